/*
 * Wraps PbHQController queries in one process-wide instance and returns quote, option, market and
 * name-table data in the shapes the UI uses. Most methods build a fresh PbHQArrayRetData and pass
 * it to one controller query. They read the result only when m_result is non-negative and the data
 * count is positive, and otherwise fall back to null, an empty list or a default record. The
 * shared state is a per-market name-table cache filled by setPbNameTableItemAllHqMarket, two
 * option data holders and a first-trend record. Some methods chain others: getOptionListWithHQ and
 * getOptionMap call getHQData for each option, and parseMarketStatusData compares pushed status
 * against the controller's stored status through getMarketTradeStatus.
 */
package com.galrero.pbkit.hq;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbContractKey;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbLocalAllOptionData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbMarketStatusRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionBDGroupRecord;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbOptionTbaoParam;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbHqBdListSort;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.PbTaoLiMarketMenu;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHQDataManager {
    /**
     * Market status codes. isTradeDateChanged treats a stored status of PBF_MS_INITING followed by
     * a pushed status strictly between PBF_MS_INITING and PBF_MS_ERROR, that is 2 through 5, as
     * the start of a new trading day.
     */
    public static final int PBF_MS_REST = 0;
    public static final int PBF_MS_INITING = 1;
    public static final int PBF_MS_INIT = 2;
    public static final int PBF_MS_CLOSING = 3;
    public static final int PBF_MS_CLOSED = 4;
    public static final int PBF_MS_PAUSED = 5;
    public static final int PBF_MS_ERROR = 6;
    public static final int MAX_SAVE_MARKET_COUNT = 100;

    private static final String LOG_TAG = "PbHQDataManager";

    private static PbHQDataManager sInstance;

    /**
     * Cache of name tables keyed by market id, then by contract code, or by exchange code when the
     * contract code is empty. Within this class only setPbNameTableItemAllHqMarket fills it.
     * getNameTable and isNameTableExist read it, while getNameTableItem and isInNameTable skip it
     * and query the controller on every call.
     */
    private ConcurrentHashMap<Short, ConcurrentHashMap<String, PbNameTableItem>> nameTables = new ConcurrentHashMap<>();

    /**
     * First trend record held for callers; this class only stores it and returns it through
     * getOriginalFirstTrend.
     */
    public PbTrendRecord originalFirstTrend;


    /**
     * Lazily creates the single instance; the method is synchronized, so concurrent first calls
     * cannot build two instances. Several methods below reach this same instance through
     * getInstance rather than through this.
     */
    public static final synchronized PbHQDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new PbHQDataManager();
        }
        return sInstance;
    }

    // 期权、期货期权行情数据（旧页面经此取数）
    private final PbHQDataQiQuan qiQuanData = new PbHQDataQiQuan(1);
    private final PbHQDataQiQuan qhQiQuanData = new PbHQDataQiQuan(2);

    /**
     * Both holders are created once with the instance and handed out by reference, so every caller
     * shares the same object.
     */
    public PbHQDataQiQuan getHQData_QQ() {
        return qiQuanData;
    }

    public PbHQDataQiQuan getHQData_QHQQ() {
        return qhQiQuanData;
    }

    //只保留最后nMaxShowNum笔
    private ArrayList<PbDealRecord> lastDeals(ArrayList<PbDealRecord> dealArray, int nMaxShowNum){
        ArrayList<PbDealRecord> dealRecords= new ArrayList<PbDealRecord>();
        int nCount = dealArray.size();
        int nStart = nCount - nMaxShowNum;
        if(nStart < 0){
            nStart = 0;
        }
        for(int i=nStart; i<nCount; i++){
            dealRecords.add(dealArray.get(i));
        }
        return dealRecords;
    }

    //生成带开平方向的成交列表
    private ArrayList<PbCJListData> buildOptionDealList(PbStockRecord stockReocrd, ArrayList<PbDealRecord> dealRecords){
        ArrayList<PbCJListData> cjListDatas = new ArrayList<>();
        int nSize = dealRecords.size();
        // nPriceScale becomes the number of raw price units per displayed last digit. With
        // PriceDecimal 2 and PriceRate 1000, 10^2 is 100 and nPriceScale is 1000/100 = 10, so a
        // raw price of 12345 compares as 1234. If PriceRate is smaller than 10^PriceDecimal, the
        // division gives 0 and the loop below falls back to dividing by PriceRate itself.
        int nPriceScale = (int)Math.pow(10, stockReocrd.PriceDecimal);
        if(nPriceScale != 0){
            nPriceScale = stockReocrd.PriceRate/nPriceScale;
        }
        for(int i=0; i<nSize; i++){
            PbCJListData cjListData = new PbCJListData();
            PbDealRecord dealRecord = dealRecords.get(i);
            cjListData.sn = dealRecord.sn;
            cjListData.date = dealRecord.date;
            cjListData.time = dealRecord.time;
            cjListData.now = PbViewTools.getStringByPrice(dealRecord.now, dealRecord.now, stockReocrd.PriceDecimal, stockReocrd.PriceRate);
            int nClose = stockReocrd.HQRecord.nLastPrice;
            nClose = PbViewTools.getCustomZDPrice(stockReocrd);

            // Color follows the sign of the deal price minus the reference price from
            // getCustomZDPrice, so deals above and below that reference are colored differently.
            cjListData.color = PbViewTools.getColor(dealRecord.now - nClose);
            cjListData.tradeDirectColor = PbViewTools.getTradeDirectColor(dealRecord.inoutflag);
            // Global index markets get no volume or label here: xianshou is -1, kaiping is empty,
            // and priceDirection and zengcang keep their defaults.
            if(PbDataTools.isGlobalIndex(stockReocrd.MarketID)){
                cjListData.xianshou = -1;
                cjListData.kaiping = "";
            }else{
                // xianshou is the volume in VolUnit lots, truncated by the int cast; volume 500
                // with VolUnit 100 gives 5. It is also the reference value for the 双开 and 双平
                // checks below.
                cjListData.xianshou = (int)(dealRecord.volume / stockReocrd.VolUnit);
                // The first deal has no predecessor and is marked unchanged. Every later deal is
                // compared with the previous entry in the list, not with the reference price used
                // for color.
                if(i == 0){
                    cjListData.priceDirection = 0;
                }else{
                    //一笔成交价若等于之前成交价则价格无变化
                    int nNow = 0,nPreNow = 0;
                    // When PriceRate is 0, both values stay 0 and every later deal is marked
                    // unchanged.
                    if (stockReocrd.PriceRate != 0) {
                        if(nPriceScale != 0){
                            nNow = dealRecord.now / nPriceScale;
                            nPreNow = dealRecords.get(i - 1).now / nPriceScale;
                        }else{
                            nNow = dealRecord.now / stockReocrd.PriceRate;
                            nPreNow = dealRecords.get(i - 1).now / stockReocrd.PriceRate;
                        }
                    }
                    if (nNow > nPreNow) {
                        cjListData.priceDirection = 1;
                    } else if (nNow < nPreNow) {
                        cjListData.priceDirection = -1;
                    } else {
                        cjListData.priceDirection = 0;
                    }
                }

                // zc, copied into zengcang, selects the label through its relation to xianshou. A
                // zero gives 多换 or 空换. A value equal to xianshou gives 双开, and one equal to
                // -xianshou gives 双平. Otherwise a positive zc gives 多开 or 空开, and a negative zc
                // gives 空平 or 多平, with inoutflag 1 choosing the first of each pair. With xianshou
                // 5: zc 5 is 双开, zc -5 is 双平, zc 2 with inoutflag 1 is 多开, and zc -2 with
                // inoutflag 1 is 空平.
                cjListData.zengcang = (int)dealRecord.zc;
                // Markets accepted by isStockWH keep the volume and price direction but show no
                // label.
                if(PbDataTools.isStockWH(stockReocrd.MarketID, stockReocrd.GroupFlag)){
                    cjListData.kaiping = "";
                }else{
                    if(dealRecord.zc == 0){
                        if(dealRecords.get(i).inoutflag == 1) {
                            cjListData.kaiping = "多换";
                        }else{
                            cjListData.kaiping = "空换";
                        }
                    }else{
                        if(dealRecord.zc == cjListData.xianshou){
                            cjListData.kaiping = "双开";
                        }else if(dealRecord.zc == -cjListData.xianshou){
                            cjListData.kaiping = "双平";
                        }else{
                            if(dealRecord.zc > 0){
                                if(dealRecords.get(i).inoutflag == 1) {
                                    cjListData.kaiping = "多开";
                                }else{
                                    cjListData.kaiping = "空开";
                                }
                            }else{
                                if(dealRecords.get(i).inoutflag == 1) {
                                    cjListData.kaiping = "空平";
                                } else {
                                    cjListData.kaiping = "多平";
                                }
                            }
                        }
                    }
                }
            }

            cjListDatas.add(cjListData);
        }
        // Reversing puts the last input entry first, so the tail kept by lastDeals is shown with
        // its final deal at the top.
        Collections.reverse(cjListDatas);
        return cjListDatas;
    }

    //生成带买卖方向的成交列表
    private ArrayList<PbCJListData> buildGeguDealList(PbStockRecord stockReocrd, ArrayList<PbDealRecord> dealRecords){
        ArrayList<PbCJListData> cjListDatas = new ArrayList<>();
        int nSize = dealRecords.size();
        for(int i=0; i<nSize; i++){
            PbCJListData cjListData = new PbCJListData();
            PbDealRecord dealRecord = dealRecords.get(i);
            cjListData.sn = dealRecord.sn;
            cjListData.date = dealRecord.date;
            cjListData.time = dealRecord.time;
            cjListData.now = PbViewTools.getStringByPrice(dealRecord.now, dealRecord.now, stockReocrd.PriceDecimal, stockReocrd.PriceRate);
            int nClose = stockReocrd.HQRecord.nLastPrice;
            nClose = PbViewTools.getCustomZDPrice(stockReocrd);

            cjListData.color = PbViewTools.getColor(dealRecord.now - nClose);
            // Unlike the option list, this version sets no price direction or position change. The
            // label is 买 for inoutflag 1 and 卖 for any other value, and the result is reversed the
            // same way.
            cjListData.xianshou = (int)(dealRecord.volume / stockReocrd.VolUnit);
            if(dealRecords.get(i).inoutflag == 1) {
                cjListData.kaiping = "买";
            }else{
                cjListData.kaiping = "卖";
            }
            cjListDatas.add(cjListData);
        }
        Collections.reverse(cjListDatas);
        return cjListDatas;
    }

    /**
     * Converts each non-null trend point with the single-record overload. Null entries are
     * dropped, so the result can be shorter than the input.
     */
    public static ArrayList<PbKLineRecord> transferTrendLine(ArrayList<PbTrendRecord> trendDatas){
        ArrayList<PbKLineRecord> kLineRecords = new ArrayList<>();
        for(PbTrendRecord trendRecord : trendDatas){
            if(trendRecord != null){
                kLineRecords.add(transferTrendLine(trendRecord));
            }
        }
        return kLineRecords;
    }

    /**
     * Maps a trend point to a K-line record field by field, taking close from the trend's now
     * value; null input returns null.
     */
    public static PbKLineRecord transferTrendLine(PbTrendRecord trendData){
        if(trendData != null){
            PbKLineRecord kLineRecord = new PbKLineRecord();
            kLineRecord.open = trendData.open;
            kLineRecord.high = trendData.high;
            kLineRecord.low = trendData.low;
            kLineRecord.close = trendData.now;
            kLineRecord.date = trendData.date;
            // time is multiplied by 100, so 930 becomes 93000 and 1415 becomes 141500.
            kLineRecord.time = trendData.time*100;
            kLineRecord.volume = trendData.volume;
            kLineRecord.amount = trendData.amount;
            kLineRecord.ccl = trendData.ccl;//持仓量

            return kLineRecord;
        }

        return null;
    }

    /**
     * Decides whether one pushed market status entry marks a new trading day by comparing it with
     * the status the controller currently holds for that market. It returns false for null input,
     * a market id of 0 or less, no stored status record, or an empty stored date.
     */
    private boolean isTradeDateChanged(JSONObject jsonObject) {

        if (jsonObject == null)
            return false;

        boolean bRet = false;
        // The pushed entry is read with key "11" as the market id, "20" as the trade date text and
        // "80" as the status.
        int nMarketId = PbSTD.StringToInt(jsonObject.getAsString("11"));
        if (nMarketId > 0) {
            String strMarketDate = jsonObject.getAsString("20");
            int nMarketStatus = PbSTD.StringToInt(jsonObject.getAsString("80"));

            PbMarketStatusRecord marketStatusRecord = PbHQDataManager.getInstance().getMarketTradeStatus(nMarketId);
            if (marketStatusRecord != null) {
                String strLastMarketDate = "";
                // The stored trade date is an int; appending it to an empty string gives its
                // decimal text, which is then compared with the pushed string.
                strLastMarketDate += marketStatusRecord.m_trade_date;
                byte byMarketState = marketStatusRecord.m_market_status;
                //判断交易日是否改变：交易日不相同，或市场状态由初始化中进入后续状态
                if (strLastMarketDate != null && strMarketDate != null && !strLastMarketDate.isEmpty()) {
                    // Either condition is enough. With a stored date of 100 and a pushed "101",
                    // the dates differ and the result is true. With equal dates, a stored status
                    // of PBF_MS_INITING (1) and a pushed status of 2 also give true, but a pushed
                    // 6 or a stored status of 2 gives false.
                    if (!strLastMarketDate.equalsIgnoreCase(strMarketDate)
                            || (byMarketState == PBF_MS_INITING && nMarketStatus > PBF_MS_INITING && nMarketStatus < PBF_MS_ERROR)) {
                        bRet = true;
                    }
                }
            }
        }

        return bRet;
    }

    /**
     * Filters a market status push down to the entries that mark a new trading day. When the
     * object has a "Data" array, each element is tested with isTradeDateChanged; otherwise the
     * object itself is tested as one entry. Returns null rather than an empty array when nothing
     * qualifies, so callers must check for null.
     */
    @Nullable
    public JSONArray parseMarketStatusData(JSONObject jsonObject) {
        PbLog.i(LOG_TAG, "==>Start parseMarketStatusData" + jsonObject);
        if (jsonObject == null) {
            PbLog.e(LOG_TAG, "Start parseMarketStatusData no data recieved");
            return null;
        }
        JSONArray marketStatusArr = null;
        JSONArray retData = (JSONArray) jsonObject.get("Data");
        if (null != retData) {
            int nMarketSize = retData.size();
            for (int i = 0; i < nMarketSize; i++) {
                JSONObject jsonObject1 = (JSONObject) retData.get(i);
                if (isTradeDateChanged(jsonObject1)) {
                    if (marketStatusArr == null) {
                        marketStatusArr = new JSONArray();
                    }
                    marketStatusArr.add(jsonObject1);
                }
            }
        } else if (isTradeDateChanged(jsonObject)) {
            marketStatusArr = new JSONArray();
            marketStatusArr.add(jsonObject);
        }

        return marketStatusArr;
    }

    /***********************************************************************************************
     * 获取指定标的市场的期权到期日列表
     * @param stockCode
     * @param stockMarket
     * @param option_class_bit
     * @return
     **********************************************************************************************/
    public ArrayList<String> getDateArray(String stockCode, short stockMarket, int option_class_bit){
        // Returns the dates of the first underlying group in the option class whose market equals
        // stockMarket and, when stockCode is non-empty, whose code equals it; the loop stops at
        // that match. Dates keep the group's own order, one per m_date_code_amount item, with no
        // sorting or de-duplication. An empty list means the query failed or nothing matched.
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<PbOptionBDGroupDetail> biaodiList = new ArrayList<>();
        PbHQArrayRetData<PbOptionBDGroupDetail> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionAllBDList(hqArrayRetData, option_class_bit);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            biaodiList = hqArrayRetData.getDatas();
            for(int i = 0; i < biaodiList.size(); i++){
                PbOptionBDGroupDetail biaodiGroup = biaodiList.get(i);
                if(biaodiGroup == null){
                    continue;
                }
                if(biaodiGroup.m_item.marketId != stockMarket){
                    continue;
                }
                if(!TextUtils.isEmpty(stockCode) && !stockCode.equals(biaodiGroup.m_item.code)){
                    continue;
                }
                for (int n = 0; n < biaodiGroup.m_date_code_amount; n++) {
                    String date = PbSTD.IntToString(biaodiGroup.m_optionDateItems.get(n).Date);
                    arrayList.add(date);
                }
                break;
            }
        }
        return arrayList;
    }

    /***********************************************************************************************
     * 获取期权行权日列表（按日期升序，去重）
     * @param stockCode 标的代码，为空时不按标的过滤
     * @param stockMarket
     * @return
     **********************************************************************************************/
    public ArrayList<String> getDateArrayWithDay(String stockCode, short stockMarket){
        // Queries every option of the market and code, with 0 for both the date and direction
        // arguments, and collects the distinct StrikeDate values as strings. Options without
        // optionData, or with StrikeDateNoDay 0, are skipped.
        ArrayList<String> dateList = new ArrayList<>();
        boolean bAllStock = stockCode == null || stockCode.isEmpty();
        PbHQArrayRetData<PbLocalAllOptionData> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionArray(hqArrayRetData, stockMarket, stockCode, 0, 0);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbLocalAllOptionData> items = hqArrayRetData.getDatas();
            // bMatch starts true and is recomputed only when a code is given, so with an empty
            // code every option passes. With a code, the underlying code (compared ignoring case)
            // and the underlying market must both match.
            boolean bMatch = true;
            for (int i = 0; i < items.size(); i++) {
                PbLocalAllOptionData localAllOptionData = items.get(i);
                PbOptionRecord optionData = localAllOptionData.optionData;
                if (optionData == null || optionData.StrikeDateNoDay == 0) {
                    continue;
                }
                String strDate = String.valueOf(optionData.StrikeDate);
                if (!bAllStock) {
                    bMatch = stockCode.equalsIgnoreCase(localAllOptionData.optionData.StockCode)
                            && stockMarket == localAllOptionData.optionData.StockMarket;
                }
                if (bMatch && strDate != null && !dateList.contains(strDate)) {
                    //按日期升序插入
                    int nIndex = 0;
                    boolean bInserted = false;
                    while (nIndex < dateList.size()) {
                        if (PbSTD.StringToInt(strDate) > PbSTD.StringToInt(dateList.get(nIndex))) {
                            nIndex++;
                            continue;
                        }
                        dateList.add(nIndex, strDate);
                        bInserted = true;
                        break;
                    }
                    if (!bInserted) {
                        dateList.add(strDate);
                    }
                }
            }
        }
        return dateList;
    }

    /***********************************************************************************************
     * 过滤数据
     * @param stockReocrd
     * @param dealArray
     * @param nMaxShowNum
     * @return
     **********************************************************************************************/
    public ArrayList<PbCJListData> getFilterDealList(PbStockRecord stockReocrd, ArrayList<PbDealRecord> dealArray, int nMaxShowNum){
        // Returns null only for a null record. Otherwise the last nMaxShowNum deals go through
        // buildOptionDealList, which gives reversed entries carrying price direction and
        // open/close labels.
        if(stockReocrd == null)
            return null;
        ArrayList<PbDealRecord> dealRecords = lastDeals(dealArray, nMaxShowNum);
        return buildOptionDealList(stockReocrd, dealRecords);
    }

    /***********************************************************************************************
     * 生成个股成交数据列表
     * @param stockReocrd
     * @param dealArray
     * @param nMaxShowNum
     * @return
     **********************************************************************************************/
    public ArrayList<PbCJListData> getGeguDealList(PbStockRecord stockReocrd, ArrayList<PbDealRecord> dealArray, int nMaxShowNum){
        // Same flow as getFilterDealList, but builds the list labelled with 买 and 卖.
        if(stockReocrd == null)
            return null;
        return buildGeguDealList(stockReocrd, lastDeals(dealArray, nMaxShowNum));
    }

    /***********************************************************************************************
     * 根据市场和代码查询合约行情
     * @param stockRecord
     * @param stockMarket
     * @param stockCode
     * @param groupFlag
     * @return
     **********************************************************************************************/
    public boolean getHQData(PbStockRecord stockRecord, short stockMarket, String stockCode, int groupFlag){
        // Fills stockRecord for one contract. It first copies the controller's quotation; if there
        // is none, it builds a minimal record from the name table, group info and market info.
        // Once these checks pass, both paths set bFound to true, so false comes only from a
        // non-positive market, an empty code or a null record. A groupFlag below 0 skips the
        // option step at the end.
        if(stockMarket <= 0 || TextUtils.isEmpty(stockCode) || stockRecord == null){
            return false;
        }
        boolean bFound = false;

        PbHQArrayRetData<PbStockRecord> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetQuotation(hqArrayRetData, stockMarket, stockCode);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            PbStockRecord tempRec = hqArrayRetData.getDatas().get(0);
            if (tempRec != null)
            {
                stockRecord.copyData(tempRec);
                bFound = true;
            }
            else
            {
                bFound = false;
            }
        }else{
            bFound = false;
        }

        if (!bFound) {// 在行情库中没有找到此合约，则使用码表和市场信息填充StockRecord
            if (stockRecord.HQRecord == null) {
                stockRecord.HQRecord = new PbHQRecord();
            }
            // Market and code are written to both the record and its HQRecord, so either one
            // identifies the contract even when none of the lookups below succeeds.
            stockRecord.HQRecord.MarketID = stockMarket;
            stockRecord.MarketID = stockMarket;
            stockRecord.HQRecord.ContractID = stockCode;
            stockRecord.ContractID = stockCode;

            //NameTable
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(stockMarket, stockCode);
            if (nameItem != null) {
                stockRecord.PriceDecimal = nameItem.PriceDecimal;
                stockRecord.PriceRate = nameItem.PriceRate;
                stockRecord.VolUnit = nameItem.VolUnit;
                stockRecord.ContractName = nameItem.ContractName;
                stockRecord.GroupCode = nameItem.GroupCode;
                stockRecord.GroupFlag = nameItem.GroupFlag;
                stockRecord.GroupOffset = nameItem.GroupOffset;
                stockRecord.ExchContractID = nameItem.ExchContractID;
                stockRecord.Multiplier = nameItem.Multiplier;
            }

            //Group Info
            PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(stockMarket, stockCode);

            //MarketInfo;
            PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(stockMarket);
            if (marketInfoRecord != null) {
                stockRecord.MarketCode = marketInfoRecord.Code;
            }
            if (groupInfoRecord != null) {
                stockRecord.TradeFields = groupInfoRecord.TradeFields;
                // Start and End hold TradeFields entries each. TradeFields is set first because
                // memcpy uses it as the count.
                PbSTD.memcpy(stockRecord.Start, groupInfoRecord.Start, stockRecord.TradeFields);
                PbSTD.memcpy(stockRecord.End, groupInfoRecord.End, stockRecord.TradeFields);
                stockRecord.GroupFlag = groupInfoRecord.Flag;
                stockRecord.FlagAskBid = (short) groupInfoRecord.FlagAskBid;

            } else {
                PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed," + "marketId=" + (int) stockRecord.MarketID + "," + "code=" + stockRecord.ContractID);
            }
            bFound = true;
        }

        // Option enrichment. Stock-option markets always go on to it. Any other market first
        // resolves a group flag: the given one, or, when that is 0, the record's flag, or else the
        // group info flag. It continues only if isStockQHQiQuan or isStockGZQiQuan accepts that
        // flag, and otherwise returns true here.
        if(bFound && groupFlag >= 0){
            if (!PbDataTools.isStockQiQuan(stockMarket)) {
                int nGroupFlag = groupFlag;
                if (nGroupFlag == 0) {
                    if (stockRecord.GroupFlag > 0) {
                        nGroupFlag = stockRecord.GroupFlag;
                    } else {
                        PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(stockMarket, stockCode);
                        if (groupInfoRecord != null) {
                            nGroupFlag = groupInfoRecord.Flag;
                        }
                    }
                }
                boolean isHQQuan = PbDataTools.isStockQHQiQuan(stockMarket, nGroupFlag);
                boolean isGZQuan = PbDataTools.isStockGZQiQuan(stockMarket, nGroupFlag);
                if(!isHQQuan && !isGZQuan){
                    return bFound;
                }
            }

            PbHQArrayRetData<PbLocalAllOptionData> retHQOptionArrayAFData = new PbHQArrayRetData<>();
            PbHQController.getInstance().HQGetOptionBaseData(retHQOptionArrayAFData, stockMarket, stockCode);
            if (retHQOptionArrayAFData.m_result >= 0 && retHQOptionArrayAFData.getDataCount() > 0){
                PbLocalAllOptionData localAllOptionData = retHQOptionArrayAFData.getDatas().get(0);
                if (stockRecord.OptionRecord == null) {
                    stockRecord.OptionRecord = new PbOptionRecord();
                }
                stockRecord.OptionRecord.copyData(localAllOptionData.optionData);

                // Quotation fields still at HQ_INVALID_PRICE are taken from the option base data,
                // so a record with no live quotation still gets nLastClose, nLastClear and
                // nLastPrice. Values already set by the quotation copy are left alone.
                if (stockRecord.HQRecord.nLastClose == PbHQModuleDef.HQ_INVALID_PRICE) {
                    stockRecord.HQRecord.nLastClose = localAllOptionData.nLastClose;
                }

                if (stockRecord.HQRecord.nLastClear == PbHQModuleDef.HQ_INVALID_PRICE) {
                    stockRecord.HQRecord.nLastClear = localAllOptionData.nLastClear;
                }

                if (stockRecord.HQRecord.nLastPrice == PbHQModuleDef.HQ_INVALID_PRICE) {
                    stockRecord.HQRecord.nLastPrice = localAllOptionData.nLastPrice;
                }
            }
        }

        return bFound;
    }

    /***********************************************************************************************
     * 获取所有支持类型的期权标的列表
     * @return
     **********************************************************************************************/
    public ArrayList<PbOptionBDGroupDetail> getALLSupportTypeBiaoDiList(){
        // Gathers the underlying lists of each option class the login setup supports. Support type
        // "6" loads class 1. Type "8" loads class 4 and class 2, each only when the index-option
        // or futures-option config lists markets. The output is class 2, then class 4, then class
        // 1, whatever the order of the login entries. A repeated support type replaces the earlier
        // load rather than adding to it.
        ArrayList<PbOptionBDGroupDetail> stockBDGroup = new ArrayList<>();
        ArrayList<PbOptionBDGroupDetail> stockQQBDList = null;
        ArrayList<PbOptionBDGroupDetail> indexBDList = null;
        ArrayList<PbOptionBDGroupDetail> futureOptionBDList = null;

        ArrayList<PbLogintMarkets> markets = PbGlobalData.getInstance().getSupportLoginType();
        for (int i = 0;i < markets.size();i++){
            PbLogintMarkets markets1 = markets.get(i);
            if(markets1.getSupportHQType().equalsIgnoreCase("6")){
                //股票行情期权
                stockQQBDList = PbHQDataManager.getInstance().getBiaoDiList(1);
            }else if(markets1.getSupportHQType().equalsIgnoreCase("8")){// 期货行情期权
                ArrayList<String> indexMarketList = PbIndexOptionConfigBean.getInstance().getMarketList();
                if(indexMarketList!=null && indexMarketList.size()>0) {
                    indexBDList = PbHQDataManager.getInstance().getBiaoDiList(4);
                }
                ArrayList<String> optionMarketList = PbFuturesOptionConfigBean.getInstance().getMarketList();
                if(optionMarketList!=null && optionMarketList.size()>0) {
                    futureOptionBDList = PbHQDataManager.getInstance().getBiaoDiList(2);
                }

            }
        }
        if (futureOptionBDList != null && futureOptionBDList.size() > 0) {
            stockBDGroup.addAll(futureOptionBDList);
        }
        if (indexBDList != null && indexBDList.size() > 0) {
            stockBDGroup.addAll(indexBDList);
        }
        if (stockQQBDList != null && stockQQBDList.size() > 0) {
            stockBDGroup.addAll(stockQQBDList);
        }
        return stockBDGroup;
    }

    /***********************************************************************************************
     * 获取期权标的列表
     * @param option_class_bit
     * @return
     **********************************************************************************************/
    public ArrayList<PbOptionBDGroupDetail> getBiaoDiList(int option_class_bit) {
        // Loads all underlying groups of the option class and post-processes them by class. Class
        // 1 is reordered by the configured list, class 2 is returned as loaded, and every other
        // class has duplicate display names made distinct. On a failed query, items is an empty
        // list and the same post-processing runs on it.
        ArrayList<PbOptionBDGroupDetail> items = new ArrayList<>();
        //获取当前登录标的列表
        PbHQArrayRetData<PbOptionBDGroupDetail> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionAllBDList(hqArrayRetData, option_class_bit);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbOptionBDGroupDetail> objectHQOption = hqArrayRetData.getDatas();
            items = objectHQOption;
        }

        // Each configured entry takes the first item with the same market id and code, renames it
        // to the configured name and moves it to sortItems. Items are removed from items, the list
        // obtained from hqArrayRetData, so each item is placed at most once, and leftovers follow
        // in their loaded order. With config [B, A] and loaded [A, C, B], the result is [B, A, C].
        if(option_class_bit == 1)//股票期权按配置顺序排序
        {
            PbGlobalData globalData = PbGlobalData.getInstance();
            ArrayList<PbHqBdListSort> hqBDList = globalData.getHqBDList();
            if (hqBDList == null || hqBDList.size()<=0)
                return items;
            ArrayList<PbOptionBDGroupDetail> sortItems = new ArrayList<>();
            for (int i = 0; i < hqBDList.size(); i++) {
                PbHqBdListSort obj = hqBDList.get(i);
                for (int j = 0; j < items.size(); j++) {
                    PbOptionBDGroupDetail item = items.get(j);
                    if (PbSTD.StringToInt(obj.getMarket()) == item.m_item.marketId && TextUtils.equals(obj.getCode(), item.m_item.code)){
                        item.m_item.optionBDName = obj.getName();
                        sortItems.add(item);
                        items.remove(item);
                        break;
                    }
                }

            }
            if (items != null && items.size() >0) {
                for(int k = 0; k < items.size(); k++){
                    sortItems.add(items.get(k));
                }
            }
            return sortItems;
        }else if(option_class_bit != 2){
            //重名标的加上市场或代码后缀以区分
            for (int i = 0; i < items.size(); i++) {
                // For every pair with equal names, both are suffixed. An item in a market accepted
                // by isMarketIdSHGPQQ gets (沪), one accepted by isMarketIdSZGPQQ gets (深), and any
                // other gets its code in brackets. For two items named N, a later SH one and an
                // earlier one with code 123, the names become N(沪) and N(123). Names are re-read
                // on every inner step, so once item i is renamed it is compared under its new
                // name.
                for (int j = items.size() - 1; j > i; j--) {
                    String laterName = items.get(j).m_item.optionBDName;
                    String earlierName = items.get(i).m_item.optionBDName;
                    if (laterName.equals(earlierName)) {
                        if (PbDataTools.isMarketIdSHGPQQ(items.get(j).m_item.optionmarketId)) {
                            items.get(j).m_item.optionBDName = laterName + "(沪)";
                        } else if (PbDataTools.isMarketIdSZGPQQ(items.get(j).m_item.optionmarketId)) {
                            items.get(j).m_item.optionBDName = laterName + "(深)";
                        } else {
                            items.get(j).m_item.optionBDName = earlierName + "(" + items.get(j).m_item.code + ")";
                        }
                        if (PbDataTools.isMarketIdSHGPQQ(items.get(i).m_item.optionmarketId)) {
                            items.get(i).m_item.optionBDName = laterName + "(沪)";
                        } else if (PbDataTools.isMarketIdSZGPQQ(items.get(i).m_item.optionmarketId)) {
                            items.get(i).m_item.optionBDName = laterName + "(深)";
                        } else {
                            items.get(i).m_item.optionBDName = earlierName + "(" + items.get(i).m_item.code + ")";
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * 获取期权标的代码列表，按配置顺序排序
     */
    public ArrayList<PbCodeInfo> getBiaoDiListWithDeal(int option_class_bit) {
        // Builds PbCodeInfo entries from the option class's underlying group records, then applies
        // the same config ordering as class 1 of getBiaoDiList, renaming matched entries to the
        // configured name. Unlike getBiaoDiList, it does this for every class. It returns the
        // loaded order unchanged when nothing loaded or the config list is empty.
        ArrayList<PbCodeInfo> items = new ArrayList<>();
        //获取当前登录标的列表
        PbHQArrayRetData<PbOptionBDGroupRecord> hqCodeArray = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionBDList(hqCodeArray, option_class_bit);
        if (hqCodeArray.m_result >= 0){
            ArrayList<PbOptionBDGroupRecord> optionBDGroups = hqCodeArray.getDatas();
            if (optionBDGroups != null && optionBDGroups.size() > 0) {
                for (int i = 0; i < optionBDGroups.size(); i++){
                    PbOptionBDGroupRecord group = optionBDGroups.get(i);
                    if (group != null) {
                        PbCodeInfo info = new PbCodeInfo((short) group.marketId, group.code, (short) 0, group.optionBDName);
                        items.add(info);
                    }

                }
            }
        }

        PbGlobalData globalData = PbGlobalData.getInstance();
        ArrayList<PbHqBdListSort> hqBDList = globalData.getHqBDList();
        if (items.size() <= 0 || hqBDList == null || hqBDList.size()<=0)
            return items;
        ArrayList<PbCodeInfo> sortItems = new ArrayList<>();
        for (int i = 0; i < hqBDList.size(); i++) {
            PbHqBdListSort obj = hqBDList.get(i);
            for (int j = 0; j < items.size(); j++) {
                PbCodeInfo item = items.get(j);
                if (PbSTD.StringToInt(obj.getMarket()) == item.MarketID && TextUtils.equals(obj.getCode(), item.ContractID)){
                    item.ContractName = obj.getName();
                    sortItems.add(item);
                    items.remove(item);
                    break;
                }
            }

        }
        if (items != null && items.size() >0) {
            for(int k = 0; k < items.size(); k++){
                sortItems.add(items.get(k));
            }
        }
        return sortItems;
    }

    /**
     * Turns underlying group records into JSON maps for a selection dialog. Key "63" carries the
     * code, "64" the display name and "market" the market id as text, with groupOffset 0 and an
     * empty exchcontractID. A null tradeMarketId keeps every group. Otherwise only groups whose
     * market maps to that value through PbTradeData.GetTradeMarketFromHQMarket, with 0 as the
     * second argument, are kept.
     */
    public ArrayList<JSONObject> getJsonObjectQQBiaodiDialogList(int option_class_bit, String tradeMarketId) {
        ArrayList<JSONObject> items = new ArrayList<>();
        //获取当前登录标的列表
        PbHQArrayRetData<PbOptionBDGroupRecord> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionBDList(hqArrayRetData, option_class_bit);
        if (hqArrayRetData.m_result >= 0){
            ArrayList<PbOptionBDGroupRecord> objectHQOption = hqArrayRetData.getDatas();

            if (objectHQOption != null && objectHQOption.size() > 0) {
                for (int i = 0; i < objectHQOption.size(); i++) {
                    PbOptionBDGroupRecord qqBDGroup = objectHQOption.get(i);
                    if(tradeMarketId == null || tradeMarketId.equals(PbTradeData.GetTradeMarketFromHQMarket(qqBDGroup.marketId, 0))) {
                        if (qqBDGroup != null) {
                            JSONObject item = new JSONObject();
                            item.put("63", qqBDGroup.code);
                            item.put("64", qqBDGroup.optionBDName);
                            item.put("market", String.valueOf(qqBDGroup.marketId));
                            item.put("groupOffset", 0);
                            item.put("exchcontractID", "");
                            items.add(item);
                        }
                    }
                }
            }
        }
        return items;
    }

    /***********************************************************************************************
     * 查询对应市场code组信息
     * @param marketID
     * @return
     **********************************************************************************************/
    public ArrayList<PbGroupInfoRecord> getMarketGroupList(int marketID) {
        // Returns the market's group list, or null rather than an empty list for a negative id or
        // when the controller has no groups.
        if(marketID < 0){
            return null;
        }
        ArrayList<PbGroupInfoRecord> items = null;
        PbHQArrayRetData<PbGroupInfoRecord> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetGroupList(hqArrayRetData, marketID);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            items = hqArrayRetData.getDatas();
        }else{
            items = null;
        }
        return items;
    }

    /***********************************************************************************************
     * 根据市场和组代码，查询该组在市场组列表中的位置
     * @param marketID
     * @param groupCode
     * @return
     **********************************************************************************************/
    public int getMarketGroupOffset(short marketID, String groupCode){
        // Returns the position of the first group whose Code equals groupCode in the controller's
        // list order, or -1 when none matches or the query fails. With groups [A, B, C] and
        // groupCode B, the result is 1.
        int ret = -1;
        PbHQArrayRetData<PbGroupInfoRecord> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetGroupList(hqArrayRetData, marketID);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbGroupInfoRecord> items = hqArrayRetData.getDatas();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    PbGroupInfoRecord groupInfoRecord = items.get(i);
                    if (groupInfoRecord.Code.equals(groupCode)) {
                        ret = i;
                        break;
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Asks the controller for the options of one underlying, filtered by date and direction fx,
     * and keeps only the market id and contract code of each. An empty list means the query failed
     * or returned nothing.
     */
    public ArrayList<PbCodeInfo> getOptionList(String stockCode, short stockMarket, int date, byte fx){
        ArrayList<PbCodeInfo> optionList = new ArrayList<>();
        PbHQArrayRetData<PbLocalAllOptionData> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionArray(hqArrayRetData, stockMarket, stockCode, date, fx);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbLocalAllOptionData> items =  hqArrayRetData.getDatas();
            for (int j = 0; j < items.size(); j++) {
                PbCodeInfo pbCodeInfo = new PbCodeInfo();
                pbCodeInfo.MarketID = items.get(j).optionData.MarketID;
                pbCodeInfo.ContractID = items.get(j).optionData.ContractID;
                optionList.add(pbCodeInfo);
            }
        }
        return optionList;
    }

    /**
     * Like getOptionList, but when Multiplier is not -1, each option is looked up in the name
     * table and kept only if its Multiplier equals the requested one. Options missing from the
     * name table are dropped, and each lookup is a separate controller query.
     */
    public ArrayList<PbCodeInfo> getOptionListFilterMultiplier(String stockCode, short stockMarket, int date, byte fx, int Multiplier){
        ArrayList<PbCodeInfo> optionList = new ArrayList<>();
        PbHQArrayRetData<PbLocalAllOptionData> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionArray(hqArrayRetData, stockMarket, stockCode, date, fx);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbLocalAllOptionData> items =  hqArrayRetData.getDatas();
            for (int j = 0; j < items.size(); j++) {
                    if(-1 != Multiplier){
                        PbNameTableItem nameItem = getNameTableItem(items.get(j).optionData.MarketID, items.get(j).optionData.ContractID);
                        if(nameItem == null || nameItem.Multiplier != Multiplier)
                            continue;
                    }
                    PbCodeInfo pbCodeInfo = new PbCodeInfo();
                    pbCodeInfo.MarketID = items.get(j).optionData.MarketID;
                    pbCodeInfo.ContractID = items.get(j).optionData.ContractID;
                    optionList.add(pbCodeInfo);
            }
        }
        return optionList;
    }

    /**
     * Always filters by the name-table multiplier, with no -1 escape: passing -1 keeps only
     * entries whose Multiplier is -1.
     */
    public ArrayList<PbCodeInfo> getOptionListFormMultiplier(String stockCode, short stockMarket, int date, byte fx, int multiplier){
        ArrayList<PbCodeInfo> optionList = new ArrayList<>();
        PbHQArrayRetData<PbLocalAllOptionData> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionArray(hqArrayRetData, stockMarket, stockCode, date, fx);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbLocalAllOptionData> items =  hqArrayRetData.getDatas();
            for (int j = 0; j < items.size(); j++) {
                PbNameTableItem nameItem = getNameTableItem(items.get(j).optionData.MarketID, items.get(j).optionData.ContractID);
                if(nameItem == null || nameItem.Multiplier != multiplier)
                    continue;
                PbCodeInfo pbCodeInfo = new PbCodeInfo();
                pbCodeInfo.MarketID = items.get(j).optionData.MarketID;
                pbCodeInfo.ContractID = items.get(j).optionData.ContractID;
                optionList.add(pbCodeInfo);
            }
        }
        int nSize = optionList.size();
        return optionList;
    }

    /**
     * Packs the market, code, date, direction, code type and sort type into a PbOptionTbaoParam
     * for the controller's parameter-object query, then maps the results to code info like
     * getOptionList.
     */
    public ArrayList<PbCodeInfo> getOptionListTbao(short marketid, String code, int date, int direction, int codetype, int sorttype){
        ArrayList<PbCodeInfo> optionList = new ArrayList<>();
        PbHQArrayRetData<PbLocalAllOptionData> hqArrayRetData = new PbHQArrayRetData<>();
        PbOptionTbaoParam optionTbaoParam = new PbOptionTbaoParam(marketid, code, date, direction, codetype, sorttype);
        PbHQController.getInstance().HQGetOptionArray(hqArrayRetData, optionTbaoParam);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbLocalAllOptionData> items =  hqArrayRetData.getDatas();
            for (int j = 0; j < items.size(); j++) {
                PbCodeInfo pbCodeInfo = new PbCodeInfo();
                pbCodeInfo.MarketID = items.get(j).optionData.MarketID;
                pbCodeInfo.ContractID = items.get(j).optionData.ContractID;
                optionList.add(pbCodeInfo);
            }
        }
        return optionList;
    }

    /**
     * Builds a full stock record per option by calling getHQData with each new record's own
     * GroupFlag, so every element goes through the quotation or name-table path described there.
     * This costs several controller queries per option.
     */
    public ArrayList<PbStockRecord> getOptionListWithHQ(String stockCode, short stockMarket, int date, int fx){
        ArrayList<PbStockRecord> optionList = new ArrayList<>();
        PbHQArrayRetData<PbLocalAllOptionData> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetOptionArray(hqArrayRetData, stockMarket, stockCode, date, fx);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbLocalAllOptionData> items =  hqArrayRetData.getDatas();
            for(int i=0;i<items.size();i++){
                PbStockRecord stockRecord = new PbStockRecord();
                stockRecord.MarketID = items.get(i).optionData.MarketID;
                stockRecord.ContractID = items.get(i).optionData.ContractID;
                getHQData(stockRecord, stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
                optionList.add(stockRecord);
            }
        }
        return optionList;
    }

    /**
     * Groups the options of one underlying by StrikeDate, with keys ascending through the TreeMap
     * comparator. Multiplier -1 keeps any multiplier, date 0 keeps any StrikeDateNoDay and fx -1
     * keeps either OptionCP. Options without an OptionRecord are always dropped. A null or empty
     * stockCode, or "All" in any case, skips the underlying check; otherwise the underlying market
     * and code must equal the arguments. The date filter compares StrikeDateNoDay, while the key
     * is StrikeDate.
     */
    public TreeMap<Integer, ArrayList<PbStockRecord>> getOptionMap(String stockCode, short stockMarket, int date, int fx, int Multiplier , Comparator comparator){
        TreeMap<Integer, ArrayList<PbStockRecord>> optionMap = new TreeMap<Integer, ArrayList<PbStockRecord>>((o1, o2) -> o1 - o2);
        ArrayList<PbStockRecord> optionList = getOptionListWithHQ(stockCode, stockMarket, date, fx);
        for(int i = 0; i < optionList.size(); i++){
            PbStockRecord s = optionList.get(i);
            if(-1 != Multiplier)//乘数过滤
            {
                if(Multiplier != s.Multiplier)
                    continue;
            }
            boolean matchCode = true;
            if(date != 0){
                if(s.OptionRecord == null || s.OptionRecord.StrikeDateNoDay != date)
                    matchCode = false;
            }
            if(s.OptionRecord == null || (s.OptionRecord.OptionCP != fx && fx != -1))
                matchCode = false;
            if(matchCode && stockCode != null && stockCode.length() != 0){
                if(!stockCode.equalsIgnoreCase("All")){
                    if (s.OptionRecord.StockMarket != stockMarket || !stockCode.equals(s.OptionRecord.StockCode)) {
                        matchCode = false;
                    }
                }
            }

            if(matchCode){
                ArrayList<PbStockRecord> stockRecordArrayList = optionMap.get(s.OptionRecord.StrikeDate);
                if(stockRecordArrayList != null){
                    stockRecordArrayList.add(s);
                }else{
                    ArrayList<PbStockRecord> datas = new ArrayList<>();
                    optionMap.put(s.OptionRecord.StrikeDate, datas);
                    datas.add(s);
                }

            }
        }

        //每个行权日下的合约按比较器排序
        for(Integer date1 : optionMap.keySet()){
            // Each bucket is sorted in place with the caller's comparator, such as
            // PriceComparator, after all buckets are built.
            ArrayList<PbStockRecord> stockRecordArrayList = optionMap.get(date1);
            Collections.sort(stockRecordArrayList, comparator);
        }

        return optionMap;
    }

    public PbTrendRecord getOriginalFirstTrend() {
        return originalFirstTrend;
    }

    /**
     * Collects market id strings from each config that the login supports, chosen by support type.
     * "8" adds futures, futures-option and index-option markets, and "10" adds spot markets. "6"
     * adds stock-option markets plus the SH and SZ ids. "0" adds stock markets, the board market
     * and the markets of both GZ code lists. "7" adds gold markets and "X" adds bank markets.
     */
    public ArrayList<String> getAllMarketList() {
        ArrayList<String> marketList = new ArrayList<>();
        if (PbGlobalData.getInstance().isHQSupport("8")) {
            ArrayList<String> futuresMarkets = PbFuturesConfigBean.getInstance().getMarketList();
            if (futuresMarkets != null && futuresMarkets.size() > 0) {
                marketList.addAll(futuresMarkets);
            }
            ArrayList<String> futuresOptionMarkets = PbFuturesOptionConfigBean.getInstance().getMarketList();
            if (futuresOptionMarkets != null && futuresOptionMarkets.size() > 0) {
                marketList.addAll(futuresOptionMarkets);
            }
            ArrayList<String> indexOptionMarkets = PbIndexOptionConfigBean.getInstance().getMarketList();
            if (indexOptionMarkets != null && indexOptionMarkets.size() > 0) {
                marketList.addAll(indexOptionMarkets);
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("10")) {
            ArrayList<String> spotMarkets = PbSpotConfigBean.getInstance().getMarketList();
            if (spotMarkets != null && spotMarkets.size() > 0) {
                marketList.addAll(spotMarkets);
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("9") && TextUtils.isEmpty("")) {
            ArrayList<String> outsideMarkets = PbOutsideDelayConfigBean.getInstance().getMarketList();
            if (outsideMarkets != null && outsideMarkets.size() > 0) {
                marketList.addAll(outsideMarkets);
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            ArrayList<String> qqMarkets = PbStockOptionConfigBean.getInstance().getQQHQMarketFromMainCfg();
            if (qqMarkets != null && qqMarkets.size() > 0) {
                marketList.addAll(qqMarkets);
                marketList.add(String.valueOf(PbHQDefine.HQ_MARKET_SH_INT));
                marketList.add(String.valueOf(PbHQDefine.HQ_MARKET_SZ_INT));
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            ArrayList<String> stockMarkets = PbStockConfigBean.getInstance().getGPHQMarketFromMainCfg();
            if (stockMarkets != null && stockMarkets.size() > 0) {
                marketList.addAll(stockMarkets);
                marketList.add(String.valueOf(PbHQDefine.HQ_MARKET_GP_BK));
                ArrayList gzCodeInfos = new ArrayList<>();
                gzCodeInfos.addAll(PbStockConfigBean.getInstance().getGNZhiGZQHArray());
                gzCodeInfos.addAll(PbStockConfigBean.getInstance().getGuZhiQQArray());
                for (int i = 0; i < gzCodeInfos.size(); i++) {
                    marketList.add(String.valueOf(((PbCodeInfo) gzCodeInfos.get(i)).MarketID));
                }
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("7")) {
            ArrayList<String> goldMarkets = PbGoldConfigBean.getInstance().getMarketList();
            if (goldMarkets != null && goldMarkets.size() > 0) {
                marketList.addAll(goldMarkets);
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("X")) {
            ArrayList<String> bankMarkets = PbBankConfigBean.getInstance().getMarketList();
            if (bankMarkets != null && bankMarkets.size() > 0) {
                marketList.addAll(bankMarkets);
            }
        }
        //去重并排序
        HashSet<String> marketSet = new HashSet<>(marketList);
        // The set removes duplicates, and the sort is by string rather than by number: ["9", "10",
        // "9"] becomes ["10", "9"].
        ArrayList<String> sortedList = new ArrayList<>(marketSet);
        Collections.sort(sortedList);
        return sortedList;
    }

    /**
     * Lists the outside-delay markets whose configured server type is anything other than "pb" in
     * any case, de-duplicated and sorted as strings like getAllMarketList. Empty when support type
     * "9" is absent or the config has no entries.
     */
    public ArrayList<String> getWPMarketList() {
        ArrayList<String> marketList = new ArrayList<>();
        if (PbGlobalData.getInstance().isHQSupport("9")) {
            HashMap<String, String> serverTypes = null;
            if (TextUtils.isEmpty("")) {
                serverTypes = PbOutsideDelayConfigBean.getInstance().getMarketListWithServerType();
            }
            if (serverTypes != null && serverTypes.size() > 0) {
                for (String market : serverTypes.keySet()) {
                    if ("pb".equalsIgnoreCase(serverTypes.get(market))) {
                        continue;
                    }
                    marketList.add(market);
                }
            }
        }
        HashSet<String> marketSet = new HashSet<>(marketList);
        ArrayList<String> sortedList = new ArrayList<>(marketSet);
        Collections.sort(sortedList);
        return sortedList;
    }

    /**
     * Returns getAllMarketList minus the markets of getWPMarketList, matched ignoring case, with
     * the remaining entries kept in their sorted order. With all markets ["1", "2", "3"] and WP
     * markets ["2"], the result is ["1", "3"].
     */
    public ArrayList<String> getPBMarketList() {
        ArrayList<String> allMarketList = getAllMarketList();
        ArrayList<String> pbMarketList = new ArrayList<>();
        if (allMarketList != null) {
            ArrayList<String> wpMarketList = getWPMarketList();
            if (wpMarketList != null && wpMarketList.size() > 0) {
                for (int i = 0; i < allMarketList.size(); i++) {
                    String market = allMarketList.get(i);
                    boolean isWPMarket = false;
                    for (int j = 0; j < wpMarketList.size(); j++) {
                        if (market != null && market.equalsIgnoreCase(wpMarketList.get(j))) {
                            isWPMarket = true;
                            break;
                        }
                    }
                    if (!isWPMarket) {
                        pbMarketList.add(market);
                    }
                }
            } else {
                pbMarketList.addAll(allMarketList);
            }
        }
        return pbMarketList;
    }

    /**
     * Recreates the cache if the field has been set to null, so callers always receive a map. It
     * is the live cache, not a copy.
     */
    public ConcurrentHashMap<Short, ConcurrentHashMap<String, PbNameTableItem>> getNameTableMaps() {
        if (nameTables == null) {
            nameTables = new ConcurrentHashMap<>();
        }
        return nameTables;
    }

    /**
     * Returns the cached table for one market, or null when setPbNameTableItemAllHqMarket has not
     * stored one.
     */
    public ConcurrentHashMap<String, PbNameTableItem> getNameTable(short nMarket) {
        if (nameTables != null && isNameTableExist(nMarket)) {
            return nameTables.get(nMarket);
        }
        return null;
    }

    public ArrayList<PbNameTableItem> getNameTableArray(short stockMarket){
        return getNameTableArrayByCode(stockMarket, null);
    }

    /**
     * Returns the controller's code array for the market and code, or null rather than an empty
     * list when there is none; getNameTableArray passes a null code.
     */
    public ArrayList<PbNameTableItem> getNameTableArrayByCode(short stockMarket, String code){
        PbHQArrayRetData<PbNameTableItem> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetCodeArray(hqArrayRetData, stockMarket, code);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            return hqArrayRetData.getDatas();
        }
        return null;
    }

    /**
     * Same as getNameTableArrayByCode, but selects codes by group code through
     * HQGetCodeArrayWithGroup.
     */
    public ArrayList<PbNameTableItem> getNameTableArrayByGroup(int stockMarket, String groupCode){
        PbHQArrayRetData<PbNameTableItem> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetCodeArrayWithGroup(hqArrayRetData, stockMarket, groupCode);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            return hqArrayRetData.getDatas();
        }
        return null;
    }

    /**
     * Queries the controller directly instead of the nameTables cache, and returns the first entry
     * or null.
     */
    public PbNameTableItem getNameTableItem(short stockMarket, String stockCode) {
        PbHQArrayRetData<PbNameTableItem> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetCodeTableData(hqArrayRetData, stockMarket, stockCode);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0) {
            PbNameTableItem nameTableItem = hqArrayRetData.getDatas().get(0);
            if (nameTableItem != null) {
                PbNameTableItem item = new PbNameTableItem();
                item.copyData(nameTableItem);
                return nameTableItem;
            }
        }
        return null;
    }

    /**
     * True only when the controller's query for this market and code yields a non-null first
     * entry; the cache is not consulted.
     */
    public boolean isInNameTable(short stockMarket, String stockCode) {
        PbHQArrayRetData<PbNameTableItem> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetCodeTableData(hqArrayRetData, stockMarket, stockCode);
        PbNameTableItem nameTableItem = null;
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0) {
            nameTableItem = hqArrayRetData.getDatas().get(0);
        }
        if (nameTableItem != null) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the local cache, so it is false for any market that
     * setPbNameTableItemAllHqMarket has not filled, even if the controller knows it.
     */
    public boolean isNameTableExist(short nMarketID) {
        return nameTables != null && nameTables.containsKey(nMarketID);
    }

    /**
     * 获取期货合约的基础信息
     *
     * @param baseInfo     目标记录变量的地址
     * @param nMarketID    市场ID
     * @param pchContractID 合约代码
     * @return true, 按条件找到了合约基础信息，baseInfo被填充成功；
     * false, 没能填充baseInfo
     */
    public boolean getFutureBaseInfo(PbFutureBaseInfoRecord baseInfo, short nMarketID, String pchContractID) {
        // baseInfo must be non-null. On success the first returned record is copied into it, and
        // on failure it is left unchanged.
        if (nMarketID == 0 || pchContractID == null || pchContractID.length() == 0) {
            return false;
        }
        boolean bSucc = false;
        PbHQArrayRetData<PbFutureBaseInfoRecord> futureBaseInfo = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetFutureBaseData(futureBaseInfo, nMarketID, pchContractID);
        if(futureBaseInfo.m_result >= 0 && futureBaseInfo.getDataCount() > 0){
            PbFutureBaseInfoRecord backData = futureBaseInfo.getDatas().get(0);
            baseInfo.copyData(backData);
            bSucc = true;
        }
        return bSucc;
    }
    /**
     * 获取股票合约的基础信息
     *
     * @param baseInfo     目标记录变量的地址
     * @param nMarketID    市场ID
     * @param pchContractID 合约代码
     * @return true, 按条件找到了合约基础信息，baseInfo被填充成功；
     * false, 没能填充baseInfo
     */
    public boolean getStockBaseInfo(PbStockBaseInfoRecord baseInfo, short nMarketID, String pchContractID) {
        // Same guards and copy rule as getFutureBaseInfo, using the stock base data query.
        if (nMarketID == 0 || pchContractID == null || pchContractID.length() == 0) {
            return false;
        }
        boolean bSucc = false;
        PbHQArrayRetData<PbStockBaseInfoRecord> stockBaseInfo = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetStockBaseData(stockBaseInfo, nMarketID, pchContractID);
        if(stockBaseInfo.m_result >= 0 && stockBaseInfo.getDataCount() > 0){
            PbStockBaseInfoRecord backData = new PbStockBaseInfoRecord();
            backData = stockBaseInfo.getDatas().get(0);
            baseInfo.copyData(backData);
            bSucc = true;
        }
        return bSucc;
    }
    /**
     * 获取股票合约的扩展信息
     *
     * @param baseInfoEx   目标记录变量的地址
     * @param nMarketID    市场ID
     * @param pchContractID 合约代码
     * @return true, 按条件找到了合约扩展信息，baseInfoEx被填充成功；
     * false, 没能填充baseInfoEx
     */
    public boolean getStockExBaseInfo(PbStockBaseInfoExRecord baseInfoEx, short nMarketID, String pchContractID) {
        // Same guards and copy rule as getFutureBaseInfo, using the extended stock base data
        // query.
        if (nMarketID == 0 || pchContractID == null || pchContractID.length() == 0) {
            return false;
        }
        boolean bSucc = false;
        PbHQArrayRetData<PbStockBaseInfoExRecord> stockBaseInfo = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetStockBaseExData(stockBaseInfo, nMarketID, pchContractID);
        if(stockBaseInfo.m_result >= 0 && stockBaseInfo.getDataCount() > 0){
            PbStockBaseInfoExRecord backData = new PbStockBaseInfoExRecord();
            backData = stockBaseInfo.getDatas().get(0);
            baseInfoEx.copyData(backData);
            bSucc = true;
        }
        return bSucc;
    }

    /**
     * Maps option codes to their underlying codes in one batch call. Each input becomes a
     * PbContractKey, the whole array goes to HQGetOptionBDArray with its size, and one PbCodeInfo
     * is built for each key the controller returns. A null input gives an empty list.
     */
    public ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> inList) {
        ArrayList<PbCodeInfo> stockList = new ArrayList<>();
        if (inList != null) {
            ArrayList<PbContractKey> contractKeys = new ArrayList<>(inList.size());
            for (int i = 0; i < inList.size(); i++) {
                PbContractKey contractKey = new PbContractKey();
                contractKey.m_market_id = inList.get(i).MarketID;
                contractKey.m_code = inList.get(i).ContractID;
                contractKeys.add(contractKey);
            }
            PbHQArrayRetData<PbContractKey> hqArrayRetData = new PbHQArrayRetData<>();
            PbHQController.getInstance().HQGetOptionBDArray(hqArrayRetData, contractKeys, contractKeys.size());
            if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0) {
                ArrayList<PbContractKey> items = hqArrayRetData.getDatas();
                if (items != null) {
                    for (int j = 0; j < items.size(); j++) {
                        PbCodeInfo pbCodeInfo = new PbCodeInfo();
                        pbCodeInfo.ContractID = items.get(j).m_code;
                        pbCodeInfo.MarketID = (short) items.get(j).m_market_id;
                        stockList.add(pbCodeInfo);
                    }
                }
            }
        }
        return stockList;
    }

    /**
     * Returns FlagAskBid of the first market group whose Code equals groupCode, or 5 when the
     * query fails or no group matches.
     */
    public int getMarketFlagAsBit(short stockMarket, String groupCode){
        int nRet = 5;
        PbHQArrayRetData<PbGroupInfoRecord> groupInfo = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetGroupList(groupInfo, stockMarket);

        if (groupInfo.m_result >= 0 && groupInfo.getDataCount() > 0){
            ArrayList<PbGroupInfoRecord> items = groupInfo.getDatas();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    PbGroupInfoRecord groupInfoRecord = items.get(i);
                    if (groupInfoRecord.Code.equals(groupCode)) {
                        nRet = groupInfoRecord.FlagAskBid;
                        break;
                    }
                }
            }
        }
        return nRet;
    }

    /**
     * Returns the stored trade date for the market, or -1 when the controller has no status
     * record.
     */
    public int getMarketTradeDate(int nMarketID) {
        int nRet = -1;
        PbHQArrayRetData<PbMarketStatusRecord> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetMarketState(hqArrayRetData, nMarketID);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0) {
            PbMarketStatusRecord marketStat = hqArrayRetData.getDatas().get(0);
            if (marketStat != null) {
                nRet = marketStat.m_trade_date;
            }
        }
        return nRet;
    }

    /**
     * Returns the controller's status record for the market or null; isTradeDateChanged reads the
     * previous date and status through this.
     */
    public PbMarketStatusRecord getMarketTradeStatus(int nMarketID) {
        PbMarketStatusRecord marketStat = null;
        PbHQArrayRetData<PbMarketStatusRecord> hqArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetMarketState(hqArrayRetData, nMarketID);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0) {
            marketStat = hqArrayRetData.getDatas().get(0);
            if (marketStat != null) {
                return marketStat;
            }
        }
        return null;
    }

    /**
     * Loads the contracts for the menu's label key. The controller's data list is read directly
     * without checking m_result; a null menu, null labelData or null list gives an empty list.
     */
    public ArrayList<PbNameTableItem> loadTaoLiVarieties(PbTaoLiMarketMenu pbTaoLiMarketMenu) {
        ArrayList<PbNameTableItem> varieties = new ArrayList<>();
        PbHQArrayRetData<PbNameTableItem> hqArrayRetData = new PbHQArrayRetData<>();
        if (pbTaoLiMarketMenu != null && pbTaoLiMarketMenu.labelData != null) {
            PbHQController.getInstance().getCodeArrayWithLabel(hqArrayRetData, pbTaoLiMarketMenu.labelData.mLabelKey);
            ArrayList<PbNameTableItem> dataList = hqArrayRetData.m_DataList;
            if (dataList != null) {
                varieties.addAll(dataList);
            }
        }
        return varieties;
    }

    public ArrayList<PbDealRecord> parseHQDetailData(JSONObject jsonObject) {
        return null;
    }

    public ArrayList<PbTrendRecord> parseHQTrendData(JSONObject jsonObject, PbStockRecord stockRecord) {
        return null;
    }

    /**
     * Sets PbViewTools.m_dRateWithoutRisk from key "1" of each Data entry, read as a percentage:
     * "3.5" becomes 0.035. Entries that fail to parse are skipped silently, and when several
     * parse, the last one wins. Returns false only for a null object; a missing Data array still
     * returns true.
     */
    public boolean parseGlobalParamInfoData(JSONObject jsonObject) {

        if (jsonObject == null)
            return false;

        JSONArray retData = (JSONArray) jsonObject.get("Data");
        if (retData == null)
            return true;

        for (int j = 0; j < retData.size(); j++) {
            JSONObject jsonTemp = (JSONObject) retData.get(j);
            if (jsonTemp == null) continue;
            String strType = jsonTemp.getAsString("1");
            try {
                PbViewTools.m_dRateWithoutRisk = Float.valueOf(strType).floatValue() / 100.0f;
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Returns the rank list of the first Data entry whose TID is "26" and that carries a Rank
     * array. Each rank item contributes key "11" as the market id and "10" as the contract code.
     * Returns null when the object is null or no such entry exists.
     */
    public ArrayList<PbCodeInfo> parseRechaoData(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        JSONArray retData = (JSONArray) jsonObject.get("Data");
        if (retData != null) {
            for (int j = 0; j < retData.size(); j++) {
                JSONObject jsonTemp = (JSONObject) retData.get(j);
                if (jsonTemp == null) continue;
                String strTid = jsonTemp.getAsString("TID");
                if (!TextUtils.isEmpty(strTid) && strTid.equalsIgnoreCase("26")) {
                    JSONArray rankData = (JSONArray) jsonTemp.get("Rank");
                    if (rankData != null) {
                        ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
                        for (int k = 0; k < rankData.size(); k++) {
                            JSONObject rankItem = (JSONObject) rankData.get(k);
                            if (rankItem != null) {
                                PbCodeInfo pbCodeInfo = new PbCodeInfo();
                                pbCodeInfo.MarketID = (short) PbSTD.StringToInt(rankItem.getAsString("11"));
                                pbCodeInfo.ContractID = rankItem.getAsString("10");
                                codeInfos.add(pbCodeInfo);
                            }
                        }
                        return codeInfos;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<PbKLineRecord> parseHQKLineData(JSONObject jsonObject) {
        return null;
    }

    /**
     * Rebuilds the name-table cache for every numeric market in the login support entry for
     * hqType; non-numeric ids are skipped. Each market's full code array is keyed by ContractID,
     * or by ExchContractID when ContractID is empty. Items with neither are skipped, and a later
     * duplicate key overwrites the earlier item.
     */
    public void setPbNameTableItemAllHqMarket(String hqType) {
        PbLogintMarkets pbLogintMarkets = PbGlobalData.getInstance().getHQSupport(hqType);
        if (pbLogintMarkets == null)
            return;
        ArrayList<String> markets = pbLogintMarkets.getMarkets();
        if (markets == null || markets.size() < 1)
            return;


        for (int i = 0; i < markets.size(); i++) {
            String s_markitid = markets.get(i);
            if (PbViewTools.isNumeric(s_markitid)) {
                ArrayList<PbNameTableItem> nameTableItems = null;
                short id = (short) PbSTD.StringToInt(s_markitid);

                nameTableItems = getNameTableArrayByCode(id, null);

                ConcurrentHashMap<String, PbNameTableItem> items = new ConcurrentHashMap<String, PbNameTableItem>();
                if (nameTableItems != null && nameTableItems.size() > 0) {
                    for (int k = 0; k < nameTableItems.size(); k++) {
                        PbNameTableItem item = nameTableItems.get(k);
                        String ContractID = item.ContractID;
                        String ExchContractID = item.ExchContractID;

                        if (!TextUtils.isEmpty(ContractID)) {
                            items.put(ContractID, item);
                        } else if (!TextUtils.isEmpty(ExchContractID)) {
                            items.put(ExchContractID, item);
                        }
                    }
                }
                // A market's table is replaced only when it yielded at least one keyed item, so a
                // failed or empty query leaves its previous table in place.
                if (nameTables != null && items.size() > 0) {
                    nameTables.put(id, items);
                }
            }
        }
    }


    /**
     * Orders stock records for the getOptionMap buckets. Records with Multiplier 10000 come before
     * all others, and within either class the order follows the sign of the StrikePrice difference
     * cast to int. For example, a record with Multiplier 10000 and strike 50 sorts ahead of one
     * with Multiplier 1000 and strike 30. Records of the same class need a non-null OptionRecord.
     */
    public static class PriceComparator implements Comparator{

        @Override
        public int compare(Object object1, Object object2) {
            PbStockRecord record1 = (PbStockRecord) object1;
            PbStockRecord record2 = (PbStockRecord) object2;
            //Multiplier为10000的排在前，同类之间按行权价排序
            if(record1.Multiplier == 10000 && record2.Multiplier != 10000){
                return -1;
            }

            if(record1.Multiplier != 10000 && record2.Multiplier == 10000){
                return 1;
            }

            if((record1.Multiplier == 10000 && record2.Multiplier == 10000) || (record1.Multiplier != 10000 && record2.Multiplier != 10000)){
                return (int) (record1.OptionRecord.StrikePrice - record2.OptionRecord.StrikePrice);
            }

            return 0;
        }
    }

    /**
     * Passes the filter condition's fields to the controller as a PbOptionFilterParam, with 0 in
     * the seventh position, and returns the market and code of each option. A null condition gives
     * an empty list.
     */
    public ArrayList<PbCodeInfo> getOptionList(PbOptionFilterCondition pbOptionFilterSetter) {
        ArrayList<PbCodeInfo> optionList = new ArrayList<>();
        if(pbOptionFilterSetter == null){
            return optionList;
        }

        PbHQArrayRetData<PbLocalAllOptionData> hqArrayRetData = new PbHQArrayRetData<>();
        PbOptionFilterParam optionFilterParam = new PbOptionFilterParam(pbOptionFilterSetter.MarketID, pbOptionFilterSetter.ContractID,pbOptionFilterSetter.FilterPeriod,
                              (int) pbOptionFilterSetter.ZDF,pbOptionFilterSetter.LeverId,pbOptionFilterSetter.Vitality,0,pbOptionFilterSetter.optionType,pbOptionFilterSetter.sortType);
        PbHQController.getInstance().HQGetOptionArray(hqArrayRetData, optionFilterParam);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbLocalAllOptionData> items =  hqArrayRetData.getDatas();
            for (int j = 0; j < items.size(); j++) {
                PbCodeInfo pbCodeInfo = new PbCodeInfo();
                pbCodeInfo.MarketID = items.get(j).optionData.MarketID;
                pbCodeInfo.ContractID = items.get(j).optionData.ContractID;
                optionList.add(pbCodeInfo);
            }
        }
        return optionList;
    }

    /**
     * Same query as the filter overload of getOptionList, but each result is expanded into a full
     * record through getHQData.
     */
    public ArrayList<PbStockRecord> getOptionListWithHQ(PbOptionFilterCondition pbOptionFilterSetter) {
        ArrayList<PbStockRecord> optionList = new ArrayList<>();
        if(pbOptionFilterSetter == null){
            return optionList;
        }

        PbHQArrayRetData<PbLocalAllOptionData> hqArrayRetData = new PbHQArrayRetData<>();
        PbOptionFilterParam optionFilterParam = new PbOptionFilterParam(pbOptionFilterSetter.MarketID, pbOptionFilterSetter.ContractID,pbOptionFilterSetter.FilterPeriod,
                (int) pbOptionFilterSetter.ZDF,pbOptionFilterSetter.LeverId,pbOptionFilterSetter.Vitality,0,pbOptionFilterSetter.optionType,pbOptionFilterSetter.sortType);
        PbHQController.getInstance().HQGetOptionArray(hqArrayRetData, optionFilterParam);
        if (hqArrayRetData.m_result >= 0 && hqArrayRetData.getDataCount() > 0){
            ArrayList<PbLocalAllOptionData> items =  hqArrayRetData.getDatas();
            for (int j = 0; j < items.size(); j++) {
                PbStockRecord pbStockInfo = new PbStockRecord();
                pbStockInfo.MarketID = items.get(j).optionData.MarketID;
                pbStockInfo.ContractID = items.get(j).optionData.ContractID;
                getHQData(pbStockInfo, pbStockInfo.MarketID, pbStockInfo.ContractID, pbStockInfo.GroupFlag);
                optionList.add(pbStockInfo);
            }
        }

        return optionList;
    }

    /**
     * Builds a quotation request body: each code becomes an object with key "3" holding the market
     * id as text and "4" the contract code, and the list goes under key "2". Returns -1 without
     * sending anything for a null or empty list; otherwise returns HQQueryQuotation's result.
     */
    public int requestQueryQuotation(ArrayList<PbCodeInfo> pbCodeInfos){
        int ret = -1;
        if(pbCodeInfos!=null && pbCodeInfos.size()>0) {
            PbJSONArray codeList = new PbJSONArray();
            for (int i = 0; i < pbCodeInfos.size(); i++) {
                PbJSONObject pbJsonCode = new PbJSONObject();
                pbJsonCode.put("3", PbSTD.IntToString(pbCodeInfos.get(i).MarketID), false);
                pbJsonCode.put("4", pbCodeInfos.get(i).ContractID, false);
                codeList.add(pbJsonCode.getString());
            }
            PbJSONObject pbJsonObject = new PbJSONObject();
            pbJsonObject.put("2", codeList.getString(), true);
            String param = pbJsonObject.toJSONString();
            ret = PbHQController.getInstance().HQQueryQuotation(-1, -1, param);
            PbLog.d("HQQueryQuotation req:" + ret + param);
        }

        return ret;
    }


    /**
     * Sends a base data request of kind HQFN_FUTURESINFOEX for one contract, using the same
     * "2"/"3"/"4" body layout as requestQueryQuotation. Returns -1 for a null argument, otherwise
     * the controller's return value.
     */
    public int requestFutureBaseInfo(PbCodeInfo pbFutureBaseInfoRecord){

        int ret = -1;
        if(pbFutureBaseInfoRecord==null){
            return ret;
        }

        PbJSONArray codeList = new PbJSONArray();
        PbJSONObject jsonObject1 = new PbJSONObject();
        jsonObject1.put("3",PbSTD.IntToString(pbFutureBaseInfoRecord.MarketID),false);
        jsonObject1.put("4", pbFutureBaseInfoRecord.ContractID,false);
        codeList.add(jsonObject1.getString());

        PbJSONObject json=new PbJSONObject();
        json.put("2",codeList.getString(),true);

        String param=json.toJSONString();
        PbLog.d("requestFutureBaseInfo request");
        ret = PbHQController.getInstance().HQQueryBaseData(-1, -1, PbHQModuleDef.HQFN_FUTURESINFOEX, param);
        PbLog.i("requestFutureBaseInfo", param);
        return ret;
    }

    /**
     * Returns the first group info record the controller gives for the market and code. When the
     * query fails, a new empty record is returned instead of null.
     */
    public PbGroupInfoRecord searchMarketGroupInfo(short marketId,String pbCode){

        PbGroupInfoRecord pbGroupInfoRecord = new PbGroupInfoRecord();
        PbHQArrayRetData<PbGroupInfoRecord> pbGroupInfoRecordPbHQArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetMarketGroupInfo(pbGroupInfoRecordPbHQArrayRetData, marketId, pbCode);

        if (pbGroupInfoRecordPbHQArrayRetData.m_result >= 0 && pbGroupInfoRecordPbHQArrayRetData.getDataCount() > 0){
            pbGroupInfoRecord = pbGroupInfoRecordPbHQArrayRetData.getDatas().get(0);
        }
        return pbGroupInfoRecord;
    }

    /**
     * Returns the controller's first market info record. When the query fails, a new empty record
     * is returned instead of null.
     */
    public PbMarketInfoRecord getMarketInfoByMarket(int nMarket) {
        PbMarketInfoRecord pRecord = new PbMarketInfoRecord();
        PbHQArrayRetData<PbMarketInfoRecord> pbGroupInfoRecordPbHQArrayRetData = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetMarketInfo(pbGroupInfoRecordPbHQArrayRetData, nMarket);

        if (pbGroupInfoRecordPbHQArrayRetData.m_result >= 0 && pbGroupInfoRecordPbHQArrayRetData.getDataCount() > 0){
            pRecord = pbGroupInfoRecordPbHQArrayRetData.getDatas().get(0);
        }
        return pRecord;
    }

    /**
     * 分时回包是否已无更早的数据：每个合约的数据都带 TrendSize 时为 true（旧详情页请求多日分时用）
     */
    public boolean bNoMoreDateTrend(JSONObject object) {
        if (object == null) {
            return false;
        }
        // A missing or empty Data array also yields true, since no entry lacks TrendSize; only a
        // null object or an entry without TrendSize gives false.
        JSONArray jsonArray = (JSONArray) object.get("Data");
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.size(); i++) {
                if (((JSONObject) jsonArray.get(i)).get("TrendSize") == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
