/*
 * Binds each JSONObject in a JSONArray to one inflated list row that shows a name, a code, a
 * price, a ratio and a cost. Every value is read by a numeric string key and formatted through
 * PbViewTools.getBigValue. The cost comes from key "133" when it is present; otherwise it is the
 * product of the "508" and "487" values. Rows are recycled through a ViewHolder stored as the
 * row's tag, and theme colours are applied again on every bind.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgZqListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list for the adapter. getCount, getItem and getView index straight into it, so it
     * must not be null, and getView casts every element it binds to JSONObject.
     */
    private JSONArray datas;
    private Handler handler;

    public PbXgsgZqListViewAdapter(Context c, JSONArray list, Handler handler) {
        this.context = c;
        this.datas = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public PbAutoScaleTextView pbAutoScaleTextF; // 自动调节字号文本框
        public TextView nameView; // 名称
        public TextView codeView; // 代码
        public TextView priceView; // 价格
        public TextView volumeRatioView;
        public TextView openPriceView;
        public View unusedView; //占位
        public View bottomLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only a freshly inflated row looks up its child views. The holder is then kept as the
        // row's tag, so a recycled convertView skips findViewById.
        if (convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.pb_gg_xgsg_zq_listview_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_xgsg_zq_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_qh_cj_code);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_qh_cj_price);
            holder.volumeRatioView = (TextView) convertView.findViewById(R.id.tv_qh_xs);
            holder.openPriceView = (TextView) convertView.findViewById(R.id.tv_qh_kp);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        JSONObject data = (JSONObject)datas.get(position);

        String ccOpenCost = data.getAsString("133");
        // A null or empty "133" falls back to multiplying "508" by "487" and truncating toward
        // zero at two decimals. For example, "12.345" times "100" gives 1234.500, which is shown
        // as "1234.50". In that case both keys must hold numeric strings, because the BigDecimal
        // constructor throws on null or non-numeric text.
        if(ccOpenCost == null || ccOpenCost.isEmpty()){
            BigDecimal big1 = new BigDecimal(data.getAsString("508"));
            BigDecimal big2 = new BigDecimal(data.getAsString("487"));
            big1 = big1.multiply(big2);
            ccOpenCost = big1.setScale(2,BigDecimal.ROUND_DOWN).toString();
        }

        holder.nameView.setText(PbViewTools.getBigValue(data.getAsString("513"), 0, false));
        holder.codeView.setText(PbViewTools.getBigValue(data.getAsString("512"), 0, false));
        holder.priceView.setText(PbViewTools.getBigValue(data.getAsString("508"), 0, true));
        holder.volumeRatioView.setText(PbViewTools.getBigValue(data.getAsString("487"), 3, true));
        holder.openPriceView.setText(PbViewTools.getBigValue(ccOpenCost, 0, true));

        // Colours are set on every bind, not only at inflation, so a recycled row picks up the
        // theme that is current at bind time.
        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.volumeRatioView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.openPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }
}
