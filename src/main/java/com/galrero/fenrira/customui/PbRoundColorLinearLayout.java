/*
 * PbLinearlayout with a themed background that can have rounded corners and a border, configured
 * through the attributes of the PbRoundColorRelativeLayout styleable, which it shares with that
 * class. At construction it applies the plain theme colour and the pressed-state selector. When
 * any corner flag is set, it then builds a GradientDrawable with the corner radii, the stroke and
 * the fill, and installs it last. onThemeChanged and setBackgroundColor resolve the colour ids
 * again through PbThemeManager so the drawable follows the current theme.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRoundColorLinearLayout extends PbLinearlayout implements PbOnThemeChangedListener {

    /**
     * Theme colour ids; null when the attribute is absent. The normal and pressed ids are used
     * only as a pair.
     */
    private String normalBgColor;
    private String pressedBgColor;
    private String bgColor;
    private String borderColor;
    /**
     * Border width in pixels; a stroke is drawn only when it is above 0 and borderColor is set.
     */
    private int borderWidth;
    private int borderColorValue;
    /**
     * Null unless some corner flag was set; every later repaint of the rounded background depends
     * on this.
     */
    private GradientDrawable backgroundDrawable;
    public PbRoundColorLinearLayout(Context context)
    {
        this(context, null);
    }

    public PbRoundColorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

            boolean radiusAllCorner = a.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusAllCorner, false);
            // With no corner flag set, no drawable is built, and the plain colour and selector set
            // above stay as the background.
            if (radiusAllCorner || leftTop || leftBottom || rightTop || rightBottom) {
                backgroundDrawable = new GradientDrawable();
                // radiusAllCorner wins over the individual flags.
                if (radiusAllCorner) {
                    backgroundDrawable.setCornerRadius(radius);
                } else {
                    float r = radius;
                    if (leftTop == false) {r = 0;}
                    // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left; e.g. radius 8 with leftTop and rightBottom set gives
                    // {8,8,0,0,8,8,0,0}.
                    float[] radiusArray = new float[]{r, r,
                            rightTop ? radius: 0, rightTop ? radius: 0,
                            rightBottom ? radius: 0, rightBottom ? radius: 0,
                            leftBottom ? radius: 0, leftBottom ? radius: 0};
                    backgroundDrawable.setCornerRadii(radiusArray);
                }

                if (borderWidth > 0 && borderColor != null) {
                    borderColorValue = PbThemeManager.getInstance().getColorById(borderColor);
                    backgroundDrawable.setStroke(borderWidth, borderColorValue);
                }

                if (bgColor != null) {
                    int bgColorValue = PbThemeManager.getInstance().getColorById(bgColor);
                    backgroundDrawable.setColor(bgColorValue);
                }

                // Installed last, so the rounded drawable replaces whatever background the earlier
                // theme calls set.
                setBackground(backgroundDrawable);
            }


            a.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        // Without a drawable, only the plain colour is reapplied; the selector is refreshed only
        // inside the drawable branch.
        if(bgColor != null)
        {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }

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

            // Reinstalling the drawable after the selector call leaves the rounded drawable as the
            // final background.
            setBackground(backgroundDrawable);
        }
    }

    /**
     * Takes a theme colour id, not a colour int. The id is not stored in bgColor, so the next
     * onThemeChanged repaints with the XML colour.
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
