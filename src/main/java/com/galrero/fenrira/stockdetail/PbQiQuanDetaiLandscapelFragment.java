/*
 * Runs a landscape quote screen for one option contract. It asks the PbHQService module for the
 * contract's intraday trend, multi-day trend, K-line history and tick deals. mHandler matches each
 * reply to a slot of mRequestCode, parses it into shared lists and redraws the trend view, the
 * K-line view and the five-level frame. The field viewType picks the chart, the lists in use and
 * which requests switchViewMode and updateView send. Quote pushes are folded into the open bars
 * and lists by the setOptionData methods. Minute cycles without their own history are built
 * locally from today's trend records, once both the K-line reply and the trend reply have set
 * their bits in requestFlags.
 */
package com.galrero.fenrira.stockdetail;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.graphics.PointF;
import android.os.SystemClock;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.customui.IndexDataOutput;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.hqunit.data.PbHQRecord;
import android.view.MotionEvent;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.platform.PbPlatMainController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import java.util.Collections;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import android.view.animation.DecelerateInterpolator;

/**
 * Acts as the listener for its own clicks, touches and tab changes. It is also the trend view's
 * callback target for double click, pop display, pinch and day range, and the auto-refresh target
 * whose requestHqPush subscribes quotes again.
 */
public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnClickListener,View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener
{
    public static final String TAG = "PbQiQuanDetaiLandscapelFragment";
    // 当前分时图页signNumber
    public static final int PAGE_TREND = 0;
    // 当前K线图页signNumber
    public static final int PAGE_KLINE = 1;
    public static final int DEFAULT_COUNT = 2;
    //下方详情的signNumber
    public static final int PAGE_TRADE_LIST = 3;
    // 请求的signNumber
    public static final int REQUEST_TREND_DATA = 1;
    public static final int MAX_CONTENT_COUNT = 16;
    public static final int REQUEST_DEAL_DATA = 17;

    public TextView closeText;//收盘
    /**
     * Filled by queryModule in initData. The request methods cast its mModuleObj to PbHQService,
     * and most of them skip sending while it is null.
     */
    public PbModuleObject moduleObject;
    public TextView averageText;//一分钟平均
    public View rootView;
    public TextView klineClearPriceText;//结算价
    public ViewGroup contentContainer;
    public TextView changeText;// 涨跌幅
    public ViewFlipper viewFlipper;
    public TextView changePercentText;//涨跌比
    public RadioButton trendRadioButton;
    public TextView klinePositionValueText;//持仓量
    public RadioButton kLineRadioButton;
    public TextView klineVolumeText;//成交量
    public RadioButton moreKLineRadioButton;
    public TextView trendChangeText;//涨跌幅
    public PbMoreKLinePopWindow moreKLinePopWindow;//更多分时弹窗
    public TextView trendVolumeText;//成交量
    public PbKLinePopWindowAdapter kLinePopWindowAdapter;//更多分时周期弹窗的adapter
    public TextView klinePositionText;
    /**
     * Today's trend of the shown contract, taken from the PbGlobalData singleton in initData and
     * cleared there. Slot-0 replies replace its contents, and setOptionDataForTLine appends or
     * merges pushed points.
     */
    public ArrayList<PbTrendRecord> trendRecords;
    public TextView klineLowText;
    public ArrayList<PbTrendRecord> compareTrendRecords;
    public TextView bigViewPriceText;
    /**
     * Trend of the compare contract. A slot-4 reply resets it to that one list,
     * setStockDataForTLine adds pushed points to its first list, and hasEnoughData compares its
     * size with a day count.
     */
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendGroups;
    public TextView klineTimeText;
    /**
     * Every loaded day for intraday mode 21. addTrendDaysDataToCache keeps it sorted by descending
     * first-record time, and today's list at index 0 is swapped on each trend reply and push;
     * setDrawData copies from it.
     */
    public ArrayList<ArrayList<PbTrendRecord>> allTrendGroups;
    public TextView addSelfButton;
    /**
     * The days the trend view draws now. Five-day mode 20 fills it one day per reply up to five,
     * and mode 21 refills it from allTrendGroups in setDrawData.
     */
    public ArrayList<ArrayList<PbTrendRecord>> displayTrendGroups;
    public ArrayList<PbDealRecord> dealRecords;
    public int productType;
    /**
     * Bars for the day, underlying and one-minute-family modes. It is also the history that
     * mergeKLineRecords packs into longer minute bars, and the list that convertTrendToKLine and
     * the 5- and 60-minute builders append today's bars to.
     */
    public ArrayList<PbKLineRecord> klineRecords;
    /**
     * Assigned from the global week array in initData. viewType 4 loads into it, takes pushes into
     * it and prepends older bars to it.
     */
    public ArrayList<PbKLineRecord> dayKLineRecords;
    public ArrayList<PbKLineRecord> weekKLineRecords;
    public ArrayList<PbKLineRecord> monthKLineRecords;
    public ArrayList<PbKLineRecord> minuteKLineRecords;
    public View chartHeaderView;
    public PbGlobalData globalData;
    public PbStockRecord stockRecord;
    /**
     * Created by updateStockData and filled by searchBiaoDi from stockRecord.OptionRecord.
     * viewType 14 draws it as a K-line, and the intraday modes give it to the trend view next to
     * stockRecord.
     */
    public PbStockRecord compareStockRecord;
    public PbLandScapeTrendLineView trendLineView;//分时图的view
    public PbLandScapeKLineView kLineView;
    /**
     * Tracks whether the contract is in the self-stock list, so the add/delete button knows which
     * action to take and which background to show.
     */
    public boolean inSelfStock;
    /**
     * The global mCJDataArray, cleared in initTradeData. Rebuilt from dealRecords by
     * getFilterDealList and handed to the five-level frame in refreshWuDangView.
     */
    public ArrayList<PbCJListData> tradeDataList;

    public ImageView closeButton;
    public ValueAnimator animator;
    public boolean isFromTrade;
    public boolean isDataRequested;
    public GestureDetector gestureDetector;
    /**
     * Built from stockRecord in initTradeData and set as the line trade source of both charts,
     * except that viewType 14 gives the K-line view none. onResume asks it for untriggered items
     * and redraws the chart when they come back.
     */
    public PbDetailLineTradeDataInjector tradeDataInjector;
    public PbWudangFrame wudangFrame;
    /**
     * Eight request slots, all created in initData: 0 today's trend, 1 subscription, 2 K-line
     * history, 3 ticks, 4 compare-contract trend, 5 earlier-day trend, 6 and 7 older bars. The
     * handler dispatches replies by comparing these values, so a new request in a slot makes older
     * replies for it unmatched.
     */
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;//分时k线点击切换RadioGroup
    public View headerLayoutView;//头部的布局view
    public View detailLayoutView;//下方详情的布局view
    public View klineInfoView;
    public TextView bigViewNameText;
    public TextView bigViewCurrentPriceText;
    public TextView bigViewChangeAmountText;
    public TextView bigViewChangePercentText;
    public TextView bigViewTimeText;
    public ImageView switchSingleImage;
    public ImageView addSelfImage;
    public ImageView expandImage;
    public TextView highText;//最高
    public TextView lowText;
    public boolean isKLineMode = false;
    public int currentPeriodIndex = 0;//当前选中的K线周期
    /**
     * The bar builders use this as the count of bars made from today's trend records: they reset
     * it to zero and bump it per kept bar. setOptionDataFor1MinKLine compares the live bar index
     * against it to decide between updating the last bar and appending new ones.
     */
    public int currentKLineIndex = 0;//当前选中的K线的index
    /**
     * Touch state for the K-line view: 0 idle, 1 finger down, 2 two-finger pinch, 3 long press,
     * the state isInLongPressMode tests.
     */
    public int currentKLineType = 0;
    public String[] minuteCycleLabels = {"1分钟", "3分钟", "5分钟", "10分钟", "15分钟",
            "30分钟", "60分钟", "120分钟"};//分钟k周期的标题
    /**
     * Parallel to minuteCycleLabels, so a pop-up position picks a label and a viewType together.
     * Position 3 shows 10分钟 and passes 15 to switchViewMode.
     */
    public int[] minuteCycleCodes = {6, 7, 8, 15, 9, 10, 11, 12};//分钟k周期对应的code
    /**
     * Chart mode. It decides which lists the handler fills, which request slots are used and which
     * chart gets touches. Any value initTrendKlineTabs does not list is reset to 21 there.
     */
    public int viewType = 21;
    /**
     * Gates setDrawData. Set when hasEnoughData finds enough days or a reply reports no more days;
     * cleared when requestOptionTrendHistory gets a positive request code.
     */
    public boolean hasEnoughDataFlag = false;
    // 用于详情页面
    public boolean isShowingTrade = true;
    public boolean isAnimating = false;
    public static final int VIEWTYPE_OPTION = 2;

    public PbModuleObject mModuleObject;
    public View mRootView;
    public ViewGroup mContainerView;
    public ViewFlipper mViewFlipper;
    public RadioButton mFirstTabButton;
    public RadioButton mSecondTabButton;
    public RadioButton mThirdTabButton;
    public PbMoreKLinePopWindow mMoreKLinePopWindow;
    public PbKLinePopWindowAdapter mKLinePopWindowAdapter;
    public ArrayList<PbKLineRecord> mKLineRecordsFirst;
    public ArrayList<PbKLineRecord> mKLineRecordsSecond;
    public ArrayList<PbKLineRecord> mKLineRecordsThird;
    public ArrayList<PbKLineRecord> mKLineRecordsFourth;
    public PbGlobalData mGlobalData;
    public PbStockRecord mCurrentStockRecord;
    public PbDetailLineTradeDataInjector mTradeDataInjector;
    /**
     * Set when the first slot-5 reply arrives in intraday mode 21.
     */
    public boolean mOptionLineBKInited = false;

    /**
     * Handles quote responses (what 1000) and quote pushes (what 1002) and refreshes
     * the trend, K-line and deal views of the current view type.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            // preHandleMessage comes from the base class. A false result drops the message before
            // any field is read.
            if (!preHandleMessage(msg)) {
                return;
            }

            // The branches below reach the fragment's fields through the static accessors, which
            // hand back the live lists. Clearing or filling them here changes what the views read
            // on their next redraw.
            PbQiQuanDetaiLandscapelFragment fragment = PbQiQuanDetaiLandscapelFragment.this;

            switch (msg.what) {
                // A query reply. The bundle carries the request number and function number that
                // tell which request it answers; the module and reserve ids are read but not used
                // here.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle bundle = msg.getData();
                    if (null == bundle) {
                        return;
                    }

                    int hqModuleId = bundle.getInt("moduleId");
                    int reservId = bundle.getInt("reservId");
                    int requestNo = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");

                    // Each branch needs both the slot's stored request number and the expected
                    // function number. A reply to a request whose slot was since overwritten falls
                    // through every branch.
                    int[] mRequestCode = fragment.mRequestCode;

                    // Slot 0 is the shown contract's own trend, sent by requestTrend.
                    if (mRequestCode[0] == requestNo && functionNo == 11) {
                        if (null == jData) {
                            return;
                        }

                        // A null parse leaves both trend lists as they were, but the view-type
                        // branches below still run on the old contents.
                        ArrayList<PbTrendRecord> realtimeTrendRecords = PbHQDataManager.getInstance()
                                .parseHQTrendData(jData, PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment));
                        if (null != realtimeTrendRecords) {
                            PbQiQuanDetaiLandscapelFragment.accessTrendRecords(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.accessTrendRecords(fragment).addAll(realtimeTrendRecords);

                            // trendRecords2 is a second list used only for building bars. The
                            // merge below puts a fresh copy at index 1, so the record objects that
                            // trendRecords shares are not changed.
                            PbQiQuanDetaiLandscapelFragment.accessTrendRecords2(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.accessTrendRecords2(fragment).addAll(realtimeTrendRecords);

                            // Merge the first trend point into the second one
                            if (PbQiQuanDetaiLandscapelFragment.accessTrendRecords2(fragment).size() > 1) {
                                PbTrendRecord firstTrendData = PbQiQuanDetaiLandscapelFragment.accessTrendRecords2(fragment).get(0);
                                PbTrendRecord secondTrendData = PbQiQuanDetaiLandscapelFragment.accessTrendRecords2(fragment).get(1);

                                // Example: if point 0 has volume 30 and point 1 has 20, the copy
                                // carries 50. Its open comes from getOriginalFirstTrend when
                                // positive, and its high and low widen to that record's. Every bar
                                // builder starts at index 1, so point 0 is never counted twice.
                                PbTrendRecord secondTrendDataCopy = new PbTrendRecord();
                                secondTrendDataCopy.Copy(secondTrendData);

                                PbTrendRecord originalFirstTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (originalFirstTrend != null) {
                                    if (originalFirstTrend.open > 0) {
                                        secondTrendDataCopy.open = originalFirstTrend.open;
                                    }
                                    if (originalFirstTrend.high > 0) {
                                        secondTrendDataCopy.high = Math.max(originalFirstTrend.high, secondTrendData.high);
                                    }
                                    if (originalFirstTrend.low > 0) {
                                        secondTrendDataCopy.low = Math.min(originalFirstTrend.low, secondTrendData.low);
                                    }
                                }
                                secondTrendDataCopy.volume = firstTrendData.volume + secondTrendDataCopy.volume;
                                secondTrendDataCopy.amount = firstTrendData.amount + secondTrendDataCopy.amount;

                                PbQiQuanDetaiLandscapelFragment.accessTrendRecords2(fragment).set(1, secondTrendDataCopy);
                            }
                        }

                        // Intraday mode 2 draws trendRecords directly, so a redraw is enough.
                        if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 2) {
                            PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                            PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                    .updateAllView();
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 20) {
                            // Five-day mode starts its day list again with today's copy and asks
                            // for the day before. Each slot-5 reply then adds one more day until
                            // five are held.
                            PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).clear();
                            ArrayList<PbTrendRecord> trendDay = new ArrayList<>(
                                    PbQiQuanDetaiLandscapelFragment.accessTrendRecords(fragment).size());
                            trendDay.addAll(PbQiQuanDetaiLandscapelFragment.accessTrendRecords(fragment));
                            PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).add(trendDay);
                            PbQiQuanDetaiLandscapelFragment.callRequestTrendHistory(fragment);
                            PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                            PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                    .updateAllView();
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 21) {
                            // Intraday mode 21 keeps the older days and only replaces today's list
                            // at index 0 of both the drawn and the cached day lists. The same new
                            // list object goes into both.
                            ArrayList<PbTrendRecord> trendDay = new ArrayList<>(
                                    PbQiQuanDetaiLandscapelFragment.accessTrendRecords(fragment));
                            if (PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).size() > 0) {
                                PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).remove(0);
                            }
                            PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).add(0, trendDay);
                            if (PbQiQuanDetaiLandscapelFragment.accessAllTrendGroups(fragment).size() > 0) {
                                PbQiQuanDetaiLandscapelFragment.accessAllTrendGroups(fragment).remove(0);
                            }
                            PbQiQuanDetaiLandscapelFragment.accessAllTrendGroups(fragment).add(0, trendDay);
                            PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment).updateTrendlineView();
                        } else {
                            // K-line modes build today's bars from trendRecords2 and set bit 16 of
                            // requestFlags to mark the trend part as arrived. Types 6, 8 and 11
                            // append straight to klineRecords. The others aggregate into
                            // aggregatedKLines and then have mergeKLineRecords pack the history
                            // into landKLineMinArray; viewType 9, for example, aggregates 15 trend
                            // records per bar and merges with cycle 6, three history records per
                            // bar.
                            if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 6) {
                                PbQiQuanDetaiLandscapelFragment.callConvertTrendToKLine(fragment);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 8) {
                                PbQiQuanDetaiLandscapelFragment.callBuild5MinKLines(fragment);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 11) {
                                PbQiQuanDetaiLandscapelFragment.callBuildHourKLines(fragment);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 7) {
                                PbQiQuanDetaiLandscapelFragment.callAggregateTrendToKLine(fragment, 3);
                                PbQiQuanDetaiLandscapelFragment.callMergeKLineRecords(fragment, 8);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 15) {
                                PbQiQuanDetaiLandscapelFragment.callAggregateTrendToKLine(fragment, 10);
                                PbQiQuanDetaiLandscapelFragment.callMergeKLineRecords(fragment, 12);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 9) {
                                PbQiQuanDetaiLandscapelFragment.callAggregateTrendToKLine(fragment, 15);
                                PbQiQuanDetaiLandscapelFragment.callMergeKLineRecords(fragment, 6);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 10) {
                                PbQiQuanDetaiLandscapelFragment.callAggregateTrendToKLine(fragment, 30);
                                PbQiQuanDetaiLandscapelFragment.callMergeKLineRecords(fragment, 9);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 12) {
                                PbQiQuanDetaiLandscapelFragment.callAggregateTrendToKLine(fragment, 120);
                                PbQiQuanDetaiLandscapelFragment.callMergeKLineRecords(fragment, 11);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 13) {
                                PbQiQuanDetaiLandscapelFragment.callAggregateTrendToKLine(fragment, 240);
                                PbQiQuanDetaiLandscapelFragment.callMergeKLineRecords(fragment, 10);
                                PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 16);
                            }
                            // hasPendingRefresh is set by updateStockData. It makes only the first
                            // redraw after a stock change reset the K-line view's parameters.
                            if (PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment) != null) {
                                if (PbQiQuanDetaiLandscapelFragment.accessHasPendingRefresh(fragment)) {
                                    PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).resetKLineParam();
                                    PbQiQuanDetaiLandscapelFragment.setHasPendingRefresh(fragment, false);
                                }
                                PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment)
                                        .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment));
                                PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).updateAllData(false);
                            }
                        }
                    } else if (mRequestCode[5] == requestNo && functionNo == 11) {
                        if (null == jData) {
                            return;
                        }

                        if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 20) {
                            ArrayList<PbTrendRecord> realtimeTrendRecords = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData, PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment));
                            if (realtimeTrendRecords == null) {
                                realtimeTrendRecords = new ArrayList<>();
                            }
                            // A null parse still adds an empty list, so the day count advances.
                            // After the slot-0 reply leaves today at size 1, the replies at sizes
                            // 2, 3 and 4 each ask for another day; the fifth stops the requests,
                            // leaving today plus four earlier days.
                            PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).add(realtimeTrendRecords);
                            if (PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).size() < 5) {
                                // Request one more day of trend data until five days are loaded
                                PbQiQuanDetaiLandscapelFragment.callRequestTrendHistory(fragment);
                            }
                            PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                            PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                    .updateAllView();
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 21) {
                            // In mode 21, earlier days come on demand from the pinch callback
                            // through requestOptionTrendHistory. Each reply is cached and the
                            // drawn range is rebuilt.
                            fragment.mOptionLineBKInited = true;
                            ArrayList<PbTrendRecord> realtimeTrendRecords = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData, PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment));
                            // An empty parse ends the request. Only when the reply says there are
                            // no more days does the flag turn on and the toast show; otherwise
                            // nothing changes.
                            if (null == realtimeTrendRecords) {
                                if (PbHQDataManager.getInstance().bNoMoreDateTrend(jData)) {
                                    fragment.hasEnoughDataFlag = true;
                                    Toast.makeText(PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                            .getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }

                            JSONArray jArray = (JSONArray) jData.get("Data");
                            if (jArray == null) {
                                PbLog.e("error! jArray is nil!");
                                return;
                            }

                            // The date passed to the cache comes from the first element of the
                            // reply's Data array. A zero date makes addTrendDaysDataToCache refuse
                            // the list whenever some days are already cached.
                            JSONObject jObj = (JSONObject) jArray.get(0);
                            int date = PbSTD.StringToInt(jObj.getAsString("20"));

                            fragment.addTrendDaysDataToCache(PbQiQuanDetaiLandscapelFragment.accessAllTrendGroups(fragment),
                                    realtimeTrendRecords, date);

                            PbLog.d("==> option trend returned:" + date);
                            // Redraws using the day count the trend view is drawing now.
                            // setDrawData does nothing until hasEnoughDataFlag is set.
                            fragment.setDrawData(PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment).getDaysDraw());
                        }
                    }

                    //K-LINE
                    else if (mRequestCode[2] == requestNo && functionNo == 13) {
                        if (null == jData) {
                            return;
                        }

                        // Late replies after a switch to a trend mode are dropped, and bit 1 stays
                        // unset.
                        if (PbViewTools.isTrendViewType(PbQiQuanDetaiLandscapelFragment.accessViewType(fragment))) {
                            return;
                        }

                        PbLog.e("PbQiQuanDetaiLandscapelFragment",
                                "viewType" + PbQiQuanDetaiLandscapelFragment.accessViewType(fragment));
                        ArrayList<PbKLineRecord> realtimeKLineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (null != realtimeKLineRecords) {
                            PbQiQuanDetaiLandscapelFragment.accessKLineRecords(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.accessKLineRecords(fragment).addAll(realtimeKLineRecords);
                        }

                        // Bit 1 marks the K-line part as arrived, so a later trend reply can
                        // complete the pair.
                        PbQiQuanDetaiLandscapelFragment.addRequestFlags(fragment, 1);

                        // For minute types the history alone is not complete. Today's trend is
                        // requested, and its slot-0 reply builds today's bars and sets bit 16.
                        if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 6) {
                            PbQiQuanDetaiLandscapelFragment.callRequestTrend(fragment);
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 8) {
                            PbQiQuanDetaiLandscapelFragment.callRequestTrend(fragment);
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 11) {
                            PbQiQuanDetaiLandscapelFragment.callRequestTrend(fragment);
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 3) {
                            fragment.setOptionDataForKLine(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment), true,
                                    PbQiQuanDetaiLandscapelFragment.accessKLineRecords(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 14) {
                            fragment.setOptionDataForKLine(PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment), true,
                                    PbQiQuanDetaiLandscapelFragment.accessKLineRecords(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 4) {
                            // Week mode keeps its own copy in dayKLineRecords. A null parse keeps
                            // the previous copy.
                            if (null != realtimeKLineRecords) {
                                PbQiQuanDetaiLandscapelFragment.accessDayKLineRecords(fragment).clear();
                                PbQiQuanDetaiLandscapelFragment.accessDayKLineRecords(fragment).addAll(realtimeKLineRecords);
                            }
                            fragment.setOptionDataForWeekKLine(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment), true,
                                    PbQiQuanDetaiLandscapelFragment.accessDayKLineRecords(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 5) {
                            if (null != realtimeKLineRecords) {
                                PbQiQuanDetaiLandscapelFragment.accessMonthKLineRecords(fragment).clear();
                                PbQiQuanDetaiLandscapelFragment.accessMonthKLineRecords(fragment).addAll(realtimeKLineRecords);
                            }
                            fragment.setOptionDataForMonthKLine(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment), true,
                                    PbQiQuanDetaiLandscapelFragment.accessMonthKLineRecords(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 7
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 15
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 9
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 10
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 12
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 13) {
                            PbQiQuanDetaiLandscapelFragment.callRequestTrend(fragment);
                        }

                        // (requestFlags & 0x11) == 17 holds only with both bit 1 and bit 16 set,
                        // as 1 | 16 = 17. Day, week and month modes redraw at once whatever the
                        // flags hold.
                        if (((PbQiQuanDetaiLandscapelFragment.accessRequestFlags(fragment) & 0x11) == 17
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 3
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 4
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 5)
                                && PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment) != null) {
                            if (PbQiQuanDetaiLandscapelFragment.accessHasPendingRefresh(fragment)) {
                                PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).resetKLineParam();
                                PbQiQuanDetaiLandscapelFragment.setHasPendingRefresh(fragment, false);
                            }
                            PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).updateAllData(false);
                        }

                        // A completed pair, or underlying mode, clears the loading flag so
                        // scrolling to the first bar can ask for older data again. Underlying mode
                        // draws the compare record.
                        if ((PbQiQuanDetaiLandscapelFragment.accessRequestFlags(fragment) & 0x11) == 17
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 14) {
                            PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).mbKLineRequesting = false;

                            if (PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment) != null) {
                                if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 14) {
                                    if (PbQiQuanDetaiLandscapelFragment.accessHasPendingRefresh(fragment)) {
                                        PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).resetKLineParam();
                                        PbQiQuanDetaiLandscapelFragment.setHasPendingRefresh(fragment, false);
                                    }
                                    PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment)
                                            .updateData(PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment));
                                    PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).updateAllData(false);
                                } else {
                                    PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).resetKLineParam();
                                    PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment)
                                            .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment));
                                    PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).updateAllData(false);
                                }
                            }
                        }
                    } else if (mRequestCode[7] == requestNo && functionNo == 13) {
                        if (null == jData) {
                            return;
                        }

                        // Cleared before the trend-mode check, so a reply that lands after a
                        // switch to a trend mode still lets further loads run.
                        PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).mbKLineRequesting = false;

                        if (PbViewTools.isTrendViewType(PbQiQuanDetaiLandscapelFragment.accessViewType(fragment))) {
                            return;
                        }

                        ArrayList<PbKLineRecord> realtimeKLineRecords = PbHQDataManager
                                .getInstance().parseHQKLineData(jData);
                        // applyKLineCycle prepends the older bars to the list of the current mode,
                        // skipping a bar that repeats the current first one.
                        PbQiQuanDetaiLandscapelFragment.callApplyKLineCycle(fragment, realtimeKLineRecords);
                        if (PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment) != null) {
                            PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).updateAllData(false);
                        }
                    } else if (mRequestCode[6] == requestNo && functionNo == 13) {
                        if (null == jData) {
                            return;
                        }
                        PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).mbKLineRequesting = false;
                        if (PbViewTools.isTrendViewType(PbQiQuanDetaiLandscapelFragment.accessViewType(fragment))) {
                            return;
                        }

                        ArrayList<PbKLineRecord> realtimeKLineRecords = PbHQDataManager
                                .getInstance().parseHQKLineData(jData);
                        PbQiQuanDetaiLandscapelFragment.callApplyKLineCycle(fragment, realtimeKLineRecords);
                        if (PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment) != null) {
                            PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).updateWithHistory();
                        }
                    }
                    //成交列表
                    else if (mRequestCode[3] == requestNo && functionNo == 12) {
                        if (null == jData) {
                            return;
                        }

                        ArrayList<PbDealRecord> realtimeDealRecords = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        if (null != realtimeDealRecords) {
                            PbQiQuanDetaiLandscapelFragment.accessDealRecords(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.accessDealRecords(fragment).addAll(realtimeDealRecords);
                        }

                        // getFilterDealList builds the list the five-level frame shows from all
                        // deal records. A null result keeps the previous list.
                        ArrayList<PbCJListData> showTrendDealList = PbHQDataManager.getInstance()
                                .getFilterDealList(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                        PbQiQuanDetaiLandscapelFragment.accessDealRecords(fragment), 19);
                        if (null != showTrendDealList) {
                            PbQiQuanDetaiLandscapelFragment.accessTradeDataList(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.accessTradeDataList(fragment).addAll(showTrendDealList);
                        }

                        PbQiQuanDetaiLandscapelFragment.callRefreshWuDangView(fragment);
                    } else if (mRequestCode[4] == requestNo && functionNo == 11) {
                        if (null == jData) {
                            return;
                        }

                        ArrayList<PbTrendRecord> optionTrendRecords = PbHQDataManager.getInstance()
                                .parseHQTrendData(jData,
                                        PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment));
                        if (null != optionTrendRecords) {
                            PbQiQuanDetaiLandscapelFragment.accessMultiDayTrendGroups(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.accessMultiDayTrendGroups(fragment).add(optionTrendRecords);
                        }

                        if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 2
                                || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 21) {
                            PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment).updateTrendlineView();
                        }
                    }
                    break;
                }
                // A quote push. The latest quote is read back from the data manager instead of the
                // message.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    // In underlying mode the push refreshes the compare record instead. The method
                    // returns once that data is found, so the shown contract's own handling is
                    // skipped.
                    if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 14) {
                        PbStockRecord basicData = new PbStockRecord();
                        boolean bGetData = false;
                        // Stock options and futures options keep their data in different stores. A
                        // market that is neither leaves bGetData false, and the push falls through
                        // to the normal path.
                        if (PbDataTools.isStockQiQuan(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).MarketID)) {
                            bGetData = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(basicData,
                                    PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment).MarketID,
                                    PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment).ContractID, false);
                        } else if (PbDataTools.isStockQHQiQuan(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).MarketID,
                                PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).GroupFlag)) {
                            bGetData = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(basicData,
                                    PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment).MarketID,
                                    PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment).ContractID, false);
                        }
                        if (bGetData) {
                            PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment).copyData(basicData);
                            PbQiQuanDetaiLandscapelFragment.callSetFragmentData(fragment);
                            fragment.setStockDataForTLine(basicData, true);
                            PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).updateAllData(false);
                            return;
                        }
                    }

                    // Normal path: fetch the shown contract's latest quote, then update the
                    // header, the deal list and the current chart.
                    PbStockRecord stockData = new PbStockRecord();
                    boolean bNeedUpdate = false;
                    boolean bGetData = false;
                    if (PbDataTools.isStockQiQuan(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).MarketID)) {
                        bGetData = PbHQDataManager.getInstance().getHQData_QQ().getData(stockData,
                                PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).MarketID,
                                PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).ContractID, false);
                    } else if (PbDataTools.isStockQHQiQuan(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).MarketID,
                            PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).GroupFlag)) {
                        bGetData = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockData,
                                PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).MarketID,
                                PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).ContractID, false);
                    }

                    if (bGetData) {
                        PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).copyData(stockData);
                        PbQiQuanDetaiLandscapelFragment.callSetFragmentData(fragment);
                        // Appends the tick to dealRecords when volume grew or the price changed;
                        // the five-level list is rebuilt further down.
                        fragment.setOptionDataForDeal(stockData, true);

                        if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 2) {
                            if (PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment) != null) {
                                fragment.setOptionDataForTLine(stockData, true);
                                PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                        .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                                PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment));
                                PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment).updateAllView();
                                bNeedUpdate = true;
                            }
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 20) {
                            if (PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment) != null) {
                                fragment.setOptionDataForTLine(stockData, true);
                                if (PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment) != null
                                        && PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).size() > 0) {
                                    ArrayList<PbTrendRecord> trendDay = new ArrayList<>(
                                            PbQiQuanDetaiLandscapelFragment.accessTrendRecords(fragment).size());
                                    trendDay.addAll(PbQiQuanDetaiLandscapelFragment.accessTrendRecords(fragment));
                                    PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).remove(0);
                                    PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).add(0, trendDay);
                                }
                                bNeedUpdate = true;
                            }
                        } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) != 21) {
                            boolean bUpdateKdata;
                            if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 3) {
                                fragment.setOptionDataForKLine(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment), true,
                                        PbQiQuanDetaiLandscapelFragment.accessKLineRecords(fragment));
                                bUpdateKdata = true;
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 4) {
                                fragment.setOptionDataForWeekKLine(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment), true,
                                        PbQiQuanDetaiLandscapelFragment.accessDayKLineRecords(fragment));
                                bUpdateKdata = true;
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 14) {
                                fragment.setOptionDataForKLine(PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment), true,
                                        PbQiQuanDetaiLandscapelFragment.accessKLineRecords(fragment));
                                bUpdateKdata = true;
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 5) {
                                fragment.setOptionDataForMonthKLine(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment), true,
                                        PbQiQuanDetaiLandscapelFragment.accessMonthKLineRecords(fragment));
                                bUpdateKdata = true;
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 7
                                    || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 15
                                    || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 9
                                    || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 10
                                    || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 12
                                    || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 13) {
                                // Minute types take the push only once requestFlags is exactly 17.
                                // Before both replies arrive there is no complete bar list to
                                // extend, and the view then gets the quote without a full redraw.
                                if (PbQiQuanDetaiLandscapelFragment.accessRequestFlags(fragment) == 17) {
                                    fragment.setOptionDataForMinKLine(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                            true, PbQiQuanDetaiLandscapelFragment.accessLandKLineMinArray(fragment));
                                    bUpdateKdata = true;
                                } else {
                                    bUpdateKdata = false;
                                }
                            } else if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 6
                                    || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 8
                                    || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 11) {
                                if (PbQiQuanDetaiLandscapelFragment.accessRequestFlags(fragment) == 17) {
                                    fragment.setOptionDataFor1MinKLine(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                            true, PbQiQuanDetaiLandscapelFragment.accessKLineRecords(fragment));
                                    bUpdateKdata = true;
                                } else {
                                    bUpdateKdata = false;
                                }
                            } else {
                                bUpdateKdata = true;
                            }
                            if (PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment) != null) {
                                PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment)
                                        .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment));
                                if (bUpdateKdata) {
                                    PbQiQuanDetaiLandscapelFragment.accessKLineView(fragment).updateAllData(true);
                                }
                            }
                        } else {
                            fragment.setOptionDataForTLine(stockData, true);
                            if (PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment) != null) {
                                if (PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment) != null) {
                                    ArrayList<PbTrendRecord> trendDay = new ArrayList<>(
                                            PbQiQuanDetaiLandscapelFragment.accessTrendRecords(fragment));
                                    if (PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).size() > 0) {
                                        PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).remove(0);
                                    }
                                    PbQiQuanDetaiLandscapelFragment.accessDisplayTrendGroups(fragment).add(0, trendDay);
                                    if (PbQiQuanDetaiLandscapelFragment.accessAllTrendGroups(fragment).size() > 0) {
                                        PbQiQuanDetaiLandscapelFragment.accessAllTrendGroups(fragment).remove(0);
                                    }
                                    PbQiQuanDetaiLandscapelFragment.accessAllTrendGroups(fragment).add(0, trendDay);
                                }
                                bNeedUpdate = true;
                            }
                        }
                    }

                    // Both intraday modes refresh the compare contract for stock options only. For
                    // futures options the fetch is skipped and bGetBasicData stays false.
                    if (PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 2
                            || PbQiQuanDetaiLandscapelFragment.accessViewType(fragment) == 21) {
                        PbStockRecord basicData = new PbStockRecord();
                        boolean bGetBasicData = false;
                        if (PbDataTools.isStockQiQuan(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).MarketID)) {
                            bGetBasicData = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(basicData,
                                    PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment).MarketID,
                                    PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment).ContractID, false);
                        }
                        if (bGetBasicData && PbDataTools.isStockQiQuan(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment).MarketID)) {
                            PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment).copyData(basicData);
                            fragment.setStockDataForTLine(basicData, true);
                            bNeedUpdate = true;
                        }
                    }

                    // Set only by the trend-mode branches above, so K-line modes never redraw the
                    // trend view here.
                    if (bNeedUpdate) {
                        PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                .updateData(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                        PbQiQuanDetaiLandscapelFragment.accessCompareStockRecord(fragment));
                        PbQiQuanDetaiLandscapelFragment.accessTrendLineView(fragment)
                                .updateAllView();

                        // More than one deal record is needed before a push rebuilds the filtered
                        // deal list.
                        if (PbQiQuanDetaiLandscapelFragment.accessDealRecords(fragment).size() > 1) {
                            ArrayList<PbCJListData> showTrendDealList = PbHQDataManager.getInstance()
                                    .getFilterDealList(PbQiQuanDetaiLandscapelFragment.accessStockRecord(fragment),
                                            PbQiQuanDetaiLandscapelFragment.accessDealRecords(fragment), 19);
                            if (showTrendDealList != null) {
                                PbQiQuanDetaiLandscapelFragment.accessTradeDataList(fragment).clear();
                                PbQiQuanDetaiLandscapelFragment.accessTradeDataList(fragment).addAll(showTrendDealList);
                            }
                            PbQiQuanDetaiLandscapelFragment.callRefreshWuDangView(fragment);
                        }
                    }
                    break;
                }
            }
        }
    };
    /**
     * Set by updateStockData. Cleared after the first K-line redraw that calls resetKLineParam, so
     * the view's parameters reset once per stock change.
     */
    public boolean hasPendingRefresh = false;
    // bit flags, combined with OR
    public int requestFlags = 0;
    /**
     * Copy of today's trend whose point 0 has been merged into point 1. convertTrendToKLine,
     * build5MinKLines, buildHourKLines and aggregateTrendToKLine read from index 1 onward.
     */
    public ArrayList<PbTrendRecord> trendRecords2;
    /**
     * Bars for minute types 7, 9, 10, 12, 13 and 15: packed history from mergeKLineRecords plus
     * today's aggregated bars. Older bars are prepended by applyKLineCycle.
     */
    public ArrayList<PbKLineRecord> landKLineMinArray;
    /**
     * Today's bars from aggregateTrendToKLine, cleared on each call and appended to
     * landKLineMinArray by mergeKLineRecords.
     */
    public ArrayList<PbKLineRecord> aggregatedKLines;
    public ViewGroup container;
    public RadioButton minuteCycleRadio;
    public RadioButton minuteKlineRadio;
    public RadioButton fiveMinuteKlineRadio;
    public TextView bigViewUpdateTimeText;

    public TextView klineOpenText;

    /**
     * Set through setDealTabActive. While true, the pinch callback shows a no-more-data toast
     * instead of requesting earlier days.
     */
    public boolean isDealTabActive = false;
    public float touchDownX = 0;
    public float touchDownY = 0;

    public PointF pinchPointOne = new PointF();
    public PointF pinchPointTwo = new PointF();
    public float pinchStartSpan = 1.0f;

    /**
     * Sent back with the view type in goBack's result intent and reset there.
     */
    public boolean indicatorChanged = false;

    // Static accessors used by the nested listeners
    public static ArrayList<PbKLineRecord> accessDayKLineRecords(PbQiQuanDetaiLandscapelFragment fragment)
    {
        // Static accessors like this one give nested handlers and listeners the live field.
        // Changes through the returned list affect the fragment directly.
        return fragment.dayKLineRecords;
    }

    public static ArrayList<PbKLineRecord> accessMonthKLineRecords(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.monthKLineRecords;
    }

    public static void callApplyKLineCycle(PbQiQuanDetaiLandscapelFragment fragment, ArrayList<PbKLineRecord> list)
    {
        fragment.applyKLineCycle(list);
    }

    public static ArrayList<PbDealRecord> accessDealRecords(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.dealRecords;
    }

    public static ArrayList<PbCJListData> accessTradeDataList(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.tradeDataList;
    }

    public static void callRefreshWuDangView(PbQiQuanDetaiLandscapelFragment fragment)
    {
        fragment.refreshWuDangView();
    }

    public static ArrayList<ArrayList<PbTrendRecord>> accessMultiDayTrendGroups(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.multiDayTrendGroups;
    }

    public static void callSetFragmentData(PbQiQuanDetaiLandscapelFragment fragment)
    {
        fragment.setFragmentData();
    }

    public static ArrayList<PbKLineRecord> accessLandKLineMinArray(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.landKLineMinArray;
    }

    public static int accessViewType(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.viewType;
    }

    public static void callUpdateSubViewSwitch(PbQiQuanDetaiLandscapelFragment fragment)
    {
        fragment.updateSubViewSwitch();
    }

    public static RadioButton accessRadioTrend(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.minuteCycleRadio;
    }

    public static void callSwitchViewMode(PbQiQuanDetaiLandscapelFragment fragment, int i, boolean z)
    {
        fragment.switchViewMode(i, z);
    }

    public static ViewGroup accessContainer(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.container;
    }

    public static void callRequestHistoryKLines(PbQiQuanDetaiLandscapelFragment fragment, int i)
    {
        fragment.requestHistoryKLines(i);
    }

    public static void callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment fragment, int i)
    {
        fragment.requestEarlierKLines(i);
    }

    public static void callUpdateSelectInfo(PbQiQuanDetaiLandscapelFragment fragment, boolean z)
    {
        fragment.updateSelectInfo(z);
    }

    public static PbStockRecord accessCompareStockRecord(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.compareStockRecord;
    }

    public static PbLandScapeTrendLineView accessTrendLineView(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.trendLineView;
    }

    public static int accessProductType(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.productType;
    }

    public static ArrayList<ArrayList<PbTrendRecord>> accessDisplayTrendGroups(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.displayTrendGroups;
    }

    public static void callRequestTrendHistory(PbQiQuanDetaiLandscapelFragment fragment)
    {
        fragment.requestTrendHistory();
    }

    public static ArrayList<ArrayList<PbTrendRecord>> accessAllTrendGroups(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.allTrendGroups;
    }

    // Difference between the first record times of the two trend lists, 0 if either is empty
    public static int trendStartTimeDiff(ArrayList<PbTrendRecord> list, ArrayList<PbTrendRecord> list1)
    {
        if (list.size() > 0 && list1.size() > 0) {
            // The result is positive when list1 starts later than list. Used as a sort comparator,
            // it puts the later-starting list first.
            return list1.get(0).time - list.get(0).time;
        }
        return 0;
    }

    /**
     * Ignores the item it is given and redraws whichever chart the current view type uses.
     */
    private void onDataUpdated(Object traget)
    {
        updateAllChartData();
    }

    /**
     * scrollState[0] holds the last value applied. The view scrolls only when the animated value
     * has moved more than 100 past it: going from 120 to 250 scrolls 130 and stores 250, while the
     * last under-100 step of an animation is not applied.
     */
    private void animateKLineScroll(int[] scrollState, int lineId, ValueAnimator animator)
    {
        int current = (Integer) animator.getAnimatedValue();
        int shift = current - scrollState[0];
        if (Math.abs(shift) > 100) {
            scrollState[0] = current;
            this.kLineView.onScrollLine(lineId, shift, 0);
        }
    }

    public static PbStockRecord accessStockRecord(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.stockRecord;
    }

    public static ArrayList<PbTrendRecord> accessTrendRecords(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.trendRecords;
    }

    public static void callConvertTrendToKLine(PbQiQuanDetaiLandscapelFragment fragment)
    {
        fragment.convertTrendToKLine();
    }

    public static int accessRequestFlags(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.requestFlags;
    }

    /**
     * ORs a bit into requestFlags and returns the new value. Adding 1 and then 16 leaves 17, the
     * value the handler and push code test for.
     */
    public static int addRequestFlags(PbQiQuanDetaiLandscapelFragment fragment, int i)
    {
        return fragment.requestFlags = i | fragment.requestFlags;
    }

    public static void callBuild5MinKLines(PbQiQuanDetaiLandscapelFragment fragment)
    {
        fragment.build5MinKLines();
    }

    public static void callBuildHourKLines(PbQiQuanDetaiLandscapelFragment fragment)
    {
        fragment.buildHourKLines();
    }

    public static void callAggregateTrendToKLine(PbQiQuanDetaiLandscapelFragment fragment, int i)
    {
        fragment.aggregateTrendToKLine(i);
    }

    public static void callMergeKLineRecords(PbQiQuanDetaiLandscapelFragment fragment, int i)
    {
        fragment.mergeKLineRecords(i);
    }

    public static PbLandScapeKLineView accessKLineView(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.kLineView;
    }

    public static boolean accessHasPendingRefresh(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.hasPendingRefresh;
    }

    public static boolean setHasPendingRefresh(PbQiQuanDetaiLandscapelFragment fragment, boolean z)
    {
        // Returns the value it stores, so callers can use the call as an expression.
        fragment.hasPendingRefresh = z;
        return z;
    }

    public static boolean setDealTabActive(PbQiQuanDetaiLandscapelFragment fragment, boolean z)
    {
        fragment.isDealTabActive = z;
        return z;
    }

    public static ArrayList<PbKLineRecord> accessKLineRecords(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.klineRecords;
    }

    public static ArrayList<PbTrendRecord> accessTrendRecords2(PbQiQuanDetaiLandscapelFragment fragment)
    {
        return fragment.trendRecords2;
    }

    public static void callRequestTrend(PbQiQuanDetaiLandscapelFragment fragment)
    {
        fragment.requestTrend();
    }

    public final void requestHistoryKLines(int cycleType)
    {
        // Anchors the request at the first bar the view holds. With none loaded, nothing is sent.
        PbKLineRecord preKLine = kLineView.getFirstKLine();
        if (null == preKLine) {
            return;
        }
        PbJSONObject j = new PbJSONObject();
        int predate = preKLine.date;
        int pretime = preKLine.time;

        int key = kLineView.GetCycle();
        j.put("5", "0", false);
        j.put("6", "0", false);
        // For view cycles 1, 2 and 3 only the first bar's date is sent; other cycles send its time
        // as well.
        if (key == 1 || key == 2 || key == 3) {
            j.put("7", PbSTD.IntToString(predate), false);
        } else {
            j.put("7", PbSTD.IntToString(predate), false);
            j.put("8", PbSTD.IntToString(pretime), false);
        }

        j.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        j.put("10", "0", false);
        String reqData = j.toJSONString();

        // If the service, stock record or view is missing, the exception clears the loading flag
        // so later scrolls can try again.
        try {
            if (moduleObject.mModuleObj != null) {
                mRequestCode[6] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(
                    mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, cycleType, reqData);
                kLineView.mbKLineRequesting = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            kLineView.mbKLineRequesting = false;
        }
    }

    public final void requestOptionTrend()
    {
        // Asks for the trend of the contract named by stockRecord.OptionRecord. The reply in slot
        // 4 replaces multiDayTrendGroups.
        PbJSONObject j = new PbJSONObject();

        j.put("4", "0", false);
        j.put("5", "0", false);
        String reqData = j.toJSONString();

        if (moduleObject.mModuleObj != null) {
            if (stockRecord.OptionRecord != null) {
                mRequestCode[4] = ((PbHQService) moduleObject.mModuleObj).HQQueryTrend(
                    mOwner, mReceiver, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode,
                    reqData);
            }
        }
    }

    public final void requestTrend()
    {
        // Asks for the shown contract's current trend. Its slot-0 reply feeds the trend chart and,
        // in minute K-line modes, today's bars.
        PbJSONObject j = new PbJSONObject();

        j.put("4", "0", false);
        j.put("5", "0", false);
        String reqData = j.toJSONString();

        if (moduleObject.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQQueryTrend(mOwner,
                mReceiver, stockRecord.MarketID, stockRecord.ContractID, reqData);
        }
    }

    public final void requestTrendHistory()
    {
        // Asks for the day before the oldest one drawn. The anchor is the date of the first record
        // in the last display group, and nothing is sent when the display list or that group is
        // empty.
        PbJSONObject j = new PbJSONObject();
        boolean isFind = false;

        if (displayTrendGroups.size() > 0) {
            ArrayList<PbTrendRecord> data = displayTrendGroups.get(displayTrendGroups.size() - 1);
            if (data != null && data.size() > 0) {
                j.put("4", PbSTD.IntToString(data.get(0).date), false);
                j.put("5", "1", false);
                isFind = true;
            }
        } else {
            isFind = false;
        }

        if (isFind) {
            String reqData = j.toJSONString();
            if (moduleObject.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID,
                        reqData);
            }
        }
    }
    
    public final void requestOptionTrendHistory(int dateNum)
    {
        boolean isFind = false;
        PbJSONObject j = new PbJSONObject();
        if (displayTrendGroups.size() > 0) {
            ArrayList<PbTrendRecord> data = displayTrendGroups.get(0);
            if (data != null && data.size() > 0) {
                j.put("4", PbSTD.IntToString(data.get(0).date), false);
                j.put("5", "1", false);
                j.put("8", PbSTD.IntToString(dateNum), false);
                isFind = true;
                
                PbLog.d("==>request option trend :" + data.get(0).date);
            }
        } else {
            isFind = false;
        }
        
        if (isFind) {
            String reqData = j.toJSONString();
            if (moduleObject.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) moduleObject.mModuleObj).HQQueryTrend(
                        mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, reqData);
                // A positive request code means the request went out, so the enough-data gate is
                // closed until the reply or hasEnoughData opens it again.
                if(mRequestCode[5] > 0){
                    hasEnoughDataFlag = false;
                }
            }
        }
    }

    public final void updateHeaderInfo()
    {
        // Makes sure the compare record has a quote record before its update time is read below.
        if (compareStockRecord.HQRecord == null) {
            compareStockRecord.HQRecord = new PbHQRecord();
        }
        if (viewType == 14) {
            bigViewNameText.setText(PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI)
                                            + "(" + PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_CODE)
                                            + ")");
            bigViewCurrentPriceText.setText(PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_NOW));
            bigViewCurrentPriceText.setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_NOW));
            bigViewChangeAmountText.setText(PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
            bigViewChangeAmountText.setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_NOW));
            bigViewChangePercentText
                .setText(PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
            bigViewChangePercentText
                .setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_NOW));

            // The update time is divided by 100000 and split into a hundreds part and a two-digit
            // remainder. A value of 143025000 gives 1430, printed as 14:30.
            String tmp2 = String.format("%s:%02d", compareStockRecord.HQRecord.nUpdateTime / 100000 / 100,
                compareStockRecord.HQRecord.nUpdateTime / 100000 % 100);
            bigViewUpdateTimeText.setText(tmp2);
        } else {
            bigViewNameText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI) + "("
                                            + PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CODE)
                                            + ")");
            bigViewCurrentPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
            bigViewCurrentPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
            bigViewChangeAmountText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
            bigViewChangeAmountText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
            bigViewChangePercentText
                .setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
            bigViewChangePercentText
                .setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));

            String tmp2 = String.format("%s:%02d", stockRecord.HQRecord.nUpdateTime / 100000 / 100,
                stockRecord.HQRecord.nUpdateTime / 100000 % 100);
            bigViewUpdateTimeText.setText(tmp2);
        }

    }

    public final void showMoreKLinePopWindow(View view)
    {
        // Builds a new pop-up each time it is shown; popWindowCallback handles the choice.
        moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, view, true);
        kLinePopWindowAdapter = new PbKLinePopWindowAdapter(mActivity, minuteCycleLabels);
        moreKLinePopWindow.setContent(kLinePopWindowAdapter);
        moreKLinePopWindow.setPopWindowCallback(popWindowCallback);
    }

    // Three taps within 600 ms offer to export all indicator data
    public View.OnClickListener titleClickListener = new View.OnClickListener() {
        // The last three tap times, oldest first. flag stops a second dialog from opening until
        // one of its buttons is pressed.
        long[] pauses = new long[3];
        boolean flag = false;

        @Override
        public void onClick(View v)
        {
            // Shifts the window left and stores this tap last. With taps at 0, 250 and 500 ms, 500
            // minus 0 is within 600 and the dialog opens.
            System.arraycopy(pauses, 1, pauses, 0, pauses.length - 1);
            pauses[pauses.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - pauses[0] <= 600) {
                if (flag) {
                    return;
                }
                new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("导出所有指标数据？(路径:SD卡根目录/FenriRa/IndexLog)")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IndexDataOutput.dumpAll(stockRecord.ContractName, kLineView.getKLineData(),
                            PbIndexManager.getInstance().getAllCheckInterface());
                        flag = false;
                    }
                }).setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        flag = false;
                    }
                }).show();
                flag = true;
            }
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position)
        {
            // The label and the view type come from the same position. Position 2 shows 5分钟 and
            // switches to viewType 8, marked as a type change only when leaving a trend mode.
            minuteCycleRadio.setText(minuteCycleLabels[position]);

            if (PbViewTools.isTrendViewType(viewType)) {
                switchViewMode(minuteCycleCodes[position], true);
            } else {
                switchViewMode(minuteCycleCodes[position], false);
            }
        }

    };
	/**
	 * Set from trade support in initActionButtons and cleared by clearDetailScreen when leaving a
	 * trend mode.
	 */
	public boolean isDataLoaded;

	/**
	 * Shows the cross-hair details for the selected point, or restores the header when show is
	 * false. Trend modes fill the trend pop and K-line modes fill the K-line pop; any missing or
	 * out-of-range selection returns with the header already hidden.
	 */
	public final void updateSelectInfo(boolean show) {
		if (show) {
			headerLayoutView.setVisibility(View.GONE);

			if (PbViewTools.isTrendViewType(viewType)) {
				ArrayList<PbTrendRecord> array = trendLineView.getCurrentTrendArray();
				if (array == null) {
					return;
				}

				int currentIndex = trendLineView.getCurrentSelectIndex();
				if (currentIndex < 0 || currentIndex >= array.size()) {
					return;
				}

				PbTrendRecord trendRecord = array.get(currentIndex);

				ArrayList<PbTrendRecord> tempTrendArray = trendLineView.getCurrentTrendArray();

				int lastClose = 0;

				// With several days drawn, every point is compared with the base price of the
				// array's last record. A single day uses the selected record's own base.
				if (trendLineView.bDaysDraw && trendLineView.daysDraw > 1) {
					lastClose = PbDataTools.getLastBasePriceForTrend(stockRecord, tempTrendArray.get(tempTrendArray.size() - 1));
				} else {
					lastClose = PbDataTools.getLastBasePriceForTrend(stockRecord, trendRecord);
				}

				String priceStr = PbViewTools.getStringByPrice(trendRecord.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				bigViewPriceText.setTextColor(PbViewTools.getColor(trendRecord.now, lastClose));
				bigViewPriceText.setText(priceStr);

				// A missing average is filled in the record itself. It takes the nearest earlier
				// positive average, or the current price when the first record has none; at index
				// 0 the price is used at once.
				if (array.get(0).average <= 0 && currentIndex == 0) {
					trendRecord.average = trendRecord.now;
				}
				if (trendRecord.average <= 0 && currentIndex > 0) {
					for (int i = currentIndex - 1; i >= 0; i--) {
						if (array.get(i).average > 0) {
							trendRecord.average = array.get(i).average;
							break;
						} else if (i == 0 && array.get(0).average <= 0) {
							trendRecord.average = trendRecord.now;
						}
					}
				}

				priceStr = PbViewTools.getStringByPrice(trendRecord.average, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				averageText.setTextColor(PbViewTools.getColor(trendRecord.average, lastClose));
				averageText.setText(priceStr);

				// Change is shown as a percentage of lastClose, with a plus sign added for gains.
				String changeStr = PbViewTools.getZDF(trendRecord.now - lastClose, lastClose, 1, true, true);
				if (trendRecord.now - lastClose > 0) {
					changeStr = "+" + changeStr;
				}
				trendChangeText.setTextColor(PbViewTools.getColor(trendRecord.now, lastClose));
				trendChangeText.setText(changeStr);

				String volumeText = PbViewTools.getStringByVolume((long) trendRecord.volume, stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
				trendVolumeText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				trendVolumeText.setText(volumeText);

				// Only the last four characters of the formatted date are shown next to the time,
				// or the whole string if it is shorter.
				String date = PbSTD.getDateSringyyyymmdd(trendRecord.date);
				String dateStr;
				if (date.length() >= 4) {
					dateStr = date.substring(date.length() - 4, date.length());
				} else {
					dateStr = date;
				}

				String min = PbSTD.getTimeSringhhmm(trendRecord.time);

				bigViewTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
				bigViewTimeText.setText(dateStr + " " + min);

				// Trend mode shows klineInfoView, which initTitleViews bound to the trend pop
				// layout, and hides the K-line pop.
				detailLayoutView.setVisibility(View.GONE);
				klineInfoView.setVisibility(View.VISIBLE);
			} else {
				ArrayList<PbKLineRecord> klineArray = kLineView.getKLineData();

				int currentIndex = kLineView.getCurrentSelectIndex();
				if (klineArray == null || currentIndex < 0 || currentIndex >= klineArray.size()) {
					return;
				}

				PbKLineRecord klineRecord = klineArray.get(currentIndex);

				if (klineRecord == null) {
					return;
				}
				// The previous bar is the base for change. The first bar is compared with itself.
				PbKLineRecord prevKLineRecord;
				if (currentIndex > 0) {
					prevKLineRecord = klineArray.get(currentIndex - 1);
				} else {
					prevKLineRecord = klineRecord;
				}
				PbStockRecord tempStockRecord = stockRecord;
				// Underlying mode reads the compare record for formatting and labels.
				if (viewType == 14) {
					tempStockRecord = compareStockRecord;
				}

				int lastClose = 0;
				lastClose = PbViewTools.getCustomZDComparePriceForKLine(tempStockRecord, prevKLineRecord, klineRecord);

				String priceStr = PbViewTools.getStringByPrice(klineRecord.open, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				klineOpenText.setTextColor(PbViewTools.getColor(klineRecord.open, lastClose));
				klineOpenText.setText(priceStr);

				priceStr = PbViewTools.getStringByPrice(klineRecord.high, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				highText.setTextColor(PbViewTools.getColor(klineRecord.high, lastClose));
				highText.setText(priceStr);

				String modText = PbViewTools.getStringByVolume(klineRecord.volume, tempStockRecord.MarketID, tempStockRecord.VolUnit, 6, false, true);
				klineVolumeText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				klineVolumeText.setText(modText);

				priceStr = PbViewTools.getStringByPrice(klineRecord.clearPrice, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				klineClearPriceText.setTextColor(PbViewTools.getColor(klineRecord.clearPrice, lastClose));
				klineClearPriceText.setText(priceStr);

				priceStr = PbViewTools.getStringByPrice(klineRecord.low, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				klineLowText.setTextColor(PbViewTools.getColor(klineRecord.low, lastClose));
				klineLowText.setText(priceStr);

				String tempStr = "";
				// Underlying mode shows turnover from the compare contract's FlowCapital under its
				// own label. Other modes show open interest.
				if (viewType == 14) {
					PbStockBaseInfoRecord baseRecord = new PbStockBaseInfoRecord();
					PbHQDataManager.getInstance().getStockBaseInfo(baseRecord, tempStockRecord.MarketID, tempStockRecord.ContractID);
					tempStr = PbViewTools.getHSL(klineRecord.volume, baseRecord.FlowCapital, true);
					klinePositionText.setText(getActivity().getResources().getString(R.string.IDS_HuanShouLv) + ":");
				} else {
					tempStr = PbViewTools.getStringByVolume((long) klineRecord.ccl, tempStockRecord.MarketID, tempStockRecord.VolUnit, 6, false, true);
					klinePositionText.setText(getActivity().getResources().getString(R.string.IDS_CCLDian));
				}
				klinePositionValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				klinePositionValueText.setText(tempStr);

				// For the newest day bar the change comes straight from the live quote fields
				// rather than from bar arithmetic.
				if (kLineView.GetCycle() == PbHQDefine.HISTORY_TYPE_DAY && currentIndex == klineArray.size() - 1) {
					tempStr = PbViewTools.getStringByFieldID(tempStockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
				} else {
					tempStr = PbViewTools.getStringByPrice(klineRecord.close - lastClose, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
							tempStockRecord.PriceRate);
					if (klineRecord.close - lastClose > 0) {
						tempStr = "+" + tempStr;
					}
				}
				changeText.setTextColor(PbViewTools.getColor(klineRecord.close, lastClose));
				changeText.setText(tempStr);

				if (kLineView.GetCycle() == PbHQDefine.HISTORY_TYPE_DAY && currentIndex == klineArray.size() - 1) {
					tempStr = PbViewTools.getStringByFieldID(tempStockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
				} else {
					tempStr = PbViewTools.getZDF(klineRecord.close - lastClose, lastClose, 1, true, true);
					if (klineRecord.close - lastClose > 0) {
						tempStr = "+" + tempStr;
					}
				}
				changePercentText.setTextColor(PbViewTools.getColor(klineRecord.close, lastClose));
				changePercentText.setText(tempStr);

				priceStr = PbViewTools.getStringByPrice(klineRecord.close, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				closeText.setTextColor(PbViewTools.getColor(klineRecord.close, lastClose));
				closeText.setText(priceStr);

				String timestr;
				// Day, week and month bars show the full date. Shorter cycles show the last four
				// date characters plus the bar time divided by 100, formatted as hours and
				// minutes.
				if (kLineView.GetCycle() == PbHQDefine.HISTORY_TYPE_DAY || kLineView.GetCycle() == PbHQDefine.HISTORY_TYPE_WEEK || kLineView.GetCycle() == PbHQDefine.HISTORY_TYPE_MONTH) {
					timestr = PbSTD.getDateSringyyyymmdd(klineArray.get(currentIndex).date);
				} else {
					String date = PbSTD.getDateSringyyyymmdd(klineArray.get(currentIndex).date);
					if (date.length() >= 4) {
						date = date.substring(date.length() - 4, date.length());
					}
					timestr = date + " " + PbSTD.getTimeSringhhmm(klineArray.get(currentIndex).time / 100);
				}

				klineTimeText.setText(timestr);

				detailLayoutView.setVisibility(View.VISIBLE);
				klineInfoView.setVisibility(View.GONE);
			}
		} else {
			headerLayoutView.setVisibility(View.VISIBLE);
			detailLayoutView.setVisibility(View.GONE);
			klineInfoView.setVisibility(View.GONE);
		}
	}

	public final float getPointerDistance(MotionEvent event) {
		// Needs two pointers. If the second index is not there the exception is caught and 0 is
		// returned; pointers three apart across and four apart down give 5.
		float f = 0.0F;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			f = (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return f;
	}

	// Redraws the chart that matches the current view type
	public final void updateAllChartData() {
		// Underlying mode 14 is not redrawn here.
		if (PbViewTools.isTrendViewType(viewType)) {
			trendLineView.updateAllView();
		} else if (PbViewTools.isKLineViewType(viewType) && viewType != 14) {
			kLineView.updateAllData(false);
		}
	}

	public void addTrendDaysDataToCache(ArrayList<ArrayList<PbTrendRecord>> aOldArrayList, ArrayList<PbTrendRecord> aNewArrayList, int aNewArrayListTime) {
		// An empty new list is logged and dropped. A first day is always accepted; after that a
		// zero date refuses the list. The date is used only for that check.
		if (aNewArrayList.size() == 0) {
			PbLog.e("error! array.size() is 0!");
		} else if (aOldArrayList.size() == 0) {
			aOldArrayList.add(aNewArrayList);
		} else {
			if (aNewArrayListTime == 0) {
				PbLog.e("error! newDate is not right!");
			} else {
				aOldArrayList.add(aNewArrayList);
				// Sorted by descending first-record time. Collections.sort is stable, so days
				// whose first records share a time keep the order they were added in.
				Collections.sort(aOldArrayList, (arr1, arr2) -> trendStartTimeDiff(arr1, arr2));
			}
		}
	}

	@Override
	public void callbackDoubleClick() {
		// A double click on the trend view leaves the screen just as the close button does.
		goBack();
	}

	@Override
	public void callbackShowPop(boolean show) {
		updateSelectInfo(show);
	}

	public final void initActionButtons() {
		// Sets up the self-stock and trade buttons. The self-stock button shows add or delete by
		// whether the contract is already in the list.
		addSelfButton = (TextView) rootView.findViewById(R.id.tv_landscape_add_delete_mystock);
		addSelfButton.setVisibility(View.GONE);
		addSelfButton.setOnClickListener(this);
		if (stockRecord != null && PbNewSelfDataManager.getInstance().isExistInSelf(stockRecord.ContractID, stockRecord.MarketID)) {
			inSelfStock = true;
			int resId = PbContractDetailUtil.getLandscapeDeleteSelfBtnResId();
			addSelfButton.setBackgroundResource(resId);
		} else {
			inSelfStock = false;
			int resId = PbContractDetailUtil.getLandscapeAddSelfBtnResId();
			addSelfButton.setBackgroundResource(resId);
		}

		// Every branch below leaves the trade button hidden. Trade support only decides whether
		// its click listener is attached.
		View tradeView = rootView.findViewById(R.id.tv_landscape_trade);
		tradeView.setVisibility(View.GONE);
		int tradeBtnBg = PbContractDetailUtil.getLandscapeTradeBtnResId();
		tradeView.setBackgroundResource(tradeBtnBg);

		String ability = "";
		if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
			ability = "6";// 期权
		} else if (PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)) {
			ability = "0";// 债券
		} else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
			ability = "10";
		} else if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
			ability = "7";
		} else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)) {
			ability = "8";// 期货
		}

		isDataLoaded = PbGlobalData.getInstance().isTradeSupport(ability);
		if (isDataLoaded) {
			tradeView.setVisibility(View.GONE);
			tradeView.setOnClickListener(this);
		} else {
			tradeView.setVisibility(View.GONE);
		}
		if (isFromTrade) {
			tradeView.setVisibility(View.GONE);
		}

	}

	public final void initData() {
		// Owner and receiver are this page's id. Every request passes them, so replies and pushes
		// come back to this handler.
		mOwner = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;
		mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;

		moduleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		globalData = PbGlobalData.getInstance();
		pbGlobalData = globalData;
		// One slot per request kind, indexed 0 to 7 as mRequestCode describes.
		mRequestCode = new int[8];
		multiDayTrendGroups = globalData.getStockTrendDataArrayFive();
		displayTrendGroups = globalData.getTrendDataArrayFive();
		trendRecords = globalData.getLandTrendDataArray();
		klineRecords = globalData.getLandKLineDataArray();
		dayKLineRecords = globalData.getLandKLineWeekArray();
		monthKLineRecords = globalData.getLandKLineMonthArray();
		landKLineMinArray = globalData.getLandKLineMinArray();
		dealRecords = globalData.getLandDealDataArray();

		aggregatedKLines = new ArrayList<>();
		trendRecords2 = new ArrayList<>();

		// The lists come from the PbGlobalData singleton and are cleared here, so nothing from a
		// previous contract is drawn before the first reply.
		multiDayTrendGroups.clear();
		displayTrendGroups.clear();
		dealRecords.clear();
		trendRecords.clear();
		klineRecords.clear();
		dayKLineRecords.clear();
		monthKLineRecords.clear();
		landKLineMinArray.clear();

		allTrendGroups = new ArrayList<ArrayList<PbTrendRecord>>();

		inSelfStock = false;
		// Fed by onTouch for K-line taps, scrolls, flings and long press.
		gestureDetector = new GestureDetector(mActivity, new PbGestureListener());
	}

	public final void showTrendChart(int id, boolean showTitle, boolean fromBaseTrendView, boolean showPeriod, int viewType) {
		// Reuses the trend view after the first call, so its listener and trade source are set
		// only once.
		if (trendLineView == null) {
			trendLineView = new PbLandScapeTrendLineView(this.mActivity, false, fromBaseTrendView);
			trendLineView.setOnCallBackListener(this);
			trendLineView.setLineTradeSource(tradeDataInjector);
			trendLineView.setbDaysDraw(true);
		}
		trendLineView.setParams(showPeriod, fromBaseTrendView);
		trendLineView.updateData(stockRecord, compareStockRecord);
		// Leaving long-press mode first stops the old cross-hair from staying on the new data.
		if (trendLineView.isInLongPressMode()) {
			trendLineView.exitLongPressMode();
		}
		if (showTitle) {
			updateSelectInfo(false);
			switchView(id, trendLineView);
		}
		// switchView already stored id. This second assignment means intraday requests always end
		// with viewType 21, even when id is 2.
		this.viewType = viewType;

		updateSubViewSwitch();

		requestTickData();
	}

	public final void addKLineChart(PbStockRecord stockRcd, int cycle) {
		// Used during setup: it adds the K-line view to the flipper directly instead of swapping
		// through switchView.
		if (kLineView == null) {
			kLineView = new PbLandScapeKLineView(this.mActivity, true, true);
		}
		// viewType is still the old mode here, so clearDetailScreen clears the data of the mode
		// being left.
		clearDetailScreen();
		kLineView.updateData(stockRcd);
		kLineView.SetCycle(cycle);
		viewFlipper.addView(kLineView);
		if (viewType != 14) {
			kLineView.setLineTradeSource(tradeDataInjector);
		} else {
			kLineView.setLineTradeSource(null);
		}
	}

	public final void showKLineChart(int id, boolean showTitleView, PbStockRecord stockRcd, int cycle, int viewType) {
		// Used for tab switches. The view is swapped in only when showTitleView is true.
		if (kLineView == null) {
			kLineView = new PbLandScapeKLineView(this.mActivity, true, true);
		}

		// Runs before viewType changes below, so it clears the lists of the mode being left;
		// leaving a trend mode clears the day groups and redraws the trend view.
		clearDetailScreen();
		if (isInLongPressMode()) {
			exitKLineLongPressMode(null);
		}
		kLineView.updateData(stockRcd);

		if (showTitleView) {
			updateSelectInfo(false);
			switchView(id, kLineView);
		}

		kLineView.SetCycle(cycle);
		this.viewType = viewType;
		if (viewType != 14) {
			kLineView.setLineTradeSource(tradeDataInjector);
		} else {
			kLineView.setLineTradeSource(null);
		}
	}

	// Prepends older records to newKLineData, skipping a duplicate of its first record, up to 1200 entries
	public final void prependKLineData(ArrayList<PbKLineRecord> oldKLineData, ArrayList<PbKLineRecord> newKLineData) {
		// Example: new holds bars 5 and 6, old holds 3, 4 and 5. Old 5 matches new's first bar and
		// is skipped, then 4 and 3 go to the front, giving 3, 4, 5, 6 with startIndexAdd 2. Only
		// the current first bar is checked for duplicates.
		if (oldKLineData != null && oldKLineData.size() > 0) {
			if (newKLineData == null) {
				return;
			}
			int contentCount = newKLineData.size();
			if (contentCount >= PbKLineRecord.MAX_KLINE_NUM) {
				return;
			}

			int startIndexAdd = 0;
			PbKLineRecord firstRecord;
			for (int i = oldKLineData.size() - 1; i >= 0 && contentCount < PbKLineRecord.MAX_KLINE_NUM; i--) {
				boolean needAdd = true;
				if (contentCount > 0) {
					firstRecord = newKLineData.get(0);
					if (oldKLineData.get(i).date == firstRecord.date && oldKLineData.get(i).time == firstRecord.time) {
						needAdd = false;
					}
				}

				if (needAdd) {
					newKLineData.add(0, oldKLineData.get(i));
					contentCount = newKLineData.size();
					startIndexAdd++;
				}
			}

			// Tells the view how many bars went in front, so it can keep the position the user was
			// looking at.
			kLineView.setStartIndexAdd(startIndexAdd);
		}
	}

    public ImageView switchDoubleImage;
    public PbGlobalData pbGlobalData;

    public void clearDetailScreen() {
        // Trend modes clear the day groups. K-line modes reset the global K-line arrays and redraw
        // the K-line view if it exists.
        if (PbViewTools.isTrendViewType(viewType)) {
            isDataLoaded = false;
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

    public final void initTradeData() {
        // Must run before initFragmentView, because the charts created there take this injector as
        // their trade source.
        tradeDataInjector = new PbDetailLineTradeDataInjector(stockRecord);

        PbGlobalData pg = PbGlobalData.getInstance();
        // The list comes from the PbGlobalData singleton and is cleared here.
        tradeDataList = pg.mCJDataArray;
        tradeDataList.clear();
    }

    public final void initTitleViews() {
        // Looks up header, trend pop and K-line pop views and starts with only the header visible.
        // The rb_fiveday tab is hidden for this screen.
        headerLayoutView = rootView.findViewById(R.id.llayout_big_trend_kline_title);
        klineInfoView = rootView.findViewById(R.id.llayout_big_trend_title_pop);
        detailLayoutView = rootView.findViewById(R.id.llayout_big_kline_title_pop);
        rootView.findViewById(R.id.rb_fiveday).setVisibility(View.GONE);
        bigViewNameText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_name);
        bigViewCurrentPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_xianjia);
        bigViewChangeAmountText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zd);
        bigViewChangePercentText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zdf);
        bigViewUpdateTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_gxsj);
        switchSingleImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_single);
        switchDoubleImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_double);
        // The single/double icons flip a shared sub-view setting in PbContractDetailUtil, then
        // updateSubViewSwitch shows the other icon and redraws.
        switchSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbContractDetailUtil.closeLandscapeSubView();
                updateSubViewSwitch();
            }
        });
        switchDoubleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbContractDetailUtil.openLandscapeSubView();
                updateSubViewSwitch();
            }
        });
        // Needs both switch images, which are found just above.
        updateSubViewSwitch();
        closeButton = (ImageView) rootView.findViewById(R.id.img_pb_big_view_close);
        closeButton.setOnClickListener(this);
        klineTimeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_shijianzhi);
        closeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_close_price);
        changeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zd);
        changePercentText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zdf);
        klineOpenText = (TextView) rootView.findViewById(R.id.tv_pb_kline_kai_zhi);
        highText = (TextView) rootView.findViewById(R.id.tv_pb_kline_gao_zhi);
        klineVolumeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_cjl_zhi);
        klineClearPriceText = (TextView) rootView.findViewById(R.id.tv_pb_kline_jie_zhi);
        klineLowText = (TextView) rootView.findViewById(R.id.tv_pb_kline_di_zhi);
        klinePositionValueText = (TextView) rootView.findViewById(R.id.tv_pb_kline_ccl_zhi);
        klinePositionText = (TextView) rootView.findViewById(R.id.tv_kline_cc);
        bigViewTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_shijianzhi);
        bigViewPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_jiage);
        trendChangeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zhangdiezhi);
        trendVolumeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_chengjiao);

        averageText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_junjia);
        headerLayoutView.setVisibility(View.VISIBLE);
        klineInfoView.setVisibility(View.GONE);
        detailLayoutView.setVisibility(View.GONE);
    }

    public void enterKLineLongPressMode(MotionEvent event){
        // State 3 is what isInLongPressMode tests. While in it, taps, scrolls and pinch starts are
        // handled as long-press moves.
        currentKLineType = 3;
        kLineView.setKLineTop(container.getTop());
        kLineView.onLongPressLine(event);
        updateSelectInfo(true);
    }

    public boolean exitKLineLongPressMode(MotionEvent event){
        // Returns true so onSingleTapConfirmed can hand the result back as consumed.
        kLineView.DismissTitle(true);
        updateSelectInfo(false);
        currentKLineType = 0;
        return true;
    }

    public final void initTrendKlineTabs() {
        // Builds the first chart for the starting viewType and ticks its tab. The minute and
        // five-minute radios are hidden; the one-minute radio serves as the pop-up button for
        // every minute cycle.
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        minuteCycleRadio = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        minuteKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_minute_kline);
        minuteKlineRadio.setVisibility(View.GONE);
        fiveMinuteKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_five_minute_kline);
        fiveMinuteKlineRadio.setVisibility(View.GONE);
        container = (ViewGroup) rootView.findViewById(R.id.pb_hq_detail_landscape_qq_framelayout);
        // Touches on the chart area go to onTouch, which routes them by view type.
        container.setOnTouchListener(this);
        container.setLongClickable(true);
        container.setClickable(true);
        minuteCycleRadio.setOnClickListener(this);
        // The listener is set before the tabs below are ticked, so setChecked can also run
        // onCheckedChanged.
        mRgTrendKline.setOnCheckedChangeListener(this);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
        wudangFrame = (PbWudangFrame) rootView.findViewById(R.id.pb_trend_frame_wudang_frame);
        chartHeaderView = rootView.findViewById(R.id.pb_trendline_rightView_switch_button);
        wudangFrame.setMoreDetailVisibility(View.GONE);

        // 2为分时，20为五日，14为标的日K，其余为各周期K线
        switch (this.viewType) {
            case 2:
                // The first flag is true unless the contract is a futures option by market and
                // group flag.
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
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_DAY);
                RadioButton radioButton2 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline);
                radioButton2.setChecked(true);
                break;
            case 4:
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_WEEK);
                RadioButton radioButton3 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_week_kline);
                radioButton3.setChecked(true);
                break;
            case 5:
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_MONTH);
                RadioButton radioButton4 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_month_kline);
                radioButton4.setChecked(true);
                break;
            case 6: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_1MIN);
                RadioButton radioButton6 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton6.setChecked(true);
                minuteCycleRadio.setText(minuteCycleLabels[0]);
            }
            break;
            case 7: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_3MIN);
                RadioButton radioButton7 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton7.setChecked(true);
                minuteCycleRadio.setText(minuteCycleLabels[1]);
            }
            break;
            case 8: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_5MIN);
                RadioButton radioButton8 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton8.setChecked(true);
                minuteCycleRadio.setText(minuteCycleLabels[2]);
            }
            break;
            case 9: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_15MIN);
                RadioButton radioButton9 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton9.setChecked(true);
                minuteCycleRadio.setText(minuteCycleLabels[4]);
            }
            break;
            case 10: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_30MIN);
                RadioButton radioButton10 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton10.setChecked(true);
                minuteCycleRadio.setText(minuteCycleLabels[5]);
            }
            break;
            case 11: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_60MIN);
                RadioButton radioButton11 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton11.setChecked(true);
                minuteCycleRadio.setText(minuteCycleLabels[6]);
            }
            break;
            case 12: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_120MIN);
                RadioButton radioButton12 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton12.setChecked(true);
                minuteCycleRadio.setText(minuteCycleLabels[7]);
            }
            break;
            // 240分钟 is not among the pop-up's minuteCycleLabels, so its label is written here.
            case 13: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_240MIN);
                RadioButton radioButton14 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton14.setChecked(true);
                // The 240-minute label is written directly here.
                minuteCycleRadio.setText("240分钟");
            }
            break;
            case 14:
                addKLineChart(compareStockRecord, PbHQDefine.HISTORY_TYPE_DAY);
                RadioButton radioButton13 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_land_biaodi);
                radioButton13.setChecked(true);
                break;
            case 15: {
                addKLineChart(stockRecord, PbHQDefine.HISTORY_TYPE_10MIN);
                RadioButton radioButton15 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                radioButton15.setChecked(true);
                minuteCycleRadio.setText(minuteCycleLabels[3]);
            }
            break;
            // Any unlisted starting type falls back to intraday mode 21.
            default:
                this.viewType = 21;
                showTrendLine(PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) ? false : true, false);
                RadioButton radioButton5 = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi);
                radioButton5.setChecked(true);
                break;
        }
    }

    public final void showTrendLine(boolean isFiveDayTrend, boolean isDayTrend) {
        // Creates the trend view once and adds it to the flipper. Later mode switches go through
        // showTrendChart.
        if (trendLineView == null) {
            trendLineView = new PbLandScapeTrendLineView(mActivity, false, isFiveDayTrend);
            trendLineView.setOnCallBackListener(this);
            trendLineView.setLineTradeSource(tradeDataInjector);
            trendLineView.setbDaysDraw(true);
        }
        trendLineView.setParams(isDayTrend, isFiveDayTrend);
        trendLineView.updateData(stockRecord, compareStockRecord);
        viewFlipper.addView(trendLineView);
    }

    /**
     * 从ArrayList<ArrayList<PbTrendRecord>>中获取从begin开始的连续count个
     * ArrayList<PbTrendRecord>返回，空的跳过.
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int begin, int count,
                                                        ArrayList<ArrayList<PbTrendRecord>> source) {
        // Example: begin 0, count 3 over [a, empty, b, c] gives [a, b]. The empty list is skipped
        // and c lies beyond the range.
        ArrayList<ArrayList<PbTrendRecord>> target = new ArrayList<>(5);
        int size = source.size();
        for (int i = begin; i < begin + count && i < size; i++) {
            ArrayList<PbTrendRecord> trendRecordArrayList = source.get(i);
            if (trendRecordArrayList != null && trendRecordArrayList.size() > 0) {
                target.add(trendRecordArrayList);
            }
        }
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
     * Without a K-line view no pop is shown, so false is returned.
     */
    public boolean getKLineViewPopFlag(){
        // K线视图存在时从PbLandScapeKLineView中获取
        if (kLineView != null) {
            return kLineView.mPopinfoFlag;
        }else {
            return false;
        }
    }


    public void goBack() {
        // Hands the last view type and the indicator flag back to the calling activity with result
        // code 1, then finishes it.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("viewtype", viewType);
        resultIntent.putExtra("indicator", indicatorChanged);
        indicatorChanged = false;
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
        // The flipper holds one child. The new view is added, shown, and the old first child
        // removed; the same type does nothing.
        if (type == viewType) {
            return;
        }
        viewFlipper.addView(newView);
        viewType = type;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    public final void initFragmentView() {
        // Order matters: the tabs need the header's switch images, and the action buttons read
        // stockRecord.
        initTitleViews();
        initTrendKlineTabs();
        initActionButtons();
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_landscape_qiquan, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;
        // Gives the base class this handler, so replies and pushes for this page reach it.
        mBaseHandler = mHandler;

        // Gold spot and stock options get product type 3, everything else 4.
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


    public final void initViewColors() {
        // Colours title, labels, tab text and divider lines from theme colour ids.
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

        // One ColorStateList from the theme manager colours the text of every tab radio button
        // below.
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
        // Long press is state 3 of currentKLineType.
        return currentKLineType == 3;
    }

    public boolean mbDataReady = false;
    /**
     * The finger span when a pinch starts. onTouch scales by the current span minus this value.
     */
    public float mPinchStartSpan = 1.0F;
    /**
     * Set by onActivityResult when indicator settings change.
     */
    public boolean forceUpdate = false;

    // Merges the minute trend records into bars of the given number of minutes
    public final void aggregateTrendToKLine(int minutes)
    {
        // Example: 8 trend records and 3 minutes give last 7, fullCount 2 and remainder 1. Bars
        // come from records 1–3 and 4–6, and record 7 alone makes a last partial bar. Record 0 is
        // never read because the handler merged it into record 1.
        int size = trendRecords2.size();
        aggregatedKLines.clear();
        if (size > 0)
        {
            int last = size - 1;
            int fullCount = last / minutes;
            int remainder = last % minutes;
            // currentKLineIndex counts only the bars kept in this pass, so it resets to zero
            // before any are added.
            currentKLineIndex = 0;
            for (int bar = 0; bar < fullCount; bar++)
            {
                PbKLineRecord record = new PbKLineRecord();
                // A full bar takes its date and time from its last record. Time is multiplied by
                // 100, the scale every K-line time in this class uses.
                int start = bar * minutes + 1;
                int end = bar * minutes + minutes;
                record.open = trendRecords2.get(start).open;
                record.date = trendRecords2.get(end).date;
                record.time = trendRecords2.get(end).time * 100;
                record.high = trendRecords2.get(start).high;
                record.close = trendRecords2.get(start).now;
                record.ccl = trendRecords2.get(start).ccl;
                record.volume = (long) trendRecords2.get(start).volume;
                record.amount = (long) trendRecords2.get(start).amount;
                record.low = trendRecords2.get(start).low;
                for (int offset = 1; offset < minutes; offset++)
                {
                    PbTrendRecord trend = trendRecords2.get(start + offset);
                    if (trend.now > 0)
                    {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0)
                    {
                        record.ccl = trend.ccl;
                    }
                    record.volume += (long) trend.volume;
                    record.amount += (long) trend.amount;
                    record.high = Math.max(record.high, trend.high);
                    if (trend.low > 0)
                    {
                        int low = record.low;
                        if (low == 0)
                        {
                            record.low = trend.low;
                        }
                        else
                        {
                            record.low = Math.min(low, trend.low);
                        }
                    }
                }
                // A bar whose low stays zero had no trade in any of its minutes and is dropped.
                // Dropped bars do not advance currentKLineIndex.
                if (record.low > 0)
                {
                    if (aggregatedKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
                    {
                        aggregatedKLines.remove(0);
                    }
                    aggregatedKLines.add(record);
                    currentKLineIndex++;
                }
            }
            if (remainder > 0)
            {
                PbKLineRecord record = new PbKLineRecord();
                int start = fullCount * minutes + 1;
                record.open = trendRecords2.get(start).open;
                record.date = trendRecords2.get(last).date;
                if (stockRecord != null)
                {
                    // The partial bar is timed at the end of its whole period. With fullCount 2
                    // and 3 minutes, PointToTime gets 9; without a stock record the last record's
                    // time is used.
                    record.time = PbKDateTools.PointToTime((fullCount + 1) * minutes, stockRecord) * 100;
                }
                else
                {
                    record.time = trendRecords2.get(last).time * 100;
                }
                record.close = trendRecords2.get(start).now;
                record.ccl = trendRecords2.get(start).ccl;
                record.high = trendRecords2.get(start).high;
                if (trendRecords2.get(start).low > 0)
                {
                    record.low = trendRecords2.get(start).low;
                }
                record.volume = (long) trendRecords2.get(start).volume;
                record.amount = (long) trendRecords2.get(start).amount;
                for (int offset = 1; offset < remainder; offset++)
                {
                    PbTrendRecord trend = trendRecords2.get(start + offset);
                    if (trend.now > 0)
                    {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0)
                    {
                        record.ccl = trend.ccl;
                    }
                    record.high = Math.max(record.high, trend.high);
                    // As in the full-bar loop, a zero trend low never lowers the bar's low.
                    int low = record.low;
                    if (low == 0)
                    {
                        record.low = trend.low;
                    }
                    else if (trend.low > 0)
                    {
                        record.low = Math.min(low, trend.low);
                    }
                    record.volume = (long) (record.volume + trend.volume);
                    record.amount = (long) (record.amount + trend.amount);
                }
                if (record.low > 0)
                {
                    if (aggregatedKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
                    {
                        aggregatedKLines.remove(0);
                    }
                    aggregatedKLines.add(record);
                    currentKLineIndex++;
                }
            }
        }
    }

    public final void switchViewMode(int viewType, boolean typeChanged)
    {
        stopScrollAnimation();
        boolean showWudang = true;
        if (viewType == 20)
        {
            // Five-day mode passes 20 as the final type, so viewType ends as 20.
            showTrendChart(viewType, typeChanged, false, true, 20);
        }
        else if (viewType == 2 || viewType == 21)
        {
            PbStockRecord record = stockRecord;
            // The flag passed here is true unless the contract is a futures option by market and
            // group flag. This call reads stockRecord without a null check.
            showTrendChart(viewType, typeChanged, !PbDataTools.isStockQHQiQuan(record.MarketID, record.GroupFlag), false, 21);
            // Intraday requests always end as type 21 and refresh the header right away.
            updateHeaderInfo();
        }
        else
        {
            // Several types share a history request: 7 with 6; 9, 10 and 15 with 8; 12 and 13 with
            // 11. Their own bars come from mergeKLineRecords and aggregateTrendToKLine once
            // today's trend arrives.
            switch (viewType)
            {
                case 3:
                    showKLineChart(viewType, typeChanged, stockRecord, 1, 3);
                    requestKLineHistory(0);
                    break;
                case 4:
                    showKLineChart(viewType, typeChanged, stockRecord, 2, 4);
                    requestKLineHistory(5);
                    break;
                case 5:
                    showKLineChart(viewType, typeChanged, stockRecord, 3, 5);
                    requestKLineHistory(6);
                    break;
                case 6:
                    showKLineChart(viewType, typeChanged, stockRecord, 7, 6);
                    requestKLineHistory(1);
                    break;
                case 7:
                    showKLineChart(viewType, typeChanged, stockRecord, 8, 7);
                    requestKLineHistory(1);
                    break;
                case 8:
                    showKLineChart(viewType, typeChanged, stockRecord, 4, 8);
                    requestKLineHistory(2);
                    break;
                case 9:
                    showKLineChart(viewType, typeChanged, stockRecord, 6, 9);
                    requestKLineHistory(2);
                    break;
                case 10:
                    showKLineChart(viewType, typeChanged, stockRecord, 9, 10);
                    requestKLineHistory(2);
                    break;
                case 11:
                    showKLineChart(viewType, typeChanged, stockRecord, 5, 11);
                    requestKLineHistory(3);
                    break;
                case 12:
                    showKLineChart(viewType, typeChanged, stockRecord, 11, 12);
                    requestKLineHistory(3);
                    break;
                case 13:
                    showKLineChart(viewType, typeChanged, stockRecord, 10, 13);
                    requestKLineHistory(3);
                    break;
                case 14:
                    // Type 14 draws the contrast item, not stockRecord, and loads it through a
                    // trend history request instead of a K-line one.
                    showKLineChart(viewType, typeChanged, compareStockRecord, 1, 14);
                    requestTrendHistory(0);
                    break;
                case 15:
                    showKLineChart(viewType, typeChanged, stockRecord, 12, 15);
                    requestKLineHistory(2);
                    break;
                default:
                    break;
            }
            showWudang = false;
        }
        wudangFrame.setVisibility(showWudang ? View.VISIBLE : View.GONE);
    }

    public final void updateSubViewSwitch()
    {
        if (PbContractDetailUtil.isLandscapeSubViewShow())
        {
            switchDoubleImage.setVisibility(View.GONE);
            switchSingleImage.setVisibility(View.VISIBLE);
        }
        else
        {
            switchDoubleImage.setVisibility(View.VISIBLE);
            switchSingleImage.setVisibility(View.GONE);
        }
        if (trendLineView != null && PbViewTools.isTrendViewType(viewType))
        {
            trendLineView.updateAllView();
        }
        else if (kLineView != null && PbViewTools.isKLineViewType(viewType))
        {
            kLineView.processSubViewDisplaySwitch();
        }
    }

    public final void subscribeHq()
    {
        PbJSONArray parentArray = new PbJSONArray();
        PbJSONObject sonObject = new PbJSONObject();
        sonObject.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        sonObject.put("3", stockRecord.ContractID, false);
        parentArray.add(sonObject.getString());
        PbJSONObject contrastObject = new PbJSONObject();
        contrastObject.put("2", PbSTD.IntToString(compareStockRecord.MarketID), false);
        contrastObject.put("3", compareStockRecord.ContractID, false);
        parentArray.add(contrastObject.getString());
        PbJSONObject obj = new PbJSONObject();
        obj.put("1", parentArray.getString(), true);
        String jsonString = obj.toJSONString();
        Object service = moduleObject.mModuleObj;
        if (service != null)
        {
            mRequestCode[1] = ((PbHQService) service).HQSubscribe(mOwner, mReceiver, 0, jsonString);
        }
    }

    public final void queryBaseData()
    {
        if (compareStockRecord == null)
        {
            return;
        }
        PbJSONArray childrenArray = new PbJSONArray();
        PbJSONObject objectCode = new PbJSONObject();
        objectCode.put("3", String.valueOf(compareStockRecord.MarketID), false);
        objectCode.put("4", String.valueOf(compareStockRecord.ContractID), false);
        childrenArray.add(objectCode.getString());
        PbJSONObject sonObject = new PbJSONObject();
        sonObject.put("2", childrenArray.getString(), true);
        String jsonString = sonObject.toJSONString();
        ((PbHQService) moduleObject.mModuleObj).HQQueryBaseData(mOwner, mReceiver, 2, jsonString);
    }

    // Appends the trend records as one-minute bars unless the K-line data already covers them
    public final void convertTrendToKLine()
    {
        // Returns without change when the last existing bar is on a later date, or on the same
        // date at or after the first trend record (trend time times 100). Otherwise each trend
        // record from index 1 becomes one bar.
        int size = trendRecords2.size();
        if (size > 0)
        {
            int kLineSize = klineRecords.size();
            if (kLineSize > 0)
            {
                PbTrendRecord firstTrend = trendRecords2.get(0);
                PbKLineRecord lastKLine = klineRecords.get(kLineSize - 1);
                if (lastKLine.date > firstTrend.date)
                {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100)
                {
                    return;
                }
            }
            currentKLineIndex = 0;
            for (int i = 1; i < size; i++)
            {
                PbTrendRecord trend = trendRecords2.get(i);
                PbKLineRecord record = new PbKLineRecord();
                record.open = trend.open;
                record.date = trend.date;
                record.time = trend.time * 100;
                record.high = trend.high;
                record.low = trend.low;
                record.close = trend.now;
                record.ccl = trend.ccl;
                record.volume = (long) trend.volume;
                record.amount = (long) trend.amount;
                // Records with no low are skipped. When the list is full the oldest bar is
                // dropped, so the count stays at MAX_KLINE_NUM.
                if (record.low > 0)
                {
                    if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM)
                    {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(record);
                    currentKLineIndex++;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == 200 && requestCode == 100)
        {
            forceUpdate = true;
            if (PbViewTools.isKLineViewType(viewType))
            {
                if (kLineView != null)
                {
                    kLineView.updateKLineIndexs();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.rb_fenshi)
        {
            minuteCycleRadio.setText("分钟");
            // The second argument to switchViewMode marks a change of view type. Going from
            // five-day or the first intraday view (2) to intraday passes false here.
            if (viewType != 20 && viewType != 2)
            {
                switchViewMode(21, true);
            }
            else
            {
                switchViewMode(21, false);
            }
            updateSelectInfo(false);
        }
        else if (checkedId == R.id.rb_fiveday)
        {
            minuteCycleRadio.setText("分钟");
            // Coming from intraday type 2 counts as the same view family, so false is passed.
            if (viewType == 2)
            {
                switchViewMode(20, false);
            }
            else
            {
                switchViewMode(20, true);
            }
            updateSelectInfo(false);
        }
        else if (checkedId == R.id.rb_ri_kline)
        {
            minuteCycleRadio.setText("分钟");
            // Switching from a trend type to day K-line changes the view family.
            if (PbViewTools.isTrendViewType(viewType))
            {
                switchViewMode(3, true);
            }
            else
            {
                switchViewMode(3, false);
            }
            updateSelectInfo(false);
            updateSubViewSwitch();
        }
        else if (checkedId == R.id.rb_week_kline)
        {
            minuteCycleRadio.setText("分钟");
            if (PbViewTools.isTrendViewType(viewType))
            {
                switchViewMode(4, true);
            }
            else
            {
                switchViewMode(4, false);
            }
            updateSelectInfo(false);
        }
        else if (checkedId == R.id.rb_month_kline)
        {
            minuteCycleRadio.setText("分钟");
            if (PbViewTools.isTrendViewType(viewType))
            {
                switchViewMode(5, true);
            }
            else
            {
                switchViewMode(5, false);
            }
            updateSelectInfo(false);
        }
        else if (checkedId == R.id.rb_land_biaodi)
        {
            minuteCycleRadio.setText("分钟");
            // The underlying tab passes false when already in a K-line mode and true from any
            // trend mode.
            if (viewType != 2 && viewType != 21 && viewType != 20)
            {
                switchViewMode(14, false);
            }
            else
            {
                switchViewMode(14, true);
            }
            updateSelectInfo(false);
            updateSubViewSwitch();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Handles the minute pop-up button, the close button, the self-stock toggle and the trade
        // button.
        int viewId = view.getId();
        if (viewId == R.id.rb_one_minute_kline)
        {
            showMoreKLinePopWindow(minuteCycleRadio);
        }
        else if (viewId == R.id.img_pb_big_view_close)
        {
            goBack();
        }
        else if (viewId == R.id.tv_landscape_add_delete_mystock)
        {
            // The contract is found by market and by contract id ignoring case. If it is not
            // found, null is passed to removeFromSelf.
            int index = -1;
            if (inSelfStock)
            {
                int selfStockNum = PbNewSelfDataManager.getInstance().getAllSelfStockList().size();
                for (int k = 0; k < selfStockNum; k++)
                {
                    PbCodeInfo codeInfo = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(k);
                    if (codeInfo != null && stockRecord.ContractID.equalsIgnoreCase(codeInfo.ContractID)
                            && stockRecord.MarketID == codeInfo.MarketID)
                    {
                        index = k;
                        break;
                    }
                }
                PbCodeInfo selfStock = index < 0 ? null : PbNewSelfDataManager.getInstance().getAllSelfStockList().get(index);
                if (PbNewSelfDataManager.getInstance().removeFromSelf(mOwner, mReceiver, "3", selfStock) >= 0)
                {
                    inSelfStock = false;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getLandscapeAddSelfBtnResId());
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                }
                return;
            }
            PbStockRecord record = stockRecord;
            PbCodeInfo codeInfo = new PbCodeInfo(record.MarketID, record.ContractID, record.GroupOffset,
                    record.ContractName, record.GroupFlag);
            ArrayList<PbCodeInfo> array = new ArrayList<>(1);
            array.add(codeInfo);
            // A non-negative result means added, -1 means it already exists and -2 means the list
            // is full; each gets its own toast.
            int nRet = PbNewSelfDataManager.getInstance().addToSelf(mOwner, mReceiver, "3", array);
            if (nRet >= 0)
            {
                inSelfStock = true;
                addSelfButton.setBackgroundResource(PbContractDetailUtil.getLandscapeDeleteSelfBtnResId());
                Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
            }
            else if (nRet == -1)
            {
                Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
            }
            else if (nRet == -2)
            {
                Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
            }
        }
        else if (viewId == R.id.tv_landscape_trade)
        {
            // A visitor without a token, on a page that needs login, is sent to the register page
            // instead of trading.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false))
            {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Showing the fragment again sends the requests for the current mode and subscribes again.
        if (!hidden)
        {
            updateView();
        }
    }

    @Override
    public void onResume()
    {
        // Refreshes data only while visible. queryBaseData runs every time, hidden or not.
        super.onResume();
        if (!isHidden())
        {
            updateView();
            if (tradeDataInjector != null)
            {
                // The injector's untriggered items come back through onDataUpdated, which redraws
                // the current chart.
                tradeDataInjector.getUntriggered(o -> onDataUpdated(o));
            }
        }
        queryBaseData();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (PbViewTools.isKLineViewType(viewType))
        {
            kLineView.setKLineTop(container.getTop());
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN)
            {
                // A new touch starts state 1, unless a long press is in progress.
                if (!isInLongPressMode())
                {
                    currentKLineType = 1;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                }
            }
            else if (action == MotionEvent.ACTION_MOVE)
            {
                if (currentKLineType == 2)
                {
                    // Scale uses the total change since the pinch began, not the step since the
                    // last move. A start span of 200 and a current span of 260 scale by 60.
                    float span = getPointerDistance(event);
                    kLineView.onScaleLine(span - mPinchStartSpan);
                }
                else
                {
                    kLineView.setKLineTop(container.getTop());
                    if (kLineView.mPopinfoFlag)
                    {
                        kLineView.onMoveLine(event);
                        updateSelectInfo(true);
                    }
                    else
                    {
                        updateSelectInfo(false);
                    }
                }
            }
            else if (action == MotionEvent.ACTION_POINTER_DOWN)
            {
                // A second finger starts a pinch and records its span.
                if (!isInLongPressMode())
                {
                    currentKLineType = 2;
                    mPinchStartSpan = getPointerDistance(event);
                }
            }
            else if (action == MotionEvent.ACTION_POINTER_UP && currentKLineType == 2)
            {
                currentKLineType = 0;
                kLineView.onZoomStop();
            }
        }
        else if (PbViewTools.isTrendViewType(viewType))
        {
            trendLineView.setTrendLineTop(container.getTop());
            return trendLineView.onTouchEx(view, event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void pinchGestureCallBack(int klineCount, Boolean isDrag) {
        PbLog.e("pinchGestureCallBack 调用了!");
        if (isDealTabActive) {
            Toast.makeText(trendLineView.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        requestOptionTrendHistory(klineCount - 1);
    }

    @Override
    public void requestHqPush() {
        subscribeHq();
    }

    public void resetKLineParam() {
        if (null != kLineView)
            kLineView.resetKLineParam();
    }


    public final void setFragmentData() {
        // Without a stock record there is nothing to show in the header.
        if (null == stockRecord) {
            return;
        }
        updateHeaderInfo();
    }

    public void setFromTrade(boolean trade) {
        isFromTrade = trade;
    }

    //处理1分k的更新方法
    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean isTrend, ArrayList<PbKLineRecord> arr) {
        // Folds a push into the last bar of a 1-, 5- or 60-minute chart, or adds bars up to the
        // push's slot. A push with no price, or one already applied, is skipped.
        if (!isTrend || stockRecord == null) {
            return;
        }
        PbHQRecord hqRecord = stockRecord.HQRecord;
        if (hqRecord.nLastPrice == 0 && hqRecord.nOpenPrice == 0) {
            return;
        }
        if (hqRecord == null) {
            return;
        }
        // The updated flag is cleared once read, so the same push is not added twice. It is also
        // cleared when the trade-time check below then rejects the push.
        if (hqRecord.bPriceOrVolumeUpdated) {
            hqRecord.bPriceOrVolumeUpdated = false;
        } else {
            return;
        }
        if (PbKDateTools.IsInTradeTime(hqRecord.nUpdateTime / 100000, stockRecord)) {
            ;
        } else {
            return;
        }
        // Trade-time check and point mapping divide nUpdateTime by different factors, 100000 and
        // 1000.
        int point = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);
        int arrsize = arr.size();

        int index_HH = 0;
        int cycle = 1;
        // For 5 minutes, point 7 gives 7/5 + 1 − 1 = 1 and point 10 gives 2 + 0 − 1 = 1, so both
        // fall in bar 1. One minute maps point 7 to bar 6. Other cycles leave bar 0 with a
        // one-minute width.
        if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_1MIN) {
            cycle = 1;
            index_HH = point / cycle - 1;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN) {
            cycle = 5;
            index_HH = point / cycle + ((point % cycle == 0) ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN) {
            cycle = 60;
            index_HH = point / cycle + ((point % cycle == 0) ? 0 : 1) - 1;
        }
        // When the slot lies past the bars built so far, the missing ones are filled: flat bars at
        // the last bar's open with no volume, then the real bar at the last price. Example: 4 bars
        // built and slot 6 gives fillers at 4 and 5, then the price bar at 6.
        if (index_HH > (currentKLineIndex - 1) || arrsize <= 0) {
            for (int i = currentKLineIndex; i <= index_HH; i++) {
                if (i == index_HH) {
                    PbKLineRecord KLineRecord = new PbKLineRecord();
                    KLineRecord.date = hqRecord.nUpdateDate;
                    KLineRecord.volume = (long) hqRecord.currentCJ;
                    KLineRecord.amount = (long) (hqRecord.currentCJAveragePrice * hqRecord.currentCJ);
                    KLineRecord.high = hqRecord.nLastPrice;
                    KLineRecord.low = hqRecord.nLastPrice;
                    KLineRecord.open = hqRecord.nLastPrice;
                    KLineRecord.close = hqRecord.nLastPrice;
                    KLineRecord.time = PbKDateTools.PointToTime((index_HH + 1) * cycle, stockRecord) * 100;
                    KLineRecord.ccl = stockRecord.HQRecord.dOpenInterest;

                    if (arr.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        arr.remove(0);
                    }
                    arr.add(KLineRecord);
                    currentKLineIndex = currentKLineIndex + 1;
                } else if (arr.size() > 0) {//补点
                    PbKLineRecord KLineRecord = new PbKLineRecord();
                    KLineRecord.date = arr.get(arr.size() - 1).date;
                    KLineRecord.volume = 0;
                    KLineRecord.amount = 0;
                    KLineRecord.high = arr.get(arr.size() - 1).open;
                    KLineRecord.low = arr.get(arr.size() - 1).open;
                    KLineRecord.open = arr.get(arr.size() - 1).open;
                    KLineRecord.close = arr.get(arr.size() - 1).open;
                    KLineRecord.time = PbKDateTools.PointToTime((i + 1) * cycle, stockRecord) * 100;
                    KLineRecord.ccl = arr.get(arr.size() - 1).ccl;
                    if (arr.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        arr.remove(0);
                    }
                    arr.add(KLineRecord);
                    currentKLineIndex = currentKLineIndex + 1;
                }

            }

        } else if (index_HH == (currentKLineIndex - 1) && arrsize > 0) {
            PbKLineRecord kLineRecord = arr.get(arrsize - 1);
            kLineRecord.volume = kLineRecord.volume + (long) stockRecord.HQRecord.currentCJ;
            kLineRecord.amount = kLineRecord.amount + (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
            if (kLineRecord.high < hqRecord.nLastPrice) {
                kLineRecord.high = hqRecord.nLastPrice;
            }
            if (kLineRecord.low > hqRecord.nLastPrice) {
                kLineRecord.low = hqRecord.nLastPrice;
            }
            kLineRecord.close = hqRecord.nLastPrice;
            kLineRecord.ccl = hqRecord.dOpenInterest;
        }
    }


    /**
     * 此方法处理成交明细的刷新
     *
     * @param stockRecord 行情数据
     * @param isDeal      是否处理成交明细
     */
    public void setOptionDataForDeal(PbStockRecord stockRecord, boolean isDeal) {
        // A tick is added only when it is not earlier than the last one and either total volume
        // grew or price changed. The first tick needs non-zero volume.
        if (isDeal) {
            PbDealRecord newRecord = new PbDealRecord();
            newRecord.time = stockRecord.HQRecord.nUpdateTime / 1000;
            newRecord.now = stockRecord.HQRecord.nLastPrice;
            newRecord.totalVolume = stockRecord.HQRecord.volume;
            newRecord.ccl = stockRecord.HQRecord.dOpenInterest;
            newRecord.inoutflag = (byte) stockRecord.HQRecord.nTradeDirect;
            if (dealRecords.size() == 0) {
                if (stockRecord.HQRecord.volume != 0) {
                    newRecord.volume = stockRecord.HQRecord.currentCJ;
                    dealRecords.add(newRecord);
                }
            } else if (newRecord.time >= dealRecords.get(dealRecords.size() - 1).time && (newRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume
                    || newRecord.now != dealRecords.get(dealRecords.size() - 1).now)) {
                // Volume is the growth of total volume: from 1200 to 1250 records 50. The list has
                // no size cap here.
                newRecord.volume = newRecord.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                dealRecords.add(newRecord);
            }
        }
    }

    /**
     * 对1分k数据进行合并生成新的kline数据
     */
    public final void build5MinKLines() {
        // Example: 13 trend records drop to 12 after skipping record 0. That gives two full bars
        // from records 1–5 and 6–10 and a partial bar from 11–12, timed through PointToTime(15).
        final int TIME_GAP = 5;
        int tsize = trendRecords2.size();//分时个数
        if (tsize > 0) {//本地有分时数据，刷新kline数据
            int ksize = klineRecords.size();//k线个数
            if (ksize > 0) {//校验数据更新结束时间
                PbTrendRecord trendRecord = trendRecords2.get(0);
                PbKLineRecord klineRecord = klineRecords.get(ksize - 1);
                // Returns when the existing bars already reach the first trend record, which would
                // make today's bars duplicates.
                if (klineRecord.date > trendRecord.date) {
                    return;
                } else if (klineRecord.date == trendRecord.date && klineRecord.time >= trendRecord.time * 100) {
                    return;
                }
            }
            currentKLineIndex = 0;
            tsize -= 1;
            int aggregatedKLineNum = tsize / TIME_GAP;//分时时间内得到k线数目
            int left = tsize % TIME_GAP;
            for (int i = 0; i < aggregatedKLineNum; i++) {
                PbKLineRecord KLineRecord = new PbKLineRecord();
                KLineRecord.open = trendRecords2.get(1 + TIME_GAP * i).open;
                KLineRecord.date = trendRecords2.get(TIME_GAP + TIME_GAP * i).date;
                KLineRecord.time = trendRecords2.get(TIME_GAP + TIME_GAP * i).time * 100;
                KLineRecord.high = trendRecords2.get(1 + TIME_GAP * i).high;
                KLineRecord.close = trendRecords2.get(1 + TIME_GAP * i).now;
                KLineRecord.ccl = trendRecords2.get(1 + TIME_GAP * i).ccl;
                KLineRecord.volume = (long) trendRecords2.get(1 + TIME_GAP * i).volume;
                KLineRecord.amount = (long) trendRecords2.get(1 + TIME_GAP * i).amount;
                KLineRecord.low = trendRecords2.get(1 + TIME_GAP * i).low;

                for (int k = 1; k < TIME_GAP; k++) {
                    if (trendRecords2.get(1 + k + TIME_GAP * i).now > 0) {
                        KLineRecord.close = trendRecords2.get(1 + k + TIME_GAP * i).now;
                    }
                    if (trendRecords2.get(1 + k + TIME_GAP * i).ccl > 0) {
                        KLineRecord.ccl = trendRecords2.get(1 + k + TIME_GAP * i).ccl;
                    }
                    KLineRecord.volume += (long) trendRecords2.get(1 + k + TIME_GAP * i).volume;
                    KLineRecord.amount += (long) trendRecords2.get(1 + k + TIME_GAP * i).amount;
                    KLineRecord.high = Math.max(KLineRecord.high, trendRecords2.get(1 + k + TIME_GAP * i).high);
                    if (trendRecords2.get(1 + k + TIME_GAP * i).low > 0) {
                        if (KLineRecord.low == 0) {
                            KLineRecord.low = trendRecords2.get(1 + k + TIME_GAP * i).low;

                        } else {
                            KLineRecord.low = Math.min(KLineRecord.low, trendRecords2.get(1 + k + TIME_GAP * i).low);
                        }
                    }
                }
                if (KLineRecord.low > 0) {
                    if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(KLineRecord);
                    currentKLineIndex += 1;
                }
            }

            if (left > 0) {
                PbKLineRecord KLineRecord = new PbKLineRecord();
                KLineRecord.open = trendRecords2.get(1 + TIME_GAP * aggregatedKLineNum).open;
                KLineRecord.date = trendRecords2.get(tsize).date;
                if (stockRecord != null) {
                    KLineRecord.time = PbKDateTools.PointToTime((aggregatedKLineNum + 1) * TIME_GAP, stockRecord) * 100;
                } else {
                    KLineRecord.time = trendRecords2.get(tsize).time * 100;
                }
                KLineRecord.close = trendRecords2.get(1 + TIME_GAP * aggregatedKLineNum).now;
                KLineRecord.ccl = trendRecords2.get(1 + TIME_GAP * aggregatedKLineNum).ccl;
                KLineRecord.high = trendRecords2.get(1 + TIME_GAP * aggregatedKLineNum).high;
                if (trendRecords2.get(1 + TIME_GAP * aggregatedKLineNum).low > 0) {
                    KLineRecord.low = trendRecords2.get(1 + TIME_GAP * aggregatedKLineNum).low;
                }
                KLineRecord.volume = (long) trendRecords2.get(1 + TIME_GAP * aggregatedKLineNum).volume;
                KLineRecord.amount = (long) trendRecords2.get(1 + TIME_GAP * aggregatedKLineNum).amount;

                for (int k = 1; k < left; k++) {
                    if (trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).now > 0) {
                        KLineRecord.close = trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).now;
                    }
                    if (trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).ccl > 0) {
                        KLineRecord.ccl = trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).ccl;
                    }
                    KLineRecord.high = Math.max(KLineRecord.high, trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).high);
                    // As in the full-bar loop, a zero low never lowers the bar's low.
                    if (KLineRecord.low == 0) {
                        KLineRecord.low = trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).low;
                    } else if (trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).low > 0) {
                        KLineRecord.low = Math.min(KLineRecord.low, trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).low);
                    }
                    KLineRecord.volume += trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).volume;
                    KLineRecord.amount += trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).amount;
                }
                if (KLineRecord.low > 0) {
                    if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(KLineRecord);
                    currentKLineIndex += 1;
                }
            }
        }

    }

    /**
     * Same as build5MinKLines with 60-record bars. 150 trend records give 149 after skipping
     * record 0: two full bars (1–60, 61–120) and a partial bar from 121–149, timed through
     * PointToTime(180).
     */
    public final void buildHourKLines() {
        final int TIME_GAP = 60;
        int tsize = trendRecords2.size();//分时个数
        if (tsize > 0) {//本地有分时数据，刷新kline数据
            int ksize = klineRecords.size();//k线个数
            if (ksize > 0) {//校验数据更新结束时间
                PbTrendRecord trendRecord = trendRecords2.get(0);
                PbKLineRecord klineRecord = klineRecords.get(ksize - 1);
                if (klineRecord.date > trendRecord.date) {
                    return;
                } else if (klineRecord.date == trendRecord.date && klineRecord.time >= trendRecord.time * 100) {
                    return;
                }
            }
            tsize -= 1;
            int num = tsize / TIME_GAP;//k线个数
            int left = tsize % TIME_GAP;
            currentKLineIndex = 0;

            for (int m = 0; m < num; m++) {
                PbKLineRecord KLineRecord = new PbKLineRecord();
                KLineRecord.open = trendRecords2.get(1 + TIME_GAP * m).open;
                KLineRecord.date = trendRecords2.get(TIME_GAP + TIME_GAP * m).date;
                KLineRecord.time = trendRecords2.get(TIME_GAP + TIME_GAP * m).time * 100;

                KLineRecord.high = trendRecords2.get(1 + TIME_GAP * m).high;
                KLineRecord.close = trendRecords2.get(1 + TIME_GAP * m).now;
                KLineRecord.ccl = trendRecords2.get(1 + TIME_GAP * m).ccl;
                KLineRecord.volume = (long) trendRecords2.get(1 + TIME_GAP * m).volume;
                KLineRecord.amount = (long) trendRecords2.get(1 + TIME_GAP * m).amount;
                KLineRecord.low = trendRecords2.get(1 + TIME_GAP * m).low;

                for (int k = 1; k < TIME_GAP; k++) {
                    if (trendRecords2.get(1 + k + TIME_GAP * m).now > 0) {
                        KLineRecord.close = trendRecords2.get(1 + k + TIME_GAP * m).now;
                    }
                    if (trendRecords2.get(1 + k + TIME_GAP * m).ccl > 0) {
                        KLineRecord.ccl = trendRecords2.get(1 + k + TIME_GAP * m).ccl;
                    }
                    KLineRecord.volume += (long) trendRecords2.get(1 + k + TIME_GAP * m).volume;
                    KLineRecord.amount += (long) trendRecords2.get(1 + k + TIME_GAP * m).amount;
                    KLineRecord.high = Math.max(KLineRecord.high, trendRecords2.get(1 + k + TIME_GAP * m).high);

                    if (trendRecords2.get(1 + k + TIME_GAP * m).low > 0) {
                        if (KLineRecord.low == 0) {
                            KLineRecord.low = trendRecords2.get(1 + k + TIME_GAP * m).low;
                        } else {
                            KLineRecord.low = Math.min(KLineRecord.low, trendRecords2.get(1 + k + TIME_GAP * m).low);
                        }
                    }
                }

                if (KLineRecord.low > 0) {
                    if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(KLineRecord);
                    currentKLineIndex += 1;
                }
            }

            if (left > 0) {
                PbKLineRecord KLineRecord = new PbKLineRecord();
                KLineRecord.open = trendRecords2.get(1 + TIME_GAP * num).open;
                KLineRecord.date = trendRecords2.get(tsize).date;
                if (stockRecord != null) {
                    KLineRecord.time = PbKDateTools.PointToTime((num + 1) * TIME_GAP, stockRecord) * 100;
                } else {
                    KLineRecord.time = trendRecords2.get(tsize).time * 100;
                }

                KLineRecord.close = trendRecords2.get(1 + TIME_GAP * num).now;
                KLineRecord.ccl = trendRecords2.get(1 + TIME_GAP * num).ccl;
                KLineRecord.high = trendRecords2.get(1 + TIME_GAP * num).high;
                if (trendRecords2.get(1 + TIME_GAP * num).low > 0) {
                    KLineRecord.low = trendRecords2.get(1 + TIME_GAP * num).low;
                }

                KLineRecord.volume = (long) trendRecords2.get(1 + TIME_GAP * num).volume;
                KLineRecord.amount = (long) trendRecords2.get(1 + TIME_GAP * num).amount;

                for (int k = 1; k < left; k++) {
                    if (trendRecords2.get(1 + k + TIME_GAP * num).now > 0) {
                        KLineRecord.close = trendRecords2.get(1 + k + TIME_GAP * num).now;
                    }
                    if (trendRecords2.get(1 + k + TIME_GAP * num).ccl > 0) {
                        KLineRecord.ccl = trendRecords2.get(1 + k + TIME_GAP * num).ccl;
                    }
                    KLineRecord.high = Math.max(KLineRecord.high, trendRecords2.get(1 + k + TIME_GAP * num).high);

                    if (KLineRecord.low == 0) {
                        KLineRecord.low = trendRecords2.get(1 + k + TIME_GAP * num).low;
                    } else if (trendRecords2.get(1 + k + TIME_GAP * num).low > 0) {
                        KLineRecord.low = Math.min(KLineRecord.low, trendRecords2.get(1 + k + TIME_GAP * num).low);
                    }
                    KLineRecord.volume += (long) trendRecords2.get(1 + k + TIME_GAP * num).volume;
                    KLineRecord.amount += (long) trendRecords2.get(1 + k + TIME_GAP * num).amount;
                }
                if (KLineRecord.low > 0) {
                    if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(KLineRecord);
                    currentKLineIndex += 1;
                }
            }
        }
    }

    /**
     * 选择k线周期 整合k线数据
     */
    public final void applyKLineCycle(ArrayList<PbKLineRecord> receArr) {
        // The reply is always passed as the older list and the current bars as the newer list, so
        // history is added in front. Types 7, 9, 10, 12, 13 and 15 first have the reply packed
        // into their cycle by processHistoryMinutesKLine.
        if (viewType == 6) {
            prependKLineData(receArr, klineRecords);
        } else if (viewType == 8) {
            prependKLineData(receArr, klineRecords);
        } else if (viewType == 11) {
            prependKLineData(receArr, klineRecords);
        } else if (viewType == 3) {
            prependKLineData(receArr, klineRecords);
        } else if (viewType == 14) {
            prependKLineData(receArr, klineRecords);
        } else if (viewType == 4) {
            prependKLineData(receArr, dayKLineRecords);
        } else if (viewType == 5) {
            prependKLineData(receArr, monthKLineRecords);
        } else if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10
                || viewType == 12 || viewType == 13) {
            receArr = PbContractDetailUtil.processHistoryMinutesKLine(receArr, viewType, stockRecord);
            prependKLineData(receArr, landKLineMinArray);
        }
    }

    /**
     * 将1分k数据按周期合并，再补上最新合并出的k线数据
     *
     * @param cycle k线周期
     */
    public final void mergeKLineRecords(int cycle) {
        // Packs the history in klineRecords into longer bars in landKLineMinArray, then appends
        // today's aggregated bars if the history stops before today's trend starts.
        int ksize = klineRecords.size();
        landKLineMinArray.clear();

        if (ksize > 0) {
            // flag is the most source bars per packed bar: cycle 10 gives 4, 8 or 6 give 3, 12 or
            // 11 give 2, and any other gives 6.
            int flag = 2;//控制k线时间

            if (cycle == 10) {
                flag = 4;
            } else if (cycle == 8 || cycle == 6) {
                flag = 3;
            } else if (cycle != 12 && cycle != 11) {
                flag = 6;
            }

            // The first packed bar starts as a copy of bar 0 with volume, amount and sell volume
            // zeroed. Bar 0 is then added in the loop like the rest, so its volume is counted
            // once.
            PbKLineRecord KTempRecord = new PbKLineRecord();
            KTempRecord.Copy(klineRecords.get(0));
            KTempRecord.volume = 0;
            KTempRecord.amount = 0;
            KTempRecord.volSell = 0;
            int calc = 0;//当前k线时间内1分k数目
            for (int i = 0; i < ksize; i++) {
                // A source bar joins the current packed bar while both are on the same trade day
                // and fewer than flag bars are in it. Example with flag 3 and five same-day bars:
                // 0–2 form one bar, 3 starts the next, and 4 joins it.
                if (PbKDateTools.same_trade_day(KTempRecord, klineRecords.get(i), stockRecord) && calc < flag) {
                    calc++;
                    KTempRecord.date = klineRecords.get(i).date;
                    KTempRecord.time = klineRecords.get(i).time;
                    KTempRecord.close = klineRecords.get(i).close;
                    KTempRecord.clearPrice = klineRecords.get(i).clearPrice;
                    KTempRecord.ccl = klineRecords.get(i).ccl;
                    KTempRecord.high = Math.max(KTempRecord.high, klineRecords.get(i).high);
                    KTempRecord.low = Math.min(KTempRecord.low, klineRecords.get(i).low);
                    KTempRecord.volume += klineRecords.get(i).volume;
                    KTempRecord.volSell += klineRecords.get(i).volSell;
                    KTempRecord.amount += klineRecords.get(i).amount;
                    KTempRecord.raiseNum = klineRecords.get(i).raiseNum;
                    KTempRecord.fallNum = klineRecords.get(i).fallNum;
                } else {//重新生成一个k线数据
                    landKLineMinArray.add(KTempRecord);

                    KTempRecord = new PbKLineRecord();
                    KTempRecord.Copy(klineRecords.get(i));
                    calc = 1;
                }
                // The bar still being built is added after the last source record.
                if (i >= (ksize - 1)) {//更新完毕
                    landKLineMinArray.add(KTempRecord);
                }
            }
        }


        // With history present and no trend records, nothing more is added. A last packed bar on
        // or after the first trend record's date and time also ends the method.
        int landsize = landKLineMinArray.size();
        if (landsize > 0) {
            if (trendRecords2 != null && trendRecords2.size() > 0) {
                PbTrendRecord trendRecord = trendRecords2.get(0);
                PbKLineRecord klineRecord = landKLineMinArray.get(landsize - 1);
                if (klineRecord.date > trendRecord.date) {
                    return;
                } else if (klineRecord.date == trendRecord.date && klineRecord.time >= trendRecord.time * 100) {
                    return;
                }
            } else {
                return;
            }
        }

        // Today's bars are appended after the history. When the list is full the oldest bar is
        // dropped for each one.
        for (int j = 0; j < aggregatedKLines.size(); j++) {
            if (landKLineMinArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                landKLineMinArray.remove(0);
            }
            landKLineMinArray.add(aggregatedKLines.get(j));
        }


    }

    @Override
    public void setDrawData(int index) {
        if (hasEnoughDataFlag) {
            ArrayList<ArrayList<PbTrendRecord>> arr = getArrayInRange(0, index, allTrendGroups);
            if (arr != null && arr.size() > 0) {
                displayTrendGroups.clear();
                displayTrendGroups.addAll(arr);
                if (index != 1) {
                    trendLineView.setParams(false, false);
                } else {
                    trendLineView.setParams(false, true);
                }
                trendLineView.updateTrendlineView();
            } else {
                PbLog.e("error！ arr is null or size is 0!");
            }
        }
    }
    // number of minute K-line bars generated so far for the current trading day
    public int minKLinePointCount = 0;
    public int scrollOffset = 0;
    public final void buildMonthKLines()
    {
        // Packs klineRecords into month bars in monthKLineRecords. A bar is emitted on the month's
        // last calendar day, when the next bar's month differs, or at the end of the list.
        int nKLineNum = klineRecords.size();
        monthKLineRecords.clear();

        PbKLineRecord monthKLine = null;
        for (int index = 0; index < nKLineNum; index++)
        {
            PbKLineRecord currKLine = klineRecords.get(index);
            // A full list may start part-way through a month. index moves to the first bar of the
            // next month; if bars 0–2 share a month and 3 starts the next, processing resumes at
            // 3.
            if (index == 0 && nKLineNum == PbKLineRecord.MAX_KLINE_NUM)
            {
                // the list is full: skip the leading, possibly incomplete month
                PbKLineRecord nextKLine = klineRecords.get(index + 1);
                while ((PbKDateTools.same_month(currKLine.date, nextKLine.date))
                        && index < nKLineNum -1){
                    currKLine = klineRecords.get(index);
                    nextKLine = klineRecords.get(index + 1);
                    index++;
                }
                currKLine = nextKLine;
            }

            // A new month bar copies the current bar. Later bars of the same month add volume and
            // amount and widen high and low.
            if (monthKLine == null
                    || !PbKDateTools.same_month(currKLine.date, monthKLine.date))
            {
                monthKLine = new PbKLineRecord();
                monthKLine.open  = currKLine.open;
                monthKLine.date  = currKLine.date;
                monthKLine.high  = currKLine.high;
                monthKLine.low   = currKLine.low;
                monthKLine.close = currKLine.close;
                monthKLine.volume = currKLine.volume;
                monthKLine.amount = currKLine.amount;

            }

            int nDate  = currKLine.date;
            int nMonth = PbKDateTools.getMM(nDate);
            int nDay   = PbKDateTools.getDD(nDate);

            // On the month's last day the bar is emitted. If it began on that same day it is added
            // as copied; otherwise that day's values are merged in first.
            if (nDay == PbKDateTools.lastday_of_month(nDate))
            {
                if (monthKLine.date == currKLine.date)
                {
                    monthKLineRecords.add(monthKLine);

                } else
                {
                    monthKLine.volume += currKLine.volume;
                    monthKLine.amount += currKLine.amount;
                    monthKLine.date   =  currKLine.date;
                    monthKLine.close  =  currKLine.close;
                    if (monthKLine.high < currKLine.high)
                    {
                        monthKLine.high = currKLine.high;
                    }

                    if (monthKLine.low > currKLine.low)
                    {
                        monthKLine.low = currKLine.low;
                    }

                    monthKLineRecords.add(monthKLine);
                }

            } else
            {
                // Volume is added only when the previous bar has the same month number, since a
                // new month bar already holds its first bar's volume.
                if (index != 0
                        && nMonth == PbKDateTools.getMM(klineRecords
                        .get(index -1).date))
                {
                    monthKLine.volume += currKLine.volume;
                    monthKLine.amount += currKLine.amount;

                }

                if (monthKLine.high < currKLine.high)
                {
                    monthKLine.high = currKLine.high;
                }

                if (monthKLine.low > currKLine.low)
                {
                    monthKLine.low = currKLine.low;
                }

                if (index < nKLineNum - 1)
                {
                    if (nMonth != PbKDateTools.getMM(klineRecords
                            .get(index + 1).date))
                    {
                        monthKLine.date  =  currKLine.date;
                        monthKLine.close =  currKLine.close;
                        monthKLineRecords.add(monthKLine);

                    }

                } else
                {
                    monthKLine.date  =  currKLine.date;
                    monthKLine.close =  currKLine.close;
                    monthKLineRecords.add(monthKLine);
                }
            }
        }

    }
    // 汇总的股票分时数据
    public void setStockDataForTLine(PbStockRecord record, boolean bIsPush)
    {
        // Adds a pushed point to the first compare-contract trend list. A later time appends, and
        // a time not later merges volume and price into the last point. An empty collection or
        // empty first list starts a new group with the point.
        if (bIsPush && record != null && record.HQRecord!= null)
        {
            PbTrendRecord tRecord = new PbTrendRecord();
            tRecord.time = record.HQRecord.nUpdateTime / 100000;
            tRecord.volume = record.HQRecord.currentCJ;
            tRecord.now = record.HQRecord.nLastPrice;
            ArrayList<PbTrendRecord> currentDayTrendRecords;
            if (multiDayTrendGroups.size() == 0
                    || multiDayTrendGroups.get(0).size() == 0){

                currentDayTrendRecords = new ArrayList<>();
                currentDayTrendRecords.add(tRecord);
                multiDayTrendGroups.add(currentDayTrendRecords);
            } else
            {
                currentDayTrendRecords = multiDayTrendGroups.get(0);
                int nTLineDataNum = currentDayTrendRecords.size();
                if (nTLineDataNum == 0)
                {
                    currentDayTrendRecords.add(tRecord);

                } else if (currentDayTrendRecords.size() > 1500)
                {
                    // Beyond 1500 points, further pushes are dropped.
                    return;

                } else
                {
                    PbTrendRecord tLineRecord = currentDayTrendRecords.get(currentDayTrendRecords.size() - 1);
                    if (tRecord.time > tLineRecord.time)
                    {
                        currentDayTrendRecords.add(tRecord); // add

                    } else
                    {
                        tLineRecord.volume += tRecord.volume;
                        tLineRecord.time = tRecord.time;
                        tLineRecord.now = tRecord.now;
                    }
                }
            }
        }
    }

    public void setOptionDataForKLine(PbStockRecord record,boolean bIsPush, ArrayList<PbKLineRecord> klineRecords)
    {
        if (bIsPush)
        {
            if (record == null) {
                return;
            }
            if (record.HQRecord == null)
            {
                record.HQRecord = new PbHQRecord();
            }
            if (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)
            {
                return;
            }

            int nKLineNum = klineRecords.size();
            if (nKLineNum ==0 || record.HQRecord.nTradeDate > klineRecords.get(nKLineNum -1).date) {
                if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM){
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    klineRecords.remove(0);
                }
                PbKLineRecord KLineNew = new PbKLineRecord();
                KLineNew.date = record.HQRecord.nTradeDate;
                KLineNew.volume = (long) record.HQRecord.volume;
                KLineNew.amount = (long) record.HQRecord.amount;
                KLineNew.high = record.HQRecord.nHighPrice;
                KLineNew.low = record.HQRecord.nLowPrice;
                KLineNew.open = record.HQRecord.nOpenPrice;
                KLineNew.close = record.HQRecord.nLastPrice;
                KLineNew.ccl = record.HQRecord.dOpenInterest;
                klineRecords.add(KLineNew);
            }else if (record.HQRecord.nTradeDate == klineRecords.get(nKLineNum - 1).date){
                PbKLineRecord kl = klineRecords.get(nKLineNum - 1);
                // Volume and amount come from the day totals, so they replace the bar's values
                // rather than add to them. A zero high or low leaves the bar's value.
                kl.volume = (long) record.HQRecord.volume;
                kl.amount = (long) record.HQRecord.amount;
                kl.ccl = record.HQRecord.dOpenInterest;
                if (record.HQRecord.nHighPrice != 0){
                    kl.high = record.HQRecord.nHighPrice;
                }
                if (record.HQRecord.nLowPrice != 0){
                    kl.low = record.HQRecord.nLowPrice;
                }
                kl.close = record.HQRecord.nLastPrice;
            }
        }
    }

    public void setOptionDataForMinKLine(PbStockRecord record, boolean bIsPush, ArrayList<PbKLineRecord> klineRecords)
    {
        if (bIsPush && record != null)
        {
            PbHQRecord hqRecord = record.HQRecord;
            if (hqRecord != null && (hqRecord.nLastPrice != 0 || hqRecord.nOpenPrice != 0)
                    && hqRecord.bPriceOrVolumeUpdated)
            {
                hqRecord.bPriceOrVolumeUpdated = false;
                if (!PbKDateTools.IsInTradeTime(hqRecord.nUpdateTime / 100000, record))
                {
                    return;
                }
                int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
                int nKLineNum = klineRecords.size();
                int kLineViewCycle = getKLineViewCycle();
                // map the trade-time point to the index of the bar it falls into
                int minutesPerBar = 240;
                int barIndex;
                if (kLineViewCycle == PbHQDefine.HISTORY_TYPE_3MIN)
                {
                    // Example for 15 minutes: point 31 gives 2 + 1 − 1 = 2, so bar 2, timed
                    // through PointToTime(45). Point 30 gives bar 1.
                    barIndex = point / 3 + (point % 3 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 3;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN)
                {
                    barIndex = point / 10 + (point % 10 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 10;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN)
                {
                    barIndex = point / 15 + (point % 15 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 15;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN)
                {
                    barIndex = point / 30 + (point % 30 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 30;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN)
                {
                    barIndex = point / 120 + (point % 120 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 120;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN)
                {
                    // 240 minutes keeps minutesPerBar at its starting 240.
                    barIndex = point / 240 + (point % 240 == 0 ? 0 : 1) - 1;
                } else
                {
                    // Any other cycle puts every push in bar 0 with a 3-minute width.
                    barIndex = 0;
                    minutesPerBar = 3;
                }

                int pointCount = this.minKLinePointCount;
                // A push in the newest counted bar updates the last bar; a push in an older bar
                // does nothing. An empty list always takes the append path.
                if (barIndex <= pointCount - 1 && nKLineNum > 0)
                {
                    if (barIndex == pointCount - 1 && nKLineNum > 0)
                    {
                        PbKLineRecord kl = klineRecords.get(nKLineNum - 1);
                        double currentCJ = record.HQRecord.currentCJ;
                        kl.volume += (long) currentCJ;
                        kl.amount += (long) (record.HQRecord.currentCJAveragePrice * currentCJ);
                        int nLastPrice = record.HQRecord.nLastPrice;
                        if (kl.high < nLastPrice)
                        {
                            kl.high = nLastPrice;
                        }
                        if (kl.low > nLastPrice)
                        {
                            kl.low = nLastPrice;
                        }
                        kl.close = nLastPrice;
                        kl.ccl = record.HQRecord.dOpenInterest;
                    }
                } else
                {
                    // append the current bar, filling skipped bars with flat ones
                    for (; pointCount <= barIndex; pointCount++)
                    {
                        if (pointCount == barIndex)
                        {
                            PbKLineRecord kl = new PbKLineRecord();
                            kl.date = record.HQRecord.nUpdateDate;
                            double currentCJ = record.HQRecord.currentCJ;
                            kl.volume = (long) currentCJ;
                            kl.amount = (long) (record.HQRecord.currentCJAveragePrice * currentCJ);
                            int nLastPrice = record.HQRecord.nLastPrice;
                            kl.high = nLastPrice;
                            kl.low = nLastPrice;
                            kl.open = nLastPrice;
                            kl.close = nLastPrice;
                            kl.time = PbKDateTools.PointToTime((barIndex + 1) * minutesPerBar, record) * 100;
                            kl.ccl = record.HQRecord.dOpenInterest;
                            if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM)
                            {
                                klineRecords.remove(0);
                            }
                            klineRecords.add(kl);
                            this.minKLinePointCount++;
                        } else if (klineRecords.size() > 0)
                        {
                            PbKLineRecord kl = new PbKLineRecord();
                            kl.date = klineRecords.get(klineRecords.size() - 1).date;
                            kl.volume = 0L;
                            kl.amount = 0L;
                            kl.high = klineRecords.get(klineRecords.size() - 1).open;
                            kl.low = klineRecords.get(klineRecords.size() - 1).open;
                            kl.open = klineRecords.get(klineRecords.size() - 1).open;
                            kl.close = klineRecords.get(klineRecords.size() - 1).open;
                            kl.time = PbKDateTools.PointToTime((pointCount + 1) * minutesPerBar, record) * 100;
                            kl.ccl = klineRecords.get(klineRecords.size() - 1).ccl;
                            if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM)
                            {
                                klineRecords.remove(0);
                            }
                            klineRecords.add(kl);
                            this.minKLinePointCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Folds a push into a week bar. A later trade date in a new week opens a bar from the day's
     * totals; a date in the same week, not earlier, extends the last bar.
     */
    public void setOptionDataForWeekKLine(PbStockRecord record, boolean bIsPush, ArrayList<PbKLineRecord> klineRecords)
    {
        if (bIsPush)
        {
            if(record == null){
                return;
            }

            if (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)
            {
                return;
            }

            int nKLineNum = klineRecords.size();
            if (nKLineNum == 0 || (record.HQRecord.nTradeDate > klineRecords.get(nKLineNum - 1).date
            && !PbKDateTools.same_week(record.HQRecord.nTradeDate, klineRecords.get(nKLineNum-1).date))) {
                if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM){
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    klineRecords.remove(0);
                }
                PbKLineRecord KLineNew = new PbKLineRecord();
                KLineNew.date  = record.HQRecord.nTradeDate;
                KLineNew.volume = (long) record.HQRecord.volume;
                KLineNew.amount = (long) record.HQRecord.amount;
                KLineNew.high = record.HQRecord.nHighPrice;
                KLineNew.low = record.HQRecord.nLowPrice;
                KLineNew.open = record.HQRecord.nOpenPrice;
                KLineNew.close = record.HQRecord.nLastPrice;
                KLineNew.ccl = record.HQRecord.dOpenInterest;
                klineRecords.add(KLineNew);

            } else if (record.HQRecord.nTradeDate >= klineRecords.get(nKLineNum -1).date
                    && PbKDateTools.same_week(record.HQRecord.nTradeDate, klineRecords.get(nKLineNum-1).date))
            {
                PbKLineRecord kl = klineRecords.get(nKLineNum - 1);
                // Volume and amount add up each tick's trade. A low of zero is skipped so an
                // unset low cannot become the week's minimum.
                kl.volume += (long) record.HQRecord.currentCJ;
                kl.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                kl.ccl = record.HQRecord.dOpenInterest;
                if (kl.high < record.HQRecord.nHighPrice) {
                    kl.high = record.HQRecord.nHighPrice;
                }
                if (kl.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0){
                    kl.low = record.HQRecord.nLowPrice;
                }
                kl.close  = record.HQRecord.nLastPrice;
                // The bar's date moves to the latest trade date, so the same-week test keeps
                // comparing against the newest day.
                kl.date = record.HQRecord.nTradeDate;
            }
        }
    }

    public void setOptionDataForMonthKLine(PbStockRecord record,boolean bIsPush,ArrayList<PbKLineRecord> klineRecords)
    {
        if (bIsPush)
        {
            if (record == null)
            {
                return;
            }
            if (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)
            {
                return;
            }

            int kLineNum = klineRecords.size();
            if (kLineNum == 0
                    || (record.HQRecord.nTradeDate > klineRecords.get(kLineNum - 1).date
                    && !PbKDateTools.same_month(record.HQRecord.nTradeDate,
                    klineRecords.get(kLineNum - 1).date))){
                if (kLineNum >= PbKLineRecord.MAX_KLINE_NUM)
                {
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    klineRecords.remove(0);
                }

                PbKLineRecord kl = new PbKLineRecord();
                kl.date = record.HQRecord.nTradeDate;
                kl.volume = (long) record.HQRecord.volume;
                kl.amount = (long) record.HQRecord.amount;
                kl.high = record.HQRecord.nHighPrice;
                kl.low = record.HQRecord.nLowPrice;
                kl.open = record.HQRecord.nOpenPrice;
                kl.close = record.HQRecord.nLastPrice;
                kl.ccl = record.HQRecord.dOpenInterest;
                klineRecords.add(kl);

            } else if (record.HQRecord.nTradeDate >= klineRecords
                    .get(kLineNum - 1).date
                    && PbKDateTools.same_month(record.HQRecord.nTradeDate,
                    klineRecords.get(kLineNum - 1).date)){

                PbKLineRecord kl = klineRecords.get(kLineNum - 1);
                kl.volume += (long) record.HQRecord.currentCJ;
                kl.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                kl.ccl = record.HQRecord.dOpenInterest;
                if (kl.high < record.HQRecord.nHighPrice)
                {
                    kl.high = record.HQRecord.nHighPrice;
                }
                if (kl.low > record.HQRecord.nLowPrice
                        && record.HQRecord.nLowPrice > 0)
                {
                    kl.low = record.HQRecord.nLowPrice;
                }

                kl.close = record.HQRecord.nLastPrice;
                kl.date = record.HQRecord.nTradeDate;
            }
        }
    }

    public void setOptionDataForTDetail(PbStockRecord record, boolean bIsPush)
    {
        if(bIsPush)
        {
            PbDealRecord deal = new PbDealRecord();
            deal.time = stockRecord.HQRecord.nUpdateTime/1000;
            deal.volume = stockRecord.HQRecord.currentCJ;

            int dealNum = dealRecords.size();
            if ((dealNum == 0 || deal.time > dealRecords.get(dealNum - 1).time) && deal.volume > 0) {
                deal.now = stockRecord.HQRecord.nLastPrice;
                deal.inoutflag = (byte) record.HQRecord.nTradeDirect;
                if (dealNum >= 12)
                {
                    dealRecords.remove(0);
                }
                dealRecords.add(deal);
            }
        }
    }

    public void setOptionDataForTLine(PbStockRecord stockRecord, boolean bIsPush)
    {
        if (bIsPush)
        {
            PbTrendRecord tRecord = new PbTrendRecord();
            tRecord.time = stockRecord.HQRecord.nUpdateTime / 100000;
            tRecord.volume = stockRecord.HQRecord.currentCJ;
            tRecord.now = stockRecord.HQRecord.nLastPrice;
            tRecord.date = stockRecord.HQRecord.nTradeDate;
            tRecord.ccl = stockRecord.HQRecord.dOpenInterest;
            int average = 0;
            // Index contracts use the quote's own average price. Other contracts work it out from
            // amount, volume and contract scale.
            if (PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag))
            {
                tRecord.average = stockRecord.HQRecord.nAveragePrice;

            }else{

                // Example: amount 500000, PriceRate 1000, volume 100 and Multiplier 10 give 500000
                // × 1000 / 100 / 10 = 500000. Zero volume or multiplier leaves 0.
                if (stockRecord.HQRecord.volume != 0 && this.stockRecord.Multiplier != 0)
                {
                    average = (int) ((stockRecord.HQRecord.amount * this.stockRecord.PriceRate)
                            / stockRecord.HQRecord.volume / this.stockRecord.Multiplier);
                }
                // With no average, the last point's average is carried forward, or the price is
                // used when at most one point exists.
                if (average == 0)
                {
                    if (trendRecords.size() <= 1)
                    {
                        tRecord.average = tRecord.now;

                    } else
                    {
                        tRecord.average = trendRecords
                                .get(trendRecords.size() - 1).average;
                    }

                } else
                {
                    tRecord.average = average;
                }
            }

            int nTLineDataNum = trendRecords.size();
            if (nTLineDataNum == 0
                    || tRecord.time >= trendRecords.get(trendRecords.size() - 1).time)
            {
                // A point at the same time as the last one merges into it; a later time appends,
                // up to about 1500 points. Earlier times are ignored.
                if (nTLineDataNum > 0
                        && tRecord.time <= trendRecords.get(
                        trendRecords.size() - 1).time)
                {
                    PbTrendRecord tLineRecord = trendRecords
                            .get(trendRecords.size() - 1);
                    tLineRecord.volume += tRecord.volume;
                    tLineRecord.time = (tRecord.time);
                    tLineRecord.now = (tRecord.now);
                    tLineRecord.ccl = (tRecord.ccl);

                } else if (nTLineDataNum <= 1500)
                {
                    trendRecords.add(tRecord);
                }
            }
        }
    }

    /**
     * The fling scroll animation, stopped before any new one and on every mode switch.
     */
    public ValueAnimator mAnim;

    public void startScrollAnimation(int duration, final int distance, int interpolatorType)
    {
        stopScrollAnimation();
        mAnim = ValueAnimator.ofInt(0, distance);
        // Length grows with distance: 300 pixels either way lasts 400 ms.
        mAnim.setDuration(Math.abs(distance) * 4 / 3);
        mAnim.setStartDelay(0);
        mAnim.setRepeatCount(0);
        mAnim.setRepeatMode(ValueAnimator.RESTART);
        mAnim.setInterpolator(new DecelerateInterpolator());
        final int[] lastValue = new int[]{0};
        mAnim.addUpdateListener(animation -> animateKLineScroll(lastValue, duration, animation));
        mAnim.start();
    }

    public void stopScrollAnimation() {
        // After cancelling, the calling thread sleeps 100 ms before returning.
        if (mAnim == null) {
            return;
        }
        if (mAnim.isRunning()) {
            mAnim.cancel();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将日K线合并为周K线
     */
    public final void convertDayToWeekKLine() {
        // Packs dayKLineRecords into week bars in weekKLineRecords. A bar is emitted on day 5 of
        // the week by lon_weekday, when the next record falls in another week, or at the end of
        // the list.
        int size = dayKLineRecords.size();
        weekKLineRecords.clear();
        PbKLineRecord weekRecord = null;
        for (int i = 0; i < size; i++) {
            PbKLineRecord dayRecord = dayKLineRecords.get(i);
            // 满1200条时跳过第一周的记录
            if (i == 0 && size == PbKLineRecord.MAX_KLINE_NUM) {
                // A full list may start part-way through a week, so i moves to the first record of
                // the next week. If records 0–2 share a week and 3 starts the next, processing
                // resumes at record 3 with i at 3.
                PbKLineRecord nextRecord = dayKLineRecords.get(i + 1);
                while (PbKDateTools.same_week(dayRecord.date, nextRecord.date) && i < size - 1) {
                    int next = i + 1;
                    dayRecord = dayKLineRecords.get(i);
                    nextRecord = dayKLineRecords.get(next);
                    i = next;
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
            // On day 5 the week closes. A week that began on this same day is added with just this
            // day's values; otherwise the day is merged in first.
            if (PbKDateTools.lon_weekday(dayRecord.date) == 5) {
                if (PbKDateTools.lon_weekday(weekRecord.date) == 5) {
                    weekRecord.open = dayRecord.open;
                    weekRecord.date = dayRecord.date;
                    weekRecord.high = dayRecord.high;
                    weekRecord.low = dayRecord.low;
                    weekRecord.volume = dayRecord.volume;
                    weekRecord.amount = dayRecord.amount;
                    weekRecord.close = dayRecord.close;
                    weekKLineRecords.add(weekRecord);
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
                    weekKLineRecords.add(weekRecord);
                }
            } else {
                // Volume is added only when the previous record is in the same week, since a new
                // week bar already holds its first day's volume.
                if (i != 0) {
                    PbKLineRecord prevRecord = dayKLineRecords.get(i - 1);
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
                if (i < size - 1) {
                    PbKLineRecord nextRecord = dayKLineRecords.get(i + 1);
                    if (!PbKDateTools.same_week(dayRecord.date, nextRecord.date)) {
                        weekRecord.date = dayRecord.date;
                        weekRecord.close = dayRecord.close;
                        weekKLineRecords.add(weekRecord);
                    }
                } else {
                    weekRecord.date = dayRecord.date;
                    weekRecord.close = dayRecord.close;
                    weekKLineRecords.add(weekRecord);
                }
            }
        }
    }

    public void updateStockData(PbStockRecord stock, int type) {

        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }
        if (stock != null) {
            stockRecord.copyData(stock);
        }

        if (compareStockRecord == null) {
            compareStockRecord = new PbStockRecord();
        }
        if (stockRecord.OptionRecord != null) {
            if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(compareStockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);
            } else {
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(compareStockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);

            }
        }
        viewType = type;
        // Makes the next K-line redraw reset the view's parameters for the new contract.
        hasPendingRefresh = true;
    }

    @Override
    public void updateView() {
        boolean showWudang = false;
        switch (viewType) {
            case 20: {
                requestTrend();
                requestTickData();
                showWudang = true;
                break;
            }
            case 21:
            case 2:
                requestTrend();
                requestTickData();
                requestOptionTrend();
                showWudang = true;
                break;
            case 3:
                requestKLineHistory(0);
                break;
            case 4:
                requestKLineHistory(5);
                break;
            case 5:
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
            case 14:
                requestTrendHistory(0);
                requestTickData();
                break;
            default:
                break;
        }
        int wudangVisible = showWudang ? View.VISIBLE : View.GONE;
        wudangFrame.setVisibility(wudangVisible);

        setFragmentData();
        subscribeHq();
    }

    /**
     * 刷新五档界面
     */
    public final void refreshWuDangView() {
        // Gives the five-level frame the current quote and filtered deal list, then redraws it.
        if (wudangFrame != null) {
            wudangFrame.setIPChengJiao(stockRecord, tradeDataList);
            wudangFrame.updateWuDangView();
        }
    }

    public final void requestTrendHistory(int period) {
        // The name says trend, but this queries K-line history for compareStockRecord with the
        // given period. The reply lands in slot 2 like requestKLineHistory's.
        PbJSONObject json = new PbJSONObject();
        json.put("5", "0", false);
        json.put("6", "0", false);
        json.put("7", "0", false);
        json.put("8", "0", false);
        json.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        json.put("10", "0", false);

        String reqParam = json.toJSONString();
        if (null != moduleObject.mModuleObj) {
            mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(mOwner, mReceiver, compareStockRecord.MarketID, compareStockRecord.ContractID, period, reqParam);
        }
    }

    public final void requestTickData() {
        // The tick reply in slot 3 replaces dealRecords and the filtered deal list.
        PbJSONObject json = new PbJSONObject();
        json.put("4", "-1", false);
        json.put("5", "2000", false);
        json.put("6", "1", false);

        String reqParam = json.toJSONString();
        if (null != moduleObject.mModuleObj) {
            mRequestCode[3] = ((PbHQService) moduleObject.mModuleObj).HQQueryTick(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, reqParam);
        }
    }

    /**
     * 请求K线历史纪录
     */
    public final void requestKLineHistory(int cycle) {
        // Asks for the newest bars of stockRecord with no anchor date. The reply in slot 2
        // replaces klineRecords.
        currentPeriodIndex = 0;
        PbJSONObject json = new PbJSONObject();
        json.put("5", "0", false);
        json.put("6", "0", false);
        json.put("7", "0", false);
        json.put("8", "0", false);
        json.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        json.put("10", "0", false);

        String reqParam = json.toJSONString();

        if (null != moduleObject.mModuleObj) {
            mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, cycle, reqParam);
        }
    }

    /**
     * Loads 300 bars older than the first bar currently shown. Does nothing if the view holds no
     * bars yet. The request goes to stockRecord and its code goes to slot 7.
     */
    public final void requestEarlierKLines(int period) {
        PbKLineRecord firstStock = kLineView.getFirstKLine();
        if (firstStock == null) {
            return;
        }
        PbJSONObject json = new PbJSONObject();
        int nDate = firstStock.date;
        int nTime = firstStock.time;

        int cycle = kLineView.GetCycle();

        json.put("5", "0", false);
        json.put("6", "0", false);

        // Day, week and month anchor on the date alone; shorter cycles add the first bar's time.
        if (cycle == PbHQDefine.HISTORY_TYPE_DAY || cycle == PbHQDefine.HISTORY_TYPE_WEEK || cycle == PbHQDefine.HISTORY_TYPE_MONTH) {
            json.put("7", PbSTD.IntToString(nDate), false);
        } else {
            json.put("7", PbSTD.IntToString(nDate), false);
            json.put("8", PbSTD.IntToString(nTime), false);

        }

        json.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        json.put("10", "0", false);

        String reqParam = json.toJSONString();
        try {
            if (null != moduleObject.mModuleObj) {
                mRequestCode[7] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, period, reqParam);
                kLineView.mbKLineRequesting = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            kLineView.mbKLineRequesting = false;
        }
    }

    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!PbViewTools.isKLineViewType(accessViewType(PbQiQuanDetaiLandscapelFragment.this))) {
                return false;
            }
            if(isInLongPressMode() && accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mPopinfoFlag){
                return exitKLineLongPressMode(e);
            }
            accessKLineView(PbQiQuanDetaiLandscapelFragment.this).setKLineTop(accessContainer(PbQiQuanDetaiLandscapelFragment.this).getTop());
            accessKLineView(PbQiQuanDetaiLandscapelFragment.this).onTouchLine(e);
            if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mPopinfoFlag) {
                callUpdateSelectInfo(PbQiQuanDetaiLandscapelFragment.this, true);
            } else {
                callUpdateSelectInfo(PbQiQuanDetaiLandscapelFragment.this, false);
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            goBack();
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if(!isInLongPressMode() && PbViewTools.isKLineViewType(accessViewType(PbQiQuanDetaiLandscapelFragment.this))) {
                enterKLineLongPressMode(e);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isInLongPressMode() && PbViewTools.isKLineViewType(accessViewType(PbQiQuanDetaiLandscapelFragment.this))) {
                accessKLineView(PbQiQuanDetaiLandscapelFragment.this).setKLineTop(accessContainer(PbQiQuanDetaiLandscapelFragment.this).getTop());
                if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mPopinfoFlag == true) {
                    if (distanceX > 0.0 || distanceX < 0.0) {
                        accessKLineView(PbQiQuanDetaiLandscapelFragment.this).onMoveLine(e2);
                    }
                    return true;
                }

                if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mbKLineInFirst && !accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mbKLineRequesting) {
                    switch (accessViewType(PbQiQuanDetaiLandscapelFragment.this)) {
                        case 3:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 0);
                            break;
                        case 4:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 5);
                            break;
                        case 5:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 6);
                            break;
                        case 6:
                        case 7:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 1);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 15:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 2);
                            break;
                        case 11:
                        case 12:
                        case 13:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 3);
                            break;
                        case 14:
                            PbQiQuanDetaiLandscapelFragment.this.requestTrendHistory(0);
                            break;
                        default:
                            break;
                    }
                } else {
                    accessKLineView(PbQiQuanDetaiLandscapelFragment.this).onScrollLine(e2.getY(), distanceX, distanceY);
                }

                if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mPopinfoFlag) {
                    callUpdateSelectInfo(PbQiQuanDetaiLandscapelFragment.this, true);
                } else {
                    callUpdateSelectInfo(PbQiQuanDetaiLandscapelFragment.this, false);
                }
            }
            return false;
        }

        public final float computeFlingDistance(float velocityX ) {
            // Below 10000 the factor is (|v| / 10000) to the power −0.5. v = 2500 gives factor 2
            // and distance 2500 × 2 / −8 = −625; at 10000 or more the factor is 1, so 10000 gives
            // −1250. Both signs use the same factor.
            int paramVelocity = 10000;
            float paramDistance = -0.5f;
            float paramDenominator = -8f;
            float damidengmi = 1f;
            float nMoveDistance;
            float lVelocity = Math.abs(velocityX);

            if(lVelocity >= paramVelocity) {
                damidengmi = 1f;
            }else{
                if(velocityX >0) {
                    damidengmi = (float)Math.pow(Math.abs(velocityX/paramVelocity),paramDistance);
                }else{
                    damidengmi = (float)Math.pow(Math.abs(velocityX/paramVelocity),paramDistance);
                }

            }
            nMoveDistance = (velocityX * damidengmi) / paramDenominator;


            return nMoveDistance;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A fling needs more than 100 pixels of horizontal travel.
            boolean kLineFling = (Math.abs(e1.getRawX() - e2.getRawX()) > 100) ? true : false;
            float touchMobileEndPos = e1.getRawX() - e2.getRawX();
            float touchPositions = computeFlingDistance(velocityX);
            PbLog.d("onflingscroll","velocityX:" + velocityX + " scrollX:" + touchMobileEndPos + " toDistance:" + touchPositions);
            if (!kLineFling) {
                return false;
            }

            if (!isInLongPressMode() && PbViewTools.isKLineViewType(accessViewType(PbQiQuanDetaiLandscapelFragment.this))) {
                accessKLineView(PbQiQuanDetaiLandscapelFragment.this).setKLineTop(accessContainer(PbQiQuanDetaiLandscapelFragment.this).getTop());

                // At the first bar with no load running, a fling asks for older bars instead of
                // animating. Underlying mode 14 has no case here and does nothing.
                if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mbKLineInFirst && !accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mbKLineRequesting) {
                    switch (accessViewType(PbQiQuanDetaiLandscapelFragment.this)) {
                        case 3:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 0);
                            break;
                        case 4:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 5);
                            break;
                        case 5:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 6);
                            break;
                        case 6:
                        case 7:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 1);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 15:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 2);
                            break;
                        case 11:
                        case 12:
                        case 13:
                            callRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 3);
                            break;
                        default:
                            break;
                    }
                } else {

                    // The animation scrolls by the computed distance, passing the touch's y
                    // position as the line id.
                    startScrollAnimation((int) e2.getY(), (int) touchPositions, 0);

                }
            }

            return false;
        }


    }
}
