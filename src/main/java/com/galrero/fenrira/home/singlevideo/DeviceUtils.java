/*
 * Static device checks: whether the API level is at least Honeycomb, and whether Build.MODEL
 * matches any of the given model names, ignoring case.
 */
package com.galrero.fenrira.home.singlevideo;

import android.os.Build;

/**
 * 设备判断: the system version and the phone model.
 */
public class DeviceUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Whether this phone is one of the given models (Build.MODEL). */
    public static boolean isDevice(String... models) {
        // Compares each name case-insensitively against the current model; an empty argument list
        // returns false.
        for (String model : models) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
