/*
 * Runs a two-stage quick reverse: it first sends the close order held in qbpcRecord, optionally
 * split into chunks, and collects the entrust numbers from the order replies. Only after every one
 * of those orders reports a successful status does it send the opening order held in kjfsRecord.
 * setQBFS must come before processKJFS, which starts a run; each trade reply is then fed to
 * processMsg, while quotation pushes arrive through the listener callback and can trigger entrust
 * re-queries. The running flag, pending entrust numbers, request ids and qbpcRecord.mWTZT are
 * shared by the timer threads, the handler-posted quote work and the message path.
 */
package com.galrero.fenrira.trade;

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
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

public class PbXhKJFSManager implements PbHQListener {
    private static final String logTag = "PbXhKJFSManager";
    /**
     * Created lazily by getInstance on first call; all run state lives on this one object, so
     * successive runs share it.
     */
    private static PbXhKJFSManager instance;

    // 撤单循环定时器
    private Timer submitTimer = null;
    // 当前交易连接cid
    private int tradeCid = -1;
    // 查询委托间隔超时时间（毫秒）
    private long timerInterval = 0;
    // 查询委托循环定时器
    private Timer pollTimer = null;
    // 快捷反手进行中标记
    private boolean running = false;


    private ArrayList<String> pendingEntrustNos = new ArrayList<>(); //当别反手等待全部撤单进行反手的委托编号列表

    /**
     * Request numbers of close-order submissions still waiting for their 6021 reply; the submit
     * timer starts once the last one is answered. Opening-order requests are never recorded here.
     */
    private ArrayList<Integer> requestIds = new ArrayList<>();

    /**
     * Both records come from setQBFS and must be set before processKJFS. qbpcRecord.mWTZT also
     * serves as run state: "1" after the close orders are accepted or while a pending one is still
     * cancellable, "2" once all pending ones succeeded, "3" once one can no longer be cancelled.
     */
    private PbTradeLocalRecord qbpcRecord;
    private PbTradeLocalRecord kjfsRecord;

    /**
     * Overwritten with the top page id before most requests, so the ids passed to processKJFS last
     * only until the next request.
     */
    private int ownerId;
    private int receiverId;
    /**
     * Set by processKJFS; quote pushes are processed only by posting onto it.
     */
    private PbHandler handler;

    private PbAlertDialog alertDialog;

    /**
     * 缓存的可撤委托列表
     */
    public JSONArray drwtList;

    private PbXhKJFSManager() {

    }

