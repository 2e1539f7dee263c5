/*
 * Keeps three in-memory lists of quote data: snapshots, base info and extended base info. Each
 * list is keyed by market ID plus a contract ID matched without regard to case, and entries are
 * found by linear scan. Pushed quotes enter through add, updateData and updateHQData. updateHQData
 * merges only the fields a push carries, through copyHQData, and derives per-tick volume and
 * average price, while getData and search copy a stored snapshot into a caller-supplied record.
 * getData clears the update flags that updateHQData sets, so each flag reports changes since the
 * previous read.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbIndexRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;

/**
 * 行情快照数据管理
 */

public class PbHQDataOther {

    /**
     * Under capped adds, trimming runs only when the list already exceeds this before an append,
     * so the list peaks at 501. At 501 the next capped add drops 50 entries to reach 451 and then
     * appends, leaving 452.
     */
    public static final int MAX_LOCAL_STOCKHQ_COUNT = 500; // 内存里保存的行情快照数量

    // 行情快照列表
    public ArrayList<PbStockRecord> stockRecords = new ArrayList<PbStockRecord>(100);
    public ArrayList<PbStockBaseInfoRecord> stockBaseInfoRecords = new ArrayList<PbStockBaseInfoRecord>(10);
    public ArrayList<PbStockBaseInfoExRecord> stockBaseInfoExRecords = new ArrayList<PbStockBaseInfoExRecord>(10);

    // 添加合约操作
    public boolean add(short marketID, String contractID, boolean bFullHQ) {
        if ((0 == marketID) || (null == contractID) || (0 == contractID.length()))
            return false;

        boolean bAdded = false;

        // 先确保之前未添加
        PbStockRecord tempRecord = null;
        int nCount = stockRecords.size();
        for (int i = 0; i < nCount; i++) {
            tempRecord = stockRecords.get(i);
            if (tempRecord.MarketID != marketID) {
                continue;
            }
            if (!contractID.equalsIgnoreCase(tempRecord.ContractID)) {
                continue;
            }
            return bAdded;
        }

        // 合约未添加，添加合约
        // 注意，新添加的合约没有静态数据
        PbStockRecord temp = new PbStockRecord();
        // Both the outer record and its HQRecord carry the key, because lookups match the outer
        // fields while clearwithMarket matches the inner market ID.
        temp.ContractID = contractID;
        temp.MarketID = marketID;
        if (null == temp.HQRecord)
            temp.HQRecord = new PbHQRecord();

        temp.HQRecord.ContractID = contractID;
        temp.HQRecord.MarketID = marketID;

        // Goes through addRecord so that the snapshot cap applies when bFullHQ is false.
        addRecord(temp, bFullHQ);
        bAdded = true;

        return bAdded;
    }

    /**
     * Appends without any duplicate check, so callers scan first. With bFullHQ the list grows
     * without limit. Otherwise, once the size exceeds the cap, the 50 entries at the front, which
     * are the earliest appended, are dropped first.
     */
    public void addRecord(PbStockRecord temp, boolean bFullHQ) {
        if (bFullHQ) {
            stockRecords.add(temp);
        } else {
            if (stockRecords.size() > MAX_LOCAL_STOCKHQ_COUNT) {
                // 超过上限时丢弃最早的50条
                for (int i = 0; i < 50; i++)
                    stockRecords.remove(0);
            }
            stockRecords.add(temp);
        }
    }

    /**
     * Stores the given object itself rather than a copy. A record whose market and
     * case-insensitive contract ID are already present is rejected with false and the stored one
     * is kept, so later base info for the same contract never replaces earlier info.
     */
    public boolean addStockBaseInfo(PbStockBaseInfoRecord stockBaseInfoRecord) {
        if (null == stockBaseInfoRecord || 0 == stockBaseInfoRecord.MarketID
                || null == stockBaseInfoRecord.ContractID || stockBaseInfoRecord.ContractID.isEmpty())
            return false;

        // 先确保之前未添加
        PbStockBaseInfoRecord tempRecord = null;
        int nCount = stockBaseInfoRecords.size();
        for (int i = 0; i < nCount; i++) {
            tempRecord = stockBaseInfoRecords.get(i);
            if (tempRecord.MarketID != stockBaseInfoRecord.MarketID) {
                continue;
            }
            if (!stockBaseInfoRecord.ContractID.equalsIgnoreCase(tempRecord.ContractID)) {
                continue;
            }
            return false;
        }
        // 未添加过，添加该stockBaseInfoRecord
        stockBaseInfoRecords.add(stockBaseInfoRecord);
        return true;
    }

