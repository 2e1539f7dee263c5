/*
 * Menu item that adds an integer value to a contract menu item.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import com.galrero.fenrira.selfstock.view.PbContractMenuItem;

public class PbValueMenuItem extends PbContractMenuItem {

    public int value;

    public PbValueMenuItem(int id, String name) {
        super(id, name);
    }

    /**
     * Passes value where the other constructor passes id, so ("x", 5) uses 5 for both.
     */
    public PbValueMenuItem(String content, int value)
    {
        /**
         * (int id, text) -> (text, code);
         */
        super(value, content);
        this.value = value;
    }

}
