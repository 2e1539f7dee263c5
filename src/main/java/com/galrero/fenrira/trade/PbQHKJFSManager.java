/*
 * Drives a reverse trade: close orders first, then one opening order once every close order has
 * filled. setQBFS stores a close record and an open record, startKJFS marks the close as pending
 * and arms a timer, and trade replies and pushes passed to processMsg call processReversHandOpen.
 * That method asks checkKJFSOrders whether each close order number in mTradeWTBHArrayKJFSForPC has
 * filled in the day's order list, and only then sends the open order through requestBackhandOpen,
 * split into pieces when it exceeds the per-order maximum. The mWTZT strings carry the flow: "1"
 * pending, "2" all closes filled, "3" a close can no longer fill. If the timer fires first, it
 * cancels the remaining close orders, reports the filled quantity and calls reset.
 */
package com.galrero.fenrira.trade;

import app.trade.task.QhkjfsRunnable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbRandomTools;
import com.galrero.uimanager.data.tools.PbTradeConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * Holds one reverse at a time: the two records, order lists and timer are shared fields, so a new
 * setQBFS overwrites any reverse still in progress.
 */
public class PbQHKJFSManager {

    private static final String TAG = "PbQHKJFSManager";
    private PbTradeLocalRecord qbRecord; // 平仓记录
    private PbTradeLocalRecord kjfsRecord; // 反手开仓记录
    /**
     * Order numbers of the close orders to watch; checkKJFSOrders removes each one as it fills,
     * and both checkKJFSOrders and the timer read an empty list as nothing to track.
     */
    public ArrayList<String> mTradeWTBHArrayKJFSForPC; // 平仓委托编号
    public ArrayList<Integer> mKJFSRequestCodeArray;
    private int tradeCid;
    private int owner;
    private int receiver;
    /**
     * Request code of the last unsplit open order; processMsg matches 6021 replies against it to
     * show an entry error.
     */
    private int wtRequestCode;
    /**
     * Cleared when the closes fill, when a close fails, when the timer fires and when the open is
     * sent; checkKJFSOrders shows its failure dialog only while it is true.
     */
    private boolean running = false;
    private Timer timer = null;
    public int mRequestCodeWTCD;
    private static PbQHKJFSManager instance;
    /**
     * Request codes of split open orders, guarded by the list's own monitor; each reply consumes
     * its code once through removeBatchCode.
     */
    public ArrayList<Integer> mWTRequestCodeArray; // 分批委托请求码
    /**
     * Passed with "3" to FormatXDYY for the open order on both the single and the batch path;
     * reset puts it back to -1.
     */
    public int mPriceModeForStatics = -1; // 报单价格模式，默认-1

    /**
     * Created lazily by submitBatchWT as a single-thread executor, so batch submissions run one
     * after another off the caller's thread.
     */
    public ExecutorService workerThreadForBatch; // 工作线程
    /**
     * Cached entry-error dialog and the activity it was built for; showEntrustDialog rebuilds it
     * when the current activity changes.
     */
    private PbAlertDialog alertDialog = null; // 委托提示框
    private Activity alertActivity = null;

    private PbQHKJFSManager() {
        mTradeWTBHArrayKJFSForPC = new ArrayList<String>();
        mKJFSRequestCodeArray = new ArrayList<Integer>();
        mWTRequestCodeArray = new ArrayList<Integer>();
        tradeCid = -1;
    }

    /**
     * Static accessors used from the timer task, which reads fields through the manager passed in.
     */
    public static Timer getTimer(PbQHKJFSManager manager) {
        return manager.timer;
    }

    public static int getTradeCid(PbQHKJFSManager manager) {
        return manager.tradeCid;
    }

    public static PbTradeLocalRecord getQbRecord(PbQHKJFSManager manager) {
        return manager.qbRecord;
    }

    public static PbTradeLocalRecord getKjfsRecord(PbQHKJFSManager manager) {
        return manager.kjfsRecord;
    }

