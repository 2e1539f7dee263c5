package com.galrero.fenrira.stockdetail.qihuo;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 商品期货详情页：分时图、K 线图、明细的显示
 */

public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener,
        PbMarketDetailActivity.OnCycleSettingListener, View.OnClickListener,  RadioGroup.OnCheckedChangeListener, View.OnTouchListener,
        DialogInterface.OnDismissListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter, TradeDataFrom,
        PbOnCallBackListener, PbMarketDetailActivity.TitleBarIconClick {
    public View mInflate;
    public PbTrendLineFrame mTrendLineFrame;// 分时
    public PbKLineFrame mQHKlineFrame;// K线
    public PbMiniKLineView mPbKLineIndexView;
    public PbLineTradeEditWindow mLineTradeWindow;
    public PbQhMxView mPbQhMxView;


    public ArrayList<ArrayList<PbTrendRecord>> dayRecordGroups;        // 5日分时数据
    public ArrayList<ArrayList<PbTrendRecord>> dayRecordGroupsCache;
    public ArrayList<PbKLineRecord> klineRecords;                // K线数据
    public ArrayList<PbKLineRecord> dailyKLines;    // 周线集
    public ArrayList<PbKLineRecord> kLineRecordsC;               // 月线集
    public ArrayList<PbKLineRecord> kLineRecordsD;               // 分钟K线集
    public ArrayList<PbDealRecord> dealRecords;               // 明细集


    public RelativeLayout clearTrendData;
    public RelativeLayout bottomBarLayout;
    public RadioButton onTJDReceive;
    public RadioButton monthTabRadio;
    public RadioButton dayKlineRadioButton;
    public RadioButton clearLineTradeState;
    public RadioButton fiveMinuteKlineRadioButton;
    public RadioButton bottomTabRadio1;
    public RadioButton bottomTabRadio2;
    public RadioButton bottomTabRadio3;
    public RadioButton bottomTabRadio4;
    public TextView mergeKLineRecords;
    public TextView changeText;
    public TextView changePercentText;
    public TextView highNameText;
    public TextView lowNameText;
    public TextView highTextView;
    public TextView headerTextView;
    public TextView buyPriceNameText;
    public TextView lastPriceText;
    public TextView amountText;
    public ImageView alertIcon;
    public TextView changeText2;
    public TextView lowValueText;
    public TextView highText;
    public PbAutoScaleTextView lastPriceText2;
    public PbAutoScaleTextView preCloseText;
    public PbAutoScaleTextView highPriceText;
    public PbAutoScaleTextView autoScaleTextView;
    public PbAutoScaleTextView changeAutoScaleText;
    public PbAutoScaleTextView closePriceText;
    public PbAutoScaleTextView clearPriceText;
    public TextView changeText3;
    public TextView changePercentText2;
    public TextView infoTextView;
    public TextView currentVolumeNameText;
    public TextView lowText;
    public TextView openText;
    public TextView innerVolumeText;
    public TextView onCloseClick;
    public TextView onLineTradeMenuClick;
    public TextView currentVolumeText;
    public TextView amountText2;
    public TextView limitUpText;
    public View bottomView;
    public int touch_mode;
    public int getCycleFlag;

    public ArrayList<PbTrendRecord> trendRecords;                // 分时图数据

    public ArrayList<PbTrendRecord> trendRecords2;

    public List<PbNews> mAllNewsList;        // 个股资讯列表数据

    public ArrayList<PbNews> newsList;

    public View getTopBarView;

    public boolean hideFlag;//隐藏闪电按钮

    public PbStockRecord stockRecord;    // 当前品种的信息记录
    public PbGlobalData globalData;    // 从全局数据对象中获取数据
    public int bottomOffset;
    public int[] mRequestCode;
    public PbSystemBarEngine systemBarEngine;
    public PbModuleObject hqModule;// 行情上下文信息承载类
    public PbModuleObject applyCycle;

    public ArrayList<PbKLineRecord> overlaidKLineRecordls;

    public View dropdownView;

    public ArrayList<PbCJListData> cjListData;

    public boolean alertEnabled;
    public int viewType = 21;
    public GestureDetector gestureDetector;


    /**
     * 初始化主题颜色
     */
    public final void initViewColors() {
        //资讯
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.pb_hq_detail_news_scrollview, "c_4_1");
        //资讯内容为空时提示View
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.ind_hq_detail_hint, "c_4_1");
        //滑动提示背景颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.line_scrollhint_bottom, "c_4_12");
        //滑动提示字
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mInflate, R.id.tv_scrollhint, "c_1_10");
        //网络连接状态
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mInflate, R.id.tv_hq_connect_state, "c_1_4");
        //分时 K 线框布局
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        // A single ColorStateList is shared by all the tab radio buttons, so the checked and
        // unchecked colors are the same on both tab bars.
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        //按钮背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.ind_detail_qhxh_ll_fenshi, "c_2_8");
        onTJDReceive.setTextColor(colorStateList);
        dayKlineRadioButton.setTextColor(colorStateList);
        clearLineTradeState.setTextColor(colorStateList);
        fiveMinuteKlineRadioButton.setTextColor(colorStateList);
        monthTabRadio.setTextColor(colorStateList);
        //标签栏分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.line_tab_bottom, "c_3_2");

        //新闻部分
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.ind_hq_detail_qhxh_news, "c_2_8");
        bottomTabRadio1.setTextColor(colorStateList);
        bottomTabRadio2.setTextColor(colorStateList);
        bottomTabRadio3.setTextColor(colorStateList);
        bottomTabRadio4.setTextColor(colorStateList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.line_bottom_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mInflate, R.id.line_bottom_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColor(bottomView, "c_3_4");

    }



    /**
     * 进入line trade 滑动的情况
     */
    public boolean intoLineTradeDragMode(MotionEvent event) {
        // The drag is consumed only when the touch Y falls in the line-trade band; a false return
        // lets the caller handle the event as an ordinary chart gesture.
        if (mQHKlineFrame.isInLineTradeRange(event.getY())) {
            mQHKlineFrame.onMoveTradeLine(event, 3);
            // The K-line index is computed from the touch X so the indicator view can mark the bar
            // under the finger as the line is dragged.
            int index = mQHKlineFrame.getKIndex((int) event.getX());
            mPbKLineIndexView.setKLineData(mQHKlineFrame.getIndexDrawView(), mLineTradeWindow, index, event);// 刷新指标的点点
            return true;
        }
        return false;
    }

    /**
     * 判断是否在长按模式
     */
    public boolean isInLongPressMode() {
        // Mode 2 of touch_mode is treated as long-press mode.
        return touch_mode == 2;
    }

    /**
     * 是否需要展示一键交易闪电窗
     */
    public void isNeedShowFastTrade() {

        // Without a contract record the lightning button is hidden, and the activity's trade flag
        // is left as it was, because the activity calls below are skipped.
        if (stockRecord == null) {
            clearTrendData.setVisibility(View.INVISIBLE);
            return;
        }
        PbGlobalData globalData = PbGlobalData.getInstance();
        boolean supportTrade = globalData.getSupportTrade(stockRecord.MarketID, stockRecord.GroupFlag);
        // The host is cast to PbMarketDetailActivity without a null check, so this must only be
        // called while the fragment is attached to that activity.
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (!supportTrade) {
            clearTrendData.setVisibility(View.INVISIBLE);
            activity.showSupportTrade(false);
        } else if (PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
            clearTrendData.setVisibility(View.INVISIBLE);
            activity.showSupportTrade(false);
        } else {
            // hideFlag only hides the lightning button; the activity is still told that trading is
            // supported.
            if (hideFlag) {
                clearTrendData.setVisibility(View.INVISIBLE);
            } else {
                clearTrendData.setVisibility(View.VISIBLE);
            }
            activity.showSupportTrade(true);
        }

    }


    /**
     * 判断是否是当前交易商品的返回
     */
    public boolean isSameContract(int tradeMarketId, JSONObject jsonObject) {
        // With no trade data for the given trade market there is nothing to map the quote code
        // against, so any response is treated as belonging to another contract.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeMarketId);
        if (tradeData == null) {
            return false;
        }

        if (null == jsonObject) {
            return false;
        }

        // Only the first element of the "data" array is examined; an empty or missing array means
        // the response is not for this contract.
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
            // Both the trade market (key "54") and the trade code (key "63") must match,
            // case-insensitively, the values mapped from this page's quote market and quote code;
            // a match on only one of them returns false.
            return hqTrade.equalsIgnoreCase(object.getAsString("54")) && tempHqTrade.equalsIgnoreCase(netLoadTrade);
        }
        return false;
    }


    /**
     * 初始化相关数据
     */
    public final void initData3() {
        // Both fields start at the same sentinel value, 801306.
        getCycleFlag = 801306;

        bottomOffset = 801306;

        hqModule = new PbModuleObject();// 行情上下文信息承载类
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        applyCycle = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, applyCycle);
        globalData = PbGlobalData.getInstance();
        // One slot for each request code this page keeps track of; the array starts with every
        // entry at zero.
        mRequestCode = new int[6];
        // These lists come from the global data object, so the clear() calls below also empty the
        // shared collections that other screens read from, not private copies.
        trendRecords = globalData.getTrendDataArray();
        dayRecordGroups = globalData.getTrendDataArrayFive();
        klineRecords = globalData.getKLineDataArray();
        dailyKLines = globalData.getKLineWeekArray();
        kLineRecordsC = globalData.getKLineMonthArray();
        kLineRecordsD = globalData.getKLineMinArray();
        dealRecords = globalData.getDealDataArray();
        overlaidKLineRecordls = new ArrayList<PbKLineRecord>();
        alertEnabled = false;
        viewType = 21;
        trendRecords2 = new ArrayList<PbTrendRecord>();
        dayRecordGroupsCache = new ArrayList<ArrayList<PbTrendRecord>>();
        // The lists are emptied before any request is sent so that data left over from the
        // previously shown contract is never drawn for the new one.
        dealRecords.clear();
        dayRecordGroups.clear();
        trendRecords.clear();
        klineRecords.clear();
        dailyKLines.clear();
        kLineRecordsC.clear();
        kLineRecordsD.clear();
        // mActivity must be non-null here; this is expected to run only after the fragment is
        // attached.
        systemBarEngine = new PbSystemBarEngine(mActivity);
        cjListData = new ArrayList<PbCJListData>();
        mAllNewsList = new ArrayList<>();
        newsList = new ArrayList<>();
        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());

        // This reads stockRecord.MarketID, so stockRecord must already be set before initData3
        // runs; otherwise a NullPointerException is thrown here.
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

        View view = mInflate.findViewById(R.id.btn_detail_bottom_condition_button);
        PbThemeManager.getInstance().setBackgroundResource(view, "pb_hq_qh_condition_button");

    }


    /**
     * 初始化 LineTrade
     */
    public final void initLineTradeWindow() {

        mLineTradeWindow = (PbLineTradeEditWindow) mInflate.findViewById(R.id.ind_detail_qhxh_bottom_linetrade_relayout);
        mLineTradeWindow.setWindowlistener(new PbLineTradeEditWindow.PbLineTradeRefresh() {


            // Both a data change and the end of a line-trade query redraw the lines through the
            // same static helper.
            @Override
            public void onDataChange() {
                PbQiHuoDetailFragment.refreshLineTradeData(PbQiHuoDetailFragment.this);
            }

            @Override
            public void onQueryLineTradeOver() {
                PbQiHuoDetailFragment.refreshLineTradeData(PbQiHuoDetailFragment.this);
            }

            @Override
            public void showTradeLineWindow(boolean bShow) {
                PbQiHuoDetailFragment.setLineTradeVisible(PbQiHuoDetailFragment.this, bShow);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbQiHuoDetailFragment.getStockRecord(PbQiHuoDetailFragment.this);
            }
        });
        // The chart frames may not exist yet; whichever does exist gets the window as its
        // line-trade source, so frames created later have to be wired up separately.
        if (mTrendLineFrame != null) {
            mTrendLineFrame.setLineTradeSource(mLineTradeWindow);
        }
        if (mQHKlineFrame != null) {
            mQHKlineFrame.setLineTradeSource(mLineTradeWindow);
        }
    }

    /**
     * 进入或退出 line trade 模式
     *
     * @param bInto true 进入 false 退出
     */
    public final void submitLineTrade(boolean bInto) {
        // Nothing happens until initLineTradeWindow has created the window, so this is safe to
        // call early.
        if (mLineTradeWindow == null) return;
        if (bInto) {// 处于 line trade 的模式
            mLineTradeWindow.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.INVISIBLE);

            setNewsViewVisibility(View.GONE);
            // Touch mode is left first so a long-press crosshair does not stay on screen while the
            // trade line is being edited.
            exitTouchMode();
            // Edit mode 2 is used while inside line trade and mode 1 after leaving it.
            mLineTradeWindow.setEditMode(2);
            // A trade line is created for this contract only if none exists, so existing lines are
            // kept.
            mLineTradeWindow.createIfLineTradeEmpty(stockRecord);// 为空时创建
        } else {
            mLineTradeWindow.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);

            // The news view stays GONE when leaving line trade as well; it is not brought back
            // here.
            setNewsViewVisibility(View.GONE);

            // The views are refreshed before edit mode is reset, so the charts redraw without the
            // editing overlay.
            refreshViews();
            mLineTradeWindow.setEditMode(1);
            mLineTradeWindow.retSetIfLineTradeEmpty();
        }
        if (getActivity() != null) {
            ((PbMarketDetailActivity) getActivity()).setLineTradeMode(bInto);
        }

        // The bottom bar is updated last, after the activity has been told the new mode, so it
        // reflects that mode.
        updateBottomBar();
    }


    /**
     * All header views are looked up in mInflate, so this must run after the layout has been
     * inflated and before refreshDetailViews or initViewColors.
     */
    public final void findViews() {
        // 头上的一块：包含名称，价格
        getTopBarView = mInflate.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);

        mergeKLineRecords = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_now_price);
        changeText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_zd);
        changePercentText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_zdf);
        highNameText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_zuigao_name);
        lowNameText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_zuidi_name);
        highTextView = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_kaipan_name);
        headerTextView = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_selljia_name);
        buyPriceNameText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_buyjia_name);
        lastPriceText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_cjl_name);
        amountText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_ccl_name);
        alertIcon = (ImageView) mInflate.findViewById(R.id.img_qhxh_detail_xiala);
        // Only the dropdown arrow gets a click listener here; the other header views are
        // display-only.
        alertIcon.setOnClickListener(this);
        changeText2 = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        lowValueText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        highText = (TextView) mInflate.findViewById(R.id.tv_detail_qhxh_kaipan_zhi);
        lastPriceText2 = (PbAutoScaleTextView) mInflate.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
        preCloseText = (PbAutoScaleTextView) mInflate.findViewById(R.id.tv_detail_qhxh_sell_liang);
        highPriceText = (PbAutoScaleTextView) mInflate.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
        autoScaleTextView = (PbAutoScaleTextView) mInflate.findViewById(R.id.tv_detail_qhxh_buy_liang);
        changeAutoScaleText = (PbAutoScaleTextView) mInflate.findViewById(R.id.tv_detail_qhxh_cjl_zhi);
        closePriceText = (PbAutoScaleTextView) mInflate.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
        clearPriceText = (PbAutoScaleTextView) mInflate.findViewById(R.id.tv_detail_qhxh_cangcha);
        // 头上的一块：下拉部分
        dropdownView = mInflate.findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);
        changeText3 = (TextView) mInflate.findViewById(R.id.tv_detail_xh_neipan_name);
        changePercentText2 = (TextView) mInflate.findViewById(R.id.tv_detail_xh_waipan_name);
        infoTextView = (TextView) mInflate.findViewById(R.id.tv_detail_xh_zongshou_name);
        currentVolumeNameText = (TextView) mInflate.findViewById(R.id.tv_detail_xh_xianshou_name);
        lowText = (TextView) mInflate.findViewById(R.id.tv_detail_xh_ccl_name);
        openText = (TextView) mInflate.findViewById(R.id.tv_detail_xh_cangcha_name);
        innerVolumeText = (TextView) mInflate.findViewById(R.id.tv_detail_xh_neipan_zhi);
        onCloseClick = (TextView) mInflate.findViewById(R.id.tv_detail_xh_waipan_zhi);
        onLineTradeMenuClick = (TextView) mInflate.findViewById(R.id.tv_detail_xh_zongshou_zhi);
        currentVolumeText = (TextView) mInflate.findViewById(R.id.tv_detail_xh_xianshou_zhi);
        amountText2 = (TextView) mInflate.findViewById(R.id.tv_detail_xh_ccl_zhi);
        limitUpText = (TextView) mInflate.findViewById(R.id.tv_detail_xh_cangcha_zhi);
    }

    /**
     * @Description:刷新顶部等UI
     */
    public final void refreshDetailViews() {
        // Field 5 sets the background of both the header and the dropdown, and the color of every
        // name label, so they all follow the same field's state.
        getTopBarView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));

        dropdownView.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(stockRecord, 5));

        // The shown text and its color are both taken from the same field ID, so a label's value
        // and color always agree.
        mergeKLineRecords.setText(PbViewTools.getStringByFieldID(stockRecord, 5));

        changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 32));

        changePercentText.setText(PbViewTools.getStringByFieldID(stockRecord, 24));

        changeText2.setText(PbViewTools.getStringByFieldID(stockRecord, 3));

        lowValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 4));

        highText.setText(PbViewTools.getStringByFieldID(stockRecord, 2));

        lastPriceText2.setText(PbViewTools.getStringByFieldID(stockRecord, 73));

        preCloseText.setText(PbViewTools.getStringByFieldID(stockRecord, 61));

        highPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 72));

        autoScaleTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 60));

        // Field 6 feeds both the top bar and the dropdown, as do fields 305 and 306.
        changeAutoScaleText.setText(PbViewTools.getStringByFieldID(stockRecord, 6));

        closePriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 305));

        clearPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 306));

        highNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        lowNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        highTextView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        headerTextView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        buyPriceNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        lastPriceText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        amountText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        mergeKLineRecords.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 5));
        changeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 32));
        changePercentText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 24));
        changeText2.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 3));
        lowValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 4));
        highText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 2));
        lastPriceText2.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 73));
        preCloseText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 61));
        highPriceText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 72));
        autoScaleTextView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 60));
        changeAutoScaleText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 6));
        closePriceText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 305));
        clearPriceText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 306));

        innerVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 62));

        onCloseClick.setText(PbViewTools.getStringByFieldID(stockRecord, 75));

        onLineTradeMenuClick.setText(PbViewTools.getStringByFieldID(stockRecord, 6));

        currentVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 8));

        amountText2.setText(PbViewTools.getStringByFieldID(stockRecord, 305));

        limitUpText.setText(PbViewTools.getStringByFieldID(stockRecord, 306));

        changeText3.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        changePercentText2.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        infoTextView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        currentVolumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        lowText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        openText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        // The subtitle is updated only while the fragment is attached; after it is detached the
        // labels are still set but the title is not.
        if (getActivity() != null) {
            ((PbMarketDetailActivity) getActivity()).updateSubTile(stockRecord);
        }
    }


}
