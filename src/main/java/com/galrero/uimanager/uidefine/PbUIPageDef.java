/*
 * Holds integer page identifiers as named constants, with no methods, so other code can name a
 * page by constant instead of by a bare number. Nearly every value has six digits, and related
 * pages sit in runs that share their leading digits, such as 801300 to 801309. The final fields
 * are compile-time constants, so Java copies each value into every class that reads it, and a
 * changed number takes effect there only after those classes are recompiled as well.
 */
package com.galrero.uimanager.uidefine;

/**
 * Every member is public and static, so callers read the fields through the class name; the
 * implicit public constructor is the only one, and an instance would carry no data of its own.
 */
public class PbUIPageDef {
    /**
     * Declaration order does not follow numeric order: these three values belong to the 8050xx and
     * 8023xx runs declared further down, so search the whole class for a number before giving it
     * to a new page.
     */
    public static final int PBPAGE_ID_ACCOUNT_MANAGER = 805011;// 账号管理页面
    public static final int PBPAGE_ID_SPREAD_SETTING = 802323;// 涨跌设置
    public static final int PBPAGE_ID_ABOUT = 805009;// 关于页面

    /**
     * These four values step by ten, from 820010 to 820040; the same 8200xx range also holds
     * PBPAGE_ID_PERSONAL_INFO at 820000 further down, and the 8201xx MINI_ values sit near the
     * end.
     */
    public static final int PBPAGE_ID_RISK_CAP_TEST = 820010;// 风险测试
    public static final int PBPAGE_ID_RISK_CAP_NOTIFY = 820020;// 风险告知
    public static final int PBPAGE_ID_RISK_WARNING_SIGN = 820030;// 签署风险揭示书
    public static final int PBPAGE_ID_NET_MARKET = 820040;// 清算及风险预付告知

    /**
     * Together with PBPAGE_ID_EXIT_SDK at 600000, these make up the 60000x run.
     */
    public static final int PBPAGE_ID_FIRST_NAVIGATOR = 600001;// 第一层导航
    public static final int PBPAGE_ID_SECOND_NAVIGATOR = 600002;
    public static final int PBPAGE_ID_LICAI = 906000;
    public static final int PBPAGE_ID_LICAI_CUSTOMER = 906100;
    public static final int PBPAGE_ID_FAXIAN = 907000;
    public static final int PBPAGE_ID_TOOL = 909000;
    public static final int PBPAGE_ID_LINE_MANAGEMENT = 806001;
    public static final int PBPAGE_ID_YTZ_MANAGEMENT = 808000;

    /**
     * The 9000xx run is spread across the class: PBPAGE_ID_SYSTEM_BROWSER is 900003,
     * PBPAGE_ID_H5_NATIVE is 900004 and PBPAGE_ID_STATE_H5 is 900014, declared well below these
     * two.
     */
    public static final int PBPAGE_ID_HOMEPAGE = 900001;// 首页
    public static final int PBPAGE_ID_HQ = 801000;// 行情界面
    public static final int PBPAGE_ID_TRADE = 802000;// 交易界面
    public static final int PBPAGE_ID_MINE = 805001;// 我的界面
    public static final int PBPAGE_ID_H5 = 900005;// H5界面

    public static final int PBPAGE_ID_HOME_AUTH = 800001;// 登录页面
    /**
     * Shares the value 800020 with PBPAGE_ID_QQ_TJD_SEARCH, so an int comparison matches both
     * names and a switch can list only one of them as a case label.
     */
    public static final int PBPAGE_ID_HOME_AUTH__XINGYE = 800020;// 登录页面
    public static final int PBPAGE_ID_EXIT_SDK = 600000;// 退出SDK
    public static final int PBPAGE_ID_MINE_BACK = 805013;// 我的返回界面
    public static final int PBPAGE_ID_LOADING = 800000;// 加载页面
    /**
     * Each detail page here and in the market runs below has its landscape page at the next
     * number: 801001 pairs with 801002, 801402 with 801403, 801306 with 801307.
     */
    public static final int PBPAGE_ID_STOCK_DETAIL = 801001;
    public static final int PBPAGE_ID_OPEN_ACC = 800006;// 开户页面
    public static final int PBPAGE_ID_CALL_PHONE = 800007;
    public static final int PBPAGE_ID_SET_PESTURES_PWD = 800008;// 设置手势密码
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL = 801002;
    public static final int PBPAGE_ID_STOCK_SEARCH = 801003; //行情搜索界面
    public static final int PBPAGE_ID_STOCK_SEARCH_FOR_TRADE = 801004;//全局搜索界面
    public static final int PBPAGE_ID_QQ_HQ_LOGIN = 805024;//期权行情登录

