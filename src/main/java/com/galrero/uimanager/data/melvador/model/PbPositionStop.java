/*
 * Holds one position's stop-loss and take-profit settings in public fields. It converts them to
 * and from a flat JSONObject whose keys match the field names, and derives UI labels and values
 * from two strategy codes. The strategy codes are not written to JSON, so after getValueFromJson a
 * caller re-derives them with initNormalStrategy or initPresetStrategy, which look at the absolute
 * flags and at which prices are positive. An order price type is stored as a base type plus an
 * integer offset: checkOrderPriceType splits the combined "plus one" label into those two parts,
 * and the ...WithOffset getters rebuild it. The initStop... methods put one side back to the
 * constructor defaults.
 */
package com.galrero.uimanager.data.melvador.model;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * Being Serializable, Java serialization keeps every field, including the two strategy codes that
 * the JSON form omits.
 */
public class PbPositionStop implements Serializable {
    /**
     * Holds a PositionStopPriceStrategy code from 0 to 2. It picks which of StopLossSpread and
     * StopLossPrice the getters expose.
     */
    public int stopLossPriceStrategy;
    /**
     * Only the spread and fix codes are handled by the profit-side getters; any other code gives
     * "" or the "unknown strategy type" text.
     */
    public int takeProfitPriceStrategy;
    public String StopLossCheckPriceType;
    public String StopLossOrderPriceType;
    public int StopLossCheckPriceCount;
    /**
     * Only the value 1, paired with the base type 对手价, has meaning to the getters; it turns into
     * the combined label 对手价超一.
     */
    public int StopLossOrderPriceOffset;
    public float StopLossOrderCustomPrice;
    public boolean AbsoluteStopLoss;
    public float StopLossPrice ;
    public float FlowInitPrice;
    public float FlowPrice;
    public float StopLossSpread;
    public String StopProfitCheckPriceType;
    public String StopProfitOrderPriceType;
    public int StopProfitCheckPriceCount;
    public int StopProfitOrderPriceOffset;
    public float StopProfitOrderCustomPrice;
    public boolean AbsoluteStopProfit;
    public boolean AbsoluteBreakEven;
    public float StopProfitPrice;
    public float Fallback;
    public float FallbackPercent;
    public float FallbackRelativePercent;
    public float StopProfitSpread;

    /**
     * Defaults to "6" and is written to JSON as is.
     */
    public String OffsetFlag = "6";

    /**
     * Both strategies start as spread and both check types start as the latest price. Counts start
     * at 1, and every number and flag starts at zero or false.
     */
    public PbPositionStop() {
        this.stopLossPriceStrategy = PositionStopPriceStrategy.spread;
        this.takeProfitPriceStrategy = PositionStopPriceStrategy.spread;
        this.StopLossCheckPriceType = PbTriggerPriceType.NEW;
        this.StopLossOrderPriceType = "对手价";
        this.StopLossCheckPriceCount = 1;
        this.StopLossOrderPriceOffset = 0;
        this.StopLossOrderCustomPrice = 0;
        this.AbsoluteStopLoss = false;
        this.StopLossPrice = 0;
        this.FlowInitPrice = 0;
        this.FlowPrice = 0;
        this.StopLossSpread = 0;
        this.StopProfitCheckPriceType = PbTriggerPriceType.NEW;
        this.StopProfitOrderPriceType = "对手价";
        this.StopProfitCheckPriceCount = 1;
        this.StopProfitOrderPriceOffset = 0;
        this.StopProfitOrderCustomPrice = 0;
        this.AbsoluteStopProfit = false;
        this.AbsoluteBreakEven = false;
        this.StopProfitPrice = 0;
        this.Fallback = 0;
        this.FallbackPercent = 0;
        this.FallbackRelativePercent = 0;
        this.StopProfitSpread = 0;
    }

