/*
 * Helpers for an option quick-trade screen, built on the shared singletons PbJYDataManager (trade
 * data and user), PbHQDataManager (quotes) and PbUIManager. They read holding rows to work out
 * closable quantities, build the price-box text for each price mode, and look up per-contract
 * margin values. requestKMMSL posts a delayed task that calls getPriceEditContent for both
 * directions and then sends two max-quantity requests. predictWtStatusChangedWithHQPush schedules
 * queryPossibleDeals, which uses getTradeDelayMillis on pending orders to decide whether to
 * schedule a follow-up trade query. The remaining helpers attach a lifecycle fragment or dismiss a
 * keyboard popup on touch.
 */
package com.galrero.fenrira.stockdetail.option.quicktrade;

import android.app.Activity;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbInterfaceActivityLifeChanged;
import com.galrero.fenrira.utils.PbLifecycleFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionQuickTradeUtils {

    /**
     * Price modes 0 to 2 have named branches in getPriceEditContent, which also handles 3, 4 and
     * -1; any other mode falls through to the "市价" text.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    /**
     * Returned in place of a price whenever the chosen quote field is null, empty or already equal
     * to this text.
     */
    public static final String DEFAULT_PRICE_STR = "--";

    /**
     * Both values must be non-empty, so a blank field never matches a blank contract ID in
     * refreshDWBZJ.
     */
    private static boolean equalsNonEmptyIgnoreCase(String s1, String s2) {
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            return false;
        } else {
            return s1.equalsIgnoreCase(s2);
        }
    }

    /**
     * A null record falls back to 4 decimal places for price formatting.
     */
    private static short getPriceDecimal(PbStockRecord stockRecord) {
        return (stockRecord == null) ? 4 : stockRecord.PriceDecimal;
    }

    /**
     * 获取持仓数据
     */
    public static JSONObject getCCData() {
        // With no current trade data, a new empty object is returned, so callers such as
        // getKePingNum get an object with no "data" array.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject jsonObject = null;
        if (tradeData != null) {
            jsonObject = tradeData.getHoldStock_Original();
        } else {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    /*
     * 获取持仓可用
     */
    public static String getChicangKeyongNum(JSONObject currentData) {
        // A null row gives "0"; otherwise the value of field "137" is used unless it is the
        // invalid marker below.
        String result = "0";
        if (currentData == null) {
            return result;
        }

        result = currentData.getAsString("137");
        // When field "137" holds the invalid marker, the count is rebuilt as field "135" minus
        // both frozen counts and clamped at zero. For example, 10 − 3 − 2 = 5, while 10 − 8 − 5 =
        // −3 becomes 0.
        if (result.equalsIgnoreCase("-99999999")) {
            //可用数量无效时自己计算可用
            String contractId = currentData.getAsString("63");
            String marketStr = currentData.getAsString("54");
            String cjCostStr = currentData.getAsString("112");
            float fCjcost = PbSTD.StringToValue(cjCostStr);
            // A cost that parses to zero is passed to GetPingDJSL as a flag, so zero-cost rows can
            // be counted separately.
            boolean isZeroCall = fCjcost == 0;

            int pingdDjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(contractId, marketStr, isZeroCall);
            int xqDjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(contractId, marketStr);

            String ccsl = currentData.getAsString("135");//持仓数量
            // The cast drops any fractional part of the parsed field "135" before the frozen
            // counts are subtracted.
            int tmpval = (int) PbSTD.StringToValue(ccsl) - pingdDjsl - xqDjsl;
            if (tmpval < 0) {
                tmpval = 0;
            }
            result = PbSTD.IntToString(tmpval);
        }

        return result;
    }

    /*
     * @return 可用持仓 [0]零成本持仓   [1]普通持仓  [2]备兑持仓
     */
    public static int[] getKePingNum(PbStockRecord dataRecord) {
        // Returns null for a null record or a missing "data" array; otherwise it returns a
        // three-slot array that starts at zero.
        if (dataRecord == null) {
            return null;
        }
        JSONObject ccData = getCCData();
        JSONArray cdArray = (JSONArray) ccData.get("data");
        if (cdArray == null) {
            return null;
        }
        int[] result = {0, 0, 0};
        int ccSize = cdArray.size();
        for (int i = 0; i < ccSize; i++) {
            JSONObject cdJOb = (JSONObject) cdArray.get(i);
            String ccMarket = cdJOb.getAsString("54");
            String contractId = cdJOb.getAsString("63");
            // 转换成行情市场代码
            StringBuffer sbExchangeCodeRet = new StringBuffer();
            // Each holding's trade market and code are converted to the quote market ID and
            // exchange code, so they can be compared with the record's HQRecord.
            short sMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(ccMarket, contractId, sbExchangeCodeRet, null);
            String strExchangeCode = sbExchangeCodeRet.toString();
            PbHQRecord pbhqRec = dataRecord.HQRecord;
            // Only rows whose quote market equals the record's and whose code matches (ignoring
            // case) are counted. Several matching rows add into the same slots.
            if (pbhqRec != null && pbhqRec.MarketID == sMarketID && pbhqRec.ContractID.equalsIgnoreCase(strExchangeCode)) {
                //持仓成本
                float cjCost = PbSTD.StringToValue(cdJOb.getAsString("112"));
                //备兑标志
                float bdFlag = PbSTD.StringToValue(cdJOb.getAsString("125"));
                boolean isZeroCall = cjCost == 0;
                boolean isBdCang = bdFlag == 1;
                String num = getChicangKeyongNum(cdJOb); // 可平数量

                // Covered rows with non-zero cost go to slot 2, uncovered rows with non-zero cost
                // to slot 1, and uncovered zero-cost rows to slot 0. Covered zero-cost rows go
                // nowhere. Example rows (flag 0, cost 1.2, 3), (flag 0, cost 0, 2) and (flag 1,
                // cost 0.5, 4) give {2, 3, 4}.
                if (isBdCang && !isZeroCall) {
                    // 可用备兑持仓数
                    result[2] += PbSTD.StringToInt(num);
                } else if (!isBdCang) {
                    if (!isZeroCall) {// 可用普通持仓数
                        result[1] += PbSTD.StringToInt(num);
                    } else { //零持仓
                        result[0] += PbSTD.StringToInt(num);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Must run off the main thread, and the class lock makes concurrent callers run one at a time.
     * Returns null when there is no trade data, no holding map or an empty "data" array; otherwise
     * it returns that same array.
     */
    @WorkerThread
    public static synchronized JSONArray getMoenyData() {
        OptionStockUtils.checkIfMainThread("refreshPositionData invoked in main thread");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return null;
        }
        HashMap jsonObject = tradeData.GetHoldStock();
        if (jsonObject == null) {
            return null;
        }
        JSONArray array = (JSONArray) jsonObject.get("data");
        if (array == null || array.size() == 0) {
            return null;
        }

        //主要目的是获取期权行情
        for (int i = array.size() - 1; i > -1; i--) {

            JSONObject cc = (JSONObject) array.get(i);
            String cjcost = cc.getAsString("112");
            float fcjcost = PbSTD.StringToValue(cjcost);
            int costSign = fcjcost > 0.0f ? 1 : fcjcost == 0.0f ? 0 : -1;
            PbStockRecord optionRecord = new PbStockRecord();
            String contractId = cc.getAsString("63");
            String marketStr = cc.getAsString("54");

            StringBuffer sb = new StringBuffer();
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketStr, contractId, sb, new StringBuffer());

            contractId = sb.toString();
            PbHQDataManager.getInstance().getHQData(optionRecord, marketID, contractId, 0);
        }

        return array;
    }


    /**
     * 获取价格框显示的编辑内容
     *
     * @param buySell  买卖方向 '0'-买入  '1'-卖出
     * @param optionRecord 期权行情记录
     * @param isChaoYiUse 是否使用了期权买卖超一档功能
     * @param WTPriceMode 委托价格
     * @param priceStep 期权最小变动价位
     * @param defaultPriceStr 默认值
     * @return 应该显示的价格内容
     */
    public static String getPriceEditContent(char buySell, PbStockRecord optionRecord, boolean isChaoYiUse
            , int WTPriceMode, float priceStep, CharSequence defaultPriceStr) {

        // A null record gives an empty string, while a missing quote in modes 0 to 2 gives "--".
        if (optionRecord == null) {
            return "";
        }
        String priceContent;

        // Mode -1 skips all quote lookups and returns the caller's default text through
        // String.valueOf.
        if ((WTPriceMode != -1)) {
            // The stored setting is a count of price steps, default "0"; the offset passed to
            // getPriceByStep is that count times priceStep. For example, "2" with a step of 0.0001
            // gives 0.0002.
            String strAdjPrice = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
            switch (WTPriceMode) {
                // Mode 0 reads the buy price for a sell and the sell price for a buy, which is the
                // opposite side of the book.
                case PRICE_MODE_DSJ:
                    if (buySell == '1') {// 卖出
                        priceContent = PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                            return DEFAULT_PRICE_STR;
                        }
                        // When the adjustment is on, getPriceByStep gets false for sells and true
                        // for buys, the same in every mode. The result is then passed through
                        // getProPriceResult with the step and decimal count.
                        if (isChaoYiUse) { //买卖超一档
                            String cjPrice = PbViewTools.getPriceByStep(priceContent, PbSTD.StringToInt(strAdjPrice) * priceStep, false, getPriceDecimal(optionRecord));
                            priceContent = PbViewTools.getProPriceResult(cjPrice, priceStep + "", getPriceDecimal(optionRecord));
                        }
                    } else {
                        priceContent = PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                            return DEFAULT_PRICE_STR;
                        }
                        if (isChaoYiUse) {
                            String cjPrice = PbViewTools.getPriceByStep(priceContent, PbSTD.StringToInt(strAdjPrice) * priceStep, true, getPriceDecimal(optionRecord));
                            priceContent = PbViewTools.getProPriceResult(cjPrice, priceStep + "", getPriceDecimal(optionRecord));
                        }

                    }
                    break;
                case PRICE_MODE_ZXJ:
                    // Mode 1 reads the latest price for both directions; only the adjustment flag
                    // differs by side.
                    priceContent = PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                        return DEFAULT_PRICE_STR;
                    }
                    if (buySell == '1') {
                        if (isChaoYiUse) {
                            String cjPrice = PbViewTools.getPriceByStep(priceContent, PbSTD.StringToInt(strAdjPrice) * priceStep, false, getPriceDecimal(optionRecord));
                            priceContent = PbViewTools.getProPriceResult(cjPrice, priceStep + "", getPriceDecimal(optionRecord));
                        }
                    } else {
                        if (isChaoYiUse) {
                            String cjPrice = PbViewTools.getPriceByStep(priceContent, PbSTD.StringToInt(strAdjPrice) * priceStep, true, getPriceDecimal(optionRecord));
                            priceContent = PbViewTools.getProPriceResult(cjPrice, priceStep + "", getPriceDecimal(optionRecord));
                        }
                    }
                    break;
                // Mode 2 is the mirror of mode 0: a sell reads the sell price and a buy reads the
                // buy price.
                case PRICE_MODE_GDJ:
                    // 固定价
                    if (buySell == '1') {
                        priceContent = PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                            return DEFAULT_PRICE_STR;
                        }
                        if (isChaoYiUse) {
                            String cjPrice = PbViewTools.getPriceByStep(priceContent, PbSTD.StringToInt(strAdjPrice) * priceStep, false, getPriceDecimal(optionRecord));
                            priceContent = PbViewTools.getProPriceResult(cjPrice, priceStep + "", getPriceDecimal(optionRecord));
                        }
                    } else {
                        priceContent = PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                            return DEFAULT_PRICE_STR;
                        }
                        if (isChaoYiUse) {
                            String cjPrice = PbViewTools.getPriceByStep(priceContent, PbSTD.StringToInt(strAdjPrice) * priceStep, true, getPriceDecimal(optionRecord));
                            priceContent = PbViewTools.getProPriceResult(cjPrice, priceStep + "", getPriceDecimal(optionRecord));
                        }
                    }
                    break;
                // Modes 3 and 4 return the up or down price field as it comes, with no "--" check
                // and no step adjustment.
                case 3:
                    priceContent = PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    break;
                case 4:
                    priceContent = PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    break;
                // Any other mode, including the values that getSJType maps to letters, shows the
                // text "市价" instead of a number.
                default:
                    priceContent = "市价";
                    break;
            }
        } else {
            priceContent = String.valueOf(defaultPriceStr);
        }
        return priceContent;
    }

    /*
     * 根据委托列表和行情计算是否有可能成交，有则延时发起委托查询
     */
    private static void queryPossibleDeals() {
        // A single quote record is reused for every pending order. The loop ends at the first
        // order that needs a delay, so at most one task is scheduled per call.
        ArrayList drwtList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        PbStockRecord stockRecord = new PbStockRecord();
        for (int i = 0; i < drwtList.size(); i++) {
            JSONObject drwtObj = (JSONObject) drwtList.get(i);
            String tradeMarket = drwtObj.getAsString("54");
            String contractId = drwtObj.getAsString("63");
            // The quote market is derived from the trade market, but the order's contract code is
            // used unchanged for the quote lookup.
            int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, contractId);
            if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) hqMarket, contractId, 0)) {
                long delayMillis = getTradeDelayMillis(drwtObj, stockRecord);
                if (delayMillis > 0) {
                    // 最短延时200毫秒
                    long interval = delayMillis < 200 ? 200 : delayMillis;
                    PbFrequencyControlUtils
                            .getInstance()
                            .addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(11, () -> {
                                PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
                                if (currentUser != null) {
                                    if ("1".equals(currentUser.getIncreQueryFlag())) {
                                        JSONObject query = new JSONObject();
                                        query.put("3", 6016);
                                        PbJYDataManager.getInstance().tradeIncreaseQuery(query.toJSONString());
                                    } else if ("2".equals(currentUser.getIncreQueryFlag())) {
                                        PbJYDataManager.getInstance().wtSynFlash();
                                    }
                                }
                                PbLog.d("根据行情判断可能成交==");
                            }, (int) interval));
                    return;
                }
            }
        }
    }

    /*
     * 通过行情计算可能成交   仅在开启增量查询时使用
     */
    public static void predictWtStatusChangedWithHQPush() {
        // Schedules only when a user exists and the flag is not "0"; a null flag also passes this
        // check. The task uses id 12 and a 1000 interval.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null && !"0".equals(currentUser.getIncreQueryFlag())) {
            PbFrequencyControlUtils
                    .getInstance()
                    .addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(12, () -> PbOptionQuickTradeUtils.queryPossibleDeals(), 1000,
                            false));
        }
    }

    /**
     * Returns 2000 for any order whose field "127" starts with a character other than '0' or '\0';
     * an empty or missing field counts as '0'. Field "117" equal to 0 selects the buy branch, and
     * any other value selects the sell branch.
     */
    private static long getTradeDelayMillis(JSONObject aStep, PbStockRecord stockRecord) {
        char buySellType;

        String buySell = aStep.getAsString("127");
        if (buySell != null && buySell.length() > 0) {
            buySellType = buySell.charAt(0);
        } else {
            buySellType = '0';
        }

        if ('0' != buySellType && buySellType != '\0') {
            return 2000;
        }

        long delayMillis = 0;

        float fValue = PbSTD.StringToValue(aStep.getAsString("117"));
        PbHQRecord hqRec = stockRecord.HQRecord;
        boolean bBuy = fValue == 0;
        // The current price is taken from field number 5 of the quote record, and the average from
        // the record's currentCJAveragePrice.
        float currentPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);

        float aimPrice = PbSTD.StringToValue(aStep.getAsString("129"));

        float avgPrice = (float) hqRec.currentCJAveragePrice;

        if (bBuy) {
            // 买入
            if (hqRec.sellPrice[0] < 1) {
                // 封停
                return 0;
            } else {
                // The tolerance is 9e-05. An aim price above the current price, or above a
                // non-zero average, by more than that gives 1000. For example, aim 0.1250 against
                // 0.1200 differs by 0.005, so the result is 1000. Within tolerance, the result is
                // 1000 only if currentCJ is positive.
                float deltPrice1 = aimPrice - currentPrice;
                if (deltPrice1 > 9e-05F || ((aimPrice - avgPrice) > 9e-05F && (avgPrice != 0))) {
                    // 没有到
                    return 1000;
                } else if ((deltPrice1 <= 9e-05F && deltPrice1 > -9e-05F)
                        || (((aimPrice - avgPrice) <= 9e-05F && (aimPrice - avgPrice) > -9e-05F) && (avgPrice != 0))) {
                    // 已经到了，如果有成交则延时1s
                    if (hqRec.currentCJ > 0) {
                        return 1000;
                    } else {
                        return 0;
                    }
                }
            }
        } else {
            // 卖出
            if (hqRec.buyPrice[0] < 1) {
                // 跌停
                return 0;
            } else {
                // For sells the test is mirrored: the current (or average) price minus the aim
                // price is compared with the same tolerance.
                float deltPrice1 = currentPrice - aimPrice;
                if (deltPrice1 > 9e-05F || ((avgPrice - aimPrice) > 9e-05F && (avgPrice != 0))) {
                    // 没有到
                    return 1000;
                } else if ((deltPrice1 <= 9e-05F && deltPrice1 > -9e-05F)
                        || (((avgPrice - aimPrice) <= 9e-05F && (avgPrice - aimPrice) > -9e-05F) && (avgPrice != 0))) {
                    // 已经到了，如果有成交则延时1s
                    if (hqRec.currentCJ > 0) {
                        return 1000;
                    } else {
                        return 0;
                    }
                }
            }
        }
        // Reached when the aim price lies beyond both prices on the far side by more than the
        // tolerance; the result is then 0.
        return delayMillis;
    }

    /*
     * 请求可买、可卖数量
     */
    private static void requestMaxOrderQuantities(PbStockRecord optionRecord, char sjType, boolean isChaoYiUsed
            , int WTPriceMode, int[] requestCodeArray, String zxjPrice, float priceStep) {
        // Does nothing unless trade data exists and the trade login flag is set. Results go into
        // slots 6 and 8 of the caller's array, so it must have at least 9 entries.
        PbTradeData tData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tData == null || !tData.mTradeLoginFlag) {
            return;
        }
        // 买入
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(optionRecord.MarketID, optionRecord.GroupFlag);
        String strGDZH = tData.GetGDZHFromMarket(tradeMarket, "");
        String xwh = tData.GetXWHFromMarket(tradeMarket);
        // Both prices are built with the same mode and settings; zxjPrice is used only when the
        // mode is -1.
        String buyPrice = getPriceEditContent('0', optionRecord, isChaoYiUsed, WTPriceMode, priceStep, zxjPrice);
        String sellPrice = getPriceEditContent('1', optionRecord, isChaoYiUsed, WTPriceMode, priceStep, zxjPrice);

        // The top page ID is passed as both request identifiers for the two quantity requests.
        int reqId = PbUIManager.getInstance().getTopPageId();
        requestCodeArray[6] = PbJYDataManager.getInstance().Request_KMSL(-1, reqId, reqId, tradeMarket, optionRecord.ContractID, '0', '0', buyPrice, strGDZH, xwh, 0, sjType);
        // 卖出
        requestCodeArray[8] = PbJYDataManager.getInstance().Request_KMSL(-1, reqId, reqId, tradeMarket, optionRecord.ContractID, '1', '0', sellPrice, strGDZH, xwh, 0, sjType);
    }

    /**
     * 刷新单位保证金数据    --  仅期权
     *
     * @param stockRecord
     * @return 长度为2的float数组，未找到对应记录时为默认值 {0, 0.0001}
     */
    public static float[] refreshDWBZJ(PbStockRecord stockRecord) {
        // Returns null for a null record. The default {0, 0.0001} is returned when trade data, the
        // list, its "data" array or HQRecord is missing, or when no row matches.
        if (stockRecord == null) {
            return null;
        }
        float[] tresult = {0.0f, 0.0001f};

        String tradeMarketID = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);

        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return tresult;
        }


        if (PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList() == null) {
            return tresult;
        }

        JSONArray wtArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");


        if (wtArray == null || stockRecord.HQRecord == null) {
            return tresult;
        }
        int wtSize = wtArray.size();
        JSONObject objWt;
        for (int i = 0; i < wtSize; i++) {
            objWt = (JSONObject) wtArray.get(i);
            String tmpMarket, tmpZqdm;
            tmpMarket = objWt.getAsString("54");
            tmpZqdm = objWt.getAsString("63");

            // A row matches when its non-empty field "1001" equals the quote contract ID, or field
            // "63" equals ExchContractID, and its market equals the converted trade market. The
            // first match wins, filling slot 0 from "280" and slot 1 from "245".
            if ((equalsNonEmptyIgnoreCase(objWt.getAsString("1001"), stockRecord.HQRecord.ContractID)
                    || tmpZqdm.equalsIgnoreCase(stockRecord.ExchContractID))
                    && tmpMarket.equalsIgnoreCase(tradeMarketID)) {
                tresult[0] = PbSTD.StringToValue(objWt.getAsString("280"));
                tresult[1] = PbSTD.StringToValue(objWt.getAsString("245"));
                break;
            }
        }
        return tresult;
    }

    /**
     * 请求可买、可卖数量
     */
    public static void requestKMMSL(PbStockRecord stockRecord, int WTPriceMode, boolean bFok, boolean isChaoYiUsed, int[] requestCodeArray, String zxjPrice, float priceStep) {
        // Skips a null record or an empty contract ID, then posts the work under id 241 with a 500
        // delay instead of running it inline.
        if (stockRecord == null || stockRecord.ContractID.isEmpty()) {
            return;
        }
        // The order type is fixed now, while the lambda keeps references to the record and the
        // array and reads them when it runs.
        final char sjType = getSJType(WTPriceMode, bFok);
        PbOptionRequestUtils.postTaskReplaceLastOne(241, () -> requestMaxOrderQuantities(stockRecord
                , sjType, isChaoYiUsed, WTPriceMode, requestCodeArray, zxjPrice, priceStep), 500, false);
    }

    /**
     * Modes 5, 6, 7 and 15 to 19 map to fixed letters and ignore bFok. Any other mode gives 'q'
     * with FOK and '0' without; for example, mode 0 with FOK gives 'q', and mode 6 gives 'p'
     * either way.
     */
    public static char getSJType(int WTPriceMode, boolean bFok) {
        char sjType;
        if (WTPriceMode == 5) {
            sjType = 'o';
        } else if (WTPriceMode == 6) {
            sjType = 'p';
        } else if (WTPriceMode == 7) {
            sjType = 'r';
        } else if (WTPriceMode == 15) {
            sjType = 's';
        } else if (WTPriceMode == 16) {
            sjType = 't';
        } else if (WTPriceMode == 17) {
            sjType = 'u';
        } else if (WTPriceMode == 18) {
            sjType = 'v';
        } else if (WTPriceMode == 19) {
            sjType = 'w';
        } else {
            sjType = bFok ? 'q' : '0';
        }
        return sjType;
    }

    /**
     * Adds a headless PbLifecycleFragment tagged "empty". commit schedules the transaction rather
     * than running it at once, and the listener is set right after. Each call adds another
     * fragment.
     */
    public static void setActivityLifeCallback(Activity aim, PbInterfaceActivityLifeChanged callback) {
        PbLifecycleFragment fragment = new PbLifecycleFragment();
        aim
                .getFragmentManager()
                .beginTransaction()
                .add(fragment, "empty")
                .commit();
        fragment.setActivityLifeChangedListener(callback);
    }

    /**
     * The listener is installed only if the popup is showing at call time. On ACTION_UP above
     * titleHeight, it dismisses the popup if it is still showing. It stays set afterwards and
     * returns false in every case.
     */
    public static void setKeyboardTouchEvent(PbMarketDetailActivity activity, PopupWindow mKeyBoard, int titleHeight) {
        if (activity != null && mKeyBoard != null && mKeyBoard.isShowing()) {
            float y = titleHeight;
            activity.setTouchListener(event -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (y > event.getY()) {
                        if (mKeyBoard != null) {
                            if (mKeyBoard.isShowing()) {
                                mKeyBoard.dismiss();
                            }
                        }
                    }
                }
                return false;
            });
        }
    }

    /**
     * Same behaviour as the detail-activity overload, installed on the home activity's touch
     * listener.
     */
    public static void setKeyboardTouchEvent(PbFirstMainActivity activity, PopupWindow mKeyBoard, int titleHeight) {
        if (activity != null && mKeyBoard != null && mKeyBoard.isShowing()) {
            float y = titleHeight;
            activity.setTouchListener(event -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (y > event.getY()) {
                        if (mKeyBoard != null) {
                            if (mKeyBoard.isShowing()) {
                                mKeyBoard.dismiss();
                            }
                        }
                    }
                }
                return false;
            });
        }
    }
}
