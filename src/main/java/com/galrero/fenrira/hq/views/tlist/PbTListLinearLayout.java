/*
 * Full-screen T-shaped quote layout that ties together five vertically scrolling lists and four
 * horizontally scrolling views. Each layout pass looks up the lists and the two body scroll views
 * by id, links every list to the others, and builds a PbTListScrollHelper the first time; the
 * helper then gets every touch through dispatchTouchEvent and every computeScroll call. The header
 * scroll views come only from setRelateHead, which must run before the layout that builds the
 * helper. switchViewType picks which side is visible and arms a one-shot layout listener that
 * reports both body scroll views to partRefreshListener.
 */
package com.galrero.fenrira.hq.views.tlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTXBJTListView;
import com.galrero.fenrira.hq.PbQiQuanFragment;

import io.reactivex.annotations.NonNull;

/**
 * 全屏T型报价布局
 */
public class PbTListLinearLayout extends LinearLayout {
    public PbTListLinearLayout(Context context) {
        this(context, null);
    }

    public PbTListLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbTListLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PbRTLNoTouchHorizontalScrollView leftScrollView; //有左判买卖的水平滚动view
    public PbNoTouchHorizontalScrollView rightScrollView; //没有左判买卖的水平滚动view
    public PbRTLNoTouchHorizontalScrollView relateHeadLeftScroll; //左侧关联表头滚动view
    public PbNoTouchHorizontalScrollView relateHeadRightScroll;   //右侧关联表头滚动view
    /**
     * Looked up by id on every layout; linkRelatedListViews gives each of these five lists the
     * other four as related lists.
     */
    public PbTXBJTListView mListViewLeft;
    public PbTXBJTListView centerListView;
    public PbTXBJTListView mListViewRight;
    public PbTXBJTListView chicangListViewLeft;
    public PbTXBJTListView chicangListViewRight;

    public PbTListScrollHelper scrollHelper; //滚动事件处理帮助类
    public PbTListScrollListener partRefreshListener; //组件移动监听

    /**
     * This runs on every layout pass from onLayout, so it must stay repeatable. Each call adds the
     * related list links again.
     */
    public final void initViews(Context context){
        // findViewById searches only this layout's own descendants; the two header scroll views
        // are not found here and are set only by setRelateHead.
        leftScrollView = findViewById(R.id.hscrollview_left);
        rightScrollView = findViewById(R.id.hscrollview_right);
        // Over-scroll effects are allowed even when the content is no wider than the view.
        rightScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        leftScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListViewLeft = (PbTXBJTListView) findViewById(R.id.listView_left);
        centerListView = (PbTXBJTListView) findViewById(R.id.listView_center);
        mListViewRight = (PbTXBJTListView) findViewById(R.id.listView_right);
        chicangListViewLeft = findViewById(R.id.pb_t_list_chicang_list_left);
        chicangListViewRight = findViewById(R.id.pb_t_list_chicang_list_right);
        //关联listview
        linkRelatedListViews();

        // The listener is created once, so a listener added earlier can still be removed through
        // this field.
        if (layoutChangeListener == null) {
            createLayoutChangeListener();
        }
    }

