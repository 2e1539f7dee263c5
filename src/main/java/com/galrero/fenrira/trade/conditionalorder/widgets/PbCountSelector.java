/*
 * A PbPriceSelector whose only change is a quantity-entry prompt as its default hint.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class PbCountSelector extends PbPriceSelector {
    public PbCountSelector(Context context) {
        super(context);
    }

    public PbCountSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public String getDefaultHint() {
        return "请输入数量";
    }
}
