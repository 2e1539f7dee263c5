/*
 * Reads the status bar height and the screen size in pixels from the context's resources. Both
 * methods are stateless and can be called in any order.
 */
package com.galrero.fenrira.notchutils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 状态栏高度和屏幕尺寸
 */
public class SizeUtils {

    /**
     * 系统的status_bar_height, 没有时按25dp计
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // With no system dimension, 25dp is rounded to the nearest pixel. At density 2.75 that is
        // 68.75 + 0.5 = 69.25, which truncates to 69.
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return {宽, 高} 像素
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
