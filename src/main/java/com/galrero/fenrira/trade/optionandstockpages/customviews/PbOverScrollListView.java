/*
 * ListView that reports its touch events and its touch-driven overscroll to an optional
 * PbOverScrollViewHelper. It can be pulled up to PbOverScrollViewHelper.MAX_OVER_SCROLL_Y past
 * either end.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List of the option trade pages that can be pulled past its ends: its touches and its over
 * scroll (up to MAX_OVER_SCROLL_Y) go to the PbOverScrollViewHelper, which expands or collapses
 * the panel above it.
 */
public class PbOverScrollListView extends ListView {

    private PbOverScrollViewHelper mHelper;

    public PbOverScrollListView(Context context) {
        super(context);
        // OVER_SCROLL_ALWAYS makes overScrollBy run even when all items fit on screen, so a short
        // list can still be pulled.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public PbOverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public PbOverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setPbOverScrollViewHelper(PbOverScrollViewHelper helper) {
        mHelper = helper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHelper != null) {
            // The helper gets the event before the list handles it; the list's own result is
            // returned unchanged.
            mHelper.onListViewTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Overscroll from a fling or any other non-touch source is not passed to the helper.
        if (mHelper != null && isTouchEvent) {
            // scrollY is how far the list is already pulled past its end
            mHelper.overScrollBy(scrollY, deltaY);
        }
        // The caller's maxOverScrollY is replaced here, and that replacement is what lets the list
        // move past its ends by that distance.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, PbOverScrollViewHelper.MAX_OVER_SCROLL_Y, isTouchEvent);
    }
}
