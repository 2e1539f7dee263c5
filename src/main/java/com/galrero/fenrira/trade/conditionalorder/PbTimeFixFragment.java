/*
 * Edits a conditional order triggered by a time, optionally combined with a price condition.
 * conditionModel.conditionChoiced selects the mode: value 3 hides the time selector and the price
 * toggle, while 2 and 5 are switched by the price toggle, with 5 meaning a monitored price is also
 * set. The time is picked in an hour-minute window and stored in conditionModel.time; the price
 * goes through setMonitorValue, and its operator is ">=" or "<=". Every change calls
 * checkIsPreparedToSubmit, and isModelProperlySet requires the time for choices 2 and 5 and also
 * the value for 5.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbDSKCTriggerView;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbTimeSelectionWindow;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.tools.PbKDateTools;

public class PbTimeFixFragment extends PbOrderEditFragment<PbDSKCTriggerView> {
    @Override
    public void setTriggerView() {

        // The toggle responds only once a contract is selected.
        triggerView.pb_con_price_range_tg.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public boolean isEnable() {
                return isContractSelected();
            }

            @Override
            public void onCheck(boolean isCheck) {
                triggerView.selfPriceSelector.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                // The toggle switches only between choices 2 and 5; for any other choice it just
                // shows or hides the price selector. Checking stores 5 and the selector's current
                // value, while unchecking stores 2 and clears the value.
                if (getEntrustSetting().conditionModel.conditionChoiced == 5 ||
                        getEntrustSetting().conditionModel.conditionChoiced == 2) {
                    if (isCheck) {
                        getEntrustSetting().conditionModel.conditionChoiced = 5;
                        final String value = triggerView.selfPriceSelector.getCurrentValue();
                        setMonitorValue(value);
                    } else {
                        getEntrustSetting().conditionModel.conditionChoiced = 2;
                        getEntrustSetting().conditionModel.value = "";
                    }
                }

                checkIsPreparedToSubmit();
            }
        });

        // Label reflects the current choice, including a choice restored from an existing order.
        triggerView.pb_con_time_selector.setTimeType(getEntrustSetting().conditionModel.getConditionChoiseStr());

        triggerView.pb_con_time_selector.setTimeTypeClickListener(view -> {
            if (!isContractSelected()) {
                return;
            }

            showChoiceTypeSelectionWindow();
        });

        // Applies visibility for the current choice before price monitoring is attached; for
        // choice 5 it also writes the stored value into the selector and checks the toggle.
        setPriceSelectionEnable();

        // Each price edit goes into the model through setMonitorValue and then re-checks submit
        // readiness.
        monitorPriceChange(getOptionStock(), triggerView.selfPriceSelector, getMonitorPriceInitializer(), new PriceChangeListener() {
            @Override
            public void onValueChanged(String value) {
                setMonitorValue(value);
                checkIsPreparedToSubmit();
            }
        });
        setPriceOperator();

        setTriggerTip();
    }

    public void setPriceOperator() {
        // An empty operator gets the default from PbConditionOrderUtils, so
        // getOperatorSelectionValue never sees an empty string from this path.
        if (TextUtils.isEmpty(getEntrustSetting().conditionModel.operator)) {
            getEntrustSetting().conditionModel.operator = PbConditionOrderUtils.getInitOperator();
        }
        triggerView.selfPriceSelector.setClickOptionText(getEntrustSetting().conditionModel.getOperatorShowStr());
        triggerView.selfPriceSelector.setClickOptionListener(view -> showPriceOperatorSelectionWindow());
    }

    public void showPriceOperatorSelectionWindow() {
        // Menu values map to operators: ">=" is 1 and anything else is 2; choosing item 2, for
        // example, stores "<=".
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getPriceOperatorMenuItems(), getOperatorSelectionValue(getEntrustSetting().conditionModel.operator), item -> {
            PbValueMenuItem menuItem = (PbValueMenuItem) item;
            getEntrustSetting().conditionModel.operator = getOperatorFromSelection(menuItem.value);
            triggerView.selfPriceSelector.setClickOptionText(getEntrustSetting().conditionModel.getOperatorShowStr());
        });
    }

    @Override
    public PbDSKCTriggerView createTriggerView() {
        return new PbDSKCTriggerView(getContext());
    }

    @Override
    public void onEntrustDirectionChanged(boolean isBuy) {
        // Only the tip depends on direction here; no trigger value is recomputed.
        setTriggerTip();
    }

    private void setTriggerTip() {
        triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(), getEntrustSetting().isPingCang());
    }

    @Override
    public void onHQUpdated() {
        // Quote updates refresh only the entrust tip, since nothing in the time trigger derives
        // from the live price.
        setEntrustTip();
    }

    /**
     * operator must be non-null; any string other than ">=" maps to 2.
     */
    private int getOperatorSelectionValue(String operator) {
        if (operator.equals(">=")) {
            return 1;
        } else {
            return 2;
        }
    }

    private String getOperatorFromSelection(int value) {
        if (value == 1) {
            return ">=";
        } else {
            return "<=";
        }
    }

    /**
     * 选择条件类型
     */
    private void showChoiceTypeSelectionWindow() {
        // The current choice is preselected; after a new one is stored, the label and visibility
        // are refreshed before readiness is re-checked.
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getConditionChoiceMenuItems(), getEntrustSetting().conditionModel.conditionChoiced, item -> {
            PbValueMenuItem menuItem = (PbValueMenuItem) item;
            getEntrustSetting().conditionModel.conditionChoiced = menuItem.value;
            triggerView.pb_con_time_selector.setTimeType(getEntrustSetting().conditionModel.getConditionChoiseStr());

            setPriceSelectionEnable();

            checkIsPreparedToSubmit();
        });
    }

    /**
     * 根据条件类型设置时间和价格是否可选
     */
    private void setPriceSelectionEnable() {

        // Choice 3 unchecks and hides the price toggle, hides the time selector and removes its
        // touch listener, so no time can be picked.
        if (getEntrustSetting().conditionModel.conditionChoiced == 3) {
            triggerView.pb_con_price_range_tg.setCheck(false);
            triggerView.pb_con_price_range_tg.setVisibility(View.GONE);
            triggerView.pb_con_time_selector.showTimeSelector(false);
            triggerView.pb_con_time_selector.setHourTimeTouchListener(null);
        } else {
            triggerView.pb_con_price_range_tg.setVisibility(View.VISIBLE);
            triggerView.pb_con_time_selector.showTimeSelector(true);
            // The time picker opens only once a contract is selected.
            triggerView.pb_con_time_selector.setHourTimeTouchListener(view -> {
                if (!isContractSelected()) {
                    return;
                }

                windowManager.showHourMinuteSelectionWindow(getTimeSelection());
            });
            triggerView.pb_con_time_selector.setHourText(getEntrustSetting().conditionModel.time);


            // Restores a saved price condition: the value is written into the selector and the
            // toggle is shown as checked.
            if (getEntrustSetting().conditionModel.conditionChoiced == 5) {
                triggerView.selfPriceSelector.getSelectorView().setText(getEntrustSetting().conditionModel.value);
                triggerView.pb_con_price_range_tg.setCheck(true);
            }
        }
    }

    private PbTimeSelectionWindow.TimeSelection getTimeSelection() {
        return new PbTimeSelectionWindow.TimeSelection() {

            @Override
            public String getInitTimeStr() {
                return getEntrustSetting().conditionModel.time;
            }

            @Override
            public void onTimeSelected(int hour, int minute, int second, String timeStr) {
                // The time is stored even outside trading hours; the toast only warns and does not
                // reject it.
                triggerView.pb_con_time_selector.setHourText(timeStr);

                getEntrustSetting().conditionModel.time = timeStr;

                if (!PbKDateTools.IsInTradeTime(hour, minute, getOptionStock())) {
                    PbSingleToast.makeText(getContext(), "非交易时间！", Toast.LENGTH_SHORT).showInCenter();
                }

                checkIsPreparedToSubmit();
            }
        };
    }

    private PriceInitializer getMonitorPriceInitializer() {

        return new PriceInitializer() {
            @Override
            public boolean initSetting() {
                // A stored value counts as set only when non-empty; getInit otherwise falls back
                // to the latest quote.
                return !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
            }

            @Override
            public float getInit() {
                final String value = getEntrustSetting().conditionModel.value;
                if (!TextUtils.isEmpty(value)) {
                    return PbSTD.StringToValue(value);
                }

                return getNewHQPrice(getOptionStock());
            }

            @Override
            public float getMin() {
                // Lower bound for the price input comes from PbConditionOrderUtils.
                return PbConditionOrderUtils.getMinInputValue();
            }
        };
    }

    /**
     * 检测Trigger值是否已设置
     */
    @Override
    public boolean isModelProperlySet(boolean checkBaseModel) {
        boolean properlySet = super.isModelProperlySet(checkBaseModel);

        // Choice 2 needs a time; choice 5 needs both a time and a value, each missing one adding
        // its own alert. Other choices, such as 3, add no checks here.
        if (getEntrustSetting().conditionModel.conditionChoiced == 2) {
            boolean timeSet = !TextUtils.isEmpty(getEntrustSetting().conditionModel.time);
            addUserAlert("请选择时间!", !timeSet);

            properlySet &= timeSet;
        } else if (getEntrustSetting().conditionModel.conditionChoiced == 5) {
            boolean timeSet = !TextUtils.isEmpty(getEntrustSetting().conditionModel.time);
            addUserAlert("请选择时间!", !timeSet);

            boolean valueSet = !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
            properlySet = properlySet & timeSet & valueSet;
            addUserAlert("请输入自定义价格!", !valueSet);
        }

        // Shown after every alert has been collected, including those added by the superclass.
        showUserAlert(checkBaseModel);

        return properlySet;
    }

    @Override
    public boolean isShowAdvSetting() {
        // Advanced settings are never offered for this order type.
        return false;
    }
}
