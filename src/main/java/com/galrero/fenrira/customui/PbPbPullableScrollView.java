/*
 * A ScrollView that reports to a pull-to-refresh container whether it sits at its top or bottom
 * edge, and forwards every scroll offset to an optional listener. Setting that listener also
 * installs a touch listener. After the finger lifts, that touch listener checks the offset every
 * 100 ms until two checks differ by less than 5 pixels, then reports the stopped offset.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

	/**
 * 可下拉的ScrollView
 */
public class PbPbPullableScrollView extends ScrollView implements PbPullable {
	
	/**
	 * Optional receiver of scroll and stop offsets; every use checks it for null, so leaving it
	 * unset only silences the callbacks.
	 */
	private OnScrollListener scrollListener;
	
	public PbPbPullableScrollView(Context context) {
		this(context, null);
	}
	
	public PbPbPullableScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PbPbPullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFadingEdgeLength(0);
	}
	
	@Override
	public boolean canPullDown() {
		// Pull-down is allowed only when the content is scrolled exactly to its top.
		int scrollY = this.getScrollY();
		if (scrollY == 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public boolean canPullUp() {
		// With a child 1500 px tall in a view measured at 600 px, pull-up becomes allowed once
		// scrollY reaches 900, the furthest the content can scroll.
		int height = getChildAt(0).getHeight();
		int scrollY = getScrollY();
		if (scrollY >= (height - getMeasuredHeight())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	private float lastTouchX;
	private float lastTouchY;
	
	private boolean isVerticalGesture(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		
		float xDiff = Math.abs(x - lastTouchX);
		float yDiff = Math.abs(y - lastTouchY);
		
		lastTouchX = xDiff;
		lastTouchY = yDiff;
		
		// 滑动角度大于约75度视为垂直滑动
		if (Math.atan(yDiff / xDiff) > 1.31) {
			return true;
		}
		
		requestDisallowInterceptTouchEvent(true);
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Only the new vertical offset is passed on; horizontal values are ignored.
			scrollListener.onScroll(t);
		}
	}
	
	private void attachTouchListener() {
		this.setOnTouchListener(new View.OnTouchListener() {
			// Offset seen at the previous stop check; it starts at 0 and is shared by the handler
			// and the stop callback.
			private int lastScrollY = 0;
			// Tags the delayed messages so the handler reacts only to its own stop checks.
			private int stopMessageCode = -9983761;
			
			/**
			 * 滚动到停止的时候触发回调函数
			 */
			public Handler stopHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scrollView = (View) msg.obj;
					if (msg.what == stopMessageCode) {
						// If lastScrollY is 0 and the first check sees 300, the difference of 300
						// schedules another check and records 300; if the next check sees 302, the
						// difference of 2 counts as stopped and reports 302.
						if (Math.abs(lastScrollY - scrollView.getScrollY()) < 5) {
							onScrollStopped(scrollView);
						}
						else {
							stopHandler.sendMessageDelayed(stopHandler.obtainMessage(stopMessageCode, scrollView), 100);
							lastScrollY = scrollView.getScrollY();
						}
					}
				}
			};
			
			private void onScrollStopped(Object view) {
				// 当前scrollY, 默认是0
				ScrollView verticalScrollView = (ScrollView) view;
				// The stopped offset becomes the baseline for the next fling's first comparison.
				lastScrollY = verticalScrollView.getScrollY();
				if (PbPbPullableScrollView.this.scrollListener != null) {
					scrollListener.onStop(verticalScrollView.getScrollY());
				}
			}
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Polling starts only on finger lift, so offsets during a drag never trigger a
					// stop report.
					stopHandler.sendMessageDelayed(stopHandler.obtainMessage(stopMessageCode, v), 100);
				}
				// Returning false leaves the event to the ScrollView itself, so scrolling keeps
				// working.
				return false;
			}
		});
	}
	
	public void setCustomScrollListener(OnScrollListener listener) {
		scrollListener = listener;
		// Each call installs a fresh touch listener with its own polling state, replacing any
		// earlier one.
		attachTouchListener();
	}
	
	public interface OnScrollListener {
		void onScroll(int scrollY);
		
		void onStop(int scrollY);
	}
}
