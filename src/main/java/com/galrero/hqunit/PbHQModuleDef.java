/*
 * Holds the integer constants of the quotation module: module states, result codes, push and
 * request function codes, connection states, market and group attributes, ranking and sort fields,
 * K-line periods and bit masks. The class has no methods or state, and every member is a public
 * static final int with a constant initialiser. The compiler therefore inlines each value at its
 * use sites, so changing one requires recompiling the callers. Some groups are bit masks meant to
 * be combined with |, while the others are plain codes compared with ==.
 */
package com.galrero.hqunit;

public class PbHQModuleDef {
	//模块状态
	public final static int	HQ_MODUL_UNINIT		= 0;	//模块未初始化
	/**
	 * States run from 0 to 3 in the order uninitialised, initialised, running, stopped.
	 */
	public final static int	HQ_MODUL_INIT		= 1;	//模块已初始化
	public final static int	HQ_MODUL_RUN		= 2;	//模块运行中
	public final static int	HQ_MODUL_STOP		= 3;	//模块已停止

	public final static int MAX_TRADE_FIELDS    =4;       //最大一档行情中支持最大4档的买卖盘数据

	//推送函数功能代码
	public final static int  HQFN_PUSHLOG			    = 0x10000000;
	/**
	 * HQFN_PUSHLOG, HQFN_KLINECOUNTDOWN and HQFN_TRADING_STATE sit at 0x10000000, 0x10000001 and
	 * 0x10000002, with bit 28 set. That puts them far above the small push codes such as 10 to 30,
	 * so they cannot collide with them.
	 */
	public final static int  HQFN_TRADING_STATE			= 0x10000002;

	//Result Code Type
	public final static int ERRT_SUCCEED			    = 0;//操作成功
	/**
	 * Across this block and the next, the result codes use every value from 0 to 25 exactly once,
	 * with 0 for success and 10 for a general failure, so a switch on a result has no duplicate
	 * labels.
	 */
	public final static int ERRT_FAILED				    = 10;//操作失败

    /**
     * USERID_INVALID (3) and PASSWORD_INVALID (4) carry the same message text but remain separate
     * codes.
     */
    public final static int ERRT_LOGIN_USERID_INVALID           = 3; //用户名或密码错误
    public final static int ERRT_LOGIN_PASSWORD_INVALID         = 4; //用户名或密码错误
    public final static int ERRT_LOGIN_NO_RIGHTS                = 5; //账号权限不足
    public final static int ERRT_LOGIN_NO_SOFTWARE_LIC          = 6; //登录源限制
    public final static int ERRT_LOGIN_REGSEQNO_INVALID         = 7; //申请序列号无效，检查是否已申请序列号
    public final static int ERRT_PSWD_OLDPASSWORD_INVALID       = 8; //旧密码错误
    public final static int ERRT_PSWD_MODIFY_INVALID            = 9; //修改密码无效
    public final static int ERRT_LOGIN_SYSTEM_BUSY              = 17;//当前在线用户已满
    public final static int ERRT_REG_NEEDED			            = 1; //需要登录
    public final static int ERRT_REG_MODIFY_FAILURE             = 2; //登录操作失败
    public final static int ERRT_LOGIN_USER_ALREADY_CONNECTING  = 11;//你已经登录成功,不需要重复登录
    public final static int ERRT_LOGIN_TIMEOUT                  = 12;//登录超时,无效命令
    public final static int ERRT_REQUEST_INVALID		        = 13;//请求的行情数据无效
    public final static int ERRT_REQUEST_NO_DATA		        = 14;//没有请求的数据
    public final static int ERRT_REQUEST_NETWORK                = 15;//其它网络错误,请稍后重新登录
    public final static int ERRT_SYSTEM_SUSPEND		            = 16;//系统暂停服务, 请稍后重新登录
    public final static int ERRT_MARKET_INITING	                = 25;//行情系统正在初始化, 请稍候重试
    public final static int ERRT_SYSCONFIG_FILE_APPY           = 19;//系统配置请求错误, 请稍候重试


    public final static int ERRT_LOGIN_BALNUM                   = 18;//统一管理账户不足
    public final static int ERRT_MODIFYPWD_NAME_INVALID         = 20;//修改密码用户名密码错误
    public final static int ERRT_MODIFYPWD_OLDPWD_INVALID       = 21;//修改密码旧密码错误
    public final static int ERRT_MODIFYPWD_NEWPWD_INVALID       = 22;//修改密码时新密码格式有错误
    public final static int ERRT_MODIFYPWD_NO_RIGHTS            = 23;//修改密码时没有修改密码权限
    public final static int ERRT_MODIFYPWD_SYSBUSY              = 24;//系统繁忙

