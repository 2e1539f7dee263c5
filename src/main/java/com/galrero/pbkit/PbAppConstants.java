/*
 * Holds the app's shared constants in one class that has no methods. They cover stored-setting key
 * strings and their default values, integer codes for quote pages, tabs, markets and
 * request/result pairs, relative web page paths, and Chinese display labels. Every field is public
 * and static, so any class reads them by name. For stored settings, the string value is what
 * matters, not the field name: two fields with different names but equal strings refer to the same
 * stored entry. A few static fields are not final, so they act as shared mutable state that holds
 * whatever value was last assigned. The nested MYTASKTYPE interface groups integer task
 * identifiers.
 */
package com.galrero.pbkit;

/**
 * Every member is static, so the class is used without creating an instance. Apart from the
 * implicit public no-argument constructor, it declares no constructor and no state tied to an
 * object.
 */
public class PbAppConstants {

    /**
     * This field is not final, so any class can reassign it at runtime, and every later reader
     * sees the new value. It starts as true.
     */
    public static boolean DEBUG_MODE = true;

    /**
     * Unlike DEBUG_MODE, this is final and set from a literal, which makes it a compile-time
     * constant. By the language rules, classes that read it take in the value that held when they
     * were built, so changing it means rebuilding those classes too. The same holds for every
     * final primitive or String constant set from a literal in this class.
     */
    public final static boolean IS_CTP = true;

    /**
     * These are fixed item counts for list layouts, one per list kind. Nothing in this class
     * derives one from another, so changing one leaves the others as they are.
     */
    public final static int LIST_SELF_ITEMS = 52;
    public final static int LIST_QH_CC_ITEMS = 7;
    public final static int LIST_WP_ITEMS = 18;

    public static final int LIST_HEADER_ITEMS = 19;//5档挂单 - 市盈 总市值的行
    public static final int TLIST_HEADER_ITEMS = 34;//6档买卖单列表头

    public static final int LIST_QH_ITEMS = 18;
    public final static int LIST_XH_ITEMS = 20;
    public final static int LIST_GP_ITEMS = 23;
    public final static int LIST_BANK_ITEMS = 9;
    public final static int LIST_GJS_ITEMS = 17;

    public final static int BUY_SELL_LIST_MAX_ROW_NUM = 5;
    public final static int HQ_TREND_LINE_DAYS = 5; // 走势-五日线
    //行情大类
    public static final int HQ_PAGE_ALL = 0x11;
    /**
     * The quote page codes are written in hex. Together with HQ_PAGE_ALL above, they fill the
     * range 0x0A to 0x19 (10 to 25) with no gaps and no repeats. HQ_PAGE_ALL takes 0x11, in the
     * middle of that run, even though it is declared first. A new page code that must stay
     * distinct has to come from outside that range, for example 0x1A.
     */
    public static final int HQ_PAGE_GUPIAO = 0x0A;
    public static final int HQ_PAGE_QIHUO = 0x0B;
    public static final int HQ_PAGE_QIQUAN = 0x0C;
    public static final int HQ_PAGE_XIANHUO = 0x0D;
    public static final int HQ_PAGE_GUIJINSHU = 0x0E;
    public static final int HQ_PAGE_WODEHANGQING= 0x0F;
    public static final int HQ_PAGE_WAIHUI = 0x10;
    public static final int HQ_PAGE_WAIPAN = 0x12;
    public static final int HQ_PAGE_QIHUOQIQUAN = 0x14; // 期货期权
    public static final int HQ_PAGE_BANK = 0x15; // 银行股
    public static final int HQ_PAGE_GEGU = 0x13; // 个股
    public static final int HQ_PAGE_GUZHIQIQUAN = 0x16; // 股指期权
    /**
     * The delayed outside-market page has its own code, 0x17, rather than sharing HQ_PAGE_WAIPAN's
     * 0x12, so the value alone tells the two pages apart.
     */
    public static final int HQ_PAGE_WAIPAN_DELAY = 0x17; // 外盘延迟行情
    public static final int HQ_PAGE_ZIXUAN = 0x18; // 自选
    public static final int HQ_PAGE_VIX = 0x19; // VIX

    /**
     * These three defaults are not final, so they can be reassigned at runtime. The band rate is a
     * whole-number percentage: 15 stands for fifteen percent, not 0.15.
     */
    public static int DEFAULT_BAND_RATE = 15; //强势通道默认价格百分比
    public static int DEFAULT_ALERT_INTERVAL = 10; //提示周期默认值
    public static int MIN_BAND_KLINE_NUM = 5; //强势通道最少K线根数

    //提醒默认值
    public static final boolean DEFAULT_RING_ON = false;
    /**
     * Of the three alert defaults, only continuous ringing starts as true. Ringing itself and
     * vibration both start off.
     */
    public static final boolean DEFAULT_RING_CONTINOUS = true;
    public static final boolean DEFAULT_VIB_OPEN = false;

    //提醒设置
    public static final String PREF_KEY_ALERT_METHOD = "alert_setting_alert_method";
    /**
     * The keys from here to the price group follow one pattern for each alert kind: cancel,
     * condition, deal, entrust, network and price. Each kind has a _ring_on key, a _ring_type key
     * and a _vib_open key, all spelled alert_setting_<kind>_…, so a new kind that follows the
     * pattern adds all three.
     */
    public static final String PREF_KEY_ALERT_MODE = "alert_setting_ring_mode";
    public static final String PREF_KEY_ALERT_INTERVAL_VALUE = "alert_setting_ring_interval_value";
    public static final String PREF_KEY_ALERT_CANCEL_RING = "alert_setting_cancel_ring_on";
    public static final String PREF_KEY_ALERT_CANCEL_RING_TYPE = "alert_setting_cancel_ring_type";
    public static final String PREF_KEY_ALERT_CANCEL_VIB = "alert_setting_cancel_vib_open";
    public static final String PREF_KEY_ALERT_CONDITION_RING = "alert_setting_condition_ring_on";
    public static final String PREF_KEY_ALERT_CONDITION_RING_TYPE = "alert_setting_condition_ring_type";
    public static final String PREF_KEY_ALERT_CONDITION_VIB = "alert_setting_condition_vib_open";
    public static final String PREF_KEY_ALERT_DEAL_RING = "alert_setting_deal_ring_on";
    public static final String PREF_KEY_ALERT_DEAL_RING_TYPE = "alert_setting_deal_ring_type";
    public static final String PREF_KEY_ALERT_DEAL_VIB = "alert_setting_deal_vib_open";
    public static final String PREF_KEY_ALERT_ENTRUST_RING = "alert_setting_entrust_ring_on";
    public static final String PREF_KEY_ALERT_ENTRUST_RING_TYPE = "alert_setting_entrust_ring_type";
    public static final String PREF_KEY_ALERT_ENTRUST_VIB = "alert_setting_entrust_vib_open";
    public static final String PREF_KEY_ALERT_NETWORK_RING = "alert_setting_network_ring_on";
    public static final String PREF_KEY_ALERT_NETWORK_RING_TYPE = "alert_setting_network_ring_type";
    public static final String PREF_KEY_ALERT_NETWORK_VIB = "alert_setting_network_vib_open";
    public static final String PREF_KEY_ALERT_PRICE_RING = "alert_setting_price_ring_on";
    public static final String PREF_KEY_ALERT_PRICE_RING_TYPE = "alert_setting_price_ring_type";
    public static final String PREF_KEY_ALERT_PRICE_VIB = "alert_setting_price_vib_open";

