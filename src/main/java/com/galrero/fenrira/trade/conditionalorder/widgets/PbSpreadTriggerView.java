/*
 * Trigger panel for spread orders: initWindow inflates the spread layout into this view, runs the
 * shared initBaseWidgets setup, hides the inherited selfPriceSelector and stores the spread path
 * view and both selectors, looked up by id, in public fields, which stay null until initWindow
 * runs.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galrero.fenrira.R;

public class PbSpreadTriggerView extends PbTriggerView {
    public PbSpreadPathView pb_con_spread_slope;
    public PbPriceSelector pb_con_trigger_spread_selector;
    public PbCombinedSelector pb_con_trigger_price_type;

    public PbSpreadTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbSpreadTriggerView(Context context) {
        super(context);
    }

    @Override
    public void initWindow() {
        // attachToRoot is true, so the layout's children go directly under this view and the
        // findViewById calls below search them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.pb_con_trigger_view_spread, this, true);
        this.initBaseWidgets();
        selfPriceSelector.setVisibility(GONE);
        pb_con_spread_slope = (PbSpreadPathView)this.findViewById(R.id.pb_con_spread_slope);
        pb_con_trigger_spread_selector = (PbPriceSelector)this.findViewById(R.id.pb_con_trigger_spread_selector);
        pb_con_trigger_price_type = (PbCombinedSelector)this.findViewById(R.id.pb_con_trigger_price_type);
    }
}
