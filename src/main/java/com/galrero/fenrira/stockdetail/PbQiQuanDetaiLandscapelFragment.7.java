package com.galrero.fenrira.stockdetail;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;

import java.util.ArrayList;

public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener
        , RadioGroup.OnCheckedChangeListener
        , PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener {

    public static final int DEFAULT_COUNT = 2;

    public TextView bigViewNameText;
    public TextView bigViewCurrentPriceText;
    public ArrayList<PbTrendRecord> trendRecords2;
    public ArrayList<ArrayList<PbTrendRecord>> displayTrendGroups;
    public ArrayList<ArrayList<PbTrendRecord>> allTrendGroups;
    public ArrayList<PbDealRecord> dealRecords;
    public ArrayList<PbKLineRecord> klineRecords;
    public ArrayList<PbKLineRecord> dayKLineRecords;
    public ArrayList<PbKLineRecord> monthKLineRecords;
    public ArrayList<PbKLineRecord> landKLineMinArray;
    public ArrayList<PbKLineRecord> aggregatedKLines;
    public PbStockRecord stockRecord;
    public PbStockRecord compareStockRecord;

    public PbLandScapeTrendLineView trendLineView;
    public PbLandScapeKLineView kLineView;
    public boolean isFromTrade;
    public PbDetailLineTradeDataInjector tradeDataInjector;//交易数据填充类
    public View detailLayoutView;
    public View klineInfoView;
    public TextView highText;
    public TextView amountText;
    public int currentKLineIndex = 0;

    public int[] minuteCycleCodes = {6, 7, 8, 15, 9, 10, 11, 12};
    public int viewType = 21;
    public boolean hasEnoughDataFlag = false;

    @Override
    public void pinchGestureCallBack(int klineCount, Boolean isDrag) {
        PbLog.e("pinchGestureCallBack 调用了!");
        if (isDealTabActive) {
            Toast.makeText(trendLineView.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        // Requests one bar fewer than the count passed to the callback.
        loadKLineData(klineCount - 1);
    }

    @Override
    public void requestHqPush() {
        subscribeHq();
    }

    public boolean isDealTabActive = false;

    public void resetKLineParam() {
        if (null != kLineView)
            kLineView.resetKLineParam();
    }


    public final void setFragmentData() {
        if (null == stockRecord) {
            return;
        }
        refreshHeaderViews();
    }

    public void setFromTrade(boolean trade) {
        isFromTrade = trade;
    }

    //处理1分k的更新方法
    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean isTrend, ArrayList<PbKLineRecord> arr) {
        // Runs only for the intraday-driven cycles. It appends or updates the last bar in arr from
        // the latest quote push and keeps currentKLineIndex equal to the number of bars built for
        // the session.
        if (!isTrend || stockRecord == null) {
            return;
        }
        PbHQRecord hqRecord = stockRecord.HQRecord;
        // hqRecord is dereferenced here before its null check below, so a null HQRecord throws on
        // this line.
        if (hqRecord.nLastPrice == 0 && hqRecord.nOpenPrice == 0) {
            return;
        }
        if (hqRecord == null) {
            return;
        }
        // Each quote update is consumed once: the flag is cleared here, so a second call without a
        // new push does nothing.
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
        // Converts the quote time into a minute offset into the session; nUpdateTime is divided by
        // 1000 here but by 100000 for the trade-time check above.
        int point = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);
        int arrsize = arr.size();

        int index_HH = 0;
        int cycle = 1;
        if (getKLineViewCycle() == 7) {
            cycle = 1;
            // index_HH is the zero-based bar slot holding point. For a 5-minute cycle, point 7
            // gives 7/5 + 1 - 1 = 1, which is the second bar; point 10 gives 2 - 1 = 1 as well,
            // because a bar includes its end minute.
            index_HH = point / cycle - 1;
        } else if (getKLineViewCycle() == 4) {
            cycle = 5;
            index_HH = point / cycle + ((point % cycle == 0) ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == 5) {
            cycle = 60;
            index_HH = point / cycle + ((point % cycle == 0) ? 0 : 1) - 1;
        }
        // A slot past the last built bar starts new bars; an empty arr also lands here.
        if (index_HH > (currentKLineIndex - 1) || arrsize <= 0) {
            // Slots skipped between the last bar and the current one are filled with flat,
            // zero-volume bars at the previous bar's open price. Only the final slot gets the live
            // quote.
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

                    // The 1200-entry cap is kept by dropping the oldest bar before each append.
                    if (arr.size() >= 1200) {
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
                    if (arr.size() >= 1200) {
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
        if (isDeal) {
            PbDealRecord newRecord = new PbDealRecord();
            newRecord.time = stockRecord.HQRecord.nUpdateTime / 1000;
            newRecord.now = stockRecord.HQRecord.nLastPrice;
            newRecord.totalVolume = stockRecord.HQRecord.volume;
            newRecord.ccl = stockRecord.HQRecord.dOpenInterest;
            newRecord.inoutflag = (byte) stockRecord.HQRecord.nTradeDirect;
            // With no history, a first record is kept only when the session volume is nonzero. Its
            // volume is this tick's volume, since there is no earlier total to take a difference
            // from.
            if (dealRecords.size() == 0) {
                if (stockRecord.HQRecord.volume != 0) {
                    newRecord.volume = stockRecord.HQRecord.currentCJ;
                    dealRecords.add(newRecord);
                }
            } else if (newRecord.time >= dealRecords.get(dealRecords.size() - 1).time && (newRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume
                    || newRecord.now != dealRecords.get(dealRecords.size() - 1).now)) {
                newRecord.volume = newRecord.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                dealRecords.add(newRecord);
            }
        }
    }

    /**
     * 对1分k数据进行合并生成新的kline数据
     */
    public final void build5MinKLines() {
        final int TIME_GAP = 5;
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
            currentKLineIndex = 0;
            // Drops the leading record from the count so that bar boundaries start at index 1.
            tsize -= 1;
            int aggregatedKLineNum = tsize / TIME_GAP;//分时时间内得到k线数目
            int left = tsize % TIME_GAP;
            for (int i = 0; i < aggregatedKLineNum; i++) {
                PbKLineRecord KLineRecord = new PbKLineRecord();
                KLineRecord.open = trendRecords2.get(1 + TIME_GAP * i).open;
                // A full bar is stamped with the date and time of its last minute, scaled by 100
                // to match the bar time format.
                KLineRecord.date = trendRecords2.get(TIME_GAP + TIME_GAP * i).date;
                KLineRecord.time = trendRecords2.get(TIME_GAP + TIME_GAP * i).time * 100;
                KLineRecord.high = trendRecords2.get(1 + TIME_GAP * i).high;
                KLineRecord.close = trendRecords2.get(1 + TIME_GAP * i).now;
                KLineRecord.ccl = trendRecords2.get(1 + TIME_GAP * i).ccl;
                KLineRecord.volume = (long) trendRecords2.get(1 + TIME_GAP * i).volume;
                KLineRecord.amount = (long) trendRecords2.get(1 + TIME_GAP * i).amount;
                KLineRecord.low = trendRecords2.get(1 + TIME_GAP * i).low;

                for (int k = 1; k < TIME_GAP; k++) {
                    // Zero values for now and ccl are skipped so that minutes without data do not
                    // overwrite the last known close or open interest.
                    if (trendRecords2.get(1 + k + TIME_GAP * i).now > 0) {
                        KLineRecord.close = trendRecords2.get(1 + k + TIME_GAP * i).now;
                    }
                    if (trendRecords2.get(1 + k + TIME_GAP * i).ccl > 0) {
                        KLineRecord.ccl = trendRecords2.get(1 + k + TIME_GAP * i).ccl;
                    }
                    KLineRecord.volume += (long) trendRecords2.get(1 + k + TIME_GAP * i).volume;
                    KLineRecord.amount += (long) trendRecords2.get(1 + k + TIME_GAP * i).amount;
                    KLineRecord.high = Math.max(KLineRecord.high, trendRecords2.get(1 + k + TIME_GAP * i).high);
                    // A zero low is treated as missing data: it never lowers the bar's low, and
                    // the first positive low replaces a zero start value.
                    if (trendRecords2.get(1 + k + TIME_GAP * i).low > 0) {
                        if (KLineRecord.low == 0) {
                            KLineRecord.low = trendRecords2.get(1 + k + TIME_GAP * i).low;

                        } else {
                            KLineRecord.low = Math.min(KLineRecord.low, trendRecords2.get(1 + k + TIME_GAP * i).low);
                        }
                    }
                }
                // A bar whose low is still zero had no priced minute and is dropped. The list is
                // kept at 1200 entries at most by removing the oldest before adding.
                if (KLineRecord.low > 0) {
                    if (klineRecords.size() >= 1200) {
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
                    // The partial trailing bar is stamped with the end time of its 5-minute slot
                    // rather than the last minute seen. This falls back to the last record's own
                    // time when no stockRecord is set.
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
                    // Unlike the full-bar loop, this loop does not check low > 0. A zero low met
                    // after a positive one therefore pulls the bar's low to zero, and the bar is
                    // then dropped below.
                    if (KLineRecord.low == 0) {
                        KLineRecord.low = trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).low;
                    } else {
                        KLineRecord.low = Math.min(KLineRecord.low, trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).low);
                    }
                    KLineRecord.volume += trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).volume;
                    KLineRecord.amount += trendRecords2.get(1 + k + TIME_GAP * aggregatedKLineNum).amount;
                }
                if (KLineRecord.low > 0) {
                    if (klineRecords.size() >= 1200) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(KLineRecord);
                    currentKLineIndex += 1;
                }
            }
        }

    }

    /**
     * Same aggregation as build5MinKLines, with 60-minute bars. For example, 150 records give
     * tsize 149, two full bars (1..120) and a 29-record partial bar.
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
            // The index is reset only after the freshness check returns, so an early return keeps
            // the previous bar count.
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
                    if (klineRecords.size() >= 1200) {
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
                    } else {
                        KLineRecord.low = Math.min(KLineRecord.low, trendRecords2.get(1 + k + TIME_GAP * num).low);
                    }
                    KLineRecord.volume += (long) trendRecords2.get(1 + k + TIME_GAP * num).volume;
                    KLineRecord.amount += (long) trendRecords2.get(1 + k + TIME_GAP * num).amount;
                }
                if (KLineRecord.low > 0) {
                    if (klineRecords.size() >= 1200) {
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
        // viewType selects the target list. 6, 8, 11, 3 and 14 go to klineRecords, 4 to
        // dayKLineRecords and 5 to monthKLineRecords. The remaining minute types are first run
        // through processHistoryMinutesKLine into landKLineMinArray. Any other value is ignored.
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
        // Rebuilds landKLineMinArray from klineRecords by grouping consecutive bars of the same
        // trading day, then appends aggregatedKLines.
        int ksize = klineRecords.size();
        landKLineMinArray.clear();

        if (ksize > 0) {
            // flag is how many source bars go into one merged bar: 4 for cycle 10, 3 for 8 or 6, 2
            // for 12 or 11, and 6 otherwise.
            int flag = 2;//控制k线时间

            if (cycle == 10) {
                flag = 4;
            } else if (cycle == 8 || cycle == 6) {
                flag = 3;
            } else if (cycle != 12 && cycle != 11) {
                flag = 6;
            }

            // The accumulator starts as a copy of the first bar with volumes cleared, so the first
            // loop pass adds that bar's volume back exactly once.
            PbKLineRecord KTempRecord = new PbKLineRecord();
            KTempRecord.Copy(klineRecords.get(0));
            KTempRecord.volume = 0;
            KTempRecord.amount = 0;
            KTempRecord.volSell = 0;
            int calc = 0;//当前k线时间内1分k数目
            for (int i = 0; i < ksize; i++) {
                // A new merged bar starts when the trading day changes or the group is full. A day
                // change therefore closes a short group early.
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
                // The accumulator still open after the last source bar is flushed here.
                if (i >= (ksize - 1)) {//更新完毕
                    landKLineMinArray.add(KTempRecord);
                }
            }
        }


        int landsize = landKLineMinArray.size();
        if (landsize > 0) {
            // The freshness check matches the build methods: if the merged data already reaches
            // the first minute record's date and time, aggregatedKLines is not appended. With no
            // minute records, nothing is appended either.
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

        for (int j = 0; j < aggregatedKLines.size(); j++) {
            if (landKLineMinArray.size() >= 1200) {
                landKLineMinArray.remove(0);
            }
            landKLineMinArray.add(aggregatedKLines.get(j));
        }


    }

    @Override
    public void setDrawData(int index) {
        // Redraws only once enough data is flagged. It shows the groups in range 0..index, and
        // index 1 gets a different second view parameter.
        if (hasEnoughDataFlag) {
            int end = index;
            ArrayList<ArrayList<PbTrendRecord>> arr = getArrayInRange(0, end, allTrendGroups);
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

}
