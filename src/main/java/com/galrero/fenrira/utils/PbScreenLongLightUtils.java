/*
 * Stores a keep-screen-on choice in MySettingConfig under IsScreenAutoSleep and applies it to an
 * activity window. The default is true, meaning the screen may sleep. The setters only write the
 * preference; keepScreenLongLight must be called on an activity afterwards for a change to take
 * effect there.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

/**
 * 屏幕常亮
 */

public class PbScreenLongLightUtils {
    /**
     * @return true 表示自动息屏
     */
    public static boolean isScreenAutoSleep() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","IsScreenAutoSleep",true);
    }

    /**
     * 设置自动息屏
     */
    public static void setScreenAutoSleep() {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsScreenAutoSleep",true);
    }

    /**
     * 设置屏幕常亮
     */
    public static void setScreenLongLight() {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsScreenAutoSleep",false);
    }

    /**
     * 保持屏幕常亮
     * @param activity
     */
    public static void keepScreenLongLight(Activity activity) {
        if (activity == null) return;
        // Screen-on is the inverse of the stored auto-sleep flag. Clearing the flag, not only
        // adding it, lets a window switch back after the setting changes.
        boolean isLongLight = !isScreenAutoSleep();
        Window window = activity.getWindow();
        if (isLongLight) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
