/*
 * Gives detail views a stock record and a text description.
 */
package com.galrero.fenrira.stockdetail.common.wudang;

import com.galrero.uimanager.data.PbStockRecord;

public interface IPDetail {
    PbStockRecord getStockRecord();
    String getDescription();
}
