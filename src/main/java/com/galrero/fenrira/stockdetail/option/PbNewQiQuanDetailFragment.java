/*
 * Drives an option detail page: it sends intraday-trend, K-line and deal queries through
 * PbHQService and routes each asynchronous reply in onDataAllReturn by matching the stored request
 * number and the function number. Replies are written into list objects taken from the
 * PbGlobalData singleton, so chart frames and anything else holding those lists see the same data,
 * and initDataLists empties them when the views are created. For minute-based views a K-line reply
 * triggers a trend request, and today's trend points are then turned into bars before the K-line
 * frame is redrawn; dataReadyFlags records that both replies arrived. Daily, weekly and monthly
 * views instead fold the live quote into the last bar. Quick-trade order replies show a dialog or
 * toast and queue the returned id with PbAutoCancelTransactionManager, and the first visible
 * onResume runs an option data check whose callback reloads both records and redraws.
 */
package com.galrero.fenrira.stockdetail.option;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.common.PbHqDetailBaseFragment;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.common.views.PbBaseTitle;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Replies are matched against mRequestCode slots: 0 for today's trend of stockRecord, 2 for
 * K-lines, 3 for deals, 4 for both the second record's trend and history K-lines (told apart by
 * function number), and 5 for the earlier-day trend chain. currentViewType picks the chart and
 * decides which reply handling runs.
 */
public class PbNewQiQuanDetailFragment extends PbHqDetailBaseFragment
{
    public static final String LOG_TAG = "PbQiQuanDetailFragment";
    /**
     * Value of currentViewType for which createChartView builds a PbGainLossView; while it is
     * selected, K-line replies are ignored.
     */
    public static final int VIEW_TYPE_GAIN_LOSS = 1;

    // 数据就绪标志位
    public static final int TREND_DATA_READY_FLAG = 16;      // 分时数据就绪 00010000

    /**
     * Tested as (dataReadyFlags & 0x11): the K-line reply sets bit 0x01 and the trend reply sets
     * bit 0x10 (16), so 17 means both have arrived and the minute-based K-line chart may be
     * redrawn.
     */
    public static final int ALL_DATA_READY_FLAG = 17;      // 所有数据就绪 00010001

    /**
     * Looked up in setupInitialView from the inflated radio group; the fragment itself is its
     * click listener.
     */
    public RadioButton biaoDiRadioButton;

    /**
     * Number of bars appended by the most recent bar-building call; each builder resets it to 0
     * before adding.
     */
    public int kLineAddedCount = 0;

    // 数据就绪标志位：用于判断数据请求是否完成
    public int dataReadyFlags = 0;

    public PbBaseMenuViewHolder drawerMenuViewHolder;

    /**
     * The option contract shown on the page; its MarketID and ContractID are used in every trend
     * query, and its OptionRecord gives the market and code for biaoDiRecord.
     */
    public PbStockRecord stockRecord;

    /**
     * Second record refreshed from stockRecord.OptionRecord's StockMarket and StockCode; it feeds
     * the trend frame, the title, the gain-loss view and the K-line chart in view type 14.
     */
    public PbStockRecord biaoDiRecord;

    /**
     * Shared list that receives parsed trend replies in slot 4, parsed against biaoDiRecord.
     */
    public ArrayList<PbTrendRecord> trendStockDataList;

    /**
     * Five-day trend lists: index 0 is a copy of today's points, each later entry is the day
     * before the previous one, and requests stop once five lists are held.
     */
    public ArrayList<ArrayList<PbTrendRecord>> fiveDayTrendLists;

    /**
     * Shared list holding today's trend reply exactly as parsed, without the index-1 merge applied
     * to trendRecords.
     */
    public ArrayList<PbTrendRecord> trendDataList;

    /**
     * Shared list for multi-minute views: filled by buildMinKLineList from grouped dayKLineList
     * bars plus minKLineBuffer, and extended at the front by history replies.
     */
    public ArrayList<PbKLineRecord> minKLineList;

    /**
     * Shared list used for the daily bars, and also as the bar list for the per-minute,
     * five-minute and hour views, where trend-built bars are appended to it.
     */
    public ArrayList<PbKLineRecord> dayKLineList;

    public ArrayList<PbKLineRecord> weekKLineList;

    public ArrayList<PbKLineRecord> monthKLineList;

    /**
     * Private copy of today's trend reply whose index 1 carries index 0's volume and amount; every
     * bar builder reads this list starting at index 1.
     */
    public ArrayList<PbTrendRecord> trendRecords;

    // 逐笔数据
    public int dealDisplayCount = 20;
    /**
     * Shared mCJDataArray; replaced by the filtered deal list after each deal reply.
     */
    public ArrayList<PbCJListData> tradeDetailList;
    public ArrayList<PbDealRecord> dealDataList;

    // K线、分时数据缓存列表
    public ArrayList<PbKLineRecord> minKLineBuffer;

    /**
     * Cached PbGlobalData singleton, used to reset the shared K-line arrays in clearDetailScreen.
     */
    public PbGlobalData globalData;

    public GestureDetector gestureDetector;
    /**
     * Built by createChartView when the view type is VIEW_TYPE_GAIN_LOSS.
     */
    public PbGainLossView gainLossView;

    /**
     *  K线是否可以加载更多数据
     */
    public boolean canLoadMoreKLine = true;

    /**
     * 判断逐笔数据是否有数据返回
     */
    public boolean dealDataReceived;

    /**
     * 是否已检查期权基础数据
     */
    public boolean hasCheckedOptionData = false;
    /**
     * 期权基础数据检查
     */
    public PbOptionBaseDataCheck optionDataCheck;

    /**
     * 默认显示的界面
     */
    public int currentViewType = VIEW_TYPE_GAIN_LOSS;

    /**
     * Created lazily by createChartView for view type 2; stays null until then, which is why
     * onResume checks it.
     */
    public PbTrendLineFrame trendLineFrame;
    /**
     * Created by createKLineFrame for view type 3; may be null, so most callers check it before
     * use, though mergeHistoryKLines does not.
     */
    public PbKLineFrame kLineFrame;

    /**
     * 日K
     */
    private void selectDailyTab() {
        // View type 3 maps to the rb_qq_rixian button in selectRadioTab.
        selectRadioTab(3);
    }

    private void selectTrendTab() {
        // View type 2 maps to the rb_qq_fenshi button in selectRadioTab.
        selectRadioTab(2);
    }

    @Override
    public void initViewsOnViewCreated() {
        // The shared lists must be bound and cleared before the chart frames that read them are
        // built, and the title is set last from the records.
        initDataLists();
        initFragmentView();
        setFragmentData();

        // The check itself is started from onResume; when it reports back, refreshAfterOptionData
        // reloads the records and redraws.
        optionDataCheck = new PbOptionBaseDataCheck(()->{
            refreshAfterOptionData();
        });
    }

    private void refreshAfterOptionData() {
        // Records are reloaded first so that the cleared K-line data and the redraw use the latest
        // quote.
        refreshStockRecords();
        clearDetailScreen(false);
        updateView();
    }

    public final void initDataLists() {
        // The page id is used as both owner and receiver in every HQQueryTrend call made by this
        // fragment.
        mOwner = mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;
        globalData = PbGlobalData.getInstance();
        // These are the singleton's own list objects, not copies, so writing to them here changes
        // what other holders of the same lists see.
        trendStockDataList = globalData.getTrendStockDataArray();
        fiveDayTrendLists = globalData.getTrendDataArrayFive();
        trendDataList = globalData.getTrendDataArray();
        dayKLineList = globalData.getKLineDataArray();
        weekKLineList = globalData.getKLineWeekArray();
        monthKLineList = globalData.getKLineMonthArray();
        minKLineList = globalData.getKLineMinArray();
        dealDataList = globalData.getDealDataArray();
        minKLineBuffer = new ArrayList<>();
        trendRecords = new ArrayList<>();
        // Clearing on view creation stops data left from a previously shown contract from
        // appearing in the new charts.
        trendStockDataList.clear();
        fiveDayTrendLists.clear();
        dealDataList.clear();
        trendDataList.clear();
        dayKLineList.clear();
        weekKLineList.clear();
        monthKLineList.clear();
        minKLineList.clear();
        // tradeDetailList is the singleton's mCJDataArray itself and is cleared along with the
        // others.
        tradeDetailList = PbGlobalData.getInstance().mCJDataArray;
        tradeDetailList.clear();
    }

