/*
 * Represents one log line: a time stamp taken at construction in "HH:mm:ss" form and a content
 * text. getRecordString serialises the record as time, "||" and content, and parseContents splits
 * that form back apart. The constructors leave date empty, and the reader fills it from the owning
 * day.
 */
package com.galrero.pbkit.tradelog;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * log 记录描述类
 */
public class PbLogRecord implements Serializable {

    public String date;
    public String time;
    public String content;


    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    public PbLogRecord() {
        this.date = "";
        this.time = timeFormat.format(System.currentTimeMillis());
        this.content = "";
    }

    public PbLogRecord(String info) {

        // Delegating to this() stamps the record with the current time, so time records when the
        // record was created.
        this();

        if (!TextUtils.isEmpty(info)) {
            this.content = info;
        }
    }

    public String getRecordString() {

        // Both parts are required, and callers skip the empty string returned otherwise. As a
        // result, the checks below always pass once this line is passed.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(content)) return "";

        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(time)) {
            stringBuilder.append(time);
            stringBuilder.append(separator);
        }
        if (!TextUtils.isEmpty(content)) {
            stringBuilder.append(content);
        }

        return stringBuilder.toString();
    }

    public void parseContents(String contents) {
        //12:14:19||，request LoginExt(1)

        if (TextUtils.isEmpty(contents)) {
            return;
        }

        //提取 [time||content]
        int index = contents.indexOf(separator);
        // For "12:14:19||request", index is 8, so time becomes "12:14:19" and content becomes
        // "request". The +2 is the length of separator. When there is no separator, both fields
        // keep their constructor values.
        if (index >= 0) {
            time = contents.substring(0, index);
            content = contents.substring(index + 2);
        }

    }


    /**
     * It must match between getRecordString and parseContents, and parseContents assumes it is two
     * characters long.
     */
    public static String separator = "||";

    @Override
    public String toString() {
        return "PbLogRecord{" +
                "time=" + time +
                ", content='" + content + '\'' +
                '}';
    }
}
