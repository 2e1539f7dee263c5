/*
 * Runs the drawing toolbar for chart lines: a bar of PbLineButton entries where each checked
 * button opens one panel (shape selection, parameters, on-chart settings or more) inside
 * drawContainer, one panel at a time. Two items are tracked: pendingLineItem, created when a shape
 * is picked, and focusedLineItem, set by the canvas through focusChangeListener.
 * getCurrentLineItem prefers the focused one, and button enablement, pen saving and setting saving
 * all follow it. Picking shape 5 swaps the bar for a confirm/cancel bar, and the outcome goes to
 * the outside DrawSelectionListener as operate code 9 or 8. initWindow must run before showWindow
 * or refreshButtonStates, since it binds the views they use, and destroy unregisters the receiver
 * it registers.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLineButton;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.render.PbLineWidget;
import com.galrero.fenrira.customui.render.PbSwitchStateInterface;
import com.galrero.fenrira.customui.render.line.DrawSelectionListener;
import com.galrero.fenrira.customui.render.line.PbLineConstants;
import com.galrero.fenrira.customui.render.line.PbLineFocusChangeListener;
import com.galrero.fenrira.customui.render.line.data.Pen;
import com.galrero.fenrira.customui.render.line.data.Setting;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.stockdetail.PbDrawLineShapeSettingActivity;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;

public class PbDrawLineWindow extends PbLineWidget implements PbLineButton.OnCheckedChangeListener, View.OnClickListener, PbSwitchStateInterface
{
    private static final String LOG_TAG = "PbDrawLineWindow";

    private PbLinearlayout lineButtonBar;
    private View shadowView;
    private ViewGroup drawContainer;
    private PbLineSelectionView selectionView;
    private PbLineParamsView paramsView;
    private PbLineSettingView settingView;
    private View multiNodeButtonBar;
    private PbLineMoreVew moreView;
    private View exitView;

    private BroadcastReceiver settingReceiver;
    private DrawSelectionListener selectionListener;
    private ExitDrawLineClickListener exitListener;

    /**
     * Item the canvas last reported as focused; it takes precedence over pendingLineItem in
     * getCurrentLineItem.
     */
    private PbLineItem focusedLineItem;
    /**
     * Item created from a chosen shape and waiting to be drawn; cleared on cancel (unfocus state
     * 1), on a settings broadcast and when the window hides.
     */
    private PbLineItem pendingLineItem;

    public interface ExitDrawLineClickListener
    {
        void onExitDrawLineClick();
    }

    public PbDrawLineWindow(Context context) {
        super(context);
    }

    public PbDrawLineWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExitDrawLineClickListener(ExitDrawLineClickListener exitListener) {
        this.exitListener = exitListener;
    }


    /**
     * Shared by all four panels, so a shape pick, pen change or setting change from any panel goes
     * through the same save-and-forward path.
     */
    private DrawSelectionListener selectionCallback = new DrawSelectionListener() {
        @Override
        public void onLineSelected(int lineShape) {
            PbLog.d(LOG_TAG, "onLineSelected lineShape=" + lineShape);
            // The selection panel is closed before the new item exists, so refreshButtonStates
            // below already sees a current item and enables the setting button according to its
            // setting.
            showWidget(selectionView, false);
            createLineItem(lineShape);      //生成新的待绘制线对象
            refreshButtonStates();
            // Only shape type 5 switches to the multi-node confirm/cancel bar; other shapes keep
            // the normal button bar.
            if (lineShape == 5) {
                showMultiNodeBar();
            }
            if (selectionListener != null) {
                selectionListener.onLineSelected(lineShape);
            }
        }

        @Override
        public void onOperateClick(int operateType) {
            PbLog.d(LOG_TAG, "operateType=" + operateType);
            //转发操作事件
            if (selectionListener != null) {
                selectionListener.onOperateClick(operateType);
            }
        }

        @Override
        public void onPaintSelected(Pen pen) {
            if (pen != null) {
                PbLog.d(LOG_TAG, "onPaintSelected pen=" + pen.toString());
                // The pen is stored under the current item's line type, so it is saved only when
                // a pending or focused item exists.
                if (getCurrentLineItem() != null) {
                    pen.savePenToSharePre(getCurrentLineItem().lineType);
                }
            }
            if (selectionListener != null && pen != null) {
                selectionListener.onPaintSelected(pen);
            }
        }

        @Override
        public void onSettingChanged(Setting setting) {
            if (setting != null) {
                PbLog.d(LOG_TAG, "onSettingChanged setting=" + setting);
                // Same rule as for the pen: the setting is stored under the current item's line
                // type, so it is saved only when a current item exists.
                if (getCurrentLineItem() != null) {
                    setting.saveSettingToSharePre(getCurrentLineItem().lineType);
                }
            }
            if (selectionListener != null && setting != null) {
                selectionListener.onSettingChanged(setting);
            }
        }
    };


    private PbLineFocusChangeListener focusChangeListener = new PbLineFocusChangeListener() {
        @Override
        public void onLineFocus(PbLineItem focusedLineItem) {
            // A null argument leaves any previously focused item in place, but buttons are still
            // refreshed.
            if (focusedLineItem != null) {
                PbDrawLineWindow.this.focusedLineItem = focusedLineItem;
                PbLog.d(LOG_TAG, "onLineFocus: " + PbDrawLineWindow.this.focusedLineItem.toString());
            }
            refreshButtonStates();
        }

        /**
         * 线画失去焦点
         * @param state 画布状态
         */
        @Override
        public void onLineUnFocus(int state) {
            PbLog.d(LOG_TAG, "onLineUnFocus: " + PbCanvasState.mapName.get(state));

            // Only state 1 drops the pending item and restores the button bar; for other states
            // the pending item survives, so getCurrentLineItem falls back to it once focus is
            // cleared below.
            if (state == 1) {//取消待绘制的线
                PbDrawLineWindow.this.pendingLineItem = null;
                showLineButtonBar();//显示画线图标条 按钮
            }

            PbDrawLineWindow.this.focusedLineItem = null;
            refreshButtonStates();
        }
    };

    @Override
    public int getPortraitLayoutID() {
        return R.layout.pb_draw_line_window;
    }

    @Override
    public int getLandLayoutID() {
        return R.layout.pb_draw_line_window;
    }

    /**
     * Handles the multi-node bar: confirm needs at least Poly_Line_Point_Least control points
     * before sending operate code 9, and cancel always sends 8. With a minimum of 3 and two points
     * placed, confirm only shows the toast and the multi-node bar stays visible.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pb_draw_sure) {
            //多点绘制确定，点数不足时提示
            int pointsCount = 0;
            // A missing item or a null point list counts as zero points, so confirm is refused
            // rather than failing.
            if (getCurrentLineItem() != null && getCurrentLineItem().controlPoints != null) {
                pointsCount = getCurrentLineItem().controlPoints.size();
            }
            if (pointsCount >= PbLineConstants.Poly_Line_Point_Least) {
                showLineButtonBar();
                if (selectionListener != null) {
                    selectionListener.onOperateClick(9);
                }
            } else {
                PbToastUtils.showToast(String.format("至少需要绘制%s个点", PbLineConstants.Poly_Line_Point_Least));
            }
        } else if (id == R.id.pb_draw_cancel) {
            showLineButtonBar();
            if (selectionListener != null) {
                selectionListener.onOperateClick(8);
            }
        }
    }

    @Override
    public void setViewData() {

    }

    public void setDrawSelectionListener(DrawSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Showing always opens the selection panel, bound to the first bar button, whose checked state
     * then follows the panel. Hiding discards both items and resets buttons and bars, so reopening
     * starts with no current item.
     */
    @Override
    public void showWindow(boolean bShow) {
        super.showWindow(bShow);

        if (bShow) {
            // Assumes child 0 of the bar is a PbLineButton; any other view type would fail the
            // cast.
            PbLineButton firstButton = (PbLineButton) lineButtonBar.getChildAt(0);
            initSelectionView(firstButton);
            showWidget(selectionView, true);
        } else {
            clearLineItems();
            refreshButtonStates();
            showLineButtonBar();
        }
    }

    /**
     * Clearing the focused item makes getCurrentLineItem return this new pending item, so pen and
     * setting changes are saved under the newly chosen line type.
     */
    private void createLineItem(int lineType) {
        pendingLineItem = new PbLineItem(lineType);
        focusedLineItem = null;
        PbLog.d(LOG_TAG, "createLineItem:pen= " + pendingLineItem.paintAttrs.toString() + "\n " + pendingLineItem.setting.toString());
    }

    /**
     * 初始化PbLineParamsView
     */
    private void initParamsView(PbLineButton indexButton) {
        // Built once on first use; the button captured by the show listener is the one passed on
        // that first call, and later calls do not rebind it.
        if (paramsView == null) {
            paramsView = new PbLineParamsView(mContext);
            paramsView.setPortrait(isPortrait);
            paramsView.setParentView(this);
            paramsView.setSelectionListener(selectionCallback);
            paramsView.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(boolean isShow) {
                    indexButton.setChecked(isShow);
                }
            });
        }
    }

    /**
     * 初始化PbLineSelectionView，这个弹窗
     * 在窗口显示的时候显示
     */
    private void initSelectionView(PbLineButton indexButton) {
        if (selectionView == null) {
            selectionView = new PbLineSelectionView(mContext);
            selectionView.setPortrait(isPortrait);
            selectionView.setParentView(this);
            selectionView.setSelectionListener(selectionCallback);
            selectionView.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(boolean isShow) {
                    indexButton.setChecked(isShow);
                }
            });
        }
    }

    private void initMoreView(PbLineButton indexButton) {
        if (moreView == null) {
            moreView = new PbLineMoreVew(mContext);
            moreView.setPortrait(isPortrait);
            moreView.setParentView(this);
            moreView.setSelectionListener(selectionCallback);
            moreView.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(boolean isShow) {
                    indexButton.setChecked(isShow);
                }
            });
        }
    }

    /**
     * 生成一个PbLineSettingView对象
     */
    private void initSettingView(PbLineButton indexButton) {
        if (settingView == null) {
            settingView = new PbLineSettingView(mContext);
            settingView.setPortrait(isPortrait);
            settingView.setParentView(this);
            settingView.setSelectionListener(selectionCallback);
            settingView.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(boolean isShow) {
                    indexButton.setChecked(isShow);
                }
            });
        }
    }

    /**
     * The exit view is only touched in landscape because initViews keeps it hidden in portrait.
     */
    private void showMultiNodeBar() {
        lineButtonBar.setVisibility(View.GONE);
        if (!isPortrait) {
            exitView.setVisibility(View.GONE);
        }
        multiNodeButtonBar.setVisibility(View.VISIBLE);
    }

    private void showLineButtonBar() {
        lineButtonBar.setVisibility(View.VISIBLE);
        if (!isPortrait) {
            exitView.setVisibility(View.VISIBLE);
        }
        multiNodeButtonBar.setVisibility(View.GONE);
    }

    /**
     * Without a current item only the shape selection, custom and more buttons can be checked;
     * parameter and setting buttons need an item to act on.
     */
    private void setLineButtonDefaultEnable(PbLineButton lineButton) {
        if (lineButton.getId() == R.id.pb_line_shape_selection
                || lineButton.getId() == R.id.pb_line_custom
                || lineButton.getId() == R.id.pb_line_more) {
            lineButton.setCheckedEnable(true);
        } else {
            lineButton.setCheckedEnable(false);
        }

    }

    /**
     * Every child of drawContainer is cast to PbLineWidget, which holds because showWidget is the
     * only place that adds children.
     */
    private void hideAllChildWindows() {
        for (int i = 0; i < drawContainer.getChildCount(); i++) {
            PbLineWidget widget = (PbLineWidget) drawContainer.getChildAt(i);
            widget.showWindow(false);
        }
        if (shadowView != null) {
            shadowView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        //防止点击穿透
        drawContainer = (ViewGroup) mView.findViewById(R.id.pb_draw_container);
        drawContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PbLog.d(LOG_TAG, "防止点击穿透");
            }
        });
        //点击空白处隐藏子窗口
        mView.findViewById(R.id.pb_draw_blank).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideAllChildWindows();
                return false;
            }
        });
        //LinearLayout下的PbLineButton适配
        lineButtonBar = (PbLinearlayout) mView.findViewById(R.id.pb_line_button_parent);
        //按横竖屏设置按钮条高度
        ViewGroup.LayoutParams lineButtonContainerLp = lineButtonBar.getLayoutParams();
        int lineParentHeight = (int) mContext.getResources()
                .getDimension(isPortrait ? R.dimen.pb_public_qh_detail_bottom_height : R.dimen.pb_hq_landscape_bottom_height);
        lineButtonContainerLp.height = lineParentHeight;
        //Button宽度，根据屏幕重新计算
        int screenX = Math.min(PbViewTools.getScreenSize(mContext).widthPixels,
                PbViewTools.getScreenSize(mContext).heightPixels);
        int screenW = screenX / lineButtonBar.getChildCount();
        //设置每个按钮宽度
        PbLineButton lineButton = null;
        for (int i = 0; i < lineButtonBar.getChildCount(); i++) {
            lineButton = (PbLineButton) lineButtonBar.getChildAt(i);
            ViewGroup.LayoutParams lineBLp = lineButton.getLayoutParams();
            lineBLp.width = screenW;
            //设置按钮默认可选状态
            setLineButtonDefaultEnable(lineButton);
            //设置按钮点击监听
            lineButton.setOnCheckedChangeListener(this);
            //按钮文字只在竖屏中显示
            lineButton.setTextViewVisible(isPortrait);
        }
        //多点Bar
        multiNodeButtonBar = mView.findViewById(R.id.pb_button_container_for_multi_node);
        //多点确定取消
        mView.findViewById(R.id.pb_draw_sure).setOnClickListener(this);
        mView.findViewById(R.id.pb_draw_cancel).setOnClickListener(this);
        shadowView = mView.findViewById(R.id.pb_draw_container_shadow);
        exitView = mView.findViewById(R.id.pb_line_exit);
        //退出按钮只在横屏中显示
        if (isPortrait) {
            exitView.setVisibility(View.GONE);
        } else {
            exitView.setVisibility(View.VISIBLE);
            // Exit notifies the listener first, then hides the window, which also clears both line
            // items.
            exitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (exitListener != null) {
                        exitListener.onExitDrawLineClick();
                    }
                    showWindow(false);
                }
            });
        }
    }


    /**
     * Runs on the "pb_draw_line_shape_setting_action" broadcast registered in initWindow; current
     * items are dropped and removeAllView is called on the selection panel if it has been built.
     */
    private void onSettingReceived(Context context, Intent intent) {
        clearLineItems();
        refreshButtonStates();

        if (selectionView != null) {
            selectionView.removeAllView();
        }
    }

    private void clearLineItems() {
        pendingLineItem = null;
        focusedLineItem = null;
    }

    /**
     * With no current item, buttons return to their default enablement and are unchecked. With an
     * item, every button is enabled except the setting button when the item's setting isEmpty;
     * checked states are left unchanged in that case.
     */
    private void refreshButtonStates() {
        if (getCurrentLineItem() == null) {
            for (int i = 0; i < lineButtonBar.getChildCount(); i++) {
                PbLineButton lineButton = (PbLineButton) lineButtonBar.getChildAt(i);
                setLineButtonDefaultEnable(lineButton);
                lineButton.setChecked(false);
            }
        } else {
            for (int i = 0; i < lineButtonBar.getChildCount(); i++) {
                PbLineButton lineButton = (PbLineButton) lineButtonBar.getChildAt(i);
                if (lineButton.getId() == R.id.pb_line_setting && getCurrentLineItem().setting.isEmpty()) {
                    lineButton.setCheckedEnable(false);         //当前线没有设置项
                } else {
                    lineButton.setCheckedEnable(true);
                }
            }
        }
    }

    /**
     * 显示或隐藏面板
     * @param widget     被显示的对象
     * @param isSelected 是否显示
     */
    private void showWidget(PbLineWidget widget, boolean isSelected) {
        // Keeps at most one panel in drawContainer: a different panel already at index 0 is
        // removed before the new one is added, and the same panel is not added twice. The shadow
        // view is shown and hidden together with the panel.
        if (widget == null) {
            return;
        }

        if (isSelected) {//显示
            //移除之前的面板
            if (drawContainer.getChildCount() > 0 && !drawContainer.getChildAt(0).equals(widget)) {
                drawContainer.removeAllViews();
            }
            //添加面板
            if (drawContainer.getChildCount() == 0) {
                drawContainer.addView(widget);
            }
            widget.showWindow(true);
            shadowView.setVisibility(View.VISIBLE);
        } else {//隐藏
            widget.showWindow(false);
            shadowView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getBundleKey() {
        return "PbLineDrawLineWindow";
    }

    @Override
    public void initWindow() {
        super.initWindow();
        initViews();
        PbBroadcast.SettingReceiver callback = this::onSettingReceived;
        // The returned receiver is kept so destroy can unregister it.
        settingReceiver = PbBroadcast.getInstance().register(getContext(), "pb_draw_line_shape_setting_action", callback);
    }

    /**
     * All panels are closed first, so checking one button closes any other open panel, and
     * unchecking just leaves them closed. The custom button starts the settings activity on every
     * change, checked or unchecked.
     */
    @Override
    public void onCheckedChange(PbLineButton lineButton, boolean isChecked) {
        //先隐藏所有子窗口
        hideAllChildWindows();

        int id = lineButton.getId();

        if (id == R.id.pb_line_shape_selection) {//选择画线类型
            initSelectionView(lineButton);
            showWidget(selectionView, isChecked);
        } else if (id == R.id.pb_line_set_params) {//参数调整
            initParamsView(lineButton);
            showWidget(paramsView, isChecked);
        } else if (id == R.id.pb_line_setting) {//图上属性
            initSettingView(lineButton);
            showWidget(settingView, isChecked);
        } else if (id == R.id.pb_line_custom) {//跳转到个性设置
            Intent intent = new Intent(mContext, PbDrawLineShapeSettingActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.pb_line_more) {//显示更多
            initMoreView(lineButton);
            showWidget(moreView, isChecked);
        }
    }

    /**
     * Returns null when the bar has no custom button.
     */
    public View getCustomBtn() {
        for (int i = 0; i < lineButtonBar.getChildCount(); i++) {
            if (lineButtonBar.getChildAt(i).getId() == R.id.pb_line_custom) {
                return lineButtonBar.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (moreView != null) {
            moreView.onThemeChanged();
        }
        if (paramsView != null) {
            paramsView.onThemeChanged();
        }
        if (selectionView != null) {
            selectionView.onThemeChanged();
        }
        if (settingView != null) {
            settingView.onThemeChanged();
        }
    }

    @Nullable
    public PbLineItem getCurrentLineItem() {
        // A focused item wins over the pending one; null when neither exists.
        return (focusedLineItem == null) ? pendingLineItem : focusedLineItem;
    }

    public void destroy() {
        PbBroadcast.getInstance().unRegisterBroadcast(getContext(), settingReceiver);
    }

    public PbLineFocusChangeListener getLineFocusChangeListener() {
        return focusChangeListener;
    }

    /**
     * Applies the same point-count rule as the confirm button, but too few points sends cancel (8)
     * instead of showing a toast; either way the normal button bar comes back.
     */
    public void procPolyLineDrawing() {
        if (getCurrentLineItem() == null || getCurrentLineItem().controlPoints == null
                || getCurrentLineItem().controlPoints.size() < PbLineConstants.Poly_Line_Point_Least) {
            showLineButtonBar();
            if (selectionListener != null) {
                selectionListener.onOperateClick(8);
            }
        } else {
            showLineButtonBar();
            if (selectionListener != null) {
                selectionListener.onOperateClick(9);
            }
        }
    }

    /**
     * Carries no fields; its presence in the bundle only marks that the window had a view when
     * state was saved.
     */
    public static class LineDrawState implements Serializable {

    }

    @Override
    public Serializable getSwitchState() {
        // Returns null until the window's view has been inflated.
        if (mView == null) {
            return null;
        }
        return new LineDrawState();
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return (LineDrawState) bundle.getSerializable(getBundleKey());
    }
}