    /**
     * Same rules as addStockBaseInfo, applied to the extended base-info list.
     */
    public boolean addStockBaseInfoEx(PbStockBaseInfoExRecord stockBaseInfoExRecord) {
        if (null == stockBaseInfoExRecord || 0 == stockBaseInfoExRecord.MarketID
                || null == stockBaseInfoExRecord.ContractID || stockBaseInfoExRecord.ContractID.isEmpty())
            return false;

        // 先确保之前未添加
        PbStockBaseInfoExRecord tempRecord = null;
        int nCount = stockBaseInfoExRecords.size();
        for (int i = 0; i < nCount; i++) {
            tempRecord = stockBaseInfoExRecords.get(i);
            if (tempRecord.MarketID != stockBaseInfoExRecord.MarketID) {
                continue;
            }
            if (!stockBaseInfoExRecord.ContractID.equalsIgnoreCase(tempRecord.ContractID)) {
                continue;
            }
            return false;
        }
        // 未添加过，添加该stockBaseInfoExRecord
        stockBaseInfoExRecords.add(stockBaseInfoExRecord);
        return true;
    }

    /**
     * Empties only the snapshot list; both base-info lists keep their entries.
     */
    public void clear() {
        stockRecords.clear();
    }

    /**
     * Walks from the end so that removing an entry never shifts one not yet visited. Matching uses
     * the nested HQRecord's market ID, not the outer record's.
     */
    public void clearwithMarket(int nMarketID) {
        for (int i = stockRecords.size() - 1; i >= 0; i--) {
            if (stockRecords.get(i).HQRecord.MarketID == nMarketID) {
                stockRecords.remove(i);
            }
        }
    }

    /**
     * Merges a pushed quote into a stored one. Any field whose source value is the marker for
     * absent data (zero or HQ_INVALID_PRICE, depending on the field) leaves the destination
     * unchanged, so a partial push overwrites only what it carries. Market, contract and trading
     * status are always copied. For example, a push with nLastPrice equal to HQ_INVALID_PRICE
     * keeps the stored last price.
     */
    public void copyHQData(PbHQRecord Dst, PbHQRecord Src) {
        Dst.MarketID = Src.MarketID;
        Dst.ContractID = Src.ContractID;

        if (0 != Src.nTradeDate) {
            Dst.nTradeDate = Src.nTradeDate;
        }

        if (0 != Src.nUpdateDate) {
            Dst.nUpdateDate = Src.nUpdateDate;
        }

        if (0 != Src.nUpdateTime) {
            Dst.nUpdateTime = Src.nUpdateTime;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nLastClose) {
            Dst.nLastClose = Src.nLastClose;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nLastClear) {
            Dst.nLastClear = Src.nLastClear;
        }

        if (0 != Src.dLastOpenInterest) {
            Dst.dLastOpenInterest = Src.dLastOpenInterest;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nOpenPrice) {
            Dst.nOpenPrice = Src.nOpenPrice;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nHighPrice) {
            Dst.nHighPrice = Src.nHighPrice;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nLowPrice) {
            Dst.nLowPrice = Src.nLowPrice;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nLastPrice) {
            Dst.nLastPrice = Src.nLastPrice;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nUpperLimit) {
            Dst.nUpperLimit = Src.nUpperLimit;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nLowerLimit) {
            Dst.nLowerLimit = Src.nLowerLimit;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nAveragePrice) {
            Dst.nAveragePrice = Src.nAveragePrice;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nClearPrice) {
            Dst.nClearPrice = Src.nClearPrice;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.nClosePrice) {
            Dst.nClosePrice = Src.nClosePrice;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.volume) {
            Dst.volume = Src.volume;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.amount) {
            Dst.amount = Src.amount;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.dOpenInterest) {
            Dst.dOpenInterest = Src.dOpenInterest;
        }

        if (0 != Src.nTradeTicks) {
            Dst.nTradeTicks = Src.nTradeTicks;
        }

        if (0 != Src.nTradeDirect) {
            Dst.nTradeDirect = Src.nTradeDirect;
        }

        if (0 != Src.nVRefPrice) {
            Dst.nVRefPrice = Src.nVRefPrice;
        }

        //买卖方向
        if ((Dst.sellPrice[0] > 0.0001) && (Src.nLastPrice >= Dst.sellPrice[0])) {
            Dst.nTradeDirect = 1;
        } else if ((Dst.buyPrice[0] > 0.0001) && (Src.nLastPrice <= Dst.buyPrice[0])) {
            Dst.nTradeDirect = 2;
        } else if ((Dst.sellPrice[0] == 0) && (Src.nLastPrice > 0)) {
            Dst.nTradeDirect = 2;
        } else if ((Dst.buyPrice[0] == 0) && (Src.nLastPrice > 0)) {
            Dst.nTradeDirect = 1;
        }

        // The book depth arrays are copied whole, at the source's depth, whenever either best
        // price is valid, so a one-sided update also replaces the other side.
        if ((PbHQDataManager.HQ_INVALID_PRICE != Src.buyPrice[0])
                || (PbHQDataManager.HQ_INVALID_PRICE != Src.sellPrice[0])) {
            // Cloning gives the destination its own arrays, so later writes into the source's book
            // arrays do not reach the stored snapshot.
            Dst.buyPrice = Src.buyPrice.clone();
            Dst.buyVolume = Src.buyVolume.clone();
            Dst.sellPrice = Src.sellPrice.clone();
            Dst.sellVolume = Src.sellVolume.clone();
        }

        if (Src.nCurrentVolume != PbHQDataManager.HQ_INVALID_PRICE) {
            Dst.nCurrentVolume = Src.nCurrentVolume;
        }

        if (0 != Src.dLiquidity) {
            Dst.dLiquidity = Src.dLiquidity;
        }

        if (PbHQDataManager.HQ_INVALID_PRICE != Src.dWPL) {
            Dst.dWPL = Src.dWPL;
        }

        Dst.TradingStatus = Src.TradingStatus;
    }

