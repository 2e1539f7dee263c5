/*
 * Bridges the YunTZ message module into page JavaScript. Every @JavascriptInterface method first
 * checks the inherited hasPermission, and only then forwards its arguments to mYtzModule and
 * returns the module's result. Some calls also pass the engine's mOwner and mReceiver; the rest
 * take only their own arguments. Methods that return text read the module into a byte buffer in
 * two passes and turn the bytes into a String with PbH5Utils.getValidStr. Reading one profile
 * message also cancels its Android notification, whose id is kept by PbYTZNotificationQueue.
 */
package com.galrero.h5browser.engine.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

/**
 * getCurrentModuleEnum binds this module to PbMODULE_NAME.YTZ. Neither engine nor hasPermission is
 * declared here, so both come from the supertypes.
 */
public class PbYTZImpl extends PbBaseModule<PbYunTZRequestService> implements YTZInterface {
    /**
     * The constructor assigns this exactly once, and every bridge call goes through this one
     * instance.
     */
    private final PbYunTZRequestService mYtzModule;

    public PbYTZImpl(PbEngine engine) {
        super(engine);

        // Outside browser mode the module is looked up under the key "PbModuleYunTZ" and cast, so
        // a registered object of another type throws ClassCastException here. In browser mode a
        // new PbYunTZRequestService is built instead.
        if (!FenriRaApplication.mIsForBrowser) {
            mYtzModule = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        } else {
            mYtzModule = new PbYunTZRequestService();
        }
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.YTZ;
    }

    @Override
    @JavascriptInterface
    public int getYTZRunStatus() {
        // When permission is missing this returns -1 without calling the module. Every
        // int-returning method here uses the same -1, string methods return an empty string, and
        // void methods simply return.
        if (!hasPermission())
            return -1;

        return mYtzModule.GetRunStatus();
    }

    @Override
    @JavascriptInterface
    public int ytzAddProfileMsg(String jsonMsg) {
        if (!hasPermission())
            return -1;

        return mYtzModule.AddProfileMsg(jsonMsg);
    }

    @Override
    @JavascriptInterface
    public int ytzCheckTodayMsgTypes() {
        if (!hasPermission())
            return -1;

        return mYtzModule.CheckTodayMsgTypes();
    }

    @Override
    @JavascriptInterface
    public int ytzCloudReportOnMsgReadedStatus(String msgId, String reservedParam) {
        if (!hasPermission())
            return -1;

        // engine.mOwner and engine.mReceiver are read from engine at call time, not captured at
        // construction, and go to the module ahead of the page's arguments.
        return mYtzModule.CloudReportOnMsgReadedStatus(engine.mOwner, engine.mReceiver, msgId, reservedParam);
    }

    @Override
    @JavascriptInterface
    public int ytzCloudRequestBindOtherAccount(String account, int accountType, String institutionCode, int isBound, String reservedParam) {
        if (!hasPermission())
            return -1;

        return mYtzModule.CloudRequestBindOtherAccount(engine.mOwner, engine.mReceiver, account, accountType, institutionCode, isBound, reservedParam);
    }

    @Override
    @JavascriptInterface
    public void ytzCloudRequestBindingEquipment(int flag) {
        // A void method has no sentinel to return, so on the page a denied call looks the same as
        // one that ran.
        if (!hasPermission())
            return;

        mYtzModule.CloudRequestBindingEquipment(engine.mOwner, engine.mReceiver, flag);
    }

    @Override
    @JavascriptInterface
    public int ytzCloudRequestBindingEquipmentMsgQuery() {
        if (!hasPermission())
            return -1;

        return mYtzModule.CloudRequestBindingEquipmentMsgQuery(engine.mOwner, engine.mReceiver);
    }

    @Override
    @JavascriptInterface
    public int ytzCloudRequestInquire() {
        if (!hasPermission())
            return -1;

        return mYtzModule.CloudRequestInquire(engine.mOwner, engine.mReceiver);
    }

    @Override
    @JavascriptInterface
    public int ytzCloudRequestMsgTypeQuery() {
        if (!hasPermission())
            return -1;

        return mYtzModule.CloudRequestMsgTypeQuery(engine.mOwner, engine.mReceiver);
    }

    @Override
    @JavascriptInterface
    public int ytzCloudRequestOffLineMsg(int msgType, boolean flag) {
        if (!hasPermission())
            return -1;

        return mYtzModule.CloudRequestOffLineMsg(engine.mOwner, engine.mReceiver, msgType, flag);
    }

    @Override
    @JavascriptInterface
    public int ytzCloudRequestOtherAccountBindRelateQuery(String hqAccountAndJGNumber, String reservedParam) {
        if (!hasPermission())
            return -1;

        return mYtzModule.CloudRequestOtherAccountBindRelateQuery(engine.mOwner, engine.mReceiver, hqAccountAndJGNumber, reservedParam);
    }

    @Override
    @JavascriptInterface
    public int ytzDeleteProfileMsg(String sParam) {
        if (!hasPermission())
            return -1;

        return mYtzModule.DeleteProfileMsg(sParam);
    }

