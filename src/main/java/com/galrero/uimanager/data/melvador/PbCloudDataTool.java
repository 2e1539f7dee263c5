/*
 * Builds authentication headers for cloud HTTP requests. addCloudAuthHeader gathers a device id,
 * the current millisecond time and a random sequence number, signs them together with the global
 * auth code in getCloudReqAuthSign, and sets all four values as request properties on the builder.
 */
package com.galrero.uimanager.data.melvador;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.httputils.BaseHttpBuilder;
import com.galrero.pbkit.utils.PbMD5Util;

import java.security.SecureRandom;
import java.util.Random;

public class PbCloudDataTool {
    public static final String ALPHABET = "ABCDEFG";

    /**
     * A null builder is returned as is with no headers; otherwise the same builder is returned
     * after the four properties are set, so calls can be chained.
     */
    public static BaseHttpBuilder addCloudAuthHeader(BaseHttpBuilder builder) {
        if (builder != null) {
            String uuid = getCloudReqAuthUUID();
            String timeStamp = getCurrentTimeStamp();
            String seq = getRandom(0);
            // The sign is computed from the same uuid, time and seq strings that are then written
            // into the headers below.
            String sign = getCloudReqAuthSign(getAuthCode(), uuid, timeStamp, seq);
            builder.setRequestProperty("auth-uid", uuid);
            builder.setRequestProperty("auth-time", timeStamp);
            builder.setRequestProperty("auth-seq", seq);
            builder.setRequestProperty("auth-sign", sign);
            PbLog.d("AuthSign", " add could header. http conn:" + builder.getUrl() + " \n " +
                    "auth-uid:" + uuid + " \n auth-time:" + timeStamp + " \n auth-seq:" + seq + " \n auth-sign:" + sign);
        }
        return builder;
    }

    public static String getAuthCode() {
        return PbGlobalData.getInstance().getAuthCode();
    }

    public static String getCloudReqAuthSign(String authCode, String uuid,
                                             String timeStamp, String seq) {
        // Joined with newlines in this fixed order, for example auth code "K", uuid "U", time "1"
        // and seq "7" give "K\nU\n1\n7"; changing the order or the separator changes the hash.
        String md5Std = authCode + "\n" + uuid + "\n" + timeStamp + "\n" + seq;
        String md5 = PbMD5Util.MD5(md5Std);
        if (!TextUtils.isEmpty(md5)) {
            // Uppercased only when the hash is non-empty, so an empty or null result is returned
            // unchanged.
            md5 = md5.toUpperCase();
        }
        return md5;
    }

    public static String getCloudReqAuthUUID() {
        return PbGlobalData.getInstance().getIMEI();
    }

    public static String getCurrentTimeStamp() {
        // Falls back to an empty string if reading the clock throws.
        String timeStamp = "";
        try {
            timeStamp = String.valueOf(System.currentTimeMillis());
        } catch (Exception e) {
        }
        return timeStamp;
    }

    /**
     * A max of zero or less selects the default bound 1000000, so the drawn value lies from 0 to
     * 999999; addCloudAuthHeader always passes 0.
     */
    public static String getRandom(int max) {
        Random rnd;
        int m = 1000000;
        if (max > 0) {
            m = max;
        }
        String b = "";
        try {
            rnd = SecureRandom.getInstance("SHA1PRNG");
            int r = rnd.nextInt(m);
            b = PbSTD.IntToString(r);
        } catch (Exception e) {
        }
        // If SHA1PRNG could not be obtained or the conversion left nothing, a plain
        // java.util.Random draws from the same bound instead.
        if (TextUtils.isEmpty(b)) {
            int r = new Random().nextInt(m);
            b = PbSTD.IntToString(r);
        }
        return b;
    }
}
