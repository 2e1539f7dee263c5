package com.galrero.fenrira.stockdetail;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbQuickTradePopWindow;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment
        implements PbOnDrawerListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, DialogInterface.OnDismissListener, PbAutoRefreshHqWithNetworkInter, PbMarketDetailActivity.TitleBarIconClick,
        TradeDataFrom {
    public static final String TAG = "PbQiQuanDetailFragment";
    public static final int DEFAULT_TYPE = 1;
    public static final int REQUEST_CODE_BASE = 16;
    public static final int DEFAULT_VIEW_TYPE = 17;
    public static final int DEFAULT_TAB = 1;

    public View backSaveView;
    public RelativeLayout addSelfStockLayout;
    public RelativeLayout delSelfButton;
    public RelativeLayout alertButton;
    public RelativeLayout conditionButton;
    public RelativeLayout lineButton;
    public RelativeLayout alertLayout;
    public RelativeLayout conditionLayout;
    public PbMiniKLineView miniKLineView;
    public LinearLayout containerLayout;
    public PbLineTradeEditWindow lineTradeWindow;

    public ViewFlipper viewFlipper;
    public View divider;
    public RelativeLayout chartLayout;
    public GestureDetector gestureDetector;
    public PbBaseMenuViewHolder menuViewHolder;
    public String[] cycleLabels = {"1分钟", "3分钟", "5分钟",
            "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};

    public int viewType = 1;
    public View headerView;
    public View rootView;
    public View bottomBarLayout;
    public View bottomBarView2;
    public PbGlobalData globalData;

    public PbModuleObject hqModule;
    public int[] mRequestCode;
    public boolean isQuoteEnabled = false;
    public boolean canRequestKLineHistory = true;

    public ViewFlipper contentFlipper;
    public PbGainLossView gainLossView;
    public PbQhMxView mxView;
    public PbQhDetailNewsView newsView;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame klineFrame;
    public PbStockRecord stockRecord;
    public PbStockRecord compareStockRecord;
    public ArrayList<PbKLineRecord> extraKLineRecords;
    public ArrayList<ArrayList<PbTrendRecord>> trendRecordGroups;
    public ArrayList<PbKLineRecord> kLineRecords;
    public boolean isPaused = false;

    public int cycleIndex = 0;
    public int addedKLineCount = 0;

    public int touch_mode;
    public PointF touchPoint1;
    public PointF lastTouchPoint;
    public float currentScaleDistance;
    public float lastScrollY;

    public boolean alertEnabled;

    public AppBarLayout appBarLayout;
    public NestedScrollView scrollView;

    /**
     * Pages older K-line data back from the first bar in the K-line frame. Nothing is sent when
     * the frame has no bars yet. The request code is kept in slot 4 so the reply can be matched to
     * it.
     */
    public final void requestKLineHistory() {
        PbKLineRecord kLineRecord = klineFrame.getFirstKLine();
        if (kLineRecord == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        int lineType = klineFrame.GetCycle();
        jsonObject.put("5", "0", false);
        jsonObject.put("6", "0", false);
        // Cycles 1, 2 and 3 anchor the query on the date alone; every other cycle also sends the
        // time of the first bar, so intraday bars can page back from an exact bar.
        if (lineType == 1 || lineType == 2 || lineType == 3) {
            jsonObject.put("7", PbSTD.IntToString(kLineRecord.date), false);
        } else {
            jsonObject.put("7", PbSTD.IntToString(kLineRecord.date), false);
            jsonObject.put("8", PbSTD.IntToString(kLineRecord.time), false);
        }
        // Each history page asks for at most 300 bars.
        jsonObject.put("9", PbSTD.IntToString(300), false);
        jsonObject.put("10", "0", false);
        String content = jsonObject.toJSONString();

        // cycle type of the history query, derived from the current view type
        int fieldQueryDirection;
        // The view type picks the cycle code sent with the history query: 4 maps to 5, 5 to 6, 6
        // and 7 to 1, 8, 9, 10 and 15 to 2, 11 to 13 to 3, and any other type to 0.
        switch (viewType) {
            case 4:
                fieldQueryDirection = 5;
                break;
            case 5:
                fieldQueryDirection = 6;
                break;
            case 6:
            case 7:
                fieldQueryDirection = 1;
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                fieldQueryDirection = 2;
                break;
            case 11:
            case 12:
            case 13:
                fieldQueryDirection = 3;
                break;
            default:
                fieldQueryDirection = 0;
                break;
        }

        try {
            PbHQService service = (PbHQService) hqModule.mModuleObj;
            if (service != null) {
                mRequestCode[4] =
                        service.HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID,
                                stockRecord.ContractID, fieldQueryDirection, content);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // The gate is reopened only when the query throws. Otherwise it stays closed until
            // other code sets it back to true, so a pinch cannot queue repeated history requests.
            canRequestKLineHistory = true;
        }
    }

    /**
     * The first app-bar child scrolls away with the content and comes back at its collapsed height
     * as soon as the user scrolls up.
     */
    public final void setAppBarScrollFlags() {
        if (appBarLayout != null) {
            View firstChild = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) firstChild.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            firstChild.setLayoutParams(params);
        }
    }

    /**
     * Queries the trend of the underlying named by the option record. Returns at once when the
     * record has no option data.
     */
    public final void requestOptionTrend() {
        if (stockRecord.OptionRecord == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "0", false);
        jsonObject.put("5", "0", false);
        String content = jsonObject.toJSONString();
        PbHQService service = (PbHQService) hqModule.mModuleObj;
        if (service != null) {
            // The option trend reuses slot 4, the same slot as K-line history, so a later request
            // in that slot replaces the code that replies are matched against.
            mRequestCode[4] = service.HQQueryTrend(mOwner,
                    mReceiver,
                    stockRecord.OptionRecord.StockMarket,
                    stockRecord.OptionRecord.StockCode,
                    content);
        }
    }

    public final void finishActivity() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public final void requestStockTrend() {
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "0", false);
        jsonObject.put("5", "0", false);
        String content = jsonObject.toJSONString();

        PbHQService service = (PbHQService) hqModule.mModuleObj;
        if (service != null) {
            mRequestCode[0] = service.HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, content);
        }
    }

    public final void setAppBarExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
        if (scrollView == null) {
            return;
        }
        // Scrolls back to the top only when the view is not already there, which avoids a
        // redundant scroll.
        if (scrollView.getScrollY() != 0) {
            scrollView.scrollTo(0,0);
        }
    }

    public final void requestTrendHistory() {
        PbJSONObject jsonObject = new PbJSONObject();
        boolean canRequest = false;

        // The date comes from the first record of the last group. The second field is sent as "1"
        // so the server returns the day before that date. With no groups, or an empty last group,
        // nothing is requested.
        int size = trendRecordGroups.size();
        if (size > 0) {
            ArrayList<PbTrendRecord> group = trendRecordGroups.get(size - 1);
            if (group != null && group.size() > 0) {
                PbTrendRecord trendRecord = group.get(0);
                jsonObject.put("4", PbSTD.IntToString(trendRecord.date), false);
                jsonObject.put("5", "1", false);
                canRequest = true;
            }
        }

        if (canRequest) {
            String content = jsonObject.toJSONString();
            PbHQService service = (PbHQService) hqModule.mModuleObj;
            if (service != null) {
                // History trend replies are kept in slot 5, apart from the live trend in slot 0.
                mRequestCode[5] = service.HQQueryTrend(mOwner, mReceiver,
                        stockRecord.MarketID, stockRecord.ContractID,
                        content);
            }
        }
    }

    public final float pointDistance(PointF pt1, PointF pt2) {
        return (float) Math.sqrt(Math.pow(pt1.x - pt2.x, 2.0) + Math.pow(pt1.y - pt2.y, 2.0));
    }

    /**
     * All anchor fields are zero, so the query starts from the newest data and asks for up to 300
     * bars of the given cycle. The request code is kept in slot 2.
     */
    public final void requestOptionHistory(int lineType) {
        if (stockRecord.OptionRecord == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("5", "0", false);
        jsonObject.put("6", "0", false);
        jsonObject.put("7", "0", false);
        jsonObject.put("8", "0", false);
        jsonObject.put("9", PbSTD.IntToString(300), false);
        jsonObject.put("10", "0", false);
        String content = jsonObject.toJSONString();
        PbHQService service = (PbHQService) hqModule.mModuleObj;
        if (service != null) {
            mRequestCode[2] =
                    service.HQQueryHistory(mOwner, mReceiver, stockRecord.OptionRecord.StockMarket,
                            stockRecord.OptionRecord.StockCode, lineType, content);
        }
    }

    /**
     * Builds the chart for the current view type: 1 gives a fresh gain/loss view, 2 a trend frame
     * and 3 a K-line frame. The trend and K-line frames are created once and reused, with fresh
     * data on each call. Any other type returns null.
     */
    public final View createChartView() {
        View chartView = null;
        if (viewType == 1) {
            chartView = new PbGainLossView(mActivity,stockRecord,compareStockRecord);
            gainLossView = (PbGainLossView) chartView;
        } else if (viewType == 2) {
            if (trendLineFrame == null) {
                trendLineFrame = new PbTrendLineFrame(mActivity, true, true, false, true);
            }
            trendLineFrame.updateData(stockRecord, compareStockRecord);
            trendLineFrame.setParams(false, false);
            trendLineFrame.setViewType(21);
            chartView = trendLineFrame;
        } else if (viewType == 3) {
            if (klineFrame == null) {
                klineFrame = new PbKLineFrame(mActivity, true, true, true);
                // The screen-switch button may be absent, so it is checked before the click
                // listener is set.
                if (klineFrame.mIb_screenSwitch != null) {
                    klineFrame.mIb_screenSwitch.setOnClickListener(this);
                }
                if (lineTradeWindow != null) {
                    klineFrame.setLineTradeSource(lineTradeWindow);
                }
            }
            klineFrame.updateData(stockRecord);
            // A new K-line chart always starts on cycle 1, whatever cycle was chosen before.
            klineFrame.SetCycle(1);
            chartView = klineFrame;
        }
        return chartView;
    }

    public final void resetChartState() {
        restoreChartState();
        setAppBarScrollFlags();
    }

    /**
     * The number of rows that fit in the screen height left after the header, the bottom bars and
     * the content flipper, minus one. For example, with 1000 px left and 92 px rows, 1000 / 92 =
     * 10, so 9 rows.
     */
    public final int calcChartHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels - getBottomBarsHeight();
        int draw = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);
        return heightPixels / draw - 1;
    }

    /**
     * Only runs while a K-line frame exists. It reads pointers 0 and 1, so the event must carry at
     * least two pointers.
     */
    public final void onTwoFingerScale(MotionEvent event) {
        if (klineFrame == null) {
            return;
        }
        // Stops parent views from taking over the gesture in the middle of the pinch.
        klineFrame.requestDisallowInterceptTouchEvent(true);

        touchPoint1.set(event.getX(0), event.getY(0));
        lastTouchPoint.set(event.getX(1), event.getY(1));
        currentScaleDistance = pointDistance(touchPoint1, lastTouchPoint);

        if (klineFrame.canRequestMoreKLineData()) {
            // The flag lets only one history request go out per open window while the user keeps
            // pinching. Each move event would otherwise fire a new query.
            if (canRequestKLineHistory) {
                requestKLineHistory();
                canRequestKLineHistory = false;
            }
        }
        // Scaling uses the change in finger distance from the stored baseline. For example, with
        // fingers 300 px apart and a baseline of 250, the frame scales by +50.
        klineFrame.onScaleLine(currentScaleDistance - lastScrollY);
    }

    /**
     * A K-line view type reads the K-line frame and every other type reads the trend frame. The
     * frame for that type must already exist.
     */
    public final float[] getCurrentPriceRange() {
        if (PbViewTools.isKLineViewType(viewType)) {
            return klineFrame.getPriceRange();
        }
        return trendLineFrame.getPriceRange();
    }

    public final void updateAlertButtonBackground() {
        // The button shows as enabled only when alerts are on globally and also for this fragment.
        if (PbYTZUtils.isAlertEnable() && alertEnabled) {
            PbThemeManager.getInstance().setBackgroundResource(
                    rootView.findViewById(R.id.btn_detail_bottom_alert_button),
                    "pb_hq_qh_alert_button");
        } else {
            PbThemeManager.getInstance().setBackgroundResource(
                    rootView.findViewById(R.id.btn_detail_bottom_alert_button),
                    "pb_hq_qh_alert_unable_button");
        }
    }

    public final PbQuickTradePopWindow getQuickTradeWindow() {
        PbQuickTradePopWindow quickTradePopWindow = null;
        if (getActivity() != null) {
            quickTradePopWindow = ((PbMarketDetailActivity) getActivity()).getQuickTradePopWindow();
        }
        return quickTradePopWindow;
    }

    public final void addAppBarOffsetListener(){
        PbMarketDetailActivity activity = ((PbMarketDetailActivity)getActivity());
        if(activity == null)
            return;
        // Measures with unspecified specs so the header height is known before layout. The
        // listener captures that height once.
        headerView.measure(0, 0);
        double headerHeight = headerView.getMeasuredHeight();
        appBarLayout.b((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(headerHeight, activity, appBarLayout, verticalOffset));
    }

    /**
     * The sum of a fixed belt dimension, the measured header height and the height set in the
     * content flipper's layout params.
     */
    public final int getBottomBarsHeight() {
        int beltsHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        headerView.measure(0, 0);
        beltsHeight += headerView.getMeasuredHeight();
        beltsHeight += contentFlipper.getLayoutParams().height;
        return beltsHeight;
    }

    public final void refreshBottomButtons(){
        // Virtual futures contracts hide the alert, condition and line buttons. Real contracts
        // show them according to the trade and alert support for their market and group.
        if(!PbDataTools.isFutureVirtualContract(stockRecord.MarketID)){
            boolean supportTrade = PbGlobalData.getInstance().checkMelvaDorSupport(stockRecord.MarketID, stockRecord.GroupFlag);
            boolean supportAlert = PbGlobalData.getInstance().checkAlertTradeSupport(stockRecord.MarketID, stockRecord.GroupFlag);

            if(supportTrade){
                conditionButton.setVisibility(View.VISIBLE);
                lineButton.setVisibility(View.VISIBLE);
            }else{
                // The condition and line buttons become INVISIBLE rather than GONE, so the bar
                // keeps their space and its layout does not shift.
                conditionButton.setVisibility(View.INVISIBLE);
                lineButton.setVisibility(View.INVISIBLE);
            }

            if(supportAlert){
                alertButton.setVisibility(View.VISIBLE);
            }
            else{
                alertButton.setVisibility(View.GONE);
            }
        }else{
            alertButton.setVisibility(View.INVISIBLE);
            conditionButton.setVisibility(View.INVISIBLE);
            lineButton.setVisibility(View.INVISIBLE);
        }

        updateSelfStockState();
        updateAlertButtonBackground();
        updateConditionButtonBackground();
    }

    /**
     * Clears the crosshair or long-press state of whichever chart is showing. It also expands the
     * app bar and clears its scroll flags so the header stays fixed.
     */
    public final void exitLongPressMode() {
        updateInitWudangState();
        setAppBarExpanded(true);
        clearAppBarScrollFlags();
        if (PbViewTools.isKLineViewType(viewType)) {
            // -1 resets the touch mode so the next gesture starts fresh.
            touch_mode = -1;
            klineFrame.dismissCrosslineAndPop(false);
        } else {
            trendLineFrame.exitLongPressMode();
        }
    }

    public final void updateConditionButtonBackground() {
        PbThemeManager.getInstance().setBackgroundResource(
                rootView.findViewById(R.id.btn_detail_bottom_condition_button),
                "pb_hq_qh_condition_button");
    }

    public final void updateInitWudangState() {
        trendLineFrame.setInitWudangState(0);
    }

    /**
     * Switches line-trade editing on or off. Editing first leaves long-press mode so no crosshair
     * is left over the chart. Leaving editing restores the chart state and the app-bar scroll
     * flags. Either way the activity is told and the chart data is refreshed.
     */
    public final void setLineTradeEditMode(boolean editMode) {
        if (lineTradeWindow == null) {
            return;
        }
        if (editMode) {
            lineTradeWindow.setVisibility(View.VISIBLE);
            backSaveView.setVisibility(View.INVISIBLE);
            setBottomVisibility(View.GONE);
            exitLongPressMode();
            // Edit mode 2 is editing and 1 is normal, matching the two branches.
            lineTradeWindow.setEditMode(2);
            lineTradeWindow.createIfLineTradeEmpty(stockRecord);
        } else {
            lineTradeWindow.setVisibility(View.GONE);
            backSaveView.setVisibility(View.VISIBLE);
            setBottomVisibility(View.GONE);
            resetChartState();
            lineTradeWindow.setEditMode(1);
            lineTradeWindow.retSetIfLineTradeEmpty();
        }
        if (getActivity() != null) {
            ((PbMarketDetailActivity) getActivity()).setLineTradeMode(editMode);
        }
        refreshChartData();
    }

    public final void initViews() {
        this.backSaveView = rootView.findViewById(R.id.ind_detail_qq_buttom_relayout);
        this.bottomBarView2 = rootView.findViewById(R.id.ind_detail_qhxh_bottom_more_relayout);
        miniKLineView = (PbMiniKLineView) rootView.findViewById(R.id.ind_detail_qhxh_bottom_minikline);
        bottomBarView2.setClickable(true);

        bottomBarView2.setOnClickListener(view -> onCloseClick(view));

        bindLineTradeWindow();

        lineButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_line);
        lineButton.setOnClickListener(view -> onRefreshClick(view));

        conditionLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_more);
        conditionLayout.setOnClickListener(view -> onShareClick(view));

        addSelfStockLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_self);
        delSelfButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_del_self);
        alertButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_alert);
        conditionButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_condition);
        alertLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_trade);

        addSelfStockLayout.setOnClickListener(this);
        alertLayout.setOnClickListener(this);
        delSelfButton.setOnClickListener(this);
        conditionButton.setOnClickListener(this);
        alertLayout.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        divider = (RelativeLayout) rootView.findViewById(R.id.llayout_gain_loss_bottom);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.gain_loss_list_bottom);
        chartLayout = (RelativeLayout) rootView.findViewById(R.id.llayout_detail_gain_rg);

        // The gain/loss area is shown only for view type 1, the gain/loss chart.
        showGainLoss(viewType == 1);

        refreshBottomButtons();
        readHideFlag();
    }
}
