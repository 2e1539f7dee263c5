/*
 * Holds a fund record's title and its two step values.
 */
package com.galrero.uimanager.data;

public class PbTradeZJRecord {
    public String mTitle = "";     //资金标题
    public int[] mStepVaules = new int[2];     //0上月结余，1本月结余
}