    //bias默认值
    public static final String PREF_NUM_BIAS = "6,12,24";
    //wr默认值
    public static final String PREF_NUM_WR = "14";
    //rsi默认值
    public static final String PREF_NUM_RSI = "7,14";
    //ma默认值
    public static final String PREF_NUM_MA = "5,10,20,40,60";
    //macd默认值
    public static final String PREF_NUM_MACD = "12,26,9";
    //kdj默认值
    public static final String PREF_NUM_KDJ = "9,3,3";
    //atr默认值
    public static final String PREF_NUM_ATR = "15";
    //DMI默认值
    public static final String PREF_NUM_DMI = "14,6";
    //固定金额或数量下单默认值
    public static final String PREF_NUM_FIX_MONEY_OR_COUNT = "5,10,50,100";

    //固定数量下单默认值
    public static final int DEFAULT_NUM_FIRST = 5;
    /**
     * The fixed-count defaults, FIRST through FOURTH, step up by five: 5, 10, 15, 20. The
     * PREF_NUM_ strings above hold several integers in one comma-separated value. For example,
     * splitting the MA default on commas gives the five periods 5, 10, 20, 40 and 60.
     */
    public static final int DEFAULT_NUM_SECOND = 10;
    public static final int DEFAULT_NUM_THIRD = 15;
    public static final int DEFAULT_NUM_FOURTH = 20;
    //按资金比例下单默认值
    public static final int DEFAULT_NUM_ASSETS_FIRST = 10;
    /**
     * The asset-ratio defaults run downward (10, 8, 5, 3), unlike the count defaults just above,
     * which run upward from 5 to 20.
     */
    public static final int DEFAULT_NUM_ASSETS_SECOND = 8;
    public static final int DEFAULT_NUM_ASSETS_THIRD = 5;
    public static final int DEFAULT_NUM_ASSETS_FOURTH = 3;
    //证券固定数量下单默认值
    public static final int DEFAULT_ZQ_NUM_FIRST = 5;
    /**
     * The securities defaults (5, 10, 50, 100) are the same four numbers as the
     * PREF_NUM_FIX_MONEY_OR_COUNT string above. They are separate constants, though, so editing
     * one leaves the other unchanged.
     */
    public static final int DEFAULT_ZQ_NUM_SECOND = 10;
    public static final int DEFAULT_ZQ_NUM_THIRD = 50;
    public static final int DEFAULT_ZQ_NUM_FOURTH = 100;

    /**
     * The default auto CD time is 0. This constant gives no unit for it.
     */
    public static final int DEFAULT_KMKM_AUTO_CD_TIME = 0;

    //固定数量/金额下单设置
    public static final String PREF_KEY_FIX_COUNT = "set_fix_count";
    public static final String PREF_KEY_FIX_COUNT_UNIT = "set_fix_money_unit";
    public static final String PREF_KEY_FIX_MONEY = "set_fix_money";
    public static final String PREF_KEY_FIX_MONEY_UNIT = "set_fix_money_unit";
    /**
     * These are Chinese unit labels: 万股 means ten thousand shares and 万元 means ten thousand yuan.
     * So 5 of the first unit is 50,000 shares.
     */
    public static final String PREF_FIX_COUNT_UNIT = "万股";
    public static final String PREF_FIX_MONEY_UNIT = "万元";
    public static final String PREF_KEY_COUNT_OR_ASSETS_ORDER_QH = "order_count_assets_qh";

    /**
     * The plain set_count1 to set_count4 keys have no suffix. Each market group (_gjs, _qq, _wp,
     * _xh) repeats the same four slots with its own suffix, giving 20 distinct stored strings in
     * all.
     */
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST = "set_count1";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND = "set_count2";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD = "set_count3";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH = "set_count4";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_GJS = "set_count1_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_GJS = "set_count2_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_GJS = "set_count3_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_GJS = "set_count4_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_QQ = "set_count1_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_QQ = "set_count2_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_QQ = "set_count3_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_QQ = "set_count4_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_WP = "set_count1_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_WP = "set_count2_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_WP = "set_count3_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_WP = "set_count4_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_XH = "set_count1_xh";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_XH = "set_count2_xh";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_XH = "set_count3_xh";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_XH = "set_count4_xh";

    /**
     * There are four asset fraction keys, numbered 1 to 4, the same count as the four
     * DEFAULT_NUM_ASSETS_ values above.
     */
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F1 = "assets_fraction1";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F2 = "assets_fraction2";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F3 = "assets_fraction3";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F4 = "assets_fraction4";

    public static final int PREMIUM = 3; //溢价
    public static final int VIRTUAL = 2; //虚值

    //自选存储方式
    public static final boolean SELF_LOCAL = true;
    /**
     * The storage choice is a single boolean: true means local storage and false means cloud
     * storage. Because the two values are exact opposites, one boolean setting can hold either
     * choice.
     */
    public static final boolean SELF_CLOUND = false;

    /* 自选多栏列表开关、个数 begin */
    public static final String PREF_KEY_SELF_MULTICOLUMN = "SelfStock_MultiColumn_NUM";
    public static final String PREF_KEY_MULTI_CYCLE_INDEX = "SelfStock_MultiColumn_Check_Index";
    public static final String PREF_KEY_MULTI_SHOW_INDEX = "SelfStock_MultiColumn_ShowIndex";
    /* 自选多栏列表开关、个数  end */

    /* 持仓线显示，委托线显示 begin */
    public static final String PREF_KEY_IS_HOLDING_LINE_SHOW = "PREF_KEY_IS_HOLDING_LINE_SHOW";
    public static final String PREF_KEY_IS_ENTRUST_LINE_SHOW = "PREF_KEY_IS_ENTRUST_LINE_SHOW";
    public static final String PREF_KEY_IS_CHECK_LINE_SHOW = "PREF_KEY_IS_CHECK_LINE_SHOW";
    public static final String PREF_KEY_IS_ZSZY_LINE_SHOW = "PREF_KEY_IS_ZSZY_LINE_SHOW";
    public static final String PREF_KEY_IS_BD_TREND_SHOW = "PREF_KEY_IS_BD_TREND_SHOW";
    public static final String PREF_KEY_IS_DRAW_LINE_TRADE_SHOW = "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW";
    /**
     * The stored string here is PREF_KEY_IS_SHAPE_LINE_SHOW, not the field's own name. A value
     * saved under it is found only by that spelling.
     */
    public static final String PREF_KEY_IS_LINE_SHOW = "PREF_KEY_IS_SHAPE_LINE_SHOW";
    //持仓线显示，委托线显示 end

