/*
 * Shows JSON records from the base adapter as rows with a time, a name view, a count and a status,
 * read through getStep under keys 159, 130, 157 and 156. At most one row is selected at a time,
 * and setItemSelected toggles it and redraws the list. Only the selected row shows its cancel
 * button, and only when PbDataTools.isCDStatusEnabled accepts its key-156 value. Tapping the
 * button hands that row's JSONObject to the callback if the callback is a
 * PbCallBack.OptionStrategyCreateCallback.
 */
package com.galrero.fenrira.trade.optionandstockpages.hebingxingquan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyBaseAdapter;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbSBWTListAdapter extends PbCombineStrategyBaseAdapter {

    private JSONArray datas = new JSONArray();
    /**
     * -1 means no row is selected; any other value is the position whose cancel button may show.
     */
    private int selectedPosition = -1;
    /**
     * Starts empty and is passed unchanged to every nameView.setView call.
     */
    private ArrayList<String> displayFields = new ArrayList<>();




    private void onItemButtonClicked(int position, View view) {
        // The instanceof test also rejects a null callback; callbacks of other types ignore the
        // tap.
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
        }
    }

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }


    @Override
    public View getViewInChildren(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // View lookups and theme colours happen only when a new row is inflated; recycled rows
        // keep them.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_hbxqwt_list_item, null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);


            viewHolder.timeView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_time);
            viewHolder.timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHolder.nameView = (PbOptionNameCustomView) convertView.findViewById(R.id.pb_option_combine_wt_item_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_count);
            viewHolder.countView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_status);
            viewHolder.statusView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHolder.cancelButton = (TextView) convertView.findViewById(R.id.btn_chexiao);
        }
        ViewHolder tag = (ViewHolder) convertView.getTag();

        tag.timeView.setText(getStep(position, "159"));
        JSONObject item = getItem(position);
        // Sets keys 766 and 770 to "0" on the record returned by getItem on every bind, before the
        // name view reads it.
        item.put("766", "0");
        item.put("770", "0");
        tag.nameView.setView(item, displayFields);
        tag.countView.setText(String.valueOf(PbSTD.StringToInt(getStep(position, "130"))));
        tag.statusView.setText(getStep(position, "157"));

        String statusStr = getStep(position, "156");
        if (position == selectedPosition) {
            if (!PbDataTools.isCDStatusEnabled(statusStr)) {
                tag.cancelButton.setVisibility(View.GONE);
            } else {
                tag.cancelButton.setVisibility(View.VISIBLE);
                // The listener is set again on every bind because a recycled row would otherwise
                // keep a lambda holding an older position.
                tag.cancelButton.setOnClickListener(view -> onItemButtonClicked(position, view));
            }
        } else {
            // Hiding is explicit because a recycled view may come from a row whose button was
            // visible.
            tag.cancelButton.setVisibility(View.GONE);
        }

        return convertView;
    }


    @Override
    public void setItemSelected(int position) {
        // Choosing the selected row again clears the selection; e.g. with row 2 selected,
        // setItemSelected(2) gives -1 and setItemSelected(5) gives 5.
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        // Redraws every row so that the previously selected row hides its button.
        notifyDataSetChanged();
    }


    public static class ViewHolder {
        public TextView timeView;
        public PbOptionNameCustomView nameView;
        public TextView countView;
        public TextView statusView;
        public TextView cancelButton;
    }
}
