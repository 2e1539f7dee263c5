/*
 * Receives stock-change callbacks inherited from PbOnStockChange, plus two PbStockRecord updates:
 * onHQPush and onChiCangUpdate.
 */
package com.galrero.fenrira.stockdetail.util;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.render.PbOnStockChange;

public interface PbStockDetailInterface extends PbOnStockChange {
    void onHQPush(PbStockRecord stockRecord);
    void onChiCangUpdate(PbStockRecord stockRecord);
}
