/*
 * Base64-encodes a string or a byte array with NO_WRAP, so the result is one line with no line
 * breaks; a null string gives an empty string.
 */
package com.galrero.uimanager.data.tools;

import android.util.Base64;

import com.galrero.commutils.fileutils.PbLog;

public class BaseUtils {

    /**
     * 对字符串base64编码
     */
    public static String base64encode(String org) {
        if(org == null)
        {
        	return "";
        }
        PbLog.d("PbDeviceMonitor", " before base64:" + org);
        return Base64.encodeToString(org.getBytes(), Base64.NO_WRAP);
    }
    
    /**
     * 对字节数组base64编码
     */
    public static String base64encode(byte[] org) {
        return Base64.encodeToString(org, Base64.NO_WRAP);
    }

}
