/*
 * Converts between cloud conditional-order JSON and PbLineTradeModel objects. parseLineTrades
 * reads the first untriggered entry, whose conditionValue field holds its details as nested JSON
 * text decoded by parseNestedObject, and keeps that entry only if its contract matches.
 * requestYunTJDWithCID works in a fixed order: it checks the trade login for the cid, then looks
 * up the bound account, then parses a fresh copy of the cached order template. It then overwrites
 * the template's name, contract, trade date, time condition, trigger and order settings, and hands
 * the JSON to PbBindAccountManager to post a new order or revise an existing one.
 */
package com.galrero.uimanager.data.melvador;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;
import com.galrero.uimanager.data.melvador.PbLineTradeModel;

public class PbLineTradeInterface {
    /**
     * The named field holds JSON text rather than an object, so it is parsed a second time in
     * permissive mode; on a parse error the stack trace is printed and null is returned, so
     * callers must check for null.
     */
    public static JSONObject parseNestedObject(JSONObject json, String name) {
        String jsonString = json.getAsString(name);
        JSONObject nestObj;
        try {
            JSONParser parser = new JSONParser(JSONParser.MODE_PERMISSIVE);
            nestObj = (JSONObject) parser.parse(jsonString);
        } catch (ParseException e1) {
            nestObj = null;
            e1.printStackTrace();
        }
        return nestObj;
    }

    /**
     * Only element 0 of the array is read, so the list holds at most one model; a null or empty
     * array gives an empty list. Any nested section that is missing leaves the model's defaults in
     * place.
     */
    public static List<Object> parseLineTrades(String contractCode, JSONArray jsonUntriggered) {
        List<Object> orderList = new ArrayList<Object>();
        //解析数据:JSON->List<Object>
        if(jsonUntriggered != null && jsonUntriggered.size() != 0) {
            JSONObject jsonObject1 = (JSONObject) jsonUntriggered.get(0);
            if (jsonObject1 == null) {
                return orderList;
            }
            PbLineTradeModel order = new PbLineTradeModel();
            order.id = jsonObject1.getAsString("id");
            order.userId = jsonObject1.getAsString("userId");
            order.bindId = jsonObject1.getAsString("bindId");//dszh
            order.type = jsonObject1.getAsString("type");
            order.subType = jsonObject1.getAsString("subType");
            order.status = jsonObject1.getAsString("status");
            order.source = jsonObject1.getAsString("source");
            order.createUser = jsonObject1.getAsString("createUser");
            order.contractName = jsonObject1.getAsString("contractname");

            PbLog.d("PbLineTrade", " parse untriggered:" + jsonObject1.toJSONString());
            //解析conditionValue
            JSONObject jsonCV = parseNestedObject(jsonObject1, "conditionValue");
            if (jsonCV != null) {
                String name = jsonCV.getAsString("Name");
                order.tjdName = name;
                //Contract
                JSONArray jsonCons = (JSONArray) jsonCV.get("Contracts");
                // Only the first contract sets tradeMarket and tradeCode.
                if(jsonCons != null && jsonCons.size()>0){
                    JSONObject contractObj = (JSONObject)jsonCons.get(0);
                    if(contractObj != null){
                        String strExchangeCode = contractObj.getAsString("ExchangeCode");
                        String strContractCode = contractObj.getAsString("ContractCode");
                        order.tradeMarket = strExchangeCode;
                        order.tradeCode = strContractCode;
                    }
                }
                //TimeCondition
                order.timeCondition = PbSTD.StringToInt(jsonCV.getAsString("TimeCondition"));

                //ConditionList
                JSONArray jsonCDList = (JSONArray) jsonCV.get("ConditionList");
                // The operator and value come from the Price of the first condition only and stay
                // as strings, for example operator ">=" with value "100".
                if (jsonCDList != null && jsonCDList.size() > 0) {
                    JSONObject jsonCD = (JSONObject) jsonCDList.get(0);
                    if (jsonCD != null) {
                        JSONObject jsonPV = (JSONObject) jsonCD.get("Price");
                        if (jsonPV != null) {
                            order.value = jsonPV.getAsString("Value");
                            order.operator = jsonPV.getAsString("Operator");
                        }
                    }
                }

                //OrdeAction
                JSONObject jsonOdDetail = (JSONObject) jsonCV.get("OrderAction");
                if (jsonOdDetail != null) {
                    JSONObject jsonSmartOrder = (JSONObject) jsonOdDetail.get("SmartOrder");
                    if (jsonSmartOrder != null) {
                        JSONObject jsonOrder = (JSONObject) jsonSmartOrder.get("Order");
                        if (jsonOrder != null) {
                            // Volume and LimitPriceOffset are converted to int with
                            // PbSTD.StringToInt; the other order fields keep their string form.
                            String strVolume = jsonOrder.getAsString("Volume");
                            order.volume = PbSTD.StringToInt(strVolume);
                            order.direction = jsonOrder.getAsString("Direction");
                            order.kpbz = jsonOrder.getAsString("OffsetFlag");
                            order.limitPriceType = jsonOrder.getAsString("LimitPriceType");
                            order.limitPrice = jsonOrder.getAsString("LimitPrice");
                            order.limitPriceOffset = PbSTD.StringToInt(jsonOrder.getAsString("LimitPriceOffset"));
                        }
                    }
                }
            }

            //不在的合约列表中的过滤掉
            if (order.tradeCode.equalsIgnoreCase(contractCode)) {
                // Added only when the code matches contractCode ignoring case, so "ab01" matches
                // "AB01"; an entry without Contracts keeps tradeCode "" and is dropped for any
                // non-empty contractCode.
                orderList.add(order);
            }
        }
        return orderList;
    }

