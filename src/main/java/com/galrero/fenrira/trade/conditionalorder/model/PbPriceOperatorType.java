/*
 * Comparison operator strings, greater-or-equal and less-or-equal, used as price operator types.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

public interface PbPriceOperatorType {

    //向上
    String ABOVE = ">=";
    //向下
    String BELOW = "<=";

}
