/*
 * Lists ranking entries in a plain ListView, reusing the child-row layout of the expandable
 * ranking list. Each row looks up the name and price precision in PbHQDataManager's name table,
 * formats the price from the entry's own nLastPrice, and shows fSortValue as a percentage. Rows
 * are display-only, because isEnabled returns false for every position.
 */
package com.galrero.fenrira.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * @Description: 题材等衍生listview
 */
public class PbGPListViewAdapter extends BaseAdapter {
	public Context mContext;
	/**
	 * Held by reference; getCount and getView read it without a null check.
	 */
	private ArrayList<PbTopRankData> rankList;
	

	public PbGPListViewAdapter(Context context,
                               ArrayList<PbTopRankData> mrankArrays) {
		mContext = context;
		rankList = mrankArrays;
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return  rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Disabling every row means taps select nothing and no item click is delivered.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View contentView = convertView;
		// A row is inflated only when no recycled view is offered; the holder saved as its tag
		// avoids repeated findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pb_hq_expand_child_item,
					null);
			holder.nameView = (PbAutoScaleTextView) contentView.findViewById(R.id.tv_child_name);
			holder.codeView = (TextView) contentView.findViewById(R.id.tv_child_code);
			holder.priceView = (TextView) contentView.findViewById(R.id.tv_child_price);
			holder.zdfView = (TextView) contentView.findViewById(R.id.tv_child_zdf);
			holder.lineView = contentView.findViewById(R.id.line_item);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PbTopRankData rankData = rankList.get(position);
		if (rankData != null) {
			short market = rankData.market;
			String code = rankData.code;
			float value = rankData.fSortValue;
			PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(market, code);
			// An unknown market and code fall back to an empty name table item, so the name and
			// decimal settings take its default values.
			if (nameTableItem == null) {
				nameTableItem = new PbNameTableItem();
			}
			String name = nameTableItem.ContractName;
			// The price text comes from the rank entry itself, not from a live quote, and is
			// scaled by PriceDecimal and PriceRate.
			String price  = PbViewTools.getStringByPrice(rankData.nLastPrice, rankData.nLastPrice, nameTableItem.PriceDecimal, nameTableItem.PriceRate);
			holder.nameView.setText(name);
			holder.codeView.setText(rankData.code);
			holder.priceView.setText(price);
			
			// The reference price is nLastClear when it is non-zero, else nLastClose. With
			// nLastPrice 1050, nLastClear 0 and nLastClose 1000, getColor receives 50, and price
			// and change share that color.
			if (rankData.nLastClear != 0) {
				holder.priceView.setTextColor(PbViewTools.getColor(rankData.nLastPrice - rankData.nLastClear));
				holder.zdfView.setTextColor(PbViewTools.getColor(rankData.nLastPrice - rankData.nLastClear));
			} else {
				holder.priceView.setTextColor(PbViewTools.getColor(rankData.nLastPrice - rankData.nLastClose));
				holder.zdfView.setTextColor(PbViewTools.getColor(rankData.nLastPrice - rankData.nLastClose));
			}
			
			// fSortValue is formatted with the contract's price decimals, and a percent sign is
			// appended whatever its sign.
			String zdf = PbViewTools.getStringByFloatPrice(value, 0, nameTableItem.PriceDecimal);
			if (value>0f) {
				zdf+="%";
			}else {
				zdf+="%";
			}
			holder.zdfView.setText(zdf);
		}

		// Name, code, divider and background colors are reapplied on each bind so that rows follow
		// the current theme.
		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return contentView;
	}

	public class ViewHolder {
		public TextView nameView;
		public TextView codeView;
		public TextView priceView;
		public TextView zdfView;
		public View lineView;
	}
}
