/*
 * Adapter that shows each ThreeVCeLveData of the given list as a single themed title row; it reads
 * the list but never changes it.
 */
package com.galrero.fenrira.trade.threev.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.threev.data.ThreeVCeLveData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * Lists the 3V strategy choices (盘势预期, ...) by title for the bottom list pop-up, rows drawn as
 * PbMyTargetDialogAdapter draws the contracts.
 */
public class ThreeVCeLveDialogAdapter extends BaseAdapter {
    private Context context;
    private List<ThreeVCeLveData> ceLveList;

    public ThreeVCeLveDialogAdapter(Context context, List<ThreeVCeLveData> ceLveList) {
        this.context = context;
        this.ceLveList = ceLveList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for a row.
        return ceLveList == null ? 0 : ceLveList.size();
    }

    @Override
    public Object getItem(int position) {
        return ceLveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
            TextView titleView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
            // Background and text color are set only when a row is inflated, so recycled rows keep
            // the theme values they were created with.
            titleView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
            titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
            // The tag holds the title TextView so later binds skip findViewById.
            convertView.setTag(titleView);
        }
        ((TextView) convertView.getTag()).setText(ceLveList.get(position).mTitle);
        return convertView;
    }
}
