package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbQuickTradePopWindow;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener,
        DialogInterface.OnDismissListener, PbAutoRefreshHqWithNetworkInter,
        PbMarketDetailActivity.TitleBarIconClick, TradeDataFrom {

    /**
     * This is the view type used when none is chosen.
     */
    public static final int DEFAULT_VIEW_TYPE = 17;

    /**
     * This is the tab index selected by default.
     */
    public static final int DEFAULT_TAB = 1;

    public ArrayList<PbTrendRecord> trendRecords;
    public PbLineTradeEditWindow lineTradeWindow;
    public ArrayList<PbTrendRecord> optionTrendRecords;
    public boolean lineTradeEditing;
    public PbScrollAnimation scrollAnimation;
    public ArrayList<PbTrendRecord> minuteTrendRecords;
    public boolean tradeLineVisible;
    public PbOnStockDetailFragmentListener detailFragmentListener;
    public ArrayList<ArrayList<PbTrendRecord>> trendRecordGroups;
    public LinearLayout containerLayout;
    public PbModuleObject hqModule;
    public ArrayList<PbDealRecord> dealRecords;
    public RelativeLayout chartLayout;
    public PbModuleObject selfStockModule;
    public ArrayList<PbKLineRecord> klineRecords;
    public PbMiniKLineView miniKLineView;
    public PbSystemBarEngine systemBarEngine;
    public ArrayList<PbKLineRecord> historyKLineRecords;
    public View headerView;
    public ArrayList<PbKLineRecord> klineMinList;
    public View bottomBarView;
    public ArrayList<PbKLineRecord> klineRecordsMain;
    public View contentView;
    public View backSaveView;
    public PbAutoScaleTextView lastPriceView;
    public PbStockRecord stockRecord;
    public PointF touchDownPoint;
    public PbAutoScaleTextView changeAmountView;
    public PbStockRecord compareStockRecord;
    public float touchDistance;
    public PbAutoScaleTextView changeView;
    public PbGainLossView gainLossView;
    public TextView codeView;
    public PbTrendLineFrame trendLineFrame;
    public TextView highPriceView;
    public PbKLineFrame klineFrame;
    public TextView lowPriceView;
    public TextView settlementView;
    public boolean isSelfStock;
    public TextView preClosePriceView;
    public TextView closePriceView;
    public TextView dayHighView;
    public PbAutoScaleTextView amplitudeView;
    public PbAutoScaleTextView holdingView;
    public PbAutoScaleTextView averagePriceView;
    public PbAutoScaleTextView bidPriceView;
    public PbAutoScaleTextView askPriceView;
    public ArrayList<PbNews> newsList;
    public PbAutoScaleTextView bidVolumeView;
    public PbAutoScaleTextView askVolumeView;
    public PbAutoScaleTextView openInterestView;
    public PbQhMxView mxView;
    public PbAutoScaleTextView limitDownView;
    public PbQhDetailNewsView newsView;
    public PbAutoScaleTextView limitUpView;
    public ViewFlipper contentFlipper;
    public TextView dayRateView;
    public TextView dayStatusView;
    public ArrayList<PbCJListData> cjListData;
    public TextView dayNameView;
    public TextView dayOpenView;
    public RelativeLayout headerLayout;
    public TextView dayVolumeView;
    public View bottomBarLayout;
    public TextView dayHoldingView;
    public View lineTradeSaveView;
    public TextView dayAmountView;
    public View lineTradeHintView;
    public TextView dayQiquanYuejiaView;
    public int[] mRequestCode;
    public TextView dayQiquanBiandiView;
    public View rootView;
    public TextView dayQiquanShoujiaView;
    public AppBarLayout appBarLayout;
    public ImageView arrowImage;
    public NestedScrollView scrollView;
    public int gainLossHeight;
    public RadioButton fenshiRadio;
    public int detailHeight;
    public RadioButton klineTabButton;
    public RadioButton hiddenRadio;
    public RadioButton biaodiRadio;
    public FrameLayout chartContainer;
    public RelativeLayout conditionButton;
    public ViewFlipper viewFlipper;
    public RadioButton radioLine;
    public PbMoreKLinePopWindow moreKLinePopWindow;
    public PbKLinePopWindowAdapter kLinePopWindowAdapter;
    public boolean dropDownCollapsed = false;
    /**
     * These are bit flags, combined with OR by accessAddDataFlag.
     */
    public int dataFlags = 0;
    public int addedKLineCount = 0;
    /**
     * Paging starts at page 1, with pageSize records per page.
     */
    public int currentPage = 1;
    public int currentTabIndex = 0;
    public int pageSize = 20;
    public boolean hasLoadedData = false;
    public boolean isQuoteEnabled = false;
    /**
     * This stays true until cleared through its setter, and gates further K-line history requests.
     */
    public boolean canRequestKLineHistory = true;
    public boolean isPaused = false;

    public static void accessConvertTrendToKLine(PbQHQiQuanDetailFragment fragment) {
        fragment.convertTrendToKLine();
    }

    public static PbStockRecord accessStockRecord(PbQHQiQuanDetailFragment fragment) {
        return fragment.stockRecord;
    }

    public static int accessDataFlags(PbQHQiQuanDetailFragment fragment) {
        return fragment.dataFlags;
    }

    public static int accessAddDataFlag(PbQHQiQuanDetailFragment fragment, int flag) {
        // The flag is ORed into the existing bits rather than replacing them, and the combined
        // value is returned. For example, flags 0b01 combined with flag 0b10 gives 0b11.
        return fragment.dataFlags = flag | fragment.dataFlags;
    }

    public static void accessRequestDetailData(PbQHQiQuanDetailFragment fragment) {
        fragment.requestDetailData();
    }

    public static PbQhDetailNewsView accessNewsView(PbQHQiQuanDetailFragment fragment) {
        return fragment.newsView;
    }

    public static void accessRequestKLineData(PbQHQiQuanDetailFragment fragment) {
        fragment.requestKLineData();
    }

    public static void accessRequestHistoryData(PbQHQiQuanDetailFragment fragment, int i) {
        fragment.requestHistoryData(i);
    }

    public static void accessRequestMinuteKLine(PbQHQiQuanDetailFragment fragment, int i) {
        fragment.requestMinuteKLine(i);
    }

    public static PbKLineFrame accessKLineFrame(PbQHQiQuanDetailFragment fragment) {
        return fragment.klineFrame;
    }

    public static ArrayList accessKLineRecords(PbQHQiQuanDetailFragment fragment) {
        return fragment.klineRecords;
    }

    public static void accessRefreshKLineView(PbQHQiQuanDetailFragment fragment) {
        fragment.refreshKLineView();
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
        fragment.updateKLineRecords(list);
    }

    public static boolean accessCanRequestKLineHistory(PbQHQiQuanDetailFragment fragment) {
        return fragment.canRequestKLineHistory;
    }

    /**
     * This setter returns the value it stored, so callers can use it inside an expression.
     */
    public static boolean accessSetCanRequestKLineHistory(PbQHQiQuanDetailFragment fragment, boolean z) {
        fragment.canRequestKLineHistory = z;
        return z;
    }

    public static Activity accessHostActivity(PbQHQiQuanDetailFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessProcessHQReply(PbQHQiQuanDetailFragment fragment, int i, JSONObject object) {
        fragment.processHQReply(i, object);
    }

    public static void accessProcessKLineReply(PbQHQiQuanDetailFragment fragment, int i, JSONObject object) {
        fragment.processKLineReply(i, object);
    }

    public static void accessSetFragmentData(PbQHQiQuanDetailFragment fragment) {
        fragment.setFragmentData();
    }

    public static void accessRequestQuote(PbQHQiQuanDetailFragment fragment) {
        fragment.requestQuote();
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
        // The value 8 is View.GONE, so the bottom bar is removed from layout as well as hidden.
        setBottomVisibility(8);
    }

    public static ArrayList accessKLineRecordsMain(PbQHQiQuanDetailFragment fragment) {
        return fragment.klineRecordsMain;
    }

    private void onLineTradeClick(View view) {
        clickLineTrade();
    }

    public static void accessSwitchViewType(PbQHQiQuanDetailFragment fragment, int i) {
        fragment.switchViewType(i);
    }

    private void onHintClick(View view) {
        toggleHintView();
    }

    public static View accessRootView(PbQHQiQuanDetailFragment fragment) {
        return fragment.rootView;
    }

    private void onReloadQuote() {
        // Quote data is reloaded first, then the detail screen is cleared, and only then is the
        // view redrawn. Redrawing earlier would show stale values.
        reloadQuoteData();
        clearDetailScreen(false);
        updateView();
    }

    public static int accessGainLossHeight(PbQHQiQuanDetailFragment fragment) {
        return fragment.gainLossHeight;
    }

    private void onConditionClick(View view) {
        openConditionOrder();
    }

    /**
     * This setter returns the stored height.
     */
    public static int accessSetGainLossHeight(PbQHQiQuanDetailFragment fragment, int gainLossHeight) {
        fragment.gainLossHeight = gainLossHeight;
        return gainLossHeight;
    }

    private void onTjdTriggeredReceive(Context context, Intent intent) {
        // The false argument is passed through to the trigger handler on every broadcast.
        onTjdTriggered(intent, false);
    }

    public static ViewFlipper accessViewFlipper(PbQHQiQuanDetailFragment fragment) {
        return fragment.viewFlipper;
    }

    private void onTjdBindReceive(Context context, Intent intent) {
        onTJDBindBroadcastReceiver();
    }

    public static int accessDetailHeight(PbQHQiQuanDetailFragment fragment) {
        return fragment.detailHeight;
    }

    private void onLineTradeDismiss() {
        // Edit mode is turned off before untriggered line orders are fetched from the window. This
        // leaves the chart out of edit mode whatever that call does.
        setLineTradeEditMode(false);
        lineTradeWindow.getUnTriggered();
    }

    /**
     * This setter returns the stored height.
     */
    public static int accessSetDetailHeight(PbQHQiQuanDetailFragment fragment, int detailHeight) {
        fragment.detailHeight = detailHeight;
        return detailHeight;
    }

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
        // An offset of 0 means the bar is fully expanded. The header is shown again and the scroll
        // view is reset to the top, so the content does not open part-way down.
        if (offset == 0) {
            headerLayout.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0, 0);
        } else if (headerLayout.getVisibility() == View.VISIBLE) {
            headerLayout.setVisibility(View.GONE);
        }
        // The offset is negative while collapsing, so its absolute value is compared. Once it
        // passes the threshold, the subtitle switches to its collapsed form for this contract.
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
        fragment.hideLineTradeView();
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
        fragment.handleTouchEvent(event, z);
    }

    public static int accessCurrentPage(PbQHQiQuanDetailFragment fragment) {
        return fragment.currentPage;
    }

    public static void accessResetLineTrade(PbQHQiQuanDetailFragment fragment) {
        fragment.resetLineTrade();
    }

    public static PbStockRecord accessCompareStockRecord(PbQHQiQuanDetailFragment fragment) {
        return fragment.compareStockRecord;
    }

    public static void accessShowLineTradeWindow(PbQHQiQuanDetailFragment fragment) {
        fragment.showLineTradeWindow();
    }

    public static PbTrendLineFrame accessTrendLineFrame(PbQHQiQuanDetailFragment fragment) {
        return fragment.trendLineFrame;
    }

    public static PbQuickTradePopWindow accessQuickTradePopWindow(PbQHQiQuanDetailFragment fragment) {
        return fragment.getQuickTradePopWindow();
    }

    public static ArrayList accessTrendRecordGroups(PbQHQiQuanDetailFragment fragment) {
        return fragment.trendRecordGroups;
    }

    public static Activity accessOwnerActivity(PbQHQiQuanDetailFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessRefreshTrendView(PbQHQiQuanDetailFragment fragment) {
        fragment.refreshTrendView();
    }

    public static Activity accessContextActivity(PbQHQiQuanDetailFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 订阅当前合约及其标的合约的行情
     */
    public final void subscribeQuote() {
        PbJSONArray array = new PbJSONArray();
        PbJSONObject stockObject = new PbJSONObject();
        // Each subscribed contract is described by market ID under key "2" and contract ID under
        // key "3".
        stockObject.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        stockObject.put("3", stockRecord.ContractID, false);
        array.add(stockObject.getString());
        // The underlying contract is subscribed in the same request as the option, so
        // compareStockRecord must be set before this is called.
        PbJSONObject compareObject = new PbJSONObject();
        compareObject.put("2", PbSTD.IntToString(compareStockRecord.MarketID), false);
        compareObject.put("3", compareStockRecord.ContractID, false);
        array.add(compareObject.getString());
        PbJSONObject requestObject = new PbJSONObject();
        // The contract array goes under key "1" with the flag set to true, unlike the inner
        // fields.
        requestObject.put("1", array.getString(), true);
        String request = requestObject.toJSONString();
        Object moduleObj = hqModule.mModuleObj;
        // If the quote module has no service object, no subscription is sent and mRequestCode[1]
        // keeps its old value.
        if (moduleObj != null) {
            // Slot 1 of mRequestCode holds the ID returned for this subscription. The array must
            // therefore have at least two elements.
            mRequestCode[1] = ((PbHQService) moduleObj).HQSubscribe(mOwner, mReceiver, 0, request);
        }
    }

    /**
     * 插入K线数据到当前K线前部，最多保留1200根，跳过与首根重复的记录
     */
    public final void prependKLineRecords(ArrayList<PbKLineRecord> additionalKLines, ArrayList<PbKLineRecord> kLines) {
        // Nothing happens unless both lists exist and there is at least one record to add. An
        // empty additionalKLines leaves the frame's start index untouched.
        if (additionalKLines != null && additionalKLines.size() > 0 && kLines != null) {
            int size = kLines.size();
            // A list already at the 1200-bar cap accepts nothing. The method returns early, and
            // setStartIndexAdd is not called.
            if (size >= 1200) {
                return;
            }
            // The source list is walked from its last element to its first, and each record is
            // inserted at index 0. The final list therefore keeps the source's original order in
            // front of the existing bars. For example, source [A,B,C] added to [D] gives C,D, then
            // B,C,D, then A,B,C,D.
            int i = additionalKLines.size() - 1;
            int addCount = 0;
            // The loop also stops as soon as the list reaches 1200 bars. The remaining, older
            // source records are dropped, so a long history page can be only partly inserted.
            for (; i >= 0 && size < 1200; i--) {
                // The duplicate check only runs when kLines already holds something. An empty list
                // takes every record without comparison.
                if (size > 0) {
                    PbKLineRecord compare = kLines.get(0);
                    // A record is skipped only when its date and time both match the current first
                    // bar. This catches the overlap where the older page ends on the bar the list
                    // already starts with. Duplicates elsewhere in the source are not filtered.
                    if (additionalKLines.get(i).date == compare.date && additionalKLines.get(i).time == compare.time) {
                        continue;
                    }
                }
                kLines.add(0, additionalKLines.get(i));
                size = kLines.size();
                addCount++;
            }
            // The view's start index is moved by the number of bars actually inserted. This keeps
            // the visible window on the same bars after the list grows at the front. Skipped
            // duplicates are not counted.
            klineFrame.setStartIndexAdd(addCount);
        }
    }

    /**
     * 转换分时数据为K线数据，追加到K线末尾
     */
    public final void convertTrendToKLine() {
        // An empty trend list converts nothing. An empty bar list skips the coverage check, so
        // every trend record from index 1 onward is appended.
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
                // Trend times are compared after multiplying by 100, the same scaling used for the
                // bars built below. For example, a trend time of 930 matches a bar time of 93000.
                // If the last bar is at or after the first trend minute on the same date, the
                // trend is treated as already covered and nothing is appended.
                if (kLineDate == trendDate && kLastRecord.time >= trendFirst.time * 100) {
                    return;
                }
            }
            // The counter is reset only once conversion actually runs. An early return above
            // leaves the previous value in place.
            addedKLineCount = 0;
            // Conversion starts at index 1, so the first trend record never becomes a bar. It is
            // only used for the coverage check above.
            for (int i = 1; i < trendSize; i++) {
                PbTrendRecord trend = minuteTrendRecords.get(i);
                PbKLineRecord kLine = new PbKLineRecord();
                kLine.open = trend.open;
                kLine.date = trend.date;
                // The trend time is scaled by 100 to match the bar time format. A trend time of
                // 1015 becomes 101500.
                kLine.time = trend.time * 100;
                kLine.high = trend.high;
                int low = kLine.low = trend.low;
                kLine.close = trend.now;
                kLine.ccl = trend.ccl;
                kLine.volume = (long) trend.volume;
                kLine.amount = (long) trend.amount;
                // Records with a low of zero or less are dropped and are not counted in
                // addedKLineCount.
                if (low > 0) {
                    // The bar list is capped at 1200. Each new bar past the cap evicts the oldest
                    // bar at index 0, so the size stays at 1200 instead of growing.
                    if (klineRecords.size() >= 1200) {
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
        // Only this fragment's own contract is added, never the underlying.
        PbCodeInfo pbCodeInfo = new PbCodeInfo((record = stockRecord).MarketID, record.ContractID, record.GroupOffset,
                record.ContractName, record.GroupFlag);
        ArrayList<PbCodeInfo> cArray = new ArrayList<>(1);
        cArray.add(pbCodeInfo);
        // The outcome is read only from the result code. Any value of 0 or more counts as success
        // and marks the contract as a self-selected stock. The value -1 means it is already
        // present, and -2 means the list is full. Any other negative value shows no message and
        // leaves isSelfStock unchanged.
        int result = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3", cArray);
        if (result >= 0) {
            isSelfStock = true;
            Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
        } else if (result == -1) {
            Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
        } else if (result == -2) {
            Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
        }
    }
}
