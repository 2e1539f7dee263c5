/*
 * Horizontal scroll view that passes each scroll position change on to one optional listener,
 * reporting the new and previous x and y offsets.
 */
package com.galrero.fenrira.customui.pbytzui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PbHorizontalScrollView extends HorizontalScrollView{
	
	public interface onScrollChangedListener {
		void onScrollChanged(int x,int y,int oldx,int oldy);
	}
	
	public onScrollChangedListener scrollListener;
	
	public PbHorizontalScrollView(Context context) {
		super(context);
	}

	public PbHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PbHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first, so its own scroll handling is done before the listener sees
		// the change.
		super.onScrollChanged(x, y, oldx, oldy);
		if(scrollListener != null){
			scrollListener.onScrollChanged(x, y, oldx, oldy);
		}
	}
	
	/**
	 * Replaces any earlier listener. Passing null stops the forwarding, because onScrollChanged
	 * skips a null listener.
	 */
	public void setOnScrollListener(onScrollChangedListener listener){
		this.scrollListener = listener;
	}
}
