/*
 * Reports screen-on, screen-off and unlock events to a single ScreenStateListener. begin stores
 * the listener and registers the inner receiver for the three system actions. It then reports the
 * current on or off state from PowerManager at once, so the listener starts with a known state.
 * unregisterListener removes the receiver and needs the context used in begin, since Android
 * throws when unregistering a receiver that was never registered.
 */
package com.galrero.fenrira.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class PbScreenListener {

    private ScreenBroadcastReceiver screenReceiver = new ScreenBroadcastReceiver();
    private ScreenStateListener listener;
    private void notifyScreenState(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Only on or off is derived here; onUserPresent comes solely from broadcasts.
        if (powerManager.isScreenOn()) {
            if (null != listener) {
                listener.onScreenOn();
            }
        } else {
            if (null != listener)
                listener.onScreenOff();
        }
    }
    private void registerScreenReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, intentFilter);
    }

    public void begin(Context context, ScreenStateListener listener) {
        this.listener = listener;
        registerScreenReceiver(context);
        notifyScreenState(context);
    }

    public void unregisterListener(Context context) {
        context.unregisterReceiver(screenReceiver);
    }

    private static ScreenStateListener getListener(PbScreenListener screenListener) {
        return screenListener.listener;
    }

    public class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String lastAction = null;

        /**
         * Private, so only the enclosing instance creates the receiver, which reads that
         * instance's listener through getListener on every broadcast.
         */
        private ScreenBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the three registered ones falls through all branches and is
            // ignored.
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {// 开屏
                if (null != getListener(PbScreenListener.this)) {
                    getListener(PbScreenListener.this).onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) { // 锁屏
                if (null != getListener(PbScreenListener.this)) {
                    getListener(PbScreenListener.this).onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                if (null != getListener(PbScreenListener.this)) {
                    getListener(PbScreenListener.this).onUserPresent();
                }
            }
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
