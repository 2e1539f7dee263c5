/*
 * Shows each PbGdzhData as one row whose text is mGdzh prefixed by a market label. "SHSE-A" yields
 * "沪A-" and "SZSE-A" yields "深A-", so an entry with mTradeMarket "SZSE-A" and mGdzh "X1" shows
 * "深A-X1". Rows reuse a ViewHolder kept as the view's tag, and colours come from PbThemeManager on
 * every bind.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbZqGdzhAdapter extends BaseAdapter{

    /**
     * Backing list read by index in getCount, getItem and getView, so it must be non-null.
     */
    private ArrayList<PbGdzhData> items;
    private Context context;

    public PbZqGdzhAdapter(Context ctx, ArrayList<PbGdzhData> list) {
        super();
        this.context = ctx;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView nameView;//股东账户
        public View bottomLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_zq_gdzh_list_item, null);
                holder.nameView = convertView.findViewById(R.id.zq_gdzh);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);

            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PbGdzhData item = items.get(position);

        StringBuilder istrbuilder = new StringBuilder();

        // Any other mTradeMarket, including null, leaves the builder empty, so the row shows blank
        // text. Calling equals on the literal means a null market does not throw.
        if("SHSE-A".equals(item.mTradeMarket)){
            istrbuilder.append("沪A-").append(item.mGdzh);
        }else if("SZSE-A".equals(item.mTradeMarket)){
            istrbuilder.append("深A-").append(item.mGdzh);
        }
        holder.nameView.setText(istrbuilder.toString());

        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Colours are reapplied on each bind so recycled rows follow the current theme.
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        return convertView;
    }

}
