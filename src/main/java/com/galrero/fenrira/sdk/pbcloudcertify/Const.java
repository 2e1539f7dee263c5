/*
 * String names for the cloud certification client. The first group names request endpoints, five
 * of which PbLogin appends to its base URL. The rest are form parameter keys, plus the value
 * "android" for the OS key.
 */
package com.galrero.fenrira.sdk.pbcloudcertify;

public interface Const {
    String CHECK_REGISTER = "checkRegister";
    String REGISTER_BY_CODE = "registerByCode";
    String LOGIN = "login";
    String CHANGE_PWD = "changePwd";
    String GET_OTP_BY_CODE = "getOtpByCode";
    String CHANGE_PWD_BY_OLD = "changePwdByOld";

    String POBO_NUMBER = "poboNumber";
    String LOGIN_NAME = "loginName";
    String OTP = "OTP";
    String CODE = "code";
    String CODE_ID = "codeId";
    String DEVICE_ID = "deviceId";
    String UID = "uid";
    String ORG_NUMBER = "orgNumber";
    String LOGIN_TYPE = "loginType";
    String OS = "OS";
    String VERSION = "version";
    String PWD = "pwd";
    String DATA = "data";
    String ANDROID = "android";

    String PWD_OLD ="pwdOld";
    String PWD_NEW ="pwdNew";
    String TOKEN ="token";
}
