/*
 * Moves a draggable view between a collapsed position under one reference view and an expanded
 * position under another. It is driven by a list's touch and over-scroll events, by drags on the
 * parent view and by clicks on a switch view. overScrollBy records in currentLocation whether the
 * list sits at its top or its bottom. onListViewTouchEvent and onParentMove then turn finger
 * travel into animateExpand or animateCollapse, whose ValueAnimator frames move the view, fade the
 * switch view and, on the last frame, reset the touch state, tag the switch view and notify the
 * listener. The stored positions stay 0 until the first layout pass after setScrollView has
 * measured them.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOnOverScrollStateChangedListener;

/**
 * 可上下过度滚动的列表相关类
 * 列表滚动到边界或拖动时，展开/收起可上下切换的View。
 */
public class PbOverScrollViewHelper {
    // 列表滚动的状态
    public enum LOCATION {
        TOP, // 滚动到了顶部
        BOTTOM // 滚动到了底部
    }

    // 当Y轴滚动的距离达到-100或100时，视为滚动到了顶部/底部
    public static final int MAX_OVER_SCROLL_Y = 100;

    /**
     * Distance in pixels that the dragged view, or the finger in list gestures, must travel from
     * its resting Y before the state flips; short of it, the switch view only fades.
     */
    private static final int DRAG_THRESHOLD = 50; // 拖拽时的箭头滑到切换状态的临界距离

    public static final int RATIO_INIT = 1; // 拖拽时箭头移动的时候对于手指滑动距离的缩小比率的初始值
    private static final int ANIMATION_DURATION = 300; // 切换状态时的动画时长（毫秒）
    /**
     * These tags go on the switch view when an animation finishes; isExpanded looks only for
     * TAG_EXPANDED, so a switch view with no tag counts as collapsed.
     */
    public static final String TAG_EXPANDED = "321"; // 箭头已打开的Tag
    public static final String TAG_COLLAPSED = "123";// 箭头未打开的Tag

    /**
     * 列表所在的View
     */
    private ListView overScrollListView;
    /**
     * 可上下拖动的View
     */
    private View scrollView;
    /**
     * 当前可上下拖动的view滚动到底部或顶部时，滚到上一个/下一个位置
     */
    private View topBelowView; // 在顶部时的参考View
    private View bottomBelowView; // 在底部时的参考View

    /**
     * 状态切换的监听器
     */
    private PbOnOverScrollStateChangedListener stateListener;
    /**
     * 切换状态的那个箭头View
     */
    public View switchView;
    /**
     * 当前位置
     */
    private LOCATION currentLocation = LOCATION.BOTTOM;

    /**
     * All four values are set by measureLayoutPositions; 0 or less means not yet measured, and the
     * value is tried again on the next layout pass.
     */
    private float expandedY = 0; // 切换到展开状态时，view对应的Y坐标
    private float collapsedY = 0; // 切换到未展开状态时，view对应的Y坐标
    private float initHeight = 0; // 可上下切换View未展开时的初始高度
    private float overScrollHeight = 0; // 可上下切换View展开后的高度

    /**
     * A touchStartY of 0 means no gesture origin is stored yet, so the next move event records the
     * origin instead of moving anything.
     */
    private float touchStartY; // 触摸开始的时候，在Y轴的位置
    private float touchStartX; // 触摸开始的时候，在X轴的位置

    /**
     * 当前是否处于动画中(防止连续多次触发动画)
     */
    private boolean animating;

    /**
     * 拖拽时箭头移动的时候对于手指滑动距离的缩小比率
     */
    private int dragDivisor = RATIO_INIT;
    /**
     * Added to dragDivisor on every counted drag move, so the view follows the finger less and
     * less: after the reset to 1 the divisor runs 7, 13, 19 and so on.
     */
    private int dragStep = 6;

