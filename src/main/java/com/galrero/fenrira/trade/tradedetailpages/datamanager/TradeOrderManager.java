/*
 * Holds the state of one order screen and turns it into trade and quote requests. Public fields
 * carry the selected contract (mOptionCodeInfo, mOptionData, mTradeOptionData), the hold list, the
 * price mode, the FOK/FAK flags and request numbers, and the page reads and writes them directly.
 * Order methods check the connection and the contract code, query the largest quantity per order,
 * and either send one order or hand a batch to mWorkerThread, which splits the quantity into
 * chunks. Hold methods scan the rows of mListData_CC to derive closable counts and the hold
 * status, which processZdWT uses to split an order into close-today, close and remainder parts.
 * Quote methods subscribe in batches of 50 codes and replace the trend, tick and deal lists in
 * place.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager;

import app.trade.tradedetail.task.TradeOrderRunnable;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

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
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.quick.PbBZJLUtil;
import com.galrero.fenrira.stockdetail.data.PbHqDetailDataManager;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.PbQHKJFSManager;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.fenrira.trade.eligibility.Utils;
import com.galrero.uimanager.data.tools.PbChineseToPinyinHelper;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbPinYin;
import com.galrero.uimanager.data.tools.PbRandomTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements the handler listener so that setHandler can register it. All fields except a few
 * private ones are public and changed directly by callers, and the batch runnable is also given
 * this instance, so state is shared rather than owned by one caller.
 */
public class TradeOrderManager implements OnHandlerMsgListener {
    public int mPos;
    public char mKPBZ;   //开平标志
    public char mMMLB;   //买卖类别
    public boolean mIsWTCDSucess;    //是否发送委托撤单成功过
    public JSONArray mDRWTCDList;        //当日委托撤单列表
    public JSONObject mDRWTList;            //当日委托
    public ArrayList<PbCJListData> mCJDataArray;    //成交列表
    /**
     * Slots written in this class are 0 (trend), 3 (tick), 5 (single order), 6 and 8 (the two
     * direction quantity queries), 10 (close order) and 11 (reverse order). initDefaults sizes the
     * array to 20.
     */
    public int[] mRequestCode;                        //各种请求流水号
    /**
     * Cleared before each split batch. sendSplitOrders then appends the request number of each
     * chunk, so after a batch it holds only that batch's numbers.
     */
    public ArrayList<Integer> mWTRequestCodeArray;                        //拆分委托的requestcode
    public int[] mKMSL;            //可买卖数量
    /**
     * Four closable counts with a fixed layout: 0 short non-today, 1 long non-today, 2 short
     * today, 3 long today. A row counts as long when its MMLB value is 0. getPingArray,
     * processZdWT and the SP scan all use this layout.
     */
    public int[] mKePingSL; // 可平数量
    /**
     * JSON object whose "data" key holds the hold rows, keyed by PbSTEPDefine fields. Callers cast
     * get("data") to JSONArray and treat null as no holds. The object itself must not be null;
     * initDefaults starts it empty.
     */
    public JSONObject mListData_CC;
    /**
     * Copy-on-write list of hold entries. requestHQPushData adds each entry's quote market and
     * code to the order page subscription when nFrom is 0.
     */
    public CopyOnWriteArrayList<PbFutureOption> mCCListAdapterData;
    public ArrayList<PbFutureOption> mQQCCList;    //当前持仓期权
    public PbCodeInfo mOptionCodeInfo = null;        // 当前选中的合约信息
    public PbStockRecord mOptionData = null;        // 当前选中的合约数据
    public PbStockRecord mStockData = null;            // 标的数据
    public PbBZJLUtil pbBZJLUtil;
    public boolean mSelfSearch = false;
    public int mKeysMode = 0;
    /**
     * Only stored and returned by setOrderMode and getOrderMode in this class; starts at 201.
     */
    public int m2Key3CheckModule = 201;       //2key3输入方式下保存的key3模式
    public boolean mbTradeModeAuto = false;
    public boolean mbFok = false;                // true:限价FOK false:非FOK
    public boolean mbFak = false;                // true:限价FAK false:非FAK
    /**
     * True when the relevant hold is a today position. getCurrentFutureInHoldList sets it from the
     * scan or from the selected row, and both scans clear it when nothing is held.
     */
    public boolean mIsJC = false;
    public JSONObject mMoney;    //资金
    public boolean mIsWTBack = true;
    public String mCurrentKJBJContent = "";  //当前快捷报价的类型
    /**
     * -1 means a custom typed price and 33 means TAS. Any other value comes from the
     * PbQqSJPopWindow mode tables or from a preference. It drives getSJType, the order parameters
     * and the statistics mode.
     */
    public int mSellWTPriceMode = -1;        //当前委托价格方式
    public boolean mbIsChaoYiUse = false;            //是否是超一价格委托
    /**
     * 0 means no hold, 2 only long, 1 only short and 3 both. The SP scan uses 4 instead of 3 for
     * both.
     */
    public int mStatusPC = 0;
    /**
     * Built by adding 1 for long and 2 for short, so 3 means both. Adding 12 for a mixed today and
     * non-today hold on one side gives 13 or 14.
     */
    public int mStatusInCC = 0;        //当前选中合约持仓状态 未持仓为0
    public String mTbbz;                    // 当前交易途径
    /**
     * Both this and mMinPriceStep are reset to 0 and 0.01 by refreshDWBZJ and then overwritten
     * only when a matching tradable item is found.
     */
    public float mDWBZJ;                // 当前合约单位保证金
    public float mMinPriceStep = (float) 0.01;    // 价格跳步
    public int mPriceDotLen = 2;            // 价格小数位数
    public String mWTPrice;
    public String mSJPrice;
    public int mAmountChangeNum = 1;                // 手数加减数量
    /**
     * Index into the raw hold "data" array, not into a filtered list; -1 means no row is selected.
     */
    public int mCCSelectedIndex = -1;                //当前选中持仓项index
    /**
     * Set by setPriceEditContent and getMarket from the contract's market: 2, 3, 4, 5, 6, 7, 8, 9,
     * 10, 11, 14 or 21. getMCurrentKJBJContent uses it to pick which label and mode tables to
     * read.
     */
    private int pricePanelType = 2;                //委托价格的输入方式
    public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<>();
    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();        //委托页搜索列表使用
    // 委托成交数据
    public int mDealRequestMax = 25;
    /**
     * mDealRequestMax (25) is the tick count asked for in requestDetail. mDealShowMax (20) is the
     * display limit passed to getFilterDealList in updateCJList.
     */
    public int mDealShowMax = 25 - 5;
    public ArrayList<PbDealRecord> mDealDataArray;
    public ArrayList<PbTrendRecord> mTrendDataArray;
    public ArrayList<PbTrendRecord> mTrendStockDataArray; // 标的分时
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();
    /**
     * All three split records are cleared and rebuilt by processZdWT on every call, so they only
     * describe the most recent split.
     */
    public PbTradeLocalRecord mTradeRecordZDWTPC;        //平仓
    public PbTradeLocalRecord mTradeRecordZDWTPJ;        //平今
    public PbTradeLocalRecord mTradeRecordZDWT;        //剩余委托
    public boolean mCustomerPriceTypeChaoYi = false;
    public boolean mbInitInputAmount = false;
    private int owner;
    private int reserveId;
    /**
     * Supplied by the constructor. submitBatchTask runs each split batch on it, which keeps the
     * per-chunk sleeps of sendSplitOrders off the calling thread.
     */
    public ExecutorService mWorkerThread;
    private TradeDetailHandler detailHandler;
    private ExecutorService singleThreadExecutor;
    /**
     * Looked up by module name in initDefaults and may be null; requestWTSynFlash checks for null
     * before using it.
     */
    private PbTradeRequestService requestService;
    public String mCustomerOrderNum;
    public String mCustomerPrice;
    public String mCustomerPriceType;
    public PbTradeDataItem mTradeOptionData = null;        //正在交易的品种信息
    /**
     * Holds the result of isSupportTAS for the trade item. The value 2 makes convertToTradeItem
     * and setPriceEditContent force price mode 33, and makes getCurrentFutureInHoldList map the
     * code.
     */
    public int mTASState = 0;    //当前是否是TAS

    /**
     * initDefaults runs first so the arrays, lists and saved settings exist before anything else.
     * owner and reserveId are then stored, and every request below passes them along. The BZJ
     * helper is created last.
     */
    public TradeOrderManager(int owner, int reserveId, ExecutorService executorService) {
        initDefaults();
        this.owner = owner;
        this.reserveId = reserveId;
        mWorkerThread = executorService;
        initBZJLUtil();
    }

    /**
     * Keeps the handler for the PbYunJYManager lookups and registers this manager with it as a
     * message listener.
     */
    public void setHandler(TradeDetailHandler detailHandler) {
        this.detailHandler = detailHandler;
        detailHandler.addOnMsgListeners(this, 0);
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        return true;
    }

