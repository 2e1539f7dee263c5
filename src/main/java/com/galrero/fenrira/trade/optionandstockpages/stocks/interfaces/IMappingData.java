/*
 * Contract for turning one string into another through a single map call.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.interfaces;

public interface IMappingData {
    String map(String original);
}
