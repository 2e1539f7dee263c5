/*
 * Subclasses Button without adding behaviour, passing every constructor straight to Button.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button in layouts (dialog and transfer buttons).
 */
public class PbButton extends Button {

    public PbButton(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public PbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
