/*
 * Holds shared constants: names of configuration and resource files, preference and parameter
 * keys, JSON field keys and action strings, plus one int and one boolean. Every field is a static
 * final primitive or String set from a constant expression, so Java copies each value into the
 * classes that read it. Changing a value therefore means recompiling those classes as well.
 * Several constants hold identical strings, and the comments note where this happens so that
 * paired names are changed together.
 */
package com.galrero.uimanager.uidefine;

public class PbGlobalDef {

	/**
	 * This is the class's only int constant. Because it is a compile-time constant, other classes
	 * can use it directly as a switch case label.
	 */
	public static final int SOFT_NUMBER_BYDS_ANDROID = 5090002;

	public static final String TJD_TRIGGERED = "tjd_triggered";

	/** Android系统存放APP配置信息的preference */
	public static final String APP_PREFERENCE = "com.galrero.preference.application";

	/**
	 * Its value differs from APP_PREFERENCE only in the last dot-separated segment, so the two
	 * names stay distinct and must not be swapped.
	 */
	public static final String PBUIMANAGER_PREFERENCE = "com.galrero.preference.uimanager";

	/**
	 * This is a compile-time constant false. Any if that tests it in another class is fixed when
	 * that class is compiled, so flipping it requires rebuilding every reader.
	 */
	public static final boolean SDK_FOR_SHENWAN_MEIERYA = false;

	public static final String PBFILE_NATIVE_VERSION_CFG = "pbNativeVer.cfg";

	public static final String DEVICE_ID = "deviceid";
	public static final String DEVICE_IMEI = "deviceimei";
	public static final String DEVICE_IMSI = "deviceimsi";

	/** 行情地址是否已经配置的preference */
	public static final String HQ_ADDRESS_CONFIGED = "hqaddressconfiged";
	
	/** 当前是否处于限制重连状态 */
	public static final String HQ_LIMIT_RECONNECT = "hqLimitReConnect";
	
	/** 行情连接成功状态 */
	public static final String HQ_CONNECT_STATUS = "hqConnectStatus";

	public static final String HQ_CONNECT_STATUS_CHANGE_ACTION = "hqConnectStatusChange";

	public static final String JY_CONNECT_EXT_STATUS = "jyConnectExtStatus";
	
	public static final String JY_CONNECT_STATUS = "jyConnectStatus";

	public static final String JY_CONNECT_STATUS_CHANGE_ACTION = "jyConnectStatusChange";
	
	/** 行情地址中的用户名的preference */
	public static final String HQ_ADDRESS_ACCOUNT = "hqaddressaccount";

	/** 行情地址中的密码的preference */
	public static final String HQ_ADDRESS_PASSWORD = "hqaddresspassword";
	
	public static final String APP_CONFIG_PREFERENCE = "";

	public static final String APP_STYLE_BOCAI = "app_style_bocai";
	
	/** 配置是否是简约现实还是默认*/
	public static final String APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE = "APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE";
	/**
	 * The option values are the strings "0" and "1", not numbers, so a stored setting must be
	 * compared as a string against these two constants.
	 */
	public static final String APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE_DEFAULT = "0";
	public static final String APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE_SIMPLE = "1";
	
	/** 服务器配置文件类型 */
	public static final String PBFILE_MODE_ZS = "PBFILE_MODE_ZS";
	/**
	 * Both mode constants hold their own names as values. The same ZS and FZ suffixes appear in
	 * the hqserver and tradeserver file names just below, for example hqserver_ZS.cfg and
	 * tradeserver_ZS.cfg.
	 */
	public static final String PBFILE_MODE_FZ = "PBFILE_MODE_FZ";
	/**
	 * hqserver.cfg is the base name. The ZS and FZ variants insert an underscore and the suffix
	 * just before the .cfg extension.
	 */
	public static final String PBFILE_HQ_SERVER_CONFIG = "hqserver.cfg";
	public static final String PBFILE_HQ_SERVER_CONFIG_ZS = "hqserver_ZS.cfg";
	public static final String PBFILE_HQ_SERVER_CONFIG_FZ = "hqserver_FZ.cfg";
	
