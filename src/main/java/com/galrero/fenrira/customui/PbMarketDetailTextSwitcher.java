/*
 * Swaps text with a vertical slide: the new text fades in rising from below and the old text fades
 * out rising above. Each child text view auto-sizes its font between 10 and 18 dip. The in and out
 * animations are rebuilt whenever the height changes, so the slide distance always equals the
 * current height.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class PbMarketDetailTextSwitcher extends TextSwitcher {
    /**
     * Replaced on every size change with a non-zero height and handed to the switcher at the same
     * time.
     */
    public AnimationSet inAnimation;
    public AnimationSet outAnimation;

    public PbMarketDetailTextSwitcher(Context context) {
        this(context,null);
    }

    public PbMarketDetailTextSwitcher(Context context, AttributeSet attrs) {
        super(context,attrs);
        initFactory(context);
    }

    public final void initFactory(Context context) {
        // The switcher calls this factory to create each of its two child text views.
        setFactory(() -> createTextView(context));
    }

    public static View createTextView(Context context) {
        TextView textView = new TextView(context);
        // Uniform auto-size from 10 to 18 dip in steps of 1 dip, so longer text shrinks to fit the
        // child's box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 10, 18, 1, TypedValue.COMPLEX_UNIT_DIP);
        return textView;
    }

    public void setTextColor(int color) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero height keeps the animations from the previous size. Before the first non-zero
        // size, no animations are set.
        if (h == 0) {
            return;
        } else {
            // New sets are built here and handed to the switcher once filled in below.
            inAnimation = new AnimationSet(true);
            outAnimation = new AnimationSet(true);
        }

        // Slide in from below by the view's height while fading in
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
        // With h = 48 px, the new text starts 48 px below and moves up to 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, h, Animation.ABSOLUTE, 0.0f);
        inAnimation.addAnimation(alphaAnimation1);
        inAnimation.addAnimation(translateAnimation);
        // The duration set on the AnimationSet applies to both child animations, so the fade and
        // the slide end together.
        inAnimation.setDuration(250);

        // Slide out upwards by the view's height while fading out
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -h);
        outAnimation.addAnimation(alphaAnimation2);
        outAnimation.addAnimation(translateAnimation2);
        outAnimation.setDuration(250);
        // Passing the new sets replaces any earlier ones.
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }
}
