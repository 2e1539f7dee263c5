/*
 * Base Android Handler that filters each UI message of the trading app through preHandleMessage
 * before a subclass acts on it. Optional pre-processors and a fixed set of trade managers see each
 * message first. A switch on msg.what and the Bundle fields moduleId, reservId, functionNO,
 * requestNO and status then decides whether to show a dialog or toast, start a trade reconnect,
 * log an account out, open a page, or leave the message to the caller, which the boolean result
 * reports. Reconnect handling shares PbTradeData state with the reconnect manager, since the retry
 * count and connect status 1707 set here gate later replies. The handler keeps at most one
 * reconnect dialog and one lazily made message alert.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.option.PbPageJumpInter;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.trade.PbGjsKJFSManager;
import com.galrero.fenrira.trade.PbKJFSManager;
import com.galrero.fenrira.trade.PbLoginInfoDisplayManager;
import com.galrero.fenrira.trade.PbOptionSelfDealManager;
import com.galrero.fenrira.trade.PbQHKJFSManager;
import com.galrero.fenrira.trade.PbQQTradePwdChangeActivity;
import com.galrero.fenrira.trade.PbXhKJFSManager;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.eligibility.PbEligibilityManager;
import com.galrero.fenrira.trade.eligibility.PbRiskSigningManager;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbMessageAlert;
import com.galrero.fenrira.utils.PbMsgPreProcessor;
import com.galrero.fenrira.utils.PbRiskBookSignUtils;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.fenrira.utils.PbStockSigningListReader;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.fenrira.ytz.pbytzui.PbYTZQueryMsgForceOnAppLaunchManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZQueryWebOnAppLaunchManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.sdk.PbJYAccountExitInter;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.melvador.BindStatus;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Abstract and without a handleMessage override of its own; the shared logic sits in
 * preHandleMessage, which a subclass calls with each message and whose result tells it whether to
 * go on.
 */
public abstract class PbHandler extends Handler {

    /**
     * Reconnect dialog built by showReconnectDialog; a showing one is dismissed and dropped before
     * a new one is built, so this handler shows at most one at a time.
     */
    private PbAlertDialog alertDialog = null;

    /**
     * Static entry so the anonymous button listeners in showReconnectDialog can reach the private
     * logout of a given handler instance.
     */
    public static void logoutAccount2(PbHandler handler, int cid) {
        handler.handleAccountLogout(cid);
    }

    /**
     * Callback given to PbYTZUtils.checkCondition for the open-TJD message; it opens the H5 page
     * only when that check calls it back.
     */
    private void handleUICommandMessage(Message msg) {
        runUICommandFromMessage(msg);
    }

    /**
     * Confirm action of the MSG_UI_BO_CAI dialog: the current activity is finished first, then the
     * reflected main class is started from it.
     */
    private void finishAndJumpSDK(Activity activity, View view) {
        activity.finish();
        jumpSDKActivity(activity);
    }

