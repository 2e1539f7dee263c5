/*
 * Lists which cycle type codes, all keys of PbCycleBean.typeMap, appear as common, more and hidden
 * choices for the default set and for the GJS, QQ and GP variants. Every hidden list is empty.
 */
package com.galrero.fenrira.stockdetail;

public class PbCycleConstants {
    public static int[] commonTypes = {1000,0,1,2};
    public static int[] moreTypes = {7,8,9,10,3,11,12,13,5,6,14,15};
    public static int[] hiddenType = {};

    public static int[] GJSCommonTypes = {1000,0,5,6};
    public static int[] GJSMoreTypes = {1,7,2,8,9,10,3,11,12,13};
    public static int[] GJSHideTypes = {};

    /**
     * The QQ common list begins with 1001 and 1003, codes that no other list here includes.
     */
    public static int[] QQCommonTypes = {1001,1003,1000,0};
    public static int[] QQMoreTypes = {1,7,2,8,9,10,3,11,12,13,5,6,14,15};

    public static int[] QQHideTypes = {};

    public static int[] GPCommonTypes = {6,5,1000,0};
    public static int[] GPMoreTypes = {1,7,2,8,9,10,3,11,12,13,14,15};

    public static int[] GPHideTypes = {};
}
