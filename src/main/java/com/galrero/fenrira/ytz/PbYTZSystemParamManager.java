/*
 * Singleton that connects the app to the cloud-notice service module, found through PbKitMain
 * under the name "PbModuleYunTZ", and to a push SDK proxy. Each service call first resolves the
 * module lazily into one shared PbModuleObject, then gives up (returning -1 where a value is
 * expected) if the module cannot be found. modifyYuntzParams builds a JSON payload from global
 * device, organisation, version, push registration and cloud login data and hands it to the
 * module. registerXg starts the push SDK once the app is up and sends the parameters on its first
 * call, and onRegisterSuc sends them again once a push registration exists.
 */
package com.galrero.fenrira.ytz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.thirdsdkinterface.PbJPushManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * 云特征 系统管理方法
 */
public class PbYTZSystemParamManager {

    /**
     * Set by registerXg after its first parameter send so later calls skip it; onRegisterSuc sends
     * regardless of this flag.
     */
    public boolean hasModified = false;

    /**
     * Becomes true only in onRegisterSuc; while it is false, every registerXg call made when the
     * app is ready calls the push SDK init again.
     */
    public boolean bInitJpushSuc = false;

    private static volatile PbYTZSystemParamManager instance;

    /**
     * Shared holder filled by queryModule; mModuleObj stays null until the module is found, so
     * each method retries the lookup until one succeeds and then reuses the result.
     */
    private PbModuleObject moduleObject;

    private static final String logTag = "JIGUANG_PbYTZSystemParamManager";

    private PbJPushManagerInterface jpushManager;

    /**
     * Read once, when the singleton is built and before the constructor body runs, so the
     * constructor can already check it.
     */
    private Map<String, String> xgConfig = PbGlobalData.getInstance().getXgConfigInfo();

    private boolean enabled;

    /**
     * Double-checked locking: the outer null test keeps the usual path free of locking, the inner
     * test stops two threads that both saw null from each building an instance, and volatile makes
     * other threads see a fully built object.
     */
    public static PbYTZSystemParamManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZSystemParamManager.class) {
                if (instance == null) {
                    instance = new PbYTZSystemParamManager();
                }
            }
        }
        return instance;
    }

    private PbYTZSystemParamManager() {
        if (xgConfig != null) {
            // Only a case-insensitive "true" under the key "enable" sets this; a missing key or a
            // null config leaves it false.
            enabled = "true".equalsIgnoreCase(xgConfig.get("enable"));
        }
        if (jpushManager == null) {
            // The factory may hand back null, which is why every later use of jpushManager checks
            // it first.
            jpushManager = PbThirdSDKProxyFactory.getInstance().createProxy(PbJPushManagerInterface.class);
        }
    }


    /**
     * Returns the module's unread count, or -1 when the module cannot be resolved, so callers can
     * tell a missing module apart from zero unread messages.
     */
    public int GetUnReadMsgCount() {
        if (null == moduleObject)
            moduleObject = new PbModuleObject();
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return -1;
        return ((PbYunTZRequestService) moduleObject.mModuleObj).GetUnReadMsgCount();
    }

    /**
     * Same lookup as GetUnReadMsgCount; -1 means no module, otherwise the module's own ready code
     * is passed through.
     */
    public int IsServiceReady() {
        if (null == moduleObject)
            moduleObject = new PbModuleObject();
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return -1;
        return ((PbYunTZRequestService) moduleObject.mModuleObj).IsServiceReady();
    }

    public void checkActive() {
        if (null == moduleObject)
            moduleObject = new PbModuleObject();
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return;
        ((PbYunTZRequestService) moduleObject.mModuleObj).CheckActive();
    }

    /**
     * Payload shape is {"public":{device and client fields},"private":{login fields}}; private is
     * sent as {} when no cloud user id or token is stored.
     */
    public void modifyYuntzParams() {

        if (null == moduleObject)
            moduleObject = new PbModuleObject();
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return;
        }

        JSONObject params = new JSONObject();
        JSONObject publicObj = new JSONObject();
        String imei = PbGlobalData.getInstance().getIMEI(true);
        // Long device ids are cut to 32 characters, e.g. a 40-character id keeps its first 32;
        // shorter ones are sent as they are.
        if (imei.length() > 32) {
            imei = imei.substring(0, 32);
        }
        publicObj.put("uuid", imei);
        publicObj.put("device_type", "2");
        publicObj.put("orgcode", PbGlobalData.getInstance().getJGID_Pub());
        publicObj.put("client_code", "5090002");
        String version = PbGlobalData.getInstance().getAppAndInnerVer();
        PbLog.d("Yuntz", "version=" + version);
        publicObj.put("client_ver", version);

        String JIGUANG_regId = null;
        if (null != jpushManager) {
            JIGUANG_regId = jpushManager.getRegistrationID(PbGlobalData.getInstance().getContext());
        }
        PbLog.d("YTZ", "[modifyYuntzParams] " + "JIGUANG_regId= " + JIGUANG_regId);
        // device_token is added only once the push SDK reports a registration id, so payloads sent
        // before that lack it, and onRegisterSuc sends the parameters again.
        if (!TextUtils.isEmpty(JIGUANG_regId)) {
            publicObj.put("device_token", JIGUANG_regId);
        }

        JSONObject privateObj = new JSONObject();
        String cloudtradeuserid = PbGlobalData.getInstance().getCloudCertifyUserId();
        if (!TextUtils.isEmpty(cloudtradeuserid))
            privateObj.put("user_id", cloudtradeuserid);
        String cloudtradetoken = PbGlobalData.getInstance().getCloudCertifyToken();
        if (!TextUtils.isEmpty(cloudtradetoken))
            privateObj.put("auth_token", cloudtradetoken);
        params.put("public", publicObj);
        params.put("private", privateObj);
        String strParams = params.toJSONString();
        int ret = ((PbYunTZRequestService) moduleObject.mModuleObj).ModifyParam(strParams);
        ((PbYunTZRequestService) moduleObject.mModuleObj).IsServiceReady();
        PbLog.d("YTZ", "ret=" + ret + ",params= " + strParams);
    }

    /**
     * Push registration callback: marks push as set up so registerXg stops calling init, then
     * resends the parameters now that a registration id can be included.
     */
    public void onRegisterSuc() {
        Log.d(logTag, "onRegisterSuc: ");
        bInitJpushSuc = true;
        modifyYuntzParams();
    }

    /**
     * 注册信鸽
     */
    public void registerXg() {
        // The app counts as ready when, in modular mode, APP_STATUS equals 1, and otherwise when a
        // main activity is on the stack; push init waits for this.
        boolean bInit = false;
        if (PbSDKModular.getInstance().isModularBoolean()) {
            if (FenriRaApplication.APP_STATUS == 1) {
                bInit = true;
            }
        } else {
            if (PbActivityStack.getInstance().getMainActivity() != null) {
                bInit = true;
            }
        }
        if (!bInitJpushSuc && bInit) {
            PbLog.d("JIGUANG", "init start");
            Context context = PbGlobalData.getInstance().getContext();
            if (null != jpushManager)
                jpushManager.init(context);
        }
        // The first call always sends parameters, even when push init was skipped because the app
        // was not ready yet.
        if (!hasModified) {
            modifyYuntzParams();
            hasModified = true;
        }
    }

    /**
     * Asks the module to reload its configuration; does nothing when the module cannot be
     * resolved.
     */
    public void reloadConfig() {
        if (null == moduleObject)
            moduleObject = new PbModuleObject();
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return;
        ((PbYunTZRequestService) moduleObject.mModuleObj).ReloadConfig();
    }
}
