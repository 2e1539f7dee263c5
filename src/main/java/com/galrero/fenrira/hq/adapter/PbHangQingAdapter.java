/*
 * Lists PbNameTableItem entries as rows showing contract name and code. getView inflates a row
 * layout once per recycled view and caches its child views in a ViewHolder tag. It then fills the
 * name and code with all spaces stripped and forces the change-rate text to white. The flag chosen
 * at construction decides whether the extra view is shown.
 */
package com.galrero.fenrira.hq.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;

import java.util.ArrayList;

public class PbHangQingAdapter extends BaseAdapter {

    private ArrayList<PbNameTableItem> items;
    public Activity mActivity;

    /**
     * Set only through the three-argument constructor; the two-argument one leaves it false, so
     * the extra view is hidden.
     */
    public boolean flag = false;

    public PbHangQingAdapter(Activity activity, ArrayList<PbNameTableItem> items, boolean ico) {
        this.items = items;
        mActivity = activity;
        this.flag = ico;
    }

    public PbHangQingAdapter(Activity activity, ArrayList<PbNameTableItem> items) {
        this.items = items;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or an index at or past the end.
        if (items == null || position >= getCount()) {
            return null;
        } else {
            return items.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.pb_hq_lv_item_hangqing, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.codeView = convertView.findViewById(R.id.tv_code);
            holder.changeRateView = convertView.findViewById(R.id.tv_zdf);
            holder.extraView = convertView.findViewById(R.id.tv_ico);
            // The name, price and change fields live inside an included layout, so they are looked
            // up through that sub-view.
            View topView = convertView.findViewById(R.id.incl_topstock);
            holder.stockNameView = topView.findViewById(R.id.tv_stock_name);
            holder.nowPriceView = topView.findViewById(R.id.tv_detail_now_price);
            holder.changeView = topView.findViewById(R.id.tv_detail_zd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbNameTableItem item = items.get(position);
        // replaceAll removes every space, not just leading or trailing ones, so "AB 12" displays
        // as "AB12".
        holder.nameView.setText(item.ContractName.replaceAll(" ",""));
        holder.codeView.setText(item.ContractID.replaceAll(" ",""));
        holder.changeRateView.setTextColor(Color.rgb(255,255,255));

        // Visibility is set on both branches because a recycled row keeps whatever state it last
        // had.
        if (flag) {
            holder.extraView.setVisibility(View.VISIBLE);
        } else {
            holder.extraView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView codeView;
        public PbAutoScaleTextView nameView;
        public TextView changeRateView;
        public PbAutoScaleTextView nowPriceView;
        public PbAutoScaleTextView changeView;
        public TextView stockNameView;
        public TextView extraView;
    }

}