    /**
     * Turns a combined label into the base type plus offset 1. For example, 对手价超一 becomes 对手价 with
     * StopLossOrderPriceOffset 1. Any other value is left as it is, and so is its offset. Both
     * sides are checked on every call, and both order price types must be non-null because equals
     * is called on them.
     */
    public void checkOrderPriceType() {
        if (StopLossOrderPriceType.equals("对手价超一")) {
            StopLossOrderPriceType = "对手价";
            StopLossOrderPriceOffset = 1;
        }
        if (StopProfitOrderPriceType.equals("对手价超一")) {
            StopProfitOrderPriceType = "对手价";
            StopProfitOrderPriceOffset = 1;
        }
    }

    /**
     * The two strategy codes are not included, so a JSON round trip needs initNormalStrategy or
     * initPresetStrategy afterwards to restore them.
     */
    public JSONObject getJsonObject() {
        JSONObject stopSetting = new JSONObject();
        stopSetting.put("AbsoluteStopLoss", AbsoluteStopLoss);
        stopSetting.put("StopLossPrice", StopLossPrice);
        stopSetting.put("FlowInitPrice", FlowInitPrice);
        stopSetting.put("FlowPrice", FlowPrice);
        stopSetting.put("StopLossSpread", StopLossSpread);

        stopSetting.put("StopLossCheckPriceType", StopLossCheckPriceType);
        stopSetting.put("StopLossCheckPriceCount", StopLossCheckPriceCount);
        stopSetting.put("StopLossOrderPriceType", StopLossOrderPriceType);
        stopSetting.put("StopLossOrderPriceOffset", StopLossOrderPriceOffset);
        stopSetting.put("StopLossOrderCustomPrice", StopLossOrderCustomPrice);

        stopSetting.put("AbsoluteStopProfit", AbsoluteStopProfit);
        stopSetting.put("AbsoluteBreakEven", AbsoluteBreakEven);
        stopSetting.put("StopProfitPrice", StopProfitPrice);
        stopSetting.put("Fallback", Fallback);
        stopSetting.put("FallbackPercent", FallbackPercent);
        stopSetting.put("FallbackRelativePercent", FallbackRelativePercent);
        stopSetting.put("StopProfitSpread", StopProfitSpread);

        stopSetting.put("StopProfitCheckPriceType", StopProfitCheckPriceType);
        stopSetting.put("StopProfitCheckPriceCount", StopProfitCheckPriceCount);
        stopSetting.put("StopProfitOrderPriceType", StopProfitOrderPriceType);
        stopSetting.put("StopProfitOrderPriceOffset", StopProfitOrderPriceOffset);
        stopSetting.put("StopProfitOrderCustomPrice", StopProfitOrderCustomPrice);

        stopSetting.put("OffsetFlag", OffsetFlag);

        return stopSetting;
    }

    /**
     * Returns the caption for the stop-loss input box. For the flow code, the caption depends on
     * trade direction: isBuy true gives 回撤价差 and false gives 反弹价差.
     */
    public String getStopLossCheckPriceHintFromStrategy(boolean isBuy) {
        if (stopLossPriceStrategy == PositionStopPriceStrategy.spread) {
            return "价差";
        } else if (stopLossPriceStrategy == PositionStopPriceStrategy.fix) {
            return "监控价";
        } else if (stopLossPriceStrategy == PositionStopPriceStrategy.flow) {
            if (isBuy) {
                return "回撤价差";
            }
            return "反弹价差";
        } else {
            return "unknown strategy type";
        }
    }

    /**
     * Both spread and flow show StopLossSpread, and only fix shows StopLossPrice. For example, fix
     * with StopLossPrice 3.5f returns "3.5". An unknown code returns "".
     */
    public String getStopLossPriceOrSpreadFromStrategy() {
        if (stopLossPriceStrategy == PositionStopPriceStrategy.spread) {
            return String.valueOf(StopLossSpread);
        } else if (stopLossPriceStrategy == PositionStopPriceStrategy.fix) {
            return String.valueOf(StopLossPrice);
        } else if (stopLossPriceStrategy == PositionStopPriceStrategy.flow) {
            return String.valueOf(StopLossSpread);
        } else {
            return "";
        }
    }

