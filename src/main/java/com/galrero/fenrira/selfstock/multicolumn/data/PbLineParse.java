/*
 * Builds and updates candlestick (K-line) bar lists from intraday trend points, from shorter base
 * bars and from pushed quote snapshots. The Parse/reParse methods fold consecutive trend points
 * into bars of a fixed number of minutes, and index 0 of the trend list never enters a bar.
 * reParseMinKLineData merges base bars within one trading day into longer bars and then appends
 * update bars. The setOptionData methods apply one quote push: they extend the current bar, fill
 * gap bars and append new ones, using getBarIndex, lookupPeriodMinutes and the two record
 * factories. Bar lists are capped at 1200 entries by dropping the oldest, and the trend list
 * refuses appends past 1500 points.
 */
package com.galrero.fenrira.selfstock.multicolumn.data;

import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static methods; the sole shared state is the periodMinutes table, which is built on
 * the first lookup.
 */
public class PbLineParse {
    /**
     * Folds trend points into bars of minute points each and returns a new list, leaving
     * trendArray unchanged. Bar i covers indexes i*minute+1 through i*minute+minute, and any
     * leftover tail forms one trailing bar. A minute of zero makes the division throw
     * ArithmeticException when the list is non-empty.
     */
    public static ArrayList<PbKLineRecord> Parse3MinKLineDataWithTrend(PbStockRecord stock,ArrayList<PbTrendRecord> trendArray,int minute)
    {
        int nTrendNum = trendArray.size();
        ArrayList<PbKLineRecord> klinearray = new ArrayList<PbKLineRecord>();
        if (nTrendNum > 0)
        {
            // Example: 8 points with minute 3 leave 7 usable points, so there are 2 full bars
            // (indexes 1-3 and 4-6) and a remainder of 1 (index 7).
            int nKLineNum = (nTrendNum - 1) / minute;  //完整周期的K线数量
            int nRemain = (nTrendNum - 1) % minute;  //剩余分时数量
            for (int i = 0; i < nKLineNum; i++) {
                //组合K线数据
                PbKLineRecord kline = new PbKLineRecord();
                // Open and the running values start from the bar's first point, while date and
                // time come from its last point.
                kline.open = trendArray.get(i * minute + 1).open;
                kline.date = trendArray.get(i * minute + minute).date;
                kline.time = trendArray.get(i * minute + minute).time * 100;  //HHmmSS
                kline.high = trendArray.get(i * minute + 1).high;
                kline.close = trendArray.get(i * minute + 1).now;
                kline.ccl = trendArray.get(i * minute + 1).ccl;
                kline.volume = (long) trendArray.get(i * minute + 1).volume;
                kline.amount = (long) trendArray.get(i * minute + 1).amount;
                kline.low = trendArray.get(i * minute + 1).low;
                // Folds the other minute-1 points. Close and ccl follow the latest positive value,
                // so a zero keeps the earlier one. Volume and amount are cast to long per point
                // before summing, and high is a plain running max.
                for (int j = 1; j < minute; j++) {
                    if (trendArray.get(i * minute + j + 1).now > 0) {
                        kline.close = trendArray.get(i * minute + j + 1).now;
                    }
                    if (trendArray.get(i * minute + j + 1).ccl > 0) {
                        kline.ccl = trendArray.get(i * minute + j + 1).ccl;
                    }
                    kline.volume = kline.volume + (long) trendArray.get(i * minute + j + 1).volume;
                    kline.amount = kline.amount + (long) trendArray.get(i * minute + j + 1).amount;
                    kline.high = Math.max(kline.high, trendArray.get(i * minute + j + 1).high);
                    // Zero lows never pull the minimum down. If the first point's low was 0, the
                    // first positive low later in the bar replaces it.
                    if (trendArray.get(i * minute + j + 1).low > 0) {
                        if (0 == kline.low) {
                            kline.low = trendArray.get(i * minute + j + 1).low;
                        } else {
                            kline.low = Math.min(kline.low, trendArray.get(i * minute + j + 1).low);
                        }
                    }
                }
                // A bar with no positive low over all its points is dropped, so the result can
                // hold fewer than nKLineNum bars. Each append at 1200 bars first removes the
                // oldest bar.
                if (kline.low > 0) {
                    if (klinearray.size() >= 1200) {
                        klinearray.remove(0);
                    }
                    klinearray.add(kline);
                }
            }
            // The leftover nRemain points (indexes nKLineNum*minute+1 to nTrendNum-1) form one
            // partial trailing bar.
            if (nRemain > 0)
            {
                PbKLineRecord kline = new PbKLineRecord();
                kline.open = trendArray.get(nKLineNum * minute + 1).open;
                kline.date = trendArray.get(nTrendNum - 1).date;
                if (stock != null) {
                    // With a stock, the bar is stamped with the end of the full period it belongs
                    // to, via PointToTime at point (nKLineNum+1)*minute, not with the last point's
                    // own time. For example, 2 full 3-minute bars give point 9. Without a stock,
                    // the last point's time is used.
                    kline.time = PbKDateTools.PointToTime((nKLineNum + 1) * minute, stock) * 100;
                } else {
                    kline.time = trendArray.get(nTrendNum - 1).time * 100;
                }
                kline.close = trendArray.get(nKLineNum * minute + 1).now;
                kline.ccl = trendArray.get(nKLineNum * minute + 1).ccl;
                kline.high = trendArray.get(nKLineNum * minute + 1).high;
                // Low is taken only when positive. Otherwise it keeps whatever a new PbKLineRecord
                // holds, and the loop below replaces any value that is not positive.
                if (trendArray.get(nKLineNum * minute + 1).low > 0)
                {
                    kline.low = trendArray.get(nKLineNum * minute + 1).low;
                }
                kline.volume = (long) trendArray.get(nKLineNum*minute + 1).volume;
                kline.amount = (long) trendArray.get(nKLineNum*minute + 1).amount;
                // j runs to nRemain-1, so the last index read is nKLineNum*minute+nRemain, which
                // equals nTrendNum-1. Unlike the full-bar loop, volume and amount are added before
                // the cast to long.
                for (int j = 1; j < nRemain; j++ )
                {
                    if (trendArray.get(nKLineNum * minute + j + 1).now > 0)
                    {
                        kline.close = trendArray.get(nKLineNum * minute + j + 1).now;
                    }
                    if (trendArray.get(nKLineNum * minute + j + 1).ccl > 0)
                    {
                        kline.ccl = trendArray.get(nKLineNum * minute + j + 1).ccl;
                    }
                    kline.high = Math.max(kline.high,trendArray.get(nKLineNum*minute + j + 1).high);
                    // As in the full-bar loop, a low of zero never goes through min; a start with
                    // no positive low (still unset) takes the next point's low.
                    if (kline.low <= 0)
                    {
                        kline.low = trendArray.get(nKLineNum*minute + j + 1).low;
                    }
                    else if (trendArray.get(nKLineNum*minute + j + 1).low > 0)
                    {
                        kline.low = Math.min(kline.low,trendArray.get(nKLineNum*minute + j + 1).low);
                    }
                    kline.volume = (long) (kline.volume + trendArray.get(nKLineNum*minute + j+ 1).volume);
                    kline.amount = (long) (kline.amount + trendArray.get(nKLineNum*minute + j + 1).amount);
                }
                //非空行情剔除不符合条件的记录
                if(kline.low > 0)
                {
                    if (klinearray.size() >= 1200) {
                        klinearray.remove(0);
                    }
                    klinearray.add(kline);
                }
            }
        }
        // An empty trendArray yields an empty list.
        return klinearray;
    }

