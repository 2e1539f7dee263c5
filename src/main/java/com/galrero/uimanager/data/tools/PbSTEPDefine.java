/*
 * Declares a flat set of named String keys with no methods, instances or mutable state; nearly all
 * of the values are short decimal numbers between "1" and "40012". The members relate to one
 * another only through their values. Some ranges step by fixed amounts, so a key can be worked out
 * from a level or an index, and a few pairs of names hold exactly the same text. Nothing has to be
 * called or set up before a constant is read.
 */
package com.galrero.uimanager.data.tools;

/**
 * Every member is a public static final String set from a literal, which makes it a compile-time
 * constant. javac copies the text into each class that reads it, so after a value changes here
 * every dependent class must be recompiled or it keeps comparing against the old text. Because the
 * values are Strings, matching needs equals on the exact characters: "63" and "063" are different
 * keys, and in String order "10" sorts before "2".
 */
public class PbSTEPDefine {

	/**
	 * The values "1" to "16" form an unbroken run. STEP_CODE holds "1", STEP_MSG "2" and STEP_FUNC
	 * "3", yet they are declared in the order 3, 2, 1, so position in this file says nothing about
	 * value. After "16" the next smallest value in the class is "40", which leaves "17" to "39"
	 * unassigned.
	 */
	public static final String STEP_FUNC = "3"; // 功能号
	public static final String STEP_MSG = "2"; // 消息号
	public static final String STEP_CODE = "1"; // 错误代码
	public static final String STEP_SESSION = "4"; // 会话
	public static final String STEP_REQUESTNO = "5"; // 请求编号
	public static final String STEP_RETURNNUM = "6"; // 返回列表数
	public static final String STEP_TOTALNUM = "7"; // 结果记录总数
	public static final String STEP_JLXH = "8"; // 结果记录序号
	public static final String STEP_QQQSJL = "9"; // 请求起始记录号
	public static final String STEP_QQFHJLS = "10"; // 请求返回记录数
	public static final String STEP_QQFHZD = "11"; // 请求返回字段
	/**
	 * STEP_TXMY, STEP_XNZB and STEP_RSZB take "12", "13" and "14". They are what keeps the stretch
	 * from "11" to "15" free of gaps.
	 */
	public static final String STEP_TXMY = "12";
	public static final String STEP_XNZB = "13";
	public static final String STEP_RSZB = "14";
	public static final String STEP_XTSJ = "15"; // 系统时间
	public static final String STEP_FWQZT = "16"; // 服务器状态
	/**
	 * "83" is a different key from the "73" shared by STEP_VERSION and STEP_BBH and from the "89"
	 * held by STEP_RISK_VERSION. Text stored under one of these keys is not found under any of the
	 * others.
	 */
	public static final String STEP_SERVER_VERSION = "83"; // 服务器版本号
	public static final String STEP_CZZD = "308";
	public static final String STEP_DLZH = "249"; // 登录账号
	public static final String STEP_CPU = "351"; // CPU信息
	/**
	 * TXDZ has no STEP_ prefix, and neither do YZBM and EMAIL further down. Those three are the
	 * only members named without it, so a search for STEP_ names alone misses them. Its "929" sits
	 * in the 9xx block beside EMAIL at "920", STEP_KHXM at "924" and YZBM at "930".
	 */
	public static final String TXDZ = "929";
	public static final String STEP_TBBZ = "119";
	public static final String STEP_IMEI = "342"; // imei
	public static final String STEP_TBBZMC = "348";
	public static final String STEP_KQBZ = "347";
	public static final String STEP_HYDM = "63"; // 合约代码
	public static final String STEP_YWJE = "209"; // 业务金额
	public static final String STEP_MMLB = "112";
	public static final String STEP_FLTSL = "151";
	public static final String STEP_HYTPSL = "539";
	public static final String STEP_HYZPSL = "540";
	public static final String STEP_YWMC = "419"; // 业务名称
	public static final String STEP_KHZT = "418"; // 客户状态
	public static final String STEP_FCJE = "494";
	public static final String STEP_HYSZ = "518"; // 合约市值
	public static final String STEP_JKCCCL = "153";
	public static final String STEP_HYGL = "762"; // 合约关联
	public static final String STEP_MYLB = "47";
	public static final String STEP_ZRFY = "498";

	public static final String STEP_XQSL = "230";
	/**
	 * The run from "323" to "328" is numbered by the trailing digit of each name plus 322.
	 * STEP_KCSXF1 is 322 + 1 = "323" and STEP_PCSXF3 is 322 + 3 = "325". The siblings declared
	 * elsewhere follow the same rule: STEP_KCSXF2 "324", STEP_PCSXF4 "326", STEP_XQSXF5 "327" and
	 * STEP_XQSXF6 "328".
	 */
	public static final String STEP_KCSXF1 = "323";
	public static final String STEP_PCSXF3 = "325";
	/**
	 * The values "161" to "169" run without a gap, spread across two places in the file. The lines
	 * here cover 161 to 168 except 164, which STEP_XDYY holds near the end. "169" belongs to
	 * STEP_ZHSX, also declared further down.
	 */
	public static final String STEP_XWH = "161";
	public static final String STEP_XDXW = "162";
	public static final String STEP_BZXX = "163";
	public static final String STEP_CJSX = "165";
	public static final String STEP_NEWMM = "166"; // 新密码
	public static final String STEP_PWDTYPE = "167"; // 密码加密类型
	public static final String STEP_ZZHBZ = "168";

