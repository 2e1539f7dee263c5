package com.galrero.uimanager.data.melvador;

/**
 * 用户绑定状态
 * 默认：BIND_UNBIND
 */
public interface BindStatus {
    //游客 状态 无 token
    int VISITOR_NO_TOKEN = -1;
    //无交易登录信息
    int NO_TRADER_LOGIN = -2;
    //交易-用户绑定状态
    int BINDED_STATUS = 0;
    int BIND_IN_PROCESS = -3; // 绑定中
    int BIND_UNBIND = -4; //未绑定 -- 默认
}
