package com.galrero.fenrira.ytz.pbytzui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgDialog;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import net.minidev.json.JSONObject;

/**
 * 启动时查询未读弹出消息: loads the unread pop-up messages, fetches the full content of those
 * marked to cut, then shows them all in one must-read list dialog.
 */
public class PbYTZQueryMsgOnAppLaunchManager {

    private static final int MSG_PAGE_LIMIT = 15;

    private static volatile PbYTZQueryMsgOnAppLaunchManager instance;

    private final PbYunTZRequestService yunTZService;
    private HashSet<Integer> msgInfoReqNos;
    /** Keyed by message id in arrival order; null once a dialog is attempted. */
    private LinkedHashMap<Long, PbNotificationBean> popMsgs;

    private PbYTZQueryMsgOnAppLaunchManager() {
        yunTZService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
    }

    public static PbYTZQueryMsgOnAppLaunchManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZQueryMsgOnAppLaunchManager.class) {
                if (instance == null) {
                    instance = new PbYTZQueryMsgOnAppLaunchManager();
                }
            }
        }
        return instance;
    }

    public boolean hasMsgInfoReqNo(int nReqNo) {
        return msgInfoReqNos != null && msgInfoReqNos.contains(nReqNo);
    }

    public void queryMsgOnAppStart(final Activity activity, final int receiver_id, final int owner_id) {
        // 启动一秒后查询, as the other launch queries do
        new Handler().postDelayed(() -> loadPopMsgs(activity), 1000);
    }

    private void loadPopMsgs(Context context) {
        if (yunTZService == null) {
            return;
        }
        byte[] bytesResult = new byte[3000];
        int nStatus = yunTZService.LoadUnReadPopMsgs(bytesResult, bytesResult.length, 0, MSG_PAGE_LIMIT);
        if (nStatus > 0) {
            bytesResult = new byte[nStatus + 1];
            yunTZService.LoadUnReadPopMsgs(bytesResult, bytesResult.length, 0, MSG_PAGE_LIMIT);
        }
        String result = PbH5Utils.getValidStr(bytesResult);
        PbLog.d("YTZ", "unread pop msgs=" + result);
        popMsgs = PbYTZQueryMsgForceOnAppLaunchManager.parseMsgs(result);
        if (popMsgs == null) {
            return;
        }
        msgInfoReqNos = PbYTZQueryMsgForceOnAppLaunchManager.requestCutContents(result, yunTZService);
        if (msgInfoReqNos.isEmpty()) {
            showDialog(context);
        }
    }

    /** The dialog shows once every content request sent for cut messages has answered. */
    public void onMsgContentQueryFinished(Context context, JSONObject jn, int nReqNo) {
        if (msgInfoReqNos == null) return;
        msgInfoReqNos.remove(nReqNo);
        PbYTZQueryMsgForceOnAppLaunchManager.setContent(popMsgs, jn);
        if (msgInfoReqNos.isEmpty()) {
            showDialog(context);
        }
    }

    private void showDialog(Context context) {
        if (popMsgs == null || popMsgs.isEmpty()) {
            return;
        }
        ArrayList<PbNotificationBean> msgs = new ArrayList<>(popMsgs.values());
        popMsgs = null;
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            new PbMustReadMsgDialog(activity, msgs).show();
        }
    }
}
