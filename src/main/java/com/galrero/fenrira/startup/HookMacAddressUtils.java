/*
 * Swaps the WifiManager's private mService field for a dynamic proxy and restores the field when
 * the hook is closed. The proxy answers getConnectionInfo with null and passes every other call to
 * the real service. The manager and the real service are kept in static fields, which also mark
 * the hook as installed, so each hook is undone by one close. Both methods are synchronized on the
 * class.
 */
package com.galrero.fenrira.startup;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.galrero.commutils.fileutils.PbLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * 隐私协议同意前禁止读取MAC地址: while the privacy dialog shows, the WifiManager's service is wrapped
 * so that getConnectionInfo (which carries the MAC) answers null; closing the hook puts the service
 * back. Where the platform does not allow it, nothing changes.
 */
public class HookMacAddressUtils {

    private static WifiManager sWifiManager;
    private static Object sService;

    public static synchronized void hookMacAddress(Context context) {
        // A second call while the hook is in place does nothing, so the saved real service is
        // never overwritten with the proxy.
        if (context == null || sService != null) {
            return;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            final Object service = field.get(wifiManager);
            if (service == null) {
                return;
            }
            // The proxy implements every interface of the service's class, so it can sit in the
            // field in the service's place.
            Object proxy = Proxy.newProxyInstance(service.getClass().getClassLoader(), service.getClass().getInterfaces(),
                    (p, method, args) -> {
                        if ("getConnectionInfo".equals(method.getName())) {
                            PbLog.d("HookMacAddress", "getConnectionInfo blocked before privacy consent");
                            return null;
                        }
                        try {
                            return method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            // The real service's exception is unwrapped, so callers see it as if
                            // no proxy stood between them.
                            throw e.getCause();
                        }
                    });
            field.set(wifiManager, proxy);
            // State is saved only after the field is set. On any failure it stays null, and
            // closing does nothing.
            sWifiManager = wifiManager;
            sService = service;
        } catch (Throwable e) {
            PbLog.d("HookMacAddress", "hook not installed: " + e);
        }
    }

    public static synchronized void closeHookMacAddress() {
        if (sService == null) {
            return;
        }
        try {
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            field.set(sWifiManager, sService);
        } catch (Throwable e) {
            PbLog.d("HookMacAddress", "hook not removed: " + e);
        }
        // Cleared even when restoring failed, so a later hook starts afresh.
        sWifiManager = null;
        sService = null;
    }
}