    public String getStopLossPriceStrategyText() {
        if (stopLossPriceStrategy == PositionStopPriceStrategy.spread) {
            return "价差止损";
        } else if (stopLossPriceStrategy == PositionStopPriceStrategy.fix) {
            return "定价止损";
        } else if (stopLossPriceStrategy == PositionStopPriceStrategy.flow) {
            return "回撤/反弹平仓";
        } else {
            return "unknown strategy type";
        }
    }

    /**
     * Maps the combined type to a shorter display text. "CustomPrice" is matched in any letter
     * case, and a null or empty type becomes "".
     */
    public String getStopLossPriceTypeShowName() {
        String strPriceType = getStopLossPriceTypeWithOffset();
        if (strPriceType != null && strPriceType.equalsIgnoreCase("CustomPrice")) {
            strPriceType = "自定义";
        } else if (strPriceType != null && strPriceType.equals("对手价超一")) {
            strPriceType = "对手超一";
        }
        return TextUtils.isEmpty(strPriceType) ? "" : strPriceType;
    }

    /**
     * Reverses checkOrderPriceType: base 对手价 with offset 1 gives 对手价超一, and any other pair returns
     * the stored type unchanged. There is no null guard here, so StopLossOrderPriceType must be
     * non-null.
     */
    public String getStopLossPriceTypeWithOffset() {
        if (StopLossOrderPriceType.equals("对手价")) {
            if (StopLossOrderPriceOffset == 1) {
                return "对手价超一";
            }
        }
        return StopLossOrderPriceType;
    }

    /**
     * Same choice of branches as getStopLossPriceStrategyText, but for the flow code the confirm
     * page wording depends on isBuy.
     */
    public String getStopLossStrategyTextForConfirmPage(boolean isBuy) {
        if (stopLossPriceStrategy == PositionStopPriceStrategy.spread) {
            return "价差止损";
        } else if (stopLossPriceStrategy == PositionStopPriceStrategy.fix) {
            return "定价止损";
        } else if (stopLossPriceStrategy == PositionStopPriceStrategy.flow) {
            if (isBuy) {
                return "回撤止损";
            }
            return "反弹止损";
        } else {
            return "unknown strategy type";
        }
    }

    /**
     * There is no flow branch on the profit side, so the flow code falls through to "".
     */
    public String getStopProfitPriceOrSpreadFromStrategy() {
        if (takeProfitPriceStrategy == PositionStopPriceStrategy.spread) {
            return String.valueOf(StopProfitSpread);
        } else if (takeProfitPriceStrategy == PositionStopPriceStrategy.fix) {
            return String.valueOf(StopProfitPrice);
        } else {
            return "";
        }
    }

    public String getStopProfitPriceTypeShowName() {
        String strPriceType = getStopProfitPriceTypeWithOffset();
        if (strPriceType != null && strPriceType.equalsIgnoreCase("CustomPrice")) {
            strPriceType = "自定义";
        } else if (strPriceType != null && strPriceType.equals("对手价超一")) {
            strPriceType = "对手超一";
        }
        return TextUtils.isEmpty(strPriceType) ? "" : strPriceType;
    }

    /**
     * Null-safe, unlike the stop-loss twin. A null type is returned as null, and
     * getStopProfitPriceTypeShowName then turns it into "".
     */
    public String getStopProfitPriceTypeWithOffset() {
        if (StopProfitOrderPriceType != null) {
            if (StopProfitOrderPriceType.equals("对手价")) {
                if (StopProfitOrderPriceOffset == 1) {
                    return "对手价超一";
                }
            }
        }
        return StopProfitOrderPriceType;
    }

    /**
     * Same mapping as the stop-loss hint, minus the flow case.
     */
    public String getTakeProfitCheckPriceHintFromStrategy() {
        if (takeProfitPriceStrategy == PositionStopPriceStrategy.spread) {
            return "价差";
        } else if (takeProfitPriceStrategy == PositionStopPriceStrategy.fix) {
            return "监控价";
        } else {
            return "unknown strategy type";
        }
    }

