/*
 * Serializable list entry that pairs a condition trade model with an expand flag, which starts
 * false.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;

import java.io.Serializable;

public class PbOrdersEntity implements Serializable {
    public boolean expand = false;
    public PbConditionTradeModel mConditionTradeModel;
}
