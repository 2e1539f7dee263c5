/*
 * Shows rows of a JSONArray whose entries are JSONObjects, reading each displayed field as a
 * string under a fixed numeric key and writing it into cached child views. Rows are recycled
 * through a ViewHolder kept as the view's tag, and each bind attaches a click listener bound to
 * that row's position. A click toggles the shared checkedIndex, requests a rebind, and posts
 * MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK with the position to the constructor's handler. setDatas only
 * swaps the backing array, so callers call notifyDataSetChanged afterwards for the list to redraw.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbZqTradeFZListViewAdapter extends BaseAdapter {
	/**
	 * Replaceable through setDatas; getCount and getView both dereference it, so it must be
	 * non-null while the list is shown.
	 */
	public JSONArray mDatas;
	/**
	 * -1 means that no row is selected.
	 */
	private int checkedIndex = -1;
	public Context mContext;
	/**
	 * When null, the selection toggle still happens but no message is sent.
	 */
	private Handler handler;

	public PbZqTradeFZListViewAdapter(Context context,JSONArray datas,Handler baseHandler) {
		mContext = context;
		mDatas = datas;
		handler = baseHandler;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public JSONArray getDatas() {
		return mDatas;
	}

	public void setDatas(final JSONArray datas) {
		// Only the reference changes; checkedIndex keeps its value even if that index lies past
		// the end of the new array.
		mDatas = datas;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflation and view lookup run while holding the adapter's own monitor.
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.pb_zq_trade_fz_listview_item,null);
				holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_name);
				holder.codeView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_code);
				holder.ccView = (TextView) convertView.findViewById(R.id.tv_zq_cc);
				holder.fzView = (TextView) convertView.findViewById(R.id.tv_zq_fz);
				holder.dqrView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_dqr);
				holder.averageView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_average);
				holder.rowLayout = convertView.findViewById(R.id.zq_trade_fz_layout);
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry must be a JSONObject, or the cast throws ClassCastException.
		JSONObject entry = (JSONObject) mDatas.get(position);

		// getAsString returns null for an absent key, and these values are passed to setText
		// unchanged.
		String code = entry.getAsString("512");
		String market = entry.getAsString("54");
		holder.codeView.setText(code);

		String name = entry.getAsString("513");
		holder.nameView.setText(name);

		String cc = entry.getAsString("591");
		holder.ccView.setText(cc);

		String fz = entry.getAsString("602");
		holder.fzView.setText(fz);

		String dqr = entry.getAsString("610");
		holder.dqrView.setText(dqr);

		String average = entry.getAsString("129");
		holder.averageView.setText(average);

		// Replaced on every bind so that a recycled row reports its current position.
		holder.rowLayout.setOnClickListener(new CCOnClickListener(position));

		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.fzView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		holder.ccView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.dqrView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.averageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	public class ViewHolder {
		public PbAutoScaleTextView nameView;
		public PbAutoScaleTextView codeView;
		public TextView fzView;
		public TextView ccView;
		public PbAutoScaleTextView dqrView;
		public PbAutoScaleTextView averageView;
		public View rowLayout;
		public View bottomLine;
	}

	public class CCOnClickListener implements View.OnClickListener {
		private int position;

		public CCOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// Toggle: with 2 selected, clicking row 2 clears the selection to -1, and clicking row
			// 4 selects 4.
			if (getCheckedIndex() != -1 && getCheckedIndex() == this.position)
				setCheckedIndex(-1);
			else
				setCheckedIndex(this.position);
			notifyDataSetChanged();

			if(handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK;
				// The clicked position goes in arg1; receivers read getCheckedIndex to tell
				// whether this click selected the row or cleared it.
				msg.arg1 = this.position;
				handler.sendMessage(msg);
			}
		}
	}
}
