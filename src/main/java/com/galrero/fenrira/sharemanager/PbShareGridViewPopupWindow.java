/*
 * Full-screen popup that lists share modules in a grid inside a panel that scales in and out.
 * Tapping the outer area or an item plays a 250 ms shrink and dismisses the window 200 ms later.
 * An item click then runs that module's doShare. The adapter keeps a reference to the caller's
 * list, so notifyDatasetChanged shows whatever the list holds at that moment.
 */
package com.galrero.fenrira.sharemanager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbShareGridViewPopupWindow extends PopupWindow {
	private GridViewAdapter adapter;
	private final ObjectAnimator showScaleXAnimator;
	private final ObjectAnimator showScaleYAnimator;
	private final ObjectAnimator hideScaleXAnimator;
	private final ObjectAnimator hideScaleYAnimator;
	
	/**
	 * The window uses the list passed in, not a copy, and item clicks read positions from that
	 * same list.
	 */
	public PbShareGridViewPopupWindow(final List<PbShareInterface> shareModels, Context context) {
		View contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pbshare_popupwindow, null);

		View root = contentView.findViewById(R.id.rl_share_panel);
		root.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		TextView gvTitle = (TextView)contentView.findViewById(R.id.tv_title);
		gvTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
		// new Handler() binds to the constructing thread's Looper, so the window must be built on
		// a thread that has one, normally the UI thread.
		final Handler handler = new Handler();
		contentView.findViewById(R.id.pb_fl_share_pop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playHideAnimation();
				// The 200 ms delay is shorter than the 250 ms animation, so the window closes
				// before the shrink has finished.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 200);
			}
		});
		adapter = new GridViewAdapter(shareModels);
		gridView.setAdapter(adapter);
		// Caps the grid at three columns: 2 modules give 2 columns in one row, 5 modules give 3
		// columns in two rows.
		gridView.setNumColumns(shareModels.size() > 3 ? 3 : shareModels.size());
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				playHideAnimation();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
						// Dismissing first means the share starts after the popup is gone.
						shareModels.get(position).doShare();
					}
				}, 200);

			}
		});
		//创建动画
		showScaleXAnimator = ObjectAnimator.ofFloat(root, "scaleX", 0, 1).setDuration(250);
		showScaleYAnimator = ObjectAnimator.ofFloat(root, "scaleY", 0, 1).setDuration(250);
		hideScaleXAnimator = ObjectAnimator.ofFloat(root, "scaleX", 1, 0).setDuration(250);
		hideScaleYAnimator = ObjectAnimator.ofFloat(root, "scaleY", 1, 0).setDuration(250);
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
	}
	
 	public void notifyDatasetChanged(){
		adapter.notifyDataSetChanged();
	}

	/**
	 * 播放隐藏动画
	 * */
	private void playHideAnimation(){
		if (hideScaleXAnimator != null) {
			hideScaleXAnimator.start();
		}
		if (hideScaleYAnimator != null){
			hideScaleYAnimator.start();
		}
	}

	/**
	 * 播放显示动画
	 * */
	private void playShowAnimation(){
		if(showScaleXAnimator != null){
			showScaleXAnimator.start();
		}
		if(showScaleYAnimator != null){
			showScaleYAnimator.start();
		}
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The show animation starts just before the window is attached.
		playShowAnimation();
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Turns each share module into a grid cell with an icon and a label.
	 */
	public static class GridViewAdapter extends BaseAdapter {

    private  List<PbShareInterface> shareModules;

    public GridViewAdapter(List<PbShareInterface> shareModules) {
        this.shareModules = shareModules;
    }

	@Override
	public PbShareDataInterface getItem(int position) {
		// Each module's getDataBean must return a PbShareDataInterface or this cast throws
		// ClassCastException.
		return (PbShareDataInterface) shareModules.get(position).getDataBean();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getCount() {
        return shareModules.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PbShareDataInterface typeBean = getItem(position);


        // Reused views are refilled with icon, text and color on every call, so a recycled cell
        // never keeps another item's content.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pbshare_grid_item, null);
        }
        convertView.findViewById(R.id.iv_image).setBackgroundResource(typeBean.getTypeIconResId());
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(typeBean.getTypeName());
        ((TextView) convertView.findViewById(R.id.tv_text)).setTextColor(
                PbThemeManager.getInstance().getColorById("c_1_6"));
        return convertView;
    }
}



}
