/*
 * Starts an optional monitoring agent when the application is created, reaching it only by
 * reflection, so the app runs whether or not that library is present. It does nothing when the
 * configured app id is null or empty. Any exception raised along the way is printed and swallowed.
 */
package com.galrero.fenrira.sdk.sdkwrapper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.lang.reflect.Method;

public class PbBoRuiSdkWrapper {

    public static void onApplicationCreate(Application application) {
        String appId = PbGlobalData.getInstance().getBoRuiAppId();

        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // 启动Bonree服务
        try {
            Class<?> aClass = Class.forName("com.bonree.sdk.agent.Bonree");
            Method bonree = aClass.getMethod("withAppID", String.class);
            // withAppID is static, so it is invoked with a null target; it returns the builder
            // object that the next three calls are invoked on, so it must come first, and start
            // runs last with the application as its context.
            Object mHelper = bonree.invoke(null, appId);

            Method addr = aClass.getMethod("withConfigAddress", String.class);
            addr.invoke(mHelper, PbGlobalData.getInstance().getBoRuiAddress());

            Method all = aClass.getMethod("withAllLaunch", boolean.class);
            all.invoke(mHelper, true);

            Method start = aClass.getMethod("start", Context.class);
            start.invoke(mHelper, application);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
