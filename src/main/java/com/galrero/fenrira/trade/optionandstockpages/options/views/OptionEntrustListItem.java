/*
 * An entrust row built from the shared entrust JSON config. After the base setup finishes, the
 * row's cancel button is set to View.GONE.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;

import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 委托-X期权-ListItem.
 *
 */

public class OptionEntrustListItem<C extends Context> extends BaseListItemViewHolder<C> {

    public OptionEntrustListItem(C activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        // GONE rather than INVISIBLE, so the button gives up its layout space; the deals row uses
        // setCancelBtnShown(false) for the same purpose.
        getCancelBtn().setVisibility(View.GONE);
    }

}
