/*
 * Activity-bound holder for the deals page that gives the base option/stock holder the dealings
 * JSON config.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.views;

import android.app.Activity;

import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 成交 ViewHolder
 *
 */

public class OptionDealingsViewholder extends BaseOptionStockViewHolder<Activity> {

    public OptionDealingsViewholder(Activity activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfig() {
        // Uses the same config source as OptionDealingsListItem, so the page and its rows share
        // one column definition.
        return OptionListConfigs.getInstance().getDealingsJson();
    }
}
