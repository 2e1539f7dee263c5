/*
 * Shows the stock account's intraday trade list. Each time the page resumes while visible or
 * becomes unhidden, it registers its handler with PbJYDataManager and sends a trade-list request,
 * keeping the returned request number. onDataAllReturn acts only on the reply carrying that number
 * and hands the cached rows to the adapter.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks;

import com.galrero.fenrira.trade.optionandstockpages.stocks.adapters.StockDealingsAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.views.StockDealingsViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票交易成交
 */
public class PbZQTradeChengJiaoFragment extends PbTradeBaseFragment<StockDealingsViewHolder> {

    private StockDealingsAdapter mAdapter;

    /**
     * Request number from the latest requestDRCJ call. Replies with any other number are ignored,
     * so a newer request supersedes an older one.
     */
    private int requestDrcj;

    @Override
    public void initData() {
        super.initData();
        mAdapter = new StockDealingsAdapter(getContext());
        viewHolder.setAdapter(mAdapter);
    }

    /**
     * 请求成功，返回数据
     */
    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {
        if (repNo == requestDrcj) {
            // The rows come from the manager's cached trade data, not from jData. A null map
            // leaves the adapter's current rows in place.
            HashMap currentPageData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();//日内成交
            if (null != currentPageData) {
                JSONArray currentArrayList = (JSONArray) currentPageData.get("data");
                mAdapter.setResultData(currentArrayList);
            }
        }
    }

    /**
     * 新界面显示的时候调用
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            //日内成交
            requestDrcj = requestDRCJ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            //日内成交
            requestDrcj = requestDRCJ();
        }

    }

    public int requestDRCJ() {
        // Returns the request number the manager assigns; both visibility paths store it in
        // requestDrcj.
        return PbJYDataManager.getInstance().Request_DRCJ(-1, mOwner, mReceiver);
    }

    @Override
    public StockDealingsViewHolder getViewHolder() {
        return new StockDealingsViewHolder(getContext());
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }

    /**
     * Left empty: this page refreshes only through onResume and onHiddenChanged.
     */
    public void selfUpdate() {

    }
}
