/*
 * Shared string keys and values for SDK code: broadcast and intent keys, entry-type codes, and the
 * modular-mode extra that PbSDKModular reads.
 */
package com.galrero.fenrira.sdk;

public class PbSDKConst {
    public static final String PB_RES_TYPE = "PB_RES_TYPE";

    public static final String BROAD_SDK_INIT_PROGRESS = "BROAD_SDK_INIT_PROGRESS";                // sdk初始化进度

    //SDK入口类型
    public static final String PB_SDK_ENTRY_TYPE = "pb_sdk_entry_type";
    public static final String PB_SDK_SINGLE_ENTRY = "1";
    public static final String PB_SDK_KEEP_TAB_MORE_ENTRY = "2";
    public static final String PB_SDK_MORE_ENTRY = "3";

    public static final String BROAD_TRADE_ACCOUNT_TIME_OUT = String.valueOf(504);

    /**
     * KEY_MODULAR names the intent extra, and VALUE_TRUE is compared with it ignoring case.
     */
    public static String KEY_MODULAR = "isModular";
    public static String VALUE_TRUE = "true";
}
