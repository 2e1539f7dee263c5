/*
 * Bridges page JavaScript to the market-quote layer through @JavascriptInterface methods. Most
 * methods first call the inherited hasPermission() and, when it fails, return "" for strings, -1
 * for ints, or nothing for void. Lookup methods then answer synchronously from PbLocalDataAccess
 * or PbHQDataManager, usually as a JSON string. Query and subscribe methods forward to
 * PbHQController with the engine's mOwner and mReceiver, so their results arrive through that
 * receiver rather than as a return value. Several methods return "" once the permission check
 * passes, and getHQTradeTimeSection, hqGetIsTradingDay, hqGetOptionRecordStep and hqGetStockAttr
 * skip the permission check entirely.
 */
package com.galrero.h5browser.engine.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 行情模块的JS接口实现
 */

@SuppressWarnings("unchecked")
public class PbHQImpl extends PbBaseModule<PbHQService> implements HQInterface {
    /**
     * Initial byte capacity for the two-pass info reads in hqGetConnectionInfo and
     * hqGetMarketInfo.
     */
    private final int bufferSize = 3000;
    /**
     * Public flag set from outside this class; while it is false, hqSubscribe and hqUnSubscribe
     * return without reaching the controller. It starts as true.
     */
    public boolean mbPagerShow = true;

    /**
     * The engine passed here is the inherited engine field, whose mOwner and mReceiver are handed
     * to every asynchronous controller request below.
     */
    public PbHQImpl(PbEngine mEngine) {
        super(mEngine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        // Tags this module as HQ among the PbMODULE_NAME values.
        return PbMODULE_NAME.HQ;
    }


    /**
     * 获取最近浏览行情
     *
     * @param maxAmount 获取数量
     */
    @JavascriptInterface
    @Override
    public String getHQDetailRecentBrowe(int maxAmount) {
        // On denial the caller gets "", which looks the same as an empty result.
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQDetailRecentBrowsed(maxAmount);
    }

    /**
     * 获取行情名称和乘数
     *
     * @param hqCode   string
     * @param hqMarket string
     */
    @JavascriptInterface
    @Override
    public String getHQInfo(String hqCode, String hqMarket) {
        if (!hasPermission()) {
            return "";
        }
        // The market string is parsed and then narrowed to short, so any value outside the short
        // range wraps.
        short market = (short) PbSTD.StringToInt(hqMarket);
        JSONObject jsonObject = new JSONObject();
        PbNameTableItem nameTableItem = PbLocalDataAccess.getInstance().getPbNameTableItem(market, hqCode);
        // Both defaults are empty strings, so the JSON always carries both keys, for example
        // {"name":"","multiplier":""} when the code is not in the name table.
        String hqName = "";
        String hqMultiPlIEr = "";
        if (nameTableItem != null) {
            hqName = nameTableItem.ContractName;
            // The multiplier is sent as a string, not as a JSON number.
            hqMultiPlIEr = String.valueOf(nameTableItem.Multiplier);
        }
        jsonObject.put("name", hqName);
        jsonObject.put("multiplier", hqMultiPlIEr);
        return jsonObject.toJSONString();
    }

    /**
     * 获取指定行情交易时间段
     *
     * @param hqCode   string
     * @param hqMarket string
     */
    @JavascriptInterface
    @Override
    public String getHQTradeTimeSection(String hqCode, String hqMarket) {
        // No permission check is made here, so this answers even when the other lookups would
        // return "".
        short market = (short) PbSTD.StringToInt(hqMarket);
        PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(market, hqCode);
        // Returns "" when the group record is missing or it lists no trading sections.
        if (groupInfoRecord != null && groupInfoRecord.TradeFields > 0) {

            String[] timeArr = new String[groupInfoRecord.TradeFields];
            JSONObject jsonObject = new JSONObject();
            // The array goes into the map before it is filled, and the loop below writes into that
            // same array object, so the filled entries are what get serialised.
            jsonObject.put("hqTradeTimeSection", timeArr);
            byte i = 0;
            // Start and End are read at the same index, so each must hold at least TradeFields
            // entries.
            while (i < groupInfoRecord.TradeFields) {
                String startTime = PbSTD.getTimeSringhhmm(groupInfoRecord.Start[i]);
                String endTime = PbSTD.getTimeSringhhmm(groupInfoRecord.End[i]);
                // Each entry is "start-end" in the hhmm form from getTimeSringhhmm, giving output
                // such as {"hqTradeTimeSection":["<start1>-<end1>","<start2>-<end2>"]} for two
                // sections.
                timeArr[i] = String.format("%s-%s", startTime, endTime);
                i++;
            }
            return jsonObject.toJSONString();
        }
        return "";
    }

    /**
     * 获取主力合约快照数据
     *
     * @param maxAmount int
     */
    @JavascriptInterface
    @Override
    public String getHQZLHY(int maxAmount) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(maxAmount);
    }

