/*
 * Facade over PbHQDataManager for option quotes. Most methods forward directly and pass the class
 * bits given at construction where the manager takes them. Only getHotOptionList does its own
 * work: it merges call and put lists across underlyings, drops duplicates and ranks the result by
 * volume.
 */
package com.galrero.uimanager.data;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * 期权行情数据（股票期权或期货期权）：旧页面经 PbHQDataManager.getHQData_QQ()/getHQData_QHQQ()
 * 取数，数据由行情模块保存，这里按期权类别转给 PbHQDataManager 查询。
 */
public class PbHQDataQiQuan {

    // 期权类别位：1 股票期权，2 期货期权，4 指数期权
    private final int optionClassBit;

    public PbHQDataQiQuan(int optionClassBit) {
        this.optionClassBit = optionClassBit;
    }

    public boolean getData(PbStockRecord stockRecord, short marketID, String contractID, boolean bReset) {
        // bReset is not used. The last argument is 0 here and -1 in getBiaoDiData, which is the
        // only difference between the two lookups.
        return PbHQDataManager.getInstance().getHQData(stockRecord, marketID, contractID, 0);
    }

    public boolean search(PbStockRecord stockRecord, short marketID, String contractID) {
        return getData(stockRecord, marketID, contractID, false);
    }

    // 标的行情
    public boolean getBiaoDiData(PbStockRecord stockRecord, short marketID, String contractID, boolean bReset) {
        return PbHQDataManager.getInstance().getHQData(stockRecord, marketID, contractID, -1);
    }

    public boolean searchBiaoDi(PbStockRecord stockRecord, short marketID, String contractID) {
        return getBiaoDiData(stockRecord, marketID, contractID, false);
    }

    public ArrayList<PbCodeInfo> getBiaoDiListWithDeal() {
        return PbHQDataManager.getInstance().getBiaoDiListWithDeal(optionClassBit);
    }

    public ArrayList<String> getDateArray(String stockCode, short stockMarket) {
        return PbHQDataManager.getInstance().getDateArray(stockCode, stockMarket, optionClassBit);
    }

    public ArrayList<String> getDateArrayWithDay(String stockCode, short stockMarket) {
        // Unlike getDateArray, this lookup does not pass optionClassBit.
        return PbHQDataManager.getInstance().getDateArrayWithDay(stockCode, stockMarket);
    }

    public ArrayList<PbCodeInfo> getOptionList(String stockCode, short stockMarket, int date, byte fx) {
        return PbHQDataManager.getInstance().getOptionList(stockCode, stockMarket, date, fx);
    }

    public ArrayList<PbCodeInfo> getOptionList(PbOptionFilterCondition filterCondition) {
        return PbHQDataManager.getInstance().getOptionList(filterCondition);
    }

    public ArrayList<PbStockRecord> getOptionListWithHQ(PbOptionFilterCondition filterCondition) {
        return PbHQDataManager.getInstance().getOptionListWithHQ(filterCondition);
    }

    public ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> optionList) {
        return PbHQDataManager.getInstance().getStockListByOptionList(optionList);
    }

    /**
     * 热门期权：各标的的认购、认沽合约按成交量从大到小，取前 count 个
     */
    public ArrayList<PbStockRecord> getHotOptionList(int count) {
        ArrayList<PbStockRecord> options = new ArrayList<>();
        HashSet<String> keys = new HashSet<>();
        for (PbCodeInfo biaoDi : getBiaoDiListWithDeal()) {
            for (int fx = 0; fx <= 1; fx++) {
                // For each traded underlying, fx 0 and 1 fetch both direction lists with date 0. A
                // market and contract pair seen twice is kept only once, through the key set.
                for (PbStockRecord record : PbHQDataManager.getInstance().getOptionListWithHQ(biaoDi.ContractID, biaoDi.MarketID, 0, fx)) {
                    if (keys.add(record.MarketID + "," + record.ContractID)) {
                        options.add(record);
                    }
                }
            }
        }
        // Sorts by volume, highest first, counting a missing HQRecord as 0. For example, volumes
        // 5, 20 and 0 with count 2 give 20 and then 5.
        Collections.sort(options, (lhs, rhs) -> Double.compare(volume(rhs), volume(lhs)));
        // A count larger than the list returns all of it, and the copy detaches the result from
        // the working list.
        return new ArrayList<>(options.subList(0, Math.min(count, options.size())));
    }

    private static double volume(PbStockRecord record) {
        return record.HQRecord == null ? 0 : record.HQRecord.volume;
    }
}
