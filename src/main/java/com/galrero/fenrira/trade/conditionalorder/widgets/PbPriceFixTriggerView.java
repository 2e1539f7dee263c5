/*
 * Extends the trigger panel with a target-price operator selector, a tracking choice and a target
 * row. It also builds a one-line trigger tip from the chosen cross direction and position type.
 * showTrackingTarget switches between the target row and the inherited own-price selector, so
 * exactly one of the two is visible.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.R;

public class PbPriceFixTriggerView extends PbTriggerView
{
    public PbOperatorSelector targetPriceSelector;
    public PbConditionChoiceView trackingChoice;
    public ViewGroup pb_con_trigger_targetll;


    public PbPriceFixTriggerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PbPriceFixTriggerView(Context context)
    {
        super(context);
    }

    public void clearTriggerTip()
    {
        pb_con_trigger_tip.setText("");
        pb_con_trigger_tip_rl.setVisibility(View.GONE);
    }

    @Override
    public void initWindow()
    {
        // The layout is attached to this view before initBaseWidgets runs, so the inflated
        // children already exist when it runs.
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_pricefix, this, true);
        initBaseWidgets();
        trackingChoice = findViewById(R.id.pb_con_trigger_target_choice);
        targetPriceSelector = (PbOperatorSelector)findViewById(R.id.pb_con_trigger_target_price);
        pb_con_trigger_targetll = findViewById(R.id.pb_con_trigger_targetll);
    }

    @Override
    public void resetTarget()
    {
        super.resetTarget();
        targetPriceSelector.reset();
    }

    public void setTriggerTip(boolean isTracking, boolean isOver, boolean isLongTem, String targetPrice)
    {
        // Example: isTracking false, isOver true and isLongTem false give the tip 价格上穿 and the
        // suffix 则触发平仓委托. Both go to setPriceTip with the target price, and then the tip row is
        // shown.
        String tip = isTracking ? getContext().getString(R.string.IDS_con_trigger_tracking) : "";
        String posDef = isLongTem ? "则触发开仓委托" : "则触发平仓委托";
        tip += isOver ? "价格上穿" : "价格下穿";
        setPriceTip(isOver, tip, targetPrice, posDef);
        pb_con_trigger_tip_rl.setVisibility(View.VISIBLE);
    }

    public void showTrackingTarget(boolean isShow)
    {
        pb_con_trigger_targetll.setVisibility(isShow ? View.VISIBLE : View.GONE);
        selfPriceSelector.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }



}
