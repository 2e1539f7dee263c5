/*
 * Page-level holder for the entrust section. Its only specialisation is returning the entrust JSON
 * from OptionListConfigs, the same configuration that OptionEntrustListItem uses for each row.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views;

import android.content.Context;

import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

public class OptionEntrustViewHolder<C extends Context> extends BaseOptionStockViewHolder<C> {
    public OptionEntrustViewHolder(C mActivity) {
        super(mActivity);
    }

    @Override
    public JSONArray getConfig() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }

}
