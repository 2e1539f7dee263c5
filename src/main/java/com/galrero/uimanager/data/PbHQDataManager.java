/*
 * Keeps the shared quote state in one place: market definitions in marketInfo, per-market name
 * tables in nameTables, and option, futures-option and other quote stores. It turns JSON payloads,
 * whose fields are keyed by numeric tags, into those structures or into fresh lists for trend,
 * K-line and deal views. Code tables, quote pushes and option info all look up groups and trade
 * sessions in marketInfo, so parseMarketInfoData has to run for a market before them. Each record
 * is routed by the PbDataTools market tests: option markets go to qiQuanData, futures-option
 * markets to qhQiQuanData, and everything else to otherData. Only getInstance is synchronized;
 * nameTables is a ConcurrentHashMap, while stockRecords and every other field are plain and open
 * to any caller.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbMarketBasicInfo.PbMarketGroupInfo;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Callers can build their own instance with the public constructor or share the lazily built
 * singleton. getHQData sends its routed lookups through getInstance() rather than this, so on a
 * separately built instance it reads the singleton's stores.
 */
public class PbHQDataManager {

    public static final String LOG_TAG = "PbHQDataManager";

    /**
     * Sentinel written into quote fields before a payload is read, so a tag missing from the
     * payload stays distinguishable from a real zero price or volume. The trend and deal parsers
     * do not use it; there 0 means no value.
     */
    public static int HQ_INVALID_PRICE = -9999;


    /**
     * Stays null until the first getInstance call, and that call both creates and stores the
     * instance.
     */
    public static PbHQDataManager instance;


    /**
     * Filled one market at a time by parseMarketInfoData. Code-table, quote-fallback and option
     * parsing read group codes, flags and trade sessions from here, so a market missing here
     * leaves those fields at their defaults.
     */
    public PbMarketInfo marketInfo;
    /**
     * The key is the market id as a Short. Lookups with a short argument box to the same type,
     * which is why the accessors below take short rather than int.
     */
    public ConcurrentHashMap<Short, PbNameTable> nameTables;
    /**
     * Holds one PbStockRecord per caller-chosen integer position. It is a plain HashMap, so
     * concurrent writers need outside coordination.
     */
    public HashMap<Integer,PbStockRecord> stockRecords;

    public PbHQRecord hqRecord;

    // 期权行情数据
    public PbHQDataQiQuan qiQuanData;
    // 期货期权行情数据
    public PbHQDataQiQuan qhQiQuanData;
    // 其它行情数据
    public PbHQDataOther otherData;

    // 保存第一笔原始分时数据
    public PbTrendRecord originalFirstTrend;

    /**
     * Returns null until parseHQTrendData has parsed at least one tick from a TrendSize array.
     * After that it holds the first tick as it arrived, before any base-price filling.
     */
    public PbTrendRecord getOriginalFirstTrend() {
        return originalFirstTrend;
    }

    /**
     * Stores a new PbTrendRecord filled by Copy rather than the passed instance. parseHQTrendData
     * calls this before it overwrites zero price fields on the list entry, so the saved copy keeps
     * the server values.
     */
    public final void saveOriginalFirstTrend(PbTrendRecord firstRecord) {
        originalFirstTrend = new PbTrendRecord();
        originalFirstTrend.Copy(firstRecord);
    }

    /**
     * Every store starts empty. hqRecord and originalFirstTrend are left null, and nothing in this
     * class assigns hqRecord.
     */
    public PbHQDataManager() {
        marketInfo = new PbMarketInfo();
        nameTables = new ConcurrentHashMap<Short, PbNameTable>();
        stockRecords = new HashMap<>();
        qiQuanData = new PbHQDataQiQuan();
        qhQiQuanData = new PbHQDataQiQuan();
        otherData = new PbHQDataOther();
    }

    /**
     * Lazy singleton. The synchronized modifier keeps two first callers from each building a
     * manager, but the public instance field can still be read or overwritten without the lock.
     */
    public static final synchronized PbHQDataManager getInstance() {
        if (null == instance) {
            instance = new PbHQDataManager();
        }
        return instance;
    }

    public int getMarketGroupOffset(short marketId, String code) {
        return marketInfo.getMarketGroupOffset(marketId, code);
    }

    public PbMarketInfo getMarketInfo() {
        return marketInfo;
    }

