/*
 * Draws a trend frame pairing the current option with its Biaodi stock record. Each line is backed
 * by a list owned here and exposed through an IPTrendData adapter that reads the list live. Trend
 * points arrive two ways: as replies to HQQueryTrend requests, routed in onHQDataAllReturn by the
 * saved request numbers and parsed by PbHQDataManager, and through onHQTrendDataResult, which
 * pulls arrays from PbHqDetailDataManager via onTrendReturn and onBiaodiTrendReturn. getLayoutView
 * must run first, since it creates the frame and both lists and sends the first option request.
 * Option change, showing and the refresh button re-request both lines when the option's MarketID
 * is nonzero.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.fragment;

import app.quote.detail.DetailCodeHelper;
import app.quote.detail.trend.TrendNightModeHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.fenrira.stockdetail.data.PbHqDetailDataManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyCircleProgressBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbQQTradeZouShiFragment extends PbQQTradeBaseFragment {
    private PbMyCircleProgressBar progressBar;
    private ArrayList<PbTrendRecord> optionTrendData;
    private PbFFTrendFrameForQQTrade trendFrame;
    private ArrayList<PbTrendRecord> stockTrendData;
    /**
     * Request numbers of the latest option and stock trend queries, which onHQDataAllReturn uses
     * to tell the two replies apart. A number is replaced only when its record is non-null.
     */
    private int optionReqNo;
    private int stockReqNo;

    /**
     * Both activity accessors return the same mActivity; each trend adapter uses one to give the
     * frame its context.
     */
    public static Activity getTrendActivity(PbQQTradeZouShiFragment pbQQTradeZouShiFragment) {
        return pbQQTradeZouShiFragment.mActivity;
    }

    public static Activity getAnchorActivity(PbQQTradeZouShiFragment pbQQTradeZouShiFragment) {
        return pbQQTradeZouShiFragment.mActivity;
    }

    public static ArrayList getStockTrendData(PbQQTradeZouShiFragment pbQQTradeZouShiFragment) {
        return pbQQTradeZouShiFragment.stockTrendData;
    }

    public static ArrayList getOptionTrendData(PbQQTradeZouShiFragment pbQQTradeZouShiFragment) {
        return pbQQTradeZouShiFragment.optionTrendData;
    }

    @Override
    public View getLayoutView() {

        // The frame takes the option adapter first and the Biaodi adapter second, and both read
        // this fragment's fields each time they are asked.
        trendFrame = new PbFFTrendFrameForQQTrade(mActivity, getIPTrendData(), getBiaodiIPTrendData());

        trendFrame.updateData();

        trendFrame.setForTrade(true);

        trendFrame.setFromDetailPage(getIsFromHQDetail());

        // The lists are created once here and afterwards only cleared and refilled, so the
        // adapters and frame keep seeing the same objects.
        optionTrendData = new ArrayList<>();
        stockTrendData = new ArrayList<>();

        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.addView(trendFrame);


        // Only the option trend is requested here; the stock request follows when the option reply
        // arrives in onHQDataAllReturn.
        requestOptionTrend();

        return relativeLayout;
    }

    private void requestOptionTrend() {

        // Both request methods build the same four-key payload and differ only in which record
        // they query and which request number they store.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("4",0);
        jsonObject.put("5",0);
        jsonObject.put("6",0);
        jsonObject.put("7",0);

        String extendjson = jsonObject.toJSONString();

        if(getCurrentOptiondata() != null){
            optionReqNo = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver,
                    getCurrentOptiondata().MarketID, getCurrentOptiondata().ContractID, extendjson);
        }
    }

    private void requestStockTrend() {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("4",0);
        jsonObject.put("5",0);
        jsonObject.put("6",0);
        jsonObject.put("7",0);

        String extendjson = jsonObject.toJSONString();

        if(getCurrentStockdata() != null){

            stockReqNo = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver,
                    getCurrentStockdata().MarketID, getCurrentStockdata().ContractID, extendjson);
        }
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return null;
    }

    @Override
    public void cancelListState() {

    }

    @Override
    public BaseViewHolder getViewHolder() {
        return null;
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();

        // An option with MarketID 0 empties both lines and sends no request.
        if(getCurrentOptionCodeInfo().MarketID == 0){
            stockTrendData.clear();
            optionTrendData.clear();
            return;
        }

        requestOptionTrend();
        requestStockTrend();
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo,
                                     int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, final JSONObject jData) {

        // 11: trend query reply
        if (nFunctionNo == 11) {

            // A reply whose number matches neither saved request number, such as one for a query
            // replaced by a later call, is ignored.
            if (optionReqNo == nReqNo) {
                ArrayList<PbTrendRecord> optionTrend = PbHQDataManager.getInstance().parseHQTrendData(jData, getCurrentOptiondata());



                // This is sent before the option list is refilled, chaining one stock query after
                // each option reply.
                requestStockTrend();

                // A null parse keeps the previous option points; the frame is redrawn either way.
                if (null != optionTrend) {
                    optionTrendData.clear();
                    optionTrendData.addAll(optionTrend);
                }

                if (trendFrame != null) {
                    trendFrame.updateAllView();
                }
            } else if( stockReqNo == nReqNo){

                ArrayList<PbTrendRecord> stockTrend = PbHQDataManager.getInstance().parseHQTrendData(jData, getCurrentStockdata());

                if (null != stockTrend) {
                    stockTrendData.clear();
                    stockTrendData.addAll(stockTrend);
                }

                if (trendFrame != null) {
                    trendFrame.updateAllView();
                }
            }
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> stocks, int functionNo) {

        // The loop returns at the first code that matches either the option or the stock, so when
        // both appear only the earlier one in the list is refreshed. A match needs the same
        // MarketID and an equal ContractID, and the frame is updated only when the trend array was
        // found.
        for (PbCodeInfo stock : stocks) {
            if (getCurrentOptionCodeInfo() != null && stock.MarketID == getCurrentOptionCodeInfo().MarketID
                    && stock.ContractID.equals(getCurrentOptionCodeInfo().ContractID)) {

                if (onTrendReturn(getCurrentOptiondata()))
                    if (null != trendFrame) {
                        trendFrame.updateData();
                    }
                return;
            } else if (getCurrentStockdata() != null && stock.MarketID == getCurrentStockdata().MarketID
                    && stock.ContractID.equals(getCurrentStockdata().ContractID)) {
                if (onBiaodiTrendReturn(getCurrentStockdata()))
                    if (null != trendFrame) {
                        trendFrame.updateData();

                    }
                return;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            if(trendFrame != null){
                // getLayoutView set this flag once; it is re-applied on every show.
                trendFrame.setFromDetailPage(getIsFromHQDetail());
            }
            // Both requests are sent on show when an option is set, in addition to the stock
            // request chained after the option reply.
            if(getCurrentOptionCodeInfo().MarketID != 0){
                requestOptionTrend();
                requestStockTrend();
            }
        }
    }

    @Override
    public void onOtherMessage(int requestCode, Bundle message) {

    }

    @Override
    public void onRefreshBtnClicked() {
        super.onRefreshBtnClicked();

        // With no option set (MarketID 0), the refresh button does nothing here beyond the base
        // class.
        if(getCurrentOptionCodeInfo().MarketID == 0){
            return;
        }

        requestOptionTrend();
        requestStockTrend();
    }

    /**
     * 主题切换
     */
    @Override
    public void onThemeChanged() {
        if (trendFrame != null) {
            // Redraws without reloading data.
            trendFrame.invalidate();
        }
    }

    /**
     * Each call builds a new adapter whose getters read the fragment's current state, so a changed
     * stock record or refilled stockTrendData is seen without rebuilding it. It reports no
     * description, no multi-day drawing and no multi-trend data. Its code info comes from
     * DetailCodeHelper, given the adapter itself.
     */
    public IPTrendData getBiaodiIPTrendData() {

        IPTrendData data = new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return getTrendActivity(PbQQTradeZouShiFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return DetailCodeHelper.getCodeInfo(this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return getCurrentStockdata();
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return getStockTrendData(PbQQTradeZouShiFragment.this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }
        };
        return data;
    }

    /**
     * Option counterpart of getBiaodiIPTrendData: the code info and record are the current
     * option's, and the points are optionTrendData.
     */
    public IPTrendData getIPTrendData() {
        IPTrendData data = new IPTrendData() {

            @Override
            public Activity getActivityContext() {
                return getAnchorActivity(PbQQTradeZouShiFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return getCurrentOptionCodeInfo();
            }

            @Override
            public PbStockRecord getStockRecord() {
                return getCurrentOptiondata();
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return getOptionTrendData(PbQQTradeZouShiFragment.this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }
        };
        return data;

    }

    /**
     * Pulls the option's trend array from PbHqDetailDataManager, passes it with the record through
     * changeTrendTimeZone, then copies it into optionTrendData. When no array is found it returns
     * false and leaves the old points, which tells onHQTrendDataResult to skip the frame update.
     */
    public boolean onTrendReturn(PbStockRecord stockRecord) {
        ArrayList<PbTrendRecord> trendList = PbHqDetailDataManager.getTrendArray(null,
                stockRecord);
        if (null != trendList) {
            PbContractDetailUtil.changeTrendTimeZone(stockRecord, trendList);
            optionTrendData.clear();
            optionTrendData.addAll(trendList);
            return true;
        }
        return false;
    }

    /**
     * Same steps as onTrendReturn, but fills stockTrendData.
     */
    public boolean onBiaodiTrendReturn(PbStockRecord stockRecord) {
        ArrayList<PbTrendRecord> trendList = PbHqDetailDataManager.getTrendArray(null,
                stockRecord);
        if (null != trendList) {
            PbContractDetailUtil.changeTrendTimeZone(stockRecord, trendList);
            stockTrendData.clear();
            stockTrendData.addAll(trendList);
            return true;
        }
        return false;
    }
}
