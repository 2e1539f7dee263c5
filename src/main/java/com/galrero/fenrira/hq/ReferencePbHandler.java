/*
 * Routes Android Message objects to a listener that is held only through weak references, so a
 * queued message never keeps that listener alive. After the inherited preHandleMessage gate, every
 * message reaches onOriginalMsg first. The five data message kinds are then unpacked from their
 * Bundle into module, request, function, error, reserved id and JSON payload, and sent to a typed
 * callback. Any other what value goes to onOtherMessage with the raw Bundle. Reply and timeout
 * messages go to a second, optional listener instead of the main one.
 */
package com.galrero.fenrira.hq;

import android.os.Bundle;
import android.os.Message;

import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;

public class ReferencePbHandler extends PbHandler {
    /**
     * Weak so that this handler, which can outlive its listener while messages are queued, does
     * not keep it reachable; once the referent is cleared, handleMessage drops every message.
     */
    public WeakReference<ReferenceHandlerInterface> referenceRef;
    /**
     * Stays null when the single-argument constructor is used, which is why getTimeoutReference
     * checks for null before calling get.
     */
    public WeakReference<ReferenceTimeoutHandlerInterface> timeoutReferenceRef;

    public ReferencePbHandler(ReferenceHandlerInterface reference) {
        super();
        referenceRef = new WeakReference<ReferenceHandlerInterface>(reference);
    }

    public ReferencePbHandler(ReferenceHandlerInterface reference,ReferenceTimeoutHandlerInterface timeoutReference){
        super();
        referenceRef = new WeakReference<ReferenceHandlerInterface>(reference);
        timeoutReferenceRef = new WeakReference<ReferenceTimeoutHandlerInterface>(timeoutReference);
    }

    public ReferenceHandlerInterface getReference() {
        return referenceRef.get();
    }

    public ReferenceTimeoutHandlerInterface getTimeoutReference(){
        if(timeoutReferenceRef==null){
            return null;
        }
        return timeoutReferenceRef.get();
    }

    @Override
    public void handleMessage(Message msg) {
        // preHandleMessage comes from PbHandler; when it returns false nothing is dispatched, not
        // even onOriginalMsg.
        if (!preHandleMessage(msg)) {
            return;
        }

        ReferenceHandlerInterface reference = getReference();
        if (reference == null) {
            return;
        }

        Bundle bundle = msg.getData();
        reference.onOriginalMsg(msg);

        if (isDataMessage(msg.what)) {  // data message
            if (bundle == null) {//有些消息定义没有bundle 数据
                return;
            }
            // Missing keys do not throw: Bundle.getInt and getLong return 0 for absent keys and
            // getSerializable yields null, so callbacks must accept zero ids and a null jData.
            int ModuleID = bundle.getInt("moduleId");
            int requestNO = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");
            Long errorNO = bundle.getLong("errorCode");
            int reservId = bundle.getInt("reservId");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    reference.onDataAllReturn(ModuleID, requestNO, functionNO, errorNO, reservId, jData);
                    break;

                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    reference.onDataPush(ModuleID, requestNO, functionNO, errorNO, reservId, jData);
                    break;
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                    // Reply and timeout messages reach only the timeout listener; with the
                    // one-argument constructor or a cleared reference they are dropped without
                    // notice.
                    if(getTimeoutReference()!=null) {
                        getTimeoutReference().onDataRepReturn(ModuleID, requestNO, functionNO, errorNO, reservId, jData);
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                    if(getTimeoutReference()!=null){
                        getTimeoutReference().onDataTimeOut(ModuleID, requestNO, functionNO, errorNO, reservId, jData);
                    }
                    break;
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    // For status messages the callback receives the status value in the position
                    // the other cases fill with reservId.
                    int status = bundle.getInt("status");
                    reference.onDataCurStatus(ModuleID, requestNO, functionNO, errorNO, status, jData);
                    break;
                default:
                    break;
            }
        } else {
            reference.onOtherMessage(msg.what, msg.getData());
        }
    }

    private boolean isDataMessage(int what) {
        return what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN
                || what == PbUIMsgDef.MSG_UI_DATA_PUSH
                || what == PbUIMsgDef.MSG_UI_DATA_REP_RETURN
                || what == PbUIMsgDef.MSG_UI_DATA_TIME_OUT
                || what == PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS;
    }
}
