/*
 * Holds the shared constants for market quote handling: exchange code strings, integer market ids,
 * quote field ids, K-line periods, ranking types, security group attributes, a stock-attribute
 * enum and two nested constant sets for limit-up/down flags. There is no state and no logic, only
 * static final values that are compile-time constants. Java copies such constants into every class
 * that reads them at compile time, so after changing a value every dependent class has to be
 * recompiled or it keeps the old number. Many ids share one numeric space, so each new value
 * should be checked against the others in its group.
 */
package com.galrero.uimanager.data.tools;

/**
 * Constant holder only: no fields per instance and no methods, so all access goes through static
 * references.
 */
public class PbHQDefine {
	//上证代码
	public static final String HQ_MARKET_SH = "SHSE";
	//深证代码
	public static final String HQ_MARKET_SZ = "SZSE";
	//上海前缀
	public static final String HQ_MARKET_SHQQ = "SHSEFZ";
	//上海前缀（分钟）
	public static final int MARKET_SHQQFZ = 1090;
	//深圳前缀
	public static final String HQ_MARKET_SZQQ = "SZSEFZ";
	//深证前缀（分钟）
	public static final int MARKET_SZQQFZ = 1091;
	public static final String HQ_MARKET_BHSP_TJ = "BOCE";
	//行情市场空，表示不存在该市场
	public static final int HQ_MARKET_NULL_INT = 0;
	//行情市场空
	public static final String HQ_MARKET_NULL = "";
	//行情市场上证
	public static final int HQ_MARKET_SH_INT = 1000;
	//行情市场深证
	public static final int HQ_MARKET_SZ_INT = 1001;
	//行情市场股票板块自定义
	public static final int HQ_MARKET_GP_BK = 20000;

	//行情市场 无
	public static final int MARKET_NONE= 0;
	//行情市场 上证
	public static final int MARKET_SH= 1;
	//行情市场 深证
	public static final int MARKET_SZ= 2;
	//行情市场 港股
	public static final int MARKET_HK= 3;

	//行情市场 上证基金
	public static final int MARKET_SHQQ = 1020;

	//行情市场 深证基金
	public static final int MARKET_SZQQ = 1021;

	//行情市场 VIX指数
	public static final int MARKET_VIX = 21009;

	//字符串长度
	public static final int VOLUME_STRING_LENGHT = 6;
	/**
	 * Both empty-value strings hold the same "--" text, so a displayed value compared with either
	 * name gives the same result; they are separate constants, and changing one leaves the other
	 * as it is.
	 */
	public static final String STRING_LONG_VALUE_EMPTY = "--";
	public static final String STRING_VALUE_EMPTY = "--";
	//国债逆回购最小值
	public static final int SH_GZNHG_MIN = 100000;		//国债逆回购上海最小值
	/**
	 * The two minimums differ by a factor of 100 (100000 for Shanghai against 1000 for Shenzhen),
	 * so the market has to be known before one of them is picked.
	 */
	public static final int SZ_GZNHG_MIN = 1000;		//国债逆回购深圳最小值
	//国债代码前缀
	public static final String GZ_SZ_GroupCode = "SZSE14"; //国债逆回购深圳前缀
	/**
	 * Each prefix is the market string above plus two digits ("SHSE" + "12", "SZSE" + "14"). They
	 * are written as literals rather than concatenated, so changing HQ_MARKET_SH or HQ_MARKET_SZ
	 * does not update them.
	 */
	public static final String GZ_SH_GroupCode = "SHSE12"; //国债逆回购上海前缀

	public static final int HFD_All_Market = 50;

	/**
	 * All the "none/unknown" codes in this class are 0 (HQTYPE_NULL, MARKET_NONE,
	 * HQ_MARKET_NULL_INT), which is also Java's default for an int field that was never assigned,
	 * so such a field reads as unknown.
	 */
	public static final int HQTYPE_NULL = 0; //未知
	public static final int HQTYPE_QQ = 1;   //期权
	public static final int HQTYPE_ZQ = 2;   //指数、股票、证券


	public static final int	FIELD_HQ_AVGVOL5			=82;	//5日均量，double
	public static final int	FIELD_HQ_YCMGSY				=81;	//预测每股收益，double
	public static final int	FIELD_HQ_ZXMGSY				=93;	//最新每股收益

