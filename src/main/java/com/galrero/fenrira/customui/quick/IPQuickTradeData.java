/*
 * Supplies a quick-trade component with the contract and quote to trade, the page id, and a
 * listener to run when its dialog is dismissed.
 */
package com.galrero.fenrira.customui.quick;

import android.content.DialogInterface;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

public interface IPQuickTradeData {

    /** stock code info */
    PbCodeInfo getCodeInfoForTrade();

    /** request data */
    PbStockRecord getStockRecord();

    DialogInterface.OnDismissListener getDismissListener();

    int getPageId();
}
