/*
 * Builds a table from one of two layouts chosen by the pbRightFix attribute, each holding a fixed
 * title cell, three vertical lists (left, cc and right) and two horizontal scroll views over the
 * right titles and the right list. The constructor inflates the layout. onFinishInflate then finds
 * the children, sets layout managers, links the two horizontal scroll views to each other and
 * hooks scroll listeners so a drag in any list moves the other two by the same pixels. Callers
 * then supply adapters and right title cells; before onFinishInflate every child field is null.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 左右表格，只有一列
 * 暂时支持两列，左固定，和右固定
 *      PbRightFix:      true: 右固定 ， false : 左固定
 */
public class PbSingleColScrollTableView extends PbLinearlayout
{
    private PbTextView fixedTitleView;
    private LinearLayout rightTitleContainer;
    private LinearLayout titleWrapper;
    private PbSingleColRecycleView leftListView;
    private PbRecycleView rightListView;
    private PbSingleColRecycleView ccListView;
    /**
     * inflate with attachToRoot true returns the root, so this holds the table view itself;
     * onThemeChanged walks it.
     */
    private View contentView;
    /**
     * Raw pbRightFix string. Only the exact text "true" picks the right-fixed layout and the
     * scroll to the right end; null or any other value means left-fixed.
     */
    private String rightFix;
    private PbSyncHorizontalScrollView titleScrollView;
    private PbSyncHorizontalScrollView listScrollView;

    private Context context;

    private boolean leftTitleAscendOrder = true;

    private int leftColumnWidth;
    private int rightItemWidth;

