/*
 * Runs a quick reverse: it submits a close order from the close record, and once every part of
 * that close is reported filled, it submits an opening order from the reverse record. processKJFS
 * starts a run and sendOrder submits the order, split into parts when a split size is set.
 * processMsg handles trade replies: 6021 replies answer submissions, and their order numbers go
 * into pendingOrderIds; on 6019 replies, checkPendingOrders decides whether the close has filled.
 * Quote pushes for either contract may schedule a new query of today's orders, and a repeating
 * timer cancels close orders still pending after the configured seconds. kjfsRunning, the request
 * lists and the progress dialog are shared by the handler thread, timer threads and the
 * part-sending thread.
 */
package com.galrero.fenrira.trade;

import android.app.Activity;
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
 * 快捷反手管理类
 */
public class PbKJFSManager implements PbHQListener {
    private static final String LOG_TAG = "PbKJFSManager";

    /**
     * Single shared instance, created on the first getInstance call and kept afterwards.
     */
    private static PbKJFSManager sInstance;

    /**
     * Trade connection id, -1 until processKJFS stores one; every trade-data lookup in this class
     * uses it.
     */
    private int tradeCid = -1;
    private PbTradeLocalRecord qbpcRecord; // 平仓记录
    private PbTradeLocalRecord kjfsRecord; // 快捷反手的记录

    /**
     * Page ids passed with each request; most request paths overwrite them with the current top
     * page id first.
     */
    private int ownerPageId;
    private int receiverPageId;


    /**
     * Delay and period in ms for the refresh timer, taken from getRetryInterval; startRefreshTimer
     * does nothing while this is 0.
     */
    private long refreshInterval = 0;
    private Timer refreshTimer = null;
    /**
     * True from the first close submission until the run ends; processKJFS refuses to start a new
     * run while it is set.
     */
    private boolean kjfsRunning = false;
    /**
     * Repeating auto-cancel timer started by onOrdersSubmitted; it is cancelled once the close
     * fills or ends.
     */
    private Timer submitTimer = null;

    private Dialog progressDialog;
    /**
     * False while a progress dialog waits for replies; the timeout task sends its timeout message
     * only while this is still false.
     */
    private boolean progressFinished = true;
    private Timer progressTimeoutTimer = null;

    private PbAlertDialog alertDialog; // 提示框
    /**
     * Activity the alert dialog was built on, compared with the current activity to decide whether
     * the dialog must be rebuilt.
     */
    private Activity alertActivity;

    private PbHandler handler;
    /**
     * Order numbers of the close orders accepted so far; it is emptied when a run starts, and
     * entries are removed as orders report filled.
     */
    private ArrayList<String> pendingOrderIds = new ArrayList<>();
    /**
     * Request numbers of submissions still waiting for an answer; a 6021 reply whose number is
     * here counts as a submission of this run.
     */
    private ArrayList<Integer> requestIds = new ArrayList<>();
    /**
     * Parts of a split close order not yet sent. It is volatile because the sending thread
     * decrements it while processMsg reads it. Example: 25 lots with a split size of 10 start it
     * at 3.
     */
    private volatile int unsentParts = 0;

    private PbKJFSManager() {
    }


    /**
     * Stores the close record and the reverse record for the next run. Call this before
     * processKJFS, which reads the reverse record without checking for null.
     */
    public void setQBFS(PbTradeLocalRecord qbpcRecord, PbTradeLocalRecord kjfsRecord) {
        this.qbpcRecord = qbpcRecord;
        this.kjfsRecord = kjfsRecord;
    }


    public static PbKJFSManager getInstance() {
        if (sInstance == null) {
            sInstance = new PbKJFSManager();
        }
        return sInstance;
    }