    /**
     * These two are the only values in the 3xxxxx range, as PBPAGE_ID_HOMEPAGE_SHENWAN is the only
     * one in 5xxxxx.
     */
    public static final int PBPAGE_ID_HQ_MAIN_CODE = 300001;// 行情主要品种页面
    public static final int PBPAGE_ID_THIRD_WITH_EVENT = 300100;// 进入第三方相关的页

    public static final int PBPAGE_ID_HOMEPAGE_SHENWAN = 500001;

    public static final int PBPAGE_ID_TRADE_FINGERPRING_BIND = 802314;// 指纹绑定

    /**
     * The 8012xx run is split: 801201 and 801202 follow at the end of the gold block, and 801203
     * to 801205 right after them.
     */
    public static final int PBPAGE_ID_HQ_OPTION = 801200;// 期权界面
    public static final int PBPAGE_ID_HQ_WAIPAN = 801700;// 外盘界面
    public static final int PBPAGE_ID_HQ_WP_ALL = 801701;// 外盘界面
    public static final int PBPAGE_ID_STOCK_DETAIL_WAIPAN = 801702;// 外盘详情界面
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN = 801703;// 外盘横屏界面
    public static final int PBPAGE_ID_HQ_LOGIN = 801704;// 外盘登录界面
    public static final int PBPAGE_ID_HQ_WAIPAN_DELAY = 801705;// 外盘延时行情

    /**
     * Gold pages take 801500 to 801503, with the detail page at 801502 and its landscape page one
     * higher at 801503.
     */
    public static final int PBPAGE_ID_HQ_GJS = 801500;// 贵金属
    public static final int PBPAGE_ID_HQ_GJS_RCHY = 801501;// 贵金属日常合约
    public static final int PBPAGE_ID_STOCK_DETAIL_GJS = 801502;// 贵金属详情界面
    public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS = 801503;// 贵金属横屏
    public static final int PBPAGE_ID_HQ_OPTION_SX = 801201;
    public static final int PBPAGE_ID_HQ_OPTION_RCHY = 801202;
    public static final int PBPAGE_ID_STOCK_DETAIL_QIQUAN = 801203;
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN = 801204;
    public static final int PBPAGE_ID_HQ_SELFSTOCK = 801205;// 自选股
    public static final int PBPAGE_ID_SYS_ADDRESS = 805008;// 服务地址
    public static final int PBPAGE_ID_SYS_PERMISSIONS_SETTING = 800027;// 检测手机权限

    public static final int PBPAGE_ID_HQ_XH = 801400;// 现货
    public static final int PBPAGE_ID_HQ_XH_RCHY = 801401;// 现货所有合约
    public static final int PBPAGE_ID_STOCK_DETAIL_XIANHUO = 801402;// 现货详情
    /**
     * For example, 801109 here pairs with 801110 below, 801313 with 801314, 801323 with 801324.
     */
    public static final int PBPAGE_ID_STOCK_DETAIL_GUPIAO = 801109;// 股票详情界面
    public static final int PBPAGE_ID_STOCK_DETAIL_QHQQ = 801313;// 期货期权详情
    public static final int PBPAGE_ID_STOCK_DETAIL_GZQQ = 801323;// 国债期权详情
    public static final int PBPAGE_ID_STOCK_DETAIL_QIHUO = 801306;// 期货详情
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_XIANHUO = 801403;// 现货详情-横版
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO = 801110;// 股票-横版
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QHQQ = 801314;// 期货期权-横版
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GZQQ = 801324;// 国债期权-横版
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO = 801307;// 期货-横版


