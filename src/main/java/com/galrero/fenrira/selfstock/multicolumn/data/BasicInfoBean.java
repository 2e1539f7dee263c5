/*
 * Holds one row of the multi-column watch list: display strings filled by the data manager, the
 * row's market and contract key, and the quote records it was built from.
 */
package com.galrero.fenrira.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbStockRecord;

public class BasicInfoBean {
    public String contractName;// 合约名字
    public String contractNameLine01;// 合约名第一行
    public String contractNameLine02;// 合约代码
    public String currentPrice;// 当前价
    public String incrementNum;// 涨跌
    public String incrementPercentage;// 涨跌幅
    public int currentPriceColor;// 当前价颜色
    public String contractId;
    public short marketId;
    public short GroupFlag;// 合约存在类型
    public PbStockRecord contractInfo;//合约实时行情
    public PbStockRecord biaodiInfo;//现货合约实时行情
}
