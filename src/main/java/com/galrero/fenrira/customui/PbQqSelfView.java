/*
 * Shows, in an over-scroll list, the entries from the user's self-selected list whose market is a
 * stock-option market. initView builds the list with an adapter bound to stockItems. updateAllData
 * refills that list through loadSelfStocks and then notifies the adapter. Taps on rows are not
 * handled here, because onItemClick is empty.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQqSelfListViewAdapter;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQqSelfView extends LinearLayout implements AdapterView.OnItemClickListener {
	public Context mContext;
	private  DisplayMetrics screenMetrics;
	private View rootView;
	private PbOverScrollListView listView;
	private ArrayList<PbCodeInfo> selfStocks;
	private ArrayList<PbNameTableItem> stockItems;
	private PbQqSelfListViewAdapter listAdapter;
	private Handler messageHandler;
	/**
	 * Counts every self-selected code loaded, before option filtering, so it can be larger than
	 * the number of rows shown.
	 */
	private int stockCount = 0;

	public PbQqSelfView(Context context, Handler handle) {
		super(context);
		mContext = context;
		messageHandler = handle;
		initScreenSize();
		initView(mContext);
	}

	private void initScreenSize() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	/**
	 * Copies the self-selected codes, looks up each one's name-table item, and keeps only those
	 * found whose market is a stock-option market; returns the number kept, which is 0 when the
	 * list is empty or null.
	 */
	private int loadSelfStocks() {
		// stockItems is the list the adapter was built with, so it is cleared in place rather than
		// replaced.
		stockItems.clear();
		if (selfStocks == null){
			selfStocks = new ArrayList<PbCodeInfo>();
		}
		selfStocks.clear();
		ArrayList<PbCodeInfo> tmpSelfStocks = PbNewSelfDataManager.getInstance().getAllSelfStockList();
		if (tmpSelfStocks != null && tmpSelfStocks.size() > 0){
			selfStocks.addAll(tmpSelfStocks);
		}

		stockCount = selfStocks.size();
		PbNameTableItem stockItem;
		for (int i=0; i<stockCount; i++){
			PbCodeInfo stockCode = selfStocks.get(i);
			stockItem = PbHQDataManager.getInstance().getNameTableItem(stockCode.MarketID, stockCode.ContractID);
			if (stockItem != null && PbDataTools.isStockQiQuan(stockItem.MarketID)){
				stockItems.add(stockItem);
			}
		}

		return stockItems.size();
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pb_jy_qq_self_view, null);
		LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(iparam);
		setFocusable(true) ;
		setFocusableInTouchMode(true) ;
		
		// stockItems must exist before refreshWithTheme, which hands it to the new adapter.
		if (listView == null) {
			listView = (PbOverScrollListView) rootView.findViewById(R.id.pb_qq_trade_cc_listview);
			listView.setOnItemClickListener(this);
			stockItems = new ArrayList<PbNameTableItem>();
			refreshWithTheme();
		}
		initViewColors();
		addView(rootView);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(param);
	}
	
	public PbOverScrollListView getSelfListView(){
		return listView;
	}

	public void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider1, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_nowprice, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdf, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void notifyDataSetChanged(){
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Makes a new adapter around the same stockItems list and Handler, replacing the previous
	 * adapter on the list view.
	 */
	public void refreshWithTheme() {
		listAdapter = new PbQqSelfListViewAdapter(mContext, stockItems, messageHandler);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Refills stockItems, then redraws; returns the count of option rows now shown.
	 */
	public int updateAllData(){
		int count = loadSelfStocks();
		listAdapter.notifyDataSetChanged();
		return count;
	}
}
