/*
 * Keeps each logged-in trade account's connection and network state in step with app and network
 * events, and starts automatic relogins. The public entry points for a foreground check, network
 * up, network down and account change all go through handleAction. It walks the trade data held by
 * PbJYDataManager and then probes the server with WTCheckActive, updates the network status, or
 * calls jyReconnectWithPPFInfo. That method passes a relogin through a chain of state checks,
 * marks the account as reconnecting, and may gather device info asynchronously before calling
 * jyUserReLogin. The wtPrehandleTradeConnected overloads let callers check an account before
 * trading, and they alert the user and post a UI status event when it is unusable.
 */
package com.galrero.fenrira.trade.reconnect;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoDismissDialog;
import com.galrero.fenrira.utils.PbNetworkUtils;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.pbkit.PbKitDefine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.minidev.json.JSONObject;

/**
 * Lazily created singleton that holds only the trade module handle and a main-looper handler; all
 * per-account state lives in the PbTradeData objects owned by PbJYDataManager.
 */
public class PbTradeReconnectManager {
    private static PbTradeReconnectManager instance;
    /**
     * Created on the main looper and passed both to the auto-dismiss alert and to the asynchronous
     * device-info request.
     */
    public Handler handler;
    /**
     * Only ACTION_CHANGE_ACCOUNT is acted on for a single cid; the other three codes take effect
     * only on the all-accounts path of handleAction.
     */
    public static final int ACTION_BACK_TO_FRONT_CHECK = 1;
    public static final int ACTION_NETWORK_DISCONNECTED = -1;
    public static final int ACTION_NETWORK_CONNECTED = 0;
    public static final int ACTION_CHANGE_ACCOUNT = 4;