    /**
     * Starts cloud certification. Every failure is repackaged as a what=2000 message and sent
     * through dispatchMessage, so it re-enters this handler's own 2000 branch. Transport and
     * format errors, like a rejected login, carry -1, so the 2000 branch shows the re-certify
     * dialog instead of calling startCloudCertify again.
     */
    private void startCloudCertify() {
        PbCloudCertifyManager cloudCertifyManager = PbCloudCertifyManager.getInstance();
        cloudCertifyManager.startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {
            @Override
            public void requestFail(String errMsg) {
                // A null error text adds nothing to the fixed prefix instead of appending the word
                // null.
                dispatchLoginError("服务器通讯失败！" + (errMsg == null ? "" : errMsg), -1);
            }

            @Override
            public void serverDataErr() {
                dispatchLoginError("服务器返回数据格式错误！", -1);
            }

            @Override
            public void loginFail(String errMsg) {
                dispatchLoginError(TextUtils.isEmpty(errMsg) ? "认证失败" : errMsg, -1);
            }

            @Override
            public void loginSuccess() {
                // Success hands off to the register manager and dispatches no message, so the 2000
                // branch runs only for failures.
                PbRegisterManager.getInstance().doSuccessRegister();
            }

            // Builds the exact shape the MSG_UI_MODULE_REG_TOKEN branch reads: a JSONObject under
            // the Bundle key jData with the text in "data" and the code in "err".
            // Handler.dispatchMessage handles it at once on the calling thread rather than
            // queueing it.
            private void dispatchLoginError(String errMsg, int errCode) {
                Message msg = obtainMessage();
                msg.what = PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN;
                Bundle bundle = new Bundle();
                JSONObject retJson = new JSONObject();
                retJson.put("data", errMsg);
                retJson.put("err", errCode);
                bundle.putSerializable("jData", retJson);
                msg.setData(bundle);
                dispatchMessage(msg);
            }
        });
    }

    /**
     * Logs the account out first, then decides the UI follow-up. Only when cid equals the current
     * cid does it clear the login-refresh flag, the current cid and the profit contract map, and
     * then either close a trade detail screen or run the trade logout flow when the top page is a
     * trade page. The connection check at the end runs for any cid.
     */
    private void handleAccountLogout(int cid) {
        PbJYDataManager.getInstance().logoutAccount(cid);
        //是否是当前账号
        boolean isDefaultCid = PbJYDataManager.getInstance().getCurrentCid() == cid;
        if (isDefaultCid) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            if (currentActivity instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
                // Returning here skips the connection check below, so a password change screen
                // stays open when the logout came from a detail screen.
                return;
            } else if (isJYPage(PbUIManager.getInstance().getTopPageId())) {
                PbTradeLogoutUtils.procLogout(true, false);
            }
        }
        // If the account is no longer trade-connected, a password change screen on top is closed,
        // because it cannot be used without the connection.
        boolean isConnected = PbJYDataManager.getInstance().isTradeConnected(cid);
        if (!isConnected) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null && activity instanceof PbQQTradePwdChangeActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Created lazily with the first activity passed to showWthbPopWindow and reused for later
     * pop-ups, even when a different activity is on top.
     */
    private PbMessageAlert messageAlert;

    /**
     * 显示委托回报弹窗
     */
    private void showWthbPopWindow(Activity activity, JSONObject jsonObject, int recver) {
        if (messageAlert == null) {
            messageAlert = new PbMessageAlert(activity);
        }
        messageAlert.processWTHBPopWindow(jsonObject, recver);
    }

    /**
     * True when the main activity's static CURRENT_PAGE is the trade page or the trade homepage,
     * whatever pageid is, or when pageid is one of the listed trade pages. Example: pageid
     * PBPAGE_ID_H5 with CURRENT_PAGE equal to PBPAGE_ID_TRADE gives true. A new trade page must be
     * added here, or logout and login-timeout handling will not send the user to the login page
     * from it.
     */
    public static boolean isJYPage(int pageid) {
        int CURRENT_PAGE = PbBaseMainActivity.CURRENT_PAGE;
        if (CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_TRADE || CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL || pageid == PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJNZ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_SETTINGS
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN || pageid == PbUIPageDef.PBPAGE_ID_TRADE_AUTOLOGIN || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_YZZZ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_KC
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT || pageid == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_MORE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_YQZZ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER || pageid == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH || pageid == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE_LOGIN || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MORE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG || pageid == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_MORE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_KCCX || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THCX || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSCJ
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YGZZ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CASH || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CRJ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CASH_MORE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CASH_ZJXZ
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN || pageid == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC || pageid == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_ZJXZ || pageid == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_MORE
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT || pageid == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_ADD || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_LIST
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_CHICANG || pageid == PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_DETAIL || pageid == PbUIPageDef.PBPAGE_ID_STOCK_SEARCH_FOR_TRADE || pageid == PbUIPageDef.PBPAGE_ID_TRADE_LOG || pageid == PbUIPageDef.PBPAGE_ID_TRADE_GUOMI_CERT
                || pageid == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE_WITHBACK) {
            return true;
        }
        return false;
    }

    /**
     * Passes an empty array, so the pre-processor loop is skipped and only the built-in managers
     * run.
     */
    public boolean preHandleMessage(Message msg) {
        return preHandleMessage(msg, new PbMsgPreProcessor[0]);
    }

    /**
     * Shows a non-cancelable dialog on the current activity; nothing is cleared until the user
     * confirms. On confirm, the current cid and contract map are cleared, and then a detail screen
     * is closed, or in SDK mode the embedding app is told of the exit and a login page opens, or
     * on a trade page the trade login page opens. In any other case only the clearing happens.
     */
    public void procMsgJYLoginTimeout() {
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示").setMsg("在线时间超时，请重新登录")
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbJYDataManager.getInstance().getCurrentCid();
                PbJYDataManager.getInstance().clearCurrentCid();
                ProfitCheckManager.getInstance().clearContractMap();
                if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                    PbActivityStack.getInstance().currentActivity().finish();
                } else {
                    if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
                        if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
                            PbJYAccountExitInter jyInter = PbSdkData.getInstance().getJYAccountExitInter();
                            if (jyInter != null) {
                                jyInter.LogintOut();
                            }
                        }
                        // With a custom login page the jump goes through the SDK's page-jump
                        // interface with MINI_TRADE_LOGIN; otherwise the app's own login sub page
                        // is opened through PbUIManager.
                        if (PbSdkData.getInstance().isUseCustomLoginPage()) {
                            PbPageJumpInter inter = PbSdkData.getInstance().getPbPageJumpInter();
                            Bundle bundle = new Bundle();
                            bundle.putInt("PbPageJumpInter_PAGE_ID", PbUIPageDef.MINI_TRADE_LOGIN);
                            inter.jumpPage(bundle);
                        } else {
                            Intent intent1 = new Intent();
                            intent1.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB);
                            PbUICommand command1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB, PbActivityStack
                                    .getInstance().currentActivity(), intent1, false);
                            PbUIManager.getInstance().execUICommand(command1);
                        }
                    } else if (isJYPage(PbUIManager.getInstance().getTopPageId())) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                        PbUICommand command1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack
                                .getInstance().currentActivity(), intent1, false);
                        PbUIManager.getInstance().execUICommand(command1);
                    }
                }
            }
        }).show();
    }

    /**
     * Does nothing when no activity is on top. The confirm button confirms the trade statements
     * only when isJsdChangeToJsh is true; every call in this handler passes false, so here the
     * dialog only informs.
     */
    public void showJSDErrorDialog(String tips, final boolean isJsdChangeToJsh) {
        if (PbActivityStack.getInstance().currentActivity() != null) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示").setMsg(tips)
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isJsdChangeToJsh) {
                        PbTradeJSDManager.getInstance().confirmTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
                    }
                }
            }).show();
        }
    }

    //交易重连提示框
    private void showReconnectDialog(final int cid, final String msgErr, boolean isNeedReconnect) {
        // An empty or null message falls back to a fixed connection-failed text.
        final String errMsg = TextUtils.isEmpty(msgErr) ? "交易连接失败" : msgErr;
        // Drops any dialog still showing so two reconnect prompts never stack.
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        // Shows the dialog only while the top activity is in the foreground; in the background
        // there is no prompt and the account is logged out directly.
        if (PbActivityUtils.isForeground(PbActivityStack.getInstance().currentActivity())) {
            // With isNeedReconnect the dialog offers reconnect and logout; without it, only
            // logout.
            if (isNeedReconnect) {
                alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示")
                        .setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("重新连接",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData
                                                (cid);
                                        if (null != pbTradeData) {
                                            // Before reconnecting, the status is set to 1710 and
                                            // the retry count read in preHandleMessage is reset,
                                            // so later failures take the toast-and-retry path
                                            // again before this dialog returns.
                                            pbTradeData.updateConnectStatus(1710);
                                            pbTradeData.resetReconnectTimes();
                                        }
                                        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(cid);
                                    }
                                }).setNegativeButton("退出登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        logoutAccount2(PbHandler.this, cid);
                                    }
                                });
            } else {
                alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示")
                        .setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("退出登录",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        logoutAccount2(PbHandler.this, cid);
                                    }
                                });
            }
            if (null != alertDialog) {
                alertDialog.show();
            }
        } else {
            handleAccountLogout(cid);
        }

    }

    /**
     * Copies the Bundle in msg.obj into the intent extras and always targets the H5 page id. Any
     * exception during building or running the command is printed and swallowed, so a bad message
     * just opens nothing.
     */
    private void runUICommandFromMessage(Message msg) {
        try {
            Intent intent = new Intent();
            intent.putExtras((Bundle) msg.obj);
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5,
                    PbActivityStack.getInstance().currentActivity(), intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when there is no current activity or no active network; a network still connecting
     * already counts as active.
     */
    public boolean checNetWorkActive() {
        boolean bActive = false;

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (null != activity) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo && networkInfo.isConnectedOrConnecting()) {
                bActive = true;
            }
        }

        return bActive;
    }

    /**
     * 请求超时统一处理
     */
    public void dispatchNetMsg(int ret, final int owner, final int receiver, final int cid) {
        showNetErrorToast("交易请求超时");
        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(cid);
    }

    // 网络重连后重新订阅行情
    public void handleHQStatusChange(int nStatus) {
        // Acts only on status 20, and only when the top activity implements
        // PbAutoRefreshHqWithNetworkInter; other activities do not re-subscribe.
        if (nStatus == 20) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null && activity instanceof PbAutoRefreshHqWithNetworkInter) {
                ((PbAutoRefreshHqWithNetworkInter) activity).requestHqPush();
                PbLog.d("==>网络重新连接,准备重新订阅行情信息...");
            }
        }
    }

    /**
     * Looks the class up by name at run time, so nothing is started when it is absent: the
     * ClassNotFoundException is printed and the caller carries on.
     */
    public void jumpSDKActivity(Activity activity) {
        try {
            Class<?> mainClass = Class.forName("com.galrero.pbbocai.PbBoCaiMainActivity");
            Intent intent = new Intent(activity, mainClass);
            intent.putExtra("fromInterVer", "1");
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理网络错误toast
     */
    public void showNetErrorToast(String errMsg) {
        // A null or empty message falls back to a fixed reconnect-failed text.
        errMsg = TextUtils.isEmpty(errMsg) ? "交易重连失败" : errMsg;
        PbSingleToast.makeText(PbActivityStack.getInstance().currentActivity(), errMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 对象的所有类型消息会先经过这个方法
     *
     * @return true 回调给子类
     * false 子类不执行
     */
    public boolean preHandleMessage(Message msg, PbMsgPreProcessor... preProcessors) {
        //每次请求到返回后都有一个预处理方法
        if (preProcessors != null && preProcessors.length > 0) {
            // Pre-processors run in the given order, null entries are skipped, and none of them
            // can stop the message; only the bind manager below can.
            for (PbMsgPreProcessor pbMsgPreProcessor : preProcessors) {
                if (pbMsgPreProcessor != null) {
                    pbMsgPreProcessor.preHandleMsg(msg);
                }
            }
        }
        // The login info manager sees every message, including ones later consumed.
        PbLoginInfoDisplayManager.getInstance().preHandleMessage(msg);
        // Option-specific managers run only when the current cid is logged in with the option
        // trade type.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String loginType = PbJYDataManager.getInstance().getLoginedTypeByCid(cid);
        if (PbTradeConstants.PTK_TRADE_OPTION.equals(loginType)) {
            PbOptionSelfDealManager.processMsg(msg, this);
            PbRiskSigningManager.getInstance().preHandleMsg(msg);
        }

        // Outside browser mode the trade managers see the message, and the bind manager may claim
        // it; a claimed message returns false before the Bundle is read at all.
        if (!FenriRaApplication.mIsForBrowser) {
            PbEligibilityManager.getInstance().processMsg(msg);
            PbQHKJFSManager.getInstance().processMsg(msg);
            PbKJFSManager.getInstance().processMsg(msg);
            PbGjsKJFSManager.getInstance().processMsg(msg);
            PbXhKJFSManager.getInstance().processMsg(msg);
            boolean isIntercpt = PbBindAccountManager.getInstance().processTJDMsg(msg);
            if (isIntercpt) {
                return false;
            }
        }

        // With no Bundle nothing below applies and the message passes on. Missing keys read as 0
        // through Bundle.getInt, so absent fields behave like 0 in the checks below.
        Bundle bd = msg.getData();
        if (bd == null) return true;
        int moduleId = bd.getInt("moduleId");
        int reservId = bd.getInt("reservId");
        int owner = bd.getInt("owner");
        int recver = bd.getInt("recver");
        int functionNo = bd.getInt("functionNO");
        int requestNo = bd.getInt("requestNO");
        int status = bd.getInt("status");
        switch (msg.what) {
            // If an account is already bound, the H5 page opens at once. Otherwise the current
            // user's login type is checked first and the page opens only from the callback; with
            // no current user nothing opens. Every path returns true.
            case PbH5Define.MSG_WHAT_OPEN_TJD: {
                if (PbBindAccountManager.getInstance().getBindStatus() == BindStatus.BINDED_STATUS) {
                    runUICommandFromMessage(msg);
                    return true;
                }
                PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                if (null != user) {
                    PbYTZUtils.checkCondition(user.getLoginType(), () -> handleUICommandMessage(msg));
                }
                return true;
            }
            // Only quote-module messages are examined. An ErrID of -1000 or lower triggers
            // re-certification and is consumed; for example "-1001" is consumed, while "-999" or a
            // missing ErrID passes on.
            case 1: {
                if (moduleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                    return true;
                }
                JSONObject jData = (JSONObject) bd.getSerializable("jData");
                if (jData != null) {
                    String errid = jData.getAsString("ErrID");
                    if (errid != null && !errid.isEmpty() && PbSTD.StringToInt(errid) <= -1000) {
                        PbRegisterManager.getInstance().doCertifyWhenDisconnect();
                        return false;
                    }
                }
                return true;
            }
            case PbTradeConstants.MSG_TRADE_LOGIN_TIMEOUT:
                procMsgJYLoginTimeout();
                return false;
            // Full-data replies. Function 8 replies are first offered to the three launch-time
            // message managers, and the first whose hasMsgInfoReqNo matches requestNO consumes the
            // reply. This needs an activity on top; without one the reply falls through to the
            // trade checks.
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                JSONObject jyJson = (JSONObject) bd.get("jData");
                if (functionNo == 8) {
                    Activity activity = PbActivityStack.getInstance().currentActivity();
                    if (activity != null) {
                        if (PbYTZQueryMsgOnAppLaunchManager.getInstance().hasMsgInfoReqNo(requestNo)) {
                            PbYTZQueryMsgOnAppLaunchManager.getInstance()
                                    .onMsgContentQueryFinished(activity, jyJson, requestNo);
                            return false;
                        }
                        if (PbYTZQueryMsgForceOnAppLaunchManager.getInstance().hasMsgInfoReqNo(requestNo)) {
                            PbYTZQueryMsgForceOnAppLaunchManager.getInstance()
                                    .onMsgContentQueryFinished(activity, jyJson, requestNo);
                            return false;
                        }
                        if (PbYTZQueryWebOnAppLaunchManager.getInstance().hasMsgInfoReqNo(requestNo)) {
                            PbYTZQueryWebOnAppLaunchManager.getInstance()
                                    .onMsgContentQueryFinished(activity, jyJson, requestNo);
                            return false;
                        }
                    }
                }
                // Everything below concerns the trade module, where reservId is used as the
                // account cid.
                if (moduleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    return true;
                }
                // For a spot-type account, errorCode -7 (read as a long and cut to int) shows a
                // logout-only dialog and consumes the reply.
                String logintype = PbJYDataManager.getInstance().getLoginTypeByCid(reservId);
                if (!TextUtils.isEmpty(logintype) && logintype.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_SPOT)
                        && (int) bd.getLong("errorCode") == -7) {
                    showReconnectDialog(reservId, "账号正在异地登录!", false);
                    return false;
                }
                if (functionNo == 6021) {
                    // A reply without a payload carries no error code and reads as 0.
                    int code = jyJson == null ? 0 : PbSTD.StringToInt(jyJson.getAsString(PbSTEPDefine.STEP_CODE));
                    // Only a negative code is an error here; the error text goes to the log and to
                    // checkMissingJSD. Function 6021 always passes on.
                    if (code < 0) {
                        String err = jyJson.getAsString(PbSTEPDefine.STEP_MSG);
                        PbLog.d("PBJSD", " get ctp jsd error in data return. code:" + code + " error:" + err);
                        PbTradeJSDManager.getInstance().checkMissingJSD(err);
                    }
                    return true;
                }
                // Function numbers other than 6011 and 3 are settled inside this block and never
                // reach the connection handling below it.
                if (functionNo != 6011 && functionNo != 3) {
                    // A 6091 reply with a payload opens the push notice dialog and is consumed;
                    // without one it passes on.
                    if (functionNo == 6091) {
                        if (jyJson != null) {
                            PbMessageAlert.processPushNoticeDialog(jyJson);
                            return false;
                        }
                        return true;
                    }
                    // A negative code shows the statement error dialog unless the user is
                    // option-type. The result ignores the code: it passes on only when there is no
                    // user or the user is future-type. Example: a stock user with code "0" gets no
                    // dialog and the reply is consumed.
                    if (functionNo == 6071) {
                        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
                        if (jyJson != null) {
                            String retCode = (String) jyJson.get(PbSTEPDefine.STEP_CODE);
                            if (retCode != null && PbSTD.StringToInt(retCode) < 0 && currentUser != null
                                    && !PbTradeConstants.PTK_TRADE_OPTION.equalsIgnoreCase(currentUser.getLoginType())) {
                                String err = (String) jyJson.get(PbSTEPDefine.STEP_MSG);
                                showJSDErrorDialog(err == null || err.isEmpty() ? "确认结算单出错！" : err, false);
                            }
                        }
                        return currentUser == null || PbTradeConstants.PTK_TRADE_FUTURE.equalsIgnoreCase(currentUser.getLoginType());
                    }
                    // Only 6072 replies for the separate statement page are handled. A null
                    // payload becomes an empty object, so with no code it goes to
                    // parseAndJumpToJSD; a negative code shows an error dialog instead. Either way
                    // the reply is consumed.
                    if (functionNo == 6072 && owner == PbUIPageDef.SEPERATE_JSD_PAGEID) {
                        PbLog.d("PBJSD", " JSD on data all return.");
                        if (jyJson == null) {
                            jyJson = new JSONObject();
                        }
                        String retCode = (String) jyJson.get(PbSTEPDefine.STEP_CODE);
                        if (retCode != null && PbSTD.StringToInt(retCode) < 0) {
                            String err = (String) jyJson.get(PbSTEPDefine.STEP_MSG);
                            String tips = err == null || err.isEmpty() ? "加载失败，请稍后查询！" : err;
                            PbLog.d("PBJSD", " on error code." + retCode);
                            showJSDErrorDialog(tips, false);
                        } else {
                            Activity activity = PbActivityStack.getInstance().currentActivity();
                            PbTradeJSDManager.getInstance().parseAndJumpToJSD(activity, jyJson);
                        }
                        return false;
                    }
                    // 6080 and 6081 are handled only when the request number matches the one
                    // stored when the request was sent. Replies for other requests, or without
                    // their data, fall through.
                    if (functionNo == 6080 && PbJYDataManager.mHD_6080Requestcode == requestNo && jyJson != null && jyJson.get("data") != null) {
                        PbRiskBookSignUtils.proc6080Response((JSONArray) jyJson.get("data"));
                        return true;
                    }
                    if (functionNo == 6081 && PbJYDataManager.mHD_6081Requestcode == requestNo && jyJson != null) {
                        PbRiskBookSignUtils.proc6081Response(jyJson);
                        return true;
                    }
                    // Function 6402 feeds the stock signing list. A null first element becomes an
                    // empty object, so its "284" value is absent and that null is parsed.
                    if (functionNo == 6402) {  //签约信息
                        JSONArray _dataJson = jyJson == null ? null : (JSONArray) jyJson.get("data");
                        // A reply without a payload, without a data array or with an empty one
                        // clears the signing list by parsing an empty string, instead of keeping
                        // the old one.
                        if (_dataJson != null && _dataJson.size() > 0) {
                            JSONObject dataObject = (JSONObject) _dataJson.get(0);
                            if (dataObject == null) {
                                dataObject = new JSONObject();
                            }
                            String strSignList = dataObject.getAsString("284");
                            PbStockSigningListReader.getInstance().parseString(strSignList);
                            return true;
                        }
                        PbStockSigningListReader.getInstance().parseString("");
                        return true;
                    }
                    // Only the reply to the request stored in mXQZPRequestCode shows the dialog,
                    // and only with a non-empty data array and an activity on top; the reply then
                    // falls through and passes on.
                    if (functionNo == 6107 && PbJYDataManager.getInstance().mXQZPRequestCode == requestNo) {
                        JSONArray arrJSon = jyJson == null ? null : (JSONArray) jyJson.get("data");
                        if (arrJSon != null && arrJSon.size() > 0) {
                            Activity currenAct = PbActivityStack.getInstance().currentActivity();
                            if (currenAct != null) {
                                PbXQZPDialog xqzpDialog = new PbXQZPDialog((currenAct));
                                xqzpDialog.showWithData(arrJSon);
                            }
                        }
                    }
                    return true;
                }
                // Functions 6011 and 3 reach this point. On the trade login page with the account
                // not yet connected, the reply is left to the page.
                if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
                        && !PbJYDataManager.getInstance().isTradeConnected(reservId)) {
                    return true;
                }
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(reservId);
                if (jyJson == null) {
                    return true;
                }
                // A negative code with a current trade data object is handled here. For -7 and -9,
                // status becomes 1707 and a logout-only dialog shows. For other codes, fewer than
                // 3 reconnect attempts gives a toast and another reconnect; 3 or more sets 1707
                // and shows a dialog with reconnect. Example: count 2 means a retry, count 3 means
                // the dialog. Without trade data nothing shows. All these cases are consumed.
                String retCode = jyJson.getAsString(PbSTEPDefine.STEP_CODE);
                int nRetCode = PbSTD.StringToInt(retCode);
                if (nRetCode < 0) {
                    String errMsg = (String) jyJson.get(PbSTEPDefine.STEP_MSG);

                    if (nRetCode != -7 && nRetCode != -9) {
                        if (tradeData != null) {
                            if (tradeData.getReconnectTimes() < 3) {
                                showNetErrorToast(errMsg);
                                PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservId);
                            } else {
                                tradeData.updateConnectStatus(1707);
                                showReconnectDialog(reservId, errMsg, true);
                            }
                        }
                    } else {
                        if (null != tradeData) {
                            tradeData.updateConnectStatus(1707);
                            showReconnectDialog(reservId, errMsg, false);
                        }
                    }
                    return false;
                }
                // A successful 6011 is ignored while status is 1707, the state set by the failure
                // paths above, so a late success cannot override a pending dialog.
                if (functionNo == 6011) {
                    if (null != tradeData && tradeData.mCurrentConnectState == 1707) {
                        return false;
                    }
                    PbTradeReconnectManager.getInstance().onJyConnected(reservId, jyJson);
                    PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);

                    if (user != null) {
                        String userType = user.getLoginType();
                        if (!TextUtils.isEmpty(userType) && (PbTradeConstants.PTK_TRADE_OPTION.equalsIgnoreCase(userType)
                                || PbTradeConstants.PTK_TRADE_STOCK.equalsIgnoreCase(userType) || PbTradeConstants.PTK_TRADE_MARGIN.equalsIgnoreCase(userType))) {
                            // Option, stock and margin accounts follow a successful connection
                            // with a list query for function 6040.
                            PbJYDataManager.getInstance().Request_ListQuery(6040, owner, recver, reservId, "");
                        }
                        // The statement flag comes from the first data element. Future accounts go
                        // to processSeperateJYSJD with any flag; other types, except outside and
                        // option, request confirmation only when the flag is 1. A null login type
                        // fails every equalsIgnoreCase check, so with flag 1 it also sends the
                        // confirmation request.
                        JSONArray dataArr = (JSONArray) jyJson.get("data");
                        if (dataArr != null && !dataArr.isEmpty()) {
                            JSONObject msgObject = (JSONObject) dataArr.get(0);
                            String jsdFlag = msgObject.getAsString(PbSTEPDefine.STEP_JSDBZ);
                            int signCode = PbSTD.StringToInt(jsdFlag);
                            if (PbTradeConstants.PTK_TRADE_FUTURE.equalsIgnoreCase(userType)) {
                                PbTradeJSDManager.getInstance().processSeperateJYSJD(signCode);
                            } else if ((!PbTradeConstants.PTK_TRADE_OUTSIDE.equalsIgnoreCase(userType) && !PbTradeConstants.PTK_TRADE_OPTION.equalsIgnoreCase(userType))
                                    && signCode == 1) {
                                PbJYDataManager.getInstance().Request_Confirm_JSD(owner, recver, reservId);
                            }
                        }
                    }
                }
                // Successful 6011 and 3 replies are consumed, with or without a user.
                return false;
            }
            // While offline the message passes on untouched. A guest starts the visitor quote
            // login. For other users, a null or empty payload does nothing. A missing "err" counts
            // as 0 and starts cloud certification. A negative "err", such as -1 from the
            // certification callbacks, shows the re-certify dialog. All online paths return false.
            case PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN: {
                JSONObject jData1 = (JSONObject) bd.getSerializable("jData");
                if (!checNetWorkActive()) {
                    return true;
                }

                if (!PbGlobalData.getInstance().isGuestLogin()) {
                    if (jData1 != null && !jData1.isEmpty()) {
                        String errorMessage = jData1.getAsString("data");
                        Number errNo = jData1.getAsNumber("err");
                        int loginRet = errNo != null ? errNo.intValue() : 0;
                        errorMessage = errorMessage == null ? "" : errorMessage;
                        if (loginRet < 0) {
                            // 云认证登录失败，提示重新认证
                            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                    .setTitle("提示").setMsg(errorMessage).setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setNegativeButton("重新认证", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            (PbHandler.this).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 进入登录页面
                                                    PbRegisterManager.getInstance().showRegisterPage();
                                                }
                                            }, 500);
                                        }
                                    })
                                    .show();
                        } else {
                            /*login serv success*/
                            startCloudCertify();
                        }
                    }
                } else {
                    PbRegisterManager.getInstance().doVisitorHQLogin();
                }
                return false;
            }
            // Asks before switching. Cancel does nothing, and the message passes on even when no
            // activity is on top.
            case PbUIMsgDef.MSG_UI_BO_CAI: {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity != null) {
                    new PbAlertDialog(activity).builder().setMsg("切换到到财神版?").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", view -> finishAndJumpSDK(activity, view))
                            .setNegativeButton("取消", view -> {
                            }).show();
                }
                return true;
            }
            // Pushes. Cloud-module pushes go to PbYTZUtils and pass on. Trade pushes 56005, 56103
            // and 6020 take the order-report pop-up path; 56003 and 6091 open the notice dialog
            // when a payload exists; any other trade push passes on.
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN) {
                    PbYTZUtils.onLineMessage(PbActivityStack.getInstance().currentActivity(), bd);
                    return true;
                }
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    if (functionNo != 56005 && functionNo != 56103 && functionNo != 6020) {
                        if (functionNo != 56003 && functionNo != 6091) {
                            return true;
                        }
                        JSONObject pushJson = (JSONObject) bd.get("jData");
                        if (pushJson != null) {
                            PbMessageAlert.processPushNoticeDialog(pushJson);
                            return false;
                        }
                        return true;
                    }
                    JSONObject wthbJson = (JSONObject) bd.get("jData");
                    // The pop-up shows only while the current trade data is logged in. A
                    // PbBaseActivity shows it itself, other activities use the shared
                    // messageAlert. A push that arrives while logged out is consumed without
                    // showing anything. With no activity on top the push passes on.
                    if (PbActivityStack.getInstance().currentActivity() != null) {
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        if (tradeData != null && tradeData.mTradeLoginFlag) {
                            if (activity instanceof PbBaseActivity) {
                                ((PbBaseActivity) activity).processPopWindowNew(wthbJson, reservId);
                            } else {
                                showWthbPopWindow(activity, wthbJson, reservId);
                            }
                            return true;
                        }
                        return false;
                    }
                }
                return true;
            }
            // On the trade login page, a timeout for the trade or trade-speed module of an account
            // not yet connected is left to the page. Trade timeouts except function 6601 start a
            // reconnect; every other timeout is consumed with no action.
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN && (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE || moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADESPEED)
                        && !PbJYDataManager.getInstance().isTradeConnected(reservId)) {
                    return true;
                }
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && functionNo != 6601) {
                    PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservId);
                }
                return false;
            // Negative trade statuses are handled here unless the login page owns an unconnected
            // account: -9999 reconnects, -9998 shows a toast, -9997 a dialog with reconnect, -9996
            // a logout-only dialog. Any other negative status reconnects, waiting 1000 ms on this
            // thread first when the network manager reports the network up.
            case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                String reconnectErr = null;
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && status < 0) {
                    if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
                            && !PbJYDataManager.getInstance().isTradeConnected(reservId)) {
                        return true;
                    }
                    JSONObject jData2 = (JSONObject) bd.getSerializable("jData");
                    if (-9999 == status) {
                        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservId);
                    } else if (-9998 == status) {
                        if (jData2 != null) {
                            reconnectErr = jData2.getAsString("jyReconnectErrMsg");
                        }
                        showNetErrorToast(TextUtils.isEmpty(reconnectErr) ? "交易重连失败" : reconnectErr);
                    } else if (-9997 == status) {
                        if (jData2 != null) {
                            reconnectErr = jData2.getAsString("jyReconnectErrMsg");
                        }
                        showReconnectDialog(reservId, TextUtils.isEmpty(reconnectErr) ? "交易连接失败" : reconnectErr, true);
                    } else if (-9996 == status) {
                        if (jData2 != null) {
                            reconnectErr = jData2.getAsString("jyReconnectErrMsg");
                        }
                        showReconnectDialog(reservId, TextUtils.isEmpty(reconnectErr)
                                ? "账号连接出错，请重新登录" : reconnectErr, false);
                    } else {
                        if (PbNetworkManager.getInstance().getNetWorkStatus()) {
                            try {
                                Thread.sleep(1000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservId);
                    }
                    return false;
                }
                // Cloud-module statuses 2100 and -2100 are consumed; all others pass on.
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN) {
                    JSONObject jData2 = (JSONObject) bd.get("jData");
                    if (jData2 != null) {
                        jData2.getAsString("Success");
                        jData2.getAsString("ErrorCode");
                        jData2.getAsString("Message");
                    }
                    if (status == 2100 || status == -2100) {
                        return false;
                    }
                    return true;
                }
                // Quote-module status changes go to handleHQStatusChange, which re-subscribes only
                // on 20; the message still passes on.
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                    handleHQStatusChange(status);
                }
                return true;
            }
            // Any other message type passes on unchanged to the subclass.
            default:
                return true;
        }
    }
}