    /**
     * Futures list pages occupy 801300 to 801309; option lists continue the same run at 801310 to
     * 801312 and their detail pair at 801313 and 801314.
     */
    public static final int PBPAGE_ID_HQ_QH = 801300;// 期货
    public static final int PBPAGE_ID_HQ_QH_ZLHY = 801301;// 期货主力合约
    public static final int PBPAGE_ID_HQ_QH_ZJS = 801302;// 期货中金所
    public static final int PBPAGE_ID_HQ_QH_SQS = 801303;// 期货上期所
    public static final int PBPAGE_ID_HQ_QH_ZSS = 801304;// 期货郑商所
    public static final int PBPAGE_ID_HQ_QH_DSS = 801305;// 期货大商所
    /**
     * Declared before PBPAGE_ID_HQ_QH_NYZX although its number is one higher, so the list reads
     * out of numeric order here.
     */
    public static final int PBPAGE_ID_HQ_QH_GQS = 801309;// 期货广期所
    public static final int PBPAGE_ID_HQ_QH_NYZX = 801308;// 期货能源中心

    /**
     * TX holds the lower number, 801310, although SX is declared first; the PBPAGE_ID_HQ_GZQQ_
     * entries below follow the same split at 801320 and 801321.
     */
    public static final int PBPAGE_ID_HQ_QHQQ_SX = 801311;// 商品期权所有
    public static final int PBPAGE_ID_HQ_QHQQ_TX = 801310;// 商品期权当月
    public static final int PBPAGE_ID_HQ_QHQQ_RCHY = 801312;// 商品期权日常合约
    /**
     * These two fill 801107 and 801108 in the 8011xx run, whose other members are declared below
     * and in the detail blocks above.
     */
    public static final int PBPAGE_ID_HQ_STOCK_GZ_LIST = 801108; //上证或深证列表
    public static final int PBPAGE_ID_HQ_STOCK_HS_LIST = 801107; //沪深列表

    public static final int PBPAGE_ID_HQ_GZQQ_SX = 801321;// 国债期权所有
    public static final int PBPAGE_ID_HQ_GZQQ_TX = 801320;// 国债期权当月
    public static final int PBPAGE_ID_HQ_GZQQ_RCHY = 801322;// 国债期权日常合约

    public static final int PBPAGE_ID_HQ_NEWS = 801900;// 资讯
    public static final int PBPAGE_ID_HQ_RELATED_VARIETY = 801901;// 关联品种
    public static final int PBPAGE_ID_HQ_MINE = 801600;// 自选
    public static final int PBPAGE_ID_HQ_BANK = 801800;

    public static final int PBPAGE_ID_QH_QQ_QUICK_SEARCH = 800017;// 期货界闪电下单

    public static final int PBPAGE_ID_REGISTER = 805005; //注册界面

    public static final int PBPAGE_ID_KINGSTAR_ZT = 800023;

    public static final int PBPAGE_ID_DZH_ZB = 800022;// 大智慧

    public static final int PBPAGE_ID_GUANGDAJIJIN = 800025;
    public static final int PBPAGE_ID_KEFU = 800026;// 客服


    public static final int PBPAGE_ID_HENGSHENG_ZT = 800016;// 恒生在途app

    public static final int PBPAGE_ID_QH_QHQQ_SEARCH = 800019;// 期货期权搜索

    /**
     * Same value as PBPAGE_ID_HOME_AUTH__XINGYE, 800020; the two cannot be told apart by number.
     */
    public static final int PBPAGE_ID_QQ_TJD_SEARCH = 800020;// 期权条件单搜索

    public static final int PBPAGE_ID_ZQ_OPEN_ACC = 800015; // 证券开户


    /**
     * Shares the 7xxxxx range with PBPAGE_ID_HOMEPAGE_STATEBAR at 700001 and the H5 values at
     * 780001, 790001 and 790100.
     */
    public static final int PBPAGE_ID_MINE_STATEBAR = 705001;//我的-首页

