/*
 * Callback that is notified with the id of a newly checked bottom radio option.
 */
package com.galrero.fenrira.trade.tradedetailpages.interfaces;

public interface OnConfigChangedListener {

    void onBottomRadioCheckChanged(int checkId);

}
