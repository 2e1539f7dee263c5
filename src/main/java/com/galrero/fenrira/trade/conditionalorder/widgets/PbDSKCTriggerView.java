/*
 * A trigger view for one order type built on PbTriggerView: it inflates its own layout, binds the
 * shared widgets, then shows the operator on the price selector with its starting value from
 * PbConditionOrderUtils. It also exposes a time selector and a price-range toggle, and gives the
 * price selector a title whose leading conjunction is drawn in a theme colour.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbDSKCTriggerView extends PbTriggerView {

    public PbConditionTimeSelector pb_con_time_selector;
    public PbConditionToggle pb_con_price_range_tg;


    public PbDSKCTriggerView(Context context) {
        super(context);
    }

    public PbDSKCTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initWindow() {

        // Inflation has to come first, because every lookup that follows searches the views added
        // here.
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_dskc, this, true);

        // selfPriceSelector is used right after this call, so it must be set by this point.
        initBaseWidgets();

        selfPriceSelector.setInitOperator(PbConditionOrderUtils.getInitOperator());
        selfPriceSelector.showOperatorView(true);

        pb_con_time_selector = findViewById(R.id.pb_con_time_selector);
        pb_con_price_range_tg = findViewById(R.id.pb_con_price_range_tg);

        // The span colours only the first character, found by its text, using a theme colour name.
        SpannableString spannableString = new SpannableString("且行情价格");
        PbViewTools.addColorSpan(spannableString, "且", "c_21_6");
        selfPriceSelector.setTitle(spannableString);


    }




}
