/*
 * Holds one stock's fundamental figures as public fields. setData fills the subset that comes with
 * the basic quote data in one call. copyData clones every field from another record, so a caller
 * can keep a snapshot. Fields that setData does not touch keep whatever they held before.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 股票的基本资料：股本、每股收益、每股净资产等，由行情模块的基础数据或资讯数据填充。
 */
public class PbStockBaseInfoRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public short MarketID;
    /**
     * Starts empty, and setData maps a null code to empty. It can still become null through direct
     * assignment or through copyData from a record holding null.
     */
    public String ContractID = "";
    /** 价格小数位数 */
    public short PriceDecimal;
    /** 融资融券标志 */
    public byte ShortMoneyFlag;
    /** 停牌状态 */
    public byte StopFlag;
    /** 每股分红 */
    public double Dividend;
    /** 市盈率 */
    public double PE;
    /** 送股比例 */
    public double BonusRatio;
    /** 转增比例 */
    public double TransferRatio;
    /** 配股比例 */
    public double RightsRatio;
    /** 5日平均成交量 */
    public double Avg5Volume;
    /** 总股本 */
    public double TotalCapital;
    /** 流通股本 */
    public double FlowCapital;
    /** 每股净资产 */
    public double AvgNetAssets;
    /** 上年每股收益（加权） */
    public double LastAvgProfit;
    /** 今年预计每股收益 */
    public double ForecastAvgProfit;
    /** 上年净利润 */
    public double NetProfit;
    /** 总资产 */
    public double TotalAssets;
    /** 总负债 */
    public double TotalDebt;

    /**
     * 行情模块返回的基础数据
     */
    public void setData(String code, short decimal, byte shortMoneyFlag, double dividend, double pe,
                        double bonusRatio, double transferRatio, double rightsRatio, double avg5Volume,
                        double shareCapital, double tradeAbleStock, double weightedIncome) {
        // Only the passed values change: shareCapital goes to TotalCapital, tradeAbleStock to
        // FlowCapital and weightedIncome to LastAvgProfit. MarketID, StopFlag, AvgNetAssets,
        // ForecastAvgProfit, NetProfit, TotalAssets and TotalDebt are left as they were.
        this.ContractID = code == null ? "" : code;
        this.PriceDecimal = decimal;
        this.ShortMoneyFlag = shortMoneyFlag;
        this.Dividend = dividend;
        this.PE = pe;
        this.BonusRatio = bonusRatio;
        this.TransferRatio = transferRatio;
        this.RightsRatio = rightsRatio;
        this.Avg5Volume = avg5Volume;
        this.TotalCapital = shareCapital;
        this.FlowCapital = tradeAbleStock;
        this.LastAvgProfit = weightedIncome;
    }

    public void copyData(PbStockBaseInfoRecord record) {
        // A null source is ignored and leaves this record unchanged.
        if (record == null) {
            return;
        }
        MarketID = record.MarketID;
        // The String reference is shared rather than duplicated, and every other field is a
        // primitive copied by value.
        ContractID = record.ContractID;
        PriceDecimal = record.PriceDecimal;
        ShortMoneyFlag = record.ShortMoneyFlag;
        StopFlag = record.StopFlag;
        Dividend = record.Dividend;
        PE = record.PE;
        BonusRatio = record.BonusRatio;
        TransferRatio = record.TransferRatio;
        RightsRatio = record.RightsRatio;
        Avg5Volume = record.Avg5Volume;
        TotalCapital = record.TotalCapital;
        FlowCapital = record.FlowCapital;
        AvgNetAssets = record.AvgNetAssets;
        LastAvgProfit = record.LastAvgProfit;
        ForecastAvgProfit = record.ForecastAvgProfit;
        NetProfit = record.NetProfit;
        TotalAssets = record.TotalAssets;
        TotalDebt = record.TotalDebt;
    }
}
