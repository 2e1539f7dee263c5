/*
 * Binds trade-tick records (PbCJListData) to rows of pb_qh_cj_listview_item, reusing rows through
 * a ViewHolder stored in each row's tag. getView turns the packed integer time into HH:MM:SS,
 * blanks rows whose price text contains a minus sign and whose volume is negative, and shows "--"
 * where volume or open/close data is missing. Volume and open/close text take the record's
 * tradeDirectColor, and the price takes the record's own color.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQHTradeCJListViewAdapter extends BaseAdapter {
    /**
     * Must be non-null before the list asks for count or items, since getCount and getItem read it
     * without a check.
     */
    public ArrayList<PbCJListData> mDatas = null;
    public Context mContext;
    private PbStockRecord stockRecord;

    public PbQHTradeCJListViewAdapter(Context context,
                               ArrayList<PbCJListData> datas) {

        mContext = context;
        this.mDatas = datas;
    }

    public int getCount() {
        return this.mDatas.size();
    }

    public ArrayList<PbCJListData> getDatas() {
        return this.mDatas;
    }

    public Object getItem(int pos) {
        return this.mDatas.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Replaces the list reference and redraws every visible row.
     */
    public void setDatas(ArrayList<PbCJListData> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            synchronized (this) {
                holder = new ViewHolder();
                // Inflates from the parent's context rather than mContext.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_qh_cj_listview_item, null);
                holder.time = (TextView) convertView
                        .findViewById(R.id.tv_qh_cj_time);
                holder.price = (TextView) convertView
                        .findViewById(R.id.tv_qh_cj_price);
                holder.volumeText = (TextView) convertView
                        .findViewById(R.id.tv_qh_xs);
                holder.positionText = (TextView) convertView
                        .findViewById(R.id.tv_qh_zc);
                holder.openCloseText = (TextView) convertView
                        .findViewById(R.id.tv_qh_kp);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PbCJListData data = mDatas.get(position);
        // time packs hours, minutes and seconds as HHMMSS in one int; for example 93005 gives hour
        // 9, minute 930-900=30, second 93005-93000=5, formatted as 09:30:05.
        int time = data.time;
        int hour = time /10000;
        int minute = time/100 - time/10000*100;
        int second = time - time/100*100;
        StringBuffer buffer = new StringBuffer();
        // Each part below 10 gets a leading zero so every field prints as two digits.
        if(hour<10){
            buffer.append("0");
            buffer.append(hour);
            buffer.append(":");
        } else {
            buffer.append(hour);
            buffer.append(":");
        }
        if(minute<10){
            buffer.append("0");
            buffer.append(minute);
            buffer.append(":");
        } else {
            buffer.append(minute);
            buffer.append(":");
        }
        if(second<10){
            buffer.append("0");
            buffer.append(second);
        } else {
            buffer.append(second);
        }
        //数据为负值的不显示
        if(data.now.contains("-") && data.xianshou < 0){
            // All five fields are cleared rather than skipped, because a recycled row may still
            // hold text from an earlier record.
            holder.time.setText("");
            holder.price.setText("");
            holder.volumeText.setText("");
            holder.positionText.setText("");
            holder.openCloseText.setText("");
            return convertView;
        }
        holder.time.setText(buffer);
        holder.price.setText(data.now);
        holder.price.setTextColor(data.color);

        int xianshou = data.xianshou;
        // Only -1 is shown as "--"; any other value, including another negative when the price has
        // no minus sign, prints as a number.
        if(xianshou == -1){
            holder.volumeText.setText("--");
        } else {
            holder.volumeText.setText(String.valueOf(xianshou));
        }
        // A null or empty kaiping blanks both the position-change and open/close fields, even when
        // zengcang holds a value.
        if(data.kaiping == null || data.kaiping.isEmpty()){
            holder.positionText.setText("--");
            holder.openCloseText.setText("--");
        } else {
            holder.positionText.setText(String.valueOf(data.zengcang));
            holder.openCloseText.setText(data.kaiping);
        }
        // Time and position-change colors come from the theme on every bind, while volume and
        // open/close follow the record's direction color.
        holder.time.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.volumeText.setTextColor(data.tradeDirectColor);
        holder.positionText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.openCloseText.setTextColor(data.tradeDirectColor);
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;

    }

    public static class ViewHolder {
        public TextView time;
        public TextView price;
        public TextView volumeText;
        //增仓
        public TextView positionText;
        public TextView openCloseText;
    }


}
