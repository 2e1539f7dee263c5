/*
 * Wraps the option-trading page's market-data and trade requests and relays the service callbacks
 * back to the page's fragments. Several public request methods create a random reqNo, defer the
 * real call through PbFrequencyControlUtils under a fixed task ID, and return the reqNo at once.
 * When the deferred call runs, the service's request ID is stored against that reqNo in the static
 * requestIdMap. The ReferenceHandlerInterface callbacks then pass each event to the child
 * handler's current fragment and to the extra handlers, translating request IDs back through that
 * map. One Timer field drives both the progress-dialog timeout and the refresh-button timeout, so
 * starting either cancels the other's pending timeout.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.interfaces;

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
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbInterfaceActivityLifeChanged;
import com.galrero.fenrira.utils.PbLifecycleFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Instances come only from createWith, since the constructor is private, and are reused per
 * Activity class through mMap; the instance implements ReferenceHandlerInterface so it can take
 * service callbacks and relay them onward.
 */
public class PbOptionRequestUtils implements ReferenceHandlerInterface {

    /**
     * Captured once at construction. Because later createWith calls from the same Activity class
     * reuse the instance, this stays the page that was on top when the instance was first made,
     * and it is the owner and receiver ID passed to the HQ and trade requests.
     */
    private int pageId = PbUIManager.getInstance().getTopPageId();

    /**
     * Keyed by Activity class, not by Activity instance, so two live activities of the same class
     * share one instance; the entry is removed when the lifecycle fragment reports onActivityStop.
     */
    public static HashMap<Class, PbOptionRequestUtils> mMap = new HashMap<>();
    /**
     * Static and so shared by all instances: maps the request ID returned by the HQ or trade
     * service to the random reqNo handed to the caller. Any activity stop clears it entirely, so
     * replies arriving after that are passed on with their raw service ID.
     */
    private static HashMap<Integer, Integer> requestIdMap = new HashMap<>();
    private PbModuleObject hqModule;
    private PbModuleObject tradeModule;
    /**
     * Shared by showCircleProgress, startRefreshBtnAnimation, dismissCircleProgress and
     * stopRefreshBtnAnimation; a cancelled Timer cannot schedule again, which is why both start
     * methods build a new one each time.
     */
    private Timer timeoutTimer;
    private Dialog circleProgressDialog;
    /**
     * Supplies the fragment that currently receives callbacks; it is read on each event, so a
     * fragment switch takes effect on the next callback.
     */
    private PbReferenceHandlerInterfaceOwner childMsgHandler;
    /**
     * Each of these receives every callback after the child fragment, in array order.
     */
    private ReferenceHandlerInterface[] extraHandlers;

    private PbOptionRequestUtils() {
        initModules();
    }

    /*
    * 将服务返回的 nRequestID 映射为调用方持有的随机 reqNo，
    * 以便在同一页面的多个fragment之间区分回调；
    * 没有对应映射时原样返回 nRequestID。
    * */
    private Integer resolveReqNo(int nReqNo) {
        // Example: if HQSubscribe returned 5012 and the caller was given -88210431, a callback
        // carrying 5012 is passed on as -88210431, while an unmapped 7000 stays 7000.
        Integer reqNo = requestIdMap.get(nReqNo);
        if (null == reqNo) return nReqNo;
        return reqNo;
    }

    /**
     * Returns the live static map itself, so clearing it through this accessor clears the mapping
     * for every instance.
     */
    public static HashMap getRequestIdMap() {
        return requestIdMap;
    }

    /**
     * Returns the page ID fixed at construction; startRefreshBtnAnimation uses it as both function
     * and reqNo of its timeout reply.
     */
    public static int getPageId(PbOptionRequestUtils mPbOptionRequestUtils){
        return mPbOptionRequestUtils.pageId;
    }

    /**
     * Static bridge used from the TimerTask in startRefreshBtnAnimation to post the synthetic
     * result message.
     */
    public static void sendResult(PbOptionRequestUtils mPbOptionRequestUtils,int nErrorID, int nFuncID, int nReqNo, int nReservid){
        mPbOptionRequestUtils.sendResultMessage(nErrorID, nFuncID, nReqNo, nReservid);
    }

