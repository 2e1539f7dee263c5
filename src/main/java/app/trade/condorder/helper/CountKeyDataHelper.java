/*
 * Provides count key text; countKeyText disregards the key data passed in and returns null for
 * every input.
 */
package app.trade.condorder.helper;

import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionCountKeyBoard;

/**
 * 缺省返回 null
 */
public final class CountKeyDataHelper {

    public static String countKeyText(PbConditionCountKeyBoard.IPCountKeyData ignored) {
        return null;
    }
}
