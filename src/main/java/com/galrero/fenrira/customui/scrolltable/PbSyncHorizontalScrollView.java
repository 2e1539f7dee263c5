/*
 * Copies its own horizontal offset onto one other view on every scroll change, keeping that view's
 * vertical offset.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that takes another view along: the title row and the list of a scroll
 * table are each other's setScrollView, so scrolling either keeps both at the same offset.
 */
public class PbSyncHorizontalScrollView extends HorizontalScrollView {

    private View mScrollView;

    public PbSyncHorizontalScrollView(Context context) {
        super(context);
    }

    public PbSyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(View view) {
        mScrollView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The equality check ends the echo: when the partner calls back with the same x, nothing
        // scrolls again, so the two views do not loop.
        if (mScrollView != null && mScrollView.getScrollX() != l) {
            mScrollView.scrollTo(l, mScrollView.getScrollY());
        }
    }
}
