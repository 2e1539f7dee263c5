/*
 * addTabLayout rebuilds all tabs from the names, paints each tab's custom view through
 * procTabCustomViewChange, and installs one selection listener that repaints tabs as the selection
 * moves and reports the new position. The colour fields hold theme colour ids that are looked up
 * at each paint, so the setters and onThemeChanged only repaint the existing tabs. The
 * lastIsButton variant wraps the caller's listener so the last tab acts as a button.
 * onScrollChanged compares the horizontal scroll with the strip width to report the edges.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * TabLayout whose tabs are inflated from an item layout holding tab_text. Text and background
 * colours are theme colour ids, for the selected and the other tabs; the selected tab may also get
 * a bordered round background (setBorderColor). Reports the selected tab and its position, and
 * which edge the strip is scrolled to.
 */
public class PbTabLayout extends TabLayout {

    public interface onTabSelectListener {
        void onTabSelect(TabLayout.Tab tab, int position);
    }

    public interface OnScrollChangedListener {
        void onScrollToLeftEdge();

        void onScrollToMiddle();

        void onScrollToRightEdge();
    }

    /**
     * These are theme colour ids; the background ids start null, which means no background colour.
     */
    protected String TAB_SELECT_TEXT_COLOR = "c_1_1";
    protected String TAB_UNSELECT_TEXT_COLOR = "c_21_2";
    protected String TAB_SELECT_BG_COLOR;
    protected String TAB_UNSELECT_BG_COLOR;
    /** 选中tab的边框颜色, 空时选中tab没有边框背景 */
    protected String TAB_SELECT_BG_DRAWABLE;
    /**
     * Corner radius in dp, converted to pixels only when the border drawable is built.
     */
    protected int tabBorderRadius;

    /**
     * Kept so the next addTabLayout can detach it; otherwise each rebuild would add another
     * listener and report every selection more than once.
     */
    private OnTabSelectedListener mTabSelectedListener;
    private OnScrollChangedListener mScrollChangedListener;

    public PbTabLayout(Context context) {
        super(context);
    }

    public PbTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTabLayout(ArrayList<String> tabNames, int itemResId, onTabSelectListener listener) {
        addTabLayout(tabNames, itemResId, listener, 0);
    }

