/*
 * Holds the order-entry state for one trading screen and turns it into trade and quote requests.
 * The constructor creates the record holders and request-code stores, looks up the trade module
 * and reads the stored order settings. The view layer then picks a contract through setStockData
 * or updateOptionDataForResume, which also subscribe to quotes and refresh the margin and tick
 * size. requestWT builds an order from that state and either sends it at once or hands it to the
 * worker executor, which splits it into paced chunks. Position rows kept in mListData_CC feed
 * getPingArray, processZdWT and the quote subscription. A timer, together with
 * refreshPCRecordStatus, follows close-all orders by the order numbers kept in mTradeWTBHArray.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.stockdetail.data.PbHqDetailDataManager;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbWPTradeOrderFragment;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbWPTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbChineseToPinyinHelper;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbPinYin;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 委托下单控制类
 */
public class PbWPTradeOrderManager implements OnHandlerMsgListener {

    private static volatile PbWPTradeOrderManager sInstance;
    public boolean mIsWTCDSucess;
    public boolean mSelfSearch = false;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordZDWT;
    /**
     * Order numbers that the close-all flow is waiting on. startTimedWTCD sends a cancel for each
     * entry while mTradeRecordQBPC.mWTZT is "1". refreshPCRecordStatus removes an entry once its
     * order is reported filled. When the list empties, the status moves to "2" and the timer
     * stops.
     */
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<PbDealRecord> mDealDataArray; //成交数据
    public ArrayList<PbCJListData> mCJDataArray;
    public ArrayList<PbTrendRecord> mTrendDataArray;
    public int[] mKMSL;
    public PbTradeLocalRecord mTradeRecordKJFS;
    /**
     * Its mWTZT field is a small state machine for the close-all flow. startKJFS sets it to "1",
     * which lets the timer send cancels. refreshPCRecordStatus sets "2" when every tracked order
     * has filled. It sets "3" when a tracked order is neither filled nor cancellable.
     */
    public PbTradeLocalRecord mTradeRecordQBPC;
    public int mPos;
    public String mWTPrice;
    public char mKPBZ;
    public char mMMLB;
    public String mSJPrice;
    public int mKeysMode = 0;//快捷键模式
    public int m2Key3CheckModule = 201;
    /**
     * Twenty slots, each holding the code of the latest request of one kind. The indexes used here
     * are 0 for trend, 1 for subscribe, 3 for tick, 5 for a single order, 6 and 8 for the buy and
     * sell quantity queries, and 12 for a cancel.
     */
    public int[] mRequestCode;
    /**
     * Receives one request code per chunk when an order is split. requestWT clears it on the
     * calling thread, and sendWTInChunks then appends to it from the worker executor.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    /**
     * Allocated in initLocalState and not read or written anywhere else in this class.
     */
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public boolean mbTradeModeAuto = false;
    public JSONArray mDRWTCDList;
    /**
     * Position query result. Several methods read its "data" array: getPingArray, processZdWT,
     * requestHQPushData and detailZSZYWithHoldData. detailHoldListJustMSSL replaces it.
     */
    public JSONObject mDRWTList;
    public JSONObject mListData_CC;
    public JSONObject mMoney;
    public PbCodeInfo mOptionCodeInfo = null; // 当前显示的合约号码
    // 期权数据
    public PbStockRecord mOptionData = null;
    /**
     * Trade-side contract description. It is the fallback whenever mOptionData is null, in
     * getTradeMarketCode, getTradeStockCode, hasContractId, refreshDWBZJ and requestWT.
     */
    public PbTradeDataItem mTradeOptionData = null;
    public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<PbTradeZJRecord>();
    public boolean mbFok = false;
    public boolean mbFak = false;
    public boolean mIsJC = false;
    public float mDWBZJ;
    /**
     * Last label returned by getMCurrentKJBJContent. That method returns it unchanged when the
     * market type is not 11.
     */
    public String mCurrentKJBJContent = "";
    /**
     * -1 means a typed-in price. Any other value comes from PbQqSJPopWindow.sKjbjModeWP and is fed
     * to getSJType and PbTradeOrderParam.getPriceParam.
     */
    public int mSellWTPriceMode = -1; //委托价格方式
    /**
     * 是否使用超一
     */
    public boolean mbIsChaoYiUse = false;
    public int mStatusPC = 0;
    public int mStatusInCC = 0; //持仓列表的状态
    /**
     * refreshDWBZJ resets this to 0.01 on every call and overwrites it only when it finds a
     * matching tradable contract.
     */
    public float mMinPriceStep = (float) 0.01; //价格精度最小变动步长,默认0.01
    public int mPriceDotLen = 2;  // 任意点小数位，默认两位
    public int mAmountChangeNum = 1; //下单数量筛子一次改变的数量
    //持仓数据参数
    public int mCCSelectedIndex = -1;
    public int mDealRequestMax = 25;
    /**
     * Evaluated once, when the field is initialised: 25 - 5 gives 20. Later changes to
     * mDealRequestMax do not update it.
     */
    public int mDealShowMax = mDealRequestMax - 5;
    /**
     * Set to "1" in initLocalState. isSameTbbz compares against it, and the quantity query passes
     * it along.
     */
    public String mTbbz;
    private Timer mTimer = null;
    public boolean mIsWTBack = true;
    public boolean mbInitInputAmount = false;
    /**
     * Starts at 2 and is only ever changed to 11, by getMarket and setPriceEditContent.
     * getMCurrentKJBJContent acts only when it is 11.
     */
    private int mMarketType = 2; //市场类型，11为外盘
    /**
     * mOwner and mReceiver are passed unchanged as the first two identifiers of every trade and
     * quote request made here.
     */
    private int mOwner;
    private int mReceiver;
    public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<>();//搜索股票代码的结果
    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();//可交易的合约列表
    /**
     * 快捷反手是否正在进行
     */
    public boolean mbKJFSRuning = false;
    private PbTradeRequestService mTradeService;
    /**
     * Executor supplied to the constructor. requestWTInBackground runs chunked order sends on it
     * so their sleeps do not block the caller.
     */
    public ExecutorService mWorkerThread;
    /**
     * Created lazily by submitTask. The constructor does not set it.
     */
    private ExecutorService mSingleExecutor;
    private TradeDetailHandler mTradeDetailHandler;

    /**
     * initLocalState runs before the owner and receiver are stored. That order is harmless only
     * because initLocalState sends no requests: it just allocates state, looks up the trade module
     * and reads preferences.
     */
    public PbWPTradeOrderManager(int owner, int receiver, ExecutorService singleExecutor) {
        initLocalState();
        mOwner = owner;
        mReceiver = receiver;
        mWorkerThread = singleExecutor;
    }

    /**
     * Returns at once. The request codes for the chunks show up in arrayList later, from the
     * worker thread, as each chunk is sent.
     */
    private void requestWTInBackground(final ArrayList<Integer> arrayList,
                                       final int nWTSL, final int nCDSL,
                                       final PbTradeLocalRecord record, final char wjglb, final char wyxq,
                                       final char wcjlx, final char wcftj,
                                       final String zsjg, final String xdyy,
                                       final String jysdbz) {
        mWorkerThread.execute(() -> {
            sendWTInChunks(nWTSL, nCDSL, record, wjglb, wyxq, wcjlx, wcftj, zsjg, xdyy, jysdbz, arrayList);
        });
    }

    /**
     * Key used to drop duplicate subscriptions. Market 5 with code "AB12" gives "5$ab12", so codes
     * that differ only in letter case collide.
     */
    private String buildContractKey(int marketId, String contractId) {
        return marketId + "$" + contractId.toLowerCase();
    }

    /**
     * Returns null for an empty list or an out-of-range position. With 3 results, positions 0 to 2
     * return items, while 3 or -1 return null.
     */
    private PbStockSearchDataItem getSearchResultItem(int position) {
        if (PbTradeDetailUtils.isListEmpty(mSearchResultList)) {
            return null;
        }
        PbStockSearchDataItem item = null;
        if (position >= 0 && position <= mSearchResultList.size() - 1) {
            item = mSearchResultList.get(position);
        }
        return item;
    }

    /**
     * The records below are always created, because the fields are null at construction time.
     * getWPTradeSettings runs last, so the amount step reflects the stored preference.
     */
    private void initLocalState() {
        mRequestCode = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        mKJFSRequestCodeArray = new ArrayList<Integer>();
        mKMSL = new int[4];

        mListData_CC = new JSONObject();
        mMoney = new JSONObject();
        mDRWTCDList = new JSONArray();

        // The module is looked up by name and is not checked here. requestWTSynFlash is the only
        // user, and it tests it for null.
        mTradeService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        mTrendDataArray = new ArrayList<>();
        mDealDataArray = new ArrayList<>();

        if (null == mTradeRecordQBPC) {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (null == mTradeRecordKJFS) {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if (null == mTradeRecordZDWTPC) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if (null == mTradeRecordZDWTPJ) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if (null == mTradeRecordZDWT) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }

        mTradeWTBHArray = new ArrayList<>();
        mCJDataArray = new ArrayList<>();

        mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "trade data manager init. tbbz:" + mTbbz);
        getWPTradeSettings();
    }