	/**
	 * Five trade server file names share the base tradeserver. The variants add speed, _mn, _ZS or
	 * _FZ before .cfg, and speed is the only one joined without an underscore.
	 */
	public static final String PBFILE_TRADE_SERVER_CONFIG = "tradeserver.cfg";
	public static final String PBFILE_TRADE_SERVER_CONFIG_SPEED = "tradeserverspeed.cfg";
	public static final String PBFILE_TRADE_SERVER_CONFIG_MN = "tradeserver_mn.cfg";
	public static final String PBFILE_TRADE_SERVER_CONFIG_ZS = "tradeserver_ZS.cfg";
	public static final String PBFILE_TRADE_SERVER_CONFIG_FZ = "tradeserver_FZ.cfg";

	public static final String PBFILE_FINGER_PRINT_LOGIN_CFG_TEXT = "PbTradeOpenBiomAuthProtocol.txt";

	/** 融资融券风险揭示标识文件名 */
	public static final String PB_RZRQ_RISK_DISCLOSURE_TXT = "PbRZRQRiskDisclosure.txt";

	/** 股票风险揭示标识文件名 */
	public static final String PB_STOCK_RISK_DISCLOSURE_TXT = "PbStockRiskDisclosure.txt";

	public static final String PBFILE_LOCAL_NATIVE = "PbUserPrivacyAuthentiation.html";

	public static final String PBFILE_CLOUD_SELF_SERVER = "selfstockserver.cfg";

	/**
	 * These four names have no extension and no slash. The value of FILENAME_WEB0 also begins the
	 * two option strategy paths further down, but those paths spell it out literally instead of
	 * reusing this constant.
	 */
	public static final String  FILENAME_WEB0 = "web0";
	
	public static final String  FILENAME_WEB1 = "web1";

	public static final String  FILENAME_PBRES = "pbres";
	
	public static final String  FILENAME_NATIVE = "native";

	/** 期货主力合约配置文件名 */
	public static final String PBFILE_HQ_QH_CONFIG_ZLHY = "1000.ini";

	public static final String PBFILE_HQ_YHZL = "yhzl.ini";

	/**
	 * Each title setting .xml file has a .dat file with the same base name that differs only in
	 * extension. Pairs are not always declared together: the .dat for PbCashTitleSetting.xml
	 * appears much further down. Renaming one file of a pair without the other breaks the shared
	 * base name.
	 */
	public static final String PBFILE_SELF_TITILE_SETTTING = "PbSelfTitleSetting.xml";
	public static final String PBFILE_SELF_TITILE_SETTTING_DAT = "PbSelfTitleSetting.dat";
	
	/** 美元现汇品种标题设置文件名 */
	public static final String PBFILE_XH_TITILE_SETTTING = "PbCashTitleSetting.xml";
	
	/** 交易设置界面条件单列表 条件说明配置文件 */
	public static final String PBFILE_CONDITION_INSTRUCTIONS = "PbConditionInstructions.json";

	public static final String PBFILE_ZSZYSETTING_INSTRUCTIONS = "PbZSZYSettingInstructions.json";

	/** 智能条件语句文件名*/
	public static final String PBFILE_CONDITION_ENTRY = "conditionEntry.json";
	
	public static final String PBFILE_DAYLIGHT = "daylight.ini";

	/**
	 * The value ends with a slash so that plain concatenation builds a path. For example,
	 * PBFILE_RING + "PackagePbSound.json" gives "rings/PackagePbSound.json".
	 */
	public static final String PBFILE_RING = "rings/";
	
	/** 消息铃声列表定义文件**/
	public static final String PBFILE_RING_JSON_FILE = PBFILE_RING + "PackagePbSound.json";

	/** 隐私政策的设置文件*/
	public static final String PBFILE_PRIVACY_CONFIG = "PbPrivacy.json";

