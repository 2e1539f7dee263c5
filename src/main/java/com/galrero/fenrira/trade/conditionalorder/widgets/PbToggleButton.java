/*
 * A toggle button whose checked state flips only when an attached listener's isEnable allows it.
 * The listener is read at each toggle, so it can be replaced at any time.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class PbToggleButton extends ToggleButton {
    public PbConditionToggle.ToggleCheckedListener listener;
    public PbToggleButton(Context context) {
        super(context);
    }

    public PbToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PbToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setListener(PbConditionToggle.ToggleCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * A click reaches this method, so with no listener set the button never changes state.
     * setChecked is not gated here.
     */
    @Override
    public void toggle() {
        if (listener != null && listener.isEnable()){
            //仅在监听器允许时切换状态
            super.toggle();
        }
    }
}
