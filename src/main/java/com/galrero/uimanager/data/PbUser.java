/*
 * Holds one trading login's identity (login type, account type, trimmed account, server name and
 * IP, node id, cid) plus node display settings, and builds string keys from them. Each shorter
 * constructor delegates to the eight-argument one, filling missing text with empty strings and cid
 * with -1. Node system type and login info are kept non-null with a default of "0", so their
 * one-character accessors can read the first character. The nav color falls back to a fixed color
 * whenever no node color id has been set.
 */
package com.galrero.uimanager.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbUser {
    public String tradeServerName;// 当前交易服务器名称
    public String tradeServerIp;
    public Integer cid;
    public String zjzh;
    public String mKHH;
    public boolean bNodeSupportFingerPrint;
    public String mAccountGroup;
    public int mCertType;                       //证书类型
    public String ppfType;
    public String xwlb;
    private String loadMNConfig;
    private String increQueryFlag;
    public String regToken;
    public String passwordToken;
    private String nodeNavTitle;
    private String nodeNavColor;
    private String nodeSystemType;
    public String loginType;
    public String nodeId;
    public String account;
    public String accountType;
    private String nodeLoginInfo;

    public PbUser(String loginType, String accountType, String account) {
        this(loginType, accountType, account, "", "", "", "", -1);
    }

    public PbUser(String loginType, String accountType, String account,
                  String tradeServerName, String nodeId) {
        this(loginType, accountType, account, tradeServerName, "", nodeId, "",-1);
    }

    public PbUser(String loginType, String accountType, String account,
                  String tradeServerName, String tradeServerIP, String nodeId) {
        this(loginType, accountType, account, tradeServerName, tradeServerIP, nodeId, "",-1);
    }

    public PbUser(String loginType, String accountType, String account, String tradeServerName, String tradeServerIP, String nodeId, String ppfType) {
        this(loginType, accountType, account, tradeServerName, tradeServerIP, nodeId, ppfType,-1);
    }

    /**
     * Main constructor; the overloads above reach it with "" for absent text and -1 for cid, so
     * the fields these set are never left unset.
     */
    public PbUser(String loginType, String accountType, String account,
                  String tradeServerName, String tradeServerIP, String nodeId, String ppfType, int cid) {

        this.zjzh = "";
        this.mKHH = "";
        this.bNodeSupportFingerPrint = false;
        // The group defaults to "0" and is the last segment of getAccountKey and getGuomiPinKey.
        this.mAccountGroup = "0";
        this.mCertType = 0;
        this.loadMNConfig = "";
        this.nodeSystemType = "0";
        this.nodeLoginInfo = "0";

        this.account = account;
        // Only a non-null account is trimmed; a null account stays null and appears as "null" in
        // the keys built below.
        if (account != null) {
            this.account = account.trim();
        }
        this.accountType = accountType;
        this.loginType = loginType;
        this.tradeServerName = tradeServerName;
        this.tradeServerIp = tradeServerIP;
        this.cid = cid;
        this.nodeId = nodeId;
        this.ppfType = ppfType;
    }

    public Integer getCid() {
        return this.cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public String getAccount() {
        return this.account;
    }

    public String getTradeServerName() {
        return this.tradeServerName;
    }

    public String getTradeServerIP() {
        return this.tradeServerIp;
    }

    public void setTradeServerIP(String ip) {
        this.tradeServerIp = ip;
    }

    public String getAccountKey() {
        // Example: loginType "1", accountType "0", account "123", group "0" gives "1_0_123_0".
        return this.loginType + "_" + this.accountType + "_" + this.account + "_" + this.mAccountGroup;
    }

    public String getAccountKeyCompat() {
        // Same key without the group segment; with the values above it gives "1_0_123".
        return this.loginType + "_" + this.accountType + "_" + this.account;
    }

    public String getGuomiPinKey() {
        // The cert type is prepended with no separator, so cert type 2 with the values above gives
        // "21_0_123_0".
        return mCertType + this.loginType + "_" + this.accountType + "_" + this.account + "_" + this.mAccountGroup;
    }

    @Override
    public String toString() {
        return "account:" + this.account
                + "accountType:" + this.accountType
                + " loginType:" + this.loginType
                + " tradeServerName:" + this.tradeServerName
                + " tradeServerIP:" + this.tradeServerIp
                + " cid：" + this.cid
                + " nodeId:" + this.nodeId
                + " ppfType:" + this.ppfType;
    }

    public String getPPFType() {
        return ppfType;
    }

    public void setPPFType(String ppfType) {
        this.ppfType = ppfType;
    }

    public String getLoadMNConfig() {
        return loadMNConfig;
    }

    public void setLoadMNConfig(String loadMNConfig) {
        this.loadMNConfig = loadMNConfig;
    }

    public String getIncreQueryFlag() {
        return increQueryFlag;
    }

    public void setIncreQueryFlag(String increQueryFlag) {
        // Null or empty input is stored as "0"; before the first call the getter returns null,
        // since the constructor leaves this field unset.
        if (TextUtils.isEmpty(increQueryFlag)) {
            this.increQueryFlag = "0";
        } else {
            this.increQueryFlag = increQueryFlag;
        }
    }
    public String getNodeNavTitle() {
        return nodeNavTitle;
    }

    public int getNodeNavColor() {
        // Only a non-empty color id is looked up through the theme manager; otherwise the fixed
        // hex color is parsed.
        if (needChangeNavColor()) {
            return PbThemeManager.getInstance().getColorById(nodeNavColor);
        }
        return Color.parseColor("#3366cc");
    }

    public String getNodeSystemType() {
        return this.nodeSystemType;
    }

    public void setNodeNavTitle(String nodeNavTitle) {
        this.nodeNavTitle = nodeNavTitle;
    }

    public void setNodeNavColor(String nodeNavColor) {
        this.nodeNavColor = nodeNavColor;
    }

    public void setNodeSystemType(String mNodeSystemType) {
        this.nodeSystemType = mNodeSystemType;
        // Null is replaced with "0" so getNodeSystemTypeNum always has a string to cut.
        if (this.nodeSystemType == null) {
            this.nodeSystemType = "0";
        }
    }

    public String getNodeSystemTypeNum() {
        if (this.nodeSystemType == null) {
            this.nodeSystemType = "0";
        }
        // Returns the first character, so "12" gives "1"; an empty string would make substring
        // throw StringIndexOutOfBoundsException.
        return this.nodeSystemType.substring(0, 1);
    }

    public String getNodeLoginInfo() {
        return this.nodeLoginInfo;
    }

    public void setNodeLoginInfo(String mNodeLoginInfo) {
        this.nodeLoginInfo = mNodeLoginInfo;
        // Null is replaced with "0" so getNodeLoginInfoType always has a string to cut.
        if (this.nodeLoginInfo == null) {
            this.nodeLoginInfo = "0";

        }
    }

    public String getNodeLoginInfoType() {
        if (this.nodeLoginInfo == null) {
            this.nodeLoginInfo = "0";
        }
        // First character only, as in getNodeSystemTypeNum; "30" gives "3".
        return this.nodeLoginInfo.substring(0, 1);
    }

    public boolean needChangeNavColor() {
        return !TextUtils.isEmpty(nodeNavColor);
    }

    public String getAccountGroup() { return mAccountGroup; }

    public String getZJZH() { return zjzh; }

    public void setZJZH(String ZJZH) { zjzh = ZJZH; }

    public void setKHH(String KHH) { mKHH = KHH; }

    public String getXwlb() {
        return xwlb;
    }

    public void setXwlb(String xwlb) {
        this.xwlb = xwlb;
    }

}