	public static final int FIELD_HQ_NO_PROFIT	= 501;

	/**
	 * FIELD_HQ_RDCKJ and FIELD_HQ_MAINCC are both 200, so a switch cannot list both as case labels
	 * (duplicate case label), and a map keyed by field id keeps one entry for both.
	 */
	public static final int FIELD_HQ_RDCKJ = 200;
	public static final int FIELD_HQ_NZJZ = 302;             //内在价值

	/**
	 * The option Greeks take consecutive ids: Delta 314, Gamma 315, Theta 316 (declared further
	 * down), Rho 317, Vega 318. Theoretical price 319 and implied volatility 320 follow right
	 * after.
	 */
	public static final int	FIELD_HQ_Delta				=314;	//期权Delta
	public static final int	FIELD_HQ_Gamma				=315;	//期权Gamma
	public static final int	FIELD_HQ_Rho                =317;	//期权Rho
	public static final int	FIELD_HQ_Vega				=318;	//期权Vega
	public static final int	FIELD_HQ_SXZ				=309;
	public static final int	FIELD_HQ_JRCCS				=160;
	public static final int	FIELD_HQ_XKP				=162;
	public static final int FIELD_HQ_JZJ				=164;
	public static final int	FIELD_HQ_ZRJSJ				=163;	//昨日结算价
	public static final int	FIELD_HQ_CCL				=305;	//持仓量
	public static final int FIELD_HQ_CJBS				=29;	//成交笔数
	public static final int FIELD_HQ_FLAG				=13;	//标志位

	//快速委托
	public static final int	FIELD_HQ_BS5	                        =74;//5档买卖
	/**
	 * Identity fields sit together at 9–13: market 9, code 10, stock type 11, name 12, flag 13.
	 */
	public static final int	FIELD_HQ_CODE				=10;

	//历史(高频)行情
	public static final int FIELD_HQ_LSBDL			    = (3201);          //历史波动率

	/**
	 * Not the same as FIELD_HQ_LTBG (86), whose comment describes the same quantity; the names
	 * differ only in letter order and map to different ids.
	 */
	public static final int	FIELD_HQ_LTGB			    =80;      //流通股本
	public static final int	FIELD_HQ_LTSZ			    =84; 	  //流通市值
	public static final int	FIELD_HQ_ZSZ				=85;	  //总市值
	public static final int	FIELD_HQ_ZGB	    =83; //总股本

	public static final int	FIELD_HQ_GSSYB				=313;
	public static final int	FIELD_HQ_YHBDL				=320;	//隐含波动率
	public static final int	FIELD_HQ_TheoryPrice        =319;   //理论价格
	public static final int	FIELD_HQ_Theta				=316;	//期权Theta
	public static final int	FIELD_HQ_ZJLX       =77;    //资金流向

	public static final int	FIELD_HQ_EXPIRE_DATE		=308;	//到期日

	/**
	 * Same value as FIELD_HQ_RDCKJ (200); see the note there.
	 */
	public static final int FIELD_HQ_MAINCC	          =200;  //主力持仓


	public static final int	FIELD_HQ_CC					=306;	//持仓
	/**
	 * Ids 501–507 form their own block: NO_PROFIT 501, VR_DIFF 502, ZCZ 503, VIE 504, RZRQ_FLAG
	 * 505, SC_FLAG 506, REG_FLAG 507.
	 */
	public static final int	FIELD_HQ_VIE				=504;	//委比，double
	public static final int	FIELD_HQ_ZCZ				=503;	//资产值，double
	public static final int	FIELD_HQ_ZYSR				=90;	//主营收入，float，单位：元
	public static final int	FIELD_HQ_ZCFZL				=89;	//负债率，float，百分比
	public static final int	FIELD_HQ_ZZCSYL				=88;	//总资产收益率，float，百分比
	public static final int	FIELD_HQ_ZLR				=91;	//主营利润，float，单位：元
	public static final int	FIELD_HQ_ZZC				=92;	//总资产
	//##########################
	public static final int	FIELD_HQ_DZCB				=311;
	public static final int	FIELD_HQ_GGL				=300;	//杠杆率
	public static final int	FIELD_HQ_YLGL				=312;
	public static final int	FIELD_HQ_YJL				=304;	//溢价率
	//##########################
	public static final int	FIELD_HQ_HYD				=310;
	public static final int	FIELD_HQ_SJJZ				=303;	//时间价值
	public static final int	FIELD_HQ_ZSGGL				=301;	//真实杠杆率
	public static final int	FIELD_HQ_XZD				=321;