	/**
	 * This name differs from PBFILE_INDEXLIST_USER_CFG only by the word User before .json, so the
	 * default list and the user's list can exist side by side without sharing a name.
	 */
	public static final String PBFILE_INDEXLIST_CFG = "PbIndexConfig.json";

	// 保存用户自己选择的指数
	public static final String PBFILE_INDEXLIST_USER_CFG = "PbIndexUserConfig.json";

	public static final String PBFILE_PURCHASE_TIP = "PbPurchaseTip.html";
	/**
	 * PBFILE_RISK_BOOK_NAME holds the same string as PB_OPTION_RISK_DISCLOSURE_TXT further down,
	 * so both constants name one file. Changing only one of them would make them name different
	 * files.
	 */
	public static final String PBFILE_RISK_BOOK_NAME = "PbOptionRiskDisclosure.txt";
	public static final String PBFILE_TRADE_RISK_BOOK_NAME = "PbTradeRiskBook.txt";


	public static final String PBFILE_SHGOLD_TRADELIST = "PbShGoldTradeList.ini";

	public static final String PBFILE_THIRD_SDK_CFG = "PbThirdSDKConfig.cfg";

	//行情中心配置文件
	public static final String PBFILE_HQ_CONFIG_JSON = "PbHQConfig.json";

	//交易中心配置文件
	public static final String PBFILE_TRADE_CONFIG_JSON = "PbTradeConfig.json";

	//普通配置文件（各个模块都可能用到的配置项均放置此处）
	public static final String PBFILE_COMMON_CONFIG_JSON = "PbCommConfig.json";

	//公共配置文件
	public static final String PBFILE_PUBLIC_CONFIG_JSON = "PbPublicConfig.json";

	//首页配置JSON文件
	public static final String PBFILE_H5_HOMEPAGE_CONFIG = "main_new.json";

	//网页h5配置中心
	public static final String PBFILE_H5_CONFIG_CENTER = "PbSettingForH5.json";


    /**
     * This name differs from PBFILE_H5_HOMEPAGE_CONFIG only by the _old inserted before .json.
     */
    public static final String PBFILE_H5_HOMEPAGE_CONFIG_OLD = "main_new_old.json";
	//新的行情首页配置文件
	public static final String PBFILE_MAIN_CFG = "PbMain.cfg";
	public static final String PBFILE_MINE_JSON = "PbMine.json";
	public static final String PBFILE_THEME_CFG = "PbThemeConfig.json";
	/**
	 * PBFILE_DETAIL_MENUS_JSON holds the same string as PBFILE_APP_DETAIL_MENU_JSON near the end
	 * of the class, so they must be kept equal if either is changed.
	 */
	public static final String PBFILE_DETAIL_MENUS_JSON = "PbDetailMenus.json";
	public static final String PBFILE_THREEV_POLICY_FILE = "Pb3vpolicy.xml";
	public static final String PBFILE_PAGEID_AND_URL_CFG = "PbPageIdH5ModuleContrast.cfg";
	public static final String PBFILE_STOCK_MENU_SETTING = "PbStockMenuSetting.xml";

	public static final String PBFILE_HQ_POP_SDK_JSON = "PbSDKExtend.json";
	public static final String PBFILE_YUN_CONDITIONTRADE_CFG = "PbYunConditionTrade.json";

	public static final String PBFILE_APP_NAV_CFG = "PbAppNavConfig.cfg";
	/** 新的备案内容设置文件 */
	public static final String PBFILE_MY_SETTING_ABOUT_LIST_FILE = "PbRegisterContentConfig.json";

	public static final String PBFILE_HOME_ZUIXINLIULAN_FILE = "PbHomeThreeContracts.json";

	public static final String PBFILE_OPSITION_DETAIL_JSON_FILE = "PbQQPositionDetailConfig.json";

	public static final String PBFILE_HOME_YUNCONFIG_FILE = "yuntzmodule.cfg";

	public static final String PB_PRIVACY_POLICIES_INI = "PbPrivacyPolicies.ini";

