/*
 * Holds the integer keys that name the fields of trade requests and replies, one public static int
 * per field, grouped under headings by the query or operation that uses them. The numbers do not
 * follow declaration order, so to find a free key or check for a clash, scan every value rather
 * than the neighbouring lines. No field is declared final, so each is a shared mutable static
 * rather than a compile-time constant. A runtime assignment changes the key for every reader, and
 * none of these names can serve as a switch case label.
 */
package com.galrero.tradeModule.Data;

/**
 * 交易JSON字段定义
 */
public class PbTradeJsonDef {

    /**
     * Values 1 through 12 form one contiguous run covering the reply code and message, function
     * number, session, request sequence, record counts, paging by start record and count, the
     * returned-field list and the communication key. No field in this class takes a value from 13
     * to 49; the next declared key is 213.
     */
    public static int JSON_CODE = 1;        //返回代码
    public static int JSON_MSG = 2;         //返回消息
    public static int JSON_FUNC = 3;        //功能号
    public static int JSON_SESSION = 4;     //SESSIONID
    public static int JSON_REQUESTNO = 5;   //请求序列号
    public static int JSON_RETURNNUM = 6;   //本次请求的返回记录数
    public static int JSON_TOTALNUM = 7;    //总记录数
    public static int JSON_JLXH = 8;        //记录序号
    public static int JSON_QQQSJL = 9;      //起始记录
    public static int JSON_QQFHJLS = 10;    //返回记录数
    public static int JSON_QQFHZD = 11;     //返回字段
    public static int JSON_TXMY = 12;       //通信密钥
    /**
     * Keys 213 to 216 are declared before 212, which sits on the market-parameter line just below,
     * so declaration order is no guide to numeric order here.
     */
    public static int JSON_INITFLAG = 213;  //初始化标志
    public static int JSON_YHZH = 214;      //用户帐号
    public static int JSON_YHBM = 215;      //用户类别
    public static int JSON_YHMC = 216;      //用户名称
    public static int JSON_SCCL = 212;      //市场参数
    /**
     * The account-identity block runs from 50 to 57, but 50 and 51 are declared after 52 to 57.
     * Values 58 to 61 follow out of order as well.
     */
    public static int JSON_GDH = 52;        //股东号
    public static int JSON_ZHLB = 53;       //账户类别
    public static int JSON_SCDM = 54;       //市场代码
    public static int JSON_SCMC = 55;       //市场名称
    public static int JSON_HBDM = 56;       //货币代码
    public static int JSON_HBDMMC = 57;     //货币代码名称
    public static int JSON_ZJZH = 51;       //资金帐号
    public static int JSON_KHH = 50;        //客户号
    public static int JSON_QSDM = 61;       //清算代码
    public static int JSON_YHMM = 60;       //用户密码
    public static int JSON_JYMM = 58;       //交易密码（母密码、资金密码）
    public static int JSON_ZJMM = 59;       //资金密码（子密码）
    public static int JSON_YYBDM = 62;      //营业部代码
    public static int JSON_HYDM = 63;       //会员代码
    public static int JSON_HYDMMC = 64;     //会员代码名称
    public static int JSON_WTBH = 65;       //委托编号
    public static int JSON_CJBH = 66;       //成交编号
    public static int JSON_DLLB = 67;       //登陆类别
    public static int JSON_DTMMLB = 68;     //动态密码类别
    public static int JSON_DTMM = 69;       //动态密码
    /**
     * This field has no description of its own, but its number, 70, fills the gap between the
     * dynamic-password key at 69 and the local IP key at 71.
     */
    public static int JSON_YPBH = 70;
    public static int JSON_LOCAL_IP = 71;   //本机IP
    public static int JSON_LOCAL_MAC = 72;  //本机MAC地址
    public static int JSON_VERSION = 73;    //接口版本号
    public static int JSON_KHMC = 74;
    public static int JSON_TRADE_DATE = 75;
    public static int JSON_LAST_TRADE_DATE = 76;
    public static int JSON_LAST_LOGIN_MAC = 77;
    public static int JSON_LAST_LOGIN_DATE = 78;
    public static int JSON_LAST_LOGIN_TIME = 79;
    public static int JSON_LAST_LOGIN_TYPE = 80;
    public static int JSON_LOGIN_INFO = 81;
    public static int JSON_QZZHQR = 82;
    public static int JSON_SERVER_VERSION = 83;
    public static int JSON_XTZT = 84;       //系统状态
    public static int JSON_XTZTMC = 85;     //系统状态名称
    public static int JSON_LOGIN_FLAG = 86; //登录标志
    public static int JSON_XGMMTS = 87;     //修改密码天数
    /**
     * Keys 88 to 90 are declared in descending order. The balance block that follows runs 92 to
     * 99, and the balance key 91 appears only after 99.
     */
    public static int JSON_YLXX = 90;       //预留信息
    public static int JSON_RISK_VERSION = 89; //风险文件版本
    public static int JSON_ZC_ZJZH = 88;
    public static int JSON_QCYE = 92;       //前次余额
    public static int JSON_KYZJ = 93;       //可用资金
    public static int JSON_DJZJ = 94;        //冻结资金
    public static int JSON_KQZJ = 95;       //可取资金
    public static int JSON_ZSZ = 96;        //总市值
    public static int JSON_ZZC = 97;      //总资产
    public static int JSON_ZJZCZZ = 98;
    public static int JSON_QCQY = 99;       //权益
    public static int JSON_ZJYE = 91;       //资金余额
    /**
     * The transfer and bank-security block uses 198 to 203 and 205 to 211, with 205 declared last.
     * No field in this class takes 204.
     */
    public static int JSON_ZCJE = 198;      //转出金额
    public static int JSON_ZJZT = 199;      //资金帐户状态
    public static int JSON_LSXH = 200;      //流水序号
    public static int JSON_JSRQ = 201;      //结算日期
    public static int JSON_FSRQ = 202;      //发生日期
    public static int JSON_FSSJ = 203;      //发生时间
    public static int JSON_YZYWBZ = 206;    //银证业务标志
    public static int JSON_YZYWSM = 207; //银证业务说明
    public static int JSON_YWDM = 208;      //业务代码
    public static int JSON_YWJE = 209;      //业务金额
    public static int JSON_YZYWZT = 210;    //银证业务状态
    public static int JSON_YZYWZTSM = 211;  //银证业务状态说明
    public static int JSON_CGZH = 205;
    public static int JSON_YECXMMBZ = 217;  //余额查询密码标志
    public static int JSON_ZJMMBZ = 218;    //资金密码标志
    public static int JSON_YHMMBZ = 219;    //用户密码标志
    public static int JSON_ZZJE = 220;      //转账金额
    public static int JSON_YZLSH = 221;     //银证流水号
    /**
     * Key 222, which this run skips, is declared further down under the fund-flow query heading as
     * the return-information field.
     */
    public static int JSON_TSLB = 223;      //提示类别
    public static int JSON_YHYE = 224;      //银行余额
    public static int JSON_NEWYHMM = 225;   //新银行密码
    public static int JSON_JGSM = 226;      //结果说明
    public static int JSON_SQRQ = 227;      //授权日期
    public static int JSON_SQSJ = 228;      //授权时间
    public static int JSON_JSDCXLB = 229;
    public static int JSON_XQSL = 230;
    public static int JSON_XYBH = 231;      //协议编号
    public static int JSON_TZXH = 232;
    public static int JSON_FXBSLB = 233;    //发行笔数类别
    public static int JSON_FXBSMC = 234;    //发行笔数名称
    public static int JSON_TZCJRQ = 235;    //投资成交日期
    public static int JSON_TZCJSJ = 236;    //投资成交时间
    public static int JSON_TZQDLB = 237;    //投资渠道类别
    public static int JSON_TZQDMC = 238;    //投资渠道名称
    public static int JSON_TZFSRQ = 239;    //投资返送日期
    public static int JSON_TZFSSJ = 240;    //投资返送时间
    public static int JSON_FKBZ = 241;    //付款标志
    public static int JSON_FKBZMC = 242;    //付款标志名称
    public static int JSON_TZNR = 243;    //投资内容
    /**
     * The sell-quantity key here is 244. A separate field lower down, the one for 335, carries the
     * same description, so choose between them by number and not by comment text.
     */
    public static int JSON_MSSL = 244;    //卖出数量
    public static int JSON_ZXBDJW = 245;    //最新报单价位
    public static int JSON_WTSX = 246;    //委托属性
    public static int JSON_ZCSX = 247;    //支出项
    public static int JSON_JYRQ = 248;    //交易日期（YYYYMMDD）
    /**
     * This latest-price key, 138, belongs numerically to the 129 to 139 order block declared much
     * later, even though it sits among the 244 to 259 keys.
     */
    public static int JSON_ZXJ = 138;       //最新价
    public static int JSON_DLZH = 249; //登录账号
    public static int JSON_KMSL = 250;    //可卖数量
    public static int JSON_XXLB = 251;    //信息类别
    public static int JSON_SDFX = 252;    //锁定方向
    public static int JSON_OLDMM = 253;   //旧密码
    public static int JSON_CP = 254;   //车牌
    public static int JSON_PT = 255;   //平台
    public static int JSON_JJSMC = 256;
    public static int JSON_LAST_LOGIN_IP = 257;   //最后登录的IP地址
    public static int JSON_LAST_LGOIN_TIMES = 258; //最近登录次数
    public static int JSON_KHJB = 259; //客户级别

