/*
 * Shows an option contract beside its underlying contract: header fields, a chart area that swaps
 * among a gain/loss view, trend frames and K-line frames, and lower tabs for ticks, the order book
 * and news. Request methods query the HQ service and keep each request number in a slot of
 * mRequestCode. The handler matches each reply by slot and function number, fills the lists taken
 * from PbGlobalData and redraws the frame for viewType. Quote pushes refresh both records from the
 * quote cache, and the setOptionDataFor* methods fold them into the shown lists. viewType selects
 * every request, parse and redraw path.
 */
package com.galrero.fenrira.stockdetail;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.quick.IPLineTradeData;
import com.galrero.fenrira.customui.quick.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.hqdetail.PbQqPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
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
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.customui.quick.PbQuickTradePopWindow;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import android.text.TextUtils;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbKDateTools;
import java.util.Iterator;
import net.minidev.json.JSONValue;
import android.util.DisplayMetrics;
import com.galrero.fenrira.R;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.view.ViewGroup;
import com.galrero.platform.PbPlatMainController;
import com.galrero.hqunit.data.PbOptionRecord;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderQHQQ;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.fenrira.stockdetail.util.PbStockDetailInterface;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.fenrira.customui.PbAutoDismissDialog;
import com.galrero.fenrira.register.PbRegisterManager;

/**
 * Registers itself as the click, checked-change and touch listener of its own views. It is also
 * the quick trade dialog's dismiss listener (see quickTradeBuy and onDismiss) and the title bar
 * icon handler of the host. The code casts the host to PbMarketDetailActivity wherever it needs
 * it.
 */
