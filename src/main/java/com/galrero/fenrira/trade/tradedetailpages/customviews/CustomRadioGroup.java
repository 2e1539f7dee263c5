package com.galrero.fenrira.trade.tradedetailpages.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.galrero.fenrira.R;

/**
 * Touch events landing in the top strip of this group are swallowed, so none of its radio buttons
 * react there.
 */
public class CustomRadioGroup extends RadioGroup {
    public int disableAreaHeight = 20;

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRelativeLayout);
        // Reads the strip height from the CustomRelativeLayout attribute set; with no attribute
        // the default is 20 pixels.
        this.disableAreaHeight = (int) typedArray.getDimension(R.styleable.CustomRelativeLayout_disable_area_height, 20.0f);
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();

        // Compares the event's local y with the strip height, so the cut-off stays at the top of
        // this group wherever it sits in its parent. For example, height 20 accepts only y >= 20.
        boolean inEnabledArea = (y >= disableAreaHeight);

        return inEnabledArea && super.dispatchTouchEvent(ev);
    }

    public void setDisableHeight(int disableHeight) {
        this.disableAreaHeight = disableHeight;
    }
}