    /**
     * Copies the stored snapshot for the key into stockRecord and returns true. After the copy it
     * clears the stored bPriceOrVolumeUpdated flag on every hit, and bNewUpdated as well when
     * bReset is set, so those flags next report only changes made by later updateHQData calls.
     */
    public boolean getData(PbStockRecord stockRecord, short marketID, String contractID, boolean bReset) {
        // Invalid keys return false without touching stockRecord.
        if ((0 == marketID) || (null == contractID) || (0 == contractID.length()))
            return false;

        boolean bGot = false;
        PbStockRecord record = null;

        int nCount = stockRecords.size();
        for (int i = 0; i < nCount; i++) {
            record = stockRecords.get(i);
            if (null == record)
                continue;
            if (record.MarketID != marketID) {
                continue;
            }
            if (!contractID.equalsIgnoreCase(record.ContractID)) {
                continue;
            }

            stockRecord.copyData(record);
            if (bReset) {
                if (null == record.HQRecord)
                    record.HQRecord = new PbHQRecord();
                record.HQRecord.bNewUpdated = false;
            }
            record.HQRecord.bPriceOrVolumeUpdated = false;
            bGot = true;
            break;
        }

        // On a miss, the caller's record and its HQRecord (created if null) still receive the
        // requested key, while the method returns false.
        if (!bGot) {
            if (null == stockRecord.HQRecord)
                stockRecord.HQRecord = new PbHQRecord();
            stockRecord.HQRecord.MarketID = marketID;
            stockRecord.MarketID = marketID;
            stockRecord.HQRecord.ContractID = contractID;
            stockRecord.ContractID = contractID;
        }
        return bGot;
    }

    /**
     * Returns the live list itself, so changes made through it alter this store directly.
     */
    public ArrayList<PbStockRecord> getDataList() {
        return stockRecords;
    }

    /**
     * An index at or past the end yields null; a negative index reaches ArrayList.get, which
     * throws IndexOutOfBoundsException.
     */
    public PbStockRecord getItem(int nIndex) {
        if (nIndex >= stockRecords.size())
            return null;

        return stockRecords.get(nIndex);
    }

    public long getNum() {
        return stockRecords.size();
    }

