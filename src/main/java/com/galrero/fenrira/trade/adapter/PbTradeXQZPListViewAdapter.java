/*
 * Adapter for the exercise-assignment list. getView inflates a row once, keeps its five column
 * TextViews in the row's tag and sets each column to a quarter of the screen width. It then binds
 * one JSONObject of mDatas into the columns by fixed keys on every call. setFSRQVisiable switches
 * the first column for all rows, and the change shows on the next bind.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行权指派列表（6107，历史指派同用）：发生日期、合约名称、合约代码、买卖、行权数量，
 * 每列占屏宽四分之一，与表头一起横向滑动。发生日期列只在历史列表显示。
 */
public class PbTradeXQZPListViewAdapter extends BaseAdapter {
    public Context mContext;
    public JSONArray mDatas;
    private boolean fsrqVisiable = false;

    public PbTradeXQZPListViewAdapter(Context mContext, JSONArray mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Only swaps the array; the caller has to call notifyDataSetChanged for the list to redraw.
     */
    public void setDatas(JSONArray mDatas) {
        this.mDatas = mDatas;
    }

    public void setFSRQVisiable(boolean visiable) {
        this.fsrqVisiable = visiable;
    }

    @Override
    public int getCount() {
        // mDatas must be non-null by the time the list asks for its count.
        return mDatas.size();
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
        TextView[] columns;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_trade_xqzp_listview_item, parent, false);
            columns = new TextView[]{
                    (TextView) convertView.findViewById(R.id.tv_xqzp_fsrq),
                    (TextView) convertView.findViewById(R.id.tv_xqzp_name),
                    (TextView) convertView.findViewById(R.id.tv_xqzp_code),
                    (TextView) convertView.findViewById(R.id.tv_xqzp_mmlb),
                    (TextView) convertView.findViewById(R.id.tv_xqzp_xqsl)};
            // For example a 1080 px wide screen gives 270 px per column, so five columns come to
            // 1350 px and need the horizontal scroll. Widths are set only at inflation, and
            // recycled rows keep them.
            int columnWidth = PbViewTools.getScreenSize(mContext).widthPixels / 4;
            for (TextView column : columns) {
                column.getLayoutParams().width = columnWidth;
            }
            convertView.setTag(columns);
        } else {
            columns = (TextView[]) convertView.getTag();
        }

        JSONObject item = (JSONObject) mDatas.get(position);
        // Visibility is set on every bind because a recycled row may have been bound under the
        // other setting.
        columns[0].setVisibility(fsrqVisiable ? View.VISIBLE : View.GONE);
        columns[0].setText(item.getAsString("202"));
        columns[1].setText(item.getAsString("64"));
        columns[2].setText(item.getAsString("63"));
        String mmlb = item.getAsString("112");
        // '0' 买入、'1' 卖出，颜色同涨跌
        if (mmlb != null && mmlb.startsWith("0")) {
            columns[3].setText("买入");
            columns[3].setTextColor(PbViewTools.getColor(1.0f));
        } else if (mmlb != null && mmlb.startsWith("1")) {
            columns[3].setText("卖出");
            columns[3].setTextColor(PbViewTools.getColor(-1.0f));
        } else {
            // Any other value, including a missing one, leaves the cell empty.
            columns[3].setText("");
        }
        // The sign is dropped, so "-5" and "5" both show as 5.
        columns[4].setText(String.valueOf(Math.abs(PbSTD.StringToInt(item.getAsString("230")))));
        return convertView;
    }
}
