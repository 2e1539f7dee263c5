/*
 * Stock position header that keeps all of OptionPositionHeaderItem's behaviour and only swaps in
 * the stock header layout resource.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionPositionHeaderItem;

public class StockPositionHeaderItem extends OptionPositionHeaderItem {
    public StockPositionHeaderItem(Context activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_stock_position_header_item;
    }
}