    /**
     * With the list, detail and landscape entries elsewhere in the class, every number from 801100
     * through 801113 is used exactly once.
     */
    public static final int PBPAGE_ID_HQ_STOCK = 801100; // 行情-股票
    public static final int PBPAGE_ID_HQ_STOCK_HS = 801101; //行情-股票-沪深股市
    public static final int PBPAGE_ID_HQ_STOCK_GZ = 801102;  //深股通
    public static final int PBPAGE_ID_HQ_STOCK_BK = 801103;//板块
    public static final int PBPAGE_ID_HQ_STOCK_MG = 801104;//美股
    public static final int PBPAGE_ID_HQ_STOCK_HK = 801105; //港股
    public static final int PBPAGE_ID_HQ_STOCK_HGT = 801106; //沪股通


    public static final int PBPAGE_ID_HQ_STOCK_HY = 801111;  //股票-行业
    public static final int PBPAGE_ID_HQ_STOCK_DQ = 801112;  //股票-地区
    public static final int PBPAGE_ID_HQ_STOCK_ZT = 801113;  //股票-主题

    public static final int PBPAGE_ID_YISHENG = 800021;
    public static final int PBPAGE_ID_HAIZHENG = 800024;
    public static final int PBPAGE_ID_CUSTOM_OPEN_ACC = 800018; //定制开户
    public static final int PBPAGE_ID_CLOUDROOM_VEDIO = 805010;// 云营业厅
    public static final int PBPAGE_ID_AUTH_RESTART = 800011;// 首次登录后进入登录tab
    public static final int PBPAGE_ID_SHARE = 800012;// 一键分享
    public static final int PBPAGE_ID_SEARCH_ALL = 800013;// 全局搜索界面
    public static final int PBPAGE_ID_VER_PESTURES_PWD = 800009;// 验证手势密码
    public static final int PBPAGE_ID_WD = 800010;// 我的界面

    public static final int PBPAGE_ID_STATE_H5 = 900014;//状态栏H5

    public static final int PBPAGE_ID_JY_SETTING = 805006;//交易 Setting
    public static final int PBPAGE_ID_SYS_SETTING = 805007;//系统 设置
    public static final int PBPAGE_ID_HOMEPAGE_STATEBAR = 700001;//首页-首页

    public static final int PBPAGE_ID_JY_ACCOUT_BIND = 805004;

    /**
     * Trade account pages fill 802001 to 802008, then 802010 to 802013, plus 802020 and 802030
     * further down.
     */
    public static final int PBPAGE_ID_TRADE_LOGIN = 802002;// 登录交易界面
    public static final int PBPAGE_ID_TRADE_SERVER_TYPE = 802007;// 交易服务器类型
    /**
     * Same value as PBPAGE_ID_TRADE_SERVER_TYPE, so the two names always compare equal.
     */
    public static final int PBPAGE_ID_SPECIFY_TRADE = 802007;
    public static final int PBPAGE_ID_TRADE_SETTINGS = 802001;// 设置
    public static final int PBPAGE_ID_TRADE_AUTOLOGIN = 802003;// 进入交易
    public static final int PBPAGE_ID_TRADE_LOGIN_SUB = 802005;// 委托密码登录

    public static final int PBPAGE_ID_MSG_CENTER = 905003;// 消息中心
    public static final int PBPAGE_ID_USER_CENTER = 905002;// 个人中心
    public static final int PBPAGE_ID_PERSONAL_INFO = 820000;// 个人资料
    public static final int PBPAGE_ID_RISK_TRADE_BOOK = 802012;//风险告知书

    /**
     * Counting PBPAGE_ID_TRADE_FINGERPRING_BIND above and the condition-order entries at the end,
     * every number from 802309 through 802323 is taken exactly once.
     */
    public static final int PBPAGE_ID_TRADE_QUICK_SEARCH = 802313;// 期货界闪电下单快速搜索
    /**
     * Each trade family pairs an 80xxxx home page and order pages with 90xxxx tab pages that carry
     * on the same last digits: stock uses 802100 to 802102, then 902103 to 902107.
     */
    public static final int PBPAGE_ID_TRADE_STOCK = 802100;// 股票首页
    public static final int PBPAGE_ID_TRADE_STOCK_BUY = 802101;// 股票买入
    public static final int PBPAGE_ID_TRADE_STOCK_SELL = 802102;// 股票卖出
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ = 802500;// 融资融券
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_BUY = 802501;// 融资融券买入
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_SELL = 802502;// 融资融券卖出
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR = 802503;// 融资买入
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ = 802504;// 买券还券
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC = 802505;// 融券卖出
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK = 802506;// 卖券还款
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ = 802507;// 现券还券

