/*
 * Renders the stock dealings list. Each row is a JSONObject record laid out by the dealings config
 * from StockConfig. Four field ids are formatted here and the rest by BaseOptionAndStockAdapter.
 * Every row can expand, and its grid gets a StockDealingsExtraInfoAdapter built from the same
 * dealings config and the row's record, so the list and the grid read one field layout.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.fenrira.trade.optionandstockpages.stocks.views.StockDealingsListItem;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockDealingsAdapter extends BaseOptionAndStockAdapter<Object, StockDealingsListItem, Context> {

    public StockDealingsAdapter(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigJson() {
        return StockConfig.getInstance().getDealingsJson();
    }

    @Override
    public boolean isListItemExpandable(int p) {
        // Every position can expand, so getExtraInfosAdapter may be asked for any row.
        return true;
    }

    @Override
    public boolean onConfigTraversed(StockDealingsListItem viewHolder, JSONObject fieldConfig, Object object, int p) {
        // Set to GONE on every field traversal, so no dealings row shows this button. The method
        // then returns false.
        viewHolder.getGaiJiaBtn().setVisibility(View.GONE);
        return false;
    }

    @Override
    public CharSequence getStringFromField(JSONObject data, String fid) {
        if ("114".equalsIgnoreCase(fid)) {
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqName = new StringBuffer();
            // getMarketInfoFromTradeInfo runs first, as the first argument, and fills hqCode and
            // hqName from the record. Only after that is hqCode.toString() read. The decimal count
            // therefore relies on Java evaluating arguments left to right.
            int digits = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(data, hqCode, hqName), hqCode.toString());
            String cjjg = data.getAsString("114");
            // The raw "114" text is formatted to the reserved decimal count of the record's
            // market.
            return PbTradeDetailUtils.formatWithDigits(cjjg, digits);
        } else if ("113".equalsIgnoreCase(fid)) {
            // Returned as stored, bypassing the base formatting.
            return data.getAsString(fid);
        } else if ("64".equalsIgnoreCase(fid)) {// 合约名称
            String code = data.getAsString("63");
            String market = data.getAsString("54");
            // The display name comes from the quote name table, looked up by the record's "54" and
            // "63" values. A missing entry is replaced by an empty PbNameTableItem so that
            // ContractName can still be read. An empty name then falls back to the record's own
            // "64" text.
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(market,code);
            if (null == nameTableItem)
                nameTableItem = new PbNameTableItem();
            String name = nameTableItem.ContractName;
            if(TextUtils.isEmpty(name))
            name = data.getAsString(fid);

            // Same two-line layout as BaseStockAdapter: the name, then "\r\n", then the code
            // tinted c_1_7 and sized pb_xxh_font26.
            SpannableStringBuilder spans = new SpannableStringBuilder();
            SpannableString contractName = new SpannableString(name);
            String codeStr = data.getAsString("63");
            SpannableString contractCode = new SpannableString(codeStr);
            contractCode.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")),0,contractCode.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contractCode.setSpan(new AbsoluteSizeSpan(c.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)),0,contractCode.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spans.append(contractName).append("\r\n").append(contractCode);
            return SpannableString.valueOf(spans);
        }else if ("112".equalsIgnoreCase(fid)) {
            int color;
            String str;
            String wtlb = data.getAsString(fid);
            // A margin deal carries its credit category here (a: 融资买入, ...): the side is named
            // and coloured as the entrust lists name it; an empty side shows as a sell.
            Object[] mmlb = PbDataTools.getMMLBNameAndColorByMMLB(TextUtils.isEmpty(wtlb) ? '1' : wtlb.charAt(0));
            str = (String) mmlb[0];
            // Slot 1 equal to "0" gives the up colour and anything else the down colour. Slot 0 is
            // cast to String and shown, tinted over its full length.
            if ("0".equals(String.valueOf(mmlb[1]))) {
                color = PbThemeManager.getInstance().getUpColor();
            } else {
                color = PbThemeManager.getInstance().getDownColor();
            }
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(color),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return super.getStringFromField(data, fid);
    }

    @Override
    public StockDealingsListItem getItemViewHolder(Context context) {
        return new StockDealingsListItem(context);
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockDealingsListItem viewHolder, @NonNull JSONObject data) {
        // A new extra-info adapter is created on each call, bound to this holder's grid and to the
        // record being expanded.
        return new StockDealingsExtraInfoAdapter(c, viewHolder.getGvExtras(), data);
    }
}
