/*
 * Page-level holder for the position section. It reads the position JSON from OptionListConfigs,
 * binds a header GridView beside the inherited content list, and takes one adapter for each
 * through the two setAdapter overloads. initViewColors also refreshes whichever adapters are
 * already attached, so theme changes reach existing cells. filterCellName colours the part of a
 * slash-separated cell name before the slash.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters.OptionPositionAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters.OptionPostionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class OptionPositionViewHolder<C extends Context> extends BaseOptionStockViewHolder<C> {

    public GridView headerGridView;
    public OptionPostionHeaderAdapter headerAdapter;
    public OptionPositionViewHolder(C mActivity) {
        super(mActivity);
    }

    @Override
    public JSONArray getConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public void assignViews(View convertView) {
        super.assignViews(convertView);
        headerGridView = (GridView) findViewById(R.id.gv_position_header);
        // headerGridView is bound before initViewColors so that its grid branch runs here. The
        // header adapter can only be attached later, because setAdapter uses headerGridView
        // directly.
        initViewColors();
        setMoniCCView();
    }


    @Override
    public void initViewColors() {
        super.initViewColors();

        findViewById(R.id.ll_background_position).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.gv_position_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        if(headerGridView != null){
            // This overrides the c_4_1 just set on the same view, so the grid ends up in c_4_12.
            headerGridView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        }
        // Refreshing the attached adapters redraws existing cells in the new theme colours; each
        // adapter stays null until its setAdapter runs.
        if(headerAdapter != null)
        {
            headerAdapter.notifyDataSetChanged();
        }
        if(positionAdapter != null)
        {
            positionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public CharSequence filterCellName(String cellName) {
        if (TextUtils.isEmpty(cellName)) {
            return super.filterCellName(cellName);
        }
        // For example, "A/B" gives "A" in c_1_1 followed by an uncoloured "/B". "A/" gives only
        // "A", because split drops trailing empty strings. "/B" gives "/B", and "/" alone yields
        // an empty builder.
        if (cellName.contains("/")) {
            String[] strs = cellName.split("/");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (strs.length > 0 && !TextUtils.isEmpty(strs[0])) {
                SpannableString spannableString = new SpannableString(strs[0]);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1"));
                spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
            if (strs.length > 1 && !TextUtils.isEmpty(strs[1])) {
                builder.append("/");
                builder.append(strs[1]);
            }
            return builder;
        } else {
            return super.filterCellName(cellName);
        }
    }

    public GridView getHeaderGridView() {
        return this.headerGridView;
    }


    public OptionPositionAdapter positionAdapter;

    public void setAdapter(OptionPostionHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        headerGridView.setAdapter(headerAdapter);
        headerAdapter.notifyDataSetChanged();
    }

    public void setAdapter(OptionPositionAdapter positionAdapter) {
        this.positionAdapter = positionAdapter;
        // The position adapter goes to the inherited content list, not the header grid.
        getContentList().setAdapter(positionAdapter);
    }
}
