/*
 * Gives a description, stock record and code info; PbDataInjectorForTJD reads the code info as its
 * current contract.
 */
package com.galrero.fenrira.customui.render;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

public interface IPDetail {
    public String getDescription();

    public PbStockRecord getStockRecord();

    public PbCodeInfo getCodeInfo();
}