    //订阅方式
    public final static int	HQSM_REFRESH			    = 0;			//刷新方式
    /**
     * Refresh (0) and delta (1) are the only two subscription modes defined.
     */
    public final static int	HQSM_DELTA				    = 1;			//增量方式

    //Hq Status
    public final static int HQS_COM_DISCONNET			        = 1;              //断开网络连接
    /**
     * Connection states 1 to 5 follow the connect sequence. The later states are declared out of
     * numeric order (reconnect 21 before server ready 20, then full refresh 22), so a range test
     * such as value <= 5 selects only the connect-sequence states.
     */
    public final static int HQS_COM_CONNECTING                 = 2;              //连接中
    public final static int HQS_COM_CONNECT                   = 3;              //连接成功
    public final static int HQS_COM_MKTREADY                   = 4;              //市场服务器就绪
    public final static int HQS_COM_CODEREADY                  = 5;              //交易所码表已就绪
    public final static int HQS_COM_RECONNECT                  = 21;             //重连
    public final static int HQS_COM_SRVREADY                   = 20;             //hq服务器就绪(码表更新完成)
    public final static int HQS_COM_CODEREFRESH                = 22;             //全量码表刷新

    /**
     * Results of a code table refresh, 0 to 2, with 0 for success.
     */
    public final static int CODEREFRESH_SUCCEED                 = 0;//码表刷新成功
    public final static int CODEREFRESH_TIMEOUT                 = 1;//码表刷新超时
    public final static int CODEREFRESH_NETERROR                = 2;//码表网络错误


    //市场属性列表
    public final static int	MKATTR_STOCK				= 0;			//普通股票市场
    /**
     * Market attributes form a plain enumeration from 0 to 8, not a flag set.
     */
    public final static int	MKATTR_FUTURE				= 1;			//期货品种市场
    public final static int	MKATTR_EXCHANGE		= 2;			//市场交易所
    public final static int	MKATTR_INDEX				= 3;			//全市场指数
    public final static int	MKATTR_EXTFUT				= 4;			//市场外部期货
    public final static int	MKATTR_DZXH					= 5;			//对照表
    public final static int	MKATTR_HKSTK				= 6;			//港股
    public final static int	MKATTR_INDEXBLOCK		= 7;			//指数板块
    public final static int	MKATTR_DEBT					= 8;			//固定收益

    //分组属性列表
    public final static int	GRPATTR_INDEX				= 10;			//指数
    /**
     * Group attributes are spaced codes rather than flags. Funds occupy 30 to 33, futures 100 to
     * 102, options 110 and 112, and the 200 series covers 200 to 205 plus 211.
     */
    public final static int	GRPATTR_STOCK				= 20;			//普通股票
    public final static int	GRPATTR_BLKIDX			= 40;			//指数板块
    public final static int	GRPATTR_CLSFUND			= 31;			//封闭基金
    public final static int	GRPATTR_OPNFUND			= 32;			//开放基金
    public final static int	GRPATTR_LOFTFUND		= 33;			//LOF基金
    public final static int	GRPATTR_ETFFUND			= 30;			//ETF基金
    public final static int	GRPATTR_GDSFUT			= 100;		//商品期货
    public final static int	GRPATTR_IDXFUT			= 101;		//股指期货
    public final static int	GRPATTR_DEBTFUT			= 102;		//国债期货
    public final static int	GRPATTR_FUTOPTN			= 110;		//期货期权
    public final static int	GRPATTR_IDXOPTN			= 112;		//指数期权
    public final static int	GRPATTR_GDSFUTIDX		= 120;		//商品指数
    public final static int	GRPATTR_EXFUT1			= 130;		//外部期货
    public final static int	GRPATTR_EXFUT2			= 131;		//外部期货
    public final static int	GRPATTR_STKFUT			= 140;		//个股期货
    public final static int	GRPATTR_WARRNT			= 50;			//权证列表
    public final static int	GRPATTR_BOND				= 202;		//分组债券
    public final static int	GRPATTR_EXCH				= 200;		//分组交易所
    public final static int	GRPATTR_METALSPOT		= 201;		//分组金属现货
    public final static int	GRPATTR_PRCRBG			= 211;		//优先股
    public final static int GRPATTR_RATE     = 205; // 利率
    public final static int GRPATTR_CVBOND  = 203; // 可转债
    public final static int GRPATTR_SPOT   = 204; // 现货