public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		View.OnTouchListener, DialogInterface.OnDismissListener, PbAutoRefreshHqWithNetworkInter,PbMarketDetailActivity.TitleBarIconClick
		, TradeDataFrom {
	public static final String TAG = "PbQiQuanDetailFragment";

	public static final int REFRESH_UI = -1;
	public static final int DEFAULT_TYPE = 1;
	public static final int REQUEST_CODE_BASE = 16;
	/**
	 * touch_mode holds one of these three values or -1. ZOOM is set when a second pointer goes
	 * down in view 3 or 14. LONG_PRESS is set by the gesture listener's onLongPress. SCROLL is set
	 * on a first pointer down in view 3 or 14. onTouch, onSingleTapConfirmed and exitLongPressMode
	 * put it back to -1 when a zoom or crossline ends.
	 */
	public static final int TOUCH_MODE_LONG_PRESS = 2;
	public static final int TOUCH_MODE_SCROLL = 3;
	public static final int TOUCH_MODE_ZOOM = 1;
	public static final int DEFAULT_VIEW_TYPE = 17;
	public static final int INDEX_FIRST = 0;
	public static final int INDEX_SECOND = 1;
	public static final int INDEX_THIRD = 2;

	//分时数据
	public ArrayList<PbTrendRecord> trendRecords;
	public PbLineTradeEditWindow lineTradeWindow;
	/**
	 * Fragment-owned copy of the option's trend reply in which point 1 has absorbed point 0 (see
	 * the handler). convertTrendToKLine, the aggregate methods and buildKLineRecords turn it into
	 * today's minute K-lines, and every one of them starts at index 1.
	 */
	public ArrayList<PbTrendRecord> minuteTrendRecords;
	public boolean lineTradeEnabled;
	public PbScrollAnimation scrollAnimation;
	/**
	 * The option's own trend points, taken from PbGlobalData and cleared in initData2. The slot 0
	 * trend reply replaces them, and setOptionDataForTLine appends one point per new pushed minute
	 * until the list holds more than 1500 entries. Multi-day view 20 copies this list into
	 * trendRecordGroups at index 0.
	 */
	public ArrayList<PbTrendRecord> optionTrendRecords;
	public boolean dropDownCollapsed;
	/**
	 * fragment生周期回调
	 */
	public PbOnStockDetailFragmentListener stockDetailListener;
	/**
	 * Days for the multi-day trend view 20, newest first. Index 0 is a copy of today's
	 * optionTrendRecords, and each slot 5 reply appends one earlier day until five groups exist.
	 */
	public ArrayList<ArrayList<PbTrendRecord>> trendRecordGroups;
	public LinearLayout containerLayout;
	public PbModuleObject hqModule;
	/**
	 * Tick deals for the option. The slot 3 reply replaces the whole list, and pushes add entries
	 * through setOptionDataForDeal and setOptionDataForTDetail. The tick tab shows a page filtered
	 * from it by getFilterDealList.
	 */
	public ArrayList<PbDealRecord> dealRecords;
	public RelativeLayout lineTradeLayout;
	public PbModuleObject selfStockModule;
	//K线数据
	public ArrayList<PbKLineRecord> klineRecords;
	public PbMiniKLineView miniKLineView;
	public PbSystemBarEngine systemBarEngine;
	public ArrayList<PbKLineRecord> kLineRecordsMain;
	public View headerView;
	/**
	 * Today's bars for the composite-minute views, built from minuteTrendRecords by
	 * buildKLineRecords. buildPeriodKLine appends them after the grouped history unless that
	 * history already reaches the first trend minute.
	 */
	public ArrayList<PbKLineRecord> extraKLineRecords;
	public PbOptionBaseDataCheck optionDataCheck;
	public View bottomBarView;
	/**
	 * Bars for the 3-, 10-, 15-, 30-, 120- and 240-minute views (view types 7, 15, 9, 10, 12 and
	 * 13): the grouped history from buildPeriodKLine plus today's extra bars. Older pages are
	 * converted by PbContractDetailUtil and then prepended.
	 */
	public ArrayList<PbKLineRecord> klineMinList;
	public View dragView;
	public ArrayList<PbKLineRecord> compareKLineRecords;
	public View contentView;
	public PbGlobalData globalData;
	public PointF touchPoint;
	public PbAutoScaleTextView lastPriceView;
	/**
	 * The option being shown. updateStockData creates it when it is null and copies the caller's
	 * record into it. Quote pushes and reloadStockData overwrite its fields with copyData, so the
	 * reference itself stays the same.
	 */
	public PbStockRecord stockRecord;
	public PointF lastTouchPoint;
	public PbAutoScaleTextView changeView;
	/**
	 * The option's underlying, found through stockRecord.OptionRecord's StockMarket and StockCode.
	 * searchBiaoDi fills it in updateStockData, and getBiaoDiData refreshes it on pushes. View 14
	 * charts this record.
	 */
	public PbStockRecord compareStockRecord;
	public float scaleStartDistance;
	public PbAutoScaleTextView changeRateView;
	public PbGainLossView gainLossView;
	public float scaleDistance;
	public TextView nameView;
	public PbTrendLineFrame trendLineFrame;
	public TextView impliedVolView;
	public PbKLineFrame klineFrame;
	public TextView statusView;
	public GestureDetector gestureDetector;
	public PbBaseMenuViewHolder menuViewHolder;
	public TextView timeView;
	public boolean isZooming;
	public TextView marketView;
	public TextView tradeStateView;
	public TextView holdingLabelView;
	public View cycleAnchorView;
	public PbAutoScaleTextView averagePriceView;
	public PbAutoScaleTextView bidPriceView;
	public PbAutoScaleTextView askPriceView;
	public PbAutoScaleTextView totalVolumeView;
	public RadioGroup newsRadioGroup;
	public PbAutoScaleTextView currentVolumeView;
	public ArrayList<PbNews> newsList;
	public PbAutoScaleTextView underlyingNameView;
	public PbAutoScaleTextView underlyingPriceView;
	//快讯，资讯
	public RelativeLayout newsTabLayout;
	public PbAutoScaleTextView underlyingChangeView;
	//成交明细
	public PbQhMxView mxView;
	public PbAutoScaleTextView highPriceView;
	public PbQhDetailNewsView newsView;
    public TextView totalVolumeNameView;
	public ViewFlipper newsFlipper;
	public TextView premiumNameView;
	public TextView openInterestNameView;
	public ArrayList<PbCJListData> cjListData;
	public TextView dayLowView;
	public TextView preCloseView;
	public RelativeLayout detailLayout;
	public TextView settlementView;
	public View dividerView;
	public TextView preSettlementView;
	public View bottomLineView;
	public TextView volumeView;
	public View lineTradeSaveView;
	public TextView amountView;
	public View maskView;
	public ArrayList<PbNews> mAllNewsList;
	public PbQqPanKouView mPankou;
	/**
	 * Request numbers of pending queries, in six slots sized in initData2: 0 option trend, 1 quote
	 * subscription, 2 history K-lines of either contract, 3 ticks, 4 underlying trend or an older
	 * K-line page, 5 an earlier trend day. Slot 4 is shared, so the handler tells its replies
	 * apart by function number 11 or 13. A newer request overwrites its slot, after which replies
	 * to the older one no longer match.
	 */
	public int[] mRequestCode;
	//分时 K线 切换
	public RadioGroup mRgTrendKline;
	public TextView lowNameView;
	public View footerView;
	public TextView openInterestView;
	public AppBarLayout appBarLayout;
	public ImageView arrowImage;
	//整体布局
	public NestedScrollView scrollView;
	public int detailHeight;
	public RadioButton trendRadio;
	public int gainLossHeight;
	public RadioButton klineRadio;
	public RelativeLayout trendLayout;
	public RadioButton underlyingRadio;
	public RelativeLayout kLineLayout;
	public int touch_mode;
	public RadioButton hiddenRadio;
	public RelativeLayout currentLayout;
	public FrameLayout chartContainer;
	public RelativeLayout newsLayout;
	public ViewFlipper chartFlipper;
	public RelativeLayout moreButtonLayout;
	public RadioButton moreKLineButton;
	public RelativeLayout tradeButtonLayout;
	public PbMoreKLinePopWindow moreKLinePopWindow;
	public RelativeLayout backSaveLayout;
	public PbKLinePopWindowAdapter kLinePopWindowAdapter;
	public LinearLayout functionLayout;
	public boolean hideFlag = false; //字段隐藏标志
	public int currentViewId = 0;
	public int currentCycleIndex = 0;
	//分钟K线周期名称，与 cycleTypes 一一对应
	public String[] cycleLabels = {"1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
	public int[] cycleTypes = {6, 7, 8, 9, 10, 11, 12, 13};
	/**
	 * Chart mode set by showViewType and read everywhere: 1 gain/loss view, 2 intraday trend, 20
	 * multi-day trend, 3 daily, 4 weekly, 5 monthly, 14 daily K-line of the underlying. The minute
	 * K-lines are 6 (one minute), 7 (three), 8 (five), 15 (ten), 9 (fifteen), 10 (thirty), 11
	 * (sixty), 12 (120) and 13 (240). initViews2 sets it to 2 before the first chart is built.
	 */
	public int viewType = 1;
	public int currentNewsIndex = 0;
	public int currentPageIndex = 0;
	/**
	 * Row count for the tick list. It starts at 20, and updatePageSize replaces it with
	 * calcChartHeight's result when the view is built.
	 */
	public int pageSize = 20;

    public View rootView;
    public View titleView;
    public View bottomView;

    public PbAutoScaleTextView nowPriceView;
    public TextView dateView;
    public TextView typeView;

    public PbAutoScaleTextView openView;
    public PbAutoScaleTextView highView;
    public PbAutoScaleTextView lowView;
    public PbAutoScaleTextView holdView;
    public PbAutoScaleTextView settleView;
    public PbAutoScaleTextView preSettleView;

    public TextView leftTitleView;
    public RelativeLayout bottomLayout;
    public TextView rightTitleView;

    public TextView tipsView;

    // Handles quote pushes (-1), request responses (1000) and trade/quote packets (1002)
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            // preHandleMessage is inherited. When it returns false, nothing below runs for this
            // message.
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                // Posted by requestNewsList after it has refilled newsList. The news view is
                // redrawn only while the lower tab index is 2; otherwise changeNewAndReportView
                // fills it when that tab opens.
                case -1:
                    if (PbQHQiQuanDetailFragment.accessCurrentTabIndex(PbQHQiQuanDetailFragment.this) != 2) {
                        return;
                    }
                    PbQHQiQuanDetailFragment.accessNewsView(PbQHQiQuanDetailFragment.this)
                            .updateData(PbQHQiQuanDetailFragment.accessNewsList(PbQHQiQuanDetailFragment.this));
                    break;
                // Replies to queries. Trade replies 6021 and 6022 are handled first. Every other
                // reply, and a 6021 reply the quick trade manager does not hold, falls through to
                // matching requestNo against the mRequestCode slots together with the function
                // number.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int requestNo = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    Long errorCode = bundle.getLong("errorCode");

                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData != null) {
                        if (!jData.isEmpty()) {
                            // A 6021 reply is handled here only when the quick trade manager still
                            // holds that request number. The stored item supplies the login type
                            // that goes into the auto-cancel queue.
                            if (functionNo == 6021
                                    && PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                                PbRequestItem stReq = PbQuickTradeManager.getInstance().removeReq(requestNo);
                                if (stReq == null) {
                                    return;
                                }
                                String loginType = stReq.mLoginType;
                                // A negative errorCode shows a dialog with the reply's "2" text,
                                // which only the confirm button closes. Otherwise the first data
                                // entry's "65" value is queued for automatic cancellation with
                                // time 0; an empty string is queued when there is no entry.
                                if (errorCode < 0) {
                                    String errmsg = jData.getAsString("2");
                                    new PbAlertDialog(PbQHQiQuanDetailFragment.accessHostActivity(PbQHQiQuanDetailFragment.this)).builder().setTitle("委托").setMsg(errmsg)
                                            .setCancelable(false).setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                } else {
                                    JSONArray array = (JSONArray) jData.get("data");
                                    String wtbh = "";
                                    if (array != null && array.size() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        if (object != null) {
                                            wtbh = object.getAsString("65");
                                        }
                                    }
                                    PbEntrustNum entrustNum = new PbEntrustNum();
                                    entrustNum.wtbh = wtbh;
                                    entrustNum.time = 0;
                                    entrustNum.loginType = loginType;
                                    PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(PbQHQiQuanDetailFragment.accessOwner(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessReceiver(PbQHQiQuanDetailFragment.this)).emmitToCancelQueue(entrustNum);
                                }
                            } else if (functionNo == 6022) {
                                String msgstr = jData.getAsString("2");
                                PbQHQiQuanDetailFragment.accessQuickTradePopWindow(PbQHQiQuanDetailFragment.this).setWTCDSuccessFlag(true);
                                PbQHQiQuanDetailFragment.accessQuickTradePopWindow(PbQHQiQuanDetailFragment.this).updateKC();
                                if (errorCode < 0) {
                                    Toast.makeText(PbQHQiQuanDetailFragment.accessActivity(PbQHQiQuanDetailFragment.this), msgstr, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PbQHQiQuanDetailFragment.accessOwnerActivity(PbQHQiQuanDetailFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                        }
                    }
                    // Option trend reply (slot 0). optionTrendRecords keeps the raw points.
                    // minuteTrendRecords gets the same points with point 0 folded into point 1,
                    // because every minute K-line builder starts at index 1.
                    if (mRequestCode[0] == requestNo && functionNo == 11) {
                        ArrayList<PbTrendRecord> trendRecordArrayList = PbHQDataManager.getInstance().parseHQTrendData(jData, PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this));
                        if (trendRecordArrayList != null) {
                            PbQHQiQuanDetailFragment.accessOptionTrendRecords(PbQHQiQuanDetailFragment.this).clear();
                            PbQHQiQuanDetailFragment.accessOptionTrendRecords(PbQHQiQuanDetailFragment.this).addAll(trendRecordArrayList);

                            PbQHQiQuanDetailFragment.accessMinuteTrendRecords(PbQHQiQuanDetailFragment.this).clear();
                            PbQHQiQuanDetailFragment.accessMinuteTrendRecords(PbQHQiQuanDetailFragment.this).addAll(trendRecordArrayList);
                            // Point 0 is folded into a new copy of point 1 rather than edited in
                            // place, because both lists hold the same point objects and
                            // optionTrendRecords must keep raw values. Example: point 0 with
                            // volume 30 and point 1 with volume 12 give a replacement point 1 with
                            // volume 42. Open, high and low come from getOriginalFirstTrend
                            // wherever those are positive.
                            if (PbQHQiQuanDetailFragment.accessMinuteTrendRecords(PbQHQiQuanDetailFragment.this).size() > 1) {
                                PbTrendRecord tempTrendRecord = (PbTrendRecord) PbQHQiQuanDetailFragment.accessMinuteTrendRecords(PbQHQiQuanDetailFragment.this).get(0);
                                PbTrendRecord firstData = (PbTrendRecord) PbQHQiQuanDetailFragment.accessMinuteTrendRecords(PbQHQiQuanDetailFragment.this).get(1);
                                PbTrendRecord newFirstData = new PbTrendRecord();
                                newFirstData.Copy(firstData);

                                PbTrendRecord dmTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (dmTrend != null) {
                                    if (dmTrend.open > 0) {
                                        newFirstData.open = dmTrend.open;
                                    }
                                    if (dmTrend.high > 0) {
                                        newFirstData.high = Math.max(dmTrend.high, firstData.high);
                                    }
                                    if (dmTrend.low > 0) {
                                        newFirstData.low = Math.min(dmTrend.low, firstData.low);
                                    }
                                }

                                newFirstData.volume = (long) (tempTrendRecord.volume + newFirstData.volume);
                                newFirstData.amount = (long) (tempTrendRecord.amount + newFirstData.amount);
                                PbQHQiQuanDetailFragment.accessMinuteTrendRecords(PbQHQiQuanDetailFragment.this).set(1, newFirstData);
                            }
                        }
                        // Trend views redraw at once. View 20 also rebuilds its day list with
                        // today's copy first and asks for the previous day, which starts the chain
                        // that the slot 5 branch continues.
                        if (PbQHQiQuanDetailFragment.this.viewType == 2) {
                            PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                            PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        } else if (PbQHQiQuanDetailFragment.this.viewType == 20){
                            PbQHQiQuanDetailFragment.accessTrendRecordGroups(PbQHQiQuanDetailFragment.this).clear();
                            ArrayList<PbTrendRecord> newDay = new ArrayList<>(PbQHQiQuanDetailFragment.accessOptionTrendRecords(PbQHQiQuanDetailFragment.this).size());
                            newDay.addAll(PbQHQiQuanDetailFragment.accessOptionTrendRecords(PbQHQiQuanDetailFragment.this));
                            PbQHQiQuanDetailFragment.accessTrendRecordGroups(PbQHQiQuanDetailFragment.this).add(newDay);
                            PbQHQiQuanDetailFragment.this.requestTrendHistory();
                            PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                            PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        } else {
                            // Minute K-line views turn today's minutes into bars and set bit 16 of
                            // dataFlags. The history reply sets bit 1, and pushes extend the last
                            // bar only once both bits (17) are present. Views 6, 8 and 11 append
                            // to klineRecords; the others build today's bars in extraKLineRecords
                            // and regroup the history into klineMinList.
                            if (PbQHQiQuanDetailFragment.this.viewType == 6) {
                                PbQHQiQuanDetailFragment.accessConvertTrendToKLine(PbQHQiQuanDetailFragment.this);
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 8) {
                                PbQHQiQuanDetailFragment.this.aggregateFiveMinuteKLine();
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 11) {
                                PbQHQiQuanDetailFragment.this.aggregateSixtyMinuteKLine();
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 7) {
                                // buildPeriodKLine's argument selects how many history bars form
                                // one bar; it is not a view type. 8 gives 3, 12 gives 2, 6 gives
                                // 3, 9 gives 6, 11 gives 2 and 10 gives 4. So view 7 groups
                                // 1-minute bars in threes; views 15, 9 and 10 group 5-minute bars
                                // in pairs, threes and sixes; views 12 and 13 group 60-minute bars
                                // in pairs and fours.
                                PbQHQiQuanDetailFragment.this.buildKLineRecords(3);
                                PbQHQiQuanDetailFragment.this.buildPeriodKLine(8);
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 15) {
                                PbQHQiQuanDetailFragment.this.buildKLineRecords(10);
                                PbQHQiQuanDetailFragment.this.buildPeriodKLine(12);
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 9) {
                                PbQHQiQuanDetailFragment.this.buildKLineRecords(15);
                                PbQHQiQuanDetailFragment.this.buildPeriodKLine(6);
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 10) {
                                PbQHQiQuanDetailFragment.this.buildKLineRecords(30);
                                PbQHQiQuanDetailFragment.this.buildPeriodKLine(9);
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 12) {
                                PbQHQiQuanDetailFragment.this.buildKLineRecords(120);
                                PbQHQiQuanDetailFragment.this.buildPeriodKLine(11);
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 13) {
                                PbQHQiQuanDetailFragment.this.buildKLineRecords(240);
                                PbQHQiQuanDetailFragment.this.buildPeriodKLine(10);
                                PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 16);
                            }
                            // resetKLineParam(false) runs before the frame receives the record,
                            // and updateAllData then redraws from the lists. A null frame means no
                            // K-line frame has been created yet, and the lists are simply kept.
                            if (PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).resetKLineParam(false);
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            }
                        }
                    } else if (mRequestCode[5] == requestNo && functionNo == 11) {
                        if (PbQHQiQuanDetailFragment.this.viewType == 20) {
                            ArrayList<PbTrendRecord> trendRecordArrayList = PbHQDataManager.getInstance().parseHQTrendData(jData, PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this));
                            if (trendRecordArrayList == null){
                                trendRecordArrayList = new ArrayList<>();
                            }
                            PbQHQiQuanDetailFragment.accessTrendRecordGroups(PbQHQiQuanDetailFragment.this).add(trendRecordArrayList);
                            if (PbQHQiQuanDetailFragment.accessTrendRecordGroups(PbQHQiQuanDetailFragment.this).size() < 5) {
                                PbQHQiQuanDetailFragment.this.requestTrendHistory();
                            }

                            PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                            PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        }
                    } else if (mRequestCode[2] == requestNo && functionNo == 13) {
                        // History K-line reply (slot 2). It is dropped while a trend view or the
                        // gain/loss view is shown, because only K-line views keep these bars.
                        if ((PbQHQiQuanDetailFragment.this.viewType == 2)
                                || (PbQHQiQuanDetailFragment.this.viewType == 1)
                                || (PbQHQiQuanDetailFragment.this.viewType == 20)){
                            return;
                        }
                        PbLog.e("PbQiQuanDetailFragment","mViewType"+PbQHQiQuanDetailFragment.this.viewType);
                        ArrayList<PbKLineRecord> kLineMainRecordArrayList = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (kLineMainRecordArrayList != null) {
                            PbQHQiQuanDetailFragment.accessKLineRecords(PbQHQiQuanDetailFragment.this).clear();
                            PbQHQiQuanDetailFragment.accessKLineRecords(PbQHQiQuanDetailFragment.this).addAll(kLineMainRecordArrayList);
                        }
                        // Bit 1 marks history as loaded. Minute views then request today's trend
                        // (slot 0), whose reply sets bit 16. Daily, weekly, monthly and underlying
                        // views instead apply the latest quote to their last bar at once.
                        PbQHQiQuanDetailFragment.accessAddDataFlag(PbQHQiQuanDetailFragment.this, 1);

                        if (PbQHQiQuanDetailFragment.this.viewType == 6) {
                            PbQHQiQuanDetailFragment.this.requestStockTrend();
                        } else if (PbQHQiQuanDetailFragment.this.viewType == 8) {
                            PbQHQiQuanDetailFragment.this.requestStockTrend();
                        } else if (PbQHQiQuanDetailFragment.this.viewType == 11) {
                            PbQHQiQuanDetailFragment.this.requestStockTrend();
                        } else if (PbQHQiQuanDetailFragment.this.viewType == 14) {
                            setOptionDataForKLine(PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessKLineRecords(PbQHQiQuanDetailFragment.this));
                        } else if (PbQHQiQuanDetailFragment.this.viewType == 3) {
                            setOptionDataForKLine(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessKLineRecords(PbQHQiQuanDetailFragment.this));
                        } else if (PbQHQiQuanDetailFragment.this.viewType == 4) {
                            if (kLineMainRecordArrayList != null) {
                                PbQHQiQuanDetailFragment.accessKLineRecordsMain(PbQHQiQuanDetailFragment.this).clear();
                                PbQHQiQuanDetailFragment.accessKLineRecordsMain(PbQHQiQuanDetailFragment.this).addAll(kLineMainRecordArrayList);
                            }
                            setOptionDataForWeekKLine(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessKLineRecordsMain(PbQHQiQuanDetailFragment.this));
                        } else if (PbQHQiQuanDetailFragment.this.viewType == 5) {
                            if (kLineMainRecordArrayList != null) {
                                PbQHQiQuanDetailFragment.accessHistoryKLineRecords(PbQHQiQuanDetailFragment.this).clear();
                                PbQHQiQuanDetailFragment.accessHistoryKLineRecords(PbQHQiQuanDetailFragment.this).addAll(kLineMainRecordArrayList);
                            }
                            setOptionDataForMonthKLine(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessHistoryKLineRecords(PbQHQiQuanDetailFragment.this));
                        } else if (PbQHQiQuanDetailFragment.this.viewType == 7
                                || PbQHQiQuanDetailFragment.this.viewType == 15
                                || PbQHQiQuanDetailFragment.this.viewType == 9
                                || PbQHQiQuanDetailFragment.this.viewType == 10
                                || PbQHQiQuanDetailFragment.this.viewType == 12
                                || PbQHQiQuanDetailFragment.this.viewType == 13) {
                            PbQHQiQuanDetailFragment.this.requestStockTrend();
                        }

                        // 0x11 is 17, so both bits are set. Views 3, 4, 5 and 14 redraw here
                        // unconditionally. A minute view redraws here only if its trend reply
                        // arrived earlier; otherwise the trend branch above redraws when that
                        // reply lands.
                        if (((PbQHQiQuanDetailFragment.accessDataFlags(PbQHQiQuanDetailFragment.this) & 0x11) == 17
                                || PbQHQiQuanDetailFragment.this.viewType == 3
                                || PbQHQiQuanDetailFragment.this.viewType == 4
                                || PbQHQiQuanDetailFragment.this.viewType == 5
                                || PbQHQiQuanDetailFragment.this.viewType == 14)
                                && PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                            if (PbQHQiQuanDetailFragment.this.viewType == 14) {
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).resetKLineParam(false);
                                // View 14 charts the underlying, so its frame is fed
                                // compareStockRecord instead of the option.
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            } else {
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).resetKLineParam(false);
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            }
                        }
                    } else if (mRequestCode[3] == requestNo && functionNo == 12) {
                        ArrayList<PbDealRecord> dealDataMain = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        PbQHQiQuanDetailFragment.accessDealRecords(PbQHQiQuanDetailFragment.this).clear();
                        if (dealDataMain != null) {
                            PbQHQiQuanDetailFragment.accessDealRecords(PbQHQiQuanDetailFragment.this).addAll(dealDataMain);
                        }

                        if (PbQHQiQuanDetailFragment.this.viewType == 2) {
                            PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        }
                        // Only the tick tab (index 0) refreshes the list view, taking at most
                        // pageSize rows from the full record list.
                        if (PbQHQiQuanDetailFragment.accessCurrentTabIndex(PbQHQiQuanDetailFragment.this) == 0) {
                            ArrayList<PbCJListData> cjListDataArrayList = PbHQDataManager.getInstance().getFilterDealList(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessDealRecords(PbQHQiQuanDetailFragment.this), pageSize);
                            PbQHQiQuanDetailFragment.accessCJListData(PbQHQiQuanDetailFragment.this).clear();
                            if (cjListDataArrayList != null) {
                                PbQHQiQuanDetailFragment.accessCJListData(PbQHQiQuanDetailFragment.this).addAll(cjListDataArrayList);
                            }
                            PbQHQiQuanDetailFragment.accessMxView(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessCJListData(PbQHQiQuanDetailFragment.this));
                        }
                    } else if (mRequestCode[4] == requestNo && functionNo == 11) {
                        ArrayList<PbTrendRecord> trendRecordArrayList = PbHQDataManager.getInstance().parseHQTrendData(jData, PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                        if (trendRecordArrayList != null) {
                            PbQHQiQuanDetailFragment.accessTrendRecords(PbQHQiQuanDetailFragment.this).clear();
                            PbQHQiQuanDetailFragment.accessTrendRecords(PbQHQiQuanDetailFragment.this).addAll(trendRecordArrayList);
                        }

                        if (PbQHQiQuanDetailFragment.this.viewType == 2) {
                            PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        }
                    } else if (mRequestCode[4] == requestNo && functionNo == 13) {
                        if (PbQHQiQuanDetailFragment.this.viewType == 2){
                            return;
                        }
                        ArrayList<PbKLineRecord> moreRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        PbQHQiQuanDetailFragment.this.dispatchKLineData(moreRecords);
                        if (PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                            PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).setCanRequestMoreKLineData(false);
                            PbQHQiQuanDetailFragment.accessSetCanRequestKLineHistory(PbQHQiQuanDetailFragment.this, true);
                        }
                    }
                    break;
                // Pushes. Functions 56005, 56006, 56004 and 56014 go to onContractPush, which
                // notifies the trade windows only when the payload names this contract. 56005 also
                // reaches the host's popup handling and refreshOnEntrustUpdate. Function 17 reruns
                // updateView, and any other function is treated as a quote push.
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    Bundle packetBundle = msg.getData();
                    if (packetBundle == null) {
                        return;
                    }
                    int functionNO = packetBundle.getInt("functionNO");
                    int reservId = packetBundle.getInt("reservId");
                    JSONObject packetData = (JSONObject) packetBundle.get("jData");
                    if (functionNO == 56005) {
                        ((PbBaseActivity) PbQHQiQuanDetailFragment.accessContextActivity(PbQHQiQuanDetailFragment.this)).processPopWindowNew(packetData, reservId);
                        PbQHQiQuanDetailFragment.this.onContractPush(reservId, packetData);
                        PbQHQiQuanDetailFragment.this.refreshOnEntrustUpdate(reservId, packetData);
                    } else if (functionNO == 56006) {
                        PbQHQiQuanDetailFragment.this.onContractPush(reservId, packetData);
                    } else if (functionNO == 56004) {
                        // A 56004 push counts only when its "223" field parses to 1, 3 or 5; any
                        // other value is ignored.
                        int sdata = PbSTD.StringToInt(packetData.getAsString("223"));
                        if (sdata == 1 || sdata == 3 || sdata == 5)
                            PbQHQiQuanDetailFragment.this.onContractPush(reservId, packetData);
                    } else if (functionNO == 56014) {
                        PbQHQiQuanDetailFragment.this.onContractPush(reservId, packetData);
                    } else if (functionNO == 17) {
                        updateView();
                    } else {
                        // Quote push. The fresh option record is read from the quote cache into a
                        // temporary and copied into stockRecord only when the cache has it, so a
                        // cache miss leaves the shown record as it was.
                        PbStockRecord tmpRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(tmpRecord,
                                PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this).MarketID, PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this).ContractID, false)) {

                            // The header, the trade windows and the host listener see the new
                            // values before the charts do.
                            PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this).copyData(tmpRecord);
                            PbQHQiQuanDetailFragment.accessSetFragmentData(PbQHQiQuanDetailFragment.this);
                            PbQHQiQuanDetailFragment.this.notifyHqPush();

                            if (PbQHQiQuanDetailFragment.accessDetailFragmentListener(PbQHQiQuanDetailFragment.this) != null) {
                                PbQHQiQuanDetailFragment.accessDetailFragmentListener(PbQHQiQuanDetailFragment.this).updateStockData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this));
                            }

                            // Adds a tick when total volume rose or the price changed. tmpRecord
                            // holds the same values that were just copied into stockRecord.
                            setOptionDataForDeal(tmpRecord, true);

                            if (PbQHQiQuanDetailFragment.this.viewType == 1) {
                                if (PbQHQiQuanDetailFragment.accessGainLossView(PbQHQiQuanDetailFragment.this) != null) {
                                    PbQHQiQuanDetailFragment.accessGainLossView(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                }
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 2) {
                                if (PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                                    setOptionDataForTLine(tmpRecord, true);
                                    setOptionDataForTDetail(tmpRecord, true);
                                    PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                    PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                                }
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 20) {
                                if (PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                                    setOptionDataForTLine(tmpRecord, true);
                                    setOptionDataForTDetail(tmpRecord, true);

                                    // setOptionDataForTLine has just extended optionTrendRecords,
                                    // so today's group at index 0 is replaced by a fresh copy of
                                    // it. Earlier days stay as they are.
                                    if (PbQHQiQuanDetailFragment.accessTrendRecordGroups(PbQHQiQuanDetailFragment.this) != null && PbQHQiQuanDetailFragment.accessTrendRecordGroups(PbQHQiQuanDetailFragment.this).size() > 0) {
                                        ArrayList<PbTrendRecord> newDay = new ArrayList<>(PbQHQiQuanDetailFragment.accessOptionTrendRecords(PbQHQiQuanDetailFragment.this).size());
                                        newDay.addAll(PbQHQiQuanDetailFragment.accessOptionTrendRecords(PbQHQiQuanDetailFragment.this));
                                        PbQHQiQuanDetailFragment.accessTrendRecordGroups(PbQHQiQuanDetailFragment.this).remove(0);
                                        PbQHQiQuanDetailFragment.accessTrendRecordGroups(PbQHQiQuanDetailFragment.this).add(0, newDay);
                                    }
                                    PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                    PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                                }
                            }else {
                                // Minute K-lines only redraw fully once bits 0x11 are all set
                                boolean refreshAll = true;
                                // Each K-line view folds the push into its own list. Daily and
                                // underlying views use klineRecords, weekly uses klineRecordsMain,
                                // the composite-minute views use klineMinList, and the 1-, 5- and
                                // 60-minute views use klineRecords.
                                if (PbQHQiQuanDetailFragment.this.viewType == 3) {
                                    setOptionDataForKLine(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessKLineRecords(PbQHQiQuanDetailFragment.this));
                                } else if (PbQHQiQuanDetailFragment.this.viewType == 14) {
                                    setOptionDataForKLine(PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessKLineRecords(PbQHQiQuanDetailFragment.this));
                                } else if (PbQHQiQuanDetailFragment.this.viewType == 3) {
                                    setStockDataForTLine(PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this), true);
                                } else if (PbQHQiQuanDetailFragment.this.viewType == 4) {
                                    setOptionDataForWeekKLine(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessKLineRecordsMain(PbQHQiQuanDetailFragment.this));
                                } else if (PbQHQiQuanDetailFragment.this.viewType == 5) {
                                    setOptionDataForMonthKLine(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessHistoryKLineRecords(PbQHQiQuanDetailFragment.this));
                                } else if (PbQHQiQuanDetailFragment.this.viewType == 7
                                        || PbQHQiQuanDetailFragment.this.viewType == 15
                                        || PbQHQiQuanDetailFragment.this.viewType == 9
                                        || PbQHQiQuanDetailFragment.this.viewType == 10
                                        || PbQHQiQuanDetailFragment.this.viewType == 12
                                        || PbQHQiQuanDetailFragment.this.viewType == 13) {
                                    // Until both the history and today's trend have arrived
                                    // (dataFlags 17), the push is not applied to the bars. Only
                                    // the frame's quote data is updated, so a half-loaded list is
                                    // not redrawn in full.
                                    if (PbQHQiQuanDetailFragment.accessDataFlags(PbQHQiQuanDetailFragment.this) != 17) {
                                        refreshAll = false;
                                    } else {
                                        setOptionDataForMinKLine(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessKLineMinList(PbQHQiQuanDetailFragment.this));
                                    }
                                } else if (PbQHQiQuanDetailFragment.this.viewType == 6
                                        || PbQHQiQuanDetailFragment.this.viewType == 8
                                        || PbQHQiQuanDetailFragment.this.viewType == 11) {
                                    if (PbQHQiQuanDetailFragment.accessDataFlags(PbQHQiQuanDetailFragment.this) != 17) {
                                        refreshAll = false;
                                    } else {
                                        setOptionDataFor1MinKLine(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.accessKLineRecords(PbQHQiQuanDetailFragment.this));
                                    }
                                }
                                if (PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                                    PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this));
                                    if (refreshAll) {
                                        PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                                    }
                                }
                            }
                            // Tick tab: the filtered page is rebuilt only when more than one
                            // record exists; otherwise the previous page is shown again.
                            if (PbQHQiQuanDetailFragment.accessCurrentTabIndex(PbQHQiQuanDetailFragment.this) == 0) {
                                if (PbQHQiQuanDetailFragment.accessDealRecords(PbQHQiQuanDetailFragment.this).size() > 1) {
                                    ArrayList<PbCJListData> dealList = PbHQDataManager.getInstance().getFilterDealList(
                                            PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessDealRecords(PbQHQiQuanDetailFragment.this), pageSize);
                                    if (dealList != null) {
                                        PbQHQiQuanDetailFragment.accessCJListData(PbQHQiQuanDetailFragment.this).clear();
                                        PbQHQiQuanDetailFragment.accessCJListData(PbQHQiQuanDetailFragment.this).addAll(dealList);
                                    }
                                }
                                PbQHQiQuanDetailFragment.accessMxView(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessCJListData(PbQHQiQuanDetailFragment.this));
                            }

                        }

                        // Underlying refresh: the underlying named by OptionRecord is read from
                        // the cache. When OptionRecord is null or the cache has no entry,
                        // updateView re-requests everything for the current view and resubscribes.
                        PbStockRecord tmpRecord2 = new PbStockRecord();
                        if (PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this).OptionRecord != null
                                && PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(tmpRecord2,
                                PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this).OptionRecord.StockMarket, PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this).OptionRecord.StockCode, false)) {

                            PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this).copyData(tmpRecord2);

                            PbQHQiQuanDetailFragment.accessSetFragmentData(PbQHQiQuanDetailFragment.this);

                            if (PbQHQiQuanDetailFragment.this.viewType == 1) {
                                if (PbQHQiQuanDetailFragment.accessGainLossView(PbQHQiQuanDetailFragment.this) != null) {
                                    PbQHQiQuanDetailFragment.accessGainLossView(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                }
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 2) {
                                setStockDataForTLine(PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this), true);
                                PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.accessTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                            } else if (PbQHQiQuanDetailFragment.this.viewType == 14) {
                                setStockDataForTLine(PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this), true);
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.accessKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            }

                            // The order book tab (index 1) takes both records, so it refreshes
                            // after the underlying changes.
                            if (PbQHQiQuanDetailFragment.accessCurrentTabIndex(PbQHQiQuanDetailFragment.this) == 1) {
                                mPankou.updateData(PbQHQiQuanDetailFragment.accessStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.accessCompareStockRecord(PbQHQiQuanDetailFragment.this));
                            }
                        } else {
                            updateView();
                        }
                    }

            }
        }
    };

    public static final int DEFAULT_TAB = 1;
    public boolean lineTradeEditing;
    public boolean tradeLineVisible;
    public PbOnStockDetailFragmentListener detailFragmentListener;
    public RelativeLayout chartLayout;
    public ArrayList<PbKLineRecord> historyKLineRecords;
    public ArrayList<PbKLineRecord> klineRecordsMain;
    public View backSaveView;
    public PointF touchDownPoint;
    public PbAutoScaleTextView changePercentView;
    public float touchDistance;
    public boolean isSelfStock;
    public TextView underlyingLabelView;
    public TextView currentVolumeNameView;
    public PbAutoScaleTextView holdingView;
    public ViewFlipper contentFlipper;
    public TextView moneynessNameView;
    public TextView premiumView;
    public TextView impliedVolNameView;
    public RelativeLayout headerLayout;
    public TextView moneynessView;
    public View bottomBarLayout;
    public TextView positionChangeView;
    public View lineTradeHintView;
    public TextView dayQiquanYuejiaView;
    public TextView dayQiquanBiandiView;
    public TextView dayQiquanShoujiaView;
    public RadioButton fenshiRadio;
    public RadioButton klineTabButton;
    public RadioButton biaodiRadio;
    public RelativeLayout conditionButton;
    public ViewFlipper viewFlipper;
    public RadioButton radioLine;
    public int dataFlags = 0;
    public int addedKLineCount = 0;
    public int currentPage = 1;
    public int currentTabIndex = 0;
    public boolean hasLoadedData = false;
    public boolean isQuoteEnabled = false;
    public boolean canRequestKLineHistory = true;
    public boolean isPaused = false;

    /**
     * Static accessors used by the handler and the inner listeners. Each one only reads, writes or
     * forwards a single member; accessActivity, accessHostActivity, accessOwnerActivity and
     * accessContextActivity all return mActivity.
     */
    public static void accessConvertTrendToKLine(PbQHQiQuanDetailFragment fragment) {
        fragment.convertTrendToKLine();
    }

    public static PbStockRecord accessStockRecord(PbQHQiQuanDetailFragment fragment) {
        return fragment.stockRecord;
    }

    public static int accessDataFlags(PbQHQiQuanDetailFragment fragment) {
        return fragment.dataFlags;
    }

    /**
     * ORs a bit into dataFlags and returns the new value. Example: with flags 1, adding 16 gives
     * 17.
     */
    public static int accessAddDataFlag(PbQHQiQuanDetailFragment fragment, int flag) {
        return fragment.dataFlags = flag | fragment.dataFlags;
    }

    public static void accessRequestDetailData(PbQHQiQuanDetailFragment fragment) {
        fragment.requestTickData();
    }

    public static PbQhDetailNewsView accessNewsView(PbQHQiQuanDetailFragment fragment) {
        return fragment.newsView;
    }

    public static void accessRequestKLineData(PbQHQiQuanDetailFragment fragment) {
        fragment.requestKLineHistory();
    }

    public static void accessRequestHistoryData(PbQHQiQuanDetailFragment fragment, int i) {
        fragment.requestHistoryKLine(i);
    }

    public static void accessRequestMinuteKLine(PbQHQiQuanDetailFragment fragment, int i) {
        fragment.requestOptionHistory(i);
    }

    public static PbKLineFrame accessKLineFrame(PbQHQiQuanDetailFragment fragment) {
        return fragment.klineFrame;
    }

    public static ArrayList accessKLineRecords(PbQHQiQuanDetailFragment fragment) {
        return fragment.klineRecords;
    }

    public static void accessRefreshKLineView(PbQHQiQuanDetailFragment fragment) {
        fragment.refreshChartData();
    }

    public static ArrayList accessHistoryKLineRecords(PbQHQiQuanDetailFragment fragment) {
        return fragment.historyKLineRecords;
    }

    public static ArrayList accessKLineMinList(PbQHQiQuanDetailFragment fragment) {
        return fragment.klineMinList;
    }

    public static ArrayList accessDealRecords(PbQHQiQuanDetailFragment fragment) {
        return fragment.dealRecords;
    }

    public static ArrayList accessCJListData(PbQHQiQuanDetailFragment fragment) {
        return fragment.cjListData;
    }

    public static Activity accessActivity(PbQHQiQuanDetailFragment fragment) {
        return fragment.mActivity;
    }

    public static PbQhMxView accessMxView(PbQHQiQuanDetailFragment fragment) {
        return fragment.mxView;
    }

    public static ArrayList accessTrendRecords(PbQHQiQuanDetailFragment fragment) {
        return fragment.trendRecords;
    }

    public static void accessUpdateKLineRecords(PbQHQiQuanDetailFragment fragment, ArrayList list) {
        fragment.dispatchKLineData(list);
    }

    public static boolean accessCanRequestKLineHistory(PbQHQiQuanDetailFragment fragment) {
        return fragment.canRequestKLineHistory;
    }

    public static boolean accessSetCanRequestKLineHistory(PbQHQiQuanDetailFragment fragment, boolean z) {
        fragment.canRequestKLineHistory = z;
        return z;
    }

    public static Activity accessHostActivity(PbQHQiQuanDetailFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessProcessHQReply(PbQHQiQuanDetailFragment fragment, int i, JSONObject object) {
        fragment.refreshOnEntrustUpdate(i, object);
    }

    public static void accessProcessKLineReply(PbQHQiQuanDetailFragment fragment, int i, JSONObject object) {
        fragment.onContractPush(i, object);
    }

    public static void accessSetFragmentData(PbQHQiQuanDetailFragment fragment) {
        fragment.setFragmentData();
    }

    public static void accessRequestQuote(PbQHQiQuanDetailFragment fragment) {
        fragment.subscribeQuote();
    }

    public static PbOnStockDetailFragmentListener accessDetailFragmentListener(PbQHQiQuanDetailFragment fragment) {
        return fragment.detailFragmentListener;
    }

    public static int accessOwner(PbQHQiQuanDetailFragment fragment) {
        return fragment.mOwner;
    }

    public static PbGainLossView accessGainLossView(PbQHQiQuanDetailFragment fragment) {
        return fragment.gainLossView;
    }

    private void onBottomCloseClick(View view) {
        setBottomVisibility(View.GONE);
    }

    public static ArrayList accessKLineRecordsMain(PbQHQiQuanDetailFragment fragment) {
        return fragment.klineRecordsMain;
    }

    private void onLineTradeClick(View view) {
        clickLineTrade();
    }

    public static void accessSwitchViewType(PbQHQiQuanDetailFragment fragment, int i) {
        fragment.selectTrendKlineRadio(i);
    }

    /**
     * The more button toggles the same panel that onBottomCloseClick hides.
     */
    private void onHintClick(View view) {
        toggleHintView();
    }

    public static View accessRootView(PbQHQiQuanDetailFragment fragment) {
        return fragment.rootView;
    }

    /**
     * Callback from PbOptionBaseDataCheck (see initData). It reloads both records from the quote
     * cache, drops the cached K-line arrays outside the intraday view, then re-requests and
     * resubscribes through updateView.
     */
    private void onReloadQuote() {
        reloadStockData();
        clearDetailScreen(false);
        updateView();
    }

    public static int accessGainLossHeight(PbQHQiQuanDetailFragment fragment) {
        return fragment.gainLossHeight;
    }

    private void onConditionClick(View view) {
        clickCondition();
    }

    public static int accessSetGainLossHeight(PbQHQiQuanDetailFragment fragment, int gainLossHeight) {
        fragment.gainLossHeight = gainLossHeight;
        return gainLossHeight;
    }

    /**
     * Registered in onAttach for the "tjd_triggered" broadcast. It passes false, so the
     * untriggered line orders are not queried again here.
     */
    private void onTjdTriggeredReceive(Context context, Intent intent) {
        onTjdTriggered(intent, false);
    }

    public static ViewFlipper accessViewFlipper(PbQHQiQuanDetailFragment fragment) {
        return fragment.viewFlipper;
    }

    /**
     * Registered in onAttach for the "bind_complete" broadcast; it queries the untriggered line
     * orders again.
     */
    private void onTjdBindReceive(Context context, Intent intent) {
        onTJDBindBroadcastReceiver();
    }

    public static int accessDetailHeight(PbQHQiQuanDetailFragment fragment) {
        return fragment.detailHeight;
    }

    /**
     * Run by saveLineTrade after the title bar save icon. It leaves edit mode and queries the
     * untriggered line orders again.
     */
    private void onLineTradeDismiss() {
        setLineTradeEditMode(false);
        lineTradeWindow.getUnTriggered();
    }

    public static int accessSetDetailHeight(PbQHQiQuanDetailFragment fragment, int detailHeight) {
        fragment.detailHeight = detailHeight;
        return detailHeight;
    }

    /**
     * Run by saveLineTrade after the back icon. finishActivity closes the host only if it is not
     * already finishing.
     */
    private void onBackAction() {
        finishActivity();
    }

    public static View accessBottomBarLayout(PbQHQiQuanDetailFragment fragment) {
        return fragment.bottomBarLayout;
    }

    /**
     * 顶部栏滑动：回到顶部时显示头部并复位滚动，滑过阈值后切换副标题
     */
    private void onAppBarOffsetChanged(double threshold, PbMarketDetailActivity activity, AppBarLayout layout, int offset) {
        // offset is 0 only when the app bar is fully expanded; the header then returns and the
        // news scroll resets to the top. threshold is the header's measured height from
        // addAppBarOffsetListener. Example: with a 120 px header, offset -150 switches the host to
        // its collapsed subtitle, while -60 keeps the normal one.
        if (offset == 0) {
            headerLayout.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0, 0);
        } else if (headerLayout.getVisibility() == View.VISIBLE) {
            headerLayout.setVisibility(View.GONE);
        }
        if (Math.abs(offset) > threshold) {
            activity.changeSubTitle(true, stockRecord);
        } else {
            activity.changeSubTitle(false, stockRecord);
        }
    }

    public static View accessLineTradeHintView(PbQHQiQuanDetailFragment fragment) {
        return fragment.lineTradeHintView;
    }

    public static View accessContentView(PbQHQiQuanDetailFragment fragment) {
        return fragment.contentView;
    }

    public static int accessReceiver(PbQHQiQuanDetailFragment fragment) {
        return fragment.mReceiver;
    }

    public static View accessLineTradeSaveView(PbQHQiQuanDetailFragment fragment) {
        return fragment.lineTradeSaveView;
    }

    public static RelativeLayout accessHeaderLayout(PbQHQiQuanDetailFragment fragment) {
        return fragment.headerLayout;
    }

    public static int accessCurrentTabIndex(PbQHQiQuanDetailFragment fragment) {
        return fragment.currentTabIndex;
    }

    public static void accessHideLineTradeView(PbQHQiQuanDetailFragment fragment) {
        fragment.setLineTradeEditMode(false);
    }

    public static ArrayList accessNewsList(PbQHQiQuanDetailFragment fragment) {
        return fragment.newsList;
    }

    public static void accessSetLineTradeEditMode(PbQHQiQuanDetailFragment fragment, boolean z) {
        fragment.setLineTradeEditMode(z);
    }

    public static ArrayList accessOptionTrendRecords(PbQHQiQuanDetailFragment fragment) {
        return fragment.optionTrendRecords;
    }

    public static PbLineTradeEditWindow accessLineTradeWindow(PbQHQiQuanDetailFragment fragment) {
        return fragment.lineTradeWindow;
    }

    public static ArrayList accessMinuteTrendRecords(PbQHQiQuanDetailFragment fragment) {
        return fragment.minuteTrendRecords;
    }

    public static void accessHandleTouchEvent(PbQHQiQuanDetailFragment fragment, MotionEvent event, boolean z) {
        fragment.handleLineLongPress(event, z);
    }

    public static int accessCurrentPage(PbQHQiQuanDetailFragment fragment) {
        return fragment.currentPage;
    }

    public static void accessResetLineTrade(PbQHQiQuanDetailFragment fragment) {
        fragment.lineTradeWindow.resetLineTradeData();
    }

    public static PbStockRecord accessCompareStockRecord(PbQHQiQuanDetailFragment fragment) {
        return fragment.compareStockRecord;
    }

    public static void accessShowLineTradeWindow(PbQHQiQuanDetailFragment fragment) {
        fragment.setLineTradeEditMode(true);
    }

    public static PbTrendLineFrame accessTrendLineFrame(PbQHQiQuanDetailFragment fragment) {
        return fragment.trendLineFrame;
    }

    public static PbQuickTradePopWindow accessQuickTradePopWindow(PbQHQiQuanDetailFragment fragment) {
        return fragment.getQuickTradeWindow();
    }

    public static ArrayList accessTrendRecordGroups(PbQHQiQuanDetailFragment fragment) {
        return fragment.trendRecordGroups;
    }

    public static Activity accessOwnerActivity(PbQHQiQuanDetailFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessRefreshTrendView(PbQHQiQuanDetailFragment fragment) {
        fragment.refreshChartData();
    }

    public static Activity accessContextActivity(PbQHQiQuanDetailFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 订阅当前合约及其标的合约的行情
     */
    public final void subscribeQuote() {
        // Builds one entry per contract, option first and underlying second, each with its market
        // under key "2" and its contract under "3". The array is nested as a string under key "1".
        // compareStockRecord must already exist; updateStockData creates it.
        PbJSONArray array = new PbJSONArray();
        PbJSONObject stockObject = new PbJSONObject();
        stockObject.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        stockObject.put("3", stockRecord.ContractID, false);
        array.add(stockObject.getString());
        PbJSONObject compareObject = new PbJSONObject();
        compareObject.put("2", PbSTD.IntToString(compareStockRecord.MarketID), false);
        compareObject.put("3", compareStockRecord.ContractID, false);
        array.add(compareObject.getString());
        PbJSONObject requestObject = new PbJSONObject();
        requestObject.put("1", array.getString(), true);
        String request = requestObject.toJSONString();
        Object moduleObj = hqModule.mModuleObj;
        if (moduleObj != null) {
            // The subscription's request number goes into slot 1, which no reply branch of the
            // handler checks.
            mRequestCode[1] = ((PbHQService) moduleObj).HQSubscribe(mOwner, mReceiver, 0, request);
        }
    }

    /**
     * 插入K线数据到当前K线前部，最多保留1200根，跳过与首根重复的记录
     */
    public final void prependKLineRecords(ArrayList<PbKLineRecord> additionalKLines, ArrayList<PbKLineRecord> kLines) {
        // Null or empty pages and a null target are ignored, and so is a target already at
        // MAX_KLINE_NUM.
        if (additionalKLines != null && additionalKLines.size() > 0 && kLines != null) {
            int size = kLines.size();
            if (size >= PbKLineRecord.MAX_KLINE_NUM) {
                return;
            }
            // Walks the page from its newest bar backwards, inserting each at index 0 so the
            // result stays oldest first. Only the current first bar is compared, so the newest
            // page bar is skipped when it repeats that bar. Example: the target starts at bar T
            // and the page is [R, S, T]. T is skipped, then S and R are inserted, giving [R, S, T,
            // ...] with addCount 2. Insertion stops early once the size reaches MAX_KLINE_NUM.
            int i = additionalKLines.size() - 1;
            int addCount = 0;
            for (; i >= 0 && size < PbKLineRecord.MAX_KLINE_NUM; i--) {
                if (size > 0) {
                    PbKLineRecord compare = kLines.get(0);
                    if (additionalKLines.get(i).date == compare.date && additionalKLines.get(i).time == compare.time) {
                        continue;
                    }
                }
                kLines.add(0, additionalKLines.get(i));
                size = kLines.size();
                addCount++;
            }
            // Tells the frame how many bars went in at the front, so its start index can move by
            // that amount.
            klineFrame.setStartIndexAdd(addCount);
        }
    }

    /**
     * 转换分时数据为K线数据，追加到K线末尾
     */
    public final void convertTrendToKLine() {
        // Nothing is converted when there are no trend points, or when the last K-line already
        // lies at or after the first trend point. K-line time is trend time times 100, so a trend
        // time of 931 compares as 93100.
        int trendSize = minuteTrendRecords.size();
        if (trendSize > 0) {
            int kLineSize = klineRecords.size();
            if (kLineSize > 0) {
                PbTrendRecord trendFirst = minuteTrendRecords.get(0);
                PbKLineRecord kLastRecord = klineRecords.get(kLineSize - 1);
                int kLineDate = kLastRecord.date;
                int trendDate = trendFirst.date;
                // 已有K线覆盖了分时起点，无需转换
                if (kLineDate > trendDate) {
                    return;
                }
                if (kLineDate == trendDate && kLastRecord.time >= trendFirst.time * 100) {
                    return;
                }
            }
            // addedKLineCount restarts here and counts only bars made from today's points.
            // setOptionDataFor1MinKLine compares it with the current bar index to choose between a
            // new bar and an update.
            addedKLineCount = 0;
            // Starts at 1 because the handler folded point 0 into point 1. Points whose low is not
            // positive produce no bar, and the oldest bar is dropped first when the list is full.
            for (int i = 1; i < trendSize; i++) {
                PbTrendRecord trend = minuteTrendRecords.get(i);
                PbKLineRecord kLine = new PbKLineRecord();
                kLine.open = trend.open;
                kLine.date = trend.date;
                kLine.time = trend.time * 100;
                kLine.high = trend.high;
                int low = kLine.low = trend.low;
                kLine.close = trend.now;
                kLine.ccl = trend.ccl;
                kLine.volume = (long) trend.volume;
                kLine.amount = (long) trend.amount;
                if (low > 0) {
                    if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kLine);
                    addedKLineCount++;
                }
            }
        }
    }

    /**
     * 添加自选
     */
    public final void addToSelfStock() {
        PbStockRecord record;
        PbCodeInfo pbCodeInfo = new PbCodeInfo((record = stockRecord).MarketID, record.ContractID, record.GroupOffset,
                record.ContractName, record.GroupFlag);
        ArrayList<PbCodeInfo> cArray = new ArrayList<>(1);
        cArray.add(pbCodeInfo);
        // As handled here, addToSelf returns 0 or more on success, -1 when the contract is already
        // present and -2 when the list is full. Any other negative result shows nothing.
        int result = PbNewSelfDataManager.getInstance().addToSelf(mOwner, mReceiver, "3", cArray);
        if (result >= 0) {
            isSelfStock = true;
            Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
        } else if (result == -1) {
            Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
        } else if (result == -2) {
            Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
        }
    }
  /**
   * Set by readLangFlag when the intent's "langflag" extra is "1". The trend frame then has its
   * landscape switch disabled.
   */
  public boolean hasLangFlag;
  /**
   * Monthly K-lines from PbGlobalData's month array, used by view 5. Its name differs from
   * klineRecords only in the case of the L.
   */
  public ArrayList<PbKLineRecord> kLineRecords;
  /**
   * Mirrors self-stock membership (see updateSelfStockState and removeSelfStock). The alert button
   * looks active and opens settings only while this and PbYTZUtils.isAlertEnable() are both true.
   */
  public boolean alertEnabled;
  public TextView positionChangeNameView;
  public int currentTimeIndex = 0;

  /**
   * Builds 5-minute bars from today's minutes into klineRecords for view 8, with the same early
   * exit as convertTrendToKLine. Example: 13 points give (13-1)/5 = 2 full bars, from points 1-5
   * and 6-10, and a remainder of 2 that forms a partial bar from points 11-12.
   */
  public final void aggregateFiveMinuteKLine() {
    int ticks = minuteTrendRecords.size();
    if (ticks > 0) {
      int count = klineRecords.size();
      if (count > 0) {
        PbTrendRecord trendRecord = minuteTrendRecords.get(0);
        PbKLineRecord klineRecord = klineRecords.get(count - 1);
        if (klineRecord.date > trendRecord.date) {
          return;
        }
        if (klineRecord.date == trendRecord.date) {
          if (klineRecord.time >= (trendRecord.time * 100)) {
            return;
          }
        }
      }
      addedKLineCount = 0;

      int mintuesOffset = (ticks - 1) % 5;
      count = (ticks - 1) / 5;
      for (int i = 0; i < count; i++) {
        PbKLineRecord klineRecord = new PbKLineRecord();

        // A full bar takes its open, first close, volume, ccl and low from its first minute, and
        // its date and time from its fifth minute. Later minutes raise the high, replace close and
        // ccl when positive, and lower the low with positive values only.
        klineRecord.open = minuteTrendRecords.get(i * 5 + 1).open;
        klineRecord.date = minuteTrendRecords.get(i * 5 + 5).date;
        klineRecord.time = minuteTrendRecords.get(i * 5 + 5).time * 100;
        klineRecord.high = minuteTrendRecords.get(i * 5 + 1).high;
        klineRecord.close = minuteTrendRecords.get(i * 5 + 1).now;
        klineRecord.ccl = minuteTrendRecords.get(i * 5 + 1).ccl;
        klineRecord.volume = (long) minuteTrendRecords.get(i * 5 + 1).volume;
        klineRecord.amount = (long) minuteTrendRecords.get(i * 5 + 1).amount;
        klineRecord.low = minuteTrendRecords.get(i * 5 + 1).low;

        for (int j = 1; j < 5; j++) {
          if (minuteTrendRecords.get(i * 5 + 1 + j).now > 0) {
            klineRecord.close = minuteTrendRecords.get(i * 5 + 1 + j).now;
          }
          if (minuteTrendRecords.get(i * 5 + 1 + j).ccl > 0) {
            klineRecord.ccl = minuteTrendRecords.get(i * 5 + 1 + j).ccl;
          }
          klineRecord.volume += (long) minuteTrendRecords.get(i * 5 + 1 + j).volume;
          klineRecord.amount += (long) minuteTrendRecords.get(i * 5 + 1 + j).amount;
          klineRecord.high = Math.max(klineRecord.high, minuteTrendRecords.get(i * 5 + 1 + j).high);
          if (minuteTrendRecords.get(i * 5 + 1 + j).low > 0) {
            if (klineRecord.low == 0) {
              klineRecord.low = minuteTrendRecords.get(i * 5 + 1 + j).low;
            } else {
              klineRecord.low = Math.min(klineRecord.low,minuteTrendRecords.get(i * 5 + 1 + j).low);
            }
          }
        }

        // A bar whose low is still 0 after all five minutes is dropped. When the list is full, its
        // oldest bar goes first.
        if (klineRecord.low > 0) {
          if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
            klineRecords.remove(0);
          }
          klineRecords.add(klineRecord);
          addedKLineCount++;
        }
      }

      // 不足5分钟的剩余部分
      if (mintuesOffset > 0) {
        // The partial bar is stamped with the end of its 5-minute slot, point (count+1)*5, through
        // PointToTime, not with the time of its last minute. Without stockRecord it falls back to
        // that last minute's time. In the 13-point example the slot end is point 15.
        PbKLineRecord klineRecord = new PbKLineRecord();
        klineRecord.open = minuteTrendRecords.get(count * 5 + 1).open;
        klineRecord.date = minuteTrendRecords.get(ticks - 1).date;
        if (stockRecord!=null)
          klineRecord.time = PbKDateTools.PointToTime((count+1) * 5, stockRecord)*100;
        else
          klineRecord.time = minuteTrendRecords.get(ticks -1 ).time *100;
        klineRecord.close = minuteTrendRecords.get(count * 5 + 1).now;
        klineRecord.ccl = minuteTrendRecords.get(count * 5 + 1).ccl;
        klineRecord.high = minuteTrendRecords.get(count * 5 + 1).high;
        if (minuteTrendRecords.get(count * 5 + 1).low > 0) {
          klineRecord.low = minuteTrendRecords.get(count * 5 + 1).low;
        }
        klineRecord.volume = (long) minuteTrendRecords.get(count * 5 + 1).volume;
        klineRecord.amount = (long) minuteTrendRecords.get(count * 5 + 1).amount;
        // A zero low replaces only a zero running low; a no-trade minute keeps a positive low.
        for (int i = 1; i < mintuesOffset; i++) {
          if (minuteTrendRecords.get(count * 5 + 1 + i).now > 0) {
            klineRecord.close = minuteTrendRecords.get(count * 5 + 1 + i).now;
          }
          if (minuteTrendRecords.get(count * 5 + 1 + i).ccl > 0) {
            klineRecord.ccl = minuteTrendRecords.get(count * 5 + 1 + i).ccl;
          }
          klineRecord.high = Math.max(klineRecord.high, minuteTrendRecords.get(count * 5 + 1 + i).high);

          if (klineRecord.low == 0) {
            klineRecord.low = minuteTrendRecords.get(count * 5 + 1 + i).low;
          } else if (minuteTrendRecords.get(count * 5 + 1 + i).low > 0) {
            klineRecord.low = Math.min(klineRecord.low, minuteTrendRecords.get(count * 5 + 1 + i).low);
          }
          klineRecord.volume += minuteTrendRecords.get(count * 5 + 1 + i).volume;
          klineRecord.amount += minuteTrendRecords.get(count * 5 + 1 + i).amount;
        }
        if (klineRecord.low > 0) {
          if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
            klineRecords.remove(0);
          }
          klineRecords.add(klineRecord);
          addedKLineCount++;
        }
      }
    }
  }

  /**
   * Only collapses the app bar and scrolls the news area back to the top; it requests nothing.
   */
  public final void reloadData() {
    setAppBarExpanded(false);
  }

  /**
   * Same algorithm as aggregateFiveMinuteKLine but with 60-minute groups, for view 11. Example:
   * 150 points give two full bars, from points 1-60 and 61-120, and a 29-minute partial bar from
   * points 121-149, stamped with point 180.
   */
  public final void aggregateSixtyMinuteKLine() {
    int ticks = minuteTrendRecords.size();
    if (ticks > 0) {
      int count = klineRecords.size();
      if (count > 0) {
        PbTrendRecord trendRecord = minuteTrendRecords.get(0);
        PbKLineRecord klineRecord = klineRecords.get(count - 1);
        if (klineRecord.date > trendRecord.date) {
          return;
        }
        if (klineRecord.date == trendRecord.date) {
          if (klineRecord.time >= (trendRecord.time * 100)) {
            return;
          }
        }
      }
      int periodCount = 60;
      int mintuesOffset = (ticks - 1) % periodCount;
      count = (ticks - 1) / periodCount;
      addedKLineCount = 0;
      for (int i = 0; i < count; i++) {
        PbKLineRecord klineRecord = new PbKLineRecord();

        klineRecord.open = minuteTrendRecords.get(i * periodCount + 1).open;
        klineRecord.date = minuteTrendRecords.get(i * periodCount + periodCount).date;
        klineRecord.time = minuteTrendRecords.get(i * periodCount + periodCount).time*100;
        klineRecord.high = minuteTrendRecords.get(i * periodCount + 1).high;
        klineRecord.close = minuteTrendRecords.get(i * periodCount + 1).now;
        klineRecord.ccl = minuteTrendRecords.get(i * periodCount + 1).ccl;
        klineRecord.volume = (long) minuteTrendRecords.get(i * periodCount + 1).volume;
        klineRecord.amount = (long) minuteTrendRecords.get(i * periodCount + 1).amount;
        klineRecord.low = minuteTrendRecords.get(i * periodCount + 1).low;

        for (int j = 1; j < periodCount; j++) {
          if (minuteTrendRecords.get(i * periodCount + 1 + j).now > 0) {
            klineRecord.close = minuteTrendRecords.get(i * periodCount + 1 + j).now;
          }
          if (minuteTrendRecords.get(i * periodCount + 1 + j).ccl > 0) {
            klineRecord.ccl = minuteTrendRecords.get(i * periodCount + 1 + j).ccl;
          }
          klineRecord.volume += (long) minuteTrendRecords.get(i * periodCount + 1 + j).volume;
          klineRecord.amount += (long) minuteTrendRecords.get(i * periodCount + 1 + j).amount;
          klineRecord.high = Math.max(klineRecord.high, minuteTrendRecords.get(i * periodCount + 1 + j).high);

          if (minuteTrendRecords.get(i * periodCount + 1 + j).low > 0) {
            if (klineRecord.low == 0) {
              klineRecord.low = minuteTrendRecords.get(i * periodCount + 1 + j).low;
            } else {
              klineRecord.low = Math.min(klineRecord.low,minuteTrendRecords.get(i * periodCount + 1 + j).low);
            }
          }
        }

        if (klineRecord.low > 0) {
          if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
            klineRecords.remove(0);
          }
          klineRecords.add(klineRecord);
          addedKLineCount++;
        }
      }

      // 不足60分钟的剩余部分
      if (mintuesOffset > 0) {
        PbKLineRecord klineRecord = new PbKLineRecord();
        klineRecord.open = minuteTrendRecords.get(count * periodCount + 1).open;
        klineRecord.date = minuteTrendRecords.get(ticks - 1).date;
        if (stockRecord!=null)
          klineRecord.time = PbKDateTools.PointToTime((count+1) * periodCount, stockRecord)*100;
        else
          klineRecord.time = minuteTrendRecords.get(ticks -1 ).time *100;
        klineRecord.close = minuteTrendRecords.get(count * periodCount + 1).now;
        klineRecord.ccl = minuteTrendRecords.get(count * periodCount + 1).ccl;
        klineRecord.high = minuteTrendRecords.get(count * periodCount + 1).high;
        if (minuteTrendRecords.get(count * periodCount + 1).low > 0) {
          klineRecord.low = minuteTrendRecords.get(count * periodCount + 1).low;
        }
        klineRecord.volume = (long) minuteTrendRecords.get(count * periodCount + 1).volume;
        klineRecord.amount = (long) minuteTrendRecords.get(count * periodCount + 1).amount;
        for (int i = 1; i < mintuesOffset; i++) {
          if (minuteTrendRecords.get(count * periodCount + 1 + i).now > 0) {
            klineRecord.close = minuteTrendRecords.get(count * periodCount + 1 + i).now;
          }
          if (minuteTrendRecords.get(count * periodCount + 1 + i).ccl > 0) {
            klineRecord.ccl = minuteTrendRecords.get(count * periodCount + 1 + i).ccl;
          }
          klineRecord.high = Math.max(klineRecord.high, minuteTrendRecords.get(count * periodCount + 1 + i).high);

          if (klineRecord.low == 0) {
            klineRecord.low = minuteTrendRecords.get(count * periodCount + 1 + i).low;
          } else if (minuteTrendRecords.get(count * periodCount + 1 + i).low > 0) {
            klineRecord.low = Math.min(klineRecord.low, minuteTrendRecords.get(count * periodCount + 1 + i).low);
          }
          klineRecord.volume += minuteTrendRecords.get(count * periodCount + 1 + i).volume;
          klineRecord.amount += minuteTrendRecords.get(count * periodCount + 1 + i).amount;
        }
        if (klineRecord.low > 0) {
          if (klineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
            klineRecords.remove(0);
          }
          klineRecords.add(klineRecord);
          addedKLineCount++;
        }
      }
    }
  }

  /**
   * Reuses calcChartHeight's row count as the tick page size.
   */
  public final void updatePageSize() {
    pageSize = calcChartHeight();
  }

  /**
   * Routes an older page to the current view's list: klineRecords for views 3, 6, 8 and 11,
   * klineRecordsMain for weekly view 4, kLineRecords for monthly view 5, and klineMinList for the
   * composite-minute views after PbContractDetailUtil regroups the page. Any other view type, 14
   * included, leaves every list unchanged.
   */
  public final void dispatchKLineData(ArrayList<PbKLineRecord> klineList) {
    switch (viewType) {
      case 6:
        prependKLineRecords(klineList, this.klineRecords);
        break;
      case 8:
        prependKLineRecords(klineList, this.klineRecords);
        break;
      case 11:
        prependKLineRecords(klineList, this.klineRecords);
        break;
      case 3:
        prependKLineRecords(klineList, this.klineRecords);
        break;
      case 4:
        prependKLineRecords(klineList, this.klineRecordsMain);
        break;
      case 5:
        prependKLineRecords(klineList, this.kLineRecords);
        break;
      case 7:
      case 15:
      case 9:
      case 10:
      case 12:
      case 13:
        ArrayList<PbKLineRecord> klineList2 = PbContractDetailUtil.processHistoryMinutesKLine(klineList, viewType,stockRecord);
        prependKLineRecords(klineList2, this.klineMinList );
        break;
    }
  }

  /**
   * Swaps the lower tab view: the new view is added and shown, then the old first child is
   * removed, so the flipper keeps one child. Asking for the tab already shown does nothing.
   * currentViewId starts at 0, which matches the tick view added in initNewsAndReportView.
   */
  public final void switchToView(int viewId, View v) {
    if (viewId == currentViewId)
      return;

    viewFlipper.addView(v);
    currentViewId = viewId;
    viewFlipper.showNext();
    viewFlipper.removeViewAt(0);
  }

  /**
   * Rebuilds klineMinList by grouping consecutive klineRecords bars of the same trading day,
   * timeCount bars at a time, then appends today's extra bars. Example: with timeCount 3 and seven
   * bars of one day, the groups are bars 0-2, 3-5 and 6. A new trading day also closes a group
   * early.
   */
  public final void buildPeriodKLine(int viewType) {
    int size = klineRecords.size();
    klineMinList.clear();
    if (size > 0) {
      // 每根合并K线包含的源K线根数
      int timeCount = 2;
      switch (viewType) {
        case 10:
          timeCount = 4;
          break;
        case 8:
          timeCount = 3;
          break;
        case 12:
          break;
        case 6:
          timeCount = 3;
          break;
        case 11:
          break;
        default:
          timeCount = 6;
          break;
      }
      // temp starts as bar 0 with volume, amount and volSell zeroed, because the loop counts bar 0
      // again at i = 0. open is never updated, so each group keeps its first bar's open.
      PbKLineRecord temp = new PbKLineRecord();
      temp.Copy(klineRecords.get(0));
      temp.volume = 0;
      temp.amount = 0;
      temp.volSell = 0;
      int ct = 0;
      for (int i = 0; i < size; i++) {
        if (PbKDateTools.same_trade_day(temp, klineRecords.get(i),stockRecord) && ct < timeCount) {
          ct++;
          temp.date = klineRecords.get(i).date;
          temp.time = klineRecords.get(i).time;
          temp.close = klineRecords.get(i).close;
          temp.clearPrice = klineRecords.get(i).clearPrice;
          temp.ccl = klineRecords.get(i).ccl;
          temp.high = Math.max(temp.high, klineRecords.get(i).high);
          temp.low = Math.min(temp.low, klineRecords.get(i).low);
          temp.volume += klineRecords.get(i).volume;
          temp.volSell += klineRecords.get(i).volSell;
          temp.amount += klineRecords.get(i).amount;
          temp.raiseNum = klineRecords.get(i).raiseNum;
          temp.fallNum = klineRecords.get(i).fallNum;
        } else {
          // Closing a group: the next group starts from a full copy of bar i, which already counts
          // as its first member (ct = 1).
          klineMinList.add(temp);
          temp = new PbKLineRecord();
          temp.Copy(klineRecords.get(i));
          ct = 1;
        }
        if (i >= (size - 1)) {
          klineMinList.add(temp);
        }
      }
    }
    // If there are no trend points, or the grouped history already reaches the first trend minute,
    // the extra bars are not appended, so an overlapping period is not added twice.
    int count1 = klineMinList.size();
    if (count1 > 0) {
      if (minuteTrendRecords == null || minuteTrendRecords.size() <= 0) {
        return;
      }

      PbTrendRecord trendRecord = minuteTrendRecords.get(0);

      PbKLineRecord klineRecord = klineMinList.get(count1 - 1);

      if (klineRecord.date > trendRecord.date) {
        return;
      }

      if (klineRecord.date == trendRecord.date) {
        if (klineRecord.time >= (trendRecord.time * 100)) {
          return;
        }

      }
    }
    for (int i = 0; i < extraKLineRecords.size(); i++) {
      if (klineMinList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
        klineMinList.remove(0);
      }
      klineMinList.add(extraKLineRecords.get(i));
    }
  }

  public final void readLangFlag() {
    if (this.getActivity().getIntent() != null) {
      String langFlag = this.getActivity().getIntent().getStringExtra("langflag");
      if (!TextUtils.isEmpty(langFlag)) {
        if ("1".equals(langFlag)) {
          hasLangFlag = true;
        }
      }
    }
  }

  /**
   * Requests the option's ticks with fixed parameters under keys "4", "5" and "6". The reply
   * arrives with function 12 and is matched through slot 3.
   */
  public final void requestTickData(){
    //请求tick
    PbJSONObject jsonObject = new PbJSONObject();
    jsonObject.put("4", "-1", false);
    jsonObject.put("5", "2000", false);
    jsonObject.put("6", "1", false);
    String reqstr = jsonObject.toJSONString();
    if (hqModule.mModuleObj != null) {
      mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, reqstr);
    }
  }

  public final void readHideFlag() {
    // When the "hideflag" extra is "1", the quick trade button stays hidden, initData selects the
    // daily K-line after 200 ms, and the landscape page receives the flag.
    if (this.getActivity().getIntent() != null) {
      String hide = this.getActivity().getIntent().getStringExtra("hideflag");
      if (!TextUtils.isEmpty(hide)) {
        if ("1".equals(hide)) {
          hideFlag = true;
        }
      }
    }
  }

  public final void requestNewsList() {
    // Needs an underlying contract id; the query key is its first four characters.
    if (TextUtils.isEmpty(compareStockRecord.ContractID)) return;
    PbHttpUtils.asyncHttpGet(String.format("http://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json", compareStockRecord.ContractID.substring(0, 4)), -1,
            new IOnHttpRespond() {
              @Override
              public void onMsgReceived(String msg, int id, String respondHead) {
                // Runs in the HTTP callback. newsList is cleared and refilled from the "Indexes"
                // array, and the view update is left to the handler's -1 message. A parse error
                // after the clear leaves a partial list and posts no message. The error and
                // response callbacks do nothing.
                if (msg != null && !msg.isEmpty()) {
                  try {
                    JSONObject jo = (JSONObject) JSONValue.parse(msg);
                    JSONArray categoryArrays = (JSONArray) jo.get("Indexes");
                    PbQHQiQuanDetailFragment.accessNewsList(PbQHQiQuanDetailFragment.this).clear();
                    Iterator<Object> categories = categoryArrays.iterator();
                    while (categories.hasNext()) {
                      JSONObject category = (JSONObject) categories.next();
                      PbNews info = new PbNews();
                      info.setPubTime(String.valueOf(category.get("Pubtime")));
                      info.setTitle(String.valueOf(category.get("Title")));
                      info.setNewsID(String.valueOf(category.get("ID")));
                      // Each parsed item is appended to the list, which is emptied before the
                      // loop.
                      PbQHQiQuanDetailFragment.accessNewsList(PbQHQiQuanDetailFragment.this).add(info);

                    }
                    PbQHQiQuanDetailFragment.this.handler.sendEmptyMessage(-1);


                  } catch (Exception e) {
                    e.printStackTrace();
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

  // 从自选中删除当前合约
  public final void removeSelfStock() {
    // Matches by ContractID ignoring case and by MarketID. If no entry matches, index stays -1 and
    // no code is passed on.
    int selfStockNum = PbNewSelfDataManager.getInstance().getAllSelfStockList().size();
    int index = -1;
    for (int i = 0; i < selfStockNum; i++) {
      PbCodeInfo codeInfo = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i);
      if (codeInfo != null && stockRecord.ContractID.equalsIgnoreCase(codeInfo.ContractID)
              && stockRecord.MarketID == codeInfo.MarketID) {
        index = i;
        break;
      }
    }

    PbCodeInfo codeInfo = index < 0 ? null : PbNewSelfDataManager.getInstance().getAllSelfStockList().get(index);

    // A non-negative result clears alertEnabled and shows a toast; any other result shows nothing.
    int nResult = PbNewSelfDataManager.getInstance().removeFromSelf(mOwner, mReceiver, "3", codeInfo);
    if (nResult >= 0) {
      alertEnabled = false;
      Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();

    }

  }

  public final void requestHistoryKLine(int viewType) {
    // Requests KLINE_REQUEST_NUM bars of the option for the given cycle, with fields "5" to "8"
    // and "10" sent as "0". The reply is matched through slot 2 with function 13.
    currentTimeIndex = 0;
    PbJSONObject jsonObject = new PbJSONObject();
    jsonObject.put("5", "0", false);
    jsonObject.put("6", "0", false);
    jsonObject.put("7", "0", false);
    jsonObject.put("8", "0", false);
    jsonObject.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
    jsonObject.put("10", "0", false);
    String reqstr = jsonObject.toJSONString();
    if (hqModule.mModuleObj != null) {
      // 历史K线
      mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, viewType, reqstr);
    }
  }

  public final void clearAppBarScrollFlags() {
    // Clearing the scroll flags stops the app bar's first child from scrolling away;
    // exitLongPressMode does this while a crossline or line order is active. setAppBarScrollFlags
    // restores scrolling with enter-always and enter-always-collapsed behaviour.
    if (appBarLayout != null) {
      View appLayout = appBarLayout.getChildAt(0);
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appLayout.getLayoutParams();
      params.setScrollFlags(0);
      appLayout.setLayoutParams(params);
    }
  }
    public RelativeLayout addSelfStockLayout;
    public RelativeLayout delSelfButton;
    public RelativeLayout alertButton;
    public RelativeLayout lineButton;
    public View divider;
    public View bottomBarView2;

    public int cycleIndex = 0;
    public PointF touchPoint1;
    public float currentScaleDistance;
    public float lastScrollY;

    public final void requestKLineHistory() {
        // Asks for the page just before the frame's first bar; without a first bar nothing is
        // sent. For frame cycles 1, 2 and 3 only the bar's date is sent under "7"; for other
        // cycles its time is also sent under "8".
        PbKLineRecord kLineRecord = klineFrame.getFirstKLine();
        if (kLineRecord == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        int lineType = klineFrame.GetCycle();
        jsonObject.put("5", "0", false);
        jsonObject.put("6", "0", false);
        if (lineType == 1 || lineType == 2 || lineType == 3) {
            jsonObject.put("7", PbSTD.IntToString(kLineRecord.date), false);
        } else {
            jsonObject.put("7", PbSTD.IntToString(kLineRecord.date), false);
            jsonObject.put("8", PbSTD.IntToString(kLineRecord.time), false);
        }
        jsonObject.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jsonObject.put("10", "0", false);
        String content = jsonObject.toJSONString();

        // cycle type of the history query, derived from the current view type
        int fieldQueryDirection;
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
            // Views 3 and 14 fall to 0, the same code the daily view's first history request uses.
            default:
                fieldQueryDirection = 0;
                break;
        }

        try {
            PbHQService service = (PbHQService) hqModule.mModuleObj;
            // The page reply goes into slot 4 with function 13. A NullPointerException while
            // sending reopens the gate that onScroll and onTwoFingerScale closed, so a later
            // gesture can retry.
            if (service != null) {
                mRequestCode[4] =
                        service.HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID,
                                stockRecord.ContractID, fieldQueryDirection, content);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            canRequestKLineHistory = true;
        }
    }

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

    public final void requestOptionTrend() {
        // Queries the trend of the contract named by OptionRecord's StockMarket and StockCode, the
        // underlying that compareStockRecord holds. The reply shares slot 4 with older K-line
        // pages and is told apart by function 11. Without an OptionRecord nothing is sent.
        if (stockRecord.OptionRecord == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "0", false);
        jsonObject.put("5", "0", false);
        String content = jsonObject.toJSONString();
        PbHQService service = (PbHQService) hqModule.mModuleObj;
        if (service != null) {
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
        // Queries the option's own trend with "4" and "5" set to "0". The slot 0 reply feeds
        // optionTrendRecords, minuteTrendRecords and, for minute views, today's bars.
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
        if (scrollView.getScrollY() != 0) {
            scrollView.scrollTo(0,0);
        }
    }

    public final void requestTrendHistory() {
        PbJSONObject jsonObject = new PbJSONObject();
        boolean canRequest = false;

        // Anchors the request on the date of the first point of the last, oldest day held, with
        // "5" set to "1". If no day is held, or the oldest day is empty, nothing is sent. The
        // reply is matched through slot 5.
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
                mRequestCode[5] = service.HQQueryTrend(mOwner, mReceiver,
                        stockRecord.MarketID, stockRecord.ContractID,
                        content);
            }
        }
    }

    public final float pointDistance(PointF pt1, PointF pt2) {
        // Euclidean distance between two touch points; for example, (0,0) and (3,4) give 5.
        return (float) Math.sqrt(Math.pow(pt1.x - pt2.x, 2.0) + Math.pow(pt1.y - pt2.y, 2.0));
    }

    public final void requestOptionHistory(int lineType) {
        // Requests history K-lines of the underlying for lineType and matches them through slot 2,
        // like the option's own history. View 14 uses it with lineType 0. Nothing is sent without
        // an OptionRecord.
        if (stockRecord.OptionRecord == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("5", "0", false);
        jsonObject.put("6", "0", false);
        jsonObject.put("7", "0", false);
        jsonObject.put("8", "0", false);
        jsonObject.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
        jsonObject.put("10", "0", false);
        String content = jsonObject.toJSONString();
        PbHQService service = (PbHQService) hqModule.mModuleObj;
        if (service != null) {
            mRequestCode[2] =
                    service.HQQueryHistory(mOwner, mReceiver, stockRecord.OptionRecord.StockMarket,
                            stockRecord.OptionRecord.StockCode, lineType, content);
        }
    }

    public final View createChartView() {
        // Builds the first chart for viewType 1, 2 or 3 and returns null for any other type.
        // initViews2 calls it after forcing viewType to 2, so at startup it returns the trend
        // frame configured with setParams(false, false) and setViewType(21).
        View chartView = null;
        if (viewType == 1) {
            chartView = new PbGainLossView(rootView, mActivity,stockRecord,compareStockRecord);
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
                if (klineFrame.mIb_screenSwitch != null) {
                    klineFrame.mIb_screenSwitch.setOnClickListener(this);
                }
                if (lineTradeWindow != null) {
                    klineFrame.setLineTradeSource(lineTradeWindow);
                }
            }
            klineFrame.updateData(stockRecord);
            klineFrame.SetCycle(PbHQDefine.HISTORY_TYPE_DAY);
            chartView = klineFrame;
        }
        return chartView;
    }

    public final void resetChartState() {
        // Undoes what exitLongPressMode set when editing began: the trend frame's initial state
        // and the app bar's pinned header.
        updateInitWudangState();
        setAppBarScrollFlags();
    }

    public final int calcChartHeight() {
        // Rows that fit below the fixed bars: (screen height - getBottomBarsHeight()) / row height
        // - 1, using integer division. Example: a 1920 px screen with 900 px of bars and a 90 px
        // row gives 1020 / 90 = 11, minus 1 = 10.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels - getBottomBarsHeight();
        int draw = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);
        return heightPixels / draw - 1;
    }

    public final void onTwoFingerScale(MotionEvent event) {
        // Needs a K-line frame. While zooming, the frame's parents may not intercept the gesture.
        if (klineFrame == null) {
            return;
        }
        klineFrame.requestDisallowInterceptTouchEvent(true);

        // The scale input is the current two-pointer distance minus the distance stored at the
        // second pointer's down event (lastScrollY). Spreading from 200 px to 260 px passes 60.
        touchPoint1.set(event.getX(0), event.getY(0));
        lastTouchPoint.set(event.getX(1), event.getY(1));
        currentScaleDistance = pointDistance(touchPoint1, lastTouchPoint);

        // When the frame reaches its oldest bar, one older page is requested. The gate stays
        // closed until the page reply or a send failure reopens it.
        if (klineFrame.canRequestMoreKLineData()) {
            if (canRequestKLineHistory) {
                requestKLineHistory();
                canRequestKLineHistory = false;
            }
        }
        klineFrame.onScaleLine(currentScaleDistance - lastScrollY);
    }

    public final float[] getCurrentPriceRange() {
        // Price range of whichever frame matches viewType; onVolumeKeyDown uses it to step line
        // order prices.
        if (PbViewTools.isKLineViewType(viewType)) {
            return klineFrame.getPriceRange();
        }
        return trendLineFrame.getPriceRange();
    }

    public final void updateAlertButtonBackground() {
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
        // The header is measured once with unspecified constraints (measure(0, 0)), and its
        // natural height becomes the fixed threshold for every later offset change. Without a host
        // activity no listener is added.
        PbMarketDetailActivity activity = ((PbMarketDetailActivity)getActivity());
        if(activity == null)
            return;
        headerView.measure(0, 0);
        double headerHeight = headerView.getMeasuredHeight();
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(headerHeight, activity, appBarLayout, verticalOffset));
    }

    public final int getBottomBarsHeight() {
        // Sum of a fixed dimension, the header's natural height and the chart flipper's layout
        // height; calcChartHeight subtracts it from the screen height.
        int beltsHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        headerView.measure(0, 0);
        beltsHeight += headerView.getMeasuredHeight();
        beltsHeight += contentFlipper.getLayoutParams().height;
        return beltsHeight;
    }

    public final void refreshBottomButtons(){
        // Virtual contracts hide the alert, condition and line buttons. Otherwise the
        // trade-support check drives the condition and line buttons, which become INVISIBLE and
        // keep their space, while missing alert support removes the alert button with GONE.
        if(!PbDataTools.isFutureVirtualContract(stockRecord.MarketID)){
            boolean supportTrade = PbGlobalData.getInstance().checkMelvaDorSupport(stockRecord.MarketID, stockRecord.GroupFlag);
            boolean supportAlert = PbGlobalData.getInstance().checkAlertTradeSupport(stockRecord.MarketID, stockRecord.GroupFlag);

            if(supportTrade){
                conditionButton.setVisibility(View.VISIBLE);
                lineButton.setVisibility(View.VISIBLE);
            }else{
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

    public final void exitLongPressMode() {
        // Used when line order editing starts. It resets the trend frame's initial state, expands
        // the app bar and pins it, and dismisses any crossline or trend long press. K-line views
        // also clear touch_mode.
        updateInitWudangState();
        setAppBarExpanded(true);
        clearAppBarScrollFlags();
        if (PbViewTools.isKLineViewType(viewType)) {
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

    public final void setLineTradeEditMode(boolean editMode) {
        // Does nothing before bindLineTradeWindow has run.
        if (lineTradeWindow == null) {
            return;
        }
        // Entering edit mode hides backSaveView and the more panel, ends any long press, sets edit
        // mode 2 and creates a line order if none exists. Leaving sets mode 1 and restores the
        // layout. Either way the host learns the mode and whether a line order exists, and the
        // chart redraws.
        if (editMode) {
            lineTradeWindow.setVisibility(View.VISIBLE);
            backSaveView.setVisibility(View.INVISIBLE);
            setBottomVisibility(View.GONE);
            exitLongPressMode();
            lineTradeWindow.setEditMode(2);
            lineTradeWindow.createIfLineTradeEmpty();
        } else {
            lineTradeWindow.setVisibility(View.GONE);
            backSaveView.setVisibility(View.VISIBLE);
            setBottomVisibility(View.GONE);
            resetChartState();
            lineTradeWindow.setEditMode(1);
            lineTradeWindow.retSetIfLineTradeEmpty();
        }
        if (getActivity() != null) {
            ((PbMarketDetailActivity) getActivity()).setLineTradeMode(editMode, lineTradeWindow.hasLineTrade());
        }
        refreshChartData();
    }

    public final void initViews() {
        // Binds the bottom bar. onThemeChanged runs this again, which finds the same views, sets
        // the same listeners again and gives the line trade window a new callback through
        // bindLineTradeWindow.
        this.backSaveView = rootView.findViewById(R.id.ind_detail_qq_buttom_relayout);
        this.bottomBarView2 = rootView.findViewById(R.id.ind_detail_qhxh_bottom_more_relayout);
        miniKLineView = (PbMiniKLineView) rootView.findViewById(R.id.ind_detail_qhxh_bottom_minikline);
        bottomBarView2.setClickable(true);

        bottomBarView2.setOnClickListener(view -> onBottomCloseClick(view));

        // At startup the trend frame already exists from initViews2, so bindLineTradeWindow
        // attaches the window to it.
        bindLineTradeWindow();

        lineButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_line);
        lineButton.setOnClickListener(view -> onLineTradeClick(view));

        moreButtonLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_more);
        moreButtonLayout.setOnClickListener(view -> onHintClick(view));

        addSelfStockLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_self);
        delSelfButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_del_self);
        alertButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_alert);
        conditionButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_condition);
        tradeButtonLayout = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_trade);

        addSelfStockLayout.setOnClickListener(this);
        tradeButtonLayout.setOnClickListener(this);
        delSelfButton.setOnClickListener(this);
        conditionButton.setOnClickListener(this);
        tradeButtonLayout.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        divider = (RelativeLayout) rootView.findViewById(R.id.llayout_gain_loss_bottom);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.gain_loss_list_bottom);
        chartLayout = (RelativeLayout) rootView.findViewById(R.id.llayout_detail_gain_rg);

        // At startup viewFlipper is still null here, because initNewsAndReportView assigns it
        // later, so showGainLoss returns at once and initNewsAndReportView repeats the call. On
        // theme changes this call takes effect.
        showGainLoss(viewType == 1);

        refreshBottomButtons();
        readHideFlag();
    }

    public static final int PAGE_TREND = 0;
    public static final int DEFAULT_PAGE = 1;
    public static final int PAGE_NEWS = 2;
    public View biaodiItemLayout;
    public View dropdownView;
    public boolean dataReady;
    public RelativeLayout mTradeWindowLayout;
    public PbAutoScaleTextView expiryDaysView;
    public int[] fieldIds = {6, 7, 8, 9, 10, 11, 12, 13};

    public final void refreshHeaderViews() {
        // Texts come from PbViewTools.getStringByFieldID. Colours come from systemBarEngine by the
        // field id passed: most are keyed to the option, and the underlying's price and change to
        // compareStockRecord.
        this.biaodiItemLayout.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(this.stockRecord, 5));
        this.headerView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(this.stockRecord, 5));
        this.lastPriceView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_NOW, compareStockRecord));
        this.changeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, compareStockRecord));
        this.changePercentView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN, compareStockRecord));
        holdingView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_DZCB, compareStockRecord));
        totalVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_VOLUME, compareStockRecord));
        currentVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_CURVOL, compareStockRecord));
        // The underlying's name and price are formatted from compareStockRecord alone. Its change
        // and change rate are joined with two spaces into one view.
        underlyingNameView.setText(PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI));
        underlyingPriceView.setText(PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_NOW));
        String biaodiZd = PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
        String biaodiZdf = PbViewTools.getStringByFieldID(compareStockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
        underlyingChangeView.setText(String.format("%s  %s", biaodiZd, biaodiZdf));

        // The expiry line is written only for contracts with an OptionRecord, as
        // "<expiry>到期(剩余N天)" with N computed from StrikeDate; otherwise the view keeps its
        // previous text.
        PbOptionRecord optionRecord = this.stockRecord.OptionRecord;
        if (optionRecord != null) {
            int days = PbViewTools.getDaysDruationFromToday(optionRecord.StrikeDate);
            String expiredDays = String.format("%s到期(剩余%d天)",
                    PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE, compareStockRecord), Integer.valueOf(days));
            this.expiryDaysView.setText(expiredDays);
        }

        lowNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        totalVolumeNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        currentVolumeNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        underlyingLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));

        this.lastPriceView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 5));
        this.changeView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 32));
        this.changePercentView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 24));
        this.holdingView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 311));
        this.totalVolumeView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 6));
        this.currentVolumeView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 8));
        this.openInterestView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 305));
        this.underlyingNameView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 22));
        this.underlyingPriceView.setTextColor(systemBarEngine.getColorByFieldId(compareStockRecord, 5));
        this.underlyingChangeView.setTextColor(systemBarEngine.getColorByFieldId(compareStockRecord, 24));
        this.expiryDaysView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 308));

        ((PbMarketDetailActivity) getActivity()).updateStockData(this.stockRecord, compareStockRecord);
    }

    public final void initData2() {
        // The page id serves as both owner and receiver of every request, so mPagerId must be set
        // first, as initView does.
        mReceiver = mOwner = mPagerId;
        hqModule = new PbModuleObject();
        // The module lookups by name fill hqModule and selfStockModule. If hqModule.mModuleObj
        // stays null, every request method skips sending.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        selfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModule);

        globalData = PbGlobalData.getInstance();
        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());

        mRequestCode = new int[6];

        // These lists come from PbGlobalData and are emptied here, so building this view discards
        // whatever they held. minuteTrendRecords and extraKLineRecords are the fragment's own.
        trendRecords = globalData.getTrendStockDataArray();
        trendRecordGroups = globalData.getTrendDataArrayFive();
        optionTrendRecords = globalData.getTrendDataArray();

        klineRecords = globalData.getKLineDataArray();
        klineRecordsMain = globalData.getKLineWeekArray();
        kLineRecords = globalData.getKLineMonthArray();
        klineMinList = globalData.getKLineMinArray();

        dealRecords = globalData.getDealDataArray();

        extraKLineRecords = new ArrayList<>();
        minuteTrendRecords = new ArrayList<>();
        dataReady = false;

        trendRecords.clear();
        trendRecordGroups.clear();
        dealRecords.clear();
        optionTrendRecords.clear();
        klineRecords.clear();
        klineRecordsMain.clear();
        kLineRecords.clear();
        klineMinList.clear();

        cjListData = new ArrayList<PbCJListData>();

        systemBarEngine = new PbSystemBarEngine(mActivity);

        mAllNewsList = new ArrayList<PbNews>();
        newsList = new ArrayList<PbNews>();
    }

    public final void setBottomVisibility(int visibility) {
        if (null != bottomBarView2) {
            bottomBarView2.setVisibility(visibility);
        }
    }

    public final void bindLineTradeWindow() {
        // The window reports back through this callback: the code info and stock record it trades,
        // the page id for its requests, chart redraws after queries or edits, and requests to
        // enter or leave edit mode.
        lineTradeWindow = (PbLineTradeEditWindow) this.rootView.findViewById(R.id.ind_detail_qhxh_bottom_linetrade_relayout);
        lineTradeWindow.setIpLineTradeData(new IPLineTradeData() {
            @Override
            public PbCodeInfo getCodeInfoForTrade() {
                return stockRecord == null ? null : stockRecord.getCodeInfo();
            }

            @Override
            public int getPageId() {
                return mPagerId;
            }

            @Override
            public void onQueryLineTradeOver() {
                accessRefreshTrendView(PbQHQiQuanDetailFragment.this);
            }

            @Override
            public void onDataChange() {
                accessRefreshTrendView(PbQHQiQuanDetailFragment.this);
            }

            @Override
            public void showTradeLineWindow(boolean isShow) {
                accessSetLineTradeEditMode(PbQHQiQuanDetailFragment.this, isShow);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return accessStockRecord(PbQHQiQuanDetailFragment.this);
            }
        });

        if (trendLineFrame != null) {
            trendLineFrame.setLineTradeSource(lineTradeWindow);
        }

        // The K-line frame gets the window except in view 14, which charts the underlying rather
        // than the option the window trades.
        if (klineFrame != null && viewType != 14) {
            klineFrame.setLineTradeSource(lineTradeWindow);
        }
    }

    public final void setPanelHidden(boolean hidden) {
        if (hidden) {
            setBottomVisibility(View.GONE);
        } else {
            bottomBarView.setVisibility(View.VISIBLE);
        }
    }

    public final void bindHeaderViews() {
        headerView = rootView.findViewById(R.id.ind_detail_qq_middle_tvs);
        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);
        headerView.requestFocus();

        biaodiItemLayout = rootView.findViewById(R.id.llayout_detail_qq_biaodi_tiaomu);
        biaodiItemLayout.setOnClickListener(this);

        lastPriceView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_now_price);
        changeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_zd);
        changePercentView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_zdf);
        lowNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_zuidi_name);
        totalVolumeNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_zongshou_name);
        currentVolumeNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_xianshou_name);
        underlyingLabelView = (TextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_name);

        openInterestView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_ccl);
        holdingView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_cangcha);
        totalVolumeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
        currentVolumeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_xianshou_zhi);

        underlyingNameView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
        underlyingPriceView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_zd);
        underlyingChangeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_zdf);
        expiryDaysView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_daoqiri);
        arrowImage = (ImageView) rootView.findViewById(R.id.img_detail_qq_xiala);
        arrowImage.setOnClickListener(this);
    }

    // Resizes the chart flipper whenever the height of the detail layout changes
    public final void setupLayoutListener() {
        // detailHeight is seeded before layout, when getHeight usually returns 0, so the first
        // real layout differs and sizes the flipper.
        detailHeight = contentView.getHeight();
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = accessContentView(PbQHQiQuanDetailFragment.this).getHeight();
                // Only real height changes resize the flipper. switchView zeroes detailHeight, so
                // the next layout pass resizes it even at the same height.
                if (accessDetailHeight(PbQHQiQuanDetailFragment.this) == height) {
                    return;
                }
                accessSetDetailHeight(PbQHQiQuanDetailFragment.this, height);
                ViewGroup.LayoutParams layoutParams = contentFlipper.getLayoutParams();
                // Gain/loss view: its natural height is taken only while no height is stored, and
                // it is applied only while its bottom list has a height. A height saved by
                // switchView on leaving that view takes precedence.
                if (viewType == 1) {
                    accessGainLossView(PbQHQiQuanDetailFragment.this).measure(0, 0);
                    int measuredHeight = accessGainLossView(PbQHQiQuanDetailFragment.this).getMeasuredHeight();
                    if (accessGainLossHeight(PbQHQiQuanDetailFragment.this) == 0) {
                        accessSetGainLossHeight(PbQHQiQuanDetailFragment.this, measuredHeight);
                    }
                    if (accessGainLossView(PbQHQiQuanDetailFragment.this).getBottomLvHeight() > 0) {
                        layoutParams.height = accessGainLossHeight(PbQHQiQuanDetailFragment.this);
                    }
                } else {
                    // Other views get the remaining space: detail height minus the header, more
                    // panel, chart tab bar, news tabs and hint bar. Example: 1600 - 300 - 0 - 100
                    // - 90 - 60 = 1050 px.
                    int topPanelHeight = headerView.getHeight();
                    int bottomPanelHeight = bottomBarView2.getHeight();
                    int quickTradeHeight = accessBottomBarLayout(PbQHQiQuanDetailFragment.this).getHeight();
                    int searchPanelHeight = accessLineTradeSaveView(PbQHQiQuanDetailFragment.this).getHeight();
                    int panelHeight = accessHeaderLayout(PbQHQiQuanDetailFragment.this).getHeight();
                    layoutParams.height = accessDetailHeight(PbQHQiQuanDetailFragment.this) - topPanelHeight - bottomPanelHeight
                            - quickTradeHeight - searchPanelHeight - panelHeight;
                }
                contentFlipper.setLayoutParams(layoutParams);
            }
        });
    }

    public final void initViews2() {
        // Forced to 2, so the first chart that createChartView builds is the intraday trend,
        // whatever viewType held before.
        viewType = 2;

        contentView = rootView.findViewById(R.id.rl_qhqq_detail);

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.pb_hq_detail_news_scrollview);

        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
        lineTradeSaveView = rootView.findViewById(R.id.ind_detail_qq_news);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.ind_hq_detail_hint);

        bottomBarLayout = rootView.findViewById(R.id.ind_detail_qhqq_ll_fenshi);

        // The chart radio group routes to onCheckedChanged. The underlying radio is also a click
        // target, because onCheckedChanged has no branch for it.
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_qq_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);
        radioLine = (RadioButton) rootView.findViewById(R.id.rb_qq_ykfx);
        fenshiRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_fenshi);
        // hiddenRadio is never looked up in this method, so it is hidden only if it was assigned
        // before this call.
        if (hiddenRadio != null) {
            hiddenRadio.setVisibility(View.GONE);
        }
        klineTabButton = (RadioButton) rootView.findViewById(R.id.rb_qq_rixian);
        biaodiRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_biaodi);
        biaodiRadio.setOnClickListener(this);

        chartContainer = (FrameLayout) rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        chartContainer.setOnTouchListener(this);
        // Being clickable, the container consumes ACTION_DOWN itself, so later move and up events
        // keep reaching onTouch even when onTouch returns false.
        chartContainer.setClickable(true);
        chartContainer.setFocusable(true);

        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);

        setupLayoutListener();

        // Relies on headerView, which bindHeaderViews assigned earlier in initFragmentView.
        addAppBarOffsetListener();
        contentFlipper.addView(createChartView());

        if (trendLineFrame == null) {
            trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
        }

        // Disables the landscape switch when the intent carried langflag "1".
        readLangFlag();
        if (hasLangFlag) {
            trendLineFrame.disableLandscapeSwitch();
        }
    }

    public final void selectTrendKlineRadio(int viewType) {
        // Checking a radio fires onCheckedChanged, which performs the switch. View 2 and every
        // type without its own button select the intraday radio.
        switch (viewType) {
            case 14:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_biaodi)).setChecked(true);
                break;
            case 2:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi)).setChecked(true);
                break;
            case 3:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_rixian)).setChecked(true);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi)).setChecked(true);
                break;
        }
    }

    public final void bindDropdownViews() {
        this.dropdownView = rootView.findViewById(R.id.ind_detail_qq_middle_tvs_xiala);
        impliedVolNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_yinbo_name);
        moneynessNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_xushi_name);
        openInterestNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_ccl_name);
        positionChangeNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_cangcha_name);
        premiumNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_yijia_name);

        impliedVolView = (TextView) rootView.findViewById(R.id.tv_detail_qq_yinbo_zhi);
        moneynessView = (TextView) rootView.findViewById(R.id.tv_detail_qq_xushi_zhi);
        positionChangeView = (TextView) rootView.findViewById(R.id.tv_detail_qq_cangcha_zhi);
        premiumView = (TextView) rootView.findViewById(R.id.tv_detail_qq_yijia_zhi);
    }

    public final void refreshDropdownViews() {
        // Drop-down panel: its background uses the option's field-5 background colour, its values
        // are the option's fields formatted with the underlying, and its labels are coloured like
        // the header's.
        this.dropdownView.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(this.stockRecord, 5));

        impliedVolView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_YHBDL, compareStockRecord));
        moneynessView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_SXZ, compareStockRecord));
        openInterestView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_CCL, compareStockRecord));
        positionChangeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_CC, compareStockRecord));
        premiumView.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_YJL, compareStockRecord));

        impliedVolNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        moneynessNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        openInterestNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        positionChangeNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        premiumNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
    }

    public final boolean isChartViewType(int viewType) {
        // Line trading needs a chart: any trend type, or a K-line type other than the underlying's
        // view 14.
        if (PbViewTools.isTrendViewType(viewType) ||
                (viewType != 14 && PbViewTools.isKLineViewType(viewType))) {
            return true;
        }
        return false;
    }

    public final void setMiniKLineVisible(boolean isShow) {
        if (miniKLineView != null) {
            PbLog.d("PbLineTrade", " show mini kline:" + isShow);
            if (isShow) {
                miniKLineView.setVisibility(View.VISIBLE);
            } else {
                miniKLineView.setVisibility(View.GONE);
            }
        }
    }

    public final void updateInitWudangState() {
        if (stockRecord == null) {
            trendLineFrame.setInitWudangState(0);
        } else {
            trendLineFrame.setInitWudangState(2);
        }
    }
    public int flipperIndex = 0;

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // hideFlag was read in initView. After 200 ms the daily K-line radio is checked, which
        // switches the chart through onCheckedChanged.
        if(hideFlag) {
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PbQHQiQuanDetailFragment.this.selectTrendKlineRadio(3);
                }
            }, 200L);
        }
        PbQHQiQuanDetailFragment fragment = this;
        // The data check calls onReloadQuote; onResume runs the check on the first visible resume.
        optionDataCheck = new PbOptionBaseDataCheck(() -> fragment.onReloadQuote());
    }

    public final void initFragmentView() {
        // Header views are bound before initViews2 because addAppBarOffsetListener measures the
        // header. The bottom bar is bound after the first chart, so the line trade window can
        // attach to it. Theme colours come last.
        bindHeaderViews();
        bindDropdownViews();
        initViews2();
        initViews();
        initNewsAndReportView();
        initViewColors();
    }

    public final void initViewColors() {
        // Also rerun by onThemeChanged; each call finds the views again by id and colours them
        // from the theme's named colour ids.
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
        // The news radio group shares onCheckedChanged with the chart radios. Only the tick view
        // is added here; later tabs replace it through switchToView.
        newsRadioGroup = (RadioGroup) rootView.findViewById(R.id.ind_detail_qq_news);
        newsRadioGroup.setOnCheckedChangeListener(this);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_hq_flipper);
        if (mxView == null) {
            mxView = new PbQhMxView(mActivity, true);
        }
        viewFlipper.addView(mxView);

        if (newsView == null) {
            newsView = new PbQhDetailNewsView(getActivity());
        }

        // The tick radio also has a click listener. changeNewAndReportView(0) skips the switch
        // while tab 0 is current, so getting both calls does no extra work.
        PbQHQiQuanDetailFragment fragment = this;
        ((RadioButton) rootView.findViewById(R.id.rb_qq_mingxi)).setOnClickListener(v -> fragment.changeNewAndReportView(0));

        // At startup this is the showGainLoss call that takes effect, because viewFlipper now
        // exists.
        showGainLoss(viewType == 1);
    }

    /**
     * 初始化视图
     *
     * @return 返回视图
     */
    @Override
    public View initView() {

        // The page id and handler are set first, because initData2 derives owner and receiver from
        // the page id. The lists are created before the views, and setFragmentData runs after the
        // views it writes into; it does nothing until a stock record exists.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_qh_qiquan, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ;
        mBaseHandler = handler;
        initData2();
        initFragmentView();
        setFragmentData();
        readHideFlag();
        updatePageSize();
        notifyStockChange();
        return rootView;
    }

    public void isNeedShowFastTrade() {

        // The trade button is hidden without a stock record, for unsupported markets and for
        // virtual contracts. With hideFlag it is hidden, but the host is still told that trading
        // is supported.
        if (null == stockRecord) {
            tradeButtonLayout.setVisibility(View.INVISIBLE);
            return;
        }

        boolean isSupportTrade = PbGlobalData.getInstance().getSupportTrade(stockRecord.MarketID, stockRecord.GroupFlag);
        PbMarketDetailActivity m = (PbMarketDetailActivity) getActivity();
        if (!isSupportTrade) {
            tradeButtonLayout.setVisibility(View.INVISIBLE);
            m.showSupportTrade(false);
        } else {
            //对于虚拟合约，隐藏快速交易按钮
            if(PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
                tradeButtonLayout.setVisibility(View.INVISIBLE);
                m.showSupportTrade(false);
                return;
            }

            if (hideFlag) {
                tradeButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                tradeButtonLayout.setVisibility(View.VISIBLE);
            }

            m.showSupportTrade(true);
        }
    }

    public boolean isInLongPressMode() {
        return this.touch_mode == TOUCH_MODE_LONG_PRESS;
    }

    public final void handleLineLongPress(MotionEvent event, boolean action_flag) {
        // Reacts only in views 3 and 14: action_flag true shows the crossline for the event, false
        // dismisses it.
        if (viewType != 2 && viewType != 20 && (viewType == 3 || viewType == 14)) {
            if (action_flag) {
                klineFrame.onLongPressLine(event);
            } else {
                klineFrame.dismissCrosslineAndPop(true);
            }
        }
    }

    public final void launchLandscapeDetail() {
        // Opens the landscape page only while the line trade window is in normal mode, passing the
        // contract, view type and hideFlag. onActivityResult handles request code 1.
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
        // currentTabIndex changes for any index, including 3, which has no case and leaves the
        // current lower view in place. The handler uses this index to decide which tab's data to
        // refresh.
        currentTabIndex = index;
        switch (index) {
            case 0://成交明细
                // The ticks and order book tabs switch only when another tab was current, and the
                // ticks tab also requests ticks again.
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
                // The news tab switches every time and requests the list again. An empty news view
                // is first filled with the list already held.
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
    public View getDrawerMenuView(Activity activity) {
        // Created once with the stockRecord of that moment; updateStockData keeps it current
        // afterwards.
        if (menuViewHolder == null) {
            menuViewHolder =
                    new PbMenuViewHolderQHQQ(mActivity, stockRecord);
        }
        return menuViewHolder.getRootView();
    }

    public void clearDetailScreen(boolean can_update) {
        // Every view except the intraday trend drops the K-line arrays and resets the frame's
        // K-line parameters; the intraday view keeps them.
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
        // Also empties the option's trend points, the multi-day groups and today's minutes.
        clearDetailScreen(can_update);
        optionTrendRecords.clear();
        trendRecordGroups.clear();
        minuteTrendRecords.clear();
    }

    public final void updateSelfStockState() {
        // Self-stock membership is keyed by contract ID plus market. Membership shows the
        // delete button and hides the add button; otherwise the reverse.
        if (stockRecord != null) {
            if(PbNewSelfDataManager.getInstance().isExistInSelf(stockRecord.ContractID, stockRecord.MarketID)) {
                alertEnabled = true;
                delSelfButton.setVisibility(View.VISIBLE);
                addSelfStockLayout.setVisibility(View.GONE);
            }else{
                alertEnabled = false;
                delSelfButton.setVisibility(View.GONE);
                addSelfStockLayout.setVisibility(View.VISIBLE);
            }
        }else{
            alertEnabled = false;
            delSelfButton.setVisibility(View.GONE);
            moreButtonLayout.setVisibility(View.VISIBLE);
        }

    }

    public final void refreshOnEntrustUpdate(int cid, JSONObject jsonObject){
        // Turned off by the MySettingConfig preference PREF_KEY_IS_ENTRUST_LINE_SHOW, which
        // defaults to true.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW",true)) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData == null)
            return;
        // The first entry of the payload's "data" array gives a market under "54" and a code under
        // "63". Both are compared, ignoring case, with this contract's trade market and trade
        // code, which are derived from the quote market, group flag and contract id.
        JSONArray unitedMarketcodeslist = (JSONArray) jsonObject.get("data");
        if (unitedMarketcodeslist == null || unitedMarketcodeslist.size() <= 0)
            return;
        JSONObject unitedMarketcodeObj = (JSONObject) unitedMarketcodeslist
                .get(0);
        if (unitedMarketcodeObj == null)
            return;
        String selfTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupFlag);
        String selfTradeCode = tradeData.GetTradeCodeFromHQCode(
                stockRecord.ContractID, stockRecord.MarketID);
        String otherTradeCode = unitedMarketcodeObj
                .getAsString("63");

        // 不是同一品种，不需要重绘
        if (selfTradeMarket.equalsIgnoreCase(unitedMarketcodeObj.getAsString("54")) && selfTradeCode.equalsIgnoreCase(otherTradeCode)) {
            // A match invalidates only the visible frame, and only while that frame is not showing
            // its pop-up info. A trend view returns after invalidating, so the K-line check is
            // reached only otherwise.
            if (PbViewTools.isTrendViewType(viewType)) {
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
     * a missing or empty "data" array, a null first entry, or no current trade data for the cid.
     */
    public boolean isSameContract(int cid, JSONObject jsonObject) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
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
                .getAsString("63");

        if (selfTradeMarket.equalsIgnoreCase(unitedMarketcodeObj.getAsString("54")) && selfTradeCode.equalsIgnoreCase(otherTradeCode)) {
            return true;
        }
        return false;

    }

    // 刷新当前显示的分时图或K线图
    public final void refreshChartData(){
        // Any type that is not a trend type, the gain/loss view included, redraws the K-line frame
        // when one exists.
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
        // Each record is overwritten only when the cache has it; a miss leaves the old values. The
        // trade windows are told afterwards.
        PbStockRecord optionRecord = new PbStockRecord();
        PbHQDataQiQuan hqData = PbHQDataManager.getInstance().getHQData_QHQQ();
        if (hqData.getData(optionRecord, stockRecord.MarketID, stockRecord.ContractID, false)) {
            stockRecord.copyData(optionRecord);
        }
        PbStockRecord underlyingRecord = new PbStockRecord();
        if (stockRecord.OptionRecord != null) {
            PbHQDataQiQuan underlyingHqData = PbHQDataManager.getInstance().getHQData_QHQQ();
            PbOptionRecord option = stockRecord.OptionRecord;
            if (underlyingHqData.getBiaoDiData(underlyingRecord, option.StockMarket, option.StockCode, false)) {
                compareStockRecord.copyData(underlyingRecord);
            }
        }
        notifyStockChange();
    }

    public void intoLineTradeDragMode(MotionEvent event) {
        // A drag starts only when the touch falls within the frame's line order range; the mini
        // K-line then shows the bar under the finger.
        if (klineFrame.isInLineTradeRange(event.getY())) {
            klineFrame.onMoveTradeLine(event, 3);
            int kindex = klineFrame.getKIndex((int) event.getX());
            miniKLineView.setKLineData(klineFrame.getIndexDrawView(), lineTradeWindow, kindex, event);
        }
    }

    public void onTJDBindBroadcastReceiver() {
        lineTradeWindow.getUnTriggered();
        PbLog.d("PbLineTrade", " on tjd bind broadcast received callback");
    }

    /**
     * @param nonTriggered 是否重新获取未触发的画线单
     */
    public final void onTjdTriggered(Intent broadcast, boolean nonTriggered) {
        // The broadcast carries a PbNotificationBean under "trigger_bean". Only a bean matching
        // the line order on screen clears that order and leaves edit mode. nonTriggered true also
        // queries the untriggered orders again; the broadcast receiver passes false.
        PbNotificationBean bean = broadcast.getParcelableExtra("trigger_bean");
        String code = bean.contractCode;
        PbLog.d("PbLineTrade", " get tjd broadcast. " + bean.marketCode + "  code:" + code + " id:" + bean.msgNumber);

        if (lineTradeWindow == null) {
            return;
        }
        boolean currentLineTrade = lineTradeWindow.isLineTradeSameId(bean);
        if (!currentLineTrade) {
            return;
        }
        lineTradeWindow.setLineTradeModel(null);
        setLineTradeEditMode(false);
        if (nonTriggered) {
            lineTradeWindow.getUnTriggered();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            // needUpdateIndexs (extra "indicator") refreshes the indicators in K-line views.
            // Result code 1 refreshes them whenever a K-line frame exists.
            boolean needUpdateIndexs = intent.getBooleanExtra("indicator", false);
            // The returned view type hides the field here; this.viewType is the current one.
            int viewType = intent.getIntExtra("viewtype", 0);
            if (needUpdateIndexs && PbViewTools.isKLineViewType(this.viewType)) {
                if (klineFrame != null)
                    klineFrame.updateKLineIndexs();
            }

            if (resultCode == 1) {
                if (klineFrame != null)
                    klineFrame.updateKLineIndexs();
            }

            // If the landscape page ended on another view type, request 1 with result 1 selects
            // that type's radio, which switches the chart here as well.
            if (viewType == this.viewType)
                return;

            if (requestCode == 1 && resultCode == 1) {
                selectTrendKlineRadio(viewType);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement PbOnStockDetailFragmentListener; otherwise attaching fails with
        // a ClassCastException that names the host.
        try {
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Both receivers stay registered until onDetach removes them all.
        addReceiver("tjd_triggered", (context1, intent) -> onTjdTriggeredReceive(context1, intent));
        addReceiver("bind_complete", (context1, intent) -> onTjdBindReceive(context1, intent));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Handles both the chart radios and the news radios. For chart radios, showViewType's
        // second argument decides whether the chart flipper swaps views. It is true when arriving
        // from another chart family, and false when the needed frame is already showing, such as
        // daily after the underlying's view 14.
        if (checkedId == R.id.rb_qq_ykfx) {
            //盈亏
            biaodiRadio.setText("标的");
            showViewType(1, true);
        } else if (checkedId == R.id.rb_qq_fenshi) {
            //分时
            biaodiRadio.setText("标的");
            // The intraday radio swaps the flipper except when coming from multi-day view 20,
            // whose trend frame is the same object.
            if (viewType != 20) {
                showViewType(2, true);
            } else {
                showViewType(2, false);
            }
        } else if (checkedId == R.id.rb_qq_rixian) {
            //日线
            biaodiRadio.setText("标的");
            if (viewType == 1
                    || viewType == 2
                    || viewType == 20) {
                showViewType(3, true);
            } else {
                showViewType(3, false);
            }
        } else if (checkedId == R.id.rb_qq_mingxi) {
            //明细
            changeNewAndReportView(0);
            // Each news tab change also collapses the app bar and scrolls the news area up.
            reloadData();
        } else if (checkedId == R.id.rb_qq_pankou) {
            //盘口
            changeNewAndReportView(1);
            reloadData();
        } else if (checkedId == R.id.rb_qq_xinwen) {
            //新闻
            changeNewAndReportView(2);
            reloadData();
        } else if (checkedId == R.id.rb_qq_yanbao) {
            //研报
            changeNewAndReportView(3);
            reloadData();
        }
    }

    @Override
    public void onClick(View v) {
        // The landscape buttons of either frame open the landscape page; the arrow toggles the
        // drop-down panel.
        int i = v.getId();
        if (i == R.id.kLine_switch_btn || i == R.id.trend_switch_btn) {
            launchLandscapeDetail();

        } else if (i == R.id.img_detail_qq_xiala) {
            if (!dropDownCollapsed) {
                dropdownView.setVisibility(View.GONE);
                dropDownCollapsed = true;

            } else {
                dropdownView.setVisibility(View.VISIBLE);
                dropDownCollapsed = false;
            }

        } else if (i == R.id.btn_detail_buttom_buy) {
            quickTradeBuy();
        } else if (i == R.id.btn_detail_buttom_sell) {
            quickTradeSell();
        } else if (i == R.id.btn_detail_bottom_trade) {
            quickJumpTrade2();
        } else if (i == R.id.btn_detail_bottom_del_self) {//删除自选
            // The bottom delete button removes the contract from the self-stock list through
            // showScreenPanel, and the add button adds it through showConditionLayout.
            showScreenPanel();
        } else if (i == R.id.btn_detail_bottom_self) {
            showConditionLayout();
        } else if (i == R.id.btn_detail_bottom_alert) {
            openAlertSettingIfEnabled();
        } else if (i == R.id.btn_detail_bottom_condition) {
            clickCondition();
        } else if (i == R.id.llayout_detail_qq_biaodi_tiaomu) {
            // 不处理
        } else if (i == R.id.rb_qq_biaodi) {
            //切换标的
            if (viewType == 1 || viewType == 2 || viewType == 20) {
                showViewType(14, true);
            } else {
                showViewType(14, false);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the receivers that onAttach added.
        removeAllReceivers();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When the quick trade dialog closes, the page id and handler are taken back, and this
        // page is registered as top with PbUIManager, whose UI listener is then given this
        // handler.
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ;
        mBaseHandler = handler;

        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible requests data for the current view again and resubscribes.
        if (!hidden) {
            updateView();
        }

    }

    @Override
    public void onIconClick(int res, boolean isSelect) {
        // Title bar icons. The line trade icon saves and then leaves edit mode. Back saves and
        // then finishes the host. The quick trade icon shows or hides the bottom panel according
        // to isSelect.
        if (res == R.id.img_public_head_line_trade) {//画线交易保存和取消
            lineTradeWindow.saveLineTrade(this::onLineTradeDismiss, false);
        } else if (res == R.id.img_public_head_left_back) {
            lineTradeWindow.saveLineTrade(this::onBackAction, true);
        } else if (res == R.id.img_public_head_quick_trade) {
            setPanelHidden(isSelect);
        } else if (res == lineButton.getId() || res == 0) {
            // The line button, or res 0, enters edit mode only when the window reports the
            // contract in its trade list. clickLineTrade arrives here with the button's id.
            if (!lineTradeWindow.checkInTradeList()) {
                return;
            }
            setLineTradeEditMode(true);
        } else if (res == moreButtonLayout.getId()) {
            isPaused = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events not consumed below go on to the gesture detector, which supplies long press,
        // scroll, fling, tap and double tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // While a line order is being edited or dragged on a K-line chart, the other
                // K-line gestures are suppressed. A down touch in edit mode may start a drag.
                if (PbViewTools.isKLineViewType(viewType) &&
                        ((lineTradeWindow.isEditMode() || lineTradeWindow.isDragMode()))) {
                    if (lineTradeWindow.isEditMode()) {
                        intoLineTradeDragMode(event);
                    }
                    return true;
                } else {
                    // Otherwise the first pointer is recorded. In views 3 and 14 the touch enters
                    // scroll mode unless a crossline is active.
                    if (touch_mode != TOUCH_MODE_LONG_PRESS || !PbViewTools.isKLineViewType(viewType)) {
                        if (viewType == 3 || viewType == 14) {
                            touch_mode = TOUCH_MODE_SCROLL;//数据区touch时将 touch_mode 设为3
                        }
                        if (touchPoint1 == null) {
                            touchPoint1 = new PointF();
                        }
                        touchPoint1.set(event.getX(0), event.getY(0));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends a line order drag and hides the mini K-line.
                if (PbViewTools.isKLineViewType(viewType) &&
                        ((lineTradeWindow.isDragMode() || lineTradeWindow.isEditMode()))) {
                    if (lineTradeWindow.isDragMode())
                        quitLineTradeDragMode(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (PbViewTools.isKLineViewType(viewType)) {
                    if (lineTradeWindow.isEditMode()) {
                        return true;
                    } else if (lineTradeWindow.isDragMode()) {
                        onLineTradeDragged(event);
                        return true;
                    }
                }
                // Zoom and crossline moves run here; the scroll itself is driven by the gesture
                // detector's onScroll.
                if (touch_mode == TOUCH_MODE_ZOOM)//双指缩放
                {
                    onTwoFingerScale(event);
                } else if (touch_mode == TOUCH_MODE_LONG_PRESS)//平移十字光标
                {
                    movePopInfo(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (PbViewTools.isKLineViewType(viewType) &&
                        ((lineTradeWindow.isDragMode() || lineTradeWindow.isEditMode()))) {
                    return true;
                }
                // Zoom starts in view 3 whenever a second finger lands, and in view 14 only when
                // no crossline is active. The starting distance is stored in lastScrollY.
                if (viewType == 3 || (viewType == 14 && touch_mode != TOUCH_MODE_LONG_PRESS)) {
                    touch_mode = TOUCH_MODE_ZOOM;
                    touchPoint1.set(event.getX(0), event.getY(0));
                    if (lastTouchPoint == null) {
                        lastTouchPoint = new PointF();
                    }
                    lastTouchPoint.set(event.getX(1), event.getY(1));
                    lastScrollY = pointDistance(touchPoint1, lastTouchPoint);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (PbViewTools.isKLineViewType(viewType) &&
                        ((lineTradeWindow.isEditMode() || lineTradeWindow.isDragMode()))) {
                    return true;
                }
                // Lifting one of the two fingers ends the zoom.
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    klineFrame.onZoomStop();
                    touch_mode = -1;
                }
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void onLineTradeDragged(MotionEvent event) {
        klineFrame.requestDisallowInterceptTouchEvent(true);
        klineFrame.onMoveTradeLine(event, 3);
        int pos = klineFrame.getKIndex((int) event.getX());
        float price = klineFrame.getTouchYPrice(event.getY());
        // The mini K-line gets the bar index under the finger and the price at its height,
        // truncated to int.
        miniKLineView.updateTouch((int) price, pos);

        setMiniKLineVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateView();

            if (null != menuViewHolder) {
                menuViewHolder.updateMenuData();
            }

            // The option data check runs only on the first visible resume. If it returns false,
            // the line order refresh below is skipped for that resume only.
            if (!hasLoadedData) {
                hasLoadedData = true;
                if (!optionDataCheck.checkOptionDataReturn()) {
                    return;
                }
            }
            //画线交易拉起
            if (null != lineTradeWindow) {
                lineTradeWindow.getUnTriggered();
                isPaused = false;
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Recolours every part that exists, then reruns setFragmentData, initViews and the theme
        // traversal of the whole view tree.
        initViewColors();
        PbLog.d("PbThemeChange", "pb qihuo qiquan on theme changed");
        if (null != mxView) {
            mxView.initHqMxViewColors();
            mxView.notifyDataChanged();
        }

        if (null != mPankou) {
            mPankou.onThemeChanged();
        }

        if (null != newsView) {
            newsView.initViewColors();
            newsView.notifyDataSetChanged();
        }

        if (null != trendLineFrame) {
            trendLineFrame.initViewColors();
            trendLineFrame.updateAllView();
        }

        if (null != gainLossView) {
            gainLossView.initViewColors();
        }

        setFragmentData();

        ((PbMarketDetailActivity) mActivity).onThemeChanged();

        if (null != menuViewHolder) {
            menuViewHolder.onThemeChanged();
        }

        initViews();
        if (null != lineTradeWindow) {
            lineTradeWindow.onThemeChanged();
        }

        PbViewTools.traversalViewTheme((ViewGroup) rootView);
    }

    @Override
    public void onTradeLoginCallback(int requestCode) {
        notifyStockChange();
        notifyChiCangUpdate();
        PbLog.d("PbLineTrade", " on trade login callback");
    }

    public void movePopInfo(MotionEvent ev) {
        // Crossline moves apply only in views 3 and 14, and only when a K-line frame exists.
        if (viewType == 3 || viewType == 14) {
            if (klineFrame == null)
                return;

            klineFrame.requestDisallowInterceptTouchEvent(true);
            klineFrame.onMoveLine(ev);
        }
    }

    public final void notifyHqPush() {
        // The quick trade window hears every push; the line trade window hears it only when a
        // stock record exists.
        PbQuickTradePopWindow popWindow = getQuickTradeWindow();
        if (popWindow != null) {
            popWindow.onHQPush(stockRecord);
        }

        if (stockRecord == null) {
            return;
        }
        if (lineTradeWindow != null) {
            lineTradeWindow.onHQPush(stockRecord);
        }
    }

    public final void notifyChiCangUpdate() {
        PbQuickTradePopWindow popWindow = getQuickTradeWindow();
        if (popWindow != null) {
            popWindow.onChiCangUpdate(stockRecord);
        }

        if (lineTradeWindow != null) {
            lineTradeWindow.onChiCangUpdate(stockRecord);
        }
    }

    public final void notifyStockChange() {
        // The quick trade window is used here through PbStockDetailInterface.
        PbStockDetailInterface popwindow = getQuickTradeWindow();
        if (popwindow != null) {
            popwindow.onStockChange();
        }

        if (lineTradeWindow != null) {
            lineTradeWindow.onStockChange();
        }
    }

    public final void onContractPush(int cid, JSONObject data) {
        // Trade pushes refresh the position-dependent windows only for this contract.
        if (isSameContract(cid, data)) {
            notifyChiCangUpdate();
        }
    }

    /**
     * 将分钟走势数据按周期合成为K线记录
     */
    public final void buildKLineRecords(int cycle) {
        int minuteRecordSize = minuteTrendRecords.size();
        // Generic form of the 5- and 60-minute builders. It writes into extraKLineRecords, which
        // is cleared first, instead of klineRecords, and it has no early exit. Example with cycle
        // 3 and 11 points: (11-1)/3 = 3 full bars from points 1-3, 4-6 and 7-9, plus a one-point
        // remainder bar from point 10, stamped with point (3+1)*3 = 12.
        extraKLineRecords.clear();

        if (minuteRecordSize > 0) {
            int div = (minuteRecordSize - 1) / cycle;
            int mod = (minuteRecordSize - 1) % cycle;
            addedKLineCount = 0;
            for (int j = 0; j < div; j++) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                // The first minute gives the open, initial close, ccl, volume and low. The group's
                // last minute gives the date and the time, multiplied by 100.
                kLineRecord.open = minuteTrendRecords.get(j * cycle + 1).open;
                kLineRecord.date = minuteTrendRecords.get(j * cycle + cycle).date;
                kLineRecord.time = minuteTrendRecords.get(j * cycle + cycle).time * 100;
                kLineRecord.high = minuteTrendRecords.get(j * cycle + 1).high;
                kLineRecord.close = minuteTrendRecords.get(j * cycle + 1).now;
                kLineRecord.ccl = minuteTrendRecords.get(j * cycle + 1).ccl;
                kLineRecord.volume = (long) minuteTrendRecords.get(j * cycle + 1).volume;
                kLineRecord.amount = (long) minuteTrendRecords.get(j * cycle + 1).amount;
                kLineRecord.low = minuteTrendRecords.get(j * cycle + 1).low;

                for (int i = 1; i < cycle; i++) {
                    if (minuteTrendRecords.get(j * cycle + 1 + i).now > 0) {
                        kLineRecord.close = minuteTrendRecords.get(j * cycle + 1 + i).now;
                    }
                    if (minuteTrendRecords.get(j * cycle + 1 + i).ccl > 0) {
                        kLineRecord.ccl = minuteTrendRecords.get(j * cycle + 1 + i).ccl;
                    }
                    kLineRecord.volume += minuteTrendRecords.get(j * cycle + 1 + i).volume;
                    kLineRecord.amount += minuteTrendRecords.get(j * cycle + 1 + i).amount;
                    kLineRecord.high = Math.max(kLineRecord.high, minuteTrendRecords.get(j * cycle + 1 + i).high);
                    if (minuteTrendRecords.get(j * cycle + 1 + i).low > 0) {
                        if (kLineRecord.low == 0) {
                            kLineRecord.low = minuteTrendRecords.get(j * cycle + 1 + i).low;
                        } else {
                            kLineRecord.low = Math.min(kLineRecord.low, minuteTrendRecords.get(j * cycle + 1 + i).low);
                        }
                    }
                }

                // A group with no positive low is skipped and does not count toward
                // addedKLineCount.
                if (kLineRecord.low > 0) {
                    if (extraKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        extraKLineRecords.remove(0);
                    }
                    extraKLineRecords.add(kLineRecord);
                    addedKLineCount++;
                }
            }

            if (mod > 0) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = minuteTrendRecords.get(div * cycle + 1).open;
                kLineRecord.date = minuteTrendRecords.get(minuteRecordSize - 1).date;

                PbStockRecord stkRec = this.stockRecord;
                if (stkRec != null) {
                    kLineRecord.time = PbKDateTools.PointToTime((div + 1) * cycle, stkRec) * 100;
                } else {
                    kLineRecord.time = minuteTrendRecords.get(minuteRecordSize - 1).time * 100;
                }

                kLineRecord.close = minuteTrendRecords.get(div * cycle + 1).now;
                kLineRecord.ccl = minuteTrendRecords.get(div * cycle + 1).ccl;
                kLineRecord.high = minuteTrendRecords.get(div * cycle + 1).high;
                if (minuteTrendRecords.get(div * cycle + 1).low > 0) {
                    kLineRecord.low = minuteTrendRecords.get(div * cycle + 1).low;
                }
                kLineRecord.volume = (long) minuteTrendRecords.get(div * cycle + 1).volume;
                kLineRecord.amount = (long) minuteTrendRecords.get(div * cycle + 1).amount;

                // The loop runs while i < mod, so it covers mod minutes starting at div*cycle+1,
                // which ends at the last index. A minute with low of zero leaves a positive low
                // as it is.
                for (int i = 1; i < mod; i++) {
                    if (minuteTrendRecords.get(div * cycle + 1 + i).now > 0) {
                        kLineRecord.close = minuteTrendRecords.get(div * cycle + 1 + i).now;
                    }
                    if (minuteTrendRecords.get(div * cycle + 1 + i).ccl > 0) {
                        kLineRecord.ccl = minuteTrendRecords.get(div * cycle + 1 + i).ccl;
                    }
                    kLineRecord.high = Math.max(kLineRecord.high, minuteTrendRecords.get(div * cycle + 1 + i).high);
                    if (kLineRecord.low == 0) {
                        kLineRecord.low = minuteTrendRecords.get(div * cycle + 1 + i).low;
                    } else if (minuteTrendRecords.get(div * cycle + 1 + i).low > 0) {
                        kLineRecord.low = Math.min(kLineRecord.low, minuteTrendRecords.get(div * cycle + 1 + i).low);
                    }

                    kLineRecord.volume += minuteTrendRecords.get(div * cycle + 1 + i).volume;
                    kLineRecord.amount += minuteTrendRecords.get(div * cycle + 1 + i).amount;
                }

                if (kLineRecord.low > 0) {
                    if (extraKLineRecords.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                        extraKLineRecords.remove(0);
                    }
                    extraKLineRecords.add(kLineRecord);
                    addedKLineCount++;
                }
            }
        }

    }

    public final void switchView(int new_type, View selectView) {
        // Swaps the chart flipper for a new view type; asking for the same type does nothing. The
        // new view is added and shown and the old first child removed, and viewType changes in
        // between.
        if (new_type == viewType) {
            return;
        }

        contentFlipper.addView(selectView);

        int pre_type = viewType;
        viewType = new_type;

        contentFlipper.showNext();
        contentFlipper.removeViewAt(0);

        // Zeroed so the layout listener resizes the flipper on its next pass.
        detailHeight = 0;
        if (viewType == 1) {
            showGainLoss(true);
        } else {
            // Leaving the gain/loss view records its current height for its return. Any view other
            // than the gain/loss view requests news.
            if (pre_type == 1) {
                gainLossHeight = gainLossView.getHeight();
            }
            showGainLoss(false);
            requestNewsList();
        }
    }

    @Override
    public boolean onVolumeKeyDown(boolean down) {
        // While a line order is being edited, volume keys step its price within the current
        // frame's price range and are consumed; otherwise they are left to the host.
        if (lineTradeWindow != null && lineTradeWindow.isEditMode()) {
            if (down) {
                lineTradeWindow.onVolumeDown(getCurrentPriceRange());
            } else {
                lineTradeWindow.onVolumeUp(getCurrentPriceRange());
            }
            return true;
        }
        return false;
    }

    public LinearLayout dataTableLayout;


    @Override
    public void requestHqPush() {
        subscribeQuote();
    }

    public void resetKLineParam(boolean isFromHQPush) {
        if (klineFrame != null) {
            klineFrame.resetKLineParam(isFromHQPush);
        }
    }

    public final void showViewType(int newViewType, boolean runAnim) {
        // A running fling animation is stopped before switching, and leaving the chart types ends
        // line order editing.
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }

        if (!isChartViewType(newViewType)) {
            setLineTradeEditMode(false);
        }

        switch (newViewType) {
            case 1:  //占比图
                // Gain/loss view: created on first use, otherwise refreshed with both records. No
                // data is requested.
                if (gainLossView == null) {
                    gainLossView = new PbGainLossView(rootView, mActivity, stockRecord, compareStockRecord);
                } else {
                    gainLossView.updateData(stockRecord, compareStockRecord);
                }
                if (runAnim) {
                    switchView(newViewType, gainLossView);
                }

                viewType = 1;
                break;
            case 2:  //走势图
                // Intraday trend: the frame is configured, shown when runAnim is true, and then
                // the option trend, option ticks and underlying trend are requested.
                if (trendLineFrame == null) {
                    trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
                    if (lineTradeWindow != null) {
                        trendLineFrame.setLineTradeSource(lineTradeWindow);
                    }

                    if (hasLangFlag) {
                        trendLineFrame.disableLandscapeSwitch();
                    } else {
                        klineFrame.mIb_screenSwitch.setOnClickListener(this);
                    }
                }
                if(PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)){
                    trendLineFrame.setParams(false, false);
                }else{
                    trendLineFrame.setParams(false, true);
                }
                trendLineFrame.setViewType(21);
                trendLineFrame.updateData(stockRecord, compareStockRecord);

                if (runAnim) {
                    switchView(newViewType, trendLineFrame);
                }

                viewType = 2;
                requestStockTrend();
                requestTickData();
                requestOptionTrend();
                break;
            case 3:
                // K-line cases: showKLineFrame configures the frame and its cycle, then history is
                // requested with the same cycle code that updateView uses for that view. Daily,
                // weekly and underlying views also ask for ticks.
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_DAY, 3);
                requestHistoryKLine(0);
                requestTickData();
                break;
            case 4:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_WEEK, 4);
                requestHistoryKLine(5);
                requestTickData();
                break;
            case 6:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_1MIN, 6);
                requestHistoryKLine(1);
                break;
            case 7:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_3MIN, 7);
                requestHistoryKLine(1);
                break;
            case 8:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_5MIN, 8);
                requestHistoryKLine(2);
                break;
            case 9:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_15MIN, 9);
                requestHistoryKLine(2);
                break;
            case 10:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_30MIN, 10);
                requestHistoryKLine(2);
                break;
            case 11:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_60MIN, 11);
                requestHistoryKLine(3);
                break;
            case 12:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_120MIN, 12);
                requestHistoryKLine(3);
                break;
            case 13:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_240MIN, 13);
                requestHistoryKLine(3);
                break;
            case 14:
                // View 14 charts the underlying: the frame gets compareStockRecord, and its
                // history comes from requestOptionHistory.
                showKLineFrame(newViewType, runAnim, compareStockRecord, PbHQDefine.HISTORY_TYPE_DAY, 14);
                requestOptionHistory(0);
                requestTickData();
                break;
            case 15:
                showKLineFrame(newViewType, runAnim, stockRecord, PbHQDefine.HISTORY_TYPE_10MIN, 15);
                requestHistoryKLine(2);
                break;
            case 20:
                // The multi-day trend reuses the existing trend frame with setParams(true, false).
                // Its earlier days arrive through the slot 0 and slot 5 chain.
                trendLineFrame.setParams(true, false);
                trendLineFrame.updateData(stockRecord, compareStockRecord);

                if (runAnim) {
                    switchView(newViewType, trendLineFrame);
                }

                viewType = 20;
                requestStockTrend();
                requestTickData();
                break;
            default:
                break;
        }
    }

    public final void setFragmentData() {
        // Needs both a stock record and a host. The status bar tint, header and drop-down are then
        // refreshed together.
        if (stockRecord != null && getActivity() != null) {
            systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
            refreshHeaderViews();
            refreshDropdownViews();
        }
    }

    /**
     * 根据合约IDd对应的持仓量
     *
     */
    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean IsLastHQUpdateByZMCode, ArrayList<PbKLineRecord> itemsList){
        // Applies one quote push to the last bar of a 1-, 5- or 60-minute list. Each push is used
        // once: bPriceOrVolumeUpdated is cleared, so a repeat call for the same push does nothing.
        // Pushes outside trading time are ignored.
        if(IsLastHQUpdateByZMCode && stockRecord != null  && (stockRecord.HQRecord.nLastPrice != 0 || stockRecord.HQRecord.nOpenPrice != 0)
                && stockRecord.HQRecord != null){
            if(!stockRecord.HQRecord.bPriceOrVolumeUpdated){
                return;
            }
            stockRecord.HQRecord.bPriceOrVolumeUpdated = false;

            if(!PbKDateTools.IsInTradeTime(stockRecord.HQRecord.nUpdateTime/100000, stockRecord))
                return;
            // TimeToPoint gives a minute number within the session. The bar index is that number
            // divided by the step, rounded up, minus 1. Example with 60-minute bars: point 61
            // gives 61/60 = 1, plus 1 for the remainder, so 2 and index 1. Point 60 divides
            // exactly to 1, so index 0.
            int point_no = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime/1000, stockRecord);
            int nKLineNum = itemsList.size();
            int iStep = 1;
            int iTemp = 1;
            // With a 1-minute cycle the index is point - 1. A cycle other than 1, 5 or 60 minutes
            // leaves iTemp at 1, so the index is always 0.
            if(getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_1MIN){
                iStep = 1;
                iTemp = point_no / iStep;
            }else if(getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN){
                iStep = 5;
                iTemp = point_no / iStep;
                if(point_no%iStep != 0) {
                    iTemp += 1;
                }
            }else if(getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN){
                iStep = 60;
                iTemp = point_no / iStep;
                if(point_no%iStep != 0) {
                    iTemp += 1;
                }
            }
            point_no = iTemp - 1;
            PbKLineRecord klineData ;

            // addedKLineCount counts today's bars, so index addedKLineCount - 1 is the last one. A
            // later index first appends filler bars for the skipped slots, each copying the
            // previous bar's open into all four prices with zero volume, then a new bar at the
            // last price. Example: with 10 bars today, index 12 adds fillers 10 and 11 and new bar
            // 12, leaving 13. An earlier index is ignored.
            if(point_no > addedKLineCount-1 || nKLineNum <= 0) {
                // 收到新的K线
                for(int i=addedKLineCount; i<=point_no; i++) {
                    if(i == point_no) {
                        klineData = new PbKLineRecord();
                        klineData.date = stockRecord.HQRecord.nUpdateDate;
                        klineData.volume = (long) stockRecord.HQRecord.currentCJ;
                        klineData.amount = (long) (stockRecord.HQRecord.currentCJ * stockRecord.HQRecord.currentCJAveragePrice);
                        klineData.high = stockRecord.HQRecord.nLastPrice;
                        klineData.low = stockRecord.HQRecord.nLastPrice;
                        klineData.open = stockRecord.HQRecord.nLastPrice;
                        klineData.close = stockRecord.HQRecord.nLastPrice;
                        klineData.time = PbKDateTools.PointToTime((point_no + 1) * iStep, stockRecord)*100;
                        klineData.ccl = stockRecord.HQRecord.dOpenInterest;
                        if (itemsList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            itemsList.remove(0);
                        }
                        itemsList.add(klineData);
                        addedKLineCount++;
                    } else {
                        if(itemsList.size() > 0) {
                            klineData = new PbKLineRecord();
                            klineData.date = itemsList.get(itemsList.size()-1).date;
                            klineData.volume = 0;
                            klineData.amount = 0;
                            klineData.high = itemsList.get(itemsList.size()-1).open;
                            klineData.low = itemsList.get(itemsList.size()-1).open;
                            klineData.open = itemsList.get(itemsList.size()-1).open;
                            klineData.close = itemsList.get(itemsList.size()-1).open;
                            klineData.time = PbKDateTools.PointToTime((i + 1) * iStep, stockRecord)*100;
                            klineData.ccl = itemsList.get(itemsList.size()-1).ccl;
                            if (itemsList.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                itemsList.remove(0);
                            }
                            itemsList.add(klineData);
                            addedKLineCount++;
                        }
                    }
                }
            }
            else if(point_no == addedKLineCount-1  && nKLineNum > 0) {
                //更新K线
                klineData = itemsList.get(nKLineNum - 1);
                // Same slot: the push's volume and turnover are added to the bar, high and low are
                // widened, and close and ccl are replaced.
                klineData.volume += (long) (stockRecord.HQRecord.currentCJ);
                klineData.amount += (long) (stockRecord.HQRecord.currentCJ * stockRecord.HQRecord.currentCJAveragePrice);

                if(klineData.high < stockRecord.HQRecord.nLastPrice){
                    klineData.high = stockRecord.HQRecord.nLastPrice;
                }
                if(klineData.low > stockRecord.HQRecord.nLastPrice) {
                    klineData.low = stockRecord.HQRecord.nLastPrice;
                }

                klineData.close = stockRecord.HQRecord.nLastPrice;
                klineData.ccl = stockRecord.HQRecord.dOpenInterest;
            }
        }
    }

    /**
     * 根据合约IDd对应的历史成交
     * @param isIsLastHQUpdateByZMCode
     */
    public void setOptionDataForDeal(PbStockRecord stockRecord, boolean isIsLastHQUpdateByZMCode){
        // Turns a quote push into a tick: time is nUpdateTime / 1000, and volume is the growth in
        // total volume since the last tick. Example: a last total of 500 and a pushed total of 530
        // give volume 30. An empty list accepts the first push only with non-zero total volume,
        // and uses its current volume.
        if(isIsLastHQUpdateByZMCode){
            PbDealRecord revisionDealRecord = new PbDealRecord();

            revisionDealRecord.time = stockRecord.HQRecord.nUpdateTime / 1000;
            revisionDealRecord.now = stockRecord.HQRecord.nLastPrice;

            revisionDealRecord.totalVolume = stockRecord.HQRecord.volume;
            revisionDealRecord.ccl = stockRecord.HQRecord.dOpenInterest;
            revisionDealRecord.inoutflag = (byte) stockRecord.HQRecord.nTradeDirect;
            if (this.dealRecords.size() == 0) {
                if (stockRecord.HQRecord.volume != 0) {
                    revisionDealRecord.volume = stockRecord.HQRecord.currentCJ;
                    this.dealRecords.add(revisionDealRecord);
                }
            } else {
                // Besides older pushes, a push with the same total and price is dropped. A price
                // change at the same total still appends a tick with volume 0.
                if (revisionDealRecord.time < this.dealRecords.get(this.dealRecords.size() - 1).time) {
                    // 数据接收包乱序
                    return;
                } else if (revisionDealRecord.totalVolume > this.dealRecords.get(this.dealRecords.size() - 1).totalVolume
                        || (revisionDealRecord.now != this.dealRecords.get(this.dealRecords.size() - 1).now)) {
                    // 成交数增长了 或者 成交价变了
                    revisionDealRecord.volume = revisionDealRecord.totalVolume - this.dealRecords.get(this.dealRecords.size() - 1).totalVolume;
                    this.dealRecords.add(revisionDealRecord);
                } else {
                    // 成交价没变
                    return;
                }
            }
        }
    }

    public void setOptionDataForKLine(PbStockRecord stockRecord, boolean IsLastHQUpdate, ArrayList<PbKLineRecord> klineItemArray){
        // Daily bar update from the day's quote totals. A push for the last bar's date overwrites
        // volume, amount and ccl with the day totals, takes high and low when non-zero, and sets
        // the close. A push dated before the last bar is ignored. A later date appends a new bar
        // from the quote, dropping the oldest bar at MAX_KLINE_NUM.
        if(IsLastHQUpdate && stockRecord != null  && stockRecord.HQRecord != null && (stockRecord.HQRecord.nLastPrice != 0 || stockRecord.HQRecord.nOpenPrice != 0)) {
            PbKLineRecord klineData ;
            int nKLineNum = klineItemArray.size();
            if(nKLineNum != 0 && (stockRecord.HQRecord.nTradeDate <= klineItemArray.get(nKLineNum-1).date)){
                //更新K线
                if(stockRecord.HQRecord.nTradeDate == klineItemArray.get(nKLineNum-1).date){
                    klineData = klineItemArray.get(nKLineNum - 1);
                    klineData.volume = (long) stockRecord.HQRecord.volume;
                    klineData.amount = (long) stockRecord.HQRecord.amount;
                    klineData.ccl = stockRecord.HQRecord.dOpenInterest;
                    if (stockRecord.HQRecord.nHighPrice != 0) {
                        klineData.high = stockRecord.HQRecord.nHighPrice;
                    }

                    if (stockRecord.HQRecord.nLowPrice != 0) {
                        klineData.low = stockRecord.HQRecord.nLowPrice;
                    }

                    klineData.close = stockRecord.HQRecord.nLastPrice;
                }
            } else {
                if(nKLineNum >= PbKLineRecord.MAX_KLINE_NUM){
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    klineItemArray.remove(0);
                }

                klineData = new PbKLineRecord();
                klineData.date = stockRecord.HQRecord.nTradeDate;
                klineData.volume = (long) stockRecord.HQRecord.volume;
                klineData.amount = (long) stockRecord.HQRecord.amount;
                klineData.high = stockRecord.HQRecord.nHighPrice;
                klineData.low = stockRecord.HQRecord.nLowPrice;
                klineData.open = stockRecord.HQRecord.nOpenPrice;
                klineData.close = stockRecord.HQRecord.nLastPrice;
                klineData.ccl = stockRecord.HQRecord.dOpenInterest;
                klineItemArray.add(klineData);

            }
        }
    }

    public void setOptionDataForMinKLine(PbStockRecord stockRecord, boolean IsLastHQUpdateByZMCode, ArrayList<PbKLineRecord> klineItemArray){
        // Same steps as setOptionDataFor1MinKLine, but with the 3-, 10-, 15-, 30-, 120- and
        // 240-minute steps of the composite views, usually writing into klineMinList.
        if(IsLastHQUpdateByZMCode && stockRecord != null  && (stockRecord.HQRecord.nLastPrice != 0 || stockRecord.HQRecord.nOpenPrice != 0)
                && stockRecord.HQRecord != null){
            if(!stockRecord.HQRecord.bPriceOrVolumeUpdated){
                return;
            }
            stockRecord.HQRecord.bPriceOrVolumeUpdated = false;

            if (!PbKDateTools.IsInTradeTime(stockRecord.HQRecord.nUpdateTime / 100000, stockRecord)) {
                return;
            }
            int point_no = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);   // K线序号，并不是K线数据索引
            int nKLineNum = klineItemArray.size();
            PbKLineRecord klineData ;
            // Step minutes by cycle: 8→3, 12→10, 6→15, 9→30, 11→120, 10→240. For example, cycle 6 with
            // point 31 gives 31/15 = 2, plus 1 for the remainder, so 3 and bar index 2. Any other
            // cycle keeps iTemp = 1, so bar index 0.
            int iStep = 3;
            int iTemp = 1;
            if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_3MIN) {
                iStep = 3;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN) {
                iStep = 10;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN) {
                iStep = 15;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN) {
                iStep = 30;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN) {
                iStep = 120;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN) {
                iStep = 240;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            }

            // Bars are indexed against addedKLineCount, which buildKLineRecords set to the number
            // of today's bars it built.
            point_no = iTemp - 1;
            if(point_no > addedKLineCount-1 || nKLineNum <= 0) {
                // 收到新的K线
                for(int i=addedKLineCount; i<=point_no; i++) {
                    if(i == point_no) {
                        klineData = new PbKLineRecord();
                        klineData.date = stockRecord.HQRecord.nUpdateDate;
                        klineData.volume = (long) stockRecord.HQRecord.currentCJ;
                        klineData.amount = (long) (stockRecord.HQRecord.currentCJ * stockRecord.HQRecord.currentCJAveragePrice);
                        klineData.high = stockRecord.HQRecord.nLastPrice;
                        klineData.low = stockRecord.HQRecord.nLastPrice;
                        klineData.open = stockRecord.HQRecord.nLastPrice;
                        klineData.close = stockRecord.HQRecord.nLastPrice;
                        klineData.time = PbKDateTools.PointToTime((point_no + 1) * iStep, stockRecord)*100;
                        klineData.ccl = stockRecord.HQRecord.dOpenInterest;
                        if (klineItemArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                            klineItemArray.remove(0);
                        }
                        klineItemArray.add(klineData);
                        addedKLineCount++;
                    } else {
                        if(klineItemArray.size() > 0) {
                            klineData = new PbKLineRecord();
                            klineData.date = klineItemArray.get(klineItemArray.size()-1).date;
                            klineData.volume = 0;
                            klineData.amount = 0;
                            klineData.high = klineItemArray.get(klineItemArray.size()-1).open;
                            klineData.low = klineItemArray.get(klineItemArray.size()-1).open;
                            klineData.open = klineItemArray.get(klineItemArray.size()-1).open;
                            klineData.close = klineItemArray.get(klineItemArray.size()-1).open;
                            klineData.time = PbKDateTools.PointToTime((i + 1) * iStep, stockRecord)*100;
                            klineData.ccl = klineItemArray.get(klineItemArray.size()-1).ccl;
                            if (klineItemArray.size() >= PbKLineRecord.MAX_KLINE_NUM) {
                                klineItemArray.remove(0);
                            }
                            klineItemArray.add(klineData);
                            addedKLineCount++;
                        }
                    }
                }
            }
            else if(point_no == addedKLineCount-1  && nKLineNum > 0) {
                //更新K线
                klineData = klineItemArray.get(nKLineNum - 1);
                klineData.volume += (long) (stockRecord.HQRecord.currentCJ);
                klineData.amount += (long) (stockRecord.HQRecord.currentCJ * stockRecord.HQRecord.currentCJAveragePrice);

                if(klineData.high < stockRecord.HQRecord.nLastPrice){
                    klineData.high = stockRecord.HQRecord.nLastPrice;
                }
                if(klineData.low > stockRecord.HQRecord.nLastPrice) {
                    klineData.low = stockRecord.HQRecord.nLastPrice;
                }

                klineData.close = stockRecord.HQRecord.nLastPrice;
                klineData.ccl = stockRecord.HQRecord.dOpenInterest;
            }
        }
    }

    public void setOptionDataForMonthKLine(PbStockRecord stockRecord, boolean IsLastHQUpdateByZMCode, ArrayList<PbKLineRecord> klineItemArray){
        // Monthly bar. A push in the same month as the last bar, and not older than it, adds the
        // push's current volume, replaces amount with the quote total, widens the high and a
        // positive low, and moves the bar's date to the push's date. A push from a later month
        // appends a bar built from the day's quote. An older push changes nothing.
        if(IsLastHQUpdateByZMCode && stockRecord != null && (stockRecord.HQRecord.nLastPrice != 0 || stockRecord.HQRecord.nOpenPrice != 0)) {
            PbKLineRecord klineData ;
            int nKLineNum = klineItemArray.size();
            if(nKLineNum != 0 && (stockRecord.HQRecord.nTradeDate <= klineItemArray.get(nKLineNum-1).date || PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, klineItemArray.get(nKLineNum-1).date))){
                //更新K线
                if(stockRecord.HQRecord.nTradeDate >= klineItemArray.get(nKLineNum-1).date
                        && PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, klineItemArray.get(nKLineNum-1).date)){
                    klineData = klineItemArray.get(nKLineNum-1);
                    klineData.volume += (long) stockRecord.HQRecord.currentCJ;
                    klineData.amount = (long) stockRecord.HQRecord.amount;
                    klineData.ccl = stockRecord.HQRecord.dOpenInterest;
                    if(klineData.high < stockRecord.HQRecord.nHighPrice){
                        klineData.high = stockRecord.HQRecord.nHighPrice;
                    }
                    if(klineData.low > stockRecord.HQRecord.nLowPrice && stockRecord.HQRecord.nLowPrice > 0) {
                        klineData.low = stockRecord.HQRecord.nLowPrice;
                    }
                    klineData.close = stockRecord.HQRecord.nLastPrice;
                    klineData.date = stockRecord.HQRecord.nTradeDate;
                }
            } else {
                if(nKLineNum >= PbKLineRecord.MAX_KLINE_NUM){
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    klineItemArray.remove(0);
                }
                klineData = new PbKLineRecord();
                klineData.date = stockRecord.HQRecord.nTradeDate;
                klineData.volume = (long) stockRecord.HQRecord.volume;
                klineData.amount = (long) stockRecord.HQRecord.amount;
                klineData.high = stockRecord.HQRecord.nHighPrice;
                klineData.low = stockRecord.HQRecord.nLowPrice;
                klineData.open = stockRecord.HQRecord.nOpenPrice;
                klineData.close = stockRecord.HQRecord.nLastPrice;
                klineData.ccl = stockRecord.HQRecord.dOpenInterest;
                klineItemArray.add(klineData);
            }
        }
    }


    public void  quitLineTradeDragMode(MotionEvent event) {
        PbLog.d("PbLineTrade", " trendline view in mode. in drag mode");
        // Ends a drag: the frame checks the touch against its range, finishes the move with mode
        // 2, and the mini K-line is hidden.
        klineFrame.checkTouchOutOfRange(event);
        klineFrame.onMoveTradeLine(event, 2);
        setMiniKLineVisible(false);
    }

    public final void showConditionLayout() {
        // Adds the contract to the self-stock list, then shows the delete and more buttons in
        // place of the add button and refreshes the alert button.
        addToSelfStock();

        addSelfStockLayout.setVisibility(View.GONE);
        moreButtonLayout.setVisibility(View.VISIBLE);
        delSelfButton.setVisibility(View.VISIBLE);

        updateAlertButtonBackground();

    }
    public final void openAlertSettingIfEnabled() {
        // Closes the more panel first, then opens alert settings only when the feature is on, the
        // contract is a self stock and a stock record exists.
        if (bottomBarView2 != null) {
            bottomBarView2.setVisibility(View.GONE);
        }
        if (!PbYTZUtils.isAlertEnable()) {
            return;
        }
        if (!alertEnabled) {
            return;
        }
        if (stockRecord != null) {
            PbYTZUtils.startAlertSettingActivity(getContext(), stockRecord.MarketID, stockRecord.ContractID);
        }
    }
	public FrameLayout stockFrame;
	public TextView titleTextView;
	public TextView subTitleTextView;
	public PointF touchStartPoint;
	public PointF touchLastPoint;

	public void setOptionDataForTDetail(PbStockRecord record, boolean isSuccess) {
		if(isSuccess)
		{
			// Appends a tick to dealRecords for the intraday view, only for a push newer than the
			// last tick with positive current volume. The oldest tick is dropped when 12 or more
			// are held. Time, volume and price come from stockRecord, and the trade direction from
			// record.
			PbDealRecord dealRecord = new PbDealRecord();
			dealRecord.time = stockRecord.HQRecord.nUpdateTime / 1000;
			dealRecord.volume = stockRecord.HQRecord.currentCJ;
			int nRecordNum = dealRecords.size();
			if(nRecordNum == 0 || dealRecord.time > dealRecords.get(nRecordNum-1).time)
			{
				if(dealRecord.volume > 0)
				{
					dealRecord.now =  stockRecord.HQRecord.nLastPrice;
					nRecordNum = dealRecords.size();
					dealRecord.inoutflag = (byte) record.HQRecord.nTradeDirect;

					if(nRecordNum >= 12)
					{
						dealRecords.remove(0);
					}
					dealRecords.add(dealRecord);
				}
			}
		}		
	}
	
	public void setOptionDataForTLine(PbStockRecord record, boolean isSuccess) {
		if(isSuccess)
		{
			// Folds a push into the option's trend, with the minute taken as nUpdateTime / 100000.
			// A later minute appends a point unless more than 1500 points are already held. The
			// same minute adds its volume and replaces price and ccl; an earlier minute is
			// ignored.
			PbTrendRecord trendRecord = new PbTrendRecord();
			trendRecord.time = record.HQRecord.nUpdateTime / 100000;
			trendRecord.volume = record.HQRecord.currentCJ;
			trendRecord.now =  record.HQRecord.nLastPrice;
			trendRecord.date = record.HQRecord.nTradeDate;
			trendRecord.ccl = record.HQRecord.dOpenInterest;
			trendRecord.average = record.HQRecord.nAveragePrice;
			int nRecordNum = optionTrendRecords.size();
			if(nRecordNum == 0 || trendRecord.time > optionTrendRecords.get(nRecordNum-1).time)
			{
				nRecordNum = optionTrendRecords.size();
				
				if(nRecordNum > 1500)
				{
					return;
				}
				optionTrendRecords.add(trendRecord);
			}
			else if(trendRecord.time == optionTrendRecords.get(nRecordNum-1).time)
			{
				PbTrendRecord lastTrendRecord = optionTrendRecords.get(nRecordNum-1);
				lastTrendRecord.volume  += trendRecord.volume;
				lastTrendRecord.time = trendRecord.time;
				lastTrendRecord.now = trendRecord.now;
				lastTrendRecord.ccl = trendRecord.ccl;
			}
		}		
	}
	
	public void setOptionDataForWeekKLine(PbStockRecord record, boolean isSuccess, ArrayList<PbKLineRecord> klineList)
	{
		// Weekly bar update. The first test reads as: the list is empty, or the push is dated
		// after the last bar and outside its week; either appends a new bar from the day's quote.
		// A push in the same week and not older adds current volume, replaces amount with the
		// quote total, widens the high and a positive low, and moves the bar's date forward.
		if(isSuccess && record!=null &&
				(record.HQRecord.nLastPrice != 0  || record.HQRecord.nOpenPrice != 0))
		{
			int nKLineNum =  klineList.size();
			boolean bAppend = false;
			if(nKLineNum == 0 || record.HQRecord.nTradeDate > klineList.get(nKLineNum-1).date
					&& !PbKDateTools.same_week(record.HQRecord.nTradeDate, klineList.get(nKLineNum-1).date))
			{
				bAppend = true;
			}

			if(bAppend)
			{
				if(nKLineNum >= PbKLineRecord.MAX_KLINE_NUM)
				{
					PbLog.e("nKLineNum > MAX_KLINE_NUM");
					klineList.remove(0);
				}
				
				PbKLineRecord kLineData = new PbKLineRecord();
				kLineData.date = record.HQRecord.nTradeDate;
				kLineData.volume = (long)record.HQRecord.volume;
				kLineData.amount = (long)record.HQRecord.amount;
				kLineData.high = record.HQRecord.nHighPrice;
				kLineData.low = record.HQRecord.nLowPrice;
				kLineData.open = record.HQRecord.nOpenPrice;
				kLineData.close = record.HQRecord.nLastPrice;
				kLineData.ccl = record.HQRecord.dOpenInterest;

				klineList.add(kLineData);
			}
			else if(record.HQRecord.nTradeDate >= klineList.get(nKLineNum-1).date
					&& PbKDateTools.same_week(record.HQRecord.nTradeDate, klineList.get(nKLineNum-1).date))
			{
				klineList.get(nKLineNum-1).volume += (long)record.HQRecord.currentCJ;
				klineList.get(nKLineNum-1).amount = (long)record.HQRecord.amount;
				klineList.get(nKLineNum-1).ccl = record.HQRecord.dOpenInterest;
				if(klineList.get(nKLineNum-1).high < record.HQRecord.nHighPrice )
				{
					klineList.get(nKLineNum-1).high = record.HQRecord.nHighPrice;
				}
				if(klineList.get(nKLineNum-1).low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0)
				{
					klineList.get(nKLineNum-1).low = record.HQRecord.nLowPrice;
				}
				klineList.get(nKLineNum-1).close = record.HQRecord.nLastPrice;
				klineList.get(nKLineNum-1).date = record.HQRecord.nTradeDate;
			}
		}
	}
	
	public void setStockDataForTLine(PbStockRecord record, boolean isSuccess)
	{
		// Underlying counterpart of setOptionDataForTLine; it writes into trendRecords and carries
		// no ccl.
		if(record==null|| record.HQRecord==null||!isSuccess)return;

		PbTrendRecord trendRecord = new PbTrendRecord();
		trendRecord.time = record.HQRecord.nUpdateTime / 100000;
		trendRecord.volume = record.HQRecord.currentCJ;
		trendRecord.now =  record.HQRecord.nLastPrice;
		int nRecordNum = trendRecords.size();
		if(nRecordNum == 0 || trendRecord.time > trendRecords.get(nRecordNum-1).time)
		{
			nRecordNum = trendRecords.size();
			if(nRecordNum > 1500)
			{
				return;
			}
			trendRecords.add(trendRecord);
		}
		else if(trendRecord.time == trendRecords.get(nRecordNum-1).time)
		{
			PbTrendRecord lastTrendRecord = trendRecords.get(nRecordNum-1);
			lastTrendRecord.volume  += trendRecord.volume;
			lastTrendRecord.time = trendRecord.time;
			lastTrendRecord.now = trendRecord.now;
		}
	}

	public void showGainLoss(boolean show) 
	{
		// Shows the gain/loss layout and hides the news tabs, lower flipper and hint bar, or the
		// reverse. Nothing happens before viewFlipper is bound.
		PbLog.d("PbQiQuanDetailFragment", "isShowGainLoss=" + show);
        if(viewFlipper == null)return;
		if(show)
		{
			chartLayout.setVisibility(View.VISIBLE);
			containerLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			lineTradeSaveView.setVisibility(View.GONE);
			viewFlipper.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);	
		}
		else
		{
			chartLayout.setVisibility(View.GONE);
			containerLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			lineTradeSaveView.setVisibility(View.VISIBLE);
			viewFlipper.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void clickCondition()
	{
		// Closes the more panel and lets the host open its condition list.
		setBottomVisibility(View.GONE);

        ((PbMarketDetailActivity)getActivity()).onClickConditionList();
	
	}
	
	public final void showScreenPanel()
	{
		// Removes the contract from the self-stock list, then shows the add button in place of
		// delete, closes the more panel and refreshes the alert button.
		removeSelfStock();
		this.addSelfStockLayout.setVisibility(View.VISIBLE);
		this.delSelfButton.setVisibility(View.GONE);
		bottomBarView2.setVisibility(View.GONE);
		updateAlertButtonBackground();
	}

	public void updateStockData(PbStockRecord stockRecord) {
		// Entry point for a new contract. The caller's record is copied and never kept, so later
		// pushes write only into the fragment's own instance.
		if(this.stockRecord == null)this.stockRecord = new PbStockRecord();
		if(stockRecord != null)
        {
            this.stockRecord.copyData(stockRecord);
        }

        // 每次更新合约时重新获取其标的数据
        if (compareStockRecord == null) {
            compareStockRecord = new PbStockRecord();
        }
		// compareStockRecord is refilled through searchBiaoDi only when the option has an
		// OptionRecord; otherwise it keeps its previous contents.
		if (this.stockRecord.OptionRecord != null) {
            PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(compareStockRecord, this.stockRecord.OptionRecord.StockMarket, this.stockRecord.OptionRecord.StockCode);
        }

		if(menuViewHolder != null)
		{
			menuViewHolder.setStockRecord(this.stockRecord);
		}
		notifyStockChange();
	}

	@Override
	public void updateView(){

		// Requests again everything the current view needs, using the same cycle codes as
		// showViewType and requestKLineHistory; monthly view 5 asks with 6. View 20 refreshes only
		// its ticks and the underlying trend.
		refreshBottomButtons();
		// 按视图类型请求对应的行情数据
		switch(viewType) {
			case 2:
				requestTickData();
				requestOptionTrend();
				requestStockTrend();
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
			case 15:
				requestHistoryKLine(2);
				break; 
			case 11:
			case 12:
			case 13:
				requestHistoryKLine(3);
				break;
			case 14:
				requestOptionHistory(0);
				break; 
			case 20:
				requestTickData();
				requestOptionTrend();
				break;
			default:
				break;
		}

		// News is requested for every view except the gain/loss view.
		if(viewType != 1)
		{
			requestNewsList();
		}
		
		setFragmentData();
		isNeedShowFastTrade();
		// The subscription comes last, after the header and trade button reflect the current
		// record.
		subscribeQuote();
	}

	//跳转到快速交易
	public final void quickJumpTrade2(){
		// Visitors without a token are sent to registration when PbGlobalData asks for a login
		// check for "802000". Otherwise the quick trade manager opens PBPAGE_ID_TRADE_FUTURE_XD
		// for this contract.
		if(PbRegisterManager.getInstance().isVisitorWithoutToken()&&
				PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
			PbRegisterManager.getInstance().showRegisterPage(false);
			return;
		}
		PbQuickTradeManager.getInstance().quickJumpTrade(true,stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
	}
	/**
	 * 快速买入
	 */
	public final void quickTradeBuy() {
		if(PbRegisterManager.getInstance().isVisitorWithoutToken()&&
				PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
			PbRegisterManager.getInstance().showRegisterPage(false);
			return;
		}
		// This fragment becomes the dialog's dismiss listener, so onDismiss can take back the page
		// id and handler when the dialog closes.
		PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
		PbQuickTradeManager.getInstance().quickTrade(true,stockRecord,mPagerId);
	}

    /**
     * 快速卖出
     */
    public final void quickTradeSell() {
		if(PbRegisterManager.getInstance().isVisitorWithoutToken()&&
				PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
			PbRegisterManager.getInstance().showRegisterPage(false);
			return;
		}
		PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
        PbQuickTradeManager.getInstance().quickTrade(false,stockRecord,mPagerId);
    }

	public final void clickLineTrade(){
		// Line trading works only on trend and K-line charts; elsewhere a short auto-dismissing
		// hint is shown.
		if(!isChartViewType(viewType)){
			PbAutoDismissDialog.autoDismiss(getContext(),
					"请切换到分时或者K线",handler);
			return;
		}
		setBottomVisibility(View.GONE);

        // Takes the same path as the title bar line icon.
        onIconClick(lineButton.getId(), false);
	}
	
	public final void showKLineFrame(
			int nScreenType, 
			boolean isSetCurrentView,
			PbStockRecord stockRecordTemp,
			int klineCycle,
			int viewType
			) {
		// The frame is created once and reused by every K-line view; its landscape button routes
		// to onClick.
		if (klineFrame == null) {
			klineFrame = new PbKLineFrame(mActivity, true, true, true);
			if (klineFrame.mIb_screenSwitch != null) {
				klineFrame.mIb_screenSwitch.setOnClickListener(this);
			}
		}

		if(lineTradeWindow != null) {
			if(viewType != 14)
				klineFrame.setLineTradeSource(lineTradeWindow);
		}
		// The K-line arrays are reset before the frame gets the new record, so the previous
		// cycle's bars are not drawn with it.
		clearDetailScreen(true);
		klineFrame.updateData(stockRecordTemp);
		// isSetCurrentView false keeps the current flipper child, for when a K-line frame is
		// already shown.
		if (isSetCurrentView) {
			this.switchView(nScreenType, klineFrame);
		}
		klineFrame.SetCycle(klineCycle);
		// Set again here because switchView sets it only when it actually swaps views.
		this.viewType = viewType;
	}

	@Override
	public DialogInterface.OnDismissListener getDismissListener() {
		return this;
	}

	@Override
	public boolean onBackPressed() {
		return PbMarketDetailActivity.TitleBarIconClick.super.onBackPressed();
	}


	/**
	 * Turns gestures on the chart container into K-line actions; onTouch feeds it every event it
	 * does not consume.
	 */
	public class PbGestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		private void scrollLine(int y, int offset, int distance)
		{
			// The scroll animation supplies a y and an offset; the vertical distance passed on is
			// always 0.
			accessKLineFrame(PbQHQiQuanDetailFragment.this).onScrollLine(y, offset, 0);  // 滑动动画
		}
		@Override
        public boolean onDoubleTap(MotionEvent event) {
            // A double tap opens the landscape page, under the same normal-mode check as the
            // landscape buttons.
            launchLandscapeDetail();
            return super.onDoubleTap(event);
        }

		@Override
		public boolean onDown(MotionEvent event) 
		{
			// Returning false here does not stop later callbacks, because onTouch passes every
			// unconsumed event to the detector itself.
			return false;
		}

		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean isLeftMove = false;
            // Only flings with more than 80 px of horizontal travel count, and only on K-line
            // views with no crossline active. The x velocity is converted into a distance for the
            // scroll animation.
            float xDis = Math.abs(e1.getRawX() - e2.getRawX());
            if (xDis > 80) {
                isLeftMove = true;
            }
            float yDistance = PbScrollAnimation.velocityToDistance(velocityX);
            if (!isLeftMove){
                return false;
            }
            if (!isInLongPressMode() && PbViewTools.isKLineViewType(viewType)) {
                if (scrollAnimation == null) {
                    scrollAnimation = new PbScrollAnimation(
                            (y, d1, d2) ->
                            scrollLine(y, d1, d2));
                    scrollAnimation.setMinDistance(10);
                }
                scrollAnimation.startScrollAnimation((int)e2.getY(), (int)yDistance, 0, null);
            }
            return false;
        }

		@Override
		public void onLongPress(MotionEvent event) 
		{
			// No crossline in the multi-day trend, or while a line order is being edited or
			// dragged. The long press mode is set before handleLineLongPress, which draws only in
			// views 3 and 14.
			if(viewType == 20)
			{
			    return;
			}
			if(accessLineTradeWindow(PbQHQiQuanDetailFragment.this).isEditMode() || accessLineTradeWindow(PbQHQiQuanDetailFragment.this).isDragMode()) {
				return;
			} 
			touch_mode = TOUCH_MODE_LONG_PRESS;
			accessHandleTouchEvent(PbQHQiQuanDetailFragment.this, event, true);
			super.onLongPress(event);
		}

		@Override
		public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) 
		{

			if(accessKLineFrame(PbQHQiQuanDetailFragment.this) == null)return false;
			if(viewType != 3 && viewType != 14)
			{
				return false;
			}
			// Horizontal-dominant scrolls in scroll mode move the K-lines. Reaching the oldest bar
			// requests one older page and closes the gate until the reply.
			if (touch_mode == TOUCH_MODE_SCROLL && Math.abs(distanceX) > Math.abs(distanceY)) {
				accessKLineFrame(PbQHQiQuanDetailFragment.this).requestDisallowInterceptTouchEvent(true);
				if(accessKLineFrame(PbQHQiQuanDetailFragment.this).canRequestMoreKLineData() && accessCanRequestKLineHistory(PbQHQiQuanDetailFragment.this))
				{
					accessSetCanRequestKLineHistory(PbQHQiQuanDetailFragment.this, false);
					accessRequestKLineData(PbQHQiQuanDetailFragment.this);
				}
				accessKLineFrame(PbQHQiQuanDetailFragment.this).onScrollLine(event1.getY(), distanceX, distanceY);  
			}
			return super.onScroll(event, event1, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent event) 
		{
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			// On K-line views, the first confirmed tap after a long press only dismisses the
			// crossline; other taps go to the frame's onTouchLine.
			if(PbViewTools.isKLineViewType(viewType)) {
				if(touch_mode == TOUCH_MODE_LONG_PRESS) {
					touch_mode = -1;
					accessHandleTouchEvent(PbQHQiQuanDetailFragment.this, event, false);
					return false;
				}
			}

			if (PbViewTools.isKLineViewType(viewType)) {
				accessKLineFrame(PbQHQiQuanDetailFragment.this).onTouchLine(event);
			}

			return false;
		}

	}
}
