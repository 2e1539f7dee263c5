/*
 * Callback contract with one deprecated method that passes a PbStockRecord to the implementer.
 */
package com.galrero.fenrira.stockdetail;

import com.galrero.hqunit.data.PbStockRecord;

public interface PbOnStockDetailFragmentListener {

    @Deprecated
    void updateStockData(PbStockRecord stockRecord);
}
