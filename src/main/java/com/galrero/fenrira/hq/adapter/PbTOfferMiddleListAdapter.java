/*
 * Shows one string per row in the middle list of the option quote screen and marks the row at
 * selectedPosition with a c_4_16 border. The selection is set from outside with setPosition and
 * takes effect when the list next redraws.
 */
package com.galrero.fenrira.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTOfferMiddleListAdapter extends BaseAdapter {

    /**
     * Defaults to 0, so the first row is highlighted until setPosition is called.
     */
    private int selectedPosition;// 选中位置

    private LayoutInflater inflater;

    private ArrayList<String> datas;

    public PbTOfferMiddleListAdapter(Context context, ArrayList<String> datas) {
        inflater = LayoutInflater.from(context);

        this.datas = datas;
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, and the holder is stored as the row's tag so a
                // recycled row can reuse its TextView.
                convertView = inflater.inflate(R.layout.pb_hq_qq_t_our_listview_middle, null);
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.leftTv1);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position >= 0 && position < datas.size()) {
            // The 2-pixel padding exposes the row's own c_4_16 background around the text view,
            // whose background is always c_4_11. Unselected rows use c_4_11 for both, so no edge
            // shows.
            if (position == selectedPosition) {
                convertView.setPadding(2, 2, 2, 2);
                convertView.setBackgroundColor(PbThemeManager
                        .getInstance().getColorById("c_4_16"));
            } else {
                convertView.setPadding(0, 0, 0, 0);
                convertView.setBackgroundColor(PbThemeManager
                        .getInstance().getColorById("c_4_11"));
            }

            viewHolder.textView.setText(datas.get(position));
            viewHolder.textView
                    .setTextColor(PbThemeManager.getInstance()
                            .getColorById("c_1_6"));
            viewHolder.textView
                    .setBackgroundColor(PbThemeManager.getInstance()
                            .getColorById("c_4_11"));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
    }

    // 选中的位置
    public int getPosition() {
        return selectedPosition;
    }

    // 设置选中的位置
    public void setPosition(int selectedPosition) {
        // Does not call notifyDataSetChanged, so the caller has to refresh the list for the
        // highlight to move.
        this.selectedPosition = selectedPosition;
    }

    // 设置行情数据
    public void setDatas(ArrayList<String> datas) {
        // Stores the caller's list reference; later changes to that list appear on the next
        // redraw.
        this.datas = datas;

        this.notifyDataSetChanged();
    }

    // 获取行权价数据
    public ArrayList<String> getDatas() {
        return datas;
    }
}
