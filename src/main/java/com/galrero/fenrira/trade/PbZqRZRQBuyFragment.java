/*
 * Adds nothing to PbZQTradeBuyFragment and inherits its whole behaviour unchanged.
 */
package com.galrero.fenrira.trade;

public class PbZqRZRQBuyFragment extends PbZQTradeBuyFragment {
}
