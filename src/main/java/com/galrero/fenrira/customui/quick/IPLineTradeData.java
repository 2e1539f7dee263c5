/*
 * Supplies a line-trade component with the contract and quote to trade, its page id, and callbacks
 * for data changes, the end of a query, and showing or hiding the trade-line window.
 */
package com.galrero.fenrira.customui.quick;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

public interface IPLineTradeData {
    /** stock code info */
    PbCodeInfo getCodeInfoForTrade();

    /** request data */
    PbStockRecord getStockRecord();

    public int getPageId();

    public void onDataChange();

    public void onQueryLineTradeOver();

    public void showTradeLineWindow(boolean isShow);
}
