/*
 * Opens an external SDK activity found by class name through reflection, and does nothing when
 * that class is absent from the app.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrero.fenrira.PbActivityStack;

public class PbOpenEStarUtil {


    /**
     * Returns null when the class cannot be found, which openEStarSDK treats as nothing to open.
     */
    private static Class loadEStarActivityClass() {
        Class clazz = null;
        try {
            clazz = Class.forName("com.example.estardemo.StartActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return clazz;
        }
        return clazz;
    }

    /**
     * 打开EStar SDK页面
     */
    public static void openEStarSDK(Context context) {
        if (context == null) {
            return;
        }
        Class clazz = loadEStarActivityClass();
        if (clazz == null) {
            return;
        }

        // An Activity context starts the activity directly. Other contexts are replaced by the
        // stack's top activity, so no new-task flag is needed, and nothing opens if the stack has
        // none.
        if (context instanceof Activity) {
            context.startActivity(new Intent(context, clazz));
        } else {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null) {
                activity.startActivity(new Intent(activity, clazz));
            }
        }
    }
}
