/*
 * Assembles the JSON login record for the HQ server from stored account, token, device and market
 * settings, then hands it to the PbHQController singleton to connect. The login methods pick the
 * credential mode and call buildLoginParam or buildLoginParamWithAccount. Each builder produces an
 * "info" object of numbered keys, a "market" array of quoted codes and a "control" object holding
 * the server node from getServerNode. A missing or empty market list makes the builders return
 * null, which the login methods turn into -1 without any connect call. The singleton also keeps a
 * one-way already-logged-in flag and a public hqStatus value.
 */
package com.galrero.pbkit.hq;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.Iterator;

public class PbHQConnectManager {
    private boolean hqAlreadyLogin;
    private static PbHQConnectManager instance;
    /**
     * Public status field for other classes. It starts at PbHQModuleDef.HQS_COM_DISCONNET, and
     * nothing in this class changes it.
     */
    public int hqStatus = PbHQModuleDef.HQS_COM_DISCONNET;
    private PbHQConnectManager(){
        hqAlreadyLogin = false;
    }

    public static synchronized PbHQConnectManager getInstance() {
        if (instance == null) {
            instance = new PbHQConnectManager();
        }
        return instance;
    }

    /**
     * Token mode needs both the caller's request and PbCloudCertifyManager reporting that the
     * server uses tokens. Otherwise the stored JG account and MD5 password are sent with the PB
     * market list. Returns -1 before any connect when the record is null, else HQReConnect's code.
     */
    public int hqLogin(boolean isUseToken){
        //登录数据
        String loginRecordString;
        boolean isNeedAuth = isUseToken && PbCloudCertifyManager.getInstance().isServerUseToken();
        loginRecordString = buildLoginParam(isNeedAuth, false);
        if(loginRecordString == null){
            return -1;
        }
        int retCode;
        // Both branches connect, then force a reconnect with -2 and return its code. The only
        // difference is the HQConnect mode argument: 1 for token, 0 for password.
        if(isNeedAuth){
            //Token 方式登录
            PbHQController.getInstance().HQConnect(1,loginRecordString);
            retCode = PbHQController.getInstance().HQReConnect(-2);
        }else{
            //用户名密码方式登录
            PbHQController.getInstance().HQConnect(0,loginRecordString);
            retCode = PbHQController.getInstance().HQReConnect(-2);
        }
        return retCode;
    }

    /**
     * Never uses a token. It sends the WP market list with the _Pub account, password and JG ID,
     * and returns HQConnect_WP's code with no reconnect step.
     */
    public int hqLoginWP() {
        //登录数据
        String loginRecordString;
        boolean isNeedAuth = false;
        loginRecordString = buildLoginParam(isNeedAuth, true);
        if(loginRecordString == null){
            return -1;
        }
        int retCode;

        //用户名密码方式登录
        retCode =  PbHQController.getInstance().HQConnect_WP(0,loginRecordString);

        return retCode;
    }

    /**
     * Only a negative HQCheckActive(-1) result triggers HQReConnect(-1). Zero or a positive status
     * leaves the connection alone.
     */
    public void hqReconnectCheck() {
        int status = PbHQController.getInstance().HQCheckActive(-1);
        if(status < 0){
            PbHQController.getInstance().HQReConnect( -1 );
        }
    }

    public void hqReconnectCheck_WP() {
        int status = PbHQController.getInstance().HQCheckActive(-1);
        if(status < 0){
            PbHQController.getInstance().HQReConnect( -1 );
        }
    }

    public boolean isHqAlreadyLogin(){
        return this.hqAlreadyLogin;
    }

    /**
     * The flag only ever goes from false to true; no method here clears it.
     */
    public void setHqAlreadyLogin(){
        this.hqAlreadyLogin = true;
    }