    /**
     * 按名字建tab, 选中initPosition; 再次调用时替换原有的tab
     */
    public void addTabLayout(ArrayList<String> tabNames, int itemResId, final onTabSelectListener listener, int initPosition) {
        if (mTabSelectedListener != null) {
            removeOnTabSelectedListener(mTabSelectedListener);
        }
        removeAllTabs();
        if (tabNames == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabNames.size(); i++) {
            View item = inflater.inflate(itemResId, this, false);
            item.setTag(i);
            TextView text = item.findViewById(R.id.tab_text);
            if (text != null) {
                text.setText(tabNames.get(i));
            }
            // Only the tab at initPosition is added as selected.
            addTab(newTab().setCustomView(item), i == initPosition);
        }
        // All tabs are painted once here because the selection listener is installed afterwards
        // and so never heard of the initial selection.
        for (int i = 0; i < getTabCount(); i++) {
            procTabCustomViewChange(getTabAt(i).getCustomView(), i == getSelectedTabPosition());
        }
        mTabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // The tab is repainted before the caller is told, so a listener that reads the
                // tabs sees the new colours.
                procTabCustomViewChange(tab.getCustomView(), true);
                procOtherViewOnTabSelected();
                if (listener != null) {
                    listener.onTabSelect(tab, tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(mTabSelectedListener);
    }

    /**
     * lastIsButton: 最后一个tab是按钮(如自选分组的"+"), 点击后通知listener, 选中回到原来的tab
     */
    public void addTabLayout(ArrayList<String> tabNames, int itemResId, final onTabSelectListener listener, int initPosition, boolean lastIsButton) {
        if (!lastIsButton) {
            addTabLayout(tabNames, itemResId, listener, initPosition);
            return;
        }
        // A one-element array lets the lambda keep the last real tab position; it starts at
        // initPosition.
        final int[] current = {initPosition};
        addTabLayout(tabNames, itemResId, (tab, position) -> {
            // For example, with 5 tabs and tab 2 selected, tapping tab 4 reports position 4, then
            // reselects tab 2, which reports position 2 again through this same lambda.
            if (position != getTabCount() - 1) {
                current[0] = position;
            }
            if (listener != null) {
                listener.onTabSelect(tab, position);
            }
            if (position == getTabCount() - 1 && getTabAt(current[0]) != null) {
                getTabAt(current[0]).select();
            }
        }, initPosition);
    }

    /**
     * 选中一个tab后其他tab的处理, 子类按需覆盖
     */
    public void procOtherViewOnTabSelected() {
    }

    /**
     * 按选中与否设置tab的文字颜色和背景
     */
    public void procTabCustomViewChange(View customTabView, boolean selected) {
        if (customTabView == null) {
            return;
        }
        TextView text = customTabView.findViewById(R.id.tab_text);
        PbThemeManager theme = PbThemeManager.getInstance();
        if (text != null) {
            text.setTextColor(theme.getColorById(selected ? TAB_SELECT_TEXT_COLOR : TAB_UNSELECT_TEXT_COLOR));
        }
        // The background colour goes on first, and an empty id clears the background.
        String bgColor = selected ? TAB_SELECT_BG_COLOR : TAB_UNSELECT_BG_COLOR;
        if (!TextUtils.isEmpty(bgColor)) {
            customTabView.setBackgroundColor(theme.getColorById(bgColor));
        } else {
            customTabView.setBackground(null);
        }
        // With a border id set, the selected tab's background is replaced by the bordered
        // drawable, which carries the selected fill itself.
        if (selected && !TextUtils.isEmpty(TAB_SELECT_BG_DRAWABLE)) {
            customTabView.setBackground(createTabBgDrawable());
        }
    }

    /**
     * 选中tab的圆角边框背景, 底色为选中背景色
     */
    protected Drawable createTabBgDrawable() {
        PbThemeManager theme = PbThemeManager.getInstance();
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(tabBorderRadius * density);
        // The stroke is the density rounded down, with a minimum of 1 px; for example, density
        // 2.75 gives 2 px.
        drawable.setStroke(Math.max(1, (int) density), theme.getColorById(TAB_SELECT_BG_DRAWABLE));
        // Without a selected background id the drawable gets no fill colour, so only the border
        // shows.
        if (!TextUtils.isEmpty(TAB_SELECT_BG_COLOR)) {
            drawable.setColor(theme.getColorById(TAB_SELECT_BG_COLOR));
        }
        return drawable;
    }

    public void setTextColor(String unselectColorId, String selectColorId) {
        TAB_UNSELECT_TEXT_COLOR = unselectColorId;
        TAB_SELECT_TEXT_COLOR = selectColorId;
        refreshTabViews();
    }

    public void setBgColor(String selectColorId, String unselectColorId) {
        TAB_SELECT_BG_COLOR = selectColorId;
        TAB_UNSELECT_BG_COLOR = unselectColorId;
        refreshTabViews();
    }

    /**
     * 选中tab加边框
     *
     * @param colorId 边框颜色
     * @param radius  圆角, dp
     */
    public void setBorderColor(String colorId, int radius) {
        TAB_SELECT_BG_DRAWABLE = colorId;
        tabBorderRadius = radius;
        refreshTabViews();
    }

    public void setShowUnderLine(boolean show) {
        // The indicator is 2 dp tall when shown, and a height of 0 hides it.
        setSelectedTabIndicatorHeight(show ? (int) (2 * getResources().getDisplayMetrics().density) : 0);
    }

    public void setTapSelected(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    public void onThemeChanged() {
        refreshTabViews();
    }

    private void refreshTabViews() {
        // The repaint keeps the current selection; with no tab selected (-1), every tab is painted
        // as unselected.
        int selected = getSelectedTabPosition();
        for (int i = 0; i < getTabCount(); i++) {
            procTabCustomViewChange(getTabAt(i).getCustomView(), i == selected);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Nothing is reported until the strip has its content child.
        if (mScrollChangedListener == null || getChildCount() == 0) {
            return;
        }
        // For example, a 1000 px strip in a 400 px view reports the left edge at scroll 0, the
        // right edge from 600 on, and the middle in between.
        if (l <= 0) {
            mScrollChangedListener.onScrollToLeftEdge();
        } else if (l + getWidth() >= getChildAt(0).getWidth()) {
            mScrollChangedListener.onScrollToRightEdge();
        } else {
            mScrollChangedListener.onScrollToMiddle();
        }
    }
}