	/**
	 * STEP_SXF1 ("953") is part of a run from "951" to "956" whose other members are declared
	 * further down: STEP_BZJ1 "951", STEP_DJBZJ1 "952", STEP_DJSXF1 "954", STEP_CCYK1 "955" and
	 * STEP_PCYK1 "956". Each of these names ends in 1, while the numbers themselves step by one.
	 */
	public static final String STEP_SXF1 = "953";
	public static final String STEP_GZNR = "971"; // 告知内容
	/**
	 * Shares the text "973" with STEP_XYLB, so the two names are interchangeable wherever a value
	 * is compared. A key written through one is read back through the other. Because both are
	 * compile-time constants with equal values, they cannot both appear as case labels in one
	 * switch, since Java rejects duplicate labels.
	 */
	public static final String STEP_FXXYLX = "973"; // 风险协议类型
	public static final String STEP_DQBZ = "814";
	public static final String STEP_QKSL = "334";
	public static final String STEP_DQSL = "135"; // 当前数量
	public static final String STEP_YJSL = "579";
	public static final String STEP_KQZJ = "95"; // 可取资金
	public static final String STEP_HBZYJE = "949";
	public static final String STEP_XXNR = "190"; // 信息内容
	public static final String STEP_CCSXF = "105";
	public static final String STEP_KZZD = "44"; // 扩展字段
	public static final String STEP_KCRQ = "147"; // 开仓日期
	public static final String STEP_ZCSX = "247";
	public static final String STEP_FHFS = "657";
	public static final String STEP_YHBM = "215"; // 银行编码
	public static final String STEP_JCSJ = "467";
	public static final String STEP_CJJG = "114"; // 成交价格
	public static final String STEP_CJSL = "113"; // 成交数量
	public static final String STEP_ZGF = "183";
	public static final String STEP_QFJZC = "45";
	public static final String STEP_CKEDXZ = "396";
	/**
	 * Part of a run with STEP_JCSL at "1101", STEP_JCCJJ at "1103" and STEP_JDJS at "1104". "1105"
	 * is not assigned in this class.
	 */
	public static final String STEP_JKCJJ = "1102";
	public static final String STEP_HYZRYE = "462";
	/**
	 * "7052" to "7055" are consecutive: STEP_SJS, STEP_CTSSQM, the deprecated STEP_CTSBB, and
	 * STEP_APPBB. "7056" is unassigned, and STEP_ZCXX takes "7057".
	 */
	public static final String STEP_SJS = "7052";
	public static final String STEP_HXMM = "350";
	public static final String STEP_HXRZ = "349";
	public static final String STEP_KHDBZW = "479";
	public static final String STEP_XYLX = "303"; // 协议类型
	public static final String STEP_FLDJKC = "379";
	public static final String STEP_ZFZ = "621"; // 总负债
	public static final String STEP_ZSBL = "588"; // 折算比例
	public static final String STEP_YHLX = "943";
	public static final String STEP_XYNR = "972"; // 协议内容
	public static final String STEP_HQMM = "278";
	public static final String STEP_YECXMMBZ = "217";
	public static final String STEP_CCRQ = "503";
	public static final String STEP_KHMC = "74"; // 客户名称
	public static final String STEP_QPBZ = "354";
	public static final String STEP_GDJG = "501";
	public static final String STEP_GDSL = "502";
	public static final String STEP_HBDMMC = "57"; // 货币代码名称
	public static final String STEP_ZSZ = "96"; // 总市值
	public static final String STEP_JMCL = "370";
	public static final String STEP_YWSM = "473"; // 业务说明
	public static final String STEP_FXJ = "433"; // 发行价
	public static final String STEP_YYRQ = "398";
	public static final String STEP_HBZRJE = "947";
	public static final String STEP_XQDQRQ = "521"; // 行权到期日期
	/**
	 * Each RZ key is paired with an RQ key whose value lies just above it. STEP_RZBZ and
	 * STEP_RZBZMC ("636", "637") sit before STEP_RQBZ and STEP_RQBZMC ("638", "639"). STEP_RZBL
	 * "642" precedes STEP_RQBL "643", STEP_RZBZJBL "645" precedes STEP_RQBZJBL "646", and
	 * STEP_RZYE "623" precedes STEP_RQYE "624". STEP_RZSL "589" and STEP_RZJE "590" precede
	 * STEP_RQSL "591" and STEP_RQJE "592".
	 */
	public static final String STEP_RQBZMC = "639"; // 融券标志名称
	public static final String STEP_RZBZMC = "637"; // 融资标志名称
	public static final String STEP_HBZCJE = "948";
	public static final String STEP_LJDQ = "523";
	public static final String STEP_QTFY = "185"; // 其他费用
	public static final String STEP_WJNR = "284";
	public static final String STEP_DWBZJ = "280"; // 单位保证金
	public static final String STEP_AZID = "7112"; // 安装id
	public static final String STEP_KYSL = "137";
	public static final String STEP_FZRQ = "619"; // 负债日期
	public static final String STEP_MRJJ = "136";
	public static final String STEP_XYZT = "318"; // 协议状态
	public static final String STEP_CDSJ = "516"; // 撤单时间

	public static final String STEP_CKMC = "402"; // 仓库名称
	public static final String STEP_BDBZ = "125";
	public static final String STEP_JGLB = "40"; // 价格类别
	public static final String STEP_YHDJKC = "380";
	public static final String STEP_ZJMM = "59"; // 资金密码
	public static final String STEP_HBSL = "557";
	public static final String STEP_BDLB = "289";
	public static final String STEP_XQJSF = "998"; // 行权结算费
	public static final String STEP_PBJGDM = "895";
	public static final String STEP_TJDBZ = "7154";
	public static final String STEP_JJSMC = "256";
	public static final String STEP_YABH = "905";
	public static final String STEP_XXLX = "7077";
	public static final String STEP_RZLJ = "993";
	public static final String STEP_CKDZ = "403"; // 仓库地址
	/**
	 * Unlike the numeric values around it, this value is the lowercase word "dbzdy". Any code that
	 * turns these keys into integers must handle it, because Integer.parseInt on this text throws
	 * NumberFormatException. For the same reason, a numeric range check never admits it.
	 */
	public static final String STEP_DBZDY = "dbzdy";
	public static final String STEP_ZHSX = "169";
	public static final String STEP_QKZJ = "337";
	public static final String STEP_SFQS = "974";
	public static final String STEP_GPBZ = "522";
	public static final String STEP_WCPBZ = "958";
	public static final String STEP_HYJC = "461"; // 合约简称
	public static final String STEP_XJZT = "635";
	public static final String STEP_GSZSL = "644";
	public static final String STEP_GXRQ = "575";
	public static final String STEP_LJYK = "143"; // 累计盈亏
	public static final String STEP_FDBL = "587";
	public static final String STEP_MRCB = "466"; // 买入成本
	public static final String STEP_YWRQ = "2036"; // 业务日期
	public static final String STEP_DQR = "754"; // 到期日
	public static final String STEP_QSPH = "560";
	public static final String STEP_PIN = "7161";
	public static final String STEP_ZJFYDJJE = "456";
	public static final String STEP_SJLB = "938";
	public static final String STEP_XQRQ = "520"; // 行权日期
	public static final String STEP_XXLB = "251"; // 信息类别
	/**
	 * "475" to "478" form a run made of the two XGED keys followed by the two SYED keys:
	 * STEP_XGED_SH "475", STEP_XGED_SZ "476", STEP_SYED_SH "477", STEP_SYED_SZ "478". Within each
	 * pair, the _SH name takes the lower number.
	 */
	public static final String STEP_SYED_SH = "477"; // 上海剩余额度
	public static final String STEP_FQSL = "583";
	public static final String STEP_BDKYYE = "287";
	public static final String STEP_KCPRQ = "959";
	public static final String STEP_QQHYBZ = "124";
	public static final String STEP_CJLLX = "42";
	public static final String STEP_GHF = "181"; // 过户费
	public static final String STEP_ZDCLX = "981";
	public static final String STEP_ZQMC = "513";
	public static final String STEP_DBFXMC = "511";
	public static final String STEP_DJBZJ = "468"; // 冻结保证金
	public static final String STEP_CLZT = "388"; // 处理状态
	public static final String STEP_KYKC = "367"; // 可用库存
	public static final String STEP_ZZJE = "220"; // 转账金额
	/**
	 * STEP_FAREn equals 425 + n for n from 1 to 7; for example, STEP_FARE3 is 425 + 3 = "428". The
	 * run cannot be extended in place, because "425" belongs to STEP_FYX and "433" to STEP_FXJ.
	 */
	public static final String STEP_FARE1 = "426";
	public static final String STEP_FARE2 = "427";
	public static final String STEP_FARE3 = "428";
	public static final String STEP_FARE4 = "429";
	public static final String STEP_FARE5 = "430";
	public static final String STEP_FARE6 = "431";
	public static final String STEP_FARE7 = "432";
	public static final String STEP_BWT = "7152";

	public static final String STEP_DJSL = "145"; // 冻结数量
	public static final String STEP_YPBH = "70"; // 硬盘编号
	public static final String STEP_CRJ = "442";

