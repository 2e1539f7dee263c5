/*
 * Fills the stock position summary grid from the same StockConfig position JSON that the row list
 * uses. Field 457 shows the inherited floatingGain string, signed and coloured by its value. Field
 * 97 shows a moneyInfo amount to two digits, and every other field falls back to
 * BasePositionHeaderAdapter.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.fenrira.trade.optionandstockpages.stocks.views.StockPositionHeaderItem;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;

public class StockPositionHeaderAdapter extends BasePositionHeaderAdapter<StockPositionHeaderItem> {

    public StockPositionHeaderAdapter(Context context, GridView gridView) {
        super(context, gridView);
    }

    @Override
    public StockPositionHeaderItem getItemViewHolder(Context context) {
        return new StockPositionHeaderItem(context);
    }

    @Override
    public JSONArray getJSONConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public CharSequence getContentFromField(String field) {
        if ("457".equalsIgnoreCase(field)) {
            // A null or empty floating gain shows the "----.--" placeholder.
            if (TextUtils.isEmpty(floatingGain))
                return "----" + "." + "--";
            int textColor = OptionStockUtils.getColorByNumber(floatingGain);
            String value = floatingGain;

            String symbol = "";
            // Only a value above zero gets an explicit "+": "12.5" shows as "+" followed by its
            // two-digit form, while "0" gets no sign. The colour comes from
            // OptionStockUtils.getColorByNumber.
            if (PbSTD.StringToValue(value) > 0)
                symbol = "+";
            String temp = PbTradeDetailUtils.formatWithDigits(value, 2);
            temp = String.format("%s%s", symbol, temp);
            SpannableString colorSpan = new SpannableString(temp);
            colorSpan.setSpan(new ForegroundColorSpan(textColor), 0, colorSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return colorSpan;
        } else if ("97".equalsIgnoreCase(field)) {
            // Field 97 is read from the inherited moneyInfo object and formatted to two digits
            // without colour.
            String value = moneyInfo.getAsString(field);
            return PbTradeDetailUtils.formatWithDigits(value, 2);
        }

        return super.getContentFromField(field);
    }
}
