/*
 * Shows pb_progress_drawable as a busy indicator, animated by an AnimationSet that is built once
 * at construction. The set repeats a quarter-turn rotation about the view's center under a
 * decelerating interpolator. It starts when the view gets a non-zero size or is made visible, and
 * it is cleared when the view is hidden.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.galrero.fenrira.R;

public class PbMyCircleProgressBar extends View {
    private Context context;
    private AnimationSet animationSet;

    public PbMyCircleProgressBar(Context context) {
        this(context,null);
    }

    public PbMyCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PbMyCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initAnimation() {
        animationSet = new AnimationSet(true);
        // Turns 0 to 90 degrees about the center once a second, without end; decelerate factor 3
        // makes each quarter turn start fast and slow down sharply.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 90,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(rotateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.7f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setFillAfter(true);

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(3f);
        animationSet.setInterpolator(decelerateInterpolator);
    }

    private void initView() {
        setBackground(context.getResources().getDrawable(R.drawable.pb_progress_drawable));
        initAnimation();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a zero width or height nothing can be drawn, so the start waits until layout gives
        // real dimensions.
        if (w != 0 && h != 0) {
            startAnimation(animationSet);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation, so a hidden indicator does not keep running.
        if (visibility == View.VISIBLE) {
            startAnimation(animationSet);
        } else {
            clearAnimation();
        }
    }
}
