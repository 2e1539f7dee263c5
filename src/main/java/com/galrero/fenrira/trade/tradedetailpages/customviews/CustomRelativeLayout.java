/*
 * Suppresses touches in a strip along the bottom edge of a clickable layout, so a touch there
 * neither shows the pressed state nor triggers a click. The strip height comes from the
 * disable_area_height attribute at construction and can be changed later with setDisableHeight.
 * onTouchEvent reads it on every event, so a change applies from the next touch.
 */
package com.galrero.fenrira.trade.tradedetailpages.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;

public class CustomRelativeLayout extends RelativeLayout {
    /**
     * Height in pixels of the bottom strip, compared directly with event y coordinates; 20 is used
     * when the attribute is absent.
     */
    public int disableAreaHeight = 20;

    public CustomRelativeLayout(Context context) {
        this(context, null);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRelativeLayout);
        this.disableAreaHeight = (int) typedArray.getDimension(R.styleable.CustomRelativeLayout_disable_area_height, 20.0f);
        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-clickable layouts keep the platform's handling unchanged, so the strip only matters
        // while clicks are enabled.
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }

        int t = (int) event.getY();
        int b = getHeight();

        // The local y is compared with getHeight(), in the view's own coordinates. For example,
        // height 300 and strip 20 accept y <= 280.
        boolean inEnabledArea = t <= b - disableAreaHeight;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (inEnabledArea) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;
            // UP clears the pressed state in every case and clicks only inside the enabled area,
            // returning without calling the superclass so it does not handle the release as well.
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (inEnabledArea) {
                    performClick();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (inEnabledArea) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;
        }

        // A DOWN that starts in the strip returns false, so the layout gets no further events of
        // that gesture; other actions also reach the superclass only inside the enabled area.
        return inEnabledArea && super.onTouchEvent(event);
    }

    public void setDisableHeight(int disableHeight) {
        this.disableAreaHeight = disableHeight;
    }
}