    public final void initFragmentView() {
        // setupInitialView must run first because it sets the view type and adds the chart that
        // the later steps assume exists.
        setupInitialView();

        // 设置快速交易按钮
        setupTradeButtons();
        initViewColors();

        // 检查 Arguments，决定是否直接跳转到日K
        Bundle bundle = getArguments();
        // With arguments present, the daily tab is chosen only if goToKLine is true, otherwise no
        // tab is chosen here; with no arguments at all, the trend tab is chosen.
        if (bundle != null) {
            if (bundle.getBoolean("goToKLine", false)) {
                // Posted through mBaseHandler with a 100 ms delay, so the tab is checked after
                // this setup method has returned.
                mBaseHandler.postDelayed(() -> selectDailyTab(), 100);
            }
        } else {
            mBaseHandler.postDelayed(() -> selectTrendTab(), 100);
        }
    }

    /**
     * 设置初始视图
     */
    public final void setupInitialView() {
        // Overrides the field's VIEW_TYPE_GAIN_LOSS default with 2, so createChartView below
        // builds the trend frame.
        currentViewType = 2;
        biaoDiRadioButton = mRadioGroup.findViewById(R.id.rb_qq_biaodi);
        biaoDiRadioButton.setOnClickListener(this);
        // createChartView reads currentViewType, so the assignment above must come before this
        // call.
        mViewFlipper.addView(createChartView());
    }

    public final void setupTradeButtons() {
        // Shows the quick buy, quick sell and trade buttons and routes their clicks to this
        // fragment's onClick.
        mTradeBtn.setBackgroundResource(PbContractDetailUtil.getTradeBtnResId());
        mFastBuy.setVisibility(View.VISIBLE);
        mFastSell.setVisibility(View.VISIBLE);
        mTradeBtn.setVisibility(View.VISIBLE);
        mFastBuy.setOnClickListener(this);
        mFastSell.setOnClickListener(this);
        mTradeBtn.setOnClickListener(this);
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // Returns the root view of drawerMenuViewHolder, which must already be set when this is
        // called.
        return drawerMenuViewHolder.getRootView();
    }

    @Override
    public RadioGroup getRadioGroup() {
        // Inflates the radio-group layout; the tab buttons used by selectRadioTab and
        // setupInitialView are looked up inside it.
        return (RadioGroup) getInflatedView(getContext(), R.layout.pb_hq_detail_rg_ykfx_trend_kline);
    }

    @Override
    public PbBaseTitle getTitleContentView() {
        return new PbQQTitleView(getContext());
    }

    @Override
    public int getPageId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // 判断是否是委托
        if (jData != null && !jData.isEmpty() && nFunctionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(nReqNo)) {
            // Removing the request means a repeated reply with the same number fails containsReq
            // and is not shown twice.
            PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(nReqNo);
            if (item == null) return;
            String loginType = item.mLoginType;
            // A negative error code shows a modal dialog with the reply's "2" string and a button
            // that only closes it.
            if (nErrorcode < 0) {
                String errString = jData.getAsString("2");
                new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(errString).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                // On success the id is read from the "65" field of the first element of "data"; if
                // the array is missing or empty, curId stays an empty string.
                JSONArray array = (JSONArray) jData.get("data");
                JSONObject object;
                String curId = "";
                if (array != null && array.size() > 0 && (object = (JSONObject) array.get(0)) != null) {
                    curId = object.getAsString("65");
                }
                Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The order id and the request's login type are queued with time 0 for the
                // automatic-cancel manager, addressed to this page.
                PbEntrustNum num = new PbEntrustNum();
                num.wtbh = curId;
                num.time = 0;
                num.loginType = loginType;
                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(num);
            }
        }