    /**
     *使用CID请求云条件单
     * @param cid 交易CID
     * @param name 条件单名称
     * @param requestType 请求类型
     * @param exchangeCode 市场代码
     * @param contractCode 合约代码
     * @param direction 买卖方向
     * @param kpbz 开平标志
     * @param volume 委托数量
     * @param operator 比较符
     * @param value 触发条件值
     * @param limitPriceType 限价类型
     * @param limitPrice 当前合约最新价
     * @param limitPriceOffset 超价区间
     * @param timeCondition 有效时间类型
     * @param subType 条件单子类型
     * @param reviseId 修改条件单的ID, 提交条件单传""
     * @param listener 请求结果监听回调
     * @return 结果码
     */
    public static int requestYunTJDWithCID(int cid, String name, String requestType, String exchangeCode,
                                               String contractCode, String direction, String kpbz,
                                               int volume, String operator,
                                               String value, String limitPriceType, String limitPrice,
                                               int limitPriceOffset, int timeCondition, String subType,
                                                String reviseId, TJDRequestCallback listener) {
        // Result codes: -2 when not logged in, -3 when no account is bound, -4 when the template
        // is missing or cannot be parsed, each also reported to the listener with false. The code
        // is 1 once the request has been handed to PbBindAccountManager, whatever that request's
        // later outcome.
        int state;//操作结果状态码
        String bindId;//当前用户对应的绑定账号id

        //检查交易登录
        if (cid < 0) {
            state = -2;
            if (listener != null) {
                listener.onRequestBack(false, "交易未登录");
            }
            return state;
        }

        // A non-negative cid is still rejected when it has no trade data or its login flag is not
        // set.
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tdata == null || !tdata.mTradeLoginFlag) {
            state = -2;
            if (listener != null) {
                listener.onRequestBack(false, "交易未登录");
            }
            return state;
        }

        //检查绑定
        bindId = PbBindAccountManager.getInstance().getBindIdByCID(cid);
        // The bind id is used both as UserAccountID inside the order and as an argument of the
        // HTTP call, so nothing is sent without it.
        if (TextUtils.isEmpty(bindId)) {
            state = -3;
            if (listener != null) {
                listener.onRequestBack(false, "当前用户未绑定条件单");
            }
            return state;
        }

        //obj: 画线交易下单模板初始化
        String cache = PbGlobalData.getInstance().getYunTradeJSONString();
        JSONObject orderObj = null;
        if (cache != null && !cache.isEmpty()) {
            // A new object is parsed from the cached string on every call, so the edits below
            // never change the cached template; a null parse result returns -4.
            orderObj = (JSONObject) JSONValue.parse(cache);
            if (orderObj == null) {
                state = -4;
                if (listener != null) {
                    listener.onRequestBack(false, "解析本地画线下单模板数据出错");
                }
                return state;
            }
        } else {
            state = -4;
            if (listener != null) {
                listener.onRequestBack(false, "获取本地画线下单模板数据出错");
            }
            return state;
        }

        //1.名称
        if(!TextUtils.isEmpty(name)) {
            // An empty name keeps the template's Name.
            orderObj.put("Name", name);
        }

        //2.合约
        JSONArray jsonCons = (JSONArray) orderObj.get("Contracts");
        // Only the first contract in the template is overwritten; any later entries stay as they
        // are in the template.
        if (jsonCons != null && jsonCons.size() > 0) {
            JSONObject contractObj = (JSONObject) jsonCons.get(0);
            if (contractObj != null) {
                contractObj.put("ExchangeCode", exchangeCode);
                contractObj.put("ContractCode", contractCode);
            }
        }

        //3.交易日
        //1).查询交易登录时保存的交易日数据
        String tradeDate = tdata.trade_date;
        // The trade date comes from the trade data saved at login; when it is empty, the template
        // value is kept.
        if (!TextUtils.isEmpty(tradeDate)){
            orderObj.put("TradeDate", tradeDate);
        }

        //4.有效时间类型
        if (timeCondition > 0) {//大于0为操作用户主动选择之后转化的变量,不用转化
            // Zero or a negative value keeps the template's TimeCondition; a positive value is
            // written as given.
            orderObj.put("TimeCondition", timeCondition);
        }

