/*
 * Shows a landscape quote detail screen for one contract, switching a ViewFlipper between intraday
 * trend charts (single day, multi-day, five-day) and K-line charts of many cycles. Queries go to
 * the quote service held in hqModule, and their request numbers are kept in mRequestCode.
 * onDataAllReturn matches each reply to its slot and function number, fills lists owned by
 * PbGlobalData, and refreshes trendView or klineView; onDataPush folds each live snapshot into the
 * header, deals, trend points and current bars. Intraday K-lines are built from today's trend
 * points and joined to history, with requestFlags recording which half has arrived.
 * updateStockData must supply stockRecord before initView, which inflates the layout, prepares the
 * lists and views, and picks the first chart; touch and gesture callbacks then drive the
 * crosshair, pinch zoom, scrolling and loading of older bars.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.IndexDataOutput;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import app.hq.callback.ReferenceMessageSender;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 商品
 */
public class PbOtherDetailLandscapeFragment extends PbBaseThemeFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, ReferenceHandlerInterface,
        PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener {
    /**
     * Log tag passed to PbLog in this class, for example when requestTrendData catches a
     * NullPointerException and when the view type is logged as history arrives.
     */
    public static final String TAG = "PbQiHuoDetailLandscapeFragment";

    // 逐笔最大条目数
    public static final int MAX_DETAIL_NUM = 25;

    // view显示属性
    public boolean isStock = false;

    /**
     * Value of touchMode while one finger is down on a K-line chart. onTouch uses 2 for a
     * two-finger pinch and 0 after a pinch ends or the crosshair closes, and isInLongPressMode
     * treats 3 as the long-press crosshair state.
     */
    public static final int MODE_DEFAULT = 1;

    /**
     * Created in initView and also stored as mBaseHandler; onOriginalMsg hands raw messages to
     * ReferenceMessageSender with this fragment as the target.
     */
    public ReferencePbHandler referenceHandler;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_DONE = 3;
    // N日分时图数据(缓存N天)
    public ArrayList<ArrayList<PbTrendRecord>> trendDaysList;
    /**
     * When true, switchViewType turns a request for type 2 into type 21, initData seeds
     * trendDaysList from the cached five-day lists, and QH trend views are told to draw multiple
     * days. initData sets it to true again at its end.
     */
    public boolean daysDrawEnabled = true;
    /**
     * Day count handed to the QH trend view by ensureTrendView through setDaysDraw; changed only
     * through setmDaysDraw.
     */
    public int daysDrawCount = 1;
    //指示是否已经没有更多多日分时数据。
    public boolean noMoreTrendData = false;
    /**
     * Wudang panel inside the chart frame. switchViewType shows it for trend types 2 and 21 and
     * updateView for 2, 20 and 21, both only when isZqWudang holds.
     */
    public PbWudangFrame wudangFrame;

    /**
     * View type codes for quarterly and yearly bars. Both request monthly history with data type
     * 6, regroup it through klineView.reParseHQKLineData, and keep their bars in monthKLineList,
     * the same list plain monthly bars use.
     */
    public static final int VIEW_TYPE_SEASON_KLINE = 16;
    public static final int VIEW_TYPE_YEAR_KLINE = 17;

    /**
     * The big* views show trend crosshair values, the kline* and price views show K-line crosshair
     * values, and nameView, latestPriceView, changeView and updateTimeView form the header written
     * by updateHeaderInfo.
     */
    public TextView bigChangeView, bigAverageView, bigPriceView, bigTimeView,
            bigVolumeView, updateTimeView, nameView, latestPriceView, changeView,
            changePctView, klineTimeView, klineCloseView, klineChangeView,
            klineChangePctView, openPriceView, highPriceView, volumeView,
            settlementView, lowPriceView, positionView;
    /**
     * Pair of buttons that close or open the landscape sub view; refreshSwitchIcons keeps exactly
     * one of them visible, matching PbContractDetailUtil.isLandscapeSubViewShow.
     */
    public ImageView singleSwitchButton;
    public ImageView doubleSwitchButton;
    /**
     * Close button routed through onClick to goBack, which returns the current view type to the
     * calling activity.
     */
    public ImageView closeButton;

    /**
     * Title rows managed by showCrossInfo: bigTrendTitleLayout while no crosshair is shown,
     * trendPopLayout for a trend crosshair and bigKlineTitleLayout for a K-line crosshair.
     * initTitleViews starts with only the plain title visible.
     */
    public View bigTrendTitleLayout;
    public View trendPopLayout;
    public View bigKlineTitleLayout;
    /**
     * Passed to trendView.updateAllView(int) on trend refreshes. initView sets it to 3 when
     * isStockGJSXH or isStockSHGoldXH matches a stock; otherwise it keeps its default 0.
     */
    public int wudangState;

    /**
     * The minute-cycle tab. Clicking it opens the minute popup; checkTrendRadioByType and the
     * popup callback overwrite its label with the chosen cycle, and onCheckedChanged resets it to
     * the generic minute text.
     */
    public RadioButton minuteRadioButton;
    public RadioGroup mRgTrendKline;
    /**
     * True when PbDataTools.isStockZQ matches the contract. Computed once in initData and required
     * before the wudang panel is shown or its deal list refreshed.
     */
    public boolean isZqWudang;
    /**
     * Set when a page started with request code 100 returns result 200; goBack passes it back
     * under "indicator" and clears it.
     */
    public boolean indicatorChanged = false;

    /**
     * 分钟线数据
     */
    public ArrayList<PbKLineRecord> minKLineList;
    /**
     * K线数据
     */
    public ArrayList<PbKLineRecord> klineRecordList;
    /**
     * 周线数据
     */
    public ArrayList<PbKLineRecord> weekKLineList;
    /**
     * 月线数据
     */
    public ArrayList<PbKLineRecord> monthKLineList;
    /**
     * 由分时数据合成的分钟K线
     */
    public ArrayList<PbKLineRecord> derivedKLineList;
    /**
     * 分时数据
     */
    public ArrayList<PbTrendRecord> trendDataList;
    /**
     * Copy of today's trend in which the second point has absorbed the first, as built in
     * onDataAllReturn. The convertTrendTo* methods and buildMinuteKLine read it from index 1,
     * because index 0 is already counted inside index 1.
     */
    public ArrayList<PbTrendRecord> trendRecordList;
    /**
     * 5日分时数据
     */
    public ArrayList<ArrayList<PbTrendRecord>> fiveDayTrendLists;
    /**
     * 5日分时日期
     */
    public ArrayList<Integer> fiveDayDateList;
    /**
     * 逐笔成交数据
     */
    public ArrayList<PbDealRecord> dealRecordList;
    /**
     * 个股成交数据
     */
    public ArrayList<PbCJListData> cjDealList;

    /**
     * Number of bars built from today's trend points. The converters reset and recount it, and the
     * live minute-bar updaters compare it with the period index of each push to choose between
     * extending the last bar and appending new ones.
     */
    public int klineCount = 0;

    /**
     * Resets the four shared K-line arrays in PbGlobalData and the K-line view's parameters, then
     * redraws the view empty. It checks the type still held in viewType, so a caller that runs it
     * before changing viewType clears only when the old chart was a K-line.
     */
    public void clearDetailScreenForKLine() {
        if (PbViewTools.isKLineViewType(viewType)) {
            globalData.resetLandKLineDataArray();
            globalData.resetLandKLineMinArray();
            globalData.resetLandKLineMonthArray();
            globalData.resetLandKLineWeekArray();
            resetKLineParam();
            if (klineView != null) {
                klineView.updateAllData(false);
            }
        }

    }

    /**
     * Singleton that owns the trend, K-line, deal and five-day arrays. Several fields below hold
     * references to those lists, so clearing or filling them here changes the global lists too.
     */
    public PbGlobalData globalData;

    /**
     * Holds only the current chart: the show methods add the first view at start, and
     * replaceFlipperView adds the new one, flips to it and removes the old child at index 0.
     */
    public ViewFlipper viewFlipper;

    /**
     * K线View
     */
    public PbLandScapeKLineView klineView;

    /**
     * Labels for the minute popup; index i here matches minuteCycleCodes[i], so position 3 shows
     * "10分钟" and switches to view type 15.
     */
    public String[] minuteLabels = {"1分钟", "3分钟", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟",
            "120分钟"};
    /**
     * View types for each label: 6, 7, 8, 15, 9, 10, 11 and 12 are the 1, 3, 5, 10, 15, 30, 60 and
     * 120 minute K-line types, as mapped in initTrendKlineViews.
     */
    public int[] minuteCycleCodes = { 6, 7, 8, 15, 9, 10, 11, 12};
    /**
     * Built again on every minute tab click by showMinutePopWindow, with a new adapter over
     * minuteLabels.
     */
    public PbMoreKLinePopWindow minutePopWindow;
    public PbKLinePopWindowAdapter minutePopAdapter;
    /**
     * Current chart type. Types 2 and 21 are single-day trend, 20 the five-day trend, 3, 4 and 5
     * day, week and month bars, 16 and 17 quarter and year bars, and 6 to 13 and 15 the minute
     * cycles. initTrendKlineViews turns unknown values into 2.
     */
    public int viewType = 21;
    /**
     * Whether the contract is in the self list. initSelfStockButton reads it from
     * PbNewSelfDataManager, and the add/remove click flips it only when the manager returns a
     * non-negative result.
     */
    public boolean selfStockFlag;

    public View rootView;
    /**
     * Contract snapshot shown by this page. updateStockData fills it and onDataPush refreshes it
     * with copyData. initView, initData and the request methods read its fields without a null
     * check, so it must be set before the view is created.
     */
    public PbStockRecord stockRecord;
    /**
     * Filled by queryModule with the "PbModuleHQ" module; each request method casts mModuleObj to
     * PbHQService and sends nothing while it is null.
     */
    public PbModuleObject hqModule;
    /**
     * When true, initSelfStockButton hides the trade button after all other checks.
     */
    public boolean fromTrade;

    public void setFromTrade(boolean fromTrade) {
        this.fromTrade = fromTrade;
    }

    /**
     * Request numbers of outstanding queries, matched in onDataAllReturn: slot 0 today's trend, 1
     * earlier-day trend, 2 first K-line history, 3 the push subscription, 4 older K-line history
     * loaded on scroll or fling, and 5 ticks.
     */
    public int[] mRequestCode;

    /**
     * Showing the page again resends the requests and the subscription for the current chart.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            updateView();// 横屏页面显示出来时，刷新。
        }
    }

    /**
     * Set by updateStockData; the next K-line reply resets the K-line view's parameters once and
     * clears it.
     */
    public boolean needReset = false;

    /**
     * Replaces the shown contract and type. A null argument keeps the previous data but still sets
     * viewType and needReset, so the K-line view restarts its scale and position on the next data
     * reply.
     */
    public void updateStockData(PbStockRecord stockData, int viewType) {

        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }
        if (stockData != null) {
            stockRecord.copyData(stockData);
        }
        this.viewType = viewType;
        this.needReset = true;
    }

    /**
     * updateView is skipped while hidden; onHiddenChanged runs it when the page appears.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (!this.isHidden()) {
            updateView();
        }
    }

    public void setIsStock(boolean isStock) {

        this.isStock = isStock;
    }

    /**
     * Inflates the qihuo layout for non-stocks and for stocks matching GJSXH, SHGoldXH, SHGoldTD
     * or XH, and the gupiao layout for other stocks, then sets up the handler, data and views in a
     * fixed order.
     */
    @Override
    public View initView() {

        if (isStock) {
            if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                // Only these two classifications set wudangState, which later goes to the trend
                // view on each refresh.
                wudangState = 3;
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qihuo, null);
            } else if (PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag) ||
                    PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                //黄金TD以及现货
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qihuo, null);
            } else {
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_gupiao, null);
            }
        } else {
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qihuo, null);
        }


        // The same page id is used as owner and receiver in initData, so replies and pushes for
        // this page come back to these callbacks.
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
        referenceHandler = new ReferencePbHandler(this);
        mBaseHandler = referenceHandler;

        // initViewColors needs rootView. initData must come before initFragmentView because it
        // sets isZqWudang, the list references and gestureDetector that the views use.
        // setFragmentData comes last because it writes into header views found there.
        this.initViewColors();
        this.initData();
        this.initFragmentView();
        this.setFragmentData();
        return rootView;
    }

    /**
     * Chooses the palette with the same classification test as initView's layout choice, so the
     * colored view ids exist in the inflated layout.
     */
    public final void initViewColors() {
        if (isStock && (PbDataTools.isStockGJSXH(stockRecord.MarketID,
                stockRecord.GroupFlag)
                || PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag))) {
            this.applyQihuoThemeColors();

        } else if (!isStock) {
            this.applyQihuoThemeColors();

        } else {
            this.applyGupiaoThemeColors();
        }
    }

    /**
     * 初始化数据
     */
    public final void initData() {

        // Both ids are this page's id; every request and self list change passes them, so the
        // results return to this fragment.
        mOwner = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
        mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;

        // 请求数据交互类
        hqModule = new PbModuleObject();
        // Fills hqModule with the quote service object; until it is filled the request methods
        // send nothing.
        PbPlatMainController.getInstance().queryModule(
                "PbModuleHQ", 0, hqModule);

        globalData = PbGlobalData.getInstance();

        // One slot per request kind, as listed on the mRequestCode field.
        mRequestCode = new int[6];

        // These lists belong to PbGlobalData and most are cleared below, so opening this page
        // discards what another page left in them; the five-day day lists are kept only while
        // daysDrawEnabled holds.
        fiveDayTrendLists = globalData.getTrendDataArrayFive();
        this.fiveDayDateList = globalData.getTrendDateFive();
        trendDataList = globalData.getLandTrendDataArray();

        klineRecordList = globalData.getLandKLineDataArray();
        weekKLineList = globalData.getLandKLineWeekArray();
        monthKLineList = globalData.getLandKLineMonthArray();
        minKLineList = globalData.getLandKLineMinArray();
        dealRecordList = globalData.getLandDealDataArray();
        // Working lists owned by this fragment: bars built from trend points, and today's merged
        // trend.
        derivedKLineList = new ArrayList<PbKLineRecord>();
        trendRecordList = new ArrayList<PbTrendRecord>();

        trendDaysList = new ArrayList<ArrayList<PbTrendRecord>>();

        // addAll copies references to the cached day lists, so trendDaysList and fiveDayTrendLists
        // start out sharing the same inner lists. With daysDrawEnabled false the five-day cache is
        // cleared instead.
        if (daysDrawEnabled) {
            PbLog.e("bDaysDraw ok");
            trendDaysList.addAll(fiveDayTrendLists);
        } else {
            fiveDayTrendLists.clear();
        }
        fiveDayDateList.clear();
        trendDataList.clear();
        klineRecordList.clear();
        weekKLineList.clear();
        monthKLineList.clear();
        minKLineList.clear();
        dealRecordList.clear();

        selfStockFlag = false;


        // Tick list shown in the wudang panel; it is a PbGlobalData list and is cleared here.
        cjDealList = PbGlobalData.getInstance().mCJDataArray;
        cjDealList.clear();

        // Fed by onTouch only for chart types other than trend; trend touches go to the trend
        // view.
        gestureDetector = new GestureDetector(mActivity,
                new PbGestureListener());

        // Needed by initTrendKlineViews, which runs after this, to decide whether the wudang panel
        // starts visible.
        isZqWudang = PbDataTools.isStockZQ(stockRecord.MarketID,
                stockRecord.GroupFlag);
        // Set after the block above, so later trend switches and ensureTrendView use multi-day
        // drawing.
        setbDaysDraw(true);

    }

    /**
     * Debug helper that logs the first record's date for each cached day and an error for each
     * empty day list.
     */
    public static void LogDaysCahceArray(
            ArrayList<ArrayList<PbTrendRecord>> cache) {
        for (int i = 0; i < cache.size(); i++) {
            ArrayList<PbTrendRecord> array = cache.get(i);
            if (array.size() == 0) {
                PbLog.e("error! 数组中没有对象!");
                continue;
            }
            PbTrendRecord rec = array.get(0);
            PbLog.e("i:" + String.valueOf(i) + " date:"
                    + String.valueOf(rec.date));
        }
    }

    /**
     * Title views come first because the chart setup can call showCrossInfo, which needs them; the
     * self list and trade buttons come last.
     */
    public final void initFragmentView() {
        this.initTitleViews();
        this.initTrendKlineViews();
        this.initSelfStockButton();
    }

    /**
     * Looks up header, K-line and trend crosshair views and wires the sub-view and close buttons.
     */
    public final void initTitleViews() {
        bigTrendTitleLayout = rootView
                .findViewById(R.id.llayout_big_trend_kline_title);
        trendPopLayout = rootView
                .findViewById(R.id.llayout_big_trend_title_pop);
        bigKlineTitleLayout = rootView
                .findViewById(R.id.llayout_big_kline_title_pop);

        // The five-day tab is hidden, so type 20 is reached only through a stored viewType, not by
        // tapping here.
        rootView.findViewById(R.id.rb_fiveday).setVisibility(View.GONE);

        // 标题
        nameView = (TextView) rootView.findViewById(R.id.tv_pb_big_view_name);
        latestPriceView = (TextView) rootView
                .findViewById(R.id.tv_pb_big_view_xianjia);
        changeView = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zd);
        changePctView = (TextView) rootView
                .findViewById(R.id.tv_pb_big_view_zdf);
        updateTimeView = (TextView) rootView
                .findViewById(R.id.tv_pb_big_view_gxsj);
        // changeView already shows change and percent joined by "/", so the separate percent view
        // is hidden.
        changePctView.setVisibility(View.GONE);

        singleSwitchButton = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_single);
        doubleSwitchButton = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_double);
        // Each button toggles the flag in PbContractDetailUtil and then calls refreshSwitchIcons,
        // which swaps the icons and relays out the chart.
        singleSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbContractDetailUtil.closeLandscapeSubView();
                refreshSwitchIcons();
            }
        });
        doubleSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbContractDetailUtil.openLandscapeSubView();
                refreshSwitchIcons();
            }
        });
        // Sets the starting icons from the current sub-view flag.
        refreshSwitchIcons();


        closeButton = (ImageView) rootView.findViewById(R.id.img_pb_big_view_close);
        closeButton.setOnClickListener(this);

        // K线
        klineTimeView = (TextView) rootView
                .findViewById(R.id.tv_pb_kline_shijianzhi);
        klineCloseView = (TextView) rootView
                .findViewById(R.id.tv_pb_kline_close_price);
        klineChangeView = (TextView) rootView
                .findViewById(R.id.tv_pb_kline_zd);
        klineChangePctView = (TextView) rootView
                .findViewById(R.id.tv_pb_kline_zdf);

        openPriceView = (TextView) rootView.findViewById(R.id.tv_pb_kline_kai_zhi);
        highPriceView = (TextView) rootView.findViewById(R.id.tv_pb_kline_gao_zhi);
        volumeView = (TextView) rootView.findViewById(R.id.tv_pb_kline_cjl_zhi);
        settlementView = (TextView) rootView.findViewById(R.id.tv_pb_kline_jie_zhi);
        lowPriceView = (TextView) rootView.findViewById(R.id.tv_pb_kline_di_zhi);
        positionView = (TextView) rootView.findViewById(R.id.tv_pb_kline_ccl_zhi);


        // 点击显示内容
        bigTimeView = (TextView) rootView
                .findViewById(R.id.tv_pb_big_view_shijianzhi);
        bigPriceView = (TextView) rootView
                .findViewById(R.id.tv_pb_big_view_jiage);
        bigChangeView = (TextView) rootView
                .findViewById(R.id.tv_pb_big_view_zhangdiezhi);
        bigVolumeView = (TextView) rootView
                .findViewById(R.id.tv_pb_big_view_chengjiao);
        bigAverageView = (TextView) rootView
                .findViewById(R.id.tv_pb_big_view_junjia);

        bigTrendTitleLayout.setVisibility(View.VISIBLE);

        trendPopLayout.setVisibility(View.GONE);
        bigKlineTitleLayout.setVisibility(View.GONE);
    }

    /**
     * 根据横屏子视图是否显示，切换单双图标并刷新视图
     */
    public final void refreshSwitchIcons() {
        // The single button shows while the sub view is open and the double button while it is
        // closed.
        if (PbContractDetailUtil.isLandscapeSubViewShow()) {
            doubleSwitchButton.setVisibility(View.GONE);
            singleSwitchButton.setVisibility(View.VISIBLE);
        } else {
            doubleSwitchButton.setVisibility(View.VISIBLE);
            singleSwitchButton.setVisibility(View.GONE);
        }
        // The trend view redraws fully; the K-line view uses processSubViewDisplaySwitch to adapt
        // to the changed space.
        if (trendView != null && PbViewTools.isTrendViewType(viewType)) {
            trendView.updateAllView();
        } else if (klineView != null && PbViewTools.isKLineViewType(viewType)) {
            klineView.processSubViewDisplaySwitch();
        }
    }

    /**
     * Finds the chart controls, wires touch and tab listeners, and puts the first chart into the
     * flipper according to viewType.
     */
    public final void initTrendKlineViews() {
        mRgTrendKline = (RadioGroup) rootView
                .findViewById(R.id.rg_trend_kline);
        minuteRadioButton = ((RadioButton) rootView
                .findViewById(R.id.rb_one_minute_kline));

        this.frameLayout = (ViewGroup) rootView
                .findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        // The frame takes all chart touches and onTouch routes them by view type; being
        // long-clickable lets long presses reach the gesture detector.
        this.frameLayout.setOnTouchListener(this);
        this.frameLayout.setLongClickable(true);
        this.frameLayout.setFocusable(true);
        this.frameLayout.setClickable(true);

        // 买卖
        wudangFrame = (PbWudangFrame) frameLayout
                .findViewById(R.id.pb_trend_frame_wudang_frame);
        wudangSwitchView = frameLayout
                .findViewById(R.id.pb_trendline_rightView_switch_button);
        wudangFrame.setMoreDetailVisibility(View.GONE);
        // The wudang panel starts visible only when isZqWudang holds; switchViewType and
        // updateView adjust it later.
        wudangFrame.setVisibility(isZqWudang ? View.VISIBLE : View.GONE);

        minuteRadioButton.setOnClickListener(this);

        // The listener is registered before checkTrendRadioByType runs below, so checking a
        // different tab there also runs onCheckedChanged and therefore switchViewType, which sends
        // the first requests.
        mRgTrendKline.setOnCheckedChangeListener(this);

        viewFlipper = (ViewFlipper) rootView
                .findViewById(R.id.pb_detail_trend_kline_flipper);

        // 根据视图类型显示分时图或K线图
        switch (viewType) {
            // Trend types add the trend view; each K-line type adds the K-line view set to its
            // cycle. The flipper is empty here, so this view becomes its only child.
            case 2:
            case 21: {
                showTrendView(false);
                break;
            }
            case 3: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_DAY);
                break;
            }
            case 4: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_WEEK);
                break;
            }
            case 5: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_MONTH);
                break;
            }
            case 6: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_1MIN);
                break;
            }
            case 7: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_3MIN);
                break;
            }
            case 8: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_5MIN);
                break;
            }
            case 9: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_15MIN);
                break;
            }
            case 10: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_30MIN);
                break;
            }
            case 11: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_60MIN);
                break;
            }
            case 12: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_120MIN);
                break;
            }
            case 13: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_240MIN);
                break;
            }
            case 15: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_10MIN);
                break;
            }
            case VIEW_TYPE_SEASON_KLINE: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_SEASON);
                break;
            }
            case VIEW_TYPE_YEAR_KLINE: {
                showKLineCycle(PbHQDefine.HISTORY_TYPE_YEAR);
                break;
            }
            // Type 20 passes true to setParams, which selects five-day drawing.
            case 20: {
                showTrendView(true);
                break;
            }

            // Unknown types fall back to single-day trend and store 2.
            default: {
                viewType = 2;
                showTrendView(false);
                break;
            }
        }
        // 设置radiobutton
        checkTrendRadioByType(viewType);
    }

    /**
     * Builds the K-line view if needed, clears the shared K-line arrays when viewType is already a
     * K-line type, sets the cycle and adds the view to the flipper without removing anything.
     */
    public final void showKLineCycle(int cycle) {
        this.ensureKLineView();
        this.clearDetailScreenForKLine();
        klineView.updateData(stockRecord);
        klineView.SetCycle(cycle);
        viewFlipper.addView(klineView);
    }

    /**
     * Builds the trend view if needed; the flag selects five-day drawing through setParams before
     * the view is added.
     */
    public final void showTrendView(boolean fiveDay) {
        this.ensureTrendView();
        trendView.setParams(fiveDay, false);
        trendView.updateData(stockRecord, null);
        viewFlipper.addView(trendView);
    }

    /**
     * onTouch事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // On K-line charts one finger moves the crosshair and two fingers zoom; each event then
        // also goes to gestureDetector for taps, long press, scroll and fling.
        if (PbViewTools.isKLineViewType(viewType)) {

            klineView.setKLineTop(frameLayout.getTop());
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                // A new touch while in crosshair mode leaves touchMode at 3, so the crosshair
                // stays until a tap exits it.
                case MotionEvent.ACTION_DOWN: {
                    // 单指触碰屏幕
                    if (!isInLongPressMode()) {
                        touchMode = MODE_DEFAULT;
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    }
                    break;
                }
                // Records the finger spread when the second finger lands; ACTION_MOVE measures
                // zoom against this distance.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // 第一只手指未松开的情况下，第二只手指接触屏幕，进入缩放
                    if (!isInLongPressMode()) {
                        touchMode = 2;
                        pinchStartDistance = getTouchDistance(event);
                    }
                    break;
                }
                // Lifting one of two fingers ends zoom, tells the view to finish scaling and
                // returns touchMode to 0.
                case MotionEvent.ACTION_POINTER_UP: {
                    // 当有手指离开屏幕,但屏幕上还有手指时触发。
                    if (touchMode == 2) {
                        touchMode = 0;
                        klineView.onZoomStop();
                    }
                    break;
                }
                // change is the total spread since the second finger landed, not since the last
                // move; a start of 200 px and a current spread of 260 px pass 60 to onScaleLine.
                case MotionEvent.ACTION_MOVE: {
                    if (touchMode == 2) {
                        float newDist = getTouchDistance(event);
                        float change = newDist - pinchStartDistance;

                        klineView.onScaleLine(change);
                    } else {
                        klineView.setKLineTop(frameLayout.getTop());
                        if (klineView.mPopinfoFlag) {
                            klineView.onMoveLine(event);
                            showCrossInfo(true);
                        } else {
                            showCrossInfo(false);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (PbViewTools.isTrendViewType(viewType)) {
            // 分时图时，设置分时图大单的位置。
            trendView.setTrendLineTop(frameLayout.getTop());
            // The trend view handles its own touches and its result is returned, so
            // gestureDetector does not see them.
            return trendView.onTouchEx(view, event);
        }

        // Reached for K-line types after the switch above, and for any type that is neither K-line
        // nor trend.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Long-press crosshair mode is touchMode 3, set by enterKLineLongPressMode and cleared by
     * exitKLineLongPressMode.
     */
    public boolean isInLongPressMode() {
        return touchMode == 3;
    }

    /**
     * 多日分时缓存是否有足够的天数，有则返回对应下标，否则返回-1
     */
    @Override
    public int hasEnoughData(int screenBeginIndex) {
        // With five cached days, asking for 3 returns index 2; with two cached days, asking for 3
        // logs a warning and returns -1.
        int retValue = -1;

        if (trendDaysList.size() >= screenBeginIndex) {
            retValue = screenBeginIndex - 1; // Begin从0开始，但是个数（size)从1.
        } else {
            PbLog.e("warning！还没有days:" + String.valueOf(screenBeginIndex) + "日线!");
        }
        return retValue;

    }

    /**
     * Sets the self list button's image from whether the contract is already saved, then picks the
     * trade code and trade button state. onThemeChanged calls it again to reload the images.
     */
    public final void initSelfStockButton() {
        selfStockButton = (TextView) rootView
                .findViewById(R.id.tv_landscape_add_delete_mystock);
        // The button is hidden here, but its listener and flag are still kept current.
        selfStockButton.setVisibility(View.GONE);
        selfStockButton.setOnClickListener(this);

        if (stockRecord != null
                && PbNewSelfDataManager.getInstance().isExistInSelf(
                stockRecord.ContractID, stockRecord.MarketID)) {
            selfStockFlag = true;
            selfStockButton
                    .setBackgroundResource(PbContractDetailUtil
                            .getLandscapeDeleteSelfBtnResId());
        } else {
            selfStockFlag = false;
            selfStockButton
                    .setBackgroundResource(PbContractDetailUtil
                            .getLandscapeAddSelfBtnResId());
        }

        // 交易
        View tradeView = rootView
                .findViewById(R.id.tv_landscape_trade);
        tradeView.setVisibility(View.GONE);
        tradeView
                .setBackgroundResource(PbContractDetailUtil
                        .getLandscapeTradeBtnResId());
        // 判断交易是否支持
        tradeCode = "";

        // The first matching classification picks the code "6", "0", "10", "7" or "8"; with no
        // match it stays empty, and isTradeSupport decides support for whichever code results.
        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            tradeCode = "6";
        } else if (PbDataTools.isStockZQ(stockRecord.MarketID,
                stockRecord.GroupFlag)) {
            tradeCode = "0";
        } else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            tradeCode = "10";
        } else if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            tradeCode = "7";
        } else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            tradeCode = "8";
        }

        // Stored for onClick, which ignores trade clicks while it is false.
        tradeSupported = PbGlobalData.getInstance().isTradeSupport(tradeCode);
        if (tradeSupported && !PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
            // The click listener is attached only for codes other than "7"; virtual futures
            // contracts and unsupported codes hide the button.
            if (tradeCode != "7") {
                tradeView.setVisibility(View.GONE);
                tradeView.setOnClickListener(this);
            } else if (!PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)) {
                tradeView.setVisibility(View.GONE);
            }
        } else {
            tradeView.setVisibility(View.GONE);
        }
        // Pages opened from trading and ZQ contracts hide the button after the checks above.
        if (fromTrade) {
            tradeView.setVisibility(View.GONE);
        }
        if (PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)) {
            tradeView.setVisibility(View.GONE);
        }
    }

    // 获取触摸双指手指间的间隔
    public final float getTouchDistance(MotionEvent event) {
        // Straight-line distance between the first two pointers; points (0, 0) and (30, 40) give
        // 50. With fewer than two pointers getX(1) throws IllegalArgumentException, which is
        // caught, and 0 is returned.
        float distance = 0;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * 多值选择监听器
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked tab to a view type. The minute tab is served by onClick and the popup,
        // so its id has no entry here.
        if (group != null && group.getId() == R.id.rg_trend_kline) {
            // Resets the minute tab label before switching, so an earlier minute choice stops
            // showing once another tab is checked; checkTrendRadioByType sets it again for minute
            // types.
            minuteRadioButton.setText(getString(R.string.IDS_Minute));
            if (checkedId == R.id.rb_fenshi) {
                this.switchViewType(2);
            } else if (checkedId == R.id.rb_fiveday) {
                this.switchViewType(20);
            } else if (checkedId == R.id.rb_ri_kline) {
                this.switchViewType(3);
            } else if (checkedId == R.id.rb_minute_kline) {
                this.switchViewType(6);
            } else if (checkedId == R.id.rb_five_minute_kline) {
                this.switchViewType(8);
            } else if (checkedId == R.id.rb_yue_kline) {
                this.switchViewType(5);
            } else if (checkedId == R.id.rb_zhou_kline) {
                this.switchViewType(4);
            }
        }
    }

    /**
     *
     * @param newViewType 新的类型
     */
    public final void switchViewType(int newViewType) {
        // Shows the requested chart and sends its requests. typeChanged is false when PbViewTools
        // treats the new and current types as the same kind, in which case the flipper keeps its
        // view and only the cycle, data and requests change.
        boolean typeChanged = true;
        // 判断是否切换 view type
        if (PbViewTools.isViewTypeSameKine(newViewType, viewType)) {
            typeChanged = false;
        }

        // 把滑动动画停掉
        if (scrollAnimation != null) {
            // A running fling animation would keep scrolling the old data, so it is stopped first.
            scrollAnimation.stopScrollAnimation();
        }

        // With multi-day drawing on, the plain trend tab uses type 21.
        if (daysDrawEnabled && newViewType == 2) {
            newViewType = 21;
        }

        // 更具类型设置显示与隐藏
        boolean showWudang = false;
        // Each K-line case switches the view and then requests history with the data type for that
        // cycle. The switch methods store the new viewType first, so the reply in onDataAllReturn
        // fills the list for the new chart.
        switch (newViewType) {
            case 2: {
                showWudang = true;
                this.switchTrendView(newViewType, typeChanged, false, 2);
                break;
            }
            case 3: {
                showWudang = false;
                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_DAY, 3);

                this.requestHistoryData(0);
                break;
            }
            case 4: {
                showWudang = false;
                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_WEEK, 4);

                this.requestHistoryData(5);

                break;
            }
            // Month, quarter and year share monthly history; the cycle given to the view and the
            // regrouping on reply decide the bar length.
            case 5:
            case VIEW_TYPE_SEASON_KLINE:
            case VIEW_TYPE_YEAR_KLINE: {
                showWudang = false;
                int cycleType = PbHQDefine.HISTORY_TYPE_MONTH;
                if (newViewType == VIEW_TYPE_SEASON_KLINE) {
                    cycleType = PbHQDefine.HISTORY_TYPE_SEASON;
                } else if (newViewType == VIEW_TYPE_YEAR_KLINE) {
                    cycleType = PbHQDefine.HISTORY_TYPE_YEAR;
                }

                this.switchKLineCycleView(newViewType, typeChanged, cycleType,
                        newViewType);

                this.requestHistoryData(6);
                break;
            }
            case 6: {
                showWudang = false;
                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_1MIN, 6);

                this.requestHistoryData(1);

                break;
            }
            case 7: {
                showWudang = false;
                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_3MIN, 7);

                this.requestHistoryData(1);

                break;
            }
            case 8: {
                showWudang = false;

                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_5MIN, 8);
                this.requestHistoryData(2);

                break;
            }
            case 9: {
                showWudang = false;

                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_15MIN, 9);
                this.requestHistoryData(2);

                break;
            }
            case 10: {
                showWudang = false;

                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_30MIN, 10);
                this.requestHistoryData(2);

                break;
            }
            case 11: {
                showWudang = false;
                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_60MIN, 11);

                this.requestHistoryData(3);

                break;
            }
            case 12: {
                showWudang = false;
                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_120MIN, 12);

                this.requestHistoryData(3);

                break;
            }
            case 13: {
                showWudang = false;
                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_240MIN, 13);

                this.requestHistoryData(3);

                break;
            }
            case 15: {
                showWudang = false;
                this.switchKLineCycleView(newViewType, typeChanged, PbHQDefine.HISTORY_TYPE_10MIN, 15);

                this.requestHistoryData(2);

                break;
            }
            case 20: {
                showWudang = false;
                this.switchTrendView(newViewType, typeChanged, true, 20);
                break;
            }
            case 21: {
                showWudang = true;
                this.switchTrendView(newViewType, typeChanged, false, 21);
                break;
            }
            default:
                break;
        }
        // Both operands are booleans, so & gives the same result as &&: the panel shows only for
        // trend types 2 and 21 when isZqWudang holds.
        if (isZqWudang & showWudang) {
            wudangFrame.setVisibility(View.VISIBLE);
        } else {
            wudangFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the tab that matches a view type; all minute types check the minute tab and write its
     * label from minuteLabels.
     */
    public final void checkTrendRadioByType(int type) {
        switch (type) {
            case 2:
            case 21: {
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi))
                        .setChecked(true);
                break;
            }
            case 20: {
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fiveday))
                        .setChecked(true);
                break;
            }
            case 3: {
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline))
                        .setChecked(true);
                break;
            }
            case 4: {
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_zhou_kline))
                        .setChecked(true);

                break;
            }
            case 5: {
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_yue_kline))
                        .setChecked(true);
                break;
            }
            case 6: {
                // 设置成分钟
                ((RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                // The label index is the type's position in minuteCycleCodes; type 15 sits at
                // index 3, so "10分钟" is shown.
                minuteRadioButton.setText(minuteLabels[0]);
                break;
            }
            case 7: {
                // 设置成分钟
                ((RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(minuteLabels[1]);
                break;
            }
            case 8: {
                // 设置成分钟
                ((RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(minuteLabels[2]);
                break;
            }
            case 15: {
                // 设置成分钟
                ((RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(minuteLabels[3]);
                break;
            }
            case 9: {
                // 设置成分钟
                ((RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(minuteLabels[4]);
                break;
            }
            case 10:
                // 设置成分钟
                ((RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(minuteLabels[5]);
                break;
            case 11:
                // 设置成分钟
                ((RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(minuteLabels[6]);
                break;
            case 12: {
                // 设置成分钟
                ((RadioButton) mRgTrendKline
                        .findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(minuteLabels[7]);
                break;
            }
            // Type 13, the 240-minute cycle, has no tab or label, so the current selection is left
            // as it is.
            case 13: {
                break;
            }
            // Any other type checks the trend tab.
            default: {
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi))
                        .setChecked(true);
                break;
            }
        }
    }

    /**
     * Listener that offers an export dialog after three taps within 600 ms; clickTimes holds the
     * three latest tap times, oldest first.
     */
    public View.OnClickListener exportClickListener = new View.OnClickListener() {
        public long[] clickTimes = new long[3];
        public boolean dialogShowing = false;

        @Override
        public void onClick(View v) {
            // Shifts the times left and stores the new one last; taps at 100, 350 and 600 ms leave
            // {100, 350, 600}, and 600 - 100 = 500 is within 600, so the dialog opens.
            System.arraycopy(clickTimes, 1, clickTimes, 0,
                    clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - clickTimes[0] <= 600) {// 快速连点3次
                // dialogShowing stops a fourth quick tap from opening a second dialog; both dialog
                // buttons clear it.
                if (!dialogShowing) {
                    new PbAlertDialog(getContext()).builder()
                            .setTitle("提示")
                            .setMsg("导出所有指标数据？（路径:SD卡根目录/FenriRa/IndexLog)")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Writes the contract name, the K-line data currently in the
                                    // view and every checked indicator through IndexDataOutput.
                                    IndexDataOutput.dumpAll(stockRecord.ContractName,
                                            klineView.getKLineData(),
                                            PbIndexManager.getInstance().getAllCheckInterface());
                                    dialogShowing = false;
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogShowing = false;
                        }
                    }).show();
                    dialogShowing = true;
                }

            }
        }
    };

    /**
     * 为控件设置需要处理点击事件的类，即OnClickListener
     */
    @Override
    public void onClick(View v) {
        // Handles the minute tab, close button, self list button and trade button by view id.
        if (v.getId() == R.id.rb_one_minute_kline) {
            // 分钟
            showMinutePopWindow(minuteRadioButton);
        } else if (v.getId() == R.id.img_pb_big_view_close) {
            // 关闭横屏
            goBack();

        }
        // 添加删除自选
        else if (v.getId() == R.id.tv_landscape_add_delete_mystock) {
            // Removal needs the saved entry itself, so the self list is searched for the same
            // ContractID, ignoring case, and the same MarketID.
            if (selfStockFlag) {
                // 横屏添加删除逻辑
                int nSelfStockNum = PbNewSelfDataManager.getInstance()
                        .getAllSelfStockList().size();
                int nDelIndex = -1;
                for (int index = 0; index < nSelfStockNum; index++) {
                    PbCodeInfo codeInfo = PbNewSelfDataManager.getInstance()
                            .getAllSelfStockList().get(index);
                    if (codeInfo != null) {
                        if (stockRecord.ContractID
                                .equalsIgnoreCase(codeInfo.ContractID)
                                && stockRecord.MarketID == codeInfo.MarketID) {
                            nDelIndex = index;
                            break;
                        }
                    }
                }

                // 删除的
                PbCodeInfo delInfo = nDelIndex < 0 ? null : PbNewSelfDataManager.getInstance().getAllSelfStockList().get(
                        nDelIndex);

                // When nothing matched, delInfo is null and is passed as it is; only a
                // non-negative result updates the flag, image and toast.
                int response = PbNewSelfDataManager.getInstance().removeFromSelf(
                        mOwner, mReceiver, "3", delInfo);
                if (response >= 0) {
                    selfStockFlag = false;
                    selfStockButton.setBackgroundResource(PbContractDetailUtil
                            .getLandscapeAddSelfBtnResId());
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                }
            } else {
                // 添加自选
                PbCodeInfo codeInfo = new PbCodeInfo(stockRecord.MarketID,
                        stockRecord.ContractID, stockRecord.GroupOffset,
                        stockRecord.ContractName, stockRecord.GroupFlag);
                ArrayList<PbCodeInfo> arrayList = new ArrayList<PbCodeInfo>(1);
                arrayList.add(codeInfo);
                // Result codes: non-negative means added, -1 already present, -2 over the list
                // limit; any other negative value shows nothing.
                int response = PbNewSelfDataManager.getInstance().addToSelf(
                        mOwner, mReceiver, "3", arrayList);
                if (response >= 0) {
                    selfStockFlag = true;
                    selfStockButton.setBackgroundResource(PbContractDetailUtil
                            .getLandscapeDeleteSelfBtnResId());
                    Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
                } else if (response == -1) {
                    Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
                } else if (response == -2) {
                    Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
        // 交易
        else if (v.getId() == R.id.tv_landscape_trade) {
            // Visitors without a token go to registration when the login check for "802000"
            // requires it; otherwise code "7" opens PBPAGE_ID_TRADE_GOLD_XD and every other code
            // PBPAGE_ID_TRADE_FUTURE_XD.
            if (tradeSupported) {
                // 交易支持
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin(
                        "802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                } else {
                    // 跳转交易
                    if (tradeCode == "7") {
                        PbQuickTradeManager.getInstance()
                                .quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
                    } else {
                        PbQuickTradeManager.getInstance()
                                .quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                    }
                }
            }
        }
    }

    /**
     * Opens a new popup anchored to the minute tab on each click; popWindowCallback receives the
     * chosen position.
     */
    public final void showMinutePopWindow(View anchorView) {
        boolean horizontal = true;
        minutePopWindow = new PbMoreKLinePopWindow(mActivity, anchorView,
                horizontal);
        minutePopAdapter = new PbKLinePopWindowAdapter(mActivity, minuteLabels);
        minutePopWindow.setContent(minutePopAdapter);
        minutePopWindow.setPopWindowCallback(popWindowCallback);
    }

    /**
     * Maps the picked position to its label and view type; position 0 sets "1分钟" and switches to
     * type 6.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            // 设置成分
            minuteRadioButton.setText(minuteLabels[position]);
            int cycleCode = minuteCycleCodes[position];
            switchViewType(cycleCode);

        }
    };

    /**
     * Substring of at most needlen characters from pos, clipped at the end of s; "abcdef" with pos
     * 4 and needlen 5 gives "ef". A pos past the end still throws.
     */
    public String substringSafe(String s, int pos, int needlen) {
        return s.substring(pos, Math.min((needlen + pos), s.length()));
    }

    /**
     * Returns the K-line view's cycle, or 1 when no K-line view exists; the live minute updaters
     * compare it with the HISTORY_TYPE constants.
     */
    public int getKLineViewCycle() {
        int cycle = 1;
        if (klineView != null) {
            cycle = klineView.GetCycle();
        }
        return cycle;
    }

    public void resetKLineParam() {
        if (klineView != null) {
            klineView.resetKLineParam();
        }
    }

    /**
     * First history request after a switch. requestFlags restarts at 0 because minute views wait
     * for both this reply (bit 0x01) and today's trend (bit 0x10) before live pushes update their
     * bars.
     */
    public final void requestHistoryData(int dataType) {
        requestFlags = 0;
        PbJSONObject jObject = new PbJSONObject();
        jObject.put("5", "0", false);
        jObject.put("6", "0", false);
        jObject.put("7", "0", false);
        jObject.put("8", "0", false);
        jObject.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        //股票才有前复权
        if (PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)) {
            // The adjustment type is sent only for ZQ contracts; other markets send nothing under
            // key "10".
            jObject.put("10", PbSTD.IntToString(klineView.mFQType), false);
        }

        String jParam = jObject.toJSONString();
        sendHistoryQuery(dataType, jParam);

    }

    /**
     * Stores the request number in slot 2, so onDataAllReturn treats the reply as the first
     * history for the current chart.
     */
    public final void sendHistoryQuery(int cycleType, String jParam) {
        if (hqModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(
                    mOwner, mReceiver, stockRecord.MarketID,
                    stockRecord.ContractID, cycleType, jParam);
        }
    }

    /**
     * Loads bars older than the first bar in the view, using that bar's date, and its time for
     * intraday cycles, as the end point. Does nothing when the view holds no bars.
     */
    public final void requestKLineHistory(int dataType) {
        PbKLineRecord rec = klineView.getFirstKLine();
        if (rec == null) {
            return;
        }
        PbJSONObject jObject = new PbJSONObject();
        int iEndDate = rec.date;
        int iEndTime = rec.time;
        int cycle = klineView.GetCycle();

        jObject.put("5", "0", false);
        jObject.put("6", "0", false);
        // Day and longer cycles send only the end date; minute cycles also send the end time.
        if (cycle == PbHQDefine.HISTORY_TYPE_DAY || cycle == PbHQDefine.HISTORY_TYPE_WEEK || cycle == PbHQDefine.HISTORY_TYPE_MONTH || cycle == PbHQDefine.HISTORY_TYPE_SEASON || cycle == PbHQDefine.HISTORY_TYPE_YEAR) {
            jObject.put("7", PbSTD.IntToString(iEndDate), false);

        } else {
            jObject.put("7", PbSTD.IntToString(iEndDate), false);
            jObject.put("8", PbSTD.IntToString(iEndTime), false);
        }

        jObject.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jObject.put("10", PbSTD.IntToString(klineView.mFQType), false);
        String jParam = jObject.toJSONString();
        try {

            if (hqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(
                        mOwner, mReceiver, stockRecord.MarketID,
                        stockRecord.ContractID, dataType, jParam);
                // Blocks further older-history requests from scroll and fling until the slot 4
                // reply clears it.
                klineView.mbKLineRequesting = true;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            // A failed send clears the flag so scrolling can ask again.
            klineView.mbKLineRequesting = false;
        }
    }

    // 请求分时数据
    public final void requestTrendData() {
        // Requests today's trend into slot 0; its reply feeds the trend charts and also the
        // intraday bars of minute K-line types.
        PbJSONObject jObject = new PbJSONObject();
        jObject.put("4", "0", false);
        jObject.put("5", "0", false);

        String jParam = jObject.toJSONString();
        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(mOwner, mReceiver,
                        stockRecord.MarketID, stockRecord.ContractID, jParam);
            }
        } catch (NullPointerException e) {
            PbLog.e(TAG, e.toString());
        }
    }

    // 请求多日分时数据
    public final void requestMultiDayTrend(int outterDateCount) {
        // Asks for one earlier day of trend into slot 1; callers pass the number of days already
        // held, or the pinch day count minus one.
        PbJSONObject jObject = new PbJSONObject();
        boolean hasData = false;
        int size = fiveDayTrendLists.size();
        // Multi-day trend is requested only when a last cached day is non-empty; count n asks for
        // the n-th day before the trade date.
        if (size > 0) {
            ArrayList<PbTrendRecord> array = fiveDayTrendLists.get(size - 1);
            if (array != null && array.size() > 0) {
                jObject.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
                jObject.put("5", "1", false);
                jObject.put("8", PbSTD.IntToString(outterDateCount), false);
                hasData = true;
            }
        }

        if (hasData) {
            String jParam = jObject.toJSONString();

            if (hqModule.mModuleObj != null) {
                mRequestCode[1] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(mOwner,
                        mReceiver, stockRecord.MarketID, stockRecord.ContractID, jParam);
            }

            // Logs the request number and parameters even when no service object was available.
            PbLog.e("resNo:" + String.valueOf(mRequestCode[1]) + " marketId:"
                    + String.valueOf(stockRecord.MarketID)
                    + " ContractID:" + stockRecord.ContractID
                    + " jParam:" + jParam);
        }
    }

    /**
     * 发送查询逐笔请求
     *
     */
    public final void queryTickData() {
        // Requests the tick list into slot 5 with fixed parameters; the reply feeds dealRecordList
        // and the wudang panel.
        PbJSONObject jb = new PbJSONObject();

        jb.put("4", "-1", false);
        jb.put("5", "2000", false);
        jb.put("6", "1", false);

        String param = jb.toJSONString();

        if (hqModule.mModuleObj != null) {
            mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(mOwner,
                    mReceiver, stockRecord.MarketID, stockRecord.ContractID, param);
        }

    }

    /**
     * Subscribes to live pushes for this one contract: the contract object is wrapped in an array
     * and placed under key "1". A NullPointerException while reading the contract ends the call
     * without sending.
     */
    public final void subscribeHq() {
        PbJSONArray content = new PbJSONArray();
        PbJSONObject jContract = new PbJSONObject();
        try {
            jContract.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
            jContract.put("3", stockRecord.ContractID, false);

        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        content.add(jContract.getString());
        PbJSONObject jObject = new PbJSONObject();
        jObject.put("1", content.getString(), true);
        String jParam = jObject.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner,
                    mReceiver, 0, jParam);
        }
    }

    /**
     * Writes the header when a contract is set; onDataPush and updateView call it on each refresh.
     */
    public final void setFragmentData() {
        if (stockRecord == null) {
            return;
        }
        this.updateHeaderInfo();
    }

    /**
     * Contracts matching isStockCash_GuPiao or isStockCash_QH show only the name; others add the
     * code in parentheses.
     */
    public final void updateHeaderInfo() {

        if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)
                || PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            nameView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI));
        } else {
            nameView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI) + "("
                    + PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CODE) + ")");
        }
        latestPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
        latestPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_NOW));
        changeView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN)
                + "/"
                + PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
        changeView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
        // nUpdateTime / 100000 gives hour and minute as one number; 143025000 gives 1430, shown as
        // "14:30".
        String upTime = String.format("%s:%02d",
                stockRecord.HQRecord.nUpdateTime / 100000 / 100,
                stockRecord.HQRecord.nUpdateTime / 100000 % 100);
        updateTimeView.setText("更新时间:" + upTime);
    }

    /**
     * Appends a live point to today's trend list or folds it into the last point; with realtime
     * false nothing changes.
     */
    public void setOptionDataForTLine(PbStockRecord stockRec, boolean realtime) {
        if (realtime) {
            PbTrendRecord trend = new PbTrendRecord();
            trend.time = stockRec.HQRecord.nUpdateTime / 100000;
            trend.volume = stockRec.HQRecord.currentCJ;
            trend.now = stockRec.HQRecord.nLastPrice;
            trend.date = stockRec.HQRecord.nTradeDate;
            trend.average = stockRec.HQRecord.nAveragePrice;

            int trendNum = trendDataList.size();
            // A push earlier than the last point is dropped.
            if (trendNum != 0
                    && trend.time < trendDataList.get(trendDataList.size() - 1).time) {
                return;
            }
            // Reaching here means the times are equal, so the volume is added and the price and
            // time replace the last point's values.
            if (trendNum != 0
                    && trend.time <= trendDataList.get(trendDataList.size() - 1).time) {
                PbTrendRecord lastTrend = trendDataList.get(trendDataList.size() - 1);
                lastTrend.volume += trend.volume;
                lastTrend.time = trend.time;
                lastTrend.now = trend.now;
                return;
            }
            // The list stops growing past 1500 points; later new times are dropped.
            if (trendNum > 1500) {
                // 超过了长度的，不能添加
                return;
            }
            // 查询当天的数据，没有查询的当天是没有date的。
            if (trendDataList.size() > 0) {
                // Carries the last point's tradeDate forward, since a point built from a push has
                // none of its own.
                trend.tradeDate = trendDataList
                        .get(trendDataList.size() - 1).tradeDate;
            }

            trendDataList.add(trend);
        }
    }

    /**
     * Adds a deal from a live push when the snapshot shows new trading; times earlier than the
     * last deal are dropped.
     */
    public void setOptionDataForDeal(PbStockRecord stockRec, boolean realtime) {
        if (realtime) {
            PbDealRecord deal = new PbDealRecord();
            deal.time = stockRec.HQRecord.nUpdateTime / 1000;
            deal.now = stockRec.HQRecord.nLastPrice;
            deal.totalVolume = stockRec.HQRecord.volume;
            deal.ccl = stockRec.HQRecord.dOpenInterest;
            deal.inoutflag = (byte) stockRec.HQRecord.nTradeDirect;
            // The first deal is added only when the day has volume, using the push's current
            // volume as its own.
            if (dealRecordList.size() == 0) {
                if (stockRec.HQRecord.volume != 0) {
                    deal.volume = stockRec.HQRecord.currentCJ;
                    dealRecordList.add(deal);
                }
            } else if (deal.time < dealRecordList.get(dealRecordList.size() - 1).time) {// 时间过期
                return;
            } else if (deal.totalVolume > dealRecordList
                    .get(dealRecordList.size() - 1).totalVolume
                    || deal.now != dealRecordList
                    .get(dealRecordList.size() - 1).now) {
                // Per-deal volume is the growth of the day total: totals of 1200 then 1250 give
                // 50. A price change with no volume growth still adds a deal, with volume 0.
                deal.volume = deal.totalVolume
                        - dealRecordList
                        .get(dealRecordList.size() - 1).totalVolume;
                dealRecordList.add(deal);
            } else {// 该笔重复推送
                return;
            }
        }
    }

    /**
     * Keeps a short rolling tick list. Time, volume and price come from the fragment's
     * stockRecord; only the trade direction comes from the argument.
     */
    public void setOptionDataForTDetail(PbStockRecord stockRec, boolean realtime) {
        if (realtime) {
            PbDealRecord drec = new PbDealRecord();
            drec.time = stockRecord.HQRecord.nUpdateTime / 1000;
            drec.volume = stockRecord.HQRecord.currentCJ;
            int li = dealRecordList.size();
            if (li == 0 || drec.time > dealRecordList.get(li - 1).time) {
                if (drec.volume > 0) {
                    drec.now = stockRecord.HQRecord.nLastPrice;
                    drec.inoutflag = (byte) stockRec.HQRecord.nTradeDirect;
                    // With 12 or more entries the oldest is removed before adding, so a list that
                    // reached 12 stays at that size.
                    if (li >= 12)
                        dealRecordList.remove(0);
                    dealRecordList.add(drec);
                }
            }
        }
    }

    /**
     * 设置分钟数据
     *
     */
    public void setOptionDataFor1MinKLine(PbStockRecord stockRec,
                                          boolean realtime, ArrayList<PbKLineRecord> manager) {
        // Folds a live push into the 1, 5 or 60 minute bars in manager and appends bars for new
        // periods. A push counts only when realtime is set, a price is present, the
        // price-or-volume flag is set and the time is inside trading hours.
        if (!realtime) {
            return;
        }
        if (stockRec == null
                || (stockRec.HQRecord.nLastPrice == 0 && stockRec.HQRecord.nOpenPrice == 0)) {
            return;
        }
        if (stockRec.HQRecord == null) {
            return;
        }
        if (!stockRec.HQRecord.bPriceOrVolumeUpdated) {
            return;
        }
        // Clearing the flag consumes the update, so the same snapshot is not counted twice.
        stockRec.HQRecord.bPriceOrVolumeUpdated = false;
        if (!PbKDateTools.IsInTradeTime(stockRec.HQRecord.nUpdateTime / 100000,
                stockRec)) {
            return;
        }
        // nPoint is the minute index of the push within the trading day, from
        // PbKDateTools.TimeToPoint.
        int nPoint = PbKDateTools.TimeToPoint(stockRec.HQRecord.nUpdateTime / 1000,
                stockRec);
        int nKLineNum = manager.size();
        int nPoints = 60;

        int iPeriod;

        // iPeriod is the zero-based bar index for nPoint. For 1 minute, nPoint 7 gives 6. For 5
        // minutes, nPoint 7 gives 1 + 1 - 1 = 1 and nPoint 10 gives 2 + 0 - 1 = 1. The 60 minute
        // branch keeps nPoints at 60, so nPoint 61 gives 1. Other cycles use index 0.
        if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_1MIN) {
            nPoints = 1;
            iPeriod = nPoint / nPoints - 1;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN) {
            nPoints = 5;
            iPeriod = nPoint / nPoints + (nPoint % nPoints == 0 ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN) {
            iPeriod = nPoint / nPoints + (nPoint % nPoints == 0 ? 0 : 1) - 1;
        } else {
            iPeriod = 0;
            nPoints = 1;
        }

        // When the index is past the bars built so far, or the list is empty, bars are appended
        // from klineCount up to iPeriod; otherwise the last bar is updated in the branch below.
        if (iPeriod > klineCount - 1 || nKLineNum <= 0) // 循环至最后一个K线记录
        {
            for (int i = klineCount; i <= iPeriod; i++) {
                if (i == iPeriod) {
                    PbKLineRecord rec = new PbKLineRecord();
                    rec.date = stockRec.HQRecord.nUpdateDate;
                    rec.volume = (long) stockRec.HQRecord.currentCJ;
                    rec.amount = (long) (stockRec.HQRecord.currentCJAveragePrice * stockRec.HQRecord.currentCJ);
                    rec.high = stockRec.HQRecord.nLastPrice;
                    rec.low = stockRec.HQRecord.nLastPrice;
                    rec.open = stockRec.HQRecord.nLastPrice;
                    rec.close = stockRec.HQRecord.nLastPrice;

                    rec.clearPrice = stockRec.HQRecord.nClearPrice;
                    // A bar's time is the end of its period: the time of point (iPeriod + 1) *
                    // nPoints, multiplied by 100.
                    rec.time = PbKDateTools.PointToTime((iPeriod + 1) * nPoints,
                            stockRec) * 100;

                    rec.ccl = stockRec.HQRecord.dOpenInterest;
                    // The list is capped at MAX_KLINE_NUM by dropping the oldest bar before each
                    // append.
                    if (manager.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        manager.remove(0);
                    }
                    manager.add(rec);
                    klineCount++;
                } else if (manager.size() > 0) {
                    // Periods skipped without pushes get a flat bar at the previous bar's open,
                    // with zero volume and amount. With an empty list no filler is added and only
                    // the final bar is appended.
                    PbKLineRecord rec = new PbKLineRecord();
                    rec.date = manager.get(manager.size() - 1).date;
                    rec.volume = 0;
                    rec.amount = 0;
                    rec.high = manager.get(manager.size() - 1).open;
                    rec.low = manager.get(manager.size() - 1).open;
                    rec.open = manager.get(manager.size() - 1).open;
                    rec.close = manager.get(manager.size() - 1).open;
                    rec.clearPrice = manager.get(manager.size() - 1).clearPrice;
                    rec.time = PbKDateTools.PointToTime((i + 1) * nPoints,
                            stockRec) * 100;

                    rec.ccl = manager.get(manager.size() - 1).ccl;
                    if (manager.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        manager.remove(0);
                    }
                    manager.add(rec);
                    klineCount++;
                }
            }
        } else if (iPeriod == klineCount - 1 && nKLineNum > 0) {
            // Same period: the push's current volume and amount are added, high and low widened,
            // and close, settlement and open interest replaced.
            PbKLineRecord rec = manager.get(nKLineNum - 1);
            PbHQRecord hqRecord = stockRec.HQRecord;

            rec.volume += (long) hqRecord.currentCJ;
            rec.amount += (long) (hqRecord.currentCJAveragePrice * hqRecord.currentCJ);
            if (rec.high < hqRecord.nLastPrice) {
                rec.high = hqRecord.nLastPrice;
            }
            if (rec.low > hqRecord.nLastPrice) {
                rec.low = hqRecord.nLastPrice;
            }
            rec.close = hqRecord.nLastPrice;

            rec.clearPrice = hqRecord.nClearPrice;
            rec.ccl = hqRecord.dOpenInterest;
        }
    }

    /**
     * Same scheme as setOptionDataFor1MinKLine for the 3, 10, 15, 30, 120 and 240 minute cycles;
     * onDataPush applies it to minKLineList.
     */
    public void setOptionDataForMinKLine(PbStockRecord stockRec, boolean realtime, ArrayList<PbKLineRecord> manager) {
        if (!realtime || stockRec == null)
            return;

        if (stockRec.HQRecord.nLastPrice == 0
                && stockRec.HQRecord.nOpenPrice == 0)
            return;

        if (stockRec.HQRecord == null)
            return;

        if (stockRec.HQRecord.bPriceOrVolumeUpdated) {
            stockRec.HQRecord.bPriceOrVolumeUpdated = false;
            if (!PbKDateTools.IsInTradeTime(
                    stockRec.HQRecord.nUpdateTime / 100000, stockRec)) {
                return;
            }
            int nPoint = PbKDateTools.TimeToPoint(
                    stockRec.HQRecord.nUpdateTime / 1000, stockRec);
            int nKLineNum = manager.size();
            // The 240-minute branch keeps this starting value.
            int nPoints = 240;

            int iPeriod;

            if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_3MIN) {
                nPoints = 3;
                iPeriod = nPoint / nPoints
                        + (nPoint % nPoints == 0 ? 0 : 1) - 1;

            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN) {
                nPoints = 10;
                iPeriod = nPoint / nPoints
                        + (nPoint % nPoints == 0 ? 0 : 1) - 1;

            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN) {
                // For 15 minutes, nPoint 31 gives 2 + 1 - 1 = 2, the third bar, and nPoint 30
                // gives 1.
                nPoints = 15;
                iPeriod = nPoint / nPoints
                        + (nPoint % nPoints == 0 ? 0 : 1) - 1;

            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN) {
                nPoints = 30;
                iPeriod = nPoint / nPoints
                        + (nPoint % nPoints == 0 ? 0 : 1) - 1;

            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN) {
                nPoints = 120;
                iPeriod = nPoint / nPoints
                        + (nPoint % nPoints == 0 ? 0 : 1) - 1;

            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN) {
                iPeriod = nPoint / nPoints
                        + (nPoint % nPoints == 0 ? 0 : 1) - 1;
            } else {
                // Any other cycle updates or builds bar 0 with a period of 3.
                iPeriod = 0;
                nPoints = 3;
            }

            // Appended and filler bars follow the same rules as in setOptionDataFor1MinKLine.
            if (iPeriod > klineCount - 1 || nKLineNum <= 0) // 循环至最后一个K线记录
            {
                for (int i = klineCount; i <= iPeriod; i++) {
                    if (i == iPeriod) {
                        PbKLineRecord rec = new PbKLineRecord();
                        rec.date = stockRec.HQRecord.nUpdateDate;
                        rec.volume = (long) stockRec.HQRecord.currentCJ;
                        rec.amount = (long) (stockRec.HQRecord.currentCJAveragePrice * stockRec.HQRecord.currentCJ);
                        rec.high = stockRec.HQRecord.nLastPrice;
                        rec.low = stockRec.HQRecord.nLastPrice;
                        rec.open = stockRec.HQRecord.nLastPrice;
                        rec.close = stockRec.HQRecord.nLastPrice;
                        rec.clearPrice = stockRec.HQRecord.nClearPrice;

                        rec.time = PbKDateTools.PointToTime(
                                (iPeriod + 1) * nPoints, stockRec) * 100;

                        rec.ccl = stockRec.HQRecord.dOpenInterest;
                        if (manager.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            manager.remove(0);
                        }
                        manager.add(rec);
                        klineCount++;
                    } else if (manager.size() > 0) {
                        PbKLineRecord rec = new PbKLineRecord();
                        rec.date = manager.get(manager.size() - 1).date;
                        rec.volume = 0;
                        rec.amount = 0;
                        rec.high = manager.get(manager.size() - 1).open;
                        rec.low = manager.get(manager.size() - 1).open;
                        rec.open = manager.get(manager.size() - 1).open;
                        rec.close = manager.get(manager.size() - 1).open;
                        rec.clearPrice = manager.get(manager.size() - 1).clearPrice;

                        rec.time = PbKDateTools.PointToTime(
                                (i + 1) * nPoints, stockRec) * 100;
                        rec.ccl = manager.get(manager.size() - 1).ccl;
                        if (manager.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            manager.remove(0);
                        }
                        manager.add(rec);
                        klineCount++;
                    }
                }
            } else if (iPeriod == klineCount - 1 && nKLineNum > 0) {
                // Same period: the last bar takes the push's volume, amount, price range, close,
                // settlement and open interest.
                PbKLineRecord rec = manager.get(nKLineNum - 1);
                PbHQRecord hqRecord = stockRec.HQRecord;

                rec.volume += (long) hqRecord.currentCJ;
                rec.amount += (long) (hqRecord.currentCJAveragePrice * hqRecord.currentCJ);
                if (rec.high < hqRecord.nLastPrice)
                    rec.high = hqRecord.nLastPrice;
                if (rec.low > hqRecord.nLastPrice)
                    rec.low = hqRecord.nLastPrice;
                rec.close = hqRecord.nLastPrice;
                rec.clearPrice = hqRecord.nClearPrice;
                rec.ccl = hqRecord.dOpenInterest;
            }
        }
    }

    /**
     * 设置周K线数据
     *
     */
    public void setOptionDataForWeekKLine(PbStockRecord stockRec, boolean realtime, ArrayList<PbKLineRecord> manager) {
        // Folds a live push into the last weekly bar, or starts a new bar for a new week.
        if (!realtime || stockRec == null)
            return;

        if ((stockRec.HQRecord.nLastPrice == 0)
                && (stockRec.HQRecord.nOpenPrice == 0))
            return;

        int kLineNum = manager.size();
        // This branch takes a trade date that is not after the last bar's date or lies in the same
        // week; inside it, only a same-week, not-earlier date updates the bar, and every other
        // case returns.
        if (kLineNum != 0
                && (stockRec.HQRecord.nTradeDate <= manager.get(kLineNum - 1).date
                || PbKDateTools.same_week(stockRec.HQRecord.nTradeDate,
                manager.get(kLineNum - 1).date))) {
            if (stockRec.HQRecord.nTradeDate >= manager
                    .get(kLineNum - 1).date // 结算后的一段时间
                    && PbKDateTools.same_week(
                    stockRec.HQRecord.nTradeDate,
                    manager.get(kLineNum - 1).date)) {
                // Volume and amount add the push's current volume, while high, low and close use
                // the day's high, low and last price, converted when fqMode is 2.
                PbKLineRecord rec = manager.get(kLineNum - 1);
                rec.volume += (long) stockRec.HQRecord.currentCJ;
                rec.amount += (long) (stockRec.HQRecord.currentCJAveragePrice * stockRec.HQRecord.currentCJ);
                rec.ccl = stockRec.HQRecord.dOpenInterest;
                int priceTmp = stockRec.HQRecord.nHighPrice;
                if (fqMode == 2)
                    priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                            priceTmp, stockRec.PriceRate, fqFactorA,
                            fqFactorB);

                if (rec.high < priceTmp)
                    rec.high = priceTmp;
                priceTmp = stockRec.HQRecord.nLowPrice;
                if (fqMode == 2)
                    priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                            priceTmp, stockRec.PriceRate, fqFactorA,
                            fqFactorB);

                // A zero low in the snapshot is ignored, so it cannot pull the week's low to zero.
                if (rec.low > priceTmp && stockRec.HQRecord.nLowPrice > 0)
                    rec.low = priceTmp;

                priceTmp = stockRec.HQRecord.nLastPrice;
                if (fqMode == 2)
                    priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                            priceTmp, stockRec.PriceRate, fqFactorA,
                            fqFactorB);

                rec.close = priceTmp;
                rec.date = stockRec.HQRecord.nTradeDate;
                rec.clearPrice = stockRec.HQRecord.nClearPrice;
            }
            return;
        }

        // Drops the oldest bar at the cap before adding.
        if (kLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
            PbLog.e("nKLineNum > MAX_KLINE_NUM");
            manager.remove(0);
        }

        // A new week starts from the day's cumulative volume, amount and prices.
        PbKLineRecord rec = new PbKLineRecord();
        rec.date = stockRec.HQRecord.nTradeDate;
        rec.volume = (long) stockRec.HQRecord.volume;
        rec.amount = (long) stockRec.HQRecord.amount;
        rec.high = stockRec.HQRecord.nHighPrice;
        rec.low = stockRec.HQRecord.nLowPrice;
        rec.open = stockRec.HQRecord.nOpenPrice;
        rec.close = stockRec.HQRecord.nLastPrice;
        rec.ccl = stockRec.HQRecord.dOpenInterest;

        rec.clearPrice = stockRec.HQRecord.nClearPrice;
        if (fqMode == 2) {
            recoverData(rec, stockRec.PriceRate, fqFactorA, fqFactorB);
        }
        manager.add(rec);
    }

    /**
     * Converts a bar's high, low, open and close with PbDataTools.convertPriceByFQBackWeightAB,
     * using the fqFactorA and fqFactorB fields.
     */
    public void recoverData(PbKLineRecord rec, int priceRate, float factorA, float factorB) {
        rec.high = PbDataTools.convertPriceByFQBackWeightAB(rec.high,
                priceRate, fqFactorA, fqFactorB);
        rec.low = PbDataTools.convertPriceByFQBackWeightAB(rec.low,
                priceRate, fqFactorA, fqFactorB);
        rec.open = PbDataTools.convertPriceByFQBackWeightAB(rec.open,
                priceRate, fqFactorA, fqFactorB);
        rec.close = PbDataTools.convertPriceByFQBackWeightAB(rec.close,
                priceRate, fqFactorA, fqFactorB);
    }

    /**
     * 设置月K线数据
     *
     */
    public void setOptionDataForMonthKLine(PbStockRecord stockRec, boolean realtime, ArrayList<PbKLineRecord> manager) {
        // Monthly version of setOptionDataForWeekKLine, testing same_month instead of same_week.
        if (!realtime || stockRec == null)
            return;

        if ((stockRec.HQRecord.nLastPrice == 0)
                && (stockRec.HQRecord.nOpenPrice == 0))
            return;

        int kLineNum = manager.size(); // 月K线记录数

        if (kLineNum != 0
                && (stockRec.HQRecord.nTradeDate <= manager.get(kLineNum - 1).date
                || PbKDateTools.same_month(stockRec.HQRecord.nTradeDate,
                manager.get(kLineNum - 1).date))) {
            if (stockRec.HQRecord.nTradeDate >= manager
                    .get(kLineNum - 1).date // 结算后的一段时间
                    && PbKDateTools.same_month(
                    stockRec.HQRecord.nTradeDate,
                    manager.get(kLineNum - 1).date)) {
                PbKLineRecord rec = manager.get(kLineNum - 1);
                rec.volume += (long) stockRec.HQRecord.currentCJ;
                rec.amount += (long) (stockRec.HQRecord.currentCJAveragePrice * stockRec.HQRecord.currentCJ);
                rec.ccl = stockRec.HQRecord.dOpenInterest;
                int priceTmp = stockRec.HQRecord.nHighPrice;
                if (fqMode == 2)
                    priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                            priceTmp, stockRec.PriceRate, fqFactorA,
                            fqFactorB);

                if (rec.high < priceTmp)
                    rec.high = priceTmp;
                priceTmp = stockRec.HQRecord.nLowPrice;
                if (fqMode == 2)
                    priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                            priceTmp, stockRec.PriceRate, fqFactorA,
                            fqFactorB);

                if (rec.low > priceTmp && stockRec.HQRecord.nLowPrice > 0)
                    rec.low = priceTmp;

                priceTmp = stockRec.HQRecord.nLastPrice;
                if (fqMode == 2)
                    priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                            priceTmp, stockRec.PriceRate, fqFactorA,
                            fqFactorB);

                rec.close = priceTmp;

                rec.clearPrice = stockRec.HQRecord.nClearPrice;
                rec.date = stockRec.HQRecord.nTradeDate;
            }
            return;
        }

        if (kLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
            PbLog.e("nKLineNum > MAX_KLINE_NUM");
            manager.remove(0);
        }

        PbKLineRecord rec = new PbKLineRecord();
        rec.date = stockRec.HQRecord.nTradeDate;
        rec.volume = (long) stockRec.HQRecord.volume;
        rec.amount = (long) stockRec.HQRecord.amount;
        rec.high = stockRec.HQRecord.nHighPrice;
        rec.low = stockRec.HQRecord.nLowPrice;
        rec.open = stockRec.HQRecord.nOpenPrice;
        rec.close = stockRec.HQRecord.nLastPrice;

        rec.clearPrice = stockRec.HQRecord.nClearPrice;
        rec.ccl = stockRec.HQRecord.dOpenInterest;
        if (fqMode == 2) {
            recoverData(rec, stockRec.PriceRate, fqFactorA, fqFactorB);
        }
        manager.add(rec);
    }

    /**
     * 设置K线数据
     *
     */
    public void setOptionDataForKLine(PbStockRecord stockRec, boolean realtime, ArrayList<PbKLineRecord> manager) {
        // Day bars: a later trade date appends a bar from the day's totals, and the same date
        // refreshes the last bar.
        if (!realtime || stockRec == null)
            return;

        if ((stockRec.HQRecord.nLastPrice == 0)
                && (stockRec.HQRecord.nOpenPrice == 0))
            return;
        int kLineNum = manager.size();
        if (kLineNum == 0
                || stockRec.HQRecord.nTradeDate > manager.get(
                kLineNum - 1).date) {
            if (kLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                manager.remove(0);
            }

            PbKLineRecord rec = new PbKLineRecord();
            rec.date = stockRec.HQRecord.nTradeDate;
            rec.volume = (long) stockRec.HQRecord.volume;
            rec.amount = (long) stockRec.HQRecord.amount;
            rec.high = stockRec.HQRecord.nHighPrice;
            rec.low = stockRec.HQRecord.nLowPrice;
            rec.open = stockRec.HQRecord.nOpenPrice;
            rec.close = stockRec.HQRecord.nLastPrice;
            rec.clearPrice = stockRec.HQRecord.nClearPrice;
            rec.ccl = stockRec.HQRecord.dOpenInterest;
            if (fqMode == 2) {
                recoverData(rec, stockRec.PriceRate, fqFactorA, fqFactorB);
            }
            manager.add(rec);
        } else if (stockRec.HQRecord.nTradeDate >= manager
                .get(kLineNum - 1).date) // 结算后的一段时间
        {
            PbKLineRecord rec = manager.get(kLineNum - 1);
            // Unlike the week and month updaters, volume and amount are set to the day's totals
            // rather than added, because the snapshot already holds the whole day.
            rec.volume = (long) stockRec.HQRecord.volume;
            rec.amount = (long) stockRec.HQRecord.amount;
            rec.ccl = stockRec.HQRecord.dOpenInterest;
            int priceTmp = stockRec.HQRecord.nHighPrice;
            // A zero high or low in the snapshot is skipped.
            if (priceTmp != 0) {
                if (fqMode == 2)
                    priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                            priceTmp, stockRec.PriceRate, fqFactorA,
                            fqFactorB);
                if (rec.high < priceTmp)
                    rec.high = priceTmp;
            }

            priceTmp = stockRec.HQRecord.nLowPrice;
            if (priceTmp != 0) {

                if (fqMode == 2)
                    priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                            priceTmp, stockRec.PriceRate, fqFactorA,
                            fqFactorB);

                if (rec.low > priceTmp && stockRec.HQRecord.nLowPrice > 0)
                    rec.low = priceTmp;

            }

            priceTmp = stockRec.HQRecord.nLastPrice;
            if (fqMode == 2)
                priceTmp = PbDataTools.convertPriceByFQBackWeightAB(
                        priceTmp, stockRec.PriceRate, fqFactorA,
                        fqFactorB);

            rec.close = priceTmp;
            rec.date = stockRec.HQRecord.nTradeDate;
            rec.clearPrice = stockRec.HQRecord.nClearPrice;
        }
    }

    /**
     * Finger spread measured when the second finger went down; the base for pinch zoom.
     */
    public float pinchStartDistance = 1.0f;
    /**
     * Position of the last single-finger down, recorded unless in crosshair mode.
     */
    public float touchDownX = 0;
    public float touchDownY = 0;
    /**
     * Fling animation, created on the first fling and stopped by switchViewType.
     */
    public PbScrollAnimation scrollAnimation;
    public GestureDetector gestureDetector;

    public boolean tradeSupported;
    public TextView selfStockButton;
    /**
     * Trade function code picked in initSelfStockButton from the market classification; onClick
     * sends code "7" to PBPAGE_ID_TRADE_GOLD_XD.
     */
    public String tradeCode;
    public View wudangSwitchView;

    /**
     * Builds the K-line view once. The second constructor argument is isStock for the four
     * classifications that use the qihuo layout, and !isStock otherwise; the view receives this
     * fragment through initFragment.
     */
    public final void ensureKLineView() {
        if (klineView == null) {
            if (PbDataTools.isStockGJSXH(stockRecord.MarketID,
                    stockRecord.GroupFlag)
                    || PbDataTools.isStockSHGoldXH(stockRecord.MarketID,
                    stockRecord.GroupFlag)
                    || PbDataTools.isStockSHGoldTD(stockRecord.MarketID,
                    stockRecord.GroupFlag)
                    || PbDataTools.isStockXH(stockRecord.MarketID,
                    stockRecord.GroupFlag)) {
                klineView = new PbLandScapeKLineView(mActivity, isStock, true);
            } else {
                klineView = new PbLandScapeKLineView(mActivity, !isStock, true);
            }
            klineView.initFragment(this);
            klineView.setFQEnable(true);
        }
    }

    /**
     * Builds the trend view once, choosing wudang display and multi-day drawing by market, then
     * applies the per-market settings below on every call.
     */
    public final void ensureTrendView() {
        if (trendView == null) {
            if (PbDataTools.isStockXH(stockRecord.MarketID,
                    stockRecord.GroupFlag)) {
                // A zero second sell price hides the five levels; otherwise setWuDangNum sets them
                // from the contract.
                if (stockRecord.HQRecord.sellPrice[1] == 0) {
                    trendView = new PbLandScapeTrendLineView(mActivity,
                            isStock, false);
                    trendView.setOnCallBackListener(this);
                    trendView.goneFive();
                } else {
                    trendView = new PbLandScapeTrendLineView(mActivity,
                            isStock, false);
                    trendView.setOnCallBackListener(this);
                    trendView.setWuDangNum(stockRecord);
                }
            } else if (PbDataTools.isStockQH(stockRecord.MarketID,
                    stockRecord.GroupFlag)) {
                trendView = new PbLandScapeTrendLineView(mActivity, true, false);
                trendView.setOnCallBackListener(this);
                trendView.setbDaysDraw(daysDrawEnabled);
                trendView.setDaysDraw(daysDrawCount);
            } else {
                trendView = new PbLandScapeTrendLineView(mActivity, false,
                        false);
                trendView.setOnCallBackListener(this);
                trendView.setbDaysDraw(daysDrawEnabled);
                trendView.setDaysDraw(1);
            }
        }
        // These run even when the view already existed, so a changed contract gets them applied
        // again.
        if (PbDataTools.isStockGJSXH(stockRecord.MarketID,
                stockRecord.GroupFlag)
                && !PbDataTools.isStockSHGoldXH(stockRecord.MarketID,
                stockRecord.GroupFlag)) {
            trendView.goneFive();
        }
        if (PbDataTools.isStockQH(stockRecord.MarketID,
                stockRecord.GroupFlag)) {
            trendView.initQihuoRightPanel();
        }
    }

    /**
     * Shows a trend chart; Multi selects five-day drawing. The previous type is still in
     * this.viewType while replaceFlipperView runs, so its equality check compares against the old
     * chart.
     */
    public final void switchTrendView(int newView, boolean viewChanged,
                                      boolean Multi, int viewType) {
        ensureTrendView();
        trendView.setParams(Multi, false);
        if (viewType == 21) {
            this.trendView.setbDaysDraw(daysDrawEnabled);
        }

        trendView.updateData(stockRecord, null);

        // A crosshair left from the previous chart is closed.
        if (trendView.isInLongPressMode()) {
            trendView.exitLongPressMode();
        }
        if (viewChanged) {
            showCrossInfo(false);
            replaceFlipperView(newView, trendView);
        }
        // Stores the type given by the caller, which can differ from newView.
        this.viewType = viewType;
        updateWudangState();
        // Today's trend and ticks are requested again on each switch.
        requestTrendData();
        queryTickData();

    }

    /**
     * Sets the trend view's starting wudang state: 0 without a contract or for QH markets outside
     * the five-gear list, 1 for other markets when the user setting asks for it, and unchanged
     * otherwise.
     */
    public final void updateWudangState() {
        if (stockRecord == null) {
            trendView.setInitWudangState(0);
            return;
        }
        if (PbDataTools.isStockQH(stockRecord.MarketID,
                stockRecord.GroupFlag)) {
            if (!PbGlobalData.getInstance().isInFiveGearMarketList(
                    stockRecord.MarketID)) {
                trendView.setInitWudangState(0);
                return;
            }
        } else {
            if (PbGlobalData.getInstance().isShowWuDangFromPrefSetting()) {
                trendView.setInitWudangState(1);
            }
        }
    }

    /**
     * Shows a K-line chart of the given cycle; the caller requests its history afterwards.
     */
    public final void switchKLineCycleView(int newView, boolean viewChanged,
                                           int cycleType, int viewType) {
        this.ensureKLineView();
        // Runs while viewType still holds the previous type, so the shared arrays are reset only
        // when coming from another K-line type.
        clearDetailScreenForKLine();
        if (isInLongPressMode()) {
            exitKLineLongPressMode(null);
        }
        // 切换时先隐藏十字线信息
        if (viewChanged) {
            showCrossInfo(false);
            // Done only when the kind changed; switching between K-line cycles keeps the same
            // view.
            replaceFlipperView(newView, klineView);
        }
        klineView.SetCycle(cycleType);
        this.viewType = viewType;
        // 设置是否支持前复权
        if (stockRecord != null) {
            // Adjusted prices are offered only for group flags that PbDataTools.isSupportFQ
            // accepts.
            klineView.setSupportFQ(PbDataTools.isSupportFQ(stockRecord.GroupFlag));
        }

    }

    /**
     * Swaps the flipper's child for toView unless newView equals the current type. Adding,
     * flipping and removing index 0 leaves one child.
     */
    public final void replaceFlipperView(int newView, View toView) {
        if (newView == viewType) {
            return;
        }

        viewFlipper.addView(toView);

        this.viewType = newView;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /**
     * Fills the crosshair rows from the selected trend point or K-line bar and shows the matching
     * row; with show false it restores the plain title.
     */
    public final void showCrossInfo(boolean show) {
        if (show) {
            bigTrendTitleLayout.setVisibility(View.GONE);

            if (PbViewTools.isTrendViewType(viewType)) {
                ArrayList<PbTrendRecord> trendArray = trendView
                        .getCurrentTrendArray();
                if (trendArray == null) {
                    return;
                }
                int popIndex = trendView.getCurrentSelectIndex();
                if (popIndex < 0 || popIndex >= trendArray.size()) {
                    return;
                }
                PbTrendRecord currentTrend = trendArray.get(popIndex);
                PbTrendRecord rec = new PbTrendRecord();
                rec.Copy(currentTrend);
                // 设置昨收
                ArrayList<PbTrendRecord> currArray = trendView.getCurrentTrendArray();
                int lastClose;
                // When several days are drawn, the base price comes from the last point of the
                // current array; otherwise from the selected point.
                if (trendView.bDaysDraw && trendView.daysDraw > 1) {
                    int size = currArray.size();
                    PbTrendRecord tmpRec = currArray.get(size - 1);
                    lastClose = PbDataTools
                            .getLastBasePriceForTrend(stockRecord,
                                    tmpRec);
                } else {
                    lastClose = PbDataTools
                            .getLastBasePriceForTrend(stockRecord,
                                    rec);
                }

                String priceStr = PbViewTools.getStringByPrice(
                        rec.now, stockRecord.HQRecord.nLastPrice,
                        stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                bigPriceView.setTextColor(PbViewTools.getColor(
                        rec.now, lastClose));
                bigPriceView.setText(priceStr);

                // If the first point has no average price, selecting it shows its own price as the
                // average.
                if (trendArray.get(0).average <= 0 && popIndex == 0) {
                    rec.average = rec.now;
                }
                // A missing average is taken from the nearest earlier point that has one; if none
                // has one, the current price is used.
                if (rec.average <= 0 && popIndex > 0) {
                    int i = popIndex - 1;
                    for (; i >= 0; i--) {
                        if (trendArray.get(i).average > 0) {
                            rec.average = trendArray.get(i).average;
                            break;
                        }
                        // 防止所有记录都无均价数据
                        if (i == 0 && trendArray.get(0).average <= 0) {
                            rec.average = rec.now;
                        }
                    }
                }
                priceStr = PbViewTools.getStringByPrice(rec.average,
                        stockRecord.HQRecord.nLastPrice,
                        stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                bigAverageView.setTextColor(PbViewTools.getColor(
                        rec.average, lastClose));
                bigAverageView.setText(priceStr);

                String zdfStr = PbViewTools.getZDF(rec.now
                        - lastClose, lastClose, 1, true, true);
                if (rec.now - lastClose > 0) {
                    zdfStr = "+" + zdfStr;
                }
                bigChangeView.setTextColor(PbViewTools.getColor(
                        rec.now, lastClose));
                bigChangeView.setText(zdfStr);

                String volStr = PbViewTools.getStringByVolume(
                        (long) rec.volume, stockRecord.MarketID,
                        stockRecord.VolUnit, 6, false, false);
                bigVolumeView.setTextColor(PbThemeManager.getInstance()
                        .getGeneralTextColor());
                // Stock volumes get the "手" suffix.
                if (isStock) {
                    volStr = volStr + "手";
                }
                bigVolumeView.setText(volStr);

                // 日期显示为 月日
                String dateStr = PbSTD.getDateSringyyyymmdd(rec.date);
                // Trend dates show only month and day, the last four digits of the formatted date.
                if (dateStr.length() >= 4) {
                    String monthDay = dateStr.substring(dateStr.length() - 4, dateStr.length());
                    String monthStr = "";
                    String dayStr = "";
                    if (monthDay.length() >= 2) {
                        monthStr = monthDay.substring(0, monthDay.length() - 2);
                        dayStr = monthDay.substring(monthDay.length() - 2, monthDay.length());
                    }
                    dateStr = monthStr + dayStr;
                }
                String timeStr = PbSTD.getTimeSringhhmm(rec.time);
                bigTimeView.setTextColor(PbThemeManager
                        .getInstance().getColorById("c_1_7"));
                bigTimeView.setText(dateStr + " " + timeStr);
                bigKlineTitleLayout.setVisibility(View.GONE);
                trendPopLayout.setVisibility(View.VISIBLE);
            } else {

                // K-line crosshair: the selected bar is compared with the previous bar, or with
                // itself when it is the first bar.
                ArrayList<PbKLineRecord> klineArray = klineView
                        .getKLineData();
                int currentIndex = klineView.getCurrentSelectIndex();
                if (klineArray == null || currentIndex < 0
                        || currentIndex >= klineArray.size()) {
                    return;
                }

                PbKLineRecord currentKline = klineArray.get(currentIndex);
                if (currentKline == null) {
                    return;
                }
                PbKLineRecord lastKline = currentKline;
                if (currentIndex > 0) {
                    lastKline = klineArray.get(currentIndex - 1);
                }
                int lastClose = PbViewTools
                        .getCustomZDComparePriceForKLine(stockRecord,
                                lastKline, currentKline);

                String priceStr = PbViewTools
                        .getStringByPrice(currentKline.open,
                                stockRecord.HQRecord.nLastPrice,
                                stockRecord.PriceDecimal,
                                stockRecord.PriceRate);
                openPriceView.setTextColor(PbViewTools.getColor(currentKline.open, lastClose));
                openPriceView.setText(priceStr);

                priceStr = PbViewTools.getStringByPrice(currentKline.high,
                        stockRecord.HQRecord.nLastPrice,
                        stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                highPriceView.setTextColor(PbViewTools.getColor(currentKline.high, lastClose));
                highPriceView.setText(priceStr);

                String volStr = PbViewTools.getStringByVolume(
                        currentKline.volume,
                        stockRecord.MarketID, stockRecord.VolUnit,
                        6, false, true);
                volumeView.setTextColor(PbThemeManager.getInstance()
                        .getGeneralTextColor());
                volumeView.setText(volStr);

                // The settlement row shows close for stocks and settlement price for others, and
                // is colored by settlement price in both cases.
                if (isStock) {
                    priceStr = PbViewTools.getStringByPrice(
                            currentKline.close,
                            stockRecord.HQRecord.nLastPrice,
                            stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                } else {
                    priceStr = PbViewTools.getStringByPrice(
                            currentKline.clearPrice,
                            stockRecord.HQRecord.nLastPrice,
                            stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                }
                settlementView.setTextColor(PbViewTools.getColor(currentKline.clearPrice, lastClose));
                settlementView.setText(priceStr);

                priceStr = PbViewTools.getStringByPrice(currentKline.low,
                        stockRecord.HQRecord.nLastPrice,
                        stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                lowPriceView.setTextColor(PbViewTools.getColor(currentKline.low, lastClose));
                lowPriceView.setText(priceStr);
                positionView.setTextColor(PbThemeManager.getInstance()
                        .getGeneralTextColor());
                positionView.setText(priceStr);


                // Stocks show turnover from getHSL with the base info's flow capital, except XH
                // contracts, which show open interest like non-stocks.
                String cclStr;
                if (isStock) {
                    // 现货股票显示换手率
                    PbStockBaseInfoRecord baseInfo = new PbStockBaseInfoRecord();
                    PbHQDataManager.getInstance().getStockBaseInfo(
                            baseInfo, stockRecord.MarketID, stockRecord.ContractID);
                    cclStr = PbViewTools.getHSL(currentKline.volume,
                            baseInfo.FlowCapital, true);
                    //如果当前为现货类型，显示持仓
                    if (stockRecord != null
                            && PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        cclStr = PbViewTools.getStringByVolume((long) currentKline.ccl,
                                stockRecord.MarketID, stockRecord.VolUnit,
                                6, false, false);
                    }

                } else {
                    // 期货显示持仓
                    cclStr = PbViewTools.getStringByVolume(
                            (long) currentKline.ccl,
                            stockRecord.MarketID, stockRecord.VolUnit,
                            6, false, false);
                }

                positionView.setTextColor(PbThemeManager.getInstance()
                        .getGeneralTextColor());
                positionView.setText(cclStr);


                String zdStr;
                // For the latest daily bar, change and percent come from the live quote fields
                // instead of being computed from bars.
                if ((klineView.GetCycle() == PbHQDefine.HISTORY_TYPE_DAY)
                        && (currentIndex == klineArray.size() - 1)) {
                    zdStr = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
                } else {
                    zdStr = PbViewTools.getStringByPrice(currentKline.close
                            - lastClose, stockRecord.HQRecord.nLastPrice,
                            stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    if (currentKline.close - lastClose > 0) {
                        zdStr = "+" + zdStr;
                    }
                }

                klineChangeView.setTextColor(PbViewTools.getColor(currentKline.close, lastClose));
                klineChangeView.setText(zdStr);
                String zdfStr;
                if ((klineView.GetCycle() == PbHQDefine.HISTORY_TYPE_DAY)
                        && (currentIndex == klineArray.size() - 1)) {
                    zdfStr = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
                } else {
                    zdfStr = PbViewTools.getZDF(currentKline.close - lastClose,
                            lastClose, 1, true, true);
                    if (currentKline.close - lastClose > 0) {
                        zdfStr = "+" + zdfStr;
                    }
                }

                klineChangePctView.setTextColor(PbViewTools.getColor(currentKline.close, lastClose));
                klineChangePctView.setText(zdfStr);


                priceStr = PbViewTools.getStringByPrice(currentKline.close,
                        stockRecord.HQRecord.nLastPrice,
                        stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                klineCloseView.setTextColor(PbViewTools.getColor(currentKline.close, lastClose));
                klineCloseView.setText(priceStr);


                String dateStr = PbSTD.getDateSringyyyymmdd(klineArray
                        .get(currentIndex).date);
                String timeStr;
                String dayStr = "";
                // Cycles other than day, week and month show "MM-DD hh:mm", dividing the bar time
                // by 100 first; day, week and month show year, month and day digits joined.
                if (klineView.GetCycle() != PbHQDefine.HISTORY_TYPE_DAY && klineView.GetCycle() != PbHQDefine.HISTORY_TYPE_WEEK
                        && klineView.GetCycle() != PbHQDefine.HISTORY_TYPE_MONTH) {
                    // 分钟线显示 月-日 时间
                    String monthStr = "";
                    if (dateStr.length() >= 4) {
                        String monthDay = dateStr.substring(dateStr.length() - 4, dateStr.length());
                        if (monthDay.length() >= 2) {
                            monthStr = monthDay.substring(0, monthDay.length() - 2);
                            dayStr = monthDay.substring(monthDay.length() - 2, monthDay.length());
                        }
                    }
                    timeStr = monthStr + "-" + dayStr + " "
                            + PbSTD.getTimeSringhhmm(klineArray
                            .get(currentIndex).time / 100);
                } else {
                    // 日、周、月线显示 年月日
                    String monthStr = "";
                    if (dateStr.length() >= 4) {
                        String yearStr = dateStr.substring(0, dateStr.length() - 4);
                        String monthDay = dateStr.substring(dateStr.length() - 4, dateStr.length());
                        if (monthDay.length() >= 2) {
                            monthStr = monthDay.substring(0, monthDay.length() - 2);
                            dayStr = monthDay.substring(monthDay.length() - 2, monthDay.length());
                        }
                        dateStr = yearStr;
                    }
                    timeStr = dateStr + monthStr + dayStr;
                }
                klineTimeView.setText(timeStr);

                bigKlineTitleLayout.setVisibility(View.VISIBLE);
                trendPopLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a crosshair, only the plain title row is shown.
            bigTrendTitleLayout.setVisibility(View.VISIBLE);
            bigKlineTitleLayout.setVisibility(View.GONE);
            trendPopLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Created by ensureTrendView; null until a trend type is first shown.
     */
    public PbLandScapeTrendLineView trendView;

    /**
     * Chart frame; its top is passed to the views through setKLineTop and setTrendLineTop before
     * touches are handled.
     */
    public ViewGroup frameLayout;

    /**
     * Bit 0x01 marks that the first history arrived and 0x10 that bars were built from today's
     * trend; onDataPush updates minute bars only when both are set, the value 17.
     */
    public int requestFlags = 0;

    /**
     * 0 idle, 1 one finger, 2 pinch, 3 crosshair after a long press.
     */
    public int touchMode = 0;

    /**
     * Gesture callbacks for K-line charts; onTouch feeds the detector only for types other than
     * trend.
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * A long press on a K-line chart enters crosshair mode unless already in it.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (!isInLongPressMode() &&
                    PbViewTools.isKLineViewType(viewType)) {
                enterKLineLongPressMode(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolling is ignored in crosshair mode. With a crosshair shown from a tap, any
            // horizontal move moves the crosshair instead of the chart.
            if (!isInLongPressMode()) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    klineView.setKLineTop(frameLayout.getTop());

                    if (klineView.mPopinfoFlag) {
                        // 点击时有十字线,移动十字线,防止误操作
                        double dx = distanceX;
                        if (dx > 0 || dx < 0) {
                            klineView.onMoveLine(e2);
                        }
                        return true;
                    } else {
                        // At the oldest loaded bar with no request in flight, scrolling requests
                        // older history with the data type of the current view instead of moving;
                        // the types match those in switchViewType.
                        if (klineView.mbKLineInFirst && !klineView.mbKLineRequesting) {
                            // 数据不足，进行数据请求
                            switch (viewType) {
                                case 3:
                                    requestKLineHistory(0);
                                    break;
                                case 4:
                                    requestKLineHistory(5);
                                    break;
                                case 5:
                                case VIEW_TYPE_SEASON_KLINE:
                                case VIEW_TYPE_YEAR_KLINE:
                                    requestKLineHistory(6);
                                    break;
                                case 6:
                                case 7:
                                    requestKLineHistory(1);
                                    break;
                                case 8:
                                case 9:
                                case 10:
                                case 15:
                                    requestKLineHistory(2);
                                    break;
                                case 11:
                                case 12:
                                case 13:
                                    requestKLineHistory(3);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            klineView.onScrollLine(e2.getY(), distanceX, distanceY);
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap in crosshair mode closes it; otherwise the tap places or removes a crosshair
            // at the touch point and the title rows follow.
            if (PbViewTools.isKLineViewType(viewType)) {
                if (isInLongPressMode() && klineView.mPopinfoFlag) {
                    return exitKLineLongPressMode(e);
                } else {

                    klineView.setKLineTop(frameLayout.getTop());
                    klineView.onTouchLine(e);
                    if (klineView.mPopinfoFlag) {
                        showCrossInfo(true);
                    } else {
                        showCrossInfo(false);
                    }
                }
            }
            return false;
        }

        /**
         * Double tap leaves the landscape page, as does the trend view's double-click callback.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 双击返回上一页
            goBack();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean isLeftOrRightFling = false;
            // Only flings with more than 100 px of horizontal travel count; others return at once.
            if(Math.abs(e1.getRawX() - e2.getRawX()) > 100){
                isLeftOrRightFling = true;
            }
            float dis = PbScrollAnimation.velocityToDistance(velocityX);
            if(!isLeftOrRightFling){
                return false;
            }else if (!isInLongPressMode() &&
                    PbViewTools.isKLineViewType(viewType)) {
                klineView.setKLineTop(frameLayout.getTop());

                // At the oldest bar a fling loads older history instead of scrolling; otherwise
                // the animation scrolls by the distance derived from the horizontal velocity.
                if (klineView.mbKLineInFirst && !klineView.mbKLineRequesting) {
                    // 数据不足，进行数据请求
                    switch (viewType) {
                        case 3:
                            requestKLineHistory(0);
                            break;
                        case 4:
                            requestKLineHistory(5);
                            break;
                        case 5:
                        case VIEW_TYPE_SEASON_KLINE:
                        case VIEW_TYPE_YEAR_KLINE:
                            requestKLineHistory(6);
                            break;
                        case 6:
                        case 7:
                            requestKLineHistory(1);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 15:
                            requestKLineHistory(2);
                            break;
                        case 11:
                        case 12:
                        case 13:
                            requestKLineHistory(3);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (scrollAnimation == null) {
                        scrollAnimation = new PbScrollAnimation((y, distance, speed) -> scrollKLine(y, distance, speed));
                    }
                    scrollAnimation.startScrollAnimation((int) e2.getY(), (int) dis, 0, null);
                }
            }

            return false;
        }

        /**
         * Animation step: scrolls the K-line chart by the given distance at row y with no vertical
         * movement.
         */
        private void scrollKLine(int y, int distance, int speed) {
            klineView.onScrollLine(y, distance, 0.0f);
        }
    }

    /**
     * 进入K线十字线状态
     *
     */

    public void enterKLineLongPressMode(MotionEvent e) {
        // Crosshair mode is set before the view places the line, so onTouch stops later
        // single-finger downs from resetting touchMode.
        touchMode = 3;
        klineView.setKLineTop(frameLayout.getTop());
        klineView.onLongPressLine(e);
        showCrossInfo(true);
    }


    /**
     * 退出K线十字线状态
     *
     */

    public boolean exitKLineLongPressMode(MotionEvent e) {
        // Hides the view's title, restores the plain title row and returns to idle; the true
        // result is passed on by onSingleTapConfirmed.
        klineView.DismissTitle(true);
        showCrossInfo(false);
        touchMode = 0;
        return true;
    }

    /**
     * 前复权参数
     */
    public float fqFactorA, fqFactorB;
    //前复权类型
    public int fqMode;

    /**
     * 横屏返回详情，需要点击回调。
     */
    @Override
    public void callbackDoubleClick() {
        goBack();
    }

    @Override
    public void callbackShowPop(boolean show) {
        // Trend view callback that shows or hides the crosshair rows.
        showCrossInfo(show);
    }

    /**
     * Returns the current view type and the indicator flag to the calling activity with result
     * code 1, then finishes it.
     */
    public void goBack() {
        Intent returnIndentIntent = new Intent();
        returnIndentIntent.putExtra("viewtype", viewType);
        returnIndentIntent.putExtra("indicator", indicatorChanged);
        indicatorChanged = false;
        mActivity.setResult(1, returnIndentIntent);
        mActivity.finish();
    }

    /**
     * Reapplies colors and reloads the self list and trade button images after a theme change.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        initSelfStockButton();
    }

    /**
     * Routes each reply by the request slot it matches and its function number: 11 for trend, 13
     * for K-line history and 12 for ticks.
     */
    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

        // Today's trend: the shared list is replaced, then a second copy is prepared for building
        // bars.
        if (mRequestCode[0] == nReqNo && nFunctionNo == 11) {
            // 当天分时数据
            ArrayList<PbTrendRecord> trendArray = PbHQDataManager.getInstance()
                    .parseHQTrendData(jData, stockRecord);
            PbContractDetailUtil.changeTrendTimeZone(stockRecord, trendArray);
            if (trendArray != null) {
                trendDataList.clear();
                trendDataList.addAll(trendArray);

                trendRecordList.clear();
                trendRecordList.addAll(trendArray);
                // 将第一条分时合并到第二条
                if (trendRecordList.size() > 1) {
                    PbTrendRecord rec0 = trendRecordList.get(0);
                    PbTrendRecord rec1 = trendRecordList.get(1);
                    PbTrendRecord mergeRec = new PbTrendRecord();
                    mergeRec.Copy(rec1);

                    // The first point's open, high and low from the quote manager's original first
                    // record are used when positive; otherwise the second point's values stand.
                    PbTrendRecord originRec = PbHQDataManager.getInstance().getOriginalFirstTrend();
                    if (originRec != null) {
                        if (originRec.open > 0) {
                            mergeRec.open = originRec.open;
                        }
                        if (originRec.high > 0) {
                            mergeRec.high = Math.max(originRec.high, rec1.high);
                        }
                        if (originRec.low > 0) {
                            mergeRec.low = Math.min(originRec.low, rec1.low);
                        }
                    }

                    // A first point with volume 30 and a second with 20 give a merged second point
                    // of 50.
                    mergeRec.volume = (long) (rec0.volume + mergeRec.volume);
                    mergeRec.amount = (long) (rec0.amount + mergeRec.amount);
                    trendRecordList.set(1, mergeRec);
                }
            }

            // Type 2 redraws from the shared list, type 21 puts today's list first in both
            // multi-day caches, type 20 restarts the five-day load, and K-line types build
            // intraday bars.
            if (viewType == 2) {
                trendView.updateData(stockRecord, null);
                trendView.updateAllView(wudangState);
            } else if (viewType == 21) {
                // A copy is stored, so later appends to trendDataList do not alter the cached day
                // until it is replaced again.
                ArrayList<PbTrendRecord> tmpArray = new ArrayList<PbTrendRecord>(
                        trendDataList.size());
                tmpArray.addAll(trendDataList);
                if (fiveDayTrendLists.size() > 0) {
                    fiveDayTrendLists.remove(0);
                }
                fiveDayTrendLists.add(0, tmpArray);
                if (trendDaysList.size() > 0) {
                    trendDaysList.remove(0);
                }
                trendDaysList.add(0, tmpArray);
                trendView.updateAllView();
            } else if (viewType == 20) {

                // Five-day mode starts over: today's list becomes day one, its date comes from the
                // last record under key "20", and requestMultiDayTrend(1) begins the chain of
                // earlier days.
                fiveDayTrendLists.clear();
                fiveDayDateList.clear();

                JSONArray ja = (JSONArray) jData.get("Data");
                int date = 0;
                if (ja != null) {
                    int ua = ja.size();
                    for (int i = 0; i < ua; i++) {
                        JSONObject jo = (JSONObject) ja.get(i);
                        date = PbSTD.StringToInt(jo.getAsString("20"));
                    }
                }

                fiveDayDateList.add(date);
                ArrayList<PbTrendRecord> arrayList = new ArrayList<PbTrendRecord>(
                        trendDataList.size());
                arrayList.addAll(trendDataList);
                fiveDayTrendLists.add(arrayList);
                requestMultiDayTrend(fiveDayTrendLists.size());

                trendView.updateData(stockRecord, null);
                trendView.updateAllView(wudangState);

            } else {

                // Bars for 1, 5 and 60 minute views are built straight from trend points; other
                // minute views group history bars and then append bars built from trend points.
                if (viewType == 6) {
                    convertTrendToMinKLine();
                    requestFlags |= 0x10;
                } else if (viewType == 8) {
                    convertTrendToFiveMinKLine();
                    requestFlags |= 0x10;
                } else if (viewType == 11) {
                    convertTrendToHourKLine();
                    requestFlags |= 0x10;
                } else if (viewType == 7) {
                    buildMinuteKLine(3);
                    buildDerivedKLine(8);
                    requestFlags |= 0x10;
                } else if (viewType == 15) {
                    buildMinuteKLine(10);
                    buildDerivedKLine(12);
                    requestFlags |= 0x10;
                } else if (viewType == 9) {
                    buildMinuteKLine(15);
                    buildDerivedKLine(6);
                    requestFlags |= 0x10;
                } else if (viewType == 10) {
                    buildMinuteKLine(30);
                    buildDerivedKLine(9);
                    requestFlags |= 0x10;
                } else if (viewType == 12) {
                    buildMinuteKLine(120);
                    buildDerivedKLine(11);
                    requestFlags |= 0x10;
                } else if (viewType == 13) {
                    buildMinuteKLine(240);
                    buildDerivedKLine(10);
                    requestFlags |= 0x10;
                }

                // The view is refreshed on each trend reply whatever requestFlags holds.
                if (klineView != null) {
                    if (needReset) {
                        klineView.resetKLineParam();
                        needReset = false;
                    }
                    klineView.updateData(stockRecord);
                    klineView.updateAllData(false);
                }
            }

        } else if (mRequestCode[1] == nReqNo && nFunctionNo == 11) {

            // Earlier-day trend. In five-day mode each reply adds a day and requests the next
            // until five are held: the replies that make two, three and four days send requests 2,
            // 3 and 4.
            if (viewType == 20) {
                if (jData == null) {
                    return;
                }

                JSONArray ja = (JSONArray) jData.get("Data");
                int date = 0;
                if (ja != null) {
                    int ua = ja.size();
                    for (int i = 0; i < ua; i++) {
                        JSONObject jo = (JSONObject) ja.get(i);
                        date = PbSTD.StringToInt(jo.getAsString("20"));
                    }
                }

                fiveDayDateList.add(date);

                ArrayList<PbTrendRecord> arrayList = PbHQDataManager
                        .getInstance().parseHQTrendData(jData,
                                stockRecord);
                if (arrayList == null) {
                    arrayList = new ArrayList<PbTrendRecord>();
                }

                fiveDayTrendLists.add(arrayList);
                if (fiveDayTrendLists.size() < 5) {
                    requestMultiDayTrend(fiveDayTrendLists.size());
                }

                trendView.updateData(stockRecord, null);
                trendView.updateAllView(wudangState);

            } else if (viewType == 21) {
                // Multi-day mode: the returned day is sorted into trendDaysList by date and the
                // drawn range is rebuilt.
                if (jData == null) {
                    return;
                }
                // 多日分时
                ArrayList<PbTrendRecord> arrayList = PbHQDataManager
                        .getInstance().parseHQTrendData(jData,
                                stockRecord);

                // A null parse ends here; only when the manager flags that no earlier day exists
                // is noMoreTrendData set and the toast shown.
                if (null == arrayList) {
                    boolean noMoreDate = PbHQDataManager.getInstance()
                            .bNoMoreDateTrend(jData);
                    if (noMoreDate) {

                        noMoreTrendData = true;
                        Toast.makeText(trendView.getContext(), "没有更多数据了",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                JSONArray ja = (JSONArray) jData.get("Data");
                if (ja == null) {
                    PbLog.e("error! jArray is nil!");
                    return;
                }
                // The date comes from the first data record under key "20".
                JSONObject jo = (JSONObject) ja.get(0);
                int date = PbSTD.StringToInt(jo.getAsString("20"));
                addTrendDaysDataToCache(arrayList, date);
                PbLog.d("==> option trend returned:" + date);
                setDrawData(trendView.getDaysDraw());

            }

        } else if (mRequestCode[2] == nReqNo && nFunctionNo == 13) {

            // First K-line history; replies that arrive after a switch to a trend chart are
            // ignored.
            if (PbViewTools.isTrendViewType(viewType)) {
                return;
            }
            PbLog.e(TAG, "mViewType" + viewType);
            // Adjustment settings are reset on each reply and filled only when the first record's
            // mode is 2.
            fqFactorA = 0.0f;
            fqFactorB = 0.0f;
            fqMode = 0;
            JSONArray dataObject = (JSONArray) jData.get("Data");
            if (dataObject != null && dataObject.size() > 0) {
                JSONObject recObject = (JSONObject) dataObject.get(0);
                fqFactorA = 0.0f;
                fqFactorB = 0.0f;
                // 前复权
                fqMode = PbSTD.StringToInt(recObject
                        .getAsString("1018"));
                if (fqMode == 2) {
                    fqFactorA = PbSTD
                            .StringToValue(recObject.getAsString("1019"));
                    fqFactorB = PbSTD
                            .StringToValue(recObject.getAsString("1020"));
                }
            }
            ArrayList<PbKLineRecord> list = PbHQDataManager
                    .getInstance().parseHQKLineData(
                            jData);
            if (list != null) {

                PbContractDetailUtil.changeKLineTimeZone(stockRecord, list);
                klineRecordList.clear();
                klineRecordList.addAll(list);
            }
            // Marks history as received; for minute views today's trend is then requested, and its
            // reply builds the intraday bars. Day bars keep the history as filled above, because
            // the false flag makes setOptionDataForKLine return at once.
            requestFlags |= 0x01;
            if (viewType == 6) {
                requestTrendData();
            } else if (viewType == 8) {
                requestTrendData();
            } else if (viewType == 11) {
                requestTrendData();
            } else if (viewType == 3) {
                // 各个K线不一样，具体设置参考实现接口。
                setOptionDataForKLine(stockRecord, false, klineRecordList);
            } else if (viewType == 4) {
                if (list != null) {
                    weekKLineList.clear();
                    weekKLineList.addAll(list);
                }
                // Week and month lists are replaced by the reply and then extended with the
                // current quote.
                setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
            } else if (viewType == 5
                    || viewType == VIEW_TYPE_SEASON_KLINE || viewType == VIEW_TYPE_YEAR_KLINE) {

                if (list != null) {
                    monthKLineList.clear();
                    // Month, quarter and year first fold today's trend into a same-month last bar;
                    // quarter and year are then regrouped from the monthly bars.
                    ArrayList<PbKLineRecord> compressed = mergeSameMonthKLine(list);
                    if (viewType == VIEW_TYPE_SEASON_KLINE) {
                        ArrayList<PbKLineRecord> rec = klineView.reParseHQKLineData(compressed, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_SEASON);
                        monthKLineList.addAll(rec);
                    } else if (viewType == VIEW_TYPE_YEAR_KLINE) {
                        ArrayList<PbKLineRecord> rec = klineView.reParseHQKLineData(compressed, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_YEAR);
                        monthKLineList.addAll(rec);
                    } else {
                        monthKLineList.addAll(compressed);
                    }
                }
                setOptionDataForMonthKLine(stockRecord, true, monthKLineList);


            } else if (viewType == 7 || viewType == 15 || viewType == 9
                    || viewType == 10 || viewType == 12 || viewType == 13) {
                requestTrendData();
            }

            // Minute views refresh only once history and trend are both in; day and longer views
            // refresh at once.
            if ((requestFlags & 0x11) == 0x11 || //判断1+16
                    viewType == 3 ||
                    viewType == 4 ||
                    viewType == 5 ||
                    viewType == VIEW_TYPE_SEASON_KLINE || viewType == VIEW_TYPE_YEAR_KLINE
                    ) {
                if (klineView != null) {
                    if (needReset) {
                        klineView.resetKLineParam();
                        needReset = false;
                    }
                    klineView.updateData(stockRecord);
                    klineView.updateAllData(false);

                }

            }

        } else if (mRequestCode[4] == nReqNo && nFunctionNo == 13) {

            // Clears the in-flight flag first, so scrolling can request again even when the reply
            // is ignored.
            klineView.mbKLineRequesting = false;

            if (PbViewTools.isTrendViewType(viewType)) {
                return;
            }

            // Older bars are prepended to the list for the current type, and updateWithHistory
            // lets the view keep its place.
            dispatchKLineData(PbHQDataManager.getInstance()
                    .parseHQKLineData(jData));

            if (klineView != null) {
                klineView.updateWithHistory();
            }

        } else if (mRequestCode[5] == nReqNo && nFunctionNo == 12) {

            // 逐笔
            ArrayList<PbDealRecord> dealList = PbHQDataManager.getInstance()
                    .parseHQDetailData(jData);
            // Ticks replace dealRecordList, and at most MAX_DETAIL_NUM of them become the panel's
            // list.
            if (dealList != null) {
                dealRecordList.clear();
                dealRecordList.addAll(dealList);
            }

            ArrayList<PbCJListData> cjList = PbHQDataManager.getInstance()
                    .getGeguDealList(stockRecord, dealRecordList,
                            MAX_DETAIL_NUM);
            if (cjList != null) {
                cjDealList.clear();
                cjDealList.addAll(cjList);
            }
            updateWudangView();

        }

    }

    /**
     * Applies each live push to the header, deal list and current chart.
     */
    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // This function number is handed to the activity and is not a quote update.
        if (nFunctionNo == 56005) {
            ((PbBaseActivity) mActivity).processPopWindowNew(jData, nReservid);
            return;
        }
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager hqDataOther = PbHQDataManager.getInstance();
        // The latest snapshot is read into a fresh record and copied into stockRecord; when none
        // is available the push is ignored.
        if (hqDataOther.getHQData(record, stockRecord.MarketID, stockRecord.ContractID, 0)) {
            PbContractDetailUtil.changeStockTimeZone(record);
            stockRecord.copyData(record);
            setFragmentData();
            // The deal list is extended on every push, whatever the chart.
            setOptionDataForDeal(record, true);
            if (viewType == 2) {
                if (trendView != null) {
                    setOptionDataForTLine(record, true);
                    trendView.updateData(stockRecord, null);
                    trendView.updateAllView(wudangState);
                }
            } else if (viewType == 21) {
                // Type 21 replaces the first day of both caches with a copy of today's updated
                // list before redrawing.
                setOptionDataForTLine(record, true);
                if (trendView != null) {
                    if (fiveDayTrendLists != null) {
                        ArrayList<PbTrendRecord> tmpArray = new ArrayList<PbTrendRecord>(trendDataList.size());
                        tmpArray.addAll(trendDataList);
                        if (fiveDayTrendLists.size() > 0) {
                            fiveDayTrendLists.remove(0);
                        }
                        fiveDayTrendLists.add(0, tmpArray);
                        if (trendDaysList.size() > 0) {
                            trendDaysList.remove(0);
                        }
                        trendDaysList.add(0, tmpArray);
                    }
                    trendView.updateData(stockRecord, null);
                    trendView.updateAllView();
                    // The panel's deal list is rebuilt when the deal list holds more than one deal
                    // and isZqWudang holds.
                    if (dealRecordList.size() > 1 && isZqWudang) {
                        ArrayList<PbCJListData> cjList = PbHQDataManager.getInstance()
                                .getGeguDealList(stockRecord, dealRecordList, MAX_DETAIL_NUM);
                        if (cjList != null) {
                            cjDealList.clear();
                            cjDealList.addAll(cjList);
                        }
                        updateWudangView();
                    }
                }
            } else if (viewType == 20) {
                if (trendView != null) {
                    setOptionDataForTLine(record, true);
                    // Five-day mode replaces only day one of the five-day list.
                    if (fiveDayTrendLists != null && fiveDayTrendLists.size() > 0) {
                        ArrayList<PbTrendRecord> tmpArray = new ArrayList<PbTrendRecord>(trendDataList.size());
                        tmpArray.addAll(trendDataList);
                        fiveDayTrendLists.remove(0);
                        fiveDayTrendLists.add(0, tmpArray);
                    }
                    trendView.updateData(stockRecord, null);
                    trendView.updateAllView(wudangState);
                }
            } else {
                boolean refreshAll = false;
                if (viewType == 3) {
                    setOptionDataForKLine(stockRecord, true, klineRecordList);
                    refreshAll = true;
                } else if (viewType == 4) {
                    setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
                    refreshAll = true;
                } else if (viewType == 5 || viewType == VIEW_TYPE_SEASON_KLINE || viewType == VIEW_TYPE_YEAR_KLINE) {
                    setOptionDataForMonthKLine(stockRecord, true, monthKLineList);
                    refreshAll = true;
                } else if (viewType == 7 || viewType == 15 || viewType == 9
                        || viewType == 10 || viewType == 12 || viewType == 13) {
                    // Minute bars change only once history and today's trend have both arrived.
                    if (requestFlags == 17) {
                        setOptionDataForMinKLine(stockRecord, true, minKLineList);
                        refreshAll = true;
                    }
                } else if (viewType == 6 || viewType == 8 || viewType == 11) {
                    if (requestFlags == 17) {
                        setOptionDataFor1MinKLine(stockRecord, true, klineRecordList);
                        refreshAll = true;
                    }
                } else {
                    refreshAll = true;
                }
                if (klineView != null) {
                    klineView.updateData(stockRecord);
                    if (refreshAll) {
                        klineView.updateAllData(true);
                    }
                }
            }
            // For GJSXH markets the tick list is queried again after each push.
            if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                queryTickData();
            }
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    /**
     * Forwards raw messages to ReferenceMessageSender with this fragment.
     */
    @Override
    public void onOriginalMsg(Message message) {
        ReferenceMessageSender.sendMessage(this, message);
    }

    @Override
    public void onOtherMessage(int type, Bundle bundle) {

    }

    /**
     * 上证现货个股交易（大单）
     *
     */
    public final void updateWudangView() {
        // Refreshes the panel's deal list and levels when isZqWudang holds.
        if (wudangFrame != null && isZqWudang) {
            wudangFrame.setIPChengJiao(stockRecord, cjDealList);
            wudangFrame.updateWuDangView();
        }
    }

    /**
     * Prepends older history to the list for the current type; for types 7, 15, 9, 10, 12 and 13
     * the history is first regrouped by processHistoryMinutesKLine.
     */
    public final void dispatchKLineData(ArrayList<PbKLineRecord> recordArray) {
        if (viewType == 6) {
            mergeKLineList(recordArray, klineRecordList);
        } else if (viewType == 8) {
            mergeKLineList(recordArray, klineRecordList);
        } else if (viewType == 11) {
            mergeKLineList(recordArray, klineRecordList);
        } else if (viewType == 3) {
            mergeKLineList(recordArray, klineRecordList);
        } else if (viewType == 4) {
            mergeKLineList(recordArray, weekKLineList);
        } else if (viewType != 5 && viewType != VIEW_TYPE_SEASON_KLINE && viewType != VIEW_TYPE_YEAR_KLINE) {
            if (viewType == 7 || viewType == 15 || viewType == 9
                    || viewType == 10 || viewType == 12 || viewType == 13) {
                ArrayList<PbKLineRecord> list = PbContractDetailUtil
                        .processHistoryMinutesKLine(recordArray, viewType, stockRecord);
                mergeKLineList(list, minKLineList);
            }
        } else if (viewType == VIEW_TYPE_SEASON_KLINE) {
            // Quarter and year regroup the monthly bars before merging.
            ArrayList<PbKLineRecord> rec = klineView.reParseHQKLineData(recordArray, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_SEASON);
            mergeKLineList(rec, monthKLineList);
        } else if (viewType == VIEW_TYPE_YEAR_KLINE) {
            ArrayList<PbKLineRecord> rec = klineView.reParseHQKLineData(recordArray, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_YEAR);
            mergeKLineList(rec, monthKLineList);
        } else {
            mergeKLineList(recordArray, monthKLineList);
        }

    }

    /**
     * Copies the first drawCount non-empty cached days into fiveDayTrendLists and redraws; an
     * empty result leaves the list untouched and logs an error.
     */
    @Override
    public void setDrawData(int drawCount) {
        ArrayList<ArrayList<PbTrendRecord>> arr = getArrayInRange(0, drawCount);
        if (arr != null && arr.size() > 0) {
            fiveDayTrendLists.clear();
            fiveDayTrendLists.addAll(arr);
            trendView.updateAllView();
        } else {
            PbLog.e("error！ arr is null or size is 0!");
        }
    }

    /**
     * Prepends from's bars to the front of to, walking from's newest end first, so from's order is
     * kept. A bar equal in date and time to to's first bar is skipped, prepending stops at
     * MAX_KLINE_NUM, and the count added tells the view how far its start index moved.
     */
    public final void mergeKLineList(ArrayList<PbKLineRecord> from,
                                     ArrayList<PbKLineRecord> to) {
        if (from != null && from.size() > 0 && to != null) {
            int offset = 0;
            int start = from.size() - 1;
            int klineSize = to.size();
            if (klineSize >= PbKLineRecord.MAX_KLINE_NUM) {
                return;
            }
            // If to holds B3 and B4 and from holds B1, B2 and B3, then B3 is skipped and B2 then
            // B1 are prepended, giving B1 to B4 with offset 2.
            for (int i = start; i >= 0 && klineSize < PbKLineRecord.MAX_KLINE_NUM; i--) {
                if (klineSize > 0) {
                    if (from.get(i).date == to.get(0).date &&
                            from.get(i).time == to.get(0).time
                            ) {
                        // 时间相同不插入
                        continue;
                    }
                }
                to.add(0, from.get(i));
                klineSize = to.size();
                offset++;
            }
            klineView.setStartIndexAdd(offset);
        }
    }

    /**
     * Live pushes are requested through subscribeHq.
     */
    @Override
    public void requestHqPush() {
        subscribeHq();
    }

    /**
     * 由分时数据生成1分钟K线
     */
    public final void convertTrendToMinKLine() {
        // One bar per trend point from index 1. Nothing is built when the last history bar is at
        // or after the first trend point, so history and trend do not overlap.
        int size = trendRecordList.size();
        if (size > 0) {
            int klineSize = klineRecordList.size();
            if (klineSize > 0) {
                PbTrendRecord firstTrend = trendRecordList.get(0);
                PbKLineRecord lastKLine = klineRecordList.get(klineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            // klineCount restarts so the live updater numbers periods from today's first bar.
            klineCount = 0;
            for (int i = 1; i < size; i++) {
                PbTrendRecord trend = trendRecordList.get(i);
                PbKLineRecord rec = new PbKLineRecord();
                rec.open = trend.open;
                rec.date = trend.date;
                rec.time = trend.time * 100;
                rec.high = trend.high;
                rec.low = trend.low;
                rec.close = trend.now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    rec.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                rec.ccl = trend.ccl;
                rec.volume = (long) trend.volume;
                rec.amount = (long) trend.amount;
                // Points with a zero low produce no bar.
                if (rec.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(rec);
                    klineCount++;
                }
            }
        }
    }

    /**
     * 由分时数据生成5分钟K线
     */
    public final void convertTrendToFiveMinKLine() {
        // Five trend points per bar from index 1, plus one partial bar for any remainder.
        int size = trendRecordList.size();
        if (size > 0) {
            int klineSize = klineRecordList.size();
            if (klineSize > 0) {
                PbTrendRecord firstTrend = trendRecordList.get(0);
                PbKLineRecord lastKLine = klineRecordList.get(klineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            klineCount = 0;
            // With 13 points lastIndex is 12, so the groups cover indexes 1 to 5 and 6 to 10, and
            // the partial bar covers 11 and 12 with restNum 2.
            int lastIndex = size - 1;
            int groupNum = lastIndex / 5;
            int restNum = lastIndex % 5;
            for (int group = 0; group < groupNum; group++) {
                PbKLineRecord rec = new PbKLineRecord();
                // Open comes from the first point, date and time from the last, close and open
                // interest from the latest positive values, and volume and amount are summed.
                int start = group * 5 + 1;
                int end = group * 5 + 5;
                rec.open = trendRecordList.get(start).open;
                rec.date = trendRecordList.get(end).date;
                rec.time = trendRecordList.get(end).time * 100;
                rec.high = trendRecordList.get(start).high;
                rec.close = trendRecordList.get(start).now;
                rec.ccl = trendRecordList.get(start).ccl;
                rec.volume = (long) trendRecordList.get(start).volume;
                rec.amount = (long) trendRecordList.get(start).amount;
                rec.low = trendRecordList.get(start).low;
                for (int k = 1; k < 5; k++) {
                    PbTrendRecord trend = trendRecordList.get(start + k);
                    if (trend.now > 0) {
                        rec.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        rec.ccl = trend.ccl;
                    }
                    rec.volume += (long) trend.volume;
                    rec.amount += (long) trend.amount;
                    rec.high = Math.max(rec.high, trend.high);
                    if (trend.low > 0) {
                        if (rec.low == 0) {
                            rec.low = trend.low;
                        } else {
                            rec.low = Math.min(rec.low, trend.low);
                        }
                    }
                }
                if (rec.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(rec);
                    klineCount++;
                }
            }
            // The partial bar's time is the end of its full period, point (groupNum + 1) * 5,
            // which is point 15 in the example above.
            if (restNum > 0) {
                PbKLineRecord rec = new PbKLineRecord();
                int start = groupNum * 5 + 1;
                rec.open = trendRecordList.get(start).open;
                rec.date = trendRecordList.get(lastIndex).date;
                if (stockRecord != null) {
                    rec.time = PbKDateTools.PointToTime((groupNum + 1) * 5, stockRecord) * 100;
                } else {
                    rec.time = trendRecordList.get(lastIndex).time * 100;
                }
                rec.close = trendRecordList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    rec.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                rec.ccl = trendRecordList.get(start).ccl;
                rec.high = trendRecordList.get(start).high;
                if (trendRecordList.get(start).low > 0) {
                    rec.low = trendRecordList.get(start).low;
                }
                rec.volume = (long) trendRecordList.get(start).volume;
                rec.amount = (long) trendRecordList.get(start).amount;
                for (int k = 1; k < restNum; k++) {
                    PbTrendRecord trend = trendRecordList.get(start + k);
                    if (trend.now > 0) {
                        rec.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        rec.ccl = trend.ccl;
                    }
                    rec.high = Math.max(rec.high, trend.high);
                    if (rec.low == 0) {
                        rec.low = trend.low;
                    } else if (trend.low > 0) {
                        rec.low = Math.min(rec.low, trend.low);
                    }
                    rec.volume = (long) (rec.volume + trend.volume);
                    rec.amount = (long) (rec.amount + trend.amount);
                }
                if (rec.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(rec);
                    klineCount++;
                }
            }
        }
    }

    /**
     * 由分时数据生成60分钟K线
     */
    public final void convertTrendToHourKLine() {
        // Same grouping as the five-minute converter with 60 points per bar.
        int size = trendRecordList.size();
        if (size > 0) {
            int klineSize = klineRecordList.size();
            if (klineSize > 0) {
                PbTrendRecord firstTrend = trendRecordList.get(0);
                PbKLineRecord lastKLine = klineRecordList.get(klineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            int lastIndex = size - 1;
            // With 150 points lastIndex is 149, giving two full bars for indexes 1 to 120 and a
            // partial bar for 121 to 149 with restNum 29.
            int groupNum = lastIndex / 60;
            int restNum = lastIndex % 60;
            klineCount = 0;
            for (int group = 0; group < groupNum; group++) {
                PbKLineRecord rec = new PbKLineRecord();
                int start = group * 60 + 1;
                int end = start + 59;
                rec.open = trendRecordList.get(start).open;
                rec.date = trendRecordList.get(end).date;
                rec.time = trendRecordList.get(end).time * 100;
                rec.high = trendRecordList.get(start).high;
                rec.close = trendRecordList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    rec.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                rec.ccl = trendRecordList.get(start).ccl;
                rec.volume = (long) trendRecordList.get(start).volume;
                rec.amount = (long) trendRecordList.get(start).amount;
                rec.low = trendRecordList.get(start).low;
                for (int k = 1; k < 60; k++) {
                    PbTrendRecord trend = trendRecordList.get(start + k);
                    if (trend.now > 0) {
                        rec.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        rec.ccl = trend.ccl;
                    }
                    rec.volume += (long) trend.volume;
                    rec.amount += (long) trend.amount;
                    rec.high = Math.max(rec.high, trend.high);
                    if (trend.low > 0) {
                        if (rec.low == 0) {
                            rec.low = trend.low;
                        } else {
                            rec.low = Math.min(rec.low, trend.low);
                        }
                    }
                }
                if (rec.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(rec);
                    klineCount++;
                }
            }
            if (restNum > 0) {
                PbKLineRecord rec = new PbKLineRecord();
                int start = groupNum * 60 + 1;
                rec.open = trendRecordList.get(start).open;
                rec.date = trendRecordList.get(lastIndex).date;
                if (stockRecord != null) {
                    rec.time = PbKDateTools.PointToTime((groupNum + 1) * 60, stockRecord) * 100;
                } else {
                    rec.time = trendRecordList.get(lastIndex).time * 100;
                }
                rec.close = trendRecordList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    rec.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                rec.ccl = trendRecordList.get(start).ccl;
                rec.high = trendRecordList.get(start).high;
                if (trendRecordList.get(start).low > 0) {
                    rec.low = trendRecordList.get(start).low;
                }
                rec.volume = (long) trendRecordList.get(start).volume;
                rec.amount = (long) trendRecordList.get(start).amount;
                for (int k = 1; k < restNum; k++) {
                    PbTrendRecord trend = trendRecordList.get(start + k);
                    if (trend.now > 0) {
                        rec.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        rec.ccl = trend.ccl;
                    }
                    rec.high = Math.max(rec.high, trend.high);
                    if (rec.low == 0) {
                        rec.low = trend.low;
                    } else if (trend.low > 0) {
                        rec.low = Math.min(rec.low, trend.low);
                    }
                    rec.volume = (long) (rec.volume + trend.volume);
                    rec.amount = (long) (rec.amount + trend.amount);
                }
                if (rec.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(rec);
                    klineCount++;
                }
            }
        }
    }

    /**
     * 用当天分时数据合并到最后一根月K线，或生成新的月K线
     */
    public final ArrayList<PbKLineRecord> mergeSameMonthKLine(ArrayList<PbKLineRecord> list) {
        // When today's last trend point is in the same month as the last history bar, today's
        // points are folded into that bar: volume and amount added, high and low widened, and
        // date, time, close and open interest taken from the last point. The bar is changed in
        // place inside list.
        if (trendRecordList.size() > 0 && !list.isEmpty()) {
            int size = list.size();
            int lastIndex = size - 1;
            PbKLineRecord lastKLine = list.get(lastIndex);
            int trendSize = trendRecordList.size();
            int trendLastIndex = trendSize - 1;
            String trendMonth = month(trendRecordList.get(trendLastIndex).date);
            // month returns an empty string for an invalid date, so a bad bar date does not count
            // as a match.
            if (!month(lastKLine.date).isEmpty() && month(lastKLine.date).equals(trendMonth)) {
                for (int k = 0; k < trendSize; k++) {
                    PbKLineRecord rec = list.get(lastIndex);
                    PbTrendRecord trend = trendRecordList.get(k);
                    rec.volume = (long) (rec.volume + trend.volume);
                    rec.amount = (long) (rec.amount + trend.amount);
                    rec.high = Math.max(rec.high, trend.high);
                    rec.low = Math.min(rec.low, trend.low);
                    if (k == trendLastIndex) {
                        rec.date = trend.date;
                        rec.time = trend.time;
                        rec.close = trend.now;
                        rec.ccl = trend.ccl;
                    }
                }
                return list;
            }
            if (size >= 1500) {
                list.remove(0);
            } else {
                klineCount++;
            }
            PbKLineRecord newRec = new PbKLineRecord();
            newRec.open = trendRecordList.get(0).open;
            newRec.high = trendRecordList.get(0).high;
            newRec.low = trendRecordList.get(0).low;
            for (int k = 0; k < trendSize; k++) {
                PbTrendRecord trend = trendRecordList.get(k);
                newRec.volume = (long) (newRec.volume + trend.volume);
                newRec.amount = (long) (newRec.amount + trend.amount);
                newRec.high = Math.max(newRec.high, trend.high);
                newRec.low = Math.min(newRec.low, trend.low);
                if (k == trendLastIndex) {
                    newRec.date = trend.date;
                    newRec.time = trend.time;
                    newRec.close = trend.now;
                    newRec.ccl = trend.ccl;
                }
            }
        }
        return list;
    }

    /**
     * 将历史分钟K线按周期合并，再追加由分时生成的K线
     */
    public final void buildDerivedKLine(int cycleType) {
        // Groups same-trade-day bars of klineRecordList, groupCount at a time, into minKLineList,
        // then appends derivedKLineList unless the grouped history already reaches today's first
        // trend point.
        int size = klineRecordList.size();
        minKLineList.clear();
        if (size > 0) {
            // Group size by argument: 10 gives 4, 8 and 6 give 3, 12 and 11 give 2, and any other
            // value 6.
            int groupCount = 2;
            if (cycleType == 10) {
                groupCount = 4;
            } else if (cycleType == 8) {
                groupCount = 3;
            } else if (cycleType == 12) {
                groupCount = 2;
            } else if (cycleType == 6) {
                groupCount = 3;
            } else if (cycleType != 11) {
                groupCount = 6;
            }
            // The first group starts from a copy of bar 0 with its sums cleared, so bar 0's volume
            // and amount are added once inside the loop.
            PbKLineRecord rec = new PbKLineRecord();
            rec.Copy(klineRecordList.get(0));
            rec.volume = 0L;
            rec.amount = 0L;
            rec.volSell = 0.0;
            int count = 0;
            for (int k = 0; k < size; k++) {
                PbKLineRecord source = klineRecordList.get(k);
                // Seven same-day bars with group size 3 become three bars: 0 to 2, 3 to 5, and 6.
                // From the second group on, rec is the source bar itself, so its merges are
                // written into that element of klineRecordList.
                if (PbKDateTools.same_trade_day(rec, source, stockRecord) && count < groupCount) {
                    count++;
                    rec.date = source.date;
                    rec.time = source.time;
                    rec.close = source.close;
                    rec.clearPrice = source.clearPrice;
                    rec.ccl = source.ccl;
                    rec.high = Math.max(rec.high, source.high);
                    rec.low = Math.min(rec.low, source.low);
                    rec.volume += source.volume;
                    rec.volSell += source.volSell;
                    rec.amount += source.amount;
                    rec.raiseNum = source.raiseNum;
                    rec.fallNum = source.fallNum;
                } else {
                    // A new trade day or a full group closes the current bar.
                    minKLineList.add(rec);
                    rec = source;
                    count = 1;
                }
                // The bar in progress is added after the last source bar.
                if (k >= size - 1) {
                    minKLineList.add(rec);
                }
            }
        }
        // With no grouped history the trend-built bars are appended directly; with history they
        // are appended only when history ends before today's first trend point.
        int derivedSize = minKLineList.size();
        if (derivedSize > 0) {
            if (trendRecordList == null || trendRecordList.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrend = trendRecordList.get(0);
            PbKLineRecord lastKLine = minKLineList.get(derivedSize - 1);
            if (lastKLine.date > firstTrend.date) {
                return;
            }
            if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                return;
            }
        }
        // Trend-built bars follow history, dropping the oldest at the cap.
        for (int k = 0; k < derivedKLineList.size(); k++) {
            if (minKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                minKLineList.remove(0);
            }
            minKLineList.add(derivedKLineList.get(k));
        }
    }

    /**
     * 由分时数据按指定分钟数生成K线
     */
    public final void buildMinuteKLine(int minutes) {
        // Same grouping as the five-minute converter with the given minute count, written into
        // derivedKLineList for buildDerivedKLine to append after history.
        int size = trendRecordList.size();
        derivedKLineList.clear();
        if (size > 0) {
            int lastIndex = size - 1;
            // For 3 minutes, 10 points give lastIndex 9: three full bars for indexes 1 to 9 and
            // restNum 0, so no partial bar.
            int groupNum = lastIndex / minutes;
            int restNum = lastIndex % minutes;
            klineCount = 0;
            for (int group = 0; group < groupNum; group++) {
                PbKLineRecord rec = new PbKLineRecord();
                int start = group * minutes + 1;
                int end = group * minutes + minutes;
                rec.open = trendRecordList.get(start).open;
                rec.date = trendRecordList.get(end).date;
                rec.time = trendRecordList.get(end).time * 100;
                rec.high = trendRecordList.get(start).high;
                rec.close = trendRecordList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    rec.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                rec.ccl = trendRecordList.get(start).ccl;
                rec.volume = (long) trendRecordList.get(start).volume;
                rec.amount = (long) trendRecordList.get(start).amount;
                rec.low = trendRecordList.get(start).low;
                for (int k = 1; k < minutes; k++) {
                    PbTrendRecord trend = trendRecordList.get(start + k);
                    if (trend.now > 0) {
                        rec.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        rec.ccl = trend.ccl;
                    }
                    rec.volume += (long) trend.volume;
                    rec.amount += (long) trend.amount;
                    rec.high = Math.max(rec.high, trend.high);
                    if (trend.low > 0) {
                        if (rec.low == 0) {
                            rec.low = trend.low;
                        } else {
                            rec.low = Math.min(rec.low, trend.low);
                        }
                    }
                }
                if (rec.low > 0) {
                    if (derivedKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        derivedKLineList.remove(0);
                    }
                    derivedKLineList.add(rec);
                    klineCount++;
                }
            }
            if (restNum > 0) {
                PbKLineRecord rec = new PbKLineRecord();
                int start = groupNum * minutes + 1;
                rec.open = trendRecordList.get(start).open;
                rec.date = trendRecordList.get(lastIndex).date;
                if (stockRecord != null) {
                    rec.time = PbKDateTools.PointToTime((groupNum + 1) * minutes, stockRecord) * 100;
                } else {
                    rec.time = trendRecordList.get(lastIndex).time * 100;
                }
                rec.close = trendRecordList.get(start).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    rec.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                rec.ccl = trendRecordList.get(start).ccl;
                rec.high = trendRecordList.get(start).high;
                if (trendRecordList.get(start).low > 0) {
                    rec.low = trendRecordList.get(start).low;
                }
                rec.volume = (long) trendRecordList.get(start).volume;
                rec.amount = (long) trendRecordList.get(start).amount;
                for (int k = 1; k < restNum; k++) {
                    PbTrendRecord trend = trendRecordList.get(start + k);
                    if (trend.now > 0) {
                        rec.close = trend.now;
                    }
                    if (trend.ccl > 0.0) {
                        rec.ccl = trend.ccl;
                    }
                    rec.high = Math.max(rec.high, trend.high);
                    if (rec.low == 0) {
                        rec.low = trend.low;
                    } else if (trend.low > 0) {
                        rec.low = Math.min(rec.low, trend.low);
                    }
                    rec.volume = (long) (rec.volume + trend.volume);
                    rec.amount = (long) (rec.amount + trend.amount);
                }
                if (rec.low > 0) {
                    if (derivedKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        derivedKLineList.remove(0);
                    }
                    derivedKLineList.add(rec);
                    klineCount++;
                }
            }
        }
    }

    /**
     * 从日期(yyyymmdd)中取出月份
     */
    public String month(int date) {
        // Takes the two month digits of a yyyymmdd integer; zero, negative values and values under
        // six digits give an empty string.
        if (date <= 0) {
            PbLog.e("error! time is 0!");
            return "";
        }
        String dateStr = Integer.toString(date);
        if (dateStr == null) {
            PbLog.e("error! time is nil!");
            return "";
        }
        if (dateStr.length() < 6) {
            PbLog.e("error! time:" + dateStr + " lenth < 6!");
            return "";
        }
        // Characters 4 and 5 of the digit string.
        String monthStr = substringSafe(dateStr, 4, 2);
        if (monthStr != null && monthStr.length() == 2) {
            return monthStr;
        }
        PbLog.e("errror!时间格式不合法！ 找不对对应的month");
        return "";
    }

    /**
     * 将一天的分时数据按交易日顺序放入多日缓存
     */
    public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> array, int newDate) {
        // Sorts a fetched day into trendDaysList. An empty day is refused, and the first day is
        // added without a date check.
        if (array.size() == 0) {
            PbLog.e("error! array.size() is 0!");
            return Boolean.FALSE;
        }
        if (trendDaysList.size() == 0) {
            trendDaysList.add(array);
            return Boolean.TRUE;
        }
        // With days already cached, a zero date cannot be placed.
        if (newDate == 0) {
            PbLog.e("error! newDate is not right!");
            return Boolean.FALSE;
        }
        for (int i = 0; i < trendDaysList.size(); i++) {
            ArrayList<PbTrendRecord> oneDay = trendDaysList.get(i);
            // The cache is ordered newest first by each day's last tradeDate; an equal date
            // replaces that day, a newer one is inserted before it, and an older one goes to the
            // end. An empty day can only be today's slot, which is newer than any fetched day.
            int tradeDate = oneDay.size() > 0 ? oneDay.get(oneDay.size() - 1).tradeDate : Integer.MAX_VALUE;
            if (newDate == tradeDate) {
                PbLog.e("相同的趋势，替换!");
                trendDaysList.remove(i);
                trendDaysList.add(i, array);
                return Boolean.TRUE;
            }
            if (newDate > tradeDate) {
                PbLog.e("早一些时候的趋势，插入在位置"
                        + String.valueOf(i));
                trendDaysList.add(i, array);
                return Boolean.TRUE;
            }
            // Reaching the last entry without placing the day means it is older than all cached
            // days, so it goes at the end.
            if (i == trendDaysList.size() - 1) {
                trendDaysList.add(array);
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Collects up to count non-empty days starting at begin; returns null when none qualify.
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int begin, int count) {
        ArrayList<ArrayList<PbTrendRecord>> result = new ArrayList<ArrayList<PbTrendRecord>>(5);
        int size = trendDaysList.size();
        for (int i = begin; i < begin + count && i < size; i++) {
            ArrayList<PbTrendRecord> oneDay = trendDaysList.get(i);
            if (oneDay != null && oneDay.size() > 0) {
                result.add(oneDay);
            }
        }
        if (result.size() > 0) {
            return result;
        }
        PbLog.e("error! getArraynInRange failed! begin:" + String.valueOf(begin) + " count:" + String.valueOf(count));
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 returning 200 marks indicators changed and reloads them in the K-line view.
        if (resultCode == 200 && requestCode == 100) {
            indicatorChanged = true;
            if (PbViewTools.isKLineViewType(viewType)) {
                if (klineView != null) {
                    klineView.updateKLineIndexs();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A pinch on the trend view asks for one more earlier day unless none remain.
     */
    @Override
    public void pinchGestureCallBack(int days, Boolean zoomIn) {
        PbLog.e("pinchGestureCallBack 调用了!");
        if (noMoreTrendData) {
            Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_LONG).show();
            return;
        }
        // days - 1 is passed as the count; a pinch to 3 days requests count 2.
        requestMultiDayTrend(days - 1);
    }

    public void setbDaysDraw(boolean enabled) {
        daysDrawEnabled = enabled;
    }

    public void setmDaysDraw(int count) {
        daysDrawCount = count;
    }

    /**
     * Sends the requests for the current type, sets the wudang panel, rewrites the header and
     * subscribes again; runs each time the page becomes visible.
     */
    @Override
    public void updateView() {
        boolean showWudang = true;
        switch (viewType) {
            case 2:
            case 20:
            case 21:
                requestTrendData();
                queryTickData();
                updateWudangState();
                break;
            case 3:
                requestHistoryData(0);
                showWudang = false;
                break;
            case 4:
                requestHistoryData(5);
                showWudang = false;
                break;
            case 5:
            case VIEW_TYPE_SEASON_KLINE:
            case VIEW_TYPE_YEAR_KLINE:
                requestHistoryData(6);
                showWudang = false;
                break;
            case 6:
            case 7:
                requestHistoryData(1);
                showWudang = false;
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                requestHistoryData(2);
                showWudang = false;
                break;
            case 11:
            case 12:
            case 13:
                requestHistoryData(3);
                showWudang = false;
                break;
            default:
                showWudang = false;
                break;
        }
        // The panel shows only for trend types 2, 20 and 21 when isZqWudang holds.
        wudangFrame.setVisibility(!(isZqWudang & showWudang) ? View.GONE : View.VISIBLE);
        setFragmentData();
        // The subscription is renewed on every call.
        subscribeHq();
    }

    /**
     * Gupiao palette: background, text and tab colors for the views of the gupiao layout.
     */
    public final void applyGupiaoThemeColors() {
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_detail_landscape_gupiao, "c_4_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_landscape_title, "c_4_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_landscape_qhxh_framelayout, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_name, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_gxsj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_zf, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_cj, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_average, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_kline_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_close, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_open, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_high, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_liang, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_close2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_low, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_change, "c_1_6");
        // One color state list is shared by all tab buttons.
        ColorStateList colorList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_hq_detail_bottom, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_minute_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_five_minute_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(colorList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_2, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_3, "c_3_2");
    }

    /**
     * Palette for the qihuo layout, with the same scheme applied to that layout's label ids.
     */
    public final void applyQihuoThemeColors() {
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_detail_landscape_qihuo, "c_4_1");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_landscape_title, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_name, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_gxsj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_zf, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_cj, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_average, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_kline_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_close, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_open, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_high, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_cj, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_clear, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_low, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_cc, "c_1_6");
        ColorStateList colorList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_hq_detail_bottom, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_minute_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_five_minute_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(colorList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_2, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_3, "c_3_2");
    }

}
