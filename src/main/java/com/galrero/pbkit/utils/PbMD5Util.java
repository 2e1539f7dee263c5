/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits. Null input or a missing MD5
 * algorithm yields "".
 */
package com.galrero.pbkit.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串的MD5摘要，32位小写十六进制；null返回""。
 */
public class PbMD5Util {

    public static String MD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 makes a byte of -1 print as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
