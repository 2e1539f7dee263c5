/*
 * FrameLayout that shows every touch event to an optional PbOverScrollViewHelper before normal
 * dispatch; with no helper set it acts as a plain FrameLayout.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame around the option order page's lists: every touch passing through it goes to the
 * PbOverScrollViewHelper, which drags the panel when the list cannot scroll further.
 */
public class PbMyOverScrollFrame extends FrameLayout {

    private PbOverScrollViewHelper mHelper;

    public PbMyOverScrollFrame(Context context) {
        super(context);
    }

    public PbMyOverScrollFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverscrollHelper(PbOverScrollViewHelper helper) {
        mHelper = helper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event, even one a child later consumes or this frame intercepts,
        // and the dispatch result is returned unchanged.
        if (mHelper != null) {
            mHelper.onParentMove(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
