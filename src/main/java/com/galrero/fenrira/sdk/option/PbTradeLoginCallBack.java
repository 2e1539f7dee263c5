/*
 * Two-outcome callback: onFailure receives an error message string, and onSuccess takes no
 * arguments.
 */
package com.galrero.fenrira.sdk.option;

public interface PbTradeLoginCallBack {
    void onFailure(String errorMsg);

    void onSuccess();
}
