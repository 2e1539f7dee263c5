/*
 * Shows address names in a ListView and highlights the row at currentIndex. Names, the IP list and
 * the index are replaced through setters that do not refresh the view, so a caller must call
 * notifyDataSetChanged afterwards for a change to appear.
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

public class PbSystemAddressListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Source of both the row count and the text; each row shows the name at its own position.
     */
    private ArrayList<String> addrNames;
    private ArrayList<String> addrIPs;
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is highlighted until an
     * index is set.
     */
    private int currentIndex = -1;

    public boolean isForTest = false;

    public PbSystemAddressListViewAdapter(Context context, ArrayList<String> addrNameList, ArrayList<String> addrIPList) {
        this.context = context;
        this.addrNames = addrNameList;
        this.addrIPs = addrIPList;
    }

    @Override
    public int getCount() {
        return addrNames.size();
    }

    @Override
    public String getItem(int position) {
        return addrNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView addrText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_my_system_address_lv_item, null);
            holder.addrText = (TextView) convertView.findViewById(R.id.tv_sys_addr_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.addrText.setText(getItem(position));

        // Both colours are set explicitly so a recycled row that was highlighted loses that colour
        // when it shows another address.
        if (currentIndex == position) {
            PbThemeManager.getInstance().setTextColor(holder.addrText, "c_1_1");
        } else {
            //set text style basing on item state
            PbThemeManager.getInstance().setTextColor(holder.addrText, "c_1_6");
        }
        return convertView;
    }

    public void setAddrIPList(ArrayList<String> addrIPList) {
        this.addrIPs = addrIPList;
    }

    public void setAddrNameList(ArrayList<String> addrNameList) {
        this.addrNames = addrNameList;
    }

    /**
     * A value outside the list's positions simply highlights no row.
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

}
