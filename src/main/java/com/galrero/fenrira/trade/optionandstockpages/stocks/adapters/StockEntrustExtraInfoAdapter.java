/*
 * Fills the expanded extras grid of an entrust row from its record. It reads the StockConfig
 * entrust config that StockEntrustAdapter also uses, so the grid follows that list's field layout.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockEntrustExtraInfoAdapter extends BaseExtraInfosAdapter {
    public StockEntrustExtraInfoAdapter(Context context, GridView gvExtras, JSONObject data) {
        super(context,gvExtras,data);
    }

    @Override
    public JSONArray getConfigJson() {
        return StockConfig.getInstance().getEntrustJson();
    }
}