    //分组代码列表
    public final static int	MAX_GROUP					= 32;				//最大分组数量
    public final static int	MAX_GROUPCODE			= 9;				//分组代码长度(' ' '\0')
    public final static int	MAX_GROUPNAME			= 21;				//分组名称长度(' ' '\0')

    public final static int	MAX_MARKET				= 200;			//最大市场数量
    public final static int	MAX_MKCODE				= 9;				//市场代码长度(' ' '\0')
    public final static int	MAX_MKNAME				= 21;				//市场名称长度(' ' '\0')


    //推送功能代码
	public final static int	HQFN_QUOTATION				= 10;			//报价数据
	public final static int	HQFN_TREND					  = 11;			//分时数据
	public final static int	HQFN_TICK					    = 12;			//分笔数据
	public final static int	HQFN_KLINE					  = 13;			//K 线数据
	public final static int	HQFN_WEIGHT					  = 14;			//权息数据
	public final static int	HQFN_NAMETABLE				= 15;			//代码表
	public final static int	HQFN_IDXQUOT					= 16;			//指数行情
	public final static int	HQFN_MKSTATUS				  = 17;			//市场状态
	public final static int	HQFN_RANK					    = 18;			//涨跌排名
	public final static int	HQFN_BONDSVALUATION   = 19;			//债券预估
	public final static int	HQFN_MAINFUNDDATA			  = 20;			//指标公式数据
	public final static int	HQFN_MAINFUNDKLINE			= 22;			//指标公式K线
	public final static int	HQFN_MAINFUNDTREND		  = 21;			//指标公式走势
	public final static int	HQFN_MARKETINFODATA			= 23;			//市场信息
	public final static int	HQFN_PVDISTRIBUTION			= 24;			//分价表
	public final static int	HQFN_STATUSCHANGE			  = 25;			//状态改变
	public final static int	HQFN_HOTCONTRACE			  = 26;			//主力合约
	public final static int	HQFN_SORT					      = 30;			//用户排序
	/**
	 * HQFN_OPTIONS_2 has the value 205, the same as HQFN_OPTIONSINFOEX below, so a Java switch
	 * cannot list both as case labels.
	 */
	public final static int	HQFN_OPTIONS_2				    = 205;		//期权行情数据
	public final static int	HQFN_OPTIONS				      = 5;		    //期权行情数据
	public final static int	HQFN_BONDS					      = 4;		    //固定收益

    /**
     * HQFN_GLOBALPARA (999) and the extended codes 110 and 215 lie outside the 10 to 30 span of
     * the ordinary push codes.
     */
    public final static int HQFN_GLOBALPARA                    = 999;      //全局参数
    public final static int HQFN_QUOTATIONEX                   = 110;      //扩展报价数据
    public final static int HQFN_NAMETABLEEX                   = 215;      //扩展代码表

    public final static int HQFN_HEARBEAT					    = 0;		//心跳
    public final static int HQFN_STOCKS							 = 2;			//股票行情
	public final static int HQFN_FUTURES 						 = 3;			//期货行情
	/**
	 * Each extended code table is 100 above its base code: STOCKS 2 to 102, FUTURES 3 to 103,
	 * BONDS 4 to 104. Options are the exception, using 205 rather than 105.
	 */
	public final static int HQFN_BONDSINFOEX               = 104;             //固定收益
    //扩展的代码表
	public final static int HQFN_FUTURESINFOEX			   = 103;			//扩展的期货代码表
	public final static int HQFN_OPTIONSINFOEX 			  = 205;
	public final static int HQFN_STOCKSINFOEX            = 102;
	//登录用
	public final static int HQFN_LOGIN = 0x00B40000;

    //订阅
    public final static int HQFN_SUBSCRBIE = 0x00B80000;

    /**
     * LOGIN, MARKETINFO, QUERYFILE and SUBSCRBIE put a byte in bits 16 to 23 (0xB4, 0xB5, 0xB6,
     * 0xB8) and leave the low 16 bits zero, which keeps them apart from the small push codes.
     */
    public final static int HQFN_MARKETINFO = 0x00B50000 ;	// 行情系统通知服务
    public final static int HQFN_QUERYFILE	= 0x00B60000 ;		// 行情配置文件查询服务
    public final static int HQFN_KLINECOUNTDOWN	= 0x10000001 ;		// K线倒计时


