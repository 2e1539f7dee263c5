/*
 * Shows a map as a list of key/value rows. setData() copies each entry into an AlertBean, replaces
 * the backing list and notifies the RecyclerView. Each bound row writes its bean's key and value
 * into the two TextViews of a ViewHolder.
 */
package com.galrero.fenrira.customui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PbAlertListDialogAdapter extends RecyclerView.Adapter<PbAlertListDialogAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount() returns 0 until setData() is called.
     */
    private List<AlertBean> localDataSet = new ArrayList<AlertBean>();

    public PbAlertListDialogAdapter() {

    }

    public class AlertBean {
        public String key;
        public String value;
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Row order follows the map's iteration order, for example insertion order for a
     * LinkedHashMap, and a null map throws NullPointerException. A new list is built instead of
     * changing the old one, then every row is re-bound.
     */
    public void setData(Map<String, String> adaperMap) {
        List<AlertBean> list = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = adaperMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            final AlertBean bean = new AlertBean();
            bean.key = next.getKey();
            bean.value = next.getValue();
            list.add(bean);
        }
        localDataSet = list ;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.getTextKey().setText(localDataSet.get(position).key);
        viewHolder.getTextValue().setText(localDataSet.get(position).value);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pb_alert_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView keyText;
        private final TextView valueText;

        public ViewHolder(View view) {
            super(view);
            keyText = (TextView) view.findViewById(R.id.txt_keyname);
            valueText = (TextView) view.findViewById(R.id.txt_value);
            // Colors are read once when a holder is created, so a recycled holder keeps them after
            // a theme change.
            keyText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            valueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        public TextView getTextKey() {
            return keyText;
        }

        public TextView getTextValue() {
            return valueText;
        }
    }
}
