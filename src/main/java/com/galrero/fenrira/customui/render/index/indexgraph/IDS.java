/*
 * Holds the string ids that index classes return from getIndexId, such as EXPMA, KD and KDJ.
 * Interface fields are implicitly public static final, so these are shared compile-time constants.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

public interface IDS {
    String VOL = "VOL";
    String SLOWKD = "SLOWKD";
    String DDI = "DDI";
    String ASI = "ASI";
    String BIAS = "BIAS";
    String DKX = "DKX";
    String WR = "WR";
    String DMI = "DMI";
    String BAR = "BAR";
    String KDJ = "KDJ";
    String KD = "KD";
    String BBI = "BBI";
    String OBV = "OBV";
    String MA = "MA";
    String EXPMA = "EXPMA";//指数移动平均线
    String EMA = "EMA";
    String MIKE = "MIKE";
    String PBX = "PBX";
    String EMPTY = "EMPTY";
    String CANDLE = "CANDLE";//K线
    String TOWER = "TOWER";//开平塔
    String ROC = "ROC";//变动率
    String MTM = "MTM";//动量线
    String CR = "CR";//中间意见线
    String PSY = "PSY";//心理线
    /**
     * The value's case differs from the field name; ids compare as case-sensitive strings, so
     * "LieYing" must be used exactly as written.
     */
    String LIEYING = "LieYing";//猎鹰
    String SRDM = "SRDM";//顺势动量
    String DuoKongBao = "DuoKongBao";//多空宝
    String DonChian = "DonChian";//唐奇安通道
    String XS = "XS";//心动成交量
    String ATR = "ATR";
    String CCI = "CCI";
    String RSI = "RSI";
    String SAR = "SAR";
    String MFI = "MFI";
    String OI = "OI";
    String AMV = "AMV";//成交量均线
    String BBIBOLL = "BBIBOLL";
    String ADTM = "ADTM";//动态买卖气指标
    String ARBR = "ARBR";//人气意愿指标
    String VR = "VR";//成交量比率
    String VMA = "VMA";//V成交量均线
    String DMA = "DMA";
    String MACD = "MACD";
    String BOLL = "BOLL";
    String DPO = "DPO";//区间震荡线
    String OSC = "OSC";//变动速率线
    String CLOSE = "CLOSE";//收盘线
    String LON = "LON";//逐涨线
    String SP = "SP";//多空平衡线
    String QingXuDingDi = "QingXuDingDi";//情绪顶底
    /**
     * GGCPIndex returns the literal "GGCP", which equals this value, rather than referring to the
     * constant.
     */
    String GGCP = "GGCP";//绝底
}
