package com.galrero.fenrira.stockdetail;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        PbAutoRefreshHqWithNetworkInter , PbOnCallBackListener {
    public PbStockRecord stockRecord;
    public PbStockRecord compareStockRecord;
    public int viewType = 21;

    public PbLandScapeKLineView kLineView;
    public PbKLinePopWindowAdapter kLinePopWindowAdapter;
    public ArrayList<PbCJListData> tradeDataList;
    public PbDetailLineTradeDataInjector tradeDataInjector;
    public boolean isDataLoaded;
    public ArrayList<PbKLineRecord> dayKLineRecords;
    public ArrayList<PbKLineRecord> weekKLineRecords;
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendGroups;
    public ArrayList<ArrayList<PbTrendRecord>> allTrendGroups;
    public ArrayList<PbDealRecord> dealRecords;

    public PbWudangFrame wudangFrame;

    public static final int MAX_CONTENT_COUNT = 16;
    public static final String TAG = "PbQiQuanDetaiLandscapelFragment";
    public PbModuleObject moduleObject;
    public int[] mRequestCode;
    public ImageView closeImage;
    public TextView bigViewChangePercentText;
    public TextView bigViewUpdateTimeText;
    public ImageView arrowImageView;
    public TextView klineTimeText;
    public TextView changeText;
    public TextView changePercentText;
    public ImageView closeButton;

    public int currentPeriodIndex = 0;

    /**
     * 将日K线合并为周K线
     */
    public final void convertDayToWeekKLine() {
        // Merges daily bars in date order into weekly bars: open comes from the first day of a
        // week, close and date from the last, high/low are the extremes and volume/amount are
        // summed. An empty day list leaves weekRecords empty.
        int size = dayKLineRecords.size();
        weekKLineRecords.clear();
        PbKLineRecord weekRecord = null;
        for (int i = 0; i < size; i++) {
            PbKLineRecord dayRecord = dayKLineRecords.get(i);
            // 满1200条时跳过第一周的记录
            if (i == 0 && size == 1200) {
                PbKLineRecord nextRecord = dayKLineRecords.get(i + 1);
                // same_week is evaluated before the bound check, so the two records are read
                // first; i is bounded by size - 1 so get(i + 1) stays in range.
                while (PbKDateTools.same_week(dayRecord.date, nextRecord.date) && i < size - 1) {
                    int next = i + 1;
                    dayRecord = dayKLineRecords.get(i);
                    nextRecord = dayKLineRecords.get(next);
                    i = next;
                }
                dayRecord = nextRecord;
            }
            // A new week record is started for the first bar and whenever the current bar falls in
            // a different week than the record being built; the fields are seeded from that single
            // day.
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
            // A day whose lon_weekday is 5 always closes the current week and appends it.
            if (PbKDateTools.lon_weekday(dayRecord.date) == 5) {
                // If the week record itself is dated on weekday 5, it was just seeded from this
                // same day, so the week consists of this single bar and its values are copied
                // unchanged.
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
                    // Otherwise the weekday-5 bar is folded into the running week before it is
                    // appended.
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
                // Volume and amount are only added when the previous bar is in the same week; for
                // a freshly seeded record they already hold this day's values, so adding again
                // would double them.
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
                // A week that does not end on weekday 5 is closed when the next bar starts another
                // week, e.g. a holiday-shortened week ending on weekday 4.
                if (i < size - 1) {
                    PbKLineRecord nextRecord = dayKLineRecords.get(i + 1);
                    if (!PbKDateTools.same_week(dayRecord.date, nextRecord.date)) {
                        weekRecord.date = dayRecord.date;
                        weekRecord.close = dayRecord.close;
                        weekKLineRecords.add(weekRecord);
                    }
                } else {
                    // The last bar always closes the current week, so a partial final week still
                    // appears in the result.
                    weekRecord.date = dayRecord.date;
                    weekRecord.close = dayRecord.close;
                    weekKLineRecords.add(weekRecord);
                }
            }
        }
    }

    /**
     * Copies the incoming quote into the owned stockRecord, resolves the option's underlying into
     * compareStockRecord, and marks a refresh as pending; the view itself is not updated here.
     */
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
            // Stock options and futures options look up their underlying in different quote
            // tables.
            if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(compareStockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);
            } else {
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(compareStockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);

            }
        }
        viewType = type;
        hasPendingRefresh = true;
    }

    public boolean hasPendingRefresh = false;

    @Override
    public void updateView() {
        // Only the trend (time-sharing) types show the five-level quote panel; all K-line types
        // hide it.
        boolean showWudang = false;
        switch (viewType) {
            case 20: {
                requestTrendData();
                requestTickData();
                showWudang = true;
                break;
            }
            // Types 21 and 2 additionally request the extra trend data that type 20 does not.
            case 21:
            case 2:
                requestTrendData();
                requestTickData();
                requestTrendExtraData();
                showWudang = true;
                break;
            case 3:
                // The argument is the history cycle code sent to HQQueryHistory, not the view
                // type; several view types share one cycle code.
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
            // Type 14 requests trend history for the underlying (compareStockRecord) rather than
            // K-line history for the option itself.
            case 14:
                requestTrendHistory(0);
                requestTickData();
                break;
            default:
                break;
        }
        int wudangVisible = showWudang ? View.VISIBLE : View.GONE;
        wudangFrame.setVisibility(wudangVisible);

        // Runs after the data requests are issued and before subscribing to pushed quotes.
        setFragmentData();
        subscribeHq();
    }

    /**
     * 刷新五档界面
     */
    public final void refreshWuDangView() {
        if (wudangFrame != null) {
            wudangFrame.setIPChengJiao(stockRecord, tradeDataList);
            wudangFrame.updateWuDangView();
        }
    }

    /**
     * Requests trend history for the underlying contract with a count of 300; the reply is tracked
     * through slot 2 of mRequestCode, the same slot used by requestKLineHistory, so only the
     * latest of the two is kept.
     */
    public final void requestTrendHistory(int period) {
        PbJSONObject json = new PbJSONObject();
        json.put("5", "0", false);
        json.put("6", "0", false);
        json.put("7", "0", false);
        json.put("8", "0", false);
        json.put("9", PbSTD.IntToString(300), false);
        json.put("10", "0", false);

        String reqParam = json.toJSONString();
        if (null != moduleObject.mModuleObj) {
            mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(mOwner, mReceiver, compareStockRecord.MarketID, compareStockRecord.ContractID, period, reqParam);
        }
    }

    /**
     * Requests up to 2000 ticks for the option itself; the reply code is stored in slot 3.
     */
    public final void requestTickData() {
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
        // Resets the pagination index because a fresh load starts from the newest bars again.
        currentPeriodIndex = 0;
        PbJSONObject json = new PbJSONObject();
        json.put("5", "0", false);
        json.put("6", "0", false);
        json.put("7", "0", false);
        json.put("8", "0", false);
        json.put("9", PbSTD.IntToString(300), false);
        json.put("10", "0", false);

        String reqParam = json.toJSONString();

        if (null != moduleObject.mModuleObj) {
            mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, cycle, reqParam);
        }
    }

    /**
     * Loads 300 bars older than the first bar currently shown. Does nothing if the view holds no
     * bars yet. The request goes to compareStockRecord and its code goes to slot 7.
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

        // Cycles 1, 2 and 3 are anchored on the date alone; all other cycles also pass the bar's
        // time so that intraday bars on the same date are paged correctly.
        if (cycle == 1 || cycle == 2 || cycle == 3) {
            json.put("7", PbSTD.IntToString(nDate), false);
        } else {
            json.put("7", PbSTD.IntToString(nDate), false);
            json.put("8", PbSTD.IntToString(nTime), false);

        }

        json.put("9", PbSTD.IntToString(300), false);
        json.put("10", "0", false);

        String reqParam = json.toJSONString();
        try {
            if (null != moduleObject.mModuleObj) {
                mRequestCode[7] = ((PbHQService) moduleObject.mModuleObj).HQQueryHistory(mOwner, mReceiver, compareStockRecord.MarketID, compareStockRecord.ContractID, period, reqParam);
                // Marks a request in flight so that scroll and fling do not issue duplicate page
                // requests until the reply clears it.
                kLineView.mbKLineRequesting = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // A null module or record leaves the flag cleared so a later scroll can retry.
            kLineView.mbKLineRequesting = false;
        }
    }

    /**
     * Labels and minuteCycleCodes are parallel arrays: index i of one matches index i of the
     * other, so both must be edited together.
     */
    public String[] minuteCycleLabels = {
            "1分钟",
            "3分钟",
            "5分钟",
            "10分钟",
            "15分钟",
            "30分钟",
            "60分钟",
            "120分钟"
    };

    public int[] minuteCycleCodes = {
            6,
            7,
            8,
            15,
            9,
            10,
            11,
            12,
    };

    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps only act on K-line views; on other view types the event is left to other
            // handlers.
            if (!PbViewTools.isKLineViewType(accessViewType(PbQiQuanDetaiLandscapelFragment.this))) {
                return false;
            }
            // A tap while the long-press crosshair is showing exits that mode instead of moving
            // the crosshair.
            if(isInLongPressMode() && accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mPopinfoFlag){
                return exitKLineLongPressMode(e);
            }
            // The K-line view needs the current top of the layout beneath it before hit-testing,
            // since its position in the window can change.
            accessKLineView(PbQiQuanDetaiLandscapelFragment.this).setKLineTop(accessZhumaLayout(PbQiQuanDetaiLandscapelFragment.this).getTop());
            accessKLineView(PbQiQuanDetaiLandscapelFragment.this).onTouchLine(e);
            if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mPopinfoFlag) {
                accessSetPopInfoVisible(PbQiQuanDetaiLandscapelFragment.this, true);
            } else {
                accessSetPopInfoVisible(PbQiQuanDetaiLandscapelFragment.this, false);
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
            // Scrolling is ignored during long-press mode so the crosshair is not dragged and the
            // chart is not paged at the same time.
            if (!isInLongPressMode() && PbViewTools.isKLineViewType(accessViewType(PbQiQuanDetaiLandscapelFragment.this))) {
                accessKLineView(PbQiQuanDetaiLandscapelFragment.this).setKLineTop(accessZhumaLayout(PbQiQuanDetaiLandscapelFragment.this).getTop());
                if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mPopinfoFlag == true) {
                    // With the info popup open, only horizontal movement moves the crosshair; the
                    // gesture is consumed either way.
                    if (distanceX > 0.0 || distanceX < 0.0) {
                        accessKLineView(PbQiQuanDetaiLandscapelFragment.this).onMoveLine(e2);
                    }
                    return true;
                }

                // Reaching the oldest loaded bar triggers a page request instead of scrolling; the
                // view-type to cycle mapping must match updateView.
                if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mbKLineInFirst && !accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mbKLineRequesting) {
                    switch (accessViewType(PbQiQuanDetaiLandscapelFragment.this)) {
                        case 3:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 0);
                            break;
                        case 4:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 5);
                            break;
                        case 5:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 6);
                            break;
                        case 6:
                        case 7:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 1);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 15:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 2);
                            break;
                        case 11:
                        case 12:
                        case 13:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 3);
                            break;
                        case 14:
                            accessRequestEarlierTrend(PbQiQuanDetaiLandscapelFragment.this, 0);
                            break;
                        default:
                            break;
                    }
                } else {
                    accessKLineView(PbQiQuanDetaiLandscapelFragment.this).onScrollLine(e2.getY(), distanceX, distanceY);
                }

                if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mPopinfoFlag) {
                    accessSetPopInfoVisible(PbQiQuanDetaiLandscapelFragment.this, true);
                } else {
                    accessSetPopInfoVisible(PbQiQuanDetaiLandscapelFragment.this, false);
                }
            }
            return false;
        }

        /**
         * Converts fling velocity into a scroll distance. Below 10000 px/s the velocity is scaled
         * by (|v|/10000)^-0.5, then divided by -8. Example: v = 2500 gives factor 2 and distance
         * 2500*2/-8 = -625; v = 10000 or more gives factor 1, e.g. 10000/-8 = -1250. The sign flip
         * turns a rightward fling into a negative scroll. At v = 0 the power term is infinite and
         * the result is NaN.
         */
        public final float computeFlingDistance(float velocityX ) {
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

            // Only horizontal travel of more than 100 px counts as a chart fling; shorter ones are
            // ignored after logging.
            boolean kLineFling = (Math.abs(e1.getRawX() - e2.getRawX()) > 100) ? true : false;
            float touchMobileEndPos = e1.getRawX() - e2.getRawX();
            float touchPositions = computeFlingDistance(velocityX);
            PbLog.d("onflingscroll","velocityX:" + velocityX + " scrollX:" + touchMobileEndPos + " toDistance:" + touchPositions);
            if (!kLineFling) {
                return false;
            }

            if (!isInLongPressMode() && PbViewTools.isKLineViewType(accessViewType(PbQiQuanDetaiLandscapelFragment.this))) {
                accessKLineView(PbQiQuanDetaiLandscapelFragment.this).setKLineTop(accessZhumaLayout(PbQiQuanDetaiLandscapelFragment.this).getTop());

                // Unlike onScroll, this mapping has no case for type 14, so a fling at the oldest
                // trend bar requests nothing.
                if (accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mbKLineInFirst && !accessKLineView(PbQiQuanDetaiLandscapelFragment.this).mbKLineRequesting) {
                    switch (accessViewType(PbQiQuanDetaiLandscapelFragment.this)) {
                        case 3:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 0);
                            break;
                        case 4:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 5);
                            break;
                        case 5:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 6);
                            break;
                        case 6:
                        case 7:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 1);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 15:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 2);
                            break;
                        case 11:
                        case 12:
                        case 13:
                            accessRequestEarlierKLines(PbQiQuanDetaiLandscapelFragment.this, 3);
                            break;
                        default:
                            break;
                    }
                } else {

                    startScrollAnimation((int) e2.getY(), (int) touchPositions, 0);

                }
            }

            return false;
        }


    }
}