    /**
     * 两个上下切换View是否支持通过下拉上拉的方式切换
     */
    private boolean supportScroll = false;
    /**
     * ListView是否处于上下滚动到了边界的状态( 在ListView滚动到边界后仍然继续向上/向下滚动时，为true)
     */
    public boolean mListViewOverScrolling;

    /**
     * 判断当前视图是否还能继续向上/下滚动
     *
     * @return
     */
    private boolean canListScrollFurther() {
        // The list counts as scrollable only when the number of visible rows differs from the
        // adapter count: rows 0 to 9 visible with 10 items gives 10 == 10, so false and parent
        // drags are handled; with 30 items it is true; with no adapter it is false.
        boolean further = false;
        // 判断一下当前列表内View数量和列表内所有item数量是否一致
        int visibelListCount = overScrollListView.getLastVisiblePosition() - overScrollListView.getFirstVisiblePosition() + 1;
        // 所有item都可见时，认为不能继续滚动；没有Adapter时也不能滚动
        ListAdapter adapter = overScrollListView.getAdapter();
        if (adapter != null) {
            further = visibelListCount != adapter.getCount();
        }
        return further;
    }

    /**
     * 测量切换动作的LocatinY
     */
    private void measureLayoutPositions() {
        // Each value is computed only while it is still 0 or less, so later layout passes keep the
        // first measurement. Example: a bottom reference at Y 800 with height 100 gives collapsedY
        // 900, and a top reference at Y 100 with height 50 gives expandedY 150.
        if (collapsedY <= 0 && bottomBelowView != null) {
            collapsedY = bottomBelowView.getY() + bottomBelowView.getHeight();
        }

        if (expandedY <= 0 && topBelowView != null) {
            expandedY = topBelowView.getY() + topBelowView.getHeight();
        }

        if (initHeight <= 0 && scrollView != null) {
            initHeight = scrollView.getHeight();
        }

        // The expanded height spans from expandedY to the view's bottom edge in its collapsed
        // place: 900 + 200 - 150 = 950 for an initial height of 200. It needs the three values
        // above, so it is computed last.
        if (overScrollHeight <= 0) {
            overScrollHeight = collapsedY + initHeight - expandedY;
        }
    }

    /**
     * 收起动画执行中
     *
     * @param shouldSetAlpha 是否需要设置Alpha
     * @param endY           目标位置
     * @param beginY         起始位置
     * @param animation      动画
     */
    private void onCollapseAnimationUpdate(boolean shouldSetAlpha, float beginY, float endY, ValueAnimator animation) {
        // Runs on each animator frame. The alpha handed on is the share of the path still to go,
        // which setSwitchAlpha inverts: beginY 150, endY 900 and curY 525 give 1 - 375 / 750 =
        // 0.5, so the switch view's alpha rises from 0 at the start to 1 at the end.
        float curY = (float) (animation.getAnimatedValue());
        scrollView.setY(curY);
        if (shouldSetAlpha) {
            float totalHeight = endY - beginY; // 动画过程中view移动的总距离
            float curHeight = curY - beginY; // 当前已经移动了的距离

            float alpha = 1 - curHeight / totalHeight; // 与此对应的alpha
            setSwitchAlpha(alpha);
            Log.d(TAG_COLLAPSED, alpha + "");
        }

        // The exact comparison works because the last animator frame delivers the end value, and
        // every caller passes collapsedY as the end. That frame clears animating and the touch
        // origin, restores the initial height and tags the switch view as collapsed.
        if (curY == collapsedY) {
            // 已经到达收起位置
            resetTouchState();
            currentLocation = LOCATION.BOTTOM;
            // Undoes the height that animateExpand enlarged; the view's layout params must be
            // RelativeLayout params or this cast fails.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = (int) initHeight;
            scrollView.setLayoutParams(params);
            switchView.setTag(TAG_COLLAPSED);
            if (stateListener != null) {
                stateListener.onCollapsed();
            }
        } else {
            // 收起动画进行中
            animating = true;
            // Intermediate frames set animating, and animateExpand, animateCollapse and the
            // release handling in handleDrag check it, so new requests are ignored until the last
            // frame calls resetTouchState.
            setSwitchBackground(false, 100);
            if (stateListener != null) {
                stateListener.onCollapsing();
            }
        }
    }

