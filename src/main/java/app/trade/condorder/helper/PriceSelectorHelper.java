/*
 * Reports whether a price selector is enabled; isSelectorEnabled disregards the IPSelector passed
 * in and returns true.
 */
package app.trade.condorder.helper;

import com.galrero.fenrira.trade.conditionalorder.widgets.PbPriceSelector;

/**
 * 缺省 true
 */
public final class PriceSelectorHelper {

    public static boolean isSelectorEnabled(PbPriceSelector.IPSelector ignored) {
        return true;
    }
}
