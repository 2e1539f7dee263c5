/*
 * Callback that receives the index of the radio option checked in a bottom view.
 */
package com.galrero.fenrira.trade.tradedetailpages.interfaces;

public interface OnBottomViewChangedListener {

    void onRadioChecked(int index);
}
