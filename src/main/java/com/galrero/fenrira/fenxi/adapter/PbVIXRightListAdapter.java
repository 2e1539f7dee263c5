/*
 * Adapter for the right quote column: row 0 is a fixed title row, and each later row shows six
 * quote fields of one record. Each field's text and color come from PbViewTools by field ID. It
 * holds the fragment's own record list, so after pushes update those records, notifyDataSetChanged
 * shows the new values without a new adapter.
 */
package com.galrero.fenrira.fenxi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbVIXRightListAdapter extends BaseAdapter {
    /**
     * This is the same list object as the fragment's stockRecords, not a copy.
     */
    private ArrayList<PbStockRecord> records;


    public PbVIXRightListAdapter(ArrayList<PbStockRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        // One extra row for the title, matching the left adapter so both lists have equal row
        // counts.
        return records.size() + 1;
    }

    @Override
    public PbStockRecord getItem(int i) {
        // The title row maps to null; row n maps to records[n-1].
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
        // Separate view types ensure a recycled title view is never reused as an item row, and the
        // reverse.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (getItemViewType(position) == 1) {
            //普通Item
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.pb_vix_list_item, null);
                // The background is applied only when a row is inflated, not when it is recycled.
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            }
            PbStockRecord record = getItem(position);
            PbAutoScaleTextView now = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_now);
            // Each cell takes its color and its text from the same field ID. Field IDs 5, 17, 23,
            // 2, 3 and 4 feed the six cells in the order their views are filled.
            now.setTextColor(PbViewTools.getColorByFieldID(record, 5));
            now.setText(getFieldText(record, 5));
            PbAutoScaleTextView zd = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_zd);
            zd.setTextColor(PbViewTools.getColorByFieldID(record, 17));
            zd.setText(getFieldText(record, 17));
            PbAutoScaleTextView zdf = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_zdf);
            zdf.setTextColor(PbViewTools.getColorByFieldID(record, 23));
            zdf.setText(getFieldText(record, 23));
            PbAutoScaleTextView jinkai = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_jinkai);
            jinkai.setTextColor(PbViewTools.getColorByFieldID(record, 2));
            jinkai.setText(getFieldText(record, 2));
            PbAutoScaleTextView zuigao = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_zuigao);
            zuigao.setTextColor(PbViewTools.getColorByFieldID(record, 3));
            zuigao.setText(getFieldText(record, 3));
            PbAutoScaleTextView zuidi = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_zuidi);
            zuidi.setTextColor(PbViewTools.getColorByFieldID(record, 4));
            zuidi.setText(getFieldText(record, 4));
        } else {
            //标题Item
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.pb_vix_list_title, null);
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
            }
        }
        return convertView;
    }

    /**
     * Returns an empty string for a null record without calling PbViewTools; otherwise it returns
     * PbViewTools' text for the field as is.
     */
    private String getFieldText(PbStockRecord record, int fieldID) {
        if (record == null) {
            return "";
        }
        String strText = PbViewTools.getStringByFieldID(record, fieldID);

        return strText;
    }
}
