/*
 * Text view whose colors, compound drawables, text size and layout size come from theme keys read
 * from XML attributes. The keys are resolved through the PbThemeManager singleton and applied
 * again whenever onThemeChanged is called. The keys live in String fields: initCompoundDrawables
 * turns the four drawable keys into Drawables, optionally filtered with mDrawableFilterColor, and
 * the overridden setCompoundDrawables stores them and applies drawablePadding before handing them
 * to the base class. A zero size means unset, and elder sizes win when the theme manager reports
 * elder style. onDraw can shift the canvas so the text and its left or right drawable sit centered
 * together.
 */
package com.galrero.fenrira.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

@SuppressLint("AppCompatCustomView")
public class PbTextView extends AppCompatTextView implements PbOnThemeChangedListener {
    /**
     * Current drawable for each side; each initCompoundDrawables call rebuilds these from the
     * matching key strings, and setCompoundDrawables also replaces them.
     */
    private Drawable mDrawableTop;
    private Drawable mDrawableRight;
    private Drawable mDrawableLeft;
    private Drawable mDrawableBottom;

    /**
     * Theme resource keys for each side; a null or empty key means no drawable on that side.
     */
    private String mDrawableTopStr;
    private String mDrawableRightStr;
    private String mDrawableLeftStr;
    private String mDrawableBottomStr;

    /**
     * When non-empty, drawables are fetched through getColorFilterDrawable with this color key
     * instead of the plain lookup.
     */
    private String mDrawableFilterColor;

    private boolean mDrawableLeftCenter; //文字view，存在文字居中（文字+drawableLeft），默认false
    private boolean mDrawableRightCenter; //文字view，存在文字居中（文字+drawableRight）默认false

    /**
     * Pixel text size from pbTextSize; 0 means not set and leaves the current size alone.
     */
    public float mPbTextSize;

    /**
     * Elder-style counterparts and layout sizes in pixels, where 0 means not set. The width and
     * height values are applied to layout params only in onThemeChanged.
     */
    public float mPbTextElderSize;
    public float mElderHeightPx;
    public float mHeightPx;
    public float mElderWidthPx;
    public float mWidthPx;
    private String textColor;

    private String bgColor;

    private String textHintColor;

    /**
     * Pixel padding between text and drawables, set by the setDrawable*Resource methods; 0 leaves
     * the view's current padding as it is.
     */
    public int drawablePadding = 0;

    public PbTextView(Context context) {
        this(context, null);
    }

