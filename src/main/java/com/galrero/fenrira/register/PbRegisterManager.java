/*
 * Coordinates cloud certification (registration) and login through one lazily created singleton.
 * Entry points choose which authentication page to open: the app's own certify view, the
 * PBPAGE_ID_HOME_AUTH_MEIERYA page, the one-key login proxy, or the H5 registration page. The
 * choice depends on the SDK login type and on whether the proxy exists. Once credentials exist,
 * doLogin logs into the quote server, signs into cloud certify, and can start YTZ push and bind
 * the device. Asynchronous outcomes reach callers only as Messages to the Handler given to
 * setUIHandler, with what set to UI_LOGIN_RESULT or UI_LOGIN_NOTIFY and a status code in arg1.
 * Logout reverses this: it unbinds, clears the token and bound-account data, then logs in again as
 * a visitor.
 */
package com.galrero.fenrira.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.fenrira.ytz.PbYTZDataPushManager;
import com.galrero.fenrira.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbJVerifyInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbXingYeManager;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Every caller shares the handler, the cached auth URLs and the YTZ module holder through
 * getInstance, so a change to any of them affects all flows.
 */
public class PbRegisterManager {
    private static PbRegisterManager instance;
    /**
     * This handler receives every status message. While it is null, sendUIMessage drops results
     * silently, so set it before starting a certify flow whose outcome you need.
     */
    private Handler uiHandler;
    private final static String LOG_TAG = "PbRegisterManager";
    /**
     * Built once by getAuthLoginUrl and reused afterwards, so a later change to the config-center
     * server URL does not affect it.
     */
    private String authLoginUrl;
    private String authTokenUrl;
    /**
     * PbKitMain.queryModule fills this holder with the YTZ request service. The lookup runs again
     * only while its mModuleObj is still null.
     */
    private PbModuleObject moduleObject = new PbModuleObject();

    private final static int FLAG_ONE = 1;
    private final static int FLAG_TWO = 2;


    private PbRegisterManager() {

    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized PbRegisterManager getInstance() {
        if (instance == null) {
            instance = new PbRegisterManager();
        }
        return instance;
    }

    /**
     * Replaces the target for all later messages, including replies to requests already in flight,
     * because each callback reads the field only when it fires.
     */
    public synchronized void setUIHandler(Handler handler) {
        uiHandler = handler;
    }

    /**
     * 清除云认证相关数据
     */
    public void clearRegisterData() {
        // Unbinding runs first because it reads the stored user id and token from PbGlobalData,
        // and the next two calls clear that token. Keep this call ahead of the clear calls.
        unBindCloudEquipment();
        PbLog.e("YTZ","unBindCloudEquipment");
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
        PbGlobalData.getInstance().deleteTokenFile();
        PbBindAccountManager.getInstance().clearBindUserInfo();
    }

    /**
     * Builds the callback that the one-key login proxy invokes. fromStartUpActivity is captured
     * here and used only in skipXingYeLoginPage, where the one-argument reqAuthorLoginPageUrl
     * passes it on as bHaveVistorBtn.
     */
    public PbJVerifyInterface.CallBack generateJVerifyCallBack(final boolean fromStartUpActivity) {
        return new PbJVerifyInterface.CallBack() {
            @Override
            public void gotoVisitorLogin() {
                PbLog.d(LOG_TAG, "gotoVisitorLogin: ");
                // Logs in as a visitor without YTZ setup. doLogin returns the hqLogin result, and
                // the local token is discarded unless that result is -1.
                int ret = PbRegisterManager.getInstance().doLogin(false, false);
                if (ret != -1) {
                    // 清除本地Token
                    PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                    PbGlobalData.getInstance().deleteTokenFile();
                }
                PbLog.d(LOG_TAG, "gotoVisitorLogin: complete ");
            }

            @Override
            public void jverifySucToSaveData(JSONObject jobj) {
                PbLog.d(LOG_TAG, "jverifySucToSaveData: ");
                // The pending jump URL is read before the token is saved and login runs. After a
                // non-empty URL has been opened it is reset to an empty string, so the same jump
                // does not repeat on the next successful certify.
                String jumpUrl = PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify;
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(jobj, true);
                // For isHKWaiPan this does nothing. Otherwise it runs doLogin(true), which starts
                // YTZ push and binds the device.
                PbRegisterManager.getInstance().doSuccessRegister();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // 认证成功后跳转到待跳转的页面
                    PbWebViewTool webViewTool = new PbWebViewTool(null);
                    webViewTool.jumpToNative(PbActivityStack.getInstance().currentActivity(), jumpUrl);
                    jumpUrl = "";
                    PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = jumpUrl;
                }
            }

            @Override
            public void skipPoboRegisterPage(String url) {
                PbLog.d(LOG_TAG, "skipPoboRegisterPage: ");
                // The incoming url is normalised by getValidUrl and handed to the H5 page in the
                // "url" extra. The current activity is not finished, because the last command
                // argument is false.
                String pageurl = PbConfManager.getInstance().getValidUrl(url);
                Intent intent = new Intent();
                // 加载Pobo注册页面H5
                intent.putExtra("url", pageurl);
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5,
                        PbActivityStack.getInstance().currentActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }

            @Override
            public void skipPoboVerifyPage(boolean bHaveVistor, boolean bHaveBack, boolean bFromStartUp) {
                PbLog.d(LOG_TAG, "skipPoboVerifyPage: ");
                // Delegates to the three-argument overload, which also always sets forbidBackKey
                // on the page intent.
                PbRegisterManager.getInstance().skipPoboVerifyPage(bHaveVistor, bHaveBack, bFromStartUp);
            }

            @Override
            public void skipXingYeLoginPage(boolean bHaveVisitor) {
                PbLog.d(LOG_TAG, "skipXingYeLoginPage: ");
                // The visitor flag passed on is fromStartUpActivity rather than bHaveVisitor, and
                // the current activity is kept.
                PbRegisterManager.getInstance().reqAuthorLoginPageUrl(fromStartUpActivity);
            }
        };
    }

