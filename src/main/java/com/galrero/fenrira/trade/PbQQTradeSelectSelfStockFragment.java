/*
 * Lists the user's self-selected contracts that are in option markets and have quote data, and
 * lets the user pick one as the current option. Each onResume first rebuilds selfStockList and
 * subscribes to quotes for it, then loadData filters a copy of that list on a background thread
 * and posts the contracts with data to mHandler as UPDATE_UI. The handler, on its own thread,
 * refills validStockList in place and creates the adapter on first use or refreshes it. A tap
 * reads validStockList at the tapped position, stores that contract as the current option and
 * closes the activity.
 */
package com.galrero.fenrira.trade;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbQQTradeSelectSelfStockFragment extends PbBaseFragment implements AdapterView.OnItemClickListener
{
    private View rootView = null;
    private ListView listView;

    /**
     * Filled only by the UPDATE_UI handler; the adapter is built over this same list object, so it
     * is cleared and refilled in place and never reassigned.
     */
    private ArrayList<PbCodeInfo> validStockList;//有行情的自选合约
    /**
     * Option-market subset of all self-selected contracts, rebuilt by subscribeSelfStocks;
     * loadData must run after it, because it copies this list.
     */
    private ArrayList<PbCodeInfo> selfStockList;
    private PbQQTradeSearchOptionListAdapter adapter;

    public static final int UPDATE_UI = 0;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_selfstock_fragment, null);
        validStockList = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        initViewColors();

        return rootView;
    }

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages that preHandleMessage rejects are dropped before any list or adapter is
            // touched.
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                case UPDATE_UI:

                    // A non-list payload keeps the previous contents but still refreshes the
                    // adapter below.
                    if (msg.obj instanceof ArrayList) {
                        validStockList.clear();
                        validStockList.addAll((ArrayList<PbCodeInfo>) msg.obj);
                    }
                    // The adapter is made on the first update and later only notified, so it keeps
                    // reading validStockList as it is refilled.
                    if (adapter == null) {
                        adapter = new PbQQTradeSearchOptionListAdapter(mActivity.getApplicationContext(), validStockList, false, true);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    };

    /**
     * Keeps only contracts whose MarketID passes isQiQuanMarket, then sends one HQSubscribe
     * request for them. If no self-selected contracts exist, selfStockList ends up empty and no
     * request is sent.
     */
    private void subscribeSelfStocks() {
        if(selfStockList==null){
            selfStockList = new ArrayList<>();
        }
        selfStockList.clear();

        ArrayList<PbCodeInfo> mAllSelfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (mAllSelfStockList != null && mAllSelfStockList.size() > 0) {
            for (int i = 0; i < mAllSelfStockList.size(); i++) {
                PbCodeInfo codeInfo = mAllSelfStockList.get(i);
                if (PbDataTools.isQiQuanMarket(codeInfo.MarketID)) {
                    selfStockList.add(codeInfo);
                }
            }

            // Each entry is a JSON string with the market under key "2" and the code under key
            // "3"; the array as a whole goes under key "1" of the request body.
            PbJSONArray marketCodeArray = new PbJSONArray();

            for (int i = 0; i < selfStockList.size(); i++) {
                PbCodeInfo pbCodeInfo = selfStockList.get(i);
                PbJSONObject pbMarketCodeObject = new PbJSONObject();
                pbMarketCodeObject.put("2", PbSTD.IntToString(pbCodeInfo.MarketID), false);//市场
                pbMarketCodeObject.put("3", pbCodeInfo.ContractID, false);//代码
                marketCodeArray.add(pbMarketCodeObject.getString());
            }


            PbJSONObject JSONBody = new PbJSONObject();
            JSONBody.put("1", marketCodeArray.getString(), true);//合约列表

            String strSubScribe = JSONBody.toJSONString();

            PbHQController.getInstance().HQSubscribe(0, 0, 0, strSubScribe);
        }
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_select_self, "c_4_1");
    }

    private void loadData() {
        // A copy, so the background loop does not read selfStockList while a later onResume clears
        // and refills it.
        final ArrayList<PbCodeInfo> codes = new ArrayList<>(selfStockList);
        new Thread() {
            @Override
            public void run() {
                ArrayList<PbCodeInfo> found = new ArrayList<>();
                for (int i = 0; i < codes.size(); i++) {
                    PbCodeInfo pbCodeInfo = codes.get(i);
                    PbStockRecord stockRecord = new PbStockRecord();
                    // A contract counts as valid only when getHQData fills a record for its
                    // market, code and group flag.
                    boolean isGetData = PbHQDataManager.getInstance().getHQData(stockRecord, pbCodeInfo.MarketID, pbCodeInfo.ContractID, pbCodeInfo.GroupFlag);
                    if (isGetData) {
                        found.add(pbCodeInfo);
                    }
                }
                // The adapter and its list are touched only on the handler's thread, which
                // refills the list from the rebuilt copy.
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_UI, found));
            }
        }.start();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes validStockList, the same list the adapter shows.
        PbCodeInfo codeInfo = validStockList.get(position);
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        mActivity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribe first: loadData copies selfStockList, which only subscribeSelfStocks fills.
        subscribeSelfStocks();
        loadData();
    }
}
