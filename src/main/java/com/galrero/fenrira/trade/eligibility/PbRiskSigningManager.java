/*
 * Drives the risk agreement signing flow through trade requests, with all state in static fields.
 * requestEligibilityProperty sends function 20001 when risk support is 1 and starts a 10-second
 * timeout. preHandleMsg accepts only trade replies whose request number matches the stored one. It
 * turns a 20001 reply into a 20007 query using the first row's protocol type, and a 20007 reply
 * into an alert or a RiskPromptDialog. Confirming that dialog sends 20008 with a 6-second timeout,
 * and its reply ends the flow with a result alert. getInstance captures the page ids and cid that
 * every later request uses, so it must run before them.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.utils.PbMsgPreProcessor;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

public class PbRiskSigningManager implements PbMsgPreProcessor {
    // 已签署
    private static final String promptTextTwo = "您已签署，无需重复签署!";
    // 请求超时
    private static final String promptTextOne = "请求超时!";
    private static final String promptTextThree = "返回为空";
    /**
     * The page ids and cid are overwritten on every getInstance call, so a request carries the ids
     * from the most recent call.
     */
    private static int sourcePageId;
    private static int targetPageId;
    private static int currentCid;
    /**
     * Only the latest request number is kept, so a reply to an earlier request of the same
     * function is ignored once a newer request has gone out.
     */
    private static int requestNo;
    private static final PbRiskSigningManager instance = new PbRiskSigningManager();

    /**
     * Set by scheduleTimeout and cleared when a flow ends through showAlert, the dialog's cancel
     * button, the 20008 reply or a timeout with no activity; while true,
     * requestEligibilityProperty starts nothing.
     */
    private static boolean requestRunning = false;
    // 请求超时定时器
    private static Timer timer;

    private PbRiskSigningManager() {
    }

    /**
     * 点击确认按钮行为
     */
    private void submitSigning(String protocalLevel, StringBuilder string, View v) {
        sendSignRequest(protocalLevel, string.toString());
    }

    public static PbRiskSigningManager getInstance() {
        // showAlert compares the top page with sourcePageId, so alerts appear only while the page
        // that fetched the instance is still on top.
        sourcePageId = PbUIManager.getInstance().getTopPageId();
        targetPageId = PbUIManager.getInstance().getTopPageId();
        currentCid = PbJYDataManager.getInstance().getCurrentCid();
        return instance;
    }

    private void handleSignStatus(@NonNull JSONArray jData, int nReservid) {
        if (jData.size() == 0) {
            showAlert(promptTextThree);
        } else {
            // Only the first row decides: a non-empty value other than "1" or "0", for example
            // "2", opens the risk prompt; an empty value, "1" or "0" shows the already-signed
            // alert.
            String isSigned = ((JSONObject) jData.get(0)).getAsString("974");
            if (!TextUtils.isEmpty(isSigned) && !"1".equals(isSigned) && !"0".equals(isSigned)) {
                showRiskPrompt(jData);
            } else {
                showAlert(promptTextTwo);
            }
        }
    }

    private void requestSignStatus(String protocalType) {
        JSONObject jData = new JSONObject();
        // 协议类型 973
        jData.put("973", protocalType);
        String content = jData.toJSONString();
        // No timer is started here; the 10-second timer from requestEligibilityProperty is still
        // running and is cancelled when the 20007 reply arrives.
        requestNo = PbTradeController.getInstance().WTRequest(sourcePageId, targetPageId, currentCid, 20007, content);
    }

    private void sendSignRequest(String protocalLevel, String protocalContent) {
        JSONObject jData = new JSONObject();
        // 协议显示字符串 972
        jData.put("972", protocalContent);
        // 协议类型 973
        jData.put("973", protocalLevel);
        String content = jData.toJSONString();
        // Replacing requestNo means only this 20008 reply is accepted from now on, and the
        // 6-second timer replaces any earlier one.
        requestNo = PbTradeController.getInstance().WTRequest(sourcePageId, targetPageId, currentCid, 20008, content);
        scheduleTimeout(6000);
        PbLog.d("==>进行签署");
    }

    private void showAlert(String s) {
        boolean inPage = (PbUIManager.getInstance().getTopPageId() == sourcePageId);
        // The alert is skipped when the user has left the source page, but requestRunning is
        // cleared either way, so the flow always ends here.
        if (inPage) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg(s)
                    .setCancelable(false)
                    .setPositiveButton("确认", v -> {
                    })
                    .show();
        }
        requestRunning = false;
    }

    private void showRiskPrompt(@NonNull JSONArray jData) {
        if (jData.size() == 0) {
            showAlert(promptTextThree);
        } else {
            // 创建新的StringBuilder
            final StringBuilder content = new StringBuilder();
            // The 972 text of every non-null row is appended with no separator and empty texts are
            // skipped; the protocol type and the H5 flag come from the first row only.
            for (Object d : jData) {
                if (d == null) {
                    continue;
                }
                JSONObject jObj = (JSONObject) d;
                String protocalContent = jObj.getAsString("972");
                if (TextUtils.isEmpty(protocalContent)) {
                    continue;
                }
                content.append(protocalContent);
            }
            JSONObject d0 = (JSONObject) jData.get(0);
            // 协议类型
            final String protocalLevel = d0.getAsString("973");
            Activity activity = PbActivityStack.getInstance().currentActivity();
            // With no foreground activity nothing is shown, and the flow ends here.
            if (activity == null) {
                requestRunning = false;
                return;
            }
            RiskPromptDialog dialog = new RiskPromptDialog(activity);
            // 是否h5内容
            String isH5 = d0.getAsString("975");
            // 1 H5 其他 文本
            if ("1".equals(isH5)) {
                dialog.setH5Content(content.toString());
            } else {
                // 内容格式化
                dialog.dialogContent.set(PbEligibilityManager.format(content));
            }
            dialog.setCancelable(false);
            dialog.dialogTitle.set("越级交易风险确认书");
            // Cancelling sends nothing and only clears the running flag; confirming passes the
            // same builder, so the signing request carries exactly the text that was shown.
            dialog.setOnNegativeBtnClicked(v -> {
                // 撤销判断
                requestRunning = false;
            })
                    // 交易协议签署
                    .setOnPositiveBtnClicked(v -> submitSigning(protocalLevel, content, v)).show();
        }
    }

    private void cancelLastTimer() {
        // The reference is kept after cancelling, and a cancelled Timer runs none of its pending
        // tasks, so no timeout alert follows the reply. requestRunning is not changed here.
        if (timer != null) {
            timer.cancel();
            PbLog.d("==>cancelLastTimer");
        }
    }

    public static void showDialogFor(PbRiskSigningManager instance, String msg) {
        // Lets the timeout task raise its alert through the given instance.
        instance.showAlert(msg);
    }

    /**
     * 启动请求超时定时器，超时后提示请求超时
     */
    private void scheduleTimeout(int timeout) {
        // The flag is set before any reply can arrive, and the previous timer is cancelled so only
        // the newest timeout can fire.
        requestRunning = true;
        if (timer != null) {
            try {
                timer.cancel();
                PbLog.d("==>start cancel");
            } catch (Exception ignore) {
            }
            timer = null;
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            private void onTimeout() {
                showDialogFor(PbRiskSigningManager.this, promptTextOne);
            }

            @Override
            public void run() {
                // The timer task runs on the Timer's background thread, so the alert is posted to
                // the current activity's UI thread; with no activity the flow just ends without a
                // message.
                Activity current = PbActivityStack.getInstance().currentActivity();
                if (current != null) {
                    current.runOnUiThread(this::onTimeout);
                } else {
                    requestRunning = false;
                }
            }
        };
        // Fires once, for example 6000 ms after a 20008 request unless a reply cancels it first.
        timer.schedule(task, timeout);
    }

    public boolean isProcessRunning() {
        return requestRunning;
    }

    @Override
    public void preHandleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        int functionNo = bundle.getInt("functionNO");
        int moduleId = bundle.getInt("moduleId");
        // This local shadows the static field, which is why the checks below write
        // PbRiskSigningManager.requestNo in full.
        int requestNo = bundle.getInt("requestNO");
        // Only full-data returns from the trade module are handled; every other message is left
        // alone.
        if (msg.what != PbUIMsgDef.MSG_UI_DATA_ALL_RETURN || (moduleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE)) {
            return;
        }
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        if (jData == null) {
            return;
        }
        // 预处理请求是否可越级的
        if (functionNo == 20001 && PbRiskSigningManager.requestNo == requestNo) {
            JSONArray jArr = (JSONArray) jData.get("data");
            // The result code is read from field "1", and any negative value counts as an error.
            int error = PbSTD.StringToInt(jData.getAsString("1"));
            // On error the timer is cancelled and the flow ends with an alert; on success the
            // timer keeps running to cover the 20007 query.
            if (bundle.isEmpty() || error < 0) {
                // 报错或空处理
                showAlert(promptTextTwo);
                cancelLastTimer();
            } else {
                if (jArr != null && jArr.size() > 0) {
                    JSONObject d = (JSONObject) jArr.get(0);
                    // 签署协议信息
                    String protocalType = d.getAsString("973");
                    // Only the first row's protocol type is passed on to the status query.
                    requestSignStatus(protocalType);
                } else {
                    showAlert("返回为空");
                }
            }
            finishMessage(msg);
        } else if (functionNo == 20007 && PbRiskSigningManager.requestNo == requestNo) {
            // The timer is cancelled first, so whichever branch follows, no timeout alert can
            // appear.
            cancelLastTimer();
            JSONArray jArr = (JSONArray) jData.get("data");
            int error = PbSTD.StringToInt(jData.getAsString("1"));
            // A null array and an empty array are both treated as empty.
            if (Utils.isEmpty(jArr) || error < 0) {
                // 报错或空处理
                showAlert(promptTextTwo);
            } else {
                // 展示签署对话框
                handleSignStatus(jArr, bundle.getInt("reservId"));
            }
            finishMessage(msg);
        } else if (functionNo == 20008 && PbRiskSigningManager.requestNo == requestNo) {
            cancelLastTimer();
            PbLog.d("签署成功 20008==>返回" + bundle);
            int error = PbSTD.StringToInt(jData.getAsString("1"));
            // A negative result code shows the failure message; any other code, for example 0,
            // shows success.
            showAlert(error < 0 ? "签署失败!" : "签署成功!");
            finishMessage(msg);
            requestRunning = false;
        }
    }

    private void finishMessage(Message msg) {
    }

    /**
     * 确认是否存在待签署的越级订单
     */
    public void requestEligibilityProperty() {
        if (requestRunning) {
            PbLog.d("cancel request while already running==");
            return;
        } else {
            PbLog.d("request==current page id=" + PbUIManager.getInstance().getTopPageId() + "supposed to be902000");
        }
        // Risk support must be 1 for the 20001 request to be sent.
        if (PbTradeConfigJson.getInstance().getRiskSupport() == 1) {
            requestNo = PbTradeController.getInstance().WTRequest(sourcePageId, targetPageId, currentCid, 20001, "");
        }
        // The 10-second timeout covers the 20001 request and the 20007 query that follows it.
        scheduleTimeout(10000);
    }
}