    @Override
    @JavascriptInterface
    public String ytzGetLatestMsg(int msgType) {
        if (!hasPermission())
            return "";

        // The first call fills a 3000-byte buffer and returns a size. If the size is positive, the
        // buffer is replaced by one of size+1 bytes and the call is repeated: a reported 4500
        // gives a 4501-byte buffer. A size of 0 or below keeps the first 3000-byte buffer as the
        // one converted.
        byte[] btDate = new byte[3000];
        int nSize = mYtzModule.GetLatestMsg(btDate, 3000, msgType);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            // This second call's return value is discarded, because only the refilled buffer is
            // used.
            mYtzModule.GetLatestMsg(btDate, nSize + 1, msgType);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzGetModulName() {
        if (!hasPermission())
            return "";

        // Returns the module's String directly, so no buffer is needed.
        return mYtzModule.GetModulName();
    }

    @Override
    @JavascriptInterface
    public int ytzGetMsgDetailById(String queryId) {
        if (!hasPermission())
            return -1;

        return mYtzModule.GetMsgDetailById(engine.mOwner, engine.mReceiver, queryId);
    }

    @Override
    @JavascriptInterface
    public int ytzGetMsgInfo(String queryId) {
        if (!hasPermission())
            return -1;

        // Exposed to the page as ytzGetMsgInfo, but it forwards to the module's GetMsgInfoById.
        return mYtzModule.GetMsgInfoById(engine.mOwner, engine.mReceiver, queryId);
    }

    @Override
    @JavascriptInterface
    public String ytzGetMsgType(int msgTypeId) {
        if (!hasPermission())
            return "";

        // Same two-pass read as ytzGetLatestMsg, keyed by msgTypeId.
        byte[] btDate = new byte[3000];
        int nSize = mYtzModule.GetMsgTypeById(btDate, 3000, msgTypeId);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.GetMsgTypeById(btDate, nSize + 1, msgTypeId);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzGetProFileMsg(String msgId) {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // The content is fetched before the notification is touched, so the buffer reads are done
        // by the time cancel runs.
        int nSize = mYtzModule.GetProFileMsg(btDate, 3000, msgId);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.GetProFileMsg(btDate, nSize + 1, msgId);
        }

        // This runs whatever nSize was. PbYTZNotificationQueue gives -1 when no notification was
        // recorded for msgId, and cancel is still called with that value.
        NotificationManager nm = (NotificationManager) (PbGlobalData.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        nm.cancel(PbYTZNotificationQueue.getInstance().getNotificationId(msgId));

        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzGetReceivedMsgIds(int msgType, String maxMsgId) {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // Same two-pass read, with msgType and maxMsgId repeated unchanged on the second pass.
        int nSize = mYtzModule.GetReceivedMsgIdsByType(btDate, 3000, msgType, maxMsgId);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.GetReceivedMsgIdsByType(btDate, nSize + 1, msgType, maxMsgId);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public int ytzGetRunStatus() {
        if (!hasPermission())
            return -1;

        // Matches getYTZRunStatus: both forward to GetRunStatus behind the same permission check.
        return mYtzModule.GetRunStatus();
    }

    @Override
    @JavascriptInterface
    public int ytzGetUnReadMsgCount() {
        if (!hasPermission())
            return -1;

        return mYtzModule.GetUnReadMsgCount();
    }

    @Override
    @JavascriptInterface
    public int ytzGetUnReadMsgCountByType(int msgType) {
        if (!hasPermission())
            return -1;

        // msgType is forwarded without any range check on this side.
        return mYtzModule.GetUnReadMsgCountByType(msgType);
    }

    @Override
    @JavascriptInterface
    public int ytzGetVersion() {
        if (!hasPermission())
            return -1;

        return mYtzModule.GetVersion();
    }

    @Override
    @JavascriptInterface
    public int ytzHandleMsgHistoryQuery(int msgType, String reservedParam) {
        if (!hasPermission())
            return -1;

        return mYtzModule.HandleMsgHistoryQuery(engine.mOwner, engine.mReceiver, msgType, reservedParam);
    }

    @Override
    @JavascriptInterface
    public int ytzIsServiceReady() {
        if (!hasPermission())
            return -1;

        return mYtzModule.IsServiceReady();
    }

    @Override
    @JavascriptInterface
    public String ytzLoadHDMsgDivdTypes() {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // Two-pass read with no key argument, so both passes are identical calls.
        int nSize = mYtzModule.LoadHDMsgDivdTypes(btDate, 3000);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadHDMsgDivdTypes(btDate, nSize + 1);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzLoadHDMsgTypes(int subscriptionType) {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // subscriptionType is passed unchanged on both passes.
        int nSize = mYtzModule.LoadHDMsgTypes(btDate, 3000, subscriptionType);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadHDMsgTypes(btDate, nSize + 1, subscriptionType);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzLoadMsgTypes() {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        int nSize = mYtzModule.LoadMsgTypes(btDate, 3000);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadMsgTypes(btDate, nSize + 1);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzLoadMsgsByType(int iMsgType, int iCount) {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // iMsgType and iCount are repeated on the second pass, so it asks for the same selection
        // as the first.
        int nSize = mYtzModule.LoadMsgsByType(btDate, 3000, iMsgType, iCount);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadMsgsByType(btDate, nSize + 1, iMsgType, iCount);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzLoadOffLineMsg() {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        int nSize = mYtzModule.LoadOffLineMsg(btDate, 3000);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadOffLineMsg(btDate, nSize + 1);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzLoadProFileMsg(int maxMsgCount, String maxMsgId) {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // maxMsgCount and maxMsgId go to the module as given; neither is parsed or checked here.
        int nSize = mYtzModule.LoadProFileMsg(btDate, 3000, maxMsgCount, maxMsgId);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadProFileMsg(btDate, nSize + 1, maxMsgCount, maxMsgId);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzLoadProfileTypeMsg(int msgType, int maxMsgNum, String maxMsgId) {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // Three arguments are forwarded unchanged on both passes, in the same order.
        int nSize = mYtzModule.LoadProfileTypeMsg(btDate, 3000, msgType, maxMsgNum, maxMsgId);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadProfileTypeMsg(btDate, nSize + 1, msgType, maxMsgNum, maxMsgId);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzLoadProfileTypesMsg(String otherMsgType) {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // otherMsgType is forwarded as a raw string on both passes.
        int nSize = mYtzModule.LoadProfileTypesMsg(btDate, 3000, otherMsgType);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadProfileTypesMsg(btDate, nSize + 1, otherMsgType);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public String ytzLoadUnReadPopMsgs(int nExpireDate, int nCount) {
        if (!hasPermission())
            return "";

        byte[] btDate = new byte[3000];
        // nExpireDate and nCount are passed as-is on both passes, with no range check here.
        int nSize = mYtzModule.LoadUnReadPopMsgs(btDate, 3000, nExpireDate, nCount);
        if (nSize > 0) {
            btDate = new byte[nSize + 1];
            mYtzModule.LoadUnReadPopMsgs(btDate, nSize + 1, nExpireDate, nCount);
        }
        return PbH5Utils.getValidStr(btDate);
    }

    @Override
    @JavascriptInterface
    public int ytzModifyParam(String jsonParam) {
        if (!hasPermission())
            return -1;

        // jsonParam is forwarded as a String; it is not parsed or checked on this side.
        return mYtzModule.ModifyParam(jsonParam);
    }

    @Override
    @JavascriptInterface
    public int ytzOffLineMsgTypeOpenClose(int iMsgType, boolean bOpen) {
        if (!hasPermission())
            return -1;

        // The owner and receiver are passed along with the type id and the open flag.
        return mYtzModule.OffLineMsgTypeOpenClose(engine.mOwner, engine.mReceiver, iMsgType, bOpen);
    }

    @Override
    @JavascriptInterface
    public int ytzOffLineMsgTypeStatus() {
        if (!hasPermission())
            return -1;

        return mYtzModule.OffLineMsgTypeStatus(engine.mOwner, engine.mReceiver);
    }

    @Override
    @JavascriptInterface
    public int ytzPrivateSubscribeOrUnSubscribe(int iSub, String sParams) {
        if (!hasPermission())
            return -1;

        // iSub and sParams are passed through unchanged after the owner and receiver.
        return mYtzModule.PrivateSubscribeOrUnSubscribe(engine.mOwner, engine.mReceiver, iSub, sParams);
    }

    @Override
    @JavascriptInterface
    public int ytzReloadConfig() {
        if (!hasPermission())
            return -1;

        return mYtzModule.ReloadConfig();
    }

    @Override
    @JavascriptInterface
    public int ytzUpdateLatestMsg(String msgId, int msgType) {
        if (!hasPermission())
            return -1;

        // The module's int result goes back to the page unchanged.
        return mYtzModule.UpdateLatestMsg(msgId, msgType);
    }

    @Override
    @JavascriptInterface
    public void ytzUpdateProfileMsg(String msgId, String msgContent) {
        if (!hasPermission())
            return;

        // UpdateProfileMsg is called as a statement, so nothing from the module reaches the page.
        mYtzModule.UpdateProfileMsg(msgId, msgContent);
    }

    @Override
    @JavascriptInterface
    public void ytzUpdateReaded(String msgId) {
        if (!hasPermission())
            return;

        // Like ytzUpdateProfileMsg, this gives the page no result, even when permission is denied.
        mYtzModule.UpdateReaded(msgId);
    }

    @Override
    @JavascriptInterface
    public int ytzUpdateRing(int iMsgType, String pszRingName) {
        if (!hasPermission())
            return -1;

        // pszRingName is forwarded unchecked along with the owner, receiver and type id.
        return mYtzModule.UpdateRing(engine.mOwner, engine.mReceiver, iMsgType, pszRingName);
    }
}
