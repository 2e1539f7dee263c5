/*
 * Converts between HHMM clock times and minute offsets inside a security's trading sessions, tests
 * whether a time falls in a session, and does calendar arithmetic on YYYYMMDD integers. Session
 * bounds come from the PbStockRecord arrays Start and End for indices below TradeFields, and an
 * End above 2400 stands for a session running past midnight. GetWorkTime totals session lengths
 * for both PointToTime and TimeToPoint, which walk the sessions in the same order to map in
 * opposite directions. Day, week and month comparisons are built from getYY, getMM, getDD,
 * lon_nextday and lon_weekday.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.Calendar;
import java.util.Date;

/**
 * K线日期与交易时间工具
 *
 *
 */
public class PbKDateTools {

    public static boolean in_minute(int one, int two) {
        return one - two > 0;
    }

    /**
     * Sums PbSTD.getMinutes over the Start/End pairs of the leading sessions. An nField of -1
     * takes every session; otherwise nField is the zero-based index of the last session counted,
     * so 0 sums session 0 alone and 1 sums sessions 0 and 1, capped at TradeFields. Other negative
     * values, and a null stock, give 0.
     */
    public static int GetWorkTime(PbStockRecord stock, int nField) {
        if (null == stock) {
            return 0;
        }

        int i, f = 0, nWorkTime = 0;

        if (-1 == nField) {
            nField = stock.TradeFields;
        } else {
            nField++;
            if (nField > stock.TradeFields) {
                nField = stock.TradeFields;
            }
        }

        for (i = 0; i < stock.TradeFields; i++, f++) {
            if (f >= nField) {
                break;
            }
            nWorkTime += PbSTD.getMinutes(stock.Start[i], stock.End[i]);
        }

        return nWorkTime;
    }

    /**
     * Packs the time as HHMM, so 9:35 becomes 935.
     */
    public static boolean IsInTradeTime(int hh, int mn, PbStockRecord stock) {
        int t = hh * 100 + mn;

        return IsInTradeTime(t, stock);
    }

