/*
 * Shifts a packed clock time between two whole-hour UTC offsets, optionally rolling a calendar
 * date across midnight, and reads a daylight-saving hour bias for a market from an ini file.
 * convertTime takes the hour out of the packed value, adds the zone difference and bias, and lets
 * addDays move the date by whole days. It then rewraps the hour and reattaches the lower digits
 * unchanged. convertTime, addDays and getTimeZoneBias share one yyyyMMdd formatter.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbIniFile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PbTimeZone {
    public enum ENUM_LOCAL_TIME_FORMAT {
        LOCAL_TIME_FORMAT_HHMMSS,
        LOCAL_TIME_FORMAT_HHMM,
        LOCAL_TIME_FORMAT_HHMMSSSSS
    }

    /**
     * @param nOriginTime
     * @param lTimeFormat
     * @param nTimeBias
     * @param nZone1
     * @param nZone2
     * @param lpszDate
     * @return 时间转换
     * 时间字符串为nOriginTime，格式为lTimeFormat的时间，从当地时间nZone1（如北京时间填写数字8）
     * 转换到当地时间nZone2（如纽约夏令时间填写数字-4），如果DateTime不为null，则其日期也一并转换
     * 如果转换失败，则返回值为-1，
     * 转换成功则返回值为转换后的时间
     */
    public static int convertTime(int nOriginTime, ENUM_LOCAL_TIME_FORMAT lTimeFormat, int nTimeBias, int nZone1, int nZone2, Date lpszDate) {
        int t = 0;
        switch (lTimeFormat) {
            case LOCAL_TIME_FORMAT_HHMM:
                t = nOriginTime / 100;
                break;
            case LOCAL_TIME_FORMAT_HHMMSS:
                // Only the leading hour digits are kept, e.g. HHMMSS 93015 gives t = 9.
                t = nOriginTime / 10000;
                break;
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
                t = nOriginTime / 10000000;
                break;
        }

        if(nZone1 < -12 || nZone1 > 12) {
            return -1;
        }

        if(nZone2 < -12 || nZone2 > 12) {
            return -1;
        }

        // Example: 0930 as HHMM from zone 8 to zone -4 with no bias gives t 9, z -12 and r -3.
        int z = nZone2 - nZone1;
        int r = t + z + nTimeBias;
        // Only in this branch is r wrapped into 0..23; without a date it is returned as computed.
        if(lpszDate != null) {
            //进位、借位
            String dateString = String.valueOf(addDays(Integer.parseInt(dateFormat.format(lpszDate)), r));
            //日期转换
            try {
                Date date = dateFormat.parse(dateString);
                // The caller's Date is updated in place, so the shifted day comes back through it.
                lpszDate.setTime(date.getTime());
                //时间换算规整
                r = normalizeHour(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (lTimeFormat) {
            case LOCAL_TIME_FORMAT_HHMM:
                r = r * 100 + (nOriginTime % 100);
                break;
            case LOCAL_TIME_FORMAT_HHMMSS:
                r = r * 10000 + (nOriginTime % 10000);
                break;
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
                r = r * 10000000 + (nOriginTime % 10000000);
                break;
        }

        return r;
    }

    public static int normalizeHour(int nHour) {
        nHour = nHour % 24;
        if(nHour < 0) {
            nHour += 24;
        }

        return nHour;
    }

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    public static int addDays(int n, int hours) {
        // Floors hours into days: 26 gives +1, -3 gives 0 - 1 = -1, so a negative hour always
        // moves back at least one day.
        int plusDays = hours / 24;
        if(hours < 0) {
            plusDays--;
        }
        if(plusDays == 0) {
            return n;
        }

        String s = String.valueOf(n);
        try {
            Date date = dateFormat.parse(s);
            long time = date.getTime() / 1000;
            time += plusDays * 24 * 60 * 60;
            date.setTime(time * 1000);
            s = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }

        return Integer.parseInt(s);
    }


    /**
     *
     * @param marketCode 地区码
     * @param zoneConfigFile 配置文件
     * @return 夏时令
     */
    public static int getTimeZoneBias(String marketCode, PbIniFile zoneConfigFile) {
        String begin = zoneConfigFile.ReadString(marketCode, "begin", "");
        String end = zoneConfigFile.ReadString(marketCode, "end", "");
        String bias = zoneConfigFile.ReadString(marketCode, "bias", "");

        SimpleDateFormat df = dateFormat;

        if(begin.length() > 0 && end.length() > 0) {
            try {
                Date beginDate = df.parse(begin);
                Date endDate = df.parse(end);
                Date currentDate = new Date();
                // Both bounds parse to midnight, so the end day itself is excluded from the
                // window.
                if(currentDate.after(beginDate) && currentDate.before(endDate)) {
                    // The bias is in minutes with the sign flipped, e.g. "-60" gives 1 hour;
                    // division truncates, so "-90" also gives 1. A non-numeric bias lands in the
                    // catch and yields 0.
                    return (-Integer.parseInt(bias)) / 60;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

}
