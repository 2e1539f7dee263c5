/*
 * Lets a ScrollView take over touches only for mostly vertical drags, so horizontal swipes stay
 * with its child views. On every intercept check the event goes to a GestureDetector, whose
 * listener reports whether the latest scroll step moved more along y than along x. Interception
 * needs both that answer and ScrollView's own decision.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 此为用于屏蔽横向移动的ScrollView
 */
public class PbScrollViewForNoHoriz extends ScrollView {
    private GestureDetector gestureDetector;

    public PbScrollViewForNoHoriz(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public PbScrollViewForNoHoriz(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public PbScrollViewForNoHoriz(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector is fed first and on every event, so it sees the whole gesture even when the
        // result is discarded. Down events never reach onScroll, so they give false.
        boolean yScroll = gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && yScroll;
    }

    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx,
                float dy) {
            // A tie counts as horizontal. For example, dx = 5 and dy = -5 compare 5 > 5, which is
            // false, so the ScrollView does not intercept.
            return Math.abs(dy) > Math.abs(dx);
        }
    }
}