    @Override
    public void onModuleCurrentStatus(Bundle bunlde, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {

    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {

    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    /**
     * The callbacks read mOptionCodeInfo, owner, reserveId and the trade code only when the helper
     * calls them, so the single helper follows later contract switches without being rebuilt. The
     * null guard keeps exactly one instance.
     */
    private void initBZJLUtil() {
        if (pbBZJLUtil == null) {
            pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
                @Override
                public PbCodeInfo getStockRecord() {
                    return mOptionCodeInfo;
                }

                @Override
                public String getTradeCode() {
                    return getTradeStockCode();
                }

                @Override
                public String getMarketCode() {
                    return getTradeMarketCode();
                }

                @Override
                public int getOwner() {
                    return owner;
                }

                @Override
                public int getReceiver() {
                    return reserveId;
                }
            });
        }
    }

    /**
     * A null codeInfo returns false at once; otherwise it delegates with the market and contract
     * id.
     */
    public boolean getQHStockHQData(PbStockRecord stockData, PbCodeInfo codeInfo, boolean isReturnSuffix) {
        if (null == codeInfo) {
            return false;
        }
        return getQHStockHQData(stockData, codeInfo.MarketID, codeInfo.ContractID, isReturnSuffix);
    }

    /**
     * Rejects a null record, market 0, or a null or empty contract id. Otherwise it fills
     * stockData in place from the quote data manager and returns that call's result.
     */
    public boolean getQHStockHQData(PbStockRecord stockData, short market, String contractId, boolean isReturnSufix) {
        if (stockData == null || market == 0 || contractId == null || contractId.isEmpty()) {
            return false;
        }
        return PbHQDataManager.getInstance().getHQData(stockData, market, contractId, 0);
    }

    @Deprecated
    public void requestDRCJ() {

    }

    @Deprecated
    public void requestDRWT() {

    }

    /**
     * Requests fund data for this owner and receiver. updateZJData separately copies the current
     * money object from the trade data.
     */
    public void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, owner, reserveId, "", "");
    }

    @Deprecated
    public void requestHoldStock(String tradeMarket, String tradeCode) {

    }

    /**
     * Sends nothing without current trade data, without a login, or when both records are null.
     * stockData takes priority over tradeOptionData as the source of the market and code.
     */
    public void requestKMSL(String strWTJG, String strWTJG2, PbStockRecord stockData, PbTradeDataItem tradeOptionData, char sjType) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        boolean isLogin = PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag;
        if (!isLogin) {
            return;
        }
        if (stockData == null && tradeOptionData == null) {
            return;
        }
        String strTradeMarket;
        String strTradeCode;
        if (stockData != null) {
            strTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockData.MarketID, stockData.GroupOffset);
            // This branch reads ExchContractID from mOptionData, so mOptionData must be set
            // whenever stockData is passed.
            strTradeCode = tradeData.GetTradeCodeFromHQCode(stockData.ContractID, this.mOptionData.ExchContractID, stockData.MarketID);
        } else {
            strTradeMarket = tradeOptionData.tradeMarket;
            strTradeCode = tradeOptionData.tradeCode;
        }
        // The account is looked up per trade market and the current mTbbz; XWH is looked up per
        // market only.
        String strGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strTradeMarket, mTbbz);
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strTradeMarket);
        //获取订单类型
        PbTradeOrderParam orderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        // jglb, yxq and cjlx come from the current price mode and the FOK/FAK flags, so those must
        // be set before calling.
        char jglb = orderParam.jglb;
        char yxq = orderParam.yxq;
        char cjlx = orderParam.cjlx;

        //买方向可开数量，事价模式下报价为0也可以查
        if ((!strWTJG.equalsIgnoreCase("0") && !strWTJG.equalsIgnoreCase("--")) || sjType == '1') {
            // Each direction is skipped when its price is "0" or "--" (case ignored), unless
            // sjType is '1'. For example, "--" with sjType '0' sends nothing, while "--" with
            // sjType '1' still queries.
            mRequestCode[6] = PbJYDataManager.getInstance().Request_KMSL(-1, owner, reserveId, strTradeMarket, strTradeCode, '0', '0', strWTJG, strGDZH, strXWH, 0, sjType, jglb, yxq, cjlx, null, mTbbz);
        }
        //卖方向可开数量
        if ((!strWTJG2.equalsIgnoreCase("0") && !strWTJG2.equalsIgnoreCase("--")) || sjType == '1') {
            // The second direction ('1') uses strWTJG2, and its request number goes to slot 8.
            mRequestCode[8] = PbJYDataManager.getInstance().Request_KMSL(-1, owner, reserveId, strTradeMarket, strTradeCode, '1', '0', strWTJG2, strGDZH, strXWH, 0, sjType, jglb, yxq, cjlx, null, mTbbz);
        }
    }

    /**
     * Places an order from the current fields (mMMLB, mKPBZ, mWTPrice, the price mode, mTbbz). It
     * returns without sending when there is no selected contract, when the connection check fails
     * or when the trade code is empty.
     */
    public void requestWTAuto(boolean bNeedResetFAK, boolean isAutoZS, String strNum, PbNewTradeOrderFragment frag) {
        if (mOptionData == null && mTradeOptionData == null) {
            return;
        }
        // 下委托
        String tradeMarket;
        String tradeCode;
        // With no current trade data the trade code stays empty, and checkContractTradable then
        // stops the order with a dialog.
        if (mOptionData != null) {
            tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
            String strTradeCode = "";
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                strTradeCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
                tradeCode = strTradeCode;
            } else {
                tradeCode = strTradeCode;
            }
        } else {
            tradeMarket = mTradeOptionData.tradeMarket;
            tradeCode = mTradeOptionData.tradeCode;
        }
        // One random id groups every chunk of this order, so PbOpenZSHelper can relate all split
        // requests to a single placement.
        String currentWtId = generateWtId();
        String strGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, mTbbz);
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        PbTradeOrderParam orderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = orderParam.jglb;
        char yxq = orderParam.yxq;
        char cjlx = orderParam.cjlx;

        int nWTSL = PbSTD.StringToInt(strNum);

        // Snapshot of the current order fields. The batch runnable works from this record and not
        // from the live fields, which the page may change after the call.
        PbTradeLocalRecord tradeDetail = new PbTradeLocalRecord();
        tradeDetail.mMarketCode = tradeMarket;
        tradeDetail.mStockCode = tradeCode;
        tradeDetail.mGDZH = strGDZH;
        tradeDetail.mXWH = strXWH;
        tradeDetail.mMMLB = mMMLB;
        tradeDetail.mKPBZ = mKPBZ;
        tradeDetail.mWTSL = strNum;
        tradeDetail.mWTPrice = mWTPrice;
        tradeDetail.mSJType = getSJType();
        tradeDetail.mBDFlag = 0;
        tradeDetail.mTBBZ = mTbbz;

        // Checks run after the record is built: the connection is checked first, then an empty
        // code shows the dialog.
        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if (!checkContractTradable(tradeDetail.mStockCode)) {
            return;
        }
        //查询出目前最大可下手数
        int nMaxOrderNum = 0;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            // The flag passed is whether the price category is '2'. A result of 0 means no limit
            // is known, and a single order is sent.
            nMaxOrderNum = tradeData.getMaxOrderNum(tradeMarket, tradeCode, jglb == '2');
            PbLog.d("OpenZS", " max order num:" + nMaxOrderNum);
        }
        //需要拆分委托
        if (nMaxOrderNum > 0 && nMaxOrderNum < nWTSL) {
            // Splits only when 0 < nMaxOrderNum < nWTSL. For example, 25 lots with a maximum of 10
            // becomes chunks of 10, 10 and 5, while a maximum of 30 sends one order of 25.
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            // Cleared so that the array holds only this batch's request numbers.
            mWTRequestCodeArray.clear();
            // The XDYY value combines the origin "1" with the statistics mode from
            // getPriceModeForStatics. The same origin is used in the single-order branch.
            String strXDYY = PbTradeConstants.FormatXDYY("1", getPriceModeForStatics());
            submitBatchTask(currentWtId, mWTRequestCodeArray, isAutoZS,
                    nWTSL, nMaxOrderNum, tradeDetail, jglb, yxq, cjlx, '1', "0", strXDYY);
            // The full quantity, not the chunk size, is saved as the default quick amount.
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(nWTSL);
            if (null != frag) {
                frag.showProgress();
            }
        } else {
            // A single order stores its request number in slot 5, which the log entry and the
            // OpenZS registration below reuse.
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, owner, reserveId, tradeMarket, tradeCode, mMMLB, mKPBZ, strNum, mWTPrice, strGDZH, strXWH, 0, getSJType(), jglb, yxq, cjlx, '1', "0", mTbbz, PbTradeConstants.FormatXDYY("1", getPriceModeForStatics()));
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(PbSTD.StringToInt(strNum));
            //保存委托流程日志（包括：发包时间）
            PbTradeViewLog.saveWTLogInfo(mRequestCode[5], PbTradeViewLog.createWTSendLog(tradeDetail, this.mOptionData != null ? this.mOptionData.ContractName : null));

            // When isAutoZS is set, the request is registered with the helper under currentWtId
            // together with the quantity.
            if (isAutoZS)
                PbOpenZSHelper.getInstance().addWTRequest(currentWtId, mRequestCode[5], tradeCode, tradeMarket, strNum, mMMLB, PbSTD.StringToInt(strNum));
            if (null != frag) {
                frag.showProgress();
            }
        }
        // FOK and FAK are cleared after sending when asked, so the next order starts with both
        // off; the fragment then redraws them.
        if (bNeedResetFAK) {
            resetFOKFAKStatus();
            if (null != frag) {
                frag.invalidateFAKFOK();
            }
        }
    }

    /**
     * Same flow as the other overload, except that market, code, direction, quantity, price,
     * account and TBBZ come from wtRecord. Only jglb, yxq and cjlx still come from the current
     * price mode and flags.
     */
    public void requestWTAuto(PbTradeLocalRecord wtRecord, boolean bNeedResetFAK, boolean autoZS, PbNewTradeOrderFragment frag) {
        int nWTSL = PbSTD.StringToInt(wtRecord.mWTSL);
        PbTradeOrderParam orderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = orderParam.jglb;
        char yxq = orderParam.yxq;
        char cjlx = orderParam.cjlx;
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        if (!checkContractTradable(wtRecord.mStockCode)) {
            return;
        }
        String currentWtId = generateWtId();
        //查询出目前最大可下手数
        int nMaxOrderNum = 0;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            // Same split rule as above, using the record's own market and code.
            nMaxOrderNum = tradeData.getMaxOrderNum(wtRecord.mMarketCode, wtRecord.mStockCode, jglb == '2');
        }
        //需要拆分委托
        if (nMaxOrderNum > 0 && nMaxOrderNum < nWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            String strXDYY = PbTradeConstants.FormatXDYY("1", getPriceModeForStatics());
            submitBatchTask(currentWtId, mWTRequestCodeArray, autoZS,
                    nWTSL, nMaxOrderNum, wtRecord, jglb, yxq, cjlx, '1', "0", strXDYY);
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(nWTSL);
            if (null != frag) {
                frag.showProgress();
            }
        } else {
            // Single order: slot 5 gets the request number, and the saved default amount is the
            // record's quantity.
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, owner, reserveId, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mMMLB, wtRecord.mKPBZ, wtRecord.mWTSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, jglb, yxq, cjlx, '1', "0", wtRecord.mTBBZ, PbTradeConstants.FormatXDYY("1", getPriceModeForStatics()));
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(PbSTD.StringToInt(wtRecord.mWTSL));
            //保存委托流程日志（包括：发包时间）
            PbTradeViewLog.saveWTLogInfo(mRequestCode[5], PbTradeViewLog.createWTSendLog(wtRecord, this.mOptionData != null ? this.mOptionData.ContractName : null));
            // Here the total passed to the helper is the parsed nWTSL rather than a second parse
            // of the string.
            if (autoZS) {
                PbOpenZSHelper.getInstance().addWTRequest(currentWtId, mRequestCode[5], wtRecord.mStockCode, wtRecord.mMarketCode, wtRecord.mWTSL, wtRecord.mMMLB, nWTSL);
            }
            if (null != frag) {
                frag.showProgress();
            }
        }
        if (bNeedResetFAK) {
            resetFOKFAKStatus();
            if (null != frag) {
                frag.invalidateFAKFOK();
            }
        }
    }

    /**
     * Remaps only modes 0, 1 and 2 when chao-yi is on. For example, mode 1 with mbIsChaoYiUse
     * gives 35, while mode 3 stays 3 whatever the flag is.
     */
    public int getPriceModeForStatics() {
        if (mbIsChaoYiUse) {
            if (mSellWTPriceMode == 0) {
                return 8;//买一超一价
            }
            if (mSellWTPriceMode == 1) {
                return 35;//买三超一价
            }
            if (mSellWTPriceMode == 2) {
                return 36;//买五超一价
            }
        }
        return mSellWTPriceMode;

    }

    /**
     * Public entry into the split loop. It passes every argument unchanged to sendSplitOrders.
     */
    public void sendBatchOrders(int totalNum, int WTSL_PER_TIME, PbTradeLocalRecord baseRecord, char jglb, char yxq, char tc, char wszc, String zhishuz, String xdyy, ArrayList requestArray, boolean autoOpenSuccess, String currentWtId) {
        sendSplitOrders(totalNum, WTSL_PER_TIME, baseRecord, jglb, yxq, tc, wszc, zhishuz, xdyy, requestArray, autoOpenSuccess, currentWtId);
    }

    /**
     * Asks for the latest ticks of mOptionData; the reply number goes to slot 3.
     */
    public void requestDetail() {
        if (mOptionData == null) {
            return;
        }
        // Keys "4", "5" and "6" carry the start position -1, the count mDealRequestMax (25 by
        // default) and "1".
        PbJSONObject param = new PbJSONObject();

        String szBeginPos = "-1";
        param.put("4", szBeginPos, false);
        String szCount = String.valueOf(mDealRequestMax);
        param.put("5", szCount, false);
        param.put("6", "1", false);
        String requestStr = param.getString();

        if (mOptionData != null) {
            mRequestCode[3] = PbHQController.getInstance().HQQueryTick(owner, reserveId, mOptionData.MarketID, mOptionData.ContractID, requestStr);
        }
    }

    /**
     * Clears the trend list when no contract is selected, so old points are not shown for a
     * missing contract. The reply number goes to slot 0.
     */
    public void requestTrendLine() {
        if (mOptionData == null) {
            mTrendDataArray.clear();
            return;
        }
        JSONObject param = new JSONObject();
        param.put("4", 0);
        param.put("5", 0);
        param.put("6", 0);
        param.put("7", 0);
        // Key "20" carries the comparison price type for this contract; keys "4" to "7" are sent
        // as 0.
        param.put("20", PbViewTools.getCustomZDComparePriceTypeString(mOptionData));
        String requestStr = param.toJSONString();
        mRequestCode[0] = PbHQController.getInstance().HQQueryTrend(owner, reserveId, mOptionData.MarketID, mOptionData.ContractID, requestStr);
    }

    /**
     * Same parameters as requestTrendLine, applied to the underlying record mStockData, whose list
     * is cleared when that record is absent.
     */
    public void requestBiaodiTrendLine() {
        if (mStockData == null) {
            mTrendStockDataArray.clear();
            return;
        }
        JSONObject param = new JSONObject();
        param.put("4", 0);
        param.put("5", 0);
        param.put("6", 0);
        param.put("7", 0);
        param.put("20", PbViewTools.getCustomZDComparePriceTypeString(mStockData));
        String requestStr = param.toJSONString();
        PbHQController.getInstance().HQQueryTrend(owner, reserveId, mStockData.MarketID, mStockData.ContractID, requestStr);
    }

    /**
     * Resets margin and step first, so any early return leaves 0 and 0.01. It then copies both
     * from the first tradable item that matches the contract and market.
     */
    public void refreshDWBZJ() {
        mDWBZJ = 0;
        mMinPriceStep = (float) 0.01;

        if (mOptionData == null && mTradeOptionData == null) {
            return;
        }
        String tradeMarket;
        // tradeCode stays empty for a contract picked from quotes, so that case matches by hqCode
        // only. A trade-only selection matches by its trade code.
        String tradeCode = "";
        if (mOptionData != null) {
            tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        } else {
            tradeMarket = mTradeOptionData.tradeMarket;
            tradeCode = mTradeOptionData.tradeCode;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> tradeOptionList = tradeData.getCanTradeOptionList();
        if (tradeOptionList != null && tradeOptionList.size() > 0) {
            for (PbTradeDataItem data : tradeOptionList) {
                // The code match is checked before the market, and a code match in another market
                // keeps the loop going.
                if ((mOptionData != null && !TextUtils.isEmpty(data.hqCode) && data.hqCode.equalsIgnoreCase(mOptionData.ContractID) )
                            || (!TextUtils.isEmpty(tradeCode) && tradeCode.equalsIgnoreCase(data.tradeCode))) {
                    //同一市场+Code
                    if (data.tradeMarket.equalsIgnoreCase(tradeMarket)) {
                        // Only the first item matching both code and market is used; the loop
                        // stops there.
                        mDWBZJ = PbSTD.StringToValue(data.strDWBZJ);
                        mMinPriceStep = PbSTD.StringToValue(data.strMinPrice);
                        String strMinPrice = PbSTD.subZeroAndDot(data.strMinPrice);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 判断当前合约是否在合约列表中
     *
     * @param codeInfoList 要检查的合约列表
     * @return codeInfoList列表中是否含有当前合约
     */
    public boolean isCurrentContract(ArrayList<PbCodeInfo> codeInfoList) {
        return PbSimpleHQDataManager.isCurrentContract(mOptionData, codeInfoList);
    }

    /**
     * Splits tradeDetail into three records: close today (mTradeRecordZDWTPJ), close
     * (mTradeRecordZDWTPC) and remainder (mTradeRecordZDWT). It uses the holds on the opposite
     * side, and isOpenTodayFirst chooses which close kind is used up first.
     */
    public void processZdWT(PbTradeLocalRecord tradeDetail, boolean isOpenTodayFirst) {
        boolean hasHoldStock = false;
        //按持仓拆分为平今、平仓和剩余委托
        int ZDWTPJ_WTSL = 0;
        int ZDWTPC_WTSL = 0;
        int ZDWTRESET_WTSL;
        // Each record is cleared and its quantity set to "0", so values from an earlier split
        // cannot leak into this one.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        mTradeRecordZDWTPJ.mTBBZ = tradeDetail.mTBBZ;
        mTradeRecordZDWTPC.mTBBZ = tradeDetail.mTBBZ;
        mTradeRecordZDWT.mTBBZ = tradeDetail.mTBBZ;
        // When mListData_CC is null, no hold is read; both close counts stay 0 and the whole
        // quantity becomes the remainder.
        if (mListData_CC != null) {
            int nRows = 0;
            ArrayList data = (JSONArray) mListData_CC.get("data");
            // No rows: the remainder copies the order in full and the method returns early,
            // skipping the split step below.
            if (data == null) {
                //没有持仓
                mTradeRecordZDWT.mStockCode = tradeDetail.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeDetail.mMarketCode;
                mTradeRecordZDWT.mWTPrice = tradeDetail.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeDetail.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeDetail.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeDetail.mGDZH;
                mTradeRecordZDWT.mXWH = tradeDetail.mXWH;
                mTradeRecordZDWT.mSJType = tradeDetail.mSJType;
                mTradeRecordZDWT.mWTSL = tradeDetail.mWTSL;
                return;
            }

            // A TAS code is mapped to its base trade code before matching, since the hold rows are
            // keyed by that code.
            boolean isTas = (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("", tradeDetail.mStockCode));    //是否是TAS合约
            String strCode = tradeDetail.mStockCode;
            if (isTas) {
                strCode = PbTradeData.getTradeCodeFromTAS(strCode);
            }
            // SP contracts use the leg-based counts from getCurrentTLFutureInHoldList instead of
            // scanning rows.
            if (PbDataTools.isSPContract(strCode)) {
                //SP合约 获取可平
                getCurrentTLFutureInHoldList();
                // Any non-zero slot counts as a hold. All three records then get the order's
                // fields, with KPBZ '2' for close today and '1' for close.
                if (mKePingSL != null && (mKePingSL[0] > 0 || mKePingSL[1] > 0 || mKePingSL[2] > 0 || mKePingSL[3] > 0)) {
                    hasHoldStock = true;
                    mTradeRecordZDWTPJ.mStockCode = tradeDetail.mStockCode;
                    mTradeRecordZDWTPJ.mMarketCode = tradeDetail.mMarketCode;
                    mTradeRecordZDWTPJ.mWTPrice = tradeDetail.mWTPrice;
                    mTradeRecordZDWTPJ.mKPBZ = '2';
                    mTradeRecordZDWTPJ.mMMLB = tradeDetail.mMMLB;
                    mTradeRecordZDWTPJ.mGDZH = tradeDetail.mGDZH;
                    mTradeRecordZDWTPJ.mXWH = tradeDetail.mXWH;
                    mTradeRecordZDWTPJ.mSJType = tradeDetail.mSJType;

                    mTradeRecordZDWTPC.mStockCode = tradeDetail.mStockCode;
                    mTradeRecordZDWTPC.mMarketCode = tradeDetail.mMarketCode;
                    mTradeRecordZDWTPC.mWTPrice = tradeDetail.mWTPrice;
                    mTradeRecordZDWTPC.mKPBZ = '1';
                    mTradeRecordZDWTPC.mMMLB = tradeDetail.mMMLB;
                    mTradeRecordZDWTPC.mGDZH = tradeDetail.mGDZH;
                    mTradeRecordZDWTPC.mXWH = tradeDetail.mXWH;
                    mTradeRecordZDWTPC.mSJType = tradeDetail.mSJType;

                    mTradeRecordZDWT.mStockCode = tradeDetail.mStockCode;
                    mTradeRecordZDWT.mMarketCode = tradeDetail.mMarketCode;
                    mTradeRecordZDWT.mWTPrice = tradeDetail.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = tradeDetail.mKPBZ;
                    mTradeRecordZDWT.mMMLB = tradeDetail.mMMLB;
                    mTradeRecordZDWT.mGDZH = tradeDetail.mGDZH;
                    mTradeRecordZDWT.mXWH = tradeDetail.mXWH;
                    mTradeRecordZDWT.mSJType = tradeDetail.mSJType;

                    // An order with MMLB '1' closes long holds (slots 3 and 1); any other closes
                    // short holds (slots 2 and 0). For example, counts {4,6,1,2} with MMLB '1'
                    // give 2 close-today and 6 close.
                    if (tradeDetail.mMMLB == '1') {
                        ZDWTPJ_WTSL = mKePingSL[3];
                        ZDWTPC_WTSL = mKePingSL[1];
                    } else {
                        ZDWTPJ_WTSL = mKePingSL[2];
                        ZDWTPC_WTSL = mKePingSL[0];
                    }
                }
                if (!hasHoldStock) {
                    mTradeRecordZDWT.mStockCode = tradeDetail.mStockCode;
                    mTradeRecordZDWT.mMarketCode = tradeDetail.mMarketCode;
                    mTradeRecordZDWT.mWTSL = tradeDetail.mWTSL;
                    mTradeRecordZDWT.mWTPrice = tradeDetail.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = tradeDetail.mKPBZ;
                    mTradeRecordZDWT.mMMLB = tradeDetail.mMMLB;
                    mTradeRecordZDWT.mGDZH = tradeDetail.mGDZH;
                    mTradeRecordZDWT.mXWH = tradeDetail.mXWH;
                    mTradeRecordZDWT.mSJType = tradeDetail.mSJType;
                }
            } else {
                // Non-SP path: scans every row. Each match assigns, rather than adds, its KYSL to
                // the today or non-today count, so the last matching row of each kind sets that
                // count.
                while (nRows < data.size()) {
                    JSONObject rowData = (JSONObject) data.get(nRows);
                    String code = rowData.getAsString(PbSTEPDefine.STEP_HYDM);
                    String marketCode = rowData.getAsString(PbSTEPDefine.STEP_SCDM);
                    String buyOrSell = rowData.getAsString(PbSTEPDefine.STEP_MMLB);
                    String TBZZ = rowData.getAsString(PbSTEPDefine.STEP_TBBZ);        //当前TBZZ
                    //持仓方向需与委托方向相反
                    int nMMLB = tradeDetail.mMMLB == '1' ? 48 : 49;
                    // A row matches on code (case ignored), market, opposite direction and an
                    // exactly equal TBBZ. 48 and 49 are the chars '0' and '1', so an order with
                    // MMLB '1' matches rows starting with '0'. Unlike isTbbzMatch, an empty TBBZ
                    // does not match here.
                    if (!TextUtils.isEmpty(code) &&
                                code.equalsIgnoreCase(strCode) &&
                                tradeDetail.mMarketCode.equalsIgnoreCase(marketCode) &&
                                nMMLB == buyOrSell.charAt(0)
                                && TBZZ.equals(tradeDetail.mTBBZ)) {
                        mTradeRecordZDWTPJ.mStockCode = tradeDetail.mStockCode;
                        mTradeRecordZDWTPJ.mMarketCode = marketCode;
                        mTradeRecordZDWTPC.mStockCode = tradeDetail.mStockCode;
                        mTradeRecordZDWTPC.mMarketCode = marketCode;
                        mTradeRecordZDWT.mStockCode = tradeDetail.mStockCode;
                        mTradeRecordZDWT.mMarketCode = marketCode;
                        hasHoldStock = true;

                        //判断市场是否支持平今
                        if (PbTradeData.IsTradeMarketSupportPingJin(tradeDetail.mMarketCode)) {
                            // A missing JZCBZ counts as '1', which sends that row's quantity to
                            // the close count.
                            String pingjinOrPingZuo = rowData.getAsString(PbSTEPDefine.STEP_JZCBZ);
                            char ping_zuo_flag = 0;
                            if (pingjinOrPingZuo != null) {
                                ping_zuo_flag = pingjinOrPingZuo.charAt(0);
                            } else {
                                ping_zuo_flag = '1';
                            }

                            // Only the flag '2' is a today hold; every other flag falls to the
                            // close branch below.
                            if (ping_zuo_flag == '2') {
                                //平今
                                mTradeRecordZDWTPJ.mWTPrice = tradeDetail.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = tradeDetail.mWTPrice;

                                ZDWTPJ_WTSL = (int) PbSTD.StringToValue(rowData.getAsString(PbSTEPDefine.STEP_KYSL));

                                mTradeRecordZDWTPJ.mKPBZ = '2';
                                mTradeRecordZDWTPJ.mMMLB = tradeDetail.mMMLB;
                                mTradeRecordZDWT.mKPBZ = tradeDetail.mKPBZ;
                                mTradeRecordZDWT.mMMLB = tradeDetail.mMMLB;

                                mTradeRecordZDWTPJ.mGDZH = tradeDetail.mGDZH;
                                mTradeRecordZDWTPJ.mXWH = tradeDetail.mXWH;
                                mTradeRecordZDWTPJ.mSJType = tradeDetail.mSJType;
                                mTradeRecordZDWT.mGDZH = tradeDetail.mGDZH;
                                mTradeRecordZDWT.mXWH = tradeDetail.mXWH;
                                mTradeRecordZDWT.mSJType = tradeDetail.mSJType;
                            } else {
                                //平昨
                                mTradeRecordZDWTPC.mWTPrice = tradeDetail.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = tradeDetail.mWTPrice;
                                // Non-today hold: its quantity becomes the close count, and the
                                // close record gets KPBZ '1'.
                                ZDWTPC_WTSL = (int) PbSTD.StringToValue(rowData.getAsString(PbSTEPDefine.STEP_KYSL));
                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = tradeDetail.mMMLB;
                                mTradeRecordZDWT.mKPBZ = tradeDetail.mKPBZ;
                                mTradeRecordZDWT.mMMLB = tradeDetail.mMMLB;
                                mTradeRecordZDWTPC.mGDZH = tradeDetail.mGDZH;
                                mTradeRecordZDWTPC.mXWH = tradeDetail.mXWH;
                                mTradeRecordZDWTPC.mSJType = tradeDetail.mSJType;
                                mTradeRecordZDWT.mGDZH = tradeDetail.mGDZH;
                                mTradeRecordZDWT.mXWH = tradeDetail.mXWH;
                                mTradeRecordZDWT.mSJType = tradeDetail.mSJType;
                            }
                        } else {
                            // On markets without a separate close-today, every matching hold goes
                            // to the close record.
                            mTradeRecordZDWTPC.mWTPrice = tradeDetail.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeDetail.mWTPrice;
                            ZDWTPC_WTSL = (int) PbSTD.StringToValue(rowData.getAsString(PbSTEPDefine.STEP_KYSL));
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = tradeDetail.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeDetail.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeDetail.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = tradeDetail.mGDZH;
                            mTradeRecordZDWTPC.mXWH = tradeDetail.mXWH;
                            mTradeRecordZDWTPC.mSJType = tradeDetail.mSJType;

                            mTradeRecordZDWT.mGDZH = tradeDetail.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeDetail.mXWH;
                            mTradeRecordZDWT.mSJType = tradeDetail.mSJType;
                        }
                    }
                    nRows++;
                }
                // No opposite hold was found, so the remainder record takes the whole order.
                if (!hasHoldStock) {
                    mTradeRecordZDWT.mStockCode = tradeDetail.mStockCode;
                    mTradeRecordZDWT.mMarketCode = tradeDetail.mMarketCode;
                    mTradeRecordZDWT.mWTSL = tradeDetail.mWTSL;
                    mTradeRecordZDWT.mWTPrice = tradeDetail.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = tradeDetail.mKPBZ;
                    mTradeRecordZDWT.mMMLB = tradeDetail.mMMLB;
                    mTradeRecordZDWT.mGDZH = tradeDetail.mGDZH;
                    mTradeRecordZDWT.mXWH = tradeDetail.mXWH;
                    mTradeRecordZDWT.mSJType = tradeDetail.mSJType;
                }
            }
        }

        //处理分割
        int nWTSL = (int) PbSTD.StringToValue(tradeDetail.mWTSL);
        // Close today first. For example, with 4 today and 8 other lots held, an order of 10 gives
        // 4 and 6, and an order of 3 gives 3 and 0. An order of 15 keeps 4 and 8, and the
        // remainder takes 3.
        if (isOpenTodayFirst) {
            if (nWTSL < ZDWTPJ_WTSL + ZDWTPC_WTSL) {
                //先平今
                if (nWTSL > ZDWTPJ_WTSL) {
                    ZDWTPC_WTSL = nWTSL - ZDWTPJ_WTSL;
                } else {
                    ZDWTPJ_WTSL = nWTSL;
                    ZDWTPC_WTSL = 0;
                }
            }
        } else {
            // Close non-today first. For example, with 4 today and 8 other lots held, an order of
            // 10 gives 8 close and 2 close today, and an order of 5 gives 5 and 0.
            if (nWTSL < ZDWTPJ_WTSL + ZDWTPC_WTSL) {
                //先平昨
                if (nWTSL > ZDWTPC_WTSL) {
                    ZDWTPJ_WTSL = nWTSL - ZDWTPC_WTSL;
                } else {
                    ZDWTPC_WTSL = nWTSL;
                    ZDWTPJ_WTSL = 0;
                }
            }
        }
        // The remainder is whatever the two close counts do not cover; it is 0 whenever the order
        // was capped above.
        ZDWTRESET_WTSL = nWTSL - ZDWTPJ_WTSL - ZDWTPC_WTSL;

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(ZDWTPJ_WTSL);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(ZDWTPC_WTSL);
        mTradeRecordZDWT.mWTSL = String.valueOf(ZDWTRESET_WTSL);
    }

    /**
     * The argument is only checked for null; the lookup itself uses mOptionData's market and
     * contract. The result is a copy, or null when nothing matches or there is no trade data.
     */
    public void convertToTradeItem(PbStockRecord selectedContract) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != selectedContract) {
            if (null != tradeData) {
                // mOptionData must be non-null whenever selectedContract is non-null, because its
                // fields are read here.
                PbTradeDataItem data = tradeData.getTradeDataItem(mOptionData.MarketID, mOptionData.ContractID);
                if (null != data) {
                    mTradeOptionData = new PbTradeDataItem();
                    // Copies into a new item, so later changes to mTradeOptionData do not touch
                    // the trade data's own list entry.
                    mTradeOptionData.copy(data);
                } else {
                    mTradeOptionData = null;
                }
            } else {
                mTradeOptionData = null;
            }
        } else {
            mTradeOptionData = null;
        }
        if (null != mTradeOptionData) {
            if (null == tradeData) {
                mTASState = 0;
            } else {
                // The TAS state is 0 unless there is a trade item and trade data. The value 2
                // forces price mode 33 below.
                mTASState = tradeData.isSupportTAS(mTradeOptionData.tradeMarket, mTradeOptionData.tradeCode);
            }
        } else {
            mTASState = 0;
        }
        if (mTASState == 2) {
            mSellWTPriceMode = 33;
        }
    }

    /**
     * Reloads mListData_CC from the trade data, removes SP rows and writes each remaining row's
     * HYCS into its MSSL field. It does nothing further when the data array or the tradable list
     * is empty.
     */
    public void detailHoldListJustMSSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        mListData_CC = tradeData.GetHoldStock();
        JSONArray data = (JSONArray) mListData_CC.get("data");
        if (data == null) {
            return;
        }

        ArrayList<PbTradeDataItem> list = tradeData.getCanTradeOptionList();
        if (list == null || list.size() <= 0) {
            return;
        }
        // Iterates from the end, so removing a row does not shift rows that have not been visited
        // yet.
        int nIndex = data.size() - 1;
        while (nIndex >= 0) {
            JSONObject rowData = (JSONObject) data.get(nIndex);
            //移除SP合约
            String contractId = rowData.getAsString(PbSTEPDefine.STEP_HYDM);

            boolean isSPContract1 = PbDataTools.isSPContract(contractId);
            if (isSPContract1) {
                data.remove(nIndex);
            } else {
                // HYCS is looked up by the row's market and contract and stored back into the row
                // as a string.
                int hycs = tradeData.getHYCS(rowData.getAsString(PbSTEPDefine.STEP_SCDM), contractId);
                rowData.put(PbSTEPDefine.STEP_MSSL, String.valueOf(hycs));
                String strZDWT = rowData.getAsString(PbSTEPDefine.STEP_MMLB);
                String pingjinOrPingZuo = rowData.getAsString(PbSTEPDefine.STEP_JZCBZ);
                if (pingjinOrPingZuo != null && PbSTD.StringToInt(pingjinOrPingZuo) == 1) {

                }
            }
            nIndex--;
        }
    }

    public int detailZSZYWithHoldData() {
        JSONArray data = (JSONArray) mListData_CC.get("data");
        if (data == null) {
            return 0;
        }
        int nIndex = 0;
        while (nIndex < data.size()) {
            JSONObject rowData = (JSONObject) data.get(nIndex);
            String strCode = rowData.getAsString(PbSTEPDefine.STEP_HYDM);
            String strZDWT = rowData.getAsString(PbSTEPDefine.STEP_MMLB);
            String pingjinOrPingZuo = rowData.getAsString(PbSTEPDefine.STEP_JZCBZ);
            if (pingjinOrPingZuo != null && PbSTD.StringToInt(pingjinOrPingZuo) == 1) {

            }
            nIndex++;
        }
        return 0;
    }

    public PbStockSearchDataItem getSearchResult(int position) {
        return getSearchItem(position);
    }

    /**
     * Reloads the preference on every call and overwrites mbIsChaoYiUse as a side effect before
     * returning it.
     */
    public boolean getIsSurplus() {
        loadSurplusMode();
        return mbIsChaoYiUse;
    }

    /**
     * Same as getIsSurplus, but reads the WP preference key.
     */
    public boolean getWPIsSurplus() {
        loadWPSurplusMode();
        return mbIsChaoYiUse;
    }

    /**
     * codeInfo must be non-null and mListData_CC must hold rows. The code is compared ignoring
     * case.
     */
    public String getKeYong(PbCodeInfo codeInfo) {
        //持仓 合约Code相同，获取持仓列表
        JSONObject rowData = null;
        // Matches the row's trade market against the quote market's trade market. Returns the first
        // matching row's quantity, or "0".
        JSONArray data = (JSONArray) mListData_CC.get("data");
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupOffset);

        if (!Utils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                rowData = (JSONObject) data.get(i);
                String code = rowData.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode = rowData.getAsString(PbSTEPDefine.STEP_SCDM);
                if (code.equalsIgnoreCase(codeInfo.ContractID) &&
                            marketCode.equalsIgnoreCase(tradeMarket)
                        ) {
                    return rowData.getAsString(PbSTEPDefine.STEP_KYSL);
                }
            }
        }
        return "0";
    }

    public int getKeyMode() {
        return mKeysMode;
    }

    // 根据品种信息，获得可平、可平今的张数
    public int[] getPingArray() {
        // For an SP contract this returns the live mKePingSL array itself, not a copy, when that
        // array exists.
        if (mOptionData != null &&
                PbDataTools.isSPContract(mOptionData.ContractID)) {
            if (mKePingSL != null) {
                return mKePingSL;
            }
        }
        // mListData_CC must be non-null. A missing "data" array gives all zeros.
        JSONArray data = (JSONArray) mListData_CC.get("data");

        int[] ping = new int[4];

        int Ping = 0, PingToday = 0, PingYesterday = 0, PingYesterdayPinting = 0;
        if (data != null) {
            // Iterates over a clone of the row list, so other changes to that list during the scan
            // do not disturb the loop.
            JSONArray deepCopyData = (JSONArray) data.clone();
            JSONObject rowData = null;
            // Without a market or a code there is nothing to match, so the result is four zeros.
            String tradeMarket = getTradeMarketCode();
            String tradeCode = getTradeStockCode();
            if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
                return ping;
            }
            String tempCode = tradeCode;
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null == tradeData) {
                return ping;
            }
            // When TAS is supported, a row may match either the base code or the TAS code itself.
            boolean isTas = tradeData.isSupportTAS(tradeMarket, tradeCode) == 2;
            if (isTas) {
                tempCode = PbTradeData.getTradeCodeFromTAS(tempCode);
            }
            for (int i = 0; i < deepCopyData.size(); i++) {
                rowData = (JSONObject) deepCopyData.get(i);
                String code = rowData.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode = rowData.getAsString(PbSTEPDefine.STEP_SCDM);
                String strZDWT = rowData.getAsString(PbSTEPDefine.STEP_MMLB);
                String TBBZ = rowData.getAsString(PbSTEPDefine.STEP_TBBZ);    //当前TBBZ
                if ((code.equalsIgnoreCase(tempCode) || code.equalsIgnoreCase(tradeCode))
                            && marketCode.equalsIgnoreCase(tradeMarket) &&
                            isTbbzMatch(TBBZ)
                        ) {
                    // 判断多头或者空头
                    boolean isDuotou = PbSTD.StringToValue(rowData.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;//判断是否是多头
                    String szNum = rowData.getAsString(PbSTEPDefine.STEP_KYSL);
                    // Defaults to 1 (non-today). Only markets with a separate close-today read
                    // JZCBZ, and any value other than 1 or 2 falls back to 1.
                    int szMMLB = 1;
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                        String pingjinOrPingZuo = rowData.getAsString(PbSTEPDefine.STEP_JZCBZ);
                        szMMLB = pingjinOrPingZuo != null ? (int) PbSTD.StringToValue(pingjinOrPingZuo) : 1;
                        if (szMMLB != 1 && szMMLB != 2) {
                            szMMLB = 1;
                        }
                    }
                    // Sums are accumulated per slot. For example, rows of short 3 (flag 1), short
                    // 2 (flag 2) and long 5 (flag 1) give {3, 5, 2, 0}.
                    if (!isDuotou)//空头可用
                    {
                        if (szMMLB == 1)//可平
                        {
                            Ping += (int) PbSTD.StringToValue(szNum);
                        } else//可平今
                        {
                            PingToday += (int) PbSTD.StringToValue(szNum);
                        }
                    } else//多头可用
                    {
                        if (szMMLB == 1)//可平
                        {
                            PingYesterday += (int) PbSTD.StringToValue(szNum);
                        } else//可平今
                        {
                            PingYesterdayPinting += (int) PbSTD.StringToValue(szNum);
                        }
                    }
                }
            }
        }
        // The result uses the same slot layout as mKePingSL.
        ping[0] = Ping;
        ping[1] = PingYesterday;
        ping[2] = PingToday;
        ping[3] = PingYesterdayPinting;
        return ping;
    }

    /**
     * Derives mStatusInCC, mStatusPC and mIsJC for the selected contract from the hold rows. SP
     * contracts are delegated to the two-leg scan.
     */
    public void getCurrentFutureInHoldList() {
        if (mOptionData == null) {
            // With no contract selected, the counts are zeroed and the status fields keep their
            // old values.
            if (mKePingSL != null) {
                mKePingSL[0] = 0;
                mKePingSL[1] = 0;
                mKePingSL[2] = 0;
                mKePingSL[3] = 0;
            }
            return;
        }

        //SP合约按两腿持仓计算
        boolean isTL = PbDataTools.isSPContract(mOptionData.ContractID);
        // SP contracts are computed from their two legs and return before the single-contract
        // scan.
        if (isTL) {
            getCurrentTLFutureInHoldList();
            return;
        }

        this.mStatusInCC = 0;

        int nKpbz_num = -1; // 0:只有非今仓，1:只有今仓，2:两者都有
        //持仓 合约Code相同，获取持仓列表
        JSONArray data = (JSONArray) mListData_CC.get("data");
        String tradeMarket = getTradeMarketCode();
        String tradeCode = getTradeStockCode();
        // In TAS state 2 the holds are searched under the base trade code.
        if (mTASState == 2) {
            tradeCode = PbTradeData.getTradeCodeFromTAS(tradeCode);
        }
        // Returning here leaves mStatusInCC at 0 but mStatusPC and mIsJC unchanged.
        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return;
        }

        if (data != null) {
            JSONObject rowData = null;
            for (int i = 0; i < data.size(); i++) {
                rowData = (JSONObject) data.get(i);
                String code = rowData.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode = rowData.getAsString(PbSTEPDefine.STEP_SCDM);
                // Matches on market and code only; unlike getPingArray there is no TBBZ filter.
                if (marketCode.equalsIgnoreCase(tradeMarket) &&
                            code.equalsIgnoreCase(tradeCode)
                        ) {
                    String strZDWT = rowData.getAsString(PbSTEPDefine.STEP_MMLB);
                    boolean isLong = PbSTD.StringToValue(strZDWT) == 0;//判断是否多头
                    char ping_zuo_flag = 0;
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                        String pingjinOrPingZuo = rowData.getAsString(PbSTEPDefine.STEP_JZCBZ);
                        if (pingjinOrPingZuo != null) {
                            ping_zuo_flag = pingjinOrPingZuo.charAt(0);
                        } else {
                            ping_zuo_flag = '1';
                        }
                    } else {
                        ping_zuo_flag = '1';
                    }

                    // The first matching row sets the side (1 for long, 2 for short) and the kind
                    // (1 today, 0 non-today).
                    if (mStatusInCC == 0) { //还未有持仓
                        if (isLong) {
                            mStatusInCC += 1;
                        } else {
                            mStatusInCC += 2;
                        }
                        if (ping_zuo_flag == '2') {
                            nKpbz_num = 1;
                        } else {
                            nKpbz_num = 0;
                        }
                    } else {
                        // A row on the same side only updates the kind. For example, a short
                        // non-today row followed by a short today row moves nKpbz_num from 0 to 2.
                        if (mStatusInCC == 2) { //已有空头持仓
                            if (isLong) {
                                mStatusInCC += 1;
                            } else if (nKpbz_num == 0) {
                                if (ping_zuo_flag == '1') {
                                    nKpbz_num = 0;
                                } else if (ping_zuo_flag == '2') {
                                    nKpbz_num = 2;
                                }
                            } else if (nKpbz_num == 1) {
                                if (ping_zuo_flag == '1') {
                                    nKpbz_num = 2;
                                } else if (ping_zuo_flag == '2') {
                                    nKpbz_num = 1;
                                }
                            }
                        } else if (mStatusInCC == 1) { //已有多头持仓
                            if (!isLong) {
                                mStatusInCC += 2;
                            } else if (nKpbz_num == 0) {
                                if (ping_zuo_flag == '1') {
                                    nKpbz_num = 0;
                                } else if (ping_zuo_flag == '2') {
                                    nKpbz_num = 2;
                                }
                            } else if (nKpbz_num == 1) {
                                if (ping_zuo_flag == '1') {
                                    nKpbz_num = 2;
                                } else if (ping_zuo_flag == '2') {
                                    nKpbz_num = 1;
                                }
                            }
                        }

                        // Once both sides are held, no further row can change the outcome, so the
                        // scan stops.
                        if (mStatusInCC == 3) { //多空均有持仓
                            break;
                        }
                    }
                }
            }
        }

        // Mixed kinds on a single side add 12. For example, long only with both today and
        // non-today lots gives 13.
        if (nKpbz_num == 2) {
            if (mStatusInCC == 1 || mStatusInCC == 2) {
                mStatusInCC += 12;
            }
        }

        // When nKpbz_num is 2 or -1, mIsJC keeps its previous value unless the selection or the
        // no-hold check below sets it.
        if (nKpbz_num == 1) {
            mIsJC = true;
        } else if (nKpbz_num == 0) {
            mIsJC = false;
        }

        // 13 and 14 map to 3 just like a plain two-sided hold.
        if (mStatusInCC == 0) {
            mStatusPC = 0;
        } else if (mStatusInCC == 1) {
            mStatusPC = 2;
        } else if (mStatusInCC == 2) {
            mStatusPC = 1;
        } else if (mStatusInCC == 3 || mStatusInCC == 13 || mStatusInCC == 14) {
            mStatusPC = 3;
        }

        // A valid selected row overrides mIsJC and mStatusPC from that row alone, as long as
        // something is held.
        if (mCCSelectedIndex >= 0 && data != null && mCCSelectedIndex < data.size() && mStatusInCC != 0) {
            JSONObject rowData = (JSONObject) data.get(mCCSelectedIndex);
            boolean isBuyType = PbSTD.StringToValue(rowData.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;//判断是否多头

            String marketCode = rowData.getAsString(PbSTEPDefine.STEP_SCDM);
            char ping_zuo_flag = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                String pingjinOrPingZuo = rowData.getAsString(PbSTEPDefine.STEP_JZCBZ);
                if (pingjinOrPingZuo != null) {
                    ping_zuo_flag = pingjinOrPingZuo.charAt(0);
                }
            }

            mIsJC = ping_zuo_flag == '2';

            if (isBuyType) {
                mStatusPC = 2;
            } else {
                mStatusPC = 1;
            }
        }

        // No hold always clears mIsJC, whatever an earlier step set.
        if (mStatusInCC == 0) {
            mIsJC = false;
        }
    }

    /**
     * Computes closable counts for an SP contract from its two legs into mKePingSL, then sets
     * mStatusInCC and mStatusPC from them.
     */
    public void getCurrentTLFutureInHoldList() {
        if (mOptionData == null) {
            if (mKePingSL != null) {
                mKePingSL[0] = 0;
                mKePingSL[1] = 0;
                mKePingSL[2] = 0;
                mKePingSL[3] = 0;
            }
            return;
        }
        this.mStatusInCC = 0;
        //持仓 合约Code相同，获取持仓列表
        JSONArray data = (JSONArray) mListData_CC.get("data");
        String tradeMarket = getTradeMarketCode();
        String tradeCode = getTradeStockCode();

        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return;
        }
        // The code must split into exactly two leg codes; otherwise nothing is computed.
        ArrayList<String> arrays = PbDataTools.getTLSepareateCode(tradeCode);
        if (arrays == null || arrays.size() != 2) {
            return;
        }
        //两腿各自的持仓数量
        int[] poPtMiningPinCount = {0, 0, 0, 0};
        // Each leg collects counts in the same four-slot layout as mKePingSL.
        int[] poPtUpingPinCount = {0, 0, 0, 0};

        String firstFutureCode = arrays.get(0);
        String secondFutureCode = arrays.get(1);

        if (data != null) {
            JSONObject rowData = null;

            for (int i = 0; i < data.size(); i++) {
                rowData = (JSONObject) data.get(i);
                String code = rowData.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode = rowData.getAsString(PbSTEPDefine.STEP_SCDM);
                // Rows must be in the trade market; the first leg is checked before the second.
                if (marketCode.equalsIgnoreCase(tradeMarket)) {
                    if (code.equalsIgnoreCase(firstFutureCode)) {
                        boolean isLong = PbSTD.StringToValue(rowData.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;//判断是否多头
                        int canAmount = PbSTD.StringToInt(rowData.getAsString(PbSTEPDefine.STEP_KYSL));
                        char ping_zuo_flag = 0;
                        if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                            String pingjinOrPingZuo = rowData.getAsString(PbSTEPDefine.STEP_JZCBZ);
                            if (pingjinOrPingZuo != null) {
                                ping_zuo_flag = pingjinOrPingZuo.charAt(0);
                            } else {
                                ping_zuo_flag = '1';
                            }
                        } else {
                            ping_zuo_flag = '1';
                        }

                        if (ping_zuo_flag == '2') {
                            //平今
                            if (isLong) {
                                poPtMiningPinCount[3] += canAmount;
                            } else {
                                poPtMiningPinCount[2] += canAmount;
                            }
                        } else {
                            //平昨
                            if (isLong) {
                                poPtMiningPinCount[1] += canAmount;
                            } else {
                                poPtMiningPinCount[0] += canAmount;
                            }
                        }
                    } else if (code.equalsIgnoreCase(secondFutureCode)) {
                        boolean isLong = PbSTD.StringToValue(rowData.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;//判断是否多头
                        int canAmount = PbSTD.StringToInt(rowData.getAsString(PbSTEPDefine.STEP_KYSL));
                        char ping_zuo_flag = 0;
                        if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                            String pingjinOrPingZuo = rowData.getAsString(PbSTEPDefine.STEP_JZCBZ);
                            if (pingjinOrPingZuo != null) {
                                ping_zuo_flag = pingjinOrPingZuo.charAt(0);
                            } else {
                                ping_zuo_flag = '1';
                            }
                        } else {
                            ping_zuo_flag = '1';
                        }

                        if (ping_zuo_flag == '2') {
                            //平今
                            if (isLong) {
                                poPtUpingPinCount[3] += canAmount;
                            } else {
                                poPtUpingPinCount[2] += canAmount;
                            }
                        } else {
                            //平昨
                            if (isLong) {
                                poPtUpingPinCount[1] += canAmount;
                            } else {
                                poPtUpingPinCount[0] += canAmount;
                            }
                        }

                    }
                }
            }

            //两腿方向相反，取较小的数量
            mKePingSL[0] = poPtMiningPinCount[0] < poPtUpingPinCount[1] ?
                        poPtMiningPinCount[0] : poPtUpingPinCount[1];
            // Each slot pairs opposite sides of the two legs and takes the smaller count. For
            // example, first-leg short non-today 5 and second-leg long non-today 3 give slot 0 =
            // 3. When the hold list has no data array, mKePingSL keeps its previous values.
            mKePingSL[1] = poPtMiningPinCount[1] < poPtUpingPinCount[0] ?
                        poPtMiningPinCount[1] : poPtUpingPinCount[0];
            mKePingSL[2] = poPtMiningPinCount[2] < poPtUpingPinCount[3] ?
                        poPtMiningPinCount[2] : poPtUpingPinCount[3];
            mKePingSL[3] = poPtMiningPinCount[3] < poPtUpingPinCount[2] ?
                        poPtMiningPinCount[3] : poPtUpingPinCount[2];

        }

        // Only the non-today slots drive the status: slot 0 adds 2 and slot 1 adds 1.
        if (mKePingSL[0] > 0) {
            mStatusInCC += 2;
        }
        if (mKePingSL[1] > 0) {
            mStatusInCC += 1;
        }
        // Here both sides map to 4, not 3 as in the single-contract scan.
        if (mStatusInCC == 0) {
            mStatusPC = 0;
        } else if (mStatusInCC == 1) {
            mStatusPC = 2;
        } else if (mStatusInCC == 2) {
            mStatusPC = 1;
        } else if (mStatusInCC == 3) {
            mStatusPC = 4;
        }

        if (mStatusInCC == 0) {
            mIsJC = false;
        }
    }

    /**
     * Returns 0 without a helper or a count; otherwise the helper computes the margin for strCount
     * under mTbbz.
     */
    public int getBZJ(String strCount) {
        if (pbBZJLUtil != null && strCount != null) {
            return pbBZJLUtil.getBZJ(strCount, mTbbz);
        }
        return 0;
    }

    /**
     * Asks the helper for margin data under the current mTbbz.
     */
    public void requestBZJ() {
        if (null != pbBZJLUtil) {
            pbBZJLUtil.requestBZJ(mTbbz);
        }
    }

    /**
     * Allocates every array and list and sets mTbbz to "1". Loading the trade settings comes last,
     * because it only reads preferences into fields.
     */
    private void initDefaults() {

        // 20 request slots; only some indexes are written in this class.
        mRequestCode = new int[20];
        mWTRequestCodeArray = new ArrayList<>();

        mKMSL = new int[4];
        mKePingSL = new int[4];

        mListData_CC = new JSONObject();
        mCCListAdapterData = new CopyOnWriteArrayList<>();

        mMoney = new JSONObject();
        mDRWTCDList = new JSONArray();

        // The trade service is looked up by the name "PbModuleTrade" and may be absent.
        requestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        mTrendDataArray = new ArrayList<>();
        mTrendStockDataArray = new ArrayList<>();
        mDealDataArray = new ArrayList<>();

        // The local records are created only when null, so a second call keeps the existing
        // objects.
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

        mCJDataArray = new ArrayList<>();
        // The default trade route is '1' until a caller changes mTbbz.
        this.mTbbz = String.valueOf('1');
        Log.d("TaoBao", "trade data manager init. tbbz:" + mTbbz);
        //读取交易设置
        getTradeSettings();
    }

    /**
     * 过滤非当前账户对应途径的品种持仓
     */
    private boolean isTbbzMatch(String szTBBZ) {
        // Accepts an equal value (case ignored) or an empty one. The equality check runs first, so
        // szTBBZ must be non-null.
        return (szTBBZ.equalsIgnoreCase(this.mTbbz) ||
                            TextUtils.isEmpty(szTBBZ)
        );
    }

    /**
     * An empty code shows a modal dialog on the current activity that cannot be dismissed by
     * touching outside, and returns false.
     */
    private boolean checkContractTradable(String code) {
        if (TextUtils.isEmpty(code)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("该合约暂不支持交易").setCancelable(false).setCanceledOnTouchOutside(false)
                        .setNegativeButton("确认", v -> {
                        }).show();
            return false;
        }
        return true;
    }

    /**
     * Sends totalNum as successive orders of at most WTSL_PER_TIME. For example, 25 with 10 sends
     * 10, 10 and 5. Because of the sleeps it blocks the calling thread for the whole batch.
     */
    private void sendSplitOrders(int totalNum, int WTSL_PER_TIME, PbTradeLocalRecord baseRecord, char jglb, char yxq, char tc, char wszc, String zhishuz, String xdyy, ArrayList requestArray, boolean autoOpenSuccess, String currentWtId) {
        int remainSL = totalNum;
        while (remainSL > 0) {
            // Each chunk is the per-order limit or whatever remains, whichever is smaller.
            int WTSL = WTSL_PER_TIME < remainSL ? WTSL_PER_TIME : remainSL;
            remainSL -= WTSL;
            String strWTSL = PbSTD.IntToString(WTSL);
            int nWTCode = PbJYDataManager.getInstance().Request_WT(-1, owner, reserveId, baseRecord.mMarketCode, baseRecord.mStockCode, baseRecord.mMMLB, baseRecord.mKPBZ, strWTSL, baseRecord.mWTPrice, baseRecord.mGDZH, baseRecord.mXWH, baseRecord.mBDFlag, baseRecord.mSJType, jglb, yxq, tc, wszc, zhishuz, baseRecord.mTBBZ, xdyy);
            // Every chunk's request number is appended to the caller's array, in sending order.
            requestArray.add(nWTCode);
            // Each chunk is registered with the same currentWtId and the full totalNum, so the
            // helper can relate the chunks to one order.
            if (autoOpenSuccess) {
                PbOpenZSHelper.getInstance().addWTRequest(currentWtId, nWTCode, baseRecord.mStockCode, baseRecord.mMarketCode, strWTSL, baseRecord.mMMLB, totalNum);
            }
            Log.d("CDLOG", " new wt cd:" + nWTCode + " size:" + requestArray.size());
            PbTradeViewLog.saveWTLogInfo(nWTCode, PbTradeViewLog.createBatchWTSendLog(baseRecord, baseRecord.mStockCode, strWTSL));
            //两次委托之间按交易设置的间隔等待
            try {
                // Waits the configured interval after every chunk, the last one included. An
                // interruption is only printed, and the loop goes on.
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the batch to mWorkerThread, together with this manager and the request array the
     * chunks will be recorded in.
     */
    private void submitBatchTask(String currentWtId, ArrayList<Integer> requestCodeArray, boolean autoOpenZS, int nWTSL, int nMaxOrderNum, PbTradeLocalRecord tradeDetail, char wjglb, char wyxq, char wcjlx, char wcftj, String zsjg, String xdyy) {
        mWorkerThread.execute(new TradeOrderRunnable(
                this,
                nWTSL, nMaxOrderNum, tradeDetail, wjglb, wyxq, wcjlx, wcftj, zsjg, xdyy, requestCodeArray, autoOpenZS, currentWtId));
    }

    private void runOnSingleThread(Runnable runnable) {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        singleThreadExecutor.submit(runnable);
    }

    /**
     * 根据价格类型获取委托价格
     *
     * @param priceMode     当前模式价格
     * @param stockRecord   当前合约
     * @param bmmlb         买卖方向
     * @param isQbpcOrKjfs  是否是全平或快捷反手
     * @return 委托价格
     */
    public String getPriceBySettings(int priceMode, PbStockRecord stockRecord, char bmmlb, boolean isQbpcOrKjfs) {
        String price;
        // Returns a price string for priceMode; any mode without a case returns "".
        switch (priceMode) {
            case 0:
                //是否保存的超一价委托
                boolean isChaoYiJia;
                // The close-all or quick-reverse flag chooses which saved chao-yi preference
                // applies.
                if (isQbpcOrKjfs) {
                    isChaoYiJia = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
                } else {
                    isChaoYiJia = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
                }
                if (bmmlb == '1') {
                    if (isChaoYiJia) {
                        // With chao-yi on, the base price is moved one mMinPriceStep through
                        // getPriceByStep and formatted to mPriceDotLen places. The direction flag
                        // is false for the FIELD_HQ_BUYPRICE side and true for the sell side.
                        price = PbViewTools.getPriceByStep(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE), mMinPriceStep, false, mPriceDotLen);
                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    }
                } else {
                    if (isChaoYiJia) {
                        price = PbViewTools.getPriceByStep(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE), mMinPriceStep, true, mPriceDotLen);
                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                }
                break;
            case 1:
                price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                break;
            // Mode 2 takes the other side from mode 0's plain prices: bmmlb '1' takes
            // FIELD_HQ_SELLPRICE.
            case 2:
                if (bmmlb == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                }
                break;
            case 3:
                price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                break;
            case 4:
                price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                break;
            // Mode 30 uses the down limit for bmmlb '1' and the up limit otherwise.
            case 30:
                if (bmmlb == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                }
                break;
            // Unknown modes give an empty price.
            default:
                price = "";
        }
        return price;
    }

    /**
     * Sends the sync request only when both the service and the current trade data exist.
     */
    public void requestWTSynFlash() {
        if (null != requestService) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData != null) {
                requestService.WTSynFlash(currentTradeData.cid, 0, "");
            }
        }
    }

    /**
     * Places the open order of a quick reverse from wtRecord. It splits like the other order
     * paths, but registers nothing with the OpenZS helper and saves no default amount.
     */
    public void requestBackhandOpen(PbTradeLocalRecord wtRecord, PbNewTradeOrderFragment frag) {

        int nWTSL = PbSTD.StringToInt(wtRecord.mWTSL);
        //获取交易类型
        PbTradeOrderParam orderParam = new PbTradeOrderParam();
        // Uses a default-constructed order parameter rather than one derived from the current
        // price mode and flags.
        char jglb = orderParam.jglb;
        char yxq = orderParam.yxq;
        char cjlx = orderParam.cjlx;
        // 委托前检查
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        //目前合约是否可委托
        if (!checkContractTradable(wtRecord.mStockCode)) {
            return;
        }

        String currentWtId = generateWtId();

        //查询出目前最大可下手数
        int nMaxOrderNum = 0;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            nMaxOrderNum = tradeData.getMaxOrderNum(wtRecord.mMarketCode, wtRecord.mStockCode, jglb == '2');
        }
        //需要拆分委托
        if (nMaxOrderNum > 0 && nMaxOrderNum < nWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            // The origin "3" marks these orders in XDYY; the other order paths use "1" or "2".
            String strXDYY = PbTradeConstants.FormatXDYY("3", getPriceModeForStatics());
            submitBatchTask(currentWtId, mWTRequestCodeArray,
                    false, nWTSL, nMaxOrderNum, wtRecord, jglb, yxq, cjlx, '1', "0", strXDYY);
        } else {
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, owner, reserveId, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mMMLB, wtRecord.mKPBZ, wtRecord.mWTSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, jglb, yxq, cjlx, '1', "0", wtRecord.mTBBZ, PbTradeConstants.FormatXDYY("3", getPriceModeForStatics()));
            PbTradeViewLog.saveWTLogInfo(mRequestCode[5], PbTradeViewLog.createWTSendLog(wtRecord, this.mOptionData != null ? this.mOptionData.ContractName : null));
        }
        // frag must be non-null; this call is not guarded.
        frag.showProgress();
    }

    /**
     * Chooses the price panel from the market, maps the typed label to a price mode, writes the
     * label into the edit field and turns FOK/FAK and the step buttons on or off.
     * customerPriceContent must be non-null.
     */
    public void setPriceEditContent(String customerPriceContent, EditText mEditTradePrice, PbTradeOrderCodePriceKeyBoard mPriceKeyboad, PbTradeOrderViewHolder viewholder) {
        String mStockContent = customerPriceContent;
        if (null == mOptionCodeInfo && null == mTradeOptionData) {
            return;
        }
        short market = 0;
        if (null != mOptionCodeInfo) {
            market = mOptionCodeInfo.MarketID;
        }
        // Market is 0 when only a trade item is selected, so the quote-market checks fail and the
        // trade-market checks decide. The first matching check wins.
        String tradeMarketCode = getTradeMarketCode();
        //根据市场确定委托价格的输入方式
        if (PbDataTools.isMarketIdSZGPQQ(market)) {
            pricePanelType = 3;
        } else if (PbDataTools.isMarketIdSHGPQQ(market)) {
            pricePanelType = 2;
        } else if (PbDataTools.isTradeMarketSHFE(tradeMarketCode)) {
            pricePanelType = 4;
        } else if (PbDataTools.isTradeMarketDCE(tradeMarketCode)) {
            pricePanelType = 5;
        } else if (PbDataTools.isTradeMarketGFEX(tradeMarketCode)) {
            pricePanelType = 21;
        } else if (PbDataTools.isTradeMarketCZCE(tradeMarketCode)) {
            if (PbDataTools.isMarketIdCZCE_QHQQ(market)) {
                pricePanelType = 14;
            } else {
                pricePanelType = 6;
            }
        } else if (PbDataTools.isTradeMarketCFFEX(tradeMarketCode)) {
            pricePanelType = 7;
        } else if (PbDataTools.isTradeMarketINE(tradeMarketCode)) {
            //上海能源
            pricePanelType = 10;
        } else if (PbDataTools.isWPMarket(market)) {
            //外盘
            pricePanelType = 11;
        }

        // TAS overrides any label; otherwise the label's position in the panel's type table picks
        // the mode at the same index of its mode table.
        if (mTASState == 2) {
            mSellWTPriceMode = 33;
        } else {
            if (pricePanelType == 3) {
                // An empty label or one not in the table gives -1, which means a custom typed
                // price.
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 2) {
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 4) {
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 5) {
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 21) {
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesGZQH, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeGZQH[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 6) {
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 14) {  //郑州期权
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQHQQ, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 7) {
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 10) {
                //上海能源
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            } else if (pricePanelType == 11) {
                //外盘委托方式
                int nindexCM = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, customerPriceContent);
                if (!customerPriceContent.isEmpty() && nindexCM >= 0) {
                    mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[nindexCM];
                } else {
                    mSellWTPriceMode = -1;
                }
            }
        }

        String strMain = "";
        String strSub = "";
        // Runs only when a table mode was found, which also means the label is non-empty.
        if (mbIsChaoYiUse && mSellWTPriceMode != -1) {
            //根据价格类型创建超一委托价格的名称
            strSub = "超一";
            // The over-one-tick label is the matched price type with its last character swapped
            // for "超一"; a custom price (mode -1) stays as typed.
            strMain = mStockContent.substring(0, mStockContent.length() - 1);
            mStockContent = strMain + strSub;
        }
        // Mode 33 shows "TAS" instead of the label.
        if (mSellWTPriceMode == 33) {
            mEditTradePrice.setText("TAS");
        } else {
            mEditTradePrice.setText(mStockContent);
        }
        // Modes outside -1 to 4 without chao-yi clear FOK and FAK and disable them along with the
        // price step buttons; every other case enables them.
        if (mSellWTPriceMode != -1
                    && mSellWTPriceMode != 0
                    && mSellWTPriceMode != 1
                    && mSellWTPriceMode != 2
                    && mSellWTPriceMode != 3
                    && mSellWTPriceMode != 4
                    && !mbIsChaoYiUse) {
            //fak、fok都需要置空
            mbFok = false;
            mbFak = false;
            viewholder.showFOK(mbFok, mPriceKeyboad);
            viewholder.showFAK(mbFak, mPriceKeyboad);
            if (mPriceKeyboad != null) {
                mPriceKeyboad.setFOKFAKEnabled(false);
            }
            viewholder.getAddPriceBtn().setEnabled(false);
            viewholder.getReducePriceBtn().setEnabled(false);
        } else {
            // The keyboard's market-price list selection is reset when FOK/FAK become available.
            if (mPriceKeyboad != null) {
                mPriceKeyboad.setFOKFAKEnabled(true);

                mPriceKeyboad.setSJListAdapterSelectIndex(-1);
            }
            viewholder.getAddPriceBtn().setEnabled(true);
            viewholder.getReducePriceBtn().setEnabled(true);
        }
        // For modes 0 to 4 with chao-yi already on, the keyboard's chao-yi option is disabled.
        if (mSellWTPriceMode == 0
                    || mSellWTPriceMode == 1
                    || mSellWTPriceMode == 2
                    || mSellWTPriceMode == 3
                    || mSellWTPriceMode == 4) {
            if (mbIsChaoYiUse) {
                //不可选择超1
                if (mPriceKeyboad != null) {
                    mPriceKeyboad.setChaoYiEnable(false);
                }
            }
        }
    }

    /**
     * Returns false and keeps the old list when no deal data exists; otherwise it replaces the
     * contents of the same list object.
     */
    public boolean onDealDataReturn() {
        ArrayList<PbDealRecord> mDealArray = PbHqDetailDataManager.getDealArray(mOptionData);
        if (mDealArray == null) {
            return false;
        }
        // Times are converted to the contract's time zone before copying.
        PbContractDetailUtil.changeDetailTimeZone(mOptionData, mDealArray);
        mDealDataArray.clear();
        mDealDataArray.addAll(mDealArray);
        return true;
    }

    /**
     * Same in-place replacement for mOptionData's trend, after the time zone conversion.
     */
    public boolean onTrendReturn() {
        //刷新trend数组
        ArrayList<PbTrendRecord> trendData = PbHqDetailDataManager.getTrendArray(null, mOptionData);
        if (trendData == null) {
            return false;
        }
        PbContractDetailUtil.changeTrendTimeZone(mOptionData, trendData);

        this.mTrendDataArray.clear();
        this.mTrendDataArray.addAll(trendData);
        return true;
    }

    /**
     * Same as onTrendReturn, for the underlying record mStockData.
     */
    public boolean onBiaodiTrendReturn() {
        //刷新trend数组
        ArrayList<PbTrendRecord> trendData = PbHqDetailDataManager.getTrendArray(null, mStockData);
        if (trendData == null) {
            return false;
        }
        PbContractDetailUtil.changeTrendTimeZone(mStockData, trendData);

        this.mTrendStockDataArray.clear();
        this.mTrendStockDataArray.addAll(trendData);
        return true;
    }

    /**
     * Reads the key mode, step amount and auto flag from preferences. A saved UI style of 1 gives
     * key mode 1; any other value gives 0.
     */
    public void getTradeSettings() {
        int nQhOrderUIStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "QHOrderUiStyle",
                    PbGlobalData.getInstance().getDefaultQhTradeMode());
        if (nQhOrderUIStyle == 1) {
            mKeysMode = 1;
        } else {
            mKeysMode = 0;
        }
        // 手数加减数量
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "DefaultOrderCount_AddNum_QH", 1);
        mbTradeModeAuto = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "Is_AUTO_STORAGE_SET_QH", false);
    }

    /**
     * The WP variant forces key mode 0 and auto off, and reads only the step amount.
     */
    public void getWPTradeSettings() {
        mKeysMode = 0;
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "DefaultOrderCount_AddNum_WP", 1);
        mbTradeModeAuto = false;
    }

    /**
     * Prefers the trade item's market, then converts the quote market, and returns null when
     * neither is set.
     */
    public String getTradeMarketCode() {
        if (null != mTradeOptionData) {
            return mTradeOptionData.tradeMarket;
        } else if (mOptionData != null) {
            return PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        }
        return null;
    }

    /**
     * Prefers the trade item's code; a quote contract needs current trade data to convert,
     * otherwise this returns null.
     */
    public String getTradeStockCode() {
        String tradeStock;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != mTradeOptionData) {
            return mTradeOptionData.tradeCode;
        } else if (tradeData != null && mOptionData != null) {
            tradeStock = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, this.mOptionData.ExchContractID, mOptionData.MarketID);
            return tradeStock;
        }
        return null;
    }

    /**
     * Checks the quote contract first; a trade item is consulted only when no quote contract
     * exists.
     */
    public boolean hasContractId() {
        if (mOptionData != null) {
            return !TextUtils.isEmpty(mOptionData.ContractID);
        }
        if (mTradeOptionData != null) {
            return !TextUtils.isEmpty(mTradeOptionData.tradeCode);
        }
        return false;
    }

    /**
     * 获取委托类型 ：限价、市价
     */
    public char getSJType() {
        // Derives the order type purely from mSellWTPriceMode.
        return PbTradeOrderParam.getQhShwtType(mSellWTPriceMode);
    }


    /**
     * 根据合约所在市场返回可选的快捷委托价格列表
     *
     * @return ArrayList<String> 交易品种市场下的价格类型列表
     */
    public ArrayList<String> getMarket(int market, String tradeMarket) {
        // Returns only the labels after the first five of the matching table and sets
        // pricePanelType as a side effect. For a table of 8 labels it returns indexes 5, 6 and 7;
        // getMCurrentKJBJContent maps id 0 back to index 5.
        ArrayList<String> cmArray = new ArrayList<>();
        cmArray.clear();

        String strCM;
        // 上海
        if (PbDataTools.isMarketIdSHGPQQ(market)) {
            pricePanelType = 2;
            int nLen = PbQqSJPopWindow.sKjbjTypesSH.length;
            int nIndex = 0;
            while (nIndex < nLen) {
                if (nIndex > 4) {
                    strCM = PbQqSJPopWindow.sKjbjTypesSH[nIndex];
                    cmArray.add(strCM);
                }
                nIndex++;
            }
            return cmArray;
        }

        // 深圳
        if (PbDataTools.isMarketIdSZGPQQ(market)) {
            pricePanelType = 3;
            int nLen = PbQqSJPopWindow.sKjbjTypesSZ.length;
            int nIndex = 0;
            while (nIndex < nLen) {
                if (nIndex > 4) {
                    strCM = PbQqSJPopWindow.sKjbjTypesSZ[nIndex];
                    cmArray.add(strCM);
                }
                nIndex++;
            }
            return cmArray;
        }

        // 上期所
        if (PbDataTools.isTradeMarketSHFE(tradeMarket)) {
            pricePanelType = 4;
            int nLen = PbQqSJPopWindow.sKjbjTypesSHQH.length;
            int nIndex = 0;
            while (nIndex < nLen) {
                if (nIndex > 4) {
                    strCM = PbQqSJPopWindow.sKjbjTypesSHQH[nIndex];
                    cmArray.add(strCM);
                }
                nIndex++;
            }
            return cmArray;
        }

        // 大商所
        if (PbDataTools.isTradeMarketDCE(tradeMarket)) {
            pricePanelType = 5;
            // Option contracts in this market get an empty list. The loop runs over the mode
            // table's length but reads the label table.
            if (!PbDataTools.isMarketIdDCE_QHQQ(market)) {
                int int2 = PbQqSJPopWindow.sKjbjModeDLQH.length;
                int nIndex = 0;
                while (nIndex < int2) {
                    if (nIndex > 4) {
                        strCM = PbQqSJPopWindow.sKjbjTypesDLQH[nIndex];
                        cmArray.add(strCM);
                    }
                    nIndex++;
                }
            }
            return cmArray;
        } else if (PbDataTools.isTradeMarketGFEX(tradeMarket)) {
            //广州
            pricePanelType = 21;
            if (!PbDataTools.isMarketIdGFEX_QHQQ(market)) {
                int int2 = PbQqSJPopWindow.sKjbjModeGZQH.length;
                int nIndex = 0;
                while (nIndex < int2) {
                    if (nIndex > 4) {
                        strCM = PbQqSJPopWindow.sKjbjTypesGZQH[nIndex];
                        cmArray.add(strCM);
                    }
                    nIndex++;
                }
            }

            return cmArray;
        }

        // 郑州
        if (PbDataTools.isTradeMarketCZCE(tradeMarket)) {
            if (PbDataTools.isMarketIdCZCE_QHQQ(market)) {
                //郑州的期权
                pricePanelType = 14;
                int nLen = PbQqSJPopWindow.sKjbjTypesZZQHQQ.length;
                int nIndex = 0;
                while (nIndex < nLen) {
                    if (nIndex > 4) {
                        strCM = PbQqSJPopWindow.sKjbjTypesZZQHQQ[nIndex];
                        cmArray.add(strCM);
                    }
                    nIndex++;
                }
                return cmArray;
            } else {
                pricePanelType = 6;
                int nLen = PbQqSJPopWindow.sKjbjTypesZZQH.length;
                int nIndex = 0;
                while (nIndex < nLen) {
                    if (nIndex > 4) {
                        strCM = PbQqSJPopWindow.sKjbjTypesZZQH[nIndex];
                        cmArray.add(strCM);
                    }
                    nIndex++;
                }
                return cmArray;
            }
        }

        // 中金所
        if (PbDataTools.isTradeMarketCFFEX(tradeMarket)) {
            pricePanelType = 7;
            // Two specific markets are left with an empty list while pricePanelType is still set
            // to 7.
            if (market != PbHQDefine.MARKETID_CFFEX2 && market != PbHQDefine.MARKETID_ZS_Options_ZJS) {
                int nLen = PbQqSJPopWindow.sKjbjTypesZJQH.length;
                int nIndex = 0;
                while (nIndex < nLen) {
                    if (nIndex > 4) {
                        strCM = PbQqSJPopWindow.sKjbjTypesZJQH[nIndex];
                        cmArray.add(strCM);
                    }
                    nIndex++;
                }
            }
            return cmArray;
        }

        // These quote-market checks run only after all the trade-market checks before them have
        // failed.
        if (market == PbHQDefine.HQ_MARKET_SH_INT) {
            pricePanelType = 8;
            int nLen = PbQqSJPopWindow.sKjbjTypesSHZQ.length;
            int nIndex = 0;
            while (nIndex < nLen) {
                if (nIndex > 4) {
                    strCM = PbQqSJPopWindow.sKjbjTypesSHZQ[nIndex];
                    cmArray.add(strCM);
                }
                nIndex++;
            }
            return cmArray;
        }
        if (market == PbHQDefine.HQ_MARKET_SZ_INT) {
            pricePanelType = 9;
            int nLen = PbQqSJPopWindow.sKjbjTypesSZZQ.length;
            int nIndex = 0;
            while (nIndex < nLen) {
                if (nIndex > 4) {
                    strCM = PbQqSJPopWindow.sKjbjTypesSZZQ[nIndex];
                    cmArray.add(strCM);
                }
                nIndex++;
            }
            return cmArray;
        }

        // 能源中心
        if (PbDataTools.isTradeMarketINE(tradeMarket)) {
            //上海能源
            pricePanelType = 10;
            int nLen = PbQqSJPopWindow.sKjbjTypesSHNYZX.length;
            int nIndex = 0;
            while (nIndex < nLen) {
                if (nIndex > 4) {
                    strCM = PbQqSJPopWindow.sKjbjTypesSHNYZX[nIndex];
                    cmArray.add(strCM);
                }
                nIndex++;
            }
            return cmArray;
        }
        //外盘
        if (PbDataTools.isWPMarket(market)) {
            pricePanelType = 11;
            int nLen = PbQqSJPopWindow.sKjbjTypesWP.length;
            int nIndex = 0;
            while (nIndex < nLen) {
                if (nIndex > 4) {
                    strCM = PbQqSJPopWindow.sKjbjTypesWP[nIndex];
                    cmArray.add(strCM);
                }
                nIndex++;
            }
            return cmArray;
        }

        // No match returns an empty list and leaves pricePanelType unchanged.
        return cmArray;
    }

    /**
     * Only acts when quote data is missing. A successful getQHStockHQData discards obj and changes
     * nothing. Otherwise the record is built from the name table and converted to a trade item.
     */
    public void setStockData(PbCodeInfo option) {
        if (option == null) {
            return;
        }
        PbStockRecord obj = new PbStockRecord();
        // On failure, the first name-table item with the same market and contract id (case
        // ignored) supplies the record.
        if (!getQHStockHQData(obj, option, false)) {
            ArrayList<PbNameTableItem> nameTabledata = PbHQDataManager.getInstance().getNameTableArray(option.MarketID);
            if (nameTabledata != null) {

                int nRecordCount = nameTabledata.size();
                int nRecordIndex = 0;
                while (nRecordIndex < nRecordCount) {
                    PbNameTableItem nameItem = nameTabledata.get(nRecordIndex);
                    if (nameItem != null) {
                        if (nameItem.MarketID == option.MarketID &&
                                    option.ContractID.equalsIgnoreCase(nameItem.ContractID)) {
                            mOptionData = obj;
                            obj.PriceDecimal = nameItem.PriceDecimal;
                            obj.PriceRate = nameItem.PriceRate;
                            obj.VolUnit = nameItem.VolUnit;
                            obj.ContractName = nameItem.ContractName;    //取名称表中的名称
                            obj.ContractID = nameItem.ContractID;
                            obj.MarketID = nameItem.MarketID;
                            obj.GroupCode = nameItem.GroupCode;
                            obj.GroupOffset = nameItem.GroupOffset;
                            obj.ExchContractID = nameItem.ExchContractID;
                            obj.GroupOffset = nameItem.GroupOffset;
                            obj.GroupFlag = nameItem.GroupFlag;
                            break;
                        }
                    }
                    nRecordIndex++;
                }
            }

            // Stops when no name-table match set mOptionData.
            if (null == mOptionData) { //名称表中也没有数据
                return;
            }

            // Get the hq marketcode from MarketInfo.
            PbGroupInfoRecord groupInfo = PbHQDataManager.getInstance().searchMarketGroupInfo(
                        mOptionData.MarketID, mOptionData.ContractID);

            // The market code comes from the market info when it exists.
            PbMarketInfoRecord marketInfo = PbHQDataManager.getInstance().getMarketInfoByMarket(mOptionData.MarketID);
            if (marketInfo != null) {
                mOptionData.MarketCode = marketInfo.Code;
            }

            // Group info supplies the trade fields, four Start and End entries and the group flag.
            if (null != groupInfo) {
                mOptionData.TradeFields = groupInfo.TradeFields;
                PbSTD.memcpy(mOptionData.Start, groupInfo.Start, 4);
                PbSTD.memcpy(mOptionData.End, groupInfo.End, 4);
                mOptionData.GroupFlag = groupInfo.Flag;
            } else {
                // Without group info the error is logged and conversion still continues.
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed," + "marketId=" + (int) mOptionData.HQRecord.MarketID + ",code=" + mOptionData.HQRecord.ContractID);
            }
            //切换品种时转换为对应的交易品种
            convertToTradeItem(mOptionData);
        }
    }

    /**
     * A null filtered result keeps the previous list; otherwise the contents are replaced in
     * place, limited by mDealShowMax.
     */
    public void updateCJList() {
        ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getFilterDealList(mOptionData, mDealDataArray, mDealShowMax);

        if (list != null) {
            mCJDataArray.clear();
            mCJDataArray.addAll(list);
        }
    }

    /**
     * Maps a list id back to its table entry by adding 5, matching getMarket's skipped first five.
     * For example, id 2 reads index 7 and sets both the mode and the label.
     */
    public String getMCurrentKJBJContent(int id) {
        int nIndex = 0;
        if (pricePanelType == 3) {
            // An index past the table clears the label and leaves mSellWTPriceMode unchanged.
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeSZ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZ[nIndex];
            }
        } else if (pricePanelType == 2) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeSH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSH[nIndex];
            }
        } else if (pricePanelType == 4) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeSHQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHQH[nIndex];
            }
        } else if (pricePanelType == 5) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeDLQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesDLQH[nIndex];
            }
        } else if (pricePanelType == 21) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeGZQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeGZQH[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesGZQH[nIndex];
            }
        } else if (pricePanelType == 6) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeZZQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQH[nIndex];
            }
        } else if (pricePanelType == 14) { //郑州期权
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeZZQHQQ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQHQQ[nIndex];
            }
        } else if (pricePanelType == 7) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeZJQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZJQH[nIndex];
            }
        } else if (pricePanelType == 8) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeSHZQ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHZQ[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHZQ[nIndex];
            }
        } else if (pricePanelType == 9) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeSZZQ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZZQ[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZZQ[nIndex];
            }
        } else if (pricePanelType == 10) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeSHNYZX.length) {
                mCurrentKJBJContent = "";
            } else {
                //上海能源
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHNYZX[nIndex];
            }
        } else if (pricePanelType == 11) {
            nIndex = id + 5;
            if (nIndex >= PbQqSJPopWindow.sKjbjModeWP.length) {
                mCurrentKJBJContent = "";
            } else {
                //外盘
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[nIndex];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesWP[nIndex];
            }
        }
        // A panel type with no branch returns the previous label unchanged.
        return mCurrentKJBJContent;
    }

    public void setOrderMode(int nModule) {
        m2Key3CheckModule = nModule;
    }

    public int getOrderMode() {
        return m2Key3CheckModule;
    }

    public int getTradeAmountChangeNum() {
        return mAmountChangeNum;
    }

    /**
     * Reads the saved mode, stores it in mSellWTPriceMode and returns it.
     */
    public int getSellEntrustPriceMode() {
        return mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
    }

    public int getWPSellEntrustPriceMode() {
        return mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
    }

    /**
     * 读取设置的默认委托价格类型
     */
    public void loadEntrustPriceMode() {
        this.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
    }

    public void loadWPEntrustPriceMode() {
        this.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
    }

    /**
     * 读取设置的是否超一价交易
     */
    public void loadSurplusMode() {
        this.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
    }

    /**
     * 读取外盘设置的是否超一价交易
     */
    public void loadWPSurplusMode() {
        this.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
    }

    public void setCustomerOrderParam(String customerPriceType, String customerPrice, String customerOrderNum, boolean customerPriceTypeChaoYi) {
        mCustomerOrderNum = customerOrderNum;
        mCustomerPriceType = customerPriceType;
        mCustomerPrice = customerPrice;
        mCustomerPriceTypeChaoYi = customerPriceTypeChaoYi;
    }

    public int getYunTradeZszyNum() {
        PbYunJYManager manger = PbYunJYManager.getInstance(detailHandler);
        return manger.getActiveYunTradeZSZYNum();
    }

    public int getYunTradeTjdNum() {
        PbYunJYManager manger = PbYunJYManager.getInstance(detailHandler);
        return manger.getActiveYunTradeTJDNum();
    }

    /**
     * Sends a close order (isPCWT) or the close step of a quick reverse. It always uses price
     * category '2' with the GFD condition and the AV validity constants, and frag must be
     * non-null.
     */
    public void requestWTWithFlag(PbTradeLocalRecord wtRecord, boolean isPCWT, boolean bNeedResetFAK, PbNewTradeOrderFragment frag, int priceType, boolean isUseSurplus) {
        // A reverse is refused while the previous one is still running; close orders are never
        // blocked here.
        if (!isPCWT && PbQHKJFSManager.getInstance().isKJFSRunning()) {
            Toast.makeText(frag.getActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        //查询出目前最大可下手数
        int nMaxOrderNum = 0;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            // The maximum lookup always passes true here, unlike the other paths, which derive the
            // flag from jglb.
            nMaxOrderNum = tradeData.getMaxOrderNum(wtRecord.mMarketCode, wtRecord.mStockCode, true);
        }
        int nWTSL = PbSTD.StringToInt(wtRecord.mWTSL);
        String strMarketCode = wtRecord.mMarketCode;
        String strStockCode = wtRecord.mStockCode;
        // 委托前检查
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        //目前合约是否可委托
        if (!checkContractTradable(strStockCode)) {
            return;
        }
        String currentWtId = generateWtId();
        if (!isPCWT) {
            // The quick reverse is active from its close order on, so a second one before its
            // reply is refused.
            PbQHKJFSManager.getInstance().setKJFSRuning(true);
        }
        //需要拆分委托
        if (nMaxOrderNum > 0 && nMaxOrderNum < nWTSL) {
            char mmlb = PbJYDefine.POBO_TRADE_TC_GFD;   //委托条件
            char hqTm = PbJYDefine.POBO_TRADE_VC_AV;   //委托有效期
            // Close batches record their request numbers in mWTRequestCodeArray, and reverse
            // batches in the quick-reverse manager's array.
            if (isPCWT) {
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<>();
                }
                mWTRequestCodeArray.clear();
                String strXDYY = PbTradeConstants.FormatXDYY("2", getPriceModeForStaticsWithParam(isUseSurplus, priceType));
                submitBatchTask(currentWtId, mWTRequestCodeArray, false, nWTSL, nMaxOrderNum, wtRecord, '2', mmlb, hqTm, '1', "0", strXDYY);
            } else {
                // The manager's array is created if missing and cleared before the batch fills it.
                if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray == null) {
                    PbQHKJFSManager.getInstance().mKJFSRequestCodeArray = new ArrayList<>();
                }
                PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.clear();
                String strXDYY = PbTradeConstants.FormatXDYY("3", getPriceModeForStaticsWithParam(isUseSurplus, priceType));
                submitBatchTask(currentWtId, PbQHKJFSManager.getInstance().mKJFSRequestCodeArray, false, nWTSL, nMaxOrderNum, wtRecord, '2', mmlb, hqTm, '1', "0", strXDYY);
            }
            frag.showProgress();
        } else {
            char mmlb = PbJYDefine.POBO_TRADE_TC_GFD;   //委托条件
            char hqTm = PbJYDefine.POBO_TRADE_VC_AV;   //委托有效期
            if (isPCWT) {
                String strXDYY = PbTradeConstants.FormatXDYY("2", getPriceModeForStaticsWithParam(isUseSurplus, priceType));
                // Single close orders use slot 10 and origin "2"; single reverse orders use slot
                // 11 and origin "3".
                mRequestCode[10] = PbJYDataManager.getInstance().Request_WT(-1, owner, reserveId, strMarketCode, strStockCode, wtRecord.mMMLB, wtRecord.mKPBZ, wtRecord.mWTSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, '2', mmlb, hqTm, '1', "0", wtRecord.mTBBZ, strXDYY);
                //保存委托流程日志（包括：发包时间）
                PbTradeViewLog.saveWTLogInfo(mRequestCode[10], PbTradeViewLog.createWTSendLog(wtRecord, this.mOptionData != null ? this.mOptionData.ContractName : null));
            } else {
                String strXDYY = PbTradeConstants.FormatXDYY("3", getPriceModeForStaticsWithParam(isUseSurplus, priceType));
                mRequestCode[11] = PbJYDataManager.getInstance().Request_WT(-1, owner, reserveId, strMarketCode, strStockCode, wtRecord.mMMLB, wtRecord.mKPBZ, wtRecord.mWTSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, '2', mmlb, hqTm, '1', "0", wtRecord.mTBBZ, strXDYY);
                //保存委托流程日志（包括：发包时间）
                PbTradeViewLog.saveWTLogInfo(mRequestCode[11], PbTradeViewLog.createWTSendLog(wtRecord, this.mOptionData != null ? this.mOptionData.ContractName : null));
            }

            frag.showProgress();
        }
        // The FAK/FOK reset follows the same rule as in requestWTAuto.
        if (bNeedResetFAK) {
            resetFOKFAKStatus();
            if (frag != null) {
                frag.invalidateFAKFOK();
            }
        }

    }

    /**
     * Same remapping as getPriceModeForStatics, but from explicit arguments. For example,
     * priceType 2 with isUseSurplus gives 36.
     */
    public int getPriceModeForStaticsWithParam(boolean isUseSurplus, int priceType) {
        if (isUseSurplus) {
            if (priceType == 0) {
                //买一超一价
                return 8;
            }
            if (priceType == 1) {
                //买三超一价
                return 35;
            }

            if (priceType == 2) {
                //买五超一价
                return 36;
            }

        }
        return priceType;
    }

    public void resetFOKFAKStatus() {
        mbFak = false;
        mbFok = false;
    }

    /**
     * A 10-character random id that groups the chunks of one placement.
     */
    private String generateWtId() {
        return PbRandomTools.getRandomString(10);
    }

    /**
     * Returns null for an empty list or any position outside 0 to size - 1.
     */
    private PbStockSearchDataItem getSearchItem(int nPos) {
        PbStockSearchDataItem result = null;
        if (!PbTradeDetailUtils.isListEmpty(mSearchResultList)) {
            if (nPos >= 0 && nPos <= mSearchResultList.size() - 1) {
                result = mSearchResultList.get(nPos);
            }
        }
        return result;
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    /**
     * Fills mSearchStockList from the trade data's cached search list when it has items. Otherwise
     * it builds items from quote search data or directly from the tradable list, adding each one
     * to the trade data's list too.
     */
    public void initSearchStockList(boolean bMustNeedHQ) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // The cached path replaces the list contents. The two build paths below append without
        // clearing first.
        ArrayList<PbStockSearchDataItem> cachedSearchList = tradeData.getSearchStockList();
        if (cachedSearchList != null && cachedSearchList.size() > 0) {
            mSearchStockList.clear();
            mSearchStockList.addAll(cachedSearchList);
        } else {
            ArrayList<PbTradeDataItem> tradeOptionList = tradeData.getCanTradeOptionList();
            if (bMustNeedHQ) {
                //从行情搜索列表中筛选可交易的合约
                ArrayList<PbStockSearchDataItem> searchCodeArray = null;
                try {
                    // An interruption leaves searchCodeArray null, so the filter adds nothing.
                    searchCodeArray = PbGlobalData.getInstance().getSearchCodeArray();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (tradeOptionList != null && !tradeOptionList.isEmpty() && searchCodeArray != null && !searchCodeArray.isEmpty()) {
                    int nCount = searchCodeArray.size();
                    // Maps lowercased hq codes to trade markets; a later item with the same code
                    // overwrites an earlier one.
                    HashMap<String, String> codeMarketMap = new HashMap<>();
                    for (PbTradeDataItem tradeItem : tradeOptionList) {
                        codeMarketMap.put(tradeItem.hqCode.toLowerCase(), tradeItem.tradeMarket);
                    }
                    boolean wpLogin = PbGlobalData.getInstance().isWPLogin();
                    for (int i = 0; i < nCount; i++) {
                        PbStockSearchDataItem searchItem = searchCodeArray.get(i);
                        // Options, indexes, sector indexes, bonds and several spot categories are
                        // excluded in every case.
                        boolean isExcluded = PbDataTools.isStockQiQuan(searchItem.market)
                                || PbDataTools.isStockIndex(searchItem.market, searchItem.groupFlag)
                                || PbDataTools.isStockBKIndex(searchItem.market, searchItem.groupFlag)
                                || PbDataTools.isStockZQ(searchItem.market, searchItem.groupFlag)
                                || PbDataTools.isStockXH(searchItem.market, searchItem.groupFlag)
                                || PbDataTools.isStockSHGoldXH(searchItem.market, searchItem.groupFlag)
                                || PbDataTools.isStockSHGoldTD(searchItem.market, searchItem.groupFlag);
                        // When WP is logged in, the futures and option categories are excluded as
                        // well.
                        if (wpLogin) {
                            isExcluded = isExcluded
                                    || PbDataTools.isStockQH(searchItem.market, searchItem.groupFlag)
                                    || PbDataTools.isStockQHQiQuan(searchItem.market, searchItem.groupFlag)
                                    || PbDataTools.isStockGZQiQuan(searchItem.market, searchItem.groupFlag);
                        }
                        if (!isExcluded) {
                            // An item is kept only when its code maps to the same trade market
                            // that its quote market converts to.
                            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(searchItem.market, 0);
                            String mappedMarket = codeMarketMap.get(searchItem.code.toLowerCase());
                            if (mappedMarket != null && mappedMarket.equalsIgnoreCase(tradeMarket)) {
                                tradeData.addStockIntoSearchList(searchItem);
                                mSearchStockList.add(searchItem);
                            }
                        }
                    }
                }
            } else if (tradeOptionList != null && !tradeOptionList.isEmpty()) {
                //直接由可交易合约生成搜索项
                StringBuilder tradeJianpinBuilder = new StringBuilder();
                StringBuilder quanPinBuilder = new StringBuilder();
                StringBuilder jianpinBuilder = new StringBuilder();
                for (PbTradeDataItem tradeItem : tradeOptionList) {
                    if (tradeItem == null) {
                        continue;
                    }
                    PbStockSearchDataItem searchItem = new PbStockSearchDataItem();
                    String tradeName = tradeItem.tradeName;
                    String hqName = tradeItem.hqName;
                    searchItem.tradename = tradeName;
                    String tradeCode = searchItem.tradeCode = tradeItem.tradeCode;
                    searchItem.tradeMarket = tradeItem.tradeMarket;
                    searchItem.compareCode1 = tradeCode;
                    // The builders are reused across items and emptied before each name.
                    tradeJianpinBuilder.delete(0, tradeJianpinBuilder.length());
                    // Digits, ASCII letters and '-' are kept as they are; any other char becomes
                    // its pinyin first letter.
                    for (int i = 0; tradeName != null && i < tradeName.length(); i++) {
                        char ch = tradeName.charAt(i);
                        if (ch >= '0' && ch <= '9') {
                            tradeJianpinBuilder.append(ch);
                        } else if (ch >= 'a' && ch <= 'z') {
                            tradeJianpinBuilder.append(ch);
                        } else if (ch >= 'A' && ch <= 'Z') {
                            tradeJianpinBuilder.append(ch);
                        } else if (ch == '-') {
                            tradeJianpinBuilder.append(ch);
                        } else {
                            // Subtracting 32, the ASCII gap between lower and upper case, turns
                            // the returned letter into a capital.
                            tradeJianpinBuilder.append((char) (PbPinYin.pinyinFirstLetter(ch) - 32));
                        }
                    }
                    jianpinBuilder.delete(0, jianpinBuilder.length());
                    quanPinBuilder.delete(0, quanPinBuilder.length());
                    for (int i = 0; hqName != null && i < hqName.length(); i++) {
                        char ch = hqName.charAt(i);
                        if (ch >= '0' && ch <= '9') {
                            jianpinBuilder.append(ch);
                            quanPinBuilder.append(ch);
                        } else if (ch >= 'a' && ch <= 'z') {
                            jianpinBuilder.append(ch);
                            quanPinBuilder.append(ch);
                        } else if (ch >= 'A' && ch <= 'Z') {
                            jianpinBuilder.append(ch);
                            quanPinBuilder.append(ch);
                        } else if (ch == '-') {
                            jianpinBuilder.append(ch);
                            quanPinBuilder.append(ch);
                        } else {
                            jianpinBuilder.append((char) (PbPinYin.pinyinFirstLetter(ch) - 32));
                            // The full pinyin appends the converted spelling of each non-ASCII
                            // char.
                            quanPinBuilder.append(PbChineseToPinyinHelper.getInstance().convert(String.valueOf(ch)));
                        }
                    }
                    // Search fields come from the hq name and code; group offset and flag are set
                    // to 0 and the group code to "".
                    searchItem.name = tradeItem.hqName;
                    searchItem.code = tradeItem.hqCode;
                    searchItem.groupOffset = 0;
                    searchItem.market = (short) tradeItem.hqMarket;
                    searchItem.tradeJianpin = tradeJianpinBuilder.toString();
                    searchItem.jianpin = jianpinBuilder.toString();
                    searchItem.quanPin = quanPinBuilder.toString();
                    searchItem.extcode = tradeItem.hqExtCode;
                    searchItem.groupFlag = 0;
                    searchItem.groupCode = "";
                    tradeData.addStockIntoSearchList(searchItem);
                    mSearchStockList.add(searchItem);
                }
            }
        }
    }

    /**
     * Passes reply data to the margin helper when one exists.
     */
    public void updateBZJData(JSONObject jData, int dwRecordCount) {
        if (null == pbBZJLUtil) {
            return;
        }
        pbBZJLUtil.updateBZJData(jData, dwRecordCount);
    }

    /**
     * Ensures mMoney is non-null, then replaces it with the trade data's money object when trade
     * data exists.
     */
    public void updateZJData() {
        if (mMoney == null) {
            mMoney = new JSONObject();
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            mMoney = tradeData.GetMoney();
        }
    }

    /**
     * Delegates to the reconnect manager with the current cid; every order path stops when this
     * returns false.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Reloads the current selections from the global data, rebuilds the quote and underlying
     * records, resubscribes quotes and refreshes the margin and quantity views. A trade-only
     * selection refreshes without subscribing.
     */
    public void updateOptionDataForResume(PbTradeOrderViewHolder viewHolder, int currentPage) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (PbGlobalData.getInstance().getCurrentTradeOption() != null) {
            mTradeOptionData = PbGlobalData.getInstance().getCurrentTradeOption();
        }
        if (null != mOptionCodeInfo) {
            PbStockRecord stockRecord = new PbStockRecord();
            // Live quote data is used directly; otherwise setStockData falls back to the name
            // table.
            if (getQHStockHQData(stockRecord, mOptionCodeInfo, false)) {
                mOptionData = stockRecord;
                convertToTradeItem(stockRecord);
            } else {
                setStockData(mOptionCodeInfo);
            }
            //设置标的品种
            PbStockRecord record1 = new PbStockRecord();
            // The underlying record is set only when the option record resolves; otherwise it is
            // cleared to null.
            if (null != mOptionData &&
                        null != mOptionData.OptionRecord) {
                PbOptionRecord optionInfo = mOptionData.OptionRecord;
                boolean bRet = PbHQDataManager.getInstance().getHQData(record1, optionInfo.StockMarket, optionInfo.StockCode, -1);
                if (bRet) {
                    mStockData = record1;
                } else {
                    mStockData = null;
                }
            } else {
                mStockData = null;
            }
            // The subscription is passed no extra list, so only the current contract and the nFrom
            // additions are subscribed.
            requestHQPushData(mOptionCodeInfo, null, currentPage);
            refreshDWBZJ();
            viewHolder.initKMSLAmount();
            requestBZJ();
        } else if (mTradeOptionData != null) {
            // With only a trade item selected, margin and quantities are refreshed but no quote
            // request is sent.
            refreshDWBZJ();
            viewHolder.initKMSLAmount();
        }
    }

    /**
     * Builds a deduplicated code list and subscribes it in batches. A non-null stockInfo also
     * becomes mOptionCodeInfo, and a caller's contractList is appended to in place.
     */
    public void requestHQPushData(PbCodeInfo stockInfo, ArrayList<PbCodeInfo> contractList, int nFrom) {
        if (contractList == null) {
            contractList = new ArrayList<>();
        }
        if (stockInfo != null) {
            mOptionCodeInfo = stockInfo;
        }
        // At most 50 codes go into one subscription request.
        int CODE_LIMIT = 50;
        //去重 保证同样代码只推送一次
        HashSet<String> hashSet = new HashSet<>();
        if (mOptionCodeInfo != null && mOptionCodeInfo.ContractID != null) {
            // The current contract is always added first, without checking it against codes
            // already in contractList.
            contractList.add(mOptionCodeInfo);
            hashSet.add(buildHQKey(mOptionCodeInfo.MarketID, mOptionCodeInfo.ContractID));
        }

        //委托页面推送持仓列表中的合约
        if (nFrom == 0) {
            // nFrom 0 adds the hold entries with a valid market and code, skipping keys already
            // seen.
            if (mCCListAdapterData != null) {
                for (int i = 0; i < mCCListAdapterData.size(); i++) {
                    PbFutureOption futureOption = mCCListAdapterData.get(i);
                    short marketId = futureOption.getHqMarket();
                    String code = futureOption.getHqCode();
                    if (marketId > 0 && !TextUtils.isEmpty(code)) {
                        String key = buildHQKey(marketId, code.toLowerCase());
                        if (!hashSet.contains(key)) {
                            PbCodeInfo codeInfo = new PbCodeInfo(marketId, code);
                            contractList.add(codeInfo);
                            hashSet.add(key);
                        }
                    }
                }
            }
        }
        //自选页面推送全部自选合约
        if (nFrom == 4) {
            // nFrom 4 adds every saved self-selected contract, skipping keys already seen.
            ArrayList<PbCodeInfo> selfCodeInfoList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
            if (selfCodeInfoList != null) {
                for (int i = 0; i < selfCodeInfoList.size(); i++) {
                    PbCodeInfo codeInfo = selfCodeInfoList.get(i);
                    if (codeInfo != null) {
                        String key = buildHQKey(codeInfo.MarketID, codeInfo.ContractID);
                        if (!hashSet.contains(key)) {
                            contractList.add(codeInfo);
                            hashSet.add(key);
                        }
                    }
                }
            }
        }
        //分批请求数据
        int nLen = ((contractList.size() / CODE_LIMIT) + 1);
        // Batch count is size/50 + 1. For example, 120 codes give 3 batches: 0–49, 50–99 and
        // 100–119.
        for (int i = 0; i < nLen; i++) {
            PbJSONArray array = new PbJSONArray();
            for (int j = i * CODE_LIMIT; j < contractList.size() && j < (i + 1) * CODE_LIMIT; j++) {
                PbCodeInfo info = contractList.get(j);
                PbJSONObject jsonObject = new PbJSONObject();
                // Each code is sent as key "2" (market) and "3" (contract), and the batch is
                // wrapped under key "1".
                jsonObject.put("2", PbSTD.IntToString(info.MarketID), false);
                jsonObject.put("3", info.ContractID, false);
                array.add(jsonObject.getString());
            }
            PbJSONObject stockListJson = new PbJSONObject();
            stockListJson.put("1", array.getString(), true);
            String mRequestValue = stockListJson.toJSONString();

            // The first batch subscribes with mode 0 and every later batch with mode 1.
            if (i == 0) {
                //首批与后续批次使用不同的订阅方式
                PbHQController.getInstance().HQSubscribe(owner, reserveId, 0, mRequestValue);
            } else {
                PbHQController.getInstance().HQSubscribe(owner, reserveId, 1, mRequestValue);
            }
        }
    }

    /**
     * Key is the market id, "$" and the lowercased code. For example, 3 and "AB1" give "3$ab1".
     */
    private String buildHQKey(int marketId, String code) {
        return marketId + "$" + code.toLowerCase();
    }
}
