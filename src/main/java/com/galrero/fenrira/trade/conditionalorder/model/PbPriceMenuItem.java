/*
 * Menu item that adds a price type string and an optional hint to a value menu item.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

public class PbPriceMenuItem extends PbValueMenuItem {

    public String hint;
    public String priceType;

    /**
     * Leaves value at 0 and hint null.
     */
    public PbPriceMenuItem(int menuId, String menuText, String priceType) {
        super(menuId, menuText);
        this.priceType = priceType;
    }

    public PbPriceMenuItem(int menuId, String menuText, String priceType, int value) {
        super(menuId, menuText);
        this.priceType = priceType;
        this.value = value;
    }

    /**
     * Chains to the four-argument constructor, then sets the hint.
     */
    public PbPriceMenuItem(int menuId, String menuText, String priceType, int value, String hint) {
        this(menuId, menuText, priceType, value);
        this.hint = hint;
    }
}
