/*
 * Static helpers for the option and stock trade pages. They turn trade records into order price
 * text, read a quote record's current price, sum floating gain across holdings and subscribe to
 * quotes for every held contract. The two @WorkerThread methods call checkIfMainThread first, so
 * calling them on the UI thread throws. calStockFloatingGainTotal prices each holding through
 * getStockNowPrice. Both it and requestPositionHQPushData map a trade market and code to quote
 * data through PbTradeData.
 */
package com.galrero.fenrira.trade.optionandstockpages.utils;

import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.WorkerThread;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.stocks.interfaces.IMappingData;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权与股票页面使用的工具类.
 */
public final class OptionStockUtils {

    /**
     * Private because the class holds only static methods and is never instantiated.
     */
    private OptionStockUtils() {
    }

    /**
     * 计算持仓浮动盈亏合计：(现价 - 成本价) * 数量 的总和
     *
     * @param datas 持仓列表
     * @return 浮动盈亏合计，按合约价格小数位格式化；列表为空时返回"--".
     */
    @WorkerThread
    public static String calStockFloatingGainTotal(JSONArray datas) {
        // The thread check runs before the empty check, so even an empty list throws on the main
        // thread.
        checkIfMainThread("calStockFloatingGainTotal can not be called in mainthread");
        BigDecimal result = BigDecimal.ZERO;
        // Starts at 3 and is overwritten by the PriceDecimal of each holding whose name table
        // entry is found, even if its quote lookup then fails, so the last such holding sets the
        // formatting.
        int reserved = 3;

        if (PbTradeDetailUtils.isListEmpty(datas)) {
            return "--";
        }

        for (Object data : datas) {
            //遍历持仓查询合约code
            JSONObject positionItem = (JSONObject) data;
            String tradeMarket = positionItem.getAsString("54");
            String tradeCode = positionItem.getAsString("63");
            PbNameTableItem nameTableItem = PbTradeData.getNameTableItemFromTradeMarket(tradeMarket, tradeCode);
            if (nameTableItem != null) {
                reserved = nameTableItem.PriceDecimal;
            }
            PbStockRecord positionStockRecord = new PbStockRecord();
            // The null test comes first so a missing entry is never dereferenced; holdings with no
            // entry or no quote data add nothing to the sum.
            if (nameTableItem == null || !PbHQDataManager.getInstance().getHQData(positionStockRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag)) {
                continue;
            }

            BigDecimal nowPrice = getStockNowPrice(positionStockRecord);

            BigDecimal buyNumber = BigDecimal.ZERO;
            BigDecimal costPrice = BigDecimal.ZERO;
            // A cost or quantity that fails to parse stays zero: zero quantity makes the holding
            // add nothing, while zero cost makes it add the full price times quantity.
            try {
                costPrice = new BigDecimal(positionItem.getAsString("139"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                buyNumber = new BigDecimal(positionItem.getAsString("135"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adds (now − cost) × quantity; for example now 10.50, cost 10.00 and quantity 200 add
            // 100.00.
            result = result.add(nowPrice.subtract(costPrice).multiply(buyNumber));
        }

        return PbTradeDetailUtils.formatWithDigits(result.toPlainString(), reserved);
    }

    /**
     * Throws a RuntimeException carrying msg only when the current thread is the main looper's
     * thread; on any other thread it returns without effect.
     */
    public static void checkIfMainThread(String msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            RuntimeException runtimeException = new RuntimeException(msg);
            throw runtimeException;
        }
    }

    /**
     * Picks the theme's up, down or equal color from the sign of the value parsed by
     * PbSTD.StringToValue, so a value below zero gets the down color and exactly zero the equal
     * color.
     */
    public static @ColorRes
    int getColorByNumber(CharSequence content) {
        int color;
        float value = PbSTD.StringToValue(String.valueOf(content));
        if (value > 0) {
            color = PbThemeManager.getInstance().getUpColor();
        } else if (value < 0) {
            color = PbThemeManager.getInstance().getDownColor();
        } else {
            color = PbThemeManager.getInstance().getEqualColor();
        }
        return color;
    }

    /**
     * Case-sensitive: "middle" centers, "right" aligns right and vertically centered, and anything
     * else, null included, aligns left and vertically centered.
     */
    public static int getGravity(String align) {
        int gravity;
        if (null != align && align.equals("middle")) {
            gravity = Gravity.CENTER;
        } else if (null != align && align.equals("right")) {
            gravity = Gravity.RIGHT | Gravity.CENTER;
        } else {
            gravity = Gravity.LEFT | Gravity.CENTER;
        }

        return gravity;
    }

    /**
     * Decimal places come from the market found for the record's market and code. A null or "0"
     * price type gives the formatted price; "r" in either case gives the market FOK label; "q"
     * gives the formatted price plus a smaller " FOK" suffix; any other non-empty type gives the
     * plain market label; an empty type falls through to the formatted price.
     */
    public static CharSequence getPrice(JSONObject tradeInfo) {
        StringBuffer codeText = new StringBuffer();
        StringBuffer nameText = new StringBuffer();
        int reserved = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(tradeInfo, codeText, nameText), codeText.toString());
        String priceTypeText = tradeInfo.getAsString("127");
        String priceText = tradeInfo.getAsString("129");
        if (priceTypeText == null || priceTypeText.equals("0")) {
            return PbTradeDetailUtils.formatWithDigits(priceText, reserved);
        } else {
            if (String.valueOf('r').equalsIgnoreCase(priceTypeText)) {
                return new StringBuilder("市价FOK");
            } else if (String.valueOf('q').equalsIgnoreCase(priceTypeText)) {
                SpannableString fok = new SpannableString(" FOK");
                String mNewPrice = PbTradeDetailUtils.formatWithDigits(priceText, reserved);
                SpannableStringBuilder mShowPriceString = new SpannableStringBuilder();
                mShowPriceString.append(mNewPrice);

                // The span covers the whole suffix, its leading space included, and sizes it with
                // the pb_xxh_font13 dimension.
                fok.setSpan(new AbsoluteSizeSpan(PbGlobalData.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.pb_xxh_font13)), 0,
                        fok.length(), Gravity.CENTER);
                mShowPriceString.append(fok);
                return mShowPriceString;
            } else if (!TextUtils.isEmpty(priceTypeText)) {
                return "市价";
            } else if (!priceText.equalsIgnoreCase("0")) {
                return PbTradeDetailUtils.formatWithDigits(priceText, reserved);
            }
        }
        return PbTradeDetailUtils.formatWithDigits(priceText, reserved);
    }

    /**
     * Gives the live price rounded by PbViewTools.round with 3 as text, "--" when that text is not
     * numeric or not above zero, and "0", the initial value, if an exception is thrown.
     */
    public static String getShownStockNowPrice(PbStockRecord mCurrentRecord) {
        BigDecimal result = BigDecimal.ZERO;
        try {
            String nowPrice = PbViewTools.round(PbViewTools.getStringByFieldID(mCurrentRecord, PbHQDefine.FIELD_HQ_NOW), 3);
            if (PbTradeDetailUtils.isNumeric(nowPrice) && PbSTD.StringToDouble(nowPrice) > 0) {
                result = new BigDecimal(nowPrice);
            } else {
                return "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Unlike getShownStockNowPrice it keeps the price unrounded; a live price that is not numeric
     * or not positive is replaced by the last base price from PbDataTools, formatted with the
     * record's PriceDecimal and PriceRate, and any exception leaves BigDecimal.ZERO.
     */
    public static BigDecimal getStockNowPrice(PbStockRecord mCurrentRecord) {
        BigDecimal result = BigDecimal.ZERO;
        try {
            String nowPrice = PbViewTools.getStringByFieldID(mCurrentRecord, PbHQDefine.FIELD_HQ_NOW);
            if (PbTradeDetailUtils.isNumeric(nowPrice) && PbSTD.StringToDouble(nowPrice) > 0) {
                result = new BigDecimal(nowPrice);
            } else {
                int lastBasePrice = PbDataTools.getLastBasePrice(mCurrentRecord);
                nowPrice = PbViewTools.getStringByPrice(lastBasePrice, lastBasePrice, mCurrentRecord.PriceDecimal, mCurrentRecord.PriceRate);
                result = new BigDecimal(nowPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stock counterpart of getPrice: null, empty or "0" gives the formatted price, "d" the market
     * FOK label, "c" the market FAK label and any other type the plain market label, with no
     * spans.
     */
    public static CharSequence getStockPrice(JSONObject tradeInfo) {
        StringBuffer codeText = new StringBuffer();
        StringBuffer nameText = new StringBuffer();
        int reserved = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(tradeInfo, codeText, nameText), codeText.toString());
        String priceTypeText = tradeInfo.getAsString("127");
        String priceText = tradeInfo.getAsString("129");
        if ("0".equalsIgnoreCase(priceTypeText) || priceTypeText == null || TextUtils.isEmpty(priceTypeText)) {
            return PbTradeDetailUtils.formatWithDigits(priceText, reserved);
        } else {
            if (String.valueOf('d').equalsIgnoreCase(priceTypeText)) {
                return "市价FOK";
            } else if (String.valueOf('c').equalsIgnoreCase(priceTypeText)) {
                return "市价FAK";
            } else {
                return "市价";
            }
        }
    }

    /**
     * Only null, an empty Collection or an empty Map count as empty; any other object, an empty
     * String included, returns false.
     */
    public static boolean isEmpty(Object data) {
        if (data == null) {
            return true;
        }
        if (data instanceof Collection) {
            return ((Collection) data).size() == 0;
        }
        if (data instanceof Map) {
            return ((Map) data).size() == 0;
        }
        return false;
    }

    /**
     * Rewrites one field of trade in place with listener.map's result; a null record or a missing
     * or empty value leaves trade unchanged and listener uncalled.
     */
    public static void mapData(JSONObject trade , String tag, IMappingData listener) {
        if (trade == null) {
            return;
        }

        String data = trade.getAsString(tag);

        if (TextUtils.isEmpty(data)) {
            return;
        }

        trade.put(tag, listener.map(data));
    }

    /**
     * Subscribes to quote pushes for each distinct contract in the current account's holdings,
     * taken from the "data" array of GetHoldStock, and returns what HQSubscribe returns; a missing
     * map or array still sends a request with an empty list.
     */
    @WorkerThread
    public static int requestPositionHQPushData(int mOwner, int mReceiver) {
        checkIfMainThread("requestPositionHQPushData can not be called from main thread");
        List<PbCodeInfo> codeInfos = new ArrayList<>();
        PbTradeData jyHoldData = PbJYDataManager.getInstance().getCurrentTradeData();
        HashMap<String, Object> retTradeCmdItem = jyHoldData.GetHoldStock();
        JSONArray retJSONArray;
        if (null != retTradeCmdItem) {
            retJSONArray = (JSONArray) retTradeCmdItem.get("data");
            if (null != retJSONArray) {
                for (int i = 0; i < retJSONArray.size(); i++) {
                    JSONObject holdObj = (JSONObject) retJSONArray.get(i);
                    String tradeMarket = holdObj.getAsString("54");
                    String tradeCode = holdObj.getAsString("63");

                    // 同一行情合约只订阅一次
                    boolean isAdd = true;
                    StringBuffer hqCode = new StringBuffer();
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
                    // Linear scan on quote market ID plus contract ID ignoring case, so "abc" and
                    // "ABC" in one market give one entry; with an empty list the loop doesn't run
                    // and the holding is added.
                    for (int j = 0; j < codeInfos.size(); j++) {
                        if (marketID == codeInfos.get(j).MarketID && hqCode.toString().equalsIgnoreCase(codeInfos.get(j).ContractID)) {
                            isAdd = false;
                            break;
                        }
                        isAdd = true;
                    }
                    if (isAdd) {
                        PbCodeInfo pbCodeinfo = new PbCodeInfo((short) marketID, hqCode.toString());
                        codeInfos.add(pbCodeinfo);
                    }
                }
            }
        }

        // Each code becomes an object with the market under "2" and the contract under "3"; the
        // array is then placed under "1" of the request body.
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < codeInfos.size(); i++) {
            PbCodeInfo codeInfo = codeInfos.get(i);
            PbJSONObject tag = new PbJSONObject();
            tag.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            tag.put("3", codeInfo.ContractID, false);
            codeArray.add(tag.getString());
        }
        PbJSONObject bodyObj = new PbJSONObject();
        bodyObj.put("1", codeArray.getString(), true);
        String subscribeStr = bodyObj.toJSONString();
        return PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, subscribeStr);
    }
}
