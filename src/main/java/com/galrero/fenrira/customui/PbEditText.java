/*
 * Themed EditText that reads colour, background and text-size keys from XML attributes and applies
 * them through PbThemeManager at construction. onThemeChanged reapplies the same keys and the size
 * rule. Null keys are skipped in both places, so a view built with the one-argument constructor
 * keeps its default look.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbEditText extends AppCompatEditText implements PbOnThemeChangedListener {
    private static final String TAG = "PbEditText";
    /**
     * Sizes are read in pixels through getDimension; 0 means the attribute was absent.
     */
    public float mPbTextSize;
    public float mPbTextElderSize;
    /**
     * These are theme keys, not colours; PbThemeManager resolves a key each time it is applied.
     */
    private String textColorKey;
    private String bgColorKey;
    private String bgResourceKey;
    private String hintColorKey;
    public PbEditText(Context context) {
        super(context);
    }

    public PbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.PbEditText);
        // The default EditText background is removed before any themed one is applied, so a view
        // without a background key ends up with no background.
        this.setBackground(null);
        if (array != null) {
            textColorKey = array.getString(R.styleable.PbEditText_pbTextColor);
            bgColorKey = array.getString(R.styleable.PbEditText_pbBgColor);
            bgResourceKey = array.getString(R.styleable.PbEditText_pbBgResource);
            hintColorKey = array.getString(R.styleable.PbEditText_pbTextHintColor);
            mPbTextSize = array.getDimension(R.styleable.PbEditText_pbTextSize,0);
            mPbTextElderSize = array.getDimension(R.styleable.PbEditText_pbTextElderSize,0);
            if (bgColorKey != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
            }
            if (textColorKey != null) {
                PbThemeManager.getInstance().setTextColor(this, textColorKey);
            }
            if (bgResourceKey != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResourceKey);
            }
            if (hintColorKey != null) {
                PbThemeManager.getInstance().setEditTextHintColor(this, hintColorKey);
            }

            applyTextSize();
            // Recycled only after every value has been read, because a TypedArray must not be used
            // after recycling.
            array.recycle();
        }
    }

    private void applyTextSize() {
        // The elder size is used only when it was set and elder style is on; otherwise the normal
        // size is used if it was set. With normal 16px and elder 20px, elder style gives 20px and
        // normal style gives 16px; with both at 0 the current size is kept.
        if (mPbTextElderSize == 0 || !PbThemeManager.getInstance().isElderStyle()){
            if (mPbTextSize != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextSize);
            }
        }else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextElderSize);
        }
    }

    @Override
    public void onThemeChanged() {
        if (bgColorKey != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
        }
        if (textColorKey != null) {
            PbThemeManager.getInstance().setTextColor(this, textColorKey);
        }
        if (bgResourceKey != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResourceKey);
        }
        if (hintColorKey != null) {
            PbThemeManager.getInstance().setEditTextHintColor(this, hintColorKey);
        }

        PbLog.d("PbThemeChange","view:" + this);
        applyTextSize();
    }

    public void setPbTextColor(String pbColor) {
        // A null or empty key is ignored, and the previous colour key stays in place for later
        // theme changes.
        if (!TextUtils.isEmpty(pbColor)) {
            textColorKey = pbColor;
            PbThemeManager.getInstance().setTextColor(this, textColorKey);
        }

    }

}
