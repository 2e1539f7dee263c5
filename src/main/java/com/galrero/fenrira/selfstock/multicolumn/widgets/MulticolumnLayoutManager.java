/*
 * Staggered grid layout manager that stores an int totalHeight: the one-argument constructor fixes
 * two vertical columns and stores its argument there, and setTotalHeight replaces the value and
 * then requests a new layout pass.
 */
package com.galrero.fenrira.selfstock.multicolumn.widgets;

import android.graphics.Rect;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class MulticolumnLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Stays -1 when the two-argument constructor is used, until setTotalHeight is called.
     */
    public int totalHeight = -1;

    public MulticolumnLayoutManager(int sizeWidth) {
        super(2, StaggeredGridLayoutManager.VERTICAL);
        totalHeight = sizeWidth;
    }

    public MulticolumnLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
        requestLayout();

    }
}