    // 强势通道、K线阴阳线样式
    public static final String PREF_KEY_BAND_PRICE_SET = "BandHighLowPriceSetting"; // 强势通道
    /**
     * There are four candle style keys, one for each combination of Black or White and Yang or
     * Ying.
     */
    public static final String PREF_KEY_BLACK_KLINE_CANDLE_YANG_STYLE_SET = "BlackKlineYangStyle";
    public static final String PREF_KEY_BLACK_KLINE_CANDLE_YING_STYLE_SET = "BlackKlineYingStyle";
    public static final String PREF_KEY_WHITE_KLINE_CANDLE_YANG_STYLE_SET = "WhiteKlineYangStyle";
    public static final String PREF_KEY_WHITE_KLINE_CANDLE_YING_STYLE_SET = "WhiteKlineYingStyle";

    /**
     * 0 means on and 1 means off, which is the reverse of the usual reading of a flag. A check for
     * "on" must compare the value with NOTICE_ON rather than treat a non-zero value as true.
     */
    public static final int NOTICE_ON = 0;//开启
    public static final int NOTICE_OFF = 1;//关闭

    /**
     * Both strings use the same scheme-prefixed form with a pageId and a url parameter. The first
     * differs from the second only by a trailing type=1 in the query after the hash.
     */
    public static final String ZSCF_MNJY_ZJRJ = "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount?type=1";
    public static final String ZSCF_MNJY_KAIHU = "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount";

    // 网址

    public final static String APP_HOMEPAGE_URL = "web1/modules/main_new/index.html";

    /**
     * Most page paths here are relative, with no scheme or host. The two exceptions are
     * NEWS_CJRL_URL and TEMPORARY_MORE_URL below, which are absolute addresses.
     */
    public final static String HOME_VERIFY_URL = "web1/modules/reg/index.html";//手机验证

    public final static String NEWS_LIST_URL = "web1/modules/info/index.html";//新闻列表

    /**
     * The string ends with productId=, so the id is appended straight after it. For example,
     * appending 42 produces a path ending in productId=42.
     */
    public final static String NEWS_URL = "web1/modules/nativeIndNews/index.html#/?productId=";//新闻

    public final static String NEWS_CJRL_URL = "https://news.vendor.example/Data/CAIJING/FinancialCalendarNosge.html";//财经日历

    public final static String FUND_FLOW_URL = "web1/modules/mrkHot/index.html";//资金流向

    public final static String MY_SETTING_HOME_URL = "web1/modules/mine/index.html#/";//设置页

    /**
     * This path, like the trade, alert, condition and stop-profit pages further down, sits in the
     * web0 tree. Most other pages here use web1.
     */
    public final static String BOCAI_FILTER_URL = "web0/modules/option/bc-filter.html";//搏彩筛选

    /**
     * The string ends with linkPD=, so a value appended to it becomes that last query parameter.
     */
    public final static String LONG_HU_URL = "web1/modules/dataCenter/index.html?linkPD=";//龙虎榜

    public final static String INVENTORY_RECEIPT_URL = "web1/modules/dataCenter/index.html#/Inventory";//库存单据总览

    /**
     * This is a format string with two %s placeholders, filled in order. String.format with the
     * arguments A and B yields linkEC=A and linkPD=B, with #/Inventory kept after them. Passing
     * fewer than two arguments throws MissingFormatArgumentException.
     */
    public final static String INVENTORY_RECEIPT_DETAIL_URL = "web1/modules/dataCenter/index.html?linkEC=%s&linkPD=%s#/Inventory";//库存单据

    public static final String TEMPORARY_MORE_URL = "http://www.vendor.example/tips/declare.html";  //临时更多网址

    public static final String TRADE_LOGIN_QUESTION_URL = "web1/modules/cmMineExpand/index.html#/loginProblem"; //登录问题url

    //消息中心
    public static final String PB_YTZ_MSG_CENTER_URL = "pobo:uncheck=0&pageId=900005&url=web1/modules/message/index.html";
    //预警
    public static final String PB_YTZ_URL_ALERT = "web0/modules/alerted/index.html#/alert/3?";
    /**
     * PB_YTZ_URL_ALERT above ends in ? so that parameters can be appended to it. This list path,
     * by contrast, is complete as written.
     */
    public static final String PB_YTZ_URL_ALERT_LIST = "web0/modules/alerted/index.html#/mobileList/1";
    //条件单
    public static final String PB_YTZ_URL_CONDITION_ADD = "web0/modules/condition/index.html#/setCon/3?";
    /**
     * EDIT ends with ? and takes any appended parameters. REVISE, below, ends with conditionID=,
     * so only the id value goes after it. Both point at the same editCon/4 route.
     */
    public static final String PB_YTZ_URL_CONDITION_EDIT = "web0/modules/condition/index.html#/editCon/4?";
    public static final String PB_YTZ_URL_CONDITION_REVISE = "web0/modules/condition/index.html#/editCon/4?conditionID=";
    public static final String PB_YTZ_URL_CONDITION_MOBILE_LIST = "web0/modules/condition/index.html#/mobileList/1";
    public static final String PB_YTZ_URL_CONDITION_PC_LIST = "web0/modules/condition/index.html#/mobileList/1";
    //止盈止损
    public static final String PB_YTZ_URL_ZSZY_ADD = "web0/modules/stopProfit/index.html#/slAdd?";
    /**
     * The add and edit paths end in ? and take appended parameters. The two list paths below end
     * in a fixed route instead.
     */
    public static final String PB_YTZ_URL_ZSZY_EDIT = "web0/modules/stopProfit/index.html#/slmodify?";
    public static final String PB_YTZ_URL_ZSZY_MOBILE_LIST = "web0/modules/stopProfit/index.html#/mobileList/1";
    public static final String PB_YTZ_URL_ZSZY_PC_LIST = "web0/modules/stopProfit/index.html#/mobileList/1";

    //H5交互
    public static final String H5_JS_BRIDGE_NAME = "pbE";
    /**
     * These are plain identifiers. JavaScript names are case-sensitive, so callback and WSCallBack
     * must be matched exactly, including case, by any page script that uses them.
     */
    public static final String H5_JS_CALLBACK_FUNC_NAME = "callback";
    public static final String H5_HTTP_CALLBACK_FUNC_NAME = "WSCallBack";

    /**
     * Request 23 and result 22 form a pair, with the result as the lower value. Code handling them
     * cannot assume that a result is its request plus one, as it is for most trade login pairs
     * below.
     */
    public static final int HQ_SERVER_REQUEST = 23;
    public static final int HQ_SERVER_RESULT = 22;

    public static final String HQ_SERVER_INDEX = "hq_server_index";

    public static final String PREF_NAME_HQ_MENU_SETTING = "pref_name_hq_menu_setting";
    public static final String PREF_KEY_HQ_MENU_VERSION = "pref_key_hq_menu_version";
    public static final String PREF_KEY_HQ_MENU_ORDER = "pref_key_hq_menu_order";

    public static final String PREF_NAME_LINE_SHAPE_SETTING = "pref_name_line_shape_setting";
    public static final String PREF_KEY_SHOW_LINE_SHAPE = "pref_key_show_line_shape";
    public static final String PREF_KEY_HIDE_LINE_SHAPE = "pref_key_hide_line_shape";
    public static final String PREF_KEY_LINE_VERSION = "pref_key_line_shape_version";