    public static final int PBPAGE_ID_TRADE_STOCK_MORE = 902105;// 股票更多tab页
    public static final int PBPAGE_ID_TRADE_STOCK_CJ = 902106;// 股票成交
    public static final int PBPAGE_ID_TRADE_STOCK_CC = 902104;// 股票持仓
    public static final int PBPAGE_ID_TRADE_STOCK_WT = 902103;// 股票委托
    public static final int PBPAGE_ID_TRADE_STOCK_YZZZ = 902107;// 股票银证转账

    /**
     * The tab pages here, 902508 to 902513, carry on from 802500 to 802507, the same pairing used
     * for stock trading.
     */
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MORE = 902511;// 融资融券更多页
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_WT = 902509;// 融资融券委托
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK = 902508;// 融资融券现金还款
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ = 902513;// 融资融券担保品划转
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CJ = 902512;// 融资融券成交
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CC = 902510;// 融资融券持仓

    public static final int PBPAGE_ID_TRADE_FUND_DETAIL = 802010;// 可取、可用
    public static final int PBPAGE_ID_TRADE_ACC = 802011;// 修改账号名人界面
    public static final int PBPAGE_ID_TRADE_LOG = 802030;// 日志界面
    public static final int PBPAGE_ID_TRADE_OPTION = 802200;// 期权首页
    public static final int PBPAGE_ID_TRADE_FUTURE = 802300;// 期货首页
    /**
     * Lies in the 9020xx run with PBPAGE_ID_TRADE_HOMEPAGE at 902000 and
     * PBPAGE_ID_ANALYSE_STRATEGY at 902008, not in the 9022xx run of the other option tabs.
     */
    public static final int PBPAGE_ID_TRADE_OPTION_3V = 902007;// 期权3V
    public static final int PBPAGE_ID_TRADE_OPTION_SELECT = 802207;// 单腿选合约
    public static final int PBPAGE_ID_TRADE_OPTION_MORE = 902205;// 期权更多tab页
    public static final int PBPAGE_ID_TRADE_OPTION_MNKH = 902212;//期权模拟开户
    public static final int PBPAGE_ID_TRADE_OPTION_CJ = 902202;// 期权成交
    public static final int PBPAGE_ID_TRADE_OPTION_CC = 902206;// 期权持仓
    public static final int PBPAGE_ID_TRADE_OPTION_WT = 902203;// 期权委托

    public static final int PBPAGE_ID_TRADE_OPTION_ZJLS = 902211;// 期权资金流水
    public static final int PBPAGE_ID_TRADE_OPTION_TJD = 902207;// 期权条件单

    public static final int PBPAGE_ID_TRADE_OPTION_ZSZY = 902208;// 期权止损止盈
    public static final int PBPAGE_ID_TRADE_OPTION_CCXE = 902215;//持仓限额