	public static final String STEP_JYSDBZ = "7030";
	public static final String STEP_JESHBZ = "667";
	public static final String STEP_DRKYKCXE = "961";
	public static final String STEP_JYDJQLJ = "453";
	public static final String STEP_QQZXFS = "526";
	public static final String STEP_THMS = "409";
	public static final String STEP_JKJE = "988"; // 借款金额
	public static final String STEP_QKEDXZ = "397";
	public static final String STEP_ZBRQ = "352";
	public static final String STEP_HQSL = "607"; // 还券数量
	public static final String STEP_QQBZ = "992";
	public static final String STEP_CJBH = "66"; // 成交编号
	public static final String STEP_KCZL = "366";
	public static final String STEP_ZCJE = "198";
	public static final String STEP_DRQLJZC = "450";
	public static final String STEP_BDKYGF = "286"; // 可用股份
	public static final String STEP_ZRYE = "191";
	public static final String STEP_XYGS = "975"; // 协议格式
	public static final String STEP_BDMC = "122";
	public static final String STEP_LXR = "404";
	public static final String STEP_BZJ = "152"; // 保证金
	public static final String STEP_WJBZ = "282";
	public static final String STEP_JCSL = "1101";
	public static final String STEP_YKJE = "614"; // 盈亏金额
	public static final String STEP_LSH = "383"; // 流水号
	public static final String STEP_WCBZJ = "464";
	public static final String STEP_JGBZJ = "983"; // 交割保证金
	/**
	 * The leg keys come in two blocks of three. HYLB, MMLB and JGSX are "765", "766" and "767" for
	 * LEG1, and "769", "770" and "771" for LEG2, so each LEG2 value equals its LEG1 value plus 4.
	 * "768" is not assigned in this class.
	 */
	public static final String STEP_HYLB_LEG1 = "765";
	public static final String STEP_RQYE = "624"; // 融券余额
	public static final String STEP_JPCCCL = "154";
	public static final String STEP_ZHLB = "53"; // 账户类别
	public static final String STEP_SRCCYE = "441";
	public static final String STEP_JGSX_LEG1 = "767";
	public static final String STEP_WTJG = "129"; // 委托价格
	public static final String STEP_ZQJE = "987";
	public static final String STEP_CFJ = "495";
	public static final String STEP_JKRQ = "939";
	public static final String STEP_JGXH = "175";
	public static final String STEP_KDXCSL = "330";
	public static final String STEP_MSSL = "244";
	public static final String STEP_BDJFSL = "271";
	public static final String STEP_XJBH = "634";
	public static final String STEP_CCXX = "898";
	public static final String STEP_CGZH = "205"; // 存管帐号
	public static final String STEP_CZLY = "387";
	public static final String STEP_SJWTLBMC = "128"; // 市价委托类别名称
	public static final String STEP_XQGHF = "434";
	public static final String STEP_XQKZKG = "275";
	public static final String STEP_KCJEBL = "747";
	public static final String STEP_KCDWJE = "750";
	public static final String STEP_RZYE = "623";
	public static final String STEP_GTHHBZ = "7007";
	public static final String STEP_KYQLCXE = "960";
	public static final String STEP_PJDJ = "572"; // 评级等级
	public static final String STEP_ZJYSBZJ = "451";
	public static final String STEP_JYSJGBZJ = "984"; // 交易所交割保证金
	public static final String STEP_QQHYZH = "123";
	public static final String STEP_RGRQ = "581";
	public static final String STEP_DA = "567";
	public static final String STEP_FXGZ = "573";
	public static final String STEP_HYTZSL = "538";
	public static final String STEP_ZDJE = "665";
	public static final String STEP_JDBZJ = "469"; // 解冻保证金
	/**
	 * "2000" opens the longest unbroken run in the class, every number from "2000" through "2060".
	 * It holds the order-book ladder from "2015" to "2056", with STEP_JJ at "2035" and STEP_YWRQ
	 * at "2036" splitting the ladder. After "2060" there are gaps: "2061" and "2063" are
	 * unassigned.
	 */
	public static final String STEP_SCJSJ = "2000";
	public static final String STEP_WJSSL = "146";
	public static final String STEP_YHYE = "224"; // 银行余额
	public static final String STEP_TASSL = "7093";
	public static final String STEP_YHMC = "216"; // 银行名称
	public static final String STEP_SPJ = "2006";
	public static final String STEP_MCDJCSBZJ = "455";
	public static final String STEP_SBSJ = "263";

	/**
	 * STEP_XL is "7003" and STEP_ZY is "7004". The names ending in MC sit two higher, STEP_XLMC at
	 * "7005" and STEP_ZYMC at "7006". "7001" and "7002" are taken by STEP_XTPJDJ and STEP_XTDJMC,
	 * so "7001" to "7006" are all in use.
	 */
	public static final String STEP_ZY = "7004";
	public static final String STEP_XL = "7003";
	public static final String STEP_BROKER = "344";
	public static final String STEP_YYBDM = "62";
	public static final String STEP_QSDM = "61";
	public static final String STEP_YHMM = "60";
	public static final String STEP_JYMM = "58";
	public static final String STEP_HYDMMC = "64";
	public static final String STEP_JYRQ = "248";
	/**
	 * "75" through "80" are consecutive keys declared in separate places: STEP_TRADE_DATE,
	 * STEP_LAST_TRADE_DATE "76", STEP_LAST_LOGIN_MAC "77", STEP_LAST_LOGIN_DATE "78",
	 * STEP_LAST_LOGIN_TIME "79" and STEP_LAST_LOGIN_TYPE "80".
	 */
	public static final String STEP_TRADE_DATE = "75";

	public static final String STEP_QDMC = "307";
	public static final String STEP_XYBB = "304";
	public static final String STEP_CPLX = "566";
	public static final String STEP_CDSL = "158";
	public static final String STEP_CJF = "504";
	public static final String STEP_FS = "568";

	public static final String STEP_BROKER_ID = "444";
	public static final String STEP_SCLX = "436";
	public static final String STEP_QXBZ = "7132";
	public static final String STEP_TMMZ = "569";
	public static final String STEP_JJZH = "654";
	public static final String STEP_CSMC = "400";
	public static final String STEP_DBZC = "620";
	public static final String STEP_CPZT = "937";
	public static final String STEP_BY = "2007";
	public static final String STEP_JSSBB = "187";
	public static final String STEP_JGBL = "2057"; // 价格比例

	public static final String STEP_JXSD = "2013";
	public static final String STEP_CZLX = "7149";
	public static final String STEP_FLTSZ = "615";

	public static final String STEP_CTSBB2 = "7064";

	@Deprecated
	public static final String STEP_CTSBB = "7054";
	public static final String STEP_CTSSQM = "7053";
	public static final String STEP_HQDXKL = "355";
	public static final String STEP_CTSMYBB = "7042";
	public static final String STEP_DXYZM = "357";
	public static final String STEP_BWYD = "7153";
	public static final String STEP_FKBZMC = "242";

	/**
	 * Shares the text "633" with STEP_QQZDPC. The two behave as one key in any comparison, and
	 * they cannot both be case labels in the same switch. The numbers just below belong to
	 * STEP_QHZDDC "631" and STEP_QQZDDC "632".
	 */
	public final static String STEP_ZDC = "633";

	public final static String STEP_SPED = "547";

