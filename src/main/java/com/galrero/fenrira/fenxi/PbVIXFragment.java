/*
 * Shows every contract in name-table market 21009 as two side-by-side lists: a left list of names
 * and a right list of quote fields, each with a title row at position 0. Records are built from
 * the name table and subscribed for push quotes. When push 90000 arrives they are updated in
 * place, so the right list only needs a redraw. A broadcast receiver reloads the records when that
 * market's name table changes, and it is registered only while the fragment is visible. Tapping a
 * row in either list opens the market detail screen for that contract.
 */
package com.galrero.fenrira.fenxi;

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
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.fenxi.adapter.PbVIXLeftListAdapter;
import com.galrero.fenrira.fenxi.adapter.PbVIXRightListAdapter;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbMyBaseFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbVIXFragment extends PbMyBaseFragment implements AdapterView.OnItemClickListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    public static final String TAG = "PbVIXFragment";
    private View rootView;
    private ListView leftListView, rightListView;
    /**
     * Working list shared with the right adapter and the subscription. It stays null until the
     * name table first yields items, and each index in it is the adapter position minus one.
     */
    private ArrayList<PbStockRecord> stockRecords;
    private PbVIXRightListAdapter rightAdapter;
    private PbVIXLeftListAdapter leftAdapter;
    private PbOptionRequestUtils requestUtils;
    private PbModuleObject moduleObject;
    private BroadcastReceiver nameTableReceiver;
    /**
     * Records whether nameTableReceiver is currently registered, so onDestroyView unregisters only
     * a receiver that onHiddenChanged registered.
     */
    private boolean nameTableReceiverRegistered;
    public int[] mRequestCode;

    @Override
    protected View onCreateViewPrepare(Context mContext) {
        requestUtils = PbOptionRequestUtils.createWith(getActivity());

        rootView = View.inflate(mContext, R.layout.pb_vix_fragment, null);
        rightListView = (ListView) rootView.findViewById(R.id.hlv_listview);
        leftListView = (ListView) rootView.findViewById(R.id.list_name);
        // Both lists share one listener. Because both adapters put a title row at position 0, the
        // same position maps to the same record in either list.
        rightListView.setOnItemClickListener(this);
        leftListView.setOnItemClickListener(this);

        applyTheme();

        // If the name table is not loaded yet, this leaves stockRecords null; onHiddenChanged
        // tries again when the fragment is shown.
        loadStockRecords();

        // Created here but not registered; onHiddenChanged(false) registers it.
        nameTableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<Integer> marketArray = intent.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
                // Reloads at most once per broadcast, and only when market 21009 is among the
                // changed markets.
                for (Integer marketId : marketArray) {
                    if (marketId == 21009) {
                        loadStockRecords();
                        break;
                    }
                }
            }
        };
        return rootView;
    }

    /**
     * Rebuilds stockRecords as fresh PbStockRecord objects carrying only market ID, contract ID,
     * group flag and name; quote fields come later from pushes. When the table is missing or
     * empty, the previous list is kept, and requestHqPush then subscribes that list or does
     * nothing if there is none.
     */
    private void loadStockRecords() {
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) 21009);
        if (nameTable != null && nameTable.mCodeTableList != null && nameTable.mCodeTableList.size() > 0) {
            stockRecords = new ArrayList<>();
            for (int index = 0; index < nameTable.mCodeTableList.size(); index++) {
                PbStockRecord stockRecord = new PbStockRecord();
                PbNameTableItem item = nameTable.mCodeTableList.get(index);
                stockRecord.MarketID = item.MarketID;
                stockRecord.ContractID = item.ContractID;
                stockRecord.GroupFlag = item.GroupFlag;
                stockRecord.ContractName = item.ContractName;
                stockRecords.add(stockRecord);
            }
            // Fresh adapters are bound on every reload, because the old adapters still hold the
            // old list.
            bindAdapters();
            leftAdapter.notifyDataSetChanged();
        }
        requestHqPush();
    }

    /**
     * The right adapter gets stockRecords itself, so records updated in onDataPush appear on its
     * next redraw. The left adapter gets a new ArrayList holding the same record objects.
     */
    private void bindAdapters() {
        rightAdapter = new PbVIXRightListAdapter(stockRecords);
        rightListView.setAdapter(rightAdapter);

        leftAdapter = new PbVIXLeftListAdapter(new ArrayList<PbStockRecord>(stockRecords));
        leftListView.setAdapter(leftAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A shown fragment with no records tries the name table again; otherwise it only
            // renews the subscription for the records it already has.
            if (stockRecords == null || stockRecords.size() < 1) {
                loadStockRecords();
            } else {
                requestHqPush();
            }
            // Registered on every show and unregistered on every hide, so name-table reloads
            // happen only while the fragment is visible.
            QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), nameTableReceiver);
            nameTableReceiverRegistered = true;
        } else {
            QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver, getContext());
            nameTableReceiverRegistered = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Guarded by the flag because the receiver is registered only once the fragment has been
        // shown through onHiddenChanged.
        if (nameTableReceiverRegistered) {
            QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver, getContext());
            nameTableReceiverRegistered = false;
        }
        super.onDestroyView();
    }

    private void applyTheme() {
        // Colors are looked up by theme ID on each call, so calling this again after a theme
        // change recolors the background and both dividers.
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        rightListView.setDivider(new ColorDrawable(getColor("c_4_12")));
        rightListView.setDividerHeight(1);
        leftListView.setDivider(new ColorDrawable(getColor("c_4_12")));
        leftListView.setDividerHeight(1);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        // Rebinding creates new adapters, which read the theme text color again in their
        // constructors and inflate rows again with current background colors. It is skipped until
        // the first successful load has created adapters.
        if (rightAdapter != null) {
            bindAdapters();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        if (rightAdapter != null) {
            bindAdapters();
        }
    }

    @Override
    public void requestHqPush() {
        // There is nothing to subscribe before the name table has produced records.
        if (stockRecords == null || stockRecords.size() <= 0) {
            return;
        }
        requestUtils.hqSubscribe(stockRecords, 0);
    }

    @Override
    public void onDataPush(int requestID, int errorID, int msgNo, long IDNo, int bIsLast, JSONObject obj) {
        if (stockRecords == null) {
            return;
        }
        switch (requestID) {
            case 90000:
                if (stockRecords != null && stockRecords.size() > 0) {
                    // Passes each record to the quote data manager's getData with its market and
                    // contract IDs. Only the right list is then redrawn, since its adapter holds
                    // these same record objects and the left list shows names only.
                    for (PbStockRecord record : stockRecords) {
                        PbHQDataManager.getInstance().getHQData_Other().getData(record, record.MarketID, record.ContractID, true);
                    }
                    if (rightAdapter != null) {
                        rightAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onDataAllReturn(int requestID, int errorID, int msgNo, long IDNo, int bIsLast, JSONObject obj) {

    }

    @Override
    public void onDataCurStatus(int requestID, int errorID, int msgNo, long IDNo, int bIsLast, JSONObject obj) {

    }

    @Override
    public void onOtherMessage(int msg, Bundle data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one skips the title row. Tapping position 2 opens stockRecords.get(1), and
        // tapping the title gives -1, which the range check ignores.
        openMarketDetail(position - 1);
    }

    private void openMarketDetail(int position) {
        if (position < 0 || position > stockRecords.size() - 1) {
            return;
        }
        Intent intent = new Intent(getActivity(), PbMarketDetailActivity.class);
        intent.putExtra("code", stockRecords.get(position).ContractID);
        intent.putExtra("market", stockRecords.get(position).MarketID);
        intent.putExtra("groupflag", stockRecords.get(position).GroupFlag);
        intent.putExtra("stockindex", position);
        // Replaces the global current-stock list with name-table items for all records in list
        // order, so "stockindex" points at the tapped contract within it. The list is cleared
        // first so earlier entries do not remain.
        ArrayList stockArray = PbGlobalData.getInstance().mCurrentStockArray;
        stockArray.clear();
        ArrayList list = new ArrayList();
        for (int j = 0; j < stockRecords.size(); j++) {
            PbStockRecord item = stockRecords.get(j);
            PbNameTableItem stock = new PbNameTableItem();
            stock.MarketID = item.MarketID;
            stock.ContractID = item.ContractID;
            stock.GroupFlag = item.GroupFlag;
            list.add(stock);
        }
        stockArray.addAll(list);
        // The intent is handed to the UI manager as command 804002 instead of being started here.
        PbUICommand cmd = new PbUICommand(804002, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }
}
