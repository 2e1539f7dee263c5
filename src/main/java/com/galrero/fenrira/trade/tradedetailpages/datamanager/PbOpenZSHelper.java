/*
 * Keeps a registry of pending opening-order requests, keyed by request number, and turns each one
 * into a stop-loss/take-profit conditional order once its order response has come back.
 * addWTRequest records the parameters. checkWTDataBack marks the entry as returned and captures
 * the preset order number from the response. If the current user is already bound, it sends right
 * away. Otherwise it waits until every request sharing the same wtID has returned with the
 * expected total volume, then runs login certification and account binding (dialog, native page
 * jump or bind listener) before sending all matching entries. requestZskcTJDWithCID validates its
 * inputs and builds the JSON payload posted through PbBindAccountManager; sent or failed entries
 * are flagged needRecycle and purged, and a cancellation removes every entry with the same wtID.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.settings.PbPresetZSZYSettingActivity;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager.ZSZYSpread;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.melvador.BindStatus;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 开仓自动止损止盈相关管理类
 */
public class PbOpenZSHelper {
    /**
     * Log tag passed to every PbLog.d call in this class, so all stop-loss/take-profit traces can
     * be filtered together.
     */
    public static final String ZS_TAG = "OpenZS";
    /**
     * 自动止损止盈页面标识
     */
    public static final int OPEN_AUTO_ZS_PAGE_ID = 2355;
    /**
     * Created lazily by the synchronized getInstance; all callers share one registry and one
     * handler.
     */
    private static PbOpenZSHelper sInstance;
    /**
     * Keyed by reqNo. Several entries can share one wtID when a single order is sent as several
     * requests. The concurrent map's weakly consistent iterators allow iterator.remove while
     * looping, which clearRecycledRequests and clearRequestsByWT rely on.
     */
    private ConcurrentHashMap<Integer, OpenZSWTParams> wtRequests = new ConcurrentHashMap<>();
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first calls getInstance; that thread must have a Looper. It is passed to PbWebViewTool
     * when jumping to the certification page.
     */
    public Handler handler = new Handler();

    /**
     * Private so that getInstance is the only way to obtain the shared registry.
     */
    private PbOpenZSHelper() {
    }

    /**
     * 查找匹配wtID的wtRequests，依次发送条件单请求
     *
     * @param tradeCode
     * @param wtid
     */
    private void sendMatchingRequests(final String tradeCode, final String wtid) {
        // An empty wtid returns before the purge, so nothing is sent and no recycled entries are
        // cleared on this call.
        if (TextUtils.isEmpty(wtid)) {
            return;
        }
        // Walks every entry; sendZSRequest itself skips entries that are recycled, not yet
        // returned or lacking a wtbh, so only ready entries of this order are actually posted.
        for (Map.Entry<Integer, OpenZSWTParams> entry : wtRequests.entrySet()) {
            OpenZSWTParams param = entry.getValue();
            if (param.isSameWT(wtid)) {
                sendZSRequest(param);
            }
        }
        // Purge runs after the loop so entries just sent (flagged by sendZSRequest) leave the map,
        // while entries still waiting for their response stay for a later call.
        clearRecycledRequests();
    }

