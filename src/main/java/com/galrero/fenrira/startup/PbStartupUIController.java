/*
 * Runs the app's startup screen as a singleton that sits between the startup controller, the
 * register manager and the UI manager on one side and the screen's PbStartTaskCallback on the
 * other. The order is getInstance, then initContext to store the activity, callback and a fresh
 * PbStartHandler and register with the kit and UI manager, then init to receive the controller,
 * then start or reStart. Controller callbacks report progress and ask for upgrade dialogs, and
 * onStartupFinish posts data setup and the login step. Certify results and quote-module status
 * arrive as handler messages, which carry startup on to PB_STARTUP_FINISH, while a timeout timer
 * watches the wait. destroyContext clears the per-screen state so a later initContext registers
 * everything again.
 */
package com.galrero.fenrira.startup;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupController.Dialog;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_ACTION;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_STATE;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.upgrade.PbUpgradeManager.PbUpdateInfo;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbNetReconnectManager;
import com.galrero.fenrira.customui.PbUpgradeAlertDialog;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.home.PbBindDialog;
import com.galrero.fenrira.hq.myhq.data.PbMineHQDataManager;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.settings.PbHqLoginActivity;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.fenrira.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

public class PbStartupUIController implements PbStartupUIListener {

    private static final String LOG_TAG = "PbStartupUIController";

    /**
     * The what code that the timeout TimerTask sends to startHandler; handleMessage treats it as a
     * startup timeout.
     */
    private static final int MSG_STARTUP_TIMEOUT = 12;

    /**
     * Set by initContext; in the non-HK-WaiPan branch of doStartupLogin, true starts cloud
     * certification and false only reports PB_REGISTER_PREPARE at progress 50.
     */
    private boolean usePoboCertify = true;
    /**
     * Handed in through init; start and reStart return -2 while it is still null. destroyContext
     * does not clear it.
     */
    private PbStartupController startupController;
    /**
     * Becomes true only at the end of a full initContext pass; a later initContext then only
     * re-registers the new handler. The early return taken when the app is already normal leaves
     * it false. destroyContext resets it.
     */
    private boolean initialized = false;
    /**
     * Stops start and reStart from running twice; both return -3 once it is set, until
     * destroyContext clears it.
     */
    private boolean startedFlag = false;
    /**
     * Remembered from the last start call and reused by reStart and reStartByMode when they rerun
     * the controller's task list.
     */
    private boolean needConfigCenter = true;
    private static PbStartupUIController INSTANCE;
    /**
     * Recreated on each initContext; when it is null (before init or after destroyContext),
     * notifyStartupProcess, showDialog, onStartupFinish and the timeout message all do nothing.
     */
    private PbStartHandler startHandler;
    /**
     * Static, so getActivity can reach it from dialogs and posted tasks; it is the activity most
     * recently passed to initContext.
     */
    private static Activity activity;
    private PbStartTaskCallback startupCallback;
    private PbUIListener uiListener;
    private Timer timeoutTimer = null;
    /**
     * Resource-upgrade dialog, built on first use and reused by later RES_UPGRADE_DIALOG requests.
     */
    private PbAlertDialog alertDialog;
    /**
     * APK upgrade dialog shared by the forced and optional upgrade cases; each request
     * reconfigures the same instance.
     */
    private PbUpgradeAlertDialog upgradeAlertDialog;

    private PbStartupUIController() {

    }

