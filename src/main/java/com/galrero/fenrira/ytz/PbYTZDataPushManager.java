/*
 * Keeps one lazily created instance around the module registered as "PbModuleYunTZ", which starts
 * and stops a push service and sends ring settings. The module is looked up in the constructor.
 * Each public call looks it up again while the field is still null, so a module that becomes
 * available later is still found. startPush and stopPush do nothing unless melvaDorSupported was
 * true when the instance was built. startPush sends the user, broker and token as JSON and keeps
 * the id the service returns.
 */
package com.galrero.fenrira.ytz;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

public class PbYTZDataPushManager {

    private static PbYTZDataPushManager instance;
    private PbYunTZRequestService requestService;

    public boolean melvaDorSupported = false;
    public int pushId;

    private PbYTZDataPushManager() {
        requestService = (PbYunTZRequestService)PbH5Utils.queryModule("PbModuleYunTZ");
        // This is read only once, with both arguments -1. Later changes in global data do not
        // reach this instance.
        melvaDorSupported = PbGlobalData.getInstance().checkMelvaDorSupport(-1, -1);
    }

    /**
     * synchronized ensures the instance is created only once, even when several threads call this
     * first.
     */
    public synchronized static PbYTZDataPushManager getInstance() {
        if (instance == null) {
            instance = new PbYTZDataPushManager();
        }
        return instance;
    }

    public void sendRingTypeToServer(int hOwner,int hReceiver,int iMsgType,String ringName) {
        if (requestService == null) {
            requestService = (PbYunTZRequestService)PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        // ringName and the handles are passed through unchanged. This path does not depend on
        // melvaDorSupported.
        requestService.UpdateRing(hOwner,hReceiver,iMsgType,ringName);
    }
    public void startPush(){
        if (!melvaDorSupported) {
            return;
        }
        if (requestService == null) {
            requestService = (PbYunTZRequestService)PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }

        String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
        String businessId = PbGlobalData.getInstance().getJGID();
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        JSONObject ivPostData = new JSONObject();
        ivPostData.put("UserID",userId);
        ivPostData.put("BrokerID",businessId);
        ivPostData.put("Token",token);
        ivPostData.put("Platform","ANDROID");
        // Every field is a string, including Method "1". Null user, broker or token values are put
        // into the JSON as they are.
        ivPostData.put("Method", "1");
        // pushId keeps the service's return value. stopPush does not pass it back to the service.
        pushId = startPushService(ivPostData.toJSONString());
    }

    /**
     * This has no support or null check of its own, so it needs requestService to be set already,
     * which startPush guarantees before calling it.
     */
    public int startPushService(String sParams){
        return requestService.StartPushService(sParams);
    }

    public void stopPush() {
        if (!melvaDorSupported) {
            return;
        }
        if (requestService == null) {
            requestService = (PbYunTZRequestService)PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        stopPushService();
    }

    /**
     * Like startPushService, this relies on its caller to have set requestService.
     */
    public int stopPushService(){
        return requestService.StopPushService();
    }

}
