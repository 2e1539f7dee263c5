/*
 * Builds the trigger panel for a percentage-change (涨跌幅) condition order on top of
 * PbOrderEditFragment, binding a PbZDFTriggerView to the shared entrust setting's condition model.
 * The model keeps a signed value whose sign comes from the operator, while the selector and
 * keyboard only show and edit its magnitude; setZDFValue and getZDFShowValueFromModel convert
 * between the two. setTriggerView wires the tracking toggle, operator selector, step controller
 * and benchmark tip. Later callbacks (search results, the settings page result, toggle changes)
 * call setBenchmark so the tip follows the current monitor stock.
 */
package com.galrero.fenrira.trade.conditionalorder;

import app.trade.condorder.helper.StepMoveHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.settings.PbZhangdieChangeSettingActivity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbPriceSelector;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbZDFTriggerView;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;

public class PbZDFFragment extends PbOrderEditFragment<PbZDFTriggerView> {
    @Override
    public PbZDFTriggerView createTriggerView() {
        return new PbZDFTriggerView(getContext());
    }

    /**
     * 根据比较符设置涨跌幅颜色
     */
    private void changeZDFColor() {
        String operator = getEntrustSetting().conditionModel.operator;
        // Only the two operators ">=" and "<=" pick a color key; any other operator leaves the
        // selector's current text color unchanged.
        if (operator.equals(">=")) {
            triggerView.pb_con_trigger_increase_selector.setSelectorTextColor("c_21_4");
        } else if (operator.equals("<=")) {
            triggerView.pb_con_trigger_increase_selector.setSelectorTextColor("c_21_5");
        }
    }

    /**
     * 打开涨跌幅设置页面
     */
    public void gotoZDFSettingPage() {
        // Launches the benchmark setting page with CHOOSE_ZDF_COMPARE_PRICE as the request code;
        // onActivityResult matches on the same code to refresh the benchmark tip.
        Intent intent = new Intent();
        intent.setClass(getActivity(), PbZhangdieChangeSettingActivity.class);
        startActivityForResult(intent, PbZhangdieChangeSettingActivity.CHOOSE_ZDF_COMPARE_PRICE);
    }

    @Override
    public void initEntrustView() {
        super.initEntrustView();
    }


    private boolean isMonitorValueSet() {
        // A null or empty value string counts as not set; a stored "0.0" still counts as set here.
        return !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
    }

    @Override
    public boolean isModelProperlySet(boolean showAlert) {
        boolean isSet = super.isModelProperlySet(showAlert);
        boolean isMonitorValueSet = isMonitorValueSet();
        // The alert is queued whenever the value is missing, before showUserAlert runs, so it is
        // shown together with any alerts added by the base check; the result needs both the base
        // check and a value.
        addUserAlert("请输入涨跌幅!", !isMonitorValueSet);
        showUserAlert(showAlert);
        return isSet & isMonitorValueSet;
    }

