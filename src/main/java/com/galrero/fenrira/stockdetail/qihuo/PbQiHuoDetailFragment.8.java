package com.galrero.fenrira.stockdetail.qihuo;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;
import java.util.ArrayList;

public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener,
        PbMarketDetailActivity.OnCycleSettingListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, DialogInterface.OnDismissListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter, TradeDataFrom, PbOnCallBackListener, PbMarketDetailActivity.TitleBarIconClick {

    public static String FTENURL = "https://f10.quotes.example/MobileF10/Futures/";


    public RadioButton bottomTabRadio2;


    public RadioButton bottomTabRadio4;

    public PbStockRecord stockRecord;

    public ArrayList<PbTrendRecord> trendRecords;//TLine数据
    public PbSystemBarEngine systemBarEngine;

    public ArrayList<PbDealRecord> dealRecords;


    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame kLineFrame;
    public TextView infoTextView;




    public ArrayList<PbCJListData> cjListData;
    //资讯

    public ArrayList<PbNews> newsList;
    public PbQhDetailNewsView newsView;
    public WebView webView;

    /**
     * 多日分时 **/
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;


    //分钟K线已追加的根数
    public int addedRecordCount = 0;

    public RelativeLayout containerLayout;

    public void resetBottomViewsData() {
        if (dealRecords != null) {
            dealRecords.clear();
        }
        if (cjListData != null) {
            cjListData.clear();
        }

        // newsList is cleared without a null check, so it must be set before this method is
        // called. The news reload and tab reset run only when newsView exists.
        newsList.clear();
        if (newsView != null) {
            newsView.updateData(newsList);
            loadNews();
            changeNewAndReportView(0);
        }

        if (webView != null) {
            // The F10 page is keyed by at most the first 4 characters of ContractID. Shorter IDs
            // are used as they are.
            if (stockRecord.ContractID.length() >= 4) {
                webView.loadUrl(FTENURL + stockRecord.MarketCode + "/" + stockRecord.ContractID.substring(0, 4) + ".html");
            } else {
                webView.loadUrl(FTENURL + stockRecord.MarketCode + "/" + stockRecord.ContractID + ".html");
            }
        }


    }

    public void resetKLineParam(boolean bClear) {
        if (kLineFrame != null) {
            kLineFrame.resetKLineParam(bClear);
        }
    }

    /**
     * Five-level quote state: 0 means the market is not in the five-gear list or there is no
     * stock. Otherwise the preference setting chooses 2 (shown) or 1.
     */
    public final void updateWuDangState() {
        if (stockRecord == null) {
            trendLineFrame.setInitWudangState(0);
            return;
        }
        if (!PbGlobalData.getInstance().isInFiveGearMarketList(stockRecord.MarketID)) {
            trendLineFrame.setInitWudangState(0);
            return;
        }
        if (PbGlobalData.getInstance().isShowWuDangFromPrefSetting()) {
            trendLineFrame.setInitWudangState(2);
        } else {
            trendLineFrame.setInitWudangState(1);
        }
    }

    @Override
    public void setDrawData(int tag) {

        // multiDayTrendCache is replaced only when the range returns data. Otherwise the cache and
        // the view are left unchanged.
        ArrayList<ArrayList<PbTrendRecord>> arr = getArrayInRange(0, tag);
        if (arr == null || arr.size() <= 0) {
            PbLog.e("error！ arr is null or size is 0!");
        } else {
            multiDayTrendCache.clear();
            multiDayTrendCache.addAll(arr);
            LogDaysCahceArray(multiDayTrendCache);
            trendLineFrame.updateAllView();
        }
    }


    public void setFragmentData() {
        // Skipped while the fragment has no activity or no stock record.
        if (stockRecord == null || getActivity() == null) {
            return;
        }
        systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
        refreshDetailViews();
    }

    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }


        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        PbHQRecord hqi = stockRecord.HQRecord;
        if (hqi == null || !hqi.bPriceOrVolumeUpdated) {
            return;
        }
        // The flag is cleared before the trade-time check, so a tick outside trading hours is used
        // up and is not retried.
        hqi.bPriceOrVolumeUpdated = false;
        // nUpdateTime / 100000 and nUpdateTime / 1000 drop different numbers of low digits. Each
        // call therefore receives a different time resolution from the same field.
        if (!PbKDateTools.IsInTradeTime(hqi.nUpdateTime / 100000, stockRecord)) {
            return;
        }
        int updateTimePoint = PbKDateTools.TimeToPoint((stockRecord.HQRecord.nUpdateTime / 1000), stockRecord);
        int lastRecordCount = klineRecords.size();
        int currentRecordCount;
        int timeGap = 1;
        // Only cycles 7, 4 and 5 (1 min, 5 min, 1 h) are handled here. Any other cycle gives index
        // 0, so only the first bar is built or updated.
        if (this.getKLineViewCycle() == 7) {
            //1分kline
            timeGap = 1;
            // Bar index is the 1-based ceiling of updateTimePoint / timeGap, minus 1. Example with
            // timeGap 5: point 12 gives 12/5 + 1 - 1 = 2, so it is the third bar; point 10 gives
            // 10/5 + 0 - 1 = 1, so an exact boundary closes the earlier bar. Point 0 gives -1, so
            // no bar is added.
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == 4) {
            //5分kline
            timeGap = 5;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == 5) {
            //1hkline
            timeGap = 60;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else {
            //default
            currentRecordCount = 0;
        }
        // addedRecordCount counts the bars this method has appended since it was last reset. An
        // index equal to addedRecordCount - 1 is the bar appended last, so this tick is merged
        // into it. A smaller index is an older bar and the tick is dropped.
        if (currentRecordCount <= addedRecordCount - 1 && lastRecordCount > 0) {
            if (currentRecordCount == addedRecordCount - 1) {
                if (lastRecordCount > 0) {
                    PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
                    kd.volume += (long) stockRecord.HQRecord.currentCJ;
                    kd.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    kd.high = kd.high < stockRecord.HQRecord.nLastPrice ? stockRecord.HQRecord.nLastPrice : kd.high;
                    kd.low = kd.low > stockRecord.HQRecord.nLastPrice ? stockRecord.HQRecord.nLastPrice : kd.low;
                    kd.close = stockRecord.HQRecord.nLastPrice;
                    kd.ccl = stockRecord.HQRecord.dOpenInterest;
                }
            }
        } else {
            // A jump of more than one bar fills the skipped slots with flat, zero-volume bars, so
            // that every bar keeps its time slot. Only the last slot takes this tick's price and
            // volume.
            for (int pt = addedRecordCount; pt <= currentRecordCount; pt++) {
                if (pt == currentRecordCount) {
                    PbKLineRecord kd = new PbKLineRecord();
                    kd.date = stockRecord.HQRecord.nUpdateDate;
                    kd.volume = (long) stockRecord.HQRecord.currentCJ;
                    kd.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    kd.high = kd.low = kd.open = kd.close = stockRecord.HQRecord.nLastPrice;
                    // The bar is stamped with the end time of its slot, (index + 1) * timeGap
                    // points, which is then scaled by 100 into the record's time format.
                    kd.time = PbKDateTools.PointToTime((currentRecordCount + 1) * timeGap, stockRecord) * 100;
                    kd.ccl = stockRecord.HQRecord.dOpenInterest;

                    // The list is capped at 1200 bars by dropping the oldest one before appending.
                    // Every append path below follows the same rule.
                    if (klineRecords.size() >= 1200) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kd);
                    addedRecordCount++;

                } else {
                    // Filler bars copy the date, open and ccl of the previous bar. When the list
                    // is empty no filler is made, and addedRecordCount does not advance for that
                    // slot.
                    if (klineRecords.size() > 0) {
                        PbKLineRecord kd = new PbKLineRecord();
                        kd.date = klineRecords.get(klineRecords.size() - 1).date;
                        kd.volume = 0;
                        kd.amount = 0;
                        kd.high = kd.low = kd.open = kd.close = klineRecords.get(klineRecords.size() - 1).open;
                        kd.time = PbKDateTools.PointToTime((pt + 1) * timeGap, stockRecord) * 100;
                        kd.ccl = klineRecords.get(klineRecords.size() - 1).ccl;
                        if (klineRecords.size() >= 1200) {
                            klineRecords.remove(0);
                        }
                        klineRecords.add(kd);
                        addedRecordCount++;
                    }
                }
            }
        }
    }

    public void setOptionDataForDeal(PbStockRecord stockRecord, boolean isNowTrendPeriod) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        PbDealRecord dealRecord = new PbDealRecord();

        PbHQRecord hqRecord = stockRecord.HQRecord;
        dealRecord.time = hqRecord.nUpdateTime / 1000;
        dealRecord.now = hqRecord.nLastPrice;
        dealRecord.totalVolume = hqRecord.volume;
        dealRecord.ccl = hqRecord.dOpenInterest;
        dealRecord.inoutflag = (byte) hqRecord.nTradeDirect;
        // The first deal is recorded only once some volume has traded. Its volume is the per-tick
        // currentCJ.
        if (dealRecords.size() == 0) {
            if (stockRecord.HQRecord.volume != 0) {
                dealRecord.volume = stockRecord.HQRecord.currentCJ;
                dealRecords.add(dealRecord);
            }
        } else {
            //只追加不早于最后一笔成交的行情
            if (dealRecord.time >= dealRecords.get(dealRecords.size() - 1).time) {
                if (dealRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || dealRecord.now != dealRecords.get(dealRecords.size() - 1).now) {

                    dealRecord.volume = dealRecord.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(dealRecord);
                }
            }
        }
    }

    public void setOptionDataForKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }


        int lastRecordCount = klineRecords.size();
        // Daily bars: a newer nTradeDate opens a new bar from the day's full OHLC. The same date
        // overwrites the last bar with cumulative day values. An older date changes nothing.
        if (lastRecordCount == 0 || stockRecord.HQRecord.nTradeDate > klineRecords.get(lastRecordCount - 1).date) {
            if (lastRecordCount >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineRecords.remove(0);
            }
            PbKLineRecord kd = new PbKLineRecord();
            kd.date = stockRecord.HQRecord.nTradeDate;
            kd.volume = (long) stockRecord.HQRecord.volume;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.high = stockRecord.HQRecord.nHighPrice;
            kd.low = stockRecord.HQRecord.nLowPrice;
            kd.open = stockRecord.HQRecord.nOpenPrice;
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            klineRecords.add(kd);
            return;
        }
        if (stockRecord.HQRecord.nTradeDate == klineRecords.get(lastRecordCount - 1).date) {
            PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
            kd.volume = (long) stockRecord.HQRecord.volume;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            // A zero high or low is treated as missing and does not overwrite the bar.
            if (stockRecord.HQRecord.nHighPrice != 0) {
                kd.high = stockRecord.HQRecord.nHighPrice;
            }
            if (stockRecord.HQRecord.nLowPrice != 0) {
                kd.low = stockRecord.HQRecord.nLowPrice;
            }
            kd.close = stockRecord.HQRecord.nLastPrice;
        }


    }


    public void setOptionDataForMinKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }


        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        PbHQRecord hqi = stockRecord.HQRecord;
        if (hqi == null || !hqi.bPriceOrVolumeUpdated) {
            return;
        }
        hqi.bPriceOrVolumeUpdated = false;
        if (!PbKDateTools.IsInTradeTime(hqi.nUpdateTime / 100000, stockRecord)) {
            return;
        }
        int updateTimePoint = PbKDateTools.TimeToPoint((stockRecord.HQRecord.nUpdateTime / 1000), stockRecord);
        int lastRecordCount = klineRecords.size();
        int currentRecordCount;
        int timeGap = 3;
        // The same bucketing as the 1-minute variant, applied to cycles 8, 12, 6, 9 and 10 (3, 10,
        // 15 and 30 min, and 4 h). Any other cycle gives index 0.
        if (this.getKLineViewCycle() == 8) {
            //3分kline
            timeGap = 3;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == 12) {
            //10分Kline
            timeGap = 10;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == 6) {
            //15分Kline
            timeGap = 15;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == 9) {
            //30分Kline
            timeGap = 30;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else if (this.getKLineViewCycle() == 10) {
            //4h
            timeGap = 240;
            currentRecordCount = updateTimePoint / timeGap + (updateTimePoint % timeGap == 0 ? 0 : 1) - 1;
        } else {
            //default
            currentRecordCount = 0;
        }
        // The same merge, append and back-fill rules as setOptionDataFor1MinKLine. Both methods
        // share addedRecordCount, so it has to match whichever cycle is currently shown.
        if (currentRecordCount <= addedRecordCount - 1 && lastRecordCount > 0) {
            if (currentRecordCount == addedRecordCount - 1) {
                if (lastRecordCount > 0) {
                    PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
                    kd.volume += (long) stockRecord.HQRecord.currentCJ;
                    kd.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    kd.high = kd.high < stockRecord.HQRecord.nLastPrice ? stockRecord.HQRecord.nLastPrice : kd.high;
                    kd.low = kd.low > stockRecord.HQRecord.nLastPrice ? stockRecord.HQRecord.nLastPrice : kd.low;
                    kd.close = stockRecord.HQRecord.nLastPrice;
                    kd.ccl = stockRecord.HQRecord.dOpenInterest;
                }
            }
        } else {
            for (int pt = addedRecordCount; pt <= currentRecordCount; pt++) {
                if (pt == currentRecordCount) {
                    PbKLineRecord kd = new PbKLineRecord();
                    kd.date = stockRecord.HQRecord.nUpdateDate;
                    kd.volume = (long) stockRecord.HQRecord.currentCJ;
                    kd.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    kd.high = kd.low = kd.open = kd.close = stockRecord.HQRecord.nLastPrice;
                    kd.time = PbKDateTools.PointToTime((currentRecordCount + 1) * timeGap, stockRecord) * 100;
                    kd.ccl = stockRecord.HQRecord.dOpenInterest;

                    if (klineRecords.size() >= 1200) {
                        klineRecords.remove(0);
                    }
                    klineRecords.add(kd);
                    addedRecordCount++;

                } else {
                    if (klineRecords.size() > 0) {
                        PbKLineRecord kd = new PbKLineRecord();
                        kd.date = klineRecords.get(klineRecords.size() - 1).date;
                        kd.volume = 0;
                        kd.amount = 0;
                        kd.high = kd.low = kd.open = kd.close = klineRecords.get(klineRecords.size() - 1).open;
                        kd.time = PbKDateTools.PointToTime((pt + 1) * timeGap, stockRecord) * 100;
                        kd.ccl = klineRecords.get(klineRecords.size() - 1).ccl;
                        if (klineRecords.size() >= 1200) {
                            klineRecords.remove(0);
                        }
                        klineRecords.add(kd);
                        addedRecordCount++;
                    }
                }
            }
        }
    }

    public void setOptionDataForMonthKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        int lastRecordCount = klineRecords.size();
        // Monthly bars: a later date in a different month opens a new bar. The && binds tighter
        // than ||, so an empty list always opens one.
        if (lastRecordCount == 0 || stockRecord.HQRecord.nTradeDate > klineRecords.get(lastRecordCount - 1).date && (!PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, klineRecords.get(lastRecordCount - 1).date))) {
            if (lastRecordCount >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineRecords.remove(0);
            }
            PbKLineRecord kd = new PbKLineRecord();
            kd.date = stockRecord.HQRecord.nTradeDate;
            kd.volume = (long) stockRecord.HQRecord.volume;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.high = stockRecord.HQRecord.nHighPrice;
            kd.low = stockRecord.HQRecord.nLowPrice;
            kd.open = stockRecord.HQRecord.nOpenPrice;
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            klineRecords.add(kd);
            return;
        }
        if (stockRecord.HQRecord.nTradeDate >= klineRecords.get(lastRecordCount - 1).date && PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, klineRecords.get(lastRecordCount - 1).date)) {
            PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
            // Volume grows by the tick's currentCJ, but amount is replaced with the day's
            // cumulative amount. The bar's date moves forward to the latest trade date.
            kd.volume += (long) stockRecord.HQRecord.currentCJ;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            if (kd.high < stockRecord.HQRecord.nHighPrice) {
                kd.high = stockRecord.HQRecord.nHighPrice;
            }
            // The low is only lowered by a positive nLowPrice, so a zero low never lowers the bar.
            if (kd.low > stockRecord.HQRecord.nLowPrice && stockRecord.HQRecord.nLowPrice > 0) {
                kd.low = stockRecord.HQRecord.nLowPrice;
            }
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.date = stockRecord.HQRecord.nTradeDate;
        }


    }

    public void setOptionDataForTLine(PbStockRecord stockRecord, boolean isNowTrendPeriod) {
        if (!isNowTrendPeriod) {
            return;
        }

        PbTrendRecord trendRecord = new PbTrendRecord();
        // 分时时间按分钟计算（向后挪）
        PbHQRecord hqRecord = stockRecord.HQRecord;
        // Trend time is the update time truncated to HHMM, plus one minute, so a tick counts
        // toward the minute that is still in progress. When the minutes reach 60 the value rolls
        // into the next hour. Example: 1059 + 1 = 1060 becomes 100 * (10 + 1) = 1100.
        int iTime = 1 + hqRecord.nUpdateTime / 100000;
        trendRecord.time = iTime;

        if (iTime % 60 == 0) {
            trendRecord.time = 100 * (1 + iTime / 100);
        }
        trendRecord.volume = hqRecord.currentCJ;
        trendRecord.amount = hqRecord.amount;
        trendRecord.now = hqRecord.nLastPrice;
        trendRecord.date = hqRecord.nTradeDate;
        // This overwrites the amount set two lines above. The amount is the per-tick average price
        // times volume times the contract Multiplier.
        trendRecord.amount = hqRecord.currentCJAveragePrice * trendRecord.volume * stockRecord.Multiplier;
        trendRecord.ccl = hqRecord.dOpenInterest;
        trendRecord.average = hqRecord.nAveragePrice;

        int lastRecordCount = trendRecords.size();
        // A tick older than the last point is ignored. A tick in the same minute is added into the
        // last point. Only a later minute appends a new point.
        if (lastRecordCount != 0 && trendRecord.time < trendRecords.get(trendRecords.size() - 1).time) {
            return;
        }
        if (lastRecordCount != 0 && trendRecord.time <= trendRecords.get(trendRecords.size() - 1).time) {
            trendRecords.get(trendRecords.size() - 1).volume += trendRecord.volume;
            trendRecords.get(trendRecords.size() - 1).amount += trendRecord.amount;
            trendRecords.get(trendRecords.size() - 1).time = trendRecord.time;
            trendRecords.get(trendRecords.size() - 1).now = trendRecord.now;
            trendRecords.get(trendRecords.size() - 1).ccl = trendRecord.ccl;
            return;
        }
        // Appending stops once the list holds more than 1500 points. Same-minute merges above
        // still apply.
        if (lastRecordCount > 1500) {
            return;
        }
        // A new point carries over the tradeDate of the previous point. The first point keeps the
        // default value.
        if (trendRecords.size() > 0)
            trendRecord.tradeDate = trendRecords.get(trendRecords.size() - 1).tradeDate;
        trendRecords.add(trendRecord);

    }

    public void setOptionDataForWeekKLine(PbStockRecord stockRecord, boolean isNowTrendPeriod, ArrayList<PbKLineRecord> klineRecords) {
        if (!isNowTrendPeriod) {
            return;
        }

        if (stockRecord == null) {
            return;
        }


        //无最新价和开盘价的行情不处理
        if (stockRecord.HQRecord.nLastPrice == 0 && stockRecord.HQRecord.nOpenPrice == 0) {
            return;
        }

        int lastRecordCount = klineRecords.size();
        // Weekly bars follow the monthly rules, with same_week used for grouping.
        if (lastRecordCount == 0 || stockRecord.HQRecord.nTradeDate > klineRecords.get(lastRecordCount - 1).date && (!PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, klineRecords.get(lastRecordCount - 1).date))) {
            if (lastRecordCount >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineRecords.remove(0);
            }
            PbKLineRecord kd = new PbKLineRecord();
            kd.date = stockRecord.HQRecord.nTradeDate;
            kd.volume = (long) stockRecord.HQRecord.volume;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.high = stockRecord.HQRecord.nHighPrice;
            kd.low = stockRecord.HQRecord.nLowPrice;
            kd.open = stockRecord.HQRecord.nOpenPrice;
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            klineRecords.add(kd);
            return;
        }
        if (stockRecord.HQRecord.nTradeDate >= klineRecords.get(lastRecordCount - 1).date && PbKDateTools.same_week(stockRecord.HQRecord.nTradeDate, klineRecords.get(lastRecordCount - 1).date)) {
            PbKLineRecord kd = klineRecords.get(lastRecordCount - 1);
            kd.volume += (long) stockRecord.HQRecord.currentCJ;
            kd.amount = (long) stockRecord.HQRecord.amount;
            kd.ccl = stockRecord.HQRecord.dOpenInterest;
            if (kd.high < stockRecord.HQRecord.nHighPrice) {
                kd.high = stockRecord.HQRecord.nHighPrice;
            }
            if (kd.low > stockRecord.HQRecord.nLowPrice && stockRecord.HQRecord.nLowPrice > 0) {
                kd.low = stockRecord.HQRecord.nLowPrice;
            }
            kd.close = stockRecord.HQRecord.nLastPrice;
            kd.date = stockRecord.HQRecord.nTradeDate;
        }


    }

}
