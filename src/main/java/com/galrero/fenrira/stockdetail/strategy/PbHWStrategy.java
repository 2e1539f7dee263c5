/*
 * Fetches the list of indexes the signed-in user has rights to and answers whether the index LYZF
 * is granted. getStrategy does nothing without a server address or user token, or while
 * indexValues already holds entries. clearStrategy empties the map so the next call fetches again.
 * The reply's data array is stored by icode, and the optional callback fires after a non-empty
 * success reply has been handled.
 */
package com.galrero.fenrira.stockdetail.strategy;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 获取各指标的权限
 */
public class PbHWStrategy {
    public static String TAG = PbHWStrategy.class.getSimpleName();

    public static PbHWStrategy instance;
    /**
     * Keyed by icode. A repeated icode within one reply keeps the last entry.
     */
    public HashMap<String, HWIndexValue> indexValues;
    private String serverUrl = "";
    private PbHWStrategy() {
        // Read once when the singleton is built. The address is requested exactly as configured,
        // with no path appended.
        serverUrl = PbGlobalData.getInstance().getHWServerUrl();
        PbLog.d(TAG, "PbHWStrategy serverUrl:" + serverUrl);
        indexValues = new HashMap<>();
    }

    public static synchronized PbHWStrategy getInstance() {
        if (instance == null) {
            instance = new PbHWStrategy();
        }
        return instance;
    }

    /**
     * Empties the cache so that the next getStrategy call sends a new request.
     */
    public void clearStrategy() {
        indexValues.clear();
    }
    public void getStrategy(final HWStrategyInterface callback) {
        if (TextUtils.isEmpty(this.serverUrl)) {
            return;
        }
        if (TextUtils.isEmpty(getUserToken())) {
            return;
        }
        if (!indexValues.isEmpty()) {
            return;
        }
        PbAsyncHttpConnection asyncHttpConnection = new PbAsyncHttpConnection();
        HashMap<String, String> headers = new HashMap<String, String>(1);
        String userToken = getUserToken();
        // The request authenticates with the cloud certify token in a Token header.
        headers.put("Token", userToken);
        asyncHttpConnection.get(PbGlobalData.getInstance().getContext(), this.serverUrl, headers, null, new PbAsyncHttpResponseHandler(){
            @Override
            public void onFailure(Throwable throwable) {
                reportFailure(throwable.toString());
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result == null || result.isEmpty()) {
                    return;
                }
                PbLog.d(TAG, "getStrategy onSuccess:" + result);
                try {
                    JSONObject resultObject = (JSONObject) JSONValue.parse(result);
                    if (resultObject == null) {
                        return;
                    }
                    JSONArray array = (JSONArray) resultObject.get("data");
                    if (array != null) {
                        // The map is replaced only when the reply has a data array. Elements that
                        // are not objects are skipped.
                        indexValues.clear();
                        for (Object obj : array) {
                            if (obj instanceof JSONObject) {
                                String icode = ((JSONObject) obj).getAsString("icode");
                                String hasright = ((JSONObject) obj).getAsString("hasright");
                                String iname = ((JSONObject) obj).getAsString("iname");
                                HWIndexValue value = new HWIndexValue(icode, hasright, iname);
                                indexValues.put(icode, value);
                                PbLog.d(TAG, "getStrategy value:" + value.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    reportFailure(e.getMessage());
                }
                // This runs even when parsing threw, so the callback signals that a reply arrived,
                // not that data loaded. Failures and empty replies never reach it.
                if (callback != null) {
                    callback.onGetStrategy();
                }
                PbLog.d(TAG, "has lYZF: " + hasLYZF());
            }

            @Override
            public void onFailure(Throwable throwable, String result){
                reportFailure(throwable.toString());
            }
        });
    }

    private void reportFailure(String failMsg) {
        PbLog.d(TAG, "getStrategy failed:" + failMsg);
    }

    public String getUserToken() {
        return PbGlobalData.getInstance().getCloudCertifyToken();
    }

    /**
     * True only when an LYZF entry exists and its hasright value is "1". Before a successful
     * fetch, it is false.
     */
    public boolean hasLYZF() {
        HWIndexValue indexValue = indexValues.get("LYZF");
        if (indexValue == null) {
            return false;
        }
        if (indexValue.hasRight.equals("1")) {
            return true;
        }
        return false;
    }

    public interface HWStrategyInterface {
        void onGetStrategy();
    }

    public class HWIndexValue {
        public String iCode;
        public String hasRight;
        public String iName;

        public HWIndexValue(String icode, String hasright, String iname) {
            iCode = icode;
            hasRight = hasright;
            iName = iname;
        }

        @Override
        public String toString() {
            return "HWIndexValue{" +
                    "iCode='" + iCode + '\'' +
                    ", hasRight='" + hasRight + '\'' +
                    ", iName='" + iName + '\'' +
                    '}';
        }
    }
}
