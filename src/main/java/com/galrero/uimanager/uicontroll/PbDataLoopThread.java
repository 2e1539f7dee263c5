/*
 * Drains three command queues on three worker threads and routes each command by type to a handler
 * that passes HQ market data to PbHQController, passes trade data to PbJYDataManager, or copies
 * the command's fields into a Bundle for the UI handler. When a custom login page is in use and is
 * not on top, the same Bundle also goes to the SDK login handler. Status changes for the HQ module
 * also drive reconnect decisions, auth-expiry notices and local broadcasts. start must be called
 * to create the threads, and stop only clears the shared running flag that each loop checks before
 * taking its next command. All three threads share hqModule and the same handler methods, so
 * handlers can run concurrently.
 */
package com.galrero.uimanager.uicontroll;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.sdk.PbKitSdkData;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbDataLoopThread {
    private PbDataLoopQueue mainQueue;    // 数据命令队列,全局数据添加命令,线程从尾端取出命令处理数据
    private PbDataLoopQueue pushQueue;    // 数据命令队列,全局数据添加命令,线程从尾端取出命令处理数据
    /**
     * Drained by jyThread through the same handleCommand as the other two queues, so routing
     * depends on the command's module id and type, not on which queue it came from.
     */
    private PbDataLoopQueue jyQueue;
    private boolean running;        // 线程运行标志
    private Thread mainThread;        // 主线程,处理队列数据
    private Thread pushThread;
    private Thread jyThread;
    private Handler uiHandler;        // 业务逻辑处理handler

    /**
     * Holder for the HQ module object. getHQService fills it through queryModule the first time
     * it is needed.
     */
    private PbModuleObject hqModule = new PbModuleObject();

    /**
     * DataLoopThread 构造函数
     *
     * @param mainQueue:入口队列,readLoopData加命令
     */
    public PbDataLoopThread(PbDataLoopQueue mainQueue, PbDataLoopQueue pushQueue, PbDataLoopQueue jyQueue,
                            Handler uiHandler) {
        // No thread exists yet; running stays false until start sets it and creates the loops.
        running = false;

        this.mainQueue = mainQueue;
        this.pushQueue = pushQueue;
        this.jyQueue = jyQueue;

        this.uiHandler = uiHandler;
    }

    /**
     * Parses market status, then calls refreshNametable once per JSONObject entry in the parsed
     * list. For example, three parsed entries give three refresh calls and a return of true, while
     * a null or empty list gives no refresh and false. handleStatusChange uses the result as its
     * sendToUi flag; handleHqReturn ignores it.
     */
    private boolean handleMarketStatus(JSONObject jData) {
        ArrayList<JSONObject> paramArrayList = (ArrayList) PbHQDataManager.getInstance().parseMarketStatusData(jData);
        boolean sendToUi = true;
        if (paramArrayList != null && paramArrayList.size() > 0) {
            sendToUi = true;
        } else {
            sendToUi = false;
        }

        if (paramArrayList != null && paramArrayList.size() > 0) {
            for (Object obj : paramArrayList) {
                if (obj instanceof JSONObject) {
                    PbLog.d("==>请求码表", ((JSONObject) obj).toJSONString());

                    getHQService().refreshNametable();
                }
            }
        }

        return sendToUi;
    }

    /**
     * Posts MSG_UI_MODULE_REG_TOKEN to uiHandler with the HQ module id and a fixed payload whose
     * "err" is 0. handleStatusChange calls it when a disconnect cannot lead to a reconnect from
     * this class.
     */
    private void notifyAuthExpired() {
        Message msg = uiHandler.obtainMessage();
        msg.what = PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN;
        Bundle bundle = new Bundle();
        JSONObject jobj = new JSONObject();
        jobj.put("data", "认证过期");
        jobj.put("err", 0);
        bundle.putSerializable("moduleId", PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ);
        bundle.putSerializable("jData", jobj);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    /**
     * Queries the "PbModuleHQ" module only while the holder has no object, so later calls reuse
     * the stored one; the result is cast to PbHQService.
     */
    private PbHQService getHQService() {
        if (hqModule != null && hqModule.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        return (PbHQService) hqModule.mModuleObj;
    }

    /**
     * True only for the four listed market ids; the nametable branch uses it to decide whether a
     * changed code table warrants a broadcast.
     */
    private boolean isTargetMarket(Integer marketID) {
        boolean isTarget = false;
        if (marketID == PbHQDefine.MARKET_SZQQ ||
                marketID == PbHQDefine.MARKET_SHQQ ||
                marketID == PbHQDefine.MARKET_SHQQFZ ||
                marketID == PbHQDefine.MARKET_SZQQFZ) {
            isTarget = true;
        }
        return isTarget;
    }

    /**
     * 处理队列数据,启动线程调用
     */
    private void handleCommand(PbDataCommand command) {
        // A null command is ignored, so a worker loop that receives null simply goes round again.
        if (command == null) {
            return;
        }

        // Command types other than the five listed fall through the switch and are dropped without
        // any message.
        switch (command.mCommandType) {
            case PbDataCommand.COMMAND_DATA_ALL_RETURN:// HQ数据返回
                handleHqReturn(command);
                break;
            case PbDataCommand.COMMAND_DATA_REP_RETURN:// HQ行情进度
                handleHqProgress(command);
                break;
            case PbDataCommand.COMMAND_DATA_PUSH:// HQ行情推送数据
                handleHqPush(command);
                break;
            case PbDataCommand.COMMAND_DATA_TIME_OUT:// HQ查询超时
                handleHqQueryTimeout(command);
                break;
            case PbDataCommand.COMMAND_STATUS_CHANGE:// HQ状态变化
                handleStatusChange(command);
                break;
        }
    }

    /**
     * Runs for trade pushes, with cid taken from the command's reservid. It compares the login
     * type of the user for that cid with field "223" of the push data and may schedule a broadcast
     * on the main thread.
     */
    private void handleHYDialog(JSONObject jData, int nFunctionNo, long nErrorCode, int cid) {
        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        String passwdRight = user == null ? "" : user.getLoginType();
        // Only function 56004 is handled; every other function number leaves without effect, as do
        // a missing trade record for the cid or null data.
        if (nFunctionNo == 56004) {
            if (PbJYDataManager.getInstance().getCurrentTradeData(cid) == null) {
                return;
            }

            if (jData == null) {
                return;
            }

            int password_right = PbSTD.StringToInt(jData.getAsString("223"));
            // Both conditions must hold: the pushed value must parse to 5 and the user's login
            // type must be "6". A null user gives an empty login type, which never matches.
            if (password_right == 5 &&
                    passwdRight.equals("6")) {
                // Posted to the main looper with a 1500 ms delay, so the check and broadcast run
                // on the UI thread, and the global flag is read when the runnable runs, not when
                // the push arrived.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PbGlobalData.getInstance().getShowHYDialog() == true) {
                            broadcastHandleType(1);
                            // Clearing the flag after broadcasting makes later matching pushes do
                            // nothing until something sets it true again.
                            PbGlobalData.getInstance().setShowHYDialog(false);
                        }
                    }
                }, 1500L);
            }
        }
    }

    /**
     * Handles a completed request. HQ and HQ_WP results go only to PbHQController. Trade results
     * are parsed, then all non-HQ results are posted to uiHandler and, conditionally, to the SDK
     * login handler.
     */
    private void handleHqReturn(PbDataCommand command) {
        int nModuleId = command.mModuleID;

        int nFunctionNo = command.mFunctionNo;
        JSONObject jData = command.mJsonData;

        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ ||
                nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP) {
            switch (nFunctionNo) {
                case PbHQModuleDef.HQFN_NAMETABLE: {//码表
                    if (jData != null) {
                        PbLog.d("==>nametable request return", jData.toJSONString());

                        // "Data" holds market ids. Each element goes through String.valueOf and
                        // StringToInt, so ["1","20"] becomes [1, 20].
                        JSONArray data = (JSONArray) jData.get("Data");//市场ID
                        ArrayList<Integer> marketList = new ArrayList<>();
                        if (data != null && data.size() > 0) {
                            for (Object item : data) {
                                marketList.add(PbSTD.StringToInt(String.valueOf(item)));
                            }
                            // The loop walks the market ids copied from data and broadcasts once
                            // if any of them is a target market.
                            for (Object item : marketList) {
                                if (isTargetMarket((Integer) item)) {
                                    // Broadcasts the whole list, not just the target markets, and
                                    // the break ensures at most one broadcast per nametable
                                    // return.
                                    broadcastNameTableChanged(marketList);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;

                case PbHQModuleDef.HQFN_MKSTATUS:
                case PbHQModuleDef.HQFN_STATUSCHANGE: {// 接收市场状态信息
                    PbLog.d("==>all return", "HQFN_MKSTATUS 市场状态改变!");
                    // The market-status result is ignored here; the command is forwarded to the
                    // controller below regardless.
                    handleMarketStatus(jData);
                }
                break;

                default:
                    break;
            }

            // The command object is mutated so that the controller sees the HQ module id for both
            // HQ and HQ_WP returns.
            command.mModuleID = PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ;

            PbHQController.getInstance().onDataAllReturn(command.mModuleID,
                    command.mReservid,
                    command.mhOwner,
                    command.mhRecv,
                    command.mReqNo,
                    command.mFunctionNo,
                    command.mErrorcode,
                    command.mIsLastPack,
                    command.mJsonDataSize,
                    command.mJsonData);
            // Because of this return, HQ returns never reach uiHandler or the SDK login handler
            // from this method.
            return;
        }

        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            // A function number of 0 skips trade parsing, but the result is still posted to the UI
            // below.
            if (nFunctionNo != 0) {
                PbJYDataManager.getInstance().
                        parseJYData(jData,
                                nFunctionNo,
                                command.mErrorcode,
                                command.mhOwner,
                                command.mhRecv,
                                command.mReservid,
                                command.mReqNo);
            }
        }

        //回调页面刷新数据
        Handler targetHandler = uiHandler;
        // Any module other than HQ and HQ_WP reaches here. For trade results this runs after
        // PbJYDataManager has parsed the data.
        if (targetHandler != null) {
            Message msg = targetHandler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", nModuleId);
            bundle.putInt("reservId", command.mReservid);
            bundle.putInt("owner", command.mhOwner);
            bundle.putInt("recver", command.mhRecv);
            bundle.putInt("requestNO", command.mReqNo);
            bundle.putInt("functionNO", nFunctionNo);
            bundle.putLong("errorCode", command.mErrorcode);
            bundle.putInt("isLastPack", command.mIsLastPack);
            bundle.putInt("size", command.mJsonDataSize);
            bundle.putSerializable("jData", command.mJsonData);
            bundle.putSerializable("jData", command.mJsonData);
            msg.setData(bundle);
            targetHandler.sendMessage(msg);
        }

        // The login handler is fetched unconditionally but used only when a custom login page is
        // configured and the top page is not MINI_TRADE_LOGIN; it gets the same fields as the UI
        // message.
        targetHandler = PbKitSdkData.getInstance().getLoginHandle();
        if (PbKitSdkData.getInstance().isUseCustomLoginPage() &&
                PbUIManager.getInstance().getTopPageId() != PbUIPageDef.MINI_TRADE_LOGIN) {

            if (targetHandler != null) {
                Message msg = targetHandler.obtainMessage();
                msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
                Bundle bundle = new Bundle();
                bundle.putInt("moduleId", nModuleId);
                bundle.putInt("reservId", command.mReservid);
                bundle.putInt("owner", command.mhOwner);
                bundle.putInt("recver", command.mhRecv);
                bundle.putInt("requestNO", command.mReqNo);
                bundle.putInt("functionNO", nFunctionNo);
                bundle.putLong("errorCode", command.mErrorcode);
                bundle.putInt("isLastPack", command.mIsLastPack);
                bundle.putInt("size", command.mJsonDataSize);
                bundle.putSerializable("jData", command.mJsonData);
                bundle.putSerializable("jData", command.mJsonData);
                msg.setData(bundle);
                targetHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Push counterpart of handleHqReturn. HQ pushes go only to PbHQController; other pushes may be
     * parsed as trade data, checked for level-3 counter messages, and then posted to the UI and
     * SDK handlers.
     */
    private void handleHqPush(PbDataCommand command) {
        int nModuleId = command.mModuleID;
        int nFunctionNo = command.mFunctionNo;
        JSONObject jData = command.mJsonData;

        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ ||
                nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP) {
            // As in handleHqReturn, HQ_WP pushes are relabelled as HQ before reaching the
            // controller.
            command.mModuleID = PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ;

            PbHQController.getInstance().onDataPush(command.mModuleID,
                    command.mReservid,
                    command.mFunctionNo,
                    command.mJsonDataSize,
                    command.mJsonData);
            return;
        }

        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            PbJYDataManager.getInstance().parseJYPushData(jData,
                    nFunctionNo,
                    command.mErrorcode,
                    command.mReservid);
            // Runs after parseJYPushData, so any trade state the parse updates is in place before
            // the dialog check looks up the user.
            handleHYDialog(jData, nFunctionNo, command.mErrorcode, command.mReservid);
        }

        // This check is not limited to trade pushes; any non-HQ push with function 57002 and data
        // is scanned.
        if ( nFunctionNo == 57002 && jData != null ) {
            //消息等级为3时，弹窗显示
            JSONArray jsonArray = (JSONArray) jData.get("data");
            if ( jsonArray != null && (jsonArray.size() > 0) ) {
                for ( int i = 0; i < jsonArray.size(); i++ ) {
                    JSONObject jo = (JSONObject) jsonArray.get(i);
                    // Key "897" holds the level and "898" the text. Each entry whose level is
                    // exactly "3" sends its own broadcast, so two level-3 entries and one level-1
                    // entry give two broadcasts.
                    String errLevel = jo.getAsString("897");
                    String errText = jo.getAsString("898");

                    if (!TextUtils.isEmpty(errLevel) && TextUtils.equals(errLevel, "3")) {
                        broadcastCounterMessage(errText);
                    }
                }
            }
        }

        //回调处理
        Handler targetHandler = uiHandler;
        // Push messages carry fewer fields than return messages: there is no owner, receiver,
        // request number or error code.
        if (targetHandler != null) {
            Message msg = targetHandler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_PUSH;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", command.mModuleID);
            bundle.putInt("reservId", command.mReservid);
            bundle.putInt("functionNO", command.mFunctionNo);
            bundle.putInt("size", command.mJsonDataSize);
            bundle.putSerializable("jData", command.mJsonData);
            msg.setData(bundle);
            targetHandler.sendMessage(msg);
        }
        if (PbKitSdkData.getInstance().isUseCustomLoginPage() &&
                PbUIManager.getInstance().getTopPageId() != PbUIPageDef.MINI_TRADE_LOGIN) {
            Handler sdkHandle = PbKitSdkData.getInstance().getLoginHandle();
            if (sdkHandle != null) {
                Message msg = sdkHandle.obtainMessage();
                msg.what = PbUIMsgDef.MSG_UI_DATA_PUSH;
                Bundle bundle = new Bundle();
                bundle.putInt("moduleId", command.mModuleID);
                bundle.putInt("reservId", command.mReservid);
                bundle.putInt("functionNO", command.mFunctionNo);
                bundle.putInt("size", command.mJsonDataSize);
                bundle.putSerializable("jData", command.mJsonData);
                msg.setData(bundle);
                sdkHandle.sendMessage(msg);
            }
        }
    }

    /**
     * Progress reports go only to uiHandler, never to the SDK login handler, and add the total and
     * current frame counts.
     */
    private void handleHqProgress(PbDataCommand command) {
        Handler targetHandler = uiHandler;
        if (targetHandler != null) {
            Message msg = targetHandler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_REP_RETURN;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", command.mModuleID);
            bundle.putInt("reservId", command.mReservid);
            bundle.putInt("owner", command.mhOwner);
            bundle.putInt("recver", command.mhRecv);
            bundle.putInt("requestNO", command.mReqNo);
            bundle.putInt("functionNO", command.mFunctionNo);
            bundle.putInt("allFrame", command.mAllFrame);
            bundle.putInt("currentFrame", command.mCurFrame);
            bundle.putInt("size", command.mJsonDataSize);
            bundle.putSerializable("jData", command.mJsonData);
            msg.setData(bundle);
            targetHandler.sendMessage(msg);
        }
    }

    private void handleHqQueryTimeout(PbDataCommand command) {
        // The startup query manager sees the timeout first, before either handler is notified.
        PbHQStartQueryManager.getInstance().processHQStartupQueryTimeout(command);

        Handler targetHandler = uiHandler;
        if (targetHandler != null) {
            Message msg = targetHandler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_TIME_OUT;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", command.mModuleID);
            bundle.putInt("reservId", command.mReservid);
            bundle.putInt("owner", command.mhOwner);
            bundle.putInt("recver", command.mhRecv);
            bundle.putInt("requestNO", command.mReqNo);
            bundle.putInt("functionNO", command.mFunctionNo);
            msg.setData(bundle);
            targetHandler.sendMessage(msg);
        }

        if (PbKitSdkData.getInstance().isUseCustomLoginPage() &&
                PbUIManager.getInstance().getTopPageId() != PbUIPageDef.MINI_TRADE_LOGIN) {
            Handler sdkHandle = PbKitSdkData.getInstance().getLoginHandle();
            if (sdkHandle != null) {
                Message msg = sdkHandle.obtainMessage();
                msg.what = PbUIMsgDef.MSG_UI_DATA_TIME_OUT;
                Bundle bundle = new Bundle();
                bundle.putInt("moduleId", command.mModuleID);
                bundle.putInt("reservId", command.mReservid);
                bundle.putInt("owner", command.mhOwner);
                bundle.putInt("recver", command.mhRecv);
                bundle.putInt("requestNO", command.mReqNo);
                bundle.putInt("functionNO", command.mFunctionNo);
                msg.setData(bundle);
                sdkHandle.sendMessage(msg);
            }
        }
    }

    /**
     * Records the HQ connection status, decides on reconnects for HQ disconnects, and forwards
     * statuses to PbHQController and the UI. sdkDealAutoLoginStatus marks cases that this class
     * does not settle itself: when non-zero, the controller is notified and the UI Bundle includes
     * jData.
     */
    private void handleStatusChange(PbDataCommand command) {
        int nModuleId = command.mModuleID;
        int nStatus = command.mStatus;
        JSONObject jData = command.mJsonData;
        int sdkDealAutoLoginStatus = 0;
        boolean sendToUi = true;

        if (PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ == nModuleId) {
            // hqStatus in PbHQConnectManager is written by both the HQ branch and the HQ_WP
            // branch, so it holds whichever status came last.
            PbHQConnectManager.getInstance().hqStatus = nStatus;

            switch (nStatus) {
                case PbHQModuleDef.HQS_COM_DISCONNET: {// 连接断开
                    PbLog.d("processStatusChange HQS_COM_DISCONNET");
                    // Leaving here skips the broadcast, the controller, and both UI messages when
                    // the app has not started an HQ connection.
                    if (PbGlobalData.mIsCalledHQConnect == false) {
                        return;
                    }

                    boolean bReconnect = true;

                    // Sent before the error checks, so receivers see the disconnect even when a
                    // reconnect follows.
                    broadcastConnectStatus(nStatus);
                    if (jData != null) {
                        String errStr = jData.getAsString("ErrID");
                        if (errStr != null && errStr.isEmpty() == false) {

                            int nErrId = PbSTD.StringToInt(errStr);
                            // Any ErrID at or below -1000 stops the reconnect, but only while HQ
                            // is not already logged in. For example, "-1112" parses to -1112 and
                            // is caught here as well as by the check below.
                            if (nErrId <= -1000) { //说明sdk代码登录用户策略出错或者接口已废弃
                                if (!PbHQConnectManager.getInstance().isHqAlreadyLogin()) {
                                    bReconnect = false;
                                    jData.getAsString("Error");
                                    PbLog.d("bReconnect = false, jData:" + jData.toString());
                                }
                            }

                            // "-1112" always blocks reconnection and sends the limit broadcast,
                            // even when HQ is already logged in.
                            if (TextUtils.equals(errStr, "-1112")) {
                                broadcastLimitReconnect();
                                bReconnect = false;
                            }
                        }
                    }

                    // Reconnection is considered only when no error blocked it and either the app
                    // is not in the HK outer-market mode or HQ is logged in.
                    if (bReconnect && (PbGlobalData.getInstance().isHKWaiPan() == false || PbGlobalData.getInstance().isHQLogin())) {//港股外盘
                        if (PbGlobalData.getInstance().isGuestLogin() && PbNetworkManager.getInstance().getNetWorkStatus()) { //校验网络状况
                            // On the HQ login or loading page no reconnect is issued; the flag
                            // passes the status to the controller and the page instead.
                            if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_QQ_HQ_LOGIN
                                    || PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_LOADING) {
                                sdkDealAutoLoginStatus = 1;
                            } else {
                                PbLog.d("HQReconnect guestlogin");
                                PbHQController.getInstance().HQReConnect(-1);
                            }
                        } else if (!(PbGlobalData.getInstance().isCloudCertifyTokenExpired()) && PbNetworkManager.getInstance().getNetWorkStatus()) { //校验网络状况
                            if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_QQ_HQ_LOGIN
                                    || PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_LOADING) {
                                sdkDealAutoLoginStatus = 1;
                            } else {
                                PbHQController.getInstance().HQReConnect(-1);
                                PbLog.d("HQReconnect");
                            }
                        } else {
                            // Reached when the cloud token has expired or there is no network; the
                            // UI gets the token message, and the flag also forwards the
                            // disconnect.
                            notifyAuthExpired();
                            PbLog.d("CloudCertifyTokenExpired");
                            sdkDealAutoLoginStatus = 1;
                        }
                    } else {
                        // Blocked reconnects leave handling to the controller and the UI through
                        // the flag.
                        sdkDealAutoLoginStatus = 1;
                    }
                }
                // A disconnect that gets past the early return always posts a UI message; after a
                // direct HQReConnect the flag is 0, so that message has no jData.
                sendToUi = true;
                break;
                case PbHQModuleDef.HQS_COM_CONNECTING: {// 连接中
                    broadcastConnectStatus(nStatus);
                    PbLog.d("HQREconnect connecting");
                }
                break;
                // CONNECT, MKTREADY and CODEREADY leave the flag at 0, so only the UI message is
                // sent, without jData, and the controller is not called.
                case PbHQModuleDef.HQS_COM_CONNECT: {
                }
                break;
                case PbHQModuleDef.HQS_COM_MKTREADY: {
                }
                break;
                case PbHQModuleDef.HQS_COM_CODEREADY: {
                }
                break;
                case PbHQModuleDef.HQS_COM_SRVREADY: {
                    broadcastConnectStatus(nStatus);
                    // Server ready is broadcast and forwarded to the controller, and its data is
                    // attached for the UI.
                    sdkDealAutoLoginStatus = 1;
                }
                break;
                case PbHQModuleDef.HQFN_PUSHLOG: {
                    PbLog.d("hq==>" + jData);
                    // Log pushes are not posted to uiHandler, but the SDK login handler below is
                    // not gated by sendToUi and can still receive them.
                    sendToUi = false;
                }
                break;

                case PbHQModuleDef.HQFN_MKSTATUS:
                case PbHQModuleDef.HQFN_STATUSCHANGE: {//市场状态改变
                    PbLog.d("==>push", "HQFN_MKSTATUS 市场状态改变!");
                    // A status with no parsed market entries suppresses the UI message; the flag
                    // stays 0 either way.
                    sendToUi = handleMarketStatus(jData);
                }
                break;
                default:
                    // Unlisted statuses are forwarded to the controller and carry jData to the UI.
                    sdkDealAutoLoginStatus = 1;
                    break;
            }

            if (sdkDealAutoLoginStatus != 0) {
                PbHQController.getInstance().onModuleCurStatus(command.mModuleID,
                        command.mReservid,
                        command.mStatus,
                        command.mJsonDataSize,
                        command.mJsonData);
            }
        } else if (PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ_WP == nModuleId) {
            PbHQConnectManager.getInstance().hqStatus = nStatus;

            switch (nStatus) {
                case PbHQModuleDef.HQS_COM_DISCONNET: {// 连接断开
                    PbLog.d("processStatusChange HQS_COM_DISCONNET");

                    sdkDealAutoLoginStatus = 1;
                }
                break;
                case PbHQModuleDef.HQS_COM_CONNECTING: {// 连接中
                    PbLog.d("HQREconnect connecting");
                }
                break;
                case PbHQModuleDef.HQS_COM_CONNECT: {
                }
                break;
                case PbHQModuleDef.HQS_COM_MKTREADY: {
                }
                break;
                case PbHQModuleDef.HQS_COM_CODEREADY: {
                }
                break;
                default:
                    sdkDealAutoLoginStatus = 1;
                    break;
            }

            if (sdkDealAutoLoginStatus != 0) {
                PbHQController.getInstance().onModuleCurStatus(command.mModuleID,
                        command.mReservid,
                        command.mStatus,
                        command.mJsonDataSize,
                        command.mJsonData);
            }
        }

        // Modules other than HQ and HQ_WP skip both branches, so they arrive here with the flag at
        // 0 and sendToUi true, and post status without jData.
        PbLog.d("processStatusChange before send: ModuleId:" + nModuleId + ";State:" + nStatus + " function:" + command.mFunctionNo);
        Handler targetHandler = uiHandler;
        if (targetHandler != null && sendToUi) {
            Message msg = targetHandler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", command.mModuleID);
            bundle.putInt("reservId", command.mReservid);
            bundle.putInt("status", command.mStatus);
            bundle.putInt("size", command.mJsonDataSize);
            // The payload is attached only when the flag was set, so receivers can tell forwarded
            // statuses from ones this class handled itself.
            if (sdkDealAutoLoginStatus != 0) {
                bundle.putSerializable("jData", command.mJsonData);
            }

            msg.setData(bundle);
            targetHandler.sendMessage(msg);
        }
        // Unlike the uiHandler message, this one ignores sendToUi and depends only on the custom
        // login page setting and the top page.
        if (PbKitSdkData.getInstance().isUseCustomLoginPage() &&
                PbUIManager.getInstance().getTopPageId() != PbUIPageDef.MINI_TRADE_LOGIN) {
            Handler sdkHandle = PbKitSdkData.getInstance().getLoginHandle();
            if (sdkHandle != null) {
                Message msg = sdkHandle.obtainMessage();
                msg.what = PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS;
                Bundle bundle = new Bundle();
                bundle.putInt("moduleId", command.mModuleID);
                bundle.putInt("reservId", command.mReservid);
                bundle.putInt("status", command.mStatus);
                bundle.putInt("size", command.mJsonDataSize);
                if (sdkDealAutoLoginStatus != 0) {
                    bundle.putSerializable("jData", command.mJsonData);
                }
                msg.setData(bundle);
                sdkHandle.sendMessage(msg);
            }
        }
    }

    /**
     * Sends "pbunifyhandle" with the given type through LocalBroadcastManager, so only receivers
     * registered in this process get it; handleHYDialog sends type 1.
     */
    private void broadcastHandleType(int type) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction("pbunifyhandle");
        intent.putExtra("handletype", type);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Lets in-process receivers track HQ disconnect, connecting and server-ready transitions;
     * other statuses are not broadcast.
     */
    private void broadcastConnectStatus(int nStatus) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction("hqConnectStatusChange");
        intent.putExtra("hqConnectStatus", nStatus);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Carries no extras; the action alone tells receivers that reconnection was refused for ErrID
     * "-1112".
     */
    private void broadcastLimitReconnect() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction("hqLimitReConnect");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Marks the option fragment for reload and restarts the startup queries with base data flagged
     * for re-request, then broadcasts the changed market ids as an integer list extra.
     */
    private void broadcastNameTableChanged(ArrayList<Integer> marketList) {
        PbGlobalData.neeedReloadqiQuanFragment = true;
        PbHQStartQueryManager.getInstance().setBaseDataNeedRequestAgain();    //设置码表变化时,重新进行码表以及排序的请求
        PbHQStartQueryManager.getInstance().startQuery();

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction("HQ_NAME_TABLE_CHANGED");
        intent.putIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS", marketList);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastCounterMessage(String errCode) {
        Intent intent = new Intent();
        intent.setAction("pbcountermessageaction");
        intent.putExtra("pbcountermessage", errCode);
        // This replaces the action set two lines earlier. Receivers must listen for
        // "PbBroadCastManager.action"; it is kept to this app's package.
        intent.setAction("PbBroadCastManager.action");
        intent.setPackage(PbGlobalData.getInstance().getContext().getPackageName());
        // Sent through Context.sendBroadcast rather than LocalBroadcastManager, unlike the other
        // broadcasts here.
        PbGlobalData.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * 启动线程
     */
    public void start() {
        // Set before the threads are created so that each loop enters on its first check.
        running = true;

        // Each of the three threads runs the same loop on its own queue, so commands from
        // different queues are handled in parallel while each queue is handled in order.
        mainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    PbDataCommand command = mainQueue.getCommand();
                    handleCommand(command);
                }
            }
        });
        mainThread.start();

        pushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    PbDataCommand command = pushQueue.getCommand();
                    handleCommand(command);
                }
            }
        });
        pushThread.start();

        jyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    PbDataCommand command = jyQueue.getCommand();
                    handleCommand(command);
                }
            }
        });
        jyThread.start();
    }

    /**
     * 停止线程
     */
    public void stop() {
        // Only the flag is cleared; the threads are neither interrupted nor joined, so each loop
        // ends only after its current getCommand call returns and that command is handled.
        running = false;
    }
}
