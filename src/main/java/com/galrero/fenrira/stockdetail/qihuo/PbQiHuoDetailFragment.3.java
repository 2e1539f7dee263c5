package com.galrero.fenrira.stockdetail.qihuo;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener, PbMarketDetailActivity.OnCycleSettingListener, View.OnClickListener
        , RadioGroup.OnCheckedChangeListener, View.OnTouchListener, DialogInterface.OnDismissListener, ReferenceHandlerInterface
        , PbAutoRefreshHqWithNetworkInter, TradeDataFrom, PbOnCallBackListener, PbMarketDetailActivity.TitleBarIconClick {
    public ReferencePbHandler refHandler;
    public int getCycleFlag;
    public ArrayList<PbTrendRecord> trendRecords2;
    public boolean hideFlag;
    public int bottomOffset;
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;
    public PbModuleObject hqModule;
    public ArrayList<ArrayList<PbTrendRecord>> dayRecordGroups;
    public AppBarLayout appBarLayout;
    public PbSystemBarEngine systemBarEngine;
    public ArrayList<PbKLineRecord> klineRecords;
    public NestedScrollView scrollView;
    public ArrayList<PbKLineRecord> dailyKLines;
    public ArrayList<PbKLineRecord> kLineRecordsC;
    public TextView titleText;
    public ArrayList<PbKLineRecord> kLineRecordsD;
    public ArrayList<PbKLineRecord> extraKLines;
    public PbStockRecord stockRecord;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame kLineFrame;
    public boolean isSelfStock;
    public TextView lastPriceText;
    public TextView highText;
    public TextView changeText2;
    public TextView lowValueText;
    public RelativeLayout alertButton;
    public TextView amountText;
    public RelativeLayout containerLayout;
    public PbAutoScaleTextView lastPriceText2;
    public RelativeLayout deleteSelfButton;
    public PbAutoScaleTextView changeAutoScaleText;
    public RelativeLayout clearTrendData;
    public PbAutoScaleTextView highPriceText;
    public RelativeLayout confirmLayout;
    public PbAutoScaleTextView clearPriceText;
    public RelativeLayout bottomLayout2;
    public PbAutoScaleTextView preCloseText;
    public TextView infoTextView;
    public RadioButton bottomTabRadio2;
    public int[] mRequestCode;
    public ArrayList<PbNews> newsList;
    public int klinePeriodType = 0;
    public int addedRecordCount = 0;
    public int dealCountLimit = 10;
    public int viewType = 21;
    public boolean canRequestMoreKline = true;

    /**
     * 有分时记录时把分时合并到最后一根K线上，月份不同时新建一根K线
     *
     * @param klines K线数据
     * @return 合并后的K线数据
     */
    public final ArrayList<PbKLineRecord> mergeTrendIntoLastKLine(ArrayList<PbKLineRecord> klines) {

        // Does nothing when there are no trend records or no K-lines, and returns the same list
        // either way. The list passed in is changed in place.
        if (trendRecords2.size() > 0 && !klines.isEmpty()) {
            int kLineCount = klines.size();

            PbKLineRecord last = klines.get(kLineCount - 1);
            int tradeCount = trendRecords2.size();

            String trendMonth = month(trendRecords2.get(tradeCount - 1).date);
            // Merges only when the last K-line and the newest trend record fall in the same month.
            // An empty month string on the K-line always forces a new K-line, even if the trend
            // month is also empty.
            if (!month(last.date).isEmpty() && month(last.date).equals(trendMonth)) {
                // Only entries 1..tradeCount-1 are added, so trend record 0 never adds volume or
                // amount. When tradeCount is 1 the loop does nothing and the last K-line keeps its
                // own date, time and close.
                for (int i = 1; i < tradeCount; ++i) {
                    klines.get(kLineCount - 1).volume += trendRecords2.get(i).volume;
                    klines.get(kLineCount - 1).amount += trendRecords2.get(i).amount;
                    klines.get(kLineCount - 1).high = Math.max(klines.get(kLineCount - 1).high, trendRecords2.get(i).high);
                    klines.get(kLineCount - 1).low = Math.min(klines.get(kLineCount - 1).low, trendRecords2.get(i).low);
                    if (i == tradeCount - 1) {
                        final int index = i;
                        final ArrayList<PbTrendRecord> finalRecord = trendRecords2;
                        klines.get(kLineCount - 1).date = finalRecord.get(index).date;
                        klines.get(kLineCount - 1).time = finalRecord.get(index).time;
                        klines.get(kLineCount - 1).close = finalRecord.get(index).now;
                        klines.get(kLineCount - 1).ccl = finalRecord.get(index).ccl;
                    }
                }
                return klines;
            } else {
                // Caps the list at 1500 bars by dropping the oldest. addedRecordCount counts only
                // bars that made the list grow, so it does not rise once the cap is reached.
                if (kLineCount >= 1500) {
                    klines.remove(0);
                } else {
                    ++addedRecordCount;
                }
                PbKLineRecord newKLine = new PbKLineRecord();

                // The new bar takes open, high and low from trend record 0, but volume and amount
                // start from the PbKLineRecord defaults and sum only records 1 onward.
                newKLine.open = trendRecords2.get(0).open;
                newKLine.high = trendRecords2.get(0).high;
                newKLine.low = trendRecords2.get(0).low;

                for (int i = 1; i < tradeCount; ++i) {
                    newKLine.volume += trendRecords2.get(i).volume;
                    newKLine.amount += trendRecords2.get(i).amount;
                    newKLine.high = Math.max(newKLine.high, trendRecords2.get(i).high);
                    newKLine.low = Math.min(newKLine.low, trendRecords2.get(i).low);
                    if (i == tradeCount - 1) {
                        final int index = i;
                        final ArrayList<PbTrendRecord> finalRecord = trendRecords2;
                        newKLine.date = finalRecord.get(index).date;
                        newKLine.time = finalRecord.get(index).time;
                        newKLine.close = trendRecords2.get(i).now;
                        newKLine.ccl = trendRecords2.get(i).ccl;
                    }
                }
                klines.add(newKLine);
            }
        }
        return klines;
    }

    public final void readHideFlag() {
        if (getActivity().getIntent() != null) {
            String flag = getActivity().getIntent().getStringExtra("hideflag");
            if (!TextUtils.isEmpty(flag) && "1".equals(flag)) {
                hideFlag = true;
            }
        }
    }

    /**
     * Picks the target list from viewType. Types 16 and 17 are first reparsed with cycle 13 or 14.
     * Types 7, 9, 10, 12, 13 and 15 pass through the history-minute processing into kLineRecordsD.
     * Any other viewType is ignored.
     */
    public final void dispatchKLineByCycle(ArrayList<PbKLineRecord> respKlines) {

        if (viewType == 6) {
            mergeKLines(respKlines, klineRecords);
        } else if (viewType == 8) {
            mergeKLines(respKlines, klineRecords);
        } else if (viewType == 11) {
            mergeKLines(respKlines, klineRecords);
        } else if (viewType == 3) {
            mergeKLines(respKlines, klineRecords);
        } else if (viewType == 4) {
            mergeKLines(respKlines, dailyKLines);
        } else if (viewType == 16) {
            mergeKLines(kLineFrame.reParseHQKLineData(respKlines, 3, 13), kLineRecordsC);
        } else if (viewType == 17) {
            mergeKLines(kLineFrame.reParseHQKLineData(respKlines, 3, 14), kLineRecordsC);
        } else if (viewType == 5) {
            mergeKLines(respKlines, kLineRecordsC);
        } else if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10 || viewType == 12 || viewType == 13) {
            mergeKLines(PbContractDetailUtil.processHistoryMinutesKLine(respKlines, viewType, stockRecord), kLineRecordsD);
        }
    }

    public final void removeSelfStock() {

        final int count = PbSelfStockManager.getInstance().getSelfStockNum();
        int i = 0;
        for (; i < count; i++) {
            PbCodeInfo stockInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);

            if (stockInfo != null && stockRecord.ContractID.equalsIgnoreCase(stockInfo.ContractID) && stockRecord.MarketID == stockInfo.MarketID) {
                break;
            }
        }
        // When no self-stock matches, the index becomes -1 and that lookup result is passed to
        // delSelfStock. The flag and the toast depend only on ret >= 0.
        if (i >= count) {
            i = -1;
        }
        PbCodeInfo info = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
        int ret = PbSelfStockManager.getInstance().delSelfStock(getCycleFlag, bottomOffset, "3", info);
        if (ret >= 0) {
            isSelfStock = false;
            Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Groups consecutive klineRecords that share a trading day into kLineRecordsD, up to a fixed
     * number of source bars per group. cycleId 10 takes 4, 6 and 8 take 3, 11 and 12 keep 2, and
     * any other value takes 6. For example, with 3 per group, 7 bars in one day become groups of
     * 3, 3 and 1.
     */
    public final void aggregateKLines(int cycleId) {

        final int count = klineRecords.size();

        kLineRecordsD.clear();

        if (count > 0) {
            int aggregated = 2;
            switch (cycleId) {
                case 10:
                    aggregated = 4;
                    break;
                case 8:
                case 6:
                    aggregated = 3;
                    break;
                case 12:
                case 11:
                    break;
                default:
                    aggregated = 6;
                    break;
            }
            PbKLineRecord record = new PbKLineRecord();
            // The seed is a copy of the first bar with volume, amount and volSell zeroed, so the
            // first iteration (i = 0) adds bar 0's totals back in without counting them twice.
            record.Copy(klineRecords.get(0));
            record.volume = 0;
            record.amount = 0;
            record.volSell = 0;
            int aggregateCount = 0;

            for (int i = 0; i < count; i++) {
                if (PbKDateTools.same_trade_day(record, klineRecords.get(i),stockRecord) && aggregateCount < aggregated) {
                    aggregateCount++;

                    record.date = klineRecords.get(i).date;
                    record.time = klineRecords.get(i).time;
                    record.close = klineRecords.get(i).close;
                    record.clearPrice = klineRecords.get(i).clearPrice;
                    record.ccl = klineRecords.get(i).ccl;
                    record.high = Math.max(record.high, klineRecords.get(i).high);
                    record.low = Math.min(record.low, klineRecords.get(i).low);
                    record.volume += klineRecords.get(i).volume;
                    record.volSell += klineRecords.get(i).volSell;
                    record.amount += klineRecords.get(i).amount;
                    record.raiseNum = klineRecords.get(i).raiseNum;
                    record.fallNum = klineRecords.get(i).fallNum;

                } else {
                    kLineRecordsD.add(record);
                    // Later groups start from the list element itself, not a copy. The following
                    // merges therefore write into the bars inside klineRecords.
                    record = klineRecords.get(i);
                    aggregateCount = 1;
                }
                // Always appends the group still open after the last bar, so every input bar ends
                // up in some group.
                if (i >= count - 1) {
                    kLineRecordsD.add(record);
                }
            }
        }
        int total = kLineRecordsD.size();
        if (total > 0) {
            // The extra K-lines are appended only when there is trend data and the last grouped
            // bar is older than the first trend record. When kLineRecordsD is empty they are
            // appended without that check.
            if (trendRecords2 == null || trendRecords2.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrend = trendRecords2.get(0);
            PbKLineRecord lastClosed = kLineRecordsD.get(total - 1);

            if (lastClosed.date > firstTrend.date) {
                return;
            }
            if (lastClosed.date == firstTrend.date) {
                // Trend time is multiplied by 100 to compare it with the K-line time. For example,
                // trend time 930 becomes 93000, which matches K-line time 93000.
                if (lastClosed.time >= firstTrend.time * 100) {
                    return;
                }
            }
        }
        // Adding previous merged k-lines
        for (int i = 0; i < extraKLines.size(); i++) {
            // Keeps kLineRecordsD at no more than 1200 entries by dropping the oldest before each
            // append.
            if (kLineRecordsD.size() >= 1200) {
                kLineRecordsD.remove(0);
            }
            kLineRecordsD.add(extraKLines.get(i));
        }
    }

    public final void disableAppBarScroll() {
        if (appBarLayout != null) {
            View appBarChild = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();
            // Flags 0 stop the first app-bar child from scrolling with the content.
            // enableAppBarScroll puts flags 13 back.
            params.setScrollFlags(0);
            appBarChild.setLayoutParams(params);
        }
    }


    public final void queryTick() {
        if (stockRecord == null) {
            return;
        }
        PbJSONObject jsonBody = new PbJSONObject();
        // Asks for 100 tick records. The request id is kept in mRequestCode[3].
        jsonBody.put("4", "-1", false);
        jsonBody.put("5", PbSTD.IntToString(100), false);
        jsonBody.put("6", "1", false);

        String jParam = jsonBody.getString();
        PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
        if (hqModuleObj != null) {
            mRequestCode[3] = hqModuleObj.HQQueryTick(getCycleFlag, bottomOffset, stockRecord.MarketID, stockRecord.ContractID, jParam);
        }
    }

    public final void enableAppBarScroll() {
        if (appBarLayout != null) {
            View appBarChild = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();
            params.setScrollFlags(13);
            appBarChild.setLayoutParams(params);
        }
    }

    public final void loadNews() {
        newsList.clear();
        String url = String.format("https://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json",stockRecord.HQRecord.ContractID);
        // Contract IDs of 4 or more characters are queried by their first 4 characters,
        // URL-encoded. Shorter IDs go into the URL unencoded.
        if(stockRecord.HQRecord.ContractID.length()>=4){
            try {
                url = String.format("https://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json",URLEncoder.encode(stockRecord.HQRecord.ContractID.substring(0,4), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PbHttpUtils.asyncHttpGet(url, new IOnHttpRespond() {
                    @Override
                    public void onError() {
                        refHandler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onMsgReceived(String s, int i) {
                        // Every outcome, whether error, empty body, parse failure or success,
                        // sends message -1, so the handler refreshes even when the list stays
                        // empty.
                        if (s == null || s.isEmpty()) {
                            refHandler.sendEmptyMessage(-1);
                            return;
                        }
                        try {
                            JSONObject object = (JSONObject) JSONValue.r(s);
                            JSONArray array = (JSONArray) object.get("Indexes");
                            for (Object o : array) {
                                JSONObject item = (JSONObject) o;
                                PbNews news = new PbNews();
                                String pubTime = String.valueOf(item.get("Pubtime"));
                                news.setPubTime(pubTime);
                                news.setTitle(String.valueOf(item.get("Title")));
                                news.setNewsID(String.valueOf(item.get("ID")));
                                PbQiHuoDetailFragment.getNewsItems(PbQiHuoDetailFragment.this).add(news);
                            }
                            refHandler.sendEmptyMessage(-1);
                        } catch (Exception e) {
                            refHandler.sendEmptyMessage(-1);
                        }
                    }
                }
        );
    }

    public final void finishActivity() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public final void queryInitialHistory(int requestId) {
        // Resets the period type and requests 300 bars with no date or time anchor. The request id
        // ends up in mRequestCode[2] through openDetailPage.
        klinePeriodType = 0;
        PbJSONObject jsonBody = new PbJSONObject();
        jsonBody.put("5", "0", false);
        jsonBody.put("6", "0", false);
        jsonBody.put("7", "0", false);
        jsonBody.put("8", "0", false);
        jsonBody.put("9", PbSTD.IntToString(300), false);
        jsonBody.put("10", "0", false);

        String jParam = jsonBody.toJSONString();

        openDetailPage(requestId, jParam);
    }

    public final void setAppBarExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
        // Also resets the nested scroll view to the top, so the content stays in line with the app
        // bar that was just expanded or collapsed.
        if (scrollView != null && scrollView.getScrollY() != 0) {
            scrollView.scrollTo(0, 0);
        }
    }

    public final void openDetailPage(int requestIndex, String jParam) {
        PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
        if (hqModuleObj != null) {
            mRequestCode[2] = hqModuleObj.HQQueryHistory(getCycleFlag, bottomOffset, stockRecord.MarketID, stockRecord.ContractID, requestIndex, jParam);
        }
    }

    public final float calcPinchDistance(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    public final void queryKLineHistory() {
        PbKLineRecord firstKLine = kLineFrame.getFirstKLine();
        if (firstKLine == null) {
            return;
        }
        PbJSONObject jsonBody = new PbJSONObject();
        int cycle = kLineFrame.GetCycle();
        jsonBody.put("5", "0", false);
        jsonBody.put("6", "0", false);
        // Cycles 1, 2, 3, 13 and 14 anchor the query on date only. All other cycles also send the
        // first bar's time. Both branches fetch 300 bars before the earliest loaded one.
        if (cycle == 1
                || cycle == 2
                || cycle == 3
                || cycle == 13
                || cycle == 14) {
            jsonBody.put("7", PbSTD.IntToString(firstKLine.date), false);
        } else {
            jsonBody.put("7", PbSTD.IntToString(firstKLine.date), false);
            jsonBody.put("8", PbSTD.IntToString(firstKLine.time), false);
        }
        jsonBody.put("9", PbSTD.IntToString(300), false);
        jsonBody.put("10", "0", false);
        String jParam = jsonBody.toJSONString();
        // Maps viewType to the history request id. An unlisted viewType falls back to 0.
        int requestCode = 0;
        switch (viewType) {
            case 4:
                requestCode = 5;
                break;
            case 5:
            case 16:
            case 17:
                requestCode = 6;
                break;
            case 6:
            case 7:
                requestCode = 1;
                break;
            case 8:
            case 9:
            case 10:
            case 15:
                requestCode = 2;
                break;
            case 11:
            case 12:
            case 13:
                requestCode = 3;
                break;
        }
        try {
            PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
            if (hqModuleObj != null) {
                mRequestCode[4] = hqModuleObj.HQQueryHistory(getCycleFlag, bottomOffset, stockRecord.MarketID, stockRecord.ContractID, requestCode, jParam);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            canRequestMoreKline = true;
        }

    }

    public final void queryTrend() {

        PbJSONObject jsonBody = new PbJSONObject();
        jsonBody.put("4", "0", false);
        jsonBody.put("5", "0", false);
        String jParam = jsonBody.toJSONString();
        try {
            PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
            if (hqModuleObj != null) {
                mRequestCode[0] = hqModuleObj.HQQueryTrend(getCycleFlag, bottomOffset, stockRecord.MarketID, stockRecord.ContractID, jParam);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public final float[] getLineTradeParams() {

        float[] priceRange = null;
        if (PbViewTools.isKLineViewType(viewType)) {
            priceRange = kLineFrame.getPriceRange();
        } else {
            priceRange = trendLineFrame.getPriceRange();
        }

        return priceRange;
    }

    public final void queryTrendDays(int days) {

        boolean enableQuery = true;
        PbJSONObject jsonBody = new PbJSONObject();
        int cacheSize = dayRecordGroups.size();
        // Queries multiple trend days only when the last cached day group exists and is non-empty.
        // Otherwise nothing is sent and mRequestCode[5] keeps its old value.
        if (cacheSize > 0) {
            ArrayList<PbTrendRecord> lastArray = dayRecordGroups.get(cacheSize - 1);
            if (lastArray != null && lastArray.size() > 0) {
                jsonBody.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
                jsonBody.put("5", "1", false);
                jsonBody.put("8", PbSTD.IntToString(days), false);//天数
            } else {
                enableQuery = false;
            }
        } else {
            enableQuery = false;
        }

        if (enableQuery) {
            String jParam = jsonBody.toJSONString();
            PbHQService hqModuleObj = (PbHQService) hqModule.mModuleObj;
            if (hqModuleObj != null) {
                mRequestCode[5] = hqModuleObj.HQQueryTrend(getCycleFlag, bottomOffset, stockRecord.MarketID, stockRecord.ContractID, jParam);
            }

            PbLog.e("resNo:" + mRequestCode[5] + " marketId:" + stockRecord.MarketID + " ContractID:" + stockRecord.ContractID + " jParam:" + jParam);
        }
    }

    public final int calcVisibleKLineCount() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Rows that fit below the header, minus one. For example, 1920 px screen height minus a
        // 320 px header, at 92 px per row, gives 1600 / 92 = 17, so 16 rows. Integer division
        // drops the remainder.
        int lastHeight = dm.heightPixels - getHeaderHeight();
        int c = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);
        int v = lastHeight / c;
        return v - 1;
    }

    /**
     * Add these trend records to cache,Replace the same day(and shift to correct position), rearrange list。
     **/
    public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> array, int newDay) {

        if (array.size() == 0) {
            PbLog.e("error! array.size() is 0!");
            return Boolean.FALSE;
        }

        if (multiDayTrendCache.size() == 0) {
            multiDayTrendCache.add(array);
            return Boolean.TRUE;
        }
        if (newDay == 0) {
            PbLog.e("error! newDate is not right!");
            return Boolean.FALSE;
        }
        for (int i = 0; i < multiDayTrendCache.size(); i++) {
            ArrayList<PbTrendRecord> tradeAtPos = multiDayTrendCache.get(i);
            int pos = tradeAtPos.get(tradeAtPos.size() - 1).tradeDate;
            // A date equal to an existing group replaces that group in place. A later date goes in
            // front of the first older group. A date older than all groups is appended at the end.
            if (newDay == pos) {
                //相同的日期,替换
                PbLog.e("相同的趋势，替换!");
                multiDayTrendCache.remove(i);
                multiDayTrendCache.add(i, array);
                return Boolean.TRUE;
            } else if (newDay > pos) {
                //插在前面
                PbLog.e("早一些时候的趋势，插入在位置" + String.valueOf(i));
                multiDayTrendCache.add(i, array);
                return Boolean.TRUE;
            } else {
                //查看最后一个，插在最后面
                if (i == multiDayTrendCache.size() - 1) {
                    multiDayTrendCache.add(array);
                    return Boolean.TRUE;
                }
            }
        }

        return Boolean.FALSE;
    }

}
