/*
 * Drives a two-step order flow. First, requestWTCD sends a WTCD request for an existing order
 * item, keeps its WTBH and request code, and shows a non-cancellable loading dialog with a
 * timeout. The caller then reports the outcome through onCheDanResponse or onGaiDanStop. When the
 * outcome calls for it, requestWt sends a new WT request for the item's WTSL minus CJSL, built
 * from the stored order JSON, price and mode, and splits it across several requests on a
 * background thread when it exceeds the per-order maximum. setJsonObject and setWTPriceAndMode
 * must run before a resend, because that path reads only the stored fields.
 */
package com.galrero.fenrira.trade.tradedetailpages.qhgaijia;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbTradeConstants;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

public class PbGaijiaRequestUtils {

    /**
     * Created lazily by showProgress and set back to null once dismissed, so the next showProgress
     * builds a fresh dialog.
     */
    private Dialog loadingDialog;
    public int mTimeDelay;
    private Timer timeoutTimer;
    private JSONObject orderJson;
    private String wtPrice;

    /**
     * Request codes of the WT requests sent on the resend path. getGaiJiaWtRequestcodeArr returns
     * this same list, and onCheDanResponse clears it before each resend.
     */
    private ArrayList<Integer> requestCodeList = new ArrayList<>();
    /**
     * Stays -1 until setWTPriceAndMode runs; it is passed as the mode on resends and to FormatXDYY
     * in batch sends.
     */
    private int wtPriceMode = -1;
    private TradeOrderManager orderManager;
    /**
     * Is -1 while no WTCD request is outstanding; requestWTCD sets it and every path that ends the
     * flow resets it.
     */
    private int chedanRequestCode;
    /**
     * WTBH of the last WTCD request; the isCD* checks match report rows against it.
     */
    private String currentCdWtbh;
    /**
     * Set by the caller through setWaitForCDState; dismissProgress and onCheDanResponse both clear
     * it.
     */
    public boolean mbNeedWaitForCDState;

    public PbGaijiaRequestUtils(TradeOrderManager manager) {
        // mTimeDelay is still the int default of 0 here, so it is always taken from the config and
        // converted from seconds to milliseconds: a configured 30 gives 30000 ms for the Timer.
        if (mTimeDelay <= 0) {
            mTimeDelay = PbTradeConfigJson.getInstance().getGjTimeout() * 1000;
        }
        mbNeedWaitForCDState = false;
        chedanRequestCode = -1;
        orderManager = manager;
    }

    private void executeBatchWt(final String contractName, final ArrayList<Integer> requestCodeArray, final int nWTSL, final int nCDSL, final PbTradeLocalRecord gjRecord, final char jglb, final char yxq, final char cjlx, final char fsfw, final String zslx, final String tbbz) {
        // Each call creates a new single-thread executor, so the batch runs off the calling
        // thread. requestWt therefore returns before any batch request is sent, and
        // requestCodeArray fills in afterwards.
        ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
        Runnable runnable = () -> sendBatchWt(nWTSL, nCDSL, gjRecord, jglb, yxq, cjlx, fsfw, zslx, tbbz, requestCodeArray, contractName);

        mThreadPool.execute(runnable);
    }

    /**
     * Falls back in order from the name filled in by PbTradeDetailUtils, to the HYDMMC field, to
     * the HYDM field; a null item gives an empty string.
     */
    private String getContractName(JSONObject jItem) {
        if (jItem == null) return "";
        StringBuffer hqCode = new StringBuffer();
        StringBuffer contractName = new StringBuffer();
        PbTradeDetailUtils.getMarketInfoFromTradeInfo(jItem, hqCode, contractName);

        String stockName = "";
        if (!TextUtils.isEmpty(contractName)) {
            stockName = contractName.toString();
        }
        if (TextUtils.isEmpty(stockName)) {
            stockName = jItem.getAsString(PbSTEPDefine.STEP_HYDMMC);
        }
        if (TextUtils.isEmpty(stockName)) {
            stockName = jItem.getAsString(PbSTEPDefine.STEP_HYDM);
        }
        return stockName;
    }

