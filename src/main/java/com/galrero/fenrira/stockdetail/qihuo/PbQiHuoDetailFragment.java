/*
 * Drives a futures contract detail screen: a quote header, an intraday or K-line chart picked from
 * a row of cycle buttons, a bottom area that flips between trade ticks, order book, news and a web
 * page, and buttons for self-stock, alerts, condition orders, quick trade and line trade. Query
 * methods send requests to the HQ service and keep each request number in a slot of mRequestCode.
 * onDataAllReturn matches replies to those slots, fills the chart arrays and redraws the frame
 * that viewType names. onDataPush replaces stockRecord with each new quote and folds it into the
 * series on screen, using addedRecordCount to find the bar being built.
 */
package com.galrero.fenrira.stockdetail.qihuo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.quick.IPLineTradeData;
import com.galrero.fenrira.customui.quick.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.hqdetail.PbQhPanKouView;
import com.galrero.fenrira.customui.quick.PbQuickTradePopWindow;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.stockdetail.PbCycleManager;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.PbQhKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.stockdetail.util.PbStockDetailInterface;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;
import net.minidev.json.JSONObject;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.tools.PbKDateTools;
import android.util.DisplayMetrics;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import java.net.URLEncoder;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;
import android.view.MotionEvent;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderWP;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import android.content.res.ColorStateList;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.tools.PbHQDefine;
import android.os.Bundle;
import android.widget.PopupWindow;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import android.os.Message;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import app.hq.callback.ReferenceMessageSender;
import com.galrero.fenrira.stockdetail.PbLandscapeDetailActivity;
import com.galrero.pbkit.PbKitDefine;

/**
 * 期货详情
 */

