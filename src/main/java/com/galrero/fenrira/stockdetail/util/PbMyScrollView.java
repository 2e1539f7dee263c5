/*
 * Extends ScrollView to report scroll offsets and drag state to a list of listeners. The first
 * move of a touch reports state 1. Lifting the finger, and every scroll change made while not
 * dragging, reposts a delayed check. That check reports state 0 once no scroll has come for 100
 * ms. Listeners are called over a copy of the list, so one may remove itself from within its
 * callback.
 */
package com.galrero.fenrira.stockdetail.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * 纵向滚动视图: tells its listeners the scroll position, when a drag starts (state 1) and when the
 * scroll has settled (state 0), and when it reaches the top or the bottom.
 */
public class PbMyScrollView extends ScrollView {

    public interface OnMyScrollListener {
        void onScroll(PbMyScrollView scrollView, int y);

        void onScrollStateChanged(PbMyScrollView scrollView, int state);

        void onScrollToBottom();

        void onScrollToTop();
    }

    /**
     * The quiet time before a scroll counts as settled; each new scroll pushes the check back.
     */
    private static final long SETTLE_DELAY_MS = 100;

    private final ArrayList<OnMyScrollListener> listeners = new ArrayList<>();
    private boolean dragging;
    private final Runnable settleCheck = () -> {
        // A drag that begins before the check runs suppresses the state-0 report.
        if (!dragging) {
            for (OnMyScrollListener listener : new ArrayList<>(listeners)) {
                listener.onScrollStateChanged(this, 0);
            }
        }
    };

    public PbMyScrollView(Context context) {
        super(context);
    }

    public PbMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbMyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollListner(OnMyScrollListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears every event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnScrollListener(OnMyScrollListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only the first move of a gesture reports state 1; later moves pass on silently.
        if (action == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = true;
            for (OnMyScrollListener listener : new ArrayList<>(listeners)) {
                listener.onScrollStateChanged(this, 1);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // The pending check is removed first, so at most one is waiting at a time.
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, SETTLE_DELAY_MS);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnMyScrollListener listener : new ArrayList<>(listeners)) {
            listener.onScroll(this, t);
            // Top takes priority over bottom, so content no taller than the view reports only top
            // at offset 0.
            if (t == 0) {
                listener.onScrollToTop();
            } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
                listener.onScrollToBottom();
            }
        }
        // 惯性滑动时，停止后再报告静止
        if (!dragging) {
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, SETTLE_DELAY_MS);
        }
    }
}
