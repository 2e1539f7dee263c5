/*
 * Converts conditional-order models to and from the JSON layout used for stored conditions.
 * createConditionValueObject builds one order's text from a PbConditionTradeModel, the trade data
 * and the user, and hands the condition section to putTriggerConditions when tjdType is "1" or to
 * putLineConditions when it is "2". parseConditions walks result.list, unpacks each record's
 * conditionValue text, and passes it to readConditionList or readAttachAndStops by the same
 * tjdType rule, so each writer and reader pair must agree on array positions. After parsing,
 * addLocalCustomTags fills CustomFlag for models that arrived without one. The other public
 * parsers read update events, cached stop-loss prices and two older line formats.
 */
package com.galrero.uimanager.data.melvador.model;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

/**
 * Has only static methods and no fields of its own; account fields are read through the
 * getInstance calls on PbJYDataManager and PbGlobalData.
 */
public class PbConditionTradeProtocol {

    /**
     * Writes the trigger part for tjdType "1". ConditionList is positional: six objects are always
     * added, and only the slot matching conditionChoiced is filled (0 Price, 1 Time, 2
     * Open_Market, 3 never filled, 4 Time_Plus_Price, 5 FALLBACK). readConditionList reads back by
     * these same indexes, so slots must not be reordered or dropped. For example, a Time choice
     * yields [{}, {Time, Effect:0}, {}, {}, {}, {}].
     */
    private static void putTriggerConditions(JSONObject mainJson, PbConditionTradeModel tradeModel) {
        // 触发
        if (tradeModel.conditionChoiced > 0) {
            // ConditionChoiced is left out when it is zero or below, yet all six slots are still
            // added below.
            mainJson.put("ConditionChoiced", tradeModel.conditionChoiced);
        }
        JSONArray arrConditions = new JSONArray();
        mainJson.put("ConditionList", arrConditions);

        JSONObject json1 = new JSONObject();
        // Slot 0 is added even when empty so that every later slot keeps its index.
        arrConditions.add(json1);
        if (tradeModel.conditionChoiced == PbConditionChoicedType.Price) {
            JSONObject priceObj = new JSONObject();
            json1.put("Price", priceObj);
            priceObj.put("Type", tradeModel.triggerType);
            priceObj.put("Operator", tradeModel.operator);
            // The model holds Value as text; it is converted through PbSTD.StringToValue here,
            // while readConditionList reads it back with getAsString as text again.
            priceObj.put("Value", PbSTD.StringToValue(tradeModel.value));
            priceObj.put("Counter", tradeModel.counter);
            // LimitRange and Benchmark are written only when set, so a reader finds them absent
            // for an unset model.
            if (tradeModel.limitRange != 0) {
                priceObj.put("LimitRange", tradeModel.limitRange);
            }
            if (!TextUtils.isEmpty(tradeModel.benchmark)) {
                priceObj.put("Benchmark", tradeModel.benchmark);
            }
            // For the single-price trigger the second operand is always sent as value 0 with an
            // empty operator.
            priceObj.put("Value2", 0);
            priceObj.put("Operator2", "");
        }

        JSONObject json2 = new JSONObject();
        arrConditions.add(json2);
        if (tradeModel.conditionChoiced == PbConditionChoicedType.Time) {
            // Time is copied as the model's string; Effect is always 0.
            json2.put("Time", tradeModel.time);
            json2.put("Effect", 0);
        }

        JSONObject json3 = new JSONObject();
        arrConditions.add(json3);
        if (tradeModel.conditionChoiced == PbConditionChoicedType.Open_Market) {
            json3.put("SectionType", 0);
        }

        // Slot 3 is never filled here, but it keeps Time_Plus_Price at index 4 and FALLBACK at
        // index 5.
        JSONObject json4 = new JSONObject();
        arrConditions.add(json4);

        JSONObject json5 = new JSONObject();
        arrConditions.add(json5);
        if (tradeModel.conditionChoiced == PbConditionChoicedType.Time_Plus_Price) {
            json5.put("Time", tradeModel.time);
            json5.put("Effect", 0);
            JSONObject price = new JSONObject();
            json5.put("Price", price);

            // Unlike slot 0, Type is skipped when empty, Counter is fixed at 1 instead of the
            // model's counter, and no Value2 or Operator2 is written.
            if (!TextUtils.isEmpty(tradeModel.triggerType)) {
                price.put("Type", tradeModel.triggerType);
            }
            price.put("Operator", tradeModel.operator);
            price.put("Value", PbSTD.StringToValue(tradeModel.value));
            price.put("Counter", 1);
            if (tradeModel.limitRange != 0) {
                price.put("LimitRange", tradeModel.limitRange);
            }
            if (!TextUtils.isEmpty(tradeModel.benchmark)) {
                price.put("Benchmark", tradeModel.benchmark);
            }
        }

        JSONObject json6 = new JSONObject();
        arrConditions.add(json6);
        if (tradeModel.conditionChoiced == PbConditionChoicedType.FALLBACK) {
            Retrace retrace = tradeModel.retrace;
            // A FALLBACK choice with no retrace leaves slot 5 as an empty object.
            if (retrace != null) {
                json6.put("Retrace", retrace.getJsonObject());
            }
        }

        // Preset stop settings sit at the top level of mainJson, not in ConditionList, which is
        // where readConditionList looks for PresetStopOrder and PresetStopPosition. They are
        // written only when positionStop exists, so presetStopPosition is not sent on its own.
        if (tradeModel.positionStop != null) {
            JSONObject stopSettingObj = new JSONObject();
            stopSettingObj.put("PositionStop", tradeModel.positionStop.getJsonObject());
            stopSettingObj.put("CancelFrozenEnable", false);
            stopSettingObj.put("PresetBasePriceType", tradeModel.presetBasePriceType);
            mainJson.put("PresetStopPosition", tradeModel.presetStopPosition);
            mainJson.put("PresetStopOrder", stopSettingObj);
        }
    }

