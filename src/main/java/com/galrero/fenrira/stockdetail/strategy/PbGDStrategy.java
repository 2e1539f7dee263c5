/*
 * Keeps one shared strategy client that fetches the strategy list from a configured server and
 * then requests trade signs for a contract. getStrategy fills strategyValues through
 * requestStrategies only while that list is empty. requestContractStrategy treats the first entry
 * as the active strategy, so it does nothing until the list has arrived and that entry is enabled
 * and inside its grant window. isShowRequestStrategy gates the feature on view type, contract
 * kind, server address and three user switches. Both requests send the cloud user id and token in
 * the header map, and signs reach the caller through SignInterface from the response handler.
 */
package com.galrero.fenrira.stockdetail.strategy;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.fenrira.settings.PbSignalSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbGDStrategy {
    public static String TAG = PbGDStrategy.class.getSimpleName();
    /**
     * Created lazily by getInstance, and the constructor is private, so all callers share one
     * strategy list and one server address.
     */
    public static PbGDStrategy instance;
    /**
     * Filled by requestStrategies in the order the server returns entries. Only index 0 is ever
     * consulted, as the active strategy.
     */
    public ArrayList<PbGDStrategyValue> strategyValues = new ArrayList<>();
    private String serverUrl = "";
    private PbGDStrategy() {
        // Read once when the singleton is built. An empty value disables both requests and makes
        // isShowRequestStrategy false. Endpoint paths are appended with no separator, so the
        // configured value must already end with one.
        serverUrl = PbGlobalData.getInstance().readFromConfigCenter("hqStrategy", "gdurl");
    }

    public static synchronized PbGDStrategy getInstance() {
        if (instance == null) {
            instance = new PbGDStrategy();
        }
        return instance;
    }

    private String getServerUrl() {
        return serverUrl;
    }

    /**
     * 获取当前使用的策略id
     */
    private String getActiveStrategyId() {
        // Only the first strategy counts. Its status must be "1" and the current time must lie
        // strictly inside its grant window. Otherwise an empty id is returned, and sign requests
        // stop early.
        if (strategyValues != null && strategyValues.size() > 0) {
            PbGDStrategyValue strategyValue = strategyValues.get(0);
            if (strategyValue != null && strategyValue.isStatusEnabled() && strategyValue.isValidAt(System.currentTimeMillis())) {
                return strategyValue.strategyId;
            }
        }
        return "";
    }
    /**
     * 先拿策略
     */
    public void getStrategy() {
        // Skips the network when a list is already held, so a refresh needs strategyValues emptied
        // first. A failed or unparsed response leaves the list empty, and the next call tries
        // again.
        if (strategyValues == null || strategyValues.isEmpty()) {
            requestStrategies();
        }
    }

    /**
     * 是否可取到服务地址
     */
    public boolean hasServerUrl() {
        return !TextUtils.isEmpty(getServerUrl());
    }

    /**
     * 是否展示策略
     * @param viewType 分时、K线、多日线
     * @param stockRecord 合约
     * @return true:显示；false:不显示
     */
    public boolean isShowRequestStrategy(int viewType, PbStockRecord stockRecord) {
        // Each check returns false as soon as it fails. Only minute K-line view types pass, the
        // server address must exist, and the contract must pass PbDataTools.isStockQH.
        boolean isInPeriod = PbViewTools.isKLineViewType(viewType);
        if (!isInPeriod) {
            return false;
        }
        boolean isMinPeriod = PbViewTools.isMinKLineType(viewType);
        if (!isMinPeriod) {
            return false;
        }
        boolean canShow = PbGDStrategy.getInstance().hasServerUrl();
        if (!canShow) {
            return false;
        }
        if (stockRecord == null || !PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            return false;
        }
        boolean signalSettingOpen = PbSignalSettingActivity.getShowTechSignalSetting();
        // The per-breed switch is keyed by ExchContractID as reduced by getStrWithNoLastDigital,
        // and the per-cycle switch by the view type as a decimal string. Both must be on, together
        // with the global signal switch.
        boolean breedSWitchOpen = PbSignalSettingActivity.getSingleBreedSetting(PbDataTools.getStrWithNoLastDigital(stockRecord.ExchContractID));
        boolean cycleSwitchOpen = PbSignalSettingActivity.getSingleCycleSetting(String.valueOf(viewType));
        if (signalSettingOpen && breedSWitchOpen && cycleSwitchOpen) {
            return true;
        }
        return false;
    }

    /**
     * Asks the sign endpoint for the active strategy's signs on one contract between two order
     * times and passes them to signInterface. It returns silently when any argument is empty,
     * marketId is 0, no active strategy or sign URL exists, or the instrument maps to no trade
     * codes.
     */
    public void requestContractStrategy(final SignInterface signInterface, int marketId, final String instrument, final String period, final String orderTimeStart, final String orderTimeEnd) {
        PbLog.e(TAG, "requestContractStrategy. " + "instrument:" + instrument + " period:" + period + " orderTimeStart:" + orderTimeStart + " orderTimeEnd:" + orderTimeEnd);
        if (marketId == 0
                || TextUtils.isEmpty(instrument)
                || TextUtils.isEmpty(period)
                || TextUtils.isEmpty(orderTimeStart)
                || TextUtils.isEmpty(orderTimeEnd)) {
            return;
        }
        String strategyId = getActiveStrategyId();
        if (TextUtils.isEmpty(strategyId)) {
            return;
        }
        if (TextUtils.isEmpty(getSignUrl())) {
            return;
        }
        // One instrument can map to several codes, and they are joined with commas, so codes X1
        // and X2 are sent as "X1,X2".
        ArrayList<String> usedCodesList = PbDataTools.getTradeRuledCodeArray(marketId, instrument);
        if (usedCodesList == null || usedCodesList.size() == 0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < usedCodesList.size(); i++) {
            stringBuilder.append(usedCodesList.get(i));
            if (i != usedCodesList.size() - 1) {
                stringBuilder.append(",");
            }
        }
        String instrumentCode = stringBuilder.toString();
        PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
        PbRequestParams params = new PbRequestParams();
        params.put("strategyId", strategyId);
        params.put("period", period);
        params.put("instrument", instrumentCode);
        params.put("orderTimeStart", orderTimeStart);
        params.put("orderTimeEnd", orderTimeEnd);
        PbLog.e(TAG, "requestContractStrategy. url:" + getSignUrl() + " params:" + params.toString());
        // The reply is read under getActiveStrategyId at the moment it arrives, not under the id
        // that was sent. If the active strategy changes in between, the new id is the key looked
        // up.
        conn.get(PbGlobalData.getInstance().getContext(), getSignUrl(), buildAuthParams(), params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable throwable) {
                throwable.getMessage();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result == null || result.isEmpty()) {
                    return;
                }
                try {
                    JSONObject resultRead = (JSONObject) JSONValue.parse(result);
                    if (resultRead == null) {
                        return;
                    }
                    String code = resultRead.getAsString("code");
                    // Only code "0" is handled. A missing code makes equals throw, the catch below
                    // absorbs it, and the caller gets no callback.
                    if (code.equals("0")) {
                        JSONObject value = (JSONObject) resultRead.get("value");
                        // value maps each strategy id to an array of sign objects.
                        if (value != null && value.get(getActiveStrategyId()) != null) {
                            JSONArray array = (JSONArray) value.get(getActiveStrategyId());
                            if (array != null) {
                                ArrayList<PbGDStrategySign> signList = new ArrayList<>();
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject obj = (JSONObject) array.get(i);
                                    PbGDStrategySign gdStrategySign = new PbGDStrategySign();
                                    gdStrategySign.instrument = obj.getAsString("instrument");
                                    // color and price sit in a nested sign object. When that
                                    // object is absent, they keep their empty defaults.
                                    JSONObject signObj = (JSONObject) obj.get("sign");
                                    if (signObj != null) {
                                        gdStrategySign.color = signObj.getAsString("color");
                                        gdStrategySign.price = signObj.getAsString("price");
                                    }
                                    gdStrategySign.orderTime = obj.getAsString("orderTime");
                                    gdStrategySign.period = obj.getAsString("period");
                                    gdStrategySign.strategyId = obj.getAsString("strategyId");
                                    gdStrategySign.tradingday = obj.getAsString("tradingday");

                                    PbLog.d(TAG, gdStrategySign.toString());

                                    signList.add(gdStrategySign);
                                }
                                if (signInterface != null) {
                                    // Reports the caller's own instrument and period rather than
                                    // the joined codes, so the receiver can match the reply to its
                                    // request. An empty array still delivers an empty list.
                                    signInterface.getSignSuccess(instrument, period, signList);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String result) {
                throwable.toString();
            }
        });
    }

    /**
     * Both endpoint builders return an empty string when no server address is set, and callers
     * treat that as a reason to skip the request.
     */
    private String getStrategyListUrl() {
        if (TextUtils.isEmpty(getServerUrl())) {
            return "";
        }
        return getServerUrl() + "android/strategy/list";
    }

    /**
     * Passed in the header slot of conn.get. uid is the cloud certify user id and sid its token,
     * and both are read fresh for each request.
     */
    private HashMap<String, String> buildAuthParams() {
        HashMap<String, String> headers = new HashMap<String, String>(2);
        headers.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        headers.put("sid", PbGlobalData.getInstance().getCloudCertifyToken());
        return headers;
    }

    private String getSignUrl() {
        if (TextUtils.isEmpty(getServerUrl())) {
            return "";
        }
        return getServerUrl() + "android/strategy/sign";
    }

    /**
     * 获取策略列表
     */
    private void requestStrategies() {
        // Fetches all strategies with the auth headers and no query parameters.
        if (TextUtils.isEmpty(getStrategyListUrl())) {
            return;
        }
        PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
        PbLog.e(TAG, "requestStrategies. url:" + getStrategyListUrl());
        conn.get(PbGlobalData.getInstance().getContext(), getStrategyListUrl(), buildAuthParams(), null, new PbAsyncHttpResponseHandler(){
            @Override
            public void onFailure(Throwable throwable) {
                throwable.toString();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result == null || result.isEmpty()) {
                    return;
                }
                try {
                    JSONObject resultRead = (JSONObject) JSONValue.parse(result);
                    if (resultRead == null) {
                        return;
                    }
                    String code = resultRead.getAsString("code");
                    // The old list is cleared only once a code "0" reply with a value array
                    // arrives, so failed requests keep the previous entries. Null array elements
                    // are skipped.
                    if (code.equals("0")) {
                        JSONArray array = (JSONArray) resultRead.get("value");
                        if (array != null) {
                            strategyValues.clear();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                if (obj != null) {
                                    PbGDStrategyValue strategyValue = new PbGDStrategyValue();
                                    strategyValue.grantEndTime = obj.getAsString("grantEndTime");
                                    strategyValue.grantStartTime = obj.getAsString("grantStartTime");
                                    strategyValue.status = obj.getAsString("status");
                                    strategyValue.strategyId = obj.getAsString("strategyId");
                                    strategyValue.strategyName = obj.getAsString("strategyName");
                                    PbLog.d(TAG, strategyValue.toString());
                                    strategyValues.add(strategyValue);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            @Override
            public void onFailure(Throwable throwable, String result){
                throwable.toString();
            }
        });
    }

    public interface SignInterface {
        public void getSignSuccess(String instrument, String period, ArrayList<PbGDStrategySign> signList);
    }

    /**
     * One strategy entry from the list endpoint. As a non-static inner class it must be created
     * through a PbGDStrategy instance, which is how the list handler creates it.
     */
    public class PbGDStrategyValue {
        public String grantEndTime = "";
        public String grantStartTime = "";
        public String status = "-1";
        public String strategyId = "-1";
        public String strategyName = "";

        public PbGDStrategyValue() {

        }

        /**
         * Both bounds are exclusive and parsed with PbSTD.StringToLong. getActiveStrategyId
         * compares them with System.currentTimeMillis, so they are read as epoch milliseconds.
         * With start 1000 and end 2000, the times 1000 and 2000 fail and 1500 passes.
         */
        public boolean isValidAt(long timeNow) {
            long mStart = PbSTD.StringToLong(grantStartTime);
            long mEnd = PbSTD.StringToLong(grantEndTime);
            if (timeNow > mStart && timeNow < mEnd) {
                return true;
            }
            return false;
        }

        public boolean isStatusEnabled() {
            // Only the status string "1" enables a strategy.
            return status.equals("1");
        }

        @Override
        public String toString() {
            return "StrategyValue{" +
                    "grantEndTime='" + grantEndTime + '\'' +
                    ", grantStartTime='" + grantStartTime + '\'' +
                    ", status='" + status + '\'' +
                    ", strategyId='" + strategyId + '\'' +
                    ", strategyName='" + strategyName + '\'' +
                    '}';
        }
    }
}
