/*
 * A trigger view for the fallback case, built on PbTriggerView. It inflates its own layout, binds
 * the shared widgets, and shows the operator on the price selector with its starting value from
 * PbConditionOrderUtils. It then exposes a direction switch, a second price selector for the
 * fallback amount and a slope graphic from the same layout.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;

public class PbFallbackTriggerView extends PbTriggerView {


    public PbConditionSwitch pb_con_entrust_direction;
    public PbPriceSelector pb_con_trigger_fallback_selector;
    public PbSlopePathView pb_con_fallback_slope;

    public PbFallbackTriggerView(Context context) {
        super(context);
    }

    public PbFallbackTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflation comes first so that initBaseWidgets and the lookups below resolve against this
     * layout; selfPriceSelector must be set by initBaseWidgets before it is configured.
     */
    @Override
    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_fallback, this, true);

        initBaseWidgets();

        selfPriceSelector.setInitOperator(PbConditionOrderUtils.getInitOperator());
        selfPriceSelector.showOperatorView(true);
        pb_con_fallback_slope =  findViewById(R.id.pb_con_fallback_slope);
        pb_con_entrust_direction = findViewById(R.id.pb_con_entrust_direction);
        pb_con_trigger_fallback_selector = findViewById(R.id.pb_con_trigger_fallback_selector);
    }

}
