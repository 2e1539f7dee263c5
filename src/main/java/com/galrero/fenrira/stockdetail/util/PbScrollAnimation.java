/*
 * Scrolls a target by dx pixels over time: a ValueAnimator runs from 0 to dx, and each frame's
 * change goes to the ScrollAnima callback. startScrollAnimation cancels any run in progress, takes
 * the duration from getDuration and the current interpolator, and routes every update through
 * applyAnimatedScroll with a fresh progress holder. velocityToDistance turns a fling velocity into
 * a signed distance, and ViscousFluidInterpolator is an easing curve that setInterpolator can
 * install before a run.
 */
package com.galrero.fenrira.stockdetail.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class PbScrollAnimation {
    private static final Interpolator quinticOutInterpolator = input -> {
        input--;
        return input * input * input * input * input + 1;
    };

    public ScrollAnima listener;
    public ValueAnimator animator;
    private int minDistance = 10;
    public Interpolator interpolator;

    public interface ScrollAnima {
        public void onScroll(int rv, int dx, int dy);
    }

    public PbScrollAnimation(ScrollAnima l) {
        listener = l;
        interpolator = new DecelerateInterpolator();
    }

    /**
     * The duration is half the absolute distance in milliseconds, so dx = -600 lasts 300 ms.
     */
    public int getDuration(int dx) {
        return Math.abs(dx) / 2;
    }

    /**
     * lastScrollDistance is a one-element array so that the update lambda of one run can keep the
     * last value it sent; rv is passed to onScroll unchanged.
     */
    private void applyAnimatedScroll(int[] lastScrollDistance, int rv, ValueAnimator animation) {
        int newValue = (Integer) animation.getAnimatedValue();
        int delta = newValue - lastScrollDistance[0];
        // Frames that moved minDistance pixels or less are skipped without advancing
        // lastScrollDistance, so small steps add up until they cross the threshold.
        // The last frame always delivers whatever remains, so the full distance is scrolled.
        if (Math.abs(delta) > minDistance || (delta != 0 && animation.getAnimatedFraction() >= 1f)) {
            lastScrollDistance[0] = newValue;
            listener.onScroll(rv, delta, 0);
        }
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning();
    }

    public void setInterpolator(Interpolator inter) {
        interpolator = inter;
    }

    public void setMinDistance(int dis) {
        minDistance = dis;
    }

    /**
     * The listener parameter is an Animator.AnimatorListener that shadows the ScrollAnima field;
     * the field still receives the scroll steps.
     */
    public void startScrollAnimation(int rv, int dx, int vx, Animator.AnimatorListener listener) {
        stopScrollAnimation();
        animator = ValueAnimator.ofInt(0, dx);
        animator.setDuration(getDuration(dx));
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(interpolator);

        final int[] lastScrollDistance = {0};
        animator.addUpdateListener(animation -> {
            applyAnimatedScroll(lastScrollDistance, rv, animation);
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public static float velocityToDistance(float velocity) {
        // At |v| of 10000 or more the scale is 1, and below that it is (|v|/10000)^-0.5; v = 2500
        // gives scale 2 and a distance of 2 * 2500 / -5 = -1000, opposite in sign to v.
        float scale = Math.abs(velocity) >= 10000 ? 1 : velocity > 0 ? (float) Math.pow(Math.abs(velocity / 10000), -0.5f) : (float) Math.pow(Math.abs(velocity / 10000), -0.5f);
        velocity = scale * velocity / -5f;
        return velocity;
    }

    public void stopScrollAnimation() {
        if (isAnimRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    public static class ViscousFluidInterpolator implements Interpolator {
        private static final float scale = 8f;
        private static float viscousFluidCurve(float x) {
            float _x = x * scale;
            if (_x < 1f) {
                _x = _x - (1f - (float) Math.exp(-_x));
            } else {
                // This is e^-1, the first branch's value at _x = 1, so the two branches meet
                // without a jump.
                float start = 0.36787945f;
                _x = 1f - (float) Math.exp(1f - _x);
                _x = start + _x * (1f - start);
            }
            return _x;
        }
        private static final float normalization = 1f / viscousFluidCurve(1f);
        private static final float offset = 1f - normalization * viscousFluidCurve(1.0f);

        @Override
        public float getInterpolation(float input) {
            float interpolated = normalization * viscousFluidCurve(input);
            // An input of 0 yields 0 and is returned without the offset.
            if (interpolated > 0) {
                return interpolated + offset;
            }
            return interpolated;
        }
    }

}
