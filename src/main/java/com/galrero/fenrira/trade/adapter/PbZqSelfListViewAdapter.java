/*
 * Binds a list of PbNameTableItem contracts to rows that show the name, the exchange code, a live
 * price and a change figure, fetching each row's quote from PbHQDataManager when the row is bound.
 * Rows are recycled through a ViewHolder stored as the view's tag. Each bind attaches a new click
 * listener that carries the row's position. A click toggles the shared checkedIndex, asks the list
 * to rebind, and posts MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK with the position to the handler given
 * at construction.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbZqSelfListViewAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, not copied, so edits the caller makes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<PbNameTableItem> datas;
	/**
	 * Index of the selected row, or -1 when none is selected; within this class only the click
	 * listener changes it.
	 */
	private int checkedIndex = -1;
	public Context mContext;
	/**
	 * May be null, in which case clicks still toggle the selection but send no message.
	 */
	private Handler handler;

	public PbZqSelfListViewAdapter(Context context,ArrayList<PbNameTableItem> list,Handler baseHandler) {
		datas = list;
		mContext = context;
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
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list rather than
		// the item.
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// child views are cached in a ViewHolder tag; otherwise the tag from the earlier inflation
		// is reused.
		if (convertView == null) {
			convertView = View.inflate(mContext,R.layout.pb_zq_xd_self_listview_item,null);
			holder = new ViewHolder();
			holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_qh_selfname);
			holder.codeView = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_qh_selfcode);
			holder.priceView = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfxj);
			holder.changeView = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfzdf);
			holder.bottomLine = convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PbNameTableItem item = datas.get(position);
		// A fresh record is filled on each bind by getHQData for the item's market, contract and
		// group, so the row shows the manager's current quote rather than state kept by the
		// adapter.
		PbStockRecord shareDetialStock = new PbStockRecord();
		PbHQDataManager.getInstance().getHQData(shareDetialStock,item.MarketID,item.ContractID,item.GroupFlag);

		holder.nameView.setText(item.ContractName);
		holder.codeView.setText(item.ExchContractID);
		String strPrice = PbViewTools.getStringByFieldID(shareDetialStock,PbHQDefine.FIELD_HQ_NOW);
		holder.priceView.setText(strPrice);
		int nRealPriceColor = PbViewTools.getColorByFieldID(shareDetialStock,PbHQDefine.FIELD_HQ_NOW);
		holder.priceView.setTextColor(nRealPriceColor);
		String strZDF = PbViewTools.getStringByFieldID(shareDetialStock,PbHQDefine.FIELD_HQ_ZDF);
		holder.changeView.setText(strZDF);

		holder.rowLayout = convertView.findViewById(R.id.qq_trade_self_layout);
		// Price text and colour were already read from the record above, so the fallback below
		// only affects the change value computed here.
		int nBasePrice = PbDataTools.getLastBasePrice(shareDetialStock);
		// invalid last price falls back to the base price
		if (shareDetialStock.HQRecord.nLastPrice == -999999999)
			shareDetialStock.HQRecord.nLastPrice = nBasePrice;
		// Example: a last price of 1050 and a base of 1000 give 50 for getColor; when the fallback
		// applies, the last price equals the base and the value is 0.
		int ChangeValue = shareDetialStock.HQRecord.nLastPrice - nBasePrice;

		int nChangeColor = PbViewTools.getColor(ChangeValue);
		holder.changeView.setTextColor(nChangeColor);
		// A new listener on every bind keeps the captured position in step with whichever item the
		// recycled row now shows.
		holder.rowLayout.setOnClickListener(new CCOnClickListener(position));

		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		holder.rowLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	public class ViewHolder {
		public PbAutoScaleTextView nameView;
		public PbAutoScaleTextView codeView;
		public TextView priceView;
		public TextView changeView;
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
			// Clicking the checked row clears the selection, and clicking any other row selects
			// it: with 3 checked, a click on 3 gives -1 and a click on 5 gives 5.
			if (getCheckedIndex() != -1 && getCheckedIndex() == this.position)
				setCheckedIndex(-1);
			else
				setCheckedIndex(this.position);
			notifyDataSetChanged();

			if(handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
				// arg1 carries the clicked position, not the new checkedIndex, so a receiver reads
				// getCheckedIndex to learn whether this click selected or cleared.
				msg.arg1 = this.position;
				handler.sendMessage(msg);
			}
		}
	}
}
