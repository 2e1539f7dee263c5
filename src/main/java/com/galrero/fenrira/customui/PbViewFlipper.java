/*
 * A ViewFlipper that claims every touch event from its children, so its own onTouchEvent handles
 * each gesture.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * ViewFlipper，重写其拦截事件
 * 重写onInterceptTouchEvent，拦截所有触摸事件
 */
public class PbViewFlipper extends ViewFlipper
{
    public PbViewFlipper(Context context)
    {
        super(context);
    }

    public PbViewFlipper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Returning true for every event means child views never receive touches after ACTION_DOWN.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        //拦截事件，交由自身处理
        return true;
    }
}
