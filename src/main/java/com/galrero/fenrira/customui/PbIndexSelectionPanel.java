/*
 * A small floating panel that lists the K-line indicators selected in an IPAbsIndexData, with a
 * "go to settings" button, a close button and up and down arrows hinting at rows off screen. Rows
 * come from klineData.getSelectedIndexes() through a SubIndexSelectionAdapter. A row tap writes
 * the position to both the adapter and klineData, then forwards to the single viewClickListener,
 * which also receives the settings and close taps. The panel's height depends on how many rows
 * fit, which is set by orientation and optionOrStock. Arrow state is recomputed after
 * construction, whenever scrolling goes idle, and after updateData.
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
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.index.IPAbsIndexData;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.settings.PbIndicatorSettingActivity;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

// 空中的小窗口，显示K线指标列表，可点击
public class PbIndexSelectionPanel extends LinearLayout {
    /**
     * Landscape uses SMALL, portrait with optionOrStock false uses MEDIUM, and portrait with
     * optionOrStock true uses LARGE, so only the last case shows 7 rows.
     */
    public static final int VISIBLE_COUNT_SMALL = 5;
    public static final int VISIBLE_COUNT_MEDIUM = 5;
    public static final int VISIBLE_COUNT_LARGE = 7;
    public Context mContext;
    public View panelView;
    public ListView indexListView;
    public ImageView upArrow;
    public ImageView downArrow;
    public SubIndexSelectionAdapter indexAdapter;
    private IPAbsIndexData klineData;
    public TextView goSettingText;
    public TextView closeText;
    public boolean optionOrStock = true;
    /**
     * Set only by the four-argument constructor. A panel built from XML keeps false and so is
     * treated as landscape, showing 5 rows.
     */
    public boolean portrait;

    public View.OnClickListener viewClickListener;

    /**
     * Sizes in dp. The 60dp width is converted in getTotalWidth; the top and bottom extras are
     * added only when the list fills or overflows the visible rows.
     */
    public int totalWidthDp = 60;
    public int extraTopDp = 10;
    public int extraBottomDp = 10;

    public PbIndexSelectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public PbIndexSelectionPanel(Context context, IPAbsIndexData kline, boolean optionOrStock, boolean bPortrait) {
        super(context);
        mContext = context;
        // All fields are assigned before initView because initView reads klineData to fill the
        // list.
        klineData = kline;
        this.optionOrStock = optionOrStock;
        this.portrait = bPortrait;
        initView();
    }

    public PbIndexSelectionPanel(Context context, IPAbsIndexData kline, boolean optionOrStock) {
        this(context, kline, optionOrStock, true);
    }

    //获得宽度
    public int getTotalWidth(){
        return PbDisplayUtils.dp2px(mContext, totalWidthDp);
    }

    //获得高度
    public int getTotalHeight() {
        // Height is the sum of the header and bottom dimens, 20dp of padding when the list is
        // full, and one itemHeight per visible row. Example: portrait, optionOrStock true, 9
        // indicators, 40px rows gives min(7, 9) * 40 = 280px plus the padding. With 3 indicators
        // it gives 3 * 40 = 120px and no padding.
        int height = this.getContext().getResources().getDimensionPixelSize(R.dimen.pb_kline_index_setting_height)
                + this.getContext().getResources().getDimensionPixelSize(R.dimen.pb_kline_index_setting_bottom_height);

        int countInLayOut = getCountInLayout();

        if (!isIndexsNotFull()) {
            height = height + PbDisplayUtils.dp2px(mContext, extraTopDp + extraBottomDp);
        }

        height = height + Math.min(countInLayOut, indexAdapter.getCount())* indexAdapter.getItemHeight();
        return height;
    }

    // 竖屏且optionOrStock为true时7个，否则5个
    private int getCountInLayout() {
        if (!portrait) {
            return VISIBLE_COUNT_SMALL;
        }
        if (!optionOrStock) {
            return VISIBLE_COUNT_MEDIUM;
        }
        return VISIBLE_COUNT_LARGE;
    }

    // 指标数量少于可显示数量时返回true
    public boolean isIndexsNotFull() {
        // With no adapter yet the list counts as not full, so the arrows stay hidden.
        if (indexAdapter == null) {
            return true;
        }
        return indexAdapter.getCount() < getCountInLayout();
    }

    public void initView() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Inflated with a null root, so the XML root's layout params are dropped. addView below
        // then gives default params, which are overwritten with MATCH_PARENT.
        this.panelView = LayoutInflater.from(this.mContext).inflate(R.layout.pb_kline_index_selection_panel, null);
        applyPanelBackground();

        this.addView(this.panelView);
        ViewGroup.LayoutParams params = this.panelView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.panelView.setLayoutParams(params);

        //上下箭头
        upArrow = (ImageView) this.panelView.findViewById(R.id.pb_detail_kline_uparrow);
        downArrow = (ImageView) this.panelView.findViewById(R.id.pb_detail_kline_downarrow);

        goSettingText = (TextView) panelView.findViewById(R.id.indicator_setting_go_setting_tv);
        closeText = (TextView) panelView.findViewById(R.id.indicator_setting_close_tv);

        // Both buttons end by calling viewClickListener; the settings button also starts an
        // activity first.
        goSettingText.setOnClickListener(view -> onGoSettingClick(view));
        closeText.setOnClickListener(view -> onCloseClick(view));

        indexListView = (ListView) this.panelView.findViewById(R.id.pb_qihuo_landscape_right_subIndexList);

        // klineData is null when built by the AttributeSet constructor; the list then starts
        // empty.
        ArrayList<PbIndexBean> klineIntervals = klineData != null ? klineData.getSelectedIndexes() : new ArrayList<PbIndexBean>();

        indexAdapter = new SubIndexSelectionAdapter(this.getContext(), klineIntervals);

        indexListView.setAdapter(indexAdapter);
        indexListView.setOnItemClickListener((adapterView, view, i, l) -> onIndexItemClick(adapterView, view, i, l));
        indexListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Arrows update only when a scroll settles, not on every onScroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    updateArrows(PbIndexSelectionPanel.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // This runs before the first layout, when the list has no children. If the list is full,
        // the up arrow therefore starts INVISIBLE and the down arrow VISIBLE.
        this.updateArrowVisibility();
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                }
        );

    }

    /**
     * Static entry point used by the anonymous scroll listener to reach the private arrow update.
     */
    public static void updateArrows(PbIndexSelectionPanel linearLayout) {
        linearLayout.updateArrowVisibility();
    }

    private void applyPanelBackground() {
        View layout = panelView.findViewById(R.id.ll_kline_radiobutton_right_panel);
        layout.setBackground(PbThemeManager.getInstance()
                .createBackgroundRectShape(3.0F, "c_4_1", "c_5_18"));
    }

    //空中小窗口。点击指标item的响应方法
    private void onIndexItemClick(AdapterView<?> parent, View view, int position, long id) {
        indexAdapter.setSelectedPosition(position);
        // The selection is kept in two places: in the adapter for the row highlight and in
        // klineData for the chart. notifyDataSetInvalidated makes the list rebuild every row so
        // the highlight moves.
        klineData.setSelectedPosition(position);
        indexAdapter.notifyDataSetInvalidated();
        if (viewClickListener != null) {
            viewClickListener.onClick(view);
        }
    }

    private void onGoSettingClick(View view) {
        // The panel's context must be an Activity, because the result is delivered to that
        // activity under INDICATOR_REQUEST_CODE.
        Activity context = (Activity)this.getContext();
        context.startActivityForResult(new Intent(this.getContext(), PbIndicatorSettingActivity.class),
                PbIndicatorSettingActivity.INDICATOR_REQUEST_CODE);
        if (viewClickListener != null) {
            viewClickListener.onClick(view);
        }
    }

    private void onCloseClick(View view) {
        if (viewClickListener != null) {
            viewClickListener.onClick(view);
        }
    }

    public void setViewOnClickListener(View.OnClickListener onClick) {
        viewClickListener = onClick;
    }

    //点击指标之后、选中想要的指标，进行滚动，等会滚到该指标
    private void scrollToPosition(int position) {
        indexListView.smoothScrollToPosition(position);
    }

    //点击指标之后、选中想要的指标，进行滚动，等会滚到该指标
    public void setSelection(final int position) {
        indexAdapter.setSelectedPosition(position);
        indexAdapter.notifyDataSetInvalidated();
        // The scroll is posted so it runs after the list has processed the invalidation, not
        // against stale rows.
        indexListView.post(() -> scrollToPosition(position));//会滚到该指标
    }

    public void setListViewHeight(int itemHeight) {
        if (this.indexAdapter != null) {
            this.indexAdapter.setItemHeight(itemHeight);
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout. Passing false does nothing and does not
     * show a hidden button again.
     */
    public void hideSetting(boolean hide) {
        if (hide && goSettingText != null) {
            goSettingText.setVisibility(INVISIBLE);
        }
    }

    /**
     * When the list is not full, both arrows are GONE. Otherwise the up arrow is VISIBLE if the
     * list is scrolled past the first row or the first row's top is cut off, and the down arrow is
     * hidden only when the last row fits completely.
     */
    private void updateArrowVisibility() {
        boolean hideArrows = isIndexsNotFull();
        if (hideArrows) {
            downArrow.setVisibility(GONE);
            upArrow.setVisibility(GONE);
        } else {
            if (indexListView.getFirstVisiblePosition() == 0) {
                View v = indexListView.getChildAt(0);
                if (v == null) {
                    upArrow.setVisibility(INVISIBLE);
                } else if (v.getTop() < 0) {
                    upArrow.setVisibility(VISIBLE);
                } else {
                    upArrow.setVisibility(INVISIBLE);
                }

            } else {
                upArrow.setVisibility(VISIBLE);
            }

            if (isLastItemVisible(indexListView)) {
                downArrow.setVisibility(INVISIBLE);
            } else {
                downArrow.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 方法描述 判断是否listview最后一项是否显示在页面上.
     */
    public boolean isLastItemVisible(ListView listView) {
        final Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return false;
        }
        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = listView.getLastVisiblePosition();

        // 到达最后一项
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final View lastChild = listView.getChildAt(Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1));
            if (lastChild != null) {
                PbLog.d("onflingscroll", " last child bottom:" + lastChild.getBottom() + " top:" + lastChild.getTop());
                PbLog.d("onflingscroll", " list view bottom:" + listView.getBottom() + " top:" + listView.getTop());
                // Child coordinates are relative to the list, so the list's own height (bottom -
                // top) is the limit the child's bottom is compared with.
                return (lastChild.getBottom() <= listView.getBottom() - listView.getTop());
            }
        }

        return false;
    }

    public void updateData() {
        this.refreshIndexData();
    }

    /**
     * Does nothing unless both the adapter and klineData exist, so a panel built from XML ignores
     * updateData.
     */
    private void refreshIndexData() {
        if (indexAdapter != null && klineData != null) {
            indexAdapter.setIndexList(klineData.getSelectedIndexes());
            indexAdapter.notifyDataSetChanged();
            updateArrowVisibility();
        }
    }
}
