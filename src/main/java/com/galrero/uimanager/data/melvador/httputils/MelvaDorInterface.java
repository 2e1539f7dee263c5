/*
 * Builds the request URLs, authenticated request builders and JSON bodies for the condition,
 * binding and registration endpoints. Most paths exist twice. A builder method prefixes the
 * configured base URL and passes it through getRegHttpConn, which adds uid and sid request
 * properties. Its socket twin returns the same path with only the android/<JGID>/ prefix. Body
 * helpers combine their arguments with device info from PbLocalDataAccess. All state is read from
 * the PbGlobalData, PbLocalDataAccess and PbJYDataManager singletons, and the class itself holds
 * only constants.
 */
package com.galrero.uimanager.data.melvador.httputils;

import android.text.TextUtils;

import com.galrero.pbkit.cloud.PbCloudDataTool;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.melvador.BindUserInfo;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class MelvaDorInterface
{
    /**
     * Default subType value, which the line-trade and ZSKC helpers always send.
     */
    public static final String SUB_TYPE_LINE = "a";
    public static final String SOURCE = "android";//渠道

    //注册，绑定用到的
    public static final String MOBILE = "mobile";
    /**
     * JSON key names used by the body builders below; the query strings spell their own keys
     * literally.
     */
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String LOGIN_TYPE = "loginType";
    public static final String PWD = "pwd";
    public static final String SEAT_NUM = "seatNum";
    public static final String UID = "uid";
    public static final String SID = "sid";
    public static final String CONDITION_VALUE = "conditionValue";
    public static final String TYPE = "type";
    public static final String SUB_TYPE = "subType";

    public static final String CONTRACT_NAME = "contractName";
    public static final String BIND_ID = "bindID";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    public static final String CONDITION_ID = "conditionID";
    public static final String CLIENT_INFO = "clientInfo";
    /**
     * TYPE_CONDI, TYPE_ZSZY and TYPE_ALERT are values for the type field, not key names.
     */
    public static final String TYPE_CONDI = "1";//普通条件单
    public static final String TYPE_ZSZY = "2";//智能止盈止损
    public static final String COMMAND = "command";
    public static final String TRADE_TOKEN = "tradeToken";
    public static final String TYPE_ALERT = "3";
    public static final String RUNNING = "running";//条件单状态:运行中

    /**
     * 追加请求头，已有的键不覆盖
     */
    public static String appendHead(String head) {
        // Starts from the default head, so its uid, sid and auth keys always win over keys of the
        // same name in head.
        JSONObject json = getDefaultHead();
        JSONObject appendHead;
        // A null or empty head skips parsing, and only the default head is returned.
        if (!TextUtils.isEmpty(head)) {
            try {
                // If head is not a JSON object or fails to parse, control reaches the null check
                // or the catch, and json stays unchanged.
                appendHead = (JSONObject) JSONValue.parse(head);
                if (appendHead != null ) {
                    for (String key : appendHead.keySet()) {
                        Object value = appendHead.get(key);
                        // Example: default {uid:u, sid:s} merged with head {sid:x, app:y, k:null}
                        // gives {uid:u, sid:s, app:y}; the default sid is kept and the null k is
                        // dropped.
                        if (value != null && !json.containsKey(key)) {
                            json.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // The merged object is serialized, so callers always get a JSON string, even for an empty
        // head.
        return json.toJSONString();
    }

    public static JSONObject getDefaultHead() {
        JSONObject jsonObect = new JSONObject();
        // uid and sid come from the cloud certify user; PbCloudDataTool then adds its own keys,
        // and its return value is what callers receive.
        jsonObect.put(UID, PbGlobalData.getInstance().getCloudCertifyUserId());
        jsonObect.put(SID, PbGlobalData.getInstance().getCloudCertifyToken());
        return PbCloudDataTool.addCloudAuthHeader(jsonObect);
    }

    private static StringBuilder getMelvaDorBaseUrl() {
        // getMelvaDorUrl must be non-null, because StringBuilder(String) throws
        // NullPointerException on null; an empty value yields a path that starts with android/ and
        // has no host.
        String baseUrl = PbGlobalData.getInstance().getMelvaDorUrl();
        StringBuilder url = new StringBuilder(baseUrl);
        if (!TextUtils.isEmpty(baseUrl)) {
            // The slash is added only if missing, so base 'x/api' and 'x/api/' both give
            // 'x/api/android/<JGID>/'.
            if (!baseUrl.endsWith("/")) {
                url.append('/');
            }
        }
        url.append(SOURCE);
        url.append('/');
        url.append(PbGlobalData.getInstance().getSimpleJGID());
        url.append('/');
        return url;
    }

    private static StringBuilder getServerBaseUrl(String baseUrl) {
        // Unlike getMelvaDorBaseUrl, a null or empty host returns null, and getServiceStatus
        // passes that on as a null builder.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        StringBuilder url = new StringBuilder(baseUrl);
        if (!TextUtils.isEmpty(baseUrl)) {
            if (!baseUrl.endsWith("/")) {
                url.append('/');
            }
        }
        url.append(SOURCE);
        url.append('/');
        url.append(PbGlobalData.getInstance().getSimpleJGID());
        url.append('/');
        return url;
    }

    /**
     * 注册参数
     */
    public static String getRegistrationParam() {
        JSONObject jsonObect = new JSONObject();
        // The registration body holds only the phone number from PbGlobalData.
        jsonObect.put(MOBILE, PbGlobalData.getInstance().getPhoneNum());
        return jsonObect.toJSONString();
    }

    public static String getNewConditionParam(String conditionContent, String stockCode,
                                              String bindid, String cid, String type, String subType) {
        JSONObject jsonObect = new JSONObject();
        jsonObect.put(CONDITION_VALUE, conditionContent);
        jsonObect.put(TYPE, type);
        // An empty subType leaves the key out entirely rather than sending it empty.
        if (!TextUtils.isEmpty(subType)) {
            jsonObect.put(SUB_TYPE, subType);
        }
        jsonObect.put(CONTRACT_NAME, stockCode);
        jsonObect.put(BIND_ID, bindid);
        // The cid argument is stored under the name key.
        jsonObect.put(NAME, cid);
        // Device info here comes from getDeviceJsonInfo, whereas the binding bodies use
        // getDeviceInfos.
        jsonObect.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
        return jsonObect.toJSONString();
    }

    public static String getNewLineTradeParam(String conditionContent, String stockCode,
                                              String bindid, String cid) {
        // A line trade is a normal condition (type "1") with subType "a".
        return getNewConditionParam(conditionContent, stockCode, bindid, cid, TYPE_CONDI, SUB_TYPE_LINE);
    }

    public static String getNewZSKCConditionParam(String conditionContent, String stockCode,
                                                  String bindid, String cid) {
        // Same body as getNewConditionParam, except that type is fixed to TYPE_ZSZY ("2") and
        // subType is always "a".
        JSONObject jsonObect = new JSONObject();
        jsonObect.put(CONDITION_VALUE, conditionContent);
        jsonObect.put(TYPE, TYPE_ZSZY);
        jsonObect.put(SUB_TYPE, SUB_TYPE_LINE);
        jsonObect.put(CONTRACT_NAME, stockCode);
        jsonObect.put(BIND_ID, bindid);
        jsonObect.put(NAME, cid);
        jsonObect.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
        return jsonObect.toJSONString();
    }

    //修改条件单
    public static String getReviseConditionParam(String conditionContent, String stockCode, String bindId,
                                                  String cid, String enable, String type, String subType) {
        // Same as getNewConditionParam plus a status key that carries the enable argument as
        // given.
        JSONObject jsonObect = new JSONObject();
        jsonObect.put(CONDITION_VALUE, conditionContent);
        jsonObect.put(TYPE, type);
        if (!TextUtils.isEmpty(subType)) {
            jsonObect.put(SUB_TYPE, subType);
        }
        jsonObect.put(BIND_ID, bindId);
        jsonObect.put(CONTRACT_NAME, stockCode);
        jsonObect.put(NAME, cid);
        jsonObect.put(STATUS, enable);
        jsonObect.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
        return jsonObect.toJSONString();
    }

    public static String getReviseLineParam(String conditionContent, String stockCode, String bindId,
                                            String cid, String enable) {
        // Revises with type "1" and subType "a", mirroring getNewLineTradeParam.
        return getReviseConditionParam(conditionContent, stockCode, bindId, cid, enable, TYPE_CONDI, SUB_TYPE_LINE);
    }

    /**
     * type 类型，多类型 传‘,’分割
     */
    public static BaseHttpBuilder getAllList(int start, int size, String type, String subType,
                                            String stockCode, String bindId, String status) {
        // The full URL is the base URL followed by android/<JGID>/condition/list?... from
        // appendListQuery; the result is null if getRegHttpConn gets no builder.
        StringBuilder sb = getMelvaDorBaseUrl();
        sb = appendListQuery(sb, start, size, type, subType, stockCode, bindId, status);
        return getRegHttpConn(sb.toString());
    }

    public static String getSocketAllList(int start, int size, String type, String subType,
                                          String stockCode, String bindId, String status) {
        // Same query as getAllList, but relative to android/<JGID>/ with no host, and returned as
        // a string.
        StringBuilder sb = getSocketBaseUrl();
        sb = appendListQuery(sb, start, size, type, subType, stockCode, bindId, status);
        return sb.toString();
    }

    private static StringBuilder appendListQuery(StringBuilder sb, int start, int size, String type,
                                                 String subType, String stockCode, String bindId, String status) {
        // Appends to the given builder and returns that same builder. start, size and type are
        // always written, type even when null or empty; status, subType, contractCode and bindId
        // are written only when non-empty; platform=1 is always written.
        sb.append("condition/");
        sb.append("list?");
        // Values are appended as given, without URL encoding, so a comma-separated type list goes
        // through verbatim.
        sb.append("start=");
        sb.append(start);
        sb.append("&size=");
        sb.append(size);
        sb.append("&type=");
        sb.append(type);
        if (!TextUtils.isEmpty(status)) {
            sb.append("&status=");
            sb.append(status);
        }
        if (!TextUtils.isEmpty(subType)) {
            sb.append("&subType=");
            sb.append(subType);
        }
        if (!TextUtils.isEmpty(stockCode)) {
            sb.append("&contractCode=");
            sb.append(stockCode);
        }
        // Example: start 0, size 10000, type "1", status running, bindId "b" and the others empty
        // gives condition/list?start=0&size=10000&type=1&status=running&platform=1&bindId=b.
        sb.append("&platform=1");
        if (!TextUtils.isEmpty(bindId)) {
            sb.append("&bindId=");
            sb.append(bindId);
        }
        return sb;
    }

    /**
     * type 类型，多类型 传‘,’分割
     */
    public static BaseHttpBuilder getAllList(String type, String bindid) {
        // Fetches up to 10000 entries from offset 0 in one request, with no status, subType or
        // contract filter.
        return getAllList(0, 10000, type, null, null, bindid, null);
    }

    /**
     * type 类型，多类型 传‘,’分割
     */
    public static String getSocketAllList(String type, String bindid) {
        // Socket twin of getAllList(type, bindid), with the same single page of 10000 rows.
        return getSocketAllList(0, 10000, type, null, null, bindid, null);
    }

    public static BaseHttpBuilder getAllUnDoneList(String type, String bindid) {
        // Same as getAllList(type, bindid), but filtered to status running.
        return getAllList(0, 10000, type, null, null, bindid, RUNNING);
    }

    public static String getSocketAllUnDoneList(String type, String bindid) {
        return getSocketAllList(0, 10000, type, null, null, bindid, RUNNING);
    }

    public static BaseHttpBuilder getContractUnDoneList(String type, String subType, String bindid, String contractId) {
        // Adds contract and subType filters; contractId is sent as contractCode.
        return getAllList(0, 10000, type, subType, contractId, bindid, RUNNING);
    }

    public static String getSocketContractUnDoneList(String type, String subType, String bindid, String contractId) {
        return getSocketAllList(0, 10000, type, subType, contractId, bindid, RUNNING);
    }

    public static BaseHttpBuilder getSimpleUnDoneList(String type, String tjdIds) {
        // tjdIds goes in unchanged as the conditionID value.
        StringBuilder sb = getMelvaDorBaseUrl();
        sb.append("condition/");
        sb.append("tempinfo?");
        sb.append("type=");
        sb.append(type);
        sb.append("&conditionID=");
        sb.append(tjdIds);
        return getRegHttpConn(sb.toString());
    }

    public static String getSocketSimpleUnDoneList(String type,String tjdIds){
        StringBuilder sb = getSocketBaseUrl();
        sb.append("condition/");
        sb.append("tempinfo?");
        sb.append("type=");
        sb.append(type);
        sb.append("&conditionID=");
        sb.append(tjdIds);
        return sb.toString();
    }

    /**
     * 启动条件单
     */
    public static BaseHttpBuilder startCondition(String conditionID) {
        // The path ends condition/status/<conditionID>, with the ID appended unencoded.
        StringBuilder sb = getMelvaDorBaseUrl();
        sb.append("condition/");
        sb.append("status");
        sb.append("/");
        sb.append(conditionID);
        return getRegHttpConn(sb.toString());
    }

    public static String startSocketConditionUrl(String conditionID) {
        StringBuilder sb = getSocketBaseUrl();
        sb.append("condition/");
        sb.append("status");
        sb.append("/");
        sb.append(conditionID);
        return sb.toString();
    }

    public static BaseHttpBuilder getRegHttpConn(String strUrl) {
        // PbHttpUtils decides which builder is used, and a null from it is passed back, so every
        // method here that returns BaseHttpBuilder can return null.
        BaseHttpBuilder builder = PbHttpUtils.getAuthHttpConn(strUrl);
        if (builder == null) {
            return null;
        }
        // uid and sid are read at call time, so a builder made before a login or token change
        // keeps the older values.
        builder.setRequestProperty(UID, PbGlobalData.getInstance().getCloudCertifyUserId());
        builder.setRequestProperty(SID, PbGlobalData.getInstance().getCloudCertifyToken());
        return builder;
    }

    /**
     * 条件单状态命令参数
     */
    public static String postConditionStatus(String id, String type) {
        JSONObject jsonObect = new JSONObject();
        // The id argument is stored under the command key, with type and device info beside it.
        jsonObect.put(COMMAND, id);
        jsonObect.put(TYPE, type);
        jsonObect.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
        return jsonObect.toJSONString();
    }

    /**
     * 更新记录
     */
    public static BaseHttpBuilder getUpdateRecord(String conditionID, String type) {
        StringBuilder sb = getMelvaDorBaseUrl();
        // Event list for one condition: condition/eventList?conditionID=<id>&type=<type>.
        sb.append("condition/eventList?");
        sb.append("conditionID=");
        sb.append(conditionID);
        sb.append("&type=");
        sb.append(type);
        return getRegHttpConn(sb.toString());
    }

    public static String getUpdateRecordUrl(String conditionID, String type){
        StringBuilder sb = getSocketBaseUrl();
        sb.append("condition/eventList?");
        sb.append("conditionID=");
        sb.append(conditionID);
        sb.append("&type=");
        sb.append(type);
        return sb.toString();
    }

    /**
     * 根据账号type&&loginType，获取绑定信息
     */
    public static BaseHttpBuilder getBindingQuery(String account, String loginType) {
        // The first argument fills accountType; only accountType and loginType are sent in this
        // query.
        StringBuilder sb = getMelvaDorBaseUrl();
        sb.append("binding/");
        sb.append("list?");
        sb.append("accountType=");
        sb.append(account);
        sb.append("&loginType=");
        sb.append(loginType);
        return getRegHttpConn(sb.toString());
    }

    public static String getSocketBindingUrl(String account, String loginType) {
        // Relative twin of getBindingQuery(account, loginType).
        StringBuilder sb = getSocketBaseUrl();
        sb.append("binding/");
        sb.append("list?");
        sb.append("accountType=");
        sb.append(account);
        sb.append("&loginType=");
        sb.append(loginType);
        return sb.toString();
    }

    /**
     * 根据账号type&&loginType，获取绑定信息
     */
    public static BaseHttpBuilder getBindingQuery(BindUserInfo currentUser) {
        StringBuilder sb = getMelvaDorBaseUrl();
        sb.append("binding/");
        sb.append("list?");
        sb.append("accountType=");
        // Adds seatNum and account filters to the two-key query, all read from currentUser fields,
        // so currentUser must be non-null.
        sb.append(currentUser.type);
        sb.append("&loginType=");
        sb.append(currentUser.loginType);
        sb.append("&seatNum=");
        sb.append(currentUser.seatNumber);

        sb.append("&account=");
        sb.append(currentUser.tradeAccount);
        return getRegHttpConn(sb.toString());
    }

    public static String getSocketBindingUrl(BindUserInfo currentUser) {
        StringBuilder sb = getSocketBaseUrl();
        sb.append("binding/");
        sb.append("list?");
        sb.append("accountType=");
        sb.append(currentUser.type);
        sb.append("&loginType=");
        sb.append(currentUser.loginType);
        sb.append("&seatNum=");
        sb.append(currentUser.seatNumber);

        sb.append("&account=");
        sb.append(currentUser.tradeAccount);
        return sb.toString();
    }

    /**
     * 绑定分创建附带的参数
     */
    public static String getBindingParam(BindUserInfo info) {
        JSONObject jsonObect = new JSONObject();
        // Account fields come from info, which must be non-null.
        jsonObect.put(ACCOUNT, info.tradeAccount);
        jsonObect.put(ACCOUNT_TYPE, info.type);
        jsonObect.put(LOGIN_TYPE, info.loginType);
        jsonObect.put(PWD, info.pwd);
        jsonObect.put(SEAT_NUM, info.seatNumber);
        jsonObect.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceInfos());
        // tradeToken is added only while PbJYDataManager has a current user; otherwise the key is
        // absent.
        if (PbJYDataManager.getInstance().getCurrentUser() != null)
            jsonObect.put(TRADE_TOKEN, PbJYDataManager.getInstance().getCurrentUser().regToken);
        return jsonObect.toJSONString();
    }

    /**
     * 绑定分创建
     */
    public static BaseHttpBuilder postBinding() {
        StringBuilder sb = getMelvaDorBaseUrl();
        // Creating, deleting and modifying a binding share binding/detail; delete and modify
        // append /<bindid>.
        sb.append("binding/detail");
        return getRegHttpConn(sb.toString());
    }

    public static String postSocketBindingUrl() {
        StringBuilder sb = getSocketBaseUrl();
        sb.append("binding/detail");
        return sb.toString();
    }

    /**
     * 删除绑定
     */
    public static BaseHttpBuilder deleteBinding(String bindid) {
        StringBuilder sb = getMelvaDorBaseUrl();
        sb.append("binding/detail/");
        sb.append(bindid);
        return getRegHttpConn(sb.toString());
    }

    public static String deleteSocketBindingUrl(String bindid) {
        StringBuilder sb = getSocketBaseUrl();
        sb.append("binding/detail/");
        sb.append(bindid);
        return sb.toString();
    }

    /**
     * 修改绑定
     */
    public static BaseHttpBuilder putBindingModification(String bindid) {
        StringBuilder sb = getMelvaDorBaseUrl();
        sb.append("binding/detail");
        sb.append("/");
        sb.append(bindid);
        return getRegHttpConn(sb.toString());
    }

    public static String putSocketBindingModification(String bindid) {
        StringBuilder sb = getSocketBaseUrl();
        sb.append("binding/detail");
        sb.append("/");
        sb.append(bindid);
        return sb.toString();
    }

    /**
     * 修改绑定的参数
     */
    public static String getBindingModificationParam(BindUserInfo info) {
        // Only pwd and seatNumber from info are included; account, type and loginType are left
        // out.
        return getBindingModificationParam(info.pwd, info.seatNumber);
    }

    /**
     * 修改绑定的参数
     */
    public static String getBindingModificationParam(String pwd, String seats) {
        // Used directly when only the password and seat are known; clientInfo again comes from
        // getDeviceInfos.
        JSONObject jsonObect = new JSONObject();
        jsonObect.put(PWD, pwd);
        jsonObect.put(SEAT_NUM, seats);
        jsonObect.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceInfos());
        return jsonObect.toJSONString();
    }

    /**
     * 注册
     */
    public static BaseHttpBuilder postRegistration() {
        StringBuilder sb = getMelvaDorBaseUrl();
        sb.append("registration/detail");
        return getRegHttpConn(sb.toString());
    }

    public static String postSocketRegistrationUrl(){
        StringBuilder sb = getSocketBaseUrl();
        sb.append("registration/detail");
        return sb.toString();
    }

    /**
     * 创建一般条件单
     */
    public static BaseHttpBuilder postNewCondition() {
        StringBuilder sb = getMelvaDorBaseUrl();
        // Create and revise share condition/detail; revise appends /<conditionId>.
        sb.append("condition/detail");
        return getRegHttpConn(sb.toString());
    }

    public static String postSocketNewTJDUrl(){
        StringBuilder sb = getSocketBaseUrl();
        sb.append("condition/detail");
        return sb.toString();
    }

    /**
     * 修改条件单
     */
    public static BaseHttpBuilder putReviseCondition(String conditionId) {
        StringBuilder sb = getMelvaDorBaseUrl();
        sb.append("condition/detail/");
        sb.append(conditionId);
        return getRegHttpConn(sb.toString());
    }

    public static String putSocketReviseTJDUrl(String conditionId){
        StringBuilder sb = getSocketBaseUrl();
        sb.append("condition/detail/");
        sb.append(conditionId);
        return sb.toString();
    }

    /**
     * Builds a request that checks whether the server is available.
     */
    public static BaseHttpBuilder getServiceStatus(String host){
        // host takes the place of the configured base URL, so any server can be probed; an empty
        // host gives null.
        StringBuilder sb = getServerBaseUrl(host);
        if(sb != null){
            // Probe path: <host>/android/<JGID>/probe/status.
            sb.append("probe/status");
            return getRegHttpConn(sb.toString());
        }else{
            return null;
        }
    }

    private static StringBuilder getSocketBaseUrl(){
        // Socket paths omit the host and start directly with android/<JGID>/.
        StringBuilder sb = new StringBuilder();
        sb.append(SOURCE);
        sb.append('/');
        sb.append(PbGlobalData.getInstance().getSimpleJGID());
        sb.append('/');
        return sb;
    }
}
