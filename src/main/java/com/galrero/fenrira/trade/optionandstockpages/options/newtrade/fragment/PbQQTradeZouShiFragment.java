/*
 * Draws intraday trend lines for the current option and its underlying stock, with a small loading
 * spinner on top. Loading is chained: requestOptionTrend comes first, and its data-type-11 reply
 * stores the option records and then calls requestStockTrend. The stock reply stores the stock
 * records and hides the spinner. Quote pushes (90000) turn the latest quotes into trend points,
 * append them to or merge them into the record lists, and schedule a redraw with key 261 and a 500
 * ms interval. Both lists come from PbGlobalData and are changed in place, never replaced.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyCircleProgressBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbQQTradeZouShiFragment extends PbQQTradeBaseFragment {
    public PbTrendLineFrame trendLineFrame;
    public PbMyCircleProgressBar loadingBar;

    public int stockTrendRequestId;
    public int optionTrendRequestId;
    /**
     * These are the instances from PbGlobalData; replies clear and refill them rather than
     * assigning new lists.
     */
    public ArrayList<PbTrendRecord> optionTrendRecords;
    public ArrayList<PbTrendRecord> stockTrendRecords;

    @Override
    public View getLayoutView() {
        trendLineFrame = new PbTrendLineFrame( mActivity,false,true,true,false );
        optionTrendRecords = PbGlobalData.getInstance().getTrendDataArray();
        stockTrendRecords = PbGlobalData.getInstance().getTrendStockDataArray();

        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.addView(trendLineFrame);
        trendLineFrame.setParams(false,true);
        loadingBar = new PbMyCircleProgressBar(getActivity());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(50, 50);
        // Rule 21 with -1 is ALIGN_PARENT_END set to true: a 50x50 px spinner in the top end
        // corner with 10 px margins.
        params1.addRule(21, -1);
        params1.setMargins(0, 10, 10, 0);
        layout.addView(loadingBar, params1);

        // Hidden until a trend request starts.
        loadingBar.setVisibility(View.GONE);
        return layout;
    }

    private void refreshTrendLine(PbStockRecord stock, PbStockRecord codeInfo) {
        trendLineFrame.updateData(stock, codeInfo);
        trendLineFrame.updateAllView();
        trendLineFrame.refreshBDInTrendLine();
    }

    @Override
    public void onDataAllReturn(int nMsgID, int requestID, int errorNo, long errorInfo, int jsonFrameNo, JSONObject jData) {
        int dataType = errorNo;
        if (dataType == 11) {
            // Request ids tell the option reply from the stock reply; a reply matching neither id
            // is ignored.
            if (optionTrendRequestId == requestID) {
                ArrayList<PbTrendRecord> optionTrendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, getCurrentOptiondata());
                //收到期权数据后,请求标的数据
                requestStockTrend();
                //保存期权走势曲线数据
                if (optionTrendArray != null) {
                    // Clear and addAll keep the shared list instance; a null parse result keeps
                    // the old records.
                    optionTrendRecords.clear();
                    optionTrendRecords.addAll(optionTrendArray);
                }
                //刷新分时曲线
                if (null != trendLineFrame) {
                    scheduleTrendRefresh(getCurrentStockdata(), getCurrentOptiondata());
                }
                // Shows the frame again after onCurrentOptionChanged hid it.
                trendLineFrame.setVisibility(View.VISIBLE);
                PbLog.d("==>", "期权走势回来");

            } else if (stockTrendRequestId == requestID) {
                ArrayList<PbTrendRecord> stockTrendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, getCurrentStockdata());
                //保存标的走势曲线数据
                if (stockTrendArray != null) {
                    stockTrendRecords.clear();
                    stockTrendRecords.addAll(stockTrendArray);
                }

                //刷新分时曲线
                if (null != trendLineFrame) {
                    scheduleTrendRefresh(getCurrentStockdata(), getCurrentOptiondata());
                }
                // The spinner is hidden only here, at the end of the option-then-stock chain.
                loadingBar.setVisibility(View.GONE);
                PbLog.d("==>", "标的走势回来");
            }

        }
    }

    @Override
    public void onOtherMessage(int errorInfo, Bundle jFrameData) {

    }

    @Override
    public void onDataCurStatus(int command, int requestID, int errorNo, long errorInfo, int jsonFrameNo, JSONObject jData) {

    }

    @Override
    public void onDataPush(int errorNo, int requestID, int subCmd, long nMsgID, int errorInfo, JSONObject jData) {
        if ( errorNo == 90000 )//行情推送
        {
            // Fresh temporary records are filled by the HQ calls, so the current option and stock
            // records are not changed by a push.
            PbStockRecord codeInfoTemp = new PbStockRecord();
            PbStockRecord stockTemp = new PbStockRecord();
            boolean needHQRefresh = false;
            boolean needBiaoDiRefresh = false;

            PbCodeInfo codeInfo = getCurrentOptionCodeInfo();
            PbStockRecord stock = getCurrentStockdata();
            if (stock != null) {
                needBiaoDiRefresh = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(stockTemp, stock.MarketID, stock.ContractID, false);
                setStockDataForTLine(stockTemp, true);
            }
            if (codeInfo != null) {
                needHQRefresh = PbHQDataManager.getInstance().getHQData_QQ().getData(codeInfoTemp, codeInfo.MarketID, codeInfo.ContractID, false);
                setOptionDataForTLine(codeInfoTemp, true);
            }
            // A redraw is scheduled only when at least one of the two reads reported data.
            if (needBiaoDiRefresh || needHQRefresh) {
                 scheduleTrendRefresh(stockTemp, codeInfoTemp);
            }

        }
    }

    @Override
    public void onThemeChanged() {
        if (null != trendLineFrame) {
            trendLineFrame.refreshBDInTrendLine();
        }
        if (trendLineFrame != null) {
            trendLineFrame.initViewColors();
            trendLineFrame.invalidate();
        }
    }

    public void setOptionDataForTLine(PbStockRecord codeInfo, boolean needBiaoDiRefresh) {
        if (!needBiaoDiRefresh || codeInfo == null || codeInfo.HQRecord == null) {
            return;
        }
        PbTrendRecord trendItemInfo = new PbTrendRecord();
        // Integer division keeps the leading digits, for example 93015000 / 100000 = 930; points
        // with the same result share one bar.
        trendItemInfo.time = codeInfo.HQRecord.nUpdateTime / 100000;
        trendItemInfo.volume = codeInfo.HQRecord.currentCJ;
        trendItemInfo.now = codeInfo.HQRecord.nLastPrice;

        // A point earlier than the last record is dropped, a later one is appended, and an equal
        // time is merged into the last record.
        int trendArrayLen = optionTrendRecords.size();

        ///早于最后一条记录的数据丢弃
        if (trendArrayLen != 0 && trendItemInfo.time < optionTrendRecords.get(optionTrendRecords.size() - 1).time) {
            return;
        }
        // Once the list holds more than 1500 records, newer points are no longer appended.
        if (trendArrayLen == 0 || trendItemInfo.time > optionTrendRecords.get(optionTrendRecords.size() - 1).time) {
            //最多画1500个柱子
            if (trendArrayLen > 1500) {

            } else {
                //追加新数据
                optionTrendRecords.add(trendItemInfo);
            }
        } else {
            //时间相同，但是最新价和成交量变化来，要更新画面
            PbTrendRecord tmpRecord = optionTrendRecords.get(optionTrendRecords.size() - 1);
            // The volume is added to the bar, while the time and price are replaced; for example,
            // with last time 930 and volume 10, a new point at 930 with volume 5 leaves 15.
            tmpRecord.volume += trendItemInfo.volume;
            tmpRecord.time = trendItemInfo.time;
            tmpRecord.now = trendItemInfo.now;
        }
    }

    public void setStockDataForTLine(PbStockRecord stock, boolean needBiaoDiRefresh) {
        if (!needBiaoDiRefresh || stock == null || stock.HQRecord == null) {
            return;
        }
        PbTrendRecord trendItemInfo = new PbTrendRecord();
        trendItemInfo.time = stock.HQRecord.nUpdateTime / 100000;
        trendItemInfo.volume = stock.HQRecord.currentCJ;
        trendItemInfo.now = stock.HQRecord.nLastPrice;

        // The first point on an empty list is added directly. After that, any point that is not
        // later than the last record, including an earlier one, is merged into that record.
        if (stockTrendRecords.size() == 0 || stockTrendRecords.size() == 0) {
            ArrayList<PbTrendRecord> tmpArray = new ArrayList<>(); //柱状图数组
            tmpArray.add(trendItemInfo);
            stockTrendRecords.add(trendItemInfo);
        } else {
            PbTrendRecord lastRecord = stockTrendRecords.get(stockTrendRecords.size() - 1);
            if (trendItemInfo.time > lastRecord.time) {
                //都存储起来
                stockTrendRecords.add(trendItemInfo);
            } else {
                //时间相同，但是最新价和成交量变化来，要更新画面
                PbTrendRecord tmpRecord = stockTrendRecords.get(stockTrendRecords.size() - 1);
                tmpRecord.volume += trendItemInfo.volume;
                tmpRecord.time = trendItemInfo.time;
                tmpRecord.now = trendItemInfo.now;
            }
        }

    }

    @Override
    public void onRefreshBtnClicked() {
        super.onRefreshBtnClicked();
        // Only reloads when an option is selected; the spinner shows until the stock reply
        // arrives.
        if ( getCurrentOptionCodeInfo().MarketID != 0 )
        {
            loadingBar.setVisibility(View.VISIBLE);
            requestOptionTrend();
        }
    }

    public final void requestOptionTrend() {
        // With no parent fragment or request utils, nothing is sent and optionTrendRequestId keeps
        // its previous value.
        if (null != mParentFragment)
        {
            if (null != mRequestUtils) {
                int marketId = getCurrentOptiondata().MarketID;
                String contractId = getCurrentOptiondata().ContractID;
                optionTrendRequestId = mRequestUtils.requestTrendLineAtInterval(marketId,contractId);
                PbLog.d("==>", "请求期权走势数据");
            }
        }
    }

    public final void requestStockTrend() {
        if (null != mParentFragment)
        {
            int stockMarketId = getCurrentStockdata().MarketID;
            String StockContractId = getCurrentStockdata().ContractID;
            stockTrendRequestId = mRequestUtils.requestTrendLineAtInterval(stockMarketId,StockContractId);
            PbLog.d("==>", "请求标的走势数据"+ getCurrentStockdata().toString());
        }
        if ( trendLineFrame != null )
        {
            // Refreshes the frame's underlying-stock display each time the stock trend is
            // requested.
            trendLineFrame.refreshBDInTrendLine();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbCodeInfo optionCodeInfo = getCurrentOptionCodeInfo();
            // A MarketID of 0 means no option, so the spinner stays hidden and nothing is
            // requested.
            if ( optionCodeInfo.MarketID != 0 )
            {
                loadingBar.setVisibility(View.VISIBLE);
                requestOptionTrend();
            }
        }
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();
        PbCodeInfo  optionCodeInfo = getCurrentOptionCodeInfo();
        // With no option selected, both lists are cleared and the frame gets nulls, leaving an
        // empty chart.
        if ( optionCodeInfo.MarketID != 0 )
        {
            loadingBar.setVisibility(View.VISIBLE);
            // The frame stays hidden until the option reply sets it visible again.
            trendLineFrame.setVisibility(View.GONE);
            requestOptionTrend();
        } else {

            stockTrendRecords.clear();
            optionTrendRecords.clear();

            trendLineFrame.updateData(null,null);
            trendLineFrame.updateAllView();
        }
    }

    public final void scheduleTrendRefresh(final PbStockRecord stock, final PbStockRecord codeInfo)
    {
        //行情记录不存在时，不刷新走势
        if ( mRequestUtils == null || stock.HQRecord == null || codeInfo.HQRecord == null )
        {
            return;
        }

        // The lambda captures the records passed in, so the deferred redraw uses them rather than
        // the current ones at run time.
        PbOptionRequestUtils.postTaskAtInterval(261, () -> refreshTrendLine(codeInfo,stock), 500, true);

    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return null;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return null;
    }

}
