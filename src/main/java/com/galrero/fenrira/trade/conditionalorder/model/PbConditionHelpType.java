/*
 * Adds nine integer constants, numbered 1000 through 1008, to the condition types inherited from
 * PbConditionType.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import com.galrero.uimanager.data.melvador.model.PbConditionType;

public interface PbConditionHelpType extends PbConditionType {
    int JKJ = 1000;
    int WTJ = 1001;

    int PCKZ = 1002;
    int YCQR = 1003;
    int ZDCD = 1004;
    int GZMB = 1005;
    int JRYWC = 1006;
    int TJD = 1007;
    int ZDZD = 1008;
}
