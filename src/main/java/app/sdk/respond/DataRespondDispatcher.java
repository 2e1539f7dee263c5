/*
 * Static entry points matching OnDataRespond events: result packets, data packets, and cancel,
 * resend or query of request ID lists. Each takes the responder first, but every body is empty, so
 * no call reaches the responder or reads its other inputs.
 */
package app.sdk.respond;

import com.galrero.fenrira.sdk.minihq.OnDataRespond;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * OnDataRespond 的缺省空实现
 */
public final class DataRespondDispatcher {

    public static void sendResult(OnDataRespond responder, int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
    }

    public static void sendData(OnDataRespond responder, int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
    }

    public static void cancel(OnDataRespond responder, ArrayList reqID, int i) {
    }

    public static void resend(OnDataRespond responder, ArrayList reqID, int i) {
    }

    public static void query(OnDataRespond responder, ArrayList reqID, int i) {
    }
}
