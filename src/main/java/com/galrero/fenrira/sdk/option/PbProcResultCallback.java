/*
 * Result callback for a trade step: success with no data, or failure given as a message or a
 * Bundle.
 */
package com.galrero.fenrira.sdk.option;

import android.os.Bundle;

/**
 * 交易过程(登陆、下单、撤单等)结果回调
 */

public interface PbProcResultCallback
{
    void onSuccess();

    void onFailure(String errorMsg);

    void onFailure(Bundle errorBundle);
}