	/**
	 * The basic price fields run 1–8 without gaps: yesterday close 1, open 2, high 3, low 4,
	 * latest 5, total volume 6, amount 7, current volume 8.
	 */
	public static final int	FIELD_HQ_YESTERDAY			=1;		//昨收，float
	public static final int	FIELD_HQ_OPEN				=2;		//开盘
	public static final int	FIELD_HQ_HIGH				=3;		//最高
	public static final int	FIELD_HQ_LOW				=4;		//最低
	public static final int	FIELD_HQ_NOW				=5;		//最新
	public static final int	FIELD_HQ_ZD					=17;	//涨跌
	public static final int	FIELD_HQ_AVERAGE			=18;	//均价
	public static final int	FIELD_HQ_UNITANDDOT			=19;	//单位及小数位数
	/**
	 * FIELD_HQ_BPRICE1 and FIELD_HQ_BUYPRICE are both 72, as are FIELD_HQ_SELLPRICE and
	 * FIELD_HQ_SPRICE1 at 73. Either name reads the same field, and the two names cannot both be
	 * case labels in one switch.
	 */
	public static final int	FIELD_HQ_BPRICE1			=72;	//买价，float
	public static final int	FIELD_HQ_BUYPRICE			=72;	//买价，float
	/**
	 * Book-side volumes pair up with the prices: buy volume 60, sell volume 61, inner volume 62.
	 * The limit prices 70/71, best prices 72/73, the five-level book 74 and outer volume 75 sit in
	 * the 70s.
	 */
	public static final int	FIELD_HQ_BVOLUME1			=60;	//买量，float
	public static final int	FIELD_HQ_CURVOL				=8;	//现量，float
	public static final int	FIELD_HQ_DOWNPRICE			=71;	//跌停限价，float
	/**
	 * Two time fields: 30 carries seconds (HH:mm:ss) and 21 is the plain quote time. Pick the id
	 * that matches the format the display expects.
	 */
	public static final int	FIELD_HQ_HQTIME_HAVE_SECOND	=30;	//时间，format HH:mm:ss，String
	public static final int	FIELD_HQ_HQTIME				=21;	//行情时间，string
	public static final int	FIELD_HQ_HSL				=15;	//换手率，float
	public static final int	FIELD_HQ_INVOLUME			=62;	//内盘，double
	public static final int	FIELD_HQ_JRJSJ				=31;	//今日结算价
	public static final int	FIELD_HQ_KPC				=161;
	public static final int	FIELD_HQ_LB					=14;	//量比，float
	public static final int	FIELD_HQ_LTBG				=86;	//流通股本，float
	public static final int	FIELD_HQ_MGZZC				=87;	//每股总资产，float，单位：元
	public static final int	FIELD_HQ_OUTVOLUME			=75;	//外盘，double
	public static final int	FIELD_HQ_SC_FLAG			=506;
	public static final int	FIELD_HQ_REG_FLAG			=507;
	public static final int	FIELD_HQ_SELLPRICE			=73;	//卖价，float
	public static final int	FIELD_HQ_SPRICE1			=73;	//卖价，float
	public static final int	FIELD_HQ_SVOLUME1			=61;	//卖量，float
	public static final int	FIELD_HQ_SYL				=16;	//市盈率，float，can be negative
	public static final int	FIELD_HQ_UPPRICE			=70;	//涨停限价，float
	public static final int	FIELD_HQ_VOLUME				=6;		//总量，float
	public static final int	FIELD_HQ_ZDF				=23;	//涨跌幅，float，当前涨跌幅
	public static final int	FIELD_HQ_ZD_SIGN			=32;
	public static final int	FIELD_HQ_ZHENFU				=25;	//振幅，float
	/**
	 * FIELD_HQ_NAME_ANSI (22) and FIELD_HQ_NAME (12) are two separate name ids. Reading one does
	 * not fill the other.
	 */
	public static final int	FIELD_HQ_NAME_ANSI			=22;	//名称，string
	public static final int	FIELD_HQ_SJL				=26;	//市净率，float
	/**
	 * The change percentage (23) keeps its sign in this separate int field (24).
	 */
	public static final int	FIELD_HQ_ZDF_SIGN			=24;	//涨跌幅符号，int
	public static final int	FIELD_HQ_TRADETIMENUM		=20;