    /**
     * Assigns a local CustomFlag to each PbConditionTradeModel that has none yet; already flagged
     * models and entries of other types are left alone. The first matching case wins, checked in
     * the order isTJD, isBBD, isZSKC, isZSZY. Inside isTJD, line trades get HXXD; otherwise
     * conditionChoiced together with isOpen picks the flag. A FALLBACK model with no retrace, or
     * with both lockSpread and fallback zero, stays unflagged.
     */
    public static void addLocalCustomTags(List<Object> array) {
        if (array == null || array.size() <= 0) {
            return;
        }
        for (Object o : array) {
            if (o instanceof PbConditionTradeModel) {
                PbConditionTradeModel tradeModel = (PbConditionTradeModel) o;
                // Flags already present, whether parsed from CustomFlag or set by an earlier call,
                // are kept, so a second call changes nothing.
                if (tradeModel.CustomFlag > 0) {
                    continue;
                }
                if (tradeModel.isTJD()) {
                    if (tradeModel.isLineTrade()) {
                        //挂单条件单
                        tradeModel.CustomFlag = PbConditionType.PbConditionType_HXXD;
                    } else {
                        if (tradeModel.conditionChoiced == PbConditionChoicedType.Price) {
                            //当价格达到行情最新价时
                            if (!TextUtils.isEmpty(tradeModel.triggerType)) {
                                // A price trigger whose triggerType equals the literal 涨跌幅 gets a
                                // ZDF flag; any other or empty triggerType falls through to DJKC
                                // or DJPC.
                                if (tradeModel.triggerType.equals("涨跌幅")) {
                                    //当行情最新涨跌幅达到
                                    if (tradeModel.isOpen()) {
                                        tradeModel.CustomFlag = PbConditionType.ZDFKC;
                                    } else {
                                        tradeModel.CustomFlag = PbConditionType.ZDFPC;
                                    }
                                    // Skips the DJKC/DJPC assignment below, which would otherwise
                                    // overwrite the ZDF flag just set.
                                    continue;
                                }
                            }
                            if (tradeModel.isOpen()) {
                                tradeModel.CustomFlag = PbConditionType.DJKC;
                            } else {
                                tradeModel.CustomFlag = PbConditionType.DJPC;
                            }
                        } else if (tradeModel.conditionChoiced == PbConditionChoicedType.Time
                                || tradeModel.conditionChoiced == PbConditionChoicedType.Open_Market
                                || tradeModel.conditionChoiced == PbConditionChoicedType.Time_Plus_Price) {
                            // Time, Open_Market and Time_Plus_Price all share the DSKC/DSPC pair,
                            // split only by isOpen.
                            if (tradeModel.isOpen()) {
                                tradeModel.CustomFlag = PbConditionType.DSKC;
                            } else {
                                tradeModel.CustomFlag = PbConditionType.DSPC;
                            }
                        } else if (tradeModel.conditionChoiced == PbConditionChoicedType.FALLBACK) {
                            if (tradeModel.retrace != null) {
                                // A non-zero lockSpread gives SDJCPC whatever isOpen returns, and
                                // it is checked before fallback, so a model with both set gets
                                // SDJCPC.
                                if (tradeModel.retrace.lockSpread != 0) {
                                    //当行情最新涨跌幅达到锁定点前
                                    tradeModel.CustomFlag = PbConditionType.SDJCPC;
                                } else {
                                    if (tradeModel.retrace.fallback != 0) {
                                        //当行情最新涨跌幅达到回撤点前
                                        if (tradeModel.isOpen()) {
                                            tradeModel.CustomFlag = PbConditionType.HCFTKC;
                                        } else {
                                            tradeModel.CustomFlag = PbConditionType.HCFTPC;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (tradeModel.isBBD()) {
                    //补报单
                    tradeModel.CustomFlag = PbConditionType.PbConditionType_OLD_BBD;
                } else if (tradeModel.isZSKC()) {
                    tradeModel.CustomFlag = PbConditionType.PbConditionType_OLD_YSZSKC;
                } else if (tradeModel.isZSZY()) {
                    //止损止盈条件单
                    tradeModel.CustomFlag = PbConditionType.PbConditionType_OLD_ZSZY;
                }
            }
        }
    }

    /**
     * Writes the condition part for tjdType "2": ConditionChoiced always (unlike
     * putTriggerConditions), one AttachObject describing the position with its account keys, and a
     * ConditionList whose slot 0 carries PositionStop. readAttachAndStops reads AttachObject[0]
     * and ConditionList[0], and ConditionList[1] only for a Time choice, which matches what is
     * appended here.
     */
    private static void putLineConditions(JSONObject mainJson, PbConditionTradeModel tradeModel) {
        mainJson.put("ConditionChoiced", tradeModel.conditionChoiced);
        JSONArray array = new JSONArray();
        JSONObject attachObj = new JSONObject();

        JSONObject contractObj = new JSONObject();
        contractObj.put("ExchangeCode", tradeModel.exchangeCode);
        contractObj.put("ContractCode", tradeModel.contractCode);
        attachObj.put("Contract", contractObj);

        JSONObject tempObj = new JSONObject();
        // Account keys come from PbJYDataManager's current user, not from the pbUser passed to
        // createConditionValueObject; with no current user EAccountId is written as an empty
        // object.
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser != null) {
            String zjzh = pbUser.getAccountType();
            String jylx = pbUser.getLoginType();
            String yybid = pbUser.getAccount();
            String xwlb = pbUser.getXwlb();
            // The same numeric-string keys, Type and Generator values are written for the order
            // account in createConditionValueObject, so a change to one set should be made in both
            // places.
            tempObj.put("53", zjzh);
            tempObj.put("67", jylx);
            tempObj.put("249", yybid);
            tempObj.put("879", xwlb);
            String jgId = PbGlobalData.getInstance().getSimpleJGID();
            tempObj.put("895", jgId);
            String generator = "KeyElements";
            tempObj.put("Generator", generator);
            String type = "EAccountID";
            tempObj.put("Type", type);
        }
        attachObj.put("EAccountId", tempObj);

        // HedgeFlag and TodayFlag are fixed strings, not taken from the model.
        attachObj.put("HedgeFlag", "1");

        attachObj.put("OpenPrice", tradeModel.getOpenPrice());

        // Direction here comes from getChicangDirection, not from tradeModel.direction, which
        // createConditionValueObject writes separately into Order.
        String direction = tradeModel.getChicangDirection();
        attachObj.put("Direction", direction);

        int volume = tradeModel.volume;
        attachObj.put("Volume", volume);

        attachObj.put("TodayFlag", "0");
        array.add(attachObj);
        mainJson.put("AttachObject", array);
        mainJson.put("CancelFrozenEnable", false);

        JSONArray cons = new JSONArray();
        mainJson.put("ConditionList", cons);

        // Slot 0 is always added, left empty when positionStop is null.
        JSONObject posObj = new JSONObject();
        cons.add(posObj);
        PbPositionStop positionStop = tradeModel.positionStop;
        if (positionStop != null) {
            // Copies the model's OffsetFlag into positionStop before serializing, so this changes
            // the model's own PbPositionStop; readAttachAndStops copies it back the other way.
            positionStop.OffsetFlag = tradeModel.OffsetFlag;
            posObj.put("PositionStop", positionStop.getJsonObject());
        }
        // Only a Time choice appends a second slot; for every other choice ConditionList has
        // exactly one entry.
        if (tradeModel.conditionChoiced == PbConditionChoicedType.Time) {
            JSONObject orderObj = new JSONObject();
            PbPresetStop presetStop = tradeModel.presetStop;
            if (presetStop != null) {
                orderObj.put("PresetStopOrder", presetStop.getJsonObject());
            }
            cons.add(orderObj);
        }
    }

    /**
     * Maps CustomFlag to the string sent as CustomFlag: values from 1 to 899 become their decimal
     * text, anything else becomes an empty string. For example 12 gives "12", while 0 and 900 both
     * give "". parseConditionModels reads it back with StringToInt.
     */
    private static String customFlagToString(int customFlag) {
        String customType = "";
        if (customFlag < 900 && customFlag > 0) {
            customType = String.valueOf(customFlag);
        }
        return customType;
    }

    /**
     * Builds the full JSON text for one conditional order. Steps run in a fixed order: header
     * fields, Contracts, TimeCondition, the tjdType-specific conditions, then OrderAction with its
     * SmartOrder and Order. tjdType must be non-null, since equals is called on it; values other
     * than "1" and "2" produce no condition section. The call can change the model: when the trade
     * data reports a per-order limit below volume, splitOrderEnable and splitThreshold are set on
     * tradeModel itself.
     */
    public static String createConditionValueObject(PbConditionTradeModel tradeModel, PbTradeData jyData, PbUser pbUser) {
        JSONObject mainJson = new JSONObject();
        JSONArray contractArray = new JSONArray();
        mainJson.put("Version", tradeModel.version);
        mainJson.put("CustomFlag", customFlagToString(tradeModel.CustomFlag));
        mainJson.put("CustomerId", tradeModel.customerId);
        mainJson.put("Name", tradeModel.name);
        mainJson.put("BindId", tradeModel.bindId);

        // putOrEmpty keeps these four keys present, as empty strings when unset.
        putOrEmpty(mainJson, "CreateTime", tradeModel.createDate);
        putOrEmpty(mainJson, "UpdateTime", tradeModel.updateDate);
        putOrEmpty(mainJson, "ExpireDate", tradeModel.expireDate);// 条件有效期
        putOrEmpty(mainJson, "TradeDate", tradeModel.tradeDate);// 指定交易日

        // 行情合约
        if (tradeModel.targets != null && tradeModel.targets.size() > 0) {
            // All valid targets are sent, but parseConditionModels later keeps only the first
            // contract as a target. Entries without a ContractID or with MarketID 0 are skipped,
            // so Contracts can end up empty while TrackingTarget is still true.
            for (PbCodeInfo info : tradeModel.targets) {
                if (!TextUtils.isEmpty(info.ContractID) && info.MarketID != 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("MarketID", (int) info.MarketID);
                    jsonObject.put("PBCode", String.valueOf(info.ContractID));

                    // ExchangeCode and ContractCode are derived from the quote-side MarketID,
                    // GroupFlag and ContractID rather than taken from the model.
                    String exchangeCode = PbTradeData.GetTradeMarketFromHQMarket(info.MarketID, info.GroupFlag);
                    String contractCode = jyData.getContractCode(info.MarketID, info.ContractID);
                    jsonObject.put("ExchangeCode", exchangeCode);
                    jsonObject.put("ContractCode", contractCode);
                    if (!TextUtils.isEmpty(info.ContractName)) {
                        jsonObject.put("ContractName", info.ContractName);
                    }
                    contractArray.add(jsonObject);
                }
            }
            mainJson.put("TrackingTarget", true);
        } else {
            // Without targets, the model's own trade codes form the single contract; MarketID and
            // PBCode are added only when both quote fields are set, which lets the parser take
            // them directly instead of looking them up.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ExchangeCode", tradeModel.exchangeCode);
            jsonObject.put("ContractCode", tradeModel.contractCode);
            if (!TextUtils.isEmpty(tradeModel.hqCode)
                    && tradeModel.hqMarket != 0) {
                jsonObject.put("MarketID", tradeModel.hqMarket);
                jsonObject.put("PBCode", tradeModel.hqCode);
            }
            contractArray.add(jsonObject);
            mainJson.put("TrackingTarget", false);
        }
        mainJson.put("Contracts", contractArray);
        // 持续时间
        final int timeCondition = tradeModel.timeCondition;
        // TimeCondition is left out when zero or below.
        if (timeCondition > 0) {
            mainJson.put("TimeCondition", timeCondition);
        }

        if (tradeModel.tjdType
                .equals("1")) {
            putTriggerConditions(mainJson, tradeModel);
        } else if (tradeModel.tjdType
                .equals("2")) {
            putLineConditions(mainJson, tradeModel);
        }
        mainJson.put("SuspendTimeToOpen", false);

        JSONObject actionObj = new JSONObject();
        mainJson.put("OrderAction", actionObj);

        // ActionType is fixed at 1; the only action written is a SmartOrder wrapping one Order.
        actionObj.put("ActionType", 1);
        JSONObject smOrder = new JSONObject();
        actionObj.put("SmartOrder", smOrder);

        // 具体order
        JSONObject orderObj = new JSONObject();
        smOrder.put("Order", orderObj);

        if (jyData != null) {
            // Split-order check: with maxOrderNum 100 and volume 250, splitOrderEnable becomes
            // true and splitThreshold 100. A limit of 0 or below, or a volume at or under the
            // limit, leaves whatever split settings the model already had.
            final int maxOrderNum = jyData.getMaxOrderNum(tradeModel.exchangeCode, tradeModel.contractCode, true);
            if (maxOrderNum > 0 && tradeModel.volume > maxOrderNum) {
                tradeModel.splitOrderEnable = true;
                tradeModel.splitThreshold = maxOrderNum;
            }
        }
        smOrder.put("SplitOrderEnable", tradeModel.splitOrderEnable);
        // 拆单设置
        if (tradeModel.splitOrderEnable && tradeModel.splitThreshold > 0) {
            smOrder.put("SplitOrder", tradeModel.getSplitOrderJson());
        }

        smOrder.put("ReverseEnable", false);
        // 未成交自动改单
        smOrder.put("ReorderEnable", tradeModel.reorderEnable);

        // 自动撤单
        smOrder.put("CancelOrderEnable", tradeModel.cancelOrderEnable);

        PbCancelOrder cancelOrder = tradeModel.cancelOrder;
        // CancelOrder and Reorder are always present; a default-constructed object is serialized
        // when the model has none.
        smOrder.put("CancelOrder", (cancelOrder != null) ? cancelOrder.getJsonObject() : new PbCancelOrder().getJsonObject());

        // reorder
        PbConReorder reorder = tradeModel.reorder;
        smOrder.put("Reorder", (reorder != null) ? reorder.getJsonObject() : new PbConReorder().getJsonObject());

        // EAccountId is always present in Order but filled only when pbUser is non-null.
        JSONObject object = new JSONObject();
        orderObj.put("EAccountId", object);
        if (pbUser != null) {
            String zjzh = pbUser.getAccountType();
            String jylx = pbUser.getLoginType();
            String yybid = pbUser.getAccount();
            String xwlb = pbUser.getXwlb();
            String simpleJGID = PbGlobalData.getInstance().getSimpleJGID();
            object.put("53", zjzh);
            object.put("67", jylx);
            object.put("249", yybid);
            object.put("879", xwlb);
            object.put("895", simpleJGID);
            String type = "EAccountID";
            object.put("Type", type);
            String generator = "KeyElements";
            object.put("Generator", generator);
        }

        // user account
        if (pbUser != null) {
            // UserAccountID is the model's userId, the value parseConditionModels reads from the
            // record's userId, and it is left out when there is no user.
            orderObj.put("UserAccountID", tradeModel.userId);
        }

        object = new JSONObject();
        orderObj.put("Contract", object);
        object.put("ExchangeCode", tradeModel.exchangeCode);
        object.put("ContractCode", tradeModel.contractCode);
        // PriceType is always "2"; LimitPriceType, LimitPrice and LimitPriceOffset go in only when
        // limitPriceType is non-empty, while MiniPriceTick is always written.
        orderObj.put("PriceType", "2");
        orderObj.put("Volume", tradeModel.volume);
        orderObj.put("Direction", tradeModel.direction);
        orderObj.put("OffsetFlag", tradeModel.OffsetFlag);

        // limit order
        String limitPriceType = tradeModel.limitPriceType;
        if (!TextUtils.isEmpty(limitPriceType)) {
            orderObj.put("LimitPriceType", limitPriceType);
            orderObj.put("LimitPrice", (tradeModel.limitPrice));
            orderObj.put("LimitPriceOffset", tradeModel.limitPriceOffset);
        }
        orderObj.put("MiniPriceTick", (tradeModel.miniPriceTick));

        object = new JSONObject();
        orderObj.put("ExtRawData", object);

        // 拼ExtRawData
        String gdzh = jyData.GetGDZHFromMarket(tradeModel.exchangeCode, "");
        String xwh = jyData.GetXWHFromMarket(tradeModel.exchangeCode);
        char timeCondition2 = PbJYDefine.POBO_TRADE_TC_GFD;
        char voluemCondition = PbJYDefine.POBO_TRADE_VC_AV;
        object.put("41", String.valueOf(timeCondition2));
        object.put("42", String.valueOf(voluemCondition));
        object.put("52", gdzh);
        object.put("119", String.valueOf('1'));
        object.put("125", "0");
        object.put("127", "0");

        object.put("161", xwh);
        object.put("164", "mobile_yun");
        object.put("495", "1");
        object.put("683", "0");
        // Returns compact JSON text; parseConditionModels expects this same layout inside a
        // record's conditionValue string.
        return mainJson.toJSONString();
    }

    /**
     * Returns a new list holding each target except those matching codeInfo in both MarketID and
     * ContractID, with ContractID compared ignoring case. For example, excluding market 1 / "abc"
     * from [1/"ABC", 2/"ABC"] leaves only 2/"ABC". A null or empty targets gives an empty list,
     * and targets itself is never changed.
     */
    private static ArrayList<PbCodeInfo> excludeTarget(ArrayList<PbCodeInfo> targets, PbCodeInfo codeInfo) {
        ArrayList<PbCodeInfo> result = new ArrayList<>();
        if (targets != null && targets.size() > 0) {
            for (PbCodeInfo info : targets) {
                if (info.MarketID != codeInfo.MarketID || !info.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * Returns false when the key is missing or its value is not a Boolean; a value such as the
     * string "true" fails the cast, the exception is printed, and false is returned.
     */
    private static boolean getBooleanValue(JSONObject json, String key) {
        boolean result = false;
        Object obj = json.get(key);
        if (obj != null) {
            try {
                result = (Boolean) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Some fields carry a JSON document as text; this parses that text in permissive mode and
     * returns the object, or null when the field is empty or the text cannot be parsed.
     */
    private static JSONObject parseNestedJson(JSONObject json, String nestedKey) {
        JSONObject result = null;
        String strValue = json.getAsString(nestedKey);
        if (!TextUtils.isEmpty(strValue)) {
            try {
                JSONParser parser = new JSONParser(JSONParser.MODE_PERMISSIVE);
                result = (JSONObject) parser.parse(strValue);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads back what putTriggerConditions wrote. conditionChoiced must already be set, since it
     * picks the positional slot: index 0 for Price, 1 for Time, 2 for Open_Market, 4 for
     * Time_Plus_Price and 5 for FALLBACK. Branches other than Price check the list is long enough
     * first, so a short list just leaves fields unset. After the slots, positionStop is replaced
     * with a fresh object and preset-stop fields are read from the top level.
     */
    private static void readConditionList(JSONObject conditionValue, PbConditionTradeModel tradeModel) {
        JSONArray list = (JSONArray) conditionValue.get("ConditionList");
        if (list != null && list.size() > 0) {
            if (tradeModel.conditionChoiced == PbConditionChoicedType.Price) {
                JSONObject obj = (JSONObject) list.get(0);
                if (obj != null) {
                    JSONObject orderObj = (JSONObject) obj.get("Price");
                    if (orderObj != null) {
                        tradeModel.triggerType = orderObj.getAsString("Type");
                        tradeModel.operator = orderObj.getAsString("Operator");
                        // Value stays as text here even though the writer sent it as a number.
                        tradeModel.value = orderObj.getAsString("Value");
                        tradeModel.counter = PbSTD.StringToInt(orderObj
                                .getAsString("Counter"));
                        tradeModel.limitRange = PbSTD.StringToValue(orderObj.getAsString("LimitRange"));
                        tradeModel.benchmark = orderObj.getAsString("Benchmark");
                    }
                }
            } else if (tradeModel.conditionChoiced == PbConditionChoicedType.Time) {
                if (list.size() > 1) {
                    JSONObject obj = (JSONObject) list.get(1);
                    if (obj != null) {
                        tradeModel.time = obj.getAsString("Time");
                    }
                }
            } else if (tradeModel.conditionChoiced == PbConditionChoicedType.Open_Market) {
                if (list.size() > 2) {
                    JSONObject obj = (JSONObject) list.get(2);
                    if (obj != null) {
                        tradeModel.sectionType = PbSTD.StringToInt(obj.getAsString("SectionType"));
                    }
                }
            } else if (tradeModel.conditionChoiced == PbConditionChoicedType.Time_Plus_Price) {
                // Needs at least five entries so that index 4 exists.
                if (list.size() > 4) {
                    JSONObject obj = (JSONObject) list.get(4);
                    if (obj != null) {
                        tradeModel.time = obj.getAsString("Time");
                    }
                    JSONObject orderObj = (JSONObject) obj.get("Price");
                    if (orderObj != null) {
                        tradeModel.triggerType = orderObj.getAsString("Type");
                        tradeModel.operator = orderObj.getAsString("Operator");
                        tradeModel.value = orderObj.getAsString("Value");
                        tradeModel.counter = PbSTD.StringToInt(orderObj.getAsString("Counter"));
                        tradeModel.limitRange = PbSTD.StringToValue(orderObj.getAsString("LimitRange"));
                        tradeModel.benchmark = orderObj.getAsString("Benchmark");
                    }
                }
            } else if (tradeModel.conditionChoiced == PbConditionChoicedType.FALLBACK) {
                if (list.size() > 5) {
                    JSONObject obj = (JSONObject) list.get(5);
                    if (obj != null) {
                        JSONObject orderObj = (JSONObject) obj.get("Retrace");
                        if (orderObj != null) {
                            // A new Retrace is made only when the slot holds one; otherwise the
                            // model's existing retrace is kept.
                            tradeModel.retrace = new Retrace();
                            tradeModel.retrace.getValueFromJson(orderObj);
                        }
                    }
                }
            }
        }
        // positionStop is never null after this, even with no PresetStopOrder; initPresetStrategy
        // runs only when PositionStop was present.
        tradeModel.positionStop = new PbPositionStop();
        JSONObject object = (JSONObject) conditionValue.get("PresetStopOrder");
        if (object != null) {
            JSONObject posObj = (JSONObject) object.get("PositionStop");
            if (posObj != null) {
                tradeModel.positionStop.getValueFromJson(posObj);
                tradeModel.positionStop.initPresetStrategy();
            }
            tradeModel.presetBasePriceType = PbSTD.StringToInt(object.getAsString("PresetBasePriceType"));
        }
        // A missing or non-Boolean PresetStopPosition reads as false.
        tradeModel.presetStopPosition = getBooleanValue(conditionValue, "PresetStopPosition");
    }

    /**
     * Turns each non-null entry of the event array into a PbUpdateInfo appended to array, in list
     * order. The param field is itself JSON text; when it parses, trigger, order and error details
     * are copied, otherwise those fields stay unset.
     */
    private static void parseUpdateEvents(JSONArray jsonArray, List<Object> array) {
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = (JSONObject) jsonArray.get(i);
            if (json != null) {
                PbUpdateInfo info = new PbUpdateInfo();
                info.updateTime = (Long) json.getAsNumber("updateTime");
                info.comment = json.getAsString("comment");
                info.orderId = json.getAsString("orderId");
                info.userId = json.getAsString("userId");
                info.id = json.getAsString("id");
                info.event = json.getAsString("event");

                JSONObject paramObj = parseNestedJson(json, "param");
                if (paramObj != null) {
                    info.TriggerPrice = paramObj.getAsString("TriggerPrice");
                    info.TriggerTime = paramObj.getAsString("TriggerTime");
                    info.OrderPrice = paramObj.getAsString("OrderPrice");
                    info.OffsetFlag = paramObj.getAsString("OffsetFlag");
                    info.Volume = paramObj.getAsString("Volume");
                    info.Direction = paramObj.getAsString("Direction");
                    info.ErrorMsg = paramObj.getAsString("ErrorMsg");
                }
                array.add(info);
            }
        }
    }

    /**
     * Builds one model per non-null record, a PbLineTradeModel when isLineTrade is set, and
     * appends it even when conditionValue is missing. conditionChoiced and tjdType must be set
     * before the tjdType reader is called, since both readers branch on conditionChoiced. After
     * the loop addLocalCustomTags tags every entry of array.
     */
    private static void parseConditionModels(JSONArray listArray, List<Object> array, boolean isLineTrade) {
        // Trade data is fetched once for the whole list and used to map trade codes to quote
        // codes.
        PbTradeData jyData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        for (int i = 0; i < listArray.size(); i++) {
            JSONObject json = (JSONObject) listArray.get(i);
            if (json != null) {
                PbConditionTradeModel tradeModel = null;
                if (isLineTrade) {
                    tradeModel = new PbLineTradeModel();
                } else {
                    tradeModel = new PbConditionTradeModel();
                }
                tradeModel.id = json.getAsString("id");
                tradeModel.userId = json.getAsString("userId");
                tradeModel.bindId = json.getAsString("bindId");
                tradeModel.tjdType = json.getAsString("type");
                tradeModel.subType = json.getAsString("subType");
                tradeModel.status = json.getAsString("status");
                tradeModel.source = json.getAsString("source");
                tradeModel.createTime = (Long) json.getAsNumber("createTime");
                tradeModel.updateTime = (Long) json.getAsNumber("updateTime");

                tradeModel.orderId = json.getAsString("orderId");
                tradeModel.createUser = json.getAsString("createUser");
                tradeModel.contractName = json.getAsString("contractname");

                JSONObject conditionValue = parseNestedJson(json, "conditionValue");
                if (conditionValue != null) {
                    tradeModel.version = conditionValue.getAsString("Version");
                    tradeModel.CustomFlag = PbSTD.StringToInt(conditionValue.getAsString("CustomFlag"));
                    tradeModel.customerId = conditionValue.getAsString("CustomerId");
                    tradeModel.name = conditionValue.getAsString("Name");
                    // The outer record's bindId takes precedence; conditionValue's BindId is only
                    // the fallback.
                    if (TextUtils.isEmpty(tradeModel.bindId)) {
                        tradeModel.bindId = conditionValue.getAsString("BindId");
                    }
                    tradeModel.createDate = conditionValue.getAsString("CreateTime");
                    tradeModel.updateDate = conditionValue.getAsString("UpdateTime");
                    tradeModel.expireDate = conditionValue.getAsString("ExpireDate");
                    tradeModel.tradeDate = conditionValue.getAsString("TradeDate");

                    // TrackingTarget reads as false when absent.
                    boolean hasTarget = getBooleanValue(conditionValue, "TrackingTarget");
                    JSONArray contractArray = (JSONArray) conditionValue.get("Contracts");
                    ArrayList<PbCodeInfo> contractList = new ArrayList<>();
                    if (contractArray != null && contractArray.size() > 0) {
                        // A contract gets quote codes directly when PBCode and a non-zero MarketID
                        // are present, as createConditionValueObject writes them; otherwise they
                        // are looked up from ExchangeCode and ContractCode. A lookup that returns
                        // null drops that contract.
                        for (JSONObject object : (ArrayList<JSONObject>) (ArrayList<?>) contractArray) {
                            if (object != null) {
                                PbCodeInfo codeInfo = new PbCodeInfo();
                                String pbCode = object.getAsString("PBCode");
                                int market = PbSTD.StringToInt(object.getAsString("MarketID"));
                                String exchangeCode = object.getAsString("ExchangeCode");
                                String conCode = object.getAsString("ContractCode");
                                String contractName = object.getAsString("ContractName");
                                if (!TextUtils.isEmpty(pbCode)
                                        && market != 0) {
                                    codeInfo.MarketID = (short) market;
                                    codeInfo.ContractID = pbCode;
                                } else if (jyData != null) {
                                    codeInfo = jyData.getHQCodeInfoFromTrade(exchangeCode, conCode);
                                }
                                if (codeInfo != null && !TextUtils.isEmpty(contractName)) {
                                    codeInfo.ContractName = contractName;
                                }
                                if (codeInfo != null) {
                                    contractList.add(codeInfo);
                                }
                            }
                        }
                    }

                    // addAll appends to the model's existing contracts. With TrackingTarget true
                    // only the first contract becomes a target, so several targets written by
                    // createConditionValueObject come back as one.
                    tradeModel.contracts.addAll(contractList);
                    if (tradeModel.contracts.size() > 0 && hasTarget) {
                        tradeModel.targets.add(tradeModel.contracts.get(0));
                    }

                    tradeModel.timeCondition = PbSTD.StringToInt(conditionValue.getAsString("TimeCondition"));
                    tradeModel.conditionChoiced = PbSTD.StringToInt(conditionValue.getAsString("ConditionChoiced"));

                    // Order details come from OrderAction.SmartOrder.Order; any missing level
                    // leaves the model's defaults.
                    JSONObject orderJson = (JSONObject) conditionValue.get("OrderAction");
                    if (orderJson != null) {
                        JSONObject smartOrder = (JSONObject) orderJson.get("SmartOrder");
                        if (smartOrder != null) {
                            JSONObject orderObj = (JSONObject) smartOrder.get("Order");
                            if (orderObj != null) {
                                tradeModel.volume = PbSTD.StringToInt(orderObj.getAsString("Volume"));
                                tradeModel.direction = orderObj.getAsString("Direction");
                                tradeModel.OffsetFlag = orderObj.getAsString("OffsetFlag");
                                tradeModel.limitPriceType = orderObj.getAsString("LimitPriceType");
                                tradeModel.limitPrice = orderObj.getAsString("LimitPrice");
                                tradeModel.limitPriceOffset = PbSTD.StringToInt(orderObj.getAsString("LimitPriceOffset"));
                                tradeModel.miniPriceTick = PbSTD.StringToValue(orderObj.getAsString("MiniPriceTick"));
                                JSONObject contractJson = (JSONObject) orderObj.get("Contract");
                                if (contractJson != null) {
                                    tradeModel.exchangeCode = contractJson.getAsString("ExchangeCode");
                                    tradeModel.contractCode = contractJson.getAsString("ContractCode");
                                }
                            }
                            tradeModel.cancelOrderEnable = getBooleanValue(smartOrder, "CancelOrderEnable");
                            JSONObject cancelOrder = (JSONObject) smartOrder.get("CancelOrder");
                            if (cancelOrder != null) {
                                // An existing cancelOrder or reorder object is reused and filled
                                // instead of replaced.
                                if (tradeModel.cancelOrder == null) {
                                    tradeModel.cancelOrder = new PbCancelOrder();
                                }
                                tradeModel.cancelOrder.getValueFromJson(cancelOrder);
                            }
                            tradeModel.reorderEnable = getBooleanValue(smartOrder, "ReorderEnable");
                            JSONObject reorder = (JSONObject) smartOrder.get("Reorder");
                            if (reorder != null) {
                                if (tradeModel.reorder == null) {
                                    tradeModel.reorder = new PbConReorder();
                                }
                                tradeModel.reorder.getValueFromJson(reorder);
                            }
                        }
                    }
                    // Quote codes prefer the lookup on the order's exchange and contract codes;
                    // the first contract is the fallback only when not tracking a target, and that
                    // fallback sets no groupFlag.
                    PbCodeInfo codeInfo = jyData.getHQCodeInfoFromTrade(tradeModel.exchangeCode, tradeModel.contractCode);
                    if (codeInfo != null) {
                        tradeModel.hqCode = codeInfo.ContractID;
                        tradeModel.hqMarket = codeInfo.MarketID;
                        tradeModel.groupFlag = String.valueOf(codeInfo.GroupFlag);
                    } else if (tradeModel.contracts.size() > 0 && !hasTarget) {
                        PbCodeInfo info = tradeModel.contracts.get(0);
                        tradeModel.hqCode = info.ContractID;
                        tradeModel.hqMarket = info.MarketID;
                    }

                    // tjdType must be non-null here; records of any other type get no condition
                    // details.
                    if (tradeModel.tjdType.equals("1")) {
                        readConditionList(conditionValue, tradeModel);
                    } else if (tradeModel.tjdType.equals("2")) {
                        readAttachAndStops(conditionValue, tradeModel);
                    }
                }
                array.add(tradeModel);
            }
        }
        // Runs after every record is added, so locally derived flags apply only to models whose
        // parsed CustomFlag was zero or below.
        addLocalCustomTags(array);
    }

    /**
     * Reads back what putLineConditions wrote. Only AttachObject[0] is read, and its volume
     * replaces the model's order volume. positionStop and presetStop are always replaced with new
     * objects, even when ConditionList is missing, in which case neither strategy initializer
     * runs.
     */
    private static void readAttachAndStops(JSONObject conditionValue, PbConditionTradeModel tradeModel) {
        JSONArray attachArray = (JSONArray) conditionValue.get("AttachObject");
        if (attachArray != null) {
            JSONObject object = (JSONObject) attachArray.get(0);
            tradeModel.attachObject = new PbAttachObject();
            if (object != null) {
                tradeModel.attachObject.volume = PbSTD.StringToInt(object.getAsString("Volume"));
                tradeModel.attachObject.direction = object.getAsString("Direction");
                tradeModel.attachObject.OpenPrice = PbSTD.StringToValue(object.getAsString("OpenPrice"));
                JSONObject contractJson = (JSONObject) object.get("Contract");
                if (contractJson != null) {
                    tradeModel.attachObject.exchangeCode = contractJson.getAsString("ExchangeCode");
                    tradeModel.attachObject.contractCode = contractJson.getAsString("ContractCode");
                }
                tradeModel.volume = tradeModel.attachObject.volume;
            }
        }

        tradeModel.positionStop = new PbPositionStop();
        tradeModel.presetStop = new PbPresetStop();

        JSONArray array = (JSONArray) conditionValue.get("ConditionList");
        if (array != null && array.size() > 0) {
            JSONObject object = (JSONObject) array.get(0);
            if (object != null) {
                JSONObject posObj = (JSONObject) object.get("PositionStop");
                if (posObj != null) {
                    tradeModel.positionStop.getValueFromJson(posObj);
                    // OffsetFlag flows from PositionStop back into the model, the reverse of the
                    // copy putLineConditions makes.
                    tradeModel.OffsetFlag = tradeModel.positionStop.OffsetFlag;
                }
            }
            // The second slot is read only for Time, matching the one case where putLineConditions
            // appends it.
            if (tradeModel.conditionChoiced == PbConditionChoicedType.Time) {
                if (array.size() > 1) {
                    JSONObject object1 = (JSONObject) array.get(1);
                    if (object1 != null) {
                        JSONObject presetObj = (JSONObject) object1.get("PresetStopOrder");
                        if (presetObj != null) {
                            tradeModel.presetStop.getValueFromJson(presetObj);
                        }
                    }
                }
            }
            // Price choices use initNormalStrategy; every other choice, Time included, uses
            // initPresetStrategy.
            if (tradeModel.conditionChoiced == PbConditionChoicedType.Price) {
                tradeModel.positionStop.initNormalStrategy();
            } else {
                tradeModel.positionStop.initPresetStrategy();
            }
        }
    }

    /**
     * Writes str, or an empty string when str is null or empty, so the key is always present and
     * never null.
     */
    private static void putOrEmpty(JSONObject json, String key, String str) {
        if (TextUtils.isEmpty(str)) {
            json.put(key, "");
        } else {
            json.put(key, str);
        }
    }

    /**
     * Expects an envelope of the form {result: {list: [...]}}; a missing result or an empty list
     * gives an empty list, never null. The returned list holds condition models only.
     */
    public static List<Object> parseConditions(JSONObject json, boolean isLineTrade) {
        List<Object> array = new ArrayList<>();
        JSONObject resultObj = (JSONObject) json.get("result");
        if (resultObj == null) {
            return array;
        }
        JSONArray listArray = (JSONArray) resultObj.get("list");
        if (listArray == null || listArray.size() == 0) {
            return array;
        }
        parseConditionModels(listArray, array, isLineTrade);
        return array;
    }

    /**
     * Each element's cache field is JSON text holding the current stop-loss price, the best price
     * and an Id; one PbSimpleTempInfo is made per element, in order. A null or empty array gives
     * an empty list.
     */
    public static List<Object> parseSimpleInfo(JSONArray cacheArray) {
        List<Object> infoArray = new ArrayList<>();
        if (cacheArray != null && cacheArray.size() > 0) {
            Iterator<Object> iterator = cacheArray.iterator();
            while (iterator.hasNext()) {
                JSONObject object = parseNestedJson((JSONObject) iterator.next(), "cache");
                PbSimpleTempInfo temp = new PbSimpleTempInfo();
                temp.CurrStopLossPrice = PbSTD.StringToValue(object.getAsString("CurrStopLossPrice"));
                temp.StopLossBestPrice = PbSTD.StringToValue(object.getAsString("StopLossBestPrice"));
                temp.id = object.getAsString("Id");
                infoArray.add(temp);
            }
        }
        return infoArray;
    }

    /**
     * Older reader that splits one record into up to two models: the original carries absolute
     * stop-loss settings and a clone carries absolute stop-profit settings. Each is added only
     * when its flag is true and its price is above zero, stop-loss first. For example,
     * AbsoluteStopLoss true with StopLossPrice 3500 and AbsoluteStopProfit false yields one model;
     * both true with positive prices yields two.
     */
    @Deprecated
    public static List<Object> parseZSZYLines(JSONArray listArray) {
        List<Object> list = new ArrayList<>();
        if (listArray == null || listArray.size() == 0) {
            return list;
        }

        for (int i = 0; i < listArray.size(); i++) {
            JSONObject json = (JSONObject) listArray.get(i);
            if (json == null) {
                continue;
            }
            PbConditionTradeModel tradeModel = new PbConditionTradeModel();
            tradeModel.id = json.getAsString("id");
            tradeModel.userId = json.getAsString("userId");
            tradeModel.bindId = json.getAsString("bindId");
            tradeModel.tjdType = json.getAsString("type");
            tradeModel.subType = json.getAsString("subType");
            tradeModel.status = json.getAsString("status");
            tradeModel.source = json.getAsString("source");
            tradeModel.createUser = json.getAsString("createUser");
            tradeModel.contractName = json.getAsString("contractname");

            JSONObject conditionValue = parseNestedJson(json, "conditionValue");
            if (conditionValue != null) {

                tradeModel.name = conditionValue.getAsString("Name");

                JSONArray array = (JSONArray) conditionValue.get("Contracts");
                if (array != null && array.size() > 0) {
                    JSONObject obj = (JSONObject) array.get(0);
                    if (obj != null) {
                        tradeModel.exchangeCode = obj.getAsString("ExchangeCode");
                        tradeModel.contractCode = obj.getAsString("ContractCode");
                    }
                }
                tradeModel.timeCondition = PbSTD.StringToInt(conditionValue.getAsString("TimeCondition"));

                array = (JSONArray) conditionValue.get("AttachObject");
                if (array != null) {
                    JSONObject attachObj = (JSONObject) array.get(0);
                    tradeModel.attachObject = new PbAttachObject();
                    if (attachObj != null) {
                        tradeModel.attachObject.volume = PbSTD.StringToInt(attachObj.getAsString("Volume"));
                        tradeModel.attachObject.direction = attachObj.getAsString("Direction");
                        tradeModel.attachObject.OpenPrice = PbSTD.StringToValue(attachObj.getAsString("OpenPrice"));

                        JSONObject contractJson = (JSONObject) attachObj.get("Contract");
                        if (contractJson != null) {
                            tradeModel.attachObject.exchangeCode = contractJson.getAsString("ExchangeCode");
                            tradeModel.attachObject.contractCode = contractJson.getAsString("ContractCode");
                        }
                    }
                }

                array = (JSONArray) conditionValue.get("ConditionList");
                if (array != null && array.size() > 0) {
                    tradeModel.positionStop = new PbPositionStop();
                    JSONObject zszy = (JSONObject) array.get(0);
                    if (zszy != null) {
                        JSONObject posObj = (JSONObject) zszy.get("PositionStop");
                        if (posObj != null) {
                            tradeModel.OffsetFlag = posObj.getAsString("OffsetFlag");
                            //止损
                            PbConditionTradeModel zyTradeModel = (PbConditionTradeModel) tradeModel.clone();
                            // The flag is cast straight to Boolean here rather than read through
                            // getBooleanValue.
                            if (posObj.get("AbsoluteStopLoss") != null) {
                                boolean absoluteStopLoss = (Boolean) posObj.get("AbsoluteStopLoss");
                                float stopLossPrice = PbSTD.StringToValue(posObj.getAsString("StopLossPrice"));
                                if (absoluteStopLoss && stopLossPrice > 0) {
                                    tradeModel.positionStop.AbsoluteStopLoss = true;
                                    tradeModel.positionStop.StopLossPrice = stopLossPrice;
                                    tradeModel.positionStop.StopLossSpread = PbSTD.StringToInt(posObj.getAsString("StopLossSpread"));
                                    tradeModel.positionStop.FlowPrice = PbSTD.StringToValue(posObj.getAsString("FlowPrice"));
                                    tradeModel.positionStop.StopLossCheckPriceType = posObj.getAsString("StopLossCheckPriceType");
                                    tradeModel.positionStop.StopLossOrderPriceOffset = PbSTD.StringToInt(posObj.getAsString("StopLossOrderPriceOffset"));
                                    tradeModel.positionStop.StopLossCheckPriceCount = PbSTD.StringToInt(posObj.getAsString("StopLossCheckPriceCount"));
                                    list.add(tradeModel);
                                }
                            }
                            if (posObj.get("AbsoluteStopProfit") != null) {
                                //止赢
                                boolean absoluteStopProfit = (Boolean) posObj.get("AbsoluteStopProfit");
                                float stopProfitPrice = PbSTD.StringToValue(posObj.getAsString("StopProfitPrice"));
                                if (absoluteStopProfit && stopProfitPrice > 0) {
                                    zyTradeModel.positionStop.AbsoluteStopProfit = true;
                                    zyTradeModel.positionStop.StopProfitPrice = stopProfitPrice;
                                    zyTradeModel.positionStop.AbsoluteBreakEven = (Boolean) posObj.get("AbsoluteBreakEven");
                                    zyTradeModel.positionStop.StopProfitSpread = PbSTD.StringToInt(posObj.getAsString("StopProfitSpread"));
                                    zyTradeModel.positionStop.StopProfitOrderPriceType = posObj.getAsString("StopProfitOrderPriceType");
                                    zyTradeModel.positionStop.StopProfitOrderPriceOffset = PbSTD.StringToInt(posObj.getAsString("StopProfitOrderPriceOffset"));
                                    list.add(zyTradeModel);
                                }

                            }

                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Older reader for line trades: keeps the first contract's codes, Value and Operator from the
     * first condition's Price, and the Order fields. When contractCode is non-empty only models
     * whose contractCode matches it ignoring case are returned; an empty filter returns all of
     * them.
     */
    @Deprecated
    public static List<Object> parseTradeLines(String contractCode, JSONArray listArray) {
        List<Object> list = new ArrayList<>();
        if (listArray == null || listArray.size() == 0) {
            return list;
        }
        for (int i = 0; i < listArray.size(); i++) {
            JSONObject json = (JSONObject) listArray.get(i);
            if (json == null) {
                continue;
            }
            PbConditionTradeModel tradeModel = new PbLineTradeModel();
            tradeModel.id = json.getAsString("id");
            tradeModel.userId = json.getAsString("userId");
            tradeModel.bindId = json.getAsString("bindId");
            tradeModel.tjdType = json.getAsString("type");
            tradeModel.subType = json.getAsString("subType");
            tradeModel.status = json.getAsString("status");
            tradeModel.source = json.getAsString("source");
            tradeModel.createUser = json.getAsString("createUser");
            tradeModel.contractName = json.getAsString("contractname");

            JSONObject conditionValue = parseNestedJson(json, "conditionValue");
            if (conditionValue != null) {
                tradeModel.name = conditionValue.getAsString("Name");
                JSONArray arrContract = (JSONArray) conditionValue.get("Contracts");
                if (arrContract != null && arrContract.size() > 0) {
                    JSONObject obj = (JSONObject) arrContract.get(0);
                    if (obj != null) {
                        tradeModel.exchangeCode = obj.getAsString("ExchangeCode");
                        tradeModel.contractCode = obj.getAsString("ContractCode");
                    }
                }
                tradeModel.timeCondition = PbSTD.StringToInt(conditionValue.getAsString("TimeCondition"));
                JSONArray conditionList = (JSONArray) conditionValue.get("ConditionList");
                if (conditionList != null && conditionList.size() > 0) {
                    JSONObject conObj = (JSONObject) conditionList.get(0);
                    if (conObj != null) {
                        JSONObject orderObj = (JSONObject) conObj.get("Price");
                        if (orderObj != null) {
                            tradeModel.value = orderObj.getAsString("Value");
                            tradeModel.operator = orderObj.getAsString("Operator");
                        }
                    }
                }
                JSONObject orderAction = (JSONObject) conditionValue.get("OrderAction");
                if (orderAction != null) {
                    JSONObject smartOrder = (JSONObject) orderAction.get("SmartOrder");
                    if (smartOrder != null) {
                        JSONObject orderObj = (JSONObject) smartOrder.get("Order");
                        if (orderObj != null) {
                            tradeModel.volume = PbSTD.StringToInt(orderObj.getAsString("Volume"));
                            tradeModel.direction = orderObj.getAsString("Direction");
                            tradeModel.OffsetFlag = orderObj.getAsString("OffsetFlag");
                            tradeModel.limitPriceType = orderObj.getAsString("LimitPriceType");
                            tradeModel.limitPrice = orderObj.getAsString("LimitPrice");
                            tradeModel.limitPriceOffset = PbSTD.StringToInt(orderObj.getAsString("LimitPriceOffset"));
                            tradeModel.miniPriceTick = PbSTD.StringToValue(orderObj.getAsString("MiniPriceTick"));
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(contractCode)) {
                list.add(tradeModel);
                continue;
            }
            if (tradeModel.contractCode.equalsIgnoreCase(contractCode)) {
                list.add(tradeModel);
            }
        }
        return list;
    }

    /**
     * Reads update events from the eventList key; a missing list gives an empty result.
     */
    public static List<Object> parseUpdateRecord(JSONObject json) {
        List<Object> list = new ArrayList<>();
        JSONArray arrayList = (JSONArray) json.get("eventList");
        if (arrayList == null) {
            return list;
        }
        parseUpdateEvents(arrayList, list);
        return list;
    }
}
