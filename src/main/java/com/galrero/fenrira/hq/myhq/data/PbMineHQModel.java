/*
 * Plain data holder for one market entry: two display strings, an id, a category taken from the
 * integer constants below and a footer flag, all public and mutable.
 */
package com.galrero.fenrira.hq.myhq.data;

public class PbMineHQModel {
    /**
     * The category codes skip 6, 9 and 10.
     */
    public static final int HQ_MINE_TYPE_GUPIAO = 0;    //股票
    public static final int HQ_MINE_TYPE_QIHUO = 1;     //期货
    public static final int HQ_MINE_TYPE_QIQUAN = 2;    //期权
    public static final int HQ_MINE_TYPE_WAIPAN = 3;    //外盘
    public static final int HQ_MINE_TYPE_XIANHUO = 4;   //现货
    public static final int HQ_MINE_TYPE_GUIJINSHU = 5;   //贵金属
    public static final int HQ_MINE_TYPE_QIHUOQIQUAN = 7;   //期货期权
    public static final int HQ_MINE_TYPE_ZIXUAN = 8;   //自选
    public static final int HQ_MINE_TYPE_BANK = 11;   //银行
    public static final int HQ_MINE_TYPE_GUZHIQIQUAN = 12;   //股指期权
    public static final int HQ_MINE_TYPE_QIQUAN_ALL = 13;   //全部期权
    public static final int HQ_MINE_TYPE_WAIPAN_DELAY = 14;   //外盘延时

    public String marketName = "";
    public String shortName = "";
    /**
     * Both id and hqType start at -1, a value that none of the type constants use.
     */
    public int id = -1;
    public int hqType = -1;
    public boolean footer = false;
}