        // Reply to requestTrendData, whose request number is kept in slot 0.
        if (mRequestCode[0] == nReqNo && nFunctionNo == 11) {
            // 分时数据返回
            ArrayList<PbTrendRecord> returnTrendData = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
            // A null parse leaves trendDataList and trendRecords untouched, but the view update
            // below still runs.
            if (returnTrendData != null) {
                trendDataList.clear();
                trendDataList.addAll(returnTrendData);
                // trendRecords gets its own copy so the merge below does not alter the records in
                // trendDataList.
                trendRecords.clear();
                trendRecords.addAll(returnTrendData);
                // Every builder starts at index 1, so index 0's volume and amount are folded into
                // index 1 here. For example, record0 volume 50 and record1 volume 30 give 80 at
                // index 1.
                if (trendRecords.size() > 1) {
                    PbTrendRecord record0 = trendRecords.get(0);
                    PbTrendRecord record1 = trendRecords.get(1);
                    PbTrendRecord firstItem = new PbTrendRecord();
                    // A new record is built from record1 and replaces index 1, so the
                    // PbTrendRecord object in trendDataList stays unchanged.
                    firstItem.Copy(record1);
                    // When an original first trend point is available, its positive open replaces
                    // index 1's open, and its positive high and low widen index 1's range.
                    PbTrendRecord orgFirstItem = PbHQDataManager.getInstance().getOriginalFirstTrend();
                    if(orgFirstItem != null){
                        if(orgFirstItem.open > 0){
                            firstItem.open = orgFirstItem.open;
                        }
                        if(orgFirstItem.high > 0){
                            firstItem.high = Math.max(orgFirstItem.high, record1.high);
                        }
                        if(orgFirstItem.low > 0){
                            firstItem.low = Math.min(orgFirstItem.low, record1.low);
                        }
                    }
                    firstItem.volume += record0.volume;
                    firstItem.amount += record0.amount;
                    // Index 0 stays in the list but no builder reads it.
                    trendRecords.set(1, firstItem);
                }
            }

            // 更新今日的分时数据
            if (currentViewType == 2) {
                // The trend chart redraws from stockRecord, biaoDiRecord and the shared lists
                // already updated above.
                trendLineFrame.updateData(stockRecord, biaoDiRecord);
                trendLineFrame.updateAllView();
                // 更新5日的分时数据
            } else if (currentViewType == 20) {
                // Starting a five-day view: the list is reset to a copy of today's points, then
                // the day before is requested from the first point's date.
                fiveDayTrendLists.clear();
                ArrayList<PbTrendRecord> trendDataFist = new ArrayList<>(trendDataList.size());
                trendDataFist.addAll(trendDataList);
                fiveDayTrendLists.add(trendDataFist);
                requestFiveDayTrend();
                trendLineFrame.updateData(stockRecord, biaoDiRecord);
                trendLineFrame.updateAllView();
            } else {
                // Minute-based views: 6, 8 and 11 append bars to dayKLineList directly; the other
                // types aggregate into minKLineBuffer and then group dayKLineList into
                // minKLineList with the size code shown.
                if (currentViewType == 6) {
                    buildMinuteKLines();
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                } else if (currentViewType == 8) {
                    buildFiveMinuteKLines();
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                } else if (currentViewType == 11) {
                    buildHourKLines();
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                } else if (currentViewType == 7) {
                    // For example, view 7 builds three-point bars from today's trend and groups
                    // the history with code 8, which is three bars per group in buildMinKLineList.
                    aggregateTrendToKLines(3);
                    buildMinKLineList(8);
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                } else if (currentViewType == 15) {
                    aggregateTrendToKLines(10);
                    buildMinKLineList(12);
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                } else if (currentViewType == 9) {
                    aggregateTrendToKLines(15);
                    buildMinKLineList(6);
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                } else if (currentViewType == 10) {
                    aggregateTrendToKLines(30);
                    buildMinKLineList(9);
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                } else if (currentViewType == 12) {
                    aggregateTrendToKLines(120);
                    buildMinKLineList(11);
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                } else if (currentViewType == 13) {
                    aggregateTrendToKLines(240);
                    buildMinKLineList(10);
                    dataReadyFlags |= TREND_DATA_READY_FLAG;
                }

                // The K-line frame is redrawn here without checking dataReadyFlags, because this
                // reply comes after the K-line reply that requested it.
                if (kLineFrame != null) {
                    kLineFrame.resetKLineParam(false);
                    kLineFrame.updateData(stockRecord);
                    kLineFrame.updateAllData();
                }
            }

            // 5日分时
        } else if (mRequestCode[5] == nReqNo && nFunctionNo == 11) {
            // Replies in slot 5 are used only while the five-day view is selected; otherwise they
            // are dropped.
            if (currentViewType == 20) {
                ArrayList<PbTrendRecord> returnTrendDataFive = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                // A null parse becomes an empty list, which still counts toward the five; the next
                // requestFiveDayTrend then finds no first record and sends nothing, ending the
                // chain.
                if (returnTrendDataFive == null) {
                    returnTrendDataFive = new ArrayList<>();
                }
                fiveDayTrendLists.add(returnTrendDataFive);
                // Each earlier day is requested only after the previous one arrives, until five
                // lists are held.
                if (fiveDayTrendLists.size() < 5) {
                    requestFiveDayTrend();
                }
                trendLineFrame.updateData(stockRecord, biaoDiRecord);
                trendLineFrame.updateAllView();
            }

            // K线数据返回
        } else if (mRequestCode[2] == nReqNo && nFunctionNo == 13) {
            // Trend, gain-loss and five-day views draw no K-lines, so the reply is dropped before
            // anything is stored.
            if (currentViewType == 2
                    || currentViewType == VIEW_TYPE_GAIN_LOSS
                    || currentViewType == 20) {
                return;
            }
            PbLog.e(LOG_TAG, "mViewType" + currentViewType);
            ArrayList<PbKLineRecord> returnDayKLine = PbHQDataManager.getInstance().parseHQKLineData(jData);

            // The reply is first stored in dayKLineList even for weekly and monthly views, which
            // also copy it into their own lists below.
            if (returnDayKLine != null) {
                dayKLineList.clear();
                dayKLineList.addAll(returnDayKLine);
            }
            // Marks the K-line half of ALL_DATA_READY_FLAG; views that build bars from trend
            // points wait for the trend half as well.
            dataReadyFlags |= 0x01;

            // Minute-based views request today's trend next and redraw when that reply arrives;
            // daily, weekly and monthly views merge the live quote into their last bar now.
            if (currentViewType == 6) {
                requestTrendData();
            } else if (currentViewType == 8) {
                requestTrendData();
            } else if (currentViewType == 11) {
                requestTrendData();
            } else if (currentViewType == 14) {
                // View 14 merges biaoDiRecord's live quote into dayKLineList, and the chart below
                // is drawn for biaoDiRecord.
                setOptionDataForKLine(biaoDiRecord, true, dayKLineList);
            } else if (currentViewType == 3) {
                setOptionDataForKLine(stockRecord, true, dayKLineList);
            } else if (currentViewType == 4) {
                // Weekly bars are copied from the reply and merged with the live quote by week.
                if (returnDayKLine != null) {
                    weekKLineList.clear();
                    weekKLineList.addAll(returnDayKLine);
                }
                setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
            } else if (currentViewType == 5) {
                if (returnDayKLine != null) {
                    monthKLineList.clear();
                    monthKLineList.addAll(returnDayKLine);
                }
                setOptionDataForMonthKLine(stockRecord, true, monthKLineList);
            } else if (currentViewType == 7
                    || currentViewType == 15
                    || currentViewType == 9
                    || currentViewType == 10
                    || currentViewType == 12
                    || currentViewType == 13) {
                requestTrendData();
            }

            // Minute-based views stop here until both data bits are set; views 3, 4, 5 and 14
            // always continue to the redraw.
            if ((dataReadyFlags & 0x11) != ALL_DATA_READY_FLAG && currentViewType != 3 && currentViewType != 4 && currentViewType != 5 && currentViewType != 14) {
                return;
            }
            if (kLineFrame != null) {
                // Chart parameters are reset before new data is supplied, so the frame starts from
                // its default position.
                if (currentViewType == 14) {
                    kLineFrame.resetKLineParam(false);
                    kLineFrame.updateData(biaoDiRecord);
                    kLineFrame.updateAllData();
                } else {
                    kLineFrame.resetKLineParam(false);
                    kLineFrame.updateData(stockRecord);
                    kLineFrame.updateAllData();
                }
            }
            // 逐笔数据返回
        } else if (mRequestCode[3] == nReqNo && nFunctionNo == 12) {
            // Slot 3 deal reply; the flag is set before parsing, even if the reply holds no
            // records.
            dealDataReceived = true;
            ArrayList<PbDealRecord> returnDealData = PbHQDataManager.getInstance().parseHQDetailData(jData);
            dealDataList.clear();
            dealDataList.addAll(returnDealData);
            // The deal list is filtered for stockRecord down to at most dealDisplayCount entries;
            // a null result keeps the previous list.
            ArrayList<PbCJListData> pbCJListData = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealDataList, dealDisplayCount);
            if (pbCJListData != null) {
                tradeDetailList.clear();
                tradeDetailList.addAll(pbCJListData);
            }