    /**
     * Starts a run only when the reverse record has a contract code and a status that is empty or
     * "0"; otherwise it only clears the pending order numbers. The handler is stored first, even
     * on a refused call, because quote pushes and the progress timeout post through it.
     */
    public void processKJFS(int ownerId, int receiveId, int cid, PbHandler handler) {
        this.handler = handler;
        if (kjfsRunning) {//有一个快捷反手正在执行中
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removed once no run is active so that the listener is never registered twice, even
        // when no new run starts.
        PbHQController.getInstance().removeHQListener(PbKJFSManager.this);
        // Order numbers left from an earlier run must not count toward this close.
        pendingOrderIds.clear();
        if ((kjfsRecord.mWTZT.isEmpty() || kjfsRecord.mWTZT.equals("0")) && !kjfsRecord.mStockCode.isEmpty()) {// 当前委托状态为空，并且下托合约代码不为空，说明快捷反手没有完成，应该继续发起委托
            PbHQController.getInstance().addHQListener(PbKJFSManager.this);

            ownerPageId = ownerId;
            receiverPageId = receiveId;
            tradeCid = cid;

            // The run is active from the first close order on, so a second call before its answer
            // is refused.
            kjfsRunning = true;
            // The close record goes out first; the reverse record is sent only from processMsg,
            // after the close has filled.
            sendOrder(this.qbpcRecord, true);
        }
    }

    /**
     * Setting the field to null makes the next showKJFSProgress build a fresh dialog on whatever
     * activity is current then.
     */
    public void dissmissKJFSProgress() {
        // 取消进度框
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();

            progressDialog = null;
        }
    }


    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
            long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQDataPush(int mdlID, int reservID, int nFunctionNo, int nSize, JSONObject dataObject) {

    }

