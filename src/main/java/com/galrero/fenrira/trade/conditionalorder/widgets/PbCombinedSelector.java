/*
 * A single-choice condition row that pairs an option text with a hint text, built on
 * PbPriceSelector and the combined-item layout. initView must run before any setter, because every
 * setter uses the three views it looks up. setOption styles the option as a rounded box with a
 * dropdown icon and hands the hint to applyHint, which decides whether the hint opens the help
 * page. setSelectorMode swaps the hint for the dropdown container.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionHelpType;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 单选Item，选项+hint
 * 使用{@link R.layout#pb_condition_item_combined}
 */
public class PbCombinedSelector extends PbPriceSelector {

    public PbTextView tv_option_result;
    public PbTextView tv_option_result_hint;
    public PbRelativeLayout pb_con_selector_rl;
    public boolean selectorMode = false;

    public PbCombinedSelector(Context context) {
        super(context);
    }

    public PbCombinedSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getOption() {
        return tv_option_result.getText().toString();
    }

    private void onHelpIconClick(View view) {
        PbConditionHelpPageActivity.startActivity(getContext(), PbConditionHelpType.WTJ);
    }

    /**
     * When canClick is true, tapping the hint opens the condition help page for
     * PbConditionHelpType.WTJ and a help icon is drawn to the hint's right. When it is false, the
     * hint's compound drawables are cleared.
     */
    private void applyHint(String hint, boolean canClick) {
        tv_option_result_hint.setText(hint);

        if (canClick) {
            tv_option_result_hint.setOnClickListener(this::onHelpIconClick);
            tv_option_result_hint.setDrawableRightResource("pb_con_help_little_icon", 0);
        } else {
            tv_option_result_hint.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The down-arrow icon is added only when showDrawable is true; a false call leaves any icon
     * that is already set.
     */
    private void applyOption(String option, boolean showDrawable) {
        tv_option_result.setText(option);
        if (showDrawable) {
            tv_option_result.setDrawableRightResource("pb_con_click_down_little", 0);
        }
    }

    @Override
    public String getDefaultHint() {
        return "请输入";
    }

    @Override
    public int getResourceId() {
        return R.layout.pb_condition_item_combined;
    }

    @Override
    public void initView() {
        super.initView();
        tv_option_result = findViewById(R.id.tv_option_result);
        tv_option_result_hint = findViewById(R.id.tv_option_result_hint);
        pb_con_selector_rl = findViewById(R.id.pb_con_selector_rl);
    }

    /**
     * The hint is clickable only when it is non-empty, so a null or empty hint gets no help icon.
     */
    public void setOption(String option, String hint) {
        tv_option_result.setText(option);
        tv_option_result.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_2", "c_22_2"));
        applyOption(option, true);
        applyHint(hint, !TextUtils.isEmpty(hint));
    }

    /**
     * Works like the two-argument form, but the caller decides clickability, so even an empty hint
     * can carry the help icon.
     */
    public void setOption(String option, String hint, boolean canClickHint) {
        tv_option_result.setText(option);
        tv_option_result.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_2", "c_22_2"));
        applyOption(option, true);
        applyHint(hint, canClickHint);
    }

    public void setOptionClickListener(PbConditionOptionText.OptionClickListener listener) {
        tv_option_result.setOnClickListener(listener);
    }

    /**
     * 是否用下拉选择框
     */
    public void setSelectorMode(boolean selectorMode) {
        // After this call exactly one of the dropdown container and the hint is visible: true
        // shows the container and hides the hint, false does the reverse.
        this.selectorMode = selectorMode;
        pb_con_selector_rl.setVisibility(selectorMode ? VISIBLE : GONE);
        tv_option_result_hint.setVisibility(selectorMode ? GONE : VISIBLE);

    }
}
