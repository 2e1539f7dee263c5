/*
 * Edit screen for fixed-price conditional orders, where the monitor price is compared either with
 * the option contract's own quote or, in tracking mode, with a chosen target contract's quote. The
 * trigger view has two price selectors, self and target; the isTracking flag decides which one
 * writes into the shared model value. onPriceChanged formats the price, stores it as the monitor
 * value and sets the operator to ">=" or "<=" by comparing it with the relevant latest quote.
 * Quote updates and the tracking toggle re-derive that operator. Validation and readiness checks
 * require a non-empty monitor value before deferring to the parent.
 */
package com.galrero.fenrira.trade.conditionalorder;

import app.trade.condorder.PriceSelectorViewControl;
import app.trade.condorder.helper.StepMoveHelper;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbPriceFixTriggerView;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbPriceSelector;
import com.galrero.fenrira.utils.PbSingleToast;

import java.util.ArrayList;

/**
 * 自定义定价条件单
 */

public class PbPriceFixFragment extends PbOrderEditFragment<PbPriceFixTriggerView> {
    /**
     * Initial value for the self selector, in priority order: a preset model value if not
     * tracking; for an opening order, the option's latest quote; otherwise the average price,
     * falling back to the latest quote when that is 0.
     */
    private PriceInitializer getMonitorPriceInitializer() {
        return new PriceInitializer() {
            @Override
            public float getInit() {
                if (!getTriggerSetting().isTracking) {
                    // The model value is shared by both selectors, so it counts as this selector's
                    // preset only when tracking is off.
                    final String preset = getEntrustSetting().conditionModel.value;
                    if (!TextUtils.isEmpty(preset)) {
                        return PbSTD.StringToValue(preset);
                    }
                }
                if (isKaicang()) {
                    return getNewHQPrice(getOptionStock());
                }
                float price = (float) getOptionAveragePrice();
                return price != 0 ? price : getNewHQPrice(getOptionStock());
            }

            @Override
            public float getMin() {
                return PbConditionOrderUtils.getMinInputValue();
            }

            @Override
            public boolean initSetting() {
                // True exactly when getInit returns the preset, so the selector knows it starts
                // from a saved value.
                return !getTriggerSetting().isTracking && !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
            }
        };
    }

    /**
     * Mirror of the monitor initializer for the target selector: the preset is used only in
     * tracking mode, otherwise the target's latest quote.
     */
    private PriceInitializer getTargetPriceSelector() {
        return new PriceInitializer() {
            @Override
            public float getInit() {
                if (getTriggerSetting().isTracking) {
                    final String preset = getEntrustSetting().conditionModel.value;
                    if (!TextUtils.isEmpty(preset)) {
                        return PbSTD.StringToValue(preset);
                    }
                }
                return getNewHQPrice(getTargetStock());
            }

            @Override
            public float getMin() {
                return PbConditionOrderUtils.getMinInputValue();
            }

            @Override
            public boolean initSetting() {
                return getTriggerSetting().isTracking && !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
            }
        };
    }

    /**
     * The value is cleared when onPriceChanged gets empty input and whenever the tracking toggle
     * changes.
     */
    private boolean isMonitorValueSet() {
        return !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
    }

    @Override
    public boolean checkModelIntegrity() {
        // A missing value blocks submission with a mode-specific alert; parent checks run only
        // once a value exists.
        if (!isMonitorValueSet()) {
            if (getTriggerSetting().isTracking) {
                showSimpleAlertDialog("请输入跟踪目标监控价");
            } else {
                showSimpleAlertDialog("请输入监控价");
            }
            return false;
        }
        return super.checkModelIntegrity();
    }

    @Override
    public float getInitCustomPrice() {
        float price = 0;
        // In tracking mode the model value is a target-contract price, so it is ignored here; a
        // parsed 0 falls back to the option's latest quote.
        if (!getTriggerSetting().isTracking) {
            price = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
        }
        if (price == 0)
            price = getNewHQPrice(getOptionStock());
        return price;
    }

    @Override
    public CharSequence getPingEntrustTip() {
        CharSequence tip = null;
        float value = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
        int volume = getEntrustSetting().conditionModel.volume;
        // A tip is built only when a future option exists, the value and volume are nonzero and an
        // average price string is available; otherwise null is returned.
        if (activityModel.getFutureOption() != null && value != 0 && volume != 0) {
            String price = getOptionAverageString();
            boolean isBuy = getEntrustSetting().conditionModel.isBuy();
            if (!TextUtils.isEmpty(price)) {
                tip = PbConditionOrderUtils.getYKPriceTip("以监控价预计", getEntrustSetting().conditionModel.value, price, isBuy, volume, getMSSL());
            }
        }
        return tip;
    }

