/*
 * Maps HQ connection status codes to NetworkConnectListener callbacks, using codes from broadcasts
 * or from PbHQConnectManager's current status when a listener is attached. After each broadcast,
 * PbNetReconnectManager also processes the connection status.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.fenrira.customui.PbNetReconnectManager;
import com.galrero.fenrira.utils.PbNetworkUtils;

public class PbBroadCastReceiver extends BroadcastReceiver {

    public NetworkConnectListener listener;
    /**
     * Used when a broadcast lacks the hqConnectStatus extra. It falls into the default branch, so
     * for example -200 yields getNewConnectState(true).
     */
    public static final int NOT_HQ_VALUE = -200;

    /**
     * 设置之前的主动连接状态，用于切换到该activity时候显示，因为广播并不会收到先前连接的状态值
     *
     * @param listener
     */
    public void setNetworkConnectListener(NetworkConnectListener listener) {
        this.listener = listener;

        // The replay passes false, so an attach while the status is 20 reports the connected state
        // without firing onConnected.
        handleHqConnectStatus(PbHQConnectManager.getInstance().hqStatus, false);
    }

    /**
     * Nothing happens without a current activity. Status 1 fires onDisConnected, 2 fires
     * onConnecting only while the network is up, and 20 fires onConnected only for recorded
     * changes. Any other code counts as connected, and the listener always gets getNewConnectState
     * last.
     */
    private void handleHqConnectStatus(int hqConnectStatus, boolean recordNetworkConnectState) {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();

        if (currentActivity == null) return;

        boolean isNetworkConnected = PbNetworkUtils.isNetworkConnected(currentActivity);

        boolean isHqConnected = false;

        switch (hqConnectStatus) {
            case 1:
                if (listener != null) {
                    listener.onDisConnected();
                }
                break;
            case 2:
                if (isNetworkConnected && listener != null) {//连接
                    listener.onConnecting();
                }
                break;
            case 20:
                isHqConnected = true;
                if (recordNetworkConnectState && listener != null) {
                    listener.onConnected();
                    PbLog.d("HQCONNECT" , " hqs_com_serready when reconnected. listener:" + listener);
                }
                break;
            default:
                // 其余状态都按已连接处理
                isHqConnected = true;
                break;

        }
        if (listener != null) {
            listener.getNewConnectState(isHqConnected);
            PbLog.d("HQCONNECT", "isHqConnected: " + isHqConnected);
        }
    }

    public interface NetworkConnectListener {
        void getNewConnectState(boolean isHqConnected);

        void onDisConnected();

        void onConnected();

        void onConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        int hqConnectStatus = intent
                .getIntExtra("hqConnectStatus", NOT_HQ_VALUE);
        handleHqConnectStatus(hqConnectStatus,true);


        //行情认证监听
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        // Runs for every broadcast, whatever the status code was.
        PbNetReconnectManager.getInstance().processHqConnectStatus();
    }
}
