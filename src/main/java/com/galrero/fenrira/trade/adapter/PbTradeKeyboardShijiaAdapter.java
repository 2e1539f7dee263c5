/*
 * Lists the shijia strings one per row and highlights at most one row, the one whose index equals
 * selectPosition, with background c_26_9; every other row gets c_26_10.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTradeKeyboardShijiaAdapter extends BaseAdapter {
    /**
     * -1 matches no row, so nothing is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;// 选中项
    private ArrayList<String> shijiaList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The inflater is taken from the context once and reused for every new row.
     */
    public PbTradeKeyboardShijiaAdapter(Context context, ArrayList<String> shijialist) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        shijiaList = shijialist;
    }

    @Override
    public int getCount() {
        return shijiaList.size();
    }

    @Override
    public Object getItem(int position) {
        return shijiaList.get(position);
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
                view = inflater.inflate(R.layout.pb_trade_sj_list_item, null);
                holder.text = (TextView) view.findViewById(R.id.zq_sj);
                holder.background = (LinearLayout) view.findViewById(R.id.tv_qq_sj);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background, so a recycled row never keeps an earlier highlight.
        if (selectPosition == position) {
            PbThemeManager.getInstance().setBackgroundColor(holder.background, "c_26_9");
        } else {
            PbThemeManager.getInstance().setBackgroundColor(holder.background, "c_26_10");
        }

        String strShiJia = shijiaList.get(position);
        holder.text.setText(strShiJia);
        return view;
    }

    /**
     * Only stores the index; rows repaint the next time getView runs for them, for example after
     * notifyDataSetChanged.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    public class ViewHolder {
        public TextView text;
        public LinearLayout background;
    }
}