    //处置记录查询
    public static int JSON_JYDJJE = 195;    //交易冻结金额
    /**
     * The disposal-record group holds 195 to 197 and 191 to 194. Keys 195 to 197 carry
     * descriptions, while 191 to 194 have none.
     */
    public static int JSON_JYJDJE = 196;    //交易解冻金额
    public static int JSON_JYZTJE = 197;    //交易暂冻结金额
    public static int JSON_ZRYE = 191;
    public static int JSON_ZJKYJE = 192;
    public static int JSON_ZJDJJE = 193;
    public static int JSON_ZJJDJE = 194;

    //持仓查询
    public static int JSON_JSSL = 333;        //结算数量
    public static int JSON_FDYK = 141;        //浮动盈亏
    public static int JSON_ZQSZ = 142;        //证券市值
    public static int JSON_LJYK = 143;        //累计盈亏
    public static int JSON_LXBJ = 150;        //历史均价
    public static int JSON_FLTSL = 151;
    public static int JSON_JKCCCL = 153;
    public static int JSON_JPCCCL = 154;            //净平持仓量
    public static int JSON_JPCWTL = 155;              //净平委托量
    public static int JSON_CCCB = 144;              //持仓成本
    public static int JSON_DJSL = 145;        //冻结数量
    public static int JSON_WJSSL = 146;        //未交收数量
    public static int JSON_KCRQ = 147;        //开仓日期

