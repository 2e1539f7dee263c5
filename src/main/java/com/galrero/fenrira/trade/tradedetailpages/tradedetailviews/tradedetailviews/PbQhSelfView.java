/*
 * Lists the user's self-selected contracts, filtered to the markets that fit the current login, in
 * a ListView inside an inflated layout. updateData has two paths. A full reload rebuilds the rows
 * from PbNewSelfDataManager and the name table, requests base data for contracts with rule type 1,
 * and hands the new list to the adapter through ExpandingUtils. A push update only redraws visible
 * rows whose contract is in the pushed list. Push updates match against the adapter's data, so
 * nothing redraws until a full load has filled it. setupLayoutListener makes the adapter redraw
 * when the parent layout finishes expanding or collapsing.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQhSelfView extends LinearLayout implements
		AdapterView.OnItemClickListener
{

	public Context mContext;
	private View rootView;
	private ListView listView;
	private PbQhSelfListViewAdapter adapter;
	/**
	 * Holds every self-selected code from the last full load, before market filtering.
	 */
	private ArrayList<PbCodeInfo> selfStockList;
	/**
	 * Size of selfStockList after the last full load; used as the loop bound in loadSelfStocks.
	 */
	private int stockCount = 0;
	/**
	 * Passed to the adapter at construction; this class does not use it otherwise.
	 */
	private Handler handler;
	private IExpandingListLayout expandingLayout = null;
	private DisplayMetrics screenMetrics;

	public PbQhSelfView(Context context, Handler handler) {
		super(context);
		this.mContext = context;
		this.handler = handler;
		initScreenSize();
		initView(context);
	}

	private void initScreenSize() {

		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	/**
	 * For each self-selected code, looks up its name-table item and drops codes that have no
	 * entry. With WP login it keeps only WP markets; otherwise it keeps items that pass isStockQH,
	 * isStockQHQiQuan or isStockGZQiQuan.
	 */
	private ArrayList<PbNameTableItem> loadSelfStocks(boolean bPush) {
		ArrayList<PbNameTableItem> datasList = new ArrayList();
		if (selfStockList == null) {
			selfStockList = new ArrayList<PbCodeInfo>();
		}
		// Cleared and refilled on every load so repeated loads do not pile up duplicates; a null
		// or empty result from the manager leaves it empty.
		selfStockList.clear();
		ArrayList<PbCodeInfo> selfstocklist = PbNewSelfDataManager.getInstance().getAllSelfStockList();
		if (selfstocklist != null && selfstocklist.size() > 0) {
			selfStockList.addAll(selfstocklist);
		}
		stockCount = selfStockList.size();
		ArrayList<PbCodeInfo> requestBaseInfoDatas = new ArrayList<PbCodeInfo>();
		// For example, with three self codes where one has no name-table item and one fails the
		// market checks, datasList ends with one item while stockCount stays 3.
		for (int i = 0; i < stockCount; i++) {

			PbCodeInfo codeInfo = selfStockList.get(i);

			PbNameTableItem data = PbHQDataManager.getInstance()
					.getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
			if (data != null) {
				if (PbGlobalData.getInstance().isWPLogin()) {
					if (PbDataTools.isWPMarket(data.MarketID)) {
						datasList.add(data);
					}
				} else {
					if (PbDataTools.isStockQH(data.MarketID, data.GroupFlag)
							|| PbDataTools.isStockQHQiQuan(data.MarketID,
									data.GroupFlag)
							|| PbDataTools.isStockGZQiQuan(data.MarketID,
									data.GroupFlag)) {

						datasList.add(data);

						// 规则类型为1的合约需要请求基础数据
						int nRuleType = PbFuturesConfigBean.getInstance().getRuleType(data.MarketID, data.ContractID);
						if(nRuleType == 1){
							PbCodeInfo requestInfo = new PbCodeInfo(data.MarketID, data.ContractID);
							requestBaseInfoDatas.add(requestInfo);
						}
					}
				}

			}
		}
		// The request goes out only when bPush is false, which is always the case on the
		// refreshData path from updateData.
		if (!bPush)
			requestBaseInfo(requestBaseInfoDatas);
		return datasList;
	}

	private void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pb_jy_qh_self_view, null);
		LayoutParams lpPlot0 = new LayoutParams(-1, -1);

		rootView.setLayoutParams(lpPlot0);

		setFocusable(true);
		setFocusableInTouchMode(true);

		if (listView == null) {

			listView = (ListView) rootView
					.findViewById(R.id.pb_qq_trade_cc_listview);
			listView.setOnItemClickListener(this);
			// The adapter gets the constructor's Handler and an empty list, so the list is blank
			// and push updates match nothing until the first full load.
			adapter = new PbQhSelfListViewAdapter(mContext, handler);
			adapter.setDatas(new ArrayList());

			listView.setAdapter(adapter);
		}
		initViewColors();
		this.addView(rootView);

		// Sets this view's own params to fill its parent, replacing any params assigned earlier.
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(-1, -1);
		this.setLayoutParams(llParam);
	}

	/**
	 * Static accessor that the expanding listener in setupLayoutListener uses to reach the
	 * adapter.
	 */
	public static PbQhSelfListViewAdapter getAdapter(PbQhSelfView view) {
		return view.adapter;
	}

	private void setAdapterDatas(ArrayList datas) {
		adapter.setDatas(datas);
	}

	/**
	 * Loading and filtering run on the calling thread; only the adapter update is handed to
	 * ExpandingUtils.
	 */
	private void refreshData(boolean bPush) {
		//内部类（匿名/lambda)需要读取的变量为局部变量需要为final型则
		final ArrayList datas = loadSelfStocks(bPush);

		ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), new ExpandingUtils.OnRefreshListData() {
			@Override
			public void onRefreshListData() {
				setAdapterDatas(datas);
			}
		});

	}

	/**
	 * Builds one JSON object per contract, with the market id under key 3 and the contract id
	 * under key 4. It wraps the array under key 2 and sends it through HQQueryBaseData. A null or
	 * empty list sends nothing.
	 */
	private void requestBaseInfo(ArrayList<PbCodeInfo> requestBaseInfoDatas) {
		if (requestBaseInfoDatas != null && requestBaseInfoDatas.size() > 0) {

			PbJSONArray array = new PbJSONArray();
			for (int i = 0; i < requestBaseInfoDatas.size(); i++) {
				PbCodeInfo item = requestBaseInfoDatas.get(i);
				PbJSONObject jsonObjectBaseItem = new PbJSONObject();
				jsonObjectBaseItem.put("3", PbSTD.IntToString(item.MarketID), false);
				jsonObjectBaseItem.put("4", item.ContractID, false);
				array.add(jsonObjectBaseItem.getString());
			}
			PbJSONObject jsonObject = new PbJSONObject();
			jsonObject.put("2", array.getString(), true);
			String strParams = jsonObject.toJSONString();
			PbLog.d("requestFutureBaseInfo request");
			PbHQController.getInstance().HQQueryBaseData(-1, -1, 103, strParams);
			PbLog.i("requestFutureBaseInfo", strParams);
		}

	}

	

	/**
	 * Redraws in place only on-screen rows whose market id matches and whose contract id matches
	 * ignoring case. No data is reloaded; the adapter rebinds each matched child from its current
	 * items.
	 */
	private void refreshPushedItems(ArrayList<PbCodeInfo> pushlist) {
		if (adapter == null || listView == null || pushlist == null
				|| pushlist.size() <= 0) {
			return;
		}

		ArrayList<PbNameTableItem> dataList = adapter.getDatas();
		if (dataList == null) {
			return;
		}
		int start = listView.getFirstVisiblePosition();
		if (start < 0) {
			start = 0;
		}

		// Covers the visible children plus one extra row, capped at the data size. For example,
		// first visible 10, 6 children and 30 items give end 17, so rows 10 to 16 are checked.
		int end = listView.getChildCount() + start + 1;
		if (end > dataList.size()) {
			end = dataList.size();
		}

		int i = start;
		while (i < end && i < dataList.size()) {

			PbNameTableItem data = dataList.get(i);
			// Scans the pushed list from the back so removing entry j does not shift the entries
			// still to be checked. Each push entry updates at most one row, and each row stops at
			// its first match.
			for (int j = pushlist.size() - 1; j >= 0; j--) {
				PbCodeInfo item = pushlist.get(j);
				if (item != null && item.MarketID == data.MarketID
						&& item.ContractID.equalsIgnoreCase(data.ContractID)) {

					// 更新item视图
					int index = i - listView.getFirstVisiblePosition();
					if (index < 0) {
						index = 0;
					}
					View view = listView.getChildAt(index);
					if (view != null)
						adapter.getView(i, view, listView);

					// This shrinks the caller's pushlist itself, so entries matched here are gone
					// from it after updateData returns.
					pushlist.remove(j);
					break;

				}
			}

			i++;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void initViewColors() {
		// Applied once from initView; this class does not implement the theme listener, so these
		// colors are not reapplied on theme changes.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_self_tab, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_22_4");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_nowprice, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zd, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_ccl, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
	}

	public void setupLayoutListener() {
		expandingLayout = ExpandingUtils.getParentDelegate(getContext());
		// With no parent delegate, no listener is registered, though the null result is still kept
		// in expandingLayout.
		if (expandingLayout == null) {
			return;
		}
		expandingLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
			@Override
			public void onExpandingStart() {

			}

			@Override
			public void onExpandingEnd() {
				// Redraws from the adapter's current data once the layout has settled.
				PbQhSelfView.getAdapter(PbQhSelfView.this).notifyDataSetChanged();
			}

			@Override
			public void onCollapseStart() {

			}

			@Override
			public void onCollapseEnd() {
				PbQhSelfView.getAdapter(PbQhSelfView.this).notifyDataSetChanged();
			}

		});
	}

	/**
	 * bPush selects the path: false reloads everything and ignores pushlist, while true redraws
	 * only the visible rows named in pushlist.
	 */
	public void updateData(final ArrayList<PbCodeInfo> pushlist, boolean bPush) {

		if (!bPush) {
			refreshData(bPush);
		} else {
			refreshPushedItems(pushlist);
		}

	}
}
