/*
 * Lists JSONObject entries from a JSONArray, showing four string fields per row, each read under a
 * fixed numeric key, with an empty string in place of any missing field. Row views are inflated
 * once, cached in a ViewHolder tag and reused on later binds. Each bind attaches a listener
 * holding the row's position. A click toggles checkedIndex, requests a rebind, and posts
 * MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK with that position to the handler passed in the constructor.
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

public class PbZqTradeKRListViewAdapter extends BaseAdapter {
	/**
	 * Swapped by setDatas without a refresh; getCount and getView read it directly, so it must be
	 * non-null.
	 */
	public JSONArray mDatas;
	/**
	 * -1 when no row is selected.
	 */
	private int checkedIndex = -1;
	public Context mContext;
	/**
	 * Null disables the click message only; the selection still toggles.
	 */
	private Handler handler;

	public PbZqTradeKRListViewAdapter(Context context,JSONArray datas,Handler baseHandler) {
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
		// Callers follow this with notifyDataSetChanged, and checkedIndex is left untouched by the
		// swap.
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
			// Creation of the holder and the lookup of its views happen under the adapter's
			// monitor.
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.pb_zq_trade_kr_listview_item,null);
				holder.exchangeView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_jysc);
				holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_zqmc);
				holder.codeView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_zqdm);
				holder.quantityView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_kysl);
				holder.rowLayout = convertView.findViewById(R.id.zq_trade_fz_layout);
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A non-JSONObject entry makes this cast throw ClassCastException.
		JSONObject entry = (JSONObject) mDatas.get(position);


		String mExchangeStr = entry.getAsString("55");
		String codeStr = entry.getAsString("512");
		String nameStr = entry.getAsString("513");
		String countStr = entry.getAsString("137");

		// getAsString gives null for an absent key, which is shown as an empty string here.
		holder.exchangeView.setText(mExchangeStr == null? "" : mExchangeStr);
		holder.codeView.setText(codeStr == null? "" : codeStr);
		holder.nameView.setText(nameStr == null? "" : nameStr);
		holder.quantityView.setText(countStr == null? "" : countStr);

		// A fresh listener per bind ties the click to the position the recycled row now shows.
		holder.rowLayout.setOnClickListener(new CCOnClickListener(position));

		holder.exchangeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.quantityView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	public class ViewHolder {
		public PbAutoScaleTextView exchangeView;
		public PbAutoScaleTextView codeView;
		public TextView nameView;
		public PbAutoScaleTextView quantityView;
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
			// Example: with 1 selected, a click on row 1 resets to -1, while a click on row 6
			// selects 6.
			if (getCheckedIndex() != -1 && getCheckedIndex() == this.position)
				setCheckedIndex(-1);
			else
				setCheckedIndex(this.position);
			notifyDataSetChanged();

			if(handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK;
				// The receiver gets the position in arg1 and must query getCheckedIndex to know
				// whether the row is now selected.
				msg.arg1 = this.position;
				handler.sendMessage(msg);
			}
		}
	}
}
