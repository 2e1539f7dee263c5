package com.galrero.fenrira.stockdetail;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.IndexDataOutput;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.indexgraph.PbIndexManager;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
                                                                            RadioGroup.OnCheckedChangeListener,
                                                                            PbAutoRefreshHqWithNetworkInter,
                                                                            PbOnCallBackListener
{
    /**
     * Request codes from the quote service, one slot per kind of request, used to match replies.
     * Slot 0 holds the trend, 4 the underlying trend, 5 the trend history and 6 the bar history.
     */
    public int[] mRequestCode;
    public boolean hasPendingRefresh = false;

    public int productType;
    // bit flags, combined with OR
    public int requestFlags = 0;
    public int viewType = 21;
    public boolean hasEnoughDataFlag = false;

    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbTrendRecord> trendRecords2;
    public ArrayList<ArrayList<PbTrendRecord>> displayTrendGroups;
    public ArrayList<ArrayList<PbTrendRecord>> allTrendGroups;
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendGroups;
    public ArrayList<PbKLineRecord> klineRecords;
    public ArrayList<PbKLineRecord> dayKLineRecords;
    public ArrayList<PbKLineRecord> monthKLineRecords;
    public ArrayList<PbKLineRecord> landKLineMinArray;
    public ArrayList<PbKLineRecord> aggregatedKLines;
    public ArrayList<PbCJListData> tradeDataList;
    public ArrayList<PbDealRecord> dealRecords;

    public PbStockRecord stockRecord;
    public PbStockRecord compareStockRecord;
    public PbGlobalData globalData;
    public PbModuleObject moduleObject;

    public PbLandScapeTrendLineView trendLineView;
    public PbLandScapeKLineView kLineView;
    public PbWudangFrame wudangFrame;
    public PbDetailLineTradeDataInjector tradeDataInjector;
    public PbMoreKLinePopWindow moreKLinePopWindow;
    public PbKLinePopWindowAdapter kLinePopWindowAdapter;

    public View rootView;
    public View headerLayoutView;
    public View detailLayoutView;
    public ViewGroup container;
    public RadioButton radioTrend;
    public RadioButton radioKLine;
    public RadioButton radioDeal;
    public TextView changeText;
    public TextView changeLabel;
    public TextView highText;
    public TextView klineLowText;
    public TextView amountText;
    public TextView closeText;
    public TextView changePercentText;
    public TextView klinePositionText;
    public TextView klineTimeText;
    public View klineInfoView;
    // header
    public TextView bigViewNameText;
    public TextView bigViewCurrentPriceText;
    public TextView bigViewChangeAmountText;
    public TextView bigViewChangePercentText;
    public TextView bigViewUpdateTimeText;

    public TextView closePriceText;
    public ViewFlipper viewFlipper;
    public GestureDetector gestureDetector;

    public boolean isDealTabActive = false;
    public float touchDownX = 0;
    public float touchDownY = 0;

    public PointF pinchPointOne = new PointF();
    public PointF pinchPointTwo = new PointF();
    public float pinchStartSpan = 1.0f;

    public boolean indicatorChanged = false;
    /**
     * Display labels for the minute cycles. Entry i pairs with minuteCycleCodes[i].
     */
    public String[] minuteCycleLabels = { "1分钟", "3分钟", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟", "120分钟" };
    /**
     * Cycle codes sent with requests, in the same order as the labels. The codes do not rise with
     * the period length, so the index must never be used as the code.
     */
    public int[] minuteCycleCodes = { 6, 7, 8, 15, 9, 10, 11, 12 };
    public int currentKLineType = 0;

    // Static accessors used by the nested listeners
    public static ArrayList<PbKLineRecord> accessDayKLineRecords(PbQiQuanDetaiLandscapelFragment fragment)
    {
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
        return fragment.radioTrend;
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
        // Positive when the second list starts later. For example, first times 930 and 1000 give
        // 70.
        if (list.size() > 0 && list1.size() > 0) {
            return list1.get(0).time - list.get(0).time;
        }
        return 0;
    }

    private void onDataUpdated(Object traget)
    {
        refreshChart();
    }

    private void animateKLineScroll(int[] scrollState, int lineId, ValueAnimator animator)
    {
        // scrollState[0] holds the last value sent to the chart; only the change since then is
        // passed on.
        int current = (Integer) animator.getAnimatedValue();
        int shift = current - scrollState[0];
        // Changes of 100 or less build up until they exceed 100, so the chart scrolls in larger
        // steps. For example, with the last sent value 0, frames at 60 and 130 send a single shift
        // of 130.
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

    public static int addRequestFlags(PbQiQuanDetaiLandscapelFragment fragment, int i)
    {
        // ORs the bits into the flags and returns the combined value, so flags already set stay
        // set.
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

    /**
     * Returns the value just set so the call can be used inside an expression.
     */
    public static boolean setHasPendingRefresh(PbQiQuanDetaiLandscapelFragment fragment, boolean z)
    {
        fragment.hasPendingRefresh = z;
        return z;
    }

    /**
     * Returns the value just set, in the same way as setHasPendingRefresh.
     */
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
        // Older bars are requested from the first bar shown, so nothing is sent until the chart
        // holds at least one bar.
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
        // For cycles 1, 2 and 3 only the date of the first bar is sent. Every other cycle also
        // sends its time, since bars within one day differ by time.
        if (key == 1 || key == 2 || key == 3) {
            j.put("7", PbSTD.IntToString(predate), false);
        } else {
            j.put("7", PbSTD.IntToString(predate), false);
            j.put("8", PbSTD.IntToString(pretime), false);
        }

        // Asks for up to 300 bars per request.
        j.put("9", PbSTD.IntToString(300), false);
        j.put("10", "0", false);
        String reqData = j.toJSONString();

        try {
            if (moduleObject.mModuleObj != null) {
                // The returned code is kept in slot 6 so the reply can be matched to this request.
                mRequestCode[6] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(
                    mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, cycleType, reqData);
                // Marked only once the request went out, so the chart does not start another load
                // while this one is pending.
                kLineView.mbKLineRequesting = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            kLineView.mbKLineRequesting = false;
        }
    }

    /**
     * Asks for the trend of the underlying named in the option record, not of this contract.
     * Without an option record nothing is sent. The code goes into slot 4.
     */
    public final void requestOptionTrend()
    {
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
        PbJSONObject j = new PbJSONObject();

        j.put("4", "0", false);
        j.put("5", "0", false);
        String reqData = j.toJSONString();

        if (moduleObject.mModuleObj != null) {
            // The intraday trend reply is matched by the code in slot 0.
            mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQQueryTrend(mOwner,
                mReceiver, stockRecord.MarketID, stockRecord.ContractID, reqData);
        }
    }

    /**
     * Asks for the day before the oldest day shown. Groups are read from the last one, so the last
     * group is taken to be the oldest. Nothing is sent when there are no groups or the last group
     * is empty.
     */
    public final void requestTrendHistory()
    {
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
    
    /**
     * Unlike requestTrendHistory, this takes its start date from the first group and also sends
     * dateNum as the number of days. It shares slot 5, so a reply can only be matched to whichever
     * of the two was sent last.
     */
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
                // A positive code means the request was accepted. The enough-data mark is then
                // cleared so more days are fetched until the reply arrives.
                if(mRequestCode[5] > 0){
                    hasEnoughDataFlag = false;
                }
            }
        }
    }

    /**
     * A missing quote record on the compared contract is replaced by an empty one before its
     * fields are read. The main record gets no such guard.
     */
    public final void updateHeaderInfo()
    {
        if (compareStockRecord.HQRecord == null) {
            compareStockRecord.HQRecord = new PbHQRecord();
        }
        // View type 14 shows the header for the compared contract, every other type for the main
        // one. Both branches fill the same fields.
        if (viewType == 14) {
            bigViewNameText.setText(PbViewTools.getStringByFieldID(compareStockRecord, 22)
                                            + "(" + PbViewTools.getStringByFieldID(compareStockRecord, 10)
                                            + ")");
            bigViewCurrentPriceText.setText(PbViewTools.getStringByFieldID(compareStockRecord, 5));
            bigViewCurrentPriceText.setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, 5));
            bigViewChangeAmountText.setText(PbViewTools.getStringByFieldID(compareStockRecord, 32));
            bigViewChangeAmountText.setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, 5));
            bigViewChangePercentText
                .setText(PbViewTools.getStringByFieldID(compareStockRecord, 24));
            bigViewChangePercentText
                .setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, 5));

            // Drops the last five digits of the update time, then splits the rest into hours and
            // zero-padded minutes. For example, 1435000000 becomes 14350, shown as "143:50"… with
            // a six-digit prefix such as 14350 it reads "143:50"; 935000000 gives 9350, shown as
            // "93:50".
            String tmp2 = String.format("%s:%02d", compareStockRecord.HQRecord.nUpdateTime / 100000 / 100,
                compareStockRecord.HQRecord.nUpdateTime / 100000 % 100);
            bigViewUpdateTimeText.setText(tmp2);
        } else {
            bigViewNameText.setText(PbViewTools.getStringByFieldID(stockRecord, 22) + "("
                                            + PbViewTools.getStringByFieldID(stockRecord, 10)
                                            + ")");
            bigViewCurrentPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
            bigViewCurrentPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            bigViewChangeAmountText.setText(PbViewTools.getStringByFieldID(stockRecord, 32));
            bigViewChangeAmountText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            bigViewChangePercentText
                .setText(PbViewTools.getStringByFieldID(stockRecord, 24));
            bigViewChangePercentText
                .setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));

            String tmp2 = String.format("%s:%02d", stockRecord.HQRecord.nUpdateTime / 100000 / 100,
                stockRecord.HQRecord.nUpdateTime / 100000 % 100);
            bigViewUpdateTimeText.setText(tmp2);
        }

    }

    /**
     * Builds a new pop-up and adapter on each call, listing the minute cycle labels. A choice is
     * handled by popWindowCallback.
     */
    public final void showMoreKLinePopWindow(View view)
    {
        moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, view, true);
        kLinePopWindowAdapter = new PbKLinePopWindowAdapter(mActivity, minuteCycleLabels);
        moreKLinePopWindow.setContent(kLinePopWindowAdapter);
        moreKLinePopWindow.setPopWindowCallback(popWindowCallback);
    }

    // Three taps within 600 ms offer to export all indicator data
    public View.OnClickListener titleClickListener = new View.OnClickListener() {
        long[] pauses = new long[3];
        boolean flag = false;

        @Override
        public void onClick(View v)
        {
            // Keeps the times of the last three taps, oldest first; each tap drops the oldest and
            // appends the current uptime.
            System.arraycopy(pauses, 1, pauses, 0, pauses.length - 1);
            pauses[pauses.length - 1] = SystemClock.uptimeMillis();
            // Passes only when the oldest of the three kept taps is no more than 600 ms old, so
            // three taps in that window are needed. Before three taps the slot still holds 0,
            // which fails the check for any uptime past 600 ms.
            if (SystemClock.uptimeMillis() - pauses[0] <= 600) {
                // While the dialog is open further fast taps are ignored, so only one dialog shows
                // at a time. Both buttons clear the flag again.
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
                // Set after show() so a rapid extra tap on the title cannot open a second dialog.
                flag = true;
            }
        }
    };

    /**
     * Positions index both minuteCycleLabels and minuteCycleCodes, so the two arrays must stay the
     * same length and in the same order.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position)
        {
            // The chosen label replaces the text on the trend tab.
            radioTrend.setText(minuteCycleLabels[position]);

            // The second argument tells switchViewMode whether the current view is a trend view
            // when the cycle changes.
            if (PbViewTools.isTrendViewType(viewType)) {
                switchViewMode(minuteCycleCodes[position], true);
            } else {
                switchViewMode(minuteCycleCodes[position], false);
            }
        }

    };
}
