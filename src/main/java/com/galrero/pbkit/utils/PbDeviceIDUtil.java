/*
 * Produces a per-install device identifier and reports a UUID to a registration server.
 * getDeviceId returns the value cached in preferences; on first use it joins the Android ID and a
 * UUID from buildDeviceUuid with "|", hashes that text with sha1, turns the digest into lowercase
 * hex with toHexString, and falls back to a random dashless UUID if that yields nothing. It then
 * trims the result to 32 characters and saves it. postUUID does not use that path: it reads its
 * endpoint and field values from PbGlobalData, posts them as JSON and only logs the outcome.
 */
package com.galrero.pbkit.utils;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;

import java.security.MessageDigest;
import java.util.UUID;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 获取手机设备的deviceid
 *
 */
public class PbDeviceIDUtil {
    private static final String TAG = "PbDeviceIDUtil";

    /**
     * bytes转16进制字符串
     */
    private static String toHexString(byte[] bytes) {
        // Each byte is masked to 0–255 and written as two lowercase hex digits, with single digits
        // padded by '0': 0x0A becomes "0a" and -1 becomes "ff", so a 20-byte SHA-1 digest gives 40
        // characters.
        StringBuilder hexString = new StringBuilder();
        String hex;
        for (int i = 0; i < bytes.length; i++) {
            hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * AndroidId
     */
    private static String getAndroidId(Context context) {
        try {
            // Any failure reading the setting gives an empty string, which getDeviceId treats as a
            // missing Android ID.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备uuid
     *
     * @return String
     */
    private static String buildDeviceUuid() {
        String id = "13579";
        try {
            // The current time in milliseconds leads the seed, so separate calls give different
            // UUIDs; the copy stored by getDeviceId is what keeps the ID stable.
            id = String.valueOf(System.currentTimeMillis());
        } catch (Exception e) {
        }

        try {
            String serial;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O 及以上不读取序列号
                serial = "";
            } else {
                serial = Build.SERIAL;
            }
            // Because id is a String, the terms concatenate left to right instead of summing, and
            // each Build field adds only the last digit of its length; for example, a 12-character
            // MODEL adds "2".
            String deviceid = id + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE
                    .length() % 10 + Build.HARDWARE.length() % 10 + Build.ID.length() % 10
                    + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + serial.length() % 10;

            // The two String hash codes become the high and low 64-bit halves of the UUID; its
            // string form has dashes, which getDeviceId strips to leave 32 hex digits.
            return new UUID(deviceid.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // This fallback is already dashless, unlike the UUID built above.
            return UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * sha1摘要
     */
    private static byte[] sha1(String src) {
        String encName = "";

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(src.getBytes("UTF-8"));

            return md.digest();
        } catch (Exception e) {
            // On any failure an empty array is returned; toHexString turns it into "", so
            // getDeviceId falls back to a random UUID.
            return encName.getBytes();
        }
    }

    /**
     * 获取设备DeviceID
     *
     * @return String
     */
    public static String getDeviceId(Context context) {
        // A stored non-empty ID is returned as is; everything below runs only when none has been
        // saved yet.
        String deviceId = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "deviceid", "");
        if (TextUtils.isEmpty(deviceId)) {
            StringBuilder retBuilder = new StringBuilder();

            String androidId = getAndroidId(context);
            String deviceUUID = buildDeviceUuid().replace("-", "");
            // The separator is added only when an Android ID exists, so the hashed input is either
            // "androidId|uuid" or the UUID alone.
            if (null != androidId && 0 < androidId.length()) {
                retBuilder.append(androidId);
                retBuilder.append("|");
            }
            if (null != deviceUUID && 0 < deviceUUID.length()) {
                retBuilder.append(deviceUUID);
            }

            String retStr = "";
            if (0 < retBuilder.length()) {
                try {
                    String result = toHexString(sha1(retBuilder.toString()));
                    if (null != result && 0 < result.length()) {
                        retStr = result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(retStr)) {
                retStr = UUID.randomUUID().toString().replace("-", "");
            }

            // The 40-character SHA-1 hex string is cut to its first 32 characters; the random
            // fallback is already 32 long.
            if (!TextUtils.isEmpty(retStr) && retStr.length() > 32) {
                retStr = retStr.substring(0, 32);
            }
            deviceId = retStr;
            // Saving here makes later calls return this same value, even though buildDeviceUuid
            // gives a new UUID each time.
            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "deviceid", retStr);
        }

        return deviceId;
    }

    /**
     * 上传设备uuid
     */
    public static void postUUID() {
        // With no configured authUrl the upload is skipped silently.
        String authUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "authUrl");
        if (TextUtils.isEmpty(authUrl)) {
            return;
        }
        // authUrl is joined without a separator, so it must end in '/' for the path to be well
        // formed.
        String url = authUrl + "v1.0.0/app/idfa/saveIdfa/" + PbGlobalData.getInstance().getJGID();
        PbAsyncHttpConnection client = new PbAsyncHttpConnection();
        client.setTimeout(60000);
        JSONObject params = new JSONObject();
        params.put("brokerId", PbGlobalData.getInstance().getJGID());
        // The idfa and uuid fields carry the same getUUID value.
        params.put("idfa", PbGlobalData.getInstance().getUUID());
        params.put("uuid", PbGlobalData.getInstance().getUUID());
        params.put("clientVer", PbGlobalData.getInstance().getAppResAndInnerVer());
        params.put("osType", "1");
        PbLog.d(TAG, "url--->\n" + url);
        PbLog.d(TAG, "params--->\n" + params.toJSONString());
        try {
            String[] allowedTypes = new String[]{"application/json;charset=UTF-8"};
            client.post(PbGlobalData.getInstance().getContext(), url, params.toJSONString(), "application/json", new PbBinaryHttpResponseHandler(allowedTypes) {

                @Override
                public void handleMessage(Message msg) {
                    try {
                        // Exceptions thrown while the parent handler dispatches the message are
                        // printed here instead of propagating.
                        super.handleMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    PbLog.d(TAG, "uuid upload fail");
                }

                @Override
                public void onSuccess(int statusCode, byte[] binaryData) {
                    super.onSuccess(statusCode, binaryData);
                    String result = new String(binaryData);
                    PbLog.d(TAG, result);
                    JSONObject resultJson = (JSONObject) JSONValue.parse(result);
                    if (null != resultJson) {
                        String code = resultJson.getAsString("code");
                        resultJson.getAsString("msg");
                        // Only a code of "0" counts as success; either way the result is only
                        // logged, and a body that parses to null is ignored.
                        if ("0".equals(code)) {
                            PbLog.d(TAG, "uuid upload success");
                        } else {
                            PbLog.d(TAG, "uuid upload fail");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