    public PbTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
    }

    /**
     * Rebuilds all four drawable fields from their keys. Bounds are set to the intrinsic size
     * because setCompoundDrawables draws each drawable within its existing bounds, and with empty
     * bounds nothing would show. A missing key sets that side to null, and a lookup that returns
     * null also leaves it null.
     */
    private void initCompoundDrawables() {
        if (TextUtils.isEmpty(mDrawableFilterColor)) {
            //上
            if (!TextUtils.isEmpty(mDrawableTopStr)) {
                mDrawableTop = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableTopStr);
                if (mDrawableTop != null) {
                    mDrawableTop.setBounds(0, 0, mDrawableTop.getIntrinsicWidth(), mDrawableTop.getIntrinsicHeight());
                }
            } else {
                mDrawableTop = null;
            }
            //下
            if (!TextUtils.isEmpty(mDrawableBottomStr)) {
                mDrawableBottom = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableBottomStr);
                if (mDrawableBottom != null) {
                    mDrawableBottom.setBounds(0, 0, mDrawableBottom.getIntrinsicWidth(), mDrawableBottom.getIntrinsicHeight());
                }
            } else {
                mDrawableBottom = null;
            }
            //左
            if (!TextUtils.isEmpty(mDrawableLeftStr)) {
                mDrawableLeft = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableLeftStr);
                if (mDrawableLeft != null) {
                    mDrawableLeft.setBounds(0, 0, mDrawableLeft.getIntrinsicWidth(), mDrawableLeft.getIntrinsicHeight());
                }
            } else {
                mDrawableLeft = null;
            }
            //右
            if (!TextUtils.isEmpty(mDrawableRightStr)) {
                mDrawableRight = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableRightStr);
                if (mDrawableRight != null) {
                    mDrawableRight.setBounds(0, 0, mDrawableRight.getIntrinsicWidth(), mDrawableRight.getIntrinsicHeight());
                }
            } else {
                mDrawableRight = null;
            }
        } else {
            //上
            if (!TextUtils.isEmpty(mDrawableTopStr)) {
                // Same per-side steps as the branch above, but each drawable comes back filtered
                // with mDrawableFilterColor.
                mDrawableTop = PbThemeManager.getInstance().getColorFilterDrawable(mDrawableTopStr, mDrawableFilterColor);
                if (mDrawableTop != null) {
                    mDrawableTop.setBounds(0, 0, mDrawableTop.getIntrinsicWidth(), mDrawableTop.getIntrinsicHeight());
                }
            } else {
                mDrawableTop = null;
            }
            //下
            if (!TextUtils.isEmpty(mDrawableBottomStr)) {
                mDrawableBottom = PbThemeManager.getInstance().getColorFilterDrawable(mDrawableBottomStr, mDrawableFilterColor);
                if (mDrawableBottom != null) {
                    mDrawableBottom.setBounds(0, 0, mDrawableBottom.getIntrinsicWidth(), mDrawableBottom.getIntrinsicHeight());
                }
            } else {
                mDrawableBottom = null;
            }
            //左
            if (!TextUtils.isEmpty(mDrawableLeftStr)) {
                mDrawableLeft = PbThemeManager.getInstance().getColorFilterDrawable(mDrawableLeftStr, mDrawableFilterColor);
                if (mDrawableLeft != null) {
                    mDrawableLeft.setBounds(0, 0, mDrawableLeft.getIntrinsicWidth(), mDrawableLeft.getIntrinsicHeight());
                }
            } else {
                mDrawableLeft = null;
            }
            //右
            if (!TextUtils.isEmpty(mDrawableRightStr)) {
                mDrawableRight = PbThemeManager.getInstance().getColorFilterDrawable(mDrawableRightStr, mDrawableFilterColor);
                if (mDrawableRight != null) {
                    mDrawableRight.setBounds(0, 0, mDrawableRight.getIntrinsicWidth(), mDrawableRight.getIntrinsicHeight());
                }
            } else {
                mDrawableRight = null;
            }
        }
    }

    public String getTextThemeColor() {
        return textColor;
    }

    /**
     * Reads every pb* attribute, applies colors and text size at once, builds the drawables, and
     * only then recycles the TypedArray, which must come after the last read.
     */
    private void initParam(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbTextView);
        if (array != null) {
            textColor = array.getString(R.styleable.PbTextView_pbTextColor);

            bgColor = array.getString(R.styleable.PbTextView_pbBgColor);

            mDrawableTopStr = array.getString(R.styleable.PbTextView_pbDrawableTop);
            mDrawableBottomStr = array.getString(R.styleable.PbTextView_pbDrawableBottom);
            mDrawableLeftStr = array.getString(R.styleable.PbTextView_pbDrawableLeft);
            mDrawableRightStr = array.getString(R.styleable.PbTextView_pbDrawableRight);
            mDrawableFilterColor = array.getString(R.styleable.PbTextView_pbDrawableFilterColor);

            textHintColor = array.getString(R.styleable.PbTextView_pbTextHintColor);

            // Example: pbTextElderSize 20px and pbTextSize 16px give 20px in elder style and 16px
            // otherwise; with only pbTextSize set, elder style also gets 16px.
            mPbTextSize = array.getDimension(R.styleable.PbTextView_pbTextSize, 0L);
            mPbTextElderSize = array.getDimension(R.styleable.PbTextView_pbTextElderSize, 0);
            if ((mPbTextElderSize != 0) && PbThemeManager.getInstance().isElderStyle()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextElderSize);
            } else if (mPbTextSize != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextSize);
            }
            mElderHeightPx = array.getDimension(R.styleable.PbTextView_pbElderHeight, 0);
            mHeightPx = array.getDimension(R.styleable.PbTextView_pbHeight, 0);
            mElderWidthPx = array.getDimension(R.styleable.PbTextView_pbElderWidth, 0);
            mWidthPx = array.getDimension(R.styleable.PbTextView_pbWidth, 0);
            mDrawableLeftCenter = array.getBoolean(R.styleable.PbTextView_pbDrawableLeftCenter,false);
            mDrawableRightCenter = array.getBoolean(R.styleable.PbTextView_pbDrawableRightCenter,false);

            // Only an attribute that is present triggers a theme call; the stored key is what
            // onThemeChanged applies again later.
            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (textColor != null) {
                PbThemeManager.getInstance().setTextColor(this, textColor);
            }
            if (textHintColor != null) {
                PbThemeManager.getInstance().setEditTextHintColor(this, textHintColor);
            }
            initCompoundDrawables();
            // Skipped when no side has a themed drawable, so drawables set through the standard
            // attributes stay in place.
            if (mDrawableLeft != null || mDrawableTop != null || mDrawableRight != null || mDrawableBottom != null) {
                setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
            }

            array.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Centers the text and left drawable together. The body width is the trimmed text width
        // plus the drawable width plus the padding, and the canvas moves right by half the free
        // space. Example: view width 300, text 100, drawable 40 and padding 10 give a body of 150
        // and an offset of 75.
        if (mDrawableLeftCenter) {
            Drawable leftDrawable = this.getCompoundDrawables()[0];
            if (leftDrawable != null) {
                int textwidth = (int) getPaint().measureText(this.getText().toString().trim());
                int drawablewidth = leftDrawable.getIntrinsicWidth();
                int drawablepadding = this.getCompoundDrawablePadding();
                int bodywidth = textwidth + drawablewidth + drawablepadding;
                canvas.save();
                //offset来控制居中
                int offset = (getWidth() - bodywidth) / 2;
                canvas.translate(offset, 0);
            }
        }

        // Mirror case for a right drawable, with the same kind of offset applied leftwards. If
        // both flags are set and both drawables exist, the two translations add up.
        if (mDrawableRightCenter) {
            Drawable rightDrawable = this.getCompoundDrawables()[2];
            if (rightDrawable != null) {
                int textwidth = (int) getPaint().measureText(this.getText().toString().trim());
                int drawablewidth = rightDrawable.getIntrinsicWidth();
                int drawablepadding = this.getCompoundDrawablePadding();
                int bodywidth = textwidth + drawablewidth + drawablepadding;
                canvas.save();
                //offset来控制居中
                int offset = (getWidth() - bodywidth) / 2;
                canvas.translate(-offset, 0);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Applies every stored key again in the same order as initParam, then applies the layout
     * sizes.
     */
    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }

        if (textColor != null) {
            PbThemeManager.getInstance().setTextColor(this, textColor);
        }

        if (textHintColor != null) {
            PbThemeManager.getInstance().setEditTextHintColor(this, textHintColor);
        }

        initCompoundDrawables();
        if (mDrawableLeft != null || mDrawableTop != null || mDrawableRight != null || mDrawableBottom != null) {
            setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
        }

        PbLog.d("PbThemeChange", "view:" + this);
        if ((mPbTextElderSize != 0) && PbThemeManager.getInstance().isElderStyle()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextElderSize);
        } else if (mPbTextSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextSize);
        }

        // With no layout params set yet, the size step is skipped. Otherwise only non-zero sizes
        // for the active style replace the current ones; for example, elder style with
        // mElderHeightPx 120.6 sets height 120 and leaves width alone when mElderWidthPx is 0.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params != null) {
            if (PbThemeManager.getInstance().isElderStyle()) {
                if (mElderHeightPx != 0) {
                    params.height = (int) mElderHeightPx;
                }
                if (mElderWidthPx != 0) {
                    params.width = (int) mElderWidthPx;
                }
            } else {
                if (mHeightPx != 0) {
                    params.height = (int) mHeightPx;
                }
                if (mWidthPx != 0) {
                    params.width = (int) mWidthPx;
                }
            }
            // setLayoutParams is what makes the changed size take effect in the next layout pass.
            this.setLayoutParams(params);
        }
    }

    /**
     * Empty keys are ignored; a stored key is applied again on each theme change.
     */
    public void setBgColor(String pbColorId) {
        if (TextUtils.isEmpty(pbColorId))
            return;
        bgColor = pbColorId;
        PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
    }

    /**
     * Overrides the platform method so that drawables passed in directly are kept in the fields;
     * the next initCompoundDrawables call replaces each field from its key string again.
     */
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        mDrawableTop = top;
        mDrawableLeft = left;
        mDrawableRight = right;
        mDrawableBottom = bottom;
        if (drawablePadding != 0) {
            setCompoundDrawablePadding(drawablePadding);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Only stores the key. It takes effect at the next initCompoundDrawables, which the
     * setDrawable*Resource methods and onThemeChanged run.
     */
    public void setDrawableFilterColor(String filterColor) {
        mDrawableFilterColor = filterColor;
    }

    /**
     * pad is in dp; it is converted to pixels and shared by every side. setCompoundDrawables runs
     * even when all sides are null, so this call can also clear the drawables.
     */
    public void setDrawableLeftResource(String res, float pad) {
        mDrawableLeftStr = res;
        drawablePadding = PbViewTools.dip2px(pad);
        initCompoundDrawables();
        setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
    }

    public void setDrawableRightResource(String res, float pad) {
        mDrawableRightStr = res;
        drawablePadding = PbViewTools.dip2px(pad);
        initCompoundDrawables();
        setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
    }

    public void setDrawableTopResource(String res, float pad) {
        mDrawableTopStr = res;
        drawablePadding = PbViewTools.dip2px(pad);
        initCompoundDrawables();
        setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
    }


    /**
     * This setter and the other size setters below only store values; nothing changes on screen
     * until onThemeChanged runs.
     */
    public void setPbElderHeightPx(float pbElderHeightPx) {
        this.mElderHeightPx = pbElderHeightPx;
    }

    public void setPbElderWidthPx(float pbElderWidthPx) {
        this.mElderWidthPx = pbElderWidthPx;
    }

    public void setPbHeightPx(float pbHeightPx) {
        this.mHeightPx = pbHeightPx;
    }

    /**
     * Empty keys are ignored, so this method cannot clear the text color.
     */
    public void setPbTextColor(String pbTextColorId) {
        if (TextUtils.isEmpty(pbTextColorId))
            return;
        textColor = pbTextColorId;
        PbThemeManager.getInstance().setTextColor(this, textColor);
    }

    public void setPbTextElderSize(float mPbTextElderSize) {
        this.mPbTextElderSize = mPbTextElderSize;
    }

    public void setPbTextSize(float mPbTextSize) {
        this.mPbTextSize = mPbTextSize;
    }

    public void setPbWidthPx(float pbWidthPx) {
        this.mWidthPx = pbWidthPx;
    }
}
