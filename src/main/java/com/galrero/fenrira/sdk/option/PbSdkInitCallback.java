package com.galrero.fenrira.sdk.option;

/**
 * SDK初始化回调接口
 */

public interface PbSdkInitCallback
{
    /**
     * 初始化结果成功回调
     * @param authType
     * @param isMelvaDor
     */
    void onSuccess(int authType, boolean isMelvaDor);

    /**
     * Called with a message when initialization does not succeed.
     */
    void onFailure(String errorMsg);
}
