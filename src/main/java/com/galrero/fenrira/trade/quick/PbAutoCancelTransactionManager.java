/*
 * Cancels trade orders automatically once a configured delay has passed. emmitToCancelQueue asks
 * for a fresh order list, picks a delay in seconds and schedules a QueueCancelTransRunnable on
 * scheduledExecutor. The cancel itself goes sendCancel → startCancel → tryCancelEntrust, which
 * looks up the order number in the current trade data's order list and sends one cancel request,
 * refreshing and retrying while the order is absent. The owner and receiver ids, set through
 * setOwnerAndReceiver, go into each request sent. The static cancelTimeConfig map is filled when
 * the singleton is built; the deprecated startZDCDWhile instead polls a shared list every 500 ms.
 */
package com.galrero.fenrira.trade.quick;

import android.support.annotation.MainThread;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbAutoCancelTransactionManager {

    /**
     * Owner id passed to each PbJYDataManager request; it stays 0 until setOwnerAndReceiver is
     * called.
     */
    private int owner;
    private int receiver;

    /**
     * Set once by startZDCDWhile; while it is non-null a second call starts no new loop.
     */
    private Runnable cancelWhileTask;
    /**
     * Three threads, so several scheduled cancels whose delays elapse together can run at once.
     */
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(3);
    private static volatile PbAutoCancelTransactionManager instance;
    /**
     * Maps a login type string to a cancel delay in seconds; static, so it is shared by the
     * singleton and read by the loop through getCancelTimeConfig.
     */
    private static HashMap<String, Integer> cancelTimeConfig;
    /**
     * Single thread that runs only the endless startZDCDWhile loop.
     */
    private final ExecutorService whileExecutor = Executors.newSingleThreadExecutor();
    /**
     * Single thread, so submitted cancel and pause tasks run strictly one after another in submit
     * order.
     */
    private final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();

    private PbAutoCancelTransactionManager() {
        initZDCDTimeConfig();
    }

    /**
     * Static entry point used by cancelRequest and the polling loop; it forwards to the given
     * instance's private startCancel.
     */
    public static void sendCancel(PbAutoCancelTransactionManager mInstance, String loginType, String wtbh) {
        mInstance.startCancel(loginType, wtbh);
    }

    public static HashMap getCancelTimeConfig() {
        return cancelTimeConfig;
    }

    /**
     * Reads the quick-order delay in seconds from "MySettingConfig": login types "8", "6", "10"
     * and "7" each have their own key. Any other type, or a missing key, gives 10; for example
     * type "9" always yields 10 here.
     */
    private int getCancelDelay(String loginType) {

        int cancelDelay = 10;
        if ("8".equalsIgnoreCase(loginType)) {
            cancelDelay = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
        } else if ("6".equalsIgnoreCase(loginType)) {
            cancelDelay = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        } else if ("10".equalsIgnoreCase(loginType)) {
            cancelDelay = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_XH", 10);
        } else if ("7".equalsIgnoreCase(loginType)) {
            cancelDelay = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", 10);
        }

        return cancelDelay;
    }

    private void startCancel(String loginType, String wtbh) {

        tryCancelEntrust(loginType,wtbh,0);

    }

    /**
     * Each pass raises the count by one and stops when it reaches 20, so a call with 0 makes at
     * most 19 passes. Each pass that finds no match sleeps 250 ms, so the waits add up to at most
     * about 4.75 s.
     */
    private void tryCancelEntrust(final String loginType, final String wtbh, final int recusiveCount) {

        PbLog.d("PbQuickTrade", " request wt cd:" + wtbh);

        final int licenseTime = 20;

        int curCount = recusiveCount + 1;
        if (curCount == licenseTime) {
            return;
        }

        // Only the first CID for the login type is used; an empty list ends the attempt without
        // any retry.
        final ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);

        boolean bCDReq = false;
        if (cidArray.size() < 1)
            return;

        int nCID = cidArray.get(0);
        PbTradeData m_curTradeData = PbJYDataManager.getInstance().getCurrentTradeData(nCID);
        if (m_curTradeData == null) {
            return;
        }

        // GetDRWT holds the day's order list; a null map or missing trade data also ends the
        // attempt without a retry.
        HashMap wtInfoMap = m_curTradeData.GetDRWT();
        if (wtInfoMap == null) {
            return;
        }

        // Entries are JSON objects keyed by numeric field ids; field "65" holds the order number
        // compared below.
        ArrayList wtList = (JSONArray) wtInfoMap.get("data");
        if (null != wtList && wtList.size() >= 1) {
            int nCount = wtList.size();
            for (int j = 0; j < nCount; j++) {
                JSONObject recwtObject = (JSONObject) wtList.get(j);
                String TempWTBH = recwtObject.getAsString("65");
                PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
                localRecord.mStockCode = recwtObject.getAsString("63");
                if (TempWTBH.equalsIgnoreCase(wtbh)) {//传入的委托编号与服务器返回的对比,一致则认为是该笔委托

                    String theWTZTFromServer = recwtObject.getAsString("156");
                    // Once the order is found, a status from field "156" that isCDStatusEnabled
                    // rejects ends the search for good, because a retry would find the same order
                    // again.
                    if (!PbDataTools.isCDStatusEnabled(theWTZTFromServer)) {
                        PbLog.d("PbQuickTrade", "cancel status is not enable. give up cd");
                        return;
                    }

                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                        return;
                    localRecord.mMarketCode = recwtObject.getAsString("54");
                    String gdzh = recwtObject.getAsString("119");
                    String wtxwh = recwtObject
                            .getAsString("52");
                    // Account and seat are built by PbTradeData helpers from the market code plus
                    // the raw fields, not read straight from the entry.
                    String gddm = PbTradeData.getGDZH(localRecord.mMarketCode, gdzh, wtxwh);
                    String xwhField = recwtObject.getAsString("161");
                    String xwh = PbTradeData.getXWH(localRecord.mMarketCode, xwhField);
                    localRecord.mWTBH = recwtObject.getAsString("65");
                    localRecord.mWTSHJ = recwtObject.getAsString("160");
                    localRecord.mGDZH = gddm;
                    localRecord.mXWH = xwh;
                    localRecord.mXDXW = recwtObject.getAsString("162");
                    localRecord.mWTZT = recwtObject.getAsString("156");
                    localRecord.mWTZTMC = recwtObject.getAsString("157");
                    localRecord.mBiaodiCode = recwtObject
                            .getAsString("121");
                    localRecord.mBiaodiMC = recwtObject.getAsString("122");
                    localRecord.mWTPrice = recwtObject.getAsString("129");

                    localRecord.mWTSL = recwtObject.getAsString("130");
                    String wtfs = recwtObject.getAsString("44");
                    // The id returned by Request_WTCD becomes the key under which the send log is
                    // stored.
                    int cdWTBH = PbJYDataManager.getInstance().Request_WTCD(nCID, owner, receiver,
                            localRecord.mWTBH, localRecord.mWTSHJ,
                            localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode,
                            localRecord.mXWH, localRecord.mXDXW, wtfs);

                    PbTradeViewLog.saveWTLogInfo(cdWTBH, PbTradeViewLog
                            .createCDWTSendLog(true, localRecord.mStockCode,
                                    localRecord.mWTBH));

                    // The loop breaks after the first match, so one call sends at most one cancel
                    // request.
                    bCDReq = true;
                    break;
                }
            }
        }

        if (bCDReq) {//委托是否有撤单请求
        } else {
            // With no match, a fresh order list is requested (CID -1) and the calling thread
            // sleeps 250 ms before the next pass, giving the reply time to update GetDRWT.
            PbJYDataManager.getInstance().Request_DRWT(-1, owner, receiver);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            tryCancelEntrust(loginType, wtbh, curCount);
        }

    }

    /**
     * Double-checked locking: the volatile field lets other threads see the instance only after it
     * is fully built. The constructor runs initZDCDTimeConfig.
     */
    public static PbAutoCancelTransactionManager getInstance() {
        if (instance == null) {
            synchronized (PbAutoCancelTransactionManager.class) {
                if (instance == null) {
                    instance = new PbAutoCancelTransactionManager();
                }
            }
        }

        return instance;
    }


    /**
     * Runnable that cancels one order through the singleton, for use on requestExecutor.
     */
    public static class cancelRequest implements Runnable {

        public PbEntrustNum entrustNum;

        public cancelRequest(PbEntrustNum mEntrustNum) {
            entrustNum = mEntrustNum;
        }

        @Override
        public void run() {
            sendCancel(PbAutoCancelTransactionManager.getInstance(), entrustNum.loginType, entrustNum.wtbh);
        }
    }

    /**
     * Runnable that only sleeps; on a single-thread executor it acts as a gap before the next
     * queued task.
     */
    public static class cancelRequestInterval implements Runnable {

        public long intervalMillis;

        public cancelRequestInterval(long mIntervalMillis) {
            intervalMillis = mIntervalMillis;

        }

        @Override
        public void run() {
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Queues the cancel and then the pause. Two calls with 500 give: cancel A, 500 ms, cancel B,
     * 500 ms.
     */
    public void submitCancelRequest(PbEntrustNum mEntrustNum, int intervalMillis) {
        requestExecutor.execute(new cancelRequest(mEntrustNum));
        requestExecutor.execute(new cancelRequestInterval(intervalMillis));
    }


    //仅在UI线程调用
    @MainThread
    public void emmitToCancelQueue(final PbEntrustNum entrustNum) {
        if (entrustNum == null)
            return;
        PbTradeData curTradeData;
        // The order list refresh is requested before the checks, so it is in flight by the time
        // the delay runs out.
        PbJYDataManager.getInstance().Request_DRWT(-1, owner, receiver);
        final ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(entrustNum.loginType);
        if (cidArray == null || cidArray.size() < 1)
            return;
        int nCID = cidArray.get(0);
        curTradeData = PbJYDataManager.getInstance().getCurrentTradeData(nCID);
        //不支持类型,用户未登录
        if (curTradeData == null || !curTradeData.mTradeLoginFlag)
            return;

        int cancelDelay;

        // The base delay comes from cancelTimeConfig by login type; isKJFS orders replace it with
        // the per-type quick-order delay.
        cancelDelay = cancelTimeConfig.get(entrustNum.loginType);
        if (entrustNum.isKJFS) {
            cancelDelay = getCancelDelay(entrustNum.loginType);
        }

        // A delay of zero or less turns auto-cancel off. For example, type "8" with no stored
        // value maps to 0, so it is not scheduled unless isKJFS.
        if (cancelDelay <= 0) return;
        final int intervalDelay = curTradeData.m_wtIntervalTime;
        // The delay is in seconds. The trade data's m_wtIntervalTime is passed on to the runnable.
        scheduledExecutor.schedule(new QueueCancelTransRunnable(entrustNum, intervalDelay), cancelDelay, TimeUnit.SECONDS);
        PbLog.d("PbQuickTrade", "schedule a cancel wt runnable. cancel delay:" + cancelDelay);

    }


    /**
     * Creates the map once, then adds or overwrites entries only for trade types reported as
     * supported. Type "8" reads a "_NEW" key that defaults to 0; types "7", "6", "10" and "9"
     * default to 10. An unsupported type gets no entry.
     */
    public void initZDCDTimeConfig() {

        if (cancelTimeConfig == null) {
            cancelTimeConfig = new HashMap<>();
        }

        boolean isQHTradeSupport = PbGlobalData.getInstance().isTradeSupport("8");
        if (isQHTradeSupport) {
            int qhCancelTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
            cancelTimeConfig.put("8", qhCancelTime);
        }

        boolean isGJSTradeSupport = PbGlobalData.getInstance().isTradeSupport("7");
        if (isGJSTradeSupport) {
            int gjsCancelTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", 10);
            cancelTimeConfig.put("7", gjsCancelTime);
        }

        boolean isQQTradeSupport = PbGlobalData.getInstance().isTradeSupport("6");
        if (isQQTradeSupport) {
            int qqCancelTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", 10);
            cancelTimeConfig.put("6", qqCancelTime);
        }

        boolean isXHTradeSupport = PbGlobalData.getInstance().isTradeSupport("10");
        if (isXHTradeSupport) {
            int xhCancelTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_XH", 10);
            cancelTimeConfig.put("10", xhCancelTime);
        }

        boolean isWPTradeSupport = PbGlobalData.getInstance().isTradeSupport("9");
        if (isWPTradeSupport) {
            int wpCancelTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", 10);
            cancelTimeConfig.put("9", wpCancelTime);
        }
    }

    /**
     * Returns this so calls can be chained, as in getInstance().setOwnerAndReceiver(a, b).
     */
    public PbAutoCancelTransactionManager setOwnerAndReceiver(int mOwner, int mReceiver) {
        owner = mOwner;
        receiver = mReceiver;
        return this;
    }

    @Deprecated
    public void startZDCDWhile() {
        // The order list is requested on each call, even when the loop is already running.
        PbJYDataManager.getInstance().requestDRWT(owner, receiver);
        if (cancelWhileTask != null) return;
        cancelWhileTask = new Runnable() {
            public int cancelDelay = 10;

            @Override
            public void run() {
                // Each pass sleeps 500 ms and adds one to each entry's time, so the threshold
                // cancelDelay * 2 is about cancelDelay seconds. A delay of 10 fires after 20
                // ticks, or about 10 s plus processing time.
                while (true) {
                    try {
                        Thread.sleep(500 );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    List<PbEntrustNum> mZDCDArrays = PbQuickTradeManager.getInstance().mZDCDArrays;
                    ListIterator<PbEntrustNum> iter = mZDCDArrays.listIterator();
                    while (iter.hasNext()) {
                        final PbEntrustNum wtInfo = iter.next();
                        PbTradeData curTradeData;
                        final ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(wtInfo.loginType);

                        if (cidArray == null || cidArray.size() < 1)
                            continue;

                        int nCID = cidArray.get(0);
                        curTradeData = PbJYDataManager.getInstance().getCurrentTradeData(nCID);

                        //不支持类型,用户未登录
                        if (curTradeData == null || !curTradeData.mTradeLoginFlag)
                            continue;
                        // The delay is read again for each entry, so changes to the config map
                        // take effect on the next tick.
                        cancelDelay = (Integer) PbAutoCancelTransactionManager.getCancelTimeConfig().get(wtInfo.loginType);
                        wtInfo.time++;
                        // With a delay of zero or less an entry is never removed and its counter
                        // keeps growing.
                        if (wtInfo.time >= cancelDelay * 2 && cancelDelay > 0) {
                            // Only isZDCD entries get a cancel; others are just dropped once their
                            // time runs out. After each cancel the loop sleeps m_wtIntervalTime
                            // ms, so cancels are spaced out.
                            if (wtInfo.isZDCD) {
                                PbAutoCancelTransactionManager.sendCancel( PbAutoCancelTransactionManager.this , wtInfo.loginType, wtInfo.wtbh);
                                try {
                                    Thread.sleep(curTradeData.m_wtIntervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The list is copy-on-write: the iterator walks a snapshot, so the
                            // entry is removed from the list itself and the loop goes on.
                            mZDCDArrays.remove(wtInfo);
                        }

                    }
                }
            }
        };
        whileExecutor.execute(cancelWhileTask);

    }


}
