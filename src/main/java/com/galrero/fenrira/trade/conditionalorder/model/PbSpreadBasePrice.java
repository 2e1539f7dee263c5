/*
 * Integer codes 0 to 2 for the base price a spread is measured from.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

public class PbSpreadBasePrice {
    public static final int SPREAD_PRICE_NOW = 0; //当前价格
    public static final int SPREAD_PRICE_KCJJ = 1; //开仓均价
    public static final int SPREAD_PRICE_LAST = 2; //指令创建时成交价
}
