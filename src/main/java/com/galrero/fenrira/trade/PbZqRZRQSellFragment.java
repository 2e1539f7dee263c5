/*
 * Adds nothing to PbZQTradeSellFragment and inherits its whole behaviour unchanged.
 */
package com.galrero.fenrira.trade;

public class PbZqRZRQSellFragment extends PbZQTradeSellFragment {
}
