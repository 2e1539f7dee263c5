/*
 * Manages the market data behind a contract detail screen, for both the contract and its
 * underlying (biaodi). Request methods send queries through PbHQController and store each pending
 * PbRequest in viewRequestSparseArray. K-line requests are keyed by view type; the others use
 * fixed keys: 104 multi-day trend, 105 detail, 106 history, 107 biaodi trend, 109 biaodi
 * multi-day, 1000 trend. When a response arrives, the on...Return methods read the stored request
 * back, fetch the records, convert their time zone and refill the caches that the getters hand to
 * views. Multi-day trend lists keep today at index 0, followed by older days in descending
 * trade-date order, and stop growing at five days. Throttle flags block repeated "load more"
 * requests until a response arrives or ten seconds pass.
 */
package com.galrero.fenrira.stockdetail.data;

import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行情详情数据管理,各个View的数据之间相互有关联(如走势须要知道当日的最新分时数据),通过此类获取关联数据
 */

public class PbHqDetailDataManager extends PbSimpleHQDataManager
{
    private static final String TAG = "PbHqDetailDataManager";

    /**
     * Maps each K-line view type to the define passed to the HQ calls. It is static and filled
     * once by initKLineDefines from the constructor. The static getKLineArray reads it without a
     * null check, so at least one instance must have been built before that method is called.
     */
    private static SparseIntArray kLineDefines;

    /**
     * Replaced as a whole by onTrendReturn. The getter hands out this same list object, so views
     * see each refill without fetching it again.
     */
    private ArrayList<PbTrendRecord> trendList;//走势数据
    /**
     * Index 0 holds a copy of today's trendList, put there by addTodayTrendToCache. Later indexes
     * hold older days, placed by insertTrendDay in descending trade-date order. onTrendDaysReturn
     * stops adding once five days are cached.
     */
    private ArrayList<ArrayList<PbTrendRecord>> trendDaysList;//多日走势数据

    /**
     * Refilled by onStockTrendReturn from the underlying's trend data and converted with
     * mPbBiaodiRecord's time zone.
     */
    private ArrayList<PbTrendRecord> biaodiTrendList;//表底走势数据
    /**
     * Has the same layout as trendDaysList: today at index 0, then older days newest first, filled
     * through onBiaoDiTrendDaysReturn.
     */
    private ArrayList<ArrayList<PbTrendRecord>> biaodiTrendDaysList;//表底多日走势数据

    /**
     * Holds one PbViewKLine per key of kLineDefines, all created in initCaches. A view type
     * outside that table has no entry, so lookups return null and the getters fall back to empty
     * or zero.
     */
    private SparseArray<PbViewKLine> kLineViews;//k线数据

    /**
     * Raw ticks from getDealArray, replaced on each onDealDataReturn. updateCJDataArray turns them
     * into cjDataList.
     */
    private ArrayList<PbDealRecord> dealList;//成交明细数据

    /**
     * Display rows built from dealList by updateCJDataArray; a null result from the filters leaves
     * the previous rows in place.
     */
    private ArrayList<PbCJListData> cjDataList;//成交明细数据

    /**
     * Stays null until the first successful onTopRankDataReturn, so getTopRankDatas can return
     * null while getTopRankCodes returns an empty list.
     */
    private ArrayList<PbTopRankData> topRankList;//排行版数据

    /**
     * Sent as key "5" of the detail request and passed as the row cap to both deal-list builders
     * in updateCJDataArray.
     */
    public static final int DETAIL_REQUEST_NUM = 2000;//明细请求条数
    /**
     * Lower bound of one K-line page: getDefaultKLineNum returns the larger of this and the number
     * of bars that fit on one screen.
     */
    public static final int DETAIL_REQUEST_KLINE_INCREMENT = 300;//K线请求增量
    public static int MULTI_REQUEST_KLINE_INCREMENT = 100;

    /**
     * Used both as the trend view type in the switch statements and as the key under which
     * requestTrendLine stores its request.
     */
    public static final int RCodeTrendLine = 1000;//走势图

    //请求标识
    public int mReqCodeTrendLine;//走势
    public int mReqCodeKline;

    public int mReqCodeDetail;//成交明细/买卖盘口

    public int mReqCodeTrendFive;//五日分时
    public int mReqCodeTrendHistory;//历史分时

    public int mReqCodeStockKLine;
    public int mReqCodeStockTrendLine;
    public int mReqCodeStockTrendFive;

    public int mReqCodeZQStockInfo;//正券的基本数据请求

    public int mReqCodeZQStockInfoEx;//正券的dde基本信息请求

    public int mReqCodeLinZhang;//涨停请求标识

    public int mReqCodeLinDie;//跌停请求标识

    public int mReqCodeMoreKline;//多K线

    /**
     * Each of the three flags is set when a "more" request is sent. The trend flags are cleared by
     * their response handler, by postDelayedTask after ten seconds, or by clearRequestFlags.
     */
    public boolean isMoreTrendRequest = false;//是否是多日走势的延时请求,防止用户过快的长时间操作
    public boolean isMoreBiaodiTrendRequest = false;//是否是表底走势图延时请求,防止用户过快的长时间操作
    public boolean isMoreKlineRequest = false;//是否是k线的延时请求,防止用户过快的长时间操作

    /**
     * Loaded lazily by getStockBaseInfo. Null means it is not loaded yet or the last load failed.
     */
    private PbStockBaseInfoRecord stockBaseInfo;

    private PbStockBaseInfoExRecord stockBaseInfoEx;

    public PbHqDetailDataManager()
    {
        // Building every cache here lets the getters return lists without null checks. The
        // exception is topRankList, which is created on first use.
        initCaches();
    }

    private void postDelayedTask(Runnable task)
    {
        // The handler is created on first use; a no-argument Handler binds to the calling thread's
        // Looper, so the first call must come from a thread that has one.
        if (null == delayHandler)
        {
            delayHandler = new Handler();
        }

        // Runs the task after 10000 ms; the reset tasks posted here are never removed, so each one
        // fires even if a response already cleared the flag.
        delayHandler.postDelayed(task, 10000);
    }

    /**
     * @param traceList 走势表
     * @param newDate   插入日期
     * @return 如果数据正常插入，traceList中可以找个到有newDate的字段 如果数据插入失败，traceList中，没有newDate这一项
     */
    private boolean insertTrendDay(ArrayList<ArrayList<PbTrendRecord>> traceList, ArrayList<PbTrendRecord> newTrace, int newDate)
    {
        // An empty cache takes the new day as is, whatever its date. This is how the first day of
        // a list is accepted even when newDate is 0.
        if (traceList.size() == 0)
        {
            traceList.add(newTrace);
            return true;
        }
        else if (newDate != 0)
        {
            // Walks the days from newest to oldest and places the new day before the first cached
            // day that is older. For example, cached days 5,3 and newDate 4 give [5,4,3]; newDate
            // 3 replaces index 1; newDate 2 is appended at the end.
            for (int i = 0; i < traceList.size(); i++)
            {
                ArrayList<PbTrendRecord> trendRecords = traceList.get(i);
                PbTrendRecord tradeRecord;
                // A cached day with no records has no date of its own, so it borrows the main
                // contract's current trade date. If that date is 0 the insert fails and the list
                // is left unchanged.
                if (trendRecords == null || trendRecords.size() == 0)
                {
                    tradeRecord = new PbTrendRecord();
                    int nTradeDate = getTradeDate(mPbOptionRecord);
                    if (nTradeDate == 0)
                    {
                        return false;
                    }
                    tradeRecord.tradeDate = nTradeDate;
                }
                else
                {
                    // The last record of a day carries that day's trade date; every record of a
                    // day is expected to share it.
                    tradeRecord = trendRecords.get(trendRecords.size() - 1);
                }

                // The same day arrived again (for example today's trend versus a refetched day),
                // so the new records replace the old ones in place and the list keeps its length.
                if (newDate == tradeRecord.tradeDate)
                {
                    PbLog.e("相同的趋势，替换!");
                    traceList.remove(i);
                    traceList.add(i, newTrace);
                    return true;
                }
                else if (newDate > tradeRecord.tradeDate)
                {
                    PbLog.e("早一些时候的趋势，插入在位置" + i);
                    traceList.add(i, newTrace);
                    return true;
                }
                else
                {
                    // The new day is older than every cached day only when the loop reaches the
                    // last index, so it is appended at the end.
                    if (i == traceList.size() - 1)
                    {
                        traceList.add(newTrace);
                        return true;
                    }
                }
            }
        }
        else
        {
            // A zero date on a non-empty cache cannot be ordered against the cached days, so
            // nothing is inserted and the method returns false.
            PbLog.e("error! newDate is not right!");
        }

        return false;
    }