    /**
     * Returns the zero-based bar index that holds trend point number point, which is
     * ceil(point/periodMin)-1. With 5 minutes, points 1-5 give 0, points 6 and 7 give 1, and point
     * 0 gives -1.
     */
    public static int getBarIndex(int point, int periodID){
        int periodMin = lookupPeriodMinutes(periodID);
        return point / periodMin + (point%periodMin == 0 ? 0:1) - 1;
    }

    /**
     * Maps a period ID to its length in minutes. It stays null until lookupPeriodMinutes first
     * fills it, and it is public and non-final, so other code can reassign it.
     */
    public static SparseArray<Integer> periodMinutes;

    /**
     * Fills periodMinutes on the first call and then reads from it. An ID with no entry makes get
     * return null, and intValue then throws NullPointerException, so callers must pass one of the
     * nine keys.
     */
    public static int lookupPeriodMinutes(int periodID){
        if (periodMinutes == null){
            periodMinutes = new SparseArray<>();
            //key 周期值，value对应的分钟数
            periodMinutes.put(7,1);
            periodMinutes.put(8,3);
            periodMinutes.put(4,5);
            periodMinutes.put(12,10);
            periodMinutes.put(6,15);
            periodMinutes.put(9,30);
            periodMinutes.put(5,60);
            periodMinutes.put(11,120);
            periodMinutes.put(10,240);
        }
        return periodMinutes.get(periodID).intValue();
    }

    /**
     * Gives the same result as lookupPeriodMinutes; the derived-minute push path calls it under
     * this name.
     */
    public static int getKLinePeriodMinutes(int periodID){
        return lookupPeriodMinutes(periodID);
    }

    @NotNull
    public static PbKLineRecord createEmptyKLineRecord(PbStockRecord stock, ArrayList<PbKLineRecord> klinearray, int periodMin, int nCurPoint) {
        PbKLineRecord newKLineRecord = new PbKLineRecord();
        newKLineRecord.date = klinearray.get(klinearray.size()-1).date;
        newKLineRecord.volume = 0;
        newKLineRecord.amount = 0;
        newKLineRecord.high = klinearray.get(klinearray.size()-1).open;
        newKLineRecord.low = klinearray.get(klinearray.size()-1).open;
        newKLineRecord.open = klinearray.get(klinearray.size()-1).open;
        newKLineRecord.close = klinearray.get(klinearray.size()-1).open;
        // Time marks the end of bar nCurPoint; for example, nCurPoint 3 with periodMin 5 asks
        // PointToTime for point 20.
        newKLineRecord.time = PbKDateTools.PointToTime((nCurPoint + 1) * periodMin, stock) * 100;
        newKLineRecord.ccl = klinearray.get(klinearray.size()-1).ccl;
        return newKLineRecord;
    }

    @NotNull
    public static PbKLineRecord createKLineRecordFromHQ(PbStockRecord quote, int periodFromTrend, int periodMin) {
        PbKLineRecord newKLineRecord = new PbKLineRecord();

        //根据行情数据构造k线
        newKLineRecord.date = quote.HQRecord.nUpdateDate;
        newKLineRecord.volume = (long) quote.HQRecord.currentCJ;
        // Amount is estimated as the current trade's average price times its size, cast to long
        // after the multiply.
        newKLineRecord.amount = (long) (quote.HQRecord.currentCJAveragePrice * quote.HQRecord.currentCJ);
        newKLineRecord.high = quote.HQRecord.nLastPrice;
        newKLineRecord.low = quote.HQRecord.nLastPrice;
        newKLineRecord.open = quote.HQRecord.nLastPrice;
        newKLineRecord.close = quote.HQRecord.nLastPrice;
        newKLineRecord.time = PbKDateTools.PointToTime((periodFromTrend + 1) * periodMin, quote) * 100;
        newKLineRecord.ccl = quote.HQRecord.dOpenInterest;
        return newKLineRecord;
    }

