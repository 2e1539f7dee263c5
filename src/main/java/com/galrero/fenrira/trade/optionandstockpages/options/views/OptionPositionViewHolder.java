/*
 * Page holder for positions that adds a header GridView to the base layout, reads its columns from
 * the shared position JSON config, and uses the same cell-name split rule as the entrust holder.
 * Callers pass two adapters through the setAdapter overloads: one for the header grid and one for
 * the base content list. initViewColors repaints backgrounds and then refreshes whichever adapters
 * are already set. The header setAdapter must come after assignViews, because it uses gvHeader.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

/**
 * 持仓 ViewHolder
 *
 */

public class OptionPositionViewHolder<C extends Context> extends BaseOptionStockViewHolder<C> {

    private GridView gvHeader;
    private OptionPostionHeaderAdapter mHeadAdapter;
    private OptionPositionAdapter mListadapter;

    public OptionPositionViewHolder(C activity) {
        super(activity);
    }

    @Override
    public void assignViews(View rootView) {
        // The base views are assigned first, so base state exists before this class's colors and
        // views are applied.
        super.assignViews(rootView);
        gvHeader = (GridView) findViewById(R.id.gv_position_header);
        // gvHeader was set on the line above, so the header grid branch in initViewColors runs on
        // this call.
        initViewColors();
        setMoniCCView();
    }

    @Override
    public JSONArray getConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    /**
     * Same split rule as the entrust holder: "A/B" gives A colored c_1_1 and plain "/B". A name
     * ending in "/" gives an empty second element, so only the first part is shown.
     */
    @Override
    public CharSequence filterCellName(String origialName) {
        if (TextUtils.isEmpty(origialName)) {
            return super.filterCellName(origialName);
        }
        if (origialName.contains("/")) {
            String[] splitNames = origialName.split("/", -1);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String firstStr = splitNames[0];
            if (!TextUtils.isEmpty(firstStr)) {
                SpannableString string = new SpannableString(firstStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1"));
                string.setSpan(colorSpan, 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(string);
            }
            String secondStr = splitNames[1];
            // For "/B" the first part is empty, so the result is plain "/B" with no colored text.
            if (!TextUtils.isEmpty(secondStr)) {
                builder.append("/");
                builder.append(secondStr);
            }
            return builder;
        } else {
            return super.filterCellName(origialName);
        }
    }

    public GridView getHeaderGridView() {
        return gvHeader;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_position;
    }

    @Override
    public void initViewColors() {
        super.initViewColors();
        findViewById(R.id.ll_background_position).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        // Sets the grid's background to c_4_1 by id; while gvHeader is assigned, the line below
        // overwrites it with c_4_12, and the later call wins.
        findViewById(R.id.gv_position_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        // gvHeader stays null until assignViews sets it.
        if (gvHeader != null) {
            gvHeader.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        }
        // Neither adapter exists on the call from assignViews; when they are set, they are told to
        // rebind so their cells are redrawn.
        if (mHeadAdapter != null)
            mHeadAdapter.notifyDataSetChanged();
        if (mListadapter != null)
            mListadapter.notifyDataSetChanged();
    }

    public void setAdapter(OptionPostionHeaderAdapter adapter) {
        mHeadAdapter = adapter;
        // gvHeader must already be assigned by assignViews, or this dereference fails.
        gvHeader.setAdapter(adapter);
        mHeadAdapter.notifyDataSetChanged();
    }

    public void setAdapter(OptionPositionAdapter adapter) {
        mListadapter = adapter;
        // The list adapter goes to the base content list, with no explicit refresh, unlike the
        // header overload.
        getContentList().setAdapter(adapter);
    }

}