    private void clearAllCaches()
    {
        // Clearing stockBaseInfo makes the next getStockBaseInfo reload it for the current
        // contract. The lists themselves are only emptied, so references already handed to views
        // remain valid.
        setStockBaseInfo(null);
        stockBaseInfoEx = null;
        clearTrendCaches();
        clearKLineData();
        clearMingxiData();
        clearRequestFlags();
        clearRequestCache();
        clearTopRankList();
    }

    public static ArrayList<PbDealRecord> getDealArray(PbStockRecord recordStock)
    {
        // This is a synchronous read that fills retMingxi. recordStock is dereferenced without a
        // check, so it must not be null. The result is null when the HQ layer supplied no data.
        PbHQArrayRetData<PbDealRecord> retMingxi = new PbHQArrayRetData<PbDealRecord>();
        PbHQController.getInstance().HQGetTick(retMingxi, recordStock.MarketID, recordStock.ContractID, null);
        return retMingxi.getDatas() != null ? retMingxi.getDatas() : null;
    }

    public static ArrayList<PbKLineRecord> getKLineArray(int viewType, String juParam, PbStockRecord recordStock)
    {
        if (recordStock == null)
        {
            return null;
        }
        PbHQArrayRetData<PbKLineRecord> retKLine = new PbHQArrayRetData<PbKLineRecord>();

        // A view type missing from kLineDefines reads as 0, the SparseIntArray default, so it is
        // queried with define 0.
        int hqKLine = kLineDefines.get(viewType);
        PbHQController.getInstance().HQGetKLine(retKLine, recordStock.MarketID, recordStock.ContractID, hqKLine, juParam);

        return retKLine.getDatas() != null ? retKLine.getDatas() : null;
    }

    public static ArrayList<PbTrendRecord> getTrendArray(String juParam, PbStockRecord recordStock)
    {
        if (recordStock == null)
        {
            return null;
        }

        PbHQArrayRetData<PbTrendRecord> retTrend = new PbHQArrayRetData<PbTrendRecord>();
        // A null juParam is passed through unchanged; onTrendReturn and onStockTrendReturn rely on
        // this to read the default trend data.
        PbHQController.getInstance().HQGetTrend(retTrend, recordStock.MarketID, recordStock.ContractID, juParam);

        return retTrend.getDatas() != null ? retTrend.getDatas() : null;
    }

    /**
     * 清理排行榜数据
     */
    private void clearTopRankList()
    {
        if (topRankList != null)
        {
            topRankList.clear();
        }
    }

    /**
     * 清理走势缓存
     */
    private void clearTrendCaches()
    {
        clearTrendList();
        clearTrendDaysData();
        clearBiaodiTrendCaches();
    }

    /**
     * 清理走势数据缓存
     */
    private void clearTrendList()
    {
        if (trendList != null)
        {
            trendList.clear();
        }
    }

    /**
     * 清理表底走势缓存
     */
    private void clearBiaodiTrendCaches()
    {
        if (biaodiTrendList != null)
        {
            biaodiTrendList.clear();
        }

        if (biaodiTrendDaysList != null)
        {
            biaodiTrendDaysList.clear();
        }
    }

    /**
     * 获取简单对比方式的字符串
     */
    private String getCompareTypeString(PbStockRecord pbSTKObj)
    {
        // The returned string becomes key "20" of every trend request built by getTrendParams.
        return PbViewTools.getCustomZDComparePriceTypeString(pbSTKObj);
    }

    /**
     * 根据指数代码获取指数市场
     */
    private int getIndexMarketId(String indexCode)
    {
        // Only these four index codes map to a rank market; any other code returns 0.
        // requestLingZhang and requestLingDie treat 0 as "send nothing".
        if (indexCode.equals("000001"))
        {
            return 81;
        }
        else if (indexCode.equals("399001"))
        {
            return 83;
        }
        else if (indexCode.equals("399006"))
        {
            return 90;
        }
        else if (indexCode.equals("399007"))
        {
            return 87;
        }
        return 0;
    }

    /**
     * 获取默认K线请求数量
     */
    private int getDefaultKLineNum()
    {
        // For example, if the screen holds 120 bars the result is 300, and if it holds 400 the
        // result is 400, so one page always fills at least a screen.
        return Math.max(DETAIL_REQUEST_KLINE_INCREMENT, PbFFConstants.getDefaultKNumInAScreen());
    }

    /**
     * 获取交易日期
     *
     * @param recordObj 合约
     */
    private int getTradeDate(PbStockRecord recordObj)
    {
        int tradeDate = 0;
        // Returns 0 when the record, its HQRecord or the date itself is missing; callers treat 0
        // as "no usable date".
        if (null != recordObj && null != recordObj.HQRecord)
        {
            if (recordObj.HQRecord.nTradeDate != 0)
            {
                tradeDate = recordObj.HQRecord.nTradeDate;
            }
        }

        return tradeDate;
    }

    /**
     * 获取走势数据
     *
     * @param jsonParam    请求参数
     * @param isBiaodiData 是否是表底
     */
    private ArrayList<PbTrendRecord> getTrendRecords(String jsonParam, boolean isBiaodiData)
    {

        // The underlying is resolved through getBiaoDiStockRecord() and the contract through
        // getPbOptionRecord(). A null jsonParam asks for the default trend data.
        ArrayList<PbTrendRecord> arrayList = getTrendArray(jsonParam, isBiaodiData ? getBiaoDiStockRecord() : getPbOptionRecord());//获取对应的走势数据
        return arrayList;
    }

    private void initKLineDefines()
    {
        // Every listed view type maps to itself except 1003, which shares define 0. Because
        // initCaches builds views only for these keys, adding a view type here also gives it a
        // PbViewKLine.
        if (kLineDefines == null)
        {
            kLineDefines = new SparseIntArray();
            kLineDefines.put(0, 0);
            kLineDefines.put(5, 5);
            kLineDefines.put(6, 6);
            kLineDefines.put(14, 14);
            kLineDefines.put(15, 15);
            kLineDefines.put(1, 1);
            kLineDefines.put(7, 7);
            kLineDefines.put(2, 2);
            kLineDefines.put(8, 8);
            kLineDefines.put(9, 9);
            kLineDefines.put(10, 10);
            kLineDefines.put(3, 3);
            kLineDefines.put(11, 11);
            kLineDefines.put(13, 13);
            kLineDefines.put(12, 12);
            kLineDefines.put(1003, 0);
        }
    }

