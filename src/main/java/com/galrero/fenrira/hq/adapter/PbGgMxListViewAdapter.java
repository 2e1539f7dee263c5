/*
 * Shows a contract's trade-by-trade detail, turning each PbCJListData into a row of time, price,
 * volume, kaiping text and an optional zengcang column. The time is decoded from an HHMMSS
 * integer, the price color comes from the data itself, and the volume and kaiping colors follow
 * the kaiping value. The flag mgoneqhxhcc decides whether the zengcang column is hidden. The
 * constructor sets that flag, and linearXhqh and showZengCang change it later. Rows are recycled
 * through a static ViewHolder stored as each view's tag.
 */
package com.galrero.fenrira.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * @Description: 股票美细等衍生listview
 */
public class PbGgMxListViewAdapter extends BaseAdapter {
	public Context mContext;
	public ArrayList<PbCJListData> mDatas;
	/**
	 * True hides the zengcang column; its starting value comes from the constructor's ismx
	 * argument.
	 */
	public boolean mgoneqhxhcc = false;

	public PbGgMxListViewAdapter(Context context, ArrayList<PbCJListData> funDatas, boolean ismx) {
		mContext = context;
		mDatas = funDatas;
		mgoneqhxhcc = ismx;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	public ArrayList<PbCJListData> getDatas() {
		return mDatas;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	/**
	 * Forces the zengcang column hidden from the next bind on.
	 */
	public void linearXhqh() {
		mgoneqhxhcc = true;
	}


	/**
	 * Replaces only the list reference; visible rows change after notifyDataSetChanged.
	 */
	public void setDatas(ArrayList<PbCJListData> funDatas) {
		mDatas = funDatas;
	}

	/**
	 * The mapping is inverted: showZengCang(true) clears the hide flag and showZengCang(false)
	 * sets it.
	 */
	public void showZengCang(boolean isshow) {
		mgoneqhxhcc = !isshow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View contentView = convertView;
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				contentView = inflater.inflate(R.layout.pb_gg_mx_listview_item,
						null);
				holder.timeView = (TextView) contentView
						.findViewById(R.id.tv_qh_cj_time);
				holder.priceView = (TextView) contentView
						.findViewById(R.id.tv_qh_cj_price);
				holder.volumeView = (TextView) contentView
						.findViewById(R.id.tv_qh_xs);
				holder.zengCangView = (TextView) contentView
						.findViewById(R.id.tv_qh_zc);

				holder.openCloseView = (TextView) contentView
						.findViewById(R.id.tv_qh_kp);

				contentView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PbCJListData data = mDatas.get(position);

		String timeStr = "";
		int time = data.time;

		// Splits an HHMMSS integer: 93005 gives hh 9, mm 930 - 900 = 30 and ss 93005 - 93000 = 5,
		// formatted below as 09:30:05.
		int hh = time / 10000;
		int mm = time / 100 - time / 10000 * 100;
		int ss = time - (time / 100) * 100;

		// Any part below 10 gets a leading zero, so each field keeps two digits.
		if (hh < 10) {
			timeStr += "0" + hh + ":";
		} else {
			timeStr += hh + ":";
		}

		if (mm < 10) {
			timeStr += "0" + mm + ":";
		} else {
			timeStr += mm + ":";
		}

		if (ss < 10) {
			timeStr += "0" + ss;
		} else {
			timeStr += ss;
		}

		holder.timeView.setText(String.valueOf(timeStr));
		holder.priceView.setText(String.valueOf(data.now));
		holder.priceView.setTextColor(data.color);

		holder.volumeView.setText(String.valueOf(data.xianshou));
		// kaiping is shown as given. The two literal values below select the down or up color for
		// both the kaiping and the volume text, and any other value gets the equal color.
		holder.openCloseView.setText(data.kaiping);
		if (data.kaiping.equals("卖")) {
			holder.openCloseView.setText("卖");
			holder.openCloseView.setTextColor(PbThemeManager.getInstance()
					.getDownColor());
			holder.volumeView.setTextColor(PbThemeManager.getInstance()
					.getDownColor());
		} else if(data.kaiping.equals("买")){
			holder.openCloseView.setText("买");
			holder.openCloseView.setTextColor(PbThemeManager.getInstance()
					.getUpColor());
			holder.volumeView.setTextColor(PbThemeManager.getInstance()
					.getUpColor());
		}else {
			holder.openCloseView.setTextColor(PbThemeManager.getInstance().getEqualColor());
			holder.volumeView.setTextColor(PbThemeManager.getInstance().getEqualColor());
		}

		// Visibility is set in both branches because a recycled row may carry the other state.
		if (mgoneqhxhcc) {
			holder.zengCangView.setVisibility(View.GONE);
		} else {
			holder.zengCangView.setVisibility(View.VISIBLE);
			holder.zengCangView.setText(String.valueOf(data.zengcang));
		}
		//TODO 增仓的颜色对应不了
		
		holder.timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		// Time and zengcang text always use c_1_6 and the background c_4_1, set on every bind.
		holder.zengCangView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return contentView;
	}

	public static class ViewHolder {
		public TextView timeView;
		public TextView priceView;
		public TextView volumeView;
		public TextView zengCangView;
		public TextView openCloseView;
	}
}
