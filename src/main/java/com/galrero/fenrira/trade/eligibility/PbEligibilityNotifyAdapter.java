/*
 * List adapter over the JSONArray of notices from the 20005 reply. Each element is cast to a
 * JSONObject, and its field 234 becomes the row title and field 243 the row body. The row id is
 * the position, and theme colours are applied again on every bind.
 */
package com.galrero.fenrira.trade.eligibility;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbEligibilityNotifyAdapter extends BaseAdapter {
    public JSONArray dataList;

    public PbEligibilityNotifyAdapter(@NonNull JSONArray dataList) {
        super();
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The count follows the array's current size on each call.
        return dataList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is passed in, so every text and
        // colour below is set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_eligibility__activity_notify_item, null);
        }

        TextView notifyTitle = (TextView) convertView.findViewById(R.id.pb_tv_notify_title);
        TextView notifyContent = (TextView) convertView.findViewById(R.id.pb_tv_notify_content);

        String title = getItem(position).getAsString("234");
        // A null or empty title becomes an empty string, so a recycled row never keeps stale text.
        notifyTitle.setText(TextUtils.isEmpty(title) ? "" : title);

        // Field 243 holds the body, and the activity sends this same field under key 90 when
        // confirming.
        String content = getItem(position).getAsString("243");
        notifyContent.setText(TextUtils.isEmpty(content) ? "" : content);

        notifyTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        notifyContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

}
