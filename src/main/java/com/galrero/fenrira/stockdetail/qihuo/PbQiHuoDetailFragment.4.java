package com.galrero.fenrira.stockdetail.qihuo;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbQuickTradePopWindow;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderWP;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.PbCycleManager;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;

public class PbQiHuoDetailFragment extends PbBaseThemeFragment
        implements PbOnDrawerListener,
        PbMarketDetailActivity.OnCycleSettingListener,
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener,
        DialogInterface.OnDismissListener,
        ReferenceHandlerInterface,
        PbAutoRefreshHqWithNetworkInter,
        TradeDataFrom,
        PbOnCallBackListener,
        PbMarketDetailActivity.TitleBarIconClick {

    public ViewFlipper detailFlipper;
    public ReferencePbHandler refHandler;
    public PbScrollAnimation scrollAnimation;
    public double contentHeight;
    public PbOnStockDetailFragmentListener detailFragmentListener;
    public View rootView;
    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbTrendRecord> trendRecords2;
    public boolean hideFlag;
    public ArrayList<ArrayList<PbTrendRecord>> dayRecordGroups;
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;
    public ArrayList<PbDealRecord> dealRecords;
    public AppBarLayout appBarLayout;
    public View getTopBarView;
    public PbMiniKLineView miniKLineView;
    public View headerContentView;
    public PbGlobalData globalData;
    public TextView nameText;
    public PbStockRecord stockRecord;
    public PointF firstTouchPoint;
    public TextView codeText;
    public PbTrendLineFrame trendLineFrame;
    public PointF secondTouchPoint;
    public PbKLineFrame kLineFrame;
    public float startTouchDistance;
    public boolean alertEnabled;
    public float currentTouchDistance;
    public TextView priceText;
    public PbBaseMenuViewHolder menuViewHolder;
    public TextView changeText;
    public TextView changeRateText;
    public RelativeLayout containerLayout;
    public RelativeLayout deleteSelfButton;
    public PbAutoScaleTextView openText;
    public RelativeLayout alertButton;
    public PbAutoScaleTextView highText;
    public RelativeLayout bottomLayout;
    public RelativeLayout clearTrendData;
    public RelativeLayout confirmLayout;
    public PbAutoScaleTextView lowText;
    public RelativeLayout bottomRelativeLayout;
    public PbAutoScaleTextView volumeText;
    public View bottomView;
    public PbAutoScaleTextView positionText;
    public View bottomBarView;
    public TextView openLabel;
    public PbLineTradeEditWindow lineTradeWindow;
    public TextView highLabel;
    public View newsHintView;
    public TextView lowLabel;
    public RadioButton bottomTabRadio2;
    public TextView volumeLabel;
    public RadioButton bottomTabRadio1;
    public TextView positionLabel;
    public RadioButton bottomTabRadio3;
    public TextView settleText;
    public RadioButton bottomTabRadio4;
    public PbQhMxView mxView;
    public List<PbNews> mAllNewsList;
    public RadioGroup mRgTrendKline;
    public TextView settleLabel;
    public PbQhDetailNewsView newsView;
    public TextView preSettleText;
    public TextView preSettleLabel;
    public TextView amountText;
    public TextView timeText;
    public ViewFlipper contentFlipper;
    public ImageView arrowImage;
    public ArrayList<PbNews> newsList;
    public int touch_mode;
    public RadioGroup newsRadioGroup;
    public ViewGroup chartContainer;
    public View hintView;
    public boolean dropdownExpanded = false;
    public int viewType = 21;
    public int currentFlipperIndex = 0;
    public int newsType = 0;
    public boolean hasKLineData = false;
    public int commonCycleIndex = 0;
    public PbCycleManager cycleManager = new PbCycleManager();

    public final void changeNewAndReportView(int newsType) {
        // Only a change of type rebuilds the list, so calling again with the current type does not
        // refresh it.
        if (this.newsType != newsType) {
            this.newsType = newsType;
            newsList.clear();
            // 按当前类型筛选资讯
            for (int i = 0; i < mAllNewsList.size(); i++) {
                // newsType 0 keeps entries of Type 1 and newsType 1 keeps Type 2; any other
                // newsType leaves newsList empty after the clear.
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
            // Message -1 asks the handler to redraw with the filtered list once filtering is done.
            refHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * 清除图表数据以及K线数据标记
     */
    public void clearAllDetailScreen(boolean clear) {
        // Clears both K-line and trend data whatever view is shown, and only then resets the frame
        // that matches the current viewType.
        globalData.resetKLineDataArray();
        globalData.resetKLineMinArray();
        globalData.resetKLineMonthArray();
        globalData.resetKLineWeekArray();
        hasKLineData = false;
        trendRecords.clear();
        trendRecords2.clear();
        dayRecordGroups.clear();
        multiDayTrendCache.clear();

        if (PbViewTools.isKLineViewType(viewType)) {
            // The long-press state is cleared and touch_mode set to -1 before the K-line
            // parameters are reset, so no crossline or pop stays tied to data that no longer
            // exists.
            updateLongPressState(null, false);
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
        // Unlike clearAllDetailScreen, only the data of the current view type is cleared; the
        // trend records are kept in the K-line branch, and the K-line arrays are kept in the trend
        // branch.
        if(PbViewTools.isKLineViewType(viewType)) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            updateLongPressState(null, false);
            touch_mode = -1;
            resetKLineParam(clear);
            if (kLineFrame != null) {
                kLineFrame.updateAllData();
            }
        } else if (PbViewTools.isTrendViewType(viewType)) {
            hasKLineData = false;
            multiDayTrendCache.clear();
            dayRecordGroups.clear();
            trendLineFrame.resetInitData();
            trendLineFrame.updateAllView();
        }
    }

    public void clearKLineAndTrendData(boolean clear) {
        // Only valid in a K-line view; any other view type only logs an error and leaves all data
        // in place.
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
        PbQuickTradePopWindow quickTradePopWindow = null;
        if (getActivity() != null) {
            quickTradePopWindow =  ((PbMarketDetailActivity)getActivity()).getQuickTradePopWindow();
        }
        return quickTradePopWindow;
    }

    public final void selectDefaultCycle() {
        ArrayList<PbCycleBean> commonCycles = cycleManager.getCommonCycles();
        // The default is only applied when exactly four common cycles are configured, matching the
        // four cycle radio buttons; any other count leaves the current selection untouched.
        if (commonCycles == null || commonCycles.size() != 4) {
            return;
        }

        // The first radio child is checked before switching so the checked button and the shown
        // cycle stay in step with commonCycles.get(0).
        RadioButton child = (RadioButton) mRgTrendKline.getChildAt(0);
        child.setChecked(true);
        switchCycle(commonCycles.get(0).viewType);
    }

    public final int getCycleTypeFromRadio(RadioGroup radioGroup, int checkedId) {
        if (radioGroup == null) {
            // A null group falls back to view type 21, the same value viewType starts with.
            return 21;
        }

        // The one-minute button keeps the current viewType instead of looking up a common cycle,
        // and commonCycleIndex is left unchanged for it.
        if (checkedId == R.id.rb_one_minute_kline) {
            return viewType;
        }

        ArrayList<Integer> commonCycles = cycleManager.getCommonCycleTypes();
        int count = radioGroup.getChildCount();
        int index = 0;
        // If no child id matches checkedId, index stays 0 and the first common cycle is used; the
        // child position is taken as the index into getCommonCycleTypes, so the radio order must
        // match that list.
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

    public final void refreshViews() {
        refreshQuoteViews();
        refreshChartViews();
    }

    public void enterLongPressMode(MotionEvent event) {
        // 画线下单拖动或编辑时不进入长按
        if (lineTradeWindow != null && (lineTradeWindow.isDragMode() || lineTradeWindow.isEditMode())) {
            return;
        }
        // touch_mode 2 marks long-press mode; exitLongPressMode and the clear methods return it to
        // -1.
        touch_mode = 2;
        updateLongPressState(event, true);
    }

    public boolean exitLongPressMode(MotionEvent event) {
        updateLongPressState(event, false);
        touch_mode = -1;
        return true;
    }

    public final int getHeaderHeight() {
        int height = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        // measure(0, 0) asks for the natural size, so the top bar's height is known even before
        // layout.
        getTopBarView.measure(0, 0);
        // The header height is the pixel101 dimension, plus the top bar, plus the height set in
        // detailFlipper's layout params.
        return height + getTopBarView.getMeasuredHeight() + detailFlipper.getLayoutParams().height;
    }

    /**
     * 双指缩放K线
     */
    public final void onMultiTouchMove(MotionEvent event) {
        // Pinch scaling needs the K-line frame; in a trend view it is null and the move is
        // ignored.
        if (kLineFrame == null) {
            return;
        }
        // Keeps parents from taking the two-finger move as a scroll while the K-line scales.
        kLineFrame.requestDisallowInterceptTouchEvent(true);
        firstTouchPoint.set(event.getX(0), event.getY(0));
        secondTouchPoint.set(event.getX(1), event.getY(1));
        float distance = currentTouchDistance = getDistance(firstTouchPoint, secondTouchPoint);
        // The scale is driven by the change in finger distance since the pinch began; a positive
        // value means the fingers moved apart.
        kLineFrame.onScaleLine(distance - startTouchDistance);
    }

    /**
     * Resets the five-level quote state and re-expands the app bar with scrolling disabled before
     * leaving any crossline or long-press mode.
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

    public final void updateAlertButtonTheme() {
        // The enabled background is shown only when the global alert setting and this fragment's
        // alertEnabled flag are both true.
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

    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int begin, int count) {
        ArrayList<ArrayList<PbTrendRecord>> rtnArray = new ArrayList<ArrayList<PbTrendRecord>>(5);
        int size = dayRecordGroups.size();
        // end is inclusive: begin 2, count 3 gives end 4, so groups 2, 3 and 4 are read; the loop
        // also stops at the list size, so a range running past the end is cut short rather than
        // failing.
        final int end = begin + count - 1;
        for (int i = begin; i <= end && i < size; i++) {
            ArrayList<PbTrendRecord> group = dayRecordGroups.get(i);
            // Null or empty day groups are skipped, so the result can hold fewer than count groups
            // and the index of a group in it need not match its index in dayRecordGroups.
            if (group != null && group.size() > 0) {
                rtnArray.add(group);
            }
        }

        // An empty result is never returned; callers get null when no non-empty group fell in the
        // range and must check for it.
        if (rtnArray.size() > 0) {
            return rtnArray;
        }

        PbLog.e("error! getArraynInRange failed! begin:" + String.valueOf(begin) + " count:" + String.valueOf(count));
        return null;
    }

    @Override
    public View getDrawerMenuView() {
        // 期货使用期货菜单，其它使用外盘菜单
        if (stockRecord != null ? PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) : true) {
            if(menuViewHolder == null || !(menuViewHolder instanceof PbMenuViewHolderQH)) {
                menuViewHolder = new PbMenuViewHolderQH(mActivity, stockRecord);
            }
        } else {
            if(menuViewHolder == null || !(menuViewHolder instanceof PbMenuViewHolderWP)) {
                menuViewHolder = new PbMenuViewHolderWP(mActivity, stockRecord);
                // The time-zone toggle always updates the view, but refetches chart data only
                // outside trend views.
                PbMenuViewHolderWP.OnWPZoneTimeToggleChangedListener onWPZoneTimeToggleChangedListener = new PbMenuViewHolderWP.OnWPZoneTimeToggleChangedListener() {
                    @Override
                    public void isChecked(boolean isChecked) {
                        PbQiHuoDetailFragment.this.updateView();
                        if(!PbViewTools.isTrendViewType(PbQiHuoDetailFragment.getCurrentViewType(PbQiHuoDetailFragment.this))) {
                            PbQiHuoDetailFragment.refreshAllChartData(PbQiHuoDetailFragment.this);
                        }
                        //在界面上显示一个文字提醒
                        String msg = isChecked ? "已切换到北京时间": "已切换到交易所时间";
                        PbSingleToast.makeText(PbQiHuoDetailFragment.getHostActivity(PbQiHuoDetailFragment.this), msg , Toast.LENGTH_LONG).show();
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
        // Falls back to cycle 1 while no K-line frame exists.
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

    public final void resetWudangState() {
        trendLineFrame.setInitWudangState(0);
    }

    public final void setupAppBarListener() {
        final PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null) return;
        getTopBarView.measure(0, 0);
        // The top bar height is measured once here and captured by the listener, so later changes
        // to its height are not seen.
        final double topBarHeight = getTopBarView.getMeasuredHeight();
        // 添加 OnOffsetChangedListener 监听器
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(topBarHeight, activity, appBarLayout, verticalOffset));
    }

    @Override
    public int hasEnoughData(int days) {
        int ret;
        // Returns the last usable index rather than a count: with 5 day groups loaded, asking for
        // 3 days gives 2 and asking for 6 days gives -1.
        if (dayRecordGroups.size() >= days) {
            ret = days - 1;
        } else {
            ret = -1;
            PbLog.e("warning！还没有days:" + String.valueOf(days) + "日线!");
        }
        return ret;
    }

    public final void initBottomButtons() {
        bottomView = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        bottomBarView = rootView.findViewById(R.id.ind_detail_qhxh_bottom_more_relayout);
        miniKLineView = (PbMiniKLineView) rootView.findViewById(R.id.ind_detail_qhxh_bottom_minikline);
        bottomBarView.setClickable(true);
        bottomBarView.setOnClickListener(view -> onBottomMoreBarClick(view));
        initLineTradeWindow();
        // 画线下单
        confirmLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_line);
        confirmLayout.setOnClickListener(view -> onLineTradeClick(view));
        bottomRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_more);
        bottomRelativeLayout.setOnClickListener(view -> onMoreButtonClick(view));
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_self);
        deleteSelfButton = (RelativeLayout) rootView
                .findViewById(R.id.btn_detail_bottom_del_self);
        alertButton = (RelativeLayout) rootView
                .findViewById(R.id.btn_detail_bottom_alert);
        bottomLayout = (RelativeLayout) rootView
                .findViewById(R.id.btn_detail_bottom_condition);
        clearTrendData = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_trade);
        containerLayout.setOnClickListener(this);
        clearTrendData.setOnClickListener(this);
        deleteSelfButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // clearTrendData gets the same listener twice; the second call only replaces the first.
        clearTrendData.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        updateBottomButtonVisibility();
        readHideFlag();
    }


    public final void updateBottomButtonVisibility() {
        // 期货虚拟合约不显示条件单、画线下单和预警按钮
        if (!PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
            if (PbGlobalData.getInstance().checkMelvaDorSupport(stockRecord.MarketID, stockRecord.GroupFlag)) {
                bottomLayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of these buttons, so the bottom row
                // does not shift; the alert button uses GONE and lets the row close up.
                bottomLayout.setVisibility(View.INVISIBLE);
                confirmLayout.setVisibility(View.INVISIBLE);
            }

            if (PbGlobalData.getInstance().checkAlertTradeSupport(stockRecord.MarketID, stockRecord.GroupFlag)) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        } else {
            alertButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.INVISIBLE);
            confirmLayout.setVisibility(View.INVISIBLE);
        }
        updateSelfSelectButtons();
        updateAlertButtonTheme();
        setConditionButtonBackground();
    }

    @Override
    public void initData() {
        // The cycle and tick query are only started when hideFlag is set.
        if (hideFlag) {
            selectCycleType(3);
            queryTick();
        }
    }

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
        bottomTabRadio1.setOnClickListener(view -> onMingxiTabClick(view)); //明细
        bottomTabRadio2.setOnClickListener(view -> onPankouTabClick(view)); //盘口
        bottomTabRadio3.setOnClickListener(view -> onNewsTabClick(view));//新闻
        bottomTabRadio4.setOnClickListener(view -> onZiliaoTabClick(view));//资料

        if (stockRecord != null) {
            // The profile tab is hidden for outer-market stocks; without a stock record its
            // visibility stays as set in the layout.
            if (PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag)) {
                bottomTabRadio4.setVisibility(View.GONE);
            } else {
                bottomTabRadio4.setVisibility(View.VISIBLE);
            }
        }

        // 盘口、明细、新闻、资料中间的正文
        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);
        // The content height is calculated only once; 0.0 means it has not been calculated yet.
        if (0.0 == contentHeight) {
            calculateContentHeight();
        }
        contentFlipper.setMinimumHeight((int) contentHeight);

        contentFlipper.setLongClickable(true);
        if (mxView == null) {
            mxView = new PbQhMxView(mActivity, true);
        }
        // mxView is reused when it already exists but is added on every call, so this method must
        // run only once per contentFlipper, or adding a view that already has a parent fails.
        contentFlipper.addView(mxView);
        if (newsView == null) {
            newsView = new PbQhDetailNewsView(mActivity);
        }

    }

    @Override
    public View initView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo, null);
        // The page id is set, and the handler assigned to mBaseHandler, before the views are
        // built, because the setup calls that follow may send messages through it.
        mPagerId = 801306;
        refHandler = new ReferencePbHandler(this);
        mBaseHandler = refHandler;
        initData3();
        initFragmentView();
        setFragmentData();
        // readHideFlag also runs at the end of initBottomButtons, so the flag is read twice while
        // building the view.
        readHideFlag();
        updateDefaultCycle();
        reloadTradeData();
        return rootView;
    }
}
