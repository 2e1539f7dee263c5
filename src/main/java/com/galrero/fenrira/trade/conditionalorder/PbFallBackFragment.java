/*
 * Edits a retrace conditional order, in which a monitor price and a fallback spread are entered on
 * two price selectors of the trigger view and written into the retrace part of the condition
 * model. setTriggerView wires both selectors through monitorPriceChange, using initializers that
 * seed them from the model, then applies the current direction. Every direction change, from the
 * trigger view's own radio buttons or from the base class, passes through
 * onEntrustDirectionChanged, which flips operators, titles and priceTrend. Each method that writes
 * retrace calls createRetraceIfEmpty first, and the monitor and fallback writers then call
 * checkIsPreparedToSubmit.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbFallbackTriggerView;

/**
 * 回撤条件单的编辑页面
 */
public class PbFallBackFragment extends PbOrderEditFragment<PbFallbackTriggerView> {

    /**
     * Seeds the monitor price selector; initSetting reports true only when the model already holds
     * a nonzero cross price.
     */
    private PriceInitializer getCrossPriceInitializer() {
        return new PriceInitializer() {
            @Override
            public boolean initSetting() {
                return getEntrustSetting().conditionModel.retrace.crossPrice != 0;
            }

            @Override
            public float getInit() {
                float valueInConditionModel = getEntrustSetting().conditionModel.retrace.crossPrice;
                // Fallback chain for the initial value: stored cross price, else the position
                // average when closing, else the latest quote. With crossPrice 0, a closing
                // position and average 3.5, the selector starts at 3.5; if the average is also 0
                // it starts at the latest quote.
                if (valueInConditionModel != 0) {
                    return valueInConditionModel;
                } else if (isPingchang()) {
                    float optionAverage = getOptionAverageValue();
                    if (optionAverage != 0) return optionAverage;
                }
                return getNewHQPrice(getOptionStock());
            }

            @Override
            public float getMin() {
                // The monitor price cannot go below the shared minimum input value from
                // PbConditionOrderUtils.
                return PbConditionOrderUtils.getMinInputValue();
            }
        };
    }

    /**
     * Seeds the fallback spread selector; unlike the monitor price it has no market default, so an
     * unset spread starts at 0.
     */
    private PriceInitializer getFallBackInitializer() {
        return new PriceInitializer() {
            @Override
            public boolean initSetting() {
                return getEntrustSetting().conditionModel.retrace.fallback != 0;
            }

            @Override
            public float getInit() {
                float valueInConditionModel = getEntrustSetting().conditionModel.retrace.fallback;
                if (valueInConditionModel != 0) {
                    return valueInConditionModel;
                }
                // Zero stands for "not entered", which isModelProperlySet rejects.
                return 0;
            }

            @Override
            public float getMin() {
                return 0;
            }
        };
    }

    @Override
    public void initEntrustView() {
        super.initEntrustView();
        // Direction is picked on the trigger view's own radio control (see setTriggerView), so the
        // entrust view's copy is hidden.
        entrustView.pb_con_entrust_direction.setVisibility(View.GONE);
    }

    @Override
    public boolean isModelProperlySet(boolean showUserAlert) {
        // The base check result is narrowed with each retrace field; when retrace is null only the
        // base result counts and no retrace alerts are added.
        boolean ret = super.isModelProperlySet(showUserAlert);
        if (getEntrustSetting().conditionModel.retrace != null) {
            // 判断 监控价格
            ret &= getEntrustSetting().conditionModel.retrace.crossPrice != 0;
            addUserAlert("请输入监控价格!", getEntrustSetting().conditionModel.retrace.crossPrice == 0);
            // 判断 回撤差价
            ret &= getEntrustSetting().conditionModel.retrace.fallback != 0;
            // Buy orders trigger on a rebound and sell orders on a retrace, so the missing-spread
            // alert is worded to match the direction.
            if (getEntrustSetting().conditionModel.isBuy()) {
                addUserAlert("请输入反弹价差!", getEntrustSetting().conditionModel.retrace.fallback == 0);
            } else {
                addUserAlert("请输入回撤价差!", getEntrustSetting().conditionModel.retrace.fallback == 0);
            }
        }
        // Alerts are collected first and shown together, only when the caller asks for them.
        showUserAlert(showUserAlert);
        return ret;
    }

