/*
 * Row for the stock entrust list. It takes its cell layout from the entrust array of the shared
 * StockConfig and hides the cancel button after the base class has finished setting up the row.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

public class StockEntrustListItem extends BaseListItemViewHolder<Context> {
    public StockEntrustListItem(Context activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfigArray() {
        return StockConfig.getInstance().getEntrustJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        setCancelBtnShown(false);
    }
}
