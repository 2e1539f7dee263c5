/*
 * Holds the state and the outgoing requests behind a stop-loss opening order page: the chosen
 * contract and its quote record, the price mode picked from quick-quote labels, the margin and
 * price step of the contract, and the request ids returned by the trade and quote managers.
 * updateOptionDataForResume resolves the contract from quote data or the local name table,
 * subscribes to pushes and refreshes margin and tick. setPriceEditContent and
 * getMCurrentKJBJContent turn a quick-quote label or list position into mSellWTPriceMode, which
 * requestWT and requestKMSL turn into price parameters. requestWT sends an order, splitting it on
 * mWorkerThread when the quantity exceeds the market maximum, and requestYunZSKC sends stop-loss
 * and stop-gain details for an order number.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeZSOrderFragment;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeZSOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

/**
 * Page-scoped data holder and request sender for stop-loss opening orders; it keeps its working
 * values in public fields that the view and fragment read and write directly, and it registers
 * itself as a message listener through setHandler.
 */
public class TradeZSOrderManager implements OnHandlerMsgListener {
    private static volatile TradeZSOrderManager instance;
    /**
     * Passed, together with receiverModule, as the owner and receiver module ids to every trade
     * and quote request this class sends.
     */
    private int ownerModule;
    private int receiverModule;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public JSONObject mMoney;// 资金
    /**
     * Filled by sendWTChunks on the worker thread with one entry per batched order, keyed by the
     * returned request id with the chunk quantity as text; requestWT clears it before each batched
     * send.
     */
    public HashMap<Integer, String> mOpenZSWTRequests;//开仓止损批量委托封装

    /**
     * Twenty slots for request ids; slot 1 holds the quote subscription, slot 5 a single order,
     * slot 6 the buy-side and slot 8 the sell-side available-quantity query.
     */
    public int[] mRequestCode;
    public float mDWBZJ;//单位保证金(期货/期权)
    public String mTbbz;// 套保标志
    public int[] mKMSL;// 可买数量，可卖数量
    public char mMMLB;//买卖类别
    public char mKPBZ;//开平标志

    public boolean mIsWTCDSucess = false;

    public String mSJPrice;// 市价

    public ArrayList<String> mOpenZSTradeWTBHArray;//委托成功的委托号
    public ArrayList<String> mOpenZSTradeWTSLArray;//委托成功的委托数量
    /**
     * 用户模式
     */
    public int mKeysMode = 0;


    /**
     * Chooses which price field ('0' or '1') the gain and loss helpers read, whether target prices
     * add or subtract the difference, and the direction requestYunZSKC sends.
     */
    public int m2Key3CheckModule = 0;//0:buy 1:sell
    public boolean mbTradeModeAuto = false;

    public PbCodeInfo mOptionCodeInfo = null;
    public PbStockRecord mOptionData = null;
    public String mCurrentWTSL;//当期委托数量

    public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();


    // 委托价格
    public String mWTPrice;

    public boolean mbFok = false;
    public boolean mbFak = false;
    public boolean mIsJC = false;
    public String mCurrentKJBJContent = "";
    /**
     * Current price mode; -1 means no quick-quote label matched, otherwise it comes from
     * preferences or from the PbQqSJPopWindow mode arrays, and it feeds getSJType, the price
     * parameters and the statistics mode.
     */
    public int mSellWTPriceMode = -1;
    /**
     * Loaded from preferences by loadSurplusMode; when true, getPriceModeForStatics remaps modes 0
     * to 2 and setPriceEditContent rewrites the label suffix.
     */
    public boolean mbIsChaoYiUse = false;
    public ArrayList<PbFutureOption> mQQCCList;

    public int mStatusPC = 0;
    public int mStatusInCC = 0;
    /**
     * 最小价格变动单位
     */
    public float mMinPriceStep = 0.01f;
    /**
     * Text form of the price step taken from the matched tradable item; refreshDWBZJ resets it to
     * an empty string before each lookup, and getMinStep returns it.
     */
    public String mStrMinStep = "";
    /**
     * Decimal length passed to getPriceByStep when getPriceBySettings shifts a price by one step.
     */
    public int mPriceDotLen = 2;


    /**
     * Quantity increment read from preferences by getTradeSettings, 1 when the preference is
     * absent.
     */
    public int mAmountChangeNum = 1;

    /**
     * Selects which pair of PbQqSJPopWindow arrays getMCurrentKJBJContent and setPriceEditContent
     * read; only getMarket and setPriceEditContent write it, so a position lookup depends on one
     * of them having run for the current contract.
     */
    private int kjbjType = 2;//当前快捷报价的类型

    /**
     * Source for getRawSearchResult and getSearchResult; nothing in this class fills it.
     */
    public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<PbStockSearchDataItem>();

    /**
     * Built by initSearchStockList and pruned by removeUnsupportedStocks.
     */
    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();

    //处理快捷方式记录的值
    public boolean mbKJFSRuning = false;
    // 委托界面是否返回
    public boolean mIsWTBack = true;

    public boolean mbInitInputAmount = false; // 是否需要初始化数量

    /**
     * Executor supplied by the owner; sendWTAsync runs batched order sending on it so the calling
     * thread is not held by the pauses between chunks.
     */
    public ExecutorService mWorkerThread;


    /**
     * initFields runs before the module ids are stored; this order works because initFields only
     * allocates fields and reads preferences and sends no request.
     */
    public TradeZSOrderManager(int ownerId, int receiverId, ExecutorService workerThread) {
        initFields();
        ownerModule = ownerId;
        receiverModule = receiverId;
        mWorkerThread = workerThread;
    }

    /**
     * Queues the whole chunked send and returns at once, so when requestWT returns the request map
     * may still be filling.
     */
    private void sendWTAsync(HashMap<Integer, String> requestMap, int amount, int maxCount,
                             final PbTradeLocalRecord tradeRecord, char jglb, char yxq,
                             char cjlx, char wcftj, String zsjg, String xdyy) {
        mWorkerThread.execute(() -> sendWTChunks(amount, maxCount, tradeRecord, jglb, yxq,
                cjlx, wcftj, zsjg,
                xdyy, requestMap));
    }

    /**
     * 移除不支持的数据
     */
    private void removeUnsupportedStocks() {
        // With no search list or no current trade data the list is left as it is.
        if (TradeZSOrderManager.this.mSearchStockList == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = TradeZSOrderManager.this.mSearchStockList.size() - 1; i >= 0; i--) {
            PbStockSearchDataItem stockItem = TradeZSOrderManager.this.mSearchStockList.get(i);
            if (stockItem == null) {
                continue;
            }
            String strSearchItemCode = stockItem.code;
            // Codes are upper-cased before the support check; a null or empty code or extcode is
            // passed through unchanged.
            if (!TextUtils.isEmpty(strSearchItemCode)) {
                strSearchItemCode = strSearchItemCode.toUpperCase();
            }
            String strSearchItemExtCode = stockItem.extcode;
            if (!TextUtils.isEmpty(strSearchItemExtCode)) {
                strSearchItemExtCode = strSearchItemExtCode.toUpperCase();
            }
            // An item is dropped when either its code or its extcode returns 2 from isSupportTAS;
            // any other result keeps it.
            if (tradeData.isSupportTAS(stockItem.tradeMarket, strSearchItemCode) == 2
                    || tradeData.isSupportTAS(stockItem.tradeMarket, strSearchItemExtCode) == 2) {
                TradeZSOrderManager.this.mSearchStockList.remove(i);
            }
        }
    }

