/*
 * Contract a quick-trade view implements so other code can push prices, available amounts,
 * price-step enable states and FOK/FAK markers to it, and read back the entered price and count
 * text.
 */
package com.galrero.fenrira.trade.quick.QTView;

import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;

public interface IQTView {
    void setAddPriceEnable(boolean change);
    void setReducePriceEnable(boolean change);

    void setSellPrice(String price);
    void setBuyPrice(String price);

    void setKMSL(int[] kmsl);
    void setTradePrice(String price);

    void setTradeAmount(String string);

    void showFAK(boolean b, PbTradeOrderCodePriceKeyBoard mKeyBoardView);

    void showFOK(boolean b, PbTradeOrderCodePriceKeyBoard mKeyBoardView);

    String getTradeCountString();

    String getTradePriceString();
}