        //5.触发条件设置
        JSONArray jsonCDList = (JSONArray) orderObj.get("ConditionList");
        if (jsonCDList != null && jsonCDList.size() > 0) {
            JSONObject jsonCD = (JSONObject) jsonCDList.get(0);
            if (jsonCD != null) {
                JSONObject jsonPV = (JSONObject) jsonCD.get("Price");
                if (jsonPV != null) {
                    jsonPV.put("Operator", operator);
                    // Operator is written as passed, while Value is first converted by
                    // PbSTD.StringToValue instead of being stored as the raw string.
                    jsonPV.put("Value", PbSTD.StringToValue(value));
                }
            }
        }

        //6.委托设置
        JSONObject jsonOdDetail = (JSONObject) orderObj.get("OrderAction");
        if (jsonOdDetail != null) {
            JSONObject jsonSmartOrder = (JSONObject) jsonOdDetail.get("SmartOrder");
            if (jsonSmartOrder != null) {
                JSONObject jsonOrder = (JSONObject) jsonSmartOrder.get("Order");
                if (jsonOrder != null) {
                    //资金账号
                    JSONObject jsonEAccountId = (JSONObject) jsonOrder.get("EAccountId");
                    PbUser tmpUser = PbJYDataManager.getInstance().getUserByCid(cid);
                    // The account values are written under numeric keys only when the template has
                    // EAccountId and a user exists for the cid; UserAccountID is set whenever the
                    // user exists, even without EAccountId.
                    if (jsonEAccountId != null && tmpUser != null) {
                        String accountType = tmpUser.getAccountType();
                        String mLoginType = tmpUser.getLoginType();
                        String account = tmpUser.getAccount();
                        String xwlb = tmpUser.getXwlb();
                        String jgid = PbGlobalData.getInstance().getJGID();

                        jsonEAccountId.put("53", accountType);
                        jsonEAccountId.put("67", mLoginType);
                        jsonEAccountId.put("249", account);
                        jsonEAccountId.put("879", xwlb);
                        jsonEAccountId.put("895", jgid);
                    }
                    if (tmpUser != null) {
                        jsonOrder.put("UserAccountID", bindId);
                    }

                    //Contract
                    JSONObject jsonContract = (JSONObject) jsonOrder.get("Contract");
                    if (jsonContract != null) {
                        jsonContract.put("ExchangeCode", exchangeCode);
                        jsonContract.put("ContractCode", contractCode);
                    }

                    // Volume, Direction and OffsetFlag are always written and override the
                    // template.
                    jsonOrder.put("Volume", volume);
                    jsonOrder.put("Direction", direction);
                    jsonOrder.put("OffsetFlag", kpbz);

                    //限价设置
                    if(!TextUtils.isEmpty(limitPriceType)) {// 默认简单条件单没有限价下单
                        // With an empty limitPriceType none of the three limit fields is written,
                        // so any template values for them stay.
                        jsonOrder.put("LimitPriceType", limitPriceType);
                        jsonOrder.put("LimitPrice", limitPrice);
                        jsonOrder.put("LimitPriceOffset", limitPriceOffset);
                    }

                    //ExtRawData
                    JSONObject jsonExtRawData = (JSONObject) jsonOrder.get("ExtRawData");
                    if (jsonExtRawData != null) {
                        // The per-market values from the trade data are added only when non-empty;
                        // otherwise the ExtRawData entries of the template remain.
                        String gdzh = tdata.GetGDZHFromMarket(exchangeCode,"");
                        String xwh = tdata.GetXWHFromMarket(exchangeCode);

                        if(!TextUtils.isEmpty(gdzh)) {
                            jsonExtRawData.put("52", gdzh);
                        }

                        if(!TextUtils.isEmpty(xwh)) {
                            jsonExtRawData.put("161", xwh);
                        }
                    }

                    //添加最小报价单位
                    String miniPriceTick = tdata.getMiniPrice(exchangeCode, contractCode);
                    if(!TextUtils.isEmpty(miniPriceTick)) {// 该合约的最小价格变动单位
                        // Added only when the trade data returns a non-empty value for this
                        // exchange and contract.
                        jsonOrder.put("MiniPriceTick", miniPriceTick);
                    }
                }
            }
        }

        //7.发送http
        if (TextUtils.isEmpty(reviseId)) {//提交新的条件单
            // An empty reviseId posts a new order, and any other value is sent as the id of an
            // order to revise; both calls take the same serialized JSON, requestType, bindId,
            // name, subType and listener.
            PbBindAccountManager.getInstance().postNewLineTrade(orderObj.toJSONString(), requestType, bindId, name, subType, listener);
        } else {//修改本地有的条件单
            PbBindAccountManager.getInstance().putReviseLineTrade(orderObj.toJSONString(), requestType, bindId, name, subType, reviseId, listener);
        }
        // Set right after the hand-off, so this code does not depend on the HTTP result.
        state = 1;
        return state;
    }
}
