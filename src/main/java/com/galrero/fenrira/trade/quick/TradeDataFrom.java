/*
 * Gives trade code a stock record, a dialog dismiss listener and a page id.
 */
package com.galrero.fenrira.trade.quick;

import android.content.DialogInterface;

import com.galrero.hqunit.data.PbStockRecord;

public interface TradeDataFrom {
    public PbStockRecord getStockRecord();
    public DialogInterface.OnDismissListener getDismissListener();
    public int getPageId();
}