    /**
     * 展开动画执行中
     *
     * @param shouldSetAlpha 是否需要设置Alpha
     * @param endY           目标位置
     * @param beginY         起始位置
     * @param animation      动画
     */
    private void onExpandAnimationUpdate(boolean shouldSetAlpha, float beginY, float endY, ValueAnimator animation) {
        // OvershootInterpolator carries curY past expandedY. The alpha handed on then goes
        // negative, for example beginY 900, endY 150 and curY 120 give 1 - 780 / 750, and
        // setSwitchAlpha ignores such values.
        float curY = (float) (animation.getAnimatedValue());
        if (shouldSetAlpha) {
            float totalHeight = endY - beginY; // 动画过程中view移动的总距离
            float curHeight = curY - beginY; // 当前已经移动了的距离
            setSwitchAlpha(1 - curHeight / totalHeight);

        }
        scrollView.setY(curY);

        // Overshoot still ends exactly on expandedY on the last frame, so this equality marks
        // completion; the enlarged height set by animateExpand is kept while expanded.
        if (curY == expandedY) {
            // 已经到达展开位置
            resetTouchState();
            currentLocation = LOCATION.TOP;
            switchView.setTag(TAG_EXPANDED);
            if (stateListener != null) {
                stateListener.onExpanded();
            }
        } else {
            // 展开动画进行中
            setSwitchBackground(true, 100);
            animating = true;
            if (stateListener != null) {
                stateListener.onExpanding();
            }
        }
    }

    private void onGlobalLayout() {
        measureLayoutPositions();
    }

    /**
     * 点击切换的按钮
     *
     * @param v
     */
    private void onSwitchClick(View v) {
        // A click always animates the full distance between the two stored positions, with fading,
        // wherever the view currently is.
        if (!isExpanded()) {
            animateExpand(collapsedY, expandedY, true);

        } else {
            animateCollapse(expandedY, collapsedY, true);
        }
    }

    /**
     * 拖动过程本质就是不停渐变的动画
     *
     * @param event
     */
    private void handleDrag(MotionEvent event) {

        // The first move only records the origin. Later moves shift the view by the finger's total
        // travel from that origin divided by a growing divisor: 70 px gives 70 / 7 = 10 px on the
        // first counted move and 70 / 13 = 5 px on the next, so the shifts add up but shrink.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {// 当滑动页面的时候,根据上一次滑动的坐标,和本次的坐标得出滑动的距离
            if (touchStartY != 0) {

                float deltaY = event.getY() - touchStartY;
                float deltaX = event.getX() - touchStartX;
                // 水平方向的位移大于竖直方向时，不处理
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // Mostly sideways travel ends this event before the divisor grows and before
                    // the threshold checks below.
                    return;
                }
                // 除数每次增大，箭头移动的距离逐渐减小
                dragDivisor += dragStep;
                // Integer division drops the remainder, so once the divisor is larger than the
                // travel the view no longer moves.
                int realDelta = (int) (deltaY) / dragDivisor;
                scrollView.setY(scrollView.getY() + realDelta);

            } else {
                // 初始值。必须这样判断。不然第一次拖动时，Y的距离已经很大了。而之前没有起始坐标， 导致距离无法计算
                touchStartY = event.getY();
                touchStartX = event.getX();
            }

