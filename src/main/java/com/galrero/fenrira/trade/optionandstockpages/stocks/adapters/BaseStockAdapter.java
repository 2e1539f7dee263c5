/*
 * Builds the cell text shared by the stock list adapters. Each record is a JSONObject keyed by
 * field ids. getStringFromField turns two ids into styled CharSequences and passes every other id
 * to BaseOptionAndStockAdapter. Subclasses choose the view holder type, and onConfigTraversed here
 * does no per-field work.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONObject;

public abstract class BaseStockAdapter<V extends BaseListItemViewHolder<Context>> extends BaseOptionAndStockAdapter<Object, V, Context> {

    public BaseStockAdapter(Context context) {
        super(context);
    }

    @Override
    public CharSequence getStringFromField(JSONObject data, String fid) {
        // The name goes on the first line and the "63" value on a second line after "\r\n". Only
        // the second part is tinted with theme colour c_1_7 and sized by pb_xxh_font26. For
        // example, name "X" and code "600000" give "X\r\n600000", with both spans covering only
        // the last six characters.
        if ("64".equalsIgnoreCase(fid)) {// 合约名称
            SpannableStringBuilder spans = new SpannableStringBuilder();
            String name = data.getAsString(fid);
            SpannableString contractName = new SpannableString(name);
            String code = data.getAsString("63");
            SpannableString contractCode = new SpannableString(code);
            contractCode.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")),0,contractCode.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contractCode.setSpan(new AbsoluteSizeSpan(c.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)),0,contractCode.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spans.append(contractName).append("\r\n").append(contractCode);
            // valueOf copies the builder's text and spans into a SpannableString, which is the
            // type returned to the caller.
            return SpannableString.valueOf(spans);
        } else if ("112".equalsIgnoreCase(fid)) {
            String wtlbStr = data.getAsString(fid);
            // An empty value skips this styling and falls through to the base formatting. Only the
            // first character is passed to getMMLBNameAndColorByMMLB.
            if (wtlbStr.length() > 0) {
                char wtlb = wtlbStr.charAt(0);
                Object[] mmlbObj = PbDataTools.getMMLBNameAndColorByMMLB(wtlb);
                int color;

                // Slot 1 of the returned array picks the colour: "0" takes the theme's up colour
                // and any other value the down colour. Slot 0 is the text, tinted over its whole
                // length.
                if ("0".equalsIgnoreCase(String.valueOf(mmlbObj[1])))
                    color = PbThemeManager.getInstance().getUpColor();
                else
                    color = PbThemeManager.getInstance().getDownColor();

                CharSequence charSequence = (CharSequence) mmlbObj[0];
                SpannableString spannableString = new SpannableString(charSequence);
                spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        }

        return super.getStringFromField(data, fid);
    }

    @Override
    public boolean onConfigTraversed(V viewHolder, JSONObject fieldConfig, Object object, int p) {
        return false;
    }
}