	public static final String PBFILE_APP_PBJG_JSON = "pbjg.json";

	/** 股票标题设置文件名 */
	public static final String PBFILE_GP_TITILE_SETTTING = "PbStockAloneTitleSetting.xml";
	public static final String PBFILE_GP_TITILE_SETTTING_DAT = "PbStockAloneTitleSetting.dat";

	/** 美元现汇品种标题设置文件名(xml文件版本号) */
	public static final String PBFILE_XH_TITILE_SETTTING_DAT = "PbCashTitleSetting.dat";

	public static final String PBFILE_GP_ZS_TITILE_SETTTING = "PbStockZSTitleSetting.xml";
	public static final String PBFILE_GP_ZS_TITILE_SETTTING_DAT = "PbStockZSTitleSetting.dat";

	/** 现货贵金属品种标题设置文件名 */
	public static final String PBFILE_GJS_TITILE_SETTTING = "PbGoldTitleSetting.xml";
	public static final String PBFILE_GJS_TITILE_SETTTING_DAT = "PbGoldTitleSetting.dat";

	/** 银行品种标题设置文件名 */
	public static final String PBFILE_BANK_TITILE_SETTTING = "PbBankTitleSetting.xml";
	public static final String PBFILE_BANK_TITILE_SETTTING_DAT = "PbBankTitleSetting.dat";

	/** 外盘品种标题设置文件名 */
	public static final String PBFILE_WP_TITILE_SETTTING = "PbWaiPanTitleSetting.xml";

	/** 外盘品种标题设置MarketID获取文件.Dat */
	public static final String PBFILE_WP_TITILE_SETTTING_DAT = "PbWaiPanTitleSetting.dat";

	/** 国债期权标题设置文件名 */
	public static final String PBFILE_GZQQ_TITILE_SETTTING = "PbGZQiQuanTitleSetting.xml";

	/** 国债期权标题设置MarketID获取文件.Dat */
	public static final String PBFILE_GZQQ_TITILE_SETTTING_DAT = "PbGZQiQuanTitleSetting.dat";

	/** 商品期权标题设置文件名 */
	public static final String PBFILE_QQ_TITILE_SETTTING = "PbQQTitleSetting.xml";

	/** 商品期权MarketID获取文件.Dat */
	public static final String PBFILE_QQ_TITILE_SETTTING_DAT = "PbQQTitleSetting.dat";

	/** 期货期权标题设置文件名 */
	public static final String PBFILE_QHQQ_TITILE_SETTTING = "PbQHQiQuanTitleSetting.xml";
	public static final String PBFILE_QHQQ_TITILE_SETTTING_DAT = "PbQHQiQuanTitleSetting.dat";

	/** 期货品种标题设置文件名 */
	public static final String PBFILE_QH_TITILE_SETTTING = "PbQHTitleSetting.xml";

	/** 期货品种标题设置MarketID获取文件.Dat */
	public static final String PBFILE_QH_TITILE_SETTTING_DAT = "PbQHTitleSetting.dat";

	public static final String PBFILE_HQ_MNJY = "monijiaoyi.ini";
	//########################## 行情相关 ##########################
	public static final String PBFILE_HQ_PROTOCOL_FILE = "pbtransclnt.xml";

	/** 股票行情市场列表文件名 */
	public static final String PBFILE_HQ_GP_MBUSERMARKET = "PbStockAloneMarket.xml";

	public static final String PBFILE_HQ_ZHISHUCONFIG = "PbHQZhiShu.ini";

	/** 美元现汇品种市场名称文件名 */
	public static final String PBFILE_HQ_XH_MBUSERMARKET = "PbCashMarket.xml";

	/** 贵金属品种市场名称文件名 */
	public static final String PBFILE_HQ_GJS_MBUSERMARKET = "PbGoldMarket.xml";

	/** 银行品种市场名称文件名 */
	public static final String PBFILE_HQ_BANK_MBUSERMARKET = "PbBankMarket.xml";