    //交易登录配置文件key
    public static final String PREF_KEY_TRADE_LOGIN_CONFIG = "tradeLoginConfig";

    //行情默认登录文件key
    public static final String PREF_KEY_HQ_LOGIN_CONFIG = "hqLoginConfig";


    public static final String PREF_KEY_MY_SETTING_CONFIG = "MySettingConfig";
    public static final String PREF_KEY_MY_SETTING_TRADE_ACCOUNT = "MyTradeAccountSettingConfig";

    //权限展示配置
    public static final String PREF_KEY_PERMISSION_CONFIG = "ShowPermission";

    //板块品种显示配置
    public static final String PREF_KEY_BLOCK_BREED_CONFIG = "BlockBreedShowConfig";

    //条件单样式选择
    public static final String PREF_KEY_SETUP_TJD_STYLE_SELECTION = "setup_selection_tjd_order_style";

    //期货条件单样式
    public static final String PREF_KEY_QH_TJD_STYLE_SET = "QH_TJD_ORDER_Style";

    //首次进入页面
    public static final String PREF_KEY_FIRST_ENTER_PAGE = "AppFirstEnterPage";

    //短信验证手机号
    public static final String PREF_KEY_SMS_VERIFY_PHONENUM = "SmsVerifyPhoneNum";

    //(默认券商)账户类型
    public static final String PREF_KEY_TRADE_ACCOUNT_TYPE = "AccType";
    //(默认券商)最近一次登录账号(文本)
    public static final String PREF_KEY_TRADE_ACCOUNT = "Account";
    //(默认券商)交易登录校验类型
    public static final String PREF_KEY_TRADE_CHECK_TYPE = "CheckType";
    //(默认券商)超时时间
    public static final String PREF_KEY_TRADE_TIMEOUT = "Timeout";
    //默认登录服务器索引
    public static final String TRADE_LOGIN_SERVER_INDEX = "LoginServerIndex";
    //默认登录类型索引
    public static final String TRADE_LOGIN_TYPE_INDEX = "LoginTypeIndex";
    //(默认券商)默认登录节点
    public static final String PREF_KEY_TRADE_LOGIN_SERVER = "Node";

    //期货持仓配置
    public static final String PREF_KEY_TRADE_FUTURE_BOTTOMS = "trade_future_bottoms";

    //(默认券商)默认登录节点列表
    public static final String PREF_KEY_TRADE_LOGIN_SERVER_LIST = "NodeList";
    //(默认券商)默认登录类型
    public static final String PREF_KEY_TRADE_LOGIN_TYPE = "LoginType";
    //(默认券商)默认登录类型列表
    public static final String PREF_KEY_TRADE_LOGIN_TYPE_LIST = "LoginTypeList";

    /**
     * The login pairs are 10/11, 20/21 and 30/31, each result being its request plus one, but the
     * risk confirm pair is 13/53. Every code in this block, and 22 and 23 above, is distinct from
     * the others.
     */
    public static final int TRADE_LOGIN_TYPE_REQUEST = 10;
    public static final int TRADE_LOGIN_TYPE_RESULT = 11;
    public static final int TRADE_LOGIN_SERVER_REQUEST = 20;
    public static final int TRADE_LOGIN_SERVER_RESULT = 21;
    public static final int TRADE_LOGIN_RISK_CONFIRM_REQUEST = 13;
    public static final int TRADE_LOGIN_RISK_CONFIRM_RESULT = 53; // 风险确认

    /**
     * This pair, 30 and 31, follows the request-plus-one pattern.
     */
    public static final int TRADE_LOGIN_MNJY_OPEN_REQUEST = 30;
    public static final int TRADE_LOGIN_MNJY_RESULT = 31;


    /**
     * The tab indexes run from 0 to 4 with no gap, so they can serve as zero-based positions in a
     * five-item sequence.
     */
    public static final int MAIN_PAGE_HOME = 0; //首页tab
    public static final int MAIN_PAGE_SELFSTOCK = 1; //自选tab
    public static final int MAIN_PAGE_HQ = 2; //行情tab
    public static final int MAIN_PAGE_TRADE = 3; //交易tab
    public static final int MAIN_PAGE_MY = 4; //我的tab

    //自选市场分类
    public static final int ZIXUAN_MARKET_ALL = 100;
    /**
     * The market filter codes run from 100 (ALL, above) to 106 with no gap.
     */
    public static final int ZIXUAN_MARKET_GUPIAO = 101;
    public static final int ZIXUAN_MARKET_QIHUO = 102;
    public static final int ZIXUAN_MARKET_QIQUAN = 103;
    public static final int ZIXUAN_MARKET_XIANHUO = 104;
    public static final int ZIXUAN_MARKET_GUIJINSHU = 105;
    public static final int ZIXUAN_MARKET_WAIHUI = 106;
    /**
     * These codes, 101 and 102, equal ZIXUAN_MARKET_GUPIAO and ZIXUAN_MARKET_QIHUO. The value
     * alone therefore does not tell which group a code came from.
     */
    public static final int ADD_SITE_REQUEST_CODE = 101;
    public static final int ADD_SITE_RESULT_CODE = 102;

    //手动添加站点
    public static final String PB_ADD_SITE_MANUAL_KEY = "SiteType";
    /**
     * The key and value go together: a site entry marked SiteType=ManualAdd is one added by hand.
     */
    public static final String PB_ADD_SITE_MANUAL_VALUE = "ManualAdd";

