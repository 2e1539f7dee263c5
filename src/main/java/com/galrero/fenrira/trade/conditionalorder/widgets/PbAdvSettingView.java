/*
 * Expandable panel of four advanced entrust options, each with a toggle, an inner settings area
 * and an outer row container. Construction inflates the layout into this view, binds all child
 * views, styles the three numeric editors and ends expanded. Expanding shows every outer row, and
 * collapsing keeps only the rows whose toggle is open. In both states an inner area is visible
 * only while its toggle is open. A header tap flips the state and reports it to an optional
 * listener, while direct setExpand calls do not.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbAdvSettingView extends PbLinearlayout {
    private boolean expanded;

    public PbTextView adv_setting_tv;
    public LinearLayout pb_con_adv_setting_ll;
    public PbLinearlayout pb_con_adv_bias_outer_ll, pb_con_delay_outer_ll, pb_con_auto_cancel_outer_ll, pb_con_reorder_outer_ll;
    public PbLinearlayout pb_adv_bias_setting_inner_ll, pb_adv_delay_setting_inner_ll, pb_adv_auto_cancel_inner_ll, pb_adv_reorder_inner_ll;
    public PbTextView pb_con_bias_tip;
    public PbEditText pb_con_bias_setting_editor, pb_con_delay_setting_editor, pb_con_cancel_timeout_editor;
    public PbConditionToggle pc_con_entrust_bias_setting, pc_con_entrust_delay_setting, pc_con_entrust_auto_cancel, pc_con_entrust_reorder;
    public PbCombinedSelector pb_con_entrust_reorder_price;

    public AdvSettingInterface expandListener;

    public PbAdvSettingView(Context context) {
        this(context, null);
    }

    public PbAdvSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The hook runs before initWindow, so an override sees no bound child views yet.
        initSelfParams(context, attrs);

        initWindow();
    }

    public void initSelfParams(Context context, AttributeSet attrs) {

    }

    /**
     * With false, the editor is left as it is and its parent is made focusable in touch mode, so
     * the parent can hold focus instead of the editor. With true, the editor itself is made
     * focusable and asked for focus. The editor must already have a ViewGroup parent.
     */
    private void setEditTextFocus(EditText et, boolean isFocusable) {
        if (!isFocusable) {
            ViewGroup vg = (ViewGroup) et.getParent();
            vg.setFocusable(true);
            vg.setFocusableInTouchMode(true);
        } else {
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
        }
    }

    private boolean isExpanded() {
        return expanded;
    }

    public void initWindow() {
        // Inflates with attachToRoot true, so the layout's views become children of this panel and
        // the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_adv_view, this, true);
        adv_setting_tv = (PbTextView) findViewById(R.id.pb_con_adv_setting_tv);
        // setExpand(true) replaces this arrow at the end of this method.
        adv_setting_tv.setDrawableRightResource("pb_con_adv_setting", 0.0F);
        adv_setting_tv.setOnClickListener(v -> toggleExpand(v));
        pb_con_adv_setting_ll = (LinearLayout) findViewById(R.id.pb_con_adv_setting_ll);

        pb_adv_bias_setting_inner_ll = (PbLinearlayout) findViewById(R.id.pb_adv_biao_setting_ll);
        pb_adv_delay_setting_inner_ll = (PbLinearlayout) findViewById(R.id.pb_adv_delay_setting_ll);
        pb_adv_auto_cancel_inner_ll = (PbLinearlayout) findViewById(R.id.pb_con_adv_auto_cancel_ll);
        pb_adv_reorder_inner_ll = (PbLinearlayout) findViewById(R.id.pb_con_reorder_inner_ll);

        pc_con_entrust_bias_setting = (PbConditionToggle) findViewById(R.id.pc_con_entrust_bias_setting);
        pc_con_entrust_delay_setting = (PbConditionToggle) findViewById(R.id.pc_con_entrust_delay_setting);
        pc_con_entrust_auto_cancel = (PbConditionToggle) findViewById(R.id.pc_con_entrust_auto_cancel);
        pc_con_entrust_reorder = (PbConditionToggle) findViewById(R.id.pc_con_entrust_reorder);
        pb_con_entrust_reorder_price = (PbCombinedSelector) findViewById(R.id.pb_con_entrust_reorder_price);

        pb_con_bias_setting_editor = (PbEditText) findViewById(R.id.pb_con_biao_setting_editor);
        pb_con_delay_setting_editor = (PbEditText) findViewById(R.id.pb_con_delay_setting_editor);
        pb_con_cancel_timeout_editor = (PbEditText) findViewById(R.id.pb_con_cancel_timeout_editor);

        // All three editors share one themed rectangle background built from dip2px(1.0F) and two
        // theme color keys.
        pb_con_bias_setting_editor.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(1.0F), "c_22_4", "c_21_3"));
        pb_con_delay_setting_editor.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(1.0F), "c_22_4", "c_21_3"));
        pb_con_cancel_timeout_editor.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(1.0F), "c_22_4", "c_21_3"));
        setEditTextFocus(pb_con_bias_setting_editor, false);
        setEditTextFocus(pb_con_delay_setting_editor, false);
        setEditTextFocus(pb_con_cancel_timeout_editor, false);

        // Number-class input for all three editors, so the soft keyboard offers digits.
        pb_con_bias_setting_editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        pb_con_delay_setting_editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        pb_con_cancel_timeout_editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        pb_con_bias_tip = (PbTextView) findViewById(R.id.pb_con_bias_tip);
        pb_con_adv_bias_outer_ll = (PbLinearlayout) findViewById(R.id.pb_con_adv_bias_outer_ll);
        pb_con_delay_outer_ll = (PbLinearlayout) findViewById(R.id.pb_con_delay_outer_ll);
        pb_con_auto_cancel_outer_ll = (PbLinearlayout) findViewById(R.id.pb_con_auto_cancel_outer_ll);
        pb_con_reorder_outer_ll = (PbLinearlayout) findViewById(R.id.pb_con_reorder_outer_ll);

        // Must follow all lookups, because setExpand reads the header, the four toggles and the
        // inner areas without null checks. The panel therefore starts expanded.
        setExpand(true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    //高级设置的展开动作
    private void toggleExpand(View v) {
        // Flips the stored state, applies it, then reports the new value; for example, from
        // expanded a tap collapses the panel and calls onExpand(false).
        boolean expand = isExpanded();
        expand = !expand;
        setExpand(expand);
        if (expandListener != null) {
            expandListener.onExpand(expand);
        }
    }

    /**
     * Stores the state before applying it so that a later toggleExpand flips the right value; the
     * header arrow switches between the up drawable and the normal drawable.
     */
    public void setExpand(boolean isExpand) {
        expanded = isExpand;
        if (isExpand) {
            adv_setting_tv.setDrawableRightResource("pb_con_adv_setting_up", 0.0F);
            applyExpandedState();
        } else {
            adv_setting_tv.setDrawableRightResource("pb_con_adv_setting", 0.0F);
            applyCollapsedState();
        }
    }

    /**
     * Each outer row follows its toggle: with bias open and delay closed, the bias row and its
     * inner area show while the delay row is gone.
     */
    private void applyCollapsedState() {
        boolean biasOn = pc_con_entrust_bias_setting.isToggleOpen();
        pb_adv_bias_setting_inner_ll.setVisibility(biasOn ? VISIBLE : GONE);
        showBiasView(biasOn);

        boolean delayOn = pc_con_entrust_delay_setting.isToggleOpen();
        pb_adv_delay_setting_inner_ll.setVisibility(delayOn ? VISIBLE : GONE);
        showDelayView(delayOn);

        boolean autoCancelOn = pc_con_entrust_auto_cancel.isToggleOpen();
        pb_adv_auto_cancel_inner_ll.setVisibility(autoCancelOn ? VISIBLE : GONE);
        showAutoCancel(autoCancelOn);

        boolean reorderOn = pc_con_entrust_reorder.isToggleOpen();
        pb_adv_reorder_inner_ll.setVisibility(reorderOn ? VISIBLE : GONE);
        showReorder(reorderOn);
    }

    /**
     * Every outer row is shown, even when its toggle is closed; only the inner areas still follow
     * the toggles.
     */
    private void applyExpandedState() {
        boolean biasOn = pc_con_entrust_bias_setting.isToggleOpen();
        pb_adv_bias_setting_inner_ll.setVisibility(biasOn ? VISIBLE : GONE);
        showBiasView(true);

        boolean delayOn = pc_con_entrust_delay_setting.isToggleOpen();
        pb_adv_delay_setting_inner_ll.setVisibility(delayOn ? VISIBLE : GONE);
        showDelayView(true);

        boolean autoCancelOn = pc_con_entrust_auto_cancel.isToggleOpen();
        pb_adv_auto_cancel_inner_ll.setVisibility(autoCancelOn ? VISIBLE : GONE);
        showAutoCancel(true);

        boolean reorderOn = pc_con_entrust_reorder.isToggleOpen();
        pb_adv_reorder_inner_ll.setVisibility(reorderOn ? VISIBLE : GONE);
        showReorder(true);

    }

    //检查各个cell的开关
    public boolean isAllClose() {
        // True only when all four toggles are closed; any single open toggle makes it false.
        boolean biasOpen = pc_con_entrust_bias_setting.isToggleOpen();
        boolean delayOpen = pc_con_entrust_delay_setting.isToggleOpen();
        boolean autoCancelOpen = pc_con_entrust_auto_cancel.isToggleOpen();
        boolean reOrderOpen = pc_con_entrust_reorder.isToggleOpen();
        return !(biasOpen || delayOpen || autoCancelOpen || reOrderOpen);
    }

    /**
     * Each show method sets one outer row to VISIBLE or GONE and does nothing if the lookup found
     * no view.
     */
    public void showReorder(boolean visible) {
        if (pb_con_reorder_outer_ll != null) {
            pb_con_reorder_outer_ll.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showBiasView(boolean visible) {
        if (pb_con_adv_bias_outer_ll != null) {
            pb_con_adv_bias_outer_ll.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showAutoCancel(boolean visible) {
        if (pb_con_auto_cancel_outer_ll != null) {
            pb_con_auto_cancel_outer_ll.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showDelayView(boolean visible) {
        if (pb_con_delay_outer_ll != null) {
            pb_con_delay_outer_ll.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Callback for header taps, given the state just applied.
     */
    public interface AdvSettingInterface {
        void onExpand(boolean isExpanded);
    }

    /**
     * Passing null stops notifications, since toggleExpand checks for it.
     */
    public void setExpandListener(AdvSettingInterface expandListener) {
        this.expandListener = expandListener;
    }
}
