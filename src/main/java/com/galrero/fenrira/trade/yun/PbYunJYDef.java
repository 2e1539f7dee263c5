/*
 * Holds constants for cloud trading. These are request function codes written as numeric strings,
 * three int type codes, and string key names for order, contract, condition and attachment fields.
 * Nothing here computes, so changing a value changes every place that reads or writes by it.
 */
package com.galrero.fenrira.trade.yun;

public class PbYunJYDef {

    /**
     * Function codes are Strings, not ints, so they compare by string equality, for example "1004"
     * rather than 1004.
     */
    public static final String PB_YUNJY_FUNC_VERIFY                        = "1001";//验证码
    public static final String PB_YUNJY_FUNC_QUERY_HISTORY                 = "1004";//云交易当日及历史查询
    public static final String PB_YUNJY_FUNC_QUERY_UNIMPL                  = "1005";//未实现盈亏查询
    public static final String PB_YUNJY_FUNC_UPLOAD_ACCOUNT                = "1015";//账号上报



    /**
     * Three distinct int codes, 1, 2 and 3.
     */
    public static final int TJD_TYPE_TJD = 1;
    public static final int TJD_TYPE_ZSZY = 2;
    public static final int TJD_TYPE_YJ = 3;

    /**
     * The Java names differ from the literal keys, for example YunTrade_FX holds "Direction"; the
     * literal string is what gets matched.
     */
    public static final String YunTrade_Market          = "ExchangeCode";
    public static final String YunTrade_Code             = "ContractCode";
    public static final String YunTrade_FX               = "Direction";


    public static final String YunTrade_PresetStopOrder                        = "PresetStopOrder";//附属条件单
    public static final String YunTrade_PositionStop                          = "PositionStop";//附属仓位止盈止损单


    public static final String YunTrade_JZCBZ            = "TodayFlag";
    public static final String YunTrade_TBBZ             = "HedgeFlag";
    public static final String YunTrade_WTBH             = "AttachPresetOrderID";
    public static final String YunTrade_BDBZ             = "CoveredOption";
    public static final String YunTrade_Volume           = "Volume";
    public static final String YunTrade_JDZSJG             = "StopLossPrice";
    public static final String YunTrade_JDZYJG             = "StopProfitPrice";
    public static final String YunTrade_Contract             = "Contract";
    public static final String YunTrade_ConditionList             = "ConditionList";
    /**
     * These keys and the flag keys begin in lower case, unlike the other keys, and must be matched
     * with that exact case.
     */
    public static final String YunTrade_ConditionID             = "conditionID";
    public static final String YunTrade_ConditionValue             = "conditionValue";
    public static final String YunTrade_AttachObject             = "AttachObject";
    public static final String YunTrade_Flag1             = "flag1";
    public static final String YunTrade_Flag3             = "flag3";
}
