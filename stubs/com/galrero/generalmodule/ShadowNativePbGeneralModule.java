package com.galrero.generalmodule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native general module (90008, NativePbGeneralModule), a Robolectric shadow:
 * init, start and stop, and the security calculation of the trade client verification
 * (GetSecurityCalResult): the verify code that the trade server gave at login, signed with the
 * client key (HMAC-SHA256, hex) together with the time window it falls in (seconds since the
 * epoch plus timeOffset, divided by timeDeci). The trade stand-in checks function 4 with the same
 * calculation. The general request channel (PBGP*) has no caller in the app, so it is not served.
 */
@Implements(className = "com.galrero.generalmodule.NativePbGeneralModule", isInAndroidSdk = false)
public class ShadowNativePbGeneralModule {

    /** The check value of code with key in the time window that now falls in. */
    public static String securityResult(String key, int timeOffset, int timeDeci, String code, long nowMillis) {
        long window = (nowMillis / 1000 + timeOffset) / Math.max(1, timeDeci);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((code + "|" + window).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected int Init(String strAppRoot, int gmtOffset, com.galrero.commutils.platModule.PbAPIManagerInterface api,
                       com.galrero.commutils.platModule.PbModuleCallbackInterface callback, String userDir) {
        return 0;
    }

    @Implementation
    protected int ModifyParam(String param) {
        return 0;
    }

    @Implementation
    protected int ReStart() {
        return 0;
    }

    @Implementation
    protected int Start() {
        return 0;
    }

    @Implementation
    protected int Stop() {
        return 0;
    }

    @Implementation
    protected String GetSecurityCalResult(String strPubKey, int iBlockSize, int iFlags, String strCal) {
        return strCal == null || strPubKey == null ? "" : securityResult(strPubKey, iBlockSize, iFlags, strCal, System.currentTimeMillis());
    }
}