    public String getTakeProfitStrategyText() {
        if (takeProfitPriceStrategy == PositionStopPriceStrategy.spread) {
            return "价差止盈";
        } else if (takeProfitPriceStrategy == PositionStopPriceStrategy.fix) {
            return "定价止盈";
        } else {
            return "unknown strategy type";
        }
    }

    /**
     * The three Boolean flags are overwritten only when their key holds a value, so missing keys
     * keep the current flags. A value that is not a Boolean fails the cast. String fields take
     * getAsString's result directly, and numeric fields go through the PbSTD converters. The
     * strategy codes are left untouched.
     */
    public void getValueFromJson(JSONObject object) {
        if (object.get("AbsoluteStopLoss") != null) {
            this.AbsoluteStopLoss = (Boolean) object.get("AbsoluteStopLoss");
        }
        this.StopLossPrice = PbSTD.StringToValue(object.getAsString("StopLossPrice"));
        this.FlowInitPrice = PbSTD.StringToValue(object.getAsString("FlowInitPrice"));
        this.FlowPrice = PbSTD.StringToValue(object.getAsString("FlowPrice"));
        this.StopLossSpread = PbSTD.StringToValue(object.getAsString("StopLossSpread"));

        this.StopLossCheckPriceType = object.getAsString("StopLossCheckPriceType");
        this.StopLossCheckPriceCount = PbSTD.StringToInt(object.getAsString("StopLossCheckPriceCount"));
        this.StopLossOrderPriceType = object.getAsString("StopLossOrderPriceType");
        this.StopLossOrderPriceOffset = PbSTD.StringToInt(object.getAsString("StopLossOrderPriceOffset"));
        this.StopLossOrderCustomPrice = PbSTD.StringToValue(object.getAsString("StopLossOrderCustomPrice"));
        if (object.get("AbsoluteStopProfit") != null) {
            this.AbsoluteStopProfit = (Boolean) object.get("AbsoluteStopProfit");
        }
        if (object.get("AbsoluteBreakEven") != null) {
            this.AbsoluteBreakEven = (Boolean) object.get("AbsoluteBreakEven");
        }
        this.StopProfitPrice = PbSTD.StringToValue(object.getAsString("StopProfitPrice"));
        this.Fallback = PbSTD.StringToValue(object.getAsString("Fallback"));
        this.FallbackPercent = PbSTD.StringToValue(object.getAsString("FallbackPercent"));
        this.FallbackRelativePercent = PbSTD.StringToValue(object.getAsString("FallbackRelativePercent"));
        this.StopProfitSpread = PbSTD.StringToValue(object.getAsString("StopProfitSpread"));

        this.StopProfitCheckPriceType = object.getAsString("StopProfitCheckPriceType");
        this.StopProfitCheckPriceCount = PbSTD.StringToInt(object.getAsString("StopProfitCheckPriceCount"));
        this.StopProfitOrderPriceType = object.getAsString("StopProfitOrderPriceType");
        this.StopProfitOrderPriceOffset = PbSTD.StringToInt(object.getAsString("StopProfitOrderPriceOffset"));
        this.StopProfitOrderCustomPrice = PbSTD.StringToValue(object.getAsString("StopProfitOrderCustomPrice"));
        // Overwritten unconditionally, unlike the flags, so the "6" default does not survive a
        // JSON value that lacks this key.
        this.OffsetFlag = object.getAsString("OffsetFlag");
    }