	/**
	 * From this point many constants are written as public final static. Modifier order has no
	 * effect in Java, so these behave exactly like the public static final members.
	 */
	public final static String STEP_YHS = "180";
	public final static String STEP_CCZYK = "457"; // 持仓盈亏
	public final static String STEP_QQXQR = "276";
	public final static String STEP_QQZDDC = "632";
	public final static String STEP_QPMC = "515";
	public final static String STEP_ZYTS = "915";
	public final static String STEP_QSBZ = "613";
	public final static String STEP_JYSCJBH = "650";
	public final static String STEP_ZXBDJW = "245";// 最小变动价位
	public final static String STEP_SQED = "546";
	public final static String STEP_ZDCBH = "7026";
	public final static String STEP_RQJE = "592"; // 融券金额
	public final static String STEP_RQBZ = "638"; // 融券标志
	public final static String STEP_RZSL = "589"; // 融资数量
	public final static String STEP_FZJE = "601"; // 负债金额
	public final static String STEP_FZZT = "608"; // 负债状态
	public final static String STEP_FZSL = "602";
	public final static String STEP_JYGT = "813";
	public final static String STEP_SRJE = "493"; // 收入金额
	public final static String STEP_JSSLB = "186";
	public final static String STEP_PT = "255";
	public final static String STEP_OLDMM = "253"; // 原密码
	public final static String STEP_QZZHQR = "82";
	public final static String STEP_KMSL = "250";
	public final static String STEP_NEWYHMM = "225";
	public final static String STEP_ZJZH = "51"; // 资金账号
	public final static String STEP_LXBJ = "150";
	public final static String STEP_SXF = "182"; // 手续费
	/**
	 * For order-book levels 1 to 5, the buy price key is 2015 + 2(n − 1) and its volume key is the
	 * next number up. For example, STEP_BUY3 is 2015 + 4 = "2019" and STEP_BUY_VOLUME3 is "2020".
	 * Sell levels 1 to 5 follow the same pattern starting at "2025", ending with STEP_SELL5 at
	 * "2033" and STEP_SELL_VOLUME5 at "2034".
	 */
	public final static String STEP_BUY1 = "2015"; // 买一价
	public final static String STEP_NBJG = "535";
	public final static String STEP_JYBK = "528";
	public final static String STEP_ZFY = "472";
	public final static String STEP_FYX = "425";
	/**
	 * STEP_LOCAL_IP ("71") and STEP_LOCAL_MAC ("72") are adjacent, while STEP_LOCAL_INF sits far
	 * away at "2067". Only the first two fall inside the low two-digit range.
	 */
	public final static String STEP_LOCAL_MAC = "72";
	public final static String STEP_BZYJ = "423";
	public static final String STEP_BDGFSL = "465"; // 变动股份数量
	public final static String STEP_LOCAL_IP = "71";
	public final static String STEP_XQJG = "269";
	/**
	 * The HD_ keys use five-digit values in the 200xx range: "20009", "20012" to "20014", "20016"
	 * to "20019", "20028", "20029" and "20090" to "20092". STEP_QSXW at "20027" also falls in that
	 * range even though its name lacks HD_. As Strings, every one of these sorts after "2000" and
	 * before "2001".
	 */
	public final static String STEP_HD_CLRQ = "20012";
	public final static String STEP_DJSXF = "443";
	public final static String STEP_XQSDBZJ = "438";
	public final static String STEP_DJZJ = "94";
	public final static String STEP_WTXX = "7051";
	public final static String STEP_IP_TYPE = "7099"; // IP类型
	public final static String STEP_BBJ = "140";
	public final static String STEP_BZJ1 = "951";
	public final static String STEP_KJYLX = "488";
	public final static String STEP_FZLX2 = "603";
	public final static String STEP_DTMY = "492"; // 动态密钥
	public final static String STEP_WTSL = "130"; // 委托数量
	public final static String STEP_SCCL = "212";

	public final static String STEP_KPBZ = "117";
	public final static String STEP_RGSL = "648"; // 认购数量
	public final static String STEP_CBJ = "139"; // 成本价
	public final static String STEP_PCYK1 = "956";
	public final static String STEP_YGQKSL = "552";
	public final static String STEP_YHLXMC = "944";
	public final static String STEP_RQFZ = "978";
	public final static String STEP_TCBZ = "957";
	public final static String STEP_WTLXMC = "995";
	public final static String STEP_JYZTJE = "197";
	public final static String STEP_YQSY = "946";
	public final static String STEP_JGSL = "2058";
	public final static String STEP_KJSSL = "268";
	public final static String STEP_DTLPYXQ = "359";
	public final static String STEP_ZTMS = "688"; // 状态描述
	public final static String STEP_SRZJYE = "536";
	public final static String STEP_MCJE = "149";
	public final static String STEP_CSDM = "399";
	public final static String STEP_MRJE = "148";

	public final static String STEP_QZSJ = "2065";

	public final static String STEP_ZC_ZJZH = "88";

	public final static String STEP_HYQSPJ = "527";
	public final static String STEP_FJYSQLB = "261";

	public final static String STEP_RISK_VERSION = "89";
	public final static String STEP_LAST_LOGIN_MAC = "77"; // 最后一次登录的MAC地址
	public final static String STEP_SRFXD = "361";
	public final static String STEP_BD_FDYK_PERCENT = "1010";
	/**
	 * Shares the text "626" with STEP_JYXW, so they are one key as far as any comparison is
	 * concerned. Both cannot be case labels in one switch.
	 */
	public final static String STEP_MQHQKYZJ = "626";

	public final static String STEP_LAST_TRADE_DATE = "76"; // 上次交易日期
	public final static String STEP_BUY10 = "2045";

	public final static String STEP_DTMM = "69";
	public final static String STEP_HYLB_LEG2 = "769";

	public final static String YZBM = "930";
	/**
	 * The option-position keys take "40001" to "40012" with no gaps: DELTA 40001, GAMMA 40002,
	 * VEGA 40003, THETA 40004, RHO 40005, TIME_VALUE 40006, SZ 40007, BDCODE 40008, MARK 40009,
	 * CODE 40010, MARK_PX 40011 and LJYK 40012. They are the largest numbers in the class. In
	 * String order they fall between "40" and "41".
	 */
	public final static String STEP_QQ_TRADE_OPSITION_CODE = "40010";
	public final static String STEP_HD_QHCLZT = "20017";
	public final static String STEP_GMCJ = "7159";
	public final static String STEP_ZJHKJE = "612";
	public final static String STEP_XQDJZJ = "437";

	public final static String STEP_WTHLB = "977";
	public final static String STEP_FSRQ = "202";
	public final static String STEP_TZPZMC = "941";
	public final static String STEP_JSRQ = "201";
	public final static String STEP_YXJBSM = "300";
	public final static String STEP_CCYK1 = "955";
	public final static String STEP_XGED = "541";

	public final static String STEP_BDGFKY = "301";
	public final static String STEP_CKDXKL = "358";
	public static final String STEP_TSLB = "223";
	public final static String STEP_FDYK = "141"; // 浮动盈亏
	public final static String STEP_RZHYYK = "628";
	public final static String STEP_BDDM = "121";
	public final static String STEP_KYBZJ = "111";
	public final static String STEP_JSJM = "486";

