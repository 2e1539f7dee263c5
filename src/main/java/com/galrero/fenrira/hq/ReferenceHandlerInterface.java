package com.galrero.fenrira.hq;

import android.os.Bundle;
import android.os.Message;

import net.minidev.json.JSONObject;

/**
 * Callback set for a message handler, splitting raw messages, other typed messages and data
 * replies, status and pushes.
 */
public interface ReferenceHandlerInterface {
    void onOriginalMsg(Message msg);
    void onOtherMessage(int msgType, Bundle msgData);
    void onDataAllReturn(int nModuleID, int nZPID, int nFunctionNo, long nRecvFlag, int nErrorcode,
                         JSONObject jsonData);

    void onDataCurStatus(int nModuleID, int nZPID, int nFunctionNo, long nRecvFlag, int nErrorcode,
                         JSONObject jsonData);

    void onDataPush(int nModuleID, int nZPID, int nFunctionNo, long nRecvFlag, int nErrorcode,
                    JSONObject jsonData);
}
