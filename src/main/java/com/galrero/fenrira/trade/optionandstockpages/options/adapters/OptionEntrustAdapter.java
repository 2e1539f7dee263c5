/*
 * Drives the options entrust list the same way the dealings list works: columns come from the
 * OptionListConfigs entrust array, rows are OptionEntrustListItem views, and expanded rows use
 * OptionEntrustExtraInfoAdapter over the same array. Beyond cell text, it decides for each row
 * whether the cancel and gaijia buttons show, based on the status in field 156. It also wires
 * those buttons to post messages carrying the row's item to the Handler given to the constructor.
 * Field 129 is rendered through OptionStockUtils.getPrice and field 64 through
 * PbDataTools.getOptionNameForTrade.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionEntrustListItem;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionEntrustAdapter extends BaseOptionAndStockAdapter<Object, OptionEntrustListItem<Context>, Context>
{
    /**
     * The only constructor takes a Handler and stores it in the inherited mHandler, together with
     * the entrust choose-button message code; a null handler is tolerated because both click
     * listeners check for it before sending.
     */
    public OptionEntrustAdapter(Context context, Handler handler)
    {
        super(context);
        mHandler = handler;
        handlerMsgWhat = PbLocalHandleMsg.MSG_ADAPTER_OPTION_WT_CHOOSE_BUTTON_CLICK;
    }

    @Override
    public JSONArray getConfigJson()
    {
        return OptionListConfigs.getInstance().getEntrustJson();
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionEntrustListItem<Context> optionEntrustListItem, @NonNull JSONObject jExtraInfo)
    {
        return new OptionEntrustExtraInfoAdapter(c, optionEntrustListItem.getGvExtras(), jExtraInfo);
    }

    @Override
    public OptionEntrustListItem<Context> getItemViewHolder(Context context)
    {
        return new OptionEntrustListItem<>(context);
    }

    @Override
    public boolean onConfigTraversed(OptionEntrustListItem<Context> itemViewHolder, JSONObject jConfig, Object jObj, final int position)
    {
        JSONObject jObject = (JSONObject) jObj;

        String columnField = jConfig.getAsString("subscriptionInfo");
        // Button state is set when the column is 156 or 157, and the status is read from field 156
        // either way; when both columns are configured, the same result is simply applied twice to
        // the row.
        if ("156".equalsIgnoreCase(columnField)
                || ("157".equalsIgnoreCase(columnField))){
            String statusString = jObject.getAsString("156");
            // Orders that have already traded hide both buttons; INVISIBLE rather than GONE keeps
            // their space in the row layout.
            if (PbDataTools.isTradeSucceed(statusString)){
                itemViewHolder.getCancelBtn().setVisibility(View.INVISIBLE);
                itemViewHolder.getGaiJiaBtn().setVisibility(View.INVISIBLE);
            }else if (PbDataTools.isCDStatusEnabled(statusString)){
                itemViewHolder.getCancelBtn().setVisibility(View.VISIBLE);
                // On a cancellable order the gaijia button also depends on the showQQTradeGaiJia
                // trade config switch, while the cancel button does not.
                if(PbTradeConfigJson.getInstance().showQQTradeGaiJia())
                {
                    itemViewHolder.getGaiJiaBtn().setVisibility(View.VISIBLE);
                }
                else
                {
                    itemViewHolder.getGaiJiaBtn().setVisibility(View.INVISIBLE);
                }
                // Listeners are installed only for cancellable rows. Each one captures position
                // and calls getItem(position) at click time, so the message object is whatever
                // item sits at that position when the button is tapped;
                // MSG_ADAPTER_WT_CD_BUTTON_CLICK marks a cancel and MSG_KC_GAIJIA_BUTTON_CLICK a
                // gaijia.
                itemViewHolder.getCancelBtn().setOnClickListener(v -> {
                    if(mHandler != null){
                        Message msg = Message.obtain(mHandler, PbLocalHandleMsg.MSG_ADAPTER_WT_CD_BUTTON_CLICK, getItem(position));
                        mHandler.sendMessage(msg);
                    }
                });
                itemViewHolder.getGaiJiaBtn().setOnClickListener(v -> {
                    if(mHandler != null){
                        Message msg = Message.obtain(mHandler, PbLocalHandleMsg.MSG_KC_GAIJIA_BUTTON_CLICK, getItem(position));
                        mHandler.sendMessage(msg);
                    }
                });
            }else{
                itemViewHolder.getCancelBtn().setVisibility(View.INVISIBLE);
                itemViewHolder.getGaiJiaBtn().setVisibility(View.INVISIBLE);
            }
        }
        // Same field-125 icon rule as the dealings list: a value of 1 puts pb_beidui_chengjiao_qq
        // left of the field-64 text, and anything else clears it so that reused rows drop a stale
        // icon.
        if ("64".equals(columnField))
        {
            TextView textView = itemViewHolder.getTextCell(columnField);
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
        if ("129".equalsIgnoreCase(fieldInfo))
        {
            return OptionStockUtils.getPrice(jJSONObject);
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
