/*
 * Pairs a trade market string with a gdzh string, both passed to the constructor.
 */
package com.galrero.uimanager.data;

public class PbGdzhData {

    public String mTradeMarket;
    public String mGdzh;
    public PbGdzhData(String pTradeMarket, String pGdzh) {
        this.mTradeMarket = pTradeMarket;
        this.mGdzh = pGdzh;
    }

}