    private void resetChaiDanNum() {
        // When global data reports no demolition-order support for this market, the stored default
        // count is forced back to 0.
        if (!PbGlobalData.getInstance().isQhSupportDemolitionOrder()) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        }
    }

    /**
     * 是否是特殊市场
     */
    private boolean isSpecialMarket(Integer cMarket) {
        return (cMarket == 1021 || cMarket == 1020 || cMarket == 1090 || cMarket == 1091);
    }

    /**
     * Login step run after app data is loaded. HK WaiPan builds auto-login only when both the
     * auto-login and save-login flags are set. A -1 from doLogin, or no auto-login, goes straight
     * to the main page at progress 100. Otherwise the timeout timer starts and module status
     * messages finish the job. Other builds either start cloud certification or report
     * register-prepare, and in both cases call hqLoginWP.
     */
    private void doStartupLogin() {
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            if (PbGlobalData.getInstance().isAutoLoginHQ() && PbGlobalData.getInstance().isSaveLoginHQInfo()) {
                int ret = PbRegisterManager.getInstance().doLogin(false);
                if (ret == -1) {
                    PbLog.d(LOG_TAG, "wp auto login error，to show main page");
                    notifyStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
                } else {
                    PbLog.d(LOG_TAG, "wp auto login success，start timer");
                    startTimeoutTimer();
                }
            } else {
                PbLog.d(LOG_TAG, "wp has not login，to show main page");
                notifyStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
            }
        } else {
            if (usePoboCertify) {
                startCloudCertify();
            } else {
                notifyStartupProcess(STARTUP_ACTION.PB_REGISTER_PREPARE, STARTUP_STATE.START_REGISTER, 50);
            }
            PbHQConnectManager.getInstance().hqLoginWP();
        }
    }

    /**
     * 重新连接行情
     *
     * @param bNeedRestartTimeout true:需要重启超时定时器
     */
    private void reconnectHQ(boolean bNeedRestartTimeout) {
        // A negative result means the reconnect could not start, so the timer is cancelled to keep
        // a late timeout from stacking a second dialog, and the retry dialog is shown. Its button
        // calls back here with true, so retries can repeat until one succeeds or the user exits.
        int ret = PbHQController.getInstance().HQReConnect(-1);
        if (ret < 0) {
            cancelTimeoutTimer();
            showRetryDialog("行情组件加载失败！");
        } else {
            if (bNeedRestartTimeout) {
                startTimeoutTimer();
            }
        }
    }

    private void saveHQServerIndex(int nIndex) {
        // The address mode defaults to PBFILE_MODE_ZS when unset. PBFILE_MODE_FZ saves the index
        // under HQ_SERVER_FZ, and any other value saves it under HQ_SERVER_ZS; for example, index
        // 2 with no stored mode lands in HQ_SERVER_ZS.
        String serverMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if (TextUtils.equals(serverMode, "PBFILE_MODE_FZ")) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_FZ", nIndex);
        } else {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_ZS", nIndex);
        }
    }

    private boolean handleStartupError(STARTUP_ACTION action, int what, String errMsg) {
        // True means the screen's callback consumed the error. With no callback, false is returned
        // and the caller falls back to its own handling, such as onRegisterFail.
        if (startupCallback != null) {
            return startupCallback.onStartupError(action, what, errMsg);
        }
        return false;
    }

    /**
     * Progress is posted instead of delivered directly so the callback runs on the handler's
     * thread. The activity check happens when the task runs, not when it is posted, so updates
     * that arrive after the screen starts finishing are dropped.
     */
    private void notifyStartupProcess(final STARTUP_ACTION action, final STARTUP_STATE state, final int progress) {
        if (startHandler == null) {
            return;
        }
        startHandler.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // On finish the app status becomes 1 and the timeout timer is cancelled, so a
                // timer still pending cannot later raise the timeout dialog. The reconnect
                // manager's showFlag is also turned on.
                if (action == STARTUP_ACTION.PB_STARTUP_FINISH) {
                    FenriRaApplication.APP_STATUS = 1;
                    if (PbSDKModular.getInstance().isModularBoolean()) {
                        PbYTZSystemParamManager.getInstance().registerXg();
                    }
                    cancelTimeoutTimer();
                    PbNetReconnectManager.getInstance().showFlag = true;
                }
                Log.i("PBSDK", "pbsdk state:" + state.getName());
                if (startupCallback != null) {
                    startupCallback.onStartupProcess(action, state, progress);
                }
            }
        });
    }

    /**
     * With a certify token the token info is stored and a successful registration is recorded.
     * Without one a doLogin(false) login is tried; when it returns -1 the stored token info and
     * file are left untouched, and otherwise both are cleared.
     */
    private void handleCertifyResult(JSONObject jCertifyObject) {
        if (jCertifyObject != null) {
            PbGlobalData.getInstance().setCloudCertifyTokenInfo(jCertifyObject, true);
            PbRegisterManager.getInstance().doSuccessRegister();
        } else {
            int ret = PbRegisterManager.getInstance().doLogin(false);
            if (ret == -1) {
                return;
            }
            PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
            PbGlobalData.getInstance().deleteTokenFile();
        }
    }

    private void showRegisterPage() {
        PbRegisterManager.getInstance().showRegisterPageForStartUp();
    }

    /**
     * Register data is cleared before the register page is shown again, so the page starts from
     * empty input.
     */
    private void onRegisterFail(String msg) {
        Log.e(LOG_TAG, "PbReg Fail:" + msg);
        PbRegisterManager.getInstance().clearRegisterData();
        showRegisterPage();
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must choose to
     * reconnect, which restarts the timeout timer, or to exit through the activity stack.
     */
    private void showRetryDialog(String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new PbAlertDialog(activity).builder().setTitle("提示").
                setMsg(message).
                setCancelable(false).
                setCanceledOnTouchOutside(false).
                setPositiveButton("重新登录", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reconnectHQ(true);
                    }
                }).setNegativeButton("退出", new OnClickListener() {

            @Override
            public void onClick(View v) {
                PbActivityStack.getInstance().AppExit(false);
            }
        }).show();
    }

    /**
     * Only one button is shown. With toHqLogin it opens PbHqLoginActivity so credentials can be
     * entered again; otherwise it calls exitApp, which also wipes the saved quote account and
     * password.
     */
    private void showErrorDialog(String message, final boolean toHqLogin) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new PbAlertDialog(activity).builder().setTitle("提示").
                setMsg(message).
                setCancelable(false).
                setShowBackDialog(false).
                setCanceledOnTouchOutside(false).
                setNegativeButton("确定", v -> {
                            if (toHqLogin) {
                                getActivity().startActivity(new Intent(getActivity(), PbHqLoginActivity.class));
                            } else {
                                exitApp();
                            }
                        }
                ).show();
    }

    /**
     * Holds the activity only weakly so queued messages do not keep a finished screen alive, and
     * drops every message once the activity has been collected. It is an inner class, so it
     * reaches the controller's fields and methods directly.
     */
    public class PbStartHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public PbStartHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case MSG_STARTUP_TIMEOUT:
                    // HK WaiPan builds treat a timeout as a reason to go on to the main page; all
                    // others ask the user to reconnect or exit.
                    if (PbGlobalData.getInstance().isHKWaiPan()) {
                        notifyStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
                    } else {
                        showRetryDialog("请求数据超时！");
                    }
                    break;
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS://启动过程与行情服务器通讯状态
                    Bundle extraData = msg.getData();
                    // Without a bundle, status and moduleId stay -1, no branch below matches and
                    // the message is ignored.
                    int status = -1;
                    int moduleId = -1;
                    if (extraData != null) {
                        status = extraData.getInt("status");
                        moduleId = extraData.getInt("moduleId");
                    }
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                        // Quote-module status values map to states and progress: 2 to connecting
                        // at 60, 3 to connected at 65, 4 to two reports at 70, 5 to code-ready at
                        // 85, 20 to the final data setup, and 1 to error handling. Statuses 2, 3
                        // and 1 also record PB_HQ_LOGIN as the controller's current action, which
                        // reStart later uses to choose the reconnect path.
                        if (status == 2) {
                            if (startupController != null)
                                startupController.setCurrentStartupAction(STARTUP_ACTION.PB_HQ_LOGIN);
                            notifyStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_CONNECTING, 60);
                        } else if (status == 3) {
                            if (startupController != null)
                                startupController.setCurrentStartupAction(STARTUP_ACTION.PB_HQ_LOGIN);
                            notifyStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_CONNECT, 65);
                        } else if (status == 4) {
                            notifyStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_MKTREADY, 70);
                            notifyStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_CODEREADY, 70);
                        } else if (status == 5) {
                            notifyStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_CODEREADY, 85);
                        } else if (status == 20) {
                            if (PbGlobalData.getInstance().isHKWaiPan()) {
                                PbGlobalData.getInstance().setHQAccLogin(true);
                            }
                            if (PbGlobalData.getInstance().isHQSupport("10")) {
                                PbSpotConfigBean.getInstance().initSpotTradeHY();
                            }
                            // Failures while building the self-selected and search data are
                            // swallowed so they cannot stop the rest of startup.
                            try {
                                PbNewSelfDataManager.getInstance().init();
                                PbNewSearchManager.getInstance().initSearchListAsync();
                            } catch (Exception e) {

                            }
                            if (PbStartupDataQuery.getInstance().startDataQuery(PbUIPageDef.PBPAGE_ID_LOADING)) {
                                notifyStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
                            } else {
                                showRetryDialog("行情组件加载失败！");
                            }
                        } else if (status == 1) {
                            // Errors only end startup early on HK WaiPan builds; other builds
                            // inspect the server error before reconnecting.
                            if (PbGlobalData.getInstance().isHKWaiPan()) {
                                notifyStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
                            } else {
                                if (extraData != null) {
                                    JSONObject jData = (JSONObject) extraData.getSerializable("jData");
                                    if (jData != null) {
                                        String error = jData.getAsString("Error");
                                        String errIdString = jData.getAsString("ErrID");
                                        // The error id is checked only when the ErrID string is
                                        // non-empty; an empty one skips straight to the reconnect
                                        // below.
                                        int errId = PbSTD.StringToInt(errIdString);
                                        if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                                            if (!TextUtils.isEmpty(errIdString)) {
                                                // The checks run in order and each returns before
                                                // the reconnect. For example, errId -1101 leads to
                                                // the re-login dialog, -1103 to the expiry dialog
                                                // that exits, and -1050 to a new certification. An
                                                // errId of -999 matches nothing here and falls
                                                // through to reconnect. The re-login and expiry
                                                // branches also cancel the timer so a late timeout
                                                // cannot cover their dialog.
                                                if (errId == -1100 || errId == -1101) {
                                                    cancelTimeoutTimer();
                                                    showErrorDialog("行情登录失败，请重新输入行情账号和密码", true);
                                                    return;
                                                } else if (TextUtils.equals(error, "登陆口令非法") || TextUtils.equals(error, "无此用户名")) {
                                                    cancelTimeoutTimer();
                                                    showErrorDialog("行情登录失败，请重新输入行情账号和密码", true);
                                                    return;
                                                } else if (errId == -1103 || TextUtils.equals(error, "用户已到期")) {
                                                    cancelTimeoutTimer();
                                                    showErrorDialog("您当前的行情账号已过期，将切换为普通账号，如需续用，请联系客户经理。", false);
                                                    return;
                                                } else if (errId <= -1000) {
                                                    PbRegisterManager.getInstance().doCertifyWhenStartUpDisconnect();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reconnects without restarting the timer, so the timer already
                                // running keeps counting from its first start.
                                if (startupController != null)
                                    startupController.setCurrentStartupAction(STARTUP_ACTION.PB_HQ_LOGIN);
                                reconnectHQ(false);
                            }
                        }
                    }
                    break;
                // Results sent by the register manager, which received this handler in
                // startCloudCertify. -1 is an error that the callback may consume, -2 shows the
                // register page, -3 falls back to a doLogin(false) login and clears the token data
                // on success, and 0 or 1 log in with doLogin(true). Each successful login starts
                // the timeout timer, and any login returning -1 shows the retry dialog.
                case 200: { // 云认证结果
                    int certifyResult = msg.arg1;
                    if (certifyResult == -1) {
                        String errMsg = (String) msg.obj;
                        if (TextUtils.isEmpty(errMsg)) {
                            // An empty error text from the register manager is replaced with a
                            // default message before it is passed on.
                            errMsg = "认证失败";
                        }
                        if (!handleStartupError(STARTUP_ACTION.PB_REGISTER, -1, errMsg)) {
                            onRegisterFail(errMsg);
                        }
                    } else if (certifyResult == -2) {
                        showRegisterPage();
                    } else if (certifyResult == -3) {
                        if (PbRegisterManager.getInstance().doLogin(false) == -1) {
                            showRetryDialog("行情组件加载失败！");
                        } else {
                            Log.d("AuthorLogin", "handleMessage: visitor login success");
                            startTimeoutTimer();
                            PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                            PbGlobalData.getInstance().deleteTokenFile();
                        }
                    } else if (certifyResult == 0 || certifyResult == 1) {
                        int ret = PbRegisterManager.getInstance().doLogin(true);
                        Log.d("AuthorLogin", "handleMessage:doLogin success");
                        if (ret == -1) {
                            showRetryDialog("行情组件加载失败！");
                        } else {
                            startTimeoutTimer();
                        }
                    }
                    break;
                }
                case 201:
                    // The register manager's step value is forwarded as the progress percentage
                    // under START_REGISTER; the text in obj is not forwarded.
                    int step = msg.arg1;
                    String message = (String) msg.obj;
                    notifyStartupProcess(STARTUP_ACTION.PB_REGISTER, STARTUP_STATE.START_REGISTER, step);
                    break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:// 升级组件事件
                    // Only events from the upgrade module are handed to the upgrade manager,
                    // together with the current activity; a message with no bundle shows a short
                    // network-failure toast instead.
                    Bundle extraLogic = msg.getData();
                    if (null != extraLogic) {
                        final int upgradeModuleId = extraLogic.getInt("moduleId");
                        if (PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_UPGRADE == upgradeModuleId && activityRef != null) {
                            PbUpgradeManager.getInstance().processModuleData(extraLogic, activityRef.get());
                        }
                    } else {
                        Toast.makeText(activity, "载入失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:// 升级组件事件
                    Bundle bundleVersion = msg.getData();
                    if (null != bundleVersion) {
                        final int id = bundleVersion.getInt("moduleId");
                        // Replies from other modules are ignored; upgrade replies go to the
                        // upgrade manager without the activity.
                        if (PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_UPGRADE == id) {
                            PbUpgradeManager.getInstance().processModuleRepData(bundleVersion);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Lazily created and synchronized so concurrent first calls still share one instance.
     */
    public static synchronized PbStartupUIController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PbStartupUIController();
        }
        return INSTANCE;
    }

    /**
     * Returns null before initContext and after destroyContext; callers in posted tasks must cope
     * with that.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * The saved quote account and password are overwritten with empty strings before every
     * activity is finished and the process ends.
     */
    private void exitApp() {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddressaccount", "");
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddresspassword", "");

        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    private void startTimeoutTimer() {
        // Any earlier timer is cancelled first, so at most one timeout is pending. The delay is
        // the configured seconds times 1000; for example, 20 seconds gives 20000 ms for the first
        // run and for the period.
        cancelTimeoutTimer();
        long delay = PbCommonConfigJson.getInstance().getStartUpTimeoutSeconds() * 1000;
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The task cancels the timer held in the field when it fires, so the periodic
                // schedule delivers a single timeout message.
                timeoutTimer.cancel();
                Message message = new Message();
                message.what = MSG_STARTUP_TIMEOUT;
                if (startHandler != null) {
                    startHandler.sendMessage(message);
                }
            }
        }, delay, delay);
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    private void startCloudCertify() {
        // The handler is registered before certification starts so results and progress arrive as
        // messages 200 and 201.
        PbRegisterManager.getInstance().setUIHandler(startHandler);
        PbRegisterManager.getInstance().doCloudCertify();
    }

    private void initTradeConfirmSettings() {
        // Copies the local resource version and the per-market trade-confirmation switches, all
        // defaulting to true when unset, from preferences into PbLocalDataAccess. The
        // conditional-order switch is stored as the text "1" or "0".
        String resVerForH5 = PbGlobalData.getInstance().getAppResVer();//本地资源版本
        PbLocalDataAccess.getInstance().setResVerForH5(resVerForH5);
        boolean qh = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        PbLocalDataAccess.getInstance().setQHTradeConfirm(qh);
        boolean qq = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        PbLocalDataAccess.getInstance().setQQTradeConfirm(qq);
        boolean gjs = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
        PbLocalDataAccess.getInstance().setGJSTradeConfirm(gjs);
        boolean xh = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        PbLocalDataAccess.getInstance().setXHTradeConfirm(xh);
        boolean wp = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_WP", true);
        PbLocalDataAccess.getInstance().setWPTradeConfirm(wp);
        boolean condition = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PbKey_TradeSetting_ConditionConfirm", true);
        PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", condition ? "1" : "0");
        PbConfManager.getInstance();
    }

    /**
     * Reads strings from the static activity, so it needs initContext to have run first. It runs
     * inside tasks posted by onStartupFinish or reStart, and always before doStartupLogin.
     */
    private void initAppData() {
        PbGlobalData.getInstance().initAppPrivate(FenriRaApplication.getInstance());
        PbMineHQDataManager.getInstance().setContextAndData(FenriRaApplication.getInstance());
        PbIndexManager.getInstance().initIndexFromFile(FenriRaApplication.getInstance());
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(FenriRaApplication.getInstance());
        PbThemeManager.getInstance().checkUpgrade();
        initTradeConfirmSettings();
        resetChaiDanNum();
        PbGlobalData.getInstance().initSettingsFromConfigCenter();
        PbGlobalData.getInstance().setPenetratingEnvironment(activity.getString(R.string.CTS_ENVIR_DEFINE));
        PbGlobalData.getInstance().initNavigatorFromAppCfg(false);
        PbGlobalData.getInstance().initServerCert();
        String qhTitle = activity.getResources().getString(R.string.IDS_TYPE_QH);
        // An empty resource string falls back to a built-in title, so the market title is never
        // blank.
        if (TextUtils.isEmpty(qhTitle)) {
            qhTitle = "期货";
        }
        String wpTitle = activity.getResources().getString(R.string.IDS_TYPE_WP);
        if (TextUtils.isEmpty(wpTitle)) {
            wpTitle = "外盘";
        }
        String wpDelayTitle = activity.getResources().getString(R.string.IDS_TYPE_WP_Delay);
        if (TextUtils.isEmpty(wpDelayTitle)) {
            wpDelayTitle = "外盘[延时]";
        }
        PbGlobalData.getInstance().setHQTitle("8", qhTitle, false);
        // Module "9" gets two titles: the last argument false sets the normal title and true sets
        // the delayed-quote title.
        PbGlobalData.getInstance().setHQTitle("9", wpTitle, false);
        // 延时行情模块
        PbGlobalData.getInstance().setHQTitle("9", wpDelayTitle, true);
        PbYTZSystemParamManager.getInstance().reloadConfig();
    }

    /**
     * 第三方sdk初始化
     */
    private void initThirdSdk() {
        // Installs the bind-account dialog and an info-collection proxy created through
        // PbThirdSDKProxyFactory for the interface PbInfoCollectionInterface.
        PbBindAccountManager.getInstance().setBindPropDialog(new PbBindDialog());
        PbLocalDataAccess.getInstance().setInfoCollectionInterface(PbThirdSDKProxyFactory.getInstance().createProxy(PbInfoCollectionInterface.class));
    }

    /**
     * Resets both flags so the next initContext does a full registration and start can run again.
     * It unregisters the handler from the UI listener, cancels the timer and drops the activity,
     * handler and callback references, which turns later posts into no-ops. The controller
     * reference is kept.
     */
    public void destroyContext() {
        Log.i("PBSDK", "pbsdk destroyContext");
        initialized = false;
        startedFlag = false;
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
        cancelTimeoutTimer();
        PbUIManager.getInstance().removeStartUpListner();
        PbUpgradeManager.getInstance().onDestroy();
        activity = null;
        startHandler = null;
        startupCallback = null;
        uiListener = null;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
        if (upgradeAlertDialog != null && upgradeAlertDialog.isShowing()) {
            upgradeAlertDialog.dismiss();
        }
        upgradeAlertDialog = null;
    }

    @Override
    public void init(PbStartupController controller) {
        this.startupController = controller;
    }

    /**
     * Each call replaces the activity, callback and handler. If init already completed, only the
     * new handler is registered with the UI listener and register manager. If the app is already
     * in its normal state, finish is reported at once and the kit is left unregistered. Otherwise
     * the controller registers with the kit, sets up third-party SDKs and the UI listener, and
     * sets the app status to 2 for SDK mode or 1 for standalone mode.
     */
    public void initContext(Activity context, PbStartTaskCallback callback, boolean poboCertify, boolean bSDKInit) {
        Log.i("PBSDK", "pbsdk initContext");
        usePoboCertify = poboCertify;
        activity = context;
        startupCallback = callback;
        startHandler = new PbStartHandler(activity);  //此实例用于发送消息，处理消息的回调
        if (initialized) {
            if (uiListener != null) {
                uiListener.regHandler(startHandler);
            }
            PbRegisterManager.getInstance().setUIHandler(startHandler);
            return;
        }
        if (FenriRaApplication.isAppNormal()) {
            // This goes through the startHandler created above, so the finish callback reaches the
            // new screen on its own thread.
            notifyStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
            return;
        }

        // Kit模块
        PbKitMain.getInstance().registerStartup(getInstance());
        // 第三方SDK初始化
        initThirdSdk();

        // UI模块
        uiListener = PbUIManager.getInstance().getStartUpListner();
        if (uiListener != null) {
            uiListener.regHandler(startHandler);
        }

        FenriRaApplication.APP_STATUS = 2;
        if (bSDKInit) {
            Intent intent = new Intent();
            intent.putExtra(PbSDKConst.KEY_MODULAR, PbSDKConst.VALUE_TRUE);
            PbSDKModular.getInstance().saveModularIntent(intent);
        } else {
            FenriRaApplication.APP_STATUS = 1;
        }
        initialized = true;
    }

    /**
     * Returns -1 before initContext, -2 while no controller has been handed in, -3 if startup
     * already ran, and 0 after starting the controller's tasks. needConfigCenter is recorded even
     * when the call fails.
     */
    public int start(boolean needConfigCenter) {
        Log.i("PBSDK", "pbsdk start");
        this.needConfigCenter = needConfigCenter;
        if (!initialized) {
            return -1;
        }
        if (startupController == null) {
            return -2;
        }
        if (startedFlag) {
            return -3;
        }
        startupController.configStartupTaskAndStart(needConfigCenter);
        startedFlag = true;
        return 0;
    }

    public int reStart() {
        Log.i("PBSDK", "pbsdk reStart");
        if (!initialized) {
            return -1;
        }
        if (startupController == null) {
            return -2;
        }
        if (startedFlag) {
            return -3;
        }
        // Resumes from the stage the controller last reached, checking later stages first so an
        // action at or past PB_HQ_LOGIN never reaches the upgrade branch. Finished startup returns
        // -3 and marks itself started. Quote-login stages reconnect with a fresh timer,
        // post-upgrade stages rerun app data setup and login, and earlier stages rerun the whole
        // task list.
        STARTUP_ACTION currentStartupAction = startupController.getCurrentStartupAction();
        if (currentStartupAction == STARTUP_ACTION.PB_STARTUP_FINISH) {
            startedFlag = true;
            return -3;
        } else if (currentStartupAction.getValue() >= STARTUP_ACTION.PB_HQ_LOGIN.getValue()) {
            reconnectHQ(true);
        } else if (currentStartupAction.getValue() >= STARTUP_ACTION.PB_UPGRADE_FINISH.getValue()) {
            if (startHandler != null) {
                startHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAppData();
                        PbBindAccountManager.getInstance().checkConditionServerUrl();
                        doStartupLogin();
                    }
                });
            }
        } else {
            startupController.configStartupTaskAndStart(needConfigCenter);
        }
        startedFlag = true;
        return 0;
    }

    /**
     * Relaunches the kit's common setup and resets the login-type, query-return and option-page
     * flags before rerunning the task list with the last needConfigCenter value. It checks neither
     * initialized nor startedFlag.
     */
    public void reStartByMode(Application context) {
        PbKitMain.getInstance().launchAppCommon(context, false, FenriRaApplication.mIsForBrowser);
        PbGlobalData.getInstance().clearSupportLoginType();
        PbHQStartQueryManager.getInstance().isAllQueryReturnFlag = false;
        PbGlobalData.neeedReloadqiQuanFragment = true;
        if (startupController != null) {
            startupController.configStartupTaskAndStart(needConfigCenter);
        }
    }

    @Override
    public void showDialog(Dialog did, final String msg, PbUpdateInfo updateInfo, final boolean bVersionCheck, final int resType) {
        Handler handler = null;
        switch (did) {
            case APK_UPGRADE_FORCE_DIALOG:
                handler = startHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Built once with whatever activity getActivity returns at that moment,
                        // then reused for later requests.
                        if (upgradeAlertDialog == null) {
                            upgradeAlertDialog = new PbUpgradeAlertDialog(getActivity()).builder().
                                    setCancelable(false).
                                    setCanceledOnTouchOutside(false);
                        }
                        // The forced case hides cancel and the checkbox and keeps the dialog open
                        // after a click, so updating is the only way forward.
                        upgradeAlertDialog.setCancelVisible(View.GONE).setCheckBoxVisibale(View.GONE).keepDialogShowAfterClick(true);
                        // Dismissed before it is reconfigured, so the same instance is shown only
                        // once at a time.
                        if (upgradeAlertDialog.isShowing()) {
                            upgradeAlertDialog.dismiss();
                        }
                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.VersionNote)) {
                            upgradeAlertDialog.setContent(updateInfo.VersionNote);
                        }
                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.RemoteAppVer)) {
                            upgradeAlertDialog.setVersion("V" + updateInfo.RemoteAppVer);
                        }
                        upgradeAlertDialog.setPositiveButton("立即更新", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With no update info the button does nothing. Otherwise
                                        // the update URL is opened with a view intent, a missing
                                        // handling activity is only logged, and the confirm action
                                        // is reported either way.
                                        if (updateInfo != null) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(updateInfo.Info);
                                            intent.setData(content_url);
                                            try {
                                                getActivity().startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            startupController.handleAction(STARTUP_ACTION.PB_APK_UPGRADE_FORCE_CONFIRM, resType, bVersionCheck);
                                        }
                                    }
                                }
                        );
                        upgradeAlertDialog.show();
                    }
                });
                break;
            case APK_UPGRADE_UNFORCE_DIALOG:
                handler = startHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (upgradeAlertDialog == null) {
                            upgradeAlertDialog = new PbUpgradeAlertDialog(getActivity()).builder().
                                    setCancelable(false).
                                    setCanceledOnTouchOutside(false);
                        }
                        // The checkbox lets the user skip this version; it starts unchecked on
                        // every request.
                        upgradeAlertDialog.setCheckBox(false, "不再提示本次更新");
                        if (upgradeAlertDialog.isShowing()) {
                            upgradeAlertDialog.dismiss();
                        }
                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.VersionNote)) {
                            upgradeAlertDialog.setContent(updateInfo.VersionNote);
                        }
                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.RemoteAppVer)) {
                            upgradeAlertDialog.setVersion("V" + updateInfo.RemoteAppVer);
                        }
                        upgradeAlertDialog.setCancelButton(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When checked, cancel saves the remote version under
                                // UpdateAvoidVersion, or an empty string if there is no update
                                // info, before reporting the cancel action.
                                if (upgradeAlertDialog.getCheckBoxChecked()) {
                                    if (updateInfo != null) {
                                        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "UpdateAvoidVersion", updateInfo.RemoteAppVer);
                                    } else {
                                        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "UpdateAvoidVersion", "");
                                    }
                                }
                                startupController.handleAction(STARTUP_ACTION.PB_APK_UPGRADE_UNFORCE_CANCEL, resType, bVersionCheck);
                            }
                        }).setPositiveButton("立即更新", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (updateInfo != null) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(updateInfo.Info);
                                            intent.setData(content_url);
                                            try {
                                                getActivity().startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            startupController.handleAction(STARTUP_ACTION.PB_APK_UPGRADE_UNFORCE_CONFIRM, resType, bVersionCheck);
                                        }
                                    }
                                }
                        );
                        upgradeAlertDialog.show();
                    }
                });
                break;
            case RES_UPGRADE_DIALOG:
                handler = startHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {

                    private void skipResource(int id, boolean bVersionCheck, View v) {
                        startupController.handleAction(STARTUP_ACTION.PB_UPGRADE_RES_IGNORE, id, bVersionCheck);
                    }

                    private void confirmResource(int id, boolean bVersionCheck, View v) {
                        startupController.handleAction(STARTUP_ACTION.PB_UPGRADE_RES_CONFIRM, id, bVersionCheck);
                    }

                    @Override
                    public void run() {
                        // Built once and reused. The message is reset on each request, and "skip"
                        // reports PB_UPGRADE_RES_IGNORE while "update now" reports
                        // PB_UPGRADE_RES_CONFIRM, both with resType as the id.
                        if (alertDialog == null) {
                            alertDialog = new PbAlertDialog(getActivity()).builder()
                                    .setTitle("发现新资源")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setNegBtnKeepDialog(false);
                        }
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        alertDialog.setMsg(msg);
                        alertDialog.setPositiveButton("跳过", v -> skipResource(resType, bVersionCheck, v)).setNegativeButton("立即更新", v -> confirmResource(resType, bVersionCheck, v))
                                .setButtonColor(0xFF006FFF);
                        alertDialog.show();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void showMainScreen() {

    }

    @Override
    public void dismissDialog(Dialog did) {
        switch (did) {
            case APK_UPGRADE_FORCE_DIALOG:
                break;
            case APK_UPGRADE_UNFORCE_DIALOG:
                break;
            case RES_UPGRADE_DIALOG:
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartupProcess(STARTUP_ACTION action, final STARTUP_STATE state, final int progress) {
        // Only config-center, batch-download and upgrade progress is forwarded to the screen;
        // other actions are dropped here, and quote-login progress comes from module status
        // messages instead.
        switch (action) {
            case PB_CONFIG_CENTER:
            case PB_BATCH_DOWNLOAD:
            case PB_UPGRADE_START:
            case PB_UPGRADE_COMPLETED:
                notifyStartupProcess(action, state, progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFinish(String msg) {

    }

    @Override
    public void onFailure(STARTUP_ACTION action, int what, String errMsg) {

    }

    @Override
    public void onStartupFinish() {
        // Runs app data setup, the condition-server URL check and the login step in order inside
        // one posted task, so the login always sees the freshly loaded settings.
        if (startHandler == null) {
            return;
        }
        startHandler.post(new Runnable() {
            @Override
            public void run() {
                initAppData();
                PbBindAccountManager.getInstance().checkConditionServerUrl();
                doStartupLogin();
            }
        });
    }
}
