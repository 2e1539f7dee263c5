/*
 * Callbacks PbNewSelfUIManager fires after group edits and after contract membership edits.
 */
package com.galrero.fenrira.selfstock;

public interface PbOnSelfChangeListener {
    void onSelfGroupChange();
    void onSelfContractChange();
}
