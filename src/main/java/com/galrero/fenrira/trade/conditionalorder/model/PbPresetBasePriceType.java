/*
 * Integer codes 0 and 1 for the base price a preset is measured from.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

public interface PbPresetBasePriceType {
    //成交均价
    int Average_CJ = 0;
    //首次指令成交价
    int First_CJ = 1;
}
