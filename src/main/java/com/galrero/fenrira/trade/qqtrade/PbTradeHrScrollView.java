/*
 * A horizontal scroll view that passes its scroll offsets to the PbTradeManager of the current
 * activity, so the views linked to it follow, and that can report its scroll state. Any touch
 * event makes it the manager's touch view; only the touch view forwards its scroll, and the others
 * run the default handling. For state reports a Handler must be set: a move reports FLING, and
 * lifting the finger starts a runnable that checks the scroll offset every idleDelay ms, reporting
 * TOUCH_SCROLL while it changes and IDLE once it stays the same.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.galrero.fenrira.PbActivityStack;

public class PbTradeHrScrollView extends HorizontalScrollView {

	private Handler handler;
	private ScrollViewListener scrollListener;
	private View keyView;
	/**
	 * A value far from any normal offset, so the first check after lifting the finger almost
	 * always sees a change.
	 */
	private int lastScrollX = -9999999;
	private int scrollState = ScrollType.IDLE.ordinal();
	/**
	 * Milliseconds between the scroll-offset checks while the view settles.
	 */
	private int idleDelay = 50;
	public interface ScrollViewListener {
		void onScrollChanged(int newState);
	}
	public enum ScrollType {
		IDLE, TOUCH_SCROLL, FLING
	}

	public PbTradeHrScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PbTradeHrScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PbTradeHrScrollView(Context context) {
		super(context);
	}


	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// createWith returns the same manager for the same activity; with a null activity a fresh
		// manager has no touch view, so the default branch runs.
		PbTradeManager mgr = PbTradeManager.createWith(PbActivityStack.getInstance().currentActivity());
		if (mgr.mTouchView == this) {
			// keyView, when set, is the key used to look up followers in the manager's map. This
			// branch skips the default handling.
			mgr.onScrollChanged(keyView == null ? this : keyView, l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super
				.onInterceptTouchEvent(ev);
	}

	//滑动事件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		PbTradeManager mgr = PbTradeManager.createWith(PbActivityStack.getInstance().currentActivity());
		// Set on every touch event, before the Handler check, so the view touched most recently
		// drives syncing.
		mgr.mTouchView = PbTradeHrScrollView.this;
		if (handler != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					scrollState = ScrollType.FLING.ordinal();
					// Like the runnable, this checks for null, so a handler may be set without
					// a listener.
					if (scrollListener != null) {
						scrollListener.onScrollChanged(scrollState);
					}
					// Cancels any pending check while the finger is still moving.
					handler.removeCallbacks(scrollRunnable);
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger starts the settling checks.
					handler.post(scrollRunnable);
					break;
			}
		}

		return super.onTouchEvent(ev);
	}

	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			if (handler != null) {
				// Two equal readings mean the scroll has stopped. For example, offset 300 and then
				// 300 again after 50 ms reports IDLE and ends the checks.
				if (getScrollX() == lastScrollX) {
					scrollState = ScrollType.IDLE.ordinal();
					if (scrollListener != null) {
						scrollListener.onScrollChanged(scrollState);
					}
					handler.removeCallbacks(this);
				} else {
					scrollState = ScrollType.TOUCH_SCROLL.ordinal();
					if (scrollListener != null) {
						scrollListener.onScrollChanged(scrollState);
					}
					lastScrollX = getScrollX();
					handler.postDelayed(this, idleDelay);
				}
			}
		}
	};

	/**
	 * Cancels a pending settling check, if any.
	 */
	public void removeCallback() {
		if (handler != null) {
			handler.removeCallbacks(scrollRunnable);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setKeyView(View view) {
		this.keyView = view;
	}

	public void setOnScrollStateChangedListener(
			ScrollViewListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
