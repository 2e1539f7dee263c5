/*
 * Renders a JSON array as list rows, each showing a contract name, a side-and-action label, a
 * price and a net quantity, and reports taps on a row's expand button to the owner through the
 * Handler. getView reads fixed string keys from each JSONObject and converts the trade market and
 * code with PbTradeData. The converted values look up a PbNameTableItem, which decides whether the
 * name is split over two lines and how many decimals the price shows. The array passed to the
 * constructor is read directly on every call, so it must not be null, and the owner calls
 * notifyDataSetChanged after changing it.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbQhKCListViewAdapter extends BaseAdapter {

    private JSONArray dataArray = null;
    public Context mContext;
    private Handler handler;
    private int checkedIndex = -1;

    public PbQhKCListViewAdapter(Context context, JSONArray dataArray, Handler handler) {
        this.dataArray = dataArray;
        mContext = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // There is no null check here, so a null array passed to the constructor fails as soon as
        // the list asks for its size.
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever records are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        // Only a new row inflates the layout and caches its lookups; a recycled row reuses the
        // holder kept in its tag. Every view below must therefore be reset on each bind, or text
        // and visibility from another row stay on screen.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.pb_qh_kc_listview_item, null);
            holder = new ViewHolder();
            holder.nameText = (PbAutoScaleTextView) view.findViewById(R.id.pb_tv_qq_kcname);
            holder.nameExtraText = (TextView)view.findViewById(R.id.tv_qhqq_name);
            holder.typeText = (TextView) view.findViewById(R.id.pb_tv_qq_kclx);
            holder.priceText = (TextView) view.findViewById(R.id.pb_tv_qq_kcwtjg);
            holder.volumeText = (TextView) view.findViewById(R.id.pb_tv_qq_kcsl);
            holder.menuLayout = (RelativeLayout) view.findViewById(R.id.rlayout_kc_list_menu);
            holder.expandButton = view.findViewById(R.id.tv_kc_cd);
            holder.tradeLayout = view.findViewById(R.id.qq_trade_kc_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        JSONObject jsonObject = (JSONObject) dataArray.get(position);
        String contractID = jsonObject.getAsString("63");
        String exchangID = jsonObject.getAsString("54");
        StringBuffer stHQMarket = new StringBuffer();
        StringBuffer stHQCode = new StringBuffer();
        // The call fills both buffers and returns a market id. The market buffer's text becomes
        // the name-table lookup code, and the code buffer's text becomes the first choice of
        // display name.
        short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchangID, contractID, stHQMarket, stHQCode);
        String contractCode = stHQMarket.toString();
        String contractName = stHQCode.toString();
        // A null result means there is no quote-side metadata, so the row shows a one-line name
        // and the raw price string.
        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(marketID, contractCode);

        // 期权标记和国债标记
        boolean bIsQHQQ = false;
        boolean bIsGuoZhai = false;
        boolean bHasNameItem = false;
        if (nameItem != null) {
            bIsQHQQ = PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag);
            bIsGuoZhai = PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag);
            bHasNameItem = true;
        }

        // The name falls back in this order: the converted buffer text, then key "64", then key
        // "63". For example, an empty buffer and a missing "64" show the value under "63".
        if (contractName == null || contractName.isEmpty()) {
            contractName = "";
        }

        //如果为空，则显示服务器返回的名称
        if (contractName.isEmpty()) {
            contractName = jsonObject.getAsString("64");
        }

        if (contractName == null || contractName.isEmpty()) {
            contractName = jsonObject.getAsString("63");
        }

        // 期货期权或者国债期权,显示两行
        if (bIsQHQQ || bIsGuoZhai) {
            holder.nameText.setVisibility(View.GONE);
            holder.nameExtraText.setVisibility(View.VISIBLE);

            StringBuilder name = new StringBuilder();
            ArrayList<String> data = new ArrayList<String>();
            if (PbDataTools.separateStringByGouGuorCP(contractName, data)) {
                name.append(data.get(0)).append("\n").append(data.get(1));
                contractName = name.toString();
            }

            holder.nameExtraText.setText(contractName);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            // The two-line view is hidden again because a recycled row may have shown an option
            // contract.
            if (holder.nameExtraText != null && (holder.nameExtraText.getVisibility() == View.VISIBLE || holder.nameExtraText.getVisibility() == View.INVISIBLE)) {
                holder.nameExtraText.setVisibility(View.GONE);
            }

            holder.nameText.setText(contractName);
        }

        // A zero value under key "112" selects the buy-side labels, and any other value selects
        // the sell-side ones. The first character under "117" picks the action, and '0' gives the
        // open label on either side. For example, "0" with "0" gives "买开", and "2.5" with "2"
        // gives "卖出平今".
        float holdPrice = PbSTD.StringToValue(jsonObject.getAsString("112"));
        boolean bIsKP = (holdPrice == 0.0); //多仓开平,空仓开平
        String bsFlag = jsonObject.getAsString("117");
        // A missing "117" leaves a blank flag that matches no case, so the buy side keeps the
        // initial "买平" and the sell side falls to "卖平".
        char bsFlagValue = ' ';
        if (bsFlag != null) {
            bsFlagValue = bsFlag.charAt(0);
        }
        boolean bIsKC = (bsFlagValue == '0');
        String type = "买平";
        if (bIsKP) //多仓开平,空仓开平
        {
            if (bIsKC)
                type = "买开";
            else {
                switch (bsFlagValue) {
                    case '1':
                        type = "买平";
                        break;
                    case '2':
                        type = "买入平今";
                        break;
                    case 'B':
                        type = "买转让";
                        break;
                    case '9':
                        type = "买定转";
                }
            }
        } else {
            if (bIsKC)
                type = "卖开";
            else {
                switch (bsFlagValue) {
                    case '1':
                        type = "卖平";
                        break;
                    case '2':
                        type = "卖出平今";
                        break;
                    case 'B':
                        type = "卖转让";
                        break;
                    case '9':
                        type = "卖定转";
                        break;
                    default:
                        type = "卖平";
                        break;
                }
            }
        }

        String priceString = jsonObject.getAsString("129");
        String stockCount = jsonObject.getAsString("130");
        String yStockCount = jsonObject.getAsString("113");
        // The shown quantity is key "130" minus key "113", each treated as 0 when missing or
        // empty. For example, "10" and "3" show 7; fractional parts are dropped by the int cast.
        int nStockCount = 0;
        if (stockCount != null) {
            if (stockCount.length() == 0) {
                stockCount = "0";
            }
            nStockCount = (int) PbSTD.StringToValue(stockCount);
        }
        int nYStockCount = 0;
        if (yStockCount != null) {
            if (yStockCount.length() == 0) {
                yStockCount = "0";
            }
            nYStockCount = (int) PbSTD.StringToValue(yStockCount);
        }
        String szStockCount = Integer.toString(nStockCount - nYStockCount);
        holder.typeText.setText(type);
        holder.volumeText.setText(szStockCount);
        // With metadata, the price is re-formatted to the contract's PriceDecimal places; without
        // it, the raw string is shown unchanged.
        if (bHasNameItem) {
            holder.priceText.setText(PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(priceString), 0, nameItem.PriceDecimal));
        } else {
            holder.priceText.setText(priceString);
        }
        // A new listener is attached on every bind, so a recycled button reports the position of
        // the row it currently shows.
        holder.expandButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        return view;
    }

    /**
     * Holds one row's child views in the row's tag, so rebinding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder {
        public PbAutoScaleTextView nameText;
        public TextView nameExtraText;
        public TextView typeText;
        public TextView priceText;
        public TextView volumeText;
        public RelativeLayout menuLayout;
        public View expandButton;
        public View tradeLayout;
    }

    /**
     * Sends the row position as arg1 of a MSG_ADAPTER_KC_CD_BUTTON_CLICK message. Nothing is sent
     * when the adapter was built without a handler.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder holderT;

        public BtnZhanKaiListener(int pos, ViewHolder holder) {
            this.position = pos;
            this.holderT = holder;
        }

        @Override
        public void onClick(View v) {
            // The identity check limits the message to clicks on this holder's expand button.
            if (v == holderT.expandButton) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }

        }

    }

}