    //委托查询
    public static int JSON_WTSJ = 159;              //委托时间（HHMMSS）
    /**
     * Order-query keys run 156 to 164, with the time key 159 declared first and the date key 160
     * after the cancel quantity at 158.
     */
    public static int JSON_WTZT = 156;              //委托状态（详见委托状态定义）
    public static int JSON_WTZTMC = 157;            //委托状态名称
    public static int JSON_CDSL = 158;              //撤单数量
    public static int JSON_WTRQ = 160;              //委托日期（YYYYMMDD）
    public static int JSON_XWH = 161;
    public static int JSON_XDXW = 162;
    public static int JSON_BZXX = 163;
    public static int JSON_XDYY = 164;

    //成交查询
    public static int JSON_CJJG = 114;              //成交价格
    /**
     * Trade-query keys use 113 to 118 and 173 to 179, and the trade amount is 133. That amount
     * sits in the order block's range, not beside the other trade fields.
     */
    public static int JSON_CJSL = 113;              //成交数量
    public static int JSON_QSMC = 115;
    public static int JSON_CJJE = 133;                  //成交金额
    public static int JSON_KPBZ = 117;              //开平标志（详见开平定义）
    public static int JSON_KPBZMC = 118;            //开平名称
    public static int JSON_CJSJ = 116;              //成交时间（HHMMSS）
    public static int JSON_CJRQ = 173;              //成交日期（YYYYMMDD）
    public static int JSON_JGBZ = 174;
    public static int JSON_JGXH = 175;
    public static int JSON_CJHSL = 176;
    public static int JSON_QSJE = 177;
    public static int JSON_CJHZJYE = 178;
    public static int JSON_YJ = 179;

