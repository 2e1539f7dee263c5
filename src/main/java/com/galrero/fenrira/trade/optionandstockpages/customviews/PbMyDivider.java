/*
 * Draws a full-width horizontal line one pixel high, filled with theme color c_4_12.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMyDivider extends View {
    public PbMyDivider(Context context) {
        this(context, null);
    }

    public PbMyDivider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbMyDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A parent's addView with its own params, or XML inflation, replaces these, so the 1 px
        // height holds only when the view is added without params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }
}