    //排行类型
    public final static int HQRF_PRICE_UP         = 0;  //涨幅大于
    /**
     * Each falling variant is its rising counterpart plus 101: PRICE 0 to 101, 5MINPRICE 1 to 102,
     * ORDER 2 to 103. AMPLITUDE, VOLUMERATE, TURNOVER and CHANGING (3 to 6) have only a rising
     * form.
     */
    public final static int HQRF_PRICE_DOWN       = 101;  //跌幅小于
    public final static int HQRF_5MINPRICE_UP     = 1;  //5分钟涨幅大于
    public final static int HQRF_5MINPRICE_DOWN   = 102;  //5分钟跌幅小于
    public final static int HQRF_ORDER_UP         = 2;  //委比大于
    public final static int HQRF_ORDER_DOWN       = 103;  //委比小于
    public final static int HQRF_AMPLITUDE_UP     = 3;  //振幅大于
    public final static int HQRF_VOLUMERATE_UP    = 4;  //量比大于
    public final static int HQRF_TURNOVER_UP      = 5;  //换手率大于
    public final static int HQRF_CHANGING_UP    = 6;

    //排序字段
    public final static int HQSF_LASTCLOSE         = 23;   //昨收
    /**
     * Sort fields from 23 to 77 are quote fields declared out of numeric order. The 1010 to 1023
     * block holds the share-capital and ratio fields: total and float capital, turnover rate, P/E
     * and volume ratio.
     */
    public final static int HQSF_ACCER             = 64;             //加速
    public final static int HQSF_AMPLITUDE         = 65;             //振幅
    public final static int HQSF_ASKPRICE          = 42;             //申卖价
    public final static int HQSF_ASKVOLUME         = 43;             //申卖量
    public final static int HQSF_AVERAGE           = 32;             //分时均价
    public final static int HQSF_BIDPRICE          = 40;             //申买价
    public final static int HQSF_BIDVOLUME         = 41;             //申买量
    public final static int HQSF_CAPITALFLOW       = 77;
    public final static int HQSF_CHANGERATE        = 62;   //涨跌幅
    public final static int HQSF_CLEARPRICE        = 33;             //结算价
    public final static int HQSF_CURRENTVOL        = 47;             //现手
    public final static int HQSF_DELTAOI			= 63;			  //增仓
    public final static int HQSF_HIGHPRICE         = 27;             //最高价
    public final static int HQSF_LASTCLEAR         = 24;             //昨结算
    public final static int HQSF_LASTPRICE         = 29;             //最新价
    public final static int HQSF_LOWPRICE          = 28;             //最低价
    public final static int HQSF_NPVOLUME          = 38;             //内盘
    public final static int HQSF_OPENINTEREST      = 39;             //持仓量
    public final static int HQSF_OPENPRICE         = 26;             //开盘
    public final static int HQSF_PRICECHANGE       = 61;   //涨跌
    public final static int HQSF_TURNOVER          = 36;             //成交额
    public final static int HQSF_VOLUME            = 35;             //成交量
    public final static int HQSF_WPVOLUME          = 37;             //外盘
    public final static int HQSF_LTGB              = 1011;           //流通股本
    public final static int HQSF_TOTALGB           = 1010;           //总股本
    public final static int HQSF_SYL               = 1022;           //市盈率
    public final static int HQSF_HSL               = 1021;           //换手率
    public final static int HQSF_LB                = 1023;           //量比


    // 移动端消息类型
    public final static int MFT_APPLY_CANCEL            = 0;
    /**
     * Apart from cancel (0) and keep-alive (1), the mobile message types run from 180 to 186 and
     * from 190 to 192, with 203 for an error description.
     */
    public final static int MFT_KEEP_ALIVE              = 1;
    public final static int MFT_MOBILE_LOGIN_APPLY      = 180;
    public final static int MFT_MOBILE_MARKET_INFO_APPLY = 181;
    public final static int MFT_MOBILE_SYSCONFIG_APPLY  = 182;
    public final static int MFT_MOBILE_DATA_APPLY       = 183;
    public final static int MFT_MOBILE_PUSH_DATA        = 184;
    public final static int MFT_MOBILE_SPECDATA_APPLY   = 185;
    public final static int MFT_MOBILE_MSGWEB           = 186;
    public final static int MFT_MOBILE_ERROR_DESCRIBE   = 203;
    public final static int MFT_MOBILE_NET_CHECK        = 192;
    public final static int MFT_MOBILE_USER_KICKOFF     = 190;
    public final static int MFT_MOBILE_CLIENT_CMD       = 191;

