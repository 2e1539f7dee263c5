/*
 * Groups string constants for the SDK startup code. They include the key and values PbSDKModular
 * reads for modular mode, an entry-type key with its three entry codes, a resource-type key, an
 * init-progress key and a trade-account timeout code.
 */
package com.galrero.fenrira.startup.pbsdkmodularmanager;

public class PbSDKConst {


    public static String KEY_MODULAR = "isModular";
    public static String VALUE_TRUE = "true";
    public static String VALUE_FALSE = "false";

    /**
     * sdk入口 类型
     */
    public static final String PB_SDK_ENTRY_TYPE = "pb_sdk_entry_type";


    // 保留底部TAB ，更多入口
    public static final String PB_SDK_KEEP_TAB_MORE_ENTRY = "2";
    public static final String PB_SDK_MORE_ENTRY = "3";
    public static final String PB_SDK_SINGLE_ENTRY = "1";


    /**
     * 模块资源
     */
    public static final String PB_RES_TYPE = "PB_RES_TYPE";

    /**
     * sdk初始化的进度
     */
    public static final String BROAD_SDK_INIT_PROGRESS = "BROAD_SDK_INIT_PROGRESS";
    /**
     * 交易账号超时
     */
    public static final String BROAD_TRADE_ACCOUNT_TIME_OUT = String.valueOf(504);//交易账号超时

}
