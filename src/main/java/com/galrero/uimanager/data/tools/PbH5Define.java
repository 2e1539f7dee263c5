/*
 * Holds the string keys, function codes and message numbers that the native app and its H5 pages
 * use to name the data and actions they exchange. There are no methods and no mutable state. Every
 * member is a public static final String or int set from a literal, so Java treats each one as a
 * compile-time constant and copies its value into every class that reads it. Callers must
 * therefore be recompiled when a value changes.
 */
package com.galrero.uimanager.data.tools;

public class PbH5Define {
    /**
     * Function codes are held as digit strings rather than ints, so they must be compared with
     * equals on the exact text, not by numeric value.
     */
    public static final String FUNC_CALLBACK_CHUANTOU_FOR_TRADE = "301004";
    public static final String FUNC_CALLBASE_ADD_SELFSTOCK = "401001";//回调给H5添加成功
    /**
     * 共享数据key值定义
     */
    public final static String PBKEY_VIEW_TYPE = "PBKEY_VIEW_TYPE";
    /**
     * Values do not always mirror their constant names in case or wording: here the name is all
     * capitals but the value is mixed case. Key lookups on strings are case-sensitive, so only the
     * value text counts.
     */
    public final static String PBKEY_HOME_VERIFY = "PbKey_Home_Verify";	//选择认证模式
    public final static String PBKEY_HOME_LOGIN_REGST = "PbKey_Home_Login_Regist";	//登录注册
    public final static String PBKEY_HOME_ISVISITOR = "PbKey_Home_isVisitor";	//是否游客
    public final static String PBKEY_H5_HOME_AUTH_LOGIN_NAME ="PbKey_H5_Home_Auth_LoginName";    //登录名
    public final static String PbKey_H5_Home_Auth_Token ="PbKey_H5_Home_Auth_Token";    //登录TokeN
    public final static String PbKey_H5_Home_Auth_UserId ="PbKey_H5_Home_Auth_UserId";    //登录UserId
    public final static String PbKey_H5_Home_Auth_Update ="PbKey_H5_Home_Auth_Update";    //是否更新
    public final static String PBKEY_H5_HOME_AUTH_DATA = "PbKey_H5_Home_Auth_Data";	//虚拟加密登录数据
    public final static String PBKEY_H5_XING_YE_AUTH_LOGIN = "Pbkey_H5_Xing_Ye_Auth_Login";	//授权登录数据

    public final static String PBKEY_H5_JIAOYI_JSD = "PbKey_H5_Jiaoyi_JSD"; //交易页打开计算定
    public final static String PBKEY_TRADE_XH_JZCC = "Pbkey_Trade_XH_JZCC";
    public final static String PBKEY_TRADE_WT_CIRCLE = "Pbkey_Trade_WT_Circle"; //显示交易委托置顶圈子
    public final static String PBKEY_H5_TOAST_MSG = "Pbkey_H5_Toast_Message";	//H5页面的toast信息
    public final static String PbKey_H5_Home_DongWu_ZT = "PbKey_H5_Home_DongWu_ZT";	//H5页面的字体
    public final static String PBVALUE_H5_Home_DongWu_ZT = "PBValue_H5_Home_DongWu_ZT";

    public final static String PBKEY_SINGLE_VIDEO = "Pbkey_Single_Video";

    public final static String PBKEY_CONDITION_SERVETYPE = "PbKey_Condition_ServerType";      //条件登录的服务器编号
    /**
     * The value leaves out the H5 that appears in the constant name, and the value, not the name,
     * is the key that is actually matched.
     */
    public final static String PBKEY_H5_CONDITION_SERVERURL = "PbKey_Condition_ServerUrl"; //条件登录的页面地址


    /**
     * The reverse of the case above: the value contains H5 while the constant name does not.
     */
    public final static String PBKEY_APP_RESTART = "PbKey_H5_APP_RESTART";

    public final static String PbKey_H5_Moni_Trade = "PbKey_H5_Moni_Trade";

    public final static String PBKEY_H5_CUSTOM_OPEN_ACCOUNT = "Pbkey_H5_Custom_Open_Account";	//自定义开户

    public final static String PBKEY_H5_OPEN_ACCOUNT = "Pbkey_H5_Open_Account";	//开户
    public final static String PBVALUE_H5_ZQ_OPEN_ACCOUNT = "PbValue_H5_Home_ZQ_Open_Account";	//证券开户
    public final static String PBVALUE_H5_QH_OPEN_ACCOUNT = "PbValue_H5_Home_QH_Open_Account";	//期货开户
    public final static String PBVALUE_H5_THIRD_APP_1 = "PbValue_H5_Home_Third_APP_1";	//独立的第三方app1
    public final static String PBVALUE_H5_THIRD_APP_2 = "PbValue_H5_Home_Third_APP_2";	//独立的第三方app2

    public final static String PBKEY_H5_OPEN_DZH= "Pbkey_H5_Open_DZH"; //交易页打开独立的SDK


    public final static String PBKEY_H5_OPEN_ESTAR_SDK = "PbKey_H5_Open_EStar";	//打开EStar

    public final static String PBKEY_H5_HOME_VISITOR_LOGIN = "PbKey_H5_Home_Visitor_Login";	//游客条件登录的数据

    public final static String PBKEY_CURRENT_THEMEID = "PbKey_Current_ThemeID";	//当前主题号

    public final static String PBKEY_CURRENT_THEME_NAVBAR_TITLECOLOR = "PbKey_Current_Theme_Navbar_TitleColor";	//当前主题导航栏标题颜色

