/*
 * Two-child view switcher of PbMarketDetailNameView that slides names up or down. The factory
 * creates both children; once the view has a nonzero height, onSizeChanged builds four translate
 * animation sets offset by that height and sets the default pair, in from the bottom and out to
 * the top. showNext brings the new view down from above while the old one leaves downward, and
 * showPrevious slides the other way. Until a nonzero size arrives the animation fields are null,
 * so switches happen without animation.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

public class PbMarketDetailNameSwitcher extends ViewSwitcher {

    /**
     * Milliseconds, read only when initAnimations builds the sets, so a later change takes effect
     * only at the next size change.
     */
    public long animDuration = 250;

    public AnimationSet inFromBottom, outToTop;
    public AnimationSet inFromTop, outToBottom;

    public PbMarketDetailNameSwitcher(Context context) {
        this(context, null);
    }

    public PbMarketDetailNameSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewSwitcher calls this factory to create both of its child views.
        setFactory(() -> createNameView(context));
    }

    public static View createNameView(Context context) {
        return new PbMarketDetailNameView(context);
    }

    public final void initAnimations() {
        // Before layout, getHeight can be 0, so the view is measured with unspecified specs
        // instead. With a height of 60 px, inFromBottom moves from y=60 to 0 and outToTop from 0
        // to -60, each over 250 ms.
        int height = getHeight();
        if (height <= 0) {
            measure(0, 0);
            height = getMeasuredHeight();
        }

        inFromBottom = new AnimationSet(true);
        inFromTop = new AnimationSet(true);
        outToTop = new AnimationSet(true);
        outToBottom = new AnimationSet(true);

        TranslateAnimation inFromBottomAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, (float)height, Animation.ABSOLUTE, 0.0f);
        inFromBottom.addAnimation(inFromBottomAnim);
        inFromBottom.setDuration(animDuration);

        TranslateAnimation outToTopAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (float)-height);
        outToTop.addAnimation(outToTopAnim);
        outToTop.setDuration(animDuration);

        TranslateAnimation inFromTopAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, (float)-height, Animation.ABSOLUTE, 0.0f);
        inFromTop.addAnimation(inFromTopAnim);
        inFromTop.setDuration(animDuration);

        TranslateAnimation outToBottomAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (float)height);
        outToBottom.addAnimation(outToBottomAnim);
        outToBottom.setDuration(animDuration);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero height would give slides of zero distance, so the animations are not rebuilt
        // until a real height arrives.
        if (h == 0) {
            return;
        }

        initAnimations();
        setInAnimation(inFromBottom);
        setOutAnimation(outToTop);
    }

    @Override
    public void showNext() {
        // The animations are set before each switch because showNext and showPrevious need
        // opposite slide directions.
        setInAnimation(inFromTop);
        setOutAnimation(outToBottom);
        super.showNext();
    }

    @Override
    public void showPrevious() {
        setInAnimation(inFromBottom);
        setOutAnimation(outToTop);
        super.showPrevious();
    }

    @Override
    public PbMarketDetailNameView getCurrentView() {
        return (PbMarketDetailNameView) super.getCurrentView();
    }
}
