/*
 * A ListView whose rows also scroll sideways together. One horizontal offset, mOffsetX, is applied
 * to mListHead and to the child with id mItemId in every visible row. Each gesture is checked once
 * to decide whether it is horizontal: horizontal drags move the offset and snap it to a column on
 * release, while vertical ones go to ListView. A width of zero clamps the offset to 0, and a
 * screen item count of zero turns snapping off.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可横向滑动的列表：行内 itemId 指定的部分和表头 mListHead 一起横向移动，
 * 总宽 width，一屏显示 screenItemNum 列；竖向滑动仍由 ListView 处理。
 */
public class PbHVListView extends ListView {

    public View mListHead;
    private int mWidth;
    private int mItemId;
    private int mScreenItemNum = 1;
    private int mOffsetX = 0;
    private float mLastX;
    private float mDownX;
    private float mDownY;
    private boolean mHorizontal;

    public PbHVListView(Context context) {
        super(context);
    }

    public PbHVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public void setScreenItemNum(int num) {
        mScreenItemNum = num;
    }

    // 回到最左
    public void resetToDefaultPos() {
        scrollColumnsTo(0);
    }

    // 表头和可见行移到同一横向位置，限制在 [0, 总宽-屏宽]
    private void scrollColumnsTo(int x) {
        // Example: a content width of 1000 and a view width of 400 give max 600, so x 700 becomes
        // 600 and x -20 becomes 0.
        int max = Math.max(0, mWidth - getWidth());
        mOffsetX = Math.max(0, Math.min(x, max));
        if (mListHead != null) {
            mListHead.scrollTo(mOffsetX, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Only rows currently attached are reached; rows attached later pick up the offset in
            // layoutChildren.
            View item = getChildAt(i).findViewById(mItemId);
            if (item != null) {
                item.scrollTo(mOffsetX, 0);
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // 新出现或复用的行跟随当前位置
        scrollColumnsTo(mOffsetX);
    }

    // 按下记录起点，横向位移大于竖向时转为横向滑动
    private boolean checkHorizontal(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mHorizontal = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mHorizontal) {
            float dx = Math.abs(ev.getX() - mDownX);
            // A gesture becomes horizontal only after more than 10 px of sideways movement that
            // also exceeds the vertical movement. Once set, the flag stays until the next down, or
            // until an up or cancel in onTouchEvent.
            mHorizontal = dx > Math.abs(ev.getY() - mDownY) && dx > 10;
        }
        return mHorizontal;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once the gesture is horizontal takes it away from the row's children.
        return checkHorizontal(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (checkHorizontal(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving the finger left gives a positive delta and so a larger offset; mLastX is
                // updated so that each move applies only its own increment.
                scrollColumnsTo(mOffsetX + (int) (mLastX - ev.getX()));
                mLastX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // 松手时对齐到整列
                int column = mScreenItemNum > 0 && getWidth() > 0 ? getWidth() / mScreenItemNum : 0;
                if (column > 0) {
                    // Example: a view width of 400 and 4 columns give 100 px per column, so an
                    // offset of 260 rounds to 300.
                    scrollColumnsTo(Math.round((float) mOffsetX / column) * column);
                }
                mHorizontal = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
