/*
 * Keeps a three-part table (left, middle and right list views with their horizontal scroll views)
 * scrolling together sideways. onTouchEvent records each touch, turns each move into per-event
 * deltas and passes them to scrollYOrXIfNeeded, which picks the part under the finger and shifts
 * all horizontal views at once. On release the tracked velocity goes to onFling, which starts the
 * OverScroller. computeScroll must then run on each redraw to apply the scroller's position to the
 * views. scrollPart, lastX/lastY, scrollStarted and flinging are shared between these steps, and
 * scrollListener gets start and stop notices.
 */
package com.galrero.fenrira.hq.views.tlist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;

import com.galrero.fenrira.customui.PbScrollView;
import com.galrero.fenrira.customui.PbTXBJTListView;

public class PbTListScrollHelper {
    /**
     * The width of this list's first visible row sets the horizontal scroll limit in
     * getMaxScrollOffset.
     */
    public ListView leftListView;
    public ListView rightListView;

    /**
     * Touch-down position; a horizontal scroll only starts once X has moved more than touchSlop
     * away from downX.
     */
    public float downX;
    public float downY;

    /**
     * Position of the previous event, updated after each move, so deltas are per event and not per
     * gesture.
     */
    public float lastX;
    public float lastY;

    /**
     * Per-event movement truncated to int, so a move of less than one pixel counts as 0.
     */
    public int deltaY;
    public int deltaX;
    public int touchSlop;

    public ViewGroup parentView;
    public OverScroller scroller;
    /**
     * Makes onHorizontalStartScroll fire once per gesture; it is reset on ACTION_DOWN.
     */
    public boolean scrollStarted = false;
    /**
     * Set to HORIZONTAL by onFling; computeScroll only moves views for that type.
     */
    public FLING_TYPE flingType;
    /**
     * noTouchScrollView and leftScrollView always move together, and rightScrollView and
     * rightHeaderScrollView move the opposite way.
     */
    public PbRTLNoTouchHorizontalScrollView noTouchScrollView;
    public HorizontalScrollView rightScrollView;
    public HorizontalScrollView leftScrollView;
    public HorizontalScrollView rightHeaderScrollView;

    public ListView middleListView;
    public int scrollPart;                 // 当前手指所在屏幕部分，to fit touch event
    public static final int TOUCH_LEFT_PART = 1;
    public static final int TOUCH_RIGHT_PART = 2;
    public static final int TOUCH_MIDDLE_PART = 3;

