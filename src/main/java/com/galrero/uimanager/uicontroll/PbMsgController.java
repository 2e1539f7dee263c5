/*
 * Receives callbacks from the data layer through PbUICallbackInterface. Each JSON text payload is
 * turned into a JSONObject, and the call is handed, with all other arguments unchanged, to the
 * notify method of the same name on the PbUIManager given at construction. Every callback returns
 * true whatever the manager does.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.pbkit.dataloop.PbUICallbackInterface;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbMsgController implements PbUICallbackInterface {
    /**
     * Set once by the constructor; every callback forwards through it, so it must be non-null
     * before the first callback arrives.
     */
    private PbUIManager uiManager;

    public PbMsgController(PbUIManager uiManager) {
        this.uiManager = uiManager;
    }

    @Override
    public boolean DataAllReturn(final int ModuleID, final int Reservid,
                                 final int hOwner, final int hRecv, final int nReqNo,
                                 final int nFunctionNo, final long nErrorcode, final int nIsLastPack,
                                 final int nSize, final String jData) {
        // A null or empty jData skips parsing and forwards a null object, so receivers must accept
        // a missing payload.
        JSONObject object = null;
        if (jData != null && !jData.isEmpty()) {
            try {
                // Any exception is printed and leaves object null, and the call is still
                // forwarded. This includes the cast failing when the text parses to a JSON array
                // or a plain value.
                object = (JSONObject) JSONValue.parse(jData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyDataAllReturn(
                ModuleID,
                Reservid,
                hOwner, hRecv, nReqNo, nFunctionNo, nErrorcode, nIsLastPack, nSize, object);
        return true;
    }

    @Override
    public boolean DataPush(final int ModuleID, final int Reservid,
                            final int nFunctionNo, final int nSize, final String jData) {
        JSONObject object = null;
        if (jData != null && !jData.isEmpty()) {
            try {
                object = (JSONObject) JSONValue.parse(jData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Push callbacks carry no owner, receiver or request number, only module, function, size
        // and payload.
        uiManager.notifyDataPush(
                ModuleID,
                Reservid,
                nFunctionNo, nSize, object);
        return true;
    }

    @Override
    public boolean DataRepReturn(final int ModuleID, final int Reservid,
                                 final int hOwner, final int hRecv, final int nReqNo,
                                 final int nFunctionNo, final int nAllFrame, final int nCurFrame,
                                 final int nSize, final String jData) {
        JSONObject object = null;
        if (jData != null && !jData.isEmpty()) {
            try {
                object = (JSONObject) JSONValue.parse(jData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyDataRepReturn(
                ModuleID,
                Reservid,
                hOwner, hRecv, nReqNo, nFunctionNo, nAllFrame, nCurFrame, nSize, object);
        return true;
    }

    @Override
    public boolean DataTimeOut(final int ModuleID, final int Reservid,
                               final int hOwner, final int hRecv, final int nReqNo,
                               final int nFunctionNo) {
        // Timeouts carry no payload, so nothing is parsed here.
        uiManager.notifyDataTimeOut(
                ModuleID,
                Reservid,
                hOwner, hRecv, nReqNo, nFunctionNo);
        return true;
    }

    @Override
    public boolean ModulCurStatus(final int ModuleID, final int Reservid,
                                  final int nStatus, final int nSize, final String jData) {
        JSONObject object = null;
        if (jData != null && !jData.isEmpty()) {
            try {
                object = (JSONObject) JSONValue.parse(jData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same parse-then-forward steps as the other callbacks; status and size pass through
        // untouched.
        uiManager.notifyModulCurStatus(
                ModuleID,
                Reservid,
                nStatus,
                nSize, object);
        return true;
    }

}
