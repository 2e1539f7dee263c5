/*
 * Holds the business data of one trade-server connection (cid): accounts, funds, positions,
 * orders, fills, histories and the tradable-contract list, mostly as JSONObjects whose rows sit in
 * a "data" array. Most setters store a clone or a row copy. Getters return a shallow clone, a row
 * copy or, for the "original" variants, the live object. Some queries skip the snapshots and pull
 * fresh replies from PbTradeController into a growing byte buffer before parsing. Static helpers
 * map a trade market and code to a quote market and code through PbTradeConfigJson rules, quote
 * name tables and the tradable list. Reconnects run doReconnect on a shared executor under a
 * timeout timer, count attempts, and report through local broadcasts and PbUIManager notices.
 */
package com.galrero.uimanager.data;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbProcJsonTradeData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 交易后台连接的业务数据
 */
public class PbTradeData {

    //当日报单锁
    public static final String DRWT_LOCK = "Drwt_lock";
    public static final String STOCK_LOCK = "STOCK_LOCK";
    // 重连超时时间(秒)
    private static final int RECONNECT_TIMEOUT_SECONDS = 20;
    // 重连间隔时间(秒)
    private static final int RECONNECT_INTERVAL_SECONDS = 10;
    /**
     * Tradable contracts, rebuilt by SetOptionList or SetOptionList4 and null until one of them
     * runs. Nearly every per-contract lookup below (minimum price, multiplier, order limits, code
     * mapping) scans this list linearly and takes the first match.
     */
    public ArrayList<PbTradeDataItem> m_CanTradeOptionList;
    public String tradeNodeUniqNo;
    /**
     * Identifies this connection in every PbTradeController call and every PbUIManager notice made
     * by this object.
     */
    public int cid;
    /**
     * Login type string; the values "6", "8" and "9" switch empty-position filtering, automatic
     * adding of positions to the self-selected list, and the per-currency fund sum.
     */
    public String mLoginType;
    /**
     * Net quantity per quote contract, rebuilt by refreshChicangMap under the key quote code
     * followed by market number.
     */
    public HashMap<String, Integer> mChiCangMap;

    /**
     * Maps buildCacheKey(market, base code, "1") to the full TAS code; filled by
     * saveTASDataToCache and read by getTASTradeCode and isSupportTAS.
     */
    public HashMap<String, String> tasCodeMap;

    /**
     * Set through setZTMS, for example from field 688 of the login reply in parseLoginInfo.
     */
    private int ztMode;
    private PbTradeDataItem currentTradeOption;
    /**
     * First character of login field 7154, or "" when the field is absent.
     */
    public String mSupportTJD = "";
    /**
     * Margin-rate beans keyed by buildCacheKey(market, code, tbbz); created on the first save and
     * emptied when parseLoginInfo sees a new trade date.
     */
    public HashMap<String, PbBZJLBean> bzjlCache;
    public boolean hasShownConditionAlarm = false;
    public int mCurrentNetworkState = 1705;
    public String mJYGT;
    public JSONArray mZSZYArray;
    public HashMap<String, JSONArray> mZSZYMap;
    public Boolean unwindPermission = true;
    public Boolean sjProtePermission = false;

    public String riskContent;
    public boolean mReconnected;
    /**
     * Order log text keyed by request number; created lazily by saveWTLogInfo.
     */
    public SparseArray<String> wtLogInfoCache;
    public ArrayList<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();

    public HashSet<Integer> mWTRequestNOSet = new HashSet<>();
    public HashSet<String> mLocalWTBH = new HashSet<>();
    /**
     * Read by isContractInTradeList; replaced only by a non-empty setSearchStockList call.
     */
    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();
    public String zjzh = "";
    public String session = "";
    public String last_trade_date = "";
    public String trade_date = "";
    public String last_login_mac = "";
    public String last_login_date = "";
    public String last_login_time = "";
    public String last_login_phone = "";
    public String last_login_ip = "";
    public int mTradeLockTimeout = 5;
    public int m_wtIntervalTime = 10;
    public String mTradeVersion = "1.0";
    public String mTradeAccount = "";
    public String mTradePassword = "";
    public boolean mTradeLoginFlag = false;
    public int mHQType = 0;
    /**
     * 交易登录窗口显示风险提示
     */
    private String riskWarningVersion;

    private JSONObject marginFreezeList;
    /**
     * 当前操作期权合约
     */
    private PbCodeInfo currentOption = null;

    /**
     * Minimum price (raw field 245) keyed by trade market and code joined with no separator.
     */
    private HashMap<String, String> optionMap;
    private JSONObject shareholderAccounts;
    private JSONObject moneyData;
    /**
     * Positions sorted by sortByNameAndSeq; stepStockData keeps the same rows in server order as a
     * separate copy.
     */
    private JSONObject holdStockData;
    /**
     * Positions split by order and fill data; stays null until setHoldStockForDivd is called.
     */
    private JSONObject holdStockForDivd;
    /**
     * Today's orders, guarded by the instance monitor everywhere except GetDRWT_ORIGNAL_DATA,
     * which uses DRWT_LOCK.
     */
    private JSONObject todayEntrust;
    private JSONObject entrustData;
    private JSONObject todayTrades;
    private JSONObject accountInfo;

    private JSONObject availableQtyData;
    private JSONObject bankTransferData;
    private List<PbTradeBankItem> bankItems;
    private JSONObject bankTransferHistory;
    private JSONObject detailEntrustData;
    private JSONObject availableSellQty;
    private JSONObject conditionEntrustData;
    private JSONObject lotteryData;
    private JSONObject lotteryHistoryData;
    private JSONObject historyEntrustData;
    private JSONObject historyTradeData;
    public JSONObject m_stepCJHB;
    private JSONObject bdccData;
    private JSONObject bdkdjslData;
    private JSONObject bdkjdslData;
    private JSONObject historyFundFlowData;
    private JSONObject bcMoneyData;
    private JSONObject crossAccountData;
    private JSONObject optionDealtList;
    private JSONObject stepStockData;
    private String clientName;
    //重连次数
    private int reconnectTimes = 0;
    //最近一次开启尝试重连定时器的时间
    private long lastReconnectTime = 0;
    //交易连接状态
    public int mCurrentConnectState = 1711;
    //交易连接状态计时器
    private Timer statusTimer;
    // 重新连接超时计时器
    private Timer reconnectTimer;

    /**
     * Starts almost every data slot as an empty JSONObject, so the getters and the clear methods
     * can run before any reply arrives. holdStockForDivd and marginFreezeList stay null. bankItems
     * is a CopyOnWriteArrayList, so readers may iterate it while SetYHZH refills it.
     */
    @SuppressWarnings("static-access")
    public PbTradeData() {

        shareholderAccounts = new JSONObject();
        moneyData = new JSONObject();
        holdStockData = new JSONObject();
        todayEntrust = new JSONObject();
        entrustData = new JSONObject();
        todayTrades = new JSONObject();
        accountInfo = new JSONObject();
        availableQtyData = new JSONObject();
        bankTransferData = new JSONObject();
        bankItems = new CopyOnWriteArrayList<>();
        bankTransferHistory = new JSONObject();
        detailEntrustData = new JSONObject();
        availableSellQty = new JSONObject();
        conditionEntrustData = new JSONObject();
        lotteryData = new JSONObject();
        lotteryHistoryData = new JSONObject();
        historyEntrustData = new JSONObject();
        historyTradeData = new JSONObject();
        m_stepCJHB = new JSONObject();
        bdccData = new JSONObject();
        bdkdjslData = new JSONObject();
        bdkjdslData = new JSONObject();
        historyFundFlowData = new JSONObject();
        bcMoneyData = new JSONObject();
        optionDealtList = new JSONObject();
        optionMap = new HashMap<>();
        stepStockData = new JSONObject();
        crossAccountData = new JSONObject();
    }

    /**
     * Copies field nFieldID, looked up by its decimal string key, into pStr and returns the number
     * of chars copied, capped at nStrLen. A null map or a missing or empty field returns 0 and
     * leaves pStr untouched. pStr must hold at least nStrLen chars, or arraycopy throws for longer
     * values. Example: the value "12.5" with nStrLen 4096 copies 4 chars and returns 4.
     */
    public static int GetFieldValueString(int nFieldID, char[] pStr, int nStrLen, JSONObject pData) {
        int nRetLen = 0;

        if (pData == null) {
            return 0;
        }
        char[] temp;
        String strVendstmTime = pData.getAsString(PbSTD.IntToString(nFieldID));
        if (strVendstmTime != null && strVendstmTime.length() > 0) {
            temp = strVendstmTime.toCharArray();
            nRetLen = strVendstmTime.length();
            nRetLen = Math.min(nStrLen, nRetLen);
            System.arraycopy(temp, 0, pStr, 0, nRetLen);
        }
        return nRetLen;
    }

    /**
     * Reads nFieldID and falls back to nBackupFieldID only when the first field is missing or
     * empty, then formats the value through getValidStr. A negative ID is looked up by its
     * absolute value, but its sign is passed on to getValidStr, where it triggers the inverse
     * conversion. Values longer than 4096 chars are cut to 4096. Returns "" for null data or when
     * both fields are empty.
     */
    public static String GetFieldValueStringWithBackup(int nFieldID, int nBackupFieldID, JSONObject pData) {
        if (pData != null) {
            char[] charBuf = new char[4096];
            int nSize = 0;


            nSize = GetFieldValueString(Math.abs(nFieldID), charBuf, 4096, pData);
            if (nSize > 0) {
                return getValidStr(nFieldID, nSize, charBuf);
            } else {
                nSize = GetFieldValueString(Math.abs(nBackupFieldID), charBuf, 4096, pData);
                if (nSize > 0) {
                    return getValidStr(nBackupFieldID, nSize, charBuf);
                }
            }
        }
        return "";
    }

