/*
 * Supplies the right-hand columns of the quote list, paired with the left adapter. Row 0 is a
 * title row, and every later row fills six quote cells for one record from the shared list, offset
 * by one. Each cell takes its text from getFieldText and its color from
 * PbViewTools.getColorByFieldID with a PbHQDefine field. Both adapters use a count of size plus
 * one and the same offset, so rows line up only when both lists hold the same records in the same
 * order.
 */
package com.galrero.fenrira.fenxi.vix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbVIXRightListAdapter extends BaseAdapter {

    private ArrayList<PbStockRecord> datas;
    public PbVIXRightListAdapter(ArrayList<PbStockRecord> listDatas) {
        this.datas = listDatas;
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
        // A title row plus one row per record, so an empty list shows only the title.
        return datas.size() + 1;
    }

    @Override
    public PbStockRecord getItem(int position) {
        // The index is shifted by one because row 0 is the title; row 0 returns null.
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
        String fieldText;
        if (getItemViewType(position) == 1) {
            // The color is set once at inflation; because getItemViewType keeps the two kinds
            // apart, a recycled item view has always come from this branch.
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.pb_vix_list_item, null);
                String color = "c_4_1";
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById(color));
            }

            PbStockRecord record = getItem(position);

            // The cast requires the layout to declare this cell as a PbAutoScaleTextView, or a
            // ClassCastException is thrown; the same holds for the five cells below.
            TextView now = (PbAutoScaleTextView) view.findViewById(R.id.pb_vix_now);
            now.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
            // The text is looked up by a numeric field id passed straight to PbViewTools, while
            // the color uses the named PbHQDefine constant.
            fieldText = getFieldText(record, 5);
            now.setText(fieldText);

            TextView zd = (PbAutoScaleTextView) view.findViewById(R.id.pb_vix_zd);
            zd.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_ZD));
            fieldText = getFieldText(record, 17);
            zd.setText(fieldText);

            TextView zdf = (PbAutoScaleTextView) view.findViewById(R.id.pb_vix_zdf);
            zdf.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_ZDF));
            fieldText = getFieldText(record, 23);
            zdf.setText(fieldText);

            TextView jinkai = (PbAutoScaleTextView) view.findViewById(R.id.pb_vix_jinkai);
            jinkai.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_OPEN));
            fieldText = getFieldText(record, 2);
            jinkai.setText(fieldText);

            TextView zuigao = (PbAutoScaleTextView) view.findViewById(R.id.pb_vix_zuigao);
            zuigao.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_HIGH));
            fieldText = getFieldText(record, 3);
            zuigao.setText(fieldText);

            TextView zuidi = (PbAutoScaleTextView) view.findViewById(R.id.pb_vix_zuidi);
            zuidi.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_LOW));
            fieldText = getFieldText(record, 4);
            zuidi.setText(fieldText);
        } else {
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.pb_vix_list_title, null);
                String color = "c_4_4";
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById(color));
            }
        }
        return view;
    }

    private String getFieldText(PbStockRecord record, int hq_field_id) {
        // A null record, such as a null element in the list, yields an empty cell instead of
        // reaching PbViewTools.
        if (record == null) {
            return "";
        }
        return PbViewTools.getStringByFieldID(record, hq_field_id);
    }
}
