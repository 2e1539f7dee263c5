/*
 * Links several horizontal rows to one shared PbOnHScrollListener: whenever a touch reaches a row,
 * that row registers itself as the touched view, and only the registered row passes its scroll
 * changes on to the listener. A row takes part only after setHScrollListener is called; without a
 * listener it behaves as a plain HorizontalScrollView.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.fenrira.home.PbOnHScrollListener;

/**
 * 联动的水平滚动view: the row the user touches reports its scroll to the PbOnHScrollListener,
 * which scrolls every other registered row (onHScrollChanged) to the same offset.
 */
public class PbCHScrollView extends HorizontalScrollView {

    private PbOnHScrollListener mHScrollListener;

    public PbCHScrollView(Context context) {
        super(context);
    }

    public PbCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbCHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHScrollListener(PbOnHScrollListener listener) {
        mHScrollListener = listener;
    }

    /**
     * Runs before any child sees the gesture, so the row is registered on ACTION_DOWN even when a
     * child consumes the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 记录当前触摸的view, 由它驱动其他的view
        if (mHScrollListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mHScrollListener.setTouchedView(this);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Registers the row again on every event it handles itself, not only on down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHScrollListener != null) {
            mHScrollListener.setTouchedView(this);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 只有被触摸的view才通知其他view滚动, 否则相互通知会循环
        if (mHScrollListener != null && mHScrollListener.getTouchView() == this) {
            mHScrollListener.onHScrollChanged(l, t, oldl, oldt);
        }
    }
}
