/*
 * Same rounded, themed background logic as PbRoundColorLinearLayout, built on a plain
 * RelativeLayout. XML attributes supply the plain colour, the pressed and normal selector pair,
 * the border and the corner options. A GradientDrawable is built only when some corner flag is
 * set; it then carries the radii, stroke and fill and becomes the final background. Theme changes
 * and setBackgroundColor resolve every colour id again through PbThemeManager and reinstall that
 * drawable.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRoundColorRelativeLayout extends RelativeLayout implements PbOnThemeChangedListener {

    /**
     * Colour ids from XML; null when the attribute is missing. The selector is applied only when
     * both the normal and pressed ids exist.
     */
    private String normalBgColor;
    private String pressedBgColor;
    private String bgColor;
    private String borderColor;
    /**
     * Pixel border width; 0 (the default) means no stroke even when a border colour id is given.
     */
    private int borderWidth;
    /**
     * Last resolved border colour, refreshed from borderColor on every repaint.
     */
    private int borderColorValue;
    /**
     * Rounded background, or null when no corner attribute was true; onThemeChanged and
     * setBackgroundColor only touch it when it exists.
     */
    private GradientDrawable backgroundDrawable;
    public PbRoundColorRelativeLayout(Context context)
    {
        this(context, null);
    }

    public PbRoundColorRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundColorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbRoundColorRelativeLayout);
        if (a != null) {
            bgColor = a.getString(R.styleable.PbRoundColorRelativeLayout_pbBgColor);
            normalBgColor = a.getString(R.styleable.PbRoundColorRelativeLayout_pbNormalBgColor);
            pressedBgColor = a.getString(R.styleable.PbRoundColorRelativeLayout_pbPressedBgColor);



            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            if (normalBgColor != null && pressedBgColor != null) {
                PbThemeManager.getInstance().setBgColorClickSelector(this, normalBgColor, pressedBgColor);
            }

            borderWidth = a.getDimensionPixelSize(R.styleable.PbRoundColorRelativeLayout_pbBorderWidth, 0);
            borderColor = a.getString(R.styleable.PbRoundColorRelativeLayout_pbBorderColor);

            float radius = a.getDimension(R.styleable.PbRoundColorRelativeLayout_pbRadius, 0);
            boolean leftTop = a.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusLeftTop, false);
            boolean rightTop = a.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusRightTop, false);
            boolean leftBottom = a.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusLeftBottom, false);
            boolean rightBottom = a.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusRightBottom, false);

            // The all-corner flag takes priority; the individual flags matter only when it is
            // false.
            boolean radiusAllCorner = a.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusAllCorner, false);
            if (radiusAllCorner || leftTop || leftBottom || rightTop || rightBottom) {
                backgroundDrawable = new GradientDrawable();
                if (radiusAllCorner) {
                    backgroundDrawable.setCornerRadius(radius);
                } else {
                    float r = radius;
                    if (leftTop == false) {r = 0;}
                    // Eight values as x/y pairs, clockwise from top-left; e.g. radius 10 with only
                    // rightTop set gives {0,0,10,10,0,0,0,0}.
                    float[] radiusArray = new float[]{r, r,
                            rightTop ? radius: 0, rightTop ? radius: 0,
                            rightBottom ? radius: 0, rightBottom ? radius: 0,
                            leftBottom ? radius: 0, leftBottom ? radius: 0};
                    backgroundDrawable.setCornerRadii(radiusArray);
                }

                // The stroke colour is resolved once here and again on each theme change, so it
                // tracks the active theme.
                if (borderWidth > 0 && borderColor != null) {
                    borderColorValue = PbThemeManager.getInstance().getColorById(borderColor);
                    backgroundDrawable.setStroke(borderWidth, borderColorValue);
                }

                if (bgColor != null) {
                    int bgColorValue = PbThemeManager.getInstance().getColorById(bgColor);
                    backgroundDrawable.setColor(bgColorValue);
                }

                // Set last, so it overrides the plain colour or selector applied earlier in this
                // method.
                setBackground(backgroundDrawable);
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

        // Without the drawable, only the plain colour is refreshed; the pressed selector is not
        // reapplied in that case.
        if (backgroundDrawable != null) {
            if (borderWidth > 0 && borderColor != null) {
                borderColorValue = PbThemeManager.getInstance().getColorById(borderColor);
                backgroundDrawable.setStroke(borderWidth, borderColorValue);
            }

            if (bgColor != null) {
                int bgColorValue = PbThemeManager.getInstance().getColorById(bgColor);
                backgroundDrawable.setColor(bgColorValue);
            }

            if (normalBgColor != null && pressedBgColor != null) {
                PbThemeManager.getInstance().setBgColorClickSelector(this, normalBgColor, pressedBgColor);
            }

            // Reinstalled after the selector call, so the rounded drawable ends up as the
            // background.
            setBackground(backgroundDrawable);
        }
    }

    /**
     * Overload taking a theme colour id. The new id is not kept in bgColor, so a later theme
     * change restores the XML colour; the stroke is refreshed as well.
     */
    public void setBackgroundColor(String colorId)
    {
        if(colorId != null)
        {
            PbThemeManager.getInstance().setBackgroundColor(this, colorId);
        }

        if (backgroundDrawable != null) {
            if (borderWidth > 0 && borderColor != null) {
                borderColorValue = PbThemeManager.getInstance().getColorById(borderColor);
                backgroundDrawable.setStroke(borderWidth, borderColorValue);
            }

            if (colorId != null) {
                int bgColorValue = PbThemeManager.getInstance().getColorById(colorId);
                backgroundDrawable.setColor(bgColorValue);
            }
            setBackground(backgroundDrawable);
        }
    }
}
