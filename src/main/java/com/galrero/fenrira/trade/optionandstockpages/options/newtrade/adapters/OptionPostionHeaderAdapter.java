/*
 * Builds the header grid for the option position page from the same position JSON config as the
 * row list, creating OptionPositionHeaderItem views and masking every header value with asterisks
 * while glodContentShow is false.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.fenrira.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views.OptionPositionHeaderItem;

import net.minidev.json.JSONArray;

public class OptionPostionHeaderAdapter extends BasePositionHeaderAdapter<OptionPositionHeaderItem> {
    /**
     * Unlike the row adapter, this starts true, so header values show until
     * setGlodContentShow(false) is called.
     */
    public boolean glodContentShow = true;

    public OptionPostionHeaderAdapter(Context context, GridView gridView) {
        super(context, gridView);
    }

    @Override
    public OptionPositionHeaderItem getItemViewHolder(Context context) {
        return new OptionPositionHeaderItem(context);
    }

    public void setGlodContentShow(boolean glodContentShow) {
        this.glodContentShow = glodContentShow;
        // Redraws the grid so that all header values switch between masked and visible together.
        notifyDataSetChanged();
    }

    @Override
    public JSONArray getJSONConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public CharSequence getContentFromField(String key) {
        if (glodContentShow) {
            return super.getContentFromField(key);
        } else {
            return "******";
        }
    }
}
