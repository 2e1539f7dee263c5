/*
 * Shows a live quote detail page for one precious-metal contract: a header of quote fields, a
 * chart area that switches between today's trend, a five-day trend and K-lines of many cycles, a
 * tick list or order-book panel below, and quick buy/sell buttons. Requests go out through the HQ
 * service, and each request number is stored in a slot of mRequestCode. hqHandler matches replies
 * to those slots by request number and function id. It treats each push by reloading stockRecord
 * from PbHQDataManager and merging the new quote into whichever series is on screen. The series
 * lists are shared arrays taken from PbGlobalData in initModules. Minute cycles join history bars
 * with bars built from today's trend, and klineUpdateMask holds back live merging until both have
 * arrived. initView requires stockRecord to be set already, and runs determinePage, initModules,
 * the view setup and setFragmentData in that order.
 */
package com.galrero.fenrira.stockdetail.guijinshu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbDetailBottomMenuItem;
import com.galrero.fenrira.customui.PbDetailBottomMenuWindow;
import com.galrero.fenrira.customui.PbGoldMxView;
import com.galrero.fenrira.customui.hqdetail.PbGoldPanKouView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbScrollView;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.PbLandscapeDetailActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Besides being the fragment, the class is the listener for the drawer menu, clicks, radio
 * changes, bottom-menu actions, chart touches and the quick-trade dialog's dismissal. Its own
 * GestureDetector.OnGestureListener methods do nothing, because the detector built in initModules
 * is given the inner PbGestureListener instead.
 */
public class PbGuiJinShuDetailFragment extends PbBaseFragment implements PbOnDrawerListener, View.OnClickListener, GestureDetector.OnGestureListener, RadioGroup.OnCheckedChangeListener, PbDetailBottomMenuWindow.BottomMenuClickCallback, View.OnTouchListener, DialogInterface.OnDismissListener {
    public static final String TAG = "PbGuiJinShuDetailFragment";
    /**
     * FLAG_KLINE_READY (1) and FLAG_TREND_READY (16) are separate bits in klineUpdateMask, and
     * FLAG_MINUTE_READY (17) is both of them set, e.g. 1 | 16 = 17.
     */
    public static final int FLAG_KLINE_READY = 1;
    public static final int FLAG_TREND_READY = 16;
    public static final int FLAG_MINUTE_READY = 17;
    public static final int VIEW_TYPE_NONE = 0;
    /**
     * REFRESH_UI is the empty message that the news code posts to hqHandler once the news list has
     * changed.
     */
    public static final int REFRESH_UI = -1;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * The three TOUCH_MODE values are what onTouch and PbGestureListener store in touch_mode to
     * decide whether a move zooms, scrolls or drags the long-press popup.
     */
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int MODE_THREE = 3;
    /**
     * touch_mode is static, so every instance of this fragment shares it. It is set to -1,
     * matching no mode, when a pinch ends or a long-press popup is dismissed.
     */
    public static int touch_mode;
    /**
     * SELF_STOCK_MENU_LABELS, SELF_STOCK_MENU_IDS and SELF_STOCK_MENU_RES_IDS are parallel arrays
     * for one menu entry. Id 100 is the action that onBottomMenuItemClick handles by removing the
     * contract from the self-stock list.
     */
    public static final String[] SELF_STOCK_MENU_LABELS = {"删自选"};
    public static final int[] SELF_STOCK_MENU_IDS = {100};
    public static final int[] SELF_STOCK_MENU_RES_IDS = {PbContractDetailUtil.getDeleteSelfBtnResId()};
    /**
     * After each switchTrendView the flipper holds exactly one child, the trend frame or the
     * K-line frame. The new view is added and shown, and then the old one at index 0 is removed.
     */
    public ViewFlipper trendKlineFlipper; //分时Frame的切换
    /**
     * pankouHeight is the last seen height of topInfoLayout. The layout listener resizes the chart
     * only when the new height differs from it.
     */
    public int pankouHeight;
    public boolean landscapeFlag;//横屏标志
    public RadioButton oneMinuteKlineRadio;
    public RelativeLayout hintLayout;//右划查看更多
    public PbMoreKLinePopWindow moreKLinePopWindow;
    public GestureDetector gestureDetector;
    public PbOnStockDetailFragmentListener stockDetailListener;
    public PbKLinePopWindowAdapter klinePopAdapter;
    public View rootView;
    public PbDetailBottomMenuWindow bottomMenuWindow;
    public float lastMoveDistance;
    /**
     * hqOwnerId and hqReceiverId are both set to the page id in initModules and are passed with
     * every HQ request and subscription, so that replies come back to this page.
     */
    public int hqOwnerId;
    public ArrayList<PbDetailBottomMenuItem> bottomMenuItems;
    public int hqReceiverId;
    public int pendingFlag;
    public PbModuleObject hqModule; // 行情组件
    /**
     * trendDataList is today's trend exactly as the trend frame draws it. Live pushes append to it
     * or fold into its last point through setOptionDataForTLine.
     */
    public ArrayList<PbTrendRecord> trendDataList; // 分时数据
    public PointF touchPointA;
    public PbModuleObject selfStockModule;    //自选股组件
    /**
     * trendRecordList is a separate copy of today's trend in which point 1 has absorbed point 0.
     * Only the K-line builders read it.
     */
    public ArrayList<PbTrendRecord> trendRecordList;  // 合成K线用的分时数据
    public PointF touchPointB;
    public PbSystemBarEngine systemBarEngine;
    /**
     * In fiveDayTrendLists, entry 0 is today and each later entry is one earlier trading day,
     * filled one reply at a time until there are five.
     */
    public ArrayList<ArrayList<PbTrendRecord>> fiveDayTrendLists; // 分时5日数据
    public float lastZoomDistance;
    public View middleTvsView;
    public ArrayList<PbDealRecord> dealRecordList; // 分笔数据
    public float zoomDistance;
    public View middleTvsDropView;
    public ArrayList<PbKLineRecord> klineRecordList; // 日K数据
    /**
     * canRequestMoreKLine lets only one "more history" request be outstanding. It is cleared when
     * such a request is sent, and set back when the reply arrives or the request throws a
     * NullPointerException.
     */
    public boolean canRequestMoreKLine = true;
    public TextView nowPriceText;
    public ArrayList<PbKLineRecord> weekKlineList; // 周K数据
    public PbBaseMenuViewHolder drawerMenuHolder;
    public TextView changeText;
    public ArrayList<PbKLineRecord> monthKlineList; // 月K数据
    public TextView changePercentText;
    public ArrayList<PbKLineRecord> minKlineList; // 分钟K数据
    public TextView highLabelText;
    /**
     * customKlineList holds bars built from today's trend for the 3/10/15/30/120/240 minute views.
     * buildPeriodKlineFromTrend appends them after the grouped history bars in minKlineList.
     */
    public ArrayList<PbKLineRecord> customKlineList;
    public TextView lowLabelText;
    public PbGlobalData globalData;
    public TextView openLabelText;
    public PbStockRecord stockRecord; // 股票
    public TextView sellLabelText;
    public PbTrendLineFrame trendLineFrame; // 分时画板
    public TextView buyLabelText;
    public PbKLineFrame klineFrame; // K线画板
    public TextView volumeLabelText;
    public boolean selfStockChanged;
    public TextView positionLabelText;
    public TextView highValueText;
    public TextView lowValueText;
    public TextView openValueText;
    public PbAutoScaleTextView sellValueText;
    public PbAutoScaleTextView buyValueText;
    public PbAutoScaleTextView volumeValueText;
    public PbAutoScaleTextView sellVolumeText;
    public Button buyButton;     //买入
    public PbAutoScaleTextView buyVolumeText;
    public Button sellButton;    //卖出
    public PbAutoScaleTextView positionValueText;
    public Button tradeButton;   //买卖
    public PbAutoScaleTextView positionCountText;
    public RadioButton pankouTabRadio;//盘口button
    public TextView xhInnerLabelText;
    public RadioButton mingxiTabRadio;//明细button
    public TextView xhOuterLabelText;
    public RadioButton xinwenTabRadio;//新闻button
    public TextView xhTotalLabelText;
    public RadioButton ziliaoTabRadio;//资料button
    public TextView xhCurrentLabelText;
    public PbQhDetailNewsView newsView;
    public TextView xhPositionLabelText;
    /**
     * pankouSwitchIndex is the panel newsFlipper currently shows, 0 for the tick list and 1 for
     * the order book. Tick replies and pushes refresh only the panel that is shown.
     */
    public int pankouSwitchIndex = 0;
    public TextView xhPositionDiffLabelText;
    public ArrayList<PbCJListData> dealDetailList;
    public TextView xhInnerValueText;
    public ViewFlipper newsFlipper; //明细与盘口的切换
    public List<PbNews> mAllNewsList;
    public PbGoldMxView mMxView;
    public PbGoldPanKouView mPankou;
    /**
     * mRequestCode has six slots, created in initModules: 0 today's trend, 1 the quote
     * subscription, 2 history K-lines, 3 ticks, 4 more history K-lines, and 5 earlier five-day
     * trend days.
     */
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;
    public TextView xhOuterValueText;
    public ArrayList<PbNews> filteredNewsList;
    public TextView xhTotalValueText;
    public TextView xhCurrentValueText;
    public RadioGroup newsRadioGroup;
    public TextView xhPositionValueText;
    public WebView webView;
    public TextView xhPositionDiffValueText;
    public WebViewCliented webViewClient;
    public ImageView dropArrowImage;
    public View newsLayout;//明细和盘口的布局
    public PbScrollView scrollView;
    public RadioButton fenshiRadio;
    public View tradeButtonLayout;
    public RadioButton fiveDayRadio;
    public RelativeLayout fenshiLayout;
    public int mVisibleCount;
    public RadioButton riKlineRadio;
    public View topInfoLayout;
    public RadioButton weekKlineRadio;
    public AppBarLayout appBarLayout;
    public RadioButton monthKlineRadio;
    public FrameLayout trendKlineFrameLayout;
    public NestedScrollView newsScrollView;
    /**
     * showTradeButtons is cleared by parseIntentFlags when the caller passes hideflag "1". After
     * that, isNeedShowFastTrade keeps the buy, sell and trade buttons hidden.
     */
    public boolean showTradeButtons = true;//控制快速交易按钮是否显示
    /**
     * VIEW_XIANHUO, VIEW_YANQI and VIEW_METAL are the values determinePage stores in mCurrentPage.
     * isNeedShowFastTrade also passes mCurrentPage as the mode to updateTradeButtons, so 0, 1 and
     * 2 pick its three cases.
     */
    public int VIEW_XIANHUO = 0;
    public int VIEW_YANQI = 1;
    public int VIEW_METAL = 2;
    //现货、延期或其他贵金属页面
    public int mCurrentPage = 0;
    public boolean middleTvsDropped = false;
    //K线数据到达标志 1：历史K线 16：分时合成K线
    public int klineUpdateMask = 0;
    /**
     * klineAddCount counts the bars that today's trend added to the active list, or that live
     * updates added since then. The live K-line updaters compare a bar index against it to choose
     * between updating the last bar and appending new ones.
     */
    public int klineAddCount = 0;
    /**
     * tickRequestCount is how many ticks requestTicks asks for. visibleRowCount starts one lower,
     * at 19, until initVisibleRowCount replaces it with a value fitted to the screen.
     */
    public int tickRequestCount = 20;
    public int visibleRowCount = tickRequestCount - 1;
    //周期的名字与周期的类型一一对应
    public String[] klineCycleNames = new String[]{"1分钟", "3分钟", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    /**
     * klineCycleValues holds the viewType for the name at the same index in klineCycleNames, e.g.
     * index 4 "15分钟" maps to 9 and index 3 "10分钟" maps to 15.
     */
    public int[] klineCycleValues = new int[]{6, 7, 8, 15, 9, 10, 11, 12, 13};
    /**
     * viewType selects the chart: 2 today's trend, 20 five days, 3/4/5 day/week/month bars, and 6
     * to 15 the minute cycles set in setKlineViewType. The reply and push handlers branch on it,
     * so it must be set before the matching request is sent.
     */
    public int viewType = 2;//当前分时或K线的显示类型
    /**
     * mViewSwitcherIndex is the tab that switchNewsTab last handled. It starts at 0, so picking
     * the tick-list tab before any other tab is ignored.
     */
    public int mViewSwitcherIndex = 0;
    public int newsType = 0;
    /**
     * hqHandler is the single entry point for HQ replies (MSG_UI_DATA_ALL_RETURN), pushes
     * (MSG_UI_DATA_PUSH) and module status changes. initView registers it as mBaseHandler, and
     * onDismiss registers it again.
     */
    public PbHandler hqHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message that preHandleMessage rejects is dropped before its type is looked at.
            if (!preHandleMessage(msg)) {
                return;
            }
            int what = msg.what;
            if (what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                int nRequestNO = data.getInt("requestNO");
                int nFunctionID = data.getInt("functionNO");
                long lErrorNO = data.getLong("errorCode");
                JSONObject jBody = (JSONObject) data.getSerializable("jData");

                // Only the reply to the most recent requestTrend is taken, because its number must
                // equal slot 0. A reply to an older, superseded request has a different number and
                // falls through every branch.
                if (mRequestCode[0] == nRequestNO && nFunctionID == 11) { // 分时请求数据
                    ArrayList<PbTrendRecord> tmpList = PbHQDataManager.getInstance().parseHQTrendData(jBody, stockRecord);
                    // If parsing returns null, both trend lists keep their previous contents and
                    // the views below are still refreshed.
                    if (tmpList != null) {
                        trendDataList.clear();
                        trendDataList.addAll(tmpList);
                        trendRecordList.clear();
                        trendRecordList.addAll(tmpList);
                        // The builders skip point 0, so point 1 is replaced by a merged copy. It
                        // takes the volume and amount of both points, the original first trend's
                        // open, and the wider high/low of the two. E.g. volumes 100 and 40 give a
                        // first bar volume of 140.
                        if (trendRecordList.size() > 1) {
                            PbTrendRecord firstTrend = trendRecordList.get(0);
                            PbTrendRecord firstOfSecondTrend = trendRecordList.get(1);
                            PbTrendRecord tFirstPoint = new PbTrendRecord();
                            tFirstPoint.Copy(firstOfSecondTrend);
                            PbTrendRecord realFirstPoint = PbHQDataManager.getInstance().getOriginalFirstTrend();
                            if (realFirstPoint != null) {
                                if (realFirstPoint.open > 0) tFirstPoint.open = realFirstPoint.open;
                                if (realFirstPoint.high > 0)
                                    tFirstPoint.high = Math.max(realFirstPoint.high, firstOfSecondTrend.high);
                                if (realFirstPoint.low > 0)
                                    tFirstPoint.low = Math.min(realFirstPoint.low, firstOfSecondTrend.low);
                            }
                            tFirstPoint.volume = (long) (firstTrend.volume + tFirstPoint.volume);
                            tFirstPoint.amount = (long) (firstTrend.amount + tFirstPoint.amount);
                            trendRecordList.set(1, tFirstPoint);
                        }
                    }
                    // In the plain trend view the frame simply redraws. In the five-day view,
                    // today's points are copied in as entry 0 and the first earlier day is
                    // requested, which starts a chain that the slot-5 branch continues.
                    if (viewType == 2) {
                        trendLineFrame.updateAllView(3);
                    } else if (viewType == 20) {
                        fiveDayTrendLists.clear();
                        ArrayList<PbTrendRecord> trendPointList = new ArrayList<PbTrendRecord>(trendDataList.size());
                        trendPointList.addAll(trendDataList);
                        fiveDayTrendLists.add(trendPointList);
                        requestFiveDayTrend(fiveDayTrendLists.size());
                        trendLineFrame.updateAllView(3);
                    } else {
                        // Only the cycles that can be built from today's trend set FLAG_TREND_READY.
                        // Combined with FLAG_KLINE_READY from the history reply, this gives FLAG_MINUTE_READY
                        // (1 | 16), which the push path checks before live-updating the bars.
                        if (viewType == 6) {
                            buildOneMinKline();
                            klineUpdateMask |= FLAG_TREND_READY;
                        } else if (viewType == 8) {
                            buildFiveMinKlineFromTrend();
                            klineUpdateMask |= FLAG_TREND_READY;
                        } else if (viewType == 11) {
                            buildSixtyMinKlineFromTrend();
                            klineUpdateMask |= FLAG_TREND_READY;
                        } else if (viewType == 7) {
                            buildCustomPeriodKline(3);
                            buildPeriodKlineFromTrend(8);
                            klineUpdateMask |= FLAG_TREND_READY;
                        } else if (viewType == 15) {
                            buildCustomPeriodKline(10);
                            buildPeriodKlineFromTrend(12);
                            klineUpdateMask |= FLAG_TREND_READY;
                        } else if (viewType == 9) {
                            buildCustomPeriodKline(15);
                            buildPeriodKlineFromTrend(6);
                            klineUpdateMask |= FLAG_TREND_READY;
                        } else if (viewType == 10) {
                            buildCustomPeriodKline(30);
                            buildPeriodKlineFromTrend(9);
                            klineUpdateMask |= FLAG_TREND_READY;
                        } else if (viewType == 12) {
                            buildCustomPeriodKline(120);
                            buildPeriodKlineFromTrend(11);
                            klineUpdateMask |= FLAG_TREND_READY;
                        } else if (viewType == 13) {
                            buildCustomPeriodKline(240);
                            buildPeriodKlineFromTrend(10);
                            klineUpdateMask |= FLAG_TREND_READY;
                        }
                        if (klineFrame != null) {
                            klineFrame.resetKLineParam(false);
                            klineFrame.updateData(stockRecord);
                            klineFrame.updateAllData();
                        }
                    }
                } else if (mRequestCode[5] == nRequestNO && nFunctionID == 11) {
                    // Each earlier day is appended even when parsing fails, as an empty list, so
                    // the chain always moves forward. requestFiveDayTrend sends nothing after an
                    // empty day, so an empty day ends the chain before five days are collected.
                    if (viewType == 20) {
                        ArrayList<PbTrendRecord> tmpList = PbHQDataManager.getInstance().parseHQTrendData(jBody, stockRecord);
                        if (tmpList == null) {
                            tmpList = new ArrayList<PbTrendRecord>();
                        }
                        fiveDayTrendLists.add(tmpList);
                        if (fiveDayTrendLists.size() < 5) {
                            requestFiveDayTrend(fiveDayTrendLists.size());
                        }
                        trendLineFrame.updateAllView(3);
                    }
                } else if (mRequestCode[2] == nRequestNO && nFunctionID == 13) { // 历史K线
                    // A history reply that arrives after the user has gone back to the trend view
                    // is ignored.
                    if (viewType == 2) {
                        return;
                    }
                    ArrayList<PbKLineRecord> klineList = PbHQDataManager.getInstance().parseHQKLineData(jBody);
                    // A failed parse leaves klineRecordList as it was, yet the ready bit below is
                    // still set.
                    if (klineList != null) {
                        klineRecordList.clear();
                        klineRecordList.addAll(klineList);
                    }
                    // FLAG_KLINE_READY records that history has arrived. requestHistoryKline cleared the
                    // mask to 0 just before this request.
                    klineUpdateMask |= FLAG_KLINE_READY;
                    // For minute cycles the bars from today are built only when the trend reply
                    // arrives. So history for 6/8/11 and the custom cycles triggers requestTrend,
                    // and the refresh at the end waits for that reply.
                    if (viewType == 6) {
                        requestTrend();
                    } else if (viewType == 8) {
                        requestTrend();
                    } else if (viewType == 11) {
                        requestTrend();
                    } else if (viewType == 3) {
                        // Day, week and month bars need no trend synthesis. The live quote is
                        // merged at once, and the frame below refreshes without waiting for
                        // FLAG_TREND_READY.
                        setOptionDataForKLine(stockRecord, true, klineRecordList);
                    } else if (viewType == 4) {
                        // Week and month views keep their own list, and the live merge writes to
                        // that list. The same bars are also kept in klineRecordList above.
                        if (klineList != null) {
                            weekKlineList.clear();
                            weekKlineList.addAll(klineList);
                        }
                        setOptionDataForWeekKLine(stockRecord, true, weekKlineList);
                    } else if (viewType == 5) {
                        if (klineList != null) {
                            monthKlineList.clear();
                            monthKlineList.addAll(klineList);
                        }
                        setOptionDataForMonthKLine(stockRecord, true, monthKlineList);
                    } else if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10 || viewType == 12 || viewType == 13) {
                        requestTrend();
                    }
                    //同时收到分时合成数据以及历史数据后再刷新K线
                    if (((klineUpdateMask & FLAG_MINUTE_READY) == FLAG_MINUTE_READY || viewType == 3 || viewType == 4 || viewType == 5) && klineFrame != null) {
                        klineFrame.resetKLineParam(false);
                        klineFrame.updateData(stockRecord);
                        klineFrame.updateAllData();
                    }
                } else if (mRequestCode[3] == nRequestNO && nFunctionID == 12) { // 明细
                    // The tick list is replaced as a whole. A null parse keeps the old ticks.
                    ArrayList<PbDealRecord> dealList = PbHQDataManager.getInstance().parseHQDetailData(jBody);
                    if (dealList != null) {
                        dealRecordList.clear();
                        dealRecordList.addAll(dealList);
                    }
                    if (viewType == 2) {
                        trendLineFrame.updateAllView(3);
                    }
                    // The tick panel is refreshed only when it is the panel on show. The
                    // deferred-delivery page uses getFilterDealList and every other page uses
                    // getGeguDealList, both cut to visibleRowCount rows.
                    if (pankouSwitchIndex == 0) {
                        if (mCurrentPage == VIEW_YANQI) {
                            ArrayList<PbCJListData> tmpList = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecordList, visibleRowCount);
                            if (tmpList != null) {
                                dealDetailList.clear();
                                dealDetailList.addAll(tmpList);
                            }
                        } else {
                            ArrayList<PbCJListData> tmpList = PbHQDataManager.getInstance().getGeguDealList(stockRecord, dealRecordList, visibleRowCount);
                            if (tmpList != null) {
                                dealDetailList.clear();
                                dealDetailList.addAll(tmpList);
                            }
                        }
                        mMxView.updateData(dealDetailList);
                    }
                } else if (mRequestCode[4] == nRequestNO && nFunctionID == 13) { // 更多历史K线
                    // Extra history for a trend view is dropped, like the main history reply.
                    if (viewType == 2) {
                        return;
                    }
                    ArrayList<PbKLineRecord> klineList = PbHQDataManager.getInstance().parseHQKLineData(jBody);
                    // The older bars are put in front of the active cycle's list by
                    // mergeHistoryKline. The frame is then told that no more data is pending, and
                    // the latch is reopened so the next scroll or pinch can ask again.
                    mergeHistoryKline(klineList);
                    if (klineFrame != null) {
                        klineFrame.updateAllData();
                        klineFrame.setCanRequestMoreKLineData(false);
                        canRequestMoreKLine = true;
                    }
                }

