package com.galrero.fenrira.utils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.HashMap;
import java.util.Map;

/**
 * 以键保存一个字符串映射表(存为JSON), e.g. the accounts that signed the local privacy agreement.
 */
public class SPUtils {

    private static final String PREF_NAME = "MySettingConfig";

    /**
     * 读取映射表; a key never saved gives an empty map.
     */
    public static HashMap<String, String> getMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        String json = PbPreferenceEngine.getInstance().getString(PREF_NAME, key, "");
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        Object obj = JSONValue.parse(json);
        if (obj instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) obj).entrySet()) {
                map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        }
        return map;
    }

    public static void saveMap(String key, Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            json.putAll(map);
        }
        PbPreferenceEngine.getInstance().saveString(PREF_NAME, key, json.toJSONString());
    }
}
