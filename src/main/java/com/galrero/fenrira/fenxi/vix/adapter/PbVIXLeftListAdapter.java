/*
 * Supplies the fixed left column of a two-part quote list. Row 0 is a title row inflated from its
 * own layout, and each later row shows one record's contract name from the shared list, shifted by
 * one. Header rows and record rows are separate view types, so a recycled view only comes back to
 * a row of the same kind.
 */
package com.galrero.fenrira.fenxi.vix.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbVIXLeftListAdapter extends BaseAdapter {

    private ArrayList<PbStockRecord> datas;
    /**
     * General text color, read once from the theme manager in the constructor and applied to every
     * name cell.
     */
    private int textColor;

    public PbVIXLeftListAdapter(ArrayList<PbStockRecord> listDatas) {
        this.datas = listDatas;
        PbThemeManager themeManager = PbThemeManager.getInstance();
        textColor = themeManager.getGeneralTextColor();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        // One extra row for the title, so an empty list still yields a count of 1: the title
        // alone.
        return datas.size() + 1;
    }

    @Override
    public PbStockRecord getItem(int position) {
        // Position 0 is the title and has no record, so it returns null; position 3 maps to
        // datas.get(2).
        if (position > 0) {
            return datas.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (getItemViewType(position) == 1) {
            // The background color is set only when inflating, and a recycled view keeps the color
            // it got then.
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.pb_vix_list_item_left, null);
                String color = "c_4_1";
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById(color));
            }

            PbStockRecord record = getItem(position);
            TextView tvName = view.findViewById(R.id.pb_vix_name);
            tvName.setTextColor(textColor);
            String name = formatContractName(record);
            tvName.setText(name);
        } else {
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.pb_vix_list_title_left, null);
                String color = "c_4_4";
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById(color));
            }
        }
        return view;
    }

    private String formatContractName(PbStockRecord record) {
        String name = record.ContractName;
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // The first marker found wins, checked in this order; for example, a name "ABC波指" becomes
        // "ABC" and "波指" on two lines joined by \r\n.
        int index = name.indexOf("波指");
        if (index != -1) {
            String first = name.substring(0, index);
            String second = "波指";
            name = first.concat("\r\n").concat(second);
            return name;
        }
        index = name.indexOf("加权");
        if (index != -1) {
            String first = name.substring(0, index);
            String second = "加权";
            name = first.concat("\r\n").concat(second);
            return name;
        }
        return record.ContractName;
    }
}
