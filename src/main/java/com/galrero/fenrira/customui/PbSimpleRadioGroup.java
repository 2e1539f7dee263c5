/*
 * Radio group with the same theme handling as PbSimpleRadioButton, but without text size.
 * Background theme ids and normal and elder heights come from XML, are applied once in the
 * constructor, and are applied again on every theme change.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Radio group with theme change support.
 */
public class PbSimpleRadioGroup extends RadioGroup implements PbOnThemeChangedListener {

    /**
     * Null when not set in XML, in which case the matching theme call is skipped.
     */
    private String bgColorId;
    private String bgResourceId;
    public float mHeightPx;
    public float mElderHeightPx;

    public PbSimpleRadioGroup(Context context) {
        this(context, null);
    }

    public PbSimpleRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // The attributes are read from the PbLinearlayout styleable, so the XML names are the ones
        // declared there: pbBgColor, pbBgResource, pbHeight and pbElderHeight.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbLinearlayout);
        if (a != null) {
            bgColorId = a.getString(R.styleable.PbLinearlayout_pbBgColor);
            bgResourceId = a.getString(R.styleable.PbLinearlayout_pbBgResource);
            mElderHeightPx = a.getDimension(R.styleable.PbLinearlayout_pbElderHeight, 0f);
            mHeightPx = a.getDimension(R.styleable.PbLinearlayout_pbHeight, 0f);

            if (bgColorId != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
            }
            if (bgResourceId != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResourceId);
            }
            // If layout params are null at this point, the height stays unchanged until
            // onThemeChanged runs.
            applySize();

            a.recycle();
        }
    }

    /**
     * 专业版、长者版需要不同的页面显示效果。
     * 这里用来计算和重设一些样式
     */
    private void applySize() {
        // Example: elder 0 and normal 100 px give the group 100 in both styles. An elder value of
        // 140 gives 140, but only while the elder style is on.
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
        // An empty or null id is ignored; a new one is kept for later theme changes.
        if (!TextUtils.isEmpty(pbColorId)) {
            bgColorId = pbColorId;
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
        }
    }
}