    /**
     * Appends one 1-minute bar per trend point from index 1 onward to klinearray in place, and
     * returns how many were appended. It adds nothing and returns 0 when trendArray is empty or
     * klinearray already reaches the time of trendArray index 0.
     */
    public static int reParse1MinKLineDataWithTrend(ArrayList<PbTrendRecord> trendArray, ArrayList<PbKLineRecord> klinearray)
    {
        int nTrendNum = trendArray.size();

        int newKLineNum = 0;
        if (nTrendNum > 0)
        {
            // 判断是否需要更新
            int nKLineNum = klinearray.size();
            if (nKLineNum > 0)
            {
                PbTrendRecord trend = trendArray.get(0);
                PbKLineRecord lastKLine = klinearray.get(nKLineNum-1);
                // The last bar is compared against trend index 0. A later date, or the same date
                // with a bar time at or past index 0's time scaled by 100, means the list is
                // current and nothing is appended.
                if (lastKLine.date > trend.date)
                {
                    return newKLineNum;
                }
                if (lastKLine.date == trend.date && lastKLine.time >= trend.time * 100)
                {
                    return newKLineNum;
                }
            }

            // Index 0 serves only as the freshness reference above and is never turned into a bar.
            for (int i = 1; i < nTrendNum; i++)
            {
                PbTrendRecord trend = trendArray.get(i);
                PbKLineRecord kline = new PbKLineRecord();
                kline.open = trend.open;
                kline.date = trend.date;
                kline.time = trend.time * 100;
                kline.high = trend.high;
                kline.low = trend.low;
                kline.close = trend.now;
                kline.ccl = trend.ccl;
                kline.volume = (long) trend.volume;
                kline.amount = (long) trend.amount;
                //非空行情剔除不符合条件的记录
                if(kline.low > 0)
                {
                    // Points without a positive low are skipped and not counted. Because an append
                    // at 1200 bars drops the oldest, the returned count is the number of appends,
                    // not the growth in list size.
                    if (klinearray.size() >= 1200) {
                        klinearray.remove(0);
                    }
                    klinearray.add(kline);
                    newKLineNum = newKLineNum + 1;
                }
            }
        }

        return newKLineNum;
    }

    /**
     * Runs the same freshness check as reParse1MinKLineDataWithTrend, then the same folding as
     * Parse3MinKLineDataWithTrend with minute 5. It appends into klinearray in place and returns
     * the number of bars appended. Bars whose low is not positive are skipped and not counted.
     */
    public static int reParse5MinKLineDataWithTrend(PbStockRecord stock, ArrayList<PbTrendRecord> trendArray, ArrayList<PbKLineRecord> klinearray)
    {
        int nTrendNum = trendArray.size();

        int newKLineNum = 0;

        if (nTrendNum > 0)
        {
            // 判断是否需要更新
            int nKLineNum = klinearray.size();
            if (nKLineNum > 0)
            {
                PbTrendRecord trend = trendArray.get(0);
                PbKLineRecord lastKLine = klinearray.get(nKLineNum-1);
                if (lastKLine.date > trend.date)
                {
                    return newKLineNum;
                }
                if(lastKLine.date == trend.date && lastKLine.time >= trend.time * 100)
                {
                    return newKLineNum;
                }
            }

            //组合5分钟k线
            nKLineNum = (nTrendNum - 1) / 5;  //完整周期的K线数量
            // nKLineNum is reused: from here on it counts full 5-point bars, not existing bars.
            // Example: 13 points leave 12 usable, so there are 2 full bars and a remainder of 2.
            int nRemain = (nTrendNum - 1) % 5;  //剩余分时数量
            for (int i = 0; i < nKLineNum; i++) {
                //组合K线数据
                PbKLineRecord kline = new PbKLineRecord();
                // Bar i spans indexes i*5+1 to i*5+5; open comes from the first of them, and date
                // and time from the last.
                kline.open = trendArray.get(i * 5 + 1).open;
                kline.date = trendArray.get(i * 5 + 5).date;
                kline.time = trendArray.get(i * 5 + 5).time * 100;
                kline.high = trendArray.get(i * 5 + 1).high;
                kline.close = trendArray.get(i * 5 + 1).now;
                kline.ccl = trendArray.get(i * 5 + 1).ccl;
                kline.volume = (long) trendArray.get(i * 5 + 1).volume;
                kline.amount = (long) trendArray.get(i * 5 + 1).amount;
                kline.low = trendArray.get(i * 5 + 1).low;
                for (int j = 1; j < 5; j++) {
                    if (trendArray.get(i * 5 + j + 1).now > 0) {
                        kline.close = trendArray.get(i * 5 + j + 1).now;
                    }
                    if (trendArray.get(i * 5 + j+ 1).ccl > 0) {
                        kline.ccl = trendArray.get(i * 5 + j + 1).ccl;
                    }
                    kline.volume = kline.volume + (long) trendArray.get(i * 5 + j + 1).volume;
                    kline.amount = kline.amount + (long) trendArray.get(i * 5 + j + 1).amount;
                    kline.high = Math.max(kline.high, trendArray.get(i * 5 + j + 1).high);
                    if (trendArray.get(i * 5 + j + 1).low > 0) {
                        if (0 == kline.low) {
                            kline.low = trendArray.get(i * 5 + j + 1).low;
                        } else {
                            kline.low = Math.min(kline.low, trendArray.get(i * 5 + j + 1).low);
                        }
                    }
                }
                if (kline.low > 0) {
                    if (klinearray.size() >= 1200) {
                        klinearray.remove(0);
                    }
                    klinearray.add(kline);
                    newKLineNum = newKLineNum + 1;
                }
            }

            // The remainder of 2 in the example would use indexes 11 and 12, ending at
            // nTrendNum-1.
            if (nRemain > 0) {
                PbKLineRecord kline = new PbKLineRecord();
                kline.open = trendArray.get(nKLineNum * 5 + 1).open;
                kline.date = trendArray.get(nTrendNum - 1).date;
                if (stock != null) {
                    // The partial bar is stamped with the end of its 5-minute slot, at point
                    // (nKLineNum+1)*5, so a bar still forming shows its closing time; that is
                    // point 15 in the example.
                    kline.time = PbKDateTools.PointToTime((nKLineNum + 1) * 5, stock) * 100;
                } else {
                    kline.time = trendArray.get(nTrendNum - 1).time * 100;
                }
                kline.close = trendArray.get(nKLineNum * 5 + 1).now;
                kline.ccl = trendArray.get(nKLineNum * 5 + 1).ccl;
                kline.high = trendArray.get(nKLineNum * 5 + 1).high;
                if (trendArray.get(nKLineNum * 5 + 1).low > 0) {
                    kline.low = trendArray.get(nKLineNum * 5 + 1).low;
                }
                kline.volume = (long) trendArray.get(nKLineNum * 5 + 1).volume;
                kline.amount = (long) trendArray.get(nKLineNum * 5 + 1).amount;
                for (int j = 1; j < nRemain; j++) {
                    if (trendArray.get(nKLineNum * 5 + j + 1).now > 0) {
                        kline.close = trendArray.get(nKLineNum * 5 + j + 1).now;
                    }
                    if (trendArray.get(nKLineNum * 5 + j + 1).ccl > 0) {
                        kline.ccl = trendArray.get(nKLineNum * 5 + j + 1).ccl;
                    }
                    kline.high = Math.max(kline.high, trendArray.get(nKLineNum * 5 + j + 1).high);
                    if (kline.low <= 0) {
                        kline.low = trendArray.get(nKLineNum * 5 + j + 1).low;
                    } else if (trendArray.get(nKLineNum * 5 + j + 1).low > 0) {
                        kline.low = Math.min(kline.low, trendArray.get(nKLineNum * 5 + j + 1).low);
                    }
                    kline.volume = (long) (kline.volume + trendArray.get(nKLineNum * 5 + j + 1).volume);
                    kline.amount = (long) (kline.amount + trendArray.get(nKLineNum * 5 + j + 1).amount);
                }
                //非空行情剔除不符合条件的记录
                if (kline.low > 0) {
                    if (klinearray.size() >= 1200) {
                        klinearray.remove(0);
                    }
                    klinearray.add(kline);
                    newKLineNum = newKLineNum + 1;
                }
            }
        }

        return newKLineNum;
    }

