/*
 * Adapter for the left name column: row 0 is a title row with its own layout, and each later row
 * shows one record's name, split over two lines where possible. Its row count and indexing match
 * the right adapter, so the two lists line up row for row.
 */
package com.galrero.fenrira.fenxi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbVIXLeftListAdapter extends BaseAdapter {
    private ArrayList<PbStockRecord> records;
    /**
     * Captured once at construction, so a theme change takes effect only when the fragment creates
     * a new adapter.
     */
    private int textColor;

    public PbVIXLeftListAdapter(ArrayList<PbStockRecord> records) {
        this.records = records;
        this.textColor = PbThemeManager.getInstance().getGeneralTextColor();
    }

    @Override
    public int getCount() {
        // One extra row for the title, so an empty list still shows the title.
        return records.size() + 1;
    }

    @Override
    public PbStockRecord getItem(int i) {
        // Position 0 is the title and has no record; position n maps to records[n-1].
        if (i > 0) {
            return records.get(i - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep title and item layouts in separate recycle pools, so any convertView
        // passed in already has the layout for its type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (getItemViewType(position) == 1) {
            //普通Item
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.pb_vix_list_item_left, null);
                // The background is set only when a row is inflated; recycled rows keep the color
                // they were created with.
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            }
            PbStockRecord record = getItem(position);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.pb_vix_name);
            nameTextView.setTextColor(textColor);
            nameTextView.setText(getDisplayName(record));
        } else {
            //标题Item
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.pb_vix_list_title_left, null);
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
            }
        }
        return convertView;
    }

    /**
     * 将名称分两行显示，在 '波指' 或 '加权' 之前进行拆分
     */
    private String getDisplayName(PbStockRecord record) {
        // Example: "XX波指" returns "XX\r\n波指". Only the first marker found is used, with 波指 checked
        // before 加权, and any text after the marker is dropped. A null or empty name, or one with
        // neither marker, is returned unchanged.
        String name = record.ContractName;
        if (!TextUtils.isEmpty(name)) {
            int index = name.indexOf("波指");
            if (index != -1) {
                return name.substring(0, index).concat("\r\n").concat("波指");
            }
            index = name.indexOf("加权");
            if (index != -1) {
                return name.substring(0, index).concat("\r\n").concat("加权");
            }
        }
        return record.ContractName;
    }
}
