/*
 * Supplies the extra-info grid of an expanded entrust row with its columns: getConfigJson returns
 * the OptionListConfigs entrust array that OptionEntrustAdapter also uses, and
 * BaseExtraInfosAdapter fills the given GridView from it and the row JSON.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 委托扩展区
 * BaseExtraInfosAdapter
 */

public class OptionEntrustExtraInfoAdapter extends BaseExtraInfosAdapter
{
    public OptionEntrustExtraInfoAdapter(Context activity, GridView gridView, JSONObject baseJson)
    {
        super(activity, gridView, baseJson);
    }

    @Override
    public JSONArray getConfigJson()
    {
        return OptionListConfigs.getInstance().getEntrustJson();
    }

}
