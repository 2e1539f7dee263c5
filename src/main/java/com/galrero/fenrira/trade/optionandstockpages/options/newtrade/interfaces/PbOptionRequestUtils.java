/*
 * Bridges option-trading pages to the quote and trade services: it sends quote subscriptions,
 * trend queries and order cancellations, and fans the service callbacks back out to the page's
 * current fragment and any extra handlers. Each activity class gets one shared instance through
 * createWith, which is dropped when that activity stops. Requests are scheduled through
 * PbFrequencyControlUtils, so each request id the service returns is recorded in the static
 * requestOwners map against a caller-side id. Every callback rewrites its owner through
 * resolveOwner before forwarding. One Timer field drives both the progress-dialog timeout and the
 * refresh-button timeout, so arming either cancels the other.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbInterfaceActivityLifeChanged;
import com.galrero.fenrira.utils.PbLifecycleFragment;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Receives every quote/trade callback and forwards it. In each forwarding method the child
 * fragment is served first, then extraHandlers in array order.
 */
public class PbOptionRequestUtils implements ReferenceHandlerInterface {
    /**
     * One instance per activity class. Entries are removed by the lifecycle fragment that
     * createWith attaches when that activity stops.
     */
    public static HashMap<Class, PbOptionRequestUtils> mMap = new HashMap<>();
    public PbModuleObject hqModule;
    public PbModuleObject tradeModule;
    /**
     * Maps the request id returned by a service call to the caller-side id handed back to the
     * page. It is static, so all instances share it, and it is fully cleared whenever any tracked
     * activity stops.
     */
    public static HashMap<Integer, Integer> requestOwners = new HashMap<>();
    /**
     * Captured once in the constructor. Every request this instance sends later still names this
     * page, even after another page has come to the top.
     */
    public int topPageId = -1;//作为行情默认请求主体
    /**
     * Shared by showCircleProgress and startRefreshBtnAnimation. Scheduling either one cancels
     * whatever the other had armed.
     */
    public Timer timer;
    public Dialog circleProgressDialog = null;
    public PbReferenceHandlerInterfaceOwner childMsgHandler;
    public ReferenceHandlerInterface[] extraHandlers;

    /**
     * Reads the top page and binds the quote and trade service modules at construction, so
     * requests can be sent right away.
     */
    public PbOptionRequestUtils() {
        topPageId = PbUIManager.getInstance().getTopPageId();
        initModules();
    }

    /**
     * Translates a service request id into the id the caller was given. For example, if
     * HQSubscribe returned 17 for caller id -5, then 17 resolves to -5, while an unmapped id such
     * as 3 comes back unchanged.
     */
    public final Integer resolveOwner(
            int err) {
        Integer requestType = requestOwners.get(err);
        if (requestType == null) {
            requestType = err;
        }
        return requestType;
    }

    /**
     * Returns this, so it can be chained after createWith.
     */
    public PbOptionRequestUtils setChildMsgHandler(PbReferenceHandlerInterfaceOwner childMsgHandler) {
        this.childMsgHandler = childMsgHandler;
        return this;

    }

    /**
     * Replaces any earlier set rather than appending to it. A second call keeps only the handlers
     * passed in that call.
     */
    public PbOptionRequestUtils addExtraHandler(ReferenceHandlerInterface... extra) {
        this.extraHandlers = extra;
        return this;

    }

