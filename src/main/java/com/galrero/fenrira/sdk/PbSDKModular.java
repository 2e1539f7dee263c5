/*
 * Process-wide holder of whether the app runs in modular mode. The flag comes from an intent extra
 * and sets the back-press exit hint and whether a fragment's close button is shown.
 */
package com.galrero.fenrira.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrero.fenrira.R;

// moduler SDK utilities
public class PbSDKModular {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile PbSDKModular instance = null;
    /**
     * Holds "true" or "false" as text and stays "false" until saveModularIntent runs.
     */
    public String modularFlag = "false";

    public static PbSDKModular getInstance() {

        if (instance == null) {
            synchronized (PbSDKModular.class) {
                if (instance == null) {
                    instance = new PbSDKModular();
                }
            }
        }

        return instance;
    }

    public String getHint() {
        // In modular mode the hint speaks of leaving the feature; otherwise it speaks of leaving
        // the app.
        return isModularBoolean() ? "再按一次退出功能" : "再按一次退出程序";
    }

    public String isModular() {
        return modularFlag;
    }

    public boolean isModularBoolean() {
        return PbSDKConst.VALUE_TRUE.equalsIgnoreCase(modularFlag);
    }

    public void saveModularIntent(Intent intent) {
        // A missing extra gives null, which never equals VALUE_TRUE, so the flag becomes "false".
        boolean isModular = PbSDKConst.VALUE_TRUE.equalsIgnoreCase(intent.getStringExtra(PbSDKConst.KEY_MODULAR));
        modularFlag = "" + isModular;
    }

    public void setupHeader(Fragment fragment, View rootView) {
        if (fragment == null || rootView == null) {
            return;
        }

        // modular close button
        View modularClose = rootView.findViewById(R.id.pb_modular_close);
        if (modularClose == null) {
            return;
        }

        // Outside modular mode the close button is hidden and gets no click handler.
        if (!isModularBoolean()) { //N/A hide button
            modularClose.setVisibility(View.GONE);
            return;
        }

        modularClose.setVisibility(View.VISIBLE);
        modularClose.setOnClickListener(v -> {
            goBack(fragment, v);
        });
    }

    /**
     * Closes the screen by passing a back press to the fragment's hosting activity.
     */
    public static void goBack(Fragment fragment, View view) {
        //go back
        Activity activity = fragment.getActivity();
        activity.onBackPressed();
    }

}