    /**
     * Works like reParse5MinKLineDataWithTrend but groups 60 points per bar. It keeps the same
     * freshness check, partial trailing bar and 1200 cap, appends in place and returns the count
     * of bars added.
     */
    public static int reParse60MinKLineDataWithTrend(PbStockRecord stock, ArrayList<PbTrendRecord> trendArray, ArrayList<PbKLineRecord> klinearray)
    {
        int nTrendNum = trendArray.size();

        int newKLineNum = 0;

        if (nTrendNum > 0)
        {
            // 判断是否需要更新
            int nKLineNum = klinearray.size();
            if (nKLineNum > 0)
            {
                PbTrendRecord trend = trendArray.get(0);
                PbKLineRecord lastKLine = klinearray.get(nKLineNum-1);
                if (lastKLine.date > trend.date)
                {
                    return newKLineNum;
                }
                if(lastKLine.date == trend.date && lastKLine.time >= trend.time * 100)
                {
                    return newKLineNum;
                }
            }

            //组合60分钟k线
            nKLineNum = (nTrendNum-1)/60;  //完整周期的K线数量
            // Example: 150 points leave 149 usable, so there are 2 full hourly bars (indexes 1-60
            // and 61-120) and a remainder of 29 (indexes 121-149).
            int nRemain = (nTrendNum-1)%60;  //剩余分时数量
            for(int i=0;i<nKLineNum;i++)
            {
                //组合K线数据
                PbKLineRecord kline = new PbKLineRecord();
                kline.open = trendArray.get(i*60+1).open;
                kline.date = trendArray.get(i*60+60).date;
                kline.time = trendArray.get(i*60+60).time * 100;
                kline.high = trendArray.get(i*60+1).high;
                kline.close = trendArray.get(i*60+1).now;
                kline.ccl = trendArray.get(i*60+1).ccl;
                kline.volume = (long) trendArray.get(i*60+1).volume;
                kline.amount = (long) trendArray.get(i*60+1).amount;
                kline.low = trendArray.get(i*60+1).low;
                for(int j=1;j<60;j++)
                {
                    if (trendArray.get(i * 60 + j + 1).now > 0) {
                        kline.close = trendArray.get(i * 60 + j + 1).now;
                    }
                    if (trendArray.get(i * 60 + j + 1).ccl > 0) {
                        kline.ccl = trendArray.get(i * 60 + j + 1).ccl;
                    }
                    kline.volume = kline.volume + (long) trendArray.get(i * 60 + j + 1).volume;
                    kline.amount = kline.amount + (long) trendArray.get(i * 60 + j + 1).amount;
                    kline.high = Math.max(kline.high, trendArray.get(i * 60 + j + 1).high);
                    if (trendArray.get(i * 60 + j + 1).low > 0) {
                        if (0 == kline.low) {
                            kline.low = trendArray.get(i * 60 + j + 1).low;
                        } else {
                            kline.low = Math.min(kline.low, trendArray.get(i * 60 + j + 1).low);
                        }
                    }
                }
                if(kline.low > 0)
                {
                    if (klinearray.size() >= 1200) {
                        klinearray.remove(0);
                    }
                    klinearray.add(kline);
                    newKLineNum = newKLineNum + 1;
                }
            }

            if(nRemain > 0)
            {
                PbKLineRecord kline = new PbKLineRecord();
                kline.open = trendArray.get(nKLineNum*60+1).open;
                kline.date = trendArray.get(nTrendNum-1).date;
                if (stock != null) {
                    // The partial bar is stamped with the end of its hour slot, point 180 in the
                    // example, rather than the last point's time.
                    kline.time = PbKDateTools.PointToTime((nKLineNum + 1) * 60, stock) * 100;
                } else {
                    kline.time = trendArray.get(nTrendNum - 1).time * 100;
                }
                kline.close = trendArray.get(nKLineNum*60+1).now;
                kline.ccl = trendArray.get(nKLineNum*60+1).ccl;
                kline.high = trendArray.get(nKLineNum*60+1).high;
                if (trendArray.get(nKLineNum*60+1).low > 0) {
                    kline.low = trendArray.get(nKLineNum*60+1).low;
                }
                kline.volume = (long) trendArray.get(nKLineNum * 60 + 1).volume;
                kline.amount = (long) trendArray.get(nKLineNum*60+1).amount;
                for(int j=1;j<nRemain;j++)
                {
                    if (trendArray.get(nKLineNum * 60 + j + 1).now > 0) {
                        kline.close = trendArray.get(nKLineNum * 60 + j + 1).now;
                    }
                    if (trendArray.get(nKLineNum * 60 + j + 1).ccl > 0) {
                        kline.ccl = trendArray.get(nKLineNum * 60 + j + 1).ccl;
                    }
                    kline.high = Math.max(kline.high,trendArray.get(nKLineNum*60 + j + 1).high);
                    if (kline.low <= 0) {
                        kline.low = trendArray.get(nKLineNum*60 + j + 1).low;
                    } else if (trendArray.get(nKLineNum*60 + j + 1).low > 0) {
                        kline.low = Math.min(kline.low, trendArray.get(nKLineNum*60 + j + 1).low);
                    }
                    kline.volume = (long)(kline.volume + trendArray.get(nKLineNum*60 + j + 1).volume);
                    kline.amount = (long)(kline.amount + trendArray.get(nKLineNum*60 + j + 1).amount);
                }
                //非空行情剔除不符合条件的记录
                if(kline.low > 0)
                {
                    if (klinearray.size() >= 1200) {
                        klinearray.remove(0);
                    }
                    klinearray.add(kline);
                    newKLineNum = newKLineNum + 1;
                }
            }
        }

        return newKLineNum;
    }

