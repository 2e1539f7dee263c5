/*
 * Binds a list of PbOption entries to single-line dialog rows, each showing the entry's getMname()
 * text. Rows are recycled through a ViewHolder stored as the view tag. The themed background and
 * text colour are set once, when a row is inflated, and only the label text is rebound on each
 * getView call.
 */
package com.galrero.fenrira.trade.optionandstockpages.hebingxingquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHBXQSimpleAdapter extends BaseAdapter {

    private List<PbOption> datas;
    private Context context;

    public PbHBXQSimpleAdapter(Context context, List<PbOption> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // Reads datas directly, so the list given to the constructor or to setDatas must not be
        // null.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow row order rather than the entry itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
            viewHolder.label.setBackground(PbThemeManager.getInstance().createStateListDrawable());
            viewHolder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
            convertView.setTag(viewHolder);
        }
        PbOption option = datas.get(position);
        ViewHolder tag = (ViewHolder) convertView.getTag();
        tag.label.setText(option.getMname());

        return convertView;
    }

    public List<PbOption> getDatas() {
        return datas;
    }

    public void setDatas(List<PbOption> datas) {
        // Does not notify observers, so the list redraws only after notifyDataSetChanged is
        // called.
        this.datas = datas;
    }

    public static class ViewHolder {
        public TextView label;
    }
}
