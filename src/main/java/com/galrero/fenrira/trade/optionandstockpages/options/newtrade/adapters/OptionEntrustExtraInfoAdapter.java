/*
 * Fills the expanded detail grid of an option entrust row. It builds the grid from the same
 * entrust column config in the shared OptionListConfigs singleton that OptionEntrustAdapter uses
 * for the row itself.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionEntrustExtraInfoAdapter extends BaseExtraInfosAdapter
{
	public OptionEntrustExtraInfoAdapter(Context context, GridView gv, JSONObject itemObj)
	{
		super(context, gv, itemObj);
	}

	@Override
	public JSONArray getConfigJson()
	{
		OptionListConfigs configs = OptionListConfigs.getInstance();
		return configs.getEntrustJson();
	}
}
