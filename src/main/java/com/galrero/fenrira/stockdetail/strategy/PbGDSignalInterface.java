/*
 * Declares how a holder hands over its list of strategy signs to a caller.
 */
package com.galrero.fenrira.stockdetail.strategy;

import java.util.ArrayList;

/**
 * 提供给图表的代理接口
 */
public interface PbGDSignalInterface {
    public ArrayList<PbGDStrategySign> getSigns();
}
