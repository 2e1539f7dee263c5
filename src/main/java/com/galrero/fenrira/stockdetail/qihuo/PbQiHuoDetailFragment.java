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
import com.galrero.fenrira.stockdetail.common.news.PbNews;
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

/**
 * 期货详情
 */

public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener, PbMarketDetailActivity.OnCycleSettingListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, DialogInterface.OnDismissListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter, TradeDataFrom, PbOnCallBackListener, PbMarketDetailActivity.TitleBarIconClick {

    public class WebViewCliented extends WebViewClient {
        private WebViewCliented() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // -2 is WRAP_CONTENT, so the view resizes to its content once the page has finished
            // loading.
            params.height = -2;//wrap_content
            view.setLayoutParams(params);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link is loaded in this same view. The return value of false also lets the
            // WebView handle the URL itself.
            view.loadUrl(url);
            return false;
        }

    }

    /**
     * f10文件地址
     */
    public static String FTENURL = "https://f10.example/MobileF10/Futures/";
    public static final int REFRESH_UI = -1;
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final String TAG = "PbQiHuoDetailFragment";
    public static final int CYCLE_TYPE_TREND = 1;
    public static final int CYCLE_TYPE_ALT_16 = 16;
    public static final int CYCLE_TYPE_ALT_17 = 17;
    public static final int VIEW_TYPE_NONE = 0;
    public static final int VIEW_TYPE_ONE = 1;
    public static final int VIEW_TYPE_TWO = 2;
    public static final int VIEW_TYPE_THREE = 3;
    public ViewFlipper chartFlipper;
    public int lastContainerHeight;
    public RadioButton moreCycleRadio;
    public ReferencePbHandler refHandler;
    public PbScrollAnimation scrollAnimation;
    public PbMoreKLinePopWindow moreKLinePopWindow;
    public double contentHeight;
    public PbOnStockDetailFragmentListener stockDetailListener;
    public PbQhKLinePopWindowAdapter moreKLineAdapter;
    public float touchScaleDistance;
    public View rootView;
    public ArrayList<PbTrendRecord> trendRecords;
    public boolean isLangFlagSet;
    public int displayWidth;
    public ArrayList<PbTrendRecord> historyTrendRecords;
    public boolean hideFlag;
    public int displayHeight;
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;
    public PbModuleObject hqModule;
    public ArrayList<ArrayList<PbTrendRecord>> dayRecordGroups;
    public PbModuleObject tradeModule;
    public ArrayList<PbDealRecord> dealRecords;
    public AppBarLayout appBarLayout;
    public PbSystemBarEngine systemBarEngine;
    public ArrayList<PbKLineRecord> klineRecords;
    public NestedScrollView scrollView;
    public View headerView;
    public ArrayList<PbKLineRecord> dailyKLines;
    //分时页面左下角的迷你K线
    public PbMiniKLineView miniKLineView;
    public View headerDividerView;
    public ArrayList<PbKLineRecord> minuteKLines;
    public TextView nameText;
    public ArrayList<PbKLineRecord> minute5KLines;
    public TextView codeText;
    public ArrayList<PbKLineRecord> extraKLines;
    public TextView lastPriceText;
    // 全局数据类
    public PbGlobalData globalData;
    public TextView changeText;
    public PbStockRecord stockRecord;
    public PointF firstTouchPoint;
    public TextView changeRateText;
    public PbTrendLineFrame trendLineFrame;
    public PointF secondTouchPoint;
    public TextView openText;
    public PbKLineFrame kLineFrame;
    public float currentScaleDistance;
    public TextView highText;
    public boolean alertEnabled;
    public float startScaleDistance;
    public TextView lowText;
    public TextView volumeText;
    public PbBaseMenuViewHolder menuViewHolder;
    public TextView positionText;
    public TextView settleText;
    public TextView preSettleText;
    public RelativeLayout normalBottomLayout;
    public TextView amountText;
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
    public PbLineTradeEditWindow lineTradeWindow;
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
    public ImageView alertIcon;
    public ArrayList<PbNews> newsList;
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
    public int addedRecordCount = 0;
    public int klinePeriodType = 0;
    public int dealCountLimit = 10;
    // 当前显示的图表类型
    public int viewType = 21;
    public int mViewSwitcherIndex = 0;
    public int newsType = 0;
    public int currentFlipperIndex = 0;
    public boolean drawByDays = true;
    public boolean dropdownExpanded = false;
    // "更多"周期弹窗选中后，记录选中的周期按钮
    public PbMoreKLinePopWindow.PopWindowCallBack moreKLineCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            // The "more" button shows the chosen entry's text, and the cycle type at the same
            // index is applied. The two lists returned by the cycle manager must stay aligned by
            // index. moreCycleFlag is then set to 4.
            PbQiHuoDetailFragment.getMoreCycleRadio(PbQiHuoDetailFragment.this)
                    .setText((CharSequence) PbQiHuoDetailFragment.this.cycleManager.getMoreCycleStrings().get(i));
            int cycleType = (Integer) PbQiHuoDetailFragment.this.cycleManager.getMoreCycleTypes().get(i);
            PbQiHuoDetailFragment.invokeApplyViewType(PbQiHuoDetailFragment.this, cycleType);
            PbQiHuoDetailFragment.setMoreCycleFlag(PbQiHuoDetailFragment.this, 4);
        }
    };
    public int moreCycleFlag = 0;
    //期货股设置页面
    public PbCycleManager cycleManager = new PbCycleManager();
    public boolean hasKLineData = false;
    public boolean canRequestMoreKline = true;

    // 供内部类调用的访问方法
    public static void invokeRefreshDetailViews(PbQiHuoDetailFragment fragment) {
        fragment.refreshDetailViews();
    }

    // viewFlipper高度适配多种尺寸手机
    private void adjustViewFlipperHeight(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The height is recalculated only when the container's height changes, which avoids
        // repeated setLayoutParams calls on every layout pass.
        int containerHeight = containerView.getHeight();
        if (containerHeight != lastContainerHeight) {
            lastContainerHeight = containerHeight;
            ViewGroup.LayoutParams lp = chartFlipper.getLayoutParams();
            int topBarHeight = topBarView.getHeight();
            int cycleTabHeight = cycleTabLayout.getHeight();
            int headerHeight = headerView.getHeight();
            int bottomBarHeight = bottomBarView.getHeight();
            int floatingTabHeight = floatingTabLayout.getHeight();
            // The chart flipper gets whatever space is left after the top bar, cycle tabs, header,
            // bottom bar and floating tab. For example, 1800 − 120 − 100 − 400 − 150 − 100 = 930
            // px. A negative result is not clamped.
            lp.height = lastContainerHeight - topBarHeight - cycleTabHeight - headerHeight - bottomBarHeight - floatingTabHeight;
            chartFlipper.setLayoutParams(lp);
        }
    }

    public static void invokeRefreshTradeViews(PbQiHuoDetailFragment fragment) {
        fragment.refreshTradeViews();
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
        return fragment.moreCycleRadio;
    }

    public static void invokeApplyViewType(PbQiHuoDetailFragment fragment, int cycleType) {
        fragment.applyViewType(cycleType);
    }

    public static ArrayList getNewsList(PbQiHuoDetailFragment fragment) {
        return fragment.newsList;
    }

    public static PbLineTradeEditWindow getLineTradeWindow(PbQiHuoDetailFragment fragment) {
        return fragment.lineTradeWindow;
    }

    public static int getViewType(PbQiHuoDetailFragment fragment) {
        return fragment.viewType;
    }

    public static void LogDaysCahceArray(ArrayList<ArrayList<PbTrendRecord>> list) {
        // This only logs. An empty day list is logged as an error; otherwise the trade date of the
        // day's first record is logged with its index.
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

    private void onHideNewsClick(View view) {
        setNewsViewVisibility(View.GONE);
    }

    private void onLineTradeButtonClick(View view) {
        openLineTrade();
    }

    private void onDetailClick(View view) {
        showTradeDetail();
    }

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

    private void onTJDBroadcast(Context context, Intent intent) {
        handleTjdTrigger(intent, false);
    }

    public static void invokeRefreshKLineData(PbQiHuoDetailFragment fragment) {
        fragment.refreshKLineData();
    }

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
        // The line-trade editor is closed before the untriggered entries are fetched again.
        submitLineTrade(false);
        lineTradeWindow.getUnTriggered();
    }

    public static boolean isCanRequestMoreKline(PbQiHuoDetailFragment fragment) {
        return fragment.canRequestMoreKline;
    }

    private void onLineTradeRefresh() {
        refreshLineTradeView();
    }

    public static boolean setCanRequestMoreKline(PbQiHuoDetailFragment fragment, boolean canRequest) {
        fragment.canRequestMoreKline = canRequest;
        return canRequest;
    }

    // 标题栏折叠时切换副标题，展开到顶时显示悬浮的周期栏
    private void onAppBarOffsetChanged(double threshold, PbMarketDetailActivity activity, AppBarLayout layout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded. In that case the floating cycle tab
        // is shown and the scroll view goes back to the top.
        if (verticalOffset == 0) {
            floatingTabLayout.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0, 0);
        } else if (floatingTabLayout.getVisibility() == View.VISIBLE) {
            floatingTabLayout.setVisibility(View.GONE);
        }
        // The sub-title switches once the collapse goes past the threshold in either direction.
        // The absolute value is used because the offset is negative while collapsing.
        if (Math.abs(verticalOffset) > threshold) {
            activity.changeSubTitle(true, stockRecord);
        } else {
            activity.changeSubTitle(false, stockRecord);
        }
    }

    public final void handleTjdTrigger(Intent intent, boolean messageDel) {
        // This assumes the intent carries a "trigger_bean" extra. Without it, trigger is null and
        // reading contractCode throws.
        PbNotificationBean trigger = (PbNotificationBean) intent.getParcelableExtra("trigger_bean");
        String contractCode = trigger.contractCode;
        PbLog.d("PbLineTrade", " get tjd broadcast. " + trigger.marketCode + "  code:" + contractCode + " id:" + trigger.msgNumber);
        // Only a trigger that matches the current line trade clears its model and closes the
        // editor. The untriggered entries are fetched only when messageDel is true.
        if (lineTradeWindow != null && lineTradeWindow.isCurrentLineTradeTriggered(trigger)) {
            lineTradeWindow.setLineTradeModel(null);
            submitLineTrade(false);
            if (messageDel) {
                lineTradeWindow.getUnTriggered();
            }
        }
    }

    public String safeSubstring(String string, int startIndex, int length) {
        // Only the end index is clamped to the string length. A startIndex that is negative or
        // past the end still throws, and so does a negative length, or a startIndex plus length
        // that overflows.
        int endIndex = startIndex + length;
        if (endIndex > string.length()) {
            endIndex = string.length();
        }
        return string.substring(startIndex, endIndex);
    }

    public final void refreshLineTradeState() {
        PbStockDetailInterface windowInter = getQuickTradeWindow();
        if (windowInter != null) {
            windowInter.onChiCangUpdate(stockRecord);
        }
        if (lineTradeWindow != null) {
            lineTradeWindow.onChiCangUpdate(stockRecord);
        }
    }

    public final void onPositionUpdate(int reqNo, JSONObject data) {
        if (isSameContract(reqNo, data)) {
            refreshLineTradeState();
        }
    }

    public final void refreshHeaderViews() {
        PbQuickTradePopWindow quickTradeWindow = getQuickTradeWindow();
        if (quickTradeWindow != null) {
            quickTradeWindow.onHQPush(stockRecord);
        }
        // stockRecord is read into a local once, so the null check and the push use the same
        // reference.
        PbStockRecord stockRecordTmp = stockRecord;
        if (stockRecordTmp != null && lineTradeWindow != null) {
            lineTradeWindow.onHQPush(stockRecordTmp);
        }
    }

    public final void reloadTradeData() {
        PbStockDetailInterface interfaceQuickTrade = getQuickTradeWindow();
        if (interfaceQuickTrade != null) {
            interfaceQuickTrade.onStockChange(getStockRecord());
        }
        PbStockDetailInterface interfaceLineTrade = lineTradeWindow;
        if (interfaceLineTrade != null) {
            interfaceLineTrade.onStockChange(stockRecord);
        }
    }

    public final void showLineTradeBottom() {
        // Line-trade mode is entered before the bottom layouts are switched, and the bottom bar is
        // updated last to match the new visibility.
        enterLineTradeMode();
        normalBottomLayout.setVisibility(View.GONE);
        lineTradeBottomLayout.setVisibility(View.VISIBLE);
        lineTradeTopLayout.setVisibility(View.VISIBLE);
        updateBottomBar();
    }

    public final void openAlertSettings() {
        if (alertTipView != null) {
            alertTipView.setVisibility(View.GONE);
        }
        // The alert tip is hidden first, whatever happens next. Settings open only when alerts are
        // enabled globally, the alertEnabled flag is set and a stock record is present.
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

    public final void applyViewType(int cycleType) {
        // The same-K-line check runs on the type passed in, before it is remapped, and against the
        // old viewType. Each case uses it to skip reshowing the chart view when the kind of chart
        // has not changed.
        boolean isSameCycle = PbViewTools.isViewTypeSameKine(cycleType, viewType);
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }

        // When the trend is drawn by days, the plain trend type 2 is switched to 21, so case 2
        // below is only reached while drawByDays is false.
        if (drawByDays && cycleType == 2) {
            cycleType = 21;
        }

        switch (cycleType) {
            case 2:
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    if (lineTradeWindow != null) {
                        trendLineFrame.setLineTradeSource(lineTradeWindow);
                    }
                    // The screen-switch listener is hooked up only when the trend frame is first
                    // built by this case. If isLangFlagSet is on, the landscape switch is disabled
                    // instead.
                    if (!isLangFlagSet) {
                        kLineFrame.mIb_screenSwitch.setOnClickListener(this);
                    } else {
                        trendLineFrame.disableLandscapeSwitch();
                    }
                }
                // The trend frame is created lazily and reused across trend cases. The detail
                // screen is cleared before new parameters and data are set, and viewType is set
                // before updateWuDangState and the queries so that they see the new type.
                clearDetailScreen(true);
                trendLineFrame.setParams(false, false);
                trendLineFrame.setViewType(21);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (!isSameCycle) {
                    showChartView(cycleType, trendLineFrame);
                }
                viewType = 2;
                updateWuDangState();
                queryTrend();
                queryTick();
                break;
            case 3:
                // The third argument to showKLineView is the cycle code used for the request, and
                // it does not match the view type. For example, view type 6 uses code 7 and view
                // type 8 uses code 4. The value passed to queryInitialHistory selects the history
                // request for that group of cycles.
                showKLineView(cycleType, !isSameCycle, 1, 3);
                queryInitialHistory(0);
                break;
            case 4:
                showKLineView(cycleType, !isSameCycle, 2, 4);
                queryInitialHistory(5);
                break;
            case 5:
            // Types 16 and 17 share this branch with 5 and differ only in the remote cycle code: 5
            // maps to 3, 16 to 13 and 17 to 14. Unlike the other K-line cases, this branch opens
            // detail page 6 and does not query the initial history.
            case CYCLE_TYPE_ALT_16:
            case CYCLE_TYPE_ALT_17:
                int mRemoteCycle = 3;
                switch (cycleType) {
                    case CYCLE_TYPE_ALT_16:
                        mRemoteCycle = 13;
                        break;
                    case CYCLE_TYPE_ALT_17:
                        mRemoteCycle = 14;
                        break;
                    default:
                        break;
                }
                showKLineView(cycleType, !isSameCycle, mRemoteCycle, cycleType);
                openDetailPage(6, null);
                break;
            case 6:
                showKLineView(cycleType, !isSameCycle, 7, 6);
                queryInitialHistory(1);
                break;
            case 7:
                showKLineView(cycleType, !isSameCycle, 8, 7);
                queryInitialHistory(1);
                break;
            case 8:
                showKLineView(cycleType, !isSameCycle, 4, 8);
                queryInitialHistory(2);
                break;
            case 9:
                showKLineView(cycleType, !isSameCycle, 6, 9);
                queryInitialHistory(2);
                break;
            case 10:
                showKLineView(cycleType, !isSameCycle, 9, 10);
                queryInitialHistory(2);
                break;
            case 11:
                showKLineView(cycleType, !isSameCycle, 5, 11);
                queryInitialHistory(3);
                break;
            case 12:
                showKLineView(cycleType, !isSameCycle, 11, 12);
                queryInitialHistory(3);
                break;
            case 13:
                showKLineView(cycleType, !isSameCycle, 10, 13);
                queryInitialHistory(3);
                break;
            case 15:
                showKLineView(cycleType, !isSameCycle, 12, 15);
                queryInitialHistory(2);
                break;
            case 20:
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    if (lineTradeWindow != null) {
                        trendLineFrame.setLineTradeSource(lineTradeWindow);
                    }
                }
                clearDetailScreen(true);
                trendLineFrame.setParams(true, false);
                trendLineFrame.setViewType(21);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (!isSameCycle) {
                    showChartView(cycleType, trendLineFrame);
                }
                viewType = 20;
                updateWuDangState();
                queryTrend();
                queryTick();
                break;
            case 21:
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    trendLineFrame.setOnCallBackListener(this);
                    if (lineTradeWindow != null) {
                        trendLineFrame.setLineTradeSource(lineTradeWindow);
                    }
                }

                clearDetailScreen(true);
                // Only this case registers the fragment as the frame's callback listener and
                // passes drawByDays, and it is the only one that finishes with a full view
                // refresh.
                trendLineFrame.setDrawByDays(drawByDays);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (!isSameCycle) {
                    showChartView(cycleType, trendLineFrame);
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

    public final void onCycleChecked(RadioGroup group2, int checkedId) {
        if (group2 == null) {
            return;
        }

        // Checking the one-minute button does nothing here. Every other button resets the "more"
        // button label and applies that button's cycle.
        if (checkedId != R.id.rb_one_minute_kline) {
            moreCycleRadio.setText("更多");
            applyViewType(getCycleTypeFromRadio(group2, checkedId));
        }
    }

    public final void onConditionClick() {
        setNewsViewVisibility(View.GONE);
        ((PbMarketDetailActivity) getActivity()).onClickCondition(conditionLayout.getId());
    }

    public final void showNormalBottom() {
        // This reverses showLineTradeBottom. It also hides the alert tip, and it does not hide the
        // line-trade top layout.
        exitLineTradeMode();
        normalBottomLayout.setVisibility(View.VISIBLE);
        lineTradeBottomLayout.setVisibility(View.GONE);
        alertTipView.setVisibility(View.GONE);
        updateBottomBar();
    }

    // 将src中的K线记录倒序插入dest头部，dest最多保留1200条
    public final void prependKLineRecords(ArrayList<PbKLineRecord> src, ArrayList<PbKLineRecord> dest) {
        // A null or empty src, or a null dest, leaves everything unchanged, and the K-line frame
        // is not notified.
        if (src == null || src.size() <= 0 || dest == null)
            return;
        int destLength = dest.size();
        int index = 0;
        if (destLength < 1200) {
            for (int i = src.size() - 1; i >= 0; i--) {
                // Records are walked from the end of src and each is inserted at index 0, so src
                // keeps its order in front of dest. For example, with src [a,b,c] and dest [d],
                // the result is [a,b,c,d].
                int destSize = dest.size();
                // The 1200 cap is checked again on every insert, so a long src stops once dest
                // reaches 1200 and the oldest records in src are dropped.
                if (destSize >= 1200) {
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
            // The count of records actually inserted, skipped duplicates excluded, goes to the
            // K-line frame so its start index moves by that many. When dest already holds 1200 or
            // more records, nothing is inserted and the frame is not told anything.
            kLineFrame.setStartIndexAdd(index);
        }
    }

    public final void openLineTrade() {
        setNewsViewVisibility(View.GONE);
        ((PbMarketDetailActivity) getActivity()).onClickLineTrade(lineTradeLayout.getId());
    }

}