    private void initCaches()
    {
        // initKLineDefines must run before kLineViews is built, because that loop copies its keys
        // and defines.
        trendList = new ArrayList<>();
        biaodiTrendList = new ArrayList<>();
        initKLineDefines();
        kLineViews = new SparseArray<>();
        // Each view starts with the same define as its key; for example view 1003 starts with
        // hqDefine 0.
        for (int i = 0; i < kLineDefines.size(); i++)
        {
            int viewType = kLineDefines.keyAt(i);
            int define = kLineDefines.valueAt(i);
            kLineViews.put(viewType, new PbViewKLine(define));
        }

        trendDaysList = new ArrayList<>();
        biaodiTrendDaysList = new ArrayList<>();

        dealList = new ArrayList<>();

        cjDataList = new ArrayList<>();
    }

    private void resetMoreBiaodiTrendFlag()
    {
        // Posted through postDelayedTask ten seconds after the request is sent, so a lost response
        // cannot leave the request blocked forever.
        isMoreBiaodiTrendRequest = false;
    }

    private void resetMoreKlineFlag()
    {
        // The only paths that clear isMoreKlineRequest are this delayed reset and
        // clearRequestFlags; no K-line response resets it.
        isMoreKlineRequest = false;
    }

    private void resetMoreTrendFlag()
    {
        isMoreTrendRequest = false;
    }

