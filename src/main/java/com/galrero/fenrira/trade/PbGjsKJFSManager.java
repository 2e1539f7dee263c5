/*
 * Runs a two-step quick reverse: it sends the qbpcRecord order, watches the order list until those
 * orders fill, then sends the kjfsRecord order. setQBFS must supply both records before
 * processKJFS starts a run. processMsg takes trade replies (function 6021 for submissions, 6019
 * for the order list) and moves the run forward. Quote pushes and three java.util.Timer instances
 * schedule order-list refreshes, cancellation of unfilled qbpcRecord orders after a set time, and
 * a reply timeout. The running flag, the entrust and request number lists and the records' mWTZT
 * strings are shared between handler callbacks and timer threads.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * One instance is shared through getInstance. It is registered as a quote listener only while a
 * run is active. setRunning(false), a rejected submission reply and the start of each accepted
 * processKJFS call remove it again.
 */
public class PbGjsKJFSManager implements PbHQListener {
    private static final String TAG = "PbGjsKJFSManager";

    /**
     * Stays -1 until processKJFS stores the caller's cid. Every getCurrentTradeData lookup here
     * uses it, except the timeout path, which takes the current trade data's own cid.
     */
    private int tradeCid = -1;
    private PbHandler mHandler;
    private PbAlertDialog alertDialog;
    private static PbGjsKJFSManager instance;
    private boolean running = false;
    /**
     * processKJFS sets these from its arguments. Each request then reloads them from the top page
     * id, so replies go to whatever page is on top when the request is sent.
     */
    private int ownerId, receiverId;
    /**
     * Delay in ms from computeStepDelay (1000 or 2000). While it is zero, startRefreshTimer
     * schedules nothing.
     */
    private long refreshPeriod = 0;
    private Timer refreshTimer = null;
    private Timer autoRetryTimer = null;
    private PbTradeLocalRecord qbpcRecord;
    private PbTradeLocalRecord kjfsRecord;
    private Dialog progressDialog;
    /**
     * False from showKJFSProgress until a 6021 reply leaves requestNos empty. The timeout task
     * treats false as "no reply came".
     */
    private boolean progressIdle = true;
    private Timer progressTimer = null;
    /**
     * Entrust numbers taken from accepted submission replies. checkEntrustStatus removes each one
     * once its order-list row shows a fill, and the auto timer sends cancels for the ones still
     * left.
     */
    private ArrayList<String> entrustNos = new ArrayList<>();
    /**
     * Request numbers of queued submissions still waiting for their 6021 reply. A reply whose
     * number is not here only closes the progress dialog.
     */
    private ArrayList<Integer> requestNos = new ArrayList<>();

    private PbGjsKJFSManager() {
    }

