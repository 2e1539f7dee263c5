/*
 * Decides for each gesture whether this horizontal scroll view may take touch events away from its
 * children. The first point is recorded on down. Once any move has gone farther vertically than
 * horizontally, interception is refused for the rest of the gesture. Otherwise the base class
 * decides. The lock is cleared on down, up and cancel.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ListView中放入此ScrollView，可以拦截手势，解决ScrollView比ListView大后，拖动会像ListView而不像ScrollView的问题
 */
public class PbLockHorizontalScrollView extends PbSyncHorizontalScrollView
{
    /**
     * Coordinates of the last ACTION_DOWN, relative to this view.
     */
    public int downX, downY;
    public boolean horizontalLocked;

    public PbLockHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int x = (int)ev.getX();
        int y = (int)ev.getY();

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                horizontalLocked = false;
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:

                int deltaX = x - downX;
                int deltaY = y - downY;
                // Example: down at (100,100), then a move to (110,130) gives |10| < |30|, so the
                // gesture locks. A later move to (170,135) is wider than tall, but it still
                // returns false because of the lock.
                if (Math.abs(deltaX) < Math.abs(deltaY))
                {
                    horizontalLocked = true;
                    return false;
                }
                if (horizontalLocked)
                {
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:

                horizontalLocked = false;
                break;

            case MotionEvent.ACTION_CANCEL:

                horizontalLocked = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