    /**
     * With no marketId, every record is returned. With a marketId, every record of that market that
     * matches the code and expire date is returned. A code ending in "*" is matched by substring
     * rather than by exact code.
     */
    public ArrayList<PbCodeInfo> getOptionList(String marketId, String contractCode, String strExpireDate) {
        // With a nonempty market, the expire date is checked only when a contract code is also
        // given, and then by exact, case-sensitive match against the record's GroupCode. The
        // wildcard test uses case-sensitive contains, while the exact test ignores case: "AB*"
        // keeps "XABY" but not "xaby", whereas "AB" keeps both "ab" and "AB". A lone "*" leaves an
        // empty code, which every record of the market contains.
        ArrayList<PbCodeInfo> dataList = new ArrayList<PbCodeInfo>();
        //判断是否所有市场的所有合约均符合条件
        boolean bAllData = false;
        int MarketID = 0;
        boolean bMohu = false;
        boolean bJustExpireDate = false;
        String strCode = "";

        PbStockRecord stockRecord = null;
        int nStockNum = stockRecords.size();
        //遍历快照列表
        for (int i = 0; i < nStockNum; i++) {
            stockRecord = stockRecords.get(i);
            //判断市场和合约code是否满足条件
            if ((marketId == null) || (marketId.isEmpty())) {
                bAllData = true;
            } else {
                // The market string is converted on every pass, and a record is kept only when its
                // outer MarketID equals the result.
                MarketID = PbSTD.StringToInt(marketId);
                if ((contractCode != null) && (!contractCode.isEmpty())) {
                    bMohu = false;
                    bJustExpireDate = false;
                    if ((contractCode != null) && (contractCode.endsWith("*"))) {
                        bMohu = true;
                        strCode = contractCode.substring(0, contractCode.length() - 1);
                    } else {
                        strCode = contractCode;
                    }
                    if ((strExpireDate != null) && (!strExpireDate.isEmpty())) {
                        bJustExpireDate = true;
                    }
                }
                if (stockRecord.MarketID != MarketID) {
                    bAllData = false;
                    continue;
                }
                if (bMohu) {
                    if (!stockRecord.ContractID.contains(strCode)) {
                        continue;
                    }
                } else {
                    if ((contractCode != null) && (!contractCode.isEmpty())) {
                        if (!strCode.equalsIgnoreCase(stockRecord.ContractID)) {
                            continue;
                        }
                    }
                }
                if (bJustExpireDate) {
                    if (!strExpireDate.equals(stockRecord.GroupCode)) {
                        continue;
                    }
                }
                bAllData = true;
            }

            if (false == bAllData) {
                continue;
            }

            // Each result takes its market and contract ID from the nested HQRecord but its offset
            // and name from the outer record.
            dataList.add(new PbCodeInfo(stockRecord.HQRecord.MarketID, stockRecord.HQRecord.ContractID,
                    stockRecord.GroupOffset, stockRecord.ContractName));
        }
        return dataList;
    }

    /**
     * Copies the first base-info entry matching the key into the given record. A null target turns
     * the call into an existence test that still returns true on a hit.
     */
    public boolean getStockBaseInfo(PbStockBaseInfoRecord stockBaseInfoRecord, short marketID, String contractID) {
        if ((0 == marketID) || (null == contractID) || (0 == contractID.length()))
            return false;

        boolean bGot = false;

        int nCount = stockBaseInfoRecords.size();
        for (int i = 0; i < nCount; i++) {
            PbStockBaseInfoRecord record = stockBaseInfoRecords.get(i);
            if (record.MarketID != marketID) {
                continue;
            }
            if (!contractID.equalsIgnoreCase(record.ContractID)) {
                continue;
            }
            if (null != stockBaseInfoRecord) {
                stockBaseInfoRecord.copyData(record);
            }
            bGot = true;
            break;
        }
        return bGot;
    }

    /**
     * Extended-info counterpart of getStockBaseInfo, with the same null-target behaviour.
     */
    public boolean getStockBaseInfoEx(PbStockBaseInfoExRecord stockBaseInfoExRecord, short marketID, String contractID) {
        if ((0 == marketID) || (null == contractID) || (0 == contractID.length()))
            return false;

        boolean bGot = false;

        int nCount = stockBaseInfoExRecords.size();
        for (int i = 0; i < nCount; i++) {
            PbStockBaseInfoExRecord record = stockBaseInfoExRecords.get(i);
            if (record.MarketID != marketID) {
                continue;
            }
            if (!contractID.equalsIgnoreCase(record.ContractID)) {
                continue;
            }
            if (null != stockBaseInfoExRecord) {
                stockBaseInfoExRecord.copyData(record);
            }
            bGot = true;
            break;
        }
        return bGot;
    }

