/*
 * Lets quick-trade logic write buy and sell prices into a view, read back the entered price and
 * quantity text, and switch FAK and FOK display together with a price keyboard.
 */
package com.galrero.fenrira.customui.quick;

import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;

public interface IQTView {

    public void setSellPrice(String price);

    public void setBuyPrice(String price);

    public String getTradePriceString();

    public String getTradeCountString();

    public void showFAK(boolean enabled, PbTradeOrderCodePriceKeyBoard priceKeyBoard);

    public void showFOK(boolean enabled, PbTradeOrderCodePriceKeyBoard priceKeyBoard);

}
