/*
 * Expands a content view upward over a header area by animating its top edge, and collapses it
 * back down. After each animation it re-anchors the view with a RelativeLayout rule so the next
 * layout pass keeps it there. init must run first: it finds the configured views, records the
 * content's first-layout bounds and works out offsetHeight from the first layout passes. Each
 * animation runs from 0 to offsetHeight. Its listeners set the expanded flag, the in-progress
 * flag, the button's look and enabled state and the configured disabled views, then notify the
 * OnExpandingListener. The config, offsetHeight and isContentExpand are static, so they are shared
 * by every instance.
 */
package com.galrero.fenrira.trade.tradedetailpages.expandlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * desc：期货行情展开、收起，配置在{@link FutureConfig}可修改
 */

public class FutureExpandingLayoutManager implements IExpandingListLayout {

    /**
     * Created once per class load and read by every instance and by getValueAnimator.
     */
    private static final BaseConfig config = new FutureConfig();
    /**
     * Distance in pixels the content top moves. init resets it and the first layout passes fill it
     * in. getValueAnimator reads it when an animation is created, so later changes do not affect a
     * running animation.
     */
    private static int offsetHeight = 0;
    /**
     * Becomes true only when an expand animation ends and false only when a collapse ends, so it
     * reports the last finished state, not the one in progress.
     */
    public static boolean isContentExpand = false ;
    /**
     * Left, top, right and bottom of the content view in parent coordinates, taken at its first
     * layout change after init. They are the collapsed position both animations start from.
     */
    private final int[] contentBounds = new int[4];
    /**
     * True from the start of an animation to its end. Exposed through isContentExpanding, which
     * ExpandingUtils checks to hold back list refreshes.
     */
    private boolean expanding = false;

    /**
     * Filled from config ids in init. Disabled when an expand starts and enabled again when a
     * collapse ends.
     */
    private View[] viewsToDisable;

    private OnExpandingListener expandingListener;
    private ViewGroup contentView;
    private View expandButton;

    public void collapseContent() {
        animateCollapse();
    }

    public void expandContent() {
        animateExpand();
    }

    /**
     * Returns the shared static flag, so it stays false for the whole expand animation until it
     * ends.
     */
    public boolean isContentExpanded() {
        return isContentExpand;
    }

    public boolean isContentExpanding() {
        return expanding;
    }

    public void setOnExpandingFinishedListener(OnExpandingListener expandingListener) {
        this.expandingListener = expandingListener;
    }

    /**
     * reversed means,
     * if is now expanding, reverse it and do collapse
     * if is now collapse, reverse it and do expand
     */
    public void switchExpanding() {
        // Decides by the finished state. While an animation runs the button is disabled, so a
        // click cannot start a second one.
        if (isContentExpand) {
            collapseContent();
        } else {
            expandContent();
        }
    }