    public PbTListScrollHelper(Context context, PbTListLinearLayout parentView,
                               ListView leftListView, ListView middleListView, PbTXBJTListView rightListView,
                               PbRTLNoTouchHorizontalScrollView noTouchScrollView,
                               HorizontalScrollView rightScrollView, HorizontalScrollView leftScrollView,
                               HorizontalScrollView rightHeaderScrollView) {
        scroller = new OverScroller(context);
        this.leftListView = leftListView;
        this.middleListView = middleListView;
        this.rightListView = rightListView;
        this.parentView = parentView;

        this.noTouchScrollView = noTouchScrollView;
        this.rightScrollView = rightScrollView;
        this.leftScrollView = leftScrollView;
        this.rightHeaderScrollView = rightHeaderScrollView;

        // Vertical start and stop come only from a PbScrollView that is the direct parent;
        // scrollListener is read when the callback fires, so it may be set after construction.
        ViewParent scrollView = parentView.getParent(); // translate by OuterScrollView ,for scroll to stop if fling
        if (scrollView instanceof PbScrollView) {
            ((PbScrollView) scrollView).setOnScrollStateChangedListener(new PbScrollView.PbOnScrollStateChanged() {
                @Override
                public void onScrollStart() {
                    if (scrollListener != null) {
                        scrollListener.onVerticalStartScroll(leftListView, rightListView, middleListView);
                    }
                }

                @Override
                public void onScrollStop() {
                    if (scrollListener != null) {
                        scrollListener.onVerticalScrollStop(leftListView, rightListView, middleListView);
                    }
                }
            });
        }
        // Distance in pixels a finger may move before a drag counts as horizontal scrolling.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True while computeScroll applies horizontal fling frames, so the stop notice is sent once
     * when the scroller finishes.
     */
    public boolean flinging = false;

    /***
     * 左右松开手指，惯性滚动。
     * @param distanceY
     * @param distanceX
     */
    public final void onFling(float distanceY, float distanceX, int x1, int y1) {
        // With no content in either scroll view there is nothing to fling.
        if (noTouchScrollView.getChildCount() == 0
                || rightScrollView.getChildCount() == 0)
            return;

        // Only X is animated, so the scroller's Y stays at 0.
        int start_y = 0;

        int max_x = 0;

        // 判断是横向fling 还是纵向 还是中间不能fling
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            // The fling is horizontal only when X velocity dominates; for example vx -1200 and vy
            // 300 gives a velocity of 1200, negated because scrollX grows against the finger's
            // direction, clamped to 0..max_x.
            flingType = FLING_TYPE.HORIZONTAL;

            if (scrollPart == TOUCH_LEFT_PART) {
                max_x = getMaxScrollOffset();
                // A left-part fling starts from the left side's current offset, while other parts
                // start from the right side's offset.
                scroller.fling(noTouchScrollView.getScrollX(), start_y, (int) -distanceX, 0, 0, max_x, 0, 0);
            } else {
                max_x = getMaxScrollOffset();
                scroller.fling(rightScrollView.getScrollX(), start_y, (int) -distanceX, 0, 0, max_x, 0, 0);
            }

            //invalidate scrollView to make it start to compute scroll offset
            parentView.postInvalidateOnAnimation();
        } else if (scrollPart != 0) {//中间部分不可fling
            // A release where vertical speed dominates after a classified move ends the horizontal
            // scroll right away.
            if (scrollListener != null)
                scrollListener.onHorizontalScrollStop(noTouchScrollView, rightScrollView);
            return;
        } else if (Math.abs(distanceX) < Math.abs(distanceY)) {//无效fling，过小.过大认为有效fling
            return;
        } else if (Math.abs(distanceX) == 0) {
            return;
        }
    }

    /**
     * 获取滑动时的极限偏移X
     *
     * @return
     */
    public final int getMaxScrollOffset() {
        // The limit is the first row's width minus the visible width, clamped to 0, for example
        // 900 - 600 = 300; it is 0 while the list has no rows.
        View subView = leftListView.getChildAt(0);
        int maxScrollOffset = 0;

        if (leftListView.getChildCount() > 0) {
            maxScrollOffset = Math.max(0, subView.getWidth() - noTouchScrollView.getWidth());
        }

        return maxScrollOffset;
    }

    /**
     * Moves the left-side views by the delta and the right-side views by the negated delta, so
     * both sides slide in mirrored directions.
     */
    public final void scrollHorizontally(int newScrollX) {
        noTouchScrollView.scrollBy(newScrollX, 0);
        leftScrollView.scrollBy(newScrollX, 0);
        rightScrollView.scrollBy(-newScrollX, 0);
        rightHeaderScrollView.scrollBy(-newScrollX, 0);
    }

    /**
     * 由ListView组成的LinearLayout中划屏惯性滑动
     */
    public void computeScroll() {

        // computeScrollOffset advances the animation and returns false once it has finished or
        // been force-finished.
        if (scroller.computeScrollOffset()) {
            int currentX = scroller.getCurrX();
            int currentY = scroller.getCurrY();

            if (flingType == FLING_TYPE.HORIZONTAL) {//不滑动， 跟随滑动
                flinging = true;
                if (scrollPart == TOUCH_RIGHT_PART) {
                    // Right-part fling: the right views take currentX and the left views take the
                    // mirrored offset, for example max 300 and currentX 100 give left 200 and
                    // right 100.
                    noTouchScrollView.scrollTo(getMaxScrollOffset() - currentX, 0);
                    leftScrollView.scrollTo(getMaxScrollOffset() - currentX, 0);
                    rightScrollView.scrollTo(currentX, 0);
                    rightHeaderScrollView.scrollTo(currentX, 0);
                } else if (scrollPart == TOUCH_LEFT_PART) {

                    // Left-part fling applies the same mirroring with the sides swapped.
                    noTouchScrollView.scrollTo(currentX, 0);
                    leftScrollView.scrollTo(currentX, 0);
                    rightScrollView.scrollTo(getMaxScrollOffset() - currentX, 0);
                    rightHeaderScrollView.scrollTo(getMaxScrollOffset() - currentX, 0);
                }
                // Asks for another frame so this method runs again until the scroller ends.
                parentView.postInvalidateOnAnimation();
            } else if (flingType == FLING_TYPE.VERTICAL) {
            }
        } else {//滑动停止
            //此时，右侧滑动停止，左侧在外层scrollview滑动产生的回调里处理滑动停止事件了v

            if (flinging == true && scroller.isFinished() == true) {
                // Cleared before notifying, so later frames with a finished scroller send no more
                // stop notices.
                flinging = false;
                if (scrollListener != null)
                    scrollListener.onHorizontalScrollStop(noTouchScrollView, rightScrollView);
            }
        }

    }