    /**
     * Scans every entry of marketInfo linearly and skips null items. It returns true on the first
     * entry whose MarketId equals the argument, and false when marketInfo is null or has no match.
     */
    public boolean isMarketInfoExist(int marketId) {
        if (null != marketInfo) {
            int nNum = marketInfo.getNum();
            for (int i = 0; i < nNum; i++) {
                PbMarketBasicInfo basicInfo = marketInfo.getItem(i);
                if (basicInfo != null && marketId == basicInfo.MarketId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null both when no table was ever stored for the market and when nameTables is null.
     */
    public PbNameTable getNameTable(short marketId) {
        if (null != nameTables) {
            return nameTables.get(marketId);
        }
        return null;
    }

    /**
     * Works on a fresh item so a failed lookup leaves nothing half filled for the caller. It
     * returns the item only when getItemData reports a match, and null when the table or the code
     * is missing.
     */
    public PbNameTableItem getNameTableItem(short marketId, String code) {
        PbNameTable nameTable = getNameTable(marketId);
        if (null != nameTable) {
            PbNameTableItem tableItem = new PbNameTableItem();
            if (nameTable.getItemData(tableItem, marketId, code)) {
                return tableItem;
            }
        }
        return null;
    }

    public ConcurrentHashMap<Short, PbNameTable> getNameTableMaps() {
        return nameTables;
    }

    /**
     * Reports only whether a table was stored under this market id; it says nothing about whether
     * that table has entries.
     */
    public boolean isNameTableExist(short marketId) {
        return null != nameTables && nameTables.containsKey(marketId);
    }

    /**
     * 获取期权数据管理对象
     */
    public PbHQDataQiQuan getHQData_QQ() {
        return qiQuanData;
    }

    /**
     * 获取期货期权数据管理对象
     */
    public PbHQDataQiQuan getHQData_QHQQ() {
        return qhQiQuanData;
    }

    /**
     * 获取其它类型的数据管理对象
     */
    public PbHQDataOther getHQData_Other() {
        return otherData;
    }

    /**
     * Returns false right away when the market has no name table. Otherwise it reads the
     * contract's GroupFlag from the table, because the futures-option test needs both market and
     * group flag, and then hands the request to the matching store's getData. The result of
     * getItemData is ignored, so an unknown code is routed with the item's default GroupFlag.
     */
    public boolean getHQData(PbStockRecord pbRecord, short marketId, String code, boolean getMarketInfo) {
        PbNameTable nameTable = getNameTable(marketId);
        if (nameTable == null) return false;
        PbNameTableItem item = new PbNameTableItem();
        nameTable.getItemData(item, marketId, code);
        // The futures-option test is checked before the plain option test here, so a market that
        // passes both is sent to qhQiQuanData. getStockRecordFromNameTable checks them in the
        // reverse order.
        if (PbDataTools.isStockQHQiQuan(marketId, item.GroupFlag)) {
            return PbHQDataManager.getInstance().getHQData_QHQQ().getData(pbRecord, marketId, code, getMarketInfo);
        } else if (PbDataTools.isStockQiQuan(marketId)) {
            return PbHQDataManager.getInstance().getHQData_QQ().getData(pbRecord, marketId, code, getMarketInfo);
        } else {
            return PbHQDataManager.getInstance().getHQData_Other().getData(pbRecord, marketId, code, getMarketInfo);
        }
    }


    /**
     * Keyed by index, so saving again at the same index replaces the earlier record. Boxing
     * through new Integer gives a key equal to the autoboxed int that getPbStockRecord uses.
     */
    public void saveHqMarketListPbStockRecord(int index,PbStockRecord recordHQ){
        stockRecords.put(new Integer(index),recordHQ);
    }
    public PbStockRecord getPbStockRecord(int index){
        return stockRecords.get(index);
    }

    /**
     * Always returns a new, non-null record. When the chosen store's search finds nothing, the
     * caller gets an unfilled PbStockRecord rather than null, so callers must check its fields.
     * The option test runs before the futures-option test here.
     */
    public PbStockRecord getStockRecordFromNameTable(PbNameTableItem nameItem) {
        PbStockRecord record = new PbStockRecord();
        if (PbDataTools.isStockQiQuan(nameItem.MarketID)) {
            getHQData_QQ().search(record, nameItem.MarketID, nameItem.ContractID);
        } else if (PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag)) {
            getHQData_QHQQ().search(record, nameItem.MarketID, nameItem.ContractID);
        } else {
            getHQData_Other().search(record, nameItem.MarketID, nameItem.ContractID);
        }
        return record;
    }

    /**
     * Adds up the minutes PbSTD.getMinutes gives for each Start/End pair of the record's trade
     * sessions and adds one slot. For example, sessions of 60 and 45 minutes give 60 + 45 + 1 =
     * 106. parseHQTrendData uses this count to size its placeholder list.
     */
    public int getTrendNum(PbStockRecord record) {
        int nTrendNum = 0;
        if (record != null) {
            for (int i = 0; i < record.TradeFields; i++) {
                int nMin = PbSTD.getMinutes(record.Start[i], record.End[i]);
                nTrendNum += nMin;
            }
        }
        // The extra one is added only when some minutes were counted. A null record, zero
        // sessions, or sessions that sum to zero or less all fall back to the fixed 241.
        if (nTrendNum > 0) {
            nTrendNum = nTrendNum + 1;
        } else {
            nTrendNum = 241;
        }
        return nTrendNum;
    }

    /**
     * 解析全局参数，取出无风险利率
     *
     * @param object 全局参数
     */
    public boolean parseGlobalParamInfoData(JSONObject object) {
        // Every entry of the Data array is read and each overwrites
        // PbViewTools.m_dRateWithoutRisk, so only the last entry's value remains. Tag "1" is
        // divided by 100, so "2.5" becomes 0.025. A missing or non-numeric tag throws from
        // Float.valueOf, and the method returns true even when Data is absent.
        JSONArray jsonArray = (JSONArray) object.get("Data");
        if (jsonArray != null) {

            int i = 0;
            for (i = 0; i < jsonArray.size(); i++) {
                JSONObject recordObject = (JSONObject) jsonArray.get(i);

                float noriski = Float.valueOf(recordObject.getAsString("1")) / 100;
                PbViewTools.m_dRateWithoutRisk = noriski;
            }

        }
        return true;
    }

    /**
     * 解析市场详情
     *
     * @param object 市场信息
     * @param index 序号，仅用于日志
     */
    public boolean parseMarketInfoData(JSONObject object, int index) {
        PbLog.i(LOG_TAG, "******Start parseMarketInfoData*******%d" + index);
        if (null == object) {
            return false;
        }

        // Numeric attributes go through PbSTD.StringToInt and are then cast down to short or byte.
        // Name and Code are set only when their tags are present, so absent strings keep the
        // PbMarketBasicInfo defaults.
        PbMarketBasicInfo marketItem = new PbMarketBasicInfo();

        marketItem.MarketId = (short) PbSTD.StringToInt(object.getAsString("ID"));
        marketItem.MarketAttr = (byte) PbSTD.StringToInt(object.getAsString("Attr"));

        if (object.get("Name") != null) marketItem.Name = object.getAsString("Name");

        if (object.get("Code") != null) marketItem.Code = object.getAsString("Code");

        marketItem.TimeZone = (short) PbSTD.StringToInt(object.getAsString("TimeZone"));
        marketItem.MaxNumber = (short) PbSTD.StringToInt(object.getAsString("MaxNumber"));

        marketItem.StartTime = (short) PbSTD.StringToInt(object.getAsString("Start"));
        marketItem.EndTime = (short) PbSTD.StringToInt(object.getAsString("End"));

        // Each group carries its own code, name, flag and trading sessions. parseCodeTableData
        // later finds a group by its position through searchMarketGroupInfo, so groups are added
        // in payload order.
        JSONArray groupJSONArray = (JSONArray) object.get("Group");
        if (groupJSONArray != null) {
            int groupSize = groupJSONArray.size();
            for (int i = 0; i < groupSize; i++) {
                JSONObject groupJSONObject = (JSONObject) groupJSONArray.get(i);

                PbMarketBasicInfo.PbMarketGroupInfo groupItem = new PbMarketBasicInfo.PbMarketGroupInfo();

                if (groupJSONObject.get("Code") != null) groupItem.Code = groupJSONObject.getAsString("Code");

                if (groupJSONObject.get("Name") != null) groupItem.Name = groupJSONObject.getAsString("Name");

                groupItem.Flag = (short) PbSTD.StringToInt(groupJSONObject.getAsString("Flag"));

                groupItem.FlagAskBid = (byte) PbSTD.StringToInt(groupJSONObject.getAsString("FlagAskBid"));
                JSONArray tradeTimeJSONArray = (JSONArray) groupJSONObject
                        .get("TradeTime");

                // TradeFields is set to zero first, so a group without a TradeTime array reports
                // no sessions. getTrendNum then falls back to its default length for contracts in
                // that group.
                groupItem.TradeFields = 0;
                if (tradeTimeJSONArray != null) {
                    int tradeTimeSize = tradeTimeJSONArray.size();
                    // TradeFields is set to the array length even when some entries are null. A
                    // null entry leaves its Start and End slots at their previous values while the
                    // count still includes it.
                    groupItem.TradeFields = (byte) tradeTimeSize;
                    for (int j = 0; j < tradeTimeSize; j++) {
                        JSONObject tradeTimeJSONObject = (JSONObject) tradeTimeJSONArray.get(j);

                        if (tradeTimeJSONObject != null) {
                            groupItem.Start[j] = (short) PbSTD.StringToInt(tradeTimeJSONObject
                                    .getAsString("Start"));
                            groupItem.End[j] = (short) PbSTD.StringToInt(tradeTimeJSONObject.getAsString("End"));
                        }
                    }

                }
                marketItem.addGroup(groupItem);
            }
        }

        // The market is appended only after all of its groups are attached. A null object returns
        // false before anything is added, and anything else returns true.
        marketInfo.addItem(marketItem);
        PbLog.i(LOG_TAG, "******End parseMarketInfoData*******%d" + index);
        return true;
    }

    /**
     * 解析代码表
     *
     * @param object 代码表数据
     * @param marketID 市场编号
     */
    public boolean parseCodeTableData(JSONObject object, int marketID) {
        PbLog.i(LOG_TAG, "Start parseCodeTableData" + marketID);
        if (object == null) {
            PbLog.e(LOG_TAG, "Start parseCodeTableData no data recieved");
            return false;
        }
        // The containsKey check uses the int marketID as passed. The table built below is stored
        // under the short market id read from tag "11", not under this argument.
        if (nameTables != null) {
            if (nameTables.containsKey(marketID)) {
                return true;
            }
            short mkId = 0;

            PbNameTable nameTable = new PbNameTable();

            // The payload's own market id, not the marketID argument, becomes the table's MarketID
            // and map key, and it is stamped onto every item.
            mkId = (short) PbSTD.StringToInt(object.getAsString("11"));
            nameTable.MarketID = mkId;
            // Only finds a market that parseMarketInfoData has already added. Without it,
            // MaxNumber stays zero and takes the default on the next step, and option records get
            // no MarketCode.
            PbMarketBasicInfo basicInfo = marketInfo.getItemByMarket(mkId);
            if (null != basicInfo) {
                nameTable.MaxNumber = basicInfo.MaxNumber;
            }
            if (nameTable.MaxNumber == 0) {
                nameTable.MaxNumber = 10000; // 假如没有，那么设定默认是10000吧
            }

            nameTable.UpdateDate = PbSTD.StringToInt(object.getAsString("21"));
            nameTable.UpdateTime = PbSTD.StringToInt(object.getAsString("22"));
            nameTable.NameTableCRC = PbSTD.StringToInt(object.getAsString("100"));
            nameTable.NameTableUpdate = (byte) PbSTD.StringToInt(object.getAsString("101"));

            // Each element of TableSize is one contract. When the array is absent, an empty table
            // with only its header fields is still stored.
            JSONArray jsonArray = (JSONArray) object.get("TableSize");
            if (null != jsonArray) {
                int nTableItemSize = jsonArray.size();
                for (int i = 0; i < nTableItemSize; i++) {
                    JSONObject recordObject = (JSONObject) jsonArray.get(i);

                    PbNameTableItem tableItem = new PbNameTableItem();

                    tableItem.MarketID = nameTable.MarketID;

                    // ContractID is set only when tag "10" is present, and ExchContractID and
                    // ContractName only when their tags exist. Missing ones keep the
                    // PbNameTableItem defaults.
                    if (recordObject.getAsString("10") != null) {
                        tableItem.ContractID = recordObject.getAsString("10");
                    }

                    if (recordObject.get("2") != null) {
                        tableItem.ExchContractID = recordObject.getAsString("2");
                    }

                    if (recordObject.get("3") != null) {
                        tableItem.ContractName = recordObject.getAsString("3");
                    }

                    tableItem.GroupOffset = (short) PbSTD.StringToInt(recordObject
                            .getAsString("17"));
                    tableItem.PriceDecimal = (short) PbSTD.StringToInt(recordObject
                            .getAsString("14"));
                    tableItem.VolUnit = (short) PbSTD.StringToInt(recordObject.getAsString("15"));
                    tableItem.PriceRate = PbSTD.StringToInt(recordObject.getAsString("16"));
                    tableItem.ContractCRC = (short) PbSTD.StringToInt(recordObject.getAsString("18"));
                    tableItem.ContractUpdate = (short) PbSTD
                            .StringToInt(recordObject.getAsString("102"));

                    tableItem.Multiplier = PbSTD.StringToInt(recordObject.getAsString("19"));

                    // The group is found by the item's GroupOffset within its market. When no
                    // group matches, GroupCode and GroupFlag keep their defaults and addGroup
                    // below receives that default code.
                    PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(tableItem.MarketID, null,
                            tableItem.GroupOffset);
                    if (groupInfo != null) {
                        tableItem.GroupCode = groupInfo.Code;
                        tableItem.GroupFlag = groupInfo.Flag;
                    }

                    nameTable.add(tableItem);
                    nameTable.addGroup(tableItem.GroupCode);

                    // Only option and futures-option markets, as tested on the marketID argument,
                    // get a PbStockRecord built from each name-table row. Every other market gets
                    // only the name table.
                    if (PbDataTools.isQiQuanMarket(marketID)
                            || PbDataTools.isQHQiQuanMarket(marketID)) {
                        PbStockRecord record = new PbStockRecord();
                        record.ContractID = tableItem.ContractID;
                        record.MarketID = tableItem.MarketID;
                        record.ContractName = tableItem.ContractName;
                        record.GroupOffset = tableItem.GroupOffset;
                        record.GroupCode = tableItem.GroupCode;
                        record.GroupFlag = tableItem.GroupFlag;
                        record.Multiplier = tableItem.Multiplier;
                        record.PriceDecimal = tableItem.PriceDecimal;
                        record.PriceRate = tableItem.PriceRate;
                        record.VolUnit = tableItem.VolUnit;
                        record.ExchContractID = tableItem.ExchContractID;

                        if (null != basicInfo) {
                            record.MarketCode = basicInfo.Code;
                        }

                        // Copies four Start and four End session slots from the group, and sets
                        // GroupFlag a second time from the group, overriding the value taken from
                        // the item.
                        if (groupInfo != null) {
                            record.TradeFields = groupInfo.TradeFields;
                            PbSTD.memcpy(record.Start, groupInfo.Start, 4);
                            PbSTD.memcpy(record.End, groupInfo.End, 4);
                            record.GroupFlag = groupInfo.Flag;
                        }

                        // updateData is passed true for each contract, so the option stores
                        // receive the full static contract list while the table is read, before
                        // any quotes arrive.
                        if (PbDataTools.isQHQiQuanMarket(marketID)) {
                            qhQiQuanData.updateData(record, true);
                        } else {
                            qiQuanData.updateData(record, true);
                        }
                    }
                }

            }
            // The table is published only after every item is added, so readers of nameTables see
            // either no table for the market or a complete one.
            nameTables.put(nameTable.MarketID, nameTable);
        }
        PbLog.i(LOG_TAG, "End parseCodeTableData" + marketID);
        return true;
    }

    /**
     * 用本地缓存的代码表设置代码表数据
     *
     * @param table 代码表
     * @param marketId 市场编号
     * @param bForceUpdate 是否强制更新
     */
    public boolean setCodeTableDataFromNative(PbNameTable table, short marketId, boolean bForceUpdate) {
        // Installs a table loaded from local storage. Unlike parseCodeTableData it replaces an
        // existing entry when bForceUpdate is set, and adds one when the market has none.
        if (nameTables != null) {
            if ((bForceUpdate == true) || (!nameTables.containsKey(marketId))) {

                // The old table is dropped first. For option and ZQ markets
                // (PbDataTools.isStockZQ), qiQuanData's records for the market are also removed,
                // so the replacement contracts are not mixed with stale ones.
                nameTables.remove(marketId);
                if (PbDataTools.isStockQiQuan(marketId) || PbDataTools.isStockZQ(marketId)) {
                    qiQuanData.removeWithMarket(marketId);
                }

                // This local marketInfo hides the field with the same name, which is why the
                // lookups in this method use this.marketInfo. The local holds the
                // PbMarketBasicInfo found for the table's own MarketID.
                PbMarketBasicInfo marketInfo = this.marketInfo.getItemByMarket(table.MarketID);
                if (null != marketInfo) {
                    table.MaxNumber = marketInfo.MaxNumber;
                }
                if (table.MaxNumber == 0) {
                    table.MaxNumber = 10000;
                }
                // When the table has no item list for the market, the method returns true without
                // storing the table, so after a forced update the market is left with no name
                // table at all.
                if (table.getData(marketId) == null)
                    return true;

                // Items already exist here, so only MarketID, group code and flag are refreshed
                // from marketInfo, and the group set is rebuilt. The option-record building
                // matches parseCodeTableData.
                for (PbNameTableItem tableItem : table.getData(marketId)) {

                    tableItem.MarketID = table.MarketID;

                    PbMarketGroupInfo groupInfo = this.marketInfo.searchMarketGroupInfo(tableItem.MarketID,
                            null, tableItem.GroupOffset);
                    if (groupInfo != null) {
                        tableItem.GroupCode = groupInfo.Code;
                        tableItem.GroupFlag = groupInfo.Flag;
                    }
                    table.addGroup(tableItem.GroupCode);

                    if (PbDataTools.isQiQuanMarket(marketId)
                            || PbDataTools.isQHQiQuanMarket(marketId)) {
                        PbStockRecord record = new PbStockRecord();
                        record.ContractID = tableItem.ContractID;
                        record.MarketID = tableItem.MarketID;
                        record.ContractName = tableItem.ContractName;
                        record.GroupOffset = tableItem.GroupOffset;
                        record.GroupCode = tableItem.GroupCode;
                        record.GroupFlag = tableItem.GroupFlag;
                        record.Multiplier = tableItem.Multiplier;
                        record.PriceDecimal = tableItem.PriceDecimal;
                        record.PriceRate = tableItem.PriceRate;
                        record.VolUnit = tableItem.VolUnit;
                        record.ExchContractID = tableItem.ExchContractID;

                        if (null != marketInfo) {
                            record.MarketCode = marketInfo.Code;
                        }

                        if (groupInfo != null) {
                            record.TradeFields = groupInfo.TradeFields;
                            PbSTD.memcpy(record.Start, groupInfo.Start, 4);
                            PbSTD.memcpy(record.End, groupInfo.End, 4);
                            record.GroupFlag = groupInfo.Flag;
                        }

                        if (PbDataTools.isQHQiQuanMarket(marketId)) {
                            qhQiQuanData.updateData(record, true);
                        } else {
                            qiQuanData.updateData(record, true);
                        }
                    }

                }

                // Stored under table.MarketID, which can differ from the marketId argument used
                // for the removal and the option routing above.
                nameTables.put(table.MarketID, table);
            }
        }

        return true;
    }

    /**
     * 解析行情数据入口
     *
     * @param object 行情数据
     * @param type 数据类型
     */
    public boolean parseHQQuotationData(JSONObject object, int type) {

        // Accepts either a batch wrapped in a Data array or a single quote object, and sends each
        // through parseHQPushData. Per-record results are ignored, so the method returns true for
        // any non-null input.
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseHQQuotationData no data recieved");
            return false;
        }
        JSONArray jsonArray = (JSONArray) object.get("Data");
        if (null != jsonArray) {
            int i = 0, nDataSize = jsonArray.size();
            for (i = 0; i < nDataSize; i++) {
                JSONObject recordObject = (JSONObject) jsonArray.get(i);
                parseHQPushData(recordObject);
            }
        } else {
            parseHQPushData(object);
        }
        return true;
    }

    /**
     * Builds one PbHQRecord from a quote push and merges it into the store picked by its market.
     * Unlike parseHQPushDataWithJSON, it returns nothing to the caller. For a market with no
     * existing record it builds a new stock record from the name table and market info.
     */
    public boolean parseHQPushData(JSONObject object) {
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseHQPushData no data recieved");
            return false;
        }
        PbHQRecord recordHQ = new PbHQRecord();

        // Every price, volume, amount and open-interest field starts at the sentinel, so a tag
        // left out of a partial push keeps HQ_INVALID_PRICE rather than reading as zero.
        recordHQ.nLastClose = HQ_INVALID_PRICE;
        recordHQ.nLastClear = HQ_INVALID_PRICE;
        recordHQ.nOpenPrice = HQ_INVALID_PRICE;
        recordHQ.nHighPrice = HQ_INVALID_PRICE;
        recordHQ.nLowPrice = HQ_INVALID_PRICE;
        recordHQ.nLastPrice = HQ_INVALID_PRICE;
        recordHQ.nUpperLimit = HQ_INVALID_PRICE;
        recordHQ.nLowerLimit = HQ_INVALID_PRICE;
        recordHQ.nAveragePrice = HQ_INVALID_PRICE;
        recordHQ.nClearPrice = HQ_INVALID_PRICE;
        recordHQ.nClosePrice = HQ_INVALID_PRICE;
        recordHQ.volume = HQ_INVALID_PRICE;
        recordHQ.amount = HQ_INVALID_PRICE;
        recordHQ.dOpenInterest = HQ_INVALID_PRICE;

        recordHQ.ContractID = object.getAsString("10");

        recordHQ.MarketID = (short) PbSTD.StringToInt(object.getAsString("11"));

        recordHQ.nTradeDate = PbSTD.StringToInt(object.getAsString("20"));
        recordHQ.nUpdateDate = PbSTD.StringToInt(object.getAsString("21"));
        recordHQ.nUpdateTime = PbSTD.StringToInt(object.getAsString("22"));

        if (object.getAsString("23") != null) recordHQ.nLastClose = PbSTD.StringToInt(object.getAsString("23"));
        if (object.getAsString("24") != null) recordHQ.nLastClear = PbSTD.StringToInt(object.getAsString("24"));
        // The fallback runs after tags "23" and "24" are both read. If the last clear price is
        // missing (sentinel) or zero, it takes the last close. For example, with "24" absent and
        // "23" = 1050, nLastClear becomes 1050.
        if (recordHQ.nLastClear == 0 || recordHQ.nLastClear == HQ_INVALID_PRICE) {
            recordHQ.nLastClear = recordHQ.nLastClose;
        }
        // Read without a presence check, so a missing tag gets whatever PbSTD.StringToDouble
        // yields for null rather than the sentinel.
        recordHQ.dLastOpenInterest = PbSTD.StringToDouble(object.getAsString("25"));
        if (object.getAsString("26") != null) recordHQ.nOpenPrice = PbSTD.StringToInt(object.getAsString("26"));
        if (object.getAsString("27") != null) recordHQ.nHighPrice = PbSTD.StringToInt(object.getAsString("27"));
        if (object.getAsString("28") != null) recordHQ.nLowPrice = PbSTD.StringToInt(object.getAsString("28"));
        if (object.getAsString("29") != null) recordHQ.nLastPrice = PbSTD.StringToInt(object.getAsString("29"));
        if (object.getAsString("30") != null) recordHQ.nUpperLimit = PbSTD.StringToInt(object.getAsString("30"));
        if (object.getAsString("31") != null) recordHQ.nLowerLimit = PbSTD.StringToInt(object.getAsString("31"));
        if (object.getAsString("32") != null) recordHQ.nAveragePrice = PbSTD.StringToInt(object.getAsString("32"));
        if (object.getAsString("33") != null) recordHQ.nClearPrice = PbSTD.StringToInt(object.getAsString("33"));
        if (object.getAsString("34") != null) recordHQ.nClosePrice = PbSTD.StringToInt(object.getAsString("34"));
        if (object.getAsString("35") != null) recordHQ.volume = PbSTD.StringToDouble(object.getAsString("35"));
        if (object.getAsString("36") != null) recordHQ.amount = PbSTD.StringToDouble(object.getAsString("36"));

        if (object.getAsString("39") != null) recordHQ.dOpenInterest = PbSTD.StringToDouble(object.getAsString("39"));

        PbIndexRecord indexRecord = null;
        // The TID tag selects the layout. An index push fills a separate PbIndexRecord and skips
        // trade ticks and the order book, so those HQ fields keep their defaults and the buy and
        // sell arrays are not reset.
        int nTID = PbSTD.StringToInt(object.getAsString("TID"));
        // TID 16 为指数推送
        if (nTID == 16) {
            // Only index pushes produce an indexRecord. For other pushes it stays null, and the
            // stores' updateHQData calls below receive null.
            indexRecord = new PbIndexRecord();
            indexRecord.CalcNum = (short) PbSTD.StringToInt(object.getAsString("6003"));
            indexRecord.RaiseNum = (short) PbSTD.StringToInt(object.getAsString("6001"));
            indexRecord.DownNum = (short) PbSTD.StringToInt(object.getAsString("6002"));

            if (object.get("6004") != null) indexRecord.LeadStock = object.getAsString("6004");

            indexRecord.AvgRaiseRate = PbSTD.StringToValue(object.getAsString("6005"));

            indexRecord.AvgUpIntens = PbSTD.StringToValue(object.getAsString("6011"));
            indexRecord.AvgFallIntens = PbSTD.StringToValue(object.getAsString("6012"));

            indexRecord.QuickRaiseNum = (short) PbSTD.StringToInt(object.getAsString("6013"));
            indexRecord.QuickDownNum = (short) PbSTD.StringToInt(object.getAsString("6014"));
            indexRecord.QuickRaiseDifP = PbSTD.StringToInt(object.getAsString("6015"));
            indexRecord.QuickDownDifP = PbSTD.StringToInt(object.getAsString("6016"));
            indexRecord.QuickRaiseTO = PbSTD.StringToDouble(object.getAsString("6017"));
            indexRecord.QuickDownTO = PbSTD.StringToDouble(object.getAsString("6018"));
            indexRecord.EnergyDiff = PbSTD.StringToDouble(object.getAsString("6019"));

            indexRecord.LeadStockPrice = PbSTD.StringToInt(object.getAsString("6006"));
            indexRecord.LeadStockUpRate = PbSTD.StringToValue(object.getAsString("6007"));

        } else {
            // Trade ticks, direction, reference price, liquidity and trading status are read
            // without presence checks. Current volume, Avg5Volume and dWPL are first set to the
            // sentinel so that their absence is kept.
            recordHQ.nTradeTicks = PbSTD.StringToInt(object.getAsString("44"));
            recordHQ.nTradeDirect = PbSTD.StringToInt(object.getAsString("45"));

            recordHQ.nVRefPrice = PbSTD.StringToInt(object.getAsString("200"));

            recordHQ.nCurrentVolume = HQ_INVALID_PRICE;

            if (object.getAsString("47") != null) recordHQ.nCurrentVolume = PbSTD.StringToInt(object
                    .getAsString("47"));

            recordHQ.dLiquidity = PbSTD.StringToValue(object.getAsString("48"));

            if (object.getAsString("64") != null) recordHQ.Min5UpRate = PbSTD.StringToValue(object.getAsString("64"));

            recordHQ.Avg5Volume = HQ_INVALID_PRICE;

            if (object.getAsString("1003") != null) recordHQ.Avg5Volume = PbSTD.StringToDouble(object
                    .getAsString("1003"));

            recordHQ.dWPL = HQ_INVALID_PRICE;

            if (object.getAsString("37") != null) recordHQ.dWPL = PbSTD.StringToValue(object.getAsString("37"));

            recordHQ.TradingStatus = (byte) PbSTD.StringToInt(object.getAsString("7"));

            JSONArray bidArray = (JSONArray) object.get("BidSize");
            // The smaller of the buy and sell price array lengths bounds both sides, so the two
            // books are filled to the same depth and no write can run past either array.
            int nCount = Math.min(recordHQ.buyPrice.length, recordHQ.sellPrice.length);
            int j = 0;
            for (j = 0; j < nCount; j++) {

                recordHQ.buyPrice[j] = HQ_INVALID_PRICE;
                recordHQ.buyVolume[j] = HQ_INVALID_PRICE;
            }
            // Levels in the push beyond nCount are dropped by the break. Slots past the pushed
            // levels keep the sentinel written just above, so a three-level push into a five-slot
            // book leaves the last two slots invalid.
            if (null != bidArray) {
                int nSizeBid = bidArray.size();
                for (j = 0; j < nSizeBid; j++) {
                    if (j >= nCount) {
                        break;
                    }

                    JSONObject bidJSONObject = (JSONObject) bidArray.get(j);
                    recordHQ.buyPrice[j] = PbSTD.StringToInt(bidJSONObject.getAsString("40"));
                    recordHQ.buyVolume[j] = PbSTD.StringToInt(bidJSONObject.getAsString("41"));
                }
            }
            // The sell side is reset only after the bid side is filled. The resets are separate
            // per side, so reordering them does not change the result.
            for (j = 0; j < nCount; j++) {

                recordHQ.sellPrice[j] = HQ_INVALID_PRICE;
                recordHQ.sellVolume[j] = HQ_INVALID_PRICE;
            }

            JSONArray sellArray = (JSONArray) object.get("AskSize");
            if (null != sellArray) {
                int nSellSize = sellArray.size();
                for (j = 0; j < nSellSize; j++) {
                    if (j >= nCount) {
                        break;
                    }
                    JSONObject sellJSONObject = (JSONObject) sellArray.get(j);
                    recordHQ.sellPrice[j] = PbSTD.StringToInt(sellJSONObject.getAsString("42"));
                    recordHQ.sellVolume[j] = PbSTD.StringToInt(sellJSONObject.getAsString("43"));
                }
            }

        }

        // isOK is assigned in each branch, but the method returns true in every case. Failures
        // show up only through the error log and the fallback record below.
        boolean isOK = false;

        // Option and futures-option quotes go straight to their own stores with the update flag
        // set to true. All other quotes first try the BiaoDi update on the option stores and then
        // the other-data store.
        if (PbDataTools.isQiQuanMarket(recordHQ.MarketID)) {
            isOK = qiQuanData.updateHQData(recordHQ, indexRecord, true);
        } else if (PbDataTools.isQHQiQuanMarket(recordHQ.MarketID)) {
            isOK = qhQiQuanData.updateHQData(recordHQ, indexRecord, true);
        } else {

            // 更新期权标的的行情
            if (qiQuanData.updateBiaoDiHQData(recordHQ, indexRecord, false)) {
                // The futures-option BiaoDi update runs only when the option store's BiaoDi update
                // returned true.
                qhQiQuanData.updateBiaoDiHQData(recordHQ, indexRecord, false);
            }
            isOK = otherData.updateHQData(recordHQ, indexRecord, false);
            // otherData.updateHQData returning false is taken to mean the contract has no record
            // there yet, so a new PbStockRecord is built around a copy of this quote and added.
            if (!isOK) {
                PbLog.e(LOG_TAG, "ERROR: PbHQDataOther::updateHQData failed");

                // A freshly built PbStockRecord may already carry an HQRecord, so the null check
                // covers both cases before copyData. bNewUpdated is set so readers treat the new
                // record as updated.
                PbStockRecord stockRecord = new PbStockRecord();
                if (stockRecord.HQRecord == null) {
                    stockRecord.HQRecord = new PbHQRecord();
                }

                stockRecord.HQRecord.copyData(recordHQ);
                stockRecord.HQRecord.bNewUpdated = true;
                if (indexRecord != null) {
                    if (stockRecord.IndexRecord == null) {
                        stockRecord.IndexRecord = new PbIndexRecord();
                    }
                    stockRecord.IndexRecord.copyData(indexRecord);
                }

                // Linear scan of the market's name table for a case-insensitive ContractID match.
                // The first match supplies price scaling, volume unit, multiplier, names and group
                // fields. With no match these stay at their defaults and GroupOffset stays unset
                // for the group search.
                PbNameTable nameTable = nameTables.get(stockRecord.HQRecord.MarketID);
                if (nameTable != null) {
                    int nNum = nameTable.getNum(stockRecord.HQRecord.MarketID);
                    for (int j = 0; j < nNum; j++) {
                        PbNameTableItem item1 = nameTable.getItemData(j);
                        if (item1 != null && item1.MarketID == stockRecord.HQRecord.MarketID
                                && stockRecord.HQRecord.ContractID.equalsIgnoreCase(item1.ContractID)) {

                            stockRecord.PriceDecimal = item1.PriceDecimal;
                            stockRecord.PriceRate = item1.PriceRate;
                            stockRecord.VolUnit = item1.VolUnit;
                            stockRecord.Multiplier = item1.Multiplier;

                            stockRecord.ContractName = item1.ContractName;
                            stockRecord.ContractID = item1.ContractID;
                            stockRecord.MarketID = item1.MarketID;
                            stockRecord.GroupCode = item1.GroupCode;
                            stockRecord.ExchContractID = item1.ExchContractID;
                            stockRecord.GroupOffset = item1.GroupOffset;
                            stockRecord.GroupFlag = item1.GroupFlag;

                            break;
                        }
                    }
                }

                // Group info is looked up with the GroupOffset just copied from the name table.
                // When it is missing, only the error is logged, and the record is still added
                // without trading sessions.
                PbMarketGroupInfo groupinfo = marketInfo.searchMarketGroupInfo(
                        stockRecord.HQRecord.MarketID, null,stockRecord.GroupOffset);
                PbMarketBasicInfo marketIfo = marketInfo.getItemByMarket(stockRecord.HQRecord.MarketID);
                if (null != marketIfo) {
                    stockRecord.MarketCode = marketIfo.Code;
                }
                if (groupinfo != null) {
                    stockRecord.TradeFields = groupinfo.TradeFields;
                    PbSTD.memcpy(stockRecord.Start, groupinfo.Start, 4);
                    PbSTD.memcpy(stockRecord.End, groupinfo.End, 4);
                    stockRecord.GroupFlag = groupinfo.Flag;
                } else {
                    PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.HQRecord.MarketID + ",code=" + stockRecord.HQRecord.ContractID);
                }

                // The fallback record goes into otherData with the update flag set to false, so
                // later pushes for the same contract go through updateHQData.
                otherData.addRecord(stockRecord, false);
            }
        }
        return true;
    }
    /**
     * 行情推送解析
     *
     * @param object 行情推送数据
     * @return 解析出的行情记录
     */
    public PbStockRecord parseHQPushDataWithJSON(JSONObject object) {
        // Parses one push into a detached PbStockRecord and returns it to the caller without
        // touching any store. It returns null only for a null object.
        if (null == object) {
            return null;
        }
        PbStockRecord stockRecord = new PbStockRecord();
        stockRecord.HQRecord = new PbHQRecord();

        stockRecord.HQRecord.nLastClose = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nLastClear = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nOpenPrice = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nHighPrice = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nLowPrice = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nLastPrice = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nUpperLimit = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nLowerLimit = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nAveragePrice = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nClearPrice = HQ_INVALID_PRICE;
        stockRecord.HQRecord.nClosePrice = HQ_INVALID_PRICE;
        stockRecord.HQRecord.volume = HQ_INVALID_PRICE;
        stockRecord.HQRecord.amount = HQ_INVALID_PRICE;
        stockRecord.HQRecord.dOpenInterest = HQ_INVALID_PRICE;

        stockRecord.HQRecord.ContractID = object.getAsString("10");

        stockRecord.HQRecord.MarketID = (short) PbSTD.StringToInt(object.getAsString("11"));

        stockRecord.HQRecord.nTradeDate = PbSTD.StringToInt(object.getAsString("20"));
        stockRecord.HQRecord.nUpdateDate = PbSTD.StringToInt(object.getAsString("21"));
        stockRecord.HQRecord.nUpdateTime = PbSTD.StringToInt(object.getAsString("22"));

        if (object.getAsString("23") != null) stockRecord.HQRecord.nLastClose = PbSTD.StringToInt(object
                .getAsString("23"));
        if (object.getAsString("24") != null) stockRecord.HQRecord.nLastClear = PbSTD.StringToInt(object
                .getAsString("24"));
        if (stockRecord.HQRecord.nLastClear == 0
                || stockRecord.HQRecord.nLastClear == HQ_INVALID_PRICE) {
            stockRecord.HQRecord.nLastClear = stockRecord.HQRecord.nLastClose;
        }
        stockRecord.HQRecord.dLastOpenInterest = PbSTD.StringToDouble(object.getAsString("25"));
        if (object.getAsString("26") != null) stockRecord.HQRecord.nOpenPrice = PbSTD.StringToInt(object
                .getAsString("26"));
        if (object.getAsString("27") != null) stockRecord.HQRecord.nHighPrice = PbSTD.StringToInt(object
                .getAsString("27"));
        if (object.getAsString("28") != null) stockRecord.HQRecord.nLowPrice = PbSTD.StringToInt(object
                .getAsString("28"));
        if (object.getAsString("29") != null) stockRecord.HQRecord.nLastPrice = PbSTD.StringToInt(object
                .getAsString("29"));
        if (object.getAsString("30") != null) stockRecord.HQRecord.nUpperLimit = PbSTD.StringToInt(object
                .getAsString("30"));
        if (object.getAsString("31") != null) stockRecord.HQRecord.nLowerLimit = PbSTD.StringToInt(object
                .getAsString("31"));
        if (object.getAsString("32") != null) stockRecord.HQRecord.nAveragePrice = PbSTD.StringToInt(object
                .getAsString("32"));
        if (object.getAsString("33") != null) stockRecord.HQRecord.nClearPrice = PbSTD.StringToInt(object
                .getAsString("33"));
        if (object.getAsString("34") != null) stockRecord.HQRecord.nClosePrice = PbSTD.StringToInt(object
                .getAsString("34"));
        // Here a missing volume becomes 0 rather than staying at the sentinel, which differs from
        // parseHQPushData. Code that consumes both kinds of record has to allow for each.
        if (object.getAsString("35") != null) stockRecord.HQRecord.volume = PbSTD.StringToDouble(object
                .getAsString("35"));
        else
            stockRecord.HQRecord.volume = 0;
        if (object.getAsString("36") != null) stockRecord.HQRecord.amount = PbSTD.StringToDouble(object
                .getAsString("36"));

        if (object.getAsString("39") != null) stockRecord.HQRecord.dOpenInterest = PbSTD.StringToDouble(object
                .getAsString("39"));

        // An index push (TID 16) allocates IndexRecord on the returned record. Other pushes leave
        // IndexRecord unset and fill the order book instead.
        int nTID = PbSTD.StringToInt(object.getAsString("TID"));
        // TID 16 为指数推送
        if (nTID == 16) {
            stockRecord.IndexRecord = new PbIndexRecord();
            stockRecord.IndexRecord.CalcNum = (short) PbSTD.StringToInt(object.getAsString("6003"));
            stockRecord.IndexRecord.RaiseNum = (short) PbSTD.StringToInt(object.getAsString("6001"));
            stockRecord.IndexRecord.DownNum = (short) PbSTD.StringToInt(object.getAsString("6002"));

            if (object.get("6004") != null) stockRecord.IndexRecord.LeadStock = object.getAsString("6004");

            stockRecord.IndexRecord.AvgRaiseRate = PbSTD.StringToValue(object.getAsString("6005"));

            stockRecord.IndexRecord.AvgUpIntens = PbSTD.StringToValue(object.getAsString("6011"));
            stockRecord.IndexRecord.AvgFallIntens = PbSTD.StringToValue(object.getAsString("6012"));

            stockRecord.IndexRecord.QuickRaiseNum = (short) PbSTD.StringToInt(object.getAsString("6013"));
            stockRecord.IndexRecord.QuickDownNum = (short) PbSTD.StringToInt(object.getAsString("6014"));
            stockRecord.IndexRecord.QuickRaiseDifP = PbSTD.StringToInt(object.getAsString("6015"));
            stockRecord.IndexRecord.QuickDownDifP = PbSTD.StringToInt(object.getAsString("6016"));
            stockRecord.IndexRecord.QuickRaiseTO = PbSTD.StringToDouble(object.getAsString("6017"));
            stockRecord.IndexRecord.QuickDownTO = PbSTD.StringToDouble(object.getAsString("6018"));
            stockRecord.IndexRecord.EnergyDiff = PbSTD.StringToDouble(object.getAsString("6019"));

            stockRecord.IndexRecord.LeadStockPrice = PbSTD.StringToInt(object.getAsString("6006"));
            stockRecord.IndexRecord.LeadStockUpRate = PbSTD.StringToValue(object.getAsString("6007"));

        } else {
            stockRecord.HQRecord.nTradeTicks = PbSTD.StringToInt(object.getAsString("44"));
            stockRecord.HQRecord.nTradeDirect = PbSTD.StringToInt(object.getAsString("45"));

            stockRecord.HQRecord.nVRefPrice = PbSTD.StringToInt(object.getAsString("200"));

            stockRecord.HQRecord.nCurrentVolume = HQ_INVALID_PRICE;

            if (object.getAsString("47") != null) stockRecord.HQRecord.nCurrentVolume = PbSTD
                    .StringToInt(object.getAsString("47"));

            stockRecord.HQRecord.dLiquidity = PbSTD.StringToValue(object.getAsString("48"));

            if (object.getAsString("64") != null) stockRecord.HQRecord.Min5UpRate = PbSTD
                    .StringToValue(object.getAsString("64"));

            stockRecord.HQRecord.Avg5Volume = HQ_INVALID_PRICE;

            if (object.getAsString("1003") != null) stockRecord.HQRecord.Avg5Volume = PbSTD
                    .StringToDouble(object.getAsString("1003"));

            stockRecord.HQRecord.dWPL = HQ_INVALID_PRICE;

            if (object.getAsString("37") != null) stockRecord.HQRecord.dWPL = PbSTD.StringToValue(object
                    .getAsString("37"));

            stockRecord.HQRecord.TradingStatus = (byte) PbSTD.StringToInt(object.getAsString("7"));

            JSONArray bidArray = (JSONArray) object.get("BidSize");
            // The book depth is capped at 5 and at the buy array length; the sell array is assumed
            // to be at least as long. For example, with 10-slot arrays only the first 5 levels are
            // reset and filled.
            int nCount = Math.min(5, stockRecord.HQRecord.buyPrice.length);
            int j = 0;
            for (j = 0; j < nCount; j++) {

                stockRecord.HQRecord.buyPrice[j] = HQ_INVALID_PRICE;
                stockRecord.HQRecord.buyVolume[j] = HQ_INVALID_PRICE;
            }
            if (null != bidArray) {
                int nSizeBid = bidArray.size();
                for (j = 0; j < nSizeBid; j++) {
                    if (j >= nCount) {
                        break;
                    }
                    JSONObject bidJSONObject = (JSONObject) bidArray.get(j);
                    stockRecord.HQRecord.buyPrice[j] = PbSTD
                            .StringToInt(bidJSONObject.getAsString("40"));
                    stockRecord.HQRecord.buyVolume[j] = PbSTD.StringToInt(bidJSONObject.getAsString("41"));
                }
            }
            for (j = 0; j < nCount; j++) {

                stockRecord.HQRecord.sellPrice[j] = HQ_INVALID_PRICE;
                stockRecord.HQRecord.sellVolume[j] = HQ_INVALID_PRICE;
            }

            JSONArray sellArray = (JSONArray) object.get("AskSize");
            if (null != sellArray) {
                int nSellSize = sellArray.size();
                for (j = 0; j < nSellSize; j++) {
                    if (j >= nCount) {
                        break;
                    }
                    JSONObject sellJSONObject = (JSONObject) sellArray.get(j);
                    stockRecord.HQRecord.sellPrice[j] = PbSTD.StringToInt(sellJSONObject
                            .getAsString("42"));
                    stockRecord.HQRecord.sellVolume[j] = PbSTD.StringToInt(sellJSONObject
                            .getAsString("43"));
                }
            }

        }

        return stockRecord;
    }

