/*
 * Passes a received broadcast on to one listener, but only when the intent's action is in the
 * theme manager's filter. Other intents delivered to this receiver are ignored.
 */
package com.galrero.uimanager.data.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收PbThemeManager发出的换肤本地广播，转给监听者。
 */
public class PbThemeChangeReceiver extends BroadcastReceiver {

    private PbOnThemeChangedListener listener;

    public PbThemeChangeReceiver(PbOnThemeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, the receiver ignores everything.
        if (listener != null && intent != null
                && PbThemeManager.getInstance().getThemeFilter().hasAction(intent.getAction())) {
            listener.onThemeChanged();
        }
    }
}