    /**
     * 获取bindid且登录后，发送自动止损止盈请求
     */
    private void sendAfterBinding(final String tradeCode, final String wtid) {
        // With a bind id already obtained the matching entries are sent at once; otherwise a
        // listener is installed and binding is started, and the outcome decides between sending
        // and cancelling.
        if (PbBindAccountManager.getInstance().getBindStatus() == BindStatus.BINDED_STATUS) {
            //已经获取过bindid，直接开始自动止损止盈
            sendMatchingRequests(tradeCode, wtid);
        } else {
            //未绑定，先进行绑定
            PbLog.d(ZS_TAG, " start binding...");
            // The anonymous listener captures tradeCode and wtid, so its callbacks act only on
            // entries of this order.
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingCancel() {
                    //取消登录认证
                    clearRequestsByWT(tradeCode, wtid);
                    // Cancelling login removes all entries of this wtID first, so a later response
                    // or binding cannot send them, then tells the user the automatic order was
                    // dropped.
                    showCancelNotice();
                }

                @Override
                public void onBindingComplete() {
                    // Binding succeeded; entries of this wtID that have returned with a wtbh are
                    // sent and then purged.
                    sendMatchingRequests(tradeCode, wtid);
                }

                @Override
                public void onBindingError(String info, boolean bregister) {
                    //绑定失败，取消条件单请求
                    clearRequestsByWT(tradeCode, wtid);
                    // Same cleanup as cancellation: the pending entries for this wtID are
                    // discarded and the cancel notice is shown.
                    showCancelNotice();
                }
            });
            // The listener is registered before binding starts so that the completion or error
            // callback has somewhere to go.
            PbBindAccountManager.getInstance().startBindingAccount();
        }
    }

    /**
     * Reached from checkWTDataBack only for an unbound user, after the whole order group has
     * returned. It needs current trade data, a contract mapping for the market and code, and a
     * live activity. If any is missing, the group's entries are dropped without a notice. Next, it
     * either asks for certification login or proceeds to binding.
     */
    private void checkAndSubmitZS(OpenZSWTParams wtParam) {
        final String tradeMarket = wtParam.tradeMarket;
        final String tradeCode = wtParam.tradeCode;
        final String wtid = wtParam.wtID;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            //取消条件单请求
            clearRequestsByWT(tradeCode, wtid);
            return;
        }
        // The code info is not used further here; a null result only means the contract is unknown
        // to the trade data, and the request is abandoned.
        PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
        if (codeInfo == null) {
            //取消条件单请求
            clearRequestsByWT(tradeCode, wtid);
            return;
        }
        // An activity is needed to host the dialog; a finishing one would not display it, so the
        // request is abandoned instead.
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            //取消条件单请求
            clearRequestsByWT(tradeCode, wtid);
            return;
        }

        // An empty cloud certify token means the user has not passed certification; the dialog is
        // non-cancelable, so the user must pick cancel or login.
        if (needsCertifyLogin()) {
            new PbAlertDialog(activity).builder().setTitle("提示").setMsg("自动止损止盈需登录认证")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("取消止损止盈", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //取消条件单请求
                    clearRequestsByWT(tradeCode, wtid);
                    showCancelNotice();
                }
            }).setPositiveButton("登录认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entries for this wtid are kept in the map, so a later onRegisterFinish
                    // with the same wtid can still send them.
                    jumpToOpenPage(tradeCode, wtid);
                }
            }).show();
        } else {
            // Already certified: go straight to the bind-or-send step.
            sendAfterBinding(tradeCode, wtid);
        }
    }

    /**
     * 获取当前类的实例
     *
     * @return 当前类的实例
     */
    public synchronized static PbOpenZSHelper getInstance() {
        // The synchronized method makes the null check and creation atomic, so two threads cannot
        // create separate instances.
        if (sInstance == null) {
            sInstance = new PbOpenZSHelper();
        }
        return sInstance;
    }

    /**
     * Removes a single entry by request number; removing an absent key leaves the map unchanged.
     */
    private void clearRequest(int reqNo) {
        if (wtRequests != null) {
            wtRequests.remove(reqNo);
            PbLog.d(ZS_TAG, "clearRequest  reqNo:" + reqNo);
        }
    }

    /**
     * 清除wtRequests中，标记已经被回收的请求
     */
    private void clearRecycledRequests() {
        if (wtRequests != null) {
            Iterator<Map.Entry<Integer, OpenZSWTParams>> iterator = wtRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                OpenZSWTParams param = iterator.next().getValue();
                // needRecycle is set by sendZSRequest after posting or when no spread is
                // configured, and by checkWTDataBack when the response carries a negative error
                // code.
                if (param.needRecycle) {
                    iterator.remove();
                    PbLog.d(ZS_TAG, "clear request by recycle flag in map. param:" + param);
                }
            }
        }
    }

    /**
     * 取消wtid相同的所有委托请求
     *
     * @param tradeCode 合约代码
     * @param wtid      委托的ID标识
     */
    private void clearRequestsByWT(String tradeCode, String wtid) {
        // Matching uses wtid alone; tradeCode is not compared. An empty wtid matches nothing,
        // because isSameWT(String) rejects it.
        if (wtRequests != null) {
            Iterator<Map.Entry<Integer, OpenZSWTParams>> iterator = wtRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, OpenZSWTParams> entry = iterator.next();
                OpenZSWTParams param = entry.getValue();
                if (param.isSameWT(wtid)) {
                    iterator.remove();
                    PbLog.d(ZS_TAG, "clear request by trade code. wt param:" + param);
                }
            }
            // Logs how many requests are still pending after the removal.
            PbLog.d(ZS_TAG, "remained requests size :" + wtRequests.size());
        }
    }

    /**
     * 跳转到自动止损止盈页面，登录认证
     *
     * @param tradeCode 委托的买卖合约
     * @param wtid      委托标识
     */
    private void jumpToOpenPage(String tradeCode, String wtid) {
        // Builds a "pobo:" link carrying the page id, the trade code and the wtid, handed to
        // jumpToNative. For example, code "X1" and wtid "7" give "...pageId=2355&open=X1&wtid=7".
        String jumpUrl = "pobo:uncheck=0&pageId=" + OPEN_AUTO_ZS_PAGE_ID + "&open=" + tradeCode
                + "&wtid=" + wtid;
        PbWebViewTool webTool = new PbWebViewTool(handler);
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // Without a current activity no page opens; the entries stay pending.
        if (activity != null) {
            webTool.jumpToNative(activity, jumpUrl);
        }
    }

    private boolean isCurrentUserBound() {
        // Used by checkWTDataBack to decide between sending immediately and going through the
        // grouped certification and binding path.
        return PbBindAccountManager.getInstance().isCurrentUserBind();
    }

    private boolean needsCertifyLogin() {
        // True when no cloud certify token is stored, which triggers the login prompt in
        // checkAndSubmitZS.
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }

    /**
     * 自定义数据类，用于保存条件单请求需要的参数，及委托接口返回数据时的参数
     */
    public class OpenZSWTParams {
        /**
         * Shared by all requests that belong to one order; grouping, sending and cancelling all
         * match on it.
         */
        public String wtID;  //委托ID
        /**
         * Same value as the map key, set in addWTRequest.
         */
        public int reqNo;
        public String tradeCode; //交易代码
        public String tradeMarket; //交易市场
        /**
         * Volume of this single request as text; allWTsReturned parses and sums it across the
         * group.
         */
        public String wtsl; //委托数量
        /**
         * Filled from the order response in checkWTDataBack; sendZSRequest refuses entries where
         * it is still empty.
         */
        public String wtbh; //预置委托编号
        public boolean buyOpen; //是否买开仓
        /**
         * Set in checkWTDataBack when the matching response arrives; both sending and the
         * group-complete check require it.
         */
        public boolean isWTDataBack; //相应的委托是否已经返回
        /**
         * Seconds since the epoch, taken when addWTRequest stores the entry.
         */
        public long time;  //添加请求的时间(秒)
        /**
         * Expected sum of wtsl over all requests of the same wtID; the group counts as complete
         * only when the returned volumes reach exactly this number.
         */
        public int totalWTSL;
        /**
         * Once true, sendZSRequest ignores the entry and the next clearRecycledRequests removes
         * it.
         */
        public boolean needRecycle; //是否可以被回收掉

        /**
         * 判断是否属于同一笔委托
         *
         * @return wtID相同返回true
         */
        public boolean isSameWT(OpenZSWTParams param) {
            // An entry without its own wtID is never grouped with others. A param whose wtID is
            // null also compares false through equals.
            if (TextUtils.isEmpty(wtID)) {
                return false;
            }
            return wtID.equals(param.wtID);
        }

        @Override
        public String toString() {
            return "OpenZSWTParams{" +
                    "wtID=" + wtID +
                    ", reqNo=" + reqNo +
                    ", tradeCode='" + tradeCode + '\'' +
                    ", tradeMarket='" + tradeMarket + '\'' +
                    ", wtsl='" + wtsl + '\'' +
                    ", wtbh='" + wtbh + '\'' +
                    ", buyOpen=" + buyOpen +
                    ", isWTDataBack=" + isWTDataBack +
                    ", totalWTSL=" + totalWTSL +
                    ", time=" + time +
                    ", needRecycle=" + needRecycle +
                    '}';
        }

        public boolean isSameWT(String id) {
            // An empty id matches nothing, so callers passing an empty wtid neither send nor clear
            // any entry.
            if (TextUtils.isEmpty(id)) {
                return false;
            }
            // A null own wtID never matches a non-empty id.
            return id.equals(wtID);
        }
    }


    /**
     * 保存委托请求的参数，供委托返回后发送条件单请求
     *
     * @param wtID
     * @param reqNo
     * @param tradeCode
     * @param tradeMarket
     * @param wtsl
     * @param mmlb        '0':买 其它:卖
     * @param totalWTSL
     */
    public void addWTRequest(String wtID, int reqNo, String tradeCode, String tradeMarket, String wtsl, char mmlb, int totalWTSL) {
        // Recreates the map if it is null before the new entry is stored.
        if (wtRequests == null) {
            wtRequests = new ConcurrentHashMap<>();
        }
        OpenZSWTParams wtParams = new OpenZSWTParams();
        wtParams.wtID = wtID;
        wtParams.reqNo = reqNo;
        wtParams.tradeCode = tradeCode;
        wtParams.tradeMarket = tradeMarket;
        wtParams.wtsl = wtsl;
        wtParams.totalWTSL = totalWTSL;
        // '0' marks a buy open; any other character, such as '1', gives a sell open (false).
        wtParams.buyOpen = (mmlb == '0');
        // Milliseconds are divided by 1000, so time is held in whole seconds.
        wtParams.time = System.currentTimeMillis() / 1000;
        // A repeated reqNo replaces the earlier entry for that number.
        wtRequests.put(reqNo, wtParams);
        PbLog.d(ZS_TAG, "add wt request:" + wtParams);
    }

    /**
     * 委托返回数据经过该方法，根据委托返回结果视情况发送条件单请求
     *
     * @param functionNO
     * @param reqNo
     * @param jData
     */
    public void checkWTDataBack(int functionNO, int reqNo, JSONObject jData) {
        // Only responses with this function number are inspected; every other response passes
        // through without effect.
        if (functionNO == 6021) {
            //委托返回，触发预置条件单请求
            if (wtRequests.size() > 0 && wtRequests.containsKey(reqNo)) {
                // The entry is marked returned before the error check, so even a failed request
                // counts as back when allWTsReturned checks the group.
                OpenZSWTParams wtParams = wtRequests.get(reqNo);
                wtParams.isWTDataBack = true;
                PbLog.d(ZS_TAG, "open zs wt is back. response no:" + reqNo);
                // The code is read from key "1" of the response. A negative value flags the entry
                // for recycling, but processing continues, so it still counts toward the group
                // check. In the bound path it is then skipped by sendZSRequest and purged.
                String errorCodeStr = jData.getAsString("1");
                int errorCode = PbSTD.StringToInt(errorCodeStr);
                if (errorCode < 0) {
                    PbLog.d(ZS_TAG, "wt is back. error  code:" + errorCode);
                    wtParams.needRecycle = true; //该请求发生错误，标记回收
                }
                //获取委托返回的wtbh，用于预置条件单请求

                JSONArray infoList = (JSONArray) jData.get("data");
                // Only the first element of "data" is read. An empty wtbh leaves any earlier value
                // in place instead of overwriting it.
                if (infoList != null && infoList.size() > 0) {
                    JSONObject wtInfo0 = (JSONObject) infoList.get(0);
                    String wtbh = wtInfo0.getAsString(PbSTEPDefine.STEP_WTBH);
                    if (!TextUtils.isEmpty(wtbh)) {
                        wtParams.wtbh = wtbh;
                        PbLog.d(ZS_TAG, "get new open zs wtbh:" + wtParams.wtbh);
                    }
                }
                // A bound user gets this entry sent at once without waiting for the rest of the
                // group; each sibling is sent when its own response arrives.
                if (isCurrentUserBound()) {
                    sendZSRequest(wtParams); //发起止盈止损的条件单，生成tjd
                    clearRecycledRequests();
                } else {
                    //判断当前所有相关的wt是否全部返回
                    if (allWTsReturned(wtParams)) {
                        //如果全部返回，弹框提醒
                        checkAndSubmitZS(wtParams);
                    }
                }
            }
        }
    }

    /**
     * 判断当前所有相关的wt是否全部返回
     *
     * @param wtParams
     * @return
     */
    private boolean allWTsReturned(OpenZSWTParams wtParams) {
        // Null parameters, a missing trade code or an empty map all report the group as
        // incomplete.
        if (wtParams == null) {
            return false;
        }
        if (TextUtils.isEmpty(wtParams.tradeCode)) {
            return false;
        }
        if (wtRequests.isEmpty()) {
            return false;
        }
        boolean allWTBack = true;
        int allWTSL = 0;
        int totalWTSL = wtParams.totalWTSL;
        // Scans every pending entry and keeps only those sharing the caller's wtID.
        for (int reqNo : wtRequests.keySet()) {
            OpenZSWTParams item = wtRequests.get(reqNo);
            // Entries without a trade code are ignored entirely, so they neither block completion
            // nor add volume.
            if (item == null || item.tradeCode == null) {
                continue;
            }
            if (wtParams.isSameWT(item)) {
                // Any same-wtID entry still waiting makes the result false, whatever the volumes.
                allWTBack &= item.isWTDataBack;
                if (item.isWTDataBack) {
                    // Only returned entries add their parsed wtsl to the running sum.
                    allWTSL += PbSTD.StringToInt(item.wtsl);
                    PbLog.d(ZS_TAG, "add wt sl, wt params:" + item.toString());
                }
            }
        }
        // The sum must be positive and equal to totalWTSL. For example, total 10 with returned
        // parts "4" and "6" gives true. Parts "4" and "5" both back give 9, so false. A total of 0
        // can never pass.
        allWTBack &= (allWTSL > 0 && allWTSL == totalWTSL);
        PbLog.d(ZS_TAG, "*******All trade wts return:" + allWTBack + ", " +
                " back number:" + allWTSL + ", total number:" + totalWTSL);
        return allWTBack;
    }

    /**
     * 自动止损止盈请求发送后,根据返回值,做相应操作
     *
     * @param success 是否成功发送
     * @param msg     自动止损止盈请求时,成功或失败信息
     */
    private void onZSRequestBack(boolean success, String msg) {
        // Callback from the conditional-order post: success shows a toast, failure shows the
        // cancel dialog.
        PbLog.d(ZS_TAG, "on zs tjd request back. success:" + success + " msg:" + msg);
        if (success) {
            showGeneratedToast();
        } else {
            showCancelNotice();
        }
    }

    private void showCancelNotice() {
        // With no current activity the notice is skipped silently.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null)
            return;

        // Non-cancelable dialog with one confirm button whose listener is empty; the button only
        // acknowledges.
        new PbAlertDialog(activity).builder().setTitle("注意").setMsg("本次自动止损止盈已取消").
                setCancelable(false).setCanceledOnTouchOutside(false).
                setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).
                show();
    }

    /**
     * 使用当前交易账号发送止损开仓条件单请求
     *
     * @param tradeMarket 交易市场
     * @param tradeCode   交易代码
     * @param wtbh        预置委托编号
     * @param wtsl        委托数量
     * @param isBuyOpen   是否买开仓
     * @param zsjc        止损价差
     * @param bJdzs       为true时止损不带浮动价
     * @param zyjc        止盈价差
     * @param callback
     * @return 成功返回1，失败返回负数错误码
     */
    private int requestTJDForParams(String tradeMarket, String tradeCode, String wtbh,
                                    String wtsl, boolean isBuyOpen, String zsjc, boolean bJdzs
            , String zyjc, TJDRequestCallback callback) {
        // Uses the currently selected trade account; missing data or a logged-out account returns
        // -2 before any callback runs.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        int req = -2;
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return req;
        }
        // If the contract maps to quote data, its ContractName names both the order and the
        // contract. Otherwise the raw code is used, for example "X1" gives "X1的止损开仓".
        PbCodeInfo pbCodeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
        String tjdName;
        String hyName = tradeCode;
        if (pbCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, pbCodeInfo.MarketID, pbCodeInfo.ContractID, pbCodeInfo.GroupFlag);
            tjdName = stockRecord.ContractName + "的止损开仓";
            hyName = stockRecord.ContractName;
        } else {
            tjdName = tradeCode + "的止损开仓";
        }

        // Sends with the current account's cid and a timeCondition of 1, so the TimeCondition
        // field is written.
        int cid = tradeData.cid;
        req = requestZskcTJDWithCID(cid, tjdName, hyName, tradeMarket, tradeCode, wtbh, wtsl, isBuyOpen,
                zsjc, bJdzs, zyjc, 1, callback);
        return req;
    }

    /**
     * 发送特定用户cid的止损开仓条件单请求
     *
     * @param cid           用户cid
     * @param tjdName       条件单名称
     * @param hyName        合约名称
     * @param tradeMarket   交易市场
     * @param tradeCode     交易代码
     * @param wtbh          预置委托编号
     * @param wtsl          委托数量
     * @param buyOpen       是否买开仓
     * @param zsjc          止损价差
     * @param bJdzs         为true时止损不带浮动价
     * @param zyjc          止盈价差
     * @param timeCondition 时间条件，大于0时生效
     * @param callback
     * @return 成功返回1，失败返回负数错误码
     */
    public static int requestZskcTJDWithCID(int cid, String tjdName, String hyName, String tradeMarket
            , String tradeCode, String wtbh, String wtsl, boolean buyOpen, String zsjc
            , boolean bJdzs, String zyjc, int timeCondition, TJDRequestCallback callback) {
        // A negative cid is treated as not logged in: the callback gets the failure message and -2
        // is returned.
        if (cid < 0) {
            //-2为未登录
            if (callback != null) {
                callback.onRequestBack(false, "交易未登录");
            }
            return -2;
        }
        // Looks up trade data for this specific cid rather than the current account, and requires
        // it to be logged in.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            //-2为未登录
            if (callback != null) {
                callback.onRequestBack(false, "交易未登录");
            }
            return -2;
        }
        // An empty bind id for this cid returns -3 with a callback message, before any payload is
        // built.
        String bindIdStr = PbBindAccountManager.getInstance().getBindIdByCID(cid);
        if (TextUtils.isEmpty(bindIdStr)) {
            //-3为未绑定条件单
            if (callback != null) {
                callback.onRequestBack(false, "当前用户未绑定条件单");
            }
            return -3;
        }
        String userAccountID = PbGlobalData.getInstance().getCloudCertifyUserId();
        // Both spreads are parsed once here and reused for validation and for the payload fields.
        float float_openStoplossPoint = PbSTD.StringToValue(zsjc);
        float float_closeStoppoint = PbSTD.StringToValue(zyjc);
        // Because && binds tighter than ||, the last two clauses form one term. The request is
        // rejected only when both spreads are missing or not positive. For example, zsjc "5" with
        // zyjc "" passes, while "0" and "0" return -5. wtsl is not checked here.
        if (TextUtils.isEmpty(tjdName) || TextUtils.isEmpty(hyName) || TextUtils.isEmpty(tradeMarket)
                || TextUtils.isEmpty(tradeCode) || TextUtils.isEmpty(wtbh)
                || (TextUtils.isEmpty(zsjc) || float_openStoplossPoint <= 0)
                && (TextUtils.isEmpty(zyjc) || float_closeStoppoint <= 0))
        {
            //-5为参数不正确
            if (callback != null) {
                callback.onRequestBack(false, "参数不正确");
            }
            return -5;
        }
        // One false flag is reused for every disabled option: cancel-frozen, breakeven, reorder,
        // split, cancel-order and unused stop sides.
        boolean rCancelFrozenEnable = false;

        // Minimum price tick for the contract, parsed to a double; it feeds FlowPrice and
        // MiniPriceTick when positive.
        double defPriceTick = PbSTD.StringToDouble(tradeData.getMiniPrice(tradeMarket,tradeCode));

        JSONObject dest = new JSONObject();
        {
            //委托的合约代码
            JSONObject item1_orderToStopOrder = new JSONObject();
            // This contract object is shared by AttachObject, Contracts and the closing Order.
            item1_orderToStopOrder.put("ExchangeCode", tradeMarket);
            item1_orderToStopOrder.put("ContractCode", tradeCode);

            String estrCustomerId = PbGlobalData.getInstance().getSimpleJGID();
            // Volume defaults to "1" when wtsl is empty, and is parsed to an int wherever it is
            // written.
            String mtvVolume = "1";
            if(!TextUtils.isEmpty(wtsl))
                mtvVolume = wtsl;

            // If no user is found for the cid, EAccountId stays an empty object and UserAccountID
            // is left out of the Order.
            PbUser currentUser = PbJYDataManager.getInstance().getUserByCid(cid);
            JSONObject rItem_EAccountId = new JSONObject();
            {
                if(currentUser != null) {
                    String accountType = currentUser.getAccountType();
                    String loginType =   currentUser.getLoginType();
                    String userId =  currentUser.getAccount();
                    String estrXWLB = currentUser.getXwlb();
                    rItem_EAccountId.put(PbSTEPDefine.STEP_ZHLB, accountType);
                    rItem_EAccountId.put(PbSTEPDefine.STEP_DLLB, loginType);
                    rItem_EAccountId.put(PbSTEPDefine.STEP_DLZH, userId);
                    rItem_EAccountId.put(PbSTEPDefine.STEP_XWLB, estrXWLB);
                    rItem_EAccountId.put(PbSTEPDefine.STEP_PBJGDM, estrCustomerId);
                    rItem_EAccountId.put("Generator", "KeyElements");
                    rItem_EAccountId.put("Type", "EAccountID");
                }
            }

            JSONArray rAttachObject = new JSONArray();
            {
                JSONObject item = new JSONObject();
                {
                    item.put("Contract", item1_orderToStopOrder);
                    // The attached opening position uses the open direction: buy open gives "0",
                    // sell open gives "1".
                    item.put("Direction", buyOpen?"0":"1");//买卖方向 0：买 1：卖
                    item.put("EAccountId", rItem_EAccountId);
                    item.put("HedgeFlag", "1");
                    item.put("OpenPrice", 0);
                    item.put("TodayFlag", "0");
                    item.put("Volume", PbSTD.StringToInt(mtvVolume));
                }
                rAttachObject.add(item);
            }

            int presetBasePriceType = PbPresetZSZYSettingActivity.getBasePriceTypeFormPref();
            JSONArray rConditionList = new JSONArray();
            {
                {
                    JSONObject 	rPositionStop = new JSONObject();
                    {
                        // The stop-loss side is enabled only for a positive spread. FlowPrice is 0
                        // when bJdzs is true; otherwise it is the tick when the tick is positive.
                        // For example, bJdzs false with tick 0.2 gives 0.2.
                        if( !TextUtils.isEmpty(zsjc) && (float_openStoplossPoint > 0)) {   //开仓的止损点差.
                            rPositionStop.put("AbsoluteStopLoss", true); //启用绝对止损.
                            rPositionStop.put("StopLossSpread", float_openStoplossPoint);
                            if (bJdzs) {
                                rPositionStop.put("FlowPrice", 0d);
                            } else if (defPriceTick > 0) {
                                rPositionStop.put("FlowPrice", defPriceTick);
                            } else {
                                rPositionStop.put("FlowPrice", 0d);
                            }
                        } else {
                            // Without a stop-loss spread the side is written as disabled, using
                            // the shared false flag.
                            rPositionStop.put("AbsoluteStopLoss", rCancelFrozenEnable);
                        }
                        // The order-price mode comes from preferences. "对手价超一" is rewritten to
                        // "对手价" with an offset of 1, applied to both the loss and profit sides.
                        // Any other mode keeps offset 0.
                        String priceType = PbPresetZSZYSettingActivity.getWTPriceFormPref();  //委托价格方式
                        int stopLossOrderPriceOffset = 0;		//追价点数
                        // The trigger reference price is fixed to the latest price for both the
                        // loss and the profit checks.
                        String stopLossPriceTypeStr = "最新价";	//止损/盈基准价
                        if (priceType.equalsIgnoreCase("对手价超一")) {
                            priceType = "对手价";
                            stopLossOrderPriceOffset = 1;
                        }

                        // Take profit is enabled only for a positive spread, with breakeven
                        // disabled alongside it.
                        if(!TextUtils.isEmpty(zyjc) && (float_closeStoppoint > 0)) {   //平仓的止盈点差.
                            rPositionStop.put("AbsoluteStopProfit", true);    //启用绝对止盈.
                            rPositionStop.put("AbsoluteBreakEven", rCancelFrozenEnable);
                            rPositionStop.put("StopProfitSpread", float_closeStoppoint);    //止盈的触发点差.
                        } else {
                            rPositionStop.put("AbsoluteStopProfit", rCancelFrozenEnable);
                        }

                        /***************  创建完整的 止损/盈条件	**************/
                        rPositionStop.put("StopLossCheckPriceType", stopLossPriceTypeStr);		//亏损方基准价.
                        rPositionStop.put("StopLossCheckPriceCount", 1);

                        rPositionStop.put("StopLossOrderPriceType", priceType);	//亏损方报单价.
                        rPositionStop.put("StopLossOrderPriceOffset", stopLossOrderPriceOffset);	//亏损方追价.

                        rPositionStop.put("StopProfitCheckPriceType", stopLossPriceTypeStr);
                        rPositionStop.put("StopProfitCheckPriceCount", 1);

                        rPositionStop.put("StopProfitOrderPriceType", priceType);	//盈利方报单价.
                        rPositionStop.put("StopProfitOrderPriceOffset", stopLossOrderPriceOffset);


                        // Same offset flag value as the closing Order below.
                        rPositionStop.put("OffsetFlag", "6");
                    }
                    JSONObject item1 = new JSONObject();
                    item1.put("PositionStop", rPositionStop);
                    rConditionList.add(item1);
                }

                {
                    JSONObject item2_PositionStop = new JSONObject();
                    {
                        // Ties the stop condition to the preset order number returned by the
                        // opening order.
                        item2_PositionStop.put("AttachPresetOrderID", wtbh);//委托绑定的预置订单编号
                        // Base price type read from preferences earlier in this method.
                        item2_PositionStop.put("PresetBasePriceType", presetBasePriceType);   //设置基准价类型
                    }
                    JSONObject item2 = new JSONObject();
                    item2.put("PresetStopOrder", item2_PositionStop);
                    rConditionList.add(item2);
                }
            }

            JSONArray rContracts = new JSONArray();
            {
                rContracts.add(item1_orderToStopOrder);
            }

            dest.put("AttachObject", rAttachObject);
            dest.put("CancelFrozenEnable",rCancelFrozenEnable);    //默认不开启追单
            dest.put("ConditionChoiced", 2);
            dest.put("ConditionList", rConditionList);
            dest.put("Contracts", rContracts);

            dest.put("CustomerId", estrCustomerId);
            dest.put("Name", tjdName);
            // TradeDate and ExpireDate are added only when trade data supplies non-empty values.
            String trade_date = tradeData.trade_date;
            if (!TextUtils.isEmpty(trade_date)) {
                dest.put("TradeDate", trade_date);
            }
            String tradeSetpExpireDate = tradeData.getTradeSTEPValue("754", tradeMarket, tradeCode);
            if (!TextUtils.isEmpty(tradeSetpExpireDate)) {
                dest.put("ExpireDate", tradeSetpExpireDate);
            }
            dest.put("BindId", bindIdStr);
            dest.put("Version", PbGlobalData.getInstance().getDefaultConditionVersion());
            // TimeCondition is written only for positive values; requestTJDForParams passes 1.
            if (timeCondition > 0) {
                dest.put("TimeCondition", timeCondition);
            }

            //二级项：操作类型
            JSONObject rOrderAction = new JSONObject();
            {
                rOrderAction.put("ActionType",1);

                //三级项：智能条件单
                JSONObject rSmartOrder = new JSONObject();
                rSmartOrder.put("CancelOrderEnable",rCancelFrozenEnable);
                {
                    JSONObject rOrder = new JSONObject();
                    {
                        rOrder.put("Contract",item1_orderToStopOrder);
                        // The closing order runs opposite to the open: buy open gives "1", sell
                        // open gives "0".
                        rOrder.put("Direction", buyOpen?"1":"0");    //与开仓方向相反

                        rOrder.put("EAccountId",rItem_EAccountId);
                        {
                            JSONObject rExtRawData = new JSONObject();
                            {
                                rExtRawData.put(PbSTEPDefine.STEP_GDH, tradeData.GetGDZHFromMarket(tradeMarket, ""));
                                rExtRawData.put(PbSTEPDefine.STEP_XWH, tradeData.GetXWHFromMarket(tradeMarket));
                                rExtRawData.put(PbSTEPDefine.STEP_TBBZ, "1");
                                rExtRawData.put(PbSTEPDefine.STEP_BDBZ, "0");
                                rExtRawData.put(PbSTEPDefine.STEP_SJWTLB, "0");
                                rExtRawData.put(PbSTEPDefine.STEP_XDYY, "mobile_yun");
                                rExtRawData.put(PbSTEPDefine.STEP_YXQLX, "3");
                                rExtRawData.put(PbSTEPDefine.STEP_CJLLX, "1");
                                rExtRawData.put(PbSTEPDefine.STEP_CFJ, "1");
                            }
                            rOrder.put("ExtRawData", rExtRawData);
                        }
                        // A non-positive or unparseable tick is sent as 0.
                        if(defPriceTick > 0)
                        {
                            rOrder.put("MiniPriceTick", defPriceTick);
                        }
                        else
                        {
                            rOrder.put("MiniPriceTick", 0d);
                        }
                        rOrder.put("OffsetFlag","6");
                        rOrder.put("PriceType","2");
                        if(currentUser != null) {
                            rOrder.put("UserAccountID", userAccountID);
                        }

                        rOrder.put("Volume", PbSTD.StringToInt(mtvVolume));
                    }
                    rSmartOrder.put("Order", rOrder);
                }
                rSmartOrder.put("ReorderEnable",rCancelFrozenEnable);
                rSmartOrder.put("SplitOrderEnable",rCancelFrozenEnable);

                rOrderAction.put("SmartOrder", rSmartOrder);
            }
            dest.put("OrderAction", rOrderAction);
        }
        // Posts the serialized payload; the final success or failure arrives through the callback.
        // The return value of 1 only means the request was handed off.
        PbBindAccountManager.getInstance().postNewZSKCTrade(dest.toJSONString(), hyName, bindIdStr, tjdName, "", callback);
        return 1;
    }

    /**
     * 自动止损止盈的条件单请求，请求预设合约的止损止盈参数，开仓时自动生成相应的条件单
     *
     * @param param
     */
    private void sendZSRequest(final OpenZSWTParams param) {
        // The guards run in order. Entries that are recycled, not yet returned or lacking a wtbh
        // are skipped without being flagged, so a later call can still send them once they are
        // ready.
        if (param == null) {
            return;
        }
        if (param.needRecycle) {
            return;
        }
        if (!param.isWTDataBack) {
            return;
        }
        if (TextUtils.isEmpty(param.wtbh)) {
            return;
        }
        PbLog.d(ZS_TAG, "send request:" + param);
        String ordId = param.wtbh; //预置委托编号
        String volume = param.wtsl;
        String tradeCode = param.tradeCode;
        String tradeMarket = param.tradeMarket;
        //通过合约代码tradeCode，获取预置的止损点差、止盈点差
        ZSZYSpread zszySpread = PbPresetZSZYSpreadManager.getInstance().getZSZYSpread(tradeCode);
        if (zszySpread == null) {
            param.needRecycle = true;
            showCancelNotice();
            return;
        }
        // The isSpreadZSZY setting is passed as bJdzs, which sets FlowPrice to 0 on the stop-loss
        // side.
        boolean isSpreadZSZY = PbPresetZSZYSettingActivity.isSpreadZSZY();
        // Spreads are turned into text with String.valueOf and parsed back inside
        // requestZskcTJDWithCID; the lambda forwards the post result to onZSRequestBack.
        requestTJDForParams(tradeMarket,tradeCode,ordId, volume,
                param.buyOpen, String.valueOf(zszySpread.zsSpread), isSpreadZSZY,
                String.valueOf(zszySpread.zySpread), (success, msg) -> onZSRequestBack(success, msg));
        // The flag is set whatever requestTJDForParams returns, so each entry gets at most one
        // attempt and is purged by the caller's next clearRecycledRequests.
        param.needRecycle = true;
    }

    private void showGeneratedToast() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            // Shown centered for a long duration, and only when an activity is available.
            PbSingleToast.makeText(activity, "止损止盈已生成", Toast.LENGTH_LONG).showInCenter();
        }
    }

    /**
     * 通过合约代码,获取预置条件单的止损点差,止盈点差
     *
     * @param tradeCode 合约代码
     * @return 对应合约代码的预置条件单的止损点差，止盈点差
     */
    public ZSZYSpread getSettingOpenZSZY(boolean isOpen, final PbStockRecord stockRecord,
                                         String tradeCode, String minStep) {
        //开仓自动止损止盈功能是否打开,如果关闭,不弹出
        if (!PbPresetZSZYSettingActivity.isAutoZSZYOpen()) {
            // When the automatic stop-loss/take-profit switch is off, no spread is offered.
            return null;
        }
        // Only opening trades qualify; closing trades always get null.
        if (!isOpen) {
            return null;
        }
        if (TextUtils.isEmpty(tradeCode)) {
            return null;
        }
        // A null record skips this check. When either PbDataTools.isStockQHQiQuan or
        // isStockGZQiQuan is true for the record's market and group, null is returned.
        if (stockRecord != null) {
            boolean isQHQiQuan = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag);
            boolean isGZQiQuan = PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag);
            if (isQHQiQuan || isGZQiQuan) {
                return null;
            }
        }
        //预置条件单止损止盈参数中,是否存在合约的参数,如果没有,不弹出
        ZSZYSpread zszySpread = PbPresetZSZYSpreadManager.getInstance().getZSZYSpread(tradeCode);
        // A spread is returned only when it exists for the code and passes isProperLocalSpread
        // against minStep.
        if ((zszySpread != null) && PbPresetZSZYSpreadManager.getInstance().isProperLocalSpread(zszySpread, minStep)) {
            return zszySpread;
        } else {
            return null;
        }
    }

    /**
     * Returns two texts: index 0 for stop loss, index 1 for take profit. A null slot means that
     * side is hidden, and a null spread returns null instead of an array.
     */
    public String[] getZSZYDialogString(ZSZYSpread zszySpread, boolean tradeBuyOrder) {
        String[] zsZy = new String[2];
        if (zszySpread == null) {
            return null;
        }
        String score = String.valueOf(zszySpread.zsSpread);
        if (!TextUtils.isEmpty(score)) {
            float value1 = PbSTD.StringToValue(score);
            // For a buy order with isSpreadZSZY false, a score text of "5.0" becomes "5.0(回撤)",
            // and "5.0(反弹)" for a sell order. With isSpreadZSZY true it stays "5.0".
            if (value1 > 0) {
                //止损点差大于0,显示,反之,不显示
                String zsType = "";
                boolean basePriceTypePe = PbPresetZSZYSettingActivity.isSpreadZSZY();
                if (!basePriceTypePe) {
                    zsType = tradeBuyOrder ? "(回撤)" : "(反弹)";
                }
                zsZy[0] = score + zsType;
            } else {
                zsZy[0] = null;
            }
        } else {
            zsZy[0] = null;
        }

        score = String.valueOf(zszySpread.zySpread);
        if (!TextUtils.isEmpty(score)) {
            float value2 = PbSTD.StringToValue(score);
            // The take-profit text carries no suffix; a zero or negative value leaves slot 1 null.
            if (value2 > 0) {
                //止盈点差大于0,显示,反之,不显示
                zsZy[1] = score;
            } else {
                zsZy[1] = null;
            }
        } else {
            zsZy[1] = null;
        }

        return zsZy;
    }


    /**
     * 绑定结束后，发送自动止损止盈请求
     *
     * @param tradeCode 交易代码
     * @param wtid      委托标识
     */
    public void onRegisterFinish(String tradeCode, String wtid) {
        // Public resume point after registration: it goes through sendAfterBinding, so binding
        // still runs first if the account is not yet bound.
        PbLog.d(ZS_TAG, "onRegisterFinish. tradeCode:" + tradeCode + " wtid:" + wtid);
        //获取bindid且登录后，发送自动止损止盈请求
        sendAfterBinding(tradeCode, wtid);
    }

    /**
     * 通过合约代码,获取预置条件单的止损点差,止盈点差
     *
     * @param stockRecord 合约
     * @return 对应合约代码的预置条件单的止损点差，止盈点差
     */
    public ZSZYSpread getSettingOpenZSZY(final PbStockRecord stockRecord, String tradeCode) {
        // Treats the trade as an opening one and passes a null minStep on to isProperLocalSpread.
        return getSettingOpenZSZY(true, stockRecord, tradeCode, null);
    }
}
