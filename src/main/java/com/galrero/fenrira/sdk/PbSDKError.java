/*
 * Message strings that SDK entry points pass to login callbacks when a call cannot proceed.
 */
package com.galrero.fenrira.sdk;

public class PbSDKError {
    //sdk未初始化
    public static String ERROR_SDK_NOT_START = "SDK未初始化";
    //sdk初始化失败
    public static String ERROR_SDK_INIT_FAIL = "SDK初始化失败";
    //手机号为空
    public static String ERROR_PHONE_NULL = "手机号为空";
}
