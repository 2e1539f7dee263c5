/*
 * Horizontal scroll view that reports scroll phases to a listener and mirrors its offset onto
 * another view. Touch down and move report TOUCH_SCROLL. On release, scrollerTask polls getScrollX
 * every scrollStopDelay milliseconds and reports FLING while the offset keeps changing. Once two
 * polls agree, it reports IDLE, then a stop call, then one left-edge, right-edge or middle call.
 * totalChildWidth is measured on release and feeds the right-edge test.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PbObserverCHScrollView extends PbCHScrollView {

    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    private ScrollType scrollType = ScrollType.IDLE;

    private ScrollViewListener scrollListener;

    /**
     * Poll interval in milliseconds; a scroll counts as stopped when two polls this far apart see
     * the same offset.
     */
    private int scrollStopDelay = 100;

    private View scrollTarget = null;

    /**
     * Value the first poll compares against. It is not reset between chains, so a release at the
     * offset where the last scroll stopped reports IDLE on the first poll.
     */
    private int lastScrollX = -9999999;

    private int totalChildWidth = 0;


    public PbObserverCHScrollView(Context context) {
        super(context);
    }

    public PbObserverCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbObserverCHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Cached: once positive, it is never recomputed. If the children have not been laid out, their
     * widths are 0, the sum stays 0 and the next release tries again.
     */
    private void computeTotalChildWidth() {
        if (totalChildWidth > 0) {
            return;
        }
        int childCount = getChildCount();
        for (int i=0;i<childCount;i++) {
            totalChildWidth +=  getChildAt(i).getWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        if(super.onInterceptTouchEvent(ev)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollTarget != null) {
            // Copies both offsets to the target view so it scrolls in step with this one.
            scrollTarget.scrollTo(l,t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // There is no break here, so ACTION_DOWN continues into the ACTION_MOVE branch and
            // returns from there.
            case MotionEvent.ACTION_DOWN: {
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(ScrollType.TOUCH_SCROLL);
                }
            }
            case MotionEvent.ACTION_MOVE: {
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(ScrollType.TOUCH_SCROLL);
                }
                return super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP: {
                // Polling starts only on release; the superclass still gets the event so that a
                // fling can begin.
                startScrollerTask();
                return super.onTouchEvent(ev);
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollStopListner(ScrollViewListener listner){
        this.scrollListener = listner;
    }

    public void setScrollView(View view) {
        scrollTarget = view;
    }

    private Runnable scrollerTask = new Runnable() {
        public void run() {
            // Example: a release at offset 300 after an earlier stop at 120. The first poll sees
            // 300 against 120, reports FLING, stores 300 and polls again; the next poll sees 300
            // again and goes idle.
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                    // The listener can be cleared from inside onScrollChanged, so it is checked
                    // again before the remaining calls.
                    if (scrollListener == null) {
                        return;
                    }
                    scrollListener.onScrollStoped();

                    Rect rect = new Rect();
                    // getDrawingRect gives the visible area in scrolled coordinates, so rect.right
                    // is scrollX plus the view width. Example: children 1000 wide, no padding, a
                    // view 400 wide and scrollX 600 give 1000, which triggers the right-edge call.
                    getDrawingRect(rect);
                    if (getScrollX() == 0) {
                        scrollListener.onScrollToLeftEdge();
                    } else if (totalChildWidth + getPaddingLeft() + getPaddingRight() == rect.right) {
                        scrollListener.onScrollToRightEdge();
                    } else {
                        scrollListener.onScrollToMiddle();
                    }
                    // Returning here ends the chain, since no further poll is posted.
                    return;
                }
            } else {
                scrollType = ScrollType.FLING;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                }
            }
            lastScrollX = getScrollX();
            postDelayed(scrollerTask, scrollStopDelay);
        }
    };

    public void startScrollerTask(){
        // A chain still polling from an earlier release is dropped, so only one chain runs.
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, scrollStopDelay);
        // The width is cached before the posted poll runs, because that poll runs only later on
        // the UI thread.
        computeTotalChildWidth();
    }

    public interface ScrollViewListener {
        void onScrollStoped();
        void onScrollChanged(ScrollType scrollType);
        void onScrollToLeftEdge();
        void onScrollToRightEdge();
        void onScrollToMiddle();
    }

    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // True when a scroll step moves more sideways than up or down; for example, distanceX
            // 10 and distanceY 3 give true.
            return Math.abs(distanceY) < Math.abs(distanceX);
        }
    }



}
