/*
 * Runs the option quote detail page, whose flipper shows one of four things: a gain-loss view, an
 * intraday trend frame, a K-line frame for the option, or day bars of the option's underlying.
 * Around the flipper sit a five-level panel with a deal list and the quick trade controls. A tab
 * or popup choice calls switchViewType, which swaps the flipper child, stores the integer type in
 * mViewType and sends trend, history or tick queries to the HQ service, keeping each request
 * number in a slot of mRequestCode. onDataAllReturn matches replies by slot and function number,
 * fills the record lists and, for minute periods, joins history bars with bars built from the
 * day's trend points before repainting. onDataPush applies live quotes of the option and its
 * underlying to the current view by extending trend points, deals and the last bar. onResume,
 * onStop and a name-table receiver re-request data and detect a contract that has left the name
 * table.
 */
package com.galrero.fenrira.stockdetail.option;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGPQQ;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import app.hq.callback.ReferenceMessageSender;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.PbLandscapeDetailActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.inter.PbHqDetailFragmentInter;
import com.galrero.fenrira.stockdetail.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.kline.PbWuDangSwitchButton;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.common.utils.PbAnimateUtils;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeController;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeView;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbReferenceHandlerInterfaceOwner;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;
import java.util.Collections;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Most methods branch on mViewType: 1 is gain-loss, 2, 20 and 21 are trend frames, 3 is day bars,
 * 4 is weekly, 5 is monthly in the request and reply paths, 14 is the underlying's day bars, and 6
 * to 15 are the minute periods set in switchViewType. The fragment registers itself as child
 * message handler of PbOptionRequestUtils and returns itself from getCurrentHandler.
 */
