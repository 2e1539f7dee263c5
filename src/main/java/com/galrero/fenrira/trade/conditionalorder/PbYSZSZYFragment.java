/*
 * Specializes the stop-loss and take-profit edit fragment for a preset order. The order volume
 * comes from the condition model and can never be changed through the selector, the
 * available-quantity tip is cleared, and the quote view is fed the preset order object. Choosing a
 * strategy in a preset strategy window writes the new value into the position-stop settings and
 * reinitializes that strategy. It then refreshes the matching trigger-view option, price editor,
 * hint and bottom tip, and finally rechecks whether the form can be submitted.
 */
package com.galrero.fenrira.trade.conditionalorder;

import app.trade.condorder.helper.StepMoveHelper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.selfstock.view.PbContractMenuItem;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionHelpType;
import com.galrero.fenrira.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionCountKeyBoard;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbPriceSelector;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbZSZYTriggerView;
import com.galrero.fenrira.utils.PbSingleToast;

public class PbYSZSZYFragment extends PbZSZYEditFragment {

    /**
     * Handles a pick from the preset stop-loss window; the item is cast to PbValueMenuItem, so the
     * window must supply that type.
     */
    private void onStopLossStrategySelected(PbContractMenuItem item) {
        int oldValue = getPositionStop().stopLossPriceStrategy;
        int newValue = ((PbValueMenuItem)item).value;
        // Re-picking the current strategy leaves every field as it is, but the submit check at the
        // end still runs.
        boolean trigger = oldValue != newValue;
        if (trigger) {
            getPositionStop().stopLossPriceStrategy = newValue;
            getPositionStop().initStopLossStrategy(getPositionStop().stopLossPriceStrategy);
            triggerView.pb_con_entrust_stop_loss_strategy.setOptionText(
                    getEntrustSetting().getStopLossStrategyText(getPositionStop()));
            // The help entry is shown only while isStopLossFlow reports a flow strategy.
            triggerView.pb_con_entrust_stop_loss_strategy.showHelp(
                    getPositionStop().isStopLossFlow(),
                    PbConditionHelpType.HCFTPC);
            triggerView.pb_con_stop_loss_price_editor.setText(
                    getEntrustSetting().getStopLossPriceText(getPositionStop()));
            triggerView.pb_con_stop_loss_price_hint.setText(
                    getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
            triggerView.showStopLossBottomTip(getStopLossBottomTip(getEntrustSetting().conditionModel));
        }
        checkIsPreparedToSubmit();
    }

    /**
     * Mirrors the stop-loss handler for take profit, without the help toggle.
     */
    private void onTakeProfitStrategySelected(PbContractMenuItem item) {
        int oldValue = getPositionStop().takeProfitPriceStrategy;
        int newValue = ((PbValueMenuItem) item).value;
        boolean trigger = oldValue != newValue;
        if (trigger) {
            getPositionStop().takeProfitPriceStrategy = newValue;
            getPositionStop().initStopProfitStrategy(newValue);
            triggerView.pb_con_take_profit_price_editor.setText(
                    getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
            triggerView.pb_con_entrust_take_profit_strategy.setOptionText(
                    getEntrustSetting().getTakeProfitStrategyText(getPositionStop()));
            triggerView.pb_con_take_profit_price_hint.setText(
                    getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
            triggerView.showTakeProfitBottomTip(getTakeProfitBottomTip(getEntrustSetting().conditionModel));
        }
        checkIsPreparedToSubmit();
    }

    @Override
    public void setEntrustVolume() {
        // The selector is editable only when the model already holds a positive volume.
        boolean editable = getEntrustSetting().conditionModel.volume > 0;
        // Step rules for the count field: whole numbers with no decimal places, between 0 and
        // Integer.MAX_VALUE, moving by 1 per step, with formatting and stepping delegated to
        // StepMoveHelper.
        IPStepMove stepMove = new IPStepMove() {
            @Override
            public void onValueChanged(String value) {
                // Each typed or stepped value is parsed to an int and routed through the same
                // volume handler that the keyboard uses.
                int newValue = PbSTD.StringToInt(value);
                onEntrustVolumeChanged(newValue);
            }
            @Override
            public String formatter(String value) {
                return StepMoveHelper.normalizeValue(this, value);
            }
            @Override
            public int getDotLen() {
                return 0;
            }
            @Override
            public int getDotLenFromStepMove() {
                return StepMoveHelper.getDecimalPlaces(this);
            }
            @Override
            public float getMax() {
                return 2147483647;
            }
            @Override
            public float getMin() {
                return 0;
            }
            @Override
            public float getMoveStep() {
                return 1;
            }
            @Override
            public String stepMove(String value, boolean inc) {
                return StepMoveHelper.stepAdjust(this, value, inc);
            }
        };
        // The initial value comes from the model volume and is displayed cast to int.
        entrustView.pb_con_entrust_count.setSelector(editable, new PbPriceSelector.IPSelector() {
            @Override
            public String formatter(float val) {
                return String.valueOf((int)val);
            }
            @Override
            public float getInitValue() {
                return getEntrustSetting().conditionModel.volume;
            }
            // Every attempt to change the count shows a centered toast and is refused.
            @Override
            public boolean isEnable() {
                PbSingleToast.makeText(getContext(), "预设单不可更改手数!", 1).showInCenter();
                return false;
            }
            @Override
            public void onSelectorTouched(View selectorView, MotionEvent event) {
                // Touching the field opens the count keyboard bound to the selector's view, which
                // reports entered counts to onEntrustVolumeChanged.
                showCountKeyboard((EditText) selectorView, true, new PbConditionCountKeyBoard.IPCountKeyData() {
                    @Override
                    public TextView getCountEdit() {
                        return entrustView.pb_con_entrust_count.getSelectorView();
                    }
                    @Override
                    public String getKeYongStr() {
                        return getKeYongNum();
                    }
                    @Override
                    public void onCountUpdated(int inputValue) {
                        onEntrustVolumeChanged(inputValue);
                    }
                });
            }
        }, stepMove);
    }

    @Override
    public void setKeYongTip() {
        // Preset orders show no available-quantity text.
        entrustView.setKeYongText(null);
    }

    @Override
    public void showStopLossStrategy() {
        showPresetStopLossStrategyWindow(item -> onStopLossStrategySelected(item));
    }

    @Override
    public void showTakeProfitStrategy() {
        showPresetTakeProfitStrategyWindow(item -> onTakeProfitStrategySelected(item));
    }

    @Override
    public void updateHQView() {
        // The quote view receives the option contract and the preset order object.
        mHqSimpleView.updatePreset(getOptionStock(), getWTObjectIfPreset(false));
    }
}
