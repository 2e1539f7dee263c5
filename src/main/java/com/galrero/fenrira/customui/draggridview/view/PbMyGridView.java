/*
 * Lets a grid sit inside a scrolling parent at its full content height: onMeasure swaps the
 * parent's height limit for a very large AT_MOST bound.
 */
package com.galrero.fenrira.customui.draggridview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PbMyGridView extends GridView {
    public PbMyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Shifting right by two keeps the size inside the bits MeasureSpec leaves for a size,
        // because its top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