    /**
     * 判断分时数据中是否每一项都带有分时明细
     *
     * @param object 分时数据
     */
    public boolean bNoMoreDateTrend(JSONObject object) {
        // Returns true when every Data entry carries a TrendSize array, and also when Data is
        // absent. It returns false for a null object or when any single entry lacks TrendSize. The
        // log lines reuse the parseHQTrendData text.
        PbLog.i(LOG_TAG, "Start parseHQTrendData");
        if (object == null) {
            PbLog.e(LOG_TAG, "Start parseHQTrendData no data recieved");
            return false;
        }
        JSONArray jsonArray = (JSONArray) object.get("Data");
        if (null != jsonArray) {
            int nSize = jsonArray.size();
            for (int i = 0; i < nSize; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                if ((JSONArray) jsonObject.get("TrendSize") == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 解析分时数据
     *
     * @param object 分时数据
     * @param stockRecord 对应的合约
     */

    public ArrayList<PbTrendRecord> parseHQTrendData(JSONObject object, PbStockRecord stockRecord) {
        // Turns the first Data entry of a trend reply into one PbTrendRecord per tick. Cumulative
        // volume and amount become per-tick differences, and gaps are filled from the base price
        // or the previous tick. A null object, a null record or MarketID <= 0 return an empty
        // list, never null.
        PbLog.i(LOG_TAG, "Start parseHQTrendData");

        ArrayList<PbTrendRecord> trendRecords = null;
        if (object == null || stockRecord == null || stockRecord.MarketID <= 0) {
            PbLog.e(LOG_TAG, "Start parseHQTrendData no data recieved");
            return new ArrayList<PbTrendRecord>();
        }

        int lastClose = 0; // 昨收价
        int lastClear = 0; // 昨结价
        int nBasePrice = 0;
        boolean bBaseClear = false;

        int trendnum = 0;

        double nLastVolume = 0, nLastAmount = 0;

        // Only element 0 of Data is read. Any further entries are ignored, so a multi-contract
        // reply yields the first contract's trend only.
        JSONArray jsonArray = (JSONArray) object.get("Data");
        if (null != jsonArray) {

            int i = 0, nSize = jsonArray.size();
            if (nSize > 0) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                lastClose = PbSTD.StringToInt(jsonObject.getAsString("23"));
                lastClear = PbSTD.StringToInt(jsonObject.getAsString("24"));
                int tradeDate = PbSTD.StringToInt(jsonObject.getAsString("20"));

                // The base price is the last clear price for markets and groups that
                // PbDataTools.isBaseOnLastClear selects, and the last close otherwise. When the
                // chosen one is zero, the other is used; for example, lastClear = 0 and lastClose
                // = 980 give a base of 980.
                bBaseClear = PbDataTools.isBaseOnLastClear(stockRecord.MarketID,
                        stockRecord.GroupFlag);
                if (bBaseClear) {
                    nBasePrice = lastClear;
                } else {
                    nBasePrice = lastClose;
                }

                if (nBasePrice == 0) {
                    if (bBaseClear) {
                        nBasePrice = lastClose;
                    } else {
                        nBasePrice = lastClear;
                    }
                }

                // With a TrendSize array the ticks come from the server. Without it, a placeholder
                // list of getTrendNum(stockRecord) zeroed records is built, and the post-pass
                // below fills it.
                JSONArray tickJSONArray = (JSONArray) jsonObject.get("TrendSize");
                if (null != tickJSONArray) {
                    int tickSize = tickJSONArray.size();

                    trendRecords = new ArrayList<PbTrendRecord>(tickSize);
                    for (int j = 0; j < tickSize; j++) {
                        JSONObject tickJSONObject = (JSONObject) tickJSONArray.get(j);
                        PbTrendRecord pbTrendRecord = new PbTrendRecord();
                        pbTrendRecord.date = PbSTD.StringToInt(tickJSONObject.getAsString("21"));
                        pbTrendRecord.time = PbSTD.StringToInt(tickJSONObject.getAsString("22"));
                        pbTrendRecord.now = PbSTD.StringToInt(tickJSONObject.getAsString("29"));

                        pbTrendRecord.ccl = PbSTD.StringToDouble(tickJSONObject.getAsString("39"));
                        pbTrendRecord.volume = PbSTD.StringToDouble(tickJSONObject.getAsString("35"));
                        pbTrendRecord.amount = PbSTD.StringToDouble(tickJSONObject.getAsString("36"));

                        pbTrendRecord.volSell = PbSTD.StringToDouble(tickJSONObject.getAsString("37"));

                        pbTrendRecord.open = PbSTD.StringToInt(tickJSONObject.getAsString("26"));
                        pbTrendRecord.high = PbSTD.StringToInt(tickJSONObject.getAsString("27"));
                        pbTrendRecord.low = PbSTD.StringToInt(tickJSONObject.getAsString("28"));

                        pbTrendRecord.average = PbSTD.StringToInt(tickJSONObject.getAsString("32"));

                        pbTrendRecord.AvgRaiseRate = PbSTD.StringToValue(tickJSONObject.getAsString("6005"));
                        pbTrendRecord.AvgUpIntens = PbSTD.StringToValue(tickJSONObject.getAsString("6011"));
                        pbTrendRecord.AvgFallIntens = PbSTD.StringToValue(tickJSONObject.getAsString("6012"));

                        pbTrendRecord.tradeDate = tradeDate;
                        pbTrendRecord.lastClear = lastClear;
                        pbTrendRecord.lastClose = lastClose;

                        // The copy is saved before the zero-price fill on the next step, so
                        // originalFirstTrend keeps the server's raw first tick even when now was
                        // zero.
                        if (j == 0) {
                            saveOriginalFirstTrend(pbTrendRecord);
                        }

                        // Only the first tick is filled here, and it gets both now and average set
                        // to the base. Later zero-price ticks are filled in the post-pass from
                        // their predecessor.
                        if (pbTrendRecord.now == 0 && j == 0){
                            pbTrendRecord.now = nBasePrice;
                            pbTrendRecord.average = nBasePrice;
                        }

                        // The counter is checked after it is incremented and before the add, so at
                        // most 1500 records are kept. The 1501st tick and everything after it are
                        // dropped, with one error logged.
                        trendnum++;
                        if (trendnum > 1500) {
                            PbLog.e("nTrendNum > MAX_TREND_NUM");
                            break;
                        }

                        // 成交量 成交金额计算差分
                        {
                            // Server volumes are cumulative and are turned into per-tick amounts.
                            // For example, totals 100, 0 with price 0, then 160 give 100, 0, 60,
                            // because a zero total leaves nLastVolume at its last positive value.
                            // A tick with both price and total at zero becomes 0.
                            double dTotalVol = pbTrendRecord.volume;
                            if (pbTrendRecord.now == 0 && dTotalVol == 0) {
                                pbTrendRecord.volume = 0;
                            } else {
                                pbTrendRecord.volume = dTotalVol - nLastVolume;
                            }
                            if (dTotalVol > 0) {
                                nLastVolume = dTotalVol;
                            }
                        }

                        {
                            // Amount uses the same differencing as volume, with its own running
                            // total nLastAmount, so the two series stay independent.
                            double dTotalAmount = pbTrendRecord.amount;
                            if (pbTrendRecord.now == 0 && dTotalAmount == 0) {
                                pbTrendRecord.amount = 0;
                            } else {
                                pbTrendRecord.amount = dTotalAmount - nLastAmount;
                            }
                            if (dTotalAmount > 0) {
                                nLastAmount = dTotalAmount;
                            }
                        }

                        // An average more than 30% away from the current price is cleared to 0.
                        // For example, now 1000 and average 1400 give a difference of 400 ≥ 300,
                        // so average becomes 0. When now is 0, the bound is 0, so any average is
                        // cleared.
                        double dif = Math.abs(pbTrendRecord.average - pbTrendRecord.now);
                        if (dif >= pbTrendRecord.now * 0.3) {
                            pbTrendRecord.average = 0;
                        }
                        trendRecords.add(pbTrendRecord);
                    }
                } else {
                    // The placeholder records carry only date and tradeDate. lastClose and
                    // lastClear are not stamped on them, though the post-pass still uses the local
                    // values for the first record's price.
                    trendnum = getTrendNum(stockRecord);
                    trendRecords = new ArrayList<PbTrendRecord>(trendnum);
                    for (int j = 0; j < trendnum; j++) {
                        PbTrendRecord pbTrendRecord = new PbTrendRecord();
                        pbTrendRecord.date = tradeDate;
                        pbTrendRecord.time = 0;
                        pbTrendRecord.now = 0;
                        pbTrendRecord.ccl = 0;
                        pbTrendRecord.volume = 0;
                        pbTrendRecord.amount = 0;

                        pbTrendRecord.volSell = 0;

                        pbTrendRecord.open = 0;
                        pbTrendRecord.high = 0;
                        pbTrendRecord.low = 0;

                        pbTrendRecord.average = 0;

                        pbTrendRecord.AvgRaiseRate = 0;
                        pbTrendRecord.AvgUpIntens = 0;
                        pbTrendRecord.AvgFallIntens = 0;

                        pbTrendRecord.tradeDate = tradeDate;
                        trendRecords.add(pbTrendRecord);
                    }
                }
            }

        } else {
            PbLog.e(LOG_TAG, "end parseHQTrendData no data recieved");
            return new ArrayList<PbTrendRecord>();
        }

        PbLog.i(LOG_TAG, "end parseHQTrendData");

        // Reached when Data is non-empty but yields no list, for example an empty Data array. The
        // caller still gets an empty list rather than null.
        if (trendRecords == null) {
            return new ArrayList<PbTrendRecord>();
        }

        int nTrendSize = trendRecords.size();
        // An empty first open interest takes the record's last open interest. The loop below then
        // carries positive values forward, so a series that starts without ccl shows the previous
        // day's figure.
        if (nTrendSize > 0 && (trendRecords.get(0)).ccl <= 0.0) {
            if (null != stockRecord.HQRecord) {
                (trendRecords.get(0)).ccl = stockRecord.HQRecord.getdLastOpenInterest();
            }
        }
        for (int i = 0; i < nTrendSize; i++) {
            PbTrendRecord tickRecord = (PbTrendRecord) trendRecords.get(i);
            // A zero price means no trade in that slot. The first slot gets the base price and
            // every later one copies its predecessor's price into now, high, low and open, so the
            // chart shows a flat line across gaps.
            if (tickRecord.now == 0) {
                if (i == 0) {
                    // An HQRecord is created when missing so its MarketID can be read for the
                    // base-price rule below. A newly created one carries default fields rather
                    // than the contract's market.
                    if (null == stockRecord.HQRecord) {
                        stockRecord.HQRecord = new PbHQRecord();
                    }

                    if (PbDataTools.isBaseOnLastClear(stockRecord.HQRecord.MarketID,
                            stockRecord.GroupFlag)) {
                        nBasePrice = lastClear;
                    } else {
                        nBasePrice = lastClose;
                    }

                    if (nBasePrice == 0) {
                        if (PbDataTools.isBaseOnLastClear(stockRecord.HQRecord.MarketID,
                                stockRecord.GroupFlag)) {
                            nBasePrice = lastClose;
                        } else {
                            nBasePrice = lastClear;
                        }
                    }
                    // When both last close and last clear are zero, PbDataTools.getLastBasePrice
                    // on the stock record gives the base, so the first point always has some value
                    // to carry forward.
                    if (nBasePrice == 0) {
                        nBasePrice = PbDataTools.getLastBasePrice(stockRecord);
                    }
                    tickRecord.now = nBasePrice;
                    tickRecord.high = nBasePrice;
                    tickRecord.low = nBasePrice;
                    tickRecord.open = nBasePrice;
                } else {
                    tickRecord.now = (trendRecords.get(i - 1)).now;
                    tickRecord.high = (trendRecords.get(i - 1)).now;
                    tickRecord.low = (trendRecords.get(i - 1)).now;
                    tickRecord.open = (trendRecords.get(i - 1)).now;
                }
            } else {
                // Ticks that have a price but lack high, low or open get the price itself, so the
                // candle for that slot is flat rather than reaching down to zero.
                if (tickRecord.high == 0) {
                    tickRecord.high = tickRecord.now;
                }
                if (tickRecord.low == 0) {
                    tickRecord.low = tickRecord.now;
                }
                if (tickRecord.open == 0) {
                    tickRecord.open = tickRecord.now;
                }
            }

            // 没有持仓量时沿用上一条的持仓量
            if (tickRecord.ccl <= 0.0) {
                // Open interest is carried forward only from a predecessor with a positive value,
                // so a run of empty slots after a good value all take that value.
                if (i > 0 && (trendRecords.get(i - 1)).ccl > 0.0) {
                    tickRecord.ccl = (trendRecords.get(i - 1)).ccl;
                }
            }

        }

        return trendRecords;
    }

    /**
     * Returns null when nothing was reset. Otherwise it returns the status objects whose
     * applyMarketStatus call cleared data, so the caller knows which markets to request again.
     * Both a Data-wrapped batch and a single status object are accepted.
     */
    @Nullable
    public JSONArray parseMarketStatusData(JSONObject object) {
        PbLog.i(LOG_TAG, "==>Start parseMarketStatusData"+object);
        JSONArray results = null;
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseMarketStatusData no data recieved");
            return null;
        }
        JSONArray jsonArray = (JSONArray) object.get("Data");
        if (null != jsonArray) {
            int i = 0, recordCount = jsonArray.size();
            for (i = 0; i < recordCount; i++) {
                JSONObject recordJSONObject = (JSONObject) jsonArray.get(i);
                // The result array is created only when the first reset happens, which keeps null
                // as the signal for no changes.
                if(applyMarketStatus(recordJSONObject)) {
                    if (results == null) {
                        results = new JSONArray();
                    }
                    results.add(recordJSONObject);
                }
            }
        }else {
            if(applyMarketStatus(object)) {
                results = new JSONArray();
                results.add(object);
            }
        }
        return results;
    }

    /**
     * 设置市场最新交易信息，返回数据是否被重置
     */
    public final boolean applyMarketStatus(JSONObject object){
        // Records a market's trade date and status and clears its cached quotes on a new trade
        // date, or when status moves from 1 to a value from 2 through 5. It returns true only when
        // such a clear happened. Non-positive market ids and markets unknown to marketInfo return
        // false without any update.
        if (null == object){
            return false;
        }
        int marketId = PbSTD.StringToInt(object.getAsString("11"));
        if (marketId > 0) {
            String oldDate = null;
            int oldStatus = -1;
            String tradeDate = object.getAsString("20");
            int tradeStatus = PbSTD.StringToInt(object.getAsString("80"));
            PbMarketBasicInfo marketBasicInfo = marketInfo.getItemByMarket(marketId);
            if (null != marketBasicInfo) {
                oldDate = marketBasicInfo.TradeDate;
                oldStatus = marketBasicInfo.TradeStatus;
            }
            // With no stored PbMarketBasicInfo, oldDate stays null and the push is ignored
            // entirely, so status can only be recorded for markets already added by
            // parseMarketInfoData.
            if(null != oldDate&&null != tradeDate) {
                // On the first status for a market with an empty stored date, the date and status
                // are recorded without clearing anything, and the method returns false.
                if (oldDate.isEmpty()) {
                    marketInfo.updateMarketTradeStatus(marketId, tradeDate, tradeStatus);
                }else if (!oldDate.equalsIgnoreCase(tradeDate)) {
                    // A new trade date clears the market's data in the store that owns it. Option
                    // markets use removeWithMarket, futures-option markets resetWithMarket, and
                    // all others clearwithMarket, so what survives the clear differs by store.
                    marketInfo.updateMarketTradeStatus(marketId, tradeDate, tradeStatus);
                    // 日期不同，移除数据
                    if (PbDataTools.isQiQuanMarket(marketId)) {
                        qiQuanData.removeWithMarket(marketId);
                    } else if (PbDataTools.isQHQiQuanMarket(marketId)) {
                        qhQiQuanData.resetWithMarket(marketId);
                    } else {
                        otherData.clearwithMarket(marketId);
                    }
                    return true;
                } else {
                    // Same trade date: data is cleared only on the specific move from status 1 to
                    // a status from 2 through 5. For example, 1 to 3 clears and returns true, 3 to
                    // 1 only updates the status, and 1 to 6 only updates the status.
                    boolean bReqest = false;
                    // 交易状态变化时重置数据
                    if (oldStatus == 1 && tradeStatus > 1 && tradeStatus < 6) {
                        if (PbDataTools.isQiQuanMarket(marketId)) {
                            qiQuanData.removeWithMarket(marketId);
                        } else if (PbDataTools.isQHQiQuanMarket(marketId)) {
                            qhQiQuanData.resetWithMarket(marketId);
                        } else {
                            otherData.clearwithMarket(marketId);
                        }
                        bReqest = true;
                    }
                    // The status is written only when it changed, and the stored date is rewritten
                    // with the same value.
                    if (oldStatus != tradeStatus) {
                        marketInfo.updateMarketTradeStatus(marketId, tradeDate, tradeStatus);
                    }
                    return bReqest;
                }
            }
        }
        return false;
    }

    /**
     * 解析历史K线
     *
     * @param object K线数据
     */
    public ArrayList<PbKLineRecord> parseHQKLineData(JSONObject object) {
        // Reads K-line bars from the first Data entry that has a KLineSize array, then stops.
        // Every failure path returns an empty list rather than null. Volume and amount are parsed
        // as long here, while the trend and deal parsers use double.
        PbLog.i(LOG_TAG, "Start parseHQKLineData");
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseHQKLineData no data recieved");
            return new ArrayList<PbKLineRecord>();
        }

        ArrayList<PbKLineRecord> pbKLineRecords = null;
        JSONArray jsonArray = (JSONArray) object.get("Data");
        if (null != jsonArray) {
            int nSize = jsonArray.size();
            for (int i = 0; i < nSize; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                JSONArray klineJSONArray = (JSONArray) jsonObject.get("KLineSize");
                if (null != klineJSONArray) {
                    int klineSize = klineJSONArray.size();

                    // The list is created per matching entry, but the break right after its loop
                    // means exactly one entry contributes bars.
                    pbKLineRecords = new ArrayList<PbKLineRecord>(klineSize);
                    for (int j = 0; j < klineSize; j++) {
                        JSONObject klineJSONObject = (JSONObject) klineJSONArray.get(j);
                        PbKLineRecord pbKLineRecord = new PbKLineRecord();
                        pbKLineRecord.date = PbSTD.StringToInt(klineJSONObject.getAsString("21"));
                        pbKLineRecord.time = PbSTD.StringToInt(klineJSONObject.getAsString("22"));

                        pbKLineRecord.open = PbSTD.StringToInt(klineJSONObject.getAsString("26"));
                        pbKLineRecord.high = PbSTD.StringToInt(klineJSONObject.getAsString("27"));
                        pbKLineRecord.low = PbSTD.StringToInt(klineJSONObject.getAsString("28"));
                        pbKLineRecord.close = PbSTD.StringToInt(klineJSONObject.getAsString("34"));
                        pbKLineRecord.volume = PbSTD.StringToLong(klineJSONObject.getAsString("35"));
                        pbKLineRecord.amount = PbSTD.StringToLong(klineJSONObject.getAsString("36"));
                        pbKLineRecord.ccl = PbSTD.StringToDouble(klineJSONObject.getAsString("39"));

                        pbKLineRecord.clearPrice = PbSTD.StringToInt(klineJSONObject.getAsString("33"));

                        pbKLineRecord.volSell = PbSTD.StringToDouble(klineJSONObject.getAsString("37"));

                        // 涨家
                        pbKLineRecord.raiseNum = PbSTD.StringToInt(klineJSONObject.getAsString("6001"));
                        // 跌家
                        pbKLineRecord.fallNum = PbSTD.StringToInt(klineJSONObject.getAsString("6002"));

                        pbKLineRecords.add(pbKLineRecord);
                    }
                    break;
                }
            }
        } else {
            PbLog.e(LOG_TAG, "end parseHQKLineData no data recieved");
            return new ArrayList<PbKLineRecord>();
        }

        PbLog.i(LOG_TAG, "end parseHQKLineData");
        if (pbKLineRecords == null) {
            return new ArrayList<PbKLineRecord>();
        } else
            return pbKLineRecords;
    }

    /**
     * 解析成交明细
     *
     * @param object 成交明细数据
     */
    public ArrayList<PbDealRecord> parseHQDetailData(JSONObject object) {
        // Reads trade ticks from the first Data entry that has a TickSize array. Cumulative volume
        // becomes per-trade volume, and the running total is kept in totalVolume for the first row
        // of the deal lists. An empty list is returned on every failure path.
        PbLog.i(LOG_TAG, "Start parseHQDetailData");
        if (object == null) {
            PbLog.e(LOG_TAG, "Start parseHQDetailData no data recieved");
            return new ArrayList<PbDealRecord>();
        }

        ArrayList<PbDealRecord> dealRecords = null;

        double nLastVolume = 0;

        JSONArray dataJSONArray = (JSONArray) object.get("Data");
        if (dataJSONArray != null) {
            int dataSize = dataJSONArray.size();
            for (int i = 0; i < dataSize; i++) {
                JSONObject jsonObject = (JSONObject) dataJSONArray.get(i);

                JSONArray tickJSONArray = (JSONArray) jsonObject.get("TickSize");
                if (null != tickJSONArray) {
                    int tickSize = tickJSONArray.size();
                    dealRecords = new ArrayList<PbDealRecord>(tickSize);
                    for (int j = 0; j < tickSize; j++) {
                        PbDealRecord pbDealRecord = new PbDealRecord();
                        JSONObject tickJSONObject = (JSONObject) tickJSONArray.get(j);
                        pbDealRecord.date = PbSTD.StringToInt(tickJSONObject.getAsString("21"));
                        pbDealRecord.time = PbSTD.StringToInt(tickJSONObject.getAsString("22"));
                        pbDealRecord.now = PbSTD.StringToInt(tickJSONObject.getAsString("29"));

                        pbDealRecord.ccl = PbSTD.StringToDouble(tickJSONObject.getAsString("39"));

                        pbDealRecord.volume = PbSTD.StringToDouble(tickJSONObject.getAsString("35"));

                        // 成交方向：1是主买
                        pbDealRecord.inoutflag = (byte) PbSTD.StringToInt(tickJSONObject.getAsString("45"));

                        // 成交量计算差分
                        {
                            // For example, cumulative 500, 520, 560 give totalVolume 500, 520, 560
                            // and volume 500, 20, 40. A zero-price, zero-volume tick gets 0, and a
                            // zero total does not reset the running value.
                            double dTotalVol = pbDealRecord.volume;
                            pbDealRecord.totalVolume = dTotalVol;
                            if (pbDealRecord.now == 0 && dTotalVol == 0) {
                                pbDealRecord.volume = 0;
                            } else {
                                pbDealRecord.volume = dTotalVol - nLastVolume;
                            }
                            if (dTotalVol > 0) {
                                nLastVolume = dTotalVol;
                            }
                        }

                        dealRecords.add(pbDealRecord);
                    }
                    break;
                }
            }
        } else {
            PbLog.e(LOG_TAG, "end parseHQDetailData no data recieved");
            return new ArrayList<PbDealRecord>();
        }

        PbLog.i(LOG_TAG, "end parseHQDetailData");
        if (dealRecords == null) {
            return new ArrayList<PbDealRecord>();
        } else
            return dealRecords;
    }

    /**
     * 生成带开平标识的成交列表数据
     *
     * @param stockRecord 合约
     * @param dealRecords 成交明细
     * @param nCount 最多返回条数
     */
    public ArrayList<PbCJListData> getFilterDealList(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealRecords, int nCount) {
        // Builds deal rows with price strings, colors, lot counts, open-interest change and an
        // open/close label. Rows come back newest first, cut to nCount. A null stockRecord gives
        // an empty list, and dealRecords must be non-null. stockRecord.HQRecord is dereferenced
        // for every row.
        if (stockRecord == null) {
            return new ArrayList<PbCJListData>();
        }

        int tempNow = 0;// dwHQNow填充
        double nTempCCL, nTempVol = 0; // 当前持仓量, 持仓量增仓

        ArrayList<PbCJListData> cjListData = new ArrayList<PbCJListData>();
        ArrayList<PbCJListData> cjListReverse = new ArrayList<PbCJListData>();
        // nDotDiv becomes PriceRate divided by 10^PriceDecimal. For example, PriceRate 1000 and
        // PriceDecimal 2 give 1000 / 100 = 10. With PriceRate 100 and PriceDecimal 3 the integer
        // result is 0, and the price-direction code divides by PriceRate instead.
        int nDotDiv = (int) Math.pow(10.0, stockRecord.PriceDecimal);
        if(0!=nDotDiv) {
            nDotDiv = stockRecord.PriceRate/nDotDiv;
        }
        int dealSize = dealRecords.size();
        for (int i = 0; i < dealSize; i++) {
            PbCJListData listData = new PbCJListData();
            PbDealRecord dealRecord = dealRecords.get(i);


            listData.date = dealRecord.date;
            listData.time = dealRecord.time;
            tempNow = dealRecord.now;
            // The same raw price is passed twice to PbViewTools.getStringByPrice, along with the
            // record's decimal places and rate, to format the price string.
            listData.now = PbViewTools.getStringByPrice(tempNow, tempNow, stockRecord.PriceDecimal, stockRecord.PriceRate);
            int nLastPrice = stockRecord.HQRecord.nLastPrice;
            int nBasePrice = PbDataTools.getLastBasePrice(stockRecord);

            // The row color comes from the sign of the price minus PbDataTools.getLastBasePrice,
            // so it compares against the previous session's reference price rather than the prior
            // trade.
            listData.color = PbViewTools.getColor(dealRecord.now - nBasePrice);

            listData.tradeDirectColor = PbViewTools.getTradeDirectColor(dealRecord.inoutflag);
            // Global index markets get xianshou -1 and an empty label and skip the open-interest
            // filter below, so every one of their ticks becomes a row.
            if(PbDataTools.isGlobalIndex(stockRecord.MarketID)){
                // 用-1 表示没有数据
                listData.xianshou = -1;
                listData.kaiping = "";
            } else{
                // The first row uses the cumulative total, since there is no earlier tick to
                // difference against. Later rows use the per-trade volume. Both are divided by
                // VolUnit and truncated, so 250 with a unit of 100 gives 2.
                if (i == 0) {
                    listData.xianshou = (int) (dealRecord.totalVolume / (double) stockRecord.VolUnit);
                    listData.priceDirection = 0;
                } else {
                    // 手数
                    listData.xianshou = (int) (dealRecord.volume / (double) stockRecord.VolUnit);
                    // 判断价格方向
                    if (0!=stockRecord.PriceRate) {
                        int priceNow = 0;
                        int priceLast = 0;
                        // Prices are compared after integer division by nDotDiv, so changes
                        // smaller than one divided unit count as flat. For example, 12345 and
                        // 12341 with nDotDiv 10 both become 1234, giving direction 0.
                        if(0!=nDotDiv){
                            priceNow = dealRecord.now /nDotDiv;
                            priceLast = dealRecords.get(i - 1).now /nDotDiv;
                        }else{
                            priceNow = dealRecord.now /stockRecord.PriceRate;
                            priceLast = dealRecords.get(i - 1).now /stockRecord.PriceRate;
                        }

                        if ((double) priceNow > (double) (priceLast)) {
                            listData.priceDirection = 1;
                        } else if ((double) priceNow < (double) (priceLast)) {
                            listData.priceDirection = -1;
                        } else {
                            listData.priceDirection = 0;
                        }
                    } else {
                        listData.priceDirection = 0;
                    }
                }
                nTempCCL = dealRecord.ccl;

                // 没有持仓量的成交不加入列表
                if (nTempCCL == 0) {
                    // A tick with zero open interest is skipped after its row fields are set, so
                    // it never reaches the list. The next tick is then also skipped by the
                    // predecessor check.
                    continue;
                }
                if (i > 0) {
                    if (dealRecords.get(i - 1).ccl == 0) {
                        continue;
                    }
                    nTempVol = dealRecord.ccl - dealRecords.get(i - 1).ccl;
                } else {
                    // The first tick's change is measured against HQRecord.dLastOpenInterest.
                    // Later ticks use the previous tick's ccl, so zengcang is the open-interest
                    // change caused by that trade.
                    nTempVol = nTempCCL - stockRecord.HQRecord.dLastOpenInterest;
                }

                listData.zengcang = (int) nTempVol;
                // WH markets and groups, as PbDataTools.isStockWH decides, get an empty label
                // while their zengcang is still filled.
                if (PbDataTools.isStockWH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    listData.kaiping = "";
                } else {
                    // Labels compare the open-interest change with the lot count. 0 gives 多换/空换 by
                    // inoutflag, equal gives 双开, and the negative equal gives 双平. Otherwise the
                    // sign and inoutflag pick 多开/空开 or 空平/多平. For example, 10 lots with a change
                    // of +10 gives 双开, and +4 with inoutflag 1 gives 多开.
                    if (nTempVol == 0) {
                        if (dealRecords.get(i).inoutflag == 1) {
                            listData.kaiping = "多换";
                        } else {
                            listData.kaiping = "空换";
                        }
                    } else if (nTempVol == listData.xianshou) {
                        listData.kaiping = "双开";
                    } else if (nTempVol == -1 * listData.xianshou) {
                        listData.kaiping = "双平";
                    } else if (nTempVol > 0) {
                        if (dealRecords.get(i).inoutflag == 1) {
                            listData.kaiping = "多开";
                        } else {
                            listData.kaiping = "空开";
                        }
                    } else {
                        if (dealRecords.get(i).inoutflag == 1) {
                            listData.kaiping = "空平";
                        } else {
                            listData.kaiping = "多平";
                        }
                    }
                }
            }
            cjListData.add(listData);
        }

        // Reversing puts the newest trade first, so taking the first nCount rows keeps the most
        // recent ones.
        Collections.reverse(cjListData);
        cjListReverse.clear();
        // When nCount covers the whole list, that list is returned as is. A zero or negative
        // nCount yields an empty list.
        if (nCount >= cjListData.size()) {
            cjListReverse = cjListData;
        } else {
            for (int i = 0; i < cjListData.size(); i++) {
                if (i < nCount){
                    cjListReverse.add(cjListData.get(i));
                }
            }
        }

        return cjListReverse;
    }
    /**
     * 生成带买卖标识的个股成交列表数据
     *
     * @param stockRecord 合约
     * @param dealRecords 成交明细
     * @param nCount 最多返回条数
     */
    public ArrayList<PbCJListData> getGeguDealList(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealRecords, int nCount) {
        // Same row building as getFilterDealList without the open-interest logic. Each tick gets a
        // 买 or 卖 label from inoutflag, and every tick becomes a row. This one returns null rather
        // than an empty list for a null stockRecord.
        if (stockRecord == null) {
            return null;
        }

        int tempNow = 0;// dwHQNow填充

        ArrayList<PbCJListData> cjListData = new ArrayList<PbCJListData>();
        ArrayList<PbCJListData> cjListReverse = new ArrayList<PbCJListData>();
        int dealSize = dealRecords.size();
        for (int i = 0; i < dealSize; i++) {
            PbCJListData listData = new PbCJListData();
            PbDealRecord dealRecord = dealRecords.get(i);

            listData.date = dealRecord.date;
            listData.time = dealRecord.time;
            tempNow = dealRecord.now;
            listData.now = PbViewTools.getStringByPrice(tempNow, tempNow, stockRecord.PriceDecimal, stockRecord.PriceRate);

            int nLastPrice = stockRecord.HQRecord.nLastPrice;
            int nBasePrice = PbDataTools.getLastBasePrice(stockRecord);
            listData.color = PbViewTools.getColor(dealRecord.now - nBasePrice);

            // The first row takes the cumulative totalVolume and later rows the per-trade volume,
            // each divided by VolUnit and truncated.
            if (i == 0) {
                listData.xianshou = (int) ((dealRecord.totalVolume / (double) stockRecord.VolUnit));
            } else {
                // 手数
                listData.xianshou = (int) (dealRecord.volume / (double) stockRecord.VolUnit);
            }

            // 买卖状态
            if (dealRecords.get(i).inoutflag == 1) {
                listData.kaiping = "买";
            } else {
                listData.kaiping = "卖";
            }

            cjListData.add(listData);
        }

        // Reversed to newest first, then cut to nCount with the same rule as getFilterDealList.
        Collections.reverse(cjListData);
        cjListReverse.clear();
        if (nCount >= cjListData.size()) {
            cjListReverse = cjListData;
        } else {
            for (int i = 0; i < cjListData.size(); i++) {
                if (i < nCount){
                    cjListReverse.add(cjListData.get(i));
                }
            }
        }

        return cjListReverse;
    }

    /**
     * 解析自选和最近访问股票数据，每项含 market 与 code
     * @param object 股票列表
     */
    public ArrayList<PbCodeInfo> parseSelfStockData(JSONObject object) {
        // Returns null for a null object or when the lowercase data array is absent, and a list of
        // market and code pairs otherwise. No name-table lookup is done, so only those two fields
        // are set.
        PbLog.i(LOG_TAG, "Start parseSelfStockData");
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseSelfStockData no data recieved");
            return null;
        }
        ArrayList<PbCodeInfo> codeInfos = null;
        JSONArray jsonArray = (JSONArray) object.get("data");
        if (null != jsonArray) {
            int recordCount = jsonArray.size();
            codeInfos = new ArrayList<PbCodeInfo>(recordCount);
            for (int i = 0; i < recordCount; i++) {
                JSONObject recordObject = (JSONObject) jsonArray.get(i);
                PbCodeInfo stockRecord = new PbCodeInfo();
                stockRecord.MarketID = (short) PbSTD.StringToInt(recordObject.getAsString("market"));
                stockRecord.ContractID = recordObject.getAsString("code");
                codeInfos.add(stockRecord);
            }
        }
        PbLog.i(LOG_TAG, "end parseSelfStockData");
        return codeInfos;
    }

