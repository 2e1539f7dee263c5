/*
 * Two string key constants, userInfo and canModify, for the personal info package.
 */
package com.galrero.fenrira.trade.personalinfo;

public class Const {
    public static final String USER_INFO = "userInfo";
    public static final String CAN_MODIFY = "canModify";
}