    /**
     * Futures, options, main contract and stock-index options each have their own query condition
     * key, so their settings are stored apart.
     */
    public static final String PREF_KEY_QHQH_HQ_QUERY_CONDITION = "hq_qhqh_query_condition"; // 期货配置
    public static final String PREF_KEY_QHQQ_HQ_QUERY_CONDITION = "hq_qhqq_query_condition"; // 期权配置
    public static final String PREF_KEY_HQ_QUERY_CONDITION = "hq_query_condition"; // 主力合约配置
    public static final String PREF_KEY_GZQQ_HQ_QUERY_CONDITION = "hq_gzqq_query_condition"; // 股指期权配置
    public static final String PREF_KEY_HXJ_MODE = "PREF_KEY_HXJ_MODE"; // HXJ模式
    public static final String PREF_KEY_HXJ_VALID_TIME = "PREF_KEY_HXJ_VALID_TIME"; // HXJ有效时间
    public static final String PREF_KEY_HQ_ZLHY = "hq_zlhy_preference"; // 是否开启主力合约
    // 期权设置
    public static final String PREF_KEY_QQ_ADJUST_PRICE = "QQ_ADJUST_PRICE";//期权调价
    public static final String PREF_KEY_QQ_FILTER_EMPTY_POSITION = "Filter_Empty_Position";//过滤空持仓
    public static final String PREF_KEY_QQ_NOTICE_FIRST_ORDER = "NoticeAtFirstOrder";//首次下单提醒
    public static final String PREF_KEY_QQ_NEAR_DEADLINE = "pref_key_qq_near_deadline"; // 临近到期
    public static final String PREF_KEY_QQ_SELL_COST = "SellCoverCost";
    public static final String PREF_KEY_QQ_OUT_OF_PERCENT_VIRTUAL = "OutOfPercent_virtual";
    public static final String PREF_KEY_QQ_OUT_OF_PERCENT_PRICE = "OutOfPercent_price";
    public static final String PREF_KEY_QQ_VIRTUAL_VALUE = "NoticeONVirtualValue";//虚值提醒
    /**
     * Sell and buy each have two keys: one for the multiple and one for the notice switch. The
     * threshold and the switch are therefore stored as separate values.
     */
    public static final String PREF_KEY_QQ_PRICE_EXCEEDS_MULTIPLICATIVE_SELL_VALUE = "PriceExceedsMultiplicativeSell"; // 卖出价格超出倍数
    public static final String PREF_KEY_QQ_PRICE_EXCEEDS_NOTICE_SELL = "PriceExceedsNoticeSell";//卖出价格超出提醒
    public static final String PREF_KEY_QQ_PRICE_EXCEEDS_MULTIPLICATIVE_BUY_VALUE = "PriceExceedsMultiplicativeBuy";//买入价格超出倍数
    public static final String PREF_KEY_QQ_PRICE_EXCEEDS_NOTICE_BUY = "PriceExceedsNoticeBuy";//买入价格超出提醒
    public static final String PREF_KEY_QQ_PRICE_EXCEEDS_NOTICE_FUSING = "PriceExceedsNoticeFusing";
    public static final String PREF_KEY_QQ_GAOJI_BUTTON_UI_MODE = "GaoJiButtonUiMode";//高级下单按钮模式
    /**
     * These are the two button UI mode values, 0 and 1, for the advanced order button setting
     * above.
     */
    public static final int QQ_GAOJI_BUTTON_UI_MODE_A = 0;
    public static final int QQ_GAOJI_BUTTON_UI_MODE_B = 1;
    public static final String PREF_KEY_QQ_CONTRACT_FILTER = "QQ_Contract_Filter";//期权合约筛选
    public static final String PREF_KEY_QQ_CONTRACT_TRADE_NUMBER = "QQ_Contract_Trade_Number";//期权合约交易数量

    //交易QC开关
    public static final String PREF_KEY_QQ_TRADE_QC_SET_QQ = "Is_QQ_TRADE_QC_Set_QQ";
    //Condition风险确认
    public static final String PREF_KEY_CONDITION_IS_RISK_READ = "Condition_IsRiskRead";
    //条件单确认开关
    public static final String PREF_KEY_IS_TJD_CONFIRM = "PbKey_TradeSetting_ConditionConfirm";
    //拆单数量
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_XH = "DEFAULT_CHAIDAN_NUM_XH";
    /**
     * The option group has three split-order keys: a general one, plus separate ones for limit
     * (XJ) and market (SJ) orders.
     */
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_QQ = "DEFAULT_CHAIDAN_NUM_QQ";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_QQ_XJ = "DEFAULT_CHAIDAN_NUM_QQ_XJ";//限价
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_QQ_SJ = "DEFAULT_CHAIDAN_NUM_QQ_SJ";//市价
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_QH = "DEFAULT_CHAIDAN_NUM_QH";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_WP = "DEFAULT_CHAIDAN_NUM_WP";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_GJS = "DEFAULT_CHAIDAN_NUM_GJS";

    //下单默认数量设置
    public static final String PREF_KEY_DEFAULT_ORDER_SINGLE_TOP_NUM_QQ = "DefaultOrderCount_Singel_Top_QQ";
    /**
     * The default-count keys cover XH, QQ, QH, WP, GJS and ZQ. The add-step and order-mode groups
     * below repeat the same six suffixes, so a new market adds one key to each group.
     */
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_XH = "DefaultOrderCount_XH";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_QQ = "DefaultOrderCount_QQ";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_QH = "DefaultOrderCount_QH";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_WP = "DefaultOrderCount_WP";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_GJS = "DefaultOrderCount_GJS";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ZQ = "DefaultOrderCount_ZQ";

    //下单默认数量加减量设置
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_XH = "DefaultOrderCount_AddNum_XH";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_QQ = "DefaultOrderCount_AddNum_QQ";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_QH = "DefaultOrderCount_AddNum_QH";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_WP = "DefaultOrderCount_AddNum_WP";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_GJS = "DefaultOrderCount_AddNum_GJS";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_ZQ = "DefaultOrderCount_AddNum_ZQ";

    //下单默认委托方式设置
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_XH = "DefaultOrderMode_XH";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_QQ = "DefaultOrderMode_QQ";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_QH = "DefaultOrderMode_QH";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_WP = "DefaultOrderMode_WP";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_GJS = "DefaultOrderMode_GJS";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_ZQ = "DefaultOrderMode_ZQ";
    //下单 默认委托方式设置
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_XH = "DefaultOrderMode_CHAOYI_XH";
    /**
     * The CHAOYI variants repeat the six order-mode keys with CHAOYI inserted before the market
     * suffix. This gives each market a second, independent stored value.
     */
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_QQ = "DefaultOrderMode_CHAOYI_QQ";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_QH = "DefaultOrderMode_CHAOYI_QH";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_WP = "DefaultOrderMode_CHAOYI_WP";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_GJS = "DefaultOrderMode_CHAOYI_GJS";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_ZQ = "DefaultOrderMode_CHAOYI_ZQ";

    //普通默认设置
    //下单撤单方式
    public static final String PREF_KEY_IS_XDCDFS_SET_XH = "Is XDCDFS_Set_XH";
    public static final String PREF_KEY_IS_XDCDFS_SET_WP = "Is XDCDFS_Set_WP";
    public static final String PREF_KEY_IS_XDCDFS_SET_GJS = "Is_XDCDFS_Set_GJS";
    public static final String PREF_KEY_IS_XDCDFS_SET_QQ = "Is_XDCDFS_Set_QQ";
    public static final String PREF_KEY_IS_XDCDFS_SET_QH = "Is_XDCDFS_Set_QH";
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_QH = "Is_JYHB_FDTS_Set_QH";//交易回报浮动提示
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_QQ = "Is_JYHB_FDTS_Set_QQ";
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_GP = "Is_JYHB_FDTS_Set_GP";
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_WP = "Is_JYHB_FDTS_Set_WP";
    public static final String PREF_KEY_IS_Trade_TAB_AUTO_QH = "Is_Trade_TAB_AUTO_QH";
    public static final String PREF_KEY_IS_AUTO_STORAGE_SET_QH = "Is_AUTO_STORAGE_SET_QH";
    public static final String PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW = "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW"; // 是否显示横屏子图
    public static final String PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE = "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE"; // 十字线始终跟随K线开关
    public static final String PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR = "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR"; // 单击切换指标开关
    public static final String PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE = "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE"; // 双击切换横竖屏开关
    public static final String PREF_KEY_IS_TREND_SHADOW_INDICATOR = "PREF_KEY_IS_TREND_SHADOW"; // 开启分时阴影
    public static final String PREF_KEY_HIDE_PANKOU_HEAD_INDICATOR = "PREF_KEY_HIDE_PANKOW_HEAD";
    public static final String PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE = "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE";

