/*
 * Lists option records as rows of two views: an indicator coloured by the sign of
 * QQHqUtils.checkTradeChicang, and a right-hand part styled by PbViewTools.setColoView from the
 * strike price, pingZhiPrice and the mIsRenGou flag. getView inflates or reuses a row, caching its
 * two views in a ViewHolder tag, and hands it to bindIndicator on every call. pingZhiPrice is read
 * at bind time, so a change through setPingZhiPrice reaches rows only when they are bound again.
 */
package com.galrero.fenrira.hq.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbTListCCIndicateAdapter extends BaseAdapter{

	public ArrayList<PbStockRecord> records;

	public boolean mIsRenGou;
	/**
	 * Price compared with each strike price when styling the right-hand part; 0 until
	 * setPingZhiPrice is called.
	 */
	public float pingZhiPrice;
	public PbTListCCIndicateAdapter(ArrayList<PbStockRecord> records, boolean isRenGou)
	{
		this.records = records;
		this.mIsRenGou = isRenGou;
	}
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.pb_tlist_cc_indicate_view, null);
			holder.rightParView = convertView.findViewById(R.id.pb_qq_tlist_indicator_right_par);
			holder.indicatorView = convertView.findViewById(R.id.pb_qq_tlist_indicator);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		bindIndicator(position, holder);

		return convertView;
	}
	public class ViewHolder
	{
		public View rightParView;
		public View indicatorView;
	}
	/**
	 * Hides the right-hand part when the list is null or empty; for a position at or beyond the
	 * list size, or a record without an OptionRecord, both views are left as they were.
	 */
	public final void bindIndicator(int position, ViewHolder holder)
	{
		if(records == null || records.size()==0)
		{
			holder.rightParView.setVisibility(View.GONE);
			return;
		}
		if(position<records.size())
		{
			PbStockRecord stockRecord = records.get(position);
			PbOptionRecord optionRecord = stockRecord.OptionRecord;
			if(optionRecord != null)
			{
				setIndicatorColor(optionRecord,holder.indicatorView);
				PbViewTools.setColoView(stockRecord.OptionRecord.StrikePrice, pingZhiPrice, holder.rightParView, mIsRenGou);
			}
		}
	}
	/**
	 * An Integer.MAX_VALUE result hides the indicator; any other result shows it, in pb_color3
	 * when negative, grey when zero and pb_color2 when positive.
	 */
	public final void setIndicatorColor(PbOptionRecord optionRecord,View indicatorView)
	{
		int tradeChicang = QQHqUtils.checkTradeChicang(optionRecord);
		if(tradeChicang == Integer.MAX_VALUE)
		{
			indicatorView.setVisibility(View.GONE);
		}else
		{
			indicatorView.setVisibility(View.VISIBLE);
			if(tradeChicang<0)
			{
				indicatorView.setBackgroundResource(R.color.pb_color3);
			}else if(tradeChicang == 0)
			{
				indicatorView.setBackgroundResource(R.color.pb_color1_grey);
			}else if(tradeChicang>0)
			{
				indicatorView.setBackgroundResource(R.color.pb_color2);
			}

		}
	}

	public void setPingZhiPrice(float pingZhiPrice2) {
		this.pingZhiPrice = pingZhiPrice2;
	}

}
