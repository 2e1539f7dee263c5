/*
 * SwipeRefreshLayout that also reports an upward pull at the bottom of its content as a load
 * request. dispatchTouchEvent records the raw Y on down and move, and on up calls the listener's
 * onLoad when isBottom is true and the finger rose by at least the touch slop. Every event still
 * goes to super, so the normal pull-to-refresh keeps working.
 */
package com.galrero.fenrira.trade;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PbSwipeRefresh extends SwipeRefreshLayout {

    // 滑动的距离
    private int touchSlop;
    // 按下时的y坐标
    private int touchDownY;
    // 移动时的y坐标
    private int touchMoveY;

    private OnLoadListener loadListener;

    /**
     * Delegates to the two-argument constructor, which sets touchSlop.
     */
    public PbSwipeRefresh(Context context) {
        this(context, null);
    }

    /**
     * 判断是否到了底部
     */
    private boolean isAtBottom() {
        // Without a listener there is no bottom, so no load can fire.
        if (loadListener != null) {
            return loadListener.isBottom();
        }
        return false;
    }

    /**
     * 判断滑动距离是否足够
     */
    private boolean isPullDistanceEnough() {
        // Up means a smaller Y: down at 800 and last move at 760 gives 40, which passes when
        // touchSlop is 16.
        if (touchDownY - touchMoveY >= touchSlop) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 触发加载操作
     */
    private void triggerLoad() {
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    /**
     * 判断是否满足可触发加载操作
     */
    public boolean canLoad() {
        return isAtBottom() && isPullDistanceEnough();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Move Y starts equal to down Y, so a tap with no move gives a distance of 0.
                touchDownY = (int) ev.getRawY();
                touchMoveY = touchDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoveY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 抬手,开始加载数据
                if (canLoad()) {
                    // 触发加载操作
                    triggerLoad();
                }
                // Reset after each release so one gesture's values cannot trigger a load in the
                // next.
                touchDownY = 0;
                touchMoveY = 0;
            default:
                break;
        }
        // Always forwarded, whether or not a load fired.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    public PbSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public interface OnLoadListener {
        void onLoad();

        boolean isBottom();
    }
}
