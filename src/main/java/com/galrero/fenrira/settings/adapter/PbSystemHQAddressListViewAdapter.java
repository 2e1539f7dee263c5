/*
 * Shows a list of address strings, one text row each, and colours the row at the current index
 * with theme colour c_1_1 while the other rows use c_1_6. Rows are inflated once and reused
 * through a ViewHolder kept in each row's tag. The list and the highlighted index can be replaced
 * later, after which the owner must ask the list widget to redraw.
 */
package com.galrero.fenrira.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSystemHQAddressListViewAdapter extends BaseAdapter {
    private ArrayList<String> addrIPList; // 地址列表

    private Context context;

    /**
     * Position of the highlighted row; it starts at 0, so the first address is highlighted until
     * setCurrentIndex is called.
     */
    private int currentIndex = 0;

    public PbSystemHQAddressListViewAdapter(Context context, ArrayList<String> addrIPList) {
        this.context = context;
        this.addrIPList = addrIPList;
    }

    @Override
    public int getCount() {
        return addrIPList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its holder
        // stored in the tag; otherwise the holder is read back from the tag instead of searching
        // the view again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_my_system_address_lv_item, null);
            holder.textView = convertView.findViewById(R.id.tv_sys_addr_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText((CharSequence) getItem(position));
        // The colour is set on every bind, because a reused row may still carry the colour of the
        // row it showed before.
        if (currentIndex == position) {
            PbThemeManager.getInstance().setTextColor(holder.textView,"c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(holder.textView,"c_1_6");
        }
        return convertView;
    }

    /**
     * Only the reference is replaced; the widget redraws after notifyDataSetChanged is called.
     */
    public void setAddrIPList(ArrayList<String> addrIPList) {
        this.addrIPList = addrIPList;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public String getItem(int position) {
        return addrIPList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView textView;
    }

}