    @Override
    public void onEntrustDirectionChanged(boolean isBuy) {
        super.onEntrustDirectionChanged(isBuy);
        // setDirection runs before the monitor text is rebuilt, and it creates retrace if missing,
        // so the crossPrice read below cannot hit a null retrace.
        setDirection(isBuy);
        triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(), getEntrustSetting().isPingCang());
        triggerView.pb_con_fallback_slope.setMonitorPrice(getSlopeMonitorText(getEntrustSetting().conditionModel.retrace.crossPrice));
    }

    @Override
    public void onHQUpdated() {
        // Quote updates only refresh the entrust tip; the selector values stay as entered.
        setEntrustTip();
    }

    @Override
    public void setMonitorValue(String strInput) {
        createRetraceIfEmpty();
        // The input arrives already formatted by the listener in setTriggerView and is parsed back
        // into a float.
        getEntrustSetting().conditionModel.retrace.crossPrice = PbSTD.StringToValue(strInput);
        checkIsPreparedToSubmit();
    }

    @Override
    public void setTriggerView() {
        // When closing a position the direction is fixed, so the selector is hidden.
        if (getEntrustSetting().isPingCang()) {
            triggerView.pb_con_entrust_direction.setVisibility(View.GONE);
        } else {
            triggerView
                    .pb_con_entrust_direction
                    .setButtonText(
                            getString(R.string.IDS_con_entrust_direction_buy_open),
                            getString(R.string.IDS_con_entrust_direction_sell_open));
            // Index 0 maps to buy and index 1 to sell, matching the button text order above.
            triggerView.pb_con_entrust_direction.setSelection(getEntrustSetting().conditionModel.isBuy() ? 0 : 1);
            triggerView
                    .pb_con_entrust_direction
                    .setOnRadioButtonCheckedListener(checkedId -> {
                        // The model direction is updated first so the price label, stop-loss hint
                        // and bottom tips rebuilt below all read the new side before
                        // onEntrustDirectionChanged finishes the switch.
                        getEntrustSetting().conditionModel.setBuy(checkedId == 0);
                        entrustView.pb_con_entrust_price.setOption(getEntrustSetting().getPriceShowName(),
                                getEntrustSetting().getPriceHint());
                        if (entrustView.pb_con_stop_loss_price_hint.getVisibility() == View.VISIBLE) {
                            entrustView.pb_con_stop_loss_price_hint.setText(getEntrustSetting()
                                    .getStopLossCheckPriceHintFromStrategy(getPositionStop()));
                        }
                        if (entrustView.isStopLossSettingOpen()) {
                            entrustView.showStopLossBottomTip(getEntrustSetting().getStopLossBottomTip(getPositionStop()));
                        }
                        if (entrustView.isTakeProfitSettingOpen()) {
                            entrustView.showTakeProfitBottomTip(getEntrustSetting().getTakeProfitBottomTip(getPositionStop()));
                        }
                        onEntrustDirectionChanged(checkedId != 0 ? false : true);
                    });
        }

        // Each entered monitor price is rounded by priceFormatter for the stock, stored, and
        // reflected in the direction tip and the slope text.
        monitorPriceChange(getOptionStock(), triggerView.selfPriceSelector, getCrossPriceInitializer(), strInput -> {
            float price = PbSTD.StringToValue(strInput);
            setMonitorValue(priceFormatter(price, getOptionStock()));
            triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(), getEntrustSetting().isPingCang());
            triggerView.pb_con_fallback_slope.setMonitorPrice(getSlopeMonitorText(price));
        });
        // Restores labels for a model that already has a cross price; retrace may still be null
        // here, hence the check.
        if (getEntrustSetting().conditionModel.retrace != null &&
                getEntrustSetting().conditionModel.retrace.crossPrice != 0) {
            float crossPrice = getEntrustSetting().conditionModel.retrace.crossPrice;
            triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(), getEntrustSetting().isPingCang());
            triggerView.pb_con_fallback_slope.setMonitorPrice(getSlopeMonitorText(crossPrice));
        }

        monitorPriceChange(getOptionStock(), triggerView.pb_con_trigger_fallback_selector,
                getFallBackInitializer(), new PriceChangeListener() {
                    @Override
                    public void onValueChanged(String strInput) {
                        // Spread edits go through onFallbackSlopeChanged, which stores the value
                        // and refreshes the slope display.
                        onFallbackSlopeChanged(strInput);
                    }
                });
        if (getEntrustSetting().conditionModel.retrace != null &&
                getEntrustSetting().conditionModel.retrace.fallback != 0) {
            triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(), getEntrustSetting().isPingCang());
            triggerView.pb_con_fallback_slope
                    .setGrandTotalPrice(priceFormatter(getEntrustSetting().conditionModel.retrace.fallback, getOptionStock()));
        }

        // Applied last so operators, titles and priceTrend match the model direction, and so
        // retrace exists even if nothing was entered.
        setDirection(getEntrustSetting().isBuy());
    }

    @Override
    public PbFallbackTriggerView createTriggerView() {
        return new PbFallbackTriggerView(getContext());
    }

    /**
     * Builds the monitor caption: a buy with price 12.5 yields "小于等于", the formatted 12.5, then
     * "后开始监控"; a sell uses "大于等于" instead.
     */
    private String getSlopeMonitorText(float fallbackSlope) {
        StringBuilder builder = new StringBuilder();
        if (getEntrustSetting().isBuy()) {
            builder.append("小于等于");
        } else {
            builder.append("大于等于");
        }
        return builder.append(priceFormatter(fallbackSlope, getOptionStock())).append("后开始监控").toString();
    }

    private void onFallbackSlopeChanged(String strInput) {
        createRetraceIfEmpty();
        float fallback = PbSTD.StringToValue(strInput);
        // Stored unrounded; only the displayed total goes through priceFormatter.
        getEntrustSetting().conditionModel.retrace.fallback = fallback;
        triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(), getEntrustSetting().isPingCang());
        triggerView.pb_con_fallback_slope.setGrandTotalPrice(priceFormatter(fallback, getOptionStock()));
        checkIsPreparedToSubmit();
    }

    private void setDirection(boolean isBuy) {
        createRetraceIfEmpty();
        // Buy orders watch for the price falling to the monitor level and then rebounding, so they
        // use "<=", the bound title and priceTrend 1; sell orders use ">=", the fallback title and
        // priceTrend 0.
        if (isBuy) {
            triggerView.pb_con_fallback_slope.setFallbackType(false);
            triggerView.selfPriceSelector.setInitOperator("<=");
            triggerView.pb_con_trigger_fallback_selector.setTitle(getString(R.string.IDS_con_trigger_bound_title));
            getEntrustSetting().conditionModel.retrace.priceTrend = 1;
        } else {
            triggerView.pb_con_fallback_slope.setFallbackType(true);
            triggerView.selfPriceSelector.setInitOperator(">=");
            triggerView.pb_con_trigger_fallback_selector.setTitle(getString(R.string.IDS_con_trigger_fallback_title));
            getEntrustSetting().conditionModel.retrace.priceTrend = 0;
        }
    }

    private void setStopPrice() {
        createRetraceIfEmpty();
        // Computed only when closing a position and a nonzero latest quote exists; otherwise
        // stopPrice keeps its previous value.
        if (isPingchang() && getNewHQPrice(getOptionStock()) != 0) {
            if (getEntrustSetting().isBuy()) {
                // Buy closes above the market by the spread, e.g. quote 10.0 and fallback 0.2 give
                // 10.2; a sell gives 10.0 − 0.2 = 9.8.
                getEntrustSetting().conditionModel.retrace.stopPrice = getNewHQPrice(getOptionStock())
                        + getEntrustSetting().conditionModel.retrace.fallback;
            } else {
                getEntrustSetting().conditionModel.retrace.stopPrice = getNewHQPrice(getOptionStock())
                        - getEntrustSetting().conditionModel.retrace.fallback;
            }
        }
    }
}
