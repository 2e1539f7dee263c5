/*
 * Lists trade server names one per row. The row at currentSelection gets a visible check icon and
 * text colour c_1_1, and every other row gets c_1_6 and a hidden icon. currentSelection starts at
 * 0 and is read or changed through getCurrentSelection and setCurrentSelection.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/*
 * 交易服务器选择的适配器
 */
public class PbTradeServerAdapter extends BaseAdapter {
    private ArrayList<String> serverList;
    private int currentSelection = 0;
    private LayoutInflater inflater;
    private Context context;

    public PbTradeServerAdapter(Context context, ArrayList<String> jiaoYiServerList) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        serverList = jiaoYiServerList;
    }

    @Override
    public int getCount() {
        return serverList.size();
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    /**
     * Stores the index only; rows show the new mark the next time getView runs for them, for
     * example after notifyDataSetChanged.
     */
    public void setCurrentSelection(int pos) {
        this.currentSelection = pos;
    }

    @Override
    public Object getItem(int position) {
        return serverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_trade_login_jy_server_listview_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.tv_trade_server_name);
                holder.selectIcon = (ImageView) view.findViewById(R.id.iv_trade_select_gou);
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        String strName = serverList.get(position);
        // A null or empty name is shown as an empty string instead of leaving a recycled row's old
        // text.
        if (strName == null || strName.length() == 0) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(strName);
        }
        // Text colour and icon are both set in each branch, so a recycled row never keeps an
        // earlier selection state. INVISIBLE keeps the icon's space in the layout.
        if (currentSelection == position) {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        // Line and row colours are reapplied on every bind so rows follow the current theme.
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

        return view;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView selectIcon;
        public View bottomLine;
    }
}
