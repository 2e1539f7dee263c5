/*
 * Shows the VIX market's contracts in two side-by-side lists and opens a contract's detail page on
 * tap. loadNameTable builds stockRecords from the quote name table for that market and hands them
 * to both adapters, then subscribes them for quote pushes. Each push in onDataPush refreshes those
 * same records in place and redraws the right list. A name-table-changed broadcast receiver
 * rebuilds the records when the VIX market's table changes. That receiver is registered while the
 * fragment is shown and unregistered when it is hidden or destroyed.
 */
package com.galrero.fenrira.fenxi.vix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.fenxi.vix.adapter.PbVIXLeftListAdapter;
import com.galrero.fenrira.fenxi.vix.adapter.PbVIXRightListAdapter;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbMyBaseFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbVIXFragment extends PbMyBaseFragment implements PbAutoRefreshHqWithNetworkInter, ReferenceHandlerInterface,
		PbOnThemeChangedListener, AdapterView.OnItemClickListener {
	public static final String TAG = "PbVIXFragment";
	public PbModuleObject moduleObject;
	public ListView leftListView;
	public ListView rightListView;
	public PbVIXLeftListAdapter leftAdapter;
	public PbVIXRightListAdapter rightAdapter;
	public ArrayList<PbStockRecord> stockRecords;
	public View fragmentView;
	public PbOptionRequestUtils requestUtils;
	public BroadcastReceiver nameTableReceiver;
	public int[] mRequestCode;
	/**
	 * Records whether nameTableReceiver is currently registered, so onDestroy unregisters it only
	 * after onHiddenChanged registered it and did not since remove it.
	 */
	private boolean nameTableReceiverRegistered;

	@Override
	public View onCreateViewPrepare(Context context) {
		// requestUtils must exist before loadNameTable runs below, because loadNameTable ends in
		// requestHqPush, which subscribes through it.
		requestUtils = PbOptionRequestUtils.createWith(getActivity());
		fragmentView = View.inflate(context, R.layout.pb_vix_fragment, null);
		rightListView = fragmentView.findViewById(R.id.hlv_listview);
		leftListView = fragmentView.findViewById(R.id.list_name);

		rightListView.setOnItemClickListener(this);
		leftListView.setOnItemClickListener(this);
		initViewColors();

		// Runs after both list views are found, since bindAdapters sets adapters on them when the
		// name table is non-empty.
		loadNameTable();

		// Created here but only registered in onHiddenChanged when the fragment becomes visible.
		nameTableReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
					ArrayList<Integer> list=intent.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
				for (Integer id: list
					 ) {
					// The broadcast carries every market whose table changed; the first VIX match
					// triggers one reload and ends the loop, so later entries are not examined.
					if(id==PbHQDefine.MARKET_VIX){
						PbVIXFragment.reloadNameTable(PbVIXFragment.this);
						return;
					}

				}
			}
		};

		return fragmentView;
	}

	public final void initViewColors() {
		fragmentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		rightListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_12")));
		rightListView.setDividerHeight(1);
		leftListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_12")));
		leftListView.setDividerHeight(1);
	}

	@Override
	public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
		// Only module 90000 pushes are handled, and only once records exist; each push refreshes
		// every record from the quote cache before redrawing the right list.
		if (stockRecords == null || nModuleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ || stockRecords.size() <= 0) {
			return;
		}
		for (PbStockRecord stockRecord : stockRecords) {
			PbHQDataManager.getInstance().getHQData(stockRecord, stockRecord.MarketID,
					stockRecord.ContractID, stockRecord.GroupFlag);
		}

		if (rightAdapter != null) {
			rightAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			//推送
			if (stockRecords != null && stockRecords.size() >= 1) {
				requestHqPush();
			}else{
				loadNameTable();
			}
			QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(),nameTableReceiver);
			nameTableReceiverRegistered = true;

		}else{
			QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver,getContext());
			nameTableReceiverRegistered = false;
		}
	}

	@Override
	public void onDestroy() {
		if (nameTableReceiverRegistered) {
			QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver,getContext());
			nameTableReceiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

	}

	@Override
	public void onOtherMessage(int msgType, Bundle bundle) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Row positions are shifted down by one, so position 0 becomes -1 and is dropped by
		// openStockDetail's range check, while position 3 opens record 2.
		openStockDetail(i - 1);
	}


	@Override
	public void onResume() {
		super.onResume();
		initViewColors();
		// rightAdapter is only non-null after bindAdapters ran with a filled stockRecords, so
		// rebinding here cannot be handed a null list.
		if (rightAdapter != null) {
			bindAdapters();
		}
	}

	@Override
	public void onThemeChanged() {
		initViewColors();
		if (rightAdapter != null) {
			bindAdapters();
		}
	}

	/**
	 * 请求报价推送
	 */
	@Override
	public void requestHqPush() {
		if (stockRecords != null && stockRecords.size() > 0) {
			requestUtils.hqSubscribe(stockRecords, 0);
		}
	}

	public final void loadNameTable() {
		ArrayList<PbNameTableItem> nameTable = PbHQDataManager.getInstance().getNameTableArray((short) PbHQDefine.MARKET_VIX);
		// On a null or empty table stockRecords is left as it was, possibly null, and the adapters
		// are not rebuilt.
		if (nameTable != null && nameTable.size() > 0) {
			stockRecords = new ArrayList<>();
			for (int i = 0; i < nameTable.size(); i++) {
				PbStockRecord stockRecord = new PbStockRecord();
				PbNameTableItem item = nameTable.get(i);
				stockRecord.MarketID = item.MarketID;
				stockRecord.ContractID = item.ContractID;
				stockRecord.GroupFlag = item.GroupFlag;
				stockRecord.ContractName = item.ContractName;
				stockRecords.add(stockRecord);
			}
			// Fresh adapters are created over the new list, so the old ones no longer see the
			// records.
			bindAdapters();
			leftAdapter.notifyDataSetChanged();
		}
		// Called even when no table was loaded; requestHqPush itself skips the subscription when
		// there are no records.
		requestHqPush();
	}

	public static void reloadNameTable(PbVIXFragment fragment) {
		fragment.loadNameTable();
	}

	public final void openStockDetail(int index) {
		// Accepts only 0 to size-1; for 5 records, indexes -1 and 5 both return without
		// navigating.
		if (index < 0 || index > stockRecords.size() - 1) {
			return;
		}
		Intent detailIntent = new Intent(getActivity(), PbMarketDetailActivity.class);

		detailIntent.putExtra("code", stockRecords.get(index).ContractID);
		detailIntent.putExtra("market", stockRecords.get(index).MarketID);
		detailIntent.putExtra("groupflag", stockRecords.get(index).GroupFlag);
		detailIntent.putExtra("stockindex", index);

		// The shared global list is cleared and refilled with market, contract and group flag for
		// every record in display order, so the "stockindex" extra points to the same contract in
		// that list.
		ArrayList<PbNameTableItem> mCurrentStockArray = PbGlobalData.getInstance().mCurrentStockArray;
		mCurrentStockArray.clear();
		ArrayList<PbNameTableItem> globalItems = new ArrayList<>();
		for (int i = 0; i < stockRecords.size(); i++) {
			PbStockRecord tmpRecord = stockRecords.get(i);
			PbNameTableItem globalItem = new PbNameTableItem();
			globalItem.MarketID = tmpRecord.MarketID;
			globalItem.ContractID = tmpRecord.ContractID;
			globalItem.GroupFlag = tmpRecord.GroupFlag;
			globalItems.add(globalItem);
		}
		mCurrentStockArray.addAll(globalItems);
		PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, getActivity(), detailIntent, false);
		PbUIManager.getInstance().execUICommand(command);
	}

	public final void bindAdapters() {
		// The right adapter shares the stockRecords list itself, so the in-place updates from
		// onDataPush show up after notifyDataSetChanged.
		rightAdapter = new PbVIXRightListAdapter(stockRecords);
		rightListView.setAdapter(rightAdapter);
		// The left adapter gets its own copy of the list, holding the same record objects, so it
		// is not affected if stockRecords is replaced later.
		leftAdapter = new PbVIXLeftListAdapter(new ArrayList<>(stockRecords));
		leftListView.setAdapter(leftAdapter);
	}
}
