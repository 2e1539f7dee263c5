/*
 * Holds one row of an internal fund-transfer record response; every field is a public string that
 * starts empty rather than null.
 */
package com.galrero.pbkit.trade;

/**
 * 查询资金内转流水的应答包数据
 */
public class PbTradeZJNZLSItem {
    /**流水号*/
    public String mLSH="";
    /**划转方向*/
    public String mHZFX="";
    /**划转金额*/
    public String mHZJE="";
    /**划转日期*/
    public String mHZRQ="";
    /**划转时间*/
    public String mHZSJ="";
    public String mQHZH="";
    public String mQQZT="";
    public String mQHZT="";
    public String mQQBZ="";
    public String mQHBZ="";

    public PbTradeZJNZLSItem() {

    }
}
