/*
 * Watches a root view's layout passes to tell when the soft keyboard opens or closes, and tells
 * registered listeners only when that state changes. The constructor registers the helper with the
 * view tree observer. Each onGlobalLayout compares the root view's full height with the visible
 * window frame. keyboardOpened holds the last state seen, so repeated layouts in the same state
 * send nothing.
 */
package com.galrero.fenrira.search;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class PbSoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<SoftKeyboardStateListener> softKeyboardStateListeners;
    private final View rootView;

    private int lastKeyboardHeightPx;
    private boolean keyboardOpened = false;

    public PbSoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    public PbSoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        softKeyboardStateListeners = new LinkedList<SoftKeyboardStateListener>();
        rootView = activityRootView;
        // The starting state matters: if it is true while the keyboard is down, the first small
        // height difference reports a close.
        keyboardOpened = isSoftKeyboardOpened;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifySoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : softKeyboardStateListeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * The height is stored before listeners run, so getLastSoftKeyboardHeightInPx already returns
     * it inside their callbacks.
     */
    private void notifySoftKeyboardOpened(int keyboardHeightInPx) {
        lastKeyboardHeightPx = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : softKeyboardStateListeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        softKeyboardStateListeners.add(listener);
    }

    public int getLastSoftKeyboardHeightInPx() {
        return lastKeyboardHeightPx;
    }

    public boolean isSoftKeyboardOpened() {
        return keyboardOpened;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // Example: a root height of 1920 with a visible frame from 0 to 1100 gives 820, above 100,
        // so an open with 820 px is reported; a difference of exactly 100 changes nothing.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardOpened && heightDiff > 100) {
            keyboardOpened = true;
            notifySoftKeyboardOpened(heightDiff);
        } else if (keyboardOpened && heightDiff < 100) {
            keyboardOpened = false;
            notifySoftKeyboardClosed();
        }
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        softKeyboardStateListeners.remove(listener);
    }

    /**
     * Changes the state without notifying listeners; the next layout pass compares against the new
     * value.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        keyboardOpened = isSoftKeyboardOpened;
    }


    public interface SoftKeyboardStateListener {
        //软键盘的展开状态
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        //软件盘关闭状态
        void onSoftKeyboardClosed();
    }
}
