/*
 * Mutable candlestick bar with date, time, prices, volume, amount and breadth counts, plus a
 * nested holder for one average line's per-bar values.
 */
package com.galrero.uimanager.data;

import java.util.Arrays;

/**
 * K线数据
 */
public class PbKLineRecord {
    /**
     * Fixes the length of every PbKAverageInfo data array, so it bounds how many bars one average
     * line can hold.
     */
    public static final int MAX_KLINE_NUM = 1200;
    public static final int KLINE_REQUEST_NUM = 300;
    //时间
    public int time;
    //日期
    public int date;
    //开盘
    public int open;
    //最高
    public int high;
    //最低
    public int low;
    //收盘
    public int close;
    //成交量
    public long volume;
    //成交额
    public long amount;
    //期权使用，添加近期持仓量
    public double ccl;
    //结算价
    public int clearPrice;
    //卖成交量
    public double volSell;
    //上涨家数
    public int raiseNum;
    //下跌家数
    public int fallNum;

    public void Clear() {
        time = 0;
        date = 0;
        open = 0;
        high = 0;
        low = 0;
        close = 0;
        volume = 0;
        amount = 0;
        ccl = 0;
        clearPrice = 0;
        volSell = 0;
        raiseNum = 0;
        fallNum = 0;
    }

    /**
     * Copy and Clear cover the same thirteen fields, so a field added to the class must be added
     * to both.
     */
    public void Copy(PbKLineRecord r) {
        time = r.time;
        date = r.date;
        open = r.open;
        high = r.high;
        low = r.low;
        close = r.close;
        volume = r.volume;
        amount = r.amount;
        ccl = r.ccl;
        clearPrice = r.clearPrice;
        volSell = r.volSell;
        raiseNum = r.raiseNum;
        fallNum = r.fallNum;
    }


    public static class PbKAverageInfo {
        //数据,对应Y轴数据,每根K线一个
        public int[] data;
        public int para;
        //线条颜色
        public int color;

        /**
         * Allocates a zero-filled array of MAX_KLINE_NUM values up front; para and color start at
         * zero.
         */
        public PbKAverageInfo() {
            data = new int[PbKLineRecord.MAX_KLINE_NUM];
        }

        @Override
        public String toString() {
            return "PbKAverageInfo{" +
                    "data=" + Arrays.toString(data) +
                    ", para=" + para +
                    ", color=" + color +
                    '}';
        }
    }

}