    public PbSingleColScrollTableView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        // Attributes are read first because rightFix decides which layout is inflated next.
        readAttributes(context, attrs);
        if ("true".equals(rightFix))
        {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.pb_scroll_table_layout_rightfix, this, true);
        }
        else
        {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.pb_scroll_table_layout_leftfix, this, true);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbSingleColScrollTableView);
        if (null != typedArray)
        {
            rightFix = typedArray.getString(R.styleable.PbSingleColScrollTableView_pbRightFix);
            typedArray.recycle();
        }
    }

    private void makeRightListClickable()
    {
        rightListView.setClickable(true);
    }

    /**
     * 重新计算左右表格的宽度
     * */
    private void refreshColumnWidths()
    {
        if (null == context)
        {
            return;
        }

        // Widths are recomputed first so that a theme change that switches elder style takes
        // effect. The title cell is made half a dp narrower than the left list column.
        calculateWidth();
        fixedTitleView.getLayoutParams().width = leftColumnWidth - PbViewTools.dip2px(context, .5f);
        leftListView.getLayoutParams().width = leftColumnWidth;
        for (int i = 0; i < rightTitleContainer.getChildCount(); i++)
        {
            // Every right title child must be a TextView or this cast throws, even though
            // addRightTitleView accepts any View.
            TextView tv = (TextView) rightTitleContainer.getChildAt(i);
            tv.getLayoutParams().width = rightItemWidth;
        }
    }

    private void scrollToRightEnd()
    {
        if ("true".equals(rightFix))
        {
            // Posted so the scroll runs after this inflation pass rather than before the content
            // has been laid out.
            titleScrollView.post(new Runnable() {
                @Override
                public void run() {
                    titleScrollView.fullScroll(View.FOCUS_RIGHT);
                    listScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }

    private void setDrawableRight(int id, TextView textView)
    {
        Drawable img_off = context.getResources().getDrawable(id);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first. The left, top and bottom drawables are cleared.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()); //设置边界
        textView.setCompoundDrawables(null, null, img_off, null);
    }

    public void addRightTitleView(View view)
    {
        // The cell takes the right item width current when it is added, so calculateWidth must
        // already have run. Later width changes reach the cell through refreshColumnWidths.
        view.setLayoutParams(new ViewGroup.LayoutParams(rightItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        rightTitleContainer.addView(view);
    }

    public void calculateWidth()
    {
        if (null == context)
        {
            return;
        }

        // Example: a 1080 px wide screen gives 1080 / 5 = 216 px per column normally and 1080 / 4
        // = 270 px in elder style. Integer division drops any remainder, so the left column plus
        // divider right items never add up to more than the screen width.
        int divider; // 单列占表格份数
        if (PbThemeManager.getInstance().isElderStyle())
        {
            divider = 3;
        }
        else
        {
            divider = 4;
        }
        int result = context.getResources().getDisplayMetrics().widthPixels / (divider + 1);
        rightItemWidth = leftColumnWidth = result;
    }

    public void clearRightTitleView()
    {
        if (null != rightTitleContainer)
        {
            rightTitleContainer.removeAllViews();
        }
    }

    public RecyclerView getCcListView()
    {
        return ccListView;
    }

    public RecyclerView getLeftListView()
    {
        return leftListView;
    }

    public boolean getLeftTitleAscendOrder()
    {
        return leftTitleAscendOrder;
    }

    public int getLeftWidth()
    {
        return leftColumnWidth;
    }

    /**
     * Returns the same list as getRightListView.
     */
    public RecyclerView getListView()
    {
        return rightListView;
    }

    public int getRightItemWidth()
    {
        return rightItemWidth;
    }

    public RecyclerView getRightListView()
    {
        return rightListView;
    }

    public void initLists()
    {
        // Depends on the views found in onFinishInflate, which calls it. Each list gets its own
        // new LinearLayoutManager because RecyclerView refuses a layout manager already attached
        // to another list.
        calculateWidth();

        //  左表格 列头
        fixedTitleView.getLayoutParams().width = leftColumnWidth - PbViewTools.dip2px(context, .5f);
        setLeftTitle(null, leftTitleAscendOrder);

        //  左侧表格 列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        leftListView.setLayoutManager(layoutManager);
        leftListView.getLayoutParams().width = leftColumnWidth;

        //  右侧表格左侧单列
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        ccListView.setLayoutManager(layoutManager1);

        //  右侧表格 列表
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        rightListView.setLayoutManager(layoutManager2);

        // Each horizontal scroll view is given the other, pairing the right titles with the right
        // list body in both directions.
        titleScrollView.setScrollView(listScrollView);
        listScrollView.setScrollView(titleScrollView);

        rightListView.setHasFixedSize(true);
        rightListView.setNestedScrollingEnabled(false);

        leftListView.setHasFixedSize(true);
        leftListView.setNestedScrollingEnabled(false);

        ccListView.setHasFixedSize(true);
        ccListView.setNestedScrollingEnabled(false);

        makeRightListClickable();
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        fixedTitleView = (PbTextView) findViewById(R.id.tv_fixed_title);
        rightTitleContainer = (LinearLayout) findViewById(R.id.lin_right_title_parent);

        titleScrollView = (PbSyncHorizontalScrollView) findViewById(R.id.scrollView_title);
        // With smooth scrolling off, fullScroll in scrollToRightEnd jumps instead of animating, so
        // both views land at the right end together.
        titleScrollView.setSmoothScrollingEnabled(false);

        listScrollView = (PbSyncHorizontalScrollView) findViewById(R.id.scrollView_list);
        listScrollView.setSmoothScrollingEnabled(false);

        leftListView = (PbSingleColRecycleView) findViewById(R.id.listview_left);
        leftListView.setItemAnimator(null);

        rightListView = (PbRecycleView) findViewById(R.id.listview_right);
        rightListView.setItemAnimator(null);

        ccListView = (PbSingleColRecycleView) findViewById(R.id.pb_list_cc);
        ccListView.setItemAnimator(null);

        titleWrapper = (LinearLayout)findViewById(R.id.lin_title_wrapper);

        scrollToRightEnd();

        initLists();
        attachScrollListeners(leftListView, rightListView);

        // Runs after initLists to resize the right title cells already present in the layout.
        refreshColumnWidths();
    }

    /**
     * While the left list is dragging or settling, the right and cc lists are scrolled by the same
     * dx and dy. Each target's own listener is removed around its scrollBy so it cannot echo the
     * scroll back. Scrolls reported while the source is idle are ignored. Offsets are copied in
     * pixels, so rows stay aligned only while the lists' rows have matching heights.
     */
    public RecyclerView.OnScrollListener leftListScrollListener = new RecyclerView.OnScrollListener()
    {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
            {
                rightListView.removeOnScrollListener(rightListScrollListener);
                rightListView.scrollBy(dx, dy);
                rightListView.addOnScrollListener(rightListScrollListener);
                // ccListView carries ccListScrollListener, so that is the listener removed and
                // re-added around its scrollBy.
                ccListView.removeOnScrollListener(ccListScrollListener);
                ccListView.scrollBy(dx, dy);
                ccListView.addOnScrollListener(ccListScrollListener);
            }
        }

    };

    /**
     * Same pattern from the right list. Example: a drag of dx = 0, dy = 40 calls scrollBy(0, 40)
     * on the left and cc lists with their listeners detached, so neither calls back.
     */
    public RecyclerView.OnScrollListener rightListScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
            {
                leftListView.removeOnScrollListener(leftListScrollListener);
                leftListView.scrollBy(dx, dy);
                leftListView.addOnScrollListener(leftListScrollListener);
                ccListView.removeOnScrollListener(ccListScrollListener);
                ccListView.scrollBy(dx, dy);
                ccListView.addOnScrollListener(ccListScrollListener);
            }
        }
    };

    public RecyclerView.OnScrollListener ccListScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
            {
                rightListView.removeOnScrollListener(rightListScrollListener);
                rightListView.scrollBy(dx, dy);
                rightListView.addOnScrollListener(rightListScrollListener);
                leftListView.removeOnScrollListener(leftListScrollListener);
                leftListView.scrollBy(dx, dy);
                leftListView.addOnScrollListener(leftListScrollListener);
            }
        }
    };

    private void attachScrollListeners(RecyclerView rlvLeft, RecyclerView rlvRight)
    {
        // Each list carries the listener that the other two listeners detach and re-attach around
        // their scrollBy calls.
        leftListView.addOnScrollListener(leftListScrollListener);
        rightListView.addOnScrollListener(rightListScrollListener);
        ccListView.addOnScrollListener(ccListScrollListener);
    }

    @Override
    public void onThemeChanged()
    {
        // The theme is re-applied to every child of the inflated layout. The sort icon is then
        // redrawn for the stored order and the widths are recomputed, since elder style changes
        // the divider in calculateWidth.
        super.onThemeChanged();
        PbViewTools.traversalViewTheme((ViewGroup) contentView);

        setLeftTitle(null, leftTitleAscendOrder);
        refreshColumnWidths();
    }

    public void setAdapter(RecyclerView.Adapter leftAdapter, RecyclerView.Adapter rightAdapter, RecyclerView.Adapter ccAdapter)
    {
        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
        ccListView.setAdapter(ccAdapter);
    }

    public void setLeftTitle(String title, boolean bAscendOrder)
    {
        // A null or empty title keeps the current text. The order is always stored and its icon
        // swapped; for example (null, false) keeps the text and shows the icon for false.
        if (!TextUtils.isEmpty(title))
        {
            fixedTitleView.setText(title);
        }

        leftTitleAscendOrder = bAscendOrder;
        if (bAscendOrder)
        {
            setDrawableRight(R.drawable.pb_zx_img_zdf, fixedTitleView);
        }
        else
        {
            setDrawableRight(R.drawable.pb_zx_img_zdf_jiangxu, fixedTitleView);
        }
    }

    public void setLeftTitleClickListener(OnClickListener listener) {
        // A null listener is ignored, so this cannot clear an existing listener. Before
        // onFinishInflate it does nothing.
        if (null != fixedTitleView && null != listener) {
            fixedTitleView.setOnClickListener(listener);
        }
    }
}
