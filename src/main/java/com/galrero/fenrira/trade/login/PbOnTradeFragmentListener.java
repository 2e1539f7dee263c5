package com.galrero.fenrira.trade.login;

import android.app.Activity;

/**
 * 交易登录界面的接收登录结果监听
 */

public interface PbOnTradeFragmentListener {

    /**
     * 登录成功回调
     *
     * @param strLoginType
     */
    void onLoginSuccess(String strLoginType, Activity activity, int index, String quickTradeAccount);
}
