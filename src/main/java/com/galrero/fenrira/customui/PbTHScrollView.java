/*
 * Extends PbHScrollView with touch marking and a default scroll position. On each ACTION_DOWN the
 * view sets its public sleftouched flag and clears the same flag on the view passed to
 * setRelatedScrollView. setLeftToRight(false) makes resetToDefaultPos scroll to the far right
 * instead of the far left.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * One side of the option T quote: sleftouched is set while the user touches this side (and
 * cleared on its related side), so only the touched side drives the others through the scroll
 * listeners. The left (put) side reads right to left: its default position is scrolled to the far
 * right, next to the strike column.
 */
public class PbTHScrollView extends PbHScrollView {

    public boolean sleftouched = false;
    private PbTHScrollView mRelatedScrollView;
    private boolean mLeftToRight = true;

    public PbTHScrollView(Context context) {
        super(context);
    }

    public PbTHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRelatedScrollView(PbTHScrollView related) {
        mRelatedScrollView = related;
    }

    public void setLeftToRight(boolean leftToRight) {
        mLeftToRight = leftToRight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Marking happens both here and in onTouchEvent, so a down is seen even when a child takes
        // the gesture.
        markTouched(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        markTouched(ev);
        return super.onTouchEvent(ev);
    }

    private void markTouched(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a down sets the flags; moves and ups leave them, so the flag holds until the
            // next down on this view or the related one.
            sleftouched = true;
            if (mRelatedScrollView != null) {
                mRelatedScrollView.sleftouched = false;
            }
        }
    }

    /** Back to the columns next to the strike: far left, or far right for the left side. */
    public void resetToDefaultPos() {
        if (mLeftToRight) {
            scrollTo(0, 0);
        } else {
            // The range is the content width minus the view width: 900 and 360 give 540, while no
            // child or narrower content gives 0.
            int range = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
            scrollTo(range, 0);
        }
    }

    /** resetToDefaultPos once the view has been laid out. */
    public void resetToDefaultPosWithDelay() {
        // Posting defers the reset to a later main-thread message, so widths set by layout in the
        // meantime are used. Before layout they read 0 and the far-right position would be 0.
        post(this::resetToDefaultPos);
    }
}