public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener, PbMarketDetailActivity.OnCycleSettingListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, DialogInterface.OnDismissListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter, TradeDataFrom, PbOnCallBackListener, PbMarketDetailActivity.TitleBarIconClick {

    /**
     * Client for the F10 WebView. When a page finishes loading, its height is switched back to
     * wrap content, which replaces the fixed contentHeight that switchViewIndex sets before
     * loading, so the page can take its own height inside the scrolling area.
     */
    public class WebViewCliented extends WebViewClient {
        private WebViewCliented() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = -2;//wrap_content
            view.setLayoutParams(params);
        }

        /**
         * Every link the page opens is loaded into this same WebView, so navigation stays inside
         * the F10 area.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

    }

    /**
     * f10文件地址
     */
    public static String FTENURL = "https://f10.example/MobileF10/Futures/";
    /**
     * Same value as the literal -1 that loadNews and changeNewAndReportView send through
     * refHandler and that onOtherMessage treats as a request to repaint the news list.
     */
    public static final int REFRESH_UI = -1;
    /**
     * Values stored in touch_mode; several methods write -1 to mean no gesture. Long press shows
     * the K-line cross line, scroll pans the bars, and zoom is a two-finger pinch.
     */
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final String TAG = "PbQiHuoDetailFragment";
    public static final int CYCLE_TYPE_TREND = 1;
    /**
     * Season and year cycles have no history request of their own: applyViewType asks for month
     * history, and the reply handler regroups month bars into season or year bars through
     * reParseHQKLineData.
     */
    public static final int CYCLE_TYPE_SEASON_KLINE = 16;
    public static final int CYCLE_TYPE_YEAR_KLINE = 17;
    public static final int VIEW_TYPE_NONE = 0;
    public static final int VIEW_TYPE_ONE = 1;
    public static final int VIEW_TYPE_TWO = 2;
    public static final int VIEW_TYPE_THREE = 3;
    /**
     * Holds exactly one chart frame at a time; switchView removes every child and adds the frame
     * for the new cycle.
     */
    public ViewFlipper chartFlipper;
    /**
     * Height of detailLayout at the last layout pass, so adjustViewFlipperHeight only recomputes
     * the chart height when the container height actually changes.
     */
    public int lastContainerHeight;
    public ReferencePbHandler refHandler;
    public PbScrollAnimation scrollAnimation;
    public PbMoreKLinePopWindow moreKLinePopWindow;
    /**
     * Height in pixels for the bottom content area and the F10 WebView. It is filled lazily by
     * calculateContentHeight whenever it is still 0.
     */
    public double contentHeight;
    public PbOnStockDetailFragmentListener stockDetailListener;
    public PbQhKLinePopWindowAdapter moreKLineAdapter;
    public float touchScaleDistance;
    public View rootView;
    /**
     * Today's intraday points as parsed from the latest trend reply and extended by
     * setOptionDataForTLine on each push; the trend frames draw from this list.
     */
    public ArrayList<PbTrendRecord> trendRecords;
    public boolean isLangFlagSet;
    public int displayWidth;
    public ArrayList<PbTrendRecord> historyTrendRecords;
    public boolean hideFlag;
    public int displayHeight;
    /**
     * Day groups for the multi-day intraday chart, newest first; index 0 is always today's points,
     * which the trend reply and each push replace in place.
     */
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;
    public PbModuleObject hqModule;
    /**
     * Day groups that setDrawData and getArrayInRange read from; like multiDayTrendCache, index 0
     * is replaced with a copy of today's points on each trend reply and push in view type 21.
     */
    public ArrayList<ArrayList<PbTrendRecord>> dayRecordGroups;
    public PbModuleObject tradeModule;
    public ArrayList<PbDealRecord> dealRecords;
    public AppBarLayout appBarLayout;
    public PbSystemBarEngine systemBarEngine;
    /**
     * Bars for the day cycle and for the 1, 5 and 60 minute cycles. For the minute cycles it holds
     * history followed by bars built from today's points, and it is also the source that
     * aggregateKLines regroups.
     */
    public ArrayList<PbKLineRecord> klineRecords;
    public NestedScrollView scrollView;
    public View headerView;
    /**
     * Bound to the global week K-line array in initData3; it holds the bars shown while viewType
     * is 4.
     */
    public ArrayList<PbKLineRecord> dailyKLines;
    //分时页面左下角的迷你K线
    public PbMiniKLineView miniKLineView;
    public View headerDividerView;
    public ArrayList<PbKLineRecord> minuteKLines;
    public TextView nameText;
    public ArrayList<PbKLineRecord> minute5KLines;
    public TextView codeText;
    /**
     * Bars built from today's intraday points by buildKLinesFromTrend for the 3, 10, 15, 30, 120
     * and 240 minute cycles; aggregateKLines appends them after the regrouped history.
     */
    public ArrayList<PbKLineRecord> extraKLines;
    public TextView volumeNameText;
    // 全局数据类
    public PbGlobalData globalData;
    public TextView changeText;
    /**
     * Quote of the contract on screen. Each HQ push swaps in a new record, so other code should
     * read this field again rather than keep an old reference.
     */
    public PbStockRecord stockRecord;
    /**
     * Created on the first touch and then reused; firstTouchPoint and secondTouchPoint hold the
     * two pointers used to measure a pinch.
     */
    public PointF firstTouchPoint;
    public TextView changeRateText;
    public PbTrendLineFrame trendLineFrame;
    public PointF secondTouchPoint;
    public TextView positionChangeNameText;
    public PbKLineFrame kLineFrame;
    public float currentScaleDistance;
    public TextView openValueText;
    /**
     * True only while the contract is in the self-stock list (set by updateSelfStockState and
     * addToSelfStock). openAlertSettings and updateAlertButtonTheme both require it.
     */
    public boolean alertEnabled;
    public float startScaleDistance;
    public TextView dropdownOpenInterestNameText;
    public TextView volumeText;
    public PbBaseMenuViewHolder menuViewHolder;
    public TextView positionText;
    public TextView settleText;
    public TextView preSettleText;
    public RelativeLayout normalBottomLayout;
    public TextView openInterestNameText;
    public RelativeLayout lineTradeTopLayout;
    public PbAutoScaleTextView scaleNowPriceText;
    public RelativeLayout tradeButtonLayout;
    public PbAutoScaleTextView scaleChangeText;
    public RelativeLayout conditionLayout;
    public PbAutoScaleTextView scaleChangeRateText;
    public RelativeLayout alertLayout;
    public PbAutoScaleTextView scaleOpenText;
    public RelativeLayout lineTradeLayout;
    public PbAutoScaleTextView scaleHighText;
    public RelativeLayout lineTradeBottomLayout;
    public PbAutoScaleTextView scaleLowText;
    public View bottomBarView;
    public PbAutoScaleTextView scaleVolumeText;
    public View alertTipView;
    public TextView openLabelText;
    public TextView highLabelText;
    public View topBarView;
    public TextView lowLabelText;
    public RadioButton panKouRadio;
    public TextView volumeLabelText;
    public RadioButton mingXiRadio;
    public TextView positionLabelText;
    public RadioButton newsRadio;
    public TextView settleLabelText;
    public RadioButton f10Radio;
    public TextView preSettleLabelText;
    public PbQhMxView mxView;
    public List<PbNews> mAllNewsList;
    /**
     * Six request-number slots, created in initData3: 0 today's trend, 1 quote subscription, 2
     * first history page, 3 deal ticks, 4 older history page, 5 extra trend days. onDataAllReturn
     * accepts a reply only when its number equals the slot for that kind of data.
     */
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;
    public TextView amountLabelText;
    public PbQhDetailNewsView newsView;
    public TextView buyPriceText;
    public PbQhPanKouView panKouView;
    public TextView sellPriceText;
    public TextView buyVolumeText;
    public ArrayList<PbCJListData> cjListData;
    public TextView sellVolumeText;
    public ViewFlipper detailFlipper;
    public ImageView dropdownArrowImage;
    public ArrayList<PbNews> newsList;
    /**
     * Current gesture: one of the TOUCH_MODE_ constants, or -1 when none. onTouch and the gesture
     * listener read it to decide between panning, pinching and moving the cross line.
     */
    public int touch_mode;
    public RelativeLayout cycleTabLayout;
    public RadioGroup detailRadioGroup;
    public RadioButton trendRadio;
    // F10页面
    public WebView webView;
    public RadioButton fiveDayTrendRadio;
    public WebViewCliented webViewClient;
    public RadioButton dayKLineRadio;
    public GestureDetector gestureDetector;
    public RadioButton weekKLineRadio;
    public RelativeLayout floatingTabLayout;
    public ViewGroup chartContainer;
    public View containerView;
    public boolean isQuickTradeOpened = false;
    /**
     * Number of bars appended for today, from intraday points by the build and convert methods and
     * then by the push updaters. The push updaters compare a quote's bar index with it to decide
     * whether to update the last bar or add new ones.
     */
    public int addedRecordCount = 0;
    /**
     * Bit flags for the minute K-line views: queryInitialHistory sets it to 0, the history reply
     * ORs in 0x01, and the trend reply ORs in 0x10 after building today's bars. Only when both are
     * present (0x11, which is 17) do pushes update those bars.
     */
    public int klinePeriodType = 0;
    /**
     * Number of deals kept in the list when a push arrives; updateDefaultCycle recomputes it from
     * the screen height, while the tick reply uses dealListCount instead.
     */
    public int dealCountLimit = 10;
    // 当前显示的图表类型
    public int viewType = 21;
    public int mViewSwitcherIndex = 0;
    public int newsType = 0;
    /**
     * Index of the view shown in contentFlipper: 0 deal list, 1 order book, 2 news. It changes
     * only through showFlipperView, so opening F10 leaves it at the previous tab's value, and push
     * handling keeps refreshing that tab's data.
     */
    public int currentFlipperIndex = 0;
    /**
     * When true, applyViewType turns a request for cycle 2 into cycle 21. initData3 sets it false
     * only for markets that PbDataTools reports as WP markets.
     */
    public boolean drawByDays = true;
    /**
     * Becomes true when a click on the arrow hides dropdownView and false when the next click
     * shows it again.
     */
    public boolean dropdownExpanded = false;
    // "更多"周期弹窗选中后，记录选中的周期按钮
    public PbMoreKLinePopWindow.PopWindowCallBack moreKLineCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Runs when item i is picked in the "more" cycle popup: the more button takes that item's
        // label, the matching cycle type is applied, and moreCycleFlag becomes 4 so the popup's
        // dismiss listener leaves the radio selection alone.
        @Override
        public void popwindowdo(int i) {
            PbQiHuoDetailFragment.getMoreCycleRadio(PbQiHuoDetailFragment.this)
                    .setText((CharSequence) PbQiHuoDetailFragment.this.cycleManager.getMoreCycleStrings().get(i));
            int cycleType = PbQiHuoDetailFragment.this.cycleManager.getMoreCycleTypes().get(i);
            PbQiHuoDetailFragment.invokeApplyViewType(PbQiHuoDetailFragment.this, cycleType);
            PbQiHuoDetailFragment.setMoreCycleFlag(PbQiHuoDetailFragment.this, 4);
        }
    };
    /**
     * Starts at 0 and is only ever set to 4, by moreKLineCallBack. When the popup closes, the
     * dismiss listener re-checks radio child moreCycleFlag unless it is 4, so while it is still 0
     * closing without a choice checks the first cycle button.
     */
    public int moreCycleFlag = 0;
    //期货股设置页面
    public PbCycleManager cycleManager = new PbCycleManager(PbCycleManager.QH);
    /**
     * Set true when the server reports no further intraday days; pinchGestureCallBack then shows a
     * toast instead of asking for more days.
     */
    public boolean hasKLineData = false;
    /**
     * Keeps a single older-history request in flight: onScroll clears it before calling
     * queryKLineHistory, and the reply handler sets it again. It is also set again when that
     * request throws a NullPointerException.
     */
    public boolean canRequestMoreKline = true;

    // 供内部类调用的访问方法
    public static void invokeRefreshDetailViews(PbQiHuoDetailFragment fragment) {
        // This and the static helpers below let lambdas and inner classes reach fragment members
        // by passing the fragment in explicitly.
        fragment.refreshDetailViews();
    }

    // viewFlipper高度适配多种尺寸手机
    private void adjustViewFlipperHeight(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout of detailLayout. The chart height is the container height minus the
        // five bars around it; for example 1800 - 200 - 100 - 300 - 150 - 100 = 950 px. Nothing
        // happens while the container height is unchanged, so the flipper's own resize does not
        // loop.
        int containerHeight = detailLayout.getHeight();
        if (containerHeight != lastContainerHeight) {
            lastContainerHeight = containerHeight;
            ViewGroup.LayoutParams lp = chartFlipper.getLayoutParams();
            int topBarHeight = topBarView.getHeight();
            int cycleTabHeight = cycleTabLayout.getHeight();
            int headerHeight = headerView.getHeight();
            int bottomBarHeight = bottomBarView.getHeight();
            int floatingTabHeight = floatingTabLayout.getHeight();
            lp.height = lastContainerHeight - topBarHeight - cycleTabHeight - headerHeight - bottomBarHeight - floatingTabHeight;
            chartFlipper.setLayoutParams(lp);
        }
    }

    /**
     * Lets code outside this class tell the trade windows that the contract changed.
     */
    public static void invokeRefreshTradeViews(PbQiHuoDetailFragment fragment) {
        fragment.reloadTradeData();
    }

    public static void invokeQueryTick(PbQiHuoDetailFragment fragment) {
        fragment.queryTick();
    }

    public static Activity getActivityOf(PbQiHuoDetailFragment fragment) {
        return fragment.mActivity;
    }

    public static void invokeSubmitLineTrade(PbQiHuoDetailFragment fragment, boolean show) {
        fragment.submitLineTrade(show);
    }

    public static int getMoreCycleFlag(PbQiHuoDetailFragment fragment) {
        return fragment.moreCycleFlag;
    }

    public static int setMoreCycleFlag(PbQiHuoDetailFragment fragment, int flag) {
        fragment.moreCycleFlag = flag;
        return flag;
    }

    public static RadioButton getMoreCycleRadio(PbQiHuoDetailFragment fragment) {
        return fragment.monthTabRadio;
    }

    public static void invokeApplyViewType(PbQiHuoDetailFragment fragment, int cycleType) {
        fragment.applyViewType(cycleType);
    }

    public static ArrayList getNewsList(PbQiHuoDetailFragment fragment) {
        return fragment.newsList;
    }

    public static PbLineTradeEditWindow getLineTradeWindow(PbQiHuoDetailFragment fragment) {
        return fragment.mLineTradeWindow;
    }

    public static int getViewType(PbQiHuoDetailFragment fragment) {
        return fragment.viewType;
    }

    /**
     * Logs the trade date of the first point in each day group, and an error line for any empty
     * group, for tracing the multi-day cache order.
     */
    public static void LogDaysCahceArray(ArrayList<ArrayList<PbTrendRecord>> list) {
        for (int i = 0; i < list.size(); i++) {
            ArrayList<PbTrendRecord> dayRecords = list.get(i);
            if (dayRecords.size() == 0) {
                PbLog.e("error! \u6570\u7ec4\u4e2d\u6ca1\u6709\u5bf9\u8c61!");
            } else {
                PbTrendRecord record = dayRecords.get(0);
                PbLog.e("i:" + String.valueOf(i) + " date:" + String.valueOf(record.tradeDate));
            }
        }
    }

    /**
     * Hides the bottom menu bar; all that setNewsViewVisibility does is change bottomBarView.
     */
    private void onHideNewsClick(View view) {
        setNewsViewVisibility(View.GONE);
    }

    private void onLineTradeButtonClick(View view) {
        openLineTrade();
    }

    private void onDetailClick(View view) {
        openQuickTrade();
    }

    /**
     * onBackClick, onResetClick, onRestoreClick and onClearClick all just collapse the app bar and
     * reset the news scroll position through resetDetailView.
     */
    private void onBackClick(View view) {
        resetDetailView();
    }

    private void onResetClick(View view) {
        resetDetailView();
    }

    private void onRestoreClick(View view) {
        resetDetailView();
    }

    private void onClearClick(View view) {
        resetDetailView();
    }

    /**
     * Registered for "tjd_triggered" in onAttach. It passes false so the untriggered order list is
     * not reloaded from this path.
     */
    private void onTJDBroadcast(Context context, Intent intent) {
        handleTjdTrigger(intent, false);
    }

    public static void invokeRefreshKLineData(PbQiHuoDetailFragment fragment) {
        fragment.queryKLineHistory();
    }

    /**
     * Registered for "bind_complete" in onAttach; reloads the untriggered line orders.
     */
    private void onTJDBindBroadcast(Context context, Intent intent) {
        onTJDBindBroadcastReceiver();
    }

    public static PbStockRecord getStockRecordOf(PbQiHuoDetailFragment fragment) {
        return fragment.stockRecord;
    }

    public static PbKLineFrame getKLineFrame(PbQiHuoDetailFragment fragment) {
        return fragment.kLineFrame;
    }

    /**
     * 关闭清除态设置
     */
    private void closeLineTradeEdit() {
        // Used as the callback of saveLineTrade for the title bar line-trade icon: the edit mode
        // is left first, then the untriggered orders are fetched again.
        submitLineTrade(false);
        mLineTradeWindow.getUnTriggered();
    }

    public static boolean isCanRequestMoreKline(PbQiHuoDetailFragment fragment) {
        return fragment.canRequestMoreKline;
    }

    /**
     * Redraws the chart that viewType selects after line-trade data changes.
     */
    private void onLineTradeRefresh() {
        refreshChart();
    }

    public static boolean setCanRequestMoreKline(PbQiHuoDetailFragment fragment, boolean canRequest) {
        fragment.canRequestMoreKline = canRequest;
        return canRequest;
    }

    // 标题栏折叠时切换副标题，展开到顶时显示悬浮的周期栏
    private void onAppBarOffsetChanged(double threshold, PbMarketDetailActivity activity, AppBarLayout layout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded, so the floating cycle bar is shown
        // and the news scroll view goes back to the top. The subtitle switch uses the top bar
        // height as threshold: with 240 px and an offset of -300, 300 > 240, so
        // changeSubTitle(true) runs.
        if (verticalOffset == 0) {
            floatingTabLayout.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0, 0);
        } else if (floatingTabLayout.getVisibility() == View.VISIBLE) {
            floatingTabLayout.setVisibility(View.GONE);
        }
        if (Math.abs(verticalOffset) > threshold) {
            activity.changeSubTitle(true, stockRecord);
        } else {
            activity.changeSubTitle(false, stockRecord);
        }
    }

    /**
     * Reads the notification bean from the intent. Only when the line-trade window holds an order
     * with the same id is its model cleared and line-trade mode left; messageDel true also reloads
     * the untriggered orders.
     */
    public final void handleTjdTrigger(Intent intent, boolean messageDel) {
        PbNotificationBean trigger = (PbNotificationBean) intent.getParcelableExtra("trigger_bean");
        String contractCode = trigger.contractCode;
        PbLog.d("PbLineTrade", " get tjd broadcast. " + trigger.marketCode + "  code:" + contractCode + " id:" + trigger.msgNumber);
        if (mLineTradeWindow != null && mLineTradeWindow.isLineTradeSameId(trigger)) {
            mLineTradeWindow.setLineTradeModel(null);
            submitLineTrade(false);
            if (messageDel) {
                mLineTradeWindow.getUnTriggered();
            }
        }
    }

    /**
     * Clamps only the end index to the string length; the start index must already be within the
     * string. For "12345" with start 4 and length 2, the end 6 becomes 5 and the result is "5".
     */
    public String safeSubstring(String string, int startIndex, int length) {
        int endIndex = startIndex + length;
        if (endIndex > string.length()) {
            endIndex = string.length();
        }
        return string.substring(startIndex, endIndex);
    }

    /**
     * Sends the current quote to both trade windows as a position update; either window may be
     * absent.
     */
    public final void refreshLineTradeState() {
        PbStockDetailInterface windowInter = getQuickTradeWindow();
        if (windowInter != null) {
            windowInter.onChiCangUpdate(stockRecord);
        }
        if (mLineTradeWindow != null) {
            mLineTradeWindow.onChiCangUpdate(stockRecord);
        }
    }

    /**
     * Ignores position pushes for other contracts, as decided by isSameContract.
     */
    public final void onPositionUpdate(int cid, JSONObject data) {
        if (isSameContract(cid, data)) {
            refreshLineTradeState();
        }
    }

    /**
     * Forwards the newest quote to the quick trade pop window and the line-trade window; the
     * header TextViews themselves are filled by refreshDetailViews.
     */
    public final void refreshHeaderViews() {
        PbQuickTradePopWindow quickTradeWindow = getQuickTradeWindow();
        if (quickTradeWindow != null) {
            quickTradeWindow.onHQPush(stockRecord);
        }
        PbStockRecord stockRecordTmp = stockRecord;
        if (stockRecordTmp != null && mLineTradeWindow != null) {
            mLineTradeWindow.onHQPush(stockRecordTmp);
        }
    }

    /**
     * Tells the quick trade window and the line-trade window that the contract has changed so they
     * reload their own data.
     */
    public final void reloadTradeData() {
        PbStockDetailInterface interfaceQuickTrade = getQuickTradeWindow();
        if (interfaceQuickTrade != null) {
            interfaceQuickTrade.onStockChange();
        }
        PbStockDetailInterface interfaceLineTrade = mLineTradeWindow;
        if (interfaceLineTrade != null) {
            interfaceLineTrade.onStockChange();
        }
    }

    /**
     * Enters line-trade mode first, then swaps the normal bottom bar for the line-trade bars, and
     * finally recomputes which bottom buttons are visible.
     */
    public final void showLineTradeBottom() {
        submitLineTrade(true);
        normalBottomLayout.setVisibility(View.GONE);
        lineTradeBottomLayout.setVisibility(View.VISIBLE);
        lineTradeTopLayout.setVisibility(View.VISIBLE);
        updateBottomButtonVisibility();
    }

    /**
     * The alert tip is always hidden. The alert settings page opens only when alerts are supported
     * globally, the contract is in the self-stock list (alertEnabled) and a quote exists;
     * otherwise the click does nothing.
     */
    public final void openAlertSettings() {
        if (alertTipView != null) {
            alertTipView.setVisibility(View.GONE);
        }
        if (!PbYTZUtils.isAlertEnable()) {
            return;
        }
        if (!alertEnabled) {
            return;
        }
        if (stockRecord != null) {
            PbYTZUtils.startAlertSettingActivity(getContext(), stockRecord.MarketID, stockRecord.ContractID);
        }
    }

    /**
     * Maps cycle types to charts: 2, 20 and 21 are intraday views; 3 day, 4 week, 5 month, 16
     * season, 17 year; 6, 7, 8, 15, 9, 10, 11, 12 and 13 are the 1, 3, 5, 10, 15, 30, 60, 120 and
     * 240 minute cycles. Each case prepares the frame, records viewType and sends the matching
     * request.
     */
    public final void applyViewType(int cycleType) {
        // Compared against the old viewType before anything changes; when PbViewTools reports the
        // two as the same kind, the flipper keeps its current frame and only the data is reset.
        boolean isSameCycle = PbViewTools.isViewTypeSameKine(cycleType, viewType);
        // A fling may still be panning bars, so its animation is stopped before the chart is
        // switched.
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }

        // Example: with drawByDays true, a request for cycle 2 falls through to case 21 and uses
        // the day-by-day intraday chart.
        if (drawByDays && cycleType == 2) {
            cycleType = 21;
        }

        switch (cycleType) {
            case 2:
                // The trend frame is created on first use. When the language flag is not set, this
                // fragment becomes the click listener of the K-line frame's screen switch button;
                // otherwise the trend frame's landscape switch is disabled.
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    if (mLineTradeWindow != null) {
                        trendLineFrame.setLineTradeSource(mLineTradeWindow);
                    }
                    if (!isLangFlagSet) {
                        kLineFrame.mIb_screenSwitch.setOnClickListener(this);
                    } else {
                        trendLineFrame.disableLandscapeSwitch();
                    }
                }
                // Runs while viewType still holds the old type, so it clears the data of the chart
                // being left, not the one being opened.
                clearDetailScreen(true);
                trendLineFrame.setParams(false, false);
                trendLineFrame.setViewType(21);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (!isSameCycle) {
                    switchView(cycleType, trendLineFrame);
                }
                // Set here as well because switchView, which also sets viewType, is skipped for
                // charts of the same kind.
                viewType = 2;
                updateWuDangState();
                // viewType is already set when these requests go out, so the trend and tick
                // replies are handled for this chart.
                queryTrend();
                queryTick();
                break;
            // Each K-line case pairs a frame cycle with a request index: 0 for day, 5 for week, 1
            // for 1 and 3 minutes, 2 for 5, 10, 15 and 30 minutes, 3 for 60, 120 and 240 minutes.
            // queryKLineHistory and onDataCurStatus use the same pairs.
            case 3:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_DAY, 3);
                queryInitialHistory(0);
                break;
            case 4:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_WEEK, 4);
                queryInitialHistory(5);
                break;
            case 5:
            case CYCLE_TYPE_SEASON_KLINE:
            case CYCLE_TYPE_YEAR_KLINE:
                // Month, season and year all draw from month history; only the frame cycle
                // differs. The request goes out with index 6 and no parameters.
                int mRemoteCycle = PbHQDefine.HISTORY_TYPE_MONTH;
                switch (cycleType) {
                    case CYCLE_TYPE_SEASON_KLINE:
                        mRemoteCycle = PbHQDefine.HISTORY_TYPE_SEASON;
                        break;
                    case CYCLE_TYPE_YEAR_KLINE:
                        mRemoteCycle = PbHQDefine.HISTORY_TYPE_YEAR;
                        break;
                    default:
                        break;
                }
                showKLineView(cycleType, !isSameCycle, mRemoteCycle, cycleType);
                openDetailPage(6, null);
                break;
            case 6:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_1MIN, 6);
                queryInitialHistory(1);
                break;
            case 7:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_3MIN, 7);
                queryInitialHistory(1);
                break;
            case 8:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_5MIN, 8);
                queryInitialHistory(2);
                break;
            case 9:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_15MIN, 9);
                queryInitialHistory(2);
                break;
            case 10:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_30MIN, 10);
                queryInitialHistory(2);
                break;
            case 11:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_60MIN, 11);
                queryInitialHistory(3);
                break;
            case 12:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_120MIN, 12);
                queryInitialHistory(3);
                break;
            case 13:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_240MIN, 13);
                queryInitialHistory(3);
                break;
            case 15:
                showKLineView(cycleType, !isSameCycle, PbHQDefine.HISTORY_TYPE_10MIN, 15);
                queryInitialHistory(2);
                break;
            // Multi-day intraday view. Its trend reply clears multiDayTrendCache and starts a
            // chain of queryTrendDays requests for earlier days.
            case 20:
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    if (mLineTradeWindow != null) {
                        trendLineFrame.setLineTradeSource(mLineTradeWindow);
                    }
                }
                clearDetailScreen(true);
                trendLineFrame.setParams(true, false);
                trendLineFrame.setViewType(21);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (!isSameCycle) {
                    switchView(cycleType, trendLineFrame);
                }
                viewType = 20;
                updateWuDangState();
                queryTrend();
                queryTick();
                break;
            // Only this intraday variant registers the fragment as callback listener, which is how
            // pinch gestures reach pinchGestureCallBack and hasEnoughData.
            case 21:
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    trendLineFrame.setOnCallBackListener(this);
                    if (mLineTradeWindow != null) {
                        trendLineFrame.setLineTradeSource(mLineTradeWindow);
                    }
                }

                clearDetailScreen(true);
                trendLineFrame.setDrawByDays(drawByDays);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (!isSameCycle) {
                    switchView(cycleType, trendLineFrame);
                }
                viewType = 21;
                updateWuDangState();
                queryTrend();
                queryTick();
                trendLineFrame.updateAllView();
                break;
            default:
                break;
        }
    }

    /**
     * The "more" button is skipped here because its cycle is picked through the popup opened by
     * onClick. Any other button puts the default text back on the more button and applies the
     * cycle at the checked index.
     */
    public final void onCycleChecked(RadioGroup group2, int checkedId) {
        if (group2 == null) {
            return;
        }

        if (checkedId != R.id.rb_one_minute_kline) {
            monthTabRadio.setText("更多");
            applyViewType(getCycleTypeFromRadio(group2, checkedId));
        }
    }

    /**
     * Hides the bottom menu bar before the host activity opens the condition order list; the host
     * must be a PbMarketDetailActivity.
     */
    public final void onConditionClick() {
        setNewsViewVisibility(View.GONE);
        ((PbMarketDetailActivity) getActivity()).onClickConditionList();
    }

    /**
     * Leaves line-trade mode and restores the normal bottom bar.
     */
    public final void showNormalBottom() {
        submitLineTrade(false);
        normalBottomLayout.setVisibility(View.VISIBLE);
        lineTradeBottomLayout.setVisibility(View.GONE);
        alertTipView.setVisibility(View.GONE);
        updateBottomButtonVisibility();
    }

    // 将src中的K线记录倒序插入dest头部，dest最多保留1200条
    public final void prependKLineRecords(ArrayList<PbKLineRecord> src, ArrayList<PbKLineRecord> dest) {
        // Walks src from last to first and inserts each bar at index 0, so src keeps its order in
        // front of dest. A bar equal to the current head by date and time is skipped. Example:
        // dest [D, E], src [B, C, D]: D is skipped, C and then B are inserted, giving [B, C, D, E]
        // with index 2. When dest is already full nothing is inserted and the frame is not told.
        if (src == null || src.size() <= 0 || dest == null)
            return;
        int destLength = dest.size();
        int index = 0;
        if (destLength < PbKLineRecord.MAX_KLINE_NUM) {
            for (int i = src.size() - 1; i >= 0; i--) {
                int destSize = dest.size();
                if (destSize >= PbKLineRecord.MAX_KLINE_NUM) {
                    break;
                }
                PbKLineRecord leftData = null;
                if (destSize > 0)
                    leftData = dest.get(0);
                //此处要去掉重复的
                if (leftData != null && src.get(i).date == leftData.date && src
                        .get(i).time == leftData.time) {

                } else {
                    dest.add(0, src.get(i));
                    index++;
                }
            }
            // Tells the K-line frame how many bars now sit in front of the ones it was showing.
            kLineFrame.setStartIndexAdd(index);
        }
    }

    /**
     * Goes through onIconClick with the line-trade button id, so the checkInTradeList gate there
     * also applies to this button.
     */
    public final void openLineTrade() {
        setNewsViewVisibility(View.GONE);
        onIconClick(lineTradeButtonLayout.getId(), false);
    }

    public TextView sellPriceNameText;
    public TextView totalVolumeNameText;

    public TextView openNameText;
    public TextView lowTextView;
    public TextView changePercentText;
    public TextView lowNameText;
    public PbAutoScaleTextView volumeValueText;
    public PbAutoScaleTextView sellPriceValueText;
    public TextView buyPriceNameText;
    public RadioButton bottomTabRadio2;

    public RelativeLayout addSelfStockLayout;
    public ViewFlipper contentFlipper;
    public ArrayList<PbTrendRecord> trendRecords2;
    /**
     * Both ids are set to the detail page id in initData3 and passed with every HQ request so
     * replies and pushes are routed back to this page.
     */
    public int hqOwnerId;
    public int hqReceiverId;

    /**
     * addToSelf returns 0 or more on success, -1 when the contract is already there and -2 when
     * the list is full; any other negative result shows nothing. Only success sets alertEnabled.
     */
    public final void addToSelfStock() {
        PbCodeInfo record = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);
        ArrayList<PbCodeInfo> arrayList = new ArrayList<PbCodeInfo>(1);
        arrayList.add(record);
        // The same group string is passed to removeFromSelf in removeSelfStock.
        String betType = "3";

        int result = PbNewSelfDataManager.getInstance().addToSelf(hqOwnerId, hqReceiverId, betType, arrayList);
        if (result >= 0) {
            alertEnabled = true;
            Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
        } else if (result == -1) {
            Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
        } else if (result == -2) {
            Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the subscription body: an object with market and contract is serialized, added as a
     * string to an array, and that array's text is put under key "1" of the root. Nothing is sent
     * without a quote or a loaded HQ module.
     */
    public final void requestStockData() {
        if (stockRecord == null) return;

        PbJSONArray ctx = new PbJSONArray();
        PbJSONObject ctxField = new PbJSONObject();
        ctxField.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        ctxField.put("3", stockRecord.ContractID, false);
        ctx.add(ctxField.getString());

        PbJSONObject root = new PbJSONObject();
        root.put("1", ctx.getString(), true);
        String data = root.toJSONString();

        Object moduleObj = hqModule.mModuleObj;
        if (null != moduleObj) {
            mRequestCode[1] = ((PbHQService) moduleObj).HQSubscribe(hqOwnerId, hqReceiverId, 0, data);
        }
    }

    /**
     * A visitor without a token is sent to the register page instead when the global data says
     * this trade page needs a login check; otherwise the futures order page opens for the current
     * contract.
     */
    public final void openQuickTrade() {

        setNewsViewVisibility(View.GONE);
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
        }
        // Marks the quick trade page as opened; onResume clears it again.
        PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
        isQuickTradeOpened = true;
    }

    /**
     * Collapses the app bar; setAppBarExpanded also scrolls the news area back to the top.
     */
    public final void resetDetailView() {
        setAppBarExpanded(false);
    }

    /**
     * The K-line frame is created only once. The screen switch listener and the line trade source
     * are attached only at creation, so a mLineTradeWindow set later is not passed to an existing
     * frame.
     */
    public final void showKLineView(int selectedCycle,
                               boolean isFixedK, int transformCycle, int viewType) {
        // Created on first use. The screen switch listener and the line-trade source are attached
        // only at creation.
        if (kLineFrame == null) {
            kLineFrame = new PbKLineFrame(mActivity, true, true, true);
            if (null != kLineFrame.mIb_screenSwitch) {
                kLineFrame.mIb_screenSwitch.setOnClickListener(this);
            }
            if (null != mLineTradeWindow) {
                kLineFrame.setLineTradeSource(mLineTradeWindow);
            }
        }

        // Runs before viewType changes, so the old chart's data is cleared.
        clearDetailScreen(true);
        kLineFrame.updateData(stockRecord);
        if (isFixedK) {
            switchView(selectedCycle, kLineFrame);
        }

        // The frame cycle is set on every call, even when the frame is not swapped in.
        kLineFrame.SetCycle(transformCycle);
        this.viewType = viewType;
    }

    /**
     * Stores the number of list rows that fit below the header in dealCountLimit.
     */
    public final void updateDefaultCycle() {
        dealCountLimit = calcVisibleKLineCount();
    }

    /**
     * Nothing happens when the tab index is unchanged. The new view is added before showNext so
     * the flipper has a child to move to, and the old one at index 0 is removed afterwards,
     * leaving one child.
     */
    public final void showFlipperView(int newIndex,View view){
        if(newIndex == currentFlipperIndex){
            return;
        }

        contentFlipper.addView(view);
        currentFlipperIndex = newIndex;
        contentFlipper.showNext();
        contentFlipper.removeViewAt(0); //移除旧视图
    }

    /**
     * mViewSwitcherIndex guards against reloading the same tab; child views are created lazily and
     * reused, and each tab hides the F10 WebView and shows contentFlipper again. Tab 3 always
     * reloads its page, even when it is already the current tab.
     */
    public final void switchViewIndex(int newIndex,boolean shouldNewFlipView){//0表示明细，1表示盘口，2表示新闻，3表示F10
        switch (newIndex){
            case 0:
                if(mViewSwitcherIndex != newIndex){//防止重复刷新
                    mViewSwitcherIndex = newIndex;
                    if (mxView == null) {
                        mxView = new PbQhMxView(mActivity, true);
                    }
                    if(shouldNewFlipView){
                        showFlipperView(newIndex,mxView);
                    }

                    if(null != webView){
                        if(webView.isShown()){
                            webView.setVisibility(View.GONE);
                        }
                    }
                    if(!contentFlipper.isShown()){
                        contentFlipper.setVisibility(View.VISIBLE);
                    }

                    // The deal list is filled by the tick reply, which only refreshes the list
                    // while currentFlipperIndex is 0.
                    queryTick();
                }
                break;
            case 1:
                if(mViewSwitcherIndex != newIndex) {
                    mViewSwitcherIndex = newIndex;
                    if (panKouView == null) {
                        panKouView = new PbQhPanKouView(mActivity,true);
                    }
                    if(shouldNewFlipView) {
                        showFlipperView(newIndex, panKouView);
                    }

                    if(null != webView){
                        if(webView.isShown()){
                            webView.setVisibility(View.GONE);
                        }
                    }
                    if(!contentFlipper.isShown()){
                        contentFlipper.setVisibility(View.VISIBLE);
                    }

                    // The order book is drawn straight from the current quote.
                    panKouView.updateData(stockRecord, null);
                }
                break;
            case 2: //新闻
                if(mViewSwitcherIndex != newIndex) {
                    mViewSwitcherIndex = newIndex;
                    if (newsView == null) {
                        newsView = new PbQhDetailNewsView(mActivity);
                    }

                    if (shouldNewFlipView) {
                        showFlipperView(newIndex, newsView);
                    }

                    if (null != webView) {
                        if (webView.isShown()) {
                            webView.setVisibility(View.GONE);
                        }
                    }

                    if (!contentFlipper.isShown()) {
                        contentFlipper.setVisibility(View.VISIBLE);
                    }

                    // changeNewAndReportView(0) only acts when newsType is not already 0.
                    loadNews();
                    changeNewAndReportView(0);
                }
                break;
            case 3: //f10
                if(mViewSwitcherIndex != newIndex) {
                    mViewSwitcherIndex = newIndex;
                }
                // F10 uses the WebView instead of the flipper, so showFlipperView is not called
                // and currentFlipperIndex keeps its earlier value.
                contentFlipper.setVisibility(View.GONE);

                // Set up once: the client, JavaScript, DOM storage and a no-cache mode.
                if(webView == null){
                    webView = (WebView)rootView.findViewById(R.id.webView_f10);
                    if (null == webViewClient) {
                        webViewClient = new WebViewCliented();
                    }
                    webView.setWebViewClient(webViewClient);
                    webView.setVisibility(View.VISIBLE);
                    WebSettings webSetting = webView.getSettings();
                    webSetting.setJavaScriptEnabled(true);
                    webSetting.setDomStorageEnabled(true);
                    webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                // The WebView starts at the content height; WebViewCliented switches it to wrap
                // content after the page loads.
                if (0 == contentHeight) {
                    calculateContentHeight();
                }
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                params.height = (int) contentHeight;
                webView.setLayoutParams(params);
                webView.setVisibility(View.VISIBLE);

                if(contentFlipper.isShown()){
                    contentFlipper.setVisibility(View.GONE);
                }

                // The page path uses the market code and the first four characters of the contract
                // id, or the whole id when it is shorter; "AB1234" gives "AB12".
                // resetBottomViewsData builds the same path.
                if(stockRecord.ContractID.length() >= 4){
                    webView.loadUrl(FTENURL + stockRecord.MarketCode + "/" +
                            stockRecord.ContractID.substring(0,4) + ".html");
                }else{
                    webView.loadUrl(FTENURL + stockRecord.MarketCode + "/" +
                            stockRecord.ContractID + ".html");
                }
                break;
        }
    }

    /**
     * Screen height minus the header, top tab, bottom bar and status bar dimensions, minus 12 px
     * more. With 2000, 150, 141, 101 and 60 px that is 2000 - 150 - 141 - 60 - 101 - 12 = 1536.
     */
    public final void calculateContentHeight() {
        int height = PbViewTools.getScreenSize(getActivity()).heightPixels;
        float headHeight = getActivity().getResources().getDimension(R.dimen.pb_public_head_height);
        float mTopTabHeight = getActivity().getResources().getDimension(R.dimen.pb_hq_pixel141);
        float bottomHeight = getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        float statusBarHeight = getActivity().getResources().getDimension(R.dimen.pb_status_bar_height);
        contentHeight = height - headHeight - mTopTabHeight - statusBarHeight - bottomHeight - 12;
    }

    /**
     * Only the string "1" sets isLangFlagSet; it is never cleared.
     */
    public final void readLanguageFlag() {
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }

        String intLangFlag = intent.getStringExtra("langflag");
        if (!TextUtils.isEmpty(intLangFlag)) {
            if ("1".equals(intLangFlag)) {
                isLangFlagSet = true;
            }
        }
    }

    /**
     * Turns today's intraday points into 60-minute bars appended to klineRecords, after the
     * history bars. Nothing happens when the last history bar is already as late as the first
     * point, where a bar time is the point time times 100, e.g. point 0901 matches bar time 90100.
     */
    public final void buildSixtyMinuteKlines() {
        int trendCount = trendRecords2.size();
        if (trendCount > 0) {
            int klineCount = klineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord trendFirst = trendRecords2.get(0);
                PbKLineRecord klineLast = klineRecords.get(klineCount - 1);

                // 任务过日期的保存，跳过
                if (klineLast.date > trendFirst.date) {
                    return;
                }

                // 已有K线时间不早于分时起点，跳过
                if (klineLast.date == trendFirst.date
                        && klineLast.time >= trendFirst.time * 100) {
                    return;
                }
            }
            // Point 0 has already been merged into point 1 by the trend reply handler. With 226
            // points: distance 225, div 3, mod 45, giving bars from points 1-60, 61-120 and
            // 121-180 plus a partial bar from 181-225.
            int distance = trendCount - 1;//不计第0个分时点
            int div = distance / 60;

            int mod = distance % 60;

            // Reset only when bars are actually built, so the push updaters count today's bars
            // from here.
            addedRecordCount = 0;
            for (int i = 0; i < div; i++) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                // Open, high, low and totals start from the chunk's first point; close and open
                // interest take the last positive values seen; low ignores zero lows.
                kLineRecord.open = trendRecords2.get(i * 60 + 1).open; // 跳过第0个分时点
                // K线时间以第60分钟为准
                kLineRecord.date = trendRecords2.get((i * 60 + 1) + 59).date;
                // A full bar is stamped with the time of its 60th point.
                kLineRecord.time = trendRecords2.get((i * 60 + 1) + 59).time * 100;
                kLineRecord.high = trendRecords2.get(i * 60 + 1).high;
                kLineRecord.close = trendRecords2.get(i * 60 + 1).now;
                kLineRecord.ccl = trendRecords2.get(i * 60 + 1).ccl;
                kLineRecord.volume = (long) trendRecords2.get(i * 60 + 1).volume;
                kLineRecord.amount = (long) trendRecords2.get(i * 60 + 1).amount;
                kLineRecord.low = trendRecords2.get(i * 60 + 1).low;

                for (int j = 1; j < 60; j++) {
                    if (trendRecords2.get(i * 60 + 1 + j).now > 0) {
                        kLineRecord.close = trendRecords2.get(i * 60 + 1 + j).now;
                    }

                    if (trendRecords2.get(i * 60 + 1 + j).ccl > 0) {
                        kLineRecord.ccl = trendRecords2.get(i * 60 + 1 + j).ccl;
                    }

                    kLineRecord.volume += (long) trendRecords2.get(i * 60 + 1 + j).volume;
                    kLineRecord.amount += (long) trendRecords2.get(i * 60 + 1 + j).amount;
                    // 最高取最高
                    kLineRecord.high = Math.max(kLineRecord.high, trendRecords2.get(i * 60 + 1 + j).high);
                    if (trendRecords2.get(i * 60 + 1 + j).low > 0) {
                        if (kLineRecord.low == 0) {
                            kLineRecord.low = trendRecords2.get(i * 60 + 1 + j).low;
                        } else {
                            kLineRecord.low = Math.min(kLineRecord.low, trendRecords2.get(i * 60 + 1 + j).low);
                        }
                    }
                }

                // K线组成没有最低值是无效的
                if (0 < kLineRecord.low) {
                    // Bars without a positive low are dropped. At MAX_KLINE_NUM the oldest bar
                    // goes first so the list never grows past the cap.
                    int rcdCount = klineRecords.size();
                    //最多保留1200条k线
                    if (rcdCount >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLineRecord);

                    addedRecordCount++;
                }
            }

            // The partial last bar is stamped with the end of its slot: (div + 1) * 60 points
            // converted by PointToTime, or the last point's time when there is no quote. With div
            // 3 that is point 240.
            if (0 < mod) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = trendRecords2.get(div * 60 + 1).open;// 跳过第0个分时点
                kLineRecord.date = trendRecords2.get(distance).date;
                if (null != stockRecord) {
                    kLineRecord.time = PbKDateTools.PointToTime((div + 1) * 60, stockRecord) * 100;
                } else {
                    kLineRecord.time = 100 * trendRecords2.get(distance).time;
                }
                kLineRecord.close = trendRecords2.get(div * 60 + 1).now;
                kLineRecord.ccl = trendRecords2.get(div * 60 + 1).ccl;
                kLineRecord.high = trendRecords2.get(div * 60 + 1).high;
                if (trendRecords2.get(div * 60 + 1).low > 0) {
                    kLineRecord.low = trendRecords2.get(div * 60 + 1).low;
                }

                kLineRecord.volume = (long) trendRecords2.get(div * 60 + 1).volume;
                kLineRecord.amount = (long) trendRecords2.get(div * 60 + 1).amount;
                for (int k = 1; k < mod; k++) {
                    if (trendRecords2.get(div * 60 + 1 + k).now > 0) {
                        kLineRecord.close = trendRecords2.get(div * 60 + 1 + k).now;
                    }

                    if (trendRecords2.get(div * 60 + 1 + k).ccl > 0) {
                        kLineRecord.ccl = trendRecords2.get(div * 60 + 1 + k).ccl;
                    }

                    // 最高取最高
                    kLineRecord.high = Math.max(kLineRecord.high, trendRecords2.get(div * 60 + 1 + k).high);
                    if (kLineRecord.low == 0) {
                        kLineRecord.low = trendRecords2.get(div * 60 + 1 + k).low;
                    } else if (trendRecords2.get(div * 60 + 1 + k).low > 0) {
                        kLineRecord.low = Math.min(kLineRecord.low, trendRecords2.get(div * 60 + 1 + k).low);
                    }
                    kLineRecord.volume += trendRecords2.get(div * 60 + 1 + k).volume;
                    kLineRecord.amount += trendRecords2.get(div * 60 + 1 + k).amount;
                }

                // K线组成没有最低值是无效的
                if (0 < kLineRecord.low) {
                    int rcdCount = klineRecords.size();
                    //最多保留1200条k线
                    if (rcdCount >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLineRecord);

                    addedRecordCount++;
                }
            }

        }

    }

    /**
     * One 1-minute bar per intraday point from index 1 onward, appended to klineRecords with the
     * same skip check as the builders above.
     */
    public final void convertTrendToKlines() {
        int trendCount = trendRecords2.size();
        if (trendCount > 0) {
            int klineCount = klineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord trendFirst = trendRecords2.get(0);
                PbKLineRecord klineLast = klineRecords.get(klineCount - 1);

                // 任务过日期的保存，跳过
                if (klineLast.date > trendFirst.date) {
                    return;
                }

                // 已有K线时间不早于分时起点，跳过
                if (klineLast.date == trendFirst.date
                        && klineLast.time >= trendFirst.time * 100) {
                    return;
                }
            }
            addedRecordCount = 0;
            for (int i = 1; i < trendCount; i++) {
                PbTrendRecord trend = trendRecords2.get(i);
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = trend.open;
                kLineRecord.date = trend.date;
                kLineRecord.time = trend.time * 100;
                kLineRecord.high = trend.high;
                kLineRecord.low = trend.low;
                kLineRecord.close = trend.now;
                kLineRecord.ccl = trend.ccl;
                kLineRecord.volume = (long) trend.volume;
                kLineRecord.amount = (long) trend.amount;
                // 转换分时时没有最低值是无效的
                if (0 >= kLineRecord.low) {
                    // Points without a positive low are skipped, so addedRecordCount counts only
                    // the bars actually added.
                    continue;
                }
                int rcdCount = klineRecords.size();
                //最多保留1200条k线
                if (rcdCount >= PbKLineRecord.MAX_KLINE_NUM) {
                    klineRecords.remove(0);
                }
                klineRecords.add(kLineRecord);

                addedRecordCount++;
            }
        }
    }

    /**
     * The 5-minute version of buildSixtyMinuteKlines. With 12 points: distance 11, div 2, mod 1,
     * giving bars from points 1-5 and 6-10, stamped with the times of points 5 and 10, and a
     * partial bar from point 11 stamped PointToTime(15).
     */
    public final void buildFiveMinuteKlines() {
        int trendCount = trendRecords2.size();
        if (trendCount > 0) {
            int klineCount = klineRecords.size();
            if (klineCount > 0) {
                PbTrendRecord trendFirst = trendRecords2.get(0);
                PbKLineRecord klineLast = klineRecords.get(klineCount - 1);

                // 任务过日期的保存，跳过
                if (klineLast.date > trendFirst.date) {
                    return;
                }

                // 已有K线时间不早于分时起点，跳过
                if (klineLast.date == trendFirst.date
                        && klineLast.time >= trendFirst.time * 100) {
                    return;
                }
            }
            int distance = trendCount - 1;//不计第0个分时点
            int div = distance / 5;

            int mod = distance % 5;

            addedRecordCount = 0;
            for (int i = 0; i < div; i++) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = trendRecords2.get(i * 5 + 1).open; // 跳过第0个分时点
                // K线时间以第5分钟为准
                kLineRecord.date = trendRecords2.get((i * 5 + 1) + 4).date;
                kLineRecord.time = trendRecords2.get((i * 5 + 1) + 4).time * 100;
                kLineRecord.high = trendRecords2.get(i * 5 + 1).high;
                kLineRecord.close = trendRecords2.get(i * 5 + 1).now;
                kLineRecord.ccl = trendRecords2.get(i * 5 + 1).ccl;
                kLineRecord.volume = (long) trendRecords2.get(i * 5 + 1).volume;
                kLineRecord.amount = (long) trendRecords2.get(i * 5 + 1).amount;
                kLineRecord.low = trendRecords2.get(i * 5 + 1).low;

                for (int j = 1; j < 5; j++) {
                    if (trendRecords2.get(i * 5 + 1 + j).now > 0) {
                        kLineRecord.close = trendRecords2.get(i * 5 + 1 + j).now;
                    }

                    if (trendRecords2.get(i * 5 + 1 + j).ccl > 0) {
                        kLineRecord.ccl = trendRecords2.get(i * 5 + 1 + j).ccl;
                    }

                    kLineRecord.volume += (long) trendRecords2.get(i * 5 + 1 + j).volume;
                    kLineRecord.amount += (long) trendRecords2.get(i * 5 + 1 + j).amount;
                    // 最高取最高
                    kLineRecord.high = Math.max(kLineRecord.high, trendRecords2.get(i * 5 + 1 + j).high);
                    if (trendRecords2.get(i * 5 + 1 + j).low > 0) {
                        if (kLineRecord.low == 0) {
                            kLineRecord.low = trendRecords2.get(i * 5 + 1 + j).low;
                        } else {
                            kLineRecord.low = Math.min(kLineRecord.low, trendRecords2.get(i * 5 + 1 + j).low);
                        }
                    }
                }

                // K线组成没有最低值是无效的
                if (0 < kLineRecord.low) {
                    int rcdCount = klineRecords.size();
                    //最多保留1200条k线
                    if (rcdCount >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLineRecord);

                    addedRecordCount++;
                }
            }

            if (0 < mod) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = trendRecords2.get(div * 5 + 1).open;// 跳过第0个分时点
                kLineRecord.date = trendRecords2.get(distance).date;
                if (null != stockRecord) {
                    kLineRecord.time = PbKDateTools.PointToTime((div + 1) * 5, stockRecord) * 100;
                } else {
                    kLineRecord.time = 100 * trendRecords2.get(distance).time;
                }
                kLineRecord.close = trendRecords2.get(div * 5 + 1).now;
                kLineRecord.ccl = trendRecords2.get(div * 5 + 1).ccl;
                kLineRecord.high = trendRecords2.get(div * 5 + 1).high;
                if (trendRecords2.get(div * 5 + 1).low > 0) {
                    kLineRecord.low = trendRecords2.get(div * 5 + 1).low;
                }

                kLineRecord.volume = (long) trendRecords2.get(div * 5 + 1).volume;
                kLineRecord.amount = (long) trendRecords2.get(div * 5 + 1).amount;
                for (int k = 1; k < mod; k++) {
                    if (trendRecords2.get(div * 5 + 1 + k).now > 0) {
                        kLineRecord.close = trendRecords2.get(div * 5 + 1 + k).now;
                    }

                    if (trendRecords2.get(div * 5 + 1 + k).ccl > 0) {
                        kLineRecord.ccl = trendRecords2.get(div * 5 + 1 + k).ccl;
                    }

                    // 最高取最高
                    kLineRecord.high = Math.max(kLineRecord.high, trendRecords2.get(div * 5 + 1 + k).high);
                    if (kLineRecord.low == 0) {
                        kLineRecord.low = trendRecords2.get(div * 5 + 1 + k).low;
                    } else if (trendRecords2.get(div * 5 + 1 + k).low > 0) {
                        kLineRecord.low = Math.min(kLineRecord.low, trendRecords2.get(div * 5 + 1 + k).low);
                    }
                    kLineRecord.volume += trendRecords2.get(div * 5 + 1 + k).volume;
                    kLineRecord.amount += trendRecords2.get(div * 5 + 1 + k).amount;
                }

                // K线组成没有最低值是无效的
                if (0 < kLineRecord.low) {
                    int rcdCount = klineRecords.size();
                    //最多保留1200条k线
                    if (rcdCount >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLineRecord);

                    addedRecordCount++;
                }
            }

        }
    }
    /**
     * Bound in initData3 to the global month array; holds the month, season and year bars.
     */
    public ArrayList<PbKLineRecord> kLineRecordsC;
    public TextView titleText;
    /**
     * Bound in initData3 to the global minute array; holds the 3, 10, 15, 30, 120 and 240 minute
     * bars built by aggregateKLines.
     */
    public ArrayList<PbKLineRecord> kLineRecordsD;
    /**
     * Cleared by removeSelfStock on success.
     */
    public boolean isSelfStock;
    public TextView highValueText;
    public TextView lowValueText;
    public RelativeLayout alertButton;
    public RelativeLayout deleteSelfButton;
    public RelativeLayout bottomTradeLayout;
    public PbAutoScaleTextView buyPriceValueText;
    public RelativeLayout lineTradeButtonLayout;
    public PbAutoScaleTextView positionChangeValueText;
    public RelativeLayout bottomLayout2;
    public PbAutoScaleTextView sellVolumeValueText;

    /**
     * 有分时记录时把分时合并到最后一根K线上，月份不同时新建一根K线
     *
     * @param klines K线数据
     * @return 合并后的K线数据
     */
    public final ArrayList<PbKLineRecord> mergeTrendIntoLastKLine(ArrayList<PbKLineRecord> klines) {

        // Nothing changes when there are no intraday points or no bars. month() compares the fifth
        // and sixth digits of the last bar's date with those of the last point's date.
        if (trendRecords2.size() > 0 && !klines.isEmpty()) {
            int kLineCount = klines.size();

            PbKLineRecord last = klines.get(kLineCount - 1);
            int tradeCount = trendRecords2.size();

            // All folding below starts at point 1, since point 0 was already merged into point 1.
            String trendMonth = month(trendRecords2.get(tradeCount - 1).date);
            // Same month: points 1 to the end are folded into the last bar, adding volume and
            // amount and widening high and low; the last point sets date, time, close and open
            // interest.
            if (!month(last.date).isEmpty() && month(last.date).equals(trendMonth)) {
                for (int i = 1; i < tradeCount; ++i) {
                    klines.get(kLineCount - 1).volume += trendRecords2.get(i).volume;
                    klines.get(kLineCount - 1).amount += trendRecords2.get(i).amount;
                    klines.get(kLineCount - 1).high = Math.max(klines.get(kLineCount - 1).high, trendRecords2.get(i).high);
                    klines.get(kLineCount - 1).low = Math.min(klines.get(kLineCount - 1).low, trendRecords2.get(i).low);
                    if (i == tradeCount - 1) {
                        final int index = i;
                        final ArrayList<PbTrendRecord> finalRecord = trendRecords2;
                        klines.get(kLineCount - 1).date = finalRecord.get(index).date;
                        klines.get(kLineCount - 1).time = finalRecord.get(index).time;
                        klines.get(kLineCount - 1).close = finalRecord.get(index).now;
                        klines.get(kLineCount - 1).ccl = finalRecord.get(index).ccl;
                    }
                }
                return klines;
            } else {
                // New month: a fresh bar is appended. At 1500 bars the oldest is dropped first;
                // otherwise addedRecordCount goes up by one.
                if (kLineCount >= 1500) {
                    klines.remove(0);
                } else {
                    ++addedRecordCount;
                }
                PbKLineRecord newKLine = new PbKLineRecord();

                // Open, high and low start from point 0; volume and amount start at zero and sum
                // points 1 onward.
                newKLine.open = trendRecords2.get(0).open;
                newKLine.high = trendRecords2.get(0).high;
                newKLine.low = trendRecords2.get(0).low;

                for (int i = 1; i < tradeCount; ++i) {
                    newKLine.volume += trendRecords2.get(i).volume;
                    newKLine.amount += trendRecords2.get(i).amount;
                    newKLine.high = Math.max(newKLine.high, trendRecords2.get(i).high);
                    newKLine.low = Math.min(newKLine.low, trendRecords2.get(i).low);
                    if (i == tradeCount - 1) {
                        final int index = i;
                        final ArrayList<PbTrendRecord> finalRecord = trendRecords2;
                        newKLine.date = finalRecord.get(index).date;
                        newKLine.time = finalRecord.get(index).time;
                        newKLine.close = trendRecords2.get(i).now;
                        newKLine.ccl = trendRecords2.get(i).ccl;
                    }
                }
                klines.add(newKLine);
            }
        }
        return klines;
    }

    /**
     * Only the string "1" sets hideFlag; it then hides the trade button and makes initData select
     * the day cycle.
     */
    public final void readHideFlag() {
        if (getActivity().getIntent() != null) {
            String flag = getActivity().getIntent().getStringExtra("hideflag");
            if (!TextUtils.isEmpty(flag) && "1".equals(flag)) {
                hideFlag = true;
            }
        }
    }

    /**
     * Routes a page of older bars from the slot-4 reply into the array the current chart draws
     * from, in the same grouping the first page used.
     */
    public final void dispatchKLineByCycle(ArrayList<PbKLineRecord> respKlines) {

        if (viewType == 6) {
            prependKLineRecords(respKlines, klineRecords);
        } else if (viewType == 8) {
            prependKLineRecords(respKlines, klineRecords);
        } else if (viewType == 11) {
            prependKLineRecords(respKlines, klineRecords);
        } else if (viewType == 3) {
            prependKLineRecords(respKlines, klineRecords);
        } else if (viewType == 4) {
            // The week view keeps its bars in dailyKLines.
            prependKLineRecords(respKlines, dailyKLines);
        } else if (viewType == 16) {
            // Season and year pages arrive as month bars and are regrouped before insertion.
            prependKLineRecords(kLineFrame.reParseHQKLineData(respKlines, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_SEASON), kLineRecordsC);
        } else if (viewType == 17) {
            prependKLineRecords(kLineFrame.reParseHQKLineData(respKlines, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_YEAR), kLineRecordsC);
        } else if (viewType == 5) {
            prependKLineRecords(respKlines, kLineRecordsC);
        } else if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10 || viewType == 12 || viewType == 13) {
            // These cycles are built from history of a shorter cycle, so the page is converted by
            // processHistoryMinutesKLine before it is prepended.
            prependKLineRecords(PbContractDetailUtil.processHistoryMinutesKLine(respKlines, viewType, stockRecord), kLineRecordsD);
        }
    }

    /**
     * Finds the self-stock entry with the same contract id (ignoring case) and market. When none
     * matches, null is passed to removeFromSelf.
     */
    public final void removeSelfStock() {

        final int count = PbNewSelfDataManager.getInstance().getAllSelfStockList().size();
        int i = 0;
        for (; i < count; i++) {
            PbCodeInfo stockInfo = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i);

            if (stockInfo != null && stockRecord.ContractID.equalsIgnoreCase(stockInfo.ContractID) && stockRecord.MarketID == stockInfo.MarketID) {
                break;
            }
        }
        // Example: with 3 entries and no match, the loop ends at i = 3, which becomes -1 and gives
        // a null entry.
        if (i >= count) {
            i = -1;
        }
        PbCodeInfo info = i < 0 ? null : PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i);
        int ret = PbNewSelfDataManager.getInstance().removeFromSelf(hqOwnerId, hqReceiverId, "3", info);
        if (ret >= 0) {
            isSelfStock = false;
            Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds kLineRecordsD by grouping consecutive klineRecords bars of the same trade day.
     * cycleId sets the group size: 10 gives 4, 8 and 6 give 3, 12 and 11 give 2, anything else 6.
     * Example: view 9 passes 6, so three bars from request index 2 (the same index the 5-minute
     * view uses) make one 15-minute bar.
     */
    public final void aggregateKLines(int cycleId) {

        final int count = klineRecords.size();

        kLineRecordsD.clear();

        if (count > 0) {
            // 2 is the size for cycles 12 and 11, which leave the switch without changing it.
            int aggregated = 2;
            switch (cycleId) {
                case 10:
                    aggregated = 4;
                    break;
                case 8:
                case 6:
                    aggregated = 3;
                    break;
                case 12:
                case 11:
                    break;
                default:
                    aggregated = 6;
                    break;
            }
            // The first group starts from a copy of the first bar with volume, amount and volSell
            // set to zero; the first loop pass then adds that same bar, so it is counted once.
            PbKLineRecord record = new PbKLineRecord();
            record.Copy(klineRecords.get(0));
            record.volume = 0;
            record.amount = 0;
            record.volSell = 0;
            int aggregateCount = 0;

            for (int i = 0; i < count; i++) {
                // A bar joins the current group while it is on the same trade day and the group
                // has fewer than aggregated bars. Example with size 3: bars a, b, c, d of one day
                // give {a, b, c} and then {d}.
                if (PbKDateTools.same_trade_day(record, klineRecords.get(i),stockRecord) && aggregateCount < aggregated) {
                    aggregateCount++;

                    record.date = klineRecords.get(i).date;
                    record.time = klineRecords.get(i).time;
                    record.close = klineRecords.get(i).close;
                    record.clearPrice = klineRecords.get(i).clearPrice;
                    record.ccl = klineRecords.get(i).ccl;
                    record.high = Math.max(record.high, klineRecords.get(i).high);
                    record.low = Math.min(record.low, klineRecords.get(i).low);
                    record.volume += klineRecords.get(i).volume;
                    record.volSell += klineRecords.get(i).volSell;
                    record.amount += klineRecords.get(i).amount;
                    record.raiseNum = klineRecords.get(i).raiseNum;
                    record.fallNum = klineRecords.get(i).fallNum;

                } else {
                    // The finished group is stored and the current source bar starts the next
                    // group with a count of 1.
                    kLineRecordsD.add(record);
                    record = klineRecords.get(i);
                    aggregateCount = 1;
                }
                // The last group is stored on the final pass, since no later bar closes it.
                if (i >= count - 1) {
                    kLineRecordsD.add(record);
                }
            }
        }
        // Today's extra bars are appended only when the regrouped history ends before the first
        // intraday point; otherwise they would repeat bars the history already covers.
        int total = kLineRecordsD.size();
        if (total > 0) {
            if (trendRecords2 == null || trendRecords2.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrend = trendRecords2.get(0);
            PbKLineRecord lastClosed = kLineRecordsD.get(total - 1);

            if (lastClosed.date > firstTrend.date) {
                return;
            }
            if (lastClosed.date == firstTrend.date) {
                if (lastClosed.time >= firstTrend.time * 100) {
                    return;
                }
            }
        }
        // Adding previous merged k-lines
        for (int i = 0; i < extraKLines.size(); i++) {
            // At the cap the oldest bar is dropped before each append.
            if (kLineRecordsD.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                kLineRecordsD.remove(0);
            }
            kLineRecordsD.add(extraKLines.get(i));
        }
    }

    /**
     * Scroll flags of 0 keep the header fixed while line trade is being edited.
     */
    public final void disableAppBarScroll() {
        if (appBarLayout != null) {
            View appBarChild = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();
            params.setScrollFlags(0);
            appBarChild.setLayoutParams(params);
        }
    }


    /**
     * Requests deal ticks for the current contract; the reply is matched through slot 3 with
     * function number 12.
     */
    public final void queryTick() {
        if (stockRecord == null) {
            return;
        }
        PbJSONObject jsonBody = new PbJSONObject();
        jsonBody.put("4", "-1", false);
        jsonBody.put("5", PbSTD.IntToString(100), false);
        jsonBody.put("6", "1", false);

        String jParam = jsonBody.getString();
        PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
        if (hqModuleObj != null) {
            mRequestCode[3] = hqModuleObj.HQQueryTick(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, jParam);
        }
    }

    /**
     * Gives the app bar's first child its scrolling flags again.
     */
    public final void enableAppBarScroll() {
        if (appBarLayout != null) {
            View appBarChild = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();
            params.setScrollFlags(13);
            appBarChild.setLayoutParams(params);
        }
    }

    /**
     * newsList is emptied first, so the old items vanish even when the request fails. For ids of
     * four or more characters the first four, URL-encoded, are the query key; otherwise the whole
     * id.
     */
    public final void loadNews() {
        newsList.clear();
        String url = String.format("https://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json",stockRecord.HQRecord.ContractID);
        if(stockRecord.HQRecord.ContractID.length()>=4){
            try {
                url = String.format("https://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json",URLEncoder.encode(stockRecord.HQRecord.ContractID.substring(0,4), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every outcome, whether an error, an empty body, parsed items or a parse exception, sends
        // -1 to refHandler, and the news view repaints from newsList on the UI side.
        PbHttpUtils.asyncHttpGet(url, -1, new IOnHttpRespond() {
                    @Override
                    public void onResponse(int responseCode, String responseMsg, String respondHead) {
                    }

                    @Override
                    public void onError(Exception exception) {
                        refHandler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onMsgReceived(String s, int i, String respondHead) {
                        if (s == null || s.isEmpty()) {
                            refHandler.sendEmptyMessage(-1);
                            return;
                        }
                        try {
                            // Expects an "Indexes" array; each item's Pubtime, Title and ID become
                            // one PbNews, appended in response order.
                            JSONObject object = (JSONObject) JSONValue.parse(s);
                            JSONArray array = (JSONArray) object.get("Indexes");
                            for (Object o : array) {
                                JSONObject item = (JSONObject) o;
                                PbNews news = new PbNews();
                                String pubTime = String.valueOf(item.get("Pubtime"));
                                news.setPubTime(pubTime);
                                news.setTitle(String.valueOf(item.get("Title")));
                                news.setNewsID(String.valueOf(item.get("ID")));
                                PbQiHuoDetailFragment.getNewsList(PbQiHuoDetailFragment.this).add(news);
                            }
                            refHandler.sendEmptyMessage(-1);
                        } catch (Exception e) {
                            refHandler.sendEmptyMessage(-1);
                        }
                    }
                }
        );
    }

    /**
     * Passed to saveLineTrade as the back button callback so the activity closes only after the
     * line order is saved.
     */
    public final void finishActivity() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Clears klinePeriodType so the minute views wait again for both the history and the trend
     * reply. Asks for KLINE_REQUEST_NUM bars with every other field "0", and the request index
     * picks the history type.
     */
    public final void queryInitialHistory(int requestId) {
        klinePeriodType = 0;
        PbJSONObject jsonBody = new PbJSONObject();
        jsonBody.put("5", "0", false);
        jsonBody.put("6", "0", false);
        jsonBody.put("7", "0", false);
        jsonBody.put("8", "0", false);
        jsonBody.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jsonBody.put("10", "0", false);

        String jParam = jsonBody.toJSONString();

        openDetailPage(requestId, jParam);
    }

    /**
     * Besides expanding or collapsing the app bar, the news scroll view is moved back to the top.
     */
    public final void setAppBarExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
        if (scrollView != null && scrollView.getScrollY() != 0) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Sends a history query; the reply is matched against slot 2 with function number 13. The
     * month family calls it with null parameters.
     */
    public final void openDetailPage(int requestIndex, String jParam) {
        PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
        if (hqModuleObj != null) {
            mRequestCode[2] = hqModuleObj.HQQueryHistory(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, requestIndex, jParam);
        }
    }

    /**
     * Straight-line distance between two pointers: (0,0) and (3,4) give 5.
     */
    public final float calcPinchDistance(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    /**
     * Asks for the page before the oldest bar on screen, anchored at that bar's date, and for
     * other cycles its time as well. The request index follows the same grouping as the first
     * request, and the reply comes back through slot 4.
     */
    public final void queryKLineHistory() {
        PbKLineRecord firstKLine = kLineFrame.getFirstKLine();
        if (firstKLine == null) {
            return;
        }
        PbJSONObject jsonBody = new PbJSONObject();
        int cycle = kLineFrame.GetCycle();
        jsonBody.put("5", "0", false);
        jsonBody.put("6", "0", false);
        if (cycle == 1
                || cycle == 2
                || cycle == 3
                || cycle == 13
                || cycle == 14) {
            jsonBody.put("7", PbSTD.IntToString(firstKLine.date), false);
        } else {
            jsonBody.put("7", PbSTD.IntToString(firstKLine.date), false);
            jsonBody.put("8", PbSTD.IntToString(firstKLine.time), false);
        }
        jsonBody.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jsonBody.put("10", "0", false);
        String jParam = jsonBody.toJSONString();
        int requestCode = 0;
        // Day view falls to the default 0, which is the index queryInitialHistory(0) uses.
        switch (viewType) {
            case 4:
                requestCode = 5;
                break;
            case 5:
            case 16:
            case 17:
                requestCode = 6;
                break;
            case 6:
            case 7:
                requestCode = 1;
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                requestCode = 2;
                break;
            case 11:
            case 12:
            case 13:
                requestCode = 3;
                break;
        }
        try {
            PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
            if (hqModuleObj != null) {
                mRequestCode[4] = hqModuleObj.HQQueryHistory(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, requestCode, jParam);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Lets the next horizontal scroll try again.
            canRequestMoreKline = true;
        }

    }

    /**
     * Requests today's intraday points; the reply goes through slot 0 with function number 11.
     */
    public final void queryTrend() {

        PbJSONObject jsonBody = new PbJSONObject();
        jsonBody.put("4", "0", false);
        jsonBody.put("5", "0", false);
        String jParam = jsonBody.toJSONString();
        try {
            PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
            if (hqModuleObj != null) {
                mRequestCode[0] = hqModuleObj.HQQueryTrend(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, jParam);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Price range of the active frame: the K-line frame for K-line types, else the trend frame.
     * onVolumeKeyDown hands it to the line-trade window.
     */
    public final float[] getLineTradeParams() {

        float[] priceRange = null;
        if (PbViewTools.isKLineViewType(viewType)) {
            priceRange = kLineFrame.getPriceRange();
        } else {
            priceRange = trendLineFrame.getPriceRange();
        }

        return priceRange;
    }

    /**
     * Sends a request only when dayRecordGroups has a non-empty last group. The count goes in as
     * "8" with the current trade date, and the reply comes back through slot 5.
     */
    public final void queryTrendDays(int days) {

        boolean enableQuery = true;
        PbJSONObject jsonBody = new PbJSONObject();
        int cacheSize = dayRecordGroups.size();
        if (cacheSize > 0) {
            ArrayList<PbTrendRecord> lastArray = dayRecordGroups.get(cacheSize - 1);
            if (lastArray != null && lastArray.size() > 0) {
                jsonBody.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
                jsonBody.put("5", "1", false);
                jsonBody.put("8", PbSTD.IntToString(days), false);//天数
            } else {
                enableQuery = false;
            }
        } else {
            enableQuery = false;
        }

        if (enableQuery) {
            String jParam = jsonBody.toJSONString();
            PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
            if (hqModuleObj != null) {
                mRequestCode[5] = hqModuleObj.HQQueryTrend(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, jParam);
            }

            PbLog.e("resNo:" + mRequestCode[5] + " marketId:" + stockRecord.MarketID + " ContractID:" + stockRecord.ContractID + " jParam:" + jParam);
        }
    }

    /**
     * Rows that fit below the header, one fewer: with a 2000 px screen, a 500 px header and a 92
     * px row dimension, 1500 / 92 = 16, giving 15.
     */
    public final int calcVisibleKLineCount() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int lastHeight = dm.heightPixels - getHeaderHeight();
        int c = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);
        int v = lastHeight / c;
        return v - 1;
    }

    /**
     * Add these trend records to cache,Replace the same day(and shift to correct position), rearrange list。
     **/
    public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> array, int newDay) {

        // An empty day is refused, and the first day goes into an empty cache without any date
        // check.
        if (array.size() == 0) {
            PbLog.e("error! array.size() is 0!");
            return Boolean.FALSE;
        }

        if (multiDayTrendCache.size() == 0) {
            multiDayTrendCache.add(array);
            return Boolean.TRUE;
        }
        // A day of 0 cannot be placed once the cache has entries.
        if (newDay == 0) {
            PbLog.e("error! newDate is not right!");
            return Boolean.FALSE;
        }
        // Keeps the cache sorted newest first by each group's last trade date. Example with
        // [today, 5, 3] and new day 4: today counts as the largest, 4 < 5, then 4 > 3, so it goes
        // in at index 2, giving [today, 5, 4, 3]. An equal date replaces that group.
        for (int i = 0; i < multiDayTrendCache.size(); i++) {
            ArrayList<PbTrendRecord> tradeAtPos = multiDayTrendCache.get(i);
            // An empty group can only be today's slot, which is newer than any fetched day.
            int pos = tradeAtPos.size() > 0 ? tradeAtPos.get(tradeAtPos.size() - 1).tradeDate : Integer.MAX_VALUE;
            if (newDay == pos) {
                //相同的日期,替换
                PbLog.e("相同的趋势，替换!");
                multiDayTrendCache.remove(i);
                multiDayTrendCache.add(i, array);
                return Boolean.TRUE;
            } else if (newDay > pos) {
                //插在前面
                PbLog.e("早一些时候的趋势，插入在位置" + String.valueOf(i));
                multiDayTrendCache.add(i, array);
                return Boolean.TRUE;
            } else {
                //查看最后一个，插在最后面
                if (i == multiDayTrendCache.size() - 1) {
                    multiDayTrendCache.add(array);
                    return Boolean.TRUE;
                }
            }
        }

        return Boolean.FALSE;
    }
    public PbOnStockDetailFragmentListener detailFragmentListener;
    public View getTopBarView;
    public View headerContentView;
    public float startTouchDistance;
    public float currentTouchDistance;
    public TextView priceText;
    public RelativeLayout bottomLayout;
    public RelativeLayout bottomRelativeLayout;
    public View bottomView;
    public TextView openLabel;
    public TextView highLabel;
    public View newsHintView;
    public TextView lowLabel;
    public TextView volumeLabel;
    public RadioButton bottomTabRadio1;
    public TextView positionLabel;
    public RadioButton bottomTabRadio3;
    public RadioButton bottomTabRadio4;
    public TextView settleLabel;
    public TextView preSettleLabel;
    public TextView timeText;
    public ImageView arrowImage;
    public RadioGroup newsRadioGroup;
    public View hintView;
    /**
     * Index of the checked common cycle button, recorded by getCycleTypeFromRadio.
     */
    public int commonCycleIndex = 0;

    public final void changeNewAndReportView(int newsType) {
        // Runs only when the type changes. Type 0 keeps items whose Type is 1 and type 1 keeps
        // items whose Type is 2; the list is then repainted through the -1 message.
        if (this.newsType != newsType) {
            this.newsType = newsType;
            newsList.clear();
            // 按当前类型筛选资讯
            for (int i = 0; i < mAllNewsList.size(); i++) {
                if (this.newsType == 0) {
                    if (mAllNewsList.get(i).Type == 1) {
                        newsList.add(mAllNewsList.get(i));
                    }
                } else if (this.newsType == 1) {
                    if (mAllNewsList.get(i).Type == 2) {
                        newsList.add(mAllNewsList.get(i));
                    }
                }
            }
            refHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * 清除图表数据以及K线数据标记
     */
    public void clearAllDetailScreen(boolean clear) {
        // Clears the K-line arrays and every intraday list whatever the view, then resets the
        // frame that matches viewType.
        globalData.resetKLineDataArray();
        globalData.resetKLineMinArray();
        globalData.resetKLineMonthArray();
        globalData.resetKLineWeekArray();
        hasKLineData = false;
        trendRecords.clear();
        trendRecords2.clear();
        dayRecordGroups.clear();
        multiDayTrendCache.clear();

        // Exits any cross line and gesture before the frame's scroll and zoom state is reset.
        if (PbViewTools.isKLineViewType(viewType)) {
            handleLongPressLine(null, false);
            touch_mode = -1;

            resetKLineParam(clear);
            if (kLineFrame != null) {
                kLineFrame.updateAllData();
            }
        }
        if (PbViewTools.isTrendViewType(viewType)) {
            trendLineFrame.resetInitData();
            trendLineFrame.updateAllView();
        }
    }

    /**
     * 清除图表数据
     */
    public void clearDetailScreen(boolean clear) {
        // Clears only the data of the chart kind in viewType, which callers in applyViewType still
        // hold at the old type.
        if(PbViewTools.isKLineViewType(viewType)) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            handleLongPressLine(null, false);
            touch_mode = -1;
            resetKLineParam(clear);
            if (kLineFrame != null) {
                kLineFrame.updateAllData();
            }
        } else if (PbViewTools.isTrendViewType(viewType)) {
            // For intraday views the no-more-days flag is also cleared, so pinching can ask for
            // days again.
            hasKLineData = false;
            multiDayTrendCache.clear();
            dayRecordGroups.clear();
            trendLineFrame.resetInitData();
            trendLineFrame.updateAllView();
        }
    }

    /**
     * Used only for K-line types; any other view type just logs an error.
     */
    public void clearKLineAndTrendData(boolean clear) {
        if (PbViewTools.isKLineViewType(viewType)) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            trendRecords.clear();
            trendRecords2.clear();
            resetKLineParam(clear);
            if (kLineFrame != null) {
                kLineFrame.updateAllData();
            }
        } else {
            PbLog.e("error!其它不符合要求的类型");
        }
    }


    //**************************************快速下单********************************************
    public final PbQuickTradePopWindow getQuickTradeWindow() {
        // Null when the fragment is detached; callers must check for null.
        PbQuickTradePopWindow quickTradePopWindow = null;
        if (getActivity() != null) {
            quickTradePopWindow =  ((PbMarketDetailActivity)getActivity()).getQuickTradePopWindow();
        }
        return quickTradePopWindow;
    }

    /**
     * Needs exactly four common cycles. setChecked only fires onCheckedChanged when the button was
     * not already checked, so applyViewType is called directly as well.
     */
    public final void selectDefaultCycle() {
        ArrayList<PbCycleBean> commonCycles = cycleManager.getCommonCycles();
        if (commonCycles == null || commonCycles.size() != 4) {
            return;
        }

        RadioButton child = (RadioButton) mRgTrendKline.getChildAt(0);
        child.setChecked(true);
        applyViewType(commonCycles.get(0).viewType);
    }

    /**
     * A null group gives the day-by-day intraday type 21, and the more button keeps the current
     * type.
     */
    public final int getCycleTypeFromRadio(RadioGroup radioGroup, int checkedId) {
        if (radioGroup == null) {
            return 21;
        }

        if (checkedId == R.id.rb_one_minute_kline) {
            return viewType;
        }

        ArrayList<Integer> commonCycles = cycleManager.getCommonCycleTypes();
        int count = radioGroup.getChildCount();
        int index = 0;
        // The position of the checked child indexes the common cycle list; when no child matches,
        // index 0 is used.
        for (int i = 0; i < count; i++) {
            if (checkedId == radioGroup.getChildAt(i).getId()) {
                index = i;
                break;
            }
        }
        int type = commonCycles.get(index);
        commonCycleIndex = index;
        return type;
    }

    /**
     * Repaints the header first, then the active chart.
     */
    public final void refreshViews() {
        refreshDetailViews();
        refreshChart();
    }

    public void enterLongPressMode(MotionEvent event) {
        // 画线下单拖动或编辑时不进入长按
        if (mLineTradeWindow != null && (mLineTradeWindow.isDragMode() || mLineTradeWindow.isEditMode())) {
            // A line order being dragged or edited takes precedence, so no cross line appears.
            return;
        }
        touch_mode = TOUCH_MODE_LONG_PRESS;
        handleLongPressLine(event, true);
    }

    /**
     * Always reports the tap as consumed.
     */
    public boolean exitLongPressMode(MotionEvent event) {
        handleLongPressLine(event, false);
        touch_mode = -1;
        return true;
    }

    /**
     * Bottom bar dimension plus the top bar's measured height plus detailFlipper's layout height.
     * measure(0, 0) measures without limits.
     */
    public final int getHeaderHeight() {
        int height = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        getTopBarView.measure(0, 0);
        return height + getTopBarView.getMeasuredHeight() + detailFlipper.getLayoutParams().height;
    }

    /**
     * 双指缩放K线
     */
    public final void onMultiTouchMove(MotionEvent event) {
        // The K-line frame must exist. The scale change is taken from the pinch start, not from
        // the last move: 200 px at start and 260 px now give onScaleLine(60).
        if (kLineFrame == null) {
            return;
        }
        kLineFrame.requestDisallowInterceptTouchEvent(true);
        firstTouchPoint.set(event.getX(0), event.getY(0));
        secondTouchPoint.set(event.getX(1), event.getY(1));
        float distance = currentTouchDistance = calcPinchDistance(firstTouchPoint, secondTouchPoint);
        kLineFrame.onScaleLine(distance - initialPinchDistance);
    }

    /**
     * Prepares the chart for line-trade editing: five-level display off, app bar expanded and
     * locked, and any cross line or long-press state ended.
     */
    public final void resetDetailTouchState() {
        resetWudangState();
        setAppBarExpanded(true);
        disableAppBarScroll();
        if (PbViewTools.isKLineViewType(viewType)) {
            touch_mode = -1;
            kLineFrame.dismissCrosslineAndPop(false);
        } else {
            trendLineFrame.exitLongPressMode();
        }
    }

    /**
     * The normal alert drawable is used only when alerts are supported and the contract is in the
     * self-stock list; otherwise the unable drawable.
     */
    public final void updateAlertButtonTheme() {
        boolean disable = PbYTZUtils.isAlertEnable() && alertEnabled;
        if (disable) {
            PbThemeManager.getInstance().setBackgroundResource(
                    rootView.findViewById(R.id.btn_detail_bottom_alert_button),
                    "pb_hq_qh_alert_button");
        } else {
            PbThemeManager.getInstance().setBackgroundResource(
                    rootView.findViewById(R.id.btn_detail_bottom_alert_button),
                    "pb_hq_qh_alert_unable_button");
        }
    }

    /**
     * Collects the non-empty groups from index begin to begin + count - 1, stopping at the list
     * end. Example: begin 0, count 3 over [g0, empty, g2, g3] gives [g0, g2]. Null when nothing
     * was found.
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int begin, int count) {
        ArrayList<ArrayList<PbTrendRecord>> rtnArray = new ArrayList<ArrayList<PbTrendRecord>>(5);
        int size = dayRecordGroups.size();
        final int end = begin + count - 1;
        for (int i = begin; i <= end && i < size; i++) {
            ArrayList<PbTrendRecord> group = dayRecordGroups.get(i);
            if (group != null && group.size() > 0) {
                rtnArray.add(group);
            }
        }

        if (rtnArray.size() > 0) {
            return rtnArray;
        }

        PbLog.e("error! getArraynInRange failed! begin:" + String.valueOf(begin) + " count:" + String.valueOf(count));
        return null;
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // 期货使用期货菜单，其它使用外盘菜单
        if (stockRecord != null ? PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) : true) {
            // Futures contracts, and a missing quote, get the futures menu; others get the WP
            // menu. A holder of the right class is reused.
            if(menuViewHolder == null || !(menuViewHolder instanceof PbMenuViewHolderQH)) {
                menuViewHolder = new PbMenuViewHolderQH(mActivity, stockRecord);
            }
        } else {
            if(menuViewHolder == null || !(menuViewHolder instanceof PbMenuViewHolderWP)) {
                menuViewHolder = new PbMenuViewHolderWP(mActivity, stockRecord);
                // After the time-zone toggle, data is requested again, K-line views also fetch an
                // older page, and a toast names the zone now used.
                PbMenuViewHolderWP.OnWPZoneTimeToggleChangedListener onWPZoneTimeToggleChangedListener = new PbMenuViewHolderWP.OnWPZoneTimeToggleChangedListener() {
                    @Override
                    public void isChecked(boolean isChecked) {
                        PbQiHuoDetailFragment.this.updateView();
                        if(!PbViewTools.isTrendViewType(PbQiHuoDetailFragment.getViewType(PbQiHuoDetailFragment.this))) {
                            PbQiHuoDetailFragment.invokeRefreshKLineData(PbQiHuoDetailFragment.this);
                        }
                        //在界面上显示一个文字提醒
                        String msg = isChecked ? "已切换到北京时间": "已切换到交易所时间";
                        PbSingleToast.makeText(PbQiHuoDetailFragment.getActivityOf(PbQiHuoDetailFragment.this), msg , Toast.LENGTH_LONG).show();
                    }
                };
                ((PbMenuViewHolderWP) menuViewHolder).setZoneTimeToggleChangedListener(onWPZoneTimeToggleChangedListener);
            }
        }

        return menuViewHolder.getRootView();
    }

    /**
     * 取当前K线周期
     */
    public int getKLineViewCycle() {
        // Returns 1 when no K-line frame exists; the push updaters compare this value with the
        // HISTORY_TYPE_ constants.
        if (kLineFrame != null) {
            return kLineFrame.GetCycle();
        }
        return 1;
    }

    @Override
    public int getPageId() {
        return mPagerId;
    }

    @Override
    public PbStockRecord getStockRecord() {
        return stockRecord;
    }

    /**
     * Turns the trend frame's five-level display off.
     */
    public final void resetWudangState() {
        trendLineFrame.setInitWudangState(0);
    }

    public final void setupAppBarListener() {
        final PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null) return;
        // The top bar height is measured once here and used as the subtitle threshold for every
        // later offset change.
        getTopBarView.measure(0, 0);
        final double topBarHeight = getTopBarView.getMeasuredHeight();
        // 添加 OnOffsetChangedListener 监听器
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(topBarHeight, activity, appBarLayout, verticalOffset));
    }

    @Override
    public int hasEnoughData(int days) {
        // Returns the index of the last needed day, or -1 when fewer groups are cached: 5 days
        // with 5 groups gives 4.
        int ret;
        if (dayRecordGroups.size() >= days) {
            ret = days - 1;
        } else {
            ret = -1;
            PbLog.e("warning！还没有days:" + String.valueOf(days) + "日线!");
        }
        return ret;
    }

    /**
     * onThemeChanged calls this again; each call looks the views up again, replaces their
     * listeners and re-runs initLineTradeWindow.
     */
    public final void initBottomButtons() {
        bottomView = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        bottomBarView = rootView.findViewById(R.id.ind_detail_qhxh_bottom_more_relayout);
        miniKLineView = (PbMiniKLineView) rootView.findViewById(R.id.ind_detail_qhxh_bottom_minikline);
        bottomBarView.setClickable(true);
        bottomBarView.setOnClickListener(view -> toggleBottomBar());
        // Must come before the line-trade button lookup, because updateBottomButtonVisibility
        // below reaches the line-trade window through submitLineTrade callers.
        initLineTradeWindow();
        // 画线下单
        lineTradeButtonLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_line);
        lineTradeButtonLayout.setOnClickListener(view -> onLineTradeButtonClick(view));
        bottomRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_more);
        bottomRelativeLayout.setOnClickListener(view -> toggleBottomBar());
        addSelfStockLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_self);
        deleteSelfButton = (RelativeLayout) rootView
                .findViewById(R.id.btn_detail_bottom_del_self);
        alertButton = (RelativeLayout) rootView
                .findViewById(R.id.btn_detail_bottom_alert);
        bottomLayout = (RelativeLayout) rootView
                .findViewById(R.id.btn_detail_bottom_condition);
        bottomTradeLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_trade);
        addSelfStockLayout.setOnClickListener(this);
        bottomTradeLayout.setOnClickListener(this);
        deleteSelfButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // bottomTradeLayout gets the same listener twice; the second call only replaces the first.
        bottomTradeLayout.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        // Recomputes button visibility now that every button reference is set.
        updateBottomButtonVisibility();
        readHideFlag();
    }


    public final void updateBottomButtonVisibility() {
        // 期货虚拟合约不显示条件单、画线下单和预警按钮
        if (!PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
            // Condition and line-trade buttons use INVISIBLE so the row keeps its layout; the
            // alert button is removed with GONE.
            if (PbGlobalData.getInstance().checkMelvaDorSupport(stockRecord.MarketID, stockRecord.GroupFlag)) {
                bottomLayout.setVisibility(View.VISIBLE);
                lineTradeButtonLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.INVISIBLE);
                lineTradeButtonLayout.setVisibility(View.INVISIBLE);
            }

            if (PbGlobalData.getInstance().checkAlertTradeSupport(stockRecord.MarketID, stockRecord.GroupFlag)) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        } else {
            // Virtual futures contracts never show alert, condition or line-trade buttons.
            alertButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.INVISIBLE);
            lineTradeButtonLayout.setVisibility(View.INVISIBLE);
        }
        // Runs before updateAlertButtonTheme because it sets alertEnabled, which the theme choice
        // reads.
        updateSelfStockState();
        updateAlertButtonTheme();
        setConditionButtonBackground();
    }

    /**
     * With hideFlag the day cycle button is selected and ticks are requested; checking the radio
     * can also apply that cycle through onCheckedChanged.
     */
    @Override
    public void initData() {
        if (hideFlag) {
            selectCycleType(3);
            queryTick();
        }
    }

    /**
     * findViews and initView2 come first because the later steps, and initViewColors above all,
     * use views found by them, by initBottomButtons and by initNewsAndReportView.
     */
    public final void initFragmentView() {
        findViews();
        initView2();
        initBottomButtons();
        initNewsAndReportView();
        initViewColors();
        if (getActivity() instanceof PbMarketDetailActivity) {
            ((PbMarketDetailActivity) getActivity()).setTitleViewColors("0");
        }

    }

    public void initNewsAndReportView() {
        // 新闻和资料等相关控件
        newsHintView = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        // The news tab depends on the global news config, and the F10 tab is hidden for WP
        // contracts.
        newsHintView.setVisibility(View.VISIBLE);
        newsRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gg_news);
        newsRadioGroup.setOnCheckedChangeListener(this);
        bottomTabRadio2 = (RadioButton) rootView.findViewById(R.id.rb_gg_pankou);
        bottomTabRadio1 = (RadioButton) rootView.findViewById(R.id.rb_gg_mingxi);
        bottomTabRadio3 = (RadioButton) rootView.findViewById(R.id.rb_gg_xinwen);
        bottomTabRadio4 = (RadioButton) rootView.findViewById(R.id.rb_gg_ziliao);

        bottomTabRadio2.setVisibility(View.VISIBLE);
        bottomTabRadio1.setVisibility(View.VISIBLE);

        boolean hqNewsConfig = PbGlobalData.getInstance().getHQNewsConfig();
        if(hqNewsConfig) {
            bottomTabRadio3.setVisibility(View.VISIBLE);
        } else {
            bottomTabRadio3.setVisibility(View.GONE);
        }
        // Any tab click also collapses the app bar; the tab switch itself comes from
        // onCheckedChanged.
        bottomTabRadio1.setOnClickListener(view -> resetDetailView()); //明细
        bottomTabRadio2.setOnClickListener(view -> resetDetailView()); //盘口
        bottomTabRadio3.setOnClickListener(view -> resetDetailView());//新闻
        bottomTabRadio4.setOnClickListener(view -> resetDetailView());//资料

        if (stockRecord != null) {
            if (PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag)) {
                bottomTabRadio4.setVisibility(View.GONE);
            } else {
                bottomTabRadio4.setVisibility(View.VISIBLE);
            }
        }

        // 盘口、明细、新闻、资料中间的正文
        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);
        // The flipper starts holding only the deal list view, matching currentFlipperIndex 0; the
        // news view is created now but added only when its tab opens.
        if (0.0 == contentHeight) {
            calculateContentHeight();
        }
        contentFlipper.setMinimumHeight((int) contentHeight);

        contentFlipper.setLongClickable(true);
        if (mxView == null) {
            mxView = new PbQhMxView(mActivity, true);
        }
        contentFlipper.addView(mxView);
        if (newsView == null) {
            newsView = new PbQhDetailNewsView(mActivity);
        }

    }

    @Override
    public View initView() {
        // Order matters: the page id and handler are set before initData3 queries modules.
        // initData3 reads stockRecord.MarketID, so a quote must be set before this runs.
        rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        refHandler = new ReferencePbHandler(this);
        mBaseHandler = refHandler;
        initData3();
        initFragmentView();
        setFragmentData();
        readHideFlag();
        updateDefaultCycle();
        reloadTradeData();
        return rootView;
    }
    /**
     * Found in the layout by initLineTradeWindow; many touch and click paths use it without a null
     * check, so they rely on initBottomButtons having run.
     */
    public PbLineTradeEditWindow mLineTradeWindow;
    public PbQhMxView mPbQhMxView;
    public RelativeLayout bottomBarLayout;
    public RadioButton onTJDReceive;
    public RadioButton monthTabRadio;
    public RadioButton dayKlineRadioButton;
    public RadioButton minuteKlineRadioButton;
    public RadioButton fiveMinuteKlineRadioButton;
    public TextView nowPriceText;
    public TextView highNameText;
    public PbAutoScaleTextView buyVolumeValueText;
    public PbAutoScaleTextView openInterestValueText;
    public TextView innerVolumeNameText;
    public TextView outerVolumeNameText;
    public TextView currentVolumeNameText;
    public TextView innerVolumeText;
    public TextView outerVolumeText;
    public TextView totalVolumeText;
    public TextView currentVolumeText;
    public TextView dropdownOpenInterestText;
    public TextView dropdownPositionChangeText;
    /**
     * Filled by a module lookup for the self-stock module in initData3.
     */
    public PbModuleObject applyCycle;


    public View dropdownView;


    /**
     * 初始化主题颜色
     */
    public final void initViewColors() {
        //资讯
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_news_scrollview, "c_4_1");
        //资讯内容为空时提示View
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_hint, "c_4_1");
        //滑动提示背景颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_bottom, "c_4_12");
        //滑动提示字
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_scrollhint, "c_1_10");
        //网络连接状态
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_4");
        //分时 K 线框布局
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        // One color state list is shared by the cycle buttons and the bottom tab buttons, so those
        // buttons must already be found when this runs.
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        //按钮背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_ll_fenshi, "c_2_8");
        onTJDReceive.setTextColor(colorStateList);
        dayKlineRadioButton.setTextColor(colorStateList);
        minuteKlineRadioButton.setTextColor(colorStateList);
        fiveMinuteKlineRadioButton.setTextColor(colorStateList);
        monthTabRadio.setTextColor(colorStateList);
        //标签栏分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");

        //新闻部分
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_qhxh_news, "c_2_8");
        bottomTabRadio1.setTextColor(colorStateList);
        bottomTabRadio2.setTextColor(colorStateList);
        bottomTabRadio3.setTextColor(colorStateList);
        bottomTabRadio4.setTextColor(colorStateList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColor(bottomView, "c_3_4");

    }



    /**
     * 进入line trade 滑动的情况
     */
    public boolean intoLineTradeDragMode(MotionEvent event) {
        // Only a touch inside the line order's band starts a drag; the mini K-line then shows the
        // bar under the finger.
        if (kLineFrame.isInLineTradeRange(event.getY())) {
            kLineFrame.onMoveTradeLine(event, 3);
            int index = kLineFrame.getKIndex((int) event.getX());
            miniKLineView.setKLineData(kLineFrame.getIndexDrawView(), mLineTradeWindow, index, event);// 刷新指标的点点
            return true;
        }
        return false;
    }

    /**
     * 判断是否在长按模式
     */
    public boolean isInLongPressMode() {
        // True only for TOUCH_MODE_LONG_PRESS.
        return touch_mode == TOUCH_MODE_LONG_PRESS;
    }

    /**
     * 是否需要展示一键交易闪电窗
     */
    public void isNeedShowFastTrade() {

        // The trade button is hidden without a quote, without trade support, for virtual contracts
        // and when hideFlag is set; the activity's trade icon follows support and the
        // virtual-contract check but not hideFlag.
        if (stockRecord == null) {
            bottomTradeLayout.setVisibility(View.INVISIBLE);
            return;
        }
        PbGlobalData globalData = PbGlobalData.getInstance();
        boolean supportTrade = globalData.getSupportTrade(stockRecord.MarketID, stockRecord.GroupFlag);
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (!supportTrade) {
            bottomTradeLayout.setVisibility(View.INVISIBLE);
            activity.showSupportTrade(false);
        } else if (PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
            bottomTradeLayout.setVisibility(View.INVISIBLE);
            activity.showSupportTrade(false);
        } else {
            if (hideFlag) {
                bottomTradeLayout.setVisibility(View.INVISIBLE);
            } else {
                bottomTradeLayout.setVisibility(View.VISIBLE);
            }
            activity.showSupportTrade(true);
        }

    }


    /**
     * 判断是否是当前交易商品的返回
     */
    public boolean isSameContract(int cid, JSONObject jsonObject) {
        // With no trade data for the given cid there is nothing to map the quote code
        // against, so any response is treated as belonging to another contract.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        // Compares the first item of the pushed "data" array: field "54" with the trade market for
        // this HQ market, and field "63" with the trade code for this contract, both
        // case-insensitive. A missing array or empty item gives false.
        if (tradeData == null) {
            return false;
        }

        if (null == jsonObject) {
            return false;
        }

        JSONArray array = (JSONArray) jsonObject.get("data");
        if (array == null || array.size() <= 0) {
            return false;
        }
        JSONObject object = (JSONObject) array.get(0);
        if (object != null) {
            // 行情市场对应的交易市场
            String hqTrade = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
            // 行情代码对应的交易代码
            String tempHqTrade = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.MarketID);
            String netLoadTrade = object.getAsString("63");
            return hqTrade.equalsIgnoreCase(object.getAsString("54")) && tempHqTrade.equalsIgnoreCase(netLoadTrade);
        }
        return false;
    }


    /**
     * 初始化相关数据
     */
    public final void initData3() {
        // Both ids are the detail page id, so requests and pushes for this page route back here.
        hqOwnerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;

        hqReceiverId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;

        // The HQ module is looked up by name; every query method checks its object for null before
        // calling.
        hqModule = new PbModuleObject();// 行情上下文信息承载类
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        applyCycle = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, applyCycle);
        globalData = PbGlobalData.getInstance();
        // Six slots, one per request kind, all starting at 0.
        mRequestCode = new int[6];
        // The chart arrays come from globalData and are cleared below so the contract starts with
        // no data from an earlier screen.
        trendRecords = globalData.getTrendDataArray();
        dayRecordGroups = globalData.getTrendDataArrayFive();
        klineRecords = globalData.getKLineDataArray();
        dailyKLines = globalData.getKLineWeekArray();
        kLineRecordsC = globalData.getKLineMonthArray();
        kLineRecordsD = globalData.getKLineMinArray();
        dealRecords = globalData.getDealDataArray();
        // The lists below are owned by this fragment rather than globalData.
        extraKLines = new ArrayList<PbKLineRecord>();
        alertEnabled = false;
        viewType = 21;
        trendRecords2 = new ArrayList<PbTrendRecord>();
        multiDayTrendCache = new ArrayList<ArrayList<PbTrendRecord>>();
        dealRecords.clear();
        dayRecordGroups.clear();
        trendRecords.clear();
        klineRecords.clear();
        dailyKLines.clear();
        kLineRecordsC.clear();
        kLineRecordsD.clear();
        systemBarEngine = new PbSystemBarEngine(mActivity);
        cjListData = new ArrayList<PbCJListData>();
        mAllNewsList = new ArrayList<>();
        newsList = new ArrayList<>();
        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());

        // Reads stockRecord, so updateStockData must have set it before initView.
        if (PbDataTools.isWPMarket(stockRecord.MarketID)) {
            setbDaysDraw(false);
        } else {
            setbDaysDraw(true);
        }
    }


    /**
     * 设置条件单按钮的背景
     */
    public final void setConditionButtonBackground() {

        // Sets the condition button background from the theme.
        View view = rootView.findViewById(R.id.btn_detail_bottom_condition_button);
        PbThemeManager.getInstance().setBackgroundResource(view, "pb_hq_qh_condition_button");

    }


    /**
     * 初始化 LineTrade
     */
    public final void initLineTradeWindow() {

        // Callbacks redraw the chart when line-order data changes or its query finishes, and open
        // or close line-trade mode on request.
        mLineTradeWindow = (PbLineTradeEditWindow) rootView.findViewById(R.id.ind_detail_qhxh_bottom_linetrade_relayout);
        mLineTradeWindow.setIpLineTradeData(new IPLineTradeData() {
            @Override
            public PbCodeInfo getCodeInfoForTrade() {
                return stockRecord == null ? null : stockRecord.getCodeInfo();
            }

            @Override
            public int getPageId() {
                return mPagerId;
            }

            @Override
            public void onDataChange() {
                refreshChart();
            }

            @Override
            public void onQueryLineTradeOver() {
                refreshChart();
            }

            @Override
            public void showTradeLineWindow(boolean bShow) {
                PbQiHuoDetailFragment.invokeSubmitLineTrade(PbQiHuoDetailFragment.this, bShow);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbQiHuoDetailFragment.this.getStockRecord();
            }
        });
        // Frames built before this point get the source here; frames built later receive it in
        // applyViewType or showKLineView.
        if (trendLineFrame != null) {
            trendLineFrame.setLineTradeSource(mLineTradeWindow);
        }
        if (kLineFrame != null) {
            kLineFrame.setLineTradeSource(mLineTradeWindow);
        }
    }

    /**
     * 进入或退出 line trade 模式
     *
     * @param bInto true 进入 false 退出
     */
    public final void submitLineTrade(boolean bInto) {
        if (mLineTradeWindow == null) return;
        // Entering: the window is shown, the bottom bar hidden and the chart reset for editing,
        // and an empty line order is created when none exists.
        if (bInto) {// 处于 line trade 的模式
            mLineTradeWindow.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.INVISIBLE);

            setNewsViewVisibility(View.GONE);
            resetDetailTouchState();
            mLineTradeWindow.setEditMode(2);
            mLineTradeWindow.createIfLineTradeEmpty();// 为空时创建
        } else {
            // Leaving: the bottom bar comes back, both the header and the chart are redrawn, and
            // the window goes back to its normal mode.
            mLineTradeWindow.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);

            setNewsViewVisibility(View.GONE);

            refreshViews();
            mLineTradeWindow.setEditMode(1);
            mLineTradeWindow.retSetIfLineTradeEmpty();
        }
        // The host activity updates its title icons from the mode and whether a line order exists.
        if (getActivity() != null) {
            ((PbMarketDetailActivity) getActivity()).setLineTradeMode(bInto, mLineTradeWindow.hasLineTrade());
        }

        updateBottomButtonVisibility();
    }


    /**
     * All header views are looked up in rootView, so this must run after the layout has been
     * inflated and before refreshDetailViews or initViewColors.
     */
    public final void findViews() {
        // 头上的一块：包含名称，价格
        getTopBarView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);

        // Every lookup is in rootView, so this must run after initView has inflated the layout.
        nowPriceText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_now_price);
        changeText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zd);
        changePercentText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zdf);
        highNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_name);
        lowNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_name);
        openNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_name);
        sellPriceNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_name);
        buyPriceNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
        volumeNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_name);
        openInterestNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_name);
        dropdownArrowImage = (ImageView) rootView.findViewById(R.id.img_qhxh_detail_xiala);
        dropdownArrowImage.setOnClickListener(this);
        highValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        lowValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        openValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_zhi);
        sellPriceValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
        sellVolumeValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_sell_liang);
        buyPriceValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
        buyVolumeValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buy_liang);
        volumeValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_zhi);
        openInterestValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
        positionChangeValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cangcha);
        // 头上的一块：下拉部分
        dropdownView = rootView.findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);
        innerVolumeNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_name);
        outerVolumeNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_name);
        totalVolumeNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_name);
        currentVolumeNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_name);
        dropdownOpenInterestNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_name);
        positionChangeNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_name);
        innerVolumeText = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_zhi);
        outerVolumeText = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_zhi);
        totalVolumeText = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_zhi);
        currentVolumeText = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_zhi);
        dropdownOpenInterestText = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_zhi);
        dropdownPositionChangeText = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_zhi);
    }

    /**
     * @Description:刷新顶部等UI
     */
    public final void refreshDetailViews() {
        // Fills every header field from stockRecord by field id and colors it through
        // systemBarEngine; the host activity's title gets the same quote.
        getTopBarView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));

        dropdownView.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(stockRecord, 5));

        nowPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));

        changeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));

        changePercentText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));

        highValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_HIGH));

        lowValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_LOW));

        openValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_OPEN));

        sellPriceValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));

        sellVolumeValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SVOLUME1));

        buyPriceValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));

        buyVolumeValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BVOLUME1));

        volumeValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));

        openInterestValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));

        positionChangeValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CC));

        highNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        lowNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        openNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        sellPriceNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        buyPriceNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        volumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        openInterestNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        nowPriceText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 5));
        changeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 32));
        changePercentText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 24));
        highValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 3));
        lowValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 4));
        openValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 2));
        sellPriceValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 73));
        sellVolumeValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 61));
        buyPriceValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 72));
        buyVolumeValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 60));
        volumeValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 6));
        openInterestValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 305));
        positionChangeValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 306));

        innerVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_INVOLUME));

        outerVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_OUTVOLUME));

        totalVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));

        currentVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CURVOL));

        dropdownOpenInterestText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));

        dropdownPositionChangeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CC));

        innerVolumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        outerVolumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        totalVolumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        currentVolumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        dropdownOpenInterestNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        positionChangeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        if (getActivity() != null) {
            ((PbMarketDetailActivity) getActivity()).updateStockData(stockRecord, null);
        }
    }
    public View detailLayout;
    public RadioButton trendRadioButton;
    public RadioButton tabRadioButton;
    public ArrayList<PbKLineRecord> cachedKLineRecords;
    public TextView hintTextView;
    public RelativeLayout trendLayout;
    public RelativeLayout infoLayout, switchLayout;
    /**
     * Row limit used when a tick reply arrives, unlike dealCountLimit which push updates use.
     */
    public int dealListCount = 10;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement PbOnStockDetailFragmentListener; otherwise attaching fails with
        // a ClassCastException.
        try {
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Both receivers are removed in onDetach.
        this.addReceiver("tjd_triggered", this::onTJDBroadcast);
        this.addReceiver("bind_complete", this::onTJDBindBroadcast);
    }

    /**
     * A highlighted quick trade icon hides the bottom menu bar; otherwise the bottom view is shown
     * again.
     */
    public final void showQuickTrade(boolean isBind) {
        if (isBind) {
            setNewsViewVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public final void initView2() {
        detailLayout = rootView.findViewById(R.id.rl_qh_detail);
        appBarLayout = rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        scrollView = rootView.findViewById(R.id.pb_hq_detail_news_scrollview);

        // Connection state views used for the network-loss hint.
        mConnectStateLayout = rootView.findViewById(R.id.rl_hq_connect_state); // 断网提示
        mConnectStateText = rootView.findViewById(R.id.tv_hq_connect_state);
        newsHintView = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        getTopBarView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        newsHintView.setVisibility(View.VISIBLE);
        bottomBarLayout = rootView.findViewById(R.id.ind_hq_detail_hint);
        bottomView = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        trendLayout = rootView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);

        mRgTrendKline = rootView.findViewById(R.id.rg_trend_kline);
        trendRadioButton = rootView.findViewById(R.id.rb_fenshi);
        dayKlineRadioButton = rootView.findViewById(R.id.rb_ri_kline);
        minuteKlineRadioButton = rootView.findViewById(R.id.rb_minute_kline);
        fiveMinuteKlineRadioButton = rootView.findViewById(R.id.rb_five_minute_kline);
        monthTabRadio = rootView.findViewById(R.id.rb_one_minute_kline);

        monthTabRadio.setOnClickListener(this);
        // Button texts are set before selection so the more button already carries its label.
        updateCycleButtonTexts();
        viewType = 21;
        // Runs before the radio group listener is registered, so this first check does not call
        // applyViewType.
        selectCycleType(21);

        mRgTrendKline.setOnCheckedChangeListener(this);
        chartContainer = rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // All chart touches go through onTouch, which ends with the gesture detector.
        chartContainer.setOnTouchListener(this);
        chartContainer.setClickable(true);
        chartContainer.setFocusable(true);
        chartFlipper = rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
        // The first height read is usually taken before layout; the listener then resizes the
        // flipper once the real height is known.
        initLayoutListener();
        setupAppBarListener();
        // The first chart is an intraday frame added straight to the flipper, matching viewType
        // 21.
        trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
        trendLineFrame.layoutTrendText.setVisibility(View.GONE);
        trendLineFrame.updateData(stockRecord, null);
        trendLineFrame.setOnCallBackListener(this);
        trendLineFrame.setDrawByDays(drawByDays);
        chartFlipper.addView(trendLineFrame);
        readLanguageFlag();
        if (isLangFlagSet) {
            trendLineFrame.disableLandscapeSwitch();
        }
    }

    /**
     * Despite the name, only bottomBarView changes; null before initBottomButtons.
     */
    public final void setNewsViewVisibility(int visible) {
        if (bottomBarView != null) {
            bottomBarView.setVisibility(visible);
        }
    }

    /**
     * Returns the fifth and sixth digits of a number's decimal form: 123456 gives "56".
     * Non-positive numbers and those with fewer than six digits give an empty string.
     */
    public String month(int time) {
        String strtime = null;

        if (time <= 0) {
            PbLog.e("error! time is 0!");
            return "";
        }
        strtime = Integer.toString(time);
        if (strtime == null) {
            PbLog.e("error! time is nil!");
            return "";
        }
        if (strtime.length() < 6) {
            PbLog.e("error! time:" + strtime + " lenth < 6!");
            return "";
        }
        strtime = safeSubstring(strtime, 4, 2);

        if (strtime != null && strtime.length() == 2) {
            return strtime;
        }
        PbLog.e("errror!时间格式不合法！ 找不对对应的month");
        return "";
    }

    /**
     * Moves the cross line only in K-line views.
     */
    public void movePopInfo(MotionEvent event) {
        if ((!PbViewTools.isTrendViewType(viewType) || trendLineFrame == null)
                && PbViewTools.isKLineViewType(viewType)) {
            if (kLineFrame != null) {
                kLineFrame.requestDisallowInterceptTouchEvent(true);
                kLineFrame.onMoveLine(event);
            }
        }
    }

    // 记录当前高度，并在布局变化时调整图表区域
    public final void initLayoutListener() {
        lastContainerHeight = detailLayout.getHeight();
        // Every layout change of the container passes through adjustViewFlipperHeight.
        detailLayout.addOnLayoutChangeListener(this::adjustViewFlipperHeight);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The cycle group and the bottom tab group share this listener; the cycle group is told
        // apart by its id, the tabs by the checked button id.
        if (group != null && group.getId() == R.id.rg_trend_kline) {
            onCycleChecked(group, checkedId);
        } else if (checkedId == R.id.rb_gg_mingxi) {
            switchViewIndex(0, true);
        } else if (checkedId == R.id.rb_gg_xinwen) {
            switchViewIndex(2, true);
        } else if (checkedId == R.id.rb_gg_ziliao) {
            switchViewIndex(3, true);
        } else if (checkedId == R.id.rb_gg_pankou) {
            switchViewIndex(1, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The arrow flips the dropdown on each click.
        if (id == R.id.img_qhxh_detail_xiala) {
            if (!dropdownExpanded) {
                dropdownView.setVisibility(View.GONE);
                dropdownExpanded = true;
            } else {
                dropdownView.setVisibility(View.VISIBLE);
                dropdownExpanded = false;
            }
        } else if (id == R.id.rb_one_minute_kline) {
            initMoreKLinePopWindow(monthTabRadio);
        } else if (id == R.id.btn_detail_bottom_trade) {
            openQuickTrade();
        } else if (id == R.id.btn_detail_bottom_del_self) {
            removeSelfStock();
        } else if (id == R.id.btn_detail_bottom_self) {
            addToSelfStock();
        } else if (id == R.id.trend_switch_btn || id == R.id.kLine_switch_btn) {
            openLandscapeDetail();
        } else if (id == R.id.btn_detail_bottom_alert) {
            openAlertSettings();
        } else if (id == R.id.btn_detail_bottom_condition) {
            onConditionClick();
        }
    }

    /**
     * After the cycle settings change, the buttons are relabelled and the first common cycle is
     * selected.
     */
    @Override
    public void onCycleSetting() {
        updateCycleButtonTexts();
        selectDefaultCycle();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results come from the landscape activity started with request code 1. An edited
        // indicator set, or result code 1, reloads K-line indicators; result code 1 also passes
        // back the number of intraday days.
        if (data != null) {
            boolean bEdit = data.getBooleanExtra("indicator", false);
            if (bEdit) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    if (kLineFrame != null) {
                        kLineFrame.updateKLineIndexs();
                    }
                }
            }
            if (resultCode == 1) {
                if (kLineFrame != null) {
                    kLineFrame.updateKLineIndexs();
                }
            }
            if (resultCode == 1) {
                if (trendLineFrame != null) {
                    int days = data.getIntExtra("daysDraw", 1);
                    trendLineFrame.setMultiTrendDays(days);
                }
            }
            // Nothing more is done when the returned type equals the current one.
            int type = data.getIntExtra("viewtype", 0);

            if (type == viewType) {
                return; // 未切换周期则无需刷新
            }
            // The cycle is applied first, then the radio buttons are made to match it.
            if (requestCode == 1 && resultCode == 1) {
                applyViewType(type);
                selectCycleType(type);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDataAllReturn(final int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, final int nReservid, final JSONObject jData) {
        JSONArray jArray;

        // HQ replies are matched by request slot and function number; trade replies by function
        // number.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            // Slot 0 of mRequestCode holds the request number of the current intraday query; a
            // reply is handled only when that number matches and nFunctionNo is 11. A reply from an
            // earlier request with another number falls through to the other branches.
            if (mRequestCode[0] == nReqNo && nFunctionNo == 11) {
                /***************************分时数据返回*****************************/
                ArrayList<PbTrendRecord> tempTrendRecord = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                // Time zones are adjusted before the points are stored.
                PbContractDetailUtil.changeTrendTimeZone(stockRecord, tempTrendRecord);
                // trendRecords keeps the raw points for drawing; trendRecords2 is the copy the
                // K-line builders read.
                if (tempTrendRecord != null) {
                    trendRecords.clear();
                    trendRecords.addAll(tempTrendRecord);

                    trendRecords2.clear();
                    trendRecords2.addAll(tempTrendRecord);
                    // 合并第一条分时数据到第二条
                    if (trendRecords2.size() > 1) {
                        // The replacement for point 1 takes its open from the original first point
                        // when positive and widens high and low by it; volume and amount include
                        // point 0's, so the builders can start from point 1.
                        PbTrendRecord first = trendRecords2.get(0);
                        PbTrendRecord second = trendRecords2.get(1);

                        PbTrendRecord trendRecord = new PbTrendRecord();
                        trendRecord.Copy(second);
                        PbTrendRecord firstTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
                        if (firstTrend != null) {
                            if (firstTrend.open > 0) {
                                trendRecord.open = firstTrend.open;
                            }
                            if (firstTrend.high > 0) {
                                trendRecord.high = Math.max(firstTrend.high, trendRecord.high);
                            }
                            if (firstTrend.low > 0) {
                                trendRecord.low = Math.min(firstTrend.low, trendRecord.low);
                            }
                        }

                        trendRecord.volume = first.volume + trendRecord.volume;
                        trendRecord.amount = first.amount + trendRecord.amount;

                        trendRecords2.set(1, trendRecord);
                    }
                }
                // Which chart uses the points depends on viewType.
                if (viewType == 2) {
                    trendLineFrame.updateAllView();
                } else if (viewType == 21) {
                    // Today's points replace index 0 of both day caches as a new list.
                    ArrayList<PbTrendRecord> tempTrends = new ArrayList<>(trendRecords.size());
                    tempTrends.addAll(trendRecords);
                    if (multiDayTrendCache.size() > 0) {
                        multiDayTrendCache.remove(0);
                    }
                    multiDayTrendCache.add(0, tempTrends);

                    if (dayRecordGroups.size() > 0) {
                        dayRecordGroups.remove(0);
                    }
                    dayRecordGroups.add(0, tempTrends);
                    trendLineFrame.updateAllView();
                } else if (viewType == 20) {
                    // The multi-day view rebuilds from scratch, with today first, then asks for
                    // the day before it (index 1, the cache size). Each reply in the
                    // mRequestCode[5] branch then asks for the next day.
                    multiDayTrendCache.clear();
                    // The multi-day chain starts with today as the only group, then asks for index
                    // 1.
                    ArrayList<PbTrendRecord> tempTrends = new ArrayList<>(trendRecords.size());
                    tempTrends.addAll(trendRecords);
                    multiDayTrendCache.add(tempTrends);
                    queryTrendDays(multiDayTrendCache.size());
                    trendLineFrame.updateAllView();

                } else {
                    // The minute K-line views build today's bars from the points and mark the
                    // trend half as loaded.
                    if (viewType == 6) {
                        // One bar per point for the 1-minute view.
                        convertTrendToKlines();
                        klinePeriodType |= 0x10;
                    } else if (viewType == 8) {
                        buildFiveMinuteKlines();
                        klinePeriodType |= 0x10;
                    } else if (viewType == 11) {
                        buildSixtyMinuteKlines();
                        klinePeriodType |= 0x10;
                    } else if (viewType == 7) {
                        // 3-minute view: points grouped by 3, history regrouped by 3.
                        buildKLinesFromTrend(3);
                        // The minute count given to buildKLinesFromTrend and the number passed to
                        // aggregateKLines belong to each view type as a pair. Change them
                        // together.
                        aggregateKLines(8);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 15) {
                        buildKLinesFromTrend(10);
                        aggregateKLines(12);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 9) {
                        buildKLinesFromTrend(15);
                        aggregateKLines(6);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 10) {
                        buildKLinesFromTrend(30);
                        aggregateKLines(9);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 12) {
                        buildKLinesFromTrend(120);
                        aggregateKLines(11);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 13) {
                        buildKLinesFromTrend(240);
                        aggregateKLines(10);
                        klinePeriodType |= 0x10;
                    }

                    // The frame is reset and redrawn from the new arrays.
                    if (kLineFrame != null) {
                        kLineFrame.resetKLineParam(false);
                        kLineFrame.updateData(stockRecord);
                        kLineFrame.updateAllData();
                    }
                }
            } else if (mRequestCode[5] == nReqNo && nFunctionNo == 11) {
                // Each extra day is appended and the next is requested while fewer than five
                // groups exist: sizes 2, 3, 4 each trigger one more request, size 5 stops.
                if (viewType == 20) {
                    ArrayList<PbTrendRecord> tempTrends = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                    if (tempTrends == null) {
                        return;
                    }
                    multiDayTrendCache.add(tempTrends);
                    if (multiDayTrendCache.size() < 5) {
                        queryTrendDays(multiDayTrendCache.size());
                    }
                    trendLineFrame.updateAllView();

                } else if (viewType == 21) {

                    // Pinch-requested days for the day-by-day chart.
                    PbLog.e("nReqNo 返回");

                    jData.toJSONString();
                    ArrayList<PbTrendRecord> tempTrends = PbHQDataManager.getInstance().
                            parseHQTrendData(jData, stockRecord);

                    // A null parse may mean no more days exist; the flag then stops further pinch
                    // requests.
                    if (tempTrends == null) {
                        if (PbHQDataManager.getInstance().bNoMoreDateTrend(jData)) {
                            hasKLineData = true;
                            Toast.makeText(trendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    jArray = (JSONArray) jData.get("Data");
                    if (jArray == null) {
                        PbLog.e("error! jArray is nil!");
                        return;
                    }
                    // Field "20" of the first data item is taken as the day used to place the
                    // group in the cache.
                    JSONObject jsonObject = (JSONObject) jArray.get(0);
                    String strTime = jsonObject.getAsString("20");
                    int nTime = PbSTD.StringToInt(strTime);
                    addTrendDaysDataToCache(tempTrends, nTime);
                    // Redraws with as many days as the frame currently shows.
                    setDrawData(trendLineFrame.getDaysDraw());
                }
            } else if (mRequestCode[2] == nReqNo && nFunctionNo == 13) {
                /***************************K线数据返回*****************************/

                if (viewType == 2) {
                    // Plain intraday view ignores K-line replies.
                    return;
                }

                ArrayList<PbKLineRecord> tempKlineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                if (tempKlineRecords != null) {

                    // The bars replace klineRecords wholesale.
                    PbContractDetailUtil.changeKLineTimeZone(stockRecord, tempKlineRecords);

                    klineRecords.clear();
                    klineRecords.addAll(tempKlineRecords);
                }
                // The history half is now loaded.
                klinePeriodType |= 1;

                // The 1, 5 and 60 minute views ask for today's points, which the trend reply turns
                // into bars after this history.
                if (viewType == 6) {
                    queryTrend();
                } else if (viewType == 8) {
                    queryTrend();
                } else if (viewType == 11) {
                    queryTrend();
                } else if (viewType == 3) {
                    // Daily and week views fold the current quote into their last bar at once.
                    setOptionDataForKLine(stockRecord, true, klineRecords);
                } else if (viewType == 4) {
                    if (tempKlineRecords != null) {
                        dailyKLines.clear();
                        dailyKLines.addAll(tempKlineRecords);
                    }
                    setOptionDataForWeekKLine(stockRecord, true, dailyKLines);
                } else if (viewType == 5 || viewType == 16 || viewType == 17) {
                    if (tempKlineRecords != null) {
                        kLineRecordsC.clear();
                        // Month family folds today's points into the last month bar, then regroups
                        // into season or year bars when needed.
                        ArrayList<PbKLineRecord> list = mergeTrendIntoLastKLine(tempKlineRecords);

                        if (viewType == 16) {
                            ArrayList<PbKLineRecord> list2 = kLineFrame.reParseHQKLineData(list, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_SEASON);
                            kLineRecordsC.addAll(list2);
                        } else if (viewType == 17) {
                            ArrayList<PbKLineRecord> list15 = kLineFrame.reParseHQKLineData(list, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_YEAR);
                            kLineRecordsC.addAll(list15);
                        } else {
                            kLineRecordsC.addAll(list);
                        }
                    }
                    setOptionDataForMonthKLine(stockRecord, true, kLineRecordsC);

                } else if (viewType == 7 || viewType == 15 || viewType == 9 ||
                        viewType == 10 || viewType == 12 || viewType == 13) {
                    // These minute views build their bars from history plus today's points, so
                    // today's points are requested now.
                    queryTrend();
                }

                // Minute views redraw here only once both halves have arrived (0x11); other K-line
                // views redraw at once. Example: if the trend reply came first (0x10), this reply
                // makes 0x11 and redraws.
                if ((klinePeriodType & 0x11) == 0x11 ||
                        viewType == 3 ||
                        viewType == 4 ||
                        viewType == 5 ||
                        viewType == 16 ||
                        viewType == 17) {
                    if (kLineFrame != null) {
                        kLineFrame.resetKLineParam(false);
                        kLineFrame.updateData(stockRecord);
                        kLineFrame.updateAllData();
                    }
                }
            } else if (mRequestCode[3] == nReqNo && nFunctionNo == 12) {
                /***************************逐笔成交数据返回*****************************/
                ArrayList<PbDealRecord> tempRecords = PbHQDataManager.getInstance().parseHQDetailData(jData);
                // Time zones are adjusted before the ticks replace dealRecords.
                PbContractDetailUtil.changeDetailTimeZone(stockRecord, tempRecords);

                if (tempRecords != null) {
                    dealRecords.clear();
                    dealRecords.addAll(tempRecords);
                }
                if (viewType == 2) {
                    trendLineFrame.updateAllView();
                }
                // The list view is refreshed only while the deal tab is shown.
                if (currentFlipperIndex == 0) {
                    ArrayList<PbCJListData> data = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealListCount);
                    if (data != null) {
                        cjListData.clear();
                        cjListData.addAll(data);
                    }
                    mxView.updateData(cjListData);
                }
            } else if (mRequestCode[4] == nReqNo && nFunctionNo == 13) {
                /***************************补充K线数据返回*****************************/

                if (viewType == 2) {
                    return;
                }

                // Older page: merged into the front of the right array, then the frame may request
                // again after the flag resets.
                ArrayList<PbKLineRecord> tempKlineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                dispatchKLineByCycle(tempKlineRecords);

                if (kLineFrame != null) {
                    kLineFrame.updateAllData();
                    kLineFrame.setCanRequestMoreKLineData(false);
                    canRequestMoreKline = true;
                }
            }
        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            if (nFunctionNo == 6021) {
                // Only order replies sent through the quick trade manager are handled; the
                // matching request item is removed from its table.
                if (PbQuickTradeManager.getInstance().containsReq(nReqNo)) {
                    PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(nReqNo);
                    if (requestItem == null) {
                        return;
                    }
                    String loginType = requestItem.mLoginType;

                    // A negative nErrorcode means the order was rejected. The text under key "2"
                    // is shown in a dialog that can only be closed with its button.
                    if (nErrorcode < 0) { // 报单失败，弹框显示信息
                        // A negative code means the order was rejected. The text under key "2"
                        // appears in a dialog that can only be closed with its button.
                        String msg = jData.getAsString("2");

                        new PbAlertDialog(mActivity).builder()
                                .setTitle("委托")
                                .setMsg(msg)
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", view -> consumeView(view))
                                .show();
                    } else { // 报单成功
                        // On success the order number under key "65" of the first data item goes
                        // into the auto-cancel queue with time 0, owned by this page.
                        JSONArray array = (JSONArray) jData.get("data");
                        String wtbh = "";
                        if (array != null && array.size() > 0) {
                            JSONObject jsonObject = (JSONObject) array.get(0);
                            if (jsonObject != null) {
                                wtbh = jsonObject.getAsString("65");
                            }
                        }

                        PbEntrustNum num = new PbEntrustNum();
                        num.wtbh = wtbh;
                        num.time = 0;
                        num.loginType = loginType;
                        PbAutoCancelTransactionManager.getInstance()
                                .setOwnerAndReceiver(mPagerId, mPagerId);
                        PbAutoCancelTransactionManager.getInstance()
                                .emmitToCancelQueue(num);
                    }

                }

            } else if (nFunctionNo == 6022) { // 撤单
                String strMsg = jData.getAsString("2");
                // The flag is set and the pop window refreshed whether or not the cancel
                // succeeded. Only the toast text depends on nErrorcode.
                getQuickTradeWindow().setWTCDSuccessFlag(true);
                // Applied whether or not the cancel succeeded; only the toast text depends on
                // nErrorcode.
                getQuickTradeWindow().updateKC();

                if (nErrorcode < 0) {
                    Toast.makeText(mActivity, strMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
	public float initialPinchDistance;
	public PbQhKLinePopWindowAdapter kLinePopAdapter;

	@Override
	public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData)
	{
		if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ)
		{
			// Status 20 sends again the same requests that updateView sends for each view type,
			// then subscribes again.
			if (nStatus == 20)
			{
				//手动触发合约详情的所有请求, 以保证二次登录 PUSH正常收到数据
				switch (viewType)
				{
					case 2:
					case 20:
					case 21:
					{
						queryTrend();
						queryTick();
					}
					break;
					case 3:
					{
						queryInitialHistory(0);
					}
					break;
					case 4:
					{
						queryInitialHistory(5);
					}
					break;
					case 5:
					case 16:
					case 17:
					{
						openDetailPage(6, null);
					}
					break;
					case 6:
					case 7:
					{
						queryInitialHistory(1);
					}
					break;
					case 8:
					case 9:
					case 10:
					case 15:
					{
						queryInitialHistory(2);
					}
					break;
					case 11:
					case 12:
					case 13:
					{
						queryInitialHistory(3);
					}
					break;
					default:
						break;
				}
				// Subscribes again after the data requests.
				requestStockData();
			}
		}
	}

	@Override
	public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData)
	{
		if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE)
		{
			// Trade pushes update line-trade and quick trade position state for this contract;
			// record pushes also redraw the order lines.
			if (nFunctionNo == 56005)
			{
				PbQuickTradeManager.getInstance().refreshPCRecordStatus();
				onPositionUpdate(nReservid, jData);
				handleRecordPush(nReservid, jData);
			}
			else if (nFunctionNo == 56006)
			{
				PbQuickTradeManager.getInstance().refreshPCRecordStatus();
				onPositionUpdate(nReservid, jData);
			}
			else if (nFunctionNo == 56004)
			{
				String orderStatus = jData.getAsString("223");
				int orderState = PbSTD.StringToInt(orderStatus);

				// Only states 1, 3 and 5 of field "223" lead to a position refresh.
				if ((orderState == 1) ||
					(orderState == 3) ||
					(orderState == 5))
				{
					onPositionUpdate(nReservid, jData);
				}
			}
			else if (nFunctionNo == 56014)
			{
				onPositionUpdate(nReservid, jData);
			}
		}
		else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ)
		{
			//最新数据
			PbStockRecord pushStockRecord;
			PbStockRecord record = new PbStockRecord();
			// Reads the latest cached quote into a new record; on failure all data is requested
			// again through updateView.
			if (PbHQDataManager.getInstance().getHQData(record, stockRecord.MarketID, stockRecord.ContractID, 0))
			{
				pushStockRecord = record;
				PbContractDetailUtil.changeStockTimeZone(record);
				// The new record replaces stockRecord before the header and trade windows refresh.
				stockRecord = record;
				setFragmentData();
				refreshHeaderViews();

				if (stockDetailListener != null)
				{
					stockDetailListener.updateStockData(stockRecord);
				}

				//保存分时数据 和 K线数据
				switch (viewType)
				{
					case 2:
					{
						// The quote is folded into today's points before the frame redraws.
						setOptionDataForTLine(pushStockRecord, true);
						if (trendLineFrame != null)
						{
							trendLineFrame.updateData(stockRecord, null);
							trendLineFrame.updateAllView();
						}
					}
					break;
					case 21:
					{
						setOptionDataForTLine(pushStockRecord, true);

						if (trendLineFrame != null)
						{
							if (multiDayTrendCache != null)
							{
								// A copy of today's points replaces index 0 of both caches, as the
								// trend reply does.
								ArrayList<PbTrendRecord> trendRecords = new ArrayList<>(this.trendRecords.size());
								trendRecords.addAll(this.trendRecords);
								if (multiDayTrendCache.size() > 0)
								{
									multiDayTrendCache.remove(0);
								}
								multiDayTrendCache.add(0, trendRecords);
								if (dayRecordGroups.size() > 0)
								{
									dayRecordGroups.remove(0);
								}
								dayRecordGroups.add(0, trendRecords);
							}
							trendLineFrame.updateData(stockRecord, null);
							trendLineFrame.updateAllView();
						}
					}
					break;
					case 20:
					{
						setOptionDataForTLine(pushStockRecord, true);
						if (trendLineFrame != null)
						{
							// Only the multi-day cache's first group is replaced; dayRecordGroups
							// is left alone.
							if (multiDayTrendCache != null && multiDayTrendCache.size() > 0)
							{
								ArrayList<PbTrendRecord> trendRecords = new ArrayList<>(this.trendRecords.size());
								trendRecords.addAll(this.trendRecords);
								multiDayTrendCache.remove(0);
								multiDayTrendCache.add(0, trendRecords);
							}
							trendLineFrame.updateData(stockRecord, null);
							trendLineFrame.updateAllView();
						}
					}
					break;
					default:
					{
						// 分钟K线只有在周期类型为17时才更新数据并重绘
						boolean shouldUpdate = true;
						// Day, week and month views fold the quote into their last bar on each
						// push.
						if (viewType == 3)
						{
							setOptionDataForKLine(stockRecord, true, klineRecords);
						}
						else if (viewType == 4)
						{
							setOptionDataForWeekKLine(stockRecord, true, dailyKLines);
						}
						else if (viewType == 5 || viewType == 16 || viewType == 17)
						{
							setOptionDataForMonthKLine(stockRecord, true, kLineRecordsC);
						}
						else if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10
								|| viewType == 12 || viewType == 13)
						{
							// Minute views update only when both history and today's bars are in
							// (17 is 0x11); before that the frame only takes the quote and does
							// not redraw its bars.
							if (klinePeriodType == 17)
							{
								setOptionDataForMinKLine(stockRecord, true, kLineRecordsD);
							}
							else
							{
								shouldUpdate = false;
							}
						}
						else if (viewType == 6 || viewType == 8 || viewType == 11)
						{
							if (klinePeriodType == 17)
							{
								setOptionDataFor1MinKLine(stockRecord, true, klineRecords);
							}
							else
							{
								shouldUpdate = false;
							}
						}

						if (kLineFrame != null)
						{
							kLineFrame.updateData(stockRecord);
							if (shouldUpdate)
							{
								kLineFrame.updateAllData();
							}
						}
					}
					break;
				}

				// Deal list updates happen only while the deal tab is shown.
				if (currentFlipperIndex == 0)
				{
					//根据推送数据逐条合并成交
					if (jData != null)
					{
						JSONArray jsonArray = (JSONArray) jData.get("Data");
						if (jsonArray != null)
						{
							int jSize = jsonArray.size();
							// A push with several items is searched for this contract; each
							// matching item becomes one deal record.
							if (jSize > 1)
							{
								for (int i = 0; i < jSize; i++)
								{
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									PbStockRecord dealRecord = new PbStockRecord();
									PbHQDataManager.getInstance().getHQData(dealRecord, (short) PbSTD.StringToInt(jsonObject.getAsString("market")), jsonObject.getAsString("code"), 0);
									if (dealRecord != null)
									{
										PbHQRecord hqRecord = dealRecord.HQRecord;
										if (hqRecord != null)
										{
											if (hqRecord.MarketID == pushStockRecord.MarketID
													&& hqRecord.ContractID.equals(pushStockRecord.ContractID))
											{
												PbContractDetailUtil.changeStockTimeZone(dealRecord);
												setOptionDataForDeal(dealRecord, true);
											}
										}
									}
								}
							}
							else
							{
								setOptionDataForDeal(pushStockRecord, true);
							}
						}
						else
						{
							setOptionDataForDeal(pushStockRecord, true);
						}
					}
					else
					{
						setOptionDataForDeal(pushStockRecord, true);
					}

					// The list is rebuilt only when at least two deals exist; otherwise the old
					// list is shown again.
					if (dealRecords.size() > 1)
					{
						ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealCountLimit);
						if (list != null)
						{
							cjListData.clear();
							cjListData.addAll(list);
						}
					}
					mxView.updateData(cjListData);
				}

				// The order book redraws from the new quote while its tab is shown.
				if (currentFlipperIndex == 1)
				{
					panKouView.updateData(stockRecord, null);
				}
			}
			else
			{
				updateView();
			}
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Drops the two receivers registered in onAttach.
		this.removeAllReceivers();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// After a dialog closes, this page becomes the top UI page again and its handler is
		// registered with the UI listener.
		mPagerId           = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
		mBaseHandler       = refHandler;
		PbUIManager.getInstance().registerTop(mPagerId);
		PbUIListener pbUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (pbUIListener != null)
		{
			pbUIListener.regHandler(mBaseHandler);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Data is requested again each time the fragment becomes visible.
		if (!hidden)
		{
			updateView();
		}
	}

	@Override
	public void onIconClick(int iconId, boolean isHighlight)
	{
		// Title bar line-trade icon: the order is saved, then edit mode ends through
		// closeLineTradeEdit.
		if (iconId == R.id.img_public_head_line_trade)
		{
			mLineTradeWindow.saveLineTrade(this::closeLineTradeEdit, false);
		}
		else if (iconId == R.id.img_public_head_left_back)
		{
			// Back: the order is saved, then the activity finishes.
			final PbQiHuoDetailFragment fragment = this;
			mLineTradeWindow.saveLineTrade(fragment::finishActivity, true);
		}
		else if (iconId == R.id.img_public_head_quick_trade)
		{
			showQuickTrade(isHighlight);
		}
		else if (iconId == lineTradeButtonLayout.getId() || iconId ==
				0)
		{
			//提交设置条件单
			if (!mLineTradeWindow.checkInTradeList())
			{
				// Line-trade mode opens only when checkInTradeList allows it.
				return;
			}
			submitLineTrade(true);
		}
		else if (iconId == bottomLayout.getId())
		{
			// The condition button marks the quick trade page as opened.
			isQuickTradeOpened = true;
		}
	}

	public void onLineTradeDragged(MotionEvent event)
	{
		// Keeps parents from taking the drag, moves the line and shows the mini K-line at the
		// touched price.
		kLineFrame.requestDisallowInterceptTouchEvent(true);
		kLineFrame.onMoveTradeLine(event, 3);
		int kIndex = kLineFrame.getKIndex((int) event.getX());
		miniKLineView.updateTouch(kLineFrame.getTouchYPrice(event.getY()), kIndex);
		showMiniKLine(true);
	}

	@Override
	public void pinchGestureCallBack(int expandNum, Boolean isEnd)
	{
		// After the server has said no more days exist, pinching only shows a toast.
		if(hasKLineData){
			Toast.makeText(trendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: expanding to 3 days asks for 2 more.
		queryTrendDays(expandNum - 1);
	}

	public final void selectCycleType(int type)
	{
		// Selects the button for a type without applying it: a common cycle checks its button; a
		// more cycle labels and checks the more button; anything else checks the first intraday
		// common button while viewType still takes the given type.
		ArrayList<Integer> commonCycleTypes = cycleManager.getCommonCycleTypes();
		ArrayList<Integer> moreCycleTypes = cycleManager.getMoreCycleTypes();

		boolean isMulti = true;
		boolean isMore = true;

		for (int i = 0; i < commonCycleTypes.size(); i++)
		{
			if (type == commonCycleTypes.get(i))
			{
				isMulti = false;
				((RadioButton) mRgTrendKline.getChildAt(i)).setChecked(true);
				viewType = type;
				break;
			}
		}

		if (isMulti)
		{
			for (int i = 0; i < moreCycleTypes.size(); i++)
			{
				if (type == moreCycleTypes.get(i))
				{
					isMore = false;
					monthTabRadio.setText(PbCycleBean.typeMap.get(type));
					((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
					viewType = type;
					break;
				}
			}

			if (isMore)
			{
				for (int i = 0; i < commonCycleTypes.size(); i++)
				{
					if (PbCycleBean.isQHTrendView(commonCycleTypes.get(i)))
					{
						((RadioButton) mRgTrendKline.getChildAt(i)).setChecked(true);
						viewType = type;
						break;
					}
				}
			}
		}
	}

	public final void showMiniKLine(boolean show)
	{
		if (miniKLineView != null)
		{
			PbLog.d("PbLineTrade", " show mini kline:" + show);
			if (show)
			{
				miniKLineView.setVisibility(View.VISIBLE);
			}
			else
			{
				miniKLineView.setVisibility(View.GONE);
			}
		}
	}

	public void quitLineTradeDragMode(MotionEvent event)
	{
		PbLog.d("PbLineTrade", " trendline view in mode. in drag mode");
		kLineFrame.checkTouchOutOfRange(event);
		kLineFrame.onMoveTradeLine(event, 2);
		showMiniKLine(false);
	}

	public final void initMoreKLinePopWindow(View anchorView)
	{
		moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, anchorView, false);
		// A new popup and adapter are built on every click of the more button.
		PbQhKLinePopWindowAdapter adapter = kLinePopAdapter = new PbQhKLinePopWindowAdapter(mActivity, cycleManager.getMoreCycleStrings());
		moreKLinePopWindow.setContent(adapter);
		moreKLinePopWindow.setPopWindowCallback(moreKLineCallBack);
		moreKLinePopWindow.setOnDissmissCallback(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Unless a choice was made, the radio selection is moved back to child
				// moreCycleFlag.
				if (PbQiHuoDetailFragment.getMoreCycleFlag(PbQiHuoDetailFragment.this) != 4)
				{
					PbQiHuoDetailFragment fragment = PbQiHuoDetailFragment.this;
					RadioGroup mRgTrendKline = fragment.mRgTrendKline;
					if (mRgTrendKline != null)
					{
						((RadioButton) mRgTrendKline.getChildAt(PbQiHuoDetailFragment.getMoreCycleFlag(fragment))).setChecked(true);
					}
				}
			}
		});
	}

	@Override
	public void onOtherMessage(int what, Bundle data)
	{
		// -1 is the refresh message from loadNews and changeNewAndReportView.
		if (what == -1)
		{
			refreshUi();
		}
	}

	public void refreshUi()
	{
		switch (currentFlipperIndex)
		{
			case 0:
				break;
			case 1:
				break;
			// Only the news tab repaints from this message.
			case 2:
				newsView.updateData(newsList);
				break;
		}
	}

	@Override
	public void requestHqPush()
	{
		// Called when the network returns, to subscribe again.
		requestStockData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Hidden fragments skip the refresh; onHiddenChanged does it when they are shown.
		if (!isHidden())
		{
			updateView();
			if (mLineTradeWindow != null)
			{
				refreshLineTradeState();
				PbLog.d("PbLineTrade", " on resume. jump to condition");
				// Untriggered line orders are fetched again and the quick trade flag is cleared on
				// every resume.
				mLineTradeWindow.getUnTriggered();
				isQuickTradeOpened = false;
			}
			if (menuViewHolder != null)
			{
				menuViewHolder.updateMenuData();
			}
		}
	}

	/**
	 * Called for the "bind_complete" broadcast.
	 */
	public void onTJDBindBroadcastReceiver()
	{
		mLineTradeWindow.getUnTriggered();
		PbLog.d("PbLineTrade", " on tjd bind broadcast received callback");
	}

	@Override
	public void onThemeChanged()
	{
		// Colors are reapplied to every part, then the bottom buttons are rebuilt and the whole
		// tree is re-themed last.
		initViewColors();

		if (mxView != null)
		{
			mxView.initHqMxViewColors();
			mxView.notifyDataChanged();  //重新绘制
		}

		if (panKouView != null)
		{
			panKouView.onThemeChanged();
		}

		if (newsView != null)
		{
			newsView.initViewColors();
			newsView.notifyDataSetChanged();
		}

		if (trendLineFrame != null)
		{
			trendLineFrame.initViewColors();
			trendLineFrame.updateAllView();
		}

		setFragmentData();
		((PbMarketDetailActivity) mActivity).onThemeChanged();

		if (menuViewHolder != null)
		{
			menuViewHolder.onThemeChanged();
		}
		initBottomButtons();
		if (mLineTradeWindow != null)
		{
			mLineTradeWindow.onThemeChanged();
		}
		PbViewTools.traversalViewTheme((ViewGroup) rootView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// In line-trade drag, MOVE returns early; every other case ends with the gesture detector.
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (PbViewTools.isKLineViewType(viewType))
				{
					// In edit mode, a touch on the line starts a drag; during long press the touch
					// keeps the cross line.
					if (mLineTradeWindow.isEditMode() && intoLineTradeDragMode(event))
					{
						break;
					}
					else if (isInLongPressMode())
					{
						break;
					}
				}

				// Otherwise a K-line touch starts in scroll mode.
				if (PbViewTools.isKLineViewType(viewType))
				{
					touch_mode = TOUCH_MODE_SCROLL;
				}

				if (firstTouchPoint == null)
				{
					firstTouchPoint = new PointF();
				}
				firstTouchPoint.set(event.getX(0), event.getY(0));
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger during a drag is ignored.
				if (PbViewTools.isKLineViewType(viewType) && mLineTradeWindow.isDragMode())
				{
					break;
				}
				if (viewType == 2)
				{
					PbLog.e("VIEW_TRENDLINE");
				}
				// A pinch starts only outside long press; its start distance is the reference for
				// onMultiTouchMove.
				if (PbViewTools.isKLineViewType(viewType) && !isInLongPressMode())
				{
					touch_mode = TOUCH_MODE_ZOOM;
					firstTouchPoint.set(event.getX(0), event.getY(0));
					if (secondTouchPoint == null)
					{
						secondTouchPoint = new PointF();
					}
					secondTouchPoint.set(event.getX(1), event.getY(1));
					initialPinchDistance = calcPinchDistance(firstTouchPoint, secondTouchPoint);
				}

				break;
			case MotionEvent.ACTION_MOVE:
			{
				// During a drag every move goes to the line and the event is consumed.
				if (PbViewTools.isKLineViewType(viewType) && mLineTradeWindow.isDragMode())
				{
					onLineTradeDragged(event);
					return true;
				}
				PbLog.e("ACTION_MOVE");
				if (touch_mode == TOUCH_MODE_ZOOM)
				{
					onMultiTouchMove(event);
				}
				else if (isInLongPressMode())
				{
					movePopInfo(event);
				}
			}
			break;
			case MotionEvent.ACTION_POINTER_UP:
				if (PbViewTools.isKLineViewType(viewType) && mLineTradeWindow.isDragMode())
				{
					break;
				}
				PbLog.e("ACTION_POINTER_UP");
				// Lifting a finger ends the pinch.
				if (touch_mode == TOUCH_MODE_ZOOM)
				{
					kLineFrame.onZoomStop();
					touch_mode = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger ends a drag.
				if (PbViewTools.isKLineViewType(viewType) && mLineTradeWindow.isDragMode())
				{
					quitLineTradeDragMode(event);
					break;
				}
				break;
		}

		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * After a trade login both trade windows reload and receive positions.
	 */
	@Override
	public void onTradeLoginCallback(int requestCode)
	{
		reloadTradeData();
		refreshLineTradeState();
		PbLog.d("PbLineTrade", " on trade login callback");
	}

	@Override
	public boolean onVolumeKeyDown(boolean isVolumeDown)
	{
		// In line-trade edit mode the volume keys move the line within the chart's price range and
		// the key is consumed.
		if (mLineTradeWindow != null && mLineTradeWindow.isEditMode())
		{
			if (isVolumeDown)
			{
				mLineTradeWindow.onVolumeDown(getLineTradeParams());
			}
			else
			{
				mLineTradeWindow.onVolumeUp(getLineTradeParams());
			}
			return true;
		}
		return false;
	}

    /**
     * Clears deals and news and reloads news and the F10 page for the current contract.
     */
    public void resetBottomViewsData() {
        if (dealRecords != null) {
            dealRecords.clear();
        }
        if (cjListData != null) {
            cjListData.clear();
        }

        newsList.clear();
        if (newsView != null) {
            newsView.updateData(newsList);
            loadNews();
            changeNewAndReportView(0);
        }

        if (webView != null) {
            if (stockRecord.ContractID.length() >= 4) {
                webView.loadUrl(FTENURL + stockRecord.MarketCode + "/" + stockRecord.ContractID.substring(0, 4) + ".html");
            } else {
                webView.loadUrl(FTENURL + stockRecord.MarketCode + "/" + stockRecord.ContractID + ".html");
            }
        }


    }

    /**
     * Resets the K-line frame's scroll and zoom state when it exists.
     */
    public void resetKLineParam(boolean bClear) {
        if (kLineFrame != null) {
            kLineFrame.resetKLineParam(bClear);
        }
    }

    /**
     * 0 turns five-level display off, as it is without a quote or for markets outside the
     * five-level list; otherwise the preference picks 2 when on and 1 when off.
     */
    public final void updateWuDangState() {
        if (stockRecord == null) {
            trendLineFrame.setInitWudangState(0);
            return;
        }
        if (!PbGlobalData.getInstance().isInFiveGearMarketList(stockRecord.MarketID)) {
            trendLineFrame.setInitWudangState(0);
            return;
        }
        if (PbGlobalData.getInstance().isShowWuDangFromPrefSetting()) {
            trendLineFrame.setInitWudangState(2);
        } else {
            trendLineFrame.setInitWudangState(1);
        }
    }

    @Override
    public void setDrawData(int tag) {

        // tag is the number of days to draw; the first tag non-empty groups of dayRecordGroups
        // replace the multi-day cache.
        ArrayList<ArrayList<PbTrendRecord>> arr = getArrayInRange(0, tag);
        if (arr == null || arr.size() <= 0) {
            PbLog.e("error！ arr is null or size is 0!");
        } else {
            multiDayTrendCache.clear();
            multiDayTrendCache.addAll(arr);
            LogDaysCahceArray(multiDayTrendCache);
            trendLineFrame.updateAllView();
        }
    }


    /**
     * Without a quote or an activity nothing is drawn.
     */
    public void setFragmentData() {
        if (stockRecord == null || getActivity() == null) {
            return;
        }
        systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
        refreshDetailViews();
    }

    /**
     * Folds one quote into the 1, 5 or 60 minute bars. The update flag is cleared so each quote is
     * applied once, and quotes outside trading time are dropped.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }


        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        PbHQRecord hqi = stockRecord.HQRecord;
        if (hqi == null || !hqi.bPriceOrVolumeUpdated) {
            return;
        }
        hqi.bPriceOrVolumeUpdated = false;
        if (!PbKDateTools.IsInTradeTime(hqi.nUpdateTime / 100000, stockRecord)) {
            return;
        }
        // Bar index = ceil(point / gap) - 1. Example 5 minutes: point 12 gives 2 + 1 - 1 = 2;
        // point 10 gives 2 + 0 - 1 = 1.
        int updateTimePoint = PbKDateTools.TimeToPoint((stockRecord.HQRecord.nUpdateTime / 1000), stockRecord);
        int lastRecordCount = klineRecords.size();
        int currentRecordCount;
        int timeGap = 1;
        if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_1MIN) {
            //1分kline
            timeGap = 1;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN) {
            //5分kline
            timeGap = 5;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN) {
            //1hkline
            timeGap = 60;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else {
            //default
            currentRecordCount = 0;
        }
        // An index equal to addedRecordCount - 1 updates the last bar with this tick's volume,
        // amount as average price times volume, high, low, close and open interest; an older index
        // is ignored.
        if (currentRecordCount <= addedRecordCount - 1 && lastRecordCount > 0) {
            if (currentRecordCount == addedRecordCount - 1) {
                if (lastRecordCount > 0) {
                    PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
                    kd.volume += (long) stockRecord.HQRecord.currentCJ;
                    kd.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    kd.high = kd.high < stockRecord.HQRecord.nLastPrice ? stockRecord.HQRecord.nLastPrice : kd.high;
                    kd.low = kd.low > stockRecord.HQRecord.nLastPrice ? stockRecord.HQRecord.nLastPrice : kd.low;
                    kd.close = stockRecord.HQRecord.nLastPrice;
                    kd.ccl = stockRecord.HQRecord.dOpenInterest;
                }
            }
        } else {
            // A later index appends flat, zero-volume bars at the previous bar's open for the
            // skipped slots, then a new bar from the quote. Example: added 2, index 4 gives
            // fillers 2 and 3 and a new bar 4, leaving added at 5.
            for (int pt = addedRecordCount; pt <= currentRecordCount; pt++) {
                if (pt == currentRecordCount) {
                    PbKLineRecord kd = new PbKLineRecord();
                    kd.date = stockRecord.HQRecord.nUpdateDate;
                    kd.volume = (long) stockRecord.HQRecord.currentCJ;
                    kd.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    kd.high = kd.low = kd.open = kd.close = stockRecord.HQRecord.nLastPrice;
                    kd.time = PbKDateTools.PointToTime((currentRecordCount + 1) * timeGap, stockRecord) * 100;
                    kd.ccl = stockRecord.HQRecord.dOpenInterest;

                    if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kd);
                    addedRecordCount++;

                } else {
                    if (klineRecords.size() > 0) {
                        PbKLineRecord kd = new PbKLineRecord();
                        kd.date = klineRecords.get(klineRecords.size() - 1).date;
                        kd.volume = 0;
                        kd.amount = 0;
                        kd.high = kd.low = kd.open = kd.close = klineRecords.get(klineRecords.size() - 1).open;
                        kd.time = PbKDateTools.PointToTime((pt + 1) * timeGap, stockRecord) * 100;
                        kd.ccl = klineRecords.get(klineRecords.size() - 1).ccl;
                        if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            klineRecords.remove(0);
                        }
                        klineRecords.add(kd);
                        addedRecordCount++;
                    }
                }
            }
        }
    }

    /**
     * Builds a deal from the quote. The first deal is kept only when the day volume is nonzero.
     */
    public void setOptionDataForDeal(PbStockRecord stockRecord, boolean isNowTrendPeriod) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        PbDealRecord dealRecord = new PbDealRecord();

        PbHQRecord hqRecord = stockRecord.HQRecord;
        dealRecord.time = hqRecord.nUpdateTime / 1000;
        dealRecord.now = hqRecord.nLastPrice;
        dealRecord.totalVolume = hqRecord.volume;
        dealRecord.ccl = hqRecord.dOpenInterest;
        dealRecord.inoutflag = (byte) hqRecord.nTradeDirect;
        if (dealRecords.size() == 0) {
            if (stockRecord.HQRecord.volume != 0) {
                dealRecord.volume = stockRecord.HQRecord.currentCJ;
                dealRecords.add(dealRecord);
            }
        } else {
            //只追加不早于最后一笔成交的行情
            if (dealRecord.time >= dealRecords.get(dealRecords.size() - 1).time) {
                // A later deal is kept when its time is not earlier and either the total volume
                // rose or the price changed. Its volume is the total's rise: 1000 to 1012 gives
                // 12.
                if (dealRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || dealRecord.now != dealRecords.get(dealRecords.size() - 1).now) {

                    dealRecord.volume = dealRecord.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(dealRecord);
                }
            }
        }
    }

    /**
     * Daily bars: a later trade date appends a bar from the day's totals; the same date overwrites
     * volume and amount with the day totals, and high and low only when nonzero. Earlier dates are
     * ignored.
     */
    public void setOptionDataForKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }


        int lastRecordCount = klineRecords.size();
        if (lastRecordCount == 0 || stockRecord.HQRecord.nTradeDate > klineRecords.get(lastRecordCount - 1).date) {
            if (lastRecordCount >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineRecords.remove(0);
            }
            PbKLineRecord kd = new PbKLineRecord();
            kd.date = stockRecord.HQRecord.nTradeDate;
            kd.volume = (long) stockRecord.HQRecord.volume;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.high = stockRecord.HQRecord.nHighPrice;
            kd.low = stockRecord.HQRecord.nLowPrice;
            kd.open = stockRecord.HQRecord.nOpenPrice;
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            klineRecords.add(kd);
            return;
        }
        if (stockRecord.HQRecord.nTradeDate == klineRecords.get(lastRecordCount - 1).date) {
            PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
            kd.volume = (long) stockRecord.HQRecord.volume;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            if (stockRecord.HQRecord.nHighPrice != 0) {
                kd.high = stockRecord.HQRecord.nHighPrice;
            }
            if (stockRecord.HQRecord.nLowPrice != 0) {
                kd.low = stockRecord.HQRecord.nLowPrice;
            }
            kd.close = stockRecord.HQRecord.nLastPrice;
        }


    }


    /**
     * 3 to 240 minute bars, with the same bar-index rules as setOptionDataFor1MinKLine.
     */
    public void setOptionDataForMinKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }


        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        PbHQRecord hqi = stockRecord.HQRecord;
        if (hqi == null || !hqi.bPriceOrVolumeUpdated) {
            return;
        }
        hqi.bPriceOrVolumeUpdated = false;
        if (!PbKDateTools.IsInTradeTime(hqi.nUpdateTime / 100000, stockRecord)) {
            return;
        }
        int updateTimePoint = PbKDateTools.TimeToPoint((stockRecord.HQRecord.nUpdateTime / 1000), stockRecord);
        int lastRecordCount = klineRecords.size();
        int currentRecordCount;
        int timeGap = 3;
        // The same bucketing as the 1-minute variant, applied to cycles 8, 12, 6, 9, 11 and 10 (3,
        // 10, 15, 30 and 120 min, and 4 h). Any other cycle gives index 0.
        if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_3MIN) {
            //3分kline
            timeGap = 3;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN) {
            //10分Kline
            timeGap = 10;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN) {
            //15分Kline
            timeGap = 15;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN) {
            //30分Kline
            timeGap = 30;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN) {
            //120分Kline
            timeGap = 120;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN) {
            //4h
            timeGap = 240;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else {
            //default
            currentRecordCount = 0;
        }
        if (currentRecordCount <= addedRecordCount - 1 && lastRecordCount > 0) {
            if (currentRecordCount == addedRecordCount - 1) {
                if (lastRecordCount > 0) {
                    PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
                    kd.volume += (long) stockRecord.HQRecord.currentCJ;
                    kd.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    kd.high = kd.high < stockRecord.HQRecord.nLastPrice ? stockRecord.HQRecord.nLastPrice : kd.high;
                    kd.low = kd.low > stockRecord.HQRecord.nLastPrice ? stockRecord.HQRecord.nLastPrice : kd.low;
                    kd.close = stockRecord.HQRecord.nLastPrice;
                    kd.ccl = stockRecord.HQRecord.dOpenInterest;
                }
            }
        } else {
            for (int pt = addedRecordCount; pt <= currentRecordCount; pt++) {
                if (pt == currentRecordCount) {
                    PbKLineRecord kd = new PbKLineRecord();
                    kd.date = stockRecord.HQRecord.nUpdateDate;
                    kd.volume = (long) stockRecord.HQRecord.currentCJ;
                    kd.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    kd.high = kd.low = kd.open = kd.close = stockRecord.HQRecord.nLastPrice;
                    kd.time = PbKDateTools.PointToTime((currentRecordCount + 1) * timeGap, stockRecord) * 100;
                    kd.ccl = stockRecord.HQRecord.dOpenInterest;

                    if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kd);
                    addedRecordCount++;

                } else {
                    if (klineRecords.size() > 0) {
                        PbKLineRecord kd = new PbKLineRecord();
                        kd.date = klineRecords.get(klineRecords.size() - 1).date;
                        kd.volume = 0;
                        kd.amount = 0;
                        kd.high = kd.low = kd.open = kd.close = klineRecords.get(klineRecords.size() - 1).open;
                        kd.time = PbKDateTools.PointToTime((pt + 1) * timeGap, stockRecord) * 100;
                        kd.ccl = klineRecords.get(klineRecords.size() - 1).ccl;
                        if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            klineRecords.remove(0);
                        }
                        klineRecords.add(kd);
                        addedRecordCount++;
                    }
                }
            }
        }
    }

    /**
     * Month bars: a later date in another month appends a bar from the day totals.
     */
    public void setOptionDataForMonthKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        int lastRecordCount = klineRecords.size();
        if (lastRecordCount == 0 || stockRecord.HQRecord.nTradeDate > klineRecords.get(lastRecordCount - 1).date && (!PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, klineRecords.get(lastRecordCount - 1).date))) {
            if (lastRecordCount >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineRecords.remove(0);
            }
            PbKLineRecord kd = new PbKLineRecord();
            kd.date = stockRecord.HQRecord.nTradeDate;
            kd.volume = (long) stockRecord.HQRecord.volume;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.high = stockRecord.HQRecord.nHighPrice;
            kd.low = stockRecord.HQRecord.nLowPrice;
            kd.open = stockRecord.HQRecord.nOpenPrice;
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            klineRecords.add(kd);
            return;
        }
        // Same month: this tick's volume is added, amount and open interest take the quote values,
        // high and low are widened, and close and date follow the quote.
        if (stockRecord.HQRecord.nTradeDate >= klineRecords.get(lastRecordCount - 1).date && PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, klineRecords.get(lastRecordCount - 1).date)) {
            PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
            kd.volume += (long) stockRecord.HQRecord.currentCJ;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            if (kd.high < stockRecord.HQRecord.nHighPrice) {
                kd.high = stockRecord.HQRecord.nHighPrice;
            }
            if (kd.low > stockRecord.HQRecord.nLowPrice && stockRecord.HQRecord.nLowPrice > 0) {
                kd.low = stockRecord.HQRecord.nLowPrice;
            }
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.date = stockRecord.HQRecord.nTradeDate;
        }


    }

    /**
     * Folds one quote into today's points. The minute is moved one step later, and a minute of 60
     * rolls to the next hour: 959 + 1 = 960 becomes 1000.
     */
    public void setOptionDataForTLine(PbStockRecord stockRecord, boolean isNowTrendPeriod) {
        if (!isNowTrendPeriod) {
            return;
        }

        PbTrendRecord trendRecord = new PbTrendRecord();
        // 分时时间按分钟计算（向后挪）
        PbHQRecord hqRecord = stockRecord.HQRecord;
        int iTime = 1 + hqRecord.nUpdateTime / 100000;
        trendRecord.time = iTime;

        if (iTime % 100 == 60) {
            trendRecord.time = 100 * (1 + iTime / 100);
        }
        trendRecord.volume = hqRecord.currentCJ;
        trendRecord.amount = hqRecord.amount;
        trendRecord.now = hqRecord.nLastPrice;
        trendRecord.date = hqRecord.nTradeDate;
        // Amount is average price times volume times the contract multiplier, replacing the value
        // set above.
        trendRecord.amount = hqRecord.currentCJAveragePrice * trendRecord.volume * stockRecord.Multiplier;
        trendRecord.ccl = hqRecord.dOpenInterest;
        trendRecord.average = hqRecord.nAveragePrice;

        int lastRecordCount = trendRecords.size();
        // Quotes older than the last point are dropped; quotes in the same minute add volume and
        // amount and update price and open interest.
        if (lastRecordCount != 0 && trendRecord.time < trendRecords.get(trendRecords.size() - 1).time) {
            return;
        }
        if (lastRecordCount != 0 && trendRecord.time <= trendRecords.get(trendRecords.size() - 1).time) {
            trendRecords.get(trendRecords.size() - 1).volume += trendRecord.volume;
            trendRecords.get(trendRecords.size() - 1).amount += trendRecord.amount;
            trendRecords.get(trendRecords.size() - 1).time = trendRecord.time;
            trendRecords.get(trendRecords.size() - 1).now = trendRecord.now;
            trendRecords.get(trendRecords.size() - 1).ccl = trendRecord.ccl;
            return;
        }
        // At most about 1500 points are appended; a new point takes the trade date of the last
        // one.
        if (lastRecordCount > 1500) {
            return;
        }
        if (trendRecords.size() > 0)
            trendRecord.tradeDate = trendRecords.get(trendRecords.size() - 1).tradeDate;
        trendRecords.add(trendRecord);

    }

    /**
     * Week bars, with the same rules as setOptionDataForMonthKLine but grouped by same_week.
     */
    public void setOptionDataForWeekKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }


        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        int lastRecordCount = klineRecords.size();
        if (lastRecordCount == 0 || stockRecord.HQRecord.nTradeDate > klineRecords.get(lastRecordCount - 1).date && (!PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, klineRecords.get(lastRecordCount - 1).date))) {
            if (lastRecordCount >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineRecords.remove(0);
            }
            PbKLineRecord kd = new PbKLineRecord();
            kd.date = stockRecord.HQRecord.nTradeDate;
            kd.volume = (long) stockRecord.HQRecord.volume;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.high = stockRecord.HQRecord.nHighPrice;
            kd.low = stockRecord.HQRecord.nLowPrice;
            kd.open = stockRecord.HQRecord.nOpenPrice;
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            klineRecords.add(kd);
            return;
        }
        if (stockRecord.HQRecord.nTradeDate >= klineRecords.get(lastRecordCount - 1).date && PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, klineRecords.get(lastRecordCount - 1).date)) {
            PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
            kd.volume += (long) stockRecord.HQRecord.currentCJ;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            if (kd.high < stockRecord.HQRecord.nHighPrice) {
                kd.high = stockRecord.HQRecord.nHighPrice;
            }
            if (kd.low > stockRecord.HQRecord.nLowPrice && stockRecord.HQRecord.nLowPrice > 0) {
                kd.low = stockRecord.HQRecord.nLowPrice;
            }
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.date = stockRecord.HQRecord.nTradeDate;
        }


    }


    public View top_layout;
    public View bottomBarView2;
    public RelativeLayout topBarLayout;

    /**
     * Read by applyViewType and the trend frame setup.
     */
    public void setbDaysDraw(boolean value)
    {
        this.drawByDays = value;
    }

    /**
     * Same type: nothing happens, not even a child swap.
     */
    public final void switchView(int viewType, View view)
    {
        if (viewType == this.viewType)
        {
            return;
        }
        this.viewType = viewType;
        chartFlipper.removeAllViews();
        chartFlipper.addView(view);
    }

    /**
     * Only K-line views have a cross line; exiting also dismisses its pop.
     */
    public final void handleLongPressLine(MotionEvent e, boolean enterOrExit)
    {
        if (!PbViewTools.isTrendViewType(viewType))
        {
            if (kLineFrame != null)
            {
                if (enterOrExit)
                {
                    kLineFrame.onLongPressLine(e);
                }
                else
                {
                    kLineFrame.dismissCrosslineAndPop(true);
                }
            }
        }
    }

    /**
     * Action of the order failure dialog's button; it does nothing itself.
     */
    public static void consumeView(View view)
    {
    }

    /**
     * Groups today's points into cycleId-minute bars in extraKLines. Example with cycleId 3 and 8
     * points: bars from points 1-3 and 4-6, stamped with points 3 and 6, and a partial bar from
     * point 7 stamped PointToTime(9).
     */
    public final void buildKLinesFromTrend(int cycleId)
    {
        int point, startPoint, endPoint, trendCount, remainder;
        trendCount = trendRecords2.size();
        extraKLines.clear();

        if (trendCount > 0)
        {
            point = (trendCount - 1) / cycleId;
            remainder = (trendCount - 1) % cycleId;
            addedRecordCount = 0;
            for (int idx = 0; idx < point; ++idx)
            {
                PbKLineRecord klineRecord = new PbKLineRecord();
                // Point 0 is skipped, so bar idx covers points idx * cycleId + 1 through (idx + 1)
                // * cycleId.
                startPoint = idx * cycleId;
                klineRecord.open = trendRecords2.get(startPoint + 1).open;
                endPoint = idx * cycleId + cycleId;
                klineRecord.date = trendRecords2.get(endPoint).date;
                klineRecord.time = trendRecords2.get(endPoint).time * 100;
                klineRecord.high = trendRecords2.get(startPoint + 1).high;
                klineRecord.close = trendRecords2.get(startPoint + 1).now;
                klineRecord.ccl = trendRecords2.get(startPoint + 1).ccl;
                klineRecord.volume = (long) (trendRecords2.get(startPoint + 1).volume);
                klineRecord.amount = (long) (trendRecords2.get(startPoint + 1).amount);
                klineRecord.low = trendRecords2.get(startPoint + 1).low;
                for (int i = 1; i < cycleId; ++i)
                {
                    if (trendRecords2.get(startPoint + 1 + i).now > 0)
                    {
                        klineRecord.close = trendRecords2.get(startPoint + 1 + i).now;
                    }

                    if (trendRecords2.get(startPoint + 1 + i).ccl > 0)
                    {
                        klineRecord.ccl = trendRecords2.get(startPoint + 1 + i).ccl;
                    }
                    klineRecord.volume += (long) (trendRecords2.get(startPoint + 1 + i).volume);
                    klineRecord.amount += (long) (trendRecords2.get(startPoint + 1 + i).amount);
                    klineRecord.high = Math.max(klineRecord.high, trendRecords2.get(startPoint + 1 + i).high);
                    if (trendRecords2.get(startPoint + 1 + i).low > 0)
                    {
                        klineRecord.low = klineRecord.low == 0 ? trendRecords2.get(startPoint + 1 + i).low :
                                Math.min(klineRecord.low, trendRecords2.get(startPoint + 1 + i).low);
                    }
                }

                if (klineRecord.low > 0)
                {
                    if (extraKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
                    {
                        extraKLines.remove(0);
                    }
                    extraKLines.add(klineRecord);
                    addedRecordCount++;
                }
            }

            if (remainder > 0)
            {
                // trailing trend points that do not fill a whole cycle
                PbKLineRecord klineRecord = new PbKLineRecord();
                // point now indexes the first point after the full bars.
                point = point * cycleId + 1;
                klineRecord.open = trendRecords2.get(point).open;
                klineRecord.date = trendRecords2.get(trendCount - 1).date;
                if (stockRecord != null)
                {
                    // The partial bar is stamped with the end of its slot.
                    klineRecord.time = PbKDateTools.PointToTime(point - 1 + cycleId, stockRecord) * 100;
                }
                else
                {
                    klineRecord.time = trendRecords2.get(trendCount - 1).time * 100;
                }

                klineRecord.close = trendRecords2.get(point).now;
                klineRecord.ccl = trendRecords2.get(point).ccl;
                klineRecord.high = trendRecords2.get(point).high;
                if (trendRecords2.get(point).low > 0)
                {
                    klineRecord.low = (trendRecords2.get(point).low);
                }

                klineRecord.volume = (long) (trendRecords2.get(point).volume);
                klineRecord.amount = (long) (trendRecords2.get(point).amount);
                for (int i = 1; i < remainder; ++i)
                {
                    if (trendRecords2.get(point + i).now > 0)
                    {
                        klineRecord.close = trendRecords2.get(point + i).now;
                    }

                    if (trendRecords2.get(point + i).ccl > 0)
                    {
                        klineRecord.ccl = trendRecords2.get(point + i).ccl;
                    }
                    klineRecord.high = Math.max(klineRecord.high, trendRecords2.get(point + i).high);
                    klineRecord.low = klineRecord.low == 0 ? trendRecords2.get(point + i).low :
                            Math.min(klineRecord.low, trendRecords2.get(point + i).low);

                    klineRecord.volume += (trendRecords2.get(point + i).volume);
                    klineRecord.amount += (trendRecords2.get(point + i).amount);
                }

                if (klineRecord.low > 0)
                {
                    if (extraKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
                    {
                        extraKLines.remove(0);
                    }
                    extraKLines.add(klineRecord);
                    addedRecordCount++;
                }
            }
        }
    }

    /**
     * Only opens while the line-trade window is in normal mode.
     */
    public final void openLandscapeDetail()
    {
        // 画线交易处于编辑状态时不切换
        if (!mLineTradeWindow.isNormalMode())
        {
            return;
        }

        if (getActivity() == null)
        {
            return;
        }

        Intent landscapeIntent = new Intent();
        landscapeIntent.putExtra("market", stockRecord.MarketID);
        landscapeIntent.putExtra("code", stockRecord.ContractID);
        landscapeIntent.putExtra("groupflag", stockRecord.GroupFlag);
        // The landscape activity gets the contract and current cycle; onActivityResult handles its
        // return under request code 1.
        landscapeIntent.putExtra("viewtype", viewType);
        landscapeIntent.putExtra("hideflag", hideFlag);
        landscapeIntent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(landscapeIntent, 1);
    }

    /**
     * Fills the existing record through copyData, creating one first when none exists, and passes
     * it to the menu holder.
     */
    public void updateStockData(PbStockRecord gStockRecord)
    {
        if (stockRecord == null)
        {
            stockRecord = new PbStockRecord();
        }

        if (gStockRecord != null)
        {
            stockRecord.copyData(gStockRecord);
        }
        if(menuViewHolder != null)
        {
            menuViewHolder.setStockRecord(stockRecord);
        }
        reloadTradeData();
    }

    @Override
    public void updateView()
    {
        // Each view type sends the requests that bring back its data.
        updateBottomButtonVisibility();
        switch (viewType)
        {
            case 2:
            case 20:
            case 21:
                queryTrend();
                queryTick();
                updateWuDangState();
                break;
            case 3:
                queryInitialHistory(0);
                break;
            case 4:
                queryInitialHistory(5);
                break;
            case 5:
            case 16:
            case 17:
                // Month views also request today's points, which the month reply folds into the
                // last bar.
                queryTrend();
                openDetailPage(6, null);
                break;
            case 6:
            case 7:
                queryInitialHistory(1);
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                queryInitialHistory(2);
                break;
            case 11:
            case 12:
            case 13:
                queryInitialHistory(3);
                break;
            default:
                break;
        }

        setFragmentData();
        isNeedShowFastTrade();
        // Header, trade button and subscription are refreshed after the requests go out.
        requestStockData();
    }

    @Override
    public DialogInterface.OnDismissListener getDismissListener()
    {
        return this;
    }

    @Override
    public boolean onBackPressed()
    {
        // Uses the interface's default back behaviour.
        return PbMarketDetailActivity.TitleBarIconClick.super.onBackPressed();
    }

    @Override
    public void onOriginalMsg(Message msg)
    {
        // Forwards raw messages to the reference sender.
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public void callbackDoubleClick()
    {
    }

    @Override
    public void callbackShowPop(boolean hasShown)
    {

    }

    /**
     * Shows or hides the bottom menu bar.
     */
    public final void toggleBottomBar()
    {
        if(bottomBarView != null)
        {
            if (bottomBarView.getVisibility() == View.VISIBLE) {
                bottomBarView.setVisibility(View.GONE);
            } else {
                bottomBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 用常用周期刷新周期按钮的文字
    public final void updateCycleButtonTexts()
    {
        // Labels the four common buttons and names the fifth the more button, only when exactly
        // four common cycles exist.
        ArrayList<PbCycleBean> beanList = cycleManager.getCommonCycles();
        int i = 0, size = 0;
        if (beanList != null && beanList.size() == 4)
        {
            size = 4;
            for(i = 0; i < size; i++)
            {
                ((RadioButton)mRgTrendKline.getChildAt(i)).setText(beanList.get(i).viewTypeString);
            }
            ((RadioButton)mRgTrendKline.getChildAt(size)).setText("更多");

        }
    }

    /**
     * Gestures on the chart container, fed by onTouch.
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            callbackDoubleClick();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            PbLog.d("PbLineTrade", " in qihuo detail fragment on fling");
            boolean isVerticalDirection = false;
            // isVerticalDirection turns true when the fling moved more than 80 px horizontally;
            // only then can a fling pan.
            if (Math.abs(e1.getRawX() - e2.getRawX()) > 80)
            {
                isVerticalDirection = true;
            }
            float velocity = 0.0f;
            velocity = PbScrollAnimation.velocityToDistance(velocityX);
            if (isVerticalDirection == false)
                return false;
            if (!isInLongPressMode())
            {
                if(PbViewTools.isKLineViewType(getViewType(PbQiHuoDetailFragment.this)))
                {
                    // Created on first fling; each step scrolls the K-line frame.
                    if(scrollAnimation == null)
                    {
                        scrollAnimation = new PbScrollAnimation((startY, distanceY, offsetY) -> scrollLineBy(startY, distanceY, offsetY));
                        scrollAnimation.setMinDistance(10);
                    }
                    scrollAnimation.startScrollAnimation((int)e2.getY(), (int)velocity, 0, null);
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            // Long press is blocked while a line order is edited or dragged.
            if (!getLineTradeWindow(PbQiHuoDetailFragment.this).isEditMode()
                    && !getLineTradeWindow(PbQiHuoDetailFragment.this).isDragMode())
            {
                enterLongPressMode(e);
                super.onLongPress(e);
            }
        }

        private void scrollLineBy(int selectIndex, int space, int flag)
        {
            getKLineFrame(PbQiHuoDetailFragment.this).onScrollLine(selectIndex, space, 0.0f);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // In scroll mode a mostly horizontal move pans the bars and may first ask for an older
            // page, once per request.
            if (touch_mode == TOUCH_MODE_SCROLL)
            {
                if (PbViewTools.isKLineViewType(getViewType(PbQiHuoDetailFragment.this)))
                {
                    if (Math.abs(distanceX) > Math.abs(distanceY))
                    {
                        getKLineFrame(PbQiHuoDetailFragment.this).requestDisallowInterceptTouchEvent(true);
                        if (getKLineFrame(PbQiHuoDetailFragment.this).canRequestMoreKLineData()
                                && isCanRequestMoreKline(PbQiHuoDetailFragment.this))
                        {
                            setCanRequestMoreKline(PbQiHuoDetailFragment.this, false);
                            queryKLineHistory();
                        }
                        getKLineFrame(PbQiHuoDetailFragment.this).onScrollLine(e2.getY(), distanceX, distanceY);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // A single tap ends long press in K-line views; otherwise the frame handles the tap.
            if (isInLongPressMode() && PbViewTools.isKLineViewType(getViewType(PbQiHuoDetailFragment.this)))
            {
                return exitLongPressMode(e);
            }
            else
            {
                if (PbViewTools.isKLineViewType(getViewType(PbQiHuoDetailFragment.this)))
                {
                    getKLineFrame(PbQiHuoDetailFragment.this).onTouchLine(e);
                }
                return false;
            }
        }

        @Override
        public void onShowPress(MotionEvent e)
        {

        }
    }

    public final void handleRecordPush(int cid, JSONObject jsonRsp)
    {
        // Order lines are redrawn only when the setting, on by default, allows it and the push is
        // for this contract.
        boolean isEntrustShow = PbPreferenceEngine.getInstance().
                getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
        if (isEntrustShow && isSameContract(cid, jsonRsp) == true)
        {
            if (PbViewTools.isTrendViewType(viewType))
            {
                // The trend frame redraws unless its pop info is showing, and then returns.
                if (trendLineFrame != null && !trendLineFrame.mPopinfoFlag)
                {
                    trendLineFrame.invalidateEntrustLine();
                    return;
                }
            }
            if (PbViewTools.isKLineViewType(viewType))
            {
                if (kLineFrame != null && !kLineFrame.mPopinfoFlag)
                {
                    kLineFrame.invalidateEntrustLine();
                }
            }
        }
    }

    public final void refreshChart()
    {
        // Intraday types redraw the trend frame, all others the K-line frame.
        if (PbViewTools.isTrendViewType(viewType))
        {
            trendLineFrame.updateAllView();
        }
        else
        {
            kLineFrame.updateAllData();
        }
    }

    /**
     * The delete-self button and the container are shown exclusively, based on whether the contract is
     * in the self-stock list. A null stockRecord counts as not in the list.
     */
    public final void updateSelfStockState()
    {
        // 根据当前code更新状态；
        if (stockRecord != null && PbNewSelfDataManager.getInstance().isExistInSelf(stockRecord.ContractID, stockRecord.MarketID) == true)
        {
            // Also sets alertEnabled, which openAlertSettings and updateAlertButtonTheme read.
            alertEnabled = true;
            deleteSelfButton.setVisibility(View.VISIBLE);
            addSelfStockLayout.setVisibility(View.GONE);
        }
        else
        {
            alertEnabled = false;
            deleteSelfButton.setVisibility(View.GONE);
            addSelfStockLayout.setVisibility(View.VISIBLE);
        }
    }

}
