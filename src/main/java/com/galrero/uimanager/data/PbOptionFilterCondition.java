/*
 * Holds a serializable set of option filter criteria: contract name and ID, market, filter period,
 * strike level, activity, price change, sort type and option type, with getters and setters. Most
 * short fields are set as short but read back widened to int.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbOptionFilterCondition implements Serializable{

    /**
     * Returned by getScreenAllStockCode.
     */
    public static final String SCREEN_ALL_STOCK_CODE = "All";
    /**
     * Also returned by getSerialversionuid.
     */
    private static final long serialVersionUID = 1L;
    public String ContractName; // 合约名称
    public String ContractID; // 合约ID
    public short MarketID; // 市场ID
    public short FilterPeriod;// （byte）筛选期
    public short LeverId; // 行权价
    public short Vitality; // 活跃度
    public float ZDF; // 涨跌幅

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int sortType = 1; //排序方式
    public int optionType = 1; //期权类型，1为认购，2为认沽

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public short getMarketID() {
        return MarketID;
    }

    public void setMarketID(short s) {
        MarketID = s;
    }

    public float getZDF() {
        return ZDF;
    }

    public void setZDF(float zDF) {
        ZDF = zDF;
    }
    public String getContractID() {
        return ContractID;
    }

    public void setContractID(String contractID) {
        ContractID = contractID;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    /**
     * Widens the stored short to int; the setter still takes a short.
     */
    public int getFilterPeriod() {
        return FilterPeriod;
    }

    public void setFilterPeriod(short filterPeriod) {
        FilterPeriod = filterPeriod;
    }

    public int getLeverId() {
        return LeverId;
    }

    public void setLeverId(short leverId) {
        LeverId = leverId;
    }

    public int getVitality() {
        return Vitality;
    }

    public void setVitality(short vitality) {
        Vitality = vitality;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    /**
     * The output leaves out sortType and optionType.
     */
    @Override
    public String toString() {
        return "ScreenCondition [ContractName=" + ContractName
                + ", ContractID=" + ContractID + ", marketId=" + MarketID
                + ", FilterPeriod=" + FilterPeriod + ", leverId=" + LeverId
                + ", vitality=" + Vitality + ", zdf=" + ZDF + "]";
    }

    public static String getScreenAllStockCode() {
        return SCREEN_ALL_STOCK_CODE;
    }
}
