/*
 * Adds one optional listener to PbHorizontalListView by overriding its onScrollStateChanged hook;
 * when no listener is set, the hook does nothing.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PbHorizontalListView that also tells an OnScrollStateChangedListener (the foreign-futures order
 * page's market strip, which sets its edge arrows when scrolling stops).
 */
public class HorizontalListView extends PbHorizontalListView {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    private OnScrollStateChangedListener scrollStateListener;

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    @Override
    protected void onScrollStateChanged(int state) {
        if (scrollStateListener != null) {
            // The int state is used as an index into ScrollState, so the enum's order is the
            // mapping (0 idle, 1 touch scroll, 2 fling). Reordering the constants changes what
            // listeners receive.
            scrollStateListener.onScrollStateChanged(OnScrollStateChangedListener.ScrollState.values()[state]);
        }
    }
}