    /**
     * Reuses the instance stored for the activity's class, or creates and stores one. Each call
     * also attaches a new headless PbLifecycleFragment whose stop callback removes the map entry
     * and clears requestOwners, so the next call after a stop builds a fresh instance. Exceptions
     * are printed and swallowed, so the result can be null.
     */
    public static PbOptionRequestUtils createWith(final Activity act) {
        PbOptionRequestUtils putils = null;
        try {
            if (act != null) {
                putils = mMap.get(act.getClass());
                if (putils == null) {
                    putils = new PbOptionRequestUtils();
                    mMap.put(act.getClass(), putils);
                }
            }
            PbLifecycleFragment mEmptyFragment = new PbLifecycleFragment();
            act.getFragmentManager().beginTransaction().add(mEmptyFragment, "empty").commit();
            mEmptyFragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
                @Override
                public void onActivityResume(Activity activity) {
                }

                @Override
                public void onActivityStop(Activity activity) {

                    mMap.remove(activity.getClass());
                    requestOwners.clear();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return putils;

    }

    /**
     * Cancelling the timer first keeps a pending timeout from firing a timeout message after the
     * dialog has already closed. The dialog reference is cleared only when it was showing.
     */
    public void dismissCircleProgress() {

        if (timer != null) {
            timer.cancel();
        }
        if (null != circleProgressDialog && circleProgressDialog.isShowing()) {
            circleProgressDialog.cancel();
            circleProgressDialog.dismiss();
            circleProgressDialog = null;
        }
    }

    /**
     * queryModule fills each PbModuleObject. Later calls cast mModuleObj of the quote module to
     * PbHQService.
     */
    public final void initModules() {
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
    }

    /**
     * Forwards the status with a resolved owner, then runs its own timeout handling last, after
     * the handlers have seen the event.
     */
    @Override
    public void onDataCurStatus(int err, int owner, int reqType, long auxno, int cid, JSONObject json) {
        if (childMsgHandler != null) {
            Fragment fragment = childMsgHandler.getCurrentHandler();
            if (fragment != null && fragment instanceof ReferenceHandlerInterface) {
                ((ReferenceHandlerInterface) fragment).onDataCurStatus(err, resolveOwner(owner), reqType, auxno, cid, json);
            }
        }
        if (extraHandlers != null) {
            for (int i = 0; i < extraHandlers.length; i++) {
                extraHandlers[i].onDataCurStatus(err, resolveOwner(owner), reqType, auxno, cid, json);
            }
        }
        // The spinner and its timer are closed first so the progress timeout does not fire a
        // second timeout message after this toast.
        if (err == 90002) {
            dismissCircleProgress();
            ToastUtils.showToast("委托响应超时，请稍后查看委托");
            // A negative cid also stops the trade-detail refresh animation and cancels the shared
            // timer.
            if (cid < 0) {
                stopRefreshBtnAnimation();
            }
        }
    }

    @Override
    public void onDataPush(int err, int owner, int reqType, long auxno, int cid, JSONObject json) {
        // For request type 56004, the trade-detail screen's update animation is stopped before the
        // push is forwarded.
        if (reqType == 56004) {
            Activity activity = getCurrentActivity();
            if (activity != null && activity instanceof PbTradeDetailActivity) {
                ((PbTradeDetailActivity) activity).stopUpdateAnimation();
            }
        }
        if (childMsgHandler != null) {
            Fragment fragment = childMsgHandler.getCurrentHandler();
            if (fragment != null && fragment instanceof ReferenceHandlerInterface) {
                ((ReferenceHandlerInterface) fragment).onDataPush(err, resolveOwner(owner), reqType, auxno, cid, json);
            }
        }
        if (extraHandlers != null) {
            for (int i = 0; i < extraHandlers.length; i++) {
                extraHandlers[i].onDataPush(err, resolveOwner(owner), reqType, auxno, cid, json);
            }
        }
    }

    @Override
    public void onDataAllReturn(int err, int owner, int reqType, long auxno, int cid, JSONObject json) {
        if (childMsgHandler != null) {
            Fragment fragment = childMsgHandler.getCurrentHandler();
            if (fragment != null && fragment instanceof ReferenceHandlerInterface) {
                ((ReferenceHandlerInterface) fragment).onDataAllReturn(err, resolveOwner(owner), reqType, auxno, cid, json);
            }
        }
        if (extraHandlers != null) {
            for (int i = 0; i < extraHandlers.length; i++) {
                extraHandlers[i].onDataAllReturn(err, resolveOwner(owner), reqType, auxno, cid, json);
            }
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        if (childMsgHandler != null) {
            Fragment fragment = childMsgHandler.getCurrentHandler();
            if (fragment != null && fragment instanceof ReferenceHandlerInterface) {
                ((ReferenceHandlerInterface) fragment).onOriginalMsg(msg);
            }
        }
        if (extraHandlers != null) {
            for (int i = 0; i < extraHandlers.length; i++) {
                extraHandlers[i].onOriginalMsg(msg);
            }
        }
    }

    @Override
    public void onOtherMessage(int msgType, Bundle msgObject) {
        if (childMsgHandler != null) {
            Fragment fragment = childMsgHandler.getCurrentHandler();
            if (fragment != null && fragment instanceof ReferenceHandlerInterface) {
                ((ReferenceHandlerInterface) fragment).onOtherMessage(msgType, msgObject);
            }
        }
        if (extraHandlers != null) {
            for (int i = 0; i < extraHandlers.length; i++) {
                extraHandlers[i].onOtherMessage(msgType, msgObject);
            }
        }
    }

    /**
     * 开始持仓行情订阅
     *
     * @param tvCode
     * @param rcdCurrent
     * @param rcdLeg1
     * @param rcdLeg2
     * @param isDeferred
     * @param owerPageId
     */
    public int hqSubscribe(PbCodeInfo tvCode, PbStockRecord rcdCurrent, PbStockRecord rcdLeg1,
                           PbStockRecord rcdLeg2, String isDeferred, int owerPageId) {
        // The id is returned at once, but the subscription runs only after the 1000 ms
        // replace-last delay. A newer call within that window supersedes this one. The id becomes
        // linked to the service request only when the task actually runs.
        int cid = generateRequestId();
        postTaskReplaceLastOne(QUEST_TYPE_HQ_HOLD, () -> subscribeHoldQuotes(owerPageId,
                tvCode, rcdCurrent, rcdLeg1, rcdLeg2, isDeferred, cid), 1000, false);
        return cid;
    }

    /**
     * 行情订阅持仓合约的行情
     */
    private void subscribeHoldQuotes(int ownerPageId, PbCodeInfo tvCode, PbStockRecord rcdCurrent, PbStockRecord rcdLeg1,
                                     PbStockRecord rcdLeg2, String mIsQiQuan, int cid) {
        //如果当前页面已经切换了的话，就不要再去订阅行情了
        if (ownerPageId != PbUIManager.getInstance().getTopPageId()) {
            return;
        }
        PbLog.d("===>订阅持仓行情");
        //订阅本地数据的行情
        ArrayList<PbCodeInfo> newTvcodes = new ArrayList<>();
        // The explicit code and the three records are added without any duplicate check. Only the
        // sources after them are compared against the list.
        if (tvCode != null) {
            newTvcodes.add(tvCode);
        }
        if (rcdCurrent != null) {
            tvCode = new PbCodeInfo(rcdCurrent.MarketID, rcdCurrent.ContractID);
            newTvcodes.add(tvCode);
        }
        if (rcdLeg1 != null) {
            tvCode = new PbCodeInfo(rcdLeg1.MarketID, rcdLeg1.ContractID);
            newTvcodes.add(tvCode);
        }
        if (rcdLeg2 != null) {
            tvCode = new PbCodeInfo(rcdLeg2.MarketID, rcdLeg2.ContractID);
            newTvcodes.add(tvCode);
        }

        //根据持仓行情判断可能成交==>持仓行情订阅
        PbTradeData pbJYData = PbJYDataManager.getInstance().getCurrentTradeData();
        HashMap jo_packet = pbJYData.getHoldStock_Original();
        if (null != jo_packet) {
            JSONArray ja_d = (JSONArray) jo_packet.get("data");
            if (ja_d != null) {
                for (int i = 0; i < ja_d.size(); i++) {
                    JSONObject jo_data = (JSONObject) ja_d.get(i);
                    // In this loop isFind stays true while no matching entry exists, so true means
                    // the holding is new and should be added.
                    boolean isFind = true;
                    String marketTrade = jo_data.getAsString("54");
                    String code = jo_data.getAsString("63");
                    //交易市场和代码转换为行情市场和代码
                    StringBuffer codeOfHq = new StringBuffer();
                    // Fills codeOfHq with the quote-side code and returns the quote market. The
                    // match below compares the market exactly and the contract code
                    // case-insensitively.
                    int marketHq = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketTrade, code, codeOfHq, null);
                    for (int j = 0; j < newTvcodes.size(); j++) {
                        if (marketHq == newTvcodes.get(j).MarketID && codeOfHq.toString().equalsIgnoreCase(newTvcodes.get(j).ContractID)) {
                            isFind = false;
                            break;
                        }
                    }
                    if (isFind) {
                        tvCode = new PbCodeInfo((short) marketHq, codeOfHq.toString());
                        newTvcodes.add(tvCode);
                    }
                }
            }
        }

        // 自选合约行情
        ArrayList<PbCodeInfo> collect = PbSelfStockManager.getInstance().getSelfStockList();
        if (collect != null) {
            for (int i = 0; i < collect.size(); i++) {
                PbCodeInfo info = collect.get(i);
                String instrument = info.ContractID;
                short markit = info.MarketID;
                //只订阅期权合约
                if (PbDataTools.isStockQiQuan(markit)) {
                    boolean isFind = true;
                    for (int j = 0; j < newTvcodes.size(); j++) {
                        if (markit == newTvcodes.get(j).MarketID && instrument.equalsIgnoreCase(newTvcodes.get(j).ContractID)) {
                            isFind = false;
                            break;
                        }
                    }

                    if (isFind) {
                        newTvcodes.add(info);
                    }
                }
            }
        }

        // Cancellable orders are included unless the flag is exactly "0"; a null flag also
        // includes them. Here isFind has the opposite sense to the loops above: true means a match
        // was found.
        if (!"0".equals(mIsQiQuan)) {
            // 获取可撤的委托
            ArrayList data = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA();
            if (data != null && data.size() > 0) {
                PbLog.d("根据行情判断可能成交==>下单页订阅" + data.size() + "条可撤委托的合约的行情..");
                JSONObject jo_data;
                for (int i = 0; i < data.size(); i++) {
                    jo_data = (JSONObject) data.get(i);
                    String marketTrade = jo_data.getAsString("54");
                    String code = jo_data.getAsString("63");
                    //交易市场和代码转换为行情市场和代码
                    StringBuffer codeOfHq = new StringBuffer();
                    int marketHq = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketTrade, code, codeOfHq, null);
                    boolean isFind = false;
                    for (PbCodeInfo codeInfo : newTvcodes) {
                        if (codeInfo != null && marketHq == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(codeOfHq.toString())) {
                            isFind = true;

                        }
                    }
                    if (!isFind) {
                        tvCode = new PbCodeInfo((short) marketHq, codeOfHq.toString());
                        newTvcodes.add(tvCode);
                    }
                }
            }
        }

        // 行情订阅
        PbJSONArray codelist = new PbJSONArray();
        // Each contract becomes an object with key "2" holding the market as a string and key "3"
        // holding the code. The array is then wrapped under key "1" to form the subscription
        // payload.
        for (int i = 0; i < newTvcodes.size(); i++) {
            PbCodeInfo codeInfo = newTvcodes.get(i);
            PbJSONObject content = new PbJSONObject();
            content.put("2",
                    PbSTD.IntToString(codeInfo.MarketID), false);
            content.put("3", codeInfo.ContractID, false);
            codelist.add(content.getString());
        }

        PbJSONObject content = new PbJSONObject();
        content.put("1", codelist.getString(), true);
        String sTV = content.toJSONString();
        // Subscribes under topPageId, not ownerPageId, and passes 0 as the third argument. The
        // caller's cid is attached only through requestOwners.
        if (hqModule.mModuleObj != null) {
            int reqid = ((PbHQService) hqModule.mModuleObj).HQSubscribe(topPageId,
                    802201, 0, sTV);
            requestOwners.put(reqid, cid);
            PbLog.d("HQSubscribe...");
        }


    }

    public void wtSynFlashAtDelay() {
        // Nothing is scheduled while the trade connection is not ready.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            return;
        }
        // isRepeat is true, so the holdings refresh keeps running at 5000 ms intervals through
        // PbFrequencyControlUtils.
        postTaskAtInterval(QUEST_TYPE_HOLDING,
                () -> refreshHoldings(), 5000, true);
    }