	/** 外盘品种市场名称文件名 */
	public static final String PBFILE_HQ_WP_MBUSERMARKET = "PbWaiPanMarket.xml";

	/** 外盘品种行情 - 市场列表(交易所实时) */
	public static final String PBFILE_HQ_WP_MBUSERMARKET_Real = "PbWaiPanMarket_RealTime.xml";
	/** 外盘品种行情 - 市场列表(交易所延迟) */
	public static final String PBFILE_HQ_WP_MBUSERMARKET_Delay = "PbWaiPanMarket_Delay.xml";

	/** 美元现汇 台式行情页 头文件 */
	public static final String PBFILE_XH_PANKOU_TITLE_SETTTING = "PbCashPankouSetting.xml";
	/** 美元现汇 台式行情页 头文件 */
	public static final String PBFILE_XH_PANKOU_TITLE_SETTTING_DAT = "PbCashPankouSetting.dat";

	/** 桌面 搜索行情栏  按分类的配置文件 */
	public static final String PBFILE_SEARCH_MARKET_LEVEL = "PbSearchMarketLevel.json";
	
	/** 期货品种市场名称文件名 */
	public static final String PBFILE_HQ_QH_MBUSERMARKET = "PbQiHuoMarket.xml";

	/** 期权标的列表排序配置文件 */
	public static final String PBFILE_HQ_BD_LIST_SORT_FILE = "PbOptionBdConfig.json";

	/**
	 * The default title list uses an .xml name and the user's selection a .json name, so the two
	 * files differ in format as well as in name.
	 */
	public static final String PBFILE_HQ_MINE_DEFAULT_SETTING_MARKET = "PbMineHQDefaultTitle.xml";

	public static final String PBFILE_HQ_MINE_USER_SETTING_MARKET = "PbMineHQUserSelectTitle.json";

	//######################### 标题相通 参数传输 ############################
	/** 传输页 ID */
	public static final String PAGE_ID = "pageId";
	/** 传输合约信息 */
	public static final String PBKEY_CODEINFO = "codeInfo";
	public static final String PB_OPTION_STRATEGY_JSON = "PbOptionStrategyTemplate.json";
	
	public static final String PB_RELATED_VARIETY = "PbRelatedContract.json";
	public static final String PB_SPECIAL_VARIETY = "PbSpecialContract.json";

	/**
	 * The SH and SZ paths are identical up to the part after #, where the SZ variant only appends
	 * sz. Both begin with the same text as FILENAME_WEB0 but are written out in full.
	 */
	public static final String OPTION_ZHCL_SM_URL_SH = "web0/modules/trade/index.html#/option/strategy";
	public static final String OPTION_ZHCL_SM_URL_SZ = "web0/modules/trade/index.html#/option/strategysz";
	
	public static final String PBKEY_USERDEFAULTS_CLOUD_CERTIFY_ACCOUNT = "PbKey_UserDfaults_Cloud_Certify_Account";

	public static final String PBKEY_USERDEFAULTS_HQ_CERTIFY_ACCOUNT = "PbKey_UserDfaults_hq_Certify_Account";

	/** 行情模块鉴权后获取的密钥等信息保存本地文件(用于调起交易时传参) */
	public static final String PBFILE_HQ_CERTIFY_TOKEN_INFO_LOCAL = "PbHQCertifyTokenInfo.json";

	/** 首页 handle action */
	public static final String PB_HANDLE_ACTION = "pbunifyhandle";

	/** handle 传输类型 */
	public static final String PB_HANDLE_TYPE = "handletype";
	
	public static final String PBFILE_TRADE_HOME_JSON = "PbTradeHome.json";
	public static final String PBFILE_TRADE_MONEY_JSON = "PbTradeMoneyList.json";
	
	/** 外盘交易文件 */
	public static final String PBFILE_WP_TRADECFG = "PbWaiPanTradeConfig.ini";
	/** 现货交易文件 */
	public static final String PBFILE_XH_TRADECFG = "PbCashTradeConfig.ini";
	