    /**
     * The work is posted so that it runs on the handler's thread, and each pushed contract that
     * gets handled is removed from the list passed in.
     */
    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> stockList, int reqID, int nFunctionNo, int nSize, final JSONObject dataObject) {

        if (stockList == null) {
            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
                    if (tradeData == null) {
                        return;
                    }
                    if (kjfsRecord == null || qbpcRecord == null) {
                        return;
                    }

                    // Only today's cancellable orders are scanned, and of those only the orders on
                    // the close contract or the reverse contract.
                    ArrayList al = tradeData.GetDRWT_CD();//当日委托撤单
                    if (al == null) {
                        return;
                    }

                    PbStockRecord stockRecord = new PbStockRecord();
                    for (int n = 0; n < al.size(); n++) {
                        JSONObject wtObject = (JSONObject) al.get(n);
                        String marketCode = wtObject.getAsString("54");    //市场
                        String stockCode = wtObject.getAsString("63");        //合约代码
                        int hqMarketId = PbTradeData.GetHQMarketFromTradeMarket(marketCode, stockCode);

                        if ((marketCode.equalsIgnoreCase(qbpcRecord.mMarketCode) && stockCode.equalsIgnoreCase(qbpcRecord.mStockCode)) || (marketCode.equalsIgnoreCase(kjfsRecord.mMarketCode) && stockCode.equalsIgnoreCase(kjfsRecord.mStockCode))) {
                            // 判断是否在推送列表里
                            int foundIndex = -1;
                            for (int stockIndex = stockList.size() - 1; stockIndex >= 0; stockIndex--) {
                                PbCodeInfo codeInfo = stockList.get(stockIndex);
                                if (codeInfo == null) {
                                    continue;
                                }
                                if (codeInfo.MarketID == hqMarketId
                                        && codeInfo.ContractID.equalsIgnoreCase(stockCode)) {
                                    foundIndex = stockIndex;
                                    break;
                                }
                            }
                            if (foundIndex >= 0) {//在推送列表里
                                // When quote data for the contract is available and the order
                                // calls for a retry, the refresh is scheduled and the scan stops
                                // at this order.
                                if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) hqMarketId, stockCode, 0)) {
                                    long intervalTime = getRetryInterval(wtObject, stockRecord);
                                    if (intervalTime > 0) {//按间隔时间刷新当日委托
                                        refreshInterval = intervalTime;
                                        startRefreshTimer();
                                        return;
                                    }
                                }
                                // 已处理的推送合约移出列表
                                stockList.remove(foundIndex);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> arrayList, int nReqNo) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> arrayList, int nReqNo) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> arrayList, int nReqNo) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> arrayList, int nReqNo) {

    }

    /**
     * Returns the delay in ms before today's orders are queried again, or 0 for no refresh. When
     * the first character of field "127" is neither '0' nor the zero char, the result is always
     * 2000; a missing or empty field counts as "0". Otherwise the order price (field "129") is
     * compared with the field-5 price and with the average price, within a tolerance of 9e-05.
     */
    private long getRetryInterval(JSONObject wtObject, PbStockRecord stockRecord) {
        String mMMLB = wtObject.getAsString("127");    //买卖类别
        if (mMMLB == null || mMMLB.length() <= 0) {
            mMMLB = "0";
        }

        char cWapgType = mMMLB.charAt(0);
        if ('0' != cWapgType && cWapgType != 0) {
            return 2000;
        }

        boolean sell = PbSTD.StringToValue(wtObject.getAsString("117")) == 0;//买卖标志字段为0，表示卖，其它表示买

        float cjPrice = PbSTD.StringToValue(wtObject.getAsString("129"));
        float st5JiaGe = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float avgPrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        // Example for a sell: order price 3.50 against a field-5 price of 3.45 gives a diff of
        // 0.05, above the tolerance, so the result is 1000. With both prices at 3.45, the result
        // is 1000 only when currentCJ is above zero.
        if (sell) {
            if (stockRecord.HQRecord.sellPrice[0] < 1) {// 卖一无效
                return 0;
            }
            float diff = cjPrice - st5JiaGe;
            float tempDiff = cjPrice - avgPrice;

            if (diff > 9e-05F || (tempDiff > 9e-05F && avgPrice != 0)) {//现价大于（成交均价存在）当前价格，1s后重试
                return 1000;
            }
            if ((diff <= 9e-05F && diff > -9e-05F) || (tempDiff <= 9e-05F && tempDiff > -9e-05F && avgPrice != 0)) {//现价等于（成交均价存）当前价格
                if (stockRecord.HQRecord.currentCJ > 0.0) {
                    return 1000;
                } else {
                    return 0;
                }
            }
        } else {//买
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            // The buy side mirrors the sell side: an order priced below the field-5 price or the
            // average price is retried after 1000 ms, and an equal price with no currentCJ ends at
            // the final 0.
            float diff = st5JiaGe - cjPrice;
            float tempDiff = avgPrice - cjPrice;

            if (diff > 9e-05F || (tempDiff > 9e-05F && avgPrice != 0)) {//现价大于（成交均价存在）当前价格，1s后重试
                return 1000;
            }
            if ((diff <= 9e-05F && diff > -9e-05F) || (tempDiff <= 9e-05F && tempDiff > -9e-05F && avgPrice != 0)) {//现价等于（成交均价存）当前价格
                if (stockRecord.HQRecord.currentCJ > 0.0) {
                    return 1000;
                }
            }
        }
        return 0;
    }

    /**
     * A second call does nothing, because the field is set to null after cancelling.
     */
    private void cancelSubmitTimer() {
        if (submitTimer == null) {
            return;
        }
        submitTimer.cancel();
        submitTimer = null;
    }

    /**
     * The task is scheduled with a period, but its first run cancels its own timer through
     * refreshOrders. Each start therefore gives a single query after refreshInterval ms, and a new
     * start replaces any query still waiting.
     */
    private void startRefreshTimer() {
        if (refreshInterval <= 0) {
            return;
        }
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshOrders();
            }
        }, refreshInterval, refreshInterval);
    }

    private void cancelRefreshTimer() {
        // 取消定时器
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    private void refreshOrders() {
        cancelRefreshTimer();
        this.requestTodayOrders();
    }


    /**
     * Decides whether the whole close has filled; it synchronizes on the manager, the same lock
     * the auto-cancel task takes. It returns false while no order number is known or while any
     * part is unanswered or unsent. A stored status of "2" returns true and "3" returns false
     * without reading data. Otherwise, each listed order whose number is pending and whose code
     * matches the close contract updates the status: filled orders are removed, the last removal
     * sets "2" and returns true, an order that can no longer be cancelled sets "3" and ends the
     * run, and any other order sets "1".
     */
    private synchronized boolean checkPendingOrders() {
        if (pendingOrderIds.size() == 0 || requestIds.size() > 0 || unsentParts > 0) { // 没有等待成交的委托
            return false;
        }

        if (qbpcRecord.mWTZT.equals("2")) {  // 委托已全部成交
            return true;
        }

        if (qbpcRecord.mWTZT.equals("3")) {
            return false;
        }

        //  查询委托查看委托状态是否是已经成交
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (pbTradeData == null) {
            return false;
        }

        HashMap map = pbTradeData.GetDRWT();  // 委托
        if (map == null) {
            return false;
        }

        JSONArray weituoList = (JSONArray) map.get("data"); // 委托列表
        if (weituoList == null) {
            return false;
        }

        // 循环遍历委托，过滤已经发起委托的请求
        for (int index = 0; index < weituoList.size(); index++) {
            JSONObject weituo = (JSONObject) weituoList.get(index);

            String wtbh = weituo.getAsString("65"); // 委托编号
            String stockCode = weituo.getAsString("63"); // 合约代码

            // 判断等待成交列表里获取已经发起委托的记录进行状态的判断
            for (int listIndex = 0; listIndex < pendingOrderIds.size(); listIndex++) {
                if (wtbh.equals(pendingOrderIds.get(listIndex)) && stockCode.equalsIgnoreCase(qbpcRecord.mStockCode)) {
                    String wtzt = weituo.getAsString("156"); // 委托状态

                    if (PbDataTools.isTradeSucceed(wtzt)) { // 委托成交
                        // The break below follows the removal, so the shifted list is not walked
                        // any further for this order.
                        pendingOrderIds.remove(listIndex);

                        if (pendingOrderIds.size() == 0) { // 所有委托已经成交
                            qbpcRecord.mWTZT = "2";

                            cancelSubmitTimer();
                            return true;
                        }
                    } else {
                        if (!PbDataTools.isCDStatusEnabled(wtzt)) { // 委托结束
                            qbpcRecord.mWTZT = "3";
                            cancelSubmitTimer();
                            setRunning(false);
                        } else {
                            qbpcRecord.mWTZT = "1";
                        }
                    }
                    break;
                }
            }
        }

        return false;
    }

    /**
     * The answer comes back through processMsg; the page ids are first set to the current top
     * page.
     */
    private void requestTodayOrders() {
        ownerPageId = PbUIManager.getInstance().getTopPageId();
        receiverPageId = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_DRWT(-1, ownerPageId, receiverPageId);
    }

    /**
     * 订阅
     */
    private void subscribeHQ() {
        // Called on every processMsg, so the reverse contract is subscribed again with each
        // message while a run is active.
        if (!kjfsRunning || qbpcRecord == null || kjfsRecord == null) {
            return;
        }

        String marketCode = kjfsRecord.mMarketCode;//市场代码
        String stockCode = kjfsRecord.mStockCode;//合约代码
        StringBuffer marketTypeBuffer = new StringBuffer();
        // The trade market and code are mapped to quote ids; the quote code comes back through the
        // buffer and replaces the trade code.
        short hqMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, marketTypeBuffer, null);
        stockCode = marketTypeBuffer.toString();

        PbCodeInfo info;
        info = new PbCodeInfo(hqMarketID, stockCode);
        ArrayList<PbCodeInfo> stockList = new ArrayList<>();
        stockList.add(info);
        PbJSONArray jsonArrayCodes = new PbJSONArray();
        for (int i = 0; i < stockList.size(); i++) {
            PbCodeInfo stock = stockList.get(i);
            PbJSONObject jsonObjectCode = new PbJSONObject();
            jsonObjectCode.put("2", PbSTD.IntToString(stock.MarketID), false);
            jsonObjectCode.put("3", stock.ContractID, false);
            jsonArrayCodes.add(jsonObjectCode.getString());
        }
        // Payload shape: field "1" holds an array of objects, each with field "2" set to the quote
        // market id and field "3" set to the contract code.
        PbJSONObject jsonObjectData = new PbJSONObject();
        jsonObjectData.put("1", jsonArrayCodes.getString(), true);
        String strData = jsonObjectData.toJSONString();
        PbHQController.getInstance().HQSubscribe(-1, -1, 1, strData);
    }


    /**
     * Submits the record's order. self marks the close order of this run, and only then are
     * request numbers tracked and unsent parts counted, so the reply to the reverse order is not
     * taken as a submission of this run. The split size comes from preferences; the default of 0
     * means no split.
     */
    private void sendOrder(PbTradeLocalRecord qbRecord, final boolean self) {
        final int chaidanRate = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);

        final PbTradeLocalRecord record = qbRecord;

        // The quantity is taken from the record being sent, as in the unsplit branch.
        final int totalQty = (int) PbSTD.StringToValue(record.mWTSL);
        ownerPageId = PbUIManager.getInstance().getTopPageId();
        receiverPageId = PbUIManager.getInstance().getTopPageId();

        // Splits only when a split size is set and is smaller than the quantity. Example: 25 lots
        // with a size of 10 go out as 10, 10 and 5, and the unsent count falls from 3 to 0 as each
        // part is sent.
        if (chaidanRate > 0 && chaidanRate < totalQty) {
            if (requestIds == null) {
                requestIds = new ArrayList<>();
            }
            requestIds.clear();
            unsentParts = self ? (totalQty + chaidanRate - 1) / chaidanRate : 0;

            // The parts are sent from a separate thread, which pauses m_wtIntervalTime ms of the
            // trade data between parts; the progress dialog is therefore shown before all parts
            // have gone out.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 拆单数量
                    int leftQty = totalQty;
                    while (leftQty > 0) {
                        int currentWTSL = Math.min(leftQty, chaidanRate);
                        leftQty -= currentWTSL;

                        String cwtsl = PbSTD.IntToString(currentWTSL);
                        int reqID = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, record.mMarketCode, record.mStockCode, record.mMMLB,
                                record.mKPBZ, cwtsl, record.mWTPrice, record.mGDZH, record.mXWH,
                                record.mBDFlag, record.mSJType, "3");

                        if (self) {
                            // The request number is added before the count drops, so processMsg
                            // never sees zero unsent parts while this part's number is missing
                            // from the list.
                            requestIds.add(reqID);
                            unsentParts--;
                        }
                        try {
                            long reqTime = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid).m_wtIntervalTime;

                            Thread.sleep(reqTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

            showKJFSProgress();
        } else {
            // Unsplit path: one request carrying the record's full quantity.
            if (requestIds == null) {
                requestIds = new ArrayList<>();
            }
            requestIds.clear();
            int reqID = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, record.mMarketCode, record.mStockCode, record.mMMLB,
                    record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH,
                    record.mBDFlag, record.mSJType, "3");

            if (self) {
                requestIds.add(reqID);
            }
            showKJFSProgress();
        }
    }

    /**
     * Looks up the order by number in today's list. If it can still be cancelled, the order's
     * fields are copied into the record and a cancellation is requested; an order that cannot be
     * cancelled is left alone. Afterwards the run is marked stopped if the record's order number
     * is pending.
     */
    private void cancelOrder(final PbTradeLocalRecord record, String wtbh) {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);

        HashMap map = pbTradeData.GetDRWT();  // 委托
        ArrayList al = (JSONArray) map.get("data"); // 委托列表
        ownerPageId = PbUIManager.getInstance().getTopPageId();
        receiverPageId = PbUIManager.getInstance().getTopPageId();
        for (int n = 0; n < al.size(); n++) {
            JSONObject wtObject = (JSONObject) al.get(n);
            String mWTBH = wtObject.getAsString("65");

            record.mStockCode = wtObject.getAsString("63");
            if (mWTBH.equalsIgnoreCase(wtbh)) {
                String status = wtObject.getAsString("156");

                if (!PbDataTools.isCDStatusEnabled(status)) {// 不可撤单
                    return;
                }

                record.mWTBH = wtObject.getAsString("65");
                record.mWTSHJ = wtObject.getAsString("160");
                record.mGDZH = record.mGDZH;
                record.mMarketCode = wtObject.getAsString("54");
                record.mXWH = record.mXWH;
                record.mXDXW = wtObject.getAsString("162");
                record.mWTZTMC = wtObject.getAsString("157");
                record.mBiaodiCode = wtObject.getAsString("121");
                record.mBiaodiMC = wtObject.getAsString("122");
                record.mWTPrice = wtObject.getAsString("129");
                record.mWTSL = wtObject.getAsString("130");
                PbJYDataManager.getInstance().Request_WTCD(-1, ownerPageId, receiverPageId, record.mWTBH, record.mWTSHJ, record.mGDZH,
                        record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, null);
                break;
            }
        }

        if (pendingOrderIds.contains(record.mWTBH)) {
            kjfsRunning = false;
        }
    }

    /**
     * Stopping also unregisters the quote listener, so pushes no longer reach
     * onHQQuotationPushResult.
     */
    private void setRunning(boolean running) {
        kjfsRunning = running;

        if (!kjfsRunning) {
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    /**
     * While the dialog is showing, only its message text is replaced; otherwise the title, the
     * message and a confirm button that closes the progress box are set up and the dialog is shown.
     */
    private void showErrorDialog(String tip) {
        // A dialog built on an earlier screen is not reused, since that screen may be gone.
        Activity current = PbActivityStack.getInstance().currentActivity();
        if (alertDialog == null || alertActivity != current) {
            alertDialog = new PbAlertDialog(current).builder();
            alertActivity = current;
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(tip);
        } else {
            alertDialog.setTitle("委托")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dissmissKJFSProgress();
                        }
                    });
            alertDialog.setMsg(tip);
            alertDialog.show();
        }
    }

    /**
     * Marks the close as submitted ("1") and starts the auto-cancel timer, with both delay and
     * period set to the configured seconds (default 10; a value of 0 or less disables it).
     * Example: 10 gives a first run after 10000 ms.
     */
    private void onOrdersSubmitted(PbTradeLocalRecord kjRecord, PbTradeLocalRecord qbRecord) {
        if (this.qbpcRecord != null && this.kjfsRecord != null) {
            qbpcRecord.mWTZT = "1";

            cancelSubmitTimer();

            int settingIndickatorShare = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);

            //  定时自动撤单
            if (settingIndickatorShare <= 0) {
                return;
            }

            final Timer timer = new Timer();
            submitTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs apart from the fill replies, which change the same orders.
                    synchronized (PbKJFSManager.this) {
                        // 停止自动撤单定时器
                        timer.cancel();

                        // 标记快捷反手结束
                        setRunning(false);

                        // An empty pending list means the close filled or no order number came
                        // back; by this point the run is already marked stopped.
                        if (pendingOrderIds.size() <= 0) {
                            return;
                        }

                        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
                        // Cancels only while the user is logged in and the close is still in the
                        // submitted state "1"; a close that is filled ("2") or ended ("3") is left
                        // alone.
                        if (!pbTradeData.mTradeLoginFlag
                                || !qbpcRecord.mWTZT.equals("1")) {
                            return;
                        }

                        PbLog.d(LOG_TAG, "WTBHSIZE:" + pendingOrderIds.size());
                        for (int index = 0; index < pendingOrderIds.size(); index++) { // 撤单
                            String wtbh = pendingOrderIds.get(index);

                            PbLog.d(LOG_TAG, "WTBH:" + wtbh);
                            // Cancellation requests are spaced m_wtIntervalTime ms apart, the same
                            // pause used between split parts.
                            cancelOrder(qbpcRecord, wtbh);// 请求撤单
                            try {
                                long wtTimeout = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid).m_wtIntervalTime;
                                Thread.sleep(wtTimeout);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        setRunning(false);
                    }
                }
            }, settingIndickatorShare * 1000L, settingIndickatorShare * 1000L);
        }
    }


    /**
     * Handles the trade replies for a run. Only replies from the trade module, for a user whose
     * login type is "6", are processed: 6021 answers a submission, and 6019 triggers the fill
     * check on the close.
     */
    public void processMsg(Message msg) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (tradeData == null) {
            return;
        }
        // Refreshes the quote subscription before any message is examined; subscribeHQ returns
        // early when no run is active.
        subscribeHQ();
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                if (kjfsRecord == null || qbpcRecord == null) {
                    return;
                }
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                int moduleId = bundle.getInt("moduleId");
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) { // 模块ID
                    int reservid = bundle.getInt("reservId");
                    PbUser pbUser = PbJYDataManager.getInstance().getUserByCid(reservid);
                    if (pbUser != null && pbUser.getLoginType().equals("6")) {
                        int requestNO = bundle.getInt("requestNO");
                        int functionNO = bundle.getInt("functionNO");
                        JSONObject object = (JSONObject) bundle.getSerializable("jData");
                        if (object == null) {
                            return;
                        }

                        // A reply counts as this run's own only when sendOrder tracked its request
                        // number; the number is then removed, so each reply is counted once.
                        if (functionNO == 6021) {
                            boolean self = false;
                            if (this.requestIds.size() > 0) {
                                if (this.requestIds.contains(requestNO)) {
                                    this.requestIds.remove(Integer.valueOf(requestNO));
                                    self = true;
                                }
                            }

                            // Once no tracked submission is waiting for an answer and no part is
                            // left to send, the progress box closes and today's orders are queried
                            // to start the fill checks.
                            if (this.requestIds.size() == 0 && unsentParts == 0) {
                                progressFinished = true;

                                // 移除进度框
                                this.dissmissKJFSProgress();

                                this.requestTodayOrders();
                            }

                            // A negative error number ends the run at once and shows field "2" of
                            // the reply as the message.
                            int errCode = PbSTD.StringToInt(object.getAsString("1"));  // 错误号
                            if (errCode < 0) {// 委托不成功
                                kjfsRunning = false;
                                PbHQController.getInstance().removeHQListener(this);

                                //提示框
                                String errTip = object.getAsString("2");
                                this.showErrorDialog(errTip);
                            } else {
                                // 取出委托ID
                                JSONArray weituoList = (JSONArray) object.get("data"); // 委托列表
                                String wtbh = "";
                                JSONObject weituo = null;
                                if (weituoList != null && weituoList.size() > 0) {
                                    weituo = (JSONObject) weituoList.get(0);
                                    if (weituo != null) {
                                        wtbh = weituo.getAsString("65"); // 委托编号
                                    }
                                }

                                // Only the order number from the first data row is kept, and the
                                // auto-cancel timer starts only after the last tracked part has
                                // been accepted.
                                if (self) {
                                    kjfsRunning = true;
                                    pendingOrderIds.add(wtbh);
                                    if (this.requestIds.size() == 0 && unsentParts == 0) {
                                        this.onOrdersSubmitted(kjfsRecord, qbpcRecord);
                                    }
                                }
                            }
                        } else if (functionNO == 6019) {
                            // When the close has fully filled and the reverse order has not been
                            // sent, it is sent untracked (self false). Its status is set to "1" so
                            // that it goes out once, and the run ends.
                            if (checkPendingOrders()) {
                                if ((kjfsRecord.mWTZT.isEmpty() || kjfsRecord.mWTZT.equals("0")) && !kjfsRecord.mStockCode.isEmpty()) {// 当前委托状态为空，并且下托合约代码不为空，说明快捷反手没有完成，应该继续发起委托
                                    this.sendOrder(kjfsRecord, false);

                                    kjfsRecord.mWTZT = "1";
                                    kjfsRunning = false;
                                }

                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Replaces any dialog already shown and arms a timeout of the configured order timeout in
     * seconds, then 500 ms more on the handler; any earlier timeout timer is cancelled first.
     */
    public void showKJFSProgress() {
        dissmissKJFSProgress();
        progressFinished = false;

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (progressTimeoutTimer != null) {
            progressTimeoutTimer.cancel();
        }
        progressTimeoutTimer = null;
        progressTimeoutTimer = new Timer();
        progressTimeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Without a handler, the timeout neither closes the dialog nor ends the run.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dissmissKJFSProgress();
                            if (!progressFinished) {
                                // progressFinished becomes true only when all tracked submissions
                                // have been answered, so the timeout message is sent only while
                                // answers are still outstanding.
                                // No answer came: the run ends, so a later quick reverse is not refused.
                                kjfsRunning = false;
                                handler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, ownerPageId, receiverPageId, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }
}
