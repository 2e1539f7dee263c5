package com.galrero.fenrira.stockdetail;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;

import java.util.ArrayList;

/**
 * 期货期权行情详情Fragment
 */
public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment
        implements PbOnDrawerListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, DialogInterface.OnDismissListener,
        PbAutoRefreshHqWithNetworkInter, PbMarketDetailActivity.TitleBarIconClick,
        TradeDataFrom {

    public PbBaseMenuViewHolder menuViewHolder;

    public TextView codeTextView;

    public boolean alertEnabled;

    public boolean hasLoadedData = false;

    public RelativeLayout headerLayout;

    public RelativeLayout bottomLayout;

    public RelativeLayout addSelfStockLayout;

    public boolean hasLangFlag;

    public RelativeLayout conditionLayout;

    public RelativeLayout delSelfButton;

    public LinearLayout dataTableLayout;

    public int addedKLineCount = 0;

    public PbSystemBarEngine systemBarEngine;
    public View bottomBarView2;
    public PbStockRecord compareStockRecord;
    public PbStockRecord stockRecord = null;
    public PbScrollAnimation scrollAnimation;

    public int viewType = 1;

    public static final int DEFAULT_VIEW_TYPE = 17;

    public PbLineTradeEditWindow lineTradeWindow;
    public int detailHeight;
    public int gainLossHeight;
    public ArrayList<PbTrendRecord> minuteTrendRecords;
    public ArrayList<PbDealRecord> dealRecords;
    public static final int PAGE_TREND = 0;

    public PbGainLossView gainLossView;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame klineFrame;

    public PointF lastTouchPoint;
    public PointF touchPoint1;
    public float  currentScaleDistance;


    @Override
    public void requestHqPush() {
        subscribeQuote();
    }

    public void resetKLineParam(boolean isFromHQPush) {
        if (klineFrame != null) {
            klineFrame.resetKLineParam(isFromHQPush);
        }
    }

    /**
     * Stops any running scroll animation first. Non-chart views also leave line-trade edit mode.
     * View types 3–15 map to a kline frame, a cycle and a history request code; type 14 charts
     * compareStockRecord instead of stockRecord.
     */
    public final void showViewType(int newViewType, boolean runAnim) {
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }

        if (!isChartViewType(newViewType)) {
            setLineTradeEditMode(false);
        }

        switch (newViewType) {
            case 1:  //占比图
                if (gainLossView == null) {
                    gainLossView = new PbGainLossView(mActivity, stockRecord, compareStockRecord);
                } else {
                    gainLossView.updateData(stockRecord, compareStockRecord);
                }
                if (runAnim) {
                    switchView(newViewType, gainLossView);
                }

                viewType = 1;
                break;
            case 2:  //走势图
                if (trendLineFrame == null) {
                    // The trend frame is built only once. Its landscape switch is disabled when
                    // hasLangFlag is set; otherwise a click listener is attached to the kline
                    // frame's screen switch, which requires klineFrame to exist already.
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
                // stockRecord must be non-null here. Its market and group decide the second trend
                // parameter.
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
                showKLineFrame(newViewType, runAnim, stockRecord, 1, 3);
                requestHistoryKLine(0);
                requestTickData();
                break;
            case 4:
                showKLineFrame(newViewType, runAnim, stockRecord, 2, 4);
                requestHistoryKLine(5);
                requestTickData();
                break;
            case 6:
                showKLineFrame(newViewType, runAnim, stockRecord, 7, 6);
                requestHistoryKLine(1);
                break;
            case 7:
                showKLineFrame(newViewType, runAnim, stockRecord, 8, 7);
                requestHistoryKLine(1);
                break;
            case 8:
                showKLineFrame(newViewType, runAnim, stockRecord, 4, 8);
                requestHistoryKLine(2);
                break;
            case 9:
                showKLineFrame(newViewType, runAnim, stockRecord, 6, 9);
                requestHistoryKLine(2);
                break;
            case 10:
                showKLineFrame(newViewType, runAnim, stockRecord, 9, 10);
                requestHistoryKLine(2);
                break;
            case 11:
                showKLineFrame(newViewType, runAnim, stockRecord, 5, 11);
                requestHistoryKLine(3);
                break;
            case 12:
                showKLineFrame(newViewType, runAnim, stockRecord, 11, 12);
                requestHistoryKLine(3);
                break;
            case 13:
                showKLineFrame(newViewType, runAnim, stockRecord, 10, 13);
                requestHistoryKLine(3);
                break;
            case 14:
                showKLineFrame(newViewType, runAnim, compareStockRecord, 1, 14);
                requestOptionHistory(0);
                requestTickData();
                break;
            case 15:
                showKLineFrame(newViewType, runAnim, stockRecord, 12, 15);
                requestHistoryKLine(2);
                break;
            case 20:
                // Case 20 reuses trendLineFrame and never creates it, so type 2 must have been
                // shown first.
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
        // Does nothing until a stock record exists and the fragment is attached to an activity.
        if (stockRecord != null && getActivity() != null) {
            systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
            updateTitleBar();
            updateDetailViews();
        }
    }

    /**
     * 根据合约IDd对应的持仓量
     *
     */
    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean IsLastHQUpdateByZMCode, ArrayList<PbKLineRecord> itemsList){
        // Only runs when the update came by the ZM code and there is a nonzero last or open price.
        // The HQRecord null test comes after HQRecord has already been read, so it never guards
        // those reads; a null HQRecord throws before reaching it.
        if(IsLastHQUpdateByZMCode && stockRecord != null  && (stockRecord.HQRecord.nLastPrice != 0 || stockRecord.HQRecord.nOpenPrice != 0)
                && stockRecord.HQRecord != null){
            // bPriceOrVolumeUpdated is cleared once it has been consumed, so a repeated push with
            // no new price or volume adds nothing to the current bar.
            if(!stockRecord.HQRecord.bPriceOrVolumeUpdated){
                return;
            }
            stockRecord.HQRecord.bPriceOrVolumeUpdated = false;

            // nUpdateTime / 100000 and nUpdateTime / 1000 give two coarser forms of the same
            // update time; the trade-time check uses the first and the point lookup uses the
            // second.
            if(!PbKDateTools.IsInTradeTime(stockRecord.HQRecord.nUpdateTime/100000, stockRecord))
                return;
            int point_no = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime/1000, stockRecord);
            int nKLineNum = itemsList.size();
            int iStep = 1;
            int iTemp = 1;
            // Turns a minute point into a bar index for the current cycle. For cycle 4 with point
            // 7 and step 5, 7/5 = 1, then +1 for the remainder gives 2, so bar index 1. For cycle
            // 7 (step 1) no rounding is needed. Any other cycle keeps iTemp = 1, so every update
            // lands on bar index 0.
            if(getKLineViewCycle() == 7){
                iStep = 1;
                iTemp = point_no / iStep;
            }else if(getKLineViewCycle() == 4){
                iStep = 5;
                iTemp = point_no / iStep;
                if(point_no%iStep != 0) {
                    iTemp += 1;
                }
            }else if(getKLineViewCycle() == 5){
                iStep = 60;
                iTemp = point_no / iStep;
                if(point_no%iStep != 0) {
                    iTemp += 1;
                }
            }
            // point_no is now a zero-based bar index that is compared with addedKLineCount, the
            // number of bars this fragment has appended so far.
            point_no = iTemp - 1;
            PbKLineRecord klineData ;

            // Either the index has moved past the last appended bar, or the list is empty. Skipped
            // indexes are filled with flat bars that copy the previous bar's open and open
            // interest and have zero volume; the last index gets a bar opened at the current
            // price.
            if(point_no > addedKLineCount-1 || nKLineNum <= 0) {
                // 收到新的K线
                for(int i=addedKLineCount; i<=point_no; i++) {
                    // The new bar starts with only this tick's volume and amount (currentCJ times
                    // its average price). Later ticks add to it in the update branch.
                    if(i == point_no) {
                        klineData = new PbKLineRecord();
                        klineData.date = stockRecord.HQRecord.nUpdateDate;
                        klineData.volume = (long) stockRecord.HQRecord.currentCJ;
                        klineData.amount = (long) (stockRecord.HQRecord.currentCJ * stockRecord.HQRecord.currentCJAveragePrice);
                        klineData.high = stockRecord.HQRecord.nLastPrice;
                        klineData.low = stockRecord.HQRecord.nLastPrice;
                        klineData.open = stockRecord.HQRecord.nLastPrice;
                        klineData.close = stockRecord.HQRecord.nLastPrice;
                        // The bar is stamped with the end time of its step window, (index+1)*step,
                        // turned back into a time and multiplied by 100.
                        klineData.time = PbKDateTools.PointToTime((point_no + 1) * iStep, stockRecord)*100;
                        klineData.ccl = stockRecord.HQRecord.dOpenInterest;
                        // The list holds at most 1200 bars. The oldest one is dropped before
                        // appending, so the size stays at 1200.
                        if (itemsList.size() >= 1200) {
                            itemsList.remove(0);
                        }
                        itemsList.add(klineData);
                        addedKLineCount++;
                    } else {
                        // Filler bars need a previous bar to copy. When the list is empty the gap
                        // is not filled, and addedKLineCount does not advance for that index.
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
                            if (itemsList.size() >= 1200) {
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
                // Same bar as the latest tick: volume and amount accumulate per tick, and high and
                // low widen to take in the last price.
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
        if(isIsLastHQUpdateByZMCode){
            PbDealRecord revisionDealRecord = new PbDealRecord();

            // Deal time is nUpdateTime / 1000, the same scale used by the minute point lookup.
            revisionDealRecord.time = stockRecord.HQRecord.nUpdateTime / 1000;
            revisionDealRecord.now = stockRecord.HQRecord.nLastPrice;

            revisionDealRecord.totalVolume = stockRecord.HQRecord.volume;
            revisionDealRecord.ccl = stockRecord.HQRecord.dOpenInterest;
            revisionDealRecord.inoutflag = (byte) stockRecord.HQRecord.nTradeDirect;
            // The first deal is recorded only once some volume has traded. Its volume is the
            // current tick's volume, because there is no earlier total to subtract from.
            if (this.dealRecords.size() == 0) {
                if (stockRecord.HQRecord.volume != 0) {
                    revisionDealRecord.volume = stockRecord.HQRecord.currentCJ;
                    this.dealRecords.add(revisionDealRecord);
                }
            } else {
                // A tick older than the last stored deal is dropped as out of order; an equal time
                // is accepted.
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
        // Daily-style bars: the bar whose date matches the trade date takes the day's cumulative
        // volume and amount directly, with no accumulation.
        if(IsLastHQUpdate && stockRecord != null  && stockRecord.HQRecord != null && (stockRecord.HQRecord.nLastPrice != 0 || stockRecord.HQRecord.nOpenPrice != 0)) {
            PbKLineRecord klineData ;
            int nKLineNum = klineItemArray.size();
            // A trade date earlier than the last bar's date is ignored. Only an equal date updates
            // the bar, and only a later date, or an empty list, appends a new one.
            if(nKLineNum != 0 && (stockRecord.HQRecord.nTradeDate <= klineItemArray.get(nKLineNum-1).date)){
                //更新K线
                if(stockRecord.HQRecord.nTradeDate == klineItemArray.get(nKLineNum-1).date){
                    klineData = klineItemArray.get(nKLineNum - 1);
                    klineData.volume = (long) stockRecord.HQRecord.volume;
                    klineData.amount = (long) stockRecord.HQRecord.amount;
                    klineData.ccl = stockRecord.HQRecord.dOpenInterest;
                    // A zero high or low price counts as not yet set, so the stored extreme is
                    // kept.
                    if (stockRecord.HQRecord.nHighPrice != 0) {
                        klineData.high = stockRecord.HQRecord.nHighPrice;
                    }

                    if (stockRecord.HQRecord.nLowPrice != 0) {
                        klineData.low = stockRecord.HQRecord.nLowPrice;
                    }

                    klineData.close = stockRecord.HQRecord.nLastPrice;
                }
            } else {
                // The list is capped at 1200 bars; the oldest bar is removed before the new day's
                // bar is added.
                if(nKLineNum >= 1200){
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
        // This uses the same gating and flag clearing as the 1-minute version, for multi-minute
        // cycles. As there, the HQRecord null check follows the field reads.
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
            // Step minutes by cycle: 8→3, 12→10, 6→15, 9→30, 10→240. For example, cycle 6 with
            // point 31 gives 31/15 = 2, plus 1 for the remainder, so 3 and bar index 2. Any other
            // cycle keeps iTemp = 1, so bar index 0.
            int iStep = 3;
            int iTemp = 1;
            if (getKLineViewCycle() == 8) {
                iStep = 3;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == 12) {
                iStep = 10;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == 6) {
                iStep = 15;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == 9) {
                iStep = 30;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            } else if (getKLineViewCycle() == 10) {
                iStep = 240;
                iTemp = point_no / iStep;
                if (point_no % iStep != 0) {
                    iTemp += 1;
                }
            }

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
                        if (klineItemArray.size() >= 1200) {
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
                            if (klineItemArray.size() >= 1200) {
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
        // Unlike the other updaters, HQRecord is not null-checked here.
        if(IsLastHQUpdateByZMCode && stockRecord != null && (stockRecord.HQRecord.nLastPrice != 0 || stockRecord.HQRecord.nOpenPrice != 0)) {
            PbKLineRecord klineData ;
            int nKLineNum = klineItemArray.size();
            // The latest bar is updated when the trade date is not newer than it or falls in the
            // same month. A new bar is appended only for a later month, or when the list is empty.
            if(nKLineNum != 0 && (stockRecord.HQRecord.nTradeDate <= klineItemArray.get(nKLineNum-1).date || PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, klineItemArray.get(nKLineNum-1).date))){
                //更新K线
                if(stockRecord.HQRecord.nTradeDate >= klineItemArray.get(nKLineNum-1).date
                        && PbKDateTools.same_month(stockRecord.HQRecord.nTradeDate, klineItemArray.get(nKLineNum-1).date)){
                    klineData = klineItemArray.get(nKLineNum-1);
                    // Volume accumulates per tick, while amount is replaced by the day's
                    // cumulative amount. High grows only upward, and low shrinks only for a
                    // positive low price.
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
                    // The bar's date moves forward to the latest trade date in the month, so the
                    // same-month tests keep matching the latest day.
                    klineData.date = stockRecord.HQRecord.nTradeDate;
                }
            } else {
                if(nKLineNum >= 1200){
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
        // Range checking comes before the move call with mode 2, and after that the mini K-line is
        // hidden.
        klineFrame.checkTouchOutOfRange(event);
        klineFrame.onMoveTradeLine(event, 2);
        setMiniKLineVisible(false);
    }

    public final void showConditionLayout() {
        // The stock is added to the self-stock list before the layouts are swapped, so the
        // condition and delete controls appear together with the alert button state.
        addToSelfStock();

        addSelfStockLayout.setVisibility(View.GONE);
        conditionLayout.setVisibility(View.VISIBLE);
        delSelfButton.setVisibility(View.VISIBLE);

        updateAlertButtonBackground();

    }
    public final void openAlertSettingIfEnabled() {
        if (bottomBarView2 != null) {
            bottomBarView2.setVisibility(View.GONE);
        }
        // Opens alert settings only when both the global alert switch and this fragment's
        // alertEnabled are on; bottomBarView2 is hidden in every case.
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

}