    public static PbXhKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbXhKJFSManager();
        }
        return instance;
    }

    //启动超时定时器
    private void startSubmitTimer() {
        //开启定时循环
        cancelSubmitTimer();
        // The wait comes from the KJFS_ZDCD_TIME_XH setting with a floor of 10 seconds: a stored 5
        // or the default gives 10 s, a stored 30 gives 30 s.
        long delay = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_XH", 10);
        if(delay<= 10){
            delay = 10;
        }
        submitTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Although scheduled as repeating, the task cancels its own timer on its first
                // run, so it fires once. setRunning(false) detaches from quote pushes even when
                // nothing is left to cancel.
                submitTimer.cancel();
                setRunning(false);
                if (pendingEntrustNos.size() <= 0) {
                    return;
                }
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
                // Cancels go out only while the account is logged in and the close orders are
                // still in state "1". Each cancel waits m_wtIntervalTime on the timer thread, so n
                // pending orders block it for n intervals.
                if(tradeData.mTradeLoginFlag && qbpcRecord.mWTZT.equals("1")) {
                    PbLog.d(logTag,"WTBHSIZE:"+pendingEntrustNos.size());
                    for (int i=0; i<pendingEntrustNos.size(); i++) {
                        String entrustNo = pendingEntrustNos.get(i);
                        PbLog.d(logTag,"WTBH:"+entrustNo);
                        // requestCancel rewrites qbpcRecord's own fields from the matched entrust
                        // row.
                        requestCancel(qbpcRecord, entrustNo);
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
        submitTimer.schedule(task, delay*1000, delay*1000);
    }

    private void startPollTimer() {
        // Only a positive interval from computeSubmitDelay starts polling; an existing poll timer
        // is replaced, not stacked.
        if (timerInterval <= 0) {
            return;
        }

        cancelPollTimer();
        pollTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                queryPendingEntrusts();
            }
        };
        // The first query fires after one interval. queryPendingEntrusts cancels this timer at
        // once, so each start yields one query, and the next one needs another quote push.
        pollTimer.schedule(task, timerInterval, timerInterval);
    }

    /**
     * Both cancel helpers null the field so a later start sees no timer; calling cancel on an
     * already cancelled Timer has no effect.
     */
    private void cancelSubmitTimer() {
        if (submitTimer != null) {
            submitTimer.cancel();
        }
        submitTimer = null;
    }

    private void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = null;
    }

    /**
     * 将缓存委托与当前可撤委托不同的委托编号加入待撤单列表
     */
    private void syncPendingEntrusts() {
        // Without a cached snapshot there is nothing to compare against.
        if (drwtList == null) {
            return;
        }

        JSONArray cdList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

        ArrayList<String> drwtEntrusts = extractEntrustNos(drwtList);
        ArrayList<String> cdEntrusts = extractEntrustNos(cdList);
        // Keeps numbers present in only one of the cached and current lists. For example, cached
        // [A,B] and current [B,C] add A and C. Numbers already pending are not added twice.
        List<String> diffEntrusts = diffEntrustList(drwtEntrusts, cdEntrusts);
        for (String entrustNo : diffEntrusts) {
            if (!pendingEntrustNos.contains(entrustNo)) {
                pendingEntrustNos.add(entrustNo);
            }
        }
    }

    /**
     * 刷新缓存到drwtList的查单数据
     */
    private void refreshDrwtList() {
        // Replaces the snapshot that syncPendingEntrusts compares against.
        drwtList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
    }

    private List<String> diffEntrustList(List<String> origin, List<String> target) {
        // Counts each number. Origin entries start at 1, and repeats within origin stay at 1.
        // Target entries add 1. Only keys with exactly 1 are returned, so a number listed twice in
        // target alone counts 2 and is dropped. Result order follows HashMap iteration, not input
        // order.
        Map<String, Integer> map = new HashMap<>(origin.size() + target.size());
        List<String> diffList = new ArrayList<>();
        for (String entrustNo : origin) {
            map.put(entrustNo, 1);
        }

        for (String entrustNo : target) {
            Integer count = map.get(entrustNo);
            if (count != null) {
                map.put(entrustNo, (count + 1));
                continue;
            }
            map.put(entrustNo, 1);
        }

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                diffList.add(entry.getKey());
            }
        }
        return diffList;
    }

    private ArrayList<String> extractEntrustNos(JSONArray entrusts) {
        // Reads the entrust number from key "65" of each row, skipping rows without it; a null
        // array yields an empty list.
        ArrayList<String> entrustNos = new ArrayList<>();

        if (entrusts == null) {
            return entrustNos;
        }

        for (int i=0; i<entrusts.size(); i++) {
            JSONObject entrustObj = (JSONObject)entrusts.get(i);
            String entrustNo = entrustObj.getAsString("65");
            if (entrustNo != null) {
                entrustNos.add(entrustNo);
            }
        }
        return entrustNos;
    }

    /**
     * 计算轮询间隔
     * @param step 委托记录
     * @param inquiryRecord 实时查价结果
     * @return 轮询间隔，为零则不需要轮询
     */
    private long computeSubmitDelay(JSONObject step, PbStockRecord inquiryRecord) {
        // Any first character of field 127 other than '0' or NUL gives a fixed 3 s poll. A null or
        // empty value is treated as '0' and falls through to the price comparison.
        String finalStatus = step.getAsString("127");
        char status = finalStatus != null && finalStatus.length() > 0 ? finalStatus.charAt(0) : '0';
        if ('0' != status && status != 0) { // 字段127不为'0'且非空时按固定间隔查询
            return 3 * 1000;
        }
        // Field 117 parsed as 0 marks a buy; any other value takes the sell branch.
        boolean bBuy = PbSTD.StringToValue(step.getAsString("117")) == 0 ? true : false; // 买入委托/卖出委托
        float dwjg = PbSTD.StringToValue(step.getAsString("129")); // 委托价格
        float qbpc = PbViewTools.getPriceByFieldNo(5, inquiryRecord);
        PbHQRecord hqRecord = inquiryRecord.HQRecord;
        float cjjj = (float) hqRecord.currentCJAveragePrice; // 成交均价
        // Prices are compared with a 0.00009 tolerance to absorb float error. Because && binds
        // tighter than ||, the average price counts only when cjjj is non-zero. For example, a buy
        // at 10.50 against a field-5 price of 10.40 gives jg1 = 0.10, so 2000 ms.
        if (bBuy) { // 成交方向为买入
            // A best ask below 1 is treated as no usable quote, so no polling.
            if (hqRecord.sellPrice[0] < 1) {
                return 0;
            }
            float jg1 = dwjg - qbpc;
            float jg2 = dwjg - cjjj;
            if (jg1 > 0.00009f || jg2 > 0.00009f && cjjj != 0) {
                return 2 * 1000;
            }
            // Within the tolerance band, polling happens only if currentCJ is positive; a buy at
            // 10.40 against 10.40 with currentCJ 0 returns 0.
            if (jg1 <= 0.00009f && jg1 > -0.00009f
                    || jg2 <= 0.00009f && jg2 > -0.00009f && cjjj != 0) {
                if (hqRecord.currentCJ > 0) {
                    return 2 * 1000;
                }
                return 0;
            }
        } else { // 成交方向为卖出
            // Sell mirrors buy: a best bid below 1 stops polling, and differences are market price
            // minus order price. A sell at 10.30 against 10.40 gives jg1 = 0.10, so 2000 ms.
            if (hqRecord.buyPrice[0] < 1) {
                return 0;
            }
            float jg1 = qbpc - dwjg;
            float jg2 = cjjj - dwjg;
            if (jg1 > 0.00009f || jg2 > 0.00009f && cjjj != 0) {
                return 2 * 1000;
            }
            if ((jg1 <= 0.00009f && jg1 > -0.00009f
                    || jg2 <= 0.00009f && jg2 > -0.00009f && cjjj != 0) && hqRecord.currentCJ > 0) {
                return 2 * 1000;
            }
        }
        // Reached when the order is on the far side of both prices, for example a buy priced below
        // both, meaning no polling.
        return 0;
    }

    // 轮询委托并进行撤单
    private void queryPendingEntrusts() {
        // 必须要上一轮查询完才能开始下一轮的查询
        cancelPollTimer();

        // Cancelling first means a second tick cannot issue another query before this one is
        // answered.
        requestDrwt();
    }

    //检查委托状态,如果是部撤单或全部成交,说明反手已成功执行不必再重复执行反手
    private boolean checkEntrustsDone() {
        // Returns true only when every pending close order has reached a successful status; an
        // empty list means nothing was accepted, giving false.
        if (pendingEntrustNos.size() == 0) {
            return false;
        }
        // Cached states skip the lookup: "2" is already done, and "3" marks a close order that can
        // no longer be cancelled, which blocks the reverse.
        if (qbpcRecord.mWTZT.equals("2")) {
            return true;
        } else if (qbpcRecord.mWTZT.equals("3")) {
            return false;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (tradeData == null) {
            return false;
        }
        HashMap<String, Object> hsDrwt = tradeData.GetDRWT();
        if (hsDrwt == null) {
            return false;
        }
        JSONArray drwtList = (JSONArray) hsDrwt.get("data");
        if (drwtList == null) {
            return false;
        }

        // A row must match both entrust number and contract, the contract case-insensitively. A
        // successful row leaves pending, and only removing the last one marks "2", stops the timer
        // and returns true. A row neither successful nor cancellable marks "3" and ends the run.
        // The break right after removal keeps the shifted index harmless.
        for (int i = 0; i < drwtList.size(); i++) {
            JSONObject drwtObject = (JSONObject) drwtList.get(i);
            String newWTBH = drwtObject.getAsString("65");
            String newContractID = drwtObject.getAsString("63");
            for (int j = 0; j < pendingEntrustNos.size(); j++) {
                if(newWTBH.equals(pendingEntrustNos.get(j)) && newContractID.equalsIgnoreCase(qbpcRecord.mStockCode)) {
                    String newStatus = drwtObject.getAsString("156");
                    if (PbDataTools.isTradeSucceed(newStatus)) {
                        pendingEntrustNos.remove(j);
                        if (pendingEntrustNos.size() == 0) { //已经是部撤单或全部成交,直接返回不需要再执行
                            qbpcRecord.mWTZT = "2";
                            cancelSubmitTimer();
                            return true;
                        }
                    } else if(!PbDataTools.isCDStatusEnabled(newStatus)) {
                        qbpcRecord.mWTZT = "3";
                        cancelSubmitTimer();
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

    private void requestDrwt() {
        // Both ids come from the current top page, so the reply is routed to whatever page is
        // showing.
        ownerId = PbUIManager.getInstance().getTopPageId();
        receiverId = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_DRWT(-1,ownerId, receiverId);
    }

    /**
     * 订阅快捷反手合约的行情
     */
    private void subscribeQuote() {
        // Only the opening contract is subscribed, and only during an active run with both records
        // set. processMsg calls this on every message, so the subscription is re-sent each time.
        if (running == false || qbpcRecord == null || kjfsRecord == null) {
            return;
        }

        String kjfsTradeMarket = kjfsRecord.mMarketCode;
        String code = kjfsRecord.mStockCode;
        StringBuffer productCode = new StringBuffer();
        StringBuffer siteCode = new StringBuffer();
        // Converts the trade market and code to a quote market id, writing the quote contract code
        // into productCode.
        int hqmarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(kjfsTradeMarket,code,productCode,siteCode);
        String stockCode = productCode.toString();

        PbCodeInfo kjfsCodeInfo = new PbCodeInfo((short) hqmarket, stockCode);
        ArrayList<PbCodeInfo> codes = new ArrayList<>();
        codes.add(kjfsCodeInfo);
        // 只订阅
        PbJSONArray codesjson = new PbJSONArray();
        for (int idx = 0; idx < codes.size(); idx++) {
            PbCodeInfo codeItem = codes.get(idx);
            PbJSONObject item = new PbJSONObject();

            item.put("2", PbSTD.IntToString(codeItem.MarketID), false);
            item.put("3", codeItem.ContractID, false);

            codesjson.add(item.getString());
        }

        // The request body takes the form {"1": [{"2": marketId, "3": contract}]}, built from
        // nested JSON strings.
        PbJSONObject object = new PbJSONObject();
        object.put("1", codesjson.getString(), true);
        String source = object.toJSONString();

        PbHQController.getInstance().HQSubscribe(-1, -1 ,1, source);
    }

    private void submitOrders(PbTradeLocalRecord data, boolean bqbpc) {
        // Split size comes from DEFAULT_CHAIDAN_NUM_XH. A value of 0 (the default) or one not
        // below the total sends a single order; a total of 25 with size 10 sends 10, 10 and 5.
        int chaidan_num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int totalWTSL = (int)PbSTD.StringToValue(data.mWTSL);
        ownerId = PbUIManager.getInstance().getTopPageId();
        receiverId = PbUIManager.getInstance().getTopPageId();
        if (chaidan_num > 0 && chaidan_num < totalWTSL) {
            //循环按chaidan_num拆单下单
            int finalWTSL = totalWTSL;
            if (requestIds == null){
                requestIds = new ArrayList<>();
            }
            // requestIds is cleared on every submission, so sending the opening order also
            // discards leftover close-order ids.
            requestIds.clear();
            while (finalWTSL > 0) {
                int sendWTLS ;
                if(finalWTSL > chaidan_num){
                    sendWTLS = chaidan_num;
                } else {
                    sendWTLS = finalWTSL;
                }
                finalWTSL -= sendWTLS;
                String wtsl = PbSTD.IntToString(sendWTLS);
                // Every order sent here passes the same trailing "3".
                int requestNO = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId, data.mMarketCode,
                        data.mStockCode, data.mMMLB, data.mKPBZ, wtsl, data.mWTPrice, data.mGDZH,
                        data.mXWH, data.mBDFlag, data.mSJType, "3");
                if (bqbpc){ //只记录的反手单，不记录的开仓单
                    requestIds.add(requestNO);
                }
                try {
                    // The pause follows every chunk, including the last, and blocks the calling
                    // thread for chunks × m_wtIntervalTime.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeCid).m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (requestIds == null){
                requestIds = new ArrayList<>();
            }
            requestIds.clear();
            int requestNO = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId, data.mMarketCode,
                    data.mStockCode, data.mMMLB, data.mKPBZ, data.mWTSL, data.mWTPrice,
                    data.mGDZH, data.mXWH, data.mBDFlag, data.mSJType, "3");
            if (bqbpc){ //只记录的反手单，不记录的开仓单
                requestIds.add(requestNO);
            }
        }
    }

    /**
     * 撤销指定委托编号的委托
     * @param data 撤单使用的交易记录
     * @param wtbh 委托编号
     */
    private void requestCancel(PbTradeLocalRecord data, String wtbh) {
        // Scans the GetDRWT entrust rows for the given number, compared case-insensitively.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        HashMap<String,Object> drwt = tradeData.GetDRWT();
        JSONArray drwtList = (JSONArray) drwt.get("data");
        ownerId = PbUIManager.getInstance().getTopPageId();
        receiverId = PbUIManager.getInstance().getTopPageId();
        for (int i = 0; i < drwtList.size(); i++) {
            JSONObject drwtObject = (JSONObject) drwtList.get(i);
            String curwtbh = drwtObject.getAsString("65");
            // The stock code is taken only from the row whose entrust number matches. When nothing
            // matches, data keeps its own contract.
            if(curwtbh.equalsIgnoreCase(wtbh)) {
                data.mStockCode = drwtObject.getAsString("63");
                String status = drwtObject.getAsString("156");
                // A matched row that is no longer cancellable only updates the stock code and
                // sends nothing.
                if (!PbDataTools.isCDStatusEnabled(status)) { // 委托已不可撤
                    return;
                }
                data.mWTBH = drwtObject.getAsString("65");
                data.mWTSHJ = drwtObject.getAsString("160");
                // GDZH and XWH keep the record's own values; every other cancel field comes from
                // the matched row, overwriting the shared record.
                data.mGDZH = data.mGDZH;
                data.mMarketCode = drwtObject.getAsString("54");
                data.mXWH =  data.mXWH;
                data.mXDXW = drwtObject.getAsString("162");
                data.mWTZTMC = drwtObject.getAsString("157");
                data.mBiaodiCode = drwtObject.getAsString("121");
                data.mBiaodiMC = drwtObject.getAsString("122");
                data.mWTPrice = drwtObject.getAsString("129");
                data.mWTSL = drwtObject.getAsString("130");
                PbJYDataManager.getInstance().Request_WTCD(-1, ownerId, receiverId, data.mWTBH, data.mWTSHJ, data.mGDZH, data.mMarketCode,
                        data.mStockCode, data.mXWH, data.mXDXW, null);
                break;
            }
        }

        // If the record's entrust number is pending, the run flag clears directly, without
        // detaching the quote listener as setRunning(false) does.
        if (pendingEntrustNos.contains(data.mWTBH)) {
            running = false;
        }
    }

    private void setRunning(boolean bRuning) {
        // Only stopping detaches the quote listener; starting never registers it, which
        // processKJFS does itself.
        running = bRuning;
        if (bRuning == false) {
            // 停止后不再接收行情推送
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    private void showErrorDialog(String message) {
        // Built on the current top activity. Its confirm button stops the poll timer but leaves
        // the field set.
        alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder().setTitle("委托")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pollTimer != null) {
                            pollTimer.cancel();
                        }
                    }
                });

        alertDialog.setMsg(message).show();
    }

    private void onSubmitComplete(PbTradeLocalRecord recordKC,PbTradeLocalRecord recordQBPC){
        // Acts on the stored records rather than the arguments. It needs both, then marks the
        // close orders "1" and starts the cancel timeout.
        if(qbpcRecord!=null && kjfsRecord!=null){
            qbpcRecord.mWTZT = "1";
            startSubmitTimer(); //开启超时定时器
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codes, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        if (codes == null) {
            return;
        }
        // Work is posted to the handler, so no push is handled until processKJFS has supplied one.
        if (this.handler != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
                    if (tradeData == null) {
                        return;
                    }
                    if (kjfsRecord == null || qbpcRecord == null) {
                        return;
                    }
                    JSONArray enquiryList = tradeData.GetDRWT_CD();
                    if(enquiryList == null){
                        return;
                    }
                    PbStockRecord finalRecord = new PbStockRecord();
                    // Only cancellable entrust rows for the close or open contract are considered.
                    // The pushed codes are scanned from the end, so removals keep earlier indexes
                    // valid.
                    for (int j=0;j<enquiryList.size();j++){
                        JSONObject enquiryObject = (JSONObject)enquiryList.get(j);
                        String market = enquiryObject.getAsString("54");
                        String code = enquiryObject.getAsString("63");
                        int hqmarket = PbTradeData.GetHQMarketFromTradeMarket(market, code);
                        if ((market.equalsIgnoreCase(qbpcRecord.mMarketCode)&& code.equalsIgnoreCase(qbpcRecord.mStockCode))||
                            (market.equalsIgnoreCase(kjfsRecord.mMarketCode)&&code.equalsIgnoreCase(kjfsRecord.mStockCode))){
                            for (int i = codes.size() - 1; i >= 0; i--) {
                                PbCodeInfo code1 = codes.get(i);
                                if(code1 != null && code1.MarketID == hqmarket && code1.ContractID.equalsIgnoreCase(code)){
                                    // When quote data loads and the computed delay is positive,
                                    // polling starts and the rest of the push is skipped.
                                    // Otherwise the matched code is removed from the pushed list,
                                    // so later rows for the same contract skip it.
                                    if (PbHQDataManager.getInstance().getHQData(finalRecord, (short)hqmarket, code, 0)) {
                                        long autoSubmitDelay = computeSubmitDelay(enquiryObject, finalRecord);
                                        if(autoSubmitDelay>0){
                                            timerInterval = autoSubmitDelay;
                                            startPollTimer();
                                            return;
                                        }
                                    }
                                    codes.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            };

            handler.post(run);
        }
    }

    /**
     * Both records are dereferenced, so setQBFS must come first. A run starts only when the
     * opening record is unsent (status empty or "0") and has a contract code; otherwise the call
     * just clears pending numbers and detaches from quotes.
     */
    public  void  processKJFS(int ownerID, int receiverID ,int cID,PbHandler handler){
        this.handler = handler;
        if (running) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removed after the running check, so a refused call keeps the active run's quote
        // handling and a new run never registers this object twice.
        PbHQController.getInstance().removeHQListener(this);
        // Drops numbers left from an earlier run.
        pendingEntrustNos.clear();
        // 先委托平仓下单
        if ((kjfsRecord.mWTZT.isEmpty() || kjfsRecord.mWTZT.equals("0")) && (kjfsRecord.mStockCode.isEmpty()==false)) {
            PbHQController.getInstance().addHQListener(this);
            ownerId = ownerID;
            receiverId = receiverID;
            tradeCid = cID;
            // The run is active from the first close order on, so a second call before its reply
            // is refused.
            running = true;
            submitOrders(qbpcRecord, true);
        }
    }

    public void processMsg(Message msg){
        // Replies are ignored while the run's connection has no trade data.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (tradeData == null) {
            return;
        }

        subscribeQuote();

        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
            {
                if (kjfsRecord == null || qbpcRecord == null){
                    break;
                }
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    break;
                }

                int ModuleID = bundle.getInt("moduleId");
                if (ModuleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    int cID = bundle.getInt("reservId");
                    PbUser client = PbJYDataManager.getInstance().getUserByCid(cID);
                    // Only trade-module replies for a user with login type "10" are handled.
                    if(client != null && client.getLoginType().equals("10")){
                        int nRequestNO = bundle.getInt("requestNO");
                        int nFunctionNO = bundle.getInt("functionNO");
                        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                        if (jData == null) {
                            break;
                        }
                        if (nFunctionNO == 6021) {
                            boolean bTarget = false;
                            // A 6021 reply belongs to this run only if its request number is still
                            // in requestIds.
                            if(requestIds.size()>0&&requestIds.contains(nRequestNO)){
                                requestIds.remove((Integer)nRequestNO);
                                bTarget = true;
                            }

                            int errorCode = PbSTD.StringToInt(jData.getAsString("1"));
                            // A negative code in field "1" shows field "2" as the error. Quote
                            // pushes stop for any failed order, but the run flag clears only for
                            // one of this run's close orders.
                            if (errorCode < 0) { // 委托错误
                                if (bTarget) {
                                    running = false;

                                }
                                PbHQController.getInstance().removeHQListener(this);
                                showErrorDialog(jData.getAsString("2"));
                            } else {
                                // On success the entrust list is re-queried and the new number
                                // read from the first data row; without data it stays an empty
                                // string.
                                requestDrwt();
                                JSONArray directly = (JSONArray)jData.get("data");
                                String entrustNo = "";
                                if (directly != null && directly.size() > 0) {
                                    JSONObject json = (JSONObject)directly.get(0);
                                    if (json != null) {
                                        entrustNo = json.getAsString("65");
                                    }
                                }
                                String strEntrustInfo = String.format("委托编号：%s", entrustNo);
                                Toast.makeText(PbActivityStack.getInstance().currentActivity(), strEntrustInfo, Toast.LENGTH_SHORT).show();

                                // Each accepted close order adds its number to pending. The cancel
                                // timeout starts when the last outstanding id is answered: three
                                // chunks start it at the third reply.
                                if (bTarget == true){
                                    running = true;
                                    pendingEntrustNos.add(entrustNo);
                                    if(requestIds.size() == 0){
                                        onSubmitComplete(kjfsRecord,qbpcRecord);
                                    }
                                }
                            }
                        }
                        else if (nFunctionNO == 6019) {
                            // Once all close orders have succeeded, the opening order is sent,
                            // untracked in requestIds. It is marked "1" so it is never sent twice,
                            // and the run flag clears without detaching the listener.
                            boolean autoSubmit = checkEntrustsDone();
                            if (autoSubmit && (kjfsRecord.mWTZT.isEmpty() || kjfsRecord.mWTZT.equals("0")) && (kjfsRecord.mStockCode.isEmpty()==false)){
                                submitOrders(kjfsRecord, false);
                                kjfsRecord.mWTZT = "1";
                                running = false;
                            }
                        }
                    }
                }
                break;
            }
        }
    }
    
    public void setQBFS(PbTradeLocalRecord dataQBPC,  PbTradeLocalRecord dataKCFS) {
        // Records are held by reference, so timers, cancels and state changes write into the
        // caller's objects.
        qbpcRecord = dataQBPC;
        kjfsRecord = dataKCFS;
    }

    /**
     * Only quotation pushes matter here; the other listener callbacks do nothing.
     */
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codes, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codes, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codes, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int reqID) {

    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {

    }
}
