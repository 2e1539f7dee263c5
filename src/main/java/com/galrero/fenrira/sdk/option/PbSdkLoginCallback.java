/*
 * Login outcome callback: success with no data, or failure with a message.
 */
package com.galrero.fenrira.sdk.option;

public interface PbSdkLoginCallback
{
    void onSuccess();

    void onFailure(String errorMsg);
}