    /**
     * A null or empty tbbz counts as a match, and the comparison ignores case. With mTbbz "1", the
     * values "" and "1" match and "2" does not.
     */
    private boolean isSameTbbz(String tbbz) {
        boolean res = false;
        if (TextUtils.isEmpty(tbbz) || tbbz.equalsIgnoreCase(mTbbz)) { //tbbz either equals to current one, or is empty
            res = true;
        }
        return res;
    }

    /**
     * An empty code shows a non-cancellable alert on the current activity and stops the order. Its
     * button handler has an empty body. Any non-empty code passes.
     */
    private boolean checkContractTradable(String code) {
        boolean res = true;
        if (TextUtils.isEmpty(code)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
            res = false;
        }
        return res;
    }


    /**
     * Splits nWTSL into orders of at most nCDSL each and sends them one after another. For
     * example, 25 with a chunk size of 10 sends 10, 10 and 5, and appends three codes to
     * arrayList. The loop needs nCDSL > 0 to make progress, which callers ensure by sending here
     * only when split > 0.
     */
    private void sendWTInChunks(int nWTSL, int nCDSL,
                                PbTradeLocalRecord record, char wjglb, char wyxq,
                                char wcjlx, char wcftj,
                                String zsjg, String xdyy,
                                String jysdbz, ArrayList arrayList) {
        while (nWTSL > 0) {
            int nCur = (nWTSL > nCDSL) ? nCDSL : nWTSL;
            nWTSL = nWTSL - nCur;
            String strSL = PbSTD.IntToString(nCur);


            // All chunks share the record's price, market, account and direction. Only the
            // quantity string differs between them.
            int nRequestCode = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver,
                    record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
                    strSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType,
                    wjglb, wyxq,
                    wcjlx, wcftj,
                    zsjg, record.mTBBZ, xdyy, jysdbz);

            arrayList.add(nRequestCode);
            Log.d("CDLOG", " new wt cd:" + nRequestCode + " size:" + arrayList.size());

            try {
                // The pause is read again from the current trade data after every chunk, including
                // the last one.
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All submitted tasks run one at a time, in submission order, on a single background thread.
     */
    private void submitTask(Runnable task) {
        if (null == mSingleExecutor) {
            mSingleExecutor = Executors.newSingleThreadExecutor();
        }
        mSingleExecutor.submit(task);
    }

    /**
     * Any earlier timer is cancelled first. The delay comes from KJFS_ZDCD_TIME_QH in seconds,
     * default 10, and is used as both the first delay and the period. The task runs on the Timer's
     * own thread.
     */
    private void startTimedWTCD(final int submitOwner, final int submitReceiver) {
        cancelTimer();

        int delay = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancels the timer now held in mTimer. When that is the timer running this task,
                // no repeat follows, so each start sends cancels at most once.
                getTimer(PbWPTradeOrderManager.this).cancel();

                // Nothing is sent when no order numbers are tracked, when there is no trade data,
                // or when the trade session is not logged in.
                if (mTradeWTBHArray.size() <= 0) {
                    return;
                }
                PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();

                if (null == data) {
                    return;
                }

                if (!data.mTradeLoginFlag) {
                    return;
                }
                PbLog.d("WTCD", "size" + String.valueOf(mTradeWTBHArray.size()));
                // Cancels go out only while the close-all status is "1". Each tracked order number
                // is passed to requestWTCD, with the trade data's interval between sends.
                if (mTradeRecordQBPC.mWTZT.equals("1")) {
                    for (int i = 0; i < mTradeWTBHArray.size(); i++) {
                        String wtbh = mTradeWTBHArray.get(i);
                        PbLog.d("WTCD", "KC" + wtbh);
                        requestWTCD(mTradeRecordQBPC, wtbh);
                        try {
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, delay * 1000L, delay * 1000L);
    }

    /**
     * With no timer this does nothing. Either way the field ends up null, so calling it twice is
     * harmless.
     */
    private void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    public static Timer getTimer(PbWPTradeOrderManager manager) {
        return manager.mTimer;
    }

    /**
     * Replaces mListData_CC with the current holdings, then edits its "data" rows in place. Rows
     * whose code PbDataTools.isSPContract accepts are removed. Every other row gets STEP_MSSL set
     * to the trade data's getHYCS value for its market and code. The rows are touched only when
     * the tradable-contract list is non-empty.
     */
    public void detailHoldListJustMSSL() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == data) {
            return;
        }

        mListData_CC = data.GetHoldStock();

        // mListData_CC has already been replaced at this point, so a missing "data" array still
        // leaves the new holdings object stored.
        JSONArray listData = (JSONArray) mListData_CC.get("data");
        if (null == listData) {
            return;
        }

        ArrayList<PbTradeDataItem> options = data.getCanTradeOptionList();
        if (null != options && options.size() > 0) {
            // Walks backwards so that removing row i does not shift rows that have not been
            // visited yet.
            for (int i = listData.size() - 1; i >= 0; i--) {
                JSONObject item = (JSONObject) listData.get(i);
                String tradeCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
                if (PbDataTools.isSPContract(tradeCode)) {
                    listData.remove(i);
                    continue;
                }
                String tradeMarket = item.getAsString(PbSTEPDefine.STEP_SCDM);
                int hycs = data.getHYCS(tradeMarket, tradeCode);
                item.put(PbSTEPDefine.STEP_MSSL, String.valueOf(hycs));
                String mmlb = item.getAsString(PbSTEPDefine.STEP_MMLB);
                String zlzsField = item.getAsString(PbSTEPDefine.STEP_JZCBZ);
                int zlzs = 1;
                if (null != zlzsField) {
                    zlzs = PbSTD.StringToInt(zlzsField);
                }
                if (zlzs == 1) {

                }
            }
        }
    }

    /**
     * Reads each position row from mListData_CC and returns 0 in every case, including when "data"
     * is missing.
     */
    public int detailZSZYWithHoldData() {
        JSONArray listData = (JSONArray) mListData_CC.get("data");
        if (null == listData) {
            return 0;
        }

        for (int i = 0; i < listData.size(); i++) {
            JSONObject item = (JSONObject) listData.get(i);
            String tradeCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = item.getAsString(PbSTEPDefine.STEP_SCDM);
            String mmlb = item.getAsString(PbSTEPDefine.STEP_MMLB);
            String zlzsField = item.getAsString(PbSTEPDefine.STEP_JZCBZ);
            int zlzs = 1;
            if (null != zlzsField) {
                zlzs = PbSTD.StringToInt(zlzsField);
            }
            if (zlzs == 1) {

            }
        }
        return 0;
    }

    /**
     * Reloads DefaultOrderMode_CHAOYI_WP on each call, so the result follows the latest saved
     * setting. It behaves the same as getWPIsSurplus.
     */
    public boolean getIsSurplus() {
        loadWPSurplusMode();
        return mbIsChaoYiUse;
    }

    public int getKeyMode() {
        return mKeysMode;
    }

    /**
     * Positions are offsets into the list built by getMarket, which leaves out the first three
     * labels. Position 0 therefore reads index 3. Past the end of the array, the label becomes ""
     * and mSellWTPriceMode is left as it was.
     */
    public String getMCurrentKJBJContent(int position) {
        if (mMarketType == 11) {
            if (position + 3 >= PbQqSJPopWindow.sKjbjModeWP.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[position + 3];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesWP[position + 3];
            }
        }
        return mCurrentKJBJContent;
    }

    /**
     * 获取市场列表
     *
     * @param market
     * @return
     */
    public ArrayList<String> getMarket(int market) {
        // Besides building the list, this sets mMarketType to 11 for a market that isWPMarket
        // accepts. The list holds every label from index 3 onward; any other market gets an empty
        // list and no change of type.
        ArrayList<String> localMarket = new ArrayList<>();
        localMarket.clear();
        if (PbDataTools.isWPMarket(market)) {
            mMarketType = 11;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesWP.length; i++) {
                if (i > 2) {
                    localMarket.add(PbQqSJPopWindow.sKjbjTypesWP[i]);
                }
            }
        }
        return localMarket;
    }

    /**
     * 获取快捷下单相关参数设置
     *
     * @return
     */
    public int getOrderMode() {
        // Returns the value stored by setOrderMode, or 201 if it was never called.
        return m2Key3CheckModule;
    }

    /**
     * 获取持仓列表
     *
     * @return
     */
    public int[] getPingArray() {
        // Adds up the available quantity (STEP_KYSL) of the position rows that match the current
        // contract, market and tbbz. It returns them as {jian, ping_sst, ping, jian_sst}. zlzs is
        // read only for markets that support PingJin and defaults to 1 otherwise. For example, two
        // rows with a non-zero direction, one with zlzs 2 and 3 lots and one with zlzs 1 and 5
        // lots, give {5, 0, 3, 0}.
        JSONArray data = (JSONArray) mListData_CC.get("data");
        int ping = 0, jian = 0;
        int ping_sst = 0, jian_sst = 0;
        if (null != data) {
            // A shallow copy of the list: the row objects are the same, but loops elsewhere that
            // remove entries from the original do not affect this scan.
            JSONArray listData = (JSONArray) data.clone();

            String tradeMarket = getTradeMarketCode();
            String tradeCode = getTradeStockCode();

            // If the contract cannot be resolved to a market and code, all four counts are
            // returned as zero.
            if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
                return new int[]{jian, ping_sst, ping, jian_sst};
            }

            for (int i = 0; i < listData.size(); i++) {
                JSONObject item = (JSONObject) listData.get(i);
                String tradeCodeLocal = item.getAsString(PbSTEPDefine.STEP_HYDM);
                String tradeMarketLocal = item.getAsString(PbSTEPDefine.STEP_SCDM);
                String mmlb = item.getAsString(PbSTEPDefine.STEP_MMLB);
                String tbbz = item.getAsString(PbSTEPDefine.STEP_TBBZ);

                if (tradeCodeLocal.equalsIgnoreCase(tradeCode)
                        && tradeMarketLocal.equalsIgnoreCase(tradeMarket)
                        && isSameTbbz(tbbz)) {
                    // A direction (field 112) parsing to 0 moves the row to the second pair of
                    // buckets, where the meaning of zlzs 2 and 1 is swapped.
                    boolean issst = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                    String hold = item.getAsString(PbSTEPDefine.STEP_KYSL);
                    int zlzs = 1;
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarketLocal)) {
                        String zlzsField = item.getAsString(PbSTEPDefine.STEP_JZCBZ);
                        if (null != zlzsField) {
                            zlzs = PbSTD.StringToInt(zlzsField);
                        }
                    }
                    if (!issst) {
                        if (zlzs == 2) {
                            // Each quantity is parsed as a number and truncated toward zero before
                            // it is added.
                            ping = ping + (int) PbSTD.StringToValue(hold);
                        } else {
                            jian = jian + (int) PbSTD.StringToValue(hold);
                        }
                    } else {
                        if (zlzs == 2) {
                            jian_sst = jian_sst + (int) PbSTD.StringToValue(hold);
                        } else {
                            ping_sst = ping_sst + (int) PbSTD.StringToValue(hold);
                        }
                    }
                }
            }

        }
        return new int[]{jian, ping_sst, ping, jian_sst};
    }

    /**
     * 根据用户设置的委托价格设置，获取委托价格
     *
     * @return 委托价格
     */
    public String getPriceBySettings(int widgetId, PbStockRecord stock, char maimaiFlag, boolean flag) {
        // widgetId picks the price source. 0 is the best price on the order's side, optionally
        // shifted one step. 1 is the last price. 2 is the opposite side. 3 and 4 are the upper and
        // lower limit fields. Any other id returns "". In case 0, flag chooses which stored
        // preference decides the one-step shift: the close-all preference when true, the reverse
        // preference when false.
        String priceString = "";
        switch (widgetId) {
            case 0: {
                boolean ischaoyi = false;
                if (flag) {
                    boolean bChaoyiPref = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
                    ischaoyi = bChaoyiPref;
                } else {
                    boolean bChaoyiPref = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
                    ischaoyi = bChaoyiPref;
                }
                if (maimaiFlag == '1') {
                    // A buy ('1') starts from the bid field, and the step shift passes false for
                    // the direction. Any other flag starts from the ask field and passes true.
                    priceString = PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (ischaoyi) {
                        priceString = PbViewTools.getPriceByStep(priceString, mMinPriceStep, false, mPriceDotLen);
                    }
                } else {
                    priceString = PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (ischaoyi) {
                        priceString = PbViewTools.getPriceByStep(priceString, mMinPriceStep, true, mPriceDotLen);
                    }
                }
            }
            break;
            case 1: {
                priceString = PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_NOW);
            }
            break;
            case 2: {
                // Case 2 crosses the book: a buy takes the ask field and anything else takes the
                // bid field.
                if (maimaiFlag == '1') {
                    priceString = PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_SELLPRICE);
                } else {
                    priceString = PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_BUYPRICE);
                }
            }
            break;
            case 3: {
                priceString = PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_UPPRICE);
            }
            break;
            case 4: {
                priceString = PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_DOWNPRICE);
            }
            break;
            default:
                break;
        }
        return priceString;
    }

    /**
     * 查询期权和商品现货的hq行情
     *
     * @param stockRecord
     * @param selectedStock
     * @return
     */
    public boolean getQHStockHQData(PbStockRecord stockRecord, PbCodeInfo selectedStock, boolean indexOnly) {
        // A null contract returns false. Otherwise the market id and code are passed to the
        // overload below.
        boolean result = false;
        if (null == selectedStock) {
            return false;
        }

        result = getQHStockHQData(stockRecord, selectedStock.MarketID, selectedStock.ContractID, indexOnly);
        return result;
    }

    /**
     * 委托界面获取SJ
     *
     * @return
     */
    public char getSJType() {
        // With mSellWTPriceMode at -1 (a typed-in price), the result is whatever
        // PbTradeOrderParam.getQhShwtType returns for -1.
        return PbTradeOrderParam.getQhShwtType(mSellWTPriceMode);
    }

    /**
     * 获取搜索结果
     *
     * @param position
     * @return
     */
    public PbStockSearchDataItem getSearchResult(int position) {
        return getSearchResultItem(position);
    }

    /**
     * 获取下单数量一次改变的数量
     */
    public int getTradeAmountChangeNum() {
        return mAmountChangeNum;
    }

    /**
     * 获取交易市场代码
     *
     * @return
     */
    public String getTradeMarketCode() {
        // mOptionData takes priority. The market is derived from its quote market and group
        // offset. With neither source set, the result is null.
        String tradeMarket = null;
        if (null != mOptionData) {
            tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        } else if (null != mTradeOptionData) {
            tradeMarket = mTradeOptionData.tradeMarket;
        }
        return tradeMarket;
    }

    /**
     * The quote-side code is used only when both trade data and mOptionData exist. If trade data
     * is missing, the code falls back to mTradeOptionData even when mOptionData is set.
     */
    public String getTradeStockCode() {
        String tradeCode = null;
        PbTradeData H = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != H && null != mOptionData) {
            tradeCode = H.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        } else if (null != mTradeOptionData) {
            tradeCode = mTradeOptionData.tradeCode;
        }
        return tradeCode;
    }

    /**
     * 是否使用超一
     *
     * @return
     */
    public boolean getWPIsSurplus() {
        // Same as getIsSurplus: it re-reads DefaultOrderMode_CHAOYI_WP before answering.
        loadWPSurplusMode();
        return mbIsChaoYiUse;
    }

    /**
     * 获取委托价格方式
     *
     * @return
     */
    public int getWPSellEntrustPriceMode() {
        // Overwrites mSellWTPriceMode with the stored default (0 if none is saved). This discards
        // any mode chosen earlier through setPriceEditContent.
        int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        mSellWTPriceMode = value;
        return mSellWTPriceMode;
    }

    /**
     * 委托交易相关的设置
     */
    public void getWPTradeSettings() {

        // mKeysMode and mbTradeModeAuto are always reset to fixed values here. Only the amount
        // step comes from preferences, defaulting to 1.
        mKeysMode = 0;

        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", 1);

        mbTradeModeAuto = false;
    }

    /**
     * Passes the handler stored by setHandler, which is null until setHandler has been called.
     */
    public int getYunTradeTjdNum() {
        return PbYunJYManager.getInstance(mTradeDetailHandler).getActiveYunTradeTJDNum();
    }

    public int getYunTradeZszyNum() {
        return PbYunJYManager.getInstance(mTradeDetailHandler).getActiveYunTradeZSZYNum();
    }

    /**
     * 委托是否有合约
     *
     * @return
     */
    public boolean hasContractId() {
        // mOptionData wins even when its ContractID is empty. In that case the result is false and
        // mTradeOptionData is not consulted.
        if (null != mOptionData) {
            return !TextUtils.isEmpty(mOptionData.ContractID);
        } else if (null != mTradeOptionData) {
            return !TextUtils.isEmpty(mTradeOptionData.tradeCode);
        }
        return false;
    }

    /**
     * 初始化可交易合约的搜索列表
     */
    public void initSearchStockList(boolean needHQ) {
        // Three paths fill mSearchStockList. If the trade data already has a search list, that
        // list is copied over a cleared list. Otherwise, with needHQ set, the global quote code
        // list is filtered down to tradable contracts. Without needHQ, entries are built directly
        // from the tradable items, with pinyin initials. Only the first path clears the list. The
        // other two append, and also hand each new entry to tradeData.addStockIntoSearchList.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }

        ArrayList<PbStockSearchDataItem> tmpStocks = tradeData.getSearchStockList();
        if (null != tmpStocks && tmpStocks.size() > 0) {
            mSearchStockList.clear();
            mSearchStockList.addAll(tmpStocks);
        } else {

            ArrayList<PbTradeDataItem> options = tradeData.getCanTradeOptionList();

            if (needHQ) {

                ArrayList<PbStockSearchDataItem> codes = null;

                // If the wait is interrupted, codes stays null and the check below returns without
                // adding anything.
                try {
                    codes = PbGlobalData.getInstance().getSearchCodeArray();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (null == options || options.isEmpty() || null == codes || codes.isEmpty()) {
                    return;
                }

                int length = codes.size();
                // Maps each lower-cased quote code to its trade market. If two items share a quote
                // code, the later one wins.
                HashMap<String, String> optionMap = new HashMap<>();
                for (PbTradeDataItem item : options) {
                    optionMap.put(item.hqCode.toLowerCase(), item.tradeMarket);
                }

                boolean isBrokerLogined = PbGlobalData.getInstance().isWPLogin();

                for (int i = 0; i < length; i++) {
                    PbStockSearchDataItem data = codes.get(i);
                    boolean isOptionContract = false;

                    // Codes in these categories are flagged, and flagged codes are never added.
                    if (PbDataTools.isStockQiQuan(data.market) ||
                            PbDataTools.isStockIndex(data.market,data.groupFlag) ||
                            PbDataTools.isStockBKIndex(data.market,data.groupFlag) ||
                            PbDataTools.isStockZQ(data.market,data.groupFlag) ||
                            PbDataTools.isStockXH(data.market,data.groupFlag) ||
                            PbDataTools.isStockSHGoldXH(data.market,data.groupFlag) ||
                            PbDataTools.isStockSHGoldTD(data.market,data.groupFlag) ||
                            PbDataTools.isSPContract(data.code)) {
                        isOptionContract = true;
                    }

                    // After a broker login, the futures and futures-option checks also flag a
                    // code, on top of the categories above.
                    if (isBrokerLogined) {
                        if (isOptionContract || PbDataTools.isStockQH(data.market, data.groupFlag) || PbDataTools.isStockQHQiQuan(data.market, data.groupFlag) || PbDataTools.isStockGZQiQuan(data.market, data.groupFlag)) {
                            isOptionContract = true;
                        } else {
                            isOptionContract = false;
                        }
                    }

                    if (!isOptionContract) {
                        // Group offset 0 is assumed when deriving the trade market. A code is
                        // added only if a tradable item has the same quote code (ignoring case)
                        // and the same trade market.
                        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(data.market, 0);
                        String originalCode = optionMap.get(data.code.toLowerCase());
                        if (null != originalCode && originalCode.equalsIgnoreCase(tradeMarket)) {
                            tradeData.addStockIntoSearchList(data);
                            mSearchStockList.add(data);
                        }
                    }
                }
            } else {
                if (null == options || options.isEmpty()) {
                    return;
                }
                StringBuilder buffer = new StringBuilder();
                StringBuilder jian = new StringBuilder();
                StringBuilder quan = new StringBuilder();
                for (PbTradeDataItem item : options) {
                    if (null == item) {
                        continue;
                    }
                    PbStockSearchDataItem search = new PbStockSearchDataItem();
                    String name1 = item.tradeName;
                    String name2 = item.hqName;
                    search.tradename = name1;
                    search.tradeCode = item.tradeCode;
                    search.tradeMarket = item.tradeMarket;

                    search.compareCode1 = item.tradeCode;

                    //可交易名字的简拼
                    int lenth1 = name1 != null ? name1.length() : 0;
                    // Builds tradeJianpin from the trade name. Digits, ASCII letters and '-' are
                    // kept as they are. Every other character is replaced by its pinyin first
                    // letter shifted down by 0x20, which maps lower-case ASCII to upper case ('a',
                    // 0x61, becomes 'A', 0x41). A null name gives an empty string.
                    char c;
                    buffer.delete(0, buffer.length());
                    for (int j = 0; j < lenth1; j++) {
                        c = name1.charAt(j);
                        if ((c >= 0x30) && (c <= 0x39)) {// 数字0-9
                            buffer.append(c);
                        } else if ((c >= 'a') && (c <= 'z')) {// 小写字母
                            buffer.append(c);
                        } else if ((c >= 'A') && (c <= 'Z')) {// 大写字母
                            buffer.append(c);
                        } else if ((c == '-')) {
                            buffer.append(c);
                        } else {
                            int code = PbPinYin.pinyinFirstLetter(c);
                            code = (char) (code - 0x20);
                            buffer.append((char) code);// 中文
                        }
                    }
                    // The same builders are reused for every item, so they must be emptied before
                    // each name.
                    jian.delete(0, jian.length());
                    quan.delete(0, quan.length());
                    int lenth2 = name2 != null ? name2.length() : 0;
                    // From the quote name this builds two strings. jian holds one initial per
                    // Chinese character, as above. quan holds the full pinyin returned by the
                    // converter for each such character. Other characters go into both strings
                    // unchanged.
                    for (int j = 0; j < lenth2; j++) {
                        c = name2.charAt(j);
                        String srr;
                        if ((c >= 0x30) && (c <= 0x39)) {// 数字0-9
                            jian.append(c);
                            quan.append(c);
                        } else if ((c >= 'a') && (c <= 'z')) {// 小写字母
                            jian.append(c);
                            quan.append(c);
                        } else if ((c >= 'A') && (c <= 'Z')) {// 大写字母
                            jian.append(c);
                            quan.append(c);
                        } else if ((c == '-')) {
                            jian.append(c);
                            quan.append(c);
                        } else {
                            int code = PbPinYin.pinyinFirstLetter(c);
                            code = (char) (code - 0x20);
                            jian.append((char) code);// 中文
                            srr = String.valueOf(c);
                            srr = PbChineseToPinyinHelper.getInstance().convert(srr);
                            quan.append(srr);
                        }
                    }
                    search.name = item.hqName;
                    search.code = (item.hqCode);
                    // Group offset, flag and code are fixed to 0, 0 and "" for entries built from
                    // trade items.
                    search.groupOffset = 0;
                    search.market = (short) item.hqMarket;
                    search.tradeJianpin = buffer.toString();
                    search.jianpin = (jian.toString());
                    search.quanPin = (quan.toString());
                    search.extcode = item.hqExtCode;
                    search.groupFlag = 0;
                    search.groupCode = ("");

                    tradeData.addStockIntoSearchList(search);
                    mSearchStockList.add(search);
                }
            }


        }
    }

    /**
     * Compares the current quote record, which may be null, against the given list through
     * PbSimpleHQDataManager.
     */
    public boolean isCurrentContract(ArrayList<PbCodeInfo> selfList) {
        return PbSimpleHQDataManager.isCurrentContract(mOptionData, selfList);
    }

    public void loadWPEntrustPriceMode() {
        int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        mSellWTPriceMode = value;
    }

    public void loadWPSurplusMode() {
        boolean bChaoyiPref = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
        mbIsChaoYiUse = bChaoyiPref;
    }

    /**
     * 成交列表数据拉取成功，更新列表数据
     */
    public boolean onDealDataReturn() {
        // The time zone is adjusted in the fetched list before it is copied. A null fetch returns
        // false and keeps the previous deals.
        ArrayList<PbDealRecord> dealArray = PbHqDetailDataManager.getDealArray(mOptionData);
        if (null != dealArray) {
            PbContractDetailUtil.changeDetailTimeZone(mOptionData, dealArray);
            mDealDataArray.clear();
            mDealDataArray.addAll(dealArray);
            return true;
        }
        return false;
    }

    /**
     * Same flow as onDealDataReturn, for trend points. A null fetch keeps the old points and
     * returns false.
     */
    public boolean onTrendReturn() {
        ArrayList<PbTrendRecord> trends = PbHqDetailDataManager.getTrendArray(null, mOptionData);
        if (null != trends) {
            PbContractDetailUtil.changeTrendTimeZone(mOptionData, trends);
            mTrendDataArray.clear();
            mTrendDataArray.addAll(trends);
            return true;
        }
        return false;
    }

    /**
     * 按持仓把委托拆分为平今、平仓和其余部分
     */
    public void processZdWT(PbTradeLocalRecord wtRecord, boolean bIsKaiPing) {
        // Splits an order into three records, using the positions held on the opposite side of the
        // same contract. mTradeRecordZDWTPJ is for today's positions with zlzs 2,
        // mTradeRecordZDWTPC is for other positions, and mTradeRecordZDWT takes the remainder. All
        // three are cleared, given quantity "0" and given the order's tbbz before any matching.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        mTradeRecordZDWTPJ.mTBBZ = wtRecord.mTBBZ;
        mTradeRecordZDWTPC.mTBBZ = wtRecord.mTBBZ;
        mTradeRecordZDWT.mTBBZ = wtRecord.mTBBZ;

        boolean bExist = false;
        int pjsl = 0; //平今委托数量
        int kpcs = 0; //平今持仓数量
        int pcss = 0; //平仓手数
        if (mListData_CC != null) {
            JSONArray array = (JSONArray) mListData_CC.get("data");

            // With no position rows, the whole order goes to the remainder record and the method
            // returns early. The other two records keep quantity "0".
            if (null == array) {
                mTradeRecordZDWT.mStockCode = (wtRecord.mStockCode);
                mTradeRecordZDWT.mMarketCode = (wtRecord.mMarketCode);
                mTradeRecordZDWT.mWTPrice = (wtRecord.mWTPrice);
                mTradeRecordZDWT.mKPBZ = (wtRecord.mKPBZ);
                mTradeRecordZDWT.mMMLB = (wtRecord.mMMLB);
                mTradeRecordZDWT.mGDZH = (wtRecord.mGDZH);
                mTradeRecordZDWT.mXWH = (wtRecord.mXWH);
                mTradeRecordZDWT.mSJType = (wtRecord.mSJType);
                mTradeRecordZDWT.mWTSL = (wtRecord.mWTSL);
                return;
            }

            for (int i = 0; i < array.size(); i++) {
                JSONObject Item = (JSONObject) array.get(i);

                String stockCode = Item.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode = Item.getAsString(PbSTEPDefine.STEP_SCDM);
                String cc = Item.getAsString(PbSTEPDefine.STEP_MMLB);
                // An order direction of '1' looks for rows whose direction starts with '0', and
                // any other direction looks for '1'. The comparison is between the int value of
                // the char and the first char of the row's field.
                int mmlb = (wtRecord.mMMLB == '1') ? '0' : '1';
                if (wtRecord.mStockCode.equalsIgnoreCase(stockCode) && wtRecord.mMarketCode.equalsIgnoreCase(marketCode) && (mmlb == cc.charAt(0))) {
                    bExist = true;

                    mTradeRecordZDWTPJ.mStockCode = stockCode;
                    mTradeRecordZDWTPJ.mMarketCode = marketCode;

                    mTradeRecordZDWTPC.mStockCode = stockCode;
                    mTradeRecordZDWTPC.mMarketCode = marketCode;

                    mTradeRecordZDWT.mStockCode = stockCode;
                    mTradeRecordZDWT.mMarketCode = marketCode;
                    // The quantities are assigned, not added. If several matching rows of the same
                    // kind exist, the last one scanned decides kpcs or pcss.
                    if (PbTradeData.IsTradeMarketSupportPingJin(wtRecord.mMarketCode)) {
                        String zlzsField = Item.getAsString(PbSTEPDefine.STEP_JZCBZ);
                        char zlzs = '1';
                        if (null != zlzsField) {
                            zlzs = zlzsField.charAt(0);
                        }
                        if (zlzs == '2') {
                            // kpcs receives today's available quantity. The close-today record is
                            // given close flag '2' and the order's price, direction, account, seat
                            // and price type.
                            kpcs = (int) PbSTD.StringToValue(Item.getAsString(PbSTEPDefine.STEP_KYSL));

                            mTradeRecordZDWTPJ.mWTPrice = wtRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;

                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = wtRecord.mMMLB;

                            mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;

                            mTradeRecordZDWTPJ.mGDZH = wtRecord.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = wtRecord.mXWH;
                            mTradeRecordZDWTPJ.mSJType = wtRecord.mSJType;

                            mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                            mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                        } else {
                            // pcss receives the available quantity. The close record is given
                            // close flag '1'. The remainder record copies the order's own flag and
                            // fields.
                            pcss = (int) PbSTD.StringToValue(Item.getAsString(PbSTEPDefine.STEP_KYSL));
                            mTradeRecordZDWTPC.mWTPrice = wtRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;

                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = wtRecord.mMMLB;

                            mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;

                            mTradeRecordZDWTPC.mGDZH = wtRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = wtRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = wtRecord.mSJType;

                            mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                            mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                        }
                    } else {
                        pcss = (int) PbSTD.StringToValue(Item.getAsString(PbSTEPDefine.STEP_KYSL));
                        mTradeRecordZDWTPC.mWTPrice = wtRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = wtRecord.mWTPrice;

                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = wtRecord.mMMLB;

                        mTradeRecordZDWT.mKPBZ = wtRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = wtRecord.mMMLB;

                        mTradeRecordZDWTPC.mGDZH = wtRecord.mGDZH;
                        mTradeRecordZDWTPC.mXWH = wtRecord.mXWH;
                        mTradeRecordZDWTPC.mSJType = wtRecord.mSJType;

                        mTradeRecordZDWT.mGDZH = wtRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = wtRecord.mXWH;
                        mTradeRecordZDWT.mSJType = wtRecord.mSJType;
                    }
                }

            }

            // With no matching row, the remainder record takes the whole order. The quantity split
            // below then gives it all of wtsl, because kpcs and pcss are both 0.
            if (!bExist) {
                mTradeRecordZDWT.mStockCode = (wtRecord.mStockCode);
                mTradeRecordZDWT.mMarketCode = (wtRecord.mMarketCode);
                mTradeRecordZDWT.mWTSL = (wtRecord.mWTSL);
                mTradeRecordZDWT.mWTPrice = (wtRecord.mWTPrice);
                mTradeRecordZDWT.mKPBZ = (wtRecord.mKPBZ);
                mTradeRecordZDWT.mMMLB = (wtRecord.mMMLB);
                mTradeRecordZDWT.mGDZH = (wtRecord.mGDZH);
                mTradeRecordZDWT.mXWH = (wtRecord.mXWH);
                mTradeRecordZDWT.mSJType = (wtRecord.mSJType);
            }

        }
        // 再次计算平仓数量和开仓数量
        int wtsl = (int) PbSTD.StringToValue(wtRecord.mWTSL);
        // When bIsKaiPing is true, today's positions are used first. For example, wtsl 5 with kpcs
        // 4 and pcss 3 gives pjsl 4, pcss 1 and remainder 0. wtsl 10 gives 4, 3 and remainder 3.
        if (bIsKaiPing == true) {
            if (wtsl < pcss + kpcs) {
                if (wtsl <= kpcs) {
                    pjsl = wtsl;
                    pcss = 0;
                } else {
                    pjsl = kpcs;
                    pcss = wtsl - kpcs;
                }
            } else {
                pjsl = kpcs;
            }
        } else {
            // When bIsKaiPing is false, older positions are used first. With kpcs 4 and pcss 3,
            // wtsl 5 gives pjsl 2 and pcss 3, and wtsl 2 gives pjsl 0 and pcss 2. In both cases
            // the remainder is 0.
            if (wtsl < pcss + kpcs) {
                if (wtsl > pcss) {
                    pjsl = wtsl - pcss;
                } else {
                    pcss = wtsl;
                }
            } else {
                pjsl = kpcs;
            }
        }
        // Never negative. Each branch takes at most wtsl from the two position kinds, and when
        // wtsl covers both it takes exactly kpcs + pcss.
        int zdwtsl = wtsl - pjsl - pcss;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pjsl);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pcss);
        mTradeRecordZDWT.mWTSL = String.valueOf(zdwtsl);
    }

    /**
     * Both values are reset before the search, so a missing contract or trade data leaves margin 0
     * and step 0.01. The first tradable item whose market matches and whose quote code (or,
     * without mOptionData, trade code) matches supplies both values. mPriceDotLen is not changed.
     */
    public void refreshDWBZJ() {

        mDWBZJ = 0;
        mMinPriceStep = (float) 0.01;
        if (null == mOptionData && null == mTradeOptionData) {
            return;
        }
        String marketCode = "";
        // tradeCode is set only when mOptionData is null. With a quote record, the match therefore
        // goes through item.hqCode alone.
        String tradeCode = "";
        if (null != mOptionData) {
            marketCode = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        } else {
            marketCode = mTradeOptionData.tradeMarket;
            tradeCode = mTradeOptionData.tradeCode;
        }

        PbTradeData H = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == H) {
            return;
        }

        ArrayList<PbTradeDataItem> options = H.getCanTradeOptionList();
        if (null != options && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                PbTradeDataItem item = options.get(i);
                if (((null != mOptionData && !TextUtils.isEmpty(item.hqCode) && item.hqCode.equalsIgnoreCase(mOptionData.ContractID)) || (!TextUtils.isEmpty(tradeCode) && tradeCode.equalsIgnoreCase(item.tradeCode))) && item.tradeMarket.equalsIgnoreCase(marketCode)) {
                    mDWBZJ = PbSTD.StringToValue(item.strDWBZJ);
                    mMinPriceStep = PbSTD.StringToValue(item.strMinPrice);
                    break;
                }
            }
        }
    }

    /**
     * Returns true only when every tracked order has been reported filled. Status "2" returns true
     * at once, status "3" returns false, and otherwise today's order list is scanned.
     */
    public boolean refreshPCRecordStatus() {
        if (mTradeWTBHArray.size() == 0) {
            return false;
        }
        if (mTradeRecordQBPC.mWTZT.equals("2")) {
            return true;
        }
        if (mTradeRecordQBPC.mWTZT.equals("3")) {
            return false;
        }

        JSONObject dataDRWT = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        if (null == dataDRWT) {
            return false;
        }
        JSONArray arrayDRWT = (JSONArray) dataDRWT.get("data");
        if (null == arrayDRWT) {
            return false;
        }

        for (int i = 0; i < arrayDRWT.size(); i++) {
            JSONObject jItemDRWT = (JSONObject) arrayDRWT.get(i);
            String wtbh = jItemDRWT.getAsString(PbSTEPDefine.STEP_WTBH);
            String stockCode = jItemDRWT.getAsString(PbSTEPDefine.STEP_HYDM);
            for (int j = 0; j < mTradeWTBHArray.size(); j++) {
                // A row counts only if its order number is tracked and its contract matches the
                // close-all record. For example, with tracked ["A","B"] and both orders filled, A
                // is removed on its row and B on its row. The list is then empty, so the method
                // returns true.
                if (wtbh.equals(mTradeWTBHArray.get(j)) && stockCode.equalsIgnoreCase(mTradeRecordQBPC.mStockCode)) {
                    String wtzt = jItemDRWT.getAsString(PbSTEPDefine.STEP_WTZT);
                    if (PbDataTools.isTradeSucceed(wtzt)) {
                        // The removal is followed by break, so the shift of later indexes never
                        // affects this inner loop.
                        mTradeWTBHArray.remove(j);
                        if (mTradeWTBHArray.size() == 0) {
                            mTradeRecordQBPC.mWTZT = "2";
                            cancelTimer();
                            return true;
                        }
                    } else if (PbDataTools.isCDStatusEnabled(wtzt)) {
                        mTradeRecordQBPC.mWTZT = "1";
                    } else {
                        // Any state other than filled or cancellable ends the flow. During a quick
                        // reverse, an alert shows the ordered and filled quantities first. In
                        // every case the status becomes "3", the timer stops and the reverse flag
                        // is cleared.
                        if (mbKJFSRuning) {
                            String szZJ_NoPing = "持仓手数：" + jItemDRWT.getAsString(PbSTEPDefine.STEP_WTSL) + "，平仓成交手数：" + jItemDRWT.getAsString(PbSTEPDefine.STEP_CJSL) + "，"
                                    + "未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";

                            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                                    .builder()
                                    .setTitle("反手失败")
                                    .setMsg(szZJ_NoPing)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setNegativeButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        }
                        mTradeRecordQBPC.mWTZT = "3";
                        cancelTimer();
                        setKJFSRuning(false);
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * 查询成交明细
     */
    public void requestDetail() {
        // Queries tick data for the current quote record. Keys "4", "5" and "6" are sent with
        // "-1", mDealRequestMax (25 by default) and "1". The returned code goes into slot 3.
        if (null == mOptionData) {
            return;
        }

        PbJSONObject jsonDealDetail = new PbJSONObject();
        jsonDealDetail.put("4", "-1", false);
        jsonDealDetail.put("5", String.valueOf(mDealRequestMax), false);
        jsonDealDetail.put("6", "1", false);
        String reqData = jsonDealDetail.getString();

        if (null != mOptionData) {
            mRequestCode[3] = PbHQController.getInstance().HQQueryTick(mOwner, mReceiver, mOptionData.MarketID, mOptionData.ContractID, reqData);
        }
    }

    /**
     * 发起订阅请求
     *
     * @param selectedOption 期权
     * @param stockList      股票
     */
    public void requestHQPushData(PbCodeInfo selectedOption, ArrayList<PbCodeInfo> stockList, int viewId) {

        // A null list is replaced by a new one. A non-null caller list is appended to in place. A
        // null selectedOption keeps the previously stored contract.
        if (null == stockList) {
            stockList = new ArrayList<PbCodeInfo>();
        }
        if (null != selectedOption) {
            mOptionCodeInfo = selectedOption;
        }

        // The set starts empty, so entries already in the passed list are not checked for
        // duplicates.
        HashSet<String> existSet = new HashSet();
        // option
        if (null != mOptionCodeInfo && null != mOptionCodeInfo.ContractID) {
            stockList.add(mOptionCodeInfo);
            existSet.add(buildContractKey(mOptionCodeInfo.MarketID, mOptionCodeInfo.ContractID));
        }

        // positionlist
        if (viewId == 0) {
            // viewId 0 adds the contract of every position row that maps to a quote market above
            // 0. The mapping fills hqCode, and the keys skip contracts that are already queued.
            if (null != mListData_CC) {
                JSONArray array = (JSONArray) mListData_CC.get("data");
                if (null != array) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject json = (JSONObject) array.get(i);

                        String martketId = json.getAsString(PbSTEPDefine.STEP_SCDM);
                        String code = json.getAsString(PbSTEPDefine.STEP_HYDM);
                        StringBuffer hqCode = new StringBuffer();

                        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(martketId, code, hqCode, null);
                        if (hqMarket > 0) {
                            String newContract = buildContractKey(hqMarket, hqCode.toString());
                            if (!existSet.contains(newContract)) {
                                stockList.add(new PbCodeInfo((short) hqMarket, hqCode.toString()));
                                existSet.add(newContract);
                            }
                        }

                    }
                }
            }
        }
        // mystock
        if (viewId == 4) {
            // viewId 4 adds every self-selected contract that is not already queued. Any other
            // viewId subscribes only the current contract and the passed list.
            ArrayList<PbCodeInfo> selfList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
            for (int i = 0; i < selfList.size(); i++) {
                PbCodeInfo info = selfList.get(i);
                String newKey = buildContractKey(info.MarketID, info.ContractID);
                if (existSet.contains(newKey)) {
                    continue;
                }

                stockList.add(info);
                existSet.add(newKey);
            }
        }

        // 发起订阅
        PbJSONArray array = new PbJSONArray();
        // Each contract becomes an object string with "2" holding the market and "3" the code. The
        // array goes under "1", and the subscribe code is stored in slot 1.
        for (int i = 0; i < stockList.size(); i++) {
            PbCodeInfo codeInfo = stockList.get(i);
            PbJSONObject json = new PbJSONObject();
            json.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            json.put("3", codeInfo.ContractID, false);
            array.add(json.getString());
        }

        PbJSONObject json = new PbJSONObject();
        json.put("1", array.getString(), true);

        String orderWTNetQuoSubscribe = json.toJSONString();
        mRequestCode[1] = PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, orderWTNetQuoSubscribe);
    }

    /**
     * 查询可买卖数量
     */
    public void requestKMSL(String zhangting, String dieting, PbStockRecord stock, PbTradeDataItem item, char wtfs) {
        // Sends up to two quantity queries for the given contract. Direction '0' uses the
        // zhangting price and stores its code in slot 6. Direction '1' uses the dieting price and
        // stores its code in slot 8. Nothing is sent without trade data, without a login, or when
        // both stock and item are null.
        PbTradeData h = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == h) {
            return;
        }

        //处于未登录状态，下面功能不可查询
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return;
        }

        // 检查合约数据是否有效
        if (null == stock && null == item) {
            return;
        }

        String strMarket = "", strContract = "";
        // 获取编号+合约号码
        if (null != stock) {
            strMarket = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID, stock.GroupOffset);
            strContract = h.GetTradeCodeFromHQCode(stock.ContractID, mOptionData.ExchContractID, stock.MarketID);
        } else {
            strMarket = item.tradeMarket;
            strContract = item.tradeCode;
        }
        // 委托数量
        int mWTSL = 0;
        // 指定股东账户
        String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strMarket, mTbbz);
        // 指定席位号
        String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strMarket);
        String strWTPrice = "";
        // 开平标志
        char KPBZ = '0';
        PbTradeOrderParam param = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char JGLB = param.jglb, YXQ = param.yxq, CJLX = param.cjlx;

        // 买入数量
        if ((!zhangting.equalsIgnoreCase("0") && !zhangting.equalsIgnoreCase("--")) || wtfs == '1') {
            strWTPrice = zhangting;
            // Skipped when the price is "0" or "--", unless wtfs is '1'. The quantity is always 0
            // and the close flag is always '0'.
            mRequestCode[6] = PbJYDataManager.getInstance().Request_KMSL(
                    -1,
                    mOwner, mReceiver,
                    strMarket,
                    strContract,
                    '0',
                    KPBZ,
                    strWTPrice,
                    GDZH,
                    XWH,
                    mWTSL,
                    wtfs,
                    JGLB,
                    YXQ,
                    CJLX,
                    null,
                    mTbbz
            );
        }

        // 卖出数量
        if ((!dieting.equalsIgnoreCase("0") && !dieting.equalsIgnoreCase("--")) || wtfs == '1') {
            // Same rule as the buy query. The sell query uses the dieting price and the same
            // account, seat and price parameters.
            strWTPrice = dieting;
            mRequestCode[8] = PbJYDataManager.getInstance().Request_KMSL(
                    -1,
                    mOwner, mReceiver,
                    strMarket,
                    strContract,
                    '1',
                    KPBZ,
                    strWTPrice,
                    GDZH,
                    XWH,
                    mWTSL,
                    wtfs,
                    JGLB,
                    YXQ,
                    CJLX,
                    null,
                    mTbbz
            );
        }
    }

    /**
     * Requests trend data for the current quote record. Keys "4" to "7" are sent as 0 and "20" as
     * the compare-price type string. The code is stored in slot 0.
     */
    public void requestTrendLine() {
        if (null == mOptionData)
            return;
        JSONObject requestJson = new JSONObject();
        requestJson.put("4", 0);
        requestJson.put("5", 0);
        requestJson.put("6", 0);
        requestJson.put("7", 0);
        requestJson.put("20", PbViewTools.getCustomZDComparePriceTypeString(mOptionData));

        String reqData = requestJson.toJSONString();

        if (null != mOptionData) {
            mRequestCode[0] = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mOptionData.MarketID, mOptionData.ContractID, reqData);
        }
    }

    /**
     * 发起委托请求
     */
    public void requestWT(boolean bNeedResetFAK, PbWPTradeOrderViewHolder holder, PbWPTradeOrderFragment tradeOrderFragment) {
        // Builds an order from the manager's state: market and code from the quote record or the
        // trade item, direction, close flag and price from mMMLB, mKPBZ and mWTPrice, and the
        // quantity from the holder's amount field. The connection check runs before the tradable
        // check, and either one can stop the order before anything is sent.
        if (null == mOptionData && null == mTradeOptionData) {
            return;
        }

        String marketCode = "";
        String tradeCode = "";
        if (null != mOptionData) {
            marketCode = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null != tradeData) {
                tradeCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
            }
        } else {
            marketCode = mTradeOptionData.tradeMarket;
            tradeCode = mTradeOptionData.tradeCode;
        }

        // 指定股东账户
        String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(
                marketCode,
                "");
        // 指定席位号
        String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(
                marketCode);
        // The price type, validity and fill type come from the current price mode and the FOK/FAK
        // flags, read at the moment of sending.
        PbTradeOrderParam param = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char JGLB = param.jglb, YXQ = param.yxq, CJLX = param.cjlx;

        // DEFAULT_CHAIDAN_NUM_WP defaults to 0, which turns splitting off. With split 10, an
        // amount of 25 goes out in chunks of 10, 10 and 5, while an amount of 10 is sent as a
        // single order.
        int split = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);

        int wtsl = PbSTD.StringToInt(holder.getTradeAmount().getText().toString());

        // 创建委托对象
        final PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();
        // wtRecord is only needed by the chunked path and the tradable check. The single-order
        // branch passes the same values directly.
        wtRecord.mMarketCode = marketCode;
        wtRecord.mStockCode = tradeCode;
        wtRecord.mGDZH = GDZH;
        wtRecord.mXWH = XWH;
        wtRecord.mMMLB = mMMLB;
        wtRecord.mKPBZ = mKPBZ;
        wtRecord.mWTSL = holder.getTradeAmount().getText().toString();
        wtRecord.mWTPrice = mWTPrice;
        wtRecord.mSJType = this.getSJType();
        wtRecord.mBDFlag = 0;

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if (!checkContractTradable(wtRecord.mStockCode)) {
            return;
        }

        // The flag is "1" unless WP_TRADE_T_PLUS_ONE is stored as true, in which case it is sent
        // as an empty string.
        String mTPlusZeroFlag = "1";
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "WP_TRADE_T_PLUS_ONE", false)) {
            mTPlusZeroFlag = "";
        }

        if (split > 0 && split < wtsl) {
            if (null == mWTRequestCodeArray) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            requestWTInBackground(mWTRequestCodeArray, wtsl, split, wtRecord, JGLB, YXQ, CJLX, '1', "0", "1", mTPlusZeroFlag);
            tradeOrderFragment.showProgress();
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver
                    , marketCode, tradeCode, mMMLB, mKPBZ, holder.getTradeAmount().getText().toString(), mWTPrice, GDZH, XWH, 0, this.getSJType(),
                    JGLB, YXQ, CJLX,
                    '1', "0", wtRecord.mTBBZ, "1", mTPlusZeroFlag);

            tradeOrderFragment.showProgress();
        }

        // FOK/FAK are cleared only after the order has been handed off, so the order itself still
        // carries the flags chosen for it.
        if (bNeedResetFAK) {
            resetFOKFAKStatus();

            if (null != tradeOrderFragment) {
                tradeOrderFragment.invalidateFAKFOK();
            }
        }
    }

    /**
     * 委托撤单
     *
     * @param wt
     */
    public int requestWTCD(PbTradeLocalRecord wt, String wtbh) {
        // Looks through the cancellable list for the row with the given order number. If found and
        // still cancellable, it sends a cancel built from that row's fields and returns the code,
        // which is also stored in slot 12. It returns -1 when the list is null, the number is
        // absent, or the row is not cancellable.
        int ret = -1;
        PbTradeData h = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray drwtcdArray = h.GetDRWT_CD();
        JSONObject jItemDRWT = null;

        if (null != drwtcdArray) {
            PbLog.d("WTCD", "drwt" + drwtcdArray.size());
            for (int i = 0; i < drwtcdArray.size(); i++) {
                jItemDRWT = (JSONObject) drwtcdArray.get(i);
                String tempWTBH = jItemDRWT.getAsString(PbSTEPDefine.STEP_WTBH);
                // This overwrites wt.mStockCode for every row visited, not only the match. After
                // the loop, the field holds the code of the last row examined.
                wt.mStockCode = jItemDRWT.getAsString(PbSTEPDefine.STEP_HYDM);
                if (TextUtils.isEmpty(wt.mStockCode)) {
                    continue;
                }
                String xwh = PbTradeData.getXWH(wt.mMarketCode, jItemDRWT.getAsString(PbSTEPDefine.STEP_XWH));
                // The account is filled only once, from the first non-empty row visited, and then
                // kept for all later rows.
                if (TextUtils.isEmpty(wt.mGDZH)) {
                    wt.mGDZH = PbTradeData.getGDZH(wt.mMarketCode, jItemDRWT.getAsString(PbSTEPDefine.STEP_TBBZ), jItemDRWT.getAsString(PbSTEPDefine.STEP_GDH));
                }

                if (tempWTBH.equalsIgnoreCase(wtbh)) {
                    String wtzt = jItemDRWT.getAsString(PbSTEPDefine.STEP_WTZT);
                    if (!PbDataTools.isCDStatusEnabled(wtzt)) {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        break;
                    }
                    String mdp = jItemDRWT.getAsString(PbSTEPDefine.STEP_KZZD);
                    PbLog.d("WTCD", wt.mWTBH);
                    mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                            jItemDRWT.getAsString(PbSTEPDefine.STEP_WTBH), jItemDRWT.getAsString(PbSTEPDefine.STEP_WTRQ),
                            wt.mGDZH, jItemDRWT.getAsString(PbSTEPDefine.STEP_SCDM), jItemDRWT.getAsString(PbSTEPDefine.STEP_HYDM), xwh,
                            jItemDRWT.getAsString(PbSTEPDefine.STEP_XDXW), mdp);

                    ret = mRequestCode[12];
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Nothing is sent when the trade module or the trade data is missing. Otherwise the request
     * goes out with the current connection's cid.
     */
    public void requestWTSynFlash() {
        if (null != mTradeService) {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null != data) {
                mTradeService.WTSynFlash(data.cid, 0, "");
            }
        }
    }

    /**
     * Only sends the funds request. updateZJData later reads the result from the trade data.
     */
    public void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver, "", "");
    }

    public void resetFOKFAKStatus() {
        mbFak = false;
        mbFok = false;
    }

    /**
     * Keeps the handler for the cloud trading queries and registers this manager as one of its
     * message listeners.
     */
    public void setHandler(TradeDetailHandler handler) {
        mTradeDetailHandler = handler;
        handler.addOnMsgListeners(this, 0);
    }

    /**
     * Read by refreshPCRecordStatus, which decides whether to show the failed-reverse alert and
     * clears this flag when it gives up.
     */
    public void setKJFSRuning(boolean runing) {
        mbKJFSRuning = runing;
    }

    /**
     * 更改快捷下单相关参数
     *
     * @param mode
     */
    public void setOrderMode(int mode) {
        // Stored as the value returned by getOrderMode, replacing the default of 201.
        m2Key3CheckModule = mode;
    }

    /**
     * 显示价格，设置页面滑动选择不同的选项设定委托价格，设置后滑动选择则清除
     *
     * @param price
     */
    public void setPriceEditContent(String price, EditText mEditTradePrice, PbTradeOrderCodePriceKeyBoard mPriceKeyboad, PbWPTradeOrderViewHolder holder) {
        // Turns a price label into a price mode and updates the price field and keys to match. It
        // acts only for a market that isWPMarket accepts, or, when no quote market is set, on the
        // Hong Kong outer-market setting with a trade item. Otherwise it returns without touching
        // the field.
        if (null == mOptionCodeInfo && null == mTradeOptionData) {
            return;
        }

        int marketId = 0;
        if (null != mOptionCodeInfo) {
            marketId = mOptionCodeInfo.MarketID;
        }
        boolean isWpMarket = false;
        if (marketId <= 0 && PbGlobalData.getInstance().isHKWaiPan()) {
            if (null != mTradeOptionData) {
                isWpMarket = true;
            }
        }

        if (PbDataTools.isWPMarket(marketId)) {
            mMarketType = 11;
        } else {
            if (!isWpMarket) {
                return;
            }
            mMarketType = 11;
        }

        if (mMarketType == 11) {
            // A negative result from IsHave means the label is not one of the preset types. An
            // empty or unknown label becomes mode -1, meaning a typed-in price.
            int pos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, price);
            if (!price.isEmpty() && pos >= 0) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[pos];
            } else {
                mSellWTPriceMode = -1;
            }
        }

        // With the one-step option on, the label is taken from sKjbjTypesSH at the mode index. Its
        // last character is replaced by "超一", so a label of length n keeps its first n - 1
        // characters.
        if (mbIsChaoYiUse && mSellWTPriceMode >= 0) {
            price = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode];
            int len = price.length();
            price = price.substring(0, len - 1) + "超一";
        }

        mEditTradePrice.setText(price);

        // Modes -1, 0, 1 and 2, or the one-step option, keep FOK/FAK and the price step buttons
        // usable. Every other mode clears both flags, updates their display and disables those
        // controls.
        if (mSellWTPriceMode == -1 || mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2 || mbIsChaoYiUse) {
            if (null != mPriceKeyboad) {
                mPriceKeyboad.setFOKFAKEnabled(true);
                mPriceKeyboad.setSJListAdapterSelectIndex(-1);// 选中自定义价格
            }
            holder.getAddPriceBtn().setEnabled(true);
            holder.getReducePriceBtn().setEnabled(true);
        } else {
            mbFak = false;
            mbFok = false;
            holder.showFOK(mbFok, mPriceKeyboad);
            holder.showFAK(mbFak, mPriceKeyboad);
            if (null != mPriceKeyboad) {
                mPriceKeyboad.setFOKFAKEnabled(false);
            }
            holder.getAddPriceBtn().setEnabled(false);
            holder.getReducePriceBtn().setEnabled(false);
        }

        // For modes 0 to 2, the one-step key is disabled, but only while that option is on.
        if (mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2) {
            if (mbIsChaoYiUse && null != mPriceKeyboad) {
                mPriceKeyboad.setChaoYiEnable(false);
            }
        }
    }

    /**
     * 设定操作期权的hqdata数据
     */
    public void setStockData(PbCodeInfo stock) {
        // mOptionData is assigned only on the fallback path. A successful quote lookup leaves it
        // unchanged. On failure, the name table is searched for the same market and a code equal
        // when case is ignored, and static fields are copied into a fresh record. If no row
        // matches, mOptionData keeps its earlier value and the steps below run on that record.
        if (null == stock) {
            return;
        }

        PbStockRecord stockRecord = new PbStockRecord();

        if (!getQHStockHQData(stockRecord, stock, false)) {
            ArrayList<PbNameTableItem> stocks = PbHQDataManager.getInstance().getNameTableArray(stock.MarketID);
            if (stocks != null) {
                for (int i = 0, in = stocks.size(); i < in; i++) {
                    PbNameTableItem optionData = stocks.get(i);
                    if (optionData != null && optionData.MarketID == stock.MarketID
                            && stock.ContractID.equalsIgnoreCase(optionData.ContractID)) {
                        mOptionData = stockRecord;
                        mOptionData.PriceDecimal = optionData.PriceDecimal;
                        mOptionData.PriceRate = optionData.PriceRate;
                        mOptionData.VolUnit = optionData.VolUnit;
                        mOptionData.ContractName = optionData.ContractName;
                        mOptionData.ContractID = optionData.ContractID;
                        mOptionData.MarketID = optionData.MarketID;
                        mOptionData.GroupCode = optionData.GroupCode;

                        mOptionData.GroupOffset = optionData.GroupOffset;
                        mOptionData.ExchContractID = optionData.ExchContractID;
                        mOptionData.GroupOffset = optionData.GroupOffset;
                        mOptionData.GroupFlag = optionData.GroupFlag;

                        break;
                    }
                }
            }


            if (mOptionData == null) {
                return;
            }

            // Fills the market code, trade fields, session start and end (four entries each) and
            // group flag from the market and group tables.
            PbGroupInfoRecord marketInfo = PbHQDataManager.getInstance().searchMarketGroupInfo(mOptionData.MarketID, mOptionData.ContractID);
            PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(mOptionData.MarketID);
            if (marketInfoRecord != null) {
                mOptionData.MarketCode = marketInfoRecord.Code;
            }

            // 按合约查到的市场分组信息
            if (marketInfo != null) {
                mOptionData.TradeFields = marketInfo.TradeFields;
                PbSTD.memcpy(mOptionData.Start, marketInfo.Start, 4);
                PbSTD.memcpy(mOptionData.End, marketInfo.End, 4);
                mOptionData.GroupFlag = marketInfo.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + mOptionData.HQRecord.MarketID + ",code=" + mOptionData.HQRecord.ContractID);
            }
        }
    }

    /**
     * 快捷反手
     */
    public void startKJFS() {
        // Sets the close-all status to "1" and starts the cancel timer. The timer acts only on
        // order numbers that are already in mTradeWTBHArray.
        if (null == mTradeRecordQBPC || null == mTradeRecordKJFS) {
            return;
        }
        mTradeRecordQBPC.mWTZT = "1";

        startTimedWTCD(mOwner, mReceiver);
    }

    /**
     * 更新成交记录, 行情返回
     */
    public void updateCJList() {
        // Passes mDealShowMax (20 by default) as the limit to the filter. A null result keeps the
        // previous list.
        ArrayList<PbCJListData> cjArray = PbHQDataManager.getInstance().getFilterDealList(mOptionData, mDealDataArray, mDealShowMax);

        if (null != cjArray) {
            mCJDataArray.clear();
            mCJDataArray.addAll(cjArray);
        }
    }

    /**
     * A null global current option or trade option keeps the previously stored value. With a quote
     * contract, both branches subscribe, refresh margin and tick size and reset the amount; they
     * differ only in how mOptionData is filled. mOptionData must be set before refreshDWBZJ, which
     * reads it. With only a trade item, nothing is subscribed.
     */
    public void updateOptionDataForResume(PbWPTradeOrderViewHolder holder, int viewId) {
        // 获取当前的期权代码
        if (PbGlobalData.getInstance().getCurrentOption() != null)
            mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();

        // 获取当前的交易合约信息
        if (PbGlobalData.getInstance().getCurrentTradeOption() != null)
            mTradeOptionData = PbGlobalData.getInstance().getCurrentTradeOption();

        // 获取期权数据
        if (null != mOptionCodeInfo) {
            PbStockRecord bfStockData = new PbStockRecord();
            if (getQHStockHQData(bfStockData, mOptionCodeInfo, false)) {
                mOptionData = bfStockData;
                requestHQPushData(mOptionCodeInfo, null, viewId);
                refreshDWBZJ();
                holder.initKMSLAmount();
            } else {
                setStockData(mOptionCodeInfo);
                requestHQPushData(mOptionCodeInfo, null, viewId);
                refreshDWBZJ();
                holder.initKMSLAmount();
            }
        } else if (mTradeOptionData != null) {
            refreshDWBZJ();
            holder.initKMSLAmount();
        }
    }

    /**
     * Without trade data, an empty object is kept, or mMoney is left as it was if it was already
     * set.
     */
    public void updateZJData() {
        if (null == mMoney) {
            mMoney = new JSONObject();
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != data) {
            mMoney = data.GetMoney();
        }
    }

    /**
     * Asks the reconnect manager about the current connection id. Both requestWT overloads stop
     * when it returns false.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * 查询期权和商品现货的hq行情
     *
     * @return
     */

    public boolean getQHStockHQData(PbStockRecord stockRecord, short market, String stockCode, boolean indexOnly) {
        // Returns false for a null record, market 0 or an empty code, before the quote data
        // manager is consulted. indexOnly is not passed on.
        boolean result = false;
        if (null == stockRecord || market == 0 || TextUtils.isEmpty(stockCode)) {
            return false;
        }

        result = PbHQDataManager.getInstance().getHQData(stockRecord, market, stockCode, 0);
        return result;
    }

    /**
     * The handler callbacks from here down have empty bodies. Messages reaching this listener
     * cause no action.
     */
    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    /**
     * Returns true for every message without looking at it.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        return true;
    }

    /**
     * 查询当天的成交
     */
    @Deprecated
    public void requestDRCJ() {
    }

    /**
     * 查询当天的委托
     */
    @Deprecated
    public void requestDRWT() {
    }

    /**
     * Has an empty body, like the other deprecated query methods above it, so calling it sends
     * nothing.
     */
    @Deprecated
    public void requestHoldStock(String strMarketCode, String strCode) {
    }

    /**
     * Sends a caller-built record, including its own bdflag and tbbz, using the same splitting
     * rule as the other requestWT. The T+0 flag is "1" unless WP_TRADE_T_PLUS_ONE is stored as
     * true. The price parameters are computed before the connection and tradable checks. A single
     * order stores its code in slot 5.
     */
    public void requestWT(PbTradeLocalRecord wtRecord, boolean bNeedResetFAK, PbWPTradeOrderFragment tradeOrderFragment) {
        int split = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);

        int wtsl = PbSTD.StringToInt(wtRecord.mWTSL);

        PbTradeOrderParam param = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char JGLB = param.jglb, YXQ = param.yxq, CJLX = param.cjlx;

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if (!checkContractTradable(wtRecord.mStockCode)) {
            return;
        }

        String mTPlusZeroFlag = "";
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "WP_TRADE_T_PLUS_ONE", false)) {
            mTPlusZeroFlag = "";
        } else {
            mTPlusZeroFlag = "1";
        }

        if (split > 0 && split < wtsl) {
            if (null == mWTRequestCodeArray) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            requestWTInBackground(mWTRequestCodeArray, wtsl, split, wtRecord, JGLB, YXQ, CJLX, '1', "0", "1", mTPlusZeroFlag);
            tradeOrderFragment.showProgress();
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mMMLB,
                    wtRecord.mKPBZ, wtRecord.mWTSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, JGLB, YXQ, CJLX, '1', "0", wtRecord.mTBBZ, "1", mTPlusZeroFlag);
            tradeOrderFragment.showProgress();
        }

        if (bNeedResetFAK) {
            resetFOKFAKStatus();

            if (null != tradeOrderFragment) {
                tradeOrderFragment.invalidateFAKFOK();
            }
        }
    }
}
