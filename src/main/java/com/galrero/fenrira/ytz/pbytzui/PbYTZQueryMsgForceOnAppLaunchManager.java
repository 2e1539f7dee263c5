package com.galrero.fenrira.ytz.pbytzui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgTextDialog;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 启动时查询强制弹出消息: loads the unread messages that must pop up, fetches the full content of
 * those marked to cut, then shows them in the must-read text dialog.
 */
public class PbYTZQueryMsgForceOnAppLaunchManager {

    private static volatile PbYTZQueryMsgForceOnAppLaunchManager instance;

    private final PbYunTZRequestService yunTZService;
    private HashSet<Integer> msgInfoReqNos;
    /** Keyed by message id in arrival order; null once a dialog is attempted. */
    private LinkedHashMap<Long, PbNotificationBean> forceMsgs;

    private PbYTZQueryMsgForceOnAppLaunchManager() {
        yunTZService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
    }

    public static PbYTZQueryMsgForceOnAppLaunchManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZQueryMsgForceOnAppLaunchManager.class) {
                if (instance == null) {
                    instance = new PbYTZQueryMsgForceOnAppLaunchManager();
                }
            }
        }
        return instance;
    }

    public boolean hasMsgInfoReqNo(int nReqNo) {
        return msgInfoReqNos != null && msgInfoReqNos.contains(nReqNo);
    }

    public void queryMsgOnAppStart(final Activity activity, final int receiver_id, final int owner_id) {
        new Handler().postDelayed(() -> loadForceMsgs(activity), 1000);
    }

    private void loadForceMsgs(Context context) {
        if (yunTZService == null) {
            return;
        }
        byte[] bytesResult = new byte[3000];
        int nStatus = yunTZService.LoadUnReadPopMsgsForce(bytesResult, bytesResult.length);
        if (nStatus > 0) {
            bytesResult = new byte[nStatus + 1];
            yunTZService.LoadUnReadPopMsgsForce(bytesResult, bytesResult.length);
        }
        String result = PbH5Utils.getValidStr(bytesResult);
        PbLog.d("YTZ", "unread force msgs=" + result);
        forceMsgs = parseMsgs(result);
        if (forceMsgs == null) {
            return;
        }
        msgInfoReqNos = requestCutContents(result, yunTZService);
        if (msgInfoReqNos.isEmpty()) {
            showDialog(context);
        }
    }

    public void onMsgContentQueryFinished(Context context, JSONObject jn, int nReqNo) {
        if (msgInfoReqNos == null) return;
        msgInfoReqNos.remove(nReqNo);
        setContent(forceMsgs, jn);
        if (msgInfoReqNos.isEmpty()) {
            showDialog(context);
        }
    }

    private void showDialog(Context context) {
        if (forceMsgs == null || forceMsgs.isEmpty()) {
            return;
        }
        ArrayList<PbNotificationBean> msgs = new ArrayList<>(forceMsgs.values());
        forceMsgs = null;
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            new PbMustReadMsgTextDialog(activity, msgs).show();
        }
    }

    /** The "messages" of a load, keyed by id; null when there are none. */
    static LinkedHashMap<Long, PbNotificationBean> parseMsgs(String result) {
        JSONArray msgArray = messages(result);
        if (msgArray == null || msgArray.isEmpty()) {
            return null;
        }
        LinkedHashMap<Long, PbNotificationBean> msgs = new LinkedHashMap<>();
        for (Object obj : msgArray) {
            if (obj instanceof JSONObject) {
                JSONObject msg = (JSONObject) obj;
                msgs.put(PbSTD.StringToLong(msg.getAsString("msg_id")),
                        new PbNotificationBean(msg.getAsString("msg_title"), msg.getAsString("content")));
            }
        }
        return msgs;
    }

    /** Asks the module for the full content of each message marked "cut"; returns the request numbers. */
    static HashSet<Integer> requestCutContents(String result, PbYunTZRequestService service) {
        HashSet<Integer> reqNos = new HashSet<>();
        JSONArray msgArray = messages(result);
        if (msgArray == null) {
            return reqNos;
        }
        for (Object obj : msgArray) {
            if (obj instanceof JSONObject && TextUtils.equals(((JSONObject) obj).getAsString("cut"), "1")) {
                reqNos.add(PbYTZUtils.ytzGetMsgInfo(900001, 900001, ((JSONObject) obj).getAsString("msg_id"), service));
            }
        }
        return reqNos;
    }

    /** Puts a content answer (error "0") into the message of its id. */
    static void setContent(LinkedHashMap<Long, PbNotificationBean> msgs, JSONObject jn) {
        if (msgs == null || jn == null || !"0".equals(jn.getAsString("error"))) {
            return;
        }
        JSONObject results = (JSONObject) jn.get("result");
        if (results == null) return;
        PbNotificationBean bean = msgs.get(PbSTD.StringToLong(results.getAsString("msg_id")));
        if (bean != null) {
            bean.content = results.getAsString("content");
        }
    }

    private static JSONArray messages(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Object parsed = JSONValue.parse(result);
        return parsed instanceof JSONObject ? (JSONArray) ((JSONObject) parsed).get("messages") : null;
    }
}