    /**
     * Option types are single bits (1, 2, 4), so they can be ORed together. enum_option_type_all
     * is 0x10000000 - 1 = 0x0FFFFFFF, which sets bits 0 to 27 and so contains every type; for
     * example, 0x0FFFFFFF & 4 = 4.
     */
    public static final int enum_option_type_stock                              = 1;        //个股期权
    public static final int enum_option_type_future                             = 2;        //期货期权
    public static final int enum_option_type_index                              = 4;        //指数期权
    public static final int enum_option_type_all                                = 0x10000000-1;     //全期权:0x0FFFFFFF

    /**
     * 0xFFFFFFFF is -1 as a Java int, with all 32 bits set, so flag & enum_calc_flag_all is
     * nonzero for trend (1), tick (2) and kline (4) alike, while noneed (0) matches nothing.
     */
    public static final int	enum_calc_flag_all            = 0xFFFFFFFF;  //算所有指标的标志（全部位）
    public static final int	enum_calc_flag_noneed        = 0;  //不需要计算指标
    public static final int	enum_calc_flag_trend        = 1;  //算分时指标的标志
    public static final int	enum_calc_flag_tick            = 2;    //算分笔指标的标志
    public static final int	enum_calc_flag_kline        = 4;  //算K线指标的标志

    /**
     * Main-fund flags pack twenty-four statistics into one int. Each buy size class uses one
     * nibble of the low 16 bits (huge bits 0 to 2, big 4 to 6, medium 8 to 10, small 12 to 14),
     * with 1, 2 and 4 inside that nibble for tick count, volume and turnover. Each sell flag is
     * its buy flag shifted left by 16; for example, BUYBIG_TICK 16 << 16 = 0x100000 =
     * SELLBIG_TICK.
     */
    public static final int ZLZJ_BUYHUGE_TICK    = 1;//超大单买的笔数
    public static final int ZLZJ_BUYHUGE_VOLUM   = 2;
    /**
     * ORing the three huge-buy flags gives 1 | 2 | 4 = 7, which requests all three huge-buy
     * statistics.
     */
    public static final int ZLZJ_BUYHUGE_TURNOVER= 4;
    public static final int ZLZJ_SELLHUGE_TICK   =0x00010000; //超大单卖的笔数
    public static final int ZLZJ_SELLHUGE_VOLUM  = 0x00020000;//超大单卖的量
    public static final int ZLZJ_SELLHUGE_TURNOVER      = 0x00040000; //超大单卖的金额

    public static final int ZLZJ_BUYBIG_TICK     =    16;//大单买的笔数

    public static final int ZLZJ_BUYBIG_VOLUM    =     32; //大单买的量
    public static final int ZLZJ_BUYBIG_TURNOVER         =  64; //大单买的金额

    public static final int ZLZJ_SELLBIG_TICK    =   0x100000;//大单卖的笔数
    public static final int ZLZJ_SELLBIG_VOLUM   =   0x200000;//大单卖的量
    public static final int ZLZJ_SELLBIG_TURNOVER        =   0x400000;//大单卖的金额

    public static final int ZLZJ_BUYMED_TICK     =    256;//中单买的笔数
    public static final int ZLZJ_BUYMED_VOLUM    =     512;//中单买的量
    public static final int ZLZJ_BUYMED_TURNOVER =     1024;//中单买的金额

    public static final int ZLZJ_SELLMED_TICK    =    0x1000000;//中单卖的笔数
    public static final int ZLZJ_SELLMED_VOLUM   =    0x2000000;//中单卖的量
    public static final int ZLZJ_SELLMED_TURNOVER         =  0x4000000;//中单卖的金额

    public static final int ZLZJ_BUYSML_TICK     =   4096;//小单买的笔数
    public static final int ZLZJ_BUYSML_VOLUM    =   8192;//小单买的量
    public static final int ZLZJ_BUYSML_TURNOVER         =    16384;//小单买的金额

    /**
     * SELLSML_TURNOVER (0x40000000) is the highest flag, so bit 31 stays clear and every
     * combination is a non-negative int. All buy flags together make 0x7777, and all sell flags
     * make 0x77770000.
     */
    public static final int ZLZJ_SELLSML_TICK    =   0x10000000;//小单卖的笔数
    public static final int ZLZJ_SELLSML_VOLUM    =  0x20000000;//小单卖的量
    public static final int ZLZJ_SELLSML_TURNOVER         =   0x40000000;//小单卖的金额






