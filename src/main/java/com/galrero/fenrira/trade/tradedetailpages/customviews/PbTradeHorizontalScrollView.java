/*
 * Horizontal scroller that takes touches away from its children only when told that more than five
 * titles are present. With five or fewer, or before setChildTitleCounts is called (count 0),
 * onInterceptTouchEvent always returns false, so the scroller never takes over a gesture that
 * started on a child.
 */
package com.galrero.fenrira.trade.tradedetailpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class PbTradeHorizontalScrollView extends HorizontalScrollView {
    private int childTitleCounts;

    public PbTradeHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = childTitleCounts > 5;

        if (result) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    public void setChildTitleCounts(int count) {
        this.childTitleCounts = count;
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {

    }
}
