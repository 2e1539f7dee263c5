/*
 * Row view holder for entrust lists. Its columns come from the entrust JSON in OptionListConfigs,
 * and once the base has finished instantiating, the cancel button is set to GONE.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views;

import android.content.Context;
import android.view.View;

import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

public class OptionEntrustListItem<C extends Context> extends BaseListItemViewHolder<C> {

    public OptionEntrustListItem(C mActivity) {
        super(mActivity);
    }

    @Override
    public JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        // GONE rather than INVISIBLE, so the button takes no layout space and the row reclaims its
        // width.
        getCancelBtn().setVisibility(View.GONE);
    }
}
