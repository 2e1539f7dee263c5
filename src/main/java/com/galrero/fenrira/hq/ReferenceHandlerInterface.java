/*
 * Callback contract for a handler that receives raw Android messages, typed messages with a
 * Bundle, and module data replies, status updates and pushes, each carrying ids, an error code and
 * JSON.
 */
package com.galrero.fenrira.hq;

import android.os.Bundle;
import android.os.Message;

import net.minidev.json.JSONObject;

public interface ReferenceHandlerInterface {
    void onOriginalMsg(Message msg);
    void onOtherMessage(int msgType, Bundle msgData);
    void onDataAllReturn(int nModuleID, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid,
                         JSONObject jsonData);

    void onDataCurStatus(int nModuleID, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus,
                         JSONObject jsonData);

    void onDataPush(int nModuleID, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid,
                    JSONObject jsonData);
}
