/*
 * Plain holder for a calendar date and clock time, down to milliseconds.
 */
package com.galrero.fenrira.customui.render.line.data;

public class DateTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;
}
