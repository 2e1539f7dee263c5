/*
 * Static helpers for a step-move price input: they read the step, bounds and decimal length from
 * the IPStepMove passed in, derive a precision from the step's text form, and compute the value
 * after one step up or down. No state is kept; each result comes from the argument or from
 * PbConditionOrderUtils.
 */
package app.trade.condorder.helper;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

public final class StepMoveHelper {

    /**
     * 基于 IPStepMove.getDotLenFromStepMove 直接返回
     */
    public static int getDotLength(IPStepMove stepMoveInterface) {
        return stepMoveInterface.getDotLenFromStepMove();
    }

    /**
     * 由 IPStepMove.getMoveStep 推导小数位数：小数点后连续的 0 个数加 1，无小数点时为 0
     */
    public static int getDecimalPlaces(IPStepMove stepMoveInterface) {
        int nDecimalPlaces = 0;
        String str = String.valueOf(stepMoveInterface.getMoveStep());
        // The text comes from String.valueOf, so a step of 1.0 contains "1.0"; a fraction of only zeros gives 0.
        int indexOfOmsString = str.indexOf(".");
        if (indexOfOmsString > 0) {
            // Starts at 1 and grows by one per zero after the point; the step 0.01 gives text
            // "0.01" and a result of 2, while 0.5 gives 1.
            int nFirstNonZeroLength = 1;
            int nCount = indexOfOmsString + 1;
            while (nCount < str.length() && str.charAt(nCount) == '0') {
                nFirstNonZeroLength++;
                nCount++;
            }
            // The loop leaves nCount on the first character after the zeros; it is below the
            // length only when such a character exists.
            if (nCount < str.length()) {
                nDecimalPlaces += nFirstNonZeroLength;
            }
        }
        return nDecimalPlaces;
    }

    /**
     * Disregards its argument and returns the shared upper input limit; stepAdjust clamps with the
     * interface's own getMax instead.
     */
    public static float maxValue(IPStepMove stepMoveInterface) {
        return PbConditionOrderUtils.getMaxInputValue();
    }

    /**
     * Likewise returns the shared lower limit, not the interface's getMin.
     */
    public static float minValue(IPStepMove stepMoveInterface) {
        return PbConditionOrderUtils.getMinInputValue();
    }

    /**
     * 按步长增减，再以上下界夹限，返回格式串
     */
    public static String stepAdjust(IPStepMove stepMoveInterface, String value, boolean stepUp) {
        // The text is parsed to a float before stepping and formatted back with getDotLen digits
        // at the end.
        float oldPrice = PbSTD.StringToValue(value);
        float newPrice;
        if (stepUp) {
            // BigDecimal holds each float's exact binary value, so the sum is rounded only once,
            // by floatValue; 10.5 stepped up by 0.5 gives 11.0.
            newPrice = new BigDecimal(oldPrice).add(new BigDecimal(stepMoveInterface.getMoveStep())).floatValue();
        } else {
            newPrice = new BigDecimal(oldPrice).subtract(new BigDecimal(stepMoveInterface.getMoveStep())).floatValue();
        }
        // Clamping follows the step: with a max of 10.8, stepping 10.5 up by 0.5 returns 10.8
        // rather than 11.0.
        if (newPrice > stepMoveInterface.getMax()) {
            newPrice = stepMoveInterface.getMax();
        } else if (newPrice < stepMoveInterface.getMin()) {
            newPrice = stepMoveInterface.getMin();
        }
        return PbViewTools.getStringByFloatPrice(newPrice, stepMoveInterface.getDotLen());
    }

    /**
     * 缺省原样返回
     */
    public static String normalizeValue(IPStepMove stepMoveInterface, String value) {
        return value;
    }
}