    /**
     * The page id given here reaches subscribeRecordQuotes as its cid parameter and is sent to
     * HQSubscribe as the third argument. It uses the replace-last queue with no delay.
     */
    public void hqSubscribe(final ArrayList<PbStockRecord> mCheckedList, int ownerPageId) {
        postTaskReplaceLastOne(QUEST_TYPE_HQ_RESET_SUB,
                () -> subscribeRecordQuotes(mCheckedList, ownerPageId), 0, false);
    }

    /**
     * Sends an already-built subscription payload unchanged. It shares QUEST_TYPE_HQ_SUB with the
     * single-record overload.
     */
    public void hqSubscribe(String contents) {
        postTaskAtInterval(QUEST_TYPE_HQ_SUB, () -> subscribeQuotes(contents), 0, false);
    }

    /**
     * Starts the detail screen's animation with -1, triggers a trade data sync, and then
     * re-queries the cloud trade conditions.
     */
    private void refreshHoldings() {
        Activity activity = getCurrentActivity();
        if (activity != null && activity instanceof PbTradeDetailActivity) {
            ((PbTradeDetailActivity) activity).startUpdateAnimation(-1);
        }
        PbJYDataManager.getInstance().wtSynFlash();
        refreshYunTrade();
    }

    /**
     * 订阅合约列表的行情
     *
     * @param mCheckedList
     */
    private void subscribeRecordQuotes(ArrayList<PbStockRecord> mCheckedList, int cid) {
        // A null or empty list sends nothing. Otherwise it builds the same "1"/"2"/"3" payload
        // shape as subscribeHoldQuotes.
        if (mCheckedList != null && mCheckedList.size() > 0) {
            PbJSONArray codelist = new PbJSONArray();
            for (int i = 0; i < mCheckedList.size(); i++) {
                PbStockRecord stockRecord = mCheckedList.get(i);
                PbJSONObject content = new PbJSONObject();
                content.put("2",
                        PbSTD.IntToString(stockRecord.MarketID), false);
                content.put("3", stockRecord.ContractID, false);
                codelist.add(content.getString());
            }
            PbJSONObject content = new PbJSONObject();
            content.put("1", codelist.getString(), true);
            String sTV = content.toJSONString();
            // Binds the quote module lazily when it is unset. It is normally set by the
            // constructor.
            if (hqModule == null) {
                hqModule = new PbModuleObject();
                PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
            }
            ((PbHQService) hqModule.mModuleObj).HQSubscribe(topPageId,
                    802201, cid, sTV);
        }
    }

