/*
 * Holder for the entrust page that reads its columns from the shared entrust JSON config and
 * restyles cell names. A name containing a slash is rebuilt: the text before the first slash is
 * colored with theme color c_1_1, and the text after it is appended as plain "/" plus that part.
 * Empty names, and names without a slash, go to the base class unchanged.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

/**
 * 委托 ViewHolder
 *
 */

public class OptionEntrustViewHolder<C extends Context> extends BaseOptionStockViewHolder<C> {

    public OptionEntrustViewHolder(C activity) {
        super(activity);
    }

    @Override
    public CharSequence filterCellName(String origialName) {
        if (TextUtils.isEmpty(origialName)) {
            return super.filterCellName(origialName);
        }
        if (origialName.contains("/")) {
            // Limit -1 keeps trailing empty strings, so whenever a slash is present the array has
            // at least two elements and index 1 is safe; "A/B/C" keeps only A and B.
            String[] splitNames = origialName.split("/", -1);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String firstStr = splitNames[0];
            if (!TextUtils.isEmpty(firstStr)) {
                SpannableString string = new SpannableString(firstStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1"));
                // INCLUSIVE_EXCLUSIVE does not extend the span over text added after its end, so
                // the "/" appended later stays uncolored.
                string.setSpan(colorSpan, 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(string);
            }
            // A name ending in "/", such as "A/", yields an empty second part.
            // A name starting with "/" yields an empty first part.
            String secondStr = splitNames[1];
            if (!TextUtils.isEmpty(secondStr)) {
                builder.append("/");
                builder.append(secondStr);
            }
            // For "A/B" this returns colored "A" followed by plain "/B"; for "A/" only colored
            // "A"; for "/B" only plain "/B".
            return builder;
        } else {
            return super.filterCellName(origialName);
        }
    }

    @Override
    public JSONArray getConfig() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }

}