    /**
     * Created on first call; later calls return the same object, so every caller shares the state
     * above.
     */
    public static PbQHKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbQHKJFSManager();
        }
        return instance;
    }

    // 设置快捷反手
    public void setQBFS(PbTradeLocalRecord selectedPC,
                        PbTradeLocalRecord localKjfs, int cid, int priceMode) {
        // Stores fresh records filled by copy from the arguments; a null argument clears that
        // slot, and startKJFS then does nothing.
        if (selectedPC != null) {
            qbRecord = new PbTradeLocalRecord();
            qbRecord.copy(selectedPC);
        } else {
            qbRecord = null;
        }
        if (localKjfs != null) {
            kjfsRecord = new PbTradeLocalRecord();
            kjfsRecord.copy(localKjfs);
        } else {
            kjfsRecord = null;
        }
        // The cid selects the trade data for every later lookup; priceMode is kept for the order
        // reason string.
        tradeCid = cid;
        mPriceModeForStatics = priceMode;
    }

    // 开始反手
    public void startKJFS() {
        // Both records are required; marking the close as "1" makes the timer treat it as still
        // pending when it fires.
        if (qbRecord != null && kjfsRecord != null) {
            qbRecord.mWTZT = "1"; // 平仓委托中
            startAutoWTCDTimer(owner, receiver);
        }
    }

    public boolean isKJFSRunning() {
        return running;
    }

    // 处理交易回报消息
    public void processMsg(Message msg) {
        // Without trade data for the stored cid, no message is handled.
        PbTradeData tradeData = PbJYDataManager.getInstance().
                getCurrentTradeData(tradeCid);
        if (tradeData == null) {
            return;
        }
        switch (msg.what)// 根据消息类型进行不同处理
        {
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                Bundle resbundle = msg.getData();
                if (null == resbundle) {
                    return;
                }

                int modulID = resbundle.getInt("moduleId");
                switch (modulID) {
                    case PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE:
                    {
                        int reservId = resbundle.getInt("reservId");
                        int requestNo = resbundle.getInt("requestNO");
                        int functionType = resbundle.getInt("functionNO");
                        JSONObject obj = (JSONObject) resbundle.getSerializable("jData");
                        if (obj == null) {
                            break;
                        }
                        switch (functionType) {
                            // A 56004 push triggers the fill check only when field 223 parses to
                            // 1; any 56005 push triggers it.
                            case 56004:
                            {
                                int nTransType = PbSTD.StringToInt(obj.getAsString("223"));
                                switch (nTransType) {
                                    case 1:
                                        processReversHandOpen();
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            case 56005:
                                processReversHandOpen();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }

                break;
            // Message 1000 carries request replies and is ignored unless both records are set.
            case 1000:
                if (kjfsRecord == null || qbRecord == null) {
                    return;
                }

                Bundle replybundle = msg.getData();
                if (null == replybundle) {
                    return;
                }

                int moduleId = replybundle.getInt("moduleId");
                switch (moduleId) {
                    case PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE:
                    {
                        int reservId = replybundle.getInt("reservId");
                        int requestNo = replybundle.getInt("requestNO");
                        int functionType = replybundle.getInt("functionNO");

                        JSONObject obj = (JSONObject) replybundle
                                .getSerializable("jData");
                        if (obj == null) {
                            break;
                        }
                        // Parsed from field 1; a value below zero marks a failed request, with its
                        // text in field 2.
                        int errorCode = PbSTD.StringToInt(obj.getAsString("1"));
                        // A 6019 reply re-runs the fill check; 6021 replies are entry results,
                        // shown only when they fail.
                        if (functionType == 6019) {
                            processReversHandOpen();
                        } else if (functionType == 6021
                                && requestNo == wtRequestCode) {
                            if (errorCode < 0) { // 委托出错
                                String message = obj.getAsString("2");
                                if (TextUtils.isEmpty(message)) {
                                    message = "委托失败";
                                }
                                showEntrustDialog(message);
                            }
                        } else if (functionType == 6021 && removeBatchCode(requestNo)) {
                            // 批量委托
                            Log.d("CDLOG", " all close wt code array size:"+mWTRequestCodeArray.size());
                            if (errorCode < 0) { // 委托出错
                                String message = obj.getAsString("2");
                                if (TextUtils.isEmpty(message)){
                                    message = "委托失败";
                                }
                                Log.d("CDLOG", " wt error:"+message);
                                showEntrustDialog(message);
                            }
                        }
                        break;
                    }
                }

                break;
        }
    }

    // 分批次委托
    private void submitBatchWT(String wtid, ArrayList wtcdcd, boolean bqh, int wtsl, int pc, PbTradeLocalRecord tradeLocalRecord,
                               char jglb, char yxq, char cjlx, char bdfs, String bdcs, String xdyy){
        // Lazy creation; with one thread, a second batch waits until the first has been sent.
        if (workerThreadForBatch == null){
            workerThreadForBatch = Executors.newSingleThreadExecutor();
        }
        workerThreadForBatch.execute(new QhkjfsRunnable(this, wtsl, pc, tradeLocalRecord, jglb, yxq, cjlx, bdfs, bdcs, xdyy, wtcdcd, bqh,wtid));
    }

    /**
     * Takes the lock that batch codes are added under; remove by Integer value, not by index,
     * returns true only if the code was present.
     */
    private boolean removeBatchCode(int requestNo) {
        synchronized (mWTRequestCodeArray) {
            return mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
        }
    }

    /**
     * Ten-character id handed along with a batch submission.
     */
    private String generateRandomWtId(){
        return PbRandomTools.getRandomString(10);
    }

    /**
     * 检查合约是否支持交易，合约代码为空时提示该合约不支持交易
     */
    private boolean checkContractSupported(String contrastName){
        // An empty code counts as unsupported: a modal notice with a no-op button is shown and
        // false is returned.
        if (TextUtils.isEmpty(contrastName)){
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return false;
        }
        return true;
    }

    public void requestBackhandOpen(PbTradeLocalRecord record) {
        // 委托数量
        int nOpenWTSL = PbSTD.StringToInt(record.mWTSL);
        // 基本下单参数
        PbTradeOrderParam param = new PbTradeOrderParam();
        // Price type, validity and fill type come from a default PbTradeOrderParam, not from the
        // record.
        char jglb = param.jglb;
        char yxq = param.yxq;
        char cjlx = param.cjlx;
        // Connection is checked before the contract, so an offline session shows no contract
        // notice.
        if (!isPrehandleConnected()) {// 判断前置机连接状态
            return;
        }
        if (!checkContractSupported(record.mStockCode)){
            return;
        }
        // 产生委托编号
        String wtid = generateRandomWtId();
        // 开仓委托拆单
        int pc = 0;
        // pc is the per-order maximum for this market and code; it stays 0 when no trade data
        // exists, which forces a single order.
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            pc = data.getMaxOrderNum(record.mMarketCode, record.mStockCode, (jglb == '2'));
        }
        // Example: 25 lots with pc 10 takes the batch path; 8 lots with pc 10, or any size with pc
        // 0, is sent as one order.
        if (pc > 0 && pc < nOpenWTSL) {
            if (mWTRequestCodeArray == null){
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // Old batch codes are dropped under the lock before new ones are added, so replies to
            // an earlier batch no longer match.
            synchronized (mWTRequestCodeArray) { mWTRequestCodeArray.clear(); }
            // The list is handed over so piece codes can be collected for removeBatchCode; bdfs
            // '1' and bdcs "0" match the single-order call below.
            submitBatchWT(wtid, mWTRequestCodeArray, false, nOpenWTSL, pc, record, jglb, yxq, cjlx, '1',"0",
                    PbTradeConstants.FormatXDYY("3", mPriceModeForStatics));
        }else {
            // The returned code is kept so processMsg can match this order's 6021 reply.
            wtRequestCode = PbJYDataManager.getInstance()
                    .Request_WT(tradeCid, owner, receiver, record.mMarketCode,
                            record.mStockCode, record.mMMLB, record.mKPBZ,
                            record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH,
                            record.mBDFlag, record.mSJType, jglb, yxq, cjlx, '1',
                            "0", record.mTBBZ,
                            PbTradeConstants.FormatXDYY("3", mPriceModeForStatics));
            // 添加委托记录
            PbTradeViewLog.saveWTLogInfo(wtRequestCode, PbTradeViewLog
                    .createWTSendLog(record, record.contractName));
        }

    }

    /**
     * 委托撤单
     *
     * @param wtbh
     *            委托编号
     */
    public int requestAutoWTCD(PbTradeLocalRecord record, String wtbh,
			StringBuffer strCJSLBuf) {
        // Returns the cancel request code, or -1 when there is no trade data, no row has this
        // order number, or the order's status no longer allows a cancel.
        PbTradeData wtdata = PbJYDataManager.getInstance()
                .getCurrentTradeData(tradeCid);
        if (wtdata == null) {
			return -1;
        }
        // Each row of the cancellable-order list is a JSONObject; rows without a code in field 63
        // are skipped.
        ArrayList cdwt = wtdata.GetDRWT_CD();
        if(cdwt != null){
            PbLog.d("WTCD","drwt" +cdwt.size() );

            for (int i = 0; i < cdwt.size(); i++) {
                JSONObject tempWTObject = (JSONObject) cdwt.get(i);
                String tempWTBH = tempWTObject.getAsString("65");
                // The record's code is taken only from the row whose order number matches.
                String tempCode = tempWTObject.getAsString("63");
                if (TextUtils.isEmpty(tempCode)) {
                    continue;
                }
                // A seat number is derived for each row with a code, but only the matching row's
                // value is sent.
                String xwh = PbTradeData.getXWHWithCID(record.mMarketCode,
                        tempWTObject.getAsString("161"), tradeCid);
                // An empty account on the record is filled from the first row that has a code,
                // before order numbers are compared, and is not replaced afterwards.
                if (TextUtils.isEmpty(record.mGDZH)) {
                    record.mGDZH = PbTradeData.getGDZHWithCID(record.mMarketCode,
                            tempWTObject.getAsString("119"), tempWTObject.getAsString("52"),
                            tradeCid);
                }
                // Order numbers compare without case.
                if (tempWTBH.equalsIgnoreCase(wtbh)) {
                    record.mStockCode = tempCode;
                    String wtzt = tempWTObject.getAsString("156");
                    String cjsl = tempWTObject.getAsString("113");
                    // Fill quantity is appended before the status check, so the caller gets it
                    // even when -1 is returned; an unmatched order leaves the buffer empty.
                    if (strCJSLBuf != null){
                        strCJSLBuf.append(cjsl);
                    }
                    if (!PbDataTools.isCDStatusEnabled(wtzt)) {
                        PbLog.d("WTCD","drwtcontinuetempWTBH");
                        return -1;
                    }
                    String bz = tempWTObject.getAsString("44");
                    PbLog.d("WTCD",record.mWTBH);
                    // The cancel uses the row's own order number and fields plus the record's
                    // account and the derived seat number.
                    return PbJYDataManager
                            .getInstance()
                            .Request_WTCD(tradeCid, owner, receiver,
                                    tempWTObject.getAsString("65"),
                                    tempWTObject.getAsString("160"),
                                    record.mGDZH,
                                    tempWTObject.getAsString("54"),
                                    tempWTObject.getAsString("63"), xwh,
                                    tempWTObject.getAsString("162")
                                    , bz);

                }
            }
        }
		return -1;
	}

    /**
     * True once every watched close order has filled; false while any is pending, when the list is
     * empty, or when data is missing. State "2" returns true and "3" returns false without
     * scanning.
     */
    private boolean checkKJFSOrders() {
        if (mTradeWTBHArrayKJFSForPC.size() == 0) {
            return false;
        }
        if (qbRecord.mWTZT.equals("2")) {
			return true;
        } else if (qbRecord.mWTZT.equals("3")) {
            return false;
        }

        PbTradeData data = PbJYDataManager.getInstance()
                .getCurrentTradeData(tradeCid);
        if (data == null) {
            return false;
        }

        HashMap hm = data.GetDRWT();
        if (hm == null) {
            return false;
        }

        // Rows of the day's orders sit under key "data" as a JSONArray.
        JSONArray list = (JSONArray) hm.get("data");
        if (list == null) {
            return false;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            JSONObject tempWTObject = (JSONObject) list.get(i); // 每一行委托
            String tempWTBH = tempWTObject.getAsString("65");
            String stockcode = tempWTObject.getAsString("63");
            // A row counts only if its order number is watched and its code matches the close
            // record, compared without case.
            for (int j = 0; j < mTradeWTBHArrayKJFSForPC.size(); j++) {
                String wtbh = mTradeWTBHArrayKJFSForPC.get(j);
                if (tempWTBH.equals(wtbh)
                        && stockcode.equalsIgnoreCase(qbRecord.mStockCode)) {
                    String wtzt = tempWTObject.getAsString("156");
                    // Example with watched orders A and B: A fills, is removed and the scan moves
                    // on; B still pending sets "1" and false is returned; once B fills the list
                    // empties, state becomes "2", the timer stops and true is returned.
                    if (PbDataTools.isTradeSucceed(wtzt)) {
                        // Removing by index is followed only by return or the break below, so the
                        // inner loop never reads a shifted index.
                        mTradeWTBHArrayKJFSForPC.remove(j);
                        if (mTradeWTBHArrayKJFSForPC.size() == 0) {
                            qbRecord.mWTZT = "2";
                            setKJFSRuning(false);
                            cancelTimer();
							return true;
                        }
                    } else if (!PbDataTools.isCDStatusEnabled(wtzt)) {
                        if (running) {
                            // Lot counts come from fields 130 and 113 of this row; the dialog is
                            // posted through runOnUiThread so it is built on the UI thread
                            // whichever thread runs the check.
                            final String message = "持仓手数：" + tempWTObject.getAsString("130")
                                    + "，平仓成交手数：" + tempWTObject.getAsString("113")
                                    + "，未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";
                            final Activity activity = PbActivityStack.getInstance().currentActivity();
                            if (activity != null){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                                .setTitle("反手失败")
                                                .setMsg(message)
                                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                                .setNegativeButton("确认", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                }).show();
                                    }
                                });
                            }
                        }
                        qbRecord.mWTZT = "3";
                        cancelTimer();
                        setKJFSRuning(false);
                    } else {
                        qbRecord.mWTZT = "1";
                    }
					// Once a row has matched, it is not compared with further watched numbers.
					break;

                }
            }
        }
		return false;
    }

    /**
     * One dialog is reused per activity; while it is showing, a new error only replaces its text,
     * so several failing batch replies leave a single dialog.
     */
    private void showEntrustDialog(String message){
        Activity current = PbActivityStack.getInstance().currentActivity();
        if (alertDialog == null || alertActivity != current) {
            alertDialog = new PbAlertDialog(current).builder();
            alertActivity = current;
        }

        if (alertDialog.isShowing()){
            alertDialog.setMsg(message);
        }else {
            alertDialog.setTitle("委托").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }
    // 自动委托撤单定时器
    private void startAutoWTCDTimer(final int owner, final int receiver) {
        // 取消
        cancelTimer();
        // Delay comes from the KJFS_ZDCD_TIME_QH setting, 10 by default, giving 10 * 1000 = 10000
        // ms; it is also the period, but the task cancels its timer on the first run, so it fires
        // once.
        final long senconds = PbPreferenceEngine
                .getInstance()
                .getInt("MySettingConfig",
                        "KJFS_ZDCD_TIME_QH", 10);
        // The task cancels this local Timer, not the field, so a timer started later is not
        // stopped by an older task.
        final Timer newTimer = new Timer();
        timer = newTimer;
        newTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Holds the manager's monitor, the same one processReversHandOpen uses, so a fill
                // check and the timeout never run at once.
                synchronized (PbQHKJFSManager.this) {
                    // The task cancels the timer it was scheduled on.
                    newTimer.cancel();
                    setKJFSRuning(false);
                    // These early returns skip reset, leaving the records in place.
                    if (mTradeWTBHArrayKJFSForPC.size() <= 0) {
						return;
                    }
                    PbTradeData wtdata = PbJYDataManager.getInstance()
                            .getCurrentTradeData(getTradeCid(PbQHKJFSManager.this));
                    if (wtdata == null) {
						return;
                    }

                    // Cancels are sent only while logged in; otherwise the task goes straight to
                    // reset.
                    if (wtdata.mTradeLoginFlag == true) {
                        PbLog.d("WTCD", "size" + String.valueOf(mTradeWTBHArrayKJFSForPC.size()));

                        // Only a close still at "1" is cancelled; "2" or "3" means checkKJFSOrders
                        // already finished or failed it.
                        if (getQbRecord(PbQHKJFSManager.this).mWTZT.equals("1")) {
                            int cjslTotal = 0;
                            // Each watched order is cancelled in turn and its fill quantity added,
                            // with m_wtIntervalTime between requests; fills of 2 and 0 give
                            // cjslTotal 2 in the message.
                            for (int j = 0; j < mTradeWTBHArrayKJFSForPC.size(); j++) {
                                String wtbh = mTradeWTBHArrayKJFSForPC.get(j);
                                PbLog.d("WTCD", "KC" + wtbh);
                                StringBuffer strCJSLbuf = new StringBuffer();
                                requestAutoWTCD(getQbRecord(PbQHKJFSManager.this), wtbh, strCJSLbuf);
                                int cjsl = PbSTD.StringToInt(strCJSLbuf.toString());
                                cjslTotal += cjsl;
                                try {
                                    Thread.sleep(PbJYDataManager.getInstance().
                                            getCurrentTradeData(getTradeCid(PbQHKJFSManager.this)).m_wtIntervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Position lots in the message come from the close record's quantity,
                            // not from the order rows.
                            final String message = "持仓手数：" + getQbRecord(PbQHKJFSManager.this).mWTSL
                                    + "，平仓成交手数：" + cjslTotal + "，未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";
                            final Activity activity = PbActivityStack.getInstance().currentActivity();
                            if (activity != null){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                                .setTitle("反手失败")
                                                .setMsg(message)
                                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                                .setNegativeButton("确认", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                }).show();
                                    }
                                });
                            }
                        }
                    }
                    // The open record is marked in progress, then reset clears both records, the
                    // lists and the price mode.
                    getKjfsRecord(PbQHKJFSManager.this).mWTZT = "1";
                    reset();
                }
            }
        }, senconds * 1000, senconds * 1000);
    }

    /**
     * With no timer it only sets the field to null.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private boolean isPrehandleConnected() {
        return PbTradeReconnectManager.getInstance()
                .wtPrehandleTradeConnected(tradeCid);
    }

    public void setKJFSRuning(boolean running) {
        this.running = running;
    }

    /**
     * Shares the monitor with the timer task; opens only after checkKJFSOrders reports all closes
     * filled, the open state is empty or "0", and the open record has a code. Marking "1"
     * afterwards keeps later pushes from sending the open again.
     */
    public synchronized void processReversHandOpen() {
        if (checkKJFSOrders()) {
            if (kjfsRecord.mWTZT.isEmpty() || kjfsRecord.mWTZT.equals("0")) {
                if (!kjfsRecord.mStockCode.isEmpty()){
                    requestBackhandOpen(kjfsRecord);
                    kjfsRecord.mWTZT = "1"; // 委托中
                    setKJFSRuning(false);
                }
            }
        }
    }

    /**
     * Calls clear on both records and empties all three lists, taking the batch list's lock; the
     * record fields themselves and the timer are left as they are.
     */
    public void reset() {
        if (qbRecord != null)
            qbRecord.clear();
        if (kjfsRecord != null)
            kjfsRecord.clear();
        if (mTradeWTBHArrayKJFSForPC != null)
            mTradeWTBHArrayKJFSForPC.clear();
        if (mKJFSRequestCodeArray != null)
            mKJFSRequestCodeArray.clear();
        if (mWTRequestCodeArray != null)
            synchronized (mWTRequestCodeArray) { mWTRequestCodeArray.clear(); }
        mPriceModeForStatics = -1;
    }

    // 批量下单
    private void splitAndSendWT(int wtsl, int pc, PbTradeLocalRecord records,
                                char jglb, char yxq, char cjlx, char bdfs, String bdcs, String xdyy,
                                ArrayList wtcdcd, boolean bQH, String wtid){
        // Callers must pass pc above zero, as requestBackhandOpen ensures; wtsl 23 with pc 10
        // sends pieces of 10, 10 and 3.
        int restWTSL = wtsl;
        // 按单笔最大数量拆分
        while (restWTSL > 0) {
            int curWTSL;
            if (restWTSL > pc){
                curWTSL = pc;
            } else {
                curWTSL = restWTSL;
            }
            restWTSL -= curWTSL;
            String wtsl_str = PbSTD.IntToString(curWTSL);
            int wtCode;
            // Sending and recording happen under the list's lock, the one removeBatchCode takes,
            // so a lookup through it sees the request code already added.
            synchronized (wtcdcd) {
                wtCode = PbJYDataManager
                        .getInstance()
                        .Request_WT(tradeCid, owner, receiver, records.mMarketCode,
                                records.mStockCode, records.mMMLB,
                                records.mKPBZ, wtsl_str,
                                records.mWTPrice, records.mGDZH,
                                records.mXWH, records.mBDFlag,
                                records.mSJType, jglb, yxq, cjlx, bdfs,
                                bdcs, records.mTBBZ, xdyy);
                wtcdcd.add(Integer.valueOf(wtCode));
            }
            // When bQH is set, each piece is recorded under wtid with both its own and the total
            // quantity.
            if (bQH){
                PbOpenZSHelper.getInstance().addWTRequest(wtid, wtCode, records.mStockCode,
                        records.mMarketCode, wtsl_str, records.mMMLB, wtsl);
            }
            Log.d("CDLOG", " new wt cd:"+wtCode+" size:"+wtcdcd.size());
            // 添加委托记录
            PbTradeViewLog.saveWTLogInfo(wtCode, PbTradeViewLog
                    .createBatchWTSendLog(records,
                            records.mStockCode, wtsl_str));
            // Waits m_wtIntervalTime after each piece, the last included; an interrupt is printed
            // and the loop goes on.
            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public entry for batch sending; it runs splitAndSendWT on the calling thread, which blocks
     * through all pieces and pauses.
     */
    public void sendBatchWT(int wtsl, int pc, PbTradeLocalRecord records, char jglb, char yxq, char cjlx, char bdfs,
                           String bdcs, String xdyy, ArrayList wtcdcd, boolean bQH, String wtid){
        splitAndSendWT(wtsl, pc, records, jglb, yxq, cjlx, bdfs, bdcs, xdyy, wtcdcd, bQH, wtid);
    }
}