    public final static String PBKEY_CURRENT_THEME_NAVBAR_BGCOLOR = "PbKey_Current_Theme_Navbar_BackColor";	//当前主题导航栏背景颜色

    public final static String PBKEY_H5_POSITION_XD_DATA = "Pbkey_H5_Position_XD_Data";	//服务端返回的消单数据

    public final static String PBKEY_DEFAULT_CIRCLE = "Pbkey_Default_Circle";

    public final static String PBKEY_CIRCLE_MSG = "Pbkey_Circle_MSG";
    public final static String PBKEY_CIRCLE_TIMEOUT_MSG = "Pbkey_Circle_Timeout_MSG";
    public final static String PBKEY_CIRCLE_TIME = "Pbkey_Circle_Time";

    public final static String PBKEY_CIRCLE_CID = "Pbkey_Circle_CID";

    /**
     * H5传递过来的分享类型和分享内容
     */
    public final static String PBKEY_H5_SHARE = "Pbkey_H5_SHARE";
    public final static String PBKEY_H5_SHARE_NEW = "Pbkey_H5_SHARE_NEW";

    /**
     * native给H5的分享类型
     */
    public final static String PBKEY_H5_SHARE_GET_SUPPORT_SHARE_TYPE = "pbkey_h5_share_get_support_share_type";

    public final static String PBKEY_H5_GUESTURELOCK_SETUP = "Pbkey_H5_Guestturelock_Setup";
    public final static String PBKEY_H5_GUESTURELOCK_LOGIN = "Pbkey_H5_Guestturelock_Login";
    public final static String PBKEY_H5_CUSTOMER_SERVICE = "Pbkey_H5_Customer_Service";
    //动态显示底部Tabbar上的文字
    public final static String PBKEY_H5_TABBAR_TITLE = "Pbkey_H5_Tabbar_Title";

    /**
     * This value has none of the Pbkey or PbKey prefixes that most keys in this class carry.
     */
    public final static String PBKEY_H5_BAIDU_CAHNNEL = "baiduChannel";

    /**
     * H5传递过来的权限类型
     */
    public final static String PBKEY_H5_PPFTYPE = "Pbkey_H5_PPFTYPE";	//PPFType
    public final static String PBKEY_H5_PERMISSION = "Pbkey_H5_PERMISSION";	//权限内容
    public final static String PBKEY_H5_PERMISSION_NAME = "Pbkey_H5_PERMISSION_NAME";	//权限名字

    /**
     * From here on the values are mostly the constant names themselves. Exceptions include
     * anychatSelfRecordSDK, whose value drops the trailing SDK, and Anychat, whose value starts in
     * lower case.
     */
    public final static String deleteFiles = "deleteFiles";
    public final static String isExistFiles = "isExistFiles";
    public final static String PbOcrCamera = "PbOcrCamera";
    public final static String TWOcrCamera = "TWOcrCamera";
    public final static String TWOCR = "TWOCR";
    public final static String WBCamera = "WBCamera";
    public final static String downloadFiles = "downloadFiles";
    public final static String sendFiles = "sendFiles";
    public final static String PbAlbum = "PbAlbum";
    public final static String anychatSelfRecordSDK ="anychatSelfRecord";
    public final static String ZTOCR = "ZTOCR";
    public final static String WBOCR = "WBOCR";
    public final static String fileName = "fileName";
    public final static String fileUrl = "fileUrl";
    public final static String Anychat = "anychat";

    public final static String PbThirdLogin = "PbThirdLogin";
    /**
     * The value text is not the same as the constant name, so search for the value when tracing
     * where this key is matched.
     */
    public final static String PbWeChatMiniProgram = "PbWeiChatMiniProgram";//微信小程序

    /**
     * The message codes form a run of consecutive hex ints from MSG_DATA_FROM_H5 at 0x1388 through
     * MSG_H5_ADD_SELFSTOCK at 0x1391, though they are declared out of order. Each is distinct, so
     * a new code can take the next free value after 0x1391 without clashing with the existing
     * ones.
     */
    public static final int MSG_SHOW_HIDE_CIRCLE_H5 = 0x1389;
    public static final int MSG_HIDE_CIRCLE_H5 = 0x138a;
    public static final int MSG_DATA_FROM_H5 = 0x1388;
    public static final int MSG_DATA_CALLBACK_H5 = 0x138b;
    public static final int MSG_H5_MSG_GET_SHARE_TYPE = 0x138c;
    public static final int MSG_H5_GET_LOCATION = 0x138d;
    public static final int MSG_H5_GET_PERMISSION = 0x138e;

    public static final int MSG_H5_GET_CHUANTOU = 0x138f;
    public static final int MSG_H5_GET_CHUANTOU_ForTrade = 0x1390;
    public static final int MSG_H5_ADD_SELFSTOCK = 0x1391;

    /**
     * As with the feature identifiers above, the value is the constant name itself.
     */
    public static final String sensorsAnalytics = "sensorsAnalytics";

    //统一支付--微信支付
    public final static String HK_WXPay = "1";
    public final static  String WXPay = "0";






    public final static String sendSpartaData = "sendSpartaData";


    /**
     * These codes are negative, so none of them can coincide with the positive hex message codes
     * above, and the four differ from one another.
     */
    public static final int MSG_WHAT_OPEN_TJD = -11211;
    public static final int MSG_WHAT_QUICK_SEARCH = -111;
    public static final int MSG_WHAT_QH_QHQQ_SEARCH = -112;
    public static final int MSG_WHAT_QQ_SEARCH = -113;

    /**
     * The value is identical to the constant name.
     */
    public static final String TelecomLogin="TelecomLogin";


}
