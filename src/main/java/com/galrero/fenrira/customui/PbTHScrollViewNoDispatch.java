/*
 * Both touch hooks return false, so this PbTHScrollView never takes a gesture from its children
 * and never consumes one itself. Its scroll position changes only when other code sets it.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Title row of the option T quote: moved only by its list (through the scroll listeners), never
 * by touch.
 */
public class PbTHScrollViewNoDispatch extends PbTHScrollView {

    public PbTHScrollViewNoDispatch(Context context) {
        super(context);
    }

    public PbTHScrollViewNoDispatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on the down event also means Android sends no later events of that
        // gesture here.
        return false;
    }
}
