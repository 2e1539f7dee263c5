/*
 * Defines the two business function numbers and the JSON key names. PbHQandTrade uses the key
 * names when it reports logged-in trade accounts and the current trade connection.
 */
package com.galrero.fenrira.sdk.minihq;

/**
 * Interface constants are implicitly public static final, so callers read them as
 * Const.KEY_LOGIN_CID and so on.
 */
public interface Const {

    /**
     * 业务功能号（订阅）
     */
    int FUNCTION_ID_HQSubscibe = 500001;

    /**
     * 业务功能号 （历史数据）
     */
    int FUNCTION_ID_HISTORY_RESPOND = 500002;

    /**
     * 功能号
     */
    String KEY_FUNC_ID = "functionId";

    /**
     * 交易登录类型
     */
    String KEY_LOGINTYPE = "TradeKey_Login_Type";

    /**
     * 交易登录账户
     */
    String KEY_LOGIN_ACCOUNT = "TradeKey_Login_Account";

    /**
     * 交易登录账户类型
     */
    String KEY_LOGIN_ACCOUNT_TYPE = "TradeKey_login_Account_Type";

    /**
     * 交易登录CID
     */
    String KEY_LOGIN_CID = "TradeKey_Login_CID";

    /**
     * 交易服务器IP
     */
    String KEY_SERVER_IP = "TradeKey_Server_IP";

    /**
     * 交易服务器名称
     */
    String KEY_SERVER_NAME = "TradeKey_Server_Name";
}