    /**
     * Type T shows both sides, GOU only the left side, and GU only the right side; any other value
     * changes nothing. The scroll view left visible gets layoutChangeListener, so its next layout
     * triggers handleLayoutChange. Needs setRelateHead to have supplied the header views first; an
     * exception from a missing view is caught and printed, and any visibility already set stays as
     * it is.
     */
    public void switchViewType(PbQiQuanFragment.ViewType viewType){
        try{
            if(viewType == PbQiQuanFragment.ViewType.QIQUAN_OFFER_TYPE_T) {
                leftScrollView.setVisibility(VISIBLE);
                rightScrollView.setVisibility(VISIBLE);
                relateHeadLeftScroll.setVisibility(VISIBLE);
                relateHeadRightScroll.setVisibility(VISIBLE);
                chicangListViewLeft.setVisibility(VISIBLE);
                chicangListViewRight.setVisibility(VISIBLE);
                leftScrollView.addOnLayoutChangeListener(layoutChangeListener);
            }else if(viewType == PbQiQuanFragment.ViewType.QIQUAN_OFFER_TYPE_GOU){
                leftScrollView.setVisibility(VISIBLE);
                rightScrollView.setVisibility(GONE);
                relateHeadLeftScroll.setVisibility(VISIBLE);
                relateHeadRightScroll.setVisibility(GONE);
                chicangListViewLeft.setVisibility(VISIBLE);
                chicangListViewRight.setVisibility(GONE);
                leftScrollView.addOnLayoutChangeListener(layoutChangeListener);
            }else if(viewType == PbQiQuanFragment.ViewType.QIQUAN_OFFER_TYPE_GU){
                leftScrollView.setVisibility(GONE);
                rightScrollView.setVisibility(VISIBLE);
                relateHeadLeftScroll.setVisibility(GONE);
                relateHeadRightScroll.setVisibility(VISIBLE);
                chicangListViewLeft.setVisibility(GONE);
                chicangListViewRight.setVisibility(VISIBLE);
                rightScrollView.addOnLayoutChangeListener(layoutChangeListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Makes 20 links in all: each of the five lists gets the other four as related lists, so no
     * list is related to itself.
     */
    public final void linkRelatedListViews(){
        mListViewLeft.addRelatedListView(centerListView);
        mListViewLeft.addRelatedListView(mListViewRight);
        mListViewLeft.addRelatedListView(chicangListViewLeft);
        mListViewLeft.addRelatedListView(chicangListViewRight);
        mListViewRight.addRelatedListView(centerListView);
        mListViewRight.addRelatedListView(mListViewLeft);
        mListViewRight.addRelatedListView(chicangListViewLeft);
        mListViewRight.addRelatedListView(chicangListViewRight);
        centerListView.addRelatedListView(mListViewLeft);
        centerListView.addRelatedListView(mListViewRight);
        centerListView.addRelatedListView(chicangListViewLeft);
        centerListView.addRelatedListView(chicangListViewRight);
        chicangListViewLeft.addRelatedListView(mListViewLeft);
        chicangListViewLeft.addRelatedListView(mListViewRight);
        chicangListViewLeft.addRelatedListView(centerListView);
        chicangListViewLeft.addRelatedListView(chicangListViewRight);
        chicangListViewRight.addRelatedListView(mListViewLeft);
        chicangListViewRight.addRelatedListView(mListViewRight);
        chicangListViewRight.addRelatedListView(centerListView);
        chicangListViewRight.addRelatedListView(chicangListViewLeft);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The views are looked up on every layout. The helper is built once and kept, so its state
        // survives later passes.
        super.onLayout(changed, l, t, r, b);
        //初始化view
        initViews(getContext());
        //初始化帮助类
        if (scrollHelper == null) {
            // The helper keeps the header scroll views it gets here; setRelateHead sets this to
            // null so that the next layout rebuilds it with the new headers.
            scrollHelper = new PbTListScrollHelper(
                    getContext(), this, mListViewLeft, mListViewRight, centerListView,
                    leftScrollView, rightScrollView, relateHeadLeftScroll, relateHeadRightScroll);
        }
        //设置滚动监听
        scrollHelper.setOnPartRefreshListener(partRefreshListener);
    }

    /**
     * 监听实时滚动
     */
    @Override
    public void computeScroll() {
        // computeScroll is the View hook for updating scroll positions while drawing; it relies on
        // scrollHelper having been built by an earlier layout pass.
        scrollHelper.computeScroll();
    }

    /**
     * 把滑动事件交给帮助类处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees every event first, including events a child list will use, and normal
        // dispatch still runs afterward, so the child lists keep getting their touches.
        scrollHelper.onTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重置水平滚动到默认位置
     */
    public void resetHorizontalScrollViewToDefaultPos() {
        // Only the body views are null-checked, so the header views must already be set through
        // setRelateHead. The listener is then told about the reset so it can redraw for the new
        // positions.
        if (leftScrollView != null && rightScrollView != null) {
            leftScrollView.resetToDefaultPos();
            rightScrollView.resetToDefaultPos();
            relateHeadLeftScroll.resetToDefaultPos();
            relateHeadRightScroll.resetToDefaultPos();
            if(partRefreshListener != null){
                partRefreshListener.onLayoutChanged(leftScrollView, rightScrollView);
            }
        }
    }

    /**
     * 设置自定义重画监听回调
     */
    public void setOnPartRefreshListener(PbTListScrollListener customDrawListener) {
        // Kept here and handed to the helper on every layout pass, so a listener set later takes
        // effect at the next layout.
        partRefreshListener = customDrawListener;
    }

    /**
     * 设置表头关联
     */
    public void setRelateHead(@NonNull PbRTLNoTouchHorizontalScrollView relateHeadLeftScroll, @NonNull PbNoTouchHorizontalScrollView relateHeadRightScroll) {
        this.relateHeadLeftScroll = relateHeadLeftScroll;
        this.relateHeadRightScroll = relateHeadRightScroll;
        // Drops the helper because it holds the old header views; until the next layout,
        // computeScroll and dispatchTouchEvent have no helper to call.
        scrollHelper = null;
    }

    /**
     * 监听两个hsv的布局变化
     */
    private void handleLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //重画在回调中处理
        if (partRefreshListener != null) {
            partRefreshListener.onLayoutChanged(leftScrollView, rightScrollView);
        }
        // Removing the listener from both views makes it fire once for each switchViewType call,
        // whichever view it was added to; removing it from a view it was never added to does
        // nothing.
        leftScrollView.removeOnLayoutChangeListener(layoutChangeListener);
        rightScrollView.removeOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Created once by initViews; keeping this same instance lets handleLayoutChange remove exactly
     * the listener it was added as.
     */
    public OnLayoutChangeListener layoutChangeListener;
    public final void createLayoutChangeListener() {
        layoutChangeListener =
                (View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> handleLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