    /**
     * When stop-loss is enabled, FlowPrice above 0 wins, then StopLossPrice above 0 means fix, and
     * otherwise spread is chosen. For example, FlowPrice 0 and StopLossPrice 12.5 gives fix. A
     * disabled side always gets fix, and the profit side applies the same rule without a flow
     * case.
     */
    public void initNormalStrategy() {
        if (this.AbsoluteStopLoss) {
            if (this.FlowPrice > 0) {
                this.stopLossPriceStrategy = PositionStopPriceStrategy.flow;
            } else if (this.StopLossPrice > 0) {
                this.stopLossPriceStrategy = PositionStopPriceStrategy.fix;
            } else {
                this.stopLossPriceStrategy = PositionStopPriceStrategy.spread;
            }
        } else {
            this.stopLossPriceStrategy = PositionStopPriceStrategy.fix;
        }
        if (this.AbsoluteStopProfit) {
            if (this.StopProfitPrice > 0) {
                this.takeProfitPriceStrategy = PositionStopPriceStrategy.fix;
            } else {
                this.takeProfitPriceStrategy = PositionStopPriceStrategy.spread;
            }
        } else {
            this.takeProfitPriceStrategy = PositionStopPriceStrategy.fix;
        }
    }

    /**
     * Unlike initNormalStrategy, this prefers spread to fix, and a disabled side keeps its current
     * code. For example, an enabled stop-loss with FlowPrice 0 and StopLossSpread 5 gives spread,
     * while StopLossSpread 0 gives fix.
     */
    public void initPresetStrategy() {
        if (this.AbsoluteStopLoss) {
            if (this.FlowPrice > 0) {
                this.stopLossPriceStrategy = PositionStopPriceStrategy.flow;
            } else if (this.StopLossSpread > 0) {
                this.stopLossPriceStrategy = PositionStopPriceStrategy.spread;
            } else {
                this.stopLossPriceStrategy = PositionStopPriceStrategy.fix;
            }
        }
        if (this.AbsoluteStopProfit) {
            if (this.StopProfitSpread > 0) {
                this.takeProfitPriceStrategy = PositionStopPriceStrategy.spread;
            } else {
                this.takeProfitPriceStrategy = PositionStopPriceStrategy.fix;
            }
        }
    }

    /**
     * Resets every stop-loss value to the constructor defaults but leaves stopLossPriceStrategy as
     * it is.
     */
    public void initStopLoss() {
        this.AbsoluteStopLoss = false;
        this.StopLossPrice = 0;
        this.StopLossSpread = 0;
        this.FlowInitPrice = 0;
        this.FlowPrice = 0;

        this.StopLossCheckPriceType = PbTriggerPriceType.NEW;
        this.StopLossCheckPriceCount = 1;
        this.StopLossOrderPriceType = "对手价";
        this.StopLossOrderPriceOffset = 0;
        this.StopLossOrderCustomPrice = 0;
    }

    /**
     * Clears the price and the spread when the strategy changes. Flow values are kept only when
     * the new code is flow. The argument is not stored in stopLossPriceStrategy.
     */
    public void initStopLossStrategy(int stopLossPriceStrategy) {
        this.StopLossPrice = 0;
        this.StopLossSpread = 0;
        if (stopLossPriceStrategy != PositionStopPriceStrategy.flow) {
            this.FlowPrice = 0;
            this.FlowInitPrice = 0;
        }
    }

    /**
     * Resets every take-profit value, including the break-even flag and the fallback values, to
     * the constructor defaults; takeProfitPriceStrategy is unchanged.
     */
    public void initStopProfit() {
        this.AbsoluteStopProfit = false;
        this.AbsoluteBreakEven = false;
        this.StopProfitPrice = 0;
        this.StopProfitSpread = 0;
        this.Fallback = 0;
        this.FallbackPercent = 0;
        this.FallbackRelativePercent = 0;

        this.StopProfitCheckPriceType = PbTriggerPriceType.NEW;
        this.StopProfitOrderPriceType = "对手价";
        this.StopProfitCheckPriceCount = 1;
        this.StopProfitOrderPriceOffset = 0;
        this.StopProfitOrderCustomPrice = 0;
    }

    /**
     * Clears the price and the spread whatever the argument is; the fallback values are kept.
     */
    public void initStopProfitStrategy(int takeProfitPriceStrategy) {
        this.StopProfitPrice = 0;
        this.StopProfitSpread = 0;
    }

    /**
     * A setup that is enabled but uses only a spread, with StopLossPrice 0, counts as false here.
     */
    public boolean isAbsoluteStopLoss() {
        return this.AbsoluteStopLoss && this.StopLossPrice > 0;
    }