    //资金流水查询
    public static int JSON_FHXX = 222;              //返回信息

    //可申购查询
    public static int JSON_KSDSL = 267;              //可申赎数量

    //资金划转
    public static int JSON_YHS = 180;              //印花税
    /**
     * Fee keys span 180 to 185 contiguously, but 185 is declared before 182 to 184, so numeric
     * order again differs from reading order.
     */
    public static int JSON_GHF = 181;              //过户费
    public static int JSON_QTFY = 185;              //其他费用
    public static int JSON_SXF = 182;              //手续费
    public static int JSON_ZGF = 183;
    public static int JSON_QSF = 184;

    //查询申报
    public static int JSON_MRED = 320;              //每日额度
    /**
     * This daily-amount key, 148, falls inside the 141 to 155 position block even though it
     * appears under the filing-query heading. The current-quantity key below, 135, sits in the
     * order block's range.
     */
    public static int JSON_MRJE = 148;              //每日金额
    public static int JSON_DQSL = 135;              //当前数量
    public static int JSON_XYBB = 304;              //协议版本
    public static int JSON_XYLX = 303;              //协议类型
    public static int JSON_BDGFKY = 301;              //捆绑股份可用

    //查询协议兑券
    public static int JSON_YXJBSM = 300;              //意向级别说明

    //查询持有我的待确认
    public static int JSON_BDJFSL = 271;              //捆绑激活数量

    //查询在途申报
    public static int JSON_KJSSL = 268;              //可解质数量

    //查询可打新股
    public static int JSON_MRJJ = 136;
    /**
     * Keys 329 and 330 sit here, while 331 to 342 appear two headings later. The available-funds
     * key 111 below shares its description with 93, so they are separate fields.
     */
    public static int JSON_KDXCSL = 330;                //可当新券数量
    public static int JSON_KZXCSL = 329;                //可转新券数量
    public static int JSON_XJZC    = 110;
    public static int JSON_KYBZJ   = 111;               //可用资金
    public static int JSON_MMLB    = 112;                 //买卖类别

    /**
     * Commission keys 323 to 328 are declared with 325 to 328 first and 323 and 324 after. Only
     * 323 and 324 carry descriptions.
     */
    public static int JSON_PCSXF3    = 325;
    public static int JSON_PCSXF4    = 326;
    public static int JSON_XQSXF5    = 327;
    public static int JSON_XQSXF6    = 328;
    public static int JSON_KCSXF1    = 323;        //转普通开仓手续费
    public static int JSON_KCSXF2    = 324;        //转沪通开仓手续费

     //查询股东账户
    public static int JSON_YXRQ    = 315;                   //有效日期
    /**
     * Agreement-status keys use 315 to 318 and 306. The status-name key 306 is declared last and
     * lies in a different numeric run.
     */
    public static int JSON_ZXRQ    = 316;                //注销日期
    public static int JSON_ZXSJ    = 317;                   //注销时间
    public static int JSON_XYZT    = 318;                   //协议状态
    public static int JSON_XYZTMC    = 306;                  //协议状态名称