	public static final String PBTRADEPROTOCOLSTRIKE = "PbTradeProtocolStrike.json";
	
	/** 股票期权风险揭示标识存放 */
	public static final String PB_RISK_BOOK_SIGN_INFO = "pb_risk_book_sign_info.txt";
	public static final String PB_OPTION_RISK_DISCLOSURE_TXT = "PbOptionRiskDisclosure.txt";

	public static final String PREF_KEY_VISITOR_ISLOGIN = "visitorlogin"; 

	// 启动界面是否已经显示相关权限提示对话框的布尔值
	public static final String SHOWED_CAMERA_PERMISSION_ALERT = "showed_camera_permission_alert_pref";	
	public static final String SHOWED_LOCATION_PERMISSION_ALERT = "showed_location_permission_alert_pref";

	public static final String SHOWED_CAMERA_FILE_SELECT_PERMISSION_ALERT = "showed_camera_select_permission_alert_pref";
	/**
	 * This key is the camera permission key with _h5 appended. The file-select key above inserts
	 * _select into the same pattern, so all three camera keys stay distinct.
	 */
	public static final String SHOWED_CAMERA_PERMISSION_ALERT_H5 = "showed_camera_permission_alert_pref_h5";

	// 消息推送 消息通道
	public static final String PB_COUNTER_MESSAGE = "pbcountermessage";
	public static final String PB_COUNTER_MESSAGE_ACTION = "pbcountermessageaction";

	public static final String PB_COUNTER_LOGIN_ACTION = "pbcounterloginaction";
	public static final String PB_COUNTER_LOGIN_MESSAGE_ACTION = "pbcounterloginmessageaction";

	public static final String FENXI_TAB_SELECTED = "fenxitabselected";
	public static final String HQ_BIAODI_SELECTED = "hqbiaodiselected";
	public static final String MAC_ADDRESS_PREFERENCE = "macaddress";

	/** 各个品种的首页的标题设置文件名 */
	public static final String HOME_TITLE_CONFIG_PREFERENCE = "homeconfigpref";
	/** 股票各个品种的标题设置文件名 */
	public static final String GP_TITLE_CONFIG_PREFERENCE = "gpconfigpref";
	/** 美元现汇各个品种的标题设置文件名 */
	public static final String XH_TITLE_CONFIG_PREFERENCE = "xhconfigpref";
	/** 美元现汇各个品种的标题设置文件名 */
	public static final String XH_PANKOU_TITLE_CONFIG_PREFERENCE = "xhpankouconfigpref";
	/** 贵金属各个品种的标题设置文件名 */
	public static final String GJS_TITLE_CONFIG_PREFERENCE = "gjsconfigpref";
	/** 外盘各个品种的标题设置文件名 */
	public static final String WP_TITLE_CONFIG_PREFERENCE = "wpconfigpref";
	/** 国债期权各个品种的标题设置文件名 */
	public static final String GZQQ_TITLE_CONFIG_PREFERENCE = "qzqqconfigpref";
	/** 商品期权各个品种的标题设置文件名 */
	public static final String QQ_TITLE_CONFIG_PREFERENCE = "qqconfigpref";
	/** 股票各个品种的标题设置文件名 */
	public static final String GP_ZS_TITLE_CONFIG_PREFERENCE = "gpzsconfigpref";
	/** 期货各个品种的标题设置文件名 */
	public static final String QH_TITLE_CONFIG_PREFERENCE = "qhconfigpref";
	/** 期权期货各个品种的标题设置文件名 */
	public static final String QHQQ_TITLE_CONFIG_PREFERENCE = "qhqqconfigpref";
	/** 银行各个品种的标题设置文件名 */
	public static final String BANK_TITLE_CONFIG_PREFERENCE = "bankconfigpref";
	/** 自选股各个品种的标题设置文件名 */
	public static final String SELF_TITLE_CONFIG_PREFERENCE = "selfconfigpref";

