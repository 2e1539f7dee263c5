/*
 * Page-level holder for the dealings section. It gives BaseOptionStockViewHolder the same dealings
 * JSON from OptionListConfigs that OptionDealingsListItem uses, so the page and its rows read one
 * configuration.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views;

import android.app.Activity;

import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

public class OptionDealingsViewholder extends BaseOptionStockViewHolder<Activity> {
    public OptionDealingsViewholder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public JSONArray getConfig() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }


}
