/*
 * Radio button that takes its background, height and text size from custom XML attributes, with
 * separate height and text values for the elder style. loadAttributes reads the attributes once in
 * the constructor and applies them. onThemeChanged repeats the background calls and applySize, so
 * the sizes follow the current style. Background values are theme ids resolved by PbThemeManager.
 */
package com.galrero.fenrira.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

@SuppressLint("AppCompatCustomView")
public class PbSimpleRadioButton extends RadioButton implements PbOnThemeChangedListener{

    /**
     * Theme ids read from XML. Null means the attribute was not set, and that background call is
     * skipped.
     */
    private String bgColorId;
    private String bgResourceId;
    /**
     * Pixel sizes read from XML. 0 means unset and leaves the current height or text size as it
     * is.
     */
    public float mHeightPx;
    public float mElderHeightPx;
    public float mPbTextSize;
    public float mPbTextElderSize;

    public PbSimpleRadioButton(Context context) {
        this(context, null);
    }

    public PbSimpleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbSimpleRadioButton);
        if (a != null) {
            bgColorId = a.getString(R.styleable.PbSimpleRadioButton_pbBgColor);
            bgResourceId = a.getString(R.styleable.PbSimpleRadioButton_pbBgResource);
            mElderHeightPx = a.getDimension(R.styleable.PbSimpleRadioButton_pbElderHeight, 0f);
            mHeightPx = a.getDimension(R.styleable.PbSimpleRadioButton_pbHeight, 0f);
            mPbTextSize = a.getDimension(R.styleable.PbSimpleRadioButton_pbTextSize, 0f);
            mPbTextElderSize = a.getDimension(R.styleable.PbSimpleRadioButton_pbTextElderSize, 0f);

            if (bgColorId != null) {
                // When both attributes are set, the color call runs first and the resource call
                // second.
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
            }
            if (bgResourceId != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResourceId);
            }
            // If getLayoutParams() returns null at this point, the height part is skipped and only
            // the text size is applied.
            applySize();

            a.recycle();
        }
    }

    /**
     * 专业版、长者版需要不同的页面显示效果。
     * 这里用来计算和重设一些样式
     */
    private void applySize() {
        // The elder height is used only when it is set and the elder style is on; otherwise the
        // normal height applies if set. Example: elder 120 px and normal 90 px give 120 in elder
        // style and 90 otherwise; with elder 0, the value is 90 in both styles.
        if (mElderHeightPx != 0f && PbThemeManager.getInstance().isElderStyle()) {
            // 长者版
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = (int) mElderHeightPx;
                setLayoutParams(params);
            }
        } else if(mHeightPx != 0f){
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = (int) mHeightPx;
                setLayoutParams(params);
            }
        }

        // Text size follows the same rule and is applied in raw pixels.
        if (mPbTextElderSize != 0 && PbThemeManager.getInstance().isElderStyle()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextElderSize);
        } else if (mPbTextSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextSize);
        }
    }

    @Override
    public void onThemeChanged() {
        if (bgColorId != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
        }
        if (bgResourceId != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResourceId);
        }
        applySize();
    }

    public void setPbBgColor(String pbColorId) {
        // An empty or null id is ignored and keeps the previous one. A new id is stored, so later
        // theme changes reapply it.
        if (!TextUtils.isEmpty(pbColorId)) {
            bgColorId = pbColorId;
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
        }
    }
}
