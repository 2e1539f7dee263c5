/*
 * Wraps LocalBroadcastManager so settings changes can be announced inside the app process by
 * action string. register wraps a SettingReceiver callback in a BroadcastReceiver that listens for
 * one action and returns that wrapper. Either send overload posts an Intent to every receiver
 * registered for its action. unRegisterBroadcast needs the exact object register returned, so
 * callers must keep it. getInstance hands out one lazily created shared instance.
 */
package com.galrero.fenrira.settings.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;

public class PbBroadcast {


    private PbBroadcast() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PbBroadcast getInstance() {
        if (instance == null) {
            instance = new PbBroadcast();
        }
        return instance;
    }

    public static PbBroadcast instance;


    /**
     * Each call makes a new wrapper, so registering the same action twice delivers each broadcast
     * twice until both wrappers are unregistered.
     */
    public BroadcastReceiver register(Context context, final String action, final SettingReceiver receiver) {

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                PbLog.d("PbBroadcast", "receiver broadcast. action:" + action);
                // The callback gets the Context and Intent the manager delivered, so any extras
                // set by the sender are readable here.
                receiver.onReceiver(context, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        broadcastManager.registerReceiver(broadcastReceiver, filter);

        PbLog.d("PbBroadcast", "register  broadcast. action:" + action);
        return broadcastReceiver;
    }

    public void send(Context context, String action) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(action);
        broadcastManager.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + action);
    }

    /**
     * A null receiver is ignored, so a field that was never filled by register can be passed
     * without a check.
     */
    public void unRegisterBroadcast(Context context,BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver == null) {
            return;
        }
        PbLog.d("PbBroadcast", "unregister  broadcast. action");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }


   /**
    * Unlike the action-only overload, this sends the caller's Intent unchanged, so extras travel
    * with the broadcast.
    */
   public  void send(Context context, Intent intent) {
        LocalBroadcastManager  broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + intent.getAction());
    }


    public interface SettingReceiver {
        void onReceiver(Context context, Intent intent);
    }


    /**
     * Action strings shared by senders and receivers; a mismatch in either string means the
     * broadcast is never delivered.
     */
    public interface PB_SETTING {
        String PB_HQ_MENU_SETTING_ACTION = "pb_hq_menu_setting_action";
        String QH_TRADE_BOTTOM_DRAG_ACTION = "pb_setting_qh_trade_bottom_drag_action";
        String PB_DRAW_LINE_SHAPE_SETTING_ACTION = "pb_draw_line_shape_setting_action";
    }
}
