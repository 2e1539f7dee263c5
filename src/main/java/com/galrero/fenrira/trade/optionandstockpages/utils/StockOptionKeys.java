/*
 * Constant string keys for stock-option holding values such as contract type, holding count, due
 * date, days left and rounding precision.
 */
package com.galrero.fenrira.trade.optionandstockpages.utils;

public final class StockOptionKeys {

    public static final String MMBZ = "mmbz";

    public static final String BDBZ = "bdbz";

    // 合约类型
    public static final String OPTION_TYPE = "optionType";

    // 持仓数
    public static final String CURR_NUM = "currentNum";

    // 期权持仓到期日
    public static final String DUE = "dueDate";

    public static final String DAYSEXPRESSION = "daysExpression";

    // 距离到期日剩余天数
    public static final String DAYSLEFT = "daysLeft";

    // 四舍五入小数位数
    public static final String RES_DECIMAL = "reservedDecimal";

    // 股票价格四舍五入小数位数
    public static final String STOCK_PERSERVED_DECIMAL = "stockReservedDecimal";

    /**
     * Private, so the class is used only through its constants.
     */
    private StockOptionKeys() {

    }
}