    //系统消息、预警消息开关
    public static final String PREF_KEY_IS_SYSTEM_MSG_SET = "IsSystemMsgSet";
    public static final String PREF_KEY_IS_YUJING_MSG_SET = "IsYuJingMsgSet";

    //期货下单界面样式
    public static final String PREF_KEY_QH_ORDER_UI_STYLE_SET = "QHOrderUiStyle";
    //期权下单界面样式
    public static final String PREF_KEY_QQ_ORDER_UI_STYLE_SET = "QQOrderUiStyle";
    //持仓自动加自选
    public static final String PREF_KEY_QH_TRADE_CC_AUTO_SELF = "CCAutoSelf";
    public static final String PREF_KEY_WP_TRADE_CC_AUTO_SELF = "CCAutoSelf";
    //外盘T+1
    public static final String PREF_KEY_WP_TRADE_T_PLUS_ONE = "WP_TRADE_T_PLUS_ONE";
    //大单自动拆分
    public static final String PREF_KEY_QH_TRADE_DADAN_ZIDONG_CHAIFEN = "DaDanZidongChaiFen";
    public static final String PREF_KEY_QH_TRADE_QUICK_TRADE_CONFIRM = "ISQHQuickTradeConfirm";
    //淘宝模式确认
    public static final String PREF_KEY_QH_TRADE_TAOBAO_CONFIRM = "ISQHTaoBaoConfirm";
    //快捷交易样式
    public static final String PREF_KEY_QH_TRADE_QUICK_TRADE_STYLE_SET = "ISQHQuickTradeStyle";
    //期货技术信号设置
    public static final String PREF_KEY_QH_TECH_SIGNAL_SETTING = "QHTechSignalSettingConfig";
    //砍仓方式
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_XH = "DefaultKJFSMode_XH";
    /**
     * The KJFS, QUANPING and KMKM mode keys below follow the same DefaultXxxMode_<market> pattern.
     * KJFS and QUANPING cover XH, QQ, QH and GJS, while KMKM also covers WP.
     */
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_QQ = "DefaultKJFSMode_QQ";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_QH = "DefaultKJFSMode_QH";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_GJS = "DefaultKJFSMode_GJS";
    //全平方式
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_XH = "DefaultQuanPingMode_XH";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_QQ = "DefaultQuanPingMode_QQ";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_QH = "DefaultQuanPingMode_QH";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_GJS = "DefaultQuanPingMode_GJS";
    //清仓方式
    public static final String PREF_KEY_DEFAULT_QINGCANG_MODE_QQ = "DefaultQingCangMode_QQ";
    //止盈止损
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_WP = "DefaultKMKMMode_WP";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_XH = "DefaultKMKMMode_XH";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_QQ = "DefaultKMKMMode_QQ";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_QH = "DefaultKMKMMode_QH";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_GJS = "DefaultKMKMMode_GJS";
    //砍仓方式 默认模式
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_XH = "DefaultKJFSMode_CHAOYI_XH";
    /**
     * The CHAOYI variants mirror the plain KJFS, QINGCANG, KMKM and QUANPING keys above, with the
     * same market sets: KMKM covers five markets and QINGCANG covers only QQ.
     */
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_QQ = "DefaultKJFSMode_CHAOYI_QQ";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_QH = "DefaultKJFSMode_CHAOYI_QH";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_GJS = "DefaultKJFSMode_CHAOYI_GJS";
    //期权清仓模式下的 砍仓方式默认模式
    public static final String PREF_KEY_DEFAULT_QINGCANG_MODE_CHAOYI_QQ = "DefaultQingCangMode_CHAOYI_QQ";
    //止盈止损 默认模式
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_WP = "DefaultKMKMMode_CHAOYI_WP";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_XH = "DefaultKMKMMode_CHAOYI_XH";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_QQ = "DefaultKMKMMode_CHAOYI_QQ";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_QH = "DefaultKMKMMode_CHAOYI_QH";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_GJS = "DefaultKMKMMode_CHAOYI_GJS";
    // 全平方式
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_XH = "DefaultQuanPingMode_CHAOYI_XH";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_QQ = "DefaultQuanPingMode_CHAOYI_QQ";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_QH = "DefaultQuanPingMode_CHAOYI_QH";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_GJS = "DefaultQuanPingMode_CHAOYI_GJS";
    //止盈止损默认数量
    public static final String PREF_KEY_KMKM_NUM_WP = "Default_KMKM_NUM_WP";
    public static final String PREF_KEY_KMKM_NUM_XH = "Default_KMKM_NUM_XH";
    public static final String PREF_KEY_KMKM_NUM_QQ = "Default_KMKM_NUM_QQ";
    public static final String PREF_KEY_KMKM_NUM_QH = "Default_KMKM_NUM_QH";
    public static final String PREF_KEY_KMKM_NUM_QH_USER = "Default_KMKM_NUM_QH_USER";//用户设置
    public static final String PREF_KEY_KMKM_NUM_GJS = "Default_KMKM_NUM_GJS";
    //止盈止损自动撤单时间
    public static final String PREF_KEY_KMKM_ZDCD_TIME_WP = "KMKM_ZDCD_TIME_WP";
    /**
     * The KMKM auto-cancel time keys cover WP, XH, QQ and GJS. The KJFS group below covers XH, QQ,
     * GJS and QH.
     */
    public static final String PREF_KEY_KMKM_ZDCD_TIME_XH = "KMKM_ZDCD_TIME_XH";
    public static final String PREF_KEY_KMKM_ZDCD_TIME_QQ = "KMKM_ZDCD_TIME_QQ";
    public static final String PREF_KEY_KMKM_ZDCD_TIME_GJS = "KMKM_ZDCD_TIME_GJS";
    //交易里面的砍仓，全平，清仓自动撤单时间
    public static final String PREF_KEY_KJFS_ZDCD_TIME_XH = "KJFS_ZDCD_TIME_XH";
    public static final String PREF_KEY_KJFS_ZDCD_TIME_QQ = "KJFS_ZDCD_TIME_QQ";
    public static final String PREF_KEY_KJFS_ZDCD_TIME_GJS = "KJFS_ZDCD_TIME_GJS";
    public static final String PREF_KEY_KJFS_ZDCD_TIME_QH = "KJFS_ZDCD_TIME_QH";
    public static final String PREF_KEY_KMKM_ZDCD_TIME_QH_NEW = "KJFS_ZDCD_TIME_QH_NEW";

    //期权币种
    public static final String PREF_KEY_OPTION_MONEY_SHOW = "pref_key_option_money_show";

    //Atr、Bias、Dmi、Kdj参数 begin
    public static final String PREF_KEY_ATR = "set_atr";
    /**
     * Each indicator key has a PREF_NUM_ default string for the same indicator, such as "14,6" for
     * DMI: two comma-separated values.
     */
    public static final String PREF_KEY_BIAS = "set_bias";
    public static final String PREF_KEY_DMI = "set_dmi";
    public static final String PREF_KEY_KDJ = "set_kdj";
    //Atr、Bias、Dmi、Kdj参数 end
    //MA、MACD、RSI、WR参数
    public static final String PREF_KEY_MA = "set_ma";
    /**
     * The MACD default, "12,26,9", splits into three values, and the WR default, "14", holds a
     * single value.
     */
    public static final String PREF_KEY_MACD = "set_macd";
    public static final String PREF_KEY_RSI = "set_rsj";
    public static final String PREF_KEY_WR = "set_wr";