    public static final int PBPAGE_ID_TRADE_OPTION_BDSD = 802208;// 期权备兑锁定
    public static final int PBPAGE_ID_TRADE_OPTION_ZDXQ = 802209;// 期权自动行权
    public static final int PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi = 802210;// 3V分析图
    public static final int PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang = 802211;// 3V五档走势
    public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH = 802212;// 期权组合策略保证金-上海
    public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ = 802213;// 期权组合策略保证金-深圳
    public static final int PBPAGE_ID_TRADE_OPTION_HBXQ = 802214;// 期权合并行权
    /**
     * One of the 9022xx option tab values, declared among the 8022xx ones.
     */
    public static final int PBPAGE_ID_TRADE_OPTION_XQJG = 902214;// 期权行权交割
    public static final int PBPAGE_ID_TRADE_OPTION_ZJNZ = 802215;// 期权资金内转
    public static final int PBPAGE_ID_TRADE_OPTION_KC = 802216;// 增强策略-库存
    public static final int PBPAGE_ID_TRADE_OPTION_YYZZ = 902210;// 期权预约转账
    public static final int PBPAGE_ID_TRADE_OPTION_XQ = 802204;// 期权行权
    public static final int PBPAGE_ID_TRADE_FUTURE_XD = 802301;// 期货下单
    public static final int PBPAGE_ID_TRADE_QUICK_TRADE = 802400;// 快速交易 主入口
    public static final int PBPAGE_ID_TRADE_QUICK_TRADE_LOGIN = 802401;// 快速交易绑定登录
    public static final int PBPAGE_ID_TRADE_OPTION_XD = 802201;// 期权下单
    public static final int PBPAGE_ID_TRADE_FUTURE_CJ = 902303;// 期货成交
    public static final int PBPAGE_ID_TRADE_FUTURE_CC = 902305;// 期货持仓
    public static final int PBPAGE_ID_TRADE_FUTURE_WT = 902302;// 期货委托
    public static final int PBPAGE_ID_TRADE_FUTURE_MORE = 902306;// 期货更多tab页
    public static final int PBPAGE_ID_TRADE_FUTURE_TJD = 902304;// 期货条件单
    public static final int PBPAGE_ID_TRADE_FUTURE_ZJXZ = 902307;
    public static final int PBPAGE_ID_TRADE_FUTURE_YQZZ = 902308;// 期货银期转账
    /**
     * Gold follows the pairing fully: 802600 and 802601, then every number from 902602 to 902613.
     */
    public static final int PBPAGE_ID_TRADE_GOLD = 802600;// 贵金属首页
    public static final int PBPAGE_ID_TRADE_GOLD_XD = 802601;// 贵金属下单
    public static final int PBPAGE_ID_TRADE_GOLD_WT = 902602;// 贵金属委托
    public static final int PBPAGE_ID_TRADE_GOLD_CJ = 902603;// 贵金属成交
    public static final int PBPAGE_ID_TRADE_GOLD_CC = 902604;// 贵金属持仓
    public static final int PBPAGE_ID_TRADE_GOLD_MORE = 902605;// 贵金属更多tab页
    public static final int PBPAGE_ID_TRADE_GOLD_KCCX = 902606;// 贵金属库存查询
    public static final int PBPAGE_ID_TRADE_GOLD_LSWT = 902613;// 贵金属历史委托
    public static final int PBPAGE_ID_TRADE_GOLD_JGSB = 902610;// 贵金属交割申报
    public static final int PBPAGE_ID_TRADE_GOLD_YGZZ = 902611;// 贵金属延期展期
    public static final int PBPAGE_ID_TRADE_GOLD_YYZZ = 902612;// 贵金属预约转账
    public static final int PBPAGE_ID_TRADE_GOLD_LSCJ = 902609;// 贵金属历史成交
    public static final int PBPAGE_ID_TRADE_GOLD_THCX = 902608;// 贵金属交易退换查询
    public static final int PBPAGE_ID_TRADE_GOLD_THSQ = 902607;// 贵金属的入库或提货申请
    public static final int PBPAGE_ID_TRADE_FUTOPTN_XQ = 802310;// 商品期权行权界面
    public static final int PBPAGE_ID_TRADE_FUTOPTN_ZDC = 802311;// 商品期权一键止盈
    public static final int PBPAGE_ID_TRADE_MN_JUMP = 802901;// 模拟跳转
    /**
     * Cash follows the same layout, 802700 and 802701, then every number from 902702 to 902707.
     */
    public static final int PBPAGE_ID_TRADE_CASH = 802700;// 资金首页
    public static final int PBPAGE_ID_TRADE_CASH_XD = 802701;// 资金首页-资金下单
    public static final int PBPAGE_ID_TRADE_CASH_WT = 902702;// 资金委托
    public static final int PBPAGE_ID_TRADE_CASH_CJ = 902703;// 资金成交
    public static final int PBPAGE_ID_TRADE_CASH_MORE = 902705;// 更多tab页
    public static final int PBPAGE_ID_TRADE_CASH_CC = 902704;// 资金持仓
    public static final int PBPAGE_ID_TRADE_CASH_CRJ = 902707;// 资金出入金
    public static final int PBPAGE_ID_TRADE_CASH_ZJXZ = 902706;// 资金性质
    public static final int PBPAGE_ID_TRADE_TRANSFER = 802020;//银证转账
    public static final int PBPAGE_ID_TRADE_SMS_REGIS = 802006;//短信注册界面
    public static final int PBPAGE_ID_TRADE_CHANGE_PWD = 802004;//修改密码
    public static final int PBPAGE_ID_TRADE_GUOMI_CERT = 802008;//国密证书密码文件
    public static final int PBPAGE_ID_TRADE_HOMEPAGE = 902000;//交易首页
    public static final int PBPAGE_ID_TRADE_CUSTOMER_JUMP = 802900;//定制化入口
    public static final int PBPAGE_ID_TRADE_FINGER_OPEN = 802315;//指纹登录交易
    public static final int PBPAGE_ID_TRADE_HOMEPAGE_WITHBACK = 802013;//交易首页返回原始界面
    public static final int PBPAGE_ID_TRADE_FUTURE_JSDWEB = 802309;//期货结算单
    public static final int PBPAGE_ID_TRADE_FUTURE_JSDTXT = 802312;//期货结算单
    /**
     * Unlike the other trade families, the order-list, deal and position pages here keep 8028xx
     * numbers; only the last two take 9028xx.
     */
    public static final int PBPAGE_ID_TRADE_WAIPAN = 802800;// 外盘首页
    public static final int PBPAGE_ID_TRADE_WAIPAN_XD = 802801;// 外盘首页-下单
    public static final int PBPAGE_ID_TRADE_WAIPAN_WT = 802802;// 外盘首页-委托
    public static final int PBPAGE_ID_TRADE_WAIPAN_CJ = 802803;// 外盘首页-成交
    public static final int PBPAGE_ID_TRADE_WAIPAN_CC = 802804;// 外盘首页-持仓
    public static final int PBPAGE_ID_TRADE_WAIPAN_MORE = 902805;// 外盘首页-更多
    public static final int PBPAGE_ID_TRADE_WAIPAN_ZJXZ = 902806;// 外盘首页-资金性质
    public static final int PBPAGE_ID_TRADE_ZSZY_LIST = 802319;// 止损止盈
    public static final int PBPAGE_ID_TRADE_BIND_YJY_DIALOG = 802340;// 绑定一键易登录--展示弹框界面
    public static final int PBPAGE_ID_TRADE_BIND_YJY_PROGRESS = 802341;// 绑定一键易登录--转圈界面
    /**
     * A small 80215x run of its own, apart from the other stock trade pages at 802100 to 802102.
     */
    public static final int PBPAGE_ID_TRADE_STOCK_XGSG = 802150;//新股申购
    public static final int PBPAGE_ID_TRADE_STOCK_XGSG_SGSG = 802151;//新股申购-申购
    public static final int PBPAGE_ID_TRADE_STOCK_GZNHG = 802152;//国债逆回购