    /**
     * Rebuilds longer bars by merging consecutive base bars of basekinebuffer, which is only read,
     * into a new list. It then appends updateKlineRecords unless the merged list already reaches
     * trendArray index 0. minute is compared with values that are keys of periodMinutes, and the
     * match selects how many base bars form one bar.
     */
    public static ArrayList<PbKLineRecord> reParseMinKLineData(PbStockRecord stock, ArrayList<PbTrendRecord> trendArray, ArrayList<PbKLineRecord> basekinebuffer, ArrayList<PbKLineRecord> updateKlineRecords,int minute)
    {
        int nKLineNum = basekinebuffer.size();
        // Base bars per merged bar: 4 for 10, 3 for 8 and 6, 2 for 12 and 11, and 6 for any other
        // value.
        int periodKLineNum = 2;
        ArrayList<PbKLineRecord> klinearray = new ArrayList<PbKLineRecord>();

        if (nKLineNum > 0)
        {
            //根据周期确定每根K线需要合并的基础K线根数
            if (10 == minute)
            {
                periodKLineNum = 4;
            }
            else if (8 == minute)
            {
                periodKLineNum = 3;
            }
            else if (12 == minute)
            {
                periodKLineNum = 2;
            }
            else if (6 == minute)
            {
                periodKLineNum = 3;
            }
            else if (11 == minute)
            {
                periodKLineNum = 2;
            }
            else
            {
                periodKLineNum = 6;
            }

            // ret starts as a copy of base bar 0 with volume, amount and volSell zeroed. The loop
            // starts at j 0 and adds bar 0's totals again, so without the zeroing bar 0 would
            // count twice. The open stays bar 0's open.
            PbKLineRecord ret = new PbKLineRecord();
            ret.Copy(basekinebuffer.get(0));
            ret.volume = 0;
            ret.amount = 0;
            ret.volSell = 0;

            int count = 0;

            for (int j = 0; j < nKLineNum; j++)
            {
                // A base bar joins ret while it is on the same trading day, as judged by
                // same_trade_day, and fewer than periodKLineNum bars are merged; otherwise ret is
                // closed. Example with 3 per bar and 7 same-day bars: the groups are 0-2, 3-5 and
                // 6.
                if ((PbKDateTools.same_trade_day(ret, basekinebuffer.get(j), stock) == true) && (count < periodKLineNum))
                {
                    //同一交易日内的K线，合并
                    count = count + 1;
                    // Date, time, close, clearPrice, ccl, raiseNum and fallNum take the latest
                    // base bar's values. High and low widen, and volume, volSell and amount add
                    // up.
                    ret.date = basekinebuffer.get(j).date;
                    ret.time = basekinebuffer.get(j).time;
                    ret.close = basekinebuffer.get(j).close;
                    ret.clearPrice = basekinebuffer.get(j).clearPrice;
                    ret.ccl = basekinebuffer.get(j).ccl;
                    ret.high = Math.max(ret.high, basekinebuffer.get(j).high);
                    ret.low = Math.min(ret.low, basekinebuffer.get(j).low);
                    ret.volume += basekinebuffer.get(j).volume;
                    ret.volSell += basekinebuffer.get(j).volSell;
                    ret.amount += basekinebuffer.get(j).amount;
                    ret.raiseNum = basekinebuffer.get(j).raiseNum;
                    ret.fallNum = basekinebuffer.get(j).fallNum;
                }
                else
                {
                    //不同交易日或已满一个周期，开始新的K线
                    klinearray.add(ret);
                    // The new ret is copied whole from bar j, totals included, so count restarts
                    // at 1 and bar j is not added again.
                    ret = new PbKLineRecord();
                    ret.Copy(basekinebuffer.get(j));
                    count = 1;
                }

                //最后一次需要将Ret添加到klinearray容器内。
                if (j >= (nKLineNum - 1))
                {
                    // The last iteration always appends the open ret, whether it was just started
                    // or merged into, so the final partial group is kept.
                    klinearray.add(ret);
                }
            }
        }

        // With no merged bars, the freshness check is skipped and every update record is appended,
        // even when trendArray is null.
        nKLineNum = klinearray.size();
        if(nKLineNum > 0)
        {
            // With merged bars but no trend data there is nothing to compare against, so the
            // update records are not added.
            if (null == trendArray || trendArray.size() <= 0)
            {
                return klinearray;
            }
            PbTrendRecord trend = trendArray.get(0);
            PbKLineRecord lastKLine = klinearray.get(nKLineNum - 1);
            // Updates are appended only when the last merged bar is older than trendArray index 0,
            // using the same date-then-time test as the reParse methods.
            if (lastKLine.date > trend.date) {
                return klinearray;
            }
            if (lastKLine.date == trend.date && lastKLine.time >= trend.time * 100) {
                return klinearray;
            }
        }

        // Update records are added by reference; each append at 1200 bars first drops the oldest
        // bar.
        for (int i = 0; i < updateKlineRecords.size(); i++) {
            if (klinearray.size() >= 1200) {
                klinearray.remove(0);
            }
            klinearray.add(updateKlineRecords.get(i));
        }

        return klinearray;
    }

