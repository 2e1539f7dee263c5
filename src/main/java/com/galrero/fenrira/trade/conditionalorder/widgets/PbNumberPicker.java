/*
 * NumberPicker subclass that adds nothing; both constructors pass straight to the platform picker,
 * so it behaves exactly like NumberPicker in code and layouts.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The time pickers (hour, minute, second) of the conditional-order time window.
 */
public class PbNumberPicker extends NumberPicker {

    public PbNumberPicker(Context context) {
        super(context);
    }

    public PbNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
