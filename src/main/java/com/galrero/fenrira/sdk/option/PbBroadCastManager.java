package com.galrero.fenrira.sdk.option;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;

/**
 * Wraps a single broadcast action. The calls go through Context.registerReceiver and
 * sendBroadcast, kept to this app's package (the SDK's host hears them too).
 */
public class PbBroadCastManager
{
    public static final String action = "PbBroadCastManager.action";
    public static final String LAUNCH_PROGRESS_INT = "launch_progress";

    /**
     * 注册自定义广播
     */
    public static BroadcastReceiver getLocalReceiver(Context context, final PbBroadcast.SettingReceiver settingReceiver)
    {
        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                settingReceiver.onReceiver(context, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // Every call registers a new receiver. The caller must keep the returned instance and pass
        // it to unRegisterBroadcast, or the receiver stays registered. NOT_EXPORTED: only this
        // app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        PbLog.d("PbBroadcast", "register  broadcast. action:" + action);
        return receiver;
    }

    /**
     * 发送自定义广播
     * @param context
     * @param intent
     */
    public static void sendLocalBroadcast(Context context, Intent intent)
    {
        // Overwrites any action already on the intent, so only receivers from getLocalReceiver get
        // it.
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 取消注册广播
     * @param context
     * @param receiver
     */
    public static void unRegisterBroadcast(Context context, @NonNull BroadcastReceiver receiver)
    {
        try {
            // Unregistering a receiver that is not registered throws. That exception is swallowed
            // here, so calling this twice is harmless.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