    /**
     * With PBPAGE_ID_QQ_HQ_LOGIN, PBPAGE_ID_PHONE_MODIFY and PBPAGE_ID_H5_SLIDE declared
     * elsewhere, every number from 805021 through 805027 is used once.
     */
    public static final int PBPAGE_ID_PRIVACY_POLICY = 805021;//隐私政策
    public static final int PBPAGE_ID_USER_AGREEMENT = 805022;//用户协议
    public static final int PBPAGE_ID_BOCAI = 805025;
    public static final int PBPAGE_ID_PRIVATE_SETTING = 805026;//隐私设置

    public static final int PBPAGE_ID_PHONE_MODIFY = 805023;//手机号修改

    public static final int PBPAGE_ID_TRADE_LOG_UPLOAD = 905013;//日志上传
    public static final int PBPAGE_ID_LOG_UPLOAD = 905012;//日志上传
    /**
     * The four news values cover 904000 to 904003, declared out of numeric order.
     */
    public static final int PBPAGE_ID_NEWS_CJRL = 904001;
    public static final int PBPAGE_ID_NEWS_DETAIL = 904002;
    public static final int PBPAGE_ID_NEWS_HOME = 904003;
    public static final int PBPAGE_ID_NEWS_LIST = 904000;

    /**
     * The numbered H5 names do not map to consecutive values: 1 and 2 are 780001 and 790001 here,
     * and 3 and 4 below are 880001 and 890001.
     */
    public static final int PBPAGE_ID_H5_COM1 = 780001;
    public static final int PBPAGE_ID_H5_COM2 = 790001;
    public static final int PBPAGE_ID_H5_TRADEHOME_CUSTOMER = 790100;