    public ArrayList<PbNameTableItem> getNameTableItems(JSONObject object) {
        // Like parseSelfStockData, but each entry is filled from the market's name table when one
        // exists. When the code is not found, or the market has no table, the item still comes
        // back with only MarketID and ContractID set.
        PbLog.i(LOG_TAG, "Start parseSelfStockData");
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseSelfStockData no data recieved");
            return null;
        }
        ArrayList<PbNameTableItem> codeInfos = null;
        JSONArray jsonArray = (JSONArray) object.get("data");
        if (null != jsonArray) {
            int recordCount = jsonArray.size();
            codeInfos = new ArrayList<PbNameTableItem>(recordCount);
            for (int i = 0; i < recordCount; i++) {
                JSONObject recordObject = (JSONObject) jsonArray.get(i);
                short mkId = (short) PbSTD.StringToInt(recordObject.getAsString("market"));
                String strCode = recordObject.getAsString("code");
                PbNameTable nameTable = getNameTable(mkId);
                PbNameTableItem nameItem = new PbNameTableItem();
                nameItem.MarketID = mkId;
                nameItem.ContractID = strCode;
                if (null != nameTable) {
                    nameTable.getItemData(nameItem, mkId, strCode);
                }
                codeInfos.add(nameItem);
            }
        }
        PbLog.i(LOG_TAG, "end parseSelfStockData");
        return codeInfos;
    }

    /**
     * 获取期权行情信息
     *
     * @param object 期权信息
     */
    public boolean parseOptionInfoData(JSONObject object) {
        // Parses option contract attributes and Greeks, updates the matching option store, and
        // registers each contract's BiaoDi in that store if it is not there yet. Non-futures
        // markets use an exact code match in the name table; futures-option markets may use
        // code-mapping rules. It returns true for any non-null object.
        PbLog.e(LOG_TAG, "Start parseOptionInfoData");
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseOptionInfoData no data recieved");
            return false;
        }
        JSONArray jsonArray = (JSONArray) object.get("Data");
        int nRecordCount = 0;
        if (null != jsonArray) {
            int i = 0, recordCount = jsonArray.size();
            for (i = 0; i < recordCount; i++) {
                JSONObject recordObject = (JSONObject) jsonArray.get(i);

                PbOptionRecord pbOptionRecord = new PbOptionRecord();
                pbOptionRecord.ContractID = recordObject.getAsString("10");

                pbOptionRecord.MarketID = (short) PbSTD.StringToInt(recordObject.getAsString("11"));

                if (recordObject.get("3001") != null)
                    pbOptionRecord.TargetSymbol = recordObject.getAsString("3001");

                // 标的的代码
                pbOptionRecord.StockCode = PbSTD.GetValue(pbOptionRecord.TargetSymbol, 1, '.');

                // 标的的市场编码
                pbOptionRecord.StockMarketCode = PbSTD.GetValue(pbOptionRecord.TargetSymbol, 2, '.');
                // An empty market code part means TargetSymbol names no market, and the option's
                // own MarketID is used for the BiaoDi.
                if (pbOptionRecord.StockMarketCode.length() > 0) {
                    pbOptionRecord.StockMarket = marketInfo
                            .getMarketId(pbOptionRecord.StockMarketCode);
                } else {
                    pbOptionRecord.StockMarket = pbOptionRecord.MarketID;
                }

                // 期权属性
                pbOptionRecord.OptionAttr = (byte) PbSTD.StringToInt(recordObject.getAsString("3002"));

                // 期权类型
                pbOptionRecord.OptionType = (byte) PbSTD.StringToInt(recordObject.getAsString("3003"));

                // 行权价格
                pbOptionRecord.StrikePrice = PbSTD.StringToValue(recordObject.getAsString("3004"));

                // 行权日期
                pbOptionRecord.StrikeDate = PbSTD.StringToInt(recordObject.getAsString("3005"));
                // Integer division by 100 drops the last two digits of StrikeDate; for example,
                // 123456 becomes 1234.
                pbOptionRecord.StrikeDateNoDay = pbOptionRecord.StrikeDate / 100;
                // 行权单位
                pbOptionRecord.StrikeUnit = PbSTD.StringToInt(recordObject.getAsString("3006"));

                // 认购认沽
                pbOptionRecord.OptionCP = (byte) PbSTD.StringToInt(recordObject.getAsString("3007"));

                // OptionAdjust is set only for a non-empty tag, so absent or empty values keep the
                // PbOptionRecord default.
                String optionAdjust = recordObject.getAsString("3014");
                if (optionAdjust != null && optionAdjust.length() > 0) {
                    // 期权调整后标识
                    pbOptionRecord.OptionAdjust = (char) PbSTD.StringToInt(optionAdjust);
                }

                // 合约期限
                pbOptionRecord.OptionLife = (byte) PbSTD.StringToInt(recordObject.getAsString("3015"));

                // 开仓限制
                pbOptionRecord.OpenLimit = (byte) PbSTD.StringToInt(recordObject.getAsString("3016"));
                pbOptionRecord.HisVolatility = PbSTD.StringToValue(recordObject.getAsString("6"));
                // 隐含波动率
                pbOptionRecord.ImpliedVolatility = PbSTD.StringToValue(recordObject.getAsString("3008"));

                // Delta
                pbOptionRecord.Delta = PbSTD.StringToValue(recordObject.getAsString("3009"));

                // Gamma
                pbOptionRecord.Gamma = PbSTD.StringToValue(recordObject.getAsString("3010"));

                // Rho
                pbOptionRecord.Rho = PbSTD.StringToValue(recordObject.getAsString("3011"));

                // Theta
                pbOptionRecord.Theta = PbSTD.StringToValue(recordObject.getAsString("3012"));

                // Vega
                pbOptionRecord.Vega = PbSTD.StringToValue(recordObject.getAsString("3013"));

                // 期权允许策略组合
                pbOptionRecord.AllowTactics = (short) PbSTD.StringToInt(recordObject.getAsString("3017"));

                // 自动拆分日期
                pbOptionRecord.AutoSplitDate = PbSTD.StringToInt(recordObject.getAsString("3018"));

                PbLog.i(LOG_TAG, "OptionData[" + nRecordCount + "] marketId="
                        + pbOptionRecord.MarketID + " Code=" + pbOptionRecord.ContractID
                        + " TargetSymbol=" + pbOptionRecord.TargetSymbol);
                // Counts every parsed entry, including those whose updateOptionData failed, so the
                // final log shows the input size rather than the stored count.
                nRecordCount++;
                if(PbDataTools.isQHQiQuanMarket(pbOptionRecord.MarketID)){
                    if(!qhQiQuanData.updateOptionData(pbOptionRecord)){
                        PbLog.e(LOG_TAG, "ERROR: PbDataHQ QQ updateOptionData failed");
                    }
                }else{
                    if(!qiQuanData.updateOptionData(pbOptionRecord)){
                        PbLog.e(LOG_TAG, "ERROR: PbDataHQ QQ updateOptionData failed");
                    }
                }

                // Option stores are keyed by the BiaoDi's market and code from TargetSymbol, so
                // each distinct one is built and added once, on its first option.
                if (!PbDataTools.isQHQiQuanMarket(pbOptionRecord.MarketID)) {
                    // 添加尚未加入的标的信息
                    if (!qiQuanData.isBiaoDiAdded(pbOptionRecord.StockMarket,
                            pbOptionRecord.StockCode)) {
                        PbStockRecord newRecord = new PbStockRecord();

                        newRecord.ContractID = pbOptionRecord.StockCode;

                        newRecord.MarketID = pbOptionRecord.StockMarket;

                        // An exact, case-insensitive ContractID match in the BiaoDi's name table
                        // supplies scaling and group fields. With no match, the record keeps only
                        // market and code and goes through the group search with a default
                        // GroupOffset.
                        PbNameTable nameTable = nameTables.get(newRecord.MarketID);
                        if (nameTable != null) {
                            int nNum = nameTable.getNum(pbOptionRecord.StockMarket);
                            for (int j = 0; j < nNum; j++) {
                                PbNameTableItem item1 = nameTable.getItemData(j);
                                if (item1 != null && item1.MarketID == pbOptionRecord.StockMarket
                                        && pbOptionRecord.StockCode.equalsIgnoreCase(item1.ContractID)) {

                                    newRecord.PriceDecimal = item1.PriceDecimal;
                                    newRecord.PriceRate = item1.PriceRate;
                                    newRecord.VolUnit = item1.VolUnit;
                                    newRecord.Multiplier = item1.Multiplier;

                                    newRecord.ContractName = item1.ContractName;
                                    newRecord.ContractID = item1.ContractID;
                                    newRecord.MarketID = item1.MarketID;
                                    newRecord.GroupCode = item1.GroupCode;
                                    newRecord.ExchContractID = item1.ExchContractID;
                                    newRecord.GroupOffset = item1.GroupOffset;
                                    newRecord.GroupFlag = item1.GroupFlag;

                                    break;
                                }
                            }
                        }

                        // Group info supplies trade sessions. A failed search only logs, and the
                        // record is still added, with no sessions.
                        PbMarketGroupInfo groupinfo = marketInfo
                                .searchMarketGroupInfo(newRecord.MarketID, null,
                                        newRecord.GroupOffset);
                        PbMarketBasicInfo marketIfo = marketInfo.getItemByMarket(newRecord.MarketID);
                        if (null != marketIfo) {
                            newRecord.MarketCode = marketIfo.Code;
                        }
                        if (groupinfo != null) {
                            newRecord.TradeFields = groupinfo.TradeFields;
                            PbSTD.memcpy(newRecord.Start, groupinfo.Start, 4);
                            PbSTD.memcpy(newRecord.End, groupinfo.End, 4);
                            newRecord.GroupFlag = groupinfo.Flag;
                        } else {
                            PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed,marketId="
                                    + newRecord.MarketID + ",code=" + newRecord.ContractID);
                        }
                        qiQuanData.addBiaoDi(newRecord);
                    }
                } else {
                    // 期货期权：添加尚未加入的标的信息
                    if (!qhQiQuanData.isBiaoDiAdded(pbOptionRecord.StockMarket,
                            pbOptionRecord.StockCode)) {
                        PbStockRecord newRecord = new PbStockRecord();

                        newRecord.ContractID = pbOptionRecord.StockCode;

                        newRecord.MarketID = pbOptionRecord.StockMarket;

                        // Mapping rules for the BiaoDi's market come from PbGlobalData. A null or
                        // empty list means plain code comparison is used below.
                        ArrayList<String> rules = PbGlobalData.getInstance()
                                .getMarketCodeMapRules(pbOptionRecord.StockMarket);

                        boolean hasRules = false;
                        if (rules != null) {
                            if (!rules.isEmpty()) {
                                hasRules = true;
                            }
                        }
                        PbNameTable nameTable = nameTables.get(pbOptionRecord.StockMarket);
                        if (nameTable != null) {
                            int nNum = nameTable.getNum(pbOptionRecord.StockMarket);
                            for (int j = 0; j < nNum; j++) {

                                PbNameTableItem item1 = nameTable.getItemData(j);

                                if (hasRules) {
                                    if (item1 != null
                                            && item1.MarketID == pbOptionRecord.StockMarket) {
                                        boolean isHad = false;

                                        // With rules, PbDataTools.mapTradeCode is tried against
                                        // ContractID and then ExchContractID. The first item that
                                        // maps is taken.
                                        isHad = PbDataTools.mapTradeCode(item1.ContractID,
                                                pbOptionRecord.StockCode, rules);

                                        if (!isHad) {
                                            isHad = PbDataTools.mapTradeCode(item1.ExchContractID,
                                                    pbOptionRecord.StockCode, rules);
                                        }

                                        if (isHad) {

                                            newRecord.PriceDecimal = item1.PriceDecimal;
                                            newRecord.PriceRate = item1.PriceRate;
                                            newRecord.VolUnit = item1.VolUnit;
                                            newRecord.Multiplier = item1.Multiplier;

                                            newRecord.ContractName = item1.ContractName;
                                            newRecord.ContractID = item1.ContractID;
                                            newRecord.MarketID = item1.MarketID;
                                            newRecord.GroupCode = item1.GroupCode;
                                            newRecord.ExchContractID = item1.ExchContractID;
                                            newRecord.GroupOffset = item1.GroupOffset;
                                            newRecord.GroupFlag = item1.GroupFlag;

                                            // On a match, the option's StockCode is rewritten to
                                            // the name table's ContractID, and the option is
                                            // pushed to qhQiQuanData again so the stored option
                                            // points at the same code as the record added below.
                                            pbOptionRecord.StockCode = newRecord.ContractID;

                                            qhQiQuanData.updateOptionData(pbOptionRecord);
                                            break;
                                        }
                                    }
                                } else {
                                    // Without rules, a case-insensitive match on either ContractID
                                    // or ExchContractID is accepted, so an exchange-style code in
                                    // TargetSymbol still finds its row.
                                    if (item1 != null
                                            && item1.MarketID == pbOptionRecord.StockMarket
                                            && (pbOptionRecord.StockCode
                                            .equalsIgnoreCase(item1.ContractID) || pbOptionRecord.StockCode
                                            .equalsIgnoreCase(item1.ExchContractID))) {

                                        newRecord.PriceDecimal = item1.PriceDecimal;
                                        newRecord.PriceRate = item1.PriceRate;
                                        newRecord.VolUnit = item1.VolUnit;
                                        newRecord.Multiplier = item1.Multiplier;

                                        newRecord.ContractName = item1.ContractName;
                                        newRecord.ContractID = item1.ContractID;
                                        newRecord.MarketID = item1.MarketID;
                                        newRecord.GroupCode = item1.GroupCode;
                                        newRecord.ExchContractID = item1.ExchContractID;
                                        newRecord.GroupOffset = item1.GroupOffset;
                                        newRecord.GroupFlag = item1.GroupFlag;

                                        pbOptionRecord.StockCode = newRecord.ContractID;

                                        qhQiQuanData.updateOptionData(pbOptionRecord);
                                        break;
                                    }
                                }
                            }
                        }

                        PbMarketGroupInfo groupinfo = marketInfo
                                .searchMarketGroupInfo(newRecord.MarketID, null,
                                        newRecord.GroupOffset);
                        PbMarketBasicInfo marketIfo = marketInfo.getItemByMarket(newRecord.MarketID);
                        if (null != marketIfo) {
                            newRecord.MarketCode = marketIfo.Code;
                        }
                        if (groupinfo != null) {
                            newRecord.TradeFields = groupinfo.TradeFields;
                            PbSTD.memcpy(newRecord.Start, groupinfo.Start, 4);
                            PbSTD.memcpy(newRecord.End, groupinfo.End, 4);
                            newRecord.GroupFlag = groupinfo.Flag;
                        } else {
                            PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed,marketId="
                                    + newRecord.MarketID + ",code=" + newRecord.ContractID);
                        }
                        // Added even when no name-table row matched. In that case StockCode stays
                        // as parsed and the record has only the market and code from TargetSymbol.
                        qhQiQuanData.addBiaoDi(newRecord);
                    }
                }
            }
        }
        PbLog.e(LOG_TAG, "End parseOptionInfoData,nRecordCount=" + nRecordCount);
        return true;
    }

    /**
     * 获取股票基本信息
     *
     * @param object 股票信息
     */
    public boolean parseStockInfoData(JSONObject object) {
        // Parses per-stock fundamentals into PbStockBaseInfoRecord. Numeric fields go through
        // PbSTD.StringToDouble without presence checks, and each record is stored in otherData. It
        // returns true for any non-null object, even when Data is absent.
        PbLog.e(LOG_TAG, "Start parseStockInfoData");
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseStockInfoData no data received");
            return false;
        }
        JSONArray jsonArray = (JSONArray) object.get("Data");
        int nRecordCount = 0;
        if (null != jsonArray) {
            int i = 0;
            int recordCount = jsonArray.size();
            for (i = 0; i < recordCount; i++) {
                JSONObject recordObject = (JSONObject) jsonArray.get(i);

                PbStockBaseInfoRecord pbStockBaseInfoRecord = new PbStockBaseInfoRecord();
                //合约编码
                pbStockBaseInfoRecord.ContractID = recordObject.getAsString("10");
                //市场编码
                pbStockBaseInfoRecord.MarketID = (short) PbSTD.StringToInt(recordObject.getAsString("11"));
                //停牌状态
                pbStockBaseInfoRecord.StopFlag = (byte) PbSTD.StringToInt(recordObject.getAsString("1002"));
                //5日平均成交量
                pbStockBaseInfoRecord.Avg5Volume = PbSTD.StringToDouble(recordObject.getAsString("1003"));
                //总股本
                pbStockBaseInfoRecord.TotalCapital = PbSTD.StringToDouble(recordObject.getAsString("1010"));
                //流通股本
                pbStockBaseInfoRecord.FlowCapital = PbSTD.StringToDouble(recordObject.getAsString("1011"));
                //每股净资产
                pbStockBaseInfoRecord.AvgNetAssets = PbSTD.StringToDouble(recordObject.getAsString("1012"));
                //上年每股收益
                pbStockBaseInfoRecord.LastAvgProfit = PbSTD.StringToDouble(recordObject.getAsString("1013"));
                //今年预计每股收益
                pbStockBaseInfoRecord.ForecastAvgProfit = PbSTD.StringToDouble(recordObject.getAsString("1014"));
                //上年利润
                pbStockBaseInfoRecord.NetProfit = PbSTD.StringToDouble(recordObject.getAsString("1015"));
                //总资产
                pbStockBaseInfoRecord.TotalAssets = PbSTD.StringToDouble(recordObject.getAsString("1016"));
                //总负债
                pbStockBaseInfoRecord.TotalDebt = PbSTD.StringToDouble(recordObject.getAsString("1017"));

                nRecordCount++;
                // Only the first record for a market and code is kept. Later ones, even with newer
                // figures, are dropped because nothing replaces an existing entry.
                if (!otherData.isStockBaseInfoAdded(pbStockBaseInfoRecord.MarketID, pbStockBaseInfoRecord.ContractID)) {
                    otherData.addStockBaseInfo(pbStockBaseInfoRecord);
                }
            }
        }
        PbLog.e(LOG_TAG, "End parseStockInfoData,nRecordCount=" + nRecordCount);
        return true;
    }
    /**
     * 获取股票基本信息扩展
     * @param object 股票信息
     */
    public boolean parseStockInfoExData(JSONObject object){
        // Parses extended per-stock flags into PbStockBaseInfoExRecord and stores each one in
        // otherData. Single-character flags are set only from present, non-empty tags, while
        // OpenDate and StockAttribute are always parsed.
        PbLog.e(LOG_TAG, "Start parseStockInfoExData");
        if (null == object) {
            PbLog.e(LOG_TAG, "Start parseStockInfoExData no data received");
            return false;
        }
        JSONArray jsonArray = (JSONArray) object.get("Data");
        int nRecordCount = 0;
        if (null != jsonArray) {
            int recordCount = jsonArray.size();
            for (int i = 0; i < recordCount; i++) {
                JSONObject recordObject = (JSONObject) jsonArray.get(i);
                PbStockBaseInfoExRecord pbStockBaseInfoExRecord = new PbStockBaseInfoExRecord();
                pbStockBaseInfoExRecord.ContractID = recordObject.getAsString("10");
                pbStockBaseInfoExRecord.MarketID = (short) PbSTD.StringToInt(recordObject.getAsString("11"));
                pbStockBaseInfoExRecord.OpenDate = PbSTD.StringToLong(recordObject.getAsString("4"));

                String contractLife = recordObject.getAsString("3015");
                // Each flag is parsed to an int and cast to char, so the stored value is that
                // numeric code, not the digit character. Absent or empty tags keep the record's
                // default.
                if (contractLife != null && !contractLife.isEmpty()) {
                    // 合约期限
                    pbStockBaseInfoExRecord.ContractLife = (char)PbSTD.StringToInt(contractLife);
                }

                String lendFund = recordObject.getAsString("1024");
                if (lendFund != null && !lendFund.isEmpty()) {
                    //可融资标识
                    pbStockBaseInfoExRecord.LendFundFlag = (char) PbSTD.StringToInt(lendFund);
                }

                String lendStock = recordObject.getAsString("1025");
                if (lendStock != null && !lendStock.isEmpty()) {
                    //可融券标识
                    pbStockBaseInfoExRecord.LendStockFlag = (char) PbSTD.StringToInt(lendStock);
                }

                String exRights = recordObject.getAsString("1026");
                if (exRights != null && !exRights.isEmpty()) {
                    // 除权标识
                    pbStockBaseInfoExRecord.ExRightsFlag = (char) PbSTD.StringToInt(exRights);
                }

                String exDividend = recordObject.getAsString("1027");
                if (exDividend != null && !exDividend.isEmpty()) {
                    //除息标识
                    pbStockBaseInfoExRecord.ExDividendFlag = (char) PbSTD.StringToInt(exDividend);
                }

                String warning = recordObject.getAsString("1028");
                if (warning != null && !warning.isEmpty()) {
                    // 警示标识
                    pbStockBaseInfoExRecord.WarningFlag = (char) PbSTD.StringToInt(warning);
                }

                pbStockBaseInfoExRecord.StockAttribute = PbSTD.StringToInt(recordObject.getAsString("1080"));

                String noProfit = recordObject.getAsString("1081");
                if (noProfit != null && !noProfit.isEmpty()) {
                    //未盈利标识
                    pbStockBaseInfoExRecord.NoProfit = (char) PbSTD.StringToInt(noProfit);
                }

                String votingRights = recordObject.getAsString("1082");
                if (votingRights != null && !votingRights.isEmpty()) {
                    //同股不同权标识
                    pbStockBaseInfoExRecord.VotingRights = (char) PbSTD.StringToInt(votingRights);
                }

                String SCFlag = recordObject.getAsString("1083");
                if (SCFlag != null && !SCFlag.isEmpty()) {
                    //科创板标识
                    pbStockBaseInfoExRecord.SCFlag = (char) PbSTD.StringToInt(SCFlag);
                }

                String Registration = recordObject.getAsString("1084");
                if (Registration != null && !Registration.isEmpty()) {
                    //注册制标识
                    pbStockBaseInfoExRecord.Registration = (char) PbSTD.StringToInt(Registration);
                }

                String VIE = recordObject.getAsString("1085");
                if (VIE != null && !VIE.isEmpty()) {
                    //协议控制标识
                    pbStockBaseInfoExRecord.VIE = (char) PbSTD.StringToInt(VIE);
                }

                String EarlyTrade = recordObject.getAsString("1086");
                if (EarlyTrade != null && !EarlyTrade.isEmpty()) {
                    //盘前交易标识
                    pbStockBaseInfoExRecord.EarlyTrade = (char) PbSTD.StringToInt(EarlyTrade);
                }


                nRecordCount++;
                // As with base info, the first extended record for a market and code wins and
                // later duplicates are ignored.
                if (!otherData.isStockBaseInfoExAdded(pbStockBaseInfoExRecord.MarketID, pbStockBaseInfoExRecord.ContractID)) {
                    otherData.addStockBaseInfoEx(pbStockBaseInfoExRecord);
                }
            }
        }
        PbLog.e(LOG_TAG, "End parseStockInfoExData,nRecordCount=" + nRecordCount);
        return true;
    }



}
