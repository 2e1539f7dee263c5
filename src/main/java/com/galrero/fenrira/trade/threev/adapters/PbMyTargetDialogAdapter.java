/*
 * Shows the contract name of each code record as one themed text row in a dialog list, and reuses
 * rows through a view holder kept in each row's tag. The adapter holds the list given to the
 * constructor or to setDatas by reference, so getCount and getView read whatever that list holds
 * when the list view asks.
 */
package com.galrero.fenrira.trade.threev.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbMyTargetDialogAdapter extends BaseAdapter {
    private Context context;
    private List<PbCodeInfo> codeInfoList;

    public PbMyTargetDialogAdapter(Context context, List<PbCodeInfo> infos) {
        this.context = context;
        this.codeInfoList = infos;
    }

    /**
     * Caches the row's title view so that a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView titleView;
    }

    @Override
    public int getCount() {
        return codeInfoList.size();
    }

    public List<PbCodeInfo> getDatas() {
        return codeInfoList;
    }

    @Override
    public Object getItem(int position) {
        return codeInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
            // The state drawable and the text color are set only at inflation, so a later bind
            // changes only the text.
            viewHolder.titleView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
            viewHolder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
            convertView.setTag(viewHolder);
        }

        PbCodeInfo codeInfo = codeInfoList.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.titleView.setText(codeInfo.ContractName);
        return convertView;
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the new data appears only
     * after the caller asks for a refresh.
     */
    public void setDatas(List<PbCodeInfo> codeInfoList2) {
        this.codeInfoList = codeInfoList2;
    }
}
