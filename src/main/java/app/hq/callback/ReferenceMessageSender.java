/*
 * Static entry points for delivering results or a Message to a ReferenceHandlerInterface; both
 * methods accept their handler and data and return without doing anything.
 */
package app.hq.callback;

import android.os.Message;

import com.galrero.fenrira.hq.ReferenceHandlerInterface;

import net.minidev.json.JSONObject;

/**
 * ReferenceHandlerInterface 的缺省空实现
 */
public final class ReferenceMessageSender {

    public static void sendResult(ReferenceHandlerInterface handler, int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
    }

    public static void sendMessage(ReferenceHandlerInterface handler, Message msg) {}
}
