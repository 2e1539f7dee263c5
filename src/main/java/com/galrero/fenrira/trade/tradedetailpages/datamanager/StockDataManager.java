/*
 * Keeps one process-wide list of held positions, built from the current trade account's holding
 * reply and filled with quote market and code, name, icons, quantities, average price, floating
 * profit and, for options, expiry and margin. setHandler registers the instance on a
 * TradeDetailHandler; quote pushes with function 10 and complete replies for function 56014 are
 * then handed to runnables on the shared executor. updateStockList refreshes price and profit of
 * the existing entries in place, pairing entry i with holding element i, so it relies on the list
 * that initStockList built from the same reply. calculateSumGainLosses adds the entries' profits
 * to the account's STEP_PCFDYK value to produce totalFloating. The three methods that read or
 * rebuild the list synchronize on the instance.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.runnables.PushedDataProcessorRunnable;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.runnables.StockInfoUpdateRunnable;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * @ Description: 持仓数据。
 */
public class StockDataManager implements OnHandlerMsgListener {

    /**
     * Shared pool from PbPublicExecutorServices; push handling runs there, off the thread that
     * delivers the handler callbacks.
     */
    private final ExecutorService executor;

    /**
     * Set through setHandler and possibly null; runnables submitted while it is null receive null,
     * and updateStockList then skips its listener call.
     */
    private TradeDetailHandler handler;

    /**
     * Created once and afterwards only cleared and refilled by initStockList, so a reference
     * returned by getAllStockList stays the live list across rebuilds.
     */
    private List<PbFutureOption> stockList;
    /**
     * Null until calculateSumGainLosses finishes with money data present; holds the unformatted
     * text of a double.
     */
    private String totalFloating;
    private boolean stockListUpdated;

    /**
     * Given the list index after each futures entry's profit is recomputed in updateStockList.
     */
    private OnDataPushProcessedListener dataPushProcessedListener;

    @SuppressWarnings("FieldCanBeLocal")
    private static volatile StockDataManager sInstance = null;

    /**
     * Builds the list immediately, so the current trade data and its holding reply must exist when
     * getInstance is first called.
     */
    private StockDataManager() {
        executor = PbPublicExecutorServices.getPubService();
        initStockList();
    }

