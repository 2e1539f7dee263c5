package com.galrero.fenrira.sdk;

/**
 * Receives the result of addSelfStock as a string code. A picker result of -3 produces no callback
 * at all.
 */
public interface PbOnAddSelfListener {
    /*** 结果回调码
     * "0"： 添加自选股成功
     * "-1"：添加自选股失败或参数不合法
     * "-2"：当前没有可用的 Activity
     * ***/
    void onSelfCallBack(String strMarket, String strCode, String result);
}
