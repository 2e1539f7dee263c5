/*
 * Shows a list of PbNameTableItem entries with a name, the latest price, the change and one more
 * quote field, and tracks one checked row whose toggling is reported through the Handler. The
 * owner supplies the list through setDatas, which also refreshes the view. getView then copies
 * live quote fields for each entry from PbHQDataManager into a new PbStockRecord and formats the
 * values and colors with PbViewTools. Option and TL-type contracts get a taller row with a
 * two-line name, other contracts a shorter one-line row. Theme colors from PbThemeManager are
 * applied on every bind.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

/**
 * 自选
 *
 */
public class PbQhSelfListViewAdapter extends BaseAdapter {
    public Context mContext;
    private ArrayList<PbNameTableItem> datas;
    /**
     * Holds the selected row position, or -1 for none. CCOnClickListener toggles it, and the owner
     * reads it through getCheckedIndex.
     */
    private int checkedIndex = -1;
    private Handler handler;
    /**
     * These are row heights in pixels, read once from dimension resources; the float from
     * getDimension is truncated to int.
     */
    private int smallItemHeight;
    private int largeItemHeight;

    public PbQhSelfListViewAdapter(Context context, Handler hander) {
        mContext = context;
        handler = hander;

        smallItemHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        largeItemHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setDatas is called.
        if (this.datas == null) {
            return 0;
        }
        return this.datas.size();
    }

    /**
     * Returns the same list reference that setDatas stored, so edits to it change the adapter's
     * rows.
     */
    public ArrayList<PbNameTableItem> getDatas() {
        return this.datas;
    }

    @Override
    public Object getItem(int position) {
        if (this.datas == null) {
            return null;
        }
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {

            view = View.inflate(mContext, R.layout.pb_qh_xd_self_listview_item, null);// 加载条目布局文件
            holder = new ViewHolder();
            holder.nameText = (PbAutoScaleTextView) view.findViewById(R.id.pb_tv_qh_selfname);
            holder.nameExtraText = (PbAutoScaleTextView) view.findViewById(R.id.pb_tv_zx_list_qhqq_name);
            holder.priceText = (TextView) view.findViewById(R.id.pb_tv_qh_selfxj);
            holder.changeText = (TextView) view.findViewById(R.id.pb_tv_qh_selfzd);
            holder.volumeText = (TextView) view.findViewById(R.id.pb_tv_qh_hold_amount);
            holder.itemLayout = view.findViewById(R.id.qq_trade_self_layout);
            holder.bottomLine = view.findViewById(R.id.line_bottom);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getItem returns null only while no list is set; in that case the view is returned
        // without binding.
        PbNameTableItem nameItem = (PbNameTableItem) getItem(position);
        if (nameItem == null) {
            return view;
        }
        // A new record is made for each bind and filled by getHQData, so each row reads quotes for
        // its own contract.
        PbStockRecord stockRecord = new PbStockRecord();

        boolean bIsQHQQ = PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag);
        boolean bIsGuoZhai = PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag);
        PbHQDataManager.getInstance().getHQData(stockRecord, nameItem.MarketID, nameItem.ContractID, nameItem.GroupFlag);

        boolean bIsTlStock = (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(nameItem.MarketID), nameItem.ContractID));
        // Option and TL-type rows use the large height and the two-line view. A TL name is joined
        // only when its split yields exactly two parts.
        if (bIsQHQQ || bIsGuoZhai || bIsTlStock) {
            holder.nameText.setVisibility(View.GONE);
            holder.nameExtraText.setVisibility(View.VISIBLE);

            String contractName = nameItem.ContractName;

            // 分割成两行
            StringBuilder name = new StringBuilder();
            ArrayList<String> data = new ArrayList<String>();
            if (bIsTlStock) //分割TL类型合约名字
            {
                if (PbDataTools.tlStockSeparateString(nameItem.ContractName, data)) {
                    if (data.size() == 2) {
                        name.append(data.get(0)).append("\n").append(data.get(1));
                        contractName = name.toString();
                    }
                }
            } else {
                if (PbDataTools.separateStringByGouGuorCP(nameItem.ContractName, data)) {
                    name.append(data.get(0)).append("\n").append(data.get(1));
                    contractName = name.toString();
                }
            }

            holder.nameExtraText.setText(contractName);

            // Height is set in both branches because a recycled row may come from the other kind
            // of contract.
            ViewGroup.LayoutParams params = holder.itemLayout.getLayoutParams();
            params.height = largeItemHeight;
            holder.itemLayout.setLayoutParams(params);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameExtraText.setVisibility(View.GONE);

            holder.nameText.setText(nameItem.ContractName);

            ViewGroup.LayoutParams params = holder.itemLayout.getLayoutParams();
            params.height = smallItemHeight;
            holder.itemLayout.setLayoutParams(params);
        }


        holder.priceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
        holder.priceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
        holder.changeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD));
        holder.changeText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD));
        holder.volumeText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL));

        // Without a handler, rows get no click listener, so taps never change the checked index.
        if (handler != null) {
            holder.itemLayout.setOnClickListener(new CCOnClickListener(position));
        }

        //主题相关
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.nameExtraText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.volumeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.itemLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return view;
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    /**
     * Stores the list reference and redraws. Later edits to the same list need their own
     * notifyDataSetChanged call.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView nameExtraText;
        public TextView priceText;
        public TextView changeText;
        public TextView volumeText;
        public View itemLayout;
        public View bottomLine;
    }

    /**
     * Tapping the checked row clears the selection to -1, and tapping any other row checks that
     * row. For example, with row 2 checked, tapping 2 clears it and tapping 4 moves the check to
     * 4. The list is then redrawn, and the position is sent as arg1 of
     * MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK.
     */
    public class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        }
    }
}