    /**
     * 加载k线数据
     */
    private boolean loadKLineData(int viewType, PbStockRecord recordStock)
    {
        // Non-K-line view types are rejected first, so a switch can route every other view type
        // here safely.
        if (!PbViewTools.isKLineViewType(viewType))
        {
            return false;
        }

        // requestKLine stores its PbKLineRequest under the view type, so the entry found here is
        // expected to be of that type. The cast on the number line relies on this.
        PbRequest pbRequest = viewRequestSparseArray.get(viewType);//获取对应的请求
        // The parameters actually sent are reused so that the read matches the request. Without a
        // stored request, a default page-sized query is used.
        String juParam = pbRequest != null && pbRequest.viewType == viewType ? pbRequest.requestJson : getKLineParams(getDefaultKLineNum());
        int number = pbRequest == null ? getDefaultKLineNum() : ((PbKLineRequest) pbRequest).requestNum;

        PbHQArrayRetData<PbKLineRecord> retKLine = new PbHQArrayRetData<PbKLineRecord>();

        int hqKLine = kLineDefines.get(viewType);

        if (recordStock != null)
        {
            PbHQController.getInstance().HQGetKLine(retKLine, recordStock.MarketID, recordStock.ContractID, hqKLine, juParam);
            if (retKLine.getDatas() != null && retKLine.getDatas() != null)
            {
                ArrayList<PbKLineRecord> klineData = retKLine.getDatas();
                if (klineData != null)
                {
                    // Timestamps are converted before caching, so every view reading kLineViews
                    // sees the contract's time zone.
                    PbContractDetailUtil.changeKLineTimeZone(recordStock, klineData);
                    PbViewKLine viewKLine = kLineViews.get(viewType);//对应viewType的k线数据
                    viewKLine.setRecords(klineData);

                    // dataEnd marks that no older bars remain. For example, if 600 bars were
                    // requested and 450 came back with m_result 0, then dataEnd is true; a full
                    // 600 leaves it false.
                    viewKLine.dataEnd = (klineData.size() < number && retKLine.m_result == 0) ? true : false;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 解析排行榜数据
     */
    private ArrayList<PbTopRankData> parseTopRankData(JSONObject jsonObjectResp)
    {
        // Reads only the first element of "Data" and its "RankSize" array. A null response, a
        // missing or empty "Data" or a missing "RankSize" all return null, which makes
        // onTopRankDataReturn keep the old list.
        PbLog.i(TAG, "Start parseHQDetailData");
        if (null == jsonObjectResp)
        {
            PbLog.e(TAG, "Start parseHQDetailData no data recieved");
            return null;
        }
        JSONArray ranks = null;
        ranks = (JSONArray) jsonObjectResp.get("Data");
        if (ranks == null)
        {
            PbLog.e(TAG, "end parseHQDetailData no data recieved");
            return null;
        }

        if (ranks.size() <= 0)
        {
            return null;
        }

        JSONObject dataObj = (JSONObject) ranks.get(0);
        JSONArray RankSize = (JSONArray) dataObj.get("RankSize");
        if (RankSize == null)
        {
            return null;
        }

        ArrayList<PbTopRankData> rankDatas;
        int count = RankSize.size();
        rankDatas = new ArrayList<>(count);

        // The sort field and sort type are read once from the outer object and copied onto every
        // row.
        short sortField = (short) PbSTD.StringToInt(dataObj.getAsString("801"));//排序字段
        short sortType = (short) PbSTD.StringToInt(dataObj.getAsString("800"));//排序类型

        for (int i = 0; i < RankSize.size(); i++)
        {
            PbTopRankData rankData = new PbTopRankData();
            JSONObject subDataObj = (JSONObject) RankSize.get(i);

            // Unparseable numeric strings are left to PbSTD's conversion rules; no row is skipped
            // here.
            rankData.sortField = sortField;
            rankData.range = sortType;
            rankData.code = subDataObj.getAsString("10");
            rankData.market = (short) PbSTD.StringToInt(subDataObj.getAsString("11"));
            rankData.fSortValue = PbSTD.StringToValue(subDataObj.getAsString("802"));//排序字段值
            rankData.nLastClear = PbSTD.StringToInt(subDataObj.getAsString("24"));//结算价
            rankData.nLastClose = PbSTD.StringToInt(subDataObj.getAsString("23"));//昨收
            rankData.nLastPrice = PbSTD.StringToInt(subDataObj.getAsString("29"));//最新价
            rankDatas.add(rankData);
        }

        return rankDatas;
    }


    /**
     * 移动与走势图当天的数据到多日走势图数据中
     */
    public void addTodayTrendToBiaodiMultiTrend()
    {
        // This must run after biaodiTrendList is refilled, or index 0 would hold the previous
        // today data.
        addTodayTrendToCache(biaodiTrendList, biaodiTrendDaysList);
    }

    /**
     * @param todayTrend   今日走势图
     * @param multiTrendList 待添加的走势Cache
     */
    public void addTodayTrendToCache(ArrayList<PbTrendRecord> todayTrend, ArrayList<ArrayList<PbTrendRecord>> multiTrendList)
    {
        //多日走势中当天的数据
        ArrayList<PbTrendRecord> multiTrendToday = new ArrayList<>(todayTrend.size());
        // A copy is stored so that clearing or refilling todayTrend later does not change the
        // cached day.
        multiTrendToday.addAll(todayTrend);
        // Index 0 is always taken to be today, so each refresh replaces it and the number of days
        // stays the same. On an empty cache the day is simply added.
        if (multiTrendList.size() > 0)
        {
            //若已存在,则先移除旧的数据,再将当天数据加入
            multiTrendList.remove(0);
        }
        multiTrendList.add(0, multiTrendToday);
    }

    /**
     * 移动与走势图当天的数据到多日走势图数据中
     */
    public void addTodayTrendToMultiTrend()
    {
        // Called by onTrendReturn after every refresh, even when the fetch returned nothing, so
        // index 0 may hold an empty day.
        addTodayTrendToCache(trendList, trendDaysList);
    }

    /**
     * 清理所有页面数据,数据解析单一由此类处理
     */
    @Override
    public void clearData()
    {
        // The superclass state is cleared first, then this class's caches and flags.
        super.clearData();
        clearAllCaches();
    }

    /**
     * 清理K线数据
     */
    public void clearKLineData()
    {
        // Views are emptied but not removed, so kLineViews keeps its set of keys for the lifetime
        // of the object.
        for (int i = 0; i < kLineViews.size(); i++)
        {
            kLineViews.valueAt(i).clearRecords();
        }
    }

    /**
     * 清理成交明细与买卖盘口数据
     */
    public void clearMingxiData()
    {
        if (dealList != null)
        {
            dealList.clear();
        }
        if (cjDataList != null)
        {
            cjDataList.clear();
        }
    }

    /**
     * 重置延时请求标识
     */
    public void clearRequestFlags()
    {
        // These are the same three flags the delayed tasks reset; clearing them here lets "load
        // more" work again right after a contract switch.
        isMoreTrendRequest = false;
        isMoreBiaodiTrendRequest = false;
        isMoreKlineRequest = false;
    }

    /**
     * 清理多日走势缓存数据
     */

    public void clearTrendDaysData()
    {
        if (trendDaysList != null)
        {
            trendDaysList.clear();
        }

        if (biaodiTrendDaysList != null)
        {
            biaodiTrendDaysList.clear();
        }
    }

    /**
     * 获取表底走势数据
     */
    public ArrayList<PbTrendRecord> getBiaodiTrendArray()
    {
        // Returns the live cache object; it changes on the next onStockTrendReturn.
        return biaodiTrendList;
    }

    /**
     * 表底走势天数
     */
    public int getBiaodiTrendDays()
    {
        // Never returns 0: an empty cache counts as one day.
        return Math.max(biaodiTrendDaysList.size(), 1);
    }

    /**
     * 获取表底多日走势的数据缓存
     */
    public ArrayList<ArrayList<PbTrendRecord>> getBiaodiTrendDaysArray()
    {
        return biaodiTrendDaysList;
    }

    /**
     * 获成交明细视图数据
     */
    public ArrayList<PbCJListData> getCJDataArray()
    {
        return cjDataList;
    }

    /**
     * 获取当前K线数据条数
     */
    public int getCurrentKLineNum(int viewType)
    {
        // Returns 0 both for a view type without a PbViewKLine and for an empty view. requestKLine
        // uses this 0 to request a first full page.
        return kLineViews.get(viewType) != null ? kLineViews.get(viewType).getCount() : 0;
    }

    /**
     * 获成交明细数据
     */
    public ArrayList<PbDealRecord> getDealDataArray()
    {
        return dealList;
    }

    /**
     * 获取行情详情请求参数
     */
    public String getDetailParams()
    {
        // The detail query asks for DETAIL_REQUEST_NUM rows under key "5", together with fixed
        // values for keys "4" and "6".
        PbJSONObject params = new PbJSONObject();
        params.put("4", "-1", false);
        params.put("5", PbSTD.IntToString(DETAIL_REQUEST_NUM), false);
        params.put("6", "1", false);
        return params.getString();
    }


    public String getPeriod(int viewType)
    {
        // Maps each K-line view type to a period string, for example view type 7 to "3" and 13 to
        // "240". Any other view type, including 0 and 1003, gives "".
        if (viewType == 1)
        {
            return "1";
        } else if (viewType == 7)
        {
            return "3";
        } else if (viewType == 2)
        {
            return "5";
        } else if (viewType == 8)
        {
            return "10";
        } else if (viewType == 9)
        {
            return "15";
        } else if (viewType == 10)
        {
            return "30";
        } else if (viewType == 3)
        {
            return "60";
        } else if (viewType == 11)
        {
            return "120";
        } else if (viewType == 12)
        {
            return "180";
        } else if (viewType == 13)
        {
            return "240";
        } else
        {
            return "";
        }
    }

    /**
     * 获取扩展代码
     */
    public String getExtCode()
    {
        // Returns null when no contract is set.
        return mPbOptionRecord != null ? mPbOptionRecord.ExchContractID : null;
    }

    public int getHQKLineDefineOfViewType(int viewType)
    {
        // An unknown view type returns 0 and is then queried with define 0.
        return kLineDefines.get(viewType);
    }

    /**
     * 获取期权的市场
     */
    public int getHqMarket()
    {
        // Returns 0 when no contract is set.
        return mPbOptionRecord != null ? mPbOptionRecord.MarketID : 0;
    }

    /**
     * 获取期权的代码
     */
    public String getPbCode()
    {
        return mPbOptionRecord != null ? mPbOptionRecord.ContractID : null;
    }

    /**
     * 加载K线数据
     */
    public boolean getInitKLine(int viewType)
    {
        // Reads data that is already available for the contract, without sending a request; it
        // returns false when nothing could be loaded.
        return loadKLineData(viewType, mPbOptionRecord);
    }

    /**
     * 加载表底K线数据
     */
    public boolean getInitBiaodiKLine(int viewType)
    {
        // Same as getInitKLine but for the underlying record.
        return loadKLineData(viewType, mPbBiaodiRecord);
    }

    /**
     * 加载表底走势数据
     */
    public boolean getInitBiaodiTrend()
    {
        //往表底走势图注入多日走势数据
        return onStockTrendReturn();
    }

    /**
     * 加载走势数据
     */
    public boolean getInitTrend()
    {

        //往走势图注入多日走势数据
        return onTrendReturn();
    }

    /**
     * 获取行情K线视图数据
     */
    public ArrayList<PbKLineRecord> getKLineDataArray(int viewType)
    {
        // Returns the view's own list rather than a copy. An unknown view type gets a fresh empty
        // list, so callers never see null.
        if (kLineViews.get(viewType) != null)
        {
            return PbViewKLine.getRecords(kLineViews.get(viewType));
        }
        return new ArrayList<>();
    }

    /**
     * 获取K线请求参数
     */
    public String getKLineParams(int number)
    {
        PbJSONObject params = new PbJSONObject();
        params.put("9", PbSTD.IntToString(number), false);
        return params.toJSONString();
    }

    /**
     * 获取视图的终点位置
     */
    public String getOrderEnd(int viewType)
    {
        // Builds "date hhmmss" from the newest bar; an empty view gives "".
        String time = "";
        ArrayList<PbKLineRecord> record = getKLineDataArray(viewType);
        if (record == null || record.isEmpty())
        {
            return time;
        }
        PbKLineRecord data = record.get(record.size() - 1);
        time = data.date + " " + PbSTD.getTimeSringhhmmss(data.time);
        return time;
    }

    /**
     * 获取视图的起点位置
     */
    public String getOrderStart(int viewType)
    {
        // Same format as getOrderEnd but taken from the oldest bar at index 0.
        String time = "";
        ArrayList<PbKLineRecord> record = getKLineDataArray(viewType);
        if (record == null || record.isEmpty())
        {
            return time;
        }
        PbKLineRecord data = record.get(0);
        time = data.date + " " + PbSTD.getTimeSringhhmmss(data.time);
        return time;
    }

    /**
     * 获取StockBaseInfo
     */
    public PbStockBaseInfoRecord getStockBaseInfo()
    {
        // The record is fetched at most once per contract. A failed fetch leaves the field null,
        // so the next call tries again.
        if (null == stockBaseInfo && null != mPbOptionRecord)
        {
            PbStockBaseInfoRecord pbStockBaseInfo = new PbStockBaseInfoRecord();
            if (PbHQDataManager.getInstance().getStockBaseInfo(pbStockBaseInfo, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID))
            {
                stockBaseInfo = pbStockBaseInfo;
            }
        }
        return stockBaseInfo;
    }

    /**
     * 获取dde StockBaseInfo
     */
    public PbStockBaseInfoExRecord getStockBaseInfoEx()
    {
        // Uses the same lazy pattern as getStockBaseInfo but goes through getStockExBaseInfo.
        if (null == stockBaseInfoEx && null != mPbOptionRecord)
        {
            PbStockBaseInfoExRecord pbStockBaseInfoEx = new PbStockBaseInfoExRecord();
            if (PbHQDataManager.getInstance().getStockExBaseInfo(pbStockBaseInfoEx, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID))
            {
                stockBaseInfoEx = pbStockBaseInfoEx;
            }
        }

        return stockBaseInfoEx;
    }

    /**
     * 获取今天的走势参数
     */
    public String getTodayTrendParam()
    {
        // Gives {"4":"0","5":"0","20":compare type}: the latest day only, with no extra days.
        return getTrendParams(true, "0", 0);
    }

    /**
     * 获取涨跌榜请求的代码列表
     */
    public ArrayList<PbCodeInfo> getTopRankCodes()
    {
        // A new list is built on each call, and rows come out in the same order as topRankList.
        ArrayList<PbCodeInfo> codeList = new ArrayList<>();
        if (null != topRankList)
        {
            for (PbTopRankData rankData : topRankList)
            {
                PbCodeInfo codeInfo = new PbCodeInfo(rankData.market, rankData.code);
                codeList.add(codeInfo);
            }
        }
        return codeList;
    }

    /**
     * 获取排行榜数据
     */
    public ArrayList<PbTopRankData> getTopRankDatas()
    {
        return topRankList;
    }

    /**
     * 获取走势数据
     */
    public ArrayList<PbTrendRecord> getTrendDataArray()
    {
        return trendList;
    }

    /**
     * 走势天数
     */
    public int getTrendDays()
    {
        return Math.max(trendDaysList.size(), 1);
    }

    /**
     * 获取多日走势的数据缓存
     */
    public ArrayList<ArrayList<PbTrendRecord>> getTrendDaysDataArray()
    {
        return trendDaysList;
    }

    /**
     * 获取走势参数
     * "4"  指定日期
     * "5"  是否请求多日
     * "8"  指定日期之前的n天数据
     * "20" 对比方式
     *
     * @param bToday       今日
     * @param tradeDate    指定日期
     * @param dayIncrement 日期增量
     */
    public String getTrendParams(boolean bToday, String tradeDate, int dayIncrement)
    {
        // For example, bToday false, tradeDate "T" and dayIncrement 3 give
        // {"4":"T","5":"1","8":"3","20":compare}. With dayIncrement 0, key "8" is left out and "5"
        // is "0".
        PbJSONObject params = new PbJSONObject();

        if (bToday)
        {
            params.put("4", "0", false);//默认最新一天,从0开始
            params.put("5", "0", false);//默认不请求多日
        }
        else
        {
            params.put("4", tradeDate, false);//开始日期
            if (dayIncrement == 0)
            {
                params.put("5", "0", false);//默认不请求多日
            }
            else
            {
                params.put("5", "1", false);//请求多日
                params.put("8", PbSTD.IntToString(dayIncrement), false);
            }
        }

        // The compare type always comes from mPbOptionRecord, even when the query is sent for the
        // underlying.
        params.put("20", getCompareTypeString(mPbOptionRecord), false);
        return params.toJSONString();
    }

    /**
     * 涨跌榜订阅
     */
    public void hqListLZLDSubscribe()
    {
        // Subscribes to exactly the codes of the current ranking; it subscribes to an empty list
        // if no ranking has arrived.
        ArrayList<PbCodeInfo> codeDatas = getTopRankCodes();
        hqListSubscribe(codeDatas);
    }

    public boolean isKLineDataEnd(int viewType)
    {
        // Returns false for unknown view types, so a caller may keep asking for more data for
        // them.
        if (kLineViews.get(viewType) != null)
        {
            return kLineViews.get(viewType).dataEnd;
        }
        return false;
    }

    /**
     * 表底K线数据返回
     */
    public boolean onBiaoDiKLineReturn(int viewType)
    {
        return loadKLineData(viewType, mPbBiaodiRecord);
    }

    /**
     * 表底多日走势返回
     */
    public boolean onBiaoDiTrendDaysReturn()
    {
        // The flag is cleared before any check, so even an empty or failed response allows the
        // next "load more".
        PbRequest pbRequest = viewRequestSparseArray.get(109);
        isMoreBiaodiTrendRequest = false;//多日表底走势状态置为false

        if (pbRequest == null)
        {
            return false;
        }

        ArrayList<PbTrendRecord> trendRecordMins = getTrendRecords(pbRequest.requestJson, true);
        if (trendRecordMins == null || trendRecordMins.size() == 0)
        {
            return false;
        }

        // The first record's trade date stands for the whole day when it is placed into the cache.
        int nDate = trendRecordMins.get(0).tradeDate;

        //当前走势入库（这里只考虑单页走势不超过5日的，不然显示顺序会出错）
        if (biaodiTrendDaysList.size() < 5)
        {
            // At five cached days the response is dropped and false is returned, for example when
            // a late reply arrives after the cache has filled.
            return insertTrendDay(biaodiTrendDaysList, trendRecordMins, nDate);
        }

        return false;
    }

    public void onDataCurStatus(int viewType)
    {
        // Same as requestDataForRefresh(viewType), which also requests the detail.
        requestDataForRefresh(viewType);
    }

    public boolean onDealDataReturn()
    {
        // mPbOptionRecord is dereferenced inside getDealArray, so a contract must be set.
        ArrayList<PbDealRecord> tempList = getDealArray(mPbOptionRecord);
        // A null result leaves dealList as it was rather than clearing it.
        if (tempList != null)
        {
            PbContractDetailUtil.changeDetailTimeZone(getPbOptionRecord(), tempList);

            dealList.clear();
            dealList.addAll(tempList);
            PbLog.d(TAG, "on deal data return");
            return true;
        }

        return false;
    }

    /**
     * K线数据返回
     */
    public boolean onKLineReturn(int viewType)
    {
        return loadKLineData(viewType, mPbOptionRecord);
    }

    /**
     * 表底走势数据返回
     */
    public boolean onStockTrendReturn()
    {
        // Always returns true. An empty fetch clears biaodiTrendList, but an empty day is still
        // written to index 0 of biaodiTrendDaysList.
        ArrayList<PbTrendRecord> temp = getTrendRecords(null, true);
        if (temp != null)
        {
            //根据时区进行转换
            PbContractDetailUtil.changeTrendTimeZone(mPbBiaodiRecord, temp);
            biaodiTrendList.clear();
            biaodiTrendList.addAll(temp);
        }
        else
        {
            biaodiTrendList.clear();
        }

        //往表底走势图注入多日走势数据
        addTodayTrendToBiaodiMultiTrend();
        return true;
    }

    /**
     * 排行榜数据
     */
    public void onTopRankDataReturn(JSONObject jsonDataObj)
    {
        // A failed parse keeps the previous ranking. A successful one replaces it in the same list
        // object, or creates the list the first time.
        ArrayList<PbTopRankData> temp = parseTopRankData(jsonDataObj);
        if (temp != null)
        {
            if (topRankList == null)
            {
                topRankList = new ArrayList<>();
            }
            else
            {
                topRankList.clear();
            }

            topRankList.addAll(temp);
        }
    }

    /**
     * 走势多日数据返回
     */
    public boolean onTrendDaysReturn()
    {
        // The flag is reset first so that any response, including a failed one, allows the next
        // "load more".
        PbRequest pbRequest = viewRequestSparseArray.get(104);
        isMoreTrendRequest = false;//多日走势状态置为false

        if (pbRequest == null)
        {
            return false;
        }

        //往走势图注入多日走势数据
        ArrayList<PbTrendRecord> temp = getTrendRecords(pbRequest.requestJson, false);
        if (temp == null || temp.size() == 0)
        {
            return false;
        }

        //只取最近的5天
        if (trendDaysList.size() >= 5)
        {
            return false;
        }

        //根据时区进行转换
        PbContractDetailUtil.changeTrendTimeZone(mPbOptionRecord, temp);
        int nDate = temp.get(0).tradeDate;

        return insertTrendDay(trendDaysList, temp, nDate);
    }

    /**
     * 历史走势请求返回
     */
    public ArrayList<PbTrendRecord> onTrendHistoryReturn()
    {
        // The result is returned to the caller and not cached; each call reads the request stored
        // under 106.
        PbRequest pbRequest = viewRequestSparseArray.get(106);
        if (pbRequest == null)
        {
            return null;
        }
        ArrayList<PbTrendRecord> temp = getTrendRecords(pbRequest.requestJson, false);
        if (temp != null)
        {
            //根据时区进行转换
            PbContractDetailUtil.changeTrendTimeZone(mPbOptionRecord, temp);
            return temp;
        }
        return null;
    }

    /**
     * 走势返回
     */
    public boolean onTrendReturn()
    {
        // Always returns true. After the refill, today's list is copied into index 0 of
        // trendDaysList.
        ArrayList<PbTrendRecord> temp = getTrendRecords(null, false);
        if (temp != null)
        {
            //根据时区进行转换
            PbContractDetailUtil.changeTrendTimeZone(mPbOptionRecord, temp);
            trendList.clear();
            trendList.addAll(temp);
        }
        else
        {
            trendList.clear();
        }
        //往走势图注入多日走势数据
        addTodayTrendToMultiTrend();
        return true;
    }

    /**
     * 某个View初次获取数据
     */
    public void onViewFirstGet(int viewType)
    {
        PbLog.d(TAG, "onViewFirstGet: viewType=" + viewType);
        // RCodeTrendLine loads both trends, and 1003 loads the underlying's K-line. Any other type
        // goes to getInitKLine, which does nothing for non-K-line types.
        switch (viewType)
        {
            case RCodeTrendLine://走势
                getInitTrend();

                //获取表底走势
                getInitBiaodiTrend();
                break;
            case 1003://表底K线
                getInitBiaodiKLine(viewType);
                break;
            default://K线,多日分时走势,表底多日分时走势
                getInitKLine(viewType);
                break;
        }
    }

    /**
     * 请求表底走势分时数据
     */
    public void requestBiaodiTrendLine(int viewType)
    {
        // The underlying is taken from OptionRecord.StockMarket and StockCode instead of
        // mPbBiaodiRecord, so an option record must carry OptionRecord.
        if (mPbOptionRecord == null || mPbOptionRecord.OptionRecord == null)
        {
            return;
        }

        String jsonParam = getTodayTrendParam();
        mReqCodeStockTrendLine = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mPbOptionRecord.OptionRecord.StockMarket, mPbOptionRecord.OptionRecord.StockCode, jsonParam);
        if (mReqCodeStockTrendLine >= 0)
        {
            PbLog.d(TAG, "requestBiaodiTrendLine HQQueryTrend : " + jsonParam);
            PbRequest pbRequest = new PbTrendRequest(viewType, mReqCodeStockTrendLine, jsonParam);
            pbRequest.setContract(mPbOptionRecord.OptionRecord.StockMarket, mPbOptionRecord.OptionRecord.StockCode);
            // The request is stored under 107 whatever viewType is passed; only the PbTrendRequest
            // itself keeps the viewType.
            viewRequestSparseArray.put(107, pbRequest);
        }
    }

    /**
     * 请求表底多日走势分时数据
     *
     * @param requestDay 请求天数
     * @param viewType   请求的view
     */
    public void requestBidaodiTrendLineFive(int requestDay, int viewType)
    {
        // An empty cache sends nothing, so today's underlying trend must first be placed at index
        // 0 by onStockTrendReturn.
        int biaodiTrendDays = biaodiTrendDaysList.size();
        if (biaodiTrendDays <= 0)
        {
            return;
        }

        //从表底多日走势中取最早的一天
        ArrayList<PbTrendRecord> biaodiTrendDayData = biaodiTrendDaysList.get(biaodiTrendDays - 1);
        if (biaodiTrendDayData == null || biaodiTrendDayData.size() <= 0 || biaodiTrendDayData.get(0) == null)
        {
            return;
        }
        String someDay = String.valueOf(biaodiTrendDayData.get(0).tradeDate);

        String jsonParam = getTrendParams(false, someDay, requestDay);
        mReqCodeStockTrendFive = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mPbBiaodiRecord.MarketID, mPbBiaodiRecord.ContractID, jsonParam);
        PbLog.d(TAG, "requestTrendLineFive HQQueryTrend: desire days：" + requestDay + " marketId:" + mPbBiaodiRecord.MarketID + " ContractID:" + mPbBiaodiRecord.ContractID + " jParam:" + jsonParam);
        PbLog.d(TAG, "requestTrendLineFive HQQueryTrend: actual request days: 1");
        if (mReqCodeStockTrendFive >= 0)
        {
            PbRequest pbRequest = new PbTrendRequest(viewType, mReqCodeStockTrendFive, jsonParam);
            pbRequest.setContract(mPbBiaodiRecord.MarketID, mPbBiaodiRecord.ContractID);
            viewRequestSparseArray.put(109, pbRequest);

            // The flag blocks further requests until onBiaoDiTrendDaysReturn or the ten-second
            // task clears it.
            isMoreBiaodiTrendRequest = true;
            postDelayedTask(this::resetMoreBiaodiTrendFlag);
        }
        else
        {
            isMoreBiaodiTrendRequest = false;
        }
    }

    /**
     * 行情更新调用
     */
    public void requestDataForRefresh(int viewType, boolean needDetail)
    {
        PbLog.d(TAG, "requestDataForRefresh: viewType=" + viewType);
        // needDetail adds a detail query for every view type. The K-line branch only refreshes the
        // current number of bars and never grows it.
        switch (viewType)
        {
            case RCodeTrendLine://走势
                requestTrendLine(viewType);

                requestBiaodiTrendLine(viewType);
                if (needDetail)
                {
                    requestDetail(viewType);
                }
                break;
            case 1003://表底K线
                requestKLineJustForFresh(viewType);
                if (needDetail)
                {
                    requestDetail(viewType);
                }
                break;
            default://K线,多日分时走势,表底多日分时走势
                // Non-K-line view types other than trend and 1003, such as multi-day trend views,
                // only get the detail query here.
                if (PbViewTools.isKLineViewType(viewType))
                {
                    requestKLineJustForFresh(viewType);
                }

                if (needDetail)
                {
                    requestDetail(viewType);
                }
                break;
        }
    }

    /**
     * 行情更新调用,同时请求明细
     */
    public void requestDataForRefresh(int viewType)
    {
        requestDataForRefresh(viewType, true);
    }

    /**
     * 买卖盘口数据请求
     */
    public void requestDetail(int viewType)
    {
        // The request is stored under 105 whatever viewType is passed, so a later detail query
        // overwrites the earlier one.
        if (mPbOptionRecord == null)
        {
            return;
        }

        String json_params = getDetailParams();
        mReqCodeDetail = PbHQController.getInstance().HQQueryTick(mOwner, mReceiver, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, json_params);

        if (mReqCodeDetail >= 0)
        {
            PbLog.d(TAG, "HQQueryTick : " + json_params + "  marketid:" + mPbOptionRecord.MarketID + " contractid:" + mPbOptionRecord.ContractID);
            PbRequest pbRequest = new PbDetailRequest(viewType, mReqCodeDetail, json_params);
            pbRequest.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            viewRequestSparseArray.put(105, pbRequest);
        }
    }

    /**
     * k线数据请求
     */
    public void requestKLine(int viewType)
    {
        // The underlying check comes first, so a view type that counts as both goes to
        // mPbBiaodiRecord. Types that match neither send nothing.
        if (PbViewTools.isBiaodiViewType(viewType))//表底
        {
            requestKLine(viewType, mPbBiaodiRecord, true);
        }
        else if (PbViewTools.isKLineViewType(viewType))//其他k线的数据请求是一样的
        {
            requestKLine(viewType, mPbOptionRecord, true);
        }
    }

    /**
     * 重新请求K线(不增加请求条数)
     *
     * @param viewType 指定的viewType的K线
     */
    public void requestKLineJustForFresh(int viewType)
    {
        // Same routing as requestKLine(int), but isIncrement is false, so the current number of
        // bars is kept.
        if (PbViewTools.isBiaodiViewType(viewType))//表底
        {
            requestKLine(viewType, mPbBiaodiRecord, false);
        }
        else if (PbViewTools.isKLineViewType(viewType))//其他k线的数据请求是一样的
        {
            requestKLine(viewType, mPbOptionRecord, false);
        }
    }

    /**
     * 发送跌停数据请求
     */
    public void requestLingDie()
    {
        if (mPbOptionRecord == null)
        {
            return;
        }

        // Only the four index codes known to getIndexMarketId send a query; anything else returns
        // without a request.
        int indexMarketId = getIndexMarketId(mPbOptionRecord.ContractID);
        if (indexMarketId == 0)
        {
            return;
        }

        PbJSONObject params = new PbJSONObject();
        params.put("5", String.valueOf(20), false);
        String json_params = params.toJSONString();
        // Only mReqCodeLinDie records this query; nothing is put in viewRequestSparseArray. The
        // rank type 101 is what separates it from requestLingZhang.
        mReqCodeLinDie = PbHQController.getInstance().HQQueryContractRank(mOwner, mReceiver, indexMarketId, 101, json_params);
        PbLog.d(TAG, "requestLingDie:" + json_params);
    }

    /**
     * 发送涨停数据请求
     */
    public void requestLingZhang()
    {
        if (mPbOptionRecord == null)
        {
            return;
        }

        int indexMarketId = getIndexMarketId(mPbOptionRecord.ContractID);
        if (indexMarketId == 0)
        {
            return;
        }

        PbJSONObject params = new PbJSONObject();
        params.put("5", String.valueOf(20), false);
        String json_params = params.toJSONString();
        // Matches requestLingDie except for the rank type, and the request code goes to
        // mReqCodeLinZhang.
        mReqCodeLinZhang = PbHQController.getInstance().HQQueryContractRank(mOwner, mReceiver, indexMarketId, 0, json_params);
        PbLog.d(TAG, "requestLingZhang:" + json_params);
    }

    /**
     * 请求多K线数据(通过k线视图调用)
     */
    public void requestMoreKLineData(int viewType)
    {
        // A second call within ten seconds is ignored. The flag is set before sending, so even a
        // failed send blocks further calls until the delayed reset runs.
        if (isMoreKlineRequest)
        {
            return;
        }
        //点击后10s内不可以继续点击,防止用户过快多次加载.
        isMoreKlineRequest = true;
        postDelayedTask(this::resetMoreKlineFlag);
        //按指定的K线viewType增量请求K线
        requestKLine(viewType);
    }

    public void requestTrendLine(int viewType)
    {
        // Stores under RCodeTrendLine whatever viewType is passed, so it replaces any earlier
        // trend request.
        if (mPbOptionRecord == null)
        {
            return;
        }

        String jsonParam = getTodayTrendParam();
        mReqCodeTrendLine = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, jsonParam);

        if (mReqCodeTrendLine >= 0)
        {
            PbLog.d(TAG, "HQQueryTrend : " + jsonParam);
            PbRequest pbRequest = new PbTrendRequest(viewType, mReqCodeTrendLine, jsonParam);
            pbRequest.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            viewRequestSparseArray.put(RCodeTrendLine, pbRequest);
        }
    }

    /**
     * @param requestDay 请求天数
     */
    public void requestTrendLineFive(int requestDay, int viewType)
    {
        // The anchor date is the first record of the earliest cached day. An empty cache or an
        // empty earliest day falls back to the contract's trade date.
        int days = trendDaysList.size();
        String someDay = "0";
        if (days == 0)
        {
            someDay = String.valueOf(getTradeDate(mPbOptionRecord));
        }
        else
        {
            ArrayList<PbTrendRecord> arrayList = trendDaysList.get(days - 1);
            if (arrayList == null || arrayList.size() <= 0)
            {
                someDay = String.valueOf(getTradeDate(mPbOptionRecord));
            }
            else
            {
                if (arrayList.get(0) != null)
                {
                    someDay = String.valueOf(arrayList.get(0).tradeDate);
                }
            }
        }

        // A "0" anchor means no trade date is known, so no request is sent and the flag stays as
        // it was.
        if (someDay == null || someDay.equals("0"))
        {
            return;
        }

        // For example, earliest day T and requestDay 1 give {"4":"T","5":"1","8":"1",...}, which
        // asks for the one day before T.
        String jsonParam = getTrendParams(false, someDay, requestDay);
        mReqCodeTrendFive = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, jsonParam);
        PbLog.d(TAG, "requestTrendLineFive HQQueryTrend: desire days：" + requestDay + " marketId:" + mPbOptionRecord.MarketID + " ContractID:" + mPbOptionRecord.ContractID + " jParam:" + jsonParam);
        PbLog.d(TAG, "requestTrendLineFive HQQueryTrend: actual request days: 1");
        if (mReqCodeTrendFive >= 0)
        {
            PbRequest pbRequest = new PbTrendRequest(viewType, mReqCodeTrendFive, jsonParam);
            pbRequest.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            viewRequestSparseArray.put(104, pbRequest);

            // The flag is cleared by onTrendDaysReturn or by the ten-second reset task.
            isMoreTrendRequest = true;
            postDelayedTask(this::resetMoreTrendFlag);
        }
        else
        {
            isMoreTrendRequest = false;
        }
    }

