/*
 * Holds one automatic option-exercise strategy as plain public fields and builds the multi-line,
 * Chinese-labelled summary returned by getConfirmString. getConfirmString first checks the current
 * trade data's mJYGT to decide whether exercise quantity lines may appear. It then branches on the
 * scope code held in strategyPriority, matching STRATEGY_SCOPE_HYDM, STRATEGY_SCOPE_HYLX,
 * STRATEGY_SCOPE_BDDM or STRATEGY_SCOPE_ZH. Each matched branch appends labelled lines built from
 * the fields, and every one of them includes the same threshold line made of a prefix,
 * strategyValue and a percent or yuan unit chosen from strategyType.
 */
package com.galrero.fenrira.trade.optionandstockpages.utils;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbJYDataManager;

import java.io.Serializable;

/**
 * Implements Serializable, so the whole strategy can be written with standard Java serialization.
 */
public class PbOptionAutoStrategy implements Serializable {
    /**
     * Only read inside the STRATEGY_SCOPE_HYDM branch, where true prints contract name, code and
     * quantity, and false prints a market line instead.
     */
    public boolean isOption;
    public String marketName;
    /**
     * Compared case-insensitively with "SHQQ-A" to pick the Shanghai labels over the Shenzhen
     * ones; it must be non-null whenever getConfirmString reaches a market line.
     */
    public String tradeMarket;
    public String tradeCode;
    public String optionName;
    public short hqMarket;
    public String hqCode;
    /**
     * Parsed to an int that picks both the prefix symbol and whether the threshold unit is percent
     * or yuan.
     */
    public String strategyType;
    public String strategyName;
    public String strategyValue;
    public String strategyToggle;
    public String optionExerciseAmount;
    public String optionExerciseDate;
    public String optionDueDays;
    public int dueDays;
    public String noteInfo;
    public String protocolNumber;
    /**
     * Holds the scope code; it is parsed once to name the scope and again to choose the branch in
     * getConfirmString.
     */
    public String strategyPriority;
    public String strategyPriorityDescription;
    public String targetCode;
    public String targetName;
    public String targetType;
    /**
     * "C" (any case) is shown as a call; every other value, including "", is shown as a put.
     */
    public String optionType;

    /**
     * Every String field starts as "", numbers at 0 and isOption false, so a fresh instance
     * appends empty text rather than "null".
     */
    public PbOptionAutoStrategy() {
        this.isOption = false;
        this.marketName = "";
        this.tradeMarket = "";
        this.tradeCode = "";
        this.optionName = "";
        this.hqMarket = 0;
        this.hqCode = "";
        this.strategyType = "";
        this.strategyName = "";
        this.strategyValue = "";
        this.strategyToggle = "";
        this.optionExerciseAmount = "";
        this.optionExerciseDate = "";
        this.optionDueDays = "";
        this.dueDays = 0;
        this.noteInfo = "";
        this.protocolNumber = "";
        this.strategyPriority = "";
        this.strategyPriorityDescription = "";
        this.targetCode = "";
        this.targetName = "";
        this.targetType = "";
        this.optionType = "";
    }

