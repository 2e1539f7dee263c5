/*
 * Shows option name-table items, each with its current price and change. Every getView fills a
 * fresh PbStockRecord from PbHQDataManager for the item's market, contract and group flag, so each
 * redraw reflects the quote data held there at that moment. Tapping a row toggles mCheckedIndex,
 * refreshes the list and posts the position to the Handler.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbQqSelfListViewAdapter extends BaseAdapter
{
    /**
     * Checked position, with -1 for none. getView itself does not read it.
     */
    private int              mCheckedIndex = -1;

    /**
     * The list reference is kept as passed, and getCount needs it non-null.
     */
    private ArrayList<PbNameTableItem>       mDatas;
    private Handler          mHandler;
    public Context           mContext;

    public PbQqSelfListViewAdapter(Context context, ArrayList<PbNameTableItem> datas, Handler handler)
    {
        mDatas = datas;
        mContext = context;
        mHandler = handler;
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
        return mCheckedIndex;
    }

    public void setCheckedIndex(int pos)
    {
        mCheckedIndex = pos;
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
            convertView = View.inflate(mContext, R.layout.pb_qq_xd_self_listview_item, null);

            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.pb_tv_qh_selfname);
            holder.priceTv = convertView.findViewById(R.id.pb_tv_qh_selfxj);
            holder.changeTv = convertView.findViewById(R.id.pb_tv_qh_selfzdf);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        PbNameTableItem qqItem = mDatas.get(position);

        // A new record is made on each bind, so nothing from an earlier row's quote carries over.
        PbStockRecord stockRecord = new PbStockRecord();

        PbHQDataManager.getInstance().getHQData(stockRecord, qqItem.MarketID, qqItem.ContractID, qqItem.GroupFlag);

        String contractName = qqItem.ContractName;
        ArrayList<String> strGouGuorCP = new ArrayList<String>();
        // When the split succeeds, the first two parts are shown on two lines joined by a newline.
        boolean bResult = PbDataTools.separateStringByGouGuorCP(contractName, strGouGuorCP);
        if (bResult)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append(strGouGuorCP.get(0)).append("\n").append(strGouGuorCP.get(1));
            contractName = buffer.toString();
        }

        holder.nameTv.setText(contractName);

        String str = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
        holder.priceTv.setText(str);
        int color = PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
        holder.priceTv.setTextColor(color);

        String strZhangDie = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD);
        holder.changeTv.setText(strZhangDie);

        // clickLayout is looked up on every bind, not once at inflation like the other holder
        // fields.
        holder.clickLayout = convertView.findViewById(R.id.qq_trade_self_layout);
        int lastBasePrice = PbDataTools.getLastBasePrice(stockRecord);
        // no valid last price yet: fall back to the base price
        if (stockRecord.HQRecord.nLastPrice == -999999999)
        {
            // The write goes into the local record only and makes the change below 0.
            stockRecord.HQRecord.nLastPrice = lastBasePrice;
        }
        // The change sets the text color through getColor. For example a last price of 1050 and a
        // base of 1000 give 50.
        int change = stockRecord.HQRecord.nLastPrice - lastBasePrice;

        color = PbViewTools.getColor(change);
        holder.changeTv.setTextColor(color);
        holder.clickLayout.setOnClickListener(new CCOnClickListener(position));
        holder.nameTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        holder.clickLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public class ViewHolder
    {
        public TextView nameTv;
        public TextView priceTv;
        public TextView changeTv;
        public View clickLayout;
        public View bottomLine;
    }

    public class CCOnClickListener implements View.OnClickListener
    {
        private int position;

        public CCOnClickListener(int pos)
        {
            position = pos;
        }

        @Override
        public void onClick(View arg0)
        {
            // Clicking the checked row clears it to -1, and any other click checks that row.
            if (mCheckedIndex != -1 && mCheckedIndex == position)
            {
                mCheckedIndex = -1;
            }
            else
            {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();

            // The same message is sent for select and deselect. The receiver can call
            // getCheckedIndex, which is already updated by then.
            if (mHandler != null)
            {
                Message msg = mHandler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
                msg.arg1 = position;
                mHandler.sendMessage(msg);
            }
        }
    }

}