    /**
     * Bounds are inclusive on the direct test. The second test lifts an early-morning t past
     * midnight: for a session from 2100 to 2630, a t of 30 becomes 2430 and matches, though on
     * that test the End bound itself is excluded.
     */
    public static boolean IsInTradeTime(int t, PbStockRecord stock) {
        if (null == stock) {
            return false;
        }

        int i;
        for (i = 0; i < stock.TradeFields; i++) {
            if ((t >= stock.Start[i] && t <= stock.End[i])
                    || ((t + 2400) >= stock.Start[i] && (t + 2400) < stock.End[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a minute offset back to an HHMM time, the reverse of TimeToPoint. The offset is clamped
     * to the total trading time, then each session's length is subtracted until the remainder fits
     * inside one and is added to its Start by PbSTD.getTimeWithAdd. If sessions 930-1130 and
     * 1300-1500 count 120 minutes each, 150 gives getTimeWithAdd(1300, 30), and 240 or more leaves
     * the loop and returns the last End, 1500.
     */
    public static int PointToTime(int time, PbStockRecord stock) {
        if (null == stock) {
            return 0;
        }

        // This guard keeps the final return from reading End[-1].
        if (stock.TradeFields == 0) {
            return 0;
        }

        int i = 0;

        int nWorkingTime = GetWorkTime(stock, -1);
        int nWorkTime = (time > nWorkingTime) ? nWorkingTime : time;

        for (i = 0; i < stock.TradeFields; i++) {
            if (nWorkTime < PbSTD.getMinutes(stock.Start[i], stock.End[i])) {
                return PbSTD.getTimeWithAdd(stock.Start[i], nWorkTime);
            }
            nWorkTime -= PbSTD.getMinutes(stock.Start[i], stock.End[i]);
        }

        return stock.End[i - 1];
    }

    /**
     * 将时间换算为交易时段内的分钟序号
     */
    public static int TimeToPoint(int time, PbStockRecord stock) {
        if (null == stock) {
            return 0;
        }

        // hour is compared with the HHMM session bounds, so time is read as HHMMSS: hour holds
        // HHMM and minute the seconds, with 101500 giving 1015 and 0.
        int hour = time / 100;
        if (stock.TradeFields > 0) {
            // 末时段跨过零点时，凌晨时间按次日处理
            if (stock.End[stock.TradeFields - 1] > 2400) {
                // With a last End of 2630, 013000 moves from 130 to 2530, while 093000 would reach
                // 3330, past 2630, and stays 930.
                if (hour + 2400 <= stock.End[stock.TradeFields - 1]) {
                    hour += 2400;
                }
            }
        }

        int minute = time % 100;
        int fields = -1;
        int min = 0;
        int i;
        for (i = 0; i < stock.TradeFields; i++)
        {
            // A time before a session start, or exactly on it, ends the walk: point 0 for the first
            // session, otherwise the last point of the previous session.
            if (hour < stock.Start[i] || hour == stock.Start[i] && minute == 0) {
                return i == 0 ? 0 : min;
            }

            if (hour < stock.End[i]) {
                min += PbSTD.getMinutes(stock.Start[i], hour);
                break;
            }
            // 未过本时段结束与下一时段开始的中点时，按本时段结束计
            if (i + 1 < stock.TradeFields
                    && hour < (((stock.End[i] + stock.Start[i + 1]) >> 1))) {
                // The midpoint is taken on the HHMM values: End 1130 and next Start 1300 give
                // (1130+1300)>>1 = 1215, so 1200 closes session 0 here, while 1230 passes on and
                // returns at session 1's before-start test.
                min += PbSTD.getMinutes(stock.Start[i], stock.End[i]);
                break;
            }

            min += PbSTD.getMinutes(stock.Start[i], stock.End[i]);
            fields = i;
        }

        // If every session was passed, i equals TradeFields and falls back to the last full
        // session, so the cap below spans all sessions.
        if (i >= stock.TradeFields) {
            i = fields;
        }

        // Points inside a session count from 1, so a time within session 0 yields
        // getMinutes(Start[0], hour) plus one.
        if (minute >= 0) {
            min++;
        }
        // The cap is the length of sessions 0 through i, so a time after session i's End but
        // before the midpoint yields that session's last point instead of one more.
        int nWorkTime = GetWorkTime(stock, i);

        return min >= nWorkTime ? nWorkTime : min;
    }

    public static int getHour(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MINUTE);
    }

    /**
     * Dates are YYYYMMDD integers; nine or more digits, or a value below 10000, gives -1,
     * otherwise everything above the last four digits is the year.
     */
    public static int getYY(int date) {
        if (date >= 100000000L || date < 10000)
            return -1;

        return date / 10000;
    }

    public static int getMM(int date) {
        long date_long = date;

        if (date_long >= 100000000L || date_long < 10000)
            return -1;

        int mm = (int) (date_long / 100 % 100);

        if (mm < 0 || mm > 12)
            return -1;

        return mm;
    }

    public static int getDD(int date) {
        long date_long = date;

        if (date_long >= 100000000L || date_long < 10000)
            return -1;

        short dd = (short) (date % 100);

        if (dd < 0 || dd > 31)
            return -1;
        return dd;
    }

    /**
     * Days in the month of date, or -1 for a month outside 1-12 or a day outside 1-31; February
     * gets 29 in Gregorian leap years, so year 2000 gives 29 and 1900 gives 28.
     */
    public static int lastday_of_month(int date) {
        short dim[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int mm = getMM(date);
        int dd = getDD(date);
        int yy = getYY(date);

        if (mm > 12 || mm < 1 || dd > 31 || dd < 1)
            return -1;

        int i = mm - 1;

        int days = dim[i];

        // 闰年二月多一天
        if (mm == 2 && ((yy % 400 == 0) || (yy % 100 != 0 && yy % 4 == 0)))
            days++;

        return days;
    }

    /**
     * Adds one day: a day past the month's length becomes day 1 of the next month, and month 13
     * becomes month 1 of the next year. dim is a fresh local array, so the leap-year increment
     * stays within this call.
     */
    public static int lon_nextday(int date) {
        short dim[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // 闰年二月多一天
        if ((getYY(date) % 400 == 0)
                || (getYY(date) % 100 != 0 && getYY(date) % 4 == 0))
            dim[1]++;

        int dd = getDD(date);
        int mm = getMM(date);
        int yy = getYY(date);

        dd++;

        if (dd <= 0 || dd > dim[mm - 1]) {
            mm++;
            dd = 1;
            if (mm > 12) {
                yy++;
                mm = 1;
            }
        }
        return yy * 10000 + mm * 100 + dd;
    }

    /**
     * Weekday runs from 0 for Sunday to 6 for Saturday by a Gauss-style congruence:
     * ((month-2)*13-1)/5 is the integer form of 2.6m-0.2 with March as m 1, and the year splits
     * into century and two-digit year.
     */
    public static int lon_weekday(int date) {
        int day, month, century, year;

        day = getDD(date);
        month = getMM(date);
        year = getYY(date);

        // 一、二月按上一年的第十一、十二月计算
        if (month - 2 <= 0)
        {
            month += 12;
            year -= 1;
        }

        century = year / 100;
        year = year % 100;

        int n = day + ((month - 2) * 13 - 1) / 5 + year + (year / 4)
                + (century / 4) - (century * 2);

        // The -2*century term can make n negative; adding 7 after the first remainder keeps the
        // result in 0-6.
        n = (n % 7 + 7) % 7;

        return n;
    }

    /**
     * Advances day by day to weekday 6, the Saturday closing the week; a Saturday comes back
     * unchanged and a Sunday moves six days.
     */
    public static int lastday_of_week(int date) {
        int result = date;
        int i = 0;
        int day = lon_weekday(result);

        for (i = 0; i < 6 - day; i++) {
            result = lon_nextday(result);
        }

        return result;
    }

    public static boolean same_trade_day(PbKLineRecord one, PbKLineRecord two,
            PbStockRecord stock) {
        boolean b = false;
        PbKLineRecord result = null;
        PbKLineRecord later = null;
        if (one != null && two != null && stock != null) {
            // The earlier of the two records by date and then time is the one checked against the
            // session end; the later one only against the earlier one's date.
            if ((one.date < two.date)
                    || ((one.date == two.date) && one.time <= two.time)) {
                result = one;
                later = two;
            } else {
                result = two;
                later = one;
            }
        }
        if (null == result) {
            return b;
        }
        int time = result.time;

        // Bounds are HHMM and record times HHMMSS, hence the factor 100. A time at or before the
        // first Start gains 240000 to sit past midnight: with first Start 930 and last End 1500,
        // 090000 becomes 330000 and fails, while a last End of 2630 would accept 010000 as 250000.
        if (time <= (stock.Start[0] * 100)) {
            time = 240000 + time;
        }

        int i = stock.TradeFields - 1;
        // This guard allows i == End.length, so End[i] can still be out of range. A later date is
        // the same trade day only for a record at or before the first start (a night session's
        // next morning).
        if (i <= stock.End.length && i >= 0
                && time < (stock.End[i] * 100)
                && (later.date == result.date || later.time <= (stock.Start[0] * 100))) {
            b = true;
        }

        return b;
    }

    public static boolean same_day(int day1, int day2) {
        if (getYY(day1) == getYY(day2) && getMM(day1) == getMM(day2)
                && getDD(day1) == getDD(day2)) {
            return true;
        }

        return false;
    }

    /**
     * Weeks run Sunday to Saturday: two dates match when both step forward to the same Saturday.
     */
    public static boolean same_week(int day1, int day2) {
        int last1 = lastday_of_week(day1);
        int last2 = lastday_of_week(day2);

        if (getYY(last1) == getYY(last2) && getMM(last1) == getMM(last2)
                && getDD(last1) == getDD(last2)) {
            return true;
        }

        return false;
    }

    public static boolean same_month(int day1, int day2) {
        if (getYY(day1) == getYY(day2) && getMM(day1) == getMM(day2)) {
            return true;
        }

        return false;
    }


    /****
     * 年
     *****/
    public static Integer year(String time) {
        // Null text, fewer than four characters or a year of 1972 or less logs and returns -1;
        // non-digit characters make Integer.parseInt throw.
        if (time == null || time.length() < 4) {
            if (time == null) {
                PbLog.e("error! time is nil!");
            } else if (time.length() < 4) {
                PbLog.e("error! time:%@ lenth < 4!");
            }
            return -1;
        }
        String year = mySubString(time, 0, 4);
        if (year == null || year.length() != 4) {
            PbLog.e("errror!时间格式不合法！ 找不对对应的year");
            return -1;
        }
        if (Integer.parseInt(year) >= Integer.MAX_VALUE || Integer.parseInt(year) <= 1972) {
            PbLog.e("erorr! year:%@的值不对!");
            return -1;
        }
        return Integer.parseInt(year);
    }

    /***
     * 季
     *****/
    public static Integer season(String time) {
        // Characters 4 and 5 are the month, mapped by threes to quarters 1 to 4; any other pair,
        // such as 00 or 13, logs and returns -1.
        if (time == null || time.length() < 6) {
            if (time == null) {
                PbLog.e("error! time is nil!");
            } else if (time.length() < 6) {
                PbLog.e("error! time:" + time + " lenth < 6!");
            }
            return -1;
        }
        String month = mySubString(time, 4, 2);
        if (month == null || month.length() != 2) {
            PbLog.e("errror!时间格式不合法！ 找不对对应的month");
            return -1;
        }
        if (month.equals("01") || month.equals("02") || month.equals("03")) {
            return 1;
        } else if (month.equals("04") || month.equals("05") || month.equals("06")) {
            return 2;
        } else if (month.equals("07") || month.equals("08") || month.equals("09")) {
            return 3;
        } else if (month.equals("10") || month.equals("11") || month.equals("12")) {
            return 4;
        } else {
            PbLog.e("erorr! month:" + month + "的值不对!");
        }
        return -1;
    }

    /***
     * 截取子串，结束位置不超过字符串长度
     *****/
    public static String mySubString(String myString, int myIndex, int mylength) {
        int temp = myIndex + mylength;
        int fixlength = Math.min(temp, myString.length());
        return myString.substring(myIndex, fixlength);
    }

    /**
     * Needs exactly three colon-separated fields, as in 10:15:00, whose hour and minute go on as
     * 1015; empty text or another field count gives false.
     */
    public static boolean isInTradeTime(String myTimes, PbStockRecord mstock) {
        if (!TextUtils.isEmpty(myTimes)) {
            String[] times = myTimes.split(":");
            if (times != null && times.length == 3) {
                int hh = PbSTD.StringToInt(times[0]);
                int mn = PbSTD.StringToInt(times[1]);
                int ss = PbSTD.StringToInt(times[2]);
                return IsInTradeTime(hh, mn, mstock);
            }
        }
        return false;
    }
}
