/*
 * Binds each JSON position record to a list row showing code, name, holding and available counts,
 * an average price with one decimal more than the quote's PriceDecimal, a direction icon and a
 * floating profit from the quote that PbHQDataManager fills in. The shared checkedPosition decides
 * which single row shows its three-icon menu, and a tap on a row toggles it and redraws the list.
 * Row taps and icon taps reach the Handler given to the constructor as messages carrying the row
 * position in arg1.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbXHTradePositionListViewAdapter extends BaseAdapter
{
	/**
	 * Row records: each element is cast to JSONObject and read by numeric string keys. getCount
	 * calls size() on it, so it must be set before the list asks for rows.
	 */
	public Context mContext;
	public JSONArray mDatas;

	private Handler handler;                  // 列表条目按钮处理
	/**
	 * -1 means no row is expanded. CCOnClickListener and setCheckedIndex change it, and getView
	 * shows the menu only for the matching position.
	 */
	private int checkedPosition = -1;         // 当前条目位置；

	public PbXHTradePositionListViewAdapter(Context context ,JSONArray data, Handler handle)
	{
		mContext = context;
		mDatas = data;
		handler = handle;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder as its tag, so inflation and findViewById
		// run only for new rows.
		if(null == convertView)
		{
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.pb_xh_trade_position_listview_item, null);

				holder.directionIcon = (ImageView) convertView.findViewById(R.id.iv_qh_cc_fx); // 方向
				holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_name); // 品种名称
				holder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_code); // 代码
				holder.holdingCountText = (TextView) convertView.findViewById(R.id.tv_qh_cc); // 持仓
				holder.availableText = (TextView) convertView.findViewById(R.id.tv_qh_ky); // 可用
				holder.averagePriceText = (TextView) convertView.findViewById(R.id.tv_average); // 均价
				holder.floatProfitText = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up); // 浮动盈亏
				holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);
				holder.quoteIcon = (ImageView) convertView.findViewById(R.id.tv_cc_hangqing);
				holder.closeAllIcon = (ImageView) convertView.findViewById(R.id.tv_cc_quanping);
				holder.reverseIcon = (ImageView) convertView.findViewById(R.id.tv_cc_fanshou);
				holder.ccLayout = convertView.findViewById(R.id.qq_trade_cc_layout);

				convertView.setTag(holder);
			}
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Key 63 is the code and key 54 the trade market id. Together they look up the name table
		// item that drives the quote, the decimal places and the profit.
		JSONObject data = (JSONObject) mDatas.get(position);
		final String code = data.getAsString("63");
		final String marketId = data.getAsString("54");

		holder.codeText.setText(code);
		// Key 112 parsed to 0 marks a buy (isBuy 1). Any other parsed value marks a sell, which
		// flips the profit sign and picks the other icon set.
		int isBuy = 1;
		if(PbSTD.StringToValue(data.getAsString("112")) == 0) //买卖方向
			isBuy = 1;
		else
			isBuy = 0;

		// The record is filled only when a name table item matches; otherwise it stays empty.
		// Later steps check nameTableItem before reading PriceDecimal or the price from it.
		PbStockRecord stockRecord = new PbStockRecord();
		PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(marketId, code);
		if (nameTableItem != null)
		{
			PbHQDataManager.getInstance().getHQData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
		}

		// Key 64 is the displayed name; when it is missing or empty, the code from key 63 is shown
		// instead.
		String name = data.getAsString("64");
		if (name == null || name.isEmpty())
		{
			name = data.getAsString("63");
		}
		holder.nameText.setText(name);

		// chicangtype picks the icon variant: 1 and 2 have their own drawables, and anything else
		// uses the default. It stays 0 unless PbSpotConfigBean says the market supports JZ; then
		// key 742 is read when present, else key 1007.
		String szOcFlag = "";
		int chicangtype = 0;
		boolean isSupportJZ = false;
		if (nameTableItem != null)
		{
			isSupportJZ = PbSpotConfigBean.getInstance().isXHMarketSuppportJZ(nameTableItem.MarketID);
		}
		if (isSupportJZ)
		{
			if (data.getAsString("742") != null) {
				szOcFlag = data.getAsString("742");
				if (szOcFlag != null)
				{
					chicangtype = PbSTD.StringToInt(szOcFlag);
				}
			} else {
				szOcFlag = data.getAsString("1007");
				if (szOcFlag != null)
				{
					chicangtype = PbSTD.StringToInt(szOcFlag);
				}
			}
		}
		else
		{
			chicangtype = 0;
		}

		// The count is parsed and truncated to int, so "12.0" shows as 12. The profit step parses
		// this text again.
		String ccText = String.valueOf((int)PbSTD.StringToValue(data.getAsString("135"))); //持仓
		holder.holdingCountText.setText(ccText);

		// Average price uses PriceDecimal + 1 places, or 1 place without a name table item.
		// Example: PriceDecimal 2 builds "%.3f", and 10.5 shows as 10.500. A missing or
		// non-numeric key 136 throws inside the try, which leaves the text empty and so makes the
		// profit show "--".
		String avgFormat = "";
		short nDecimal = 0;
		if (nameTableItem != null)
		{
			nDecimal = stockRecord.PriceDecimal;
		}
		String averagePriceText = "";
		try{
			String averagePrice = data.getAsString("136");
			nDecimal = (short) (nDecimal + 1);
			avgFormat = String.format("%%.%df", nDecimal);
			averagePriceText = String.format(avgFormat, Float.valueOf(averagePrice));
		}catch(Exception e){
			e.printStackTrace();
		}
		holder.averagePriceText.setText(averagePriceText); //均价

		String kypText = String.valueOf((int)PbSTD.StringToValue(data.getAsString("137")));
		holder.availableText.setText(kypText); //可用

		// 买卖方向文字图片
		Drawable resDrawable;
		// Six icons: buy or sell, crossed with chicangtype 1, 2 or any other value.
		if (isBuy == 1) {
			if (chicangtype == 1) {
				resDrawable = mContext.getResources().getDrawable(R.drawable.pb_duozuo_qh);
			} else {
				if (chicangtype == 2) {
					resDrawable = mContext.getResources().getDrawable(R.drawable.pb_duojin_qh);
				} else {
					resDrawable = mContext.getResources().getDrawable(R.drawable.pb_duocang_qh);
				}
			}
		} else {
			if (chicangtype == 1) {
				resDrawable = mContext.getResources().getDrawable(R.drawable.pb_kongzuo_qh);
			} else {
				if (chicangtype == 2) {
					resDrawable = mContext.getResources().getDrawable(R.drawable.pb_kongjin_qh);
				} else {
					resDrawable = mContext.getResources().getDrawable(R.drawable.pb_kongcang_qh);
				}
			}
		}
		holder.directionIcon.setImageDrawable(resDrawable);

		// Profit = price difference × multiplier (field "244") × holding count, with the sign
		// reversed for sells. Example: buy at 10.0, current 10.5, multiplier 100, count 2 gives
		// 100.00. The same numbers on a sell give -100.00. Without an average price it shows "--".
		double ydValue = 0;
		// Profit needs both a matched name table item and a formatted average price. The cost is
		// reparsed from key 136 as a float, not taken from the rounded text.
		if (nameTableItem != null && !averagePriceText.isEmpty()) {
			float baseCostPrice = PbSTD.StringToValue(data.getAsString("136"));
			int chiangCount = (int) PbSTD.StringToValue(ccText);

			int multipeIndex = (int) PbSTD.StringToValue(data.getAsString("244")); // 合约乘数
			int baseHQFieldCode = 5;

			// The current price is read from the filled stockRecord by field number 5 through
			// PbViewTools.
			float curPrice = PbViewTools.getPriceByFieldNo(baseHQFieldCode, stockRecord);

			if (isBuy == 1)
			{
				ydValue = (curPrice - baseCostPrice) * multipeIndex * chiangCount;
			}
			else
			{
				ydValue = (baseCostPrice - curPrice) * multipeIndex * chiangCount;
			}

			// The theme colour follows the sign of the result, and the text is then rounded to two
			// decimals, e.g. 99.996 shows as 100.00.
			if (ydValue > 0) {
				holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getUpColor());
			} else if (ydValue < 0) {
				holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getDownColor());
			} else if (ydValue == 0) {
				holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getEqualColor());
			}

			String fdykText = String.format("%.2f", ydValue);
			holder.floatProfitText.setText(fdykText);
		} else {
			holder.floatProfitText.setText("--");
			holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getNoDataColor());
		}

		// A new listener is set on every bind, so a recycled row reports the position it now
		// shows.
		holder.ccLayout.setOnClickListener(new CCOnClickListener(position));
		// Only the expanded row gets menu icon listeners; every other row hides its menu with
		// GONE.
		if(checkedPosition == position) // 单击显示菜单项
		{
			holder.menuLayout.setVisibility(View.VISIBLE);
			holder.quoteIcon.setOnClickListener(new BtnZhanKaiListener(position, holder));
			holder.closeAllIcon.setOnClickListener(new BtnZhanKaiListener(position, holder));
			holder.reverseIcon.setOnClickListener(new BtnZhanKaiListener(position, holder));
		}else {
			holder.menuLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 获取adapter中的data数据
	 */
	public JSONArray getDatas()
	{
		// Returns the adapter's own array reference, so edits made through it show after the next
		// refresh.
		return mDatas;
	}

	/**
	 * 获取当前索引
	 */
	public int getCheckedIndex() { return checkedPosition; }

	/**
	 * setAdapter的data
	 */
	public void setDatas(JSONArray dats)
	{
		// Does not call notifyDataSetChanged and keeps checkedPosition, which may then point to a
		// different record in the new array.
		mDatas = dats;
	}

	public void setCheckedIndex(int pos)
	{
		// Only stores the index; the menu moves once the list is redrawn, which CCOnClickListener
		// triggers with notifyDataSetChanged right after calling this.
		checkedPosition = pos;
	}

	public static class ViewHolder {
		public ImageView directionIcon;              // 方向
		public PbAutoScaleTextView nameText;         // 品种
		public PbAutoScaleTextView codeText;         // 代码
		public TextView holdingCountText;            // 持仓
		public TextView availableText;               // 可用
		public TextView averagePriceText;            // 均价
		public TextView floatProfitText;         // 浮动盈亏

		public View ccLayout;
		public RelativeLayout menuLayout;
		public ImageView quoteIcon;
		public ImageView closeAllIcon;
		public ImageView reverseIcon;
	}

	/**
	 * 持仓按钮监听器
	 */
	public class CCOnClickListener implements View.OnClickListener {
		private int position;

		public CCOnClickListener(int pos) {
			this.position = pos;
		}
		/**
		 * Tapping the expanded row collapses it to -1, and tapping any other row expands that one,
		 * so at most one menu is open. The list is redrawn before
		 * MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK goes to the handler with the row position in arg1. A
		 * null handler gets no message, but the toggle still happens.
		 */
		@Override
		public void onClick(View arg0) {
			Message message = null;
			if((checkedPosition != -1) &&
					checkedPosition == position)
			{
				checkedPosition = -1;
			}else{
				PbXHTradePositionListViewAdapter.this.setCheckedIndex(position);
			}

			PbXHTradePositionListViewAdapter.this.notifyDataSetChanged();

			if(handler != null)
			{
				message = handler.obtainMessage();
				message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
				message.arg1 = position;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 展开按钮 - 行情，全平，反手
	 */
	public class BtnZhanKaiListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		public BtnZhanKaiListener(int pos, ViewHolder holder) {
			this.position = pos;
			this.holder = holder;
		}

		/**
		 * The clicked view is matched against the holder's three icons by reference, and each icon
		 * sends its own message with the row position in arg1. A null handler or any other view
		 * sends nothing.
		 */
		@Override
		public void onClick(View v) {
			if (v == this.holder.closeAllIcon){
				if(handler == null) {
					return;
				}
				Message message = handler.obtainMessage();
				message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
				message.arg1 = position;
				handler.sendMessage(message);
			}else if (v == this.holder.reverseIcon){
				if(handler == null) {
					return;
				}
				Message message = handler.obtainMessage();
				message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
				message.arg1 = position;
				handler.sendMessage(message);
			}else if (v == this.holder.quoteIcon){
				if(handler == null) {
					return;
				}
				Message message = handler.obtainMessage();
				message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK;
				message.arg1 = position;
				handler.sendMessage(message);
			}
		}
	}

}
