/*
 * Message code for the personal info timeout sent to the main handler.
 */
package com.galrero.fenrira.trade.personalinfo;

public class Utils {
    public static final int TIME_OUT = -9887;

    private Utils() {
    }
}
