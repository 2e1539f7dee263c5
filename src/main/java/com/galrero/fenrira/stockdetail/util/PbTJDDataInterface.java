/*
 * Gives callers three untriggered data sets: two lists of untyped objects and one
 * PbLineTradeModel.
 */
package com.galrero.fenrira.stockdetail.util;

import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;

import java.util.List;

public interface PbTJDDataInterface {
    List<Object> getUntriggerTJD();
    List<Object> getUntriggerZSZY();
    PbLineTradeModel getUntriggerLine();
}
