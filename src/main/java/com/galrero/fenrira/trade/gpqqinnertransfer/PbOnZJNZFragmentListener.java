/*
 * Empty listener type for this screen's fragments; it declares no methods.
 */
package com.galrero.fenrira.trade.gpqqinnertransfer;

public interface PbOnZJNZFragmentListener {
}
