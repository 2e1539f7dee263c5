/*
 * Builds a table with a fixed middle column between left and right blocks that scroll
 * horizontally, each with a title row and a vertical list, plus two single-column lists that
 * scroll vertically with the rest. The constructor inflates the layout, then onFinishInflate finds
 * every child, sets up layout managers and scroll sync, and sizes the columns from the screen
 * width. Vertical sync has each list's listener replay its dx and dy on the other four lists while
 * their own listeners are detached. Horizontal sync moves the left and right containers in
 * opposite directions, and the title rows follow the lists. Callers add title cells and adapters
 * after inflation, and theme changes recompute widths and reload the sort icon.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHScrollView;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTHScrollView;
import com.galrero.fenrira.customui.PbTHScrollViewNoDispatch;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.hq.views.PbSwipeRefreshLayout;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 封装了列表的滚动同步操作
 */
public class PbTScrollTableView extends PbLinearlayout {

    /**
     * Horizontal containers for the left and right list blocks; bindScrollSync links them so
     * moving one moves the other and both title rows.
     */
    private PbTHScrollView listLeftScroll;
    private PbTHScrollView listRightScroll;
    /**
     * Title-row containers, scrolled by scrollBy calls from the list containers' callbacks and by
     * fullScroll in scrollToOrigin.
     */
    private PbTHScrollViewNoDispatch titleLeftScroll;
    private PbTHScrollViewNoDispatch titleRightScroll;
    /**
     * Rows that hold the title cells added by addLeftTitleView and addRightTitleView;
     * applyColumnWidths resizes their children.
     */
    private LinearLayout leftTitleParent;
    private LinearLayout rightTitleParent;

    private PbRecycleView leftListView;                //左列表
    private PbSingleColRecycleView middleListView;     //中间列表
    private PbRecycleView rightListView;               //右侧列表
    private PbSingleColRecycleView chicangListLeft;    //持仓中间列表
    private PbSingleColRecycleView chicangListRight;   //持仓右侧列表
    private PbTextView fixedTitleView;
    /**
     * middleWidth sizes the fixed middle column and its title, listItemWidth sizes each left or
     * right title cell, and columnSpan is the number of cells per side; all three are set in
     * calculateWidth.
     */
    private int middleWidth;
    private int listItemWidth;
    private int columnSpan;
    private View rootView;
    /**
     * Sort direction shown by the middle title's icon; onThemeChanged reuses it so the icon is
     * reloaded without changing direction.
     */
    private boolean middleTitleAscendOrder = true;

    /**
     * Only feeds the initial x of the left container's listener in bindScrollSync, where integer
     * division makes 5 / 2 equal 2.
     */
    private int scrollOffsetFactor = 5;

    /**
     * Kept for the resource and display-metric lookups in calculateWidth and setTitleDrawable.
     */
    private Context context;

