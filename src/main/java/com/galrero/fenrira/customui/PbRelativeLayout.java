/*
 * RelativeLayout whose background colour id, background resource name and two heights come from
 * XML attributes and are applied through PbThemeManager. Backgrounds are set at construction and
 * again on every theme change, which also applies the height. The elder height wins when it is
 * non-zero and the theme is in elder style; otherwise the normal height is used, and 0 means unset
 * for both. The setters store new values and apply them right away only when they match the
 * current style.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * RelativeLayout的扩展，主要解决动态设置背景色或背景图，及高度的应用
 */
public class PbRelativeLayout extends RelativeLayout implements PbOnThemeChangedListener {

    /**
     * Theme colour id and background resource name passed to PbThemeManager; null means the
     * attribute was not given.
     */
    public String bgColor;
    public String bgResource;
    /**
     * Heights in pixels; 0 means not set, and the view keeps its layout height.
     */
    public float mElderHeightPx;
    public float mHeightPx;

    public PbRelativeLayout(Context context)
    {
        this(context,null);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initParam(context,attrs);

    }

    private void initParam(Context context,AttributeSet attrs)
    {
        // The resource is applied after the colour, so when both attributes are set the resource
        // call comes last. Height is not applied here, because layout params are normally absent
        // while the constructor runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbRelativeLayout);
        if (a != null)
        {
            bgColor = a.getString(R.styleable.PbRelativeLayout_pbBgColor);
            bgResource = a.getString(R.styleable.PbRelativeLayout_pbBgResource);
            mElderHeightPx = a.getDimension(R.styleable.PbRelativeLayout_pbElderHeight, 0);
            mHeightPx = a.getDimension(R.styleable.PbRelativeLayout_pbHeight, 0);

            if(bgColor != null)
            {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            if(bgResource != null)
            {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }

            a.recycle();
        }
    }

    @Override
    public void onThemeChanged() {

        if(bgColor != null)
        {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }

        if(bgResource != null)
        {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }
        PbLog.d("PbThemeChange", "view:"+ this);
        // Heights are applied only here and in the two setters, so they take effect after a theme
        // change or an explicit set.
        applyHeight();
    }

    public void setPbBgColor(String bgColor)
    {
        // Null or empty ids are ignored, and the previous colour is kept for theme changes.
        if(!TextUtils.isEmpty(bgColor))
        {
            this.bgColor = bgColor;
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }

    }

    private void applyHeight()
    {
        // Example: mElderHeightPx 120 with elder style on gives a height of 120. With elder style
        // off, or with mElderHeightPx 0, mHeightPx is used if it is non-zero.
        if(mElderHeightPx != 0 && PbThemeManager.getInstance().isElderStyle())
        {
            ViewGroup.LayoutParams param = this.getLayoutParams();
            // Params are null until the view has a parent, and then nothing is changed.
            if(param != null)
            {
                param.height = (int)mElderHeightPx;
                this.setLayoutParams(param);
            }
        } else {
            if (mHeightPx != 0)
            {
                ViewGroup.LayoutParams param = this.getLayoutParams();
                if(param != null)
                {
                    param.height = (int) mHeightPx;
                    this.setLayoutParams(param);
                }
            }
        }
    }

    /**
     * The value is always stored; it is applied now only in elder style, and otherwise waits for
     * applyHeight on a later theme change.
     */
    public void setElderHeightPx(float heightPx)
    {
        mElderHeightPx = heightPx;
        if(mElderHeightPx != 0 && PbThemeManager.getInstance().isElderStyle())
        {
            ViewGroup.LayoutParams param = this.getLayoutParams();
            if(param != null)
            {
                param.height = (int)mElderHeightPx;
                this.setLayoutParams(param);
            }
        }
    }

    /**
     * Mirrors setElderHeightPx: it is applied now only outside elder style.
     */
    public void setHeightPx(float heightPx)
    {
        mHeightPx = heightPx;
        if(mHeightPx != 0 && !PbThemeManager.getInstance().isElderStyle())
        {
            ViewGroup.LayoutParams param = this.getLayoutParams();
            if(param != null)
            {
                param.height = (int)mHeightPx;
                this.setLayoutParams(param);
            }
        }
    }
}
