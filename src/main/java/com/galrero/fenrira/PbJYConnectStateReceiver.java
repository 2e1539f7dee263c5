/*
 * Receives trade connection-status broadcasts, stores both status extras in the reconnect manager,
 * and maps the main status to callbacks on one optional listener plus trade-log entries. While no
 * activity is on top, a broadcast is ignored entirely, so it neither updates the manager nor
 * reaches the listener.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.customui.PbNetReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

public class PbJYConnectStateReceiver extends BroadcastReceiver {

    /**
     * Used when an extra is missing; this value matches no case, so such a broadcast only updates
     * the manager.
     */
    public final static int JY_DEFAULT_VALUE = -300;

    public JYConnectListener connectListener = null;

    public interface JYConnectListener{
        public void onJYConnecting();// 正在连接交易
        public void onJYConnected();// 已连接
        public void onJYDisConnected(boolean isRule);// 断开连接
        //wait
        public void onJyReconnectWait();
    }
    /**
     * Gives the count as text for the success log line, or "0" when there is no current trade
     * data.
     */
    public String getTradeListCount(){
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            return tradeData.getTradeListCount()+"";
        }
        return "0";
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // Both extras are stored and processHqConnectStatus() runs before the switch, so the
        // manager already holds the new values when the listener is called.
        PbNetReconnectManager.getInstance().JYStatus=intent.getIntExtra("jyConnectStatus", JY_DEFAULT_VALUE);
        PbNetReconnectManager.getInstance().JYConnectStatus=intent.getIntExtra("jyConnectExtStatus", JY_DEFAULT_VALUE);
        PbNetReconnectManager.getInstance().processHqConnectStatus();
        int status  = intent.getIntExtra("jyConnectStatus",JY_DEFAULT_VALUE);
        int nJYConnectStatus = intent.getIntExtra("jyConnectExtStatus",JY_DEFAULT_VALUE);
        PbLog.d(PbLogWriter.TAG, "onReceive. status:" + status + " nJYConnectStatus :" + nJYConnectStatus);
        switch (status) {
            case 1705:
                // Status 1705 reports connecting only when the extended status is 1708, but logs
                // the reconnect start either way.
                if (nJYConnectStatus == 1708) {
                    if (connectListener != null) {
                        connectListener.onJYConnecting();
                    }
                }
                PbLogWriter.getInstance().addLog("账号开始重连");
                break;
            case 1706:
                // Statuses 1706 and 1707 both report a disconnect, passing true and false
                // respectively.
                if (connectListener != null) {
                    connectListener.onJYDisConnected(true);
                }
                break;
            case 1707:
                if (connectListener != null) {
                    connectListener.onJYDisConnected(false);
                }
                break;
            case 1708:
                if (connectListener != null) {
                    connectListener.onJYConnecting();
                }
                PbLogWriter.getInstance().addLog("账号重新连接");
                break;
            case 1709:
                if (connectListener != null) {
                    connectListener.onJYConnected();
                }
                // The success log entry includes the current trade list count.
                PbLogWriter.getInstance().addLog("账号连接成功("+ getTradeListCount() + ")");
                break;
            case 1710:
                if (connectListener != null) {
                    connectListener.onJyReconnectWait();
                }
                break;
        }
    }
    /**
     * Only one listener is held: a new one replaces the old, and null stops all callbacks.
     */
    public void setJYConnectListener(JYConnectListener l){
        connectListener=l;
    }
}