    /**
     * 根据交易市场和交易代码得到行情市场和代码;
     *
     * @param mappedHQMarket 按规则映射的行情代码表
     * @param noRuleMap 无规则的行情代码表
     * @param tradeMarket 交易市场名称
     * @param tradeCode 交易代码
     * @param hqCode_out HQ代码
     * @param hqExtCode_out HQ交易所代码
     * @param hqName_out HQ 名称
     * @return HQ市场
     */
    public static int GetHQMarketAndCode(
            final SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> mappedHQMarket,
            final SparseArray<ConcurrentHashMap<String, String>> noRuleMap, String tradeMarket, String tradeCode,
            StringBuffer hqCode_out, StringBuffer hqExtCode_out, StringBuffer hqName_out) {
        // Resolves the quote market from prebuilt tables: mappedHQMarket per quote market and
        // noRuleMap (trade code to contract id) per quote market. The found code is appended to
        // hqCode_out, and the quote market is returned, or 0 when no configured market matches.
        // The code is first normalised by stripping parentheses and hyphens, so "ab(1)-2" is
        // searched as "ab12".
        if (tradeCode == null) {
            tradeCode = "";
        }
        tradeCode = tradeCode.replace("(", "").replace(")", "").replace("-", "");

        int nHQMarket = 0;

        // 从交易市场映射到相应的行情市场列表
        ArrayList<Integer> hqMarketList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
        // Markets are tried in configuration order and the first hit wins, so the config order
        // decides which quote market is chosen when a code exists in more than one.
        if (hqMarketList != null && hqMarketList.size() > 0) {

            // 遍历行情列表查找与交易代码相同的合约,返回该合约的行情代码
            for (Integer integer : hqMarketList) {
                nHQMarket = integer;
                if (nHQMarket <= 0) {
                    continue;
                }
                // In the global outer-market mode the per-market table is read as candidate code
                // -> {code, extcode, name}. Candidates from getWaiPanMapTradeCodeWithTradeMarket
                // are tried in list order, starting with the unchanged trade code, and the search
                // ends on the first candidate that has a "code" entry.
                if (PbGlobalData.getInstance().isHKWaiPan()) {
                    // 外盘折算代码;
                    ConcurrentHashMap<String, ConcurrentHashMap<String, String>> hqMarketItems = mappedHQMarket
                            .get(nHQMarket);
                    if (hqMarketItems == null || hqMarketItems.isEmpty()) {
                        continue;
                    }
                    ArrayList<String> tempList = getWaiPanMapTradeCodeWithTradeMarket(tradeMarket, tradeCode);
                    if (tempList != null && tempList.size() > 0) {
                        for (String item : tempList) {
                            ConcurrentHashMap<String, String> items = hqMarketItems.get(item);
                            if (items != null) {
                                String itemCode = items.get("code");
                                String itemExtCode = items.get("extcode");
                                String itemName = items.get("name");
                                boolean isFound = false;

                                if (itemCode != null) {
                                    isFound = true;
                                    appendHqCode(hqCode_out, itemCode);
                                }
                                if (itemExtCode != null) {
                                    appendHqCode(hqExtCode_out, itemExtCode);
                                }
                                if (itemName != null) {
                                    appendHqCode(hqName_out, itemName);
                                }

                                if (isFound) {
                                    return nHQMarket;
                                }
                            }
                        }
                    }
                } else {
                    ConcurrentHashMap<String, ConcurrentHashMap<String, String>> hqMarketItems = mappedHQMarket
                            .get(nHQMarket);
                    if (hqMarketItems != null && !hqMarketItems.isEmpty())
                    {
                        // First tries the raw code as a key in every rule table of this market,
                        // matching the rule -> converted code -> quote code shape that
                        // initMappedHQMarket returns.
                        for (String key : hqMarketItems.keySet()) {
                            ConcurrentHashMap<String, String> items = hqMarketItems.get(key);
                            String itemCode = items.get(tradeCode);
                            if (itemCode != null) {
                                appendHqCode(hqCode_out, items.get(tradeCode));
                                return nHQMarket;
                            }
                        }

                        // Then converts the trade code with each rule configured for the market
                        // and looks the result up in the rule "0" table only.
                        String[] arrRules = PbTradeConfigJson.getInstance().getHQMarketRules()
                                .get(String.valueOf(nHQMarket));
                        ConcurrentHashMap<String, String> items = hqMarketItems.get("0");
                        if (items != null) {
                            for (String rule : arrRules) {
                                String ruleCode = convertByRule(tradeCode, rule);
                                String strOut = items.get(ruleCode);
                                if (strOut != null) {
                                    appendHqCode(hqCode_out, items.get(ruleCode));
                                    return nHQMarket;
                                }
                            }
                        }

                    } else {
                        // Markets without a rule table fall back to an exact lookup of the
                        // normalised trade code in noRuleMap.
                        if (noRuleMap.get(nHQMarket) != null) {
                            String contractID = noRuleMap.get(nHQMarket).get(tradeCode);
                            if (contractID != null) {
                                appendHqCode(hqCode_out, contractID);
                                return nHQMarket;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 根据交易市场和交易代码得到行情市场和代码;
     *
     * @param tradeMarket 交易市场名称
     * @param tradeCode 交易代码
     * @param hqCode_out HQ代码
     * @param hqName_out HQ 名称
     * @return HQ市场
     */

    public static int GetHQMarketAndCodeFromTradeMarketAndCode(String tradeMarket, String tradeCode,
            StringBuffer hqCode_out, StringBuffer hqName_out) {

        // Maps a trade market and code to a quote market, appending the quote code and name to the
        // buffers (either may be null); returns 0 when nothing matches. The current connection's
        // tradable list is consulted first because it already holds the resolved pair. Only on a
        // miss does the method scan whole quote name tables, which costs time linear in table size
        // for every configured market.
        int nHQMarket;

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != currentTradeData) {
            PbCodeInfo hqCodeInfoFromTrade = currentTradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
            if (null != hqCodeInfoFromTrade) {
                String contractId = hqCodeInfoFromTrade.ContractID;
                if (contractId != null && hqCode_out != null) {
                    hqCode_out.append(contractId);
                }
                if (hqName_out != null) {
                    // When the contract info carries no name, the name is taken from the quote
                    // name table for the same market and contract.
                    if (TextUtils.isEmpty(hqCodeInfoFromTrade.ContractName)) {
                        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(hqCodeInfoFromTrade.MarketID, hqCodeInfoFromTrade.ContractID);
                        if (null != nameItem) {
                            hqName_out.append(nameItem.ContractName);
                        }
                    } else {
                        hqName_out.append(hqCodeInfoFromTrade.ContractName);
                    }

                }
                return hqCodeInfoFromTrade.MarketID;
            }
        }

        if (tradeCode == null) {
            tradeCode = "";
        }

        // Only parentheses are stripped here; hyphens are removed later inside the plain
        // comparison, on both sides.
        if (!TextUtils.isEmpty(tradeCode))
            tradeCode = tradeCode.replace("(", "").replace(")", "");

        // 从交易市场映射到相应的行情市场列表
        ArrayList<Integer> hqMarketList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
        HashMap rulesList = PbTradeConfigJson.getInstance().getHQMarketRules();
        if (hqMarketList != null && hqMarketList.size() > 0) {
            HashMap<String, String> wpCodeRulesMap = null;
            HashMap<String, String> monthRulesMap = null;
            // 遍历行情列表查找与交易代码相同的合约,返回该合约的行情代码
            for (int index = 0; index < hqMarketList.size(); index++) {
                nHQMarket = hqMarketList.get(index);
                ArrayList<String> arrRules = null;
                boolean isRule = false;
                // isRule is true when the config lists at least one conversion rule for this
                // market; the rule strings are copied into arrRules for PbDataTools.mapItemCode.
                String itemrStr[] = (String[]) rulesList.get(String.valueOf(nHQMarket));
                if (itemrStr != null && itemrStr.length > 0) {
                    arrRules = new ArrayList<>();
                    for (int j = 0; j < itemrStr.length; j++) {
                        arrRules.add(itemrStr[j]);
                    }
                    isRule = true;
                }
                if (nHQMarket <= 0) {
                    continue;
                }
                ArrayList<PbNameTableItem> nameTableItems = PbHQDataManager.getInstance()
                        .getNameTableArray((short) nHQMarket);
                // Outer markets compare through the configured code and month rules, loaded on
                // first need and reused for the rest of the scan. A miss moves straight to the
                // next item, so the rule and plain branches are never used for these markets.
                boolean iswaipan = PbDataTools.isWPMarket(nHQMarket);
                if (nameTableItems != null) {
                    for (int ItemCount = 0; ItemCount < nameTableItems.size(); ItemCount++) {
                        PbNameTableItem nameItem = nameTableItems.get(ItemCount);
                        if (iswaipan) {
                            if (wpCodeRulesMap == null)
                                wpCodeRulesMap = PbOutsideConfigBean.getInstance().getCodeRuleMapsWP();
                            if (monthRulesMap == null)
                                monthRulesMap = PbOutsideConfigBean.getInstance().getMonthRuleMapsWP();
                            if (PbDataTools.isEqualbyRules(nameItem.ExchContractID, tradeCode, tradeMarket,
                                    wpCodeRulesMap, monthRulesMap)
                                    || PbDataTools.isEqualbyRules(nameItem.ContractID, tradeCode, tradeMarket,
                                    wpCodeRulesMap, monthRulesMap)) {
                                appendHqCodeAndName(hqCode_out, hqName_out, nameItem);
                                return nHQMarket;
                            }
                            isRule = false;
                            continue;
                        } else if (isRule) {
                            if (PbDataTools.mapItemCode(nameItem, tradeCode, arrRules)) {
                                appendHqCodeAndName(hqCode_out, hqName_out, nameItem);
                                return nHQMarket;
                            }
                        } else {
                            // Plain comparison ignores case after dropping hyphens from the trade
                            // code and parentheses and hyphens from both quote codes; for example
                            // trade "ab-12" matches ContractID "AB(12)".
                            if (tradeCode.replace("-", "").equalsIgnoreCase(nameItem.ContractID.replace("(", "").replace(")", "").replace("-", ""))
                                    || tradeCode.replace("-", "").equalsIgnoreCase(nameItem.ExchContractID.replace("(", "").replace(")", "").replace("-", ""))) {
                                appendHqCodeAndName(hqCode_out, hqName_out, nameItem);
                                return nHQMarket;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 股票：交易代码与行情代码相同，在交易市场对应的行情市场的码表中按代码查找
     *
     * @return 行情市场，找不到时为0
     */
    public static int getGPHQMarketAndCodeFromTradeMarketAndCode(String tradeMarket, String tradeCode,
            StringBuffer hqCode_out, StringBuffer hqName_out) {
        // For stocks the quote code equals the trade code, so this does a direct name-table lookup
        // in each quote market configured for the trade market, and the first hit wins. An empty
        // code or no configured markets returns 0.
        ArrayList<Integer> hqMarketList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
        if (hqMarketList == null || TextUtils.isEmpty(tradeCode)) {
            return 0;
        }
        for (Integer hqMarket : hqMarketList) {
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(hqMarket.shortValue(), tradeCode);
            if (nameItem != null) {
                appendHqCodeAndName(hqCode_out, hqName_out, nameItem);
                return hqMarket;
            }
        }
        return 0;
    }

    /**
     * 从交易市场和交易代码得到行情市场id;
     *
     * @param tradeMarket 交易市场名称
     * @param tradeCode 交易代码
     * @return int
     */
    public static int GetHQMarketFromTradeMarket(String tradeMarket, String tradeCode) {
        // Discards code and name by passing throwaway buffers. The market is resolved exactly as
        // in GetHQMarketAndCodeFromTradeMarketAndCode, including the tradable-list lookup on the
        // current connection.
        return GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, new StringBuffer(), new StringBuffer());
    }

    /**
     * 从行情市场iD，返回交易市场名称;
     *
     * @param nHQMarket 行情市场id
     * @param nGroup 分组(未使用)
     * @return 交易市场名称
     */
    public static String GetTradeMarketFromHQMarket(int nHQMarket, int nGroup) {
        // Delegates to the config's reverse mapping from quote market to trade market.
        return PbTradeConfigJson.getInstance().getTradeMarketFromHqMarket(nHQMarket);
    }

    /**
     * Static entry used by the reconnect timer task to route a timeout into this instance's
     * private failure handler.
     */
    public static void reportReconnectFailure(PbTradeData tradeData, String strErrMsg) {
        tradeData.handleReconnectFailure(strErrMsg);
    }

    /**
     * Static wrapper the reconnect timer task calls after it has fired, so the spent timer is
     * dropped.
     */
    public static void stopReconnectTimerFor(PbTradeData tradeData) {
        tradeData.stopReconnectTimer();
    }

    /**
     * Static wrapper the status timer task calls after it has sent its notice.
     */
    public static void stopStatusTimerFor(PbTradeData tradeData) {
        tradeData.stopStatusTimer();
    }

    /**
     * Appends the name-table item's ContractID and ContractName to whichever output buffers are
     * non-null.
     */
    private static void appendHqCodeAndName(StringBuffer hqCode_out, StringBuffer hqName_out, PbNameTableItem nameItem) {
        String contractId = nameItem.ContractID;
        if (hqCode_out != null) {
            hqCode_out.append(contractId);
        }
        if (hqName_out != null) {
            hqName_out.append(nameItem.ContractName);
        }
    }

    /**
     * 通过交易市场得到股东账号。
     *
     * @param strTradeMarket 交易市场
     * @return 股东账号
     */
    public static String getGDZH(String strTradeMarket, String tbbz, String defGDZH) {
        // Looks up the current connection's shareholder account for the market and tbbz through
        // GetGDZHFromMarket. defGDZH is used only when a connection exists but yields an empty
        // account. With no current connection the result is "" whatever defGDZH holds.
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return "";
        }

        String strGDZH = pbTradeData.GetGDZHFromMarket(strTradeMarket, tbbz);
        if (TextUtils.isEmpty(strGDZH) && !TextUtils.isEmpty(defGDZH)) {
            strGDZH = defGDZH;
        }

        return strGDZH;
    }

    /**
     * 通过交易市场得到指定交易连接的股东账号。
     *
     * @param strTradeMarket 交易市场
     * @return 股东账号
     */
    public static String getGDZHWithCID(String strTradeMarket, String tbbz, String defGDZH, int jyCid) {
        // Same as getGDZH, but for the connection with the given cid.
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(jyCid);
        if (pbTradeData == null) {
            return "";
        }

        String strGDZH = pbTradeData.GetGDZHFromMarket(strTradeMarket, tbbz);
        if (TextUtils.isEmpty(strGDZH) && !TextUtils.isEmpty(defGDZH)) {
            strGDZH = defGDZH;
        }

        return strGDZH;
    }

    /**
     * 通过交易市场得到席位号。
     *
     * @param strTradeMarket 交易市场
     * @return 席位号
     */
    public static String getXWH(String strTradeMarket, String defXWH) {
        // Returns the seat number of the first account row for the trade market on the current
        // connection. defXWH replaces an empty result, and "" is returned when there is no current
        // connection.
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return "";
        }

        String strxWH = pbTradeData.GetXWHFromMarket(strTradeMarket);
        if (TextUtils.isEmpty(strxWH) && !TextUtils.isEmpty(defXWH)) {
            strxWH = defXWH;
        }
        return strxWH;
    }

    /**
     * Same as getXWH, for the connection identified by jyCid.
     */
    public static String getXWHWithCID(String strTradeMarket, String defXWH, int jyCid) {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(jyCid);
        if (pbTradeData == null) {
            return "";
        }

        String strxWH = pbTradeData.GetXWHFromMarket(strTradeMarket);
        if (TextUtils.isEmpty(strxWH) && !TextUtils.isEmpty(defXWH)) {
            strxWH = defXWH;
        }
        return strxWH;
    }

    /**
     * 返回交易市场是否支持平今;
     *
     * @param strTradeMarket 交易市场
     * @return boolean
     */
    public static boolean IsTradeMarketSupportPingJin(String strTradeMarket) {
        // Case-sensitive match against a fixed set of market names; a null or empty market gives
        // false.
        return !TextUtils.isEmpty(strTradeMarket) && (strTradeMarket.equals("SHFE")
                || strTradeMarket.equals("INE") || strTradeMarket.equals("BOCE")
                || strTradeMarket.equals("HXCE") || strTradeMarket.equals("WXBXG")
                || strTradeMarket.equals("DFBXG"));
    }

    /**
     * Builds candidate codes for an outer-market trade code, starting with the code itself. The
     * last four characters form the tag and the rest the prefix. If the prefix has a code rule,
     * the mapped prefix plus the tag is added. For HKEX, each month-rule key whose value contains
     * the tag's last two digits adds prefix+key+the second digit and prefix+key+both first digits;
     * tag "2412" with key K adds prefixK4 and prefixK24. For LME the whole code may map directly.
     * Empty input gives null, and codes under four characters throw inside the try, leaving only
     * the original.
     */
    public static ArrayList<String> getWaiPanMapTradeCodeWithTradeMarket(String tradeMarket, String tradeCode) {
        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return null;
        }

        ArrayList<String> waiPanTradeCodeArr = new ArrayList<>();
        waiPanTradeCodeArr.add(tradeCode);

        HashMap<String, String> codeRulesMap = PbOutsideConfigBean.getInstance().getCodeRuleMapsWP();

        try {
            String monthTag = tradeCode.substring(tradeCode.length() - 4);
            String targetCode = tradeCode.substring(0, tradeCode.length() - monthTag.length());
            if (codeRulesMap.containsKey(targetCode)) {
                targetCode = codeRulesMap.get(targetCode);
                String itemCode = String.format("%s%s", targetCode, monthTag);
                if (!TextUtils.isEmpty(itemCode)) {
                    waiPanTradeCodeArr.add(itemCode);
                }
            }

            if ("HKEX".equalsIgnoreCase(tradeMarket)) {
                HashMap<String, String> monthRules = PbOutsideConfigBean.getInstance().getMonthRuleMapsWP();
                String code1 = monthTag.substring(0, 2);
                String code2 = monthTag.substring(2, 4);

                for (String month : monthRules.keySet()) {
                    String sTemp = monthRules.get(month);
                    if (sTemp.contains(code2)) {
                        String strItem = String.format("%s%s%s", targetCode, month, code1.substring(1, 2));
                        waiPanTradeCodeArr.add(strItem);
                        strItem = String.format("%s%s%s", targetCode, month, code1);
                        waiPanTradeCodeArr.add(strItem);
                    }
                }

            } else if ("LME".equalsIgnoreCase(tradeMarket)) {
                if (codeRulesMap.containsKey(tradeCode)) {
                    String itemCode = codeRulesMap.get(tradeCode);
                    if (!TextUtils.isEmpty(itemCode)) {
                        waiPanTradeCodeArr.add(itemCode);
                    }
                }
            }
        } catch (Exception ex) {
        }

        return waiPanTradeCodeArr;
    }

    /**
     * Copies only the "data" array. Each row becomes a new JSONObject holding the same keys and
     * value references, so changing a copied row's fields leaves the source untouched, but nested
     * objects stay shared. Other top-level keys are dropped, and a missing "data" array gives an
     * empty object. Rows must be JSONObjects or the cast fails.
     */
    public static JSONObject deepCopy(JSONObject source) {
        JSONObject newMap = new JSONObject();

        JSONArray dataList = (JSONArray) source.get("data");
        if (dataList == null) {
            return newMap;
        }

        JSONArray newArray = new JSONArray();
        for (int ItemIndex = 0; ItemIndex < dataList.size(); ItemIndex++) {
            JSONObject item = (JSONObject) dataList.get(ItemIndex);

            JSONObject newItem = new JSONObject();
            for (String key : item.keySet()) {
                newItem.put(key, item.get(key));
            }
            newArray.add(newItem);
        }

        newMap.put("data", newArray);

        return newMap;
    }

    /**
     * Formats the first nLen chars of temp according to the field ID. Negative IDs invert the
     * value: "50%" becomes 100/(50/100) = "200.00%", a plain "0.5" becomes 1/0.5 = "2.00", and
     * zero becomes "-". IDs 91 to 102 and 111 are rounded to two decimals with HALF_DOWN, so
     * "12.3456" becomes "12.35". ID 345 without a percent sign is scaled by 100, so "0.1234"
     * becomes "12.34%" and zero becomes "0.00%". Other IDs pass through unchanged.
     */
    public static String getValidStr(int nFieldID, int nLen, char[] temp) {
        String strTemp = String.copyValueOf(temp, 0, nLen);
        // 转换数值为百分比或分数显示
        if (nFieldID < 0) {
            //	去掉可能存在的百分比
            if (strTemp == null)
                strTemp = "";

            String strKey = strTemp.replace("%", "");
            boolean bPercent = !(strTemp.equalsIgnoreCase(strKey));

            float percent = PbSTD.StringToValue(strKey);
            if (percent == 0)
                strTemp = "-";
            else {
                if (bPercent)    //	百分数, 转换为比例
                    strTemp = String.format("%.2f%%", (100.0 / (percent / 100.0F)));
                else
                    //	比例
                    strTemp = String.format("%.2f", 1.0 / percent);
            }
        } else if ((nFieldID >= PbSTD.StringToInt("91") && nFieldID <= PbSTD.StringToInt("102"))
                || nFieldID == PbSTD.StringToInt("111")) {    // 保留2位小数

            double temdlb = PbSTD.StringToDouble(strTemp);
            // BigDecimal(double) takes the exact binary value of the double, so the rounding acts
            // on that value rather than on the decimal text.
            BigDecimal  bigDecimal  =   new  BigDecimal(temdlb);
            temdlb =   bigDecimal.setScale(2, RoundingMode.HALF_DOWN).doubleValue();
            strTemp = String.format("%.2f", temdlb);
        }

        else if (nFieldID == PbSTD.StringToInt("345") && !strTemp.contains("%")) {
            float ffValue = PbSTD.StringToValue(strTemp);
            if (ffValue == 0.0)
                strTemp = "0.00%";
            else
                strTemp = String.format("%.2f%%", (ffValue * 100.0));
        }
        return strTemp;
    }

    /**
     * Scans each configured quote market's name table linearly for a case-insensitive match on
     * ContractID or ExchContractID, after stripping parentheses from the trade code. Returns the
     * first item found or null. Unlike GetHQMarketAndCodeFromTradeMarketAndCode it applies no
     * rules and ignores the tradable list.
     */
    public static PbNameTableItem GetNameTableItemFromTradeMarketAndCode(String tradeMarket, String tradeCode) {
        if (tradeCode == null) {
            tradeCode = "";
        }
        tradeCode = tradeCode.replace("(", "").replace(")", "");

        // 从交易市场映射到相应的行情市场列表
        ArrayList<Integer> hqMarketList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
        if (hqMarketList != null && hqMarketList.size() > 0) {

            // 遍历行情列表查找与交易代码相同的合约,返回该合约的行情代码
            for (int index = 0; index < hqMarketList.size(); index++) {
                int nHQMarket = hqMarketList.get(index);
                if (nHQMarket <= 0) {
                    continue;
                }
                ArrayList<PbNameTableItem> nameTableItems = PbHQDataManager.getInstance()
                        .getNameTableArray((short) nHQMarket);
                if (nameTableItems != null) {
                    for (int ItemCount = 0; ItemCount < nameTableItems.size(); ItemCount++) {
                        PbNameTableItem nameItem = nameTableItems.get(ItemCount);
                        if (tradeCode.equalsIgnoreCase(nameItem.ContractID)
                                || tradeCode.equalsIgnoreCase(nameItem.ExchContractID)) {
                            return nameItem;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keyed variant that looks the parenthesis-stripped trade code up directly in each market's
     * name-table map. It matches only the exact map key, with no case folding and no rules; the
     * first hit wins and null means none.
     */
    public static PbNameTableItem getNameTableItemFromTradeMarket(String tradeMarket, String tradeCode) {
        if (tradeCode == null) {
            tradeCode = "";
        }
        tradeCode = tradeCode.replace("(", "").replace(")", "");

        // 从交易市场映射到相应的行情市场列表
        ArrayList<Integer> hqMarketList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
        if (hqMarketList != null && hqMarketList.size() > 0) {

            // 遍历行情列表查找与交易代码相同的合约,返回该合约的行情代码
            for (int index = 0; index < hqMarketList.size(); index++) {
                int nHQMarket = hqMarketList.get(index);
                if (nHQMarket <= 0) {
                    continue;
                }
                ConcurrentHashMap<String, PbNameTableItem> items = PbHQDataManager.getInstance()
                        .getNameTable((short) nHQMarket);
                if (null != items && items.size() > 0) {
                    PbNameTableItem value = items.get(tradeCode);
                    if (null != value) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Strips a trailing "TAS" in any case and returns the rest, so "ABC1tas" gives "ABC1". Codes
     * without that suffix, codes shorter than three characters, null and empty input all give "",
     * and exactly "TAS" also gives "".
     */
    public static String getTradeCodeFromTAS(String nameCode) {
        String strRet = "";
        if (nameCode == null || nameCode.isEmpty()) {
            return strRet;
        }
        int nLen = nameCode.length();
        if (nLen < 3) {
            return strRet;
        }
        String pszCode = nameCode.substring(nLen - 3);
        if (pszCode.equalsIgnoreCase("TAS")) {
            strRet = nameCode.substring(0, nLen - 3);
            return strRet;
        }
        return strRet;
    }

    /**
     * Builds, for each quote market that has conversion rules, a table of rule -> (converted code
     * -> quote ContractID). Both ContractID and ExchContractID are converted with each rule and
     * point back to the ContractID, so either form finds the same contract. When two items convert
     * to the same key, the later one overwrites. Markets whose name table is not loaded are
     * skipped, so an early call yields a partial result.
     */
    public static SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> initMappedHQMarket() {
        HashMap dic = PbTradeConfigJson.getInstance().getHQMarketRules();
        Set<String> keys = dic.keySet();
        long nBeginTime = System.currentTimeMillis();
        SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> hqDictionary = new SparseArray<>();
        for (String strKey : keys) {
            int key = Integer.parseInt(strKey);
            ArrayList<PbNameTableItem> nameTableArray = PbHQDataManager.getInstance().getNameTableArray((short) key);
            String[] ruleStrArray = (String[]) dic.get(strKey);

            if (nameTableArray == null) {
                continue;
            }
            ConcurrentHashMap<String, ConcurrentHashMap<String, String>> ruleTableDic = new ConcurrentHashMap<>();

            PbLog.d("FUNC_HYLB", " market " + strKey + " name table item:" + nameTableArray.size());
            for (String rule : ruleStrArray) {
                ConcurrentHashMap<String, String> ruleDic = new ConcurrentHashMap<>();
                for (PbNameTableItem nameItem : nameTableArray) {
                    String orgCode = nameItem.ContractID;
                    String code = convertByRule(orgCode, rule);
                    ruleDic.put(code, orgCode);
                    // 交易所代码同样映射到行情代码
                    code = convertByRule(nameItem.ExchContractID, rule);
                    ruleDic.put(code, orgCode);
                }
                PbLog.d("FUNC_HYLB", " add rule:" + rule + " size:" + ruleDic.size());
                ruleTableDic.put(rule, ruleDic);
            }
            PbLog.d("FUNC_HYLB", " add market:" + strKey + " rules map size:" + ruleTableDic.size());

            hqDictionary.put(key, ruleTableDic);
        }

        PbLog.d("FUNC_HYLB", " init time:" + (System.currentTimeMillis() - nBeginTime));
        return hqDictionary;
    }

    private static void appendHqCode(StringBuffer hqCode_out, String contractId) {
        if (hqCode_out != null) {
            hqCode_out.append(contractId);
        }
    }

    /**
     * Applies one shortening rule, "0" to "4", each backed by a PbDataTools function; any other
     * rule string returns the code unchanged. For a spread contract that splits into exactly two
     * legs, each leg is converted recursively and substituted into the spread string before the
     * rule is applied to the whole.
     */
    private static String convertByRule(String code, String rule) {
        if (PbDataTools.isSPContract(code)) {
            ArrayList<String> subcodes = PbDataTools.getTLSepareateCode(code);
            if (subcodes != null && subcodes.size() == 2) {
                String subCode0 = subcodes.get(0);
                String subCode1 = subcodes.get(1);
                subCode0 = convertByRule(subCode0, rule);
                subCode1 = convertByRule(subCode1, rule);

                if (!TextUtils.isEmpty(code)) {
                    code = code.replace(subcodes.get(0), subCode0).replace(subcodes.get(1), subCode1);
                }
            }
        }

        if (rule.equals("0")) {
            code = PbDataTools.getR0ShortCode(code);
        } else if (rule.equals("1")) {
            code = PbDataTools.getR1ShortCode(code);
        } else if (rule.equals("2")) {
            code = PbDataTools.getR2ShortCode(code);
        } else if (rule.equals("3")) {
            code = PbDataTools.getR3ShortCode(code);
        } else if (rule.equals("4")) {
            code = PbDataTools.getR4ShortCode(code);
        }

        return code;
    }

    /**
     * Drops trailing zero bytes left in a fixed-size native reply buffer before JSON parsing; if
     * every byte is zero, one byte is kept. Decoding uses the platform default charset. Null or
     * empty input gives null.
     */
    private static String bytesToTrimmedString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        int end = bytes.length - 1;
        while (end >= 0 && bytes[end] == 0) {
            end--;
        }
        // 全为0时保留第一个字节
        if (end < 0) {
            end = 0;
        }
        int len = end + 1;
        String result = new String(bytes, 0, len);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result;
    }

    /**
     * Returns a shallow clone: the top-level map is new, but the "data" array and its rows are the
     * stored ones, so editing rows in place changes the stored data. The other clone-based getters
     * below behave the same way.
     */
    public synchronized JSONObject GetBCMoney() {
        JSONObject json = new JSONObject();
        json = (JSONObject) bcMoneyData.clone();
        return json;
    }

    public synchronized JSONObject GetBDCC() {
        JSONObject json = new JSONObject();
        json = (JSONObject) bdccData.clone();
        return json;
    }

    public synchronized JSONObject GetBDKDJSL() {
        JSONObject json = new JSONObject();
        json = (JSONObject) bdkdjslData.clone();
        return json;
    }

    public synchronized JSONObject GetBDKJDSL() {
        JSONObject json = new JSONObject();
        json = (JSONObject) bdkjdslData.clone();
        return json;
    }

    public synchronized JSONObject GetCJHB() {
        JSONObject cjhb = new JSONObject();
        cjhb = (JSONObject) m_stepCJHB.clone();
        return cjhb;
    }

    /*
     * 功能：查询某个合约的某个方向的冻结数量//
     *
     * 参数：合约代码//交易市场//方向(true 权利，false 义务)//投保标志
     *
     * 返回值：返回冻结数量
     */
    public synchronized int GetDJSL(String strTradeCode, String strTradeMarket, boolean bQuanli, int tbbz) {
        // Reads the live order list through PbTradeController.WTQuEntrustRe instead of
        // todayEntrust. A return of 0 ends the loop, a negative return gives 0, and a positive
        // return is taken as a size request, so the loop retries with twice that size; a reported
        // 600000 leads to a 1200000-byte buffer. An unparsable reply also yields 0.
        int dwBufferSize = 500000;
        byte[] pBuffer = new byte[dwBufferSize];
        JSONObject DRWTData = null;

        //委托请求
        while (true) {
            dwBufferSize = PbTradeController.getInstance().WTQuEntrustRe(cid, dwBufferSize, pBuffer);
            if (dwBufferSize == 0) {
                break;
            } else if (dwBufferSize < 0) {
                return 0;
            } else {
                dwBufferSize = 2 * dwBufferSize;
                pBuffer = new byte[dwBufferSize];
            }
        }
        try {
            DRWTData = (JSONObject) JSONValue.parse(pBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DRWTData == null) {
            return 0;
        }

        JSONArray arrayData = (JSONArray) DRWTData.get("data");
        int nSum = 0;
        if (arrayData != null) {
            int nCount = arrayData.size();
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                JSONObject item = (JSONObject) arrayData.get(nIndex);
                String strWTZT = item.getAsString("156");
                String tmpDirection = item.getAsString("117");
                // Only rows whose field 117 equals "1" and whose field 156 status passes
                // PbDataTools.isCDStatusEnabled are counted.
                if ((String.valueOf('1').equalsIgnoreCase(tmpDirection) && (PbDataTools.isCDStatusEnabled(strWTZT))))
                {
                    String strHYDM = item.getAsString(PbSTEPDefine.STEP_HYDM);
                    String strJYSC = item.getAsString("54");
                    int nTBBZ = 0;
                    String sTemp = item.getAsString("125");
                    if (sTemp != null) {
                        try {
                            nTBBZ = Integer.valueOf(sTemp);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // A row counts as opening when field 112 parses to 0. It is included when that
                    // flag differs from bQuanli, code and market match ignoring case, and field
                    // 125 equals tbbz (an unparsable 125 counts as 0). Each included row adds
                    // field 130 minus field 113, so 10 and 4 add 6.
                    boolean bIsKaicang = 0 == (int) PbSTD.StringToValue(item.getAsString("112"));
                    if (strTradeCode.equalsIgnoreCase(strHYDM) && strTradeMarket.equalsIgnoreCase(strJYSC)
                            && bIsKaicang != bQuanli && nTBBZ == tbbz) {
                        int nWTSL = (int) PbSTD.StringToValue(item.getAsString("130"));
                        int nCJSL = (int) PbSTD.StringToValue(item.getAsString("113"));
                        nSum += nWTSL - nCJSL;
                    }
                }
            }
        }

        return nSum;
    }

    /**
     * Row copy made by deepCopy, so callers may edit fields without touching the stored fills.
     */
    public synchronized JSONObject GetDRCJ() {
        return deepCopy(todayTrades);
    }

    // 不进行拷贝
    public synchronized JSONObject GetDRCJ_ORIGNAL() {
        // Returns the stored object itself; edits reach the stored fills until the next SetDRCJ
        // swaps in a new object.
        return todayTrades;
    }

    public synchronized JSONObject GetDRWT() {
        return deepCopy(todayEntrust);
    }

    /**
     * Filters a row copy of today's orders down to rows whose field 156 status is cancellable; the
     * returned rows can be changed freely.
     */
    public synchronized JSONArray GetDRWT_CD() {
        JSONObject DRWT = GetDRWT();
        if (DRWT == null) {
            return null;
        }

        JSONArray arrayData = (JSONArray) DRWT.get("data");

        JSONArray retArray = new JSONArray();
        if (arrayData != null) {
            int nCount = arrayData.size();
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                JSONObject item = (JSONObject) arrayData.get(nIndex);
                String strWTZT = item.getAsString("156");
                if (PbDataTools.isCDStatusEnabled(strWTZT)) {
                    retArray.add(item);
                }
            }
        }

        return retArray;
    }

    /**
     * Applies the same filter as GetDRWT_CD. With bNeedTotal and at least one row, it appends a
     * summary row flagged isTotal whose kcslTotal sums field 130 minus the filled quantity; rows
     * 10/3 and 5/0 give name "合计(2)" and kcslTotal "12". The total row has none of the order
     * fields.
     */
    public synchronized JSONArray GetDRWT_CDWithTotal(boolean bNeedTotal) {
        JSONObject DRWT = GetDRWT();
        if (DRWT == null) {
            return null;
        }

        JSONArray arrayData = (JSONArray) DRWT.get("data");

        JSONArray retArray = new JSONArray();
        if (arrayData != null) {
            int nCount = arrayData.size();
            int nTotalKCS = 0;
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                JSONObject item = (JSONObject) arrayData.get(nIndex);
                String strWTZT = item.getAsString("156");
                if (PbDataTools.isCDStatusEnabled(strWTZT)) {
                    retArray.add(item);
                    //可撤手数
                    String strWTSL = item.getAsString("130");
                    String strCJSL = item.getAsString(PbSTEPDefine.STEP_CJSL);
                    int nKCS = (int) (PbSTD.StringToValue(strWTSL) - PbSTD.StringToValue(strCJSL));
                    nTotalKCS += nKCS;
                }
            }
            if (bNeedTotal && retArray.size() > 0) {
                JSONObject itemTotal = new JSONObject();
                itemTotal.put("isTotal", "true");
                itemTotal.put("name", String.format("合计(%d)", retArray.size()));
                itemTotal.put("kcslTotal", PbSTD.IntToString(nTotalKCS));
                retArray.add(itemTotal);
            }
        }

        return retArray;
    }

    /**
     * Like GetDRWT_CD, but on the live rows from GetDRWT_ORIGNAL_DATA, so edits to the returned
     * items reach todayEntrust. It holds both the instance monitor and DRWT_LOCK.
     */
    public synchronized JSONArray GetDRWT_CD_ORIGNAL_DATA() {
        JSONObject DRWT = GetDRWT_ORIGNAL_DATA();
        if (DRWT == null) {
            return null;
        }

        JSONArray arrayData = (JSONArray) DRWT.get("data");

        JSONArray retArray = new JSONArray();
        if (arrayData != null) {
            int nCount = arrayData.size();
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                JSONObject item = (JSONObject) arrayData.get(nIndex);
                String strWTZT = item.getAsString("156");
                if (PbDataTools.isCDStatusEnabled(strWTZT)) {
                    retArray.add(item);
                }
            }
        }

        return retArray;
    }
    
    /**
     * Fetches a fresh order list with the same grow-and-retry loop as GetDJSL and keeps only rows
     * whose field 156 status passes PbDataTools.isTradeSucceed. Returns null on fetch or parse
     * failure; otherwise it returns the parsed array, which may itself be null.
     */
    public synchronized JSONArray GetDRWT_CJ() {
        byte[] pBuffer;
        JSONObject DRWTData = null;

        int dwBufferSize = 0;
        dwBufferSize = 500000;
        pBuffer = new byte[dwBufferSize];
        while (true) {
            dwBufferSize = PbTradeController.getInstance().WTQuEntrustRe(cid, dwBufferSize, pBuffer);
            if (dwBufferSize == 0) {
                break;
            } else if (dwBufferSize < 0) {
                return null;
            } else {
                dwBufferSize = dwBufferSize * 2;
                pBuffer = new byte[dwBufferSize];
            }
        }

        try {
            DRWTData = (JSONObject) JSONValue.parse(pBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DRWTData == null) {
            return null;
        }

        JSONArray array = (JSONArray) DRWTData.get("data");
        if (null != array) {
            // Removes through the iterator so the scan continues correctly while rows are deleted.
            ListIterator<Object> iterator = array.listIterator();
            while (iterator.hasNext()) {
                JSONObject object = (JSONObject) iterator.next();
                String status = object.getAsString("156");
                if (!PbDataTools.isTradeSucceed(status)) {
                    iterator.remove();
                }
            }
        }
        return array;
    }

    public JSONObject GetDRWT_ORIGNAL_DATA() {
        // Locks DRWT_LOCK rather than the instance monitor, so this does not wait for synchronized
        // setters such as SetDRWT. DRWT_LOCK is an interned string constant, so any code locking
        // the same literal shares this lock.
        synchronized (DRWT_LOCK) {
            return todayEntrust;
        }
    }

    public String GetTradeCodeFromHQCode(String strHQCode, int nHQMarket) {
        return GetTradeCodeFromHQCode(strHQCode, "", nHQMarket);
    }

    /**
     * Looks the quote market and code up in m_CanTradeOptionList, treating a null code as "".
     * Returns "" when no tradable item matches.
     */
    public String GetTradeCodeFromHQCode(String strHQCode, String strHQExtCode, int nHQMarket) {
        if (strHQCode == null)
            strHQCode = "";

        String strTradeCode = getContractCode((short) nHQMarket, strHQCode);
        if (!TextUtils.isEmpty(strTradeCode)) {
            return strTradeCode;
        } else {
            if (PbDataTools.isSPContract(strHQCode)) {
                return strTradeCode;
            } else {
                return "";
            }
        }
    }

    /**
     * Works on a row copy of the stored condition orders. With bGetSDJS it keeps rows whose field
     * 261 passes isFJYWTSDJS; otherwise it keeps rows passing isFJYWTEnabled. The rest are sorted
     * newest first by sortByTime. Returns null when the stored object has no "data" array.
     */
    public synchronized JSONArray GetFJYWT(boolean bGetSDJS) {
        JSONObject outerSubMap = deepCopy(conditionEntrustData);

        JSONArray subMap = (JSONArray) outerSubMap.get("data");
        //存在数据才需要对去除不符合条件的工单;
        if (null != subMap && !subMap.isEmpty()) {
            int length = subMap.size();
            for (int index = length - 1; index >= 0; index--) {
                JSONObject item = (JSONObject) subMap.get(index);
                String strWTZT = item.getAsString("261");
                if (bGetSDJS) {
                    if (!PbDataTools.isFJYWTSDJS(strWTZT)) {
                        subMap.remove(index);
                    }
                } else {
                    if (!PbDataTools.isFJYWTEnabled(strWTZT)) {
                        subMap.remove(index);
                    }
                }
            }
            sortByTime(subMap);
        }

        return subMap;
    }

    /**
     * Fetches condition orders straight from the controller with request 6103, using the same
     * grow-and-retry loop, and neither filters nor sorts them. Returns null on fetch or parse
     * failure.
     */
    public synchronized JSONArray GetFJYWT() {
        byte[] pBuffer;
        JSONObject DRWTData = null;

        int dwBufferSize = 0;
        dwBufferSize = 500000;
        pBuffer = new byte[dwBufferSize];
        while (true) {
            dwBufferSize = PbTradeController.getInstance().WTRequestRe(cid, 6103, dwBufferSize,
                    pBuffer);
            if (dwBufferSize == 0) {
                break;
            } else if (dwBufferSize < 0) {
                return null;
            } else {
                dwBufferSize = dwBufferSize * 2;
                pBuffer = new byte[dwBufferSize];
            }
        }

        try {
            DRWTData = (JSONObject) JSONValue.parse(pBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DRWTData == null) {
            return null;
        }

        return (JSONArray) DRWTData.get("data");
    }

    /**
     * Same fetch as GetFJYWT(), but keeps only rows whose field 261 passes isFJYWTEnabled and
     * sorts them newest first.
     */
    public synchronized JSONArray GetFJYWT_XQWT() {
        byte[] pBuffer;
        JSONObject DRWTData = null;

        int dwBufferSize = 0;
        dwBufferSize = 500000;
        pBuffer = new byte[dwBufferSize];
        while (true) {
            dwBufferSize = PbTradeController.getInstance().WTRequestRe(cid, 6103, dwBufferSize,
                    pBuffer);
            if (dwBufferSize == 0) {
                break;
            } else if (dwBufferSize < 0) {
                return null;
            } else {
                dwBufferSize = dwBufferSize * 2;
                pBuffer = new byte[dwBufferSize];
            }
        }

        try {
            DRWTData = (JSONObject) JSONValue.parse(pBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DRWTData == null) {
            return null;
        }

        JSONArray retArray = (JSONArray) DRWTData.get("data");
        if (retArray != null) {
            int nCount = retArray.size();
            // Filters backwards so removal does not shift the rows not yet visited.
            for (int nIndex = nCount - 1; nIndex >= 0; nIndex--) {
                JSONObject item = (JSONObject) retArray.get(nIndex);
                String strWTZT = item.getAsString("261");
                if (!PbDataTools.isFJYWTEnabled(strWTZT)) {
                    retArray.remove(nIndex);
                }
            }
            sortByTime(retArray);
        }

        return retArray;
    }

    public synchronized JSONObject GetGDZH() {
        // Returns the stored accounts object itself, not a copy.
        return shareholderAccounts;
    }

    /**
     * Collects field 52 of every account row whose field 54 equals the market ignoring case, in
     * row order and with duplicates kept; the list is empty when nothing matches.
     */
    public synchronized ArrayList<String> GetStockGDZHFromMarket(String strTradeMarket) {
        ArrayList<String> retList = new ArrayList<>();

        JSONObject GDZH = GetGDZH();
        if (null == GDZH) {
            return retList;
        }
        JSONArray subMap = (JSONArray) GDZH.get("data");
        if (subMap != null) {
            int length = subMap.size();
            for (int index = 0; index < length; index++) {
                JSONObject item = (JSONObject) subMap.get(index);
                String strJYSC = item.getAsString("54");
                if (null != strJYSC && strTradeMarket.equalsIgnoreCase(strJYSC)) {
                    String strGDZH = item.getAsString("52");
                    retList.add(strGDZH);
                }
            }
        }
        return retList;
    }

    /**
     * Picks one account (field 52) among the market's rows. First pass: among rows whose field 119
     * equals tbbz (both default to "1"), the first with field 168 equal to 1 wins; otherwise the
     * last such row is kept. If that finds nothing, a second pass repeats this over all market
     * rows without the tbbz test. Rows A(119 "1", 168 "0") and B(119 "2", 168 "1"): tbbz "1"
     * returns A, tbbz "2" returns B, and tbbz "3" reaches the second pass and returns B.
     */
    public synchronized String GetGDZHFromMarket(String strTradeMarket, String tbbz) {
        JSONObject GDZH = GetGDZH();
        if (null == GDZH) {
            return "";
        }
        JSONArray subMap = (JSONArray) GDZH.get("data");
        if (subMap != null) {
            int length = subMap.size();

            String strTempGDZH = "";
            JSONArray marketSubArray = new JSONArray();
            for (int index = 0; index < length; index++) {
                JSONObject item = (JSONObject) subMap.get(index);
                String strJYSC = item.getAsString("54");
                if (null != strJYSC && strJYSC.equalsIgnoreCase(strTradeMarket)) {
                    marketSubArray.add(item);
                }
            }

            if (marketSubArray.size() == 0) {
                return "";
            }

            if (TextUtils.isEmpty(tbbz)) {
                tbbz = String.valueOf('1');
            }

            for (int index = 0; index < marketSubArray.size(); index++) {
                JSONObject item = (JSONObject) marketSubArray.get(index);
                String sTemp = item.getAsString("119");
                if (TextUtils.isEmpty(sTemp)) {
                    sTemp = String.valueOf('1');
                }
                if (sTemp.equals(tbbz)) {
                    String type = item.getAsString("168");
                    if (type != null && PbSTD.StringToValue(type) == 1.0f) {
                        return item.getAsString("52");
                    } else {
                        strTempGDZH = item.getAsString("52");
                    }
                }
            }
            if (!TextUtils.isEmpty(strTempGDZH))
                return strTempGDZH;

            for (int index = 0; index < marketSubArray.size(); index++) {
                JSONObject item = (JSONObject) marketSubArray.get(index);
                String type = item.getAsString("168");
                if (type != null && PbSTD.StringToValue(type) == 1.0f) {
                    return item.getAsString("52");
                } else {
                    strTempGDZH = item.getAsString("52");
                }
            }
            return strTempGDZH;
        }
        return "";
    }

    public synchronized JSONObject GetHoldStock() {
        // Returns a row copy of the positions, without zero-quantity rows when
        // filterEmptyPositions applies its filter.
        return filterEmptyPositions(holdStockData);
    }

    /**
     * Same computation as GetDJSL, but over rows whose field 117 is "2".
     */
    public synchronized int GetJCDJSL(String strTradeCode, String strTradeMarket, boolean bQuanli, int tbbz) {
        int dwBufferSize = 500000;
        byte[] pBuffer = new byte[dwBufferSize];
        JSONObject DRWTData = null;

        //委托请求
        while (true) {
            dwBufferSize = PbTradeController.getInstance().WTQuEntrustRe(cid, dwBufferSize, pBuffer);
            if (dwBufferSize == 0) {
                break;
            } else if (dwBufferSize < 0) {
                return 0;
            } else {
                dwBufferSize = 2 * dwBufferSize;
                pBuffer = new byte[dwBufferSize];
            }
        }
        try {
            DRWTData = (JSONObject) JSONValue.parse(pBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DRWTData == null) {
            return 0;
        }

        JSONArray arrayData = (JSONArray) DRWTData.get("data");
        int nSum = 0;
        if (arrayData != null) {
            int nCount = arrayData.size();
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                JSONObject item = (JSONObject) arrayData.get(nIndex);
                String strWTZT = item.getAsString("156");
                String tmpDirection = item.getAsString("117");
                if ((String.valueOf('2').equalsIgnoreCase(tmpDirection) && (PbDataTools.isCDStatusEnabled(strWTZT))))
                {
                    String strHYDM = item.getAsString(PbSTEPDefine.STEP_HYDM);
                    String strJYSC = item.getAsString("54");
                    int nTBBZ = 0;
                    String sTemp = item.getAsString("125");
                    if (sTemp != null) {
                        try {
                            nTBBZ = Integer.valueOf(sTemp);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    boolean bIsKaicang = 0 == (int) PbSTD.StringToValue(item.getAsString("112"));
                    if (strTradeCode.equalsIgnoreCase(strHYDM) && strTradeMarket.equalsIgnoreCase(strJYSC)
                            && bIsKaicang != bQuanli && nTBBZ == tbbz) {
                        int nWTSL = (int) PbSTD.StringToValue(item.getAsString("130"));
                        int nCJSL = (int) PbSTD.StringToValue(item.getAsString("113"));
                        nSum += nWTSL - nCJSL;
                    }
                }
            }
        }

        return nSum;
    }

    public synchronized JSONObject GetKXQSL() {
        return deepCopy(availableSellQty);
    }

    public synchronized JSONObject GetLSCJ() {
        return deepCopy(historyTradeData);
    }

    public synchronized JSONObject GetLSWT() {
        return deepCopy(historyEntrustData);
    }

    public synchronized JSONObject GetLSZJLS() {
        JSONObject json = new JSONObject();
        json = (JSONObject) historyFundFlowData.clone();
        return json;
    }

    /**
     * 资金数据的原始应答（资金数据不做过滤，与GetMoney相同）
     */
    public synchronized JSONObject GetMoney_ORI() {
        // Returns the same shallow clone as GetMoney; no separate raw copy of the funds is kept.
        return GetMoney();
    }

    /**
     * 按当日委托、成交拆分后的持仓（PbJYDataManager整理后存入）
     */
    public synchronized JSONObject GetHoldStockForDivd() {
        // Shallow clone of the split positions, or null until setHoldStockForDivd has stored one.
        return holdStockForDivd == null ? null : (JSONObject) holdStockForDivd.clone();
    }

    public synchronized void setHoldStockForDivd(JSONObject holdStock) {
        // Stores the reference as given, without copying.
        holdStockForDivd = holdStock;
    }

    public synchronized JSONObject GetMoney() {
        JSONObject json = new JSONObject();
        json = (JSONObject) moneyData.clone();
        return json;
    }

    /*
     * 功能：查询某个合约的冻结手数//
     *
     * 参数：合约代码//交易市场//方向(true 权利，false 义务)
     *
     * 返回值：返回冻结手数
     */
    public synchronized int GetPingDJSL(String strTradeCode, String strTradeMarket, boolean bQuanLi) {
        // Same fetch and filter as GetDJSL (field 117 "1", cancellable, code, market, opening flag
        // differing from bQuanLi) but without the tbbz test, so rows with every tbbz value are
        // summed.
        int dwBufferSize = 500000;
        byte[] pBuffer = new byte[dwBufferSize];
        JSONObject DRWTData = null;

        //委托请求
        while (true) {
            dwBufferSize = PbTradeController.getInstance().WTQuEntrustRe(cid, dwBufferSize, pBuffer);
            if (dwBufferSize == 0) {
                break;
            } else if (dwBufferSize < 0) {
                return 0;
            } else {
                dwBufferSize = 2 * dwBufferSize;
                pBuffer = new byte[dwBufferSize];
            }
        }
        try {
            DRWTData = (JSONObject) JSONValue.parse(pBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DRWTData == null) {
            return 0;
        }

        JSONArray arrayData = (JSONArray) DRWTData.get("data");
        int nSum = 0;
        if (arrayData != null) {
            int nCount = arrayData.size();
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                JSONObject item = (JSONObject) arrayData.get(nIndex);
                String strWTZT = item.getAsString("156");
                String tmpDirection = item.getAsString("117");
                if ((String.valueOf('1').equalsIgnoreCase(tmpDirection) && (PbDataTools.isCDStatusEnabled(strWTZT))))
                {
                    String strHYDM = item.getAsString(PbSTEPDefine.STEP_HYDM);
                    String strJYSC = item.getAsString("54");
                    boolean bIsKaicang = 0 == (int) PbSTD.StringToValue(item.getAsString("112"));
                    if (strTradeCode.equalsIgnoreCase(strHYDM) && strTradeMarket.equalsIgnoreCase(strJYSC)
                            && bIsKaicang != bQuanLi) {
                        int nWTSL = (int) PbSTD.StringToValue(item.getAsString("130"));
                        int nCJSL = (int) PbSTD.StringToValue(item.getAsString("113"));
                        nSum += nWTSL - nCJSL;
                    }
                }
            }
        }

        return nSum;
    }

    public synchronized JSONObject GetStepOptionDealedList() {
        // Returns the stored option-list object itself.
        return optionDealtList;
    }

    /*
     * 返回报完单后的委托信息。
     */
    public synchronized JSONObject GetWT() {
        return deepCopy(entrustData);
    }

    public synchronized JSONObject GetXQLSZP() {
        JSONObject json = new JSONObject();
        json = (JSONObject) lotteryHistoryData.clone();
        return json;
    }

    public synchronized JSONObject GetXQWT() {
        return deepCopy(detailEntrustData);
    }

    public synchronized JSONObject GetXQZP() {
        JSONObject json = new JSONObject();
        json = (JSONObject) lotteryData.clone();
        return json;
    }

    /*
     * 功能：查询某个合约的未成交的手数//
     *
     * 参数：合约代码//交易市场
     *
     * 返回值：返回未成交的手数
     */
    public synchronized int GetXQ_DJSL(String strTradeCode, String strTradeMarket) {
        // Sums field 130 minus field 113 over condition-order rows that already passed
        // GetFJYWT(false). It further limits them to a cancellable field 156 status and to code
        // and market matching ignoring case.
        JSONArray drwtData = GetFJYWT(false);
        int nSum = 0;
        if (drwtData != null) {
            int nCount = drwtData.size();
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                JSONObject item = (JSONObject) drwtData.get(nIndex);
                String strWTZT = item.getAsString("156");
                String tmpDirection = item.getAsString("117");
                if (PbDataTools.isCDStatusEnabled(strWTZT)) {
                    String strHYDM = item.getAsString(PbSTEPDefine.STEP_HYDM);
                    String strJYSC = item.getAsString("54");
                    if (strTradeCode.equalsIgnoreCase(strHYDM) && strTradeMarket.equalsIgnoreCase(strJYSC)) {
                        int nWTSL = (int) PbSTD.StringToValue(item.getAsString("130"));
                        int nCJSL = (int) PbSTD.StringToValue(item.getAsString("113"));
                        nSum += nWTSL - nCJSL;
                    }
                }
            }
        }

        return nSum;
    }

    /**
     * Seat number (STEP_XWH) of the first account row for the market; a missing market or field
     * gives "".
     */
    public synchronized String GetXWHFromMarket(String strTradeMarket) {
        String strXWH = "";
        JSONObject GDZH = GetGDZH();
        if (null == GDZH) {
            return "";
        }
        JSONArray subMap = (JSONArray) GDZH.get("data");
        if (subMap != null) {
            int length = subMap.size();
            for (int index = 0; index < length; index++) {
                JSONObject item = (JSONObject) subMap.get(index);
                String strJYSC = item.getAsString("54");
                if (null != strJYSC && strTradeMarket.equalsIgnoreCase(strJYSC)) {
                    strXWH = item.getAsString(PbSTEPDefine.STEP_XWH);
                    break;
                }
            }
        }
        return strXWH == null ? "" : strXWH;
    }

    public synchronized List<PbTradeBankItem> GetYHZH() {
        // Returns the live CopyOnWriteArrayList. Its iterators walk a snapshot, so SetYHZH running
        // meanwhile does not disturb a caller's loop.
        return bankItems;
    }

    public synchronized JSONObject GetYZZZ() {
        JSONObject json = new JSONObject();
        json = (JSONObject) bankTransferData.clone();
        return json;
    }

    public synchronized JSONObject GetYZZZLS() {
        JSONObject json = new JSONObject();
        json = (JSONObject) bankTransferHistory.clone();
        return json;
    }

    public synchronized JSONObject GetZJNZ_QHZH() {
        return deepCopy(crossAccountData);
    }

    public synchronized int GetZTMS() {
        return this.ztMode;
    }

    public synchronized void SetAccountInfo(JSONObject dicData) {
        // Like the other plain setters in this class, stores a shallow clone: the map is new, but
        // its "data" array and rows are the caller's, so later edits by the caller show through.
        accountInfo = (JSONObject) dicData.clone();
    }

    public synchronized void SetAccountInfoWithPackage(char[] pData, int nLen) {
    }

    /*
     * 功能：外币资金
     */
    public synchronized void SetBCMoney(JSONObject dicData) {
        bcMoneyData = (JSONObject) dicData.clone();
    }

    public synchronized void SetBDCC(JSONObject dicData) {
        bdccData = (JSONObject) dicData.clone();
    }

    public synchronized void SetBDCCWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetBDKDJSL(JSONObject dicData) {
        bdkdjslData = (JSONObject) dicData.clone();
    }

    public synchronized void SetBDKDJSLWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetBDKJDSL(JSONObject dicData) {
        bdkjdslData = (JSONObject) dicData.clone();
    }

    public synchronized void SetBDKJDSLWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetCJHB(JSONObject dicData) {
        m_stepCJHB = (JSONObject) dicData.clone();
    }

    /**
     * 成交回报;
     *
     * @param dicData
     */

    public synchronized void SetDRCJ(JSONObject dicData) {
        // Copies the rows so the caller's object is not reordered, then sorts the copy with
        // sortByType type 1 (keys 116 and 66).
        todayTrades = deepCopy(dicData);
        todayTrades = sortByType(todayTrades, 1);
    }

    /**
     * 成交回报 主动查询;
     */

    public synchronized void SetDRCJWithModuleRe() {
        // Pulls fills with WTQuBargainRe and the grow-and-retry loop; a negative return keeps the
        // old fills. If parsing fails, sortByType receives null and todayTrades becomes an empty
        // object.
        byte[] pBuffer;
        JSONObject dicJSon = null;

        int dwBufferSize = 0;
        dwBufferSize = 500000;
        pBuffer = new byte[dwBufferSize];
        while (true) {
            dwBufferSize = PbTradeController.getInstance().WTQuBargainRe(cid, dwBufferSize, pBuffer);
            if (dwBufferSize == 0) {
                break;
            } else if (dwBufferSize < 0) {
                return;
            } else {
                dwBufferSize = dwBufferSize * 2;
                pBuffer = new byte[dwBufferSize];
            }
        }

        try {
            dicJSon = (JSONObject) JSONValue.parse(pBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        todayTrades = deepCopy(sortByType(dicJSon, 1));
    }

    public synchronized void SetDRCJWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetDRWT(JSONObject dicData) {
        // Same as SetDRCJ, but sorted with type 0 (keys 159 and 65).
        todayEntrust = deepCopy(dicData);
        todayEntrust = sortByType(todayEntrust, 0);
    }

    /*
     * 功能：当日委托主动查询
     */
    public synchronized void SetDRWTWithModuleRe() {
        // Uses a two-call protocol. The first call passes a 10-byte buffer; a positive return is
        // taken as the needed length, one is added, and the call is repeated into a buffer of that
        // size. A first-call return of 0 parses the 10-byte buffer, and a negative result keeps
        // the old data. Bytes are decoded with the platform charset. Unlike SetDRWT, the rows are
        // not copied, and a parse failure leaves an empty object.
        byte[] pBuffer;
        JSONObject dicJSon = null;

        int dwBufferSize = 0;
        dwBufferSize = 10;
        pBuffer = new byte[dwBufferSize];
        dwBufferSize = PbTradeController.getInstance().WTQuEntrustRe(cid, dwBufferSize, pBuffer);
        if (dwBufferSize > 0) {
            dwBufferSize++;
            pBuffer = new byte[dwBufferSize];
            dwBufferSize = PbTradeController.getInstance().WTQuEntrustRe(cid, dwBufferSize, pBuffer);
        }
        if (dwBufferSize < 0) {
            return;
        }

        String packetStr = new String(pBuffer);

        try {
            dicJSon = (JSONObject) JSONValue.parse(packetStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        todayEntrust = null;

        todayEntrust = sortByType(dicJSon, 0);
    }

    public synchronized void SetFJYWT(JSONObject dicData) {
        conditionEntrustData = (JSONObject) dicData.clone();
    }

    public synchronized void SetFJYWTWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetGDZH(JSONObject dicData) {
        shareholderAccounts = (JSONObject) dicData.clone();
    }

    public synchronized void SetGDZHWithPackage(char[] pData, int nLen) {
    }

    // 处理持仓排序
    public synchronized void SetHoldStock(JSONObject dicData) {
        // Keeps two independent copies: stepStockData in server order and holdStockData sorted by
        // sortByNameAndSeq, so sorting one never reorders the other. Positions may then be added
        // to the self-selected list.
        stepStockData = deepCopy(dicData);
        holdStockData = deepCopy(dicData);
        holdStockData = sortByNameAndSeq(holdStockData);
        autoAddHoldToSelf();
    }

    /**
     * Fetches positions with WTQuStockRe through the grow-and-retry loop. A negative return or an
     * unparsable reply leaves all position data unchanged; otherwise both copies are updated as in
     * SetHoldStock.
     */
    public synchronized void SetHoldStockWithModuleRe() {
        byte[] pBuffer;
        JSONObject dicJSon = null;
        int dwBufferSize = 0;
        dwBufferSize = 500000;
        pBuffer = new byte[dwBufferSize];
        while (true) {
            dwBufferSize = PbTradeController.getInstance().WTQuStockRe(cid, dwBufferSize, pBuffer);
            if (dwBufferSize < 0) {
                return;
            } else if (dwBufferSize == 0) {
                break;
            } else {
                dwBufferSize = dwBufferSize * 2;
                pBuffer = new byte[dwBufferSize];
            }
        }
        try {
            dicJSon = (JSONObject) JSONValue.parse(pBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dicJSon == null) {
            return;
        }
        stepStockData = deepCopy(dicJSon);
        holdStockData = deepCopy(dicJSon);
        holdStockData = sortByNameAndSeq(holdStockData);
        autoAddHoldToSelf();
    }

    public synchronized void SetHoldStockWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetKMSL(JSONObject dicData) {
        availableQtyData = (JSONObject) dicData.clone();
    }

    public synchronized void SetKXQSL(JSONObject dicData) {
        availableSellQty = (JSONObject) dicData.clone();
    }

    public synchronized void SetKXQSLWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetLSCJ(JSONObject dicData) {
        historyTradeData = (JSONObject) dicData.clone();
    }

    public synchronized void SetLSCJWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetLSWT(JSONObject dicData) {
        historyEntrustData = (JSONObject) dicData.clone();
    }

    public synchronized void SetLSWTWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetLSZJLS(JSONObject dicData) {
        historyFundFlowData = (JSONObject) dicData.clone();
    }

    public synchronized void SetLSZJLSWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetMoney(JSONObject dicData) {
        moneyData = (JSONObject) dicData.clone();
    }

    public synchronized void SetMoneyWithPackage(char[] pData, int nLen) {
    }

    /**
     * Rebuilds the tradable list and optionMap from option rows, without synchronization, unlike
     * the setters around it. A null "data" array keeps the old list and map, and rows lacking code
     * or market are skipped. Each kept row gets field "1001": the resolved quote code, or the
     * trade code when no quote market is found. Only resolved rows enter m_CanTradeOptionList.
     * Because the clone is shallow, the new field also appears in dicData's rows.
     */
    public void SetOptionList(JSONObject dicData) {
        JSONArray optionList;
        optionDealtList = (JSONObject) dicData.clone();
        optionList = (JSONArray) optionDealtList.get("data");
        if (optionList != null) {
            int optionCount = optionList.size();
            if (null == m_CanTradeOptionList) {
                m_CanTradeOptionList = new ArrayList<>();
            } else {
                m_CanTradeOptionList.clear();
            }
            if (null == optionMap) {
                optionMap = new HashMap<>();
            } else {
                optionMap.clear();
            }
            for (int Index = 0; Index < optionCount; Index++) {
                JSONObject item = (JSONObject) optionList.get(Index);

                String strTradeCode = item.getAsString("63");
                String strTradeMarket = item.getAsString("54");
                if (TextUtils.isEmpty(strTradeCode) || TextUtils.isEmpty(strTradeMarket)) {
                    continue;
                }
                // 最小变动价位
                String minPrice = item.getAsString("245");
                optionMap.put(strTradeMarket + strTradeCode, minPrice);

                StringBuffer hqCode = new StringBuffer();
                // If this instance is the current connection, this lookup first searches
                // m_CanTradeOptionList. At this point the list holds only the items added earlier
                // in this loop, so most contracts fall through to the name-table scan.
                int nMarket = GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strTradeCode, hqCode,
                        null);

                // Only a non-zero market with a non-empty quote code makes the contract an entry
                // of the tradable list.
                if (nMarket != 0 && !hqCode.toString().isEmpty()) {
                    // 添加hqcode 字段
                    item.put("1001", hqCode.toString());

                    String strDWBZJ = item.getAsString(PbSTEPDefine.STEP_DWBZJ);
                    String strMinPrice = item.getAsString("245");
                    PbTradeDataItem option;
                    option = new PbTradeDataItem();
                    option.tradeMarket = strTradeMarket;
                    option.tradeCode = strTradeCode;
                    option.hqCode = hqCode.toString();
                    option.hqMarket = nMarket;
                    option.strDWBZJ = strDWBZJ;
                    option.strMinPrice = strMinPrice;
                    // 添加到选择列表
                    m_CanTradeOptionList.add(option);
                } else {
                    item.put("1001", strTradeCode);
                }
            }
        }
    }

    public void SetOptionList4(JSONObject dicData) {
        // Ignores null input. Minimum prices are loaded into optionMap first, then
        // PbProcJsonTradeData builds the new tradable list from the same rows; if it throws, the
        // previous list stays.
        if (null == dicData) {
            return;
        }
        optionDealtList = (JSONObject) dicData.clone();

        JSONArray optionList = (JSONArray) dicData.get("data");
        if (null != optionList) {
            setOptionMap(optionList);

            PbProcJsonTradeData process = new PbProcJsonTradeData(optionList, this);
            try {
                m_CanTradeOptionList = process.startUp(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void SetOptionListWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetWT(JSONObject dicData) {
        entrustData = (JSONObject) dicData.clone();
    }

    public synchronized void SetWTWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetXQLSZP(JSONObject dicData) {
        lotteryHistoryData = (JSONObject) dicData.clone();
    }

    public synchronized void SetXQLSZPWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetXQWT(JSONObject dicData) {
        detailEntrustData = (JSONObject) dicData.clone();
    }

    public synchronized void SetXQWTWithPackage(char[] pData, int nLen) {
    }

    public synchronized void SetXQZP(JSONObject dicData) {
        lotteryData = (JSONObject) dicData.clone();
    }

    public synchronized void SetXQZPWithPackage(char[] pData, int nLen) {
    }

    /**
     * 功能：设置当前交易产品的银行账号信息;
     *
     * @param bankArray 银行账号列表
     */

    public synchronized void SetYHZH(ArrayList<PbTradeBankItem> bankArray) {
        // Clears and refills the same list object rather than replacing it, so references from
        // GetYHZH keep seeing the current accounts; a null argument leaves the list empty.
        bankItems.clear();
        if (null != bankArray) {
            bankItems.addAll(bankArray);
        }
    }

    public synchronized void SetYZZZ(JSONObject dicData) {
        bankTransferData = (JSONObject) dicData.clone();
    }

    public synchronized void SetYZZZLS(JSONObject dicData) {
        bankTransferHistory = (JSONObject) dicData.clone();
    }

    public synchronized void SetZJNZ_QHZH(JSONObject dicData) {
        crossAccountData = (JSONObject) dicData.clone();
    }

    /**
     * 自动添加持仓到自选（需开启持仓自动添加自选的设置）
     */
    private void autoAddHoldToSelf() {
        // Runs only for login type "8" when CCAutoSelf is on (default off) or type "9" when it is
        // on (default on). Each position row is resolved to a quote contract, first through the
        // tradable list and then through the static lookup. It is passed alone to addToSelf with
        // -1, -1 and "3". Per the log texts, 0 and above means added, -1 means already present,
        // and -2 means over the limit.
        boolean koocc = "8".equalsIgnoreCase(mLoginType)
                && PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "CCAutoSelf", false)
                && holdStockData != null;
        boolean ezcc = "9".equalsIgnoreCase(mLoginType) && PbPreferenceEngine.getInstance().
                getBoolean("MySettingConfig", "CCAutoSelf", true)
                && holdStockData != null;
        if (!(koocc || ezcc)) {
            return;
        }

        JSONArray holdList;
        int count;
        holdList = (JSONArray) holdStockData.get("data");
        if (holdList != null) {
            count = holdList.size();
            for (int index = 0; index < count; index++) {
                // 交易合约，交易市场
                JSONObject dataItem = (JSONObject) holdList.get(index);
                String tradeCode = dataItem.getAsString(PbSTEPDefine.STEP_HYDM);
                String tradeMarket = dataItem.getAsString(PbSTEPDefine.STEP_SCDM);

                PbCodeInfo item = getHQCodeInfoFromTrade(tradeMarket, tradeCode);
                if (null == item) {
                    StringBuffer hqCode = new StringBuffer();
                    int nMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode,
                            new StringBuffer());
                    item = new PbCodeInfo((short) nMarket, hqCode.toString());

                }
                ArrayList<PbCodeInfo> tempList = new ArrayList<>(1);
                tempList.add(item);
                int result = PbNewSelfDataManager.getInstance().addToSelf(-1, -1, "3", tempList);
                if (result >= 0) {
                    PbLog.d("已添加到自选");
                } else if (result == -1) {
                    PbLog.d("自选已存在");
                } else if (result == -2) {
                    PbLog.d("自选超过最大限制");
                }
            }
        }
    }

    /**
     * Appends a non-null item, creating the list first if needed.
     */
    public void addStockIntoSearchList(PbStockSearchDataItem stockItem) {
        if (mSearchStockList == null) {
            mSearchStockList = new ArrayList<>();
        }

        if (stockItem != null) {
            mSearchStockList.add(stockItem);
        }
    }

    /**
     * Empties the sorted positions in place; stepStockData is left as is.
     */
    public synchronized void clearHoldStock() {
        if (holdStockData != null) {
            holdStockData.clear();
        }
    }

    /**
     * 功能：清空后台推送的数据，仅为推送的数据增添清空业务;
     */

    public synchronized void clearJustStepData() {
        // Empties every pushed data object and the bank list in place. Login fields, the search
        // list, the tradable list, optionMap and the caches are kept, whereas clearStepData also
        // resets login state and the search list.
        shareholderAccounts.clear();
        moneyData.clear();
        holdStockData.clear();
        todayEntrust.clear();
        entrustData.clear();
        todayTrades.clear();
        accountInfo.clear();
        availableQtyData.clear();
        bankTransferData.clear();
        bankTransferHistory.clear();
        bankItems.clear();
        detailEntrustData.clear();
        availableSellQty.clear();
        conditionEntrustData.clear();
        lotteryData.clear();
        lotteryHistoryData.clear();
        historyEntrustData.clear();
        historyTradeData.clear();
        m_stepCJHB.clear();
        bdccData.clear();
        bdkdjslData.clear();
        bdkjdslData.clear();
        historyFundFlowData.clear();
        bcMoneyData.clear();
        crossAccountData.clear();

        //期权推送数据
        optionDealtList.clear();
        //步骤模拟数据
        stepStockData.clear();

    }

    /**
     * Resets the login fields to their initial values and clears the same data objects as
     * clearJustStepData, plus mSearchStockList. The tradable list, optionMap, the caches and
     * holdStockForDivd are kept.
     */
    public synchronized void clearStepData() {
        mTradeVersion = "1.0";
        mTradeAccount = "";
        mTradePassword = "";
        mTradeLoginFlag = false;
        mTradeLockTimeout = 5;
        shareholderAccounts.clear();

        moneyData.clear();
        holdStockData.clear();
        todayEntrust.clear();
        entrustData.clear();
        todayTrades.clear();
        accountInfo.clear();
        optionDealtList.clear();
        availableQtyData.clear();
        bankTransferData.clear();
        bankTransferHistory.clear();
        bankItems.clear();
        detailEntrustData.clear();
        availableSellQty.clear();
        conditionEntrustData.clear();
        lotteryData.clear();
        lotteryHistoryData.clear();
        historyEntrustData.clear();
        historyTradeData.clear();
        m_stepCJHB.clear();
        bdccData.clear();
        bdkdjslData.clear();
        bdkjdslData.clear();
        historyFundFlowData.clear();
        bcMoneyData.clear();
        crossAccountData.clear();
        mSearchStockList.clear();
        stepStockData.clear();
    }

    /**
     * 功能: 清理WTLogInfo map;
     */
    public void clearWTLogInfoCache() {
        if (null != wtLogInfoCache) {
            wtLogInfoCache.clear();
        }
    }

    /**
     * Margin = kcjebl × price × multiplier + kcdwje, rounded to two decimals; kcjebl 0.1, price
     * 3000, multiplier 10 and kcdwje 5 give 3005.00. Returns 0 when no rate is cached for the
     * market, code and tbbz. A contract missing from the tradable list has multiplier 0, leaving
     * only kcdwje.
     */
    public float getBZJ(float price, String strJYSC, String strHYDM, String sTBBG) {
        float amount = 0;
        PbBZJLBean bzjl = getPBBZJL(strJYSC, strHYDM, sTBBG);
        // 保证金 = 开仓金额比例 * 价格 * 合约乘数 + 开仓单位金额，四舍五入保留两位小数
        if (null != bzjl) {
            int nHYCS = getHYCS(strJYSC, strHYDM);
            amount = (bzjl.kcjebl * price * nHYCS + bzjl.kcdwje);
            amount = (float) Math.round(amount * 100) / 100;
        }
        return amount;
    }

    /**
     * 返回可交易合约列表，不拷贝数据;
     */

    public ArrayList<PbTradeDataItem> getCanTradeOptionList() {
        // Returns the live list, not a copy.
        return m_CanTradeOptionList;
    }

    /**
     * Takes the trade code of the first tradable item whose quote market matches and whose quote
     * code is equal (case-sensitive; TextUtils.equals also accepts nulls). Returns "" when none
     * matches.
     */
    public String getContractCode(short nHQMarket, String strHQCode) {
        String strHYDM = "";
        if (m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0) {
            PbTradeDataItem item;
            for (int nIndex = 0; nIndex < m_CanTradeOptionList.size(); nIndex++) {
                item = m_CanTradeOptionList.get(nIndex);
                if (nHQMarket == item.hqMarket && TextUtils.equals(strHQCode, item.hqCode)) {
                    strHYDM = item.tradeCode;
                    break;
                }
            }
        }

        return strHYDM;
    }

    /**
     * 获取当前操作的合约;
     */

    public PbCodeInfo getCurrentOption() {
        return currentOption;
    }

    /**
     * 设置当前操作的合约;
     */

    public void setCurrentOption(PbCodeInfo currentOption) {
        this.currentOption = currentOption;
    }

    /**
     * 得到当前交易的合约信息;
     *
     * @return PbTradeDataItem
     */

    public PbTradeDataItem getCurrentTradeOption() {
        return currentTradeOption;
    }

    /**
     * 设置当前交易的合约信息;
     *
     * @param currentTradeOption PbTradeDataItem
     */

    public void setCurrentTradeOption(PbTradeDataItem currentTradeOption) {
        this.currentTradeOption = currentTradeOption;
    }

    /**
     * Builds a new PbCodeInfo from the first tradable item matching market and code ignoring case;
     * only MarketID, ContractID and ExchContractID are set. Returns null for empty arguments, a
     * missing list or no match.
     */
    public PbCodeInfo getHQCodeInfoFromTrade(String strTradeMarket, String strTradeCode) {
        PbCodeInfo codeInfo = null;
        boolean find = false;
        if (!TextUtils.isEmpty(strTradeMarket) && !TextUtils.isEmpty(strTradeCode) && m_CanTradeOptionList != null) {
            PbTradeDataItem info;
            for (int i = 0; i < m_CanTradeOptionList.size(); i++) {
                info = m_CanTradeOptionList.get(i);

                if (strTradeMarket.equalsIgnoreCase(info.tradeMarket)
                        && strTradeCode.equalsIgnoreCase(info.tradeCode)) {
                    codeInfo = new PbCodeInfo();
                    codeInfo.MarketID = (short) info.hqMarket;
                    codeInfo.ContractID = info.hqCode;
                    codeInfo.ExchContractID = info.hqExtCode;
                    find = true;
                    break;
                }
            }
        }

        if (!find) {
            codeInfo = null;
        }

        return codeInfo;
    }

    /**
     * Contract multiplier of the first tradable item matching code and market exactly
     * (case-sensitive); 0 when the contract is missing.
     */
    public int getHYCS(String market, String tradeCode) {
        int hycs = 0;

        if ((TextUtils.isEmpty(market) || TextUtils.isEmpty(tradeCode))
                || m_CanTradeOptionList == null || m_CanTradeOptionList.size() <= 0) {
            return hycs;
        }

        for (PbTradeDataItem item : m_CanTradeOptionList) {
            if (item.tradeCode.equals(tradeCode) && item.tradeMarket.equals(market)) {
                hycs = item.hyCS;
                break;
            }
        }

        return hycs;
    }

    public JSONObject getHoldStock_Original() {
        return holdStockData;
    }

    /**
     * 客户名称;
     *
     * @return the KHMC
     */

    public String getKhmc() {
        return clientName;
    }

    /**
     * 客户名称;
     *
     * @param mKHMC the KHMC to set
     */

    public void setKhmc(String mKHMC) {
        this.clientName = mKHMC;
    }

    public JSONObject getM_ZHBZJCLQD() {
        return marginFreezeList;
    }

    public void setM_ZHBZJCLQD(JSONObject m_ZHBZJCLQD) {
        this.marginFreezeList = m_ZHBZJCLQD;
    }

    /**
     * Maximum lots per order. Returns -1 for empty arguments or when the DaDanZidongChaiFen
     * setting (default on) is off. Otherwise it returns the tradable item's limit-price or
     * market-price value, which is also -1 when the contract is not in the list.
     */
    public int getMaxOrderNum(String strTradeMarket, String strTradeCode, boolean bIsLimitPrice) {
        if (TextUtils.isEmpty(strTradeMarket) || TextUtils.isEmpty(strTradeCode)) {
            return -1;
        }

        int nMaxDadan = 0;
        boolean bDaDanZidongChaiFen = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DaDanZidongChaiFen", true);

        // 关闭开关，将可下单手数设置为-1
        if (!bDaDanZidongChaiFen) {
            nMaxDadan = -1;
        } else {
            nMaxDadan = getXiaDanNumFromOption(strTradeMarket, strTradeCode, bIsLimitPrice);
        }

        return nMaxDadan;
    }

    /**
     * 0 when no minimum price is known; otherwise the parsed value.
     */
    public float getMinPrice(String strTradeMarket, String strTradeCode) {
        String strMinPrice = getMiniPrice(strTradeMarket, strTradeCode);
        if (TextUtils.isEmpty(strMinPrice)) {
            return 0f;
        } else {
            return PbSTD.StringToValue(strMinPrice);
        }
    }

    /**
     * Minimum price string of the first exact, case-sensitive match, or null.
     */
    public String getMiniPrice(String strTradeMarket, String strTradeCode) {
        if ((TextUtils.isEmpty(strTradeMarket) || TextUtils.isEmpty(strTradeCode))
                || (m_CanTradeOptionList == null || m_CanTradeOptionList.size() <= 0)) {
            return null;
        }

        String strMiniPrice = null;
        for (PbTradeDataItem item : m_CanTradeOptionList) {
            if (item.tradeCode.equals(strTradeCode) && item.tradeMarket.equals(strTradeMarket)) {
                strMiniPrice = item.strMinPrice;
                break;
            }
        }
        return strMiniPrice;
    }

    /**
     * 从品种串，得到品种的最小变动价位;
     *
     * @param productCode 品种串
     * @return String
     */
    public String getMiniPriceFromBreedCode(String productCode) {
        // Finds a tradable code that starts with the product string ignoring case and has a digit
        // right after it, so "ab" matches "ab2405" but not "abc2405". Returns the minimum price of
        // the first such item whose price parses above 0, or null.
        if (TextUtils.isEmpty(productCode)) {
            return null;
        }
        String breed = productCode.toLowerCase();

        String minPrice = null;
        if (m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0) {
            for (PbTradeDataItem item : m_CanTradeOptionList) {
                if (item.tradeCode.toLowerCase().startsWith(breed)
                        && item.tradeCode.length() > breed.length()
                        && Character.isDigit(item.tradeCode.charAt(breed.length()))) {
                    String strMinPrice = item.strMinPrice;
                    float fMinPrice = PbSTD.StringToValue(strMinPrice);
                    if (fMinPrice > 0) {
                        minPrice = strMinPrice;
                        break;// 找到了最小变动价位字段
                    }
                }
            }
        }
        return minPrice;
    }

    /**
     * Minimum price by quote market and exact quote code; null for an empty code or no match.
     */
    public String getMiniPriceWithHQCode(int hqMarket, String hqCode) {
        if (TextUtils.isEmpty(hqCode)) {
            return null;
        }

        String strMiniPrice = null;
        if (m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0) {
            for (PbTradeDataItem item : m_CanTradeOptionList) {
                if (item.hqCode.equals(hqCode) && item.hqMarket == hqMarket) {
                    strMiniPrice = item.strMinPrice;
                    break;
                }
            }
        }
        return strMiniPrice;
    }

    public synchronized HashMap<String, String> getOptionMap() {
        // Returns the live map, keyed by market and code joined with no separator, with the raw
        // field 245 as value.
        return optionMap;
    }

    public PbBZJLBean getPBBZJL(String strJYSC, String strHYDM, String tbbz) {
        if (bzjlCache == null) {
            return null;
        }

        // Reads the cache with buildCacheKey, so an empty tbbz looks up the "1" entry.
        return bzjlCache.get(buildCacheKey(strJYSC, strHYDM, tbbz));
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }

    public String getRiskWarningVersion() {
        return riskWarningVersion;
    }

    public void setRiskWarningVersion(String riskWarningVersion) {
        this.riskWarningVersion = riskWarningVersion;
    }

    public String getSavedWTLogInfo(int nWTRequestNo) {
        // Stored log text for a request number, or "" when none is stored.
        if (null != wtLogInfoCache && wtLogInfoCache.get(nWTRequestNo) != null) {
            return wtLogInfoCache.get(nWTRequestNo);
        }
        return "";
    }

    public ArrayList<PbStockSearchDataItem> getSearchStockList() {
        return mSearchStockList;
    }

    public void setSearchStockList(ArrayList<PbStockSearchDataItem> list) {
        // A null or empty list is ignored and the current entries stay; otherwise the contents are
        // replaced in the same list object.
        if (list != null && list.size() > 0) {
            mSearchStockList.clear();
            mSearchStockList.addAll(list);
        }
    }

    public JSONObject getStepStock() {
        // Unsorted positions as last stored, returned without copying.
        return stepStockData;
    }

    public String getTASTradeCode(String strTradeMarket, String strTradeCode) {
        String TASTradeCode = null;

        // Returns the TAS code that saveTASDataToCache stored for the base code. Both sides build
        // the key with tbbz "1", so market X and code ABC1 read the key "X_ABC1_1". Returns null
        // for empty input or when no cache exists.
        if (TextUtils.isEmpty(strTradeCode) || TextUtils.isEmpty(strTradeMarket) || tasCodeMap == null) {
            return TASTradeCode;
        }

        String mapKey = buildCacheKey(strTradeMarket, strTradeCode, null);
        TASTradeCode = tasCodeMap.get(mapKey);

        return TASTradeCode;
    }

    public PbTradeDataItem getTradeDataItem(short HQMarketID, String HQContractID) {
        PbTradeDataItem item = null;
        if (m_CanTradeOptionList != null) {
            for (PbTradeDataItem temp : m_CanTradeOptionList) {
                // Exact market and case-insensitive quote code; null when no item matches.
                if (HQMarketID == temp.hqMarket && HQContractID.equalsIgnoreCase(temp.hqCode)) {
                    item = temp;
                    break;
                }
            }
        }

        return item;
    }

    public int getTradeListCount() {
        return m_CanTradeOptionList != null ? m_CanTradeOptionList.size() : 0;
    }

    /**
     * Reads strKey from the raw row object of the first exact match. Any exception while reading
     * leaves "", and a matching item without the key gives getAsString's result.
     */
    public String getTradeSTEPValue(String strKey, String strTradeMarket, String strTradeCode) {
        String strValue = "";
        if (TextUtils.isEmpty(strTradeMarket) || TextUtils.isEmpty(strTradeCode)) {
            return strValue;
        }

        if (m_CanTradeOptionList == null || m_CanTradeOptionList.size() <= 0) {
            return strValue;
        }

        for (PbTradeDataItem item : m_CanTradeOptionList) {
            if (item.tradeCode.equals(strTradeCode) && item.tradeMarket.equals(strTradeMarket)) {
                try {
                    strValue = item.tradeStepJObj.getAsString(strKey);
                } catch (Exception e) {
                }
                break;
            }
        }
        return strValue;
    }

    public Boolean getUnwindPermission() {
        return unwindPermission;
    }

    public void setUnwindPermission(JSONObject stepData) {
        // Scans permission rows: field 7131 "2" sets unwindPermission and "4" sets
        // sjProtePermission, with field 7132 "0" meaning false and "1" meaning true. Other values
        // leave the flag unchanged, and a later row for the same code overrides an earlier one.
        JSONArray subMap = (JSONArray) stepData.get("data");
        if (subMap != null) {
            int length = subMap.size();
            for (int index = 0; index < length; ++index) {
                String pzdm = ((JSONObject) subMap.get(index)).getAsString("7131");
                String spbz = ((JSONObject) subMap.get(index)).getAsString("7132");

                if (TextUtils.equals(pzdm, "2")) {
                    if (TextUtils.equals(spbz, "0")) {
                        unwindPermission = false;
                    } else if (TextUtils.equals(spbz, "1")) {
                        unwindPermission = true;
                    }
                }

                if (TextUtils.equals(pzdm, "4")) {
                    if(TextUtils.equals(spbz, "0")) {
                        sjProtePermission = false;
                    } else if(TextUtils.equals(spbz ,"1")) {
                        sjProtePermission = true;
                    }
                }
            }
        }
    }

    public int getXiaDanNumFromOption(String strTradeMarket, String strTradeCode, boolean bIsLimitPrice) {
        // Limit-price or market-price maximum from the first exact match; -1 when the contract is
        // not listed.
        int nNum = -1;
        if (m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0) {
            for (PbTradeDataItem item : m_CanTradeOptionList) {
                if (item.tradeCode.equals(strTradeCode) && item.tradeMarket.equals(strTradeMarket)) {
                    if (bIsLimitPrice) {
                        nNum = PbSTD.StringToInt(item.maxXiaDanNum_XianJia);
                    } else {
                        nNum = PbSTD.StringToInt(item.maxXiaDanNum_ShiJia);
                    }
                    break;
                }
            }
        }

        return nNum;
    }

    /**
     * Fund value for a field. Login type "9" keeps funds per currency and is handled in the
     * branches below. Other login types read the field, or its backup, from the first row of the
     * stored funds.
     */
    public String getZJWithFieldNo(int nFieldID, int nBackupFieldID) {
        String retValue = "";

        if ("9".equalsIgnoreCase(mLoginType)) // 外币 单独计算
        {
            JSONObject stepMoneyData = GetMoney();
            JSONObject stepBCMoneyData = GetBCMoney();

            if (stepMoneyData == null || stepBCMoneyData == null) {
                return "";
            }
            JSONArray subDic = (JSONArray) stepMoneyData.get("data");
            if (subDic == null) {
                return "";
            }
            JSONArray subBCDic = (JSONArray) stepBCMoneyData.get("data");

            if (subBCDic == null) {
                return "";
            }

            int nCount = subDic.size();
            int nCountTwo = subBCDic.size();
            // Fields 56 and 57 come from the foreign-currency row whose field 7020 is "1"; the
            // result is "" when no row has that flag.
            if ("56".equalsIgnoreCase(PbSTD.IntToString(nFieldID)) || "57".equalsIgnoreCase(PbSTD.IntToString(nFieldID))) {
                for (int nAccount = 0; nAccount < nCountTwo; nAccount++) {
                    JSONObject item;
                    item = (JSONObject) subBCDic.get(nAccount);
                    if (item == null) {
                        continue;
                    }
                    String accountFlag = item.getAsString("7020");
                    if (!TextUtils.isEmpty(accountFlag) && accountFlag.equalsIgnoreCase("1")) {
                        return GetFieldValueStringWithBackup(nFieldID, 0, item);
                    }
                }
            } else if ("345".equalsIgnoreCase(PbSTD.IntToString(nFieldID))) {
                // Field 345 is field 152 over field 97, each summed in base currency by the
                // recursive calls below. 2500 over 10000 gives "25.00%", a zero total gives
                // "0.00%", and a negative ratio leaves "".
                String kxje = getZJWithFieldNo(PbSTD.StringToInt("152"), 0);
                String zjzh = getZJWithFieldNo(PbSTD.StringToInt("97"), 0);

                // 总资金
                double stepBalance = PbSTD.StringToDouble(zjzh);
                // 可用
                double stepAvailable = PbSTD.StringToDouble(kxje);

                if (stepBalance == 0f) {
                    retValue = "0.00%";
                } else {
                    double percent = stepAvailable / stepBalance;
                    if (!(percent < 0f)) {
                        retValue = String.format("%.2f%%", percent * 100);
                    }
                }
            } else {
                // 各币种按汇率折算后累加
                double dSum = 0.0;
                // Any other field sums value × rate (field 7019) over currency rows joined on
                // field 56; 100 at rate 7.0 plus 50 at rate 1.0 gives "750.000000".
                for (int nAccount = 0; nAccount < nCount; nAccount++) {
                    JSONObject item = (JSONObject) subDic.get(nAccount);
                    if (item == null) {
                        continue;
                    }
                    String zhStr = item.getAsString("56");
                    for (int nID = 0; nID < nCountTwo; nID++) {
                        JSONObject itemTwo = (JSONObject) subBCDic.get(nID);
                        if (itemTwo != null && !TextUtils.isEmpty(zhStr)) {
                            if (zhStr.equalsIgnoreCase(itemTwo.getAsString("56"))) {
                                String rate = itemTwo.getAsString("7019");
                                String temp = item.getAsString(PbSTD.IntToString(nFieldID));
                                if (!TextUtils.isEmpty(temp)) {
                                    dSum += (double) PbSTD.StringToValue(temp) * PbSTD.StringToValue(rate);
                                }
                                break;
                            }
                        }
                    }
                }
                retValue = String.format("%f", dSum);
            }

        } else {
            HashMap dicData = GetMoney();
            if (dicData != null) {
                JSONArray subDic = (JSONArray) dicData.get("data");
                if (subDic != null && subDic.size() > 0) {
                    retValue = GetFieldValueStringWithBackup(nFieldID, nBackupFieldID, (JSONObject) subDic.get(0));
                }
            }
        }

        return retValue;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    /**
     * Checks mSearchStockList, not the tradable list, for an exact market and code match.
     */
    public boolean isContractInTradeList(short HQMarketID, String HQContractID) {
        boolean isContain = false;

        if (mSearchStockList == null || mSearchStockList.size() <= 0) {
            return isContain;
        }

        if (HQContractID == null) {
            return isContain;
        }

        for (PbStockSearchDataItem stock : mSearchStockList) {
            if (stock.market == HQMarketID && HQContractID.equals(stock.code)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Returns 2 when the code itself ends in TAS (any case) and 1 when the cache holds a TAS
     * counterpart for this market and code. Returns 0 otherwise, including for an empty code.
     */
    public int isSupportTAS(String strTradeMarket, String strTradeCode) {
        int isSupport = 0;
        if (TextUtils.isEmpty(strTradeCode)) {
            return isSupport;
        }

        String TASFlag = "TAS";
        String strCodeFlag = strTradeCode.toUpperCase();
        if (strCodeFlag.endsWith(TASFlag)) {
            isSupport = 2;
            return isSupport;
        }

        if (TextUtils.isEmpty(strTradeMarket)) {
            return isSupport;
        }

        if (tasCodeMap != null) {
            String mapKey = buildCacheKey(strTradeMarket, strTradeCode, null);
            String TASTradeCode = tasCodeMap.get(mapKey);
            if (TASTradeCode != null) {
                isSupport = 1;
            }
        }

        return isSupport;
    }

    /**
     * Ends the reconnect cycle: both timers stop, so no late failure or status notice fires, and
     * the attempt count restarts at 0. State 1709, which connectStatusName names
     * Trade_Acc_Connect, is then broadcast.
     */
    public void onTradeReconnectSuccess(JSONObject json) {
        stopReconnectTimer();
        stopStatusTimer();
        reconnectTimes = 0;
        updateConnectStatus(1709);
    }

    /**
     * Cancels pending timers, then runs doReconnect on the shared executor, so the native re-login
     * call and its reply handling happen off the calling thread.
     */
    public void processTradeReconnect(String str) {
        stopReconnectTimer();
        stopStatusTimer();
        PbPublicExecutorServices.getPubService().execute(() -> PbTradeData.this.doReconnect(str));
    }

    /**
     * Rebuilds the net position per quote contract. Field 135 is the quantity, negated unless
     * field 112 is "0"; rows with zero quantity are skipped, and rows mapping to the same key are
     * summed. The key is the quote code followed by the market with no separator. For example, 5
     * on the "0" side and 3 on the other side of one contract store 2.
     */
    public HashMap<String, Integer> refreshChicangMap() {

        if (null == mChiCangMap) {
            mChiCangMap = new HashMap<>();
        } else {
            mChiCangMap.clear();
        }

        JSONArray chicangData = null;
        if (null != holdStockData) {
            chicangData = (JSONArray) holdStockData.get("data");
        }
        if (null != chicangData) {
            for (int nIndex = 0; nIndex < chicangData.size(); nIndex++) {
                JSONObject item = (JSONObject) chicangData.get(nIndex);
                String strTradeCode = item.getAsString("63");
                String strTradeMarket = item.getAsString("54");
                boolean bIsLong = ("0".equals(item.getAsString("112")));
                int nKCSL = PbSTD.StringToInt(item.getAsString("135"));
                if (nKCSL == 0) {
                    continue;
                }
                if (!bIsLong) {
                    nKCSL = -nKCSL;
                }
                StringBuffer hqCode = new StringBuffer();
                int nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket,
                        strTradeCode, hqCode, null);
                String strKey = hqCode.toString() + String.valueOf(nHQMarket);
                Integer integer = mChiCangMap.get(strKey);
                if (null != integer) {
                    nKCSL = nKCSL + integer;
                    mChiCangMap.put(strKey, nKCSL);
                } else {
                    mChiCangMap.put(strKey, nKCSL);
                }
            }
        }

        return mChiCangMap;
    }

    public void resetReconnectTimes() {
        reconnectTimes = 0;
    }

    /**
     * 函数名称: resetSearchStockList
     * 功能描述: 清空查询列表;
     */

    public void resetSearchStockList() {
        if (mSearchStockList != null) {
            mSearchStockList.clear();
        }
    }

    /**
     * Creates the cache on first use; an existing entry for the same key is replaced.
     */
    public void saveBZJLDataToCache(String strJYSC, String strHYDM, String sTBBG, PbBZJLBean newItem) {
        if (bzjlCache == null) {
            bzjlCache = new HashMap<>();
        }

        String mapKey = buildCacheKey(strJYSC, strHYDM, sTBBG);
        bzjlCache.put(mapKey, newItem);
    }

    /**
     * 缓存TAS合约与普通合约的对应关系;
     *
     * @param strJYSC 交易市场
     * @param strHYDM TAS合约代码
     * @param responseStr 市场类型
     */
    public synchronized void saveTASDataToCache(String strJYSC, String strHYDM, String responseStr) {
        // Stores only codes ending in TAS (any case), keyed by the base code: "ABC1TAS" in market
        // X stores key "X_ABC1_1" with value "ABC1TAS". Any empty argument stores nothing, but the
        // map is created before that check.
        if (tasCodeMap == null) {
            tasCodeMap = new HashMap<>();
        }

        if (TextUtils.isEmpty(strJYSC) || TextUtils.isEmpty(strHYDM) || TextUtils.isEmpty(responseStr)) {
            return;
        }
        int nLen = strHYDM.length();
        if (nLen >= 3 && strHYDM.substring(nLen - 3).equalsIgnoreCase("TAS")) {
            String strTradeCode = strHYDM.substring(0, nLen - 3);
            String mapKey = buildCacheKey(strJYSC, strTradeCode, null);
            tasCodeMap.put(mapKey, strHYDM);
        }
    }

    /**
     * Writes the text to PbLogWriter and keeps it per request number; a second save for the same
     * number overwrites the first.
     */
    public void saveWTLogInfo(int nWTRequestNo, String info) {
        PbLogWriter.getInstance().addLog(info);
        if (wtLogInfoCache == null) {
            wtLogInfoCache = new SparseArray<>();
        }
        wtLogInfoCache.put(nWTRequestNo, info);
    }

    /**
     * A null or empty list keeps the old map. Otherwise the map is rebuilt with market+code as key
     * and field 245 as value, skipping rows without code or market.
     */
    public void setOptionMap(JSONArray contractList) {
        if (contractList == null || contractList.size() <= 0) {
            return;
        }

        if (null == optionMap) {
            optionMap = new HashMap<>();
        } else {
            optionMap.clear();
        }

        for (int index = 0; index < contractList.size(); ++index) {
            JSONObject item = (JSONObject) contractList.get(index);
            String strTradeCode = item.getAsString("63");
            String strTradeMarket = item.getAsString("54");
            if (TextUtils.isEmpty(strTradeCode) || TextUtils.isEmpty(strTradeMarket)) {
                continue;
            }
            // 最小变动价位
            String minPrice = item.getAsString("245");
            optionMap.put(strTradeMarket + strTradeCode, minPrice);
        }
    }

    public synchronized void setZTMS(int nMode) {
        ztMode = nMode;
    }

    /**
     * Records and broadcasts the connection state, with -1 as the extra status.
     */
    public void updateConnectStatus(int nJYConnectStatus) {
        mCurrentConnectState = nJYConnectStatus;
        broadcastConnectStatus(nJYConnectStatus, -1);
    }

    /**
     * Broadcasts the network state as the main status and the connection state as the extra one,
     * so receivers tell this apart from updateConnectStatus by the extra value. When the network
     * turns 1706 (Trade_Acc_NoNetWork) while the connection is 1709 (Trade_Acc_Connect), the
     * connection drops to 1710 (Trade_Acc_Wait_Reconnect) without a broadcast of its own.
     */
    public void updateNetworkStatus(int status) {
        mCurrentNetworkState = status;

        //断网时连接状态重置
        if (status == 1706 && mCurrentConnectState == 1709) {
            mCurrentConnectState = 1710;
            PbLogWriter.getInstance().addLog("账号断开(网络断开)");
        }
        PbLog.d(PbLogWriter.TAG, "updateNetworkStatus. status:" + mCurrentNetworkState + " nJYConnectStatus :" + mCurrentConnectState);
        broadcastConnectStatus(mCurrentNetworkState, mCurrentConnectState);
    }

    /**
     * Joins market, code and tbbz with underscores, using "1" for an empty tbbz, so ("X", "Y",
     * null) gives "X_Y_1". The margin cache and the TAS cache both use this key.
     */
    private String buildCacheKey(String tradeMarket, String tradeCode, String tbbz) {
        String tbbzStr = tbbz;
        if (TextUtils.isEmpty(tbbzStr)) {
            tbbzStr = String.valueOf('1');
        }

        return tradeMarket + "_" + tradeCode + "_" + tbbzStr;
    }

    /**
     * Gives the names of connection codes 1706 to 1710; any other code gives "".
     */
    private String connectStatusName(int status) {
        String state;
        switch (status) {
            case 1706:
                state = "Trade_Acc_NoNetWork";
                break;
            case 1707:
                state = "Trade_Acc_Alert";
                break;
            case 1708:
                state = "Trade_Acc_Reconnect";
                break;
            case 1709:
                state = "Trade_Acc_Connect";
                break;
            case 1710:
                state = "Trade_Acc_Wait_Reconnect";
                break;
            default:
                state = "";
                break;
        }
        return state;
    }

    /**
     * Copies rows the way deepCopy does. For login type "6" with Filter_Empty_Position on (default
     * on), it drops rows whose field 135 parses to 0.
     */
    private JSONObject filterEmptyPositions(JSONObject source) {
        JSONObject newMap = new JSONObject();
        JSONArray dataList = (JSONArray) source.get("data");
        boolean emptyCCFlag = ("6".equalsIgnoreCase(mLoginType))
                && PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Filter_Empty_Position", true);
        if (dataList == null) {
            return newMap;
        }

        JSONArray newArray = new JSONArray();
        for (int ItemIndex = 0; ItemIndex < dataList.size(); ItemIndex++) {
            JSONObject item = (JSONObject) dataList.get(ItemIndex);

            JSONObject newItem = new JSONObject();
            for (String key : item.keySet()) {
                newItem.put(key, item.get(key));
            }
            if (!emptyCCFlag || (emptyCCFlag && PbSTD.StringToInt(item.getAsString("135")) != 0)) {
                newArray.add(newItem);
            }
        }
        newMap.put("data", newArray);

        return newMap;
    }

    /**
     * Sends an in-process LocalBroadcastManager intent with action jyConnectStatusChange carrying
     * both values; the context comes from PbGlobalData.
     */
    private void broadcastConnectStatus(int status, int extStatus) {
        Intent intent = new Intent();
        intent.setAction("jyConnectStatusChange");
        intent.putExtra("jyConnectStatus", status);
        intent.putExtra("jyConnectExtStatus", extStatus);
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Sorts in place, newest first, by field 159 read as HH:MM:SS, comparing each part as text, so
     * "10:05:00" comes before "09:59:59". Rows whose time is missing or not in three parts compare
     * equal to every row.
     */
    public static void sortByTime(JSONArray array) {
        Collections.sort(array, new Comparator<Object>() {
            @Override
            public int compare(Object obj1, Object obj2) {
                JSONObject item1 = (JSONObject) obj1;
                JSONObject item2 = (JSONObject) obj2;

                int nSort = 0;
                String strTime1 = item1.getAsString("159");
                String strTime2 = item2.getAsString("159");
                if (strTime1 != null && strTime2 != null) {
                    String[] time1Array = strTime1.split(":");
                    String[] time2Array = strTime2.split(":");

                    if (time1Array != null && time1Array.length == 3 && time2Array != null && time2Array.length == 3) {
                        nSort = time2Array[0].compareTo(time1Array[0]);
                        if (nSort == 0) {
                            nSort = time2Array[1].compareTo(time1Array[1]);
                            if (nSort == 0) {
                                nSort = time2Array[2].compareTo(time1Array[2]);
                            }
                        }
                    }
                }

                return nSort;
            }
        });
    }

    /**
     * Sorts ascending by field 63 ignoring case, then by field 112, then by field 742 with an
     * empty value read as "1". All comparisons are textual, so "10" sorts before "2".
     */
    private void sortEntrustList(JSONArray array) {
        Collections.sort(array, new Comparator<Object>() {
            @Override
            public int compare(Object obj1, Object obj2) {
                JSONObject item1 = (JSONObject) obj1;
                JSONObject item2 = (JSONObject) obj2;

                int nSort = 0;
                String strContractID1 = item1.getAsString("63");
                String strContractID2 = item2.getAsString("63");
                if (strContractID1 != null && strContractID2 != null) {
                    nSort = strContractID1.compareToIgnoreCase(strContractID2);
                }
                if (nSort == 0) {
                    String strMarket1 = item1.getAsString("112");
                    String strMarket2 = item2.getAsString("112");
                    if (strMarket1 != null && strMarket2 != null) {
                        nSort = strMarket1.compareTo(strMarket2);
                    }
                    if (nSort == 0) {
                        String strOrderID1 = item1.getAsString("742");
                        String strOrderID2 = item2.getAsString("742");
                        // 为空时按 "1" 处理
                        strOrderID1 = (!TextUtils.isEmpty(strOrderID1)) ? strOrderID1 : String.valueOf('1');
                        strOrderID2 = (!TextUtils.isEmpty(strOrderID2)) ? strOrderID2 : String.valueOf('1');
                        nSort = strOrderID1.compareTo(strOrderID2);
                    }
                }

                return nSort;
            }
        });
    }

    /**
     * Sorts json's array in place with sortListByKey (type 0: keys 159 and 65; type 1: keys 116
     * and 66; a single row is left as is) and wraps it in a new object holding only "data". Null
     * input or a missing array gives an empty object, and an exception during sorting is ignored.
     */
    private JSONObject sortByType(JSONObject json, int nType) {
        JSONObject resultJson = new JSONObject();
        if (null == json) {
            return resultJson;
        }
        JSONArray dataList = (JSONArray) json.get("data");
        if (dataList == null) {
            return resultJson;
        }

        try {
            if (dataList.size() > 1) {
                if (nType == 0) {
                    // 委托时间排序
                    PbDataTools.sortListByKey(dataList, "159", "65", false);
                } else if (nType == 1) {
                    // 成交时间排序
                    PbDataTools.sortListByKey(dataList, "116", "66", false);
                }
            }
        } catch (Exception throwable) {

        }

        resultJson.put("data", dataList);
        return resultJson;
    }

    // 持仓排序方法
    private JSONObject sortByNameAndSeq(JSONObject json) {
        // Sorts the positions array in place with sortEntrustList and returns it wrapped in a new
        // object holding only "data". Null input or a missing array gives an empty object.
        JSONObject resultJson = new JSONObject();
        if (null == json) {
            return resultJson;
        }

        JSONArray dataList = (JSONArray) json.get("data");
        if (dataList == null) {
            return resultJson;
        }

        try {
            if (dataList.size() > 1) {
                sortEntrustList(dataList);
            }
        } catch (Exception throwable) {
            ArrayList<JSONObject> resultList = new ArrayList<>();
            for (int Index = 0; Index < dataList.size(); Index++) {
                int nSeq = 1;

                JSONObject object = (JSONObject) dataList.get(Index);
                String nameCode = object.getAsString("63");
                String seqStr = object.getAsString("742");
                if (null != seqStr) {
                    nSeq = PbSTD.StringToInt(seqStr);
                }

                boolean bFind = false;
                //排序不存在,直接追加;否则遍历 result list,查找同合约对象并按序号插入;
                int resultIndex = 0;
                for (resultIndex = 0; resultIndex < resultList.size(); resultIndex++) {
                    JSONObject tObject = resultList.get(resultIndex);
                    String resultNameCode = tObject.getAsString("63");
                    if (nameCode.compareToIgnoreCase(resultNameCode) == 0) {
                        String tString = tObject.getAsString("742");
                        int nResultSeq = 1;
                        if (null != tString) {
                            nResultSeq = PbSTD.StringToInt(tString);
                        }

                        if (nSeq > nResultSeq) {
                            resultList.add(resultIndex, object);
                        } else {
                            resultList.add(++resultIndex, object);
                        }

                        bFind = true;
                        break;
                    }
                }
                if (!bFind) {
                    resultList.add(object);
                }
            }
        }

        resultJson.put("data", dataList);
        return resultJson;
    }

    /**
     * Once the state is 1707 (Trade_Acc_Alert), further calls are ignored, so nothing follows the
     * final failure. doReconnect counts before logging in, so the third failed attempt reaches the
     * limit and sends state 1707 with UI code -9997. Earlier failures set 1710, send -9998 and
     * start the status timer. An empty message is replaced by a default text.
     */
    private void handleReconnectFailure(String errorMessage) {
        if (mCurrentConnectState == 1707) {
            return;
        }
        JSONObject param = new JSONObject();
        // 达到最大重连次数
        if (reconnectTimes >= 3) {
            updateConnectStatus(1707);
            param.put("jyReconnectErrMsg", TextUtils.isEmpty(errorMessage) ? "交易连接失败" : errorMessage);
            PbUIManager.getInstance().notifyModulCurStatus(PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE, cid, -9997, param.size(), param);
        } else {
            updateConnectStatus(1710);
            param.put("jyReconnectErrMsg", TextUtils.isEmpty(errorMessage) ? "交易重连失败" : errorMessage);
            PbUIManager.getInstance().notifyModulCurStatus(PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE, cid, -9998, param.size(), param);
            startStatusTimer();
        }
    }

    /**
     * Arms the timeout before the re-login, so an attempt that gets no answer still reports
     * failure after RECONNECT_TIMEOUT_SECONDS. The counter is raised before the call, so
     * handleReconnectFailure sees this attempt. lastReconnectTime is stamped after the call
     * returns and sets the delay in startStatusTimer.
     */
    private void doReconnect(String Req) {
        startReconnectTimer();
        reconnectTimes++;
        reLoginTrade(Req);
        lastReconnectTime = System.currentTimeMillis();
    }

    private void clearBzjlCache(String today) {
        if (null != bzjlCache) {
            bzjlCache.clear();
        }
    }

    /**
     * Re-logs in through the native controller, using the top page id as both module id and view
     * id, with a 4 KB reply buffer. A negative result first stops the timeout timer, so that timer
     * cannot report the same failure again, and then takes the error text from field "2" of the
     * parsed reply. A non-negative result leaves the timer running until onTradeReconnectSuccess
     * stops it or it expires.
     */
    private void reLoginTrade(String request) {
        int nModuleID = PbUIManager.getInstance().getTopPageId();
        int curViewId = PbUIManager.getInstance().getTopPageId();

        byte[] responBuffer = new byte[4 * 1024];
        PbLog.d("JyReconnect", "cid="+cid+" WTUserReLogin");
        int bufferLen = PbTradeController.getInstance().WTUserReLogin(nModuleID, curViewId, cid, request, responBuffer, responBuffer.length);
        //记录正在登录的交易类型
        PbJYDataManager.getInstance().setCurrentLoginingLoginType(PbJYDataManager.getInstance().getLoginedTypeByCid(cid));

        if (bufferLen < 0) {
            stopReconnectTimer();

            JSONObject responseData = null;
            try {
                responseData = (JSONObject) JSONValue.parse(bytesToTrimmedString(responBuffer));
            } catch (Exception ex) {

            }

            String errorMessage = "";
            if (responseData != null) {
                errorMessage = responseData.getAsString("2");
            }

            handleReconnectFailure(errorMessage);
        }
    }

    /**
     * Replaces any running timeout with a one-shot task that fires after 20 seconds. The task
     * reports failure with no message, so the default text is used, and then discards the timer.
     * If scheduling throws, the method starts over.
     */
    private void startReconnectTimer() {
        stopReconnectTimer();
        reconnectTimer = new Timer();
        try {
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    reportReconnectFailure(PbTradeData.this, null);
                    stopReconnectTimerFor(PbTradeData.this);
                }
            }, 1000L * RECONNECT_TIMEOUT_SECONDS);
        } catch (Exception e) {
            startReconnectTimer();
        }
    }

    /**
     * Schedules a single -9999 notice. It fires at once when the last re-login call returned more
     * than RECONNECT_INTERVAL_SECONDS ago, otherwise after a full 10 seconds. A failure 3 seconds
     * after that return waits 10 seconds, while one 15 seconds later fires immediately. A
     * scheduling error makes the method start over.
     */
    private void startStatusTimer() {
        stopStatusTimer();
        statusTimer = new Timer();
        try {
            // 距上次重连不足间隔时间时延迟通知
            int reconnectStatusTime = System.currentTimeMillis() - lastReconnectTime > 1000L * RECONNECT_INTERVAL_SECONDS
                    ? 0 : RECONNECT_INTERVAL_SECONDS;
            statusTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    JSONObject params = new JSONObject();
                    PbUIManager.getInstance().notifyModulCurStatus(PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE, PbTradeData.this.cid, -9999, params.size(), params);
                    stopStatusTimerFor(PbTradeData.this);
                }
            }, reconnectStatusTime * 1000);
        } catch (Exception e) {
            startStatusTimer();
        }

    }

    /**
     * Cancels and purges the timer and drops the reference. A cancelled java.util.Timer cannot
     * schedule again, so startReconnectTimer must create a new one. Exceptions are swallowed.
     */
    private void stopReconnectTimer() {
        try {
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
                reconnectTimer.purge();
                reconnectTimer = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same cancel, purge and drop pattern for the status timer.
     */
    private void stopStatusTimer() {
        try {
            if (statusTimer != null) {
                statusTimer.cancel();
                statusTimer.purge();
                statusTimer = null;
            }
        } catch (Exception e) {

        }

    }

    /**
     * 解析登录回包
     * (session, 最近交易日，客户姓名等)
     *
     * @param json
     */

    private void parseLoginInfo(JSONObject json) {
        // Reads the first row of a login reply into session, dates, client name, fund account, the
        // TJD flag and ZTMS. Null input or an empty "data" array changes nothing.
        if (json == null) {
            return;
        }

        JSONArray dataList = (JSONArray) json.get("data");
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        JSONObject resultObject = (JSONObject) dataList.get(0);
        if (resultObject == null) {
            return;
        }

        session = resultObject.getAsString(PbSTEPDefine.STEP_SESSION);

        last_trade_date = resultObject.getAsString("76");
        String tmpTradeDate = resultObject.getAsString("75");
        // Clears the margin cache only when the known trade date and field 75 are both non-empty
        // and differ, so a login while trade_date is still empty clears nothing.
        if ((!TextUtils.isEmpty(tmpTradeDate)) && (!TextUtils.isEmpty(trade_date))) {
            if (!tmpTradeDate.equalsIgnoreCase(trade_date)) {
                clearBzjlCache(tmpTradeDate);
            }
        }
        trade_date = resultObject.getAsString(PbSTEPDefine.STEP_TRADE_DATE);
        clientName = resultObject.getAsString("74");
        zjzh = resultObject.getAsString("51");// 资金账号

        String mSupportTJDFlag;
        // Keeps only the first character of field 7154, or "" when the field is absent.
        mSupportTJDFlag = resultObject.getAsString("7154");
        if (TextUtils.isEmpty(mSupportTJDFlag)) {
            mSupportTJD = "";
        } else if (mSupportTJDFlag.length() > 1) {
            mSupportTJD = mSupportTJDFlag.substring(0, 1);
        } else {
            mSupportTJD = mSupportTJDFlag;
        }
        setZTMS(PbSTD.StringToInt(resultObject.getAsString("688")));
    }
}
