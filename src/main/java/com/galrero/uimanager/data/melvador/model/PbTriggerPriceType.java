/*
 * Check-price type labels stored as text; NEW is the default in PbPositionStop and Retrace.
 */
package com.galrero.uimanager.data.melvador.model;

public interface PbTriggerPriceType {

    String NEW = "最新价";
    String BUY_OFFSET = "买一价";
    String SELL_OFFSET = "卖一价";
    String INCREASE = "涨跌幅";
}
