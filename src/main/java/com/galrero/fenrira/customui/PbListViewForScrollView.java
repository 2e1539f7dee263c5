/*
 * A ListView for use inside a ScrollView that measures itself tall enough to show every row, so
 * the outer view does all the scrolling.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class PbListViewForScrollView extends ListView{
	public ScrollView parentScrollView;

	public PbListViewForScrollView(Context context) {
		super(context);
	}
	public PbListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PbListViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	private void setParentScrollAble(boolean flag){
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使列表在 ScrollView 中完整展开
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, whose top two bits
		// hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