    @Override
    public boolean isModelProperlySet(boolean isTiming) {
        boolean properlySet = super.isModelProperlySet(isTiming);

        boolean hasMonitor = isMonitorValueSet();
        // The alert is added only when no monitor value exists, then shown according to isTiming.
        addUserAlert("请输入监控价格!", !hasMonitor);
        showUserAlert(isTiming);

        return properlySet & hasMonitor;
    }

    @Override
    public boolean allowBiasSetting() {
        return true;
    }

    @Override
    public void onHQUpdated() {
        // Only option quotes matter when not tracking. A moving quote can flip the direction: with
        // monitor 10.5, a quote of 10.0 gives ">=", and a quote of 11.0 gives "<=".
        if (!getTriggerSetting().isTracking) {
            if (isMonitorValueSet()) {
                float currentTrigger = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
                operatorMayChange(getTriggerSetting().isTracking, currentTrigger);
                setEntrustTip();
            }
        }
    }

    @Override
    public void onTargetHQUpdate() {
        // In tracking mode the displayed target price is refreshed and the operator is re-derived
        // against the new target quote.
        if (getTriggerSetting().isTracking) {
            triggerView.trackingChoice.updateCurrentPrice(getNewHQPriceString(getTargetStock()));
            if (isMonitorValueSet()) {
                final float currentTrigger = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
                operatorMayChange(getTriggerSetting().isTracking, currentTrigger);
            }
        }
    }

    @Override
    public void setTriggerView() {
        setTargetTrackingView();
    }

    @Override
    public PbPriceFixTriggerView createTriggerView() {
        return new PbPriceFixTriggerView(getContext());
    }

    /**
     * Central price handler. Non-empty input is parsed, reformatted to the active contract's
     * decimals, stored and compared with the quote. Empty input clears the value and the trigger
     * tip. Both paths then refresh the entrust and bias tips.
     */
    private void onPriceChanged(boolean isTracking, String str) {
        if (!TextUtils.isEmpty(str)) {
            float currentTrigger = PbSTD.StringToValue(str);
            String trigger;
            if (isTracking) {
                trigger = priceFormatter(currentTrigger, getTargetStock());
            } else {
                trigger = priceFormatter(currentTrigger, getOptionStock());
            }
            setMonitorValue(trigger);
            operatorMayChange(isTracking, currentTrigger);
        } else {
            setMonitorValue("");
            triggerView.clearTriggerTip();
        }
        setEntrustTip();
        setBiasSettingTip(getEntrustSetting().conditionModel.limitRange);
    }

    private void operatorMayChange(boolean isTracking, float currentTrigger) {
        PbStockRecord target;
        if (isTracking) {
            target = getTargetStock();
        } else {
            target = getOptionStock();
        }
        // Equality counts as greater: with a quote of 3.10, triggers of 3.10 or 3.20 give ">=",
        // and 3.00 gives "<=".
        boolean isGreatThan = currentTrigger >= (getNewHQPrice(target));
        setMonitorOperator(isGreatThan);
        triggerView.setTriggerTip(isTracking, isGreatThan, isKaicang(), priceFormatter(currentTrigger, target));
    }

    /**
     * 根据用户的选择，或默认选择，来修改Model对象中的监控价格方向。
     */
    private void setMonitorOperator(boolean isGreatThan) {
        // The old direction is read before overwriting, so the toast appears only on an actual
        // flip; any stored operator other than ">=" counts as the "<=" side.
        boolean oldOperator = getEntrustSetting().conditionModel.operator.equals(">=");
        getEntrustSetting().conditionModel.operator = isGreatThan ? ">=" : "<=";
        if (oldOperator != isGreatThan) {
            PbSingleToast.makeText(getContext(), "注意监控价方向有变动！", Toast.LENGTH_LONG).showInCenter();
        }
    }

