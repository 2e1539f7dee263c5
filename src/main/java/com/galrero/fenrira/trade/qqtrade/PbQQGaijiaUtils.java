/*
 * Sends a Request_WTCD request for an existing order and later places new Request_WT orders for
 * that order's quantity under "130" minus the quantity under "113". requestWTCD builds a record
 * from the order JSON, sends the request, remembers the order number and shows a non-cancellable
 * loading dialog guarded by a timeout timer. onCheDanResponse places the new orders, as one
 * request or, when the price mode's per-order limit is below the quantity, as chunks sent from a
 * background thread. dismissProgress, called directly, through onWtResponse or on timeout, closes
 * the dialog, cancels the timer and clears mbNeedWaitForCDState.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

public class PbQQGaijiaUtils {
    private Dialog progressDialog;
    private String currentCdWtbh;
    private Timer timeoutTimer;

    /**
     * Timeout for the loading dialog, in milliseconds.
     */
    public int mTimeDelay;

    /**
     * Set to false by the constructor and by dismissProgress; nothing in this class sets it to
     * true.
     */
    public boolean mbNeedWaitForCDState;

    public PbQQGaijiaUtils() {
        // mTimeDelay is still its default 0 here, so this always loads the configured timeout,
        // converting seconds to milliseconds (5 becomes 5000).
        if (mTimeDelay <= 0)
        {
            mTimeDelay = PbTradeConfigJson.getInstance().getGjTimeout() * 1000;
        }
        mbNeedWaitForCDState = false;
    }

    /**
     * Sends the total nWTSL as orders of at most nCDSL each on a new single-thread executor and
     * returns at once, so request codes reach requestCodeArray after this method returns. Example:
     * nWTSL 25 with nCDSL 10 sends 10, 10 and 5. The only caller passes nCDSL > 0, which keeps the
     * loop finite.
     */
    private void submitSplitOrders(ArrayList<Integer> requestCodeArray, int nWTSL, int nCDSL, PbTradeLocalRecord record) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(() -> {
            int nTempWTSL = nWTSL;
            while (nTempWTSL > 0) {
                int nTempCDSL;
                if (nTempWTSL > nCDSL) {
                    nTempCDSL = nCDSL;
                    nTempWTSL -= nCDSL;
                } else {
                    nTempCDSL = nTempWTSL;
                    nTempWTSL = 0;
                }
                String wtslstring = PbSTD.IntToString(nTempCDSL);
                Integer wtRequestCode = PbJYDataManager.getInstance().Request_WT(
                        -1,
                        6666,
                        6666,
                        record.mMarketCode,
                        record.mStockCode,
                        record.mMMLB,
                        record.mKPBZ,
                        wtslstring,
                        record.mWTPrice,
                        record.mGDZH,
                        record.mXWH,
                        record.mBDFlag,
                        record.mSJType,
                        "1");
                // The list is appended from the worker thread while callers may read it on other
                // threads, so the append holds the list's lock.
                synchronized (requestCodeArray) {
                    requestCodeArray.add(wtRequestCode);//local request code
                }

                // Waits the trade data's interval between consecutive orders, also after the last
                // one; an interrupt is logged and the loop continues.
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the record for the WTCD request from the order JSON; the stock name comes from the
     * quote-side lookup when it yields one, else from key "64", else an empty string.
     */
    private PbTradeLocalRecord buildCdRecord(JSONObject obj) {
        PbTradeLocalRecord record = new PbTradeLocalRecord();

        String wtsj = obj.getAsString("65");
        record.mStockCode = obj.getAsString("63");
        record.mMarketCode = obj.getAsString("54");
        StringBuffer gzbuffer = new StringBuffer();
        StringBuffer stockMBuffer = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(record.mMarketCode,record.mStockCode,gzbuffer,stockMBuffer);

        String gzMC = stockMBuffer.toString();
        if (!gzMC.isEmpty())
        {
            record.mStockMC = gzMC;
        }
        else
        {
            String stockMC = obj.getAsString("64");
            record.mStockMC = TextUtils.isEmpty(stockMC) ? "" : stockMC;
        }



        record.mWTBH = obj.getAsString("65");
        record.mWTSHJ = obj.getAsString("160");
        // Account and seat are looked up from the current trade data by market rather than taken
        // from the JSON.
        record.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(record.mMarketCode, "");
        record.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
        record.mXDXW = obj.getAsString("162");
        record.mWTZT = obj.getAsString("156");
        record.mWTZTMC = obj.getAsString("157");
        record.mBiaodiCode = obj.getAsString("121");
        record.mBiaodiMC = obj.getAsString("122");
        record.mWTPrice = String.valueOf(OptionStockUtils.getPrice(obj));
        record.mKZZD = obj.getAsString("44");

        // mWTSL is the value under "130" minus the value under "113", with null or empty counting
        // as 0; for example 10 and 3 give "7".
        String wtsl = obj.getAsString("130");
        String cjsl = obj.getAsString("113");
        int wtslInt = 0;
        if (wtsl != null)
        {
            if (wtsl.length() == 0)
            {
                wtsl = "0";
            }
            wtslInt = (int)PbSTD.StringToValue(wtsl);
        }

        int cjslInt = 0;
        if (cjsl != null)
        {
            if (cjsl.length() == 0)
            {
                cjsl = "0";
            }
            cjslInt = (int)PbSTD.StringToValue(cjsl);
        }
        int cdTemp = wtslInt - cjslInt;
        record.mWTSL = String.valueOf(cdTemp);

        return record;
    }

    private void placeCdOrders(JSONObject jItem, PbStockRecord stockRecord, boolean bfok, int mSellWTPriceMode, ArrayList<Integer> mWTRequestCodeArray, String mWTPrice) {
        // Quantity to place, computed the same way as in buildCdRecord, for example 10 minus 3
        // gives 7.
        int nWTSL = PbSTD.StringToInt(jItem.getAsString("130")) - PbSTD.StringToInt(jItem.getAsString("113"));

        String mmlb = jItem.getAsString("112");
        String kpbz = jItem.getAsString("117");
        // Only the exact string "1" maps to '1'; any other value, null included, maps to '0'.
        boolean bBuy = "1".equals(mmlb);
        boolean bKP = "1".equals(kpbz);
        char cmmlb = bBuy ? '1' : '0';
        char ckpbz = bKP ? '1' : '0';
        String bdflag = jItem.getAsString("125");
        // The flag is 1 only when key "125" parses to 1.
        int bd = PbSTD.StringToValue(bdflag) == 1.0F ? 1 : 0;

        // Without a quote record no order is sent and the request-code list is left untouched.
        if (stockRecord == null)
        {
            return;
        }
        //获取委托对应交易市场
        String serMarkID = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);

        //获取交易市场对应的股东账号
        String mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(serMarkID, "");

        //获取交易市场对应的席位号
        String mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(serMarkID);

        // The per-order limit depends on the price mode code; splitting happens only when it is
        // positive and smaller than the quantity, e.g. limit 10 for quantity 25. A limit of 0, or
        // one at or above the quantity, sends a single order.
        int nPerCDNum = PbOptionTradeUtils.getCdNum(getSellPriceModeCode(mSellWTPriceMode, bfok));
        if (nPerCDNum > 0 && nPerCDNum < nWTSL)
        {
            synchronized (mWTRequestCodeArray) {
                // The list is cleared only on the split path; the single-order path below appends
                // to whatever it already holds.
                mWTRequestCodeArray.clear();
            }

            PbTradeLocalRecord record = new PbTradeLocalRecord();
            record.mMarketCode = serMarkID;
            record.mStockCode = stockRecord.ContractID;
            record.mMMLB = cmmlb;
            record.mKPBZ = ckpbz;
            record.mWTPrice = mWTPrice;
            record.mGDZH = mGDZH;
            record.mXWH = mXWH;
            record.mBDFlag = bd;
            record.mSJType = getSellPriceModeCode(mSellWTPriceMode, bfok);
            // Sends asynchronously, so the list may still be empty when this method returns.
            submitSplitOrders(mWTRequestCodeArray, nWTSL, nPerCDNum, record);
        }
        else
        {
            Integer wtRequestCode = PbJYDataManager.getInstance().Request_WT(-1, 6666,
                    6666,
                    serMarkID,
                    stockRecord.ContractID,
                    cmmlb,
                    ckpbz,
                    PbSTD.IntToString(nWTSL),
                    mWTPrice,
                    mGDZH,
                    mXWH,
                    bd,
                    getSellPriceModeCode(mSellWTPriceMode, bfok),
                    "");

            synchronized (mWTRequestCodeArray) {
                mWTRequestCodeArray.add(wtRequestCode);
            }
        }
    }

    private void showLoading(){
        if(progressDialog == null){
            // The dialog is created once against the current activity and reused until
            // dismissProgress drops it; the user cannot cancel it, so only dismissProgress or the
            // timeout closes it.
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        startTimeoutTimer();
    }

    /**
     * 启动超时定时器
     */
    private void startTimeoutTimer(){
        // A cancelled Timer cannot be scheduled again, so each start cancels any previous one and
        // makes a new Timer, leaving at most one pending timeout.
        if(this.timeoutTimer != null){
            this.timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; the toast is posted to the UI thread through the
                // current activity and skipped when there is none.
                dismissProgress();
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if(activity == null){
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FenriRaApplication.getInstance(),"请求超时",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        timeoutTimer.schedule(task,mTimeDelay);
    }
    
    /** 
     * 取消超时定时器
     */
    private void cancelTimeoutTimer(){
    	if(this.timeoutTimer != null){
    		try{
    			// The field keeps the cancelled Timer; startTimeoutTimer replaces it rather than
    			// reusing it.
    			this.timeoutTimer.cancel();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
        }
    }

    public void dismissProgress(){
        // The dialog reference is dropped only when it was showing, so the next showLoading then
        // builds a new one; the timer and flag are reset in every case.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        cancelTimeoutTimer();
        mbNeedWaitForCDState = false;
    }

    public String getCurrentCD_WTBH(){
        return currentCdWtbh;
    }

    public void onCheDanResponse(JSONObject jItem, PbStockRecord stockRecord, boolean bfok, int mSellWTPriceMode, ArrayList<Integer> mWTRequestCodeArray, String mWTPrice){
        placeCdOrders(jItem, stockRecord, bfok, mSellWTPriceMode,mWTRequestCodeArray,mWTPrice);
    }

    public void onWtResponse(){
        dismissProgress();
    }

    public int requestWTCD(JSONObject obj) {
        // Returns -1 with a toast when the trade channel is down, checked before the order is, and
        // -1 without a toast for a null order; otherwise returns the code from Request_WTCD.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            ToastUtils.showToast("交易通道断开，请稍后再试!");
            return -1;
        }

        if (obj == null) {
            return -1;
        }
        int cid = PbJYDataManager.getInstance().getCurrentCid();

        PbTradeLocalRecord record = buildCdRecord(obj);
        showLoading();

        // Kept for getCurrentCD_WTBH, set after the dialog is shown and before the request is
        // sent.
        currentCdWtbh = record.mWTBH;
        return PbJYDataManager.getInstance().Request_WTCD(cid, 6666,
                6666,
                record.mWTBH,
                record.mWTSHJ,
                record.mGDZH,
                record.mMarketCode,
                record.mStockCode,
                record.mXWH,
                record.mXDXW,
                record.mKZZD);
    }

    /**
     * Maps the price mode to a one-character code: modes 5, 6, 7 and 15 to 19 each map to a fixed
     * letter (16 gives 't'); any other mode gives 'q' when mbFok is set and '0' otherwise.
     */
    private char getSellPriceModeCode(int mSellWTPriceMode, boolean mbFok) {
        char sellPriceModeCode;
        if (mSellWTPriceMode == 5)
        {
            sellPriceModeCode = 'o';
        }
        else if (mSellWTPriceMode == 6)
        {
            sellPriceModeCode = 'p';
        }
        else if (mSellWTPriceMode == 7)
        {
            sellPriceModeCode = 'r';
        }
        else if (mSellWTPriceMode == 15)
        {
            sellPriceModeCode = 's';
        }
        else if (mSellWTPriceMode == 16)
        {
            sellPriceModeCode = 't';
        }
        else if (mSellWTPriceMode == 17)
        {
            sellPriceModeCode = 'u';
        }
        else if (mSellWTPriceMode == 18)
        {
            sellPriceModeCode = 'v';
        }
        else if (mSellWTPriceMode == 19)
        {
            sellPriceModeCode = 'w';
        }
        else
        {
            sellPriceModeCode = mbFok ? 'q' : '0';
        }
        return sellPriceModeCode;
    }
}
