/*
 * Price type constants for condition orders; PbConReorder replaces CUSTOM with a display name,
 * while the others are shown as they are.
 */
package com.galrero.uimanager.data.melvador.model;

/**
 * 条件单 价格类型
 */
public interface PbConPriceType {
    String CUSTOM="CustomPrice";
    String LAST="上次设置";
    String NEW="最新价";
    String DSJ="对手价";
    String DSJ_CY="对手价超一";
    String TBJ="停板价";
    String HXJ="触发价";
    String KCJJ="开仓均价";
}