    /**
     * Binds a selector to a stock. The step-move object takes its minimum from the initializer,
     * its decimals and step from the stock, and delegates max, stepping and formatting to
     * StepMoveHelper. The selector callbacks format, initialize, open the price keyboard on touch
     * and gate whether input is enabled.
     */
    public void monitorTargetPriceChange(final PbStockRecord stockRecord, PbPriceSelector priceSelector, @NonNull final PriceInitializer initializer, final PriceChangeListener listener) {
        final IPStepMove stepMove = new IPStepMove() {
            @Override
            public float getMin() {
                return initializer.getMin();
            }

            @Override
            public int getDotLen() {
                if (stockRecord != null) {
                    return stockRecord.PriceDecimal;
                }
                // With no stock, prices are treated as having zero decimal places.
                return 0;
            }

            @Override
            public float getMoveStep() {

                return getStockMinPriceStep(stockRecord);
            }

            @Override
            public void onValueChanged(String s) {
                listener.onValueChanged(s);
            }

            @Override
            public int getDotLenFromStepMove() {
                return StepMoveHelper.getDecimalPlaces(this);
            }

            @Override
            public float getMax() {
                return StepMoveHelper.maxValue(this);
            }

            @Override
            public String stepMove(String s, boolean asc) {
                return StepMoveHelper.stepAdjust(this, s, asc);
            }

            @Override
            public String formatter(String value) {
                return StepMoveHelper.normalizeValue(this, value);
            }
        };
        priceSelector.setSelector(initializer.initSetting(), new PbPriceSelector.IPSelector() {

            @Override
            public String formatter(float value) {
                return PbPriceFixFragment.this.priceFormatter(value, stockRecord);
            }

            @Override
            public float getInitValue() {
                return initializer.getInit();
            }

            @Override
            public void onSelectorTouched(View v, MotionEvent event) {
                // 查找选择器上显示结果的View。
                showPriceKeyBoard(priceSelector.getSelectorView(), new PriceSelectorViewControl(priceSelector), stepMove);
            }

            @Override
            public boolean isEnable() {
                // Tracking without a valid target shows a toast and refuses input; otherwise input
                // depends only on a contract being selected.
                if (getTriggerSetting().isTracking && !getTriggerSetting().isProperStock()) {
                    PbSingleToast.makeText(getContext(), "请选择跟踪目标!", Toast.LENGTH_LONG).showInCenter();
                    return false;
                } else {
                    return isContractSelected();
                }
            }
        }, stepMove);
    }

    public void setTargetTrackingView() {
        triggerView.trackingChoice.setGotoChooseListener(() -> {
            gotoSearchContractPageForTriggerView();
        });
        // The toggle and target visibility start from the current tracking flag before the
        // listener is attached.
        triggerView.trackingToggle.setCheck(getTriggerSetting().isTracking);
        triggerView.showTrackingTarget(getTriggerSetting().isTracking);
        triggerView.trackingToggle.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public boolean isEnable() {
                return isContractSelected();
            }

            @Override
            public void onCheck(boolean isCheck) {
                // Switching modes rebuilds targets to hold only the tracked contract's code info
                // (when tracking on with a proper target), clears the monitor value, then applies
                // the now-active selector's current value.
                getTriggerSetting().isTracking = isCheck;
                triggerView.resetTriggerTip();
                triggerView.showTrackingTarget(isCheck);
                if (getEntrustSetting().conditionModel.targets == null) {
                    getEntrustSetting().conditionModel.targets = new ArrayList<>();
                }
                getEntrustSetting().conditionModel.targets.clear();
                if (isCheck && getTriggerSetting().getTarget() != null && getTriggerSetting().isProperStock()) {
                    getEntrustSetting().conditionModel.targets.add(getTriggerSetting().getTarget().getCodeInfo());
                }
                getEntrustSetting().conditionModel.value = "";
                resetEntrustTip();
                // For example, turning tracking on takes the target selector's value, so the model
                // and operator follow the selector now in use.
                final String sync = isCheck ? triggerView.targetPriceSelector.getCurrentValue() : triggerView.selfPriceSelector.getCurrentValue();
                onPriceChanged(getTriggerSetting().isTracking, sync);
                checkIsPreparedToSubmit();
            }
        });

        // On entry in tracking mode, the chosen target's name and latest price are shown at once.
        if (getTriggerSetting().isTracking) {
            triggerView.trackingChoice.onChosen(getTargetShowName(), getNewHQPriceString(getTargetStock()));
        }
        // The target selector writes the model only while tracking, and the self selector only
        // while not; both listeners always re-check submit readiness.
        monitorTargetPriceChange(getTargetStock(), triggerView.targetPriceSelector, getTargetPriceSelector(), new PriceChangeListener() {
            @Override
            public void onValueChanged(String str) {
                if (getTriggerSetting().isTracking) {
                    onPriceChanged(getTriggerSetting().isTracking, str);
                }
                checkIsPreparedToSubmit();
            }
        });

        monitorPriceChange(getOptionStock(), triggerView.selfPriceSelector, getMonitorPriceInitializer(), new PriceChangeListener() {
            @Override
            public void onValueChanged(String str) {
                if (!getTriggerSetting().isTracking) {
                    onPriceChanged(getTriggerSetting().isTracking, str);
                }
                checkIsPreparedToSubmit();
            }
        });
        // The tip is reset after both selectors are wired, clearing any tip their setup produced.
        triggerView.resetTriggerTip();
    }
}
