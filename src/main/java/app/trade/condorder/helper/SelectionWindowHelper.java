/*
 * Chooses a selection window's menu index; menuSelection returns 0 whatever MenuInput it is given.
 */
package app.trade.condorder.helper;

import com.galrero.fenrira.trade.conditionalorder.widgets.PbSelectionWindow;

/**
 * 缺省选中索引 0
 */
public final class SelectionWindowHelper {

    public static int menuSelection(PbSelectionWindow.MenuInput input) {
        return 0;
    }
}
