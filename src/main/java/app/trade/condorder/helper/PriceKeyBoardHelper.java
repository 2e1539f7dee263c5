/*
 * Visibility answers for the price keyboard, used by PriceSelectorViewControl; both methods
 * disregard their IPViewControl argument, so every keyboard gets the same answer.
 */
package app.trade.condorder.helper;

import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;

/**
 * 缺省 true（符号键与步长按钮均显示）
 */
public final class PriceKeyBoardHelper {

    public static boolean isSignShown(PbConditionPriceKeyBoard.IPViewControl ignored) {
        return true;
    }

    public static boolean isPriceStepShown(PbConditionPriceKeyBoard.IPViewControl ignored) {
        return true;
    }
}
