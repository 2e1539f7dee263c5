/*
 * A rise/fall-percentage variant of the trigger panel. It inflates its own layout, hides the base
 * price selector and uses a percentage selector instead. The operator picks the selector's title
 * text and color, and a tip line names the basis of the calculation. It can also show or hide the
 * percent sign and the tracking-target row.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbZDFTriggerView extends PbTriggerView {

    /**
     * Field initializers run only after the base constructor has called initWindow, so this value
     * is unset during initWindow.
     */
    private String changeHint = "前往更改 >";
    public ViewGroup pb_con_trigger_targetll;
    public PbOperatorSelector pb_con_trigger_increase_selector;
    public PbConditionChoiceView trackingChoice;
    public PbTextView pb_con_trigger_tip_zdf;

    public PbZDFTriggerView(Context context) {
        this(context, null);
    }

    public PbZDFTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This replaces the base inflate, so the base setInitOperator step never runs here. Because
     * selfPriceSelector is hidden without a null check, this layout must contain that id.
     */
    @Override
    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_increase, this, true);
        initBaseWidgets();
        selfPriceSelector.setVisibility(GONE);
        pb_con_trigger_increase_selector = (PbOperatorSelector) findViewById(R.id.pb_con_trigger_increase_selector);
        pb_con_trigger_increase_selector.showExchangeView(true);
        pb_con_trigger_tip_zdf = findViewById(R.id.pb_con_trigger_tip_zdf);
        trackingChoice = (PbConditionChoiceView) findViewById(R.id.pb_con_trigger_target_choice);
        pb_con_trigger_targetll = (ViewGroup) findViewById(R.id.pb_con_trigger_targetll);
    }

    @Override
    public void resetTarget() {
        super.resetTarget();
        pb_con_trigger_increase_selector.reset();
    }

    /**
     * ">=" colors characters 1 to 3 of "日涨幅达到" and the selector with "c_21_4". "<=" does the same
     * with "c_21_5". Any other operator leaves the title unchanged.
     */
    public void setOperatorTitle(String operator) {
        if(operator.equals(">=")){
            SpannableString spannableString = new SpannableString("日涨幅达到");
            spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_4")),1,3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            pb_con_trigger_increase_selector.mTitle.setText(spannableString);
            pb_con_trigger_increase_selector.setSelectorTextColor("c_21_4");
        }else if(operator.equals("<=")) {
            SpannableString spannableString = new SpannableString("日跌幅达到");
            spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_5")),1,3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            pb_con_trigger_increase_selector.mTitle.setText(spannableString);
            pb_con_trigger_increase_selector.setSelectorTextColor("c_21_5");
        }
    }

    /**
     * The calculation type and changeHint are passed to PbViewTools.addColorSpan as substrings of
     * the built text to be colored.
     */
    public void setZDFTip(String zdfCalcType){
        SpannableString spannableString = new SpannableString(buildTipText(zdfCalcType));
        PbViewTools.addColorSpan(spannableString, zdfCalcType,"c_21_6");
        PbViewTools.addColorSpan(spannableString, changeHint,"c_21_6");
        pb_con_trigger_tip_zdf.setText(spannableString);
    }

    public void showPercentSign(boolean shown){
        pb_con_trigger_increase_selector.showPercentView(shown);
    }

    public void showTrackingTarget(boolean shown){
        pb_con_trigger_targetll.setVisibility(shown?VISIBLE:GONE);
    }

    /**
     * For example, type T gives "当前涨跌幅根据T计算，前往更改 >".
     */
    private String buildTipText(String zfdCalcType){
        return "当前涨跌幅根据"+zfdCalcType+"计算，"+changeHint;
    }
}
