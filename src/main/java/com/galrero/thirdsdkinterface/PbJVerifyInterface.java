package com.galrero.thirdsdkinterface;

import android.app.Activity;

import net.minidev.json.JSONObject;

/**
 * 极光闪验插件
 */

public interface PbJVerifyInterface {

    /**
     * Hooks the plugin calls to route the user to login, register or visitor pages after
     * verification.
     */
    public interface CallBack {
        /**
         * The flags pass the page's closeability, whether video is required, and whether to jump
         * afterwards.
         */
        void skipPoboVerifyPage(final boolean closeable, final boolean bNeedVideo, final boolean bNeedJump);

        void skipPoboRegisterPage(String isloginMoni);

        void skipXingYeLoginPage(boolean bNeedJump);

        /**
         * Receives the verification result payload to be saved.
         */
        void jverifySucToSaveData(JSONObject jSONObject);

        void gotoVisitorLogin();
    }

    /**
     * 设置回调
     * @param callBack
     */
    void setCallBack(CallBack callBack);

    /**
     * The host activity the plugin uses to show its pages.
     */
    void setActivity(Activity activity);

    /**
     * 是否使用极光闪验，未集成插件返回false
     */
    boolean useJVerify();

    /**
     * 跳转到新管家登录页
     * @param closeable         登录页是否可关闭
     * @param isRegister        登录页是否为注册页
     */
    void skipJVerifyPage(boolean closeable, boolean isRegister);

    /**
     * 跳转到新管家登录页
     * @param closeable         登录页是否可关闭
     * @param isRegister        登录页是否为注册页
     * @param isLiveTest        注册成功后，是否进行视频认证
     */
    void skipJVerifyPage(boolean closeable, boolean isRegister, boolean isLiveTest);
}