    /**
     * Sends the stored user id and auth token as JSON, for example
     * {"user_id":"u1","auth_token":"t1"}, to the YTZ request service with operation 1. The top
     * page id is used for both page arguments. unBindCloudEquipment does the same with operation 2
     * and logs the return code that this method ignores.
     */
    public void bindCloudEquipment(){
        if( moduleObject == null ){
            moduleObject = new PbModuleObject();
        }
        // The module is looked up only once. After queryModule has filled mModuleObj, the cached
        // service is reused by both bind and unbind.
        if( moduleObject.mModuleObj == null ){
            PbKitMain.getInstance().queryModule("PbModuleYunTZ",0, moduleObject);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", PbGlobalData.getInstance().getCloudCertifyUserId());
        jsonObject.put("auth_token",PbGlobalData.getInstance()
                .getCloudCertifyToken());
        String jsonString  =jsonObject.toString();
        PbYunTZRequestService requestService = (PbYunTZRequestService) moduleObject.mModuleObj;
        requestService.PrivateSubscribeOrUnSubscribe(PbUIManager.getInstance().getTopPageId(),
                PbUIManager.getInstance().getTopPageId(),1, jsonString);
    }
    public void unBindCloudEquipment(){
        if( moduleObject == null ){
            moduleObject = new PbModuleObject();
        }
        if( moduleObject.mModuleObj == null ){
            PbKitMain.getInstance().queryModule("PbModuleYunTZ",0, moduleObject);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", PbGlobalData.getInstance().getCloudCertifyUserId());
        jsonObject.put("auth_token",PbGlobalData.getInstance()
        .getCloudCertifyToken());
        String  jsonString  =jsonObject.toString();
        PbYunTZRequestService requestService = (PbYunTZRequestService) moduleObject.mModuleObj;
        // Operation 2 is the counterpart of the 1 used in bindCloudEquipment.
        int result = requestService.PrivateSubscribeOrUnSubscribe(PbUIManager.getInstance().getTopPageId(),
                PbUIManager.getInstance().getTopPageId(),2, jsonString);
        PbLog.e("YTZ","CloudRequestBindingEquipment. return code:" + result);
    }

    /**
     * Decides whether opening pageID must first go through registration. The register page opens
     * and true is returned only when the user is a visitor without a token and the common config
     * marks the page, by its decimal string id, as needing registration. With an empty token and
     * page 800011 configured, showRegisterPage runs and the result is true. With any non-empty
     * token the result is false and the config is never consulted.
     */
    public boolean needShowRegisterPage(int pageID) {
        boolean bHas = false;
        if (isVisitorWithoutToken()) {
            if (PbCommonConfigJson.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(pageID), false)) {
                PbRegisterManager.getInstance().showRegisterPage();
                bHas = true;
            }
        }
        return bHas;
    }

    /**
     * 设置H5资讯相关交易确认开关
     */
    public void initH5Data() {
        // The resource version is handed to local data before the trade-confirm switches are
        // copied over.
        setResVerForH5();

        // Each switch defaults to true when its MySettingConfig key was never saved, so order
        // confirmation is on until the user turns it off.
        boolean isXdcdfs_Qh_Enable = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is_XDCDFS_Set_QH",
                true);
        PbLocalDataAccess.getInstance().setQHTradeConfirm(isXdcdfs_Qh_Enable);
        boolean isXdcdfs_Qq_Enable = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is_XDCDFS_Set_QQ",
                true);
        PbLocalDataAccess.getInstance().setQQTradeConfirm(isXdcdfs_Qq_Enable);
        boolean isXdcdfs_Gjs_Enable = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is_XDCDFS_Set_GJS",
                true);
        PbLocalDataAccess.getInstance().setGJSTradeConfirm(isXdcdfs_Gjs_Enable);
        boolean isXdcdfs_Hs_Enable = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is XDCDFS_Set_XH",
                true);
        PbLocalDataAccess.getInstance().setXHTradeConfirm(isXdcdfs_Hs_Enable);
        // 外盘交易确认
        boolean isXdcdfs_Wp_Enable = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is XDCDFS_Set_WP",
                true);
        PbLocalDataAccess.getInstance().setWPTradeConfirm(isXdcdfs_Wp_Enable);

        // Unlike the typed setters above, this flag is stored as the string "1" or "0" under the
        // same key name.
        boolean isConditionConfirm = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "PbKey_TradeSetting_ConditionConfirm", true);
        PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm",
                isConditionConfirm?"1":"0");

        // 初始化PbConfManager
        PbConfManager.getInstance();
    }

    /**
     * Startup variant of showRegisterPage. Login type 2 hands off to the app's certify view. Type
     * 1 opens PBPAGE_ID_HOME_AUTH_MEIERYA and finishes the startup activity only when SDK modular
     * mode is on. Otherwise the one-key login page is used when the proxy exists and useJVerify
     * agrees, and the H5 registration page with a visitor button is used when it does not.
     */
    public void showRegisterPageForStartUp() {
        // 判断是否支持一键登录
        PbJVerifyInterface jVerifyInterface = PbThirdSDKProxyFactory
                .getInstance().createProxy(PbJVerifyInterface.class);
        boolean bUseJVerify = false;
        // The proxy is created and queried before the login type is checked, so setActivity and
        // useJVerify run even when type 1 or 2 wins.
        if (jVerifyInterface != null) {
            jVerifyInterface.setActivity(PbActivityStack.getInstance()
                    .currentActivity());
            bUseJVerify = jVerifyInterface.useJVerify();
        } else {
            bUseJVerify = false;
        }
        if (PbGlobalData.getInstance().getSDKCustomLoginType() == 2) {
            PbGlobalData.getInstance().onLoadAPPCertifyView();
        } else if (PbGlobalData.getInstance().getSDKCustomLoginType() == 1) {
            // 检查SDK模块化 跳转注册页面
            if( PbSDKModular.getInstance().isModularBoolean() ) {
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH_MEIERYA, PbActivityStack
                        .getInstance().currentActivity(), new Intent(), true);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }else {
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH_MEIERYA, PbActivityStack
                        .getInstance().currentActivity(), new Intent(), false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        } else if (bUseJVerify) {
            PbLog.d("AuthorLogin", "showRegisterPageForStartUp,skipJVerifyPage");
            // The callback is built with fromStartUpActivity true, so a later switch to the auth
            // login page shows the visitor button.
            jVerifyInterface.setCallBack(PbRegisterManager.getInstance()
                    .generateJVerifyCallBack(true));
            jVerifyInterface.skipJVerifyPage(true, false,true);
        } else {
            PbLog.d("AuthorLogin", "showRegisterPageForStartUp,skipPoboVerifyPage");
            // Shows the visitor button and keeps the startup activity. This two-argument overload
            // sets no forbidBackKey extra.
            PbRegisterManager.getInstance().skipPoboVerifyPage(true, false);
        }
    }

    /**
     * In-app counterpart of showRegisterPageForStartUp. It never finishes the current activity and
     * never offers the visitor button. The proxy is created only for login types other than 1 and
     * 2. Its callback is installed before useJVerify is checked, so it is in place whichever page
     * opens.
     */
    public void showRegisterPage() {
        if (PbGlobalData.getInstance().getSDKCustomLoginType() == 2) {
            PbGlobalData.getInstance().onLoadAPPCertifyView();
        } else if (PbGlobalData.getInstance().getSDKCustomLoginType() == 1) {
            // 打开注册页面
            PbUICommand uiCommand = new PbUICommand(
                    PbUIPageDef.PBPAGE_ID_HOME_AUTH_MEIERYA, PbActivityStack.getInstance()
                    .currentActivity(), new Intent(), false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        } else {
            // 判断是否支持一键登录
            PbJVerifyInterface jVerifyInterface = PbThirdSDKProxyFactory
                    .getInstance().createProxy(PbJVerifyInterface.class);
            if (jVerifyInterface == null) {
                PbLog.d("AuthorLogin", "不支持一键登录 jverifyInterface==null");
                // 跳转Pobo注册页面
                PbRegisterManager.getInstance().skipPoboVerifyPage(false, false);
            } else {
                jVerifyInterface.setActivity(PbActivityStack.getInstance()
                        .currentActivity());
                // 这里只做设置
                jVerifyInterface.setCallBack(PbRegisterManager.getInstance()
                        .generateJVerifyCallBack(false));
                boolean bUseJverify = jVerifyInterface.useJVerify();
                if (bUseJverify) {// 一键登录
                    PbLog.d("AuthorLogin", "showRegisterPage: jiguang");
                    jVerifyInterface.skipJVerifyPage(false, false);
                } else {// Pobo的一键登录页面
                    PbLog.d("AuthorLogin", "showRegisterPage: pobo");
                    PbRegisterManager.getInstance().skipPoboVerifyPage(false, false);
                }
            }
        }
    }




    /**
     * 跳转到Pobo的一键登录页面
     *
     * @param bHaveVistorBtn
     *            是否显示游客按钮
     */
    public void skipPoboVerifyPage(boolean bHaveVistorBtn, boolean bNeedFinishCurActivity) {
        Intent intent = new Intent();
        String loadUrl;
        if (bHaveVistorBtn) {
            loadUrl = "web1/modules/reg/index.html" + "?visitor=1";
        } else {
            loadUrl = "web1/modules/reg/index.html" + "?visitor=0";
        }
        Bundle bun = new Bundle();
        bun.putString("url", loadUrl);
        intent.putExtras(bun);

        PbUICommand uiCommand = new PbUICommand(
                PbUIPageDef.PBPAGE_ID_HOME_AUTH, PbActivityStack
                .getInstance().currentActivity(), intent,
                bNeedFinishCurActivity);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * Uses the same URL and page as the two-argument overload and adds extras. forbidBackKey is
     * always true, and the visitor flag and bFromStartUp are copied into the intent for the page
     * to read.
     */
    public void skipPoboVerifyPage(boolean bHaveVistorBtn, boolean bNeedFinishCurActivity, boolean bFromStartUp) {
        Intent intent = new Intent();
        String loadUrl;
        if (bHaveVistorBtn) {
            loadUrl = "web1/modules/reg/index.html" + "?visitor=1";
        } else {
            loadUrl = "web1/modules/reg/index.html" + "?visitor=0";
        }
        Bundle bun = new Bundle();
        bun.putString("url", loadUrl);
        intent.putExtras(bun);
        intent.putExtra("forbidBackKey", true);
        intent.putExtra("bHaveVistorBtn", bHaveVistorBtn);
        intent.putExtra("fromStartup", bFromStartUp);

        PbUICommand uiCommand = new PbUICommand(
                PbUIPageDef.PBPAGE_ID_HOME_AUTH, PbActivityStack
                .getInstance().currentActivity(), intent,
                bNeedFinishCurActivity);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * 跳转到Pobo的一键登录页面
     *
     * @param bHaveVistorBtn
     *            是否显示游客按钮
     */
    public void showRegisterPage(boolean bHaveVistorBtn) {
        Intent intent = new Intent();
        String loadUrl;
        if (bHaveVistorBtn) {
            loadUrl = "web1/modules/reg/index.html" + "?visitor=1";
        } else {
            loadUrl = "web1/modules/reg/index.html" + "?visitor=0";
        }
        Bundle bun = new Bundle();
        bun.putString("url", loadUrl);
        intent.putExtras(bun);

        PbUICommand uiCommand = new PbUICommand(
                PbUIPageDef.PBPAGE_ID_HOME_AUTH, PbActivityStack
                .getInstance().currentActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * Skipped for isHKWaiPan. Otherwise it logs in without certify info, which stops YTZ push, and
     * the hqLogin result is discarded.
     */
    public void doVisitorHQLogin(){
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            return;
        }
        doLogin(false);
    }

    public void doSuccessRegister() {
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            return;
        }
        doLogin(true);
    }

    /**
     * Defaults bNeedInitTinyCloud to true, so YTZ push and the device binding are always prepared.
     */
    public int doLogin(boolean bHaveRegCertifyInfo) {
        return doLogin(bHaveRegCertifyInfo, true);
    }

    /**
     * The steps run in this order: quote-server login, cloud certify sign-in, optional YTZ
     * preparation, then the two PbXingYeManager user id setters. Only the hqLogin result is
     * returned; the later steps report nothing back.
     */
    public int doLogin(boolean bHaveRegCertifyInfo, boolean bNeedInitTinyCloud) {
        int result = PbHQConnectManager.getInstance().hqLogin(bHaveRegCertifyInfo);

        PbCloudCertifyManager.getInstance().signInCloudCertify(bHaveRegCertifyInfo);
        if (bNeedInitTinyCloud) {
            prepareYTZ(bHaveRegCertifyInfo);
        }
        PbXingYeManager.getInstance().setTinyunUserId();
        PbXingYeManager.getInstance().setSensorsUserId();
        return result;
    }

    /**
     * Credential variant of doLogin. Unlike the two-argument form, it discards the hqLogin result,
     * always returns 0, and does not call the PbXingYeManager user id setters.
     */
    public int doLogin(boolean bHaveRegCertifyInfo, boolean bNeedInitTinyCloud,
                       String loginName, String password) {
        PbHQConnectManager.getInstance().hqLogin(bHaveRegCertifyInfo,
                loginName, password);

        PbCloudCertifyManager.getInstance().signInCloudCertify(bHaveRegCertifyInfo);
        if (bNeedInitTinyCloud) {
            prepareYTZ(bHaveRegCertifyInfo);
        }
        return 0;
    }

    /**
     * With certify info, push is started, the system params are modified, and the device is then
     * bound. Without certify info, push is stopped and no unbind happens here; clearRegisterData
     * handles unbinding.
     */
    public void prepareYTZ(boolean bHaveRegCertifyInfo) {
        if (bHaveRegCertifyInfo) {
            PbYTZDataPushManager.getInstance().startPush();
        } else {
            PbYTZDataPushManager.getInstance().stopPush();
        }

        PbYTZSystemParamManager.getInstance().modifyYuntzParams();
        if(bHaveRegCertifyInfo){
            bindCloudEquipment();
            PbLog.e("YTZ","bindCloudEquipment");
        }

    }

    /**
     * 启动云认证
     */
    public void doCloudCertify() {
        // Posts a progress notice with 50 in arg1, then reports a result. With a stored login
        // name, an expired token starts the asynchronous certify login, which later reports 0 or
        // -1, while a valid token reports 1 at once. Without a login name, reg load type 0 reports
        // -2 (show the certify page) and any other type reports -3 (visitor login).
        sendUIMessage(UI_LOGIN_NOTIFY, 50,
                PbStartupController.STARTUP_STATE.START_REGISTER.getName());
        if (PbGlobalData.getInstance().existHQLoginName()) {
            if (PbGlobalData.getInstance().isCloudCertifyTokenExpired()) {
                startCloudCertifyLogin();
            } else {
                sendUIMessage(UI_LOGIN_RESULT, 1, "本地token未过期");
            }
        } else {
            if (PbCommonConfigJson.getInstance().getRegLoadType() == 0) {
                sendUIMessage(UI_LOGIN_RESULT, -2, "显示认证页面");
            } else {
                sendUIMessage(UI_LOGIN_RESULT, -3, "直接游客登录");
            }
        }
    }

    /**
     * Works like the no-argument version, with two differences: a missing login name reports -3
     * unless bAppLaunch is true, and the progress text is fixed instead of the startup state name.
     */
    public void doCloudCertify(boolean bAppLaunch) {
        sendUIMessage(UI_LOGIN_NOTIFY, 50, "开始云认证...");
        if (PbGlobalData.getInstance().existHQLoginName()) {
            if (PbGlobalData.getInstance().isCloudCertifyTokenExpired()) {
                startCloudCertifyLogin();
            } else {
                sendUIMessage(UI_LOGIN_RESULT, 1, "本地token未过期");
            }
        } else if (bAppLaunch) {
            if (PbCommonConfigJson.getInstance().getRegLoadType() == 0) {
                sendUIMessage(UI_LOGIN_RESULT, -2, "显示认证页面");
            } else {
                sendUIMessage(UI_LOGIN_RESULT, -3, "直接游客登录");
            }
        } else {
            sendUIMessage(UI_LOGIN_RESULT, -3, "直接游客登录");
        }
    }

    /**
     * Maps the certify callbacks to UI_LOGIN_RESULT codes. Success is 0 and every failure is -1
     * with a message. When requestFail gets a null errMsg, only the fixed communication-failure
     * prefix is sent.
     */
    private void startCloudCertifyLogin() {
        PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {
            @Override
            public void loginFail(String errMsg) {
                PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, -1, errMsg);
            }

            @Override
            public void loginSuccess() {
                PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, 0, "认证成功");
            }

            @Override
            public void requestFail(String errMsg) {
                String msg = "服务器通讯失败！";
                if (errMsg != null) {
                    msg += errMsg;
                }
                PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, -1, msg);
            }

            @Override
            public void serverDataErr() {
                PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, -1, "服务器返回数据格式错误！");
            }
        });
    }

    /**
     * 注销，解绑设备，清除缓存，重新走认证登陆流程
     * @param bNeedSDKCallback 是否调用SDK回调
     */
    public void logoutRegister(boolean bNeedSDKCallback) {
        // Data is cleared before the visitor login so that doLogin(false) runs without the old
        // token. When requested, the SDK receives a fixed command string naming page 800011.
        clearRegisterData();
        doVisitorHQLogin();
        if (bNeedSDKCallback) {
            PbGlobalData.getInstance().onPbSDKItemClick("pobo:uncheck=1&pageId=800011");
        }
    }

    /**
     * Logs out without calling back into the SDK.
     */
    public void logoutRegisterFromSDK() {
        logoutRegister(false);
    }

    /**
     * A null token and an empty token both count as having no token.
     */
    public boolean isVisitorWithoutToken() {
        String strCloudCertifyToken = PbGlobalData.getInstance()
                .getCloudCertifyToken();
        if (strCloudCertifyToken == null || strCloudCertifyToken.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * UI_LOGIN_RESULT codes posted in arg1: 0 certify success, 1 token still valid, -1 failure, -2
     * show certify page, -3 visitor login, 11 token JSON received, 12 token request failed.
     */
    private static final int UI_LOGIN_RESULT = 200;
    private static final int UI_LOGIN_NOTIFY = 201;

    /**
     * Static relay that the anonymous callbacks call with PbRegisterManager.this, so their results
     * reach the singleton's handler.
     */
    public static void notifyResult(PbRegisterManager mgr, int what, int code, String msg) {
        mgr.sendUIMessage(what, code, msg);
    }

    /**
     * Delivers through the handler's own thread. arg1 carries the status code and obj carries the
     * message text or the token JSON. Nothing happens when no handler is set.
     */
    private void sendUIMessage(int what, int arg, String obj) {
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg;
            msg.obj = obj;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Reconnection path during startup. Unlike doCloudCertify, it restarts the certify login
     * without checking token expiry, and it clears the stored token info before reporting -2.
     */
    public void doCertifyWhenStartUpDisconnect() {
        if (PbGlobalData.getInstance().existHQLoginName()) {// 已有登录名，重新开启认证

            startCloudCertifyLogin();
        } else {
            if (PbCommonConfigJson.getInstance().getRegLoadType() == 0) {
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                sendUIMessage(UI_LOGIN_RESULT, -2, "显示认证页面");
            } else {
                sendUIMessage(UI_LOGIN_RESULT, -3, "直接游客登录");
            }
        }

    }

    /**
     * Without a login name there is nothing to re-certify, so -1 is reported instead of opening
     * any page.
     */
    public void doCertifyWhenH5AuthTokenExpired() {
        if (PbGlobalData.getInstance().existHQLoginName()) {// 已有登录名，重新开启认证
            startCloudCertifyLogin();
        } else {
            sendUIMessage(UI_LOGIN_RESULT, -1, "没有认证账号！");
        }
    }

    /**
     * Acts directly instead of messaging the handler. Without a login name, reg load type 0 clears
     * the token and opens the register page, and any other type logs in as a visitor.
     */
    public void doCertifyWhenDisconnect() {
        if (PbGlobalData.getInstance().existHQLoginName()) {// 已有登录名，重新开启认证
            startCloudCertifyLogin();
        } else {
            if (PbCommonConfigJson.getInstance().getRegLoadType() == 0) {
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                PbRegisterManager.getInstance().showRegisterPage();
            } else {
                PbRegisterManager.getInstance().doVisitorHQLogin();
            }
        }
    }

    private static final String PB_TAG_AUTHOR_LOGIN = "AuthorLogin";

    /**
     * 请求登陆地址
     */
    public int reqAuthorLoginPageUrl(boolean fromStartUpActivity) {
        return reqAuthorLoginPageUrl(fromStartUpActivity, false);
    }

    /**
     * 请求登陆地址，成功后打开登陆页面
     */
    public int reqAuthorLoginPageUrl(final boolean bHaveVistorBtn, final boolean bNeedFinishCurActivity) {
        int result = -1;
        PbAsyncHttpConnection mAsyncHttpConnection = new PbAsyncHttpConnection();
        PbRequestParams params = new PbRequestParams();
        params.put("orgCode", PbGlobalData.getInstance().getJGID());
        mAsyncHttpConnection.post(getAuthLoginUrl(), params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content != null && !content.isEmpty()) {
                    PbLog.d(PB_TAG_AUTHOR_LOGIN, "getAuthorLoginUrl onSuccess --->" + content);
                    try {
                        JSONObject contentParams = null;

                        // If the body does not parse to a JSON object, the cast throws, and the
                        // catch below reports it as a missing login URL.
                        JSONObject retJsonObject = (JSONObject) JSONValue.parse(content);
                        if (retJsonObject != null) {
                            contentParams = (JSONObject) retJsonObject.get("obj");
                            String msg = retJsonObject.getAsString("msg");
                            if (contentParams != null) {
                                String url = contentParams.getAsString("value");
                                if (url != null) {// 跳转到url
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putBoolean("bHaveVistorBtn", bHaveVistorBtn);
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH__XINGYE, PbActivityStack.getInstance().currentActivity(), intent, bNeedFinishCurActivity);
                                    PbUIManager.getInstance().execUICommand(uiCommand);
                                } else {
                                    PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, -1, "服务器没有返回登陆地址！");
                                }
                            } else {
                                // The server's msg text is preferred when obj is missing; the
                                // fixed text is used only when msg is absent.
                                PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, -1, msg == null ? "服务器没有返回登陆地址！"
                                        : msg);
                            }
                        } else {
                            PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, -1, "服务器没有返回登陆地址！");
                        }


                    } catch (Exception e) {
                        PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, -1, "服务器没有返回登陆地址！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, -1, "服务器通讯失败！");
            }
        });

        return result;
    }

    /**
     * Built from the config-center reg/serverUrl, adding a slash only when the base lacks one.
     * Both "x/sso" and "x/sso/" yield "x/sso/getAuthLoginUrl". An empty setting falls back to a
     * fixed default.
     */
    private String getAuthLoginUrl() {// 获取登陆页面的url
        if (!TextUtils.isEmpty(authLoginUrl)) {
            return authLoginUrl;
        }
        String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("reg",
                "serverUrl");
        if (TextUtils.isEmpty(serverUrl)) {
            authLoginUrl = "http://203.0.113.6:10229/certification_rest/sso/getAuthLoginUrl";
        } else if (serverUrl.endsWith("/")) {
            authLoginUrl = serverUrl + "getAuthLoginUrl";
        } else {
            authLoginUrl = serverUrl + "/getAuthLoginUrl";
        }
        PbLog.d(PB_TAG_AUTHOR_LOGIN, "getAuthorLoginUrl: " + authLoginUrl);
        return authLoginUrl;
    }

    /**
     * 拉取Token
     */
    public int reqAuthorToken(final String authorCode) {
        int result = -1;
        PbAsyncHttpConnection mAsyncHttpConnection = new PbAsyncHttpConnection();
        PbRequestParams params = new PbRequestParams();
        params.put("orgCode", PbGlobalData.getInstance().getJGID());
        params.put("password", authorCode);
        String uuid = PbXingYeManager.getInstance().getUUID();
        params.put("uuid", TextUtils.isEmpty(uuid) ? PbGlobalData
                .getInstance().getUUID() : uuid);
        params.put("version", PbGlobalData.getInstance().getAppVersion());

        PbLog.d(PB_TAG_AUTHOR_LOGIN,
                "reqAuthorToken request sent");
        mAsyncHttpConnection.post(getAuthTokenUrl(), params,
                new PbAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        if (content != null && !content.isEmpty()) {
                            PbLog.d(PB_TAG_AUTHOR_LOGIN,
                                    "reqAuthorToken suc");
                            String msg;
                            JSONObject contentParams = null;
                            try {
                                JSONObject retJsonObject = (JSONObject) JSONValue
                                        .parse(content);
                                if (retJsonObject != null) {
                                    contentParams = (JSONObject) retJsonObject
                                            .get("obj");
                                    msg = retJsonObject.getAsString("msg");
                                    if (contentParams != null) {
                                        PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, 11, contentParams.toJSONString());
                                    } else {
                                        PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, 12, msg == null ? "服务器返回数据格式错误！"
                                                : msg);
                                    }
                                } else {
                                    PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, 12, "服务器返回数据格式错误！");
                                }
                            } catch (Exception e) {
                                PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, 12, "服务器返回数据格式错误！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        PbRegisterManager.notifyResult(PbRegisterManager.this,UI_LOGIN_RESULT, 12, "服务器通讯失败！");
                    }
                });

        return result;
    }

    /**
     * Built the same way as getAuthLoginUrl but ends in getAuthToken, and is cached separately in
     * authTokenUrl.
     */
    private String getAuthTokenUrl() {// 获取用户token的url
        if (!TextUtils.isEmpty(authTokenUrl)) {
            return authTokenUrl;
        }
        String serverUrl = PbGlobalData.getInstance().readFromConfigCenter(
                "reg", "serverUrl");
        if (TextUtils.isEmpty(serverUrl)) {
            authTokenUrl = "http://203.0.113.6:10229/certification_rest/sso/getAuthToken";
        } else if (serverUrl.endsWith("/")) {
            authTokenUrl = serverUrl + "getAuthToken";
        } else {
            authTokenUrl = serverUrl + "/getAuthToken";
        }
        PbLog.d(PB_TAG_AUTHOR_LOGIN, "getAuthorTokenUrl: " + authTokenUrl);
        return authTokenUrl;
    }

    /**
     * Uses the upgrade manager's current resource version, falling back to the saved appresver
     * preference when that is empty. A fixed app-version suffix is then appended in every case.
     */
    public String getAppResVer(){
        String resVerl = PbUpgradeManager.getInstance().getCurrentResVer();
        if (TextUtils.isEmpty(resVerl)) {
            String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData
                            .getInstance().getAppPreferenceName(),
                    "appresver", "");
            if (!TextUtils.isEmpty(savedResVer)) {
                resVerl = savedResVer;
            }
        }
        //增加APP版本号
        resVerl += "_5.3.19.0";

        return resVerl;
    }
    /**
     * Performs the same lookup as getAppResVer but adds no suffix. When both sources are empty,
     * the upgrade manager's value is passed on unchanged.
     */
    public void setResVerForH5(){
        String resVerl = PbUpgradeManager.getInstance().getCurrentResVer();
        if (TextUtils.isEmpty(resVerl)) {
            String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData
                            .getInstance().getAppPreferenceName(),
                    "appresver", "");
            if (!TextUtils.isEmpty(savedResVer)) {
                resVerl = savedResVer;
            }
        }

        PbLocalDataAccess.getInstance().setResVerForH5(resVerl);
    }

}
