/*
 * Plain data holder for one list row, with int fields for sequence, date, time and colors, two
 * string fields, and no behavior.
 */
package com.galrero.uimanager.data;

public class PbCJListData {
    public static final int     MAX_NUM_DETAILDATA_ARRAY   = 12;

    /**
     * Set explicitly to 0, the same as the int default.
     */
    public int                  priceDirection            = 0;
    public int                  sn;
    public int                  date;
    public int                  time;
    public int                  color;
    public int                  tradeDirectColor;           // 方向色
    public String               kaiping;
    public String               now;
    public int                  xianshou;
    public int                  zengcang;

    public PbCJListData() {

    }
}