    /**
     * Needs both StopLossPrice above 0 (through isAbsoluteStopLoss) and FlowPrice above 0.
     */
    public boolean isAbsoluteStopLossFlow() {
        return isAbsoluteStopLoss() && this.FlowPrice > 0;
    }

    public boolean isAbsoluteStopProfit() {
        return AbsoluteStopProfit && StopProfitPrice > 0;
    }

    public boolean isStopLossFlow() {
        return stopLossPriceStrategy == PositionStopPriceStrategy.flow;
    }

    public boolean isStopLossSpread() {
        return stopLossPriceStrategy == PositionStopPriceStrategy.spread;
    }

    public boolean isTakeProfitSpread() {
        return takeProfitPriceStrategy == PositionStopPriceStrategy.spread;
    }

    /**
     * Each disabled side is reset on its own, and the strategy codes are left as they are.
     */
    public void resetIfNotOpen(){
        if (!this.AbsoluteStopLoss) {
            this.initStopLoss();
        }
        if (!this.AbsoluteStopProfit) {
            this.initStopProfit();
        }
    }

    /**
     * The offset is cleared first, so passing a plain type removes an earlier +1. Passing 对手价超一
     * then ends as 对手价 with offset 1. checkOrderPriceType also normalizes the take-profit side.
     */
    public void setStopLossPriceTypeWithOffset(String stopLossPriceTypeWithOffset) {
        this.StopLossOrderPriceType = stopLossPriceTypeWithOffset;
        this.StopLossOrderPriceOffset = 0;
        checkOrderPriceType();
    }

    /**
     * Same steps as setStopLossPriceTypeWithOffset, and it also normalizes the stop-loss side.
     */
    public void setStopProfitPriceTypeWithOffset(String stopProfitPriceTypeWithOffset) {
        this.StopProfitOrderPriceType = stopProfitPriceTypeWithOffset;
        this.StopProfitOrderPriceOffset = 0;
        checkOrderPriceType();

    }

    /**
     * Unlike getJsonObject, this includes the two strategy codes.
     */
    @Override
    public String toString() {
        return "PbPositionStop{" +
                "stopLossPriceStrategy=" + stopLossPriceStrategy +
                ", takeProfitPriceStrategy=" + takeProfitPriceStrategy +
                ", StopLossCheckPriceType='" + StopLossCheckPriceType + '\'' +
                ", StopLossOrderPriceType='" + StopLossOrderPriceType + '\'' +
                ", StopLossCheckPriceCount=" + StopLossCheckPriceCount +
                ", StopLossOrderPriceOffset=" + StopLossOrderPriceOffset +
                ", StopLossOrderCustomPrice=" + StopLossOrderCustomPrice +
                ", AbsoluteStopLoss=" + AbsoluteStopLoss +
                ", StopLossPrice=" + StopLossPrice +
                ", FlowInitPrice=" + FlowInitPrice +
                ", FlowPrice=" + FlowPrice +
                ", StopLossSpread=" + StopLossSpread +
                ", StopProfitCheckPriceType='" + StopProfitCheckPriceType + '\'' +
                ", StopProfitOrderPriceType='" + StopProfitOrderPriceType + '\'' +
                ", StopProfitCheckPriceCount=" + StopProfitCheckPriceCount +
                ", StopProfitOrderPriceOffset=" + StopProfitOrderPriceOffset +
                ", StopProfitOrderCustomPrice=" + StopProfitOrderCustomPrice +
                ", AbsoluteStopProfit=" + AbsoluteStopProfit +
                ", AbsoluteBreakEven=" + AbsoluteBreakEven +
                ", StopProfitPrice=" + StopProfitPrice +
                ", Fallback=" + Fallback +
                ", FallbackPercent=" + FallbackPercent +
                ", FallbackRelativePercent=" + FallbackRelativePercent +
                ", StopProfitSpread=" + StopProfitSpread +
                ", OffsetFlag='" + OffsetFlag + '\'' +
                '}';
    }
}