    /**
     * Sends nWTSL in chunks of at most nCDSL, pausing m_wtIntervalTime after each one: 25 with a
     * maximum of 10 goes out as 10, 10 and 5 and adds three request codes. nCDSL must be positive
     * or the loop never ends; requestWt calls this only when the maximum is above zero.
     */
    private void sendBatchWt(int nWTSL, int nCDSL, PbTradeLocalRecord gjRecord, char jglb, char yxq, char cjlx, char fsfw, String zslx, String tbbz, ArrayList<Integer> requestCodeArray, String contractName) {
        int leftNum = nWTSL;
        int sendNum;
        int requestCode;
        while (leftNum > 0) {
            sendNum = (leftNum > nCDSL) ? nCDSL : leftNum;
            leftNum -= sendNum;
            String numString = PbSTD.IntToString(sendNum);
            // Every chunk shares the record's market, code, price and account fields; only the
            // quantity string changes.
            requestCode = PbJYDataManager.getInstance().Request_WT(-1, -1, -1, gjRecord.mMarketCode, gjRecord.mStockCode,
                    gjRecord.mMMLB, gjRecord.mKPBZ, numString, gjRecord.mWTPrice, gjRecord.mGDZH, gjRecord.mXWH,
                    gjRecord.mBDFlag, gjRecord.mSJType, jglb, yxq, cjlx, fsfw, zslx,tbbz,PbTradeConstants.FormatXDYY("5", wtPriceMode));
            requestCodeArray.add(requestCode);
            PbTradeViewLog.saveWTLogInfo(requestCode, PbTradeViewLog.createBatchGJWTSendLog(gjRecord, contractName, numString));
            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void resendWt(JSONObject orderJsonItem, int wtMode, boolean isfok, boolean isfak, ArrayList<Integer> requestCodeArr, String wtPrice) {
        requestWt(orderJsonItem, wtMode, isfok, isfak, requestCodeArr, wtPrice);
    }

    /**
     * Each call also schedules another timeout task, so the timeout alert appears unless
     * dismissProgress cancels the timer first.
     */
    private void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }
        // The task runs on the Timer thread: it dismisses the dialog and posts the timeout alert
        // to the UI thread of the current activity.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissProgress();
                PbActivityStack.getInstance().currentActivity().runOnUiThread(() ->
                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示").setMsg("发送数据超时").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> {

                        }).show());
            }
        }, mTimeDelay);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            try {
                timeoutTimer.cancel();
                // Nulled because a cancelled java.util.Timer cannot accept new tasks;
                // scheduleTimeout then creates a new one.
                timeoutTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissProgress() {
        // Also resets the wait flag, so any path that ends the flow leaves getWaitForCDState
        // returning false.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        cancelTimeout();
        mbNeedWaitForCDState = false;
    }

    public int getChedanRequestCode() {
        return chedanRequestCode;
    }

    public String getCurrentCD_WTBH() {
        return currentCdWtbh;
    }

    public ArrayList<Integer> getGaiJiaWtRequestcodeArr() {
        return requestCodeList;
    }

    public boolean getWaitForCDState() {
        return mbNeedWaitForCDState;
    }

    /**
     * Each isCD* check returns false unless a WTCD request has been sent and the report's WTBH
     * equals currentCdWtbh, ignoring case; only then is the report status passed to PbDataTools.
     */
    public boolean isCDAllTraded(String wtBhFromReport, String cdZtFromReport) {
        if (TextUtils.isEmpty(currentCdWtbh)) {
            return false;
        }
        if (TextUtils.isEmpty(wtBhFromReport)) {
            return false;
        }
        if (wtBhFromReport.compareToIgnoreCase(currentCdWtbh) == 0) {
            return PbDataTools.isTradeSucceed(cdZtFromReport);
        }
        return false;
    }

    /**
     * Matches the same way as isCDAllTraded, but applies a different status test.
     */
    public boolean isCDPartTradedCanceled(String wtBhFromReport, String cdZtFromReport) {
        if (TextUtils.isEmpty(currentCdWtbh)) {
            return false;
        }
        if (TextUtils.isEmpty(wtBhFromReport)) {
            return false;
        }
        if (wtBhFromReport.compareToIgnoreCase(currentCdWtbh) == 0) {
            return PbDataTools.isCDStatusPartTradedCanceled(cdZtFromReport);
        }
        return false;
    }

    public boolean isCDSuccess(String wtBhFromReport, String cdZtFromReport) {
        if (TextUtils.isEmpty(currentCdWtbh)) {
            return false;
        }
        if (TextUtils.isEmpty(wtBhFromReport)) {
            return false;
        }
        if (wtBhFromReport.compareToIgnoreCase(currentCdWtbh) == 0) {
            return PbDataTools.isCDStatusCanceled(cdZtFromReport);
        }
        return false;
    }

    /**
     * Passing true ends the flow the same way as a WT response. Passing false clears
     * requestCodeList and sends a new WT request from orderJson, wtPriceMode and wtPrice, without
     * FOK or FAK; if orderJson is null, requestWt sends nothing. The wait flag is cleared in both
     * cases.
     */
    public void onCheDanResponse(boolean isTdeAllSucceed) {
        if (isTdeAllSucceed) {
            onWtResponse();
        } else {
            requestCodeList.clear();
            resendWt(orderJson, wtPriceMode, false, false, requestCodeList, wtPrice);
        }
        setWaitForCDState(false);
    }

    public void onGaiDanStop(int gdZhongZhiStatus, int tradeNum) {

        // Only statuses 0 and 1 are handled; other values do nothing. Status 0 ends the flow and
        // shows an alert quoting tradeNum, with its middle segment coloured by theme colour
        // c_21_6.
        if (gdZhongZhiStatus == 0) {
            chedanRequestCode = -1;
            dismissProgress();
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(String.format("改价过程中%d手全部在", tradeNum));
                // start and end bracket the segment appended next, so setSpan colours only that
                // text.
                int start = builder.length();
                builder.append("原委托单");
                int end = builder.length();
                builder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_6")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("成交，改价后的挂单取消。");
                activity.runOnUiThread(() -> new PbAlertDialog(activity).builder().setTitle("改价终止").setMsg(builder).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("知道了", view -> {

                }).show());
            }
        } else if (gdZhongZhiStatus == 1) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null) {
                String hyWtNum_String = "";
                String ywXiaDanNum_String = "";

                if (orderJson != null) {
                    //合约委托数量
                    hyWtNum_String = orderJson.getAsString(PbSTEPDefine.STEP_WTSL);
                    //业务已下单数量
                    ywXiaDanNum_String = orderJson.getAsString(PbSTEPDefine.STEP_CJSL);
                }
                //原委托单吊数量
                int oldOrderNum = PbSTD.StringToInt(hyWtNum_String);
                int cjNum = PbSTD.StringToInt(ywXiaDanNum_String);
                // When tradeNum equals the item's CJSL, the flow goes on to a resend through
                // onCheDanResponse(false); otherwise it ends with an alert.
                if (tradeNum == cjNum) {
                    onCheDanResponse(false);
                } else {
                    chedanRequestCode = -1;
                    dismissProgress();
                    // Clamped at zero: WTSL 10 with tradeNum 4 reports 6, and with tradeNum 12 it
                    // reports 0.
                    int cancelNum = oldOrderNum - tradeNum;
                    if (cancelNum < 0) {
                        cancelNum = 0;
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(String.format("改价过程中%d手在", tradeNum));
                    int start = builder.length();
                    builder.append("原委托单");
                    int end = builder.length();
                    builder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_6")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(String.format("成交，剩余%d手撤单，改价后的挂单取消。", cancelNum));
                    activity.runOnUiThread(() -> new PbAlertDialog(activity).builder().setTitle("改价终止").setMsg(builder).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("知道了", view -> {

                    }).show());
                }
            }
        }

    }

    /**
     * Marks the flow as finished: no WTCD request is pending, and the dialog, timer and wait flag
     * are reset.
     */
    public void onWtResponse() {
        chedanRequestCode = -1;
        dismissProgress();
    }

    /**
     * Returns -1 without sending for a null item or when there is no current trade data; otherwise
     * the returned code is also kept for getChedanRequestCode.
     */
    public int requestWTCD(JSONObject jItem) {
        if (jItem == null) {
            return -1;
        }
        int requestCode = -1;
        PbTradeLocalRecord mCdRecord = new PbTradeLocalRecord();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return requestCode;
        }
        mCdRecord.mGDZH = tradeData.GetGDZHFromMarket(jItem.getAsString(PbSTEPDefine.STEP_SCDM), jItem.getAsString(PbSTEPDefine.STEP_TBBZ));
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String wtbh = jItem.getAsString(PbSTEPDefine.STEP_WTBH);//委托编为撤单的委托编号
        String wtrq = jItem.getAsString(PbSTEPDefine.STEP_WTRQ);//委托日期
        String gdzh = PbTradeData.getGDZH(jItem.getAsString(PbSTEPDefine.STEP_SCDM), jItem.getAsString(PbSTEPDefine.STEP_TBBZ), jItem.getAsString(PbSTEPDefine.STEP_GDH));//股东帐号
        String marketCode = jItem.getAsString(PbSTEPDefine.STEP_SCDM);//市场
        String stockCode = jItem.getAsString(PbSTEPDefine.STEP_HYDM);//代码
        String xwh = PbTradeData.getXWH(marketCode, jItem.getAsString(PbSTEPDefine.STEP_XWH));//席位号
        String xdxw = jItem.getAsString(PbSTEPDefine.STEP_XDXW);
        String sbbz = jItem.getAsString(PbSTEPDefine.STEP_KZZD);//申报标志
        // The dialog and timeout start, and currentCdWtbh is set, before the request goes out, so
        // the isCD* checks can match the report rows that follow.
        showProgress();
        currentCdWtbh = wtbh;
        requestCode = PbJYDataManager.getInstance().Request_WTCD(cid, -1, -1, wtbh, wtrq, gdzh, marketCode, stockCode, xwh, xdxw, sbbz);
        chedanRequestCode = requestCode;
        String contractName = getContractName(jItem);
        PbTradeViewLog.saveWTLogInfo(requestCode, PbTradeViewLog.createCDWTSendLog(contractName, wtbh));
        return requestCode;
    }

    /**
     * Sends nothing when the item is null, there is no trade data or the HYDM code is empty. The
     * quantity is WTSL minus CJSL, so for example 10 minus 3 gives 7.
     */
    public void requestWt(JSONObject orderJsonItem, int wtMode, boolean isfok, boolean isfak, ArrayList<Integer> requestCodeArr, String wtPrice) {
        if (orderJsonItem == null) {
            return;
        }

        String num_hyWT = orderJsonItem.getAsString(PbSTEPDefine.STEP_WTSL);
        //业务已下单数量
        String ywXiaDanNum_String = orderJsonItem.getAsString(PbSTEPDefine.STEP_CJSL);
        //合约委托数量
        int hyWtNum = PbSTD.StringToInt(num_hyWT);
        //已下单数量
        int ywXiaDanNum = PbSTD.StringToInt(ywXiaDanNum_String);
        //期货改价-剩余可委托数量
        int showWtNum = hyWtNum - ywXiaDanNum;
        PbTradeOrderParam wtPriceParam = PbTradeOrderParam.getPriceParam(wtMode, isfok, isfak);
        char gdWtType = wtPriceParam.jglb;
        char yxqValue = wtPriceParam.yxq;
        char cjlx = wtPriceParam.cjlx;
        PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        //市场
        localRecord.mMarketCode = orderJsonItem.getAsString(PbSTEPDefine.STEP_SCDM);
        //代码
        localRecord.mStockCode = orderJsonItem.getAsString(PbSTEPDefine.STEP_HYDM);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (TextUtils.isEmpty(localRecord.mStockCode)) {
            return;
        }
        // Price type '2' asks tradeData for the maximum under the isGkw rule.
        boolean isGkw = gdWtType == '2';
        int maxNum = tradeData.getMaxOrderNum(localRecord.mMarketCode, localRecord.mStockCode, isGkw);

        //股东帐户
        localRecord.mGDZH = tradeData.GetGDZHFromMarket(orderJsonItem.getAsString(PbSTEPDefine.STEP_SCDM), orderJsonItem.getAsString(PbSTEPDefine.STEP_TBBZ));
        //席位
        localRecord.mXWH = tradeData.GetXWHFromMarket(localRecord.mMarketCode);
        // Expects non-empty MMLB and KPBZ strings, since only their first character is used.
        char mmlbChar = orderJsonItem.getAsString(PbSTEPDefine.STEP_MMLB).charAt(0);
        //买卖
        localRecord.mMMLB = mmlbChar;
        char kpbz = orderJsonItem.getAsString(PbSTEPDefine.STEP_KPBZ).charAt(0);
        //开平
        localRecord.mKPBZ = kpbz;
        //委托数量
        localRecord.mWTSL = String.valueOf(showWtNum);
        //委托价格:
        localRecord.mWTPrice = wtPrice;
        //事件类型
        localRecord.mSJType = PbTradeOrderParam.getQhShwtType(wtMode);
        //不动标志
        localRecord.mBDFlag = 0;
        //投保标志
        String tbbz = orderJsonItem.getAsString(PbSTEPDefine.STEP_TBBZ);
        // A missing TBBZ defaults to '1'.
        if (TextUtils.isEmpty(tbbz)) {
            tbbz = String.valueOf('1');
        }
        localRecord.mTBBZ = tbbz;

        String contractName = getContractName(orderJsonItem);
        // A positive maximum below the quantity splits the order: with maxNum 5 and a quantity of
        // 7, sendBatchWt sends 5 and then 2 on another thread. Otherwise one request goes out
        // here, and its code is added before this method returns.
        if (maxNum > 0 && maxNum < showWtNum) {
            executeBatchWt(contractName, requestCodeArr, showWtNum, maxNum, localRecord, gdWtType, yxqValue, cjlx, '1', "0", tbbz);
        } else {
            int requestCode = PbJYDataManager.getInstance().Request_WT(-1, -1, -1, localRecord.mMarketCode, localRecord.mStockCode,
                    localRecord.mMMLB, localRecord.mKPBZ, localRecord.mWTSL, localRecord.mWTPrice, localRecord.mGDZH, localRecord.mXWH,
                    localRecord.mBDFlag, localRecord.mSJType, gdWtType, yxqValue, cjlx, '1', "0", tbbz,PbTradeConstants.FormatXDYY("5", wtMode));
            requestCodeArr.add(requestCode);
            PbTradeViewLog.saveWTLogInfo(requestCode, PbTradeViewLog.createGJWTSendLog(localRecord, contractName));
        }
    }

    /**
     * Stores the item that the resend path and onGaiDanStop read WTSL and CJSL from.
     */
    public void setJsonObject(JSONObject oldJsonObject) {
        orderJson = oldJsonObject;
    }

    public void setWTPriceAndMode(String wt_Price, int wt_PriceMode) {
        wtPrice = wt_Price;
        wtPriceMode = wt_PriceMode;
    }

    public void setWaitForCDState(boolean waitForCDState) {
        mbNeedWaitForCDState = waitForCDState;
    }
}