    //HQHT_KLINE
    // K 线数据
    public final static int HQHD_MIN1				= 1;			//1 分钟
    /**
     * Base periods are codes, not durations or an ordering by length: daily is 0, 60 minutes is 3
     * and 5 seconds is 4.
     */
    public final static int HQHD_MIN5				= 2;			//5 分钟
    public final static int HQHD_MIN60			= 3;			//60 分钟
    public final static int HQHD_SEC5				= 4;			//5 秒钟
    public final static int HQHD_DAY				= 0;			//日线
    public final static int HQHD_WEEK				= 5;			//周线
    public final static int HQHD_MONTH			= 6;			//月线
    public final static int HQHD_CUSTOM			= 16;			//自定义
    /**
     * Evaluates to 6 + 1 = 7, one past the largest base period; this is also the value of
     * HQHD_EX_MIN3.
     */
    public static final int HQHD_INNER_LAST  = HQHD_MONTH + 1; // 内部最后一项
// 扩展 K 线数据
    public final static int HQHD_EX_MIN10     = 8;           //10分钟
    public final static int HQHD_EX_MIN15     = 9;           //15分钟
    public final static int HQHD_EX_MIN30     = 10;       //30分钟
    public final static int HQHD_EX_MIN120     = 11;           //120分钟
    public final static int HQHD_EX_MIN180     = 12;           //180分钟
    public final static int HQHD_EX_MIN240     = 13;          //240分钟
    public final static int HQHD_EX_SEASION     = 14;           //季线
    public final static int HQHD_EX_YEAR         = 15;          //年线
    public final static int HQHD_EX_MIN3     = 7;          //扩充，3分钟k线
    /**
     * 16 is one past the year period (15), and it is the same value as HQHD_CUSTOM.
     */
    public final static int HQHD_EX_LAST  =  16; // 扩充最后一项

    /**
     * All period codes, including HQHD_CUSTOM, lie between 0 and 16, so 17 is one past the
     * highest.
     */
    public final static int HQHD_LAST  = 17; // 最后一项

    // hq服务push类型
    public final static int enum_hq_push_data_type_quotation            = HQFN_QUOTATION;      //行情报价
    public final static int enum_hq_push_data_type_trend                = HQFN_TREND;            //行情-分时
    public final static int enum_hq_push_data_type_tick                 = HQFN_TICK; //行情-分笔
    public final static int enum_hq_push_data_type_kline                = HQFN_KLINE;       //行情-K线
    public final static int enum_hq_push_data_type_trading_state       = HQFN_TRADING_STATE;    //交易状态
    public final static int enum_hq_push_data_type_countdown            = HQFN_KLINECOUNTDOWN; //K线倒计时
    public final static int enum_hq_push_data_type_marketstatus            = HQFN_MKSTATUS; //市场状态推送

    //基础数据标志
    public final static int HQBD_AUTO = 0x0000; //自动传递
    /**
     * These are not bit flags, since HQBD_OPTIONS (5) shares the bit of HQBD_BONDS (4). Their
     * values equal HQFN_STOCKS 2, HQFN_BONDS 4, HQFN_OPTIONS 5, HQFN_STOCKSINFOEX 102 (0x66) and
     * HQFN_FUTURESINFOEX 103 (0x67).
     */
    public final static int HQBD_STOCKS = 0x0002; //股票标志
    public final static int HQBD_BONDS = 0x0004; //债券标志
    public final static int HQBD_OPTIONS = 0x0005; //期权标志
    public final static int HQBD_STOCKS_EX = 0x0066; //股票扩展信息标志

    public final static int HQBD_FUTURES = 0x0067; //期货扩展信息标志

    public final static int HQLT_NORMAL = 0x0000;
    public final static int  HQLT_TOKEN  = 0x0001;

    public final static int HQPROTO_VER = 1902;

    public final static int HQ_INVALID_PRICE = -999999999;
    /**
     * 0x80000000 is Integer.MIN_VALUE (-2147483648) as an int, which differs from both 0 and
     * HQ_INVALID_PRICE (-999999999). Both markers are negative, so they must be tested with ==
     * rather than a sign test.
     */
    public final static int HQ_VALID_0_PRICE = 0x80000000;
}
