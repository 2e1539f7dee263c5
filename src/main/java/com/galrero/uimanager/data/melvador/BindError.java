package com.galrero.uimanager.data.melvador;

/**
 * 绑定用户错误码
 */
public interface BindError {
    /**
     * Error codes are all negative, so they never clash with BindStatus.BINDED_STATUS (0).
     */
    int USER_CANCEL = -6;
    int SERVER_EXCEPTION = -12;   //http 异常

    //交易-用户绑定相关
    int BIND_EEROR = -99;   //绑定用户错误

    //客户端参数错误
    int CONN_EMPTY = -11;   //http 请求 json / 请求链接为空

    //服务端 异常
    int SERVER_RESPONSE_NOT_OK = -13;   //服务器状态-失败

    //业务异常
    int SERVER_RETURN_NOT_OK = -14; // returnCode != 0
    /**
     * Values run from -6 to -20 with gaps; new codes should avoid reusing existing numbers.
     */
    int GET_EMPTY_BINDID = -15; //绑定ID为空

    int CURRENT_TRADE_ACCOUNT_NOT_BIND_ACCOUNT = -16;//交易登录账号与绑定账号信息不一致

    int AUTH_TOKEN_EXPIRED = -18;   //auth token 登录过期

    //用户操作错误 业务
    int UNBIND_ERROR = -19; // 非用户绑定交易弹框错误
    int PROMPT_BIND_CURRENT = -20; // 非用户绑定交易拦截弹框


}