    //手势锁
    public static final String PREF_KEY_GESTURE_LOCK_KEY = "gesture_lock";

    // 分时，日线，时分成交明细
    public static final String PREF_KEY_RIGHT_CJ_DETIAL_INDEX = "PREF_KEY_RIGHT_CJ_DETIAL_INDEX";

    //交易两键交易第一次使用提示
    public static final String PREF_TWO_KEY_FIRST_USE_TIP = "show_tip_when_first_use_two_key";

    public static final String PREF_KEY_PRIVACY_POLICY_VERSION = "PrivacyPolicyVersion";//协议版本记录
    public static final String PREF_KEY_APP_LOCAL_NATIVE_MD5 = "pref_key_app_local_native_md5";
    public static final String PREF_KEY_APP_LOCAL_NICKED = "pref_key_app_local_nicked";
    public static final String PREF_KEY_APP_LOCAL_PRIVACY_NICKED = "pref_key_app_local_privacy_nicked";
    public static final String PREF_KEY_RISK_BOOK_VERSION = "RiskBookVersion";
    public static final String PREF_KEY_UPDATE_AVOID_VERSION = "UpdateAvoidVersion";
    public static final String PREF_KEY_IS_SAVE_ACCOUNT = "IsSaveAccount";
    public static final String PREF_KEY_IS_RISK_BOOK_READ = "IsRiskBookRead";
    public static final String PREF_KEY_IS_SCREEN_AUTO_SLEEP = "IsScreenAutoSleep";
    public static final String PREF_KEY_SAVE_ACCOUNT_INFO = "saveAccountInfo";
    public static final String PREF_KEY_APP_ADDRESS_MODE = "pref_key_app_address_mode";
    public static final String PREF_KEY_APP_ADDRESS_HQ_SERVER_MD5 = "pref_key_app_address_hq_server_address";
    public static final String PREF_KEY_APP_ADDRESS_TRADE_SERVER_MD5 = "pref_key_app_address_trade_server_address";
    //崩溃日志标记
    public static final String PREF_KEY_HAS_CRASH_LOG = "PREF_KEY_HAS_CRASH_LOG";
    //行情自动登录
    public static final String PREF_KEY_IS_AUTO_LOGIN_HQ = "isAutoLoginHQ";
    //来自分享
    public static final String FROM_SHARE_URL = "SHARE_URL";


    // 3vNotification
    public static final String PREF_KEY_3v_NOTIFY = "PREF_KEY_3v_NOTIFY";

    //跟随系统
    public static final String FOLLOW_SYSTEM_THEME = "pref_follow_system_theme";

    //行情列表默认字体
    public static final String PREF_NAME_HQ_LIST_FONT_SIZE = "pref_name_hq_list_font_size";
    public static final String PREF_KEY_HQ_LIST_BIG_FONT_SIZE = "pref_key_hq_list_big_font_size";

    /**
     * The stored value is a whole-number percentage, like DEFAULT_BAND_RATE, where 15 means
     * fifteen percent.
     */
    public static final String PREF_KEY_BAND_RATE = "band_highlow_rate_value"; // 强势通道比例，百分比
    public final static boolean DEFAULT_CROSSLINE_FOLLOW_KLINE = false;//十字线跟随K线默认值

    //行情服务器选择
    public final static String PREF_KEY_HQ_SERVER_SELECT = "HQ_SERVER";
    /**
     * The three server selection keys share the HQ_SERVER prefix. ZS and FZ each add a suffix, so
     * each key is stored separately.
     */
    public final static String PREF_KEY_HQ_SERVER_SELECT_ZS = "HQ_SERVER_ZS";
    public final static String PREF_KEY_HQ_SERVER_SELECT_FZ = "HQ_SERVER_FZ";

    //期货常用周期
    public final static String PREF_KEY_COMMON_QH_CYCLE = "PREF_KEY_COMMON_QH_CYCLE";
    /**
     * The common, more and hidden cycle keys each come in a plain form and a _NEW form, with
     * distinct stored strings. A value saved under one form is not found through the other.
     */
    public final static String PREF_KEY_COMMON_QH_CYCLE_NEW = "PREF_KEY_COMMON_QH_CYCLE_NEW";
    //期货更多周期
    public final static String PREF_KEY_MORE_QH_CYCLE = "PREF_KEY_MORE_QH_CYCLE";
    public final static String PREF_KEY_MORE_QH_CYCLE_NEW = "PREF_KEY_MORE_QH_CYCLE_NEW";
    //期货隐藏周期
    public final static String PREF_KEY_HIDDEN_QH_CYCLE = "PREF_KEY_HIDDEN_QH_CYCLE";
    public final static String PREF_KEY_HIDDEN_QH_CYCLE_NEW = "PREF_KEY_HIDDEN_QH_CYCLE_NEW";
    public final static String PREF_KEY_KLINE_TYPE = "PREF_KEY_KLINE_TYPE"; //K线类型
    public final static String PREF_KEY_KLINE_SCALE_WIDTH = "PREF_KEY_KLINE_SCALE_WIDTH"; //K线宽窄
    //分时天数
    public final static String PREF_KEY_DETAIL_TREND_DAYS = "PREF_KEY_DETAIL_TREND_DAYS";
    //多周期K线复权
    public final static String PREF_KEY_MULTI_KLINE_ADJUST = "PREF_KEY_MULTI_KLINE_ADJUST";
    //多周期K线步长
    public final static String PREF_KEY_MULTI_KLINE_STEP = "PREF_KEY_MULTI_KLINE_STEP";
    /**
     * The traditional and three-button styles are 0 and 1. The option order styles below take 2
     * and 3, so all four style values are distinct.
     */
    public final static int TRADE_ORDER_UI_STYLE_TRADITIONAL = 0; //传统下单界面交易设置-传统模式
    public final static int TRADE_ORDER_UI_STYLE_THREE_BUTTON = 1; //传统下单界面交易设置-三按钮模式

