/*
 * Binds a JSONArray of JSONObjects to expandable rows. Each row shows a contract name, a code, a
 * type, an entrust price and a remaining quantity computed from two fields. The contract name and
 * the price precision come from name tables looked up through trade market "54" and contract "63",
 * with raw JSON values as fallbacks. At most one row is expanded at a time, tracked by
 * checkedIndex: tapping a row toggles it through CCOnClickListener and notifyDataSetChanged. The
 * expanded row's cancel button posts MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row position to the
 * supplied Handler.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbZqKCListViewAdapter extends BaseAdapter {
    public Context mContext;
    private JSONArray items;
    /**
     * Position of the single expanded row, or -1 when none is expanded. getView shows the menu
     * only on this row.
     */
    private int checkedIndex = -1;

    private Handler handler;

    public PbZqKCListViewAdapter(Context ctx, JSONArray list,Handler handler) {
        items = list;
        this.mContext = ctx;
        this.handler = handler;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public PbAutoScaleTextView kcNameView; // 合约名称
        public PbAutoScaleTextView codeView; // 代码
        public TextView kcTypeView;// 可撤类型
        public TextView entrustPriceView; // 委托价格
        public TextView quantityView; // 可撤数量
        public RelativeLayout menuLayout;
        public View cancelButton;
        public View itemLayout; //item布局
        public View bottomLine;
    }

    @Override
    public View getView(final int tmpPosition, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.pb_zq_kc_listview_item, null);
            holder = new ViewHolder();
            holder.kcNameView = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_qq_kcname); //合约名称
            holder.codeView = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_qq_code); //代码
            holder.kcTypeView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kclx); //可撤类型
            holder.entrustPriceView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcwtjg); //委托价格
            holder.quantityView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcsl); //可撤数量
            holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_kc_list_menu);
            holder.cancelButton = convertView.findViewById(R.id.tv_kc_cd);
            holder.itemLayout = convertView.findViewById(R.id.zq_trade_kc_layout);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject data = (JSONObject) items.get(tmpPosition);

        String contractCode = data.getAsString("63");

        String tradeMarketCode = data.getAsString("54");
        // When there is no trade name-table entry, an empty PbNameTableItem is used instead, so
        // the name check below falls back to key "64". TextUtils.isEmpty treats a null and an
        // empty ContractName alike.
        PbNameTableItem contractTableItem = PbTradeData.getNameTableItemFromTradeMarket(tradeMarketCode,contractCode);
        if (contractTableItem == null) {
            contractTableItem = new PbNameTableItem();
        }

        String kcContractName;
        if (!TextUtils.isEmpty(contractTableItem.ContractName))
            kcContractName = contractTableItem.ContractName;
        else
            kcContractName = data.getAsString("64");

        holder.kcNameView.setText(kcContractName);

        holder.codeView.setText(contractCode);

        // The type text comes from "270". If that is empty, the first character of "112" is mapped
        // through PbDataTools.getMMLBMCByMMLB, and if "112" is also null or empty the type is
        // blank.
        String kcTypeStr = data.getAsString("270");
        if(TextUtils.isEmpty(kcTypeStr)){
            String mmlbStr = data.getAsString("112");
            if (mmlbStr != null && mmlbStr.length() > 0) {
                kcTypeStr = PbDataTools.getMMLBMCByMMLB(mmlbStr.charAt(0));
            }else {
                kcTypeStr = "";
            }
        }
        String wtsl = data.getAsString("130");
        String cjsl = data.getAsString("113");
        String wtjg = data.getAsString("129");

        // A missing key leaves its count at 0, and an empty string is parsed as "0". With "130" =
        // "500" and "113" = "200" the row shows 300; with "113" absent it shows 500.
        int zwtsl = 0, zcjsl = 0;

        if (wtsl != null) {
            if (wtsl.length() == 0)
                wtsl = "0";
            wtsl = PbSTD.subZeroAndDot(wtsl);
            zwtsl = PbSTD.StringToInt(wtsl);
        }

        if (cjsl != null) {
            if (cjsl.length() == 0)
                cjsl = "0";
            cjsl = PbSTD.subZeroAndDot(cjsl);
            zcjsl = PbSTD.StringToInt(cjsl);
        }

        int kcsl = zwtsl - zcjsl;

        holder.kcTypeView.setText(kcTypeStr);
        holder.quantityView.setText(String.valueOf(kcsl));

        StringBuffer hqCode = new StringBuffer();
        // The call returns the quote market, narrowed to short, and fills hqCode. The pair then
        // keys the quote name-table lookup.
        short hqMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketCode,contractCode,hqCode,null);
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(hqMarket,hqCode.toString());

        // When a quote name-table entry exists, the price is parsed and reformatted to that
        // contract's PriceDecimal places. Otherwise the raw "129" string is shown.
        if (nameTableItem != null) {
            String wPrice = PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(wtjg),0,nameTableItem.PriceDecimal);
            holder.entrustPriceView.setText(wPrice);
        }else {
            holder.entrustPriceView.setText(wtjg);
        }

        // A new listener is set on each bind so that a recycled row reports its current position.
        holder.itemLayout.setOnClickListener(new CCOnClickListener(tmpPosition));

        // The cancel listener is attached only to the expanded row. On every other row the menu is
        // GONE, so its button cannot be tapped.
        if (checkedIndex == tmpPosition) {
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(new BtnZhanKaiListener(tmpPosition, holder));
        }
        else {
            holder.menuLayout.setVisibility(View.GONE);
        }

        holder.kcNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.kcTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.entrustPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.quantityView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    /**
     * Only stores the index. A caller outside the row listener must call notifyDataSetChanged
     * before the menus change on screen.
     */
    public void setCheckedIndex(int pos) {
        this.checkedIndex = pos;
    }

    /**
     * Tapping the expanded row collapses it, and tapping any other row moves the expansion there.
     * notifyDataSetChanged then rebinds the visible rows so the old menu hides.
     */
    public class CCOnClickListener implements View.OnClickListener {

        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            }
            else {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Forwards a cancel-button tap to the adapter's Handler as a message whose arg1 is the row
     * position. When there is no Handler, the tap is ignored.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public BtnZhanKaiListener(int index, ViewHolder holder) {
            this.position = index;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.cancelButton) {
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }
}
