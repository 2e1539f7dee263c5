/*
 * Keeps one static cutout offset for the app. shouldProcessNotch resets the offset, measures the
 * cutout from the decor view's root insets and, when the offset is positive, lets the window lay
 * out into short-edge cutouts. cancelProcessNotch zeroes the offset and restores the default
 * cutout mode. Both methods do nothing below Android P.
 */
package com.galrero.fenrira.notchutils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏处理: offsetForNotch is the width that the display cutout takes from the side of a
 * landscape screen, and 0 where there is none.
 */
public class NotchUtils {

    /**
     * Shared static state that every call of either method overwrites; 0 means no cutout handling.
     */
    public static int offsetForNotch = 0;

    /**
     * 有刘海时让内容铺进刘海区域并记下偏移量
     *
     * @return true 需要按offsetForNotch让出刘海
     */
    public static boolean shouldProcessNotch(Activity activity) {
        offsetForNotch = 0;
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // Root insets are null until the decor view is attached, so a call made before that
        // returns false.
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return false;
        }
        // The largest of the left, right and top safe insets. For example, left 0, right 0 and top
        // 84 give 84.
        offsetForNotch = Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()), cutout.getSafeInsetTop());
        if (offsetForNotch <= 0) {
            return false;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Set only when there is a positive offset, so windows without a cutout keep their current
        // mode.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
        return true;
    }

    public static void cancelProcessNotch(Activity activity) {
        offsetForNotch = 0;
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(lp);
    }
}
