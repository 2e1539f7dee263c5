/*
 * Lets several listeners follow one horizontal scroll view: they are kept in registration order,
 * and each scroll change is passed to every one of them after the base class has updated its own
 * state.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * Horizontal scroll view that tells any number of OnScrollChangedListeners each scroll change.
 */
public class PbHScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final ArrayList<OnScrollChangedListener> mScrollListeners = new ArrayList<>();

    public PbHScrollView(Context context) {
        super(context);
    }

    public PbHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        // Null listeners and ones already registered are ignored, so each listener is called at
        // most once per change.
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    public void removeAllOnScrollChangedListener() {
        mScrollListeners.clear();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Iterates over a copy, so a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnScrollChangedListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
