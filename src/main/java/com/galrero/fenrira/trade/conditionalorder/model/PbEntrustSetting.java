/*
 * Wraps one PbConditionTradeModel and turns its fields into the texts the entrust editor shows:
 * price hints, stop-loss and take-profit prices, strategy labels and bottom tips. Several getters
 * take the PbPositionStop to read and return an empty string when it is null.
 * initNewConditionSetting replaces the model with an empty one for a stock and condition type, and
 * the init...IfNull methods add a PbPositionStop or Retrace only when one is missing.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import android.support.annotation.NonNull;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbPositionStop;
import com.galrero.uimanager.data.melvador.model.Retrace;

public class PbEntrustSetting {
    /**
     * Replaced as a whole by initNewConditionSetting, so any caller still holding the old model
     * keeps the old object.
     */
    public PbConditionTradeModel conditionModel;

    public PbEntrustSetting() {
        this.conditionModel = new PbConditionTradeModel();
    }

    @NonNull
    @Override
    public String toString() {
        return this.conditionModel.toString();
    }

    /**
     * Hint for the entrust price type. For "对手价", offset 0 gives the opposite best quote (sell one
     * when buying, buy one when selling), and offset 1 gives that price plus one tick when buying
     * or minus one tick when selling. "最新价" gives the latest price, and "停板价" gives the limit-up
     * price when buying or the limit-down price when selling. Any other type or offset returns an
     * empty string.
     */
    public String getPriceHint() {
        String message = "";
        if (conditionModel.limitPriceType.equals("对手价")) {
            if (conditionModel.limitPriceOffset == 0) {
                message = conditionModel.isBuy() ? "触发时卖一价" : "触发时买一价";
            }
            if (conditionModel.limitPriceOffset == 1) {
                message = conditionModel.isBuy() ? "触发时对手价+1个最小变动价位" : "触发时对手价-1个最小变动价位";
            }
        } else if (conditionModel.limitPriceType.equals("最新价")) {
            message = "触发时最新价";
        } else if (conditionModel.limitPriceType.equals("停板价")) {
            message = conditionModel.isBuy() ? "触发时涨停价" : "触发时跌停价";
        }
        return message;
    }

    /**
     * Strategy 1 shows the fixed StopLossPrice, and strategies 0 and 2 show StopLossSpread; any
     * other strategy shows "0.0". String.valueOf(float) turns a value of 5 into "5.0".
     */
    public String getStopLossPriceText(PbPositionStop stopSetting) {
        String text = "";
        if (stopSetting != null) {
            float stopLossPrice = 0;
            if (stopSetting.stopLossPriceStrategy == 1) {
                stopLossPrice = stopSetting.StopLossPrice;
            } else if (stopSetting.stopLossPriceStrategy == 0) {
                stopLossPrice = stopSetting.StopLossSpread;
            } else if (stopSetting.stopLossPriceStrategy == 2) {
                stopLossPrice = stopSetting.StopLossSpread;
            }
            text = String.valueOf(stopLossPrice);
        }
        return text;
    }

    /**
     * Same scheme for take profit, but only strategies 1 (StopProfitPrice) and 0
     * (StopProfitSpread) are mapped; other strategies give "0.0" and a null setting gives an empty
     * string.
     */
    public String getTakeProfitPriceText(PbPositionStop stopSetting) {
        String text = "";
        if (stopSetting != null) {
            float stopLossPrice = 0;
            if (stopSetting.takeProfitPriceStrategy == 1) {
                stopLossPrice = stopSetting.StopProfitPrice;
            } else if (stopSetting.takeProfitPriceStrategy == 0) {
                stopLossPrice = stopSetting.StopProfitSpread;
            }
            text = String.valueOf(stopLossPrice);
        }
        return text;
    }

    public String getStopLossStrategyText(PbPositionStop stopSetting) {
        String text = "";
        if (stopSetting != null) {
            text = stopSetting.getStopLossPriceStrategyText();
        }
        return text;
    }

    public String getTakeProfitStrategyText(PbPositionStop stopSetting) {
        String text = "";
        if (stopSetting != null) {
            text = stopSetting.getTakeProfitStrategyText();
        }
        return text;
    }

    /**
     * Creates a default PbPositionStop only when none exists, so a stop already loaded into the
     * model is kept.
     */
    public void initPresetPositionStopIfNull(boolean isModified) {
        if (this.conditionModel.positionStop == null) {
            this.conditionModel.positionStop = new PbPositionStop();
        }
    }

    public void initRetraceIfNull(){
        if (this.conditionModel.retrace == null){
            this.conditionModel.retrace = new Retrace();
        }
    }

    /**
     * Delegates to the stop, passing the model's islongPosition flag; a null stop gives an empty
     * hint.
     */
    public String getStopLossCheckPriceHintFromStrategy(PbPositionStop positionStop) {
        String message = "";
        if (positionStop != null) {
            message = positionStop.getStopLossCheckPriceHintFromStrategy(conditionModel.islongPosition());
        }
        return message;
    }

    public String getTakeProfitCheckPriceHintFromStrategy(PbPositionStop stopSetting) {
        String message = "";
        if (stopSetting != null) {
            message = stopSetting.getTakeProfitCheckPriceHintFromStrategy();
        }
        return message;
    }

    /**
     * Strategy 1 has no tip. Strategy 2 explains the maximum retrace spread (buy) or rebound
     * spread (sell) that triggers once the position's floating profit falls back by that amount.
     * Strategy 0 uses the base-price tip for the model's presetBasePriceType.
     */
    public CharSequence getStopLossBottomTip(PbPositionStop stopSetting) {
        CharSequence tip = "";
        if (stopSetting != null) {
            if (stopSetting.stopLossPriceStrategy == 1) {
                tip = "";
            } else if (stopSetting.stopLossPriceStrategy == 2) {
                if (isBuy()) {
                    tip = "设置最大回撤价差，持仓浮盈回落到达设置的价差自动触发";
                } else {
                    tip = "设置最大反弹价差，持仓浮盈回落到达设置的价差自动触发";
                }
            } else if (stopSetting.stopLossPriceStrategy == 0) {
                tip = PbConditionOrderUtils.getZSBasePriceTip(conditionModel.presetBasePriceType);
            }
        }
        return tip;
    }

    /**
     * Only strategy 0 gets a tip, the same base-price tip used for stop loss.
     */
    public CharSequence getTakeProfitBottomTip(PbPositionStop stopSetting) {
        CharSequence tip = "";
        if (stopSetting != null) {
            if (stopSetting.takeProfitPriceStrategy == 0) {
                tip = PbConditionOrderUtils.getZSBasePriceTip(conditionModel.presetBasePriceType);
            }
        }
        return tip;
    }

    public String getPriceShowName() {
        return this.conditionModel.getPriceTypeShowName();
    }

    /**
     * This flag and the two below read the model's CustomFlag through PbConditionOrderUtils.
     */
    public boolean isAdvanced() {
        return PbConditionOrderUtils.isAdvanced(conditionModel.CustomFlag);
    }

    public boolean isPingCang() {
        return PbConditionOrderUtils.isPingCang(conditionModel.CustomFlag);
    }

    public boolean isKaiCang() {
        return PbConditionOrderUtils.isKaiCang(conditionModel.CustomFlag);
    }

    public boolean isBuy() {
        return conditionModel.isBuy();
    }

    /**
     * Replaces the model with an empty one for the stock and condition type. For a close-position
     * order with a holding, the direction is set opposite to the holding's MMBZ; for example, a
     * holding whose getMMBZ() is true gets setBuy(false). isPingCang reads the new model's
     * CustomFlag, so the replacement has to come first.
     */
    public void initNewConditionSetting(PbStockRecord stockRecord, PbFutureOption ccData, int conditionType) {
        this.conditionModel = PbConditionOrderUtils.createEmptyConditionModel(stockRecord, conditionType);
        if (isPingCang() && ccData != null) {
            this.conditionModel.setBuy(!ccData.getMMBZ());
        }
    }
}
