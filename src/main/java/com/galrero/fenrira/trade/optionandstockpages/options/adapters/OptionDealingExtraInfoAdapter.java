/*
 * Supplies the extra-info grid of an expanded dealings row with its columns: getConfigJson returns
 * the same OptionListConfigs dealings array that OptionDealingsAdapter uses, and
 * BaseExtraInfosAdapter fills the given GridView from that array and the row JSON passed in.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 成交
 * BaseExtraInfosAdapter
 */

public class OptionDealingExtraInfoAdapter extends BaseExtraInfosAdapter
{
    public OptionDealingExtraInfoAdapter(Context activity, GridView gridView, JSONObject baseJson)
    {
        super(activity, gridView, baseJson);
    }

    @Override
    public JSONArray getConfigJson()
    {
        return OptionListConfigs.getInstance().getDealingsJson();
    }

}