    /**
     * Double-checked locking on the class; the volatile field makes the fully built instance
     * visible to threads that skip the lock.
     */
    public static StockDataManager getInstance() {
        if (sInstance == null) {
            synchronized (StockDataManager.class) {
                if (sInstance == null) {
                    sInstance = new StockDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置handler。
     * 在setter中添加监听。
     */
    public void setHandler(TradeDetailHandler stockHandler) {
        handler = stockHandler;
        // The field is assigned before the null check, so passing null clears it, while the
        // earlier handler keeps this listener registered.
        if (handler == null) {
            return;
        }
        // The contains check stops repeated calls with the same handler from registering this
        // listener twice.
        if (handler.contains(this)) {
            return;
        }
        handler.addOnMsgListeners(this, 0);
    }

    public void setOnDataPushProcessedListener(OnDataPushProcessedListener onDataPushProcessedListener) {
        this.dataPushProcessedListener = onDataPushProcessedListener;
    }

    /**
     * Re-reads the current account on every call, so the getters below follow an account switch
     * without a rebuild.
     */
    private PbTradeData currentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    private int getTradeMSSL(String market, String code) {
        return PbLocalDataAccess.getInstance().getTradeMSSL(market, code);
    }

    /**
     * 从交易推送中提取行情数据，并进行处理更新。
     */
    private void processTradeData(JSONObject tradeData) {
        // The handler is read at submit time, so a later setHandler does not change the one this
        // runnable receives.
        executor.submit(new PushedDataProcessorRunnable(getHandler(), tradeData));
    }

    public TradeDetailHandler getHandler() {
        return handler;
    }

    /**
     * Expects a non-empty "data" array: an empty one throws IndexOutOfBoundsException and a
     * missing key a NullPointerException.
     */
    private JSONObject extractFirstItem(JSONObject jsonObject) {
        return (JSONObject) ((JSONArray) jsonObject.get("data")).get(0);
    }

    private void queryStockInfo(JSONObject jsonObject) {
        executor.submit(new StockInfoUpdateRunnable(handler, jsonObject));
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        return true;
    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        //交易推送直接更新
        if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ && nFunctionNo == 10) {
            // Reached only for quote-module pushes with function number 10; every other push falls
            // through and is ignored.
            processTradeData(jData);
            return;
        }
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleID, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        // Only the complete reply of function 56014 is acted on; partial replies and timeouts have
        // empty handlers.
        if (nFunctionNo == 56014) {
            queryStockInfo(jData);
        }
    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleID, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleID, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    /**
     * Money reply of the current account; the three formatting getters read its first "data"
     * entry.
     */
    public JSONObject getMoney() {
        return currentTradeData().GetMoney();
    }

    /**
     * Reads STEP_ZZC from the first money entry and formats it with decimalCount digits through
     * formatWithDigits.
     */
    public String getCurrentEquity(int decimalCount) {
        return PbTradeDetailUtils.formatWithDigits(
                extractFirstItem(getMoney()).getAsString(PbSTEPDefine.STEP_ZZC),
                decimalCount);
    }

    public String getMarketNameFromTradeInfo(String tradeMarket, String tradeCode) {
        // getHQInfo takes the code first, the reverse of this method's parameter order; its text
        // is parsed as a JSON object and the HQName entry returned.
        JSONObject result = (JSONObject) JSONValue.parse(PbLocalDataAccess.getInstance().getHQInfo(tradeCode, tradeMarket));
        return result.getAsString("HQName");
    }

    /**
     * Same first-entry read as getCurrentEquity, using STEP_KYBZJ; getUsedMargin below does the
     * same with STEP_BZJ.
     */
    public String getFreeMargin(int digits) {
        return PbTradeDetailUtils.formatWithDigits(
                extractFirstItem(getMoney()).getAsString(PbSTEPDefine.STEP_KYBZJ),
                digits);
    }

    public String getUsedMargin(int digits) {
        return PbTradeDetailUtils.formatWithDigits(
                extractFirstItem(getMoney()).getAsString(PbSTEPDefine.STEP_BZJ),
                digits);
    }

    public boolean isStockListUpdated() {
        return stockListUpdated;
    }

    /**
     * Rebuilds the list with one PbFutureOption per holding element, in array order, which is the
     * order updateStockList relies on when it pairs positions by index. Every entry gets codes,
     * name, direction, icons and held count; futures and options then differ in how profit,
     * availability, expiry and margin are filled.
     */
    public synchronized void initStockList() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject jStock = pbTradeData.GetHoldStock();
        JSONArray jStockArray = (JSONArray) jStock.get("data");

        // Clearing instead of replacing keeps lists already handed out by getAllStockList pointing
        // at the rebuilt data.
        if (stockList == null) {
            stockList = new ArrayList<>();
        } else {
            stockList.clear();
        }

        for (int i = 0; i < jStockArray.size(); i++) {
            PbFutureOption option = new PbFutureOption();
            JSONObject jStockTemp = (JSONObject) jStockArray.get(i);
            String TradeCode = jStockTemp.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = jStockTemp.getAsString(PbSTEPDefine.STEP_SCDM);
            option.setTradeCode(TradeCode);
            option.setTradeMarket(tradeMarket);
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hyName = new StringBuffer();
            // Fills hqCode and hyName as out-parameters and returns the quote market, narrowed to
            // short for the quote lookups below.
            int iHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, TradeCode, hqCode, hyName);
            String strHQCode = hqCode.toString();
            String strHQName = hyName.toString();
            short sHQMarket = (short) iHQMarket;
            option.setHqMarket(sHQMarket);
            option.setHqCode(strHQCode);
            // Stays 0 when the name table has no item, and that 0 then feeds the option-type
            // checks; setGroupFlag is skipped in that case.
            short GroupFlag1 = 0;
            PbNameTableItem pbNameTableItem = PbHQDataManager.getInstance().getNameTableItem(sHQMarket, strHQCode);
            if (pbNameTableItem != null) {
                GroupFlag1 = pbNameTableItem.GroupFlag;
                option.setGroupFlag(GroupFlag1);
            }

            // Multiplier used in every profit formula below; the parsed float is truncated toward
            // zero, e.g. "10.0" gives 10.
            int canOrderNum = (int) PbSTD.StringToValue(jStockTemp.getAsString(PbSTEPDefine.STEP_MSSL));

            option.setMSSL(canOrderNum);

            // An entry counts as an option when either check is true, and that choice selects the
            // option branch further down.
            boolean QHQQ = PbDataTools.isStockQHQiQuan(iHQMarket, GroupFlag1);
            boolean GZQQ = PbDataTools.isStockGZQiQuan(iHQMarket, GroupFlag1);
            option.setQHQQ(QHQQ);
            option.setGZQQ(GZQQ);

            String TBBZ = jStockTemp.getAsString(PbSTEPDefine.STEP_TBBZ);
            if (TBBZ != null && TBBZ.isEmpty() == false) {
                option.setTBBZ(TBBZ);

            }

            // Name fallback: the quote name, else STEP_HYDMMC, else the trade code itself; the
            // first test only turns null into an empty string so the next test takes over.
            if (strHQName == null || strHQName.isEmpty()) {
                strHQName = "";
            }
            if (strHQName == null || strHQName.isEmpty()) {
                strHQName = jStockTemp.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (strHQName == null || strHQName.isEmpty()) {
                strHQName = jStockTemp.getAsString(PbSTEPDefine.STEP_HYDM);
            }
            // For options, when separateStringByGouGuorCP splits the name, only its first two
            // parts are joined back into the displayed name.
            if (QHQQ || GZQQ) {
                StringBuilder stringBuilder2 = new StringBuilder();
                ArrayList<String> strings = new ArrayList<>();
                boolean result = PbDataTools.separateStringByGouGuorCP(strHQName, strings);

                if (result) {
                    strHQName = stringBuilder2.append(strings.get(0)).append(strings.get(1)).toString();
                }
            }
            option.setHyName(strHQName);

            boolean MMBZ = false;
            {
                // Direction value 0 sets MMBZ to true (buy); any other value means sell.
                float fDir = PbSTD.StringToValue(jStockTemp.getAsString(PbSTEPDefine.STEP_MMLB)); // 交易方向：0 买 1卖
                if (fDir == 0) {
                    MMBZ = true;
                } else {
                    MMBZ = false;
                }
            }

            option.setMMBZ(MMBZ);

            // Futures branch: icon from position type and direction, held and available counts,
            // average price and floating profit.
            if (!QHQQ && !GZQQ) {  //期货
                int image;
                PbStockRecord pbStockRecord = new PbStockRecord();
                boolean result = PbHQDataManager.getInstance().getHQData(pbStockRecord, sHQMarket, strHQCode, 0);
                int stockType = 1;
                short PriceDecimal = 0;


                // Position type comes from STEP_JZCBZ only on markets that support it, defaulting
                // to 1 when the field is absent; other markets use 0. The icon picked here is
                // replaced by the direction-based choice that follows.
                if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                    String strPingJin = jStockTemp.getAsString(PbSTEPDefine.STEP_JZCBZ);
                    if (strPingJin != null) {
                        stockType = PbSTD.StringToInt(strPingJin);
                    }
                    if (stockType == 1) {
                        image = R.drawable.pb_duozuo_qh;

                    } else if (stockType == 2) {
                        image = R.drawable.pb_duojin_qh;
                    } else {
                        image = R.drawable.pb_duocang_qh;
                    }
                } else {
                    stockType = 0;
                    image = R.drawable.pb_duocang_qh;
                }

                // Type 1, 2 or anything else combined with buy or sell selects one of six
                // drawables; e.g. sell with type 2 gives pb_kongjin_qh.
                if (MMBZ == true) {

                    if (stockType == 1) {
                        image = R.drawable.pb_duozuo_qh;
                    } else if (stockType == 2) {
                        image = R.drawable.pb_duojin_qh;
                    } else {
                        image = R.drawable.pb_duocang_qh;
                    }

                } else {
                    if (stockType == 1) {
                        image = R.drawable.pb_kongzuo_qh;
                    } else if (stockType == 2) {
                        image = R.drawable.pb_kongjin_qh;
                    } else {
                        image = R.drawable.pb_kongcang_qh;
                    }

                }
                option.setImage_one(image);

                String CCNum = jStockTemp.getAsString(PbSTEPDefine.STEP_DQSL);
                {
                    // Held and available counts are parsed as numbers and truncated to whole lots,
                    // so "3.0" is stored as "3".
                    double dCCNum = PbSTD.StringToValue(CCNum); //持仓数量

                    option.setCcNum(PbSTD.IntToString((int) dCCNum));
                }

                {
                    String KyNum = jStockTemp.getAsString(PbSTEPDefine.STEP_KYSL);
                    double digKyNum = PbSTD.StringToValue(KyNum);//可用仓位数量

                    option.setKyNum(PbSTD.IntToString((int) digKyNum));
                }

                // Without a quote record PriceDecimal stays 0, so the average price is shown with
                // one decimal place.
                if (result) {
                    PriceDecimal = pbStockRecord.PriceDecimal;
                }

                String strAveragePrice = "";
                float fAveragePrice = 0.0f;
                try {
                    fAveragePrice = PbSTD.StringToValue(jStockTemp.getAsString(PbSTEPDefine.STEP_MRJJ));
                    // The inner format builds the pattern: PriceDecimal 2 yields "%.3f", one digit
                    // more than the quote price, so 3500.5 prints as "3500.500".
                    strAveragePrice = String.format(String.format("%%.%df", PriceDecimal + 1), fAveragePrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                option.setAveragePrice(strAveragePrice);
                // The raw field text is kept separately because updateStockList recomputes profit
                // from it.
                option.setOriginalAveragePrice(jStockTemp.getAsString(PbSTEPDefine.STEP_MRJJ));

                {
                    // Profit stays "--" when no quote record was returned.
                    String strPlyk = "--";
                    if (result)//行情返回
                    {
                        if (stockType == 1) {
                            fAveragePrice = PbSTD.StringToValue(jStockTemp.getAsString(PbSTEPDefine.STEP_MRJJ));
                        } else {
                            fAveragePrice = PbSTD.StringToValue(jStockTemp.getAsString(PbSTEPDefine.STEP_MRJJ));
                        }

                        // Profit is the price difference times multiplier times held count, signed
                        // by direction; e.g. buy at 3500, current 3510, multiplier 10 and 2 lots
                        // gives (3510-3500)*10*2 = "200.00".
                        int ccNum = PbSTD.StringToInt(CCNum);
                        double plyk = 0;  //浮动盈亏
                        float fCurrentPrice = PbViewTools.getPriceByFieldNo(5, pbStockRecord);
                        if (MMBZ)
                            plyk = (fCurrentPrice - fAveragePrice) * canOrderNum * ccNum;
                        else
                            plyk = (fAveragePrice - fCurrentPrice) * canOrderNum * ccNum;
                        strPlyk = String.format("%." + 2 + "f", plyk);
                    }
                    option.setFDYK(strPlyk);
                }

                stockList.add(option);
            } else {  //期权
                // Option branch: icon by direction, with an extra icon on the sell side; price,
                // profit, expiry, availability and margin are filled only when a quote record
                // exists.
                int image;

                if (MMBZ == true) {
                    image = R.drawable.pb_position_quanli;
                } else {
                    image = R.drawable.pb_position_yiwu;

                    option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }
                option.setImage_one(image);

                String CCNum = jStockTemp.getAsString(PbSTEPDefine.STEP_DQSL);
                {
                    double dCCNum = PbSTD.StringToValue(CCNum);
                    option.setCcNum(PbSTD.IntToString((int) dCCNum));
                }

                PbStockRecord pbStockRecord = new PbStockRecord();
                boolean result = PbHQDataManager.getInstance().getHQData(pbStockRecord, sHQMarket, strHQCode, 0);
                if (result) {
                    short PriceDecimal = pbStockRecord.PriceDecimal;

                    String strAveragePrice = "";
                    float fAveragePrice = 0.0f;
                    try {
                        fAveragePrice = PbSTD.StringToValue(jStockTemp.getAsString(PbSTEPDefine.STEP_MRJJ));
                        strAveragePrice = String.format(String.format("%%.%df", PriceDecimal + 1), fAveragePrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    option.setAveragePrice(strAveragePrice);
                    option.setOriginalAveragePrice(jStockTemp.getAsString(PbSTEPDefine.STEP_MRJJ));

                    String strPlyk = "--";  //浮动盈亏
                    if (result)//行情返回
                    {
                        float fCurrentPrice = PbViewTools.getPriceByFieldNo(5, pbStockRecord);
                        double plyk = 0;  //浮动盈亏
                        float ccNum = PbSTD.StringToValue(CCNum);
                        if (MMBZ)
                            plyk = (double) (fCurrentPrice - fAveragePrice) * canOrderNum * ccNum;
                        else
                            plyk = (double) (fAveragePrice - fCurrentPrice) * canOrderNum * ccNum;

                        // Without option details in the quote record the profit is forced to 0
                        // instead of the computed value.
                        if (pbStockRecord.OptionRecord == null) {
                            plyk = 0;
                        }
                        strPlyk = String.format("%." + 2 + "f", plyk);
                    }
                    option.setFDYK(strPlyk);

                    image = PbContractDetailUtil.getQiIconResId();
                    option.setImage_two(image);

                    String strDueDate = "";
                    // Due date text stays empty when the quote has no option details.
                    if (pbStockRecord.OptionRecord != null) {
                        strDueDate = PbViewTools.getStringByFieldID(pbStockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE);
                    }
                    option.setDueDate(strDueDate);

                    String KyNum = jStockTemp.getAsString(PbSTEPDefine.STEP_KYSL);

                    // When the field equals "-99999999" the available count is replaced by held
                    // minus GetDJSL for this code, side and STEP_BDBZ value, floored at 0; e.g. 5
                    // held and 7 from GetDJSL gives 0.
                    if (KyNum.equalsIgnoreCase("-99999999")) {
                        int nBdbz = PbSTD.StringToInt(jStockTemp.getAsString(PbSTEPDefine.STEP_BDBZ));
                        int nDJNum = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(TradeCode, tradeMarket, MMBZ, nBdbz);
                        int nCCNum = PbSTD.StringToInt(jStockTemp.getAsString(PbSTEPDefine.STEP_DQSL));
                        int iCanPcNum = nCCNum - nDJNum;
                        if (iCanPcNum < 0)
                            iCanPcNum = 0;

                        KyNum = PbSTD.IntToString(iCanPcNum);
                    }
                    option.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(KyNum)));

                    // Days run from the market's current trade date to StrikeDate, and stay 0
                    // without option details.
                    int days = 0;
                    if (pbStockRecord.OptionRecord != null) {
                        int marketID = pbStockRecord.MarketID;
                        int strCurrentTradeDate = PbHQDataManager.getInstance().getMarketTradeDate(marketID);
                        days = PbViewTools.getDaysDruationFromToday(strCurrentTradeDate, pbStockRecord.OptionRecord.StrikeDate);
                    }
                    option.setDays(days);
                    String dueDays = "";
                    // Positive days give "剩余N天"; zero with a StrikeDate above 0 gives "剩余0天" for
                    // the buyer and "等待权利方行权" for the seller; zero without one gives "剩余--天";
                    // negative days give an empty label.
                    if (days > 0) {
                        dueDays = String.format("剩余%d天", days);
                        option.setDueDays(dueDays);
                    } else if (days == 0) {
                        if (pbStockRecord.OptionRecord != null && pbStockRecord.OptionRecord.StrikeDate > 0) {
                            if (MMBZ) {
                                dueDays = String.format("剩余0天");
                            } else {
                                dueDays = String.format("等待权利方行权");
                            }
                            option.setDueDays(dueDays);
                        } else {
                            dueDays = String.format("剩余--天");
                            option.setDueDays(dueDays);
                        }
                    } else {
                        dueDays = String.format("");
                        option.setDueDays(dueDays);
                    }
                    {
                        // Margin is parsed and shown with two decimals.
                        String strBaoZJ = jStockTemp.getAsString(PbSTEPDefine.STEP_BZJ);
                        float fBaoZJ = PbSTD.StringToValue(strBaoZJ);
                        strBaoZJ = String.format("%." + 2 + "f", fBaoZJ);
                        option.setBaoZJ(strBaoZJ);
                    }
                } else {
                    // Without a quote only the raw average price and a "--" profit are set;
                    // average price, available count, expiry and margin keep whatever
                    // PbFutureOption starts with.
                    option.setOriginalAveragePrice(jStockTemp.getAsString(PbSTEPDefine.STEP_MRJJ));
                    option.setFDYK("--");
                }
                stockList.add(option);
            }
        }
    }

    /**
     * 订阅持仓合约的行情。
     *
     * @return 行情订阅的结果；列表为空时返回 -1。
     */
    public int subscribeLatestMarketInfo(List<PbFutureOption> hqStatusList, int nOwner, int nReceiver) {
        if (PbTradeDetailUtils.isListEmpty(hqStatusList)) {
            return -1;
        }
        String contractData;
        PbJSONArray requestData = new PbJSONArray();
        for (int i = 0; i < hqStatusList.size(); i++) {
            PbFutureOption pbHQStatus = hqStatusList.get(i);
            if (pbHQStatus == null) {
                continue;
            }

            // Null elements are skipped; each remaining one becomes an object with its quote
            // market under "2" and code under "3", and the array is wrapped under "1" before
            // HQSubscribe with type 0.
            PbJSONObject item = new PbJSONObject();
            int itemMarket = pbHQStatus.getHqMarket();
            item.put("2", PbSTD.IntToString(itemMarket), false);
            item.put("3", pbHQStatus.getHqCode(), false);
            requestData.add(item.getString());
        }

        PbJSONObject requestContent = new PbJSONObject();
        requestContent.put("1", requestData.getString(), true);
        int type = 0;
        contractData = requestContent.toJSONString();

        return PbHQController.getInstance().HQSubscribe(nOwner, nReceiver, type, contractData);
    }

    /**
     * 更新持仓列表信息。
     */
    public synchronized void updateStockList(JSONObject tradeData) {

        // Refreshes current price and floating profit of the existing entries in place, using the
        // raw average price stored by initStockList as cost and the stored held count as quantity.
        List<PbFutureOption> hqStatusList = getAllStockList();
        JSONArray jQTCCSLitem = null;
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData != null) {
            JSONObject jStock = pbTradeData.GetHoldStock();
            if (jStock != null) {
                // queryQuantityPerHand also writes the multiplier back into the held entries; when
                // it returns null every entry uses multiplier 1.
                jQTCCSLitem = queryQuantityPerHand();
            }
        }
        if (PbTradeDetailUtils.isListEmpty(hqStatusList)) {
            return;
        }
        for (int i = 0; i < hqStatusList.size(); i++) {
            PbFutureOption pbHQStatus = hqStatusList.get(i);
            short hqMarket = pbHQStatus.getHqMarket();
            String hqCode = pbHQStatus.getHqCode();
            PbStockRecord pbStockRecord = new PbStockRecord();
            float oPrice = PbSTD.StringToValue(pbHQStatus.getOriginalAveragePrice().toString());   //成本价
            float fiveSell5 = PbSTD.StringToValue(pbHQStatus.getCcNum().toString());
            int nCanOrderNum = 1;
            if (jQTCCSLitem != null) {
                JSONObject jQTCCSLItem = (JSONObject) jQTCCSLitem.get(i);
                if (jQTCCSLItem != null) {
                    nCanOrderNum = (int) PbSTD.StringToValue(jQTCCSLItem.getAsString(PbSTEPDefine.STEP_MSSL));
                }
            }
            pbHQStatus.setMSSL(nCanOrderNum);
            boolean QHQQ = pbHQStatus.isQHQQ();
            boolean GZQQ = pbHQStatus.isGZQQ();

            double plyk = 0;  //浮动盈亏
            float fCurrentPrice = 0;
            if (!QHQQ && !GZQQ) {  //期货

                boolean result = PbHQDataManager.getInstance().getHQData(pbStockRecord, hqMarket, hqCode, 0);
                // Without a quote record the entry keeps its previous price and profit.
                if (result) {
                    fCurrentPrice = PbViewTools.getPriceByFieldNo(5, pbStockRecord);
                    pbHQStatus.setNowPrice(Float.toString(fCurrentPrice));

                    String plStr = "";  //浮动盈亏
                    {
                        if (pbHQStatus.getMMBZ() == true)
                            plyk = (double) (fCurrentPrice - oPrice) * nCanOrderNum * fiveSell5;
                        else
                            plyk = (double) (oPrice - fCurrentPrice) * nCanOrderNum * fiveSell5;

                        plStr = String.format("%." + 2 + "f", plyk);
                        pbHQStatus.setFDYK(plStr);
                    }
                    // The listener hears of futures entries only, and only while a handler is set;
                    // option entries are updated without notice.
                    if (dataPushProcessedListener != null && handler != null) {
                        dataPushProcessedListener.onDataPushProcessed(i);
                    }
                }
            } else {  //期权
                boolean result = PbHQDataManager.getInstance().getHQData(pbStockRecord, hqMarket, hqCode, 0);

                if (result) {
                    fCurrentPrice = PbViewTools.getPriceByFieldNo(5, pbStockRecord);
                    pbHQStatus.setNowPrice(Float.toString(fCurrentPrice));

                    String plStr = "";  //浮动盈亏
                    // Option profit is 0 when the quote has no option details, otherwise the same
                    // formula as futures.
                    if (pbStockRecord.OptionRecord == null)
                        plyk = 0;
                    else {

                        if (pbHQStatus.getMMBZ() == true)
                            plyk = (double) (fCurrentPrice - oPrice) * nCanOrderNum * fiveSell5;
                        else
                            plyk = (double) (oPrice - fCurrentPrice) * nCanOrderNum * fiveSell5;
                    }

                    plStr = String.format("%." + 2 + "f", plyk);
                    pbHQStatus.setFDYK(plStr);
                }
            }
        }
    }

    public String getAverageBidPrice(JSONObject jsonObject) {

        // Returns null for a null input; otherwise STEP_MRJJ is parsed and shown with two
        // decimals, e.g. "3500.456" gives "3500.46".
        if (jsonObject == null) {
            return null;
        }
        return String.format("%.2f", PbSTD.StringToDouble(jsonObject.getAsString(PbSTEPDefine.STEP_MRJJ)));
    }

    /**
     * 获取累加总浮盈。
     */
    public String getTotalFloating() {
        return totalFloating;
    }

    /**
     * 计算累加总浮盈。
     */
    public synchronized void calculateSumGainLosses() {
        // Adds each entry's FDYK that isNumeric accepts, so "--" entries are skipped, then adds
        // STEP_PCFDYK of the first money entry; e.g. 200.00, --, -50.00 and 30 give "180.0".
        List<PbFutureOption> list = getAllStockList();
        double sumProfit = 0.f;
        for (int i = 0; i < list.size(); i++) {
            String profit = list.get(i).getFDYK().toString();
            if (PbTradeDetailUtils.isNumeric(profit)) {
                sumProfit += PbSTD.StringToDouble(profit);
            }
        }
        String floatingSum = "";
        JSONArray money = (JSONArray) getMoney().get("data");
        // An empty money array or a null first entry returns before totalFloating is touched, so
        // the previous total remains.
        if (PbTradeDetailUtils.isListEmpty(money)) {
            return;
        }
        JSONObject firstMoney = (JSONObject) money.get(0);
        if (firstMoney == null) {
            return;
        }
        floatingSum = firstMoney.getAsString(PbSTEPDefine.STEP_PCFDYK);
        // An empty or missing value is replaced by "0" when isNumeric rejects it.
        if (TextUtils.isEmpty(floatingSum)) {
            if (!PbTradeDetailUtils.isNumeric(floatingSum)) {
                floatingSum = "0";
            }
        }

        double nowComposition_Num = PbSTD.StringToDouble(floatingSum);
        sumProfit += nowComposition_Num;
        totalFloating = String.valueOf(sumProfit);
    }

    /**
     * Returns the live list itself, so callers see later rebuilds and updates.
     */
    public List<PbFutureOption> getAllStockList() {
        return stockList;
    }

    /**
     * 查询合约每手数量信息，写入持仓数据的 "244" 字段。
     */
    public JSONArray queryQuantityPerHand() {
        // Writes getHYCS for each held code and market into STEP_MSSL of the holding entries
        // themselves and returns that array, so later readers of the holding reply see the values;
        // the clone is consulted only for the emptiness check.
        JSONObject jStock = currentTradeData().GetHoldStock();
        JSONObject clone;
        if (jStock == null) {
            return null;
        } else {
            clone = (JSONObject) jStock.clone();
        }
        JSONArray jStockArray = (JSONArray) jStock.get("data");

        if (jStockArray == null) {
            return null;
        }

        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return null;
        }

        ArrayList<PbTradeDataItem> optionInfoList = data.getCanTradeOptionList();
        if (optionInfoList == null) {
            return null;
        }

        JSONArray newStockArray = (JSONArray) clone.get("data");
        if ((newStockArray == null || newStockArray.size() <= 0)) {
            return null;
        }
        for (int i = 0; i < jStockArray.size(); i++) {
            JSONObject jStockTemp = (JSONObject) jStockArray.get(i);
            String tradeCode = jStockTemp.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = jStockTemp.getAsString(PbSTEPDefine.STEP_SCDM);

            // An empty tradable-option list leaves every STEP_MSSL as delivered.
            if (optionInfoList.size() > 0) {
                int nHYCS = data.getHYCS(tradeMarket, tradeCode);
                jStockTemp.put(PbSTEPDefine.STEP_MSSL, String.valueOf(nHYCS));
            }
        }

        return jStockArray;
    }
}
