/*
 * Extends the price selector with an operator label that switches between "<=" and ">=", a button
 * that flips it, and an extra text view whose color follows the selector. The label holds the
 * display string, and getOperator converts it back through PbConditionOrderUtils on each call, so
 * the label text is the only record of the current operator. Clicking the direction button flips
 * the label and then reports the new operator to the listener.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbOperatorSelector extends PbPriceSelector {
    public PbImageView directionView;
    public PbTextView operatorView;
    public PbTextView extraView;
    public OperatorInterface operatorListener;

    public PbOperatorSelector(Context context) {
        super(context);
    }

    public PbOperatorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the label text, so it reflects whatever setInitOperator, changeDirection or
     * setClickOptionText last wrote there.
     */
    private String getOperator() {
        return PbConditionOrderUtils.getOperatorFromShowString(operatorView.getText().toString());
    }

    private void onDirectionClicked(View view) {
        changeDirection();
        if (this.operatorListener != null) {
            operatorListener.onChanged(getOperator());
        }
    }

    /**
     * Makes the view visible and restyles it on every call; empty text or a null view leaves it
     * untouched.
     */
    private void showOptionText(String text, final PbTextView selfView, boolean showIcon) {
        if (TextUtils.isEmpty(text) || selfView == null) {
            return ;
        }

        selfView.setVisibility(View.VISIBLE);
        selfView.setPbTextColor("c_21_6");
        selfView.setDrawableFilterColor("c_21_6");
        selfView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        selfView.setText(text);

        selfView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_3", "c_22_3"));
        if (showIcon) {
            selfView.setDrawableRightResource("pb_con_click_down_little", 4);
        } else {
            selfView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Empty text hides the operator view and removes its drawables. Other text shows the view with
     * the down arrow, because setClickOptionText always passes true.
     */
    private void applyOptionText(String text, boolean showIcon) {
        if (TextUtils.isEmpty(text)) {
            operatorView.setVisibility(View.GONE);
            operatorView.setCompoundDrawables(null,null,null,null);
        }else {
            showOptionText(text, operatorView, showIcon);
        }
    }

    /**
     * Only the two comparison operators toggle; any other operator leaves the label as it is.
     */
    public void changeDirection() {
        String operator = getOperator();
        if (operator.equals("<=")) {
            operatorView.setText(PbConditionOrderUtils.getShowStringFromOperator(">="));
        } else if (operator.equals(">=")) {
            operatorView.setText(PbConditionOrderUtils.getShowStringFromOperator("<="));
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.pb_condition_operator_selector;
    }

    @Override
    public void initView() {
        super.initView();
        directionView = findViewById(R.id.pb_direction_change_iv);
        operatorView = findViewById(R.id.pb_con_operator_tv);
        // Clicking runs changeDirection and then notifies operatorListener.
        directionView.setOnClickListener(this::onDirectionClicked);
        extraView = findViewById(R.id.tv_selector_extra_tv);
    }

    /**
     * The listener is passed to setOnClickListener, so it must be a View.OnClickListener. Before
     * initView has found the operator view, the call does nothing.
     */
    public void setClickOptionListener(PbConditionOptionText.OptionClickListener listener) {
        if (operatorView != null){
            operatorView.setOnClickListener(listener);
        }
    }

    public void setClickOptionText(String text) {
        applyOptionText(text,true);
    }

    public void setInitOperator(String operator) {
        // Any other operator is ignored and the label keeps its text; operator must not be null.
        if (operator.equals(">=") || operator.equals("<=")) {
            operatorView.setText(PbConditionOrderUtils.getShowStringFromOperator(operator));
        }
    }

    public void setOperatorChangeListener(OperatorInterface listener) {
        this.operatorListener = listener;
    }

    public void setSelectorTextColor(String colorStr) {
        // Sets the color on the selector through the inherited setter, then on the extra view by
        // theme id.
        setSelectorColorString(colorStr);
        if (extraView != null) {
            extraView.setTextColor(PbThemeManager.getInstance().getColorById(colorStr));
        }
    }

    public void showExchangeView(boolean isShown) {
        if (directionView != null) {
            directionView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    public void showOperatorView(boolean isShown) {
        if (operatorView != null) {
            operatorView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    public void showPercentView(boolean isShown) {
        if (extraView != null) {
            extraView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getDefaultHint() {
        return "请输入";
    }

    public interface OperatorInterface {
        void onChanged(String operator);
    }
}
