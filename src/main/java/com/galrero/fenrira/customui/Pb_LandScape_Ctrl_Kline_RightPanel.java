/*
 * Builds the right-side panel for a landscape K-line chart. It inflates one of two layouts, themes
 * it, and connects a radio group, an indicator-setting entry and a scrollable sub-index list to
 * the chart held in klineView. Clicking a list item stores the position in both the adapter and
 * the chart, then redraws the chart. Checking a radio button calls drawFQType on the chart with 0,
 * 1 or 2. The up and down arrows are recomputed when scrolling stops and after each adapter
 * reload, and updateData reloads the list only once a chart has been set.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.settings.PbIndicatorSettingActivity;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class Pb_LandScape_Ctrl_Kline_RightPanel extends LinearLayout {
    public static final String TAG = Pb_LandScape_Ctrl_Kline_RightPanel.class
            .getSimpleName();
    public Context mContext;
    public View mView;

    public ListView subIndexListView;
    public SubIndexSelectionAdapter subIndexAdapter;
    public View indicatorSettingLayout;
    public PbStockRecord stockRecord;
    /**
     * Assigned only by the three-argument constructor in the shown code. While it is null,
     * updateAdatper does nothing and radio checks are ignored.
     */
    public PbLandScapeKLineView.KLine klineView;
    public RadioGroup fqRadioGroup;
    public ImageView upArrow;
    public ImageView downArrow;
    /**
     * Chooses the layout and theme inside initView: true gives the default layout, false gives the
     * gp layout with applyGpTheme. It must hold its final value before initView runs.
     */
    public boolean useDefaultLayout = true;

    /**
     * Stores only the context and does not call initView, so mView, the list and the arrows stay
     * null until initView is called.
     */
    public Pb_LandScape_Ctrl_Kline_RightPanel(Context context) {
        super(context);
        mContext = context;
    }

    public Pb_LandScape_Ctrl_Kline_RightPanel(Context context, PbLandScapeKLineView.KLine klineView, boolean isUseDefaultLayout) {
        super(context);
        mContext = context;
        this.klineView = klineView;
        // Both fields are assigned before initView because it reads useDefaultLayout to pick a
        // layout and klineView to seed the list.
        this.useDefaultLayout = isUseDefaultLayout;
        initView();
    }

    /**
     * initView runs here with klineView still null, so the sub-index list starts empty until a
     * chart is set and updateAdatper runs.
     */
    public Pb_LandScape_Ctrl_Kline_RightPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // 初始化面板布局属性
        initView();
    }

    /**
     * Looks views up by id in mView, so it needs the inflated default layout and must run after
     * inflation.
     */
    public final void applyDefaultTheme() {
        mView.findViewById(R.id.ll_kline_radiobutton_right_panel).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        mView.findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        mView.findViewById(R.id.indicator_setting_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
    }

    /**
     * Unlike the default theme, it also colors the top line and the radio group background, and
     * gives all three radio buttons one shared color state list.
     */
    public final void applyGpTheme() {
        mView.findViewById(R.id.ll_kline_radiobutton_right_panel).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        mView.findViewById(R.id.line_top).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        mView.findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        mView.findViewById(R.id.indicator_setting_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        ColorStateList color = PbThemeManager.getInstance().createColorStateList();

        mView.findViewById(R.id.rg_pb_kline_right_panel_fq).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        ((RadioButton)mView.findViewById(R.id.rb_pb_kline_right_panel_hfq)).setTextColor(color);
        ((RadioButton)mView.findViewById(R.id.rb_pb_kline_right_panel_bfq)).setTextColor(color);
        ((RadioButton)mView.findViewById(R.id.rb_pb_kline_right_panel_qfq)).setTextColor(color);
    }

    public View getView() {
        return mView;
    }

    public void initView() {
        PbLog.i(TAG, "initView");
        setFocusable(true);// 获取焦点
        setFocusableInTouchMode(true); // 启用触摸模式
        // mView is inflated only once. A second initView call reuses it but builds a new adapter
        // and adds one more global-layout listener.
        if (mView == null) {
            if (!useDefaultLayout) {
                mView = LayoutInflater.from(mContext).inflate(R.layout.pb_kline_radiobutton_gp_right_panel, null);
                applyGpTheme();
            } else {
                mView = LayoutInflater.from(mContext).inflate(R.layout.pb_kline_radiobutton_right_panel, null);
                applyDefaultTheme();
            }
            addView(mView);
            // The view was inflated with no parent, so its layout params exist only after addView
            // supplies defaults; they are then widened to fill this panel.
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            mView.setLayoutParams(layoutParams);
        }
        fqRadioGroup = (RadioGroup)mView.findViewById(R.id.rg_pb_kline_right_panel_fq);
        fqRadioGroup.setOnCheckedChangeListener(new checkedChangeListenerFQ());
        indicatorSettingLayout = mView.findViewById(R.id.indicator_setting_layout);
        if (indicatorSettingLayout != null) {
            indicatorSettingLayout.setOnClickListener(view -> openIndicatorSetting(view));
        }

        upArrow = (ImageView) mView.findViewById(R.id.pb_detail_kline_uparrow);
        downArrow = (ImageView) mView.findViewById(R.id.pb_detail_kline_downarrow);
        subIndexListView = (ListView) mView
                .findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
        // With no chart yet, the adapter gets an empty list that updateAdatper later replaces with
        // the chart's selected sub-indexes.
        ArrayList<PbIndexBean> subIndexeSelectionList = klineView != null ? klineView.getSelectedSubIndexs() : new ArrayList<PbIndexBean>();
        subIndexAdapter = new SubIndexSelectionAdapter(getContext(), subIndexeSelectionList);
        subIndexListView.setAdapter(subIndexAdapter);
        subIndexListView
                .setOnItemClickListener((parent, view, position, id) -> onSubIndexItemClick(parent, view, position, id));
        subIndexListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The arrows are recomputed only when scrolling settles, not on every onScroll
                // frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    refreshArrowState(Pb_LandScape_Ctrl_Kline_RightPanel.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Sets the arrow state once at setup, before any layout pass. With no children yet, the up
        // arrow is hidden and the down arrow is shown.
        updateArrowVisibility();
        // After every layout pass, the list's current height is handed to the adapter as its item
        // height.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustListHeight());
    }

    public static void refreshArrowState(Pb_LandScape_Ctrl_Kline_RightPanel panel) {
        panel.updateArrowVisibility();
    }

    /**
     * The context must be an Activity. The request code lets that Activity's result handler
     * recognise the settings screen's result.
     */
    private void openIndicatorSetting(View view) {
        ((Activity) getContext()).startActivityForResult(new Intent(getContext(), PbIndicatorSettingActivity.class), PbIndicatorSettingActivity.INDICATOR_REQUEST_CODE);
    }

    /**
     * Stores the selection in both the adapter and the chart so they stay in step.
     * notifyDataSetInvalidated makes the list rebuild its rows to show the new highlight.
     */
    private void onSubIndexItemClick(AdapterView<?> parent, View view, int position, long id) {
        subIndexAdapter.setSelectedPosition(position);
        klineView.setSelectedSubIndexPosition(position);
        klineView.invalidate();
        subIndexAdapter.notifyDataSetInvalidated();
    }

    private void adjustListHeight() {
        setListViewHeight(subIndexListView.getHeight());
    }

    /**
     * Returns false for a missing or empty adapter. Example: 6 items give lastItemPosition 5. If
     * the last visible position is 4 or 5, that child is measured; with a list height of 300, a
     * child bottom of 300 returns true and 310 returns false.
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
            // Capping at childCount - 1 keeps the index inside the attached children when the
            // position gap and the child count disagree.
            final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
            final View lastVisibleChild = listView.getChildAt(childIndex);

            if (lastVisibleChild != null) {
                PbLog.d("onflingscroll"," last child bottom:"+ lastVisibleChild.getBottom() + " top:" + lastVisibleChild.getTop());
                PbLog.d("onflingscroll"," list view bottom:"+ listView.getBottom() + " top:" + listView.getTop());
                // Child coordinates are relative to the list, so the child's bottom is compared
                // with the list's own height, not its bottom edge.
                return lastVisibleChild.getBottom() <= listView.getBottom() - listView.getTop();
            }

        }
        return false;
    }

    /**
     * The up arrow is hidden when the first item is at position 0 and its top is not above the
     * list, or when there are no children. The down arrow is hidden only when isLastItemVisible is
     * true, so an empty list shows it.
     */
    public final void updateArrowVisibility() {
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
     * Logs an error and returns when no stock record is stored; with a record present, the method
     * takes no further steps.
     */
    public void updateCtrls(int selectOption) {
        if (stockRecord == null) {
            PbLog.e(TAG, "updateCtrls--->mOptionData == null");
            return;
        }
    }

    public void updateData(
            PbStockRecord data,
            int selectOption) {
        // The record is stored first so updateCtrls sees it; the adapter reload then runs
        // regardless of the record.
        stockRecord = data;
        updateCtrls(selectOption);
        updateAdatper();
    }

    /**
     * Does nothing until both the adapter and the chart exist; after reloading, it recomputes the
     * arrows for the new row count.
     */
    public void updateAdatper() {
        if (null != subIndexAdapter && null != klineView) {
            subIndexAdapter.setIndexList(klineView.getSelectedSubIndexs());
            subIndexAdapter.notifyDataSetChanged();
            updateArrowVisibility();
        }
    }

    /**
     * The height is passed on as the adapter's item height. The global-layout listener calls this
     * with the list's full height.
     */
    public void setListViewHeight(int height) {
        if (null != subIndexAdapter) {
            subIndexAdapter.setItemHeight(height);
        }
    }

    public static PbLandScapeKLineView.KLine getKlineView(Pb_LandScape_Ctrl_Kline_RightPanel panel) {
        return panel.klineView;
    }

    /**
     * With the gp layout, disabling first checks the bfq button. That runs the check listener and
     * calls drawFQType(0) before every button in the group is disabled.
     */
    public void setFQEnable(boolean enable) {
        if (!enable && !useDefaultLayout) {
            ((RadioButton)findViewById(R.id.rb_pb_kline_right_panel_bfq)).setChecked(true);
        }
        for (int i = 0; i < fqRadioGroup.getChildCount(); i++) {
            fqRadioGroup.getChildAt(i).setEnabled(enable);
        }
    }

    /**
     * post defers the scroll to a later pass of the UI loop, after the list has handled the
     * invalidation.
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
     * GONE removes the radio group from layout, so the remaining views take its space.
     */
    public void setSupportFQ(boolean support) {
        int visiable = support ? View.VISIBLE : View.GONE;
        mView.findViewById(R.id.rg_pb_kline_right_panel_fq).setVisibility(visiable);
    }

    /**
     * Maps the bfq, qfq and hfq button ids to drawFQType 0, 1 and 2. Any other id, or a null
     * chart, is ignored.
     */
    public class checkedChangeListenerFQ implements RadioGroup.OnCheckedChangeListener {

        private checkedChangeListenerFQ() {
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_pb_kline_right_panel_bfq) {
                if (getKlineView(Pb_LandScape_Ctrl_Kline_RightPanel.this) != null) {
                    getKlineView(Pb_LandScape_Ctrl_Kline_RightPanel.this).drawFQType(0);
                }
            } else if (checkedId == R.id.rb_pb_kline_right_panel_qfq) {
                if (getKlineView(Pb_LandScape_Ctrl_Kline_RightPanel.this) != null) {
                    getKlineView(Pb_LandScape_Ctrl_Kline_RightPanel.this).drawFQType(1);
                }
            } else if (checkedId == R.id.rb_pb_kline_right_panel_hfq) {
                if (getKlineView(Pb_LandScape_Ctrl_Kline_RightPanel.this) != null) {
                    getKlineView(Pb_LandScape_Ctrl_Kline_RightPanel.this).drawFQType(2);
                }
            }
        }
    }
}