                //交易相关
                if (nFunctionID == 6021 && PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(nRequestNO))) {
                    PbRequestItem reqItem = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(nRequestNO));
                    if (reqItem == null) {
                        return;
                    }
                    String loginType = reqItem.mLoginType;
                    // A negative error code shows the text of body field "2" in a blocking dialog
                    // with one confirm button.
                    if (lErrorNO < 0L) {
                        String strTip = jBody.getAsString("2");
                        new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(strTip).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        // On success the entrust number is taken from field "65" of the first data
                        // row, or left empty when there are no rows. It is shown in a toast and
                        // queued to the auto-cancel manager with time 0 and the request's login
                        // type.
                        JSONArray jDataArr = (JSONArray) jBody.get("data");
                        JSONObject jRowData;
                        String strEntrustId;
                        if (jDataArr != null && jDataArr.size() > 0 && (jRowData = (JSONObject) jDataArr.get(0)) != null) {
                            strEntrustId = jRowData.getAsString("65");
                        } else {
                            strEntrustId = "";
                        }
                        String tip = String.format("委托编号：%s", strEntrustId);
                        Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
                        PbEntrustNum entrustNum = new PbEntrustNum();
                        entrustNum.wtbh = strEntrustId;
                        entrustNum.time = 0;
                        entrustNum.loginType = loginType;
                        PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(entrustNum);
                    }
                }
            } else if (what == PbUIMsgDef.MSG_UI_DATA_PUSH) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                int nFunctionID = data.getInt("functionNO");
                int nReservID = data.getInt("reservId");
                // Push 56005 refreshes the quick-trade record status and hands the payload to the
                // activity's popup. It does not touch the quote.
                if (nFunctionID == 56005) {
                    PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    JSONObject jData = (JSONObject) data.get("jData");
                    ((PbBaseActivity) mActivity).processPopWindowNew(jData, nReservID);
                } else {
                    // Push 56006 refreshes the quick-trade record status and then, like every
                    // other push, goes on to the quote update.
                    if (nFunctionID == 56006) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    PbStockRecord code = new PbStockRecord();
                    // The cached quote is read into a new record. Only when getHQData returns true
                    // does it replace stockRecord, and the header, page type, listener and tick
                    // list are then updated from it before the chart.
                    if (PbHQDataManager.getInstance().getHQData(code, stockRecord.MarketID, stockRecord.ContractID, 0)) {
                        stockRecord = code;
                        setFragmentData();
                        determinePage(stockRecord.MarketID, stockRecord.GroupFlag);
                        if (stockDetailListener != null) {
                            stockDetailListener.updateStockData(stockRecord);
                        }
                        // The live tick is added before any chart work. setOptionDataForDeal drops
                        // a push whose volume did not grow and whose price did not change.
                        setOptionDataForDeal(code, true);
                        boolean updateAll = false;
                        if (viewType == 2) {
                            setOptionDataForTLine(code, true);
                            if (trendLineFrame != null) {
                                trendLineFrame.updateData(stockRecord, null);
                                trendLineFrame.updateAllView(3);
                            }
                        } else if (viewType == 20) {
                            setOptionDataForTLine(code, true);
                            if (trendLineFrame != null) {
                                if (fiveDayTrendLists != null && fiveDayTrendLists.size() > 0) {
                                    ArrayList<PbTrendRecord> trendPointList = new ArrayList<PbTrendRecord>(trendDataList.size());
                                    trendPointList.addAll(trendDataList);
                                    fiveDayTrendLists.remove(0);
                                    fiveDayTrendLists.add(0, trendPointList);
                                }
                                trendLineFrame.updateData(stockRecord, null);
                                trendLineFrame.updateAllView(3);
                            }
                        } else {
                            // Day, week and month merge the push into their own lists at once.
                            // Minute views merge only when klineUpdateMask equals
                            // FLAG_MINUTE_READY (17), which means both history and today's bars
                            // are present, so a push cannot land on a half-built list.
                            if (viewType == 3) {
                                setOptionDataForKLine(stockRecord, true, klineRecordList);
                                updateAll = true;
                            } else if (viewType == 4) {
                                setOptionDataForWeekKLine(stockRecord, true, weekKlineList);
                                updateAll = true;
                            } else if (viewType == 5) {
                                setOptionDataForMonthKLine(stockRecord, true, monthKlineList);
                                updateAll = true;
                            } else if (viewType != 7 && viewType != 15 && viewType != 9 && viewType != 10 && viewType != 12 && viewType != 13) {
                                if (viewType == 6 || viewType == 8 || viewType == 11) {
                                    if (klineUpdateMask == FLAG_MINUTE_READY) {
                                        setOptionDataFor1MinKLine(stockRecord, true, klineRecordList);
                                        updateAll = true;
                                    }
                                } else {
                                    updateAll = true;
                                }
                            } else if (klineUpdateMask == FLAG_MINUTE_READY) {
                                setOptionDataForMinKLine(stockRecord, true, minKlineList);
                                updateAll = true;
                            }
                            // updateData passes the new quote to the frame every time, but the
                            // full data redraw happens only when a bar was merged.
                            if (klineFrame != null) {
                                klineFrame.updateData(stockRecord);
                                if (updateAll) {
                                    klineFrame.updateAllData();
                                }
                            }
                        }

                        if (pankouSwitchIndex == 0) {
                            // The tick list is rebuilt only once there are at least two raw ticks.
                            // With fewer, the panel is still refreshed with its previous rows.
                            if (dealRecordList.size() > 1) {
                                if (mCurrentPage == VIEW_YANQI) {
                                    ArrayList<PbCJListData> tmpList = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecordList, visibleRowCount);
                                    if (tmpList != null) {
                                        dealDetailList.clear();
                                        dealDetailList.addAll(tmpList);
                                    }
                                } else {
                                    ArrayList<PbCJListData> tmpList = PbHQDataManager.getInstance().getGeguDealList(stockRecord, dealRecordList, visibleRowCount);
                                    if (tmpList != null) {
                                        dealDetailList.clear();
                                        dealDetailList.addAll(tmpList);
                                    }
                                }
                            }
                            mMxView.updateData(dealDetailList);
                        }
                        if (pankouSwitchIndex == 1) {
                            mPankou.updateData(stockRecord, null);
                        }
                    }
                }
            } else if (what == PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS) { //交易连接状态变化通知
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                int moduleId = data.getInt("moduleId");
                int status = data.getInt("status");
                // When the quote module reports status 20, the request for the current view and
                // the subscription are sent again. The switch follows the same viewType to cycle
                // mapping as updateView.
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ && status == 20) {
                    switch (viewType) {
                        case 2:
                        case 20:
                            requestTrend();
                            requestTicks();
                            break;
                        case 3:
                            requestHistoryKline(0);
                            break;
                        case 4:
                            requestHistoryKline(5);
                            break;
                        case 5:
                            requestHistoryKline(6);
                            break;
                        case 6:
                        case 7:
                            requestHistoryKline(1);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 15:
                            requestHistoryKline(2);
                            break;
                        case 11:
                        case 12:
                        case 13:
                            requestHistoryKline(3);
                            break;
                        default:
                            break;
                    }
                    requestHqSubscribe();
                }
            }
        }
    };
    /**
     * The cycle picker shows the chosen name on the minute radio and switches to the matching
     * viewType. needShowFrame is true only when leaving the trend or five-day view, because only
     * then is the K-line frame not yet in the flipper.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack moreKLinePopCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            oneMinuteKlineRadio.setText(klineCycleNames[index]);
            if (viewType != 2 && viewType != 20) {
                setKlineViewType(klineCycleValues[index], false);
            } else {
                setKlineViewType(klineCycleValues[index], true);
            }
        }
    };
    /**
     * dataReady is not read or written anywhere else in this class.
     */
    public boolean dataReady = false;

    private void onMingxiTabClick(View view) {
        collapseAppBar();
    }

    /**
     * An AppBarLayout offset of 0 means fully expanded. The "swipe for more" hint then shows and
     * the lower scroll view goes back to its top, and any collapse hides the hint. Once the
     * collapse exceeds the measured height of the quote block, the activity is asked to show the
     * contract in its subtitle.
     */
    private void onAppBarOffsetChanged(double topInfoHeight, PbMarketDetailActivity activity, AppBarLayout appBarLayout, int offset) {
        // 展开的时候显示hintview,合并的时候隐藏hintview
        if (offset == 0) {
            hintLayout.setVisibility(View.VISIBLE);
            newsScrollView.scrollTo(0, 0);
        } else {
            if (hintLayout.getVisibility() == View.VISIBLE) {
                hintLayout.setVisibility(View.GONE);
            }
        }
        if (Math.abs(offset) > topInfoHeight) {
            activity.changeSubTitle(true, stockRecord);
        } else {
            activity.changeSubTitle(false, stockRecord);
        }
    }

    private void onPankouTabClick(View view) {
        collapseAppBar();
    }

    /**
     * 更新交易按钮
     *
     * @param mode 当前页面类型
     */
    public final void updateTradeButtons(int mode) {
        switch (mode) {
            case 0:
                tradeButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                break;
            case MODE_ONE:
                tradeButton.setVisibility(View.VISIBLE);
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                break;
            case MODE_TWO:
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                tradeButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置K线的周期类型
     *
     * @param klineViewType
     * @param needShowFrame
     */
    public final void setKlineViewType(int klineViewType, boolean needShowFrame) {
        switch (klineViewType) {
            case 2:
                if (trendLineFrame == null) {
                    if (PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
                    } else {
                        trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    }
                    if (landscapeFlag) {
                        trendLineFrame.disableLandscapeSwitch();
                    }
                }
                // The frame must be set to single-day mode here, because it may still be in
                // five-day mode from an earlier switch.
                trendLineFrame.setParams(false, false);
                trendLineFrame.setViewType(klineViewType);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                //过渡是否显示
                if (needShowFrame) {
                    switchTrendView(klineViewType, trendLineFrame);
                }
                // viewType must be 2 before requestTrend, because the trend reply branches on it.
                // switchTrendView sets it only when needShowFrame is true.
                viewType = 2;
                requestTrend();
                requestTicks();
                break;
            case 20:
                // The trend frame is created here only for the two gold contract kinds that
                // isStockSHGoldTD and isStockSHGoldXH recognise. The null check below then guards
                // the rest of the case.
                if (trendLineFrame == null) {
                    if (PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
                    }
                    if (landscapeFlag) {
                        trendLineFrame.disableLandscapeSwitch();
                    }
                }
                if (trendLineFrame != null) {
                    trendLineFrame.setParams(true, false);
                    trendLineFrame.setViewType(klineViewType);
                    trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                    trendLineFrame.updateData(stockRecord, null);
                    //过渡是否显示
                    if (needShowFrame) {
                        switchTrendView(klineViewType, trendLineFrame);
                    }
                    // Setting 20 before requestTrend makes the trend reply start the chain of
                    // five-day requests.
                    viewType = 20;
                    requestTrend();
                    requestTicks();
                }
                break;
            case 3:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_DAY);
                requestHistoryKline(0);
                break;
            case 4:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_WEEK);
                requestHistoryKline(5);
                break;
            case 5:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_MONTH);
                requestHistoryKline(6);
                break;
            case 6:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_1MIN);
                requestHistoryKline(1);
                break;
            case 7:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_3MIN);
                requestHistoryKline(1);
                break;
            case 8:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_5MIN);
                requestHistoryKline(2);
                break;
            case 9:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_15MIN);
                requestHistoryKline(2);
                break;
            case 10:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_30MIN);
                requestHistoryKline(2);
                break;
            case 11:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_60MIN);
                requestHistoryKline(3);
                break;
            case 12:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_120MIN);
                requestHistoryKline(3);
                break;
            case 13:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_240MIN);
                requestHistoryKline(3);
                break;
            case 15:
                switchKlineFrame(klineViewType, needShowFrame, PbHQDefine.HISTORY_TYPE_10MIN);
                requestHistoryKline(2);
                break;
            default:
                break;
        }
    }

    /**
     * 订阅当前合约的行情推送
     */
    public final void requestHqSubscribe() {
        if (stockRecord == null) {
            return;
        }
        PbJSONArray items = new PbJSONArray();
        PbJSONObject productParam = new PbJSONObject();
        productParam.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        productParam.put("3", stockRecord.ContractID, false);

        items.add(productParam.getString());

        PbJSONObject param = new PbJSONObject();
        param.put("1", items.getString(), true);

        String json = param.toJSONString();

        if (hqModule.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqOwnerId, hqReceiverId, 0, json);
        }
    }

    /**
     * 分时走势数据合成1分钟K线数据，分时第0个点不参与合成
     */
    public final void buildOneMinKline() {
        int nTrendNum = trendRecordList.size();
        if (nTrendNum > 0) {
            int nKLineNum = klineRecordList.size();
            if (nKLineNum > 0) {
                PbTrendRecord firstPoint1 = trendRecordList.get(0);
                PbKLineRecord lastKLine = klineRecordList.get(nKLineNum - 1);
                // A last history bar dated after the trend's first point, or on the same date at
                // or after its time, means history already covers today.
                if (lastKLine.date > firstPoint1.date)
                    return;
                if (lastKLine.date == firstPoint1.date) {
                    if (lastKLine.time >= firstPoint1.time * 100)
                        return;
                }

            }
            // klineAddCount restarts at 0 so that it counts only today's bars.
            // setOptionDataFor1MinKLine uses it as the index of the next bar.
            klineAddCount = 0;
            for (int i = 1; i < nTrendNum; i++) {
                PbTrendRecord firstPoint = trendRecordList.get(i);
                PbKLineRecord shKlineRecord1 = new PbKLineRecord();
                {
                    shKlineRecord1.open = firstPoint.open;
                    shKlineRecord1.date = firstPoint.date;
                    shKlineRecord1.time = firstPoint.time * 100;
                    shKlineRecord1.high = firstPoint.high;
                    shKlineRecord1.low = firstPoint.low;
                    shKlineRecord1.close = firstPoint.now;
                    shKlineRecord1.ccl = firstPoint.ccl;
                    shKlineRecord1.volume = (long) firstPoint.volume;
                    shKlineRecord1.amount = (long) firstPoint.amount;
                }
                if (shKlineRecord1.low > 0) {
                    // The list is capped at MAX_KLINE_NUM by dropping the oldest bar before each
                    // append.
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(shKlineRecord1);
                    klineAddCount++;
                }
            }
        }
    }

    // 分时走势数据合成5分钟K线数据
    public final void buildFiveMinKlineFromTrend() {
        int nTrendNum = trendRecordList.size();
        if (nTrendNum > 0) {
            int nKLineNum = klineRecordList.size();
            if (nKLineNum > 0) {
                PbTrendRecord firstPoint1 = trendRecordList.get(0);
                PbKLineRecord lastKLine = klineRecordList.get(nKLineNum - 1);
                if (lastKLine.date > firstPoint1.date) //历史数据大于分时的时候，就不合成了
                    return;
                if (lastKLine.date == firstPoint1.date) {
                    if (lastKLine.time >= firstPoint1.time * 100)
                        return;
                }

            }
            klineAddCount = 0;
            // nLoopTimes counts the full groups and nPointsLeft the points left for the partial
            // bar. Both leave out point 0.
            int nLoopTimes = (nTrendNum - 1) / 5;
            int nPointsLeft = (nTrendNum - 1) % 5;
            for (int i = 0; i < nLoopTimes; i++) {
                PbKLineRecord shKlineRecord1 = new PbKLineRecord();
                {
                    shKlineRecord1.open = trendRecordList.get(0 + i * 5 + 1).open;
                    // A full bar is dated and timed by the last point in its group (offset +5),
                    // while open and the starting values come from the first point (offset +1).
                    shKlineRecord1.date = trendRecordList.get(0 + i * 5 + 5).date;
                    shKlineRecord1.time = trendRecordList.get(0 + i * 5 + 5).time * 100;
                    shKlineRecord1.high = trendRecordList.get(0 + i * 5 + 1).high;
                    shKlineRecord1.close = trendRecordList.get(0 + i * 5 + 1).now;
                    shKlineRecord1.ccl = trendRecordList.get(0 + i * 5 + 1).ccl;
                    shKlineRecord1.volume = (long) trendRecordList.get(0 + i * 5 + 1).volume;
                    shKlineRecord1.amount = (long) trendRecordList.get(0 + i * 5 + 1).amount;
                    shKlineRecord1.low = trendRecordList.get(0 + i * 5 + 1).low;
                }
                // Close and position take the last positive value in the group, volume and amount
                // are summed, and high is the maximum. Low is the minimum of the positive lows, so
                // a zero low, meaning no trade, does not pull the bar down.
                for (int j = 1; j < 5; j++) {
                    if (trendRecordList.get(0 + i * 5 + 1 + j).now > 0)
                        shKlineRecord1.close = trendRecordList.get(0 + i * 5 + 1 + j).now;
                    if (trendRecordList.get(0 + i * 5 + 1 + j).ccl > 0)
                        shKlineRecord1.ccl = trendRecordList.get(0 + i * 5 + 1 + j).ccl;
                    shKlineRecord1.volume += (long) trendRecordList.get(0 + i * 5 + 1 + j).volume;
                    shKlineRecord1.amount += (long) trendRecordList.get(0 + i * 5 + 1 + j).amount;
                    shKlineRecord1.high = Math.max(shKlineRecord1.high, trendRecordList.get(0 + i * 5 + 1 + j).high);
                    //如果此时的 low==0 那么就取最新的
                    if (trendRecordList.get(0 + i * 5 + 1 + j).low > 0) {
                        if (shKlineRecord1.low == 0) {
                            shKlineRecord1.low = trendRecordList.get(0 + i * 5 + 1 + j).low;
                        } else {
                            shKlineRecord1.low = Math.min(shKlineRecord1.low, trendRecordList.get(0 + i * 5 + 1 + j).low);
                        }

                    }
                }
                if (shKlineRecord1.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(shKlineRecord1);
                    klineAddCount++;
                }
            }
            //当不足5个数据的时候
            if (nPointsLeft > 0) {
                PbKLineRecord shKlineRecord1 = new PbKLineRecord();
                {
                    shKlineRecord1.open = trendRecordList.get(0 + nLoopTimes * 5 + 1).open;
                    shKlineRecord1.date = trendRecordList.get(nTrendNum - 1).date;
                    if (stockRecord != null) {
                        shKlineRecord1.time = PbKDateTools.PointToTime(5 * (nLoopTimes + 1), stockRecord) * 100;
                    } else {
                        shKlineRecord1.time = trendRecordList.get(nTrendNum - 1).time * 100;
                    }
                    shKlineRecord1.close = trendRecordList.get(0 + nLoopTimes * 5 + 1).now;
                    shKlineRecord1.ccl = trendRecordList.get(0 + nLoopTimes * 5 + 1).ccl;
                    shKlineRecord1.high = trendRecordList.get(0 + nLoopTimes * 5 + 1).high;
                    if (trendRecordList.get(0 + nLoopTimes * 5 + 1).low > 0) {
                        shKlineRecord1.low = trendRecordList.get(0 + nLoopTimes * 5 + 1).low;
                    }
                    shKlineRecord1.volume = (long) trendRecordList.get(0 + nLoopTimes * 5 + 1).volume;
                    shKlineRecord1.amount = (long) trendRecordList.get(0 + nLoopTimes * 5 + 1).amount;
                }
                for (int j = 1; j < nPointsLeft; j++) {
                    if (trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).now > 0)
                        shKlineRecord1.close = trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).now;
                    if (trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).ccl > 0)
                        shKlineRecord1.ccl = trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).ccl;
                    shKlineRecord1.high = Math.max(shKlineRecord1.high, trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).high);
                    //如果此时的 low==0 那么就取最新的
                    if (shKlineRecord1.low == 0) {
                        shKlineRecord1.low = trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).low;
                    } else if (trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).low > 0) {
                        shKlineRecord1.low = Math.min(shKlineRecord1.low, trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).low);
                    }
                    shKlineRecord1.volume += trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).volume;
                    shKlineRecord1.amount += trendRecordList.get(0 + nLoopTimes * 5 + 1 + j).amount;
                }
                // A partial bar whose lows were all zero is dropped, so a minute with no trades
                // does not make a bar at price 0.
                if (shKlineRecord1.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(shKlineRecord1);
                    klineAddCount++;
                }
            }

        }
    }

    // 分时走势数据合成60分钟K线数据
    public final void buildSixtyMinKlineFromTrend() {
        int nTrendNum = trendRecordList.size();
        if (nTrendNum > 0) {
            int nKLineNum = klineRecordList.size();
            if (nKLineNum > 0) {
                PbTrendRecord firstPoint1 = trendRecordList.get(0);
                PbKLineRecord lastKLine = klineRecordList.get(nKLineNum - 1);
                if (lastKLine.date > firstPoint1.date) //历史数据大于分时的时候，就不合成了
                    return;
                if (lastKLine.date == firstPoint1.date) {
                    if (lastKLine.time >= firstPoint1.time * 100)
                        return;
                }

            }
            int nLoopTimes = (nTrendNum - 1) / 60;
            int nPointsLeft = (nTrendNum - 1) % 60;
            klineAddCount = 0;
            for (int i = 0; i < nLoopTimes; i++) {
                PbKLineRecord shKlineRecord1 = new PbKLineRecord();
                {
                    shKlineRecord1.open = trendRecordList.get(0 + i * 60 + 1).open;
                    shKlineRecord1.date = trendRecordList.get(0 + i * 60 + 60).date;
                    shKlineRecord1.time = trendRecordList.get(0 + i * 60 + 60).time * 100;
                    shKlineRecord1.high = trendRecordList.get(0 + i * 60 + 1).high;
                    shKlineRecord1.close = trendRecordList.get(0 + i * 60 + 1).now;
                    shKlineRecord1.ccl = trendRecordList.get(0 + i * 60 + 1).ccl;
                    shKlineRecord1.volume = (long) trendRecordList.get(0 + i * 60 + 1).volume;
                    shKlineRecord1.amount = (long) trendRecordList.get(0 + i * 60 + 1).amount;
                    shKlineRecord1.low = trendRecordList.get(0 + i * 60 + 1).low;
                }
                for (int j = 1; j < 60; j++) {
                    if (trendRecordList.get(0 + i * 60 + 1 + j).now > 0)
                        shKlineRecord1.close = trendRecordList.get(0 + i * 60 + 1 + j).now;
                    if (trendRecordList.get(0 + i * 60 + 1 + j).ccl > 0)
                        shKlineRecord1.ccl = trendRecordList.get(0 + i * 60 + 1 + j).ccl;
                    shKlineRecord1.volume += (long) trendRecordList.get(0 + i * 60 + 1 + j).volume;
                    shKlineRecord1.amount += (long) trendRecordList.get(0 + i * 60 + 1 + j).amount;
                    shKlineRecord1.high = Math.max(shKlineRecord1.high, trendRecordList.get(0 + i * 60 + 1 + j).high);
                    //如果此时的 low==0 那么就取最新的
                    if (trendRecordList.get(0 + i * 60 + 1 + j).low > 0) {
                        if (shKlineRecord1.low == 0) {
                            shKlineRecord1.low = trendRecordList.get(0 + i * 60 + 1 + j).low;
                        } else {
                            shKlineRecord1.low = Math.min(shKlineRecord1.low, trendRecordList.get(0 + i * 60 + 1 + j).low);
                        }

                    }
                }
                if (shKlineRecord1.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(shKlineRecord1);
                    klineAddCount++;
                }
            }
            //当不足60个数据的时候
            if (nPointsLeft > 0) {
                PbKLineRecord shKlineRecord1 = new PbKLineRecord();
                {
                    shKlineRecord1.open = trendRecordList.get(0 + nLoopTimes * 60 + 1).open;
                    shKlineRecord1.date = trendRecordList.get(nTrendNum - 1).date;
                    if (stockRecord != null) {
                        shKlineRecord1.time = PbKDateTools.PointToTime(60 * (nLoopTimes + 1), stockRecord) * 100;
                    } else {
                        shKlineRecord1.time = trendRecordList.get(nTrendNum - 1).time * 100;
                    }
                    shKlineRecord1.close = trendRecordList.get(0 + nLoopTimes * 60 + 1).now;
                    shKlineRecord1.ccl = trendRecordList.get(0 + nLoopTimes * 60 + 1).ccl;
                    shKlineRecord1.high = trendRecordList.get(0 + nLoopTimes * 60 + 1).high;
                    if (trendRecordList.get(0 + nLoopTimes * 60 + 1).low > 0) {
                        shKlineRecord1.low = trendRecordList.get(0 + nLoopTimes * 60 + 1).low;
                    }
                    shKlineRecord1.volume = (long) trendRecordList.get(0 + nLoopTimes * 60 + 1).volume;
                    shKlineRecord1.amount = (long) trendRecordList.get(0 + nLoopTimes * 60 + 1).amount;
                }
                for (int j = 1; j < nPointsLeft; j++) {
                    if (trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).now > 0)
                        shKlineRecord1.close = trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).now;
                    if (trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).ccl > 0)
                        shKlineRecord1.ccl = trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).ccl;
                    shKlineRecord1.high = Math.max(shKlineRecord1.high, trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).high);
                    //如果此时的 low==0 那么就取最新的
                    if (shKlineRecord1.low == 0) {
                        shKlineRecord1.low = trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).low;
                    } else if (trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).low > 0) {
                        shKlineRecord1.low = Math.min(shKlineRecord1.low, trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).low);
                    }
                    shKlineRecord1.volume += trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).volume;
                    shKlineRecord1.amount += trendRecordList.get(0 + nLoopTimes * 60 + 1 + j).amount;
                }
                if (shKlineRecord1.low > 0) {
                    if (klineRecordList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecordList.remove(0);
                    }
                    klineRecordList.add(shKlineRecord1);
                    klineAddCount++;
                }
            }
        }
    }

    /**
     * 将拉取到的更多历史K线合并到当前周期的数据前
     */
    public final void mergeHistoryKline(ArrayList<PbKLineRecord> klineList) {
        // The views built straight from the fetched cycle (3, 6, 8, 11) take the extra bars
        // unchanged. Custom minute cycles first regroup the base bars into their own period with
        // processHistoryMinutesKLine and then put them in front of minKlineList.
        switch (viewType) {
            case 6:
            case 8:
            case 11:
            case 3:
                mergeKlineList(klineList, klineRecordList);
                break;
            case 4:
                mergeKlineList(klineList, weekKlineList);
                break;
            case 5:
                mergeKlineList(klineList, monthKlineList);
                break;
            case 7:
            case 15:
            case 9:
            case 10:
            case 12:
            case 13:
                mergeKlineList(PbContractDetailUtil.processHistoryMinutesKLine(klineList, viewType, stockRecord), minKlineList);
                break;
            default:
                break;
        }
    }

    /**
     * 由基础周期K线合成自定义周期K线，并补上分时合成的部分
     *
     * @param customPeriod
     */
    public final void buildPeriodKlineFromTrend(int customPeriod) {
        int nKLineNum = klineRecordList.size();
        minKlineList.clear();
        if (nKLineNum > 0) {
            // 每根K线需要合并的基础K线根数
            int customPeriodTimes;
            // The argument selects the group size: 10 gives 4, 8 and 6 give 3, 12 and 11 give 2,
            // and any other value, e.g. 9, gives 6. In this class the pairs used are 3min→8,
            // 10min→12, 15min→6, 30min→9, 120min→11 and 240min→10.
            switch (customPeriod) {
                case 10:
                    customPeriodTimes = 4;
                    break;
                case 8:
                case 6:
                    customPeriodTimes = 3;
                    break;
                case 12:
                case 11:
                    customPeriodTimes = 2;
                    break;
                default:
                    customPeriodTimes = 6;
                    break;
            }

            int count = 0;
            // The seed copies bar 0 with its volume, amount and volSell zeroed, because the first
            // pass of the loop adds bar 0 into it again. Without the zeroing, bar 0's volume would
            // be counted twice.
            PbKLineRecord baseCustomKlineRecord = new PbKLineRecord();
            baseCustomKlineRecord.Copy(klineRecordList.get(0));
            baseCustomKlineRecord.volume = 0L;
            baseCustomKlineRecord.amount = 0L;
            baseCustomKlineRecord.volSell = 0.0;

            for (int i = 0; i < nKLineNum; i++) {
                // 满足合成条件
                if (PbKDateTools.same_trade_day(baseCustomKlineRecord, klineRecordList.get(i), stockRecord) && count < customPeriodTimes) {
                    count++;

                    baseCustomKlineRecord.date = klineRecordList.get(i).date;
                    baseCustomKlineRecord.time = klineRecordList.get(i).time;
                    baseCustomKlineRecord.close = klineRecordList.get(i).close;
                    baseCustomKlineRecord.high = Math.max(baseCustomKlineRecord.high, klineRecordList.get(i).high);
                    // 结算价/持仓
                    baseCustomKlineRecord.clearPrice = klineRecordList.get(i).clearPrice;
                    baseCustomKlineRecord.ccl = klineRecordList.get(i).ccl;
                    baseCustomKlineRecord.low = Math.min(baseCustomKlineRecord.low, klineRecordList.get(i).low);
                    baseCustomKlineRecord.volume += klineRecordList.get(i).volume;
                    baseCustomKlineRecord.volSell += klineRecordList.get(i).volSell;
                    baseCustomKlineRecord.amount += klineRecordList.get(i).amount;
                    baseCustomKlineRecord.raiseNum = klineRecordList.get(i).raiseNum;
                    baseCustomKlineRecord.fallNum = klineRecordList.get(i).fallNum;
                } else { // 不满足,存储上一个K线实体,以当前K线开始新的实体
                    // When a group ends, it is stored, and the current bar seeds the next group as
                    // a full copy with count 1, since its own values are already included.
                    minKlineList.add(baseCustomKlineRecord);
                    baseCustomKlineRecord = new PbKLineRecord();
                    baseCustomKlineRecord.Copy(klineRecordList.get(i));
                    count = 1;
                }
                // 存储最后的一个K线
                if (i >= nKLineNum - 1) {
                    minKlineList.add(baseCustomKlineRecord);
                }
            }
        }
        int nTrendNum2 = minKlineList.size();
        if (nTrendNum2 > 0) {
            // When there are no trend points, the grouped history is left without today's custom
            // bars.
            if ((trendRecordList == null) || (trendRecordList.size() <= 0)) {
                return;
            }
            PbTrendRecord firstPoint1 = trendRecordList.get(0);
            PbKLineRecord lastKLine = minKlineList.get(nTrendNum2 - 1);
            if (lastKLine.date > firstPoint1.date)
                return;
            if (lastKLine.date == firstPoint1.date) {
                if (lastKLine.time >= firstPoint1.time * 100)
                    return;
            }
        }
        // When minKlineList is empty there is no overlap test, and the bars from today alone fill
        // the list.
        for (int i = 0; i < customKlineList.size(); i++) {
            if (minKlineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                minKlineList.remove(0);
            }
            minKlineList.add(customKlineList.get(i));
        }
    }

    // 日K数据合成月K数线据
    public final void buildMonthKline() {
        int nDayKLineNum = klineRecordList.size();
        monthKlineList.clear();

        PbKLineRecord baseMonthKlineRecord = null;
        for (int i = 0; i < nDayKLineNum; i++) {
            PbKLineRecord linshiKL = klineRecordList.get(i);
            //当数据已经达到最大数据量的时候，跳过第一个不完整的月
            if (i == 0 && nDayKLineNum == PbKLineRecord.MAX_KLINE_NUM) {
                PbKLineRecord tempKL = klineRecordList.get(i + 1);
                while (PbKDateTools.same_month(linshiKL.date, tempKL.date) && i < nDayKLineNum - 1) {
                    linshiKL = klineRecordList.get(i++);
                    tempKL = klineRecordList.get(i);
                }
                linshiKL = tempKL;
            }

            // A new month bar starts from the first day whose month differs from the current bar's
            // date.
            if (null == baseMonthKlineRecord || !PbKDateTools.same_month(linshiKL.date, baseMonthKlineRecord.date)) {
                // 创建K线实体
                baseMonthKlineRecord = new PbKLineRecord();
                baseMonthKlineRecord.open = linshiKL.open;
                baseMonthKlineRecord.date = linshiKL.date;
                baseMonthKlineRecord.high = linshiKL.high;
                baseMonthKlineRecord.low = linshiKL.low;
                baseMonthKlineRecord.close = linshiKL.close;
                baseMonthKlineRecord.volume = linshiKL.volume;
                baseMonthKlineRecord.amount = linshiKL.amount;

            }

            // 当月最后一天
            int dTmp = linshiKL.date;
            int month = PbKDateTools.getMM(dTmp);
            int nDD = PbKDateTools.getDD(dTmp);
            // On the last calendar day the bar is stored. If that day also seeded the bar, i.e. it
            // is the only day seen in the month, it is stored as it is. Otherwise the day's values
            // are folded in first.
            if (nDD == PbKDateTools.lastday_of_month(dTmp)) {
                if (baseMonthKlineRecord.date == linshiKL.date) {
                    monthKlineList.add(baseMonthKlineRecord);
                } else {
                    baseMonthKlineRecord.volume += linshiKL.volume;
                    baseMonthKlineRecord.amount += linshiKL.amount;

                    baseMonthKlineRecord.date = linshiKL.date;
                    baseMonthKlineRecord.close = linshiKL.close;
                    baseMonthKlineRecord.high = baseMonthKlineRecord.high < linshiKL.high ? linshiKL.high : baseMonthKlineRecord.high;
                    baseMonthKlineRecord.low = baseMonthKlineRecord.low > linshiKL.low ? linshiKL.low : baseMonthKlineRecord.low;
                    monthKlineList.add(baseMonthKlineRecord);
                }
            } else { // 非当月最后一天
                // Each day after the one that seeded the month bar adds its volume and amount
                // here, once.
                if (0 != i) {
                    if (PbKDateTools.getMM(klineRecordList.get(i - 1).date) == month) {
                        baseMonthKlineRecord.volume += linshiKL.volume;
                        baseMonthKlineRecord.amount += linshiKL.amount;
                    }
                }

                baseMonthKlineRecord.high = baseMonthKlineRecord.high < linshiKL.high ? linshiKL.high : baseMonthKlineRecord.high;
                baseMonthKlineRecord.low = baseMonthKlineRecord.low > linshiKL.low ? linshiKL.low : baseMonthKlineRecord.low;
                // Otherwise the bar is stored on the last day seen before the month changes, or on
                // the final bar of the list, with close and date taken from that day.
                if (i < nDayKLineNum - 1) {
                    PbKLineRecord tmpKL = klineRecordList.get(i + 1);
                    if (PbKDateTools.getMM(tmpKL.date) != month) {
                        baseMonthKlineRecord.date = linshiKL.date;
                        baseMonthKlineRecord.close = linshiKL.close;
                        monthKlineList.add(baseMonthKlineRecord);
                    }
                } else { // 最后一根
                    baseMonthKlineRecord.date = linshiKL.date;
                    baseMonthKlineRecord.close = linshiKL.close;
                    monthKlineList.add(baseMonthKlineRecord);
                }
            }

        }
    }

    // 日K数据合成周K数线据
    public final void buildWeekKline() {
        int nDayKLineNum = klineRecordList.size();
        weekKlineList.clear();
        PbKLineRecord baseWeekKlineRecord = null;
        for (int i = 0; i < nDayKLineNum; i++) {
            PbKLineRecord linshiKL = klineRecordList.get(i);
            //当数据已经达到最大数据量的时候，跳过第一个不完整的周
            if (i == 0 && nDayKLineNum == PbKLineRecord.MAX_KLINE_NUM) {
                PbKLineRecord tempKL = klineRecordList.get(i + 1);
                while (PbKDateTools.same_week(linshiKL.date, tempKL.date) && i < nDayKLineNum - 1) {
                    linshiKL = klineRecordList.get(i++);
                    tempKL = klineRecordList.get(i);
                }
                linshiKL = tempKL;
            }

            if (null == baseWeekKlineRecord || !PbKDateTools.same_week(linshiKL.date, baseWeekKlineRecord.date)) {
                // 创建K线实体
                baseWeekKlineRecord = new PbKLineRecord();
                baseWeekKlineRecord.open = linshiKL.open;
                baseWeekKlineRecord.date = linshiKL.date;
                baseWeekKlineRecord.high = linshiKL.high;
                baseWeekKlineRecord.low = linshiKL.low;
                baseWeekKlineRecord.close = linshiKL.close;
                baseWeekKlineRecord.volume = linshiKL.volume;
                baseWeekKlineRecord.amount = linshiKL.amount;

            }

            // On a Friday the week is stored. A week seeded on a Friday is rewritten from that
            // Friday's values, and otherwise the Friday is folded into the bar that is already
            // open.
            if (PbKDateTools.lon_weekday(linshiKL.date) == 5) { // 周五为每周的最后一天
                if (PbKDateTools.lon_weekday(baseWeekKlineRecord.date) == 5) {
                    baseWeekKlineRecord.open = linshiKL.open;
                    baseWeekKlineRecord.date = linshiKL.date;
                    baseWeekKlineRecord.high = linshiKL.high;
                    baseWeekKlineRecord.low = linshiKL.low;
                    baseWeekKlineRecord.volume = linshiKL.volume;
                    baseWeekKlineRecord.amount = linshiKL.amount;
                    baseWeekKlineRecord.close = linshiKL.close;
                    weekKlineList.add(baseWeekKlineRecord);
                } else {
                    baseWeekKlineRecord.volume += linshiKL.volume;
                    baseWeekKlineRecord.amount += linshiKL.amount;

                    baseWeekKlineRecord.date = linshiKL.date;
                    baseWeekKlineRecord.close = linshiKL.close;
                    baseWeekKlineRecord.high = baseWeekKlineRecord.high < linshiKL.high ? linshiKL.high : baseWeekKlineRecord.high;
                    baseWeekKlineRecord.low = baseWeekKlineRecord.low > linshiKL.low ? linshiKL.low : baseWeekKlineRecord.low;
                    weekKlineList.add(baseWeekKlineRecord);
                }
            } else { // 周五以外的天数
                // The volume and amount of a non-Friday day are added only when the previous day
                // is in the same week, so the day that seeded the bar is not counted twice.
                if (0 != i) {
                    PbKLineRecord linshiKL1 = klineRecordList.get(i - 1);
                    if (PbKDateTools.same_week(linshiKL.date, linshiKL1.date)) {
                        baseWeekKlineRecord.volume += linshiKL.volume;
                        baseWeekKlineRecord.amount += linshiKL.amount;
                    }
                }
                baseWeekKlineRecord.high = baseWeekKlineRecord.high < linshiKL.high ? linshiKL.high : baseWeekKlineRecord.high;
                baseWeekKlineRecord.low = baseWeekKlineRecord.low > linshiKL.low ? linshiKL.low : baseWeekKlineRecord.low;
                // Weeks with no Friday bar are stored on their last day before the next bar falls
                // in another week, or at the end of the list.
                if (i < nDayKLineNum - 1) {
                    PbKLineRecord tmpKL = klineRecordList.get(i + 1);
                    if (!PbKDateTools.same_week(linshiKL.date, tmpKL.date)) {
                        baseWeekKlineRecord.date = linshiKL.date;
                        baseWeekKlineRecord.close = linshiKL.close;
                        weekKlineList.add(baseWeekKlineRecord);
                    }
                } else { // 最后一根
                    baseWeekKlineRecord.date = linshiKL.date;
                    baseWeekKlineRecord.close = linshiKL.close;
                    weekKlineList.add(baseWeekKlineRecord);
                }
            }
        }
    }

    /******************************** 以下为行情请求数据相关代码 ***************************************/
    public final void requestTicks() {

        if (stockRecord == null) {
            return;
        }

        PbJSONObject param = new PbJSONObject();
        param.put("4", "-1", false);
        param.put("5", PbSTD.IntToString(tickRequestCount), false);//请求明细的条数
        param.put("6", "1", false);
        String json = param.getString();

        // 发送请求
        if (hqModule.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, json);
        }
    }

    /**
     * Clearing klineUpdateMask first means that a new history request always waits for its own
     * history reply, and for minute cycles also for a new trend reply, before live pushes may
     * merge into the bars again. The reply is matched through slot 2.
     */
    public final void requestHistoryKline(int cycle) {
        klineUpdateMask = 0;
        PbJSONObject param = new PbJSONObject();
        param.put("5", "0", false);
        param.put("6", "0", false);
        param.put("7", "0", false);
        param.put("8", "0", false);
        param.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        param.put("10", "0", false);

        String json = param.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, cycle, json);
        }
    }

    /**
     * 以当前第一根K线为结束点，请求更多历史K线
     */
    public final void requestKlineHistory() {
        PbKLineRecord firstKLine = klineFrame.getFirstKLine();
        if (null == firstKLine) {
            return;
        }

        PbJSONObject param = new PbJSONObject();
        int cycle = klineFrame.GetCycle();
        param.put("5", "0", false);
        param.put("6", "0", false);
        if (cycle != 1 && cycle != 2 && cycle != 3) {
            param.put("7", PbSTD.IntToString(firstKLine.date), false);//结束日期
            param.put("8", PbSTD.IntToString(firstKLine.time), false);//结束时间
        } else {
            param.put("7", PbSTD.IntToString(firstKLine.date), false);//结束日期
        }

        param.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        param.put("10", "0", false);

        String json = param.toJSONString();
        int requestCycle;
        switch (viewType) {
            case 4:
                requestCycle = 5;
                break;
            case 5:
                requestCycle = 6;
                break;
            case 6:
            case 7:
                requestCycle = 1;
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                requestCycle = 2;
                break;
            case 11:
            case 12:
            case 13:
                requestCycle = 3;
                break;
            default:
                requestCycle = 0;
                break;
        }

        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, requestCycle, json);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // If the request throws, the latch is reopened so that a later scroll or pinch can try
            // again.
            canRequestMoreKLine = true;
        }
    }

    /**
     * Requests today's trend for the contract and records the request number in slot 0, which the
     * reply handler matches. A NullPointerException, for example from an unset stockRecord, is
     * printed and the request is dropped.
     */
    public final void requestTrend() {
        PbJSONObject param = new PbJSONObject();
        param.put("4", "0", false);
        param.put("5", "0", false);
        String json = param.toJSONString();
        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, json);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one more earlier day of trend, where dayIndex is how many days are already held,
     * e.g. 1 for the day before today. Nothing is sent when there are no days yet or the newest
     * stored day is empty, and that is how an empty reply ends the chain.
     */
    public final void requestFiveDayTrend(int dayIndex) {
        PbJSONObject param = new PbJSONObject();
        boolean hasQuery = false;
        //1次获取一天的数据
        int nSize = fiveDayTrendLists.size();
        if (nSize > 0) {
            ArrayList<PbTrendRecord> pointList = fiveDayTrendLists.get(nSize - 1);
            if ((pointList != null) && (pointList.size() > 0)) {
                hasQuery = true;
                param.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
                param.put("5", "1", false);
                param.put("8", PbSTD.IntToString(dayIndex), false);
            }
        }
        if (hasQuery) {
            String json = param.toJSONString();
            if (hqModule.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, json);
            }
        }
    }

    /**
     * 处理缩放事件
     *
     * @param event
     */
    public final void handleZoom(MotionEvent event) {
        if (klineFrame == null) {
            return;
        }
        klineFrame.requestDisallowInterceptTouchEvent(true);
        touchPointA.set(event.getX(0), event.getY(0));
        touchPointB.set(event.getX(1), event.getY(1));
        //计算双点触摸距离
        zoomDistance = pointDistance(touchPointA, touchPointB);
        // A pinch can also ask for older bars when the frame reports that it can show more, using
        // the same latch as horizontal scrolling.
        if (klineFrame.canRequestMoreKLineData() && canRequestMoreKLine) {
            requestKlineHistory();
            canRequestMoreKLine = false;
        }
        klineFrame.onScaleLine(zoomDistance - lastZoomDistance);
    }

    /**
     * 初始化appbar的监听器
     */
    public final void initAppBarListener() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null) {
            return;
        }
        // measure(0, 0) measures the view without a limit before layout, so that the offset
        // listener has a fixed threshold, the natural height of the quote block.
        middleTvsView.measure(0, 0);
        double topInfoHeight = middleTvsView.getMeasuredHeight();
        appBarLayout.addOnOffsetChangedListener((layout, offset) -> onAppBarOffsetChanged(topInfoHeight, activity, layout, offset));
    }

    /**
     * 根据viewType切换KlineFrame
     *
     * @param viewType
     * @param needShowFrame
     * @param klineCycle
     */
    public final void switchKlineFrame(int viewType, boolean needShowFrame, int klineCycle) {
        if (klineFrame == null) {
            klineFrame = new PbKLineFrame(mActivity, true, true, false);
            if (landscapeFlag) {
                klineFrame.disableLandascapeSwitch();
            } else {
                if (klineFrame.mIb_screenSwitch != null) {
                    klineFrame.mIb_screenSwitch.setOnClickListener(this);
                }
            }
        }
        clearDetailScreen();
        klineFrame.updateData(stockRecord);
        if (needShowFrame) {
            switchTrendView(viewType, klineFrame);
        }
        // The frame's cycle is set after the switch, and viewType is set here as well because
        // switchTrendView changes it only when needShowFrame is true.
        klineFrame.SetCycle(klineCycle);
        this.viewType = viewType;
    }

    //更新头部行情文本及颜色
    public final void updateHeaderTexts() {
        // Every header text and colour is taken from the current stockRecord, so this must run
        // after stockRecord has been replaced.
        middleTvsView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));
        middleTvsDropView.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(stockRecord, 5));
        nowPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
        changeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
        changePercentText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
        highValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_HIGH));
        lowValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_LOW));
        openValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_OPEN));
        sellValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
        sellVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SVOLUME1));
        buyValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
        buyVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BVOLUME1));
        volumeValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));
        // The deferred-delivery page shows the IDS_QH_ChCiCang label with the FIELD_HQ_CCL value,
        // and makes the count text visible. Every other page shows the FIELD_HQ_ZRJSJ value under
        // IDS_zuojie, hides the count text and also requests fresh ticks.
        if (mCurrentPage == VIEW_YANQI) {
            positionLabelText.setText(getActivity().getResources().getString(R.string.IDS_QH_ChCiCang));
            positionValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));
            positionCountText.setVisibility(View.VISIBLE);
        } else {
            positionLabelText.setText(getActivity().getResources().getString(R.string.IDS_zuojie));
            positionValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZRJSJ));
            positionCountText.setVisibility(View.INVISIBLE);
            requestTicks();
        }
        isNeedShowFastTrade();
        positionCountText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CC));

        highLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        lowLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        openLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        sellLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        buyLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        volumeLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        positionLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        xhInnerValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_INVOLUME));   //内盘
        xhOuterValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_OUTVOLUME));   //外盘
        xhTotalValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));   //总手
        xhCurrentValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CURVOL));   //现手
        xhPositionValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL)); //持仓
        xhPositionDiffValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CC));   //仓差

        xhInnerLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        xhOuterLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        xhTotalLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        xhCurrentLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        xhPositionLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        xhPositionDiffLabelText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        nowPriceText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 5));
        changeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 32));
        changePercentText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 24));
        highValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 3));
        lowValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 4));
        openValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 2));
        sellValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 73));
        sellVolumeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 61));
        buyValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 72));
        buyVolumeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 60));
        volumeValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 6));
        positionValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 305));
        positionCountText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 306));

        ((PbMarketDetailActivity) getActivity()).updateStockData(stockRecord, null);
    }

    // 头部高度变化时重新计算分时K线区域的高度
    public final void setupPankouHeightListener() {
        pankouHeight = topInfoLayout.getHeight();
        topInfoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newHeight = topInfoLayout.getHeight();
                if (newHeight != pankouHeight) {
                    pankouHeight = newHeight;
                    ViewGroup.LayoutParams params = trendKlineFlipper.getLayoutParams();
                    int newsLayoutHeight = newsLayout.getHeight();
                    int fenshiLayoutHeight = fenshiLayout.getHeight();
                    int tvHeight = middleTvsView.getHeight();
                    int tradeLayoutHeight = tradeButtonLayout.getVisibility() == View.VISIBLE ? tradeButtonLayout.getHeight() : 0;
                    int hintHeight = hintLayout.getVisibility() == View.VISIBLE ? hintLayout.getHeight() : 0;
                    params.height = pankouHeight - newsLayoutHeight - fenshiLayoutHeight - tvHeight - hintHeight - tradeLayoutHeight;
                    trendKlineFlipper.setLayoutParams(params);
                }
            }
        });
    }

    /**********************************以下为LineFrame监听事件******************************************/
    public final void checkKlineRadio(int viewtype) {
        switch (viewtype) {
            case 2:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
            case 3:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline)).setChecked(true);
                break;
            case 4:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_week_kline)).setChecked(true);
                break;
            case 5:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_month_kline)).setChecked(true);
                break;
            case 6:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[0]);
                break;
            case 7:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[1]);
                break;
            case 8:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[2]);
                break;
            case 9:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[4]);
                break;
            case 10:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[5]);
                break;
            case 11:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[6]);
                break;
            case 12:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[7]);
                break;
            case 13:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[8]);
                break;
            case 15:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                oneMinuteKlineRadio.setText(klineCycleNames[3]);
                break;
            case 20:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fiveday)).setChecked(true);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
        }
    }

    /**
     * The window is created once and reused. It is placed above the anchor by subtracting the
     * window's height from the anchor's on-screen y.
     */
    public final void showBottomMenu(View view) {
        if (bottomMenuWindow == null) {
            bottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, bottomMenuItems);
            bottomMenuWindow.setMenuClickCallback(this);
        }
        bottomMenuWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        view.getLocationOnScreen(location);
        int y = location[1] - bottomMenuWindow.getHeight();
        bottomMenuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * A new popup and adapter are built on every call, and the picked index comes back through
     * moreKLinePopCallback.
     */
    public final void showMoreKlinePopup(View view) {
        moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        klinePopAdapter = new PbKLinePopWindowAdapter(mActivity, klineCycleNames);
        moreKLinePopWindow.setContent(klinePopAdapter);
        moreKLinePopWindow.setPopWindowCallback(moreKLinePopCallback);
    }

    /**
     * 处理长按事件
     *
     * @param e
     * @param showPopInfo true：显示popwindow false：隐藏popwindow
     */
    public final void handleLongPress(MotionEvent e, boolean showPopInfo) {
        if (viewType != 2 && viewType != 20) {
            if (showPopInfo) {
                klineFrame.onLongPressLine(e);
            } else {
                klineFrame.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * The landscape activity is started with request code 1, which onActivityResult checks
     * together with result code 1 before it takes over the returned viewtype.
     */
    public final void startLandscapeDetail() {
        Intent intent = new Intent();
        intent.putExtra("market", stockRecord.MarketID);
        intent.putExtra("code", stockRecord.ContractID);
        intent.putExtra("groupflag", stockRecord.GroupFlag);
        intent.putExtra("viewtype", viewType);
        intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds filteredNewsList from mAllNewsList: newsType 0 keeps items of Type 1 and newsType 1
     * keeps items of Type 2. Any other newsType leaves the list empty. Asking for the type already
     * shown does nothing.
     */
    public final void changeNewAndReportView(int newsType) {
        if (this.newsType == newsType) {
            return;
        }
        this.newsType = newsType;
        filteredNewsList.clear();
        for (int i = 0; i < mAllNewsList.size(); i++) {
            switch (this.newsType) {
                case 0:
                    if (mAllNewsList.get(i).Type == 1) {
                        filteredNewsList.add(mAllNewsList.get(i));
                    }
                    break;
                case 1:
                    if (mAllNewsList.get(i).Type == 2) {
                        filteredNewsList.add(mAllNewsList.get(i));
                    }
                    break;
            }
        }
        hqHandler.sendEmptyMessage(REFRESH_UI);
    }

    /**
     * In any K-line view, this resets the global K-line arrays that initModules aliased into the
     * fragment's lists, resets the frame's parameters and redraws it.
     */
    public void clearDetailScreen() {
        if (viewType != 2) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();

            resetKLineParam();
            if (klineFrame != null) {
                klineFrame.updateAllData();
            }
        }
    }

    /**
     * Spot is tested first, so a contract that matches both the spot and the generic metal tests
     * is spot. If no test matches, mCurrentPage keeps its previous value.
     */
    public void determinePage(int marketID, int groupFlag) {
        if (PbDataTools.isStockSHGoldXH(marketID, groupFlag)) {
            mCurrentPage = VIEW_XIANHUO;   //现货
        } else if (PbDataTools.isStockSHGoldTD(marketID, groupFlag)) {
            mCurrentPage = VIEW_YANQI;   //延期
        } else if (PbDataTools.isStockGJSXH(marketID, groupFlag) && !PbDataTools.isStockSHGoldXH(marketID, groupFlag)) {
            mCurrentPage = VIEW_METAL;
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        if (drawerMenuHolder == null) {
            drawerMenuHolder = new PbMenuViewHolderGP(mActivity, stockRecord);
        }
        return drawerMenuHolder.getRootView();
    }

    /**
     * With no K-line frame yet, 1 is returned as the cycle.
     */
    public int getKLineViewCycle() {
        if (klineFrame != null) {
            return klineFrame.GetCycle();
        }
        return 1;
    }

    public boolean getKLineViewPopFlag() {
        if (klineFrame != null) {
            return klineFrame.mPopinfoFlag;
        }
        return false;
    }

    /**
     * 切换走势图和K线的view
     */
    public final void switchTrendView(int viewType, View v) {
        if (viewType == this.viewType) {
            return;
        }
        trendKlineFlipper.addView(v);
        this.viewType = viewType;
        trendKlineFlipper.showNext();
        trendKlineFlipper.removeViewAt(0);
    }

    /**
     * 初始化Fragment中的视图
     */
    public final void initFragmentView() {
        //初始化上面涨幅
        initTopViews();
        //中间走势K线
        initMiddleViews();
        //初始化交易按钮
        initBottomButtons();
        //初始化明细盘口等
        initNewsAndReportView();
        //主题
        initViewColors();
    }

    /**
     * 初始化下方的明细和盘口的视图
     */
    public void initNewsAndReportView() {
        // The tick list is the first panel in newsFlipper. The order-book panel is added later by
        // switchPankouView. The news tab is shown only when the global news setting is on.
        newsLayout = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        newsLayout.setVisibility(View.VISIBLE);
        newsRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gg_news);
        newsRadioGroup.setOnCheckedChangeListener(this);
        pankouTabRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_pankou);
        mingxiTabRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_mingxi);
        xinwenTabRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_xinwen);
        boolean hqNewsConfig = PbGlobalData.getInstance().getHQNewsConfig();
        xinwenTabRadio.setVisibility(hqNewsConfig ? View.VISIBLE : View.GONE);
        ziliaoTabRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_ziliao);

        pankouTabRadio.setVisibility(View.VISIBLE);
        mingxiTabRadio.setVisibility(View.VISIBLE);

        newsFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);
        newsFlipper.setLongClickable(true);
        pankouTabRadio.setOnClickListener(v -> onPankouTabClick(v));
        mingxiTabRadio.setOnClickListener(v -> onMingxiTabClick(v));

        if (mMxView == null) {
            mMxView = new PbGoldMxView(mActivity, true, false, true);
        }
        if (mCurrentPage == VIEW_YANQI) {
            mMxView.linearMx(true);
        } else {
            mMxView.linearMx(false);
        }
        newsFlipper.addView(mMxView);
    }

    @Override
    public View initView() {
        // The order matters. mBaseHandler must point at hqHandler before any request is sent.
        // determinePage and initModules must run before the views read mCurrentPage and the shared
        // lists. The row count needs the chart's layout params set up by initMiddleViews.
        rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_guijinshu, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
        mBaseHandler = hqHandler;
        determinePage(stockRecord.MarketID, stockRecord.GroupFlag);
        //初始化模块，数据
        initModules();
        //初始化所有的view
        initFragmentView();
        setFragmentData();
        initVisibleRowCount();
        return rootView;
    }

    /**
     * Each call applies one theme colour key to one view id. The radios get a shared
     * ColorStateList so that their checked and unchecked states follow the theme.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_detail, "c_4_1");//背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_hint, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_scrollhint, "c_1_10");

        //更新时间布局
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        //分时/K线栏
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_ll_fenshi, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_week_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_month_kline)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(colorStateList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");
        //盘口/明细/新闻/资料栏
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_qhxh_news, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_gg_mingxi)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_pankou)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_xinwen)).setTextColor(colorStateList);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_ziliao)).setTextColor(colorStateList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_buttom_relayout, "c_3_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_2, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_6_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_1_5");
    }

    /**
     * 设置是否需要显示快速交易按钮
     */
    public void isNeedShowFastTrade() {
        if (stockRecord == null) {
            return;
        }
        boolean supported = PbGlobalData.getInstance().isTradeSupport("7");
        if (supported && showTradeButtons) {
            updateTradeButtons(mCurrentPage);
            tradeButtonLayout.setVisibility(View.VISIBLE);
        }
        if (!showTradeButtons || !supported) {
            tradeButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            sellButton.setVisibility(View.GONE);
        }
    }

    /**
     * 分时走势数据合成任意周期K线数据
     */
    public final void buildCustomPeriodKline(int customPeriod) {
        int nTrendNum = trendRecordList.size();
        customKlineList.clear();
        if (nTrendNum > 0) {
            int nLoopTimes = (nTrendNum - 1) / customPeriod;
            int nPointsLeft = (nTrendNum - 1) % customPeriod;
            klineAddCount = 0;
            for (int i = 0; i < nLoopTimes; i++) {
                PbKLineRecord shKlineRecord1 = new PbKLineRecord();
                {
                    shKlineRecord1.open = trendRecordList.get(0 + i * customPeriod + 1).open;
                    shKlineRecord1.date = trendRecordList.get(0 + i * customPeriod + customPeriod).date;
                    shKlineRecord1.time = trendRecordList.get(0 + i * customPeriod + customPeriod).time * 100;
                    shKlineRecord1.high = trendRecordList.get(0 + i * customPeriod + 1).high;
                    shKlineRecord1.close = trendRecordList.get(0 + i * customPeriod + 1).now;
                    shKlineRecord1.ccl = trendRecordList.get(0 + i * customPeriod + 1).ccl;
                    shKlineRecord1.volume = (long) trendRecordList.get(0 + i * customPeriod + 1).volume;
                    shKlineRecord1.amount = (long) trendRecordList.get(0 + i * customPeriod + 1).amount;
                    shKlineRecord1.low = trendRecordList.get(0 + i * customPeriod + 1).low;
                }
                for (int j = 1; j < customPeriod; j++) {
                    if (trendRecordList.get(0 + i * customPeriod + 1 + j).now > 0)
                        shKlineRecord1.close = trendRecordList.get(0 + i * customPeriod + 1 + j).now;
                    if (trendRecordList.get(0 + i * customPeriod + 1 + j).ccl > 0)
                        shKlineRecord1.ccl = trendRecordList.get(0 + i * customPeriod + 1 + j).ccl;
                    shKlineRecord1.volume += (long) trendRecordList.get(0 + i * customPeriod + 1 + j).volume;
                    shKlineRecord1.amount += (long) trendRecordList.get(0 + i * customPeriod + 1 + j).amount;
                    shKlineRecord1.high = Math.max(shKlineRecord1.high, trendRecordList.get(0 + i * customPeriod + 1 + j).high);
                    //如果此时的 low==0 那么就取最新的
                    if (trendRecordList.get(0 + i * customPeriod + 1 + j).low > 0) {
                        if (shKlineRecord1.low == 0) {
                            shKlineRecord1.low = trendRecordList.get(0 + i * customPeriod + 1 + j).low;
                        } else {
                            shKlineRecord1.low = Math.min(shKlineRecord1.low, trendRecordList.get(0 + i * customPeriod + 1 + j).low);
                        }
                    }
                }

                if (shKlineRecord1.low > 0) {
                    // customKlineList is capped at MAX_KLINE_NUM by dropping the oldest bar first.
                    if (customKlineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        customKlineList.remove(0);
                    }
                    customKlineList.add(shKlineRecord1);
                    klineAddCount++;
                }
            }
            //当不足一个周期的时候
            if (nPointsLeft > 0) {
                PbKLineRecord shKlineRecord1 = new PbKLineRecord();
                {
                    shKlineRecord1.open = trendRecordList.get(0 + nLoopTimes * customPeriod + 1).open;
                    shKlineRecord1.date = trendRecordList.get(nTrendNum - 1).date;
                    if (stockRecord != null) {
                        shKlineRecord1.time = PbKDateTools.PointToTime(customPeriod * (nLoopTimes + 1), stockRecord) * 100;
                    } else {
                        shKlineRecord1.time = trendRecordList.get(nTrendNum - 1).time * 100;
                    }
                    shKlineRecord1.close = trendRecordList.get(0 + nLoopTimes * customPeriod + 1).now;
                    shKlineRecord1.ccl = trendRecordList.get(0 + nLoopTimes * customPeriod + 1).ccl;
                    shKlineRecord1.high = trendRecordList.get(0 + nLoopTimes * customPeriod + 1).high;
                    if (trendRecordList.get(0 + nLoopTimes * customPeriod + 1).low > 0) {
                        shKlineRecord1.low = trendRecordList.get(0 + nLoopTimes * customPeriod + 1).low;
                    }
                    shKlineRecord1.volume = (long) trendRecordList.get(0 + nLoopTimes * customPeriod + 1).volume;
                    shKlineRecord1.amount = (long) trendRecordList.get(0 + nLoopTimes * customPeriod + 1).amount;
                }
                for (int j = 1; j < nPointsLeft; j++) {
                    if (trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).now > 0)
                        shKlineRecord1.close = trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).now;
                    if (trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).ccl > 0)
                        shKlineRecord1.ccl = trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).ccl;
                    shKlineRecord1.high = Math.max(shKlineRecord1.high, trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).high);
                    //如果此时的 low==0 那么就取最新的
                    if (shKlineRecord1.low == 0) {
                        shKlineRecord1.low = trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).low;
                    } else if (trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).low > 0) {
                        shKlineRecord1.low = Math.min(shKlineRecord1.low, trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).low);
                    }
                    shKlineRecord1.volume += trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).volume;
                    shKlineRecord1.amount += trendRecordList.get(0 + nLoopTimes * customPeriod + 1 + j).amount;
                }
                if (shKlineRecord1.low > 0) {
                    if (customKlineList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        customKlineList.remove(0);
                    }
                    customKlineList.add(shKlineRecord1);
                    klineAddCount++;
                }
            }
        }
    }

    /**
     * The news key is at most the first four characters of the quote record's contract id, e.g.
     * "ABCDEF" becomes "ABCD". An empty id sends no request. Items from the "Indexes" array are
     * added to filteredNewsList and REFRESH_UI is posted. A parse failure is ignored and leaves
     * whatever items were already added.
     */
    public final void requestLatestNews() {
        filteredNewsList.clear();
        String newsID = stockRecord.HQRecord.ContractID;
        if (TextUtils.isEmpty(newsID)) {
            return;
        }
        PbHttpUtils.asyncHttpGet(String.format("https://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?contentType=kv&key=%s&doc=json", newsID.length() > 4 ? newsID.substring(0, 4) : newsID), -1, new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String msg, int httpCode, String respondHead) {
                if (msg != null && !msg.isEmpty()) {
                    try {
                        JSONObject root = (JSONObject) JSONValue.parse(msg);
                        JSONArray newsList = (JSONArray) root.get("Indexes");
                        for (Object aNewsList : newsList) {
                            JSONObject item = (JSONObject) aNewsList;
                            PbNews news = new PbNews();
                            news.setPubTime(String.valueOf(item.get("Pubtime")));
                            news.setTitle(String.valueOf(item.get("Title")));
                            news.setNewsID(String.valueOf(item.get("ID")));
                            filteredNewsList.add(news);
                        }
                        hqHandler.sendEmptyMessage(REFRESH_UI);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onResponse(int responseCode, String responseMsg, String respondHead) {
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    /**
     * K线数据合并,将历史数据补足到已经拥有的数据前，同时保持数据量不超过1200
     *
     * @param historyList
     * @param listToMerge
     */
    public final void mergeKlineList(ArrayList<PbKLineRecord> historyList, ArrayList<PbKLineRecord> listToMerge) {
        if ((historyList == null) || (historyList.size() <= 0) || (listToMerge == null)) {
            return;
        }
        int saveCount = 0;
        int currentCount = listToMerge.size();
        // A list that is already full takes no older bars, and the frame's start index is not
        // touched.
        if (currentCount >= PbKLineRecord.MAX_KLINE_NUM) {
            return;
        }

        int oldCount = historyList.size();

        for (int nIndex = oldCount - 1; nIndex >= 0; nIndex--) {
            if (currentCount >= PbKLineRecord.MAX_KLINE_NUM) {
                break;
            }
            if (currentCount > 0) {
                PbKLineRecord firstPoint = listToMerge.get(0);
                if ((historyList.get(nIndex).date == firstPoint.date) && (historyList.get(nIndex).time == firstPoint.time)) {
                    continue;
                }
            }
            listToMerge.add(0, historyList.get(nIndex));
            saveCount++;
            currentCount = listToMerge.size();
        }
        klineFrame.setStartIndexAdd(saveCount);
    }

    // 收起顶部并滚动到顶端
    public final void collapseAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false);
        }
        if (newsScrollView != null && newsScrollView.getScrollY() != 0) {
            newsScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * 移动popinfo窗口
     *
     * @param event
     */
    public void movePopInfo(MotionEvent event) {
        if (viewType != 2 && viewType != 20 && viewType != 2) {
            if (klineFrame != null) {
                klineFrame.requestDisallowInterceptTouchEvent(true);
                klineFrame.onMoveLine(event);
            }
        }
    }

    public final void initVisibleRowCount() {
        // visibleRowCount limits how many ticks the tick-list filters return.
        visibleRowCount = calcVisibleRowCount();
    }

    /**
     * Shows a given panel in newsFlipper. The same add, show next, remove first steps as
     * switchTrendView keep a single child, and asking for the panel already shown does nothing.
     */
    public final void switchPankouView(int index, View view) {
        if (index == pankouSwitchIndex) {
            return;
        }
        if (view != null) {
            newsFlipper.addView(view);
        }
        pankouSwitchIndex = index;
        newsFlipper.showNext();
        newsFlipper.removeViewAt(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned "indicator" flag makes the frame reload its indicators while a K-line view is
        // shown. The radio is updated only when the landscape activity came back with a different
        // viewtype and with request and result code 1. Checking the radio then switches the chart.
        if (data != null) {
            boolean switchTech = data.getBooleanExtra("indicator", false);
            int type = data.getIntExtra("viewtype", 0);
            if (switchTech && PbViewTools.isKLineViewType(viewType)) {
                if (klineFrame != null) {
                    klineFrame.updateKLineIndexs();
                }
            }
            if (type == viewType) {
                return;
            }
            if (requestCode == 1 && resultCode == 1) {
                checkKlineRadio(type);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement PbOnStockDetailFragmentListener. Otherwise
            // attaching fails with a ClassCastException that names the activity.
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onBottomMenuItemClick(int actionId) {
        if (bottomMenuWindow != null && bottomMenuWindow.isShowing()) {
            bottomMenuWindow.dismiss();
        }
        if (actionId == 100) {
            int localIndex = -1;
            int nNum = PbNewSelfDataManager.getInstance().getAllSelfStockList().size();
            for (int i = 0; i < nNum; i++) {
                if (stockRecord.ContractID.equals(PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i).ContractID) && stockRecord.MarketID == PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i).MarketID) {
                    localIndex = i;
                    break;
                }
            }
            PbCodeInfo codeInfo = localIndex < 0 ? null : PbNewSelfDataManager.getInstance().getAllSelfStockList().get(localIndex);

            if (PbNewSelfDataManager.getInstance().removeFromSelf(hqOwnerId, hqReceiverId, "3", codeInfo) >= 0) {
                selfStockChanged = false;
                Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Between trend and five days no frame swap is needed, because both use the trend frame
        // already in the flipper, so needShowFrame is false. Day, week and month ask for a swap
        // only when coming from one of those two views. The lower tabs map mingxi to 0, pankou to
        // 1, xinwen to 2 and ziliao to 3.
        if (checkedId == R.id.rb_fenshi) {
            oneMinuteKlineRadio.setText("分钟");
            if (viewType != 20) {
                setKlineViewType(2, true);
            } else {
                setKlineViewType(2, false);
            }
        } else if (checkedId == R.id.rb_fiveday) {
            oneMinuteKlineRadio.setText("分钟");
            if (viewType != 2) {
                setKlineViewType(20, true);
            } else {
                setKlineViewType(20, false);
            }
        } else if (checkedId == R.id.rb_ri_kline) {
            oneMinuteKlineRadio.setText("分钟");
            if (viewType != 2 && viewType != 20) {
                setKlineViewType(3, false);
            } else {
                setKlineViewType(3, true);
            }
        } else if (checkedId == R.id.rb_week_kline) {
            oneMinuteKlineRadio.setText("分钟");
            if (viewType != 2 && viewType != 20) {
                setKlineViewType(4, false);
            } else {
                setKlineViewType(4, true);
            }
        } else if (checkedId == R.id.rb_month_kline) {
            oneMinuteKlineRadio.setText("分钟");
            if (viewType != 2 && viewType != 20) {
                setKlineViewType(5, false);
            } else {
                setKlineViewType(5, true);
            }
        } else if (checkedId == R.id.rb_gg_mingxi) {
            switchNewsTab(0, true);
        } else if (checkedId == R.id.rb_gg_xinwen) {
            switchNewsTab(2, true);
        } else if (checkedId == R.id.rb_gg_ziliao) {
            switchNewsTab(3, true);
        } else if (checkedId == R.id.rb_gg_pankou) {
            switchNewsTab(1, true);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The drop arrow shows and hides the extra quote row. The buy, sell and combined buttons
        // each send visitors to registration first, when registration is required, and then check
        // that the contract can be traded. On deferred delivery, buy and sell open the quick-trade
        // dialog, with this fragment as its dismiss listener, and renew the subscription. On spot
        // they jump to the trade page.
        if (viewId == R.id.kLine_switch_btn || viewId == R.id.trend_switch_btn) {
            startLandscapeDetail();         //启动横屏的Activity
        } else if (viewId == R.id.img_qhxh_detail_xiala) {
            if (!middleTvsDropped) {
                middleTvsDropView.setVisibility(View.GONE);
                middleTvsDropped = true;
            } else {
                middleTvsDropView.setVisibility(View.VISIBLE);
                middleTvsDropped = false;
            }
        } else if (viewId == R.id.rb_one_minute_kline) {
            showMoreKlinePopup(oneMinuteKlineRadio);
        } else if (viewId == R.id.btn_detail_buttom_buy) {//买按钮
            if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                //具备注册条件并且游客，跳转到注册页面
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            if (!checkTradeSupported(stockRecord)) {
                return;
            }

            if (PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);
                requestHqSubscribe();
            } else if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            }
        } else if (viewId == R.id.btn_detail_buttom_sell) {//卖按钮
            if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                //具备注册条件并且游客，跳转到注册页面
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            if (!checkTradeSupported(stockRecord)) {
                return;
            }
            if (PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);
                requestHqSubscribe();
            } else if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            }
        } else if (viewId == R.id.btn_detail_buttom_trade) { //买卖按钮
            if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                //具备注册条件并且游客，跳转到注册页面
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            if (!checkTradeSupported(stockRecord)) {
                return;
            }
            PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Once the quick-trade dialog closes, this page's id and hqHandler are set back and
        // registered again as the top UI handler, so that replies and pushes reach this fragment
        // again.
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
        mBaseHandler = hqHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Being shown again, or resumed while visible, re-sends the current view's requests and
        // refreshes the header, buttons, subscription and panels through updateView.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            determinePage(stockRecord.MarketID, stockRecord.GroupFlag);
            updateView();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN enters scroll mode in any view other than the trend view, unless a
        // long-press popup is open on a K-line view. A second finger starts a pinch, and because
        // && binds tighter than ||, that happens in every view other than the trend view. Lifting
        // a pinch finger stops the zoom. Every event is then passed to the gesture detector.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (!PbViewTools.isKLineViewType(viewType) || touch_mode != TOUCH_MODE_LONG_PRESS) {
                if (viewType != 2 || viewType == 14) {
                    touch_mode = TOUCH_MODE_SCROLL;
                }
                if (touchPointA == null) {
                    touchPointA = new PointF();
                }
                // touchPointA is created on first use because initModules does not create it.
                touchPointA.set(event.getX(0), event.getY(0));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (touch_mode == TOUCH_MODE_ZOOM) {
                handleZoom(event);
            } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                movePopInfo(event);
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            if (viewType != 2 || viewType == 14 && touch_mode != TOUCH_MODE_LONG_PRESS) {
                touch_mode = TOUCH_MODE_ZOOM;
                if (touchPointA == null) {
                    touchPointA = new PointF();
                }
                touchPointA.set(event.getX(0), event.getY(0));
                if (touchPointB == null) {
                    touchPointB = new PointF();
                }
                touchPointB.set(event.getX(1), event.getY(1));
                lastZoomDistance = pointDistance(touchPointA, touchPointB);
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP && touch_mode == TOUCH_MODE_ZOOM) {
            if (klineFrame != null) {
                klineFrame.onZoomStop();
            }
            touch_mode = -1;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Only tabs 0 (tick list) and 1 (order book) do anything. The tick tab requests fresh ticks
     * and the order-book tab fills from the current record at once. The guard on
     * mViewSwitcherIndex stops repeated taps from re-sending.
     */
    public final void switchNewsTab(int viewIndex, boolean needUpdate) {
        switch (viewIndex) {
            case 0: // 明细
                if (mViewSwitcherIndex == viewIndex) {
                    return;
                }
                mViewSwitcherIndex = viewIndex;
                if (mMxView == null) {
                    mMxView = new PbGoldMxView(mActivity, true, false, true);
                }
                if (mCurrentPage == VIEW_YANQI) {
                    mMxView.linearMx(true);
                } else {
                    mMxView.linearMx(false);
                }
                if (needUpdate) {
                    switchPankouView(viewIndex, mMxView);
                }
                if (webView != null && webView.isShown()) {
                    webView.setVisibility(View.GONE);
                }
                if (!newsFlipper.isShown()) {
                    newsFlipper.setVisibility(View.VISIBLE);
                }
                requestTicks();
                break;
            case 1: // 盘口
                if (mViewSwitcherIndex == viewIndex) {
                    return;
                }
                mViewSwitcherIndex = viewIndex;
                if (mPankou == null) {
                    mPankou = new PbGoldPanKouView(mActivity, false);
                }
                if (needUpdate) {
                    switchPankouView(viewIndex, mPankou);
                }
                if (webView != null && webView.isShown()) {
                    webView.setVisibility(View.GONE);
                }
                if (!newsFlipper.isShown()) {
                    newsFlipper.setVisibility(View.VISIBLE);
                }
                mPankou.updateData(stockRecord, null);
                break;
            default:
                break;
        }
    }

    /**
     * 解析前面Activity传递进来的标志调整界面呈现
     */
    public final void parseIntentFlags() {
        Intent intent = mActivity.getIntent();
        // The flags are strings in the launching intent. hideflag "1" hides the hint and the trade
        // buttons for the life of the fragment. langflag "1" marks a landscape launch, which turns
        // off the frames' own landscape switch.
        String paramHideFlag = intent.getStringExtra("hideflag");
        if (!TextUtils.isEmpty(paramHideFlag) && "1".equals(paramHideFlag)) {
            hintLayout.setVisibility(View.GONE);
            tradeButtonLayout.setVisibility(View.GONE);
            showTradeButtons = false;      //控制快速交易按钮的显示
        }
        String paramLangFlag = intent.getStringExtra("langflag");    //详情跳横屏
        if (!TextUtils.isEmpty(paramLangFlag) && "1".equals(paramLangFlag)) {
            landscapeFlag = true;
        }
    }

    /**
     * 计算两点距离
     *
     * @param point1
     * @param point2
     * @return
     */
    public final float pointDistance(PointF point1, PointF point2) {
        // Returns the straight-line distance between the two points, e.g. (0,0) and (3,4) give 5.
        return (float) Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
    }

    public void resetBottomViewsData() {
        if (dealRecordList != null) {
            dealRecordList.clear();
        }
        if (dealDetailList != null) {
            dealDetailList.clear();
        }
    }

    public void resetKLineParam() {
        if (klineFrame != null) {
            klineFrame.resetKLineParam(false);
        }
    }

    // 根据屏幕剩余高度计算明细可显示的行数
    public final int calcVisibleRowCount() {
        // The row count is the screen height minus the area above the list, divided by the
        // pb_hq_pixel92 row height, minus 1. E.g. 920 px left with 80 px rows gives 11 − 1 = 10
        // rows.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (metrics.heightPixels - getTopAreaHeight()) / (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92) - 1;
    }

    public void setFragmentData() {
        // The update is skipped while there is no record or the fragment is not attached, since
        // the header reads colours and strings through the activity.
        if (stockRecord != null && getActivity() != null) {
            systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
            updateHeaderTexts();
        }
    }

    /**
     * Merges one pushed quote into the 1-, 5- or 60-minute bars. The update flag is consumed, so
     * each quote change is merged once, and quotes outside trading time are skipped. The quote
     * time becomes a minute point and a bar index, e.g. point 7 on 5-minute bars gives 7/5 + 1 − 1
     * = 1, the second bar of the day.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord record, boolean bNeedUpdate, ArrayList<PbKLineRecord> list) {
        if (bNeedUpdate && record != null) {
            PbHQRecord hqRecord = record.HQRecord;
            if ((hqRecord.nLastPrice != 0 || hqRecord.nOpenPrice != 0) && hqRecord != null && hqRecord.bPriceOrVolumeUpdated) {
                hqRecord.bPriceOrVolumeUpdated = false;
                if (!PbKDateTools.IsInTradeTime(hqRecord.nUpdateTime / 100000, record)) {
                    return;
                }
                int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
                int size = list.size();
                int kLineViewCycle = getKLineViewCycle();
                int period = 60;
                int index;
                if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_1MIN) {
                    index = point - 1;
                    period = 1;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN) {
                    index = point / 5 + (point % 5 == 0 ? 0 : 1) - 1;
                    period = 5;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN) {
                    index = point / 60 + (point % 60 == 0 ? 0 : 1) - 1;
                } else {
                    index = 0;
                    period = 1;
                }
                // klineAddCount is the number of today's bars present. An index equal to count − 1
                // updates the last bar, and an older index is ignored.
                int count = klineAddCount;
                if (index <= count - 1 && size > 0) {
                    if (index == count - 1 && size > 0) {
                        PbKLineRecord lastKLine = list.get(size - 1);
                        PbHQRecord hq = record.HQRecord;
                        double currentCJ = hq.currentCJ;
                        // The last bar gains this trade's volume and its amount (average price ×
                        // volume), stretches its high and low to the last price, and takes the
                        // last price as close and the current open interest as position.
                        lastKLine.volume = lastKLine.volume + (long) currentCJ;
                        lastKLine.amount += (long) (hq.currentCJAveragePrice * currentCJ);
                        int nLastPrice = hq.nLastPrice;
                        if (lastKLine.high < nLastPrice) {
                            lastKLine.high = nLastPrice;
                        }
                        if (lastKLine.low > nLastPrice) {
                            lastKLine.low = nLastPrice;
                        }
                        lastKLine.close = nLastPrice;
                        lastKLine.ccl = hq.dOpenInterest;
                    }
                } else {
                    // For a newer index, every missed slot gets a flat bar with zero volume at the
                    // previous bar's open, and then the slot of the quote gets a bar at the last
                    // price. E.g. count 3 and index 5 add bars 3 and 4 as fillers, bar 5 from the
                    // quote, and leave klineAddCount at 6.
                    for (; count <= index; count++) {
                        if (count == index) {
                            PbKLineRecord newKLine = new PbKLineRecord();
                            PbHQRecord hq = record.HQRecord;
                            newKLine.date = hq.nUpdateDate;
                            double currentCJ = hq.currentCJ;
                            newKLine.volume = (long) currentCJ;
                            newKLine.amount = (long) (hq.currentCJAveragePrice * currentCJ);
                            int nLastPrice = hq.nLastPrice;
                            newKLine.high = nLastPrice;
                            newKLine.low = nLastPrice;
                            newKLine.open = nLastPrice;
                            newKLine.close = nLastPrice;
                            newKLine.time = PbKDateTools.PointToTime((index + 1) * period, record) * 100;
                            newKLine.ccl = record.HQRecord.dOpenInterest;
                            if (list.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                list.remove(0);
                            }
                            list.add(newKLine);
                            klineAddCount++;
                        } else if (list.size() > 0) {
                            // 无成交的周期用上一根K线补齐
                            PbKLineRecord newKLine = new PbKLineRecord();
                            newKLine.date = list.get(list.size() - 1).date;
                            newKLine.volume = 0L;
                            newKLine.amount = 0L;
                            newKLine.high = list.get(list.size() - 1).open;
                            newKLine.low = list.get(list.size() - 1).open;
                            newKLine.open = list.get(list.size() - 1).open;
                            newKLine.close = list.get(list.size() - 1).open;
                            newKLine.time = PbKDateTools.PointToTime((count + 1) * period, record) * 100;
                            newKLine.ccl = list.get(list.size() - 1).ccl;
                            if (list.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                list.remove(0);
                            }
                            list.add(newKLine);
                            klineAddCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the pushed quote into one tick. The first tick is stored only when total volume is not
     * zero, using the current trade volume. Later ticks must not be older than the last one, and
     * one with the same total volume and the same price is dropped. Volume is the growth of the
     * total, e.g. 1500 to 1520 gives 20.
     */
    public void setOptionDataForDeal(PbStockRecord record, boolean bNeedUpdate) {
        if (bNeedUpdate) {
            PbDealRecord dealRecord = new PbDealRecord();
            PbHQRecord hqRecord = record.HQRecord;
            dealRecord.time = hqRecord.nUpdateTime / 1000;
            dealRecord.now = hqRecord.nLastPrice;
            dealRecord.totalVolume = hqRecord.volume;
            dealRecord.ccl = hqRecord.dOpenInterest;
            dealRecord.inoutflag = (byte) hqRecord.nTradeDirect;
            if (dealRecordList.size() == 0) {
                if (record.HQRecord.volume != 0.0) {
                    dealRecord.volume = record.HQRecord.currentCJ;
                    dealRecordList.add(dealRecord);
                }
            } else {
                PbDealRecord lastDeal = dealRecordList.get(dealRecordList.size() - 1);
                if (dealRecord.time >= lastDeal.time) {
                    if (!(dealRecord.totalVolume > lastDeal.totalVolume) && dealRecord.now == lastDeal.now) {
                        return;
                    }
                    dealRecord.volume = dealRecord.totalVolume - lastDeal.totalVolume;
                    dealRecordList.add(dealRecord);
                }
            }
        }
    }

    /**
     * Merges the quote into the day bars. A quote dated before the last bar is ignored. One dated
     * the same day overwrites that bar's volume, amount and position with the day totals, and its
     * high/low when they are non-zero, and sets close. A later date appends a new bar built from
     * the quote, dropping the oldest bar at MAX_KLINE_NUM. An empty list always gets the new bar.
     */
    public void setOptionDataForKLine(PbStockRecord record, boolean bNeedUpdate, ArrayList<PbKLineRecord> list) {
        if (bNeedUpdate && record != null) {
            PbHQRecord hqRecord = record.HQRecord;
            if (hqRecord.nLastPrice != 0 || hqRecord.nOpenPrice != 0) {
                int size = list.size();
                if (size != 0) {
                    int last = size - 1;
                    if (record.HQRecord.nTradeDate <= list.get(last).date) {
                        if (record.HQRecord.nTradeDate == list.get(last).date) {
                            PbKLineRecord lastKLine = list.get(last);
                            PbHQRecord hq = record.HQRecord;
                            lastKLine.volume = (long) hq.volume;
                            lastKLine.amount = (long) hq.amount;
                            lastKLine.ccl = hq.dOpenInterest;
                            if (hq.nHighPrice != 0) {
                                lastKLine.high = hq.nHighPrice;
                            }
                            if (hq.nLowPrice != 0) {
                                lastKLine.low = hq.nLowPrice;
                            }
                            lastKLine.close = hq.nLastPrice;
                        }
                        return;
                    }
                }
                if (size >= PbKLineRecord.MAX_KLINE_NUM) {
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    list.remove(0);
                }
                PbKLineRecord newKLine = new PbKLineRecord();
                PbHQRecord hq = record.HQRecord;
                newKLine.date = hq.nTradeDate;
                newKLine.volume = (long) hq.volume;
                newKLine.amount = (long) hq.amount;
                newKLine.high = hq.nHighPrice;
                newKLine.low = hq.nLowPrice;
                newKLine.open = hq.nOpenPrice;
                newKLine.close = hq.nLastPrice;
                newKLine.ccl = hq.dOpenInterest;
                list.add(newKLine);
            }
        }
    }

    /**
     * Works like setOptionDataFor1MinKLine for the 3, 10, 15, 30, 120 and 240 minute cycles,
     * merging into minKlineList. E.g. point 31 on 30-minute bars gives 31/30 + 1 − 1 = 1. The
     * 240-minute case keeps the default period of 240, and any cycle not listed goes to index 0
     * with period 3.
     */
    public void setOptionDataForMinKLine(PbStockRecord record, boolean bNeedUpdate, ArrayList<PbKLineRecord> list) {
        if (bNeedUpdate && record != null) {
            PbHQRecord hqRecord = record.HQRecord;
            if ((hqRecord.nLastPrice != 0 || hqRecord.nOpenPrice != 0) && hqRecord != null && hqRecord.bPriceOrVolumeUpdated) {
                hqRecord.bPriceOrVolumeUpdated = false;
                if (!PbKDateTools.IsInTradeTime(hqRecord.nUpdateTime / 100000, record)) {
                    return;
                }
                int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
                int size = list.size();
                int kLineViewCycle = getKLineViewCycle();
                int period = 240;
                int index;
                if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_3MIN) {
                    index = point / 3 + (point % 3 == 0 ? 0 : 1) - 1;
                    period = 3;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN) {
                    index = point / 10 + (point % 10 == 0 ? 0 : 1) - 1;
                    period = 10;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN) {
                    index = point / 15 + (point % 15 == 0 ? 0 : 1) - 1;
                    period = 15;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN) {
                    index = point / 30 + (point % 30 == 0 ? 0 : 1) - 1;
                    period = 30;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN) {
                    index = point / 120 + (point % 120 == 0 ? 0 : 1) - 1;
                    period = 120;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN) {
                    index = point / 240 + (point % 240 == 0 ? 0 : 1) - 1;
                } else {
                    index = 0;
                    period = 3;
                }
                int count = klineAddCount;
                if (index <= count - 1 && size > 0) {
                    if (index == count - 1 && size > 0) {
                        PbKLineRecord lastKLine = list.get(size - 1);
                        PbHQRecord hq = record.HQRecord;
                        double currentCJ = hq.currentCJ;
                        lastKLine.volume = lastKLine.volume + (long) currentCJ;
                        lastKLine.amount += (long) (hq.currentCJAveragePrice * currentCJ);
                        int nLastPrice = hq.nLastPrice;
                        if (lastKLine.high < nLastPrice) {
                            lastKLine.high = nLastPrice;
                        }
                        if (lastKLine.low > nLastPrice) {
                            lastKLine.low = nLastPrice;
                        }
                        lastKLine.close = nLastPrice;
                        lastKLine.ccl = hq.dOpenInterest;
                    }
                } else {
                    for (; count <= index; count++) {
                        if (count == index) {
                            PbKLineRecord newKLine = new PbKLineRecord();
                            PbHQRecord hq = record.HQRecord;
                            newKLine.date = hq.nUpdateDate;
                            double currentCJ = hq.currentCJ;
                            newKLine.volume = (long) currentCJ;
                            newKLine.amount = (long) (hq.currentCJAveragePrice * currentCJ);
                            int nLastPrice = hq.nLastPrice;
                            newKLine.high = nLastPrice;
                            newKLine.low = nLastPrice;
                            newKLine.open = nLastPrice;
                            newKLine.close = nLastPrice;
                            newKLine.time = PbKDateTools.PointToTime((index + 1) * period, record) * 100;
                            newKLine.ccl = record.HQRecord.dOpenInterest;
                            if (list.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                list.remove(0);
                            }
                            list.add(newKLine);
                            klineAddCount++;
                        } else if (list.size() > 0) {
                            // 无成交的周期用上一根K线补齐
                            PbKLineRecord newKLine = new PbKLineRecord();
                            newKLine.date = list.get(list.size() - 1).date;
                            newKLine.volume = 0L;
                            newKLine.amount = 0L;
                            newKLine.high = list.get(list.size() - 1).open;
                            newKLine.low = list.get(list.size() - 1).open;
                            newKLine.open = list.get(list.size() - 1).open;
                            newKLine.close = list.get(list.size() - 1).open;
                            newKLine.time = PbKDateTools.PointToTime((count + 1) * period, record) * 100;
                            newKLine.ccl = list.get(list.size() - 1).ccl;
                            if (list.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                list.remove(0);
                            }
                            list.add(newKLine);
                            klineAddCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * A quote in the same month as the last bar and not dated before it adds the current trade
     * volume to that bar, sets amount to the day's amount, stretches high and low (low only when
     * positive), and moves the close and date forward. A quote dated earlier and in another month
     * is ignored. A quote from a later month appends a new bar built from the quote.
     */
    public void setOptionDataForMonthKLine(PbStockRecord record, boolean bNeedUpdate, ArrayList<PbKLineRecord> list) {
        if (bNeedUpdate && record != null) {
            PbHQRecord hqRecord = record.HQRecord;
            if (hqRecord.nLastPrice != 0 || hqRecord.nOpenPrice != 0) {
                int size = list.size();
                if (size != 0) {
                    int last = size - 1;
                    if (record.HQRecord.nTradeDate <= list.get(last).date
                            || PbKDateTools.same_month(record.HQRecord.nTradeDate, list.get(last).date)) {
                        if (record.HQRecord.nTradeDate >= list.get(last).date
                                && PbKDateTools.same_month(record.HQRecord.nTradeDate, list.get(last).date)) {
                            PbKLineRecord lastKLine = list.get(last);
                            PbHQRecord hq = record.HQRecord;
                            lastKLine.volume = lastKLine.volume + (long) hq.currentCJ;
                            lastKLine.amount = (long) hq.amount;
                            lastKLine.ccl = hq.dOpenInterest;
                            if (lastKLine.high < hq.nHighPrice) {
                                lastKLine.high = hq.nHighPrice;
                            }
                            if (lastKLine.low > hq.nLowPrice && hq.nLowPrice > 0) {
                                lastKLine.low = hq.nLowPrice;
                            }
                            lastKLine.close = hq.nLastPrice;
                            lastKLine.date = hq.nTradeDate;
                        }
                        return;
                    }
                }
                if (size >= PbKLineRecord.MAX_KLINE_NUM) {
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    list.remove(0);
                }
                PbKLineRecord newKLine = new PbKLineRecord();
                PbHQRecord hq = record.HQRecord;
                newKLine.date = hq.nTradeDate;
                newKLine.volume = (long) hq.volume;
                newKLine.amount = (long) hq.amount;
                newKLine.high = hq.nHighPrice;
                newKLine.low = hq.nLowPrice;
                newKLine.open = hq.nOpenPrice;
                newKLine.close = hq.nLastPrice;
                newKLine.ccl = hq.dOpenInterest;
                list.add(newKLine);
            }
        }
    }

    /**
     * Trend points are keyed by nUpdateTime / 100000. A push older than the last point is dropped.
     * One with the same key adds its volume to the last point and updates its price. A newer one
     * is appended, until the list holds more than 1500 points.
     */
    public void setOptionDataForTLine(PbStockRecord record, boolean bNeedUpdate) {
        if (bNeedUpdate) {
            PbTrendRecord trendRecord = new PbTrendRecord();
            PbHQRecord hqRecord = record.HQRecord;
            trendRecord.time = hqRecord.nUpdateTime / 100000;
            trendRecord.volume = hqRecord.currentCJ;
            trendRecord.now = hqRecord.nLastPrice;
            trendRecord.date = hqRecord.nTradeDate;
            int size = trendDataList.size();
            if (size != 0) {
                if (trendRecord.time < trendDataList.get(trendDataList.size() - 1).time) {
                    return;
                }
            }
            if (size != 0) {
                if (trendRecord.time <= trendDataList.get(trendDataList.size() - 1).time) {
                    PbTrendRecord lastTrend = trendDataList.get(trendDataList.size() - 1);
                    lastTrend.volume += trendRecord.volume;
                    lastTrend.time = trendRecord.time;
                    lastTrend.now = trendRecord.now;
                    return;
                }
            }
            if (size > 1500) {
                return;
            }
            trendDataList.add(trendRecord);
        }
    }

    /**
     * Follows the same rules as the month merge, with same_week in place of same_month, e.g. a
     * Wednesday quote after a Tuesday bar of the same week updates that bar instead of adding one.
     */
    public void setOptionDataForWeekKLine(PbStockRecord record, boolean bNeedUpdate, ArrayList<PbKLineRecord> list) {
        if (bNeedUpdate && record != null) {
            PbHQRecord hqRecord = record.HQRecord;
            if (hqRecord.nLastPrice != 0 || hqRecord.nOpenPrice != 0) {
                int size = list.size();
                if (size != 0) {
                    int last = size - 1;
                    if (record.HQRecord.nTradeDate <= list.get(last).date
                            || PbKDateTools.same_week(record.HQRecord.nTradeDate, list.get(last).date)) {
                        if (record.HQRecord.nTradeDate >= list.get(last).date
                                && PbKDateTools.same_week(record.HQRecord.nTradeDate, list.get(last).date)) {
                            PbKLineRecord lastKLine = list.get(last);
                            PbHQRecord hq = record.HQRecord;
                            lastKLine.volume = lastKLine.volume + (long) hq.currentCJ;
                            lastKLine.amount = (long) hq.amount;
                            lastKLine.ccl = hq.dOpenInterest;
                            if (lastKLine.high < hq.nHighPrice) {
                                lastKLine.high = hq.nHighPrice;
                            }
                            if (lastKLine.low > hq.nLowPrice && hq.nLowPrice > 0) {
                                lastKLine.low = hq.nLowPrice;
                            }
                            lastKLine.close = hq.nLastPrice;
                            lastKLine.date = hq.nTradeDate;
                        }
                        return;
                    }
                }
                if (size >= PbKLineRecord.MAX_KLINE_NUM) {
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    list.remove(0);
                }
                PbKLineRecord newKLine = new PbKLineRecord();
                PbHQRecord hq = record.HQRecord;
                newKLine.date = hq.nTradeDate;
                newKLine.volume = (long) hq.volume;
                newKLine.amount = (long) hq.amount;
                newKLine.high = hq.nHighPrice;
                newKLine.low = hq.nLowPrice;
                newKLine.open = hq.nOpenPrice;
                newKLine.close = hq.nLastPrice;
                newKLine.ccl = hq.dOpenInterest;
                list.add(newKLine);
            }
        }
    }

    // 明细区域以上部分的高度
    public final int getTopAreaHeight() {
        // The height is the tab bar (pb_hq_pixel101), plus the quote block measured without
        // limits, plus the chart's layout height. This assumes the flipper's layout params already
        // hold a fixed height.
        int tabHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        middleTvsView.measure(0, 0);
        return tabHeight + middleTvsView.getMeasuredHeight() + trendKlineFlipper.getLayoutParams().height;
    }

    /**
     * 下方的交易按钮
     */
    public final void initBottomButtons() {
        // The click listeners are set only when the buttons are allowed, and isNeedShowFastTrade
        // then decides which buttons are visible for the current page.
        tradeButtonLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        buyButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_sell);
        tradeButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_trade);
        tradeButton.setBackgroundResource(PbContractDetailUtil.getTradeBtnResId());
        if (showTradeButtons) {
            tradeButtonLayout.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(this);
            sellButton.setOnClickListener(this);
            tradeButton.setOnClickListener(this);
            isNeedShowFastTrade();
        } else {
            tradeButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * this.stockRecord stays the fragment's own instance. It is created when missing and filled by
     * copyData, and a null argument leaves it unchanged. The view also scrolls back to the top and
     * re-expands the app bar for the new contract.
     */
    public void updateStockData(PbStockRecord stockRecord) {
        if (this.stockRecord == null) {
            this.stockRecord = new PbStockRecord();
        }
        if (stockRecord != null) {
            this.stockRecord.copyData(stockRecord);
        }
        if (newsScrollView != null) {
            newsScrollView.scrollTo(0, 0);
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    @Override
    public void updateView() {
        // 根据不同的viewType请求相应的数据
        switch (viewType) {
            case 2:
            case 20:
                requestTrend();
                requestTicks();
                break;
            case 3:
                requestHistoryKline(0);
                break;
            case 4:
                requestHistoryKline(5);
                break;
            case 5:
                requestHistoryKline(6);
                break;
            case 6:
            case 7:
                requestHistoryKline(1);
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                requestHistoryKline(2);
                break;
            case 11:
            case 12:
            case 13:
                requestHistoryKline(3);
                break;
            default:
                break;
        }
        //更新头部数据
        setFragmentData();

        //更新底部交易按钮
        isNeedShowFastTrade();

        requestHqSubscribe();

        determinePage(stockRecord.MarketID, stockRecord.GroupFlag);
        if (mPankou == null) {
            mPankou = new PbGoldPanKouView(mActivity, false);
        }
        if (mMxView == null) {
            mMxView = new PbGoldMxView(mActivity, true, false, true);
        }

        // The deferred-delivery page uses the linear layout of both panels, and every other page
        // the default one.
        if (mCurrentPage == VIEW_YANQI) {
            mPankou.linearPankou(true);
            mMxView.linearMx(true);
        } else {
            mPankou.linearPankou(false);
            mMxView.linearMx(false);
        }
    }

    public final void initModules() {
        // Both ids are this page's id so that HQ replies are routed back to hqHandler.
        hqOwnerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
        hqReceiverId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;

        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        //初始化自选股
        selfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModule);

        globalData = PbGlobalData.getInstance();
        // The six request slots start at 0, so no reply can match before its request has been
        // sent, unless the service gives out request number 0.
        mRequestCode = new int[6];

        // 行情数据
        trendDataList = globalData.getTrendDataArray();
        fiveDayTrendLists = globalData.getTrendDataArrayFive();
        klineRecordList = globalData.getKLineDataArray();
        weekKlineList = globalData.getKLineWeekArray();
        monthKlineList = globalData.getKLineMonthArray();
        minKlineList = globalData.getKLineMinArray();
        dealRecordList = globalData.getDealDataArray();
        customKlineList = new ArrayList<PbKLineRecord>();
        selfStockChanged = false;

        //默认显示分时图
        viewType = 2;
        trendRecordList = new ArrayList<PbTrendRecord>();
        dealRecordList.clear(); // 进行数据清理
        fiveDayTrendLists.clear();
        trendDataList.clear();
        klineRecordList.clear();
        weekKlineList.clear();
        monthKlineList.clear();
        minKlineList.clear();
        systemBarEngine = new PbSystemBarEngine(mActivity);
        dealDetailList = new ArrayList<PbCJListData>();
        mAllNewsList = new ArrayList<>();
        filteredNewsList = new ArrayList<>();
        // The detector reports to PbGestureListener, not to the fragment's own OnGestureListener
        // methods.
        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());
    }

    /**
     * 初始化头部行情视图
     */
    public final void initTopViews() {
        middleTvsView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        nowPriceText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_now_price);
        changeText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zd);
        changePercentText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zdf);
        highLabelText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_name);
        lowLabelText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_name);
        openLabelText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_name);
        sellLabelText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_name);
        buyLabelText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
        volumeLabelText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_name);
        positionLabelText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_name);
        dropArrowImage = (ImageView) rootView.findViewById(R.id.img_qhxh_detail_xiala);
        dropArrowImage.setOnClickListener(this);
        highValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        lowValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        openValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_zhi);
        sellValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
        sellVolumeText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_sell_liang);
        buyValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
        buyVolumeText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buy_liang);
        volumeValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_zhi);
        positionValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
        positionCountText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cangcha);
        middleTvsDropView = rootView.findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);
        xhInnerLabelText = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_name);
        xhOuterLabelText = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_name);
        xhTotalLabelText = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_name);
        xhCurrentLabelText = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_name);
        xhPositionLabelText = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_name);
        xhPositionDiffLabelText = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_name);
        xhInnerValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_zhi);
        xhOuterValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_zhi);
        xhTotalValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_zhi);
        xhCurrentValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_zhi);
        xhPositionValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_zhi);
        xhPositionDiffValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_zhi);
    }

    /**
     * 初始化中间分时K线的视图
     */
    public final void initMiddleViews() {
        // mConnectStateLayout and mConnectStateText are not declared in this class. The trend
        // frame is the flipper's first child. parseIntentFlags has to run before landscapeFlag is
        // read just below.
        topInfoLayout = rootView.findViewById(R.id.rl_qh_detail);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        newsScrollView = (NestedScrollView) rootView.findViewById(R.id.pb_hq_detail_news_scrollview);
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);

        newsLayout = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        newsLayout.setVisibility(View.VISIBLE);

        middleTvsView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.ind_hq_detail_hint);
        fenshiLayout = (RelativeLayout) rootView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);

        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);

        tradeButtonLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        fenshiRadio = (RadioButton) rootView.findViewById(R.id.rb_fenshi);
        fiveDayRadio = (RadioButton) rootView.findViewById(R.id.rb_fiveday);
        riKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_ri_kline);
        weekKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_week_kline);
        monthKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_month_kline);
        oneMinuteKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        oneMinuteKlineRadio.setOnClickListener(this);

        trendKlineFrameLayout = (FrameLayout) rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        trendKlineFrameLayout.setOnTouchListener(this);
        trendKlineFrameLayout.setClickable(true);
        trendKlineFrameLayout.setFocusable(true);

        trendKlineFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
        // Both listeners are attached before the trend frame is added. The app-bar threshold is
        // measured once, here.
        setupPankouHeightListener();
        initAppBarListener();

        // 分时视图
        if (PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
        } else {
            trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
        }
        trendLineFrame.layoutTrendText.setVisibility(View.GONE);
        parseIntentFlags();
        if (landscapeFlag) {
            trendLineFrame.disableLandscapeSwitch();
        }
        trendLineFrame.updateData(stockRecord, null);
        trendKlineFlipper.addView(trendLineFrame);
    }

    public final boolean checkTradeSupported(PbStockRecord stock) {
        // A contract can be traded only when its market id matches, and its contract id matches
        // ignoring case, an entry in the global list returned by getGoldHY. Otherwise a notice
        // dialog is shown and false is returned.
        ArrayList<PbCodeInfo> tradList = PbGlobalData.getInstance().getGoldHY();
        boolean flag = false;
        for (int i = 0; i < tradList.size(); i++) {
            PbCodeInfo codeInfo = tradList.get(i);
            if ((codeInfo.MarketID == stock.MarketID) && codeInfo.ContractID.equalsIgnoreCase(stock.ContractID)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("该合约暂时不支持交易!").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
        return flag;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap opens the landscape detail, except when this page was itself opened as
            // landscape.
            if (!landscapeFlag) {
                startLandscapeDetail();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long press sets touch_mode, so that later moves drag the popup in movePopInfo and a
            // single tap can dismiss it.
            touch_mode = TOUCH_MODE_LONG_PRESS;
            handleLongPress(e, true);
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //水平方向滑动时，把事件传给kline frame
            if (touch_mode == TOUCH_MODE_SCROLL && viewType != 2 && viewType != 20 && Math.abs(distanceX) > Math.abs(distanceY)) {
                klineFrame.requestDisallowInterceptTouchEvent(true);
                if (klineFrame.canRequestMoreKLineData() && canRequestMoreKLine) {
                    canRequestMoreKLine = false;
                    requestKlineHistory();
                }
                klineFrame.onScrollLine(e2.getY(), distanceX, distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap after a long press closes the crosshair and popup and clears
            // touch_mode.
            if (touch_mode == TOUCH_MODE_LONG_PRESS && PbViewTools.isKLineViewType(viewType)) {
                // 通知FRAME取消popinfo窗口显示
                handleLongPress(e, false);
                touch_mode = -1;
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    }

    /**
     * Every link opens inside the same WebView instead of leaving the app.
     */
    public class WebViewCliented extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }
}
