/*
 * Drives a trading-account login from node selection to a ready session. loginOptionTrade or
 * loginTrade selects a server node in the speed module and waits for an HTTP IP lookup.
 * onIpResolved then builds device info and calls requestLogin on a new thread, which sends the
 * login request and keeps its id in loginCid. Replies arrive on messageHandler, which onPageShow
 * hands to PbSdkData and onPageHide clears; handleMessages passes the login reply to
 * processLoginData, which registers the user and sends follow-up queries. Readiness flags gather
 * until checkLoginReady posts LOGIN_DATA_OK, and failures reset state through procCancelLogin and
 * onLoginFailed.
 */
package com.galrero.fenrira.sdk.option;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAlertListDialog;
import com.galrero.fenrira.customui.PbEditDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.settings.address.PbAddressUtils;
import com.galrero.fenrira.trade.login.PbTradeLoginFragment;
import com.galrero.fenrira.utils.PbLoginUtils;
import com.galrero.fenrira.utils.PbMessageAlert;
import com.galrero.fenrira.utils.PbStampUtil;
import com.galrero.fenrira.utils.SPUtils;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeLoginDelegate {
    /**
     * Page id used as both page and sender id for the requests onLoginSuccess sends after login
     * completes.
     */
    private static final int LOGIN_PAGE_ID = PbUIPageDef.MINI_TRADE_LOGIN;
    /**
     * Message code that checkLoginReady posts to messageHandler once the needed data is in;
     * handleMessages maps it to onLoginSuccess.
     */
    public static final int LOGIN_DATA_OK = 6666;
    private Context context;
    /**
     * Filled by queryModule in the constructor; its mModuleObj is cast to PbTradeSpeedService both
     * to select the current node and to read the server list file.
     */
    private PbModuleObject tradeSpeedModule;
    private PbModuleObject speedModuleBackup;
    private PbProcResultCallback loginCallback;
    /**
     * JSON of the selected trade node, set by loginTrade or loadTradeServerNode and read by
     * createLoginUser, processLoginData and isShowLastLoginInfo.
     */
    private JSONObject nodeJson;
    /**
     * Read once at construction; loginTrade uses it to choose which TSP_SetCurrentNode overload to
     * call.
     */
    private boolean needSelectServer;
    /**
     * When true, checkLoginReady may also wait for positionReady and gdzhReady, and onGdzhReady
     * and onPositionReady only take effect in that mode.
     */
    private boolean quickTrade;
    /**
     * Built by createLoginUser on the request thread, filled in by processLoginData, handed to
     * PbJYDataManager, then set back to null.
     */
    private PbUser loginUser;
    /**
     * Request id returned by WTUserLogin; the success branches of handleMessages only accept
     * replies whose reservId equals it, and it is -1 after resetFlags or procCancelLogin.
     */
    private int loginCid;
    /**
     * The four readiness flags are combined by checkLoginReady and all cleared by resetFlags.
     */
    private boolean accountDataReady;
    private boolean listQueryDone;
    private boolean positionReady;
    private boolean gdzhReady;
    /**
     * Written by isWeakPassword from key "87"; it becomes an empty string when that key is missing
     * or empty.
     */
    private String weakPasswordTip;
    /**
     * Created for verify type 1 in handleVerifyPrompt, and dismissed on an error reply to function
     * 3 or 6011 or on a 6095 reply.
     */
    private PbEditDialog verifyDialog = null;
    /**
     * Taken from key "7027" of the login reply and passed to processSeperateJYSJD in
     * onLoginSuccess; resetFlags sets it back to 0.
     */
    private int loginStatusCode = 0;

    /**
     * handleMessages runs for every message; the inherited preHandleMessage runs first, but only
     * when the top page is not the full trade login page.
     */
    private PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (PbUIManager.getInstance().getTopPageId() != PbUIPageDef.PBPAGE_ID_TRADE_LOGIN) {
                preHandleMessage(msg);
            }
            PbTradeLoginDelegate.this.handleMessages(msg);
        }
    };
    /**
     * The speed module is looked up here, before any loginTrade call casts its mModuleObj, and the
     * server-selection setting is read from the trade config.
     */
    public PbTradeLoginDelegate(Context activityContext) {
        context = activityContext;
        tradeSpeedModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);
        loadNeedSelectServer();
    }

    /**
     * Returns this so calls can be chained. On failure the callback gets onFailure twice, first
     * with the message text and then with a bundle; on success it gets onSuccess.
     */
    public PbTradeLoginDelegate setLoginCallback(PbProcResultCallback callback) {
        loginCallback = callback;
        return this;
    }

    /**
     * Key "86" is parsed with StringToInt, so "2" or "3" gives true and "1" gives false; a missing
     * key gives false and leaves weakPasswordTip unchanged. Whenever the key is present the tip is
     * stored, even if the password is not weak.
     */
    private boolean isWeakPassword(JSONObject object) {
        String value = object.getAsString("86");
        if (null != value) {
            int pwdType = PbSTD.StringToInt(value);
            weakPasswordTip = object.getAsString("87");
            if (TextUtils.isEmpty(weakPasswordTip)) {
                weakPasswordTip = "";
            }
            if (2 == pwdType || 3 == pwdType) {
                return true;
            }
        }
        return false;
    }

    private void loadNeedSelectServer() {
        needSelectServer = PbTradeConfigJson.getInstance().needSelectServByAcc();
    }

    /**
     * The node argument only decides whether a node must be loaded. When both it and nodeJson are
     * null, node index+1 is read from file; the user's fields always come from nodeJson. If no
     * node can be found, onLoginFailed is called on the request thread and loginUser stays
     * unchanged.
     */
    private void createLoginUser(String loginType, String accType, String account, JSONObject node, int loginTradeServerIndex) {
        if (null == node && null == nodeJson) {
            loadTradeServerNode(loginTradeServerIndex + 1);
        }
        if (null == nodeJson) {
            onLoginFailed(0, null, "fail to read tradeserver json!");
            return;
        }
        loginUser = new PbUser(loginType, accType, String.valueOf(account), nodeJson.getAsString("NodeName"), nodeJson.getAsString("NodeId"));
        String tradeNavTitle = nodeJson.getAsString("TradeNavigationTitle");
        String tradeNavColor = nodeJson.getAsString("TradeNavTitleBackColor");
        // The navigation title, color, login info and system type are copied only when both the
        // title and the color are present.
        if (!TextUtils.isEmpty(tradeNavTitle) && !TextUtils.isEmpty(tradeNavColor)) {
            loginUser.setNodeNavTitle(tradeNavTitle);
            loginUser.setNodeNavColor(tradeNavColor);
            //交易节点扩展功能开关
            loginUser.setNodeLoginInfo(nodeJson.getAsString("LoginInfo"));
            loginUser.setNodeSystemType(nodeJson.getAsString("SystemType"));
        }
    }

    /**
     * Reads the server list JSON from the speed module and stores entry "Node"+index of
     * "LoginType_6" in nodeJson, whatever the login type; for example, index 2 selects "Node2". If
     * parsing fails, a toast is shown and nodeJson keeps its old value.
     */
    private void loadTradeServerNode(int index) {

        byte[] szBuffer = new byte[1024];
        // The first call uses a 1024-byte buffer; a positive result is taken as the data length,
        // and a buffer one byte longer is allocated for a second read. A result of zero or less
        // keeps the first buffer.
        int length = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(1024, szBuffer);
        if (length > 0) {
            length++;
            szBuffer = new byte[length];
            length = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(length, szBuffer);
        }

        if (szBuffer.length == 0)
            return;
        // Trailing zero bytes are cut off before the string is decoded: with 10 data bytes
        // followed by zeros the loop stops at 9, and i becomes 10.
        int i = 0;
        for (i = szBuffer.length - 1; i >= 0; i--) {
            if (szBuffer[i] != 0) {
                break;
            }
        }
        if (i < 0)
            i = 0;
        i++;
        String szServerList = new String(szBuffer, 0, i);
        if (szServerList.isEmpty()) {
            return;
        }
        JSONObject configJson = (JSONObject) JSONValue.parse(szServerList);
        if (configJson != null) {
            JSONObject loginTypeJson = (JSONObject) configJson.get("LoginType_6");
            String tag = "Node";
            nodeJson = (JSONObject) loginTypeJson.get(tag + index);
        } else {
            Toast.makeText(context, "配置文件有误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs when the HTTP IP lookup answers, continuing the login that loginTrade started; it adds
     * the resolved addresses to optInfo, settles the phone number and starts requestLogin.
     */
    private void onIpResolved(HashMap optInfo, String phoneNum, String loginType, String uniqNo, String accType, String account, JSONObject node, int loginTradeServerIndex, String loginPwd, String ipAddress, String ipAddressBackup) {
        Log.d("PbLoginUtils", "     onGetIPResult result    " + ipAddress + "  " + ipAddressBackup);
        // When ipAddress is "EMPTY_CONFIG", nothing is added. Otherwise key "7099" gets "a,b" when
        // both addresses are present, or only the one that is present; when both are empty, the
        // key is not set.
        if (TextUtils.equals(ipAddress, "EMPTY_CONFIG") && TextUtils.equals(ipAddress, "EMPTY_CONFIG")) {

        } else {
            if (!TextUtils.isEmpty(ipAddress) && !TextUtils.isEmpty(ipAddressBackup)) {
                optInfo.put("7099", ipAddress + "," + ipAddressBackup);
            } else if (TextUtils.isEmpty(ipAddress) && !TextUtils.isEmpty(ipAddressBackup)) {
                optInfo.put("7099", ipAddressBackup);
            } else if (!TextUtils.isEmpty(ipAddress) && TextUtils.isEmpty(ipAddressBackup)) {
                optInfo.put("7099", ipAddress);
            }
        }


        // An explicit phoneNum always wins. Otherwise the global phone number is used, unless a
        // non-empty SMS verify number is stored under tradeLoginConfig, in which case
        // dealPhoneNumber's result replaces it.
        String phoneNumber = null;
        if (phoneNum != null) {
            phoneNumber = phoneNum;
        } else {
            phoneNumber = PbGlobalData.getInstance().getPhoneNum();
            // 短信验证的手机号码
            String smsVerifyPhoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
            if (!TextUtils.isEmpty(smsVerifyPhoneNum)) {
                phoneNumber = PbGlobalData.getInstance().dealPhoneNumber(smsVerifyPhoneNum, "tradeLoginConfig", "SmsVerifyPhoneNum");
            }
        }

        String json = PbGlobalData.getInstance().getDeviceJsonInfo(loginType, phoneNumber, optInfo, uniqNo);

        PbLog.d("==>device info:" + json);

        // The top page id is captured here and passed to requestLogin as both page id and sender
        // id.
        int activeActivityId = PbUIManager.getInstance().getTopPageId();

        PbJYDataManager.getInstance().setCurrentLoginingLoginType(loginType);

        // requestLogin runs on its own thread, and its request-failure path posts back to
        // messageHandler so that onLoginFailed runs on the handler's looper.
        Thread thread = new Thread(() -> requestLogin(loginType, accType, account, node, loginTradeServerIndex, activeActivityId, activeActivityId, loginPwd, json));

        thread.start();
    }

    /**
     * Stores quickTrade and nodeJson, sets the current node in the speed module using the 1-based
     * index (index+1), then starts the IP lookup. The listener is registered before
     * RequestHttpUtil so that the answer reaches onIpResolved, which carries the login on.
     */
    public void loginTrade(String loginType, int loginTradeServerIndex, JSONObject nodeJsonObj, HashMap<String, String> optInfo, String uniqNo, String accType, String account, String loginPwd, boolean isQuickTrade, String phoneNum) {
        this.quickTrade = isQuickTrade;
        this.nodeJson = nodeJsonObj;
        if (this.needSelectServer) {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(loginType, loginTradeServerIndex + 1, true);
        } else {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(loginType, loginTradeServerIndex + 1);
        }

        PbLoginUtils.setIPLoginListener((ipAddress, ipAddressBackup) -> onIpResolved(optInfo, phoneNum, loginType, uniqNo, accType, account, nodeJsonObj, loginTradeServerIndex, loginPwd, ipAddress, ipAddressBackup));
        PbLoginUtils.RequestHttpUtil(context);
    }


    private void clearNickedCache() {
        HashMap<String, String> map = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        if (map != null && map.size() > 0) {
            map.clear();
            SPUtils.saveMap("pref_key_app_local_privacy_nicked", map);
        }
    }

    /**
     * Non-quick logins need accountDataReady and listQueryDone. Quick logins need the same two
     * when the logging-in type is "6", and all four flags otherwise. For example, a non-quick type
     * "0" login sets both flags inside processLoginData, so LOGIN_DATA_OK is posted at once; a
     * type "8" login waits for the 6018 reply or push.
     */
    private void checkLoginReady() {
        if (quickTrade) {
            if ("6".equalsIgnoreCase(PbJYDataManager.getInstance()
                    .getCurrentLoginingType())
                    && accountDataReady && listQueryDone) {
                messageHandler.sendEmptyMessage(LOGIN_DATA_OK);
            } else {
                if (accountDataReady && listQueryDone && positionReady
                        && gdzhReady) {
                    messageHandler.sendEmptyMessage(LOGIN_DATA_OK);
                }
            }
        } else {
            if (accountDataReady && listQueryDone) {
                messageHandler.sendEmptyMessage(LOGIN_DATA_OK);
            }
        }
    }

    /**
     * Wrapper with a null bundle, posted from the request thread so that the failure is handled on
     * messageHandler's looper.
     */
    private void notifyLoginError(int cid, String reason) {
        onLoginFailed(cid, null, reason);
    }

    /**
     * Runs off the UI thread. When createLoginUser fails (no node), it has reported the failure
     * and no login request is sent.
     */
    private void requestLogin(String loginType, String accType, String account, JSONObject node, int loginTradeServerIndex, int pageId, int senderId, String loginPwd, String optInfo) {
        createLoginUser(loginType, accType, account, node, loginTradeServerIndex);
        if (null == nodeJson) {
            return;
        }
        // On failure, WTUserLogin writes error JSON into this 4096-byte buffer; its key "2"
        // replaces the default connection-failure text when it is non-empty.
        int maxsize = 4096;
        byte[] data = new byte[maxsize];
        int reqId = PbTradeController.getInstance().WTUserLogin(pageId, senderId,
                loginType.getBytes(), accType.getBytes(), account
                        .getBytes(), loginPwd.getBytes(), 1, optInfo, data, maxsize, "");
        PbLog.d("delegate request login ..");
        // 请求失败了，此时还没有通过onRequestSuccesed加入到请求队列管理里
        if (reqId < 0) {
            String szError = PbH5Utils.getValidStr(data);
            String error = "连接失败，请检查网络!";
            if (!TextUtils.isEmpty(szError)) {
                JSONObject jsonMap = (JSONObject) JSONValue.parse(szError);
                String msg = jsonMap.getAsString("2");
                if (!TextUtils.isEmpty(msg)) {
                    error = msg;
                }
            }

            final String errorMsg = error;
            messageHandler.post(() -> notifyLoginError(reqId, errorMsg));

        } else if (reqId >= 0) {
            // Stored so that handleMessages and onRequestDone can tell this login's replies from
            // others.
            loginCid = reqId;
        }
    }

    /**
     * True only when the node's "ShowLastLoginInfo" equals "1" (case ignored); with no node it is
     * false.
     */
    private boolean isShowLastLoginInfo() {
        if (this.nodeJson != null) {
            String value = this.nodeJson.getAsString("ShowLastLoginInfo");
            if (null != value && "1".equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the login reply into PbTradeData and fills in loginUser, so it must run after
     * createLoginUser has set loginUser. It uses only the first entry of jData's "data" array; a
     * missing or empty array ends it silently, and a weak password fails the login. After
     * registering the user, it sends the follow-up queries for the login type and calls
     * checkLoginReady.
     */
    private void processLoginData(final Bundle bundle, final int cid) {
        JSONObject jData = (JSONObject) bundle.get("jData");
        if (jData == null) {
            return;
        }

        int activeActivityId = PbUIManager.getInstance().getTopPageId();

        PbStampUtil.getInstance().stampTime("process Login");

        JSONArray array = (JSONArray) jData.get("data");

        if (array == null || array.isEmpty()) {
            return;
        }
        JSONObject data = (JSONObject) array.get(0);
        // A non-empty key "81" is later shown in a modal alert whose confirm button does nothing
        // more.
        String inquiries = data.getAsString("81");

        if (this.isWeakPassword(data)) {
            onLoginFailed(cid, bundle, "密码为弱密码需要修改密码");
            return;
        }

        PbTradeData tradeData = new PbTradeData();
        tradeData.mReconnected = false;
        tradeData.zjzh = data.getAsString("51");
        tradeData.session = data.getAsString("4");
        tradeData.last_trade_date = data.getAsString("76");
        tradeData.trade_date = data.getAsString("75");
        loginStatusCode = PbSTD.StringToInt(data.getAsString("7027"));

        tradeData.cid = cid;
        tradeData.setKhmc(data.getAsString("74"));
        int ztms = PbSTD.StringToInt(data.getAsString("688"));
        tradeData.setZTMS(ztms);
        tradeData.mJYGT = nodeJson.getAsString("PPFType");

        tradeData.tradeNodeUniqNo = nodeJson.getAsString("AuthenticationCode");
        tradeData.setRiskWarningVersion(data.getAsString("89"));
        loginUser.setCid(cid);
        loginUser.setXwlb(nodeJson.getAsString("XWLB"));
        loginUser.setZJZH(data.getAsString("51"));
        loginUser.setKHH(data.getAsString("50"));

        tradeData.last_login_mac = data.getAsString("77");
        tradeData.last_login_ip = data.getAsString("257");
        tradeData.last_login_date = data.getAsString("78");
        tradeData.last_login_time = data.getAsString("79");
        tradeData.last_login_phone = data.getAsString("281");
        String tel = data.getAsString("58");
        //7043registerToken

        String registerToken = data.getAsString("7043");
        if (!TextUtils.isEmpty(registerToken)) {
            // Each token is decrypted into a 2048-byte buffer using the cid's context, then read
            // back as a string from that whole buffer.
            byte[] bufferDEncrypt = new byte[2048];
            PbTradeController.getInstance().WTDecrypt(cid, registerToken.getBytes(), registerToken.length(),
                    bufferDEncrypt, 2048);
            String tokenValue = PbSTD.getStringFromBytes(bufferDEncrypt, 0, 2048);
            loginUser.regToken = tokenValue;
        }
        String passwordToken = data.getAsString("2062");
        if (!TextUtils.isEmpty(passwordToken)) {
            byte[] bufferDEncrypt = new byte[2048];
            PbTradeController.getInstance().WTDecrypt(cid, passwordToken.getBytes(), passwordToken.length(),
                    bufferDEncrypt, 2048);
            String passwordTokenValue = PbSTD.getStringFromBytes(bufferDEncrypt, 0, 2048);
            loginUser.passwordToken = passwordTokenValue;
        }
        //设置是否增量查询
        if (nodeJson != null) {
            loginUser.setIncreQueryFlag(nodeJson.getAsString("IncreQueryFlag"));
        }

        PbLog.d("PbTradeLogin", " set login data. loginUser:" + loginUser);

        // Looks for the entry whose "CID" matches this login in the global login list and records
        // its "ServiceIP" and "Port" as host:port; a parse exception is printed and the login goes
        // on without the address.
        String dataString = PbJYDataManager.getInstance().getLoginList();
        if (!dataString.isEmpty()) {
            try {
                JSONObject dataJson = (JSONObject) JSONValue.parse(dataString);
                if (dataJson != null) {
                    JSONArray resultArray = null;
                    int count = 0;
                    count = dataJson.getAsNumber("Count").intValue();
                    if (count <= 0) {
                        return;
                    }
                    resultArray = (JSONArray) dataJson.get("Accinfo");
                    if (resultArray != null && !resultArray.isEmpty()) {
                        for (int i = 0; i < resultArray.size(); i++) {
                            JSONObject loginJson = (JSONObject) resultArray.get(i);
                            int cid_tmp = loginJson.getAsNumber("CID").intValue();
                            if (cid_tmp == cid) {
                                String serviceIP = loginJson.getAsString("ServiceIP")
                                        + ":" + loginJson.getAsString("Port");
                                loginUser.setTradeServerIP(serviceIP);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }

        loginUser.setPPFType(tradeData.mJYGT);

        //账号分组
        loginUser.mAccountGroup = nodeJson.getAsString("AccountGroup");
        if (TextUtils.isEmpty(loginUser.mAccountGroup)) {
            loginUser.mAccountGroup = "0";
        }
        // Registers the user and trade data under cid; onLoginSuccess later finds the trade data
        // in mTradeDataMap by loginCid.
        PbJYDataManager.getInstance().addUserAndTradeData(loginUser, tradeData, cid);

        if (inquiries != null && !inquiries.isEmpty()) {
            new PbAlertDialog(context)
                    .builder()
                    .setTitle("提示")
                    .setMsg(inquiries)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                    }).show();
        }
        // Set only after registration, because checkLoginReady may trigger onLoginSuccess, which
        // needs the registered trade data.
        accountDataReady = true;

        String loginType = loginUser.getLoginType();
        // Type "8" requests 6018 and proceeds with login; listQueryDone stays false until a 6018
        // reply or push for loginCid arrives.
        if (loginType.equalsIgnoreCase("8")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");

            PbTradeController.getInstance().WTRequest6018(cid, 0, "");
            PbTradeController.getInstance().WTProceedLogin(cid, 0, "");

        } else if (loginType.equalsIgnoreCase("6")) {
            PbJYDataManager.getInstance().Request_HYLB(activeActivityId, activeActivityId, cid);
            PbJYDataManager.getInstance().Request_Bank(cid);

            PbJYDataManager.getInstance().Request_QXLB(activeActivityId, activeActivityId, cid, "2");
            // funds and positions for the host's getTradeMoney / getTradeHoldStock
            PbJYDataManager.getInstance().Request_Money(cid, activeActivityId, activeActivityId);
            PbJYDataManager.getInstance().Request_HoldStock(cid, activeActivityId, activeActivityId, null, null);

        } else if (loginType.equalsIgnoreCase("0")
                || loginType.equalsIgnoreCase("5")
                || loginType.equalsIgnoreCase("7")
        ) {

            if (loginType.equalsIgnoreCase("0")) {
                PbJYDataManager.getInstance().Request_Bank(cid);
            }
            listQueryDone = true;

            PbStampUtil.getInstance().stampTime(" request list query.");

            PbJYDataManager.getInstance().Request_ListQuery(6040, activeActivityId, activeActivityId, cid, "");

            PbJYDataManager.getInstance().Request_HYLB(activeActivityId, activeActivityId, cid);

            if (TextUtils.equals(loginType, "0") || TextUtils.equals(loginType, "5")) {
                PbJYDataManager.getInstance().Request_QXLB(activeActivityId, activeActivityId, cid, "4");
            }

            PbStampUtil.getInstance().stampTime(" request hold stock.");

            PbJYDataManager.getInstance().Request_HoldStock(cid, activeActivityId, activeActivityId, null, null);

        } else if (loginType.equalsIgnoreCase("10")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");
        } else if (loginType.equalsIgnoreCase("9")) {

            PbStampUtil.getInstance().stampTime(" request login over batch.");

            PbStampUtil.getInstance().stampTime(" request BCMoney.");

            PbJYDataManager.getInstance().Request_BCMoney(activeActivityId, activeActivityId, cid);
        }

        // The account is marked before the request is sent, so each account's request is made at
        // most once while the stored mark stays.
        if (PbTradeConfigJson.getInstance().isShowGatewayMark() && !isNicked(loginUser.getZJZH())) {
            setNicked(loginUser.getZJZH(), "1");
            PbJYDataManager.getInstance().Request_FingNicked(activeActivityId, activeActivityId, cid, "P", PbGlobalData.getInstance().getPrivacyPoliciesVersion(),
                    PbGlobalData.getInstance().getTimeToHMS());
        }

        // Cleared once the data manager holds the user, so a later reply cannot change it.
        loginUser = null;
        checkLoginReady();
    }


    /**
     * True only when the stored map's value for zjzh is "1"; a missing or empty map gives false.
     */
    public boolean isNicked(String zjzh) {
        HashMap<String, String> map = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        if (null == map || map.size() == 0) {
            return false;
        }
        return TextUtils.equals(map.get(zjzh), "1");
    }


    /**
     * Reads the whole stored map, updates one key and saves it back.
     */
    public void setNicked(String key, String value) {
        HashMap<String, String> map = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        map.put(key, value);
        SPUtils.saveMap("pref_key_app_local_privacy_nicked", map);
    }


    /**
     * Entry point for login type "6" with account type "0". The stored node id is made 0-based:
     * "3" gives 2, and a missing id or "0" gives 0. Node 3 is then loaded into nodeJson, and
     * loginTrade selects the same node again with index+1.
     */
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    public void loginOptionTrade(CharSequence account, CharSequence pwd, CharSequence smsVerifyPhone,
                                 Bundle extraInfo) {
        Context appContext = context.getApplicationContext();
        PbJYAccountDataManager.getInstance().initHistoryAccountData(appContext, PbSDK.getResManager().getCurrentResType(context));
        String selectTradeNode = PbAddressUtils.getTradeSelectNodeId("6");
        int index = 0;
        if (!TextUtils.isEmpty(selectTradeNode)) {
            index = PbSTD.StringToInt(selectTradeNode) - 1;
        }

        if (index < 0) {
            index = 0;
        }

        HashMap<String, String> optInfo = new HashMap<>();

        if (extraInfo != null) {
            // Each extra is copied with getString, which returns null for a value that is not a
            // String.
            for (String key : extraInfo.keySet()) {
                optInfo.put(key, extraInfo.getString(key));
            }
        }

        loadTradeServerNode(index + 1);
        loginTrade("6", index, nodeJson, optInfo, null, "0", String.valueOf(account),
                String.valueOf(pwd), false, smsVerifyPhone == null ? null : smsVerifyPhone.toString());
    }

    /**
     * Unpacks the standard reply fields and routes by message type; it returns false on every
     * path.
     */
    public boolean handleMessages(Message msg) {
        Bundle bundle = msg.getData();
        JSONObject result = (JSONObject) bundle.get("jData");
        int moduleId = bundle.getInt("moduleId");
        int funcNo = bundle.getInt("functionNO");
        int reservedID = bundle.getInt("reservId");
        int state = bundle.getInt("status");

        switch (msg.what) {
            case LOGIN_DATA_OK://请求需要的所有数据OK
                onLoginSuccess();
                break;
            // A timeout from the trade or speed module fails the login only when procCancelLogin
            // accepts the reservId, meaning -1 or the current loginCid.
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE || moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADESPEED) {
                    if (procCancelLogin(reservedID)) {
                        onLoginFailed(reservedID, bundle, "网络请求超时!");
                    }
                }
                break;
            case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    if (state < 0) {
                        if (procCancelLogin(reservedID)) {
                            onLoginFailed(reservedID, bundle, "网络异常，请重试");
                        }
                    }
                }
                break;
            // Error code is key "1". A negative code for function 3 or 6011 always fails the
            // login, whatever procCancelLogin returns, using key "2" or a default server-error
            // text.
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                if (null == result) {
                    return false;
                }
                int errorCode = PbSTD.StringToInt(result.getAsString("1"));
                if (errorCode < 0) {
                    if (funcNo == 3 || funcNo == 6011) {
                        procCancelLogin(reservedID);
                        String errorInfo = (String) result.get("2");
                        if (errorInfo == null || errorInfo.isEmpty()) {
                            errorInfo = "服务器异常";
                        }
                        onLoginFailed(reservedID, bundle, errorInfo);
                        if (this.verifyDialog != null && this.verifyDialog.isShowing()) {
                            this.verifyDialog.dismiss();
                        }
                    }
                } else if (loginCid == reservedID) {
                    if (funcNo == 6011) {
                        if ("9".equals(PbJYDataManager.getInstance().getCurrentLoginingType())) {
                            handleVerifyPrompt(result, reservedID);
                        } else {
                            processLoginData(bundle, reservedID);
                        }
                    } else if (funcNo == 6018) {
                        onRequestDone(reservedID);
                        PbStampUtil.getInstance().stampTime(" Data return: HYLB:" + funcNo);
                    } else if (funcNo == 6014) {
                        PbStampUtil.getInstance().stampTime(" Data return: HODLSTOCK:" + funcNo);
                        onPositionReady(reservedID);
                    } else if (funcNo == 6040) {
                        PbStampUtil.getInstance().stampTime(" Data return:GDZH code:" + funcNo);
                        onGdzhReady(reservedID);
                    } else if (funcNo == 6095) {
                        if (this.verifyDialog != null && this.verifyDialog.isShowing()) {
                            this.verifyDialog.dismiss();
                        }
                        processLoginData(bundle, reservedID);
                    }
                }
                break;
            // Pushes come only from the trade module. onRequestDone checks the cid, while
            // onGdzhReady and onPositionPush accept any.
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    if (null == result) {
                        return false;
                    }
                    int errCode = PbSTD.StringToInt(result.getAsString("1"));
                    if (errCode < 0) {
                        return false;
                    }
                    if (funcNo == 6018) {
                        onRequestDone(reservedID);
                    } else if (funcNo == 56003 || funcNo == 6091) {
                        PbMessageAlert.processPushNoticeDialog(result);
                    } else if (funcNo == 56004) {
                        PbStampUtil.getInstance().stampTime(" Data PUSH: JYGX:" + funcNo);
                        onPositionPush(result, reservedID);
                    } else if (funcNo == 6040) {
                        PbStampUtil.getInstance().stampTime(" Data PUHS: GDZH:" + funcNo);
                        onGdzhReady(reservedID);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Verify type comes from key "358" and the phone from key "281". Type 1 shows an input dialog,
     * type 2 sends a verify-code check with an empty code, and a missing type (-1) or any other
     * value does nothing.
     */
    private void handleVerifyPrompt(JSONObject result, final int cid) {
        if (result == null) {
            return;
        }

        JSONArray array = (JSONArray) result.get("data");

        int verifyType = -1;

        String phone = null;
        if (array != null && !array.isEmpty()) {
            final JSONObject data = (JSONObject) array.get(0);
            if (data == null) {
                return;
            }
            String verifyTypeStr = data.getAsString("358");
            phone = data.getAsString("281");
            if (verifyTypeStr != null && !verifyTypeStr.isEmpty()) {
                verifyType = PbSTD.StringToInt(verifyTypeStr);
            }
        }

        int activeActivityId = PbUIManager.getInstance().getTopPageId();

        if (1 == verifyType) {
            verifyDialog = new PbEditDialog(context, cid, activeActivityId, activeActivityId, phone)
                    .builder().setCanceledOnTouchOutside(false);
            verifyDialog.show();
        } else if (2 == verifyType) {
            PbJYDataManager.getInstance().Request_CheckVerifyCode(cid, activeActivityId, activeActivityId, phone, "");
        }
    }

    /**
     * Ignores 6018 results that belong to other cids.
     */
    private void onRequestDone(int cid) {
        if (loginCid != cid) {
            return;
        }
        listQueryDone = true;

        checkLoginReady();
    }

    private void onGdzhReady(int cid) {
        if (!quickTrade) {
            return;
        }
        gdzhReady = true;

        PbStampUtil.getInstance().stampTime("GDZH ok");

        checkLoginReady();
    }

    private void onPositionReady(int cid) {
        if (!quickTrade) {
            return;
        }

        positionReady = true;

        PbStampUtil.getInstance().stampTime("Position OK");

        checkLoginReady();
    }

    /**
     * Only a push whose key "223" equals 5 counts as positions ready; any other value is ignored.
     */
    private void onPositionPush(JSONObject result, int cid) {
        int flag = PbSTD.StringToInt(result.getAsString("223"));
        if (flag == 5) {
            onPositionReady(cid);
        }
    }
    /**
     * The handle is cleared and restored with the page's visibility; broadcastLoginMessage also
     * needs it to be set.
     */
    public void onPageHide() {
        PbSdkData.getInstance().setLoginHandle(null);
    }

    public void onPageShow() {
        PbSdkData.getInstance().setLoginHandle(messageHandler);
    }

    /**
     * Clears the readiness state first, then notifies. If the bundle is null, a new one is made;
     * if its jData is not a JSONObject, it is replaced by one holding the error under "2", so the
     * bundle callback can always read the message there. The SDK callback is called only when an
     * SDK type is set.
     */
    private void onLoginFailed(int cid, Bundle bundle, String error) {
        resetFlags();
        if (null != loginCallback) {
            loginCallback.onFailure(error);

            if (null == bundle) {
                bundle = new Bundle();
            }
            Object obj = bundle.get("jData");
            if (!(obj instanceof JSONObject)) {
                HashMap<String, Object> json = new JSONObject();
                json.put("2", error);
                bundle.putSerializable("jData", json);
            }
            loginCallback.onFailure(bundle);

        }

        if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()) && null != PbSdkData.getInstance().getSdkLoginCallback()) {
            PbSdkData.getInstance().getSdkLoginCallback().onFailure(error);
        }
    }

    /**
     * Runs on LOGIN_DATA_OK and needs the trade data that processLoginData registered under
     * loginCid; if none is found, nothing happens and the flags stay as they are.
     */
    private void onLoginSuccess() {
        PbTradeData tradeData = PbJYDataManager.getInstance().mTradeDataMap.get(loginCid);
        if (tradeData != null) {
            tradeData.mTradeLoginFlag = true;
            tradeData.mCurrentConnectState = 1709;

            String currentLoginingLogintype = PbJYDataManager.getInstance().getCurrentLoginingType();

            PbJYDataManager.getInstance().setCurrentCid(loginCid);
            PbJYDataManager.getInstance().resetNeedClearConnData();
            PbJYDataManager.getInstance().checkLoginTypeAccounts(LOGIN_PAGE_ID, LOGIN_PAGE_ID, currentLoginingLogintype, loginCid);
            PbJYDataManager.getInstance().clearHistoryConnData(LOGIN_PAGE_ID, LOGIN_PAGE_ID);

            PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
            // The online timeout comes from preferences, with TRADE_ONLINE_TIME_ARRAY[3] as
            // default; a custom SDK login page always uses the last array entry instead.
            int timeOut = preferenceEngine.getInt("tradeLoginConfig", "Timeout", PbTradeLoginFragment.TRADE_ONLINE_TIME_ARRAY[3]);

            if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()) && PbSdkData.getInstance().isUseCustomLoginPage()) {

                timeOut = PbTradeLoginFragment.TRADE_ONLINE_TIME_ARRAY[PbTradeLoginFragment.TRADE_ONLINE_TIME_ARRAY.length - 1];
            }
            PbJYDataManager.getInstance().startTradeOnlineTimer(802002, 802002, timeOut);
            if (null != loginCallback) {
                // The "1" broadcast is sent only when a login callback is set, and only when
                // broadcastLoginMessage's own conditions also hold.
                broadcastLoginMessage("1");
                loginCallback.onSuccess();
            }
            if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()) && null != PbSdkData.getInstance().getSdkLoginCallback()) {
                PbSdkData.getInstance().getSdkLoginCallback().onSuccess();
            }

            int activeActivityId = PbUIManager.getInstance().getTopPageId();
            PbTradeJSDManager.getInstance().processSeperateJYSJD(loginStatusCode);
            if ("6".equals(currentLoginingLogintype)) {
                PbGlobalData.getInstance().setShowHYDialog(true);
                PbStampUtil.getInstance().stampTime(" request confirm JSD.");
                PbJYDataManager.getInstance().Request_Confirm_JSD(activeActivityId, activeActivityId, loginCid);
                PbTradeJSDManager.getInstance().saveLoginTradeDate();
            }

            PbJYDataManager.getInstance().Request_Bank(loginCid);
            PbJYDataManager.getInstance().Request_QXLB(LOGIN_PAGE_ID, LOGIN_PAGE_ID, loginCid, "");

            // 请求警示证券列表
            if ("0".equals(currentLoginingLogintype) || "5".equals(currentLoginingLogintype)) {
                int currentCid = PbJYDataManager.getInstance().getCurrentCid();
                PbJYDataManager.getInstance().Request_StockWarningList(currentCid, activeActivityId, activeActivityId, currentLoginingLogintype);
            }

            // Captured here because resetFlags at the end sets loginCid to -1 before the timer
            // task runs.
            final int cid = loginCid;

            // 延时1秒后再请求并弹出上次登录信息
            Timer time = new Timer();
            // After 1 second, on the Timer's thread, the task sends two requests. When last-login
            // info is enabled and an activity exists, it moves to that activity's UI thread and
            // waits 10 ms before building the dialog.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    PbJYDataManager.getInstance().Request_XQZP(cid, true);
                    PbJYDataManager.getInstance().Request_FXTZ(cid, activeActivityId, activeActivityId);
                    if (!isShowLastLoginInfo() || null == PbActivityStack.getInstance().currentActivity()) {
                        return;
                    }
                    PbActivityStack.getInstance().currentActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Activity currentActivity = PbActivityStack.getInstance().currentActivity();
                                    if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
                                        return;
                                    }

                                    final PbAlertListDialog dialog = new PbAlertListDialog(currentActivity);
                                    dialog.builder();
                                    dialog.setTitle("提示");
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.setButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    Map<String, String> lastLoginMap = new LinkedHashMap<>();
                                    // Null date or time become empty, so a missing date shows as "
                                    // " followed by the time; the phone row is added only when it
                                    // is non-empty.
                                    if (tradeData.last_login_date == null) {
                                        tradeData.last_login_date = "";
                                    }
                                    if (tradeData.last_login_time == null) {
                                        tradeData.last_login_time = "";
                                    }
                                    lastLoginMap.put("上次登录时间：", tradeData.last_login_date + " " + tradeData.last_login_time);

                                    if (!TextUtils.isEmpty(tradeData.last_login_phone)) {
                                        lastLoginMap.put("手机号：", tradeData.last_login_phone);
                                    }

                                    lastLoginMap.put("上次登录IP：", tradeData.last_login_ip);
                                    dialog.setAdaperList(lastLoginMap);
                                    dialog.show();
                                }
                            }, 10l);
                        }
                    });
                }
            };
            time.schedule(task, 1000);

            resetFlags();
        }
    }

    /**
     * Sends only when the SDK uses a custom login page and a login handle is set.
     */
    private void broadcastLoginMessage(String errmsg) {
        if (PbSdkData.getInstance().isUseCustomLoginPage() && null != PbSdkData.getInstance().getLoginHandle()) {
            Intent intent = new Intent();
            intent.setAction("pbcounterloginaction");
            intent.putExtra("pbcounterloginmessageaction", errmsg);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Accepts -1 (cancel whatever is running) or the current loginCid. For example, cid 5 with
     * loginCid 5 logs out 5, and cid -1 with loginCid 7 logs out 7; both return true and set
     * loginCid to -1. cid 3 with loginCid 5 returns false and changes nothing.
     */
    public boolean procCancelLogin(int cid) {
        if (cid == -1 || cid == loginCid) {
            if (cid > 0) {
                PbJYDataManager.getInstance().logoutAccount(cid);
            } else if (cid == -1 && loginCid > 0) {
                PbJYDataManager.getInstance().logoutAccount(loginCid);
            }
            loginCid = -1;

            return true;
        }

        return false;
    }

    /**
     * quickTrade, nodeJson and loginUser are not touched here; each new login sets them again.
     */
    public void resetFlags() {
        loginCid = -1;
        accountDataReady = false;
        listQueryDone = false;
        positionReady = false;
        gdzhReady = false;
        loginStatusCode = 0;
    }


}