	//指数字段
	public static final int	FIELD_HQ_INDEX_UP			=42;	//指数：上涨
	public static final int	FIELD_HQ_INDEX_SAME			=43;	//指数：平盘
	public static final int	FIELD_HQ_INDEX_DOWN			=44;	//指数：下跌
	public static final int	FIELD_HQ_INDEX_RATE_UP		=45;	//指数：涨占比
	public static final int	FIELD_HQ_INDEX_QRD			=46;	//指数：强弱度
	public static final int	FIELD_HQ_INDEX_HLZ			=47;	//指数：活力值
	public static final int	FIELD_HQ_INDEX_WB			=40;	//指数：委比
	public static final int	FIELD_HQ_INDEX_WC			=41;  	//指数：委差


	public static final int	FIELD_HQ_VR_DIFF		= (502);
	/**
	 * Reference price 34, its upper limit 35 and its lower limit 36 (FIELD_HQ_VREF_LOW, declared
	 * further down) are consecutive.
	 */
	public static final int FIELD_HQ_VREF          = (34);	//参考价格（竞价价格）,double
	public static final int FIELD_HQ_VREF_UP           = (35);	//参考价格上限,double
	public static final int	FIELD_HQ_NAME			= 12;	// 名称，string
	public static final int	FIELD_HQ_RZRQ_FLAG			= 505;	//融资融券标志
	/**
	 * 成交金额，二进制double
	 */
	public static final int	FIELD_HQ_AMOUNT			= 7;
	public static final int    FIELD_HQ_XQJ         = 307;//行权价


	//市场ID
	public static final int	MARKETID_HJX_SH		    = 31002;
	public static final int	MARKETID_GT_SH       	= 31003;
	public static final int	MARKETID_GT_E         	= 3000;
	public static final int	MARKETID_GT_S         	= 12000;
	public static final int	MARKETID_DEBIT      	= 14000; //债券市场
	/**
	 * The MARKETID_STOCK_*_ZS ids cover 13000–13015 without gaps, 16 values in all. Declaration
	 * order is not numeric order (C is 13000, J 13001, USA 13014).
	 */
	public static final int	MARKETID_STOCK_AS_ZS   = 13006;
	public static final int	MARKETID_STOCK_E_ZS     = 13008;
	public static final int MARKETID_STOCK_N_ZS     = 13007;
	public static final int	MARKETID_STOCK_B_ZS     = 13013;
	public static final int	MARKETID_STOCK_C_ZS     = 13000;
	public static final int	MARKETID_STOCK_D_ZS     = 13012;
	public static final int	MARKETID_STOCK_F_ZS     = 13009;
	public static final int	MARKETID_STOCK_G_ZS     = 13010;
	public static final int	MARKETID_STOCK_H_ZS     = 13011;
	public static final int	MARKETID_STOCK_J_ZS     = 13001;
	public static final int	MARKETID_STOCK_K_ZS     = 13004;
	public static final int	MARKETID_STOCK_P_ZS     = 13005;
	public static final int	MARKETID_STOCK_S_ZS     = 13003;
	public static final int	MARKETID_STOCK_T_ZS     = 13002;
	public static final int	MARKETID_STOCK_USA_ZS   = 13014;
	public static final int	MARKETID_STOCK_XG_ZS    = 13015;
	public static final int	MARKETID_STOCK_HK    	= 9000;  //港股
	/**
	 * In each futures pair the one-level id is the L2 id plus 1: Shanghai 2010/2011, Zhengzhou
	 * 2210/2211, Dalian 2110/2111.
	 */
	public static final int	MARKETID_FUTURE_SH_1_L2 = 2011;  //上海期货1档
	public static final int	MARKETID_FUTURE_SH_L2   = 2010;  //上海期货L2
	public static final int	MARKETID_FUTURE_ZZ_L2   = 2210;  //郑州期货所数据
	public static final int	MARKETID_FUTURE_ZZ_1_L2 = 2211;  //郑州期货所数据
	public static final int	MARKETID_FUTURE_DL_L2   = 2110;  //大连期货所L2
	public static final int	MARKETID_FUTURE_DL_1_L2 = 2111;  //大连期货所L2