	public final static String STEP_YZYWZTSM = "211";
	public final static String STEP_WTRQ = "160";
	public final static String STEP_DXTZ = "420";
	public final static String STEP_YWDM = "208"; // 业务代码
	public final static String STEP_TXBZ = "480";
	public final static String STEP_ZCZH = "460";
	public final static String STEP_YXQLX = "41";
	public final static String STEP_GTBZJ = "7048";
	public final static String STEP_JMRL = "369";
	/**
	 * Shares the text "625" with STEP_KHKJE. Either name reads and writes the same key, and both
	 * cannot appear as case labels in one switch.
	 */
	public final static String STEP_XJHKKYZJ = "625";
	public final static String STEP_TSXXLB = "7144";
	public final static String STEP_ZQZH = "529";
	public final static String STEP_QZQRBZ = "7165";
	/**
	 * Shares the text "313" with STEP_QSSJ. A value stored under one name is found under the
	 * other, and a switch cannot use both as labels.
	 */
	public final static String STEP_LHQSSJ = "313";

	/**
	 * "560" to "565" run without gaps across several declarations: STEP_QSPH "560", STEP_PHSL
	 * "561", STEP_SGJG "562", the two SG keys here, and STEP_FXRQ "565".
	 */
	public static final String STEP_SGSX = "563";
	public static final String STEP_SGXX = "564";
	public final static String STEP_SQMC = "543";
	public final static String STEP_FXLB = "108";
	public final static String STEP_LOGIN_FLAG = "86";
	public final static String STEP_DRRZWTSL = "593";
	public final static String STEP_HYXGSL = "537";
	public final static String STEP_MRED = "320";
	public final static String STEP_RQSL = "591";

	public static final String STEP_SGJG = "562";

	public final static String STEP_KHH = "50";
	public final static String STEP_JSJ = "2009";
	public final static String STEP_CJRQ = "173";
	public final static String STEP_FXD = "345";
	public final static String STEP_BD_SRFXD = "1006";
	public final static String STEP_JJC = "374";
	public final static String STEP_WTZHLX = "683";
	public final static String STEP_QSSL = "332";
	public final static String STEP_DRQLJSR = "447";
	public final static String STEP_SYED_SZ = "478";
	public final static String STEP_ZCCL = "2002";

	public final static String STEP_QLJ = "285";
	public final static String STEP_DTJ = "2011";
	public final static String STEP_UNIQUE_ID = "445";
	public final static String STEP_TZFSRQ = "239";
	public final static String STEP_ZBZJ = "448";
	public final static String STEP_XHDJKC = "376";
	public final static String STEP_MRBZJ = "449";
	public final static String STEP_MYBH = "491";
	public final static String STEP_KZXCSL = "329";
	public final static String STEP_JSXF = "471";
	public final static String STEP_YLXX = "90";
	/**
	 * Shares the text "107" with STEP_JYGT_CTP, so the two are interchangeable in comparisons and
	 * cannot both be switch labels. STEP_BD_JYSFXD, at "1005", is a separate key.
	 */
	public final static String STEP_JYSFXD = "107";
	public final static String STEP_SFFS = "655";
	public final static String STEP_LAST_LOGIN_TYPE = "80";
	public final static String STEP_HZQSL = "509";
	public final static String STEP_FKBZ = "241";
	public final static String STEP_JGSX_LEG2 = "771";
	public final static String STEP_BDGFYE = "302";
	public final static String STEP_BUY_VOLUME4 = "2022";
	public final static String STEP_ZYMRED = "534";
	public static final String STEP_QSMC = "115"; // 券商名称
	public static final String STEP_BUY2 = "2017";// 买二价
	public static final String STEP_BDBZMC = "126";
	public static final String STEP_BUY_VOLUME2 = "2018";
	public final static String STEP_CFHY1 = "786";
	public final static String STEP_BUY_VOLUME1 = "2016";
	public final static String STEP_JSF = "435";

	public static final String STEP_ZXSD = "2012";
	public final static String STEP_HYYE = "463";
	public final static String STEP_HYZTMC = "990";
	/**
	 * "258" lies outside the "76" to "80" block that holds the other LAST_ keys. It sits next to
	 * STEP_LAST_LOGIN_IP at "257", which is also outside that block.
	 */
	public static final String STEP_LAST_LGOIN_TIMES = "258";
	public final static String STEP_BUY_VOLUME6 = "2038";
	public final static String STEP_CFHYMC1 = "791";
	public static final String STEP_JCCJJ = "1103";

	public final static String STEP_ZHZTMC = "531";
	public final static String STEP_CKL = "375";

	public final static String STEP_CKDM = "401";
	public final static String STEP_XQCLZ = "274";
	public final static String STEP_MMLBMC = "270";
	public final static String STEP_JYGT_CTP = "107";
	public final static String STEP_JYXW = "626";
	public static final String STEP_NYJYSJ = "970";
	public final static String STEP_LXDH = "414"; // 联系电话
	public final static String STEP_LOCAL_INF = "2067";
	public static final String STEP_THDH = "410";
	public static final String STEP_HBDM = "56";
	/**
	 * This key has five digits, "10011", while the other BD_ keys fall within "1001" to "1010" or
	 * "1106" to "1109". In String order "10011" sorts after "1001" and before "1002", so a
	 * text-sorted listing places it among the four-digit BD_ keys.
	 */
	public final static String STEP_BD_HYSC = "10011";
	public static final String STEP_JGSM = "226";
	public static final String STEP_BUY7 = "2039";
	public static final String STEP_YZYWBZ = "206";
	public static final String STEP_MMLB_LEG1 = "766";
	public static final String STEP_ZQLB = "549";

	public final static String STEP_CCFDYK = "101";

	public final static String STEP_THMM = "406";
	public static final String STEP_TJDCS = "7151";
	public static final String STEP_SELL4 = "2031";
	public final static String STEP_WZ = "7045";
	public final static String STEP_TZJE2 = "439";
	public final static String STEP_FZLX = "340";

	public static final String STEP_TZFS = "7046";

	public static final String STEP_ZDJ = "2005";
	public static final String STEP_MMLB_LEG2 = "770";
	public static final String STEP_SELL5 = "2033";
	public static final String STEP_SELL_VOLUME1 = "2026";
	public final static String STEP_XQSXF5 = "327";
	public final static String STEP_CFHYMC2 = "792";
	public final static String STEP_SJWTLB = "127";
	public final static String STEP_CCDCYK = "505";
	public final static String STEP_SELL_VOLUME3 = "2030";
	public final static String STEP_JYGF = "470";
	public final static String STEP_FXCPBZ = "672";
	public final static String STEP_DWC = "46";
	public final static String STEP_JZCBZ = "742";
	public final static String STEP_FXRQ = "565";
	public final static String STEP_QHQY = "7129";
	public final static String STEP_BUY3 = "2019";
	public final static String STEP_ZXCJL = "43"; // 最新成交量
	public final static String STEP_BUY_VOLUME9 = "2044";
	public final static String STEP_DBZTMC = "586";
	public final static String STEP_YZYWZT = "210";
	public final static String STEP_PHSL = "561";
	public final static String STEP_ZBFY = "497";
	public final static String STEP_JYJSF1 = "997";
	public final static String STEP_FHJE = "338";
	public final static String STEP_SELL_VOLUME5 = "2034";
	public final static String STEP_URL = "7150";
	public final static String STEP_DSSSJ = "968";
	public static final String STEP_PCL = "507";

