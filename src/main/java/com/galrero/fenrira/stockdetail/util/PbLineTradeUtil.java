/*
 * Supports line-drawn conditional orders on a stock detail screen. It checks whether an order
 * belongs to the contract being shown, builds a blank order model from defaults stored in the
 * "MySettingConfig" preference section, picks the trigger comparison from the latest price, and
 * queries, submits or deletes orders through PbBindAccountManager. Queries run asynchronously and
 * report back through QueryTJDInterface or QueryLineTradeInterface, while submits and deletes
 * report through TJDRequestCallback. The valid-time default is shared state: setDefaultValidTime
 * writes both the preference and the static PbAddLineTradeLayout.timeId, and reviseLiveTime reads
 * only the static field.
 */
package com.galrero.fenrira.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.quick.PbAddLineTradeLayout;
import com.galrero.fenrira.settings.bean.PbChoiceItem;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeProtocol;
import com.galrero.uimanager.data.melvador.model.PbEmptyLineTradeModel;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.List;

public class PbLineTradeUtil {
    /**
     * Receives untyped query results; success is false and list is null when the query reports an
     * error.
     */
    public interface QueryTJDInterface {
        void onGetTJD(boolean success, List<Object> list);
    }

    /**
     * Receives line-trade query results already cast to PbLineTradeModel; on error success is
     * false and the list is null.
     */
    public interface QueryLineTradeInterface {
        void onGetLineTrade(boolean success, ArrayList<PbLineTradeModel> list);
    }

    /**
     * Holds the log tag shared by every PbLog call in this class.
     */
    private static class PbLT
    {
        public static final String LINE_TRADE_TAG = "PbLineTrade";
    }

    /**
     * Matches only when both the contract code and the exchange code equal the trade codes
     * PbTradeUtils derives from the record. A null record or a null code gives false rather than
     * throwing.
     */
    public static boolean isCurrentContract(String contractCode,String exchangeCode,PbStockRecord currentStock)
    {
        boolean isCurrent = false;
        if(currentStock == null)
            return isCurrent;
        if(contractCode == null || exchangeCode == null)
            return isCurrent;

        String currentContract = getContractCode(currentStock);
        String currentMarket = getExchangeCode(currentStock);

        if(contractCode.equals(currentContract)&& exchangeCode.equals(currentMarket))
        {
            isCurrent = true;
        }

        return isCurrent;

    }
    /**
     * A null model counts as not belonging to the current contract.
     */
    public static boolean isCurrentContract(PbLineTradeModel lineTrade, PbStockRecord stockRecord) {
        if (lineTrade != null) {
            return isCurrentContract(lineTrade.contractCode, lineTrade.exchangeCode, stockRecord);
        } else {
            return false;
        }
    }

    private static String getContractCode(PbStockRecord stockRecord) {
        return PbTradeUtils.getTradeStockCode(stockRecord);
    }

    private static String getExchangeCode(PbStockRecord stockRecord) {
        return PbTradeUtils.getTradeMarketCode(stockRecord);
    }

    /**
     * Reads the "WTPrice" key, which is separate from "PREF_KEY_HXJ_MODE" read by
     * getDefaultWTPrice. The two only stay in step when the value is written through
     * setDefaultWTPrice.
     */
    public static String getWTPrice() {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String section = "MySettingConfig";
        String key = "WTPrice";
        String defaultValue = "触发价";
        return engine.getString(section, key, defaultValue);
    }

    public static void setWTPrice(String wtPrice) {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String section = "MySettingConfig";
        String key = "WTPrice";
        engine.saveString(section, key, wtPrice);
    }

    private static String getLatestPrice(PbStockRecord stockRecord) {
        return PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
    }

    public static String getDefaultValidTime() {
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_HXJ_VALID_TIME", "当日有效");
    }

