/*
 * Reacts to connectivity broadcasts by comparing the active network's availability with the status
 * stored in the network manager. Only a change is acted on: the new status is stored, the trade
 * reconnect manager is told of the connect or disconnect, a quote reconnect check runs on connect,
 * and a system-parameter check runs either way.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.ytz.PbYTZSystemParamManager;

public class PbNetworkChangeReceiver extends BroadcastReceiver {

    private void reconnectHqIfConnected( boolean isConnect) {
        if (isConnect) {
            PbHQConnectManager.getInstance().hqReconnectCheck();
        }
    }

    private void handleJyNetworkChange( boolean isConnected) {
        if (isConnected) {
            PbLog.d("JyReconnect", "Network jyOnNetworkConnected");
            PbTradeReconnectManager.getInstance().jyOnNetworkConnected();
        }else {
            PbLog.d("JyReconnect", "Network jyOnNetworkDisconnectd");
            PbTradeReconnectManager.getInstance().jyOnNetworkDisconnectd();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast with no activity on top is dropped without storing the status, so the next
        // broadcast is compared with the older stored value.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        if (netWorkInfo == null){
            PbLog.d("JyReconnect", "NetworkInfo:null, context=" + context);
        }else {
            PbLog.d("JyReconnect", "NetworkInfo:" + netWorkInfo.toString() + ", context=" + context );
        }
        // No active network counts as disconnected. For example, stored true and no network gives
        // false, so the trade side hears of the disconnect and the quote check is skipped; a
        // repeated false broadcast then does nothing.
        boolean connected = netWorkInfo != null && netWorkInfo.isAvailable();
///判断网络是否发生变化，如果发生变化就执行中间的操作，否则什么也不做
        if (PbNetworkManager.getInstance().getNetWorkStatus() != connected) {
        ///记录网络发生的变化
            PbNetworkManager.getInstance().setNetWorkStatus(connected);
            handleJyNetworkChange(connected);
            reconnectHqIfConnected(connected);
            PbYTZSystemParamManager.getInstance().checkActive();
        }

    }

}
