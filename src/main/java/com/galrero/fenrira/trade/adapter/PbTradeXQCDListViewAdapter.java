/*
 * Binds each JSON object in a JSONArray to one list row showing a time, a contract name, a
 * quantity and a status, plus a second status label shown only for some statuses. getView inflates
 * the row layout once per new view, keeps its views in a ViewHolder stored as the view's tag, then
 * fills them from the object at that position. The contract code is converted from trade form to
 * quote form before display, with fallbacks when that yields nothing.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeXQCDListViewAdapter extends BaseAdapter {
    public Context mContext;
    public JSONArray mDatas;
    /**
     * Holds -1 until setCheckedIndex stores another index; getView never reads it, so it only
     * remembers a selection for callers.
     */
    private int checkedIndex = -1;

    public PbTradeXQCDListViewAdapter(Context mContext, JSONArray mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getCount() {
        // mDatas must be non-null whenever the list asks for its size.
        return mDatas.size();
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Only swaps the reference; the list keeps its old rows until notifyDataSetChanged is called
     * on this adapter.
     */
    public void setDatas(JSONArray mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per new row and cached in the tagged ViewHolder, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflate.inflate(R.layout.pb_trade_xqcd_listview_item, null);

                holder.timeText = (TextView) convertView.findViewById(R.id.tv_xqcd_time);
                holder.optionNameText = (TextView) convertView.findViewById(R.id.tv_xqcd_optionname);
                holder.numText = (TextView) convertView.findViewById(R.id.tv_xqcd_num);
                holder.state1Text = (TextView) convertView.findViewById(R.id.tv_xqcd_state1);
                holder.state2Text = (TextView) convertView.findViewById(R.id.tv_xqcd_state2);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a stale position; when it is out of range only the two background colours
        // below are reset, and the row keeps its earlier text.
        if (position < getCount()) {
            JSONObject item = (JSONObject) mDatas.get(position);

            String time = item.getAsString("159");
            holder.timeText.setText(time);

            String wtContractID = item.getAsString("63");
            String wtMarket = item.getAsString("54");
            StringBuffer hqMarket = new StringBuffer();
            StringBuffer hqContractID = new StringBuffer();
            // Market and code are written into the two StringBuffers passed as output arguments.
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtMarket, wtContractID, hqMarket, hqContractID);
            String ContractID = hqContractID.toString();
            String Market = hqMarket.toString();
            // If the conversion produced no code, the value under key 64 is used instead.
            if (TextUtils.isEmpty(ContractID)) {
                ContractID = item.getAsString("64");
            }

            // The name starts as the raw trade code and is replaced only by a non-empty converted
            // or fallback code.
            String optionName = wtContractID;
            if (!TextUtils.isEmpty(ContractID)) {
                optionName = ContractID;
            }

            ArrayList<String> arrayList = new ArrayList<String>();
            // On a successful split the first two pieces are shown on separate lines, so success
            // must leave at least two entries in the list.
            boolean isSuccess = PbDataTools.separateStringByGouGuorCP(optionName, arrayList);
            if (isSuccess) {
                StringBuilder strBulider = new StringBuilder();
                strBulider.append(arrayList.get(0))
                        .append("\n")
                        .append(arrayList.get(1));
                optionName = strBulider.toString();
            }
            holder.optionNameText.setText(optionName);

            String wtNum = item.getAsString("130");
            // The quantity text is parsed to a number and cast to int, dropping any fraction: a
            // parsed 12.7 is shown as 12.
            holder.numText.setText(PbSTD.IntToString((int) PbSTD.StringToValue(wtNum)));

            String wtStatus = item.getAsString("156");

            String statusName = PbViewTools.getWtztName(wtStatus);
            holder.state1Text.setText(statusName);
            int statusColor = PbViewTools.getWtztColor(wtStatus);
            holder.state1Text.setTextColor(statusColor);
            // Visibility is set in both branches because a recycled row may arrive with the label
            // shown for an earlier item.
            boolean bCDStatusEnabled = PbDataTools.isCDStatusEnabled(wtStatus);
            if (bCDStatusEnabled) {
                holder.state2Text.setVisibility(View.VISIBLE);
            } else {
                holder.state2Text.setVisibility(View.GONE);
            }

            // Theme colours are reapplied on every bind so recycled rows follow the current theme.
            holder.optionNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.timeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.numText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.state2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    public void setCheckedIndex(int checkIndex) {
        checkedIndex = checkIndex;
    }

    public static class ViewHolder {
        public TextView timeText;
        public TextView optionNameText;//委托合约代码
        public TextView numText;//委托数量
        public TextView state1Text;//委托状态
        public TextView state2Text;
        public View bottomLine;
    }
}
