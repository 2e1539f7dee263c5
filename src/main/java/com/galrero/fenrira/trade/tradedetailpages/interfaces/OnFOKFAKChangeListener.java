/*
 * Callback that receives the new FOK and FAK flag values together.
 */
package com.galrero.fenrira.trade.tradedetailpages.interfaces;

public interface OnFOKFAKChangeListener {

    void onFokFakChanged(boolean isFoK, boolean isFAK);
}
