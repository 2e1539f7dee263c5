/*
 * Mutable record of one trade: time, price, volume, direction flag, open-interest figure, total
 * volume and date.
 */
package com.galrero.uimanager.data;

public class PbDealRecord {
    public static final int MAX_NUM_DETAILDATA_ARRAY = 12;
    //成交时间 格式HHMMSSMS
    public int time;
    //当前价格
    public int now;
    //成交量
    public double volume;
    //期权使用，添加近期持仓量
    public double ccl;
    //方向
    public byte inoutflag;
    //总量（整数）
    public double totalVolume;
    //成交日期 格式YYYYMMDD
    public int date;

    public PbDealRecord() {
    }

    /**
     * The int volume widens to the double field; ccl, totalVolume and date stay zero.
     */
    public PbDealRecord(int time, int now, int volume, byte inoutflag) {
        this.time = time;
        this.now = now;
        this.volume = volume;
        this.inoutflag = inoutflag;
    }

}
