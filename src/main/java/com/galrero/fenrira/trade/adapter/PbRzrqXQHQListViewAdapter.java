/*
 * Lists records from a JSONArray. Each record's trade market "54" and code "512" are converted to
 * a quote market and code, which are used to look up the name-table entry and the cached quote. A
 * row shows the name, code, current price with its color, and the record's "602" value as given.
 * updateData only calls notifyDataSetChanged, for use after the caller changes the array or new
 * quotes arrive.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbRzrqXQHQListViewAdapter extends BaseAdapter
{
    /**
     * Position that setCheckedIndex stores and getCheckedIndex returns, with -1 for none.
     */
    private int                 checkedIndex    = -1;

    /**
     * The array reference is kept as passed, and each element is cast to JSONObject in getView.
     */
    private JSONArray           mDatas;
    public Context              mContext;

    public PbRzrqXQHQListViewAdapter(Context context, JSONArray datas)
    {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    public int getCheckedIndex()
    {
        return checkedIndex;
    }

    public void setCheckedIndex(int pos)
    {
        checkedIndex = pos;
    }

    public void updateData(){
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.pb_zq_rzrq_xqhq_listview_item, null);

            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_zq_name);
            holder.codeTv = (TextView) convertView.findViewById(R.id.tv_zq_code);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_zxj);
            holder.amountTv = (TextView) convertView.findViewById(R.id.tv_yh_amount);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject infoObject = (JSONObject) mDatas.get(position);

        String tmarketid = infoObject.getAsString("54");
        String tcontactid = infoObject.getAsString("512");

        StringBuffer hqContractID = new StringBuffer();
        StringBuffer hqMarketID = new StringBuffer();
        // The return value is the quote market, cast to short below. The third buffer receives the
        // contract code used to build the PbCodeInfo.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmarketid,tcontactid,hqContractID, hqMarketID);
        PbCodeInfo codeInfo = new PbCodeInfo((short) hqMarket ,hqContractID.toString());

        PbStockRecord stockRecord = new PbStockRecord();
        // A fresh record is filled from the quote cache on each bind for the converted market,
        // contract and group flag.
        PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
        // When the instrument is not in the name table, the name and code are cleared, so a
        // recycled row does not keep the previous record's name and code.
        if(nameTableItem!=null){
            holder.nameTv.setText(nameTableItem.ContractName);
            holder.codeTv.setText(nameTableItem.ContractID);
        } else {
            holder.nameTv.setText("");
            holder.codeTv.setText("");
        }
        String str = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
        holder.priceTv.setText(str);
        // The price text and its color both come from the same FIELD_HQ_NOW value of the record.
        int color = PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
        holder.priceTv.setTextColor(color);

        String total  = infoObject.getAsString("602");
        holder.amountTv.setText(total);

        holder.nameTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.amountTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public class ViewHolder
    {
        public TextView nameTv;
        public TextView codeTv;
        public TextView priceTv;
        public TextView amountTv;
        public View spareView;
        public View bottomLine;
    }
}
