/*
 * Drives a landscape futures chart screen that shows either a trend view (intraday or multi-day)
 * or a K-line view inside a ViewFlipper, chosen by an integer viewType set from a radio group or a
 * "more cycles" popup. Requests to the HQ module store their request numbers in mRequestCode.
 * onDataAllReturn matches each reply to its slot and fills lists shared with PbGlobalData, and
 * onDataPush folds every live quote into the list the current view draws. Intraday K-lines join
 * history bars with bars built from today's trend points, and dataFlags records when both halves
 * have arrived. stockRecord must be set through updateStockData before initView, because
 * initialization reads it.
 */
package com.galrero.fenrira.stockdetail.qihuo;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import app.hq.callback.ReferenceMessageSender;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.PbCycleManager;
import com.galrero.fenrira.stockdetail.PbQhKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The fragment is its own click, radio-group and touch listener, and it receives HQ replies
 * through ReferenceHandlerInterface. It also acts as the PbOnCallBackListener of the trend view,
 * which calls back into hasEnoughData, setDrawData, pinchGestureCallBack, callbackShowPop and
 * callbackDoubleClick for multi-day drawing and cursor display.
 */
public class PbQiHuoDetailLandscapeFragment extends PbBaseThemeFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, ReferenceHandlerInterface,
        PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener {
    public static final String TAG = "PbQiHuoDetailLandscapeFragment";

    /**
     * These are the values touchMode can take. Only the K-line branch of onTouch and the gesture
     * listener read it, and while it holds MODE_LONG_PRESS neither a drag nor a pinch can start.
     */
    public static final int MODE_NONE = 0; // 不动
    public static final int MODE_DRAG = 1; // 移动
    public static final int MODE_ZOOM = 2; // 缩放
    public static final int MODE_LONG_PRESS = 3; // 长按

    public static final int CYCLE_DEFAULT = 1;

    /**
     * Season and year K-lines sit outside the numbers used for the other cycles. Like month (view
     * type 5), they load month history, and the reply regroups it through reParseHQKLineData into
     * season or year bars.
     */
    public static final int VIEW_TYPE_SEASON_KLINE = 16;
    public static final int VIEW_TYPE_YEAR_KLINE = 17;

    public TextView nameText;
    public TextView priceText;
    public TextView changeText;
    public TextView changePercentText;
    public TextView updateTimeText;
    public RadioGroup mRgTrendKline;
    public RadioButton rbOneMinuteKline;
    /**
     * A new popup window and adapter are built on each click of the more button, so these fields
     * hold only the most recent ones.
     */
    public PbMoreKLinePopWindow morePopWindow;
    public PbQhKLinePopWindowAdapter morePopAdapter;
    public ViewFlipper viewFlipper;
    public PbLandScapeTrendLineView trendView;
    public PbLandScapeKLineView klineView;
    public View rootView;
    public RelativeLayout qhxhFrameLayout;
    /**
     * This is the working quote of the contract. updateStockData and onDataPush copy new values
     * into this same instance with copyData instead of replacing it.
     */
    public PbStockRecord stockRecord;
    public GestureDetector gestureDetector;
    public PbScrollAnimation scrollAnimation;
    public ImageView closeImage;
    public ReferencePbHandler referenceHandler;
    /**
     * Holds the last request number per kind: slot 0 today's trend, 2 the first history load, 3
     * the subscription, 4 older history, and 5 is written by both requestTickData and
     * requestDaysTrend. onDataAllReturn routes a reply by comparing its number with these slots.
     */
    public int[] mRequestCode;

    public View trendTitleLayout;
    public View klineTitlePopLayout;
    public View trendTitlePopLayout;

    public TextView klineTimeText;
    public TextView klineCloseText;
    public TextView klineChangeText;
    public TextView klineChangePercentText;
    public TextView klineOpenText;
    public TextView klineHighText;
    public TextView klineLowText;
    public TextView klineVolumeText;
    public TextView klineClearPriceText;
    public TextView klineOpenInterestText;

    public TextView trendTimeText;
    public TextView trendPriceText;
    public TextView trendAverageText;
    public TextView trendChangeText;
    public TextView trendVolumeText;

    public ImageView switchSingleImage;
    public ImageView switchDoubleImage;

    public PbGlobalData globalData;
    /**
     * All lists taken from PbGlobalData here are the singleton's own lists, so the chart views and
     * this code read and write the same instances. initDataAndGesture empties them when a contract
     * is opened.
     */
    public ArrayList<PbTrendRecord> trendList;
    public ArrayList<PbKLineRecord> klineList;
    public ArrayList<PbDealRecord> dealList;
    public ArrayList<PbKLineRecord> weekKLineList;
    public ArrayList<PbKLineRecord> monthKLineList;
    public ArrayList<PbKLineRecord> minKLineList;
    /**
     * Holds today's bars at the selected multi-minute step, built by buildKLineByStep.
     * aggregateKLineByCycle appends them after the aggregated history in minKLineList.
     */
    public ArrayList<PbKLineRecord> cycleKLineList;
    /**
     * A working copy of today's trend. The trend reply folds point 0 into point 1 here, which is
     * why every bar builder starts reading at index 1.
     */
    public ArrayList<PbTrendRecord> todayTrendList;

    /**
     * updateStockData sets this flag. The next K-line redraw after a trend or history reply calls
     * klineView.resetKLineParam once and then clears it.
     */
    public boolean needKLineReset = false;
    // 0x01 为历史K线， 0x10为异步刷新走势图
    public int dataFlags = 0;
    /**
     * Counts today's bars built so far. The live-update methods compare the current bar index with
     * newKLineCount - 1 to choose between extending the last bar and appending new ones, so the
     * build methods have to run before pushes are applied.
     */
    public int newKLineCount = 0;
    /**
     * These values are read from the first element of a history reply. When fqType is 2, every
     * price folded into day, week or month bars goes through
     * PbDataTools.convertPriceByFQBackWeightAB with fqParamA and fqParamB.
     */
    public int fqType;
    public float fqParamA;
    public float fqParamB;

    /**
     * This is the list the trend view draws in the multi-day modes. Slot 0 holds today's points
     * and later slots hold earlier days in the order they were fetched.
     */
    public ArrayList<ArrayList<PbTrendRecord>> fiveDayTrendLists;
    public ArrayList<Integer> fiveDayDates; // 5天对应的日期
    public int trendPointCount;
    public PbModuleObject hqModule;
    public int touchMode = MODE_NONE;
    /**
     * Starts at 21, the multi-day trend, until updateStockData or a cycle switch changes it. The
     * trend types are 2, 20 and 21, and showViewForType maps every other handled value to a K-line
     * cycle.
     */
    public int viewType = 21;
    public boolean isStock = false;

    /**
     * Defaults to true, so initDataAndGesture copies earlier five-day lists into the cache before
     * it sets the flag from the contract kind. While it is true, switchViewType turns a request
     * for view type 2 into view type 21.
     */
    public boolean daysDrawFlag = true;
    /**
     * Set once a days-trend reply reports that no older data exists. After that,
     * pinchGestureCallBack only shows a toast instead of sending a request.
     */
    public boolean noMoreData = false;
    public int daysDrawCount = 1;
    /**
     * Set when the indicator screen returns request code 100 with result 200. goBack passes it to
     * the caller and then clears it.
     */
    public boolean indicatorChanged = false;

    public float touchDownX = 0.0F;
    public float touchDownY = 0.0F;
    /**
     * The distance between the two fingers when the second finger went down. Every zoom delta in
     * onTouch is measured from this value, not from the previous move event.
     */
    public float pinchStartSpacing = 1.0F;

    /**
     * Fetched days kept newest first, each day's points in time order. addTrendDaysDataToCache
     * keeps this order, and setDrawData copies the first few days into fiveDayTrendLists for
     * drawing.
     */
    public ArrayList<ArrayList<PbTrendRecord>> daysTrendCache; // 多日走势缓存

    // 分时及K线上显示的交易数据
    public PbDetailLineTradeDataInjector lineTradeInjector;

    /**
     * Detects a triple tap: mMseconds holds the last three tap times, and when the oldest is
     * within 600 ms of now a dialog offers to dump all indicator data of the loaded K-lines. Taps
     * at 1000, 1200 and 1500 ms give 1500 - 1000 = 500 and qualify; a fourth tap at 2300 gives
     * 2300 - 1200 = 1100 and does not.
     */
    public View.OnClickListener exportClickListener = new View.OnClickListener() {

        public long[] mMseconds = new long[3];
        public boolean bOutputting = false;

        @Override
        public void onClick(View v) {
            // The window shifts left by one slot so that slot 0 holds the oldest of the last three
            // taps, and the newest time goes into the last slot.
            System.arraycopy(mMseconds, 1, mMseconds, 0, mMseconds.length - 1);
            mMseconds[mMseconds.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - mMseconds[0] <= 600) {
                // While a dialog is open, bOutputting stops further triple taps from stacking more
                // dialogs. Both dialog buttons clear it again.
                if (bOutputting) {
                    return;
                }

                new PbAlertDialog(getContext()).builder().setTitle("提示")
                        .setMsg("导出所有指标数据？（路径:SD卡根目录/FenriRa/IndexLog)").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dump reads the contract name and the K-line view's current
                                // data at the moment the button is pressed, not when the dialog
                                // was opened.
                                IndexDataOutput.dumpAll(PbQiHuoDetailLandscapeFragment.getStockRecord(PbQiHuoDetailLandscapeFragment.this).ContractName,
                                        PbQiHuoDetailLandscapeFragment.getKLineView(PbQiHuoDetailLandscapeFragment.this).getKLineData(),
                                        PbIndexManager.getInstance().getAllCheckInterface());
                                bOutputting = false;
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bOutputting = false;
                            }
                        }).show();
                // The flag is set after show(), so it stays true until either button in the dialog
                // resets it.
                bOutputting = true;
            }
        }
    };

    /**
     * Handles a pick from the more-cycles popup. It puts the cycle's label on the more button,
     * switches to that cycle through the normal path, and records index 4, the more button's slot,
     * so the popup's dismiss handler leaves the more button checked.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            getOneMinuteKLineButton(PbQiHuoDetailLandscapeFragment.this).setText(cycleManager.getMoreCycleStrings().get(position));
            int cycle = cycleManager.getMoreCycleTypes().get(position);
            selectMoreCycle(PbQiHuoDetailLandscapeFragment.this, cycle);
            setCommonCycleIndex(PbQiHuoDetailLandscapeFragment.this, 4);
        }
    };

    /**
     * Position of the checked cycle button: 0 to 3 for the common cycles, 4 for the more button.
     * getCycleTypeFromGroup and popWindowCallBack keep it current.
     */
    public int commonCycleIndex = 0;
    public PbCycleManager cycleManager = new PbCycleManager(PbCycleManager.QH);

    /**
     * Callback for the trade-data injector. Its payload is ignored and the visible chart is
     * redrawn instead.
     */
    private void onLineTradeUpdate(Object ignored) {
        refreshCurrentView();
    }

    /**
     * Debug helper: logs the date of the first point of each cached day and reports empty days
     * without stopping.
     */
    public static void LogDaysCahceArray(ArrayList<ArrayList<PbTrendRecord>> list) {

        int i;

        for (i = 0; i < list.size(); i++) {

            ArrayList<PbTrendRecord> array = list.get(i);

            if (array.size() == 0) {
                PbLog.e("error! 数组中没有对象!");
                continue;
            }

            PbTrendRecord trendRecord = array.get(0);

            PbLog.e("i:" + String.valueOf(i) + " date:" + String.valueOf(trendRecord.date));
        }
    }

    /**
     * These static accessors let the anonymous listeners and the popup callback reach fragment
     * state and actions by passing the fragment in.
     */
    public static void refreshSwitchFromFragment(PbQiHuoDetailLandscapeFragment fragment) {
        fragment.updateLandscapeSwitch();
    }

    public static PbStockRecord getStockRecord(PbQiHuoDetailLandscapeFragment fragment) {
        return fragment.stockRecord;
    }

    public static PbLandScapeKLineView getKLineView(PbQiHuoDetailLandscapeFragment fragment) {
        return fragment.klineView;
    }

    public static int getCommonCycleIndex(PbQiHuoDetailLandscapeFragment fragment) {
        return fragment.commonCycleIndex;
    }

    public static int setCommonCycleIndex(PbQiHuoDetailLandscapeFragment fragment, int position) {
        fragment.commonCycleIndex = position;
        return position;
    }

    public static RadioButton getOneMinuteKLineButton(PbQiHuoDetailLandscapeFragment fragment) {
        return fragment.rbOneMinuteKline;
    }

    /**
     * Popup picks go through switchViewType, so they follow the same requests and view flipping as
     * radio-button picks.
     */
    public static void selectMoreCycle(PbQiHuoDetailLandscapeFragment fragment, int type) {
        fragment.switchViewType(type);
    }

    public static int getViewType(PbQiHuoDetailLandscapeFragment fragment) {
        return fragment.viewType;
    }

    public static RelativeLayout getQhxhFrameLayout(PbQiHuoDetailLandscapeFragment fragment) {
        return fragment.qhxhFrameLayout;
    }

    public static void requestMoreKLineHistory(PbQiHuoDetailLandscapeFragment fragment, int nType) {
        fragment.requestKLineHistory(nType);
    }

    public static void updateInfoPanelFromFlag(PbQiHuoDetailLandscapeFragment fragment, boolean flag) {
        fragment.updateInfoPanel(flag);
    }

    public boolean isInLongPressMode() {
        return touchMode == MODE_LONG_PRESS;
    }

    /**
     * Used at first layout. It clears any stale K-line data, loads the stock record into the view,
     * sets the chart cycle and adds the view to the flipper. The cycle is the K-line view's own
     * code as mapped in showViewForType, not a view type.
     */
    public final void showKLineView(int cycle) {
        ensureKLineView();

        clearDetailScreenForKLine();

        if (klineView != null) {
            klineView.updateData(stockRecord);
            klineView.SetCycle(cycle);
            viewFlipper.addView(klineView);
        }
    }

    /**
     * Reads stockRecord, so a record has to be set beforehand. It binds this fragment's lists to
     * the PbGlobalData singleton and empties them so a new contract starts from a clean state.
     */
    public final void initDataAndGesture() {
        mOwner = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
        mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;

        hqModule = new PbModuleObject();
        // queryModule fills hqModule. Every later request checks mModuleObj for null and sends
        // nothing if the HQ module was not found.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        globalData = PbGlobalData.getInstance();
        mRequestCode = new int[6];
        fiveDayTrendLists = globalData.getTrendDataArrayFive();
        fiveDayDates = globalData.getTrendDateFive();
        trendList = globalData.getLandTrendDataArray();
        klineList = globalData.getLandKLineDataArray();
        weekKLineList = globalData.getLandKLineWeekArray();
        monthKLineList = globalData.getLandKLineMonthArray();
        minKLineList = globalData.getLandKLineMinArray();
        dealList = globalData.getLandDealDataArray();
        cycleKLineList = new ArrayList<>();
        todayTrendList = new ArrayList<>();
        daysTrendCache = new ArrayList<>();
        // daysDrawFlag still holds its earlier value (true by default) at this point. The
        // contract-based value is set at the end of this method, after this choice has been made.
        if (daysDrawFlag) {
            PbLog.e("bDaysDraw ok");
            daysTrendCache.addAll(fiveDayTrendLists);
        } else {
            fiveDayTrendLists.clear();
        }
        // Dates and every per-view list are cleared in both cases. Only the five-day lists
        // survive, and only when multi-day drawing was on, through the copy in daysTrendCache.
        fiveDayDates.clear();
        trendList.clear();
        klineList.clear();
        weekKLineList.clear();
        monthKLineList.clear();
        minKLineList.clear();
        dealList.clear();

        // The GestureDetector is fed from onTouch for K-line views only. Trend views handle their
        // own touches through onTouchEx.
        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());

        // Futures contracts get multi-day trend drawing. Any other contract gets the single-day
        // trend, and requests for view type 2 are then not rewritten to 21.
        if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            setbDaysDraw(true);
        } else {
            setbDaysDraw(false);
        }
    }

    /**
     * Must run before initFragmentView, because ensureKLineView and ensureTrendView hand
     * lineTradeInjector to each view only once, when it is created.
     */
    public final void initLineTradeInjector() {
        lineTradeInjector = new PbDetailLineTradeDataInjector(stockRecord);
    }

    /**
     * Colors the title, labels and tab bar by theme color id. onThemeChanged runs it again, so a
     * theme switch recolors the views without rebuilding them.
     */
    public final void applyThemeColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_landscape_title, "c_4_1");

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

        // A single ColorStateList from the theme gives all five cycle buttons their checked and
        // unchecked text colors.
        ColorStateList stateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_hq_detail_bottom, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(stateList);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(stateList);
        ((RadioButton) rootView.findViewById(R.id.rb_minute_kline)).setTextColor(stateList);
        ((RadioButton) rootView.findViewById(R.id.rb_five_minute_kline)).setTextColor(stateList);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(stateList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");
    }

    public final void bindViews() {
        trendTitleLayout = rootView.findViewById(R.id.llayout_big_trend_kline_title);
        trendTitlePopLayout = rootView.findViewById(R.id.llayout_big_trend_title_pop);
        klineTitlePopLayout = rootView.findViewById(R.id.llayout_big_kline_title_pop);

        nameText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_name);
        priceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_xianjia);
        changeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zd);
        changePercentText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zdf);
        updateTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_gxsj);
        // The percent view stays hidden because updateTitleTexts writes both the change and the
        // change percent into changeText.
        changePercentText.setVisibility(View.GONE);

        switchSingleImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_single);
        switchDoubleImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_double);
        // Each switch image toggles the landscape sub view through PbContractDetailUtil.
        // refreshSwitchFromFragment then swaps which image is visible and redraws the active chart
        // for the new layout.
        switchSingleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PbContractDetailUtil.closeLandscapeSubView();
                refreshSwitchFromFragment(PbQiHuoDetailLandscapeFragment.this);
            }
        });

        switchDoubleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PbContractDetailUtil.openLandscapeSubView();
                refreshSwitchFromFragment(PbQiHuoDetailLandscapeFragment.this);
            }
        });

        // Sets the switch images to match the sub-view state that PbContractDetailUtil already
        // holds when the screen opens.
        updateLandscapeSwitch();

        closeImage = (ImageView) rootView.findViewById(R.id.img_pb_big_view_close);
        closeImage.setOnClickListener(this);

        klineTimeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_shijianzhi);
        klineCloseText = (TextView) rootView.findViewById(R.id.tv_pb_kline_close_price);
        klineChangeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zd);
        klineChangePercentText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zdf);
        klineOpenText = (TextView) rootView.findViewById(R.id.tv_pb_kline_kai_zhi);
        klineHighText = (TextView) rootView.findViewById(R.id.tv_pb_kline_gao_zhi);
        klineVolumeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_cjl_zhi);
        klineClearPriceText = (TextView) rootView.findViewById(R.id.tv_pb_kline_jie_zhi);
        klineLowText = (TextView) rootView.findViewById(R.id.tv_pb_kline_di_zhi);
        klineOpenInterestText = (TextView) rootView.findViewById(R.id.tv_pb_kline_ccl_zhi);

        trendTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_shijianzhi);
        trendPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_jiage);
        trendChangeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zhangdiezhi);
        trendVolumeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_chengjiao);
        trendAverageText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_junjia);

        // The screen starts with the plain title shown and both cursor panels hidden.
        // updateInfoPanel swaps these while a cursor is shown on a chart.
        trendTitleLayout.setVisibility(View.VISIBLE);
        trendTitlePopLayout.setVisibility(View.GONE);
        klineTitlePopLayout.setVisibility(View.GONE);
    }

    /**
     * The cycle labels are written before the listener is attached. The flipper has to be found
     * before showViewForType and selectCycleButton run for the initial viewType, because they add
     * the first chart and check its button.
     */
    public final void bindTrendKlineControls() {
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        rbOneMinuteKline = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        updateCycleTexts();

        mRgTrendKline.setOnCheckedChangeListener(this);

        qhxhFrameLayout = (RelativeLayout) rootView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        // One frame takes the touches for both charts. It is made long-clickable so that the
        // GestureDetector receives long presses.
        qhxhFrameLayout.setOnTouchListener(this);
        qhxhFrameLayout.setLongClickable(true);
        qhxhFrameLayout.setFocusable(true);
        qhxhFrameLayout.setClickable(true);

        // The fifth button opens the more popup on click, and onCycleChecked ignores checked
        // changes that come from it.
        rbOneMinuteKline.setOnClickListener(this);

        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);

        showViewForType(viewType);
        selectCycleButton(viewType);
    }

    /**
     * Adds the trend view at first layout. bFiveDays selects the five-day layout, which
     * showViewForType uses for view type 20.
     */
    public final void showTrendView(boolean bFiveDays) {
        ensureTrendView();

        if (trendView != null) {
            trendView.setParams(bFiveDays, false);
            trendView.updateData(stockRecord, null);
            viewFlipper.addView(trendView);
        }
    }

    /**
     * Takes up to len characters from start, cut short at the end of the string. For "12345678"
     * with start 4 and len 2 the result is "56"; for "12345" the same call gives "5". A start
     * beyond the length still throws.
     */
    public String substringSafe(String str, int start, int len) {
        return str.substring(start, Math.min(len + start, str.length()));
    }

    /**
     * The central cycle switch. It picks the chart family, flips views when the family changes,
     * sets the chart cycle and sends the matching history or trend request. Both radio-button and
     * popup picks arrive here.
     */
    public final void switchViewType(int newType) {
        int type = newType;
        boolean viewTypeChanged = true;
        // Moving between types that PbViewTools treats as the same chart keeps the current view.
        // viewTypeChanged stays false, so no flip and no info-panel reset happen.
        if (PbViewTools.isViewTypeSameKine(newType, viewType)) {
            viewTypeChanged = false;
        }

        // A running fling animation would keep scrolling data that is about to be replaced, so it
        // is stopped first.
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }

        // 开启多日走势时，分时切换为多日分时
        if (daysDrawFlag && newType == 2) {
            // A single-day trend request is shown as the multi-day trend while multi-day drawing
            // is on.
            type = 21;
        }

        // Each K-line case sets the view's cycle and then asks for history with the code that
        // belongs to it. Intraday cases use requestTrendHistory, which zeroes dataFlags so the
        // chart also waits for today's trend.
        switch (type) {
            case 2: {
                switchTrendView(type, viewTypeChanged, false, 2);
            }
            break;
            case 3: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_DAY, 3);
                requestTrendHistory(0);
            }
            break;
            case 4: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_WEEK, 4);
                requestTrendHistory(5);
            }
            break;
            case 5:
            case VIEW_TYPE_SEASON_KLINE:
            case VIEW_TYPE_YEAR_KLINE: {
                switchKLineCycle(type, viewTypeChanged, type == VIEW_TYPE_SEASON_KLINE ? PbHQDefine.HISTORY_TYPE_SEASON : (type == VIEW_TYPE_YEAR_KLINE ? PbHQDefine.HISTORY_TYPE_YEAR : PbHQDefine.HISTORY_TYPE_MONTH), type);
                // Month, season and year all load the same history and regroup it when the reply
                // arrives. dataFlags is not reset here because these types redraw without waiting
                // for a trend reply.
                requestHistory(6, null);
            }
            break;
            case 6: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_1MIN, 6);
                requestTrendHistory(1);
            }
            break;
            case 7: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_3MIN, 7);
                requestTrendHistory(1);
            }
            break;
            case 8: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_5MIN, 8);
                requestTrendHistory(2);
            }
            break;
            case 9: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_15MIN, 9);
                requestTrendHistory(2);
            }
            break;
            case 10: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_30MIN, 10);
                requestTrendHistory(2);
            }
            break;
            case 11: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_60MIN, 11);
                requestTrendHistory(3);
            }
            break;
            case 12: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_120MIN, 12);
                requestTrendHistory(3);
            }
            break;
            case 13: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_240MIN, 13);
                requestTrendHistory(3);
            }
            break;
            case 15: {
                switchKLineCycle(type, viewTypeChanged, PbHQDefine.HISTORY_TYPE_10MIN, 15);
                requestTrendHistory(2);
            }
            break;
            case 20: {
                switchTrendView(type, viewTypeChanged, true, 20);
            }
            break;
            case 21: {
                switchTrendView(type, viewTypeChanged, false, 21);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only checked changes from the common cycle buttons switch the view, and they put the "more"
     * label back on the fifth button. The fifth button's own checked change is ignored because its
     * click opens the popup instead.
     */
    public final void onCycleChecked(RadioGroup group, int checkedId) {
        if (group == null) {
            return;
        }
        if (checkedId != R.id.rb_one_minute_kline) {
            rbOneMinuteKline.setText(getString(R.string.IDS_More_Kline));
            switchViewType(getCycleTypeFromGroup(group, checkedId));
        }
    }

    /**
     * Shows the image that toggles to the other state of the landscape sub view. It then relayouts
     * the active chart: the trend view redraws, and the K-line view updates its sub-view display.
     */
    public final void updateLandscapeSwitch() {
        if (PbContractDetailUtil.isLandscapeSubViewShow()) {
            switchDoubleImage.setVisibility(View.GONE);
            switchSingleImage.setVisibility(View.VISIBLE);
        } else {
            switchDoubleImage.setVisibility(View.VISIBLE);
            switchSingleImage.setVisibility(View.GONE);
        }

        if (trendView != null && PbViewTools.isTrendViewType(viewType)) {
            trendView.updateAllView();

        } else if (klineView != null && PbViewTools.isKLineViewType(viewType)) {
            klineView.processSubViewDisplaySwitch();
        }
    }

    /**
     * Builds the subscription payload as nested JSON strings. An object with the market and
     * contract is placed in an array, and the array's string form becomes the value of the outer
     * object under key "1".
     */
    public final void subscribeHq() {
        PbJSONArray contractArr = new PbJSONArray();
        PbJSONObject object = new PbJSONObject();
        // Reading stockRecord.MarketID throws when no record is set, and that case ends the call
        // without subscribing.
        try {
            object.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
            object.put("3", stockRecord.ContractID, false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }

        contractArr.add(object.getString());
        PbJSONObject jObject = new PbJSONObject();
        jObject.put("1", contractArr.getString(), true);

        String params = jObject.toJSONString();
        if (null != hqModule.mModuleObj) {
            // The request number is kept in slot 3. No reply branch in onDataAllReturn reads it,
            // because quote updates arrive through onDataPush.
            mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, params);
        }
    }

    /**
     * Appends one bar per trend point from index 1 on, since point 0 was folded into point 1 by
     * the trend reply. Nothing is added if klineList already reaches today's first point. Bar
     * times are trend times multiplied by 100, the scale the history bars use. newKLineCount ends
     * as the number of bars appended.
     */
    public final void buildKLineFromTrend() {
        int todayTrendCount = todayTrendList.size();
        if (todayTrendCount > 0) {
            int nCount = klineList.size();
            if (nCount > 0) {
                PbTrendRecord firstRecord = todayTrendList.get(0);
                PbKLineRecord lastKlineRecord = klineList.get(nCount - 1);

                // If the last history bar is dated after today's first point, or on the same date
                // at or after its time, history already covers today. For example, a first-point
                // time of 1000 against a last bar time of 100000 gives 100000 >= 1000 * 100, and
                // the method returns.
                if (lastKlineRecord.date > firstRecord.date) {
                    return;
                } else if (lastKlineRecord.date == firstRecord.date) {
                    if (lastKlineRecord.time >= firstRecord.time * 100) {
                        return;
                    }
                }
            }
            newKLineCount = 0;
            for (int i = 1; i < todayTrendCount; i++) {
                PbTrendRecord trendRecord = todayTrendList.get(i);
                PbKLineRecord klineData = new PbKLineRecord();

                klineData.open = trendRecord.open;
                klineData.date = trendRecord.date;
                klineData.time = trendRecord.time * 100;
                klineData.high = trendRecord.high;
                klineData.low = trendRecord.low;
                klineData.close = trendRecord.now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                klineData.ccl = trendRecord.ccl;
                klineData.volume = (long) trendRecord.volume;
                klineData.amount = (long) trendRecord.amount;
                // 会出现最低点为0的情况，因为数据早到
                if (klineData.low > 0) {
                    // The oldest bar is dropped before appending, so klineList never grows past
                    // MAX_KLINE_NUM.
                    if (klineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineList.remove(0);
                    }

                    klineList.add(klineData);
                    newKLineCount++;
                }
            }
        }
    }

    /**
     * Groups today's points into five-point bars after the first point. With 13 points, nCount =
     * 12 gives full bars from points 1-5 and 6-10 and a partial bar from points 11-12 (nRemain =
     * 2). Like buildKLineFromTrend, it does nothing when history already reaches today.
     */
    public final void buildFiveMinKLine() {
        int todayTrendCount = todayTrendList.size();
        if (todayTrendCount > 0) {
            int nKLineNum = klineList.size();
            if (nKLineNum > 0) {
                PbTrendRecord firstRecord = todayTrendList.get(0);
                PbKLineRecord lastKlineRecord = klineList.get(nKLineNum - 1);

                if (lastKlineRecord.date > firstRecord.date) {
                    return;
                } else if (lastKlineRecord.date == firstRecord.date) {
                    if (lastKlineRecord.time >= firstRecord.time * 100) {
                        return;
                    }
                }
            }

            newKLineCount = 0;

            int nCount = todayTrendCount - 1; // 首分钟除外
            int nKLineCount = nCount / 5;
            int nRemain = nCount % 5;

            for (int i = 0; i < nKLineCount; i++) {
                PbKLineRecord klineData = new PbKLineRecord();
                // A full bar takes its open from its first point and its date and time from its
                // fifth point. Close and open interest follow the last point with a positive
                // value, volume and amount are summed, high is the maximum, and low is the minimum
                // of the positive lows.
                klineData.open = todayTrendList.get(i * 5 + 1).open;
                klineData.date = todayTrendList.get(i * 5 + 5).date;
                klineData.time = todayTrendList.get(i * 5 + 5).time * 100;
                klineData.high = todayTrendList.get(i * 5 + 1).high;
                klineData.close = todayTrendList.get(i * 5 + 1).now;
                klineData.ccl = todayTrendList.get(i * 5 + 1).ccl;
                klineData.volume = (long) todayTrendList.get(i * 5 + 1).volume;
                klineData.amount = (long) todayTrendList.get(i * 5 + 1).amount;
                klineData.low = todayTrendList.get(i * 5 + 1).low;
                for (int j = 1; j < 5; j++) {

                    if (todayTrendList.get(i * 5 + 1 + j).now > 0) {
                        klineData.close = todayTrendList.get(i * 5 + 1 + j).now;
                    }
                    if (todayTrendList.get(i * 5 + 1 + j).ccl > 0) {
                        klineData.ccl = todayTrendList.get(i * 5 + 1 + j).ccl;
                    }
                    klineData.volume += (long) todayTrendList.get(i * 5 + 1 + j).volume;
                    klineData.amount += (long) todayTrendList.get(i * 5 + 1 + j).amount;

                    klineData.high = Math.max(klineData.high,
                            todayTrendList.get(i * 5 + 1 + j).high);
                    if (todayTrendList.get(i * 5 + 1 + j).low > 0) {
                        // A first point with low 0 would otherwise pin the minimum at 0. The first
                        // positive low replaces it instead.
                        if (klineData.low == 0) {
                            klineData.low = todayTrendList.get(i * 5 + 1 + j).low;
                        } else {
                            klineData.low = Math.min(klineData.low,
                                    todayTrendList.get(i * 5 + 1 + j).low);
                        }
                    }
                }

                // 会出现最低点为0的情况，因为数据早到
                if (klineData.low > 0) {
                    if (klineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineList.remove(0);
                    }

                    klineList.add(klineData);
                    newKLineCount++;
                }
            }

            // The partial bar is labelled with the end of its five-point slot, from
            // PbKDateTools.PointToTime((nKLineCount + 1) * 5), so it carries the same kind of time
            // as a finished bar. Without a stock record it uses the last point's time instead.
            if (nRemain > 0) {
                PbKLineRecord klineData = new PbKLineRecord();
                klineData.open = todayTrendList.get(nKLineCount * 5 + 1).open;
                // The date comes from the last point. Index nCount is the final index of
                // todayTrendList, because nCount is the size minus 1.
                klineData.date = todayTrendList.get(nCount).date;
                if (stockRecord != null) {
                    klineData.time = PbKDateTools.PointToTime((nKLineCount + 1) * 5,
                            stockRecord) * 100;
                } else {
                    klineData.time = todayTrendList.get(nCount).time * 100;
                }
                klineData.close = todayTrendList.get(nKLineCount * 5 + 1).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                klineData.ccl = todayTrendList.get(nKLineCount * 5 + 1).ccl;
                klineData.high = todayTrendList.get(nKLineCount * 5 + 1).high;
                if (todayTrendList.get(nKLineCount * 5 + 1).low > 0) {
                    klineData.low = todayTrendList.get(nKLineCount * 5 + 1).low;
                }
                klineData.volume = (long) todayTrendList.get(nKLineCount * 5 + 1).volume;
                klineData.amount = (long) todayTrendList.get(nKLineCount * 5 + 1).amount;
                for (int j = 1; j < nRemain; j++) {

                    if (todayTrendList.get(nKLineCount * 5 + 1 + j).now > 0) {
                        klineData.close = todayTrendList.get(nKLineCount * 5 + 1 + j).now;
                    }
                    if (todayTrendList.get(nKLineCount * 5 + 1 + j).ccl > 0) {
                        klineData.ccl = todayTrendList.get(nKLineCount * 5 + 1 + j).ccl;
                    }
                    klineData.high = Math.max(klineData.high,
                            todayTrendList.get(nKLineCount * 5 + 1 + j).high);
                    if (klineData.low == 0) {
                        klineData.low = todayTrendList.get(nKLineCount * 5 + 1 + j).low;
                    } else if (todayTrendList.get(nKLineCount * 5 + 1 + j).low > 0) {
                        klineData.low = Math.min(klineData.low,
                                todayTrendList.get(nKLineCount * 5 + 1 + j).low);
                    }
                    klineData.volume += todayTrendList
                            .get(nKLineCount * 5 + 1 + j).volume;
                    klineData.amount += todayTrendList
                            .get(nKLineCount * 5 + 1 + j).amount;
                }

                // 会出现最低点为0的情况，因为数据早到
                if (klineData.low > 0) {
                    if (klineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineList.remove(0);
                    }

                    klineList.add(klineData);
                    newKLineCount++;
                }
            }
        }
    }

    /**
     * Works like buildFiveMinKLine with sixty-point groups. With 121 points, nCount = 120 gives
     * two full bars and no partial bar. With 100 points, nCount = 99 gives one full bar from
     * points 1-60 and a partial bar of the 39 points 61-99.
     */
    public final void buildHourKLine() {
        int todayTrendCount = todayTrendList.size();
        if (todayTrendCount > 0) {
            int nKLineNum = klineList.size();
            if (nKLineNum > 0) {
                PbTrendRecord firstRecord = todayTrendList.get(0);
                PbKLineRecord lastKlineRecord = klineList.get(nKLineNum - 1);

                if (lastKlineRecord.date > firstRecord.date) {
                    return;
                } else if (lastKlineRecord.date == firstRecord.date) {
                    if (lastKlineRecord.time >= firstRecord.time * 100) {
                        return;
                    }
                }
            }

            int nCount = todayTrendCount - 1;
            int nKLineCount = nCount / 60;
            int nRemain = nCount % 60;

            newKLineCount = 0;
            for (int i = 0; i < nKLineCount; i++) {
                PbKLineRecord klineData = new PbKLineRecord();
                klineData.open = todayTrendList.get(i * 60 + 1).open;
                klineData.date = todayTrendList.get(i * 60 + 60).date;
                klineData.time = todayTrendList.get(i * 60 + 60).time * 100;
                klineData.high = todayTrendList.get(i * 60 + 1).high;
                klineData.close = todayTrendList.get(i * 60 + 1).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                klineData.ccl = todayTrendList.get(i * 60 + 1).ccl;
                klineData.volume = (long) todayTrendList.get(i * 60 + 1).volume;
                klineData.amount = (long) todayTrendList.get(i * 60 + 1).amount;
                klineData.low = todayTrendList.get(i * 60 + 1).low;
                for (int j = 1; j < 60; j++) {
                    if (todayTrendList.get(i * 60 + 1 + j).now > 0) {
                        klineData.close = todayTrendList.get(i * 60 + 1 + j).now;
                    }
                    if (todayTrendList.get(i * 60 + 1 + j).ccl > 0) {
                        klineData.ccl = todayTrendList.get(i * 60 + 1 + j).ccl;
                    }
                    klineData.volume += (long) todayTrendList.get(i * 60 + 1 + j).volume;
                    klineData.amount += (long) todayTrendList.get(i * 60 + 1 + j).amount;
                    klineData.high = Math.max(klineData.high,
                            todayTrendList.get(i * 60 + 1 + j).high);
                    if (todayTrendList.get(i * 60 + 1 + j).low > 0) {
                        if (klineData.low == 0) {
                            klineData.low = todayTrendList.get(i * 60 + 1 + j).low;
                        } else {
                            klineData.low = Math.min(klineData.low,
                                    todayTrendList.get(i * 60 + 1 + j).low);
                        }
                    }
                }

                // 会出现最低点为0的情况，因为数据早到
                if (klineData.low > 0) {
                    if (klineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineList.remove(0);
                    }

                    klineList.add(klineData);
                    newKLineCount++;
                }
            }

            if (nRemain > 0) {
                PbKLineRecord klineData = new PbKLineRecord();
                klineData.open = todayTrendList.get(nKLineCount * 60 + 1).open;
                klineData.date = todayTrendList.get(nCount).date;
                // The partial bar's label is the end time of its sixty-point slot, so a bar that
                // is still growing already shows where its hour ends.
                if (stockRecord != null) {
                    klineData.time = PbKDateTools.PointToTime(
                            (nKLineCount + 1) * 60, stockRecord) * 100;
                } else {
                    klineData.time = todayTrendList.get(nCount).time * 100;
                }
                klineData.close = todayTrendList.get(nKLineCount * 60 + 1).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                klineData.ccl = todayTrendList.get(nKLineCount * 60 + 1).ccl;
                klineData.high = todayTrendList.get(nKLineCount * 60 + 1).high;
                if (todayTrendList.get(nKLineCount * 60 + 1).low > 0) {
                    klineData.low = todayTrendList.get(nKLineCount * 60 + 1).low;
                }
                klineData.volume = (long) todayTrendList.get(nKLineCount * 60 + 1).volume;
                klineData.amount = (long) todayTrendList.get(nKLineCount * 60 + 1).amount;
                for (int j = 1; j < nRemain; j++) {
                    if (todayTrendList.get(nKLineCount * 60 + 1 + j).now > 0) {
                        klineData.close = todayTrendList.get(nKLineCount * 60 + 1 + j).now;
                    }
                    if (todayTrendList.get(nKLineCount * 60 + 1 + j).ccl > 0) {
                        klineData.ccl = todayTrendList.get(nKLineCount * 60 + 1 + j).ccl;
                    }
                    klineData.high = Math.max(klineData.high,
                            todayTrendList.get(nKLineCount * 60 + 1 + j).high);
                    if (klineData.low == 0) {
                        klineData.low = todayTrendList.get(nKLineCount * 60 + 1 + j).low;
                    } else if (todayTrendList.get(nKLineCount * 60 + 1 + j).low > 0) {
                        klineData.low = Math.min(klineData.low,
                                todayTrendList.get(nKLineCount * 60 + 1 + j).low);
                    }
                    klineData.volume += todayTrendList
                            .get(nKLineCount * 60 + 1 + j).volume;
                    klineData.amount += todayTrendList
                            .get(nKLineCount * 60 + 1 + j).amount;
                }
                // 会出现最低点为0的情况，因为数据早到
                if (klineData.low > 0) {
                    if (klineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineList.remove(0);
                    }

                    klineList.add(klineData);
                    newKLineCount++;
                }
            }
        }
    }

    // 将当日走势合并到月K线
    public final ArrayList<PbKLineRecord> mergeMonthKLine(ArrayList<PbKLineRecord> remoteArray) {
        // Folds today's trend into the month history in place and returns the same list. If the
        // last month bar and the latest trend date have the same month digits, today's volume and
        // amount are added to that bar and its high, low, close, open interest, date and time are
        // updated. Otherwise a new bar built from today's points is appended.
        if (todayTrendList.size() > 0 && !remoteArray.isEmpty()) {
            int size = remoteArray.size();
            PbKLineRecord lastKline = remoteArray.get(size - 1);

            int todayCount = todayTrendList.size();
            PbTrendRecord latestTrend = todayTrendList.get(todayCount - 1);
            String lastKlineStringByMonth = month(latestTrend.date);

            // month() returns an empty string for a malformed date, so an empty result never
            // counts as a match. Only the two month digits are compared.
            if (!month(lastKline.date).isEmpty() && month(lastKline.date).equals(lastKlineStringByMonth)) {
                for (int i = 0; i < todayCount; i++) {
                    remoteArray.get(size - 1).volume += todayTrendList.get(i).volume;
                    remoteArray.get(size - 1).amount += todayTrendList.get(i).amount;
                    remoteArray.get(size - 1).high = Math.max(remoteArray.get(size - 1).high, todayTrendList.get(i).high);
                    remoteArray.get(size - 1).low = Math.min(remoteArray.get(size - 1).low, todayTrendList.get(i).low);
                    if (i == todayCount - 1) {
                        remoteArray.get(size - 1).date = todayTrendList.get(i).date;
                        remoteArray.get(size - 1).time = todayTrendList.get(i).time;
                        remoteArray.get(size - 1).close = todayTrendList.get(i).now;
                        remoteArray.get(size - 1).ccl = todayTrendList.get(i).ccl;
                    }
                }
                return remoteArray;
            }

            // At 1500 bars the oldest is removed to make room. newKLineCount is increased only
            // when nothing was removed.
            if (size >= 1500) {
                remoteArray.remove(0);
            } else {
                newKLineCount++;
            }

            // The new bar is seeded from point 0. The loop then visits point 0 again, which leaves
            // its high and low unchanged and adds its volume and amount once, since the seed
            // starts them at zero.
            PbKLineRecord kLineRecord = new PbKLineRecord();
            kLineRecord.open = todayTrendList.get(0).open;
            kLineRecord.high = todayTrendList.get(0).high;
            kLineRecord.low = todayTrendList.get(0).low;

            for (int i = 0; i < todayCount; i++) {
                kLineRecord.volume += todayTrendList.get(i).volume;
                kLineRecord.amount += todayTrendList.get(i).amount;

                kLineRecord.high = Math.max(kLineRecord.high, todayTrendList.get(i).high);
                kLineRecord.low = Math.min(kLineRecord.low, todayTrendList.get(i).low);

                if (i == todayCount - 1) {
                    kLineRecord.date = todayTrendList.get(i).date;
                    kLineRecord.time = todayTrendList.get(i).time;
                    kLineRecord.close = todayTrendList.get(i).now;
                    kLineRecord.ccl = todayTrendList.get(i).ccl;
                }
            }
            remoteArray.add(kLineRecord);
        }

        return remoteArray;
    }

    /**
     * Sends older bars from a load-more reply to the list the current view draws. Raw bars go to
     * the day, 1, 5 and 60-minute views, and week bars go to the week list. Multi-minute views
     * first go through processHistoryMinutesKLine into minKLineList, season and year are regrouped
     * from month bars, and month bars are used as they are.
     */
    public final void applyKLineByViewType(ArrayList<PbKLineRecord> arrayList) {
        if (viewType == 6) {
            mergeKLineInto(arrayList, klineList);
        } else if (viewType == 8) {
            mergeKLineInto(arrayList, klineList);
        } else if (viewType == 11) {
            mergeKLineInto(arrayList, klineList);
        } else if (viewType == 3) {
            mergeKLineInto(arrayList, klineList);
        } else if (viewType == 4) {
            mergeKLineInto(arrayList, weekKLineList);
        } else if (viewType != 5 && viewType != VIEW_TYPE_SEASON_KLINE && viewType != VIEW_TYPE_YEAR_KLINE) {
            if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10 || viewType == 12 || viewType == 13) {
                mergeKLineInto(PbContractDetailUtil.processHistoryMinutesKLine(arrayList, viewType, stockRecord), minKLineList);
            }
        } else if (viewType == VIEW_TYPE_SEASON_KLINE) {
            mergeKLineInto(klineView.reParseHQKLineData(arrayList, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_SEASON), monthKLineList);
        } else if (viewType == VIEW_TYPE_YEAR_KLINE) {
            mergeKLineInto(klineView.reParseHQKLineData(arrayList, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_YEAR), monthKLineList);
        } else {
            mergeKLineInto(arrayList, monthKLineList);
        }
    }

    /**
     * Regroups the raw history in klineList into minKLineList, joining up to maxCount bars of the
     * same trade day. Today's step bars from cycleKLineList are then appended after it. Callers
     * run buildKLineByStep first so that cycleKLineList already holds today's bars.
     */
    public final void aggregateKLineByCycle(int cycle) {
        int nKLineNum = klineList.size();
        minKLineList.clear();
        if (nKLineNum > 0) {
            int countNum = 0;

            // 每根K线包含的基础K线根数
            int maxCount = 2;
            // The cycle sets how many bars form a group: 10 gives 4, 8 or 6 give 3, 11 or 12 give
            // 2, and any other value gives 6. The callers pass 8 for view 7, 12 for 15, 6 for 9, 9
            // for 10, 11 for 12 and 10 for 13.
            if (cycle == 10) {
                maxCount = 4;
            } else if (cycle == 8 || cycle == 6) {
                maxCount = 3;
            } else if (cycle != 12 && cycle != 11) {
                maxCount = 6;
            }

            // The seed copies bar 0 with volume, amount and volSell set to zero, because the loop
            // starts at i = 0 and adds bar 0 into the seed again.
            PbKLineRecord kLineRecord = new PbKLineRecord();
            kLineRecord.Copy(klineList.get(0));
            kLineRecord.volume = 0;
            kLineRecord.amount = 0;
            kLineRecord.volSell = 0;

            for (int i = 0; i < nKLineNum; i++) {
                // A bar joins the current group if it falls on the same trade day and the group
                // holds fewer than maxCount bars. With maxCount 3 and five bars on one day, the
                // groups are {0,1,2} and {3,4}. A change of day also closes a group early.
                if (PbKDateTools.same_trade_day(kLineRecord, klineList.get(i), stockRecord)
                        && countNum < maxCount) {
                    countNum++;

                    kLineRecord.date = klineList.get(i).date;
                    kLineRecord.time = klineList.get(i).time;

                    kLineRecord.close = klineList.get(i).close;
                    kLineRecord.clearPrice = klineList.get(i).clearPrice;
                    kLineRecord.ccl = klineList.get(i).ccl;

                    kLineRecord.high = Math.max(kLineRecord.high, klineList
                            .get(i).high);
                    kLineRecord.low = Math.min(kLineRecord.low, klineList
                            .get(i).low);
                    kLineRecord.volume += klineList.get(i).volume;
                    kLineRecord.volSell += klineList.get(i).volSell;
                    kLineRecord.amount += klineList.get(i).amount;

                    kLineRecord.raiseNum = klineList.get(i).raiseNum;
                    kLineRecord.fallNum = klineList.get(i).fallNum;

                } else {
                    minKLineList.add(kLineRecord);
                    // A new group starts from the bar itself with a count of 1. Later bars of that
                    // group are then merged into that record.
                    kLineRecord = klineList.get(i);
                    countNum = 1;
                }

                // The last open group is flushed once the final bar has been processed.
                if (i >= nKLineNum - 1) {
                    minKLineList.add(kLineRecord);
                }
            }
        }

        // Today's built bars are appended only if the aggregated history ends before today's first
        // trend point. This is the same coverage test the other builders use.
        int nMinKLineNum = minKLineList.size();
        if (nMinKLineNum > 0) {
            if (todayTrendList == null || todayTrendList.size() <= 0) {
                return;
            }

            PbTrendRecord firstRecord = todayTrendList.get(0);
            PbKLineRecord lastKlineRecord = minKLineList.get(nMinKLineNum - 1);

            if (lastKlineRecord.date > firstRecord.date) {
                return;
            } else if (lastKlineRecord.date == firstRecord.date) {
                if (lastKlineRecord.time >= firstRecord.time * 100) {
                    return;
                }
            }
        }

        for (int i = 0; i < cycleKLineList.size(); i++) {

            if (minKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                minKLineList.remove(0);
            }

            minKLineList.add(cycleKLineList.get(i));
        }
    }

    /**
     * Asks for tick data counting back from the newest entry, as the inline note says, with the
     * other parameters fixed. The number is kept in slot 5.
     */
    public final void requestTickData() {
        PbJSONObject jObject = new PbJSONObject();
        jObject.put("4", "-1", false);// 从最新值向前取
        jObject.put("5", "2000", false);
        jObject.put("6", "1", false);

        String params = jObject.toJSONString();
        if (null != hqModule.mModuleObj) {
            mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, params);
        }
    }

    /**
     * Sends a history request with fixed parameters and the standard count KLINE_REQUEST_NUM. It
     * also zeroes dataFlags first, so intraday views wait again for both the history reply and the
     * trend reply.
     */
    public final void requestTrendHistory(int type) {
        dataFlags = 0;
        PbJSONObject jObject = new PbJSONObject();

        jObject.put("5", "0", false);
        jObject.put("6", "0", false);
        jObject.put("7", "0", false);
        jObject.put("8", "0", false);
        jObject.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jObject.put("10", "0", false);

        String strParam = jObject.toJSONString();
        requestHistory(type, strParam);
    }

    /**
     * Both the first history load and the reload in updateView go through here and store their
     * number in slot 2. The reply branch for slot 2 is the one that replaces klineList.
     */
    public final void requestHistory(int type, String strParam) {
        if (null != hqModule.mModuleObj) {
            mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(
                    mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, type, strParam);
        }
    }

    // 发送k线请求
    public final void requestKLineHistory(int type) {
        // Asks for bars older than the first bar loaded, using that bar's date as the anchor and
        // its time as well for intraday cycles. Cycles 1, 2, 3, 13 and 14 are the ones
        // showViewForType assigns to day, week, month, season and year, so those send only a date.
        // Without a loaded bar nothing is sent.
        PbKLineRecord kLineFirstRecord = klineView.getFirstKLine();
        if (kLineFirstRecord == null) {
            return;
        }

        PbJSONObject jParam = new PbJSONObject();

        int date = kLineFirstRecord.date;
        int time = kLineFirstRecord.time;

        int cycle = klineView.GetCycle();

        jParam.put("5", "0", false);
        jParam.put("6", "0", false);
        if (cycle != 1 && cycle != 2 && cycle != 3 && cycle != 13 && cycle != 14) {
            jParam.put("7", PbSTD.IntToString(date), false);
            jParam.put("8", PbSTD.IntToString(time), false);
        } else {
            jParam.put("7", PbSTD.IntToString(date), false);
        }

        jParam.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        // The K-line view's current fq type is passed along, so older bars come back on the same
        // price basis as the bars already shown.
        jParam.put("10", PbSTD.IntToString(klineView.mFQType), false);

        String strParam = jParam.toJSONString();

        try {
            if (null != hqModule.mModuleObj) {
                mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, type, strParam);
                // mbKLineRequesting stays true until the slot-4 reply clears it. Meanwhile, the
                // gesture handlers send no further requests from the left edge.
                klineView.mbKLineRequesting = true;
            }
        } catch (NullPointerException pe) {
            pe.printStackTrace();
            klineView.mbKLineRequesting = false;
        }
    }

    /**
     * Requests today's trend into slot 0. The reply both redraws trend views and supplies today's
     * bars for intraday K-line views.
     */
    public final void requestTrend() {
        PbJSONObject jObject = new PbJSONObject();

        jObject.put("4", "0", false);
        jObject.put("5", "0", false);

        String params = jObject.toJSONString();

        try {
            if (null != hqModule.mModuleObj) {
                mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, params);
            }

        } catch (NullPointerException nullPointer) {
            PbLog.e(TAG, nullPointer.toString());
        }
    }

    /**
     * Fetches one earlier day of trend into slot 5. The request is built only when the last list
     * in fiveDayTrendLists has points; the trade date comes from the live quote, and index says
     * which earlier day to fetch.
     */
    public final void requestDaysTrend(int index) {
        boolean canQuery = false;
        PbJSONObject jParam = new PbJSONObject();

        int size = fiveDayTrendLists.size();
        if (size > 0) {
            ArrayList<PbTrendRecord> array = fiveDayTrendLists.get(size - 1);
            if (array != null && array.size() > 0) {
                canQuery = true;
                jParam.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
                jParam.put("5", "1", false);
                jParam.put("8", PbSTD.IntToString(index), false);
            }
        }
        if (canQuery) {
            String strParam = jParam.toJSONString();
            if (null != hqModule.mModuleObj) {
                mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                        mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, strParam);
            }

            PbLog.e("resNo:" + String.valueOf(mRequestCode[5]) + " marketId:" + String.valueOf(stockRecord.MarketID) + " ContractID:" + stockRecord.ContractID + " jParam:" + strParam);
        }
    }

    /**
     * Fills the title with name and code, price, and change with change percent, colored by the
     * current price. The update time is shown in hours and minutes.
     */
    public final void updateTitleTexts() {
        nameText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI) + "(" + PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CODE) + ")");

        priceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
        priceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));

        String tmp = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN) + "/" + PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
        changeText.setText(tmp);
        changeText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));

        // nUpdateTime divided by 100000 leaves hours and minutes together. For example, 93015000
        // gives 930, shown as "9:30": the hours are not zero-padded and the minutes are.
        String time = String.format("%s:%02d", stockRecord.HQRecord.nUpdateTime / 100000 / 100, stockRecord.HQRecord.nUpdateTime / 100000 % 100);
        updateTimeText.setText("更新时间:" + time);
    }

    /**
     * Checks the button that matches newType in three passes: a common cycle checks its own
     * button; a more-popup cycle puts its label on the more button and checks it; anything else
     * checks the first common button that is a trend view. In each pass viewType becomes newType.
     */
    public final void selectCycleButton(int newType) {
        ArrayList<Integer> nCycleTypes = cycleManager.getCommonCycleTypes();
        ArrayList<Integer> nMoreCycleTypes = cycleManager.getMoreCycleTypes();

        boolean isFind = false;
        for (int i = 0; i < nCycleTypes.size(); i++) {
            if (newType == nCycleTypes.get(i)) {
                RadioButton button = (RadioButton) mRgTrendKline.getChildAt(i);
                button.setChecked(true);

                viewType = newType;
                isFind = true;
                break;
            }
        }

        if (isFind) {
            return;
        }

        for (int i = 0; i < nMoreCycleTypes.size(); i++) {
            if (newType == nMoreCycleTypes.get(i)) {
                rbOneMinuteKline.setText(PbCycleBean.typeMap.get(newType));
                RadioButton button = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                button.setChecked(true);

                viewType = newType;
                isFind = true;
                break;
            }
        }

        if (isFind) {
            return;
        }

        // This pass only moves the radio selection. viewType is set, but the chart is not switched
        // here.
        for (int i = 0; i < nCycleTypes.size(); i++) {
            if (PbCycleBean.isQHTrendView(nCycleTypes.get(i))) {
                RadioButton button = (RadioButton) mRgTrendKline.getChildAt(i);
                button.setChecked(true);
                viewType = newType;
                break;
            }
        }
    }

    /**
     * Inserts one fetched day into daysTrendCache, newest first, keyed by the tradeDate of the
     * day's last point. A matching date replaces that day, and a newer date goes before the first
     * older day. With cache dates [D3, D2] and an incoming D1 older than both, the loop reaches
     * the last slot and appends, giving [D3, D2, D1].
     */
    public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> array, int date) {
        if (array.size() == 0) {
            PbLog.e("error! array.size() is 0!");
            return false;
        }

        // The first day is stored without checking its date, since there is nothing yet to order
        // it against.
        if (daysTrendCache.size() == 0) {
            daysTrendCache.add(array);
            return true;
        }

        if (date == 0) {
            PbLog.e("error! newDate is not right!");
            return false;
        }

        for (int i = 0; i < daysTrendCache.size(); i++) {
            ArrayList<PbTrendRecord> trendArray = daysTrendCache.get(i);
            // An empty day can only be today's slot, which is newer than any fetched day.
            int trendTradeDate = trendArray.size() > 0 ? trendArray.get(trendArray.size() - 1).tradeDate : Integer.MAX_VALUE;

            if (date == trendTradeDate) {
                PbLog.e("相同的趋势，替换!");
                daysTrendCache.remove(i);
                daysTrendCache.add(i, array);
                return true;
            }

            if (date > trendTradeDate) {
                PbLog.e("早一些时候的趋势，插入在位置" + String.valueOf(i));
                daysTrendCache.add(i, array);
                return true;
            }

            if (i == daysTrendCache.size() - 1) {
                daysTrendCache.add(array);
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a new popup on each click of the more button, showing the more-cycle labels from
     * cycleManager. The item callback switches the cycle.
     */
    public final void showMoreKLinePopWindow(View anchor) {
        morePopWindow = new PbMoreKLinePopWindow(mActivity, anchor, true);
        morePopAdapter = new PbQhKLinePopWindowAdapter(mActivity, cycleManager.getMoreCycleStrings());
        morePopWindow.setContent(morePopAdapter);
        morePopWindow.setPopWindowCallback(popWindowCallBack);
        morePopWindow.setOnDissmissCallback(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes without a pick, the previously checked common button is
                // checked again. After a pick, commonCycleIndex is 4 and the more button stays
                // checked.
                if (commonCycleIndex != 4 && mRgTrendKline != null) {
                    ((RadioButton) mRgTrendKline.getChildAt(commonCycleIndex)).setChecked(true);
                }
            }
        });
    }

    /**
     * Shows or hides the cursor panel for the selected point. For trend views it shows price,
     * average, change, volume and time; for K-line views it shows the full OHLC panel. It returns
     * early, leaving the panels as they are, when there is no array or the selected index lies
     * outside it.
     */
    public final void updateInfoPanel(boolean bShow) {
        if (bShow) {
            trendTitleLayout.setVisibility(View.GONE);
            if (PbViewTools.isTrendViewType(viewType)) {
                ArrayList<PbTrendRecord> array = trendView.getCurrentTrendArray();
                if (array == null) {
                    return;
                }

                int comparePrice = 0;
                int index = trendView.getCurrentSelectIndex();

                if (index < 0 || index >= array.size()) {
                    return;
                }

                PbTrendRecord trendRecord = array.get(index);
                PbTrendRecord revisedTrendRecord = new PbTrendRecord();
                // The selected point is copied so that filling in a fallback average does not
                // change the chart's data.
                revisedTrendRecord.Copy(trendRecord);

                comparePrice = PbViewTools.getCustomZDComparePriceForTrend(stockRecord, revisedTrendRecord);

                String tmpStr = PbViewTools.getStringByPrice(revisedTrendRecord.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                int tmpColor = PbViewTools.getColor(revisedTrendRecord.now, comparePrice);
                trendPriceText.setTextColor(tmpColor);
                trendPriceText.setText(tmpStr);

                // A point whose average is not positive shows the nearest earlier positive
                // average. If there is none, it shows its own price. With averages [0, 0, 105, 0]
                // and index 3 the panel shows 105; with [0, 0] and index 1 it shows that point's
                // price.
                if (array.get(0).average <= 0 && index == 0) {
                    revisedTrendRecord.average = revisedTrendRecord.now;
                }

                if (revisedTrendRecord.average <= 0 && index > 0) {
                    for (int i = index - 1; i >= 0; i--) {
                        if (array.get(i).average > 0) {
                            revisedTrendRecord.average = array.get(i).average;
                            break;
                        }
                        if (i == 0 && array.get(0).average <= 0) {
                            revisedTrendRecord.average = revisedTrendRecord.now;
                        }
                    }
                }

                tmpStr = PbViewTools.getStringByPrice(revisedTrendRecord.average, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                tmpColor = PbViewTools.getColor(revisedTrendRecord.average, comparePrice);
                trendAverageText.setTextColor(tmpColor);
                trendAverageText.setText(tmpStr);

                // The change shown is relative to the comparison price from PbViewTools, and
                // positive values get an explicit "+".
                tmpStr = PbViewTools.getZDF(revisedTrendRecord.now - comparePrice, comparePrice, 1, true, true);
                if (revisedTrendRecord.now - comparePrice > 0) {
                    tmpStr = "+" + tmpStr;
                }
                tmpColor = PbViewTools.getColor(revisedTrendRecord.now, comparePrice);
                trendChangeText.setTextColor(tmpColor);
                trendChangeText.setText(tmpStr);

                tmpStr = PbViewTools.getStringByVolume((long) revisedTrendRecord.volume, stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                tmpColor = PbThemeManager.getInstance().getGeneralTextColor();
                if (isStock) {
                    tmpStr += "手";
                }
                trendVolumeText.setTextColor(tmpColor);
                trendVolumeText.setText(tmpStr);

                tmpStr = PbSTD.getDateSringyyyymmdd(revisedTrendRecord.date);

                String month = "";
                String day = "";
                String monthDay = "";

                // Only the last four characters of the date string are kept, as month and day
                // without a separator. A string ending in "1231" shows "1231", followed by the
                // hh:mm time.
                if (tmpStr.length() >= 4) {
                    monthDay = tmpStr.substring(tmpStr.length() - 4, tmpStr.length());
                    if (monthDay.length() >= 2) {
                        month = monthDay.substring(0, monthDay.length() - 2);
                        day = day + monthDay.substring(monthDay.length() - 2, monthDay.length());
                    }
                    tmpStr = month + day;
                }

                String time = PbSTD.getTimeSringhhmm(revisedTrendRecord.time);
                tmpStr = tmpStr + " " + time;

                trendTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                trendTimeText.setText(tmpStr);

                klineTitlePopLayout.setVisibility(View.GONE);
                trendTitlePopLayout.setVisibility(View.VISIBLE);
            } else {
                ArrayList<PbKLineRecord> array = klineView.getKLineData();
                int index = klineView.getCurrentSelectIndex();

                if (array == null || index < 0 || index >= array.size()) {
                    return;
                }

                int comparePrice = 0;

                PbKLineRecord klinePrevRecord;
                PbKLineRecord klineRecord = array.get(index);

                if (klineRecord == null) {
                    return;
                }

                // The first bar has no predecessor, so it compares against itself.
                if (index > 0) {
                    klinePrevRecord = array.get(index - 1);
                } else {
                    klinePrevRecord = klineRecord;
                }

                comparePrice = PbViewTools.getCustomZDComparePriceForKLine(stockRecord, klinePrevRecord, klineRecord);

                String tmpStr = PbViewTools.getStringByPrice(klineRecord.open, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                int tmpColor = PbViewTools.getColor(klineRecord.open, comparePrice);
                klineOpenText.setTextColor(tmpColor);
                klineOpenText.setText(tmpStr);

                tmpStr = PbViewTools.getStringByPrice(klineRecord.high, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                tmpColor = PbViewTools.getColor(klineRecord.high, comparePrice);
                klineHighText.setTextColor(tmpColor);
                klineHighText.setText(tmpStr);

                tmpStr = PbViewTools.getStringByVolume(klineRecord.volume, stockRecord.MarketID, stockRecord.VolUnit, 6, false, true);
                tmpColor = PbThemeManager.getInstance().getGeneralTextColor();
                klineVolumeText.setTextColor(tmpColor);
                klineVolumeText.setText(tmpStr);

                // Non-stock contracts show the bar's clear price in this field, while stocks show
                // the close. Its color always compares the clear price.
                if (isStock) {
                    tmpStr = PbViewTools.getStringByPrice(klineRecord.close, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                } else {
                    tmpStr = PbViewTools.getStringByPrice(klineRecord.clearPrice, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                }
                tmpColor = PbViewTools.getColor(klineRecord.clearPrice, comparePrice);
                klineClearPriceText.setTextColor(tmpColor);
                klineClearPriceText.setText(tmpStr);

                tmpStr = PbViewTools.getStringByPrice(klineRecord.low, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                tmpColor = PbViewTools.getColor(klineRecord.low, comparePrice);
                klineLowText.setTextColor(tmpColor);
                klineLowText.setText(tmpStr);

                tmpColor = PbThemeManager.getInstance().getGeneralTextColor();
                klineOpenInterestText.setTextColor(tmpColor);
                klineOpenInterestText.setText(tmpStr);

                // For stocks this field shows turnover from the base info's flow capital, or open
                // interest for spot contracts. All other contracts show open interest.
                if (isStock) {
                    // 换手率
                    PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();
                    PbHQDataManager hqDataOther = PbHQDataManager.getInstance();
                    hqDataOther.getStockBaseInfo(stockBaseInfoRecord, stockRecord.MarketID, stockRecord.ContractID);
                    tmpStr = PbViewTools.getHSL(klineRecord.volume, stockBaseInfoRecord.FlowCapital, true);

                    if (stockRecord != null) {
                        if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                            tmpStr =
                                    PbViewTools.getStringByVolume((long) klineRecord.ccl, stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                        }
                    }

                } else {
                    tmpStr = PbViewTools.getStringByVolume((long) klineRecord.ccl, stockRecord.MarketID, stockRecord.VolUnit, 6, false, true);
                }
                tmpColor = PbThemeManager.getInstance().getGeneralTextColor();
                klineOpenInterestText.setTextColor(tmpColor);
                klineOpenInterestText.setText(tmpStr);

                // On the day cycle the newest bar takes its change and change percent from the
                // live quote fields. Other bars compute them from the close and the comparison
                // price.
                if (klineView.GetCycle() == PbHQDefine.HISTORY_TYPE_DAY && index == array.size() - 1) {
                    tmpStr = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
                } else {
                    tmpStr = PbViewTools.getStringByPrice(klineRecord.close - comparePrice, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    if (klineRecord.close - comparePrice > 0) {
                        tmpStr = "+" + tmpStr;
                    }
                }

                tmpColor = PbViewTools.getColor(klineRecord.close, comparePrice);
                klineChangeText.setTextColor(tmpColor);
                klineChangeText.setText(tmpStr);

                if (klineView.GetCycle() == PbHQDefine.HISTORY_TYPE_DAY && index == array.size() - 1) {
                    tmpStr = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
                } else {
                    tmpStr = PbViewTools.getZDF(klineRecord.close - comparePrice, comparePrice, 1, true, true);
                    if (klineRecord.close - comparePrice > 0) {
                        tmpStr = "+" + tmpStr;
                    }
                }
                tmpColor = PbViewTools.getColor(klineRecord.close, comparePrice);
                klineChangePercentText.setTextColor(tmpColor);
                klineChangePercentText.setText(tmpStr);

                tmpStr = PbViewTools.getStringByPrice(klineRecord.close, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                tmpColor = PbViewTools.getColor(klineRecord.close, comparePrice);
                klineCloseText.setTextColor(tmpColor);
                klineCloseText.setText(tmpStr);

                // 日、周、月K线只显示日期，其余周期显示月日和时间
                if (klineView.GetCycle() != PbHQDefine.HISTORY_TYPE_DAY && klineView.GetCycle() != PbHQDefine.HISTORY_TYPE_WEEK && klineView.GetCycle() != PbHQDefine.HISTORY_TYPE_MONTH) {
                    tmpStr = PbSTD.getDateSringyyyymmdd(array.get(index).date);
                    String month = "";
                    String day = "";

                    if (tmpStr.length() >= 4) {
                        String monthDay = tmpStr.substring(tmpStr.length() - 4, tmpStr.length());
                        if (monthDay.length() >= 2) {
                            month = monthDay.substring(0, monthDay.length() - 2);
                            day = monthDay.substring(monthDay.length() - 2, monthDay.length());
                        }
                    }
                    tmpStr = month + "-" + day;
                    String time = PbSTD.getTimeSringhhmm(array.get(index).time / 100);
                    tmpStr = tmpStr + " " + time;
                    klineTimeText.setText(tmpStr);
                } else {
                    tmpStr = PbSTD.getDateSringyyyymmdd(array.get(index).date);
                    String month = "";
                    String day = "";

                    if (tmpStr.length() >= 4) {
                        String year = tmpStr.substring(0, tmpStr.length() - 4);
                        String monthDay = tmpStr.substring(tmpStr.length() - 4, tmpStr.length());
                        if (monthDay.length() >= 2) {
                            month = monthDay.substring(0, monthDay.length() - 2);
                            day = monthDay.substring(monthDay.length() - 2, monthDay.length());
                        }
                        tmpStr = year;
                    }
                    tmpStr = tmpStr + month + day;
                    klineTimeText.setText(tmpStr);
                }
                klineTitlePopLayout.setVisibility(View.VISIBLE);
                trendTitlePopLayout.setVisibility(View.GONE);
            }
        } else {
            trendTitleLayout.setVisibility(View.VISIBLE);
            klineTitlePopLayout.setVisibility(View.GONE);
            trendTitlePopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The trend view reports a double tap through this callback, so both chart kinds close the
     * screen on a double tap.
     */
    @Override
    public void callbackDoubleClick() {
        goBack();
    }

    @Override
    public void callbackShowPop(boolean infoFlag) {
        updateInfoPanel(infoFlag);
    }

    /**
     * When a K-line type is active, it empties every shared K-line list and resets the view's
     * parameters. The view is then redrawn empty, so bars of the previous cycle never show under
     * the new one.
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
     * Gives the trend view its initial five-level quote panel state: 2 when the market is in the
     * five-level list and the preference is on, 1 when it is in the list and the preference is
     * off, and 0 otherwise or when there is no record.
     */
    public final void updateWudangState() {
        if (stockRecord == null) {
            trendView.setInitWudangState(0);
        } else {
            if (PbGlobalData.getInstance().isInFiveGearMarketList(stockRecord.MarketID)) {
                if (PbGlobalData.getInstance().isShowWuDangFromPrefSetting()) {
                    trendView.setInitWudangState(2);
                } else {
                    trendView.setInitWudangState(1);
                }
            } else {
                trendView.setInitWudangState(0);
            }
        }
    }

    /**
     * Computes the distance between the first two pointers. Pointers at (0,0) and (30,40) give 50.
     * A lookup that throws IllegalArgumentException yields 0.
     */
    public final float getPinchSpacing(MotionEvent event) {
        float fRet = 0.0f;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            fRet = (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return fRet;
    }

    /**
     * Records the frame's top before the cursor is placed, so the view can turn event coordinates
     * into chart positions. The info panel then shows the bar under the finger.
     */
    public void enterKLineLongPressMode(MotionEvent e) {
        touchMode = MODE_LONG_PRESS;

        klineView.setKLineTop(qhxhFrameLayout.getTop());

        klineView.onLongPressLine(e);

        updateInfoPanel(true);
    }

    /**
     * The event is not used, which lets switchKLineCycle call this with null. It always returns
     * true, which onSingleTapConfirmed passes on as handled.
     */
    public boolean exitKLineLongPressMode(MotionEvent e) {
        klineView.DismissTitle(true);
        updateInfoPanel(false);

        touchMode = MODE_NONE;

        return true;
    }

    /**
     * Labels change only when cycleManager returns exactly four common cycles. The fifth button
     * always reads "more".
     */
    public final void updateCycleTexts() {
        ArrayList<PbCycleBean> beans = cycleManager.getCommonCycles();
        if (beans != null && beans.size() == 4) {
            for (int i = 0; i < 4; i++) {
                RadioButton button = (RadioButton) mRgTrendKline.getChildAt(i);
                button.setText(beans.get(i).viewTypeString);
            }

            RadioButton button = (RadioButton) mRgTrendKline.getChildAt(4);
            button.setText(getString(R.string.IDS_More_Kline));
        }
    }

    /**
     * The general form of the five-minute and hour builders. It writes step-point bars into
     * cycleKLineList, which it clears first, and it has no history coverage check. With step 3 and
     * 8 points, nCount = 7 gives bars from points 1-3 and 4-6 plus a partial bar from point 7.
     */
    public final void buildKLineByStep(int step) {
        int todayTrendCount = todayTrendList.size();

        cycleKLineList.clear();
        if (todayTrendCount > 0) {
            int nCount = todayTrendCount - 1;
            int nKLineCount = nCount / step;
            int nRemain = nCount % step;

            newKLineCount = 0;
            for (int i = 0; i < nKLineCount; i++) {
                PbKLineRecord klineData = new PbKLineRecord();
                klineData.open = todayTrendList.get(i * step + 1).open;
                klineData.date = todayTrendList.get(i * step + step).date;
                klineData.time = todayTrendList.get(i * step + step).time * 100;
                klineData.high = todayTrendList.get(i * step + 1).high;
                klineData.close = todayTrendList.get(i * step + 1).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                klineData.ccl = todayTrendList.get(i * step + 1).ccl;
                klineData.volume = (long) todayTrendList.get(i * step + 1).volume;
                klineData.amount = (long) todayTrendList.get(i * step + 1).amount;
                klineData.low = todayTrendList.get(i * step + 1).low;
                for (int j = 1; j < step; j++) {
                    if (todayTrendList.get(i * step + 1 + j).now > 0) {
                        klineData.close = todayTrendList.get(i * step + 1 + j).now;
                    }
                    if (todayTrendList.get(i * step + 1 + j).ccl > 0) {
                        klineData.ccl = todayTrendList.get(i * step + 1 + j).ccl;
                    }
                    klineData.volume += (long) todayTrendList.get(i * step + 1 + j).volume;
                    klineData.amount += (long) todayTrendList.get(i * step + 1 + j).amount;
                    klineData.high = Math.max(klineData.high,
                            todayTrendList.get(i * step + 1 + j).high);
                    if (todayTrendList.get(i * step + 1 + j).low > 0) {
                        if (klineData.low == 0) {
                            klineData.low = todayTrendList.get(i * step + 1 + j).low;
                        } else {
                            klineData.low = Math.min(klineData.low,
                                    todayTrendList.get(i * step + 1 + j).low);
                        }
                    }
                }

                // 会出现最低点为0的情况，因为数据早到
                if (klineData.low > 0) {
                    if (cycleKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        cycleKLineList.remove(0);
                    }

                    cycleKLineList.add(klineData);
                    newKLineCount++;
                }
            }

            if (nRemain > 0) {
                PbKLineRecord klineData = new PbKLineRecord();
                klineData.open = todayTrendList.get(nKLineCount * step + 1).open;
                klineData.date = todayTrendList.get(nCount).date;
                // The partial bar is labelled with the end of its step slot through
                // PbKDateTools.PointToTime.
                if (stockRecord != null) {
                    klineData.time = PbKDateTools.PointToTime((nKLineCount + 1) * step,
                            stockRecord) * 100;
                } else {
                    klineData.time = todayTrendList.get(nCount).time * 100;
                }
                klineData.close = todayTrendList.get(nKLineCount * step + 1).now;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
                }
                klineData.ccl = todayTrendList.get(nKLineCount * step + 1).ccl;
                klineData.high = todayTrendList.get(nKLineCount * step + 1).high;
                if (todayTrendList.get(nKLineCount * step + 1).low > 0) {
                    klineData.low = todayTrendList.get(nKLineCount * step + 1).low;
                }
                klineData.volume = (long) todayTrendList.get(nKLineCount * step + 1).volume;
                klineData.amount = (long) todayTrendList.get(nKLineCount * step + 1).amount;

                for (int j = 1; j < nRemain; j++) {
                    if (todayTrendList.get(nKLineCount * step + 1 + j).now > 0) {
                        klineData.close = todayTrendList.get(nKLineCount * step + 1 + j).now;
                    }
                    if (todayTrendList.get(nKLineCount * step + 1 + j).ccl > 0) {
                        klineData.ccl = todayTrendList.get(nKLineCount * step + 1 + j).ccl;
                    }
                    klineData.high = Math.max(klineData.high,
                            todayTrendList.get(nKLineCount * step + 1 + j).high);
                    if (klineData.low == 0) {
                        klineData.low = todayTrendList.get(nKLineCount * step + 1 + j).low;
                    } else if (todayTrendList.get(nKLineCount * step + 1 + j).low > 0) {
                        klineData.low = Math.min(klineData.low, todayTrendList
                                .get(nKLineCount * step + 1 + j).low);
                    }
                    klineData.volume += todayTrendList
                            .get(nKLineCount * step + 1 + j).volume;
                    klineData.amount += todayTrendList
                            .get(nKLineCount * step + 1 + j).amount;
                }

                // 会出现最低点为0的情况，因为数据早到
                if (klineData.low > 0) {
                    if (cycleKLineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        cycleKLineList.remove(0);
                    }

                    cycleKLineList.add(klineData);
                    newKLineCount++;
                }
            }
        }
    }

    /**
     * Redraws whichever chart matches viewType without refetching any data.
     */
    public final void refreshCurrentView() {
        if (PbViewTools.isTrendViewType(viewType)) {
            trendView.updateAllView();
        } else {
            klineView.updateAllData(false);
        }
    }

    /**
     * Collects the non-empty days among cache slots startIndex to startIndex + count - 1 and
     * returns null when none qualify. For example, (0, 3) over a cache of [day0, empty, day2,
     * day3] returns [day0, day2].
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int startIndex, int count) {
        ArrayList<ArrayList<PbTrendRecord>> array = new ArrayList<>(5);
        int trendDataCount = daysTrendCache.size();

        int i;
        for (i = startIndex; i < startIndex + count && i < trendDataCount; i++) {
            ArrayList<PbTrendRecord> trendArray = daysTrendCache.get(i);
            if (trendArray != null && trendArray.size() > 0) {
                array.add(trendArray);
            }
        }

        if (array.size() > 0) {
            return array;
        } else {
            PbLog.e("error! getArraynInRange failed! begin:" + String.valueOf(startIndex) + " count:" + String.valueOf(count));
            return null;
        }
    }

    /**
     * Returns 1 until the K-line view exists; once it does, the view's current cycle code is
     * returned.
     */
    public int getKLineViewCycle() {
        if (klineView != null) {
            return klineView.GetCycle();
        }

        return 1;
    }

    /**
     * Hands the caller the current view type, whether indicators changed, and the trend view's day
     * count under result code 1, then finishes the activity.
     */
    public void goBack() {
        Intent intent = new Intent();
        intent.putExtra("viewtype", viewType);
        intent.putExtra("indicator", indicatorChanged);
        indicatorChanged = false;

        if (trendView != null) {
            intent.putExtra("daysDraw", trendView.getDaysDraw());
        }
        mActivity.setResult(1, intent);
        mActivity.finish();
    }

    /**
     * Used by the trend view before drawing count days. It returns count - 1, the index of the
     * oldest day, when the cache holds at least count days, and -1 otherwise.
     */
    @Override
    public int hasEnoughData(int count) {
        if (daysTrendCache.size() >= count) {
            return count - 1;
        } else {
            PbLog.e("warning！还没有days:" + String.valueOf(count) + "日线!");
        }

        return -1;
    }

    public final void initFragmentView() {
        bindViews();
        bindTrendKlineControls();
    }

    /**
     * The order matters. Colors need the inflated root, data setup needs stockRecord, and the
     * line-trade injector has to exist before initFragmentView creates the chart views that use
     * it.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qhwp, null);

        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO;
        referenceHandler = new ReferencePbHandler(this);
        mBaseHandler = referenceHandler;

        initViewColors();
        initDataAndGesture();
        initLineTradeInjector();
        initFragmentView();

        setFragmentData();

        return rootView;
    }

    public final void initViewColors() {
        applyThemeColors();
    }

    /**
     * Returns the fifth and sixth digits of a yyyymmdd-style integer: 12345678 gives "56". Values
     * that are not positive or have fewer than six digits give an empty string, which
     * mergeMonthKLine never treats as a match.
     */
    public String month(int time) {
        if (time <= 0) {
            PbLog.e("error! time is 0!");
            return "";
        }
        String strDate = Integer.toString(time);

        if (strDate == null) {
            PbLog.e("error! time is nil!");
            return "";
        }

        if (strDate.length() < 6) {
            PbLog.e("error! time:" + strDate + " lenth < 6!");
            return "";
        }

        String month = substringSafe(strDate, 4, 2);
        if (month == null || month.length() != 2) {
            PbLog.e("errror!时间格式不合法！ 找不对对应的month");
            return "";
        } else {
            return month;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The indicator settings screen reports a change with these codes. K-line indicators are
        // recomputed at once, and goBack passes the change on to the caller.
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

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == null) {
            return;
        }

        // Only changes from the cycle radio group are handled.
        int id = group.getId();
        if (id == R.id.rg_trend_kline) {
            onCycleChecked(group, checkedId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_one_minute_kline) {
            showMoreKLinePopWindow(rbOneMinuteKline);
        } else if (id == R.id.img_pb_big_view_close) {
            goBack();
        }
    }

    /**
     * Routes HQ replies by request number and function number. Slot 0 is today's trend, slot 1 and
     * slot 5 are earlier days of the five-day view, slot 2 is the first history load, slot 4 is
     * older history, and slot 5 is also an extra day for the multi-day view.
     */
    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            if (mRequestCode[0] == nReqNo && nFunctionNo == 11) { // 走势图
                ArrayList<PbTrendRecord> trendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                // The time zone is adjusted before copying, so every list built from this reply
                // uses the adjusted times.
                PbContractDetailUtil.changeTrendTimeZone(stockRecord, trendArray);
                if (trendArray != null) {
                    trendList.clear();
                    trendList.addAll(trendArray);
                    todayTrendList.clear();
                    todayTrendList.addAll(trendArray);

                    // Point 0 is folded into point 1 in todayTrendList only, while trendList keeps
                    // the raw points. Volumes and amounts are summed, and open, high and low take
                    // the first-trend record into account where it has positive values. This is
                    // why the bar builders start at index 1.
                    if (todayTrendList.size() > 1) {
                        PbTrendRecord trendRecord0 = todayTrendList.get(0);
                        PbTrendRecord trendRecord1 = todayTrendList.get(1);
                        PbTrendRecord destRecord = new PbTrendRecord();
                        destRecord.Copy(trendRecord1);

                        PbTrendRecord modifyRecord = PbHQDataManager.getInstance().getOriginalFirstTrend();
                        if (modifyRecord != null) {
                            if (modifyRecord.open > 0) {
                                destRecord.open = modifyRecord.open;
                            }
                            if (modifyRecord.high > 0) {
                                destRecord.high = Math.max(modifyRecord.high, trendRecord1.high);
                            }
                            if (modifyRecord.low > 0) {
                                destRecord.low = Math.min(modifyRecord.low, trendRecord1.low);
                            }
                        }

                        destRecord.volume = (long) (trendRecord0.volume + destRecord.volume);
                        destRecord.amount = (long) (trendRecord0.amount + destRecord.amount);
                        todayTrendList.set(1, destRecord);
                    }
                }

                if (viewType == 2) {
                    trendView.updateData(stockRecord, null);
                    trendView.updateAllView(trendPointCount);
                } else if (viewType == 21) {
                    // The multi-day view puts a fresh copy of today's points into slot 0 of both
                    // the drawn lists and the cache. This keeps today first while the earlier days
                    // stay in place.
                    ArrayList<PbTrendRecord> array = new ArrayList<>(trendList.size());
                    array.addAll(trendList);

                    if (fiveDayTrendLists.size() > 0) {
                        fiveDayTrendLists.remove(0);
                    }
                    fiveDayTrendLists.add(0, array);

                    if (daysTrendCache.size() > 0) {
                        daysTrendCache.remove(0);
                    }

                    daysTrendCache.add(0, array);

                    trendView.updateAllView();
                } else if (viewType == 20) {
                    fiveDayTrendLists.clear();

                    fiveDayDates.clear();
                    // date ends up as the value under key "20" of the last element of Data; each
                    // loop pass overwrites it.
                    Integer date = 0;
                    JSONArray jArray = (JSONArray) jData.get("Data");
                    if (jArray != null) {
                        int nCount = jArray.size();
                        for (int i = 0; i < nCount; i++) {
                            JSONObject object = (JSONObject) jArray.get(i);
                            date = PbSTD.StringToInt(object.getAsString("20"));
                        }
                    }
                    fiveDayDates.add(date);

                    ArrayList<PbTrendRecord> array = new ArrayList<>(trendList.size());
                    array.addAll(trendList);
                    fiveDayTrendLists.add(array);

                    // Starts the chain of earlier-day requests. Each earlier-day reply asks for
                    // the next one until five days are held.
                    requestDaysTrend(0);

                    trendView.updateData(stockRecord, null);
                    trendView.updateAllView(trendPointCount);
                } else {
                    // Intraday K-line types rebuild today's bars from the trend and set the 0x10
                    // bit. The 1, 5 and 60-minute views build into klineList, and the other
                    // multi-minute views build step bars that aggregateKLineByCycle appends into
                    // minKLineList.
                    if (viewType == 6) {
                        buildKLineFromTrend();
                        dataFlags |= 0x10;
                    } else if (viewType == 8) {
                        buildFiveMinKLine();
                        dataFlags |= 0x10;
                    } else if (viewType == 11) {
                        buildHourKLine();
                        dataFlags |= 0x10;
                    } else if (viewType == 7) {
                        buildKLineByStep(3);
                        aggregateKLineByCycle(8);
                        dataFlags |= 0x10;
                    } else if (viewType == 15) {
                        buildKLineByStep(10);
                        aggregateKLineByCycle(12);
                        dataFlags |= 0x10;
                    } else if (viewType == 9) {
                        buildKLineByStep(15);
                        aggregateKLineByCycle(6);
                        dataFlags |= 0x10;
                    } else if (viewType == 10) {
                        buildKLineByStep(30);
                        aggregateKLineByCycle(9);
                        dataFlags |= 0x10;
                    } else if (viewType == 12) {
                        buildKLineByStep(120);
                        aggregateKLineByCycle(11);
                        dataFlags |= 0x10;
                    } else if (viewType == 13) {
                        buildKLineByStep(240);
                        aggregateKLineByCycle(10);
                        dataFlags |= 0x10;
                    }

                    // The K-line view is redrawn on every trend reply for K-line types, and
                    // needKLineReset makes the first redraw after updateStockData reset the view.
                    if (klineView != null) {
                        if (needKLineReset) {
                            klineView.resetKLineParam();
                            needKLineReset = false;
                        }

                        klineView.updateData(stockRecord);
                        klineView.updateAllData(false);
                    }
                }
            } else if (mRequestCode[1] == nReqNo && nFunctionNo == 11) {
                if (viewType == 20) {
                    Integer date = 0;
                    JSONArray jArray = (JSONArray) jData.get("Data");
                    if (jArray != null) {
                        int nCount = jArray.size();
                        for (int i = 0; i < nCount; i++) {
                            JSONObject object = (JSONObject) jArray.get(i);
                            date = PbSTD.StringToInt(object.getAsString("20"));
                        }
                    }
                    fiveDayDates.add(date);

                    // An unparsable day is stored as an empty list, so the chain still moves on to
                    // the next index.
                    ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                    if (array == null) {
                        array = new ArrayList<>();
                    }
                    fiveDayTrendLists.add(array);
                    if (fiveDayTrendLists.size() < 5) {
                        requestDaysTrend(fiveDayTrendLists.size());
                    }

                    trendView.updateData(stockRecord, null);
                    trendView.updateAllView(trendPointCount);
                }
            } else if (mRequestCode[2] == nReqNo && nFunctionNo == 13) { // 历史K线
                // A history reply that arrives after the user switched to a trend view is dropped.
                if (PbViewTools.isTrendViewType(viewType)) {
                    return;
                }

                PbLog.e(TAG, "mViewType" + viewType);
                // The fq state is cleared before it is read. A reply without those fields
                // therefore leaves live prices unconverted instead of using values from an earlier
                // contract or cycle.
                fqParamA = 0.0f;
                fqParamB = 0.0f;
                fqType = 0;

                JSONArray jArray = (JSONArray) jData.get("Data");
                if (jArray != null && jArray.size() > 0) {
                    JSONObject subObject = (JSONObject) jArray.get(0);
                    fqParamA = 0.0f;
                    fqParamB = 0.0f;
                    fqType = PbSTD.StringToInt(subObject.getAsString("1018"));
                    if (fqType == 2) {
                        fqParamA = PbSTD.StringToValue(subObject.getAsString("1019"));
                        fqParamB = PbSTD.StringToValue(subObject.getAsString("1020"));
                    }
                }

                ArrayList<PbKLineRecord> array = PbHQDataManager.getInstance().parseHQKLineData(jData);

                if (array != null) {
                    PbContractDetailUtil.changeKLineTimeZone(stockRecord, array);

                    klineList.clear();
                    klineList.addAll(array);
                }

                dataFlags |= 0x01;

                // For the 1, 5 and 60-minute views the history only sets the 0x01 bit, and today's
                // trend is requested so that those bars can be built on top of it.
                if (viewType == 6) {
                    requestTrend();
                } else if (viewType == 8) {
                    requestTrend();
                } else if (viewType == 11) {
                    requestTrend();
                } else if (viewType == 3) {
                    // The day view folds the current quote into klineList at once, so today's bar
                    // exists before any push arrives.
                    setOptionDataForKLine(stockRecord, true, klineList);
                } else if (viewType == 4) {
                    if (array != null) {
                        weekKLineList.clear();
                        weekKLineList.addAll(array);
                    }
                    setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
                } else if (viewType != 5 && viewType != VIEW_TYPE_SEASON_KLINE && viewType != VIEW_TYPE_YEAR_KLINE) {
                    if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10 || viewType == 12 || viewType == 13) {
                        requestTrend();
                    }
                } else {
                    // Month-family views merge today into the month history, then regroup it for
                    // season or year, and finally fold in the live quote.
                    if (array != null) {
                        monthKLineList.clear();
                        ArrayList<PbKLineRecord> mergedArray = mergeMonthKLine(array);

                        if (viewType == VIEW_TYPE_SEASON_KLINE) {
                            monthKLineList.addAll(klineView.reParseHQKLineData(mergedArray, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_SEASON));
                        } else if (viewType == VIEW_TYPE_YEAR_KLINE) {
                            monthKLineList.addAll(klineView.reParseHQKLineData(mergedArray, PbHQDefine.HISTORY_TYPE_MONTH, PbHQDefine.HISTORY_TYPE_YEAR));
                        } else {
                            monthKLineList.addAll(mergedArray);
                        }
                    }
                    setOptionDataForMonthKLine(stockRecord, true, monthKLineList);
                }

                // Non-intraday views redraw immediately. Intraday views redraw here only if the
                // trend reply has already set the 0x10 bit; otherwise the trend reply redraws them
                // later.
                if ((dataFlags & 0x11) == 0x11 || viewType == 3 || viewType == 4 || viewType == 5
                        || viewType == VIEW_TYPE_SEASON_KLINE || viewType == VIEW_TYPE_YEAR_KLINE) {

                    if (klineView != null) {
                        if (needKLineReset) {
                            klineView.resetKLineParam();
                            needKLineReset = false;
                        }

                        klineView.updateData(stockRecord);
                        klineView.updateAllData(false);
                    }
                }
            } else if (mRequestCode[4] == nReqNo && nFunctionNo == 13) { // 更多历史K线
                // Cleared first, so that even when the reply is dropped the gesture handlers may
                // request again.
                klineView.mbKLineRequesting = false;

                if (PbViewTools.isTrendViewType(viewType)) {
                    return;
                }

                ArrayList<PbKLineRecord> klineRecordArrayList = PbHQDataManager.getInstance().parseHQKLineData(jData);
                applyKLineByViewType(klineRecordArrayList);

                if (klineView != null) {
                    // After older bars have been prepended, the view updates its drawing with the
                    // history; mergeKLineInto has already told it through setStartIndexAdd how
                    // many bars were added.
                    klineView.updateWithHistory();
                }
            } else if (mRequestCode[5] == nReqNo && nFunctionNo == 11) { // 多日走势
                if (viewType == 20) {
                    ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                    if (array == null) {
                        return;
                    }

                    fiveDayTrendLists.add(array);
                    if (fiveDayTrendLists.size() < 5) {
                        requestDaysTrend(fiveDayTrendLists.size());
                    }

                    trendView.updateAllView();
                } else if (viewType == 21) {
                    if (jData == null) {
                        return;
                    }

                    PbLog.e("nReqNo 返回");

                    ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                    if (array == null) {
                        PbLog.e("warning! trendArray is nil!");
                        // An empty parse that the data manager marks as having no older data sets
                        // noMoreData, which stops further pinch requests.
                        if (PbHQDataManager.getInstance().bNoMoreDateTrend(jData)) {
                            noMoreData = true;
                            Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    JSONArray jArray = (JSONArray) jData.get("Data");
                    if (jArray == null) {
                        PbLog.e("error! jArray is nil!");
                        return;
                    }

                    // The day's date is the value under key "20" of the first element of Data;
                    // addTrendDaysDataToCache uses it to place the day in the cache.
                    JSONObject subObject = (JSONObject) jArray.get(0);
                    int date = PbSTD.StringToInt(subObject.getAsString("20"));

                    addTrendDaysDataToCache(array, date);
                    // Redraws at the trend view's current day count, copying that many cached days
                    // into fiveDayTrendLists.
                    setDrawData(trendView.getDaysDraw());
                }
            }
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            // Pushes of function 56005 from the trade module go to the host activity's popup
            // handling.
            if (nFunctionNo == 56005) {
                ((PbBaseActivity) mActivity).processPopWindowNew(jData, nReservid);
                return;
            }

        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            PbStockRecord tempstockRecord = new PbStockRecord();
            PbHQDataManager hqDataOther = PbHQDataManager.getInstance();

            // Each HQ push fetches the latest quote into a temporary record. The record is then
            // copied into stockRecord so that every holder of that instance sees it.
            if (hqDataOther.getHQData(tempstockRecord, stockRecord.MarketID, stockRecord.ContractID, 0)) {
                PbContractDetailUtil.changeStockTimeZone(tempstockRecord);
                stockRecord.copyData(tempstockRecord);

                setFragmentData();
                // The deal list and the trend list get the temporary record. K-line updates read
                // stockRecord, which holds the same values after copyData.
                setOptionDataForDeal(tempstockRecord, true);

                boolean bKLineNeedRefresh = false;
                if (viewType == 2) {

                    if (trendView != null) {

                        setOptionDataForTLine(tempstockRecord, true);
                        trendView.updateData(stockRecord, null);
                        trendView.updateAllView(trendPointCount);
                    }
                } else if (viewType == 21) {

                    setOptionDataForTLine(tempstockRecord, true);
                    if (trendView != null) {
                        // The multi-day view appends the push to trendList and then swaps a fresh
                        // copy into slot 0 of the drawn lists and the cache, as the trend reply
                        // does.
                        if (fiveDayTrendLists != null) {
                            ArrayList<PbTrendRecord> newArray = new ArrayList<>(trendList.size());
                            newArray.addAll(trendList);

                            if (fiveDayTrendLists.size() > 0) {
                                fiveDayTrendLists.remove(0);
                            }

                            fiveDayTrendLists.add(0, newArray);

                            if (daysTrendCache.size() > 0) {
                                daysTrendCache.remove(0);
                            }

                            daysTrendCache.add(0, newArray);
                        }
                        trendView.updateData(stockRecord, null);
                        trendView.updateAllView();
                    }
                } else if (viewType == 20) {

                    if (trendView != null) {
                        setOptionDataForTLine(tempstockRecord, true);

                        if (fiveDayTrendLists != null && fiveDayTrendLists.size() > 0) {
                            ArrayList<PbTrendRecord> newArray = new ArrayList<>(trendList.size());
                            newArray.addAll(trendList);
                            fiveDayTrendLists.remove(0);
                            fiveDayTrendLists.add(0, newArray);
                        }
                        trendView.updateData(stockRecord, null);
                        trendView.updateAllView(trendPointCount);
                    }
                } else {
                    if (viewType == 3) { // 日k
                        setOptionDataForKLine(stockRecord, true, klineList);
                        bKLineNeedRefresh = true;
                    } else if (viewType == 4) { // 周k
                        setOptionDataForWeekKLine(stockRecord, true, weekKLineList);
                        bKLineNeedRefresh = true;
                    } else if (viewType == 5 || viewType == VIEW_TYPE_SEASON_KLINE || viewType == VIEW_TYPE_YEAR_KLINE) {
                        setOptionDataForMonthKLine(stockRecord, true, monthKLineList);
                        bKLineNeedRefresh = true;
                    } else if (viewType == 7 || viewType == 15 || viewType == 9
                            || viewType == 10 || viewType == 12 || viewType == 13) {
                        // Multi-minute bars are updated only once both the history and today's
                        // trend have been applied (dataFlags exactly 0x11). Without that,
                        // newKLineCount would not yet count today's bars.
                        if (dataFlags == 0x11) {
                            setOptionDataForMinKLine(stockRecord, true, minKLineList);
                            bKLineNeedRefresh = true;
                        }
                    } else if (viewType == 6 || viewType == 8 || viewType == 11) {
                        if (dataFlags == 0x11) {
                            setOptionDataFor1MinKLine(stockRecord, true, klineList);
                            bKLineNeedRefresh = true;
                        }
                    } else {
                        bKLineNeedRefresh = true;
                    }

                    // New quote data is always handed to the K-line view, but a full redraw
                    // happens only when a list was actually updated.
                    if (klineView != null) {
                        klineView.updateData(stockRecord);
                        if (bKLineNeedRefresh) {
                            klineView.updateAllData(true);
                        }
                    }
                }

                // Contracts of the GJSXH group ask for tick data again on every push.
                if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    requestTickData();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view refreshes data the same way onResume does.
        if (!hidden) {
            updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateView();
            if (lineTradeInjector != null) {
                // Pending line-trade data is pulled on resume; when it arrives, onLineTradeUpdate
                // redraws the chart.
                lineTradeInjector.getUntriggered(this::onLineTradeUpdate);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    /**
     * For K-line views the event is handled here and then also passed to the GestureDetector,
     * whose result is returned. Trend views return onTouchEx's result instead, so the detector,
     * and with it the double-tap and fling handlers, never sees trend touches.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (PbViewTools.isKLineViewType(viewType)) {
            klineView.setKLineTop(qhxhFrameLayout.getTop());
            // Masked action so pointer events of a second finger are seen. One finger down starts
            // MODE_DRAG; a second finger starts a pinch measured from pinchStartSpacing.
            // Long-press mode ignores both.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    if (!isInLongPressMode()) {
                        touchMode = MODE_DRAG;
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (!isInLongPressMode()) {
                        touchMode = MODE_ZOOM;
                        pinchStartSpacing = getPinchSpacing(event);
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_UP: {
                    if (touchMode == MODE_ZOOM) {
                        touchMode = MODE_NONE;
                        klineView.onZoomStop();
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE:
                    // A zoom delta is the total change since the pinch began. A start spacing of
                    // 200 px moving to 260 gives +60, and moving to 150 gives -50.
                    if (touchMode == MODE_ZOOM) {
                        float spacing = getPinchSpacing(event);
                        float fDelta = spacing - pinchStartSpacing;

                        klineView.onScaleLine(fDelta);
                    } else {
                        klineView.setKLineTop(qhxhFrameLayout.getTop());

                        // While the cursor popup is shown, a move drags the cursor and keeps the
                        // panel in sync. Otherwise the panel is hidden and the GestureDetector
                        // handles the scroll.
                        if (klineView.mPopinfoFlag) {
                            klineView.onMoveLine(event);
                            updateInfoPanel(true);
                        } else {
                            updateInfoPanel(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (PbViewTools.isTrendViewType(viewType)) {
            trendView.setTrendLineTop(qhxhFrameLayout.getTop());
            return trendView.onTouchEx(v, event);
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The trend view calls this when a pinch asks for nDays days. It requests the earlier day at
     * index nDays - 1 unless the data has already been reported as exhausted.
     */
    @Override
    public void pinchGestureCallBack(int nDays, Boolean bZoomIn) {
        PbLog.e("pinchGestureCallBack 调用了!");
        if (noMoreData) {
            Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_LONG).show();
            return;
        }
        requestDaysTrend(nDays - 1);
    }

    /**
     * Converts the bar's high, low, open and close in place using the fields fqParamA and
     * fqParamB, with nPriceRate for scaling. It is applied to new bars built from the live quote
     * when fqType is 2.
     */
    public void recoverData(PbKLineRecord kLineRecord, int nPriceRate, float a,
            float b) {
        kLineRecord.high = PbDataTools.convertPriceByFQBackWeightAB(kLineRecord.high, nPriceRate, fqParamA, fqParamB);
        kLineRecord.low = PbDataTools.convertPriceByFQBackWeightAB(kLineRecord.low, nPriceRate, fqParamA, fqParamB);
        kLineRecord.open = PbDataTools.convertPriceByFQBackWeightAB(kLineRecord.open, nPriceRate, fqParamA, fqParamB);
        kLineRecord.close = PbDataTools.convertPriceByFQBackWeightAB(kLineRecord.close, nPriceRate, fqParamA, fqParamB);
    }

    /**
     * The auto-refresh hook re-subscribes to quote pushes for the current contract.
     */
    @Override
    public void requestHqPush() {
        subscribeHq();
    }

    public void resetKLineParam() {
        if (klineView != null) {
            klineView.resetKLineParam();
        }
    }

    /**
     * Prepends older bars from remoteArray to dstKLineArray, keeping them in time order by walking
     * remoteArray from its end. A bar whose date and time equal the current head is skipped, and
     * adding stops at MAX_KLINE_NUM. If dst starts at (D,T) and remote holds [..., B, (D,T)], then
     * (D,T) is skipped and B becomes the new head.
     */
    public final void mergeKLineInto(ArrayList<PbKLineRecord> remoteArray, ArrayList<PbKLineRecord> dstKLineArray) {
        if (remoteArray == null || remoteArray.size() <= 0 || dstKLineArray == null) {
            return;
        }

        int size = dstKLineArray.size();
        // A full list takes no older bars, and the view is then not told about any start-index
        // shift.
        if (size >= PbKLineRecord.MAX_KLINE_NUM) {
            return;
        }

        int nStartIndex = 0;
        int sizeNew = remoteArray.size();

        for (int i = sizeNew - 1; i >= 0 && size < PbKLineRecord.MAX_KLINE_NUM; i--) {
            if (size > 0) {
                PbKLineRecord oldKLineData = dstKLineArray.get(0);

                if (remoteArray.get(i).date == oldKLineData.date
                        && remoteArray.get(i).time == oldKLineData.time) {
                    continue;
                }
            }

            dstKLineArray.add(0, remoteArray.get(i));
            size = dstKLineArray.size();
            nStartIndex++;
        }

        // Tells the view how many bars were inserted before its current window, so the visible
        // bars do not jump.
        klineView.setStartIndexAdd(nStartIndex);
    }

    /**
     * Copies the first nDays non-empty cached days into the list the trend view draws and redraws.
     * If no day qualifies, the drawn lists stay as they are.
     */
    @Override
    public void setDrawData(int nDays) {
        ArrayList<ArrayList<PbTrendRecord>> array = getArrayInRange(0, nDays);

        if (array == null || array.size() <= 0) {
            PbLog.e("error！ arr is null or size is 0!");
            return;
        }

        fiveDayTrendLists.clear();
        fiveDayTrendLists.addAll(array);

        trendView.updateAllView();
    }

    public final void setFragmentData() {
        // Without a record there is nothing to show yet, and the title keeps its layout text.
        if (stockRecord == null) {
            return;
        }

        updateTitleTexts();
    }

    public void setIsStock(boolean isStock) {
        this.isStock = isStock;
    }

    /**
     * Folds a live quote into today's 1, 5 or 60-minute bars. The current time becomes a
     * zero-based bar index curPoint; later indices append bars, and an index equal to
     * newKLineCount - 1 extends the last bar. bPriceOrVolumeUpdated is consumed here, so the same
     * quote is never counted twice.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean isLandscape, ArrayList<PbKLineRecord> kLineArray) {
        if (!isLandscape) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        if (stockRecord.HQRecord.bPriceOrVolumeUpdated) { // 行情有更新
            stockRecord.HQRecord.bPriceOrVolumeUpdated = false;
        } else {
            return;
        }

        // Quotes outside trading time change no bar.
        if (!PbKDateTools.IsInTradeTime(stockRecord.HQRecord.nUpdateTime / 100000, stockRecord)) {
            return;
        }

        int unit = 60;
        int curPoint = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);
        int curCount = kLineArray.size();
        if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_1MIN) {
            unit = 1;
            curPoint = curPoint / unit - 1;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN) {
            unit = 5;
            // Rounds up to the bar that contains the point, then makes it zero-based. Point 12
            // with unit 5 gives 2 + 1 - 1 = 2, the third bar; point 10 gives 2 + 0 - 1 = 1, the
            // second.
            curPoint = curPoint / unit + (curPoint % unit == 0 ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN) {
            curPoint = curPoint / unit + (curPoint % unit == 0 ? 0 : 1) - 1;
        } else {
            unit = 1;
            curPoint = 0;
        }

        // With newKLineCount 3 and curPoint 5, indices 3 and 4 get flat bars at the previous bar's
        // open with zero volume, index 5 gets a bar at the last price, and newKLineCount ends at
        // 6.
        if (curPoint > newKLineCount - 1 || curCount <= 0) { // 新增加k线数据
            int itemPoint = newKLineCount;
            for (; itemPoint <= curPoint; itemPoint++) {
                if (itemPoint == curPoint) {
                    PbKLineRecord klineData = new PbKLineRecord();
                    klineData.date = stockRecord.HQRecord.nUpdateDate;
                    klineData.volume = (long) stockRecord.HQRecord.currentCJ;
                    // Amount is estimated as the average trade price times the current trade
                    // volume.
                    klineData.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    klineData.high = stockRecord.HQRecord.nLastPrice;
                    klineData.low = stockRecord.HQRecord.nLastPrice;
                    klineData.open = stockRecord.HQRecord.nLastPrice;
                    klineData.close = stockRecord.HQRecord.nLastPrice;
                    klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
                    klineData.time = PbKDateTools.PointToTime((curPoint + 1) * unit,
                            stockRecord) * 100;
                    klineData.ccl = stockRecord.HQRecord.dOpenInterest;

                    if (kLineArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        kLineArray.remove(0);
                    }

                    kLineArray.add(klineData);

                    newKLineCount++;
                } else {
                    if (kLineArray.size() > 0) {
                        PbKLineRecord klineData = new PbKLineRecord();
                        klineData.date = kLineArray.get(kLineArray.size() - 1).date;
                        klineData.volume = 0;
                        klineData.amount = 0;
                        klineData.high = kLineArray.get(kLineArray.size() - 1).open;
                        klineData.low = kLineArray.get(kLineArray.size() - 1).open;
                        klineData.open = kLineArray.get(kLineArray.size() - 1).open;
                        klineData.close = kLineArray.get(kLineArray.size() - 1).open;
                        klineData.clearPrice = kLineArray.get(kLineArray.size() - 1).clearPrice;
                        klineData.time = PbKDateTools.PointToTime((itemPoint + 1) * unit,
                                stockRecord) * 100;
                        klineData.ccl = kLineArray.get(kLineArray.size() - 1).ccl;

                        if (kLineArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            kLineArray.remove(0);
                        }

                        kLineArray.add(klineData);

                        newKLineCount++;
                    }
                }
            }
        } else if (curPoint == newKLineCount - 1 && curCount > 0) { // 更新k线数据
            // Extending the current bar adds the latest trade's volume and amount and widens high
            // and low to the last price, which also becomes the close.
            PbKLineRecord curKLine = kLineArray.get(curCount - 1);
            curKLine.volume += (long) stockRecord.HQRecord.currentCJ;
            curKLine.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);

            int nTempPrice = stockRecord.HQRecord.nLastPrice;
            if (curKLine.high < nTempPrice) {
                curKLine.high = nTempPrice;
            }

            if (curKLine.low > nTempPrice) {
                curKLine.low = nTempPrice;
            }

            curKLine.close = nTempPrice;
            curKLine.clearPrice = stockRecord.HQRecord.nClearPrice;
            curKLine.ccl = stockRecord.HQRecord.dOpenInterest;
        }
    }

    /**
     * Appends a deal derived from the quote. The first deal needs nonzero total volume; later
     * deals need a time no earlier than the last deal's and either more total volume or a changed
     * price. The deal volume is the growth of total volume: 1500 after 1200 gives 300.
     */
    public void setOptionDataForDeal(PbStockRecord stockRecord, boolean isLandscape) {

        if (isLandscape == false) {
            return;
        }
        PbDealRecord dealData = new PbDealRecord();

        dealData.time = stockRecord.HQRecord.nUpdateTime / 1000;
        dealData.now = stockRecord.HQRecord.nLastPrice;
        dealData.totalVolume = stockRecord.HQRecord.volume;
        dealData.ccl = stockRecord.HQRecord.dOpenInterest;
        dealData.inoutflag = (byte) stockRecord.HQRecord.nTradeDirect;

        if (dealList.size() == 0) {
            if (stockRecord.HQRecord.volume != 0) {
                dealData.volume = stockRecord.HQRecord.currentCJ;
                dealList.add(dealData);
            }
        } else {
            if (dealData.time >= dealList.get(dealList.size() - 1).time) {
                if (dealData.totalVolume > dealList.get(dealList.size() - 1).totalVolume
                        || dealData.now != dealList.get(dealList.size() - 1).now) {
                    dealData.volume = dealData.totalVolume
                            - dealList.get(dealList.size() - 1).totalVolume;
                    dealList.add(dealData);
                }
            }
        }
    }

    /**
     * Keeps the last day bar in step with the live quote. A new trade date appends a bar built
     * from the quote's daily totals, and the same date overwrites volume, amount and open interest
     * with those totals and widens high and low. When fqType is 2, prices are converted first.
     */
    public void setOptionDataForKLine(PbStockRecord stockRecord, boolean isLandscape, ArrayList<PbKLineRecord> kLineArray) {

        if (isLandscape == false) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        int nKLineNum = kLineArray.size();

        // An empty list, or a quote trade date later than the last bar's date, appends a bar; the
        // oldest bar is dropped first when the list is full.
        if (0 == nKLineNum || stockRecord.HQRecord.nTradeDate > kLineArray.get(nKLineNum - 1).date) {
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineArray.remove(0);
            }

            PbKLineRecord klineData = new PbKLineRecord();
            klineData.date = stockRecord.HQRecord.nTradeDate;
            klineData.volume = (long) stockRecord.HQRecord.volume;
            klineData.amount = (long) stockRecord.HQRecord.amount;
            klineData.high = stockRecord.HQRecord.nHighPrice;
            klineData.low = stockRecord.HQRecord.nLowPrice;
            klineData.open = stockRecord.HQRecord.nOpenPrice;
            klineData.close = stockRecord.HQRecord.nLastPrice;
            klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
            klineData.ccl = stockRecord.HQRecord.dOpenInterest;

            if (fqType == 2) {
                recoverData(klineData, stockRecord.PriceRate, fqParamA, fqParamB);
            }

            kLineArray.add(klineData);
            return;

        } else if (stockRecord.HQRecord.nTradeDate == kLineArray.get(nKLineNum - 1).date) {
            PbKLineRecord curKLine = kLineArray.get(nKLineNum - 1);
            curKLine.volume = (long) stockRecord.HQRecord.volume;
            curKLine.amount = (long) stockRecord.HQRecord.amount;
            curKLine.ccl = stockRecord.HQRecord.dOpenInterest;

            int tmpPirce = stockRecord.HQRecord.nHighPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            if (curKLine.high < tmpPirce) {
                curKLine.high = tmpPirce;
            }

            tmpPirce = stockRecord.HQRecord.nLowPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            // A low of 0 in the quote means no low has been reported, so it never lowers the bar.
            if (curKLine.low > tmpPirce
                    && stockRecord.HQRecord.nLowPrice > 0) {
                curKLine.low = tmpPirce;
            }

            tmpPirce = stockRecord.HQRecord.nLastPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            curKLine.close = tmpPirce;

            curKLine.date = stockRecord.HQRecord.nTradeDate;
            curKLine.clearPrice = stockRecord.HQRecord.nClearPrice;
        }
    }

    /**
     * The multi-minute counterpart of setOptionDataFor1MinKLine, used for the 3, 10, 15, 30, 120
     * and 240-minute views. The unit starts at 240, which the 240-minute branch keeps; the other
     * branches set their own.
     */
    public void setOptionDataForMinKLine(PbStockRecord stockRecord, boolean isLandscape, ArrayList<PbKLineRecord> kLineArray) {
        if (!isLandscape) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        int unit = 240;

        if (stockRecord.HQRecord.bPriceOrVolumeUpdated) { // 行情有更新
            stockRecord.HQRecord.bPriceOrVolumeUpdated = false;
        } else {
            return;
        }

        if (!PbKDateTools.IsInTradeTime(stockRecord.HQRecord.nUpdateTime / 100000,
                stockRecord)) {
            return;
        }

        int curPoint = PbKDateTools
                .TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);
        int curCount = kLineArray.size();
        if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_3MIN) {
            // Point 7 with the 3-minute cycle gives 2 + 1 - 1 = 2, the third bar of the day.
            curPoint = curPoint / 3 + (curPoint % 3 == 0 ? 0 : 1) - 1;
            unit = 3;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN) {
            curPoint = curPoint / 10 + (curPoint % 10 == 0 ? 0 : 1) - 1;
            unit = 10;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN) {
            curPoint = curPoint / 15 + (curPoint % 15 == 0 ? 0 : 1) - 1;
            unit = 15;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN) {
            curPoint = curPoint / 30 + (curPoint % 30 == 0 ? 0 : 1) - 1;
            unit = 30;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN) {
            curPoint = curPoint / 240 + (curPoint % 240 == 0 ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN) {
            curPoint = curPoint / 120 + (curPoint % 120 == 0 ? 0 : 1) - 1;
            unit = 120;
        } else {
            curPoint = 0;
            unit = 3;
        }

        // Gaps between newKLineCount and curPoint get flat bars before the live bar, as in the
        // one-minute version.
        if (curPoint > newKLineCount - 1 || curCount <= 0) { // 新增加k线数据
            int itemPoint = newKLineCount;
            for (; itemPoint <= curPoint; itemPoint++) {
                if (itemPoint == curPoint) {
                    PbKLineRecord klineData = new PbKLineRecord();
                    klineData.date = stockRecord.HQRecord.nUpdateDate;
                    klineData.volume = (long) stockRecord.HQRecord.currentCJ;
                    klineData.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    klineData.high = stockRecord.HQRecord.nLastPrice;
                    klineData.low = stockRecord.HQRecord.nLastPrice;
                    klineData.open = stockRecord.HQRecord.nLastPrice;
                    klineData.close = stockRecord.HQRecord.nLastPrice;
                    klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
                    klineData.time = PbKDateTools.PointToTime((curPoint + 1) * unit,
                            stockRecord) * 100;
                    klineData.ccl = stockRecord.HQRecord.dOpenInterest;

                    if (kLineArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        kLineArray.remove(0);
                    }

                    kLineArray.add(klineData);

                    newKLineCount++;
                } else {
                    if (kLineArray.size() > 0) {
                        PbKLineRecord klineData = new PbKLineRecord();
                        klineData.date = kLineArray.get(kLineArray.size() - 1).date;
                        klineData.volume = 0;
                        klineData.amount = 0;
                        klineData.high = kLineArray.get(kLineArray.size() - 1).open;
                        klineData.low = kLineArray.get(kLineArray.size() - 1).open;
                        klineData.open = kLineArray.get(kLineArray.size() - 1).open;
                        klineData.close = kLineArray.get(kLineArray.size() - 1).open;
                        klineData.clearPrice = kLineArray.get(kLineArray.size() - 1).clearPrice;
                        klineData.time = PbKDateTools.PointToTime((itemPoint + 1) * unit,
                                stockRecord) * 100;
                        klineData.ccl = kLineArray.get(kLineArray.size() - 1).ccl;

                        if (kLineArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            kLineArray.remove(0);
                        }

                        kLineArray.add(klineData);

                        newKLineCount++;
                    }
                }
            }
        } else if (curPoint == newKLineCount - 1 && curCount > 0) { // 更新k线数据
            PbKLineRecord curKLine = kLineArray.get(curCount - 1);
            curKLine.volume += (long) stockRecord.HQRecord.currentCJ;
            curKLine.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);

            int nTempPrice = stockRecord.HQRecord.nLastPrice;
            if (curKLine.high < nTempPrice) {
                curKLine.high = nTempPrice;
            }

            if (curKLine.low > nTempPrice) {
                curKLine.low = nTempPrice;
            }

            curKLine.close = nTempPrice;
            curKLine.clearPrice = stockRecord.HQRecord.nClearPrice;
            curKLine.ccl = stockRecord.HQRecord.dOpenInterest;
        }
    }

    /**
     * Keeps the last month bar in step with the live quote. A later trade date in another month
     * appends a bar from the daily totals; a date in the same month adds the latest trade's
     * volume, takes the total amount and widens high and low.
     */
    public void setOptionDataForMonthKLine(PbStockRecord stockRecord, boolean isLandscape, ArrayList<PbKLineRecord> kLineArray) {

        if (isLandscape == false) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        int nKLineNum = kLineArray.size();

        // && binds tighter than ||, so this reads: the list is empty, or the quote date is later
        // and in a different month.
        if (0 == nKLineNum || stockRecord.HQRecord.nTradeDate > kLineArray.get(nKLineNum - 1).date
                && !PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, kLineArray.get(nKLineNum - 1).date)) {
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineArray.remove(0);
            }

            PbKLineRecord klineData = new PbKLineRecord();
            klineData.date = stockRecord.HQRecord.nTradeDate;
            klineData.volume = (long) stockRecord.HQRecord.volume;
            klineData.amount = (long) stockRecord.HQRecord.amount;
            klineData.high = stockRecord.HQRecord.nHighPrice;
            klineData.low = stockRecord.HQRecord.nLowPrice;
            klineData.open = stockRecord.HQRecord.nOpenPrice;
            klineData.close = stockRecord.HQRecord.nLastPrice;
            klineData.clearPrice = stockRecord.HQRecord.nClearPrice;
            klineData.ccl = stockRecord.HQRecord.dOpenInterest;

            if (fqType == 2) {
                recoverData(klineData, stockRecord.PriceRate, fqParamA, fqParamB);
            }

            kLineArray.add(klineData);

        } else if (stockRecord.HQRecord.nTradeDate >= kLineArray.get(nKLineNum - 1).date
                && PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, kLineArray.get(nKLineNum - 1).date)) {
            PbKLineRecord curKLine = kLineArray.get(nKLineNum - 1);
            curKLine.volume += (long) stockRecord.HQRecord.currentCJ;
            curKLine.amount = (long) stockRecord.HQRecord.amount;
            curKLine.ccl = stockRecord.HQRecord.dOpenInterest;

            int tmpPirce = stockRecord.HQRecord.nHighPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            if (curKLine.high < tmpPirce) {
                curKLine.high = tmpPirce;
            }

            tmpPirce = stockRecord.HQRecord.nLowPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            if (curKLine.low > tmpPirce
                    && stockRecord.HQRecord.nLowPrice > 0) {
                curKLine.low = tmpPirce;
            }

            tmpPirce = stockRecord.HQRecord.nLastPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            curKLine.close = tmpPirce;

            curKLine.clearPrice = stockRecord.HQRecord.nClearPrice;
            curKLine.date = stockRecord.HQRecord.nTradeDate;
        }
    }

    // 获取明细数据，Tick
    public void setOptionDataForTDetail(PbStockRecord record, boolean isLandscape) {
        // Appends a tick to the deal list when its time is later than the last tick's and its
        // volume is positive. Only the newest 12 ticks are kept.
        if (isLandscape == false) {
            return;
        }

        PbDealRecord dealData = new PbDealRecord();

        dealData.time = stockRecord.HQRecord.nUpdateTime / 1000;
        dealData.volume = stockRecord.HQRecord.currentCJ;

        int tmpSize = dealList.size();
        if ((tmpSize == 0 || dealData.time > dealList.get(tmpSize - 1).time)
                && dealData.volume > 0) {
            dealData.now = stockRecord.HQRecord.nLastPrice;
            dealData.inoutflag = (byte) record.HQRecord.nTradeDirect;

            if (tmpSize >= 12) { // 明细数据只取12条
                dealList.remove(0);
            }

            dealList.add(dealData);
        }
    }

    /**
     * Appends the quote to trendList as a minute point, using nUpdateTime divided by 100000, the
     * same hours-and-minutes value as the title. A time earlier than the last point is ignored,
     * the same minute adds its volume to the last point and takes its price, and nothing is
     * appended once the list holds more than 1500 points.
     */
    public void setOptionDataForTLine(PbStockRecord stockRecord, boolean isLandscape) {

        if (isLandscape == false) {
            return;
        }
        PbTrendRecord trendData = new PbTrendRecord();

        trendData.time = stockRecord.HQRecord.nUpdateTime / 100000;
        trendData.volume = stockRecord.HQRecord.currentCJ;
        trendData.now = stockRecord.HQRecord.nLastPrice;
        trendData.date = stockRecord.HQRecord.nTradeDate;
        trendData.average = stockRecord.HQRecord.nAveragePrice;

        int tmpSize = trendList.size();
        if (tmpSize != 0 && trendData.time < trendList.get(trendList.size() - 1).time) {
            return;
        } else if (tmpSize != 0 && trendData.time <= trendList.get(trendList.size() - 1).time) {
            PbTrendRecord lastTrendData = trendList.get(trendList.size() - 1);
            lastTrendData.volume += trendData.volume;
            lastTrendData.time = trendData.time;
            lastTrendData.now = trendData.now;
            return;
        }

        if (tmpSize > 1500) {
            return;
        }

        if (trendList.size() > 0) {
            // A new point carries over the last point's tradeDate, which addTrendDaysDataToCache
            // uses as the day's key.
            trendData.tradeDate = trendList.get(trendList.size() - 1).tradeDate;
        }

        trendList.add(trendData);
    }

    /**
     * The weekly counterpart of setOptionDataForMonthKLine: same-week quotes extend the last bar,
     * and a later date in another week appends one.
     */
    public void setOptionDataForWeekKLine(PbStockRecord stockRecord, boolean isLandscape, ArrayList<PbKLineRecord> kLineArray) {

        if (isLandscape == false) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        int nKLineNum = kLineArray.size();

        // && binds tighter than ||: the list is empty, or the quote date is later and not in the
        // same week.
        if (0 == nKLineNum || stockRecord.HQRecord.nTradeDate > kLineArray.get(nKLineNum - 1).date
                && !PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, kLineArray.get(nKLineNum - 1).date)) {
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineArray.remove(0);
            }

            PbKLineRecord klineData = new PbKLineRecord();
            klineData.date = stockRecord.HQRecord.nTradeDate;
            klineData.volume = (long) stockRecord.HQRecord.volume;
            klineData.amount = (long) stockRecord.HQRecord.amount;
            klineData.high = stockRecord.HQRecord.nHighPrice;
            klineData.low = stockRecord.HQRecord.nLowPrice;
            klineData.open = stockRecord.HQRecord.nOpenPrice;
            klineData.close = stockRecord.HQRecord.nLastPrice;
            klineData.ccl = stockRecord.HQRecord.dOpenInterest;
            klineData.clearPrice = stockRecord.HQRecord.nClearPrice;

            if (fqType == 2) {
                recoverData(klineData, stockRecord.PriceRate, fqParamA, fqParamB);
            }

            kLineArray.add(klineData);

        } else if (stockRecord.HQRecord.nTradeDate >= kLineArray.get(nKLineNum - 1).date
                && PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, kLineArray.get(nKLineNum - 1).date)) {
            PbKLineRecord curKLine = kLineArray.get(nKLineNum - 1);
            curKLine.volume += (long) stockRecord.HQRecord.currentCJ;
            curKLine.amount = (long) stockRecord.HQRecord.amount;
            curKLine.ccl = stockRecord.HQRecord.dOpenInterest;

            int tmpPirce = stockRecord.HQRecord.nHighPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            if (curKLine.high < tmpPirce) {
                curKLine.high = tmpPirce;
            }

            tmpPirce = stockRecord.HQRecord.nLowPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            if (curKLine.low > tmpPirce
                    && stockRecord.HQRecord.nLowPrice > 0) {
                curKLine.low = tmpPirce;
            }

            tmpPirce = stockRecord.HQRecord.nLastPrice;
            if (fqType == 2) {
                tmpPirce = PbDataTools.convertPriceByFQBackWeightAB(tmpPirce,
                        stockRecord.PriceRate, fqParamA, fqParamB);
            }
            curKLine.close = tmpPirce;

            curKLine.date = stockRecord.HQRecord.nTradeDate;
            curKLine.clearPrice = stockRecord.HQRecord.nClearPrice;
        }
    }

    /**
     * Only switchTrendView (for view type 21) and ensureTrendView pass the flag to the trend view,
     * so a change takes effect on the next trend switch.
     */
    public void setbDaysDraw(boolean bFlag) {
        daysDrawFlag = bFlag;
    }

    /**
     * The day count is read only in ensureTrendView, so it has to be set before the trend view is
     * first created.
     */
    public void setmDaysDraw(int nDays) {
        daysDrawCount = nDays;
    }

    /**
     * Shared by all K-line cases of switchViewType. Old data is cleared and any cursor dismissed
     * before a flip, and the chart cycle is set last so the next reply draws with it.
     */
    public final void switchKLineCycle(int newType, boolean viewTypeChanged, int cycle, int viewType) {
        ensureKLineView();
        clearDetailScreenForKLine();

        if (isInLongPressMode()) {
            // A cursor left from the previous cycle would point at bars that no longer exist, so
            // long-press mode is left first.
            exitKLineLongPressMode(null);
        }

        if (viewTypeChanged) {
            updateInfoPanel(false);
            flipToView(newType, klineView);
        }

        klineView.SetCycle(cycle);

        this.viewType = viewType;
    }

    /**
     * Shared by the trend cases of switchViewType. It configures the trend view for one or five
     * days, flips to it when the family changes, and then asks for today's trend and ticks.
     */
    public final void switchTrendView(int newType, boolean viewTypeChanged, boolean b5Days, int viewType) {
        ensureTrendView();

        trendView.setParams(b5Days, false);

        // Only the multi-day type passes the multi-day flag on to the view.
        if (viewType == 21) {
            trendView.setbDaysDraw(daysDrawFlag);
        }

        trendView.updateData(stockRecord, null);

        if (trendView.isInLongPressMode()) {
            trendView.exitLongPressMode();
        }

        if (viewTypeChanged) {
            updateInfoPanel(false);

            flipToView(newType, trendView);
        }

        this.viewType = viewType;

        updateWudangState();

        requestTrend();
        requestTickData();
    }

    /**
     * Must come before initView, since initialization reads stockRecord. A null record leaves an
     * empty record in place. needKLineReset makes the next K-line redraw reset the view's
     * parameters.
     */
    public void updateStockData(PbStockRecord record, int viewTypeFromKLineAndTrendActivity) {
        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }

        if (record != null) {
            stockRecord.copyData(record);
        }
        viewType = viewTypeFromKLineAndTrendActivity;

        needKLineReset = true;
    }

    /**
     * Reissues the request that fits the current type: trend and ticks for trend views, otherwise
     * history with the same codes that switchViewType uses. It then refreshes the title and
     * subscribes to pushes again.
     */
    @Override
    public void updateView() {
        switch (viewType) {
            case 2:
            case 20:
            case 21: {
                requestTrend();
                requestTickData();
                updateWudangState();
            }
            break;
            case 3: {
                requestTrendHistory(0);
            }
            break;
            case 4: {
                requestTrendHistory(5);
            }
            break;
            case 5:
            case VIEW_TYPE_SEASON_KLINE:
            case VIEW_TYPE_YEAR_KLINE: {
                requestHistory(6, null);
            }
            break;
            case 6:
            case 7: {
                requestTrendHistory(1);
            }
            break;
            case 8:
            case 9:
            case 10:
            case 15: {
                requestTrendHistory(2);
            }
            break;
            case 11:
            case 12:
            case 13: {
                requestTrendHistory(3);
            }
            break;
            default:
                break;
        }

        setFragmentData();
        subscribeHq();
    }

    /**
     * Adds the new view, shows it, and removes the old first child, so the flipper holds one chart
     * at a time. Nothing happens when the type is unchanged.
     */
    public final void flipToView(int newType, View view) {
        if (newType == viewType) {
            return;
        }

        viewFlipper.addView(view);
        viewType = newType;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /**
     * Creates the K-line view once. The second constructor flag is the negation of isStock, and fq
     * switching and the line-trade source are set up here.
     */
    public final void ensureKLineView() {
        if (klineView == null) {
            klineView = new PbLandScapeKLineView(mActivity, !isStock, true);
            klineView.initFragment(this);
            klineView.setFQEnable(true);
            klineView.setLineTradeSource(lineTradeInjector);
        }
    }

    /**
     * Creates the trend view once and gives it the multi-day settings in force at creation time,
     * the futures right panel and the line-trade source.
     */
    public final void ensureTrendView() {
        if (trendView == null) {
            trendView = new PbLandScapeTrendLineView(mActivity, true, false);
            trendView.setOnCallBackListener(this);
            trendView.setbDaysDraw(daysDrawFlag);
            trendView.setDaysDraw(daysDrawCount);
            trendView.initQihuoRightPanel();
            trendView.setLineTradeSource(lineTradeInjector);
        }
    }

    /**
     * Maps the checked button to its common cycle type and records its index. The more button
     * returns the current viewType unchanged; an id that is not found counts as index 0.
     */
    public final int getCycleTypeFromGroup(RadioGroup group, int checkedId) {
        if (group == null) {
            return 21;
        }
        if (checkedId == R.id.rb_one_minute_kline) {
            return viewType;
        } else {
            ArrayList<Integer> nCycleTypes = cycleManager.getCommonCycleTypes();
            int index = 0;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                if (checkedId == group.getChildAt(i).getId()) {
                    index = i;
                    break;
                }
            }
            int type = nCycleTypes.get(index);
            commonCycleIndex = index;
            return type;
        }
    }

    /**
     * Maps a view type to the first chart shown: the trend view in single- or five-day layout, or
     * the K-line view with the cycle code that the K-line view uses. Unknown types fall back to
     * the single-day trend.
     */
    public final void showViewForType(int type) {
        switch (type) {
            case 2:
            case 21:
                showTrendView(false);
                break;
            case 3:
                showKLineView(1);
                break;
            case 4:
                showKLineView(2);
                break;
            case 5:
                showKLineView(3);
                break;
            case 6:
                showKLineView(7);
                break;
            case 7:
                showKLineView(8);
                break;
            case 8:
                showKLineView(4);
                break;
            case 9:
                showKLineView(6);
                break;
            case 10:
                showKLineView(9);
                break;
            case 11:
                showKLineView(5);
                break;
            case 12:
                showKLineView(11);
                break;
            case 13:
                showKLineView(10);
                break;
            case 15:
                showKLineView(12);
                break;
            case VIEW_TYPE_SEASON_KLINE:
                showKLineView(13);
                break;
            case VIEW_TYPE_YEAR_KLINE:
                showKLineView(14);
                break;
            case 20:
                showTrendView(true);
                break;
            default:
                showTrendView(false);
                break;
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    /**
     * Raw handler messages are passed to ReferenceMessageSender, which dispatches them back to
     * this fragment's interface methods.
     */
    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int msgID, Bundle data) {

    }

    /**
     * Handles gestures for the K-line view only, because onTouch feeds it nothing for trend views.
     * Scrolls and flings either move the chart or, at the left edge, request older history.
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Adapts the scroll animation's callback to the K-line view, dropping the third value.
         */
        private void scrollKLine(int y, int distance, int unused) {
            getKLineView(PbQiHuoDetailLandscapeFragment.this).onScrollLine(y, distance, 0.0F);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            goBack();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (null != e1 && null != e2) {
                boolean alloFlag = false;
                float x1 = e1.getRawX();
                float x2 = e2.getRawX();

                // A fling must travel more than 100 px horizontally on screen; shorter flings are
                // ignored.
                if (Math.abs(x1 - x2) > 100) {
                    alloFlag = true;
                }

                int distance = (int) PbScrollAnimation.velocityToDistance(velocityX);
                if (!alloFlag) {
                    return false;
                }

                if (!isInLongPressMode() && PbViewTools.isKLineViewType(viewType)) {
                    klineView.setKLineTop(qhxhFrameLayout.getTop());

                    // At the first loaded bar, with no request pending, a fling asks for older
                    // bars instead of scrolling. The history code per view type matches the one
                    // used in switchViewType.
                    if (klineView.mbKLineInFirst && !klineView.mbKLineRequesting) {
                        // 已滑到最左侧，请求更早的历史K线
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
                            scrollAnimation = new PbScrollAnimation((y, scrollDistance, unused) -> scrollKLine(y, scrollDistance, unused));
                        }

                        // Otherwise the fling becomes an animated scroll over a distance derived
                        // from the horizontal velocity.
                        scrollAnimation.startScrollAnimation((int) e2.getY(), distance, 0, null);
                    }
                }
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press enters cursor mode only on K-line views and only once; a repeated long
            // press changes nothing.
            if (!isInLongPressMode()) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    enterKLineLongPressMode(e);
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isInLongPressMode()) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    klineView.setKLineTop(qhxhFrameLayout.getTop());

                    // While the cursor popup is shown, a horizontal scroll moves the cursor and
                    // the scroll is consumed.
                    if (klineView.mPopinfoFlag) {
                        if (distanceX > 0 || distanceX < 0) {
                            klineView.onMoveLine(e2);
                        }

                        return true;
                    }

                    // A scroll at the left edge with no request pending loads older bars using the
                    // same codes as the fling handler; otherwise the chart scrolls by the given
                    // distances.
                    if (klineView.mbKLineInFirst && !klineView.mbKLineRequesting) {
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

            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Taps matter only on K-line views. In long-press mode with the popup shown, a tap
            // leaves cursor mode; otherwise the view handles the tap and the panel follows the
            // popup state.
            if (!PbViewTools.isKLineViewType(viewType)) {
                return false;
            }

            if (isInLongPressMode() && klineView.mPopinfoFlag) {
                return exitKLineLongPressMode(e);
            }

            klineView.setKLineTop(qhxhFrameLayout.getTop());
            klineView.onTouchLine(e);

            if (klineView.mPopinfoFlag) {
                updateInfoPanel(true);
            } else {
                updateInfoPanel(false);
            }

            return false;
        }

        /**
         * Returning false lets the detector's other callbacks run as usual.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    }
}
