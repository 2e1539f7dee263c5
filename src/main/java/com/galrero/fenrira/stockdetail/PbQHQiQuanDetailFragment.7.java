package com.galrero.fenrira.stockdetail;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbQqPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderQHQQ;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行情详情页
 */
public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener,
        DialogInterface.OnDismissListener, PbAutoRefreshHqWithNetworkInter,PbMarketDetailActivity.TitleBarIconClick,
        TradeDataFrom {

    public PbLineTradeEditWindow lineTradeWindow;
    public ArrayList<PbTrendRecord> optionTrendRecords;
    public ArrayList<PbTrendRecord> minuteTrendRecords;
    public boolean hideFlag;//是否需要隐藏【交易】和【自选】
    public ArrayList<ArrayList<PbTrendRecord>> trendRecordGroups;
    public ArrayList<PbDealRecord> dealRecords;
    public ArrayList<PbKLineRecord> klineRecords;
    public PbMiniKLineView miniKLineView;
    public View rootView;
    public ArrayList<PbKLineRecord> kLineRecords;
    public PbOptionBaseDataCheck optionDataCheck;
    public PbGlobalData globalData;
    public PbStockRecord stockRecord;
    public PbStockRecord compareStockRecord;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame klineFrame;
    public PbBaseMenuViewHolder menuViewHolder;
    public boolean alertEnabled;
    public RadioGroup newsRadioGroup;//资讯、研报
    public ArrayList<PbNews> newsList;//新闻
    public PbQhMxView mxView;
    public PbQhDetailNewsView newsView;//新闻
    public PbAutoScaleTextView holdingView;
    public ViewFlipper viewFlipper;
    public ArrayList<PbCJListData> cjListData;
    public View bottomBarView2;
    public PbQqPanKouView mPankou;
    public NestedScrollView scrollView;
    public RadioButton fenshiRadio;
    public RelativeLayout addSelfStockLayout;
    public RelativeLayout delSelfButton;
    public int touch_mode;
    public RelativeLayout alertLayout;
    public RelativeLayout conditionLayout;

    /**
     * cycleLabels and fieldIds are paired by position. For example, index 2 pairs "5分钟" with 8, so
     * the two arrays must keep the same length and order.
     */
    public String[] cycleLabels = {"1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    public int[] fieldIds = {6, 7, 8, 9, 10, 11, 12, 13};
    public int viewType = 1;
    public int currentPageIndex = 0;
    public int flipperIndex = 0;

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // When hidden, the visible count is set to 3 after 200 ms on the fragment handler,
        // presumably once layout has settled.
        if(hideFlag) {
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PbQHQiQuanDetailFragment.callSetVisibleCount(PbQHQiQuanDetailFragment.this,3);
                }
            }, 200L);
        }
        PbQHQiQuanDetailFragment fragment = this;
        // The data check calls refreshAll on this fragment when it fires.
        optionDataCheck = new PbOptionBaseDataCheck(() -> fragment.refreshAll());
    }

    public final void initFragmentView() {
        bindHeaderViews();
        bindDropdownViews();
        initViews2();
        initViews();
        initNewsAndReportView();
        initViewColors();
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_news_scrollview, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_hint, "c_5_9");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_bottom, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_scrollhint,"c_1_10");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_hq_connect_state,"c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_gain_loss_bottom, "c_6_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_average_gain_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_average_gain_bottom, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_average_gain,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.gain_loss_anilysis_pjsyl,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.gain_loss_anilysis_pjsy,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.gain_loss_anilysis_pjrate,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");

        ColorStateList mColorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhqq_ll_fenshi, "c_2_8");
        ((RadioButton)rootView.findViewById(R.id.rb_qq_ykfx)).setTextColor(mColorStateList);
        ((RadioButton)rootView.findViewById(R.id.rb_qq_fenshi)).setTextColor(mColorStateList);
        ((RadioButton)rootView.findViewById(R.id.rb_qq_rixian)).setTextColor(mColorStateList);
        ((RadioButton)rootView.findViewById(R.id.rb_qq_biaodi)).setTextColor(mColorStateList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qq_news, "c_2_8");
        ((RadioButton)rootView.findViewById(R.id.rb_qq_mingxi)).setTextColor(mColorStateList);
        ((RadioButton)rootView.findViewById(R.id.rb_qq_pankou)).setTextColor(mColorStateList);
        ((RadioButton)rootView.findViewById(R.id.rb_qq_xinwen)).setTextColor(mColorStateList);
        ((RadioButton)rootView.findViewById(R.id.rb_qq_yanbao)).setTextColor(mColorStateList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qq_buttom_relayout, "c_3_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_2, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_6_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_divider_target, "c_1_5");
    }

    /**
     * 初始化资讯、研报、明细、盘口控件
     */
    public final void initNewsAndReportView() {
        newsRadioGroup = (RadioGroup) rootView.findViewById(R.id.ind_detail_qq_news);
        newsRadioGroup.setOnCheckedChangeListener(this);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_hq_flipper);
        // The detail view is created lazily and reused. It is added to the flipper as the first
        // child, matching index 0.
        if (mxView == null) {
            mxView = new PbQhMxView(mActivity, true);
        }
        viewFlipper.addView(mxView);

        if (newsView == null) {
            newsView = new PbQhDetailNewsView(getActivity());
        }

        PbQHQiQuanDetailFragment fragment = this;
        ((RadioButton) rootView.findViewById(R.id.rb_qq_mingxi)).setOnClickListener(v -> fragment.onTabClick(v));

        // The gain/loss panel shows only for view type 1, the initial default.
        showGainLoss(viewType == 1);
    }

    /**
     * 初始化视图
     *
     * @return 返回视图
     */
    @Override
    public View initView() {

        // The layout has to be inflated and mBaseHandler assigned before initData2 and the view
        // binding run, because both are used by them.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_qh_qiquan, null);
        mPagerId = 801313;
        mBaseHandler = detailHandler;
        initData2();
        initFragmentView();
        setFragmentData();
        // hideFlag is read here, after the views are bound. Earlier code that depends on it, such
        // as initData's delayed call, sees the value it had at that time.
        readHideFlag();
        updatePageSize();
        notifyStockChange();
        return rootView;
    }

    public void isNeedShowFastTrade() {

        // With no contract, the quick-trade area is hidden and the activity's trade-support flag
        // is left unchanged.
        if (null == stockRecord) {
            alertLayout.setVisibility(View.INVISIBLE);
            return;
        }

        boolean isSupportTrade = PbGlobalData.getInstance().getSupportTrade(stockRecord.MarketID, stockRecord.GroupFlag);
        // This cast assumes the fragment is always hosted by PbMarketDetailActivity.
        PbMarketDetailActivity m = (PbMarketDetailActivity) getActivity();
        if (!isSupportTrade) {
            alertLayout.setVisibility(View.INVISIBLE);
            m.showSupportTrade(false);
        } else {
            //对于虚拟合约，隐藏快速交易按钮
            if(PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
                alertLayout.setVisibility(View.INVISIBLE);
                m.showSupportTrade(false);
                return;
            }

            // The activity still reports trade support here; only the fragment's quick-trade area
            // respects hideFlag.
            if (hideFlag) {
                alertLayout.setVisibility(View.INVISIBLE);
            } else {
                alertLayout.setVisibility(View.VISIBLE);
            }

            m.showSupportTrade(true);
        }
    }

    public boolean isInLongPressMode() {
        // The value 2 marks the long-press touch mode.
        return this.touch_mode == 2;
    }

    public final void handleLineLongPress(MotionEvent event, boolean action_flag) {
        // Only the K-line view types 3 and 14 respond; the checks for 2 and 20 are already
        // excluded by them. A true flag forwards the press to the K-line frame as a long press,
        // and false dismisses its crossline and popup.
        if (viewType != 2 && viewType != 20 && (viewType == 3 || viewType == 14)) {
            if (action_flag) {
                klineFrame.onLongPressLine(event);
            } else {
                klineFrame.dismissCrosslineAndPop(true);
            }
        }
    }

    public final void launchLandscapeDetail() {
        // Opening landscape is skipped while the line-trade window is not in normal mode, for
        // example while a trade line is being edited. The extras carry the contract, the current
        // view type and hideFlag, and the activity is started with request code 1.
        if (lineTradeWindow.isNormalMode()) {
            Intent localIntent = new Intent();
            localIntent.putExtra("market", stockRecord.MarketID);
            localIntent.putExtra("code", stockRecord.ContractID);
            localIntent.putExtra("groupflag", stockRecord.GroupFlag);
            localIntent.putExtra("viewtype", viewType);
            localIntent.putExtra("hideflag", hideFlag);
            localIntent.setClass(getActivity(), PbLandscapeDetailActivity.class);
            startActivityForResult(localIntent, 1);
        }
    }


    public int getKLineViewCycle() {
        // Cycle 1 is returned until the K-line frame exists.
        int defaultcycle = 1;
        if (klineFrame != null) {
            return klineFrame.GetCycle();
        }
        return defaultcycle;
    }

    public final void toggleHintView() {
        if (bottomBarView2 != null) {
            if (bottomBarView2.getVisibility() == View.VISIBLE) {
                bottomBarView2.setVisibility(View.GONE);
            } else {
                bottomBarView2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public PbStockRecord getStockRecord() {
        return stockRecord;
    }

    @Override
    public int getPageId() {
        return mPagerId;
    }

    public boolean getKLineViewPopFlag() {
        if (klineFrame != null) {
            return klineFrame.mPopinfoFlag;
        }
        return false;
    }

    public void changeNewAndReportView(int index) {
        switch (index) {
            case 0://成交明细
                // Tabs 0 and 1 rebuild and refetch only when the index actually changes, so
                // reselecting the active tab does nothing.
                if (currentPageIndex != index) {
                    currentPageIndex = index;
                    if (mxView == null) {
                        mxView = new PbQhMxView(mActivity, true);
                    }
                    switchToView(index,mxView);
                    if (!viewFlipper.isShown()) {
                        viewFlipper.setVisibility(View.VISIBLE);
                    }
                    requestTickData();
                }
                break;
            case 1://盘口
                if (currentPageIndex != index) {
                    currentPageIndex = index;
                    if(mPankou == null){
                        mPankou = new PbQqPanKouView(mActivity, true);
                    }
                    switchToView(index,mPankou);
                    if (!viewFlipper.isShown()) {
                        viewFlipper.setVisibility(View.VISIBLE);
                    }
                    mPankou.updateData(stockRecord,compareStockRecord);
                }
                break;
            case 2://新闻
                // The news tab always switches and requests the list again. Cached news fills the
                // view only when it is currently empty.
                if (currentPageIndex != index) {
                    currentPageIndex = index;
                }
                switchToView(index,newsView);
                if (newsList != null && newsView != null && newsView.dataEmpty()) {
                    newsView.updateData(newsList);
                }
                requestNewsList();
                break;
        }
    }

    @Override
    public View getDrawerMenuView() {
        if (menuViewHolder == null) {
            menuViewHolder =
                    new PbMenuViewHolderQHQQ(mActivity, stockRecord);
        }
        return menuViewHolder.getRootView();
    }

    public void clearDetailScreen(boolean can_update) {
        // View type 2 keeps its data. All other types reset the day, minute, month and week K-line
        // arrays before the K-line parameters, then the frame redraws empty.
        if (viewType != 2) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            resetKLineParam(can_update);
            if(klineFrame != null){
                klineFrame.updateAllData();
            }
        }
    }

    public void clearAllDetailScreen(boolean can_update) {
        clearDetailScreen(can_update);
        // The trend lists are cleared in place, so they must already be non-null.
        optionTrendRecords.clear();
        trendRecordGroups.clear();
        minuteTrendRecords.clear();
    }

    public final void updateSelfStockState() {
        // Self-stock membership is keyed by contract ID plus market. Membership shows the
        // condition layout and hides the add button; otherwise the reverse.
        if (stockRecord != null) {
            if(PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
                alertEnabled = true;
                conditionLayout.setVisibility(View.VISIBLE);
                addSelfStockLayout.setVisibility(View.GONE);
            }else{
                alertEnabled = false;
                conditionLayout.setVisibility(View.GONE);
                addSelfStockLayout.setVisibility(View.VISIBLE);
            }
        }else{
            // With no contract, the delete button is hidden and the condition layout is shown.
            alertEnabled = false;
            delSelfButton.setVisibility(View.GONE);
            conditionLayout.setVisibility(View.VISIBLE);
        }

    }

    public final void refreshOnEntrustUpdate(int pageId, JSONObject jsonObject){
        // When the entrust-line setting is off, nothing is redrawn. The setting defaults to true
        // when it has never been saved.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW",true)) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(pageId);
        if (tradeData == null)
            return;
        JSONArray unitedMarketcodeslist = (JSONArray) jsonObject.get("data");
        if (unitedMarketcodeslist == null || unitedMarketcodeslist.size() <= 0)
            return;
        JSONObject unitedMarketcodeObj = (JSONObject) unitedMarketcodeslist
                .get(0);
        if (unitedMarketcodeObj == null)
            return;
        // This dereferences stockRecord without a null check, so it must only be called after a
        // contract has been set.
        String selfTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupFlag);
        String selfTradeCode = tradeData.GetTradeCodeFromHQCode(
                stockRecord.ContractID, stockRecord.MarketID);
        String otherTradeCode = unitedMarketcodeObj
                .k("63");

        // 不是同一品种，不需要重绘
        if (selfTradeMarket.equalsIgnoreCase(unitedMarketcodeObj.k("54")) && selfTradeCode.equalsIgnoreCase(otherTradeCode)) {
            if (PbViewTools.isTrendViewType(viewType)) {
                // A trend chart showing its info popup is not invalidated, so the popup is not
                // redrawn underneath the user. The early return skips the K-line check once the
                // trend chart has been redrawn.
                if (trendLineFrame != null && !trendLineFrame.mPopinfoFlag) {
                    trendLineFrame.invalidate();
                    return;
                }
            }
            if (PbViewTools.isKLineViewType(viewType)) {
                if (klineFrame != null && !klineFrame.mPopinfoFlag) {
                    klineFrame.invalidate();
                }
            }
        }

    }

    /**
     * Uses the same matching rule as refreshOnEntrustUpdate. It returns false for a null payload,
     * a missing or empty "data" array, a null first entry, or no current trade data for the page.
     */
    public boolean isSameContract(int pageId, JSONObject jsonObject) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(pageId);
        if (tradeData == null)
            return false;

        if (jsonObject == null)
            return false;

        JSONArray unitedMarketcodeslist = (JSONArray) jsonObject.get("data");
        if (unitedMarketcodeslist == null || unitedMarketcodeslist.size() <= 0)
            return false;
        JSONObject unitedMarketcodeObj = (JSONObject) unitedMarketcodeslist
                .get(0);
        if (unitedMarketcodeObj == null)
            return false;
        String selfTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupFlag);
        String selfTradeCode = tradeData.GetTradeCodeFromHQCode(
                stockRecord.ContractID, stockRecord.MarketID);
        String otherTradeCode = unitedMarketcodeObj
                .k("63");

        if (selfTradeMarket.equalsIgnoreCase(unitedMarketcodeObj.k("54")) && selfTradeCode.equalsIgnoreCase(otherTradeCode)) {
            return true;
        }
        return false;

    }

    // 刷新当前显示的分时图或K线图
    public final void refreshChartData(){
        // Trend view types refresh the trend frame; every other type is treated as K-line.
        if(PbViewTools.isTrendViewType(viewType)){
            if(trendLineFrame != null){
                trendLineFrame.updateAllView();
            }
        }else{
            if(klineFrame != null){
                klineFrame.updateAllData();
            }
        }
    }

    // 从行情缓存中更新期权及其标的的数据
    public final void reloadStockData() {
        PbStockRecord optionRecord = new PbStockRecord();
        PbHQDataQiQuan hqData = PbHQDataManager.getInstance().getHQData_QHQQ();
        // The option is read into a scratch record and copied across only if the lookup succeeds,
        // so a cache miss keeps the previous values and never blanks the view.
        if (hqData.getData(optionRecord, stockRecord.MarketID, stockRecord.ContractID, false)) {
            stockRecord.copyData(optionRecord);
        }
        PbStockRecord underlyingRecord = new PbStockRecord();
        // The underlying is refreshed only for records that carry option info. It is copied into
        // compareStockRecord, which must already be non-null.
        if (stockRecord.OptionRecord != null) {
            PbHQDataQiQuan underlyingHqData = PbHQDataManager.getInstance().getHQData_QHQQ();
            PbOptionRecord option = stockRecord.OptionRecord;
            if (underlyingHqData.getBiaoDiData(underlyingRecord, option.StockMarket, option.StockCode, false)) {
                compareStockRecord.copyData(underlyingRecord);
            }
        }
        // This runs even when neither lookup hit, so the views always redraw from the current
        // records.
        notifyStockChange();
    }

    public void intoLineTradeDragMode(MotionEvent event) {
        // Dragging applies only when the touch Y falls inside the K-line trade-line band. The mini
        // K-line is then synced to the bar under the touch X.
        if (klineFrame.isInLineTradeRange(event.getY())) {
            klineFrame.onMoveTradeLine(event, 3);
            int kindex = klineFrame.getKIndex((int) event.getX());
            miniKLineView.setKLineData(klineFrame.getIndexDrawView(), lineTradeWindow, kindex, event);
        }
    }

}
