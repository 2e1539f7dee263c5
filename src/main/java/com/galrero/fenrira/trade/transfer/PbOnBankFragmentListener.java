/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.galrero.fenrira.trade.transfer;

public interface PbOnBankFragmentListener {
}