    private float getZDFShowValueFromModel() {
        // Returns the magnitude of the stored signed value for display, e.g. a model value of
        // "-2.5" (stored under "<=") shows as 2.5; setZDFValue puts the sign back from the
        // operator.
        float valueFromModel = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
        if (valueFromModel < 0) {
            return valueFromModel * -1;
        } else {
            return valueFromModel;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the benchmark setting page is handled here, by recomputing
        // the benchmark; the returned intent data is not read, and every other result goes to the
        // base class.
        if (requestCode == PbZhangdieChangeSettingActivity.CHOOSE_ZDF_COMPARE_PRICE && resultCode == Activity.RESULT_OK) {
            setBenchmark();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onHQUpdated() {
        // Market data updates only refresh the entrust tip; the stored trigger value is not
        // recalculated.
        setEntrustTip();
    }

    @Override
    public void onTargetHQUpdate() {
        // The tracking target's price is refreshed only while tracking is on and the tracking
        // choice view exists.
        if (getTriggerSetting().isTracking) {
            if (triggerView.trackingChoice != null) {
                triggerView.trackingChoice.updateCurrentPrice(getNewHQPriceString(getTargetStock()));
            }
        }
    }

    public void onTargetToggleCheck(boolean isChecked) {
        // After this call targets holds at most one code info: none when unchecked, or the tracked
        // target's code info when checked and a target exists.
        getTriggerSetting().isTracking = isChecked;
        triggerView.resetTriggerTip();
        triggerView.showTrackingTarget(isChecked);
        // Created on demand so the clear below never runs on null.
        if (getEntrustSetting().conditionModel.targets == null) {
            getEntrustSetting().conditionModel.targets = new ArrayList<>();
        }
        getEntrustSetting().conditionModel.targets.clear();
        if (isChecked) {
            if (getTriggerSetting().getTarget() != null) {
                getEntrustSetting().conditionModel.targets.add(getTriggerSetting().getTarget().getCodeInfo());

            } else {
                // Checked without a chosen target: the list stays empty and the user is told there
                // is no tracking target.
                PbSingleToast.makeText(getContext(), "没有跟踪目标", Toast.LENGTH_LONG).showInCenter();
            }
        }
    }

    @Override
    public void processSearchTargetResult(PbStockSearchDataItem dataItem) {
        super.processSearchTargetResult(dataItem);
        // The benchmark depends on the monitor stock, so it is recomputed after the base class
        // applies the search result.
        setBenchmark();
    }


    public void setTargetTrackingView() {
        triggerView.trackingChoice.setGotoChooseListener(() -> gotoSearchContractPageForTriggerView());
        // The toggle state and target visibility are restored from the stored isTracking before
        // the listener is attached, so restoring them cannot call onTargetToggleCheck.
        triggerView.trackingToggle.setCheck(getTriggerSetting().isTracking);
        triggerView.showTrackingTarget(getTriggerSetting().isTracking);
        triggerView.trackingToggle.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public boolean isEnable() {
                // The toggle can only be switched once a contract has been selected.
                return isContractSelected();
            }

            @Override
            public void onCheck(boolean isChecked) {
                onTargetToggleCheck(isChecked);
                // The benchmark is recomputed after the target list changes so the tip matches the
                // monitor stock under the new tracking choice.
                setBenchmark();
            }
        });
        // When tracking is already on, the target's name and latest price are shown at once
        // instead of waiting for a market update.
        if (getTriggerSetting().isTracking) {
            triggerView.trackingChoice.onChosen(getTargetShowName(), getNewHQPriceString(getTargetStock()));
        }
    }

    @Override
    public void setTriggerView() {
        setTargetTrackingView();
        //设置涨跌幅
        triggerView.pb_con_trigger_increase_selector.setInitOperator(getEntrustSetting().conditionModel.operator);
        triggerView.setOperatorTitle(getEntrustSetting().conditionModel.operator);
        // On operator change the currently displayed magnitude is written back through setZDFValue
        // so the stored sign follows the new operator, e.g. 1.5 under ">=" stays 1.5 and becomes
        // -1.5 after switching to "<=".
        triggerView.pb_con_trigger_increase_selector.setOperatorChangeListener(operator -> {
            getEntrustSetting().conditionModel.operator = operator;
            triggerView.setOperatorTitle(operator);
            setZDFValue(triggerView.pb_con_trigger_increase_selector.getCurrentValue());
        });
        // Tells the selector whether a non-zero value already exists; a stored value whose
        // magnitude is 0 gives false.
        final boolean isSet = getZDFShowValueFromModel() != 0;
        final double minSetPrice = 0;
        final double incStep = 0.01;
        // One step controller is shared by the selector's step buttons and the price keyboard, so
        // both use the same range and rounding: two decimal places, minimum 0, step 0.01 and the
        // maximum reported by StepMoveHelper.
        IPStepMove ipStepMove = new IPStepMove() {

            @Override
            public String formatter(String oldVal) {
                return StepMoveHelper.normalizeValue(this, oldVal);
            }

            /**
             * 返回格式化后的小数位数
             */
            @Override
            public int getDotLen() {
                return 2;
            }

            /**
             * 由步进控制器返回的最大位数
             */
            @Override
            public int getDotLenFromStepMove() {
                return StepMoveHelper.getDecimalPlaces(this);
            }

            @Override
            public float getMax() {
                return StepMoveHelper.maxValue(this);
            }

            @Override
            public float getMin() {
                return (float) minSetPrice;
            }

            @Override
            public float getMoveStep() {
                return (float) incStep;
            }

            @Override
            public String stepMove(String oldVal, boolean isAddOperation) {
                return StepMoveHelper.stepAdjust(this, oldVal, isAddOperation);
            }

            @Override
            public void onValueChanged(String value) {
                // Each edit is stored signed through setZDFValue, then the color is re-applied for
                // the current operator.
                setZDFValue(value);
                changeZDFColor();

            }

        };
        triggerView.pb_con_trigger_increase_selector.setSelector(isSet, new PbPriceSelector.IPSelector() {
            @Override
            public String formatter(float val) {
                return priceFormatter(val, 2);
            }

            @Override
            public float getInitValue() {
                return getZDFShowValueFromModel();
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }

            @Override
            public void onSelectorTouched(View v, MotionEvent event) {
                // The keyboard hides its step and sign controls; a sign would not matter anyway,
                // since setZDFValue drops it and takes the sign from the operator.
                showPriceKeyBoard(triggerView.pb_con_trigger_increase_selector.getSelectorView(), new PbConditionPriceKeyBoard.IPViewControl() {
                    @Override
                    public TextView getPriceEdit() {
                        return triggerView.pb_con_trigger_increase_selector.getSelectorView();
                    }

                    @Override
                    public boolean showPriceStep() {
                        return false;
                    }

                    @Override
                    public boolean showSign() {
                        return false;
                    }
                }, ipStepMove);
            }
        }, ipStepMove);

        triggerView.showPercentSign(true);
        // The tip first shows the benchmark already stored in the model, until setBenchmark
        // replaces it.
        triggerView.setZDFTip(getEntrustSetting().conditionModel.benchmark);
        triggerView.pb_con_trigger_tip_zdf.setOnClickListener(v -> gotoZDFSettingPage());
    }

    @Override
    public String getDefaultTriggerType() {
        // Label of the trigger type this fragment edits, used as the default type.
        return "涨跌幅";
    }

    public void setZDFValue(String valueStr) {
        float value = PbSTD.StringToValue(valueStr);
        // Stores the magnitude with the operator's sign: "2" under "<=" becomes "-2.0" and under
        // ">=" becomes "2.0". Zero is never negated, so it is stored as "0.0" rather than the
        // "-0.0" that String.valueOf prints for a negated float zero.
        value = Math.abs(value);
        if (value != 0) {
            if (getEntrustSetting().conditionModel.operator.equals("<=")) {
                value = value * -1;
            }
        }
        getEntrustSetting().conditionModel.value = String.valueOf(value);
        // Readiness is re-checked after every change so the submit state follows the new value.
        checkIsPreparedToSubmit();
    }


    private void setBenchmark() {
        PbStockRecord monitorStock = getEntrustSetting().conditionModel.getMonitorStock();
        // Falls back to getQHBenchmarkString when there is no monitor stock or it has no HQRecord;
        // otherwise the benchmark is derived from that stock, and the tip is updated in both
        // cases.
        if (monitorStock == null || monitorStock.HQRecord == null) {
            getEntrustSetting().conditionModel.benchmark = PbConditionOrderUtils.getQHBenchmarkString();
        } else {
            getEntrustSetting().conditionModel.benchmark = PbConditionOrderUtils.getBenchmarkString(monitorStock);
        }
        triggerView.setZDFTip(getEntrustSetting().conditionModel.benchmark);
    }

}
