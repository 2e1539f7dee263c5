/*
 * Plain record with int date and time, four ints named open, high, low and close, and double
 * volume and ccl.
 */
package com.galrero.uimanager.data;

public class PbBaseRecord {

    public int     date;
    public int     time;
    public int     open;
    public int     high;
    public int     low;
    public int     close;
    public double  volume;
    public double  ccl;
}
