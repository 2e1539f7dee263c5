/*
 * A TextView with a rounded GradientDrawable background whose corner radius is 4 dp. The drawable
 * is installed at construction only when no background came from XML or a style, while
 * setBackgroungColor always installs it with the given fill colour.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角背景的TextView (buttons and keyboard keys); setBackgroungColor fills the round background.
 */
public class PbRoundTextView extends TextView {

    private final GradientDrawable mRoundBg = new GradientDrawable();

    public PbRoundTextView(Context context) {
        this(context, null);
    }

    public PbRoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRoundBg.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        // A background set through attributes is kept.
        if (getBackground() == null) {
            setBackground(mRoundBg);
        }
    }

    public void setBackgroungColor(int color) {
        mRoundBg.setColor(color);
        // Replaces any other background, including one set in XML.
        setBackground(mRoundBg);
    }
}
