/*
 * Holds one calendar day of trade-log records, keyed by a "yyyy-MM-dd" date string, with helpers
 * that derive year, month, a sortable integer and display forms from that string. The constructor
 * keeps a given date only if the shared dateFormat can parse it, and otherwise uses today.
 * PbLogWriter builds one of these per log file, fills recordList through addLog in file order, and
 * sorts days by getDateInt.
 */
package com.galrero.pbkit.tradelog;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 每天的 log 描述
 */
public class PbLogDay implements Serializable, Cloneable {
    public String date;//格式为 yyyy-MM-dd
    public List<PbLogRecord> recordList;


    public PbLogDay(String date) {
        if (TextUtils.isEmpty(date)) {
            // A null or empty date falls back to today's date as formatted by the shared
            // dateFormat.
            this.date = dateFormat.format(System.currentTimeMillis());
        } else {

            try {
                // The parse result is discarded and serves only as validation, so the caller's own
                // text is stored, not a reformatted version.
                dateFormat.parse(date);
                this.date = date;
            } catch (ParseException e) {
                this.date = dateFormat.format(System.currentTimeMillis());
            }
        }

        recordList = new ArrayList<>();

        PbLog.d(PbLogWriter.TAG, " --- new PbLogDay ---:" + this.date);

    }

    /**
     * Shared by the constructor, isToday and getTodayChinese, so all three produce and compare the
     * same "yyyy-MM-dd" text.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);


    public static String getTodayChinese() {
        return PbViewTools.getChineseDate(dateFormat.format(System.currentTimeMillis()));
    }

    public void addLog(PbLogRecord log) {
        recordList.add(log);
    }

    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();

        } catch (CloneNotSupportedException exception) {
            // 不支持克隆时返回 null
        }

        return object;
    }

    public String getChineseDate() {
        return PbViewTools.getChineseDate(date);
    }

    /**
     * Removing the dashes turns "2024-03-05" into 20240305, so integer order matches calendar
     * order, which is what sortByDate relies on. An empty date gives 0.
     */
    public int getDateInt() {
        if (TextUtils.isEmpty(date)) return 0;
        return PbSTD.StringToInt(date.replace("-", ""));
    }

    public String getDay() {
        return date;
    }

    /**
     * 每天最后一条 log 的时间
     */
    public String getLastRecordTime() {

        // addLog only appends, so the last element is the most recently added record, and its time
        // is returned.
        if (recordList != null && recordList.size() > 0)
            return recordList.get(recordList.size() - 1).time;

        return "";
    }

    /**
     * For example, "2024-03-05" splits into three parts and "03" becomes 3. Any date without
     * exactly three dash-separated parts gives 0.
     */
    public int getMonth() {


        if (TextUtils.isEmpty(date)) return 0;
        String[] array = date.split("-");
        if (array != null && array.length == 3) {
            if (array[1] != null) {
                return PbSTD.StringToInt(array[1]);
            }
        }
        return 0;
    }

    public String getWeek() {
        return PbViewTools.getWeek(date);

    }

    /**
     * Same split as getMonth, but it takes the first part, so "2024-03-05" gives 2024. Any other
     * shape gives 0.
     */
    public int getYear() {
        if (TextUtils.isEmpty(date)) return 0;

        String[] array = date.split("-");
        if (array != null && array.length == 3) {
            if (array[0] != null) {
                return PbSTD.StringToInt(array[0]);
            }
        }
        return 0;
    }

    public boolean hasRecords() {
        return recordList != null && recordList.size() > 0;
    }

    public boolean isToday() {
        String todayStr = dateFormat.format(System.currentTimeMillis());
        // This is a plain string comparison, so it only matches a date stored in exactly the
        // dateFormat form.
        return todayStr.equals(date);
    }

    public Date parseDate() {
        // This uses a new formatter with the default locale instead of the shared one. If parsing
        // fails, the stack trace is printed and the current time is returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    @Override
    public String toString() {
        return "PbLogDay{" +
                "date='" + date + '\'' +
                ", update time=" + getLastRecordTime() +
                '}';
    }

}
