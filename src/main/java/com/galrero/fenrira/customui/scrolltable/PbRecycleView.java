/*
 * Mirrors each touch event it gets into an optional linked RecyclerView set through setView, then
 * handles the event itself. The linked view's return values are ignored, so only this view's own
 * handling decides what is returned.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PbRecycleView extends RecyclerView
{
    public RecyclerView linkedRecyclerView;


    public PbRecycleView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * setLocation changes the passed event in place. Its x becomes the screen x, and any later
     * super call sees that same changed x. y is left as it was.
     */
    private MotionEvent adjustEventLocation(final MotionEvent ev) {
        final float xOffSet = ev.getRawX();
        ev.setLocation(xOffSet, ev.getY());
        return ev;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (null != linkedRecyclerView)
        {
            linkedRecyclerView.dispatchTouchEvent(adjustEventLocation(ev));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // This view's own interception decision is taken before the event's x is rewritten for the
        // linked view.
        boolean ret = super.onInterceptTouchEvent(ev);
        if (null != linkedRecyclerView)
        {
            linkedRecyclerView.onInterceptTouchEvent(adjustEventLocation(ev));
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        if (null != linkedRecyclerView)
        {
            linkedRecyclerView.onTouchEvent(adjustEventLocation(e));
        }
        return super.onTouchEvent(e);
    }

    public void setView(RecyclerView view)
    {
        linkedRecyclerView = view;
    }
}
