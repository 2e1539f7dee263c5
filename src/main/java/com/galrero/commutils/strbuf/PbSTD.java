/*
 * Static helpers used across the app. Number parsing funnels through StringToDouble, so bad text
 * becomes 0. Formatting uses Locale.US, so the decimal separator is always '.'. The time helpers
 * convert hhmm to minutes of the day and back, so time arithmetic wraps at midnight.
 */
package com.galrero.commutils.strbuf;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与数值、时间的转换工具。
 * 解析失败（null、空串、"--"等）一律返回0，不抛异常；时间为整数hhmm/hhmmss，日期为yyyymmdd。
 */
public class PbSTD {

    private static final int MINUTES_OF_DAY = 24 * 60;

    private static String trimNumber(String str) {
        if (str == null) {
            return "";
        }
        String s = str.trim();
        // Turns "+5" into "5"; this trimming and sign handling is shared by every parser here.
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        return s;
    }

    /**
     * 字符串转int，带小数时截去小数部分，如"12.8"为12
     */
    public static int StringToInt(String str) {
        String s = trimNumber(str);
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // The fallback also covers out-of-range text: "3000000000" parses as a double and the
            // cast clamps it to Integer.MAX_VALUE, while "--" gives 0.
            return (int) StringToDouble(s);
        }
    }

    public static long StringToLong(String str) {
        String s = trimNumber(str);
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // Here too "12.8" gives 12 and unparseable text gives 0.
            return (long) StringToDouble(s);
        }
    }

    public static float StringToValue(String str) {
        return (float) StringToDouble(str);
    }

    public static double StringToDouble(String str) {
        String s = trimNumber(str);
        if (s.isEmpty()) {
            return 0;
        }
        try {
            double d = Double.parseDouble(s);
            // Double.parseDouble accepts "NaN" and "Infinity" and turns "1e400" into infinity; all
            // of these return 0.
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String IntToString(int value) {
        return String.valueOf(value);
    }

    public static String LongtoString(long value) {
        return String.valueOf(value);
    }

    /**
     * double转字符串，整数值不带小数点，如2.0为"2"
     */
    public static String DoubleToString(double value) {
        // toPlainString avoids exponent form: 1e-5 becomes "0.000010", which is then trimmed to
        // "0.00001".
        return subZeroAndDot(java.math.BigDecimal.valueOf(value).toPlainString());
    }

    /**
     * 按倍率和小数位数把整数数据转成字符串：data / rate，保留decimal位小数
     */
    public static String DataToString(long data, int decimal, int rate) {
        // A rate of 0 or less means no scaling. For example, data 12345 with decimal 2 and rate
        // 100 gives "123.45". A negative decimal is treated as 0.
        double value = rate > 0 ? (double) data / rate : data;
        return String.format(Locale.US, "%." + Math.max(0, decimal) + "f", value);
    }

    /**
     * 取以separator分隔的第index段（从1开始），没有该段时返回""
     */
    public static String GetValue(String str, int index, char separator) {
        if (str == null || index < 1) {
            return "";
        }
        int start = 0;
        // Skips index-1 separators. With "a|b|c", index 2 gives "b" and index 4 gives "". An empty
        // field, as in "a||c" at index 2, also gives "".
        for (int i = 1; i < index; i++) {
            int pos = str.indexOf(separator, start);
            if (pos < 0) {
                return "";
            }
            start = pos + 1;
        }
        int end = str.indexOf(separator, start);
        return end < 0 ? str.substring(start) : str.substring(start, end);
    }

    /**
     * str在数组中的下标，不在时返回-1
     */
    public static int IsHave(String[] array, String str) {
        if (array == null || str == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (str.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static void memcpy(short[] dst, short[] src, int len) {
        // Copies the smallest of len and the two array lengths, starting from index 0 in both
        // arrays.
        System.arraycopy(src, 0, dst, 0, Math.min(len, Math.min(dst.length, src.length)));
    }

    /**
     * 去掉小数末尾的0和小数点，如"1.500"为"1.5"，"2.0"为"2"
     */
    public static String subZeroAndDot(String str) {
        if (str == null) {
            return "";
        }
        String s = str.trim();
        // The regex limits trimming to plain decimals with digits before the dot, so "100" keeps
        // its zeros and ".50" or "1.5E10" stay unchanged.
        if (s.indexOf('.') > 0 && s.matches("[+-]?\\d+\\.\\d*")) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    /**
     * C风格的字节串（以0结尾）转字符串
     */
    public static String getStringFromBytes(byte[] bytes, int offset, int len) {
        if (bytes == null || offset >= bytes.length) {
            return "";
        }
        // Stops at the first zero byte or at offset+len, whichever comes first, with the end
        // clamped to the array length; the bytes read are decoded as UTF-8.
        int end = Math.min(bytes.length, offset + len);
        int i = offset;
        while (i < end && bytes[i] != 0) {
            i++;
        }
        return new String(bytes, offset, i - offset, StandardCharsets.UTF_8);
    }

    /**
     * hhmm转"hh:mm"，如930为"09:30"
     */
    public static String getTimeSringhhmm(int time) {
        return String.format(Locale.US, "%02d:%02d", time / 100, time % 100);
    }

    /**
     * hhmmss转"hh:mm:ss"
     */
    public static String getTimeSringhhmmss(int time) {
        // For example, 93015 gives "09:30:15".
        return String.format(Locale.US, "%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
    }

    /**
     * hhmmss只取秒，如93015为"15"
     */
    public static String getTimeSringss(int time) {
        return String.format(Locale.US, "%02d", time % 100);
    }

    /**
     * yyyymmdd转8位字符串，如20240105为"20240105"
     */
    public static String getDateSringyyyymmdd(int date) {
        return String.format(Locale.US, "%08d", date);
    }

    private static int toMinutes(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    /**
     * 两个hhmm时间之间的分钟数，结束早于开始时按跨夜计算，如2100到0230为330
     */
    public static int getMinutes(int start, int end) {
        int minutes = toMinutes(end) - toMinutes(start);
        // Equal times give 0, not a full day.
        if (minutes < 0) {
            minutes += MINUTES_OF_DAY;
        }
        return minutes;
    }

    /**
     * hhmm加上若干分钟，超过24点从0点继续，如2350加20为10
     */
    public static int getTimeWithAdd(int time, int minutes) {
        int total = (toMinutes(time) + minutes) % MINUTES_OF_DAY;
        // Java's % keeps the sign, so this step is needed: 0010 minus 20 minutes gives -10, then
        // 1430, which is returned as 2350.
        if (total < 0) {
            total += MINUTES_OF_DAY;
        }
        return total / 60 * 100 + total % 60;
    }

    /**
     * 当前日期时间，yyyyMMddHHmmss形式的数值
     */
    public static long getCurDataTime() {
        // Uses the device's default time zone; the 14-digit value fits in a long.
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
    }
}
