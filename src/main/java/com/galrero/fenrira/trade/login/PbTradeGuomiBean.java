/*
 * Serializable value holder for a trade account's login type and account, connection identifiers,
 * account type and group, push flag, certificate type, and the certificate page to show. It has no
 * logic; callers set and read each field through plain getters and setters.
 */
package com.galrero.fenrira.trade.login;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class PbTradeGuomiBean implements Serializable {

    /**
     * Login type and account start as empty strings rather than null, unlike the other String
     * fields.
     */
    private String loginType="";
    private String loginAccount="";
    private int mCertType = 0;
    /**
     * Defaults to -1 while no trade CID has been set.
     */
    private int mTradeCID = -1;
    private String mServName;  //服务器名称
    private String mNodeId;
    private String mAccType; //账户类型
    private String mAccountGroup;
    private int mPushflag;
    /**
     * Holds one of the three PB_GUOMI_PAGE_TYPE constants and defaults to reset PIN; the setter
     * accepts any int without checking it.
     */
    private int certPageType = PB_GUOMI_PAGE_TYPE_RESET_PIN;

    public static final int PB_GUOMI_PAGE_TYPE_RESET_PIN = 0;
    public static final int PB_GUOMI_PAGE_TYPE_GET_CERT = 1;
    public static final int PB_GUOMI_PAGE_TYPE_CERT_TIMEOUT = 2;

    public int getCertPageType() {
        return certPageType;
    }

    public void setCertPageType(int certPageType) {
        this.certPageType = certPageType;
    }

    public int getmCertType() {
        return mCertType;
    }

    public void setmCertType(int mCertType) {
        this.mCertType = mCertType;
    }

    public int getmTradeCID() {
        return mTradeCID;
    }

    public void setmTradeCID(int mTradeCID) {
        this.mTradeCID = mTradeCID;
    }

    public String getmServName() {
        return mServName;
    }

    public void setmServName(String mServName) {
        this.mServName = mServName;
    }

    public String getmNodeId() {
        return mNodeId;
    }

    public void setmNodeId(String mNodeId) {
        this.mNodeId = mNodeId;
    }

    public String getmAccType() {
        return mAccType;
    }

    public void setmAccType(String mAccType) {
        this.mAccType = mAccType;
    }

    public String getmAccountGroup() {
        return mAccountGroup;
    }

    public void setmAccountGroup(String mAccountGroup) {
        this.mAccountGroup = mAccountGroup;
    }

    public int getmPushflag() {
        return mPushflag;
    }

    public void setmPushflag(int mPushflag) {
        this.mPushflag = mPushflag;
    }

    public String getmLoginType() {
        return loginType;
    }

    public void setmLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getmLoginAccount() {
        return loginAccount;
    }

    public void setmLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    /**
     * Adds nothing over Object's default, so the result is the class name and hash code, not the
     * field values.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
