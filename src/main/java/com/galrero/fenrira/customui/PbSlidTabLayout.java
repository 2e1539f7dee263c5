/*
 * Horizontal tab strip that wraps a support TabLayout inflated from pb_slid_tab_layout, where each
 * tab uses a custom view holding a text and an indicator. initView reads colors, indicator size,
 * text size and mode from attributes. addTab builds each tab view with getTabView and keeps titles
 * and views in lists in insertion order. A built-in selection listener enlarges and bolds the
 * chosen tab's text and shows only its indicator. setupWithViewPager adds a second listener that
 * switches the pager page and sets the selected and normal colors, and setDefaultTable selects a
 * tab and scrolls the strip to an estimated offset.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 可滑动的tab切换layout
 */
public class PbSlidTabLayout extends LinearLayout {

    private TabLayout tabLayout;
    private List<String> tabTitles;
    private List<View> tabViews;
    /**
     * Colors and sizes come from attributes; the sizes are in pixels.
     */
    private int indicatorColor;
    private int textColor;
    private int selectTextColor ;
    private int indicatorHeight ;
    private int indicatorWidth ;
    private int textSize ;
    private int tabMode ; // 0 滚动 1全屏

    public PbSlidTabLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public PbSlidTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PbSlidTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PbSlidTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // These lists must exist before any addTab call. Their indices match tab positions as long
        // as tabs are added only through addTab.
        tabTitles = new ArrayList<>();
        tabViews = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pb_slid_tab_layout, this, true);
        tabLayout = view.findViewById(R.id.slid_tab_view);
        // Mode 1, which is also the default, gives fixed tabs; any other value makes them scroll.
        tabLayout.setTabMode(tabMode==1? TabLayout.MODE_FIXED:TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stops at the first tab without a custom view and leaves the later tabs
                // unchanged.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View customView = tabLayout.getTabAt(i).getCustomView();
                    if (customView == null) {
                        return;
                    }
                    TextView textView = (TextView) customView.findViewById(R.id.tab_item_text);
                    View indicatorView = customView.findViewById(R.id.tab_item_indicator);
                    if (i == tab.getPosition()) {
                        // The sizes 18 and 15 are in sp through setTextSize(float). They ignore
                        // the textSize attribute, which getTabView sets in pixels on the paint.
                        textView.setTextSize(18);
                        textView.getPaint().setFakeBoldText(true);
                        textView.postInvalidate();
                        // The indicator takes the text's current color at the moment of selection.
                        indicatorView.setBackgroundColor(textView.getCurrentTextColor());
                        indicatorView.setVisibility(VISIBLE);
                    } else {
                        textView.setTextSize(15);
                        textView.getPaint().setFakeBoldText(false);
                        textView.postInvalidate();
                        indicatorView.setVisibility(INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbEnhanceTabLayout);
        indicatorColor = typedArray.getColor(R.styleable.PbEnhanceTabLayout_pbTabIndicatorColor, Color.parseColor("#666666"));
        textColor = typedArray.getColor(R.styleable.PbEnhanceTabLayout_pbTabTextColor, Color.parseColor("#666666"));
        selectTextColor = typedArray.getColor(R.styleable.PbEnhanceTabLayout_pbTabSelectTextColor, Color.parseColor("#FF4A1A"));
        // Defaults apply when attrs is null or an attribute is missing: indicator height 1 px,
        // width 0 (the layout's own indicator size is kept), text size 15 px and mode 1.
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.PbEnhanceTabLayout_pbTabIndicatorHeight, 1);
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.PbEnhanceTabLayout_pbTabIndicatorWidth, 0);
        textSize = typedArray.getDimensionPixelSize(R.styleable.PbEnhanceTabLayout_pbTabTextSize, 15);
        tabMode = typedArray.getInt(R.styleable.PbEnhanceTabLayout_tab_pbMode, 1);
        typedArray.recycle();
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    public void addTab(final String title, String defaultTitle, final int index) {
        tabTitles.add(title);
        View customView = getTabView(getContext(), title, indicatorWidth, indicatorHeight, textSize);
        tabViews.add(customView);
        // A tab whose title equals defaultTitle is added already selected, and setDefaultTable
        // then scrolls using the caller's index rather than the position this tab was added at.
        if (TextUtils.equals(title, defaultTitle)) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(customView), true);
            setDefaultTable(index, true);
        } else {
            tabLayout.addTab(tabLayout.newTab().setCustomView(customView), false);
        }
    }

    public List<View> getCustomViewList() {
        return tabViews;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Clamps index into 0..size-1: with 4 titles, -2 becomes 0 and 9 becomes 3. Before any addTab
     * the clamp gives -1, and getTabAt(-1) returns null.
     */
    public void setDefaultTable(int index, boolean shouldTrable) {
        if (index < 0) {
            index = 0;
        }
        if (index >= tabTitles.size()) {
            index = tabTitles.size() - 1;
        }
        tabLayout.getTabAt(index).select();
        if (tabLayout.getTabAt(index).isSelected()) {
            View customView = tabLayout.getTabAt(index).getCustomView();
            TextView textView = customView.findViewById(R.id.tab_item_text);
            if (shouldTrable) {
                // Measures the tab text unconstrained so its width is known even before layout.
                // This one width is used as every tab's width in scrollToTab.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.measure(w, h);
                scrollToTab(index, textView.getMeasuredWidth());
            }
        }
    }

    private void scrollToTab(final int index, final int width) {
        if (tabLayout.getTabAt(index) != null) {
            tabLayout.getTabAt(index).select();
        }
        // The offset counts each preceding tab as 1.5 times the measured text width. For width 60
        // at index 3: (60 + 30) * 3 = 270 px. Integer division drops the half pixel for odd
        // widths.
        final int sp = ((width + width / 2) * index);
        // Posted to the tab layout's message queue, so the scroll runs later on the UI thread
        // rather than during this call.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.smoothScrollTo(sp, 0);
            }
        });
    }

    /**
     * These static accessors let the nested listener read private state through the layout it
     * references.
     */
    public static TabLayout tabLayoutOf(PbSlidTabLayout layout) {
        return layout.tabLayout;
    }

    public static int selectTextColorOf(PbSlidTabLayout layout) {
        return layout.selectTextColor;
    }

    public static int indicatorColorOf(PbSlidTabLayout layout) {
        return layout.indicatorColor;
    }

    public static int textColorOf(PbSlidTabLayout layout) {
        return layout.textColor;
    }

    public static View getTabView(Context context, String title, int indicatorWidth, int indicatorHeight, int
            textSize) {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_slid_tab_item_layout, null);
        TextView textView = view.findViewById(R.id.tab_item_text);
        // The indicator size is applied only when the width is positive. Otherwise the layout's
        // own indicator size is kept and indicatorHeight is ignored.
        if (indicatorWidth > 0) {
            View indicator = view.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = indicatorWidth;
            params.height = indicatorHeight;
            indicator.setLayoutParams(params);
        }
        // The text size goes straight to the paint, in pixels.
        textView.getPaint().setTextSize(textSize);
        textView.setText(title);

        // Two specific titles get theme colors c_1_2 and c_1_3, and all others get c_1_1. The
        // ViewPager listener later replaces these with its selected and normal colors on each
        // selection.
        if (TextUtils.equals(title,"认购期权")) {
			textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		} else if (TextUtils.equals(title,"认沽期权")) {
			textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
		} else {
			textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		}
        return view;
	}

    public void setupWithViewPager(ViewPager viewPager) {
        // This adds to the built-in listener rather than replacing it, so both run on every
        // selection; calling it twice registers two pager listeners.
        tabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager, this));
    }

    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager viewPager;
        /**
         * Held weakly: once the layout is collected, selection still changes the pager page but no
         * tab is recolored.
         */
        private final WeakReference<PbSlidTabLayout> layoutRef;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager, PbSlidTabLayout tabLayout) {
            this.viewPager = viewPager;
            layoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            PbSlidTabLayout layout = layoutRef.get();
            if (layout != null) {
                // Relies on the order of tabViews matching the tab positions.
                List<View> customViewList = layout.getCustomViewList();
                if (customViewList == null || customViewList.size() == 0) {
                    return;
                }
                for (int i = 0; i < customViewList.size(); i++) {
                    View customView = customViewList.get(i);
                    // A null view stops the recoloring of the remaining tabs.
                    if (customView == null) {
                        return;
                    }
                    TextView textView = customView.findViewById(R.id.tab_item_text);
                    View indicatorView = customView.findViewById(R.id.tab_item_indicator);
                    if (i == tab.getPosition()) {
                        textView.setTextColor(PbSlidTabLayout.selectTextColorOf(layout));
                        indicatorView.setBackgroundColor(PbSlidTabLayout.indicatorColorOf(layout));
                        indicatorView.setVisibility(VISIBLE);
                    } else {
                        textView.setTextColor(PbSlidTabLayout.textColorOf(layout));
                        indicatorView.setVisibility(INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
