/*
 * Auto-complete text field whose right-hand compound drawable acts as a clear button: releasing a
 * touch over it empties the text. Touch handling lives only in onTouchEvent, since listeners set
 * from outside are dropped.
 */
package com.galrero.fenrira.trade.tradedetailpages.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.fenrira.customui.PbAutoCompleteTextView;

public class PbClearableTextView extends PbAutoCompleteTextView {
    public PbClearableTextView(Context context) {
        this(context, null);
    }

    public PbClearableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public PbClearableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // prevent outside set
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release decides whether to clear; DOWN and MOVE go to the superclass as usual.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }

        Drawable[] compoundDrawables = getCompoundDrawables();
        // Index 2 of getCompoundDrawables is the right drawable; without one, every release is
        // handled normally.
        if (compoundDrawables[2] != null) {
            // These checks use view-local coordinates (getX/getY). The text is cleared only when
            // the UP event lands in the right drawable area and not below the view.
            boolean tapRight = event.getX() >= getWidth() - getTotalPaddingRight();
            boolean tapLow = event.getY() > getHeight();

            // For example, width 400 and total right padding 60 clear on x >= 340; returning true
            // keeps the superclass from seeing this release.
            if (tapRight && !tapLow) {
                setText("");
                return true;
            }
        }

        return super.onTouchEvent(event);
    }
}
