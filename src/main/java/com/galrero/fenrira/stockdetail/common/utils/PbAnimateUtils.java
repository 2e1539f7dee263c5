/*
 * Slides a view into its current position with a short ValueAnimator, keeping one helper per view
 * in the view's tag under ANIMATE_TAG_KEY. getInstance creates that helper on first use, and
 * animateUitls starts the slide. updateAnimatedValue then moves the view each frame and re-enables
 * it on the last one.
 */
package com.galrero.fenrira.stockdetail.common.utils;

import android.animation.ValueAnimator;
import android.view.View;

import io.reactivex.annotations.Nullable;

public class PbAnimateUtils {
    public boolean mIsAnimating;
    public final static long DURATION_HQ_DETAILE = 250L;
    // view tag key under which the per-view instance is stored
    public static final int ANIMATE_TAG_KEY = 694505479;

    public enum AnimateDirect{
        UPWARDS,
        DOWNWARDS,
    }

    private void updateAnimatedValue(float restrickValue,View mView, float normalY, ValueAnimator va) {
        float animatedValue = (float) va.getAnimatedValue();
        // The end value equals normalY, so this branch fires on the final frame; until then the
        // view stays disabled and mIsAnimating stays true.
        if(restrickValue == animatedValue){
            mView.setY(normalY);
            mView.setEnabled(true);
            mIsAnimating = false;
        } else {
            mView.setY(animatedValue);
            mView.setEnabled(false);
        }
    }

    @Nullable
    public static PbAnimateUtils getInstance(View view){
        if(view != null){
            synchronized (PbAnimateUtils.class){
                // The lock makes the check and the set happen together, so two callers cannot
                // attach different helpers to one view.
                if(view.getTag(ANIMATE_TAG_KEY) == null){
                    view.setTag(ANIMATE_TAG_KEY,new PbAnimateUtils());
                }
            }
            return (PbAnimateUtils)view.getTag(ANIMATE_TAG_KEY);
        }

        return null;
    }

    public void animateUitls(final View mView, AnimateDirect animateDirect) {
        int height = mView.getMeasuredHeight();
        final float normalY = mView.getY();
        if (height == 0) {
            // An unmeasured view slides 500 pixels instead; for example, with normalY 100 and
            // height 300, UPWARDS animates Y from 400 to 100.
            height = 500;
        }
        float sourceValue = -1;
        if (animateDirect == AnimateDirect.UPWARDS) {
            sourceValue = normalY + height;
        } else if (animateDirect == AnimateDirect.DOWNWARDS) {
            sourceValue = normalY - height;
        }
        ValueAnimator va = ValueAnimator.ofFloat(sourceValue, normalY);
        va.addUpdateListener(animation -> updateAnimatedValue(normalY,mView, normalY, animation));
        va.setDuration(DURATION_HQ_DETAILE);
        mIsAnimating = true;
        va.start();
    }

}
