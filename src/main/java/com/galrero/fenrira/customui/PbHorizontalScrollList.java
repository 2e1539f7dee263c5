/*
 * Builds a table with a fixed left column and a horizontally scrolling right side, all in code.
 * The left column is a title text view above a list. The right side is a PbHorizontalScrollView
 * holding a vertical LinearLayout, with a title container above a second list. onMeasure gives
 * each direct child an exact size from the pixel title width and height, and onLayout places the
 * children by hand at matching boxes. The scroll view fills the remaining width, so the right
 * title and right list slide sideways together while the left column stays put.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.customui.pbytzui.PbHorizontalScrollView;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHorizontalScrollList extends ViewGroup implements PbHorizontalScrollView.onScrollChangedListener {

    /**
     * Values in dp. initViews converts them through PbViewTools.dip2px into the pixel fields
     * below.
     */
    public static final int SIZE_TITLE_WIDTH = 50;
    public static final int SIZE_TITLE_HEIGHT = 30;

    public TextView leftTitleView;
    public ListView leftList;
    public FrameLayout rightTitleContainer;
    public ListView rightList;
    public PbHorizontalScrollView scrollView;

    /**
     * Pixel sizes set in initViews. Every measure and layout step sizes the left column and
     * offsets the scroll view by them.
     */
    public int titleWidth;
    public int titleHeight;

    public PbHorizontalScrollList(@NonNull Context context) {
        this(context,null);
    }

    public PbHorizontalScrollList(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, where all children are
        // created.
        this(context, attrs ,-1);
    }

    public PbHorizontalScrollList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        titleWidth = PbViewTools.dip2px(context,SIZE_TITLE_WIDTH);
        titleHeight = PbViewTools.dip2px(context,SIZE_TITLE_HEIGHT);

        leftTitleView = new TextView(context);
        // The params given here are not read by onMeasure or onLayout, which size the title from
        // titleWidth and titleHeight directly.
        addView(leftTitleView,new FrameLayout.LayoutParams(titleWidth,titleHeight));

        leftList = new ListView(context);
        addView(leftList);

        // The right title and right list share one vertical layout inside the scroll view, so a
        // horizontal scroll moves both by the same amount.
        scrollView = new PbHorizontalScrollView(context);
        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.VERTICAL);

        rightTitleContainer = new FrameLayout(context);
        // WRAP_CONTENT width lets the right content grow wider than the scroll view, which is what
        // makes it scrollable.
        rightLayout.addView(rightTitleContainer,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,titleHeight));

        rightList = new ListView(context);
        rightLayout.addView(rightList,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));

        scrollView.addView(rightLayout);
        addView(scrollView);

        scrollView.setOnScrollListener(this);
    }

    public ListView getLeftList() {
        return leftList;
    }

    public TextView getLeftTitleView() {
        return leftTitleView;
    }

    public ListView getRightList() {
        return rightList;
    }

    /**
     * Each child is measured to the box onLayout gives it, so the scroll view lays out the right
     * title and list at their sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, with a measured width of 400 px and a titleWidth of 100 px, the scroll view
        // is measured 300 px wide and full height.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        leftTitleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        // Math.max keeps the width spec from going negative when this view is narrower than the
        // title column. Without it the spec would carry a bad size.
        scrollView.measure(MeasureSpec.makeMeasureSpec(Math.max(width - titleWidth, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        leftList.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(height - titleHeight, 0), MeasureSpec.EXACTLY));
    }

    /**
     * Children are placed by hand at the sizes onMeasure gave them. Left title is titleWidth by
     * titleHeight at the top-left, and the left list fills the rest of that column. The scroll view
     * fills everything to the right from the top, so the right title sits level with the left title.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int measuredWidth = r - l;
        int measuredHeight = b - t;
        // A zero or negative box skips layout, leaving children where the last layout put them.
        if(measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        // Coordinates are relative to this view, so the left column starts at the origin.
        leftTitleView.layout(0,0,titleWidth,titleHeight);
        scrollView.layout(titleWidth,0,measuredWidth,measuredHeight);
        leftList.layout(0,titleHeight,titleWidth,measuredHeight);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {}

    /**
     * Each call adds another child. A FrameLayout stacks children, so repeated calls overlay the
     * views instead of replacing them.
     */
    public void setRightTitleContentView(View view) {
        rightTitleContainer.addView(view);
    }
}