    //查询股东账户
    public static int JSON_QDMC    = 307;
    /**
     * The second account-query group mixes 302, 305 and 307 with 331 to 342, 346 and 357. The SMS
     * code at 357 is the highest key here.
     */
    public static int JSON_DZXYLB    = 305;
    public static int JSON_BDGFYE    = 302;                  //捆绑股份余额
    public static int JSON_BDDMLB    = 331;                      //捆绑代码类别
    public static int JSON_QSSL    = 332;                     //取数数量
    public static int JSON_QKSL    = 334;                     //缺口数量
    public static int JSON_CZSL    = 335;                    //卖出数量
    public static int JSON_FHSL    = 336;                    //返回数量
    public static int JSON_FHJE    = 338;                    //返回金额
    public static int JSON_QKZJ    = 337;                    //缺口资金
    public static int JSON_FZLX    = 340;                    //辅助资料
    public static int JSON_FZMC    = 341;                    //辅助名称
    public static int JSON_IMEI    = 342;                    //IMEI
    public static int JSON_DXYZM    = 357;                    //短信验证码
    public static int JSON_TZJE    = 339;                    //投资金额
    public static int JSON_ZYBZJ    = 346;                   //质押保证券

    //协议签订
    public static int JSON_FXD    = 345;                   //发行代码

    //风险测评
    public static int JSON_CRJ = 442;
    /**
     * Keys 442 and 443 are the highest in this class below the 1001 run. Neither carries a
     * description, so their meaning comes from where the code that reads them uses them.
     */
    public static int JSON_DJSXF = 443;


    //捆绑协议
    public static int JSON_BZJQK = 319;
    /**
     * The bundled-agreement keys are 319, 321 and 322. Key 320, which lies between them, is
     * declared earlier as the daily-quota field under the filing-query heading.
     */
    public static int JSON_DQBZJL = 321;
    public static int JSON_DQBZJJE = 322;

    /**
     * Order and member keys fill 129 to 139 except 133, 135, 136 and 138, which are declared under
     * other headings. The 261 to 270 keys follow after this run.
     */
    public static int JSON_WTJG = 129;                  //委托价格
    public static int JSON_WTSL = 130;                  //委托数量
    public static int JSON_HYLB = 131;                  //会员类别
    public static int JSON_HYDMQC = 132;                //会员代码全称
    public static int JSON_MMLBSM = 134;                //买卖类别说明
    public static int JSON_KYSL = 137;                  //可用数量
    public static int JSON_CBJ = 139;
    public static int JSON_MCJE   = 149;                //买出金额
    public static int JSON_MMLBMC = 270;                //买卖类别名称
    public static int JSON_KXQSL = 262;                 //可行权数量
    public static int JSON_SBSJ = 263;
    public static int JSON_FJYSQLB = 261;               //非交易授权类别
    public static int JSON_FJYSQLBMC = 264;             //非交易授权名称
    public static int JSON_JYLB = 265;                  //交易类别
    public static int JSON_ZQGFYE = 266;                //证券股份余额

    /**
     * Position and pledge profit-and-loss keys occupy 101 to 109 in order. The key 110 that
     * continues the run is declared earlier, beside 111 and 112.
     */
    public static int JSON_CCFDYK = 101;                //持仓浮动盈亏
    public static int JSON_PCFDYK = 102;                //平仓浮动盈亏
    public static int JSON_CCDSYK = 103;                //持仓当时盈亏
    public static int JSON_PCDSYK = 104;                //平仓当时盈亏
    public static int JSON_CCSXF = 105;                 //持仓手续费
    public static int JSON_ZYJE = 106;                  //质押金额
    public static int JSON_JYSFXD = 107;
    public static int JSON_FXLB = 108;
    public static int JSON_FXLBMC = 109;

