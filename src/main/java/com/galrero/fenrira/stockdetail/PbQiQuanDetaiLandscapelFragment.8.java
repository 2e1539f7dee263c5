package com.galrero.fenrira.stockdetail;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;

import java.util.ArrayList;

public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnTouchListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener
{
    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbKLineRecord> monthKLineRecords;
    public PbDetailLineTradeDataInjector tradeDataInjector;
    public ArrayList<PbKLineRecord> klineRecords;
    public ArrayList<PbDealRecord> dealRecords;
    public static final int DEFAULT_COUNT = 2;
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendGroups;
    public PbStockRecord stockRecord;
    // number of minute K-line bars generated so far for the current trading day
    public int minKLinePointCount = 0;
    public int scrollOffset = 0;
    public final void buildMonthKLines()
    {
        int nKLineNum = klineRecords.size();
        monthKLineRecords.clear();

        PbKLineRecord monthKLine = null;
        for (int index = 0; index < nKLineNum; index++)
        {
            PbKLineRecord currKLine = klineRecords.get(index);
            // A list holding exactly 1200 bars is at the cap that the push handlers keep by
            // dropping the oldest bar, so its first month may be missing its early days. This
            // block skips forward past every bar in that first month. The check reads index + 1,
            // so it relies on the list holding at least two bars, which a count of 1200
            // guarantees.
            if (index == 0 && nKLineNum == 1200)
            {
                // the list is full: skip the leading, possibly incomplete month
                PbKLineRecord nextKLine = klineRecords.get(index + 1);
                // The loop stops when the month changes or at the second-to-last bar. currKLine
                // then becomes the first bar of the next month.
                while ((PbKDateTools.same_month(currKLine.date, nextKLine.date))
                        && index < nKLineNum -1){
                    currKLine = klineRecords.get(index);
                    nextKLine = klineRecords.get(index + 1);
                    index++;
                }
                currKLine = nextKLine;
            }

            // A new monthly bar starts from the first daily bar seen in a month. It is also
            // replaced whenever the month changes, so an unfinished monthly bar is never carried
            // into the next month.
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

            // A bar dated the last calendar day of its month closes the monthly bar at once.
            // Months whose last trading day falls earlier are closed instead by the look-ahead
            // check further down.
            if (nDay == PbKDateTools.lastday_of_month(nDate))
            {
                // Equal dates mean this bar is the one that just opened the monthly bar, so its
                // values are already in it and adding them again would count them twice.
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
                // Volume and amount are added only when the previous daily bar is in the same
                // month. The first bar of a month already seeded these fields.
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

                // The next bar starting another month, or the list ending, means this is the
                // month's last trading day, so the monthly bar takes its date and close and is
                // stored.
                if (index < nKLineNum - 1)
                {
                    if (nMonth != PbKDateTools.getMM(klineRecords
                            .get(index + 1).date))
                    {
                        monthKLine.date  =  currKLine.date;
                        monthKLine.close =  currKLine.close;
                        monthKLineRecords.add(monthKLine);

                    } else
                    {
                        monthKLine.volume += currKLine.volume;
                        monthKLine.amount += currKLine.amount;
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
    public TextView bigViewChangeAmountText;
    // 汇总的股票分时数据
    public void setStockDataForTLine(PbStockRecord record, boolean bIsPush)
    {
        if (bIsPush && record != null && record.HQRecord!= null)
        {
            PbTrendRecord tRecord = new PbTrendRecord();
            // The update time loses its five low digits, so pushes that share the shortened time
            // fold into one trend point.
            tRecord.time = record.HQRecord.nUpdateTime / 100000;
            tRecord.volume = record.HQRecord.currentCJ;
            tRecord.now = record.HQRecord.nLastPrice;
            ArrayList<PbTrendRecord> currentDayTrendRecords;
            // Group 0 holds the current day. A missing or empty first group is created from this
            // single tick.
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
                    return;

                } else
                {
                    PbTrendRecord tLineRecord = currentDayTrendRecords.get(currentDayTrendRecords.size() - 1);
                    // A later time adds a new point. Otherwise the tick merges into the last
                    // point: its volume adds up, and its time and price are overwritten.
                    if (tRecord.time > tLineRecord.time)
                    {
                        currentDayTrendRecords.add(tRecord); // add

                    } else
                    {
                        PbTrendRecord tRecordToday = tLineRecord;
                        tRecordToday.volume += tRecord.volume;
                        tRecordToday.time = tRecord.time;
                        tRecordToday.now = tRecord.now;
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
            // A record with both last price and open price at zero carries no trade yet and would
            // create a bar of zeros.
            if (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)
            {
                return;
            }

            int nKLineNum = klineRecords.size();
            // A trade date newer than the last bar starts a new daily bar. At 1200 bars the oldest
            // one is removed first, which keeps the list at its cap.
            if (nKLineNum ==0 || record.HQRecord.nTradeDate > klineRecords.get(nKLineNum -1).date) {
                if (nKLineNum >= 1200){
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
                // The flag is cleared before any further checks, so each price or volume change is
                // handled at most once, even when it falls outside trade time.
                hqRecord.bPriceOrVolumeUpdated = false;
                if (!PbKDateTools.IsInTradeTime(hqRecord.nUpdateTime / 100000, record))
                {
                    return;
                }
                // The point counts minutes of trade time elapsed in the session. The line below
                // turns it into a zero-based bar index by rounding up. Example for 30-minute bars:
                // point 30 gives 30/30 + 0 - 1 = 0, and point 31 gives 1 + 1 - 1 = 1. Point 0
                // gives -1.
                int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
                int nKLineNum = klineRecords.size();
                int kLineViewCycle = getKLineViewCycle();
                // map the trade-time point to the index of the bar it falls into
                int minutesPerBar = 240;
                int barIndex;
                if (kLineViewCycle == 8)
                {
                    barIndex = point / 3 + (point % 3 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 3;
                } else if (getKLineViewCycle() == 12)
                {
                    barIndex = point / 10 + (point % 10 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 10;
                } else if (getKLineViewCycle() == 6)
                {
                    barIndex = point / 15 + (point % 15 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 15;
                } else if (getKLineViewCycle() == 9)
                {
                    barIndex = point / 30 + (point % 30 == 0 ? 0 : 1) - 1;
                    minutesPerBar = 30;
                } else if (getKLineViewCycle() == 10)
                {
                    barIndex = point / 240 + (point % 240 == 0 ? 0 : 1) - 1;
                } else
                {
                    barIndex = 0;
                    minutesPerBar = 3;
                }

                int pointCount = this.minKLinePointCount;
                // minKLinePointCount is the number of bars already made today. A bar index below
                // the last one is late data and is ignored. Only the current last bar is updated.
                if (barIndex <= pointCount - 1 && nKLineNum > 0)
                {
                    if (barIndex == pointCount - 1 && nKLineNum > 0)
                    {
                        PbKLineRecord kl = klineRecords.get(nKLineNum - 1);
                        double currentCJ = record.HQRecord.currentCJ;
                        kl.volume += (long) currentCJ;
                        // The amount is estimated as the tick's volume times its average trade
                        // price, then truncated to a long.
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
                            // A bar is stamped with the time at its end. Example: bar 1 of
                            // 30-minute bars uses point (1 + 1) * 30 = 60.
                            kl.time = PbKDateTools.PointToTime((barIndex + 1) * minutesPerBar, record) * 100;
                            kl.ccl = record.HQRecord.dOpenInterest;
                            // The 1200-bar cap is kept by removing the oldest bar before each
                            // append.
                            if (klineRecords.size() >= 1200)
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
                            if (klineRecords.size() >= 1200)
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
            // A new weekly bar starts only when the trade date is later and lies in another week.
            // The same week updates the last bar.
            if (nKLineNum == 0 || (record.HQRecord.nTradeDate > klineRecords.get(nKLineNum - 1).date
            && !PbKDateTools.same_week(record.HQRecord.nTradeDate, klineRecords.get(nKLineNum-1).date))) {
                if (nKLineNum >= 1200){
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
                // Volume adds up each tick's trade count, while amount is replaced by the quote's
                // value. A low of zero is skipped so an unset low cannot become the week's
                // minimum.
                kl.volume += (long) record.HQRecord.currentCJ;
                kl.amount = (long) record.HQRecord.amount;
                kl.ccl = record.HQRecord.dOpenInterest;
                if (kl.high < record.HQRecord.nHighPrice) {
                    kl.high = record.HQRecord.nHighPrice;
                }
                if (kl.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0){
                    kl.low = record.HQRecord.nLowPrice;
                }
                kl.close  = record.HQRecord.nLastPrice;
                // The bar's date moves forward to the latest trade date, so the next same_week
                // check compares against the newest day.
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
            // This mirrors the weekly rule at month granularity: a later date in another month
            // opens a bar, and the same month updates the last bar.
            if (kLineNum == 0
                    || (record.HQRecord.nTradeDate > klineRecords.get(kLineNum - 1).date
                    && !PbKDateTools.same_month(record.HQRecord.nTradeDate,
                    klineRecords.get(kLineNum - 1).date))){
                if (kLineNum >= 1200)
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
                kl.amount = (long) record.HQRecord.amount;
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
            // Deal time uses the quote time divided by 1000, which is finer than the trend key. A
            // deal is added only when its time is later than the last deal's and its volume is
            // positive, so a repeated push adds nothing.
            deal.time = stockRecord.HQRecord.nUpdateTime/1000;
            deal.volume = stockRecord.HQRecord.currentCJ;

            int dealNum = dealRecords.size();
            if ((dealNum == 0 || deal.time > dealRecords.get(dealNum - 1).time) && deal.volume > 0) {
                deal.now = stockRecord.HQRecord.nLastPrice;
                deal.inoutflag = (byte) record.HQRecord.nTradeDirect;
                // At most 12 deals are kept, and the oldest is dropped first.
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
            if (PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag))
            {
                tRecord.average = stockRecord.HQRecord.nAveragePrice;

            }else{

                // The average price is amount times PriceRate divided by volume and then by
                // Multiplier. Index instruments take the average from the quote instead. A zero
                // volume or Multiplier leaves the average at 0, which falls back below.
                if (stockRecord.HQRecord.volume != 0 && this.stockRecord.Multiplier != 0)
                {
                    average = (int) ((stockRecord.HQRecord.amount * this.stockRecord.PriceRate)
                            / stockRecord.HQRecord.volume / this.stockRecord.Multiplier);
                }
                if (average == 0)
                {
                    // With no usable average, a new series uses the current price, and otherwise
                    // repeats the last point's average so the line does not drop to zero.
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
            // A point older than the last one is dropped. An equal time merges into the last
            // point. A new time is appended only while the list holds at most 1500 points.
            if (nTLineDataNum == 0
                    || tRecord.time >= trendRecords.get(trendRecords.size() - 1).time)
            {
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

    public ValueAnimator mAnim;

    public void startScrollAnimation(int duration, final int distance, int interpolatorType)
    {
        stopScrollAnimation();
        mAnim = ValueAnimator.ofInt(0, distance);
        // The duration comes from the distance and not from the duration argument. Example: a
        // distance of 300 runs for 300 * 4 / 3 = 400 ms, and a negative distance gives the same
        // length.
        mAnim.setDuration(Math.abs(distance) * 4 / 3);
        mAnim.setStartDelay(0);
        mAnim.setRepeatCount(0);
        mAnim.setRepeatMode(ValueAnimator.RESTART);
        mAnim.setInterpolator(new DecelerateInterpolator());
        // A one-element array lets the listener keep the last animated value between callbacks,
        // since a lambda cannot reassign a captured local.
        final int[] lastValue = new int[]{0};
        mAnim.addUpdateListener(animation -> onScrollAnimationUpdate(lastValue, duration, animation));
        mAnim.start();
    }

    public void stopScrollAnimation() {
        if (mAnim == null) {
            return;
        }
        // Cancelling a running animation blocks the calling thread for 100 ms afterwards.
        if (mAnim.isRunning()) {
            mAnim.cancel();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
