/*
 * Offers three independent ways to read the Wi-Fi MAC address: WifiManager connection info, the
 * wlan0 address file, or the wlan0 NetworkInterface. Each method swallows every exception and
 * returns null on failure, so the caller picks the method and must handle null.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 读取本机WLAN的MAC地址（"aa:bb:cc:dd:ee:ff"形式），按系统版本用不同的方法；读不到时为null。
 */
public class MacIDProgram {

    /** Android 6.0以前：WifiInfo中的地址 */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** Android 6.0：读取wlan0的地址文件 */
    public static String getMacAddress(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"))) {
            String line = reader.readLine();
            // Only the first line is read, with surrounding whitespace trimmed.
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** Android 7.0起：wlan0网卡的硬件地址 */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // If wlan0 has no hardware address, the search ends with null rather than checking
                // other interfaces.
                if (mac == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatter prints a negative byte as unsigned in hex, so -1 becomes ff. Bytes
                    // are joined with colons, as in aa:bb:cc:dd:ee:ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // 没有网卡信息
        }
        return null;
    }
}
