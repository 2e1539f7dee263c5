/*
 * Row view holder for dealings lists. It takes its column layout from the dealings JSON in the
 * OptionListConfigs singleton and hides the cancel button that the base list item provides.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views;

import android.content.Context;

import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

public class OptionDealingsListItem<C extends Context> extends BaseListItemViewHolder<C> {
    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        // This runs after the base setup, so the hidden state is the last setting applied.
        setCancelBtnShown(false);
    }

    public OptionDealingsListItem(C mActivity) {
        super(mActivity);
    }

    @Override
    public JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }

}