    /**
     * 请求历史走势
     */
    public void requestTrendLineHistory(int dataDay, int viewType)
    {
        // dayIncrement 0 asks for that single day only. mPbOptionRecord is used without a check,
        // so a contract must be set.
        String day = PbSTD.IntToString(dataDay);
        String jsonParam = getTrendParams(false, day, 0);
        mReqCodeTrendHistory = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, jsonParam);

        if (mReqCodeTrendHistory >= 0)
        {
            PbLog.d(TAG, "requestTrendLineHistory  HQQueryTrend：" + " someday:" + dataDay + " marketId:" + mPbOptionRecord.MarketID + " ContractID:" + mPbOptionRecord.ContractID + " jParam:" + jsonParam);
            PbRequest pbRequest = new PbTrendRequest(viewType, mReqCodeTrendHistory, jsonParam);
            pbRequest.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            // The result is stored under 106, where onTrendHistoryReturn reads it back.
            viewRequestSparseArray.put(106, pbRequest);
        }
    }

    /**
     * 请求正券交易数据
     */
    public void requestZQStockInfo()
    {
        if (mPbOptionRecord == null)
        {
            return;
        }

        // The body has the form {"2": [ {"3":market, "4":contract} ]}. The inner object is added
        // to the array as a string, and the array is then put as a string under key "2".
        PbJSONArray jsonArray = new PbJSONArray();
        {
            PbJSONObject params = new PbJSONObject();
            params.put("3", String.valueOf(mPbOptionRecord.MarketID), false);
            params.put("4", String.valueOf(mPbOptionRecord.ContractID), false);
            jsonArray.add(params.getString());
        }
        {
            PbJSONObject params = new PbJSONObject();
            params.put("2", jsonArray.getString(), true);
            String json_params = params.toJSONString();
            // Query type 2 is what separates this from requestZQStockInfoEx (102); only the
            // request code is kept.
            mReqCodeZQStockInfo = PbHQController.getInstance().HQQueryBaseData(mOwner, mReceiver, 2, json_params);
        }
    }

    /**
     * 请求正券dde交易数据
     */
    public void requestZQStockInfoEx()
    {
        if (mPbOptionRecord == null)
        {
            return;
        }

        PbJSONArray jsonArray = new PbJSONArray();
        {
            PbJSONObject params = new PbJSONObject();
            params.put("3", String.valueOf(mPbOptionRecord.MarketID), false);
            params.put("4", String.valueOf(mPbOptionRecord.ContractID), false);
            jsonArray.add(params.getString());
        }
        {
            PbJSONObject params = new PbJSONObject();
            params.put("2", jsonArray.getString(), true);
            String json_params = params.toJSONString();
            // Same body as requestZQStockInfo; only the query type 102 and the field that keeps
            // the code differ.
            mReqCodeZQStockInfoEx = PbHQController.getInstance().HQQueryBaseData(mOwner, mReceiver, 102, json_params);
        }
    }

    /**
     * 清理所有数据,数据解析单一由此类处理
     */
    @Override
    public void resetData()
    {
        // Same cleanup as clearData, but chained to the superclass's resetData.
        super.resetData();
        clearAllCaches();
    }

    public void setStockBaseInfo(PbStockBaseInfoRecord stockInfo)
    {
        stockBaseInfo = stockInfo;
    }

    /**
     * 更新成交明细视图数据
     */
    public void updateCJDataArray()
    {
        if (dealList == null || dealList.size() < 0)
        {
            return;
        }
        ArrayList<PbCJListData> cjList = null;
        // Per-stock detail markets and markets flagged by isWPMarket get the unfiltered list; all
        // others go through the filter. Both are capped at DETAIL_REQUEST_NUM, and mPbOptionRecord
        // must be set.
        if (PbDataTools.isGeGuMingXiType(mPbOptionRecord.MarketID, mPbOptionRecord.GroupFlag) || PbDataTools.isWPMarket(mPbOptionRecord.MarketID))//个股明细及外盘不过滤
        {
            cjList = PbHQDataManager.getInstance().getGeguDealList(mPbOptionRecord, dealList, DETAIL_REQUEST_NUM);
        }
        else
        {
            cjList = PbHQDataManager.getInstance().getFilterDealList(getPbOptionRecord(), dealList, DETAIL_REQUEST_NUM);
        }

        // A null result keeps the previous rows on screen.
        if (cjList != null)
        {
            if (cjDataList == null)
            {
                cjDataList = new ArrayList<>();
            }
            else
            {
                cjDataList.clear();
            }
            cjDataList.addAll(cjList);
            PbLog.d(TAG, "update cj data array. deal show num:" + dealList.size());
        }
    }

    public void requestKLine(int viewType, PbStockRecord pbOptionRecord, boolean isIncrement)
    {
        if (pbOptionRecord == null)
        {
            return;
        }
        // For example, with a page of 300: an empty view asks for 300. A "load more" on 300 bars
        // asks for 600, and a refresh of 300 bars asks for 300 again.
        int currentNum = getCurrentKLineNum(viewType);
        int number = isIncrement || currentNum == 0 ? currentNum + getDefaultKLineNum() : currentNum;//通过更新来的数据不改变现有数量
        String jsonParam = getKLineParams(number);
        int hqKLine = getHQKLineDefineOfViewType(viewType);
        int requestId = PbHQController.getInstance().HQQueryHistory(mOwner, mReceiver, pbOptionRecord.MarketID, pbOptionRecord.ContractID, hqKLine, jsonParam);
        if (requestId >= 0)
        {
            PbLog.d(TAG, "HQQueryHistory : " + jsonParam + " market id:" + pbOptionRecord.MarketID + " contract id:" + pbOptionRecord.ContractID);
            PbRequest pbRequest = new PbKLineRequest(viewType, requestId, jsonParam, number);
            pbRequest.setContract(pbOptionRecord.MarketID, pbOptionRecord.ContractID);
            // Stored under the view type, where loadKLineData reads requestJson and requestNum
            // when the data returns.
            viewRequestSparseArray.put(viewType, pbRequest);
        }
    }

    /**
     * 表底走势，多日分时，五日分时，历史分时的请求
     */
    public class PbTrendRequest extends PbRequest
    {
        public PbTrendRequest(int viewType, int requestCode, String json)
        {
            super(viewType, requestCode, json);
            // extraFlag 11 marks trend requests, 12 detail requests and 13 K-line requests, so
            // PbRequest entries can be told apart without checking their class.
            extraFlag = 11;
        }
    }

    /**
     * 成交明细 买卖盘口的请求
     */
    public class PbDetailRequest extends PbRequest
    {
        public PbDetailRequest(int viewType, int requestCode, String json)
        {
            super(viewType, requestCode, json);
            // Every PbDetailRequest is stored under key 105 by requestDetail.
            extraFlag = 12;
        }
    }

    /**
     * k线请求,使用父类独有的extraFlag属性,标识不同的请求
     */
    public class PbKLineRequest extends PbRequest
    {
        /**
         * 此请求对应的请求数量
         */
        public int requestNum = 0;

        public PbKLineRequest(int viewType, int requestCode, String json, int requestNum)
        {
            super(viewType, requestCode, json);
            // requestNum is the number of bars asked for; loadKLineData compares it with the
            // number returned to set dataEnd.
            extraFlag = 13;
            this.requestNum = requestNum;
        }
    }

    /**
     * 单个K线数据结构
     */
    public class PbViewKLine
    {
        /**
         * hqDefine starts as the define from kLineDefines. dataEnd is set by loadKLineData and
         * reset by clearRecords.
         */
        public int hqDefine = 0;
        public boolean dataEnd;//加载超出界限
        private final ArrayList<PbKLineRecord> records;

        public PbViewKLine(int hqDefine)
        {
            records = new ArrayList<>();
            this.hqDefine = hqDefine;
        }

        public static ArrayList getRecords(PbViewKLine pbViewKLine)
        {
            // Returns the live list, which setRecords refills in place, so a reference kept by a
            // view sees later loads.
            return pbViewKLine.records;
        }

        /**
         * 清理K线数据
         */
        public void clearRecords()
        {
            // Clears the list in place and resets hqDefine to 0 and dataEnd to false, so the next
            // request counts from zero bars and asks for a full page.
            records.clear();
            hqDefine = 0;
            dataEnd = false;
        }

        public int getCount()
        {
            // records is final and set in the constructor, so the null branch never applies here.
            return records != null ? records.size() : 0;
        }

        /**
         * 设置K线数据
         */
        public void setRecords(ArrayList<PbKLineRecord> records)
        {
            // Copying into the existing final list keeps the object returned by getRecords the
            // same across reloads.
            this.records.clear();
            this.records.addAll(records);
        }
    }
}
