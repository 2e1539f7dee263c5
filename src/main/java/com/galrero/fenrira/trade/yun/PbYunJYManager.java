/*
 * Keeps one process-wide store of the current user's cloud condition orders, held in one of two
 * forms picked by a global flag when the instance is created: typed models in the newer mode, or
 * raw JSON arrays split into type 1 and type 2 in the older mode. queryYunConditions refreshes
 * that store asynchronously and then posts a message to the registered UI handler. The count
 * methods, the hasZSZY overloads and getOptionPositionZSZY read whatever the latest refresh
 * stored. In the older mode they match a position by parsing the nested "conditionValue" JSON
 * string of each type-2 entry. getInstance creates the store, and a handler must be registered for
 * refresh results to reach the UI.
 */
package com.galrero.fenrira.trade.yun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.conditionalorder.PbOrderInterface;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

public class PbYunJYManager {

    private static final String TAG = "PbYunJYManager";

    /**
     * Static and shared by every caller. It is replaced by getInstance with a non-null handler or
     * by setUIHandler, and while it is null sendMessage posts nothing.
     */
    private static Handler uiHandler;
    private static PbYunJYManager instance;

    /**
     * Legacy-mode lists, each replaced wholesale by a query result. Each type-2 entry carries a
     * "conditionValue" string that holds further JSON with "AttachObject" and "ConditionList"
     * arrays.
     */
    private JSONArray conditionsType2 = new JSONArray();
    private JSONArray conditionsType1 = new JSONArray();
    /**
     * Newer-mode list, filled only with models that are not invalid. It is cleared and refilled in
     * place on each successful query.
     */
    private ArrayList<PbConditionTradeModel> conditionModels = new ArrayList<>();

    /**
     * Read once, when the singleton is built, so later changes to the global flag do not switch
     * this instance between modes.
     */
    private boolean version2Condition = PbGlobalData.getInstance().isVersion2Condition();

    private PbYunJYManager() {

    }

    /**
     * Only the JSON array named by nType (1 or 2) is cleared, but the model list is cleared for
     * every nType. Any other value, such as 0, clears just the models.
     */
    private void clearConditions(int nType) {
        if (nType == 1) {
            if (conditionsType1 != null && conditionsType1.size() > 0) {
                conditionsType1.clear();
            }
        } else if (nType == 2) {
            if (conditionsType2 != null && conditionsType2.size() > 0) {
                conditionsType2.clear();
            }
        }
        if (conditionModels != null && conditionModels.size() > 0) {
            conditionModels.clear();
        }
    }

    /**
     * Keeps models that are monitoring and not opening, whose exchange and contract codes equal
     * the arguments and whose position direction equals mmlb. Models with a null exchange code,
     * contract code or direction are skipped before comparing.
     */
    private ArrayList<PbConditionTradeModel> findMatchingModels(String tradeMarket, String tradeCode, String mmlb, String zhdm) {
        ArrayList<PbConditionTradeModel> matchingModels = new ArrayList<>();
        if (conditionModels == null || conditionModels.size() <= 0) {
            return matchingModels;
        }

        for (PbConditionTradeModel model : conditionModels) {
            if (model.exchangeCode != null && model.contractCode != null && model.direction != null) {
                if (model.isMonitoring() && !model.isOpen() && model.exchangeCode.equals(tradeMarket) && model.contractCode.equals(tradeCode)
                        && mmlb.equals(model.getChicangDirection())) {

                    matchingModels.add(model);
                }
            }
        }

        return matchingModels;
    }

    /**
     * Matches on preset order ID alone. Status is not checked, so completed or paused models still
     * count.
     */
    private ArrayList<PbConditionTradeModel> findModelsByPresetOrderId(String orderID) {
        ArrayList<PbConditionTradeModel> matchingModels = new ArrayList<>();
        if (conditionModels == null || conditionModels.size() <= 0) {
            return matchingModels;
        }

        for (PbConditionTradeModel model : conditionModels) {
            if (model.getPresetOrderID() != null) {
                if (model.getPresetOrderID().equals(orderID)) {
                    matchingModels.add(model);
                }
            }
        }

        return matchingModels;
    }

