/*
 * A bubble-shaped layout that inflates a single text view into itself and lets callers set that
 * view's text.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBubbleLayout;
import com.galrero.fenrira.customui.PbTextView;

public class PbConBubbleText extends PbBubbleLayout {

    public PbTextView bubbleTextView;

    public PbConBubbleText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_bubble_ky_bl, this);
        bubbleTextView = findViewById(R.id.pb_con_keyong_tv);
    }

    /**
     * The null guard makes this a no-op if the inflated layout has no pb_con_keyong_tv.
     */
    public void setBubbleText(String bubbleText) {
        if (bubbleTextView != null){
            bubbleTextView.setText(bubbleText);
        }
    }
}