    /**
     * desc:初始化相关配置项
     *
     * @param anchor 建议传入{@link RelativeLayout}, 否则需要配通用的布局属性
     */
    public void init(View anchor) {
        if (anchor == null) { // 可以直接使用rootview
            return;
        }
        // Built only when the config lists ids; otherwise it stays null and setViewsEnabled does
        // nothing.
        if (config.ViewsNeedToBeDisabled != null && config.ViewsNeedToBeDisabled.length > 0) {
            viewsToDisable = new View[config.ViewsNeedToBeDisabled.length];
            for (int i = 0; i < viewsToDisable.length; i++) {
                viewsToDisable[i] = anchor.findViewById(config.ViewsNeedToBeDisabled[i]);
            }
        }
        // Resets the shared statics so a fresh init starts collapsed and sums the offset from
        // zero.
        isContentExpand = false;
        offsetHeight = 0;
        contentView = (ViewGroup) anchor.findViewById(config.expandingContentId);
        expandButton = anchor.findViewById(config.btnExpanding);
        expandButton.setOnClickListener(this::onExpandButtonClick);

        // One-shot listener: it removes itself after the first change, so relayouts caused by the
        // animations or re-anchoring never overwrite the recorded collapsed bounds.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                contentBounds[0] = contentView.getLeft();
                contentBounds[1] = contentView.getTop();
                contentBounds[2] = contentView.getRight();
                contentBounds[3] = contentView.getBottom();
                contentView.removeOnLayoutChangeListener(this);
            }
        });

        // Each header adds its measured height now (zero if not yet measured) plus its height at
        // its own first layout change.
        for (int id : config.heightCounting) {
            final View v = anchor.findViewById(id);
            v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view,
                                           int left,
                                           int top,
                                           int right,
                                           int bottom,
                                           int oldLeft,
                                           int oldTop,
                                           int oldRight,
                                           int oldBottom) {
                    addOffsetHeight(v.getHeight());
                    v.removeOnLayoutChangeListener(this);
                }
            });
            offsetHeight += v.getMeasuredHeight();
        }


        // On the anchor's first layout change the offset becomes the anchor height minus the
        // header sum gathered so far minus the content height. For example, with anchor 1000,
        // headers 100 and 50 added by their listeners, and content 300: 1000 − 150 − 300 = 550.
        anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                setOffsetHeight(anchor.getHeight() - getOffsetHeight() - contentView.getHeight());
                anchor.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * desc:这个属性值在{@link #init(View)}中各布局完成后计算得到
     *
     */
    public static int getOffsetHeight() {
        return offsetHeight;
    }

    /**
     * Returns the value just stored, for the layout listeners in init.
     */
    public static int setOffsetHeight(int offsetHeight) {
        FutureExpandingLayoutManager.offsetHeight = offsetHeight;
        return offsetHeight;
    }

    public static int addOffsetHeight(int addition) {
        FutureExpandingLayoutManager.offsetHeight += addition;
        return offsetHeight;
    }

    /**
     * Does nothing unless expanded. oldTop is the current, expanded top, and each frame moves it
     * down by the animated value while the bottom stays at the recorded bounds. For example,
     * oldTop 50 with offset 550 ends at 600.
     */
    private void animateCollapse() {
        if (!isContentExpand) return;
        final int oldTop = contentView.getTop();
        final int[] bcb = contentBounds;
        final ValueAnimator valueAnimator = getValueAnimator();
        valueAnimator.addUpdateListener(v -> layoutWhileExpanding(bcb, oldTop, v));
        // Order matters: the flag and the below rule are set first so the next layout keeps the
        // collapsed spot. The expanding flag is cleared before onCollapseEnd, so the listener
        // already sees no animation running.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isContentExpand = false;
                applyBelowAnchor(FutureExpandingLayoutManager.this, config.beforeExpandBelow);
                getExpandButton(FutureExpandingLayoutManager.this).setBackground(getContentView(FutureExpandingLayoutManager.this).getResources().getDrawable(config.btnBackgroundAfterExpanding));
                getExpandButton(FutureExpandingLayoutManager.this).setEnabled(true);
                getExpandButton(FutureExpandingLayoutManager.this).setClickable(true);
                setViewsEnabledFor(FutureExpandingLayoutManager.this , true);
                setExpanding(FutureExpandingLayoutManager.this , false);
                notifyCollapseListenerOf(FutureExpandingLayoutManager.this , false);
            }

            // The button is disabled before any frame runs, so a click cannot start another
            // animation mid-way. The other views stay disabled from the expand until the end
            // handler enables them again.
            @Override
            public void onAnimationStart(Animator animation) {
                setExpanding(FutureExpandingLayoutManager.this, true);
                getExpandButton(FutureExpandingLayoutManager.this).setClickable(false);
                getExpandButton(FutureExpandingLayoutManager.this).setEnabled(false);
                notifyCollapseListenerOf(FutureExpandingLayoutManager.this , true);
            }
        });
        valueAnimator.start();
    }

    /**
     * Does nothing if already expanded. Each frame lifts the top from the recorded top by the
     * animated value while the bottom stays put. For example, top 600 with offset 550 ends at 50.
     */
    private void animateExpand() {
        if (isContentExpand) return;
        final int[] bcb = contentBounds;
        final ValueAnimator valueAnimator = getValueAnimator();
        valueAnimator.addUpdateListener(v -> layoutWhileCollapsing(bcb, v));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            // The content is first remeasured with the extra height, so its children are measured
            // for the taller area before the frame-by-frame layout calls.
            @Override
            public void onAnimationStart(Animator animation) {
                measureContentWithExtra(FutureExpandingLayoutManager.this,  getOffsetHeight());
                setExpanding(FutureExpandingLayoutManager.this, true);
                getExpandButton(FutureExpandingLayoutManager.this).setClickable(false);
                getExpandButton(FutureExpandingLayoutManager.this).setEnabled(false);
                setViewsEnabledFor(FutureExpandingLayoutManager.this , false);
                dispatchExpandingEvent(FutureExpandingLayoutManager.this , true);
            }

            // Re-anchoring below the after-expand id makes the next normal layout keep the content
            // where the animation left it. Without it, a relayout would put the view back in its
            // collapsed slot.
            @Override
            public void onAnimationEnd(Animator animation) {
                isContentExpand = true;
                applyBelowAnchor(FutureExpandingLayoutManager.this , config.afterExpandBelow);
                getExpandButton(FutureExpandingLayoutManager.this).setBackground(getContentView(FutureExpandingLayoutManager.this).getResources().getDrawable(config.btnBackgroundBeforeExpanding));
                getExpandButton(FutureExpandingLayoutManager.this).setEnabled(true);
                getExpandButton(FutureExpandingLayoutManager.this).setClickable(true);
                setExpanding(FutureExpandingLayoutManager.this, false);
                dispatchExpandingEvent(FutureExpandingLayoutManager.this , false);
            }
        });
        valueAnimator.start();
    }

    /**
     * Builds a new animator from 0 to offsetHeight as it is at call time. If offsetHeight is zero
     * nothing moves, but the start and end listeners still fire.
     */
    @NonNull
    public static ValueAnimator getValueAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, offsetHeight);
        valueAnimator.setDuration(config.ANIMATION_DURATION);
        valueAnimator.setInterpolator(config.ANIMATION_INTERPOLATOR);
        return valueAnimator;
    }

    /**
     * 根据{@link ValueAnimator}进行布局，以达到展开的效果
     *
     * @param bounds    {@link FutureExpandingLayoutManager#contentBounds}
     */
    private void layoutWhileCollapsing(int[] bounds, ValueAnimator animation) {
        final Integer animatedValue = (Integer) animation.getAnimatedValue();
        this.contentView.layout(bounds[0], bounds[1] - animatedValue, bounds[2], bounds[3]);
        this.contentView.invalidate();
    }

    /**
     * Starts from oldTop rather than the recorded top, because during a collapse the view sits at
     * its expanded position.
     */
    private void layoutWhileExpanding(int[] bounds, int oldTop, ValueAnimator animation) {
        final Integer animatedValue = (Integer) animation.getAnimatedValue();
        this.contentView.layout(bounds[0], oldTop + animatedValue, bounds[2], bounds[3]);
        this.contentView.invalidate();
    }

    private void onExpandButtonClick(View view) {
        switchExpanding();
    }

    /**
     * Static forwarders like this let the anonymous listener classes reach instance members. It
     * returns the value it stored.
     */
    public static boolean setExpanding(FutureExpandingLayoutManager layoutManager , boolean expanding){
        layoutManager.expanding = expanding;
        return expanding;
    }

    public static void notifyCollapseListenerOf(FutureExpandingLayoutManager layoutManager , boolean start){
        layoutManager.notifyCollapseListener(start);
    }

    public static void dispatchExpandingEvent(FutureExpandingLayoutManager layoutManager , boolean start){
        layoutManager.notifyExpandingListener(start);
    }

    /**
     * start true maps to onCollapseStart and false to onCollapseEnd. Nothing happens when no
     * listener is set.
     */
    private void notifyCollapseListener(boolean start ){
        if (expandingListener == null) return;
        if (start) {
            expandingListener.onCollapseStart();
        }else {
            expandingListener.onCollapseEnd();
        }
    }

    /**
     * start true maps to onExpandingStart and false to onExpandingEnd. Nothing happens when no
     * listener is set.
     */
    private void notifyExpandingListener(boolean start) {
        if (expandingListener == null) return;
        if (start) {
            expandingListener.onExpandingStart();
        } else {
            expandingListener.onExpandingEnd();
        }
    }

    public static void measureContentWithExtra(FutureExpandingLayoutManager f , int extraHeight){
        f.remeasureContent(extraHeight);
    }

    /**
     * The height is exact and the width is capped at the current width. For example, a 300 px tall
     * view with extra 550 is measured at exactly 850.
     */
    private void remeasureContent(int extraHeight){
        final int height = this.contentView.getHeight() + extraHeight;
        final int width = this.contentView.getWidth();
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        this.contentView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 将内容布局放到指定id的布局下方
     */
    public static void applyBelowAnchor(FutureExpandingLayoutManager futureExpandingLayoutManager,
                                         int beforeExpandBelow) {
        futureExpandingLayoutManager.setBelowAnchor(beforeExpandBelow);
    }

    /**
     * The content's LayoutParams must be RelativeLayout.LayoutParams, or the cast fails. addRule
     * replaces the previous BELOW target, and requestLayout applies it.
     */
    private void setBelowAnchor(int id) {
        final RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, id);
        this.contentView.setLayoutParams(lp);
        this.contentView.requestLayout();
    }

    /**
     * Returns the shared static config, the same object for every instance.
     */
    public static BaseConfig getConfig() {
        return config;
    }

    public static void setViewsEnabledFor(FutureExpandingLayoutManager future , boolean enable){
        future.setViewsEnabled(enable);
    }

    /**
     * Enabled and clickable are both toggled, so a disabled view also ignores taps.
     */
    private void setViewsEnabled(boolean enable) {
        if (viewsToDisable == null || viewsToDisable.length < 1) return;
        for (View v : viewsToDisable) {
            v.setEnabled(enable);
            v.setClickable(enable);
        }
    }

    public static View getExpandButton(FutureExpandingLayoutManager layoutManager) {
        return layoutManager.expandButton;
    }

    public static ViewGroup getContentView(FutureExpandingLayoutManager layoutManager){
        return layoutManager.contentView;
    }

    /**
     * Returns the instance's own array, not a copy, so writing to it changes the bounds the
     * animations use.
     */
    public static int[] getContentBounds(FutureExpandingLayoutManager layoutManager){
        return layoutManager.contentBounds;
    }

}