    public PbTScrollTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls in onFinishInflate can reach them.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_scroll_table_layout_t_view2,this,true);
    }

    /**
     * Splits the screen width: elder style gives the middle column a third and one cell per side,
     * otherwise a fifth and two cells per side. Each side gets half of what remains, divided among
     * its cells. At 1080 px elder gives middle 360 and cells (1080 - 360) / 2 = 360, while normal
     * gives middle 216 and cells (1080 - 216) / 4 = 216. Integer division drops remainders.
     */
    private void calculateWidth() {
        // Without a context there are no metrics, so the previous widths stay as they are (zero if
        // never computed).
        if(context == null)
        {
            return;
        }
        if (PbThemeManager.getInstance().isElderStyle()) {
            middleWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
            columnSpan = 1;
        } else {
            middleWidth = context.getResources().getDisplayMetrics().widthPixels / 5;
            columnSpan = 2;
        }
        listItemWidth = (context.getResources().getDisplayMetrics().widthPixels - middleWidth) / (2 * columnSpan);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        //固定标题，中间标题，左右两边标题
        fixedTitleView = findViewById(R.id.tv_fixed_title);
        leftTitleParent = findViewById(R.id.lin_left_title_parent);
        rightTitleParent = findViewById(R.id.lin_right_title_parent);

        //找到左右两边标题的滑动容器 禁止事件分发
        titleLeftScroll = findViewById(R.id.scrollView_title_left);
        // Smooth scrolling is off on every container so fullScroll jumps instead of animating,
        // which keeps paired containers aligned.
        titleLeftScroll.setSmoothScrollingEnabled(false);
        titleRightScroll = findViewById(R.id.scrollView_title_right);
        titleRightScroll.setSmoothScrollingEnabled(false);

        //找到左右两边列表的滑动容器
        listLeftScroll = findViewById(R.id.scrollView_list_left);
        listLeftScroll.setSmoothScrollingEnabled(false);
        listRightScroll = findViewById(R.id.scrollView_list_right);
        listRightScroll.setSmoothScrollingEnabled(false);

        //中间以及左右的固定列表ListView
        middleListView = findViewById(R.id.listview_middle);
        // Item animators are removed from all five lists so row updates show at once in each list
        // rather than animating in each one separately.
        middleListView.setItemAnimator(null);
        leftListView = findViewById(R.id.listview_left);
        leftListView.setItemAnimator(null);
        rightListView = findViewById(R.id.listview_right);
        rightListView.setItemAnimator(null);
        chicangListLeft = findViewById(R.id.pb_t_list_chicang_list_left);
        chicangListLeft.setItemAnimator(null);
        chicangListRight = findViewById(R.id.pb_t_list_chicang_list_right);
        chicangListRight.setItemAnimator(null);

        // Order matters: setupViews needs every view found above, the listeners must be attached
        // before the lists scroll, and applyColumnWidths runs last so the computed widths replace
        // whatever setupViews assigned. scrollToOrigin only posts its work, so it runs after
        // layout.
        scrollToOrigin();
        setupViews();
        attachScrollListeners(leftListView, rightListView, middleListView);
        applyColumnWidths();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-themes every descendant of the inflated layout. The middle icon is then reloaded for
        // the current direction (null keeps the text), and the widths are recomputed because
        // calculateWidth depends on the elder-style setting.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        setMiddleTitle(null,middleTitleAscendOrder);
        applyColumnWidths();
    }

    public RecyclerView getLeftListView(){
        return leftListView;
    }

    public int getListItemWidth() {
        return listItemWidth;
    }

    public RecyclerView getMiddleListView() {
        return middleListView;
    }

    public boolean getMiddleTitleAscendOrder() {
        return middleTitleAscendOrder;
    }

    public int getMiddleWidth() {
        return middleWidth;
    }

    public RecyclerView getPbTListChicangListLeft() {
        return chicangListLeft;
    }

    public RecyclerView getPbTListChicangListRight() {
        return chicangListRight;
    }

    public PbSwipeRefreshLayout getPbSwipeRefreshLayout() {
        // 不支持下拉刷新，返回null
        return null;
    }

    public RecyclerView getRightListView() {
        return rightListView;
    }

    private PbTHScrollView getListLeftScroll() {
        return listLeftScroll;
    }

    private PbTHScrollView getListRightScroll() {
        return listRightScroll;
    }

    private PbTHScrollViewNoDispatch getTitleRightScroll() {
        return titleRightScroll;
    }

    private PbTHScrollViewNoDispatch getTitleLeftScroll() {
        return titleLeftScroll;
    }

    private PbRecycleView getLeftList() {
        return leftListView;
    }

    private PbRecycleView getRightList() { return rightListView; }

    private PbSingleColRecycleView getChicangRightList() {
        return chicangListRight;
    }

    private PbSingleColRecycleView getChicangLeftList() {
        return chicangListLeft;
    }

    private PbSingleColRecycleView getMiddleList() {
        return middleListView;
    }

    /**
     * All five listeners follow one pattern: while the source list is scrolling (state not idle),
     * each other list is scrolled by the same dx and dy. That list's own listener is detached
     * first and reattached after, so the programmatic scroll cannot fire it and echo back into the
     * source. Each must be re-added as the same field instance that attachScrollListeners
     * registered, or the detach would miss it.
     */
    public RecyclerView.OnScrollListener middleScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The state check skips onScrolled calls made while idle, such as those from layout
            // passes.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                getLeftList().removeOnScrollListener(leftScrollListener);
                getLeftList().scrollBy(dx, dy);
                getLeftList().addOnScrollListener(leftScrollListener);

                getRightList().removeOnScrollListener(rightScrollListener);
                getRightList().scrollBy(dx, dy);
                getRightList().addOnScrollListener(rightScrollListener);

                getChicangRightList().removeOnScrollListener(chicangRightScrollListener);
                getChicangRightList().scrollBy(dx, dy);
                getChicangRightList().addOnScrollListener(chicangRightScrollListener);

                getChicangLeftList().removeOnScrollListener(chicangLeftScrollListener);
                getChicangLeftList().scrollBy(dx, dy);
                getChicangLeftList().addOnScrollListener(chicangLeftScrollListener);
            }
        }
    };

    /**
     * Same replay as the middle listener, applied to the right, middle and both single-column
     * lists.
     */
    public RecyclerView.OnScrollListener leftScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                getRightList().removeOnScrollListener(rightScrollListener);
                getRightList().scrollBy(dx, dy);
                getRightList().addOnScrollListener(rightScrollListener);

                getMiddleList().removeOnScrollListener(middleScrollListener);
                getMiddleList().scrollBy(dx, dy);
                getMiddleList().addOnScrollListener(middleScrollListener);

                getChicangRightList().removeOnScrollListener(chicangRightScrollListener);
                getChicangRightList().scrollBy(dx, dy);
                getChicangRightList().addOnScrollListener(chicangRightScrollListener);

                getChicangLeftList().removeOnScrollListener(chicangLeftScrollListener);
                getChicangLeftList().scrollBy(dx, dy);
                getChicangLeftList().addOnScrollListener(chicangLeftScrollListener);
            }
        }
    };

    /**
     * Same replay, targeting the left, middle and both single-column lists.
     */
    public RecyclerView.OnScrollListener rightScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                getLeftList().removeOnScrollListener(leftScrollListener);
                getLeftList().scrollBy(dx, dy);
                getLeftList().addOnScrollListener(leftScrollListener);

                getMiddleList().removeOnScrollListener(middleScrollListener);
                getMiddleList().scrollBy(dx, dy);
                getMiddleList().addOnScrollListener(middleScrollListener);

                getChicangRightList().removeOnScrollListener(chicangRightScrollListener);
                getChicangRightList().scrollBy(dx, dy);
                getChicangRightList().addOnScrollListener(chicangRightScrollListener);

                getChicangLeftList().removeOnScrollListener(chicangLeftScrollListener);
                getChicangLeftList().scrollBy(dx, dy);
                getChicangLeftList().addOnScrollListener(chicangLeftScrollListener);
            }
        }
    };

    /**
     * Syncs the middle, left, right and other single-column list; only its own list is left out.
     */
    public RecyclerView.OnScrollListener chicangLeftScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                getMiddleList().removeOnScrollListener(middleScrollListener);
                getMiddleList().scrollBy(dx, dy);
                getMiddleList().addOnScrollListener(middleScrollListener);

                getLeftList().removeOnScrollListener(leftScrollListener);
                getLeftList().scrollBy(dx, dy);
                getLeftList().addOnScrollListener(leftScrollListener);

                getRightList().removeOnScrollListener(rightScrollListener);
                getRightList().scrollBy(dx, dy);
                getRightList().addOnScrollListener(rightScrollListener);

                getChicangRightList().removeOnScrollListener(chicangRightScrollListener);
                getChicangRightList().scrollBy(dx, dy);
                getChicangRightList().addOnScrollListener(chicangRightScrollListener);
            }
        }
    };

    public RecyclerView.OnScrollListener chicangRightScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                getMiddleList().removeOnScrollListener(middleScrollListener);
                getMiddleList().scrollBy(dx, dy);
                getMiddleList().addOnScrollListener(middleScrollListener);

                getLeftList().removeOnScrollListener(leftScrollListener);
                getLeftList().scrollBy(dx, dy);
                getLeftList().addOnScrollListener(leftScrollListener);

                getRightList().removeOnScrollListener(rightScrollListener);
                getRightList().scrollBy(dx, dy);
                getRightList().addOnScrollListener(rightScrollListener);

                getChicangLeftList().removeOnScrollListener(chicangLeftScrollListener);
                getChicangLeftList().scrollBy(dx, dy);
                getChicangLeftList().addOnScrollListener(chicangLeftScrollListener);
            }
        }
    };

    /**
     * 初始化View
     */
    public void setupViews() {
        // 固定标题宽度与中间列表宽度一致
        fixedTitleView.getLayoutParams().width = middleWidth;

        // 设置中间标题，并设置中间listview
        setMiddleTitle(null,middleTitleAscendOrder);
        // Each list gets its own LinearLayoutManager because a layout manager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        middleListView.setLayoutManager(layoutManager);
        middleListView.getLayoutParams().width = middleWidth;
        //持仓列表设置布局管理器
        LinearLayoutManager layoutRightManager = new LinearLayoutManager(this.getContext());
        chicangListRight.setLayoutManager(layoutRightManager);
        LinearLayoutManager layoutLeftManager = new LinearLayoutManager(this.getContext());
        chicangListLeft.setLayoutManager(layoutLeftManager);

        //设置 RecycleView
        LinearLayoutManager layoutLeftListViewManager = new LinearLayoutManager(this.getContext());
        leftListView.setLayoutManager(layoutLeftListViewManager);
        LinearLayoutManager layoutRightListViewManager = new LinearLayoutManager(this.getContext());
        rightListView.setLayoutManager(layoutRightListViewManager);


        // Pairs the two list containers with each other and gives them opposite setLeftToRight
        // flags, matching the opposite deltas applied in bindScrollSync.
        listLeftScroll.setRelatedScrollView(listRightScroll);
        listRightScroll.setRelatedScrollView(listLeftScroll);

        listLeftScroll.setLeftToRight(false);
        listRightScroll.setLeftToRight(true);

        //列表固定大小并禁用嵌套滚动
        middleListView.setHasFixedSize(true);
        middleListView.setNestedScrollingEnabled(false);
        rightListView.setHasFixedSize(true);
        rightListView.setNestedScrollingEnabled(false);
        leftListView.setHasFixedSize(true);
        leftListView.setNestedScrollingEnabled(false);
        chicangListLeft.setHasFixedSize(true);
        chicangListLeft.setNestedScrollingEnabled(false);
        chicangListRight.setHasFixedSize(true);
        chicangListRight.setNestedScrollingEnabled(false);

        enableClickableLists(); // 列表设置可点击
        bindScrollSync(); // 滑动同步
    }

    private void enableClickableLists() {
        rightListView.setClickable(true);
        leftListView.setClickable(true);
    }

    /**
     * Existing scroll-changed listeners are cleared first so that calling setupViews again does
     * not stack duplicates. y holds the listItemWidth value at the moment this runs.
     */
    private void bindScrollSync() {
        final int y = listItemWidth;
        listLeftScroll.removeAllOnScrollChangedListener();
        titleLeftScroll.removeAllOnScrollChangedListener();
        listRightScroll.removeAllOnScrollChangedListener();
        titleRightScroll.removeAllOnScrollChangedListener();
        listLeftScroll.addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {
            // Initial x is y * (34 - 2) / 34, e.g. 216 * 32 / 34 = 203 with integer division. x
            // remembers the last left value handled, so a callback that reports the same left
            // again is ignored.
            int s = y * (17 * 2 - scrollOffsetFactor / 2) / (17 * 2);
            int x = s;
            int accThreshold = 0;
            @Override
            public void onScrollChanged(int left, int top, int dx, int dy) {
                // Acts only while this container's sleftouched flag is set and its position has
                // changed. The right list and right title move by dx - left and the left title by
                // left - dx. Example: left 100 and dx 120 scroll the right side by 20 and the left
                // title by -20.
                if (getListLeftScroll().sleftouched && left != x) {
                    getListRightScroll().scrollBy(dx - left, top - dy);
                    getTitleRightScroll().scrollBy(dx - left, top - dy);
                    getTitleLeftScroll().scrollBy(left - dx, top - dy);
                    x = left;
                }
                accThreshold = accThreshold + left - dx;
            }
        });
        listRightScroll.addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {
            // Unlike the left listener, x starts at 0, so the first callback with left 0 is
            // ignored.
            int x = 0;
            int accThreshold = 0;

            @Override
            public void onScrollChanged(int left, int top, int dx, int dy) {

                // Mirror of the left handler: the left list and left title move by dx - left and
                // the right title by left - dx, gated on this container's sleftouched flag.
                if (getListRightScroll().sleftouched && left != x) {

                    getListLeftScroll().scrollBy(dx - left, top - dy);
                    getTitleLeftScroll().scrollBy(dx - left, top - dy);
                    getTitleRightScroll().scrollBy(left - dx, top - dy);
                    x = left;
                }
                accThreshold = accThreshold + dx - left;
            }
        });
    }

    /**
     * Recomputes the widths and writes them into the existing layout params. Every child of both
     * title rows must be a TextView or the cast throws ClassCastException, even though the add
     * methods accept any View.
     */
    private void applyColumnWidths() {
        calculateWidth();
        fixedTitleView.getLayoutParams().width = middleWidth;

        middleListView.getLayoutParams().width = middleWidth;

        for (int i = 0; i < rightTitleParent.getChildCount(); i++) {
            TextView child = (TextView) rightTitleParent.getChildAt(i);
            child.getLayoutParams().width = listItemWidth;
        }
        for (int i = 0; i < leftTitleParent.getChildCount(); i++) {
            TextView child = (TextView) leftTitleParent.getChildAt(i);
            child.getLayoutParams().width = listItemWidth;
        }
    }

    private void scrollTitlesToLeftEdge() {
        // post defers the scroll until the views have been laid out; called straight from
        // onFinishInflate, the containers would have no measured content to scroll.
        titleRightScroll.post(new Runnable() {
            public void run() {
                getTitleRightScroll().fullScroll(View.FOCUS_LEFT);
                getListRightScroll().fullScroll(View.FOCUS_LEFT);
            }
        });
    }

    private void scrollTitlesToRightEdge() {
        titleLeftScroll.post(new Runnable() {
            public void run() {
                getTitleLeftScroll().fullScroll(View.FOCUS_RIGHT);
                getListLeftScroll().fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * 滚动到初始位置
     */
    public void scrollToOrigin() {
        // The right title and list go fully left and the left ones fully right. Each pair is moved
        // in the same runnable so the title and its list stay aligned.
        scrollTitlesToLeftEdge();
        scrollTitlesToRightEdge();
    }

    private void setTitleDrawable(int drawableid, TextView textview) {
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // uses the drawable's existing bounds. The icon becomes the right-hand drawable and clears
        // the other three.
        Drawable drawable = context.getResources().getDrawable(drawableid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textview.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 处理列表滚动同步
     */
    private void attachScrollListeners(final RecyclerView rlvLeft, final RecyclerView rlvRight, final RecyclerView rlvMiddle) {
        // Each list is registered with its own listener field: the same instances the sync code
        // detaches and reattaches.
        middleListView.addOnScrollListener(middleScrollListener);
        leftListView.addOnScrollListener(leftScrollListener);
        rightListView.addOnScrollListener(rightScrollListener);
        chicangListRight.addOnScrollListener(chicangRightScrollListener);
        chicangListLeft.addOnScrollListener(chicangLeftScrollListener);
    }

    /**
     * 左侧标题添加元素
     *
     * @param child
     */
    public void addLeftTitleView(View child) {
        // The cell gets the listItemWidth current at call time; a later applyColumnWidths
        // overwrites it with the recomputed value.
        child.setLayoutParams(new ViewGroup.LayoutParams(listItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        leftTitleParent.addView(child);
    }

    /**
     * 设置适配器
     *
     * @param leftListAdapter
     * @param rightListAdapter
     * @param middleListAdapter
     * @param leftCangListAdapter
     * @param rightCangAdapter
     */
    public void setAdapter(RecyclerView.Adapter leftListAdapter, RecyclerView.Adapter rightListAdapter, RecyclerView.Adapter middleListAdapter,
                           RecyclerView.Adapter leftCangListAdapter, RecyclerView.Adapter rightCangAdapter) {

        // Adapters are assigned in parameter order. Vertical sync copies pixel offsets, so rows
        // line up across lists only when their heights match.
        leftListView.setAdapter(leftListAdapter);
        rightListView.setAdapter(rightListAdapter);
        middleListView.setAdapter(middleListAdapter);
        chicangListLeft.setAdapter(leftCangListAdapter);
        chicangListRight.setAdapter(rightCangAdapter);
    }

    /**
     * 中间标题设置标题及排序
     * @param strMiddleTitle
     * @param bAscendOrder
     */
    public void setMiddleTitle(String strMiddleTitle, boolean bAscendOrder) {
        // A null or empty title keeps the current text, which is how setupViews and onThemeChanged
        // refresh only the icon.
        if (!TextUtils.isEmpty(strMiddleTitle)) {
            fixedTitleView.setText(strMiddleTitle);
        }
        // The direction is stored before the icon is picked, so getMiddleTitleAscendOrder and
        // later theme refreshes see the new value.
        middleTitleAscendOrder = bAscendOrder;
        if (bAscendOrder) {
            setTitleDrawable(R.drawable.pb_zx_img_zdf, fixedTitleView);
        } else {
            setTitleDrawable(R.drawable.pb_zx_img_zdf_jiangxu, fixedTitleView);
        }
    }

    /**
     * 设置中间标题的点击监听
     * @param listener
     */
    public void setMiddleTitleClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so this cannot clear an existing click listener, and nothing
        // is set before the title view has been found.
        if (fixedTitleView != null && listener != null) {
            fixedTitleView.setOnClickListener(listener);
        }
    }

    /**
     * 右侧标题添加元素
     *
     * @param child
     */
    public void addRightTitleView(View child) {
        child.setLayoutParams(new ViewGroup.LayoutParams(listItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        rightTitleParent.addView(child);
    }

    /**
     * 左侧标题清除元素
     */
    public void clearLeftTitleView() {
        // The row is null until onFinishInflate has found it; in that case nothing happens.
        if (leftTitleParent != null) {
            leftTitleParent.removeAllViews();
        }
    }

    /**
     * 右侧标题清除元素
     */
    public void clearRightTitleView() {

        if (rightTitleParent != null) {
            rightTitleParent.removeAllViews();
        }
    }
}