    //构造一个ModuleObject存放交易Module
    private PbModuleObject moduleObject = new PbModuleObject();
    //构造函数
    private PbTradeReconnectManager() {
        //查找交易模块
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * -8888 is a sentinel meaning every logged-in account, so a real cid with that value would be
     * treated as all accounts.
     */
    private void handleActionForAll(int action) {
        handleAction(action, -8888);
    }

    /**
     * With a real cid, only that account is looked up and any action other than
     * ACTION_CHANGE_ACCOUNT is ignored; an unknown cid does nothing. With -8888, every key of the
     * logged-in map is visited and null entries are skipped by each branch.
     */
    private void handleAction(int action, int cid) {
        HashMap<Integer, PbTradeData> loggedTradeDataMap = PbJYDataManager.getInstance().getLoggedTradeDataMap();
        if (cid != -8888) {
            PbTradeData pbTradeData = loggedTradeDataMap.get(cid);
            if (pbTradeData == null) {
                return;
            }
            switch (action) {
                case ACTION_CHANGE_ACCOUNT:
                    PbLog.d("JyReconnect", "ACTION_CHANGE_ACCOUNT");
                    checkActive(pbTradeData);
                    break;
            }
        } else {
            Set<Integer> reqIdSet = loggedTradeDataMap.keySet();
            for (Iterator it = reqIdSet.iterator(); it.hasNext(); ) {
                Integer reqid = (Integer) it.next();
                PbTradeData pbTradeData = loggedTradeDataMap.get(reqid);
                switch (action) {
                    case ACTION_BACK_TO_FRONT_CHECK:
                        checkActive(pbTradeData);
                        break;
                    case ACTION_NETWORK_DISCONNECTED:
                        if (pbTradeData != null) {
                            // 1706 is the same network status that jyReconnectWithPPFInfo sets
                            // when the device reports no network.
                            pbTradeData.updateNetworkStatus(1706);
                        }
                        break;
                    case ACTION_NETWORK_CONNECTED:
                        //网络已连接
                        if (pbTradeData != null) {
                            // Records 1705 before the reconnect attempt, which checks the device
                            // network again and may overwrite this status with 1706.
                            pbTradeData.updateNetworkStatus(1705);
                            //如果有需要重连则重连
                            jyReconnectWithPPFInfo(pbTradeData.cid);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Probes the account through the trade module. A result of -2 starts a relogin. A result of
     * -38 posts event -9996 with a re-login message and sets connect state 1707, which makes later
     * jyReconnectWithPPFInfo calls return early. Any other result is only logged.
     */
    private void checkActive(PbTradeData pbTradeData) {
        if (pbTradeData == null) {
            return;
        }
        //发送测试交易消息给主站
        int  nErrID = ((PbTradeRequestService) moduleObject.mModuleObj).WTCheckActive(-1, -1,pbTradeData.cid);
        PbLog.d("JyReconnect", "check, nErrID=" + nErrID);
        if (nErrID == -2) {
            jyReconnectWithPPFInfo(pbTradeData.cid);
        } else if (nErrID == -38) {
            JSONObject eventData = new JSONObject();
            eventData.put("jyReconnectErrMsg", "账号连接出错，请重新登录");
            PbUIManager.getInstance().notifyModulCurStatus(
                    PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE,
                    pbTradeData.cid,
                    -9996,
                    eventData.size(),
                    eventData);
            pbTradeData.updateConnectStatus(1707);
        }
    }

    /**
     * An account counts as usable only when its connect state is 1709 and its network state is
     * 1705. A missing account or any other pair returns false, and the auto-dismiss alert appears
     * only if showAlertView is set.
     */
    private boolean isConnectedOrAlert(int cid, boolean showAlertView) {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getLoggedTradeDataMap().get(cid);
        if (pbTradeData != null) {
            if (pbTradeData.mCurrentConnectState == 1709
                    && pbTradeData.mCurrentNetworkState == 1705) {
                return true;
            }
        }
        if (showAlertView) {
            PbAutoDismissDialog.autoDismiss(PbActivityStack.getInstance().currentActivity(), "交易通道断开，请稍后再试!", handler);
        }
        return false;
    }

    /**
     * Synchronized so that the constructor and its module lookup run only on the first call.
     */
    public static synchronized PbTradeReconnectManager getInstance() {
        if (instance == null) {
            instance = new PbTradeReconnectManager();
        }
        return instance;
    }

    public int getCurrentStatus(int cid) {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (pbTradeData == null) {
            // 1711 is also the state jyReconnectWithPPFInfo gives an account that is not logged
            // in.
            return 1711;
        } else {
            return pbTradeData.mCurrentConnectState;
        }
    }

    public void jyChangeAccount(int cid) {
        handleAction(ACTION_CHANGE_ACCOUNT, cid);
    }

    public void jyCheck() {
        handleActionForAll(ACTION_BACK_TO_FRONT_CHECK);
    }

    public void jyOnNetworkConnected() {
        handleActionForAll(ACTION_NETWORK_CONNECTED);
    }

    public void jyOnNetworkDisconnectd() {
        handleActionForAll(ACTION_NETWORK_DISCONNECTED);
    }

    /**
     * 如果需要，则重连
     */
    public void jyReconnectWithPPFInfo(int cid) {
        // The checks run in this order. Missing data posts event -9996. An account that is not
        // logged in gets 1711. State 1708 means an attempt is already running. No device network
        // sets 1706. State 1707 stops retries. Three or more reconnect times turns into 1707. For
        // example, when getReconnectTimes() returns 3, the account moves to 1707 and every later
        // call stops at the 1707 check. The network check comes before the 1707 check, so network
        // status is refreshed even for accounts that will not retry.
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (pbTradeData == null) { //交易通道失败
            JSONObject eventData = new JSONObject();
            eventData.put("jyReconnectErrMsg", "账号连接出错，请重新登录");
            PbUIManager.getInstance().notifyModulCurStatus(
                    PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE,
                    cid,
                    -9996,
                    eventData.size(),
                    eventData);
            return;
        }
        if (!pbTradeData.mTradeLoginFlag) { //如果没登陆，则只更新为未登录状态
            pbTradeData.updateConnectStatus(1711);
            return;
        }

        if (pbTradeData.mCurrentConnectState == 1708) {
            return;
        }

        //判断网络连接是否存在
        if (!PbNetworkUtils.isNetworkConnected(PbGlobalData.getInstance().getContext())) {
            pbTradeData.updateNetworkStatus(1706);
            return;
        } else {
            // Writes 1705 only when the stored status differs.
            if (pbTradeData.mCurrentNetworkState != 1705) {
                pbTradeData.updateNetworkStatus(1705);
            }
        }

        if (pbTradeData.mCurrentConnectState == 1707) {
            return;
        }
        //判断是否未达最大重连次数
        if (pbTradeData.getReconnectTimes() >= 3) {
            pbTradeData.updateConnectStatus(1707);
            return;
        }

        // Set before any asynchronous work, so an overlapping call for the same account returns at
        // the 1708 check above.
        pbTradeData.updateConnectStatus(1708);
        PbUser pbUser = PbJYDataManager.getInstance().getUserByCid(cid);

        boolean isNeedSmsVerify = false;

        // Device info is gathered only when the user has a non-empty PPF type and the
        // info-collection proxy exists. Otherwise the relogin goes ahead with null device info.
        if (null != pbUser && !TextUtils.isEmpty(pbUser.getPPFType())) {
            String ppfType = pbUser.getPPFType();
            String productName = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
            PbInfoCollectionInterface pbInfoProxy = PbThirdSDKProxyFactory.getInstance().createProxy(PbInfoCollectionInterface.class);
            if (pbInfoProxy != null) {
                pbInfoProxy.asyncGetDeviceInfo(handler, map -> {
                    //请求登录
                    String phoneNum = PbGlobalData.getInstance().getPhoneNum();
                    String tmpPhoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
                    if (!TextUtils.isEmpty(tmpPhoneNum)) {
                        phoneNum = tmpPhoneNum;
                    }
                    String ppfJsonStr = PbGlobalData.getInstance().getDeviceJsonInfo(
                            pbUser.getLoginType(), phoneNum, map, isNeedSmsVerify, true);
                    PbLog.d("PbDeviceMonitor", " req jyReconnectWithPPFInfo:" + ppfJsonStr);
                    PbJYDataManager.getInstance().jyUserReLogin(cid, pbTradeData, ppfJsonStr);
                }, ppfType, productName);
            } else {
                PbJYDataManager.getInstance().jyUserReLogin(cid, pbTradeData, null);
            }
        } else {
            PbJYDataManager.getInstance().jyUserReLogin(cid, pbTradeData, null);
        }
    }

    @NonNull
    public void onJyConnected(int cid, JSONObject jsonData) {
        PbJYDataManager.getInstance().onJyReconnectSuccess(cid, jsonData);
    }

    /**
     * Checks the currently selected account, so it depends on PbJYDataManager's current cid at the
     * moment of the call.
     */
    public boolean wtPrehandleTradeConnected(boolean showAlertView) {
        return isConnectedOrAlert(PbJYDataManager.getInstance().getCurrentCid(), showAlertView);
    }

    /**
     * Unlike the boolean overload, this shows a Toast whenever an activity is in front and posts a
     * UI event: -9997 for state 1707, -9996 for a missing account or state 1711. Any other state
     * is published again unchanged and the method returns false, leaving the relogin to the
     * reconnect path.
     */
    public boolean wtPrehandleTradeConnected(int cid) {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getLoggedTradeDataMap().get(cid);
        if (pbTradeData != null) {
            if (pbTradeData.mCurrentConnectState == 1709 && pbTradeData.mCurrentNetworkState == 1705) {
                return true;
            }
        }
        if (PbActivityStack.getInstance().currentActivity() != null) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
        if (pbTradeData != null) {
            //如果有登录过交易，需要重连，
            if (pbTradeData.mCurrentConnectState != 1711) {
                if (pbTradeData.mCurrentConnectState == 1707) { //登录失败直接抛网络错误
                    pbTradeData.updateConnectStatus(1707);
                    JSONObject eventData = new JSONObject();
                    eventData.put("jyReconnectErrMsg", "交易连接失败");
                    PbUIManager.getInstance().notifyModulCurStatus(
                            PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE,
                            cid,
                            -9997,
                            eventData.size(),
                            eventData);
                    return false;
                } else {//否则直接返回false，让其自己重连
                    pbTradeData.updateConnectStatus(pbTradeData.mCurrentConnectState);
                }
                return false;
            }
        }
        // Reached for a missing account or one in state 1711, meaning it was never logged in.
        JSONObject eventData = new JSONObject();
        eventData.put("jyReconnectErrMsg", "交易连接失败");
        PbUIManager.getInstance().notifyModulCurStatus(
                PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE,
                cid,
                -9996,
                eventData.size(),
                eventData);

        return false;
    }
}
