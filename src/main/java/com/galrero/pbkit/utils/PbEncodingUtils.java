/*
 * Decodes bytes with the named charset. Null data returns an empty string, and an unsupported
 * charset name falls back to the platform default.
 */
package com.galrero.pbkit.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字节数组按指定字符集转成字符串，字符集不支持时用系统默认字符集。
 */
public class PbEncodingUtils {

    public static String getString(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