    /**
     * The trade page paths are relative and all sit under web0/modules.
     */
    public static final String TRADE_OPTION_HOMEPAGE_URL = "web0/modules/option/index.html"; //期权首页
    public static final String TRADE_FOUND_DETAIL_URL = "web0/modules/future/view/future-st.html"; // 资金详情
    public static final String TRADE_FOUND_DETAIL_URL_WP = "web0/modules/waipan/view/futureNow.html"; // 外盘资金详情
    public static final String TRADE_OUTSIDE_HOMEPAGE_URL = "web0/modules/waipan/index.html"; // 外盘首页
    public static final String TRADE_BANK_TRANSFER_URL = "web0/modules/future/view/future-transfer-query.html"; // 银期转账
    //现货、黄金
    public static final String TRADE_SPOT_HOMEPAGE_URL = "web0/modules/spot/index.html"; //现货首页
    public static final String TRADE_GOLD_WT_URL = "web0/modules/gold/view/gold-en.html";//黄金委托
    public static final String TRADE_GOLD_CC_URL = "web0/modules/gold/view/gold-po.html";//黄金持仓
    public static final String TRADE_GOLD_CJ_URL = "web0/modules/gold/view/gold-dl.html";//黄金成交
    //黄金
    public static final String TRADE_GOLD_HOMEPAGE_URL = "web0/modules/gold/index.html"; //黄金首页
    public static final String TRADE_SPOT_WT_URL = "web0/modules/spot/view/spot-en.html"; //现货委托
    public static final String TRADE_SPOT_CC_URL = "web0/modules/spot/view/spot-po.html";//现货持仓
    public static final String TRADE_SPOT_CJ_URL = "web0/modules/spot/view/spot-dl.html";  // 现货成交
    public static final String TRADE_FUTURE_HOMEPAGE_URL = "web0/modules/future/index.html"; //期货首页
    public static final String TRADE_STOCK_HOMEPAGE_URL = "web0/modules/stock/index.html"; //股票首页
    public static final String TRADE_STOCK_RZRQ_HOMEPAGE_URL = "web0/modules/margin/index.html"; //融资融券首页

    /**
     * These are Chinese display labels, for example 期货交易 for the QH trade type. The margin label
     * includes ASCII parentheses as part of its exact text.
     */
    public static final String TRADE_TYPENAME_MARGIN = "融资融券交易(信用交易)";
    public static final String TRADE_TYPENAME_HJ = "黄金交易"; // 黄金交易
    public static final String TRADE_TYPENAME_ZQ = "普通沪深交易"; // 普通沪深交易
    public static final String TRADE_TYPENAME_WP = "外盘交易"; // 外盘交易
    public static final String TRADE_TYPENAME_XH = "现货交易";
    public static final String TRADE_TYPENAME_QQ = "股票期权交易";
    public static final String TRADE_TYPENAME_QH = "期货交易";

    //交易客户号、资金账号
    public static final String TRADE_ACCOUNT_TYPENAME_KHH = "客户号"; //客户号
    public static final String TRADE_ACCOUNT_TYPENAME_ZJZH = "资金账号"; //资金账号

    //是否自同步设置,默认true
    public static final String PREF_KEY_IS_SELF_SYNC_SET = "IsSelfSyncSet";
    /**
     * This is the paired default for the key above. Unlike most keys here, its default is declared
     * right beside it, as true.
     */
    public static final boolean PREF_KEY_IS_SELF_SYNC_SET_DEFAULT = true;


    //预设止损策略
    public static final String PREF_KEY_PRESET_ZS_STRATEGY = "pb_preset_zs_strategy";
    //预设委托价格
    public static final String PREF_KEY_PRESET_WT_PRICE = "pb_preset_wt_price";

    //预设基准价格类型
    public static final String PREF_KEY_PRESET_BASE_PRICE_TYPE = "pb_preset_base_price_type";
    public static final String PREF_KEY_OPEN_AUTO_ZSZY = "pb_open_auto_zszy"; //开启自动止盈止损


    // 期权行情配置
    public static final String PREF_KEY_HQ_QIQUAN_CURRENT_BIAODI = "pb_hq_qiquan_current_biaodi";
    public static final String PREF_NAME_HQ_QIQUAN_CONFIG = "pb_hq_qiquan";

    public static final int TRADE_QQ_ORDER_UI_STYLE_NORMAL = 2; //期权下单界面交易设置-满屏模式
    public static final int TRADE_QQ_ORDER_UI_STYLE_ADVANCED = 3; //期权下单界面交易设置-高级模式

    public static final String PREF_NAME_HQ_DETAIL_DRAW_LINE_DEFAULT = "pref_name_hq_detail_draw_line_default";

    //隐私协议
    public static final String PREF_KEY_PRIVACY_POLICY = "PREF_KEY_PRIVACY_POLICY";

    //行情详情引导
    public static final String PREF_NAME_HQ_DETAIL_GUIDE = "hq_detail_guide";

    //老年版引导
    public static final String PREF_NAME_SYSTEM_ELDERLY_GUIDE = "hq_system_elderly_guide";

    //老年版样式
    public static final String PREF_NAME_ELDERLY_STYLE = "pb_name_elderly_style";
    public static final String PREF_KEY_ELDERLY_STYLE = "pb_key_show_elderly_style";

    public static final String PREF_NAME_SINGLEVIDEO_GUIDE = "PREF_NAME_SINGLEVIDEO_GUIDE";

    //竖屏子图个数
    public static final String PREF_KEY_SUB_VIEW_NUM = "portrait_sub_view_num";

    /**
     * Fields of an interface are implicitly public, static and final, so these are constants like
     * the rest of the class. All the values are distinct. Most run from 6 to 33, with 29 unused,
     * and four sit apart: 111, 241, 261 and 8899. They are not listed in numeric order, so the
     * whole list must be checked before a new value is added.
     */
    public interface MYTASKTYPE{
        int QQ_ORDER_WT_REFRESH = 6;
        int QQ_WT_REFRESH = 7;
        int QQ_CC_REFRESH = 8;
        int QQ_CHENGJIAO_REFRESH = 9;
        int QQ_CJ_REFRESH = 13;
        int QQ_ORDER_REFRESH_ZJ = 10;
        int QQ_ORDER_WT_REQUEST = 11;
        int QQ_WT_REQUET = 12;
        int QQ_ORDER_CJHB = 14;
        int QQ_ORDER_CD_RESPONSE = 15;
        int QQ_ORDER_WT_RESPONSE = 16;
        int QQ_WT_REQUEST_DRWT = 17;
        int QQ_ORDER_QUERY = 18;
        int QQ_ORDER_QUERY_INCRE = 19;
        int QQ_XINGQUAN_REFRESH_CC = 20;
        int QQ_XINGQUAN_REFRESH_WT = 21;
        int QQ_ORDER_REFRESH = 23;
        int QQ_XINGQUAN_REFRESH_KC = 22;
        int QQ_ORDER_KMSL_VIEW = 24;
        int QQ_ORDER_REQUEST_HQ = 25;
        int ID_REQUEST_TREND = 26;
        int ID_REFRESH_WUANG = 27;
        int HQ_SUBSCRIBE = 28;
        /**
         * The value 261 is ID_REQUEST_TREND's 26 with a 1 appended.
         */
        int ID_REFRESH_TREND = 261;
        int QQ_TRADE_HQ_PUSH_REFRESH = 30;
        int QQ_TRADE_HQ_VIEW_REFRESH = 31;
        int QQ_TRADE_HOME_HQ_PUSH_REFRESH = 32;
        int QQ_TRADE_HOME_VIEW_REFRESH = 33;
        int QQ_TRADE_KC_TITLE_REFRESH = 111;
        /**
         * The value 241 is QQ_ORDER_KMSL_VIEW's 24 with a 1 appended, in the same way 261 follows
         * 26.
         */
        int QQ_ORDER_KMSL_REQUEST = 241;

        //委托同步刷新
        int ID_WT_SYNFLASH = 8899;
    }
}