            // At the bottom the view is pulled upward. At 50 px above collapsedY the expand starts
            // from wherever the view is; between 0 and 50 px the switch view fades, so 25 px gives
            // 0.5 and a view alpha of 0.5.
            if (currentLocation == LOCATION.BOTTOM) {
                float dragDeltaY = scrollView.getY() - collapsedY;
                if (dragDeltaY <= -DRAG_THRESHOLD) {
                    // 如果触发了拉开，直接执行动画
                    animateExpand(scrollView.getY(), expandedY, true);
                } else if (dragDeltaY > 0) {
                    // 已经越过收起位置，不去处理这种状态
                } else {
                    float alpha = dragDeltaY / -DRAG_THRESHOLD;
                    // 由于需要动态渐变，所以这里通过调用setAlpha的方式来设置效果，而不是通过动画
                    setSwitchAlpha(alpha);
                }

            } else if (currentLocation == LOCATION.TOP) {

                // This is the mirror case at the top: 50 px below expandedY starts the collapse,
                // and positions above expandedY are left alone.
                float dragDeltaY = scrollView.getY() - expandedY;
                if (dragDeltaY >= DRAG_THRESHOLD) {
                    animateCollapse(scrollView.getY(), collapsedY, true);
                } else if (dragDeltaY < 0) {
                    // 如果范围逾越，则什么都不做。这种情况也忽略，原因同上。
                } else {
                    float alpha = dragDeltaY / DRAG_THRESHOLD;
                    setSwitchAlpha(alpha);
                }

            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release, a view that did not reach the threshold animates back to its resting
            // place. Example: released 30 px above collapsedY gives -30 > -50, so it returns to
            // collapsedY with fading because -30 < 0.
            if (isAnimating()) {
                return;
            }
            if (currentLocation == LOCATION.BOTTOM) {
                float dragDeltaY = scrollView.getY() - collapsedY;
                if (dragDeltaY > -DRAG_THRESHOLD) {
                    // 如果没有达到打开的临界距离，回到收起位置
                    animateCollapse(scrollView.getY(), collapsedY, dragDeltaY < 0);
                }

            } else if (currentLocation == LOCATION.TOP) {
                float dragDeltaY = scrollView.getY() - expandedY;
                if (dragDeltaY < DRAG_THRESHOLD) {
                    animateExpand(scrollView.getY(), expandedY, dragDeltaY > 0);
                }
            }
        }
    }

    /**
     * 当前是否已经展开
     *
     * @return
     */
    public boolean isExpanded() {
        // This reads the switch tag rather than currentLocation, so it reflects only finished
        // animations; with no switch view it is always false.
        return switchView != null && switchView.getTag() == TAG_EXPANDED;
    }

    /**
     * 关闭动态(不一定是展开/关闭全部，但是动画的距离应该相同)
     *
     * @param endY
     * @param startY
     */
    private void animateCollapseNoFade(float startY, float endY) {
        animateCollapse(startY, endY, false);
    }

    /**
     * 关闭动态(不一定是展开/关闭全部，但是动画的距离应该相同)
     *
     * @param startY
     * @param endY
     * @param shouldMoveAlpha 是否需要拖动Alpha
     */
    private void animateCollapse(float startY, float endY, boolean shouldMoveAlpha) {
        // A request made while an animation runs is dropped, not queued.
        if (animating) {
            // 当前已经的动画已经执行了。那不要加入多余的动画
            return;
        }
        if (scrollView == null) {
            return;
        }
        // 缩小的同时加淡入的效果
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startY, endY);
        valueAnimator.addUpdateListener(animation -> {
            onCollapseAnimationUpdate(shouldMoveAlpha, startY, endY, animation);
        });

        // 关闭的时候，不需要过度动画。直接停止即可
        valueAnimator.setInterpolator(new DecelerateInterpolator(10));
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.start();
    }

    /**
     * 展开动画
     *
     * @param startY
     * @param endY
     */
    private void animateExpandNoFade(float startY, float endY) {
        animateExpand(startY, endY, false);
    }

    /**
     * 展开动画
     *
     * @param startY          起始位置
     * @param endY            目标位置
     * @param shouldMoveAlpha 是否需要拖动Alpha
     */
    private void animateExpand(float startY, float endY, boolean shouldMoveAlpha) {
        if (animating) {
            // 当前已经的动画已经执行了。那不要加入多余的动画
            return;
        }
        if (scrollView == null) {
            return;
        }
        // 展开时候，将View的高度扩大,多10px。收起后再恢复原来的高度。
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Before moving, the view is given the expanded height plus 10 px and anchored below the
        // top reference view, so topBelowView must be set here.
        params.height = (int) overScrollHeight + 10;
        params.addRule(RelativeLayout.BELOW, topBelowView.getId());
        scrollView.setLayoutParams(params);

        // 滑动的同时加淡出的效果
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startY, endY);
        valueAnimator.addUpdateListener(animation -> {
            onExpandAnimationUpdate(shouldMoveAlpha, startY, endY, animation);
        });

        // 展开时要求有一个到顶的回弹动画。
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.start();
    }

    /**
     * 处理滑动ListView时的动画状态
     *
     * @param event
     */
    private void handleTouchMove(MotionEvent event) {
        // List gestures expand only from the bottom state and collapse only from the top. Each
        // needs more than 50 px of finger travel from the recorded origin and always animates the
        // full distance without fading.
        if (currentLocation == LOCATION.BOTTOM) {
            if (isExpanded()) {
                // 如果已经展开了
                return;
            }

            // 向上抬。展开此view
            if (touchStartY == 0) {
                // 初始值
                touchStartY = event.getY();
            } else {
                float deltaY = event.getY() - touchStartY;
                System.out.println(deltaY);
                if (deltaY < -DRAG_THRESHOLD) {
                    // 展开
                    animateExpandNoFade(collapsedY, expandedY);
                }
            }
        } else if (currentLocation == LOCATION.TOP) {
            if (!isExpanded()) {
                // 如果已经收缩了
                return;
            }
            // 向下拉。收起此view
            if (touchStartY == 0) {
                // 初始值
                touchStartY = event.getY();
            } else {

                float deltaY = event.getY() - touchStartY;
                if (deltaY > DRAG_THRESHOLD) {
                    // 收缩
                    animateCollapseNoFade(expandedY, collapsedY);
                }
            }
        }
    }

    /**
     * 处理ListView的触摸事件，滑动距离超过临界值时切换展开/收起状态
     *
     * @param event
     */
    public void onListViewTouchEvent(MotionEvent event) {
        // topBelowView is required because animateExpand reads its id.
        if (scrollView == null || topBelowView == null) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {// 当滑动页面的时候,根据上一次滑动的坐标,和本次的坐标得出滑动的距离
            handleTouchMove(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch clears the origin and the divisor, so travel is measured from this
            // gesture's first move.
            touchStartY = 0;
            dragDivisor = RATIO_INIT;
        }
    }

    /**
     * 重置滑动的状态
     */
    private void resetTouchState() {
        // Runs on the last animation frame. Clearing mListViewOverScrolling means that later
        // parent drags again need the list to report over-scroll or to show all of its rows.
        animating = false;
        touchStartY = 0;
        touchStartX = 0;
        dragDivisor = RATIO_INIT;
        mListViewOverScrolling = false;
    }

    public float getInitHeight() {
        return initHeight;
    }

    /**
     * 根据ListView过度滚动的距离，更新当前处于顶部还是底部
     *
     * @param distance 当前过度滚动的距离
     * @param deltaY   当前这个事件传递过来位移
     */
    public void overScrollBy(int distance, int deltaY) {
        // 根据distance获取当前listView是否处于底部或者顶部
        if (distance <= -MAX_OVER_SCROLL_Y) {
            // 如果当前已经滚动到了顶部
            if (currentLocation != LOCATION.TOP) {
                // Reaching a new edge clears the origin, so the next move event starts a fresh
                // measurement in that direction.
                touchStartY = 0;
                touchStartX = 0;
                currentLocation = LOCATION.TOP;
            }
        } else if (distance >= MAX_OVER_SCROLL_Y) {
            // 如果当前已经滚动到了底部
            if (currentLocation != LOCATION.BOTTOM) {
                touchStartY = 0;
                touchStartX = 0;
                currentLocation = LOCATION.BOTTOM;
            }
        }
        // 判断当前是否处于彻底过度滚动的状态
        if (deltaY != 0 && distance == 0) {
            // A nonzero delta with no over-scroll distance counts as scrolling on past the edge;
            // only resetTouchState clears this flag.
            mListViewOverScrolling = true;
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * 父View的触摸事件，列表无法继续滚动或处于过度滚动时处理拖动
     *
     * @param event
     */
    public void onParentMove(MotionEvent event) {
        if (scrollView == null) {
            return;
        }
        if (overScrollListView == null) {
            if (supportScroll) {
                handleDrag(event);
            }
        } else {
            // With a list attached, parent drags move the view only while the list is
            // over-scrolling or shows all of its rows; without a list, supportScroll alone
            // decides.
            if ((mListViewOverScrolling || !canListScrollFurther()) && supportScroll) {
                handleDrag(event);
            }
        }
    }

    public void setOnOverScrollStateChangedListener(PbOnOverScrollStateChangedListener listener) {
        stateListener = listener;
    }

    /**
     * 代码传值时用这个绑定列表
     *
     * @param view
     */
    public void setOverScrollListView(final PbOverScrollListView view) {
        overScrollListView = view;
    }

    /**
     * 设置切换状态的箭头View，点击时切换展开/收起
     *
     * @param view
     */
    public void setSwitchView(View view) {
        switchView = view;
        if (view != null) {
            // The click toggles according to isExpanded, so the view collapses on a click only
            // after an expand animation has finished and tagged the switch view.
            view.setOnClickListener(v -> onSwitchClick(v));
        }
    }

    /**
     * 设置滑动主View
     *
     * @param view
     */
    public void setScrollView(View view) {
        // A new global-layout listener is added on each call, so measureLayoutPositions runs after
        // every layout pass; it changes only the values that are still unset.
        scrollView = view;
        // 测量各个View的摆放位置和高度
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());
    }

    public void setTopBelowView(View view) {
        topBelowView = view;
    }

    public void setBottomBelowView(View view) {
        bottomBelowView = view;
    }

    /**
     * 是否支持直接直接上下滑动两个View
     * @param support
     */
    public void setSupportScroll(boolean support) {
        supportScroll = support;
    }

    /**
     * 设置切换View滑动时的alpha
     *
     * @param alpha
     */
    private void setSwitchAlpha(float alpha) {
        // The value is inverted before use: 0 shows the switch view fully, 1 hides it, and
        // negative values from overshoot are skipped.
        if (switchView != null && alpha >= 0) {
            switchView.setAlpha(1 - alpha);
        }
    }

    /**
     * 设置切换View的背景
     *
     * @param alpha
     */
    private void setSwitchBackground(boolean isExpanded, float alpha) {
        if (switchView == null) {
            return;
        }
        // isExpanded here is the direction of the running animation: expanding shows the collapse
        // drawable and collapsing shows the expand drawable.
        if (isExpanded) {
            switchView.setBackgroundResource(R.drawable.pb_future_collapse_list);
        } else {
            switchView.setBackgroundResource(R.drawable.pb_future_expand_list);
        }
    }

    private void applyListLayoutAnimation() {
        LayoutAnimationController animationController = null;
        // 为列表设置item的布局动画
        if (overScrollListView != null && overScrollListView.getAdapter() != null) {
            Animation animation = AnimationUtils.loadAnimation(overScrollListView.getContext(), R.anim.option_trade_list_item);
            animationController = new LayoutAnimationController(animation);
            overScrollListView.setLayoutAnimation(animationController);
        }

    }


}
