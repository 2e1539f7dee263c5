/*
 * Runs a post-login suitability check for one trading account as a chain of trade requests, in
 * which each reply passed to processMsg picks the next request or dialog. startProcessEligibility
 * clears the old state and, one second later on a Timer thread, sends function 20010. That reply
 * can lead through 20011 to 20001, or straight to 6406, and the assessment state and risk level in
 * the 20001 reply choose among test-prompt dialogs, level-confirmation dialogs and the 20007/20008
 * and 9134/9135 agreement steps, which lead on to 6406 and the closing identity-expiry dialog.
 * Each stage stores its request number in a field, and a reply is accepted only while running is
 * true and when both its function number and its request number match. One Timer puts a 15-second
 * limit on the 20001, 6406 and 9134 waits; when it fires, the flow stops and the privacy agreement
 * check runs. Test pages opened for a result report back through onActivityResult under the
 * request code chosen when the dialog was built.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.trade.eligibility.EligibilityFirstButtonClickListener;
import app.trade.eligibility.EligibilitySecondButtonClickListener;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbWebDialog;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.utils.PbMsgPreProcessor;
import com.galrero.fenrira.utils.SPUtils;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * One shared instance holds all flow state, so every reply is matched against the same stored
 * request numbers and the same timer; preHandleMsg forwards every message it receives to
 * processMsg.
 */
public class PbEligibilityManager implements PbMsgPreProcessor {

    private static final String DEAD_DATE = "DeadDate";

    private static final String LOG_TAG = "PbEligibilityManager";

    /**
     * Created lazily by getInstance; creating it reads the trade configuration once through
     * loadConfig.
     */
    private static PbEligibilityManager instance = null;

    /**
     * Reply wait for the 20001, 6406 and 9134 requests; scheduleTimeout multiplies it by 1000L,
     * giving 15000 ms.
     */
    private static final int WAIT_TIMEOUT_SECONDS = 15;

    /**
     * The one pending timeout, or null; replaced on each scheduleTimeout and cleared by
     * cancelTimeout, including from inside its own task.
     */
    private Timer timeoutTimer;

    /**
     * False while a timeout is pending, and set back to true when that timeout is cancelled or
     * fires.
     */
    private boolean idle = true;
    /**
     * Gate for processMsg: replies are ignored unless this is true; set by startProcessEligibility
     * for a positive account id and cleared at each stopping point.
     */
    private boolean running;


    /**
     * Dialog countdown in seconds, taken from key 2065 of the 20001 reply; resetState zeroes it,
     * so a dialog raised from the earlier 20010 reply of a fresh run counts down from 0.
     */
    private int countDownSeconds;
    /**
     * Taken from key 957 of the 20001 reply and passed to Utils.forceQuit wherever a refusal
     * decides between logging out and going on to 6406.
     */
    private String promptCode;
    /**
     * Per-account-type thresholds from config, compared in handleRiskGradeCheck: login type 0 uses
     * the stock value, 5 the margin value and 6 the option value.
     */
    private int lowestOptionLevel;
    private int lowestMarginLevel;
    private int lowestStockLevel;
    /**
     * Dialog templates from config, with literal backslash-n pairs turned into line breaks; a %s
     * in them is filled with the product name.
     */
    private String riskNoLevelText = "";
    private String riskPastText = "";
    private String riskLowLevelText = "";
    private String riskWillPastText = "";
    private String riskNeedConfirmText = "";
    /**
     * Both come from keys 7045 and 7046 of the 20001 reply; when the flag is "1" and the link is
     * non-empty, openRiskTestPage opens this link instead of the configured test URL.
     */
    private String riskTestLink;
    private String riskTestFlag;
    /**
     * loadConfig overwrites this default; only the value 1 sends 20001, and any other value goes
     * straight to 6406.
     */
    private int riskSupportMode = 1;
    /**
     * Button title passed to the inadequacy notice dialog when it is shown.
     */
    private String riskConfirmBtnTitle = "";
    /**
     * When "1", refusal-driven logouts happen only outside the 0900 to 1530 window checked by
     * PbViewTools.isTradeDateTime, and the same window decides the entrance code and button states
     * of the test prompt.
     */
    private String yinHeSpecialFlag = "";
    /**
     * Taken from key 976 of the 20001 reply; Utils.requireBypassInvestAgreement on it decides in
     * handleRiskConfirmFlow whether 20007 is sent.
     */
    private String agreementLevel;
    private String productName;


    /**
     * Page ids sent with every WTRequest; updateTopPageIds fills them just before the first
     * request.
     */
    private int pageId;
    private int topPageId;
    /**
     * Account the flow runs for; it selects the trade data checked in processMsg and is sent with
     * every request.
     */
    private int accountCid;
    /**
     * Request numbers by slot: 0 for 20001, 1 for 20004, 2 for 6406 and 3 for 20007; processMsg
     * compares slots 0, 2 and 3 with incoming reply numbers.
     */
    private int[] requestNos = new int[4];
    /**
     * Request number of the opening 20010 query, matched in processMsg.
     */
    private int riskLevelRequestNo;
    /**
     * Request number of the 20008 protocol record; its reply moves on to 9134 whatever it holds.
     */
    private int protocolRecordRequestNo;
    /**
     * Request number of the 9134 risk book status query.
     */
    private int riskBookRequestNo;
    /**
     * Runs inadequacy-notice submissions one at a time on its own thread, so each 20011 send and
     * the 20001 request that follows it stay in order.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();


    private PbEligibilityManager() {
        // Configuration is read only here, so config changes made later are not seen by this
        // instance.
        loadConfig();
    }


    public static PbEligibilityManager getInstance() {
        if (instance == null) {
            instance = new PbEligibilityManager();
        }
        return instance;
    }

    /**
     * 判断当前帐号是否需要做风险测评
     */
    private void requestRiskLevel() {
        // Only mode 1 asks for the risk level through 20001 and starts the timeout; any other mode
        // skips straight to the 6406 step.
        if (riskSupportMode == 1) {
            requestNos[0] = PbTradeController.getInstance().WTRequest(pageId, topPageId, accountCid, 20001, "");
            //超时处理
            scheduleTimeout();
        } else {
            requestRiskEvaluation();

        }

    }

    /**
     * 更新当前topId 和pageId
     */
    private void updateTopPageIds() {
        // Refreshed only while a flow is active; both fields take the current top page id.
        if (running) {
            pageId = PbUIManager.getInstance().getTopPageId();
            topPageId = PbUIManager.getInstance().getTopPageId();
        }
    }

