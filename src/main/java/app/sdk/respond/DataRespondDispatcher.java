package app.sdk.respond;

import com.galrero.fenrira.sdk.minihq.OnDataRespond;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * OnDataRespond 的缺省空实现
 */
public final class DataRespondDispatcher {

    /**
     * Empty body, so no result or last-pack flag ever reaches the responder.
     */
    public static void sendResult(OnDataRespond ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, int nErrorcode, long nIsLastPack, int nSize, int jData, JSONObject object) {
    }

    /**
     * Data pushes are dropped; nothing is forwarded.
     */
    public static void sendData(OnDataRespond ModulID, int Reservid, int nFunctionNo, int nSize, int jData, JSONObject object) {
    }

    /**
     * cancel, resend and query below are all no-ops that leave the request id list untouched.
     */
    public static void cancel(OnDataRespond codeInfos, ArrayList reqID, int i) {
    }

    public static void resend(OnDataRespond codeInfos, ArrayList reqID, int i) {
    }

    public static void query(OnDataRespond codeInfos, ArrayList reqID, int i) {
    }
}
