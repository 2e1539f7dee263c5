/*
 * Holds a position view with a header GridView and a content list reached through
 * BaseQQOptionViewHolder. assignViews lets the base bind first, then caches the header grid,
 * recolors and calls setMoniCCView. The two setAdapter overloads attach the header and list
 * adapters, which initViewColors later asks to refresh. filterCellName renders slash-separated
 * cell names with the part before the slash in a theme color.
 */
package com.galrero.fenrira.trade.qqtrade.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.qqtrade.adpter.OptionQQPositionAdapter;
import com.galrero.fenrira.trade.qqtrade.baseview.BaseQQOptionViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class OptionQQPositionViewHolder<C extends Context> extends BaseQQOptionViewHolder<C> {

    /**
     * header
     */
    private GridView gvHeader;

    private OptionPostionHeaderAdapter mHeadAdapter;
    private OptionQQPositionAdapter mListadapter;

    public OptionQQPositionViewHolder(C activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qq_new_option_position;
    }

    @Override
    public void assignViews(View view) {
        super.assignViews(view);
        gvHeader = (GridView) findViewById(R.id.gv_position_header);
        // Recoloring waits until gvHeader is assigned so that the c_4_12 branch in initViewColors
        // can apply.
        initViewColors();
        setMoniCCView();
    }

    @Override
    public void initViewColors() {
        super.initViewColors();
        findViewById(R.id.ll_background_position).setBackgroundColor(
                PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.gv_position_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        // When gvHeader is set, this c_4_12 call replaces the c_4_1 color just applied to the same
        // view by id; the null check covers calls made before assignViews assigns it.
        if (gvHeader != null) {
            gvHeader.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        }
        // The adapters may not be attached yet, so each is notified only if set, which makes its
        // rows rebind after the recoloring.
        if(mHeadAdapter != null){
            mHeadAdapter.notifyDataSetChanged();
        }
        if(mListadapter != null){
            mListadapter.notifyDataSetChanged();
        }
    }

    public void setAdapter(OptionPostionHeaderAdapter adapter) {
        mHeadAdapter = adapter;
        // Needs assignViews to have run first, because gvHeader is null before that.
        gvHeader.setAdapter(adapter);
        mHeadAdapter.notifyDataSetChanged();
    }

    public void setAdapter(OptionQQPositionAdapter adapter) {
        mListadapter = adapter;
        getContentList().setAdapter(adapter);
    }

    @Override
    public CharSequence filterCellName(String name) {
        // Empty or null names, and names without a slash, are left to the base formatting.
        if (TextUtils.isEmpty(name)) {
            return super.filterCellName(name);
        }
        // Example: "3/1" becomes "3" in c_1_1 followed by a plain "/1". "/2" has an empty first
        // part and gives just "/2". "5/" gives a colored "5" with no slash, because the slash is
        // only appended together with a non-empty second part.
        if (name.contains("/")) {
            // keep trailing empty parts so both halves always exist
            String[] datas = name.split("/", -1);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String buy = datas[0];
            if (!TextUtils.isEmpty(buy)) {
                SpannableString buySpan = new SpannableString(buy);
                buySpan.setSpan(new ForegroundColorSpan(
                                PbThemeManager.getInstance().getColorById("c_1_1")), 0,
                        buySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(buySpan);
            }
            // Only the first two parts are used, so anything after a second slash is dropped; for
            // example, "1/2/3" shows as "1/2".
            String sell = datas[1];
            if (!TextUtils.isEmpty(sell)) {
                builder.append("/");
                builder.append(sell);
            }
            return builder;
        } else {
            return super.filterCellName(name);
        }
    }

    @Override
    public JSONArray getConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    public GridView getHeaderGridView(){
        return gvHeader;
    }
}