    /**
     * 拉起网页
     */
    private void openRiskTestPage(int requestCode) {
        //执行网页测评，取消超时监听计时
        cancelTimeout();
        // A link from the reply is used only when the 20001 reply flagged it with "1" and it is
        // non-empty; every other case falls back to the configured test URL.
        String verificationConditions = "";
        final Activity mActivity = PbActivityStack.getInstance().currentActivity();

        if (!TextUtils.isEmpty(riskTestFlag) && "1".equals(riskTestFlag)) {
            if (!TextUtils.isEmpty(riskTestLink)) {
                verificationConditions = riskTestLink;
            } else {
                verificationConditions = PbTradeConfigJson.getInstance().getRiskTestUrl();
            }
        } else {
            verificationConditions = PbTradeConfigJson.getInstance().getRiskTestUrl();
        }

        // With no URL, the bundled evaluation page opens in-app for a result, which comes back
        // through onActivityResult under the given request code (1001, 1002 or 1003 from the
        // dialogs).
        if ("".equals(verificationConditions)) {
            Intent intent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
            Bundle b = new Bundle();
            b.putString("url", "web0/modules/PbRiskEvaluatingPage/page.html");
            intent.putExtras(b);
            intent.putExtra("goback", "goback=0");
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            // An external viewer returns no result, so 6406 is requested right after the launch
            // instead of waiting for the user to finish.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(verificationConditions)));
            requestRiskEvaluation();
        }

    }

    /**
     * 发送6406功能号请求
     */
    private void requestRiskEvaluation() {
        // Stored in slot 2 so processMsg can pick out its reply, which leads to the
        // identity-expiry handling.
        requestNos[2] = PbTradeController.getInstance().WTRequest(pageId, topPageId, accountCid, 6406, "");
        //超时处理
        scheduleTimeout();
    }

    /**
     * 查询用户是否需要确认某个风险提示书
     */
    private void requestRiskBookStatus() {
        // In processMsg an empty or failed reply moves on to 6406; otherwise the listed risk books
        // are shown.
        riskBookRequestNo = PbTradeController.getInstance().WTRequest(pageId, topPageId, accountCid, 9134, "");
        //超时处理
        scheduleTimeout();
    }