	public static final String STEP_HYLXMC = "991";
	public final static String STEP_DRMRKCXE = "964";
	public final static String STEP_JSDCXLB = "229";
	public final static String STEP_ZDCMC = "982";
	public final static String STEP_CCLX = "985";
	public static final String STEP_ZSPJ = "524";

	public final static String STEP_XJZC = "110";
	public final static String STEP_WTFS = "415";
	public static final String STEP_ZQDM = "512";
	public final static String STEP_ZTJ = "2010";

	public final static String STEP_SQLX = "542";

	public final static String STEP_XTPJDJ = "7001";
	public final static String STEP_BZJQK = "319";
	public final static String STEP_JYSGFH = "519";
	public final static String STEP_CCDSYK = "103";
	public final static String STEP_ZDJC = "999";
	public final static String STEP_YWLX = "422"; // 业务类型
	public static final String STEP_SELL_VOLUME8 = "2052";
	public final static String STEP_YHZH = "214";
	public static final String STEP_BUY9 = "2043";
	public static final String STEP_JGBZ = "174"; // 价格标志
	public final static String STEP_ZGJ = "2004";
	public final static String STEP_XTZT = "84";
	public final static String STEP_BD_QQSZ = "1108";
	public final static String STEP_HQZH = "277";
	public final static String STEP_ZYJE = "106";
	public final static String STEP_PJMC = "574";
	public final static String STEP_FY3 = "424";
	public final static String STEP_LAST_LOGIN_DATE = "78";
	public static final String STEP_BUY5 = "2023";
	public static final String STEP_ICCID = "7104";
	public final static String STEP_JYJE = "659";
	public final static String STEP_XYZTMC = "306";
	public final static String STEP_BD_SZQY = "1109";
	public final static String STEP_SELL3 = "2029";

	public final static String STEP_CZXTBB = "7010";
	public static final String STEP_MMC = "2062";
	public static final String STEP_XYLB = "973";
	public static final String STEP_BD_CCSZ = "1003";

	public final static String STEP_SELL_VOLUME6 = "2048";

	public final static String STEP_HYLB = "131";
	public final static String STEP_KYZCCXE = "962";

	/**
	 * Levels 6 to 10 continue the ladder after "2035" and "2036". The buy price key for level n is
	 * 2037 + 2(n − 6), so STEP_BUY8 is 2037 + 4 = "2041" and its volume is "2042". The sell price
	 * key is 2047 + 2(n − 6), so STEP_SELL10 is 2047 + 8 = "2055" and STEP_SELL_VOLUME10 is
	 * "2056".
	 */
	public static final String STEP_BUY6 = "2037";
	public final static String STEP_JYLB = "265";
	public final static String STEP_RGDM = "647";
	public final static String STEP_WTLX = "994";
	public final static String STEP_BUY8 = "2041";

	/**
	 * "7067" to "7070" are consecutive: STEP_MBWTLX, STEP_MBWTBH "7068", STEP_MBWTNR "7069" and
	 * STEP_MBWTDA "7070".
	 */
	public final static String STEP_MBWTLX = "7067";
	public static final String STEP_QHZDDC = "631";
	public static final String STEP_MBWTNR = "7069";

	public final static String STEP_XQLB = "273";
	public final static String STEP_QSJE = "177";
	public final static String STEP_KHKJE = "625";
	public final static String STEP_FXBSLB = "233";

	public final static String STEP_LAST_LOGIN_TIME = "79";

	public final static String STEP_TZNR = "243";
	public final static String STEP_SELL8 = "2051";
	public static final String STEP_YHTHR = "411";
	public static final String STEP_QQ_TRADE_OPSITION_SZ = "40007";
	public final static String STEP_BUY_VOLUME5 = "2024";
	public static final String STEP_BUY_VOLUME3 = "2020";
	public static final String STEP_ZXJG = "7024";
	public static final String STEP_THR = "413";
	public static final String STEP_TH = "570";
	public static final String STEP_THZL = "405";
	public final static String STEP_FHXX = "222";
	public final static String STEP_TOKEN = "7043";
	public final static String STEP_RQYK = "629";
	public final static String STEP_TXNR = "481";
	public final static String STEP_YHMMBZ = "219";
	public final static String STEP_ZCXX = "7057";
	public final static String STEP_CJSJ = "116"; // 成交时间
	public final static String STEP_DBFX = "510";
	public final static String STEP_BDZTMC = "554";
	public final static String STEP_FXBSMC = "234";
	public static final String STEP_XYBH = "231"; // 协议编号
	public final static String STEP_ZDXE = "664";
	public final static String STEP_TZFSSJ = "240";
	public final static String STEP_TZCJRQ = "235";

	public final static String STEP_JPCWTL = "155";

	public final static String STEP_BDDMLB = "331";
	public final static String STEP_FXLBMC = "109";
	public final static String STEP_HD_QHZH = "20014";

	public final static String STEP_HD_XTZZBH = "20019";
	public static final String STEP_BDBDXH = "7008";
	public final static String STEP_BD_FDYK = "1002";
	public final static String STEP_DRRQWTSL = "595";
	public static final String STEP_QQ_TRADE_OPSITION_MARK = "40009";
	public final static String STEP_MMLBSM = "134";
	public final static String STEP_WTZT = "156";
	public static final String STEP_QQ_TRADE_OPSITION_DELTA = "40001";
	public final static String STEP_XXID = "7162";
	public static final String STEP_QSF = "184";
	public final static String STEP_YCBS = "7040";
	public static final String STEP_QRBZ = "362";
	public static final String STEP_ZXJGMC = "7025";
	public final static String STEP_HD_CLSJ = "20013";

	public final static String STEP_HKJE = "618";
	public final static String STEP_DZRQ = "580";
	public final static String STEP_KCJJ = "381";
	public static final String STEP_QQ_TRADE_OPSITION_MARK_PX = "40011";
	public static final String STEP_QQ_TRADE_OPSITION_BDCODE = "40008";
	public static final String STEP_QQ_TRADE_OPSITION_THETA = "40004";

	public final static String STEP_HD_KHBS_HS = "20091";
	public static final String STEP_MBWTBH = "7068";
	public final static String STEP_HD_QHZJMM = "20016";

	public static final String STEP_FSSL = "508";
	public final static String STEP_WTSJ = "159";
	public final static String STEP_WTZL = "517";

	public static final String STEP_FHSL = "336";
	public static final String STEP_BUY_VOLUME7 = "2040";
	public final static String STEP_ZHFX = "784";

	public static final String STEP_APPBB = "7055";
	public final static String STEP_BD_ZSZY = "1008";
	public final static String STEP_BD_JYSFXD = "1005";
	public final static String STEP_BDQKSL = "551";