    /**
     * Like hqLogin(boolean), this checks server token support here; token mode is also not used
     * when explicit credentials are given, matching buildLoginParamWithAccount.
     */
    public int hqLogin(boolean isUseToken, String userName, String pwd){
        //登录数据
        String loginRecordString;
        // Example: isUseToken true, a server using tokens, userName "u" and pwd "" gives token
        // mode, since one credential is empty. With both filled, it falls back to password mode.
        boolean isNeedAuth = isUseToken && PbCloudCertifyManager.getInstance().isServerUseToken()
                && (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd));
        loginRecordString = buildLoginParamWithAccount(isNeedAuth, userName, pwd, false);
        if(loginRecordString == null){
            return -1;
        }
        int retCode;
        //Token 方式登录
        if(isNeedAuth){
            PbHQController.getInstance().HQConnect(1,loginRecordString);
            retCode = PbHQController.getInstance().HQReConnect(-2);
        }else{
            //用户名密码方式登录
            PbHQController.getInstance().HQConnect(0,loginRecordString);
            retCode = PbHQController.getInstance().HQReConnect(-2);
        }
        return retCode;
    }

    /**
     * Credentials are picked in this order. First, a non-empty userName and pwd, with pwd
     * MD5-hashed under "3". Next, the cloud-certify user id and token under "13", when token mode
     * is requested and the server still reports token use. Else, the stored JG account and MD5 JG
     * password. The market list follows isWP, but the remaining fields always come from the JG
     * data, and no "17" uuid entry is added.
     */
    private String buildLoginParamWithAccount(boolean isUseToken, String userName, String pwd, boolean isWP) {
        ArrayList<String> markets;
        if (isWP) {
            markets = PbHQDataManager.getInstance().getWPMarketList();
        }else {
            markets = PbHQDataManager.getInstance().getPBMarketList();
        }
        PbJSONArray marketList = new PbJSONArray();
        // A null or empty market list stops the build with null, which each login caller maps to
        // -1.
        if (markets == null || markets.size() <= 0){
            return null;
        }
        Iterator<String> marketKeyIter = markets.iterator();
        while (marketKeyIter.hasNext()) {
            String marketCode = marketKeyIter.next();
            // Each market code is added wrapped in literal double quotes.
            marketList.add("\"" + marketCode +"\"");
        }
        PbJSONObject local_params = new PbJSONObject();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            local_params.put("2", userName,false);
            local_params.put("3", PbMD5Util.MD5(pwd), false);
        }else if(isUseToken && PbCloudCertifyManager.getInstance().isServerUseToken()){//tokens
            local_params.put("2", PbGlobalData.getInstance().getCloudCertifyUserId(),false);
            local_params.put("13", PbGlobalData.getInstance().getCloudCertifyToken(),false);
        }else{
            local_params.put("2", PbGlobalData.getInstance().getJGAccount(),false);
            local_params.put("3", PbMD5Util.MD5(PbGlobalData.getInstance().getJGPwd()),false);
        }
        // Keys "7", "9", "11", "14" and "15" are filled from the getters and constants shown, as
        // returned, whichever credential branch ran.
        local_params.put("7", PbGlobalData.getInstance().getLocalMacAddress(),false);
        local_params.put("9", PbGlobalData.getInstance().convertVersionInfo("7.3.10.1"),false);
        local_params.put("11", PbGlobalData.getInstance().getJGID(),false);
        local_params.put("14", PbSTD.IntToString(5090002),false);
        local_params.put("15", PbGlobalData.getInstance().getJGAccount(),false);
        String deviceID = PbGlobalData.getInstance().getIMEI(true);
        //添加deviceID
        String realId = deviceID.length() > 32 ? deviceID.substring(0, 32) : deviceID;
        // Only the first 32 characters of the device ID are kept. A 40-character ID loses its last
        // 8; a shorter one is sent whole.
        local_params.put("16", realId, false);

        PbJSONObject pbJSONObje = new PbJSONObject();
        // The three sections are serialized to strings first and stored with the flag true, while
        // scalar fields use false.
        pbJSONObje.put("info", local_params.getString(), true);
        pbJSONObje.put("market", marketList.getString(), true);
        //服务器节点参数
        int serverNode = getServerNode();
        // A stored node of 0, which is also the default when none is saved, becomes -1. Any other
        // n becomes n-1, so 3 is sent as "2".
        int realServerNode = (serverNode == 0) ? -1:(serverNode-1);

        PbJSONObject controlObject = new PbJSONObject();
        controlObject.put("node", PbSTD.IntToString(realServerNode), false);

        // amount is always sent as "-1".
        int maxQuotation = -1;
        controlObject.put("amount", PbSTD.IntToString(maxQuotation), false);

        pbJSONObje.put("control", controlObject.getString(), true);
        return pbJSONObje.toJSONString();
    }

    /**
     * Same layout as buildLoginParamWithAccount, but credentials come only from stored data. isWP
     * switches the account, password, JG ID and key "15" to the _Pub values.
     */
    private String buildLoginParam(boolean isUseToken, boolean isWP) {
        ArrayList<String> markets;
        if (isWP) {
            markets = PbHQDataManager.getInstance().getWPMarketList();
        }else {
            markets = PbHQDataManager.getInstance().getPBMarketList();
        }
        PbJSONArray marketList = new PbJSONArray();
        if (markets == null || markets.size() <= 0){
            return null;
        }
        Iterator<String> marketKeyIter = markets.iterator();
        while (marketKeyIter.hasNext()) {
            String marketCode = marketKeyIter.next();
            marketList.add("\"" + marketCode +"\"");
        }
        PbJSONObject local_params = new PbJSONObject();
        // isUseToken is used as given. Unlike buildLoginParamWithAccount, this method does not
        // recheck server token support.
        if(isUseToken){//token
            local_params.put("2", PbGlobalData.getInstance().getCloudCertifyUserId(),false);
            local_params.put("13", PbGlobalData.getInstance().getCloudCertifyToken(),false);
        }else{
            if (isWP) {
                local_params.put("2", PbGlobalData.getInstance().getWPAccount_Pub(),false);
                local_params.put("3", PbMD5Util.MD5(PbGlobalData.getInstance().getWPPwd_Pub()),false);
            }else {
                local_params.put("2", PbGlobalData.getInstance().getJGAccount(),false);
                local_params.put("3", PbMD5Util.MD5(PbGlobalData.getInstance().getJGPwd()),false);
            }

        }
        local_params.put("7", PbGlobalData.getInstance().getLocalMacAddress(),false);
        local_params.put("9", PbGlobalData.getInstance().convertVersionInfo("7.3.10.1"),false);
        if (isWP) {
            local_params.put("11", PbGlobalData.getInstance().getJGID_Pub(),false);
        }else {
            local_params.put("11", PbGlobalData.getInstance().getJGID(),false);
        }
        local_params.put("14", PbSTD.IntToString(5090002),false);
        if (isWP) {
            local_params.put("15", PbGlobalData.getInstance().getWPAccount_Pub(),false);
        }else {
            local_params.put("15", PbGlobalData.getInstance().getJGAccount(),false);
        }

        // Keys "16" and "17" are left out when the device ID or uuid is empty, so the info object
        // may carry fewer fields.
        String deviceID = PbGlobalData.getInstance().getIMEI(true);

        //添加deviceID
        if(!TextUtils.isEmpty(deviceID)) {
            String realId = deviceID.length() > 32 ? deviceID.substring(0, 32) : deviceID;
            local_params.put("16", realId, false);
        }

        String uuid = PbGlobalData.getInstance().getUUID();
        if(!TextUtils.isEmpty(uuid)) {
            //添加uuid
            local_params.put("17",uuid,false);
        }

        PbJSONObject pbJSONObje = new PbJSONObject();
        pbJSONObje.put("info", local_params.getString(), true);
        pbJSONObje.put("market", marketList.getString(), true);
        //服务器节点参数
        int serverNode = getServerNode();
        int realServerNode = (serverNode == 0) ? -1:(serverNode-1);

        PbJSONObject controlObject = new PbJSONObject();
        controlObject.put("node", PbSTD.IntToString(realServerNode), false);

        int maxQuotation = -1;
        controlObject.put("amount", PbSTD.IntToString(maxQuotation), false);

        pbJSONObje.put("control", controlObject.getString(), true);
        return pbJSONObje.toJSONString();
    }
    /**
     * 服务器节点
     * @return
     */
    private int getServerNode(){
        // Reads the address mode from MySettingConfig, defaulting to PBFILE_MODE_ZS. Only
        // PBFILE_MODE_FZ selects HQ_SERVER_FZ; any other value selects HQ_SERVER_ZS, and each
        // defaults to 0.
        String hqServerMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if(TextUtils.equals(hqServerMode, "PBFILE_MODE_FZ")) {
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_FZ", 0);
        } else {
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_ZS", 0);
        }
    }
}
