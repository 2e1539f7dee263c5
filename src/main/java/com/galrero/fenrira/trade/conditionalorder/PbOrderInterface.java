/*
 * Static entry points for conditional orders: start, stop or delete an order; submit a new one;
 * list orders; and fetch an order's update records. Every call is forwarded to the
 * PbBindAccountManager singleton. Submission first checks that a model was given, that trading is
 * logged in and that a bind id exists. Each failed check is reported as false plus a message
 * through the callback, and nothing is sent. The two queries each pass a JsonParser that turns the
 * response JSON into a list using PbConditionTradeProtocol.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeProtocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbOrderInterface {

    /**
     * Status action strings sent by postTJDStatus; the start, stop and delete wrappers each pass
     * one of them fixed.
     */
    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String DELETE = "delete";

    /**
     * Source-retained marker on the command parameter; it has no members and is not kept at
     * runtime, so callers can pass any string.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Command {
    }

    /**
     * 基础功能.
     *
     * 更改条件单状态。启动、暂停、删除。
     *
     * @param command  条件单执行动作。@start、@stop、@delete
     * @param tjdType  条件单类型，即TJDType
     * @param tjdId    条件单ID
     * @param callback 条件单共有请求。
     */
    public static void changeTJDStatus(@Command String command, String tjdType, String tjdId, TJDRequestCallback callback) {
        // The command is forwarded unchanged; note the manager takes the type before the id, the
        // reverse of this method's parameter order.
        PbBindAccountManager.getInstance().postTJDStatus(command, tjdType, tjdId, callback);
    }

    /**
     * 提交条件单.
     *
     * @param tjdModel 条件单数据对象。
     * @param callback 条件单共有请求。
     */
    public static void commitConditionRequest(PbConditionTradeModel tjdModel, final TJDRequestCallback callback) {
        // A null callback makes each of these early failures silent, since the method just
        // returns.
        if (null == tjdModel) {
            if (callback != null) {
                callback.onRequestBack(false, "没有条件单提交");
            }
            return;
        }

        final PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Login is checked before binding, so a logged-out user gets the login message even if no
        // bind exists either.
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            if (callback != null) {
                callback.onRequestBack(false, "交易未登录");
            }
            return;
        }
        // An empty current bind id means the user has no conditional-order binding, so submission
        // stops here.
        if (TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId())) {
            if (callback != null) {
                callback.onRequestBack(false, "当前用户未绑定条件单");
            }
            return;
        }
        // The serialized condition is built from the model, the current trade data and the current
        // user; the model, its type and its subtype are also passed on to the manager.
        String conditionValue = PbConditionTradeProtocol.createConditionValueObject(tjdModel, tradeData, PbJYDataManager.getInstance().getCurrentUser());
        PbBindAccountManager.getInstance().submitCondition(conditionValue, tjdModel, tjdModel.tjdType, tjdModel.subType, callback);
    }

    /**
     * 停用条件单.
     *
     * @param tjdId    条件单ID
     * @param tjdType  条件单类型，即TJDType
     * @param callback 条件单共有请求。
     */
    public static void stopTJD(String tjdId, String tjdType, TJDRequestCallback callback) {
        // Same request as changeTJDStatus with the stop command fixed.
        PbBindAccountManager.getInstance().postTJDStatus(STOP, tjdType, tjdId, callback);
    }

    /**
     * 启动条件单.
     *
     * @param tjdId    条件单ID
     * @param tjdType  条件单类型，即TJDType
     * @param callback 条件单共有请求。
     */
    public static void startTJD(String tjdId, String tjdType, TJDRequestCallback callback) {
        // Same request as changeTJDStatus with the start command fixed.
        PbBindAccountManager.getInstance().postTJDStatus(START, tjdType, tjdId, callback);
    }

    /**
     * 删除条件单.
     *
     * @param tjdId    条件单ID
     * @param tjdType  条件单类型，即TJDType
     * @param callback 条件单共有请求。
     */
    public static void deleteTJD(String tjdId, String tjdType, TJDRequestCallback callback) {
        // Same request as changeTJDStatus with the delete command fixed.
        PbBindAccountManager.getInstance().postTJDStatus(DELETE, tjdType, tjdId, callback);
    }

    /**
     * 查询条件单.
     *
     * @param tjdType             条件单类型，即TJDType
     * @param onQueryConditionList 条件单回调。
     */
    public static void queryAllConditions(OnQueryInterface onQueryConditionList, @NonNull String tjdType) {
        // A null type is sent as an empty string, despite the NonNull annotation.
        if (null == tjdType) {
            tjdType = "";
        }

        PbBindAccountManager.getInstance().queryAllConditions(onQueryConditionList, tjdType, new PbBindAccountManager.JsonParser() {
            @Override
            public List<Object> parseJson(JSONObject jsonObject) {
                // The false flag is passed to the list parser for every query made here.
                return PbConditionTradeProtocol.parseConditions(jsonObject, false);
            }
        });
    }

    /**
     * 根据条件单Id查询过程记录.
     *
     * @param tjdId             条件单ID
     * @param tjdType           条件单类型，即TJDType
     * @param onQueryConditionRecord 条件单记录回调。
     */
    public static void getConditionUpdateRecord(String tjdId, String tjdType, OnQueryInterface onQueryConditionRecord) {
        // An empty id returns without calling the manager, so the listener is never called back.
        if (TextUtils.isEmpty(tjdId)) {
            return;
        }
        PbBindAccountManager.getInstance().getUpdateRecord(tjdId, tjdType, onQueryConditionRecord, new PbBindAccountManager.JsonParser() {
            @Override
            public List<Object> parseJson(JSONObject jsonObject) {
                // Record responses use a separate parser from the condition list in
                // queryAllConditions.
                return PbConditionTradeProtocol.parseUpdateRecord(jsonObject);
            }
        });
    }

}