    /**
     * Underlying and option keys use 121 to 128 with 165 for the trade attribute, then 273 to 289
     * in scattered order for exercise, file and bundling fields.
     */
    public static int JSON_BDDM = 121;                  //标的代码
    public static int JSON_BDMC = 122;                  //标的名称
    public static int JSON_QQHYZH = 123;
    public static int JSON_QQHYBZ = 124;
    public static int JSON_BDBZ = 125;                  //标的标志
    public static int JSON_BDBZMC = 126;                //标的标志名称
    public static int JSON_SJWTLB = 127;                //市价委托类别
    public static int JSON_SJWTLBMC = 128;              //市价委托类别名称
    public static int JSON_CJSX = 165;
    public static int JSON_DWBZJ = 280;                 //担保合约保证金
    public static int JSON_BZJ = 152;                   //保证金
    public static int JSON_HQZH = 277;
    public static int JSON_QQXQR = 276;                 //期权行权
    public static int JSON_XQKZKG = 275;
    public static int JSON_XQCLZ = 274;                 //行权冲抵占用
    public static int JSON_XQLB = 273;                  //行权冲抵类别
    public static int JSON_HQMM = 278;
    public static int JSON_QLJ = 285;                   //掉仓价
    public static int JSON_WJNR = 284;                   //文件内容
    public static int JSON_WJBZ = 282;                   //文件标志
    public static int JSON_MD5 = 283;                    //MD5
    public static int JSON_XQCLYXJB = 288;              //行权冲抵有效级别
    public static int JSON_BDKYYE = 287;               //捆绑可用余额
    public static int JSON_BDKYGF = 286;               //捆绑可用股份
    public static int JSON_SJHM = 281;                   //手机号码
    public static int JSON_TZZMC = 279;                   //投资者名称
    public static int JSON_BDLB = 289;                   //捆绑类别

    //委托相关
    public static int JSON_JSJE = 272;              //结算金额
    /**
     * These settlement keys, 186 to 188, are distinct from the settlement-quantity key 333
     * declared under the position heading, even though the descriptions overlap.
     */
    public static int JSON_JSSLB = 186;             //结算数量
    public static int JSON_JSSBB = 187;             //结算识别标志
    public static int JSON_JSSNR = 188;             //结算内容
    public static int JSON_BBJ = 140;               //保本价
    public static int JSON_XQJG   = 269;             //行权价格

    //系统公告信息查询
    public static int JSON_XXNRGS = 189;            //信息内容格式
    /**
     * Announcement keys 189 and 190 sit with 119 and 120 and the 308 to 313 run. The 171 and 172
     * date keys here fill the gap before the trade-query keys at 173.
     */
    public static int JSON_XXNR = 190;              //信息内容
    public static int JSON_TBBZ = 119;              //同步标志
    public static int JSON_WTXTH = 120;             //委托席位号
    public static int JSON_QSJGDM = 311;            //签收机构代码
    public static int JSON_QSLX = 312;              //欠收类型
    public static int JSON_QSRQ = 171;              //欠收日期
    public static int JSON_ZZRQ = 172;
    public static int JSON_QSSJ = 313;              //欠收时间
    public static int JSON_CZZD = 308;
    public static int JSON_ZJLXMC = 309;
    public static int JSON_ZJHM = 310;              //证件号码

    //股份转托管查询
    public static int JSON_SXRQ = 314;              //失效日期

    //B/S相关
    public static int JSON_BD_HYDM = 1001;          //标的会员代码
    /**
     * The B/S platform keys form their own run, 1001 to 1006, above every other key in this class.
     */
    public static int JSON_BD_FDYK = 1002;          //标的浮动盈亏
    public static int JSON_BD_CCSZ = 1003;          //标的持仓市值
    public static int JSON_BD_HYSZ = 1004;          //B/S平台会员市值
    public static int JSON_BD_JYSFXD = 1005;        //交易上风险度
    public static int JSON_BD_SRFXD = 1006;         //双融风险度

    //担保股份持仓
    public static int JSON_ZHSX = 169;              //账户属性
    /**
     * The last declared keys run 169 down to 166 in reverse order, filling the gap between the
     * order-query keys ending at 165 and the dates at 171.
     */
    public static int JSON_ZZHBZ = 168;             //组合标识代码
    public static int JSON_PWDTYPE = 167;           //密码类别

    //委托相关
    public static int JSON_NEWMM = 166;             //操作后的新密码

}