    /**
     * Builds a code entry for each snapshot, skipping any that equals an entry already built; the
     * contains scan makes this quadratic in the snapshot count.
     */
    public ArrayList<PbCodeInfo> getStockList() {
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<PbCodeInfo>();
        PbStockRecord stockRecord = null;
        for (int i = 0; i < stockRecords.size(); i++) {
            stockRecord = stockRecords.get(i);
            if (!codeInfoList.contains(
                    new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName)))
                codeInfoList.add(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName));
        }

        return codeInfoList;
    }

    /**
     * Existence test using the same key rules and rejection of invalid keys as addStockBaseInfo.
     */
    public boolean isStockBaseInfoAdded(short marketID, String contractID) {
        if ((0 == marketID) || (null == contractID) || (contractID.isEmpty()))
            return false;

        boolean bGot = false;
        PbStockBaseInfoRecord record = null;

        int nCount = stockBaseInfoRecords.size();
        for (int i = 0; i < nCount; i++) {
            record = stockBaseInfoRecords.get(i);
            if (record.MarketID != marketID) {
                continue;
            }
            if (!contractID.equalsIgnoreCase(record.ContractID)) {
                continue;
            }
            bGot = true;
            break;
        }
        return bGot;
    }

    public boolean isStockBaseInfoExAdded(short marketID, String contractID) {
        if ((0 == marketID) || (null == contractID) || (contractID.isEmpty()))
            return false;

        boolean bGot = false;
        PbStockBaseInfoExRecord record = null;

        int nCount = stockBaseInfoExRecords.size();
        for (int i = 0; i < nCount; i++) {
            record = stockBaseInfoExRecords.get(i);
            if (record.MarketID != marketID) {
                continue;
            }
            if (!contractID.equalsIgnoreCase(record.ContractID)) {
                continue;
            }
            bGot = true;
            break;
        }
        return bGot;
    }

    /**
     * Like getData, but it clears no flags and does not stamp stockRecord on a miss. A null
     * stockRecord makes it a pure existence test.
     */
    public boolean search(PbStockRecord stockRecord, short marketID, String contractID) {
        if ((0 == marketID) || (null == contractID) || (0 == contractID.length()))
            return false;

        boolean bGot = false;

        int nCount = stockRecords.size();
        for (int i = 0; i < nCount; i++) {
            PbStockRecord record = stockRecords.get(i);
            if (record.MarketID != marketID) {
                continue;
            }
            if (!contractID.equalsIgnoreCase(record.ContractID)) {
                continue;
            }
            if (null != stockRecord) {
                stockRecord.copyData(record);
            }
            bGot = true;
            break;
        }
        return bGot;
    }

    /**
     * Merges the record into the stored entry with the same key via copyData and returns true. If
     * no such entry exists, the caller's object itself is inserted through addRecord, subject to
     * the cap, and false is returned. An invalid key also returns false, so false does not mean
     * nothing was stored.
     */
    public boolean updateData(PbStockRecord stockRecord, boolean bFullHQ) {
        if ((0 == stockRecord.MarketID) || (null == stockRecord.ContractID) || (stockRecord.ContractID.isEmpty()))
            return false;

        boolean bUpdated = false;

        // 先确保之前已经添加
        PbStockRecord tempRecord = null;
        int nCount = stockRecords.size();
        for (int i = 0; i < nCount; i++) {
            tempRecord = stockRecords.get(i);
            if (tempRecord.MarketID != stockRecord.MarketID) {
                continue;
            }
            if (!stockRecord.ContractID.equalsIgnoreCase(tempRecord.ContractID)) {
                continue;
            }

            tempRecord.copyData(stockRecord);
            bUpdated = true;
            break;
        }

        // 之前未添加过，添加该stockRecord
        if (!bUpdated) {
            addRecord(stockRecord, bFullHQ);
        }

        return bUpdated;
    }

    /**
     * Saves the previous volume, amount and last price before the merge, because copyHQData
     * overwrites them. bNewUpdated is set on every hit, and bPriceOrVolumeUpdated is set when the
     * last price or volume moved; getData clears both.
     */
    public boolean updateHQData(PbHQRecord hqRecord, PbIndexRecord idxRcd, boolean bFullHQ) {
        if ((null == hqRecord) || (0 == hqRecord.MarketID) || (null == hqRecord.ContractID)
                || (hqRecord.ContractID.isEmpty()))
            return false;

        boolean bUpdated = false;
        PbStockRecord tempRecord = null;

        // 先确保之前已经添加
        int nCount = stockRecords.size();
        for (int i = 0; i < nCount; i++) {
            tempRecord = stockRecords.get(i);
            if (tempRecord.MarketID != hqRecord.MarketID) {
                continue;
            }
            if (!hqRecord.ContractID.equalsIgnoreCase(tempRecord.ContractID)) {
                continue;
            }

            if (null == tempRecord.HQRecord)
                tempRecord.HQRecord = new PbHQRecord();
            double dCurrentCollectVolume = tempRecord.HQRecord.volume;
            double dCurrentCollectAmount = tempRecord.HQRecord.amount;
            int oldClosePrice = tempRecord.HQRecord.nLastPrice;
            copyHQData(tempRecord.HQRecord, hqRecord);
            tempRecord.HQRecord.bNewUpdated = true;
            if ((oldClosePrice != tempRecord.HQRecord.nLastPrice)
                    || (dCurrentCollectVolume != tempRecord.HQRecord.volume)) {
                tempRecord.HQRecord.bPriceOrVolumeUpdated = true;
            }

            // With a prior cumulative volume, the tick volume is the difference: for example, 1000
            // to 1250 gives 250. When the prior volume is zero, as on the first push, the pushed
            // nCurrentVolume is used instead.
            if (0 != dCurrentCollectVolume) {
                tempRecord.HQRecord.currentCJ = tempRecord.HQRecord.volume - dCurrentCollectVolume;
            } else
                tempRecord.HQRecord.currentCJ = tempRecord.HQRecord.nCurrentVolume;

            // nCurrentVolume is replaced by the truncated difference only when volume changed from
            // a nonzero prior value. Otherwise it keeps whatever copyHQData merged.
            if (tempRecord.HQRecord.volume != dCurrentCollectVolume) {
                if (0 != dCurrentCollectVolume) {
                    tempRecord.HQRecord.nCurrentVolume = (int) (tempRecord.HQRecord.volume - dCurrentCollectVolume);
                }
            }
            // The average tick price is the amount change divided by the tick volume and by
            // Multiplier, for example 50000 / 250 / 10 = 20. If any of the three is zero the
            // result is 0, which avoids dividing by zero.
            double currentCJAmount = tempRecord.HQRecord.amount - dCurrentCollectAmount;
            if (tempRecord.HQRecord.currentCJ != 0 && currentCJAmount != 0 && tempRecord.Multiplier != 0) {
                tempRecord.HQRecord.currentCJAveragePrice = currentCJAmount / tempRecord.HQRecord.currentCJ / tempRecord.Multiplier;
            } else
                tempRecord.HQRecord.currentCJAveragePrice = 0;
            if (null != idxRcd) {
                if (null == tempRecord.IndexRecord)
                    tempRecord.IndexRecord = new PbIndexRecord();

                tempRecord.IndexRecord.copyData(idxRcd);
            }

            bUpdated = true;
            break;
        }

        // 之前未添加过，添加该stockRecord
        if (bFullHQ && !bUpdated) {
            tempRecord = new PbStockRecord();
            tempRecord.MarketID = hqRecord.MarketID;
            tempRecord.ContractID = hqRecord.ContractID;

            if (null == tempRecord.HQRecord)
                tempRecord.HQRecord = new PbHQRecord();
            tempRecord.HQRecord.copyData(hqRecord);
            if (null != idxRcd) {
                if (null == tempRecord.IndexRecord)
                    tempRecord.IndexRecord = new PbIndexRecord();

                tempRecord.IndexRecord.copyData(idxRcd);
            }
            stockRecords.add(tempRecord);
        }

        return bUpdated;
    }

}
