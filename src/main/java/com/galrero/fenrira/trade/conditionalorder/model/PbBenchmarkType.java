/*
 * Shares three benchmark price labels as string constants through an interface.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

public interface PbBenchmarkType {
    String CLEAR = "昨结价";
    String CLOSE = "昨收价";
    String OPEN = "开盘价";
}
