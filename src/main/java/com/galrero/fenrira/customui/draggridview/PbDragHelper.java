/*
 * Animates a snapshot of a tapped grid item flying from its cell to the last visible cell of a
 * target AdapterView, then finishes the move on two PbOtherBaseAdapter instances.
 * createImgFromShot makes the snapshot ImageView, getMoveViewGroup adds a full-size LinearLayout
 * overlay to the activity's decor view, getMoveView places the snapshot in it by margins, and
 * MoveAnim runs a 300 ms translation. When the animation ends, the snapshot is removed, the source
 * adapter deletes its pending position, and the target is made visible and refreshed. One lazily
 * created instance is shared through getInstance.
 */
package com.galrero.fenrira.customui.draggridview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.draggridview.adapter.PbOtherBaseAdapter;

public class PbDragHelper {
	private final static String LOG_TAG = "PbDragHelper";

	private static PbDragHelper instance;

	private Handler handler;

	private PbDragHelper() {
	}
	//获取view在窗口中的位置
	private int[] getWindowLocation(View view) {
	    int[] location = new int[2];
	    view.getLocationInWindow(location);
		return location;
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static PbDragHelper getInstance() {
		if (null == instance) {
			instance = new PbDragHelper();
		}
		return instance;
	}

	/*****************
	 * @param oldView 需要移动的view
	 * @param moveToView 动画起点处的view
	 * @param moveToView2 目标gridView
	 * @param moveFromViewAdapter 源adapter
	 * @param moveToViewAdapter 目标adapter
	 */
	public void MoveAnim(final Activity activity, final View oldView, final View moveToView, AdapterView moveToView2, final PbOtherBaseAdapter moveFromViewAdapter, final PbOtherBaseAdapter moveToViewAdapter) {
		// The start point is read from moveToView, which callers pass as the tapped cell, not from
		// the snapshot.
		int[] moveFromViewLocation = new int[2];//移动View的初始位置
		moveToView.getLocationInWindow(moveFromViewLocation);
		
	    int[] moveToViewLocation = new int[2];//移动View的终点位置
	    // The destination is the last visible child of the target grid, read as window
	    // coordinates.
	    getGridViewLastView(moveToView2).getLocationInWindow(moveToViewLocation);

        final int[] oldViewLocation = new int[2];
        //移动初始View位置
        oldView.getLocationInWindow(oldViewLocation);

        //移动View所在层
        final ViewGroup moveViewGroup = getMoveViewGroup(activity);
        //把选中的View移动成需要移动的View
        final View moveView = getMoveView(moveViewGroup, oldView, oldViewLocation);
        //移动view移动动画,开始位置为移动初始View的位置，结束位置为移动view的末尾
        TranslateAnimation moveAnimation = new TranslateAnimation(moveFromViewLocation[0],
        		moveToViewLocation[0], moveFromViewLocation[1], moveToViewLocation[1]
                ); 

        PbLog.d(LOG_TAG, "start="+moveFromViewLocation[0]+","+moveFromViewLocation[1]+","
        		+ "end="+moveToViewLocation[0]+","+moveToViewLocation[1] + "init="
        		+ oldViewLocation[0] + oldViewLocation[1]);
        moveAnimation.setDuration(300);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // fillAfter is false, so the snapshot does not hold its end position; the end listener
        // removes it anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);

        
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
          //移动动画结束后，将moveView隐藏，显示当前设置展示的View，删除之前选中的View
                 moveViewGroup.removeView(moveView);
                 // remove() deletes only the position stored earlier with setRemove and does
                 // nothing when none is pending.
                 moveFromViewAdapter.remove();//移除选择的view
                 moveToViewAdapter.setVisible(true);//显示选择的view
                 moveToViewAdapter.notifyDataSetChanged();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        moveView.startAnimation(moveAnimationSet);
	}

	/**
	 * 获取点击选择view的截图
	 */
	public ImageView createImgFromShot(Activity activity, View view) {
		// Drops any stale cache before rebuilding it, then copies the cached bitmap so the cache
		// can be turned off right after.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
		ImageView moveImageView = new ImageView(activity);
		moveImageView.setImageBitmap(cache);
		return moveImageView;
	}

	/**
	 * 获取gridView最后一个位置的view
	 */
	public View getGridViewLastView(AdapterView gridView) {
		// getChildAt indexes only the visible children, so the last visible position minus the
		// first visible one gives the child index: visible positions 4 to 9 give child 5.
		return gridView.getChildAt(gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition());
	}

	/**
	 * 获取移动的view
	 */
	public View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		// The view is attached first and then given margins that place it at the start location
		// inside the overlay.
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);

		return view;
	}

	/**
	 * 创建移动的控件
	 */
	public ViewGroup getMoveViewGroup(Activity activity) {
		//window中最顶层的view
		ViewGroup moveViewGroup = (ViewGroup) activity.getWindow().getDecorView(); 
		// Each call adds a new match-parent layer on top of the decor view to host the moving
		// snapshot.
		LinearLayout moveLinearLayout = new LinearLayout(activity);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	
	public void removeHandler()
	{
		if(handler != null)
		{
			// A null token clears every pending callback and message before the handler is
			// dropped.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

}