    /***
     * 判断 手指在左中右那个部分上
     * @param ev
     */
    private void scrollYOrXIfNeeded(ViewGroup parentView, MotionEvent ev) {
        // The edges of rightListView's LinearLayout parent split the touch area into left and
        // right regions.
        LinearLayout scrollHeader = (LinearLayout) rightListView.getParent();

        float currentX = ev.getX();
        float currentY = ev.getY();

        // A move that is mostly vertical marks the middle part and scrolls nothing sideways.
        if (Math.abs(deltaX) < Math.abs(deltaY)) { //惯性纵向滑动部分
            scrollPart = TOUCH_MIDDLE_PART;
        } else if (Math.abs(currentX - downX) > touchSlop) { //横向滑动

            // A touch left of the header's left edge shifts the left views by -deltaX; a touch
            // right of its right edge uses +deltaX, and a touch between the edges shifts nothing.
            if (scrollHeader.getLeft() > currentX) {      //左区域
                scrollPart = TOUCH_LEFT_PART;
                scrollHorizontally(-deltaX);
            } else if (scrollHeader.getRight() < currentX) {//右区域
                scrollPart = TOUCH_RIGHT_PART;
                scrollHorizontally(deltaX);
            }

            //分发滚动事件
            if (!scrollStarted && scrollListener != null) {
                scrollStarted = true;
                scrollListener.onHorizontalStartScroll(noTouchScrollView, rightScrollView);
            }
        }

        // Updated on every move, including vertical ones, so the next delta is measured from this
        // event.
        lastX = currentX;
        lastY = currentY;
    }

    /**
     * Each event goes to the velocity tracker before the switch, so the velocity read on ACTION_UP
     * includes the release event itself. ACTION_DOWN resets the part and the start flag,
     * ACTION_MOVE scrolls, and ACTION_UP flings.
     */
    public void onTouchEvent(ViewGroup parentView, MotionEvent ev) {
        this.parentView = parentView;

        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                scrollPart = 0;
                scrollStarted = false;
                // A new touch stops any running fling; the stop notice follows on the next
                // computeScroll call.
                stopFling();
                lastX = ev.getX();
                lastY = ev.getY();

                downX = ev.getX();
                downY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                stopFling();
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Deltas are taken against lastX/lastY, which scrollYOrXIfNeeded then updates.
                deltaY = (int) (moveY - lastY);
                deltaX = (int) (moveX - lastX);
                scrollYOrXIfNeeded(parentView, ev);
            }
            break;
            case MotionEvent.ACTION_UP: {// fling
                // A unit of 1000 gives velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);

                // onFling takes Y velocity first and X velocity second.
                onFling(velocityTracker.getYVelocity(), velocityTracker.getXVelocity(), (int) ev.getX(), (int) ev.getY());
            }
            break;
            default:
                break;
        }
    }

    /**
     * After forceFinished, computeScroll takes its finished branch and reports the stop if a fling
     * was being applied.
     */
    public final void stopFling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    /**
     * Obtained once and used for all gestures.
     */
    public VelocityTracker velocityTracker = VelocityTracker.obtain();

    /**
     * Only HORIZONTAL is assigned in this class.
     */
    public enum FLING_TYPE {
        HORIZONTAL,
        VERTICAL,
    }

    /**
     * Null until setOnPartRefreshListener is called, and every use checks for null.
     */
    public PbTListScrollListener scrollListener;

    public void setOnPartRefreshListener(PbTListScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