    /**
     * Allocates the request id slots, the batched-order map, the quantity array, the money object,
     * the three local records and the order number lists, sets the hedge flag and reads the order
     * settings from preferences.
     */
    private void initFields() {
        mRequestCode = new int[20];

        mOpenZSWTRequests = new HashMap<Integer, String>();
        mKMSL = new int[4];

        mMoney = new JSONObject();

        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }

        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }

        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }

        mOpenZSTradeWTBHArray = new ArrayList<String>();
        mOpenZSTradeWTSLArray = new ArrayList<String>();

        // Default hedge flag "1"; requestKMSL and requestWT pass it to the account lookup and to
        // every order.
        mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "trade data manager init. tbbz:" + mTbbz);
        //获取下单设置
        this.getTradeSettings();

    }

    private boolean checkTradable(String tradeCode) {
        // An empty trade code shows a modal alert on the current activity and returns false, which
        // makes requestWT stop before sending anything.
        if (TextUtils.isEmpty(tradeCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder().setMsg("该合约暂不支持交易")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", view -> {
                    })
                    .show();
            return false;
        }
        return true;
    }

    /**
     * 分批发送委托
     *
     * @param amount          委托数量
     * @param maxCount        最大委托数量
     * @param tradeRecord     委托记录
     * @param jglb            价格类别
     * @param yxq             有效期
     * @param cjlx            成交类型
     * @param wcftj           委存非条件
     * @param zsjg            止损价格
     * @param xdyy            下单原因
     * @param meiPiCDTJMap    委托请求码与委托数量的映射
     */
    private void sendWTChunks(int amount,
                              int maxCount,
                              PbTradeLocalRecord tradeRecord,
                              char jglb,
                              char yxq,
                              char cjlx,
                              char wcftj,
                              String zsjg,
                              String xdyy,
                              HashMap meiPiCDTJMap) {

        String szCDValue = null;//委托量
        int restAmount = amount;//剩余委托量
        // Splits the total into chunks of at most maxCount; for amount 25 and maxCount 10 the loop
        // sends 10, 10 and then 5, and leaves three entries in the map.
        while (restAmount > 0) {
            int tmpAmount = 0;
            if (restAmount > maxCount) {
                tmpAmount = maxCount;
            } else {
                tmpAmount = restAmount;
            }

            restAmount -= tmpAmount;
            szCDValue = PbSTD.IntToString(tmpAmount);

            // Each chunk is a separate order built from the shared record, with only the quantity
            // text changing between requests.
            int nRequestId = PbJYDataManager.getInstance().Request_WT(-1, ownerModule, receiverModule,
                    tradeRecord.mMarketCode,
                    tradeRecord.mStockCode, tradeRecord.mMMLB,
                    tradeRecord.mKPBZ,
                    szCDValue,
                    tradeRecord.mWTPrice,
                    tradeRecord.mGDZH,
                    tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType,
                    jglb,
                    yxq, cjlx,
                    wcftj, zsjg,
                    tradeRecord.mTBBZ,
                    xdyy);
            // Records the request id with its chunk quantity so a reply can be matched to the
            // quantity it covers.
            meiPiCDTJMap.put(nRequestId, szCDValue);
            PbLog.d("CDLOG", " new wt cd:" + nRequestId + " size:" + meiPiCDTJMap.size());
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createBatchWTSendLog(tradeRecord, tradeRecord.mStockCode,
                    szCDValue));

            try {
                // Pauses 10 ms between chunks; an interruption is printed and the loop goes on, so
                // every chunk is still sent.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expected money gain as the stop-gain price difference times the contract multiplier times
     * the entered amount, formatted with 2 as the decimal count; returns an empty string for the
     * listed price modes, without option data, trade data or login, or when the amount or
     * difference is empty or "0".
     */
    public String getGain(PbTradeZSOrderViewHolder mHolder) {
        int nMode = this.mSellWTPriceMode;
        String value = "";
        switch (nMode) {
            // These price modes produce no gain figure; the value stays empty.
            case 5:
            case 6:
            case 7:
            case 9:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19: {
                break;
            }
            default: {
                if (mOptionData != null) {
                    String gainDifferentValueStr = mHolder.getEtStopGainPriceDiff().getText().toString();
                    String buyAmount = mHolder.getTradeAmount().getText().toString();
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData == null) {
                        return value;
                    }
                    // A logged-out account yields an empty string rather than a figure.
                    boolean bLMM = PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag;
                    if (bLMM == false) {
                        return value;
                    }
                    if (TextUtils.isEmpty(buyAmount)) {
                        return value;
                    }
                    // The trade market here is derived from MarketID with GroupFlag.
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupFlag);

                    // getMSSL falls back to 1 without trade data, but this path has already
                    // returned in that case.
                    int mssl = getMSSL(tradeMarket, tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID));//获取每手的股数
                    if (TextUtils.isEmpty(gainDifferentValueStr) || "0".equals(gainDifferentValueStr)) {
                        value = "";
                    } else {
                        // Worked example: a difference of 2, a multiplier of 10 and an amount of 3
                        // give 2 * 10 * 3 = 60.
                        Float gainValue = PbSTD.StringToValue(gainDifferentValueStr) * mssl * PbSTD.StringToInt(buyAmount) * 1f;
                        value = PbViewTools.getStringByFloatPrice(gainValue, 2);
                    }
                } else {
                    value = "";
                }
                break;
            }
        }
        return value;
    }

    /**
     * Stop-gain difference as a percentage of the entered order price; for a price of 10 and a
     * difference of 0.5 the result is 0.5 * 100 / 10 = 5, formatted with 2 decimals.
     */
    public String getGainPercent(PbTradeZSOrderViewHolder mHolder) {
        float price;
        // The buy-open mode reads the '0' price field and any other mode the '1' field.
        if(this.m2Key3CheckModule == 0){
            price = PbSTD.StringToValue(mHolder.getPriceEditContent('0'));
        }else{
            price = PbSTD.StringToValue(mHolder.getPriceEditContent('1'));
        }
        String value = "";
        // A zero or unparsable price returns an empty string, which also keeps the division from
        // running with a zero divisor.
        if(price == 0f || mOptionData == null){
            return value;
        }else{
            String gainDifferentValueStr = mHolder.getEtStopGainPriceDiff().getText().toString();
            if (TextUtils.isEmpty(gainDifferentValueStr) || "0".equals(gainDifferentValueStr)) {
            } else {
                Float gainValue = PbSTD.StringToValue(gainDifferentValueStr) * 100f / price;
                value = PbViewTools.getFormatDotlenPrice(String.valueOf(gainValue), 2);
            }
        }
        return value;
    }

    /**
     * Target stop-gain price: buy-open adds the difference to the order price, the other mode
     * subtracts it, and the result is formatted with the contract's PriceDecimal.
     */
    public String getGainPrice(PbTradeZSOrderViewHolder mHolder) {
        String gainDifferentValueStr = mHolder.getEtStopGainPriceDiff().getText().toString();
        String value = "";
        if(this.m2Key3CheckModule == 0) {
            float price = PbSTD.StringToValue(mHolder.getPriceEditContent('0'));
            if (price == 0f || mOptionData == null) {
                return value;
            } else {
                if (TextUtils.isEmpty(gainDifferentValueStr) || "0".equals(gainDifferentValueStr)) {
                } else {
                    // Worked example for buy-open: price 10 and difference 0.5 give 10.5.
                    Float gainValue = price + PbSTD.StringToValue(gainDifferentValueStr);
                    value = PbViewTools.getStringByFloatPrice(gainValue, mOptionData.PriceDecimal);
                }
            }
        }else{// 卖出开仓，卖出委托价的止盈止损符号颠倒
            float price = PbSTD.StringToValue(mHolder.getPriceEditContent('1'));
            if (price == 0f || mOptionData == null) {
                return value;
            } else {
                if (TextUtils.isEmpty(gainDifferentValueStr) || "0".equals(gainDifferentValueStr)) {
                } else {
                    // Worked example for the other mode: price 10 and difference 0.5 give 9.5.
                    Float gainValue = price - PbSTD.StringToValue(gainDifferentValueStr);
                    value = PbViewTools.getStringByFloatPrice(gainValue, mOptionData.PriceDecimal);
                }
            }
        }
        return value;
    }

    /**
     * Reads the preference again on every call, so a change made in settings shows up without
     * rebuilding this object.
     */
    public boolean getIsSurplus() {
        this.loadSurplusMode();
        return this.mbIsChaoYiUse;
    }

    public int getKeyMode() {
        return mKeysMode;
    }

    /**
     * Expected money loss, computed like getGain from the stop-loss difference, multiplier and
     * amount; the set of modes that yield an empty string here also includes 31 and 32.
     */
    public String getLoss(PbTradeZSOrderViewHolder mHolder) {
        String value = "";
        int nMode = mSellWTPriceMode;
        // For these price modes no loss figure is produced.
        switch (nMode) {
            case 5:
            case 6:
            case 7:
            case 9:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 31:
            case 32: {
                break;
            }
            default: {
                if (mOptionData != null) {
                    String lostDifferentValueStr = mHolder.getEtStopLossPriceDiff().getText().toString();
                    String buyAmount = mHolder.getTradeAmount().getText().toString();
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData == null) {
                        return value;
                    }
                    boolean bLMM = PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag;
                    if (bLMM == false) {
                        return value;
                    }
                    if (TextUtils.isEmpty(buyAmount)) {
                        return value;
                    }
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupFlag);
                    int mssl = getMSSL(tradeMarket, tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID));//获取每手的股数
                    if (TextUtils.isEmpty(lostDifferentValueStr) || "0".equals(lostDifferentValueStr)) {
                        value = "";
                    } else {
                        // Worked example: a difference of 1.5, a multiplier of 10 and an amount of
                        // 2 give 1.5 * 10 * 2 = 30.
                        Float lostValue = PbSTD.StringToValue(lostDifferentValueStr) * mssl * PbSTD.StringToInt(buyAmount) * 1f;
                        value = PbViewTools.getStringByFloatPrice(lostValue, 2);
                    }
                } else {
                    value = "";
                }
                break;
            }
        }
        return value;
    }

    /**
     * Same computation as getGainPercent but on the stop-loss difference; price 20 and difference
     * 1 give 1 * 100 / 20 = 5.
     */
    public String getLossPercent(PbTradeZSOrderViewHolder mHolder) {
        float price;
        if(this.m2Key3CheckModule == 0){
            price = PbSTD.StringToValue(mHolder.getPriceEditContent('0'));
        }else{
            price = PbSTD.StringToValue(mHolder.getPriceEditContent('1'));
        }
        String value = "";
        if(price == 0f || mOptionData == null){
            return value;
        }else{
            String gainDifferentValueStr = mHolder.getEtStopLossPriceDiff().getText().toString();
            if (TextUtils.isEmpty(gainDifferentValueStr) || "0".equals(gainDifferentValueStr)) {
            } else {
                Float gainValue = PbSTD.StringToValue(gainDifferentValueStr) * 100f / price;
                value = PbViewTools.getFormatDotlenPrice(String.valueOf(gainValue), 2);
            }
        }
        return value;
    }

    /**
     * Target stop-loss price, the mirror of getGainPrice: buy-open subtracts the difference from
     * the order price, the other mode adds it.
     */
    public String getLossPrice(PbTradeZSOrderViewHolder mHolder) {
        String gainDifferentValueStr = mHolder.getEtStopLossPriceDiff().getText().toString();
        String value = "";
        if(this.m2Key3CheckModule == 0) {
            float price = PbSTD.StringToValue(mHolder.getPriceEditContent('0'));
            if (price == 0f || mOptionData == null) {
                return value;
            } else {
                if (TextUtils.isEmpty(gainDifferentValueStr) || "0".equals(gainDifferentValueStr)) {
                } else {
                    // Worked example for buy-open: price 10 and difference 0.5 give 9.5.
                    Float gainValue = price - PbSTD.StringToValue(gainDifferentValueStr);
                    value = PbViewTools.getStringByFloatPrice(gainValue, mOptionData.PriceDecimal);
                }
            }
        }else{
            float price = PbSTD.StringToValue(mHolder.getPriceEditContent('1'));
            if (price == 0f || mOptionData == null) {
                return value;
            } else {
                if (TextUtils.isEmpty(gainDifferentValueStr) || "0".equals(gainDifferentValueStr)) {
                } else {
                    // Worked example for the other mode: price 10 and difference 0.5 give 10.5.
                    Float gainValue = price + PbSTD.StringToValue(gainDifferentValueStr);
                    value = PbViewTools.getStringByFloatPrice(gainValue, mOptionData.PriceDecimal);
                }
            }
        }
        return value;
    }

    /**
     * Turns a position in the list returned by getMarket into a label and price mode, using the
     * arrays chosen by kjbjType; it sets both mCurrentKJBJContent and mSellWTPriceMode as side
     * effects.
     */
    public String getMCurrentKJBJContent(int position) {
        // 快捷报价的位置跳过前5个自定义的逻辑关联码
        if (kjbjType == 3)//深证
        {
            mCurrentKJBJContent = "";
            // The position is offset by 5 because getMarket leaves out the first five entries;
            // position 0 reads index 5. An index past the end leaves the label empty and the mode
            // unchanged.
            if (position + 5 < PbQqSJPopWindow.sKjbjModeSZ.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZ[position + 5];
            }
        } else if (kjbjType == 2)//上证
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeSH.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSH[position + 5];
            }
        } else if (kjbjType == 4)//上海商品期货交易所
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeSHQH.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHQH[position + 5];
            }
        } else if (kjbjType == 5)//大连商品期货交易所
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeDLQH.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesDLQH[position + 5];
            }
        } else if (kjbjType == 21)//广州期货交易所
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeGZQH.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeGZQH[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesGZQH[position + 5];
            }
        } else if (kjbjType == 6)//郑州商品期货交易所
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeZZQH.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQH[position + 5];
            }
        } else if (kjbjType == 14)//郑州商品期权
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeZZQHQQ.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQHQQ[position + 5];
            }
        } else if (kjbjType == 7)//中金所
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeZJQH.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZJQH[position + 5];
            }
        } else if (kjbjType == 8)//上证债券
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeSHZQ.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHZQ[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHZQ[position + 5];
            }
        } else if (kjbjType == 9)//深证债券
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeSZZQ.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZZQ[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZZQ[position + 5];
            }
        } else if (kjbjType == 10)// 上海能源期货
        {
            mCurrentKJBJContent = "";
            if (position + 5 < PbQqSJPopWindow.sKjbjModeSHNYZX.length) {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[position + 5];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHNYZX[position + 5];
            }
        }

        // When kjbjType matches no branch, the label from the previous call is returned unchanged.
        return mCurrentKJBJContent;
    }

    /**
     * 获取每手的股数
     *
     * @param nMarketCode 交易市场代码
     * @param szStockCode 交易代码
     */
    public int getMSSL(String nMarketCode, String szStockCode)
    {
        // Contract multiplier from the trade data; without current trade data it returns 1 so
        // callers that multiply by it still get a usable number.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return 1;
        }

        return tradeData.getHYCS(nMarketCode, szStockCode);
    }

    /**
     * Builds the quick-quote labels for a market and sets kjbjType as a side effect, so later
     * position lookups read the same arrays; an unmatched market returns an empty list and leaves
     * kjbjType unchanged.
     */
    public ArrayList<String> getMarket(int nMarketID, String szTradeMarket)
    {
        ArrayList<String> marketStrArray = new ArrayList<String>();
        marketStrArray.clear();

        // Market-id tests for the two stock option markets run before the trade-market tests, so
        // they win when both could match.
        if (PbDataTools.isMarketIdSHGPQQ(nMarketID)) {
            kjbjType = 2;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSH.length; i++) {
                // Indices 0 to 4 are skipped; for an array of 8 labels the list holds indices 5, 6
                // and 7, and position 0 in it maps back to index 5.
                if (i > 4)//跳过前面默认定义的报价类型
                {
                    marketStrArray.add(PbQqSJPopWindow.sKjbjTypesSH[i]);
                }
            }

        } else if (PbDataTools.isMarketIdSZGPQQ(nMarketID)) {
            kjbjType = 3;

            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZ.length; i++) {
                if (i > 4)//跳过前面默认定义的报价类型
                {
                    marketStrArray.add(PbQqSJPopWindow.sKjbjTypesSZ[i]);
                }
            }
        } else if (PbDataTools.isTradeMarketSHFE(szTradeMarket)) {
            kjbjType = 4;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHQH.length; i++) {
                if (i > 4)//跳过前面默认定义的报价类型
                {
                    marketStrArray.add(PbQqSJPopWindow.sKjbjTypesSHQH[i]);
                }
            }
        } else if (PbDataTools.isTradeMarketDCE(szTradeMarket)) {
            kjbjType = 5;
            // For the option market ids of this exchange kjbjType is still set, but the list stays
            // empty.
            if (!PbDataTools.isMarketIdDCE_QHQQ(nMarketID)) {
                for (int i = 0; i < PbQqSJPopWindow.sKjbjModeDLQH.length; i++) {
                    if (i > 4)//跳过前面默认定义的报价类型
                    {
                        marketStrArray.add(PbQqSJPopWindow.sKjbjTypesDLQH[i]);
                    }
                }
            }

        } else if (PbDataTools.isTradeMarketGFEX(szTradeMarket)) {
            kjbjType = 21;
            if (!PbDataTools.isMarketIdGFEX_QHQQ(nMarketID)) {
                for (int i = 0; i < PbQqSJPopWindow.sKjbjModeGZQH.length; i++) {
                    if (i > 4)//跳过前面默认定义的报价类型
                    {
                        marketStrArray.add(PbQqSJPopWindow.sKjbjTypesGZQH[i]);
                    }
                }
            }

        } else if (PbDataTools.isTradeMarketCZCE(szTradeMarket)) {
            if (PbDataTools.isMarketIdCZCE_QHQQ(nMarketID)) {
                kjbjType = 14;
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZZQHQQ.length; i++) {
                    if (i > 4)//跳过前面默认定义的报价类型
                    {
                        marketStrArray.add(PbQqSJPopWindow.sKjbjTypesZZQHQQ[i]);
                    }
                }
            } else {
                kjbjType = 6;
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZZQH.length; i++) {
                    if (i > 4)//跳过前面默认定义的报价类型
                    {
                        marketStrArray.add(PbQqSJPopWindow.sKjbjTypesZZQH[i]);
                    }
                }
            }

        } else if (PbDataTools.isTradeMarketCFFEX(szTradeMarket)) {
            kjbjType = 7;
            // These two market ids get kjbjType 7 and an empty list.
            if ((nMarketID == PbHQDefine.MARKETID_CFFEX2) || (nMarketID == PbHQDefine.MARKETID_ZS_Options_ZJS))//这两个市场不加载快捷报价
            {
            } else {
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZJQH.length; i++) {
                    if (i > 4)//跳过前面默认定义的报价类型
                    {
                        marketStrArray.add(PbQqSJPopWindow.sKjbjTypesZJQH[i]);
                    }
                }
            }

        } else if (nMarketID == PbHQDefine.HQ_MARKET_SH_INT) {
            // Reached only when none of the futures market tests above matched.
            kjbjType = 8;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHZQ.length; i++) {
                if (i > 4)//跳过前面默认定义的报价类型
                {
                    marketStrArray.add(PbQqSJPopWindow.sKjbjTypesSHZQ[i]);
                }
            }
        } else if (nMarketID == PbHQDefine.HQ_MARKET_SZ_INT) {
            kjbjType = 9;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZZQ.length; i++) {
                if (i > 4)//跳过前面默认定义的报价类型
                {
                    marketStrArray.add(PbQqSJPopWindow.sKjbjTypesSZZQ[i]);
                }
            }
        } else if (PbDataTools.isTradeMarketINE(szTradeMarket)) {
            kjbjType = 10;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHNYZX.length; i++) {
                if (i > 4)//跳过前面默认定义的报价类型
                {
                    marketStrArray.add(PbQqSJPopWindow.sKjbjTypesSHNYZX[i]);
                }
            }
        } else {
            // Leaves kjbjType as it was, so a following getMCurrentKJBJContent still reads the
            // previous market's arrays.
            marketStrArray.clear();
        }

        return marketStrArray;
    }

    /**
     * 返回不同报价的最小变动价格,方便处理价格加减
     */
    public String getMinStep() {
        // Returns an empty string without option data; otherwise the step text stored by
        // refreshDWBZJ, which is also empty when that lookup found no match.
        String sminSteptemp = "";
        if (mOptionData == null) {
            return sminSteptemp;
        } else {

            sminSteptemp = mStrMinStep;

            return sminSteptemp;
        }
    }

    /**
     * 根据类型得到不同的价格内容
     *
     * @param priceMode    类型
     * @param mCodeInfo    股票信息
     * @param wtdirection  委托方向
     * @param mIsFastTrade 是否全平或者快捷方式
     * @return 价格
     */
    public String getPriceBySettings(int priceMode, PbStockRecord mCodeInfo, char wtdirection, boolean mIsFastTrade) {
        // Picks a quote field by preset price mode and direction; mode 0 takes the buy price for
        // direction '1' and the sell price otherwise, optionally shifted one step, while modes 1
        // to 4 read fixed fields and any other mode returns an empty string.
        String finalPriceStr = "";
        switch (priceMode) {
            case 0: {
                boolean isMinStep;
                // Quick-close trades and shortcut trades each read their own step preference.
                if (mIsFastTrade) {
                    isMinStep = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
                } else {
                    isMinStep = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
                }

                if (wtdirection == '1')
                    finalPriceStr = PbViewTools.getStringByFieldID(mCodeInfo, PbHQDefine.FIELD_HQ_BUYPRICE);
                else {
                    finalPriceStr = PbViewTools.getStringByFieldID(mCodeInfo, PbHQDefine.FIELD_HQ_SELLPRICE);
                }

                // Direction '1' passes false and the other direction true to getPriceByStep, using
                // mMinPriceStep and mPriceDotLen.
                if (isMinStep) {
                    if (wtdirection == '1') {
                        finalPriceStr = PbViewTools.getPriceByStep(finalPriceStr,
                                mMinPriceStep, false, mPriceDotLen);
                    } else {
                        finalPriceStr = PbViewTools.getPriceByStep(finalPriceStr,
                                mMinPriceStep, true, mPriceDotLen);
                    }
                }
            }
            break;
            case 1:
                finalPriceStr = PbViewTools.getStringByFieldID(mCodeInfo, PbHQDefine.FIELD_HQ_NOW);
                break;
            case 2:
                // Mode 2 reads the opposite side from mode 0: the sell price for direction '1' and
                // the buy price otherwise.
                if (wtdirection == '1')
                    finalPriceStr = PbViewTools.getStringByFieldID(mCodeInfo, PbHQDefine.FIELD_HQ_SELLPRICE);
                else
                    finalPriceStr = PbViewTools.getStringByFieldID(mCodeInfo, PbHQDefine.FIELD_HQ_BUYPRICE);
                break;
            case 3:
                finalPriceStr = PbViewTools.getStringByFieldID(mCodeInfo, PbHQDefine.FIELD_HQ_UPPRICE);
                break;
            case 4:
                finalPriceStr = PbViewTools.getStringByFieldID(mCodeInfo, PbHQDefine.FIELD_HQ_DOWNPRICE);
                break;
            default:
                break;
        }

        return finalPriceStr;
    }

    /**
     * 返回统计平台使用的价格类型,使用超一时需要转换逻辑关联码
     */
    public int getPriceModeForStatics() {
        // Maps the price mode for statistics; with the surplus option on, mode 0 becomes 8, 1
        // becomes 35 and 2 becomes 36, and all other modes pass through unchanged.
        int requestPriceMode;

        if (mbIsChaoYiUse)
        {
            if (mSellWTPriceMode == 0)
            {
                requestPriceMode = 8;
            } else if (mSellWTPriceMode == 1) {
                requestPriceMode = 35;
            } else if (mSellWTPriceMode == 2) {
                requestPriceMode = 36;
            } else {
                requestPriceMode = mSellWTPriceMode;
            }
        } else {
            requestPriceMode = mSellWTPriceMode;
        }

        return requestPriceMode;
    }

    /**
     * 获取行情缓存数据
     *
     * @param mOptionData 期权码表信息
     * @param cqhContract 期权股票信息
     * @return true--成功，false--没有查找到
     */
    public boolean getQHStockHQData(PbStockRecord mOptionData, PbCodeInfo cqhContract, boolean isPush) {
        // Returns false for a null record, market id 0 or an empty code; cqhContract must be
        // non-null because its fields are read before any check. The lookup uses
        // cqhContract.GroupFlag.
        short nMarketID = cqhContract.MarketID;
        String strCode = cqhContract.ContractID;

        if (mOptionData == null || nMarketID == 0 || strCode == null || strCode.isEmpty() == true)
            return false;

        return PbHQDataManager.getInstance().getHQData(mOptionData, nMarketID, strCode, cqhContract.GroupFlag);
    }

    public PbStockSearchDataItem getRawSearchResult(int index) {
        if (PbTradeDetailUtils.isListEmpty(this.mSearchResultList)) {
            return null;
        }
        // Indices outside the list return null; with 3 items, index 3 or -1 gives null.
        if (index < 0 || index > this.mSearchResultList.size() - 1) {
            return null;
        }
        return this.mSearchResultList.get(index);
    }

    public char getSJType() {
        // Derived from mSellWTPriceMode on each call, so it follows any later mode change.
        return PbTradeOrderParam.getQhShwtType(mSellWTPriceMode);
    }

    public PbCodeInfo getSearchResult(int index) {
        // Copies code, market, group offset and name from the search item into a new PbCodeInfo;
        // out-of-range indices give null.
        PbStockSearchDataItem stockSearchDataItem = this.getRawSearchResult(index);
        if (stockSearchDataItem == null) {
            return null;
        }
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = stockSearchDataItem.code;
        codeInfo.MarketID = stockSearchDataItem.market;
        codeInfo.GroupOffset = stockSearchDataItem.groupOffset;
        codeInfo.ContractName = stockSearchDataItem.name;
        return codeInfo;
    }

    public int getSellEntrustPriceMode() {
        // 从偏好设置中读取存储的下单模式
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        return mSellWTPriceMode;
    }

    /**
     * 获取当前的交易市场
     */
    public String getTradeMarketCode() {
        // Returns null until option data is set; the trade market is derived from MarketID with
        // GroupOffset.
        if (mOptionData == null) {
            return null;
        }
        return PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
    }

    /**
     * Reads the keyboard style, quantity increment and auto flag from preferences; a style of 1
     * selects mKeysMode 1 and any other value 0, with the global default used when the style is
     * absent.
     */
    public void getTradeSettings() {
        int nQHOrderUiStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());

        if (nQHOrderUiStyle == 1) {
            mKeysMode = 1;
        } else {
            mKeysMode = 0;
        }

        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);

        mbTradeModeAuto = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
    }


    public String getTradeStockCode() {
        // Returns null without trade data or option data; otherwise maps the quote code, exchange
        // code and market to the trade code.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null || this.mOptionData == null) {
            return null;
        }

        return PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID,
                mOptionData.ExchContractID, mOptionData.MarketID);
    }

    public boolean hasContractId() {
        // mOptionData must be set before calling this.
        return TextUtils.isEmpty(mOptionData.ContractID) == false;
    }

    /**
     * 初始化搜索股票列表
     */
    public void initSearchStockList() {
        // Fills mSearchStockList from the trade data's cached search list when it has items;
        // otherwise builds it by matching the global code list against tradable contracts and
        // caches matches back into the trade data. Both paths end with removeUnsupportedStocks.
        PbTradeData nDataManager = PbJYDataManager.getInstance().getCurrentTradeData();
        if (nDataManager == null) {
            return;
        }
        // 从当前的交易数据中获取搜索股票列表
        ArrayList<PbStockSearchDataItem> tmpSearchStockList = nDataManager.getSearchStockList();

        if (tmpSearchStockList != null && tmpSearchStockList.size() > 0) {
            this.mSearchStockList.clear();
            for (int i = 0; i < tmpSearchStockList.size(); i++) {
                PbStockSearchDataItem stockItem = tmpSearchStockList.get(i);
                // Items whose code passes isSPContract are left out of the list.
                boolean isVuquQiquan = PbDataTools.isSPContract(stockItem.code);
                if (!isVuquQiquan) {
                    this.mSearchStockList.add(stockItem);
                }
            }
        } else {
            ArrayList<PbStockSearchDataItem> tmpSearchCodeList = null;
            try {
                // An interruption leaves the code list null, and the matching step below is
                // skipped.
                tmpSearchCodeList = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList<PbTradeDataItem> tmpTradeStockList = nDataManager.getCanTradeOptionList();
            if (tmpTradeStockList != null && !tmpTradeStockList.isEmpty()
                    && tmpSearchCodeList != null && !tmpSearchCodeList.isEmpty()) {

                int codesSize = tmpSearchCodeList.size();
                // Keyed by lower-cased quote code; when two tradable items share a code, the later
                // one's market replaces the earlier.
                HashMap<String, String> tradeStocksMap = new HashMap<>();
                for (PbTradeDataItem item : tmpTradeStockList) {
                    tradeStocksMap.put(item.hqCode.toLowerCase(), item.tradeMarket);
                }

                for (int i = 0; i < codesSize; i++) {
                    boolean isSupport = false;
                    PbStockSearchDataItem stockItem = tmpSearchCodeList.get(i);
                    // An item that falls into any of these categories is skipped.
                    isSupport = PbDataTools.isStockQiQuan(stockItem.market) || PbDataTools.isStockIndex(stockItem.market, stockItem.groupFlag)
                            || PbDataTools.isStockBKIndex(stockItem.market, stockItem.groupFlag) || PbDataTools.isStockZQ(stockItem.market, stockItem.groupFlag)
                            || PbDataTools.isStockXH(stockItem.market, stockItem.groupFlag) || PbDataTools.isStockSHGoldXH(stockItem.market, stockItem.groupFlag)
                            || PbDataTools.isStockSHGoldTD(stockItem.market, stockItem.groupFlag)
                            || PbDataTools.isSPContract(stockItem.code);
                    if (isSupport) {
                        continue;
                    }

                    // The trade market is derived with group 0 for comparison with the tradable
                    // item's market.
                    String szTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockItem.market, 0);

                    String szMarket = tradeStocksMap.get(stockItem.code.toLowerCase());
                    // Added only when the code is tradable and its trade market matches ignoring
                    // case; added items also go into the trade data, so the next call takes the
                    // cached path.
                    if (szMarket != null && szMarket.equalsIgnoreCase(szTradeMarket)) {
                        // 将添加的合约添加到当前的交易数据实例中
                        nDataManager.addStockIntoSearchList(stockItem);
                        // 同时添加到股票列表中
                        mSearchStockList.add(stockItem);
                    }
                }
            }


        }

        removeUnsupportedStocks();
    }

    /**
     * True only when m2Key3CheckModule is 0.
     */
    public boolean isZSOrderModeBuyOpen(){
        return this.m2Key3CheckModule == 0;
    }

    public void loadEntrustPriceMode() {
        // Same preference read as getSellEntrustPriceMode, without returning the value.
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);//从偏好设置中读取存储的下单模式
    }

    /**
     * 设置是否使用超一开关
     *
     */
    public void loadSurplusMode() {
        mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
    }

    /**
     * Looks up the current contract in the tradable list to set unit margin, price step and step
     * text; the defaults are reset first so a failed lookup leaves 0, 0.01 and an empty string
     * rather than the previous contract's values.
     */
    public void refreshDWBZJ() {
        mDWBZJ = 0.0f;
        mMinPriceStep = 0.01f;
        mStrMinStep = "";

        if (mOptionData == null) {
            return;
        } else {
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

            if (tradeData == null) {
                return;
            }

            ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();

            if (canTradeOptionList == null || canTradeOptionList.size() <= 0) {
                return;
            }

            // Matches on quote code and trade market, both ignoring case; the first match wins and
            // ends the method.
            for (PbTradeDataItem nSearchingItem : canTradeOptionList) {
                if (nSearchingItem.hqCode.equalsIgnoreCase(mOptionData.ContractID)
                        && nSearchingItem.tradeMarket.equalsIgnoreCase(tradeMarket)) {
                    mDWBZJ = PbSTD.StringToValue(nSearchingItem.strDWBZJ);
                    mMinPriceStep = PbSTD.StringToValue(nSearchingItem.strMinPrice);
                    mStrMinStep = PbSTD.subZeroAndDot(nSearchingItem.strMinPrice);

                    return;
                }
            }

        }
    }

    /**
     * Subscribes to quote pushes for the given list plus the current contract; a non-null
     * sourceInfo replaces mOptionCodeInfo, and a passed list is appended to in place.
     */
    public void requestHQPushData(PbCodeInfo sourceInfo, ArrayList<PbCodeInfo> arrayList) {
        // 传入null时使用空列表
        if (arrayList == null)
            arrayList = new ArrayList<PbCodeInfo>();

        if (sourceInfo != null) {
            mOptionCodeInfo = sourceInfo;
        }

        // The current contract is added only when it has a ContractID, so an empty list can still
        // be subscribed.
        if (mOptionCodeInfo != null && mOptionCodeInfo.ContractID != null) {
            arrayList.add(mOptionCodeInfo);
        }

        // Payload shape: key "1" holds an array of objects, each with key "2" for the market id as
        // text and key "3" for the contract code.
        PbJSONArray jsonArray = new PbJSONArray();
        for (int i = 0; i < arrayList.size(); ++i) {
            PbCodeInfo codeInfo = arrayList.get(i);
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            object.put("3", codeInfo.ContractID, false);
            jsonArray.add(object.getString());
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", jsonArray.getString(), true);

        String data = jsonObject.toJSONString();
        // The subscription id goes into slot 1 of mRequestCode.
        mRequestCode[1] = PbHQController.getInstance().HQSubscribe(ownerModule, receiverModule, 0, data);
    }

    /**
     * Queries available buy and sell quantities for the given prices; it returns without a request
     * when there is no trade data, the account is not logged in, or optionData is null.
     */
    public void requestKMSL(String buyPrice, String sellPrice, PbStockRecord optionData, char sjType) {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        boolean bLMM = PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag;

        if (bLMM == false) {
            return;
        }

        if (optionData == null) {
            return;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);

        String szGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, mTbbz);

        String szXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);

        // Price category, validity and fill type come from the current mode together with the FOK
        // and FAK flags.
        PbTradeOrderParam jqParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = jqParam.jglb;
        char yxq = jqParam.yxq;
        char cjlx = jqParam.cjlx;

        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(optionData.ContractID, mOptionData.ExchContractID, optionData.MarketID);

        // Since && binds tighter than ||, the buy query is sent when the price is neither "0" nor
        // "--", or whenever sjType is '1'.
        if (!buyPrice.equalsIgnoreCase("0") && !buyPrice.equalsIgnoreCase("--") || sjType == '1') {
            /**buy**/
            mRequestCode[6] = PbJYDataManager.getInstance().Request_KMSL(-1, ownerModule, receiverModule,
                    tradeMarket, tradeCode,
                    '0',
                    '0', buyPrice, szGDZH, szXWH, 0, sjType,
                    jglb,
                    yxq, cjlx,
                    null, mTbbz);
        }
        if (!sellPrice.equalsIgnoreCase("0") && !sellPrice.equalsIgnoreCase("--") || sjType == '1') {
            // The sell-side query passes '1' where the buy side passes '0' and stores its id in
            // slot 8.
            mRequestCode[8] = PbJYDataManager.getInstance().Request_KMSL(-1, ownerModule, receiverModule,
                    tradeMarket, tradeCode,
                    '1',
                    '0', sellPrice, szGDZH, szXWH, 0, sjType,
                    jglb,
                    yxq, cjlx,
                    null, mTbbz);

        }
    }

    /**
     * 委托下单，超过最大委托数量时分批发送
     *
     * @param isNeedResetFOKFAK 是否重置FAK和FOK
     * @param szCDValue         委托数量
     * @param source            当前页面
     */
    public void requestWT(boolean isNeedResetFOKFAK, String szCDValue, PbTradeZSOrderFragment source) {
        // Sends the order for szCDValue lots; quantities above the market maximum are split and
        // sent on the worker thread, others go in one request stored in slot 5. Both paths save
        // the quantity as the default and show progress on the source page.
        PbStockRecord myOption = this.mOptionData;
        String xdyy = null;

        if (myOption == null) {
            return;
        }

        // 清空之前存储的开仓止损委托
        if (this.mOpenZSTradeWTBHArray != null) {
            this.mOpenZSTradeWTBHArray.clear();
        }
        if (this.mOpenZSTradeWTSLArray != null) {
            this.mOpenZSTradeWTSLArray.clear();
        }

        // Market, trade code, account and seat number are all derived from the current option data
        // and hedge flag.
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(myOption.MarketID, myOption.GroupOffset);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        String szGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, mTbbz);
        String szXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);

        PbTradeOrderParam jqParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = jqParam.jglb;
        char yxq = jqParam.yxq;
        char cjlx = jqParam.cjlx;

        // A quantity text that does not parse gives whatever StringToInt returns, which then
        // decides between batch and single sending.
        int mWTSL = PbSTD.StringToInt(szCDValue);
        PbTradeLocalRecord tmpTradeRecord = new PbTradeLocalRecord();
        tmpTradeRecord.mMarketCode = tradeMarket;
        tmpTradeRecord.mStockCode = tradeCode;
        tmpTradeRecord.mStockMC = mOptionData.ContractName;
        tmpTradeRecord.mGDZH = szGDZH;
        tmpTradeRecord.mXWH = szXWH;
        tmpTradeRecord.mMMLB = mMMLB;
        tmpTradeRecord.mKPBZ = mKPBZ;
        tmpTradeRecord.mWTSL = szCDValue;
        tmpTradeRecord.mWTPrice = mWTPrice;
        tmpTradeRecord.mSJType = getSJType();
        tmpTradeRecord.mBDFlag = 0;
        tmpTradeRecord.mTBBZ = mTbbz;
        // The connection check and the trade-code check run after the record is built; either
        // failing returns before any request, leaving the FOK and FAK flags unchanged.
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        if (!checkTradable(tmpTradeRecord.mStockCode)) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        int maxOrderCount = 0;
        if (tradeData != null) {
            boolean isBuy = false;
            // The direction passed to getMaxOrderNum is true only when the price category is '2'.
            if (jglb == '2') {
                isBuy = true;
            }
            maxOrderCount = tradeData.getMaxOrderNum(tradeMarket, tradeCode, isBuy);//获取最大委托数量
        }


        // A maximum of 0 or less means no limit applies; with a maximum of 50 and 120 lots, three
        // orders of 50, 50 and 20 are sent.
        if (maxOrderCount > 0 && maxOrderCount < mWTSL) {
            // The order reason is built from "6" and the statistics mode, the same way as in the
            // single path.
            xdyy = PbTradeConstants.FormatXDYY("6", this.getPriceModeForStatics());

            if (mOpenZSWTRequests == null)//初始化批量委托数据
            {
                mOpenZSWTRequests = new HashMap<Integer, String>();
            }

            // Cleared before sending so the map only holds ids from this batch.
            mOpenZSWTRequests.clear();


            //把可以委托的批量数据发送出去
            sendWTAsync(mOpenZSWTRequests, mWTSL, maxOrderCount, tmpTradeRecord,
                    jglb, yxq, cjlx,
                    '1', "0", xdyy);

            // Saves the full requested quantity, not a chunk size.
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(mWTSL);

            if (source != null) {
                source.showProgress();
            }

        } else {

            // Single order; mCurrentWTSL is only set on this path.
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, ownerModule, receiverModule, tradeMarket,
                    tradeCode, mMMLB, mKPBZ, szCDValue, mWTPrice, szGDZH,
                    szXWH, 0, getSJType(), jglb, yxq, cjlx,
                    '1', "0", mTbbz, PbTradeConstants.FormatXDYY("6", this.getPriceModeForStatics()));
            //获取当前委托数量，用于计算委托完成后持仓数量
            this.mCurrentWTSL = szCDValue;
            int nCount = PbSTD.StringToInt(szCDValue);
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(nCount);

            // The send log is stored under the request id so it can be matched to the reply.
            PbTradeViewLog.saveWTLogInfo(mRequestCode[5], PbTradeViewLog.createWTSendLog(tmpTradeRecord, this.mOptionData.ContractName));
            if (source != null) {
                source.showProgress();
            }
        }


        // 重置FAK和FOK
        if (isNeedResetFOKFAK) {
            // FOK and FAK are cleared only when the caller asks, and the page is told to redraw
            // them.
            resetFOKFAKStatus();

            if (source != null) {
                source.invalidateFAKFOK();
            }
        }

    }

    /**
     * 请求云止损开仓
     *
     * @param szWTBH       委托编号
     * @param szCDValue    委托数量
     * @param viewHolder   当前holder
     * @param callback     请求回调
     */
    public void requestYunZSKC(String szWTBH, String szCDValue,
                               PbTradeZSOrderViewHolder viewHolder, TJDRequestCallback callback) {

        // Sends the stop-loss condition for an order number through PbOpenZSHelper with the
        // account cid; it returns without calling back when there is no trade data or the account
        // is not logged in.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        boolean bLMM = PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag;

        if (bLMM == false) {
            return;
        }

        // The trade market here is derived with GroupFlag.
        String tradeMarket2 = PbTradeData.GetTradeMarketFromHQMarket(this.mOptionData.MarketID, this.mOptionData.GroupFlag);
        String tradeCode2 = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);

        String title = this.mOptionData.ContractName + "的止损开仓";

        String content = this.mOptionData.ContractName;

        String zsdh = viewHolder.getEtStopLossPriceDiff().getText().toString();
        // The absolute flag from the view is passed through, together with the raw stop-loss and
        // stop-gain texts.
        boolean isZSMArbitraryPrice = viewHolder.isAbsoluteStopLoss();
        String szZYValue = viewHolder.getEtStopGainPriceDiff().getText().toString();
        // The hedge flag is sent as the integer 1 here, unlike the text field mTbbz used for
        // orders.
        int tbbz = 1;
        // Direction follows m2Key3CheckModule, so it must match the side the order was placed on.
        boolean isBuy = isZSOrderModeBuyOpen();
        PbOpenZSHelper.requestZskcTJDWithCID(tradeData.cid, title, content, tradeMarket2,
                tradeCode2, szWTBH, szCDValue, isBuy, zsdh,
                isZSMArbitraryPrice, szZYValue, tbbz, callback);
    }

    /**
     * 请求资金数据
     */
    public void requestZJ() {
        // Requests money data for the current account with two empty string filters.
        PbJYDataManager.getInstance().Request_Money(-1, ownerModule, receiverModule, "", "");
    }

    public void resetFOKFAKStatus() {
        mbFak = false;
        mbFok = false;
    }

    public void setHandler(TradeDetailHandler mHandler2) {
        // Registers this object with the given handler under id 0.
        this.tradeDetailHandler = mHandler2;
        this.tradeDetailHandler.addOnMsgListeners(this, 0);
    }

    /**
     * Maps a quick-quote label to a price mode, shows the label and sets keyboard and button
     * states; an empty or unknown label gives mode -1. Returns at once without mOptionCodeInfo.
     */
    public void setPriceEditContent(String Content, EditText mEditTradePrice,
                                    PbTradeOrderCodePriceKeyBoard mPriceKeyboad,
                                    PbTradeZSOrderViewHolder viewHolder) {
        //初始化操作
        if (this.mOptionCodeInfo == null) {
            return;
        }

        String tradeMarket = getTradeMarketCode();

        // Same test order as getMarket except that the two stock option tests are swapped and the
        // two bond market tests are absent; an unmatched market keeps the previous kjbjType.
        if (PbDataTools.isMarketIdSZGPQQ(this.mOptionCodeInfo.MarketID)) {
            kjbjType = 3;
        } else if (PbDataTools.isMarketIdSHGPQQ(this.mOptionCodeInfo.MarketID)) {
            kjbjType = 2;
        } else if (PbDataTools.isTradeMarketSHFE(tradeMarket)) {
            kjbjType = 4;
        } else if (PbDataTools.isTradeMarketDCE(tradeMarket)) {
            kjbjType = 5;
        } else if (PbDataTools.isTradeMarketGFEX(tradeMarket)) {
            kjbjType = 21;
        } else if (PbDataTools.isTradeMarketCZCE(tradeMarket)) {
            if (PbDataTools.isMarketIdCZCE_QHQQ(this.mOptionCodeInfo.MarketID)) {
                kjbjType = 14;
            } else {
                kjbjType = 6;
            }
        } else if (PbDataTools.isTradeMarketCFFEX(tradeMarket)) {
            kjbjType = 7;
        } else if (PbDataTools.isTradeMarketINE(tradeMarket)) {
            kjbjType = 10;
        }

        if (kjbjType == 3)//深证
        {
            // The label's index in the types array selects the mode at the same index; for a label
            // found at index 6, the mode is the mode array's element 6.
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[idx];
            }
        } else if (kjbjType == 2)//上证
        {
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[idx];
            }
        } else if (kjbjType == 4)//上海商品期货交易所
        {
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[idx];
            }
        } else if (kjbjType == 5)//大连商品期货交易所
        {
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[idx];
            }
        } else if (kjbjType == 21)//广州期货交易所
        {
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesGZQH, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeGZQH[idx];
            }
        } else if (kjbjType == 6)//郑州商品期货交易所
        {
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[idx];
            }
        } else if (kjbjType == 14)//郑州商品期权
        {
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQHQQ, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[idx];
            }
        } else if (kjbjType == 7)//中金所
        {
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[idx];
            }
        } else if (kjbjType == 10)// 上海能源期货
        {
            int idx = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, Content);
            if (Content.isEmpty() || idx < 0) {
                mSellWTPriceMode = -1;
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[idx];
            }
        }

        // 使用超一时，将报价名称的最后一个字替换为超一
        if (mbIsChaoYiUse && mSellWTPriceMode != -1)
        {
            // Replaces only the last character, so a three-character label keeps its first two
            // characters followed by the two-character suffix.
            Content = Content.substring(0, Content.length() - 1) + "超一";
        }

        mEditTradePrice.setText(Content);

        // Mode -1, modes 0 to 4, or the surplus option keep FOK, FAK and the price step buttons
        // usable; any other mode clears both flags and disables them.
        if (mSellWTPriceMode == -1 || mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2
                || mSellWTPriceMode == 3 || mSellWTPriceMode == 4 || this.mbIsChaoYiUse) {
            if (mPriceKeyboad != null) {
                mPriceKeyboad.setFOKFAKEnabled(true);
                mPriceKeyboad.setSJListAdapterSelectIndex(-1);
            }
            viewHolder.setPriceAddAndMinusBtnEnable(true);
        } else {

            // The flags are cleared before the views are refreshed so the page shows the reset
            // state.
            mbFok = false;
            mbFak = false;

            viewHolder.showFOK(false, mPriceKeyboad);

            viewHolder.showFAK(mbFak, mPriceKeyboad);

            if (mPriceKeyboad != null) {
                mPriceKeyboad.setFOKFAKEnabled(false);
            }

            viewHolder.setPriceAddAndMinusBtnEnable(false);
        }


        // With the surplus option on, modes 0 to 4 disable the keyboard's surplus control.
        if (mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2 || mSellWTPriceMode == 3 ||
                mSellWTPriceMode == 4) {
            if (this.mbIsChaoYiUse) {
                if (mPriceKeyboad != null) {
                    mPriceKeyboad.setChaoYiEnable(false);
                }
            }
        }

    }

    /*
     * 设置期权码表的key值及其基本数据
     */
    public void setStockData(PbCodeInfo codeInfo) {
        // Loads the contract's record for the order page; if quote data is not available it builds
        // the record from the local name table and then fills market code, trade fields, trading
        // times and group flag.
        if (codeInfo == null) {
            return;
        }

        PbStockRecord optionData = new PbStockRecord();
        // The record is only copied into mOptionData on the name-table path below.
        if (this.getQHStockHQData(optionData, codeInfo, false) == false) {

            // 没有行情数据，则从本地码表获取基本数据
            ArrayList<PbNameTableItem> nameTableArray = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
            if (nameTableArray != null) {
                for (int i = 0, iSize = nameTableArray.size(); i < iSize; i++) {
                    PbNameTableItem item = nameTableArray.get(i);
                    if (item != null) {
                        if (item.MarketID == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                            // mOptionData is set to the new record before its fields are filled;
                            // since it is the same object, the assignments that follow are visible
                            // through mOptionData.
                            this.mOptionData = optionData;
                            optionData.PriceDecimal = item.PriceDecimal;
                            optionData.PriceRate = item.PriceRate;

                            optionData.VolUnit = item.VolUnit;
                            optionData.ContractName = item.ContractName;
                            optionData.ContractID = item.ContractID;

                            optionData.MarketID = item.MarketID;
                            optionData.GroupCode = item.GroupCode;

                            optionData.GroupOffset = item.GroupOffset;

                            optionData.ExchContractID = item.ExchContractID;
                            optionData.GroupOffset = item.GroupOffset;
                            optionData.GroupFlag = item.GroupFlag;

                            break;
                        }
                    }
                }
            }

            // When no name-table row matched and no earlier contract was set, the method stops
            // here.
            if (this.mOptionData == null) {
                return;
            }

            PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(this.mOptionData.MarketID, this.mOptionData.ContractID);
            PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(this.mOptionData.MarketID);
            if (marketInfoRecord != null) {
                this.mOptionData.MarketCode = marketInfoRecord.Code;
            }

            if (groupInfoRecord != null) {
                this.mOptionData.TradeFields = groupInfoRecord.TradeFields;
                // Copies 4 entries of the start and end arrays from the group record.
                PbSTD.memcpy(this.mOptionData.Start, groupInfoRecord.Start, 4);
                PbSTD.memcpy(this.mOptionData.End, groupInfoRecord.End, 4);
                // The group flag from the group record replaces the one copied from the name
                // table.
                this.mOptionData.GroupFlag = groupInfoRecord.Flag;

            } else {
                // Without a group record the trading times and trade fields stay unset and only a
                // log line is written.
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + this.mOptionData.HQRecord.MarketID + ",code=" + this.mOptionData.HQRecord.ContractID);
            }
        }

    }

    /**
     * 获取当前期权Code，更新页面信息使用
     */
    public void updateOptionDataForResume(PbTradeZSOrderViewHolder viewHolder) {
        // Refreshes the contract when the page resumes: the global current option replaces
        // mOptionCodeInfo when present, and a code whose attribute is not STOCK_NORMAL clears it
        // so nothing below runs.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();

        }

        if(mOptionCodeInfo != null){
            PbHQDefine.STOCK_ATTR ret = PbDataTools.getStockAttr("", mOptionCodeInfo.ContractID);
            if (PbHQDefine.STOCK_ATTR.STOCK_NORMAL != ret) {
                mOptionCodeInfo = null;
            }
        }

        if (this.mOptionCodeInfo != null) {
            PbStockRecord optionDataTmp = new PbStockRecord();
            // Both branches subscribe, refresh margin and initialise the amount; they differ only
            // in how mOptionData is loaded.
            if (this.getQHStockHQData(optionDataTmp, this.mOptionCodeInfo, false)) {
                this.mOptionData = optionDataTmp;

                this.requestHQPushData(this.mOptionCodeInfo, null);

                // refreshDWBZJ reads mOptionData, so it must run after the record is loaded.
                refreshDWBZJ();

                //打开开仓止损页面时候初始化股票数量
                viewHolder.initKMSLAmount();


            } else {

                // Falls back to the name table when no quote data is cached.
                this.setStockData(this.mOptionCodeInfo);
                this.requestHQPushData(this.mOptionCodeInfo, null);

                refreshDWBZJ();
                //打开开仓止损页面时候初始化股票数量
                viewHolder.initKMSLAmount();

            }
        }
    }

    public void updateZJData() {

        // The new object is replaced right away by the trade data's money object; the current
        // trade data must be non-null here.
        if (mMoney == null) {
            mMoney = new JSONObject();
        }

        mMoney = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }


    public boolean wtPrehandleTradeConnected() {
        // Asks the reconnect manager whether the account with the current cid can send an order;
        // requestWT stops when this is false.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(cid);
    }

    /**
     * Same validation as the other overload but looks up by market and code with group 0.
     */
    public boolean getQHStockHQData(PbStockRecord stockData, short hqMarket, String hqCode, boolean resetNewFlag) {
        if (stockData == null || hqMarket == 0 || hqCode == null || hqCode.isEmpty())
            return false;

        return PbHQDataManager.getInstance().getHQData(stockData, hqMarket, hqCode, 0);
    }

    /**
     * Set by setHandler; messages reach this object through the listener methods below.
     */
    private TradeDetailHandler tradeDetailHandler;

    /**
     * The reply and status callbacks below take no action in this class.
     */
    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo,
                                int errorCode) {

    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo,
                           int errorCode) {

    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo,
                                int errorCode) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
                              int nReqNo, int errorCode) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bunlde, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo,
                                      int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo,
                                   int nSize, int nReqNo, int errorCode) {

    }

    /**
     * Returns true for every message.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
                                   int nReqNo, int errorCode) {
        return true;
    }

    public void requestHoldStock(String marketCode, String stockCode) {

    }

}
