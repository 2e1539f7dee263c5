/*
 * Shows one instrument's quote detail as an intraday trend chart, a five-day trend chart or a
 * K-line chart of a chosen period, and keeps that chart current from the quote service. setPeriod
 * records the chosen viewType, swaps the matching frame into the flipper and sends a request whose
 * number is kept in mRequestCode. messageHandler matches each reply against those numbers and
 * routes it by viewType, while pushed quotes are merged into whichever series the current viewType
 * draws. Most series lists are fetched from the PbGlobalData singleton in initData and cleared
 * there. stockRecord must be set through updateStockData before any request, and minute-period
 * K-lines need two replies in turn, first the history bars and then today's trend, which
 * loadedFlags tracks.
 */
package com.galrero.fenrira.stockdetail.zhishu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.inter.PbHqDetailFragmentInter;
import com.galrero.fenrira.stockdetail.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.common.utils.PbAnimateUtils;
import com.galrero.fenrira.stockdetail.common.views.PbBaseTitle;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as its own listener for the drawer menu, theme changes, clicks, the period radio group,
 * dialog dismissal, pop-up queries and the trend frame's callbacks, so every one of those events
 * ends up in a method of this class.
 */
public class PbZhiShuDetailFragment extends PbBaseFragment
        implements PbOnDrawerListener, PbOnThemeChangedListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        DialogInterface.OnDismissListener, PbHqDetailFragmentInter.PbHqDetailPopShowInter, PbOnCallBackListener {
    /**
     * Handled in the same branch as MSG_UI_DATA_ALL_RETURN, so a message posted with this what
     * value and the same bundle keys (requestNO, functionNO, jData) runs through the reply path.
     */
    public static final int REFRESH_UI = -1;
    public static final String TAG = "PbZhiShuDetailFragment";

    /**
     * Bit set on loadedFlags once a K-line history reply has been handled; requestHistoryKLine
     * clears loadedFlags to 0 before each new history request.
     */
    public static final int FLAG_KLINE_READY = 1;
    /**
     * Bit set once today's trend reply has been turned into minute bars for a K-line view; the
     * value 16 does not overlap bit 1.
     */
    public static final int FLAG_TREND_READY = 16;
    /**
     * Equals FLAG_KLINE_READY | FLAG_TREND_READY (1 | 16 = 17), so loadedFlags ==
     * FLAG_MINUTE_READY holds only after both replies have been handled since the last history
     * request; pushed quotes wait for it before touching minute bars.
     */
    public static final int FLAG_MINUTE_READY = 17;

    /**
     * Assigned from the host activity in onAttach; each pushed quote that is read successfully is
     * passed to its updateStockData.
     */
    public PbOnStockDetailFragmentListener stockDetailListener;
    /**
     * Page ids sent with every quote request and subscription; initData sets both to the same
     * detail page id.
     */
    public int pagerIdMain;
    public int pagerIdSub;
    /**
     * Filled by queryModule in initData; its mModuleObj is cast to PbHQService for every request,
     * and each request is skipped while mModuleObj is null.
     */
    public PbModuleObject hqModule;
    public PbModuleObject selfStockModule;
    /**
     * Bit set of FLAG_KLINE_READY and FLAG_TREND_READY for the current K-line request; 0 means
     * neither reply has been handled yet.
     */
    public int loadedFlags = 0;
    public PbSystemBarEngine systemBarEngine;
    public RadioButton fenshiRadio;
    public RadioButton dailyKLineRadio;
    public RadioButton weekKLineRadio;
    public RadioButton monthKLineRadio;
    public ViewFlipper trendKLineFlipper;
    public RadioButton oneMinuteKLineRadio;
    public PbMoreKLinePopWindow moreKLinePopWindow;
    public PbKLinePopWindowAdapter kLinePopAdapter;
    /**
     * Today's trend points from the latest reply, with each pushed quote appended or merged by
     * setOptionDataForTLine; copies of it replace index 0 of fiveDayTrendList and
     * multiDayTrendCache.
     */
    public ArrayList<PbTrendRecord> trendRecords; //主推数据保存
    /**
     * Separate copy of the latest today-trend reply whose second point is rewritten to absorb the
     * first; it is the only input the minute-bar synthesis methods read, and pushes never change
     * it.
     */
    public ArrayList<PbTrendRecord> todayTrendRecords;
    /**
     * Days of trend points with today at index 0 and earlier days after it; the five-day path
     * rebuilds it one reply at a time, and setDrawData refills it from multiDayTrendCache for the
     * intraday day-by-day view.
     */
    public ArrayList<ArrayList<PbTrendRecord>> fiveDayTrendList;//五日所有分时数据
    /**
     * Kept newest first by addTrendDaysDataToCache; setDrawData copies its leading non-empty days
     * into fiveDayTrendList.
     */
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;//全局分时数据缓存，第一项是当日分时的拷贝
    public ArrayList<PbDealRecord> dealRecords; //主推数据保存
    /**
     * Holds the history reply for any K-line view and, for viewTypes 6, 8 and 11, today's
     * synthesized bars appended after that history.
     */
    public ArrayList<PbKLineRecord> dailyKLineRecords;
    public ArrayList<PbKLineRecord> weekKLineRecords;
    public ArrayList<PbKLineRecord> monthKLineRecords;
    public ArrayList<PbKLineRecord> minKLineRecords;//其他分钟周期k线
    public ArrayList<PbKLineRecord> pendingKLineRecords;//由当日分时合成的分钟k线
    public PbGlobalData globalData;
    public PbStockRecord stockRecord;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame kLineFrame;
    public PbBaseTitle titleView;
    public PbBaseMenuViewHolder drawerMenuHolder;
    /**
     * Request numbers by slot: 0 today's trend, 1 subscription, 2 K-line history, 4 older K-lines,
     * 5 earlier-day trend; replies are matched against slots 0, 5 and 2 together with their
     * function number.
     */
    public int[] mRequestCode;
    /**
     * Number of bars built from today's trend in the latest synthesis plus bars added later by
     * minute pushes; the push methods treat bar index kLineCount - 1 as the open bar. Example:
     * after 48 five-minute bars, a push mapping to index 47 updates the last bar and index 48
     * starts a new one.
     */
    public int kLineCount = 0;
    public RadioGroup mRgTrendKline;
    /**
     * periodLabels[i] and periodCodes[i] describe the same popup row, so one row index picks both
     * the radio text and the viewType; reordering one array requires reordering the other the same
     * way.
     */
    public String[] periodLabels = {"1分钟", "3分钟", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟", "120分钟"};// 弹出窗口文字数组
    // 与periodLabels一一对应的视图类型
    public int[] periodCodes = {6, 7, 8, 15, 9, 10, 11, 12};
    // 21 分时，20 五日，其余为K线视图
    public int viewType = 21;

    public View mView;

    /**
     * Installed as mBaseHandler in initView and again in onDismiss; messages that preHandleMessage
     * rejects are dropped before the switch.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    Bundle b = msg.getData();
                    if (null == b) {
                        return;
                    }
                    // Function numbers 56005 and 56006 both refresh the quick-trade record status;
                    // 56005 stops there, while 56006 goes on to the quote refresh below.
                    int functionNO = b.getInt("functionNO");
                    b.getInt("reservId");
                    if (56005 == functionNO) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        break;
                    }
                    if (56006 == functionNO) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    PbStockRecord baseRecord = new PbStockRecord();
                    // Reads the cached quote for the same market and contract into a new record;
                    // stockRecord is replaced only when the read succeeds, so a failed read leaves
                    // all charts unchanged.
                    boolean bResult = PbHQDataManager.getInstance().getHQData(baseRecord, stockRecord.MarketID, stockRecord.ContractID, 0);
                    if (bResult) {
                        stockRecord = baseRecord;
                        setFragmentData();
                        if (stockDetailListener != null) {
                            stockDetailListener.updateStockData(stockRecord);
                        }
                        // Deal records are updated for every view type, before the chart-specific
                        // branch runs.
                        setOptionDataForDeal(baseRecord, true);
                        // Intraday: the push is first folded into trendRecords, then one new copy
                        // of it replaces index 0 of both fiveDayTrendList and multiDayTrendCache,
                        // so both lists hold the same today list object until the next
                        // replacement.
                        if (viewType == 21) {
                            setOptionDataForTLine(baseRecord, true);
                            if (trendLineFrame != null) {
                                if (fiveDayTrendList != null) {
                                    // The copy is taken after setOptionDataForTLine, so it already
                                    // contains the pushed point; later pushes to trendRecords
                                    // reach the day lists only through the next copy.
                                    ArrayList<PbTrendRecord> trendRecordsCopy = new ArrayList<>(trendRecords);
                                    if (fiveDayTrendList.size() > 0) {
                                        fiveDayTrendList.remove(0);
                                    }
                                    fiveDayTrendList.add(0, trendRecordsCopy);
                                    if (multiDayTrendCache.size() > 0) {
                                        multiDayTrendCache.remove(0);
                                    }
                                    multiDayTrendCache.add(0, trendRecordsCopy);
                                }
                                trendLineFrame.updateData(stockRecord, null);
                                trendLineFrame.updateAllView();
                            }
                        } else if (viewType == 20) {
                            setOptionDataForTLine(baseRecord, true);
                            if (trendLineFrame != null) {
                                if (fiveDayTrendList != null && fiveDayTrendList.size() > 0) {
                                    ArrayList<PbTrendRecord> trendRecordsCopy = new ArrayList<>(trendRecords.size());
                                    trendRecordsCopy.addAll(trendRecords);
                                    fiveDayTrendList.remove(0);
                                    fiveDayTrendList.add(0, trendRecordsCopy);
                                }
                                trendLineFrame.updateData(stockRecord, null);
                                trendLineFrame.updateAllView();
                            }
                        } else {
                            // Becomes false for minute periods before both replies are in
                            // (loadedFlags != FLAG_MINUTE_READY); the frame still gets the new
                            // stock record, but its bars are not rebuilt from half-loaded lists.
                            boolean updateKLine = true;
                            if (viewType == 3) {
                                setOptionDataForKLine(stockRecord, true, dailyKLineRecords);
                            } else if (viewType == 4) {
                                setOptionDataForWeekKLine(stockRecord, true, weekKLineRecords);
                            } else if (viewType == 5) {
                                setOptionDataForMonthKLine(stockRecord, true, monthKLineRecords);
                            } else if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10 || viewType == 12 || viewType == 13) {
                                if (loadedFlags == FLAG_MINUTE_READY) {
                                    setOptionDataForMinKLine(stockRecord, true, minKLineRecords);
                                } else {
                                    updateKLine = false;
                                }
                            } else if (viewType == 6 || viewType == 8 || viewType == 11) {
                                if (loadedFlags == FLAG_MINUTE_READY) {
                                    setOptionDataFor1MinKLine(stockRecord, true, dailyKLineRecords);
                                } else {
                                    updateKLine = false;
                                }
                            }
                            if (kLineFrame != null) {
                                kLineFrame.updateData(stockRecord);
                                //updateKLine是用来控制是否推价时实时归并集合的.
                                if (updateKLine) {
                                    kLineFrame.updateAllData();
                                }
                            }
                        }
                    }
                    break;
                }
                case REFRESH_UI:
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle b = msg.getData();
                    if (null == b) {
                        return;
                    }
                    b.getInt("reservId");
                    int requestNO = b.getInt("requestNO");
                    int functionNO = b.getInt("functionNO");
                    b.getLong("errorCode");
                    JSONObject jData = (JSONObject) b.getSerializable("jData");
                    // The title view gets the first look at every reply and consumes the ones it
                    // issued; nothing else runs for those.
                    if (titleView != null && titleView.onDataReturned(requestNO, jData)) {
                        break;
                    }
                    // 功能号11为分时数据，13为K线数据
                    if (mRequestCode[0] == requestNO && functionNO == 11) {
                        // Both lists get the parsed points, then in todayTrendRecords the point at
                        // index 1 is replaced by a copy that absorbs index 0. Example: index 0
                        // volume 500 and index 1 volume 1200 give 1700 at index 1. The synthesis
                        // methods start at index 1, so index 0's totals are carried into the first
                        // bar this way.
                        ArrayList<PbTrendRecord> data = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                        if (data != null) {
                            trendRecords.clear();
                            trendRecords.addAll(data);
                            todayTrendRecords.clear();
                            todayTrendRecords.addAll(data);
                            if (todayTrendRecords.size() > 1) {
                                PbTrendRecord pb0 = todayTrendRecords.get(0);
                                PbTrendRecord pb1 = todayTrendRecords.get(1);
                                PbTrendRecord pbcp = new PbTrendRecord();
                                pbcp.Copy(pb1);
                                // Open comes from getOriginalFirstTrend when it is positive, and
                                // its positive high and low widen the merged point's range.
                                PbTrendRecord originalOne = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (originalOne != null) {
                                    if (originalOne.open > 0) {
                                        pbcp.open = originalOne.open;
                                    }
                                    if (originalOne.high > 0) {
                                        pbcp.high = Math.max(originalOne.high, pb1.high);
                                    }
                                    if (originalOne.low > 0) {
                                        pbcp.low = Math.min(originalOne.low, pb1.low);
                                    }
                                }
                                pbcp.volume = (long) (pb0.volume + pbcp.volume);
                                pbcp.amount = (long) (pb0.amount + pbcp.amount);
                                todayTrendRecords.set(1, pbcp);
                            }
                        }
                        // Same index-0 replacement as the push path, so cached earlier days stay
                        // behind today.
                        if (viewType == 21) {
                            ArrayList<PbTrendRecord> trendRecordsCopy = new ArrayList<>(trendRecords);
                            if (fiveDayTrendList.size() > 0) {
                                fiveDayTrendList.remove(0);
                            }
                            fiveDayTrendList.add(0, trendRecordsCopy);
                            if (multiDayTrendCache.size() > 0) {
                                multiDayTrendCache.remove(0);
                            }
                            multiDayTrendCache.add(0, trendRecordsCopy);
                            trendLineFrame.updateAllView();
                        } else if (viewType == 20) {
                            // The five-day list is rebuilt with today first;
                            // requestTrendHistory(1) starts a chain that fetches one earlier day
                            // per reply.
                            fiveDayTrendList.clear();
                            ArrayList<PbTrendRecord> trendRecordsCopy = new ArrayList<>(trendRecords.size());
                            trendRecordsCopy.addAll(trendRecords);
                            fiveDayTrendList.add(trendRecordsCopy);
                            requestTrendHistory(fiveDayTrendList.size());
                            trendLineFrame.updateAllView();
                        } else {
                            if (viewType == 6) {
                                convertTrendToKLine();
                                loadedFlags |= FLAG_TREND_READY;
                            } else if (viewType == 8) {
                                aggregateTo5MinKLines();
                                loadedFlags |= FLAG_TREND_READY;
                            } else if (viewType == 11) {
                                aggregateToHourKLines();
                                loadedFlags |= FLAG_TREND_READY;
                            } else if (viewType == 7) {
                                aggregateKLinesByStep(3);//3分钟
                                aggregateDailyKLines(8);
                                loadedFlags |= FLAG_TREND_READY;
                            } else if (viewType == 15) {
                                aggregateKLinesByStep(10);//10分钟
                                aggregateDailyKLines(12);
                                loadedFlags |= FLAG_TREND_READY;
                            } else if (viewType == 9) {
                                aggregateKLinesByStep(15);//15分钟
                                aggregateDailyKLines(6);
                                loadedFlags |= FLAG_TREND_READY;
                            } else if (viewType == 10) {
                                aggregateKLinesByStep(30);//30分钟
                                aggregateDailyKLines(9);
                                loadedFlags |= FLAG_TREND_READY;
                            } else if (viewType == 12) {
                                aggregateKLinesByStep(120);//120分钟
                                aggregateDailyKLines(11);
                                loadedFlags |= FLAG_TREND_READY;
                            } else if (viewType == 13) {
                                aggregateKLinesByStep(240);//240分钟
                                aggregateDailyKLines(10);
                                loadedFlags |= FLAG_TREND_READY;
                            }
                            // Reset before redrawing because the bar list was rebuilt rather than
                            // extended.
                            if (kLineFrame != null) {
                                kLineFrame.resetKLineParam(false);
                                kLineFrame.updateData(stockRecord);
                                kLineFrame.updateAllData();
                            }
                        }
                    } else if (mRequestCode[5] == requestNO && functionNO == 11) {
                        if (viewType == 20) {
                            if (jData == null) return;
                            ArrayList<PbTrendRecord> data = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                            if (data == null) {
                                data = new ArrayList<PbTrendRecord>();
                            }
                            fiveDayTrendList.add(data);
                            // An empty day also ends the chain, because requestTrendHistory sends
                            // nothing when the last held day has no points.
                            if (fiveDayTrendList.size() < 5) {
                                requestTrendHistory(fiveDayTrendList.size());
                            }
                            trendLineFrame.updateAllView();
                        } else if (viewType == 21) {
                            PbLog.e("==>逐日画线 返回");
                            if (jData == null) {
                                return;
                            }
                            ArrayList<PbTrendRecord> data = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                            if (data == null) {
                                // A reply with no points that carries the no-more-days marker sets
                                // noMoreTrendData, so later pinches show a toast instead of
                                // requesting.
                                if (PbHQDataManager.getInstance().bNoMoreDateTrend(jData)) {
                                    noMoreTrendData = true;
                                    Toast.makeText(trendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            JSONArray jArray = (JSONArray) jData.get("Data");
                            if (jArray == null) {
                                PbLog.e("error! jArray is nil!");
                                return;
                            }
                            // The day is keyed by field "20" of the first element of the reply's
                            // Data array; the cache is reordered by that value and then the
                            // frame's current day count is redrawn from it.
                            int nTime = PbSTD.StringToInt(((JSONObject) jArray.get(0)).getAsString("20"));
                            addTrendDaysDataToCache(data, nTime);
                            setDrawData(trendLineFrame.getDaysDraw());
                        }
                    } else if (mRequestCode[2] == requestNO && functionNO == 13) {
                        // History replies are ignored while the intraday chart is shown.
                        if (viewType == 21) {
                            return;
                        }
                        ArrayList<PbKLineRecord> data = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (data != null) {
                            dailyKLineRecords.clear();
                            dailyKLineRecords.addAll(data);
                        }
                        // Marks the history half; minute periods are drawn only after the trend
                        // reply, which is requested next.
                        loadedFlags |= FLAG_KLINE_READY;
                        if (viewType == 6) {
                            requestTodayTrend();
                        } else if (viewType == 8) {
                            requestTodayTrend();
                        } else if (viewType == 11) {
                            requestTodayTrend();
                        } else if (viewType == 3) {
                            setOptionDataForKLine(stockRecord, true, dailyKLineRecords);
                        } else if (viewType == 4) {
                            // Week and month views also store the same reply in their own list;
                            // setPeriod asked for history cycle 5 or 6 for these views.
                            if (data != null) {
                                weekKLineRecords.clear();
                                weekKLineRecords.addAll(data);
                            }
                            setOptionDataForWeekKLine(stockRecord, true, weekKLineRecords);
                        } else if (viewType == 5) {
                            if (data != null) {
                                monthKLineRecords.clear();
                                monthKLineRecords.addAll(data);
                            }
                            setOptionDataForMonthKLine(stockRecord, true, monthKLineRecords);
                        } else if (viewType == 7 || viewType == 15
                                || viewType == 9 || viewType == 10
                                || viewType == 12 || viewType == 13) {
                            requestTodayTrend();
                        }
                        // For minute periods the test normally fails here, since only
                        // FLAG_KLINE_READY is set right after a history request, so they are drawn
                        // by the trend-reply branch; day, week and month are drawn now.
                        if (((loadedFlags & FLAG_MINUTE_READY) == FLAG_MINUTE_READY)
                                || viewType == 3
                                || viewType == 4
                                || viewType == 5) {
                            if (kLineFrame != null) {
                                kLineFrame.resetKLineParam(false);
                                kLineFrame.updateData(stockRecord);
                                kLineFrame.updateAllData();
                            }
                        }
                    }
                    break;
                }
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    Bundle data = msg.getData();
                    if (data == null) return;
                    int moduleId = data.getInt("moduleId");
                    int status = data.getInt("status");
                    // 行情模块服务就绪后重新请求数据
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ && status == 20) {
                        // The history cycle chosen for each viewType matches setPeriod and
                        // updateView, so the three mappings must change together; the push
                        // subscription is renewed as well.
                        switch (viewType) {
                            case 15:
                                requestHistoryKLine(2);
                                break;
                            case 20:
                                requestTodayTrend();
                                break;
                            case 21:
                                requestTodayTrend();
                                break;
                            case 3:
                                requestHistoryKLine(0);
                                break;
                            case 4:
                                requestHistoryKLine(5);
                                break;
                            case 5:
                                requestHistoryKLine(6);
                                break;
                            case 6:
                            case 7:
                                requestHistoryKLine(1);
                                break;
                            case 8:
                            case 9:
                            case 10:
                                requestHistoryKLine(2);
                                break;
                            case 11:
                            case 12:
                            case 13:
                                requestHistoryKLine(3);
                                break;
                            default:
                                break;
                        }
                        subscribeStockData();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Must run before initFragmentView, since the handler and views rely on the modules and lists
     * it sets up. Lists come from PbGlobalData and are cleared here, so a new detail page starts
     * from empty series; todayTrendRecords, pendingKLineRecords and multiDayTrendCache are created
     * fresh for this fragment.
     */
    public final void initData() {
        pagerIdMain = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        pagerIdSub = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        selfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModule);
        globalData = PbGlobalData.getInstance();
        // Seven slots are allocated; requests write slots 0, 1, 2, 4 and 5.
        mRequestCode = new int[7];
        trendRecords = globalData.getTrendDataArray();
        fiveDayTrendList = globalData.getTrendDataArrayFive();
        dailyKLineRecords = globalData.getKLineDataArray();
        weekKLineRecords = globalData.getKLineWeekArray();
        monthKLineRecords = globalData.getKLineMonthArray();
        minKLineRecords = globalData.getKLineMinArray();
        dealRecords = globalData.getDealDataArray();
        pendingKLineRecords = new ArrayList<PbKLineRecord>();

        viewType = 21;
        todayTrendRecords = new ArrayList<PbTrendRecord>();
        dealRecords.clear();
        fiveDayTrendList.clear();
        trendRecords.clear();
        dailyKLineRecords.clear();
        weekKLineRecords.clear();
        monthKLineRecords.clear();
        minKLineRecords.clear();
        multiDayTrendCache = new ArrayList<ArrayList<PbTrendRecord>>();
        systemBarEngine = new PbSystemBarEngine(mActivity);
    }

    /**
     * Built lazily by setPeriod on the first K-line period; when the frame needs older bars its
     * callback goes to requestMinuteKLineHistory.
     */
    public final void createKLineFrame() {
        kLineFrame = new PbKLineFrame(mActivity, true, true, false);
        if (kLineFrame.mIb_screenSwitch != null) {
            kLineFrame.mIb_screenSwitch.setOnClickListener(this);
        }
        kLineFrame.setNeedRequestMoreKLineData(() -> requestMoreKLineData());
    }

    /**
     * Requires mView from getContentView. The trend frame becomes the flipper's only child,
     * matching the initial viewType 21; later frames replace it through showPeriodView.
     */
    public final void initViews() {
        mConnectStateLayout = (RelativeLayout) mView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mView.findViewById(R.id.tv_hq_connect_state);
        mRgTrendKline = (RadioGroup) mView.findViewById(R.id.rg_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);
        fenshiRadio = (RadioButton) mView.findViewById(R.id.rb_fenshi);
        dailyKLineRadio = (RadioButton) mView.findViewById(R.id.rb_ri_kline);
        weekKLineRadio = (RadioButton) mView.findViewById(R.id.rb_week_kline);
        monthKLineRadio = (RadioButton) mView.findViewById(R.id.rb_month_kline);
        oneMinuteKLineRadio = (RadioButton) mView.findViewById(R.id.rb_one_minute_kline);
        oneMinuteKLineRadio.setOnClickListener(this);

        trendKLineFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
        // isTrendOnly feeds the constructor; the frame draws day by day and reports pinches back
        // through this fragment as its callback listener.
        trendLineFrame = new PbTrendLineFrame(mActivity, isTrendOnly(), false, false, true);
        trendLineFrame.layoutTrendText.setVisibility(View.GONE);
        trendLineFrame.setOnCallBackListener(this);
        trendLineFrame.setDrawByDays(true);
        trendLineFrame.updateData(stockRecord, null);
        trendKLineFlipper.addView(trendLineFrame);
    }

    /**
     * Passed to the trend frame constructors; it returns false in every case.
     */
    public final boolean isTrendOnly() {
        return false;
    }

    /**
     * Switches the chart to a viewType (3 day, 4 week, 5 month, minute codes from periodCodes plus
     * 13, 20 five-day, 21 intraday) and sends its first request. clearDetailScreen runs while
     * viewType still holds the old value, so it clears the data of the view being left.
     * isNeedAnima decides whether the frame is swapped into the flipper; callers pass true when
     * moving between the trend frame and the K-line frame. Unknown codes do nothing.
     */
    public final void setPeriod(int period, final boolean isNeedAnima) {
        switch (period) {
            case 3:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }

                // Day, week and month request history cycles 0, 5 and 6; cycles 1, 2 and 3 serve
                // the 1/3, 5/10/15/30 and 60/120/240 minute views, which are then combined with
                // today's trend locally.
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_DAY);
                viewType = 3;

                requestHistoryKLine(0);
                break;
            case 4:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_WEEK);
                viewType = 4;
                requestHistoryKLine(5);
                break;
            case 5:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_MONTH);
                viewType = 5;
                requestHistoryKLine(6);
                break;
            case 6:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_1MIN);
                viewType = 6;
                requestHistoryKLine(1);
                break;
            case 7:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_3MIN);
                viewType = 7;
                requestHistoryKLine(1);
                break;
            case 8:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                clearDetailScreen();
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_5MIN);
                viewType = 8;
                requestHistoryKLine(2);
                break;
            case 15:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_10MIN);
                viewType = 15;
                requestHistoryKLine(2);
                break;
            case 9:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_15MIN);
                viewType = 9;
                requestHistoryKLine(2);
                break;
            case 10:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_30MIN);
                viewType = 10;
                requestHistoryKLine(2);
                break;
            case 11:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_60MIN);
                viewType = 11;
                requestHistoryKLine(3);
                break;
            case 12:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_120MIN);
                viewType = 12;
                requestHistoryKLine(3);
                break;
            case 13:
                if (kLineFrame == null) {
                    createKLineFrame();
                }
                clearDetailScreen();
                kLineFrame.updateData(stockRecord);
                if (isNeedAnima) {
                    showPeriodView(period, kLineFrame);
                }
                kLineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_240MIN);
                viewType = 13;
                requestHistoryKLine(3);
                break;
            // Both trend views reuse trendLineFrame, creating it only if it is absent; both begin
            // with today's trend request, and the five-day history chain starts from that reply.
            case 21:
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, isTrendOnly(), isTrendOnly(), false, true);
                    trendLineFrame.setOnCallBackListener(this);
                    trendLineFrame.setDrawByDays(true);
                }
                trendLineFrame.setParams(false, false);
                trendLineFrame.setViewType(period);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (isNeedAnima) {
                    showPeriodView(period, trendLineFrame);
                }
                viewType = 21;
                requestTodayTrend();
                break;
            case 20:
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, isTrendOnly(), false, false, true);
                    trendLineFrame.setDrawByDays(true);
                    trendLineFrame.setOnCallBackListener(this);
                }
                trendLineFrame.setParams(true, false);
                trendLineFrame.setViewType(period);
                trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                trendLineFrame.updateData(stockRecord, null);
                if (isNeedAnima) {
                    showPeriodView(period, trendLineFrame);
                }
                viewType = 20;
                requestTodayTrend();
                break;
            default:
                break;
        }
    }

    /**
     * 订阅行情推送
     */
    public final void subscribeStockData() {
        if (stockRecord == null) return;
        PbJSONArray codes = new PbJSONArray();
        PbJSONObject code = new PbJSONObject();
        code.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        code.put("3", stockRecord.ContractID, false);
        codes.add(code.getString());
        PbJSONObject jReq = new PbJSONObject();
        jReq.put("1", codes.getString(), true);
        String data = jReq.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) hqModule.mModuleObj)
                    .HQSubscribe(pagerIdMain, pagerIdSub, 0, data);
        }
    }

    /**
     * Euclidean distance between the two points; example (0,0) to (3,4) gives 5.
     */
    public final float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2)
                + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * 转成1分钟K线
     */
    public final void convertTrendToKLine() {

        int nTimeCount = todayTrendRecords.size();
        if (nTimeCount > 0) {
            // If the history already reaches today's first trend point, nothing is added, so a
            // repeated reply does not append today's bars on top of bars that already cover them.
            int myLastKLineIndex = dailyKLineRecords.size();
            if(myLastKLineIndex > 0){
                PbTrendRecord todayFirstTrend = todayTrendRecords.get(0);
                PbKLineRecord myLastKLine = dailyKLineRecords.get(myLastKLineIndex - 1);

                //已有K线晚于当日分时，不再合成
                if(myLastKLine.date > todayFirstTrend.date){
                    return ;
                }
                //同一天时比较时间，分时时间换算成K线时间 (eg 915 -> 91500)
                if(myLastKLine.date == todayFirstTrend.date && myLastKLine.time >= todayFirstTrend.time * 100){
                    return ;
                }
            }

            kLineCount = 0;
            PbTrendRecord SecondTrendRecord;
            PbKLineRecord todayKLineRecord;
            for (int i = 1; i < nTimeCount; i++) {
                SecondTrendRecord = todayTrendRecords.get(i);
                todayKLineRecord = new PbKLineRecord();

                todayKLineRecord.open = SecondTrendRecord.open;
                todayKLineRecord.date = SecondTrendRecord.date;
                todayKLineRecord.time = SecondTrendRecord.time * 100;
                todayKLineRecord.high = SecondTrendRecord.high;
                todayKLineRecord.low = SecondTrendRecord.low;
                todayKLineRecord.close = SecondTrendRecord.now;
                todayKLineRecord.ccl = SecondTrendRecord.ccl;
                todayKLineRecord.volume = (long) SecondTrendRecord.volume;
                todayKLineRecord.amount = (long) SecondTrendRecord.amount;

                if (SecondTrendRecord.low > 0) {
                    if (dailyKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        dailyKLineRecords.remove(0);
                    }
                    dailyKLineRecords.add(todayKLineRecord);
                    kLineCount++;
                }
            }
        }
    }

    /**
     * 压缩5分钟K线
     */
    public final void aggregateTo5MinKLines() {
        int nTimeCount = todayTrendRecords.size();
        if (nTimeCount > 0) {
            int myLastKLineIndex = dailyKLineRecords.size();
            if(myLastKLineIndex > 0){
                PbTrendRecord todayFirstTrend = todayTrendRecords.get(0);
                PbKLineRecord myLastKLine = dailyKLineRecords.get(myLastKLineIndex - 1);

                //已有K线晚于当日分时，不再合成
                if(myLastKLine.date > todayFirstTrend.date){
                    return ;
                }
                //同一天时比较时间，分时时间换算成K线时间 (eg 915 -> 91500)
                if(myLastKLine.date == todayFirstTrend.date && myLastKLine.time >= todayFirstTrend.time * 100){
                    return ;
                }
            }

            kLineCount = 0;
            int stepCount = 0;
            int stpLen = 5;
            stepCount = (nTimeCount - 1) / stpLen;
            int remained = (nTimeCount - 1) % stpLen;

            PbKLineRecord todayKLineRecord;

            for(int i = 0; i < stepCount; i++){
                todayKLineRecord = new PbKLineRecord();

                todayKLineRecord.open = todayTrendRecords.get(i * stpLen + 1).open;
                todayKLineRecord.date = todayTrendRecords.get((i + 1) * stpLen).date;
                todayKLineRecord.time = todayTrendRecords.get((i + 1) * stpLen).time * 100;
                todayKLineRecord.high = todayTrendRecords.get(i * stpLen + 1).high;
                todayKLineRecord.close = todayTrendRecords.get(i * stpLen + 1).now;
                todayKLineRecord.ccl = todayTrendRecords.get(i * stpLen + 1).ccl;
                todayKLineRecord.volume = (long) todayTrendRecords.get(i * stpLen + 1).volume;
                todayKLineRecord.amount = (long) todayTrendRecords.get(i * stpLen + 1).amount;
                todayKLineRecord.low = todayTrendRecords.get(i * stpLen + 1).low;

                for(int j = 1; j < stpLen; j++){
                    if(todayTrendRecords.get(i * stpLen + 1 + j).now > 0)
                        todayKLineRecord.close = todayTrendRecords.get(i * stpLen + 1 + j).now;
                    if(todayTrendRecords.get(i * stpLen + 1 + j).ccl > 0)
                        todayKLineRecord.ccl = todayTrendRecords.get(i * stpLen + 1 + j).ccl;
                    todayKLineRecord.volume += (long) todayTrendRecords.get(i * stpLen + 1 + j).volume;
                    todayKLineRecord.amount += (long) todayTrendRecords.get(i * stpLen + 1 + j).amount;
                    todayKLineRecord.high = Math.max(todayKLineRecord.high, todayTrendRecords.get(i * stpLen + 1 + j).high);
                    if(todayTrendRecords.get(i * stpLen + 1 + j).low > 0){
                        if(todayKLineRecord.low == 0)
                            todayKLineRecord.low = todayTrendRecords.get(i * stpLen + 1 + j).low;
                        else
                            todayKLineRecord.low = Math.min(todayKLineRecord.low, todayTrendRecords.get(i * stpLen + 1 + j).low);
                    }
                }

                if (todayKLineRecord.low > 0) {
                    if (dailyKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        dailyKLineRecords.remove(0);
                    }
                    dailyKLineRecords.add(todayKLineRecord);
                    kLineCount++;
                }
            }

            if(remained > 0){
                todayKLineRecord = new PbKLineRecord();

                todayKLineRecord.open = todayTrendRecords.get(stepCount * stpLen + 1).open;
                todayKLineRecord.date = todayTrendRecords.get(stepCount * stpLen + remained).date;
                // The partial bar is stamped with the end of the slot it would fill,
                // PointToTime((stepCount + 1) * 5), point 25 in the example; without a stock
                // record its last point's time is used instead.
                if(stockRecord != null)
                    todayKLineRecord.time = PbKDateTools.PointToTime((stepCount + 1) * stpLen, stockRecord) * 100;
                else
                    todayKLineRecord.time = todayTrendRecords.get(stepCount * stpLen + remained).time * 100;
                todayKLineRecord.close = todayTrendRecords.get(stepCount * stpLen + 1).now;
                todayKLineRecord.ccl = todayTrendRecords.get(stepCount * stpLen + 1).ccl;
                todayKLineRecord.high = todayTrendRecords.get(stepCount * stpLen + 1).high;
                if(todayTrendRecords.get(stepCount * stpLen + 1).low > 0){
                    todayKLineRecord.low = todayTrendRecords.get(stepCount * stpLen + 1).low;
                }
                todayKLineRecord.volume = (long) todayTrendRecords.get(stepCount * stpLen + 1).volume;
                todayKLineRecord.amount = (long) todayTrendRecords.get(stepCount * stpLen + 1).amount;

                for(int k = 1; k < remained; k++){
                    if(todayTrendRecords.get(stepCount * stpLen + 1 + k).now > 0)
                        todayKLineRecord.close = todayTrendRecords.get(stepCount * stpLen + 1 + k).now;
                    if(todayTrendRecords.get(stepCount * stpLen + 1 + k).ccl > 0)
                        todayKLineRecord.ccl = todayTrendRecords.get(stepCount * stpLen + 1 + k).ccl;
                    todayKLineRecord.high = Math.max(todayKLineRecord.high, todayTrendRecords.get(stepCount * stpLen + 1 + k).high);
                    // While the bar's low is still 0 the point's low is taken even if it is 0; a
                    // bar still at 0 after the loop is not added.
                    if(todayKLineRecord.low == 0)
                        todayKLineRecord.low = todayTrendRecords.get(stepCount * stpLen + 1 + k).low;
                    else if(todayTrendRecords.get(stepCount * stpLen + 1 + k).low > 0)
                        todayKLineRecord.low = Math.min(todayKLineRecord.low, todayTrendRecords.get(stepCount * stpLen + 1 + k).low);

                    todayKLineRecord.volume += todayTrendRecords.get(stepCount * stpLen + 1 + k).volume;
                    todayKLineRecord.amount += todayTrendRecords.get(stepCount * stpLen + 1 + k).amount;
                }

                if (todayKLineRecord.low > 0) {
                    if (dailyKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        dailyKLineRecords.remove(0);
                    }
                    dailyKLineRecords.add(todayKLineRecord);
                    kLineCount++;
                }
            }
        }
    }

    /**
     * 压缩60分钟K线
     */
    public final void aggregateToHourKLines() {
        int nTimeCount = todayTrendRecords.size();
        if (nTimeCount > 0) {

            int myLastKLineIndex = dailyKLineRecords.size();
            if(myLastKLineIndex > 0){
                PbTrendRecord todayFirstTrend = todayTrendRecords.get(0);
                PbKLineRecord myLastKLine = dailyKLineRecords.get(myLastKLineIndex - 1);

                //已有K线晚于当日分时，不再合成
                if(myLastKLine.date > todayFirstTrend.date){
                    return ;
                }
                //同一天时比较时间，分时时间换算成K线时间 (eg 915 -> 91500)
                if(myLastKLine.date == todayFirstTrend.date && myLastKLine.time >= todayFirstTrend.time * 100){
                    return ;
                }
            }

            // 分时数据从下标1开始
            int stepCount = 0;
            int stpLen = 60;
            stepCount = (nTimeCount - 1) / stpLen;
            int remained = (nTimeCount - 1) % stpLen;

            kLineCount = 0;

            PbKLineRecord todayKLineRecord;
            for(int i = 0; i < stepCount; i++){
                todayKLineRecord = new PbKLineRecord();

                todayKLineRecord.open = todayTrendRecords.get(i * stpLen + 1).open;
                todayKLineRecord.date = todayTrendRecords.get((i + 1) * stpLen).date;
                todayKLineRecord.time = todayTrendRecords.get((i + 1) * stpLen).time * 100;
                todayKLineRecord.high = todayTrendRecords.get(i * stpLen + 1).high;
                todayKLineRecord.close = todayTrendRecords.get(i * stpLen + 1).now;
                todayKLineRecord.ccl = todayTrendRecords.get(i * stpLen + 1).ccl;
                todayKLineRecord.volume = (long) todayTrendRecords.get(i * stpLen + 1).volume;
                todayKLineRecord.amount = (long) todayTrendRecords.get(i * stpLen + 1).amount;
                todayKLineRecord.low = todayTrendRecords.get(i * stpLen + 1).low;

                for(int j = 1; j < stpLen; j++){
                    if(todayTrendRecords.get(i * stpLen + 1 + j).now > 0)
                        todayKLineRecord.close = todayTrendRecords.get(i * stpLen + 1 + j).now;
                    if(todayTrendRecords.get(i * stpLen + 1 + j).ccl > 0)
                        todayKLineRecord.ccl = todayTrendRecords.get(i * stpLen + 1 + j).ccl;
                    todayKLineRecord.volume += (long) todayTrendRecords.get(i * stpLen + 1 + j).volume;
                    todayKLineRecord.amount += (long) todayTrendRecords.get(i * stpLen + 1 + j).amount;
                    todayKLineRecord.high = Math.max(todayKLineRecord.high, todayTrendRecords.get(i * stpLen + 1 + j).high);
                    if(todayTrendRecords.get(i * stpLen + 1 + j).low > 0){
                        if(todayKLineRecord.low == 0)
                            todayKLineRecord.low = todayTrendRecords.get(i * stpLen + 1 + j).low;
                        else
                            todayKLineRecord.low = Math.min(todayKLineRecord.low, todayTrendRecords.get(i * stpLen + 1 + j).low);
                    }
                }

                if (todayKLineRecord.low > 0) {
                    if (dailyKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        dailyKLineRecords.remove(0);
                    }
                    dailyKLineRecords.add(todayKLineRecord);
                    kLineCount++;
                }
            }

            if(remained > 0){
                todayKLineRecord = new PbKLineRecord();

                todayKLineRecord.open = todayTrendRecords.get(stepCount * stpLen + 1).open;
                todayKLineRecord.date = todayTrendRecords.get(stepCount * stpLen + remained).date;
                if(stockRecord != null)
                    todayKLineRecord.time = PbKDateTools.PointToTime((stepCount + 1) * stpLen, stockRecord) * 100;
                else
                    todayKLineRecord.time = todayTrendRecords.get(stepCount * stpLen + remained).time * 100;
                todayKLineRecord.close = todayTrendRecords.get(stepCount * stpLen + 1).now;
                todayKLineRecord.ccl = todayTrendRecords.get(stepCount * stpLen + 1).ccl;
                todayKLineRecord.high = todayTrendRecords.get(stepCount * stpLen + 1).high;
                if(todayTrendRecords.get(stepCount * stpLen + 1).low > 0){
                    todayKLineRecord.low = todayTrendRecords.get(stepCount * stpLen + 1).low;
                }
                todayKLineRecord.volume = (long) todayTrendRecords.get(stepCount * stpLen + 1).volume;
                todayKLineRecord.amount = (long) todayTrendRecords.get(stepCount * stpLen + 1).amount;

                for(int k = 1; k < remained; k++){
                    if(todayTrendRecords.get(stepCount * stpLen + 1 + k).now > 0)
                        todayKLineRecord.close = todayTrendRecords.get(stepCount * stpLen + 1 + k).now;
                    if(todayTrendRecords.get(stepCount * stpLen + 1 + k).ccl > 0)
                        todayKLineRecord.ccl = todayTrendRecords.get(stepCount * stpLen + 1 + k).ccl;
                    todayKLineRecord.high = Math.max(todayKLineRecord.high, todayTrendRecords.get(stepCount * stpLen + 1 + k).high);
                    if(todayKLineRecord.low == 0)
                        todayKLineRecord.low = todayTrendRecords.get(stepCount * stpLen + 1 + k).low;
                    else if(todayTrendRecords.get(stepCount * stpLen + 1 + k).low > 0)
                        todayKLineRecord.low = Math.min(todayKLineRecord.low, todayTrendRecords.get(stepCount * stpLen + 1 + k).low);

                    todayKLineRecord.volume += todayTrendRecords.get(stepCount * stpLen + 1 + k).volume;
                    todayKLineRecord.amount += todayTrendRecords.get(stepCount * stpLen + 1 + k).amount;
                }

                if (todayKLineRecord.low > 0) {
                    if (dailyKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        dailyKLineRecords.remove(0);
                    }
                    dailyKLineRecords.add(todayKLineRecord);
                    kLineCount++;
                }
            }
        }
    }

    /**
     * 将基础分钟K线按交易日合并成更大周期，再追加当日分时合成的K线
     */
    public final void aggregateDailyKLines(int viewType) {
        int nDayCount = dailyKLineRecords.size();
        minKLineRecords.clear();
        if (nDayCount > 0) {
            int mergeDayLimit = 2;
            if (viewType == 10) {
                mergeDayLimit = 4;
            } else if (viewType == 8 || viewType == 6) {
                mergeDayLimit = 3;
            } else if (viewType != 12 && viewType != 11) {
                mergeDayLimit = 6;
            }

            // The accumulator starts as a copy of the first record with volume, amount and volSell
            // zeroed, because the loop starts at index 0 and adds that record's totals back when
            // it merges it.
            PbKLineRecord kLineRecord = new PbKLineRecord();
            kLineRecord.Copy(dailyKLineRecords.get(0));
            kLineRecord.volume = 0;
            kLineRecord.amount = 0;
            kLineRecord.volSell = 0;
            int mergeDayCount = 0;
            for (int i = 0; i < nDayCount; i++) {
                if (PbKDateTools.same_trade_day(kLineRecord, dailyKLineRecords.get(i), stockRecord)
                        && mergeDayCount < mergeDayLimit) {
                    mergeDayCount++;
                    kLineRecord.date = dailyKLineRecords.get(i).date;
                    kLineRecord.time = dailyKLineRecords.get(i).time;
                    kLineRecord.close = dailyKLineRecords.get(i).close;
                    kLineRecord.high = Math.max(kLineRecord.high, dailyKLineRecords.get(i).high);
                    kLineRecord.clearPrice = dailyKLineRecords.get(i).clearPrice;
                    kLineRecord.ccl = dailyKLineRecords.get(i).ccl;
                    kLineRecord.low = Math.min(kLineRecord.low, dailyKLineRecords.get(i).low);
                    kLineRecord.volume += dailyKLineRecords.get(i).volume;
                    kLineRecord.volSell += dailyKLineRecords.get(i).volSell;
                    kLineRecord.amount += dailyKLineRecords.get(i).amount;
                    kLineRecord.raiseNum = dailyKLineRecords.get(i).raiseNum;
                    kLineRecord.fallNum = dailyKLineRecords.get(i).fallNum;
                } else {
                    // A record that is not merged closes the current bar and becomes the next
                    // accumulator itself rather than a copy, so later merges write into that
                    // object inside dailyKLineRecords.
                    minKLineRecords.add(kLineRecord);
                    kLineRecord = dailyKLineRecords.get(i);
                    mergeDayCount = 1;
                }
                // The last record always emits the open accumulator, so the final bar is included.
                if(i >= (nDayCount - 1)){
                    minKLineRecords.add(kLineRecord);
                }
            }
        }

        // The same overlap test as the synthesis methods, applied to the merged bars before
        // today's pending bars are appended.
        int nMinKLineCount = minKLineRecords.size();
        if (nMinKLineCount > 0) {
            if (todayTrendRecords == null || todayTrendRecords.size() <= 0)
                return;

            PbTrendRecord todayTrendRecordFirst = todayTrendRecords.get(0);
            PbKLineRecord myLastKLine = minKLineRecords.get(nMinKLineCount - 1);

            //已有K线晚于当日分时，不再追加
            if(myLastKLine.date > todayTrendRecordFirst.date){
                return ;
            }
            //同一天时比较时间，分时时间换算成K线时间 (eg 915 -> 91500)
            if(myLastKLine.date == todayTrendRecordFirst.date && myLastKLine.time >= todayTrendRecordFirst.time * 100){
                return ;
            }
        }

        // Keeps minKLineRecords at MAX_KLINE_NUM by dropping the oldest bar before each append.
        for (int i = 0; i < pendingKLineRecords.size(); i++) {
            if (minKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                minKLineRecords.remove(0);
            }
            minKLineRecords.add(pendingKLineRecords.get(i));
        }
    }

    /**
     * 月K线
     */
    public final void aggregateMonthKLines() {
        int nDayCount = dailyKLineRecords.size();
        monthKLineRecords.clear();
        PbKLineRecord kLineRecord = null;
        PbKLineRecord dayKLineRecord;
        int mapMonth = -1;
        int curMonth = -1;
        int nDate = 0;

        for (int i = 0; i < nDayCount; i++) {
            dayKLineRecord = dailyKLineRecords.get(i);
            //K线数达到上限时，第一个月的数据可能不完整，需要过滤一下
            if (i == 0 && nDayCount == PbKLineRecord.MAX_KLINE_NUM) {
                int nextNum = i + 1;
                PbKLineRecord nextLine = dailyKLineRecords.get(nextNum);
                while (PbKDateTools.same_month(dayKLineRecord.date, nextLine.date)) {
                    if (i >= (nDayCount - 1)) {
                        break;
                    }
                    nextNum = i + 1;
                    dayKLineRecord = dailyKLineRecords.get(i);
                    nextLine = dailyKLineRecords.get(nextNum);
                    i = nextNum;
                }
                dayKLineRecord = nextLine;
            }

            if (kLineRecord == null || !PbKDateTools.same_month(dayKLineRecord.date, kLineRecord.date)) {//下一个月的K线，或者第一次建立K线
                kLineRecord = new PbKLineRecord();
                kLineRecord.open = dayKLineRecord.open;
                kLineRecord.date = dayKLineRecord.date;
                kLineRecord.high = dayKLineRecord.high;
                kLineRecord.low = dayKLineRecord.low;
                kLineRecord.close = dayKLineRecord.close;
                kLineRecord.volume = dayKLineRecord.volume;
                kLineRecord.amount = dayKLineRecord.amount;
            }

            nDate = dayKLineRecord.date;
            mapMonth = PbKDateTools.getMM(nDate);

            if (PbKDateTools.getDD(nDate) == PbKDateTools.lastday_of_month(nDate)) {
                // A bar that began on the last calendar day of its month is added on its own,
                // without merging.
                if (kLineRecord.date == dayKLineRecord.date) {//本月的首日是最后一天，则不合并
                    monthKLineRecords.add(kLineRecord);
                    continue;
                }
                kLineRecord.volume += dayKLineRecord.volume;
                kLineRecord.amount += dayKLineRecord.amount;
                kLineRecord.date = dayKLineRecord.date;
                kLineRecord.close = dayKLineRecord.close;
                if (kLineRecord.high < dayKLineRecord.high)
                    kLineRecord.high = dayKLineRecord.high;
                if (kLineRecord.low > dayKLineRecord.low)
                    kLineRecord.low = dayKLineRecord.low;
                monthKLineRecords.add(kLineRecord);//一个月的最后一天
            } else {
                // Volume and amount are added only when the previous record is in the same month,
                // because the day that opened the bar already holds its own totals.
                if (i != 0) {
                    curMonth = PbKDateTools.getMM(dailyKLineRecords.get(i - 1).date);
                    if (curMonth == mapMonth) {
                        kLineRecord.volume += dayKLineRecord.volume;
                        kLineRecord.amount += dayKLineRecord.amount;
                    }
                }

                if (kLineRecord.high < dayKLineRecord.high)
                    kLineRecord.high = dayKLineRecord.high;
                if (kLineRecord.low > dayKLineRecord.low)
                    kLineRecord.low = dayKLineRecord.low;
                if (i < (nDayCount - 1)) {
                    curMonth = PbKDateTools.getMM(dailyKLineRecords.get(i + 1).date);
                    if (curMonth != mapMonth) {
                        kLineRecord.date = dayKLineRecord.date;
                        kLineRecord.close = dayKLineRecord.close;
                        monthKLineRecords.add(kLineRecord);
                    }
                } else {
                    kLineRecord.date = dayKLineRecord.date;
                    kLineRecord.close = dayKLineRecord.close;
                    monthKLineRecords.add(kLineRecord);
                }
            }
        }
    }

    /**
     * 周K线
     */
    public final void aggregateWeekKLines() {
        int nDayCount = dailyKLineRecords.size();
        weekKLineRecords.clear();
        PbKLineRecord kLineRecord = null;
        PbKLineRecord dayKLineRecord;

        for (int i = 0; i < nDayCount; i++) {
            dayKLineRecord = dailyKLineRecords.get(i);
            //K线数达到上限时，第一周的数据可能不完整，需要过滤一下
            if (i == 0 && nDayCount == PbKLineRecord.MAX_KLINE_NUM) {
                int nextNum = i + 1;
                PbKLineRecord nextLine = dailyKLineRecords.get(nextNum);
                while (PbKDateTools.same_week(dayKLineRecord.date, nextLine.date)) {
                    if (i >= (nDayCount - 1)) {
                        break;
                    }
                    nextNum = i + 1;
                    dayKLineRecord = dailyKLineRecords.get(i);
                    nextLine = dailyKLineRecords.get(nextNum);
                    i = nextNum;
                }
                dayKLineRecord = nextLine;
            }

            if (kLineRecord == null || !PbKDateTools.same_week(dayKLineRecord.date, kLineRecord.date)) {//下一周的K线，或者第一次建立K线
                kLineRecord = new PbKLineRecord();
                kLineRecord.open = dayKLineRecord.open;
                kLineRecord.date = dayKLineRecord.date;
                kLineRecord.high = dayKLineRecord.high;
                kLineRecord.low = dayKLineRecord.low;
                kLineRecord.close = dayKLineRecord.close;
                kLineRecord.volume = dayKLineRecord.volume;
                kLineRecord.amount = dayKLineRecord.amount;
            }

            if (PbKDateTools.lon_weekday(dayKLineRecord.date) == 5) {
                // A weekday-5 day that opened its own bar resets the bar to that day alone before
                // adding it.
                if (PbKDateTools.lon_weekday(kLineRecord.date) == 5) {
                    kLineRecord.open = dayKLineRecord.open;
                    kLineRecord.date = dayKLineRecord.date;
                    kLineRecord.high = dayKLineRecord.high;
                    kLineRecord.low = dayKLineRecord.low;
                    kLineRecord.volume = dayKLineRecord.volume;
                    kLineRecord.amount = dayKLineRecord.amount;
                    kLineRecord.close = dayKLineRecord.close;
                    weekKLineRecords.add(kLineRecord);
                } else {
                    kLineRecord.volume += dayKLineRecord.volume;
                    kLineRecord.amount += dayKLineRecord.amount;
                    kLineRecord.date = dayKLineRecord.date;
                    kLineRecord.close = dayKLineRecord.close;
                    if (kLineRecord.high < dayKLineRecord.high)
                        kLineRecord.high = dayKLineRecord.high;
                    if (kLineRecord.low > dayKLineRecord.low)
                        kLineRecord.low = dayKLineRecord.low;
                    weekKLineRecords.add(kLineRecord);
                }
            } else {
                // As in the month method, totals are added only when the previous record shares
                // the week, since the opening day already holds its own.
                if (i != 0) {
                    PbKLineRecord lastDayKLineRecord = dailyKLineRecords.get(i - 1);
                    if (PbKDateTools.same_week(dayKLineRecord.date, lastDayKLineRecord.date)) {
                        kLineRecord.volume += dayKLineRecord.volume;
                        kLineRecord.amount += dayKLineRecord.amount;
                    }
                }

                if (kLineRecord.high < dayKLineRecord.high)
                    kLineRecord.high = dayKLineRecord.high;
                if (kLineRecord.low > dayKLineRecord.low)
                    kLineRecord.low = dayKLineRecord.low;
                if (i < (nDayCount - 1)) {
                    PbKLineRecord nextDayKLineRecord = dailyKLineRecords.get(i + 1);
                    if (!PbKDateTools.same_week(dayKLineRecord.date, nextDayKLineRecord.date)) {
                        kLineRecord.date = dayKLineRecord.date;
                        kLineRecord.close = dayKLineRecord.close;
                        weekKLineRecords.add(kLineRecord);
                    }
                } else {
                    kLineRecord.date = dayKLineRecord.date;
                    kLineRecord.close = dayKLineRecord.close;
                    weekKLineRecords.add(kLineRecord);
                }
            }
        }
    }

    /**
     * 请求历史K线数据
     * @param nUserCycle
     */
    public final void requestHistoryKLine(int nUserCycle) {
        if (stockRecord == null) return;
        loadedFlags = 0;
        PbJSONObject jReq = new PbJSONObject();

        jReq.put("5", "0", false);
        jReq.put("6", "0", false);
        jReq.put("7", "0", false);
        jReq.put("8", "0", false);
        jReq.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jReq.put("10", "0", false);
        String data = jReq.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) hqModule.mModuleObj)
                    .HQQueryHistory(pagerIdMain, pagerIdSub, stockRecord.MarketID,
                            stockRecord.ContractID, nUserCycle, data);
        }
    }

    /**
     * 从当前最早一根K线起请求更早的K线
     */
    public final void requestMinuteKLineHistory() {
        if (stockRecord == null) return;
        if (!canRequestKLine) {
            return;
        }
        PbKLineRecord kLineRecord = kLineFrame.getFirstKLine();
        if (kLineRecord == null) return;
        PbJSONObject jReq = new PbJSONObject();

        int nCycle = kLineFrame.GetCycle();

        jReq.put("5", "0", false);
        jReq.put("6", "0", false);

        // 日、周、月线只带日期，分钟线再带上时间
        if (nCycle != 1 && nCycle != 2 && nCycle != 3) {
            jReq.put("7", PbSTD.IntToString(kLineRecord.date), false);
            jReq.put("8", PbSTD.IntToString(kLineRecord.time), false);
        } else {
            jReq.put("7", PbSTD.IntToString(kLineRecord.date), false);
        }
        //需要请求的条数
        jReq.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jReq.put("10", "0", false);

        String data = jReq.toJSONString();
        int hqReqType;

        switch (viewType) {
            case 4:
                hqReqType = 5;
                break;
            case 5:
                hqReqType = 6;
                break;
            case 6:
            case 7:
                hqReqType = 1;
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                hqReqType = 2;
                break;
            case 11:
            case 12:
            case 13:
                hqReqType = 3;
                break;
            default:
                hqReqType = 0;
                break;
        }
        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) hqModule.mModuleObj)
                        .HQQueryHistory(pagerIdMain, pagerIdSub, stockRecord.MarketID,
                                stockRecord.ContractID, hqReqType, data);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            canRequestKLine = true;
        }
    }

    /**
     * 请求当日分时
     */
    public final void requestTodayTrend() {
        if (stockRecord == null) return;
        PbJSONObject jReq = new PbJSONObject();

        jReq.put("4", "0", false);
        jReq.put("5", "0", false);

        String data = jReq.toJSONString();

        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) hqModule.mModuleObj)
                        .HQQueryTrend(pagerIdMain, pagerIdSub, stockRecord.MarketID,
                                stockRecord.ContractID, data);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求历史分时
     *
     * @param type 相对当前交易日往前的天数
     */
    public final void requestTrendHistory(int type) {
        if (stockRecord == null) return;
        PbJSONObject jReq = new PbJSONObject();

        boolean bCanRequest = false;
        int size = fiveDayTrendList.size();
        if (size > 0) {
            ArrayList<PbTrendRecord> tmp = fiveDayTrendList.get(size - 1);
            if (tmp != null && tmp.size() > 0) {
                bCanRequest = true;
                jReq.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
                jReq.put("5", "1", false);
                jReq.put("8", PbSTD.IntToString(type), false);
            }
        }

        if (!bCanRequest) return;

        String data = jReq.toJSONString();

        if (hqModule.mModuleObj != null) {
            mRequestCode[5] = ((PbHQService) hqModule.mModuleObj)
                    .HQQueryTrend(pagerIdMain, pagerIdSub, stockRecord.MarketID,
                            stockRecord.ContractID, data);
        }
    }

    /**
     * Needs titleView, which initFragmentView sets; setFragmentData calls it only once a stock
     * record exists.
     */
    public final void updateTitleView() {
        titleView.setViewWithData(stockRecord, null);
    }

    /**
     * Branches on the view being left. Leaving a K-line view resets the shared K-line arrays and
     * the frame's parameters; leaving the intraday view drops all cached days, resets the trend
     * frame and allows earlier-day requests again.
     */
    public void clearDetailScreen() {
        if (viewType != 21) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            resetKLineParam();
            if (kLineFrame != null) kLineFrame.updateAllData();
        } else {
            if (viewType == 21) {
                multiDayTrendCache.clear();
                fiveDayTrendList.clear();
                trendLineFrame.resetInitData();
                trendLineFrame.updateAllView();
                noMoreTrendData = false;
            }
        }
    }

    /**
     * Gate checked by requestMinuteKLineHistory; the code here only ever sets it to true.
     */
    public boolean canRequestKLine = true;

    /**
     * Set when an earlier-day reply says no more days exist; pinchGestureCallBack then shows a
     * toast instead of requesting, until clearDetailScreen runs while the intraday view is shown.
     */
    public boolean noMoreTrendData = false;

    /**
     * Checks the radio for a viewType; for 20, 21, 3, 4 and 5 the RadioGroup listener then calls
     * setPeriod. Minute codes build the popup if needed, check the minute radio and select the
     * popup row whose periodCodes entry matches, e.g. 9 selects row 4 ("15分钟"); 13 has no row, so
     * none is selected. Other codes fall back to the intraday radio.
     */
    public final void selectPeriodRadio(int dzqs) {

        switch (dzqs) {
            case 20:
                RadioButton fiveday = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fiveday);
                fiveday.setChecked(true);
                break;
            case 21:
                RadioButton fenshi = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi);
                fenshi.setChecked(true);
                break;
            case 3:
                RadioButton rb_ri_kline = (RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline);
                rb_ri_kline.setChecked(true);
                break;
            case 4:
                RadioButton rb_week_kline = (RadioButton) mRgTrendKline.findViewById(R.id.rb_week_kline);
                rb_week_kline.setChecked(true);
                break;
            case 5:
                RadioButton rb_month_kline = (RadioButton) mRgTrendKline.findViewById(R.id.rb_month_kline);
                rb_month_kline.setChecked(true);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
                if (moreKLinePopWindow == null) {
                    showMoreKLinePopup(oneMinuteKLineRadio);
                }
                if (oneMinuteKLineRadio != null)
                    oneMinuteKLineRadio.setChecked(true);
                // Linear search over periodCodes; the first matching index is the popup row, which
                // is why the two arrays must stay aligned.
                for (int index = 0; index < periodCodes.length; index++) {
                    int code = periodCodes[index];
                    if (code == dzqs) {
                        moreKLinePopWindow.setSelect(index);
                        break;
                    }
                }
                break;
            default:
                RadioButton fenshiDefault = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi);
                fenshiDefault.setChecked(true);
                break;
        }
    }

    /**
     * A new popup and adapter are made on every call, replacing the previous ones; the chosen row
     * comes back through popWindowCallback.
     */
    public final void showMoreKLinePopup(View anchor) {
        moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, anchor, false);
        kLinePopAdapter = new PbKLinePopWindowAdapter(mActivity, periodLabels);
        moreKLinePopWindow.setContent(kLinePopAdapter);
        moreKLinePopWindow.setPopWindowCallback(popWindowCallback);
    }

    /**
     * Does nothing if the type is already shown. Otherwise the new frame is added and shown and
     * the old first child removed, so the flipper holds a single view; viewType is set here too,
     * before setPeriod sets it again.
     */
    public final void showPeriodView(int viewType, View view) {
        if (viewType == this.viewType) return;
        trendKLineFlipper.addView(view);
        this.viewType = viewType;
        trendKLineFlipper.showNext();
        trendKLineFlipper.removeViewAt(0);
    }

    /**
     * Runs the given animation on the flipper that holds the current chart frame.
     */
    public void animateWhenSwitchOption(PbAnimateUtils animateUtils, PbAnimateUtils.AnimateDirect direct) {
        animateUtils.animateUitls(trendKLineFlipper, direct);
    }

    /**
     * mView is inflated first because the views are looked up in it, and messageHandler is
     * installed as mBaseHandler before initData, initFragmentView and setFragmentData prepare
     * lists, views and title.
     */
    @Override
    public View initView() {
        mView = getContentView();
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        mBaseHandler = messageHandler;
        initData();
        initFragmentView();
        setFragmentData();
        return mView;
    }

    /**
     * The host activity must implement PbOnStockDetailFragmentListener; otherwise attaching throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Refreshes only when visible; a hidden fragment refreshes in onHiddenChanged when it is shown
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden())
            updateView();
    }

    /**
     * Re-requests data for the current view with the same cycle mapping as setPeriod, then
     * refreshes the title and renews the push subscription.
     */
    @Override
    public void updateView() {
        switch (viewType) {
            case 15:
                requestHistoryKLine(2);
                break;
            case 20:
                requestTodayTrend();
                break;
            case 21:
                requestTodayTrend();
                break;
            case 3:
                requestHistoryKLine(0);
                break;
            case 4:
                requestHistoryKLine(5);
                break;
            case 5:
                requestHistoryKLine(6);
                break;
            case 6:
            case 7:
                requestHistoryKLine(1);
                break;
            case 8:
            case 9:
            case 10:
                requestHistoryKLine(2);
                break;
            case 11:
            case 12:
            case 13:
                requestHistoryKLine(3);
                break;
            default:
                break;
        }
        setFragmentData();
        subscribeStockData();
    }

    /**
     * Does nothing until a stock record has been set and the fragment is attached to an activity.
     */
    public void setFragmentData() {
        if (stockRecord == null || getActivity() == null) return;
        updateTitleView();
    }

    /**
     * Copies into the fragment's own record, creating it on first use; a null argument leaves the
     * existing or newly created record as it is.
     */
    public void updateStockData(PbStockRecord stockRecord) {
        if (this.stockRecord == null) {
            this.stockRecord = new PbStockRecord();
        }
        if (stockRecord != null) {
            this.stockRecord.copyData(stockRecord);
        }
    }

    /**
     * Inflates the layout whose ids initTitleView, initViews and initViewColors look up.
     */
    public View getContentView() {
        return View.inflate(mActivity, R.layout.pb_hq_detail_fragment_zhishu, null);
    }

    public PbBaseTitle initTitleView() {
        return (PbBaseTitle) mView.findViewById(R.id.pb_hq_detaila_zhishu_title);
    }

    /**
     * Title first, then views, then colors, since the colors are applied to views found by id.
     */
    public void initFragmentView() {
        titleView = initTitleView();
        initViews();
        initViewColors();
    }

    /**
     * Refreshes whenever the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    /**
     * The drawer menu is created once with the stock record held at that moment and then reused.
     */
    @Override
    public View getDrawerMenuView(Activity activity) {
        if (drawerMenuHolder == null) {
            drawerMenuHolder = new PbMenuViewHolderGP(mActivity, stockRecord);
        }
        return drawerMenuHolder.getRootView();
    }

    /**
     * Applies theme colors by view id; the radio texts share one ColorStateList from the theme
     * manager. onThemeChanged runs it again.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.rl_qh_detail, "c_5_9");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_hq_connect_state, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_detail_qhxh_ll_fenshi, "c_3_1");
        ((RadioButton) mView.findViewById(R.id.rb_fenshi)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_ri_kline)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_week_kline)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_month_kline)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_one_minute_kline)).setTextColor(colorStateList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_tab_bottom, "c_3_2");
    }

    /**
     * mActivity must be a PbMarketDetailActivity, because the host is told of the change through
     * that cast.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();

        ((PbMarketDetailActivity) mActivity).onThemeChanged();

        titleView.onThemeChanged();
        if (trendLineFrame != null) {
            trendLineFrame.initViewColors();
            trendLineFrame.updateAllView();
        }

        if (kLineFrame != null) kLineFrame.onThemeChanged();
        if (drawerMenuHolder != null) drawerMenuHolder.onThemeChanged();
    }

    /**
     * 请求更多历史K线
     */
    private void requestMoreKLineData() {
        requestMinuteKLineHistory();
    }

    /**
     * Fills fiveDayTrendList with up to count non-empty days from the front of multiDayTrendCache
     * and redraws. Example: a cache of four days and count 3 gives the newest three. When nothing
     * is found the list is left unchanged.
     */
    public void setDrawData(int count) {
        ArrayList<ArrayList<PbTrendRecord>> arrayRecords = getArrayInRange(0, count);
        if (arrayRecords != null && arrayRecords.size() > 0) {
            fiveDayTrendList.clear();
            fiveDayTrendList.addAll(arrayRecords);
            trendLineFrame.updateAllView();
        } else {
            PbLog.e("error！ arr is null or size is 0!");
        }
    }

    /**
     * Folds a pushed quote into day bars, skipping quotes whose last and open prices are both 0. A
     * trade date equal to the last bar's date makes that bar take the quote's day totals for
     * volume and amount and its high and low when non-zero; an earlier date is ignored; a later
     * date appends a new bar, dropping the oldest at MAX_KLINE_NUM.
     */
    public void setOptionDataForKLine(PbStockRecord stockRecord, boolean isSupportPush,
                                      ArrayList<PbKLineRecord> kLineRecords) {
        if (isSupportPush && stockRecord != null) {
            PbHQRecord HQRecord = stockRecord.HQRecord;
            if (HQRecord.nLastPrice == 0 && HQRecord.nOpenPrice == 0) return;// 如果当前价格为0，直接返回,不是实时股
            int nKLineNum = kLineRecords.size();
            if (nKLineNum != 0 && stockRecord.HQRecord.nTradeDate <= kLineRecords.get(nKLineNum - 1).date) {
                if (stockRecord.HQRecord.nTradeDate == kLineRecords.get(nKLineNum - 1).date) {// 跟最后一天是同一天的数据，只需要更新最后一天K线
                    PbKLineRecord kLine = kLineRecords.get(nKLineNum - 1);
                    kLine.volume = (long) HQRecord.volume;
                    kLine.amount = (long) HQRecord.amount;
                    kLine.ccl = HQRecord.dOpenInterest;
                    if (HQRecord.nHighPrice != 0)
                        kLine.high = HQRecord.nHighPrice;
                    if (HQRecord.nLowPrice != 0)
                        kLine.low = HQRecord.nLowPrice;
                    kLine.close = HQRecord.nLastPrice;
                }
                return;
            }
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineRecords.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = HQRecord.nTradeDate;
            kLine.volume = (long) HQRecord.volume;
            kLine.amount = (long) HQRecord.amount;
            kLine.high = HQRecord.nHighPrice;
            kLine.low = HQRecord.nLowPrice;
            kLine.open = HQRecord.nOpenPrice;
            kLine.close = HQRecord.nLastPrice;
            kLine.ccl = HQRecord.dOpenInterest;
            kLineRecords.add(kLine);
        }
    }

    /**
     * Folds a pushed quote into week bars. A later date in the last bar's week updates that bar:
     * volume is added, amount replaced, high and low widened (low only by positive values), and
     * close and date moved to the quote. A date not later than the last bar is ignored, and a date
     * in a new week appends a bar.
     */
    public void setOptionDataForWeekKLine(PbStockRecord stockRecord, boolean isSupportPush,
                                          ArrayList<PbKLineRecord> kLineRecords) {
        if (isSupportPush && stockRecord != null) {
            PbHQRecord HQRecord = stockRecord.HQRecord;
            if (HQRecord.nLastPrice == 0 && HQRecord.nOpenPrice == 0) {// 如果当前价格为0，直接返回
                return;
            }
            int nKLineNum = kLineRecords.size();
            if (nKLineNum != 0 && (stockRecord.HQRecord.nTradeDate <= kLineRecords.get(nKLineNum - 1).date
                    || PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, kLineRecords.get(nKLineNum - 1).date))) {
                // 跟最后一根是同一周的数据，只需要更新最后一根K线
                if (stockRecord.HQRecord.nTradeDate > kLineRecords.get(nKLineNum - 1).date
                        && PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, kLineRecords.get(nKLineNum - 1).date)) {
                    PbKLineRecord kLine = kLineRecords.get(nKLineNum - 1);
                    kLine.volume += (long) HQRecord.volume;
                    kLine.amount = (long) HQRecord.amount;
                    kLine.ccl = HQRecord.dOpenInterest;
                    if (kLine.high < HQRecord.nHighPrice)
                        kLine.high = HQRecord.nHighPrice;
                    if (kLine.low > HQRecord.nLowPrice && HQRecord.nLowPrice > 0)
                        kLine.low = HQRecord.nLowPrice;
                    kLine.close = HQRecord.nLastPrice;
                    kLine.date = HQRecord.nTradeDate;
                }
                return;
            }
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineRecords.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = HQRecord.nTradeDate;
            kLine.volume = (long) HQRecord.volume;
            kLine.amount = (long) HQRecord.amount;
            kLine.high = HQRecord.nHighPrice;
            kLine.low = HQRecord.nLowPrice;
            kLine.open = HQRecord.nOpenPrice;
            kLine.close = HQRecord.nLastPrice;
            kLine.ccl = HQRecord.dOpenInterest;
            kLineRecords.add(kLine);
        }
    }

    /**
     * Same rules as the week method, with same_month deciding whether the quote continues the last
     * bar.
     */
    public void setOptionDataForMonthKLine(PbStockRecord stockRecord, boolean isSupportPush,
                                           ArrayList<PbKLineRecord> kLineRecords) {
        if (isSupportPush && stockRecord != null) {
            PbHQRecord HQRecord = stockRecord.HQRecord;
            if (HQRecord.nLastPrice == 0 && HQRecord.nOpenPrice == 0) {// 如果当前价格为0，直接返回
                return;
            }
            int nKLineNum = kLineRecords.size();
            if (nKLineNum != 0 && (stockRecord.HQRecord.nTradeDate <= kLineRecords.get(nKLineNum - 1).date
                    || PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, kLineRecords.get(nKLineNum - 1).date))) {
                // 跟最后一根是同一月的数据，只需要更新最后一根K线
                if (stockRecord.HQRecord.nTradeDate > kLineRecords.get(nKLineNum - 1).date
                        && PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, kLineRecords.get(nKLineNum - 1).date)) {
                    PbKLineRecord kLine = kLineRecords.get(nKLineNum - 1);
                    kLine.volume += (long) HQRecord.volume;
                    kLine.amount = (long) HQRecord.amount;
                    kLine.ccl = HQRecord.dOpenInterest;
                    if (kLine.high < HQRecord.nHighPrice)
                        kLine.high = HQRecord.nHighPrice;
                    if (kLine.low > HQRecord.nLowPrice && HQRecord.nLowPrice > 0)
                        kLine.low = HQRecord.nLowPrice;
                    kLine.close = HQRecord.nLastPrice;
                    kLine.date = HQRecord.nTradeDate;
                }
                return;
            }
            if (nKLineNum >= PbKLineRecord.MAX_KLINE_NUM) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineRecords.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = HQRecord.nTradeDate;
            kLine.volume = (long) HQRecord.volume;
            kLine.amount = (long) HQRecord.amount;
            kLine.high = HQRecord.nHighPrice;
            kLine.low = HQRecord.nLowPrice;
            kLine.open = HQRecord.nOpenPrice;
            kLine.close = HQRecord.nLastPrice;
            kLine.ccl = HQRecord.dOpenInterest;
            kLineRecords.add(kLine);
        }
    }

    /**
     * Folds a pushed quote into trendRecords. The point's time is nUpdateTime / 100000, e.g.
     * 93512000 gives 935. A time earlier than the last point is dropped; the same time adds volume
     * and updates price on the last point; a later time appends unless the list already holds more
     * than 1500 points.
     */
    public void setOptionDataForTLine(PbStockRecord stockRecord, boolean isSupportPush) {
        if (!isSupportPush) {
            return;
        }
        PbTrendRecord kLine = new PbTrendRecord();

        PbHQRecord HQRecord = stockRecord.HQRecord;
        kLine.time = HQRecord.nUpdateTime / 100000;
        kLine.volume = HQRecord.currentCJ;
        kLine.now = HQRecord.nLastPrice;
        kLine.date = HQRecord.nTradeDate;
        kLine.average = HQRecord.nAveragePrice;

        int nTimeCount = 0;
        nTimeCount = trendRecords.size();
        //数据时间倒序
        if (nTimeCount != 0
                && (kLine.time) < (trendRecords.get(trendRecords.size() - 1).time)
                ) {
            return;
        }
        if (nTimeCount != 0
                && (kLine.time) <= (trendRecords.get(trendRecords.size() - 1).time)
                ) {

            PbTrendRecord pb = trendRecords.get(trendRecords.size() - 1);
            pb.volume += kLine.volume;
            pb.time = kLine.time;
            pb.now = kLine.now;

        } else {
            if (nTimeCount > 1500) {
                return;
            }
            trendRecords.add(kLine);
        }

    }

    /**
     * Folds a pushed quote into 1, 5 or 60 minute bars. bPriceOrVolumeUpdated is cleared first so
     * each quote is applied once, and quotes outside trade time are ignored. The quote's minute
     * point maps to a bar index by rounding up, e.g. 5-minute point 12 gives 12/5 + 1 - 1 = 2.
     * Index kLineCount - 1 updates the last bar, smaller indexes are ignored, larger ones add
     * fillers for skipped bars plus a new bar.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean isSupportPush, ArrayList<PbKLineRecord> kLineRecords) {
        if (isSupportPush && stockRecord != null) {
            PbHQRecord HQRecord = stockRecord.HQRecord;
            // 当前价格和开盘价都为0时不是实时股
            if ((HQRecord.nLastPrice != 0 || HQRecord.nOpenPrice != 0) && HQRecord != null && HQRecord.bPriceOrVolumeUpdated) {
                HQRecord.bPriceOrVolumeUpdated = false;

                if (!PbKDateTools.IsInTradeTime(HQRecord.nUpdateTime / 100000, stockRecord))
                    return;//异常信息

                int lastIndex = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);

                int nKLineNum = kLineRecords.size();
                int index;

                // dwDrawTime is the bar width in points used to stamp new bars' times; the
                // 60-minute branch keeps the initial 60, and unknown cycles use index 0 with width
                // 1.
                int dwDrawTime = 60;
                if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_1MIN) {
                    index = lastIndex / 1 - 1;
                    dwDrawTime = 1;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN) {
                    index = (lastIndex / 5) + (lastIndex % 5 == 0 ? 0 : 1) - 1;
                    dwDrawTime = 5;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN) {
                    index = (lastIndex / 60) + (lastIndex % 60 == 0 ? 0 : 1) - 1;
                } else {
                    index = 0;
                    dwDrawTime = 1;
                }

                int count = kLineCount;
                // Example of the append branch: kLineCount 3 and index 5 add fillers at 3 and 4
                // and a new bar at 5, leaving kLineCount at 6.
                if (index <= count - 1 && nKLineNum > 0) {
                    if (index == count - 1 && nKLineNum > 0) {
                        // 同一根K线的数据，只需要更新最后一根K线
                        PbKLineRecord kLine = kLineRecords.get(nKLineNum - 1);
                        kLine.volume += (long) HQRecord.currentCJ;
                        kLine.amount += (long) (HQRecord.currentCJAveragePrice * HQRecord.currentCJ);
                        if (kLine.high < HQRecord.nLastPrice) {
                            kLine.high = HQRecord.nLastPrice;
                        }
                        if (kLine.low > HQRecord.nLastPrice) {
                            kLine.low = HQRecord.nLastPrice;
                        }
                        kLine.close = HQRecord.nLastPrice;
                        kLine.ccl = HQRecord.dOpenInterest;
                    }
                } else {
                    for (int i = count; i <= index; i++) {
                        if (i == index) {
                            // 新起一根K线
                            PbKLineRecord kLine = new PbKLineRecord();
                            kLine.date = HQRecord.nUpdateDate;
                            kLine.volume = (long) HQRecord.currentCJ;
                            kLine.amount = (long) (HQRecord.currentCJAveragePrice * HQRecord.currentCJ);
                            kLine.high = HQRecord.nLastPrice;
                            kLine.low = HQRecord.nLastPrice;
                            kLine.open = HQRecord.nLastPrice;
                            kLine.close = HQRecord.nLastPrice;
                            kLine.time = PbKDateTools.PointToTime((index + 1) * dwDrawTime, stockRecord) * 100;
                            kLine.ccl = stockRecord.HQRecord.dOpenInterest;
                            if (kLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                kLineRecords.remove(0);
                            }
                            kLineRecords.add(kLine);
                            kLineCount++;
                        } else if (kLineRecords.size() > 0) {
                            // 中间没有成交的时段用上一根K线的开盘价补齐
                            PbKLineRecord kLine = new PbKLineRecord();
                            kLine.date = kLineRecords.get(kLineRecords.size() - 1).date;
                            kLine.volume = 0;
                            kLine.amount = 0;
                            kLine.high = kLineRecords.get(kLineRecords.size() - 1).open;
                            kLine.low = kLineRecords.get(kLineRecords.size() - 1).open;
                            kLine.open = kLineRecords.get(kLineRecords.size() - 1).open;
                            kLine.close = kLineRecords.get(kLineRecords.size() - 1).open;
                            kLine.time = PbKDateTools.PointToTime((i + 1) * dwDrawTime, stockRecord) * 100;
                            kLine.ccl = kLineRecords.get(kLineRecords.size() - 1).ccl;
                            if (kLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                kLineRecords.remove(0);
                            }
                            kLineRecords.add(kLine);
                            kLineCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same update-or-append logic for 3, 10, 15, 30, 120 and 240 minute bars; the handler passes
     * minKLineRecords. Example: 30-minute point 61 gives 61/30 + 1 - 1 = 2, and with kLineCount 3
     * that updates the last bar. The 240 branch keeps the initial dwDrawTime of 240.
     */
    public void setOptionDataForMinKLine(PbStockRecord stockRecord, boolean isSupportPush, ArrayList<PbKLineRecord> kLineRecords) {
        if (isSupportPush && stockRecord != null) {
            PbHQRecord HQRecord = stockRecord.HQRecord;
            // 当前价格和开盘价都为0时不是实时股
            if ((HQRecord.nLastPrice != 0 || HQRecord.nOpenPrice != 0) && HQRecord != null && HQRecord.bPriceOrVolumeUpdated) {
                HQRecord.bPriceOrVolumeUpdated = false;

                if (!PbKDateTools.IsInTradeTime(HQRecord.nUpdateTime / 100000, stockRecord))
                    return;

                int lastIndex = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);

                int nKLineNum = kLineRecords.size();
                int index;

                // Cycles 8, 12, 6, 9, 11 and 10 are 3, 10, 15, 30, 120 and 240 minute bars; other cycles
                // fall to index 0.
                int dwDrawTime = 240;
                if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_3MIN) {
                    index = (lastIndex / 3) + (lastIndex % 3 == 0 ? 0 : 1) - 1;
                    dwDrawTime = 3;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN) {
                    index = (lastIndex / 10) + (lastIndex % 10 == 0 ? 0 : 1) - 1;
                    dwDrawTime = 10;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN) {
                    index = (lastIndex / 15) + (lastIndex % 15 == 0 ? 0 : 1) - 1;
                    dwDrawTime = 15;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN) {
                    index = (lastIndex / 30) + (lastIndex % 30 == 0 ? 0 : 1) - 1;
                    dwDrawTime = 30;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN) {
                    index = (lastIndex / 120) + (lastIndex % 120 == 0 ? 0 : 1) - 1;
                    dwDrawTime = 120;
                } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN) {
                    index = (lastIndex / 240) + (lastIndex % 240 == 0 ? 0 : 1) - 1;
                } else {
                    index = 0;
                    dwDrawTime = 3;
                }

                int count = kLineCount;
                if (index <= count - 1 && nKLineNum > 0) {
                    if (index == count - 1 && nKLineNum > 0) {
                        // 同一根K线的数据，只需要更新最后一根K线
                        PbKLineRecord kLine = kLineRecords.get(nKLineNum - 1);
                        kLine.volume += (long) HQRecord.currentCJ;
                        kLine.amount += (long) (HQRecord.currentCJAveragePrice * HQRecord.currentCJ);
                        if (kLine.high < HQRecord.nLastPrice) {
                            kLine.high = HQRecord.nLastPrice;
                        }
                        if (kLine.low > HQRecord.nLastPrice) {
                            kLine.low = HQRecord.nLastPrice;
                        }
                        kLine.close = HQRecord.nLastPrice;
                        kLine.ccl = HQRecord.dOpenInterest;
                    }
                } else {
                    for (int i = count; i <= index; i++) {
                        if (i == index) {
                            // 新起一根K线
                            PbKLineRecord kLine = new PbKLineRecord();
                            kLine.date = HQRecord.nUpdateDate;
                            kLine.volume = (long) HQRecord.currentCJ;
                            kLine.amount = (long) (HQRecord.currentCJAveragePrice * HQRecord.currentCJ);
                            kLine.high = HQRecord.nLastPrice;
                            kLine.low = HQRecord.nLastPrice;
                            kLine.open = HQRecord.nLastPrice;
                            kLine.close = HQRecord.nLastPrice;
                            kLine.time = PbKDateTools.PointToTime((index + 1) * dwDrawTime, stockRecord) * 100;
                            kLine.ccl = stockRecord.HQRecord.dOpenInterest;
                            if (kLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                kLineRecords.remove(0);
                            }
                            kLineRecords.add(kLine);
                            kLineCount++;
                        } else if (kLineRecords.size() > 0) {
                            // 中间没有成交的时段用上一根K线的开盘价补齐
                            PbKLineRecord kLine = new PbKLineRecord();
                            kLine.date = kLineRecords.get(kLineRecords.size() - 1).date;
                            kLine.volume = 0;
                            kLine.amount = 0;
                            kLine.high = kLineRecords.get(kLineRecords.size() - 1).open;
                            kLine.low = kLineRecords.get(kLineRecords.size() - 1).open;
                            kLine.open = kLineRecords.get(kLineRecords.size() - 1).open;
                            kLine.close = kLineRecords.get(kLineRecords.size() - 1).open;
                            kLine.time = PbKDateTools.PointToTime((i + 1) * dwDrawTime, stockRecord) * 100;
                            kLine.ccl = kLineRecords.get(kLineRecords.size() - 1).ccl;
                            if (kLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                kLineRecords.remove(0);
                            }
                            kLineRecords.add(kLine);
                            kLineCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置成交明细数据
     * @param stockRecord
     * @param isSupportPush
     */
    public void setOptionDataForDeal(PbStockRecord stockRecord, boolean isSupportPush) {
        if (!isSupportPush) {
            return;
        }
        PbDealRecord kLine = new PbDealRecord();

        PbHQRecord HQRecord = stockRecord.HQRecord;
        kLine.time = HQRecord.nUpdateTime / 1000;
        kLine.now = HQRecord.nLastPrice;
        kLine.totalVolume = HQRecord.volume;
        kLine.ccl = HQRecord.dOpenInterest;
        kLine.inoutflag = (byte) HQRecord.nTradeDirect;

        //成交明细数据
        if (dealRecords.size() == 0) {
            if (stockRecord.HQRecord.volume != 0) {
                kLine.volume = stockRecord.HQRecord.currentCJ;
                dealRecords.add(kLine);
            }
            return;
        }
        //数据时间倒序则丢弃
        if (kLine.time >= dealRecords.get(dealRecords.size() - 1).time) {
            // 成交量与价格都没变化时不记录
            if (!(kLine.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume)
                    && kLine.now == dealRecords.get(dealRecords.size() - 1).now) {
                return;
            }
            kLine.volume = kLine.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
            dealRecords.add(kLine);
        }

    }

    /**
     * 按固定步长将当日分时合成分钟K线
     */
    public final void aggregateKLinesByStep(int step) {
        int nTimeCount = todayTrendRecords.size();
        pendingKLineRecords.clear();
        int stepCount = 0;
        if (nTimeCount > 0) {
            kLineCount = 0;
            stepCount = (nTimeCount - 1) / step;
            int remained = (nTimeCount - 1) % step;

            PbKLineRecord todayKLineRecord;

            for (int i = 0; i < stepCount; i++) {
                todayKLineRecord = new PbKLineRecord();

                todayKLineRecord.open = todayTrendRecords.get(i * step + 1).open;
                todayKLineRecord.date = todayTrendRecords.get((i + 1) * step).date;
                todayKLineRecord.time = todayTrendRecords.get((i + 1) * step).time * 100;
                todayKLineRecord.high = todayTrendRecords.get(i * step + 1).high;
                todayKLineRecord.close = todayTrendRecords.get(i * step + 1).now;
                todayKLineRecord.ccl = todayTrendRecords.get(i * step + 1).ccl;
                todayKLineRecord.volume = (long) todayTrendRecords.get(i * step + 1).volume;
                todayKLineRecord.amount = (long) todayTrendRecords.get(i * step + 1).amount;
                todayKLineRecord.low = todayTrendRecords.get(i * step + 1).low;

                for (int j = 1; j < step; j++) {
                    if (todayTrendRecords.get(i * step + 1 + j).now > 0)
                        todayKLineRecord.close = todayTrendRecords.get(i * step + 1 + j).now;
                    if (todayTrendRecords.get(i * step + 1 + j).ccl > 0)
                        todayKLineRecord.ccl = todayTrendRecords.get(i * step + 1 + j).ccl;
                    todayKLineRecord.volume += (long) todayTrendRecords.get(i * step + 1 + j).volume;
                    todayKLineRecord.amount += (long) todayTrendRecords.get(i * step + 1 + j).amount;
                    todayKLineRecord.high = Math.max(todayKLineRecord.high, todayTrendRecords.get(i * step + 1 + j).high);
                    if (todayTrendRecords.get(i * step + 1 + j).low > 0) {
                        if (todayKLineRecord.low == 0)
                            todayKLineRecord.low = todayTrendRecords.get(i * step + 1 + j).low;
                        else
                            todayKLineRecord.low = Math.min(todayKLineRecord.low, todayTrendRecords.get(i * step + 1 + j).low);
                    }
                }

                if (todayKLineRecord.low > 0) {
                    if (pendingKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        pendingKLineRecords.remove(0);
                    }
                    pendingKLineRecords.add(todayKLineRecord);
                    kLineCount++;
                }
            }

            if (remained > 0) {
                todayKLineRecord = new PbKLineRecord();

                todayKLineRecord.open = todayTrendRecords.get(stepCount * step + 1).open;
                todayKLineRecord.date = todayTrendRecords.get(stepCount * step + remained).date;
                if (stockRecord != null)
                    todayKLineRecord.time = PbKDateTools.PointToTime((stepCount + 1) * step, stockRecord) * 100;
                else
                    todayKLineRecord.time = todayTrendRecords.get(stepCount * step + remained).time * 100;
                todayKLineRecord.close = todayTrendRecords.get(stepCount * step + 1).now;
                todayKLineRecord.ccl = todayTrendRecords.get(stepCount * step + 1).ccl;
                todayKLineRecord.high = todayTrendRecords.get(stepCount * step + 1).high;
                if (todayTrendRecords.get(stepCount * step + 1).low > 0) {
                    todayKLineRecord.low = todayTrendRecords.get(stepCount * step + 1).low;
                }
                todayKLineRecord.volume = (long) todayTrendRecords.get(stepCount * step + 1).volume;
                todayKLineRecord.amount = (long) todayTrendRecords.get(stepCount * step + 1).amount;

                for (int k = 1; k < remained; k++) {
                    if (todayTrendRecords.get(stepCount * step + 1 + k).now > 0)
                        todayKLineRecord.close = todayTrendRecords.get(stepCount * step + 1 + k).now;
                    if (todayTrendRecords.get(stepCount * step + 1 + k).ccl > 0)
                        todayKLineRecord.ccl = todayTrendRecords.get(stepCount * step + 1 + k).ccl;
                    todayKLineRecord.high = Math.max(todayKLineRecord.high, todayTrendRecords.get(stepCount * step + 1 + k).high);
                    if (todayTrendRecords.get(stepCount * step + 1 + k).low > 0) {
                        if (todayKLineRecord.low == 0)
                            todayKLineRecord.low = todayTrendRecords.get(stepCount * step + 1 + k).low;
                        else
                            todayKLineRecord.low = Math.min(todayKLineRecord.low, todayTrendRecords.get(stepCount * step + 1 + k).low);
                    }

                    todayKLineRecord.volume += todayTrendRecords.get(stepCount * step + 1 + k).volume;
                    todayKLineRecord.amount += todayTrendRecords.get(stepCount * step + 1 + k).amount;
                }

                if (todayKLineRecord.low > 0) {
                    if (pendingKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        pendingKLineRecords.remove(0);
                    }
                    pendingKLineRecords.add(todayKLineRecord);
                    kLineCount++;
                }
            }
        }
    }

    /**
     * 按日期把一天的分时加入全局分时缓存
     * @param arrayRecord
     * @return
     */
    public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> arrayRecord, int newTime) {
        if (arrayRecord.size() == 0) {
            PbLog.e("error! array.size() is 0!");
            return false;
        }

        if (multiDayTrendCache.size() == 0) {
            multiDayTrendCache.add(arrayRecord);
            return true;
        }
        if (newTime == 0) {
            PbLog.e("error! newDate is not right!");
            return false;
        }

        int nTradeCount = multiDayTrendCache.size();
        for (int i = 0; i < nTradeCount; i++) {

            ArrayList<PbTrendRecord> list = multiDayTrendCache.get(i);
            // An empty list can only be today's slot, which is newer than any fetched day.
            int curTime = list.size() > 0 ? list.get(list.size() - 1).date : Integer.MAX_VALUE;

            // A replaced day keeps its position, so the newest-first order is unchanged.
            if (newTime == curTime) {
                PbLog.e("相同的趋势，替换!");
                multiDayTrendCache.remove(i);
                multiDayTrendCache.add(i, arrayRecord);
                return true;
            } else if (newTime > curTime) {
                PbLog.e("早一些时候的趋势，插入在位置" + i);
                multiDayTrendCache.add(i, arrayRecord);
                return true;
            } else if (i == nTradeCount - 1) {
                multiDayTrendCache.add(arrayRecord);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns count - 1 when multiDayTrendCache holds at least count days, else -1; e.g. count 5
     * with three days cached gives -1.
     */
    @Override
    public int hasEnoughData(int count) {
        if (multiDayTrendCache.size() >= count)
            return count - 1;

        PbLog.e("warning！还没有days:" + count + "日线!");
        return -1;
    }

    /**
     * Collects the non-empty days from begin over count positions, stopping at the end of the
     * cache, so it can return fewer than count; it returns null when none are found.
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int begin, int count) {
        ArrayList<ArrayList<PbTrendRecord>> resultArray = new ArrayList<ArrayList<PbTrendRecord>>(5);

        int nLoadedCount = multiDayTrendCache.size();
        for (int i = begin; i < begin + count; i++) {
            if (i >= nLoadedCount) {
                break;
            }
            ArrayList<PbTrendRecord> trendRecords = multiDayTrendCache.get(i);
            if (trendRecords != null && trendRecords.size() > 0) {
                resultArray.add(trendRecords);
            }
        }

        if (resultArray.size() > 0) {
            return resultArray;
        } else {
            PbLog.e("error! getArraynInRange failed! begin:" + begin + " count:" + count);
            return null;
        }

    }

    /**
     * Only the minute radio is registered here; each click opens a fresh period popup.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rb_one_minute_kline) {
            showMoreKLinePopup(oneMinuteKLineRadio);
        }
    }

    /**
     * workmode is a popup row: its label goes on the minute radio and periodCodes gives the
     * viewType, e.g. row 2 gives "5分钟" and 8. The frame is swapped into the flipper only when
     * coming from a trend view.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int workmode) {
            oneMinuteKLineRadio.setText(periodLabels[workmode]);
            if (viewType == 20 || viewType == 21) {
                setPeriod(periodCodes[workmode], true);
            } else {
                setPeriod(periodCodes[workmode], false);
            }
        }
    };

    /**
     * Has no effect until a K-line frame exists.
     */
    public void resetKLineParam() {
        if (kLineFrame != null)
            kLineFrame.resetKLineParam(false);
    }

    /**
     * Checked radios switch the period and reset the minute radio's label. true is passed when the
     * frame must change, to the trend view from a K-line view or to day, week or month from a
     * trend view; rb_fenshi from the five-day view passes false because both use trendLineFrame.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.rb_fenshi) {
            oneMinuteKLineRadio.setText("分钟");
            if (viewType != 20) {
                setPeriod(21, true);
            } else {
                setPeriod(21, false);
            }
        } else if (id == R.id.rb_fiveday) {
            oneMinuteKLineRadio.setText("分钟");
            if (viewType != 21) {
                setPeriod(20, true);
            } else {
                setPeriod(20, false);
            }
        } else if (id == R.id.rb_ri_kline) {
            oneMinuteKLineRadio.setText("分钟");
            if (viewType != 21 && viewType != 20) {
                setPeriod(3, false);
            } else {
                setPeriod(3, true);
            }
        } else if (id == R.id.rb_week_kline) {
            oneMinuteKLineRadio.setText("分钟");
            if (viewType != 21 && viewType != 20) {
                setPeriod(4, false);
            } else {
                setPeriod(4, true);
            }
        } else if (id == R.id.rb_month_kline) {
            oneMinuteKLineRadio.setText("分钟");
            if (viewType != 21 && viewType != 20) {
                setPeriod(5, false);
            } else {
                setPeriod(5, true);
            }
        }

    }

    /**
     * Returns 1 when no K-line frame exists; the push methods compare the result with PbHQDefine
     * history types.
     */
    public int getKLineViewCycle() {
        if (kLineFrame != null) {
            return kLineFrame.GetCycle();
        }
        return 1;
    }

    /**
     * Returns false while no K-line frame exists.
     */
    public boolean getKLineViewPopFlag() {
        if (kLineFrame != null) {
            return kLineFrame.mPopinfoFlag;
        }
        return false;
    }

    /**
     * Called when the trend frame pinches to dayCount days; asks for the day dayCount - 1 back
     * unless noMoreTrendData is set.
     */
    @Override
    public void pinchGestureCallBack(int dayCount, Boolean isPinch) {
        PbLog.e("pinchGestureCallBack 调用了!");
        if (noMoreTrendData) {
            Toast.makeText(trendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            requestTrendHistory(dayCount - 1);
        }
    }

    /**
     * After a dialog closes, registers this page as top again and reattaches messageHandler, so
     * quote messages reach this fragment once more.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        mBaseHandler = messageHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (listener != null)
            listener.regHandler(mBaseHandler);
    }

    @Override
    public void callbackShowPop(boolean isShow) {

    }

    @Override
    public void callbackDoubleClick() {

    }

    /**
     * The trend frame is asked first and answers whenever it exists; kLineFrame is consulted only
     * when there is no trend frame.
     */
    @Override
    public boolean isPopShowing() {
        if (trendLineFrame != null) {
            return trendLineFrame.isPopShowing();
        }
        if (kLineFrame != null) {
            return kLineFrame.isPopShowing();
        }
        return false;
    }

    /**
     * Loads every requested URL in the same WebView and returns false.
     */
    public class WebViewCliented extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

    }

    /**
     * Handles results that carry extras. "indicator" true refreshes K-line indexes when a K-line
     * view is shown, and resultCode 1 refreshes them whenever a frame exists. A returned
     * "viewtype" that differs from the current one switches to it only when both request and
     * result codes are 1; a missing extra reads as 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            boolean isKLine = data.getBooleanExtra("indicator", false);
            int backViewType = data.getIntExtra("viewtype", 0);

            if (isKLine) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    if (kLineFrame != null) {
                        kLineFrame.updateKLineIndexs();
                    }
                }
            }
            if (resultCode == 1) {
                if (kLineFrame != null) {
                    kLineFrame.updateKLineIndexs();
                }
            }
            if (backViewType == viewType) {
                return;
            }

            if (requestCode == 1 && resultCode == 1) {
                selectPeriodRadio(backViewType);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
