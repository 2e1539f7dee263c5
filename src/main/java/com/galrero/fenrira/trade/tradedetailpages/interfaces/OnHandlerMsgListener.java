package com.galrero.fenrira.trade.tradedetailpages.interfaces;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import net.minidev.json.JSONObject;

/**
 * Callback set for trade handler messages; each call gets the same data, market, status, request
 * and query fields.
 */
public interface OnHandlerMsgListener {

    void onDataPush(JSONObject jObj, int dataCount, int marketId, int dataStatus, int requestId, int queryId, int reqAID1);

    void onDataAllReturn(JSONObject jObj, int dataCount, int marketId, int dataStatus, int requestId, int queryId, int reqAID1);

    void onDataRepReturn(JSONObject jObj, int dataCount, int marketId, int dataStatus, int requestId, int queryId, int reqAID1);

    /**
     * On a timeout there may be no JSON body, so jObj can be null.
     */
    void onDataTimeOut(@Nullable JSONObject jObj, int dataCount, int marketId, int dataStatus, int requestId, int queryId, int reqAID1);

    /**
     * Runs before the other callbacks; jObj may be null here as well.
     */
    boolean onPreProcessMsg(@Nullable JSONObject jObj, int dataCount, int marketId, int dataStatus, int requestId, int queryId, int reqAID1);

    void onOtherMsgReceived(Message msg, JSONObject jObj, int dataCount, int marketId, int dataStatus, int requestId, int queryId, int reqAID1);

    void onModuleCurrentStatus(Bundle statusBundle, JSONObject jObj, int dataCount, int marketId, int dataStatus, int requestId, int queryId, int reqAID1);
}
