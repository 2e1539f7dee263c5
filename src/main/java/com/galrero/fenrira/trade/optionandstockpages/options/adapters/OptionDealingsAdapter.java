/*
 * Drives the options dealings list. BaseOptionAndStockAdapter takes its columns from the
 * OptionListConfigs dealings array and builds each row with an OptionDealingsListItem. It then
 * asks this class for cell text through getStringFromField and for per-column view changes through
 * onConfigTraversed. Every row can expand, and its expanded part is an
 * OptionDealingExtraInfoAdapter built over the row's extras grid with the same dealings config. A
 * Handler given to the second constructor is stored, along with the dealings choose-button message
 * code, in inherited fields.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionDealingsListItem;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 成交
 * BaseOptionAndStockAdapter
 */

public class OptionDealingsAdapter extends BaseOptionAndStockAdapter<Object, OptionDealingsListItem<Context>, Context>
{
    public OptionDealingsAdapter(Context context)
    {
        super(context);
    }

    /**
     * Keeps the handler and the dealings choose-button message code in the inherited mHandler and
     * handlerMsgWhat; the one-argument constructor leaves both as the base class sets them.
     */
    public OptionDealingsAdapter(Context context, Handler handler)
    {
        super(context);
        mHandler = handler;
        handlerMsgWhat = PbLocalHandleMsg.MSG_ADAPTER_OPTION_CJ_CHOOSE_BUTTON_CLICK;
    }

    @Override
    public JSONArray getConfigJson()
    {
        return OptionListConfigs.getInstance().getDealingsJson();
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionDealingsListItem<Context> optionDealingsListItem, @NonNull JSONObject jExtraInfo)
    {
        return new OptionDealingExtraInfoAdapter(c, optionDealingsListItem.getGvExtras(), jExtraInfo);
    }

    @Override
    public OptionDealingsListItem getItemViewHolder(Context context)
    {
        return new OptionDealingsListItem<Context>(context);
    }

    /**
     * Runs once per configured column of a row, and the gaijia button is hidden on every call
     * whatever the column. For the field-64 column, a row whose field 125 parses to 1 gets the
     * pb_beidui_chengjiao_qq icon left of its text, and any other value clears the compound
     * drawables. The clearing matters because row views are reused and would otherwise keep an
     * icon from an earlier row. Bounds come from the drawable's intrinsic size because
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without them.
     */
    @Override
    public boolean onConfigTraversed(OptionDealingsListItem<Context> itemViewHolder, JSONObject jConfig, Object jObj, int position)
    {
        itemViewHolder.getGaiJiaBtn().setVisibility(View.GONE);
        String columnField = jConfig.getAsString("subscriptionInfo");
        if ("64".equals(columnField))
        {
            TextView textView = itemViewHolder.getTextCell(columnField);
            JSONObject jObject = (JSONObject) jObj;
            float value = PbSTD.StringToValue(jObject.getAsString("125"));
            if (value == 1)
            {
                Drawable rightTopDrawable = c.getResources().getDrawable(R.drawable.pb_beidui_chengjiao_qq);
                rightTopDrawable.setBounds(0, 0, rightTopDrawable.getIntrinsicWidth(), rightTopDrawable.getIntrinsicHeight());
                textView.setCompoundDrawables(rightTopDrawable, null, null, null);
                textView.setCompoundDrawablePadding((int) c.getResources().getDimension(R.dimen.pb_qq_chengjiao_beidui_leftpadding));
            }
            else{
                textView.setCompoundDrawables(null, null, null, null);
            }
        }
        return false;
    }


    @NonNull
    @Override
    public String getDefaultUnrenderedText()
    {
        return "--";
    }

    @Override
    public CharSequence getStringFromField(JSONObject jJSONObject, String fieldInfo)
    {
        // Field 114 is formatted with the decimal places of the row's market, which
        // getMarketInfoFromTradeInfo returns.
        if ("114".equalsIgnoreCase(fieldInfo))
        {
            // Java evaluates arguments left to right, so getMarketInfoFromTradeInfo runs with
            // these empty buffers before hqCode.toString() is read for getMarketReservedDecimal.
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqName = new StringBuffer();
            int digits = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(jJSONObject, hqCode, hqName), hqCode.toString());
            return PbTradeDetailUtils.formatWithDigits(jJSONObject.getAsString("114"), digits);
        }
        else if("64".equals(fieldInfo)){
            return PbDataTools.getOptionNameForTrade(jJSONObject);
        }

        return super.getStringFromField(jJSONObject, fieldInfo);
    }

    @Override
    public boolean isListItemExpandable(int position)
    {
        return true;
    }
}