    /**
     * Lazily creates the instance under the class lock. A non-null handler replaces the stored one
     * and a null handler keeps it, so callers can fetch the instance without unregistering the UI.
     */
    public synchronized static PbYunJYManager getInstance(Handler handler) {
        if (instance == null) {
            instance = new PbYunJYManager();
        }
        if (handler != null) {
            uiHandler = handler;
        }
        return instance;
    }

    /**
     * Returns null only when the type-2 array is null; otherwise it returns a possibly empty array
     * of the original entries. Example: an entry whose conditionValue is
     * {"AttachObject":[{"Contract":{"ExchangeCode":"A","ContractCode":"B"},"Direction":"0"}]}
     * matches ("A", "B", "0").
     */
    private JSONArray findMatchingConditionJson(String tradeMarket, String tradeCode, String mmlb, String zhdm) {
        JSONArray matchingConditions = new JSONArray();
        if (conditionsType2 == null) {
            return null;
        }
        int count = conditionsType2.size();
        for (int i = 0; i < count; i++) {
            JSONObject condition = (JSONObject) conditionsType2.get(i);
            if (condition != null) {
                String condValue = condition.getAsString("conditionValue");

                JSONObject condValueObj = null;
                if (condValue != null && !condValue.isEmpty()) {
                    // A parse failure, or a parsed value that is not an object and fails the cast,
                    // is swallowed and leaves condValueObj null, so that entry is skipped.
                    try {
                        condValueObj = (JSONObject) JSONValue.parse(condValue);
                    } catch (Exception e) {
                    }
                }
                JSONArray conditionArr = null;
                if (condValueObj != null) {
                    conditionArr = (JSONArray) condValueObj.get("AttachObject");
                }
                if (conditionArr == null || conditionArr.isEmpty()) {
                    continue;
                }
                // Only the first attached object is compared, even if the array holds more.
                JSONObject conditionObj = (JSONObject) conditionArr.get(0);
                if (conditionObj != null) {

                    String conditionHanyue = "";
                    String conditionCode = "";
                    JSONObject contractObj = (JSONObject) conditionObj.get("Contract");
                    if (contractObj != null) {
                        conditionHanyue = contractObj.getAsString("ExchangeCode");
                        conditionCode = contractObj.getAsString("ContractCode");
                    }
                    String conditionMMLB = conditionObj.getAsString("Direction");
                    conditionObj.getAsString("TodayFlag");
                    // A null argument never matches, and neither does an entry without a
                    // "Contract" object, because the codes stay "" and are compared with non-null
                    // arguments.
                    if(tradeMarket != null && tradeMarket.equals(conditionHanyue)
                            && tradeCode != null && tradeCode.equals(conditionCode)
                            && mmlb != null && mmlb.equals(conditionMMLB)) {
                        // 增加mmlb条件的判断
                        matchingConditions.add(condition);
                    }
                }
            }
        }
        return matchingConditions;
    }

    /**
     * Same parsing as the matcher above, but it looks in "ConditionList" and needs at least two
     * elements. Only the second element's PresetStopOrder.AttachPresetOrderID is compared with
     * orderID.
     */
    private JSONArray findConditionJsonByPresetOrderId(String orderID) {
        JSONArray matchingConditions = new JSONArray();
        if (conditionsType2 == null) {
            return null;
        }
        int count = conditionsType2.size();
        for (int i = 0; i < count; i++) {
            JSONObject condition = (JSONObject) conditionsType2.get(i);
            if (condition != null) {
                String condValue = condition.getAsString("conditionValue");
                JSONObject condValueObj = null;
                if (condValue != null && !condValue.isEmpty()) {
                    try {
                        condValueObj = (JSONObject) JSONValue.parse(condValue);
                    } catch (Exception e) {
                    }
                }
                JSONArray conditionArr = null;
                if (condValueObj != null) {
                    conditionArr = (JSONArray) condValueObj.get("ConditionList");
                }
                if (conditionArr == null || conditionArr.size() <= 1) {
                    continue;
                }
                JSONObject condLine = (JSONObject) conditionArr.get(1);
                if (condLine != null) {
                    JSONObject stopOrder = (JSONObject) condLine.get("PresetStopOrder");
                    if (stopOrder != null) {
                        String orderId = stopOrder.getAsString("AttachPresetOrderID");
                        if (orderId != null && orderId.equals(orderID)) {
                            matchingConditions.add(condition);
                        }
                    }
                }
            }
        }
        return matchingConditions;
    }

