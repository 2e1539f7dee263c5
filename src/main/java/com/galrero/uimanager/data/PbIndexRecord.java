/*
 * Serializable holder for market-index statistics, such as advance and decline counts, averages,
 * quick-move figures and the leading stock's price and change, filled field by field through
 * copyData.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * 市场指数信息
 */
public class PbIndexRecord implements Serializable {
    /**
     * 计算股票数目，仅需UINT8
     */
    public short CalcNum;
    /**
     * 上涨家数,仅需UINT8
     */
    public short RaiseNum;
    /**
     * 下跌家数,仅需UINT8
     */
    public short DownNum;
    /**
     * 领涨股
     */
    public String LeadStock;
    /**
     * 平均涨幅,仅需要四个字节单发即可
     */
    public float AvgRaiseRate;
    /**
     * 平均上涨强度,仅需要四个字节单发即可
     */
    public float AvgUpIntens;
    /**
     * 平均下跌强度,仅需要四个字节单发即可
     */
    public float AvgFallIntens;
    /**
     * 快速上涨家数,仅需UINT8
     */
    public short QuickRaiseNum;
    /**
     * 快速下跌家数,仅需UINT8
     */
    public short QuickDownNum;
    /**
     * 快速下冲仓差,仅需要四个字节单发即可
     */
    public int QuickRaiseDifP;
    /**
     * 快速下跌仓差,仅需要四个字节单发即可
     */
    public int QuickDownDifP;
    /**
     * 快速上涨主动性,仅需要8个字节单发即可
     */
    public double QuickRaiseTO;
    /**
     * 快速下跌主动性,仅需要8个字节单发即可
     */
    public double QuickDownTO;
    /**
     * 能量柱差异,仅需要8个字节单发即可
     */
    public double EnergyDiff;
    /**
     * 领涨股最新价格,仅需要四个字节单发即可
     */
    public int LeadStockPrice;
    /**
     * 领涨股涨跌幅,给字即可
     */
    public float LeadStockUpRate;

    public static final long serialVersionUID = 1L;

    /**
     * Copies every field from src. LeadStock is replaced with a new String only when src's is
     * non-null, so a null source keeps this record's current lead stock rather than clearing it.
     */
    public void copyData(PbIndexRecord src) {
        CalcNum = src.CalcNum;
        RaiseNum = src.RaiseNum;
        DownNum = src.DownNum;
        if (null != src.LeadStock) {
            LeadStock = new String(src.LeadStock);
        }
        AvgRaiseRate = src.AvgRaiseRate;
        AvgUpIntens = src.AvgUpIntens;
        AvgFallIntens = src.AvgFallIntens;
        QuickRaiseNum = src.QuickRaiseNum;
        QuickDownNum = src.QuickDownNum;
        QuickRaiseDifP = src.QuickRaiseDifP;
        QuickDownDifP = src.QuickDownDifP;
        QuickRaiseTO = src.QuickRaiseTO;
        QuickDownTO = src.QuickDownTO;
        EnergyDiff = src.EnergyDiff;
        LeadStockPrice = src.LeadStockPrice;
        LeadStockUpRate = src.LeadStockUpRate;
    }

    /**
     * Starts LeadStock as an empty string so it is non-null until copyData or a caller sets it;
     * all numeric fields begin at zero.
     */
    public PbIndexRecord() {
        LeadStock = new String();
    }
}