	public static final int	MARKETID_GD_GJS			= 31008;

	/////////////////////////////////////////////////////////////////////////////
	// 郑州 上海 大连
	public static final int	MARKETID_CZCE0		= 21003; //郑州市场
	public static final int	MARKETID_CZCE1		= 2200;  //郑州市场
	public static final int	MARKETID_CZCE2		= 21007; //郑州市场
	public static final int	MARKETID_CZCE3		= 2201;  //郑州市场
	public static final int	MARKETID_CZCE4		= 2290;  //郑州市场
	public static final int	MARKETID_CZCE5		= 2202;  //郑州市场

	public static final int	MARKETID_DCE0		= 2100;  //大连市场
	public static final int	MARKETID_DCE3		= 2190;  //大连市场
	public static final int	MARKETID_DCE4		= 21002; //大连市场
	public static final int	MARKETID_DCE5		= 21006; //大连市场
	/**
	 * MARKETID_DCE1 is 2101 and MARKETID_DCE2 is 2102, while MARKETID_DCE3 is 2190. Code that
	 * steps through the suffixes does not visit the ids in ascending order.
	 */
	public static final int	MARKETID_DCE1		= 2101;  //大连市场
	public static final int	MARKETID_DCE2		= 2102;  //大连市场

	public static final int	MARKETID_SHFE0		= 2000;  //上海期货期权市场
	public static final int	MARKETID_SHFE1		= 2001;  //上海期货期权市场
	public static final int	MARKETID_SHFE2		= 2090;  //上海期货期权市场
	public static final int	MARKETID_SHFE3		= 21001; //上海期货期权市场
	public static final int	MARKETID_SHFE4		= 21005; //上海期货期权市场
	public static final int	MARKETID_SHFE5		= 22001;
	public static final int	MARKETID_SHFE6		= 2002;


	public static final int	MARKETID_INE0		= 2400;
	public static final int	MARKETID_INE1		= 2490;

	public static final int	MARKETID_CFFEX1		= 2300;  //中金所期货期权市场
	public static final int	MARKETID_CFFEX0		= 21004; //中金所期货期权市场
	public static final int	MARKETID_CFFEX2		= 2390;  //中金所期货期权市场

	/**
	 * MARKETID_F_Options_NY and MARKETID_INE1 are both 2490, so a check against one also matches
	 * the other.
	 */
	public static final int	MARKETID_F_Options_NY		= 2490;
	public static final int	MARKETID_F_Options_GQS		= 2590;
	public static final int	MARKETID_ZS_Options_NY		= 2402;
	public static final int	MARKETID_ZS_Options_GQS		= 2502;
	public static final int	MARKETID_ZS_Options_ZJS		= 2302;


	//外盘市场ID
	public static final int	MARKETID_FUTURE_LME			= 4000;    //伦敦金属交易所
	public static final int	MARKETID_FUTURE_BLT			= 4001;    //波罗的海运费期货数据
	public static final int	MARKETID_FUTURE_ICE			= 4002;    //洲际交易所期货数据
	public static final int	MARKETID_FUTURE_IFUS		= 4100;    //洲际交易所（美国）数据
	public static final int	MARKETID_FUTURE_IFEU		= 4101;    //洲际交易所（欧洲）数据

	//美国期货市场
	public static final int	MARKETID_FUTURE_COMEX		= 5000;    //纽约商品交易所（COMEX）
	public static final int	MARKETID_FUTURE_NYME		= 5001;    //纽约商品交易所
	public static final int	MARKETID_FUTURE_NCP			= 5002;
	public static final int	MARKETID_FUTURE_CME1		= 5003;    //芝加哥商业交易所