	//======================详情页接口-相关控制参数=======================================
	public static final String PBKEY_CURRENTFRAME = "currentFrame";
	/**
	 * PBKEY_CURRENTFRAME and PBKEY_ALLFRAME match the current and total frame counts that
	 * PbUIManager.notifyDataRepReturn stores for repeated replies.
	 */
	public static final String PBKEY_ALLFRAME = "allFrame";

	//发送有关解析数据的常量定义
	public static final String PBKEY_FUNCTIONNO			= "functionNO";

	/**
	 * The value begins with three underscores and ends with a colon. It is neither a file name nor
	 * one of the PBKEY_ field names around it.
	 */
	public static final String JSONOBJECT				= "___jsonObject:";
	/**
	 * These keys match the parameter names of PbUIManager's notify methods: moduleId, reservId,
	 * owner, recver, requestNO, functionNO, errorCode, isLastPack, size and jData. Matching is by
	 * exact string, so requestNO and functionNO must keep their capital NO.
	 */
	public static final String PBKEY_MODULEID			= "moduleId";
	public static final String PBKEY_SIZE				= "size";
	public static final String PBKEY_REQNO				= "requestNO";
	public static final String PBKEY_STATUS				= "status";
	public static final String PBKEY_DATA				= "data";
	public static final String PBKEY_ERRORCODE			= "errorCode";
	public static final String PBKEY_ERRORMSG			= "errorMsg";

	public static final String PBKEY_OWNER				= "owner";
	public static final String PBKEY_RECVER				= "recver";
	public static final String PBKEY_RESERVID			= "reservId";
	public static final String PBKEY_ISLASTPACK			= "isLastPack";
	public static final String PBKEY_JDATA				= "jData";

	/**
	 * The H5_ keys partly overlap the PBKEY_ set. H5_REQUEST_NO equals PBKEY_REQNO and
	 * H5_JSON_DATA equals PBKEY_JDATA, but the error keys differ: errCode and errMsg here,
	 * errorCode and errorMsg there.
	 */
	public static final String H5_ERR_CODE             = "errCode";
	public static final String H5_ERR_MSG              = "errMsg";
	public static final String H5_REQUEST_NO           = "requestNO";
	public static final String H5_JSON_DATA            = "jData";

	public static final String PBKEY_FINGERPRINT_AUTH_REPLY = "authReply";

	/**
	 * PBFILE_APP_DETAIL_MENU_JSON is the same file name as PBFILE_DETAIL_MENUS_JSON.
	 */
	public static final String PBFILE_APP_DETAIL_MENU_JSON = "PbDetailMenus.json";


	/**
	 * Both values equal their own constant names, and the second is the first with _MARKETS
	 * appended.
	 */
	public static final String HQ_NAME_TABLE_CHANGED = "HQ_NAME_TABLE_CHANGED";
	public static final String HQ_NAME_TABLE_CHANGED_MARKETS = "HQ_NAME_TABLE_CHANGED_MARKETS";

	/**
	 * ACTION_APP_EXIT holds its own name. APP_EXIT is a string of digits stored as a String, so it
	 * must be compared as a string, not as a number.
	 */
	public final static String ACTION_APP_EXIT = "ACTION_APP_EXIT";
	public final static String APP_EXIT = "123454321";

	public final static String PBKEY_WP_TIME_ZONE_OPEN = "PbKey_WaiPan_Time_Zone";

	/**
	 * The three Wudang keys share the prefix PbKey_OpenWudang. The kline and trend keys add
	 * _klineview and _trendview, and the five-price key uses a different pattern.
	 */
	public final static String PBKEY_WUDANG_OPEN = "PbKey_OpenWudang";
	public final static String PBKEY_WUDANG_KLINE_VIEW_OPEN = "PbKey_OpenWudang_klineview";
	public final static String PBKEY_WUDANG_TREND_VIEW_OPEN = "PbKey_OpenWudang_trendview";
	public final static String PBKEY_WUDANG_SHOW_FIVE_PRICE = "PbKey_ShowFivePrice_IfHave";

}
