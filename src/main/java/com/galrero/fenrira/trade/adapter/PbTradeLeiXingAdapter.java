/*
 * Lists trade type names one per row and marks the row at index selection with a visible check
 * icon. The selection starts at 0, so the first row is marked until setSelection changes it.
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

// 交易类型
public class PbTradeLeiXingAdapter extends BaseAdapter {
    private ArrayList<String> typeList;
    private int selection = 0;
    private LayoutInflater inflater;
    private Context context;

    public PbTradeLeiXingAdapter(Context context, ArrayList<String> jiaoYiLeiXingList) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        typeList = jiaoYiLeiXingList;
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_trade_login_jy_type_listview_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.tv_trade_type_name);
                holder.selectIcon = (ImageView) view.findViewById(R.id.iv_trade_select_gou);
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        String strName = typeList.get(position);
        // A null or empty name is shown as an empty string, so a recycled row never keeps its old
        // text.
        if (strName == null || strName.length() == 0) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(strName);
        }
        // Both branches use c_1_6, so only the icon shows which row is selected. INVISIBLE rather
        // than GONE keeps the icon's space, so the row layout does not shift between states.
        if (selection == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        // Line and row colours are reapplied on every bind so recycled rows follow the current
        // theme.
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

        return view;
    }

    /**
     * Stores the index that getView and getSelection read; rows change only when getView next runs
     * for them, for example after notifyDataSetChanged.
     */
    public void setSelection(int pos) {
        this.selection = pos;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView selectIcon;
        public View bottomLine;
    }
}