	public static final int	MARKETID_FUTURE_CME2		= 5004;    //芝加哥商业交易所
	public static final int	MARKETID_FUTURE_CME3		= 5005;    //芝加哥商业交易所
	public static final int	MARKETID_FUTURE_CME4		= 5006;    //芝加哥商业交易所
	public static final int	MARKETID_FUTURE_CME5		= 5007;    //芝加哥商业交易所
	public static final int	MARKETID_FUTURE_CME6		= 5008;    //芝加哥商业交易所
	public static final int	MARKETID_FUTURE_CBOT		= 5009;    //芝加哥期货交易所
	public static final int	MARKETID_FUTURE_CME			= 5010;    //芝加哥商业交易所

	//其它市场
	public static final int	MARKETID_FUTURE_TOCOM		= 7000; //东京商品交易所
	public static final int	MARKETID_FUTURE_TOCOM1		= 7001; //东京商品交易所
	public static final int	MARKETID_FUTURE_MALAYSIA	= 8000; //马来西亚期货交易所
	public static final int	MARKETID_FUTURE_BMD			= 8001; //马来西亚衍生品交易所
	public static final int	MARKETID_FUTURE_SGX1		= 6001; //新加坡交易所
	public static final int	MARKETID_FUTURE_SGX2		= 6003; //新加坡交易所
	public static final int	MARKETID_FUTURE_SGX3		= 6004; //新加坡交易所
	public static final int	MARKETID_FUTURE_SGXA50		= 6002; //新加坡交易所（A50）
	public static final int	MARKETID_FUTURE_HKEX1		= 9002; //港交所
	public static final int	MARKETID_FUTURE_HKEX2		= 9003; //港交所


	public static final int	MARKETID_FUTURE_ZJS_L2  = 2310;  // 中金所
	public static final int	MARKETID_EX_MYHL			= 11000;

	/**
	 * Ids from 31001 upward form another block; MARKETID_HJX_SH (31002), MARKETID_GT_SH (31003)
	 * and MARKETID_GD_GJS (31008) above belong to the same range, so new ids here must avoid those
	 * values.
	 */
	public static final int	MARKETID_XH_C				= 31001;
	public static final int	MARKETID_XH_TME				= 31009;
	public static final int	MARKETID_XH_NFXG			=31017;
	public static final int	MRRKETID_HUAXICUN			=31013;

	public static final int	MRRKETID_WXBXG				=31026;
	public static final int	MRRKETID_DFBXG				=31050;

	public static final int	MRRKETID_ZJSLC				=31062;

	public static final int MARKETID_DZ_TJ              = 31006;
	public static final int	MARKETID_XH_TBMJ				=31043;
	public static final int	MARKETID_BHSP_TJ            = 31004;
	public static final int	MARKETID_XH_ZGQBYP			=31028;
	public static final int	MARKETID_FUTURE_TJ          = 31005;
	public static final int	MARKETID_GuoCaiXianHuo		= 31107;   // 国采现货

	//K线历史数据周期
	public static final int HISTORY_TYPE_DAY = 1;
	public static final int HISTORY_TYPE_WEEK = 2;
	public static final int HISTORY_TYPE_MONTH = 3;
	public static final int HISTORY_TYPE_5MIN = 4;
	public static final int HISTORY_TYPE_60MIN = 5;
	public static final int HISTORY_TYPE_15MIN = 6;
	public static final int HISTORY_TYPE_1MIN = 7;
	public static final int HISTORY_TYPE_3MIN = 8;
	public static final int HISTORY_TYPE_30MIN = 9;
	public static final int HISTORY_TYPE_240MIN = 10;
	public static final int HISTORY_TYPE_120MIN = 11;
	public static final int HISTORY_TYPE_10MIN = 12;
	public static final int HISTORY_TYPE_SEASON = 13;
	public static final int HISTORY_TYPE_YEAR = 14;

	//排行类型
	public static final int PBF_RANK_PRICE_UP = 0;
	public static final int PBF_RANK_5MINPRICE_UP = 1;
	public static final int PBF_RANK_ORDER_UP = 2;
	public static final int PBF_RANK_AMPLITUDE_UP = 3;
	public static final int PBF_RANK_VOLUMERATE_UP = 4;
	public static final int PBF_RANK_TURNOVER_UP = 5;
	public static final int PBF_RANK_CHANGING_UP = 6;
	public static final int PBF_RANK_PRICE_DOWN = 101;
	public static final int PBF_RANK_5MINPRICE_DOWN = 102;
	public static final int PBF_RANK_ORDER_DOWN = 103;


