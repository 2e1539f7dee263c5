/*
 * Static helpers that read the context's display metrics.
 */
package com.galrero.fenrira.utils;

import android.content.Context;

/**
 * dp与px的换算, 屏幕宽度
 */
public class PbDisplayUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
