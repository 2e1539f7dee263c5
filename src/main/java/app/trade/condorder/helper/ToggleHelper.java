/*
 * Shared isEnable answer for the condition-order toggle listeners; it disregards which listener
 * asks and returns true.
 */
package app.trade.condorder.helper;

import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionToggle;

/**
 * 缺省 isEnable() 为 true
 */
public final class ToggleHelper {

    public static boolean isToggleEnabled(PbConditionToggle.ToggleCheckedListener ignored) {
        return true;
    }
}
