/*
 * Holds one contract's quote snapshot, filled by PbHQandTrade.getContractHqBean. It keeps the
 * contract and underlying records and the display strings for two name lines, change, change
 * percentage, current price and price color.
 */
package com.galrero.fenrira.sdk.minihq;

import com.galrero.hqunit.data.PbStockRecord;

public class PbContractBasicInfo {

    public PbStockRecord contractInfo;
    public PbStockRecord biaodiInfo;
    public short GroupFlag;// 组合标志
    public short marketId;      //合约的market
    public String contractId;   //合约的code
    public String contractName; //合约在行情名称表中的名字
    public String contractNameLine01;
    public String contractNameLine02;
    public String incrementNum;         // 涨跌
    public String incrementPercentage;  // 涨跌幅
    public String currentPrice;   // 现价
    public int currentPriceColor;   // 现价的涨跌幅颜色
}
