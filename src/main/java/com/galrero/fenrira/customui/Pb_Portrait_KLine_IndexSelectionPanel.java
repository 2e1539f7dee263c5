/*
 * Builds a fixed-width sub-index picker for a portrait K-line view and binds the chart's selected
 * sub-indexes through a FixHeightSubIndexSelectionAdapter. Clicking a list item stores the
 * position in the adapter and the chart, redraws the chart, and then notifies the optional
 * clickListener. The indicator-setting entry notifies the same listener before starting the
 * settings Activity. getTotalWidth and getTotalHeight report a pixel size built from the dp fields
 * and the adapter's row count and height. The up and down arrows are removed when the adapter
 * reports a list that is not full, and otherwise follow the scroll position.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.settings.PbIndicatorSettingActivity;
import com.galrero.fenrira.stockdetail.common.kline.PbKlineView;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class Pb_Portrait_KLine_IndexSelectionPanel extends LinearLayout {

    public Context mContext;
    public View contentView;

    public ListView subIndexListView;
    public FixHeightSubIndexSelectionAdapter subIndexAdapter;
    public View indicatorSettingLayout;
    /**
     * Assigned only by the three-argument constructor in the shown code. While it is null,
     * refreshAdapter does nothing.
     */
    public PbKlineView klineView;
    public ImageView upArrow;
    public ImageView downArrow;
    public View.OnClickListener clickListener;
    public boolean useDefaultLayout = true;
    /**
     * Sets both the content view's width and the value returned by getTotalWidth, so the two
     * always match.
     */
    public int panelWidthDp = 60;
    /**
     * The base height that getTotalHeight starts from before adding padding and rows.
     */
    public int baseHeightDp = 40;
    /**
     * This and extraPaddingDp are added together to the total height only when the adapter's list
     * is full.
     */
    public int paddingDp = 10;
    public int extraPaddingDp = 10;

    /**
     * Stores only the context and does not call initView, so every view field stays null.
     */
    public Pb_Portrait_KLine_IndexSelectionPanel(Context context) {
        super(context);
        mContext = context;
    }

    public Pb_Portrait_KLine_IndexSelectionPanel(Context context, PbKlineView klineView, boolean isUseDefaultLayout) {
        super(context);
        mContext = context;
        this.klineView = klineView;
        this.useDefaultLayout = isUseDefaultLayout;
        initView();
    }

    /**
     * initView runs with klineView null and starts with an empty sub-index list.
     */
    public Pb_Portrait_KLine_IndexSelectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // 初始化面板布局属性
        initView();
    }

    /**
     * The panel background is a shape built by the theme manager rather than a flat color.
     */
    public final void applyPanelTheme() {
        contentView.findViewById(R.id.ll_kline_radiobutton_right_panel)
                .setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_1", "c_5_18"));
        contentView.findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        contentView.findViewById(R.id.indicator_setting_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
    }

    /**
     * Example, at a density where dp2px doubles dp: the base is 80 px; a full list adds 40 px; 4
     * layout rows of 50 px add 200 px, giving 320 px. This needs initView to have created the
     * adapter.
     */
    public int getTotalHeight() {
        int height = PbDisplayUtils.dp2px(mContext, baseHeightDp);
        if (!subIndexAdapter.isIndexsNotFull()) {
            height += PbDisplayUtils.dp2px(mContext, paddingDp + extraPaddingDp);
        }
        height += subIndexAdapter.getLayoutCount() * subIndexAdapter.getItemHeight();
        return height;
    }

    public int getTotalWidth() {
        return PbDisplayUtils.dp2px(mContext, panelWidthDp);
    }

    /**
     * Inflates on every call with no null check and always uses the default layout;
     * useDefaultLayout is only passed on to the adapter.
     */
    public void initView() {
        setFocusable(true);// 获取焦点
        setFocusableInTouchMode(true); // 启用触摸模式
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pb_kline_radiobutton_right_panel, null);
        applyPanelTheme();
        addView(contentView);
        // The layout params exist only after addView supplies defaults, so they are read after it.
        // The width is then fixed from panelWidthDp.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = PbDisplayUtils.dp2px(mContext, panelWidthDp);
        layoutParams.height = LayoutParams.MATCH_PARENT;
        contentView.setLayoutParams(layoutParams);

        indicatorSettingLayout = contentView.findViewById(R.id.indicator_setting_layout);
        if (indicatorSettingLayout != null) {
            indicatorSettingLayout.setOnClickListener(view -> openIndicatorSetting(view));
        }

        upArrow = (ImageView) contentView.findViewById(R.id.pb_detail_kline_uparrow);
        downArrow = (ImageView) contentView.findViewById(R.id.pb_detail_kline_downarrow);
        subIndexListView = (ListView) contentView
                .findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
        // With no chart yet, the adapter starts with an empty list that refreshAdapter later
        // replaces.
        ArrayList<PbIndexBean> subIndexeSelectionList = klineView != null ? klineView.getSelectedSubIndexs() : new ArrayList<>();
        subIndexAdapter = new FixHeightSubIndexSelectionAdapter(getContext(), subIndexeSelectionList, useDefaultLayout);
        subIndexListView.setAdapter(subIndexAdapter);
        subIndexListView
                .setOnItemClickListener((parent, view, position, id) -> onSubIndexItemClick(parent, view, position, id));
        subIndexListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The arrows are recomputed only when scrolling settles.
                if (scrollState == SCROLL_STATE_IDLE) {
                    refreshArrowState(Pb_Portrait_KLine_IndexSelectionPanel.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        updateArrowVisibility();
        getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutReady());
    }

    public static void onLayoutReady() {
    }

    public static void refreshArrowState(Pb_Portrait_KLine_IndexSelectionPanel panel) {
        panel.updateArrowVisibility();
    }

    /**
     * The listener is told before the Activity starts. The context must be an Activity for the
     * cast to succeed.
     */
    private void openIndicatorSetting(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        ((Activity) getContext()).startActivityForResult(new Intent(getContext(), PbIndicatorSettingActivity.class), PbIndicatorSettingActivity.INDICATOR_REQUEST_CODE);
    }

    /**
     * The chart is updated and redrawn before the optional listener runs, so the listener sees the
     * new selection.
     */
    private void onSubIndexItemClick(AdapterView<?> parent, View view, int position, long id) {
        subIndexAdapter.setSelectedPosition(position);
        klineView.setSelectedSubIndexPosition(position);
        klineView.invalidate();
        subIndexAdapter.notifyDataSetInvalidated();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Same check as the landscape panel: it measures the last child only when the last item
     * position is within one of the last visible position, then compares that child's bottom with
     * the list height.
     */
    public boolean isLastItemVisible(ListView listView) {
        final Adapter adapter = listView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return false;
        }

        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = listView.getLastVisiblePosition();

        // Allow one position of slack; the bottom check below decides.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
            final View lastVisibleChild = listView.getChildAt(childIndex);

            if (lastVisibleChild != null) {
                PbLog.d("onflingscroll"," last child bottom:"+ lastVisibleChild.getBottom() + " top:" + lastVisibleChild.getTop());
                PbLog.d("onflingscroll"," list view bottom:"+ listView.getBottom() + " top:" + listView.getTop());
                return lastVisibleChild.getBottom() <= listView.getBottom() - listView.getTop();
            }

        }
        return false;
    }

    public final void updateArrowVisibility() {
        // GONE rather than INVISIBLE, so the arrows take no space when the list is not full.
        if (subIndexAdapter == null || subIndexAdapter.isIndexsNotFull()) {
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);
            return;
        }
        if (subIndexListView.getFirstVisiblePosition() == 0) {
            View firstView = subIndexListView.getChildAt(0);
            if (firstView == null) {
                upArrow.setVisibility(View.INVISIBLE);
            } else if (firstView.getTop() >= 0) {
                upArrow.setVisibility(View.INVISIBLE);
            } else {
                upArrow.setVisibility(View.VISIBLE);
            }
        } else {
            upArrow.setVisibility(View.VISIBLE);
        }
        if (isLastItemVisible(subIndexListView)) {
            downArrow.setVisibility(View.INVISIBLE);
        } else {
            downArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until both the adapter and the chart exist.
     */
    public final void refreshAdapter() {
        if (null != subIndexAdapter && null != klineView) {
            subIndexAdapter.setIndexList(klineView.getSelectedSubIndexs());
            subIndexAdapter.notifyDataSetChanged();
            updateArrowVisibility();
        }
    }

    /**
     * The item height also feeds getTotalHeight, so calling this changes the reported size.
     */
    public void setListViewHeight(int height) {
        if (null != subIndexAdapter) {
            subIndexAdapter.setItemHeight(height);
        }
    }

    /**
     * post defers the scroll until after the list handles the invalidation.
     */
    public void setSelection(final int position) {
        subIndexAdapter.setSelectedPosition(position);
        subIndexAdapter.notifyDataSetInvalidated();
        subIndexListView.post(() -> scrollToPosition(position));
    }

    private void scrollToPosition(final int position) {
        subIndexListView.smoothScrollToPosition(position);
    }

    /**
     * Passing null stops both the item-click and settings notifications.
     */
    public void setViewOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void updateData() {
        refreshAdapter();
    }
}