    private void logoutAccount3(int accountCid) {
        // The full logout with navigation applies only when the given id is the current account
        // and a trade page is on top; otherwise that account is just logged out.
        if (PbJYDataManager.getInstance().getCurrentCid() == accountCid && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
            // Login refresh is turned off before logging out; the current id is read again, and
            // the condition above makes it equal to the argument.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            int nCID = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(nCID);
            PbJYDataManager.getInstance().clearCurrentCid();
            //清空合约单价列表
            ProfitCheckManager.getInstance().clearContractMap();
            // A trade detail screen is simply closed; any other screen is replaced by the trade
            // login page through a PbUICommand.
            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            }
        } else {
            PbJYDataManager.getInstance().logoutAccount(accountCid);
        }
    }


    private void loadConfig() {
        lowestStockLevel = PbTradeConfigJson.getInstance().getLowestPJDJStock();
        lowestMarginLevel = PbTradeConfigJson.getInstance().getLowestPJDJRZRQ();
        lowestOptionLevel = PbTradeConfigJson.getInstance().getLowestPJDJOption();

        // Text values go through unescapeNewlines, so config strings can carry literal backslash-n
        // markers.
        riskNoLevelText = unescapeNewlines(PbTradeConfigJson.getInstance().getRiskNoLevel());
        riskPastText = unescapeNewlines(PbTradeConfigJson.getInstance().getRiskLevelPast());
        riskLowLevelText = unescapeNewlines(PbTradeConfigJson.getInstance().getRiskLowLevel());
        riskWillPastText = unescapeNewlines(PbTradeConfigJson.getInstance().getRiskLevelWillPast());
        riskNeedConfirmText = unescapeNewlines(PbTradeConfigJson.getInstance().getRiskNeedConfirm());
        riskSupportMode = PbTradeConfigJson.getInstance().getRiskSupport();
        riskConfirmBtnTitle = PbTradeConfigJson.getInstance().getRisk20010ConfirmBtnTitle();
        yinHeSpecialFlag = PbTradeConfigJson.getInstance().getYinHeSpecial();
    }


    private void requestConfirmLevel() {
        // Starts the chain; no timeout is started for this request, so without a 20010 reply the
        // flow keeps waiting.
        riskLevelRequestNo = PbTradeController.getInstance().WTRequest(pageId, topPageId, accountCid, 20010, "");
    }


    /**
     * Any previous timer is cancelled first, so at most one timeout is pending. When it fires, it
     * runs on the Timer thread, stops the flow and posts the privacy agreement dialog to the main
     * thread.
     */
    private void scheduleTimeout() {
        cancelTimeout();
        // idle is set false only after cancelTimeout has set it true, so it stays false while the
        // new timer is pending.
        idle = false;
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimeout();
                setRunning(false);
                new Handler(Looper.getMainLooper()).post(() -> showPrivacyAgreement());
            }
        }, WAIT_TIMEOUT_SECONDS * 1000L);
    }

    /**
     * 取消超时监听
     */
    private void cancelTimeout() {
        // Works with no timer pending; idle is set true either way.
        idle = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * 解除回车
     */
    private String unescapeNewlines(String srcStr) {
        // Turns each backslash followed by n into a real newline, so "Line1" backslash-n "Line2"
        // becomes two lines; strings without the pair come back unchanged.
        return srcStr.contains("\\n") ? srcStr.replace("\\n", "\n") : srcStr;
    }


    private void handleIdCardExpiry(JSONObject jData, final int reservId) {
        // Reads keys 814, 481, 7046 and 7045 of the 6406 reply; when 481 has a value it becomes
        // the dialog text, otherwise a fixed expiry notice is shown.
        String idCardCheck = jData.getAsString("814");
        String deadDate = jData.getAsString("481");
        String flag = jData.getAsString("7046");
        String link = jData.getAsString("7045");
        String contentMessage = TextUtils.isEmpty(deadDate) ? "身份证快到期" : deadDate;

        // With no 481 value and 814 not "1", no dialog is shown: the flow stops here and only the
        // privacy agreement check runs.
        if (TextUtils.isEmpty(deadDate) && !"1".equals(idCardCheck)) {
            setRunning(false);
            showPrivacyAgreement();
        } else {
            // A reply without the link, or without flag "1", gets a single confirm button that
            // stops the flow; with both, the first button opens the link without stopping the flow
            // and only the cancel button stops it.
            if (TextUtils.isEmpty(flag) || TextUtils.isEmpty(link) || !flag.equals("1")) {
                new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder().setCanceledOnTouchOutside(false).setCancelable(false).setMsg(contentMessage).setPositiveButton("确认", v -> onConfirmDismissed(v)).showWithTimerCountingDown(countDownSeconds);
            } else {
                new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder().setCanceledOnTouchOutside(false).setCancelable(false).setMsg(contentMessage).setPositiveButton("前往", (view) -> PbActivityStack.getInstance().currentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)))).setNegativeButton("取消", v -> onCancelDismissed(v)).showWithTimerCountingDown(countDownSeconds);

            }
            // Runs as soon as the dialog is shown rather than after it closes, so both dialogs can
            // be on screen together.
            showPrivacyAgreement();
        }
    }

    private void onConfirmDismissed(View v) {
        setRunning(false);
    }

    private void onCancelDismissed(View v) {
        setRunning(false);
    }

    private void handleRiskBookList(@NonNull JSONArray data, int reservId) {
        // The count in key 919 is read from the first row only; processMsg passes only non-empty
        // arrays here, and an empty or "0" count skips the dialog and goes on to 6406.
        JSONObject firstObject = (JSONObject) data.get(0);
        String countStr = firstObject.getAsString("919");
        if (TextUtils.isEmpty(countStr) || "0".equals(countStr)) {
            requestRiskEvaluation();
            return;
        }

        final StringBuilder currentMessage = new StringBuilder();
        // Joins the key 190 text of every non-null row with no separator, so rows "A" and "B" give
        // "AB".
        for (Object row : data) {
            if (row == null) {
                continue;
            }
            String messageContent = ((JSONObject) row).getAsString("190");
            if (TextUtils.isEmpty(messageContent)) {
                continue;
            }
            currentMessage.append(messageContent);
        }

        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        // Without a foreground activity the method ends here; processMsg has already cancelled the
        // timeout, so no further step follows.
        if (currentActivity == null) {
            return;
        }

        // Confirm and reject both answer 9135 and then go on to 6406, so the user's choice is
        // recorded but the next step is the same.
        new PbRiskBookDialog(currentActivity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg(currentMessage.toString()).setPositiveButton("确认", v -> onRiskBookConfirmed(v)).setNegativeButton("拒绝", (view) -> onRiskBookRejected(view)).showWithTimerCountingDown(countDownSeconds);
    }

    private void onRiskBookRejected(View view) {
        sendRiskBookAnswer(false);
        requestRiskEvaluation();
    }

    private void onRiskBookConfirmed(View view) {
        sendRiskBookAnswer(true);
        requestRiskEvaluation();
    }

    private void sendRiskBookAnswer(boolean accepted) {
        JSONObject jsonObj = new JSONObject();
        // Key 362 carries "1" for accept and "0" for reject; no request number is kept, so no 9135
        // reply is matched.
        jsonObj.put("362", accepted ? "1" : "0");
        String message = jsonObj.toJSONString();
        PbTradeController.getInstance().WTRequest(pageId, topPageId, accountCid, 9135, message);
    }


    private void handleInadequacyNotice(JSONObject jData, int reservId) {
        // Keys 233, 234 and 243 must all be non-empty for the notice to show; 234 is only checked,
        // and 44 is passed on as it is, even when empty.
        String productCode = jData.getAsString("233");
        String noticeId = jData.getAsString("234");
        String noticeContent = jData.getAsString("243");
        String customRate = jData.getAsString("44");
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(noticeId) || TextUtils.isEmpty(noticeContent)) {
            requestRiskLevel();
            return;
        }

        Activity act = PbActivityStack.getInstance().currentActivity();
        // Every path that skips the dialog still goes on to the 20001 step, so a bad row does not
        // halt the flow.
        if (act == null) {
            requestRiskLevel();
            return;
        }
        PbInadequecyDialog inadequecyClient = new PbInadequecyDialog(act);
        // The notice text is rendered as HTML.
        inadequecyClient.dialogContent.set(Html.fromHtml(noticeContent));
        inadequecyClient.dialogTitle.set("提示");
        // Only the positive button is wired, and the dialog is set not cancelable.
        inadequecyClient.setOnPositiveBtnClicked(view -> onRiskBookSubmitAsync(productCode, noticeContent, customRate, view)).setCancelable(false).setCanceledOnTouchOutside(false);
        inadequecyClient.showWithBtnsEnbaleByTimer(countDownSeconds, riskConfirmBtnTitle);
    }


    private void onRiskBookSubmitAsync(String productCode, String noticeContent, String customRate, View view) {

        // The click only queues the work; the request calls run on the singleExecutor thread.
        singleExecutor.execute(() -> submitRiskBookAndRequest(productCode, noticeContent, customRate));

    }

    private void submitRiskBookAndRequest(String productCode, String noticeContent, String customRate) {
        JSONObject params = new JSONObject();
        params.put("233", productCode);
        params.put("243", noticeContent);
        params.put("362", "1");
        params.put("44", customRate);
        // Keys 233, 243 and 44 echo the notice with 362 set to "1"; the 20011 reply is not awaited
        // and 20001 follows at once. If 20010 returned several rows and each is confirmed, each
        // confirmation sends its own 20001, and only the reply matching the latest requestNos[0]
        // is processed.
        PbTradeController.getInstance().WTRequest(pageId, topPageId, accountCid, 20011, params.toJSONString());
        //查询风险测评等级
        requestRiskLevel();
    }

    public void setNicked(String account, String nick) {
        // Per-account agreement marks, kept by SPUtils in one map keyed by account;
        // showPrivacyAgreement stores "1" here when the user agrees.
        HashMap map = SPUtils.getMap("pref_key_app_local_nicked");
        map.put(account, nick);
        SPUtils.saveMap("pref_key_app_local_nicked", map);
    }

    public boolean isNicked(String account) {
        HashMap map = SPUtils.getMap("pref_key_app_local_nicked");
        // An empty or missing map means no account has agreed; otherwise only an exact "1" counts.
        if (null == map || map.size() == 0) return false;
        return TextUtils.equals((String) map.get(account), "1");
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Tells callers whether the flow is between its start and a stopping point.
     */
    public boolean IsEligiBlityRuning() {
        return this.running;
    }

    public void startProcessEligibility(int accountCid) {
        // Clears the previous run first, including its pending timeout, so a restart does not
        // match replies against the slots of an earlier run.
        resetState();

        this.accountCid = accountCid;
        // A non-positive id leaves the flow stopped, with the state already cleared.
        if (accountCid <= 0) {
            return;
        }
        setRunning(true);

        // The first request is delayed by 1000 ms on a Timer thread; the page ids are captured at
        // that moment, just before 20010 is sent.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                updateTopPageIds();
                requestConfirmLevel();
            }
        }, 1000L);

    }

    private void resetState() {
        accountCid = 0;
        requestNos[0] = 0;
        requestNos[1] = 0;
        requestNos[2] = 0;
        requestNos[3] = 0;
        running = false;
        cancelTimeout();
        countDownSeconds = 0;
    }

    /**
     * 处理风测页面返回结果
     */
    public void onActivityResult(int activityRequestCode, int activityResultCode, Intent data) {
        // Request codes come from the dialogs: 1001 and 1003 from the test prompt in
        // handleRiskLevelData, 1002 from the expiring-level prompt in handleRiskConfirmFlow; 12345
        // always goes on to 6406.
        switch (activityRequestCode) {
            case 12345:
                requestRiskEvaluation();
                break;
            // A non-OK result under 1001 ends in a logout when Utils.forceQuit(promptCode) is
            // true; otherwise the flow goes on to 6406.
            case 1001: {
                if (activityResultCode == Activity.RESULT_OK) {
                    requestRiskEvaluation();
                } else {
                    if (Utils.forceQuit(promptCode)) {
                        setRunning(false);
                        showPrivacyAgreement();
                        logoutAccount3(PbJYDataManager.getInstance().getCurrentCid());
                    } else {
                        requestRiskEvaluation();
                    }
                }
            }
            break;
            // Either result goes on to 6406.
            case 1002: {
                //访问风测页面
                if (activityResultCode == Activity.RESULT_OK) {
                    requestRiskEvaluation();
                } else {
                    requestRiskEvaluation();
                }
            }
            break;
            case 1003: {
                if (activityResultCode == Activity.RESULT_OK) {
                    requestRiskEvaluation();
                } else {
                    // With the special flag, a non-OK result logs out only when forceQuit holds
                    // and the time is outside the 0900 to 1530 window; inside the window the flow
                    // goes on to 6406.
                    if (yinHeSpecialFlag.equals("1")) {
                        if (Utils.forceQuit(promptCode) && !PbViewTools.isTradeDateTime(1000, "0900", "1530")) {
                            setRunning(false);
                            showPrivacyAgreement();
                            logoutAccount3(PbJYDataManager.getInstance().getCurrentCid());
                            return;
                        }
                    } else {
                        if (Utils.forceQuit(promptCode)) {
                            setRunning(false);
                            showPrivacyAgreement();
                            logoutAccount3(PbJYDataManager.getInstance().getCurrentCid());
                            return;
                        }
                    }
                    requestRiskEvaluation();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void preHandleMsg(Message msg) {
        this.processMsg(msg);
    }

    public void processMsg(Message msg) {

        // Everything is dropped while no flow runs, so replies that arrive after a stop have no
        // effect.
        if (!running || msg == null) {
            return;
        }

        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }

        int moduleId = bundle.getInt("moduleId");
        int functionNo = bundle.getInt("functionNO");
        int requestNo = bundle.getInt("requestNO");
        int reservId = bundle.getInt("reservId");
        // The trade data of the flow's account must exist and be logged in, while the user is
        // looked up by the reply's reservId.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(accountCid);
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);

        // Only complete-return messages from the trade module are considered.
        if (msg.what != PbUIMsgDef.MSG_UI_DATA_ALL_RETURN || moduleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            return;
        }

        //当前帐号为 股票、保证金或者期权帐号，才进行相关操作

        if (user == null) {
            return;
        }
        String loginType = user.getLoginType();
        // Only login types 0, 5 and 6 are checked; these are the three that handleRiskGradeCheck
        // maps to config thresholds.
        if (!("0".equalsIgnoreCase(loginType) || "5".equalsIgnoreCase(loginType) || "6".equalsIgnoreCase(loginType))) {
            return;
        }

        JSONObject jJsonObj = (JSONObject) bundle.getSerializable("jData");

        if (jJsonObj == null) {
            return;
        }

        // Key 1 holds the result code; a negative value counts as a failed request in every branch
        // below.
        int errorInfo = PbSTD.StringToInt(jJsonObj.getAsString("1"));

        // Each branch needs both the function number and the stored request number to match, so
        // replies to older requests are ignored, and each branch cancels the timeout first.
        if (functionNo == 20010 && riskLevelRequestNo == requestNo) {
            cancelTimeout();
            ArrayList listArray = (JSONArray) jJsonObj.get("data");
            // For 20010, no rows and a negative code both move on to the 20001 step.
            if (listArray == null || listArray.isEmpty()) {
                //无数据，查询风险测评等级
                requestRiskLevel();
                return;
            }
            if (errorInfo < 0) {
                //执行20001功能号的流程
                requestRiskLevel();
                return;
            }
            // Every row is handled, so several rows give several notice dialogs.
            for (JSONObject object : (ArrayList<JSONObject>) listArray) {
                handleInadequacyNotice(object, reservId);
            }

        } else if (functionNo == 20001 && requestNos[0] == requestNo) {
            cancelTimeout();
            //风险测评等级
            if (errorInfo < 0) {
                // A failed or empty 20001 reply ends the flow with the privacy agreement check.
                setRunning(false);
                showPrivacyAgreement();
                return;
            }
            ArrayList listArray = (JSONArray) jJsonObj.get("data");
            if (listArray == null || listArray.isEmpty()) {
                setRunning(false);
                showPrivacyAgreement();
                return;
            }


            // Only the first row is used.
            handleRiskLevelData((JSONObject) listArray.get(0), reservId);

        } else if (functionNo == 6406 && requestNos[2] == requestNo) {
            cancelTimeout();
            //判断客户证件是否过期
            if (errorInfo < 0) {
                // A failed or empty 6406 reply ends the flow the same way.
                setRunning(false);
                showPrivacyAgreement();
                return;
            }
            ArrayList listArray = (JSONArray) jJsonObj.get("data");
            if (listArray == null || listArray.isEmpty()) {
                setRunning(false);
                showPrivacyAgreement();
                return;
            }
            // The first row drives the last dialog of the chain.
            handleIdCardExpiry((JSONObject) listArray.get(0), reservId);

        } else if (functionNo == 20007 && requestNos[3] == requestNo) {
            cancelTimeout();
            //协议通知
            JSONArray listArray = (JSONArray) jJsonObj.get("data");
            // For 20007 the empty check comes before the code check, and both fall back to 9134.
            if (Utils.isEmpty(listArray)) {
                requestRiskBookStatus();
                return;
            }
            if (errorInfo < 0) {
                requestRiskBookStatus();
                return;
            }

            handleProtocolResult(listArray, reservId);

        } else if (functionNo == 20008 && protocolRecordRequestNo == requestNo) {
            // The 20008 reply content is not read; it only moves the flow on to 9134.
            cancelTimeout();
            requestRiskBookStatus();

        } else if (functionNo == 9134 && riskBookRequestNo == requestNo) {
            cancelTimeout();
            //查询风测指令
            JSONArray listArray = (JSONArray) jJsonObj.get("data");
            // An empty or failed 9134 reply skips the risk books and goes to 6406.
            if (Utils.isEmpty(listArray) || errorInfo < 0) {
                //判断证件是否过期
                requestRiskEvaluation();
                return;
            }

            handleRiskBookList(listArray, reservId);


        }


    }

    /**
     * 显示协议确认
     */
    private void showPrivacyAgreement() {
        // Nothing is shown unless the config turns this check on.
        if (!PbTradeConfigJson.getInstance().showLocalNicked())
            return;

        // The agreement page is read from the resource config path; a missing or empty file shows
        // nothing.
        PbFileService fileService = new PbFileService(FenriRaApplication.getInstance());
        String strFilePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbUserPrivacyAuthentiation.html");
        String fileContent = fileService.readFileWithPath(strFilePath);
        if (TextUtils.isEmpty(fileContent)) return;

        // The MD5 of the file is compared with the one saved at the last agreement: a changed file
        // asks again for any account, while an unchanged file asks only accounts without the "1"
        // mark.
        String lastNativeMd5 = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_local_native_md5", "");
        String newNativeMd5 = PbMD5Util.MD5(fileContent);
        final PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) return;
        if (!TextUtils.equals(newNativeMd5, lastNativeMd5)) {
            new PbWebDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle(
                    "").setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setCancelButton("不同意并退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int nCID = PbJYDataManager.getInstance().getCurrentCid();
                            // Refusing logs out the current account through logoutAccount3.
                            logoutAccount3(nCID);
                        }
                    })
                    .setButton2("同意并签署", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Agreeing marks this account and saves the new MD5 for every account,
                            // so another account without a mark is still asked even though the
                            // file is unchanged.
                            setNicked(user.getZJZH(), "1");
                            PbPreferenceEngine.getInstance().saveString("MySettingConfig", "pref_key_app_local_native_md5", newNativeMd5);
                        }
                    })
                    .setWebUrl("/native/PbUserPrivacyAuthentiation.html")
                    .show();
        } else {
            if (!isNicked(user.getZJZH())) {
                new PbWebDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle(
                        "").setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setCancelButton("不同意并退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int nCID = PbJYDataManager.getInstance().getCurrentCid();
                                logoutAccount3(nCID);
                            }
                        })
                        .setButton2("同意并签署", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setNicked(user.getZJZH(), "1");
                                PbPreferenceEngine.getInstance().saveString("MySettingConfig", "pref_key_app_local_native_md5", newNativeMd5);
                            }
                        })
                        .setWebUrl("/native/PbUserPrivacyAuthentiation.html")
                        .show();
            }
        }
    }

    /**
     * 处理风险问题页面按钮事件
     */
    private void onFirstButtonClicked(int reservId, String promptCode, int entrance,
                                      String[] btnFunctions, View view) {
        // Used by the one-button test prompt, and acts on function slot 0.
        handleButtonFunction(reservId, promptCode, entrance, btnFunctions[0]);
    }


    /**
     * triggerSecondButton and triggerFirstButtonRetry are public and take the same arguments the
     * two listener objects are built with; they run function slot 1 and slot 0 respectively.
     */
    public void triggerSecondButton(int reservId, String promptCode, int entrance,
                                       String[] btnFunctions, View v) {
        handleButtonFunction(reservId, promptCode, entrance, btnFunctions[1]);
    }

    public void triggerFirstButtonRetry(int reservId, String promptCode, int entrance,
                                      String[] btnFunctions, View view) {
        handleButtonFunction(reservId, promptCode, entrance, btnFunctions[0]);
    }


    /**
     * 处理20001回包数据
     *
     * @param jData
     * @param reservId
     */
    private void handleRiskLevelData(JSONObject jData, final int reservId) {
        // Keeps promptCode, agreementLevel, productName, the countdown and the test link fields
        // from this row for the later steps.
        String riskLevel = jData.getAsString("572");
        String assessState = jData.getAsString("672");
        promptCode = jData.getAsString("957");
        String btnStatus = jData.getAsString("935");
        agreementLevel = jData.getAsString("976");
        productName = jData.getAsString("574");
        countDownSeconds = PbSTD.StringToInt(jData.getAsString("2065"));
        riskTestFlag = jData.getAsString("7046");
        riskTestLink = jData.getAsString("7045");

        // A 935 value of "1" bypasses every dialog and goes to 6406.
        if (!TextUtils.isEmpty(btnStatus)) {
            if (btnStatus.equals("1")) {
                requestRiskEvaluation();
                return;
            }
        }

        // A missing 672 falls through to the later branches.
        if ("3".equals(assessState)) {
            // State "3" uses entrance 1001; the special flag only makes its function-"0" buttons
            // start disabled.
            if (yinHeSpecialFlag.equals("1")) {
                showRiskBookDialog(reservId, promptCode, productName, 1001, assessState, false);
            } else {
                showRiskBookDialog(reservId, promptCode, productName, 1001, assessState, true);
            }
        } else if (!TextUtils.isEmpty(assessState) && assessState.equals("1")) {
            if (yinHeSpecialFlag.equals("1")) {
                // State "1" with the special flag uses entrance 1003 and enables function-"0"
                // buttons only inside the 0900 to 1530 window; without the flag it uses 1001 with
                // those buttons enabled.
                boolean isStartTrade = PbViewTools.isTradeDateTime(1000, "0900", "1530");
                if (isStartTrade) {
                    showRiskBookDialog(reservId, promptCode, productName, 1003, assessState, true);
                } else {
                    showRiskBookDialog(reservId, promptCode, productName, 1003, assessState, false);
                }
            } else {
                showRiskBookDialog(reservId, promptCode, productName, 1001, assessState, true);
            }
        } else {
            // Both branches run the same grade check, whatever the 572 level.
            if (!TextUtils.isEmpty(riskLevel) && ("3".equals(riskLevel) || "4".equals(riskLevel) || "5".equals(riskLevel))) {
                //检查客户风险承受等级
                handleRiskGradeCheck(jData, reservId);
            } else {
                //检查客户风险承受等级
                handleRiskGradeCheck(jData, reservId);
            }
        }
    }

    public static CharSequence format(final StringBuilder message) {
        // Trims the text and renders it as HTML only when it starts with < and ends with >, so
        // "<p>Hi</p>" becomes styled text while "Hi <b>" stays plain.
        String rawMessage = message.toString().trim();
        if (rawMessage.startsWith("<") && rawMessage.endsWith(">")) {
            return Html.fromHtml(rawMessage);
        }
        return rawMessage;
    }

    private void showRiskPromptDialog(@NonNull JSONArray jArray) {

        // Joins the key 972 text of every non-null row; the product code and the 975 flag come
        // from the first row.
        final StringBuilder currentMessage = new StringBuilder();
        for (Object row : jArray) {
            if (row == null) {
                continue;
            }
            String messageContent = ((JSONObject) row).getAsString("972");
            if (TextUtils.isEmpty(messageContent)) {
                continue;
            }
            currentMessage.append(messageContent);
        }
        JSONObject rowObject = (JSONObject) jArray.get(0);
        String productCode = rowObject.getAsString("973");

        Activity act = PbActivityStack.getInstance().currentActivity();
        if (act == null) {
            return;
        }
        RiskPromptDialog noticeClient = new RiskPromptDialog(act);
        String h5Flag = rowObject.getAsString("975");
        // Flag "1" loads the text as H5 content; any other value goes through format.
        if ("1".equals(h5Flag)) {
            noticeClient.setH5Content(currentMessage.toString());
        } else {
            CharSequence formated = format(currentMessage);
            noticeClient.dialogContent.set(formated);
        }

        noticeClient.dialogTitle.set("越级交易风险确认书");
        // Declining goes straight to 9134; agreeing first records the text with 20008, whose reply
        // then leads to 9134, so both buttons reach the same next step.
        noticeClient.setOnNegativeBtnClicked(view -> onDeclineRiskBook(view)).setOnPositiveBtnClicked(view -> onSubmitProtocol(productCode, currentMessage, view));
        noticeClient.show();

    }

    private void onSubmitProtocol(String productCode, StringBuilder currentMessage, View view) {
        // The builder is read at click time and gives the same joined text the dialog shows.
        submitProtocolRecord(productCode, currentMessage.toString());
    }

    private void onDeclineRiskBook(View view) {
        requestRiskBookStatus();
    }

    private void submitProtocolRecord(String productCode, String agreement) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("972", agreement);
        jsonObj.put("973", productCode);
        // Keys 972 and 973 echo the shown text and the product code; the request number is kept so
        // processMsg can match the 20008 reply.
        protocolRecordRequestNo = PbTradeController.getInstance().WTRequest(pageId, topPageId, accountCid, 20008, jsonObj.toJSONString());
    }

    //处理协议模式。一次是风险提示书，一次是越级交易风险确认书显示与提交
    private void handleProtocolResult(@NonNull JSONArray rowArray, int reservId) {

        JSONObject firstJson = (JSONObject) rowArray.get(0);
        String rowString = firstJson.getAsString("974");  //申明，0和1都不处理
        // Only a non-empty 974 value other than "0" and "1" shows the prompt dialog; empty, "0"
        // and "1" all go to 9134.
        if (!TextUtils.isEmpty(rowString) && !"1".equals(rowString) && !"0".equals(rowString)) {
            //默认校验
            showRiskPromptDialog(rowArray);
            return;
        }

        //要进行风险提示书的校验
        requestRiskBookStatus();
    }

    private void handleRiskGradeCheck(final JSONObject jData, final int reservId) {
        // The threshold stays 2 when the user is missing or the login type is not 0, 5 or 6.
        int gradeLevel = 2;
        PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);
        if (user != null) {
            String loginType = user.getLoginType();
            if ("0".equalsIgnoreCase(loginType)) {
                gradeLevel = lowestStockLevel;
            } else if ("5".equalsIgnoreCase(loginType)) {
                gradeLevel = lowestMarginLevel;
            } else if ("6".equalsIgnoreCase(loginType)) {
                gradeLevel = lowestOptionLevel;
            }
        }

        //处理当前数据
        String dataStr = jData.getAsString("572");
        // An empty 572 level counts as 2.
        int riskLevel = TextUtils.isEmpty(dataStr) ? 2 : PbSTD.StringToInt(dataStr);
        jData.getAsString("672");
        String riskCode = jData.getAsString("937");
        String riskContent = jData.getAsString("938");
        jData.getAsString("957");
        String productName = jData.getAsString("574");

        // Example: a stock account with a threshold of 3 and level 2 gives 2 <= 3, so the
        // low-level dialog appears; level 4 would skip to handleRiskConfirmFlow.
        boolean compareRisk = riskLevel <= gradeLevel;
        boolean riskStatus = false;
        // A 937 code whose value is 1 takes priority over the level comparison and shows the
        // need-confirm text.
        if (!TextUtils.isEmpty(riskCode) && 1 == (int) PbSTD.StringToValue(riskCode)) {
            riskStatus = true;
        }

        Activity act = PbActivityStack.getInstance().currentActivity();
        if (riskStatus) {
            String content = riskNeedConfirmText;
            // The %s is filled with productName from key 574, so "Confirm %s" with "Fund A" gives
            // "Confirm Fund A".
            if (content.contains("%s")) {
                content = String.format(riskNeedConfirmText, productName);
            }
            showRiskBookOptions(jData, reservId, riskCode, riskContent, act, content);
        } else {
            if (compareRisk) {
                showRiskBookOptions(jData, reservId, riskCode, riskContent, act, riskLowLevelText);
            } else {
                handleRiskConfirmFlow(jData, reservId);
            }
        }

    }

    private void showRiskBookOptions(JSONObject jData, int reservId, String riskCode, String riskContent, Activity act, String content) {
        // Config value 1 hides the refuse button; any other value shows both buttons.
        int show = PbTradeConfigJson.getInstance().getShowRefuseOption();

        // Every button sends a 20004 record, accepted or refused, and then goes on in
        // handleRiskConfirmFlow, so the choice is recorded but the next step is the same.
        if (1 != show) {
            new PbRiskBookDialog(act).builder().setMsg(content).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> onAcceptAndSubmit(riskCode, riskContent, content, jData, reservId, v)).setNegativeButton("拒绝", v -> onRefuseConfirm(riskCode, riskContent, content, jData, reservId, v)).showWithTimerCountingDown(countDownSeconds);


        } else {
            new PbRiskBookDialog(act).builder().setMsg(content).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> onAcceptOnly(riskCode, riskContent, content, jData, reservId, v)).showWithTimerCountingDown(countDownSeconds);

        }
    }

    private void showRiskBookDialog(int reservId, String promptCode, String productName, int entrance,
                                    String assessState, boolean isClick) {
        String template;
        // State "3" uses the no-level text; any other state, here "1", uses the past-level text.
        if (assessState.equals("3")) {
            template = riskNoLevelText;
        } else {
            template = riskPastText;
        }
        // An empty template falls back to a fixed notice; String.format runs on the template, and
        // that line is reached only when the template itself holds %s.
        String content = TextUtils.isEmpty(template) ? "您需要进行最新的\r\n适当性风险等级测评" : template;
        if (content.contains("%s")) {
            content = String.format(template, productName);
        }
        Activity act = PbActivityStack.getInstance().currentActivity();
        // Names and functions come from config as parallel comma lists; for example, names
        // "Later,Test" with functions "0,1" give a Later button that may log out or go on to 6406
        // and a Test button that opens the test page.
        String btnNames = PbTradeConfigJson.getInstance().getBtnName();
        String btnFunctions = PbTradeConfigJson.getInstance().getBtnFunction();

        if (!TextUtils.isEmpty(btnNames) && !TextUtils.isEmpty(btnFunctions)) {
            String[] names = btnNames.split(",");
            String[] functions = btnFunctions.split(",");

            // One name gives a single positive button bound to slot 0; two names put names[1] on
            // the positive button and names[0] on the negative one; with any other count no dialog
            // is shown.
            if (1 == names.length) {
                new PbRiskBookDialog(act).builder().setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(names[0], (view) -> onFirstButtonClicked(reservId, promptCode, entrance, functions, view)).setContent(content).showWithTimerCountingDown(countDownSeconds, names[0]);

            } else if (2 == names.length) {
                PbRiskBookDialog dialog = new PbRiskBookDialog(act).builder();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.setPositiveButton(names[1], new EligibilitySecondButtonClickListener(this, reservId, promptCode, entrance, functions));
                // isClick affects only buttons whose function is "0", and onProgress then disables
                // both buttons while the count runs.
                if ("0".equals(functions[1])) {
                    dialog.setPosBtnEnable(isClick);
                }

                dialog.setNegativeButton(names[0], new EligibilityFirstButtonClickListener(this, reservId, promptCode, entrance, functions));
                if ("0".equals(functions[0])) {
                    dialog.setNegativeBtnEnable(isClick);
                }

                dialog.setContent(content);

                dialog.setOnCountDownListener(new PbRiskBookDialog.OnCountDownListener() {
                    @Override
                    public void onProgress(int mCounter) {
                        // While counting, both buttons stay disabled, and each button with
                        // function "1" or "2" shows its count, for example "Test(5)" with 5
                        // seconds left.
                        dialog.setPosBtnEnable(false);
                        dialog.setNegativeBtnEnable(false);

                        if ("1".equals(functions[1]) || "2".equals(functions[1])) {
                            dialog.changePositiveButtonText(String.format(names[1] + "(%d)", mCounter));
                        }

                        if ("1".equals(functions[0]) || "2".equals(functions[0])) {
                            dialog.changeNegativeButtonText(String.format(names[0] + "(%d)", mCounter));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On finish, a "1" or "2" button is relabelled and enabled while the other
                        // is disabled; the slot 0 block runs last, so when both are "1" or "2"
                        // only the negative button ends enabled.
                        if ("1".equals(functions[1]) || "2".equals(functions[1])) {
                            dialog.changePositiveButtonText(String.format(names[1]));
                            dialog.setPosBtnEnable(true);
                            dialog.setNegativeBtnEnable(false);
                        }

                        if ("1".equals(functions[0]) || "2".equals(functions[0])) {
                            dialog.changeNegativeButtonText(String.format(names[0]));
                            dialog.setNegativeBtnEnable(true);
                            dialog.setPosBtnEnable(false);
                        }

                        // For state "1", function-"0" buttons are enabled at the end, limited to
                        // the 0900 to 1530 window when the special flag is set.
                        if (assessState.equals("1")) {
                            boolean isStartTrade = true;
                            if (yinHeSpecialFlag.equals("1")) {
                                isStartTrade = PbViewTools.isTradeDateTime(1000, "0900", "1530");
                            }

                            if ("0".equals(functions[1])) {
                                dialog.setPosBtnEnable(isStartTrade);
                            }

                            if ("0".equals(functions[0])) {
                                dialog.setNegativeBtnEnable(isStartTrade);
                            }
                        }
                    }
                });

                dialog.showWithTimerCountingDown(countDownSeconds);
            }
        } else {
            // Without configured buttons a fixed pair is used: go opens the test page under this
            // entrance code, and cancel logs out when forceQuit holds or else goes on to 6406.
            new PbRiskBookDialog(act).builder().setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("前往", (view) -> onGoRiskTestClicked(entrance, view)).setNegativeButton("取消", (view) -> onCancelRiskTestClicked(promptCode, reservId, view)).setContent(content).showWithTimerCountingDown(countDownSeconds);
            // The privacy agreement check runs at once here, alongside the dialog.
            showPrivacyAgreement();
        }
    }

    private void onGoRiskTestClicked(int requestCode, View view) {
        openRiskTestPage(requestCode);
    }

    private void onCancelRiskTestClicked(String promptCode, int reservId, View view) {
        // This logout skips the privacy agreement check that the button-function path runs before
        // logging out.
        if (Utils.forceQuit(promptCode)) {
            setRunning(false);
            logoutAccount3(reservId);
            return;
        }
        requestRiskEvaluation();
    }

    private void onRiskTestSecondaryClicked(int reservId, String[] btnFunctions, View view) {
        // Both helpers use request code 1002 and the promptCode field; this one acts on slot 1,
        // onRiskTestButtonClicked on slot 0.
        handleButtonFunction(reservId, promptCode, 1002, btnFunctions[1]);
    }

    private void onRiskTestButtonClicked(int reservId, String[] btnFunctions, View view) {
        handleButtonFunction(reservId, promptCode, 1002, btnFunctions[0]);
    }

    private void sendRiskRecord(String productCode, String agreementType, boolean state, String toastContent) {
        // Echoes keys 937 and 938 from the 20001 row, 362 as "1" or "0", and 190 with the dialog
        // text.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("937", productCode);
        jsonObj.put("938", agreementType);
        jsonObj.put("362", state ? "1" : "0");
        jsonObj.put("190", toastContent);
        final String message = jsonObj.toJSONString();

        // Callers do not wait for this reply: they go on in handleRiskConfirmFlow right away.
        requestNos[1] = PbTradeController.getInstance().WTRequest(
                pageId, topPageId, accountCid, 20004, message);
    }

    private void handleRiskConfirmFlow(JSONObject jData, int reservId) {
        String productCode = jData.getAsString("973");
        String riskLevelText = jData.getAsString("672");
        String productName = jData.getAsString("574");
        // Only a 672 value of "2" shows the expiring-level prompt; any other value goes to the
        // agreement steps.
        boolean needUpdate = !TextUtils.isEmpty(riskLevelText) && riskLevelText.equals("2");

        if (!needUpdate) {
            // When Utils.requireBypassInvestAgreement(agreementLevel) is false, the 20007 protocol
            // step is skipped and 9134 follows.
            if (!Utils.requireBypassInvestAgreement(agreementLevel)) {
                requestRiskBookStatus();
                return;
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("973", productCode);
            String message = jsonObj.toJSONString();
            // 20007 carries the product code from key 973 and starts no timeout.
            requestNos[3] = PbTradeController.getInstance().WTRequest(
                    pageId, topPageId, accountCid, 20007, message);

            // A negative request number means no 20007 reply is awaited, and the flow moves on to
            // 9134 at once.
            if (requestNos[3] < 0) {
                requestRiskBookStatus();
            }
        } else {
            // Uses the same fallback and %s rule as showRiskBookDialog, with the will-expire text.
            String content = riskWillPastText;
            if (TextUtils.isEmpty(content)) {
                content = "您需要进行最新的\r\n适当性风险等级测评";
            }

            if (content.contains("%s")) {
                content = String.format(riskWillPastText, productName);
            }

            String btnNames = PbTradeConfigJson.getInstance().getBtnName();
            String btnFunctions = PbTradeConfigJson.getInstance().getBtnFunction();

            // With no configured buttons, nothing is shown and no request is sent.
            if (!TextUtils.isEmpty(btnNames) && !TextUtils.isEmpty(btnFunctions)) {
                String[] names = btnNames.split(",");
                String[] functions = btnFunctions.split(",");

                // Every button here uses request code 1002 and the promptCode field.
                if (1 == names.length) {
                    new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg(content).setPositiveButton(names[0], (view) -> onRiskTestButtonClicked(reservId, functions, view)).showWithTimerCountingDown(countDownSeconds, names[0]);

                } else if (2 == names.length) {
                    PbRiskBookDialog dialog;
                    dialog = new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMsg(content);

                    // names[1] runs function slot 1 and names[0] runs slot 0.
                    dialog.setPositiveButton(names[1], (view) -> onRiskTestSecondaryClicked(reservId, functions, view));

                    dialog.setNegativeButton(names[0], (view) -> onNegativeRiskTest(reservId, functions, view));


                    // Counting works as in showRiskBookDialog, but onFinish enables both buttons
                    // whatever their functions.
                    dialog.setOnCountDownListener(new PbRiskBookDialog.OnCountDownListener() {
                        @Override
                        public void onProgress(int mCounter) {
                            dialog.setPosBtnEnable(false);
                            dialog.setNegativeBtnEnable(false);

                            if ("1".equals(functions[1]) || "2".equals(functions[1])) {
                                dialog.changePositiveButtonText(String.format(names[1] + "(%d)", mCounter));
                            }

                            if ("1".equals(functions[0]) || "2".equals(functions[0])) {
                                dialog.changeNegativeButtonText(String.format(names[0] + "(%d)", mCounter));
                            }
                        }

                        @Override
                        public void onFinish() {
                            if ("1".equals(functions[1]) || "2".equals(functions[1])) {
                                dialog.changePositiveButtonText(String.format(names[1]));
                            }

                            if ("1".equals(functions[0]) || "2".equals(functions[0])) {
                                dialog.changeNegativeButtonText(String.format(names[0]));
                            }
                            dialog.setPosBtnEnable(true);
                            dialog.setNegativeBtnEnable(true);
                        }
                    });

                    dialog.showWithTimerCountingDown(countDownSeconds);

                }
            }
        }
    }

    private void onNegativeRiskTest(int reservId, String[] btnFunctions, View view) {
        handleButtonFunction(reservId, promptCode, 1002, btnFunctions[0]);

    }

    private void handleButtonFunction(int reservId, String promptCode, int intentRequest, String func) {
        // Function "1" opens the test page at once, "2" opens it after 500 ms on a Timer thread,
        // and "0" goes on to 6406 unless Utils.forceQuit(promptCode) leads to a logout; any other
        // value does nothing.
        if ("1".equals(func)) {
            openRiskTestPage(intentRequest);
        } else if ("0".equals(func)) {
            // With the special flag, the logout happens only outside the 0900 to 1530 window.
            if (yinHeSpecialFlag.equals("1")) {
                if (Utils.forceQuit(promptCode) && !PbViewTools.isTradeDateTime(1000, "0900", "1530")) {
                    setRunning(false);
                    showPrivacyAgreement();
                    logoutAccount3(reservId);
                    return;
                }
            } else {
                if (Utils.forceQuit(promptCode)) {
                    setRunning(false);
                    showPrivacyAgreement();
                    logoutAccount3(reservId);
                    return;
                }
            }
            requestRiskEvaluation();
        } else if ("2".equals(func)) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    openRiskTestPage(intentRequest);
                }
            }, 500);
        }

    }

    private void onRefuseConfirm(String productCode, String noticeContent, String toastContent,
                                 JSONObject jData, int reservId, View v) {
        // A refusal records 362 as "0" but then follows the same path as an acceptance.
        sendRiskRecord(productCode, noticeContent, false, toastContent);
        handleRiskConfirmFlow(jData, reservId);
    }


    private void onAcceptOnly(String productCode, String noticeContent, String toastContent,
                              JSONObject jData, int reservId, View v) {
        // Used when the refuse option is hidden: it records acceptance and then goes on.
        sendRiskRecord(productCode, noticeContent, true, toastContent);
        handleRiskConfirmFlow(jData, reservId);
    }

    private void onAcceptAndSubmit(String productCode, String noticeContent, String toastContent,
                                   JSONObject jData, int reservId, View v) {
        // The confirm button of the two-button variant: it records acceptance and goes on like
        // onAcceptOnly.
        sendRiskRecord(productCode, noticeContent, true, toastContent);
        handleRiskConfirmFlow(jData, reservId);
    }


}
