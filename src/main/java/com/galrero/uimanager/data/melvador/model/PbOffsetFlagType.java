/*
 * String codes stored in OffsetFlag: '0' opens, and '1', '2', '3' and '6' each close.
 */
package com.galrero.uimanager.data.melvador.model;

public interface PbOffsetFlagType {
    String OPEN = String.valueOf('0');
    String CLOSE_NOT_TODAY = String.valueOf('1');
    String CLOSE_AUTO = String.valueOf('3');
    String CLOSE_TODAY = String.valueOf('2');
    String CLOSE_PRIOR_TODAY = String.valueOf('6');
}
