/*
 * Interface with one no-argument, no-result method, LogintOut, for implementers to supply.
 */
package com.galrero.fenrira.sdk.option;

public interface PbJYAccountExitInter {
    void LogintOut();
}