    /**
     * Applies one quote push to the bar buffer in dataBean for IDs 7, 4 and 5 (1, 5 and 60
     * minutes). mKLineNumFromTrend is compared with the bar index computed from the push time, and
     * it rises by one for each appended bar. Any other ID leaves bar index 0 and period 1.
     */
    public static void setOptionDataFor1MinKLine(PbStockRecord quote, boolean isOption, KLineDataBean dataBean, int periodID)
    {
        if(isOption && quote !=null && (quote.HQRecord.nLastPrice != 0 ||quote.HQRecord.nOpenPrice != 0)){
            if(quote != null && quote.HQRecord.bPriceOrVolumeUpdated ){
                // The updated flag is cleared before the trade-time and dataBean checks, so a push
                // is consumed even when it is then ignored.
                quote.HQRecord.bPriceOrVolumeUpdated = false;
                // nUpdateTime is scaled differently for the two calls: it is divided by 100000 for
                // IsInTradeTime and by 1000 for TimeToPoint.
                if(PbKDateTools.IsInTradeTime(quote.HQRecord.nUpdateTime / 100000, quote) == false) {
                    return;
                }
                if(dataBean == null || dataBean.kLineRecords == null){
                    return;
                }
                ArrayList<PbKLineRecord> basekinebuffer = dataBean.kLineRecords;
                int pointFromTrend = PbKDateTools.TimeToPoint(quote.HQRecord.nUpdateTime/1000, quote);
                int kSize = dataBean.kLineRecords.size();

                //根据周期查找对应的k线图处理方式，添加或者更新(添加先存储空K线数据，有交易的时候在更新) 1,5,60
                int periodFromTrend = 0;
                int periodMin = 1;
                // For 1 minute the bar index is point-1; for 5 and 60 minutes it is
                // ceil(point/period)-1, so point 7 in 5-minute bars is index 1.
                if(7 == periodID){
                    periodFromTrend = pointFromTrend / 1 - 1 ;
                    periodMin = 1;
                }else if(4 == periodID){
                    periodFromTrend  = pointFromTrend / 5 + (pointFromTrend % 5 == 0 ? 0:1) - 1 ;
                    periodMin = 5;
                }else if(5 == periodID){
                    periodFromTrend  = pointFromTrend / 60 + (pointFromTrend % 60 == 0 ? 0:1) - 1 ;
                    periodMin = 60;
                }
                PbLog.d("SelfStockDataManager"," push : update base min.  currentDayKNum: "+dataBean.mKLineNumFromTrend + " kline num:"+kSize);
                // A push into the newest counted bar updates that bar: volume and amount grow by
                // the current trade, high and low widen, and close and ccl take the quote. A push
                // for an older index is ignored. With count 3 and 5-minute bars, point 14 gives
                // index 2, so bar 2 is updated. An empty buffer always goes to the append branch.
                if(periodFromTrend <= dataBean.mKLineNumFromTrend - 1 && kSize > 0 ){
                    if(periodFromTrend == dataBean.mKLineNumFromTrend - 1 && kSize > 0){
                        PbKLineRecord lastKLine = basekinebuffer.get(kSize - 1);
                        lastKLine.volume += (long) quote.HQRecord.currentCJ;
                        lastKLine.amount += (long) (quote.HQRecord.currentCJAveragePrice * quote.HQRecord.currentCJ);
                        if(lastKLine.high < quote.HQRecord.nLastPrice){
                            lastKLine.high = quote.HQRecord.nLastPrice;
                        }
                        if(lastKLine.low > quote.HQRecord.nLastPrice){
                            lastKLine.low = quote.HQRecord.nLastPrice;
                        }
                        lastKLine.close = quote.HQRecord.nLastPrice;
                        lastKLine.ccl = quote.HQRecord.dOpenInterest;
                    }
                }else{

                    //填补空K线
                    for (int i = dataBean.mKLineNumFromTrend; i <= periodFromTrend; i++){
                        // Loops from the current count up to the push's bar index: each earlier
                        // index gets a flat gap bar, and the index itself gets a bar built from
                        // the quote. Example: with count 3, 5-minute bars and point 23 (index 4),
                        // a gap bar for index 3 and a quote bar for index 4 are appended, and the
                        // count becomes 5. If the index is below the count, the loop does not run.
                        if(i == periodFromTrend){
                            //根据行情数据构造k线
                            PbKLineRecord newKLineRecord = new PbKLineRecord();

                            newKLineRecord.date = quote.HQRecord.nUpdateDate;
                            newKLineRecord.volume = (long) quote.HQRecord.currentCJ;
                            newKLineRecord.amount = (long) (quote.HQRecord.currentCJAveragePrice * quote.HQRecord.currentCJ);
                            newKLineRecord.high = quote.HQRecord.nLastPrice;
                            newKLineRecord.low = quote.HQRecord.nLastPrice;
                            newKLineRecord.open = quote.HQRecord.nLastPrice;
                            newKLineRecord.close = quote.HQRecord.nLastPrice;
                            // This bar is built the same way as in createKLineRecordFromHQ, and
                            // its time marks the end of the push's bar.
                            newKLineRecord.time = PbKDateTools.PointToTime((periodFromTrend + 1) * periodMin, quote) * 100;
                            newKLineRecord.ccl = quote.HQRecord.dOpenInterest;

                            if (basekinebuffer.size() >= 1200) {
                                basekinebuffer.remove(0);
                            }
                            basekinebuffer.add(newKLineRecord);
                            dataBean.mKLineNumFromTrend++;
                        }else{
                            // Gap bars copy the last buffered bar, so with an empty buffer they
                            // are skipped and the count does not advance for them.
                            if(basekinebuffer.size() > 0) {
                                //构造空K线
                                PbKLineRecord newKLineRecord = new PbKLineRecord();

                                newKLineRecord.date = basekinebuffer.get(basekinebuffer.size()-1).date;
                                newKLineRecord.volume = 0;
                                newKLineRecord.amount = 0;
                                newKLineRecord.high = basekinebuffer.get(basekinebuffer.size()-1).open;
                                newKLineRecord.low = basekinebuffer.get(basekinebuffer.size()-1).open;
                                newKLineRecord.open = basekinebuffer.get(basekinebuffer.size()-1).open;
                                newKLineRecord.close = basekinebuffer.get(basekinebuffer.size()-1).open;
                                // Time marks the end of gap index i, for example PointToTime at
                                // point 20 for index 3 in 5-minute bars.
                                newKLineRecord.time = PbKDateTools.PointToTime((i + 1) * periodMin, quote) * 100;
                                newKLineRecord.ccl = basekinebuffer.get(basekinebuffer.size()-1).ccl;

                                if (basekinebuffer.size() >= 1200) {
                                    basekinebuffer.remove(0);
                                }
                                basekinebuffer.add(newKLineRecord);
                                dataBean.mKLineNumFromTrend++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles pushes the same way as setOptionDataFor1MinKLine, but for any period ID in
     * periodMinutes, using getBarIndex and the record factories. dataBean and its kLineRecords
     * must be non-null, because they are read without the checks the 1-minute method makes. An ID
     * missing from periodMinutes throws in the lookup.
     */
    public static void setOptionDataForDedrivedMinKLine(PbStockRecord quote, boolean isOption, KLineDataBean dataBean, int periodID)
    {
        if(isOption && quote !=null && (quote.HQRecord.nLastPrice != 0 ||quote.HQRecord.nOpenPrice != 0)){
            if(quote != null && quote.HQRecord.bPriceOrVolumeUpdated ){
                quote.HQRecord.bPriceOrVolumeUpdated = false;
                ArrayList<PbKLineRecord> basekinebuffer = dataBean.kLineRecords;
                if(PbKDateTools.IsInTradeTime(quote.HQRecord.nUpdateTime / 100000, quote) == false){
                    return;//不是交易时间，后面更新无用
                }
                int pointFromTrend = PbKDateTools.TimeToPoint(quote.HQRecord.nUpdateTime/1000, quote);

                //根据周期查找对应的k线图处理方式，添加或者更新(添加先存储空K线数据，有交易的时候在更新) 3,5,10,15,30,2小时,4小时
                int periodFromTrend = getBarIndex(pointFromTrend,periodID);
                // Example: ID 8 (3 minutes) with point 10 gives bar index 3 and an end time at
                // point 12.
                int periodMin = getKLinePeriodMinutes(periodID);

                int kSize = basekinebuffer.size();
                PbLog.d("SelfStockDataManager"," push : update base min.  currentDayKNum: "+dataBean.mKLineNumFromTrend);
                // As in the 1-minute method, only a push into the newest counted bar changes the
                // buffer here; pushes for older indexes are dropped.
                if(periodFromTrend <= dataBean.mKLineNumFromTrend - 1 && kSize > 0){
                    if(periodFromTrend == dataBean.mKLineNumFromTrend - 1 && kSize > 0){
                        PbKLineRecord lastKLine = basekinebuffer.get(kSize - 1);
                        lastKLine.volume += (long) quote.HQRecord.currentCJ;
                        lastKLine.amount += (long) (quote.HQRecord.currentCJAveragePrice * quote.HQRecord.currentCJ);
                        if(lastKLine.high < quote.HQRecord.nLastPrice){
                            lastKLine.high = quote.HQRecord.nLastPrice;
                        }
                        if(lastKLine.low > quote.HQRecord.nLastPrice){
                            lastKLine.low = quote.HQRecord.nLastPrice;
                        }
                        lastKLine.close = quote.HQRecord.nLastPrice;
                        lastKLine.ccl = quote.HQRecord.dOpenInterest;
                    }
                }else{

                    //填补空K线
                    for (int i = dataBean.mKLineNumFromTrend; i <= periodFromTrend; i++){
                        // Counts up to the push's bar index, appending gap bars from
                        // createEmptyKLineRecord and finally the quote bar, each under the 1200
                        // cap.
                        if(i == periodFromTrend){
                            //根据行情数据构造k线
                            PbKLineRecord newKLineRecord = createKLineRecordFromHQ(quote, periodFromTrend, periodMin);

                            if (basekinebuffer.size() >= 1200) {
                                basekinebuffer.remove(0);
                            }
                            basekinebuffer.add(newKLineRecord);
                            dataBean.mKLineNumFromTrend++;
                        }else{
                            // createEmptyKLineRecord reads the last bar, so gap bars need a
                            // non-empty buffer.
                            if(basekinebuffer.size() > 0) {
                                //构造空K线
                                PbKLineRecord newKLineRecord = createEmptyKLineRecord(quote, basekinebuffer, periodMin, i);

                                if (basekinebuffer.size() >= 1200) {
                                    basekinebuffer.remove(0);
                                }
                                basekinebuffer.add(newKLineRecord);
                                dataBean.mKLineNumFromTrend++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a push to a daily bar list. A quote for the last bar's trade date overwrites that
     * bar with the day's totals, a quote for an earlier date is ignored, and a later date appends
     * a new bar. Unlike the minute methods, volume and amount are replaced by the day's values
     * rather than added to.
     */
    public static void setOptionDataForKLine(PbStockRecord quote, boolean isOption,ArrayList<PbKLineRecord> basekinebuffer)
    {
        if(isOption && quote !=null && (quote.HQRecord.nLastPrice != 0 ||quote.HQRecord.nOpenPrice != 0)) {
            int nKLineNum = basekinebuffer.size();
            // An empty buffer skips this test and always appends.
            if (nKLineNum != 0 && quote.HQRecord.nTradeDate <= basekinebuffer.get(nKLineNum-1).date) {
                //需要更新日K线
                if(quote.HQRecord.nTradeDate == basekinebuffer.get(nKLineNum-1).date){
                    basekinebuffer.get(nKLineNum - 1).volume = (long) quote.HQRecord.volume;
                    basekinebuffer.get(nKLineNum - 1).amount = (long) quote.HQRecord.amount;
                    basekinebuffer.get(nKLineNum - 1).ccl = quote.HQRecord.dOpenInterest;
                    // High and low are overwritten only when the quote gives a non-zero value;
                    // otherwise the stored ones stay. Close always takes the last price.
                    if (quote.HQRecord.nHighPrice != 0){
                        basekinebuffer.get(nKLineNum - 1).high = quote.HQRecord.nHighPrice;
                    }
                    if (quote.HQRecord.nLowPrice != 0){
                        basekinebuffer.get(nKLineNum - 1).low = quote.HQRecord.nLowPrice;
                    }
                    basekinebuffer.get(nKLineNum - 1).close = quote.HQRecord.nLastPrice;
                }
                return;
            }

            // Once the list holds 1200 bars, the oldest is dropped before the append.
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                basekinebuffer.remove(0);
            }

            // The new bar's fields come straight from the quote's day values, and its time is not
            // set.
            PbKLineRecord newKLineRecord = new PbKLineRecord();
            newKLineRecord.date = quote.HQRecord.nTradeDate;
            newKLineRecord.volume = (long) quote.HQRecord.volume;
            newKLineRecord.amount = (long) quote.HQRecord.amount;
            newKLineRecord.high = quote.HQRecord.nHighPrice;
            newKLineRecord.low = quote.HQRecord.nLowPrice;
            newKLineRecord.open = quote.HQRecord.nOpenPrice;
            newKLineRecord.close = quote.HQRecord.nLastPrice;
            newKLineRecord.ccl = quote.HQRecord.dOpenInterest;

            basekinebuffer.add(newKLineRecord);
        }
    }

    /**
     * Folds one option push into the intraday trend list. A push in the same slot as the last
     * point adds to that point, a later slot appends a new point, and an earlier slot is ignored.
     * quote must be non-null when isOption is true, because it is read without a check.
     */
    public static void setOptionDataForTLine(ArrayList<PbTrendRecord> trenddata, PbStockRecord quote, boolean isOption)
    {
        if(isOption)
        {
            if(trenddata == null)
            {
                return;
            }
            PbTrendRecord trenditem = new PbTrendRecord();
            // The slot is nUpdateTime/100000 plus 1, treated as hours and minutes by the step
            // below; for example, 1059 plus 1 gives 1060, which rolls to 1100.
            trenditem.time = quote.HQRecord.nUpdateTime/100000 + 1;
            //分钟数进位到60时转为下一小时整点
            if((trenditem.time % 100) == 60){
                trenditem.time = (trenditem.time / 100 + 1) * 100;
            }
            trenditem.volume = quote.HQRecord.currentCJ;
            trenditem.now = quote.HQRecord.nLastPrice;
            trenditem.date = quote.HQRecord.nTradeDate;
            // Amount is the average trade price times size times the quote's Multiplier.
            trenditem.amount = quote.HQRecord.currentCJAveragePrice * trenditem.volume * quote.Multiplier;
            trenditem.average = quote.HQRecord.nAveragePrice;

            int point_num = trenddata.size();
            // Only a slot at or after the last point's time is accepted; an empty list accepts any
            // slot.
            if(0 == point_num || trenditem.time >= trenddata.get(trenddata.size() - 1).time) {
                // Inside the outer test this holds only for an equal time. The last point then
                // accumulates volume and amount and takes the new price, and its time is rewritten
                // with the same value.
                if(0 != point_num && trenditem.time <= trenddata.get(trenddata.size() - 1).time) {
                    trenddata.get(trenddata.size() - 1).volume += trenditem.volume;
                    trenddata.get(trenddata.size() - 1).amount += trenditem.amount;
                    trenddata.get(trenddata.size() - 1).time = trenditem.time;
                    trenddata.get(trenddata.size() - 1).now = trenditem.now;
                }else{
                    // No point is appended while the list holds more than 1500 points, so it can
                    // reach 1501; beyond that the push is dropped.
                    if(point_num > 1500){
                        return;
                    }
                    trenddata.add(trenditem);
                }
            }
        }
    }


}
