/*
 * Animates its text on and off: showWithText reveals a string from empty to full length, and gone
 * erases the current text back to empty and then hides the view. Both paths go through
 * animateText, which drives a 200 ms ValueAnimator over a character count that accelerates as it
 * goes. updateAnimatedText shows the prefix of that length on each frame. On the last frame it
 * hides the view if the count reached 0, then calls the shared finishCallback.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

/**
 * 提示框
 */

public class PbAutoShowTextView extends TextView {

    private onAniamtionFinishedCallback finishCallback;

    public PbAutoShowTextView(Context context) {
        this(context,null);
    }

    public PbAutoShowTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PbAutoShowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing, and stores no callback, when the text is empty, so the callback never fires in
     * that case. Otherwise it counts down from the full length to 0, e.g. "abc" gives 3 then down
     * to 0, and ends hidden.
     */
    public void gone(onAniamtionFinishedCallback callback){
        CharSequence text = getText();
        if (text != null && text.length() > 0){
            finishCallback = callback;
            animateText(text.toString(),text.length(),0);
        }
    }

    public void setOnAnimationFinishCallback(onAniamtionFinishedCallback onAnimationFinishCallback){
        this.finishCallback = onAnimationFinishCallback;
    }

    /**
     * Reuses whatever finishCallback was last set by gone or setOnAnimationFinishCallback, so a
     * callback left from an earlier gone fires again here.
     */
    public void showWithText(String txt){
        animateText(txt,0,txt.length());
    }

    private void animateText(String txt,int begin,int end){
        if (txt == null || txt.length() <= 0) {
            return;
        }
        // A rising range is a reveal, so the old text is cleared first to avoid a flash of it
        // before the first frame.
        if (begin < end) {
            setText("");
        }
        // Only a reveal starts at 0, so only showWithText makes the view visible; gone leaves
        // visibility alone until the end.
        if (begin == 0){
            setVisibility(VISIBLE);
        }
        ValueAnimator mAnimator = ValueAnimator.ofInt(begin,end);
        mAnimator.setInterpolator(new AccelerateInterpolator(3));
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> updateAnimatedText(txt,end,animation));
        mAnimator.start();
    }

    /**
     * The interpolator can skip counts between frames, but ValueAnimator delivers the end value on
     * its final frame, so value == end marks completion exactly once.
     */
    private void updateAnimatedText(String txt,int end,ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        setText(txt.substring(0,value));
        //动画结束
        if (value == end){
            if (end == 0){
                setVisibility(GONE);
            }
            if (finishCallback != null) {
                finishCallback.onAnimationFinished();
            }
        }
    }

    public interface onAniamtionFinishedCallback{
        void onAnimationFinished();
    }
}
