/*
 * Lists selectable strategies as plain centred TextViews built in code, with no layout inflation.
 * A row click reports the item to an OptionStrategyCreateCallback and records it as selected. The
 * selected row is drawn in a different theme colour. setItemSelected lets the host set the
 * selection directly.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

import org.jetbrains.annotations.NotNull;

public class PbCombineStrategyChooseAdapter extends PbCombineStrategyBaseAdapter {

    private JSONArray datas = new JSONArray();
    private int selectedPosition = -1;
    /**
     * Computed once, from 43dp, on the first row created, then reused for every new row.
     */
    private int minHeight;//最小高度

    @NotNull
    private String getDisplayName(int position) {
        String name = getStep(position, "758");
        String direction = getStep(position, "757");
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if ("ZBD".equals(direction)) {
            name = "普通转备兑";
            putStep(position, "758", name);
        } else if ("ZXJ".equals(direction)) {
            name = "备兑转普通";
            putStep(position, "758", name);
        }
        return name.replace("策略", "");
    }

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView textView = new TextView(parent.getContext());
            convertView = textView;
            textView.setGravity(Gravity.CENTER);
            if (minHeight == 0) {
                minHeight = PbViewTools.dip2px(parent.getContext(), 43.0F);
            }
            textView.setMinHeight(minHeight);
        }
        // Rebound on every bind because a recycled view may now show a different position.
        convertView.setOnClickListener(v -> onStrategyClick(position, v));
        TextView textView = (TextView) convertView;
        textView.setText(getDisplayName(position));
        if (position == selectedPosition) {
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        return convertView;
    }

    /**
     * The selection is recorded only when the callback is accepted. No refresh is requested here,
     * so the colour change appears on the next redraw.
     */
    private void onStrategyClick(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
            selectedPosition = position;
        }
    }

    @Override
    public void setItemSelected(int position) {
        super.setItemSelected(position);
        selectedPosition = position;
    }
}
