/*
 * Drives the options position list: columns come from the OptionListConfigs position array, rows
 * are OptionPositionListItem views, and rows never expand, so no extra-info adapter is made.
 * getStringFromField colours percentage field 1010 and field 141 by sign, using the theme's up,
 * down and general colours. It prints field 136 with one more decimal than the row's market keeps,
 * and works out field 137 when it holds the -99999999 marker. After the base class has converted a
 * row view, onGetViewFinishedConvertingView copies the row's days left, due date, bdbz, mmbz and
 * guarantee fields into the item's stacked widgets.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionPositionListItem;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionPositionAdapter extends BaseOptionAndStockAdapter<Object, OptionPositionListItem, Context>
{
    public OptionPositionAdapter(Context context)
    {
        super(context);
    }

    /**
     * 计算可平数量
     */
    private String getChicangKeyongNum(JSONObject ccObj){
        // A null row yields "0". Otherwise field 137 is returned as it is, unless it equals
        // -99999999, in which case the count is rebuilt from other fields of the row.
        String chicangkeyong = "0";
        if(ccObj != null)
        {
            chicangkeyong = ccObj.getAsString("137");
            if (chicangkeyong.equalsIgnoreCase("-99999999")) {
                String code = ccObj.getAsString("63");
                String marketId = ccObj.getAsString("54");
                // Field 112 parsing to 0 is passed to GetDJSL as isBuy true and any other value as
                // false; field 125 goes in as hedge, together with code field 63 and market field
                // 54, against the current trade data.
                float mmlbValue = PbSTD.StringToValue(ccObj.getAsString("112"));
                boolean isBuy = mmlbValue == 0?true:false;
                int hedge = PbSTD.StringToInt(ccObj.getAsString("125"));
                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, marketId, isBuy, hedge);
                // Field 135 is truncated toward zero by the int cast before the GetDJSL count is
                // subtracted, and a negative result is clamped to 0: with 135 = "10.7", a GetDJSL
                // of 3 gives "7" and a GetDJSL of 12 gives "0".
                double Lc = PbSTD.StringToDouble(ccObj.getAsString("135"));
                int i = (int) Lc - djsl;
                if(i < 0){
                    i = 0;
                }
                chicangkeyong = PbSTD.IntToString(i);
            }
        }

        return chicangkeyong;
    }

    @Override
    public JSONArray getConfigJson()
    {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionPositionListItem optionJyChiCangListItem, @NonNull JSONObject jExtraInfo)
    {
        return null;
    }

    @Override
    public OptionPositionListItem getItemViewHolder(Context context)
    {
        return new OptionPositionListItem(c);
    }

    @Override
    public boolean onConfigTraversed(OptionPositionListItem itemViewHolder, JSONObject jConfig, Object jObj, int position)
    {
        // do nothing
        return false;
    }

    @Override
    public void onListStopScrolling(OptionPositionListItem convertedView, @NonNull JSONObject jExtraInfo, List<String> names, List<String> dividerNames)
    {
        super.onListStopScrolling(convertedView, jExtraInfo, names, dividerNames);
    }

    @Override
    public CharSequence getStringFromField(JSONObject jJSONObject, String fieldInfo)
    {
        if ("1010".equals(fieldInfo))
        {
            // A "--" value keeps its text in the general colour. Other values are parsed as
            // numbers: above 0 gets the up colour and a leading "+", below 0 gets the down colour
            // and keeps its own minus sign, and exactly 0 gets the general colour with no sign.
            // Each one is then formatted by formatWithDigits with 2 digits and given a "%" suffix.
            String value = jJSONObject.getAsString(fieldInfo);
            if (value.equals("--"))
            {
                int color = PbThemeManager.getInstance().getGeneralTextColor();
                SpannableString spannableString = new SpannableString(value);
                ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(color);
                // SpannableString text cannot change after creation, so the span always covers
                // exactly the whole string and the INCLUSIVE_EXCLUSIVE flag has no visible effect
                // here.
                spannableString.setSpan(foregroundColorSpan4, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
            else
            {
                int color;
                boolean isPositive = true;
                double percentage = PbSTD.StringToDouble(value);
                if (percentage > 0)
                {
                    color = PbThemeManager.getInstance().getUpColor();
                }
                else if (percentage < 0)
                {
                    color = PbThemeManager.getInstance().getDownColor();
                    isPositive = false;
                }
                else
                {
                    color = PbThemeManager.getInstance().getGeneralTextColor();
                    isPositive = false;
                }
                String formatedPercentage = PbTradeDetailUtils.formatWithDigits(value, 2);
                String str = isPositive ? "+" + formatedPercentage + "%" : formatedPercentage + "%";
                SpannableString spannableString = new SpannableString(str);
                ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(color);
                spannableString.setSpan(foregroundColorSpan4, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        }
        else if ("141".equalsIgnoreCase(fieldInfo))
        {
            // Field 141 follows the same sign and colour rules as 1010, but it has no "--" case
            // and no "%" suffix, so a value of 0 prints plain in the general colour.
            String value = jJSONObject.getAsString(fieldInfo);
            int color;
            boolean isPositive = true;
            double percentage = PbSTD.StringToDouble(value);
            if (percentage > 0)
            {
                color = PbThemeManager.getInstance().getUpColor();
            }
            else if (percentage < 0)
            {
                color = PbThemeManager.getInstance().getDownColor();
                isPositive = false;
            }
            else
            {
                color = PbThemeManager.getInstance().getGeneralTextColor();
                isPositive = false;
            }
            String formatedPercentage = PbTradeDetailUtils.formatWithDigits(value, 2);
            String str = isPositive ? "+" + formatedPercentage : formatedPercentage;
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan4, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        else if ("136".equalsIgnoreCase(fieldInfo))
        {
            // Field 136 uses the reserved decimal of the row's market plus one, so a market
            // keeping 3 decimals shows it with 4; it is drawn in theme colour c_1_1 rather than a
            // sign colour.
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqName = new StringBuffer();
            int digits = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(jJSONObject, hqCode, hqName), hqCode.toString());
            String avgPrice = jJSONObject.getAsString("136");
            String formatData = PbTradeDetailUtils.formatWithDigits(avgPrice, digits + 1);
            SpannableString spannableString = new SpannableString(formatData);
            int generalTextColor = PbThemeManager.getInstance().getColorById("c_1_1");
            ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(generalTextColor);
            spannableString.setSpan(foregroundColorSpan4, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        else if("135".equalsIgnoreCase(fieldInfo) || "136".equalsIgnoreCase(fieldInfo))
        {
            // Field 135 is shown raw, without any decimal formatting, in theme colour c_1_1.
            String currentPrice = jJSONObject.getAsString(fieldInfo);
            SpannableString spannableString = new SpannableString(currentPrice);
            int generalTextColor = PbThemeManager.getInstance().getColorById("c_1_1");
            ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(generalTextColor);
            spannableString.setSpan(foregroundColorSpan4, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        else if("137".equalsIgnoreCase(fieldInfo))
        {
            // Field 137 comes back as plain, uncoloured text from getChicangKeyongNum.
            return getChicangKeyongNum(jJSONObject);
        }

        return super.getStringFromField(jJSONObject, fieldInfo);
    }

    @Override
    public boolean isListItemExpandable(int position)
    {
        // Position rows never expand, which matches getExtraInfosAdapter returning null.
        return false;
    }

    @Override
    public void onGetViewFinishedConvertingView(final OptionPositionListItem optionJyChiCangListItem, @NonNull Object data, final int position, View convertView, final ViewGroup parent)
    {
        super.onGetViewFinishedConvertingView(optionJyChiCangListItem, data, position, convertView, parent);
        // data must be the row's JSONObject and must carry numeric daysLeft, bdbz and mmbz,
        // because intValue is called directly on the result of getAsNumber. The base call runs
        // first, so these widgets are set on the already converted view.
        JSONObject jsonObject = (JSONObject)data;
        int daysLeft = jsonObject.getAsNumber("daysLeft").intValue();
        String daysLeftExpression = jsonObject.getAsString("daysExpression");
        String dueDate = jsonObject.getAsString("dueDate");
        int bdbz = jsonObject.getAsNumber("bdbz").intValue();
        int mmbz = jsonObject.getAsNumber("mmbz").intValue();
        String strbdbz = jsonObject.getAsString("125");
        String bzj = jsonObject.getAsString("152");
        String mmlb = jsonObject.getAsString("112");


        //处理堆叠的数据
        optionJyChiCangListItem.setDaysLeft(daysLeft, daysLeftExpression);
        optionJyChiCangListItem.setDueDate(dueDate);
        optionJyChiCangListItem.setBDBZ(bdbz);
        optionJyChiCangListItem.setOptionType(mmbz);
        // setGuarantee receives guarantee field 152, field 112 (the one getChicangKeyongNum reads
        // for isBuy), the raw string of field 125 and the numeric bdbz.
        optionJyChiCangListItem.setGuarantee(bzj, mmlb, strbdbz, bdbz);
    }
}
