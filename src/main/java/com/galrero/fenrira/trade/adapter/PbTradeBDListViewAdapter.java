/*
 * Builds list rows from JSONObject records in one of two modes fixed by the constructor: a holding
 * mode showing code, name and two integer quantities, or an entrust mode showing time, code, an
 * operation label, an integer quantity and a status text. getView recycles rows through a
 * ViewHolder tag, reads string-keyed fields from each record and repaints every colour from
 * PbThemeManager on each bind. The static getTargetName resolves a display name from the market
 * name table and falls back to the record's own fields.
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
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/*
 * 持仓或委托记录listview的数据适配器
 */
public class PbTradeBDListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> datas;
    /**
     * True selects holding rows and false selects entrust rows; it is assigned only in the
     * constructor, so an adapter never changes mode.
     */
    private boolean ccOrWt = false;

    public PbTradeBDListViewAdapter(Context context, ArrayList<JSONObject> data, boolean isCC) {
        this.context = context;
        this.datas = data;
        this.ccOrWt = isCC;
    }

    /**
     * Returns the name table's ContractName when one is found and non-empty, else field 64, else
     * field 63, else an empty string. It also returns an empty string for a null record or when
     * PbJYDataManager has no current trade data.
     */
    public static String getTargetName(JSONObject jObj) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        String name = "";

        if (jObj == null || tradeData == null) {
            return name;
        }

        String exchName = jObj.getAsString("54");

        // 深圳市场使用名称表1001，其余使用1000
        int nameTableID = 1000;

        // Example: field 54 = "szse-a" fails both Shanghai tests and matches a Shenzhen code
        // case-insensitively, so table 1001 is used; "SHSE-A", any other value or a missing field
        // keeps 1000.
        if (!"SHQQ-A".equalsIgnoreCase(exchName) && !"SHSE-A".equalsIgnoreCase(exchName)
                && ("SZQQ-A".equalsIgnoreCase(exchName) || "SZSE-A".equalsIgnoreCase(exchName))) {
            nameTableID = 1001;
        }

        String liveStockCode = jObj.getAsString("63");
        PbNameTableItem mhkstockData = PbHQDataManager.getInstance().getNameTableItem(
                (short) nameTableID, liveStockCode);

        String stockName = jObj.getAsString("64");

        if (mhkstockData != null && !TextUtils.isEmpty(mhkstockData.ContractName)) {
            name = mhkstockData.ContractName;

        } else if (TextUtils.isEmpty(stockName)) {
            String nameStr = jObj.getAsString("63");
            if (nameStr != null) {
                name = nameStr;
            }

        } else {
            name = stockName;
        }

        return name;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public JSONObject getItem(int pos) {
        return datas.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle, and its child views are cached
        // in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.pb_lv_bdsd_item_data, null);
                holder.item1Text = (TextView) view.findViewById(R.id.tv_bd_item1);
                holder.item2Text = (TextView) view.findViewById(R.id.tv_bd_item2);
                holder.item3Text = (TextView) view.findViewById(R.id.tv_bd_item3);
                holder.item4Text = (TextView) view.findViewById(R.id.tv_bd_item4);
                holder.item5Text = (TextView) view.findViewById(R.id.tv_bd_item5);
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the data size keeps the recycled row's old text; only the colours below
        // are reapplied.
        if (position < getCount()) {
            JSONObject jData = datas.get(position);
            String strCode = jData.getAsString("63");

            if (ccOrWt) {
                // Holding rows hide the fifth column and entrust rows show it again, so a recycled
                // row always matches its mode.
                holder.item5Text.setVisibility(View.GONE);
                String strName = getTargetName(jData);
                String strBo = jData.getAsString("267");
                String strSell = jData.getAsString("268");
                holder.item1Text.setText(strCode);
                // An empty resolved name shows the code in both the first and second columns.
                if (TextUtils.isEmpty(strName)) {
                    holder.item2Text.setText(strCode);
                } else {
                    holder.item2Text.setText(strName);
                }
                // Quantities are parsed as doubles and then cast to int, which drops the fraction:
                // a parsed 1500.7 shows as "1500".
                int nBo = (int) PbSTD.StringToDouble(strBo);
                holder.item3Text.setText(String.valueOf(nBo));
                int nSell = (int) PbSTD.StringToDouble(strSell);
                holder.item4Text.setText(String.valueOf(nSell));
            } else {
                String strTime = jData.getAsString("159");
                String strStatus = jData.getAsString("261");
                String strEntrust = jData.getAsString("264");
                String strWTSL = jData.getAsString("130");
                String strWTZTMC = jData.getAsString("157");

                holder.item1Text.setText(strTime);
                holder.item2Text.setText(strCode);
                // A null or empty field 264 is replaced from status field 261: "3" gives 锁定, "4"
                // gives 解锁, and anything else gives an empty label. String.format("%c", '3') is
                // just the one-character string "3".
                if (strEntrust == null || strEntrust.isEmpty()) {
                    if (strStatus.equals(String.format("%c", '3'))) {
                        strEntrust = "锁定";
                    } else if (strStatus.equals(String
                            .format("%c", '4'))) {
                        strEntrust = "解锁";
                    } else {
                        strEntrust = "";
                    }
                }
                holder.item3Text.setText(strEntrust);
                int nWTSL = (int) PbSTD.StringToDouble(strWTSL);
                holder.item4Text.setText(String.valueOf(nWTSL));
                holder.item5Text.setText(strWTZTMC);
                holder.item5Text.setVisibility(View.VISIBLE);
            }
        }

        // These are set on every bind so recycled rows follow the current theme.
        holder.item1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.item2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.item3Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.item4Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.item5Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return view;
    }

    public static class ViewHolder {
        public TextView item1Text;
        public TextView item2Text;
        public TextView item3Text;
        public TextView item4Text;
        public TextView item5Text;
        public View bottomLine;
    }
}