    public static final int PBPAGE_ID_H5_NATIVE = 900004;

    /**
     * The largest value in the class.
     */
    public static final int PBPAGE_ID_HOME_AUTH_MEIERYA = 999001;

    public static final int PBPAGE_ID_CHANGE_PWD = 905010; //修改登录密码

    public static final int PBPAGE_ID_H5_SLIDE = 805027;

    public static final int PBPAGE_ID_H5_COM3 = 880001;
    public static final int PBPAGE_ID_H5_COM4 = 890001;
    public static final int PBPAGE_ID_SYSTEM_BROWSER = 900003;

    /**
     * The only five-digit value, and the only field that is not final, so any code can reassign it
     * at runtime. Because it is not a constant expression, readers see its current value rather
     * than a copy fixed at compile time, and it cannot serve as a switch case label.
     */
    public static int SEPERATE_JSD_PAGEID = 19999;

    /**
     * Condition-order and stop-loss pages fill 802316 to 802322, the upper part of the 8023xx
     * trade run.
     */
    public static final int PBPAGE_ID_TRADE_CONDITION_CHICANG = 802321;      //条件单持仓
    public static final int PBPAGE_ID_TRADE_CONDITION_DETAIL = 802322;       //条件单持仓详情

    public static final int PBPAGE_ID_TRADE_ZS_ORDER = 802320;       //止损止盈下单

    public static final int PBPAGE_ID_TRADE_ZSZY_ADD = 802318;//止损止盈添加
    public static final int PBPAGE_ID_TRADE_CONDITION_LIST = 802317;//条件单列表
    public static final int PBPAGE_ID_TRADE_CONDITION_ADD = 802316;//条件单新单

    /**
     * The 809000 run is separate from PBPAGE_ID_TOOL at 909000, although the two numbers differ
     * only in the first digit.
     */
    public static final int PBPAGE_ID_ThirdAPP = 809000;
    public static final int PBPAGE_ID_ThirdAPP_1 = 809001;
    public static final int PBPAGE_ID_ThirdAPP_2 = 809002;


    /**
     * These self-select pages take 803000 to 803004, apart from the self-select list values
     * PBPAGE_ID_HQ_SELFSTOCK at 801205 and PBPAGE_ID_HQ_MINE at 801600.
     */
    public static final int PBPAGE_ID_SELFSTOCK = 803000;        //自选股首页
    public static final int PBPAGE_ID_SELFSTOCK_EDIT = 803001;  //自选股编辑页面
    public static final int PBPAGE_ID_SELFSTOCK_BACK = 803002;   //自选股返回页面
    public static final int PBPAGE_ID_SELFSTOCK_MULTICOLUMN = 803003;  //自选股多列页面
    public static final int PBPAGE_ID_SELFSTOCK_HQ = 803004;   //自选股行情

    /**
     * PBPAGE_ID_RING_SELECTION below fills 804001, so every number from 804000 to 804003 is used.
     */
    public static final int PBPAGE_ID_ANALYSE = 804000;   //分析首页
    public static final int PBPAGE_ID_ANALYSE_VIX = 804002; //vix指数
    public static final int PBPAGE_ID_ANALYSE_PIANDU = 804003;  //偏度指数
    /**
     * These three lack the PBPAGE_ID_ prefix, so a search by that prefix misses them; they sit at
     * 820110 to 820112.
     */
    public static final int MINI_HQ = 820110;//迷你首页行情
    public static final int MINI_TRADE_LOGIN = 820111;//迷你首页交易登陆
    public static final int MINI_OPTION_PAGE = 820112; // 迷你界面期权右侧页
    public static final int PBPAGE_ID_ANALYSE_STRATEGY = 902008;//分析策略
    public static final int PBPAGE_ID_RING_SELECTION = 804001;

    /**
     * The only negative value, so it lies outside every page range above and never equals a page
     * ID.
     */
    public static final int PB_BACK = -1;
}