    public String getConfirmString() {
        int iJygtType = 0;
        // iJygtType becomes 1 only when the mapped mJYGT equals JYGT_DingDian; then the HYDM
        // option branch and the BDDM branch leave out the quantity line, while HYLX still prints
        // it. A current trade data object must exist.
        if (PbOptionAutoExerciseUtils.JYGT_DingDian == PbOptionAutoExerciseUtils.getJygtByPPFType(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT)) {
            iJygtType = 1;
        }

        StringBuilder info = new StringBuilder();
        // The scope line is added only when strategyPriority is non-empty, and its name comes from
        // the int-parsed value.
        if (!TextUtils.isEmpty(strategyPriority)) {
            int priority = PbSTD.StringToInt(strategyPriority);
            info.append("行权范围:");
            info.append(PbOptionAutoExerciseUtils.getStrategyScopeName(priority));
            info.append("\n");
        }

        // The double is truncated toward zero by the cast, so 3.9 would select scope 3. If no
        // constant matches, the result holds at most the scope line.
        int value = (int) PbSTD.StringToDouble(strategyPriority);
        if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM == value) {
            if (isOption) {
                if (!TextUtils.isEmpty(optionName)) {
                    info.append("合约代码:");
                    // Surrounding spaces and embedded newlines are removed so the name stays on
                    // one line; hqCode is added in parentheses only when non-empty.
                    info.append(optionName.trim().replace("\n", ""));
                    if (!TextUtils.isEmpty(hqCode)) {
                        info.append("(");
                        info.append(hqCode.trim());
                        info.append(")");
                    }
                    info.append("\n");
                }
                info.append("策略:");
                info.append(strategyName);
                info.append("\n");

                // Example: a percent-type strategyType with strategyValue "5" gives the prefix
                // followed by " 5 %即行权"; any other type gets the 元即行权 (yuan) suffix.
                int iStrategyType = PbSTD.StringToInt(strategyType);
                String symbolString = PbOptionAutoExerciseUtils.getPrefixByStrategy(iStrategyType);
                String unit = "";
                if (PbOptionAutoExerciseUtils.isStrategyPercent(iStrategyType))
                    unit = "%即行权";
                else
                    unit = "元即行权";
                info.append(symbolString);
                info.append(" ");
                info.append(strategyValue);
                info.append(" ");
                info.append(unit);
                info.append("\n");
                // Quantity is printed only when the trade data did not map to JYGT_DingDian.
                if (0 == iJygtType) {
                    info.append("行权数量:");
                    info.append(" ");
                    info.append(optionExerciseAmount);
                    info.append(" ");
                    info.append("\n");
                }
            }
            else {
                // Defaults to the Shenzhen stock option label; only a tradeMarket of "SHQQ-A"
                // switches it to Shanghai.
                String strMarketName = "深圳股票期权";
                if (tradeMarket.equalsIgnoreCase("SHQQ-A"))
                    strMarketName = "上海股票期权";
                info.append("市场:");
                info.append(" ");
                info.append(strMarketName);
                info.append(" ");
                info.append("\n");

                info.append("策略:");
                info.append(strategyName);
                info.append("\n");

                int iStrategyType = PbSTD.StringToInt(strategyType);
                String symbolString = PbOptionAutoExerciseUtils.getPrefixByStrategy(iStrategyType);
                String unit = "";
                if (PbOptionAutoExerciseUtils.isStrategyPercent(iStrategyType))
                    unit = "%即行权";
                else
                    unit = "元即行权";
                info.append(symbolString);
                info.append(" ");
                info.append(strategyValue);
                info.append(" ");
                info.append(unit);
                info.append("\n");
            }
        }
        else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYLX == value) {
            String strMarketName = "深圳股票期权";
            if (tradeMarket.equalsIgnoreCase("SHQQ-A"))
                strMarketName = "上海股票期权";
            info.append("市场:");
            info.append(" ");
            info.append(strMarketName);
            info.append(" ");
            info.append("\n");

            String optionType;
            // This local hides the field, so the field is read through this.optionType.
            if (this.optionType.equalsIgnoreCase("C"))
                optionType = "认购";
            else
                optionType = "认沽";
            info.append("合约类型:");
            info.append(" ");
            info.append(optionType);
            info.append(" ");
            info.append("\n");

            info.append("策略:");
            info.append(strategyName);
            info.append("\n");

            int iStrategyType = PbSTD.StringToInt(strategyType);
            String symbolString = PbOptionAutoExerciseUtils.getPrefixByStrategy(iStrategyType);
            String unit = "";
            if (PbOptionAutoExerciseUtils.isStrategyPercent(iStrategyType))
                unit = "%即行权";
            else
                unit = "元即行权";
            info.append(symbolString);
            info.append(" ");
            info.append(strategyValue);
            info.append(" ");
            info.append(unit);
            info.append("\n");

            // Unlike the HYDM and BDDM branches, this quantity line does not depend on iJygtType.
            info.append("行权数量:");
            info.append(" ");
            info.append(optionExerciseAmount);
            info.append(" ");
            info.append("\n");
        }
        else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_BDDM == value) {
            // Written even when both target fields are empty, giving "证券名称:()".
            info.append("证券名称:");
            info.append(targetName);
            info.append("(");
            info.append(targetCode);
            info.append(")");
            info.append("\n");

            // Uses securities labels instead of the stock option labels used by the other
            // branches.
            String strMarketName = "深圳证券";
            if (tradeMarket.equalsIgnoreCase("SHQQ-A"))
                strMarketName = "上海证券";
            info.append("市场:");
            info.append(" ");
            info.append(strMarketName);
            info.append(" ");
            info.append("\n");

            info.append("策略:");
            info.append(strategyName);
            info.append("\n");

            int iStrategyType = PbSTD.StringToInt(strategyType);
            String symbolString = PbOptionAutoExerciseUtils.getPrefixByStrategy(iStrategyType);
            String unit = "";
            if (PbOptionAutoExerciseUtils.isStrategyPercent(iStrategyType))
                unit = "%即行权";
            else
                unit = "元即行权";
            info.append(symbolString);
            info.append(" ");
            info.append(strategyValue);
            info.append(" ");
            info.append(unit);
            info.append("\n");
            if (0 == iJygtType) {
                info.append("行权数量:");
                info.append(" ");
                info.append(optionExerciseAmount);
                info.append(" ");
                info.append("\n");
            }
        }
        else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH == value) {
            // This scope prints only the strategy name and threshold, with no market, contract or
            // quantity lines.
            info.append("策略:");
            info.append(strategyName);
            info.append("\n");

            int iStrategyType = PbSTD.StringToInt(strategyType);
            String symbolString = PbOptionAutoExerciseUtils.getPrefixByStrategy(iStrategyType);
            String unit = "";
            if (PbOptionAutoExerciseUtils.isStrategyPercent(iStrategyType))
                unit = "%即行权";
            else
                unit = "元即行权";
            info.append(symbolString);
            info.append(" ");
            info.append(strategyValue);
            info.append(" ");
            info.append(unit);
            info.append("\n");
        }
        return info.toString();
    }
}
