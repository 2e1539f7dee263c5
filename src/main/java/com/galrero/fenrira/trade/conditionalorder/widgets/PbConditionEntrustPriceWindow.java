/*
 * Shows a selection window of entrust price types, titled from a string resource, with the help
 * icon on and the close button off. Each entry uses a custom row layout holding two
 * PbIndicatorLine views. setCustomView first lets the base class fill a row, then sets both
 * indicator lines from item.value.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.model.PbPriceMenuItem;

import java.util.ArrayList;

public class PbConditionEntrustPriceWindow extends PbSelectionWindow<PbPriceMenuItem> {
    public PbConditionEntrustPriceWindow(Context context, ArrayList<PbPriceMenuItem> items, int defaultSelectItemIndex) {
        super(context, items, context.getString(R.string.IDS_Entrust_Price_Type), defaultSelectItemIndex);
        showHelpIcon(true);
        showCloseBt(false);
    }

    @Override
    public int getMenuLayoutResource() {
        return R.layout.pb_condition_price_menu_item;
    }

    @Override
    public void setCustomView(ViewGroup contentView, PbPriceMenuItem item) {
        super.setCustomView(contentView, item);
        PbIndicatorLine entrustLine = (PbIndicatorLine) contentView.findViewById(R.id.pb_con_price_slip_indicator);
        PbIndicatorLine transLine = (PbIndicatorLine) contentView.findViewById(R.id.pb_con_price_chance_indicator);
        // A non-negative value drives both lines at the same level; a negative value hides the
        // first line and shows item.hint on the second line without its level.
        if (item.value >= 0) {
            entrustLine.setName("滑点");
            entrustLine.setFloor(item.value);
            transLine.setName("成交概率");
            transLine.setFloor(item.value);
            transLine.setRightAlign(true);
        } else {
            entrustLine.setVisibility(View.GONE);
            transLine.setName(item.hint);
            transLine.setFloor(item.value);
            transLine.showFloor(false);
            transLine.setRightAlign(true);
        }
    }
}