    /**
     * 检查连接是否活跃
     *
     * @param connectionCode int
     */
    @JavascriptInterface
    @Override
    public int hqCheckActive(int connectionCode) {
        if (!hasPermission()) {
            return -1;
        }
        // Returns -1 when permission is denied, otherwise the controller's own status code.
        return PbHQController.getInstance().HQCheckActive(connectionCode);
    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public void hqClearQueryQueue() {
        if (!hasPermission()) {
            return;
        }
    }

    /**
     * 发送行情连接的请求
     */
    @JavascriptInterface
    @Override
    public int hqConnect(int loginType, String jsonParam) {
        if (!hasPermission()) {
            return -1;
        }
        // jsonParam is passed unchanged, and the controller's return code goes back to the page.
        return PbHQController.getInstance().HQConnect(loginType, jsonParam);
    }

    /**
     * 发送断开行情连接请求
     */
    @JavascriptInterface
    @Override
    public int hqDisconnect(int connectionCode) {
        if (!hasPermission()) {
            return -1;
        }
        return PbHQController.getInstance().HQDisconnect(connectionCode);

    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public String hqGetBaseData(int marketCode, String pszCode, int basicDataType, String jsonParam) {
        if (!hasPermission()) {
            return "";
        }
        return "";
    }

    /**
     * 获取行情连接信息
     */
    @JavascriptInterface
    @Override
    public String hqGetConnectionInfo() {
        if (!hasPermission()) {
            return "";
        }
        // First pass: read into a 3000-byte buffer, and take the controller's returned count as
        // the needed length.
        byte[] msgBuffer = new byte[bufferSize];
        int nRet = PbHQController.getInstance().HQGetConnectionInfo(msgBuffer, bufferSize);
        // When the count is positive, the buffer is reallocated to count+1 bytes and the read is
        // repeated, so the final string is not capped at 3000 bytes. When the count is 0 or
        // negative, the first buffer is kept as it is.
        if (nRet > 0) {
            msgBuffer = new byte[nRet + 1];
            PbHQController.getInstance().HQGetConnectionInfo(msgBuffer, nRet + 1);
        }

        // Whichever buffer was filled last is turned into the returned string.
        return PbH5Utils.getValidStr(msgBuffer);
    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public String hqGetContractRank(int rankTypeRange, int rankField, String jsonParam) {
        if (!hasPermission()) {
            return "";
        }
        return "";
    }

    /**
     * 获取合约到期日
     */
    @JavascriptInterface
    @Override
    public String hqGetDueDate(String hqCode, String hqMarket) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQDueDate(hqCode, hqMarket);
    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public String hqGetGeneralData(int funcNo, String jsonParam) {
        if (!hasPermission()) {
            return "";
        }
        return "";
    }

    /**
     * 获取合约组标志
     */
    @JavascriptInterface
    @Override
    public int hqGetGroupFlag(String hqCode, String hqMarket) {
        if (!hasPermission()) {
            return -1;
        }
        // -1 signals denial here, so a real group flag of -1 would look the same.
        return PbLocalDataAccess.getInstance().getHQGroupFlag(hqCode, hqMarket);
    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public String hqGetHistory(int marketCode, String pszCode, int historyDataType, String jsonParam) {
        if (!hasPermission()) {
            return "";
        }
        return "";
    }

    /**
     * 获取合约类型
     */
    @JavascriptInterface
    @Override
    public int hqGetHqType(String hqCode, String hqMarket, int nGroupFlag) {
        if (!hasPermission()) {
            return -1;
        }
        // The market is parsed once, and the checks below run in a fixed order where the first
        // match wins. For example, a market and group flag that satisfy both isStockQH and
        // isStockXH yield the "8" branch, because the futures and futures-option checks come
        // first.
        int marketId = PbSTD.StringToInt(hqMarket);
        if (PbDataTools.isStockQH(marketId, nGroupFlag) || PbDataTools.isStockQHQiQuan(marketId, nGroupFlag) || PbDataTools.isStockGZQiQuan(marketId, nGroupFlag)) {
            return PbSTD.StringToInt("8");
        } else if (PbDataTools.isStockQiQuan(marketId)) {
            return PbSTD.StringToInt("6");
        } else if (PbDataTools.isStockZQ(marketId, nGroupFlag)) {
            return PbSTD.StringToInt("0");
        } else if (PbDataTools.isStockXH(marketId, nGroupFlag)) {
            return PbSTD.StringToInt("10");
        } else if (PbDataTools.isStockSHGoldXH(marketId, nGroupFlag) || PbDataTools.isStockSHGoldTD(marketId, nGroupFlag)) {
            return PbSTD.StringToInt("7");
        } else if (PbDataTools.isStockCash_GuPiao(marketId) || PbDataTools.isStockCash_QH(marketId, nGroupFlag)) {
            // This branch yields the same "10" code as the isStockXH branch above.
            return PbSTD.StringToInt("10");
        } else {
            // Anything that matches none of the checks gets the "9" code.
            return PbSTD.StringToInt("9");
        }
    }

    /**
     * 获取合约信息
     */
    @JavascriptInterface
    @Override
    public String hqGetInfoByHQID(String hqMarket, String hqCode, String hqFieldID) {
        if (!hasPermission()) {
            return "";
        }
        // All three arguments must be non-empty, or "" is returned without any lookup.
        if (TextUtils.isEmpty(hqMarket) || TextUtils.isEmpty(hqCode) || TextUtils.isEmpty(hqFieldID)) {
            return "";
        }
        System.currentTimeMillis();
        short shortMarket = (short) PbSTD.StringToInt(hqMarket);
        PbStockRecord stockRecord = new PbStockRecord();
        // Fills a fresh record for the market and code, and a false result makes the method return
        // "".
        boolean ret = PbHQDataManager.getInstance().getHQData(stockRecord, shortMarket, hqCode, 0);
        if (ret) {
            // hqFieldID is a pipe-separated list such as "1|2|3", which splits to ["1","2","3"].
            // The pipe is escaped because split takes a regex, and a bare "|" would split between
            // every character.
            String[] fieldArray = hqFieldID.split("\\|");
            return PbDataTools.getHQInfoWithHQID(fieldArray, stockRecord);
        }
        return "";
    }

    /**
     * 行情是否是交易日
     */
    @JavascriptInterface
    @Override
    public String hqGetIsTradingDay(String hqMarket, String hqDate) {
        // Both the market and the date are parsed as integers, and the controller's int result is
        // turned back into a string. No permission check is made.
        int isTradingDay = PbHQController.getInstance().isTradingDay(PbSTD.StringToInt(hqMarket), PbSTD.StringToInt(hqDate));
        return PbSTD.IntToString(isTradingDay);
    }

    /**
     * 获取行情昨结
     */
    @JavascriptInterface
    @Override
    public String hqGetLastBasePrice(String hqCode, String hqMarket) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQLastBasePrice(hqCode, hqMarket);
    }

    /**
     * 获取市场信息
     */
    @JavascriptInterface
    @Override
    public String hqGetMarketInfo(int marketCode) {

        if (!hasPermission()) {
            return "";
        }

        // Uses the same two-pass sizing as hqGetConnectionInfo, with the market code narrowed to
        // short on both calls.
        byte[] msgBuffer = new byte[bufferSize];
        int nRet = PbHQController.getInstance().HQGetMarketInfo(msgBuffer, bufferSize, (short) marketCode);
        if (nRet > 0) {
            msgBuffer = new byte[nRet + 1];
            PbHQController.getInstance().HQGetMarketInfo(msgBuffer, nRet + 1, (short) marketCode);
        }

        return PbH5Utils.getValidStr(msgBuffer);
    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public String hqGetMarketStatus(int marketCode) {
        if (!hasPermission()) {
            return "";
        }
        return "";
    }

    /**
     * 获取模块名称
     */
    @JavascriptInterface
    @Override
    public String hqGetModuleName() {
        if (!hasPermission()) {
            return "";
        }
        return PbHQController.getInstance().GetModuleName();
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    @Override
    public int hqGetModuleVersion() {
        if (!hasPermission()) {
            return -1;
        }
        return PbHQController.getInstance().GetVersion();
    }

    /**
     * Returns "" whether or not permission is granted.
     */
    @JavascriptInterface
    @Override
    public String hqGetNameTable(int marketCode) {

        if (!hasPermission()) {
            return "";
        }

        return "";
    }

    /**
     * 获取行情现价
     *
     * @param hqCode   String
     * @param hqMarket String
     */
    @JavascriptInterface
    @Override
    public String hqGetNowPrice(String hqCode, String hqMarket) {

        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQNowPrice(hqCode, hqMarket);
    }

    @JavascriptInterface
    @Override
    public String hqGetOptionRecordStep(String hqCode, String hqMarket, String hqDefineJson) {
        // Bad input returns "{}" rather than "", and this method does not check permission.
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(hqCode) || TextUtils.isEmpty(hqMarket)) {
            return jsonObject.toJSONString();
        }
        // Only the keys of this JSON object are used, as field IDs. Its values are ignored.
        JSONObject fieldCodeArr = (JSONObject) JSONValue.parse(hqDefineJson);
        if (fieldCodeArr == null) {
            return jsonObject.toJSONString();
        }
        PbStockRecord stockRecord = new PbStockRecord();
        short sMarketID = (short) PbSTD.StringToInt(hqMarket);
        boolean ret = PbHQDataManager.getInstance().getHQData(stockRecord, sMarketID, hqCode, 0);
        if (ret) {
            // Stays an empty record unless the quote has OptionRecord, and the result of the
            // underlying-contract lookup is not checked.
            PbStockRecord realStockRecord = new PbStockRecord();
            //获取期权对应的标的合约行情
            if (stockRecord.OptionRecord != null) {
                String stockCode = stockRecord.OptionRecord.StockCode;
                short stockMarketID = stockRecord.OptionRecord.StockMarket;
                // For an option, this loads the underlying contract named by the option record, so
                // fields that depend on the underlying can be computed.
                PbHQDataManager.getInstance().getHQData(realStockRecord, stockMarketID, stockCode, 0);
            }

            for (Map.Entry<String, Object> entry : fieldCodeArr.entrySet()) {
                if (entry.getKey() instanceof String) {
                    int fieldID = PbSTD.StringToInt(entry.getKey());
                    // A key that parses to 0, such as "0", is left out of the output.
                    if (fieldID == 0) {
                        continue;
                    }
                    // Each field is computed from the option's record together with the
                    // underlying's record and stored under the original key string, for example
                    // {"5":"<value>"}.
                    String val = PbViewTools.getStringByFieldID(stockRecord, fieldID, realStockRecord);
                    jsonObject.put(entry.getKey(), val);
                }
            }
        }

        return jsonObject.toJSONString();
    }


    /**
     * 获取行权价步长
     */
    @JavascriptInterface
    @Override
    public int hqGetOptionStrikeUnit(String hqCode, String hqMarket) {
        if (!hasPermission()) {
            return -1;
        }
        return PbLocalDataAccess.getInstance().getOptionStrikeUnit(hqCode, hqMarket);
    }

    /**
     * 获取行情价格小数位
     */
    @JavascriptInterface
    @Override
    public int hqGetPriceDecimal(String hqCode, String hqMarket) {
        if (!hasPermission()) {
            return -1;
        }
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(hqCode, hqMarket);
    }

    /**
     * 获取行情比率
     */
    @JavascriptInterface
    @Override
    public int hqGetPriceRate(String hqCode, String hqMarket) {
        if (!hasPermission()) {
            return -1;
        }
        return PbLocalDataAccess.getInstance().getHQPriceRate(hqCode, hqMarket);
    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public String hqGetQuotation(int marketCode, String pszCode, String jsonParam) {
        if (!hasPermission()) {
            return "";
        }
        return "";
    }

    /**
     * 获取运行状态
     */
    @JavascriptInterface
    @Override
    public int hqGetRunStatus() {
        if (!hasPermission()) {
            return -1;
        }
        return PbHQController.getInstance().GetRunStatus();
    }

    /**
     * 获取stockAttr
     */
    @JavascriptInterface
    @Override
    public String hqGetStockAttr(String hqMarket, String hqCode) {

        // Only when both the market and the code are empty does this fall back to the normal
        // attribute. If just one of them is empty, it is still passed to getStockAttr.
        if (TextUtils.isEmpty(hqMarket) && TextUtils.isEmpty(hqCode)) {
            return PbHQDefine.STOCK_ATTR.STOCK_NORMAL.getValue();
        }

        return PbDataTools.getStockAttr(hqMarket, hqCode).getValue();
    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public String hqGetTick(int marketCode, String pszCode, String jsonParam) {
        if (!hasPermission()) {
            return "";
        }
        return "";
    }

    /**
     * 明确暂时没有使用到
     */
    @JavascriptInterface
    @Override
    public String hqGetTrend(int marketCode, String pszCode, String jsonParam) {
        if (!hasPermission()) {
            return "";
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetWTInfo(String hqCode, String hqMarket, int cid) {
        if (!hasPermission()) {
            return "";
        }
        short shortMarket = (short) PbSTD.StringToInt(hqMarket);
        // A code that is not in the name table returns "" before any trade-side mapping happens.
        PbNameTableItem nameTableItem = PbLocalDataAccess.getInstance().getPbNameTableItem(shortMarket, hqCode);
        if (nameTableItem == null) {
            return "";
        }
        // cid selects which trade account's data does the mapping of the quote code to a trade
        // code.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        // The trade market comes from the quote market number alone, through the static mapper.
        String wtMarket = PbTradeData.GetTradeMarketFromHQMarket(Integer.valueOf(hqMarket), -1);
        // The trade code is derived from the name-table item's contract ID, exchange contract ID
        // and market ID, not from the raw hqCode string.
        String wtCode = tradeData.GetTradeCodeFromHQCode(nameTableItem.ContractID, nameTableItem.ExchContractID, nameTableItem.MarketID);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("WTCode", wtCode);
        jsonObject.put("WTMarket", wtMarket);
        return jsonObject.toJSONString();
    }

    /**
     * 获取涨跌停
     */
    @JavascriptInterface
    @Override
    public String hqGetZDInfo(String hqCode, String hqMarket) {

        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQZDInfo(hqCode, hqMarket);
    }

    /**
     * 发送查询基本面数据的请求
     */
    @JavascriptInterface
    @Override
    public void hqQueryBaseData(int basicDataType, String jsonParam) {

        if (!hasPermission()) {
            return;
        }
        // This is asynchronous: the reply comes through engine.mReceiver, and nothing is returned
        // to the page here.
        PbHQController.getInstance().HQQueryBaseData(engine.mOwner, engine.mReceiver, basicDataType, jsonParam);

    }

    /**
     * 请求配置文件下载请求
     */
    @JavascriptInterface
    @Override
    public void hqQueryConfigFile(String remoteFilePath, String localFilepath, String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        // Both paths go to the controller unchanged, and completion is reported through the
        // engine's receiver.
        PbHQController.getInstance().HQQueryConfigFile(engine.mOwner, engine.mReceiver, remoteFilePath, localFilepath, jsonParam);
    }

    /**
     * 发送请求指定合约排名的请求
     */
    @JavascriptInterface
    @Override
    public void hqQueryContractRank(int rankTypeRange, int rankField, @Nullable String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        // jsonParam may be null and is passed on as it is.
        PbHQController.getInstance().HQQueryContractRank(engine.mOwner, engine.mReceiver, rankTypeRange, rankField, jsonParam);
    }

    /**
     * 发送一般数据查询请求
     *
     * @param funcNo    功能号
     * @param jsonParam 请求参数
     */
    @JavascriptInterface
    @Override
    public void hqQueryGeneralData(int funcNo, String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        PbHQController.getInstance().HQQueryGeneralData(engine.mOwner, engine.mReceiver, funcNo, jsonParam);
    }

    /**
     * 请求查询行情历史数据
     */
    @JavascriptInterface
    @Override
    public void hqQueryHistory(int marketCode, String pszCode, int historyDataType, @Nullable String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        // The market code is narrowed to short, and jsonParam may be null.
        PbHQController.getInstance().HQQueryHistory(engine.mOwner, engine.mReceiver, (short) marketCode, pszCode, historyDataType, jsonParam);
    }

    /**
     * 请求查询报价
     */
    @JavascriptInterface
    @Override
    public void hqQueryQuotation(String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        PbHQController.getInstance().HQQueryQuotation(engine.mOwner, engine.mReceiver, jsonParam);
    }

    /**
     * 请求查询时点历史数据
     */
    @JavascriptInterface
    @Override
    public void hqQueryTick(int wMarketID, String pszCode, @Nullable String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        // The market code is narrowed to short before the tick request is sent.
        PbHQController.getInstance().HQQueryTick(engine.mOwner, engine.mReceiver, (short) wMarketID, pszCode, jsonParam);
    }

    /**
     * 请求查询分时历史数据
     */
    @JavascriptInterface
    @Override
    public void hqQueryTrend(int marketCode, String pszCode, String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        PbHQController.getInstance().HQQueryTrend(engine.mOwner, engine.mReceiver, (short) marketCode, pszCode, jsonParam);
    }

    /**
     * 重新连接行情的请求
     */
    @JavascriptInterface
    @Override
    public int hqReConnect(int connectionCode) {
        if (!hasPermission()) {
            return -1;
        }
        // Returns -1 on denial, otherwise the controller's reconnect result.
        return PbHQController.getInstance().HQReConnect(connectionCode);
    }

    @JavascriptInterface
    @Override
    public void hqSubscribe(int subscriptionType, String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        // A subscription asked for while mbPagerShow is false is dropped, not queued.
        if (!mbPagerShow) {
            return;
        }
        PbHQController.getInstance().HQSubscribe(engine.mOwner, engine.mReceiver, subscriptionType, jsonParam);
    }

    @JavascriptInterface
    @Override
    public void hqUnSubscribe(int subscriptionType, String jsonParam) {
        if (!hasPermission()) {
            return;
        }
        // The same gate applies to unsubscribing, so an unsubscribe sent while mbPagerShow is
        // false never reaches the controller.
        if (!mbPagerShow) {
            return;
        }
        PbHQController.getInstance().HQUnSubscribe(engine.mOwner, engine.mReceiver, subscriptionType, jsonParam);
    }

}
