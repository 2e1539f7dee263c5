/*
 * Forwards page lifecycle events and a one-time setup to an optional tracking library that is
 * reached only by reflection. Every entry point first checks that a tracking app id is configured
 * in PbGlobalData, and returns at once without one. Setup is also guarded by the shared PbGlobal
 * flag isInitPinganSdk. Resume and pause report page start and end under the activity's simple
 * class name. Any exception is printed and swallowed.
 */
package com.galrero.fenrira.sdk.sdkwrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galrero.fenrira.PbGlobal;
import com.galrero.uimanager.data.PbGlobalData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PbPingAnSdkWrapper {

    /**
     * True when the configured id is neither null nor empty; it is read again on every call, so an
     * id set later takes effect.
     */
    private static boolean hasPingAnAppId() {
        return !TextUtils.isEmpty(PbGlobalData.getInstance().getPingAnSDKAppId());
    }

    public static void onActivityPause(Activity activity) {
        if (!hasPingAnAppId()) {
            return;
        }
        try {
            Class<?> pingAnClass = Class.forName("com.pingan.pad.skyeye.data.SkyEyeTracker");
            Method on = pingAnClass.getMethod("onPageEnd", Context.class, String.class);
            // The static method is invoked with the activity and its simple class name as
            // arguments; any exception is only printed.
            on.invoke(null, activity, activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResume(Activity activity) {
        if (!hasPingAnAppId()) {
            return;
        }
        try {
            Class<?> pingAnClass = Class.forName("com.pingan.pad.skyeye.data.SkyEyeTracker");
            Method on = pingAnClass.getMethod("onPageStart", Context.class, String.class);
            on.invoke(null, activity, activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onApplicationCreate(Application application) {
        if (!hasPingAnAppId() || PbGlobal.getInstance().isInitPinganSdk) {
            return;
        }
        Class<?> pingAnClass = null;
        try {
            // 默认关闭LOG_ON
            pingAnClass = Class.forName("com.pingan.pad.skyeye.data.SkyEyeTracker");
            // The public static LOG_ON field is set to false before init, so the library starts
            // with logging off.
            Field lo = pingAnClass.getField("LOG_ON");
            lo.set(null, false);
            Method init = pingAnClass.getMethod("init", Context.class, String.class, String.class);
            init.invoke(null, application, PbGlobalData.getInstance().getPingAnSDKAppId(), PbGlobalData.getInstance().getPingAnSDKChannel());
            // The flag is set only after init returns without an exception, so a failed attempt is
            // retried on the next onApplicationCreate call.
            PbGlobal.getInstance().isInitPinganSdk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
