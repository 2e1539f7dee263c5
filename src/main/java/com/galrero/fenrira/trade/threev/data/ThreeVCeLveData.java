/*
 * Pairs an ID with a display title; mID stays -1 until a caller assigns one.
 */
package com.galrero.fenrira.trade.threev.data;

public class ThreeVCeLveData {

    public String mTitle = "";	    //三维名字

    public int mID = -1;           //策略ID
}