    /**
     * Packs mainID into what and nType into arg1, with the function number under "functionNO" and
     * the JSON, when given, under "jData".
     */
    private void sendMessage(int mainID, int functionNo, JSONObject jsonObject, int nType) {
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = mainID;
            msg.arg1 = nType;
            Bundle b = new Bundle();
            b.putInt("functionNO", functionNo);
            if (jsonObject != null) {
                b.putSerializable("jData", jsonObject);
            }
            msg.setData(b);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * In the newer mode, traditional mode counts monitoring models that are TJD, and the other
     * mode counts every monitoring model. In the legacy mode it is simply the number of type-1
     * entries from the last query.
     */
    public int getActiveYunTradeTJDNum() {
        if (version2Condition) {
            int count = 0;
            if (PbGlobalData.getInstance().isTJDTraditionMode()) {
                if (conditionModels != null && conditionModels.size() > 0) {
                    for (PbConditionTradeModel model : conditionModels) {
                        if (model.isMonitoring() && model.isTJD()) {
                            count++;
                        }
                    }
                }
            } else {
                if (conditionModels != null && conditionModels.size() > 0) {
                    for (PbConditionTradeModel model : conditionModels) {
                        if (model.isMonitoring()) {
                            count++;
                        }
                    }
                }
            }
            return count;
        }
        if (conditionsType1 == null) {
            return 0;
        }

        return conditionsType1.size();
    }

    /**
     * Counts monitoring models whatever the mode flag, so it reads 0 in legacy mode unless models
     * were loaded.
     */
    public int getMonitoringNum() {
        int count = 0;
        if (conditionModels != null && conditionModels.size() > 0) {
            for (PbConditionTradeModel model : conditionModels) {
                if (model.isMonitoring()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts completed models whose updateTime falls on the current trading day for their market.
     * A model whose time cannot be parsed is left out after the stack trace is printed.
     */
    public int getTodayCompleteTJDNum() {
        int count = 0;
        if (conditionModels != null && conditionModels.size() > 0) {
            for (PbConditionTradeModel model : conditionModels) {
                if (model.isCompleted()) {
                    try {
                        if (PbConditionOrderUtils.isTodayTrade(model.updateTime, model.hqMarket)) {
                            count++;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Traditional mode counts monitoring ZSZY models. The other mode also counts monitoring TJD
     * models that are not opening; the OR counts a model matching both tests once. Legacy mode
     * returns the size of the type-2 array.
     */
    public int getActiveYunTradeZSZYNum() {
        if (version2Condition) {
            int count = 0;
            if (PbGlobalData.getInstance().isTJDTraditionMode()) {
                if (conditionModels != null && conditionModels.size() > 0) {
                    for (PbConditionTradeModel model : conditionModels) {
                        if (model.isMonitoring() && model.isZSZY()) {
                            count++;
                        }
                    }
                }
            } else {
                if (conditionModels != null && conditionModels.size() > 0) {
                    for (PbConditionTradeModel model : conditionModels) {
                        if ((model.isMonitoring() && model.isZSZY()) || (model.isMonitoring() && model.isTJD() && !model.isOpen())) {
                            count++;
                        }
                    }
                }
            }
            return count;
        }
        if (conditionsType2 == null) {
            return 0;
        }

        return conditionsType2.size();
    }

    /**
     * In the newer mode the matching models are already filtered to monitoring, non-opening ones
     * on this position. Traditional mode still needs one of them to be ZSZY, while the other mode
     * accepts any of them.
     */
    public boolean hasZSZY(String tradeMarket, String tradeCode, String mmlb) {
        boolean isZSZY = false;
        if (version2Condition) {
            ArrayList<PbConditionTradeModel> matchingModels = findMatchingModels(tradeMarket, tradeCode, mmlb, null);
            if (matchingModels == null || matchingModels.isEmpty()) {
                return false;
            }

            if (PbGlobalData.getInstance().isTJDTraditionMode()) {
                isZSZY = false;
                for (PbConditionTradeModel model : matchingModels) {
                    if (model.isZSZY()) {
                        isZSZY = true;
                        break;
                    }
                }
            } else {
                isZSZY = true;    // 由于此时已经进行了模型筛选所以，只要有一个就可以激活止损止盈平仓
            }

        } else {
            JSONArray matchingConditions = findMatchingConditionJson(tradeMarket, tradeCode, mmlb, null);
            isZSZY = matchingConditions != null && matchingConditions.size() > 0;
        }
        return isZSZY;
    }

    /**
     * The option's market, code and direction character go through String.valueOf before the
     * string overload runs. A null option returns false without logging.
     */
    public boolean hasZSZY(PbFutureOption option) {
        if (option == null) {
            return false;
        }
        PbLog.d(TAG, "hasZSZY. option name:" + option.getHyName());
        return hasZSZY(String.valueOf(option.getTradeMarket()), String.valueOf(option.getTradeCode()), String.valueOf(option.getMMBZChar()));
    }

    /**
     * Always reads the legacy type-2 JSON, whatever the mode flag. It returns null when market,
     * contract or direction is empty, or when the type-2 array is null.
     */
    public JSONArray getOptionPositionZSZY(JSONObject orderObj) {
        // "63", "54", "112" and "125" are the order-record keys for contract, market, direction
        // and covered flag, read here in that order.
        String hyCode = orderObj.getAsString("63");
        String marketCode = orderObj.getAsString("54");
        String mmlb = orderObj.getAsString("112");
        String covered = orderObj.getAsString("125");

        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(hyCode) || TextUtils.isEmpty(mmlb)) {
            return null;
        }

        JSONArray positionZSZYList = new JSONArray();

        // A missing covered flag becomes "", so it matches only entries whose CoveredOption is
        // also "". An entry without a CoveredOption key yields null and never matches.
        if ("".equals(covered) || covered == null) {
            covered = "";
        }

        if (conditionsType2 == null) {
            return null;
        }
        int count = conditionsType2.size();
        for (int i = 0; i < count; i++) {
            JSONObject condition = (JSONObject) conditionsType2.get(i);
            if (condition != null) {
                String condValue = condition.getAsString("conditionValue");
                JSONObject condValueObj = null;
                if (condValue != null && !condValue.isEmpty()) {
                    try {
                        condValueObj = (JSONObject) JSONValue.parse(condValue);
                    } catch (Exception e) {
                    }
                }
                JSONArray conditionArr = null;
                if (condValueObj != null) {
                    conditionArr = (JSONArray) condValueObj.get("AttachObject");
                }
                // Entries with no parsable conditionValue or an empty AttachObject are skipped, as
                // in findMatchingConditionJson.
                if (conditionArr == null || conditionArr.isEmpty()) {
                    continue;
                }
                JSONObject conditionObj = (JSONObject) conditionArr.get(0);
                if (conditionObj != null) {

                    String conditionHanyue = "";
                    String conditionCode = "";
                    JSONObject contractObj = (JSONObject) conditionObj.get("Contract");
                    if (contractObj != null) {
                        conditionHanyue = contractObj.getAsString("ExchangeCode");
                        conditionCode = contractObj.getAsString("ContractCode");
                    }
                    String conditionMMLB = conditionObj.getAsString("Direction");
                    String conditionCovered = conditionObj.getAsString("CoveredOption");

                    // Unlike hasZSZY, a match here also needs the covered flag to agree, so
                    // covered and uncovered positions on the same contract are kept apart.
                    if (marketCode != null && marketCode.equals(conditionHanyue)
                            && hyCode != null && hyCode.equals(conditionCode)
                            && mmlb != null && mmlb.equals(conditionMMLB)
                            && covered != null && covered.equals(conditionCovered)) {
                        // 增加mmlb条件和covered条件的判断
                        positionZSZYList.add(condition);
                    }
                }
            }
        }

        return positionZSZYList;
    }

    public boolean isNewVersion() {
        return version2Condition;
    }

    /**
     * True when a non-empty service URL is configured.
     */
    public boolean isMelvaDorSupport() {
        return !TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl());
    }

    /**
     * 查询云条件单
     *
     * @param labels 1：查询类型"1"，其他：查询类型"2"
     */
    public void queryYunConditions(int labels) {
        // An unbound user gets the chosen lists cleared at once, and no UI message is sent on this
        // path.
        if (!PbBindAccountManager.getInstance().isCurrentUserBind()) {
            //当前用户没有绑定户口，直接清空条件单
            clearConditions(labels);
            return;
        }
        if (version2Condition) {
            // 查询条件单
            String conditionStatus = "";
            PbOrderInterface.queryAllConditions(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> result) {
                    Log.d(TAG, "onQueryOver: result size =" + (result == null ? 0 : result.size()));
                    // The list is replaced only when the query succeeds; results marked invalid
                    // are dropped.
                    conditionModels.clear();
                    for (int i = 0; i < result.size(); i++) {
                        PbConditionTradeModel model = (PbConditionTradeModel) result.get(i);
                        if (!model.isInvalid()) {
                            // 只添加有效的条件单
                            conditionModels.add(model);
                        }
                    }
                    // Both modes notify with the same message and function number 1005, and pass
                    // labels back in arg1 so the receiver knows which list changed.
                    sendMessage(PbUIMsgDef.MSG_UI_YUN_TRADE_DATA, PbSTD.StringToInt("1005"), null, labels);
                }

                @Override
                public void onQueryError(Throwable t) {
                    // On error, only the message is logged: the stored data stays as it was and
                    // the UI is not notified.
                    if (t.getMessage() != null) {
                        PbLog.e(TAG, t.getMessage());
                    }
                }
            }, conditionStatus);
        } else {
            // labels 1 queries type "1" and every other value queries type "2". The result is
            // stored only for 1 or 2, but the message is sent in every case.
            String type = labels == 1 ? "1" : "2";
            PbBindAccountManager.getInstance().queryUnDoneConditions(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> result) {
                    if (labels == 1) {
                        // The result is cast straight to JSONArray and replaces the field, so
                        // later readers see the callback's array itself.
                        conditionsType1 = (JSONArray) result;
                    } else if (labels == 2) {
                        conditionsType2 = (JSONArray) result;
                    }
                    sendMessage(PbUIMsgDef.MSG_UI_YUN_TRADE_DATA, PbSTD.StringToInt("1005"), null, labels);
                }

                @Override
                public void onQueryError(Throwable t) {
                    if (t.getMessage() != null) {
                        PbLog.e(TAG, t.getMessage());
                    }
                }
            }, type);
        }
    }

    /**
     * Unlike getInstance, this accepts null, which stops sendMessage from posting anything.
     */
    public synchronized void setUIHandler(Handler handler) {
        uiHandler = handler;
    }

    // 按委托编号判断是否存在止损止盈单
    public boolean hasZSZY(String wtbh) {
        // In the newer mode any model with this preset order ID counts, whatever its status. In
        // the legacy mode only the second ConditionList entry of each type-2 condition is checked.
        if (TextUtils.isEmpty(wtbh)) {
            return false;
        }
        if (version2Condition) {

            ArrayList<PbConditionTradeModel> matchingConditions = findModelsByPresetOrderId(wtbh);
            return matchingConditions != null && matchingConditions.size() > 0;
        } else {
            JSONArray matchingConditions = findConditionJsonByPresetOrderId(wtbh);
            return matchingConditions != null && matchingConditions.size() > 0;
        }

    }
}
