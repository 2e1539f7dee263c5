package com.galrero.fenrira.sdk.pbcloudcertify;

import android.support.annotation.WorkerThread;

/**
 * Every network method is a blocking call. PbLogin throws if one runs on the main thread.
 */
public interface Ipblogin {
    /**
     * 设置自定义认证页面
     * @param customCertifyPage
     */
    void setCustomCertifyPage(Class customCertifyPage);

    /**
     * 注册云认证帐号
     *
     * @param loginName 邮箱 or  手机号码
     * @param pwd       明文密码
     * @param OTP       验证码
     * @return 请求服务器结果
     */
    @WorkerThread
    String registerCloudCertifyAccount(String loginName, String pwd, String OTP, String deviceId);

    /**
     * 获取图形验证码
     */
    @WorkerThread
    String requestGraphicVerifyCode();


    /**
     * 通过图形验证码获取验证码 用于注册
     *
     * @param loginName 邮箱 or  手机号码
     * @param code      验证码(怎么来就是怎么传)
     * @param codeId    验证码ID
     */
    @WorkerThread
    String requestOTPforRegisterByCode(String loginName, String code, String codeId);

    /**
     * 通过图形验证码获取验证码 用于密码重置
     *
     * @param loginName 邮箱 or  手机号码
     * @param code      验证码(怎么来就是怎么传)
     * @param codeId    验证码ID
     */
    @WorkerThread
    String requestOTPforPasswordReset(String loginName, String code, String codeId, String deviceId);

    /**
     * 本地帐号登录
     *
     * @param loginName 邮箱 or  手机号码
     * @param pwd       明文密码
     * @return 请求服务器结果
     */
    @WorkerThread
    String loginCloudCertifyServerWithUserAccount(String loginName, String pwd, String deviceId);

    /**
     * 设置新密码
     * @param loginName 邮箱 or  手机号码
     * @param pwd  重置密码
     * @param uid       userId
     * @param OTP       验证码
     * @return 服务器密码重置结果
     */
    @WorkerThread
    String resetCloudCertifyPassword(String loginName, String pwd, String uid, String deviceId, String OTP);
}
