/*
 * Stock entrust holder that keeps all of BaseOptionStockViewHolder's behaviour and only supplies
 * the entrust array from the StockConfig singleton as its config.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

public class StockEntrustViewHolder extends BaseOptionStockViewHolder<Context> {
    public StockEntrustViewHolder(Context activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfig() {
        return StockConfig.getInstance().getEntrustJson();
    }
}
