/*
 * PbTListView gains two behaviours here. dispatchTouchEvent raises mbNegation once the finger
 * moves sideways past the touch slop. layoutChildren scrolls each row's content after every layout
 * so that, in right-to-left mode, only the last screenItemNum cells show.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * T型报价的一侧列表：与关联列表一起竖向滚动（PbTListView），每行一屏显示 screenItemNum 列；
 * leftToRight 为 false 时（左侧认购）列从右往左排，行显示最右边、靠近行权价的 screenItemNum 列。
 * 本次触摸横向滑过时 mbNegation 为 true，页面据此不把滑动结束的抬手当作点击。
 */
public class PbTXBJTListView extends PbTListView {

    private int mScreenItemNum = 0;
    private boolean mLeftToRight = true;
    public boolean mbNegation = false;
    private float mDownX;

    public PbTXBJTListView(Context context) {
        super(context);
    }

    public PbTXBJTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenItemNum(int num) {
        mScreenItemNum = num;
    }

    public void setLeftToRight(boolean leftToRight) {
        mLeftToRight = leftToRight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            // The flag is reset on every down, so it only describes the current gesture.
            mbNegation = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mbNegation = true;
        }
        // The flag is only recorded; the event still goes through the normal list dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (!(row instanceof ViewGroup)) {
                continue;
            }
            ViewGroup cells = (ViewGroup) row;
            // 从右往左时跳过左边多出的列
            int x = 0;
            // The offset is the sum of the fixed widths of the extra leading cells. For example, 7
            // cells of 80 px with screenItemNum 4 gives 240 px. Wrap and match widths count as 0,
            // and left-to-right rows scroll back to 0.
            for (int c = 0; !mLeftToRight && c < cells.getChildCount() - mScreenItemNum; c++) {
                x += cells.getChildAt(c).getLayoutParams() == null ? 0 : Math.max(0, cells.getChildAt(c).getLayoutParams().width);
            }
            row.scrollTo(x, 0);
        }
    }
}
