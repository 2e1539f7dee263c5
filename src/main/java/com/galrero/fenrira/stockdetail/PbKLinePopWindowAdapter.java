/*
 * Adapts a fixed array of strings to a list in the K-line pop-up, one themed row per string.
 * getCount, getItem and getItemId all read straight from the array, with the position serving as
 * the item ID. getView builds every row from scratch.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbKLinePopWindowAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    /**
     * items must be non-null, since getCount reads its length directly; the array reference is
     * stored as passed.
     */
    public PbKLinePopWindowAdapter(Context context,String[] items) {
        this.context =context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call in place of any convertView. It is coloured from the
        // theme: general text colour for the label, c_4_14 for the top and bottom lines, and c_4_3
        // for the row background.
        convertView = inflater.inflate(R.layout.pb_hq_detail_pop_more_kline_list_item,null);
        TextView textView = convertView.findViewById(R.id.tv_pb_detail_pop_kline_item);
        View line_top = convertView.findViewById(R.id.line_top);
        View line_bottom = convertView.findViewById(R.id.line_bottom);
        String str = items[position];
        textView.setText(str);
        textView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        line_top.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        line_bottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        return convertView;
    }
}
