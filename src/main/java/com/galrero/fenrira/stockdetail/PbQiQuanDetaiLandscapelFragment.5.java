package com.galrero.fenrira.stockdetail;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment
        implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener {
    /**
     * DEFAULT_COUNT is not read anywhere in this class.
     */
    public static final int DEFAULT_COUNT = 2;

    public int currentPeriodIndex = 0;

    public int currentKLineIndex = 0;

    /** K线长按状态：3为长按中，0为非长按. */
    public int currentKLineType = 0;

    /**
     * Tab labels are indexed by minute K-line view type. Entries run from index 0 to 7.
     */
    public String[] minuteCycleLabels = new String[]{"1分钟", "3分钟", "5分钟", "10分钟",
            "15分钟", "30分钟", "60分钟", "120分钟"};
    /** 当前切换的图类型. */
    public int viewType = 21;

    /** 是否有足够的多日数据. */
    public boolean hasEnoughDataFlag = false;

    public View rootView;

    public ViewFlipper viewFlipper;

    /** 走势图. */
    public PbLandScapeTrendLineView trendLineView;

    public PbLandScapeKLineView kLineView;

    public PbStockRecord stockRecord;

    public PbStockRecord compareStockRecord;

    public View headerLayoutView;

    public View klineInfoView;

    public View detailLayoutView;

    public TextView bigViewNameText;

    public TextView bigViewCurrentPriceText;

    public TextView bigViewChangeAmountText;

    public TextView bigViewChangePercentText;

    public TextView bigViewUpdateTimeText;

    public ImageView closeImage;

    public ImageView closeButton;

    public ImageView arrowImageView;

    public TextView klineTimeText;

    public TextView closeText;

    public TextView changeText;

    public TextView changePercentText;

    public TextView closePriceText;

    public TextView highText;

    public TextView amountText;

    public TextView changeLabel;

    public TextView klineLowText;

    public TextView amountLabel;

    public TextView klinePositionText;

    public TextView averageText;
    public TextView bigViewTimeText;
    public TextView bigViewPriceText;
    public TextView bidPriceText;
    public TextView askPriceText;

    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendGroups;

    public ArrayList<ArrayList<PbTrendRecord>> allTrendGroups;

    public ArrayList<PbTrendRecord> trendRecords;

    public ArrayList<ArrayList<PbTrendRecord>> displayTrendGroups;

    public PbDetailLineTradeDataInjector tradeDataInjector;
    public ArrayList<PbCJListData> tradeDataList;
    public boolean isFromTrade;

    public boolean isDealTabActive;

    public int productType;

    public boolean indicatorChanged = false;
    public RadioGroup mRgTrendKline;
    public View chartHeaderView;
    public TextView addSelfButton;
    public ViewGroup container;
    public RadioButton radioTrend, radioKLine, radioDeal;
    public boolean isDataLoaded = false;
    public PbWudangFrame wudangFrame;
    public PbGlobalData pbGlobalData;
    public boolean inSelfStock;

    /**
     * What gets cleared depends on viewType. Trend types empty all three trend group lists and
     * mark the data unloaded. K-line types reset the day, minute, month and week arrays shared
     * through PbGlobalData. Each view is then redrawn empty.
     */
    public void clearDetailScreen() {
        if (PbViewTools.isTrendViewType(viewType)) {
            isDataLoaded = false;
            // allTrendGroups, multiDayTrendGroups and displayTrendGroups must be non-null here,
            // because they are not created in this class.
            allTrendGroups.clear();
            multiDayTrendGroups.clear();
            displayTrendGroups.clear();
            trendLineView.updateAllView();
        } else {
            pbGlobalData.resetLandKLineDataArray();
            pbGlobalData.resetLandKLineMinArray();
            pbGlobalData.resetLandKLineMonthArray();
            pbGlobalData.resetLandKLineWeekArray();
            if (kLineView != null) {
                kLineView.updateAllData(false);
            }
        }
    }

    /**
     * stockRecord must be set before this runs. The injector is built from it, and the list is the
     * global mCJDataArray itself, so clearing it empties the shared trade data for every holder.
     */
    public final void initTradeData() {
        tradeDataInjector = new PbDetailLineTradeDataInjector(stockRecord);

        PbGlobalData pg = PbGlobalData.getInstance();
        tradeDataList = pg.mCJDataArray;
        tradeDataList.clear();
    }

    /**
     * Only the main title row is left visible. The trend and K-line popup rows start hidden, and
     * the five-day tab is always hidden in this fragment.
     */
    public final void initTitleViews() {
        headerLayoutView = rootView.findViewById(R.id.llayout_big_trend_kline_title);
        klineInfoView = rootView.findViewById(R.id.llayout_big_trend_title_pop);
        detailLayoutView = rootView.findViewById(R.id.llayout_big_kline_title_pop);
        rootView.findViewById(R.id.rb_fiveday).setVisibility(View.GONE);
        bigViewNameText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_name);
        bigViewCurrentPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_xianjia);
        bigViewChangeAmountText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zd);
        bigViewChangePercentText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zdf);
        bigViewUpdateTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_gxsj);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_single);
        arrowImageView = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_double);
        // The single and double switch icons close or open the landscape sub view. Each then
        // re-lays out this fragment so the change shows immediately.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbContractDetailUtil.closeLandscapeSubView();
                refreshSubViewLayout(PbQiQuanDetaiLandscapelFragment.this);
            }
        });
        arrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbContractDetailUtil.openLandscapeSubView();
                refreshSubViewLayout(PbQiQuanDetaiLandscapelFragment.this);
            }
        });
        updateSubViewSwitch();
        closeButton = (ImageView) rootView.findViewById(R.id.img_pb_big_view_close);
        closeButton.setOnClickListener(this);
        klineTimeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_shijianzhi);
        closeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_close_price);
        changeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zd);
        changePercentText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zdf);
        closePriceText = (TextView) rootView.findViewById(R.id.tv_pb_kline_kai_zhi);
        highText = (TextView) rootView.findViewById(R.id.tv_pb_kline_gao_zhi);
        amountText = (TextView) rootView.findViewById(R.id.tv_pb_kline_cjl_zhi);
        changeLabel = (TextView) rootView.findViewById(R.id.tv_pb_kline_jie_zhi);
        klineLowText = (TextView) rootView.findViewById(R.id.tv_pb_kline_di_zhi);
        amountLabel = (TextView) rootView.findViewById(R.id.tv_pb_kline_ccl_zhi);
        klinePositionText = (TextView) rootView.findViewById(R.id.tv_kline_cc);
        bigViewTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_shijianzhi);
        bigViewPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_jiage);
        bidPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zhangdiezhi);
        askPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_chengjiao);

        averageText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_junjia);
        headerLayoutView.setVisibility(View.VISIBLE);
        klineInfoView.setVisibility(View.GONE);
        detailLayoutView.setVisibility(View.GONE);
    }

    /**
     * Marks the long-press state as 3 so isInLongPressMode reports true. It also gives the K-line
     * view the container's top edge so its popup can be placed relative to the chart area.
     */
    public void enterKLineLongPressMode(MotionEvent event){
        currentKLineType = 3;
        kLineView.setKLineTop(container.getTop());
        kLineView.onLongPressLine(event);
        updateSelectInfo(true);
    }

    /**
     * The popup is dismissed and the info panels are switched back before the state is cleared to
     * 0. This method always returns true.
     */
    public boolean exitKLineLongPressMode(MotionEvent event){
        kLineView.DismissTitle(true);
        updateSelectInfo(false);
        currentKLineType = 0;
        return true;
    }

    /**
     * The minute and five-minute K-line tabs are hidden here. The container must be clickable and
     * long-clickable so that onTouch receives the gestures used for long-press mode.
     */
    public final void initTrendKlineTabs() {
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        radioTrend = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        radioKLine = (RadioButton) rootView.findViewById(R.id.rb_minute_kline);
        radioKLine.setVisibility(View.GONE);
        radioDeal = (RadioButton) rootView.findViewById(R.id.rb_five_minute_kline);
        radioDeal.setVisibility(View.GONE);
        container = (ViewGroup) rootView.findViewById(R.id.pb_hq_detail_landscape_qq_framelayout);
        container.setOnTouchListener(this);
        container.setLongClickable(true);
        container.setClickable(true);
        radioTrend.setOnClickListener(this);
        mRgTrendKline.setOnCheckedChangeListener(this);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
        wudangFrame = (PbWudangFrame) rootView.findViewById(R.id.pb_trend_frame_wudang_frame);
        chartHeaderView = rootView.findViewById(R.id.pb_trendline_rightView_switch_button);
        wudangFrame.setMoreDetailVisibility(View.GONE);

        // 2为分时，20为五日，14为标的日K，其余为各周期K线
        switch (this.viewType) {
            case 2:
                // For options flagged by isStockQHQiQuan the first flag passed to showTrendLine is
                // false, and for every other record it is true.
                showTrendLine(PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) ? false : true, false);
                RadioButton radioButton = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi);
                radioButton.setChecked(true);
                break;
            case 20:
                showTrendLine(false, true);
                RadioButton radioButton1 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fiveday);
                radioButton1.setChecked(true);
                break;
            case 3:
                addKLineChart(stockRecord, 1);
                RadioButton radioButton2 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline);
                radioButton2.setChecked(true);
                break;
            case 4:
                addKLineChart(stockRecord, 2);
                RadioButton radioButton3 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_week_kline);
                radioButton3.setChecked(true);
                break;
            case 5:
                addKLineChart(stockRecord, 3);
                RadioButton radioButton4 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_month_kline);
                radioButton4.setChecked(true);
                break;
            case 6: {
                addKLineChart(stockRecord, 7);
                RadioButton radioButton6 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton6.setChecked(true);
                radioTrend.setText(minuteCycleLabels[0]);
            }
            break;
            case 7: {
                addKLineChart(stockRecord, 8);
                RadioButton radioButton7 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton7.setChecked(true);
                radioTrend.setText(minuteCycleLabels[1]);
            }
            break;
            case 8: {
                addKLineChart(stockRecord, 4);
                RadioButton radioButton8 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton8.setChecked(true);
                radioTrend.setText(minuteCycleLabels[2]);
            }
            break;
            case 9: {
                addKLineChart(stockRecord, 6);
                RadioButton radioButton9 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton9.setChecked(true);
                radioTrend.setText(minuteCycleLabels[4]);
            }
            break;
            case 10: {
                addKLineChart(stockRecord, 9);
                RadioButton radioButton10 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton10.setChecked(true);
                radioTrend.setText(minuteCycleLabels[5]);
            }
            break;
            case 11: {
                addKLineChart(stockRecord, 5);
                RadioButton radioButton11 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton11.setChecked(true);
                radioTrend.setText(minuteCycleLabels[6]);
            }
            break;
            case 12: {
                addKLineChart(stockRecord, 11);
                RadioButton radioButton12 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton12.setChecked(true);
                radioTrend.setText(minuteCycleLabels[7]);
            }
            break;
            // Case 13 reads minuteCycleLabels[8], but the array has eight entries (indices 0 to
            // 7). Reaching this case throws ArrayIndexOutOfBoundsException.
            case 13: {
                addKLineChart(stockRecord, 10);
                RadioButton radioButton14 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton14.setChecked(true);
                radioTrend.setText(minuteCycleLabels[8]);
            }
            break;
            case 14:
                // Case 14 charts compareStockRecord rather than stockRecord, with the same cycle 1
                // that case 3 uses for the daily K-line.
                addKLineChart(compareStockRecord, 1);
                RadioButton radioButton13 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_land_biaodi);
                radioButton13.setChecked(true);
                break;
            case 15: {
                addKLineChart(stockRecord, 12);
                RadioButton radioButton15 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton15.setChecked(true);
                radioTrend.setText(minuteCycleLabels[3]);
            }
            break;
            // Any unrecognised viewType, including the initial 21, is rewritten to 21 and shown as
            // the single-day trend. This way goBack never reports an unhandled type.
            default:
                this.viewType = 21;
                showTrendLine(PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) ? false : true, false);
                RadioButton radioButton5 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi);
                radioButton5.setChecked(true);
                break;
        }
    }

    /**
     * The trend view is created once and reused. Listener, trade source and days drawing are set
     * only on first creation, while the params and data are refreshed on every call.
     */
    public final void showTrendLine(boolean isFiveDayTrend, boolean isDayTrend) {
        if (trendLineView == null) {
            trendLineView = new PbLandScapeTrendLineView(mActivity, false, isFiveDayTrend);
            trendLineView.setOnCallBackListener(this);
            trendLineView.setLineTradeSource(tradeDataInjector);
            trendLineView.setbDaysDraw(true);
        }
        trendLineView.setParams(isDayTrend, isFiveDayTrend);
        trendLineView.updateData(stockRecord, compareStockRecord);
        // The view is added without removing it from any earlier parent. Calling this again while
        // trendLineView is still attached would make addView throw.
        viewFlipper.addView(trendLineView);
    }

    /**
     * 从ArrayList<ArrayList<PbTrendRecord>>中获取从begin开始的连续count个
     * ArrayList<PbTrendRecord>返回，空的跳过.
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int begin, int count,
                                                        ArrayList<ArrayList<PbTrendRecord>> source) {
        ArrayList<ArrayList<PbTrendRecord>> target = new ArrayList<>(5);
        int size = source.size();
        for (int i = begin; i < begin + count && i < size; i++) {
            ArrayList<PbTrendRecord> trendRecordArrayList = source.get(i);
            if (trendRecordArrayList != null && trendRecordArrayList.size() > 0) {
                target.add(trendRecordArrayList);
            }
        }
        // This log line runs on every call, successful or not.
        PbLog.e("error! getArraynInRange failed! begin:" + String.valueOf(begin) +
                " count:" + String.valueOf(count));
        return target;
    }

    /**
     * 获取K线周期.
     */
    public int getKLineViewCycle(){
        // K线视图存在时从PbLandScapeKLineView中获取，否则为1
        if (kLineView != null) {
            return kLineView.GetCycle();
        }  else {
            return 1;
        }
    }

    /**
     * Returns false when no K-line view exists.
     */
    public boolean getKLineViewPopFlag(){
        // K线视图存在时从PbLandScapeKLineView中获取
        if (kLineView != null) {
            return kLineView.mPopinfoFlag;
        }else {
            return false;
        }
    }


    /**
     * The result intent returns the current viewType and whether the indicator changed, so the
     * caller can restore the same chart. The flag is cleared once reported.
     */
    public void goBack() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("viewtype", viewType);
        resultIntent.putExtra("indicator", indicatorChanged);
        indicatorChanged = false;
        // The result code 1 is what the caller receives alongside these extras.
        mActivity.setResult(1, resultIntent);
        mActivity.finish();
    }

    @Override
    public int hasEnoughData(int days) {
        if (multiDayTrendGroups.size() >= days) {
            hasEnoughDataFlag = true;
            return 1;
        } else {
            PbLog.e("warning！还没有days:" + days + "日线!");
            return -1;
        }
    }


    /**
     * 切换子视图
     */
    public final void switchView(int type, View newView) {
        // Re-selecting the current type returns early so no duplicate child is added to the
        // flipper.
        if (type == viewType) {
            return;
        }
        // The new view is added and shown before index 0 is removed. This keeps the flipper at one
        // child after each switch, as long as it held exactly one beforehand.
        viewFlipper.addView(newView);
        viewType = type;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    public final void initFragmentView() {
        initTitleViews();
        initTrendKlineTabs();
        initActionButtons();
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qiquan, null);
        mPagerId = 801204;
        mBaseHandler = messageHandler;

        // GJSXH-market records and options get productType 3, and everything else gets 4.
        if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            productType = 3;
        } else {
            productType = 4;
        }

        initViewColors();
        initData();
        initTradeData();
        initFragmentView();
        setFragmentData();
        return rootView;
    }


    /**
     * Colors come from theme ids rather than fixed values, so every label, divider and tab follows
     * the active theme.
     */
    public final void initViewColors() {
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(
                        rootView,
                        R.id.pb_hq_detail_landscape_title,
                        "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_pb_big_view_name,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_pb_big_view_gxsj,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_pb_big_view_shijianzhi,
                "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_trend_price,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_trend_zf,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_trend_cj,
                "c_1_6");
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_trend_average,
                "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_pb_kline_shijianzhi,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_kline_close,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_kline_open,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_kline_high,
                "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_kline_cj,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_kline_clear,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_kline_low,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_kline_cc,
                "c_1_6");

        // One shared ColorStateList gives all tab buttons the same checked and unchecked text
        // colors.
        ColorStateList stateList =  PbThemeManager.getInstance().createColorStateList();
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(
                        rootView,
                        R.id.llayout_hq_detail_bottom,
                        "c_3_1");
        RadioButton radioButton = (RadioButton) rootView.findViewById(R.id.rb_fenshi);
        radioButton.setTextColor(stateList);
        RadioButton radioButton10 = (RadioButton) rootView.findViewById(R.id.rb_fiveday);
        radioButton10.setTextColor(stateList);
        RadioButton radioButton1 = (RadioButton) rootView.findViewById(R.id.rb_ri_kline);
        radioButton1.setTextColor(stateList);
        RadioButton radioButton4 = (RadioButton) rootView.findViewById(R.id.rb_minute_kline);
        radioButton4.setTextColor(stateList);
        RadioButton radioButton11 = (RadioButton) rootView.findViewById(R.id.rb_five_minute_kline);
        radioButton11.setTextColor(stateList);
        RadioButton radioButton12 = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        radioButton12.setTextColor(stateList);
        RadioButton radioButton13 = (RadioButton) rootView.findViewById(R.id.rb_land_biaodi);
        radioButton13.setTextColor(stateList);
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(
                        rootView,
                        R.id.line_tab_top,
                        "c_3_2");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(
                        rootView,
                        R.id.line_tab_bottom,
                        "c_3_2");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(
                        rootView,
                        R.id.line_1,
                        "c_3_2");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(
                        rootView,
                        R.id.line_2,
                        "c_3_2");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(
                        rootView,
                        R.id.line_3,
                        "c_3_2");
    }

    public boolean isInLongPressMode() {
        return currentKLineType == 3;
    }
}
