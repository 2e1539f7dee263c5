/*
 * Chooses how a light status bar can be set. MIUI is detected from a system property read through
 * reflection, Flyme from Build.DISPLAY, and otherwise Android M or later is accepted. The checks
 * run in that order, so a MIUI 6+ device reports MIUI even on Android M.
 */
package com.galrero.fenrira.notchutils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断ROM类型, 供浅色状态栏选择设置方式
 */
public class RomUtils {

    public static final int ROM_OTHER = 0;
    public static final int ROM_MIUI = 1;
    public static final int ROM_FLYME = 2;
    public static final int ROM_ANDROID_M = 3;

    /**
     * @return 1 MIUI(V6及以上), 2 Flyme(4及以上), 3 Android 6.0及以上, 0 不支持浅色状态栏
     */
    public static int getLightStatusBarAvailableRomType() {
        if (isMiUIV6OrAbove()) {
            return ROM_MIUI;
        }
        if (isFlymeV4OrAbove()) {
            return ROM_FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ROM_ANDROID_M;
        }
        return ROM_OTHER;
    }

    public static boolean isMiUIV7OrAbove() {
        return getMiUIVersion() >= 7;
    }

    private static boolean isMiUIV6OrAbove() {
        return getMiUIVersion() >= 6;
    }

    /** ro.miui.ui.version.code, -1 when the ROM is not MIUI */
    private static int getMiUIVersion() {
        String code = getSystemProperty("ro.miui.ui.version.code");
        try {
            // A missing, empty or non-numeric value gives -1; for example, " 8 " trims to 8, while
            // "V8" gives -1.
            return TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isFlymeV4OrAbove() {
        String display = Build.DISPLAY;
        // Only a display string containing "Flyme" is examined further.
        if (TextUtils.isEmpty(display) || !display.contains("Flyme")) {
            return false;
        }
        for (String part : display.split(" ")) {
            if (part.matches("^[4-9]\\..*")) {
                return true;
            }
        }
        return false;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
