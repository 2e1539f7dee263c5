/*
 * Entry points for analytics tracking. Only trackAppEvent(String) has logic. It returns unless
 * PbXingYeManager reports the analytics SDK as initialised. It then builds JSON properties holding
 * the event name as $element_content plus a uuid, and forwards them as an "$AppClick" event to the
 * two-argument overload.
 */
package com.galrero.fenrira.utils;

import android.text.TextUtils;
import android.webkit.WebView;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PbSensorDataMonitor {
    private PbSensorDataMonitor() {
    }

    public static void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
    }


    public static void trackAppScreen(String url, String title) {
    }

    public static void trackAppEvent(String eventName) {
        if(!PbXingYeManager.getInstance().initedSensorDataSDK()) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_content", eventName);
            String uuid = PbXingYeManager.getInstance().getUUID();
            // Uses the PbXingYeManager uuid and falls back to the PbGlobalData one when the first
            // is empty.
            properties.put("uuid",TextUtils.isEmpty(uuid) ? PbGlobalData.getInstance().getUUID() : uuid);
        } catch (JSONException exception) {
            // After a JSON error, the partly filled properties are still forwarded.
            exception.printStackTrace();
        }
        trackAppEvent("$AppClick", properties);
    }

    public static void trackAppEvent(String eventId, JSONObject properties) {
    }
}
