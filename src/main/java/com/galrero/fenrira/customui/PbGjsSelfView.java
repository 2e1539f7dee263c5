/*
 * Builds a list panel that shows only those of the user's self-selected contracts that also appear
 * in the tradable gold list. The constructor inflates the layout and creates the adapter along
 * with the nameTableItems list it is fed. Each updateData call rebuilds that list: it reads the
 * self-stock manager's codes and looks each one up in the quote name table. It keeps the entries
 * whose market and contract match a tradable gold code, then hands the list to the adapter.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbGjsSelfView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView listView;

    private DisplayMetrics screenMetrics;

    public Context mContext;
    private View rootView;

    private PbQhSelfListViewAdapter adapter;

    private ArrayList<PbCodeInfo> selfStockList;

    private int selfCount = 0;
    private ArrayList<PbCodeInfo> goldCanTradeList;
    private Handler handler;
    private ArrayList<PbNameTableItem> nameTableItems;

    public PbGjsSelfView(Context context, Handler h) {
        super(context);
        mContext = context;
        handler = h;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }


    /**
     * Rebuilds nameTableItems in place and relies on initView having created that list, so it
     * cannot run before construction finishes. A code is kept when its name-table entry has the
     * same MarketID as a gold entry and a ContractID equal to it ignoring case, e.g. entry (market
     * 1, "au9999") matches gold code (1, "AU9999"). Codes with no name-table entry are dropped,
     * and a gold entry listed twice adds the same item twice.
     */
    private void loadSelfStockList() {
        nameTableItems.clear();
        if (selfStockList == null) {
            selfStockList = new ArrayList<>();
        }
        selfStockList.clear();
        // The elements are copied into selfStockList, so the loop below walks this view's own list
        // rather than the manager's.
        ArrayList<PbCodeInfo> allSelfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (allSelfStockList != null && allSelfStockList.size() > 0) {
            selfStockList.addAll(allSelfStockList);
        }

        selfCount = selfStockList.size();

        goldCanTradeList = PbGoldConfigBean.getInstance().getGoldCanTradeList();

        for (int i = 0; i < selfCount; i++) {
            PbCodeInfo pbCodeInfo = selfStockList.get(i);
            if (pbCodeInfo != null) {
                PbNameTableItem pbNameTableItem = PbHQDataManager.getInstance().getNameTableItem(pbCodeInfo.MarketID, pbCodeInfo.ContractID);
                if (pbNameTableItem != null) {
                    for (PbCodeInfo goldCode : goldCanTradeList) {
                        if (pbNameTableItem.MarketID == goldCode.MarketID && pbNameTableItem.ContractID.equalsIgnoreCase(goldCode.ContractID)) {
                            nameTableItems.add(pbNameTableItem);
                        }
                    }
                }
            }
        }
    }

    private ArrayList<PbCodeInfo> codeInfoList;

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.pb_jy_qh_self_view, null);
        LinearLayout.LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(linearParams);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The guard keeps the list view, adapter and nameTableItems from being created twice; the
        // adapter is bound here and gets no rows until updateData runs.
        if (null == listView) {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            nameTableItems = new ArrayList<>();

            adapter = new PbQhSelfListViewAdapter(mContext, handler);
            listView.setAdapter(adapter);
        }

        addView(rootView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void refreshAdapter() {
        loadSelfStockList();
        adapter.setDatas(nameTableItems);
    }

    public void updateData() {
        refreshAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