	public static final int	FIELD_HQ_NOWSHUI		=	400;
	public static final int	FIELD_HQ_AVERAGESHUI	=	401;		            //均价

	public static final int FIELD_HQ_XSD		= (402);


	public static final int	FIELD_HQ_STOCKTYPE			= 11;	// 股票类型，string--证券类型
	public static final int	FIELD_HQ_MARKET			    = 9;

	/**
	 * Group attributes are spaced by tens: index 10, stock 20, funds 30–33, sector index 40,
	 * warrants 50, futures 100–102, options 110/112, weighted futures index 120, overseas 130/131,
	 * stock futures 140, exchange, spot and bonds 200–205. Two codes with the same value could not
	 * be told apart.
	 */
	static public final int	GRPATTR_EXCH						=	200;	///< 证券交易所类型
	static public final int	GRPATTR_INDEX						=	10;		///< 指数类型
	static public final int	GRPATTR_BLKIDX						=	40;		///< 行业/板块指数类型
	static public final int	GRPATTR_STOCK						=	20;		///< 股票类型
	static public final int	GRPATTR_SPOT						=	204;	///< 现货类型
	static public final int	GRPATTR_METALSPOT					=	201;	///< 贵金属现货
	static public final int	GRPATTR_WARRNT						=	50;		///< 认购认沽权证
	static public final int	GRPATTR_BOND						=	202;	///< 债券
	static public final int	GRPATTR_CVBOND						=	203;	///< 可转债
	static public final int	GRPATTR_GDSFUT						=	100;	///< 商品期货
	static public final int	GRPATTR_IDXFUT						=	101;	///< 股指期货
	static public final int	GRPATTR_DEBTFUT						=	102;	///< 国债期货
	static public final int	GRPATTR_FUTOPTN						=	110;	///< 期货期权
	static public final int	GRPATTR_IDXOPTN						=	112;	///< 股指期权
	static public final int	GRPATTR_GDSFUTIDX					=	120;	///< 商品期货加权指数
    static public final int	GRPATTR_STKFUT						=	140;	///< 股票期货
	static public final int	GRPATTR_EXFUT1						=	130;	///< 国际市场期货合约
	static public final int	GRPATTR_EXFUT2						=	131;	///< 国际市场期货加权指数
	static public final int	GRPATTR_LOFTFUND					=	33;		///< LOF基金
	static public final int	GRPATTR_OPNFUND						=	32;		///< 开放式基金
	static public final int	GRPATTR_CLSFUND						=	31;		///< 封闭式基金
	static public final int	GRPATTR_ETFFUND						=	30;		///< ETF基金
	///< 伪分组
	static public final int	GRPATTR_PRCRBG						=	211;
	static public final int	GRPATTR_RATE						=	205;


	/**
	 * Five-day change 27 and FIELD_HQ_MMPFLAG 28 continue the run after amplitude 25 and
	 * price-to-book 26.
	 */
	static public final int	FIELD_HQ_5ZF				=27;	//5涨幅

	public static final int	FIELD_HQ_VREF_LOW           = (36);	//参考价格下限,double

	public static final int	FIELD_HQ_MMPFLAG			= 28;

	/**
	 * Each attribute carries a fixed string code "0" to "3" that equals its current ordinal.
	 * Reordering the constants changes ordinal() but not getValue(), so code should read the
	 * stored string rather than the ordinal.
	 */
	public enum STOCK_ATTR {
		STOCK_NORMAL("0"),
		STOCK_TAS("1"),
		STOCK_EFP("2"),
		STOCK_TL("3");

		private final String value;

		/**
		 * Stores the string code exactly as given; getValue returns this same reference.
		 */
		STOCK_ATTR(String str) {
			value = str;
		}

		public String getValue() {
			return value;
		}
	}

	//涨跌停标志所属市场
	public interface ZHANGDIE_MARKET {
		String OTHERS = "OTHERS";
		String QH = "QH";
		String QQ = "QQ";
		String WP = "WP";
		String XH = "XH";
		String ZQ = "ZQ";
	}

	//用于展示涨跌停标志
	public interface ZHANGDIE_TYPE {
		int CLEAR = 1;
		int CLOSE = 0;//封死
		int OPEN = 2;//开板
	}
}