    /**
     * contents must already be a full subscription payload, because it is passed to HQSubscribe as
     * is.
     */
    private void subscribeQuotes(String contents) {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        ((PbHQService) hqModule.mModuleObj).HQSubscribe(topPageId,
                802201, 0, contents);
    }

    /**
     * Goes through the interval queue with no delay, so it does not replace a pending subscription
     * of the same type.
     */
    public void hqSubscribe(final PbStockRecord mRecord, int ownerPageId) {
        postTaskAtInterval(QUEST_TYPE_HQ_SUB, () -> subscribeRecordQuote(mRecord, ownerPageId), 0, false);
    }

    /**
     * Wraps the one contract in a one-element list using the same payload layout as the list
     * subscription. The page id from the caller is passed as the third HQSubscribe argument.
     */
    private void subscribeRecordQuote(PbStockRecord mRecord, int cid) {
        if (mRecord == null) {
            return;
        }
        PbJSONArray codelist = new PbJSONArray();
        PbJSONObject content = new PbJSONObject();
        content.put("2", PbSTD.IntToString(mRecord.MarketID), false);
        content.put("3", mRecord.ContractID, false);
        codelist.add(content.getString());
        PbJSONObject jo = new PbJSONObject();
        jo.put("1", codelist.getString(), true);
        String sTV = jo.toJSONString();
        if (hqModule == null) {
            hqModule = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        ((PbHQService) hqModule.mModuleObj).HQSubscribe(topPageId,
                802201, cid, sTV);
    }

    /**
     * 请求某个合约的走势
     *
     * @param markitID
     * @param instrument
     */
    public int requestTrendLineAtInterval(short markitID, String instrument) {
        // An invalid market or an empty contract returns -1 without scheduling anything.
        if (markitID <= 0 || TextUtils.isEmpty(instrument)) {
            return -1;
        }
        int cid = generateRequestId();
        // The 500 ms replace-last delay keeps only the latest trend request when the user switches
        // contracts quickly.
        postTaskReplaceLastOne(QUEST_TYPE_HQ_TREND, () -> queryTrendNow(markitID, instrument, cid), 500, false);
        return cid;
    }

    private void queryTrendNow(short markitID, String instrument, int cid) {
        JSONObject jo_param = new JSONObject();
        // Parameters "4" to "7" are all sent as 0.
        jo_param.put("4", 0);
        jo_param.put("5", 0);
        jo_param.put("6", 0);
        jo_param.put("7", 0);
        String sParamData = jo_param.toJSONString();
        // topPageId is passed as both the owner and the receiver. The returned request id is then
        // linked to the caller's id.
        int reqid = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(topPageId,
                topPageId, markitID, instrument, sParamData);
        requestOwners.put(reqid, cid);

    }

    /**
     * 撤单请求
     *
     * @param mRecord 委托记录
     * @return 请求编号
     */
    public int requestWtCD(JSONObject mRecord) {
        if (mRecord == null) {
            return -1;
        }
        Activity activity = getCurrentActivity();
        // When the trade connection is not ready, a toast is shown and -1 is returned, with no
        // dialog and no request.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(activity, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return -1;
        }
        PbTradeLocalRecord record = new PbTradeLocalRecord();
        mRecord.getAsString("65");
        record.mStockCode = mRecord.getAsString("63");
        record.mMarketCode = mRecord.getAsString("54");
        StringBuffer codeMain = new StringBuffer();
        StringBuffer marketHQ = new StringBuffer();
        // marketHQ receives the quote-side market name, which is used as the display name. If it
        // is empty, field "64" is used instead, and if that is also empty, "".
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(record.mMarketCode, record.mStockCode, codeMain, marketHQ);
        String strtemp = marketHQ.toString();
        if (strtemp.isEmpty()) {
            strtemp = mRecord.getAsString("64");
            if (TextUtils.isEmpty(strtemp)) {
                strtemp = "";
            }
        }
        record.mStockMC = strtemp;
        record.mWTBH = mRecord.getAsString("65");
        record.mWTSHJ = mRecord.getAsString("160");
        strtemp = mRecord.getAsString("52");
        // Field "52" takes priority. Only when it is absent is the account looked up from the
        // current trade data by market.
        if (strtemp == null) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                strtemp = tradeData.GetGDZHFromMarket(record.mMarketCode, "");
            }
        }
        record.mGDZH = strtemp;
        record.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);

        record.mXDXW = mRecord.getAsString("162");
        record.mWTZT = mRecord.getAsString("156");
        record.mWTZTMC = mRecord.getAsString("157");
        record.mBiaodiCode = mRecord.getAsString("121");
        record.mBiaodiMC = mRecord.getAsString("122");
        record.mWTPrice = String.valueOf(OptionStockUtils.getPrice(mRecord));

        record.mKZZD = mRecord.getAsString("44");

        // The cancel quantity is the ordered amount minus the filled amount, with empty strings
        // counted as 0. For example, "10" ordered and "3" filled gives "7".
        int wtdsl = 0, fillNum;
        String strWtdsl = mRecord.getAsString("130");
        String strFillNum = mRecord.getAsString("113");
        if (strWtdsl != null) {
            if (strWtdsl.length() == 0) {
                strWtdsl = "0";
            }
            wtdsl = (int) PbSTD.StringToValue(strWtdsl);
        }
        if (strFillNum != null) {
            if (strFillNum.length() == 0) {
                strFillNum = "0";
            }
            fillNum = (int) PbSTD.StringToValue(strFillNum);
            wtdsl -= fillNum;
        }
        record.mWTSL = String.valueOf(wtdsl);
        // The preference defaults to true. In that mode the user must confirm in a dialog, and the
        // cancel request is sent only from the positive button.
        boolean isQQmodle = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (isQQmodle) {
            ArrayList<String> args = new ArrayList<>();
            args.add("委托编号:");
            args.add(record.mWTBH);
            args.add("委托日期:");
            args.add("");
            args.add("委托状态:");
            args.add(record.mWTZTMC);
            args.add("合约名称:");
            args.add(record.mStockMC);
            args.add("委托价格:");
            args.add(record.mWTPrice);
            args.add("撤单数量:");
            args.add(record.mWTSL);
            // This id is returned to the caller before any request exists. It is linked to the
            // real service id only in submitWithdrawOrder, after the user confirms.
            int cid = generateRequestId();
            new PbAlertDialog(activity)
                    .builder().setTitle("撤单确认")
                    .setSelfDefinedTenTxt(args).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (view -> submitWithdrawOrder(record, cid, view))).
                    setNegativeButton("取消", PbOptionRequestUtils::onCancelWithdraw).show();
            return cid;

        } else {
            // Without confirmation the service's own return value is handed back directly, and no
            // requestOwners entry is made.
            int iRet = PbJYDataManager.getInstance().Request_WTCD(-1,
                    topPageId, topPageId, record.mWTBH, record.mWTSHJ,
                    record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);
            showCircleProgress(0, true);
            return iRet;
        }
    }

    /**
     * Listener for the dialog's cancel button. It takes no action, so cancelling sends no request.
     */
    public static void onCancelWithdraw(View view) {

    }

    /**
     * Sends the cancel request, links the returned id to the id requestWtCD already gave the
     * caller, and shows the sending spinner with its timeout.
     */
    private void submitWithdrawOrder(PbTradeLocalRecord record, int cid, View view) {
        int iRet = PbJYDataManager.getInstance().Request_WTCD(-1,
                topPageId, topPageId, record.mWTBH,
                record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode,
                record.mXWH, record.mXDXW, record.mKZZD);
        requestOwners.put(iRet, cid);
        showCircleProgress(0, true);
    }

    /**
     * 查询云交易条件
     */
    public void requestZSZY() {
        // Queries only when cloud trading is supported and a cloud certification token is present.
        if (PbYunJYManager.getInstance(null).isMelvaDorSupport() &&
                !TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) {
            postTaskAtInterval(QUEST_TYPE_ZSZY, () -> refreshYunTrade(), 500, false);
        }
    }

    public static void refreshYunTrade() {
        // Results go to the handler of the top option trade page.
        PbYunJYManager.getInstance(PbOptionTradeUtils.getTopHandler()).queryYunConditions(2);
    }


    /**
     * 菊花加载动画
     */

    public void showCircleProgress(int waitFactor, boolean isSend) {
        // isSend chooses between the sending layout and the loading layout. In both cases the
        // previous dialog is closed first, so only one is referenced at a time.
        if (isSend) {
            dismissCircleProgress();
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_sending_request);
            circleProgressDialog.setCancelable(false);
            circleProgressDialog.show();
        } else {
            dismissCircleProgress();
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
            circleProgressDialog.show();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        //如果超时后没反应，就将circle progress 关闭
        timer = new Timer();
        // The delay in milliseconds is waitFactor × 200 plus the configured order timeout × 1000.
        // For example, waitFactor 0 with a timeout of 10 gives 10000 ms, and the dismissal then
        // runs about 500 ms later.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the dismissal and timeout message
                // are posted to a main-thread handler. They are skipped if the activity is
                // finishing or destroyed.
                if (getUiHandler() != null) {
                    getUiHandler().postDelayed(() -> {
                        if (getCurrentActivity() != null &&
                                !getCurrentActivity().isFinishing() && !getCurrentActivity().isDestroyed()) {
                            dismissCircleProgress();
                            PbOptionTradeUtils.sendWTTimeoutMsg();
                        }
                    }, 500);
                }
            }
        }, waitFactor * 200 + PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * The hash of a random UUID string can be any int, including negative values. Callers
     * therefore return -1 for failure as a separate path rather than relying on the id's sign.
     */
    public final int generateRequestId() {
        int oid = UUID.randomUUID().toString().hashCode();
        return oid;
    }

    /**
     * Starts no animation itself. It stops any previous one and arms the shared timer so that,
     * after the order timeout in seconds, refreshAfterTimeout runs on the UI thread.
     */
    public void startRefreshBtnAnimation() {
        stopRefreshBtnAnimation();
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // A missing activity only produces a toast, and no timer is armed.
            ToastUtils.showToast("activity为空!");
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //超时后回到主线程处理
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(() -> refreshAfterTimeout());
                }

            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000 );
    }

    /**
     * Reports the timeout to the top page as error -2000, tagged with the current trade data's
     * cid.
     */
    private void refreshAfterTimeout() {
        stopRefreshBtnAnimation();
        sendCallbackMessage(-2000, topPageId, topPageId,
                PbJYDataManager.getInstance().getCurrentTradeData().cid
        );
    }

    /**
     * 向当前页面发送回调消息
     */
    public final void sendCallbackMessage(int err, int owner, int receiver, int reservId) {
        // Message 2001 carries an empty "data" string plus the error, owner, receiver and reserve
        // id in its bundle, for the page's handler to read.
        Handler handler = getUiHandler();
        Message message = handler.obtainMessage();
        message.what = 2001;
        Bundle bundle = new Bundle();
        bundle.putString("data", "");
        bundle.putInt("err", err);
        bundle.putInt("owner", owner);
        bundle.putInt("recver", receiver);
        bundle.putInt("reservId", reservId);
        message.setData(bundle);
        handler.sendMessage(message);
    }


    /**
     * Cancels the shared timer, which also stops any pending spinner timeout, and stops the
     * animation only when the trade-detail screen is on top.
     */
    public void stopRefreshBtnAnimation() {
        if (timer != null) {
            timer.cancel();
        }
        if (getCurrentActivity() instanceof PbTradeDetailActivity) {
            if (getCurrentActivity() != null) {
                ((PbTradeDetailActivity) getCurrentActivity()).stopUpdateAnimation();
            }
        }
    }

    /**
     * Falls back to a new Handler on the main thread when the top page has no listener, so timer
     * threads can use it too.
     */
    public final Handler getUiHandler() {
        // The page is looked up on each call, so the handler belongs to whichever page is on top
        // at that moment.
        int pageId = PbUIManager.getInstance().getTopPageId();
        PbUIListener listener = PbUIManager.getInstance().getUIListener(pageId);
        if (listener != null) {
            return listener.getHandler();
        } else {
            return new Handler(Looper.getMainLooper());
        }
    }

    public final Activity getCurrentActivity() {
        return PbActivityStack.getInstance().currentActivity();
    }

    /**
     * Keys used by PbFrequencyControlUtils to group tasks. The String and single-record
     * subscriptions share QUEST_TYPE_HQ_SUB, and each other request kind has its own key.
     */
    private static final int
            QUEST_TYPE_HQ_HOLD = 28,
            QUEST_TYPE_HQ_RESET_SUB = 87654322,
            QUEST_TYPE_HOLDING = 8899,
            QUEST_TYPE_HQ_SUB = 87654321,
            QUEST_TYPE_HQ_TREND = 26, QUEST_TYPE_ZSZY = 1234135;

    /**
     * 定时任务执行情况   后面的会在前面的基础下，再延时执行。
     * @param questType    类型
     * @param runnable     任务
     * @param delayMillis  第一次执行延迟，的时间 0=立刻执行
     * @param isRepeat     是否多次(每次上一次的时间为基础延时执行)
     */
    public static void postTaskAtInterval(int questType, Runnable runnable, int delayMillis, boolean isRepeat ) {
        // Used here for the repeating holdings refresh, the cloud condition query and both
        // QUEST_TYPE_HQ_SUB subscriptions.
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(questType, runnable, delayMillis, isRepeat));
    }

    /**
     * 定时任务执行情况   任务优选级高于前面的。
     *
     * @param questType    类型
     * @param runnable     任务
     * @param delayMillis  第一次执行延迟，的时间 0=立刻执行
     * @param isRepeat     是否多次(每次上一次的时间为基础延时执行)
     */
    public static void postTaskReplaceLastOne(int questType, final Runnable runnable, int delayMillis, boolean isRepeat) {
        // Used for the delayed hold-quote subscription, the list subscription and trend queries,
        // where only the newest pending request of a type matters.
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(questType, runnable, delayMillis, isRepeat));
    }
}