    /**
     * 按activity的类型复用同一个实例；
     * activity停止时移除该实例并清空请求号映射
     *
     * @param activity 使用该实例的activity
     */
    public static PbOptionRequestUtils createWith(Activity activity) {
        // A null activity leaves opr null, and the method then returns null.
        PbOptionRequestUtils opr = null;
        try {
            if (activity != null){
                opr = mMap.get(activity.getClass());
                if (opr == null){
                    opr = new PbOptionRequestUtils();
                    mMap.put(activity.getClass(), opr);
                }
            }
            // Each call adds a new headless lifecycle fragment tagged "empty" to the given
            // activity, even when the instance came from mMap, so one stop listener is attached
            // per call.
            PbLifecycleFragment lifecycleFragment = new PbLifecycleFragment();
            activity.getFragmentManager().beginTransaction().add(lifecycleFragment, "empty").commit();
            lifecycleFragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
                @Override
                public void onActivityStop(Activity mActivity) {
                    // Removing by class means the next createWith from this activity class builds
                    // a fresh instance with the then-current top page ID; clearing the static map
                    // drops the mappings of every page.
                    mMap.remove(mActivity.getClass());
                    PbOptionRequestUtils.getRequestIdMap().clear();
                }

                @Override
                public void onActivityResume(Activity activity) {

                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
        return opr;
    }
    /**
     * Builds a what=2001 message whose bundle holds an empty data string and the given codes under
     * err, owner, recver and reservId, then posts it to the handler from getUiHandler.
     */
    private void sendResultMessage(int nErrorID, int nFuncID, int nReqNo, int nReservid) {
        Handler handler = getUiHandler();
        Message message = handler.obtainMessage();
        message.what = 2001;
        Bundle bundle = new Bundle();
        bundle.putString("data", "");
        bundle.putInt("err", nErrorID);
        bundle.putInt("owner", nFuncID);
        bundle.putInt("recver", nReqNo);
        bundle.putInt("reservId", nReservid);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private Activity currentActivity() {
        return PbActivityStack.getInstance().currentActivity();
    }

    /**
     * The hash of a random UUID string: any int value, negative values included, with no
     * uniqueness guarantee across calls.
     */
    private int newRequestId() {
        return UUID.randomUUID().toString().hashCode();
    }

    /**
     * Falls back to a new Handler on the main thread's Looper, so a Timer thread can use it too.
     */
    private Handler getUiHandler() {
        // Looks up the listener registered for the page on top right now, which may differ from
        // the pageId fixed at construction.
        int topPageId = PbUIManager.getInstance().getTopPageId();
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(topPageId);
        if (uiListener != null) {
            return uiListener.getHandler();
        }
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Fills both module holders from PbKitMain by name; hqModule.mModuleObj is what the subscribe
     * and trend methods cast to PbHQService.
     */
    private void initModules() {
        hqModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        tradeModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
    }

    private void subscribeHoldingQuotes(int pageId, PbCodeInfo currentOptionCodeInfo, PbStockRecord optionArr_Pre, PbStockRecord optionArr_Next, PbStockRecord optionArr_CurrentStock, String jSONNo, int reqNo) {
        // do { } while (false) lets the top-page check jump to the end without a return.
        do {
            if (pageId != PbUIManager.getInstance().getTopPageId()){
                // 发起订阅的页面已不是顶层页面时不再订阅
                break;
            }
            PbLog.d("===>订阅持仓行情");
            // The list is built in a fixed order: current contract, previous, next, underlying,
            // then held positions, then self-selected stock options, then contracts of
            // withdrawable orders; later sources are added only if their market and code are not
            // already present.
            ArrayList<PbCodeInfo> listCode = new ArrayList<>();
            if (currentOptionCodeInfo != null) {
                listCode.add(currentOptionCodeInfo);
            }

            if (null != optionArr_Pre) {
                listCode.add(new PbCodeInfo(optionArr_Pre.MarketID, optionArr_Pre.ContractID));
            }
            if (null != optionArr_Next) {
                listCode.add(new PbCodeInfo(optionArr_Next.MarketID, optionArr_Next.ContractID));
            }
            if (null != optionArr_CurrentStock) {
                listCode.add(new PbCodeInfo(optionArr_CurrentStock.MarketID, optionArr_CurrentStock.ContractID));
            }

            // 订阅持仓品种
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            HashMap holdStockData;
            // With no current trade data there are no held positions to add.
            holdStockData = tradeData != null ? tradeData.getHoldStock_Original() : null;
            if (holdStockData != null) {
                JSONArray datas = (JSONArray) holdStockData.get("data");
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        boolean bNewCode = true;
                        JSONObject posObject = (JSONObject) (datas.get(i));
                        String tradeMarket;
                        String tradeCode;
                        // Each position's keys 54 and 63 are converted to an HQ market and code;
                        // matching compares the market numerically and the code
                        // case-insensitively, so "abc" on market 1 is skipped when "ABC" on market
                        // 1 is already listed.
                        tradeMarket = posObject.getAsString("54");
                        tradeCode = posObject.getAsString("63");

                        StringBuffer hqCodeBuf = new StringBuffer();
                        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCodeBuf, null);
                        String hqCode = hqCodeBuf.toString();
                        for (int j = 0; j < listCode.size(); j++) {
                            if (hqMarket == (listCode.get(j)).MarketID
                                    && hqCode.equalsIgnoreCase((listCode.get(j)).ContractID)) {
                                bNewCode = false;
                                break;
                            }
                        }
                        if (bNewCode) {
                            listCode.add(new PbCodeInfo((short) hqMarket, hqCode));
                        }
                    }
                }
            }
//        订阅持仓品种结束


//      订阅自选中的股票期权合约
            ArrayList<PbCodeInfo> arrSelStkList = PbNewSelfDataManager.getInstance().getAllSelfStockList();

            // Only entries whose market PbDataTools.isStockQiQuan accepts are considered, and the
            // PbCodeInfo object from the self-stock list is added as it is.
            if (arrSelStkList != null) {
                for (int i = 0; i < arrSelStkList.size(); i++) {
                    PbCodeInfo selStkInfo = arrSelStkList.get(i);
                    String pcode = selStkInfo.ContractID;
                    short pmarket = selStkInfo.MarketID;
                    if (PbDataTools.isStockQiQuan(pmarket)) {
                        boolean bNewCode = true;
                        for (int j = 0; j < listCode.size(); j++) {
                            if ((pmarket == (listCode.get(j)).MarketID
                                    && pcode.equalsIgnoreCase((listCode.get(j)).ContractID))) {
                                bNewCode = false;
                                break;
                            }
                        }
                        if (bNewCode) {
                            listCode.add(selStkInfo);
                        }
                    }
                }
            }
//      订阅自选中的股票期权合约 结束

            if (!"0".equals(jSONNo)) {
//      将可撤委托对应的合约加入订阅队列
                ArrayList<JSONObject> d_WT = tradeData != null ? (ArrayList) tradeData.GetDRWT_CD_ORIGNAL_DATA() : null;
                if (d_WT != null && d_WT.size() > 0) {
                    PbLog.d("根据行情判断可能成交==>下单页订阅" + d_WT.size() + "条可撤委托的合约的行情..");
                    for (int i = 0; i < d_WT.size(); i++) {
                        boolean isExsit = false;
                        JSONObject jWT = d_WT.get(i);
                        String marketCode = jWT.getAsString("54");
                        String stockCode = jWT.getAsString("63");

                        StringBuffer hqCodeBuf = new StringBuffer();
                        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, hqCodeBuf, null);
                        // This scan does not break on a match, but the outcome is the same as in
                        // the earlier loops: one match is enough to skip the contract.
                        for (PbCodeInfo codeInfo : listCode) {
                            if (codeInfo != null
                                    && codeInfo.MarketID == market && codeInfo.ContractID.equalsIgnoreCase(hqCodeBuf.toString())) {
                                isExsit = true;
                            }
                        }
                        if (!isExsit) {
                            listCode.add(new PbCodeInfo((short) market, hqCodeBuf.toString()));
                        }
                    }
                }
//      将可撤委托对应的合约加入订阅队列 结束
            }


            // Each contract becomes an object with its market under key 2 and its code under key
            // 3; the array of those strings is wrapped under key 1 to form the request body.
            PbJSONArray jsonArray = new PbJSONArray();
            for (int i = 0; i < listCode.size(); i++) {
                PbCodeInfo codeInfo = listCode.get(i);
                PbJSONObject jsonObject = new PbJSONObject();
                jsonObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
                jsonObject.put("3", codeInfo.ContractID, false);
                jsonArray.add(jsonObject.getString());
            }
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("1", jsonArray.getString(), true);
            String jData = jsonObject.toJSONString();

            // The reqNo mapping is stored only when the HQ module resolved; otherwise nothing is
            // sent and no reply will carry the reqNo that hqSubscribe already returned.
            if (null != hqModule.mModuleObj) {
                int nRequestID = ((PbHQService) (hqModule.mModuleObj)).HQSubscribe(this.pageId, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, 0, jData);
                requestIdMap.put(nRequestID, reqNo);
                PbLog.d("HQSubscribe...");
            }
        } while (false);
    }

