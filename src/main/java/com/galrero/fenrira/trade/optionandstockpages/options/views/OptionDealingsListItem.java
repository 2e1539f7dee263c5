/*
 * A deal row whose columns come from the dealings JSON config held by the shared OptionListConfigs
 * instance; the row hides its cancel button after the base class finishes setting it up.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 成交-ListItem.
 *
 */

public class OptionDealingsListItem<C extends Context> extends BaseListItemViewHolder<C> {

    public OptionDealingsListItem(C activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        // This runs after the base setup, so this call decides the button's final state.
        setCancelBtnShown(false);
    }

}