    public static PbGjsKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbGjsKJFSManager();
        }
        return instance;
    }

    /**
     * Arms a one-shot task that fires after KJFS_ZDCD_TIME_GJS seconds (default 10; zero or less
     * disables it). When it fires, it ends the run. If the session is logged in and qbpcRecord is
     * still in state "1", it sends a cancel for each number in entrustNos, pausing
     * m_wtIntervalTime between sends. Example: a setting of 10 fires at 10000 ms. The repeat
     * period is never reached, because the task cancels its own timer first.
     */
    private void startAutoRetry() {
        // Drops any earlier countdown, so each run has at most one.
        cancelAutoRetry();
        long intervalSeconds = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "KJFS_ZDCD_TIME_GJS", 10);
        if (intervalSeconds <= 0) {
            return;
        }
        autoRetryTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                autoRetryTimer.cancel();
                // setRunning(false) also removes the quote listener, so pushes stop steering the
                // run once the countdown expires.
                setRunning(false);
                if (entrustNos.size() <= 0) {
                    return;
                }
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
                // A state of "2" (all filled) or "3" (no longer cancellable), both set by
                // checkEntrustStatus, skips the cancels.
                if (tradeData.mTradeLoginFlag && qbpcRecord.mWTZT.equals("1")) {
                    PbLog.d(TAG, "WTBHSIZE:" + entrustNos.size());
                    for (int i = 0; i < entrustNos.size(); i++) {
                        String wtbh = entrustNos.get(i);
                        PbLog.d(TAG, "WTBH:" + wtbh);
                        cancelEntrust(qbpcRecord, wtbh);
                        try {
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeCid).m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    setRunning(false);
                }
            }
        };
        autoRetryTimer.schedule(timerTask, intervalSeconds * 1000, intervalSeconds * 1000);
    }

    /**
     * Picks how long to wait before re-reading the order list for one row. It returns 2000 ms when
     * field 127 starts with anything other than '0' or NUL. Otherwise it returns 1000 ms when the
     * latest price (field 5) or a nonzero average price has reached or passed the order price
     * (field 129) in the row's direction. It returns 0 when no wait is needed.
     */
    private long computeStepDelay(JSONObject record, PbStockRecord stockRecord) {
        String status = record.getAsString("127");
        char t = status != null && status.length() > 0 ? status.charAt(0) : '0';
        if ('0' != t && '\0' != t) {
            return 2000;
        }
        float bs = PbSTD.StringToValue(record.getAsString("117"));
        float wtprice = PbSTD.StringToValue(record.getAsString("129"));
        float zxj = PbViewTools.getPriceByFieldNo(5, stockRecord);
        PbHQRecord hqRecord = stockRecord.HQRecord;
        float jjprice = (float) hqRecord.currentCJAveragePrice;
        // A nonzero field 117 selects the branch checked against the first buy price. Zero selects
        // the mirror branch, which uses the first sell price and reversed differences.
        if (0 != bs) {
            // A first price below 1 is taken as no usable quote, so there is no wait.
            if (hqRecord.buyPrice[0] < 1) {
                return 0;
            }
            // && binds tighter than ||, so the average price is tested only when it is nonzero.
            // Example: latest 10.50 against order 10.20 gives 0.30 > 0.00009, so the result is
            // 1000.
            if (zxj - wtprice > 0.00009f || jjprice - wtprice > 0.00009f && 0 != jjprice) {
                return 1000;
            }
            // When a price equals the order price within ±0.00009, it waits only if the quote
            // shows a nonzero currentCJ.
            if (zxj - wtprice <= 0.00009f && zxj - wtprice > -0.00009f || jjprice - wtprice <= 0.00009f && jjprice - wtprice > -0.00009f && 0 != jjprice) {
                if (hqRecord.currentCJ > 0) {
                    return 1000;
                }
                return 0;
            }
            return 0;
        } else {
            if (hqRecord.sellPrice[0] < 1) {
                return 0;
            }
            // Example: order 10.50 against latest 10.20 gives 0.30 > 0.00009, so the result is
            // 1000.
            if (wtprice - zxj > 0.00009f || wtprice - jjprice > 0.00009f && 0 != jjprice) {
                return 1000;
            }
            if (wtprice - zxj <= 0.00009f && wtprice - zxj > -0.00009f || wtprice - jjprice <= 0.00009f && wtprice - jjprice > -0.00009f && 0 != jjprice) {
                if (hqRecord.currentCJ > 0) {
                    return 1000;
                }
                return 0;
            }
            return 0;
        }
    }

    /**
     * Runs inside the refresh task. Cancelling refreshTimer from within its own task stops later
     * repeats, so each startRefreshTimer yields a single order-list request after refreshPeriod.
     */
    private void resetAndRequest() {
        cancelRefreshTimer();
        requestDrwt();
    }

    /**
     * Replaces any pending refresh. It does nothing until computeStepDelay has set a positive
     * period.
     */
    private void startRefreshTimer() {
        if (refreshPeriod <= 0) {
            return;
        }
        cancelRefreshTimer();
        refreshTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                resetAndRequest();
            }
        };
        refreshTimer.schedule(timerTask, refreshPeriod, refreshPeriod);
    }

    private void cancelAutoRetry() {
        if (autoRetryTimer != null) {
            autoRetryTimer.cancel();
        }
        autoRetryTimer = null;
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * Decides from the cached order list (GetDRWT "data") whether every number in entrustNos has
     * filled. A row counts only when its entrust number (65) matches exactly and its stock code
     * (63) matches qbpcRecord case-insensitively. A fill removes the number, and the last removal
     * sets state "2" and returns true. A matched row that can no longer be cancelled sets "3" and
     * ends the run; any other matched row sets "1". After that, state "2" returns true at once and
     * "3" returns false.
     */
    private boolean checkEntrustStatus() {
        if (entrustNos.size() == 0) {
            return false;
        }
        if (qbpcRecord.mWTZT.equals("2")) {
            return true;
        } else if (qbpcRecord.mWTZT.equals("3")) {
            return false;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (tradeData == null) {
            return false;
        }
        HashMap hashMap = tradeData.GetDRWT();
        if (hashMap == null) {
            return false;
        }

        JSONArray array = (JSONArray) hashMap.get("data");
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject record = (JSONObject) array.get(i);
            String wtbh = record.getAsString("65");
            String stockCode = record.getAsString("63");
            int j = 0;
            for (; j < entrustNos.size(); j++) {
                if (wtbh.equals(entrustNos.get(j)) && stockCode.equalsIgnoreCase(qbpcRecord.mStockCode)) {
                    String cdzt = record.getAsString("156");
                    if (PbDataTools.isTradeSucceed(cdzt)) {
                        // The break below leaves the inner loop right after this removal, so the
                        // shifted indexes are not read again.
                        entrustNos.remove(j);
                        if (entrustNos.size() == 0) {
                            qbpcRecord.mWTZT = "2";
                            cancelAutoRetry();
                            return true;
                        }
                    } else if (!PbDataTools.isCDStatusEnabled(cdzt)) {
                        qbpcRecord.mWTZT = "3";
                        cancelAutoRetry();
                        setRunning(false);
                    } else {
                        qbpcRecord.mWTZT = "1";
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Requests the order list that checkEntrustStatus and cancelEntrust later read through
     * GetDRWT.
     */
    private void requestDrwt() {
        ownerId = PbUIManager.getInstance().getTopPageId();
        receiverId = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_DRWT(-1, ownerId, receiverId);
    }

    /**
     * Subscribes to quotes for kjfsRecord's contract only, and only during a run with both records
     * set. The request body has key "1", holding an array of objects with key "2" (quote market
     * id) and key "3" (contract code).
     */
    private void subscribeQuote() {
        if (!running || qbpcRecord == null || kjfsRecord == null) {
            return;
        }
        String tradeUnit = kjfsRecord.mMarketCode;
        String contractId = kjfsRecord.mStockCode;
        StringBuffer hqContractID = new StringBuffer();
        // Returns the quote market id and writes the matching quote contract code into
        // hqContractID.
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeUnit, contractId, hqContractID, null);
        contractId = hqContractID.toString();

        //压入订阅队列
        PbCodeInfo codeInfo = new PbCodeInfo((short) hqMarketID, contractId);
        ArrayList<PbCodeInfo> codeList = new ArrayList<>();
        codeList.add(codeInfo);
        PbJSONArray codes = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo code = codeList.get(i);
            PbJSONObject code_info = new PbJSONObject();
            code_info.put("2", PbSTD.IntToString(code.MarketID), false);
            code_info.put("3", code.ContractID, false);
            codes.add(code_info.getString());
        }

        PbJSONObject quote_req = new PbJSONObject();
        quote_req.put("1", codes.getString(), true);
        String body = quote_req.toJSONString();

        PbHQController.getInstance().HQSubscribe(-1, -1, 1, body);
    }

    /**
     * Sends recordQBPC as one order, or in pieces when DEFAULT_CHAIDAN_NUM_GJS is positive and
     * below the quantity, then shows the progress dialog. With bQueue true, each request number
     * goes into requestNos so processMsg can match the replies; with false, requestNos is only
     * cleared. Example: quantity 25 with piece size 10 sends 10, 10 and 5, sleeping
     * m_wtIntervalTime after each. A quantity of 0 or less always takes the single-order branch.
     */
    private void submitOrders(PbTradeLocalRecord recordQBPC, boolean bQueue) {
        int defaultChaidanSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        // The quantity is taken from the record being sent, as in the unsplit branch.
        int wtslInt = (int) PbSTD.StringToValue(recordQBPC.mWTSL);

        ownerId = PbUIManager.getInstance().getTopPageId();
        receiverId = PbUIManager.getInstance().getTopPageId();

        if (defaultChaidanSize <= 0 || defaultChaidanSize >= wtslInt) {
            //不需要拆单
            if (requestNos == null) {
                requestNos = new ArrayList<>();
            }
            requestNos.clear();
            int requestNO = PbJYDataManager.getInstance().Request_WT(-1,
                    ownerId, receiverId,
                    recordQBPC.mMarketCode, recordQBPC.mStockCode, recordQBPC.mMMLB,
                    recordQBPC.mKPBZ, recordQBPC.mWTSL, recordQBPC.mWTPrice, recordQBPC.mGDZH, recordQBPC.mXWH, recordQBPC.mBDFlag, recordQBPC.mSJType, "3");
            if (bQueue){
                requestNos.add(requestNO);
            }
            showKJFSProgress();
        } else {
            //需要拆单
            if (requestNos == null) {
                requestNos = new ArrayList<>();
            }
            requestNos.clear();
            int count = wtslInt;
            while (count > 0) {
                int sendCount;
                if (count > defaultChaidanSize) {
                    sendCount = defaultChaidanSize;
                } else {
                    sendCount = count;
                }
                count -= sendCount;
                String sendCountStr = PbSTD.IntToString(sendCount);

                int requestNO = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId,
                        recordQBPC.mMarketCode, recordQBPC.mStockCode, recordQBPC.mMMLB,
                        recordQBPC.mKPBZ, sendCountStr, recordQBPC.mWTPrice, recordQBPC.mGDZH, recordQBPC.mXWH, recordQBPC.mBDFlag, recordQBPC.mSJType, "3");
                if (bQueue){
                    requestNos.add(requestNO);
                }

                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeCid).m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showKJFSProgress();
        }
    }

    /**
     * Looks up wtbh in the cached order list (case-insensitively) and sends a cancel built from
     * that row. It writes the row's values into recordQBPC, which is the shared qbpcRecord when
     * called from the auto timer, so that record's price, quantity, market and code change. If the
     * row can no longer be cancelled, only the stock code is copied. If no row matches, nothing is
     * sent.
     */
    private void cancelEntrust(PbTradeLocalRecord recordQBPC, String wtbh) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        HashMap hashMap = tradeData.GetDRWT();
        JSONArray array = (JSONArray) hashMap.get("data");
        ownerId = PbUIManager.getInstance().getTopPageId();
        receiverId = PbUIManager.getInstance().getTopPageId();

        for (int i = 0; i < array.size(); i++) {
            JSONObject record = (JSONObject) array.get(i);
            String id = record.getAsString("65");
            // The stock code is taken only from the row whose entrust number matches.
            if (id.equalsIgnoreCase(wtbh)) {
                recordQBPC.mStockCode = record.getAsString("63");
                String status = record.getAsString("156");
                if (!PbDataTools.isCDStatusEnabled(status)) {
                    return;
                }
                recordQBPC.mWTBH = record.getAsString("65");
                recordQBPC.mWTSHJ = record.getAsString("160");
                recordQBPC.mGDZH = recordQBPC.mGDZH;
                recordQBPC.mMarketCode = record.getAsString("54");
                recordQBPC.mXWH = recordQBPC.mXWH;
                recordQBPC.mXDXW = record.getAsString("162");
                recordQBPC.mWTZTMC = record.getAsString("157");
                recordQBPC.mBiaodiCode = record.getAsString("121");
                recordQBPC.mBiaodiMC = record.getAsString("122");
                recordQBPC.mWTPrice = record.getAsString("129");
                recordQBPC.mWTSL = record.getAsString("130");
                PbJYDataManager.getInstance().Request_WTCD(-1, ownerId, receiverId, recordQBPC.mWTBH, recordQBPC.mWTSHJ
                        , recordQBPC.mGDZH, recordQBPC.mMarketCode, recordQBPC.mStockCode, recordQBPC.mXWH, recordQBPC.mXDXW, null);
                break;
            }
        }
        // mWTBH holds the matched number, or an earlier value when nothing was sent. If it is one
        // of this run's numbers, the run is marked inactive.
        if (entrustNos.contains(recordQBPC.mWTBH)) {
            running = false;
        }
    }

    /**
     * Clearing the flag also unregisters the quote listener. Setting it registers nothing;
     * processKJFS adds the listener itself.
     */
    private void setRunning(boolean bRuning) {
        running = bRuning;
        if (!bRuning) {
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    /**
     * Builds a new non-cancellable dialog on the current activity on each call. Its confirm button
     * closes the progress dialog and cancels the pending timeout, so no timeout message follows
     * the error.
     */
    private void showErrorDialog(String msg) {
        alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("委托")
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dissmissKJFSProgress();
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    }
                });
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setMsg(msg).show();
        }
    }

    /**
     * Reached once every queued submission has an accepted reply. It marks qbpcRecord state "1"
     * and starts the auto-cancel countdown.
     */
    private void onAllSubmitted(PbTradeLocalRecord recordKJFS, PbTradeLocalRecord recordQBPC) {
        if (qbpcRecord != null && kjfsRecord != null) {
            qbpcRecord.mWTZT = "1";
            startAutoRetry();
        }
    }

    /**
     * The reference is dropped only when the dialog was showing, so the next showKJFSProgress
     * builds a new one. A dialog that is not showing is kept and reused.
     */
    public void dissmissKJFSProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> contracts, int nRequestNO, int modelID, int nCount, JSONObject response) {
        if (contracts == null) {
            return;
        }
        if(mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
                    if (tradeData == null) {
                        return;
                    }
                    if (kjfsRecord == null || qbpcRecord == null) {
                        return;
                    }

                    ArrayList<JSONObject> array = (ArrayList) tradeData.GetDRWT_CD();
                    if (array == null) {
                        return;
                    }
                    PbStockRecord stockRecord = new PbStockRecord();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject record = array.get(i);
                        String marketCode = record.getAsString("54");
                        String stockCode = record.getAsString("63");
                        int marketId = PbTradeData.GetHQMarketFromTradeMarket(marketCode, stockCode);
                        // Skips rows that match neither record. Both market and stock code must
                        // match, case-insensitively.
                        if ((!marketCode.equalsIgnoreCase(qbpcRecord.mMarketCode) || !stockCode.equalsIgnoreCase(qbpcRecord.mStockCode))
                                && (!marketCode.equalsIgnoreCase(kjfsRecord.mMarketCode) || !stockCode.equalsIgnoreCase(kjfsRecord.mStockCode))) {
                            continue;
                        }
                        // Walks from the end of the list. After a removal, the break ends the walk
                        // for this row.
                        for (int j = contracts.size() - 1; j >= 0; j--) {
                            PbCodeInfo codeInfo = contracts.get(j);
                            if (codeInfo == null || codeInfo.MarketID != marketId || !codeInfo.ContractID.equalsIgnoreCase(stockCode)) {
                                continue;
                            }
                            // getHQData fills stockRecord, and the same object is reused for every
                            // row.
                            if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketId, stockCode, 0)) {
                                long delay = computeStepDelay(record, stockRecord);
                                if (delay > 0) {
                                    refreshPeriod = delay;
                                    startRefreshTimer();
                                    return;
                                }
                            }
                            contracts.remove(j);
                            break;
                        }
                    }
                }
            });
    }

    /**
     * Starts a run. kjfsRecord is read without a null check, so setQBFS must have been called
     * first. While a run is active the call is refused with a toast. It returns silently after
     * clearing entrustNos when kjfsRecord's state is neither empty nor "0", or when its stock code
     * is empty.
     */
    public void processKJFS(int owner, int receiver, int cid,PbHandler pbHandler) {
        mHandler = pbHandler;
        if (running) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removed only after the running check, so a refused call keeps the active run's quote
        // handling.
        PbHQController.getInstance().removeHQListener(this);
        entrustNos.clear();

        if (!kjfsRecord.mWTZT.isEmpty() && !kjfsRecord.mWTZT.equals("0")) {
            return;
        }
        if (kjfsRecord.mStockCode.isEmpty()) {
            return;
        }
        PbHQController.getInstance().addHQListener(this);
        ownerId = owner;
        receiverId = receiver;
        tradeCid = cid;
        // The run is active from the first close order on, so a second call before its reply is
        // refused.
        running = true;
        submitOrders(qbpcRecord, true);
    }

    /**
     * Acts only on trade-module replies for users whose login type is "7". Every call first tries
     * subscribeQuote, which only has an effect during a run. Function 6021 settles submission
     * replies. Function 6019 checks the order list. Once all fills are reported, it sends
     * kjfsRecord unqueued, marks it "1" so later 6019 messages do not resend it, and ends the run.
     */
    public void processMsg(Message msg) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (tradeData == null) {
            return;
        }
        subscribeQuote();
        if (msg.what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN) {
            if (kjfsRecord == null || qbpcRecord == null) {
                return;
            }
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            if (moduleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                return;
            }
            int reservId = bundle.getInt("reservId");
            PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);
            if (user == null || !user.getLoginType().equals("7")) {
                return;
            }
            int nRequestNO = bundle.getInt("requestNO");
            int nFunctionNo = bundle.getInt("functionNO");

            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            if (jData == null) {
                return;
            }
            if (nFunctionNo == 6021) {
                boolean contains = false;
                // Only replies to this run's queued submissions count further. The progress dialog
                // closes for any 6021 reply.
                if (requestNos.size() > 0 && requestNos.contains(nRequestNO)) {
                    contains = true;
                    requestNos.remove(Integer.valueOf(nRequestNO));
                }
                // Stays false while any queued reply is outstanding, so the timeout still fires if
                // some pieces of a split order go unanswered.
                if (requestNos.size() == 0) {
                    progressIdle = true;
                }
                dissmissKJFSProgress();
                // A negative value in key "1" is a rejection: the run ends and key "2" is shown as
                // the error text.
                int wtzt = PbSTD.StringToInt(jData.getAsString("1"));
                if (contains) {
                    if (wtzt < 0) {
                        running = false;
                        PbHQController.getInstance().removeHQListener(this);
                        showErrorDialog(jData.getAsString("2"));
                    } else {
                        // An accepted reply refreshes the order list and records its entrust
                        // number: key "65" of the first data row, or empty if there is none.
                        requestDrwt();
                        String weituoNo = "";
                        JSONArray arr = (JSONArray) jData.get("data");
                        if (arr != null && arr.size() > 0) {
                            JSONObject record = (JSONObject) arr.get(0);
                            if (record != null) {
                                weituoNo = record.getAsString("65");
                            }
                        }
                        final String hintString = String.format("委托编号：%s", weituoNo);
                        Toast.makeText(PbActivityStack.getInstance().currentActivity(), hintString, Toast.LENGTH_SHORT).show();
                        if (contains == true) {
                            running = true;
                            entrustNos.add(weituoNo);
                            // The auto-cancel countdown starts only after the last reply. Example:
                            // three pieces give three replies, and the third one empties
                            // requestNos and calls onAllSubmitted.
                            if (requestNos.size() == 0) {
                                onAllSubmitted(kjfsRecord, qbpcRecord);
                            }

                        }
                    }
                }
            } else if (nFunctionNo == 6019) {
                if (!checkEntrustStatus()) {
                    return;
                }
                if (!kjfsRecord.mWTZT.isEmpty() && !kjfsRecord.mWTZT.equals("0")) {
                    return;
                }
                if (kjfsRecord.mStockCode.isEmpty()) {
                    return;
                }
                // With bQueue false, replies to these orders match no request number, so they add
                // no entrust numbers.
                submitOrders(kjfsRecord, false);
                kjfsRecord.mWTZT = "1";
                running = false;
            }
        }
    }

    /**
     * Both records are kept by reference. mWTZT, and for qbpcRecord the fields rewritten by
     * cancelEntrust, are changed in place.
     */
    public void setQBFS(PbTradeLocalRecord recordQBPC, PbTradeLocalRecord recordKJFS) {
        this.qbpcRecord = recordQBPC;
        this.kjfsRecord = recordKJFS;
    }

    /**
     * Shows a non-cancellable loading dialog and arms a one-shot timeout of getWtTimeout()
     * seconds. When it fires, a task posted to mHandler 500 ms later closes the dialog. If
     * progressIdle is still false, it also ends the run and dispatches MSG_REQ_TIMEOUT_ERRORCODE.
     * Example: a 10 s timeout reports at about 10.5 s. Without mHandler, the timeout does nothing.
     */
    public void showKJFSProgress() {
        dissmissKJFSProgress();
        progressIdle = false;
        int layoutId;

        layoutId = R.layout.pb_send_loading;

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(layoutId);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Cancelling the previous timer keeps a timeout from an earlier send from firing during
        // this one.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        progressTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dissmissKJFSProgress();
                            if (progressIdle == false) {
                                // No reply came: the run ends, so a later quick reverse is not refused.
                                running = false;
                                mHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, ownerId, receiverId, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        };
        progressTimer.schedule(timerTask, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Required by PbHQListener. Of these callbacks, only quotation pushes affect this class.
     */
    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> ContractIDS, int nRequestNO) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> ContractIDS, int nRequestNO) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> ContractIDS, int nRequestNO) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> ContractIDS, int nRequestNO) {

    }

    @Override
    public void onHQDataAllReturn(int moduleID, int reservID, int hOwner, int hRecv, int nRequestNO, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQDataPush(int moduleID, int reservID, int nFunctionNo, int nSize, JSONObject jData) {

    }
}
