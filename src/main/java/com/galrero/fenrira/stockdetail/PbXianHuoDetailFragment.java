/*
 * Shows the live quote, charts and trading shortcuts for one contract in a single fragment. The
 * top area flips between an intraday trend chart (cycle 2), a five-day trend (20) and K-line
 * charts (day, week, month and nine minute cycles), and the bottom area flips between ticks, order
 * book, news and an F10 web page. Requests go through the HQ module service, and each request
 * number is stored in an mRequestCode slot. messageHandler matches replies against those slots,
 * parses them into the shared lists and redraws the frames. For minute cycles, a history reply and
 * today's trend are fetched one after the other and merged under the pendingFlags bits; pushes
 * then replace stockRecord and extend the last bar or add new ones. stockRecord must be set
 * through updateStockData before initView runs, because initView and the view setup read it
 * directly.
 */
package com.galrero.fenrira.stockdetail;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.hqdetail.PbXhPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbXianHuoDetailFragment extends PbBaseFragment implements PbOnDrawerListener
        , View.OnClickListener, RadioGroup.OnCheckedChangeListener
        , PbDetailBottomMenuWindow.BottomMenuClickCallback
        , View.OnTouchListener, DialogInterface.OnDismissListener {
    /**
     * Base of the F10 page address. switchBottomTab and resetBottomViewsData append the market
     * code, a slash, at most the first four characters of the contract id and ".html".
     */
    public static String FTENURL = "https://info.example/MobileF10/Futures/";
    public static final String TAG = "PbXianHuoDetailFragment";
    /**
     * Request code that openLandscapeDetail passes to startActivityForResult. onActivityResult
     * switches the chart only when this code comes back with resultCode 1.
     */
    public static final int REQUEST_LANDSCAPE = 1;
    //分时数据已合成为K线
    public static final int FLAG_KLINE_READY = 0x10;
    //历史K线与分时合成的K线都已就绪
    public static final int FLAG_KLINE_ALL = 0x11;
    /**
     * Page indices of the bottom area. switchBottomTab takes one of them and flipperIndex and
     * mViewSwitcherIndex hold one; the handler refreshes goldMxView only for BOTTOM_MINGXI and
     * panKouView only for BOTTOM_PANKOU.
     */
    public static final int BOTTOM_MINGXI = 0;
    /**
     * Message code that requestNews and changeNewAndReportView post to messageHandler. The handler
     * then hands filteredNews to newsView, but only while the news page is the one in the bottom
     * flipper.
     */
    public static final int REFRESH_UI = -1;
    public static final int BOTTOM_PANKOU = 1;
    public static final int BOTTOM_NEWS = 2;
    //手指放在屏幕上的模式：长按
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    //手指放在屏幕上的模式：滚动
    public static final int TOUCH_MODE_SCROLL = 3;
    //手指放在屏幕上的模式：缩放
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int BOTTOM_F10 = 3;
    /**
     * Static, so every instance of this fragment shares it. onTouch and PbGestureListener set it
     * to a TOUCH_MODE value and reset it to -1 when the last or second finger lifts. MOVE events
     * are routed by it: zoom goes to onPinchZoom and long press to movePopInfo.
     */
    public static int touch_mode;
    /**
     * These three arrays are index-aligned, so position 0 of each describes the same delete
     * action: its label, the code 100 and the button resource that PbContractDetailUtil supplies.
     */
    public static final String[] deleteSelfLabels = {"删自选"};
    public static final int[] deleteSelfCodes = {100};
    public static final int[] deleteSelfResIds = {PbContractDetailUtil.getDeleteSelfBtnResId()};
    public PbMoreKLinePopWindow popWindow;
    public int viewHeight;
    public PbOnStockDetailFragmentListener stockDetailListener;
    public PbKLinePopWindowAdapter klinePopAdapter;
    public RelativeLayout hintLayout;
    public View rootView;
    public PbDetailBottomMenuWindow bottomMenuWindow;
    public GestureDetector gestureDetector;
    /**
     * Set to the page id in initHqData; together with hqReceiverId it is passed to every HQ
     * service call this page makes.
     */
    public int hqOwnerId;
    public ArrayList<PbDetailBottomMenuItem> bottomMenuItems;
    public int hqReceiverId;
    public int bottomMenuIndex;
    public float touchDownY;
    public PbModuleObject hqModule;
    /**
     * Raw intraday trend points from the latest trend reply, extended point by point by
     * setOptionDataForTLine on each push. The handler copies it as day 0 of fiveDayTrends.
     */
    public ArrayList<PbTrendRecord> trendRecords;
    public PbModuleObject selfStockModule;
    /**
     * A second copy of the same trend reply in which index 1 absorbs index 0 (see the trend branch
     * of the handler). Only the K-line builders read it, and they start every group at index 1.
     */
    public ArrayList<PbTrendRecord> trendRecordList;
    public PbSystemBarEngine systemBarEngine;
    /**
     * One trend list per day, with index 0 as today. The trend reply restarts it and each five-day
     * reply appends one more day, up to five.
     */
    public ArrayList<ArrayList<PbTrendRecord>> fiveDayTrends;
    public PointF touchPointOne;
    public View middleTextsView;
    public ArrayList<PbDealRecord> dealRecords;
    public PointF touchPointTwo;
    public View dropdownView;
    /**
     * History bars for cycles 3, 6, 8 and 11. For the other minute cycles it holds the source bars
     * that buildMinuteKLines groups. For 6, 8 and 11, today's bars built from the trend are
     * appended to it directly.
     */
    public ArrayList<PbKLineRecord> dayKLines;
    public float lastPinchDistance;
    public TextView nowPriceText;
    public ArrayList<PbKLineRecord> weekKLines;
    public float currentPinchDistance;
    public TextView changeText;
    public ArrayList<PbKLineRecord> monthKLines;
    public TextView changePctText;
    /**
     * Bars shown for cycles 7, 9, 10, 12, 13 and 15. buildMinuteKLines rebuilds this list from
     * dayKLines plus tmpKLines, and appendKLines prepends older bars to it.
     */
    public ArrayList<PbKLineRecord> minKLines;
    public PbBaseMenuViewHolder drawerMenuHolder;
    public TextView highText;
    /**
     * Today's bars at the target minute length, built from trendRecordList by buildPeriodKLines
     * and then appended by buildMinuteKLines. buildPeriodKLines clears it on each build.
     */
    public ArrayList<PbKLineRecord> tmpKLines;
    public TextView lowText;
    public PbGlobalData globalData;
    public TextView openText;
    public PbStockRecord stockRecord;
    public TextView sellText;
    public PbTrendLineFrame trendLineFrame;
    public TextView buyText;
    public PbKLineFrame klineFrame;
    public TextView volumeText;
    public boolean selfStockFlag;
    public TextView volumeLabel;
    public TextView highValueText;
    public TextView lowValueText;
    public TextView openValueText;
    public PbAutoScaleTextView sellPriceValue;
    public PbAutoScaleTextView buyPriceValue;
    public PbAutoScaleTextView volumeValue;
    public PbAutoScaleTextView sellVolumeText;
    public Button buyButton;
    public PbAutoScaleTextView buyVolumeText;
    public Button sellButton;
    public PbAutoScaleTextView positionValue;
    public Button tradeButton;
    public PbAutoScaleTextView positionCountText;
    public RadioButton pankouRadio;
    public TextView neiPanNameText;
    public RadioButton detailRadio;
    public TextView waiPanNameText;
    public RadioButton newsRadio;
    public TextView totalVolumeNameText;
    public RadioButton dataRadio;
    public TextView curVolumeNameText;
    public PbGoldMxView goldMxView;
    public TextView positionNameText;
    public PbQhDetailNewsView newsView;
    public TextView positionDiffNameText;
    public PbXhPanKouView panKouView;
    public TextView neiPanValueText;
    public TextView waiPanValueText;
    /**
     * Rows shown by goldMxView, rebuilt from dealRecords. The QH page uses getFilterDealList and
     * the other page uses getGeguDealList, both limited to visibleRowCount rows.
     */
    public ArrayList<PbCJListData> dealListData;
    public TextView totalVolumeValueText;
    public ViewFlipper bottomFlipper;
    /**
     * Source list that changeNewAndReportView filters by each entry's Type into filteredNews.
     */
    public List<PbNews> mAllNewsList;
    //0：分时请求；1：订阅；2：其他K线请求；3：成交明细请求；4：更多历史K线数据；5:五日分时
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;
    public TextView curVolumeValueText;
    /**
     * The list newsView shows. requestNews fills it straight from the HTTP reply, and
     * changeNewAndReportView refills it from mAllNewsList when the news type changes.
     */
    public ArrayList<PbNews> filteredNews;
    public TextView positionValueText;
    public TextView positionDiffValueText;
    public RadioGroup newsRadioGroup;
    public ImageView dropdownImage;
    public WebView f10WebView;
    public WebViewCliented webViewClient;
    public RadioButton fenshiRadio;
    public RadioButton fiveDayRadio;
    public View qhNewsIndicator;
    public RadioButton dayKlineRadio;
    public View bottomLayout;
    public RadioButton weekKlineRadio;
    public RelativeLayout fenshiLayout;
    public RadioButton monthKlineRadio;
    public int pendingScrollY;
    public FrameLayout trendKlineFrame;
    public View qhRootLayout;
    public ViewFlipper trendKlineFlipper;
    public AppBarLayout appBarLayout;
    public RadioButton minuteKlineRadio;
    public NestedScrollView newsScrollView;
    /**
     * The two values of mCurrentPage, chosen by determinePage from the market id and group flag.
     * The page selects the deal-list filter, the trade button labels, the volume label and field,
     * and the goldMxView layout.
     */
    public int VIEW_GPXIANHUO = 0;
    public int VIEW_QHXIANHUO = 1;
    public int mCurrentPage = 0;
    /**
     * True while dropdownView is hidden. A click on dropdownImage flips this flag and the view's
     * visibility together.
     */
    public boolean dropdownExpanded = false;
    /**
     * Bit set for the current request round: 0x01 from the history reply and FLAG_KLINE_READY from
     * the trend-built bars. Minute charts take live bar updates only when it equals
     * FLAG_KLINE_ALL.
     */
    public int pendingFlags = 0;
    // K线中新增条目的数量
    public int klineAddedCount = 0;
    /**
     * Number of ticks queryTickData asks for in each request.
     */
    public int requestCount = 20;
    /**
     * Row limit for the deal list. It starts at 19, and initView replaces it with
     * computeVisibleRows once the views exist.
     */
    public int visibleRowCount = 20 - 1;
    /**
     * cycleLabels and cycleCodes are index-aligned. Position p of the minute pop-up shows
     * cycleLabels[p] and switches to cycleCodes[p]; for example, position 3 is "10分钟" with code
     * 15, and checkCycleRadio reads the same pairs back.
     */
    public String[] cycleLabels = {"1分钟", "3分钟", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    public int[] cycleCodes = {6, 7, 8, 15, 9, 10, 11, 12, 13};
    /**
     * Code of the chart now shown: 2 for intraday trend, 20 for five-day trend, 3, 4 and 5 for
     * day, week and month K-lines, and the cycleCodes values for minute K-lines. Nearly every
     * branch in the handler, the gesture code and the request methods selects on it.
     */
    public int currentCycle = 2;
    /**
     * Bottom tab last selected; switchBottomTab uses it to skip a repeat selection. flipperIndex,
     * by contrast, is the page actually held in bottomFlipper, and the F10 tab never changes
     * flipperIndex because it hides the flipper instead.
     */
    public int mViewSwitcherIndex = 0;
    public int flipperIndex = 0;
    /**
     * Current news filter, 0 or 1, applied by changeNewAndReportView. Because it starts at 0, a
     * first call with 0 does no refiltering.
     */
    public int newsType = 0;
    //控制是否可以横屏
    public boolean landscapeEnabled = true;

    /**
     * Installed as mBaseHandler in initView and again in onDismiss. It handles request replies
     * (MSG_UI_DATA_ALL_RETURN), quote pushes (MSG_UI_DATA_PUSH), module status changes and the
     * local REFRESH_UI message.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // preHandleMessage belongs to the base fragment; a false result drops the message
            // before any case runs.
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                case REFRESH_UI:
                    if (flipperIndex == BOTTOM_NEWS) {
                        newsView.updateData(filteredNews);
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {// 请求返回
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    bundle.getInt("moduleId");
                    bundle.getInt("reservId");
                    // requestNO identifies which of this page's requests the reply answers. Each
                    // branch below matches it against one mRequestCode slot and also requires a
                    // fixed functionNO.
                    final int requestNO = bundle.getInt("requestNO");
                    final int functionNO = bundle.getInt("functionNO");
                    final Long errorCode = bundle.getLong("errorCode");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");

                    if (mRequestCode[0] == requestNO && functionNO == 11) {
                        //快速查询分时走势
                        ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                        if (array != null) {
                            // trendRecords keeps the reply exactly as received, while
                            // trendRecordList gets the merged index 1 that the K-line builders
                            // rely on.
                            trendRecords.clear();
                            trendRecords.addAll(array);

                            trendRecordList.clear();
                            trendRecordList.addAll(array);
                            // Folds record 0 into record 1. A copy of record 1 takes open, high
                            // and low from getOriginalFirstTrend wherever those are positive, and
                            // the volumes and amounts of both records are summed; for example,
                            // volumes 100 and 40 give 140 at index 1. Because the builders skip
                            // index 0, its trades are counted once.
                            if (trendRecordList.size() > 1) {
                                PbTrendRecord firstTrendRecord = trendRecordList.get(0);
                                PbTrendRecord secondTrendRecord = trendRecordList.get(1);
                                PbTrendRecord firstSumTrendRecord = new PbTrendRecord();
                                firstSumTrendRecord.Copy(secondTrendRecord);
                                PbTrendRecord originalFirstTrendRecord = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (originalFirstTrendRecord != null) {
                                    if (originalFirstTrendRecord.open > 0) {
                                        firstSumTrendRecord.open = originalFirstTrendRecord.open;
                                    }
                                    if (originalFirstTrendRecord.high > 0) {
                                        firstSumTrendRecord.high = Math.max(originalFirstTrendRecord.high, secondTrendRecord.high);
                                    }
                                    if (originalFirstTrendRecord.low > 0) {
                                        firstSumTrendRecord.low = Math.min(originalFirstTrendRecord.low, secondTrendRecord.low);
                                    }
                                }
                                firstSumTrendRecord.volume = (long) (firstTrendRecord.volume + firstSumTrendRecord.volume);
                                firstSumTrendRecord.amount = (long) (firstTrendRecord.amount + firstSumTrendRecord.amount);
                                trendRecordList.set(1, firstSumTrendRecord);
                            }
                        }
                        // The reply's use depends on currentCycle. Cycle 2 redraws the trend,
                        // cycle 20 restarts the five-day chain with today as day 0, and any other
                        // cycle turns the trend into today's K-line bars.
                        if (currentCycle == 2) {
                            trendLineFrame.updateAllView();
                        } else if (currentCycle == 20) {
                            // The five-day list restarts from today: a copy of trendRecords
                            // becomes day 0, and requestFiveDayTrend receives 1, the number of
                            // days now held, as its page. The remaining days arrive in the
                            // mRequestCode[5] branch.
                            fiveDayTrends.clear();
                            ArrayList<PbTrendRecord> today = new ArrayList<PbTrendRecord>(trendRecords.size());
                            today.addAll(trendRecords);
                            fiveDayTrends.add(today);
                            requestFiveDayTrend(fiveDayTrends.size());
                            trendLineFrame.updateAllView();
                        } else {//请求到走势数据，并且不为分时或五日分时时
                            // Cycles 6, 8 and 11 append today's 1-, 5- and 60-minute bars straight
                            // to dayKLines. The other minute cycles first build today's bars at
                            // their target length into tmpKLines, then regroup the history with
                            // buildMinuteKLines. Its argument sets the group size: 8 gives 3 bars,
                            // 12 gives 2, 6 gives 3, 9 gives 6, 11 gives 2 and 10 gives 4.
                            if (currentCycle == 6) {
                                buildOneMinKLines();
                                // The history reply set bit 0x01 before it asked for this trend.
                                // Setting FLAG_KLINE_READY here completes FLAG_KLINE_ALL, which
                                // the push branch waits for before it updates minute bars live.
                                pendingFlags |= FLAG_KLINE_READY;
                            } else if (currentCycle == 8) {
                                buildFiveMinKLines();
                                pendingFlags |= FLAG_KLINE_READY;
                            } else if (currentCycle == 11) {
                                buildHourKLines();
                                pendingFlags |= FLAG_KLINE_READY;
                            } else if (currentCycle == 7) {
                                buildPeriodKLines(3);
                                buildMinuteKLines(8);
                                pendingFlags |= FLAG_KLINE_READY;
                            } else if (currentCycle == 15) {
                                buildPeriodKLines(10);
                                buildMinuteKLines(12);
                                pendingFlags |= FLAG_KLINE_READY;
                            } else if (currentCycle == 9) {
                                buildPeriodKLines(15);
                                buildMinuteKLines(6);
                                pendingFlags |= FLAG_KLINE_READY;
                            } else if (currentCycle == 10) {
                                buildPeriodKLines(30);
                                buildMinuteKLines(9);
                                pendingFlags |= FLAG_KLINE_READY;
                            } else if (currentCycle == 12) {
                                buildPeriodKLines(120);
                                buildMinuteKLines(11);
                                pendingFlags |= FLAG_KLINE_READY;
                            } else if (currentCycle == 13) {
                                buildPeriodKLines(240);
                                buildMinuteKLines(10);
                                pendingFlags |= FLAG_KLINE_READY;
                            }
                            // The frame's K-line parameters are reset before it receives the
                            // record and the rebuilt lists, so the redraw starts from the merged
                            // bars rather than the previous view state.
                            if (klineFrame != null) {
                                klineFrame.resetKLineParam(false);
                                klineFrame.updateData(stockRecord);
                                klineFrame.updateAllData();
                            }
                        }
                    } else if (mRequestCode[5] == requestNO && functionNO == 11) {
                        //五日分时走势，逐日请求
                        if (currentCycle == 20) {
                            ArrayList<PbTrendRecord> array = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                            if (array == null) {
                                array = new ArrayList<PbTrendRecord>();
                            }
                            fiveDayTrends.add(array);
                            if (fiveDayTrends.size() < 5) {
                                requestFiveDayTrend(fiveDayTrends.size());
                            }
                            trendLineFrame.updateAllView();
                        }
                    } else if (mRequestCode[2] == requestNO && functionNO == 13) {
                        //快速查询K线
                        if (currentCycle == 2) {
                            return;
                        }
                        ArrayList<PbKLineRecord> array = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (array != null) {
                            // dayKLines receives the reply for every K-line cycle, and the week
                            // and month cycles also copy it into their own lists below. A null
                            // parse leaves all lists as they were.
                            dayKLines.clear();
                            dayKLines.addAll(array);
                        }
                        // Bit 0x01 marks the history half of FLAG_KLINE_ALL. Minute cycles then
                        // chain to requestTrendData, whose reply builds today's bars after these
                        // history bars. Day, week and month cycles only fold the current quote
                        // into the last bar.
                        pendingFlags |= 1;
                        if (currentCycle == 6) {
                            requestTrendData();
                        } else if (currentCycle == 8) {
                            requestTrendData();
                        } else if (currentCycle == 11) {
                            requestTrendData();
                        } else if (currentCycle == 3) {//日K线
                            setOptionDataForKLine(stockRecord, true, dayKLines);
                        } else if (currentCycle == 4) {//周K线
                            if (array != null) {
                                weekKLines.clear();
                                weekKLines.addAll(array);
                            }
                            setOptionDataForWeekKLine(stockRecord, true, weekKLines);
                        } else if (currentCycle == 5) {//月K线
                            if (array != null) {
                                monthKLines.clear();
                                monthKLines.addAll(array);
                            }
                            setOptionDataForMonthKLine(stockRecord, true, monthKLines);
                        } else if (currentCycle == 7
                                || currentCycle == 15
                                || currentCycle == 9
                                || currentCycle == 10
                                || currentCycle == 12
                                || currentCycle == 13) {
                            requestTrendData();
                        }
                        // Here the chart is redrawn only for day, week and month, or when the
                        // trend half of the round is already in. For minute cycles the redraw
                        // normally happens when the chained trend reply is handled.
                        if (((pendingFlags & FLAG_KLINE_ALL) == FLAG_KLINE_ALL
                                || currentCycle == 3
                                || currentCycle == 4
                                || currentCycle == 5)
                                && klineFrame != null) {
                            klineFrame.resetKLineParam(false);
                            klineFrame.updateData(stockRecord);
                            klineFrame.updateAllData();
                        }
                    } else if (mRequestCode[3] == requestNO && functionNO == 12) {
                        //快速查询分时成交明细
                        ArrayList<PbDealRecord> array = PbHQDataManager.getInstance().parseHQDetailData(jData);

                        if (array != null) {
                            dealRecords.clear();
                            dealRecords.addAll(array);
                        }

                        if (currentCycle == 2) {
                            trendLineFrame.updateAllView();
                        }
                        // The rows are rebuilt only while the detail page is in the bottom
                        // flipper. When the filter returns null, the previous rows stay.
                        if (flipperIndex == BOTTOM_MINGXI) {
                            if (mCurrentPage == VIEW_QHXIANHUO) {
                                ArrayList<PbCJListData> tempData = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, visibleRowCount);
                                if (tempData != null) {
                                    dealListData.clear();
                                    dealListData.addAll(tempData);
                                }
                            } else {
                                ArrayList<PbCJListData> tempData = PbHQDataManager.getInstance().getGeguDealList(stockRecord, dealRecords, visibleRowCount);
                                if (tempData != null) {
                                    dealListData.clear();
                                    dealListData.addAll(tempData);
                                }
                            }
                            goldMxView.updateData(dealListData);
                        }
                    } else if (mRequestCode[4] == requestNO && functionNO == 13) {
                        //查询更多历史K线
                        if (currentCycle == 2) {
                            return;
                        }
                        ArrayList<PbKLineRecord> array = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        // appendKLines prepends the older bars to the list of the current cycle.
                        // The frame's own flag for more data is then cleared and
                        // klineRequestAllowed reopens, so a later scroll or pinch can ask again.
                        appendKLines(array);
                        if (klineFrame != null) {
                            klineFrame.updateAllData();
                            klineFrame.setCanRequestMoreKLineData(false);
                            klineRequestAllowed = true;
                        }
                    }

                    // Only request numbers that PbQuickTradeManager holds are treated as order
                    // replies. removeReq takes each one out, so a second reply with the same
                    // number is ignored.
                    if (functionNO == 6021 && PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(requestNO))) {
                        PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(requestNO));
                        if (requestItem == null)
                            return;
                        String loginType = requestItem.mLoginType;
                        // A negative errorCode shows the reply's text in a dialog that closes only
                        // through its button. On success, the first data row's order number is
                        // shown in a toast and then handed to PbAutoCancelTransactionManager's
                        // cancel queue, with time 0 and the login type of the original request.
                        if (errorCode < 0L) {
                            String strErrorInfo = jData.getAsString("2");
                            new PbAlertDialog(mActivity).builder().setTitle("委托")
                                    .setMsg(strErrorInfo).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else {
                            JSONArray jArray = (JSONArray) jData.get("data");
                            JSONObject object = null;
                            String wtbh = "";
                            if (jArray != null && jArray.size() > 0) {
                                object = (JSONObject) jArray.get(0);
                                if (object != null) {
                                    wtbh = object.getAsString("65");
                                }
                            }
                            String strMessage = String.format("委托编号：%s", wtbh);
                            Toast.makeText(mActivity, strMessage, Toast.LENGTH_SHORT).show();
                            PbEntrustNum entrustNum = new PbEntrustNum();
                            entrustNum.wtbh = wtbh;
                            entrustNum.time = 0;
                            entrustNum.loginType = loginType;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(entrustNum);
                        }
                    }
                    break;
                }
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {// 推送
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int functionNO = bundle.getInt("functionNO");
                    int reservId = bundle.getInt("reservId");
                    // Function 56005 refreshes the quick-trade records and passes the payload and
                    // reservId to the activity's processPopWindowNew. Every other push is treated
                    // as a quote update for this contract, and 56006 additionally refreshes the
                    // quick-trade records first.
                    if (functionNO == 56005) {

                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();

                        JSONObject jObject = (JSONObject) bundle.get("jData");
                        ((PbBaseActivity) mActivity).processPopWindowNew(jObject, reservId);
                    } else {
                        if (functionNO == 56006) {
                            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        }
                        // The quote is read into a fresh record, which replaces stockRecord only
                        // when getHQData finds data for this market and contract. If it finds
                        // none, the push is ignored entirely.
                        PbStockRecord stockRecord1 = new PbStockRecord();
                        if (!PbHQDataManager.getInstance().getHQData(stockRecord1,
                                stockRecord.MarketID,
                                stockRecord.ContractID, 0)) {
                            return;
                        }
                        stockRecord = stockRecord1;
                        // The header, page type and listener are refreshed first.
                        // setOptionDataForDeal then appends a tick before any chart work runs.
                        setFragmentData();
                        determinePage(stockRecord.MarketID, stockRecord.GroupFlag);
                        if (stockDetailListener != null)
                            stockDetailListener.updateStockData(stockRecord);
                        setOptionDataForDeal(stockRecord1, true);
                        // Cycles 2 and 20 append or extend the latest trend point. For 20, day 0
                        // of fiveDayTrends is then replaced with a fresh copy of trendRecords.
                        if (currentCycle == 2) {
                            setOptionDataForTLine(stockRecord1, true);
                            if (trendLineFrame != null) {
                                trendLineFrame.updateData(stockRecord, null);
                                trendLineFrame.updateAllView();
                            }
                        } else if (currentCycle == 20) {
                            setOptionDataForTLine(stockRecord1, true);
                            if (trendLineFrame != null) {
                                if (fiveDayTrends != null && fiveDayTrends.size() > 0) {
                                    ArrayList<PbTrendRecord> array = new ArrayList<>(trendRecords.size());
                                    array.addAll(trendRecords);
                                    fiveDayTrends.remove(0);
                                    fiveDayTrends.add(0, array);
                                }
                                trendLineFrame.updateData(stockRecord, null);
                                trendLineFrame.updateAllView();
                            }
                        } else {
                            // isUpdateAll records whether the bar list itself was touched. The
                            // frame always receives the new record, but it reloads its data only
                            // in that case.
                            boolean isUpdateAll = false;
                            if (currentCycle == 3) {
                                setOptionDataForKLine(stockRecord, true, dayKLines);
                                isUpdateAll = true;
                            } else if (currentCycle == 4) {
                                setOptionDataForWeekKLine(stockRecord, true, weekKLines);
                                isUpdateAll = true;
                            } else if (currentCycle == 5) {
                                setOptionDataForMonthKLine(stockRecord, true, monthKLines);
                                isUpdateAll = true;
                            } else if (currentCycle != 7
                                    && currentCycle != 15
                                    && currentCycle != 9
                                    && currentCycle != 10
                                    && currentCycle != 12
                                    && currentCycle != 13) {
                                // For 1-, 5- and 60-minute charts, live bars are added only once
                                // FLAG_KLINE_ALL holds. At that point klineAddedCount equals the
                                // number of today's bars already built from the trend.
                                if (currentCycle == 6 || currentCycle == 8 || currentCycle == 11) {
                                    if (pendingFlags == FLAG_KLINE_ALL) {
                                        setOptionDataFor1MinKLine(stockRecord, true, dayKLines);
                                        isUpdateAll = true;
                                    }
                                } else {
                                    isUpdateAll = true;
                                }
                            } else if (pendingFlags == FLAG_KLINE_ALL) {
                                setOptionDataForMinKLine(stockRecord, true, minKLines);
                                isUpdateAll = true;
                            }

                            if (klineFrame != null) {
                                klineFrame.updateData(stockRecord);
                                if (isUpdateAll) {
                                    klineFrame.updateAllData();
                                }
                            }
                        }

                        // The tick rows are rebuilt only when more than one tick is held, but
                        // goldMxView is handed dealListData either way.
                        if (flipperIndex == BOTTOM_MINGXI) {
                            if (dealRecords.size() > 1) {
                                if (mCurrentPage == VIEW_QHXIANHUO) {
                                    ArrayList<PbCJListData> tempData = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, visibleRowCount);
                                    if (tempData != null) {
                                        dealListData.clear();
                                        dealListData.addAll(tempData);
                                    }
                                } else {
                                    ArrayList<PbCJListData> tempData = PbHQDataManager.getInstance().getGeguDealList(stockRecord, dealRecords, visibleRowCount);
                                    if (tempData != null) {
                                        dealListData.clear();
                                        dealListData.addAll(tempData);
                                    }
                                }
                            }
                            goldMxView.updateData(dealListData);
                        }
                        if (flipperIndex == BOTTOM_PANKOU) {
                            panKouView.updateData(stockRecord, null);
                        }
                    }
                    break;
                }
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {// 模块状态
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int moduleId = bundle.getInt("moduleId");
                    int status = bundle.getInt("status");
                    // When the HQ module reports status 20, everything for the current cycle is
                    // requested again and the quote is re-subscribed. The cycle-to-request table
                    // is the same one updateView uses.
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ && status == 20) {
                        switch (currentCycle) {
                            case 2:
                            case 20:
                                requestTrendData();
                                queryTickData();
                                break;
                            case 3:
                                queryHistoryKLines(0);
                                break;
                            case 4:
                                queryHistoryKLines(5);
                                break;
                            case 5:
                                queryHistoryKLines(6);
                                break;
                            case 6:
                            case 7:
                                queryHistoryKLines(1);
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 15:
                                queryHistoryKLines(2);
                                break;
                            case 11:
                            case 12:
                            case 13:
                                queryHistoryKLines(3);
                                break;
                            default:
                                break;
                        }
                        subscribeStock();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * position indexes cycleLabels and cycleCodes. switchCycle receives true only when leaving the
     * trend or five-day chart, because only then must the flipper swap the trend frame for the
     * K-line frame.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            minuteKlineRadio.setText(cycleLabels[position]);
            if (currentCycle != 2 && currentCycle != 20) {
                switchCycle(cycleCodes[position], false);
            } else {
                switchCycle(cycleCodes[position], true);
            }
        }
    };
    public boolean layoutReady = false;
    /**
     * Closed while a request for older bars is outstanding, so a stream of scroll and pinch events
     * sends only one. The reply handler reopens it, as does a NullPointerException thrown while
     * sending.
     */
    public boolean klineRequestAllowed = true;

    /**
     * Clicking either of the two visible bottom tabs collapses the app bar and scrolls the news
     * area back to its top.
     */
    private void onFirstTabClick(View v) {
        collapseAppBar();
    }

    private void onSecondTabClick(View v) {
        collapseAppBar();
    }

    /**
     * An offset of 0 means the app bar is fully expanded. With landscape allowed, the hint then
     * shows and the news area scrolls to its top; any other offset hides the hint. The activity
     * switches its subtitle once the bar has scrolled past the measured middle-text height, so
     * with a 300 px block an offset of -301 turns it on.
     */
    private void onAppBarOffsetChanged(double noTitleLayoutHeight, PbMarketDetailActivity activity, AppBarLayout layout, int verticalOffset) {
        if (landscapeEnabled) {
            if (verticalOffset == 0) {
                hintLayout.setVisibility(View.VISIBLE);
                newsScrollView.scrollTo(0, 0);
            } else if (hintLayout.getVisibility() == View.VISIBLE) {
                hintLayout.setVisibility(View.GONE);
            }
        }
        if (Math.abs(verticalOffset) > noTitleLayoutHeight) {
            activity.changeSubTitle(true, stockRecord);
        } else {
            activity.changeSubTitle(false, stockRecord);
        }
    }

    /**
     * The flipper setup at the end measures middleTextsView and reads stockRecord and
     * landscapeEnabled. initTextViews and initBottomViews, which reads the intent flags, must
     * therefore run first, as initFragmentView arranges.
     */
    public final void initRootViews() {
        qhRootLayout = rootView.findViewById(R.id.rl_qh_detail);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        newsScrollView = (NestedScrollView) rootView.findViewById(R.id.pb_hq_detail_news_scrollview);
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
        qhNewsIndicator = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        qhNewsIndicator.setVisibility(View.VISIBLE);
        middleTextsView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        fenshiLayout = (RelativeLayout) rootView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);
        fenshiRadio = (RadioButton) rootView.findViewById(R.id.rb_fenshi);
        fiveDayRadio = (RadioButton) rootView.findViewById(R.id.rb_fiveday);
        dayKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_ri_kline);
        weekKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_week_kline);
        monthKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_month_kline);
        minuteKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        minuteKlineRadio.setOnClickListener(this);
        trendKlineFrame = (FrameLayout) rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        trendKlineFrame.setOnTouchListener(this);
        trendKlineFrame.setClickable(true);
        trendKlineFrame.setFocusable(true);
        initTrendFlipper();
    }

    /**
     * Searches the global spot contract list linearly for the same market id and a
     * case-insensitive match on contract id. When no match is found it also shows a notice dialog,
     * so callers simply return on false.
     */
    public final boolean isTradeSupported(PbStockRecord stockRecord) {
        boolean isTradeSupport = false;
        ArrayList<PbCodeInfo> spotHY = PbGlobalData.getInstance().getSpotHY();
        for (int i = 0; i < spotHY.size(); i++) {
            PbCodeInfo stockItem = spotHY.get(i);
            if (stockItem.MarketID == stockRecord.MarketID && stockItem.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                isTradeSupport = true;
                break;
            }
        }

        if (!isTradeSupport) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
        return isTradeSupport;
    }

    /**
     * Page 0 shows buy and sell with the stock labels; page 1 also shows the trade button and uses
     * the quick-trade labels. With landscape disabled, both pages hide the bottom bar and the hint
     * instead. Only visibility and text change here; readIntentExtras attaches the click
     * listeners.
     */
    public final void updateTradeButtons(int nPagePosition) {
        switch (nPagePosition) {
            case 0:
                if (!landscapeEnabled) {
                    bottomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.GONE);
                } else {
                    buyButton.setVisibility(View.VISIBLE);
                    sellButton.setVisibility(View.VISIBLE);
                    buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                    sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                }
                break;
            case 1:
                if (!landscapeEnabled) {
                    bottomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.GONE);
                } else {
                    tradeButton.setVisibility(View.VISIBLE);
                    buyButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
                    sellButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
                    buyButton.setVisibility(View.VISIBLE);
                    sellButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * periodType is a chart code (see currentCycle). isToKLine asks for the flipper's view to be
     * swapped, which callers request only when moving between the trend frame (2, 20) and the
     * K-line frame. Each case configures its frame, records currentCycle and sends the requests
     * whose replies fill it.
     */
    public final void switchCycle(int periodType, boolean isToKLine) {
        switch (periodType) {
            // 竖屏分时图
            case 2:
                // The trend frame is created lazily, and its first boolean argument depends on
                // sellPrice[1] of the current quote. The frame is shared by cycles 2 and 20, which
                // differ here only in the first setParams argument.
                if (trendLineFrame == null) {
                    if (stockRecord.HQRecord.sellPrice[1] == 0) {
                        trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    } else {
                        trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
                    }
                    if (!landscapeEnabled) {
                        trendLineFrame.disableLandscapeSwitch();
                    }
                }
                trendLineFrame.setParams(false, false);
                trendLineFrame.setViewType(periodType);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (isToKLine) {
                    switchTrendView(periodType, trendLineFrame);
                }
                // currentCycle is assigned after switchTrendView, which compares periodType with
                // the previous value and returns early when they match.
                currentCycle = 2;
                requestTrendData();
                queryTickData();
                break;
            // 日K线图
            case 3:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                // clearDetailScreen runs before currentCycle is reassigned, so it tests the chart
                // being left. It clears the shared K-line lists unless that chart was the intraday
                // trend.
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_DAY);
                currentCycle = 3;
                // The argument is the history type sent to the HQ service. For each cycle,
                // updateView, the module-status branch and requestMoreKLines all use the same
                // value as this case.
                queryHistoryKLines(0);
                break;
            // 周K线图
            case 4:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_WEEK);
                currentCycle = 4;
                queryHistoryKLines(5);
                break;
            // 月K线图
            case 5:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_MONTH);
                currentCycle = 5;
                queryHistoryKLines(6);
                break;
            // 1分钟K线图
            case 6:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_1MIN);
                currentCycle = 6;
                queryHistoryKLines(1);
                break;
            // 3分钟K线图
            case 7:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                // The 3-minute chart asks for the same history type as the 1-minute chart. Once
                // today's trend arrives, buildMinuteKLines(8) regroups those bars three at a time.
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_3MIN);
                currentCycle = 7;
                queryHistoryKLines(1);
                break;
            // 5分钟K线图
            case 8:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                clearDetailScreen();
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_5MIN);
                currentCycle = 8;
                queryHistoryKLines(2);
                break;
            // 15分钟K线图
            case 9:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                // 15-minute bars share the 5-minute history type and are grouped three at a time.
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_15MIN);
                currentCycle = 9;
                queryHistoryKLines(2);
                break;
            // 30分钟K线图
            case 10:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                // 30-minute bars share the 5-minute history type and are grouped six at a time.
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_30MIN);
                currentCycle = 10;
                queryHistoryKLines(2);
                break;
            // 60分钟K线图
            case 11:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_60MIN);
                currentCycle = 11;
                queryHistoryKLines(3);
                break;
            // 120分钟K线图
            case 12:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                // 120-minute bars share the 60-minute history type and are grouped two at a time.
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_120MIN);
                currentCycle = 12;
                queryHistoryKLines(3);
                break;
            // 240分钟K线图
            case 13:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                // 240-minute bars share the 60-minute history type and are grouped four at a time.
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_240MIN);
                currentCycle = 13;
                queryHistoryKLines(3);
                break;
            // 10分钟K线图
            case 15:
                if (klineFrame == null) {
                    initKLineFrame();
                }
                clearDetailScreen();
                klineFrame.updateData(stockRecord);
                if (isToKLine) {
                    switchTrendView(periodType, klineFrame);
                }
                // 10-minute bars share the 5-minute history type and are grouped two at a time.
                klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_10MIN);
                currentCycle = 15;
                queryHistoryKLines(2);
                break;
            // 竖屏五日分时图
            case 20:
                if (trendLineFrame == null) {
                    if (stockRecord.HQRecord.sellPrice[1] == 0) {
                        trendLineFrame = new PbTrendLineFrame(mActivity, false, false, false, true);
                    } else {
                        trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
                    }
                    if (!landscapeEnabled) {
                        trendLineFrame.disableLandscapeSwitch();
                    }
                }
                trendLineFrame.setParams(true, false);
                trendLineFrame.setViewType(periodType);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (isToKLine) {
                    switchTrendView(periodType, trendLineFrame);
                }
                currentCycle = 20;
                requestTrendData();
                queryTickData();
                break;
            default:
                break;
        }
    }

    /**
     * The chart flipper starts out holding only the trend frame, built for the current
     * stockRecord. The resize listener and the app bar listener are attached first, so the layout
     * passes that follow size the chart.
     */
    public final void initTrendFlipper() {
        trendKlineFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
        initTrendLayoutListener();
        bindAppBarOffset();

        trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
        trendLineFrame.layoutTrendText.setVisibility(View.GONE);
        int nMinute = stockRecord.HQRecord.sellPrice[1];
        if (!landscapeEnabled) {
            trendLineFrame.disableLandscapeSwitch();
        }
        trendLineFrame.updateData(stockRecord, null);
        // switchTrendView and switchBottomView keep exactly one child in each flipper: they add
        // the new view, show it and remove index 0.
        trendKlineFlipper.addView(trendLineFrame);
    }

    //行情订阅
    public final void subscribeStock() {
        // The subscription number goes into mRequestCode[1]. Nothing is sent while stockRecord is
        // null or while queryModule has found no HQ module object.
        if (stockRecord == null) {
            return;
        }

        PbJSONArray newArray = new PbJSONArray();
        PbJSONObject bizObj = new PbJSONObject();
        bizObj.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        bizObj.put("3", stockRecord.ContractID, false);
        newArray.add(bizObj.getString());

        PbJSONObject obj = new PbJSONObject();
        obj.put("1", newArray.getString(), true);
        String jsonString = obj.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqOwnerId, hqReceiverId, 0, jsonString);
        }
    }

    /**
     * Turns each trend minute after index 0 into one bar: close comes from now and time is scaled
     * by 100. Minutes whose low is 0 are skipped. The builder is used for the 1-minute chart.
     */
    public final void buildOneMinKLines() {
        int nTrendNum = trendRecordList.size();
        if (nTrendNum <= 0) {
            return;
        }

        // Nothing is built when the history already reaches today, meaning its last bar has a
        // later date, or the same date and a time at or after the first trend record's time × 100.
        // Otherwise today's bars follow the history bars with no overlap.
        int nKLineNum = dayKLines.size();
        if (nKLineNum > 0) {
            PbTrendRecord startRecord = trendRecordList.get(0);
            PbKLineRecord endRecord = dayKLines.get(nKLineNum - 1);
            if (endRecord.date > startRecord.date) {
                return;
            }
            if (endRecord.date == startRecord.date && endRecord.time >= startRecord.time * 100) {
                return;
            }
        }
        // klineAddedCount restarts so that it counts only today's bars; the push path uses it as
        // the index of the next bar.
        klineAddedCount = 0;
        for (int i = 1; i < nTrendNum; i++) {
            PbKLineRecord miniKLineRecord = new PbKLineRecord();
            miniKLineRecord.open = trendRecordList.get(i).open;
            miniKLineRecord.date = trendRecordList.get(i).date;
            miniKLineRecord.time = trendRecordList.get(i).time * 100;
            miniKLineRecord.high = trendRecordList.get(i).high;
            miniKLineRecord.low = trendRecordList.get(i).low;
            miniKLineRecord.close = trendRecordList.get(i).now;
            miniKLineRecord.ccl = trendRecordList.get(i).ccl;
            miniKLineRecord.volume = (long) trendRecordList.get(i).volume;
            miniKLineRecord.amount = (long) trendRecordList.get(i).amount;
            if (miniKLineRecord.low > 0) {
                // Once dayKLines holds MAX_KLINE_NUM bars, each added bar drops the oldest one,
                // keeping the size at the cap.
                if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLines.remove(0);
                }
                dayKLines.add(miniKLineRecord);
                klineAddedCount++;
            }
        }
    }

    /**
     * Groups trend minutes 1–5, 6–10 and so on into bars. Open and the starting high, low and
     * volume come from the first minute. Close and ccl come from the last positive value, volume
     * and amount are summed, high is the maximum, and low is the minimum over positive lows. Each
     * bar takes the date and time of its fifth minute.
     */
    public final void buildFiveMinKLines() {
        final int nGroupTimes = 5; // 五个合一组

        int nTrendNum = trendRecordList.size();
        if (nTrendNum <= 0) {
            return;
        }
        int nKLineNum = dayKLines.size();
        if (nKLineNum > 0) {
            PbTrendRecord startRecord = trendRecordList.get(0);
            PbKLineRecord endRecord = dayKLines.get(nKLineNum - 1);
            if (endRecord.date > startRecord.date) {
                return;
            }
            if (endRecord.date == startRecord.date && endRecord.time >= startRecord.time * 100) {
                return;
            }
        }
        klineAddedCount = 0;
        int nGroups = (nTrendNum - 1) / nGroupTimes; // 有多少个完整五合一
        int nLastTrendNum = (nTrendNum - 1) % nGroupTimes; // 剩余有多少条分时数据

        // For example, 23 records give (23 − 1) / 5 = 4 full bars from indices 1 to 20. Indices 21
        // and 22 are left over and form the partial bar below.
        for (int i = 0; i < nGroups; i++) {
            PbKLineRecord tmKLine = new PbKLineRecord();
            tmKLine.open = trendRecordList.get(1 + i * nGroupTimes).open;
            tmKLine.date = trendRecordList.get(5 + i * nGroupTimes).date;
            tmKLine.time = trendRecordList.get(5 + i * nGroupTimes).time * 100;
            tmKLine.high = trendRecordList.get(1 + i * nGroupTimes).high;
            tmKLine.close = trendRecordList.get(1 + i * nGroupTimes).now;
            tmKLine.ccl = trendRecordList.get(1 + i * nGroupTimes).ccl;
            tmKLine.volume = (long) trendRecordList.get(1 + i * nGroupTimes).volume;
            tmKLine.amount = (long) trendRecordList.get(1 + i * nGroupTimes).amount;
            tmKLine.low = trendRecordList.get(1 + i * nGroupTimes).low;
            for (int k = 1; k < nGroupTimes; k++) {
                if (trendRecordList.get(1 + i * nGroupTimes + k).now > 0) {
                    tmKLine.close = trendRecordList.get(1 + i * nGroupTimes + k).now;
                }
                if (trendRecordList.get(1 + i * nGroupTimes + k).ccl > 0) {
                    tmKLine.ccl = trendRecordList.get(1 + i * nGroupTimes + k).ccl;
                }
                tmKLine.volume += (long) trendRecordList.get(1 + i * nGroupTimes + k).volume;
                tmKLine.amount += (long) trendRecordList.get(1 + i * nGroupTimes + k).amount;
                tmKLine.high = Math.max(tmKLine.high, trendRecordList.get(1 + i * nGroupTimes + k).high);
                if (trendRecordList.get(1 + i * nGroupTimes + k).low > 0) {
                    if (tmKLine.low == 0) {
                        tmKLine.low = trendRecordList.get(1 + i * nGroupTimes + k).low;
                    } else {
                        tmKLine.low = Math.min(tmKLine.low, trendRecordList.get(1 + i * nGroupTimes + k).low);
                    }
                }
            }
            // A bar whose low is still 0, because no minute in it traded, is not added and does
            // not count in klineAddedCount.
            if (tmKLine.low > 0) {
                if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLines.remove(0);
                }
                dayKLines.add(tmKLine);
                klineAddedCount++;
            }
        }
        // The partial bar is stamped with the end of its slot, PointToTime((nGroups + 1) × 5);
        // after four full bars that is PointToTime(25). When stockRecord is null, the last
        // record's own time is used instead.
        if (nLastTrendNum > 0) {
            PbKLineRecord hoursRecord = new PbKLineRecord();
            hoursRecord.open = trendRecordList.get(1 + nGroups * nGroupTimes).open;
            hoursRecord.date = trendRecordList.get(nTrendNum - 1).date;
            if (stockRecord != null) {
                hoursRecord.time = PbKDateTools.PointToTime((nGroups + 1) * nGroupTimes, stockRecord) * 100;
            } else {
                hoursRecord.time = trendRecordList.get(nTrendNum - 1).time * 100;
            }
            hoursRecord.close = trendRecordList.get(1 + nGroups * nGroupTimes).now;
            hoursRecord.ccl = trendRecordList.get(1 + nGroups * nGroupTimes).ccl;
            hoursRecord.high = trendRecordList.get(1 + nGroups * nGroupTimes).high;
            if (trendRecordList.get(1 + nGroups * nGroupTimes).low > 0) {
                hoursRecord.low = trendRecordList.get(1 + nGroups * nGroupTimes).low;
            }
            hoursRecord.volume = (long) trendRecordList.get(1 + nGroups * nGroupTimes).volume;
            hoursRecord.amount = (long) trendRecordList.get(1 + nGroups * nGroupTimes).amount;
            for (int k = 1; k < nLastTrendNum; k++) {
                if (trendRecordList.get(1 + nGroups * nGroupTimes + k).now > 0) {
                    hoursRecord.close = trendRecordList.get(1 + nGroups * nGroupTimes + k).now;
                }
                if (trendRecordList.get(1 + nGroups * nGroupTimes + k).ccl > 0) {
                    hoursRecord.ccl = trendRecordList.get(1 + nGroups * nGroupTimes + k).ccl;
                }
                hoursRecord.high = Math.max(hoursRecord.high, trendRecordList.get(1 + nGroups * nGroupTimes + k).high);
                // The partial bar takes a later minute's low while its low is still 0; a minute
                // with no trade (low 0) leaves a positive low as it is.
                if (hoursRecord.low == 0) {
                    hoursRecord.low = trendRecordList.get(1 + nGroups * nGroupTimes + k).low;
                } else if (trendRecordList.get(1 + nGroups * nGroupTimes + k).low > 0) {
                    hoursRecord.low = Math.min(hoursRecord.low, trendRecordList.get(1 + nGroups * nGroupTimes + k).low);
                }
                hoursRecord.volume = (long) (hoursRecord.volume + trendRecordList.get(1 + nGroups * nGroupTimes + k).volume);
                hoursRecord.amount = (long) (hoursRecord.amount + trendRecordList.get(1 + nGroups * nGroupTimes + k).amount);
            }
            if (hoursRecord.low > 0) {
                if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLines.remove(0);
                }
                dayKLines.add(hoursRecord);
                klineAddedCount++;
            }
        }
    }

    /**
     * Works like the five-minute build with 60-minute groups. For example, 150 records give 149 /
     * 60 = 2 full bars and 29 leftover minutes, and the partial bar is stamped PointToTime(180).
     * Used for the 60-minute chart.
     */
    public final void buildHourKLines() {
        int nTrendNum = trendRecordList.size();
        if (nTrendNum <= 0) {
            return;
        }
        int nKLineNum = dayKLines.size();
        if (nKLineNum > 0) {
            PbTrendRecord startRecord = trendRecordList.get(0);
            PbKLineRecord endRecord = dayKLines.get(nKLineNum - 1);
            if (endRecord.date > startRecord.date) {
                return;
            }
            if (endRecord.date == startRecord.date && endRecord.time >= startRecord.time * 100) {
                return;
            }
        }
        int nGroups = (nTrendNum - 1) / 60;
        int nLastTrendNum = (nTrendNum - 1) % 60;
        klineAddedCount = 0;
        for (int i = 0; i < nGroups; i++) {
            PbKLineRecord hourRecord = new PbKLineRecord();
            hourRecord.open = trendRecordList.get(1 + i * 60).open;
            hourRecord.date = trendRecordList.get(60 + i * 60).date;
            hourRecord.time = trendRecordList.get(60 + i * 60).time * 100;
            hourRecord.high = trendRecordList.get(1 + i * 60).high;
            hourRecord.close = trendRecordList.get(1 + i * 60).now;
            hourRecord.ccl = trendRecordList.get(1 + i * 60).ccl;
            hourRecord.volume = (long) trendRecordList.get(1 + i * 60).volume;
            hourRecord.amount = (long) trendRecordList.get(1 + i * 60).amount;
            hourRecord.low = trendRecordList.get(1 + i * 60).low;
            for (int k = 1; k < 60; k++) {
                if (trendRecordList.get(1 + i * 60 + k).now > 0) {
                    hourRecord.close = trendRecordList.get(1 + i * 60 + k).now;
                }
                if (trendRecordList.get(1 + i * 60 + k).ccl > 0) {
                    hourRecord.ccl = trendRecordList.get(1 + i * 60 + k).ccl;
                }
                hourRecord.volume += (long) trendRecordList.get(1 + i * 60 + k).volume;
                hourRecord.amount += (long) trendRecordList.get(1 + i * 60 + k).amount;
                hourRecord.high = Math.max(hourRecord.high, trendRecordList.get(1 + i * 60 + k).high);
                if (trendRecordList.get(1 + i * 60 + k).low > 0) {
                    if (hourRecord.low == 0) {
                        hourRecord.low = trendRecordList.get(1 + i * 60 + k).low;
                    } else {
                        hourRecord.low = Math.min(hourRecord.low, trendRecordList.get(1 + i * 60 + k).low);
                    }
                }
            }
            if (hourRecord.low > 0) {
                if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLines.remove(0);
                }
                dayKLines.add(hourRecord);
                klineAddedCount++;
            }
        }
        if (nLastTrendNum > 0) {
            PbKLineRecord hoursRecord = new PbKLineRecord();
            hoursRecord.open = trendRecordList.get(1 + nGroups * 60).open;
            hoursRecord.date = trendRecordList.get(nTrendNum - 1).date;
            if (stockRecord != null) {
                hoursRecord.time = PbKDateTools.PointToTime((nGroups + 1) * 60, stockRecord) * 100;
            } else {
                hoursRecord.time = trendRecordList.get(nTrendNum - 1).time * 100;
            }
            hoursRecord.close = trendRecordList.get(1 + nGroups * 60).now;
            hoursRecord.ccl = trendRecordList.get(1 + nGroups * 60).ccl;
            hoursRecord.high = trendRecordList.get(1 + nGroups * 60).high;

            if (trendRecordList.get(1 + nGroups * 60).low > 0) {
                hoursRecord.low = trendRecordList.get(1 + nGroups * 60).low;
            }
            hoursRecord.volume = (long) trendRecordList.get(1 + nGroups * 60).volume;
            hoursRecord.amount = (long) trendRecordList.get(1 + nGroups * 60).amount;

            for (int k = 1; k < nLastTrendNum; k++) {
                if (trendRecordList.get(1 + nGroups * 60 + k).now > 0) {
                    hoursRecord.close = trendRecordList.get(1 + nGroups * 60 + k).now;
                }
                if (trendRecordList.get(1 + nGroups * 60 + k).ccl > 0) {
                    hoursRecord.ccl = trendRecordList.get(1 + nGroups * 60 + k).ccl;
                }
                hoursRecord.high = Math.max(hoursRecord.high, trendRecordList.get(1 + nGroups * 60 + k).high);
                if (hoursRecord.low == 0) {
                    hoursRecord.low = trendRecordList.get(1 + nGroups * 60 + k).low;
                } else if (trendRecordList.get(1 + nGroups * 60 + k).low > 0) {
                    hoursRecord.low = Math.min(hoursRecord.low, trendRecordList.get(1 + nGroups * 60 + k).low);
                }
                hoursRecord.volume = (long) (hoursRecord.volume + trendRecordList.get(1 + nGroups * 60 + k).volume);
                hoursRecord.amount = (long) (hoursRecord.amount + trendRecordList.get(1 + nGroups * 60 + k).amount);
            }

            if (hoursRecord.low > 0) {
                if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    dayKLines.remove(0);
                }
                dayKLines.add(hoursRecord);
                klineAddedCount++;
            }
        }
    }

    /**
     * Picks the list for the current cycle and prepends older bars to it. For the regrouped minute
     * cycles, the raw reply is first converted to the target cycle by processHistoryMinutesKLine.
     */
    public final void appendKLines(ArrayList<PbKLineRecord> records) {
        int cycle = currentCycle;
        if (cycle == 6) {
            mergeKLines(records, dayKLines);
        } else if (cycle == 8) {
            mergeKLines(records, dayKLines);
        } else if (cycle == 11) {
            mergeKLines(records, dayKLines);
        } else if (cycle == 3) {
            mergeKLines(records, dayKLines);
        } else if (cycle == 4) {
            mergeKLines(records, weekKLines);
        } else if (cycle == 5) {
            mergeKLines(records, monthKLines);
        } else if (cycle == 7 || cycle == 15 || cycle == 9 || cycle == 10 || cycle == 12 || cycle == 13) {
            mergeKLines(PbContractDetailUtil.processHistoryMinutesKLine(records, cycle, stockRecord), minKLines);
        }
    }

    //由1分钟K线合成多分钟K线
    public final void buildMinuteKLines(int cycleType) {
        // Combines consecutive source bars from one trading day into minKLines, up to nMinCount
        // bars per group. A new group starts on a day change or when the group is full; with
        // nMinCount 3, bars 0, 1 and 2 fold together and bar 3 starts the next group. Each group
        // takes date, time, close, ccl and counts from its last bar.
        int nDaySize = dayKLines.size();
        minKLines.clear();
        if (nDaySize > 0) {
            int nMinCount = 2;
            if (cycleType == 10) {
                nMinCount = 4;
            } else if (cycleType == 8) {
                nMinCount = 3;
            } else if (cycleType == 12) {
                nMinCount = 2;
            } else if (cycleType == 6) {
                nMinCount = 3;
            } else if (cycleType != 11) {
                nMinCount = 6;
            }
            // The first group starts from a copy of bar 0 with volume, amount and volSell zeroed,
            // because the loop's first pass adds bar 0 to it again.
            PbKLineRecord currentRecord = new PbKLineRecord();
            currentRecord.Copy(dayKLines.get(0));
            currentRecord.volume = 0L;
            currentRecord.amount = 0L;
            currentRecord.volSell = 0.0;
            int nLineCount = 0;
            for (int i = 0; i < nDaySize; i++) {
                if (PbKDateTools.same_trade_day(currentRecord, dayKLines.get(i), stockRecord) && nLineCount < nMinCount) {
                    nLineCount++;
                    currentRecord.date = dayKLines.get(i).date;
                    currentRecord.time = dayKLines.get(i).time;
                    currentRecord.close = dayKLines.get(i).close;
                    currentRecord.clearPrice = dayKLines.get(i).clearPrice;
                    currentRecord.ccl = dayKLines.get(i).ccl;
                    currentRecord.high = Math.max(currentRecord.high, dayKLines.get(i).high);
                    currentRecord.low = Math.min(currentRecord.low, dayKLines.get(i).low);
                    currentRecord.volume += dayKLines.get(i).volume;
                    currentRecord.volSell += dayKLines.get(i).volSell;
                    currentRecord.amount += dayKLines.get(i).amount;
                    currentRecord.raiseNum = dayKLines.get(i).raiseNum;
                    currentRecord.fallNum = dayKLines.get(i).fallNum;
                } else {
                    minKLines.add(currentRecord);
                    // Each later group starts from its source bar with a count of 1, so it already
                    // carries that bar's volume and needs no zeroing.
                    currentRecord = dayKLines.get(i);
                    nLineCount = 1;
                }

                // The group that is still open when the last source bar is reached is added here.
                if (i >= nDaySize - 1) {
                    minKLines.add(currentRecord);
                }
            }
        }
        // Today's bars in tmpKLines are appended only if the grouped history ends before the first
        // trend record, using the same date-and-time rule as buildOneMinKLines. With no trend data
        // nothing is appended, which is why buildPeriodKLines must run before this method.
        int nLineSize = minKLines.size();
        if (nLineSize > 0) {
            if (trendRecordList == null || trendRecordList.size() <= 0) {
                return;
            }
            PbTrendRecord startRecord = trendRecordList.get(0);
            PbKLineRecord endRecord = minKLines.get(nLineSize - 1);
            if (endRecord.date > startRecord.date) {
                return;
            }
            if (endRecord.date == startRecord.date && endRecord.time >= startRecord.time * 100) {
                return;
            }
        }
        for (int i = 0; i < tmpKLines.size(); i++) {
            if (minKLines.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                minKLines.remove(0);
            }
            minKLines.add(tmpKLines.get(i));
        }
    }

    /**
     * Builds month bars from dayKLines. A bar opens as a copy of the first day seen in a month;
     * later days raise high, lower low and add volume and amount. The bar is appended when the day
     * is the last calendar day of its month, when the next day falls in another month, or at the
     * end of the list.
     */
    public final void buildMonthKLines() {
        int nSize = dayKLines.size();
        monthKLines.clear();
        PbKLineRecord monthRecord = null;
        for (int i = 0; i < nSize; i++) {
            PbKLineRecord dayRecord = dayKLines.get(i);
            if (i == 0 && nSize == PbKLineRecord.MAX_KLINE_NUM) {
                // 跳过开头不完整的月份
                PbKLineRecord nextRecord = dayKLines.get(i + 1);
                // The loop advances i until the bar after it lies in another month, then continues
                // from that bar, so the partial first month is left out.
                while (PbKDateTools.same_month(dayRecord.date, nextRecord.date) && i < nSize - 1) {
                    dayRecord = dayKLines.get(i);
                    nextRecord = dayKLines.get(i + 1);
                    i++;
                }
                dayRecord = nextRecord;
            }
            if (monthRecord == null || !PbKDateTools.same_month(dayRecord.date, monthRecord.date)) {
                monthRecord = new PbKLineRecord();
                monthRecord.open = dayRecord.open;
                monthRecord.date = dayRecord.date;
                monthRecord.high = dayRecord.high;
                monthRecord.low = dayRecord.low;
                monthRecord.close = dayRecord.close;
                monthRecord.volume = dayRecord.volume;
                monthRecord.amount = dayRecord.amount;
            }

            int nMonth = PbKDateTools.getMM(dayRecord.date);
            if (PbKDateTools.getDD(dayRecord.date) == PbKDateTools.lastday_of_month(dayRecord.date)) {
                if (monthRecord.date == dayRecord.date) {
                    monthKLines.add(monthRecord);
                } else {
                    monthRecord.volume += dayRecord.volume;
                    monthRecord.amount += dayRecord.amount;
                    monthRecord.date = dayRecord.date;
                    monthRecord.close = dayRecord.close;
                    if (monthRecord.high < dayRecord.high) {
                        monthRecord.high = dayRecord.high;
                    }
                    if (monthRecord.low > dayRecord.low) {
                        monthRecord.low = dayRecord.low;
                    }
                    monthKLines.add(monthRecord);
                }
            } else {
                // Volume is added only when the previous day is in the same month, because the
                // first day's volume was copied when the bar opened.
                if (i != 0 && PbKDateTools.getMM(dayKLines.get(i - 1).date) == nMonth) {
                    monthRecord.volume += dayRecord.volume;
                    monthRecord.amount += dayRecord.amount;
                }
                if (monthRecord.high < dayRecord.high) {
                    monthRecord.high = dayRecord.high;
                }
                if (monthRecord.low > dayRecord.low) {
                    monthRecord.low = dayRecord.low;
                }

                if (i < nSize - 1) {
                    if (PbKDateTools.getMM(dayKLines.get(i + 1).date) != nMonth) {
                        // 下一个不是本月,更新本月末收盘价
                        monthRecord.date = dayRecord.date;
                        monthRecord.close = dayRecord.close;
                        monthKLines.add(monthRecord);
                    }
                } else {
                    monthRecord.date = dayRecord.date;
                    monthRecord.close = dayRecord.close;
                    monthKLines.add(monthRecord);
                }
            }
        }
    }

    /**
     * Builds week bars from dayKLines the same way month bars are built, using same_week. A week
     * closes on its Friday, on the last day before the next week starts, or at the end of the
     * list.
     */
    public final void buildWeekKLines() {
        int nSize = dayKLines.size();
        weekKLines.clear();
        PbKLineRecord weekRecord = null;
        for (int i = 0; i < nSize; i++) {
            PbKLineRecord dayRecord = dayKLines.get(i);
            if (i == 0 && nSize == PbKLineRecord.MAX_KLINE_NUM) {
                // 跳过开头不完整的周
                PbKLineRecord nextRecord = dayKLines.get(i + 1);
                // As for months: at the cap, i advances past the days that share a week with the
                // first bar and continues from the first day of the next week.
                while (PbKDateTools.same_week(dayRecord.date, nextRecord.date) && i < nSize - 1) {
                    dayRecord = dayKLines.get(i);
                    nextRecord = dayKLines.get(i + 1);
                    i++;
                }
                dayRecord = nextRecord;
            }
            if (weekRecord == null || !PbKDateTools.same_week(dayRecord.date, weekRecord.date)) {
                weekRecord = new PbKLineRecord();
                weekRecord.open = dayRecord.open;
                weekRecord.date = dayRecord.date;
                weekRecord.high = dayRecord.high;
                weekRecord.low = dayRecord.low;
                weekRecord.close = dayRecord.close;
                weekRecord.volume = dayRecord.volume;
                weekRecord.amount = dayRecord.amount;
            }

            // On a Friday the week bar is closed and appended. If the bar itself opened on this
            // Friday, it is set entirely from the day's values; otherwise the Friday is folded in.
            if (PbKDateTools.lon_weekday(dayRecord.date) == 5) // 是周五
            {
                if (PbKDateTools.lon_weekday(weekRecord.date) == 5) {
                    weekRecord.open = dayRecord.open;
                    weekRecord.date = dayRecord.date;
                    weekRecord.high = dayRecord.high;
                    weekRecord.low = dayRecord.low;
                    weekRecord.volume = dayRecord.volume;
                    weekRecord.amount = dayRecord.amount;
                    weekRecord.close = dayRecord.close;
                    weekKLines.add(weekRecord);
                } else {
                    weekRecord.volume += dayRecord.volume;
                    weekRecord.amount += dayRecord.amount;
                    weekRecord.date = dayRecord.date;
                    weekRecord.close = dayRecord.close;
                    if (weekRecord.high < dayRecord.high) {
                        weekRecord.high = dayRecord.high;
                    }
                    if (weekRecord.low > dayRecord.low) {
                        weekRecord.low = dayRecord.low;
                    }
                    weekKLines.add(weekRecord);
                }
            } else {
                // Volume is added only when the previous day is in the same week, since the
                // opening day's volume is already in the bar.
                if (i != 0) {
                    PbKLineRecord prevRecord = dayKLines.get(i - 1);
                    if (PbKDateTools.same_week(dayRecord.date, prevRecord.date)) {
                        weekRecord.volume += dayRecord.volume;
                        weekRecord.amount += dayRecord.amount;
                    }
                }
                if (weekRecord.high < dayRecord.high) {
                    weekRecord.high = dayRecord.high;
                }
                if (weekRecord.low > dayRecord.low) {
                    weekRecord.low = dayRecord.low;
                }

                if (i < nSize - 1) {
                    PbKLineRecord nextRecord = dayKLines.get(i + 1);
                    if (!PbKDateTools.same_week(dayRecord.date, nextRecord.date)) {
                        // 下一个不是本周,更新本周收盘价
                        weekRecord.date = dayRecord.date;
                        weekRecord.close = dayRecord.close;
                        weekKLines.add(weekRecord);
                    }
                } else {
                    weekRecord.date = dayRecord.date;
                    weekRecord.close = dayRecord.close;
                    weekKLines.add(weekRecord);
                }
            }
        }
    }

    //请求成交明细
    public final void queryTickData() {
        // Asks for requestCount ticks. The reply is matched through mRequestCode[3] and fills
        // dealRecords and the detail rows.
        if (stockRecord == null) {
            return;
        }
        PbJSONObject obj = new PbJSONObject();
        obj.put("4", "-1", false);
        obj.put("5", PbSTD.IntToString(requestCount), false);
        obj.put("6", "1", false);

        String jsonString = obj.getString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
        }
    }

    //查询历史K线
    public final void queryHistoryKLines(int cycleType) {
        // pendingFlags is cleared, so a new round must gather both the history reply and today's
        // trend bars again before minute charts take live updates.
        pendingFlags = 0;
        PbJSONObject obj = new PbJSONObject();

        obj.put("5", "0", false);
        obj.put("6", "0", false);
        obj.put("7", "0", false);
        obj.put("8", "0", false);
        obj.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        obj.put("10", "0", false);

        String jsonString = obj.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(hqOwnerId, hqReceiverId,
                    stockRecord.MarketID, stockRecord.ContractID, cycleType, jsonString);
        }
    }

    //请求当前第一根K线之前的历史数据
    public final void requestMoreKLines() {
        // Asks for KLINE_REQUEST_NUM bars before the frame's first bar, passing that bar's date
        // and, unless GetCycle returns 1, 2 or 3, its time as well. The cycle-to-type mapping
        // matches queryHistoryKLines, and the reply is matched through mRequestCode[4].
        PbKLineRecord firstRecord = klineFrame.getFirstKLine();
        if (firstRecord == null) {
            return;
        }

        PbJSONObject obj = new PbJSONObject();

        int viewType = klineFrame.GetCycle();
        obj.put("5", "0", false);
        obj.put("6", "0", false);

        if (viewType != 1 && viewType != 2 && viewType != 3) {
            obj.put("7", PbSTD.IntToString(firstRecord.date), false);// 当前已取到的第一个K线日期
            obj.put("8", PbSTD.IntToString(firstRecord.time), false); // 当前已取到的第一个K线的时间
        } else {
            obj.put("7", PbSTD.IntToString(firstRecord.date), false);
        }

        obj.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        obj.put("10", "0", false);
        String jsonString = obj.toJSONString();

        int cycleType;
        switch (currentCycle) {
            case 4:
                cycleType = 5;
                break;
            case 5:
                cycleType = 6;
                break;
            case 6:
            case 7:
                cycleType = 1;
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                cycleType = 2;
                break;
            case 11:
            case 12:
            case 13:
                cycleType = 3;
                break;
            default:
                cycleType = 0;
                break;
        }
        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, cycleType, jsonString);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            klineRequestAllowed = true;
        }
    }

    //请求分时走势
    public final void requestTrendData() {
        // The reply is matched through mRequestCode[0]. A NullPointerException while sending is
        // printed and nothing is sent.
        PbJSONObject obj = new PbJSONObject();
        obj.put("4", "0", false);
        obj.put("5", "0", false);
        String jsonString = obj.toJSONString();
        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //请求五日分时中前几日的走势
    public final void requestFiveDayTrend(int nPage) {
        // A page request is sent only when the most recent day list is non-empty. nPage is the
        // number of days already held, so after today alone it asks for page 1.
        PbJSONObject obj = new PbJSONObject();
        boolean canSend = true;

        int size = fiveDayTrends.size();
        ArrayList<PbTrendRecord> previous;
        if (size > 0 && (previous = fiveDayTrends.get(size - 1)) != null && previous.size() > 0) {
            obj.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
            obj.put("5", "1", false);
            obj.put("8", PbSTD.IntToString(nPage), false);
        } else {
            canSend = false;
        }

        if (canSend) {
            String jsonString = obj.toJSONString();
            if (hqModule.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(hqOwnerId, hqReceiverId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
            }
        }
    }

    //双指缩放
    public final void onPinchZoom(MotionEvent event) {
        // lastPinchDistance is fixed when the second finger goes down, so the change passed to
        // onScaleLine is measured from the start of the pinch: fingers that began 200 px apart and
        // are now 260 px apart give +60. A move that finds room for more data also asks once for
        // older bars.
        if (klineFrame == null) {
            return;
        }
        klineFrame.requestDisallowInterceptTouchEvent(true);// 不允许上级控件拦截touch事件
        touchPointOne.set(event.getX(0), event.getY(0));
        touchPointTwo.set(event.getX(1), event.getY(1));

        currentPinchDistance = distance(touchPointOne, touchPointTwo); // 当前两指距离
        if (klineFrame.canRequestMoreKLineData() && klineRequestAllowed) {
            requestMoreKLines();
            klineRequestAllowed = false;
        }
        klineFrame.onScaleLine(currentPinchDistance - lastPinchDistance);
    }

    /**
     * The subtitle threshold is measured once, here. measure(0, 0) measures with unspecified size,
     * so this works before layout. The host must be a PbMarketDetailActivity; while the fragment
     * is detached, nothing is bound.
     */
    public final void bindAppBarOffset() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null) {
            return;
        }
        middleTextsView.measure(0, 0);
        double noTitleLayoutHeight = middleTextsView.getMeasuredHeight();
        appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> onAppBarOffsetChanged(noTitleLayoutHeight, activity, layout, verticalOffset));
    }

    /**
     * A "hideflag" extra of 1 hides the bottom bar and hint, and any other value shows the three
     * buttons and attaches their click listeners, so hidden buttons never get listeners. A
     * "langflag" of 1 disables landscape. Missing extras count as 0.
     */
    public final void readIntentExtras() {
        Intent intent = mActivity.getIntent();
        String hideTradeStr = intent.getStringExtra("hideflag");
        String landscapeFlagStr = intent.getStringExtra("langflag");
        int hideTradeFlag = 0;
        int landscapeFlag = 0;

        if (!TextUtils.isEmpty(hideTradeStr)) {
            hideTradeFlag = PbSTD.StringToInt(hideTradeStr);
        }
        if (!TextUtils.isEmpty(landscapeFlagStr)) {
            landscapeFlag = PbSTD.StringToInt(landscapeFlagStr);
        }

        if (hideTradeFlag == 1) {
            bottomLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            sellButton.setVisibility(View.VISIBLE);
            tradeButton.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(this);
            sellButton.setOnClickListener(this);
            tradeButton.setOnClickListener(this);
        }
        // The chart frames read landscapeEnabled when they are created, so this must run before
        // initTrendFlipper and initKLineFrame.
        if (landscapeFlag == 1) {
            landscapeEnabled = false;
        }
    }

    /**
     * Writes every header and order-book field from stockRecord through PbViewTools and colours
     * them through systemBarEngine. It then updates the trade buttons for the current page and
     * hands the record to the activity.
     */
    public final void refreshQuoteViews() {
        middleTextsView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));
        dropdownView.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(stockRecord, 5));

        nowPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));//最新
        changeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));//涨跌
        changePctText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));//涨幅
        highValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_HIGH));
        lowValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_LOW));
        openValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_OPEN));
        sellPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
        sellVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SVOLUME1));
        buyPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
        buyVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BVOLUME1));
        volumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));
        positionValue.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));
        positionCountText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CC));
        // The page-specific line below overrides the positionValue just set. The QH page shows
        // CCL, the other page shows volume, and volumeLabel names whichever is shown.
        if (mCurrentPage == VIEW_QHXIANHUO) {
            volumeLabel.setText(getActivity().getResources().getString(R.string.IDS_XH_DingHuoLiang));
            positionValue.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));
        } else {
            volumeLabel.setText(getActivity().getResources().getString(R.string.IDS_XH_CHENGJIAO));
            positionValue.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));
        }
        updateTradeButtons(mCurrentPage);

        //设置颜色值
        highText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        lowText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        openText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        sellText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        buyText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        volumeText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        volumeLabel.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        neiPanValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_INVOLUME));
        waiPanValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_OUTVOLUME));
        totalVolumeValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME));
        curVolumeValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CURVOL));
        positionValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));
        positionDiffValueText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CC));

        neiPanNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        waiPanNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        totalVolumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        curVolumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        positionNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        positionDiffNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        nowPriceText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 5));
        changeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 32));
        changePctText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 24));
        highValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 3));
        lowValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 4));
        openValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 2));
        sellPriceValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 73));
        sellVolumeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 61));
        buyPriceValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 72));
        buyVolumeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 60));
        volumeValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 6));
        positionValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 305));
        positionCountText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 306));

        ((PbMarketDetailActivity) getActivity()).updateStockData(stockRecord, null);
    }

    /**
     * 根据根布局高度的变化，动态设定走势区域的高度
     */
    public final void initTrendLayoutListener() {
        // When the root height changes, the chart gets whatever the other blocks leave, counting
        // the bottom bar and hint only while they are visible. With a root of 1800 px, an
        // indicator of 100, a tab bar of 90, middle texts of 300, a bottom bar of 120 and the hint
        // gone, the chart becomes 1190 px.
        viewHeight = qhRootLayout.getHeight();
        qhRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                int newHeight = qhRootLayout.getHeight();
                if (newHeight != viewHeight) {
                    viewHeight = newHeight;
                    ViewGroup.LayoutParams newLayoutParams = trendKlineFlipper.getLayoutParams();
                    int qhNewsIndicatorHeight = qhNewsIndicator.getHeight();
                    int fenshiLayoutHeight = fenshiLayout.getHeight();
                    int middleTextsHeight = middleTextsView.getHeight();
                    int bottomLayoutHeight = 0;
                    int hintLayoutHeight = 0;
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayoutHeight = bottomLayout.getHeight();
                    }
                    if (hintLayout.getVisibility() == View.VISIBLE) {
                        hintLayoutHeight = hintLayout.getHeight();
                    }
                    newLayoutParams.height = viewHeight - qhNewsIndicatorHeight - fenshiLayoutHeight
                            - middleTextsHeight - bottomLayoutHeight - hintLayoutHeight;
                    trendKlineFlipper.setLayoutParams(newLayoutParams);
                }
            }
        });
    }

    //按横屏返回的周期选中对应的按钮
    public final void checkCycleRadio(int viewType) {
        // Checking the trend, day, week or month button fires onCheckedChanged, which switches the
        // chart itself. Minute codes only check the minute button and relabel it; code 15, for
        // example, gives cycleLabels[3] because cycleCodes[3] is 15. Unknown codes fall back to
        // the trend button.
        switch (viewType) {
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
                minuteKlineRadio.setText(cycleLabels[0]);
                break;
            case 7:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteKlineRadio.setText(cycleLabels[1]);
                break;
            case 8:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteKlineRadio.setText(cycleLabels[2]);
                break;
            case 9:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteKlineRadio.setText(cycleLabels[4]);
                break;
            case 10:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteKlineRadio.setText(cycleLabels[5]);
                break;
            case 11:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteKlineRadio.setText(cycleLabels[6]);
                break;
            case 12:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteKlineRadio.setText(cycleLabels[7]);
                break;
            case 13:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteKlineRadio.setText(cycleLabels[8]);
                break;
            case 15:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteKlineRadio.setText(cycleLabels[3]);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
        }
    }

    /**
     * The window is created once and reused. It is shown at the anchor's screen x and at its
     * screen y minus the window's height, so it sits above the anchor.
     */
    public final void showBottomMenu(View anchorView) {
        if (bottomMenuWindow == null) {
            bottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, bottomMenuItems);
            bottomMenuWindow.setMenuClickCallback(this);
        }

        bottomMenuWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int xPos = location[0];
        anchorView.getLocationOnScreen(location);
        int yPos = location[1] - bottomMenuWindow.getHeight();
        bottomMenuWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, xPos, yPos);
    }

    /**
     * Each call builds a new pop-up listing cycleLabels; the chosen position comes back through
     * popWindowCallback.
     */
    public final void showKLinePopWindow(View v) {
        popWindow = new PbMoreKLinePopWindow(mActivity, v, false);
        klinePopAdapter = new PbKLinePopWindowAdapter(mActivity, cycleLabels);
        popWindow.setContent(klinePopAdapter);
        popWindow.setPopWindowCallback(popWindowCallback);
    }

    /**
     * Refilters only when pPage differs from newsType: page 0 keeps news of Type 1 and page 1
     * keeps Type 2. A call with the current page leaves filteredNews as it is.
     */
    public final void changeNewAndReportView(int pPage) {
        if (newsType != pPage) {
            newsType = pPage;
            filteredNews.clear();
            for (int k = 0; k < mAllNewsList.size(); k++) {
                switch (newsType) {
                    case 0:
                        if (mAllNewsList.get(k).Type == 1) {
                            filteredNews.add(mAllNewsList.get(k));
                        }
                        break;
                    case 1:
                        if (mAllNewsList.get(k).Type == 2) {
                            filteredNews.add(mAllNewsList.get(k));
                        }
                        break;
                }
            }
            messageHandler.sendEmptyMessage(REFRESH_UI);
        }
    }

    /**
     * Resets the shared K-line arrays and the frame's parameters, then has the frame reload.
     * Callers invoke it before changing currentCycle, so the test applies to the chart being left.
     */
    public void clearDetailScreen() {
        if (currentCycle != 2) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            // 清空K线需要将默认K线属性值重置
            resetKLineParam();
            if (klineFrame != null) {
                klineFrame.updateAllData();
            }
        }
    }

    /**
     * 处理K线十字线，长按时显示，抬起时隐藏
     */
    public final void handleCrossLine(MotionEvent event, boolean isShow) {
        // Does nothing on the trend and five-day charts. Otherwise the K-line frame shows the
        // cross line for a long press, or hides it together with its pop-up.
        if (currentCycle != 2 && currentCycle != 20) {
            if (isShow) {
                klineFrame.onLongPressLine(event);
            } else {
                klineFrame.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * When the market passes neither test, mCurrentPage keeps its previous value.
     */
    public void determinePage(int nMarketId, int nGroupFlag) {
        if (PbDataTools.isStockCash_GuPiao(nMarketId)) {
            mCurrentPage = VIEW_GPXIANHUO;
        } else if (PbDataTools.isStockCash_QH(nMarketId, nGroupFlag)) {
            mCurrentPage = VIEW_QHXIANHUO;
        }
    }

    /**
     * Sends market, code, group flag and currentCycle to the landscape activity. Its result comes
     * back to onActivityResult under REQUEST_LANDSCAPE.
     */
    public final void openLandscapeDetail() {
        Intent intent = new Intent();
        intent.putExtra("market", stockRecord.MarketID);
        intent.putExtra("code", stockRecord.ContractID);
        intent.putExtra("groupflag", stockRecord.GroupFlag);
        intent.putExtra("viewtype", currentCycle);
        intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent, REQUEST_LANDSCAPE);
    }

    /**
     * The holder is built for the stockRecord current at the first call and then reused.
     */
    @Override
    public View getDrawerMenuView(Activity activity) {
        if (drawerMenuHolder == null) {
            drawerMenuHolder = new PbMenuViewHolderGP(mActivity, stockRecord);
        }
        return drawerMenuHolder.getRootView();
    }

    /**
     * Returns 1 when no K-line frame exists yet; the live bar updates compare this value with the
     * HISTORY_TYPE constants.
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
     * 切换走势框架
     */
    public final void switchTrendView(int periodType, View targetView) {
        // Returns without changes when periodType equals currentCycle. Otherwise it sets
        // currentCycle itself, before the caller does.
        if (periodType == currentCycle) {
            return;
        }

        trendKlineFlipper.addView(targetView);
        currentCycle = periodType;
        trendKlineFlipper.showNext();
        trendKlineFlipper.removeViewAt(0);
    }

    /**
     * The order matters. initTextViews and initBottomViews create the views that initRootViews
     * measures and resizes, and initNewsAndReportView needs mCurrentPage. Colours come last, once
     * every view exists.
     */
    public final void initFragmentView() {
        initTextViews();
        initBottomViews();
        initRootViews();
        initNewsAndReportView();
        initViewColors();
    }

    /**
     * Only the order-book and detail tabs are visible. The bottom flipper starts out holding
     * goldMxView, which matches flipperIndex 0 (BOTTOM_MINGXI). newsView is created here but
     * enters the flipper only through switchBottomTab.
     */
    public void initNewsAndReportView() {
        qhNewsIndicator = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        qhNewsIndicator.setVisibility(View.VISIBLE);
        newsRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gg_news);
        newsRadioGroup.setOnCheckedChangeListener(this);
        pankouRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_pankou);
        detailRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_mingxi);
        newsRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_xinwen);
        dataRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_ziliao);
        pankouRadio.setVisibility(View.VISIBLE);
        detailRadio.setVisibility(View.VISIBLE);
        newsRadio.setVisibility(View.GONE);
        dataRadio.setVisibility(View.GONE);

        pankouRadio.setOnClickListener(v -> onFirstTabClick(v));
        detailRadio.setOnClickListener(v -> onSecondTabClick(v));

        bottomFlipper = (ViewFlipper) rootView
                .findViewById(R.id.pb_qq_xd_flipper);
        bottomFlipper.setLongClickable(true);
        if (goldMxView == null) {
            goldMxView = new PbGoldMxView(mActivity, true, true, true);
        }
        if (mCurrentPage == VIEW_QHXIANHUO) {
            goldMxView.linearMx(true);
            goldMxView.linearXhzc(true);
        } else {
            goldMxView.linearMx(false);
        }
        bottomFlipper.addView(goldMxView);

        if (newsView == null) {
            newsView = new PbQhDetailNewsView(mActivity);
        }
    }

    @Override
    public View initView() {
        // Inflates the layout and claims this page's id and handler for the UI manager.
        rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_xianhuo, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;
        mBaseHandler = messageHandler;

        // determinePage must run before initFragmentView, because initNewsAndReportView sets up
        // goldMxView by mCurrentPage. stockRecord must already have been set by updateStockData.
        determinePage(stockRecord.MarketID, stockRecord.GroupFlag);

        initHqData();
        initFragmentView();

        setFragmentData();

        // This runs last because computeVisibleRows reads the chart height from
        // trendKlineFlipper's layout params and the measured middle texts.
        initVisibleRowCount();

        return rootView;
    }

    /**
     * Applies theme colour ids to backgrounds and text. All tab radio buttons share one
     * ColorStateList from the theme manager.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_detail, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        ColorStateList tab_progress = PbThemeManager.getInstance().createColorStateList();

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_ll_fenshi, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(tab_progress);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(tab_progress);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(tab_progress);
        ((RadioButton) rootView.findViewById(R.id.rb_week_kline)).setTextColor(tab_progress);
        ((RadioButton) rootView.findViewById(R.id.rb_month_kline)).setTextColor(tab_progress);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(tab_progress);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_qhxh_news, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_gg_mingxi)).setTextColor(tab_progress);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_pankou)).setTextColor(tab_progress);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_xinwen)).setTextColor(tab_progress);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_ziliao)).setTextColor(tab_progress);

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
     * Maps the market class to a business flag string, testing each case in order. When
     * PbGlobalData reports that flag as tradable, the buttons follow the page; otherwise all three
     * are hidden. If no test matches, businessFlag stays at its initial value.
     */
    public void isNeedShowFastTrade() {
        if (stockRecord == null) {
            return;
        }
        String businessFlag = "";

        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            businessFlag = "6";
        } else if (PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)) {
            businessFlag = "0";
        } else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            businessFlag = "10";
        } else if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            businessFlag = "7";
        } else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            businessFlag = "8";
        }

        boolean isContain = PbGlobalData.getInstance().isTradeSupport(businessFlag);
        if (isContain) {
            updateTradeButtons(mCurrentPage);
        } else {
            tradeButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            sellButton.setVisibility(View.GONE);
        }
    }

    //由分时数据合成指定分钟数的K线
    public final void buildPeriodKLines(int period) {
        // Builds today's bars of period minutes from trendRecordList into tmpKLines, using the
        // same grouping rules as buildFiveMinKLines. For example, 33 records with period 5 give 32
        // / 5 = 6 full bars from indices 1 to 30, and indices 31 and 32 form a partial bar stamped
        // PointToTime(35).
        int nTrendCount = trendRecordList.size();
        tmpKLines.clear();
        if (nTrendCount <= 0) {
            return;
        }
        int nGroups = (nTrendCount - 1) / period;
        int nRema = (nTrendCount - 1) % period;
        klineAddedCount = 0;
        for (int i = 0; i < nGroups; i++) {
            PbKLineRecord periodRecord = new PbKLineRecord();
            periodRecord.open = trendRecordList.get(1 + i * period).open;
            periodRecord.date = trendRecordList.get(period + i * period).date;
            periodRecord.time = trendRecordList.get(period + i * period).time * 100;
            periodRecord.high = trendRecordList.get(1 + i * period).high;
            periodRecord.close = trendRecordList.get(1 + i * period).now;
            periodRecord.ccl = trendRecordList.get(1 + i * period).ccl;
            periodRecord.volume = (long) trendRecordList.get(1 + i * period).volume;
            periodRecord.amount = (long) trendRecordList.get(1 + i * period).amount;
            periodRecord.low = trendRecordList.get(1 + i * period).low;
            for (int j = 1; j < period; j++) {
                if (trendRecordList.get(1 + i * period + j).now > 0) {
                    periodRecord.close = trendRecordList.get(1 + i * period + j).now;
                }
                if (trendRecordList.get(1 + i * period + j).ccl > 0) {
                    periodRecord.ccl = trendRecordList.get(1 + i * period + j).ccl;
                }
                periodRecord.volume += (long) trendRecordList.get(1 + i * period + j).volume;
                periodRecord.amount += (long) trendRecordList.get(1 + i * period + j).amount;

                periodRecord.high = Math.max(periodRecord.high, (trendRecordList.get(1 + i * period + j)).high);
                if ((trendRecordList.get(1 + i * period + j)).low > 0) {
                    if (periodRecord.low == 0) {
                        periodRecord.low = (trendRecordList.get(1 + i * period + j)).low;
                    } else {
                        periodRecord.low = Math.min(periodRecord.low, (trendRecordList.get(1 + i * period + j)).low);
                    }
                }
            }

            // Bars whose low is still 0 are dropped. At MAX_KLINE_NUM, the oldest bar in tmpKLines
            // is removed first.
            if (periodRecord.low > 0) {
                if (tmpKLines.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    tmpKLines.remove(0);
                }
                tmpKLines.add(periodRecord);
                klineAddedCount++;
            }
        }
        if (nRema > 0) {
            PbKLineRecord periodRecord = new PbKLineRecord();
            periodRecord.open = trendRecordList.get(1 + nGroups * period).open;
            periodRecord.date = trendRecordList.get(nTrendCount - 1).date;
            if (stockRecord != null) {
                periodRecord.time = PbKDateTools.PointToTime((nGroups + 1) * period, stockRecord) * 100;
            } else {
                periodRecord.time = trendRecordList.get(nTrendCount - 1).time * 100;
            }

            periodRecord.close = trendRecordList.get(1 + nGroups * period).now;
            periodRecord.ccl = trendRecordList.get(1 + nGroups * period).ccl;
            periodRecord.high = trendRecordList.get(1 + nGroups * period).high;
            if (trendRecordList.get(1 + nGroups * period).low > 0) {
                periodRecord.low = trendRecordList.get(1 + nGroups * period).low;
            }
            periodRecord.volume = (long) trendRecordList.get(1 + nGroups * period).volume;
            periodRecord.amount = (long) trendRecordList.get(1 + nGroups * period).amount;

            for (int i = 1; i < nRema; i++) {
                if (trendRecordList.get(1 + nGroups * period + i).now > 0) {
                    periodRecord.close = trendRecordList.get(1 + nGroups * period + i).now;
                }
                if (trendRecordList.get(1 + nGroups * period + i).ccl > 0) {
                    periodRecord.ccl = trendRecordList.get(1 + nGroups * period + i).ccl;
                }
                periodRecord.high = Math.max(periodRecord.high, (trendRecordList.get(1 + nGroups * period + i)).high);
                if (periodRecord.low == 0) {
                    periodRecord.low = (trendRecordList.get(1 + nGroups * period + i)).low;
                } else if ((trendRecordList.get(1 + nGroups * period + i)).low > 0) {
                    periodRecord.low = Math.min(periodRecord.low, (trendRecordList.get(1 + nGroups * period + i)).low);
                }
                periodRecord.volume = (long) (periodRecord.volume + trendRecordList.get(1 + nGroups * period + i).volume);
                periodRecord.amount = (long) (periodRecord.amount + trendRecordList.get(1 + nGroups * period + i).amount);
            }
            if (periodRecord.low > 0) {
                if (tmpKLines.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                    tmpKLines.remove(0);
                }
                tmpKLines.add(periodRecord);
                klineAddedCount++;
            }
        }
    }

    //请求合约新闻
    public final void requestNews() {
        // Clears filteredNews, then requests the news list keyed by the contract id cut to its
        // first four characters (shorter ids go whole). Each entry of the reply's Indexes array
        // becomes a PbNews. String.valueOf turns a missing Pubtime, Title or ID into the text
        // "null".
        filteredNews.clear();
        String contractId = stockRecord.HQRecord.ContractID;
        if (TextUtils.isEmpty(contractId)) {
            return;
        }
        PbHttpUtils.asyncHttpGet(String.format("https://info.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json",
                contractId.length() > 4 ? contractId.substring(0, 4) : contractId), -1, new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String response, int code, String respondHead) {
                if (response != null && !response.isEmpty()) {
                    try {
                        Iterator<Object> iterator = ((JSONArray) ((JSONObject) JSONValue.parse(response)).get("Indexes"))
                                .iterator();
                        while (iterator.hasNext()) {
                            HashMap map = (JSONObject) iterator.next();
                            PbNews news = new PbNews();
                            news.setPubTime(String.valueOf(map.get("Pubtime")));
                            news.setTitle(String.valueOf(map.get("Title")));
                            news.setNewsID(String.valueOf(map.get("ID")));
                            filteredNews.add(news);
                        }
                        // Posting REFRESH_UI hands the redraw to messageHandler, which updates
                        // newsView only while the news page is in the bottom flipper.
                        messageHandler.sendEmptyMessage(REFRESH_UI);
                    } catch (Exception e) {
                        // 返回数据格式异常时不显示新闻
                    }
                }
            }

            // The other callbacks do nothing, so a failed request leaves filteredNews as cleared
            // at the start.
            @Override
            public void onResponse(int responseCode, String responseMsg, String respondHead) {
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    /**
     * Moves the cross line on K-line charts only, and keeps parent views from taking over the
     * gesture.
     */
    public void movePopInfo(MotionEvent event) {
        if (currentCycle != 2 && currentCycle != 20 && (currentCycle != 2 || currentCycle != 20)) {
            if (klineFrame == null) {
                return;
            }
            klineFrame.requestDisallowInterceptTouchEvent(true);
            klineFrame.onMoveLine(event);
        }
    }

    //把历史K线插入到已有K线之前
    public final void mergeKLines(ArrayList<PbKLineRecord> records, ArrayList<PbKLineRecord> globalRecords) {
        // Inserts records in reverse, each at index 0, so the oldest bar ends up first. It stops
        // at MAX_KLINE_NUM and does nothing if the list is already at the cap. For example, 100
        // bars held and 50 returned, with the newest equal to the current first, add 49 bars for a
        // total of 149.
        if (records != null && records.size() > 0 && globalRecords != null) {
            int size = globalRecords.size();
            if (size >= PbKLineRecord.MAX_KLINE_NUM) {
                return;
            }
            int addedCount = 0;
            for (int i = records.size() - 1; i >= 0 && size < PbKLineRecord.MAX_KLINE_NUM; i--) {
                if (size > 0) {
                    PbKLineRecord firstRecord = globalRecords.get(0);
                    // Only the current first bar is compared (by date and time), so an overlap of
                    // one bar at the seam is skipped.
                    if (records.get(i).date == firstRecord.date && records.get(i).time == firstRecord.time) {
                        continue;
                    }
                }
                globalRecords.add(0, records.get(i));
                size = globalRecords.size();
                addedCount++;
            }
            // klineFrame receives the number of bars placed in front of the ones it already had.
            klineFrame.setStartIndexAdd(addedCount);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            boolean indicator = intent.getBooleanExtra("indicator", false);
            int viewType = intent.getIntExtra("viewtype", 0);
            if (indicator && PbViewTools.isKLineViewType(currentCycle)) {
                if (klineFrame != null) {
                    klineFrame.updateKLineIndexs();
                }
            }
            if (resultCode == 1) {
                if (klineFrame != null) {
                    klineFrame.updateKLineIndexs();
                }
            }
            // Processing ends here when the landscape screen returns the cycle already shown,
            // after the indicator refresh.
            if (viewType == currentCycle) {
                return;
            }
            if (requestCode == REQUEST_LANDSCAPE && resultCode == 1) {
                checkCycleRadio(viewType);
                // The trend, day, week and month buttons have already switched the chart through
                // onCheckedChanged when checkCycleRadio checked them. The minute button has no
                // branch there, so this switches directly, passing true when leaving the trend or
                // five-day chart.
                if (minuteKlineRadio.isChecked() && viewType != currentCycle) {
                    switchCycle(viewType, currentCycle == 2 || currentCycle == 20);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onBottomMenuItemClick(int position) {
        if (bottomMenuWindow != null && bottomMenuWindow.isShowing()) {
            bottomMenuWindow.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_fenshi) {
            minuteKlineRadio.setText("分钟");
            if (currentCycle != 20) {
                switchCycle(2, true);
            } else {
                switchCycle(2, false);
            }
        } else if (checkedId == R.id.rb_fiveday) {
            minuteKlineRadio.setText("分钟");
            if (currentCycle != 2) {
                switchCycle(20, true);
            } else {
                switchCycle(20, false);
            }
        } else if (checkedId == R.id.rb_ri_kline) {
            minuteKlineRadio.setText("分钟");
            if (currentCycle != 2 && currentCycle != 20) {
                switchCycle(3, false);
            } else {
                switchCycle(3, true);
            }
        } else if (checkedId == R.id.rb_week_kline) {
            minuteKlineRadio.setText("分钟");
            if (currentCycle != 2 && currentCycle != 20) {
                switchCycle(4, false);
            } else {
                switchCycle(4, true);
            }
        } else if (checkedId == R.id.rb_month_kline) {
            minuteKlineRadio.setText("分钟");
            if (currentCycle != 2 && currentCycle != 20) {
                switchCycle(5, false);
            } else {
                switchCycle(5, true);
            }
        } else if (checkedId == R.id.rb_gg_mingxi) {
            switchBottomTab(BOTTOM_MINGXI, true);
        } else if (checkedId == R.id.rb_gg_xinwen) {
            switchBottomTab(BOTTOM_NEWS, true);
        } else if (checkedId == R.id.rb_gg_ziliao) {
            switchBottomTab(BOTTOM_F10, true);
        } else if (checkedId == R.id.rb_gg_pankou) {
            switchBottomTab(BOTTOM_PANKOU, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.kLine_switch_btn && id != R.id.trend_switch_btn) {
            if (id == R.id.img_qhxh_detail_xiala) {
                if (!dropdownExpanded) {
                    dropdownView.setVisibility(View.GONE);
                    dropdownExpanded = true;
                } else {
                    dropdownView.setVisibility(View.VISIBLE);
                    dropdownExpanded = false;
                }
            } else if (id == R.id.rb_one_minute_kline) {
                showKLinePopWindow(minuteKlineRadio);
            } else if (id == R.id.btn_detail_buttom_buy) {
                if (!isTradeSupported(stockRecord)) {
                    return;
                }
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
                } else if (PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    // onDismiss is registered first so that this page's handler is reattached when
                    // the dialog closes; the quote is also re-subscribed.
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                    PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);
                    subscribeStock();
                }
            } else if (id == R.id.btn_detail_buttom_sell) {
                if (!isTradeSupported(stockRecord)) {
                    return;
                }
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
                } else if (PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                    PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);
                    subscribeStock();
                }
            } else if (id == R.id.btn_detail_buttom_trade) {
                if (!isTradeSupported(stockRecord)) {
                    return;
                }
                PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
            }
        } else {
            openLandscapeDetail();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;
        mBaseHandler = messageHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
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
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            if (currentCycle != 2 || currentCycle == 14) {
                touch_mode = TOUCH_MODE_SCROLL;
            }
            if (touchPointOne == null) {
                touchPointOne = new PointF();
            }
            touchPointOne.set(event.getX(0), event.getY(0));
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                handleCrossLine(event, false);
            }
            touch_mode = -1;
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            if (touch_mode == TOUCH_MODE_ZOOM) {
                onPinchZoom(event);
            } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                movePopInfo(event);
            }
        } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {// 第二个点
            if (currentCycle != 2 || currentCycle == 14 && touch_mode != TOUCH_MODE_LONG_PRESS) {
                touch_mode = TOUCH_MODE_ZOOM;
                touchPointOne.set(event.getX(0), event.getY(0));
                if (touchPointTwo == null) {
                    touchPointTwo = new PointF();
                }
                touchPointTwo.set(event.getX(1), event.getY(1));
                lastPinchDistance = distance(touchPointOne, touchPointTwo);
            }
        } else if (actionMasked == MotionEvent.ACTION_POINTER_UP && touch_mode == TOUCH_MODE_ZOOM) {
            if (klineFrame != null) {
                klineFrame.onZoomStop();
            }
            touch_mode = -1;
        }
        // Every event also goes to gestureDetector, which produces the long press, scroll, tap and
        // double tap callbacks. Its result is returned as this listener's result.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Collapses the app bar and smoothly scrolls the news area to its top, unless it is already
     * there.
     */
    public final void collapseAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false);
        }
        if (newsScrollView != null && newsScrollView.getScrollY() != 0) {
            newsScrollView.smoothScrollTo(0, 0);
        }
    }

    public final void initVisibleRowCount() {
        visibleRowCount = computeVisibleRows();
    }

    /**
     * Returns without changes when viewID is already shown. Otherwise it keeps the flipper at one
     * child and records viewID in flipperIndex.
     */
    public final void switchBottomView(int viewID, View targetView) {
        if (viewID == flipperIndex) {
            return;
        }
        bottomFlipper.addView(targetView);
        flipperIndex = viewID;
        bottomFlipper.showNext();
        bottomFlipper.removeViewAt(0);
    }

    /**
     * Clears ticks and news for a new contract. When newsView exists it fetches news again, and
     * when the F10 view exists it reloads the page for the contract's market code and first four
     * characters.
     */
    public void resetBottomViewsData() {
        if (dealRecords != null)
            dealRecords.clear();

        if (dealListData != null)
            dealListData.clear();

        filteredNews.clear();
        if (newsView != null) {
            newsView.updateData(filteredNews);
            requestNews();
            changeNewAndReportView(0);
        }
        if (f10WebView != null) {
            String contractId = stockRecord.ContractID;
            f10WebView.loadUrl(FTENURL + stockRecord.MarketCode + "/" + (contractId.length() > 4 ? contractId.substring(0, 4) : contractId) + ".html");
        }
    }

    public void resetKLineParam() {
        if (klineFrame != null) {
            klineFrame.resetKLineParam(false);
        }
    }

    //切换底部盘口、明细、新闻、资料
    public final void switchBottomTab(int index, boolean isSwitchView) {
        // A repeat selection of a flipper tab does nothing, because mViewSwitcherIndex already
        // holds it. The F10 tab always reloads its page.
        switch (index) {
            case BOTTOM_MINGXI:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (goldMxView == null) {
                        goldMxView = new PbGoldMxView(mActivity, true, true, true);
                    }
                    if (mCurrentPage == VIEW_QHXIANHUO) {
                        goldMxView.linearMx(true);
                        goldMxView.linearXhzc(true);
                    } else {
                        goldMxView.linearMx(false);
                    }
                    if (isSwitchView) {
                        switchBottomView(index, goldMxView);
                    }
                    if (f10WebView != null && f10WebView.isShown()) {
                        f10WebView.setVisibility(View.GONE);
                    }
                    if (!bottomFlipper.isShown()) {
                        bottomFlipper.setVisibility(View.VISIBLE);
                    }
                    // Ticks are re-queried on entering the detail page; their reply rebuilds the
                    // rows.
                    queryTickData();
                }
                break;
            case BOTTOM_PANKOU:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (panKouView == null) {
                        panKouView = new PbXhPanKouView(mActivity, true);
                    }
                    if (isSwitchView) {
                        switchBottomView(index, panKouView);
                    }
                    if (f10WebView != null && f10WebView.isShown()) {
                        f10WebView.setVisibility(View.GONE);
                    }
                    if (!bottomFlipper.isShown()) {
                        bottomFlipper.setVisibility(View.VISIBLE);
                    }
                    // The order book is filled from stockRecord at once, and pushes keep it
                    // current while the page is shown.
                    panKouView.updateData(stockRecord, null);
                }
                break;
            case BOTTOM_NEWS:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (newsView == null) {
                        newsView = new PbQhDetailNewsView(mActivity);
                    }
                    if (isSwitchView) {
                        switchBottomView(index, newsView);
                    }
                    if (f10WebView != null && f10WebView.isShown()) {
                        f10WebView.setVisibility(View.GONE);
                    }
                    if (!bottomFlipper.isShown()) {
                        bottomFlipper.setVisibility(View.VISIBLE);
                    }
                    requestNews();
                    changeNewAndReportView(0);
                }
                break;
            case BOTTOM_F10: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                }
                bottomFlipper.setVisibility(View.GONE);
                if (f10WebView == null) {
                    // The web view is configured once, with JavaScript and DOM storage on and
                    // caching off. WebViewCliented makes followed links load inside the same view.
                    f10WebView = (WebView) rootView.findViewById(R.id.webView_f10);
                    if (webViewClient == null) {
                        webViewClient = new WebViewCliented();
                    }
                    f10WebView.setWebViewClient(webViewClient);
                    f10WebView.setVisibility(View.VISIBLE);
                    f10WebView.getSettings().setJavaScriptEnabled(true);
                    f10WebView.getSettings().setDomStorageEnabled(true);
                    f10WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                f10WebView.setVisibility(View.VISIBLE);
                if (bottomFlipper.isShown()) {
                    bottomFlipper.setVisibility(View.GONE);
                }
                String contractid = stockRecord.ContractID;
                // Without a contract id the web view stays visible but no page is loaded.
                if (TextUtils.isEmpty(contractid)) {
                    return;
                }
                if (contractid.length() > 4) {
                    contractid = contractid.substring(0, 4);
                }
                f10WebView.loadUrl(FTENURL + stockRecord.MarketCode + "/" + contractid + ".html");
                break;
            }
        }
    }

    /**
     * Skipped while stockRecord is null or the fragment is detached, since refreshQuoteViews needs
     * both.
     */
    public void setFragmentData() {
        if (stockRecord != null && getActivity() != null) {
            systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
            refreshQuoteViews();
        }
    }

    /**
     * Folds one push into the 1-, 5- or 60-minute bar list, selected by the frame's cycle. It runs
     * only when the quote has a last or open price and is flagged as updated, and it clears that
     * flag. Updates outside trading time are ignored.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord currentStock, boolean isSubScribe, ArrayList<PbKLineRecord> klineArray) {
        if (isSubScribe && currentStock != null) {
            PbHQRecord hqRecord = currentStock.HQRecord;
            if ((hqRecord.nLastPrice != 0 || hqRecord.nOpenPrice != 0) && hqRecord != null && hqRecord.bPriceOrVolumeUpdated) {
                hqRecord.bPriceOrVolumeUpdated = false;
                if (!PbKDateTools.IsInTradeTime(hqRecord.nUpdateTime / 100000, currentStock)) {
                    return;
                }
                // nTotalMinute is the trading minute that TimeToPoint gives for the update time,
                // and the bar index rounds it up. Minute 7 on 5-minute bars gives 7 / 5 + 1 − 1 =
                // 1, the second bar, and minute 10 gives 10 / 5 + 0 − 1 = 1 as well.
                int nTotalMinute = PbKDateTools.TimeToPoint(currentStock.HQRecord.nUpdateTime / 1000, currentStock);
                int nKLineNum = klineArray.size();
                int kLineViewCycle = getKLineViewCycle();
                int nKLineMinute = 60;
                int nKLineCurIndex;
                if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_1MIN) {
                    nKLineCurIndex = nTotalMinute / 1 - 1;
                    nKLineMinute = 1;
                } else if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_5MIN) {
                    nKLineCurIndex = nTotalMinute / 5 + (nTotalMinute % 5 == 0 ? 0 : 1) - 1;
                    nKLineMinute = 5;
                } else if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_60MIN) {
                    nKLineCurIndex = nTotalMinute / 60 + (nTotalMinute % 60 == 0 ? 0 : 1) - 1;
                } else {
                    nKLineCurIndex = 0;
                    nKLineMinute = 1;
                }
                // klineAddedCount is the number of today's bars in the list. An index equal to the
                // last of them extends that bar. An index beyond them adds flat bars at the
                // previous bar's open for the skipped slots, then a new bar. For example, 3 bars
                // held and index 4 add one gap bar and one new bar, leaving 5. Lower indices are
                // ignored.
                int nCurKLineNum = klineAddedCount;
                if (nKLineCurIndex <= nCurKLineNum - 1 && nKLineNum > 0) {
                    if (nKLineCurIndex == nCurKLineNum - 1 && nKLineNum > 0) {
                        PbKLineRecord stMin = klineArray.get(nKLineNum - 1);
                        double currentCJ = hqRecord.currentCJ;
                        // The pushed trade size currentCJ is added to volume, and the amount grows
                        // by its average price times that size. High and low widen only toward the
                        // last price.
                        stMin.volume = stMin.volume + (long) currentCJ;
                        stMin.amount += (long) (hqRecord.currentCJAveragePrice * currentCJ);
                        if (stMin.high < hqRecord.nLastPrice) {
                            stMin.high = hqRecord.nLastPrice;
                        }
                        if (stMin.low > hqRecord.nLastPrice) {
                            stMin.low = hqRecord.nLastPrice;
                        }
                        stMin.close = hqRecord.nLastPrice;
                        stMin.ccl = hqRecord.dOpenInterest;
                    }
                } else {
                    for (; nCurKLineNum <= nKLineCurIndex; nCurKLineNum++) {
                        if (nCurKLineNum == nKLineCurIndex) {
                            PbKLineRecord stMin = new PbKLineRecord();
                            stMin.date = hqRecord.nUpdateDate;
                            double currentCJ = hqRecord.currentCJ;
                            stMin.volume = (long) currentCJ;
                            stMin.amount = (long) (hqRecord.currentCJAveragePrice * currentCJ);
                            stMin.high = hqRecord.nLastPrice;
                            stMin.low = hqRecord.nLastPrice;
                            stMin.open = hqRecord.nLastPrice;
                            stMin.close = hqRecord.nLastPrice;
                            stMin.time = PbKDateTools.PointToTime((nKLineCurIndex + 1) * nKLineMinute, currentStock) * 100;
                            stMin.ccl = currentStock.HQRecord.dOpenInterest;
                            if (klineArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                klineArray.remove(0);
                            }
                            klineArray.add(stMin);
                            klineAddedCount++;
                        } else if (klineArray.size() > 0) {
                            PbKLineRecord stMin = new PbKLineRecord();
                            stMin.date = klineArray.get(klineArray.size() - 1).date;
                            stMin.volume = 0L;
                            stMin.amount = 0L;
                            stMin.high = klineArray.get(klineArray.size() - 1).open;
                            stMin.low = klineArray.get(klineArray.size() - 1).open;
                            stMin.open = klineArray.get(klineArray.size() - 1).open;
                            stMin.close = klineArray.get(klineArray.size() - 1).open;
                            stMin.time = PbKDateTools.PointToTime((nCurKLineNum + 1) * nKLineMinute, currentStock) * 100;
                            stMin.ccl = klineArray.get(klineArray.size() - 1).ccl;
                            if (klineArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                klineArray.remove(0);
                            }
                            klineArray.add(stMin);
                            klineAddedCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends one tick per push. The first tick is added only if the day's volume is non-zero, and
     * it takes currentCJ as its size. Later ticks older than the last are dropped, as are ticks
     * where neither the total volume rose nor the price changed. A tick's volume is the rise in
     * total volume; going from 5000 to 5030 gives 30.
     */
    public void setOptionDataForDeal(PbStockRecord currentStock, boolean isSubScribe) {
        if (isSubScribe) {
            PbDealRecord recordG = new PbDealRecord();
            recordG.time = currentStock.HQRecord.nUpdateTime / 1000;
            recordG.now = currentStock.HQRecord.nLastPrice;
            recordG.totalVolume = currentStock.HQRecord.volume;
            recordG.ccl = currentStock.HQRecord.dOpenInterest;
            recordG.inoutflag = (byte) currentStock.HQRecord.nTradeDirect;

            if (dealRecords.size() == 0) {
                if (currentStock.HQRecord.volume != 0.0) {
                    recordG.volume = currentStock.HQRecord.currentCJ;
                    dealRecords.add(recordG);
                }
            } else {
                PbDealRecord lastRecord = dealRecords.get(dealRecords.size() - 1);
                if (recordG.time >= lastRecord.time) {
                    //总量和价格都未变化时不加数据
                    if (!(recordG.totalVolume > lastRecord.totalVolume) && recordG.now == lastRecord.now) {
                        return;
                    }
                    recordG.volume = recordG.totalVolume - lastRecord.totalVolume;
                    dealRecords.add(recordG);
                }
            }
        }
    }

    /**
     * Keeps the last day bar in step with the quote. A quote for the last bar's date overwrites
     * volume, amount, ccl and close, and high and low only when they are non-zero. Earlier dates
     * are ignored, and a later date appends a new bar, dropping the oldest at the cap. Nothing
     * happens until the quote has a last or open price.
     */
    public void setOptionDataForKLine(PbStockRecord currentStock, boolean isSubScribe, ArrayList<PbKLineRecord> klineArray) {
        if (!isSubScribe) {
            return;
        }
        if (currentStock == null) {
            return;
        }

        if (currentStock.HQRecord.nLastPrice == 0 && currentStock.HQRecord.nOpenPrice == 0) {
            return;
        }

        int nCurKLineNum = klineArray.size();
        if (nCurKLineNum != 0) {
            if (currentStock.HQRecord.nTradeDate <= klineArray.get(nCurKLineNum - 1).date) {
                //更新现有的日K线
                if (currentStock.HQRecord.nTradeDate == klineArray.get(nCurKLineNum - 1).date) {
                    PbKLineRecord recordG = klineArray.get(nCurKLineNum - 1);
                    recordG.volume = (long) currentStock.HQRecord.volume;
                    recordG.amount = (long) currentStock.HQRecord.amount;
                    recordG.ccl = currentStock.HQRecord.dOpenInterest;
                    if (currentStock.HQRecord.nHighPrice != 0) {
                        recordG.high = currentStock.HQRecord.nHighPrice;
                    }
                    if (currentStock.HQRecord.nLowPrice != 0) {
                        recordG.low = currentStock.HQRecord.nLowPrice;
                    }

                    recordG.close = currentStock.HQRecord.nLastPrice;
                }
                return;
            }
        }
        if (nCurKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
            PbLog.e("nKLineNum > MAX_KLINE_NUM");
            klineArray.remove(0);
        }
        PbKLineRecord stKLine = new PbKLineRecord();
        stKLine.date = currentStock.HQRecord.nTradeDate;
        stKLine.volume = (long) currentStock.HQRecord.volume;
        stKLine.amount = (long) currentStock.HQRecord.amount;
        stKLine.high = currentStock.HQRecord.nHighPrice;
        stKLine.low = currentStock.HQRecord.nLowPrice;
        stKLine.open = currentStock.HQRecord.nOpenPrice;
        stKLine.close = currentStock.HQRecord.nLastPrice;
        stKLine.ccl = currentStock.HQRecord.dOpenInterest;
        klineArray.add(stKLine);
    }

    /**
     * Same flow as setOptionDataFor1MinKLine for the other minute cycles. nKLineMinute starts at
     * 240, so the 240-minute branch need not set it; a cycle outside the list uses index 0 and a
     * length of 3.
     */
    public void setOptionDataForMinKLine(PbStockRecord currentStock, boolean isSubScribe, ArrayList<PbKLineRecord> klineArray) {
        if (isSubScribe && currentStock != null) {
            PbHQRecord hqRecord = currentStock.HQRecord;
            if ((hqRecord.nLastPrice != 0 || hqRecord.nOpenPrice != 0) && hqRecord != null && hqRecord.bPriceOrVolumeUpdated) {
                hqRecord.bPriceOrVolumeUpdated = false;
                if (!PbKDateTools.IsInTradeTime(hqRecord.nUpdateTime / 100000, currentStock)) {
                    return;
                }
                int nTotalMinute = PbKDateTools.TimeToPoint(currentStock.HQRecord.nUpdateTime / 1000, currentStock);
                int nKLineNum = klineArray.size();
                int kLineViewCycle = getKLineViewCycle();
                // The same rules as the one-minute version apply, for 3-, 10-, 15-, 30-, 120- and
                // 240-minute bars. For example, minute 31 on 30-minute bars gives index 1.
                int nKLineMinute = 240;
                int nKLineCurIndex;
                if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_3MIN) {
                    nKLineCurIndex = nTotalMinute / 3 + (nTotalMinute % 3 == 0 ? 0 : 1) - 1;
                    nKLineMinute = 3;
                } else if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_10MIN) {
                    nKLineCurIndex = nTotalMinute / 10 + (nTotalMinute % 10 == 0 ? 0 : 1) - 1;
                    nKLineMinute = 10;
                } else if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_15MIN) {
                    nKLineCurIndex = nTotalMinute / 15 + (nTotalMinute % 15 == 0 ? 0 : 1) - 1;
                    nKLineMinute = 15;
                } else if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_30MIN) {
                    nKLineCurIndex = nTotalMinute / 30 + (nTotalMinute % 30 == 0 ? 0 : 1) - 1;
                    nKLineMinute = 30;
                } else if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_120MIN) {
                    nKLineCurIndex = nTotalMinute / 120 + (nTotalMinute % 120 == 0 ? 0 : 1) - 1;
                    nKLineMinute = 120;
                } else if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_240MIN) {
                    nKLineCurIndex = nTotalMinute / 240 + (nTotalMinute % 240 == 0 ? 0 : 1) - 1;
                } else {
                    nKLineCurIndex = 0;
                    nKLineMinute = 3;
                }
                int nCurKLineNum = klineAddedCount;
                if (nKLineCurIndex <= nCurKLineNum - 1 && nKLineNum > 0) {
                    if (nKLineCurIndex == nCurKLineNum - 1 && nKLineNum > 0) {
                        PbKLineRecord stMin = klineArray.get(nKLineNum - 1);
                        double currentCJ = hqRecord.currentCJ;
                        stMin.volume = stMin.volume + (long) currentCJ;
                        stMin.amount += (long) (hqRecord.currentCJAveragePrice * currentCJ);
                        if (stMin.high < hqRecord.nLastPrice) {
                            stMin.high = hqRecord.nLastPrice;
                        }
                        if (stMin.low > hqRecord.nLastPrice) {
                            stMin.low = hqRecord.nLastPrice;
                        }
                        stMin.close = hqRecord.nLastPrice;
                        stMin.ccl = hqRecord.dOpenInterest;
                    }
                } else {
                    for (; nCurKLineNum <= nKLineCurIndex; nCurKLineNum++) {
                        if (nCurKLineNum == nKLineCurIndex) {
                            PbKLineRecord stMin = new PbKLineRecord();
                            stMin.date = hqRecord.nUpdateDate;
                            double currentCJ = hqRecord.currentCJ;
                            stMin.volume = (long) currentCJ;
                            stMin.amount = (long) (hqRecord.currentCJAveragePrice * currentCJ);
                            stMin.high = hqRecord.nLastPrice;
                            stMin.low = hqRecord.nLastPrice;
                            stMin.open = hqRecord.nLastPrice;
                            stMin.close = hqRecord.nLastPrice;
                            stMin.time = PbKDateTools.PointToTime((nKLineCurIndex + 1) * nKLineMinute, currentStock) * 100;
                            stMin.ccl = currentStock.HQRecord.dOpenInterest;
                            if (klineArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                klineArray.remove(0);
                            }
                            klineArray.add(stMin);
                            klineAddedCount++;
                        } else if (klineArray.size() > 0) {
                            PbKLineRecord stMin = new PbKLineRecord();
                            stMin.date = klineArray.get(klineArray.size() - 1).date;
                            stMin.volume = 0L;
                            stMin.amount = 0L;
                            stMin.high = klineArray.get(klineArray.size() - 1).open;
                            stMin.low = klineArray.get(klineArray.size() - 1).open;
                            stMin.open = klineArray.get(klineArray.size() - 1).open;
                            stMin.close = klineArray.get(klineArray.size() - 1).open;
                            stMin.time = PbKDateTools.PointToTime((nCurKLineNum + 1) * nKLineMinute, currentStock) * 100;
                            stMin.ccl = klineArray.get(klineArray.size() - 1).ccl;
                            if (klineArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                klineArray.remove(0);
                            }
                            klineArray.add(stMin);
                            klineAddedCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the last month bar in step with the quote. A quote in the same month, dated no earlier
     * than the bar, adds the pushed trade to volume and amount, widens high and low (ignoring a
     * zero low) and moves close and date. Other dates in that month or earlier are ignored, and a
     * later month appends a new bar seeded from the day's totals.
     */
    public void setOptionDataForMonthKLine(PbStockRecord currentStock, boolean isSubScribe, ArrayList<PbKLineRecord> klineArray) {
        if (!isSubScribe) {
            return;
        }
        if (currentStock == null) {
            return;
        }

        if (currentStock.HQRecord.nLastPrice == 0 && currentStock.HQRecord.nOpenPrice == 0) {
            return;
        }

        int nCurKLineNum = klineArray.size();
        if (nCurKLineNum != 0) {
            if (currentStock.HQRecord.nTradeDate <= klineArray.get(nCurKLineNum - 1).date
                    || PbKDateTools.same_month(currentStock.HQRecord.nTradeDate, klineArray.get(nCurKLineNum - 1).date)) {
                //更新现有的月K线
                if (currentStock.HQRecord.nTradeDate >= klineArray.get(nCurKLineNum - 1).date
                        && PbKDateTools.same_month(currentStock.HQRecord.nTradeDate, klineArray.get(nCurKLineNum - 1).date)) {
                    PbKLineRecord stMonth = klineArray.get(nCurKLineNum - 1);
                    stMonth.volume += (long) currentStock.HQRecord.currentCJ;
                    stMonth.amount += (long) (currentStock.HQRecord.currentCJAveragePrice * currentStock.HQRecord.currentCJ);
                    stMonth.ccl = currentStock.HQRecord.dOpenInterest;
                    if (stMonth.high < currentStock.HQRecord.nHighPrice)
                        stMonth.high = currentStock.HQRecord.nHighPrice;
                    if (stMonth.low > currentStock.HQRecord.nLowPrice && currentStock.HQRecord.nLowPrice > 0)
                        stMonth.low = currentStock.HQRecord.nLowPrice;
                    stMonth.close = currentStock.HQRecord.nLastPrice;
                    stMonth.date = currentStock.HQRecord.nTradeDate;
                }
                return;
            }
        }

        if (nCurKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
            PbLog.e("nKLineNum > MAX_KLINE_NUM");
            klineArray.remove(0);
        }

        PbKLineRecord stMonth = new PbKLineRecord();
        stMonth.date = currentStock.HQRecord.nTradeDate;
        stMonth.volume = (long) currentStock.HQRecord.volume;
        stMonth.amount = (long) currentStock.HQRecord.amount;
        stMonth.high = currentStock.HQRecord.nHighPrice;
        stMonth.low = currentStock.HQRecord.nLowPrice;
        stMonth.open = currentStock.HQRecord.nOpenPrice;
        stMonth.close = currentStock.HQRecord.nLastPrice;
        stMonth.ccl = currentStock.HQRecord.dOpenInterest;
        klineArray.add(stMonth);
    }

    /**
     * Adds or extends intraday points from a push, using the update time divided by 100000 as the
     * point time. A time older than the last point is ignored. A newer time appends a point, but
     * not once more than 1500 are held. The same time adds the trade to the last point's volume
     * and replaces its price and ccl.
     */
    public void setOptionDataForTLine(PbStockRecord currentStock, boolean isSubScribe) {
        if (!isSubScribe) {
            return;
        }
        PbTrendRecord recordG = new PbTrendRecord();
        recordG.time = currentStock.HQRecord.nUpdateTime / 100000;
        recordG.volume = currentStock.HQRecord.currentCJ;
        recordG.now = currentStock.HQRecord.nLastPrice;
        recordG.date = currentStock.HQRecord.nTradeDate;
        recordG.ccl = currentStock.HQRecord.dOpenInterest;
        recordG.average = currentStock.HQRecord.nAveragePrice;

        int nTrendNum = trendRecords.size();
        if (nTrendNum != 0 && recordG.time < trendRecords.get(trendRecords.size() - 1).time) {
            return;
        }

        if (nTrendNum == 0 || recordG.time > trendRecords.get(trendRecords.size() - 1).time) {
            if (nTrendNum > 1500) {
                return;
            }

            trendRecords.add(recordG);
        } else {
            PbTrendRecord recordG1 = trendRecords.get(trendRecords.size() - 1);
            recordG1.volume += recordG.volume;
            recordG1.time = recordG.time;
            recordG1.now = recordG.now;
            recordG1.ccl = recordG.ccl;
        }
    }

    /**
     * Week version of setOptionDataForMonthKLine: same-week quotes update the last bar, older
     * dates are ignored, and a later week appends a bar seeded from the day's volume and prices.
     */
    public void setOptionDataForWeekKLine(PbStockRecord currentStock, boolean isSubScribe, ArrayList<PbKLineRecord> klineArray) {
        if (!isSubScribe) {
            return;
        }
        if (currentStock == null) {
            return;
        }

        if (currentStock.HQRecord.nLastPrice == 0 && currentStock.HQRecord.nOpenPrice == 0) {
            return;
        }

        int nCurKLineNum = klineArray.size();
        if (nCurKLineNum != 0) {
            if (currentStock.HQRecord.nTradeDate <= klineArray.get(nCurKLineNum - 1).date
                    || PbKDateTools.same_week(currentStock.HQRecord.nTradeDate, klineArray.get(nCurKLineNum - 1).date)) {
                //更新现有的周K线
                if (currentStock.HQRecord.nTradeDate >= klineArray.get(nCurKLineNum - 1).date
                        && PbKDateTools.same_week(currentStock.HQRecord.nTradeDate, klineArray.get(nCurKLineNum - 1).date)) {
                    PbKLineRecord stWeek = klineArray.get(nCurKLineNum - 1);
                    stWeek.volume += (long) currentStock.HQRecord.currentCJ;
                    stWeek.amount += (long) (currentStock.HQRecord.currentCJAveragePrice * currentStock.HQRecord.currentCJ);
                    stWeek.ccl = currentStock.HQRecord.dOpenInterest;
                    if (stWeek.high < currentStock.HQRecord.nHighPrice)
                        stWeek.high = currentStock.HQRecord.nHighPrice;
                    if (stWeek.low > currentStock.HQRecord.nLowPrice && currentStock.HQRecord.nLowPrice > 0)
                        stWeek.low = currentStock.HQRecord.nLowPrice;
                    stWeek.close = currentStock.HQRecord.nLastPrice;
                    stWeek.date = currentStock.HQRecord.nTradeDate;
                }
                return;
            }
        }

        if (nCurKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
            PbLog.e("nKLineNum > MAX_KLINE_NUM");
            klineArray.remove(0);
        }

        PbKLineRecord stWeek = new PbKLineRecord();
        stWeek.date = currentStock.HQRecord.nTradeDate;
        stWeek.volume = (long) currentStock.HQRecord.volume;
        stWeek.amount = (long) currentStock.HQRecord.amount;
        stWeek.high = currentStock.HQRecord.nHighPrice;
        stWeek.low = currentStock.HQRecord.nLowPrice;
        stWeek.open = currentStock.HQRecord.nOpenPrice;
        stWeek.close = currentStock.HQRecord.nLastPrice;
        stWeek.ccl = currentStock.HQRecord.dOpenInterest;
        klineArray.add(stWeek);
    }

    /**
     * Straight-line distance between two points; (0, 0) and (3, 4) give 5.
     */
    public final float distance(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    /**
     * Screen height minus everything above the deal list, divided by the row height, minus one
     * row. With a 1920 px screen, 1100 px above and 92 px rows, that gives 820 / 92 = 8, minus 1 =
     * 7.
     */
    public final int computeVisibleRows() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //不能简单的使用height做除法，要减去顶部所有部分的高度
        int computeVisibleHeight = dm.heightPixels - computeTopHeight();
        int itemHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);
        return computeVisibleHeight / itemHeight - 1;
    }

    /**
     * Copies the given quote into this fragment's own record, creating it first if needed, so the
     * fragment never holds the caller's object. The page is also returned to the top with the app
     * bar expanded. A null argument only creates an empty record.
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
        switch (currentCycle) {
            case 2:
            case 20:
                requestTrendData();
                queryTickData();
                break;
            case 3:
                queryHistoryKLines(0);
                break;
            case 4:
                queryHistoryKLines(5);
                break;
            case 5:
                queryHistoryKLines(6);
                break;
            case 6:
            case 7:
                queryHistoryKLines(1);
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                queryHistoryKLines(2);
                break;
            case 11:
            case 12:
            case 13:
                queryHistoryKLines(3);
                break;
            default:
                break;
        }
        setFragmentData();

        isNeedShowFastTrade();

        subscribeStock();

        determinePage(stockRecord.MarketID, stockRecord.GroupFlag);
        if (goldMxView == null) {
            goldMxView = new PbGoldMxView(mActivity, true, true, true);
        }
        if (mCurrentPage == VIEW_QHXIANHUO) {
            goldMxView.linearMx(true);
            goldMxView.linearXhzc(true);
        } else {
            goldMxView.linearMx(false);
        }
        int nSellPrice = stockRecord.HQRecord.sellPrice[1];
    }

    /**
     * Adds the top bar dimension, the measured middle texts and the height assigned to the chart
     * flipper; computeVisibleRows subtracts the sum.
     */
    public final int computeTopHeight() {
        int barHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        middleTextsView.measure(0, 0);
        int middleTextHeight = middleTextsView.getMeasuredHeight();
        int chartHeight = trendKlineFlipper.getLayoutParams().height;
        return barHeight + middleTextHeight + chartHeight;
    }

    /**
     * Must run after initTextViews and before initRootViews. readIntentExtras, called at the end,
     * needs the bottom views found here and sets landscapeEnabled for the frames built later.
     */
    public final void initBottomViews() {
        bottomLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);

        buyButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_sell);
        tradeButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_trade);
        tradeButton.setBackgroundResource(PbContractDetailUtil.getTradeBtnResId());
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.ind_hq_detail_hint);
        readIntentExtras();
    }

    /**
     * Looks up the HQ and self-stock modules, takes the shared trend, K-line and deal lists from
     * PbGlobalData and clears them, and sets the chart to cycle 2. mRequestCode gets six slots,
     * one per request kind named in its field comment.
     */
    public final void initHqData() {
        hqOwnerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;
        hqReceiverId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        selfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModule);
        globalData = PbGlobalData.getInstance();
        mRequestCode = new int[6];
        trendRecords = globalData.getTrendDataArray();
        fiveDayTrends = globalData.getTrendDataArrayFive();
        dayKLines = globalData.getKLineDataArray();
        weekKLines = globalData.getKLineWeekArray();
        monthKLines = globalData.getKLineMonthArray();
        minKLines = globalData.getKLineMinArray();
        dealRecords = globalData.getDealDataArray();
        tmpKLines = new ArrayList<PbKLineRecord>();
        selfStockFlag = false;
        currentCycle = 2;
        trendRecordList = new ArrayList<PbTrendRecord>();
        dealRecords.clear();
        fiveDayTrends.clear();
        trendRecords.clear();
        dayKLines.clear();
        weekKLines.clear();
        monthKLines.clear();
        minKLines.clear();
        systemBarEngine = new PbSystemBarEngine(mActivity);
        dealListData = new ArrayList<PbCJListData>();
        mAllNewsList = new ArrayList<PbNews>();
        filteredNews = new ArrayList<PbNews>();
        gestureDetector = new GestureDetector(mActivity,
                new PbGestureListener());
    }

    /**
     * The frame's screen switch button, when present, is routed to onClick, which opens the
     * landscape screen. With landscape disabled the switch is turned off.
     */
    public final void initKLineFrame() {
        klineFrame = new PbKLineFrame(mActivity, true, true, false);
        ImageButton btnOrientation = klineFrame.mIb_screenSwitch;
        if (btnOrientation != null)
            btnOrientation.setOnClickListener(this);
        if (!landscapeEnabled) {
            klineFrame.disableLandascapeSwitch();
        }
    }

    public final void initTextViews() {
        middleTextsView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        nowPriceText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_now_price);
        changeText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zd);
        changePctText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zdf);
        highText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_name);
        lowText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_name);
        openText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_name);

        sellText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_name);
        buyText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
        volumeText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_name);
        volumeLabel = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_name);

        dropdownImage = (ImageView) rootView.findViewById(R.id.img_qhxh_detail_xiala);
        dropdownImage.setOnClickListener(this);

        highValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        lowValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        openValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_zhi);

        sellPriceValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
        sellVolumeText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_sell_liang);
        buyPriceValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
        buyVolumeText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buy_liang);
        volumeValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_zhi);
        positionValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
        positionCountText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cangcha);

        dropdownView = rootView.findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);

        neiPanNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_name);
        waiPanNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_name);
        totalVolumeNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_name);
        curVolumeNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_name);
        positionNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_name);
        positionDiffNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_name);

        neiPanValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_zhi);
        waiPanValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_zhi);
        totalVolumeValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_zhi);
        curVolumeValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_zhi);
        positionValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_zhi);
        positionDiffValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_zhi);
    }

    /**
     * Turns raw gestures on the chart area into chart actions. Double tap opens landscape, long
     * press shows the cross line, a mostly horizontal scroll pans the K-lines, and a confirmed
     * single tap goes to the K-line frame.
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (landscapeEnabled) {
                openLandscapeDetail();
            }
            return true;
        }

        /**
         * Long press switches touch_mode, so later MOVE events move the cross line and the final
         * UP hides it.
         */
        @Override
        public void onLongPress(MotionEvent event) {// 长按事件
            touch_mode = TOUCH_MODE_LONG_PRESS;
            handleCrossLine(event, true);
            super.onLongPress(event);
        }

        /**
         * Pans only in scroll mode on K-line charts, and only when the move is more horizontal
         * than vertical. The first pan that reaches the frame's edge of data asks once for older
         * bars.
         */
        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {// 滑动事件
            if (touch_mode == TOUCH_MODE_SCROLL && currentCycle != 2 && currentCycle != 20
                    && Math.abs(distanceX) > Math.abs(distanceY)) {
                klineFrame.requestDisallowInterceptTouchEvent(true);// 不允许上级控件拦截touch事件
                if (klineFrame.canRequestMoreKLineData() && klineRequestAllowed) {
                    klineRequestAllowed = false;
                    requestMoreKLines();
                }
                klineFrame.onScrollLine(event1.getY(), distanceX, distanceY);
            }
            return super.onScroll(event, event1, distanceX, distanceY);
        }

        /**
         * A confirmed single tap goes to the K-line frame only on K-line cycle types, and the
         * event is not consumed.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (PbViewTools.isKLineViewType(currentCycle)) {
                klineFrame.onTouchLine(event);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    }

    /**
     * Loads every followed link in the same web view instead of handing it to another app.
     */
    public class WebViewCliented extends WebViewClient {
        private WebViewCliented() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }
}
