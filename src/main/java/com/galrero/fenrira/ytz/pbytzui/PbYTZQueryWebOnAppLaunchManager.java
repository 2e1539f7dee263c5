package com.galrero.fenrira.ytz.pbytzui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement.PbMustWebDialog;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Runs the launch-time message check: loads the unread list, collects must-read entries, fetches
 * full content for those marked to cut, then shows the first one in a web dialog.
 */
public class PbYTZQueryWebOnAppLaunchManager {

    private final PbYunTZRequestService yunTZService;
    private HashSet<Integer> msgInfoReqNos;
    private HashSet<Integer> msgHistoryReqNos;
    /**
     * Keyed by message id in arrival order, so the first entry is the one shown; null until the
     * unread list yields messages, and set back to null once a dialog is attempted.
     */
    private LinkedHashMap<Long, PbNotificationBean> mustReadMsgs;

    private PbYTZQueryWebOnAppLaunchManager(){
        yunTZService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
    }



    /**
     * Double-checked locking; volatile keeps another thread from seeing a half-built instance.
     */
    private static volatile PbYTZQueryWebOnAppLaunchManager instance;
    public static PbYTZQueryWebOnAppLaunchManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZQueryWebOnAppLaunchManager.class) {
                if (instance == null) {
                    instance = new PbYTZQueryWebOnAppLaunchManager();
                }
            }
        }
        return instance;
    }

    private static final int MSG_PAGE_LIMIT = 15;
    private static final int MSG_TYPES_BUFFER_SIZE = 2048;

    private void showMustReadDialog(Context context){
        // Nothing to show unless the unread list produced at least one must-read message.
        if (mustReadMsgs == null || mustReadMsgs.isEmpty()){
            return;
        }

        ArrayList<PbNotificationBean> msgs = new ArrayList<>();
        for (Map.Entry<Long, PbNotificationBean> entry : mustReadMsgs.entrySet()) {
            msgs.add(entry.getValue());
        }
        if (msgs.isEmpty()) return;
        PbNotificationBean data = msgs.get(0);
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) return;
        if(data.content!=null){
            new PbMustWebDialog(activity).builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setCloseButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setWebUrl(data.content).show();
            // Cleared after one attempt so a later callback cannot show the same batch again.
            mustReadMsgs = null;
        }else {
            mustReadMsgs = null;
        }
    }

    public boolean hasMsgHistoryReqNo(int nReqNo){
        if (msgHistoryReqNos == null) return false;
        return msgHistoryReqNos.contains(nReqNo);
    }
    public boolean hasMsgInfoReqNo(int nReqNo){
        if (msgInfoReqNos == null) return false;
        return msgInfoReqNos.contains(nReqNo);
    }
    /**
     * The dialog waits until every content request sent for cut messages has answered; only then
     * is the first must-read entry shown.
     */
    public void onMsgContentQueryFinished(Context context, JSONObject jn, int nReqNo){
        // A reply for a number not in the set still reaches the content merge; only an unset set
        // is ignored.
        if (msgInfoReqNos == null) return;
        msgInfoReqNos.remove(nReqNo);

        onMsgContentQueryFinished(jn);

        if (msgInfoReqNos.isEmpty()) {
            showMustReadDialog(context);
        }
    }
    /**
     * Same counting for history requests: the unread load runs once the last pending number is
     * removed.
     */
    public void onMsgQueryFinished(Context context, int nReqNo){
        if (msgHistoryReqNos == null) return;
        msgHistoryReqNos.remove(nReqNo);

        if (msgHistoryReqNos.isEmpty()){
            onMsgQueryFinished(context);
        }
    }

    public void queryMsgOnAppStart(final Activity activity, final int receiver_id, final int owner_id) {
        // Waits one second after launch before reading message types; the Handler binds to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String result = fetchMsgTypes(PbYTZQueryWebOnAppLaunchManager.this);
                PbLog.d("YTZ", "queryMsgOnAppStart=" + result);
                JSONObject types = null;
                try {
                    // Parse failure leaves types null and the query is skipped.
                    types = (JSONObject) JSONValue.parse(result);
                } catch (Exception e) {

                }
                if (types == null) {
                    return;
                }

                JSONArray typeArray = (JSONArray) types.get("msg_type");
                if (typeArray == null || typeArray.isEmpty()) {
                    return;
                }
                // Any non-empty type list leads to the same unread load; the ids and flags passed
                // on do not change it.
                dispatchMsgRequest(PbYTZQueryWebOnAppLaunchManager.this,activity,getYunTZService(PbYTZQueryWebOnAppLaunchManager.this),receiver_id,owner_id,0,"");
            }
        }, 1000);
    }
    public static int dispatchMsgRequest(PbYTZQueryWebOnAppLaunchManager manager,Activity activity,PbYunTZRequestService yunTZService,int receiver_id,int owner_id,int cate_id,String content){
        return manager.finishMsgQueryInternal(activity,yunTZService,receiver_id,owner_id,cate_id,content);
    }
    public static String fetchMsgTypes(PbYTZQueryWebOnAppLaunchManager manager) {
        return manager.loadMsgTypes();
    }
    public static PbYunTZRequestService getYunTZService(PbYTZQueryWebOnAppLaunchManager manager) {
        return manager.yunTZService;
    }

    private int finishMsgQueryInternal(Activity activity,PbYunTZRequestService yunTZService,int nFlag,
                                       int type, int cateId, String extra){
        // A null activity skips the load entirely.
        if(activity!=null){
            onMsgQueryFinished(activity);
        }
        return 0;
    }

    private String getLatestMsg(PbYunTZRequestService service, int typeId) {
        if (service == null) {
            return "-1";
        }
        byte[] bytesResult = new byte[3000];
        // A positive status is read as the size needed; the call is repeated with a buffer one
        // byte larger, e.g. 4000 gives 4001 bytes.
        int nStatus = service.GetLatestMsg(bytesResult, bytesResult.length, typeId);
        if (nStatus > 0){
            // buffer too small: retry with the size reported by the service
            bytesResult = new byte[nStatus+1];
            service.GetLatestMsg(bytesResult, bytesResult.length, typeId);
        }

        return PbH5Utils.getValidStr(bytesResult);
    }

    private String loadUnreadMsgs() {
        byte[] bytesResult = new byte[3000];
        // Loads messages with the fixed type argument 13 and second argument 0, using the same
        // grow-and-retry buffer rule.
        int nStatus = yunTZService.LoadMsgsByType(bytesResult, bytesResult.length, 13, 0);
        if (nStatus > 0){
            bytesResult = new byte[nStatus+1];
            nStatus = yunTZService.LoadMsgsByType(bytesResult, bytesResult.length, 13, 0);
        }

        return PbH5Utils.getValidStr(bytesResult);
    }

    private String loadMsgTypes() {
        byte[] bytesResult = new byte[MSG_TYPES_BUFFER_SIZE];
        int nStatus = yunTZService.LoadMsgTypes(bytesResult, bytesResult.length);
        // A negative status yields an empty string, which the caller cannot parse, so no query
        // follows.
        if (nStatus < 0){
            return "";
        } else if (nStatus > 0){
            bytesResult = new byte[nStatus+1];
            // The retry passes MSG_TYPES_BUFFER_SIZE as the length, not the size of the new
            // buffer.
            nStatus = yunTZService.LoadMsgTypes(bytesResult, MSG_TYPES_BUFFER_SIZE);
        }

        return PbH5Utils.getValidStr(bytesResult);
    }

    public void onMsgQueryFinished(Context context) {
        String result = loadUnreadMsgs();
        PbLog.e("ytz unreadMsgs  web=    "+result);

        if (TextUtils.isEmpty(result)){
            return;
        }
        JSONObject unreads = null;
        try {
            unreads = (JSONObject) JSONValue.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unreads == null) return;
        JSONArray msgArray = (JSONArray) unreads.get("messages");
        if (msgArray == null || msgArray.size() < 1) {
            return;
        }

        // Kept across calls, so entries from an earlier load stay unless a dialog already cleared
        // the map.
        if (mustReadMsgs == null) {
            mustReadMsgs = new LinkedHashMap<>();
        }

        List<String> cutMsgIds = new LinkedList<>();
        for (Object obj : msgArray) {
            if (!(obj instanceof JSONObject)){
                continue;
            }
            JSONObject msgObj = (JSONObject) obj;
            String title = msgObj.getAsString("msg_title");
            String content = msgObj.getAsString("content");
            String id = msgObj.getAsString("msg_id");
            // Only entries with must_read "1" are kept; "cut" matters only for those.
            if (TextUtils.equals(msgObj.getAsString("must_read"), "1")) { // must read

                // Id strings become map keys through PbSTD.StringToLong, so ids that convert to
                // the same number overwrite one another.
                mustReadMsgs.put(PbSTD.StringToLong(id), new PbNotificationBean(title, content));
                if (TextUtils.equals(msgObj.getAsString("cut"), "1") ){ // to cut

                    cutMsgIds.add(id);
                }
            }
        }


        // Replaced on each load, so request numbers still pending from an earlier load are no
        // longer counted.
        msgInfoReqNos = new HashSet<>();
        int reqNo;
        for (String id : cutMsgIds) {
            reqNo = PbYTZUtils.ytzGetMsgInfo(900001,900001,id,yunTZService);
            msgInfoReqNos.add(reqNo);
            PbLog.e("112 send nReqNo=  "+reqNo);
        }
        // No cut messages means no content to wait for, so the dialog is shown right away.
        if (msgInfoReqNos.isEmpty()){

            showMustReadDialog(context);
        }
    }

    public void onMsgContentQueryFinished(JSONObject jn) {
        if (jn == null) return;
        if (mustReadMsgs == null) return;

        String flag = jn.getAsString("error");
        // Only error "0" counts as success; any other reply leaves the stored content unchanged.
        if (!"0".equals(flag)){
            return;
        }

        JSONObject results = (JSONObject) jn.get("result");
        if (results == null) return;

        String id = results.getAsString("msg_id");
        String content = results.getAsString("content");

        // Content is set on the stored bean, so the order of the map is kept.
        PbNotificationBean bean = this.mustReadMsgs.get(PbSTD.StringToLong(id));
        if (bean == null) return;
        bean.content = content;
    }
}
