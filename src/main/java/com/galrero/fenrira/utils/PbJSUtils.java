/*
 * Static bridge from native results to a PbWebView's JavaScript: bundles become JSON objects, and
 * every call ends as a javascript: URL loaded through webView.post. It also builds the
 * position-detail display list from a resource-pack JSON file.
 */
package com.galrero.fenrira.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbGlobalDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * 原生向H5页面回传数据: every result goes to the page's JavaScript function "callback" as one JSON
 * object, on the UI thread.
 */
public class PbJSUtils {

    /**
     * Module replies (quotes, trade, ...): the bundle's values (moduleId, reservId, functionNO,
     * requestNO, errorCode, isLastPack, size, jData) as one JSON object.
     */
    public static void setCallbackDataToJs(Bundle bundle, PbWebView webView) {
        // A null bundle or a null view sends nothing.
        if (bundle == null || webView == null) {
            return;
        }
        callJsOnUiThread(webView, "callback", toJson(bundle).toJSONString());
    }

    /**
     * Cloud (http / websocket) replies: requestNO, jData (base64), errCode, errMsg.
     */
    public static void setCallbackHttpDataToJS(Bundle bundle, PbWebView webView) {
        // Cloud replies use the same bundle-to-JSON path as module replies.
        setCallbackDataToJs(bundle, webView);
    }

    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            // Every key is copied with its value as stored, so the object has exactly the bundle's
            // keys.
            json.put(key, bundle.get(key));
        }
        return json;
    }

    public static void callJsOnUiThread(PbWebView webView, String function, String data) {
        callJsOnUiThread(webView, function, data, true);
    }

    /**
     * @param quote true: data is passed as a string, function('data'); false: data is already a
     *              JavaScript value (a JSON object from the page), function(data)
     */
    public static void callJsOnUiThread(final PbWebView webView, String function, String data, boolean quote) {
        if (webView == null || TextUtils.isEmpty(function)) {
            return;
        }
        String arg = data == null ? "" : data;
        if (quote) {
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again: it's becomes 'it\'s', and a\b becomes 'a\\b'.
            arg = "'" + arg.replace("\\", "\\\\").replace("'", "\\'") + "'";
        }
        final String script = "javascript:" + function + "(" + arg + ")";
        // loadUrl runs on the WebView's UI thread through post, so callers may use any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    /**
     * 持仓明细显示项 from PbQQPositionDetailConfig.json of the resource pack: an array (or "data"
     * array) of {name, key, tag, type}; empty when the file is missing or unreadable.
     */
    public static ArrayList<PackagePbPositionDetail> getLocalOpsitionDetailList(Context context) {
        ArrayList<PackagePbPositionDetail> list = new ArrayList<>();
        // The file path comes from the global resource configuration directory.
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName(PbGlobalDef.PBFILE_OPSITION_DETAIL_JSON_FILE);
        String text = new PbFileService(context).readFileWithPath(path);
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        // JSONValue.parse yields null for text it cannot parse, and null falls through to the
        // empty list below.
        Object parsed = JSONValue.parse(text);
        if (parsed instanceof JSONObject) {
            // A top-level object is unwrapped to its "data" member.
            parsed = ((JSONObject) parsed).get("data");
        }
        if (!(parsed instanceof JSONArray)) {
            return list;
        }
        for (Object item : (JSONArray) parsed) {
            // Entries that are not objects are skipped, and an object missing a field leaves that
            // field null.
            if (!(item instanceof JSONObject)) {
                continue;
            }
            JSONObject json = (JSONObject) item;
            PackagePbPositionDetail detail = new PackagePbPositionDetail();
            detail.setName(json.getAsString("name"));
            detail.setKey(json.getAsString("key"));
            detail.setTag(json.getAsString("tag"));
            detail.setType(json.getAsString("type"));
            list.add(detail);
        }
        return list;
    }
}
