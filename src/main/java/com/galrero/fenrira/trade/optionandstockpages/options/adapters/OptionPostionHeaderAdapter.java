/*
 * Feeds the position summary header grid from the OptionListConfigs position array through
 * BasePositionHeaderAdapter, with a switch that masks the figures. While mGlodContentShow is true,
 * each field's content comes from the base class; after setGlodContentShow(false) every field
 * reads "******". notifyDataSetChanged in the setter makes the grid redraw, so a change shows at
 * once.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.fenrira.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionPositionHeaderItem;

import net.minidev.json.JSONArray;

public class OptionPostionHeaderAdapter extends BasePositionHeaderAdapter<OptionPositionHeaderItem>
{
    public OptionPostionHeaderAdapter(Context context, GridView gridView)
    {
        super(context, gridView);
    }


    @Override
    public JSONArray getJSONConfig()
    {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public CharSequence getContentFromField(String fieldInfo)
    {
        if (mGlodContentShow)
        {
            return super.getContentFromField(fieldInfo);
        }
        else
        {
            return "******";
        }
    }

    @Override
    public OptionPositionHeaderItem getItemViewHolder(Context context)
    {
        return new OptionPositionHeaderItem(context);
    }

    /**
     * Starts true, so the figures show until a caller hides them.
     */
    private boolean mGlodContentShow = true;

    public void setGlodContentShow(boolean glodContentShow)
    {
        this.mGlodContentShow = glodContentShow;
        notifyDataSetChanged();
    }


}
