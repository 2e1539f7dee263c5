/*
 * Contract for a numeric stepper: bounds, step, decimals, string stepping, formatting and a change
 * callback.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

public interface IPStepMove {

    int getDotLen();

    int getDotLenFromStepMove();

    float getMin();

    float getMax();

    float getMoveStep();

    void onValueChanged(String value);

    String stepMove(String s, boolean asc);

    String formatter(String value);
}
