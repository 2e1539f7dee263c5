/*
 * Collects the numbers, keys, limits and paths that the watch-list code uses: function ids for the
 * add, delete, edit-finish, update-all and sync actions, the three list indexes as strings, and
 * the keys under which a preferences store keeps the list, failed syncs and one timestamp per
 * list. Two fields are mutable: the cloud base path and a changed flag.
 */
package com.galrero.pbselfstock.constant;

public class PbSelfStockConstants {

    //自选股动作模块ID
    public static final int SerViceID_Self = 999999;


    //自选股动作Function ID
    public static final int Self_FN = 90000;
    public static final int Self_FN_ADD = 1;//添加自选 Function_Add
    public static final int Self_FN_DEL_ONE = 2;//删除自选 Function_Del

    public static final int Self_FN_EDIT_FINISH = 3;//编辑自选完成 Function_Edit_Finish
    public static final int Self_FN_UPDATE_ALL = 4;//Function_Update_All
    public static final int Self_FN_SYN = 5;//同步自选 Function_Syn

    //自选股兼容
    public static final String Index_ZuiJinLiuLan = "1";
    public static final String Index_ChiCang = "2";
    public static final String Index_ZiXuanGu = "3";

    /**
     * Left non-final so that PbSelfStockModule.init can replace it with the cloudServiceUrl read
     * from selfstockserver.cfg.
     */
    public static String SelfSTOCK_PATH_YUN = "https://selfstock.provider.example/selfstock/1_0/";

    public static final String APP_SELFSTOCK_PREFERENCE = "com.galrero.preference.selfstock";//自选股软件偏好设置
    public static final String APP_SELFSTOCK_KEY = "PbKey_SelfStock_Key";//自选股Key
    public static final String APP_SELFSTOCK_FAILEDSYN_KEY = "PbKey_SelfStock_Syn_Key";//自选股同步失败存储键值
    /**
     * Each timestamp key pairs with one list index: 1 for recently viewed, 2 for holdings and 3
     * for the watch list.
     */
    public static final String APP_SELFSTOCK_TIMESTAMP_ONE_ZUIJINLIULAN_KEY = "PbKey_SelfStock_TimeStamp_One_Key";//最近浏览自选股时间戳Key
    public static final String APP_SELFSTOCK_TIMESTAMP_TWO_CHICANG_KEY = "PbKey_SelfStock_TimeStamp_Two_Key";//持仓自选股时间戳Key
    public static final String APP_SELFSTOCK_TIMESTAMP_THREE_ZIXUANGU_KEY = "PbKey_SelfStock_TimeStamp_Three_Key";//自选股时间戳Key
    public static final int INDEX_SELF_STOCK_ACTIVITY = 6;
    public static boolean mOptionalSelfChanged = false;
    /**
     * Upper bound of 1000 on the entries a user can add to the watch list.
     */
    public static final int MAXNUM_OPTIONAL_STOCK = 1000;//用户添加的最大自选股数量
    public static final String MYSTOCK_PATH = "selfstock.dat";
}
