/*
 * Callback that hands a clicked item's stock record to its receiver.
 */
package com.galrero.fenrira.hq.qiquan;

import com.galrero.hqunit.data.PbStockRecord;

public interface OnTviewListener {
    void onItemClickListener(PbStockRecord stockRecord);
}