    /**
     * Also updates the static PbAddLineTradeLayout.timeId, because reviseLiveTime reads the valid
     * time from that field and not from preferences.
     */
    public static void setDefaultValidTime(String validTime) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_HXJ_VALID_TIME", validTime);
        PbAddLineTradeLayout.timeId = validTime;
    }

    /**
     * Writes the mode under "PREF_KEY_HXJ_MODE" and, through setWTPrice, under "WTPrice", so both
     * getters return the new value.
     */
    public static void setDefaultWTPrice(String wtPrice) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_HXJ_MODE", wtPrice);
        setWTPrice(wtPrice);
    }

    public static String getDefaultWTPrice() {
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_HXJ_MODE", "触发价");
    }

    /**
     * Stores the trigger price in value and maps the price mode onto the limit fields. Only
     * "对手价超一" is rewritten: it becomes type "对手价" with offset 1. Any other mode is stored as its
     * own type with offset 0. limitPrice is always cleared, and wtPrice must be non-null.
     */
    public static void setTradePrice(PbLineTradeModel tradeModel, String wtPrice, String triggerPrice) {
        tradeModel.value = triggerPrice;
        if (wtPrice.equals("对手价超一")) {
            tradeModel.limitPriceType = "对手价";
            tradeModel.limitPriceOffset = 1;
            tradeModel.limitPrice = "";
        } else {
            tradeModel.limitPriceType = wtPrice;
            tradeModel.limitPrice = "";
            tradeModel.limitPriceOffset = 0;
        }
    }

    public static int getDefaultVolume() {
        return 1;
    }

    public static String getEmptyDirection() {
        return "";
    }

    public static String getEmptyKPBZ() {
        return "";
    }

    public static String getEmptyOperator() {
        return "";
    }

    /**
     * Chooses the comparison so the order fires when the price moves from now toward the trigger.
     * With the price now at 100, a trigger of 105 gives ">=" and a trigger of 95 gives "<=". An
     * equal trigger also gives ">=".
     */
    public static String getOperator(float newPrice, float triggerPrice) {
        PbLog.d(PbLT.LINE_TRADE_TAG, " getOperator trigger price:" + triggerPrice + " now price:" + newPrice);
        if (triggerPrice >= newPrice) {
            PbLog.d(PbLT.LINE_TRADE_TAG, " get >= operator");
            return ">=";
        } else {
            PbLog.d(PbLT.LINE_TRADE_TAG, " get <= operator");
            return "<=";
        }
    }

    /**
     * Only condition 1 maps to ">="; every other value, including 0 or negatives, maps to "<=".
     */
    public static String transOperator(int condition) {
        return condition == 1 ? ">=" : "<=";
    }

    /**
     * A null code info yields an empty name rather than null, so the name built from it in
     * createEmptyLineTradeModel still concatenates.
     */
    private static String getContractName(PbCodeInfo stockRecord) {
        if (stockRecord == null) return "";
        return stockRecord.ContractName;
    }

    private static String getContractCode(PbCodeInfo stockRecord) {
        return PbTradeUtils.getTradeStockCode(stockRecord);
    }

    private static String getExchangeCode(PbCodeInfo stockRecord) {
        return PbTradeUtils.getTradeMarketCode(stockRecord);
    }

    /**
     * Builds an unsubmitted order with direction, open/close flag and operator left empty and the
     * trigger value set to "". Volume is 1, status is "22", and the valid time and price mode come
     * from the saved defaults. The price tick is taken from the quote record, and
     * commitLineTradeRequest may later replace it with the trade data's minimum price.
     */
    public static PbLineTradeModel createEmptyLineTradeModel(PbCodeInfo codeInfo, PbStockRecord stockRecord) {
        //构建一个空的未触发画线
        PbEmptyLineTradeModel emptyModel = new PbEmptyLineTradeModel();
        emptyModel.tjdType = "1";
        emptyModel.subType = "a";
        emptyModel.triggerType = "最新价";
        emptyModel.contractName = getContractName(codeInfo);
        emptyModel.name = emptyModel.contractName + "的画线下单";
        emptyModel.exchangeCode = getExchangeCode(codeInfo);
        emptyModel.contractCode = getContractCode(codeInfo);
        String validTime = getDefaultValidTime();
        // Only the exact "当日有效" string maps to timeCondition 1; any other stored value, such as
        // "永久有效", maps to 2.
        if (validTime.equals("当日有效")) {
            emptyModel.timeCondition = 1;
        } else {
            emptyModel.timeCondition = 2;
        }
        emptyModel.volume = getDefaultVolume();
        emptyModel.direction = getEmptyDirection();
        emptyModel.OffsetFlag = getEmptyKPBZ();
        emptyModel.operator = getEmptyOperator();
        emptyModel.status = "22";
        emptyModel.isChecked = emptyModel.getIsChecked();
        emptyModel.miniPriceTick = PbTradeUtils.getMinPriceStep(stockRecord);
        //设置报单价格（挂单价格还是触发价）
        String price = getDefaultWTPrice();
        // Passes an empty trigger price, so value stays "" until the caller sets a real price.
        setTradePrice(emptyModel, price, "");

        PbLog.d(PbLT.LINE_TRADE_TAG, " create empty line trade:" + emptyModel.toString());

        return emptyModel;
    }

    /**
     * Requires the bean's status, number, contract code and market code all to be non-null, yet
     * compares only msgNumber against the model id. A bean missing any of these never matches.
     */
    public static boolean isLineTradeSameId(PbNotificationBean bean, PbLineTradeModel model) {
        if (bean != null && model != null && bean.msgStatus != null && bean.msgNumber != null && bean.contractCode != null && bean.marketCode != null) {
            PbLog.d(PbLT.LINE_TRADE_TAG, " compare notification. from notification id:" + bean.msgNumber + " local line trade id:" + model.id);
            return bean.msgNumber.equals(model.id);
        } else {
            return false;
        }
    }

    /**
     * Runs the query only when both derived codes are non-empty; otherwise it returns without ever
     * calling the callback. Only the contract code is sent, and the market code serves just as
     * part of that guard.
     */
    public static void getUntriggerZSZYLine(PbCodeInfo stockRecord, final QueryTJDInterface callback) {
        String contractCode = getContractCode(stockRecord);
        String marketCode = getExchangeCode(stockRecord);
        PbLog.d(PbLT.LINE_TRADE_TAG, " query un triggered zszy. contractCode:" + contractCode + " market:" + marketCode);
        if (!TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(marketCode)) {
            PbBindAccountManager.getInstance().queryUnTriggeredZSZYLine(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> list) {
                    if (callback != null) {
                        // Passes the list through unchanged, so it may be null. The size is worked
                        // out only for logging, after the callback has run.
                        callback.onGetTJD(true, list);
                        int size = 0;
                        if (list == null) {
                            size = 0;
                        } else {
                            size = list.size();
                        }
                        PbLog.d(PbLT.LINE_TRADE_TAG, " get untrigger zszy. size: " + size);
                    }
                }

                @Override
                public void onQueryError(Throwable e) {
                    PbLog.d(PbLT.LINE_TRADE_TAG, " query error:" + e.getMessage());
                    if (callback != null) {
                        callback.onGetTJD(false, null);
                    }
                }
            }, contractCode);
        }
    }

    /**
     * Uses the same guard as getUntriggerZSZYLine: with an empty contract or market code the
     * callback is never invoked.
     */
    public static void getUntriggerLineTrades(PbCodeInfo stockRecord, final QueryLineTradeInterface callback) {
        String contractCode = getContractCode(stockRecord);
        String marketCode = getExchangeCode(stockRecord);
        PbLog.d(PbLT.LINE_TRADE_TAG, " query un triggered line trade. contractCode:" + contractCode + " market:" + marketCode);
        if (!TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(marketCode)) {

            PbBindAccountManager.getInstance().queryUnTriggeredLine(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> list) {
                    // A null or empty result becomes an empty list, so success always comes with a
                    // non-null list. Each element is cast to PbLineTradeModel, and an element of
                    // any other type throws ClassCastException.
                    ArrayList<PbLineTradeModel> models = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            models.add((PbLineTradeModel) list.get(i));
                        }
                    }
                    if (callback != null) {
                        callback.onGetLineTrade(true, models);
                    }
                }

                @Override
                public void onQueryError(Throwable e) {
                    PbLog.d(PbLT.LINE_TRADE_TAG, " query error:" + e.getMessage());
                    if (callback != null) {
                        callback.onGetLineTrade(false, null);
                    }
                }
            }, contractCode);
        }
    }

    /**
     * Needs non-empty condition ids as well as both codes. The query itself is keyed only by
     * conditionIds and cacheType; the contract and market codes act solely as a guard and go to
     * the log.
     */
    public static void getSimpleCache(PbCodeInfo stockRecord,String conditionIds, final QueryTJDInterface callback,String cacheType){

        String contractCode = getContractCode(stockRecord);
        String marketCode = getExchangeCode(stockRecord);
        PbLog.d(PbLT.LINE_TRADE_TAG, " query un triggered simple zszy. condition id:" + conditionIds+"  contractCode:" + contractCode + " market:" + marketCode);
        if (!TextUtils.isEmpty(conditionIds) && !TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(marketCode)) {
            PbBindAccountManager.getInstance().querySimpleTJDCache(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> list) {
                    if (callback != null) {
                        callback.onGetTJD(true, list);
                    }
                }

                @Override
                public void onQueryError(Throwable e) {
                    PbLog.d(PbLT.LINE_TRADE_TAG, " query error:" + e.getMessage());
                    if (callback != null) {
                        callback.onGetTJD(false, null);
                    }
                }
            }, conditionIds,cacheType);
        }
    }

    /**
     * Mirrors getUntriggerZSZYLine but calls queryUnTriggeredTJD, and again stays silent when
     * either code is empty.
     */
    public static void getUntriggerTJD(PbCodeInfo stockRecord, final QueryTJDInterface callback) {
        String contractCode = getContractCode(stockRecord);
        String marketCode = getExchangeCode(stockRecord);
        PbLog.d(PbLT.LINE_TRADE_TAG, " query un triggered tjd. contractCode:" + contractCode + " market:" + marketCode);
        if (!TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(marketCode)) {
            PbBindAccountManager.getInstance().queryUnTriggeredTJD(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> list) {
                    if (callback != null) {
                        callback.onGetTJD(true, list);
                        int size = 0;
                        if (list == null)
                            size = 0;
                        else
                            size = list.size();
                        PbLog.d(PbLT.LINE_TRADE_TAG, " get untrigger tjd. size: " + size);
                    }
                }

                @Override
                public void onQueryError(Throwable e) {
                    PbLog.d(PbLT.LINE_TRADE_TAG, " query error:" + e.getMessage());
                    if (callback != null) {
                        callback.onGetTJD(false, null);
                    }
                }
            }, contractCode);
        }
    }

    /**
     * Forwards straight to the account manager with no checks on the id, so every validation and
     * error report comes from postDeleteTJD.
     */
    public static void deleteLineTrade(String tradeId, final TJDRequestCallback callback) {

        PbBindAccountManager.getInstance().postDeleteTJD(tradeId, callback);
    }

    /**
     * The item ids are the exact strings compared in createEmptyLineTradeModel and reviseLiveTime,
     * so changing them changes which timeCondition is chosen.
     */
    public static ArrayList<PbChoiceItem> getValidItems() {
        ArrayList<PbChoiceItem> list = new ArrayList<>();
        PbChoiceItem todayValid = new PbChoiceItem();
        todayValid.itemName = "当日有效";
        todayValid.shortName = "当日有效";
        todayValid.itemId = "当日有效";

        PbChoiceItem longValid = new PbChoiceItem();
        longValid.itemName = "永久有效";
        longValid.shortName = "永久有效";
        longValid.itemId = "永久有效";
        // Only the long-lived option carries a guide preference ("hq_detail_guide" /
        // "pb_line_trade_valid_long_guide").
        longValid.setGuidePref("hq_detail_guide", "pb_line_trade_valid_long_guide", true);
        list.add(todayValid);
        list.add(longValid);
        return list;
    }

    /**
     * The item ids are the modes setTradePrice handles; only "对手价超一" is special-cased there, and
     * the others are stored as the limit price type as they stand.
     */
    public static ArrayList<PbChoiceItem> getPriceItems() {
        ArrayList<PbChoiceItem> list = new ArrayList<>();
        PbChoiceItem low = new PbChoiceItem();
        low.itemName = "画线价(触发价)";
        low.shortName = "画线价";
        low.itemId = "触发价";

        PbChoiceItem mid = new PbChoiceItem();
        mid.itemName = "对手价";
        mid.shortName = "对手价";
        mid.itemId = "对手价";

        PbChoiceItem high = new PbChoiceItem();
        high.itemName = "对手价超一";
        high.shortName = "超一";
        high.itemId = "对手价超一";

        PbChoiceItem limitPrice = new PbChoiceItem();
        limitPrice.itemName = "停板价";
        limitPrice.shortName = "停板价";
        limitPrice.itemId = "停板价";

        list.add(low);
        list.add(mid);
        list.add(high);
        list.add(limitPrice);
        return list;
    }

    /**
     * Leaves the operator untouched when either argument is null.
     */
    public static void setOperator(PbLineTradeModel model, PbStockRecord currentStockInfo) {
        if (model != null && currentStockInfo != null) {
            float lat = PbSTD.StringToValue(getLatestPrice(currentStockInfo));
            // A latest price of 0 is treated as no price, so it falls back to
            // PbViewTools.getCustomZDPrice. That integer price is converted to a float with the
            // record's PriceDecimal and PriceRate, and the fallback is tried only when HQRecord is
            // present.
            if (lat == 0 && currentStockInfo.HQRecord != null) {
                int price = PbViewTools.getCustomZDPrice(currentStockInfo);
                lat = PbViewTools.getFloatPriceByInt(price, currentStockInfo.PriceDecimal, currentStockInfo.PriceRate);
            }

            // The trigger comes from the string in model.value. An empty value, as left by
            // createEmptyLineTradeModel, is handed to PbSTD.StringToValue just like any other
            // text.
            float trigger = PbSTD.StringToValue(model.value);
            model.operator = getOperator(lat, trigger);
        }
    }

    /**
     * Reads the static PbAddLineTradeLayout.timeId kept in step by setDefaultValidTime. "当日有效"
     * gives 1 and anything else gives 2, matching createEmptyLineTradeModel.
     */
    public static void reviseLiveTime(PbLineTradeModel model) {
        String timeTrade = PbAddLineTradeLayout.timeId;
        if (timeTrade.equals("当日有效")) {
            model.timeCondition = 1;
        } else {
            model.timeCondition = 2;
        }
    }

    /**
     * Every failure is reported through callback.onRequestBack(false, message) and then returns.
     * The failures are no model, no online account of login type "8", that account not logged in
     * to trading, or no bind id. Only after all checks pass is the model filled in and posted.
     */
    public static void commitLineTradeRequest(PbLineTradeModel lineTradeModel, final TJDRequestCallback callback) {
        if (lineTradeModel == null) {
            if (callback != null) {
                callback.onRequestBack(false, "没有可用条件单提交");
            }
            return;
        }
        ArrayList<Integer> tradeIds = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType("8");//获取登录类型为8的在线账号
        if (tradeIds != null && tradeIds.size() != 0) {
            // Only the first online account of that login type is used, even when several are
            // online.
            Integer cid = tradeIds.get(0);

            PbTradeData currentData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            if (currentData != null && currentData.mTradeLoginFlag) {//交易登入状态
                String bindId = PbBindAccountManager.getInstance().getBindIdByCID(cid);
                if (TextUtils.isEmpty(bindId)) {
                    if (callback != null) {
                        callback.onRequestBack(false, "当前用户未绑定条件单");
                    }
                    return;
                }
                String status = lineTradeModel.status;
                // Statuses "22" and "23" are kept as they are; any other status is blanked before
                // sending.
                if (status.equals("23") || status.equals("22")) {
                } else {
                    lineTradeModel.status = "";
                }
                //新建或者修改
                if (TextUtils.isEmpty(lineTradeModel.bindId)) {
                    lineTradeModel.bindId = bindId;
                }
                // Version and trade date are overwritten on every submit, unlike the expiry date
                // and trigger type, which are filled only when empty.
                lineTradeModel.version = PbConditionOrderUtils.getDefaultVersion();
                lineTradeModel.tradeDate = currentData.trade_date;
                if (TextUtils.isEmpty(lineTradeModel.expireDate)) {
                    // The expiry date is looked up from the trade data's STEP field "754" for this
                    // exchange and contract, and is set only when that lookup returns text.
                    String expireData = currentData.getTradeSTEPValue("754", lineTradeModel.exchangeCode, lineTradeModel.contractCode);
                    if (!TextUtils.isEmpty(expireData))
                        lineTradeModel.expireDate = expireData;
                }
                if (TextUtils.isEmpty(lineTradeModel.triggerType)) {
                    lineTradeModel.triggerType = "最新价";
                }
                // A minimum price of 0 means none was found, so the tick already on the model is
                // kept.
                float price =currentData.getMinPrice(lineTradeModel.exchangeCode, lineTradeModel.contractCode);
                if(price != 0)
                {
                    lineTradeModel.miniPriceTick = price;
                }
                // Fields are serialized here, after all the defaults above are set, so the request
                // carries the final model values.
                String values = PbConditionTradeProtocol.createConditionValueObject(lineTradeModel, currentData, PbJYDataManager.getInstance().getCurrentUser());

                // An empty id means the order has never been stored, so it is posted as new;
                // otherwise the existing id is sent as a revision.
                if (TextUtils.isEmpty(lineTradeModel.id)) {
                    PbBindAccountManager.getInstance().postNewLineTrade(values, lineTradeModel.contractName, bindId, lineTradeModel.name, lineTradeModel.status, callback);
                } else {
                    PbBindAccountManager.getInstance().putReviseLineTrade(values, lineTradeModel.contractName, bindId, lineTradeModel.name, lineTradeModel.status, lineTradeModel.id, callback);
                }

            } else {
                if (callback != null) {
                    callback.onRequestBack(false, "交易未登录");
                }
            }
        } else {
            if (callback != null) {
                callback.onRequestBack(false, "交易未登录");
            }
        }
    }
}