	/**
	 * From here to the end of the class, declarations run in ASCII order of name: EMAIL first,
	 * then STEP_BBH through STEP_ZZRQ. In that ordering "_" sorts after letters and digits, so
	 * STEP_BDZT comes before STEP_BD_HYDM and STEP_SELL9 before STEP_SELL_VOLUME10. The
	 * declarations above follow no such order.
	 */
	public static final String EMAIL = "920";
	/**
	 * Shares the text "73" with STEP_VERSION. Either name reads and writes the same key, and both
	 * cannot be case labels in one switch.
	 */
	public static final String STEP_BBH = "73";
	public static final String STEP_BDSDSL = "550";
	public static final String STEP_BDZQXTBZ = "760";
	public static final String STEP_BDZT = "553";
	/**
	 * The four-digit BD_ keys fill "1001" to "1008" plus "1010", held by STEP_BD_FDYK_PERCENT,
	 * which leaves "1009" unassigned. They then resume at "1106" to "1109", just after STEP_JDJS
	 * at "1104"; "1105" is free.
	 */
	public static final String STEP_BD_HYDM = "1001";
	public static final String STEP_BD_HYSZ = "1004";
	public static final String STEP_BD_JZCZT = "1007";
	public static final String STEP_BD_RISK = "1107";
	public static final String STEP_BD_TOTAL_MONEY = "1106";
	public static final String STEP_BUY4 = "2021";
	public static final String STEP_BUY_VOLUME10 = "2046";
	public static final String STEP_BUY_VOLUME8 = "2042";
	public static final String STEP_CCCB = "144";
	public static final String STEP_CCL = "2008";
	public static final String STEP_CFBZ = "558";
	public static final String STEP_CFHY2 = "787";
	public static final String STEP_CJHSL = "176";
	public static final String STEP_CJHZJYE = "178";
	public static final String STEP_CJJE = "133";
	public static final String STEP_CJJJ = "487";
	public static final String STEP_CJZL = "514";
	public static final String STEP_CP = "254";
	public static final String STEP_CWBZ = "897";
	public static final String STEP_CXBZ = "979";
	public static final String STEP_CXZJLB = "392";
	public static final String STEP_CZBZ = "500";
	public static final String STEP_CZSL = "335";
	public static final String STEP_DBZT = "585";
	public static final String STEP_DCFXD = "343";
	public static final String STEP_DCPCYK = "506";
	public static final String STEP_DJBZJ1 = "952";
	public static final String STEP_DJSXF1 = "954";
	public static final String STEP_DLLB = "67";
	public static final String STEP_DLZD = "980";
	public static final String STEP_DQBZJJE = "322";
	public static final String STEP_DQBZJL = "321";
	public static final String STEP_DQRXTBZ = "759";
	public static final String STEP_DRCRJ = "446";
	public static final String STEP_DRRQCJJE = "600";
	public static final String STEP_DRRQCJSL = "599";
	public static final String STEP_DRRQWTJE = "596";
	public static final String STEP_DRRZCJJE = "598";
	public static final String STEP_DRRZCJSL = "597";
	public static final String STEP_DRRZWTJE = "594";
	public static final String STEP_DTKC = "368";
	public static final String STEP_DTMMLB = "68";
	public static final String STEP_DXTSXX = "356";
	public static final String STEP_DZXYLB = "305";
	public static final String STEP_FJYSQLBMC = "264";
	public static final String STEP_FSJE = "382";
	public static final String STEP_FSSJ = "203";
	public static final String STEP_FXFSMC = "989";
	public static final String STEP_FXJG = "582";
	public static final String STEP_FZLL = "604";
	public static final String STEP_FZMC = "341";
	public static final String STEP_FZZTMC = "609";
	public static final String STEP_GDH = "52";
	public static final String STEP_GZBZ = "919";
	public static final String STEP_HD_AUTH_TOKEN = "20092";
	public static final String STEP_HD_QHBZXX = "20018";
	public static final String STEP_HD_TOKEN = "20028";
	public static final String STEP_HD_TOKEN_KEY = "20090";
	public static final String STEP_HD_TRADENODE = "20029";
	public static final String STEP_HD_ZCZJMM = "20009";
	public static final String STEP_HKBJ = "605";
	public static final String STEP_HKLX = "606";
	public static final String STEP_HYDMQC = "132";
	public static final String STEP_HYDMXTBZ = "761";
	public static final String STEP_HYLBMC = "474";
	public static final String STEP_HZFX = "384";
	public static final String STEP_HZFXMC = "385";
	public static final String STEP_HZJE = "390";
	public static final String STEP_HZJYE = "395";
	public static final String STEP_HZLB = "616";
	public static final String STEP_HZSL = "617";
	public static final String STEP_HZZTMC = "386";
	/**
	 * STEP_IMEI_NEW ("7111") and STEP_IMEI ("342") are two different keys. Code that reads one
	 * will not see a value stored under the other. "7111" sits between STEP_TZBT "7110" and
	 * STEP_AZID "7112".
	 */
	public static final String STEP_IMEI_NEW = "7111";
	public static final String STEP_IMSI = "1000";
	public static final String STEP_INITFLAG = "213";
	public static final String STEP_JCR = "371";
	public static final String STEP_JDJE = "459";
	public static final String STEP_JDJS = "1104";
	public static final String STEP_JJ = "2035";
	public static final String STEP_JJDM = "653";
	public static final String STEP_JJFXDJ = "663";
	public static final String STEP_JJGS = "652";
	public static final String STEP_JJGSMC = "660";
	public static final String STEP_JJJZ = "661";
	public static final String STEP_JJMC = "658";
	public static final String STEP_JJR = "373";
	public static final String STEP_JKJ = "2003";
	public static final String STEP_JSD = "360";
	public static final String STEP_JSDBZ = "7027";
	public static final String STEP_JSJE = "272";
	public static final String STEP_JSJG = "2066";
	public static final String STEP_JSSL = "333";
	public static final String STEP_JSSNR = "188";
	public static final String STEP_JTC = "372";
	public static final String STEP_JYDJJE = "195";
	public static final String STEP_JYJDJE = "196";
	public static final String STEP_JYJSF = "996";
	public static final String STEP_JYLX = "389";
	public static final String STEP_JZC = "630";
	public static final String STEP_JZRQ = "610";
	public static final String STEP_KCSXF2 = "324";
	public static final String STEP_KHBZJ = "393";
	public static final String STEP_KHJB = "259";
	public static final String STEP_KHXM = "924";
	public static final String STEP_KPBZMC = "118";
	public static final String STEP_KSDSL = "267";
	public static final String STEP_KXQSL = "262";
	public static final String STEP_KYZJ = "93";
	public static final String STEP_KZYHBYE = "950";
	public static final String STEP_LAST_LOGIN_IP = "257";
	public static final String STEP_LOGIN_INFO = "81";
	public static final String STEP_LSXH = "200";
	public static final String STEP_MBWTDA = "7070";
	public static final String STEP_MCCSBZJ = "452";
	public static final String STEP_MD5 = "283";
	public static final String STEP_OLDJYMM = "2064";
	public static final String STEP_PCDSYK = "104";
	public static final String STEP_PCFDYK = "102";
	public static final String STEP_PCSXF4 = "326";
	public static final String STEP_PJBT = "571";
	public static final String STEP_PJLX = "576";
	public static final String STEP_PZDM = "364";
	public static final String STEP_PZMC = "365";
	public static final String STEP_QCQY = "99";
	public static final String STEP_QCYE = "92";
	public static final String STEP_QLCCCXE = "963";
	public static final String STEP_QQZDPC = "633";
	public static final String STEP_QQ_TRADE_OPSITION_GAMMA = "40002";
	public static final String STEP_QQ_TRADE_OPSITION_LJYK = "40012";
	public static final String STEP_QQ_TRADE_OPSITION_RHO = "40005";
	public static final String STEP_QQ_TRADE_OPSITION_TIME_VALUE = "40006";
	public static final String STEP_QQ_TRADE_OPSITION_VEGA = "40003";
	public static final String STEP_QSJGDM = "311";
	public static final String STEP_QSLX = "312";
	public static final String STEP_QSRQ = "171";
	public static final String STEP_QSSJ = "313";
	public static final String STEP_QSXW = "20027";
	public static final String STEP_QXLB = "7131";
	public static final String STEP_RQBL = "643";
	public static final String STEP_RQBZJBL = "646";
	public static final String STEP_RQSZ = "627";
	public static final String STEP_RZBL = "642";
	public static final String STEP_RZBZ = "636";
	public static final String STEP_RZBZJBL = "645";
	public static final String STEP_RZJE = "590";
	public static final String STEP_SCDM = "54";
	public static final String STEP_SCMC = "55";
	public static final String STEP_SDFX = "252";
	public static final String STEP_SELL1 = "2025";
	public static final String STEP_SELL10 = "2055";
	public static final String STEP_SELL2 = "2027";
	public static final String STEP_SELL6 = "2047";
	public static final String STEP_SELL7 = "2049";
	public static final String STEP_SELL9 = "2053";
	public static final String STEP_SELL_VOLUME10 = "2056";
	public static final String STEP_SELL_VOLUME2 = "2028";
	public static final String STEP_SELL_VOLUME4 = "2032";
	public static final String STEP_SELL_VOLUME7 = "2050";
	public static final String STEP_SELL_VOLUME9 = "2054";
	public static final String STEP_SJHM = "281";
	public static final String STEP_SJJG = "482";
	public static final String STEP_SJSJHM = "7103";
	public static final String STEP_SQRQ = "227";
	public static final String STEP_SQSJ = "228";
	public static final String STEP_SQSSJ = "966";
	public static final String STEP_SQZT = "544";
	public static final String STEP_SQZTMC = "545";
	public static final String STEP_SSBZ = "556";
	public static final String STEP_SXRQ = "314";
	public static final String STEP_SZED = "559";
	public static final String STEP_TASJJ = "7094";
	public static final String STEP_THBH = "668";
	public static final String STEP_THZTMC = "412";
	public static final String STEP_TSXX = "7143";
	public static final String STEP_TZBT = "7110";
	public static final String STEP_TZBZ = "525";
	public static final String STEP_TZCJSJ = "236";
	public static final String STEP_TZJE = "339";
	public static final String STEP_TZPZ = "940";
	public static final String STEP_TZQDLB = "237";
	public static final String STEP_TZQDMC = "238";
	public static final String STEP_TZQX = "942";
	public static final String STEP_TZQXMC = "945";
	public static final String STEP_TZXH = "232";
	public static final String STEP_TZZDQR = "936";
	public static final String STEP_TZZFL = "935";
	public static final String STEP_TZZMC = "279";
	public static final String STEP_TZZZH = "490";
	public static final String STEP_VERSION = "73";
	public static final String STEP_WTBH = "65";
	public static final String STEP_WTDJJE = "458";
	public static final String STEP_WTDJZJ = "7009";
	public static final String STEP_WTJE = "656";
	public static final String STEP_WTSX = "246";
	public static final String STEP_WTXTH = "120";
	public static final String STEP_WTZTMC = "157";
	public static final String STEP_XDYY = "164";
	public static final String STEP_XGED_SH = "475";
	public static final String STEP_XGED_SZ = "476";
	public static final String STEP_XGMMTS = "87";
	public static final String STEP_XLMC = "7005";
	public static final String STEP_XQCLYXJB = "288";
	public static final String STEP_XQSXF6 = "328";
	public static final String STEP_XQYFJE = "484";
	public static final String STEP_XQYFSL = "483";
	public static final String STEP_XTDJMC = "7002";
	public static final String STEP_XTZTMC = "85";
	public static final String STEP_XWLB = "879";
	public static final String STEP_XXNRGS = "189";
	public static final String STEP_XXWZD = "7041";
	public static final String STEP_XYJYR = "363";
	public static final String STEP_XYQSBZ = "976";
	public static final String STEP_YHFZXDM = "353";
	public static final String STEP_YJ = "179";
	public static final String STEP_YJFX = "440";
	public static final String STEP_YPFQ = "485";
	public static final String STEP_YWBZ = "421";
	public static final String STEP_YXRQ = "315";
	public static final String STEP_YZFS = "489";
	public static final String STEP_YZLSH = "221";
	public static final String STEP_YZYWSM = "207";
	public static final String STEP_ZCCXE = "965";
	public static final String STEP_ZDXH_MOBILE = "7038";
	public static final String STEP_ZHBH = "781";
	public static final String STEP_ZHCLBM = "757";
	public static final String STEP_ZHCLBZJ = "783";
	public static final String STEP_ZHCLLX = "764";
	public static final String STEP_ZHCLMC = "758";
	public static final String STEP_ZHDM = "649";
	public static final String STEP_ZHDQCFTS = "763";
	public static final String STEP_ZHFXMC = "785";
	public static final String STEP_ZHGXSJ = "2014";
	public static final String STEP_ZHHM = "417";
	public static final String STEP_ZHJB = "530";
	public static final String STEP_ZHLX = "416";
	public static final String STEP_ZJDJJE = "193";
	public static final String STEP_ZJHBBZ = "394";
	public static final String STEP_ZJHKRQ = "611";
	public static final String STEP_ZJHM = "310";
	public static final String STEP_ZJJDJE = "194";
	public static final String STEP_ZJKYJE = "192";
	public static final String STEP_ZJLX = "407";
	public static final String STEP_ZJLXMC = "309";
	public static final String STEP_ZJMC = "532";
	public static final String STEP_ZJMMBZ = "218";
	public static final String STEP_ZJSJ = "499";
	public static final String STEP_ZJSSJ = "969";
	public static final String STEP_ZJYE = "91";
	public static final String STEP_ZJZCZZ = "98";
	public static final String STEP_ZJZT = "199";
	public static final String STEP_ZLCBL = "2059";
	public static final String STEP_ZLCSL = "2060";
	public static final String STEP_ZQGFYE = "266";
	public static final String STEP_ZQLBMC = "548";
	public static final String STEP_ZQRQ = "986";
	public static final String STEP_ZQSC = "651";
	public static final String STEP_ZQSL = "578";
	public static final String STEP_ZQSZ = "142";
	public static final String STEP_ZSJ = "2001";
	public static final String STEP_ZSJG = "496";
	public static final String STEP_ZSSSJ = "967";
	public static final String STEP_ZSXS = "640";
	public static final String STEP_ZXDJBZJ = "454";
	public static final String STEP_ZXJ = "138";
	public static final String STEP_ZXRQ = "316";
	public static final String STEP_ZXSJ = "317";
	public static final String STEP_ZYBZJ = "346";
	public static final String STEP_ZYDJKC = "378";
	public static final String STEP_ZYKC = "377";
	public static final String STEP_ZYMC = "7006";
	public static final String STEP_ZZC = "97";
	/**
	 * Nothing in the language or in this class rejects a second name with a value already in use,
	 * and several pairs here already share one. Each new value should therefore be checked against
	 * every existing one. A new name should also be placed in its ASCII slot if this block is to
	 * stay sorted.
	 */
	public static final String STEP_ZZRQ = "172";
}