public class PbQiQuanDetailFragment extends PbBaseFragment
        implements PbOnDrawerListener,
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener,
        PbHqDetailFragmentInter.PbHqDetailPopShowInter,
        PbOnCallBackListener,
        ReferenceHandlerInterface,
        PbReferenceHandlerInterfaceOwner,
        PbMarketDetailActivity.TitleBarIconClick {
    public static final String TAG = "PbQiQuanDetailFragment";

    /**
     * 盈亏分析视图类型
     */
    public static final int VIEW_GAIN_LOSS = 1;

    /**
     * 请求分钟k线的数据及根据分时图构造分钟k线完成
     */
    public static final int FLAG_MIN_KLINE_DATA = 0x10;
    /**
     * 分钟线及日线都有了
     */
    public static final int FLAG_KLINE_READY = 0x11;
    /**
     * 成交列表最多2000条
     */
    public static final int DEAL_COUNT_LIMIT = 2000;
    /**
     * 刷新数据
     */
    public static final int REFRESH_UI = -1;
    /**
     * Set in onAttach from the host activity, which must implement the listener. It receives the
     * refreshed option record on every option push and null from resetPage.
     */
    public PbOnStockDetailFragmentListener mStockDetailListener;
    /**
     * 数据请求完成标志
     */
    public int mRequestFlags = 0;
    /**
     * 根据分时图构造的K线的个数
     */
    public int mKLineAddedCount = 0;
    /**
     * Built lazily by getDrawerMenuView with the record known at that first call and reused
     * afterwards. onResume and onThemeChanged touch it only once it exists.
     */
    public PbBaseMenuViewHolder mDrawerMenuHolder;
    public View mRootView;
    /**
     * request identify
     */
    public int mHqRequestId;
    /**
     * Both ids are set to the same page constant in initDataState. They accompany every HQ query
     * and the subscription this fragment sends.
     */
    public int mHqRequestSubId;
    /**
     * Filled by queryModule in initDataState. Every request method checks mModuleObj for null
     * before casting it to PbHQService, so without the module no query is sent and the matching
     * slot of mRequestCode keeps its old value.
     */
    public PbModuleObject mHqModule;
    public PbModuleObject mSelfStockModule;
    /**
     * Normally holds a single child: switchFlipperView adds the new view, shows it and removes the
     * old one at index 0. Its layout height also enters computeHeaderHeight.
     */
    public ViewFlipper mKLineFlipper;
    /**
     * The minute tab. Its text goes back to the generic label whenever another tab is checked, and
     * the popup callback replaces it with the chosen period label.
     */
    public RadioButton mRadioOneMinute;
    public RadioButton mRadioBiaodi;
    //全局实例
    public ArrayList<PbTrendRecord> mTrendRecords;//期权
    /**
     * Copy of the latest slot 0 trend reply in which point 1 has been merged with point 0's volume
     * and amount and with the original first point's open, high and low. Every build*KLine method
     * reads from this buffer rather than from mTrendRecords.
     */
    public ArrayList<PbTrendRecord> mTrendBuffer;
    /**
     * Index 0 is replaced by each slot 0 trend reply and by option pushes in view 21. Older days
     * come from slot 5 replies, and setDrawData copies the first N entries into mFiveDayTrend.
     */
    public ArrayList<ArrayList<PbTrendRecord>> mDayTrendCache;//期权合约多日分时 从新到老
    /**
     * Index 0 is today's list. In view 20, slot 5 replies append older days until five are held.
     * In view 21, setDrawData rebuilds the list from mDayTrendCache.
     */
    public ArrayList<ArrayList<PbTrendRecord>> mFiveDayTrend;//五日走势
    /**
     * Rebuilt by getArrayInRange so that each entry lines up with the option day at the same
     * index. An empty list stands in for a date without underlying data.
     */
    public ArrayList<ArrayList<PbTrendRecord>> mStockFiveDayTrend;//五日标的走势
    /**
     * Index 0 is the current day. setStockDataForTLine extends it with live underlying points, and
     * a slot 4 trend reply replaces the whole cache with that single day.
     */
    public ArrayList<ArrayList<PbTrendRecord>> mStockDayTrendCache;//从新到老的多日标的走势缓存
    /**
     * This is the list field of the global data object itself, so clearing or refilling it changes
     * that shared list. It holds rows filtered from mDealRecords to mVisibleRowCount, and
     * refreshWudangView hands it to the five-level panel.
     */
    public ArrayList<PbCJListData> mCJDataList;//五挡成交列表

    /**
     * Tick deals of the option. The tick reply replaces this list; setOptionDataForDeal and
     * setOptionDataForTDetail extend it only while mDealDataReady is true.
     */
    public ArrayList<PbDealRecord> mDealRecords;
    /**
     * Bars for the day, underlying and 1-, 5- and 60-period views. The other minute views also
     * load their history here first, and buildDayKLine then groups it into mMinKLineRecords.
     */
    public ArrayList<PbKLineRecord> mKLineRecords;
    public ArrayList<PbKLineRecord> mWeekKLineRecords;//周级别
    public ArrayList<PbKLineRecord> mMonthKLineRecords;//月级别
    /**
     * Bars shown for the 3-, 10-, 15-, 30-, 120- and 240-period views. buildDayKLine produces
     * them, mergeHistoryKLine prepends older bars and setOptionDataForMinKLine updates the last
     * one.
     */
    public ArrayList<PbKLineRecord> mMinKLineRecords;//分钟级别
    /**
     * Cleared and refilled by buildMinKLineFromTrend on each trend reply. buildDayKLine appends it
     * to mMinKLineRecords only when the grouped history ends before today's first trend point.
     */
    public ArrayList<PbKLineRecord> mMinKLineBuffer;//从分时图构造的分钟k线
    /**
     * Singleton that supplies the record lists in initDataState, the global K-line resets in
     * clearDetailScreen and the five-level display preference.
     */
    public PbGlobalData mGlobalData;
    /**
     * 当前合约数据，包含行情数据
     */
    public PbStockRecord mStockRecord;
    /**
     * Created empty in updateStockData and filled by searchBiaoDi, then overwritten by pushes and
     * refreshStockRecords. subscribeHq and the gain-loss view read it directly, so updateStockData
     * has to run before them.
     */
    public PbStockRecord mBiaodiRecord;
    /**
     * 盈亏分析视图
     */
    public PbGainLossView mGainLossView;
    /**
     * 分时图视图
     */
    public PbTrendLineFrame mTrendLineFrame;
    /**
     * K线视图
     */
    public PbKLineFrame mKLineFrame;
    /**
     * Created on the first more-detail click from the five-level panel. While it is showing,
     * option pushes refresh it and the panel takes its rows from it.
     */
    public PbQQMoreDetailDialog mMoreDetailDialog;

    /**
     * Parent handed to PbGainLossView; its measured height is pushed into that view before each
     * update.
     */
    public View mTrendKlineContainer;
    /**
     * Preference read at start and in refreshBDInTrendLine. When it is false, setDrawData draws
     * multi-day trend without waiting for the underlying days.
     */
    public boolean mShowBdTrend;
    /**
     * Seven request-number slots: 0 option trend, 1 subscription, 2 first history of the option or
     * underlying, 3 ticks, 4 underlying trend or older history, 5 extra option trend days, 6
     * replies added to the underlying day cache. Slot 4 is shared, so onDataAllReturn separates
     * its replies by function number 11 or 13.
     */
    public int[] mRequestCode;
    /**
     * 分时K线切换按钮容器
     */
    public RadioGroup mRgTrendKline;
    /**
     * Created in initView, registered through QQHqUtils in onResume and unregistered in onStop.
     */
    public BroadcastReceiver mNameTableReceiver;
    public PbOptionQuickTradeView mQuickTradeView;
    /**
     * Injected with the quick trade view in initView and told about each new option in
     * updateStockData. It gets the back key and trade connection events first.
     */
    public PbOptionQuickTradeController mQuickTradeController;
    /**
     * Built in initView with this fragment as child message handler and the quick trade controller
     * as extra handler. ReferencePbHandler is built on it, and onResume rebuilds that handler when
     * its reference is gone.
     */
    public PbOptionRequestUtils mRequestUtils;
    /**
     * Created in initView with refreshAfterBaseData as callback. onResume, the name-table receiver
     * and resendAfterReconnect use it to check the option's base data.
     */
    public PbOptionBaseDataCheck mOptionDataCheck;
    /**
     * False from the moment a tick query is sent until its reply fills mDealRecords. While it is
     * false, live pushes are not turned into deals, so they cannot be mixed into a list that the
     * reply is about to replace.
     */
    public boolean mDealDataReady;
    /**
     * 顶部信息显示区域高度
     */
    public double mTextHeight;
    /**
     * 顶部标题区域
     */
    public PbQQTitleView mTitleView;
    /**
     * updateWuDangVisibility shows the switch and shows the panel according to the preference.
     * hideWuDangViews hides both for the gain-loss and underlying views.
     */
    public PbWudangFrame mWudangFrame;
    public PbWuDangSwitchButton mWuDangSwitch;
    /**
     * Created anew by showMinutePopup on each minute-tab click, and once by selectTabByType when a
     * minute view is restored and no popup exists yet.
     */
    public PbMoreKLinePopWindow mKLinePopWindow;
    public PbKLinePopWindowAdapter mKLinePopAdapter;
    /**
     * Position i of the popup shows mMinuteLabels[i] and switches to view type mMinuteCycles[i].
     * For example, position 2 shows "5分钟" and selects view 8, whose case sets HISTORY_TYPE_5MIN.
     */
    public String[] mMinuteLabels = {"1分钟", "3分钟", "5分钟", "10分钟", "15分钟",
            "30分钟", "60分钟", "120分钟"};
    /**
     * View types in label order, which puts 15 at position 3 for the 10-period entry.
     * selectTabByType searches this array to find the popup row to highlight.
     */
    public int[] mMinuteCycles = {6, 7, 8, 15, 9, 10, 11, 12};
    /**
     * initTrendKlineViews sets 21 before the first content view is built. switchFlipperView and
     * switchViewType keep it current.
     */
    public int mViewType = 1;
    /**
     * 竖屏K线界面默认显示行数
     */
    public int mDefaultRowCount = 20;
    /**
     * 竖屏K线界面可显示行数：默认行数减一
     */
    public int mVisibleRowCount = mDefaultRowCount - 1;
    /**
     * The chosen minute period arrives here from the popup. From gain-loss or a trend view (1, 2,
     * 20, 21) the flipper must swap in the K-line frame; from any K-line view that frame is
     * already shown, so only its cycle and data change.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack mPopWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            mRadioOneMinute.setText(mMinuteLabels[position]);
            if (mViewType == 2
                    || mViewType == 20
                    || mViewType == 21
                    || mViewType == 1) {
                switchViewType(mMinuteCycles[position], true);
            } else {
                switchViewType(mMinuteCycles[position], false);
            }
        }
    };
    /**
     * 请求Kline工具变量
     */
    public boolean mCanRequestKLine = true;
    /**
     * 是否拉到了最后一天
     */
    public boolean mNoMoreTrendData = false;
    /**
     * Number of days drawn last time. setDrawData compares it with the new count so the single-day
     * text layout is toggled only when crossing between one day and several.
     */
    public int mLastTrendDays = 1;
    /**
     * setDrawData redraws multi-day trend only when both flags are true, unless the underlying
     * line is off. mTrendDaysLoaded drops to false when a days request gets a positive number and
     * returns to true on the slot 5 reply; mStockTrendLoaded becomes true on a slot 6 reply.
     */
    public boolean mTrendDaysLoaded = false;
    public boolean mStockTrendLoaded = true;

    /**
     * Comparator for the day caches. A positive result puts the right list first, so the list
     * whose first record has the larger time value sorts ahead. If either list is empty the two
     * compare equal, and since Collections.sort is stable they keep their order.
     */
    public static int compareTrendTime(ArrayList<PbTrendRecord> lefts, ArrayList<PbTrendRecord> rights) {
        if (lefts.size() > 0 && rights.size() > 0) {
            return rights.get(0).time - lefts.get(0).time;
        }
        return 0;
    }

    /**
     * Checking a radio button makes the RadioGroup fire onCheckedChanged, which performs the
     * actual switch. A button that is already checked fires nothing.
     */
    private void selectDailyTab() {
        selectTabByType(3);
    }

    /**
     * Same mechanism for the trend tab: onCheckedChanged switches to view 21.
     */
    private void selectTrendTab() {
        selectTabByType(21);
    }

    /**
     * K线请求更多历史数据
     */
    private void requestMoreKLine() {
        // In view 14 the frame shows the underlying, so older bars are fetched for the underlying
        // contract. Every other K-line view pages the option's own history.
        if (mViewType == 14) {
            requestKLineHistory(0);
        } else {
            requestPreviousKLine();
        }
    }

    private PbStockRecord getCurrentStock() {
        return mStockRecord;
    }

    /**
     * Runs once base data is available. Records are reloaded from the quote cache before the
     * screen is cleared, so the re-request in updateView goes out with current contract data.
     */
    private void refreshAfterBaseData() {
        PbLog.d("==>基础数据返回,刷新界面..");
        refreshStockRecords();
        clearDetailScreen(false);
        updateView();
    }

    /**
     * quickSell and the trade button use the same visitor check. A visitor without a token is sent
     * to registration when the page needs login, and no order flow starts.
     */
    private void quickBuy() {
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {//非登录用户直接拦截
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbQuickTradeManager.getInstance().quickTrade(true, mStockRecord, this.mPagerId);
    }

    private void quickSell() {
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {//非登录用户直接拦截
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbQuickTradeManager.getInstance().quickTrade(false, mStockRecord, this.mPagerId);
    }

    /**
     * 计算可显示的成交数据行数
     *
     * @return
     */
    public final int computeVisibleRows() {
        // Rows = (screen height - header height) / row height - 1. For example, a 1920 px screen,
        // a 900 px header and 60 px rows give 1020 / 60 = 17, minus one is 16 rows. Integer
        // division drops any partial row.
        DisplayMetrics metric = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int lineHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);

        int height = metric.heightPixels;

        int headerHeight = computeHeaderHeight();
        int visibleRows = (height - headerHeight) / lineHeight - 1;
        return visibleRows;
    }

    /**
     * Header = technical row + title text height + current flipper height. It reads the flipper's
     * layout params, so it can only run after the views are inflated and mTextHeight is read.
     */
    public final int computeHeaderHeight() {
        int technicalHeight = (int) (getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101));
        int infoBarHeight = (int) mTextHeight;
        int kLineHeight = mKLineFlipper.getLayoutParams().height;
        return technicalHeight + infoBarHeight + kLineHeight;
    }

    /**
     * 隐藏五档切换按钮和五档组件本身
     */
    public final void hideWuDangViews() {
        mWuDangSwitch.setVisibility(View.GONE);
        mWudangFrame.setVisibility(View.GONE);
    }

    /**
     * Prepares module handles and every list the reply paths fill, so it must run before any
     * request or reply handling. The global trend, K-line, deal and row lists are fetched and
     * emptied, so nothing from a previously shown contract is drawn.
     */
    public final void initDataState() {
        /** 初始化HQ模板变量 */

        mHqRequestId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;
        mHqRequestSubId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;
        mHqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHqModule);
        // 获取自选股模块（Module）实例
        mSelfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, mSelfStockModule);

        /** 获取行情数据 */
        mGlobalData = PbGlobalData.getInstance();

        // 请求码
        mRequestCode = new int[7];
        // 五日走势
        mFiveDayTrend = mGlobalData.getTrendDataArrayFive();// 期权合约五日走势
        mStockFiveDayTrend = mGlobalData.getStockTrendDataArrayFive();// 标的五日走势
        mStockDayTrendCache = new ArrayList<ArrayList<PbTrendRecord>>();

        // 清理数据
        mStockFiveDayTrend.clear();
        mTrendRecords = mGlobalData.getTrendDataArray();
        mKLineRecords = mGlobalData.getKLineDataArray();
        mWeekKLineRecords = mGlobalData.getKLineWeekArray();// 周线数据
        mMonthKLineRecords = mGlobalData.getKLineMonthArray();// 月线数据
        mMinKLineRecords = mGlobalData.getKLineMinArray();

        mDealRecords = mGlobalData.getDealDataArray();

        mMinKLineBuffer = new ArrayList<>();
        mTrendBuffer = new ArrayList<PbTrendRecord>();

        mFiveDayTrend.clear();
        mDealRecords.clear();
        mTrendRecords.clear();
        mKLineRecords.clear();
        mWeekKLineRecords.clear();
        mMonthKLineRecords.clear();
        mMinKLineRecords.clear();

        mDayTrendCache = new ArrayList<ArrayList<PbTrendRecord>>();
        mCJDataList = PbGlobalData.getInstance().mCJDataArray;
        mCJDataList.clear();

        // Defaults to showing the underlying trend when no value is stored.
        mShowBdTrend = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "PREF_KEY_IS_BD_TREND_SHOW", true);

    }

    /**
     * Builds the K-line frame and wires three callbacks. A request for more data from the frame
     * calls requestMoreKLine, the landscape button routes to onClick, and a double click is
     * answered with the current option record.
     */
    public final void createKLineFrame(boolean switchLandscape) {
        mKLineFrame = new PbKLineFrame(mActivity, true, switchLandscape, true);
        mKLineFrame.setNeedRequestMoreKLineData(() -> {
            requestMoreKLine();
        });
        ImageButton mIb_screenSwitch = mKLineFrame.mIb_screenSwitch;
        // The frame may not create the switch button, so it is wired only when present.
        if (null != mIb_screenSwitch) {
            mIb_screenSwitch.setOnClickListener(this);
        }
        mKLineFrame.setOnDoubleClickListener(() -> {
            return getCurrentStock();
        });
    }

    public final void initTitleBar() {
        mTextHeight = mActivity.getResources().getDimension(
                R.dimen.pb_detail_textviews_height);
        mTitleView = (PbQQTitleView) mRootView.findViewById(R.id.pb_qq_middle_title);
    }

    /**
     * Finds the tab group, the minute and underlying radios, the panel and the flipper, then puts
     * the first content view in the flipper. mViewType is set to 21 first because
     * createContentView chooses the view from that value.
     */
    public final void initTrendKlineViews() {
        mViewType = 21;

        mConnectStateLayout = (RelativeLayout) mRootView
                .findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mRootView
                .findViewById(R.id.tv_hq_connect_state);

        // 分时K线切换按钮
        mRgTrendKline = (RadioGroup) mRootView
                .findViewById(R.id.rg_qq_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);

        mRadioOneMinute = (RadioButton) mRootView
                .findViewById(R.id.rb_qq_one_minute);
        mRadioOneMinute.setOnClickListener(this);

        mRadioBiaodi = (RadioButton) mRootView
                .findViewById(R.id.rb_qq_biaodi);
        mRadioBiaodi.setOnClickListener(this);

        // 分时图容器
        mTrendKlineContainer = mRootView.findViewById(R.id.pb_detail_trend_kline_framelayout);

        // 五挡SET UP
        mWudangFrame = (PbWudangFrame) mRootView.findViewById(R.id.pb_trend_frame_wudang_frame);
        // Only the more-detail action does work. The dialog is created once and then shown with
        // the whole deal list, capped at DEAL_COUNT_LIMIT rows.
        mWudangFrame.setCallbackListener(new PbWudangFrame.PbWuDangCallbackListener() {
            @Override
            public void onMoreDetailClick() {
                if (mMoreDetailDialog == null) {
                    mMoreDetailDialog = new PbQQMoreDetailDialog(getContext());
                }
                mMoreDetailDialog
                        .showWithData(
                                mStockRecord,
                                mDealRecords,
                                PbQiQuanDetailFragment.DEAL_COUNT_LIMIT
                        );
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onViewAdded() {
            }
        });

        mWuDangSwitch = (PbWuDangSwitchButton) mRootView
                .findViewById(R.id.pb_trendline_rightView_switch_button);

        // 分时K线需要ViewFlipper
        mKLineFlipper = (ViewFlipper) mRootView
                .findViewById(R.id.pb_detail_trend_kline_flipper);

        initExtraViews();

        // 子视图容器
        mKLineFlipper.addView(createContentView());
    }

    /**
     * 切换视图类型并请求对应数据
     */
    public final void switchViewType(int viewType, boolean needSwitchView) {
        // Most cases follow the same order: create the needed frame lazily, clear old data, give
        // the frame the current records, swap it into the flipper when asked, set its cycle,
        // record the type and send the query. Queries go out last because their replies repaint
        // that frame. Types 1 and 14 hide the five-level panel; every other type shows it
        // according to the preference.
        boolean showWuDang = true;
        switch (viewType) {
            // Gain-loss needs no server query; it draws from the option and underlying records
            // already held.
            case 1:
                if (mGainLossView == null) {
                    mGainLossView = new PbGainLossView(mTrendKlineContainer, mActivity, mStockRecord, mBiaodiRecord);
                } else {
                    mGainLossView.updateHeight(mTrendKlineContainer.getMeasuredHeight());
                    mGainLossView.updateData(mStockRecord, mBiaodiRecord);
                }
                clearDetailScreen(true);
                if (needSwitchView) {
                    switchFlipperView(viewType, mGainLossView);
                }
                mViewType = 1;
                showWuDang = false;
                break;
            case 2:
                // Types 2, 20 and 21 share one trend frame. Only the first creation's constructor
                // flags apply; later cases reconfigure the frame through setParams and
                // setViewType.
                if (mTrendLineFrame == null) {
                    mTrendLineFrame = new PbTrendLineFrame(mActivity, true, true, false, true);
                }
                mTrendLineFrame.setParams(false, true);
                mTrendLineFrame.setViewType(viewType);
                mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mTrendLineFrame);
                }
                mViewType = 2;
                // Both the option's and the underlying's trend are asked for, so the frame has
                // data for the two lines.
                requestTrendData();
                requestBiaodiTrend();
                break;
            // Day bars of the option. The frame is flagged as not showing the underlying, which
            // case 14 reverses.
            case 3:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_DAY);
                mKLineFrame.setIsBD(false);
                mViewType = 3;
                requestKLineData(0);
                break;
            case 4:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_WEEK);
                mViewType = 4;
                requestKLineData(5);
                break;
            // Type 20 asks only for the option trend. Its first reply then requests older days.
            case 20:
                if (mTrendLineFrame == null) {
                    mTrendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
                }
                mTrendLineFrame.setParams(true, false);
                mTrendLineFrame.setViewType(viewType);
                mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mTrendLineFrame);
                }
                mViewType = 20;
                requestTrendData();
                break;
            // The default trend view. The callback listener is registered only when this case
            // creates the frame.
            case 21:
                if (mTrendLineFrame == null) {
                    mTrendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    mTrendLineFrame.setOnCallBackListener(this);
                }
                mTrendLineFrame.setParams(false, true);
                mTrendLineFrame.setDrawByDays(true);
                mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mTrendLineFrame);
                }
                mViewType = 21;
                requestTrendData();
                requestBiaodiTrend();
                break;
            // Each minute type pairs a frame cycle with a query cycle argument: 6 and 7 send 1; 8,
            // 9, 10 and 15 send 2; 11, 12 and 13 send 3. updateView, resendAfterReconnect and
            // requestPreviousKLine repeat this mapping, so all four must be changed together.
            case 6:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_1MIN);
                mViewType = 6;
                requestKLineData(1);
                break;
            case 7:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_3MIN);
                mViewType = 7;
                requestKLineData(1);
                break;
            case 8:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                clearDetailScreen(true);
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_5MIN);
                mViewType = 8;
                requestKLineData(2);
                break;
            case 9:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_15MIN);
                mViewType = 9;
                requestKLineData(2);
                break;
            case 10:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_30MIN);
                mViewType = 10;
                requestKLineData(2);
                break;
            case 11:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_60MIN);
                mViewType = 11;
                requestKLineData(3);
                break;
            case 12:
                if (mKLineFrame == null) {
                    createKLineFrame(false);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_120MIN);
                mViewType = 12;
                requestKLineData(3);
                break;
            case 13:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_240MIN);
                mViewType = 13;
                requestKLineData(3);
                break;
            // Underlying day bars: the frame gets mBiaodiRecord and the query goes to the
            // underlying contract.
            case 14:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mBiaodiRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_DAY);
                mKLineFrame.setIsBD(true);
                mViewType = 14;
                requestBiaodiKLine(0);
                showWuDang = false;
                break;
            case 15:
                if (mKLineFrame == null) {
                    createKLineFrame(true);
                }
                clearDetailScreen(true);
                mKLineFrame.updateData(mStockRecord);
                if (needSwitchView) {
                    switchFlipperView(viewType, mKLineFrame);
                }
                mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_10MIN);
                mViewType = 15;
                requestKLineData(2);
                break;
            default:
                break;
        }
        // setShowCJE is true only for type 14, so leaving the underlying view turns it off again.
        if (mKLineFrame != null) {
            mKLineFrame.setShowCJE(mViewType == 14);
        }
        if (showWuDang) {
            updateWuDangVisibility();
        } else {
            hideWuDangViews();
        }
    }

    /**
     * 只重发部分请求
     */
    public final void resendAfterReconnect() {
        //检测合约是否存在
        if (!mOptionDataCheck.checkOptionDataReturnWhenReconnect()) {
            return;
        }
        // After reconnecting, only the current view's primary query, the ticks and the
        // subscription are resent. Views 1 and 14 send no view query here.
        switch (mViewType) {
            case 2:
            case 20:
            case 21:
                requestTrendData();
                break;
            case 3:
                requestKLineData(0);
                break;
            case 4:
                requestKLineData(5);
                break;
            case 5:
                requestKLineData(6);
                break;
            case 6:
            case 7:
                requestKLineData(1);
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                requestKLineData(2);
                break;
            case 11:
            case 12:
            case 13:
                requestKLineData(3);
                break;
            default:
                break;
        }

        requestTickData();

        subscribeHq();
    }

    /**
     * 订阅实时行情
     */
    public final void subscribeHq() {

        // Subscribes the option and its underlying in one call. Each array entry is a JSON string
        // built from a market id and a contract id. mBiaodiRecord must already exist, which
        // updateStockData ensures once it has run.
        if (mStockRecord == null) {
            return;
        }
        PbJSONArray codeArray = new PbJSONArray();

        // 期权
        PbJSONObject stockObj = new PbJSONObject();
        stockObj.put("2", PbSTD.IntToString(mStockRecord.MarketID), false);
        stockObj.put("3", mStockRecord.ContractID, false);
        codeArray.add(stockObj.getString());

        // 标的股
        PbJSONObject stockBiaodiObj = new PbJSONObject();
        stockBiaodiObj.put("2", PbSTD.IntToString(mBiaodiRecord.MarketID), false);
        stockBiaodiObj.put("3", mBiaodiRecord.ContractID, false);
        codeArray.add(stockBiaodiObj.getString());

        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("1", codeArray.getString(), true);
        String jsonStr = jsonObj.toJSONString();

        if (mHqModule.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) mHqModule.mModuleObj).HQSubscribe(mHqRequestId, mHqRequestSubId,
                    0, jsonStr);
        }
    }

    /**
     * 根据当前分时数据制作一分钟k线
     */
    public final void buildOneMinuteKLine() {
        //mTrendBuffer.get(0)是前一交易日的收盘
        int trendCount = mTrendBuffer.size();
        // Turns each trend point after index 0 into one bar, with the point's time multiplied by
        // 100 to match bar times. It first compares the last loaded bar with trend point 0: if the
        // history already reaches that date and time, nothing is added. This keeps repeated trend
        // replies from duplicating today's bars.
        if (trendCount > 0) {
            int klineCount = mKLineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord firstTrend = mTrendBuffer.get(0);
                PbKLineRecord lastLine = mKLineRecords.get(klineCount - 1);
                if (lastLine.date > firstTrend.date) {
                    return;
                } else if (lastLine.date == firstTrend.date && lastLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            // Counts the bars built from today's trend. setOptionDataFor1MinKLine uses this count
            // to decide whether a push belongs to the last built bar or starts a new one.
            mKLineAddedCount = 0;
            for (int i = 1; i < trendCount; i++) {
                PbTrendRecord trend = mTrendBuffer.get(i);
                PbKLineRecord kRecord = new PbKLineRecord();

                kRecord.open = trend.open;
                kRecord.date = trend.date;
                kRecord.time = trend.time * 100;
                kRecord.high = trend.high;
                kRecord.low = trend.low;
                kRecord.close = trend.now;
                kRecord.ccl = trend.ccl;
                kRecord.volume = (long) trend.volume;
                kRecord.amount = (long) trend.amount;
                // A point without a positive low makes no bar, so there can be fewer bars than
                // points. The list is capped at MAX_KLINE_NUM by dropping its oldest bar before
                // adding.
                if (kRecord.low > 0) {
                    if (mKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        mKLineRecords.remove(0);
                    }
                    mKLineRecords.add(kRecord);
                    mKLineAddedCount++;
                }

            }
        }
    }

    /**
     * 根据当前分时数据制作5分钟k线
     */
    public final void buildFiveMinuteKLine() {
        //mTrendBuffer.get(0)是前一交易日的收盘
        int trendCount = mTrendBuffer.size();
        if (trendCount > 0) {
            int klineCount = mKLineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord firstTrend = mTrendBuffer.get(0);
                PbKLineRecord lastLine = mKLineRecords.get(klineCount - 1);
                if (lastLine.date > firstTrend.date) {
                    return;
                } else if (lastLine.date == firstTrend.date && lastLine.time >= firstTrend.time * 100) {
                    return;
                }
            }

            mKLineAddedCount = 0;

            // Example: 13 trend points leave 12 after point 0. That gives 12 / 5 = 2 full bars,
            // from points 1-5 and 6-10, and a remainder of 2 for a partial bar from points 11-12.
            int fullKCount = (trendCount - 1) / 5;
            int lastKTrendLen = (trendCount - 1) % 5;

            // A full bar takes its open from its first point and its date and time from its fifth
            // point. Close and ccl come from the last point with a positive value. Volume and
            // amount are summed, high is the maximum and low is the smallest positive low.
            for (int i = 0; i < fullKCount; i++) {
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendBuffer.get(i * 5 + 1).open;
                kRecord.date = mTrendBuffer.get(i * 5 + 5).date;
                kRecord.time = mTrendBuffer.get(i * 5 + 5).time * 100;
                kRecord.high = mTrendBuffer.get(i * 5 + 1).high;
                kRecord.close = mTrendBuffer.get(i * 5 + 1).now;
                kRecord.ccl = mTrendBuffer.get(i * 5 + 1).ccl;
                kRecord.volume = (long) mTrendBuffer.get(i * 5 + 1).volume;
                kRecord.amount = (long) mTrendBuffer.get(i * 5 + 1).amount;
                kRecord.low = mTrendBuffer.get(i * 5 + 1).low;
                for (int j = 1; j < 5; j++) {
                    if (mTrendBuffer.get(i * 5 + 1 + j).now > 0) {
                        kRecord.close = mTrendBuffer.get(i * 5 + 1 + j).now;
                    }
                    if (mTrendBuffer.get(i * 5 + 1 + j).ccl > 0) {
                        kRecord.ccl = mTrendBuffer.get(i * 5 + 1 + j).ccl;
                    }
                    kRecord.volume += (long) mTrendBuffer.get(i * 5 + 1 + j).volume;
                    kRecord.amount += (long) mTrendBuffer.get(i * 5 + 1 + j).amount;
                    kRecord.high = Math.max(kRecord.high, mTrendBuffer.get(i * 5 + 1 + j).high);
                    if (mTrendBuffer.get(i * 5 + 1 + j).low > 0) {
                        if (kRecord.low == 0) {
                            kRecord.low = mTrendBuffer.get(i * 5 + 1 + j).low;
                        } else {
                            kRecord.low = Math.min(kRecord.low, mTrendBuffer.get(i * 5 + 1 + j).low);
                        }
                    }
                }
                if (kRecord.low > 0) {
                    if (mKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        mKLineRecords.remove(0);
                    }
                    mKLineRecords.add(kRecord);
                    mKLineAddedCount++;
                }

            }
            // The unfinished last bar has no closing point yet, so its time is PointToTime for the
            // end of its slot. In the example above that is (2 + 1) * 5 = point 15. Without a
            // stock record it falls back to the last point's time.
            if (lastKTrendLen > 0) {
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendBuffer.get(fullKCount * 5 + 1).open;
                kRecord.date = mTrendBuffer.get(trendCount - 1).date;
                if (null != mStockRecord) {
                    kRecord.time = PbKDateTools.PointToTime((fullKCount + 1) * 5, mStockRecord) * 100;
                } else {
                    kRecord.time = mTrendBuffer.get(trendCount - 1).time * 100;
                }
                kRecord.close = mTrendBuffer.get(fullKCount * 5 + 1).now;
                kRecord.ccl = mTrendBuffer.get(fullKCount * 5 + 1).ccl;
                kRecord.high = mTrendBuffer.get(fullKCount * 5 + 1).high;
                // A zero low on the first point stays zero, so the next point's low replaces it in
                // the loop.
                if (mTrendBuffer.get(fullKCount * 5 + 1).low > 0) {
                    kRecord.low = mTrendBuffer.get(fullKCount * 5 + 1).low;
                }
                kRecord.volume = (long) mTrendBuffer.get(fullKCount * 5 + 1).volume;
                kRecord.amount = (long) mTrendBuffer.get(fullKCount * 5 + 1).amount;
                for (int j = 1; j < lastKTrendLen; j++) {
                    if (mTrendBuffer.get(fullKCount * 5 + 1 + j).now > 0) {
                        kRecord.close = mTrendBuffer.get(fullKCount * 5 + 1 + j).now;
                    }
                    if (mTrendBuffer.get(fullKCount * 5 + 1 + j).ccl > 0) {
                        kRecord.ccl = mTrendBuffer.get(fullKCount * 5 + 1 + j).ccl;
                    }
                    kRecord.high = Math.max(kRecord.high, mTrendBuffer.get(fullKCount * 5 + 1 + j).high);
                    if (kRecord.low == 0) {
                        kRecord.low = mTrendBuffer.get(fullKCount * 5 + 1 + j).low;
                    } else if (mTrendBuffer.get(fullKCount * 5 + 1 + j).low > 0) {
                        kRecord.low = Math.min(kRecord.low, mTrendBuffer.get(fullKCount * 5 + 1 + j).low);
                    }
                    kRecord.volume += mTrendBuffer.get(fullKCount * 5 + 1 + j).volume;
                    kRecord.amount += mTrendBuffer.get(fullKCount * 5 + 1 + j).amount;
                }
                if (kRecord.low > 0) {
                    if (mKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        mKLineRecords.remove(0);
                    }
                    mKLineRecords.add(kRecord);
                    mKLineAddedCount++;
                }
            }
        }
    }

    /**
     * 根据当前分时数据制作1小时k线
     */
    public final void buildHourKLine() {
        //mTrendBuffer.get(0)是前一交易日的收盘
        int trendCount = mTrendBuffer.size();
        if (trendCount > 0) {
            int klineCount = mKLineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord firstTrend = mTrendBuffer.get(0);
                PbKLineRecord lastLine = mKLineRecords.get(klineCount - 1);
                if (lastLine.date > firstTrend.date) {
                    return;
                } else if (lastLine.date == firstTrend.date && lastLine.time >= firstTrend.time * 100) {
                    return;
                }
            }

            // Example: 131 points leave 130 after point 0. That gives two full bars, from points
            // 1-60 and 61-120, and a partial bar of 10 points from 121-130.
            int fullKCount = (trendCount - 1) / 60;//每60个分时点一根K线
            int lastKTrendLen = (trendCount - 1) % 60;
            mKLineAddedCount = 0;
            for (int i = 0; i < fullKCount; i++) {
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendBuffer.get(i * 60 + 1).open;
                kRecord.date = mTrendBuffer.get(i * 60 + 60).date;
                kRecord.time = mTrendBuffer.get(i * 60 + 60).time * 100;
                kRecord.high = mTrendBuffer.get(i * 60 + 1).high;
                kRecord.close = mTrendBuffer.get(i * 60 + 1).now;
                kRecord.ccl = mTrendBuffer.get(i * 60 + 1).ccl;
                kRecord.volume = (long) mTrendBuffer.get(i * 60 + 1).volume;
                kRecord.amount = (long) mTrendBuffer.get(i * 60 + 1).amount;
                kRecord.low = mTrendBuffer.get(i * 60 + 1).low;
                for (int j = 1; j < 60; j++) {
                    if (mTrendBuffer.get(i * 60 + 1 + j).now > 0) {
                        kRecord.close = mTrendBuffer.get(i * 60 + 1 + j).now;
                    }
                    if (mTrendBuffer.get(i * 60 + 1 + j).ccl > 0) {
                        kRecord.ccl = mTrendBuffer.get(i * 60 + 1 + j).ccl;
                    }
                    kRecord.volume += (long) mTrendBuffer.get(i * 60 + 1 + j).volume;
                    kRecord.amount += (long) mTrendBuffer.get(i * 60 + 1 + j).amount;
                    kRecord.high = Math.max(kRecord.high, mTrendBuffer.get(i * 60 + 1 + j).high);
                    if (mTrendBuffer.get(i * 60 + 1 + j).low > 0) {
                        if (kRecord.low == 0) {
                            kRecord.low = mTrendBuffer.get(i * 60 + 1 + j).low;
                        } else {
                            kRecord.low = Math.min(kRecord.low, mTrendBuffer.get(i * 60 + 1 + j).low);
                        }
                    }
                }
                if (kRecord.low > 0) {
                    if (mKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        mKLineRecords.remove(0);
                    }
                    mKLineRecords.add(kRecord);
                    mKLineAddedCount++;
                }

            }
            // The partial hour bar is timed at the end of its slot, PointToTime((fullKCount + 1) *
            // 60), so its time label stays put while the bar fills.
            if (lastKTrendLen > 0) {
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendBuffer.get(fullKCount * 60 + 1).open;
                kRecord.date = mTrendBuffer.get(trendCount - 1).date;
                if (null != mStockRecord) {
                    kRecord.time = PbKDateTools.PointToTime((fullKCount + 1) * 60, mStockRecord) * 100;
                } else {
                    kRecord.time = mTrendBuffer.get(trendCount - 1).time * 100;
                }
                kRecord.close = mTrendBuffer.get(fullKCount * 60 + 1).now;
                kRecord.ccl = mTrendBuffer.get(fullKCount * 60 + 1).ccl;
                kRecord.high = mTrendBuffer.get(fullKCount * 60 + 1).high;
                if (mTrendBuffer.get(fullKCount * 60 + 1).low > 0) {
                    kRecord.low = mTrendBuffer.get(fullKCount * 60 + 1).low;
                }
                kRecord.volume = (long) mTrendBuffer.get(fullKCount * 60 + 1).volume;
                kRecord.amount = (long) mTrendBuffer.get(fullKCount * 60 + 1).amount;
                for (int j = 1; j < lastKTrendLen; j++) {
                    if (mTrendBuffer.get(fullKCount * 60 + 1 + j).now > 0) {
                        kRecord.close = mTrendBuffer.get(fullKCount * 60 + 1 + j).now;
                    }
                    if (mTrendBuffer.get(fullKCount * 60 + 1 + j).ccl > 0) {
                        kRecord.ccl = mTrendBuffer.get(fullKCount * 60 + 1 + j).ccl;
                    }
                    kRecord.high = Math.max(kRecord.high, mTrendBuffer.get(fullKCount * 60 + 1 + j).high);
                    if (kRecord.low == 0) {
                        kRecord.low = mTrendBuffer.get(fullKCount * 60 + 1 + j).low;
                    } else if (mTrendBuffer.get(fullKCount * 60 + 1 + j).low > 0) {
                        kRecord.low = Math.min(kRecord.low, mTrendBuffer.get(fullKCount * 60 + 1 + j).low);
                    }
                    kRecord.volume += mTrendBuffer.get(fullKCount * 60 + 1 + j).volume;
                    kRecord.amount += mTrendBuffer.get(fullKCount * 60 + 1 + j).amount;
                }
                if (kRecord.low > 0) {
                    if (mKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        mKLineRecords.remove(0);
                    }
                    mKLineRecords.add(kRecord);
                    mKLineAddedCount++;
                }
            }
        }
    }

    /**
     * 合并历史K线数据
     *
     * @param historyKlineRecords
     */
    public final void mergeHistoryKLine(ArrayList<PbKLineRecord> historyKlineRecords) {

        // Older bars from a history reply go to the list the current view draws. Day, underlying
        // and 1-, 5- and 60-period views share mKLineRecords, while weekly and monthly have their
        // own lists. The other minute periods are first reshaped by PbContractDetailUtil for
        // mViewType and then go into mMinKLineRecords.
        if (mViewType == 6) {
            appendKLineHistory(historyKlineRecords, mKLineRecords);
        } else if (mViewType == 8) {
            appendKLineHistory(historyKlineRecords, mKLineRecords);
        } else if (mViewType == 11) {
            appendKLineHistory(historyKlineRecords, mKLineRecords);
        } else if (mViewType == 3) {
            appendKLineHistory(historyKlineRecords, mKLineRecords);
        } else if (mViewType == 14) {
            appendKLineHistory(historyKlineRecords, mKLineRecords);
        } else if (mViewType == 4) {
            appendKLineHistory(historyKlineRecords, mWeekKLineRecords);
        } else if (mViewType == 5) {
            appendKLineHistory(historyKlineRecords, mMonthKLineRecords);
        } else if (mViewType == 7
                || mViewType == 15
                || mViewType == 9
                || mViewType == 10
                || mViewType == 12
                || mViewType == 13) {
            appendKLineHistory(PbContractDetailUtil.processHistoryMinutesKLine(historyKlineRecords, mViewType, mStockRecord), mMinKLineRecords);
        }

    }

    /**
     * 将历史分钟K线按交易日合并，并追加根据分时构造的分钟K线
     */
    public final void buildDayKLine(int cycle) {

        // Groups consecutive history bars of one trading day, at most kLineCount per group, into
        // mMinKLineRecords, then appends today's trend-built bars. The cycle argument maps to a
        // group size: 11 and 12 give 2, 6 and 8 give 3, 10 gives 4, anything else 6. Example:
        // seven same-day bars with size 3 become groups of 3, 3 and 1. At i = 3 the count has
        // reached 3, so the merged bar is stored and bar 3 starts the next group.
        int n = mKLineRecords.size();
        mMinKLineRecords.clear();
        if (n > 0) {
            int kLineCount;
            switch (cycle) {
                case 11:
                case 12:
                    kLineCount = 2;
                    break;
                case 6:
                case 8:
                    kLineCount = 3;
                    break;
                case 10:
                    kLineCount = 4;
                    break;
                default:
                    kLineCount = 6;
                    break;
            }
            PbKLineRecord resultKLine = new PbKLineRecord();
            // The seed is a copy of bar 0 with its sums zeroed. The first loop pass merges bar 0
            // into it, so keeping the sums would count bar 0's volume twice.
            resultKLine.Copy(this.mKLineRecords.get(0));
            resultKLine.volume = 0;
            resultKLine.amount = 0;
            resultKLine.volSell = 0;
            int dayCount = 0;

            for (int i = 0; i < n; i++) {
                // 只判断时间段是否包含mKLineRecords 没有考虑交易日的交叉情况
                if (PbKDateTools.same_trade_day(resultKLine,
                        this.mKLineRecords.get(i), mStockRecord)
                        && dayCount < kLineCount) {
                    dayCount++;
                    // 合并新的交易日数据
                    resultKLine.date = this.mKLineRecords.get(i).date;
                    resultKLine.time = this.mKLineRecords.get(i).time;
                    resultKLine.close = this.mKLineRecords.get(i).close;
                    resultKLine.clearPrice = this.mKLineRecords.get(i).clearPrice;
                    resultKLine.ccl = this.mKLineRecords.get(i).ccl;
                    resultKLine.high = Math.max(resultKLine.high,
                            this.mKLineRecords.get(i).high);
                    resultKLine.low = Math.min(resultKLine.low,
                            this.mKLineRecords.get(i).low);
                    resultKLine.volume += this.mKLineRecords.get(i).volume;
                    resultKLine.volSell += this.mKLineRecords.get(i).volSell;
                    resultKLine.amount += this.mKLineRecords.get(i).amount;
                    resultKLine.raiseNum = this.mKLineRecords.get(i).raiseNum;
                    resultKLine.fallNum = this.mKLineRecords.get(i).fallNum;
                } else {
                    // 步骤1 送入K线列表
                    mMinKLineRecords.add(resultKLine);
                    // 步骤2 构造新的K线
                    resultKLine = this.mKLineRecords.get(i);
                    dayCount = 1;
                }

                // The last input bar always flushes the group in progress, so a trailing partial
                // group is kept.
                if (i >= n - 1) {
                    mMinKLineRecords.add(resultKLine);
                }

            }
        }

        // When grouped bars exist, trend bars are appended only if the grouped history ends before
        // trend point 0, compared by date and then by time × 100. Otherwise today counts as
        // already covered. An empty trend buffer also stops here.
        n = mMinKLineRecords.size();
        if (n > 0) {
            if (mTrendBuffer == null || mTrendBuffer.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrend = mTrendBuffer.get(0);
            PbKLineRecord lastLine = mMinKLineRecords.get(n - 1);
            if (lastLine.date > firstTrend.date) {
                return;
            } else if (lastLine.date == firstTrend.date
                    && lastLine.time >= firstTrend.time * 100) {
                return;
            }
        }

        // Each appended bar evicts the oldest once MAX_KLINE_NUM is reached, so the newest bars
        // are kept.
        for (int i = 0; i < mMinKLineBuffer.size(); i++) {
            if (mMinKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                mMinKLineRecords.remove(0);
            }
            mMinKLineRecords.add(mMinKLineBuffer.get(i));
        }

    }

    /**
     * Hands the filtered rows and the option record to the panel. It does nothing before the panel
     * exists.
     */
    public final void refreshWudangView() {
        if (mWudangFrame != null) {
            mWudangFrame.setIPChengJiao(mStockRecord, mCJDataList);
            mWudangFrame.updateWuDangView();
        }
    }

    /**
     * 请求Tick数据
     */
    public final void requestTickData() {
        // Records the request in slot 3 and marks deals as not ready until the reply arrives.
        // Without an option record, nothing is sent.
        if (mStockRecord == null) {
            return;
        }

        PbJSONObject jsonObj = new PbJSONObject();

        jsonObj.put("4", "-1", false);
        jsonObj.put("5", "2000", false);
        jsonObj.put("6", "1", false);

        String jsonStr = jsonObj.toJSONString();

        if (mHqModule.mModuleObj != null) {
            mDealDataReady = false;
            mRequestCode[3] = ((PbHQService) mHqModule.mModuleObj).HQQueryTick(mHqRequestId, mHqRequestSubId,
                    mStockRecord.MarketID, mStockRecord.ContractID, jsonStr);
        }
    }

    /**
     * 首次请求K线数据
     */
    public final void requestKLineData(int Cycle) {
        if (mStockRecord == null) {
            return;
        }
        // Clears mRequestFlags so that the ready test for minute views waits for both the new
        // history reply and the trend reply that follows it. The reply is matched through slot 2.
        mRequestFlags = 0;

        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("5", "0", false);
        jsonObj.put("6", "0", false);

        jsonObj.put("7", "0", false);
        jsonObj.put("8", "0", false);

        jsonObj.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jsonObj.put("10", "0", false);

        String jsonStr = jsonObj.toJSONString();

        if (mHqModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) mHqModule.mModuleObj)
                    .HQQueryHistory(mHqRequestId, mHqRequestSubId, mStockRecord.MarketID,
                            mStockRecord.ContractID, Cycle, jsonStr);
        }
    }

    /**
     * 标的K线图数据不够 在已有数据之前请求更加久远的历史数据
     * @param Cycle
     */
    public final void requestKLineHistory(int Cycle) {
        // Requests underlying bars older than the frame's first bar. It sends that bar's date and,
        // unless the frame cycle is 1, 2 or 3, its time as well. The reply shares slot 4 with the
        // underlying trend and is told apart by function number 13; mCanRequestKLine is cleared
        // until it arrives.
        PbKLineRecord klineRecord = mKLineFrame.getFirstKLine();
        // With no bar in the frame there is nothing to page back from.
        if (klineRecord == null) {
            return;
        }
        PbJSONObject jsonObj = new PbJSONObject();

        int date = klineRecord.date;
        int time = klineRecord.time;
        int oldCycle = mKLineFrame.GetCycle();

        jsonObj.put("5", "0", false);
        jsonObj.put("6", "0", false);
        if (oldCycle != 1
                && oldCycle != 2
                && oldCycle != 3) {
            jsonObj.put("7", PbSTD.IntToString(date), false);
            jsonObj.put("8", PbSTD.IntToString(time), false);
        } else {
            jsonObj.put("7", PbSTD.IntToString(date), false);
        }

        jsonObj.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jsonObj.put("10", "0", false);

        String jsonStr = jsonObj.toJSONString();

        try {
            if (mHqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) mHqModule.mModuleObj)
                        .HQQueryHistory(mHqRequestId, mHqRequestSubId, mBiaodiRecord.MarketID,
                                mBiaodiRecord.ContractID, Cycle, jsonStr);
                mCanRequestKLine = false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mCanRequestKLine = false;
        }


    }

    public void addTrendDaysDataToCache(ArrayList<ArrayList<PbTrendRecord>> cache, ArrayList<PbTrendRecord> trends, int date) {
        // Empty day lists are dropped. The first list enters an empty cache without a date check.
        // Later lists need a nonzero date from the reply; they are appended and the cache is
        // re-sorted with compareTrendTime, so reply order does not decide cache order.
        if (trends.size() == 0) {
            PbLog.e("error! array.size() is 0!");
            return;
        }
        if (cache.size() == 0) {
            cache.add(trends);
            return;
        }
        if (date == 0) {
            PbLog.e("error! newDate is not right!");
            return;
        }
        cache.add(trends);
        // 按日期从新到老排序
        Collections.sort(cache, (left, right) -> compareTrendTime(left, right));
    }

    /**
     * Runs the option-switch animation on the chart container.
     */
    public void animateWhenSwitchOption(PbAnimateUtils utils, PbAnimateUtils.AnimateDirect direct) {
        utils.animateUitls(mTrendKlineContainer, direct);
    }

    /**
     * 期权K线图数据不够 在已有数据之前请求更加久远的历史数据
     */
    public final void requestPreviousKLine() {
        // Paging guard. It is cleared when a request is sent and set again in the history reply
        // branch, so repeated requests for the same range cannot stack up.
        if (!mCanRequestKLine) {
            return;
        }
        PbKLineRecord klineRecord = mKLineFrame.getFirstKLine();
        if (klineRecord == null) {
            return;
        }
        PbJSONObject jsonObj = new PbJSONObject();
        int oldCycle = mKLineFrame.GetCycle();
        jsonObj.put("5", "0", false);
        jsonObj.put("6", "0", false);
        if (oldCycle != 1 && oldCycle != 2 && oldCycle != 3) {
            jsonObj.put("7", PbSTD.IntToString(klineRecord.date), false);
            jsonObj.put("8", PbSTD.IntToString(klineRecord.time), false);
        } else {
            jsonObj.put("7", PbSTD.IntToString(klineRecord.date), false);
        }
        jsonObj.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jsonObj.put("10", "0", false);
        String jsonStr = jsonObj.toJSONString();
        int queryCycle;
        // Maps the view type to the query cycle with the same mapping as updateView. Everything
        // else, including day bars, uses 0.
        switch (mViewType) {
            case 4:
                queryCycle = 5;
                break;
            case 5:
                queryCycle = 6;
                break;
            case 6:
            case 7:
                queryCycle = 1;
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                queryCycle = 2;
                break;
            case 11:
            case 12:
            case 13:
                queryCycle = 3;
                break;
            default:
                queryCycle = 0;
                break;
        }
        try {
            if (mHqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) mHqModule.mModuleObj)
                        .HQQueryHistory(mHqRequestId, mHqRequestSubId, mStockRecord.MarketID,
                                mStockRecord.ContractID, queryCycle, jsonStr);
                mCanRequestKLine = false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // When a record is missing, the guard is reopened so a later request can retry.
            mCanRequestKLine = true;
        }
    }

    /**
     * 请求标的分时走势
     */
    public final void requestBiaodiTrend() {
        // Requests the underlying's trend, anchored at the date of the newest cached underlying
        // day or at 0 when that cache is empty. The request shares slot 4 with older-history
        // paging.
        if (mStockRecord != null && mStockRecord.OptionRecord != null && mStockDayTrendCache != null) {
            PbJSONObject jsonObj = new PbJSONObject();
            int date = 0;
            if (mStockDayTrendCache.size() > 0) {
                ArrayList<PbTrendRecord> trendRecords = mStockDayTrendCache.get(0);
                if (trendRecords != null && trendRecords.size() > 0) {
                    date = trendRecords.get(0).date;
                }
            }
            jsonObj.put("4", PbSTD.IntToString(date), false);

            jsonObj.put("5", "1", false);
            jsonObj.put("8", PbSTD.IntToString(0), false);

            String jsonStr = jsonObj.toJSONString();
            if (mHqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) mHqModule.mModuleObj).HQQueryTrend(mHqRequestId, mHqRequestSubId,
                        mStockRecord.OptionRecord.StockMarket, mStockRecord.OptionRecord.StockCode, jsonStr);
            }
        }
    }

    /**
     * Empties the deal list and marks it not ready, so live pushes append nothing until the next
     * tick reply.
     */
    public void clearDetailData() {
        mDealDataReady = false;
        if (null != mDealRecords) {
            mDealRecords.clear();
        }
    }

    /**
     * 清空缓存数据
     */
    public void clearDetailScreen(boolean needRepaint) {
        // For trend types 2 and 21, the option and underlying day caches and the trend frame are
        // reset and paging may start again; mTrendLineFrame must already exist. Every other type,
        // including 1 and 20, resets the four global K-line arrays and the frame's bars, and
        // needRepaint is passed on to resetKLineParam.
        if (mViewType == 2 || mViewType == 21) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                mNoMoreTrendData = false;
                mFiveDayTrend.clear();
                mDayTrendCache.clear();//深度可能会发生变化，直接清空
                mStockFiveDayTrend.clear();
                mStockDayTrendCache.clear();
                mTrendLineFrame.resetInitData();
                mTrendLineFrame.setParams(false, true);
                mTrendLineFrame.updateAllView();
            }
        } else {
            mGlobalData.resetKLineDataArray();
            mGlobalData.resetKLineMinArray();
            mGlobalData.resetKLineMonthArray();
            mGlobalData.resetKLineWeekArray();
            resetKLineParam(needRepaint);
            // 重新初始化行情
            if (null != mKLineFrame) {
                mKLineFrame.updateAllData();
            }
        }

    }

    /**
     * 首次请求分时数据
     */
    public final void requestTrendData() {
        // Asks for the option's trend and records slot 0. That reply replaces mTrendRecords and
        // mTrendBuffer and, in minute views, triggers bar building.
        if (mStockRecord == null) {
            return;
        }

        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("4", "0", false);
        jsonObj.put("5", "0", false);

        String jsonStr = jsonObj.toJSONString();

        if (mHqModule.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) mHqModule.mModuleObj)
                    .HQQueryTrend(mHqRequestId, mHqRequestSubId, mStockRecord.MarketID,
                            mStockRecord.ContractID, jsonStr);
        }
    }

    /**
     * 获取分时走势合约多日数据
     */
    public final void requestOptionTrendDays(int count) {
        // Pages extra option trend days, anchored at the date of the first record of
        // mFiveDayTrend[0], with count sent along. Without a loaded day nothing is sent. A
        // positive request number clears mTrendDaysLoaded, so setDrawData waits for the reply.
        PbJSONObject jsonObj = new PbJSONObject();
        boolean successExe = false;
        if (mFiveDayTrend.size() > 0) {
            ArrayList<PbTrendRecord> trendRecords = mFiveDayTrend.get(0);
            if (trendRecords != null && trendRecords.size() > 0) {
                jsonObj.put("4", PbSTD.IntToString(trendRecords.get(0).date), false);
                jsonObj.put("5", "1", false);
                jsonObj.put("8", PbSTD.IntToString(count), false);
                PbLog.d("==>request option trend :" + trendRecords.get(0).date);
                successExe = true;
            }
        }

        if (successExe) {
            String jsonStr = jsonObj.toJSONString();
            if (mHqModule.mModuleObj != null) {

                mRequestCode[5] = ((PbHQService) mHqModule.mModuleObj)
                        .HQQueryTrend(mHqRequestId, mHqRequestSubId, mStockRecord.MarketID,
                                mStockRecord.ContractID, jsonStr);
                if (mRequestCode[5] > 0) {
                    mTrendDaysLoaded = false;
                }
            }
        }
    }

    /**
     * 请求标的K线数据
     */
    public final void requestBiaodiKLine(int Cycle) {
        // Same query as requestKLineData, but for the underlying market and code taken from
        // OptionRecord. It is stored in slot 2 so the ordinary history reply branch handles it;
        // mRequestFlags is not reset here.
        if (mStockRecord.OptionRecord == null) {
            return;
        }

        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("5", "0", false);
        jsonObj.put("6", "0", false);

        jsonObj.put("7", "0", false);
        jsonObj.put("8", "0", false);

        jsonObj.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jsonObj.put("10", "0", false);

        String jsonStr = jsonObj.toJSONString();

        if (mHqModule.mModuleObj != null) {

            mRequestCode[2] = ((PbHQService) mHqModule.mModuleObj)
                    .HQQueryHistory(mHqRequestId, mHqRequestSubId, mStockRecord.OptionRecord.StockMarket,
                            mStockRecord.OptionRecord.StockCode, Cycle, jsonStr);
        }
    }

    public final void refreshTitleView() {
        mTitleView.setViewWithData(mStockRecord, mBiaodiRecord);
    }

    /**
     * Collects up to count non-empty option days from arr, starting at begin. For each one it also
     * takes the underlying day with the same date from mStockDayTrendCache, or an empty list, so
     * both results have equal length and index i means the same date. Example: begin 0 and count 3
     * over D1, D2, D3, with underlying data only for D1 and D3, yields [D1, D2, D3] and [S1,
     * empty, S3]. If no day is found, null is returned and mStockFiveDayTrend is left as it was.
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int begin, int count, ArrayList<ArrayList<PbTrendRecord>> arr) {
        ArrayList<ArrayList<PbTrendRecord>> temp = new ArrayList<ArrayList<PbTrendRecord>>(5);
        ArrayList<ArrayList<PbTrendRecord>> tempStock = new ArrayList<ArrayList<PbTrendRecord>>(5);

        int length = arr.size();

        for (int i = begin; i < begin + count; i++) {
            if (i < length) {
                ArrayList<PbTrendRecord> trendItem = arr.get(i);
                if (trendItem != null && trendItem.size() > 0) {
                    //求出取出的数据对应的日期
                    temp.add(trendItem);
                    int date = trendItem.get(0).date;
                    boolean matched = false;
                    for (int j = 0; j < mStockDayTrendCache.size(); j++) {
                        ArrayList<PbTrendRecord> stockItem = mStockDayTrendCache.get(j);
                        if (stockItem.size() > 0 && stockItem.get(0).date == date) {
                            tempStock.add(stockItem);
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        continue;
                    }
                    //没有匹配，插入一个空数据
                    tempStock.add(new ArrayList<PbTrendRecord>());
                }
            }
        }

        if (temp.size() > 0) {
            mStockFiveDayTrend.clear();
            mStockFiveDayTrend.addAll(tempStock);
            return temp;
        } else {
            PbLog.e("error! getArraynInRange failed! begin:" + String.valueOf(begin) + " count:" + String.valueOf(count));
            return null;
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // Built once with the record known at the first call; onResume refreshes it through
        // updateMenuData.
        if (mDrawerMenuHolder == null) {

            mDrawerMenuHolder = new PbMenuViewHolderGPQQ(mActivity, mStockRecord);
        }
        return mDrawerMenuHolder.getRootView();
    }

    public int getKLineViewCycle() {
        if (null != mKLineFrame) {
            return mKLineFrame.GetCycle();
        }
        return 1;
    }

    @Override
    public int hasEnoughData(int count) {
        // Returns -1 unless both the option and the underlying day caches hold at least count
        // days, and 1 otherwise.
        if (mDayTrendCache.size() < count || mStockDayTrendCache.size() < count) {
            PbLog.e("warning！还没有days:" + count + "日线!");
            return -1;
        }
        return 1;
    }

    public final void selectTabByType(int viewType) {
        // Checking a radio button lets onCheckedChanged do the switch. Minute types have no radio
        // of their own: the minute radio is checked, the popup is created if missing, and its row
        // is found by searching mMinuteCycles for viewType. Unknown types fall back to the trend
        // tab.
        switch (viewType) {
            case 2:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi))
                        .setChecked(true);
                break;
            case 3:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_rixian))
                        .setChecked(true);
                break;
            case 14:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_biaodi))
                        .setChecked(true);
                break;
            // 分钟K线
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
                if (null == mKLinePopWindow) {
                    showMinutePopup(mRadioOneMinute);
                }
                if (null != mRadioOneMinute) {
                    mRadioOneMinute.setChecked(true);
                }

                for (int i = 0; i < mMinuteCycles.length; i++) {
                    if (mMinuteCycles[i] == viewType) {
                        mKLinePopWindow.setSelect(i);
                        break;
                    }
                }
                break;

            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi))
                        .setChecked(true);
                break;
        }
    }

    /**
     * Tab selection is posted to the handler with a 100 ms delay instead of running at once. With
     * arguments present, the view-21 trend view built by initTrendKlineViews stays unless
     * goToKLine asks for the daily tab. Without arguments, the trend tab is selected explicitly.
     */
    public final void initFragmentView() {
        initTitleBar();
        initTrendKlineViews();
        initViewColors();
        Bundle args = getArguments();
        if (args != null) {
            boolean goToKLine = args.getBoolean("goToKLine", false);
            if (goToKLine) {
                mBaseHandler.postDelayed(() -> {
                    selectDailyTab();
                }, 100);
            }
        } else {
            mBaseHandler.postDelayed(() -> {
                selectTrendTab();
            }, 100);
        }
    }

    @Override
    public View initView() {
        // Order matters here. The quick trade controller must exist before mRequestUtils adds it
        // as extra handler, mBaseHandler must exist before initFragmentView posts to it, and
        // initDataState must create the lists before createContentView clears them for view 21.
        mRootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_hq_detail_fragment_qiquan, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;

        mQuickTradeView = (PbOptionQuickTradeView) mRootView.findViewById(R.id.pb_option_hq_quick_trade);
        mQuickTradeController = new PbOptionQuickTradeController().injectView(mQuickTradeView, mRootView);
        mQuickTradeController.onCurrentOptionChanged(mStockRecord);

        mRequestUtils = PbOptionRequestUtils.createWith(mActivity).setChildMsgHandler(this).addExtraHandler(mQuickTradeController);
        mBaseHandler = new ReferencePbHandler(mRequestUtils);
        initDataState();
        initFragmentView();
        setFragmentData();
        updateVisibleRows();
        mOptionDataCheck = new PbOptionBaseDataCheck(() -> {
            refreshAfterBaseData();
        });
        // 码表变化时检查当前合约是否还存在
        mNameTableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reacts only when the changed markets include the option's market. If the
                // contract is still in the name table its base data is rechecked; if it has gone,
                // the page is reset. A fragment without a record resets at once.
                ArrayList<Integer> markets = intent.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
                if (mStockRecord == null) {
                    resetPage();
                    return;
                }
                for (Integer i : markets) {
                    if (mStockRecord.MarketID == i) {//实际变化的市场码
                        if (PbHQDataManager.getInstance().getNameTableItem(mStockRecord.MarketID, mStockRecord.ContractID) != null) {//码表还在
                            mOptionDataCheck.checkOptionDataReturn();
                        } else {
                            resetPage();
                        }
                        return;
                    }
                }
            }
        };
        return mRootView;
    }

    public final void initViewColors() {
        final PbThemeManager themeManager = PbThemeManager.getInstance();
        // Applies theme colors by resource id and palette key. onThemeChanged calls it again, so
        // every color set here follows the theme.
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.rl_qq_detail, "c_5_9");

        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_scrollhint_top, "c_4_12");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_scrollhint_bottom, "c_4_12");
        themeManager.setTextColorByResIdWithPbColorId(mRootView, R.id.tv_scrollhint, "c_1_10");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.rl_hq_connect_state, "c_8_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_hq_connect_state_top, "c_4_12");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        themeManager.setTextColorByResIdWithPbColorId(mRootView, R.id.tv_hq_connect_state, "c_1_5");

        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.llayout_gain_loss_bottom, "c_6_5");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_average_gain_top, "c_3_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_average_gain_bottom, "c_3_2");
        themeManager.setTextColorByResIdWithPbColorId(mRootView, R.id.tv_average_gain, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(mRootView, R.id.gain_loss_anilysis_pjsyl, "c_1_6");
        themeManager.setTextColorByResIdWithPbColorId(mRootView, R.id.gain_loss_anilysis_pjsy, "c_1_6");
        themeManager.setTextColorByResIdWithPbColorId(mRootView, R.id.gain_loss_anilysis_pjrate, "c_1_6");

        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");

        ColorStateList colorStList = PbThemeManager.getInstance().createColorStateList();
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.ind_detail_qhxh_ll_fenshi, "c_2_8");
        ((RadioButton) mRootView.findViewById(R.id.rb_qq_ykfx)).setTextColor(colorStList);

        ((RadioButton) mRootView.findViewById(R.id.rb_qq_fenshi)).setTextColor(colorStList);
        ((RadioButton) mRootView.findViewById(R.id.rb_qq_rixian)).setTextColor(colorStList);
        ((RadioButton) mRootView.findViewById(R.id.rb_qq_biaodi)).setTextColor(colorStList);
        ((RadioButton) mRootView.findViewById(R.id.rb_qq_one_minute)).setTextColor(colorStList);

        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_tab_top, "c_3_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_tab_bottom, "c_3_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.ind_detail_qq_buttom_relayout, "c_3_4");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_menu_1, "c_3_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_menu_2, "c_3_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_divider_target, "c_1_9");
    }

    /**
     * 快速开仓 平仓
     */
    public void isNeedShowFastTrade() {
        // Picks a command code by market kind, testing isStockQiQuan first and isStockQH last, so
        // the first matching test wins. The code is then passed to isTradeSupport; it stays empty
        // when no test matches.
        if (mStockRecord == null) {
            return;
        }
        String QuickCommand = "";

        if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
            QuickCommand = "6";
        } else if (PbDataTools.isStockZQ(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            QuickCommand = "0";
        } else if (PbDataTools.isStockXH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            QuickCommand = "10";
        } else if (PbDataTools.isStockGJSXH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            QuickCommand = "7";
        } else if (PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            QuickCommand = "8";
        }
        PbGlobalData.getInstance().isTradeSupport(QuickCommand);
    }

    @Override
    public boolean isPopShowing() {
        // When a trend frame exists, its answer is returned even if a K-line view is current. The
        // K-line frame is asked only when no trend frame exists.
        if (mTrendLineFrame != null) {
            return mTrendLineFrame.isPopShowing();
        }
        if (mKLineFrame != null) {
            return mKLineFrame.isPopShowing();
        }
        return false;
    }

    /**
     * 为分钟K线RadioButton 设置选择分钟周期的弹窗
     *
     * @param view
     */
    public final void showMinutePopup(View view) {

        // A new popup and adapter replace any previous ones on every call. The callback sends the
        // chosen row to mPopWindowCallback.
        mKLinePopWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        mKLinePopAdapter = new PbKLinePopWindowAdapter(mActivity, mMinuteLabels);
        mKLinePopWindow.setContent(mKLinePopAdapter);
        mKLinePopWindow.setPopWindowCallback(mPopWindowCallback);
    }

    public final void updateWuDangVisibility() {

        // The switch is always shown for these views; the panel itself follows the stored
        // preference.
        mWuDangSwitch.setVisibility(View.VISIBLE);

        boolean showWudang = mGlobalData.isShowWuDangFromPrefSetting();

        // 是否显示五档
        mWudangFrame.setVisibility(showWudang ? View.VISIBLE : View.GONE);

    }

    /**
     * longpress and up of kline.
     */
    public final void handleLongPress(MotionEvent event, boolean isLongPressed) {
        // For trend types nothing is done. Otherwise a long press shows the K-line cross line and
        // a release dismisses it together with its popup. mKLineFrame must exist.
        if (mViewType == 2 || mViewType == 20 || mViewType == 21) {
            return;
        }
        if (isLongPressed) {
            mKLineFrame.onLongPressLine(event);
        } else {
            mKLineFrame.dismissCrosslineAndPop(true);
        }
    }

    /**
     * 横屏显示
     */
    public final void startLandscape() {
        // Request code 1 is matched in onActivityResult, which reads back the view type chosen in
        // landscape.
        Intent paintIntent = new Intent();
        paintIntent.putExtra("market", mStockRecord.MarketID);
        paintIntent.putExtra("code", mStockRecord.ContractID);
        paintIntent.putExtra("groupflag", mStockRecord.GroupFlag);

        paintIntent.putExtra("viewtype", mViewType);
        paintIntent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(paintIntent, 1);
    }

    public void movePopInfo(MotionEvent event) {
        if (mViewType != 2 && mViewType != 20 && mViewType != 21) {
            if (mKLineFrame == null) {
                return;
            }
            mKLineFrame.requestDisallowInterceptTouchEvent(true);
            mKLineFrame.onMoveLine(event);
        }
    }

    /**
     * 将新视图放入ViewFlipper并切换显示
     */
    public final void switchFlipperView(int viewType, View view) {
        // Returns early when the type is unchanged, so repeating a selection keeps the current
        // child. A view still attached elsewhere is detached first, because Android refuses to add
        // a view that already has a parent. After showNext the old child at index 0 is removed.
        if (viewType == mViewType) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mKLineFlipper.addView(view);
        mViewType = viewType;
        mKLineFlipper.showNext();
        mKLineFlipper.removeViewAt(0);
    }

    /**
     * 从行情缓存刷新期权及标的数据
     */
    public final void refreshStockRecords() {
        // Copies fresh option and underlying data from the quote cache into the existing records.
        // A failed lookup leaves the old values in place.
        PbStockRecord optionRecord = new PbStockRecord();
        if (mStockRecord != null) {
            PbHQDataQiQuan pData = PbHQDataManager.getInstance().getHQData_QQ();
            if (pData.getData(optionRecord, mStockRecord.MarketID, mStockRecord.ContractID, false)) {
                mStockRecord.copyData(optionRecord);
            }
        }
        PbStockRecord biaodiRecord = new PbStockRecord();
        if (mStockRecord != null && mStockRecord.OptionRecord != null) {
            PbHQDataQiQuan pData = PbHQDataManager.getInstance().getHQData_QQ();
            if (pData.getBiaoDiData(biaodiRecord, mStockRecord.OptionRecord.StockMarket,
                    mStockRecord.OptionRecord.StockCode, false)) {
                mBiaodiRecord.copyData(biaodiRecord);
            }
        }
    }

    /**
     * 根据分时图线构造分钟k线
     */
    public final void buildMinKLineFromTrend(int cycle) {
        //mTrendBuffer.get(0)是前一交易日的收盘
        int trendCount = mTrendBuffer.size();

        // General form of the fixed builders: cycle points per bar, with output going to
        // mMinKLineBuffer, which is cleared first. It does not compare with history; buildDayKLine
        // decides whether the buffer is appended. Example with cycle 15 and 38 points: 37 points
        // after point 0 give two full bars (1-15, 16-30) and a 7-point partial bar (31-37) timed
        // at PointToTime(3 * 15).
        mMinKLineBuffer.clear();
        if (trendCount > 0) {

            int fullKCount = (trendCount - 1) / cycle;
            int lastKTrendLen = (trendCount - 1) % cycle;
            mKLineAddedCount = 0;
            for (int i = 0; i < fullKCount; i++) {
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendBuffer.get(i * cycle + 1).open;
                kRecord.date = mTrendBuffer.get(i * cycle + cycle).date;
                kRecord.time = mTrendBuffer.get(i * cycle + cycle).time * 100;
                kRecord.high = mTrendBuffer.get(i * cycle + 1).high;
                kRecord.close = mTrendBuffer.get(i * cycle + 1).now;
                kRecord.ccl = mTrendBuffer.get(i * cycle + 1).ccl;
                kRecord.volume = (long) mTrendBuffer.get(i * cycle + 1).volume;
                kRecord.amount = (long) mTrendBuffer.get(i * cycle + 1).amount;
                kRecord.low = mTrendBuffer.get(i * cycle + 1).low;
                for (int j = 1; j < cycle; j++) {
                    if (mTrendBuffer.get(i * cycle + 1 + j).now > 0) {
                        kRecord.close = mTrendBuffer.get(i * cycle + 1 + j).now;
                    }
                    if (mTrendBuffer.get(i * cycle + 1 + j).ccl > 0) {
                        kRecord.ccl = mTrendBuffer.get(i * cycle + 1 + j).ccl;
                    }
                    kRecord.volume += (long) mTrendBuffer.get(i * cycle + 1 + j).volume;
                    kRecord.amount += (long) mTrendBuffer.get(i * cycle + 1 + j).amount;
                    kRecord.high = Math.max(kRecord.high, mTrendBuffer.get(i * cycle + 1 + j).high);
                    if (mTrendBuffer.get(i * cycle + 1 + j).low > 0) {
                        if (kRecord.low == 0) {
                            kRecord.low = mTrendBuffer.get(i * cycle + 1 + j).low;
                        } else {
                            kRecord.low = Math.min(kRecord.low, mTrendBuffer.get(i * cycle + 1 + j).low);
                        }
                    }
                }
                if (kRecord.low > 0) {
                    if (mMinKLineBuffer.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        mMinKLineBuffer.remove(0);
                    }
                    mMinKLineBuffer.add(kRecord);
                    mKLineAddedCount++;
                }

            }
            if (lastKTrendLen > 0) {
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendBuffer.get(fullKCount * cycle + 1).open;
                kRecord.date = mTrendBuffer.get(trendCount - 1).date;
                if (null != mStockRecord) {
                    kRecord.time = PbKDateTools.PointToTime((fullKCount + 1) * cycle, mStockRecord) * 100;
                } else {
                    kRecord.time = mTrendBuffer.get(trendCount - 1).time * 100;
                }
                kRecord.close = mTrendBuffer.get(fullKCount * cycle + 1).now;
                kRecord.ccl = mTrendBuffer.get(fullKCount * cycle + 1).ccl;
                kRecord.high = mTrendBuffer.get(fullKCount * cycle + 1).high;
                if (mTrendBuffer.get(fullKCount * cycle + 1).low > 0) {
                    kRecord.low = mTrendBuffer.get(fullKCount * cycle + 1).low;
                }
                kRecord.volume = (long) mTrendBuffer.get(fullKCount * cycle + 1).volume;
                kRecord.amount = (long) mTrendBuffer.get(fullKCount * cycle + 1).amount;
                for (int j = 1; j < lastKTrendLen; j++) {
                    if (mTrendBuffer.get(fullKCount * cycle + 1 + j).now > 0) {
                        kRecord.close = mTrendBuffer.get(fullKCount * cycle + 1 + j).now;
                    }
                    if (mTrendBuffer.get(fullKCount * cycle + 1 + j).ccl > 0) {
                        kRecord.ccl = mTrendBuffer.get(fullKCount * cycle + 1 + j).ccl;
                    }
                    kRecord.high = Math.max(kRecord.high, mTrendBuffer.get(fullKCount * cycle + 1 + j).high);
                    if (kRecord.low == 0) {
                        kRecord.low = mTrendBuffer.get(fullKCount * cycle + 1 + j).low;
                    } else if (mTrendBuffer.get(fullKCount * cycle + 1 + j).low > 0) {
                        kRecord.low = Math.min(kRecord.low, mTrendBuffer.get(fullKCount * cycle + 1 + j).low);
                    }
                    kRecord.volume += mTrendBuffer.get(fullKCount * cycle + 1 + j).volume;
                    kRecord.amount += mTrendBuffer.get(fullKCount * cycle + 1 + j).amount;
                }
                if (kRecord.low > 0) {
                    if (mMinKLineBuffer.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        mMinKLineBuffer.remove(0);
                    }
                    mMinKLineBuffer.add(kRecord);
                    mKLineAddedCount++;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Landscape returns an indicator flag and its final view type. Indicator changes refresh
        // the K-line frame's indexes. A type different from the current one is restored through
        // selectTabByType only for request 1 with result 1.
        if (data != null) {
            boolean isIndicatorChanged = data.getBooleanExtra("indicator",
                    false);
            int viewType = data.getIntExtra("viewtype", 0);
            // 横屏指标切换
            if (isIndicatorChanged) {
                if (PbViewTools.isKLineViewType(mViewType)) {
                    if (null != mKLineFrame) {
                        mKLineFrame.updateKLineIndexs();
                    }
                }
            }

            if (resultCode == 1) {
                if (null != mKLineFrame) {
                    mKLineFrame.updateKLineIndexs();
                }
            }
            if (viewType == mViewType) {
                return;
            }
            if (requestCode == 1 && resultCode == 1) {
                selectTabByType(viewType);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement PbOnStockDetailFragmentListener; otherwise attaching
        // throws a ClassCastException naming the activity.
        try {
            mStockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public boolean onBackPressed() {
        // The quick trade controller gets the back key first. Without the controller the press is
        // not consumed.
        if (mQuickTradeController != null) {
            return mQuickTradeController.onBackPressed();
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab resets the minute label. The flipper is swapped only when leaving a view of
        // another kind: daily and underlying swap from gain-loss or trend views, because from a
        // K-line view the same frame is reused. The trend tab swaps unless view 21 is already
        // shown.
        if (checkedId == R.id.rb_qq_ykfx) {
            mRadioOneMinute.setText("分钟");
            switchViewType(1, true);
        } else if (checkedId == R.id.rb_qq_fenshi) {
            mRadioOneMinute.setText("分钟");
            if (mViewType != 21) {
                switchViewType(21, true);
            } else {
                switchViewType(21, false);
            }
        } else if (checkedId == R.id.rb_qq_rixian) {
            mRadioOneMinute.setText("分钟");
            if (mViewType == 1 || mViewType == 2 || mViewType == 21 || mViewType == 20) {
                switchViewType(3, true);
            } else {
                switchViewType(3, false);
            }
        } else if (checkedId == R.id.rb_qq_biaodi) {
            mRadioOneMinute.setText("分钟");
            if (mViewType == 1 || mViewType == 2 || mViewType == 21 || mViewType == 20) {
                switchViewType(14, true);
            } else {
                switchViewType(14, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_detail_buttom_buy) {
            // Buy and sell run 250 ms later on the handler rather than inside the click.
            mBaseHandler.postDelayed(() -> {
                quickBuy();
            }, 250);
        } else if (id == R.id.btn_detail_buttom_sell) {
            mBaseHandler.postDelayed(() -> {
                quickSell();
            }, 250);
        } else if (id == R.id.btn_detail_buttom_trade) {
            // Sets the option as the global current code, then jumps to the option order page.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {//非登录用户直接拦截
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = mStockRecord.ContractID;
            codeInfo.MarketID = mStockRecord.MarketID;
            codeInfo.ContractName = mStockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(codeInfo);
            PbQuickTradeManager.getInstance().quickJumpTrade(true, mStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
        } else if (id == R.id.kLine_switch_btn || id == R.id.trend_switch_btn) {
            startLandscape();
        } else if (id == R.id.rb_qq_one_minute) {
            showMinutePopup(mRadioOneMinute);
        }
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode,
                                int nReservid, JSONObject jData) {
        // nFunctionNo 6021 is a quick-trade order reply. It is handled only if nReqNo matches a
        // request still pending in PbQuickTradeManager, and that request is removed once it has
        // been read.
        if (jData != null && !jData.isEmpty() && nFunctionNo == 6021
                && PbQuickTradeManager.getInstance().containsReq(nReqNo)) {
            PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(nReqNo);
            if (requestItem == null) {
                return;
            }
            String loginType = requestItem.mLoginType;
            // A negative error code shows the reply's message in a dialog that can only be closed
            // with its button. Otherwise a centered toast confirms the order, and the entrust
            // number is read from the first data row when one is present.
            if (nErrorcode < 0) {
                String msg = jData.getAsString("2");
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("委托")
                        .setMsg(msg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(
                                "确认", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
            } else {
                String mWTBH = "";
                JSONArray jArray = (JSONArray) jData.get("data");

                if (jArray != null && jArray.size() > 0) {
                    JSONObject jObj3 = (JSONObject) jArray.get(0);

                    if (jObj3 != null) {
                        mWTBH = jObj3.getAsString("65");
                    }
                }
                Toast toast = Toast.makeText(mActivity,
                        "委托已发送", Toast.LENGTH_LONG);

                // 显示toast的位置为居中
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                PbEntrustNum entrustNum = new PbEntrustNum();
                entrustNum.wtbh = mWTBH;
                entrustNum.time = 0;
                entrustNum.loginType = loginType;
            }
        }
        // 分时走势
        if (mRequestCode[0] == nReqNo && nFunctionNo == 11) {
            // Slot 0 trend reply. Both mTrendRecords and mTrendBuffer get the parsed points. If
            // parsing fails the old lists are kept, but the view handling below still runs.
            if (jData == null) {
                return;
            }
            ArrayList<PbTrendRecord> trendRecords = PbHQDataManager
                    .getInstance().parseHQTrendData(jData, mStockRecord);

            if (trendRecords != null) {
                mTrendRecords.clear();
                mTrendRecords.addAll(trendRecords);

                mTrendBuffer.clear();
                mTrendBuffer.addAll(trendRecords);

                // Only in mTrendBuffer, point 1 is rebuilt. A copy of it takes the open, and a
                // widened high and low, from the original first trend point wherever those are
                // positive, and it adds point 0's volume and amount. The first bar built from the
                // buffer therefore includes point 0's trading, while mTrendRecords keeps the
                // unmerged points.
                if (mTrendBuffer.size() > 1) {
                    PbTrendRecord firstRecord = mTrendBuffer.get(0);
                    PbTrendRecord temp = mTrendBuffer.get(1);
                    PbTrendRecord curRecord = new PbTrendRecord();

                    curRecord.Copy(temp);

                    PbTrendRecord origRecord = PbHQDataManager.getInstance().getOriginalFirstTrend();

                    if (null != origRecord) {
                        if (origRecord.open > 0) {
                            curRecord.open = origRecord.open;
                        }

                        if (origRecord.high > 0) {
                            curRecord.high = Math.max(origRecord.high, temp.high);
                        }

                        if (origRecord.low > 0) {
                            curRecord.low = Math.min(origRecord.low, temp.low);
                        }
                    }
                    curRecord.volume = (long) (firstRecord.volume + curRecord.volume);
                    curRecord.amount = (long) (firstRecord.amount + curRecord.amount);

                    mTrendBuffer.set(1, curRecord);
                }
            }
            // View 2 just repaints. View 20 restarts its day list with a copy of today and asks
            // for 4 older days. View 21 replaces only day 0 in both day lists and keeps the older
            // days. K-line views build today's bars.
            if (mViewType == 2) {
                mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                mTrendLineFrame.updateAllView();
            } else if (mViewType == 20) {
                mFiveDayTrend.clear();
                ArrayList<PbTrendRecord> temp = new ArrayList<PbTrendRecord>(mTrendRecords.size());
                temp.addAll(mTrendRecords);
                mFiveDayTrend.add(temp);
                requestOptionTrendDays(4);
                mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                mTrendLineFrame.updateAllView();
            } else if (mViewType == 21) {
                ArrayList<PbTrendRecord> temp = new ArrayList<PbTrendRecord>(mTrendRecords);
                if (mFiveDayTrend.size() > 0) {
                    mFiveDayTrend.remove(0);
                }
                mFiveDayTrend.add(0, temp);
                if (mDayTrendCache.size() > 0) {
                    mDayTrendCache.remove(0);
                }
                mDayTrendCache.add(0, temp);
                mTrendLineFrame.updateAllView();
            } else {
                // Minute views join history with bars made from the trend: 6, 8 and 11 append to
                // mKLineRecords directly, while the others build a buffer and merge it with
                // grouped history. The point counts and cycle arguments are 7: 3 and 8, 15: 10 and
                // 12, 9: 15 and 6, 10: 30 and 9, 12: 120 and 11, 13: 240 and 10. Each sets the
                // trend bit of mRequestFlags.
                if (mViewType == 6) {
                    buildOneMinuteKLine();
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                } else if (mViewType == 8) {
                    buildFiveMinuteKLine();
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                } else if (mViewType == 11) {
                    buildHourKLine();
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                } else if (mViewType == 7) {
                    buildMinKLineFromTrend(3);
                    buildDayKLine(8);
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                } else if (mViewType == 15) {
                    buildMinKLineFromTrend(10);
                    buildDayKLine(12);
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                } else if (mViewType == 9) {
                    buildMinKLineFromTrend(15);
                    buildDayKLine(6);
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                } else if (mViewType == 10) {
                    buildMinKLineFromTrend(30);
                    buildDayKLine(9);
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                } else if (mViewType == 12) {
                    buildMinKLineFromTrend(120);
                    buildDayKLine(11);
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                } else if (mViewType == 13) {
                    buildMinKLineFromTrend(240);
                    buildDayKLine(10);
                    mRequestFlags |= FLAG_MIN_KLINE_DATA;
                }
                // The K-line frame is reset and repainted after every trend reply in a K-line
                // view, whatever the flags say.
                if (null != mKLineFrame) {
                    mKLineFrame.resetKLineParam(false);
                    mKLineFrame.updateData(mStockRecord);
                    mKLineFrame.updateAllData();
                }
            }
        } else if (mRequestCode[5] == nReqNo && nFunctionNo == 11) {
            // Slot 5 reply with older option days. In view 20 each reply is appended, with an
            // empty list standing in for a failed parse, and more days are requested while fewer
            // than five are held. In view 21 the loaded flag is set before parsing, so a reply
            // without data still counts as loaded; the day's date comes from the "20" entry of the
            // first data row.
            if (jData == null) {
                return;
            }
            if (mViewType == 20) {
                ArrayList<PbTrendRecord> temp = PbHQDataManager
                        .getInstance().parseHQTrendData(jData, mStockRecord);
                if (temp == null) {
                    temp = new ArrayList<PbTrendRecord>();
                }

                mFiveDayTrend.add(temp);
                if (mFiveDayTrend.size() < 5) {
                    requestOptionTrendDays(5);
                }

                mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                mTrendLineFrame.updateAllView();
            } else if (mViewType == 21) {
                mTrendDaysLoaded = true;
                ArrayList<PbTrendRecord> trends = PbHQDataManager
                        .getInstance().parseHQTrendData(jData, mStockRecord);
                if (trends == null) {
                    // A reply that the manager marks as having no older dates sets
                    // mNoMoreTrendData. Later pinch requests then stop with a toast.
                    if (PbHQDataManager.getInstance().bNoMoreDateTrend(jData)) {
                        mNoMoreTrendData = true;
                        Toast.makeText(mTrendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                JSONArray jArray = (JSONArray) jData.get("Data");
                if (jArray == null) {
                    PbLog.e("error! jArray is nil!");
                    return;
                }
                int date = PbSTD.StringToInt(((JSONObject) jArray.get(0)).getAsString("20"));
                addTrendDaysDataToCache(this.mDayTrendCache, trends, date);
                PbLog.d("==> option trend returned:" + date);
                setDrawData(this.mTrendLineFrame.getDaysDraw());
            }
        } else if (mRequestCode[2] == nReqNo && nFunctionNo == 13) {

            if (jData == null) {
                return;
            }

            // Slot 2 history reply. Views 1, 2 and 20 ignore it, so a reply that arrives after
            // switching to them changes nothing.
            if (mViewType == 2 || mViewType == 1 || mViewType == 20) {
                return;
            }

            PbLog.e(PbQiQuanDetailFragment.TAG, "mViewType" + mViewType);

            ArrayList<PbKLineRecord> sourceRecord = PbHQDataManager
                    .getInstance().parseHQKLineData(jData);
            // Parsed bars replace mKLineRecords for every K-line type. Weekly and monthly also
            // copy them into their own lists below.
            if (sourceRecord != null) {
                mKLineRecords.clear();
                mKLineRecords.addAll(sourceRecord);
            }
            // Bit 1 marks history. Together with the trend bit 0x10 set by the trend reply, the
            // flags reach FLAG_KLINE_READY, 0x11. Minute views request the trend only now, so bars
            // built from it are compared against and appended after this history.
            mRequestFlags |= 1;//K线数据已返回
            if (mViewType == 6) {
                requestTrendData();
            } else if (mViewType == 8) {
                requestTrendData();
            } else if (mViewType == 11) {
                requestTrendData();
            } else if (mViewType == 14) {
                setOptionDataForKLine(mBiaodiRecord, true, mKLineRecords);
            } else if (mViewType == 3) {
                setOptionDataForKLine(mStockRecord, true, mKLineRecords);
            } else if (mViewType == 4) {
                if (sourceRecord != null) {
                    mWeekKLineRecords.clear();
                    mWeekKLineRecords.addAll(sourceRecord);
                }
                setOptionDataForWeekKLine(mStockRecord, true, mWeekKLineRecords);
            } else if (mViewType == 5) {
                if (sourceRecord != null) {
                    mMonthKLineRecords.clear();
                    mMonthKLineRecords.addAll(sourceRecord);
                }
                setOptionDataForMonthKLine(mStockRecord, true, mMonthKLineRecords);

            } else if (mViewType == 7
                    || mViewType == 15
                    || mViewType == 9
                    || mViewType == 10
                    || mViewType == 12
                    || mViewType == 13) {
                requestTrendData();
            }


            // 没有接收到天和分钟K线数据不刷新屏幕
            if ((mRequestFlags & FLAG_KLINE_READY) == FLAG_KLINE_READY
                    || mViewType == 3
                    || mViewType == 4
                    || mViewType == 5
                    || mViewType == 14) {
                // Repaint happens here only when both bits are set, or for day, week, month and
                // underlying views, which need no trend data. Minute views otherwise wait for the
                // trend reply, which repaints the frame.
                if (null != mKLineFrame) {
                    if (mViewType == 14) {
                        mKLineFrame.resetKLineParam(false);
                        mKLineFrame.updateData(mBiaodiRecord);
                        mKLineFrame.updateAllData();
                    } else {
                        mKLineFrame.resetKLineParam(false);
                        mKLineFrame.updateData(mStockRecord);
                        mKLineFrame.updateAllData();
                    }
                }
            }
        } else if (mRequestCode[3] == nReqNo && nFunctionNo == 12) {
            // Tick reply (slot 3, function 12). The deal list is replaced, mVisibleRowCount rows
            // are filtered out for the panel, and mDealDataReady lets live deals be appended
            // again.
            if (jData == null) {
                return;
            }
            mDealDataReady = true;
            ArrayList<PbDealRecord> pbDealRecords = PbHQDataManager.getInstance().parseHQDetailData(jData);
            mDealRecords.clear();
            mDealRecords.addAll(pbDealRecords);
            ArrayList<PbCJListData> resultCJ = PbHQDataManager.getInstance().getFilterDealList(mStockRecord, mDealRecords, mVisibleRowCount);
            if (null != resultCJ) {
                mCJDataList.clear();
                mCJDataList.addAll(resultCJ);
            }
            refreshWudangView();
        } else if (mRequestCode[4] == nReqNo && nFunctionNo == 11) {
            // 标的分时走势
            ArrayList<PbTrendRecord> temp = PbHQDataManager
                    .getInstance().parseHQTrendData(jData, mBiaodiRecord);

            // Slot 4 trend reply for the underlying. In views 2 and 21 it becomes the only day in
            // both underlying lists. When parsing yields null the cached days are kept, but the
            // frame still repaints.
            if (mViewType == 2 || mViewType == 21) {
                if (null != temp) {
                    mStockDayTrendCache.clear();
                    mStockDayTrendCache.add(temp);
                    mStockFiveDayTrend.clear();
                    mStockFiveDayTrend.add(temp);
                }
                mTrendLineFrame.updateAllView();
            }

        } else if (mRequestCode[6] == nReqNo && nFunctionNo == 11) {
            // Slot 6 reply with an older underlying day. It marks underlying days as loaded, adds
            // the day to mStockDayTrendCache by its date and redraws with the frame's current day
            // count.
            mStockTrendLoaded = true;
            if (jData != null) {
                ArrayList<PbTrendRecord> trends = PbHQDataManager.getInstance().parseHQTrendData(jData, mBiaodiRecord);

                JSONArray jArray = (JSONArray) jData.get("Data");
                if (jArray == null) {
                    PbLog.e("error! jArray is nil!");
                    return;
                }
                JSONObject jObj = (JSONObject) jArray.get(0);
                int date = PbSTD.StringToInt(jObj.getAsString("20"));
                PbLog.d("==> stock trend returned:" + date);
                addTrendDaysDataToCache(this.mStockDayTrendCache, trends, date);
                setDrawData(this.mTrendLineFrame.getDaysDraw());
            }

        } else if (mRequestCode[4] == nReqNo && nFunctionNo == 13) {

            if (jData == null) {
                return;
            }
            //避免切换到分时的时候仍旧拉取K线
            if (this.mViewType == 2) {
                return;
            }

            // Older bars are prepended into the current view's list by mergeHistoryKLine. The
            // frame is then repainted, its request flag is cleared and mCanRequestKLine is
            // reopened, but only when the frame exists.
            ArrayList<PbKLineRecord> temp = PbHQDataManager
                    .getInstance().parseHQKLineData(jData);
            mergeHistoryKLine(temp);
            if (null != mKLineFrame) {
                mKLineFrame.updateAllData();
                mKLineFrame.setCanRequestMoreKLineData(false);
                mCanRequestKLine = true;
            }

        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // nFunctionNo 17 triggers a full re-request of the current view.
        if (nFunctionNo == 17) {
            updateView();
            return;
        }
        // Function 56005 is forwarded with its reserved id to the popup handler of the hosting
        // activity, which must be a PbBaseActivity.
        if (nFunctionNo == 56005) {
            PbBaseActivity baseActivity = ((PbBaseActivity) mActivity);
            baseActivity.processPopWindowNew(jData, nReservid);
            return;
        }
        // Quote pushes refresh the option record from the cache first and then the underlying
        // record. Each applies to the current view, and either one triggers a title refresh
        // through setFragmentData. mStockRecord must not be null here.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            boolean needUpdateOtherPage = false;
            boolean needUpdateBiaodi = false;

            /** 期权*/
            PbStockRecord pStockRecord = new PbStockRecord();
            PbHQDataQiQuan pData = PbHQDataManager.getInstance().getHQData_QQ();
            boolean isOption = pData.getData(pStockRecord, mStockRecord.MarketID, mStockRecord.ContractID,
                    false);
            if (isOption) {
                mStockRecord.copyData(pStockRecord);

                if (mStockDetailListener != null) {

                    mStockDetailListener.updateStockData(mStockRecord);
                }

                // Every option push may append a deal, whatever view is shown.
                setOptionDataForDeal(pStockRecord, true);

                needUpdateOtherPage = true;
                if (mViewType == 1) {
                    if (mGainLossView != null) {
                        mGainLossView.updateHeight(mTrendKlineContainer.getMeasuredHeight());
                        mGainLossView.updateData(mStockRecord, mBiaodiRecord);
                    }
                } else if (mViewType == 2) {
                    if (null != mTrendLineFrame) {
                        setOptionDataForTLine(pStockRecord, true);
                        setOptionDataForTDetail(pStockRecord, true);
                        mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                        mTrendLineFrame.updateAllView();
                    }
                } else if (mViewType == 21) {
                    // In view 21 the live point is added to mTrendRecords first. A copy of that
                    // list then replaces day 0 of both day lists, so multi-day drawing sees
                    // today's latest point.
                    setOptionDataForTLine(pStockRecord, true);
                    if (null != mTrendLineFrame) {
                        if (null != mFiveDayTrend) {
                            ArrayList<PbTrendRecord> temp = new ArrayList<PbTrendRecord>(mTrendRecords);
                            if (mFiveDayTrend.size() > 0) {
                                mFiveDayTrend.remove(0);
                            }
                            mFiveDayTrend.add(0, temp);//最新的一日数据放在最前面
                            if (mDayTrendCache.size() > 0) {
                                mDayTrendCache.remove(0);
                            }
                            mDayTrendCache.add(0, temp);
                        }
                        mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                        mTrendLineFrame.updateAllView();
                    }
                } else if (mViewType == 20) {
                    if (null != mTrendLineFrame) {
                        setOptionDataForTLine(pStockRecord, true);
                        setOptionDataForTDetail(pStockRecord, true);
                        if (mFiveDayTrend != null && mFiveDayTrend.size() > 0) {
                            ArrayList<PbTrendRecord> temp = new ArrayList<PbTrendRecord>(mTrendRecords.size());
                            temp.addAll(mTrendRecords);
                            mFiveDayTrend.remove(0);
                            mFiveDayTrend.add(0, temp);
                        }
                        mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                        mTrendLineFrame.updateAllView();
                    }
                } else {
                    // In K-line views the live quote updates the last bar or adds one. Minute
                    // views keep needRepaint false until both data bits are set, so bars are not
                    // patched onto history whose trend part has not arrived yet.
                    boolean needRepaint = true;
                    if (mViewType == 3) {
                        setOptionDataForKLine(mStockRecord, true, mKLineRecords);
                    } else if (mViewType == 14) {
                        setOptionDataForKLine(mBiaodiRecord, true, mKLineRecords);
                    } else if (mViewType == 3) {
                        setStockDataForTLine(mBiaodiRecord, true);
                    } else if (mViewType == 4) {
                        setOptionDataForWeekKLine(mStockRecord, true, mWeekKLineRecords);
                    } else if (mViewType == 5) {
                        setOptionDataForMonthKLine(mStockRecord, true, mMonthKLineRecords);
                    } else if (mViewType == 7 || mViewType == 15 || mViewType == 9
                            || mViewType == 10 || mViewType == 12 || mViewType == 13) {
                        if (mRequestFlags != FLAG_KLINE_READY) {
                            needRepaint = false;
                        } else {
                            setOptionDataForMinKLine(mStockRecord, true, mMinKLineRecords);
                        }
                    } else if (mViewType == 6 || mViewType == 8 || mViewType == 11) {
                        if (mRequestFlags != FLAG_KLINE_READY) {
                            needRepaint = false;
                        } else {
                            setOptionDataFor1MinKLine(mStockRecord, true, mKLineRecords);
                        }
                    }

                    // 期权走势实时刷新图形
                    if (null != mKLineFrame) {
                        mKLineFrame.updateData(mStockRecord);
                        if (needRepaint) {
                            mKLineFrame.updateAllData();
                        }
                    }
                }

                // When deals are loaded and the dialog is showing, the dialog refreshes itself and
                // also supplies the panel rows; otherwise the rows are filtered directly. With no
                // deals the panel rows stay as they were.
                if (mDealRecords.size() > 0) {
                    // 根据弹框是否显示重新设置分时成交和五挡成交数据
                    ArrayList<PbCJListData> resultCJ = null;
                    if (null != mMoreDetailDialog && mMoreDetailDialog.isShowing()) {
                        resultCJ = mMoreDetailDialog.refreshWithHQ(mStockRecord, mDealRecords,
                                PbQiQuanDetailFragment.DEAL_COUNT_LIMIT);
                    } else {
                        resultCJ = PbHQDataManager.getInstance().getFilterDealList(mStockRecord, mDealRecords, mVisibleRowCount);
                    }
                    if (null != resultCJ) {
                        mCJDataList.clear();
                        mCJDataList.addAll(resultCJ);
                    }
                }
                refreshWudangView();
            }

            // Underlying pushes update the gain-loss view, the underlying line in trend views 2
            // and 21, and the underlying bars in view 14.
            PbStockRecord pBiaodiRecord = new PbStockRecord();
            /** 标的股*/
            if (null != mStockRecord.OptionRecord) {
                PbHQDataQiQuan qqData = PbHQDataManager.getInstance().getHQData_QQ();
                boolean isBiaodiUpdated = qqData.getBiaoDiData(pBiaodiRecord,
                        mStockRecord.OptionRecord.StockMarket, mStockRecord.OptionRecord.StockCode,
                        false);
                if (isBiaodiUpdated) {
                    mBiaodiRecord.copyData(pBiaodiRecord);
                    needUpdateBiaodi = true;
                    if (mViewType == 1) {
                        if (mGainLossView != null) {
                            mGainLossView.updateHeight(mTrendKlineContainer.getMeasuredHeight());
                            mGainLossView.updateData(mStockRecord, mBiaodiRecord);
                        }
                    } else if (mViewType == 2) {
                        setStockDataForTLine(mBiaodiRecord, true);
                        mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
                        mTrendLineFrame.updateAllView();
                    } else if (mViewType == 21) {
                        setStockDataForTLine(mBiaodiRecord, true);
                    } else if (mViewType == 14) {
                        setStockDataForTLine(mBiaodiRecord, true);
                        mKLineFrame.updateData(mBiaodiRecord);
                        mKLineFrame.updateAllData();
                    }

                }
            }

            if (needUpdateOtherPage || needUpdateBiaodi) {
                setFragmentData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-requests the current view.
        if (!hidden) {
            updateView();
        }
    }

    @Override
    public void onIconClick(int position, boolean onOff) {
        // Any title-bar icon click closes the hosting activity if it is still running; position
        // and state are not examined.
        Activity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onJYConnected() {
        super.onJYConnected();
        if (mQuickTradeController != null) {
            mQuickTradeController.onJYConnected();
        }
    }

    @Override
    public void onJYDisConnectedByLoginOut() {
        super.onJYDisConnectedByLoginOut();
        if (mQuickTradeController != null) {
            mQuickTradeController.onJYDisConnected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {

            // A ReferencePbHandler whose reference has been released is replaced with a new one
            // built on mRequestUtils. The steps then run in this order: register the name-table
            // receiver, route trade data to the handler, clear and re-request the current view,
            // refresh the underlying-line setting, apply the intent flags, and recheck base data
            // last.
            if (mBaseHandler instanceof ReferencePbHandler && ((ReferencePbHandler) mBaseHandler).getReference() == null) {
                mBaseHandler = new ReferencePbHandler(mRequestUtils);
            }
            QQHqUtils.registerNametableChangedBroadcastReceiver(this.getContext(), mNameTableReceiver);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            clearDetailScreen(true);
            updateView();
            refreshBDInTrendLine();
            if (null != mActivity) {
                String landFlag = mActivity.getIntent().getStringExtra("langflag");
                String hideFlag = mActivity.getIntent().getStringExtra("hideflag");
                if ("1".equals(landFlag)) { //signed for disable the landscape switch button
                    if (null != mKLineFrame)
                        mKLineFrame.disableLandascapeSwitch();

                    if (null != mTrendLineFrame) {
                        mTrendLineFrame.disableLandscapeSwitch();
                    }

                }
                if ("1".equals(hideFlag)) { //signed for hide the TradeView
                    mQuickTradeView.setVisibility(View.GONE);
                } else {
                    mQuickTradeView.setVisibility(View.VISIBLE);
                }
            }

            if (mDrawerMenuHolder != null) {
                mDrawerMenuHolder.updateMenuData();
            }
            mOptionDataCheck.checkOptionDataReturn();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registration made in onResume.
        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(mNameTableReceiver, this.getContext());
    }

    @Override
    public void onThemeChanged() {
        // Re-colors this view and every sub-view that exists. mActivity is cast to
        // PbMarketDetailActivity, so the fragment must be hosted by one. The quick trade view's
        // visibility is applied again from the intent flag.
        initViewColors();
        if (null != mGainLossView) {
            mGainLossView.initViewColors();
            mGainLossView.updateAllData();
        }
        if (null != mTrendLineFrame) {
            mTrendLineFrame.onThemeChanged();
        }

        if (null != mKLineFrame) {
            mKLineFrame.onThemeChanged();
        }
        if (null != mGainLossView) {
            mGainLossView.initViewColors();
        }
        mTitleView.onThemeChanged();
        ((PbMarketDetailActivity) mActivity).onThemeChanged();
        if (null != mDrawerMenuHolder) {
            mDrawerMenuHolder.onThemeChanged();
        }

        if (null != mActivity) {
            String hideFlag = mActivity.getIntent().getStringExtra("hideflag");
            if ("1".equals(hideFlag)) { //signed for hide the TradeView
                mQuickTradeView.setVisibility(View.GONE);
            } else {
                mQuickTradeView.setVisibility(View.VISIBLE);
            }
        }
        mWudangFrame.onThemeChanged();
        mWuDangSwitch.onThemeChanged();
        mQuickTradeView.onThemeChanged();
    }

    @Override
    public void pinchGestureCallBack(int days, Boolean zoomIn) {
        PbLog.e("pinchGestureCallBack 调用了!");
        // Once the server has reported no older days, a pinch only shows a toast. Otherwise
        // requestOptionTrendDays is called with days - 1, for example 2 for a pinch to three days.
        if (mNoMoreTrendData) {
            Toast.makeText(mTrendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        requestOptionTrendDays(days - 1);
    }

    public void refreshBDInTrendLine() {
        // Calls refreshBDInTrendLine on the trend frame and reloads mShowBdTrend from the same
        // preference.
        if (mTrendLineFrame != null) {
            mTrendLineFrame.refreshBDInTrendLine();
        }
        mShowBdTrend = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "PREF_KEY_IS_BD_TREND_SHOW", true);
    }

    /**
     * Called when remind to pull data from network when connection recovered.
     */
    @Override
    public void requestHqPush() {
        // Reconnection replays only the limited request set of resendAfterReconnect.
        resendAfterReconnect();
    }

    public void resetKLineParam(boolean saveScreen) {
        if (null != mKLineFrame) {
            mKLineFrame.resetKLineParam(saveScreen);
        }
    }

    public void resetPage() {
        PbLog.d("==>码表更新后不存在该合约.........");
        // Runs when the contract is gone from the name table or no record is held. If the activity
        // is a PbMarketDetailActivity it reloads the option fragment, and the listener is given
        // null. Without a listener nothing happens.
        if (mStockDetailListener != null) {
            if (getActivity() instanceof PbMarketDetailActivity) {
                ((PbMarketDetailActivity) getActivity()).reLoadQQDetailFragment(this);
            }
            mStockDetailListener.updateStockData(null);
        }
    }

    @Override
    public void setDrawData(int drawByDays) {
        // Multi-day data is copied into mFiveDayTrend only when option and underlying days are
        // both loaded, or when the underlying line is off. The layout toggle below runs in any
        // case. Going from 1 to 3 days hides the text layout and sets params (false, false); going
        // from 3 back to 1 shows it and sets (false, true); going from 3 to 5 changes nothing.
        if ((mTrendDaysLoaded && mStockTrendLoaded) || !mShowBdTrend) {
            ArrayList<ArrayList<PbTrendRecord>> temp = getArrayInRange(0, drawByDays, this.mDayTrendCache);
            if (null == temp || temp.size() <= 0) {
                PbLog.e("error！ arr is null or size is 0!");
                return;
            }
            mFiveDayTrend.clear();
            mFiveDayTrend.addAll(temp);
            mTrendLineFrame.updateAllView();
        }
        //从多日切换到1日分时显示布局，从1日切换到多日隐藏布局
        if (this.mLastTrendDays != 1 && drawByDays == 1) {
            mTrendLineFrame.layoutTrendText.setVisibility(View.VISIBLE);
            mTrendLineFrame.setParams(false, true);
        } else if (this.mLastTrendDays == 1 && drawByDays != 1) {
            mTrendLineFrame.layoutTrendText.setVisibility(View.GONE);
            mTrendLineFrame.setParams(false, false);
        }
        this.mLastTrendDays = drawByDays;
    }

    public final void setFragmentData() {
        // A title refresh needs both a record and an attached activity.
        if (mStockRecord != null && getActivity() != null) {
            refreshTitleView();
        }
    }

    public void setOptionDataFor1MinKLine(PbStockRecord item, boolean newHqRecord, ArrayList<PbKLineRecord> kLineRecords) {
        // Applies one live quote to the bars built from today's trend in the 1-, 5- and 60-period
        // views. The quote's bPriceOrVolumeUpdated flag is consumed here, so each quote updates
        // the bars once. Quotes outside trading time are ignored.
        if (!newHqRecord || null == item) {
            return;
        }

        if ((item.HQRecord.nLastPrice == 0)
                && (item.HQRecord.nOpenPrice == 0)
                || item.HQRecord == null
                || (!item.HQRecord.bPriceOrVolumeUpdated)) {
            return;
        } else {
            item.HQRecord.bPriceOrVolumeUpdated = false;
        }

        if (!PbKDateTools.IsInTradeTime(item.HQRecord.nUpdateTime / (100000), item)) {
            return;
        }
        // The update time becomes a trend point index, then a bar index. For the 5 period, point
        // 12 gives 12 / 5 = 2, plus 1 for the remainder, minus 1, which is bar 2 covering points
        // 11-15. Point 10 gives 2 + 0 - 1, which is bar 1.
        int pointTime = PbKDateTools.TimeToPoint(
                (item.HQRecord.nUpdateTime / 1000), item);

        int kLineCount = kLineRecords.size();

        // 每根K线包含的分时点数
        int pointsPerKLine = 60;
        int KLinePeriodCount;
        if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_1MIN) {
            KLinePeriodCount = pointTime / 1 - 1;
            pointsPerKLine = 1;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN) {
            KLinePeriodCount = pointTime / 5 + ((pointTime % 5 == 0) ? 0 : 1) - 1;
            pointsPerKLine = 5;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN) {
            // pointsPerKLine keeps its initial 60 in this branch.
            KLinePeriodCount = pointTime / 60 + ((pointTime % 60 == 0) ? 0 : 1) - 1;
        } else {
            KLinePeriodCount = 0;
            pointsPerKLine = 1;
        }

        // mKLineAddedCount is the number of bars built from today, so bar index addedCount - 1 is
        // the last one. With addedCount 3 and bar 2, the push updates the last bar. With
        // addedCount 2 and bar 3, the loop adds a flat bar for index 2 at the last bar's open and
        // then a live bar for index 3. A push for an earlier bar changes nothing.
        int addedCount = mKLineAddedCount;
        if (KLinePeriodCount <= addedCount - 1 && kLineCount > 0) {
            //仍在之前的K线范围内,由于最后的K线点是正在活动的点,所以需要更新数据,其它时间段的点均不需要更新数据
            if (KLinePeriodCount == addedCount - 1) {
                PbKLineRecord kLineItem = kLineRecords.get(kLineCount - 1);
                kLineItem.volume += (long) item.HQRecord.currentCJ;
                // Volume grows by the push's current deal, and amount grows by that deal times its
                // average price. High and low widen to the last price.
                kLineItem.amount += (long) (item.HQRecord.currentCJ * item.HQRecord.currentCJAveragePrice);
                if (kLineItem.high < item.HQRecord.nLastPrice) {
                    kLineItem.high = item.HQRecord.nLastPrice;
                }
                if (kLineItem.low > item.HQRecord.nLastPrice) {
                    kLineItem.low = item.HQRecord.nLastPrice;
                }
                kLineItem.close = item.HQRecord.nLastPrice;
                kLineItem.ccl = item.HQRecord.dOpenInterest;
            }
        } else {
            for (int index = addedCount; index <= KLinePeriodCount; index++) {
                if (index == KLinePeriodCount) {
                    PbKLineRecord resultKLine = new PbKLineRecord();
                    resultKLine.date = item.HQRecord.nUpdateDate;
                    resultKLine.volume = (long) (item.HQRecord.currentCJ);
                    resultKLine.amount = (long) (item.HQRecord.currentCJ * item.HQRecord.currentCJAveragePrice);

                    resultKLine.high = item.HQRecord.nLastPrice;
                    resultKLine.low = item.HQRecord.nLastPrice;
                    resultKLine.open = item.HQRecord.nLastPrice;
                    resultKLine.close = item.HQRecord.nLastPrice;

                    resultKLine.time = PbKDateTools.PointToTime(
                            (KLinePeriodCount + 1) * pointsPerKLine, item) * 100;
                    resultKLine.ccl = item.HQRecord.dOpenInterest;

                    if (kLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        kLineRecords.remove(0);
                    }
                    kLineRecords.add(resultKLine);
                    mKLineAddedCount++;
                } else {
                    // Gap bars for slots without trades copy the previous bar's open into all four
                    // prices and also take its date and ccl, with zero volume. They are added only
                    // when some bar already exists.
                    if (kLineRecords.size() > 0) {
                        PbKLineRecord resultKLine = new PbKLineRecord();
                        resultKLine.date = kLineRecords.get(
                                kLineRecords.size() - 1).date;
                        resultKLine.volume = 0;
                        resultKLine.amount = 0;
                        resultKLine.high = kLineRecords
                                .get(kLineRecords.size() - 1).open;
                        resultKLine.low = kLineRecords
                                .get(kLineRecords.size() - 1).open;

                        resultKLine.open = kLineRecords
                                .get(kLineRecords.size() - 1).open;
                        resultKLine.close = kLineRecords
                                .get(kLineRecords.size() - 1).open;
                        resultKLine.time = PbKDateTools.PointToTime(
                                (index + 1) * pointsPerKLine, item) * 100;
                        resultKLine.ccl = kLineRecords
                                .get(kLineRecords.size() - 1).ccl;
                        if (kLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            kLineRecords.remove(0);
                        }
                        kLineRecords.add(resultKLine);
                        mKLineAddedCount++;
                    }
                }
            }
        }

    }

    public void setOptionDataForDeal(PbStockRecord item, boolean newHqRecord) {
        // A push becomes a deal only after the tick reply has loaded and when ccl and total volume
        // are nonzero. The first deal uses the push's current deal size. Later deals need a time
        // no earlier than the last deal and either a higher total volume or a new price; their
        // volume is the rise in total, so a last total of 1200 and a new total of 1250 gives 50.
        if (!newHqRecord || null == item) {
            return;
        }
        if ((item.HQRecord != null)
                && mDealDataReady
                && item.HQRecord.dOpenInterest != 0
                && item.HQRecord.volume != 0) {
            PbDealRecord dealRecord = new PbDealRecord();
            dealRecord.time = item.HQRecord.nUpdateTime / 1000;
            dealRecord.now = item.HQRecord.nLastPrice;
            dealRecord.totalVolume = item.HQRecord.volume;
            dealRecord.ccl = item.HQRecord.dOpenInterest;
            dealRecord.inoutflag = (byte) item.HQRecord.nTradeDirect;

            if (mDealRecords.size() == 0) {
                if (item.HQRecord.volume != 0) {
                    dealRecord.volume = item.HQRecord.currentCJ;
                    mDealRecords.add(dealRecord);
                }
            } else if (dealRecord.time >= mDealRecords.get(mDealRecords.size() - 1).time
                    && (dealRecord.totalVolume > mDealRecords.get(mDealRecords.size() - 1).totalVolume
                    || dealRecord.now != mDealRecords.get(mDealRecords.size() - 1).now)) {
                dealRecord.volume = dealRecord.totalVolume - mDealRecords.get(mDealRecords.size() - 1).totalVolume;
                mDealRecords.add(dealRecord);
            }

        }
    }

    /**
     * Keeps the last day bar in step with a push. A later trade date appends a new bar, and the
     * same date overwrites volume, amount, ccl and close and takes high and low when they are
     * nonzero. An earlier date changes nothing, and a push with zero last and open prices is
     * skipped.
     */
    public void setOptionDataForKLine(PbStockRecord item, boolean newHqRecord, ArrayList<PbKLineRecord> kLineRecords) {
        //更新日线数据
        if (item == null || item.HQRecord == null || !newHqRecord) {
            return;
        }
        if ((item.HQRecord.nLastPrice == 0)
                && (item.HQRecord.nOpenPrice == 0)) {
            return;
        }

        int optionRecordsNum = kLineRecords.size();
        if (optionRecordsNum == 0
                || item.HQRecord.nTradeDate > kLineRecords.get(optionRecordsNum - 1).date) {
            if (optionRecordsNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineRecords.remove(0);
            }

            PbKLineRecord optionRecord = new PbKLineRecord();
            optionRecord.date = item.HQRecord.nTradeDate;
            optionRecord.volume = (long) item.HQRecord.volume;
            optionRecord.amount = (long) item.HQRecord.amount;
            optionRecord.high = item.HQRecord.nHighPrice;
            optionRecord.low = item.HQRecord.nLowPrice;
            optionRecord.open = item.HQRecord.nOpenPrice;
            optionRecord.close = item.HQRecord.nLastPrice;
            optionRecord.ccl = item.HQRecord.dOpenInterest;
            kLineRecords.add(optionRecord);

            // 合约k线
        } else if (item.HQRecord.nTradeDate == kLineRecords.get(optionRecordsNum - 1).date) {
            PbKLineRecord kLineItem = kLineRecords.get(kLineRecords.size() - 1);

            kLineItem.volume = (long) item.HQRecord.volume;
            kLineItem.amount = (long) item.HQRecord.amount;
            kLineItem.ccl = item.HQRecord.dOpenInterest;
            if (item.HQRecord.nHighPrice != 0) {
                kLineItem.high = item.HQRecord.nHighPrice;
            }
            if (item.HQRecord.nLowPrice != 0) {
                kLineItem.low = item.HQRecord.nLowPrice;
            }
            kLineItem.close = item.HQRecord.nLastPrice;

        }
    }

    /**
     * Same live-update scheme for the 3-, 10-, 15-, 30-, 120- and 240-point bars. The frame cycle
     * selects how many trend points make one bar.
     */
    public void setOptionDataForMinKLine(PbStockRecord item, boolean newHqRecord, ArrayList<PbKLineRecord> kLineRecords) {
        if (!newHqRecord || null == item) {
            return;
        }

        if ((item.HQRecord.nLastPrice == 0)
                && (item.HQRecord.nOpenPrice == 0)
                || item.HQRecord == null
                || (!item.HQRecord.bPriceOrVolumeUpdated)) {
            return;
        } else {
            item.HQRecord.bPriceOrVolumeUpdated = false;
        }

        if (!PbKDateTools.IsInTradeTime(item.HQRecord.nUpdateTime / (100000), item)) {
            return;
        }
        int pointTime = PbKDateTools.TimeToPoint(
                (item.HQRecord.nUpdateTime / 1000), item);

        int kLineCount = kLineRecords.size();

        // 每根K线包含的分时点数
        int pointsPerKLine = 240;
        // Bar index is ceil(point / size) - 1, as in setOptionDataFor1MinKLine: for the 15 period,
        // point 31 gives 2 + 1 - 1, which is bar 2 covering points 31-45. The 240 branch keeps the
        // initial 240 points per bar, and an unmatched cycle uses bar 0 with 3 points.
        int KLinePeriodCount;
        if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_3MIN) {
            KLinePeriodCount = pointTime / 3 + ((pointTime % 3 == 0) ? 0 : 1) - 1;
            pointsPerKLine = 3;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN) {
            KLinePeriodCount = pointTime / 10 + ((pointTime % 10 == 0) ? 0 : 1) - 1;
            pointsPerKLine = 10;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN) {
            KLinePeriodCount = pointTime / 15 + ((pointTime % 15 == 0) ? 0 : 1) - 1;
            pointsPerKLine = 15;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN) {
            KLinePeriodCount = pointTime / 30 + ((pointTime % 30 == 0) ? 0 : 1) - 1;
            pointsPerKLine = 30;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN) {
            KLinePeriodCount = pointTime / 120 + ((pointTime % 120 == 0) ? 0 : 1) - 1;
            pointsPerKLine = 120;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN) {
            KLinePeriodCount = pointTime / 240 + ((pointTime % 240 == 0) ? 0 : 1) - 1;
        } else {
            KLinePeriodCount = 0;
            pointsPerKLine = 3;
        }

        // The same last-bar update and gap filling apply here. kLineRecords is mMinKLineRecords,
        // whose trailing bars came from mMinKLineBuffer, and buildMinKLineFromTrend set the count.
        int addedCount = mKLineAddedCount;
        if (KLinePeriodCount <= addedCount - 1 && kLineCount > 0) {
            //仍在之前的K线范围内,由于最后的K线点是正在活动的点,所以需要更新数据,其它时间段的点均不需要更新数据
            if (KLinePeriodCount == addedCount - 1) {
                PbKLineRecord kLineItem = kLineRecords.get(kLineCount - 1);
                kLineItem.volume += (long) item.HQRecord.currentCJ;
                kLineItem.amount += (long) (item.HQRecord.currentCJ * item.HQRecord.currentCJAveragePrice);
                if (kLineItem.high < item.HQRecord.nLastPrice) {
                    kLineItem.high = item.HQRecord.nLastPrice;
                }
                if (kLineItem.low > item.HQRecord.nLastPrice) {
                    kLineItem.low = item.HQRecord.nLastPrice;
                }
                kLineItem.close = item.HQRecord.nLastPrice;
                kLineItem.ccl = item.HQRecord.dOpenInterest;
            }
        } else {
            for (int index = addedCount; index <= KLinePeriodCount; index++) {
                if (index == KLinePeriodCount) {
                    PbKLineRecord resultKLine = new PbKLineRecord();
                    resultKLine.date = item.HQRecord.nUpdateDate;
                    resultKLine.volume = (long) (item.HQRecord.currentCJ);
                    resultKLine.amount = (long) (item.HQRecord.currentCJ * item.HQRecord.currentCJAveragePrice);

                    resultKLine.high = item.HQRecord.nLastPrice;
                    resultKLine.low = item.HQRecord.nLastPrice;
                    resultKLine.open = item.HQRecord.nLastPrice;
                    resultKLine.close = item.HQRecord.nLastPrice;

                    resultKLine.time = PbKDateTools.PointToTime(
                            (KLinePeriodCount + 1) * pointsPerKLine, item) * 100;
                    resultKLine.ccl = item.HQRecord.dOpenInterest;

                    if (kLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        kLineRecords.remove(0);
                    }
                    kLineRecords.add(resultKLine);
                    mKLineAddedCount++;
                } else {
                    if (kLineRecords.size() > 0) {
                        PbKLineRecord resultKLine = new PbKLineRecord();
                        resultKLine.date = kLineRecords.get(
                                kLineRecords.size() - 1).date;
                        resultKLine.volume = 0;
                        resultKLine.amount = 0;
                        resultKLine.high = kLineRecords
                                .get(kLineRecords.size() - 1).open;
                        resultKLine.low = kLineRecords
                                .get(kLineRecords.size() - 1).open;

                        resultKLine.open = kLineRecords
                                .get(kLineRecords.size() - 1).open;
                        resultKLine.close = kLineRecords
                                .get(kLineRecords.size() - 1).open;
                        resultKLine.time = PbKDateTools.PointToTime(
                                (index + 1) * pointsPerKLine, item) * 100;
                        resultKLine.ccl = kLineRecords
                                .get(kLineRecords.size() - 1).ccl;
                        if (kLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            kLineRecords.remove(0);
                        }
                        kLineRecords.add(resultKLine);
                        mKLineAddedCount++;
                    }
                }
            }
        }
    }

    /**
     * A push in the same month as the last bar, and not older than it, adds the current deal to
     * the volume, takes the amount and ccl, widens the high and any positive low, sets the close
     * and moves the bar's date forward. An older push is ignored. A later date in another month
     * appends a new bar from the push's figures.
     */
    public void setOptionDataForMonthKLine(PbStockRecord item, boolean newHqRecord, ArrayList<PbKLineRecord> kLineRecords) {

        if (!newHqRecord || item == null) {
            return;
        }

        if ((item.HQRecord.nLastPrice == 0)
                && (item.HQRecord.nOpenPrice == 0)) {
            return;
        }

        int optionRecordsNum = kLineRecords.size();
        if (optionRecordsNum != 0) {
            int lastDate = kLineRecords.get(optionRecordsNum - 1).date;
            if (item.HQRecord.nTradeDate <= lastDate
                    || PbKDateTools.same_month(item.HQRecord.nTradeDate, lastDate)) {
                if (item.HQRecord.nTradeDate >= lastDate
                        && PbKDateTools.same_month(item.HQRecord.nTradeDate, lastDate)) {
                    PbKLineRecord kLineItem = kLineRecords
                            .get(optionRecordsNum - 1);

                    kLineItem.volume += (long) item.HQRecord.currentCJ;
                    kLineItem.amount = (long) item.HQRecord.amount;
                    kLineItem.ccl = item.HQRecord.dOpenInterest;
                    if (kLineItem.high < item.HQRecord.nHighPrice) {
                        kLineItem.high = item.HQRecord.nHighPrice;
                    }
                    if (kLineItem.low > item.HQRecord.nLowPrice && item.HQRecord.nLowPrice > 0) {
                        kLineItem.low = item.HQRecord.nLowPrice;
                    }
                    kLineItem.close = item.HQRecord.nLastPrice;

                    // 此时的日期也需要修改到最新的日期
                    kLineItem.date = item.HQRecord.nTradeDate;
                }
                return;
            }
        }

        if (optionRecordsNum >= PbKLineRecord.MAX_KLINE_NUM) {
            PbLog.e("nKLineNum > MAX_KLINE_NUM");
            kLineRecords.remove(0);
        }

        PbKLineRecord optionRecord = new PbKLineRecord();
        optionRecord.date = item.HQRecord.nTradeDate;
        optionRecord.volume = (long) item.HQRecord.volume;
        optionRecord.amount = (long) item.HQRecord.amount;
        optionRecord.high = item.HQRecord.nHighPrice;
        optionRecord.low = item.HQRecord.nLowPrice;
        optionRecord.open = item.HQRecord.nOpenPrice;
        optionRecord.close = item.HQRecord.nLastPrice;
        optionRecord.ccl = item.HQRecord.dOpenInterest;
        kLineRecords.add(optionRecord);
    }

    public void setOptionDataForTDetail(PbStockRecord item, boolean newHqRecord) {
        // Called in views 2 and 20 next to setOptionDataForDeal. It appends a deal built from
        // mStockRecord's current deal when the time is strictly later than the last deal and the
        // volume is positive. Once 12 or more deals are held, the oldest is dropped first.
        if (newHqRecord && mDealDataReady) {
            PbDealRecord dealRecord = new PbDealRecord();
            dealRecord.time = mStockRecord.HQRecord.nUpdateTime / 1000;
            dealRecord.volume = mStockRecord.HQRecord.currentCJ;
            int countAll = mDealRecords.size();
            if (countAll == 0 || (dealRecord.time > mDealRecords.get(countAll - 1).time)) {
                if (dealRecord.volume > 0) {
                    dealRecord.now = mStockRecord.HQRecord.nLastPrice;
                    dealRecord.inoutflag = (byte) item.HQRecord.nTradeDirect;
                    if (countAll >= 12) {
                        mDealRecords.remove(0);
                    }
                    mDealRecords.add(dealRecord);
                }
            }

        }
    }

    public void setOptionDataForTLine(PbStockRecord item, boolean newHqRecord) {
        // Adds at most one live point per trend time, where time = nUpdateTime / 100000, for
        // example 93512000 / 100000 = 935. A push older than the last point is ignored. A push
        // with the same time is merged into the last point, adding its volume and replacing price
        // and ccl. Beyond 1500 points nothing more is appended.
        if (null == item || null == item.HQRecord || !newHqRecord) {
            return;
        }

        PbTrendRecord trendItem = new PbTrendRecord();

        trendItem.time = item.HQRecord.nUpdateTime / 100000;
        trendItem.volume = item.HQRecord.currentCJ;
        trendItem.now = item.HQRecord.nLastPrice;
        trendItem.date = item.HQRecord.nTradeDate;
        trendItem.ccl = item.HQRecord.dOpenInterest;
        trendItem.average = item.HQRecord.nAveragePrice;

        int trendcount = mTrendRecords.size();
        if (trendcount != 0 && trendItem.time < mTrendRecords.get(trendcount - 1).time) {
            return;
        }

        //同一分钟内的数据合并到最后一个点
        if (trendcount != 0 && trendItem.time <= mTrendRecords.get(trendcount - 1).time) {
            PbTrendRecord trendItemTemp = mTrendRecords.get(mTrendRecords.size() - 1);
            trendItemTemp.volume += trendItem.volume;
            trendItemTemp.time = trendItem.time;
            trendItemTemp.now = trendItem.now;
            trendItemTemp.ccl = trendItem.ccl;
            return;
        }

        if (trendcount > 1500) {
            return;
        }

        mTrendRecords.add(trendItem);
    }

    /**
     * Same rules as the monthly update, with same_week in place of same_month.
     */
    public void setOptionDataForWeekKLine(PbStockRecord item, boolean newHqRecord, ArrayList<PbKLineRecord> kLineRecords) {

        if (!newHqRecord || item == null) {
            return;
        }

        if ((item.HQRecord.nLastPrice == 0)
                && (item.HQRecord.nOpenPrice == 0)) {
            return;
        }

        int optionRecordsNum = kLineRecords.size();
        if (optionRecordsNum != 0) {
            int lastDate = kLineRecords.get(optionRecordsNum - 1).date;
            if (item.HQRecord.nTradeDate <= lastDate
                    || PbKDateTools.same_week(item.HQRecord.nTradeDate, lastDate)) {
                if (item.HQRecord.nTradeDate >= lastDate
                        && PbKDateTools.same_week(item.HQRecord.nTradeDate, lastDate)) {
                    PbKLineRecord kLineItem = kLineRecords
                            .get(optionRecordsNum - 1);

                    kLineItem.volume += (long) item.HQRecord.currentCJ;
                    kLineItem.amount = (long) item.HQRecord.amount;
                    kLineItem.ccl = item.HQRecord.dOpenInterest;
                    if (kLineItem.high < item.HQRecord.nHighPrice) {
                        kLineItem.high = item.HQRecord.nHighPrice;
                    }
                    if (kLineItem.low > item.HQRecord.nLowPrice && item.HQRecord.nLowPrice > 0) {
                        kLineItem.low = item.HQRecord.nLowPrice;
                    }
                    kLineItem.close = item.HQRecord.nLastPrice;
                    // 此时的日期也需要修改到最新的日期
                    kLineItem.date = item.HQRecord.nTradeDate;
                }
                return;
            }
        }

        if (optionRecordsNum >= PbKLineRecord.MAX_KLINE_NUM) {
            PbLog.e("nKLineNum > MAX_KLINE_NUM");
            kLineRecords.remove(0);
        }

        PbKLineRecord optionRecord = new PbKLineRecord();
        optionRecord.date = item.HQRecord.nTradeDate;
        optionRecord.volume = (long) item.HQRecord.volume;
        optionRecord.amount = (long) item.HQRecord.amount;
        optionRecord.high = item.HQRecord.nHighPrice;
        optionRecord.low = item.HQRecord.nLowPrice;
        optionRecord.open = item.HQRecord.nOpenPrice;
        optionRecord.close = item.HQRecord.nLastPrice;
        optionRecord.ccl = item.HQRecord.dOpenInterest;
        kLineRecords.add(optionRecord);

    }

    /**
     * Extends day 0 of mStockDayTrendCache with the underlying's live quote. When the cache or its
     * day 0 is empty, a new one-point list is appended to the cache. A later time appends a point,
     * an equal or earlier time is merged into the last point, and beyond 1500 points pushes are
     * dropped.
     */
    public void setStockDataForTLine(PbStockRecord item, boolean newHqRecord) {
        if (newHqRecord && item != null && item.HQRecord != null) {
            PbTrendRecord trendItem = new PbTrendRecord();

            trendItem.time = item.HQRecord.nUpdateTime / 100000;
            trendItem.volume = item.HQRecord.currentCJ;
            trendItem.now = item.HQRecord.nLastPrice;

            int trendcount = mStockDayTrendCache.size();

            if (trendcount == 0 || mStockDayTrendCache.get(0).size() == 0) {
                ArrayList<PbTrendRecord> arr = new ArrayList<>();
                arr.add(trendItem);
                mStockDayTrendCache.add(arr);

            } else {
                ArrayList<PbTrendRecord> array = mStockDayTrendCache.get(0);
                int size = array.size();
                if (size == 0) {
                    array.add(trendItem);
                } else if (size > 1500) {
                    return;
                } else {
                    PbTrendRecord trendItemTemp = array.get(array.size() - 1);

                    if (trendItem.time > trendItemTemp.time) {
                        array.add(trendItem);
                    } else {
                        trendItemTemp.volume += trendItem.volume;
                        trendItemTemp.time = trendItem.time;
                        trendItemTemp.now = trendItem.now;
                    }
                }
            }
        }
    }

    /**
     * Takes the argument's data into the held option record through copyData; a null argument
     * keeps the existing record. It then creates the underlying record on first use, fills it from
     * the option's underlying market and code, and informs the quick trade controller.
     */
    public void updateStockData(PbStockRecord item) {
        if (mStockRecord == null) {
            mStockRecord = new PbStockRecord();
        }
        if (item != null) {
            mStockRecord.copyData(item);
        }

        if (mBiaodiRecord == null) {
            mBiaodiRecord = new PbStockRecord();
        }

        if (null != mStockRecord.OptionRecord) {
            PbHQDataQiQuan pData = PbHQDataManager.getInstance().getHQData_QQ();
            pData.searchBiaoDi(
                    mBiaodiRecord,
                    mStockRecord.OptionRecord.StockMarket,
                    mStockRecord.OptionRecord.StockCode);
        }
        if (mQuickTradeController != null) {
            mQuickTradeController.onCurrentOptionChanged(mStockRecord);
        }
    }

    @Override
    public void updateView() {
        // Full reload of the current view. Nothing is sent until the option and its OptionRecord
        // exist; then the view query, ticks, title, trade support and subscription follow. Unlike
        // resendAfterReconnect, it also asks for the underlying trend in views 2 and 21 and for
        // the underlying bars in view 14.
        if (mStockRecord == null || mStockRecord.OptionRecord == null) {
            return;
        }
        switch (mViewType) {
            case 20:
                requestTrendData();
                break;
            case 21:
                requestTrendData();
                requestBiaodiTrend();
                break;
            case 2:
                requestTrendData();
                requestBiaodiTrend();
                break;
            case 3:
                requestKLineData(0);
                break;
            case 4:
                requestKLineData(5);
                break;
            case 5:
                requestKLineData(6);
                break;
            case 6:
            case 7:
                requestKLineData(1);
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                requestKLineData(2);
                break;
            case 11:
            case 12:
            case 13:
                requestKLineData(3);
                break;
            case 14:
                requestBiaodiKLine(0);
                break;
            default:
                break;
        }
        requestTickData();
        setFragmentData();
        isNeedShowFastTrade();
        subscribeHq();
    }

    public final void appendKLineHistory(ArrayList<PbKLineRecord> increase, ArrayList<PbKLineRecord> origin) {
        // Prepends older bars while keeping their order, by walking the input from last to first
        // and inserting each at index 0. A bar with the same date and time as the current first
        // bar is skipped, and insertion stops at MAX_KLINE_NUM. Example: origin [D5, D6] and input
        // [D3, D4, D5] give [D3, D4, D5, D6] with 2 bars added.
        if (null == increase || 0 >= increase.size() || null == origin) {
            return;
        }
        int currentSize = origin.size();
        if (currentSize >= PbKLineRecord.MAX_KLINE_NUM) {
            return;
        }
        int addNum = 0;
        for (int i = increase.size() - 1; i >= 0; i--) {
            if (currentSize >= PbKLineRecord.MAX_KLINE_NUM) {
                break;
            }
            // 除重
            if (currentSize > 0) {
                if (increase.get(i).date == origin.get(0).date) {
                    if (increase.get(i).time == origin.get(0).time) {
                        continue;
                    }
                }
            }
            origin.add(0, increase.get(i));
            currentSize = origin.size();
            addNum++;
        }
        // The frame is told how many bars were prepended, so mKLineFrame must exist.
        mKLineFrame.setStartIndexAdd(addNum);
    }

    public final void updateVisibleRows() {
        // Has to run after the flipper has layout params, because computeHeaderHeight reads them.
        // initView calls it after the views are built.
        mVisibleRowCount = computeVisibleRows();
    }

    public final View createContentView() {
        View contentView = null;
        // Builds the first flipper child for the type set by initTrendKlineViews. Gain-loss, trend
        // 2, trend 21 and day bars are covered; any other type returns null.
        if (mViewType == VIEW_GAIN_LOSS) {
            mGainLossView = new PbGainLossView(mTrendKlineContainer, mActivity, mStockRecord, mBiaodiRecord);
            contentView = mGainLossView;

        } else if (mViewType == 2) {
            // 分时图
            if (mTrendLineFrame == null) {
                mTrendLineFrame = new PbTrendLineFrame(mActivity, true, true,
                        false, true);
                mTrendLineFrame.setOnCallBackListener(this);
            }
            mTrendLineFrame.setParams(false, true);
            contentView = mTrendLineFrame;
            mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
        } else if (mViewType == 21) {
            if (mTrendLineFrame == null) {
                mTrendLineFrame = new PbTrendLineFrame(mActivity, false, false,
                        false, true);
                mTrendLineFrame.setOnCallBackListener(this);
            }
            // Runs while mViewType is 21, so the trend branch of clearDetailScreen resets the
            // frame just created before it receives data.
            clearDetailScreen(true);
            mTrendLineFrame.setParams(false, true);
            mTrendLineFrame.setDrawByDays(true);
            mTrendLineFrame.updateData(mStockRecord, mBiaodiRecord);
            contentView = mTrendLineFrame;
        } else if (mViewType == 3) {
            if (mKLineFrame == null) {
                createKLineFrame(true);
            }
            // K线图
            mKLineFrame.updateData(mStockRecord);
            mKLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_DAY);
            contentView = mKLineFrame;
        }

        return contentView;
    }

    @Override
    public void callbackDoubleClick() {

    }

    @Override
    public void callbackShowPop(boolean popShow) {

    }

    @Override
    public Fragment getCurrentHandler() {
        return this;
    }

    public final void initExtraViews() {

    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus,
                                JSONObject jData) {

    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Raw messages go to ReferenceMessageSender with this fragment as the target.
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int msgID, Bundle data) {

    }

    @Override
    public void onTradeLoginCallback(int requestCode) {

    }

    @Override
    public boolean onVolumeKeyDown(boolean upVolume) {
        return false;
    }
}