    /**
     * Null or empty lists send nothing. No reqNo mapping is stored here, so replies carry the
     * service's own request ID, and reqType goes straight through as the subscription type.
     */
    private void subscribeStockRecords(ArrayList<PbStockRecord> stockRecords, int reqType) {
        if (stockRecords != null) {
            if (stockRecords.size() > 0){
                PbJSONArray jsonArray = new PbJSONArray();
                for (int i = 0; i < stockRecords.size(); i++) {
                    PbStockRecord info = stockRecords.get(i);
                    PbJSONObject jsonObject = new PbJSONObject();
                    jsonObject.put("2", PbSTD.IntToString(info.MarketID), false);
                    jsonObject.put("3", info.ContractID, false);
                    jsonArray.add(jsonObject.getString());
                }
                PbJSONObject jsonObject = new PbJSONObject();
                jsonObject.put("1", jsonArray.getString(), true);
                String jData = jsonObject.toJSONString();
                if (hqModule == null) {
                    hqModule = new PbModuleObject();
                    PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);
                }
                PbHQService hqService = (PbHQService) (hqModule.mModuleObj);
                hqService.HQSubscribe(pageId, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, reqType, jData);
            }
        }
    }
    /**
     * Sends the caller's JSON body unchanged with subscription type 0 and stores no reqNo mapping.
     */
    private void subscribeByParams(String jData){
        if (hqModule == null) {
            hqModule = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        PbHQService hqService = (PbHQService) (hqModule.mModuleObj);
        hqService.HQSubscribe(pageId,PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD,0, jData);
    }

    /**
     * Runs the task through PbFrequencyControlUtils at the given interval. Scheduling, throttling
     * and the main-thread flag are all handled there.
     */
    public static void postTaskAtInterval(int taskId, Runnable runnable, int duration, boolean runOnMainThread) {
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(taskId, runnable, duration, runOnMainThread));
    }
    /**
     * Same as postTaskAtInterval, except that a new task with the same taskId replaces the one
     * still waiting. Only the latest request of a burst is sent.
     */
    public static void postTaskReplaceLastOne(int taskId, Runnable runnable, int duration, boolean runOnMainThread) {
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(taskId, runnable, duration, runOnMainThread));
    }


    /**
     * Single-contract form of subscribeStockRecords: the same key 1/2/3 body with one entry,
     * nothing sent for a null record, and no reqNo mapping.
     */
    private void subscribeStockRecord(PbStockRecord recordInfo, int reqType) {
        if (recordInfo != null){
            PbJSONArray jsonArray = new PbJSONArray();
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(recordInfo.MarketID), false);
            jsonObject.put("3", recordInfo.ContractID, false);
            jsonArray.add(jsonObject.getString());
            PbJSONObject requestObject = new PbJSONObject();
            requestObject .put("1", jsonArray.getString(), true);
            String jData = requestObject.toJSONString();
            if (hqModule == null) {
                hqModule = new PbModuleObject();
                PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);
            }
            PbHQService hqService = (PbHQService) (hqModule.mModuleObj);
            hqService.HQSubscribe(PbOptionRequestUtils.this.pageId, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, reqType, jData);
        }

    }
    /**
     * Body fields 4 to 7 are all sent as 0; pageId is passed as both owner and receiver, and the
     * returned request ID is mapped to the caller's reqNo so trend replies reach fragments under
     * that number.
     */
    private void queryTrendLine(short marketId, String contractId, int reqNo){
        JSONObject jReqObjS = new JSONObject();
        jReqObjS.put("4",0);
        jReqObjS.put("5",0);
        jReqObjS.put("6",0);
        jReqObjS.put("7",0);
        String jData = jReqObjS.toJSONString();
        PbHQService hqService = (PbHQService) (hqModule.mModuleObj);
        int nRequestID = hqService.HQQueryTrend(PbOptionRequestUtils.this.pageId, PbOptionRequestUtils.this.pageId, marketId, contractId, jData);
        requestIdMap.put(nRequestID, reqNo);
    }
    /**
     * Runs from the confirmation dialog's positive button: sends the withdrawal for the prepared
     * record, maps the service ID to the reqNo that requestWtCD already returned, and shows the
     * hint-style progress dialog with the base timeout.
     */
    private void sendWithdrawRequest(PbTradeLocalRecord record, int reqNo, View v){
            PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
            int nRequestID = jyDataManager.Request_WTCD(-1, PbOptionRequestUtils.this.pageId, PbOptionRequestUtils.this.pageId, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);
            requestIdMap.put(nRequestID,reqNo);
            PbOptionRequestUtils.this.showCircleProgress(0, true);
    }
    /**
     * Passes -1 to startUpdateAnimation only when the trade detail activity is on top, then
     * triggers the order sync and the cloud-condition query with argument 2, the same query that
     * requestZSZY schedules.
     */
    private void refreshTradeData(){
        Activity activity = currentActivity();
        if (activity != null && activity instanceof PbTradeDetailActivity) {
            ((PbTradeDetailActivity) activity).startUpdateAnimation(-1);
        }
        PbJYDataManager.getInstance().wtSynFlash();
        PbYunJYManager.getInstance(PbOptionTradeUtils.getTopHandler()).queryYunConditions(2);
    }

    /*
    * 保存了所有的 handler接口引用的一个数组
    * */
    public PbOptionRequestUtils addExtraHandler(ReferenceHandlerInterface... extraHandlers){
        // Replaces any earlier array rather than appending, so every extra handler must be passed
        // in one call; returns this for chaining.
        this.extraHandlers = extraHandlers;
        return this;
    }

    /*
    * 关闭加载
    * */
    public void dismissCircleProgress() {
        // Cancelling the timer also drops a pending startRefreshBtnAnimation timeout, since both
        // use this field; the cancelled timer stays in the field and is replaced by the next start
        // method.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // A dialog that is no longer showing is left in the field until the next
        // showCircleProgress replaces it.
        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.cancel();
            circleProgressDialog.dismiss();
            circleProgressDialog = null;
        }
    }

    /**
     * 方法描述：订阅行情
     * @param currentOptionCodeInfo         当前合约
     * @param optionArr_Pre                 上一个合约
     * @param optionArr_Next                下一个合约
     * @param optionArr_CurrentStock        对应的股票
     * @param pushFlag                      为"0"时不订阅可撤委托合约的行情
     * @param topPageId                     发起订阅的页面，不是顶层页面时不订阅
     */
    public int hqSubscribe(PbCodeInfo currentOptionCodeInfo, PbStockRecord optionArr_Pre, PbStockRecord optionArr_Next, PbStockRecord optionArr_CurrentStock, String pushFlag, int topPageId){
        int reqNo;
        // The reqNo is returned before anything is sent; its mapping is stored only when the
        // deferred task runs.
        reqNo = newRequestId();
        int finalReqNo = reqNo;
        // Task ID 28 with replace-last and a 1000 ms interval: a newer call replaces one still
        // waiting, so the reqNo returned by the replaced call never gets a mapping.
        postTaskReplaceLastOne(28, () -> {
            subscribeHoldingQuotes(topPageId, currentOptionCodeInfo, optionArr_Pre, optionArr_Next, optionArr_CurrentStock,pushFlag, finalReqNo);

        },1000, false);
        return reqNo;
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqno, int nFuncID, long nErrorID, int nReservid, JSONObject jResponse) {
        // The child handler's current fragment is served first, then each extra handler; both see
        // the caller's reqNo when the map holds one for this reply.
        do {
            if (null != this.childMsgHandler) {
                Fragment currentHandler = this.childMsgHandler.getCurrentHandler();
                if (currentHandler != null && currentHandler instanceof ReferenceHandlerInterface) {
                    ((ReferenceHandlerInterface)currentHandler).onDataAllReturn(nModuleId, resolveReqNo(nReqno), nFuncID, nErrorID, nReservid, jResponse);
                }
            }
            if (null != this.extraHandlers) {
                for (int i = 0; i < this.extraHandlers.length; i++) {
                    this.extraHandlers[i].onDataAllReturn(nModuleId, resolveReqNo(nReqno), nFuncID, nErrorID, nReservid, jResponse);
                }
            }
        } while (false);
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqno, int nFuncID, long nErrorID, int nCurrentCount, JSONObject jResponse) {
        // Same relay order and reqNo translation as onDataAllReturn, before the trade-module
        // handling below.
        do {
            if (null != this.childMsgHandler) {
                Fragment currentHandler = this.childMsgHandler.getCurrentHandler();
                if (currentHandler != null && currentHandler instanceof ReferenceHandlerInterface) {
                    ((ReferenceHandlerInterface)currentHandler).onDataCurStatus(nModuleId, resolveReqNo(nReqno), nFuncID, nErrorID, nCurrentCount, jResponse);
                }
            }
            if (null != this.extraHandlers) {
                for (int i = 0; i < this.extraHandlers.length; i++) {
                    this.extraHandlers[i].onDataCurStatus(nModuleId, resolveReqNo(nReqno), nFuncID, nErrorID, nCurrentCount, jResponse);
                }
            }

            // Module 90002 callbacks close the spinner and its pending timeout and always show the
            // timeout toast. A negative nCurrentCount also stops the refresh animation.
            if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE){
                // 交易模块的状态回调按委托超时处理
                dismissCircleProgress();
                ToastUtils.showToast("委托响应超时，请稍后查看委托");
                if (nCurrentCount < 0){
                    stopRefreshBtnAnimation();
                }
            }

        } while (false);
    }

    @Override
    public void onDataPush(int nModuleId, int requestID, int functionID, long errorId, int reservID, JSONObject responseJSON) {
        // Function 56004 stops the trade detail page's update animation before the push is
        // relayed.
        if (functionID == 56004) {
            Activity activity = currentActivity();
            if (activity != null && activity instanceof PbTradeDetailActivity) {
                ((PbTradeDetailActivity) activity).stopUpdateAnimation();
            }
        }
        if (null != this.childMsgHandler) {
            Fragment currentHandler = this.childMsgHandler.getCurrentHandler();
            if (currentHandler != null && currentHandler instanceof ReferenceHandlerInterface) {
                ((ReferenceHandlerInterface) currentHandler).onDataPush(nModuleId, resolveReqNo(requestID), functionID, errorId, reservID, responseJSON);
            }
        }
        if (null != this.extraHandlers) {
            for (int i = 0; i < this.extraHandlers.length; i++) {
                this.extraHandlers[i].onDataPush(nModuleId, resolveReqNo(requestID), functionID, errorId, reservID, responseJSON);
            }
        }
    }

    @Override
    public void onOriginalMsg(Message message) {
        // Raw messages are relayed unchanged, child fragment first, then extra handlers; no reqNo
        // translation applies here.
        if (null != this.childMsgHandler) {
            Fragment currentHandler = this.childMsgHandler.getCurrentHandler();
            if (currentHandler != null && currentHandler instanceof ReferenceHandlerInterface) {
                ((ReferenceHandlerInterface) currentHandler).onOriginalMsg(message);
            }
        }

        if (null != this.extraHandlers) {
            for (int i = 0; i < this.extraHandlers.length; i++) {
                this.extraHandlers[i].onOriginalMsg(message);
            }
        }
    }

    @Override
    public void onOtherMessage(int what, Bundle data) {
        // what and data are relayed untouched in the same order as the other callbacks.
        if (null != this.childMsgHandler) {
            Fragment currentHandler = this.childMsgHandler.getCurrentHandler();
            if (currentHandler != null && currentHandler instanceof ReferenceHandlerInterface) {
                ((ReferenceHandlerInterface) currentHandler).onOtherMessage(what, data);
            }
        }

        if (null != this.extraHandlers) {
            for (int i = 0; i < this.extraHandlers.length; i++) {
                this.extraHandlers[i].onOtherMessage(what, data);
            }
        }
    }

    /**
     * 方法描述：订阅分时行情
     * @param marketId          行情市场
     * @param contractId        合约代码
     */
    public int requestTrendLineAtInterval(short marketId, String contractId){
        // Market IDs of 0 or below and empty or null codes are refused with -1 before any reqNo is
        // created.
        if (marketId <= 0 || TextUtils.isEmpty(contractId)) {
            return -1;
        }
        int reqNo;
        reqNo = newRequestId();
        int finalReqNo = reqNo;
        // Task ID 26 with replace-last and a 500 ms interval, so a rapid series of calls leaves
        // only the latest query to run.
        postTaskReplaceLastOne(26, () -> {
            queryTrendLine(marketId, contractId,finalReqNo);
        },500, false);
        return finalReqNo;
    }

    public int requestWtCD(JSONObject item) {
        // Returns -1 for null input or when the trade connection check fails; otherwise the return
        // value depends on the confirmation setting below.
        if (item == null) return -1;
        Activity activity = currentActivity();
        // wtPrehandleTradeConnected(false) gates the withdrawal; a failed check shows a toast on
        // the current activity and sends nothing.
        boolean preHandleTraded = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
        if (!preHandleTraded) {
            Toast.makeText(activity, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return -1;
        }
        PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();
        item.getAsString("65");
        wtRecord.mStockCode = item.getAsString("63");
        wtRecord.mMarketCode = item.getAsString("54");
        StringBuffer hqCode = new StringBuffer();
        StringBuffer hqName = new StringBuffer();
        // The HQ lookup supplies the display name; if it leaves hqName empty, key 64 of the order
        // is used, and an absent value becomes an empty string.
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtRecord.mMarketCode,wtRecord.mStockCode,hqCode,hqName);
        String mStockMC = hqName.toString();
        if (!mStockMC.isEmpty() ){
            wtRecord.mStockMC = mStockMC;
        } else {
            mStockMC = item.getAsString("64");
            wtRecord.mStockMC = TextUtils.isEmpty(mStockMC) ?"":mStockMC;
        }
        wtRecord.mWTBH = item.getAsString("65");
        wtRecord.mWTSHJ = item.getAsString("160");
        String gdzh = item.getAsString("52");
        // When the order lacks key 52, the account is taken from the current trade data for the
        // order's market, and it stays null if there is no trade data.
        if (gdzh == null) {
            PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (jyData != null) {
                gdzh = jyData.GetGDZHFromMarket(wtRecord.mMarketCode, "");
            }
        }
        wtRecord.mGDZH = gdzh;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        wtRecord.mXWH = tradeData.GetXWHFromMarket(wtRecord.mMarketCode);

        wtRecord.mXDXW = item.getAsString("162");
        wtRecord.mWTZT = item.getAsString("156");
        wtRecord.mWTZTMC = item.getAsString("157");
        wtRecord.mBiaodiCode = item.getAsString("121");
        wtRecord.mBiaodiMC = item.getAsString("122");
        wtRecord.mWTPrice = String.valueOf(OptionStockUtils.getPrice(item));
        wtRecord.mKZZD = item.getAsString("44");
        String wtsl = item.getAsString("130");
        String cjsl = item.getAsString("113");
        // The quantity to withdraw is key 130 minus key 113, each read through PbSTD.StringToValue
        // with null or empty taken as 0; for example 130 = "10" and 113 = "3" give "7".
        wtRecord.mWTSL = String.valueOf(((wtsl != null ? (int)PbSTD.StringToValue(wtsl.length() == 0 ?"0":wtsl) : 0) - (cjsl != null ? (int)PbSTD.StringToValue(cjsl.length() == 0 ?"0":cjsl) : 0)));

        // The preference defaults to true, so the confirmation dialog is shown unless the setting
        // is explicitly off.
        boolean Is_XDCDFS_Set_QQ = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ",true);
        if (!Is_XDCDFS_Set_QQ) {
            PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
            // Without confirmation the withdrawal is sent at once and the service's own request ID
            // is returned with no mapping, so replies carry that same ID.
            int requestId = jyDataManager.Request_WTCD(-1, pageId, pageId, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, wtRecord.mKZZD);
            PbOptionRequestUtils.this.showCircleProgress(0, true);
            return requestId;
        }

        // Label and value pairs for the dialog, in display order; the date value is left blank.
        ArrayList<String> arrText = new ArrayList<>();
        arrText.add("委托编号:");
        arrText.add(wtRecord.mWTBH);
        arrText.add("委托日期:");
        arrText.add("");
        arrText.add("委托状态:");
        arrText.add(wtRecord.mWTZTMC);
        arrText.add("合约名称:");
        arrText.add(wtRecord.mStockMC);
        arrText.add("委托价格:");
        arrText.add(wtRecord.mWTPrice);
        arrText.add("撤单数量:");
        arrText.add(wtRecord.mWTSL);

        // The reqNo is created before the dialog and returned immediately; the cancel button sends
        // nothing, so then no reply will carry it.
        final int finalReqNo = newRequestId();
        PbQQAlertDialog alertDialog = new PbQQAlertDialog(activity).builder()
                .setTitle("撤单确认").setSelfDefinedTenTxt(arrText)
                .setCancelable(false).setCanceledOnTouchOutside(false);
        alertDialog.setPositiveButton("确认", v -> PbOptionRequestUtils.this.sendWithdrawRequest(wtRecord, finalReqNo, v)).setNegativeButton("取消", v -> {
        });
        alertDialog.show();

        return finalReqNo;
    }

    public void requestZSZY(){
        // Schedules the cloud-condition query only when both the getMelvaDorUrl value and the
        // cloud token are non-empty, under task ID 1234135 at a 500 ms interval.
        String url = PbGlobalData.getInstance().getMelvaDorUrl();
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        do {
            if (TextUtils.isEmpty(url)) {
                break;
            }
            if (TextUtils.isEmpty(token)) {
                break;
            }
            postTaskAtInterval(1234135, () -> {
                PbYunJYManager.getInstance(PbOptionTradeUtils.getTopHandler()).queryYunConditions(2);
            },500,false);
        } while (false);
    }

    public PbOptionRequestUtils setChildMsgHandler(PbReferenceHandlerInterfaceOwner childMsgHandler) {
        // Returns this so it can be chained with addExtraHandler after createWith.
        this.childMsgHandler = childMsgHandler;
        return this;
    }


    /**
     * 方法描述：显示加载数据
     * @param delayMillis   附加的超时时长，每单位200ms
     * @param showHint      展示提示布局还是 展示一般布局
     */
    public void showCircleProgress(int delayMillis, boolean showHint){
        // Closes any earlier dialog and cancels its timer first, so one progress dialog and one
        // timeout exist at a time.
        dismissCircleProgress();
        PbActivityStack stack = PbActivityStack.getInstance();

        // Built on whichever activity is on top at call time; setCancelable(false) keeps the back
        // key from closing it, leaving dismissCircleProgress or the timeout to do so.
        circleProgressDialog = new Dialog(stack.currentActivity(), R.style.AlertDialogStyle);
        if (showHint){
            circleProgressDialog.setContentView(R.layout.pb_sending_request);
        }else{
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
        }
        circleProgressDialog.setCancelable(false);
        circleProgressDialog.show();

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        // The delay is the configured order timeout in seconds times 1000 plus delayMillis times
        // 200; for example a timeout of 10 and delayMillis 5 give 10000 + 1000 = 11000 ms, and the
        // close then waits another 500 ms on the handler.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // run() executes on the Timer thread; getHandler gives a main-thread Handler.
                if (getHandler(PbOptionRequestUtils.this) != null) {
                    getHandler(PbOptionRequestUtils.this).postDelayed(() -> {
                        do {
                            // The top activity is checked when the delayed task runs; if it is
                            // missing, finishing or destroyed, the dialog is left as it is and no
                            // timeout message is sent.
                            if (getActivity(PbOptionRequestUtils.this) == null || getActivity(PbOptionRequestUtils.this).isFinishing() || getActivity(PbOptionRequestUtils.this) .isDestroyed()) break;
                            dismissCircleProgress();
                            PbOptionTradeUtils.sendWTTimeoutMsg();
                        } while (false);
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000 + delayMillis * 200);
    }

    /*启动刷新按钮的动画，超时后停止动画并发送超时结果
     * */
    public void startRefreshBtnAnimation() {
        // This method starts no animation itself: it clears any current one and arms the timeout
        // that later stops it.
        stopRefreshBtnAnimation();
        Activity activity = currentActivity();
        do {
            // A null activity only shows a toast; no timeout is armed.
            if (activity == null) {
                ToastUtils.showToast("activity为空!");
                break;
            }
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            timeoutTimer = null;
            timeoutTimer = new Timer();
            // Fires after the configured order timeout in seconds; the activity captured here, not
            // the current top one, is checked before posting to its UI thread.
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    do {
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            break;
                        }
                        activity.runOnUiThread(() -> {
                            stopRefreshBtnAnimation();
                            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                            if (tradeData == null) {
                                return;
                            }
                            // The synthetic reply carries the timeout error code, pageId as both
                            // function and reqNo, and the trade data's cid as the reserved value;
                            // it is skipped when there is no current trade data.
                            sendResult(PbOptionRequestUtils.this, PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, PbOptionRequestUtils.getPageId(PbOptionRequestUtils.this), PbOptionRequestUtils.getPageId(PbOptionRequestUtils.this), tradeData.cid);
                        });
                    } while (false);
                }
            }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
        } while (false);
    }

    /**
     * 停止刷新按钮动画，
     */
    public void stopRefreshBtnAnimation() {
        // Cancelling the shared timer here also removes a pending progress-dialog timeout.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // The animation is stopped only when the trade detail activity is on top; the instanceof
        // test already rules out null.
        if (currentActivity() instanceof PbTradeDetailActivity && currentActivity() != null) {
            ((PbTradeDetailActivity) currentActivity()).stopUpdateAnimation();
        }
    }

    /**
     * 方法描述：刷新交易数据
     */
    public void wtSynFlashAtDelay(){
        // Nothing is scheduled when the trade connection check fails; otherwise the refresh runs
        // under task ID 8899 on the main thread.
        boolean preHandleTraded = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
        do {
            if (!preHandleTraded) break;
            // 按5000ms的间隔执行刷新
            postTaskAtInterval(8899, () -> refreshTradeData(), 5000, true);
        } while (false);

    }

    /**
     * Static accessors used by the TimerTask in showCircleProgress; each call reads the current
     * top page or activity afresh.
     */
    public static Handler getHandler(PbOptionRequestUtils mPbOptionRequestUtils){
        return mPbOptionRequestUtils.getUiHandler();
    }

    public static Activity getActivity(PbOptionRequestUtils mPbOptionRequestUtils){
        return mPbOptionRequestUtils.currentActivity();
    }
    /**
     * 方法描述：订阅行情
     * @param stockRecords      合约列表
     */
    public void hqSubscribe(ArrayList<PbStockRecord> stockRecords, int reqType){
        // Task ID 87654322 with replace-last and no interval: a newer list replaces one still
        // waiting, and no reqNo is returned or mapped.
        postTaskReplaceLastOne(87654322, () -> subscribeStockRecords(stockRecords, reqType),0, false);
    }

    /**
     * 方法描述：订阅行情
     * @param jParams           行情请求体
     */
    public void hqSubscribe(String jParams){
        // Shares task ID 87654321 with the single-record overload below; this path goes through
        // postTaskAtInterval, so it does not replace a waiting task.
        postTaskAtInterval(87654321, () -> subscribeByParams(jParams), 0, false);
    }

    /**
     * 方法描述：订阅行情
     * @param stockRecord       合约编号
     * @param reqType           订阅的数据类型
     */
    public void hqSubscribe(PbStockRecord stockRecord, int reqType){
        // Same task ID as the JSON overload; the lambda captures the record and reqType and reads
        // them when the task runs.
        postTaskAtInterval(87654321, ()-> {
            subscribeStockRecord(stockRecord, reqType);
        },0, false);
    }

}
