/*
 * Lists held strategy positions, one row per item, showing a stacked strategy name, the legs
 * through PbOptionNameCustomView, an available/total count and the field keyed "783". A tap is
 * expected to reach setItemSelected, which toggles a single selected row. Only that row shows the
 * delete button and, when the constructor allowed it, the single-unwind button. Their clicks pass
 * the row's JSONObject to an OptionStrategyCCCallback.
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

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbCombineStrategyCCAdapter extends PbCombineStrategyBaseAdapter {

    private JSONArray datas = new JSONArray();
    /**
     * Fixed at construction; when false, the unwind button is never made visible.
     */
    private boolean unwindPermitted = false;
    private ArrayList<String> names = new ArrayList<>();

    public PbCombineStrategyCCAdapter(boolean unwindPermitted) {
        this.unwindPermitted = unwindPermitted;
    }

    /**
     * Index of the expanded row, or -1 when no row is expanded.
     */
    private int selectedPosition = -1;

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_cc_list_item, null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        }
        TextView nameView = convertView.findViewById(R.id.pb_option_combine_cc_item_name);
        String straCode = getStep(position, "758");
        String direction = getStep(position, "757");
        // The display name comes from mapping the "757" and "758" pair; when that yields nothing,
        // a fallback lookup keyed on "758" and the direction is used.
        String name = PbOptionCombinedStrategyUtils.mapCLName(direction, straCode);
        name = TextUtils.isEmpty(name) ? PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("758", direction) : name;
        nameView.setText(wrapStrategyName(name));
        nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        PbOptionNameCustomView customView = convertView.findViewById(R.id.pb_option_combine_cc_item_content);
        customView.setView(getItem(position), names);

        TextView countView = convertView.findViewById(R.id.pb_option_combine_cc_item_num);
        String availableCount = getStep(position, "135");
        String totalCount = getStep(position, "137");
        // Cuts the total count at the decimal point, so "10.00" becomes "10" and the count shows
        // as, for example, "3/10".
        if (totalCount.contains(".")) {
            totalCount = totalCount.substring(0, totalCount.indexOf("."));
        }
        countView.setText(PbOptionCombinedStrategyUtils.convertStringStyle(availableCount.concat("/").concat(totalCount), "c_1_1", "c_1_7", true));
        countView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        TextView bzjView = convertView.findViewById(R.id.pb_option_combine_cc_item_bzj);
        bzjView.setText(getStep(position, "783"));
        bzjView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        final TextView deleteView = convertView.findViewById(R.id.pb_option_combine_cc_item_delete);
        deleteView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));
        deleteView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        final TextView unwindView = convertView.findViewById(R.id.pb_option_combine_cc_item_sigle_delete);
        unwindView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));
        unwindView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        // Views are recycled, so a row that is not selected must hide both buttons explicitly, and
        // the listeners are rebound so they capture this row's position.
        if (selectedPosition == position) {
            deleteView.setVisibility(View.VISIBLE);
            if (unwindPermitted) {
                unwindView.setVisibility(View.VISIBLE);
            }
            deleteView.setOnClickListener(v -> {
                removeContract(position, v);
            });
            unwindView.setOnClickListener(v -> unwindSingle(position, v));
        } else {
            deleteView.setVisibility(View.GONE);
            unwindView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does nothing when no callback is set or when it does not implement OptionStrategyCCCallback.
     */
    private void removeContract(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCCCallback) {
            ((PbCallBack.OptionStrategyCCCallback) mCallBack).onContractRemoved(getItem(position));
        }
    }

    private void unwindSingle(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCCCallback) {
            ((PbCallBack.OptionStrategyCCCallback) mCallBack).onSingleUnwind(getItem(position));
        }
    }

    /**
     * Drops the substring "策略", then inserts a line break after every two characters and trims a
     * trailing break. A four-character name "ABCD" becomes "AB\nCD", and "ABCDE" becomes
     * "AB\nCD\nE".
     */
    private String wrapStrategyName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        name = name.replace("策略", "");
        String result = name.replaceAll("(.{2})", "$1\n");
        if (result.charAt(result.length() - 1) == '\n') {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Tapping the selected row again collapses it; tapping any other row moves the selection
     * there.
     */
    @Override
    public void setItemSelected(int position) {
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }
}
