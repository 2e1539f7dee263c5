/*
 * Backs a small list of text options, one row per string in datas, where the row at selectedIndex
 * is drawn in a highlight color and every other row in the normal color. getView reuses recycled
 * rows through a ViewHolder stored in the view tag, then reapplies text, color and divider state
 * on each call. The owner can swap the list with setDatas and move the highlight with
 * setSelectedIndex.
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

import java.util.ArrayList;

public class PbQhKLinePopWindowAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> datas;

    /**
     * Starts at -1, which no position equals, so no row is highlighted until setSelectedIndex is
     * called.
     */
    private int selectedIndex = -1;

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so an attached list
     * keeps its old rows until the caller notifies it.
     */
    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public PbQhKLinePopWindowAdapter(Context context, ArrayList<String> strs) {
        this.context = context;
        this.datas = strs;
    }

    @Override
    public int getCount() {
        // datas must be non-null by the time the list asks for a count, because size() is called
        // on it directly.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: inflate it, look up its two child views once, and
        // keep them in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pb_hq_detail_pop_more_kline_list_item_new, null);

            holder.titleText = convertView.findViewById(R.id.tv_pb_detail_pop_kline_item);
            holder.topLine = convertView.findViewById(R.id.line_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(datas.get(position));
        // Color is set in both branches because a recycled row may still carry the previous row's
        // highlight; with selectedIndex 2, only position 2 gets c_21_6.
        if (position == selectedIndex) {
            holder.titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        } else {
            holder.titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
        // Position 0 hides its top line and every later row shows it, so lines appear only between
        // rows.
        if(position == 0){
            holder.topLine.setVisibility(View.GONE);
        }else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        holder.topLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_11"));
        return convertView;
    }

    public static class ViewHolder {
        public TextView titleText;
        public View topLine;
    }
}
