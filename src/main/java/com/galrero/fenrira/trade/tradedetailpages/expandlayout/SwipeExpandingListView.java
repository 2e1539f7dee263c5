/*
 * A ListView that turns a vertical fling at either end of its content into an expand or collapse
 * toggle on an IExpandingListLayout delegate. Every touch event goes to a GestureDetector first.
 * The scroll listener installed in the constructor keeps atTop, atBottom and listIdle current, and
 * onFling reads those flags before it acts. The delegate is looked up again from the context
 * through ExpandingUtils on every fling and every isContentExpanding call, so the public field
 * holds only the result of the last lookup.
 */
package com.galrero.fenrira.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeExpandingListView extends ListView {

    public IExpandingListLayout expandingDelegate;

    private GestureDetector gestureDetector;
    /**
     * Starts true, so a fling that comes before any scroll callback is treated as being at the
     * top.
     */
    private boolean atTop = true;
    private boolean atBottom = false;

    public boolean expanding = false;

    /**
     * Gates onFling, which ignores flings while this is false; only the scroll listener below
     * changes it.
     */
    private boolean listIdle = true;

    public SwipeExpandingListView(Context context) {
        this(context, null);
    }

    public SwipeExpandingListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeExpandingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                expandingDelegate = ExpandingUtils.getParentDelegate(getContext());
                if (expandingDelegate == null) return false;
                if (!listIdle) return false;
                // A positive velocityY is a downward fling, which toggles only at the top while
                // expanded; a negative velocityY toggles only at the bottom while collapsed.
                // Returning true makes onTouchEvent withhold the event from the list.
                if (atTop && velocityY > 0 && expandingDelegate.isContentExpanded()) {
                    expandingDelegate.switchExpanding();
                    return true;
                } else if (atBottom && velocityY < 0 && !expandingDelegate.isContentExpanded()) {
                    expandingDelegate.switchExpanding();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d("SCROLL_TEST", "onScroll: " + distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        // This listener is the only code that updates the edge and idle flags; another
        // setOnScrollListener call replaces it and the flags stop changing.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list counts as being at both ends, so a fling in either direction can
                // toggle.
                if (totalItemCount == 0) {
                    atTop = true;
                    atBottom = true;
                } else {
                    if (firstVisibleItem == 0) {
                        final View firstChild = getChildAt(0);
                        // The first item must also sit flush with the top: if it is scrolled up by
                        // 5 px, its top is -5 and atTop stays false.
                        atTop = firstChild != null && firstChild.getTop() == 0;
                    } else {
                        atTop = false;
                    }
                    // For example, 10 visible rows starting at 0 out of 10 gives 0 + 10 == 10, so
                    // atBottom is true even if the last row is partly cut off.
                    atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At either edge the list is marked idle whatever the scroll state, so edge flings
                // still work mid-scroll; elsewhere it is idle only in SCROLL_STATE_IDLE. In both
                // cases a BaseAdapter is told to redraw its rows.
                if (atTop || atBottom) {
                    listIdle = true;
                    ListAdapter listAdapter = view.getAdapter();
                    if (listAdapter != null && listAdapter instanceof BaseAdapter) {
                        BaseAdapter baseAdapter = (BaseAdapter) listAdapter;
                        baseAdapter.notifyDataSetChanged();
                    }
                    return;
                } else {
                    listIdle = (scrollState == OnScrollListener.SCROLL_STATE_IDLE);
                    if (listIdle) {
                        ListAdapter listAdapter = view.getAdapter();
                        if (listAdapter != null && listAdapter instanceof BaseAdapter) {
                            BaseAdapter baseAdapter = (BaseAdapter) listAdapter;
                            baseAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void refreshAdapter() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter != null && listAdapter instanceof BaseAdapter) {
            BaseAdapter baseAdapter = (BaseAdapter) listAdapter;
            baseAdapter.notifyDataSetChanged();
        }
    }

    public boolean isContentExpanding() {
        // Returns false when no delegate can be found from the context.
        expandingDelegate = ExpandingUtils.getParentDelegate(getContext());
        if (expandingDelegate != null) {
            return expandingDelegate.isContentExpanding();
        }
        Log.d("EXPANDING_TEST", "expanding? " + expanding);
        return false;
    }

    public boolean isListIdle() {
        return listIdle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onFling = gestureDetector.onTouchEvent(ev);
        // an event handled by the gesture detector is not passed on to the list
        if (onFling) return false;
        return super.onTouchEvent(ev);
    }
}
