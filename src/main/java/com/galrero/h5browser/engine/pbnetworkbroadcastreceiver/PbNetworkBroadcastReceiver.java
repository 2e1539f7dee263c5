/*
 * Relays connectivity changes to the page shown in a PbWebView by firing a DOM "online" or
 * "offline" event on window, so page scripts can react with ordinary event listeners. The receiver
 * only holds the view it was given and writes to it on each broadcast.
 */
package com.galrero.h5browser.engine.pbnetworkbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.ValueCallback;

import com.galrero.h5browser.view.PbWebView;

/**
 *
 * H5网络联网状态广播
 **/

public class PbNetworkBroadcastReceiver extends BroadcastReceiver {
    /**
     * View that receives the events; onReceive uses it without a null check, so it must be set
     * before a broadcast arrives.
     */
    public PbWebView webView;

    public PbNetworkBroadcastReceiver (PbWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline, while a network that is still connecting
        // already counts as online.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (isConnected) {
            // evaluateJavascript exists from API 19; older devices run the same script through
            // loadUrl with a javascript: URL. The empty callback discards the script's result.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:window.dispatchEvent(new Event(\"online\"))", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                webView.loadUrl("javascript:window.dispatchEvent(new Event(\"online\"))");
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:window.dispatchEvent(new Event(\"offline\"))", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                webView.loadUrl("javascript:window.dispatchEvent(new Event(\"offline\"))");
            }
        }
    }
}
