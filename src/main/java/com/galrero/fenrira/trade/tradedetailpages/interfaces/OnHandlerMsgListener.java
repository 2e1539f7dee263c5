package com.galrero.fenrira.trade.tradedetailpages.interfaces;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import net.minidev.json.JSONObject;

/**
 * Callback set for trade handler messages; each call gets the same data, module, reserve id,
 * function, size, request and error code fields.
 */
public interface OnHandlerMsgListener {

    void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode);

    void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode);

    void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode);

    /**
     * On a timeout there may be no JSON body, so jData can be null.
     */
    void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode);

    /**
     * Runs before the other callbacks; jData may be null here as well.
     */
    boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode);

    void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode);

    void onModuleCurrentStatus(Bundle statusBundle, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode);
}
