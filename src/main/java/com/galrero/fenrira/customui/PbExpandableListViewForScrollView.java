/*
 * ExpandableListView for use inside a ScrollView: it measures its height to fit every row instead
 * of scrolling on its own.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

public class PbExpandableListViewForScrollView extends ExpandableListView {
    public ScrollView parentScrollView;

    public PbExpandableListViewForScrollView(Context context) {
        super(context);
    }

    public PbExpandableListViewForScrollView(Context context,
                                             AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PbExpandableListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setParentScrollAble(boolean flag) {
        // Passing false stops the parent from intercepting touches; parentScrollView must be set
        // before this runs.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }


    /**
     * 重写该方法，达到使ListView适应ScrollView的效果
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits, and AT_MOST lets the
        // list grow to its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
