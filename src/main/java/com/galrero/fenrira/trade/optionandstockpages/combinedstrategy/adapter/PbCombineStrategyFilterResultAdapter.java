/*
 * Shows filter results in one of two shapes. A single-leg item keeps its fields at the top level.
 * A paired item nests one object under MYKEY0 and another under MYKEY1, and each leg gets its own
 * count and the field keyed "152". The selected row reveals a create button whose click passes the
 * item to an OptionStrategyCreateCallback. Selection toggles through setItemSelected or through
 * the variant that skips the refresh.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbCombineStrategyFilterResultAdapter extends PbCombineStrategyBaseAdapter {

    /**
     * Create-button label used for paired items; single-leg items show their "758" field instead.
     */
    public static final String BTN_STR = "构建组合";

    private JSONArray datas = new JSONArray();

    private int selectedPosition = -1;

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder stored in the tag avoids repeated findViewById calls on recycled rows.
        // Because rows are reused, both branches below must set the visibility of count1 and bzj1
        // explicitly.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_filter_resut_list_item, null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.pb_option_combine_result_item_name);
            holder.count0 = convertView.findViewById(R.id.pb_option_combine_result_item_count0);
            holder.count1 = convertView.findViewById(R.id.pb_option_combine_result_item_count1);
            holder.bzj0 = convertView.findViewById(R.id.pb_option_combine_result_item_bzj0);
            holder.bzj0.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.bzj1 = convertView.findViewById(R.id.pb_option_combine_result_item_bzj1);
            holder.bzj1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.createBtn = convertView.findViewById(R.id.pb_option_combine_result_create_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = getItem(position);

        // A missing MYKEY0 object marks a single-leg item. When it is present, the MYKEY1 object
        // is read as well and is expected to exist.
        JSONObject o0 = (JSONObject) item.get(PbOptionCombinedStrategyUtils.MYKEY0);
        if (o0 == null) {
            // The single-leg flag is set only when field "125" equals "1".
            boolean isDanBian = "1".equals(getStep(position, "125"));
            holder.nameView.setView(getStep(position, "112"), item.getAsString(PbOptionCombinedStrategyUtils.HQNAME), null, null, isDanBian);
            String currentCount = getStep(position, "135");
            String availableCount = getStep(position, "137");
            holder.count0.setText(PbOptionCombinedStrategyUtils.convertStringStyle(currentCount.concat("/").concat(availableCount), "c_1_1", "c_1_7", true));
            holder.count1.setVisibility(View.GONE);

            holder.bzj0.setText(getStep(position, "152"));
            holder.bzj1.setVisibility(View.GONE);

            // The "152" value shows only when field "112" equals "1". Otherwise it is INVISIBLE,
            // which keeps its space so the columns stay aligned.
            if (TextUtils.equals(getStep(position, "112"), "1")) {
                holder.bzj0.setText(getStep(position, "152"));
                holder.bzj0.setVisibility(View.VISIBLE);
            } else {
                holder.bzj0.setVisibility(View.INVISIBLE);
            }
            holder.bzj1.setVisibility(View.GONE);
        } else {
            JSONObject o1 = (JSONObject) item.get(PbOptionCombinedStrategyUtils.MYKEY1);
            // Passes both legs' "112" and name values to the name view, always with the single-leg
            // flag false.
            holder.nameView.setView(o0.getAsString("112"), o0.getAsString(PbOptionCombinedStrategyUtils.HQNAME),
                    o1.getAsString("112"), o1.getAsString(PbOptionCombinedStrategyUtils.HQNAME), false);
            String currentCount = o0.getAsString("135");
            String availableCount = o0.getAsString("137");
            holder.count0.setText(PbOptionCombinedStrategyUtils.convertStringStyle(currentCount.concat("/").concat(availableCount), "c_1_1", "c_1_7", true));
            holder.count1.setVisibility(View.VISIBLE);
            currentCount = o1.getAsString("135");
            availableCount = o1.getAsString("137");
            holder.count1.setText(PbOptionCombinedStrategyUtils.convertStringStyle(currentCount.concat("/").concat(availableCount), "c_1_1", "c_1_7", true));
            if (TextUtils.equals(o0.getAsString("112"), "1")) {
                holder.bzj0.setText(o0.getAsString("152"));
                holder.bzj0.setVisibility(View.VISIBLE);
            } else {
                holder.bzj0.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.equals(o1.getAsString("112"), "1")) {
                holder.bzj1.setText(o1.getAsString("152"));
                holder.bzj1.setVisibility(View.VISIBLE);
            } else {
                holder.bzj1.setVisibility(View.INVISIBLE);
            }

        }
        // Only the selected row shows the create button. Its listener is rebound here so it
        // captures the current position.
        if (position == selectedPosition) {
            holder.createBtn.setVisibility(View.VISIBLE);
            if (o0 == null) {
                holder.createBtn.setText(getStep(position, "758"));
            } else {
                holder.createBtn.setText(BTN_STR);
            }
            holder.createBtn.setOnClickListener(v -> onCreateClick(position, v));
        } else {
            holder.createBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void onCreateClick(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
        }
    }

    @Override
    public void setItemSelected(int position) {
        super.setItemSelected(position);
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * 与setItemSelected相同，但不刷新列表
     */
    public void setItemSelectedNotNotifyDataChanged(int position) {
        // The caller must refresh the list itself for the change to appear.
        super.setItemSelected(position);
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
    }

    /**
     * Cached child views of one result row.
     */
    public static class ViewHolder {
        public PbOptionNameCustomView nameView;
        public TextView count0;
        public TextView count1;
        public TextView bzj0;
        public TextView bzj1;
        public TextView createBtn;
    }

}