            if (currentViewType == 2) {
                trendLineFrame.updateAllView();
            }
            // 标的分时
        } else if (mRequestCode[4] == nReqNo && nFunctionNo == 11) {
            // Slot 4 with function 11 is a trend reply parsed against biaoDiRecord; the trend
            // frame redraws only in view 2.
            ArrayList<PbTrendRecord> returnTrendStockData = PbHQDataManager.getInstance().parseHQTrendData(jData, biaoDiRecord);
            if (returnTrendStockData != null) {
                trendStockDataList.clear();
                trendStockDataList.addAll(returnTrendStockData);
            }
            if (currentViewType == 2) {
                trendLineFrame.updateAllView();
            }
            // 历史K线数据返回
        } else if (mRequestCode[4] == nReqNo && nFunctionNo == 13) {
            // Slot 4 with function 13 carries older K-lines; they are prepended to the list for
            // the current view, then more-data loading is turned off on the frame.
            if (currentViewType == 2) {
                return;
            }
            ArrayList<PbKLineRecord> list = PbHQDataManager.getInstance().parseHQKLineData(jData);
            // storeKLineResult may reach mergeHistoryKLines, which uses kLineFrame, before the
            // null check below.
            storeKLineResult(list);

            if (kLineFrame != null) {
                kLineFrame.updateAllData();
                kLineFrame.setCanRequestMoreKLineData(false);
                canLoadMoreKLine = true;
            }
        }
    }

    /**
     * 请求当日分时数据
     */
    public final void requestTrendData() {
        PbJSONObject jsonobj = new PbJSONObject();
        // Both settings fields are "0"; the request number returned by HQQueryTrend is what
        // onDataAllReturn compares against slot 0.
        jsonobj.put("4", "0", false);
        jsonobj.put("5", "0", false);
        String setting = jsonobj.toJSONString();
        // If the HQ service object is not available, no request is sent and slot 0 keeps its
        // previous value.
        if (mHQModule.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) mHQModule.mModuleObj).HQQueryTrend(mOwner, mReceiver,
                    stockRecord.MarketID, stockRecord.ContractID, setting);
        }
    }

    /**
     * 以已取得的最早一日为起点继续请求分时数据
     */
    public final void requestFiveDayTrend() {
        PbJSONObject jsonObj = new PbJSONObject();
        boolean isContinueRequest = false;
        // Continues from the last list added; if no list is held or the last one is empty, nothing
        // is sent.
        int size = fiveDayTrendLists.size();
        if (size > 0) {
            ArrayList<PbTrendRecord> trendData = fiveDayTrendLists.get(size - 1);
            if (trendData != null && trendData.size() > 0) {
                // Field "4" carries the date of the earliest point of the last list held, and
                // field "5" is set to "1", as this method's own comment describes.
                jsonObj.put("4", PbSTD.IntToString(trendData.get(0).date), false);
                jsonObj.put("5", "1", false);
                isContinueRequest = true;
            }
        }

        if (isContinueRequest) {
            String setting = jsonObj.toJSONString();
            if (mHQModule.mModuleObj != null) {
                // The returned request number goes into slot 5, which the five-day branch of
                // onDataAllReturn matches.
                mRequestCode[5] = ((PbHQService) mHQModule.mModuleObj).HQQueryTrend(mOwner, mReceiver,
                        stockRecord.MarketID, stockRecord.ContractID, setting);
            }
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int messageID, Bundle data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // All work is skipped while the fragment is hidden, including the one-time option data
        // check.
        if (!isHidden()) {
            updateView();

            if (mActivity != null) {
                // Both flags are intent extras on the hosting activity and take effect only for
                // the exact string "1".
                String langflag = mActivity.getIntent().getStringExtra("langflag");
                String hideFlag = mActivity.getIntent().getStringExtra("hideflag");
                if ("1".equals(langflag)) {
                    // 隐藏横竖屏切换按钮
                    if (kLineFrame != null) {
                        kLineFrame.disableLandascapeSwitch();
                    }
                    if (trendLineFrame != null) {
                        trendLineFrame.disableLandscapeSwitch();
                    }
                }
                // hideflag "1" hides the bottom trade bar; any other value shows it again on each
                // resume.
                if ("1".equals(hideFlag)) {
                    this.mView_bottomTrade.setVisibility(View.GONE);
                } else {
                    this.mView_bottomTrade.setVisibility(View.VISIBLE);
                }
            }
            if (drawerMenuViewHolder != null) {
                drawerMenuViewHolder.updateMenuData();
            }

            // The flag is set before the check starts, so it runs once per fragment instance even
            // if resume happens again before it reports back.
            if (!hasCheckedOptionData) {
                hasCheckedOptionData = true;
                optionDataCheck.checkOptionDataReturn();
            }
        }
    }

    public final View createChartView() {
        View chart = null;
        // Builds the chart for the current view type; for any type other than 1, 2 or 3 it returns
        // null.
        if (currentViewType == VIEW_TYPE_GAIN_LOSS) {
            gainLossView = new PbGainLossView(rootView, mActivity, stockRecord, biaoDiRecord);
            chart = gainLossView;
        } else if (currentViewType == 2) {
            if (trendLineFrame == null) {
                // The frame is reused across calls and only its data and parameters are refreshed.
                trendLineFrame = new PbTrendLineFrame(mActivity, true, true, false, true);
            }
            trendLineFrame.updateData(stockRecord, biaoDiRecord);
            trendLineFrame.setParams(false, true);
            trendLineFrame.setViewType(2);
            chart = trendLineFrame;
        } else if (currentViewType == 3) {
            if (kLineFrame == null) {
                // A new frame is created with screen switching on when none exists yet.
                createKLineFrame(true);
            }
            kLineFrame.updateData(stockRecord);
            kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_DAY);
            chart = kLineFrame;
        }
        return chart;
    }

    public final void createKLineFrame(boolean isSupportScreenSwitch) {
        // Its screen-switch button, when present, routes clicks to this fragment.
        kLineFrame = new PbKLineFrame(mActivity, true, isSupportScreenSwitch, true);

        if (kLineFrame.mIb_screenSwitch != null) {
            kLineFrame.mIb_screenSwitch.setOnClickListener(this);
        }
    }

    public final void initViewColors() {
    }

    public void resetKLineParam(boolean isRefresh) {
        // Does nothing while the K-line frame has not been created.
        if (kLineFrame != null) {
            kLineFrame.resetKLineParam(isRefresh);
        }
    }

    public final void setFragmentData() {
        // The title needs both a record and an attached activity; otherwise nothing is shown.
        if (stockRecord == null || getActivity() == null) return;
        updateTitleView();
    }

    public final void updateTitleView() {
        // Both records are passed; biaoDiRecord may still be empty if refreshStockRecords has not
        // yet run.
        mTitleContentView.setViewWithData(stockRecord, this.biaoDiRecord);
    }

    public final void refreshStockRecords() {
        // Each lookup fills a fresh record and copies it only on success, so a failed lookup keeps
        // the previous data. stockRecord, and biaoDiRecord when OptionRecord is set, must be
        // non-null.
        PbStockRecord stRecordNew = new PbStockRecord();
        boolean success = PbHQDataManager.getInstance().getHQData_QQ().getData(stRecordNew, stockRecord.MarketID, stockRecord.ContractID, false);
        if (success) {
            stockRecord.copyData(stRecordNew);
        }
        stRecordNew = new PbStockRecord();
        // The second record is refreshed only when stockRecord carries option data with a market
        // and code.
        if (stockRecord.OptionRecord != null) {
            success = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(stRecordNew, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, false);
            if (success) {
                biaoDiRecord.copyData(stRecordNew);
            }
        }
    }

    public final void selectRadioTab(int mViewType) {
        // 3 checks rb_qq_rixian, 14 checks rb_qq_biaodi, and 2 or any other value checks
        // rb_qq_fenshi.
        if (mViewType == 3) {
            RadioButton viewById = mRadioGroup.findViewById(R.id.rb_qq_rixian);
            viewById.setChecked(true);
        } else if (mViewType == 2) {
            RadioButton viewById = mRadioGroup.findViewById(R.id.rb_qq_fenshi);
            viewById.setChecked(true);
        } else if (mViewType == 14) {
            RadioButton viewById = mRadioGroup.findViewById(R.id.rb_qq_biaodi);
            viewById.setChecked(true);
        } else {
            RadioButton viewById = mRadioGroup.findViewById(R.id.rb_qq_fenshi);
            viewById.setChecked(true);
        }
    }

    public void clearDetailScreen(boolean isRsp) {
        // The trend view keeps its data; any other view drops the shared K-line arrays and redraws
        // empty.
        if (currentViewType == 2) {
            return;
        }

        // 删除之前的K线数据
        globalData.resetKLineDataArray();
        globalData.resetKLineMinArray();
        globalData.resetKLineMonthArray();
        globalData.resetKLineWeekArray();
        // isRsp is passed on to the frame's resetKLineParam.
        resetKLineParam(isRsp);

        if (kLineFrame != null) {
            kLineFrame.updateAllData();
        }
    }

    public void setOptionDataForKLine(PbStockRecord stockRecord, boolean merge, ArrayList<PbKLineRecord> dataArray) {
        // With merge false nothing changes; every shown caller passes true.
        if (!merge) return;

        int nKLineNum;
        // A quote whose last and open prices are both 0 is treated as having no trading data and
        // is not merged. HQRecord must be non-null.
        if (stockRecord == null || (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0)) {
            return;
        }

        nKLineNum = dataArray.size();

        // A trade date newer than the last bar starts a new bar from the quote; a date older than
        // the last bar changes nothing.
        if (nKLineNum == 0 || stockRecord.HQRecord.nTradeDate > dataArray.get(nKLineNum - 1).date) {
            // At MAX_KLINE_NUM the oldest bar is dropped first, so the list never grows beyond the
            // cap.
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                dataArray.remove(0);
            }
            PbKLineRecord rec = new PbKLineRecord();
            rec.date = stockRecord.HQRecord.nTradeDate;
            rec.volume = (long) stockRecord.HQRecord.volume;
            rec.amount = (long) stockRecord.HQRecord.amount;
            rec.high = stockRecord.HQRecord.nHighPrice;
            rec.low = stockRecord.HQRecord.nLowPrice;
            rec.open = stockRecord.HQRecord.nOpenPrice;
            rec.close = stockRecord.HQRecord.nLastPrice;
            rec.ccl = stockRecord.HQRecord.dOpenInterest;
            dataArray.add(rec);
        } else if (stockRecord.HQRecord.nTradeDate == dataArray.get(nKLineNum - 1).date) {
            PbKLineRecord rec = dataArray.get(nKLineNum - 1);
            rec.volume = (long) stockRecord.HQRecord.volume;
            rec.amount = (long) stockRecord.HQRecord.amount;
            rec.ccl = stockRecord.HQRecord.dOpenInterest;

            if (stockRecord.HQRecord.nHighPrice != 0) {
                rec.high = stockRecord.HQRecord.nHighPrice;
            }
            if (stockRecord.HQRecord.nLowPrice != 0) {
                rec.low = stockRecord.HQRecord.nLowPrice;
            }
            rec.close = stockRecord.HQRecord.nLastPrice;
        }
    }

    public void setOptionDataForWeekKLine(PbStockRecord stockRecord, boolean merge, ArrayList<PbKLineRecord> dataArray) {
        if (!merge) {
            return;
        }

        int nKLineNum = 0;
        if (stockRecord == null || (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0)) {
            return;
        }

        nKLineNum = dataArray.size();

        // A new weekly bar is started only for a later date in a different week, as decided by
        // PbKDateTools.same_week.
        if (nKLineNum == 0 || (stockRecord.HQRecord.nTradeDate > dataArray.get(nKLineNum - 1).date
                && !PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, dataArray.get(nKLineNum - 1).date))) {
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                dataArray.remove(0);
            }
            PbKLineRecord rec = new PbKLineRecord();
            rec.date = stockRecord.HQRecord.nTradeDate;
            rec.volume = (long) stockRecord.HQRecord.volume;
            rec.amount = (long) stockRecord.HQRecord.amount;
            rec.high = stockRecord.HQRecord.nHighPrice;
            rec.low = stockRecord.HQRecord.nLowPrice;
            rec.open = stockRecord.HQRecord.nOpenPrice;
            rec.close = stockRecord.HQRecord.nLastPrice;
            rec.ccl = stockRecord.HQRecord.dOpenInterest;
            dataArray.add(rec);
        } else if (stockRecord.HQRecord.nTradeDate >= dataArray.get(nKLineNum - 1).date
                && PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, dataArray.get(nKLineNum - 1).date)) {
            // Same week: the last bar is updated in place.
            PbKLineRecord rec = dataArray.get(nKLineNum - 1);
            // Volume grows by the quote's currentCJ on each call, while amount is overwritten with
            // the quote's value. For example, volume 1000 plus currentCJ 20 becomes 1020.
            rec.volume += (long) stockRecord.HQRecord.currentCJ;
            rec.amount = (long) stockRecord.HQRecord.amount;
            rec.ccl = stockRecord.HQRecord.dOpenInterest;
            if (rec.high < stockRecord.HQRecord.nHighPrice) {
                rec.high = stockRecord.HQRecord.nHighPrice;
            }

            // The low only moves down, and only for a positive quote low; the high only moves up.
            if (rec.low > stockRecord.HQRecord.nLowPrice && stockRecord.HQRecord.nLowPrice > 0) {
                rec.low = stockRecord.HQRecord.nLowPrice;
            }
            rec.close = stockRecord.HQRecord.nLastPrice;
            // The bar's date moves forward to the latest trade day in the week.
            rec.date = stockRecord.HQRecord.nTradeDate;
        }
    }

    public void setOptionDataForMonthKLine(PbStockRecord stockRecord, boolean merge, ArrayList<PbKLineRecord> dataArray) {
        if (!merge) {
            return;
        }

        int nKLineNum;
        if (stockRecord == null || (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0)) {
            return;
        }

        nKLineNum = dataArray.size();

        // Same rules as the weekly merge, with PbKDateTools.same_month deciding whether the last
        // bar is extended.
        if (nKLineNum == 0 || (stockRecord.HQRecord.nTradeDate > dataArray.get(nKLineNum - 1).date
                && !PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, dataArray.get(nKLineNum - 1).date))) {
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                dataArray.remove(0);
            }
            PbKLineRecord rec = new PbKLineRecord();
            rec.date = stockRecord.HQRecord.nTradeDate;
            rec.volume = (long) stockRecord.HQRecord.volume;
            rec.amount = (long) stockRecord.HQRecord.amount;
            rec.high = stockRecord.HQRecord.nHighPrice;
            rec.low = stockRecord.HQRecord.nLowPrice;
            rec.open = stockRecord.HQRecord.nOpenPrice;
            rec.close = stockRecord.HQRecord.nLastPrice;
            rec.ccl = stockRecord.HQRecord.dOpenInterest;
            dataArray.add(rec);
        } else if (stockRecord.HQRecord.nTradeDate >= dataArray.get(nKLineNum - 1).date
                && PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, dataArray.get(nKLineNum - 1).date)) {
            PbKLineRecord rec = dataArray.get(nKLineNum - 1);
            rec.volume += (long) stockRecord.HQRecord.currentCJ;
            rec.amount = (long) stockRecord.HQRecord.amount;
            rec.ccl = stockRecord.HQRecord.dOpenInterest;
            if (rec.high < stockRecord.HQRecord.nHighPrice) {
                rec.high = stockRecord.HQRecord.nHighPrice;
            }

            if (rec.low > stockRecord.HQRecord.nLowPrice && stockRecord.HQRecord.nLowPrice > 0) {
                rec.low = stockRecord.HQRecord.nLowPrice;
            }
            rec.close = stockRecord.HQRecord.nLastPrice;
            rec.date = stockRecord.HQRecord.nTradeDate;
        }
    }

    /**
     * 分钟
     */
    public final void buildMinuteKLines() {
        // Turns each trend point from index 1 on into one bar appended to dayKLineList.
        int n = trendRecords.size();
        int nKLineNum = dayKLineList.size();
        if (n < 1) {
            return;
        }
        // 判断当前最新分时数据与KLine最后数据是否重复
        if (nKLineNum > 0) {
            // If the last stored bar is already at or after today's first trend point, the trend
            // data is treated as already covered and nothing is added.
            PbTrendRecord rec1 = trendRecords.get(0);
            PbKLineRecord k0 = dayKLineList.get(nKLineNum - 1);
            if (k0.date > rec1.date) {
                return;
            }
            // Trend time is multiplied by 100 to compare with K-line time; for example, trend time
            // 1015 is compared as 101500.
            if (k0.date == rec1.date && k0.time >= rec1.time * 100) {
                return;
            }
        }
        kLineAddedCount = 0;
        PbKLineRecord kRecord;
        PbTrendRecord trendRecord;
        // Index 0 is skipped because its volume and amount were folded into index 1 when the reply
        // arrived.
        for (int i = 1; i < n; i++) {
            trendRecord = trendRecords.get(i);
            kRecord = new PbKLineRecord();
            kRecord.open = trendRecord.open;
            kRecord.date = trendRecord.date;
            kRecord.time = trendRecord.time * 100;
            kRecord.high = trendRecord.high;
            kRecord.low = trendRecord.low;
            kRecord.close = trendRecord.now;
            kRecord.ccl = trendRecord.ccl;
            kRecord.volume = (long) trendRecord.volume;
            kRecord.amount = (long) trendRecord.amount;
            // Points with a low of 0 produce no bar and are not counted in kLineAddedCount.
            if (kRecord.low > 0) {
                if (dayKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLineList.remove(0);
                }
                dayKLineList.add(kRecord);
                kLineAddedCount++;
            }
        }
    }

    /**
     *  5分钟
     */
    public final void buildFiveMinuteKLines() {
        // Groups trend points from index 1 into five-point bars, with a shorter last bar for the
        // points left over.
        int n = trendRecords.size();
        int nKLineNum;
        int i;
        PbKLineRecord kRecord;
        PbTrendRecord trendRecord;
        PbTrendRecord rec1;
        PbKLineRecord k0;

        nKLineNum = dayKLineList.size();
        if (n < 1) {
            return;
        }
        // Same duplicate check as buildMinuteKLines: nothing is built if the last stored bar
        // already reaches today's first trend point.
        if (nKLineNum > 0) {
            rec1 = trendRecords.get(0);
            k0 = dayKLineList.get(nKLineNum - 1);
            if (k0.date > rec1.date) {
                return;
            }
            if (k0.date == rec1.date && k0.time >= rec1.time * 100) {
                return;
            }
        }
        kLineAddedCount = 0;
        int cycle = 5;
        // For example, n = 13 gives 12 usable points, num 2 and remainder 2: bars from indexes 1–5
        // and 6–10, then a partial bar from 11–12.
        int cycleCount = n - 1;
        int num = cycleCount / cycle; // 根据5min周期分多少cycle
        int remainder = cycleCount % cycle; // 根据5min周期分割后的余量
        for (int j = 0; j < num; j++) {
            kRecord = new PbKLineRecord();
            // Open, high, low and the starting close, ccl, volume and amount come from the group's
            // first point.
            kRecord.open = trendRecords.get(j * cycle + 1).open;// 开盘（第一根Tick）
            // Date and time come from the group's last point, at index (j + 1) * 5.
            kRecord.date = trendRecords.get((j + 1) * cycle).date;
            kRecord.time = trendRecords.get((j + 1) * cycle).time * 100;
            kRecord.high = trendRecords.get(j * cycle + 1).high;
            kRecord.close = trendRecords.get(j * cycle + 1).now;
            kRecord.ccl = trendRecords.get(j * cycle + 1).ccl;
            kRecord.volume = (long) trendRecords.get(j * cycle + 1).volume;
            kRecord.amount = (long) trendRecords.get(j * cycle + 1).amount;
            kRecord.low = trendRecords.get(j * cycle + 1).low;
            // Close and ccl follow the latest non-zero value, volume and amount are summed, and
            // high and low widen, with zero lows skipped.
            for (i = 1; i < cycle; i++) {
                trendRecord = trendRecords.get(j * cycle + 1 + i);
                if (trendRecord.now > 0) {
                    kRecord.close = trendRecord.now;
                }
                if (trendRecord.ccl > 0) {
                    kRecord.ccl = trendRecord.ccl; // 持仓量：最后一个Tick的持仓量
                }
                kRecord.volume += (long) trendRecord.volume; // 成交量累加
                kRecord.amount += (long) trendRecord.amount; // 成交额累加
                kRecord.high = Math.max(kRecord.high, trendRecord.high);
                if (trendRecord.low > 0) {
                    if (kRecord.low == 0) {
                        kRecord.low = trendRecord.low;
                    } else {
                        kRecord.low = Math.min(kRecord.low, trendRecord.low);
                    }
                }
            }

            // A bar whose low is still 0 after the whole group is dropped.
            if (kRecord.low > 0) {
                if (dayKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLineList.remove(0);
                }
                dayKLineList.add(kRecord);
                kLineAddedCount++;
            }
        }

        // The partial bar uses the points after the last full group; its open and starting values
        // come from index num * 5 + 1.
        if ((remainder > 0)) {
            kRecord = new PbKLineRecord();
            kRecord.open = trendRecords.get(num * cycle + 1).open;// 开盘（第一根Tick）
            kRecord.date = trendRecords.get(n - 1).date;
            if (stockRecord != null) {
                // Time is the point at the end of a full cycle, (num + 1) * 5; with num 2 that is
                // point 15, so the partial bar carries the time its five-point period would close.
                kRecord.time = PbKDateTools.PointToTime((num + 1) * cycle, stockRecord) * 100;
            } else {
                kRecord.time = trendRecords.get(n - 1).time * 100;
            }

            // 最后一根K线的close取剩余分时中最新的非0价格
            kRecord.close = trendRecords.get(num * cycle + 1).now;
            kRecord.ccl = trendRecords.get(num * cycle + 1).ccl;
            kRecord.high = trendRecords.get(num * cycle + 1).high;

            // 最低价大于0时才取值
            if (trendRecords.get(num * cycle + 1).low > 0) {
                kRecord.low = trendRecords.get(num * cycle + 1).low;
            }
            kRecord.volume = (long) trendRecords.get(num * cycle + 1).volume;
            kRecord.amount = (long) trendRecords.get(num * cycle + 1).amount;

            // The loop starts at 1 because the partial bar's first point was already applied
            // above.
            for (i = 1; i < remainder; i++) {
                trendRecord = trendRecords.get(num * cycle + 1 + i);
                if (trendRecord.now > 0) {
                    kRecord.close = trendRecord.now;
                }
                if (trendRecord.ccl > 0) {
                    kRecord.ccl = trendRecord.ccl;
                }
                kRecord.high = Math.max(kRecord.high, trendRecord.high);
                // In the remainder loop the low is taken only when trendRecord.low > 0,
                // as in the full-bar loop.
                if (trendRecord.low > 0) {
                    if (kRecord.low == 0) {
                        kRecord.low = trendRecord.low;
                    } else {
                        kRecord.low = Math.min(kRecord.low, trendRecord.low);
                    }
                }
                kRecord.volume += trendRecord.volume;
                kRecord.amount += trendRecord.amount;
            }

            if (kRecord.low > 0) {
                if (dayKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLineList.remove(0);
                }
                dayKLineList.add(kRecord);
                kLineAddedCount++;
            }
        }

    }

    /**
     * 1小时
     */
    public final void buildHourKLines() {
        // Groups trend points from index 1 into 60-point bars, with a shorter last bar for the
        // points left over.
        int n = trendRecords.size();
        int nKLineNum;
        int i;
        PbKLineRecord kRecord;
        PbTrendRecord trendRecord;
        PbTrendRecord rec1;
        PbKLineRecord k0;

        nKLineNum = dayKLineList.size();
        if (n < 1) {
            return;
        }
        // 判断当前最新分时数据与KLine最后数据是否重复
        if (nKLineNum > 0) {
            rec1 = trendRecords.get(0);
            k0 = dayKLineList.get(nKLineNum - 1);
            if (k0.date > rec1.date) {
                return;
            }
            if (k0.date == rec1.date && k0.time >= rec1.time * 100) {
                return;
            }
        }
        // For example, n = 150 gives 149 usable points, num 2 and remainder 29: bars from indexes
        // 1–60 and 61–120, then a partial bar from 121–149.
        int cycleCount = n - 1;
        int cycle = 60;
        int num = (cycleCount) / cycle;
        int remainder = (cycleCount) % cycle;
        kLineAddedCount = 0;
        for (int j = 0; j < num; j++) {
            kRecord = new PbKLineRecord();
            kRecord.open = trendRecords.get(j * cycle + 1).open;// 开盘（第一根Tick）
            kRecord.date = trendRecords.get(j * cycle + cycle).date;
            // Each full bar takes its date and time from the group's last point, index j * 60 +
            // 60.
            kRecord.time = trendRecords.get(j * cycle + cycle).time * 100;
            kRecord.high = trendRecords.get(j * cycle + 1).high;
            kRecord.close = trendRecords.get(j * cycle + 1).now;
            kRecord.ccl = trendRecords.get(j * cycle + 1).ccl;
            kRecord.volume = (long) trendRecords.get(j * cycle + 1).volume;
            kRecord.amount = (long) trendRecords.get(j * cycle + 1).amount;

            kRecord.low = trendRecords.get(j * cycle + 1).low;
            for (i = 1; i < cycle; i++) {
                trendRecord = trendRecords.get(j * cycle + 1 + i);

                if (trendRecord.now > 0) {
                    kRecord.close = trendRecord.now;
                }
                if (trendRecord.ccl > 0) {
                    kRecord.ccl = trendRecord.ccl; // 持仓量：最后一个Tick的持仓量
                }

                kRecord.volume += (long) trendRecord.volume; // 成交量累加
                kRecord.amount += (long) trendRecord.amount; // 成交额累加
                kRecord.high = Math.max(kRecord.high, trendRecord.high);

                if (trendRecord.low > 0) {
                    if (kRecord.low == 0) {
                        kRecord.low = trendRecord.low;
                    } else {
                        kRecord.low = Math.min(kRecord.low, trendRecord.low);
                    }
                }
            }

            if (kRecord.low > 0) {
                if (dayKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLineList.remove(0);
                }
                dayKLineList.add(kRecord);
                kLineAddedCount++;
            }
        }

        // The partial bar's time comes from PointToTime for point (num + 1) * 60, or from the last
        // point's time when stockRecord is null.
        if ((remainder > 0)) {
            kRecord = new PbKLineRecord();
            kRecord.open = trendRecords.get(num * cycle + 1).open;// 开盘（第一根Tick）
            kRecord.date = trendRecords.get(n - 1).date;
            if (stockRecord != null) {
                kRecord.time = PbKDateTools.PointToTime((num + 1) * cycle, stockRecord) * 100;
            } else {
                kRecord.time = trendRecords.get(n - 1).time * 100;
            }

            // 最后一根K线的close取剩余分时中最新的非0价格
            kRecord.close = trendRecords.get(num * cycle + 1).now;
            kRecord.ccl = trendRecords.get(num * cycle + 1).ccl;
            kRecord.high = trendRecords.get(num * cycle + 1).high;

            // 最低价大于0时才取值
            if (trendRecords.get(num * cycle + 1).low > 0) {
                kRecord.low = trendRecords.get(num * cycle + 1).low;
            }

            kRecord.volume = (long) trendRecords.get(num * cycle + 1).volume;
            kRecord.amount = (long) trendRecords.get(num * cycle + 1).amount;

            for (i = 1; i < remainder; i++) {
                trendRecord = trendRecords.get(num * cycle + 1 + i);
                if (trendRecord.now > 0) {
                    kRecord.close = trendRecord.now;
                }
                if (trendRecord.ccl > 0) {
                    kRecord.ccl = trendRecord.ccl;
                }

                kRecord.high = Math.max(kRecord.high, trendRecord.high);
                // In this loop a zero running low takes the point's low even when that low is 0,
                // and a non-zero running low only drops to a positive point low.
                if (kRecord.low == 0) {
                    kRecord.low = trendRecord.low;
                } else if (trendRecord.low > 0) {
                    kRecord.low = Math.min(kRecord.low, trendRecord.low);
                }

                kRecord.volume += trendRecord.volume;
                kRecord.amount += trendRecord.amount;
            }
            // Like the full bars, the partial bar is kept only if its low ended positive.
            if (kRecord.low > 0) {
                if (dayKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLineList.remove(0);
                }
                dayKLineList.add(kRecord);
                kLineAddedCount++;
            }
        }

    }

    /**
     * 将当日分时数据按分钟数合并成K线，存入缓存列表
     */
    public final void aggregateTrendToKLines(int minutes) {
        // Same grouping as the five-minute builder but with a chosen size, writing into
        // minKLineBuffer for buildMinKLineList to append.
        PbKLineRecord kRecord;
        PbTrendRecord trendRecord;
        int i;
        int n = trendRecords.size();

        int cycle = minutes;
        // The buffer is rebuilt from scratch on each call; unlike the other builders there is no
        // duplicate check against stored bars.
        minKLineBuffer.clear();
        // With no trend points the buffer stays empty and kLineAddedCount is left unchanged.
        if (n > 0) {
            int cycleCount = n - 1;
            // For example, minutes 30 and n = 100 give 99 usable points: three full bars (1–30,
            // 31–60, 61–90) and a partial bar from 91–99.
            int num = cycleCount / cycle;
            int remainder = cycleCount % cycle;

            kLineAddedCount = 0;
            for (int j = 0; j < num; j++) {
                kRecord = new PbKLineRecord();
                kRecord.open = trendRecords.get(j * cycle + 1).open;// 开盘（第一根Tick）
                kRecord.date = trendRecords.get(j * cycle + cycle).date;
                kRecord.time = trendRecords.get(j * cycle + cycle).time * 100;
                kRecord.high = trendRecords.get(j * cycle + 1).high;
                kRecord.close = trendRecords.get(j * cycle + 1).now;
                kRecord.ccl = trendRecords.get(j * cycle + 1).ccl;
                kRecord.volume = (long) trendRecords.get(j * cycle + 1).volume;
                kRecord.amount = (long) trendRecords.get(j * cycle + 1).amount;

                kRecord.low = trendRecords.get(j * cycle + 1).low;
                for (i = 1; i < cycle; i++) {
                    trendRecord = trendRecords.get(j * cycle + 1 + i);

                    if (trendRecord.now > 0) {
                        kRecord.close = trendRecord.now;
                    }
                    if (trendRecord.ccl > 0) {
                        kRecord.ccl = trendRecord.ccl; // 持仓量：最后一个Tick的持仓量
                    }
                    kRecord.volume += (long) trendRecord.volume; // 成交量累加
                    kRecord.amount += (long) trendRecord.amount; // 成交额累加
                    kRecord.high = Math.max(kRecord.high, trendRecord.high);
                    if (trendRecord.low > 0) {
                        if (kRecord.low == 0) {
                            kRecord.low = trendRecord.low;
                        } else {
                            kRecord.low = Math.min(kRecord.low, trendRecord.low);
                        }
                    }
                }

                // The buffer is capped at MAX_KLINE_NUM by dropping its oldest bar.
                if (kRecord.low > 0) {
                    if (minKLineBuffer.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        minKLineBuffer.remove(0);
                    }
                    minKLineBuffer.add(kRecord);
                    kLineAddedCount++;
                }
            }

            if ((remainder > 0)) {
                kRecord = new PbKLineRecord();
                kRecord.open = trendRecords.get(num * cycle + 1).open;// 开盘（第一根Tick）
                kRecord.date = trendRecords.get(n - 1).date;
                // The partial bar's time is the point (num + 1) * minutes converted by
                // PointToTime, scaled by 100 like the other K-line times.
                if (stockRecord != null) {
                    kRecord.time = PbKDateTools.PointToTime((num + 1) * cycle, stockRecord) * 100;
                } else {
                    kRecord.time = trendRecords.get(n - 1).time * 100;
                }

                // 最后一根K线的close取剩余分时中最新的非0价格
                kRecord.close = trendRecords.get(num * cycle + 1).now;
                kRecord.ccl = trendRecords.get(num * cycle + 1).ccl;
                kRecord.high = trendRecords.get(num * cycle + 1).high;

                // 最低价大于0时才取值
                if (trendRecords.get(num * cycle + 1).low > 0) {
                    kRecord.low = trendRecords.get(num * cycle + 1).low;
                }
                kRecord.volume = (long) trendRecords.get(num * cycle + 1).volume;
                kRecord.amount = (long) trendRecords.get(num * cycle + 1).amount;

                for (i = 1; i < remainder; i++) {
                    trendRecord = trendRecords.get(num * cycle + 1 + i);
                    if (trendRecord.now > 0) {
                        kRecord.close = trendRecord.now;
                    }
                    if (trendRecord.ccl > 0) {
                        kRecord.ccl = trendRecord.ccl;
                    }

                    kRecord.high = Math.max(kRecord.high, trendRecord.high);
                    if (trendRecord.low > 0) {
                        if (kRecord.low == 0) {
                            kRecord.low = trendRecord.low;
                        } else {
                            kRecord.low = Math.min(kRecord.low, trendRecord.low);
                        }
                    }

                    kRecord.volume += trendRecord.volume;
                    kRecord.amount += trendRecord.amount;
                }
                if (kRecord.low > 0) {
                    if (minKLineBuffer.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        minKLineBuffer.remove(0);
                    }
                    minKLineBuffer.add(kRecord);
                    kLineAddedCount++;
                }
            }
        }
    }

    /**
     * 存储 请求的历史K线数据
     *
     * @param list K线数据
     */
    public final void storeKLineResult(ArrayList<PbKLineRecord> list) {
        // Chooses the list that older bars are prepended to: dayKLineList for 3, 6, 8 and 11, the
        // weekly or monthly list for 4 and 5, and minKLineList for the multi-minute views.
        if (currentViewType == 6) {
            mergeHistoryKLines(list, dayKLineList);
        } else if (currentViewType == 8) {
            mergeHistoryKLines(list, dayKLineList);
        } else if (currentViewType == 11) {
            mergeHistoryKLines(list, dayKLineList);
        } else if (currentViewType == 3) {
            mergeHistoryKLines(list, dayKLineList);
        } else if (currentViewType == 4) {
            mergeHistoryKLines(list, weekKLineList);
        } else if (currentViewType == 5) {
            mergeHistoryKLines(list, monthKLineList);
        } else if (currentViewType == 7
                || currentViewType == 15
                || currentViewType == 9
                || currentViewType == 10
                || currentViewType == 12
                || currentViewType == 13) {
            // Multi-minute history is first passed through processHistoryMinutesKLine with the
            // view type before merging.
            list = PbContractDetailUtil.processHistoryMinutesKLine(list, currentViewType, stockRecord);
            mergeHistoryKLines(list, minKLineList);
        }
    }

    /**
     * 合并最新K线数据
     *
     * @param hisKLine,     最新数据
     * @param mMinuteKLine, 上一次数据
     */
    public final void mergeHistoryKLines(ArrayList<PbKLineRecord> hisKLine, ArrayList<PbKLineRecord> mMinuteKLine) {
        // Null or empty history, or a null target, leaves the list and the frame's start index
        // unchanged.
        if ((hisKLine == null) || (hisKLine.size() <= 0) || mMinuteKLine == null) {
            return;
        }
        int nPointCount;
        PbKLineRecord kRecord;
        nPointCount = mMinuteKLine.size();
        // A full target list takes no history and the frame's start index is not updated.
        if (nPointCount >= PbKLineRecord.MAX_KLINE_NUM) {
            return;
        }
        int add = 0;
        // Walks the history from its last element to its first, inserting each at the front, so
        // the chronological order is kept; it stops once the cap is reached.
        for (int i = hisKLine.size() - 1; i >= 0 && nPointCount < PbKLineRecord.MAX_KLINE_NUM; i--) {
            //merge node
            if (nPointCount > 0) {
                // A record is skipped when it matches the current first bar by date and time. For
                // example, target [B, C] and history [A, B]: B is skipped, A is inserted, giving
                // [A, B, C] and add 1.
                kRecord = mMinuteKLine.get(0);
                if ((hisKLine.get(i).date == kRecord.date)
                        && (hisKLine.get(i).time == kRecord.time)) {
                    continue;
                }
            }
            //insert node
            add++;
            mMinuteKLine.add(0, hisKLine.get(i));
            nPointCount = mMinuteKLine.size();
        }
        // Tells the frame how many bars were put in front so its start index can shift; kLineFrame
        // must be non-null here.
        kLineFrame.setStartIndexAdd(add);
    }

    /**
     * 按交易日将K线分组合并，再追加当日由分时生成的K线
     *
     * @param i 合并类型，决定每组合并的K线根数
     */
    public final void buildMinKLineList(int i) {
        PbKLineRecord curRec;
        PbKLineRecord nextRec;
        int n, k, addedFlag;
        // Rebuilds minKLineList by merging consecutive dayKLineList bars of the same trade day
        // into groups, then appends today's bars from minKLineBuffer.
        n = dayKLineList.size();

        minKLineList.clear();

        if (n > 0) {
            k = 0;
            addedFlag = 0;
            // The first group starts from a copy of bar 0 with volume, amount and volSell zeroed,
            // because the loop adds bar 0 into it again.
            curRec = new PbKLineRecord();
            curRec.Copy(dayKLineList.get(0));
            curRec.volume = 0;
            curRec.amount = 0;
            curRec.volSell = 0;

            int klineGroupNum;
            // Group size by code: 10 gives 4, 8 and 6 give 3, 12 and 11 give 2, and any other code
            // gives 6.
            switch (i) {
                case 10:
                    klineGroupNum = 4;
                    break;
                case 8:
                    klineGroupNum = 3;
                    break;
                case 6:
                    klineGroupNum = 3;
                    break;
                case 12:
                    klineGroupNum = 2;
                    break;
                case 11:
                    klineGroupNum = 2;
                    break;
                default:
                    klineGroupNum = 6;
                    break;
            }
            // For example, with group size 3 and five bars of one trade day, the result is two
            // bars: one merged from bars 0–2 and one from bars 3–4.
            for (k = 0; k < n; k++) {
                nextRec = dayKLineList.get(k);
                // A bar joins the current group only if it is on the same trade day and the group
                // is not yet full; it then updates the group's date, time, close, ccl and totals.
                if (PbKDateTools.same_trade_day(curRec, nextRec, stockRecord) && (addedFlag < klineGroupNum)) {
                    addedFlag++;
                    curRec.date = dayKLineList.get(k).date;
                    curRec.time = dayKLineList.get(k).time;
                    curRec.close = dayKLineList.get(k).close;
                    curRec.clearPrice = dayKLineList.get(k).clearPrice;
                    curRec.ccl = dayKLineList.get(k).ccl;
                    curRec.high = Math.max(curRec.high, dayKLineList.get(k).high);
                    curRec.low = Math.min(curRec.low, dayKLineList.get(k).low);
                    curRec.volume += dayKLineList.get(k).volume;
                    curRec.volSell += dayKLineList.get(k).volSell;
                    curRec.amount += dayKLineList.get(k).amount;

                    curRec.raiseNum = dayKLineList.get(k).raiseNum;
                    curRec.fallNum = dayKLineList.get(k).fallNum;
                } else {
                    // 换日
                    minKLineList.add(curRec);
                    //如果换日，则新建记录
                    nextRec = dayKLineList.get(k);
                    // The bar that starts a new group is used directly, not copied, so merging
                    // later bars into it changes that entry in dayKLineList as well.
                    curRec = nextRec;
                    addedFlag = 1;
                }

                // After the last bar, the group still open is added.
                if (k >= (n - 1)) {
                    minKLineList.add(curRec);
                }
            }
        }
        // If the grouped history already reaches today's first trend point, the buffer is not
        // appended; with grouped history but no trend points, nothing is appended either.
        int nKLineNum = minKLineList.size();
        if (nKLineNum > 0) {
            if (trendRecords == null || trendRecords.size() <= 0) {
                return;
            }
            PbTrendRecord rec1 = trendRecords.get(0);
            PbKLineRecord k0 = minKLineList.get(nKLineNum - 1);
            if (k0.date > rec1.date) {
                return;
            }
            if (k0.date == rec1.date && k0.time >= rec1.time * 100) {
                return;
            }
        }
        // Today's bars are appended after the grouped history, dropping the oldest entry whenever
        // the list is at MAX_KLINE_NUM.
        for (int j = 0; j < minKLineBuffer.size(); j++) {
            if (minKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                minKLineList.remove(0);
            }
            minKLineList.add(minKLineBuffer.get(j));
        }
    }

}
