package com.galrero.uimanager.data.tools;

/**
 * 交易委托的有效期（TC）和成交量类型（VC）取值，与期货交易接口的定义一致。
 */
public class PbJYDefine {
    /** 立即完成，否则撤销 */
    public static final char POBO_TRADE_TC_IOC = '1';
    /** 当日有效 */
    public static final char POBO_TRADE_TC_GFD = '3';
    /** 任何数量 */
    public static final char POBO_TRADE_VC_AV = '1';
    /** 全部数量 */
    public static final char POBO_TRADE_VC_CV = '3';
}
