/*
 * String key constants shared by the binding code, such as request field names, response status
 * and message keys, dialog text keys and callback names. The class is final and holds only
 * constants. Callers that build or read these maps must use the same constant, since a mismatched
 * key string simply would not match.
 */
package com.galrero.uimanager.data.melvador;

public final class PbCloud {


    public static final String TRADE_ACCOUNT = "account"; //交易账号登录名
    public static final String USER_ID = "userID";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String ID = "id";
    public static final String STATUS = "status";//响应code
    public static final String MSG = "msg";//响应message
    public static final String ICONTENT = "dialog_content";//对话框内容
    public static final String IPOSBTN = "positive_btn_content";//确认按钮文字
    public static final String ORGCODE = "orgCode";
    public static final String TOKEN = "token";
    public static final String MARKET_ACCOUNT = "marketAccount";
    public static final String OS = "os";
    public static final String PWD = "pwd";
    public static final String LOGINTYPE = "loginType";
    public static final String TYPE = "type";
    public static final String SEAT_NUMBER = "seatNumber";

    public static final String AUTH_ERROR_MSG = "auth_errMsg";//交易用户认证失败
    public static final String ERROR_MSG = "errMsg";
    public static final String USER_INFO = "current_user_info";



    public static final String FUNC = "func";
    public static final String DISMISS_PROGRESS = "dismissProgress";

    /**
     * Private so the constant holder is never instantiated.
     */
    private PbCloud() {
    }
}
